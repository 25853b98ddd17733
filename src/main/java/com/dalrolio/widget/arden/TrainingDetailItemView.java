/*
 * Binds a CatgoryInfo to an image, a name, a description and a divider found in onFinishInflate.
 * The image goes through MyPhotoView, so http and https addresses are fetched by Glide and other
 * Uris load directly.
 */
package com.dalrolio.widget.arden;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrolio.R;
import com.dalrolio.model.entity.CatgoryInfo;
import com.dalrolio.widget.MyPhotoView;

/**
 * Category row under the header image of TrainingDetailActivity. The row is tagged with its
 * CatgoryInfo, which the list reads on click.
 */
public class TrainingDetailItemView extends LinearLayout {

	private MyPhotoView mImg;
	private TextView mName;
	private TextView mDesc;
	private View mLine;

	public TrainingDetailItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mImg = (MyPhotoView) findViewById(R.id.training_detail_item_img);
		mName = (TextView) findViewById(R.id.training_detail_item_name);
		mDesc = (TextView) findViewById(R.id.training_detail_item_desc);
		mLine = findViewById(R.id.training_detail_item_line);
	}

	public void setCatgroyInfo(CatgoryInfo info) {
		setTag(info);
		// An empty or null address leaves the image view untouched rather than clearing it.
		if (!TextUtils.isEmpty(info.cat_img_url)) {
			mImg.setImageURI(Uri.parse(info.cat_img_url));
		}
		mName.setText(info.cat_name);
		mDesc.setText(info.cat_desc);
		// GONE rather than INVISIBLE, so a hidden divider takes no space.
		mLine.setVisibility(info.line_show ? View.VISIBLE : View.GONE);
	}
}
