/*
 * Lists the monthly-reading trainings. On creation it fetches them through
 * SoapNetworkManager.queryMonthlyTraining, parses the JSON reply into mTrainList and lets
 * MyListAdapter render each row through a TrainItemView. Tapping a row first reports a preview
 * point for that training, and only on success opens ReadMonthlyActivity with its TrainInfo. Each
 * request locks the back key until its callback unlocks it, and a failure shows the server's
 * message as a toast.
 */
package com.dalrolio.activity.ardenwork;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.dalrolio.R;
import com.dalrolio.base.BaseActivity;
import com.dalrolio.base.BaseResponse;
import com.dalrolio.model.ActivityStackManager;
import com.dalrolio.model.NetworkCallback;
import com.dalrolio.model.SoapNetworkManager;
import com.dalrolio.model.entity.TrainInfo;
import com.dalrolio.utils.ToastUtil;
import com.dalrolio.widget.ActionBar;
import com.dalrolio.widget.MyListView;
import com.dalrolio.widget.arden.TrainItemView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 每月一读的列表界面.
 */

public class ReadMonthlyListActivity extends BaseActivity implements ActionBar.OnBackListener,
        AdapterView.OnItemClickListener {
    private ActionBar mActionBar;
    private MyListView mTrainingListView;
    /**
     * Reads mTrainList on every call, so replacing that field and notifying refreshes the list.
     */
    private MyListAdapter mListAdapter = new MyListAdapter();
    /**
     * Empty until the first reply arrives, so getCount is 0 before then.
     */
    private List<TrainInfo> mTrainList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_training_list);
        // Pans the window instead of resizing it when the soft keyboard opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        init();
    }

    private void init() {
        mActionBar = (ActionBar) findViewById(R.id.action_bar);
        // Uses the intent's "title" extra when present, otherwise a fixed default title.
        if (getIntent() != null && getIntent().getStringExtra("title") != null) {
            mActionBar.setTitle(getIntent().getStringExtra("title"));
        } else {
            mActionBar.setTitle("每月一读");
        }
        mActionBar.setOnBackListener(this);
        mTrainingListView = (MyListView) findViewById(R.id.training_list_view);
        mTrainingListView.setAdapter(mListAdapter);
        mTrainingListView.setOnItemClickListener(this);
        // The query starts as soon as the list and its listeners are wired.
        queryAppuserTraining();
    }

    private void queryAppuserTraining() {
        lockBackKey();
        SoapNetworkManager.getInstance().queryMonthlyTraining(this, new NetworkCallback() {
            @Override
            public void onSuccess(String resultCode, BaseResponse response) {
                unlockBackKey();
                // The TypeToken carries the generic list type to Gson, and the whole list is
                // replaced rather than appended to.
                mTrainList = new Gson().fromJson(response.msg, new TypeToken<ArrayList<TrainInfo>>() {
                }.getType());
                mListAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailed(String resultCode, BaseResponse response) {
                unlockBackKey();
                ToastUtil.show(ReadMonthlyListActivity.this, response.msg);
            }
        });
    }

    @Override
    public void onBackClick() {
        // Back removes this activity through ActivityStackManager.
        ActivityStackManager.getInstance().popActivity(this);
    }

    @Override
    public void onOtherClick() {

    }

    private class MyListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mTrainList.size();
        }

        @Override
        public Object getItem(int position) {
            return mTrainList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Rows are recycled, and setTrainInfo rebinds the reused row.
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_item_train, null);
            }
            TrainInfo info = mTrainList.get(position);
            TrainItemView trainItemView = (TrainItemView) convertView.findViewById(R.id.train_item_view);
            trainItemView.setTrainInfo(info);
            return convertView;
        }
    }

    /**
     * info is final so the callback can hand it to the next screen.
     */
    private void saveMonthlyPreviewPoint(final TrainInfo info) {
        lockBackKey();
        SoapNetworkManager.getInstance().saveMonthlyPreviewPoint(this, info.examination_train_id, new NetworkCallback() {
            @Override
            public void onSuccess(String resultCode, BaseResponse response) {
                unlockBackKey();
                // The reading screen opens only after the server accepts the preview point.
                startActivity(new Intent(ReadMonthlyListActivity.this, ReadMonthlyActivity.class).putExtra("info", info));
            }

            @Override
            public void onFailed(String resultCode, BaseResponse response) {
                unlockBackKey();
                toast(response.msg);
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The TrainInfo comes from the tapped row view's tag, not from mTrainList by position.
        TrainInfo info = (TrainInfo) view.getTag();
        saveMonthlyPreviewPoint(info);
    }
}
