/*
 * Holds process-wide state shared by screens: the current customer, task and feedback records,
 * flags, parsed address data and server lists for spinners. setContext reads the address data from
 * a file on a background thread, and getAddressInfo is synchronized so that thread and other
 * callers parse it only once. The two server lists load lazily through SoapNetworkManager and are
 * filled only when a request's success callback runs. setContext must run before any of these
 * loads, because each uses the stored Context.
 */
package com.dalrolio.model;

import android.content.Context;
import android.os.Handler;

import com.dalrolio.base.BaseResponse;
import com.dalrolio.model.entity.AddressInfo;
import com.dalrolio.model.entity.CustomerInfo;
import com.dalrolio.model.entity.FeedBackClass;
import com.dalrolio.model.entity.FeedbackInfo;
import com.dalrolio.model.entity.SpinnerInfo;
import com.dalrolio.model.entity.TaskInfo;
import com.dalrolio.utils.FileUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class LocalManager 
{
	private static LocalManager sInstance;
	private Context mContext;
	
	private CustomerInfo mCustomerInfo;
	private TaskInfo mTaskInfo;
	private FeedbackInfo mFeedbackInfo;
	private AddressInfo mAddressInfo;
	private boolean mUpdateUserInfo = false;
	private boolean mEditCustomer = false;
	
	//反馈信息下拉列表
	private List<FeedBackClass> mProblemTypeInfo;
	private List<SpinnerInfo> mReasonList;
	private List<SpinnerInfo> mNameList;
	/**
	 * Never returns null; nothing in this class fills the list, so callers add to the list it
	 * returns.
	 */
	public List<SpinnerInfo> getmNameList() {
		if (null == mNameList) {
			mNameList = new ArrayList<SpinnerInfo>();
		}
		return mNameList;
	}
	
	public List<SpinnerInfo> getmReasonList() {
		if (null == mReasonList) {
			// Returns null until a request has succeeded, and each call made before then sends
			// another request.
			SoapNetworkManager.getInstance().getDictionary(mContext, "apply_reason", new NetworkCallback() {		
				@Override
				public void onSuccess(String transaction, BaseResponse response) {
					mReasonList = new Gson().fromJson(response.msg, new TypeToken<List<SpinnerInfo>>(){}.getType());
					// Puts a prompt entry at index 0, so the real reasons start at index 1.
					mReasonList.add(0, new SpinnerInfo("请选择"));
				}		
				@Override
				public void onFailed(String transaction, BaseResponse response) {		
		
				}
			});
		}
		return mReasonList;
	}	
	
	private LocalManager()
	{ 
		
	}

	public static LocalManager getInstance()
	{
		if(null == sInstance)
		{
			sInstance = new LocalManager();
		}
		return sInstance;
	}
	
	/**
	 * Loads the address data off the calling thread, then sends message 0 to the handler once it
	 * is ready.
	 */
	public void setContext(Context context,final Handler handler)
	{
		mContext = context;
		new Thread() {
			@Override
			public void run() {
				getAddressInfo();
				if (mAddressInfo != null) {
					handler.sendEmptyMessage(0);
				}

				super.run();
			}
		}.start();

	}
	
	public void setContext(Context context)
	{
		mContext = context;
		new Thread() {
			@Override
			public void run() {
				getAddressInfo();		
				super.run();
			}
		}.start();

	}
	
	public synchronized AddressInfo getAddressInfo() 
	{
		if(mAddressInfo == null){
			JSONObject json = FileUtils.getAddressData(mContext);
			mAddressInfo = new AddressInfo(json);
		}
		return mAddressInfo;
	}
	
	public List<FeedBackClass> getProblemTypeInfo() {
		if (null == mProblemTypeInfo) {
			// Same lazy pattern as the reason list but with no prompt entry; a failure leaves the
			// field null, so the next call tries again.
			SoapNetworkManager.getInstance().getFeedbackClass(mContext, new NetworkCallback() {		
				@Override
				public void onSuccess(String transaction, BaseResponse response) {
					mProblemTypeInfo = new Gson().fromJson(
							response.msg, new TypeToken<ArrayList<FeedBackClass>>(){}.getType()); //转化为ArrayList
				}		
				@Override
				public void onFailed(String transaction, BaseResponse response) {		
		
				}
			});
			
		}
		return mProblemTypeInfo;
	}
	
	public void setCustomerInfo(CustomerInfo info)
	{
		mCustomerInfo = info;
	}
	
	public CustomerInfo getCustomerInfo()
	{
		return mCustomerInfo;
	}
	
	public void clearCustomerInfo()
	{
		if(null != mCustomerInfo)
		{
			mCustomerInfo.clear();
			mCustomerInfo = null;
		}
	}
	
	public void setTaskInfo(TaskInfo info)
	{ 
		mTaskInfo = info;
	}
	
	public TaskInfo getTaskInfo()
	{
		return mTaskInfo;
	}
	public void setUpdateUserInfo(boolean isUpdate) {
		mUpdateUserInfo = isUpdate;
	}
	public boolean getUpdateUserInfo() {
		return mUpdateUserInfo;
	}

	public void setFeebackInfo(FeedbackInfo info)
	{
		mFeedbackInfo = info;
	}
	
	public FeedbackInfo getFeedbackInfo()
	{
		return mFeedbackInfo;
	}
	
	/**
	 * Unlike clearCustomerInfo, this also forgets the task and feedback; the address data, flags
	 * and fetched lists are kept.
	 */
	public void clearAllInstance()
	{
		if(null != mCustomerInfo)
		{
			mCustomerInfo.clear();
			mCustomerInfo = null;
		}
		mFeedbackInfo = null;
		mTaskInfo = null;
	}
}
