/*
 * Shows one consumable category as a header with the category name and a nested list of its items,
 * each drawn by a MaterielDetailItemView. Tapping the header toggles the nested list between shown
 * and gone. setMaterielInfo copies the category's items into the adapter's backing list and
 * refreshes it. The adapter also serves as every row's count listener and relays each row's
 * success message to the OnCountListener set with setOnCountListener.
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
import com.dalrolio.model.entity.MaterielDetailInfo;
import com.dalrolio.model.entity.MaterielInfo;
import com.dalrolio.widget.MyListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 耗材预定类目view
 */
public class MaterielItemView extends LinearLayout {
    private TextView mName;
    private MyListView mListView;
    /**
     * Backing list owned by this view. setMaterielInfo clears and refills it in place, so the
     * adapter, which reads it in getCount and getView, keeps working on the same list object.
     */
    private List<MaterielDetailInfo> mDetailList = new ArrayList<MaterielDetailInfo>();
    private MyListAdapter mAdapter = new MyListAdapter();
    private OnCountListener mOnCountListener;
    
    public MaterielItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        
        mName = (TextView) findViewById(R.id.materiel_class_name);
        // Toggle: GONE becomes VISIBLE, while VISIBLE or INVISIBLE becomes GONE.
        mName.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if (mListView.getVisibility() == View.GONE) {
                    mListView.setVisibility(View.VISIBLE);
                } else {
                    mListView.setVisibility(View.GONE);
                }
            }
        });
        // Assigned after the header listener is installed; the listener reads mListView only when
        // clicked, and by then this line has run.
        mListView = (MyListView) findViewById(R.id.detail_list_view);
        mListView.setAdapter(mAdapter);
    }
    
    public void setMaterielInfo(MaterielInfo info) {
        mName.setText(info.materiel_class_name);
        mDetailList.clear();
        mDetailList.addAll(info.list);
        mAdapter.notifyDataSetChanged();
    }
    
    public void setOnCountListener(OnCountListener onCountListener) {
        this.mOnCountListener = onCountListener;
    }
    
    public interface OnCountListener {
        void onCountChanged(String count);
    }
    
    /**
     * One adapter instance serves every row and is also each row's count listener, so all rows
     * report through the same path.
     */
    private class MyListAdapter extends BaseAdapter implements MaterielDetailItemView.OnCountChangedListener {

        @Override
        public int getCount() {
            return mDetailList.size();
        }

        @Override
        public Object getItem(int position) {
            return mDetailList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // A new row is inflated only when no reused view is offered. Otherwise the old row
                // is bound again, which is why MaterielDetailItemView resets its sections on every
                // bind.
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_item_materiel_detail, null);
            }
            MaterielDetailItemView item = (MaterielDetailItemView) convertView.findViewById(R.id.materiel_detail_item);
            item.setMaterielDetailInfo(mDetailList.get(position));
            // The listener is set again on each bind; it is always this adapter.
            item.setOnCountChangedListener(this);
            return convertView;
        }

        @Override
        public void onCountChanged(String count) {
            mOnCountListener.onCountChanged(count);
        }
    }
}
