/*
 * A single checkbox row for one answer option, reused for three answer types. Each setter stores
 * the row position, tags the view with the info object and resets the box to unchecked. Checkbox
 * changes are reported as a checked flag plus that stored position.
 */
package com.dalrolio.widget.arden;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.dalrolio.R;
import com.dalrolio.model.entity.AnswerInfo;
import com.dalrolio.model.entity.FeedbackAnswerInfo;
import com.dalrolio.model.entity.PerviewAnswerInfo;

public class AnswerItemView extends LinearLayout{

	private CheckBox mAnswer;
	private OnCheckChangeListener mListener;
	/**
	 * Index reported with every check change; it is set by whichever setter ran last.
	 */
	private int position;
	
	public AnswerItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mAnswer = (CheckBox) findViewById(R.id.answer_checkbox);
		mAnswer.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Fires for programmatic changes too, so the setChecked(false) in each setter
				// reports a checked row being cleared, and because position is assigned first,
				// that report carries the new position. A listener must be set before any change
				// happens.
				mListener.onCheckChange(isChecked, position);
			}
		});
	}
	
	public void setOnCheckChangeListener(OnCheckChangeListener listener) {
		mListener = listener;
	}
	
	public void setAnswerInfo(AnswerInfo info, int position) {
		this.position = position;
		// The tag holds the bound info object so code holding only the view can recover it.
		this.setTag(info);
		mAnswer.setText(info.answer_name);
		mAnswer.setChecked(false);
	}
	
	public void setFeedbackAnswerInfo(FeedbackAnswerInfo info, int position) {
		this.position = position;
		this.setTag(info);
		mAnswer.setText(info.feedback_answer_name);
		mAnswer.setChecked(false);
	}
	
	public void setPreviewAnswerInfo(PerviewAnswerInfo info, int position) {
		this.position = position;
		this.setTag(info);
		mAnswer.setText(info.preview_answer_name);
		mAnswer.setChecked(false);
	}
	
	public interface OnCheckChangeListener{
		public void onCheckChange(boolean isChecked,int position);
	}
}
