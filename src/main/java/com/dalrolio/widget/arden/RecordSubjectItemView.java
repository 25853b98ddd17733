/*
 * Shows one read-only category of a guidance record: its title, a problem and suggestion block
 * shown only for type "1", and one inflated detail row per entry of info.list. onFinishInflate
 * finds the views once, and setRecordSubjectInfo rebuilds the detail rows from scratch on every
 * bind.
 */
package com.dalrolio.widget.arden;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrolio.R;
import com.dalrolio.model.entity.RecordSubjectDetailInfo;
import com.dalrolio.model.entity.RecordSubjectInfo;

/**
 * 辅导记录题目view: the category title, its problem and suggestion (type 1), and one
 * RecordSubjectDetailItemView per answered item.
 */
public class RecordSubjectItemView extends LinearLayout {
    private TextView mTitle;
    private LinearLayout mLLSuggest;
    private TextView mProblem;
    private TextView mSuggest;
    private LinearLayout mDetailLayout;

    public RecordSubjectItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mTitle = (TextView) findViewById(R.id.item_title);
        mLLSuggest = (LinearLayout) findViewById(R.id.ll_suggest);
        mProblem = (TextView) findViewById(R.id.problem_text);
        mSuggest = (TextView) findViewById(R.id.suggest_text);
        mDetailLayout = (LinearLayout) findViewById(R.id.detail_layout);
    }

    public void setRecordSubjectInfo(RecordSubjectInfo info) {
        mTitle.setText(info.title);
        // type is compared as a string, so any other value, null included, hides the block.
        if ("1".equals(info.type)) {
            mLLSuggest.setVisibility(View.VISIBLE);
            // A null problem shows just its label: "问题：" instead of "问题：null", which plain
            // concatenation would give.
            mProblem.setText("问题：" + (info.problem == null ? "" : info.problem));
            mSuggest.setText("建议辅导：" + (info.suggest == null ? "" : info.suggest));
        } else {
            mLLSuggest.setVisibility(View.GONE);
        }
        // Rows are recycled, so the item views are rebuilt on every bind.
        mDetailLayout.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (RecordSubjectDetailInfo detail : info.list) {
            // attachToRoot false gives the row layout params from mDetailLayout without adding it,
            // so the addView below adds each row exactly once.
            RecordSubjectDetailItemView item = (RecordSubjectDetailItemView) inflater.inflate(
                    R.layout.view_item_record_subject_detail, mDetailLayout, false);
            item.setSubjectInfo(detail);
            mDetailLayout.addView(item);
        }
    }
}
