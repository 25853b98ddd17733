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
import com.dalrolio.model.entity.CommunityInfo;
import com.dalrolio.widget.MyPhotoView;

/**
 * Row of a category list (CatgoryInfo) or of the community list (CommunityInfo): icon, name,
 * description and a bottom divider. The row is tagged with its item, which the lists read on click.
 */
public class TrainingItemView extends LinearLayout {

	private MyPhotoView mIcon;
	private TextView mName;
	private TextView mDesc;
	private View mLine;

	public TrainingItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mIcon = (MyPhotoView) findViewById(R.id.training_icon);
		mName = (TextView) findViewById(R.id.training_name);
		mDesc = (TextView) findViewById(R.id.training_desc);
		mLine = findViewById(R.id.training_line);
	}

	public void setmCatgoryInfo(CatgoryInfo info) {
		setTag(info);
		show(info.cat_img_url, info.cat_name, info.cat_desc);
		mLine.setVisibility(info.line_show ? View.VISIBLE : View.GONE);
	}

	public void setCommunityInfo(CommunityInfo info) {
		setTag(info);
		show(info.community_url, info.title, info.description);
	}

	private void show(String img, String name, String desc) {
		if (!TextUtils.isEmpty(img)) {
			mIcon.setImageURI(Uri.parse(img));
		}
		mName.setText(name);
		mDesc.setText(desc);
	}
}
