/*
 * A bottom bar of up to four NavigationBarItem children (home page, message, workbench, myself)
 * that behaves like a radio group. After inflation it removes the items whose number is missing
 * from the logged-in user's menu list, then listens for clicks on the items that remain. A click
 * is turned into the item's current child index. setChecked checks that item, unchecks the rest,
 * remembers its view id and reports that id to the listener. Both constructors cast the context to
 * Activity, so any other context throws.
 */
package com.dalrolio.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.dalrolio.R;
import com.dalrolio.model.UserManager;

import java.util.ArrayList;

public class NavigationBar extends LinearLayout implements View.OnClickListener {

	private int mCheckedId;

	private OnCheckedChangeListener mOnCheckedChangeListener;

	private NavigationBarItem mHomePage;

	private NavigationBarItem mMessage;

	private NavigationBarItem mWorkbench;

	private NavigationBarItem mMyself;

	private Activity activity;

	public NavigationBar(Context context) {
		super(context);
		this.activity = (Activity) context;
	}

	public NavigationBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.activity = (Activity) context;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mHomePage = (NavigationBarItem) findViewById(R.id.item_home_page);
		mMessage = (NavigationBarItem) findViewById(R.id.item_message);
		mWorkbench = (NavigationBarItem) findViewById(R.id.item_workbench);
		mMyself = (NavigationBarItem) findViewById(R.id.item_myself);
		// initMenu must run before initData, so that the listener loop casts and wires only the
		// items still present.
		initMenu();
		initData();
	}

	public void initMenu() {
		ArrayList<Integer> menus = UserManager.getInstance().getLoginUser().menuList;
		int size = getChildCount();
		// Counts down from the child count, and each number i stands for removeMenu's case i. For
		// example, menus [1, 3] removes myself (4) and message (2), leaving home page and
		// workbench. An empty menu list removes nothing, because the check runs inside the loop
		// over menus.
		for (int i = size; i > 0; i--) {
			for (int j = 0; j < menus.size(); j++) {
				if (menus.indexOf(i) == -1) {
					removeMenu(i);
				}
			}
		}
	}

	/**
	 * The numbers map 1 to home page, 2 to message, 3 to workbench and 4 to myself; any other
	 * value is ignored.
	 */
	private void removeMenu(int idx) {
		switch (idx) {
		case 1:
			removeView(mHomePage);
			break;
		case 2:
			removeView(mMessage);
			break;
		case 3:
			removeView(mWorkbench);
			break;
		case 4:
			removeView(mMyself);
			break;
		default:
			break;
		}

	}

	/**
	 * These visibility setters hide an item without removing it, so it keeps its child index for
	 * onClick and setChecked.
	 */
	public void setHomePageVisual(boolean flag) {
		mHomePage.setVisibility(flag ? View.VISIBLE : View.GONE);
	}

	public void setMessageVisual(boolean flag) {
		mMessage.setVisibility(flag ? View.VISIBLE : View.GONE);
	}

	public void setWorkbenchVisual(boolean flag) {
		mWorkbench.setVisibility(flag ? View.VISIBLE : View.GONE);
	}

	public void setMyselfVisual(boolean flag) {
		mMyself.setVisibility(flag ? View.VISIBLE : View.GONE);
	}

	private void initData() {
		int size = getChildCount();
		for (int i = 0; i < size; i++) {
			NavigationBarItem item = (NavigationBarItem) getChildAt(i);
			item.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View view) {
		int size = getChildCount();
		for (int i = 0; i < size; i++) {
			// Matching is by view id against the current children. With message removed, for
			// example, tapping workbench gives index 1.
			if (getChildAt(i).getId() == view.getId()) {
				setChecked(i);
			}
		}
	}

	/**
	 * checkedId is a child index, while the listener receives a view id. For an index out of
	 * range, every item is unchecked, mCheckedId keeps its old value and the listener is still
	 * called.
	 */
	public void setChecked(int checkedId) {
		int size = getChildCount();
		for (int i = 0; i < size; i++) {
			NavigationBarItem item = (NavigationBarItem) getChildAt(i);
			if (i == checkedId) {
				item.setChecked(true);
				mCheckedId = item.getId();
			} else {
				item.setChecked(false);
			}
		}

		if (mOnCheckedChangeListener != null) {
			mOnCheckedChangeListener.onCheckedChanged(this, mCheckedId);
		}
	}

	public void setMessageCornerText(int unreadCount) {
		// Index 1 holds the message item only while the home page item is still a child.
		NavigationBarItem messageButton = (NavigationBarItem) getChildAt(1);
	}

	public void setOnCheckedChangeListener(OnCheckedChangeListener onCheckedChangeListener) {
		mOnCheckedChangeListener = onCheckedChangeListener;
	}

	public interface OnCheckedChangeListener {
		void onCheckedChanged(NavigationBar group, int checkedId);
	}

}
