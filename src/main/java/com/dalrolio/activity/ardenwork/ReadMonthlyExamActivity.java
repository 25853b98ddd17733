/*
 * Runs a monthly-reading exam one question at a time. It reads an ExamInfo from the launching
 * intent, shows the current question, collects the user's choice and submits it. Question types
 * "0" and "2" use a RadioGroup with one pick, type "1" uses the MyListView adapter with several
 * picks, and both paths fill mChooseList, which saveMonthlyExaminationDetail sends through
 * SoapNetworkManager. The reply's type decides what happens next: "1" swaps in the next question's
 * detailMap and redraws, and "2" opens ResultForExamActivity. The back key is swallowed and the
 * activity finishes itself on stop or restart, so leaving the screen ends it.
 */
package com.dalrolio.activity.ardenwork;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dalrolio.R;
import com.dalrolio.base.BaseActivity;
import com.dalrolio.base.BaseResponse;
import com.dalrolio.model.NetworkCallback;
import com.dalrolio.model.SoapNetworkManager;
import com.dalrolio.model.entity.AnswerInfo;
import com.dalrolio.model.entity.ExamInfo;
import com.dalrolio.widget.ActionBar;
import com.dalrolio.widget.MyListView;
import com.dalrolio.widget.arden.AnswerItemView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 每月一读的考试界面.
 */

