/*
 * Drives a two-step password-reset screen. In the first step the user enters a phone number and
 * requests a verification code. In the second step the user enters that code and a new password
 * twice, then submits. Both steps check the input locally first, lock the back key around the
 * SoapNetworkManager request, and unlock it in both the success and the failure callback. A
 * 60-second TimeCount, started only after a code request succeeds, keeps mIsCounting true so that
 * later requests are refused until it finishes. A successful reset shows a dialog whose confirm
 * button calls destory.
 */
package com.dalrolio.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrolio.R;
import com.dalrolio.base.BaseActivity;
import com.dalrolio.base.BaseResponse;
import com.dalrolio.model.NetworkCallback;
import com.dalrolio.model.SoapNetworkManager;
import com.dalrolio.model.entity.ResetPasswordInfo;
import com.dalrolio.utils.ToastUtil;
import com.dalrolio.utils.Utils;
import com.dalrolio.widget.ActionBar;

public class RetrievePasswordActivity extends BaseActivity implements ActionBar.OnBackListener, View.OnClickListener {
    private EditText mPhoneNumberEdit;
    private EditText mVerificationCodeEdit;
    private EditText mNewPasswordEdit;
    private EditText mConfirmPasswordEdit;
    private ActionBar mActionBar;
    private TextView mVerifyTxt;
    private TextView mCountTxt;
    /**
     * Countdown that limits how often a code can be requested; it is created once in init, then
     * cancelled and set to null in onDestroy.
     */
    private TimeCount mTimeCount;
    /**
     * Holds the msg field from the response of the last successful code request.
     */
    private String mVerificationCode;
    /**
     * True from a successful code request until the countdown finishes; while it is true,
     * getVerifyCode only shows a wait message.
     */
    private boolean mIsCounting = false;

