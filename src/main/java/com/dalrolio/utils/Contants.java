/*
 * Holds shared static constants: two numbers, a string key with a matching int value, and a path
 * prefix.
 */
package com.dalrolio.utils;

public class Contants {

	public static final int MAX_PRODUCT_NUM = 99999;

	public static final int TIME = 59;
	
	public static final String TYPE_ACTIVITY_START_FROM = "start_from";
	
	public static final int TYPE_ACTIVITY_START_FROM_SIGN = 1;
	
	public static final String APP_NAME = "sampleapp/";
}
