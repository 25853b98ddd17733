/*
 * Shows one counter coaching question and submits the trainer's answers to it. The SubjectInfo
 * passed as the "info" extra supplies the name, the title, whether the suggestion panel shows, and
 * the detail rows bound through MyListAdapter. Tapping next_question collects the trimmed problem
 * and suggestion texts, plus each row view's answer, into a SubjectBack and saves it. The reply is
 * another SubjectInfo. It opens either a new instance of this screen for the next question or the
 * summary screen, and this instance finishes in both cases.
 */
package com.dalrolio.activity.ardenwork;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrolio.R;
import com.dalrolio.base.BaseActivity;
import com.dalrolio.base.BaseResponse;
import com.dalrolio.model.ActivityStackManager;
import com.dalrolio.model.NetworkCallback;
import com.dalrolio.model.SoapNetworkManager;
import com.dalrolio.model.entity.SubjectBack;
import com.dalrolio.model.entity.SubjectDetailInfo;
import com.dalrolio.model.entity.SubjectInfo;
import com.dalrolio.widget.ActionBar;
import com.dalrolio.widget.ForbidEmojiEditText;
import com.dalrolio.widget.MyListView;
import com.dalrolio.widget.arden.SubjectItemView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 柜台辅导题目
 */
public class CounterCoachSubjectActivity extends BaseActivity implements ActionBar.OnBackListener, View.OnClickListener {

    /** 标题栏 */
    private ActionBar mActionBar;
    /** 名称 */
    private TextView mGcName;
    /** 题目 */
    private TextView mTitle;
    /** 建议辅导说明 */
    private LinearLayout mLLSuggest;
    /** 问题 */
    private ForbidEmojiEditText mQuestion;
    /** 建议辅导 */
    private ForbidEmojiEditText mSuggest;
    /** 下一题 */
    private TextView mNextQuestion;
    /** 列表 */
    private MyListView mListView;

    /**
     * Question received through the intent. It is null when the extra is absent; the screen then
     * stays empty and tapping next_question sends nothing.
     */
    private SubjectInfo mInfo;

    /**
     * Rows for MyListAdapter, copied in from mInfo.list once during init.
     */
    private List<SubjectDetailInfo> mDetailList = new ArrayList<SubjectDetailInfo>();
    private MyListAdapter mAdapter = new MyListAdapter();

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_counter_coach_subject);

        // 软键盘弹出时平移界面
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        init();
    }

    /**
     * 初始化操作
     */
    private void init() {
        mActionBar = (ActionBar) findViewById(R.id.action_bar);
        mActionBar.setTitle("柜台辅导");
        mActionBar.setOnBackListener(this);
        mGcName = (TextView) findViewById(R.id.gc_name);
        mTitle = (TextView) findViewById(R.id.subject_title);

        mLLSuggest = (LinearLayout) findViewById(R.id.ll_suggest);
        mQuestion = (ForbidEmojiEditText) findViewById(R.id.question);
        mSuggest = (ForbidEmojiEditText) findViewById(R.id.suggest);
        mNextQuestion = (TextView) findViewById(R.id.next_question);
        mNextQuestion.setOnClickListener(this);

        mListView = (MyListView) findViewById(R.id.subject_list_view);
        mListView.setAdapter(mAdapter);

        // The same "info" key is used when this screen or the summary screen is started after a
        // save, so each step reads the previous step's reply.
        mInfo = (SubjectInfo) getIntent().getSerializableExtra("info");
        if (mInfo != null) {
            mGcName.setText(mInfo.gc_name);
            mTitle.setText(mInfo.title);

            // 类型为1时显示建议辅导栏
            if ("1".equals(mInfo.type)) {
                mLLSuggest.setVisibility(View.VISIBLE);
            } else {
                mLLSuggest.setVisibility(View.GONE);
            }

            // 刷新
            mDetailList.clear();
            // The adapter shows one row per entry of mInfo.list; for example, five entries give
            // five SubjectItemViews.
            mDetailList.addAll(mInfo.list);
            mAdapter.notifyDataSetChanged();
        }

    }

    /**
     * 保存辅导题目结果
     */
    private void saveGuidanceBaDetail() {
        if (mInfo != null) {
            // 组装
            SubjectBack back = new SubjectBack();
            back.g_id = mInfo.g_id;
            back.gc_id = mInfo.gc_id;
            back.problem = mQuestion.getText().toString().trim();
            // The suggestion text is read whatever the question type. For types other than "1" it
            // comes from the field inside the hidden panel.
            back.suggest = mSuggest.getText().toString().trim();
            back.list.clear();
            // Answers are taken from the row views currently attached to the list, in child order,
            // rather than from mDetailList. Each child is cast to SubjectItemView and asked for
            // its getDetailBack() result.
            for (int i = 0; i < mListView.getChildCount(); i++) {
                SubjectItemView view = (SubjectItemView) mListView.getChildAt(i);
                back.list.add(view.getDetailBack());
            }
            // 提交
            lockBackKey();
            SoapNetworkManager.getInstance().saveGuidanceBaDetail(this, back, new NetworkCallback() {
                @Override
                public void onSuccess(String resultCode, BaseResponse response) {
                    unlockBackKey();
                    // The reply body is parsed as the next SubjectInfo and handed on whole as the
                    // new screen's "info" extra.
                    SubjectInfo info = new Gson().fromJson(response.msg, SubjectInfo.class);
                    // 跳转 result_type 为1继续答题，否则进入汇总
                    Intent intent;
                    if ("1".equals(info.result_type)) {
                        intent = new Intent(CounterCoachSubjectActivity.this,
                                CounterCoachSubjectActivity.class);
                    } else {
                        intent = new Intent(CounterCoachSubjectActivity.this,
                                CounterCoachSummaryActivity.class);
                    }
                    intent.putExtra("info", info);
                    startActivity(intent);
                    // finish() removes this question screen, so going back from the next screen
                    // does not land on a question already submitted.
                    finish();
                }

                @Override
                public void onFailed(String resultCode, BaseResponse response) {
                    unlockBackKey();
                    // On failure the screen and its entered answers stay as they were, so the same
                    // question can be submitted again.
                    toast(response.msg);
                }
            });
        }
    }

    /**
     * 题目列表适配器
     */
    private class MyListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mDetailList.size();
        }

        @Override
        public Object getItem(int position) {
            return mDetailList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_item_subject, null);
            }

            SubjectItemView item = (SubjectItemView) convertView.findViewById(R.id.subject_item);
            item.setSubjectInfo(mDetailList.get(position));
            return convertView;
        }

    }

    @Override
    public void onBackClick() {
        ActivityStackManager.getInstance().popActivity(this);
    }

    @Override
    public void onOtherClick() { }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.next_question: saveGuidanceBaDetail(); break;
        }
    }

}
