/*
 * Login screen. It pre-fills the last user name, requests the camera, storage and phone-state
 * permissions, and blocks login until a privacy-policy checkbox is ticked, which only the policy
 * dialog can do. A login click runs checkInput and then doLogin. doLogin fills the shared UserInfo
 * from UserManager and locks the back key while the request runs. On success it stores the parsed
 * user and the raw reply, then opens HomePageActivity. Back closes every activity on the shared
 * stack.
 */
package com.dalrolio.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrolio.R;
import com.dalrolio.base.BaseActivity;
import com.dalrolio.base.BaseResponse;
import com.dalrolio.model.ActivityStackManager;
import com.dalrolio.model.AsyncImageLoader;
import com.dalrolio.model.NetworkCallback;
import com.dalrolio.model.SoapNetworkManager;
import com.dalrolio.model.UserManager;
import com.dalrolio.model.entity.UserInfo;
import com.dalrolio.utils.Utils;

import java.io.FileNotFoundException;

public class LoginActivity extends BaseActivity {
	/**
	 * Request code used when asking for permissions in checkPermission.
	 */
	private static final int REQUEST_CODE = 1;
	private EditText mUserNameEdt;
	private EditText mUserPsdEdt;
	private TextView mUserForgetTxt;
	private TextView mPrivacyPolicy;
	private CheckBox mCheckBox;

