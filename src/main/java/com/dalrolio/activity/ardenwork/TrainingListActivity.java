/*
 * Lists the trainings of one category and records a preview before a course opens. onCreate()
 * builds the view and immediately requests trainings for the "cat_id" extra. The reply replaces
 * mTrainList wholesale, and the adapter, which reads that field on each call, is refreshed. A tap
 * sends the training's examination_train_id to the server and opens PreviewBeforeClassActivity
 * with that TrainInfo only if the call succeeds.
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

public class TrainingListActivity extends BaseActivity implements ActionBar.OnBackListener,AdapterView.OnItemClickListener {

    private ActionBar mActionBar;
    private MyListView mTrainingListView;
    private MyListAdapter mListAdapter = new MyListAdapter();
    private List<TrainInfo> mTrainList = new ArrayList<TrainInfo>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_training_list);
        // With the keyboard open, the window pans to keep focus visible instead of resizing the
        // layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        init();
    }

    private void init(){

        mActionBar = (ActionBar) findViewById(R.id.action_bar);
        // The "title" extra, when present, overrides the default title.
        if(getIntent() != null && getIntent().getStringExtra("title") != null){
            mActionBar.setTitle(getIntent().getStringExtra("title"));
        }else{
            mActionBar.setTitle("学习培训");
        }

        mActionBar.setOnBackListener(this);

        mTrainingListView = (MyListView) findViewById(R.id.training_list_view);
        mTrainingListView.setAdapter(mListAdapter);
        mTrainingListView.setOnItemClickListener(this);

        queryAppuserTraining();

    }

    private void queryAppuserTraining(){
        // The back key stays locked until one of the callbacks below runs.
        lockBackKey();
        // If "cat_id" is absent, getStringExtra yields null and null is sent.
        SoapNetworkManager.getInstance().queryAppuserTraining(this, getIntent().getStringExtra("cat_id"), new NetworkCallback() {
            @Override
            public void onSuccess(String requestCode, BaseResponse result) {
                unlockBackKey();
                // The list is replaced rather than appended to, so each reply shows only its own
                // trainings.
                mTrainList = new Gson().fromJson(result.msg, new TypeToken<ArrayList<TrainInfo>>(){}.getType());
                mListAdapter.notifyDataSetChanged();
            }
            @Override
            public void onFailed(String requestCode, BaseResponse result) {
                unlockBackKey();
                // On failure mTrainList keeps its previous contents; on first load it stays empty.
                ToastUtil.show(TrainingListActivity.this,result.msg);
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
     * Rows reuse recycled views and item ids are positions.
     */
    private class MyListAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return mTrainList.size();
        }

        @Override
        public Object getItem(int i) {
            return mTrainList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {

            if(view == null){
                // A null parent means the row root's layout attributes are not resolved against
                // the list.
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_item_train,null);
            }

            TrainInfo trainInfo = mTrainList.get(i);
            TrainItemView trainItemView = (TrainItemView) view.findViewById(R.id.train_item_view);
            trainItemView.setTrainInfo(trainInfo);

            return view;
        }
    }

    /**
     * Records the preview for this training on the server, then opens the preview screen. The back
     * key is locked until the request answers.
     */
    private void savePointByExaminationPreview(final TrainInfo info){
        lockBackKey();

        SoapNetworkManager.getInstance().savePointByExaminationPreview(this, info.examination_train_id, new NetworkCallback() {
            @Override
            public void onSuccess(String requestCode, BaseResponse result) {
                unlockBackKey();

                // The same TrainInfo that was tapped is handed on as the "info" extra.
                startActivity(new Intent(TrainingListActivity.this, PreviewBeforeClassActivity.class).putExtra("info",info));
            }
            @Override
            public void onFailed(String requestCode, BaseResponse result) {
                unlockBackKey();
                // On failure only a toast is shown; the preview screen does not open.
                toast(result.msg);

            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The TrainInfo comes from the row's tag, not from position i. The course opens once the
        // server has recorded the points.
        TrainInfo trainInfo = (TrainInfo) view.getTag();
        savePointByExaminationPreview(trainInfo);
    }
}
