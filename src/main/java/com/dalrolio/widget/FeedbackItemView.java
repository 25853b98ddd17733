/*
 * A list row showing one FeedbackInfo: its submit time, problem description, a status icon and a
 * divider that can be hidden. The children are found when inflation ends, so setFeedbackInfo and
 * setDividerVisible need an inflated view.
 */
package com.dalrolio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrolio.R;
import com.dalrolio.model.entity.FeedbackInfo;

public class FeedbackItemView extends RelativeLayout {
	private ImageView mStatusImg;

	private TextView mDateTxt;

	private TextView mContentTxt;

	private View mDivider;

	public FeedbackItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mStatusImg = (ImageView) findViewById(R.id.status);
		mDateTxt = (TextView) findViewById(R.id.date);
		mContentTxt = (TextView) findViewById(R.id.content);
		mDivider = findViewById(R.id.divider);
	}

	public void setFeedbackInfo(FeedbackInfo info) {
		mDateTxt.setText(info.submitTime);
		mContentTxt.setText(info.problemDescribe);
		// Only a processState of "1" shows the complete icon; any other value shows the
		// uncompleted one. A null processState throws here, because equals is called on it.
		if (info.processState.equals("1")) {
			mStatusImg.setImageResource(R.drawable.task_complete);
		} else {
			mStatusImg.setImageResource(R.drawable.task_uncomplete);
		}
		// The info is stored as the view's tag, so code that holds the row can read it back with
		// getTag.
		setTag(info);
	}

	public void setDividerVisible(boolean flag) {
		if (flag) {
			mDivider.setVisibility(View.VISIBLE);
		} else {
			mDivider.setVisibility(View.GONE);
		}
	}

}
