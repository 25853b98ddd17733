/*
 * Drives the app in Robolectric from its launcher activity through the first-run guide and the
 * login screen, printing a text tree of each screen. With the login property set, it fills the
 * form, accepts the privacy dialog, taps login, then waits for a started activity or a toast and
 * prints whichever came. Each next activity is started by hand from the intent the previous one
 * recorded.
 */
package com.dalrolio;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalrolio.activity.FirstActivity;
import com.dalrolio.activity.HomePageActivity;
import com.dalrolio.activity.LoginActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's host here: runs the manifest's launcher activity in Robolectric and prints each screen it
 * shows. Started by the README's start command, not by the test run.
 */
public class AppHost extends AppTestBase {

	@Test
	public void run() {
		Intent launch = launcher();
		System.out.println("launcher: " + launch.getComponent().getClassName());
		FirstActivity first = start(FirstActivity.class, launch);
		// The guide pages are printed only when welcome_view exists; either way, next then
		// requires that LoginActivity was the last activity started.
		if (first.findViewById(R.id.welcome_view) != null) {
			print("first-run guide", first);
			((ViewPager) first.findViewById(R.id.view_pager)).setCurrentItem(1);
			print("first-run guide, page 2", first);
			first.findViewById(R.id.btn_skip).performClick();
		}
		final LoginActivity login = next(first, LoginActivity.class);
		print("login", login);
		String user = System.getProperty("login");
		if (user != null) {
			// -Dlogin=NAME [-Dpassword=...]: signs in as a user would and shows the home screen.
			((TextView) login.findViewById(R.id.user_name)).setText(user);
			((TextView) login.findViewById(R.id.user_psd)).setText(System.getProperty("password", "123456"));
			click(login, R.id.privacy_policy);
			// The latest dialog is taken to be the one privacy_policy just opened, and its tongyi
			// button is clicked.
			ShadowDialog.getLatestDialog().findViewById(R.id.tongyi).performClick();
			click(login, R.id.user_login);
			// Replies arrive on background threads, so waitFor keeps running the main looper until
			// one outcome shows, failing after ten seconds.
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return shadowOf(login).peekNextStartedActivity() != null || ShadowToast.getTextOfLatestToast() != null;
				}
			});
			if (ShadowToast.getTextOfLatestToast() != null) {
				System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
			} else {
				print("home", next(login, HomePageActivity.class));
			}
		}
	}

	private static void print(String name, Activity activity) {
		System.out.println("== " + name + " (" + activity.getClass().getSimpleName() + ")");
		print(activity.getWindow().getDecorView(), "");
	}

	private static void print(View view, String indent) {
		// A view that is not VISIBLE is skipped together with its whole subtree.
		if (view.getVisibility() != View.VISIBLE) return;
		// Views without a positive id get no name; a line is printed only for text views or named
		// views, but children are walked either way.
		String id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
		if (view instanceof TextView || !id.isEmpty()) {
			String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
			System.out.println(indent + view.getClass().getSimpleName() + " " + id + text);
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i), indent + "  ");
		}
	}
}
