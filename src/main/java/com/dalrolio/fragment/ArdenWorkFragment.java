/*
 * Workbench tab with two image buttons, of which only the training one starts any work. Tapping it
 * locks the back key behind a loading dialog and asks SoapNetworkManager for the product
 * categories. On success it opens TrainingActivity with the parsed list; on failure it shows the
 * reply's message. Both callbacks unlock first, so the dialog is dismissed even when the fragment
 * has since left its activity.
 */
package com.dalrolio.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalrolio.R;
import com.dalrolio.activity.ardenwork.TrainingActivity;
import com.dalrolio.base.BaseFragment;
import com.dalrolio.base.BaseResponse;
import com.dalrolio.model.NetworkCallback;
import com.dalrolio.model.SoapNetworkManager;
import com.dalrolio.model.entity.CatgoryInfo;
import com.dalrolio.utils.ToastUtil;
import com.dalrolio.widget.ActionBar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ArdenWorkFragment extends BaseFragment implements View.OnClickListener {

    private ActionBar mActionBar;
    private ImageView mTraining, mCallBack;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_ardenwork, container, false);

        init(view);

        return view;
    }

    private void init(View view){

        mActionBar = (ActionBar) view.findViewById(R.id.action_bar);
        mActionBar.setTitle("工作台");
        mActionBar.setBackImgInVisible();

        mTraining = (ImageView) view.findViewById(R.id.training);
        mTraining.setOnClickListener(this);

        mCallBack = (ImageView) view.findViewById(R.id.callback);
        mCallBack.setOnClickListener(this);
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
    public void onClick(View view) {

        // Only R.id.training has a case; clicks on any other view, mCallBack included, fall
        // through and do nothing.
        switch (view.getId()){

            case R.id.training:

                queryCatgory();
                break;
        }
    }

    private void queryCatgory(){

        // Locking before the request shows the loading dialog, which stays until one of the
        // callbacks runs unlockBackKey.
        lockBackKey();
        SoapNetworkManager.getInstance().queryProduct(getActivity(), null, new NetworkCallback() {
            @Override
            public void onSuccess(String resultCode, BaseResponse response) {

                unlockBackKey();
                // A reply that comes after the fragment has left its activity opens nothing.
                if (getActivity() == null) {
                    return;
                }
                List<CatgoryInfo> infoList = new Gson().fromJson(response.msg,
                        new TypeToken<ArrayList<CatgoryInfo>>(){}.getType());
                // Gson builds an ArrayList for this TypeToken, so the cast to Serializable holds
                // and the whole list travels in the intent under the key catgory.
                startActivity(new Intent(getActivity(), TrainingActivity.class).putExtra("catgory", (Serializable) infoList));
            }

            @Override
            public void onFailed(String resultCode, BaseResponse response) {

                unlockBackKey();
                if (getActivity() == null) {
                    return;
                }
                ToastUtil.show(getActivity(), response.msg);
            }
        });
    }
}
