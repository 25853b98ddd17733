/*
 * A Dialog subclass whose constructors pass straight through to Dialog, and whose onCreate only
 * defers to Dialog. applyCompat holds the window setup for API 19 (KitKat) and above.
 */
package com.dalrolio.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;

public class FullScreenDialog extends Dialog {

	public FullScreenDialog(Context context) {
		super(context);
	}

	public FullScreenDialog(Context context, int themeResId) {
		super(context, themeResId);
	}

	protected FullScreenDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	private void applyCompat() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// Passing the same value as flag and mask turns on just the fullscreen flag and leaves
			// the window's other flags as they are.
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
