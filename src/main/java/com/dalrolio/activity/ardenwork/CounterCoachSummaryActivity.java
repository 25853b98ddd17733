/*
 * Shows the summary step of a counter coaching session and submits it. The SubjectInfo arriving as
 * the "info" extra, which the subject screen passes on, fills the name, title and tips. It also
 * supplies the rows that MyListAdapter binds to SummaryItemView. Tapping next_question gathers
 * each row view's result, together with the session's g_id, into a SubjectBack and saves it with
 * saveGuidanceBaSummary. On success it shows a toast and closes the screen.
 */
package com.dalrolio.activity.ardenwork;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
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
import com.dalrolio.widget.MyListView;
import com.dalrolio.widget.arden.SummaryItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * 柜台辅导汇总
 */
public class CounterCoachSummaryActivity extends BaseActivity implements ActionBar.OnBackListener, View.OnClickListener {

    /** 标题栏 */
    private ActionBar mActionBar;
    /** 名称 */
    private TextView mGcName;
    /** 标题 */
    private TextView mTitle;
    /** Tips */
    private TextView mTips;
    /** 提交 */
    private TextView mNextQuestion;
    /** 列表 */
    private MyListView mListView;

    /**
     * Summary data from the intent. While it is null, the labels and list stay empty and
     * submitting does nothing.
     */
    private SubjectInfo mInfo;

    private List<SubjectDetailInfo> mDetailList = new ArrayList<SubjectDetailInfo>();
    private MyListAdapter mAdapter = new MyListAdapter();

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_counter_coach_summary);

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
        mTitle = (TextView) findViewById(R.id.title);
        mTips = (TextView) findViewById(R.id.tips);
        mNextQuestion = (TextView) findViewById(R.id.next_question);
        mNextQuestion.setOnClickListener(this);

        mListView = (MyListView) findViewById(R.id.summary_list_view);
        mListView.setAdapter(mAdapter);

        mInfo = (SubjectInfo) getIntent().getSerializableExtra("info");
        if (mInfo != null) {
            mGcName.setText(mInfo.gc_name);
            mTitle.setText(mInfo.title);
            mTips.setText(mInfo.tips);

            // 刷新
            mDetailList.clear();
            // One summary row is shown per entry of mInfo.list.
            mDetailList.addAll(mInfo.list);
            mAdapter.notifyDataSetChanged();
        }

    }

    /**
     * 保存辅导汇总
     */
    private void saveGuidanceBaSummary() {
        if (mInfo != null) {
            // 组装
            SubjectBack back = new SubjectBack();
            // Only g_id and the row results are set here. The gc_id, problem and suggest fields,
            // which the subject screen fills in, keep whatever values a new SubjectBack starts
            // with.
            back.g_id = mInfo.g_id;
            back.list.clear();
            // Results are read from the child views attached to the list, one getDetailBack() per
            // child in display order, with each child cast to SummaryItemView.
            for (int i = 0; i < mListView.getChildCount(); i++) {
                SummaryItemView view = (SummaryItemView) mListView.getChildAt(i);
                back.list.add(view.getDetailBack());
            }
            // 提交
            lockBackKey();
            SoapNetworkManager.getInstance().saveGuidanceBaSummary(this, back, new NetworkCallback() {
                @Override
                public void onSuccess(String resultCode, BaseResponse response) {
                    unlockBackKey();

                    toast("提交完成");
                    // The screen closes only after a successful save, and nothing is passed back
                    // to the caller.
                    finish();
                }

                @Override
                public void onFailed(String resultCode, BaseResponse response) {
                    unlockBackKey();
                    // On failure the screen stays open with its rows intact, so the summary can be
                    // submitted again.
                    toast(response.msg);
                }
            });
        }
    }

    /**
     * 汇总列表适配器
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
                // Row views are inflated only when none is offered for reuse. Each call rebinds
                // the SummaryItemView to the entry at this position.
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_item_summary, null);
            }

            SummaryItemView item = (SummaryItemView) convertView.findViewById(R.id.summary_item);
            item.setSummaryInfo(mDetailList.get(position));
            return convertView;
        }

    }

    @Override
    public void onBackClick() {
        // Back hands this activity to ActivityStackManager.popActivity instead of calling finish()
        // directly.
        ActivityStackManager.getInstance().popActivity(this);
    }

    @Override
    public void onOtherClick() { }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.next_question:
                saveGuidanceBaSummary();
                break;
        }
    }

}
