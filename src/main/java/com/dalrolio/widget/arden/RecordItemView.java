/*
 * Shows one coaching record row with its date, counter name, baname and feedback mark, and opens
 * CounterCoachBAActivity for that record when tapped. setRecordInfo stores the record and fills
 * the labels. The click handler reads the stored record's g_id, so a tap before any record is
 * bound does nothing.
 */
package com.dalrolio.widget.arden;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrolio.R;
import com.dalrolio.activity.ardenwork.CounterCoachBAActivity;
import com.dalrolio.model.entity.GuidanceRecordInfo;

/**
 * 辅导记录查询view
 */
public class RecordItemView extends LinearLayout {
    /** 辅导记录view */
    private RecordItemView mRecordItem;
    /** 反馈标记 */
    private TextView mFeedbackFlag;
    /** 日期 */
    private TextView mDate;
    /** 柜台名称 */
    private TextView mCounterName;
    /** ba姓名 */
    private TextView mBaName;
    private GuidanceRecordInfo mInfo;
    
    public RecordItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {            
        super.onFinishInflate();
        
        // findViewById also matches this view itself, so record_item may be this view or a
        // descendant of the same type.
        mRecordItem = (RecordItemView) findViewById(R.id.record_item);
        mDate = (TextView) findViewById(R.id.guidance_date);
        mCounterName = (TextView) findViewById(R.id.countername);
        mBaName = (TextView) findViewById(R.id.baname);
        mFeedbackFlag = (TextView) findViewById(R.id.feedback_flag);
        mRecordItem.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if (mInfo != null) {
                    Intent intent = new Intent(getContext(), CounterCoachBAActivity.class);
                    // The activity receives the record's g_id under the extra key "g_id" and is
                    // started from this view's context.
                    intent.putExtra("g_id", mInfo.g_id);
                    getContext().startActivity(intent);
                }
            }
        });
    }
    
    public void setRecordInfo(GuidanceRecordInfo info) {
        mInfo = info;
        mDate.setText(info.guidance_date);
        mCounterName.setText(info.countername);
        mBaName.setText(info.baname);
        mFeedbackFlag.setText(info.feedback_flag);
    }

}
