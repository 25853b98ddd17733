package com.dalrolio.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.dalrolio.R;
import com.dalrolio.model.LocalManager;
import com.dalrolio.model.UserManager;
import com.dalrolio.utils.SharePreferenceUtils;
import com.dalrolio.utils.Utils;
import com.dalrolio.widget.WelcomeView;

import java.util.ArrayList;

/**
 * Launcher: hands the application context to the managers, shows the first-run guide once, then
 * opens the login screen.
 */
public class FirstActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		UserManager.getInstance().setmContext(getApplicationContext());
		LocalManager.getInstance().setContext(getApplicationContext());
		Utils.mIsPad = (getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;

		if (SharePreferenceUtils.isWelcomeShow(this)) {
			setContentView(R.layout.activity_first);
			WelcomeView welcomeView = (WelcomeView) findViewById(R.id.welcome_view);
			ArrayList<View> pages = new ArrayList<View>();
			pages.add(createPage(Color.parseColor("#C8102E"), "欢迎使用柜台助手"));
			pages.add(createPage(Color.parseColor("#1E6FD9"), "培训、社区、工作台，一手掌握"));
			// WelcomeView calls handleGuide() itself after the skip button; nothing to do here.
			welcomeView.setViewList(pages, null);
		} else {
			handleGuide();
		}
	}

	private View createPage(int color, String text) {
		TextView page = new TextView(this);
		page.setBackgroundColor(color);
		page.setTextColor(Color.WHITE);
		page.setTextSize(20);
		page.setGravity(Gravity.CENTER);
		page.setText(text);
		return page;
	}

	/**
	 * Leaves the guide (or the start screen) for the login screen, once.
	 */
	public void handleGuide() {
		if (isFinishing()) {
			return;
		}
		startActivity(new Intent(this, LoginActivity.class));
		finish();
	}
}
