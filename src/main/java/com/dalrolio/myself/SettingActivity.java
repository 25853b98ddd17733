/*
 * Settings screen whose rows are all dispatched through onClick: log out, check for updates,
 * about, change password and clear cache. The update path runs in a chain: updateVersion asks the
 * server for the latest version, getNewVersion parses the reply, showVerifyCodeDialog asks for
 * confirmation, downLoadApk streams the file on a worker thread through getFileFromServer, and
 * installApk hands it to the system installer. The worker thread and the progress dialog's dismiss
 * listener share the volatile downloading flag, so dismissing the dialog stops the read loop and
 * discards the file.
 */
package com.dalrolio.myself;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrolio.R;
import com.dalrolio.activity.LoginActivity;
import com.dalrolio.activity.RetrievePasswordActivity;
import com.dalrolio.base.BaseActivity;
import com.dalrolio.base.BaseResponse;
import com.dalrolio.model.ActivityStackManager;
import com.dalrolio.model.DataClearManager;
import com.dalrolio.model.NetworkCallback;
import com.dalrolio.model.SoapNetworkManager;
import com.dalrolio.utils.Utils;
import com.dalrolio.utils.WebUtils;
import com.dalrolio.widget.ActionBar;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Both confirmation dialogs reuse the dialog_verify_code layout, with its retry button relabelled
 * as the confirm button.
 */
public class SettingActivity extends BaseActivity implements ActionBar.OnBackListener,View.OnClickListener {

