/*
 * Runs a pre-class preview quiz one question at a time, starting from the TrainingPerviewInfo
 * passed in the "info" extra. initQuestion picks the answer widget from the question type: a radio
 * group for "0" and "2", a list of checkable rows for "1", and a text field for "3" and "4".
 * Answers are collected into mChooseList and sent by saveExaminationDetail. The reply's type
 * either brings the next question, which replaces mPerviewInfo.previewMap and is shown in place,
 * or ends the quiz by opening ResultForExamActivity with the returned info.
 */
package com.dalrolio.activity.ardenwork;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dalrolio.R;
import com.dalrolio.base.BaseActivity;
import com.dalrolio.base.BaseResponse;
import com.dalrolio.model.ActivityStackManager;
import com.dalrolio.model.NetworkCallback;
import com.dalrolio.model.SoapNetworkManager;
import com.dalrolio.model.entity.PerviewAnswerInfo;
import com.dalrolio.model.entity.TrainingPerviewInfo;
import com.dalrolio.widget.ActionBar;
import com.dalrolio.widget.ForbidEmojiEditText;
import com.dalrolio.widget.MyListView;
import com.dalrolio.widget.arden.AnswerItemView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * function description:
 * 课前预习测试
 */

public class PerviewExamActivity extends BaseActivity implements ActionBar.OnBackListener {
    private ActionBar mActionBar;
    private TextView mQuestionName;
    private RadioGroup mAnswerGroup;
    private ForbidEmojiEditText mAnswerEdit;
    private MyListView mAnswerListView;
    private TextView mNextQuestion;
    private MyListAdapter mListAdapter = new MyListAdapter();
    /**
     * Empty until a type "1" question arrives; initQuestion then points it at that question's
     * answer_list itself, not at a copy.
     */
    private List<PerviewAnswerInfo> mAnswerList = new ArrayList<PerviewAnswerInfo>();
    private TrainingPerviewInfo mPerviewInfo;
    /**
     * Answer codes, or the typed text, for the current question; cleared after each successful
     * save so no answer is carried into the next question.
     */
    private ArrayList<String> mChooseList = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_perview_exam);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        init();
    }

    private void init() {
        mActionBar = (ActionBar) findViewById(R.id.action_bar);
        mActionBar.setTitle("课前预习");
        mActionBar.setOnBackListener(this);
        if (getIntent() != null) {
            mPerviewInfo = (TrainingPerviewInfo) getIntent().getSerializableExtra("info");
            // Without the info there is no question to show, so the screen closes and init stops
            // before any view is set up.
            if (mPerviewInfo == null) {
                finish();
                return;
            }
        }
        mQuestionName = (TextView) findViewById(R.id.question_name);
        mAnswerEdit = (ForbidEmojiEditText) findViewById(R.id.answer_edit);
        mAnswerGroup = (RadioGroup) findViewById(R.id.radio_group);
        mAnswerGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, @IdRes int checkedId) {
                // A radio question allows one answer, so the list is cleared and holds only the
                // code of the checked button.
                mChooseList.clear();
                // The buttons are created without ids, so RadioGroup generates one for each; the
                // checked id is looked up back to its button.
                RadioButton tempButton = (RadioButton) mAnswerGroup.findViewById(checkedId);
                mChooseList.add(((PerviewAnswerInfo) (tempButton.getTag())).preview_answer_code);
            }
        });
        mAnswerListView = (MyListView) findViewById(R.id.answer_list);
        mAnswerListView.setAdapter(mListAdapter);
        mListAdapter.notifyDataSetChanged();
        mNextQuestion = (TextView) findViewById(R.id.next_question);
        mNextQuestion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveExaminationDetail();
            }
        });
        // Hidden up front; initQuestion then shows the one widget the question type needs.
        mAnswerListView.setVisibility(View.GONE);
        initQuestion(mPerviewInfo);
    }

    private void initQuestion(TrainingPerviewInfo info) {
        // A type outside "0" to "4" changes no visibility and only updates the question text.
        if (info.previewMap.preview_question_type.equals("0") || info.previewMap.preview_question_type.equals("2")) {
            mAnswerGroup.setVisibility(View.VISIBLE);
            mAnswerListView.setVisibility(View.GONE);
            mAnswerEdit.setVisibility(View.GONE);
            setRadioButton(info);
        } else if (info.previewMap.preview_question_type.equals("1")) {
            mAnswerGroup.setVisibility(View.GONE);
            mAnswerListView.setVisibility(View.VISIBLE);
            mAnswerEdit.setVisibility(View.GONE);
            // Sharing the list means the check flags that the rows write through onCheckChange
            // land on the same objects that saveExaminationDetail reads from mPerviewInfo.
            mAnswerList = info.previewMap.answer_list;
            mListAdapter.notifyDataSetChanged();
        } else if (info.previewMap.preview_question_type.equals("3") ||
                info.previewMap.preview_question_type.equals("4")) {
            mAnswerGroup.setVisibility(View.GONE);
            mAnswerListView.setVisibility(View.GONE);
            mAnswerEdit.setVisibility(View.VISIBLE);
        }
        mQuestionName.setText(info.previewMap.preview_question_name);
    }

    private void setRadioButton(TrainingPerviewInfo info) {
        // Removes the previous question's buttons before adding the new ones.
        mAnswerGroup.removeAllViews();
        float density = getResources().getDisplayMetrics().density;
        RadioGroup.LayoutParams params_rb = new RadioGroup.LayoutParams(
                RadioGroup.LayoutParams.MATCH_PARENT,
                RadioGroup.LayoutParams.WRAP_CONTENT);
        // Six density-independent pixels in screen pixels: at density 2.0 this gives 12.
        int margin = (int) (6 * density);
        params_rb.setMargins(margin, margin, margin, margin);
        for (int i = 0; i < info.previewMap.answer_list.size(); i++) {
            RadioButton tempButton = new RadioButton(this);
            tempButton.setButtonDrawable(R.drawable.checkbox_bg);
            tempButton.setText(info.previewMap.answer_list.get(i).preview_answer_name);
            // The answer object is kept on the button so the check listener can read its code.
            tempButton.setTag(info.previewMap.answer_list.get(i));
            tempButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);
            tempButton.setTextColor(ContextCompat.getColor(this,R.color.small_text_color));
            mAnswerGroup.addView(tempButton, params_rb);
        }

    }

    private void saveExaminationDetail(){
        if (mPerviewInfo.previewMap.preview_question_type.equals("1")) {
            // Rebuilt at submit time from the rows' check flags, so every checked answer is sent,
            // in list order.
            mChooseList.clear();
            for(PerviewAnswerInfo info:mPerviewInfo.previewMap.answer_list){
                if(info.isChoosed){
                    mChooseList.add(info.preview_answer_code);
                }
            }

        } else if (mPerviewInfo.previewMap.preview_question_type.equals("3") ||
                mPerviewInfo.previewMap.preview_question_type.equals("4")) {
            // A blank or whitespace-only answer is refused before anything is sent.
            if (TextUtils.isEmpty(mAnswerEdit.getText().toString().trim())) {
                toast("请选择答案");
                return;
            } else {
                mChooseList.clear();
                mChooseList.add(mAnswerEdit.getText().toString().trim());
            }
        }
        // For radio questions this is where a missing choice is caught: the list stays empty until
        // a button is checked.
        if(mChooseList == null || mChooseList.size() == 0){
            toast("请选择答案");
            return;
        }
        // Unlocked at the start of both callbacks.
        lockBackKey();
        SoapNetworkManager.getInstance().saveTrainingPreview(this, mPerviewInfo.previewMap.preview_id,
                mPerviewInfo.previewMap.preview_question_id, mChooseList,mPerviewInfo.examination_train_id, new NetworkCallback() {
                    @Override
                    public void onSuccess(String resultCode, BaseResponse response) {
                        unlockBackKey();
                        mChooseList.clear();
                        mAnswerEdit.setText("");
                        // The reply is a single TrainingPerviewInfo, whose type decides whether
                        // the quiz continues or ends.
                        TrainingPerviewInfo info = new Gson().fromJson(response.msg, TrainingPerviewInfo.class);
                        if (info.type.equals("1")) {
                            // The next save then sends the new question's ids and reads its answer
                            // list.
                            mPerviewInfo.previewMap = info.previewMap;
                            initQuestion(info);
                        } else if (info.type.equals("2")) {
                            // Hands the whole parsed reply to the result screen, then closes this
                            // one so back does not return to the quiz.
                            startActivity(new Intent(PerviewExamActivity.this, ResultForExamActivity.class)
                                    .putExtra("type", "preview")
                                    .putExtra("info", info));
                            finish();
                        }
                    }

                    @Override
                    public void onFailed(String resultCode, BaseResponse response) {
                        unlockBackKey();
                        // On failure the current answer stays selected so the user can try again.
                        toast(response.msg);
                    }
                });
    }


    @Override
    public void onBackClick() {
        ActivityStackManager.getInstance().popActivity(this);
    }

    @Override
    public void onOtherClick() {

    }

    private class MyListAdapter extends BaseAdapter implements AnswerItemView.OnCheckChangeListener{
        @Override
        public int getCount() {
            return mAnswerList.size();
        }

        @Override
        public Object getItem(int i) {
            return mAnswerList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            if (view == null) {
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_item_answer, null);
            }
            PerviewAnswerInfo info = mAnswerList.get(i);
            AnswerItemView item = (AnswerItemView)view.findViewById(R.id.answer_item_view);
            // The row gets its position so that its check callback can report which answer
            // changed.
            item.setPreviewAnswerInfo(info,i);
            item.setOnCheckChangeListener(this);
            return view;
        }

        @Override
        public void onCheckChange(boolean isChecked, int pos) {
            // Writes the flag into the shared answer object; nothing is sent until the
            // next-question button is tapped.
            mAnswerList.get(pos).isChoosed = isChecked;
        }
    }
}
