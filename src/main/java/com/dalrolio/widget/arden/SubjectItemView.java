/*
 * Binds one guidance question to the inputs its type calls for and reads them back as an answer.
 * setSubjectInfo clears and shows or hides the inputs only when a different item arrives, so
 * answers typed into a row survive a rebind of that same item. getDetailBack copies the bound
 * item's two ids and whichever inputs the type uses into a new SubjectDetailBack, so
 * setSubjectInfo must run first.
 */
package com.dalrolio.widget.arden;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dalrolio.R;
import com.dalrolio.model.entity.SubjectDetailBack;
import com.dalrolio.model.entity.SubjectDetailInfo;

/**
 * 辅导题目view. type 1: score and comment, 2: yes or no, 3: comment only.
 */
public class SubjectItemView extends LinearLayout {
    private TextView mTitle;
    private EditText mScore;
    private EditText mComment;
    private RadioGroup mRadioGroup;
    private SubjectDetailInfo mInfo;

    public SubjectItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mTitle = (TextView) findViewById(R.id.item_title);
        mScore = (EditText) findViewById(R.id.score);
        mComment = (EditText) findViewById(R.id.comment);
        mRadioGroup = (RadioGroup) findViewById(R.id.radio_group);
    }

    public void setSubjectInfo(SubjectDetailInfo info) {
        // A rebind to the same item keeps what was typed; another item starts blank.
        if (info == mInfo) {
            return;
        }
        mInfo = info;
        mTitle.setText(info.title);
        mScore.setText("");
        mComment.setText("");
        // All inputs are cleared, visible or not, so a hidden input carries no text or choice from
        // the item bound before.
        mRadioGroup.clearCheck();
        mScore.setVisibility("1".equals(info.type) ? View.VISIBLE : View.GONE);
        // An unknown or null type hides all three inputs, and getDetailBack then returns only the
        // ids.
        mComment.setVisibility("1".equals(info.type) || "3".equals(info.type) ? View.VISIBLE : View.GONE);
        mRadioGroup.setVisibility("2".equals(info.type) ? View.VISIBLE : View.GONE);
    }

    /**
     * The answer of this item: score and comment for type 1, choice ("1" yes, "2" no, null if none)
     * for type 2, comment for type 3.
     */
    public SubjectDetailBack getDetailBack() {
        SubjectDetailBack back = new SubjectDetailBack();
        back.gcs_id = mInfo.gcs_id;
        back.gcd_id = mInfo.gcd_id;
        if ("1".equals(mInfo.type)) {
            // Trimmed, so an input of only spaces comes back as an empty string, not null.
            back.score = mScore.getText().toString().trim();
            back.comment = mComment.getText().toString().trim();
        } else if ("2".equals(mInfo.type)) {
            // With nothing checked this is -1, which matches neither id, so choice stays unset.
            int checked = mRadioGroup.getCheckedRadioButtonId();
            if (checked == R.id.yes) {
                back.choice = "1";
            } else if (checked == R.id.no) {
                back.choice = "2";
            }
        } else if ("3".equals(mInfo.type)) {
            back.comment = mComment.getText().toString().trim();
        }
        return back;
    }
}
