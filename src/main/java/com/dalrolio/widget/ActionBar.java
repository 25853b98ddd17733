/*
 * A title bar inflated from a layout holding a back image, a title text and a function text. When
 * inflation ends it finds those children, sends their clicks to itself and passes them on to one
 * OnBackListener. The function text starts hidden and holds the current date until
 * setFunctionVisible shows it or setFunctionTitle replaces it. Each setter checks for a null
 * child, so a call made before inflation has found the children does nothing.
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

public class ActionBar extends RelativeLayout implements View.OnClickListener {

	private ImageView mBackImg;

	private TextView mTitleTxt;

	private TextView mFunctionTxt;

	private OnBackListener mOnBackListener;

	public ActionBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The layout must contain children with ids back_img, title and function, because the
		// first and third are used straight away.
		mBackImg = (ImageView) findViewById(R.id.back_img);
		mBackImg.setOnClickListener(this);
		mTitleTxt = (TextView) findViewById(R.id.title);
		mFunctionTxt = (TextView) findViewById(R.id.function);
		mFunctionTxt.setOnClickListener(this);
		// The date is formatted once, at inflation, so the text shows that moment's date even if
		// it is made visible later.
		mFunctionTxt.setText(getDate());
		mFunctionTxt.setVisibility(View.GONE);
	}

	public void setOnBackListener(OnBackListener listener) {
		mOnBackListener = listener;
	}

    public void setBackImgInVisible(){
        if(mBackImg != null ){
            mBackImg.setVisibility(View.GONE);
        }
    }
	private String getDate() {
		// The pattern comes from the date_fromat string resource, and SimpleDateFormat applies the
		// default locale.
		SimpleDateFormat dateFormat = new SimpleDateFormat(getContext().getString(R.string.date_fromat));
		Date date = new Date(System.currentTimeMillis());
		return dateFormat.format(date);
	}

	public void setFunctionVisible() {
		if (mFunctionTxt != null) {
			mFunctionTxt.setVisibility(View.VISIBLE);
		}
	}

    public void setFunctionEnabled(boolean isEnabled) {
        if (mFunctionTxt != null) {
            mFunctionTxt.setEnabled(isEnabled);
        }
    }

	public void setFunctionGone() {
		if (mFunctionTxt != null) {
			mFunctionTxt.setVisibility(View.GONE);
		}
	}

	public void setTitle(String title) {
		if (mTitleTxt != null) {
			mTitleTxt.setText(title);
		}
	}

	public void setFunctionTitle(String funtion){
		if (mFunctionTxt != null) {
			mFunctionTxt.setText(funtion);
		}
	}

	@Override
	public void onClick(View v) {
		// Both clicks go to the same listener: the back image calls onBackClick and the function
		// text calls onOtherClick. With no listener set, both clicks are ignored.
		switch (v.getId()) {
		case R.id.back_img:
			if (mOnBackListener != null) {
				mOnBackListener.onBackClick();
			}
			break;
		case R.id.function:
			if (mOnBackListener!=null) {
				mOnBackListener.onOtherClick();
			}
			break;
		}
	}

	/**
	 * The callback for the bar's two clickable parts. Both methods must be implemented, even when
	 * the function text stays hidden.
	 */
	public interface OnBackListener {
		void onBackClick();
		void onOtherClick();
	}

}
