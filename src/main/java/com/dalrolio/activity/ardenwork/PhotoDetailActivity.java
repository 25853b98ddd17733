/*
 * Shows one photo on its own screen: the image URI comes from the "photo_img" intent extra, and a
 * tap on the photo calls destory().
 */
package com.dalrolio.activity.ardenwork;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.dalrolio.R;
import com.dalrolio.base.BaseActivity;
import com.dalrolio.widget.MyPhotoView;

public class PhotoDetailActivity extends BaseActivity {

	private MyPhotoView myPhotoView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_photo_detail);
		init();
	}
	
	private void init(){
		myPhotoView = (MyPhotoView) findViewById(R.id.photo);
		String img = getIntent().getStringExtra("photo_img");
		// An empty or absent extra leaves the view without an image, but the tap listener is still
		// set.
		if(!TextUtils.isEmpty(img))
		myPhotoView.setImageURI(Uri.parse(img));
		
		myPhotoView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				destory();
			}
		});
	}

}
