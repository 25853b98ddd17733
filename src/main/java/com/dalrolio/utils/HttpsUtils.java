/*
 * Classifies the device's current connection as Wi-Fi, some other network, or none, using the
 * active network info from ConnectivityManager.
 */
package com.dalrolio.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class HttpsUtils {
	public final static int WAP_INT = 1;// wap网络
	public final static int NET_INT = 2;// 2net网络或者3g网络类型
	public final static int WIFI_INT = 3;// wifi网络类型
	public final static int NONET_INT = 4;// 无网络
	
	/**
	 * 获取当前网络类型
	 * @param context
	 * @return NONET_INT—— 无网络	WIFI_INT—— WIFI网络	NET_INT—— 联网
	 */
	public static int getNetType(Context context) {
		ConnectivityManager conn = null;
		try {
			conn = (ConnectivityManager) context
					.getSystemService(context.CONNECTIVITY_SERVICE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A service that cannot be obtained counts as no network.
		if (conn == null) {
			return NONET_INT;
		} else {
			NetworkInfo info = conn.getActiveNetworkInfo();
			// No active network, or one that is not available, gives NONET_INT.
			if (info != null && info.isAvailable()) {
				// Only the type name "WIFI" counts as Wi-Fi, so mobile and every other available
				// type give NET_INT.
				if (info.getTypeName().equals("WIFI")) {
					return WIFI_INT;
				} else {
					return NET_INT;
				}
			} else {
				return NONET_INT;
			}
		}
	}
}
