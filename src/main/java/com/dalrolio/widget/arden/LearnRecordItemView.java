/*
 * Binds a RecordInfo to two text views, the exam title and its examination score, both set as they
 * come. The views are found in onFinishInflate, so setRecordInfo works only on an inflated row.
 */
package com.dalrolio.widget.arden;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrolio.R;
import com.dalrolio.model.entity.RecordInfo;

/**
 * Row of the learning record: exam title and score.
 */
public class LearnRecordItemView extends LinearLayout {

	private TextView mTitle;
	private TextView mScore;

	public LearnRecordItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mTitle = (TextView) findViewById(R.id.learn_record_title);
		mScore = (TextView) findViewById(R.id.learn_record_score);
	}

	public void setRecordInfo(RecordInfo info) {
		mTitle.setText(info.title);
		mScore.setText(info.examination_score);
	}
}