    /**
     * Dialog modes for showVerifyCodeDialog; each one decides the confirm button's label and what
     * both dialog buttons do.
     */
    private static final int CODE_DIALOG = 0;
    private static final int SUBMIT_PASS = 1;
    private static final int SUBMIT_ERROR = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_retrieve_password);

        init();
    }

    private void init() {
        mPhoneNumberEdit = (EditText) findViewById(R.id.phone_number);
        mVerificationCodeEdit = (EditText) findViewById(R.id.verification_code);
        mNewPasswordEdit = (EditText) findViewById(R.id.new_password);
        mConfirmPasswordEdit = (EditText) findViewById(R.id.confirm_new_password);
        mActionBar = (ActionBar) findViewById(R.id.action_bar);
        mActionBar.setOnBackListener(this);
        mVerifyTxt = (TextView) findViewById(R.id.get_verify_code);
        mVerifyTxt.setOnClickListener(this);
        mCountTxt = (TextView) findViewById(R.id.count_down);
        // Runs for 60000 ms with 1000 ms ticks, so the prompt shows the remaining whole seconds,
        // starting near 60 and dropping by one per tick.
        mTimeCount = new TimeCount(60000, 1000);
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
        // Chooses the action by view id; only views that have this activity set as their click
        // listener reach here.
        switch (v.getId()) {
            case R.id.get_verify_code:
                getVerifyCode();
                break;

            case R.id.submit:
                submit();
                break;

            default:
                break;
        }
    }

    /**
     * 获取验证码
     */
    private void getVerifyCode() {
        String phone = mPhoneNumberEdit.getText().toString();

        // The checks run in order: empty field, then format via Utils.isPhoneNumber, then an
        // active countdown; a request is sent only when all three pass.
        if (phone.isEmpty()) {
            toast("请输入手机号！");
            mPhoneNumberEdit.requestFocus();
        } else if (!Utils.isPhoneNumber(phone)) {
            Toast.makeText(this, R.string.phone_number_prompt, Toast.LENGTH_SHORT).show();
            // Clears a badly formatted number so the user types it again from scratch.
            mPhoneNumberEdit.setText(null);
            mPhoneNumberEdit.requestFocus();
        } else if (mIsCounting) {
            Toast.makeText(this, "正在获取验证码，请稍后！", Toast.LENGTH_SHORT).show();
        } else {
            // The back key stays locked until one of the two callbacks below unlocks it.
            lockBackKey();
            SoapNetworkManager.getInstance().getConfirmation(this, mPhoneNumberEdit.getText().toString(), new NetworkCallback() {
                @Override
                public void onSuccess(String resultCode, BaseResponse response) {
                    mVerificationCode = response.msg;

                    // The countdown and the flag start only on success, so a failed request can be
                    // retried at once.
                    mTimeCount.start();
                    mIsCounting = true;
                    unlockBackKey();
                }

                @Override
                public void onFailed(String resultCode, BaseResponse response) {
                    Toast.makeText(RetrievePasswordActivity.this, response.msg,
                            Toast.LENGTH_SHORT).show();

                    unlockBackKey();
                }
            });

            // Runs as soon as the request is issued, not inside a callback, so any earlier code
            // the user typed is cleared before the new one can arrive.
            mVerificationCodeEdit.setText(null);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Cancelling stops further onTick and onFinish calls that would write to views after the
        // activity is gone.
        mTimeCount.cancel();
        mTimeCount = null;
    }

    /*
     * 定义一个倒计时的内部类
     */
    private class TimeCount extends CountDownTimer {
        /**
         * The first argument is the total run time and the second is the tick interval, both in
         * milliseconds.
         */
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            // Clearing the prompt and the flag lets getVerifyCode send a new request.
            mCountTxt.setText(null);
            mIsCounting = false;
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // Integer division gives whole seconds, for example 42500 ms left becomes 42500 / 1000
            // = 42.
            mCountTxt.setText("验证码获取中，" + millisUntilFinished / 1000 + "秒后可重新获取");
        }
    }

    /**
     * 提交新密码
     */
    private void submit() {
        // The fields are checked from top to bottom; the first failure shows a message, focuses
        // that field and stops.
        final String verifyCode = mVerificationCodeEdit.getText().toString();

        if (verifyCode.isEmpty()) {
            Toast.makeText(this, R.string.fault_verify_code, Toast.LENGTH_SHORT).show();
            mVerificationCodeEdit.requestFocus();
        } else {
            String password = mNewPasswordEdit.getText().toString();

            if (password.isEmpty()) {
                Toast.makeText(this, R.string.new_psd_empty, Toast.LENGTH_SHORT).show();
                mNewPasswordEdit.requestFocus();
            } else if (password.length() < 6) {
                Toast.makeText(this, R.string.fault_password, Toast.LENGTH_SHORT).show();
                mNewPasswordEdit.requestFocus();
            } else {
                String confirmPassword = mConfirmPasswordEdit.getText().toString();

                if (confirmPassword.isEmpty()) {
                    Toast.makeText(this, R.string.confirm_psd_empty, Toast.LENGTH_SHORT)
                            .show();
                    mConfirmPasswordEdit.requestFocus();
                } else if (!password.equals(confirmPassword)) {
                    Toast.makeText(this, R.string.fault_verify_password,
                            Toast.LENGTH_SHORT).show();
                    // On a mismatch both password fields are emptied so that they are typed again
                    // together.
                    mNewPasswordEdit.requestFocus();
                    mNewPasswordEdit.setText(null);
                    mConfirmPasswordEdit.setText(null);
                } else {
                    // The phone number is read again from its field at submit time rather than
                    // kept from the code request.
                    ResetPasswordInfo info = new ResetPasswordInfo(mPhoneNumberEdit.getText().toString(),
                            mNewPasswordEdit.getText().toString(), verifyCode);
                    lockBackKey();
                    SoapNetworkManager.getInstance().resetUserPassword(this, info, new NetworkCallback() {
                        @Override
                        public void onSuccess(String resultCode, BaseResponse response) {
                            // SUBMIT_PASS makes the dialog's confirm button close this screen as
                            // well as the dialog.
                            showVerifyCodeDialog(R.string.reset_password_success,
                                    SUBMIT_PASS);
                            unlockBackKey();
                        }

                        @Override
                        public void onFailed(String resultCode, BaseResponse response) {
                            ToastUtil.show(RetrievePasswordActivity.this, response.msg);
                            unlockBackKey();
                        }
                    });
                }
            }
        }
    }

    /**
     * 验证码对话框
     */
    private void showVerifyCodeDialog(int resId, final int code) {
        // Builds a new dialog without a title on each call; the code argument selects the button
        // labels and the button actions.
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.dialog_verify_code);

        TextView title = (TextView) dialog.findViewById(R.id.title);
        title.setText(resId);

        Button retry = (Button) dialog.findViewById(R.id.retry);
        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm button: CODE_DIALOG and SUBMIT_ERROR only dismiss the dialog, while
                // SUBMIT_PASS also calls destory.
                switch (code) {
                    case CODE_DIALOG:
                        dialog.dismiss();
                        break;

                    case SUBMIT_PASS:
                        dialog.dismiss();
                        destory();
                        break;

                    case SUBMIT_ERROR:
                        dialog.dismiss();
                        break;

                    default:
                        break;
                }
            }
        });
        // CODE_DIALOG labels the button with retry, the two submit modes label it with ensure, and
        // any other code keeps the label from the layout.
        switch (code) {
            case CODE_DIALOG:
                retry.setText(R.string.retry);
                break;

            case SUBMIT_PASS:
            case SUBMIT_ERROR:
                retry.setText(R.string.ensure);
                break;

            default:
                break;
        }

        Button cancel = (Button) dialog.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel button: CODE_DIALOG dismisses the dialog and calls destory, while the two
                // submit modes only dismiss it.
                switch (code) {
                    case CODE_DIALOG:
                        dialog.dismiss();
                        destory();
                        break;

                    case SUBMIT_PASS:
                    case SUBMIT_ERROR:
                        dialog.dismiss();
                        break;

                    default:
                        break;
                }
            }
        });

        dialog.show();
    }
}
