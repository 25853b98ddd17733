/*
 * Collects an account-adjustment form and submits it to the SOAP service. Three spinners form a
 * cascade. init seeds each list with a prompt row and loads the areas. Choosing an area loads its
 * cities, choosing a city loads its counters, and choosing a prompt row instead resets the
 * spinners below it. The three lists are shared state that the network callbacks change in place
 * and that the adapters built on them at construction display. The commit button packs the
 * selected counter, the text fields and the adjust_type extra from the launching screen into an
 * AccountAdjustInfo.
 */
package com.dalrolio.myself;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dalrolio.R;
import com.dalrolio.adapter.MySpinnerAdapter;
import com.dalrolio.base.BaseActivity;
import com.dalrolio.base.BaseResponse;
import com.dalrolio.model.ActivityStackManager;
import com.dalrolio.model.NetworkCallback;
import com.dalrolio.model.SoapNetworkManager;
import com.dalrolio.model.entity.AccountAdjustInfo;
import com.dalrolio.model.entity.AreaInfo;
import com.dalrolio.model.entity.CityInfo;
import com.dalrolio.model.entity.CounterInfo;
import com.dalrolio.model.entity.SpinnerInfo;
import com.dalrolio.utils.ToastUtil;
import com.dalrolio.widget.ActionBar;
import com.dalrolio.widget.DateTextView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class AccountAdjustDetailActivity extends BaseActivity implements ActionBar.OnBackListener {

    private ActionBar mActionBar;

    private Spinner mAreaSpinner;
    private Spinner mCitySpinner;
    private Spinner mCounterSpinner;
    private TextView mBAId;
    private TextView mBAName;
    private TextView mBAMobile;
    private DateTextView mHireDate;
    private TextView mManagerName;
    private TextView mCommit;

    /**
     * Each list keeps a prompt row at index 0. Every refresh clears the list and re-adds the
     * prompt before the loaded rows, so position 0 never points at real data.
     */
    private ArrayList<SpinnerInfo> mAreaSpinnerList = new ArrayList<>();
    private ArrayList<SpinnerInfo> mCitySpinnerList = new ArrayList<>();
    private ArrayList<SpinnerInfo> mCounterSpinnerList = new ArrayList<>();

    /**
     * The adapters are built from the lists in field initializers. Later code therefore edits the
     * lists and calls notifyDataSetChanged instead of replacing the adapters.
     */
    private MySpinnerAdapter mAreaSpinnerAdapter = new MySpinnerAdapter(mAreaSpinnerList);
    private MySpinnerAdapter mCitySpinnerAdapter = new MySpinnerAdapter(mCitySpinnerList);
    private MySpinnerAdapter mCounterSpinnerAdapter = new MySpinnerAdapter(mCounterSpinnerList);

    private String adjust_type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_adjust_detail);
        init();
    }

    private void init() {
        mActionBar = (ActionBar) findViewById(R.id.action_bar);

        // The extra is "1", "2" or "3" when it comes from AccountAdjustActivity. A missing or
        // empty value leaves the title unset, and any other non-empty value sets an empty title.
        // The raw value is also sent unchanged as info.adjust_type.
        adjust_type = getIntent().getStringExtra("adjust_type");
        if (!TextUtils.isEmpty(adjust_type)) {
            mActionBar.setTitle(adjust_type.equals("1") ? "申请账号" : (adjust_type.equals("2") ? "修改账号" : (adjust_type.equals("3") ? "关闭账号" : "")));
        }

        mActionBar.setOnBackListener(this);

        mAreaSpinner = (Spinner) findViewById(R.id.area);
        mAreaSpinner.setAdapter(mAreaSpinnerAdapter);
        mAreaSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Reads the SpinnerInfo from the selected row's tag, which relies on the adapter
                // tagging each row view. An empty code counts as no choice, so the city and
                // counter lists are both reset to just their prompts. Otherwise the cities of that
                // area are fetched.
                SpinnerInfo info = (SpinnerInfo) view.getTag();
                if (!TextUtils.isEmpty(info.code)) {
                    queryCity(info.code);
                } else {
                    mCitySpinnerList.clear();
                    mCitySpinnerList.add(new SpinnerInfo("选择城市"));
                    mCitySpinnerAdapter.notifyDataSetChanged();
                    mCounterSpinnerList.clear();
                    mCounterSpinnerList.add(new SpinnerInfo("选择柜台"));
                    mCounterSpinnerAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        mCitySpinner = (Spinner) findViewById(R.id.city);
        mCitySpinner.setAdapter(mCitySpinnerAdapter);
        mCitySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The same rule applies one level down: a real city fetches its counters, and an
                // empty code resets the counter list to its prompt.
                SpinnerInfo info = (SpinnerInfo) view.getTag();
                if (!TextUtils.isEmpty(info.code)) {
                    queryCounter(info.code);
                } else {
                    mCounterSpinnerList.clear();
                    mCounterSpinnerList.add(new SpinnerInfo("选择柜台"));
                    mCounterSpinnerAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        mCounterSpinner = (Spinner) findViewById(R.id.counter);
        mCounterSpinner.setAdapter(mCounterSpinnerAdapter);
        mBAId = (TextView) findViewById(R.id.baid);
        mBAName = (TextView) findViewById(R.id.ba_name);
        mBAMobile = (TextView) findViewById(R.id.ba_mobile);
        mHireDate = (DateTextView) findViewById(R.id.hiredate);
        mManagerName = (TextView) findViewById(R.id.manager_name);
        mCommit = (TextView) findViewById(R.id.commit);
        mCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveAccountAdjust();
            }
        });

        // The prompt rows are added before queryArea so the spinners show something while the
        // request is in flight. On success queryArea rebuilds the area list anyway.
        mAreaSpinnerList.add(new SpinnerInfo("选择大区"));
        mCitySpinnerList.add(new SpinnerInfo("选择城市"));
        mCounterSpinnerList.add(new SpinnerInfo("选择柜台"));
        queryArea();
    }

    private void queryArea() {
        SoapNetworkManager.getInstance().queryArea(this, new NetworkCallback() {
            @Override
            public void onSuccess(String result_code, BaseResponse response) {
                mAreaSpinnerList.clear();
                // response.msg is parsed as a JSON array of AreaInfo. Each area name serves as
                // both the code and the label, so that name is what queryCity receives.
                ArrayList<AreaInfo> areaList = new Gson().fromJson(response.msg, new TypeToken<List<AreaInfo>>(){}.getType());
                mAreaSpinnerList.add(new SpinnerInfo("选择大区"));
                for (int i = 0; i < areaList.size(); i++) {
                    mAreaSpinnerList.add(new SpinnerInfo(areaList.get(i).area, areaList.get(i).area));
                }
                mAreaSpinnerAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailed(String result_code, BaseResponse response) {
                ToastUtil.show(AccountAdjustDetailActivity.this, response.msg);
            }
        });
    }

    private void queryCity(String area) {
        SoapNetworkManager.getInstance().queryCity(this, area, new NetworkCallback() {
            @Override
            public void onSuccess(String result_code, BaseResponse response) {
                mCitySpinnerList.clear();
                // Cities likewise use the city name as both code and label, and that name is
                // passed to queryCounter.
                ArrayList<CityInfo> cityList = new Gson().fromJson(response.msg, new TypeToken<List<CityInfo>>(){}.getType());
                mCitySpinnerList.add(new SpinnerInfo("选择城市"));
                for (int i = 0; i < cityList.size(); i++) {
                    mCitySpinnerList.add(new SpinnerInfo(cityList.get(i).city, cityList.get(i).city));
                }
                mCitySpinnerAdapter.notifyDataSetChanged();
                // Back to the prompt, which also clears the counters of the previous city.
                mCitySpinner.setSelection(0, false);
            }

            @Override
            public void onFailed(String result_code, BaseResponse response) {
                ToastUtil.show(AccountAdjustDetailActivity.this, response.msg);
            }
        });
    }

    private void queryCounter(String city) {
        SoapNetworkManager.getInstance().queryCounter(this, city, new NetworkCallback() {
            @Override
            public void onSuccess(String result_code, BaseResponse response) {
                mCounterSpinnerList.clear();
                // Counters differ: counterid becomes the code and countername the label, so
                // saveAccountAdjust submits the id while the user sees the name.
                ArrayList<CounterInfo> counterList = new Gson().fromJson(response.msg, new TypeToken<List<CounterInfo>>(){}.getType());
                mCounterSpinnerList.add(new SpinnerInfo("选择柜台"));
                for (int i = 0; i < counterList.size(); i++) {
                    mCounterSpinnerList.add(new SpinnerInfo(counterList.get(i).counterid, counterList.get(i).countername));
                }
                mCounterSpinnerAdapter.notifyDataSetChanged();
                // Jumping back to position 0 without animation keeps the prompt shown after the
                // list is replaced. A stale position from the previous city would otherwise land
                // on an unrelated new counter.
                mCounterSpinner.setSelection(0, false);
            }

            @Override
            public void onFailed(String result_code, BaseResponse response) {
                ToastUtil.show(AccountAdjustDetailActivity.this, response.msg);
            }
        });
    }

    private void saveAccountAdjust() {
        AccountAdjustInfo info = new AccountAdjustInfo();
        // counter_id is filled only when a counter row is selected and tagged. With no selected
        // view it keeps whatever value AccountAdjustInfo starts with. A selected prompt row
        // supplies its own code, so having no real counter does not stop the submit here.
        if (mCounterSpinner.getSelectedView() != null && mCounterSpinner.getSelectedView().getTag() != null) {
            info.counter_id = ((SpinnerInfo) mCounterSpinner.getSelectedView().getTag()).code;
        }
        info.adjust_type = adjust_type;
        info.baid = mBAId.getText().toString().trim();
        info.ba_name = mBAName.getText().toString().trim();
        info.ba_mobile = mBAMobile.getText().toString().trim();
        info.hiredate = mHireDate.getText().toString().trim();
        // The date view shows a placeholder text until a date is picked. That exact text is turned
        // into an empty string so it is not submitted as a hire date.
        if (!TextUtils.isEmpty(info.hiredate) && info.hiredate.equals("选择入职时间")) {
            info.hiredate = "";
        }
        info.manager_name = mManagerName.getText().toString().trim();

        // The back key stays locked while the request runs and is unlocked in both callbacks. A
        // failed submit therefore leaves the screen usable for another try, and only a success
        // closes it.
        lockBackKey();

        SoapNetworkManager.getInstance().saveAccountAdjust(this, info, new NetworkCallback() {
            @Override
            public void onSuccess(String result_code, BaseResponse response) {
                unlockBackKey();
                ToastUtil.show(AccountAdjustDetailActivity.this, "提交成功");
                finish();
            }

            @Override
            public void onFailed(String result_code, BaseResponse response) {
                unlockBackKey();
                ToastUtil.show(AccountAdjustDetailActivity.this, response.msg);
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
}
