/*
 * Shows one month's points as a title with the month and a collapsible detail section holding a
 * list of single point entries, each drawn by SinglePointsItemView. Tapping the title toggles the
 * detail section. setPointsInfo keeps the month object as this view's tag, points the adapter's
 * list at the month's detail list and refreshes, so the adapter reads that list directly from then
 * on.
 */
package com.dalrolio.widget.arden;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrolio.R;
import com.dalrolio.model.entity.PointsInfo;
import com.dalrolio.widget.MyListView;

import java.util.ArrayList;

/**
 * 每月积分view
 */
public class PointsItemView extends LinearLayout {
    private TextView mTitle;
    private MyListView mSingleListView;
    private LinearLayout mLLDetail;
    /**
     * Starts as an empty list, so the adapter reports zero rows before any month is bound.
     * setPointsInfo replaces this reference with the month's own list rather than copying into it.
     */
    private ArrayList<PointsInfo.SinglePointInfo> detail_list = new ArrayList<PointsInfo.SinglePointInfo>();
    private MyListAdapter myListAdapter = new MyListAdapter();
    
    public PointsItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mTitle = (TextView) findViewById(R.id.title);
        mLLDetail = (LinearLayout) findViewById(R.id.ll_detail);
        mTitle.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Toggle: VISIBLE becomes GONE, while GONE or INVISIBLE becomes VISIBLE.
                if (mLLDetail.getVisibility() == View.VISIBLE) {
                    mLLDetail.setVisibility(View.GONE);
                } else {
                    mLLDetail.setVisibility(View.VISIBLE);
                }
            }
        });
        mSingleListView = (MyListView) findViewById(R.id.single_list_view);
        mSingleListView.setAdapter(myListAdapter);
    }
    
    public void setPointsInfo(PointsInfo.MonthPoints pointsInfo) {
        // Storing the month as the tag lets code that holds this view get the bound data back with
        // getTag.
        setTag(pointsInfo);
        detail_list = pointsInfo.detail_list;
        mTitle.setText(pointsInfo.earn_point_month);
        myListAdapter.notifyDataSetChanged();
    }
    
    
    private class MyListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return detail_list.size();
        }

        @Override
        public Object getItem(int position) {
            return detail_list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // A row is inflated only when no reused view is offered; a reused row is refilled
                // with the entry at this position.
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_item_single_points, null);
            }
            PointsInfo.SinglePointInfo info = detail_list.get(position);
            SinglePointsItemView item = (SinglePointsItemView) convertView.findViewById(R.id.single_points_item_view);
            item.setSinglePointsInfo(info);
            return convertView;
        }
    }
}
