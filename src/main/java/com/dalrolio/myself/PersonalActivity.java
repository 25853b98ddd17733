/*
 * Shows the logged-in user's profile header and mobile number, and lets the user replace the
 * profile photo. Tapping the photo opens a two-item dialog that hands off to the camera or the
 * gallery through Utils. Both paths return to onActivityResult, go through a crop step, and the
 * cropped bitmap is then shown and uploaded. A successful upload sets LocalManager's update flag
 * and stores the returned head URL on the login user. onResume uses that flag to reload the photo
 * from Utils.getPhotoStream.
 */
package com.dalrolio.myself;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrolio.R;
import com.dalrolio.base.BaseActivity;
import com.dalrolio.base.BaseResponse;
import com.dalrolio.model.LocalManager;
import com.dalrolio.model.NetworkCallback;
import com.dalrolio.model.SoapNetworkManager;
import com.dalrolio.model.UserManager;
import com.dalrolio.model.entity.UserInfo;
import com.dalrolio.utils.ToastUtil;
import com.dalrolio.utils.Utils;
import com.dalrolio.widget.ActionBar;
import com.dalrolio.widget.MyPhotoView;

/**
 * 个人信息界面
 */
public class PersonalActivity extends BaseActivity implements ActionBar.OnBackListener, View.OnClickListener {

    private ActionBar mActionBar;

    private MyPhotoView mPhotoImg;
    private TextView mNameTxt;
    private TextView mBrandTxt;

    private LinearLayout mPersonalContent;

    private TextView mMobileTxt;

    /**
     * mAlertDialog holds the picker dialog so onActivityResult can dismiss it. mPictureBmp keeps
     * the cropped image between displaying it and uploading it.
     */
    protected AlertDialog mAlertDialog;
    protected Bitmap mPictureBmp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_information);
        init();
    }

    private void createPickPhotoDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Dialog item index 0 starts the camera flow and index 1 the gallery flow,
                // following the order of R.array.select_picture. Any other index does nothing.
                switch (which) {
                    case 0:
                        Utils.jumpToTakePhoto(PersonalActivity.this);
                        break;
                    case 1:
                        Utils.jumpToSelectPhoto(PersonalActivity.this);
                        break;
                    default:
                        break;
                }
            }
        };
        mAlertDialog = builder.setTitle(R.string.take_picture_dialog_title).setItems(R.array.select_picture,
                dialogListener).create();
        mAlertDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The picker dialog is dismissed on every result, cancelled ones included, before the
        // result code is checked.
        if (mAlertDialog != null) {
            mAlertDialog.dismiss();
        }
        if (resultCode == Activity.RESULT_OK) {
            // Cases 0 and 2 only pass an image on to the crop step, the camera one from
            // Utils.imageUri and the gallery one from the returned Intent's data. Case 1 is the
            // cropped image and the only case that changes the photo.
            switch (requestCode) {
                // photo taken with the camera
                case 0:
                    Utils.jumpToCropPhoto(PersonalActivity.this, Utils.imageUri);
                    break;

                // cropped image ready
                case 1:
                    // The bitmap is loaded from Utils.imageSaveUri and shown before
                    // deleteExcessImage runs and before the upload starts. The new photo therefore
                    // appears even if changePhoto later fails.
                    mPictureBmp = Utils.getBitmap(Utils.imageSaveUri, this);
                    Utils.setPhotoViewBitmap(mPhotoImg, mPictureBmp);
                    Utils.deleteExcessImage();
                    changePhoto();
                    break;
                // image picked from the gallery
                case 2:
                    Utils.jumpToCropPhoto(PersonalActivity.this, data.getData());
                    break;
                default:
                    break;
            }
        }
    }

    private void changePhoto(){
        // The bitmap is sent as a Base64 string. On success response.msg is taken as the new head
        // URL, and the update flag lets onResume reload the photo.
        SoapNetworkManager.getInstance().saveUserInfo(this, Utils.bitmap2StrByBase64(mPictureBmp), new NetworkCallback() {
            @Override
            public void onSuccess(String result_code, BaseResponse response) {
                ToastUtil.show("上传成功", PersonalActivity.this);
                LocalManager.getInstance().setUpdateUserInfo(true);
                UserManager.getInstance().getLoginUser().setHearUrl(response.msg);
            }

            @Override
            public void onFailed(String result_code, BaseResponse response) {
                Toast.makeText(PersonalActivity.this, response.msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void getUserImg(){
        SoapNetworkManager.getInstance().getUserImg(this, new NetworkCallback() {
            @Override
            public void onSuccess(String result_code, BaseResponse response) {
                UserManager.getInstance().getLoginUser().setHearUrl(response.msg);
            }

            @Override
            public void onFailed(String result_code, BaseResponse response) {
                Toast.makeText(PersonalActivity.this, response.msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void init() {
        mActionBar = (ActionBar) findViewById(R.id.action_bar);
        mActionBar.setTitle(getString(R.string.personal_title));
        mActionBar.setOnBackListener(this);

        UserInfo user = UserManager.getInstance().getLoginUser();

        mPhotoImg = (MyPhotoView) findViewById(R.id.photo);
        mPhotoImg.setOnClickListener(this);
        if (UserManager.getInstance().getLoginUser().getHeadUrl() != null &&
                !UserManager.getInstance().getLoginUser().getHeadUrl().equals("")) {
            mPhotoImg.setImageURI(Uri.parse(UserManager.getInstance().getLoginUser().getHeadUrl()));
        }
        mNameTxt = (TextView) findViewById(R.id.name);
        mNameTxt.setText(user.getUsername());

        mBrandTxt = (TextView) findViewById(R.id.brand);
        mBrandTxt.setText(user.getDepartment());

        mPersonalContent = (LinearLayout) findViewById(R.id.personal_content);

        View view;

        // One info row is built by hand for the mobile number. setCompoundDrawables draws nothing
        // without bounds, so setBounds with the drawable's minimum size comes first. The row's
        // divider is hidden because it is the only row added here.
        view = LayoutInflater.from(this).inflate(R.layout.view_information_item, null);
        TextView title = (TextView) view.findViewById(R.id.title);
        title.setText(R.string.cellphone);
        Drawable drawable = getResources().getDrawable(R.drawable.arden_phone);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        title.setCompoundDrawables(drawable, null, null, null);
        mMobileTxt = (TextView) view.findViewById(R.id.text);
        mMobileTxt.setText(user.getMobile());
        view.findViewById(R.id.divider).setVisibility(View.GONE);
        mPersonalContent.addView(view);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The photo is rebuilt from Base64 data only when the update flag is set, which a
        // successful upload does. A null bitmap leaves the current image in place.
        if (LocalManager.getInstance().getUpdateUserInfo()) {
            final Bitmap bitmap = Utils.base64ToBitmap(Utils.getPhotoStream(PersonalActivity.this));
            if (bitmap != null) {
                mPhotoImg.setImageBitmap(bitmap);
            }
        }
    }

    @Override
    public void onBackClick() {
        destory();
    }

    @Override
    public void onOtherClick() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.photo:
                createPickPhotoDialog();
                break;
        }
    }
}
