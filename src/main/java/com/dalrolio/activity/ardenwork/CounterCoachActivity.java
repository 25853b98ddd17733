/*
 * Shows a fixed layout and closes through the shared activity stack on back; init sets nothing up.
 */
package com.dalrolio.activity.ardenwork;

import android.os.Bundle;
import android.view.WindowManager;

import com.dalrolio.R;
import com.dalrolio.base.BaseActivity;
import com.dalrolio.model.ActivityStackManager;
import com.dalrolio.widget.ActionBar;

public class CounterCoachActivity extends BaseActivity implements ActionBar.OnBackListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_counter_coach);
        // ADJUST_PAN keeps the layout's size and shifts the window so a focused field stays above
        // the keyboard.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        init();
    }

    private void init(){}

    @Override
    public void onBackClick() {
        ActivityStackManager.getInstance().popActivity(this);
    }

    @Override
    public void onOtherClick() {

    }
}
