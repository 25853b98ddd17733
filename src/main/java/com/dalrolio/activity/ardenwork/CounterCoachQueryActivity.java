/*
 * Lets a trainer look up counter coaching records by counter and staff member. On creation it
 * loads the trainer's counters into the store spinner. Picking a counter whose id is non-empty
 * loads that counter's staff into the name spinner. Whenever the screen resumes, and whenever
 * next_question is tapped, the ids currently selected in both spinners go to queryGuidanceBa and
 * the reply replaces the record list. Both spinner lists and the record list are refilled in place
 * with clear and addAll, then announced to their adapters.
 */
package com.dalrolio.activity.ardenwork;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.dalrolio.R;
import com.dalrolio.adapter.MySpinnerAdapter;
import com.dalrolio.base.BaseActivity;
import com.dalrolio.base.BaseResponse;
import com.dalrolio.model.ActivityStackManager;
import com.dalrolio.model.NetworkCallback;
import com.dalrolio.model.SoapNetworkManager;
import com.dalrolio.model.entity.GuidanceRecordInfo;
import com.dalrolio.model.entity.SpinnerInfo;
import com.dalrolio.widget.ActionBar;
import com.dalrolio.widget.MyListView;
import com.dalrolio.widget.arden.RecordItemView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 柜台辅导查询
 */
public class CounterCoachQueryActivity extends BaseActivity implements ActionBar.OnBackListener, View.OnClickListener {

    /** 标题栏 */
    private ActionBar mActionBar;
    /** 柜台 */
    private Spinner mStoreSpinner;
    /** 员工 */
    private Spinner mNameSpinner;
    /** 列表 */
    private MyListView mListView;
    /** 下一题 */
    private TextView mNextQuestion;

    /**
     * Rows shown by MyListAdapter, which reads this field on every call. Replies are copied into
     * it with clear and addAll, so the same list instance stays in use.
     */
    private List<GuidanceRecordInfo> mDetailList = new ArrayList<GuidanceRecordInfo>();
    private MyListAdapter mAdapter = new MyListAdapter();

    /**
     * Counter choices, rebuilt on each queryCounterByTrainer reply as a leading 请选择 row followed
     * by the parsed counters.
     */
    private ArrayList<SpinnerInfo> mStoreSpinnerList = new ArrayList<SpinnerInfo>();
    private MySpinnerAdapter mStoreSpinnerAdapter = new MySpinnerAdapter(mStoreSpinnerList);

