/*
 * A search box, made of an edit text and a search button, that sends the typed keyword to one
 * OnSearchClickListener. The keyboard's search action, a hardware Enter press and a tap on the
 * button each call onSearchClick with the text exactly as typed. getSearchText returns the same
 * text trimmed. The setters do nothing until inflation has found the edit text.
 */
package com.dalrolio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrolio.R;
import com.dalrolio.model.entity.CustomerInfo;

public class SearchView extends RelativeLayout implements View.OnClickListener {

	private EditText mSearchEdit;

	private ImageView mSearchImg;

	private OnSearchClickListener mListener;

	public SearchView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mSearchEdit = (EditText) findViewById(R.id.search_edit);
		mSearchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// event is null for plain keyboard actions, so it is null-checked before its key
				// code is read. Only the Enter key-down counts, so the matching key-up does not
				// fire a second search.
				if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
					// 处理事件
					String keyword = mSearchEdit.getText().toString();
					if (mListener != null) {
						mListener.onSearchClick(keyword);
					}
					// Returning true marks the action as handled; every other action returns false
					// and gets the default handling.
					return true;
				}
				return false;
			}
		});
		mSearchImg = (ImageView) findViewById(R.id.search_btn);
		mSearchImg.setOnClickListener(this);
	}

	public void setOnSearchClickListener(OnSearchClickListener listener) {
		mListener = listener;
	}

	public void setSearchHint(String hint) {
		if (mSearchEdit != null) {
			mSearchEdit.setHint(hint);
		}
	}

	public void setSearchText(String info) {
		if (mSearchEdit != null) {
			mSearchEdit.setText(info);
		}
	}

	public String getSearchText() {
		return mSearchEdit.getText().toString().trim();
	}

	/**
	 * Fills the box with the customer's name; info must not be null.
	 */
	public void setSearchText(CustomerInfo info) {
		if (mSearchEdit != null) {
			mSearchEdit.setText(info.name);
		}
	}

	public void setEditInputType(int type) {
		if (mSearchEdit != null) {
			mSearchEdit.setInputType(type);
		}
	}

	@Override
	public void onClick(View v) {
		if (mListener != null) {
			switch (v.getId()) {
			case R.id.search_btn:
				mListener.onSearchClick(mSearchEdit.getText().toString());
				break;
			}
		}
	}

	public interface OnSearchClickListener {
		void onSearchClick(String keyword);

		void onDealClick();
	}

}
