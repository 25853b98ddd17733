/*
 * Date helpers that read the current date from a fresh Calendar on each call, plus two lazily
 * built SimpleDateFormat instances kept in static fields.
 */
package com.dalrolio.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DateUtil {
	private static SimpleDateFormat sDateFormat;
	private static SimpleDateFormat sMonthDateFormat;

	public static String getDate(String datetime){
		// Returns the text before the first space, or the whole string when there is none, and ""
		// for null.
		return datetime == null ? "" :datetime.split(" ")[0];
	}

	public static int getYear() {
		return Calendar.getInstance().get(Calendar.YEAR);
	}

	public static int getMonth() {
		// Calendar.MONTH counts from zero, so adding one gives 1 for January through 12 for
		// December.
		return Calendar.getInstance().get(Calendar.MONTH) + 1;
	}

	/**
	 * 获取当前月份（从0开始）
	 */
	public static int getSystemMonth(){
		return Calendar.getInstance().get(Calendar.MONTH);
	}

	public static int getCurrentMonthDay() {
		return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
	}
	
	public static SimpleDateFormat getDateFormat() {
		// Built on the first call and reused afterwards, with the default locale.
		if (null == sDateFormat) {
			sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		}
		return sDateFormat;
	}
	
	public static SimpleDateFormat getMonthDateFormat(){
		if (null == sMonthDateFormat) {
			sMonthDateFormat = new SimpleDateFormat("MM月dd日");
		}
		return sMonthDateFormat;
	}

}
