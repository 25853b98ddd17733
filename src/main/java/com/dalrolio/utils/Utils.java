package com.dalrolio.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Base64;

import com.bumptech.glide.Glide;
import com.dalrolio.widget.MyPhotoView;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Iterator;

public class Utils {

	/** True on large screens; phones are locked to portrait. Set by FirstActivity. */
	public static boolean mIsPad = false;

	/** Camera output and crop output of the avatar flow. */
	public static Uri imageUri;
	public static Uri imageSaveUri;
	private static File sTakeFile;
	private static File sCropFile;

	// Same preference file and key as UserManager.getLoginUsername.
	private static final String PREFS = "okingcrm";
	private static final String KEY_USER_NAME = "user_name";
	private static final String KEY_LAST_USER = "last_user";
	private static final String KEY_PHOTO = "photo";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	/** Raw login reply (user JSON text) of the last login, null if none or no context yet. */
	public static String getLastUser(Context context) {
		if (context == null) {
			return null;
		}
		return prefs(context).getString(KEY_LAST_USER, null);
	}

	public static void setLastUser(Context context, String userJson) {
		prefs(context).edit().putString(KEY_LAST_USER, userJson).apply();
	}

	public static String getLastUserName(Context context) {
		return prefs(context).getString(KEY_USER_NAME, "");
	}

	public static void setLastUserName(Context context, String name) {
		prefs(context).edit().putString(KEY_USER_NAME, name).apply();
	}

	/** Lowercase hex MD5 of the UTF-8 bytes. */
	public static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Every key with its value as text, as Android's getString gives it: numbers as text, JSON
	 * null as "null", nested objects and arrays as their JSON text.
	 */
	public static HashMap<String, String> jsonToMap(JSONObject json) throws JSONException {
		HashMap<String, String> map = new HashMap<String, String>();
		Iterator<String> keys = json.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			map.put(key, String.valueOf(json.get(key)));
		}
		return map;
	}

	/** Mainland mobile number: 11 digits starting with 1. */
	public static boolean isPhoneNumber(String phone) {
		return phone != null && phone.matches("1\\d{10}");
	}

	private static File photoDir(Context context) {
		File dir = context.getExternalFilesDir(null);
		if (dir == null) {
			dir = context.getCacheDir();
		}
		dir.mkdirs();
		return dir;
	}

	/** Camera into a temp file (imageUri), request code 0. */
	public static void jumpToTakePhoto(Activity activity) {
		sTakeFile = new File(photoDir(activity), "photo_take.jpg");
		imageUri = Uri.fromFile(sTakeFile);
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		activity.startActivityForResult(intent, 0);
	}

	/** Picture from the gallery, request code 2. */
	public static void jumpToSelectPhoto(Activity activity) {
		Intent intent;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
		} else {
			intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		}
		activity.startActivityForResult(intent, 2);
	}

	/** Square crop of uri written to imageSaveUri, request code 1. */
	public static void jumpToCropPhoto(Activity activity, Uri uri) {
		sCropFile = new File(photoDir(activity), "photo_crop.jpg");
		imageSaveUri = Uri.fromFile(sCropFile);
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("scale", true);
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageSaveUri);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		activity.startActivityForResult(intent, 1);
	}

	/** Decodes the image behind uri, null on error. */
	public static Bitmap getBitmap(Uri uri, Context context) {
		try {
			InputStream in = context.getContentResolver().openInputStream(uri);
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			return bitmap;
		} catch (Exception e) {
			return null;
		}
	}

	/** Shows the new avatar (dropping any pending URL load) and keeps it for getPhotoStream. */
	public static void setPhotoViewBitmap(MyPhotoView view, Bitmap bitmap) {
		Glide.clear(view);
		view.setImageBitmap(bitmap);
		if (bitmap != null) {
			insertPhotoData(view.getContext(), bitmap);
		}
	}

	/** Deletes the temporary camera and crop files. */
	public static void deleteExcessImage() {
		if (sTakeFile != null) {
			sTakeFile.delete();
		}
		if (sCropFile != null) {
			sCropFile.delete();
		}
	}

	public static String bitmap2StrByBase64(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
	}

	/** null for null, empty or undecodable input. */
	public static Bitmap base64ToBitmap(String base64) {
		if (base64 == null || base64.isEmpty()) {
			return null;
		}
		try {
			byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
			return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	/** The stored avatar as Base64, null if none. */
	public static String getPhotoStream(Context context) {
		return prefs(context).getString(KEY_PHOTO, null);
	}

	public static void insertPhotoData(Context context, Bitmap bitmap) {
		prefs(context).edit().putString(KEY_PHOTO, bitmap2StrByBase64(bitmap)).apply();
	}
}
