/*
 * Gives fragments the same back-key lock as the activity base: lockBackKey sets a flag and shows a
 * progress dialog on the host activity, unlockBackKey clears it and dismisses that dialog, and
 * isBackEnable reports the flag.
 */
package com.dalrolio.base;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.support.v4.app.Fragment;

public abstract class BaseFragment extends Fragment{

	private Dialog mDialog;
	private boolean mBackEnabled = true;

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	public void lockBackKey(){

		mBackEnabled = false;
		showLoadingDialog();
	}

	public void unlockBackKey(){

		mBackEnabled = true;
		dismissLoadingDialog();
	}

	public boolean isBackEnable(){

		return mBackEnabled;
	}

	private void dismissLoadingDialog() {
		if (mDialog != null) mDialog.dismiss();
	}

	public void onFragementChoosed(){}

	private void showLoadingDialog(){
		mDialog = ProgressDialog.show(getActivity(),"加载","正在加载...");
	}
	public abstract int getTabId();
	public abstract int getLayoutId();
}
