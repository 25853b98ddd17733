/*
 * Lets the user write a post and attach photos, then sends it to the server for the community
 * named by the "community_id" extra. A photo comes from the camera or the gallery and goes through
 * the system crop screen. Each cropped image is Base64-encoded into mInfo.photolist and also shown
 * as a thumbnail in mPhotoLayout. mInfo gathers the community id, the photos and, at submit time,
 * the trimmed text. The back key is locked while the upload runs, and both callbacks unlock it.
 */
package com.dalrolio.activity.ardenwork;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dalrolio.R;
import com.dalrolio.base.BaseActivity;
import com.dalrolio.base.BaseResponse;
import com.dalrolio.model.ActivityStackManager;
import com.dalrolio.model.NetworkCallback;
import com.dalrolio.model.SoapNetworkManager;
import com.dalrolio.model.entity.NewPhotoInfo;
import com.dalrolio.utils.Utils;
import com.dalrolio.widget.ActionBar;
import com.dalrolio.widget.ForbidEmojiEditText;

import java.util.ArrayList;

/**
 * 发布: a text and photos (camera or gallery, cropped) posted to the community of the
 * "community_id" extra. Each photo travels as Base64 image text.
 */
public class PublishActivity extends BaseActivity implements ActionBar.OnBackListener, View.OnClickListener {

    private ForbidEmojiEditText mContent;
    private LinearLayout mPhotoLayout;
    private AlertDialog mAlertDialog;
    /**
     * photolist is created in onCreate before either button can be tapped, so addPhoto never
     * appends to a null list.
     */
    private NewPhotoInfo mInfo = new NewPhotoInfo();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish);

        ActionBar actionBar = (ActionBar) findViewById(R.id.action_bar);
        actionBar.setTitle("发布");
        actionBar.setOnBackListener(this);

        mContent = (ForbidEmojiEditText) findViewById(R.id.content);
        mPhotoLayout = (LinearLayout) findViewById(R.id.photo_layout);
        findViewById(R.id.add_photo).setOnClickListener(this);
        findViewById(R.id.submit).setOnClickListener(this);

        mInfo.community_id = getIntent().getStringExtra("community_id");
        mInfo.photolist = new ArrayList<String>();
    }

    private void createPickPhotoDialog() {
        // A new dialog is built on each add_photo tap and kept in a field so onActivityResult can
        // dismiss it when the picker returns.
        mAlertDialog = new AlertDialog.Builder(this).setTitle(R.string.take_picture_dialog_title)
                .setItems(R.array.select_picture, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 0 camera, 1 gallery (order of R.array.select_picture)
                        if (which == 0) {
                            Utils.jumpToTakePhoto(PublishActivity.this);
                        } else if (which == 1) {
                            Utils.jumpToSelectPhoto(PublishActivity.this);
                        }
                    }
                }).create();
        mAlertDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The dialog is closed first on every result, including a cancelled one, because it may
        // still be showing after a pick.
        if (mAlertDialog != null) {
            mAlertDialog.dismiss();
        }
        // A cancelled camera, crop or gallery step leaves the post unchanged.
        if (resultCode == Activity.RESULT_OK) {
            // Camera (0) and gallery (2) go to cropping; the cropped image (1) is added.
            switch (requestCode) {
                case 0:
                    // The camera wrote to Utils.imageUri, so that file is the one cropped, and the
                    // crop returns here as request 1.
                    Utils.jumpToCropPhoto(this, Utils.imageUri);
                    break;
                case 1:
                    // The crop output is read from Utils.imageSaveUri, and a failed decode adds no
                    // photo and shows no message.
                    Bitmap bitmap = Utils.getBitmap(Utils.imageSaveUri, this);
                    if (bitmap != null) {
                        addPhoto(bitmap);
                    }
                    // The temporary camera and crop files are removed once the bitmap is in
                    // memory.
                    Utils.deleteExcessImage();
                    break;
                case 2:
                    // The gallery result carries the URI of the picked image in the intent data.
                    Utils.jumpToCropPhoto(this, data.getData());
                    break;
                default:
                    break;
            }
        }
    }

    private void addPhoto(Bitmap bitmap) {
        // The Base64 text is appended before the thumbnail is built, so the list order matches the
        // thumbnails from left to right.
        mInfo.photolist.add(Utils.bitmap2StrByBase64(bitmap));
        // This is 80 dp in pixels: at density 2.0 it gives 160 px, and size / 10 adds a 16 px
        // right margin.
        int size = (int) (80 * getResources().getDisplayMetrics().density);
        ImageView thumb = new ImageView(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
        params.rightMargin = size / 10;
        thumb.setLayoutParams(params);
        thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
        thumb.setImageBitmap(bitmap);
        mPhotoLayout.addView(thumb);
    }

    private void publish() {
        // The text is read only at submit time and trimmed of surrounding whitespace.
        mInfo.content = mContent.getText().toString().trim();
        // Back stays locked while the request is in flight, and each callback unlocks it before
        // doing anything else.
        lockBackKey();
        SoapNetworkManager.getInstance().saveCommunityPhotoList(this, mInfo, new NetworkCallback() {
            @Override
            public void onSuccess(String resultCode, BaseResponse response) {
                unlockBackKey();
                // The server's message is shown when it has one, otherwise the default success
                // text.
                toast(TextUtils.isEmpty(response.msg) ? "发布成功" : response.msg);
                // MyCommunityActivity reloads in onResume.
                setResult(RESULT_OK);
                // The screen is left through ActivityStackManager, the same way the back button
                // leaves it.
                ActivityStackManager.getInstance().popActivity(PublishActivity.this);
            }

            @Override
            public void onFailed(String resultCode, BaseResponse response) {
                unlockBackKey();
                // The server's message is shown as it comes, and the text and photos stay in place
                // for another try.
                toast(response.msg);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_photo:
                createPickPhotoDialog();
                break;
            case R.id.submit:
                publish();
                break;
        }
    }

    @Override
    public void onBackClick() {
        ActivityStackManager.getInstance().popActivity(this);
    }

    @Override
    public void onOtherClick() {
    }
}
