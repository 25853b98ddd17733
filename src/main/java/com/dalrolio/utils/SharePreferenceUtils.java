/*
 * Keeps one boolean flag in a private preferences file. isWelcomeShow reads true until
 * setWelcomeShow writes false.
 */
package com.dalrolio.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 用于存储项目中一些简单的设置
 * 如欢迎界面是否已经显示
 */
public class SharePreferenceUtils {
	
	public static final String NAME = "share";//shareperference文件的名字
	public static final String WELCOME_STATUS = "welcome_status";
	
	public static boolean isWelcomeShow(Context context){
		SharedPreferences preferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
		// Returns true while the key has never been written.
		return preferences.getBoolean(WELCOME_STATUS, true);
	}
	
	public static void setWelcomeShow(Context context){
		SharedPreferences preferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(WELCOME_STATUS, false);
		// apply() saves to disk in the background and reports no failure, but later reads in this
		// process see false at once.
		editor.apply();
	}
}
