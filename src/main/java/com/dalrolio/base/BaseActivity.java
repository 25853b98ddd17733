/*
 * Base activity that registers itself with ActivityStackManager when created and can lock the back
 * key. lockBackKey sets a flag and shows a progress dialog, unlockBackKey clears the flag and
 * dismisses that dialog, and onKeyDown reads the flag.
 */
package com.dalrolio.base;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Toast;

import com.dalrolio.model.ActivityStackManager;
import com.dalrolio.utils.Utils;

public class BaseActivity extends Activity {

	private boolean mBackEnabled = true;
	private Dialog mLoadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Devices where Utils.mIsPad is false are fixed to portrait; otherwise the orientation is
		// left to the system.
		if (!Utils.mIsPad) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		ActivityStackManager.getInstance().pushActivity(this);
	}

	public void lockBackKey() {
		mBackEnabled = false;
		showLoadingDialog();
	}

	public void unlockBackKey() {
		mBackEnabled = true;
		dismissLoadingDialog();
	}

	public boolean isBackEnable() {
		return mBackEnabled;
	}

	private void dismissLoadingDialog() {
		if (mLoadingDialog != null) mLoadingDialog.dismiss();
	}

	private void showLoadingDialog(){
		mLoadingDialog = ProgressDialog.show(this,"加载","正在加载...");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is swallowed while locked; otherwise it pops this activity from the stack
		boolean handled = true;
		// There are three cases. A non-back key goes to super. An unlocked back key calls
		// popActivity and returns true without reaching super, so the default back handling never
		// runs from here. A locked back key just returns true.
		if (event.getKeyCode() != KeyEvent.KEYCODE_BACK || isBackEnable()) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				ActivityStackManager.getInstance().popActivity(this);
			} else {
				handled = super.onKeyDown(keyCode, event);
			}
		}
		return handled;
	}

	public void destory(){

		ActivityStackManager.getInstance().popActivity(this);
	}

	public void toast(String msg){

		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}
}
