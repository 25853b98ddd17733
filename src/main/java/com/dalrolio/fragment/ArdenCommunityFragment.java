/*
 * Community tab. On view creation it fills a list view from a community query and opens
 * CommunityActivity for a tapped row. init wires the adapter and click listener before
 * queryCommunity runs. The success callback replaces mCommunityList and notifies the adapter,
 * which reads the current field. A failed query only shows the reply's message as a toast.
 */
package com.dalrolio.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.dalrolio.R;
import com.dalrolio.activity.ardenwork.CommunityActivity;
import com.dalrolio.base.BaseFragment;
import com.dalrolio.base.BaseResponse;
import com.dalrolio.model.NetworkCallback;
import com.dalrolio.model.SoapNetworkManager;
import com.dalrolio.model.entity.CommunityInfo;
import com.dalrolio.utils.ToastUtil;
import com.dalrolio.widget.ActionBar;
import com.dalrolio.widget.MyListView;
import com.dalrolio.widget.arden.TrainingItemView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class ArdenCommunityFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private ActionBar mActionBar;
    private MyListView mCommunityListView;
    private MyListAdapter mListAdapter = new MyListAdapter();
    /**
     * Starts empty, so the adapter reports zero rows until the first successful query.
     */
    private List<CommunityInfo> mCommunityList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_ardencommunity, container, false);

        init(view);

        return view;
    }

    private void init(View view){

        mActionBar = (ActionBar) view.findViewById(R.id.action_bar);
        mActionBar.setTitle("雅顿社区");
        mActionBar.setBackImgInVisible();

        mCommunityListView = (MyListView) view.findViewById(R.id.list_community);
        mCommunityListView.setAdapter(mListAdapter);
        mCommunityListView.setOnItemClickListener(this);

        queryCommunity();
    }

    private void queryCommunity(){

        SoapNetworkManager.getInstance().queryCommunity(getActivity(), new NetworkCallback() {
            @Override
            public void onSuccess(String resultCode, BaseResponse response) {

                // msg holds the reply's result field, which Gson parses as a JSON array of
                // CommunityInfo. The field is replaced rather than filled, and this works because
                // MyListAdapter reads mCommunityList on every call.
                mCommunityList = new Gson().fromJson(response.msg, new TypeToken<ArrayList<CommunityInfo>>(){}.getType());
                mListAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailed(String resultCode, BaseResponse response) {

                ToastUtil.show(getActivity(), response.msg);
            }
        });
    }

    /**
     * Adapter over mCommunityList with no list of its own, so every count and row lookup sees the
     * latest list set by queryCommunity.
     */
    private class MyListAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return mCommunityList.size();
        }

        @Override
        public Object getItem(int position) {
            return mCommunityList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A row is reused when the list passes back an old view, and only a missing row is
            // inflated. Every row, reused or new, is refilled from the info at its position.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_item_training, null);
            }
            CommunityInfo info = mCommunityList.get(position);
            TrainingItemView item = (TrainingItemView) convertView.findViewById(R.id.training_item_view);
            item.setCommunityInfo(info);

            return convertView;
        }
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public int getTabId() {
        return 0;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The CommunityInfo comes from the clicked row view's tag, not from the adapter's list,
        // and is passed to CommunityActivity under the extra key info.
        CommunityInfo info = (CommunityInfo) view.getTag();
        startActivity(new Intent(getActivity(), CommunityActivity.class).putExtra("info", info));
    }
}
