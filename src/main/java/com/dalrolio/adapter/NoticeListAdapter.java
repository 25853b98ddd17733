/*
 * Adapter that shows each NoticeInfo as a row holding its title and a date formatted by
 * DateUtil.getDate. setNoticeList only swaps the list reference, so the rows change only after
 * notifyDataSetChanged is called.
 */
package com.dalrolio.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalrolio.R;
import com.dalrolio.model.entity.NoticeInfo;
import com.dalrolio.utils.DateUtil;

import java.util.ArrayList;

/**
 * Notice rows (title and date). The list is held by reference; each row is tagged with its
 * NoticeInfo.
 */
public class NoticeListAdapter extends BaseAdapter {

	private ArrayList<NoticeInfo> mList;

	public NoticeListAdapter(ArrayList<NoticeInfo> list) {
		mList = list;
	}

	public void setNoticeList(ArrayList<NoticeInfo> list) {
		mList = list;
	}

	@Override
	public int getCount() {
		// There is no null check here, so a list must be set before the list view asks for its
		// count.
		return mList.size();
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
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.view_item_notice, parent, false);
		}
		// Both text fields are set on every call, so a reused row never keeps the previous
		// notice's text.
		NoticeInfo info = mList.get(position);
		((TextView) convertView.findViewById(R.id.notice_title)).setText(info.title);
		((TextView) convertView.findViewById(R.id.notice_date)).setText(DateUtil.getDate(info.date));
		// A row click can read the NoticeInfo back from the view's tag.
		convertView.setTag(info);
		return convertView;
	}
}
