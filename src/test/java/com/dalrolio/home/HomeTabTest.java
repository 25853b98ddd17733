/*
 * Robolectric tests of the home tab. Each test signs a user in, opens HomePageActivity laid out,
 * and compares what the banner, bonus dialog or full-screen page shows with the records in
 * SERVER.data. Expected values are read from the same server data the app fetches, so the
 * assertions follow the loaded records rather than fixed literals. NoticeTest reuses the static
 * helper home to open the tab.
 */
package com.dalrolio.home;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.dalrolio.AppTestBase;
import com.dalrolio.R;
import com.dalrolio.activity.FullScreenActivity;
import com.dalrolio.activity.HomePageActivity;
import com.dalrolio.activity.WebViewActivity;
import com.dalrolio.model.ActivityStackManager;
import com.dalrolio.model.UserManager;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeTabTest extends AppTestBase {

	/**
	 * Scans the users array in order and returns the live record, not a copy. An unknown login id
	 * fails the test with that id as the message instead of returning null.
	 */
	static JsonObject user(String loginId) {
		for (JsonElement u : SERVER.data.getAsJsonArray("users")) {
			if (loginId.equals(u.getAsJsonObject().get("login_id").getAsString())) {
				return u.getAsJsonObject();
			}
		}
		throw new AssertionError(loginId);
	}

	/** Signs in and opens the main screen on its home tab, laid out. */
	static HomePageActivity home(String loginId) {
		// Laying out after the start means child views, such as the banner pager's pages, exist
		// when bannerPage and findViewById look for them.
		signIn(loginId, "123456");
		HomePageActivity home = start(HomePageActivity.class);
		layout(home);
		return home;
	}

	static View bannerPage(HomePageActivity home, String imageUrl) {
		// The banner view holds its ViewPager as child 0. Pages are matched by the tag set to each
		// image URL, so only pages the pager currently holds as children can be found.
		ViewPager pager = (ViewPager) ((ViewGroup) home.findViewById(R.id.banner)).getChildAt(0);
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (imageUrl.equals(pager.getChildAt(i).getTag())) {
				return pager.getChildAt(i);
			}
		}
		throw new AssertionError("no page for " + imageUrl);
	}

	@Test
	public void theBannerShowsTheStarProductsAndATapOpensThatProductsPage() {
		JsonArray products = user("zhangsan").getAsJsonArray("star_product_list");
		HomePageActivity home = home("zhangsan");
		ViewPager pager = (ViewPager) ((ViewGroup) home.findViewById(R.id.banner)).getChildAt(0);
		// The adapter must have exactly one page per star product.
		assertEquals(products.size(), pager.getAdapter().getCount());

		JsonObject second = products.get(1).getAsJsonObject();
		// The page is found by its image url, but the started WebViewActivity must load link_url
		// and show the product's title.
		bannerPage(home, second.get("url").getAsString()).performClick();
		WebViewActivity page = next(home, WebViewActivity.class);
		assertEquals(second.get("title").getAsString(), ((TextView) page.findViewById(R.id.title)).getText().toString());
		assertEquals(second.get("link_url").getAsString(),
				shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());

		click(page, R.id.back_img);
		assertTrue(page.isFinishing());
	}

	@Test
	public void signingInAgainShowsEachStarProductOnce() {
		// home signs in a second time, so wangwu is signed in twice. The signed-in user's star
		// list must still match the server's count, not hold each product twice.
		JsonArray products = user("wangwu").getAsJsonArray("star_product_list");
		signIn("wangwu", "123456");
		HomePageActivity home = home("wangwu");
		assertEquals(products.size(), UserManager.getInstance().getLoginUser().getStar_product_list().size());
		ViewPager pager = (ViewPager) ((ViewGroup) home.findViewById(R.id.banner)).getChildAt(0);
		assertEquals(products.size(), pager.getAdapter().getCount());
	}

	@Test
	public void theBonusDialogShowsForAUserWithABonusAndClosesOnItsX() {
		JsonObject lisi = user("lisi");
		home("lisi");
		// getLatestDialog returns the most recent dialog shown in the process, so the second half
		// compares identity against this one.
		Dialog bonus = ShadowDialog.getLatestDialog();
		assertTrue(bonus.isShowing());
		assertEquals(lisi.get("point_bonus_describe").getAsString(),
				((TextView) bonus.findViewById(R.id.description)).getText().toString());
		assertEquals(lisi.get("point_bonus").getAsString(),
				((TextView) bonus.findViewById(R.id.points)).getText().toString());
		bonus.findViewById(R.id.com_back_x).performClick();
		assertFalse(bonus.isShowing());

		// zhangsan has no bonus: no dialog at all
		ActivityStackManager.getInstance().popAllActivity();
		UserManager.clear();
		UserManager.getInstance().setmContext(RuntimeEnvironment.getApplication());
		home("zhangsan");
		// The latest dialog is still lisi's, so no dialog was shown for zhangsan.
		assertSame(bonus, ShadowDialog.getLatestDialog());
	}

	@Test
	public void theFullScreenPageHasNoBarAndBackClosesIt() {
		String url = SERVER.baseUrl() + "/files/star1.html";
		// The activity is started directly with a url extra, not through the home tab.
		FullScreenActivity page = start(FullScreenActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), FullScreenActivity.class).putExtra("url", url));
		assertNull(page.findViewById(R.id.web_action_bar));
		// The flag is tested by mask because the window's flags field carries other bits as well.
		assertTrue((page.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertEquals(url, shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());

		// The back key is sent through dispatchKeyEvent, as the system would deliver it.
		page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(page.isFinishing());
	}
}
