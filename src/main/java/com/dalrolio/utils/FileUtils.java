package com.dalrolio.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

import android.content.Context;

public class FileUtils {

	/**
	 * Reads the bundled assets/address.json: "province", "city" and "region" objects mapping
	 * 2/4/6-digit codes to names. Never returns null.
	 */
	public static JSONObject getAddressData(Context context) {
		try {
			InputStream in = context.getAssets().open("address.json");
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
				}
				return new JSONObject(out.toString("UTF-8"));
			} finally {
				in.close();
			}
		} catch (IOException | JSONException e) {
			// the file ships with the app, so this is a packaging error
			throw new IllegalStateException("address.json", e);
		}
	}
}
