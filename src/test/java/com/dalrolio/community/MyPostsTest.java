/*
 * Robolectric tests of the "my posts" screen, publishing a post and the photo detail screen. The
 * publish test follows the whole path. It opens the feed and then "my posts", runs PublishActivity
 * and answers its camera, gallery and crop requests by writing images where the app asks. It then
 * submits, reads the newest post from SERVER and fetches its photo URLs. Last, both earlier
 * screens are brought back and must show the new post with two photos.
 */
package com.dalrolio.community;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dalrolio.R;
import com.dalrolio.activity.ardenwork.CommunityActivity;
import com.dalrolio.activity.ardenwork.MyCommunityActivity;
import com.dalrolio.activity.ardenwork.PhotoDetailActivity;
import com.dalrolio.activity.ardenwork.PublishActivity;
import com.dalrolio.utils.Utils;
import com.dalrolio.widget.arden.CommunityItemView;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.InputStream;
import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MyPostsTest extends CommunityTestBase {

	@Test
	public void myPostsListsTheUsersPostsOfEveryCommunity() {
		String c = newCommunity("我的", 0, 0);
		// This second community has voting on, yet its row in "my posts" still hides the vote and
		// grade buttons.
		String other = newCommunity("别处", 0, 1);
		String user = newUser();
		String here = newPost(c, user, "这里的帖子", 0);
		String there = newPost(other, user, "别处的帖子", 0);
		// Another user's post is left out, so the screen shows 2 rows.
		newPost(c, "U003", "别人的帖子", 0);
		signIn(user, "123456");
		MyCommunityActivity my = openMyPosts(openFeed(c)).get();

		layout(my);
		// newUser gives id "tu" plus a sequence number and name "测试" plus the same number. So for
		// tu7, substring(2) yields "7" and the expected name is "测试7".
		assertEquals("测试" + user.substring(2), text(my.getWindow().getDecorView(), R.id.name));
		assertEquals(2, rows(my));
		assertEquals("这里的帖子", text(row(my, here), R.id.description));
		CommunityItemView row = row(my, there);
		assertEquals("别处的帖子", text(row, R.id.description));
		assertEquals(View.GONE, row.findViewById(R.id.vote).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.grade).getVisibility());
	}

	@Test
	public void publishATextWithTwoPhotosThatShowsInMyPostsAndTheFeed() throws Exception {
		String c = newCommunity("发布", 0, 0);
		String user = newUser();
		signIn(user, "123456");
		ActivityController<CommunityActivity> feed = openFeed(c);
		ActivityController<MyCommunityActivity> my = openMyPosts(feed);
		assertEquals(0, rows(my.get()));
		layout(my.get());
		click(my.get(), R.id.publish);
		// Pausing and stopping "my posts" lets it be restarted later, as openMyPosts does for the
		// feed.
		my.pause().stop();
		PublishActivity publish = nextController(my.get(), PublishActivity.class).get();

		((EditText) publish.findViewById(R.id.content)).setText("新品试妆");
		// Registering HostMediaStore under the media store authority gives the app's image queries
		// a provider inside the test.
		Robolectric.buildContentProvider(HostMediaStore.class).create(MediaStore.AUTHORITY);
		Intent camera = pick(publish, 0);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The camera's image is written to Utils.imageUri before the result comes in. The app then
		// asks for a crop, which crop() answers.
		writeImage(new File(Utils.imageUri.getPath()), Color.RED);
		shadowOf(publish).receiveResult(camera, Activity.RESULT_OK, null);
		crop(publish, Color.GREEN);

		Intent gallery = pick(publish, 1);
		assertEquals(Intent.ACTION_PICK, gallery.getAction());
		// The gallery answers with a file URI in the cache directory, passed as the result's data.
		Uri picked = Uri.fromFile(new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg"));
		writeImage(new File(picked.getPath()), Color.BLUE);
		shadowOf(publish).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
		crop(publish, Color.YELLOW);
		// Each answered crop adds one thumbnail, giving two.
		assertEquals(2, ((LinearLayout) publish.findViewById(R.id.photo_layout)).getChildCount());

		click(publish, R.id.submit);
		waitForToast("发布成功");
		assertTrue(publish.isFinishing());
		JsonObject post;
		synchronized (SERVER) {
			JsonArray posts = SERVER.data.getAsJsonArray("community_posts");
			// The published post is taken as the last one in the array.
			post = posts.get(posts.size() - 1).getAsJsonObject().deepCopy();
		}
		assertEquals(user, post.get("user_id").getAsString());
		assertEquals(c, post.get("community_id").getAsString());
		assertEquals("新品试妆", post.get("content").getAsString());
		assertEquals(2, post.getAsJsonArray("photo_list").size());
		for (JsonElement photo : post.getAsJsonArray("photo_list")) {
			InputStream in = new URL(photo.getAsJsonObject().get("photo_img").getAsString()).openStream();
			// 0xFF 0xD8 is the JPEG start-of-image marker, so each served photo is JPEG data.
			assertEquals(0xFF, in.read());
			assertEquals(0xD8, in.read());
			in.close();
		}

		String id = post.get("community_detail_id").getAsString();
		// Each screen reloads when it comes back to the front. The community and user are new, so
		// each lists only this post.
		for (ActivityController<? extends Activity> back : new ActivityController[]{my, feed}) {
			back.restart().start().resume();
			waitForRows(back.get());
			assertEquals(1, rows(back.get()));
			CommunityItemView row = row(back.get(), id);
			assertEquals("新品试妆", text(row, R.id.description));
			assertEquals(2, ((GridView) row.findViewById(R.id.gview)).getCount());
		}
	}

	@Test
	public void photoDetailShowsThePhotoAndClosesOnATap() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoDetailActivity.class)
				.putExtra("photo_img", SERVER.baseUrl() + "/files/post_1001_1.jpg");
		PhotoDetailActivity detail = start(PhotoDetailActivity.class, intent);
		ImageView photo = (ImageView) detail.findViewById(R.id.photo);
		waitFor(() -> photo.getDrawable() != null);
		photo.performClick();
		assertTrue(detail.isFinishing());
	}

	/** Opens the picture dialog, chooses item (0 camera, 1 gallery) and returns the request. */
	private static Intent pick(PublishActivity publish, int item) {
		click(publish, R.id.add_photo);
		// The dialog item picks the source. The intent returned is taken from Robolectric's queue,
		// so crop() then reads the request that follows it.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		return shadowOf(publish).getNextStartedActivityForResult().intent;
	}

	/** Answers the crop request as the host's crop app: a small image where Utils.imageSaveUri points. */
	private static void crop(PublishActivity publish, int color) throws Exception {
		Intent crop = shadowOf(publish).getNextStartedActivityForResult().intent;
		// The crop request must use the camera crop action and name Utils.imageSaveUri as output.
		// Writing there before the result plays the part of the crop app.
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals(Utils.imageSaveUri, crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		writeImage(new File(Utils.imageSaveUri.getPath()), color);
		shadowOf(publish).receiveResult(crop, Activity.RESULT_OK, null);
	}

}
