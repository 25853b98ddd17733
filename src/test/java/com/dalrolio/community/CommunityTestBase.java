package com.dalrolio.community;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.dalrolio.AppTestBase;
import com.dalrolio.R;
import com.dalrolio.activity.HomePageActivity;
import com.dalrolio.activity.ardenwork.CommunityActivity;
import com.dalrolio.activity.ardenwork.MyCommunityActivity;
import com.dalrolio.model.entity.CommunityDetailInfo;
import com.dalrolio.model.entity.CommunityInfo;
import com.dalrolio.widget.arden.CommunityItemView;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Community records of a test's own, and the ways a user reaches and works the feeds. */
abstract class CommunityTestBase extends AppTestBase {

	private static int seq;

	/** A new community in the stand-in; returns its id. */
	static String newCommunity(String title, int markingFlag, int voteFlag, String... markerIds) {
		synchronized (SERVER) {
			String id = "T" + (++seq);
			SERVER.data.getAsJsonArray("communities").add(JsonParser.parseString(String.format("{community_id:'%s',"
					+ "title:'%s',description:'',community_url:'',marking_flag:%d,vote_flag:%d,marker_ids:%s,passed_ids:[]}",
					id, title, markingFlag, voteFlag, new Gson().toJson(markerIds))));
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
			String photoList = "";
			for (int i = 1; i <= photos; i++) {
				photoList += (i > 1 ? "," : "") + "{photo_img:'" + SERVER.baseUrl() + "/files/post_1002_" + i + ".jpg'}";
			}
			posts.add(JsonParser.parseString(String.format("{community_detail_id:'%d',community_id:'%s',user_id:'%s',"
					+ "content:'%s',create_time:'2017-06-01 10:00',photo_list:[%s],comment_list:[],thumb_ids:[],"
					+ "vote_ids:[],marks:{}}", next, communityId, userId, content, photoList)));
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
			u.add("store", new JsonArray());
			SERVER.data.getAsJsonArray("users").add(u);
			return id;
		}
	}

	/** The stand-in's post record itself (copies: post, community). */
	static JsonObject livePost(String id) {
		return record("community_posts", "community_detail_id", id);
	}

	static JsonObject post(String id) {
		synchronized (SERVER) {
			return livePost(id).deepCopy();
		}
	}

	static JsonObject community(String id) {
		synchronized (SERVER) {
			return record("communities", "community_id", id).deepCopy();
		}
	}

	private static JsonObject record(String key, String idKey, String id) {
		for (JsonElement e : SERVER.data.getAsJsonArray(key)) {
			if (e.getAsJsonObject().get(idKey).getAsString().equals(id)) {
				return e.getAsJsonObject();
			}
		}
		throw new AssertionError("no " + idKey + " " + id);
	}

	/** The community tab of the home page, once its list has arrived. */
	static ListView communityTab() {
		HomePageActivity home = start(HomePageActivity.class);
		click(home, R.id.item_workbench);
		ListView list = (ListView) home.findViewById(R.id.list_community);
		final int count;
		synchronized (SERVER) {
			count = SERVER.data.getAsJsonArray("communities").size();
		}
		waitFor(() -> list.getCount() == count);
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

	/** Taps the feed's "my posts" link and runs the screen it starts. */
	static ActivityController<MyCommunityActivity> openMyPosts(ActivityController<CommunityActivity> feed) {
		layout(feed.get());
		click(feed.get(), R.id.my_community);
		feed.pause().stop();
		ActivityController<MyCommunityActivity> my = nextController(feed.get(), MyCommunityActivity.class);
		waitForRows(my.get());
		return my;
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
	static void waitForRows(Activity feed) {
		waitFor(() -> rows(feed) > 0 || !footerShown(feed));
	}

	static Callable<Boolean> shows(View parent, int id, String text) {
		return () -> text.equals(text(parent, id));
	}

	static boolean footerShown(Activity feed) {
		return feed.findViewById(R.id.progress).getVisibility() == View.VISIBLE;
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

	/** Binds the shown rows again, as the list does when it redraws them. */
	static void rebind(Activity feed) {
		((BaseAdapter) ((HeaderViewListAdapter) list(feed).getAdapter()).getWrappedAdapter()).notifyDataSetChanged();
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

	/** The marking dialog on screen, null if none. */
	static Dialog markingDialog() {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.isShowing() && d.findViewById(R.id.marking) != null) {
				return d;
			}
		}
		return null;
	}

	/** Clicks a view of a row and waits until the check holds. */
	static void tap(View view, Callable<Boolean> until) {
		assertTrue(view.performClick());
		waitFor(until);
	}
}
