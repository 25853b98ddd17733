package com.dalrolio.widget.arden;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrolio.R;
import com.dalrolio.model.entity.TrainInfo;

/**
 * Row of a training or monthly reading list: title and date. The row is tagged with its TrainInfo,
 * which the lists read on click.
 */
public class TrainItemView extends LinearLayout {

	private TextView mTitle;
	private TextView mDate;

	public TrainItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mTitle = (TextView) findViewById(R.id.train_title);
		mDate = (TextView) findViewById(R.id.train_date);
	}

	public void setTrainInfo(TrainInfo info) {
		setTag(info);
		mTitle.setText(info.title);
		mDate.setText(info.training_date);
	}
}
