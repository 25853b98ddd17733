/*
 * A three-tab header bar: after inflation it binds its left, middle and right text children and
 * reports their clicks to one listener as a position constant. Callers can retitle tabs, hide the
 * middle tab or mark one tab selected. The text fields stay null until onFinishInflate runs, so
 * the title and visibility setters skip their work before then. setTabStyle uses the fields
 * without a check and must only be called after inflation.
 */
package com.dalrolio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrolio.R;

public class TabView extends LinearLayout implements View.OnClickListener {
	
	private TextView mLeftTxt;
	private TextView mMiddleTxt;
	private TextView mRightTxt;
	/**
	 * Single receiver for tab clicks; while it is null, clicks are ignored.
	 */
	private OnTabClickListener mOnTabClickListener;
	/**
	 * 最左边的tab.
	 */
	public static final int LEFT_TAB = 0;
	/**
	 * 中间的tab
	 */
	public static final int MIDDLE_TAB = 1;
	/**
	 * 最右边的tab
	 */
	public static final int RIGHT_TAB = 2;

	public TabView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mLeftTxt = (TextView) findViewById(R.id.left_title);
		mLeftTxt.setOnClickListener(this);
		mMiddleTxt = (TextView) findViewById(R.id.middle_title);
		mMiddleTxt.setOnClickListener(this);
		mRightTxt = (TextView) findViewById(R.id.right_title);
		mRightTxt.setOnClickListener(this);
	}

	public void setOnTabClickListener(OnTabClickListener onTabClickListener) {
		this.mOnTabClickListener = onTabClickListener;
	}
	
	/**
	 * 设置中间的tab不可见
	 */
	public void setMiddleTabInvisible() {
		// Guards against calls made before inflation has bound the middle tab.
		if (mMiddleTxt != null) {
			mMiddleTxt.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置左边tab的标题
	 * 
	 * @param title
	 */
	public void setLeftTabTitle(String title) {
		if (mLeftTxt != null) {
			mLeftTxt.setText(title);
		}
	}

	/**
	 * 设置中间tab的标题
	 * 
	 * @param title
	 */
	public void setMiddleTabTitle(String title) {
		if (mMiddleTxt != null) {
			mMiddleTxt.setText(title);
		}
	}

	/**
	 * 
	 * 设置右边tab的标题
	 * 
	 * @param title
	 */
	public void setRightTabTitle(String title) {
		if (mRightTxt != null) {
			mRightTxt.setText(title);
		}
	}
	
	/**
	 * 设置当前tab的选中状态的背景图片
	 */
	public void setTabStyle(int position) {
		getResources();
		// Exactly one tab ends up selected, so a selected-state background shows only on that tab;
		// a position outside 0 to 2 leaves all three states as they were.
		switch (position) {
		case LEFT_TAB:
			mLeftTxt.setSelected(true);
			mMiddleTxt.setSelected(false);
			mRightTxt.setSelected(false);
			break;
		case MIDDLE_TAB:
			mLeftTxt.setSelected(false);
			mMiddleTxt.setSelected(true);
			mRightTxt.setSelected(false);
			break;
		case RIGHT_TAB:
			mLeftTxt.setSelected(false);
			mMiddleTxt.setSelected(false);
			mRightTxt.setSelected(true);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		if (mOnTabClickListener != null) {
			// Maps the clicked child's id back to its position constant, e.g. a tap on the middle
			// title reports MIDDLE_TAB (1); a click from a view with none of the three ids is
			// dropped.
			switch(v.getId()) {
			case R.id.left_title:
				mOnTabClickListener.onTabClick(LEFT_TAB);
				break;
			case R.id.middle_title:
				mOnTabClickListener.onTabClick(MIDDLE_TAB);
				break;
			case R.id.right_title:
				mOnTabClickListener.onTabClick(RIGHT_TAB);
				break;
			}
		}
	
	}

	/**
	 * Positions passed to onTabClick use the same constants that setTabStyle accepts, so one value
	 * can drive both.
	 */
	public interface OnTabClickListener {
		/**
		 * 
		 * @param position 取值是LEFT_TAB,MIDDLE_TAB或者RIGHT_TAB
		 */
		public void onTabClick(int position);
	}
}
