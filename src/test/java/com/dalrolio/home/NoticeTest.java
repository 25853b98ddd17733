/*
 * Robolectric tests of wangwu's notice list on the home tab (user_id U003). Each test adds notices
 * to SERVER.data, opens the tab through HomeTabTest.home, and waits until the progress view is
 * gone. It then compares the shown titles with titles computed from the same data. Every read and
 * write of SERVER.data here holds SERVER's lock. Tapping an unread notice must remove it from the
 * unread list at once, and the server's status must later become 1; where the tap leads depends on
 * url_type.
 */
package com.dalrolio.home;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrolio.AppTestBase;
import com.dalrolio.R;
import com.dalrolio.activity.HomePageActivity;
import com.dalrolio.activity.WebViewActivity;
import com.dalrolio.activity.ardenwork.CounterCoachBAActivity;
import com.dalrolio.fragment.HomePageFragment;
import com.dalrolio.model.entity.NoticeInfo;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NoticeTest extends AppTestBase {

	/** A new unread notice for wangwu (U003) on the stand-in; its id. */
	static String addNotice(String urlType, String url) {
		// nanoTime makes the id, and the title built from it, differ between calls, so two notices
		// added in one test stay distinct. Status 0 means unread.
		String id = "HN" + System.nanoTime();
		JsonObject n = new JsonObject();
		n.addProperty("user_id", "U003");
		n.addProperty("notice_id", id);
		n.addProperty("title", "测试通知" + id);
		n.addProperty("create_date", "2024-06-01 08:00:00");
		n.addProperty("status", "0");
		n.addProperty("url", url);
		n.addProperty("url_type", urlType);
		synchronized (SERVER) {
			SERVER.data.getAsJsonArray("notices").add(n);
		}
		return id;
	}

	static JsonObject notice(String id) {
		synchronized (SERVER) {
			for (JsonElement n : SERVER.data.getAsJsonArray("notices")) {
				if (id.equals(n.getAsJsonObject().get("notice_id").getAsString())) {
					// A deep copy is returned, so the caller can read fields after the lock is
					// released even if the app's request changes the stored record.
					return n.getAsJsonObject().deepCopy();
				}
			}
		}
		throw new AssertionError(id);
	}

	/** wangwu's notice titles on the stand-in that are unread ("0") or read, newest first. */
	static List<String> titles(boolean unread) {
		// Titles are collected in data order and then reversed, so the last appended notice comes
		// first. For example, unread A, B, C in the data give C, B, A.
		List<String> titles = new ArrayList<String>();
		synchronized (SERVER) {
			for (JsonElement e : SERVER.data.getAsJsonArray("notices")) {
				JsonObject n = e.getAsJsonObject();
				if ("U003".equals(n.get("user_id").getAsString())
						&& unread == "0".equals(n.get("status").getAsString())) {
					titles.add(n.get("title").getAsString());
				}
			}
		}
		Collections.reverse(titles);
		return titles;
	}

	static ListView laidOutList(HomePageActivity home) {
		layout(home);
		return (ListView) home.findViewById(R.id.notice_list);
	}

	static List<String> shown(HomePageActivity home) {
		// The list carries a footer view, so its adapter is a HeaderViewListAdapter. The wrapped
		// adapter holds only the NoticeInfo rows.
		ListAdapter a = ((HeaderViewListAdapter) laidOutList(home).getAdapter()).getWrappedAdapter();
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < a.getCount(); i++) {
			titles.add(((NoticeInfo) a.getItem(i)).title);
		}
		return titles;
	}

	/** Opens the home tab and waits for the notice list. */
	static HomePageActivity homeWithNotices() {
		HomePageActivity home = HomeTabTest.home("wangwu");
		waitForNotices(home);
		return home;
	}

	static void waitForNotices(final HomePageActivity home) {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The progress view turning GONE is taken as the sign that the notice request has
				// finished.
				return home.findViewById(R.id.progress).getVisibility() == View.GONE;
			}
		});
	}

	static void tap(HomePageActivity home, String title) {
		// The index from the wrapped adapter is used directly as the list position, which holds
		// only while the list has no header views.
		int position = shown(home).indexOf(title);
		assertTrue(position >= 0);
		shadowOf(laidOutList(home)).performItemClick(position);
		// Idling the main looper runs the work posted by the click before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void waitUntilRead(final String id) {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Polls a fresh copy until the server stores the notice as read, with status 1.
				return "1".equals(notice(id).get("status").getAsString());
			}
		});
	}

	@Test
	public void noticesOpenOnTheUnreadListWithTheBadgeAndATapReadsOne() {
		// Two notices are added so that more than one unread row is shown; the second one is the
		// one tapped later.
		addNotice("1", SERVER.baseUrl() + "/files/notice6.html");
		String id = addNotice("1", SERVER.baseUrl() + "/files/notice6.html");
		String title = notice(id).get("title").getAsString();
		List<String> unread = titles(true);
		List<String> read = titles(false);
		HomePageActivity home = homeWithNotices();
		TextView badge = (TextView) home.findViewById(R.id.unread_count);
		assertEquals(unread, shown(home));
		// the loading footer under the last notice takes no taps
		assertFalse(laidOutList(home).getAdapter().isEnabled(unread.size()));
		assertEquals(View.VISIBLE, badge.getVisibility());
		// The badge count must equal the number of unread notices.
		assertEquals(String.valueOf(unread.size()), badge.getText().toString());
		click(home, R.id.read);
		assertEquals(read, shown(home));
		click(home, R.id.unread);
		assertEquals(unread, shown(home));

		// the tab's view built again asks again, and each unread notice still shows once
		Fragment tab = home.getSupportFragmentManager().getFragments().get(0);
		assertTrue(tab instanceof HomePageFragment);
		// Detaching and attaching the fragment destroys and rebuilds its view, which makes the
		// list request again. Each unread notice must still show only once, not once per load.
		home.getSupportFragmentManager().beginTransaction().detach(tab).commitNow();
		home.getSupportFragmentManager().beginTransaction().attach(tab).commitNow();
		layout(home);
		waitForNotices(home);
		// The badge must be looked up again because the rebuilt view holds a new TextView.
		badge = (TextView) home.findViewById(R.id.unread_count);
		assertEquals(unread, shown(home));
		assertEquals(String.valueOf(unread.size()), badge.getText().toString());

		tap(home, title);
		unread.remove(title);
		// The tapped notice leaves the unread list and the badge drops by one, for example from 3
		// to 2.
		assertEquals(unread, shown(home));
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals(String.valueOf(unread.size()), badge.getText().toString());
		click(home, R.id.read);
		assertTrue(shown(home).contains(title));

		// Right after the tap the server still holds status 0. The list changed on the device
		// first, and waitUntilRead below waits for the server.
		assertEquals("0", notice(id).get("status").getAsString());
		WebViewActivity page = next(home, WebViewActivity.class);
		assertEquals(title, ((TextView) page.findViewById(R.id.title)).getText().toString());
		waitUntilRead(id);
	}

	@Test
	public void aCoachingNoticeOpensTheCoachingRecordAndIsMarkedRead() {
		// With url_type 4, the url holds a record id rather than a web address.
		String id = addNotice("4", "G-" + System.nanoTime());
		HomePageActivity home = homeWithNotices();
		tap(home, notice(id).get("title").getAsString());
		Intent started = shadowOf(home).getNextStartedActivity();
		assertEquals(CounterCoachBAActivity.class.getName(), started.getComponent().getClassName());
		// The notice's url must arrive unchanged as the g_id extra of the coaching screen.
		assertEquals(notice(id).get("url").getAsString(), started.getStringExtra("g_id"));
		waitUntilRead(id);
	}
}
