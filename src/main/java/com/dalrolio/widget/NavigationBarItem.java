/*
 * One navigation bar entry, made of an icon and a label that together show a checked state.
 * setChecked sets the image's selected state, which drives any state-list drawable on it, and
 * switches the label between two colour resources. The children are found after inflation, so the
 * item must be inflated before setChecked is called.
 */
package com.dalrolio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrolio.R;

public class NavigationBarItem extends RelativeLayout {
	private ImageView mImg;
	
	private TextView mText;

	public NavigationBarItem(Context context) {
		super(context);
	}

	public NavigationBarItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NavigationBarItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mImg = (ImageView) findViewById(R.id.item_img);
		mText = (TextView) findViewById(R.id.item_txt);
	}
	
	public void setChecked(boolean checked) {
		mImg.setSelected(checked);
		if(checked){
			mText.setTextColor(getResources().getColor(R.color.small_text_blue));
		}else{
			mText.setTextColor(getResources().getColor(R.color.small_text_color));
		}
	}
}
