package com.dalrolio.community;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrolio.AppTestBase;
import com.dalrolio.R;
import com.dalrolio.activity.HomePageActivity;
import com.dalrolio.activity.ardenwork.CommunityActivity;
import com.dalrolio.model.entity.CommunityDetailInfo;
import com.dalrolio.model.entity.CommunityInfo;
import com.dalrolio.widget.arden.CommunityItemView;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Community records of a test's own, and the ways a user reaches and works the feeds. */
abstract class CommunityTestBase extends AppTestBase {

	private static int seq;

	@Before
	public void networkHasAType() {
		// Robolectric's active network has no type name, which HttpsUtils.getNetType compares.
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		ReflectionHelpers.setField(cm.getActiveNetworkInfo(), "mTypeName", "WIFI");
	}

	/** A new community in the stand-in; returns its id. */
	static String newCommunity(String title, int markingFlag, int voteFlag, String... markerIds) {
		synchronized (SERVER) {
			String id = "T" + (++seq);
			JsonObject c = JsonParser.parseString("{\"community_url\":\"\",\"description\":\"测试\",\"marker_ids\":[],"
					+ "\"passed_ids\":[]}").getAsJsonObject();
			c.addProperty("community_id", id);
			c.addProperty("title", title);
			c.addProperty("marking_flag", markingFlag);
			c.addProperty("vote_flag", voteFlag);
			for (String m : markerIds) {
				c.getAsJsonArray("marker_ids").add(m);
			}
			SERVER.data.getAsJsonArray("communities").add(c);
			return id;
		}
	}

	/** A new post with that many (served) photos; returns its id. */
	static String newPost(String communityId, String userId, String content, int photos) {
		synchronized (SERVER) {
			JsonArray posts = SERVER.data.getAsJsonArray("community_posts");
			int next = 1;
			for (JsonElement e : posts) {
				next = Math.max(next, e.getAsJsonObject().get("community_detail_id").getAsInt() + 1);
			}
			JsonObject p = JsonParser.parseString("{\"create_time\":\"2017-06-01 10:00\",\"photo_list\":[],"
					+ "\"comment_list\":[],\"thumb_ids\":[],\"vote_ids\":[],\"marks\":{}}").getAsJsonObject();
			p.addProperty("community_detail_id", String.valueOf(next));
			p.addProperty("community_id", communityId);
			p.addProperty("user_id", userId);
			p.addProperty("content", content);
			for (int i = 1; i <= photos; i++) {
				JsonObject photo = new JsonObject();
				photo.addProperty("photo_img", SERVER.baseUrl() + "/files/post_1002_" + i + ".jpg");
				photo.addProperty("photo_name", "post_1002_" + i + ".jpg");
				p.getAsJsonArray("photo_list").add(photo);
			}
			posts.add(p);
			return String.valueOf(next);
		}
	}

	/** A new staff user (password 123456); returns its user_id, which is also its login id. */
	static String newUser() {
		synchronized (SERVER) {
			JsonObject u = SERVER.data.getAsJsonArray("users").get(0).getAsJsonObject().deepCopy();
			String id = "tu" + (++seq);
			u.addProperty("user_id", id);
			u.addProperty("login_id", id);
			u.addProperty("user_name", "测试" + seq);
			SERVER.data.getAsJsonArray("users").add(u);
			return id;
		}
	}

	/** A copy of the stand-in's post record. */
	static JsonObject post(String id) {
		return record("community_posts", "community_detail_id", id);
	}

	static JsonObject community(String id) {
		return record("communities", "community_id", id);
	}

	private static JsonObject record(String key, String idKey, String id) {
		synchronized (SERVER) {
			for (JsonElement e : SERVER.data.getAsJsonArray(key)) {
				if (e.getAsJsonObject().get(idKey).getAsString().equals(id)) {
					return e.getAsJsonObject().deepCopy();
				}
			}
		}
		throw new AssertionError("no " + idKey + " " + id);
	}

	/** The community tab of the home page, once its list has arrived. */
	static ListView communityTab() {
		HomePageActivity home = start(HomePageActivity.class);
		click(home, R.id.item_workbench);
		final ListView list = (ListView) home.findViewById(R.id.list_community);
		final int count;
		synchronized (SERVER) {
			count = SERVER.data.getAsJsonArray("communities").size();
		}
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getCount() == count;
			}
		});
		return list;
	}

	/** Taps the community's row on the community tab and runs the feed it starts. */
	static ActivityController<CommunityActivity> openFeed(String communityId) {
		ListView list = communityTab();
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			if (communityId.equals(((CommunityInfo) row.getTag()).community_id)) {
				list.performItemClick(row, i, i);
				ActivityController<CommunityActivity> feed = nextController((Activity) list.getContext(),
						CommunityActivity.class);
				waitForRows(feed.get());
				return feed;
			}
		}
		throw new AssertionError("no row for " + communityId);
	}

	/** Runs (create, start, resume) the activity that the given one started last. */
	static <T extends Activity> ActivityController<T> nextController(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing started", intent);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup();
	}

	static ListView list(Activity feed) {
		return (ListView) feed.findViewById(R.id.list_community);
	}

	/** Posts shown (the rows between the header and the footer). */
	static int rows(Activity feed) {
		return list(feed).getCount() - 2;
	}

	/** Waits until the feed's loading footer is gone or rows have arrived. */
	static void waitForRows(final Activity feed) {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return rows(feed) > 0 || !footerShown(feed);
			}
		});
	}

	static boolean footerShown(Activity feed) {
		return feed.findViewById(R.id.progress).getVisibility() == View.VISIBLE;
	}

	static void layout(Activity activity) {
		layout(activity.getWindow().getDecorView());
	}

	static void layout(View root) {
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The laid-out row of that post (scrolled into view). */
	static CommunityItemView row(Activity feed, String postId) {
		ListView list = list(feed);
		for (int i = 0; i < list.getCount(); i++) {
			Object item = list.getItemAtPosition(i);
			if (item instanceof CommunityDetailInfo && postId.equals(((CommunityDetailInfo) item).community_detail_id)) {
				list.setSelection(i);
				layout(feed);
				for (int c = 0; c < list.getChildCount(); c++) {
					if (list.getChildAt(c).getTag() == item) {
						return (CommunityItemView) list.getChildAt(c);
					}
				}
			}
		}
		throw new AssertionError("no row for post " + postId);
	}

	static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** Scrolls to the last row and lets the list come to rest there, as a user's fling does. */
	static void scrollToEnd(Activity feed) {
		ListView list = list(feed);
		list.setSelection(list.getCount() - 1);
		layout(feed);
		ReflectionHelpers.callInstanceMethod(AbsListView.class, list, "reportScrollStateChange",
				ReflectionHelpers.ClassParameter.from(int.class, AbsListView.OnScrollListener.SCROLL_STATE_FLING));
		ReflectionHelpers.callInstanceMethod(AbsListView.class, list, "reportScrollStateChange",
				ReflectionHelpers.ClassParameter.from(int.class, AbsListView.OnScrollListener.SCROLL_STATE_IDLE));
	}

	/** The marking dialogs on screen. */
	static int markingDialogs() {
		int n = 0;
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			n += d.isShowing() && d.findViewById(R.id.marking) != null ? 1 : 0;
		}
		return n;
	}

	/** Clicks a view of a row and waits until the check holds. */
	static void tap(View view, Callable<Boolean> until) {
		assertNotNull(view);
		if (!view.performClick()) {
			fail("not clickable");
		}
		waitFor(until);
	}
}
