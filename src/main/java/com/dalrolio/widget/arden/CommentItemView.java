/*
 * Shows one comment as a single line: the commenter's name, a full-width colon, then the comment
 * text. The text view is looked up in onFinishInflate, so setCommentInfo works only after
 * inflation.
 */
package com.dalrolio.widget.arden;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrolio.R;
import com.dalrolio.model.entity.CommunityDetailInfo;

/**
 * 评论view: "昵称：内容"
 */
public class CommentItemView extends LinearLayout {
    private TextView mCommentText;

    public CommentItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mCommentText = (TextView) findViewById(R.id.comment_text);
    }

    public void setCommentInfo(CommunityDetailInfo.Comment info) {
        mCommentText.setText(info.user_name + "：" + info.comment);
    }
}
