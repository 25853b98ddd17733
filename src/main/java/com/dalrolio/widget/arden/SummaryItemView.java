/*
 * Shows a summary question with one comment input and returns the typed text, trimmed, with the
 * bound item's two ids in a SubjectDetailBack. setSummaryInfo must run before getDetailBack, since
 * the ids come from the bound item.
 */
package com.dalrolio.widget.arden;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrolio.R;
import com.dalrolio.model.entity.SubjectDetailBack;
import com.dalrolio.model.entity.SubjectDetailInfo;

/**
 * 辅导汇总view: a title and a comment input.
 */
public class SummaryItemView extends LinearLayout {
    private TextView mTitle;
    private EditText mComment;
    private SubjectDetailInfo mInfo;

    public SummaryItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mTitle = (TextView) findViewById(R.id.item_title);
        mComment = (EditText) findViewById(R.id.comment);
    }

    public void setSummaryInfo(SubjectDetailInfo info) {
        // A rebind to the same item keeps what was typed.
        if (info == mInfo) {
            return;
        }
        mInfo = info;
        mTitle.setText(info.title);
        mComment.setText("");
    }

    public SubjectDetailBack getDetailBack() {
        SubjectDetailBack back = new SubjectDetailBack();
        back.gcs_id = mInfo.gcs_id;
        back.gcd_id = mInfo.gcd_id;
        back.comment = mComment.getText().toString().trim();
        return back;
    }
}
