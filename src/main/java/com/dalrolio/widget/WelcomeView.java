/*
 * A first-launch guide overlay made of a ViewPager of guide pages, a page-dot indicator and a skip
 * button. setViewList supplies the pages and sets the dot count; each page change updates the dots
 * and shows the skip button only on the page at index 1. Pressing skip hides the overlay, records
 * through SharePreferenceUtils that the welcome was shown, notifies the optional listener and then
 * calls handleGuide on the host activity. Every constructor casts its context to FirstActivity, so
 * the view can only be created within that activity.
 */
package com.dalrolio.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.dalrolio.R;
import com.dalrolio.activity.FirstActivity;
import com.dalrolio.adapter.ViewPagerAdapter;
import com.dalrolio.utils.SharePreferenceUtils;

import java.util.ArrayList;

public class WelcomeView extends RelativeLayout implements
		View.OnClickListener {

	private PagePointView mPagePointView;
	private ViewPager mViewPager;
	private Button mSkip;
	private WelcomeViewGoneListenr mListener;
	private FirstActivity mActivity;

	public WelcomeView(Context context) {
		super(context);
		mActivity = (FirstActivity) context;
	}

	public WelcomeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mActivity = (FirstActivity) context;
	}

	public WelcomeView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mActivity = (FirstActivity) context;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mPagePointView = (PagePointView) findViewById(R.id.pagePoint);
		mViewPager = (ViewPager) findViewById(R.id.view_pager);
		mSkip = (Button) findViewById(R.id.btn_skip);
		mSkip.setOnClickListener(this);
		mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				mPagePointView.updateIndicators(position);
				// Only index 1 shows skip; with three pages, swiping on to index 2 hides it again.
				// Index 0 keeps whatever visibility the layout gives the button, since this runs
				// only when the page changes.
				if (position == 1) {
					mSkip.setVisibility(View.VISIBLE);
				} else {
					mSkip.setVisibility(View.GONE);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	/**
	 * 设置指引的view列表
	 * 
	 * @param viewsList
	 * @param listenr
	 */
	public void setViewList(ArrayList<View> viewsList,
			WelcomeViewGoneListenr listenr) {
		// Must run after inflation, because the pager and indicator are bound in onFinishInflate;
		// the dot count is set from the same list the adapter receives.
		mViewPager.setAdapter(new ViewPagerAdapter(viewsList));
		mPagePointView.setSize(viewsList.size());
		mListener = listenr;
	}

	@Override
	public void onClick(View v) {
		// Skip is the only view wired to this handler, so any click here dismisses the guide.
		setVisibility(View.GONE);
		SharePreferenceUtils.setWelcomeShow(getContext());
		if (mListener != null) {
			mListener.welcomeViewGone();
		}
		mActivity.handleGuide();
	}

	public interface WelcomeViewGoneListenr {
		/**
		 * 当设置指引页面退出事调用
		 */
		public void welcomeViewGone();
	}
}
