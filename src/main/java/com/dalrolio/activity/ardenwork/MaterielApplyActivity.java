/*
 * Lets a user pick a store from a spinner and browse the materials available to it, with a badge
 * showing the current count. On start, the store spinner is filled from queryCounterByTrainer,
 * with a placeholder entry first. Choosing a store with an id shows the list and runs a chained
 * request: that store's staff are loaded into the shared LocalManager name list, and then the
 * material list is loaded into mDetailList for the list adapter. The back key is locked while this
 * chain runs and unlocked when it ends, whether it succeeds or fails. Count changes from item rows
 * update the badge, and tapping the badge area opens the cart screen.
 */
package com.dalrolio.activity.ardenwork;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.dalrolio.R;
import com.dalrolio.adapter.MySpinnerAdapter;
import com.dalrolio.base.BaseActivity;
import com.dalrolio.base.BaseResponse;
import com.dalrolio.model.ActivityStackManager;
import com.dalrolio.model.LocalManager;
import com.dalrolio.model.NetworkCallback;
import com.dalrolio.model.SoapNetworkManager;
import com.dalrolio.model.entity.MaterielInfo;
import com.dalrolio.model.entity.SpinnerInfo;
import com.dalrolio.widget.ActionBar;
import com.dalrolio.widget.arden.MaterielItemView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements ActionBar.OnBackListener so the action bar's back button closes this screen through
 * ActivityStackManager.
 */
