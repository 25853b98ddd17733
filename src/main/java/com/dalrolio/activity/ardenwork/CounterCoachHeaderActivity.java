/*
 * Collects the header of a new counter-coaching record (counter, staff member, guidance types and
 * date) and saves it. On start it loads the trainer's counters and the guidance-type dictionary,
 * and choosing a counter loads that counter's staff into the second spinner. Ticking types updates
 * mSelectTypeList through the type adapter's listener. The next button checks the choices and
 * saves them; on success it opens CounterCoachSubjectActivity with the returned SubjectInfo and
 * closes this screen.
 */
package com.dalrolio.activity.ardenwork;

import android.content.Intent;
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
import com.dalrolio.model.entity.SpinnerInfo;
import com.dalrolio.model.entity.SubjectInfo;
import com.dalrolio.utils.ToastUtil;
import com.dalrolio.widget.ActionBar;
import com.dalrolio.widget.DateTextView;
import com.dalrolio.widget.MyListView;
import com.dalrolio.widget.arden.TypeItemView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class CounterCoachHeaderActivity extends BaseActivity implements ActionBar.OnBackListener, View.OnClickListener {
    private ActionBar mActionBar;
    private Spinner mStoreSpinner;
    /**
     * Both spinner lists are refilled on each load with a prompt entry first and the server's
     * entries after it.
     */
    private ArrayList<SpinnerInfo> mStoreSpinnerList = new ArrayList<SpinnerInfo>();
    private MySpinnerAdapter mStoreSpinnerAdapter = new MySpinnerAdapter(mStoreSpinnerList);
    private Spinner mNameSpinner;
    private ArrayList<SpinnerInfo> mNameSpinnerList = new ArrayList<SpinnerInfo>();
    private MySpinnerAdapter mNameSpinnerAdapter = new MySpinnerAdapter(mNameSpinnerList);
    private MyListView mTypeListView;
    private ArrayList<SpinnerInfo> mTypeList = new ArrayList<SpinnerInfo>();
    private TypeListAdapter mTypeListViewAdapter = new TypeListAdapter();
    private DateTextView mGuidanceDate;
    private TextView mNextQuestion;

    /**
     * Ids of the ticked guidance types, in the order they were ticked; sent unchanged with the
     * save.
     */
    private List<String> mSelectTypeList = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_counter_coach_header);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        init();
    }

    private void init() {
        mActionBar = (ActionBar) findViewById(R.id.action_bar);
        mActionBar.setTitle("柜台辅导");
        mActionBar.setOnBackListener(this);

        mStoreSpinner = (Spinner) findViewById(R.id.store_spinner);
        mStoreSpinner.setAdapter(mStoreSpinnerAdapter);
        mStoreSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The selected row's SpinnerInfo is read from the view's tag, and an empty id, as
                // the prompt entry is meant to have, skips the staff query.
                SpinnerInfo info = (SpinnerInfo) view.getTag();
                if (!TextUtils.isEmpty(info.id)) {
                    queryStaffByCounter(info.id);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        mNameSpinner = (Spinner) findViewById(R.id.name_spinner);
        mNameSpinner.setAdapter(mNameSpinnerAdapter);
        mTypeListView = (MyListView) findViewById(R.id.type_listview);
        mTypeListView.setAdapter(mTypeListViewAdapter);
        mNextQuestion = (TextView) findViewById(R.id.next_question);
        mNextQuestion.setOnClickListener(this);

        // Both queries start at once and fill their lists independently. Their failures are silent
        // and leave the lists empty.
        queryCounterByTrainer();
        queryGuidanceType();

        mGuidanceDate = (DateTextView) findViewById(R.id.guidance_date);
    }

    private void queryCounterByTrainer() {
        SoapNetworkManager.getInstance().queryCounterByTrainer(this, new NetworkCallback() {
            @Override
            public void onSuccess(String resultCode, BaseResponse response) {
                mStoreSpinnerList.clear();
                // Prompt first, then the parsed counters, so the first server entry sits at
                // position 1.
                mStoreSpinnerList.add(new SpinnerInfo("请选择"));
                mStoreSpinnerList.addAll(new Gson().fromJson(response.msg, new TypeToken<List<SpinnerInfo>>(){}.getType()));
                mStoreSpinnerAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailed(String resultCode, BaseResponse response) {
            }
        });
    }

    private void queryStaffByCounter(String counterID) {
        SoapNetworkManager.getInstance().queryStaffByCounter(this, counterID, new NetworkCallback() {
            @Override
            public void onSuccess(String resultCode, BaseResponse response) {
                mNameSpinnerList.clear();
                mNameSpinnerList.add(new SpinnerInfo("请选择"));
                mNameSpinnerList.addAll(new Gson().fromJson(response.msg, new TypeToken<List<SpinnerInfo>>(){}.getType()));
                mNameSpinnerAdapter.notifyDataSetChanged();
            }

            // The previous counter's staff are dropped, so none of them is saved with this counter.
            @Override
            public void onFailed(String resultCode, BaseResponse response) {
                mNameSpinnerList.clear();
                mNameSpinnerAdapter.notifyDataSetChanged();
                toast(response.msg);
            }
        });
    }

    private void queryGuidanceType() {
        // The type list comes from the "guidance_type" dictionary and has no prompt entry.
        SoapNetworkManager.getInstance().getDictionary(this, "guidance_type", new NetworkCallback() {
            @Override
            public void onSuccess(String resultCode, BaseResponse response) {
                mTypeList.clear();
                mTypeList.addAll(new Gson().fromJson(response.msg, new TypeToken<List<SpinnerInfo>>(){}.getType()));
                mTypeListViewAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailed(String resultCode, BaseResponse response) {
            }
        });
    }

    private void saveGuidanceBa() {
        // Reads the tag of the spinner's currently shown view. No view (the list has not come, or
        // did not) or an empty id, as intended for the prompt entry, stops the save here.
        View store = mStoreSpinner.getSelectedView();
        String store_id = store == null ? null : ((SpinnerInfo) store.getTag()).id;
        if (TextUtils.isEmpty(store_id)) {
            ToastUtil.show(this, "请选择专柜");
            return;
        }
        // The staff spinner is checked the same way as the counter spinner.
        View promoter = mNameSpinner.getSelectedView();
        String promoter_id = promoter == null ? null : ((SpinnerInfo) promoter.getTag()).id;
        if (TextUtils.isEmpty(promoter_id)) {
            ToastUtil.show(this, "请选择辅导人员");
            return;
        }
        // The date is taken from the DateTextView's text, and an empty value stops the save.
        // mSelectTypeList is not checked, so an empty selection is sent as is.
        String guidance_date = mGuidanceDate.getText().toString().trim();
        if (TextUtils.isEmpty(guidance_date)) {
            ToastUtil.show(this, "请选择辅导日期");
            return;
        }

        // The back key stays locked until either callback runs.
        lockBackKey();
        SoapNetworkManager.getInstance().saveGuidanceBa(this, store_id, promoter_id, mSelectTypeList, guidance_date, new NetworkCallback() {
            @Override
            public void onSuccess(String resultCode, BaseResponse response) {
                unlockBackKey();
                SubjectInfo info = new Gson().fromJson(response.msg, SubjectInfo.class);
                Intent intent = new Intent(CounterCoachHeaderActivity.this, CounterCoachSubjectActivity.class);
                intent.putExtra("info", info);
                startActivity(intent);
                // Finishing after starting the subject screen means back from there does not
                // return to this header form.
                finish();
            }

            @Override
            public void onFailed(String resultCode, BaseResponse response) {
                unlockBackKey();
                // On failure the form keeps its choices and shows the server's message.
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

    /**
     * Binds the type rows and receives their tick events.
     */
    private class TypeListAdapter extends BaseAdapter implements TypeItemView.OnSelectListener {
        @Override
        public int getCount() {
            return mTypeList.size();
        }

        @Override
        public Object getItem(int position) {
            return mTypeList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_item_type, null);
            }
            TypeItemView item = (TypeItemView) convertView.findViewById(R.id.type_item);
            item.setCheckBoxInfo(mTypeList.get(position));
            // Every bind sets this adapter as the row's listener, so recycled rows still report
            // here.
            item.setOnSelectListener(this);
            return convertView;
        }

        @Override
        public void onSelect(boolean isSelect, String id) {
            if (isSelect) {
                // remove(id) drops one matching entry when a type is unticked.
                mSelectTypeList.add(id);
            } else {
                mSelectTypeList.remove(id);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.next_question:
                saveGuidanceBa();
                break;
        }
    }
}