    private Button mLoginOutBtn;
    private RelativeLayout mCheckUpdateRow;
    private RelativeLayout mAboutRow;
    private RelativeLayout mChangePasswordRow;
    private RelativeLayout mClearCacheRow;
    private ActionBar mActionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        init();
    }

    private void init() {
        mActionBar = (ActionBar) findViewById(R.id.action_bar);
        mActionBar.setTitle(getString(R.string.settings));
        mActionBar.setOnBackListener(this);
        mLoginOutBtn = (Button) findViewById(R.id.login_out);
        mLoginOutBtn.setOnClickListener(this);
        mCheckUpdateRow = (RelativeLayout) findViewById(R.id.rl1);
        mCheckUpdateRow.setOnClickListener(this);
        mAboutRow = (RelativeLayout) findViewById(R.id.rl2);
        mAboutRow.setOnClickListener(this);
        mChangePasswordRow = (RelativeLayout) findViewById(R.id.rl3);
        mChangePasswordRow.setOnClickListener(this);
        mClearCacheRow = (RelativeLayout) findViewById(R.id.rl4);
        mClearCacheRow.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onBackClick() {
        // The action-bar back and the hardware back key both pop this screen through
        // ActivityStackManager.
        ActivityStackManager.getInstance().popActivity(this);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ActivityStackManager.getInstance().popActivity(this);
            // Returning true consumes the key, so the default back handling does not also run.
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onOtherClick() {

    }

    private void updateVersion() {
        // Paired with unlockBackKey() in both callbacks, so the lock is released on either
        // outcome.
        lockBackKey();
        SoapNetworkManager.getInstance().getNoticeOrProduct(this,"1","getLatestAppVer", new NetworkCallback() {

            @Override
            public void onSuccess(String resultCode, BaseResponse response) {
                unlockBackKey();
                // The raw reply text is handed on unparsed; getNewVersion turns it into JSON and
                // decides whether to offer the update.
                getNewVersion(response.msg);
            }

            @Override
            public void onFailed(String resultCode, BaseResponse response) {
                Toast.makeText(SettingActivity.this, response.msg, Toast.LENGTH_SHORT).show();
                unlockBackKey();
            }
        });
    }

    private void clearCache() {
        final Dialog dialog = new Dialog(SettingActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_verify_code);
        ((TextView) dialog.findViewById(R.id.title)).setText(R.string.clear_cache_ok);

        Button ensureBtn = (Button) dialog.findViewById(R.id.retry);
        ensureBtn.setText(R.string.ensure);
        ensureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cleanApplicationData returns the cleared size as a string, which is shown in the
                // toast before the dialog closes.
                String size = DataClearManager
                        .cleanApplicationData(SettingActivity.this, null);
                Toast.makeText(SettingActivity.this, "共清空缓存：" + size, Toast.LENGTH_SHORT)
                        .show();
                dialog.dismiss();
            }
        });

        Button cancelBtn = (Button) dialog.findViewById(R.id.cancel);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void getNewVersion(String msg) {
        try {
            JSONObject json = new JSONObject(msg);
            // Lookups on the map return null for missing keys, so a reply without "version" falls
            // through to the up-to-date toast.
            HashMap<String, String> map = Utils.jsonToMap(json);
            String url = map.get("app_url");
            String version = map.get("version");
            // compared as a number, so that "10" is newer than "9"
            if (version != null && Double.parseDouble(version) > 9) {
                showVerifyCodeDialog(url);
            }else{
                Toast.makeText(SettingActivity.this, "当前版本已是最新版本！", Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException | NumberFormatException e) {
            // a reply that is not JSON, or a version that is not a number
            e.printStackTrace();
            Toast.makeText(SettingActivity.this, "检查更新失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows the update confirmation; confirming closes this dialog first and then starts the
     * download with the given URL.
     */
    private void showVerifyCodeDialog(final String appUrl) {
        final Dialog dialog = new Dialog(SettingActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_verify_code);
        ((TextView) dialog.findViewById(R.id.title)).setText(R.string.update_version);

        Button ensureBtn = (Button) dialog.findViewById(R.id.retry);
        ensureBtn.setText(R.string.ensure);
        ensureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                downLoadApk(appUrl);
            }
        });

        Button cancelBtn = (Button) dialog.findViewById(R.id.cancel);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Message code that the worker thread posts to mHandler when the download or install step
     * throws.
     */
    private static final int DOWN_ERROR = 2;//下载出错

    /**
     * Volatile because the worker thread reads it while the main thread's dismiss listener clears
     * it.
     */
    private volatile boolean downloading = false;

    /**
     * Created while the activity is being constructed on the main thread, so handleMessage runs
     * there and can show the toast the worker thread cannot.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DOWN_ERROR:
                    //下载apk失败
                    Toast.makeText(getApplicationContext(), "下载新版本失败", Toast.LENGTH_LONG).show();
                    break;
                default:
                    break;
            }
        }
    };

    protected void downLoadApk(final String url) {
        final ProgressDialog pd; //进度条对话框
        // The progress dialog is shown before the thread starts, and its max and progress are then
        // updated from the worker thread in getFileFromServer.
        pd = new ProgressDialog(SettingActivity.this);
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd.setMessage("正在下载更新");
        pd.show();
        new Thread() {
            @Override
            public void run() {
                try {
                    downloading = true;
                    File file = getFileFromServer(url, pd);
                    // Still true means the download finished without the dialog being dismissed;
                    // false means the read loop was cut short and the partial file is deleted.
                    if (downloading) {
                        sleep(1000);
                        // The flag is cleared before installing, so the dismiss in finally finds
                        // nothing left to cancel.
                        downloading = false;
                        installApk(file);
                    } else {
                        file.delete();
                    }
                } catch (Exception e) {
                    // Any failure, including network or file errors, is reported through the
                    // handler rather than as a toast from this thread.
                    Message msg = new Message();
                    msg.what = DOWN_ERROR;
                    mHandler.sendMessage(msg);
                    e.printStackTrace();
                } finally {
                    // Runs on every outcome, which also fires the dismiss listener below.
                    pd.dismiss(); //结束掉进度条对话框
                }
            }
        }.start();

        // Attached after the thread starts; a user dismissal clears the flag, and the read loop
        // then stops before its next read.
        pd.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (downloading) {
                    downloading = false;
                }
            }
        });
    }

    public File getFileFromServer(String path, ProgressDialog pd) throws Exception {
        URL url = new URL(path);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setConnectTimeout(5000);
        // The dialog's max is set to the content length reported by the server, so progress counts
        // bytes received.
        pd.setMax(conn.getContentLength());
        InputStream is = conn.getInputStream();
        File dir = new File(WebUtils.dir.BASE);
        if (!dir.exists()) {
            dir.mkdir();
        }
        // A fixed file name means each download overwrites the previous one.
        File file = new File(dir, "updata.apk");
        FileOutputStream fos = new FileOutputStream(file);
        BufferedInputStream bis = new BufferedInputStream(is);
        byte[] buffer = new byte[1024];
        int len;
        int total = 0;
        try {
            // Checking the flag before each 1024-byte read is what lets a dismissal stop the
            // transfer; the file returned may then be partial, so the caller checks the flag
            // again.
            while (downloading && (len = bis.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
                total += len;
                pd.setProgress(total);
            }
        } finally {
            // Streams and the connection are closed even when a write or read throws, and the
            // exception still reaches downLoadApk.
            fos.close();
            bis.close();
            is.close();
            conn.disconnect();
        }
        return file;
    }

    protected void installApk(File file) {
        Intent intent = new Intent();
        //执行动作
        intent.setAction(Intent.ACTION_VIEW);
        //执行的数据类型
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // The row ids rl1 to rl4 map to check update, about, change password and clear cache, in
        // the same order as the fields bound in init().
        switch (v.getId()){
            case R.id.login_out:
                // Opens the login screen; this screen itself is not popped here.
                startActivity(new Intent(this, LoginActivity.class));
                break;
            case R.id.rl1:
                updateVersion();
                break;
            case R.id.rl2:
                startActivity(new Intent(this, AboutActivity.class));
                break;
            case R.id.rl3:
                startActivity(new Intent(this, RetrievePasswordActivity.class));
                break;
            case R.id.rl4:
                clearCache();
                break;
            default:
                break;
        }
    }
}
