/*
 * Drives HomePageActivity after a sign-in, covering four things: tab switching through the
 * navigation bar, the quit dialog behind the back key, the version check that raises an update
 * dialog on entry, and the return to FirstActivity once SERVER no longer knows the session. The
 * test that changes SERVER's app object deep-copies it first and writes it back in a finally
 * block. The helpers hold SERVER's lock whenever they read or change its data or sessions.
 */
package com.dalrolio.account;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.dalrolio.R;
import com.dalrolio.activity.FirstActivity;
import com.dalrolio.activity.HomePageActivity;
import com.dalrolio.activity.LoginActivity;
import com.dalrolio.fragment.ArdenCommunityFragment;
import com.dalrolio.fragment.ArdenWorkFragment;
import com.dalrolio.fragment.HomePageFragment;
import com.dalrolio.fragment.MyInfoFragment;
import com.dalrolio.utils.WebUtils;
import com.dalrolio.widget.NavigationBar;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeShellTest extends AccountTestBase {

	/**
	 * Index i of ITEMS, TABS and TITLES describes one tab: the bar item clicked, the fragment
	 * class expected to be visible, and the title it shows.
	 */
	static final int[] ITEMS = {R.id.item_home_page, R.id.item_message, R.id.item_workbench, R.id.item_myself};
	static final Class<?>[] TABS = {HomePageFragment.class, ArdenWorkFragment.class, ArdenCommunityFragment.class,
			MyInfoFragment.class};
	static final String[] TITLES = {"首页", "工作台", "雅顿社区", "我的"};

	/**
	 * Checks that tab is the only one on screen: each fragment in the manager is visible exactly
	 * when it is a TABS[tab] instance, that fragment's title reads TITLES[tab], and only bar item
	 * tab has its image selected.
	 */
	static void assertShown(HomePageActivity home, int tab) {
		for (Fragment f : home.getSupportFragmentManager().getFragments()) {
			assertEquals(f.getClass().getSimpleName(), TABS[tab].isInstance(f), f.isVisible());
			if (TABS[tab].isInstance(f)) {
				assertEquals(TITLES[tab], ((TextView) f.getView().findViewById(R.id.title)).getText().toString());
			}
		}
		NavigationBar bar = (NavigationBar) home.findViewById(R.id.navigation_bar);
		for (int i = 0; i < ITEMS.length; i++) {
			assertEquals(i == tab, bar.getChildAt(i).findViewById(R.id.item_img).isSelected());
		}
	}

	/** Enters home and waits for the update dialog. */
	static HomePageActivity enterAndWaitForUpdate() {
		// Kept so the wait can tell a newly shown dialog from whatever was latest before, by
		// identity.
		final Dialog before = ShadowDialog.getLatestDialog();
		HomePageActivity home = start(HomePageActivity.class);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowDialog.getLatestDialog() != before;
			}
		});
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(home.getString(R.string.update_version),
				((TextView) dialog.findViewById(R.id.title)).getText().toString());
		return home;
	}

	/**
	 * Writes one property of SERVER's app object under its lock; addProperty replaces an existing
	 * key rather than adding a second one.
	 */
	static void setApp(String key, String value) {
		synchronized (SERVER) {
			SERVER.data.getAsJsonObject("app").addProperty(key, value);
		}
	}

	@Test
	public void fourTabsInMenuOrderAndQuitLogsOutAndClosesEverything() {
		LoginActivity login = start(LoginActivity.class);
		final String session = signIn("zhangsan", "123456").getSessionId();
		HomePageActivity home = start(HomePageActivity.class);

		NavigationBar bar = (NavigationBar) home.findViewById(R.id.navigation_bar);
		assertEquals(4, bar.getChildCount());
		for (int i = 0; i < ITEMS.length; i++) {
			assertEquals(ITEMS[i], bar.getChildAt(i).getId());
			assertEquals(View.VISIBLE, bar.getChildAt(i).getVisibility());
		}
		assertShown(home, 0);
		for (int tab : new int[] {1, 2, 3, 0}) {
			click(home, ITEMS[tab]);
			assertShown(home, tab);
		}

		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(home.getString(R.string.quit_application),
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title)).getText().toString());
		clickInDialog(R.id.cancel);
		assertFalse(home.isFinishing());
		assertTrue(hasSession(session));

		// The second back press is confirmed, so home and the login screen started earlier both
		// finish. The session leaves SERVER later, so it is polled rather than asserted at once.
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		clickInDialog(R.id.retry);
		assertTrue(home.isFinishing());
		assertTrue(login.isFinishing());
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !hasSession(session);
			}
		});
	}

	@Test
	public void updateCheckOnEnteringHome() {
		// Deep copy of the app object, written back key by key in finally so later tests see its
		// values.
		JsonObject saved;
		synchronized (SERVER) {
			saved = SERVER.data.getAsJsonObject("app").deepCopy();
		}
		try {
			signIn("zhangsan", "123456");
			// With version 9 no dialog may appear; this is checked only after
			// waitForEarlierReplies.
			setApp("version", "9");
			HomePageActivity home = start(HomePageActivity.class);
			waitForEarlierReplies();
			assertNull(ShadowDialog.getLatestDialog());

			// 9.1 is offered as an optional update, whose dialog has a visible cancel button that
			// closes it.
			setApp("version", "9.1");
			enterAndWaitForUpdate();
			Dialog dialog = ShadowDialog.getLatestDialog();
			assertEquals(View.VISIBLE, dialog.findViewById(R.id.cancel).getVisibility());
			dialog.findViewById(R.id.cancel).performClick();
			assertFalse(dialog.isShowing());

			// 3000 zero bytes served as an APK; the progress dialog must end with max and progress
			// both at this length.
			byte[] apk = new byte[3000];
			SERVER.putFile("account-update.apk", apk, "application/vnd.android.package-archive");
			setApp("app_url", SERVER.baseUrl() + "/files/account-update.apk");
			// An upgrade_flag of 1 makes the update forced: no cancel button, and a dialog that
			// cannot be cancelled.
			setApp("upgrade_flag", "1");
			setApp("version", "10"); // two digits, newer than 9 all the same
			// Compared character by character, "10" would sort before "9", so the dialog appearing
			// here shows the versions are compared as numbers.
			home = enterAndWaitForUpdate();
			dialog = ShadowDialog.getLatestDialog();
			assertEquals(View.GONE, dialog.findViewById(R.id.cancel).getVisibility());
			assertFalse(shadowOf(dialog).isCancelable());

			ShadowToast.reset();
			dialog.findViewById(R.id.retry).performClick();
			final ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return !progress.isShowing();
				}
			});
			assertEquals(apk.length, progress.getMax());
			assertEquals(apk.length, progress.getProgress());
			// The stand-in's archive is not signed like the installed app: deleted and reported, not installed.
			waitForToast("下载新版本失败");
			assertFalse(new File(WebUtils.dir.BASE, "updata.apk").exists());
			assertNull(shadowOf(home).getNextStartedActivity());
			assertFalse(home.isFinishing());
		} finally {
			synchronized (SERVER) {
				for (Map.Entry<String, JsonElement> e : saved.entrySet()) {
					SERVER.data.getAsJsonObject("app").add(e.getKey(), e.getValue());
				}
			}
		}
	}

	@Test
	public void anEndedSessionSendsTheAppBackToItsLauncher() {
		LoginActivity login = start(LoginActivity.class);
		String session = signIn("zhangsan", "123456").getSessionId();
		// Dropping the session on SERVER directly makes the next request from home meet an unknown
		// session.
		synchronized (SERVER) {
			SERVER.sessions.remove(session);
		}
		final HomePageActivity home = start(HomePageActivity.class);
		// The return to the launcher follows a reply, so the started intent is polled. It must be
		// FirstActivity, and both open screens must finish.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(home).peekNextStartedActivity() != null;
			}
		});
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(FirstActivity.class.getName(), intent.getComponent().getClassName());
		assertTrue(home.isFinishing());
		assertTrue(login.isFinishing());
	}
}
