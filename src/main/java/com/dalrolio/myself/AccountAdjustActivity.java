/*
 * Shows the logged-in user's photo, name and department, and offers three rows that each open
 * AccountAdjustDetailActivity with a different adjust_type extra. The header is filled once in
 * init from UserManager's login user. The rows share one click handler that tells them apart by
 * view id. The detail screen reads the extra to choose its title and sends it along with the form.
 */
package com.dalrolio.myself;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrolio.R;
import com.dalrolio.base.BaseActivity;
import com.dalrolio.model.UserManager;
import com.dalrolio.model.entity.UserInfo;
import com.dalrolio.widget.ActionBar;
import com.dalrolio.widget.MyPhotoView;

public class AccountAdjustActivity extends BaseActivity implements ActionBar.OnBackListener, View.OnClickListener {

    private ActionBar mActionBar;

    private MyPhotoView mPhotoImg;
    private TextView mNameTxt;
    private TextView mBrandTxt;
    private RelativeLayout mShenQing;
    private RelativeLayout mXiuGai;
    private RelativeLayout mGuanBi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_adjust);
        init();
    }

    private void init() {
        mActionBar = (ActionBar) findViewById(R.id.action_bar);
        mActionBar.setTitle("账号调整");
        mActionBar.setOnBackListener(this);

        UserInfo user = UserManager.getInstance().getLoginUser();

        mPhotoImg = (MyPhotoView) findViewById(R.id.photo);
        // The photo is set only when the head URL is neither null nor empty; otherwise the view
        // keeps whatever image the layout gives it.
        if (UserManager.getInstance().getLoginUser().getHeadUrl() != null &&
                !UserManager.getInstance().getLoginUser().getHeadUrl().equals("")) {
            mPhotoImg.setImageURI(Uri.parse(UserManager.getInstance().getLoginUser().getHeadUrl()));
        }
        mNameTxt = (TextView) findViewById(R.id.name);
        mNameTxt.setText(user.getUsername());

        mBrandTxt = (TextView) findViewById(R.id.brand);
        mBrandTxt.setText(user.getDepartment());

        mShenQing = (RelativeLayout) findViewById(R.id.shenqing);
        mShenQing.setOnClickListener(this);

        mXiuGai = (RelativeLayout) findViewById(R.id.xiugai);
        mXiuGai.setOnClickListener(this);

        mGuanBi = (RelativeLayout) findViewById(R.id.guanbi);
        mGuanBi.setOnClickListener(this);
    }

    @Override
    public void onBackClick() {
        destory();
    }

    @Override
    public void onOtherClick() {

    }

    @Override
    public void onClick(View v) {
        // Row ids map to adjust_type values: shenqing to "1", xiugai to "2" and guanbi to "3". The
        // value is passed as a String, so the receiver compares strings, not numbers. Any other id
        // matches no case, so nothing starts.
        switch (v.getId()) {
            case R.id.shenqing:
                startActivity(new Intent(this, AccountAdjustDetailActivity.class).putExtra("adjust_type", "1"));
                break;

            case R.id.xiugai:
                startActivity(new Intent(this, AccountAdjustDetailActivity.class).putExtra("adjust_type", "2"));
                break;

            case R.id.guanbi:
                startActivity(new Intent(this, AccountAdjustDetailActivity.class).putExtra("adjust_type", "3"));
                break;
        }
    }
}
