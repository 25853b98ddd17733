/*
 * Binds one PointsInfo.SinglePointInfo to three text views found in onFinishInflate: its action
 * type, the points earned and when they were earned. setSinglePointsInfo needs an inflated row.
 */
package com.dalrolio.widget.arden;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrolio.R;
import com.dalrolio.model.entity.PointsInfo;

/**
 * One points entry of a month: what earned it, how many points and when.
 */
public class SinglePointsItemView extends LinearLayout {
    private TextView mActionType;
    private TextView mEarnPoint;
    private TextView mEarnPointTime;

    public SinglePointsItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mActionType = (TextView) findViewById(R.id.action_type);
        mEarnPoint = (TextView) findViewById(R.id.earn_point);
        mEarnPointTime = (TextView) findViewById(R.id.earn_point_time);
    }

    public void setSinglePointsInfo(PointsInfo.SinglePointInfo info) {
        // The row is tagged with its entry, so code holding only this view can read the bound
        // entry back with getTag.
        setTag(info);
        mActionType.setText(info.action_type);
        mEarnPoint.setText(info.earn_point);
        mEarnPointTime.setText(info.earn_point_time);
    }
}
