/*
 * Read-only row that sets a summary's title and comment on two text views found in
 * onFinishInflate. setSummaryInfo must come after inflation and replaces both texts on every bind,
 * so a recycled row keeps no earlier text.
 */
package com.dalrolio.widget.arden;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrolio.R;
import com.dalrolio.model.entity.RecordSummaryInfo;

/**
 * 辅导记录汇总view (read only).
 */
public class RecordSummaryItemView extends LinearLayout {
    private TextView mTitle;
    private TextView mComment;

    public RecordSummaryItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mTitle = (TextView) findViewById(R.id.item_title);
        mComment = (TextView) findViewById(R.id.item_comment);
    }

    public void setSummaryInfo(RecordSummaryInfo info) {
        mTitle.setText(info.title);
        mComment.setText(info.comment);
    }
}
