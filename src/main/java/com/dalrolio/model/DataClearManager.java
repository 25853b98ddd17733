package com.dalrolio.model;

import android.content.Context;

import com.dalrolio.utils.WebUtils;

import java.io.File;
import java.util.Locale;

/**
 * Clears the app's cache directories and its image cache. Preferences and databases are left
 * alone.
 */
public class DataClearManager {

	/**
	 * Deletes the contents of the internal and external cache dirs, of the image cache
	 * (WebUtils.dir.CACHE) and of each given path, and returns the freed size as text such as
	 * "0.0KB" or "1.2MB". filepaths may be null.
	 */
	public static String cleanApplicationData(Context context, String... filepaths) {
		long size = clearDir(context.getCacheDir()) + clearDir(context.getExternalCacheDir())
				+ clearDir(new File(WebUtils.dir.CACHE));
		if (filepaths != null) {
			for (String path : filepaths) {
				if (path != null) {
					size += clearDir(new File(path));
				}
			}
		}
		return formatSize(size);
	}

	/**
	 * Deletes everything inside dir (dir itself stays) and returns the bytes freed.
	 */
	private static long clearDir(File dir) {
		long size = 0;
		File[] files = dir == null ? null : dir.listFiles();
		if (files == null) {
			return 0;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				size += clearDir(file);
				file.delete();
			} else {
				long length = file.length();
				if (file.delete()) {
					size += length;
				}
			}
		}
		return size;
	}

	private static String formatSize(long size) {
		double kb = size / 1024.0;
		if (kb < 1024) {
			return String.format(Locale.US, "%.1fKB", kb);
		}
		double mb = kb / 1024;
		if (mb < 1024) {
			return String.format(Locale.US, "%.1fMB", mb);
		}
		return String.format(Locale.US, "%.1fGB", mb / 1024);
	}
}
