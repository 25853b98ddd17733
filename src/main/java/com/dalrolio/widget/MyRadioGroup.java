/*
 * Keeps at most one RadioButton checked among all RadioButtons found under this layout when
 * inflation finishes, including ones nested in child groups. onFinishInflate walks the tree once
 * and gives each button one shared listener. When a button turns checked, that listener walks the
 * tree again to uncheck the rest, records the button's id and tells the group's own listener. Only
 * buttons present at inflation take part.
 */
package com.dalrolio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * LinearLayout that keeps one RadioButton checked among all its descendants, however deeply
 * they are nested in rows.
 */
public class MyRadioGroup extends LinearLayout {

	private int mCheckedId = View.NO_ID;
	private boolean mProtect = false;
	private OnCheckedChangeListener mOnCheckedChangeListener;

	private CompoundButton.OnCheckedChangeListener mChildListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton button, boolean isChecked) {
			// Calls with isChecked false, such as those caused by uncheckOthers, return at once.
			// mProtect stops nested calls while that walk runs.
			if (!isChecked || mProtect) {
				return;
			}
			mProtect = true;
			uncheckOthers(MyRadioGroup.this, button);
			mProtect = false;
			// The id is stored after the walk, so the listener gets the new id; a button without
			// an id reports View.NO_ID.
			mCheckedId = button.getId();
			if (mOnCheckedChangeListener != null) {
				mOnCheckedChangeListener.onCheckedChanged(MyRadioGroup.this, mCheckedId);
			}
		}
	};

	public MyRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		hookButtons(this);
	}

	private void hookButtons(ViewGroup group) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof RadioButton) {
				((RadioButton) child).setOnCheckedChangeListener(mChildListener);
			} else if (child instanceof ViewGroup) {
				hookButtons((ViewGroup) child);
			}
		}
	}

	/**
	 * Recurses the same way as hookButtons, so nested rows are reached; the checked button is
	 * skipped by identity, not by id.
	 */
	private void uncheckOthers(ViewGroup group, CompoundButton checked) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof RadioButton) {
				if (child != checked) {
					((RadioButton) child).setChecked(false);
				}
			} else if (child instanceof ViewGroup) {
				uncheckOthers((ViewGroup) child, checked);
			}
		}
	}

	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		mOnCheckedChangeListener = listener;
	}

	public interface OnCheckedChangeListener {
		void onCheckedChanged(MyRadioGroup group, int checkedId);
	}
}
