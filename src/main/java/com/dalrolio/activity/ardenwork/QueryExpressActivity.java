/*
 * Lists the delivery records of one materiel order. On creation it reads the order id from the
 * "id" extra, binds a ListView to a shared list and sends one SOAP query. A successful reply's
 * JSON array replaces the list contents and refreshes the adapter, while a failure shows the
 * server message in a toast.
 */
package com.dalrolio.activity.ardenwork;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.dalrolio.R;
import com.dalrolio.base.BaseActivity;
import com.dalrolio.base.BaseResponse;
import com.dalrolio.model.ActivityStackManager;
import com.dalrolio.model.NetworkCallback;
import com.dalrolio.model.SoapNetworkManager;
import com.dalrolio.widget.ActionBar;
import com.dalrolio.widget.arden.EmsDetailItemView;
import com.dalrolio.widget.arden.ExpressInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class QueryExpressActivity extends BaseActivity implements ActionBar.OnBackListener {

	private ActionBar mActionBar;
	private String order_id;
	
	private ListView mEmsListView;
	/**
	 * Owned by the activity and read by the adapter, so it is cleared and refilled in place rather
	 * than replaced.
	 */
	private List<ExpressInfo> mEmsList = new ArrayList<ExpressInfo>();
	private MyListAdapter myListAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		setContentView(R.layout.activity_ems_detail);
		init();
	}
	
	private void init(){		
		mActionBar = (ActionBar) findViewById(R.id.action_bar);
		mActionBar.setTitle("物料申请");
		mActionBar.setOnBackListener(this);
		
		myListAdapter = new MyListAdapter();
		order_id = getIntent().getStringExtra("id");
		
		mEmsListView = (ListView) findViewById(R.id.list_view);
		mEmsListView.setAdapter(myListAdapter);
		
		requestSoap();
	}

	private void requestSoap(){
		SoapNetworkManager.getInstance().queryMaterielDelivery(QueryExpressActivity.this, order_id, 
				new NetworkCallback() {
			@Override
			public void onSuccess(String resultCode,BaseResponse response) {
				// The TypeToken carries the element type, which Gson needs to build ExpressInfo
				// objects rather than generic maps.
				List<ExpressInfo> list = new Gson().fromJson(response.msg, new TypeToken<ArrayList<ExpressInfo>>() {}.getType());
				mEmsList.clear();
				mEmsList.addAll(list);
				myListAdapter.notifyDataSetChanged();
			}
			@Override
			public void onFailed(String resultCode, BaseResponse response) {
				// On failure the list keeps whatever it held, which is empty after the first
				// request.
				Toast.makeText(QueryExpressActivity.this, response.msg, Toast.LENGTH_SHORT).show();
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
	
	private class MyListAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return mEmsList.size();
		}

		@Override
		public Object getItem(int position) {
			return mEmsList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are reused when the ListView passes one back, and only new rows are inflated.
			// Every row, new or reused, is refilled from the current item.
			if(convertView==null){
				convertView= LayoutInflater.from(parent.getContext()).inflate(R.layout.view_item_ems_detail,null);
			}
			ExpressInfo info = mEmsList.get(position);
			EmsDetailItemView view = (EmsDetailItemView) convertView.findViewById(R.id.ems_detail_item_view);
			view.setEmsInfo(info);
			return convertView;
		}
		
	}
	
}
