/*
 * A page indicator that draws one dot per page in a row: the current page with the focus bitmap
 * and the others with the normal one. init loads both bitmaps and takes the wider as both the cell
 * width and the gap between dots. onMeasure sizes the view to fit the row and onDraw places each
 * dot along it. setSize changes the page count and asks for a new layout, and updateIndicators
 * moves the focus and redraws.
 */
package com.dalrolio.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.dalrolio.R;

public class PagePointView extends View {

	private int mInternalSpace;

	private Paint mPaint = new Paint();

	private int mTotalPage = 1;

	private int mCurrentPage = 0;

	private Bitmap mNormalPointBitmap = null;

	private Bitmap mFocusedPointBitmap = null;

	private int mBitmapWidth = 0;

	private int mBitmapHeight = 0;

	/**
	 * A view made in code gets no onFinishInflate, so its owner must call init before the view is
	 * measured or drawn.
	 */
	public PagePointView(Context context) {
		super(context);
	}

	public PagePointView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public PagePointView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public void init() {
		Drawable drawable = getResources().getDrawable(R.drawable.ic_page_point_normal);
		// The cast requires bitmap drawable resources; a vector or shape resource would throw
		// ClassCastException.
		mNormalPointBitmap = ((BitmapDrawable) drawable).getBitmap();
		int normalWidth = drawable.getMinimumWidth();
		drawable = getResources().getDrawable(R.drawable.ic_page_point_focus);
		mFocusedPointBitmap = ((BitmapDrawable) drawable).getBitmap();
		// The height is taken from the focus drawable only.
		mBitmapHeight = drawable.getMinimumHeight();
		mBitmapWidth = drawable.getMinimumWidth();

		mBitmapWidth = mBitmapWidth > normalWidth ? mBitmapWidth : normalWidth;
		mInternalSpace = mBitmapWidth;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		init();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int space = mTotalPage > 0 ? mTotalPage - 1:0;
		int desiredWidth = mTotalPage * mBitmapWidth +	mInternalSpace * space;
		int desiredHeight = mBitmapHeight;
		setMeasuredDimension(desiredWidth, desiredHeight);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		final int size = mTotalPage;
		final int currentPage = mCurrentPage;
		for (int i = 0; i < size; i++) {
			if (i == currentPage) {
				// Dot i starts at (width + gap) * i, so with 10px dots the x positions are 0, 20
				// and 40, all drawn from the top edge.
				canvas.drawBitmap(mFocusedPointBitmap, (mBitmapWidth + mInternalSpace) * i, 0, mPaint);
			} else {
				canvas.drawBitmap(mNormalPointBitmap, (mBitmapWidth + mInternalSpace) * i, 0, mPaint);
			}
		}
	}

	/**
	 * Values below 1 are ignored, so the count never drops under 1. A layout is requested only
	 * when the count actually changes.
	 */
	public void setSize(int pageSize) {
		int oldTotalPage = mTotalPage;
		if (pageSize >= 1) {
			mTotalPage = pageSize;
		}
		if (oldTotalPage != mTotalPage) {
			requestLayout();
		}
	}

	public void updateIndicators(int level) {
		// A level above the page count is ignored. A level equal to the count, or a negative one,
		// is stored, and then no dot is drawn as focused.
		if (level <= mTotalPage) {
			mCurrentPage = level;
			invalidate();
		}
	}

	/**
	 * Scales the bitmap evenly so its width equals mBitmapWidth; for example, a 20px bitmap gets a
	 * scale of 0.5 for 10px dots. When a scaled copy is made, the source is recycled and must not
	 * be used again. A null input returns null.
	 */
	private Bitmap changeBitmap(Bitmap bitmap) {
		Bitmap mapBitmap = null;
		if (bitmap != null) {
			int bitmapWidth = bitmap.getWidth();
			int bitmapHeight = bitmap.getHeight();
			if (bitmapWidth == mBitmapWidth) {
				mapBitmap = bitmap;
			} else {
				float scale = (float) mBitmapWidth / bitmapWidth;
				Matrix matrix = new Matrix();
				matrix.postScale(scale, scale);
				mapBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth, bitmapHeight, matrix, true);
				if (bitmap != null && !bitmap.isRecycled()) {
					bitmap.recycle();
				}
			}
		}
		return mapBitmap;
	}
}
