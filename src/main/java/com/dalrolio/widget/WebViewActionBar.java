/*
 * A web-page action bar with back and close icons, a title and an optional function text button.
 * After inflation it binds the children, sends clicks on the three clickable children to one
 * OnBackListener by id, and starts the function button hidden with the current date as its text.
 * The setters change title text, function visibility, enabled state and text, and do nothing if
 * called before onFinishInflate has bound the views.
 */
package com.dalrolio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrolio.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class WebViewActionBar extends RelativeLayout implements
		View.OnClickListener {

	private ImageView mBackImg;
	private ImageView mCloseImg;
	private TextView mTitleTxt;
	private TextView mFunctionTxt;
	/**
	 * One listener receives all three click callbacks; each call is skipped while it is null.
	 */
	private OnBackListener mOnBackListener;

	public WebViewActionBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mBackImg = (ImageView) findViewById(R.id.back_img);
		mBackImg.setOnClickListener(this);
		mCloseImg = (ImageView) findViewById(R.id.close_img);
		mCloseImg.setOnClickListener(this);
		mTitleTxt = (TextView) findViewById(R.id.title);
		mFunctionTxt = (TextView) findViewById(R.id.function);
		mFunctionTxt.setOnClickListener(this);
		// The date is set while the button is still gone, so it shows only once setFunctionVisible
		// is called, unless setFunctionTitle replaces it first.
		mFunctionTxt.setText(getDate());
		mFunctionTxt.setVisibility(View.GONE);
	}

	/**
	 * 设置监听器
	 * 
	 * @param onBackListener
	 */
	public void setOnBackListener(OnBackListener onBackListener) {
		this.mOnBackListener = onBackListener;
	}

	/**
	 * 设置返回按钮不可见
	 */
	public void setBackImgInVisible() {
		if (mBackImg != null) {
			mBackImg.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Formats the current time with the pattern held in the date_fromat string resource; a pattern
	 * SimpleDateFormat rejects throws IllegalArgumentException during inflation.
	 */
	private String getDate() {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				getContext().getString(R.string.date_fromat));
		Date curDate = new Date(System.currentTimeMillis());
		return simpleDateFormat.format(curDate);
	}
	

	/**
	 * 设置功能按钮可见
	 */
	public void setFunctionVisible() {
		if (mFunctionTxt != null) {
			mFunctionTxt.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 设置功能按钮是否可点击
	 * @param status TRUE可以点击，反之不可点击
	 */
	public void setFunctionEnabled(boolean status) {
		// A disabled button stays visible but does not dispatch clicks, so onOtherClick is not
		// called.
		if (mFunctionTxt != null) {
			mFunctionTxt.setEnabled(status);
		}
	}

	/**
	 * 设置功能按钮不可见
	 */
	public void setFunctionGone() {
		if (mFunctionTxt != null) {
			mFunctionTxt.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置标题
	 * 
	 * @param title
	 */
	public void setTitle(String title) {
		if (mTitleTxt != null) {
			mTitleTxt.setText(title);
		}
	}

	/**
	 * 设置功能按钮的标题
	 * 
	 * @param title
	 */
	public void setFunctionTitle(String title) {
		if (mFunctionTxt != null) {
			mFunctionTxt.setText(title);
		}
	}

	/**
	 * Callbacks for the back image, the close image and the function text respectively.
	 */
	public interface OnBackListener {
		/**
		 * 返回按钮的点击回调
		 */
		public void onBackClick();

		/**
		 * 退出按钮的点击回调
		 */
		public void onCloseClick();

		/**
		 * 功能按钮的点击回调
		 */
		public void onOtherClick();
	}

	@Override
	public void onClick(View v) {
		// The title has no click listener, so only these three ids reach this switch.
		switch (v.getId()) {
		case R.id.back_img:
			if (mOnBackListener != null)
				mOnBackListener.onBackClick();
			break;
		case R.id.close_img:
			if (mOnBackListener != null)
				mOnBackListener.onCloseClick();
			break;
		case R.id.function:
			if (mOnBackListener != null)
				mOnBackListener.onOtherClick();
			break;
		}
	}
}
