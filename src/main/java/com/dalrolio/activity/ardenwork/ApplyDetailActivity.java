/*
 * Shows one material application passed in the "info" extra: its contact fields, its cart items
 * through the inner adapter, and an express-query button that appears only for one check status.
 * When the "flag" extra is non-empty, a delivery section lets the user scan or type a tracking
 * number. A scan result comes back through onActivityResult into the number field, and submit
 * sends that number with the order id through SoapNetworkManager, closing the page on success. The
 * mInfo field, set during init, is what the submit and query handlers both read the order id from.
 */
package com.dalrolio.activity.ardenwork;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrolio.R;
import com.dalrolio.base.BaseActivity;
import com.dalrolio.base.BaseResponse;
import com.dalrolio.model.ActivityStackManager;
import com.dalrolio.model.NetworkCallback;
import com.dalrolio.model.SoapNetworkManager;
import com.dalrolio.model.entity.MaterielCartInfo;
import com.dalrolio.model.entity.MyApplyInfo;
import com.dalrolio.scancode.IntentIntegrator;
import com.dalrolio.scancode.IntentResult;
import com.dalrolio.widget.ActionBar;
import com.dalrolio.widget.ForbidEmojiEditText;
import com.dalrolio.widget.MyListView;
import com.dalrolio.widget.arden.ApplyDetailItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * 详情页面
 */
public class ApplyDetailActivity extends BaseActivity implements ActionBar.OnBackListener{

    private ActionBar      mActionBar;
    private TextView       mContact;
    private TextView       mMobile;
    private TextView       mAddress;
    private TextView       mMemo;
    /**
     * Backing list for mAdapter, which reads this field on every call; init refills it in place
     * and then calls notifyDataSetChanged so the rows appear.
     */
    private List<MaterielCartInfo> mDetailList = new ArrayList<>();
    /**
     * Set only when the "info" extra is present; the submit and express-query handlers both take
     * its order_id.
     */
    private MyApplyInfo mInfo;
    private MyListAdapter  mAdapter = new MyListAdapter();
    private MyListView     mListView;
    private LinearLayout   mLLDelivery;
    private TextView       mScan;
    private TextView       mSubmit;
    private ForbidEmojiEditText mExpressNum;
    private TextView       mQueryExpress;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_detail);
        // Pans the window instead of resizing it when the keyboard opens, so the focused input
        // such as the express number stays on screen.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        init();
    }

    private void init(){
        mActionBar = (ActionBar) findViewById(R.id.action_bar);
        mActionBar.setTitle("物料申请");
        mActionBar.setOnBackListener(this);
        
        mListView = (MyListView)findViewById(R.id.cart_list_view);
        mListView.setAdapter(mAdapter);
        
        mContact = (TextView)findViewById(R.id.et_contact);
        mMobile = (TextView)findViewById(R.id.et_phone);
        mAddress = (TextView)findViewById(R.id.harvest_address);
        mMemo = (TextView)findViewById(R.id.memo);
        mLLDelivery = (LinearLayout)findViewById(R.id.ll_delivery);
        mScan=(TextView)findViewById(R.id.scan);
        mSubmit=(TextView)findViewById(R.id.submit);
        mExpressNum = (ForbidEmojiEditText)findViewById(R.id.express_num);
        mQueryExpress = (TextView)findViewById(R.id.query_express);
        // Starts a scan through IntentIntegrator; the outcome is delivered to onActivityResult
        // under IntentIntegrator.REQUEST_CODE.
        mScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentIntegrator integrator = new IntentIntegrator(ApplyDetailActivity.this);
                integrator.initiateScan();
            }
        });
        mSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveMaterielDelivery();
            }
        });
        MyApplyInfo info = (MyApplyInfo)getIntent().getSerializableExtra("info");
        if (info != null){
            mInfo = info;
            mContact.setText(info.contact);
            mMobile.setText(info.mobile);
            mAddress.setText(info.address);
            mMemo.setText(info.memo);
            mDetailList.clear();
            mDetailList.addAll(info.list);
            mAdapter.notifyDataSetChanged();
            // The literal is on the left of equals, so a null check_status simply hides the query
            // button.
            if ("已发货".equals(info.check_status)){
                mQueryExpress.setVisibility(View.VISIBLE);
            }else{
                mQueryExpress.setVisibility(View.GONE);
            }
        }
        
        String flag = getIntent().getStringExtra("flag");
        // Any non-empty flag value shows the delivery entry section; a missing or empty flag hides
        // it.
        if(TextUtils.isEmpty(flag)){
        	mLLDelivery.setVisibility(View.GONE);
        }else{
        	mLLDelivery.setVisibility(View.VISIBLE);
        }
        mQueryExpress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ApplyDetailActivity.this,QueryExpressActivity.class);
                // The query screen receives the order id under the "id" key.
                intent.putExtra("id",mInfo.order_id);
                startActivity(intent);
            }
        });
        
    }
    
    /**
     * 录入快递单号
     */
    private void saveMaterielDelivery(){
    	// Trimming makes a whitespace-only entry count as empty, so it gets the prompt instead of
    	// a request.
    	String delivery_no = mExpressNum.getText().toString().trim();
    	if(TextUtils.isEmpty(delivery_no)){
    		toast("请输入或扫描快递单号");
    	}else{
    		// The service call takes a list of numbers; this page always sends exactly one.
    		List<String> list = new ArrayList<>();
    		list.add(delivery_no);
    		// The back key stays locked while the request runs; both callbacks unlock it first, so
    		// it is released on success and on failure alike.
    		lockBackKey();
    		SoapNetworkManager.getInstance().saveMaterielDelivery(this, mInfo.order_id, list, new NetworkCallback() {
				
				@Override
				public void onSuccess(String resultCode, BaseResponse response) {
					unlockBackKey();
					toast("快递单号录入成功");
					finish();
				}
				
				@Override
				public void onFailed(String resultCode, BaseResponse response) {
					unlockBackKey();
					toast(response.msg);
				}
			});
    	}
    	
    }
   
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch(requestCode){
            // 扫码返回
            case IntentIntegrator.REQUEST_CODE:
                // Only a successful scan is parsed; a cancelled scan leaves whatever was typed
                // untouched.
                if (resultCode == RESULT_OK) {
                    IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
                    if (result != null) {
                       // The scanned contents replace any number already typed in the field.
                       mExpressNum.setText(result.getContents());
                    }
                }
                break;
            default:
                break;
        }
    }

    private void initApplyInfo(){

    }

    @Override
    public void onBackClick() {
        // Back from the action bar pops this page through ActivityStackManager.
        ActivityStackManager.getInstance().popActivity(this);
    }

    @Override
    public void onOtherClick() {

    }

    /**
     * Read-only list of the application's cart items; each row is a reused or newly inflated
     * ApplyDetailItemView filled from mDetailList.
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
            if (convertView == null){
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_item_apply_detail,null);
            }
            ApplyDetailItemView item = (ApplyDetailItemView)convertView.findViewById(R.id.apply_detail_item);
            item.setMaterielCartInfo(mDetailList.get(position), true);
            return convertView;
        }
    }
}