    /**
     * Staff choices for the chosen counter, rebuilt the same way on each queryStaffByCounter
     * reply. Switching counters therefore replaces the previous counter's staff.
     */
    private ArrayList<SpinnerInfo> mNameSpinnerList = new ArrayList<SpinnerInfo>();
    private MySpinnerAdapter mNameSpinnerAdapter = new MySpinnerAdapter(mNameSpinnerList);

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_counter_coach_query);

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

        mStoreSpinner = (Spinner) findViewById(R.id.store_spinner);
        mStoreSpinner.setAdapter(mStoreSpinnerAdapter);
        mStoreSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The selected SpinnerInfo is read from the item view's tag, so the spinner
                // adapter has to attach it there. An entry whose id is null or empty sends no
                // staff request and leaves the name list as it was.
                SpinnerInfo info = (SpinnerInfo) view.getTag();
                if (!TextUtils.isEmpty(info.id)) {
                    queryStaffByCounter(info.id);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) { }
        });

        mNameSpinner = (Spinner) findViewById(R.id.name_spinner);
        mNameSpinner.setAdapter(mNameSpinnerAdapter);

        mNextQuestion = (TextView) findViewById(R.id.next_question);
        mNextQuestion.setOnClickListener(this);

        // The counter request goes out during init. The record list itself is first filled by
        // onResume, which runs after onCreate.
        queryCounterByTrainer();

        mListView = (MyListView) findViewById(R.id.record_list_view);
        mListView.setAdapter(mAdapter);
    }

    /**
     * 根据培训师获取柜台
     */
    private void queryCounterByTrainer() {
        SoapNetworkManager.getInstance().queryCounterByTrainer(this, new NetworkCallback() {
            @Override
            public void onSuccess(String resultCode, BaseResponse response) {
                // Clearing first and then adding the prompt at index 0 gives one prompt row plus
                // the parsed counters. For example, a reply with three counters yields four rows.
                mStoreSpinnerList.clear();
                mStoreSpinnerList.add(new SpinnerInfo("请选择"));
                mStoreSpinnerList.addAll(new Gson().fromJson(response.msg, new TypeToken<List<SpinnerInfo>>() {
                }.getType()));
                mStoreSpinnerAdapter.notifyDataSetChanged();
            }

            // A failed counter request is ignored here: the spinner keeps whatever rows it had and
            // no message is shown.
            @Override
            public void onFailed(String resultCode, BaseResponse response) { }
        });
    }

    /**
     * 根据柜台获取员工
     */
    private void queryStaffByCounter(String counterID) {
        SoapNetworkManager.getInstance().queryStaffByCounter(this, counterID, new NetworkCallback() {
            @Override
            public void onSuccess(String resultCode, BaseResponse response) {
                // Same rebuild as the counter list: one 请选择 row at index 0, then the staff parsed
                // from the reply.
                mNameSpinnerList.clear();
                mNameSpinnerList.add(new SpinnerInfo("请选择"));
                mNameSpinnerList.addAll(new Gson().fromJson(response.msg, new TypeToken<List<SpinnerInfo>>() {
                }.getType()));
                mNameSpinnerAdapter.notifyDataSetChanged();
            }

            // On failure the name spinner keeps the staff of the previously loaded counter, if
            // any.
            @Override
            public void onFailed(String resultCode, BaseResponse response) { }
        });
    }

    /**
     * 获取柜台辅导汇总数据
     */
    private void queryGuidanceBa() {
        // Both ids start as null and stay null for a spinner that has no selected view, for
        // example before its adapter has any rows. In that case null is passed on to the request.
        String store_id = null;
        String promoter_id = null;

        if (mStoreSpinner != null && mStoreSpinner.getSelectedView() != null) {
            SpinnerInfo info = (SpinnerInfo) mStoreSpinner.getSelectedView().getTag();
            store_id = info.id;
        }

        if (mNameSpinner != null && mNameSpinner.getSelectedView() != null) {
            SpinnerInfo info = (SpinnerInfo) mNameSpinner.getSelectedView().getTag();
            promoter_id = info.id;
        }

        // The back key lock is paired with unlockBackKey in both callbacks, so every reply,
        // successful or failed, releases it.
        lockBackKey();
        SoapNetworkManager.getInstance().queryGuidanceBa(this, store_id, promoter_id, new NetworkCallback() {
            @Override
            public void onSuccess(String resultCode, BaseResponse response) {
                unlockBackKey();
                // 解析
                List<GuidanceRecordInfo> list = new Gson().fromJson(response.msg, new TypeToken<ArrayList<GuidanceRecordInfo>>() {
                }.getType());
                // 刷新
                mDetailList.clear();
                mDetailList.addAll(list);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailed(String resultCode, BaseResponse response) {
                unlockBackKey();
                toast(response.msg);
            }
        });
    }

    /**
     * 辅导记录列表适配器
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
                // Row views are inflated only when none is offered for reuse. Every call rebinds
                // the RecordItemView inside to the record at this position, so a reused row never
                // keeps the old record.
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_item_record, null);
            }

            RecordItemView item = (RecordItemView) convertView.findViewById(R.id.record_item);
            item.setRecordInfo(mDetailList.get(position));
            return convertView;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Querying on every resume reloads the records each time this screen returns to the
        // foreground, and it also performs the first load after onCreate.
        queryGuidanceBa();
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
            // On this screen next_question acts as the search button: it reruns the record query
            // with the current spinner selections.
            case R.id.next_question: queryGuidanceBa(); break;
        }
    }

}
