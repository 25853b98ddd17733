/*
 * Adapter that lists SpinnerInfo entries by their value text and uses the same row for the closed
 * spinner and its drop-down. A null list counts as empty, and a row view is reused when the
 * spinner hands one back.
 */
package com.dalrolio.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalrolio.R;
import com.dalrolio.model.entity.SpinnerInfo;

import java.util.List;

/**
 * Spinner rows showing SpinnerInfo.value. The caller's list is kept, so changes to it show after
 * notifyDataSetChanged. Each row is tagged with its SpinnerInfo.
 */
public class MySpinnerAdapter extends BaseAdapter {

	private List<SpinnerInfo> mList;

	public MySpinnerAdapter(List<SpinnerInfo> list) {
		mList = list;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, so no position is ever requested from it.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The root of the inflated layout must be a TextView, because it is cast directly
			// below.
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.view_item_spinner, parent, false);
		}
		SpinnerInfo info = mList.get(position);
		((TextView) convertView).setText(info.value);
		// A selection listener can read the chosen SpinnerInfo straight from the row view.
		convertView.setTag(info);
		return convertView;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		// Drop-down rows are built exactly like the selected row.
		return getView(position, convertView, parent);
	}
}
