/*
 * Main screen shown after login. It builds the bottom-tab fragments from the logged-in user's menu
 * codes, asks the server for the latest app version, and puts a quit confirmation on the back key.
 * When a newer version is reported, a dialog leads to downLoadApk, which streams the APK on a
 * background thread while a progress dialog shows the bytes received. It then checks the APK's
 * signing certificates against the installed app before handing it to the system installer and
 * exiting. The volatile downloading flag is shared by that thread, the read loop in
 * getFileFromServer and the progress dialog's dismiss listener, so dismissing the dialog stops the
 * download.
 */
package com.dalrolio.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrolio.R;
import com.dalrolio.base.BaseFragment;
import com.dalrolio.base.BaseResponse;
import com.dalrolio.fragment.ArdenCommunityFragment;
import com.dalrolio.fragment.ArdenWorkFragment;
import com.dalrolio.fragment.HomePageFragment;
import com.dalrolio.fragment.MyInfoFragment;
import com.dalrolio.model.ActivityStackManager;
import com.dalrolio.model.BaseFragmentManager;
import com.dalrolio.model.LocalManager;
import com.dalrolio.model.NetworkCallback;
import com.dalrolio.model.SoapNetworkManager;
import com.dalrolio.model.UserManager;
import com.dalrolio.utils.Utils;
import com.dalrolio.utils.WebUtils;
import com.dalrolio.widget.NavigationBar;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HomePageActivity extends FragmentActivity {

	private NavigationBar mNavigationBar;

	private HomePageFragment mHomePageFragment;
	private ArdenWorkFragment mArdenWorkFragment;
	private ArdenCommunityFragment mArdenCommunityFragment;
	private MyInfoFragment mMyInfoFragment;

	private BaseFragmentManager mBaseFragmentManager;
	/**
	 * Message code the download thread sends to mHandler when the download or the signature check
	 * fails.
	 */
	private static final int DOWN_ERROR = 2;

	/**
	 * True only while a download is running. It is volatile because the download thread and the
	 * main-thread dismiss listener both write it, and the copy loop reads it.
	 */
	private volatile boolean downloading = false;

	/**
	 * Built in a field initializer while the activity is created on the main thread, so messages
	 * sent from the download thread are handled there. Only DOWN_ERROR is acted on, with a long
	 * toast.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case DOWN_ERROR:
				Toast.makeText(getApplicationContext(), "下载新版本失败",
						Toast.LENGTH_LONG).show();
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Phones are locked to portrait; when Utils.mIsPad is true the orientation is left free.
		if (!Utils.mIsPad) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		setContentView(R.layout.activity_home_page);

		init();
	}

	private void init() {
		// Registers this activity on the shared stack so exit can later close it through
		// popAllActivity.
		ActivityStackManager.getInstance().pushActivity(this);

		mHomePageFragment = new HomePageFragment();
		mArdenWorkFragment = new ArdenWorkFragment();
		mArdenCommunityFragment = new ArdenCommunityFragment();
		mMyInfoFragment = new MyInfoFragment();

		mNavigationBar = (NavigationBar) findViewById(R.id.navigation_bar);
		List<BaseFragment> baseFragments = new ArrayList<BaseFragment>();
		// The order of menu codes decides the order of tabs. For example, [1, 4] gives the home
		// page and my-info fragments and makes only those two navigation items visible. An empty
		// list gives no tabs.
		List<Integer> menuList = UserManager.getInstance().getLoginUser().menuList;
		for (int i = 0; i < menuList.size(); i++) {
			setMenu(baseFragments, menuList.get(i));
		}

		// Created only after every menu code has been applied, so the fragment list and the
		// visible navigation items are complete when the manager receives them.
		mBaseFragmentManager = new BaseFragmentManager(this, baseFragments,
				R.id.tab_content, mNavigationBar);

		updateVersion();
		LocalManager.getInstance().getProblemTypeInfo();
		LocalManager.getInstance().getmReasonList();
	}

	/**
	 * Maps one menu code to its fragment and makes the matching navigation item visible. Codes
	 * other than 1 to 4 are ignored, and a repeated code adds the same fragment instance a second
	 * time.
	 */
	private void setMenu(List<BaseFragment> fragmentList, int menu) {
		switch (menu) {
		case 1:
			fragmentList.add(mHomePageFragment);
			mNavigationBar.setHomePageVisual(true);
			break;
		case 2:
			fragmentList.add(mArdenWorkFragment);
			mNavigationBar.setMessageVisual(true);
			break;
		case 3:
			fragmentList.add(mArdenCommunityFragment);
			mNavigationBar.setWorkbenchVisual(true);
			break;
		case 4:
			fragmentList.add(mMyInfoFragment);
			mNavigationBar.setMyselfVisual(true);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back never leaves the screen directly; it always opens the quit confirmation dialog
		// instead.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			quit();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	private void quit() {
		final Dialog dialog = new Dialog(HomePageActivity.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Reuses the dialog_verify_code layout, retitled and with its retry button relabelled as
		// the confirm button.
		dialog.setContentView(R.layout.dialog_verify_code);

		TextView tvTitle = (TextView) dialog.findViewById(R.id.title);
		tvTitle.setText(R.string.quit_application);

		Button retryBtn = (Button) dialog.findViewById(R.id.retry);
		retryBtn.setText(R.string.ensure);
		retryBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Confirming logs out and closes every activity on the shared stack.
				exit();
			}
		});

		Button cancelBtn = (Button) dialog.findViewById(R.id.cancel);
		cancelBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.show();
	}

	private void updateVersion() {
		// On success the reply text goes to getNewVersion; on failure the server's message is
		// shown in a toast.
		SoapNetworkManager.getInstance().getNoticeOrProduct(this, "1",
				"getLatestAppVer", new NetworkCallback() {

					public void onSuccess(String operateType,
							BaseResponse response) {
						getNewVersion(response.msg);
					};

					@Override
					public void onFailed(String operateType,
							BaseResponse response) {
						Toast.makeText(HomePageActivity.this, response.msg,
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * Reads app_url, version and upgrade_flag from the JSON reply. The version is compared as a
	 * number, so "10" is newer than 9. A missing or non-numeric version or a malformed reply shows
	 * no dialog.
	 */
	private void getNewVersion(String msg) {
		try {
			JSONObject json = new JSONObject(msg);
			HashMap<String, String> map = Utils.jsonToMap(json);
			String url = map.get("app_url");
			String version = map.get("version");
			String upgrade_flag = map.get("upgrade_flag");
			// For example, a version of "9" or "9.0" shows nothing, while "9.1" opens the update
			// dialog.
			if (version != null && Double.parseDouble(version) > 9) {
				showVerifyCodeDialog(url, upgrade_flag);
			}

		} catch (JSONException | NumberFormatException e) {
			e.printStackTrace();
		}
	}

	private void showVerifyCodeDialog(final String appUrl, String upgrade_flag) {
		final Dialog dialog = new Dialog(HomePageActivity.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_verify_code);
		// 添加点击Dialog以外区域，Dialog也不会消失的代码
		dialog.setCancelable(false);

		TextView tvTitle = (TextView) dialog.findViewById(R.id.title);
		tvTitle.setText(R.string.update_version);

		Button retryBtn = (Button) dialog.findViewById(R.id.retry);
		retryBtn.setText(R.string.ensure);
		retryBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				downLoadApk(appUrl);
			}
		});

		// An upgrade flag of 0 keeps the cancel button so the update can be skipped. Any other
		// value, such as "1", hides it, which leaves confirm as the only way out of this
		// non-cancelable dialog.
		Button cancelBtn = (Button) dialog.findViewById(R.id.cancel);
		// 0:手动安装新版本
		if (Integer.valueOf(upgrade_flag) == 0) {
			cancelBtn.setVisibility(View.VISIBLE);
		} else {
			cancelBtn.setVisibility(View.GONE);
		}
		cancelBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Shows a horizontal progress dialog and runs the download on a new thread. The dismiss
	 * listener set below turns a dismissal during the download into a stop request.
	 */
	protected void downLoadApk(final String url) {
		final ProgressDialog pd; // 进度条对话框
		pd = new ProgressDialog(this);
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.setMessage("正在下载更新");
		pd.show();

		new Thread() {
			@Override
			public void run() {
				try {

					// Must be set before the copy starts, because getFileFromServer keeps reading
					// only while this flag stays true.
					downloading = true;
					File file = getFileFromServer(url, pd);
					// Still true means the loop reached the end of the stream. False means the
					// progress dialog was dismissed mid-download, so the partial file is deleted.
					if (downloading) {
						sleep(1000);
						downloading = false;
						// An APK whose signing certificates differ from the installed app's is
						// deleted and reported as a download failure instead of being installed.
						if (hasSameSignature(file)) {
							installApk(file);
						} else {
							file.delete();
							Message msg = new Message();
							msg.what = DOWN_ERROR;
							mHandler.sendMessage(msg);
						}
					} else {
						file.delete();
					}
				} catch (Exception e) {
					// Any network, file or install error is reported through mHandler, because a
					// toast cannot be shown from this background thread.
					Message msg = new Message();
					msg.what = DOWN_ERROR;
					mHandler.sendMessage(msg);
					e.printStackTrace();
				} finally {
					// Runs on every path. Dismissing also fires the listener below, which clears
					// the flag only if it is still set.
					pd.dismiss(); // 结束掉进度条对话框
				}
			}
		}.start();

		// A dismissal before the loop finishes sets downloading to false, which ends the read loop
		// after the current chunk.
		pd.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {

				if (downloading) {
					downloading = false;
				}
			}
		});
	}

	/**
	 * 从服务器获取新版本的客户端
	 * 
	 * @param path
	 * @param pd
	 * @return
	 * @throws Exception
	 */
	public File getFileFromServer(String path, ProgressDialog pd)
			throws Exception {

		// Streams the response into a fixed file named updata.apk under WebUtils.dir.BASE,
		// overwriting any earlier copy. The progress bar is set to the running byte count against
		// the reported content length.
		URL url = new URL(path);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setConnectTimeout(5000);
		// 获取到文件的大小
		pd.setMax(conn.getContentLength());
		InputStream is = conn.getInputStream();
		File dir = new File(WebUtils.dir.BASE);
		// mkdir creates only the last path level, so the parent of WebUtils.dir.BASE must already
		// exist.
		if (!dir.exists()) {
			dir.mkdir();
		}
		// 目标文件
		File file = new File(dir, "updata.apk");
		FileOutputStream fos = new FileOutputStream(file);
		BufferedInputStream bis = new BufferedInputStream(is);
		byte[] buffer = new byte[1024];
		int len;
		int total = 0;
		try {
			// downloading is checked before each 1024-byte read, so a stop takes effect within one
			// chunk. The returned file can then be partial, and downLoadApk deletes it in that
			// case.
			while (downloading && (len = bis.read(buffer)) != -1) {
				fos.write(buffer, 0, len);
				total += len;
				pd.setProgress(total);
			}
		} finally {
			// The streams and the connection are closed even when the copy throws or is stopped.
			fos.close();
			bis.close();
			is.close();
			conn.disconnect();
		}
		return file;

	}

	/**
	 * Returns true only when the archive parses, carries at least one signature, and its signature
	 * array equals the installed package's element by element in the same order. An unparsable
	 * archive or a failed lookup of the installed package gives false.
	 */
	private boolean hasSameSignature(File file) {
		PackageManager pm = getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(),
				PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null
				|| archive.signatures.length == 0) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(getPackageName(),
					PackageManager.GET_SIGNATURES);
			return Arrays.equals(archive.signatures, installed.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	protected void installApk(File file) {
		Intent intent = new Intent();
		// 执行动作
		intent.setAction(Intent.ACTION_VIEW);
		// 执行的数据类型
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		startActivity(intent);
		// The installer is started first, then exit logs out and closes all stacked activities.
		exit();
	}

	public void exit() {

		// Both logout callbacks do nothing, and popAllActivity runs right after the request is
		// sent, without waiting for the reply.
		SoapNetworkManager.getInstance().logOut(HomePageActivity.this,
				new NetworkCallback() {

					@Override
					public void onSuccess(String operateType,
							BaseResponse response) {
					}

					@Override
					public void onFailed(String operateType,
							BaseResponse response) {
					}
				});
		ActivityStackManager.getInstance().popAllActivity();
	}

}
