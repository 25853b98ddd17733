/*
 * A text view that opens a date picker set to today when tapped, then replaces its own text with
 * the picked date in DateUtil's format. The picker is built and shown only when the context is an
 * Activity; in any other context, taps do nothing. setIsDateChooseEnable turns tapping on or off
 * by swapping the click listener and the clickable flag together.
 */
package com.dalrolio.widget;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.dalrolio.utils.DateUtil;

import java.util.GregorianCalendar;

public class DateTextView extends TextView implements View.OnClickListener, DatePickerDialog.OnDateSetListener {

	public boolean canUpdate = false;

	private DatePickerDialog datePickerDialog;

	public DateTextView(Context context) {
		super(context);
	}

	public DateTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DateTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		setOnClickListener(this);

		if (getContext() instanceof Activity) {
			// The dialog is built once and then reused by onClick, so it reopens at the date last
			// picked rather than at today.
			datePickerDialog = new DatePickerDialog(getContext(), this, DateUtil.getYear(), DateUtil.getSystemMonth(),
					DateUtil.getCurrentMonthDay());
		}
	}

	public void setIsDateChooseEnable(boolean isEnable) {
		if (isEnable) {
			setClickable(true);
			setOnClickListener(this);
		} else {
			setOnClickListener(null);
			setClickable(false);
		}
	}

	@Override
	public void onClick(View v) {
		if (getContext() instanceof Activity) {
			// A view made in code has had no onFinishInflate, so its dialog is built here.
			if (datePickerDialog == null) {
				datePickerDialog = new DatePickerDialog(getContext(), this, DateUtil.getYear(), DateUtil.getSystemMonth(),
						DateUtil.getCurrentMonthDay());
			}
			datePickerDialog.show();
		}
	}

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		// DatePicker gives a 0-based month and GregorianCalendar takes one, so the value passes
		// through unchanged. For example, picking 5 March arrives as monthOfYear 2 and is
		// formatted as March.
		setText(DateUtil.getDateFormat().format(new GregorianCalendar(year, monthOfYear, dayOfMonth).getTime()));
	}

}
