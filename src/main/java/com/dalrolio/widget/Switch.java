/*
 * A two-state toggle shown through its background, either switch_on or switch_off. A tap flips the
 * state, swaps the background and reports the new state to the listener. setChecked sets the state
 * and background without notifying anyone. Until setChecked or a tap, the layout's own background
 * stays while mChecked is false.
 */
package com.dalrolio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.dalrolio.R;

public class Switch extends View implements View.OnClickListener {

	private boolean mChecked = false;

	private OnSwitchListener mOnSwitchListener;

	public Switch(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// A Switch made in code gets no onFinishInflate, so it ignores taps unless a click
		// listener is set on it by other code.
		setOnClickListener(this);
	}

	public void setOnSwitchListener(OnSwitchListener onSwitchListener) {
		mOnSwitchListener = onSwitchListener;
	}

	public void setChecked(boolean isChecked) {
		mChecked = isChecked;
		if (isChecked) {
			setBackgroundResource(R.drawable.switch_on);
		} else {
			setBackgroundResource(R.drawable.switch_off);
		}
	}

	public boolean getCheckedStatus() {
		return mChecked;
	}

	@Override
	public void onClick(View v) {
		if (mChecked) {
			mChecked = false;
			setBackgroundResource(R.drawable.switch_off);
		} else {
			mChecked = true;
			setBackgroundResource(R.drawable.switch_on);
		}

		// The listener is called after the state and background have changed, so getCheckedStatus
		// inside the callback already returns the new value.
		if (mOnSwitchListener != null) {
			mOnSwitchListener.onSwitchCallback(mChecked);
		}
	}

	public interface OnSwitchListener {
		void onSwitchCallback(boolean isChecked);
	}
}
