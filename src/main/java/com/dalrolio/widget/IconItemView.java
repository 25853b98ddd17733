/*
 * A grid or list cell that shows an IconItemInfo's bitmap and title and keeps the info as its tag.
 */
package com.dalrolio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrolio.R;
import com.dalrolio.model.entity.IconItemInfo;

public class IconItemView extends RelativeLayout {
	private ImageView mIconImg;

	private TextView mIconTxt;

	public IconItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mIconImg = (ImageView) findViewById(R.id.icon_item_img);
		mIconTxt = (TextView) findViewById(R.id.icon_item_txt);
	}

	public void setIconItemInfo(IconItemInfo info) {
		mIconImg.setImageBitmap(info.getIconBitmap());
		mIconTxt.setText(info.getTitle());
		setTag(info);
	}

	/**
	 * The title is read back from the text view, so it matches info.getTitle() after
	 * setIconItemInfo. Before that, it returns whatever text the layout set.
	 */
	public String getTitle() {
		return mIconTxt.getText().toString();
	}
}
