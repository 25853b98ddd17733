/*
 * Routes setImageURI by scheme: http and https addresses go to Glide, which fetches the image and
 * sets it on this view, and any other Uri, or null, goes to ImageView itself.
 */
package com.dalrolio.widget;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * ImageView whose setImageURI also loads http(s) addresses.
 */
public class MyPhotoView extends ImageView {

	public MyPhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setImageURI(Uri uri) {
		// The scheme match is case-sensitive, so an upper-case scheme falls through to ImageView.
		if (uri != null && ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme()))) {
			Glide.with(getContext()).load(uri.toString()).into(this);
		} else {
			super.setImageURI(uri);
		}
	}
}
