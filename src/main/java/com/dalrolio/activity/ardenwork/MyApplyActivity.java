/*
 * Shows the signed-in user's material request records in a list that is refilled each time the
 * screen comes to the front. onCreate builds the views and attaches the adapter once, and onResume
 * then starts the query. The query's success callback swaps the parsed records into mDetailList
 * and tells the adapter, which reads that same list for every count and row. The back key is
 * locked while a query is outstanding and unlocked in both callbacks.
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

/**
 * function description:
 * 物料申请记录
 */

public class MyApplyActivity extends BaseActivity implements ActionBar.OnBackListener {
    private ActionBar mActionBar;
    private MyListView mListView;
    /**
     * The adapter keeps no copy of its own: it reads mDetailList on every getCount and getView
     * call, so changes appear only after notifyDataSetChanged.
     */
    private MyListAdapter mAdapter = new MyListAdapter();
    private List<MyApplyInfo> mDetailList = new ArrayList<MyApplyInfo>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_apply);
        // Pans the window rather than resizing it when the soft keyboard opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        init();

    }

    private void init(){
        mActionBar = (ActionBar)findViewById(R.id.action_bar);
        mActionBar.setTitle("物料申请");
        mActionBar.setOnBackListener(this);
        mListView = (MyListView)findViewById(R.id.record_list_view);
        // The list starts empty; rows appear once the query started in onResume returns.
        mListView.setAdapter(mAdapter);
    }

    private void queryMaterielOrder(){
        // Both callbacks call unlockBackKey first, so the lock lasts exactly as long as the
        // request.
        lockBackKey();
        SoapNetworkManager.getInstance().queryMaterielOrder(this, new NetworkCallback() {
            @Override
            public void onSuccess(String resultCode, BaseResponse response) {
                unlockBackKey();
                // Expects response.msg to be a JSON array of MyApplyInfo; the TypeToken keeps the
                // element type that a plain List class would lose.
                List<MyApplyInfo> list = new Gson().fromJson(response.msg, new TypeToken<ArrayList<MyApplyInfo>>() {
                }.getType());
                // Replace rather than append: the query runs on every resume, so appending would
                // repeat rows each time the user returns. An empty reply (no records) parses to null.
                mDetailList.clear();
                if (list != null) {
                    mDetailList.addAll(list);
                }
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailed(String resultCode, BaseResponse response) {
                unlockBackKey();
                // A failed query leaves the rows already shown untouched.
                toast(response.msg);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also runs on first display, right after onCreate.
        queryMaterielOrder();
    }

    @Override
    public void onBackClick() {
        ActivityStackManager.getInstance().popActivity(this);
    }

    @Override
    public void onOtherClick() {

    }


    private class MyListAdapter extends BaseAdapter{


        @Override
        public int getCount() {
            return mDetailList.size();
        }

        @Override
        public Object getItem(int i) {
            return mDetailList.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The row id is just the position, since the records carry no id used here.
            return i;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            if(view == null){
                // Inflated without a parent; a recycled view skips inflation but is always rebound
                // below, so no row shows stale data.
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_item_apply,null);
            }
            ApplyItemView item = (ApplyItemView)view.findViewById(R.id.apply_item);
            item.setApplyInfo(mDetailList.get(position));
            return view;
        }
    }



}