public class ReadMonthlyExamActivity extends BaseActivity {
    /**
     * Reads mAnswerList at each call, so replacing that field and calling notifyDataSetChanged is
     * enough to refresh the rows.
     */
    private MyListAdapter mListAdapter = new MyListAdapter();
    /**
     * initQuestion points this at the current detailMap's answer_list, so isChoosed flags written
     * by the adapter land on the same objects that saveMonthlyExaminationDetail later scans.
     */
    private List<AnswerInfo> mAnswerList = new ArrayList<>();
    /**
     * Answer codes to submit. For a single choice it holds at most one code, rewritten on each
     * check change; for a multiple choice it is rebuilt at submit time. It is cleared after a
     * successful submit.
     */
    private ArrayList<String> mChooseList = new ArrayList<>();
    private ExamInfo mExamInfo;
    private ActionBar mActionBar;
    private TextView mQuestionName;
    private TextView mTotalTitle;
    private TextView mExamName;
    private TextView mNextQuestion;
    private MyListView mAnswerListView;
    private RadioGroup mAnswerGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_read_monthly_exam);
        init();
    }

    private void init() {
        mActionBar = (ActionBar) findViewById(R.id.action_bar);
        mActionBar.setTitle("每月一读");
        mActionBar.setBackImgInVisible();
        // Without an "info" extra the screen closes before any view is set up, since initQuestion
        // dereferences mExamInfo.
        if (getIntent() != null) {
            mExamInfo = (ExamInfo) getIntent().getSerializableExtra("info");
            if (mExamInfo == null) {
                finish();
                return;
            }
        }
        mQuestionName = (TextView) findViewById(R.id.question_name);
        mTotalTitle = (TextView) findViewById(R.id.total_title);
        mExamName = (TextView) findViewById(R.id.exam_name);
        mExamName.setText(getIntent().getStringExtra("title"));
        mAnswerListView = (MyListView) findViewById(R.id.answer_list);
        mAnswerListView.setAdapter(mListAdapter);
        mNextQuestion = (TextView) findViewById(R.id.next_question);
        mAnswerGroup = (RadioGroup) findViewById(R.id.radio_group);
        mAnswerGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // Clearing first keeps one code for a single-answer question: checking A and then
                // B leaves only B's code.
                mChooseList.clear();
                // Each button's tag is its AnswerInfo, set in setRadioButton.
                RadioButton tempButton = (RadioButton) mAnswerGroup.findViewById(checkedId);
                mChooseList.add(((AnswerInfo) tempButton.getTag()).answer_code);
            }
        });
        mNextQuestion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveMonthlyExaminationDetail();
            }
        });
        initQuestion(mExamInfo);
    }

    private void initQuestion(ExamInfo info) {
        // Types "0" and "2" both render as a radio list and "1" as a multi-select list; any other
        // value changes neither view's visibility, and only the texts below update.
        if (info.detailMap.question_type.equals("0") || info.detailMap.question_type.equals("2")) {
            mAnswerGroup.setVisibility(View.VISIBLE);
            mAnswerListView.setVisibility(View.GONE);
            setRadioButton(info);
        } else if (info.detailMap.question_type.equals("1")) {
            mAnswerGroup.setVisibility(View.GONE);
            mAnswerListView.setVisibility(View.VISIBLE);
            mAnswerList = info.detailMap.answer_list;
            mListAdapter.notifyDataSetChanged();
        }
        // Read from mExamInfo, which the success path updates to the new detailMap before calling
        // initQuestion, so it matches info.
        mQuestionName.setText(mExamInfo.detailMap.question_name);
        // Question cq_num out of the exam's qty_num: cq_num 3 and qty_num 10 give "第3题/共10题".
        mTotalTitle.setText("第" + info.detailMap.cq_num + "题/共" + mExamInfo.qty_num + "题");
    }

    /**
     * 设置Radiobutton的属性.
     */
    private void setRadioButton(ExamInfo info) {
        // The old buttons are removed so a new question does not append to the previous one's
        // options.
        mAnswerGroup.removeAllViews();
        float density = getResources().getDisplayMetrics().density;
        RadioGroup.LayoutParams params_rb = new RadioGroup.LayoutParams(
                RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);
        // 6dp margins converted to pixels: at density 2.0 this gives 12 px on each side.
        params_rb.setMargins((int) (6 * density), (int) (6 * density), (int) (6 * density), (int) (6 * density));
        for (int i = 0; i < info.detailMap.answer_list.size(); i++) {
            RadioButton tempButton = new RadioButton(this);
            tempButton.setButtonDrawable(R.drawable.checkbox_bg);
            tempButton.setText(info.detailMap.answer_list.get(i).answer_name);
            tempButton.setTag(info.detailMap.answer_list.get(i));
            tempButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            tempButton.setTextColor(ContextCompat.getColor(this, R.color.small_text_color));
            mAnswerGroup.addView(tempButton, params_rb);
        }
    }

    /**
     * Multi-select adapter: each row's AnswerItemView reports checks back through onCheckChange
     * with its row position.
     */
    private class MyListAdapter extends BaseAdapter implements AnswerItemView.OnCheckChangeListener {

        @Override
        public int getCount() {
            return mAnswerList.size();
        }

        @Override
        public Object getItem(int position) {
            return mAnswerList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Rows are recycled, so setAnswerInfo below must rebind every field each time a
                // row is reused.
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_item_answer, null);
            }
            AnswerInfo info = mAnswerList.get(position);
            AnswerItemView item = (AnswerItemView) convertView.findViewById(R.id.answer_item_view);
            item.setAnswerInfo(info, position);
            item.setOnCheckChangeListener(this);
            return convertView;
        }

        @Override
        public void onCheckChange(boolean isChecked, int position) {
            // Writes the flag onto the shared AnswerInfo, which saveMonthlyExaminationDetail reads
            // when building the codes.
            mAnswerList.get(position).isChoosed = isChecked;
        }
    }

    /**
     * Whenever the screen stops being visible, including when the result screen opens on top, this
     * activity finishes.
     */
    @Override
    protected void onStop() {
        super.onStop();
        finish();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key so the default back handling never runs; other keys
        // go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private void saveMonthlyExaminationDetail() {
        // The multiple-choice list is rebuilt from the flags on each tap, so it reflects the
        // current checks: A and C checked gives A's and C's codes, in list order.
        if (mExamInfo.detailMap.question_type.equals("1")) {
            mChooseList.clear();
            for (AnswerInfo info : mExamInfo.detailMap.answer_list) {
                if (info.isChoosed) {
                    mChooseList.add(info.answer_code);
                }
            }
        }
        // An empty list means nothing was chosen, so a toast is shown and no request is sent.
        if (mChooseList == null || mChooseList.size() == 0) {
            toast("请选择答案");
            return;
        }
        // The back key stays locked while the request is in flight and is unlocked in both
        // callbacks.
        lockBackKey();
        SoapNetworkManager.getInstance().saveMonthlyExaminationDetail(this, mExamInfo.examination_id, mExamInfo.detailMap.detail_id, mChooseList,
                mExamInfo.examination_train_id, new NetworkCallback() {
            @Override
            public void onSuccess(String resultCode, BaseResponse response) {
                unlockBackKey();
                mChooseList.clear();
                // response.msg is parsed as JSON into a fresh ExamInfo.
                ExamInfo info = new Gson().fromJson(response.msg, ExamInfo.class);
                if (info.type.equals("1")) {
                    // detailMap is swapped in before initQuestion because that method reads
                    // question_name and qty_num from mExamInfo.
                    mExamInfo.detailMap = info.detailMap;
                    initQuestion(info);
                } else if (info.type.equals("2")) {
                    // The train id is carried over because the result screen uses it to query
                    // feedback.
                    info.examination_train_id = mExamInfo.examination_train_id;
                    startActivity(new Intent(ReadMonthlyExamActivity.this, ResultForExamActivity.class)
                            .putExtra("type", "exam").putExtra("info", info));
                }
            }

            @Override
            public void onFailed(String resultCode, BaseResponse response) {
                unlockBackKey();
                // A single choice stays in the list with its button still checked, so the next tap
                // sends it again; a multiple choice is rebuilt on that tap.
                if (mExamInfo.detailMap.question_type.equals("1")) {
                    mChooseList.clear();
                }
                toast(response.msg);
            }
        });
    }
}
