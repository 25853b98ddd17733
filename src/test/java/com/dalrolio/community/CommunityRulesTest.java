package com.dalrolio.community;

import com.dalrolio.R;
import com.dalrolio.activity.ardenwork.CommunityActivity;
import com.dalrolio.activity.ardenwork.MyCommunityActivity;
import com.dalrolio.widget.arden.CommunityItemView;
import com.google.gson.JsonArray;
import com.google.gson.JsonPrimitive;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class CommunityRulesTest extends CommunityTestBase {

	@Test
	public void pagingStopsAtTheEndOfBothFeeds() {
		// The community feed ends only on an empty page: a full last page asks once more.
		String c = newCommunity("末页", 0, 0);
		String full = newUser();
		String some = newUser();
		for (int i = 0; i < 10; i++) {
			newPost(c, full, "第" + i + "帖", 0);
		}
		for (int i = 0; i < 3; i++) {
			newPost(c, some, "少量" + i, 0);
		}
		signIn(full, "123456");
		ActivityController<CommunityActivity> feedController = openFeed(c);
		CommunityActivity feed = feedController.get();
		assertEquals(10, rows(feed));
		assertTrue(footerShown(feed));
		synchronized (SERVER) { // the list comes to rest at the end twice before page 2 is back
			scrollToEnd(feed);
			scrollToEnd(feed);
		}
		waitFor(() -> rows(feed) == 13);
		waitForEarlierReplies();
		assertEquals(13, rows(feed));
		assertTrue(footerShown(feed));
		scrollToEnd(feed);
		waitFor(() -> !footerShown(feed));
		for (int i = 0; i < 8; i++) {
			newPost(c, "U003", "到底之后的新帖", 0); // so the page that would come next is not empty
		}
		scrollToEnd(feed);
		waitForEarlierReplies();
		assertEquals(13, rows(feed));

		// My posts: a full page of 10 leaves paging on, and the empty page after it ends it.
		ActivityController<MyCommunityActivity> myController = openMyPosts(feedController);
		MyCommunityActivity my = myController.get();
		assertEquals(10, rows(my));
		assertTrue(footerShown(my));
		scrollToEnd(my);
		waitFor(() -> !footerShown(my));
		assertEquals(10, rows(my));
		synchronized (SERVER) { // back on the screen, the emptied list comes to rest before page 1 is back
			myController.pause().resume();
			scrollToEnd(my);
		}
		waitForEarlierReplies();
		assertEquals(10, rows(my));

		// Fewer than 10 ends it at once: a later post is not asked for.
		signIn(some, "123456");
		MyCommunityActivity few = openMyPosts(openFeed(c)).get();
		assertEquals(3, rows(few));
		assertFalse(footerShown(few));
		for (int i = 0; i < 8; i++) {
			newPost(c, some, "后来的帖", 0);
		}
		scrollToEnd(few);
		waitForEarlierReplies();
		assertEquals(3, rows(few));
	}

	@Test
	public void likeTogglesPerUserAndTheStandInKeepsIt() {
		String c = newCommunity("赞", 0, 0);
		String user = newUser();
		String p = newPost(c, user, "我的作品", 0);
		synchronized (SERVER) {
			livePost(p).getAsJsonArray("thumb_ids").add("U003");
		}
		signIn(user, "123456");
		ActivityController<MyCommunityActivity> my = openMyPosts(openFeed(c));
		CommunityItemView row = row(my.get(), p);
		assertEquals("1", text(row, R.id.like));

		tap(row.findViewById(R.id.like), shows(row, R.id.like, "2"));
		JsonArray thumbs = post(p).getAsJsonArray("thumb_ids");
		assertTrue(thumbs.contains(new JsonPrimitive("U003")) && thumbs.contains(new JsonPrimitive(user)));

		// Reloaded, the row knows the user's like, so the next tap takes it back.
		my.pause().resume();
		waitForRows(my.get());
		row = row(my.get(), p);
		assertEquals("2", text(row, R.id.like));
		tap(row.findViewById(R.id.like), shows(row, R.id.like, "1"));
		assertEquals("[\"U003\"]", post(p).getAsJsonArray("thumb_ids").toString());
	}
}
