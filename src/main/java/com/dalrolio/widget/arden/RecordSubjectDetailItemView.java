/*
 * Shows one question of a coaching record: a title, a score, a comment and a yes/no radio pair,
 * with the visible parts chosen by the question's type. setSubjectInfo fills all the texts first
 * and sets the radio pair from choice. It then shows score and comment for type "1", only the
 * radio group for "2", and only the comment for "3".
 */
package com.dalrolio.widget.arden;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dalrolio.R;
import com.dalrolio.model.entity.RecordSubjectDetailInfo;

/**
 * 辅导记录内容view
 */
public class RecordSubjectDetailItemView extends LinearLayout {
    /** 题目 */
    private TextView mTitle;
    /** type为1时得分 */
    private TextView mScore;
    /** type为1或3时点评 */
    private TextView mComment;
    /** type为2时是否标准 */
    private RadioGroup mRadiogroup;
    private RadioButton mYes;
    private RadioButton mNo;

    public RecordSubjectDetailItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        mTitle = (TextView) findViewById(R.id.title);
        mScore = (TextView) findViewById(R.id.get_score);
        mComment = (TextView) findViewById(R.id.comment);
        mRadiogroup = (RadioGroup) findViewById(R.id.radio_group);
        mYes = (RadioButton) findViewById(R.id.yes);
        mNo = (RadioButton) findViewById(R.id.no);
    }

    public void setSubjectInfo(RecordSubjectDetailInfo info) {
        mTitle.setText(info.title);
        mScore.setText(info.score);
        mComment.setText(info.comment);
        // A choice of "1" checks mYes and "2" checks mNo; any other value leaves both buttons as
        // they were.
        if ("1".equals(info.choice)) {
            mYes.setChecked(true);
        } else if ("2".equals(info.choice)) {
            mNo.setChecked(true);
        }
        // Visibility is set by type after the texts are filled. A type other than "1", "2" or "3"
        // changes no visibility.
        if ("1".equals(info.type)) {
            mScore.setText(info.score);
            mScore.setVisibility(View.VISIBLE);
            mComment.setVisibility(View.VISIBLE);
            mRadiogroup.setVisibility(View.GONE);
        } else if ("2".equals(info.type)) {
            mScore.setVisibility(View.GONE);
            mComment.setVisibility(View.GONE);
            mRadiogroup.setVisibility(View.VISIBLE);
        } else if ("3".equals(info.type)) {
            mScore.setVisibility(View.GONE);
            mComment.setVisibility(View.VISIBLE);
            mRadiogroup.setVisibility(View.GONE);
        }
    }
}
