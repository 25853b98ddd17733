/*
 * A list row for one apply record showing its id, creation date, check status and counter name. A
 * click on the apply_item child opens ApplyDetailActivity with the bound record under the extra
 * key "info". The intent also carries a "flag" extra once setFlag has been called, and setFlag
 * switches the row to show the counter name instead of the status.
 */
package com.dalrolio.widget.arden;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrolio.R;
import com.dalrolio.activity.ardenwork.ApplyDetailActivity;
import com.dalrolio.model.entity.MyApplyInfo;

public class ApplyItemView extends LinearLayout {

	/**
	 * Found by id inside this view; its click listener opens the detail screen.
	 */
	private ApplyItemView mApplyItem;
	private TextView mApplyId;
	private TextView mDate;
	private TextView mCounterName;
	private TextView mStatus;
	private MyApplyInfo mInfo;
	/**
	 * Stays null until setFlag sets it to "1"; while it is null or empty, no "flag" extra is
	 * added.
	 */
	private String flag = null;

	public ApplyItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mApplyItem = (ApplyItemView) findViewById(R.id.apply_item);
		mApplyId = (TextView) findViewById(R.id.apply_id);
		mDate = (TextView) findViewById(R.id.create_date);
		mStatus = (TextView) findViewById(R.id.status);
		mCounterName = (TextView) findViewById(R.id.counter_name);

		mApplyItem.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clicks before setApplyInfo has bound a record do nothing.
				if (mInfo != null) {
					Intent intent = new Intent(getContext(),
							ApplyDetailActivity.class);
					intent.putExtra("info", mInfo);
					if(!TextUtils.isEmpty(flag)){
						intent.putExtra("flag", flag);
					}
					intent.putExtra("info", mInfo);
					getContext().startActivity(intent);
				}
			}
		});

	}

	public void setFlag(){
		flag = "1";
		mCounterName.setVisibility(View.VISIBLE);
		mStatus.setVisibility(View.GONE);
	}
	
	public void setApplyInfo(MyApplyInfo info) {
		this.mInfo = info;
		mApplyId.setText(info.order_id);
		mDate.setText(info.create_date);
		mStatus.setText(info.check_status);
		// Status and counter name are both filled in every time; setFlag only decides which one is
		// visible.
		mCounterName.setText(info.countername);
	}
}