	private AsyncImageLoader mAsyncImageLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_login);

		init();
	}

	private void init() {

		checkPermission();

		mUserNameEdt = (EditText) findViewById(R.id.user_name);
		mUserNameEdt.setText(Utils.getLastUserName(this));

		mUserPsdEdt = (EditText) findViewById(R.id.user_psd);

		mUserForgetTxt = (TextView) findViewById(R.id.user_forget);
		mUserForgetTxt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoginActivity.this,
						RetrievePasswordActivity.class);
				startActivity(intent);
			}
		});

		// Focus goes to the password field when a remembered user name was filled in, and to the
		// user name field otherwise.
		if (mUserNameEdt.getText().toString().isEmpty()) {
			mUserNameEdt.requestFocus();
		} else {
			mUserPsdEdt.requestFocus();
		}

		mAsyncImageLoader = new AsyncImageLoader();

		mCheckBox = (CheckBox) findViewById(R.id.checkbox);
		// Disabled so the user cannot tick it directly; its state changes only through the agree
		// and exit buttons of the privacy-policy dialog.
		mCheckBox.setEnabled(false);
		mPrivacyPolicy = (TextView) findViewById(R.id.privacy_policy);
		mPrivacyPolicy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				showPrivacyPolicy();
			}
		});
	}

	private void showPrivacyPolicy() {
		final Dialog dialog = new Dialog(LoginActivity.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_privacy_policy);

		Button yesBtn = (Button) dialog.findViewById(R.id.tongyi);
		yesBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mCheckBox.setChecked(true);
				dialog.dismiss();
			}
		});

		Button noBtn = (Button) dialog.findViewById(R.id.tuichu);
		noBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mCheckBox.setChecked(false);
				dialog.dismiss();
			}
		});

		dialog.show();
	}

	private void checkPermission() {
		int hasCameraPermission = ActivityCompat.checkSelfPermission(this,
				Manifest.permission.CAMERA);
		int writeexternalPermission = ActivityCompat.checkSelfPermission(this,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
		int readPhoneSate = ActivityCompat.checkSelfPermission(this,
				Manifest.permission.READ_PHONE_STATE);
		// If any one of the three permissions is missing, all three are requested together under
		// REQUEST_CODE.
		if (hasCameraPermission != PackageManager.PERMISSION_GRANTED
				|| writeexternalPermission != PackageManager.PERMISSION_GRANTED
				|| readPhoneSate != PackageManager.PERMISSION_GRANTED) {

			ActivityCompat.requestPermissions(this, new String[] {
					Manifest.permission.CAMERA,
					Manifest.permission.WRITE_EXTERNAL_STORAGE,
					Manifest.permission.READ_PHONE_STATE }, REQUEST_CODE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result code of 1000 calls destory before the normal result handling.
		if (resultCode == 1000) {
			destory();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Only the user_login view is handled, and login starts only when checkInput passes.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.user_login:
			if (checkInput()) {
				doLogin();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Checks run in order: policy accepted, user name non-empty, password non-empty. The first
	 * failure shows its toast, focuses the field where there is one, and returns false. For
	 * example, an unticked box with both fields empty shows only the policy toast.
	 */
	private boolean checkInput() {
		boolean flag = false;
		if (!mCheckBox.isChecked()) {
			Toast.makeText(this, "请阅读并同意隐私政策", Toast.LENGTH_SHORT).show();
		} else {
			String userName = mUserNameEdt.getText().toString();
			if (userName.isEmpty()) {
				Toast.makeText(this, R.string.user_name_none,
						Toast.LENGTH_SHORT).show();
				mUserNameEdt.requestFocus();
			} else {
				String pass = mUserPsdEdt.getText().toString();
				if (pass.isEmpty()) {
					Toast.makeText(this, R.string.user_psd_none,
							Toast.LENGTH_SHORT).show();
					mUserPsdEdt.requestFocus();
				} else {
					flag = true;
				}
			}
		}

		return flag;
	}

	private void startHomePage() {
		Intent intent = new Intent(LoginActivity.this, HomePageActivity.class);
		startActivity(intent);
	}

	private void doLogin() {
		String loginName = mUserNameEdt.getText().toString();
		String password = mUserPsdEdt.getText().toString();
		if (TextUtils.isEmpty(password)) {
			password = "123456";
		}

		// The credentials are written into the UserInfo shared through UserManager.
		// HomePageActivity later reads its menuList from this same object.
		final UserInfo info = UserManager.getInstance().getLoginUser();
		info.setLogin_id(loginName);
		info.setPassword(password);

		// The back key stays locked until either callback calls unlockBackKey.
		lockBackKey();

		SoapNetworkManager.getInstance().doUserLogin(LoginActivity.this, info,
				new NetworkCallback() {

					@Override
					public void onSuccess(String operateType,
							BaseResponse response) {
						// The reply is parsed into the shared user. The login id is saved so that
						// init pre-fills it next time, and the raw reply is kept before the home
						// page opens.
						info.parseUser(response.msg);
						Utils.setLastUserName(LoginActivity.this,
								info.getLogin_id());
						Utils.setLastUser(LoginActivity.this, response.msg);
						startHomePage();
						unlockBackKey();
					}

					@Override
					public void onFailed(String operateType,
							BaseResponse response) {
						Toast.makeText(LoginActivity.this, response.msg,
								Toast.LENGTH_SHORT).show();
						unlockBackKey();
					}
				});
	}

	private void downloadImg(String imageUrl) {
		if (mAsyncImageLoader == null) {
			mAsyncImageLoader = new AsyncImageLoader();
		}
		mAsyncImageLoader.loadImage(imageUrl,
				new AsyncImageLoader.OnImageLoadListener() {

					@Override
					public void onImageLoad(Drawable drawable, int param) {
						if (drawable != null) {
							BitmapDrawable bd = (BitmapDrawable) drawable;
							Bitmap bitmap = bd.getBitmap();
							Utils.insertPhotoData(LoginActivity.this, bitmap);
						}
						startHomePage();
					}

					@Override
					public void onImageLoad(Uri imgUri, int param) {
						if (imgUri != null) {
							Bitmap bitmap = null;
							try {
								bitmap = BitmapFactory.decodeStream(
										getContentResolver().openInputStream(
												imgUri));
								Utils.insertPhotoData(LoginActivity.this,
										bitmap);
							} catch (FileNotFoundException e) {
								e.printStackTrace();
							}
						}
						startHomePage();
						unlockBackKey();
						destory();
					}
				}, -1);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the image loader created in init and drops the reference.
		if (mAsyncImageLoader != null) {
			mAsyncImageLoader.clear();
			mAsyncImageLoader = null;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes every activity on the shared stack instead of finishing only this one.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ActivityStackManager.getInstance().popAllActivity();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

}