public class MaterielApplyActivity extends BaseActivity implements ActionBar.OnBackListener
{
    private ActionBar mActionBar;
    private TextView mMyApply;
    private ListView mListView;
    /**
     * Materials shown by the list view; replaced as a whole on each successful queryMateriel, and
     * read by MyListAdapter for its count, items and rows.
     */
    private List<MaterielInfo> mDetailList = new ArrayList();
    private MyListAdapter mAdapter = new MyListAdapter();
    private RelativeLayout mRLQty;
    private TextView mQty;
    private DisplayMetrics dm;
    private int lastX;
    private int lastY;
    Boolean flag = true;
    private Spinner mStoreSpinner;
    /**
     * Store entries for the spinner; mStoreSpinnerAdapter is built over this same list instance,
     * so clearing, refilling and notifying is enough to refresh the spinner.
     */
    private List<SpinnerInfo> mStoreSpinnerList = new ArrayList();
    private MySpinnerAdapter mStoreSpinnerAdapter = new MySpinnerAdapter(mStoreSpinnerList);

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_materiel_apply);
        // Pans the window instead of resizing it when the soft keyboard opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        init();
    }

    private void init()
    {
        mActionBar = (ActionBar) findViewById(R.id.action_bar);
        mActionBar.setTitle("物料申请");
        mActionBar.setOnBackListener(this);
        mMyApply = (TextView) findViewById(R.id.my_apply);
        mMyApply.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                startActivity(new Intent(MaterielApplyActivity.this, MyApplyActivity.class));
            }
        });
        mListView = (ListView) findViewById(R.id.materiel_list_view);
        mListView.setAdapter(mAdapter);
        mRLQty = (RelativeLayout) findViewById(R.id.rl_qty);
        mQty = (TextView) findViewById(R.id.apply_qty);
        dm = getResources().getDisplayMetrics();
        mRLQty.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                startActivity(new Intent(MaterielApplyActivity.this, MaterielCartActivity.class));
            }
        });
        mStoreSpinner = (Spinner)findViewById(R.id.store_spinner);
        mStoreSpinner.setAdapter(mStoreSpinnerAdapter);
        mStoreSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // The selected entry is read from the row view's tag, not looked up in
                // mStoreSpinnerList by position.
                SpinnerInfo spinnerInfo = (SpinnerInfo)view.getTag();
                // the placeholder entry has no id and hides the list
                if (!TextUtils.isEmpty(spinnerInfo.id)) {
                    mListView.setVisibility(View.VISIBLE);
                    queryStaffByCounter(spinnerInfo.id);
                }else {
                    mListView.setVisibility(View.GONE);
                }
            }
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        // Starts loading the store entries; the selection listener above only has real stores to
        // react to once this load succeeds.
        queryCounterByTrainer();
    }

    private void queryCounterByTrainer() {
        SoapNetworkManager.getInstance().queryCounterByTrainer(this, new NetworkCallback() {
            @Override
            public void onSuccess(String result, BaseResponse response) {
                mStoreSpinnerList.clear();
                // The placeholder always goes first, so position 0 never maps to a real store.
                mStoreSpinnerList.add(new SpinnerInfo("请选择"));
                // The response's msg field carries the store list as JSON; the TypeToken makes
                // Gson build SpinnerInfo objects rather than generic maps.
                mStoreSpinnerList.addAll(new Gson().fromJson(response.msg, new TypeToken<List<SpinnerInfo>>(){}.getType()));
                mStoreSpinnerAdapter.notifyDataSetChanged();

            }

            @Override
            public void onFailed(String result, BaseResponse response) {
                toast(response.msg);
            }
        });
    }

    private void queryStaffByCounter(String counterID) {
        // Blocks back navigation for the whole staff-then-materials chain; every outcome ends in
        // unlockBackKey, either in onFailed here or in either callback of queryMateriel.
        lockBackKey();
        SoapNetworkManager.getInstance().queryStaffByCounter(this, counterID, new NetworkCallback() {
            @Override
            public void onSuccess(String result, BaseResponse response) {
                List<SpinnerInfo> spinnerInfos =new Gson().fromJson(response.msg, new TypeToken<List<SpinnerInfo>>(){}.getType());
                // The shared name list is rebuilt for this counter; one with no staff leaves only the
                // prompt, so no name of the previously selected counter stays on offer.
                LocalManager.getInstance().getmNameList().clear();
                LocalManager.getInstance().getmNameList().add(new SpinnerInfo("请选择"));
                if(spinnerInfos != null) {
                    LocalManager.getInstance().getmNameList().addAll(spinnerInfos);
                }
                // materials are loaded after the counter's staff list
                queryMateriel();
            }

            @Override
            public void onFailed(String result, BaseResponse response) {
                // The chain stops here, so queryMateriel is not called and the material list keeps
                // whatever it showed before.
                unlockBackKey();
            }
        });
    }

    private void queryMateriel(){
        SoapNetworkManager.getInstance().queryMateriel(this, new NetworkCallback()
        {
            @Override
            public void onSuccess(String result, BaseResponse response)
            {
                List<MaterielInfo> tempList = new Gson().fromJson(response.msg, new TypeToken<ArrayList<MaterielInfo>>()
                {
                }.getType());
                // Clearing and refilling the same list instance keeps the adapter bound to it;
                // notifyDataSetChanged then redraws the rows.
                mDetailList.clear();
                mDetailList.addAll(tempList);
                mAdapter.notifyDataSetChanged();
                // Releases the lock taken in queryStaffByCounter once the list is refreshed.
                unlockBackKey();
            }

            @Override
            public void onFailed(String result, BaseResponse response)
            {
                unlockBackKey();
                toast(response.msg);
            }
        });
    }

    @Override
    public void onBackClick()
    {
        // Closes the screen by passing this activity to ActivityStackManager.popActivity.
        ActivityStackManager.getInstance().popActivity(this);
    }

    @Override
    public void onOtherClick()
    {

    }

    /**
     * Binds mDetailList to item rows and, as each row's count listener, drives the quantity badge.
     */
    private class MyListAdapter extends BaseAdapter implements MaterielItemView.OnCountListener
    {

        @Override
        public int getCount()
        {
            return mDetailList.size();
        }

        @Override
        public Object getItem(int position)
        {
            return mDetailList.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // Only a row with no recycled view is inflated; every row, new or reused, is then
            // rebound below with this position's item and listener.
            if (convertView == null)
            {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_item_materiel, null);
            }
            MaterielItemView itemView = (MaterielItemView) convertView.findViewById(R.id.materiel_item);
            // Rebinding on every call is needed because a recycled view still shows the item it
            // held before.
            itemView.setMaterielInfo(mDetailList.get(position));
            itemView.setOnCountListener(this);
            return convertView;
        }

        /**
         * Any count other than "0" is shown as-is; for example "3" makes mQty visible with the
         * text 3, so the badge shows whatever the last reporting row sent.
         */
        @Override
        public void onCountChanged(String qty)
        {
            // A count of "0" hides the badge.
            if (!"0".equals(qty))
            {
                mQty.setVisibility(View.VISIBLE);
                mQty.setText(qty);
            }
            else
            {
                mQty.setVisibility(View.GONE);
            }
        }
    }
}
