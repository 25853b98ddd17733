package com.dalrolio.widget.arden;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.dalrolio.R;
import com.dalrolio.model.entity.SpinnerInfo;

/**
 * One guidance type as a checkbox. A tap by the user reports the new state and the type's id;
 * binding never reports, so a recycled row cannot drop a ticked id from the caller's list.
 */
public class TypeItemView extends LinearLayout {

	private CheckBox mCheckBox;
	private SpinnerInfo mInfo;
	private OnSelectListener mListener;

	public TypeItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mCheckBox = (CheckBox) findViewById(R.id.type_checkbox);
		mCheckBox.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mListener.onSelect(mCheckBox.isChecked(), mInfo.id);
			}
		});
	}

	public void setCheckBoxInfo(SpinnerInfo info) {
		// The same item bound again keeps its tick; another item starts unticked.
		if (mInfo != info) {
			mCheckBox.setChecked(false);
		}
		mInfo = info;
		setTag(info);
		mCheckBox.setText(info.value);
	}

	public void setOnSelectListener(OnSelectListener listener) {
		mListener = listener;
	}

	public interface OnSelectListener {
		void onSelect(boolean isSelect, String id);
	}
}
