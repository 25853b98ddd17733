/*
 * Grid cell that shows one community photo. setPhotoInfo tags the view with its PhotoInfo and
 * loads the image URI.
 */
package com.dalrolio.widget.arden;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.dalrolio.R;
import com.dalrolio.model.entity.CommunityDetailInfo;
import com.dalrolio.widget.MyPhotoView;

public class ImageItemView extends LinearLayout {
    private MyPhotoView mPhotoView;

    public ImageItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mPhotoView =(MyPhotoView)findViewById(R.id.photo);
    }

    public void setPhotoInfo(CommunityDetailInfo.PhotoInfo info) {
        setTag(info);
        // A null or empty URL skips loading, so a recycled cell keeps whatever image it showed
        // before.
        if (!TextUtils.isEmpty(info.photo_img)) {
            mPhotoView.setImageURI(Uri.parse(info.photo_img));
        }
    }
}
