/*
 * Tests the password reset screen: requesting an SMS code, the checks the app makes on the form
 * before sending anything, the code check SERVER makes, and signing in afterwards with the new
 * password. smsCode reads the codes from what SERVER prints. The test that changes a user copies
 * it first and restores it in finally.
 */
package com.dalrolio.account;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.dalrolio.R;
import com.dalrolio.activity.LoginActivity;
import com.dalrolio.activity.RetrievePasswordActivity;
import com.dalrolio.myself.SettingActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PasswordResetTest extends AccountTestBase {

	/**
	 * Returns SERVER's live user object with that login_id, not a copy, so changes made through it
	 * alter SERVER; an unknown id fails the test.
	 */
	static JsonObject user(String loginId) {
		synchronized (SERVER) {
			for (JsonElement u : SERVER.data.getAsJsonArray("users")) {
				if (loginId.equals(u.getAsJsonObject().get("login_id").getAsString())) return u.getAsJsonObject();
			}
		}
		throw new AssertionError(loginId);
	}

	/** Asks for a code and returns the one the stand-in "sent" by SMS. */
	static String requestCode(final RetrievePasswordActivity reset, String mobile) {
		type(reset, R.id.phone_number, mobile);
		// The wait ends once the countdown text starts with 验证码获取中， (it stays empty when the
		// request is refused). smsCode then reads the printed code for that mobile.
		return smsCode(mobile, new Runnable() {
			public void run() {
				click(reset, R.id.get_verify_code);
			}
		}, new Callable<Boolean>() {
			public Boolean call() {
				return text(reset, R.id.count_down).startsWith("验证码获取中，");
			}
		});
	}

	static void fill(Activity reset, String code, String password, String confirm) {
		type(reset, R.id.verification_code, code);
		type(reset, R.id.new_password, password);
		type(reset, R.id.confirm_new_password, confirm);
	}

	/** Signs in on the login screen; true when the home page opens, false when the stand-in refuses. */
	static boolean signInWith(final LoginActivity login, String name, String password) {
		type(login, R.id.user_name, name);
		type(login, R.id.user_psd, password);
		// Toasts are reset so the wait ends on either a started screen or a fresh toast. The
		// result consumes the started intent, if any, so the next call starts clean.
		ShadowToast.reset();
		click(login, R.id.user_login);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(login).peekNextStartedActivity() != null || ShadowToast.shownToastCount() > 0;
			}
		});
		return shadowOf(login).getNextStartedActivity() != null;
	}

	@Test
	public void resetWithTheSmsCodeThenOnlyTheNewPasswordSignsIn() {
		// The live wangwu object is copied before the reset. In finally it is emptied and refilled
		// from the copy, so the new password does not outlast the test.
		JsonObject wangwu = user("wangwu");
		JsonObject saved;
		synchronized (SERVER) {
			saved = wangwu.deepCopy();
		}
		try {
			final LoginActivity login = start(LoginActivity.class);
			click(login, R.id.user_forget);
			final RetrievePasswordActivity reset = next(login, RetrievePasswordActivity.class);
			String code = requestCode(reset, "13800000003");

			fill(reset, code, "wu-new-pass", "wu-new-pass");
			click(reset, R.id.submit);
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					// Waits for a showing dialog that has a title view, which passes over any
					// dialog without one.
					return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
							&& ShadowDialog.getLatestDialog().findViewById(R.id.title) != null;
				}
			});
			assertEquals(reset.getString(R.string.reset_password_success), ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title)).getText());
			clickInDialog(R.id.retry);
			assertTrue(reset.isFinishing());

			click(login, R.id.privacy_policy);
			clickInDialog(R.id.tongyi);
			// The old password is refused with SERVER's message, then the new one opens home.
			assertFalse(signInWith(login, "wangwu", "123456"));
			assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
			assertTrue(signInWith(login, "wangwu", "wu-new-pass"));
		} finally {
			synchronized (SERVER) {
				for (String key : new ArrayList<String>(wangwu.keySet())) wangwu.remove(key);
				for (Map.Entry<String, JsonElement> e : saved.entrySet()) wangwu.add(e.getKey(), e.getValue());
			}
		}
	}

	@Test
	public void theAppChecksTheFormAndTheStandInChecksTheCode() {
		SettingActivity settings = start(SettingActivity.class);
		click(settings, R.id.rl3);
		final RetrievePasswordActivity reset = next(settings, RetrievePasswordActivity.class);

		clickRefused(reset, R.id.get_verify_code, "请输入手机号！");
		// Seven digits are too few: the request is refused with the prompt, and the field is
		// cleared.
		type(reset, R.id.phone_number, "1380000");
		clickRefused(reset, R.id.get_verify_code, reset.getString(R.string.phone_number_prompt));
		assertEquals("", text(reset, R.id.phone_number));
		assertEquals("", text(reset, R.id.count_down));

		// An unregistered number: SERVER refuses, the toast carries its message, and no countdown
		// starts.
		type(reset, R.id.phone_number, "13900000009");
		click(reset, R.id.get_verify_code);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return reset.isBackEnable();
			}
		});
		assertEquals("手机号未注册", ShadowToast.getTextOfLatestToast());
		assertEquals("", text(reset, R.id.count_down));

		String code = requestCode(reset, "13800000001");
		// While a code is pending, a second request is refused without sending.
		clickRefused(reset, R.id.get_verify_code, "正在获取验证码，请稍后！");

		// The checks run in this order: code, new password empty, length (five characters
		// refused), confirm empty, mismatch. A mismatch also clears the new password.
		fill(reset, "", "abcdef", "abcdef");
		clickRefused(reset, R.id.submit, reset.getString(R.string.fault_verify_code));
		fill(reset, code, "", "");
		clickRefused(reset, R.id.submit, reset.getString(R.string.new_psd_empty));
		fill(reset, code, "abcde", "abcde");
		clickRefused(reset, R.id.submit, reset.getString(R.string.fault_password));
		fill(reset, code, "abcdef", "");
		clickRefused(reset, R.id.submit, reset.getString(R.string.confirm_psd_empty));
		fill(reset, code, "abcdef", "abcdeg");
		clickRefused(reset, R.id.submit, reset.getString(R.string.fault_verify_password));
		assertEquals("", text(reset, R.id.new_password));

		String before;
		synchronized (SERVER) {
			before = user("zhangsan").toString();
		}
		// A code sure to differ from the real one: 000000, or 000001 when the real code is 000000.
		// SERVER's user must stay unchanged.
		fill(reset, code.equals("000000") ? "000001" : "000000", "abcdef", "abcdef");
		click(reset, R.id.submit);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return reset.isBackEnable();
			}
		});
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
		synchronized (SERVER) {
			assertEquals(before, user("zhangsan").toString());
		}

		// offline the request fails at once, and the loading dialog closes with it
		shadowOf((ConnectivityManager) reset.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		click(reset, R.id.submit);
		assertTrue(reset.isBackEnable());
	}
}
