/*
 * Shows one tracking entry as a single line, time then content separated by spaces. The TextView
 * is looked up in onFinishInflate, which must run before setEmsInfo.
 */
package com.dalrolio.widget.arden;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrolio.R;

public class EmsDetailItemView extends LinearLayout{
	private TextView mDetailInfo;
	private ExpressInfo mEmsInfo;
	private EmsDetailItemView mView;
	public EmsDetailItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mDetailInfo=(TextView)findViewById(R.id.detail_info);
	}
	public void setEmsInfo(ExpressInfo info){
		mEmsInfo=info;
		mDetailInfo.setText(info.time+"        "+info.content);
	}

	

}
