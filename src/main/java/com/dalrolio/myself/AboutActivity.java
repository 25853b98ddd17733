/*
 * Shows the app name and the version name of the installed package under an action bar titled 关于,
 * and back leaves through destory().
 */
package com.dalrolio.myself;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.dalrolio.R;
import com.dalrolio.base.BaseActivity;
import com.dalrolio.widget.ActionBar;

/**
 * Shows the app's name and version.
 */
public class AboutActivity extends BaseActivity implements ActionBar.OnBackListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        ActionBar actionBar = (ActionBar) findViewById(R.id.action_bar);
        actionBar.setTitle("关于");
        actionBar.setOnBackListener(this);

        ((TextView) findViewById(R.id.about_name)).setText(R.string.app_name);
        // Starts empty, so a failed lookup shows the label with no number after it.
        String version = "";
        try {
            // Flag 0 requests no extra package details, since only versionName is read.
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        ((TextView) findViewById(R.id.about_version)).setText("版本号：" + version);
    }

    @Override
    public void onBackClick() {
        destory();
    }

    @Override
    public void onOtherClick() {

    }
}
