/*
 * Stand-in for com.youth.banner.Banner, the image carousel widget of the third-party "banner"
 * library (youth5201314/banner 1.x), which no package registry serves. Only the members the app
 * calls: a ViewPager of ImageViews filled through OnLoadImageListener, autoplay every delayTime
 * ms, and click positions starting at 1. No indicator is drawn (the app asks for style 0, none).
 */
package com.youth.banner;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public class Banner extends FrameLayout {

	private final ViewPager mPager;
	private final List<ImageView> mPages = new ArrayList<ImageView>();
	private boolean mAutoPlay;
	private int mDelayTime = 2000;
	private boolean mAttached;
	private OnBannerClickListener mClickListener;
	private final Handler mHandler = new Handler();

	private final Runnable mNextPage = new Runnable() {
		@Override
		public void run() {
			if (mPages.size() > 1) {
				mPager.setCurrentItem((mPager.getCurrentItem() + 1) % mPages.size());
			}
			mHandler.postDelayed(this, mDelayTime);
		}
	};

	public Banner(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPager = new ViewPager(context);
		addView(mPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** Indicator style; only 0 (no indicator) is supported. */
	public void setBannerStyle(int style) {
	}

	/** Indicator position; without an indicator there is nothing to place. */
	public void setIndicatorGravity(int gravity) {
	}

	public void isAutoPlay(boolean autoPlay) {
		mAutoPlay = autoPlay;
		restartAutoPlay();
	}

	public void setDelayTime(int delayTime) {
		mDelayTime = delayTime;
		restartAutoPlay();
	}

	/** One page per image; each ImageView is handed to the listener with its image. */
	public void setImages(List<?> images, OnLoadImageListener listener) {
		mPages.clear();
		for (int i = 0; i < images.size(); i++) {
			ImageView view = new ImageView(getContext());
			view.setScaleType(ImageView.ScaleType.CENTER_CROP);
			final int position = i + 1;
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mClickListener != null) {
						mClickListener.OnBannerClick(v, position);
					}
				}
			});
			if (listener != null) {
				listener.OnLoadImage(view, images.get(i));
			}
			mPages.add(view);
		}
		mPager.setAdapter(new PagesAdapter());
		restartAutoPlay();
	}

	public void setOnBannerClickListener(OnBannerClickListener listener) {
		mClickListener = listener;
	}

	private void restartAutoPlay() {
		mHandler.removeCallbacks(mNextPage);
		if (mAutoPlay && mAttached) {
			mHandler.postDelayed(mNextPage, mDelayTime);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		mAttached = true;
		restartAutoPlay();
	}

	@Override
	protected void onDetachedFromWindow() {
		mAttached = false;
		mHandler.removeCallbacks(mNextPage);
		super.onDetachedFromWindow();
	}

	private class PagesAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mPages.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = mPages.get(position);
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}

	public interface OnLoadImageListener {
		void OnLoadImage(ImageView view, Object url);
	}

	public interface OnBannerClickListener {
		void OnBannerClick(View view, int position);
	}
}
