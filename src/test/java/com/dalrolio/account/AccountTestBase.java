package com.dalrolio.account;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.dalrolio.AppTestBase;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Helpers shared by the account tests. */
abstract class AccountTestBase extends AppTestBase {

	static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	/** Clicks a view of the dialog shown last. */
	static void clickInDialog(int id) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotNull(dialog.findViewById(id));
		dialog.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Clicks, expects that toast at once, and that no request went out (no loading dialog, no new session). */
	static void clickRefused(Activity activity, int id, String toast) {
		int sessions = sessionCount();
		Dialog before = ShadowDialog.getLatestDialog();
		ShadowToast.reset();
		click(activity, id);
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
		assertTrue("a request was sent", before == ShadowDialog.getLatestDialog());
		assertEquals(sessions, sessionCount());
	}

	static int sessionCount() {
		synchronized (SERVER) {
			return SERVER.sessions.size();
		}
	}

	static boolean hasSession(String session) {
		synchronized (SERVER) {
			return SERVER.sessions.containsKey(session);
		}
	}

	static String string(Activity activity, int resId) {
		return activity.getString(resId);
	}

	/** Runs the request, waits for done, and returns the SMS code the stand-in printed for that mobile. */
	static String smsCode(String mobile, Runnable request, Callable<Boolean> done) {
		final PrintStream console = System.out;
		final ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true) {
			@Override
			public void write(byte[] b, int off, int len) {
				super.write(b, off, len);
				console.write(b, off, len);
			}
		});
		try {
			request.run();
			waitFor(done);
		} finally {
			System.setOut(console);
		}
		Matcher m = Pattern.compile("SMS code for " + mobile + ": (\\d+)").matcher(printed.toString());
		assertTrue("no code printed", m.find());
		return m.group(1);
	}
}
