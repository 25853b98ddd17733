/*
 * Drives the training catalogue screens for a signed-in user. catalogue() signs in and opens the
 * root list, and row() taps the row that shows a given text. The test then reads the intent that
 * the tapped screen started. Web categories are checked by their intent extras and the others by
 * their target class. Nested levels are followed with after(), which waits for a started intent
 * before opening it. The last part taps training on a home screen and destroys that screen while
 * holding SERVER's lock, then checks that no reply opens anything.
 */
package com.dalrolio.training;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.dalrolio.R;
import com.dalrolio.activity.FullScreenActivity;
import com.dalrolio.activity.HomePageActivity;
import com.dalrolio.activity.WebViewActivity;
import com.dalrolio.activity.ardenwork.CounterCoachHeaderActivity;
import com.dalrolio.activity.ardenwork.CounterCoachQueryActivity;
import com.dalrolio.activity.ardenwork.MaterielApplyActivity;
import com.dalrolio.activity.ardenwork.MaterielDeliveryActivity;
import com.dalrolio.activity.ardenwork.ReadMonthlyListActivity;
import com.dalrolio.activity.ardenwork.TrainingActivity;
import com.dalrolio.activity.ardenwork.TrainingDetailActivity;
import com.dalrolio.activity.ardenwork.TrainingListActivity;
import com.dalrolio.fragment.ArdenWorkFragment;
import com.dalrolio.widget.MyPhotoView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class CatalogueTest extends TrainingTestBase {

	@Test
	public void theWorkTabOpensTheNestedCatalogueAndEachCategoryLeadsToItsScreen() {
		TrainingActivity root = catalogue("zhangsan");
		assertEquals("学习培训", text(root, R.id.title));
		// Rows are compared in order, using the first text view of each row, so a reordered
		// category fails the assertion as surely as a missing one.
		assertEquals(Arrays.asList("新品培训", "陈列培训", "品牌介绍", "培训课程", "每月一读", "柜台辅导", "辅导记录",
				"物料申请", "物料签收", "活动专题"), rows(root, R.id.list_training));

		row(root, R.id.list_training, "品牌介绍");
		// Robolectric's getNextStartedActivity removes the intent it returns, so every later tap
		// is checked against its own intent and never against this one.
		Intent web = shadowOf(root).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("品牌介绍", web.getStringExtra("title"));
		assertEquals(SERVER.baseUrl() + "/files/brand.html", web.getStringExtra("url"));

		row(root, R.id.list_training, "活动专题");
		Intent full = shadowOf(root).getNextStartedActivity();
		assertEquals(FullScreenActivity.class.getName(), full.getComponent().getClassName());
		assertEquals(SERVER.baseUrl() + "/files/promo.html", full.getStringExtra("url"));

		String[][] links = {{"培训课程", TrainingListActivity.class.getName()},
				{"每月一读", ReadMonthlyListActivity.class.getName()},
				{"柜台辅导", CounterCoachHeaderActivity.class.getName()},
				{"辅导记录", CounterCoachQueryActivity.class.getName()},
				{"物料申请", MaterielApplyActivity.class.getName()},
				{"物料签收", MaterielDeliveryActivity.class.getName()}};
		// Each category is tapped and checked one at a time, so there is only one started intent
		// to read per check.
		for (String[] link : links) {
			row(root, R.id.list_training, link[0]);
			assertEquals(link[1], shadowOf(root).getNextStartedActivity().getComponent().getClassName());
		}

		// "1": a detail level with its header image; "0" inside it: a plain level; "2" there: a page
		row(root, R.id.list_training, "新品培训");
		TrainingDetailActivity detail = after(root, TrainingDetailActivity.class);
		assertEquals("新品培训", text(detail, R.id.title));
		final MyPhotoView header = (MyPhotoView) detail.findViewById(R.id.training_detail_img);
		// The header image arrives after the screen opens, so the test polls until the MyPhotoView
		// has a drawable before it reads the rows.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return header.getDrawable() != null;
			}
		});
		assertEquals(Arrays.asList("彩妆课程", "新品手册"), rows(detail, R.id.list_training_detail));

		row(detail, R.id.list_training_detail, "新品手册");
		// The plain level is another TrainingActivity, the same class as the root, titled with the
		// tapped row's text.
		TrainingActivity level = after(detail, TrainingActivity.class);
		assertEquals("新品手册", text(level, R.id.title));
		row(level, R.id.list_training, "修护精华介绍");
		assertEquals(SERVER.baseUrl() + "/files/serum.html", next(level, WebViewActivity.class).getIntent()
				.getStringExtra("url"));

		// the home screen goes away while the catalogue is on its way: the late reply opens nothing
		ActivityController<HomePageActivity> home = Robolectric.buildActivity(HomePageActivity.class).setup();
		click(home.get(), R.id.item_message);
		// The work tab is fetched here so it can still be polled after its activity is destroyed;
		// if the manager held several ArdenWorkFragments, the last one found would be used.
		ArdenWorkFragment tab = null;
		for (Fragment f : home.get().getSupportFragmentManager().getFragments()) {
			if (f instanceof ArdenWorkFragment) tab = (ArdenWorkFragment) f;
		}
		// The tap and the full teardown both happen while this thread holds SERVER's monitor, the
		// same lock that records() takes, so any server work that synchronizes on it must wait
		// until the screen is gone.
		synchronized (SERVER) {
			click(home.get(), R.id.training);
			home.pause().stop().destroy();
		}
		final ArdenWorkFragment work = tab;
		// Once the fragment reports isBackEnable() as true, the destroyed home screen must have
		// started no activity.
		waitFor(() -> work.isBackEnable());
		assertNull(shadowOf(home.get()).getNextStartedActivity());
	}
}
