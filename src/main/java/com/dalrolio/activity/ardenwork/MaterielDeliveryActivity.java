/*
 * Shows the list of MyApplyInfo entries returned by SoapNetworkManager.queryPassMaterielOrder.
 * Each resume repeats the query, parses the JSON in response.msg with Gson and refills the shared
 * mDetailList in place before notifying the adapter, which renders every entry with an
 * ApplyItemView.
 */
package com.dalrolio.activity.ardenwork;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;

import com.dalrolio.R;
import com.dalrolio.base.BaseActivity;
import com.dalrolio.base.BaseResponse;
import com.dalrolio.model.ActivityStackManager;
import com.dalrolio.model.NetworkCallback;
import com.dalrolio.model.SoapNetworkManager;
import com.dalrolio.model.entity.MyApplyInfo;
import com.dalrolio.widget.ActionBar;
import com.dalrolio.widget.MyListView;
import com.dalrolio.widget.arden.ApplyItemView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class MaterielDeliveryActivity extends BaseActivity implements ActionBar.OnBackListener {

    private ActionBar mActionBar;
    /**
     * Backing list of the adapter; it is cleared and refilled, never reassigned, so the adapter
     * sees each new result.
     */
    private List<MyApplyInfo> mDetailList;
    private MyListView mListView;
    private MyListAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_materiel_delivery);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        init();

    }

    private void init() {

        mDetailList = new ArrayList<>();
        mAdapter = new MyListAdapter();

        mActionBar = (ActionBar) findViewById(R.id.action_bar);
        mActionBar.setTitle("物料申请");
        mActionBar.setOnBackListener(this);

        mListView = (MyListView) findViewById(R.id.record_list_view);
        mListView.setAdapter(mAdapter);

    }

    private void queryMaterielOrder() {

        // Back navigation is locked for the duration of the request and unlocked in both
        // callbacks.
        lockBackKey();
        SoapNetworkManager.getInstance().queryPassMaterielOrder(this, new NetworkCallback() {
            @Override
            public void onSuccess(String resultCode, BaseResponse response) {
                unlockBackKey();
                List<MyApplyInfo> findList = new Gson().fromJson(response.msg,
                        new TypeToken<ArrayList<MyApplyInfo>>() {
                        }.getType());
                // Old rows are dropped before the new result is applied; a null parse result
                // leaves the list empty.
                mDetailList.clear();
                if (findList != null) {
                    mDetailList.addAll(findList);
                }
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailed(String resultCode, BaseResponse response) {
                unlockBackKey();
                // On failure the rows from the last successful load stay visible and only the
                // server message is shown.
                toast(response.msg);
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so the list is refreshed when returning from another screen.
        queryMaterielOrder();
    }

    @Override
    public void onBackClick() {
        ActivityStackManager.getInstance().popActivity(this);
    }

    @Override
    public void onOtherClick() {

    }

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

            // Reuses a recycled row when one is offered and inflates only for a new one; setFlag
            // is called on every bind.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.view_item_apply, null);
            }
            ApplyItemView item = (ApplyItemView) convertView.findViewById(R.id.apply_item);
            item.setApplyInfo(mDetailList.get(position));
            item.setFlag();

            return convertView;
        }
    }
}
