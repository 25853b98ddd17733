/*
 * Robolectric test of the materials application screen for trainer lisi (U002). Once a counter is
 * picked, materials are listed by class, and each item row checks size, reason, count and staff
 * before it adds a cart line to SERVER.data. The run starts the way the app does, launcher first
 * and then the home screen, because the item rows read a reason list that LocalManager fills after
 * the home screen starts. A second part adds a counter with no staff and checks that switching to
 * it empties the staff spinner.
 */
package com.dalrolio.materials;

import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.dalrolio.R;
import com.dalrolio.activity.FirstActivity;
import com.dalrolio.activity.HomePageActivity;
import com.dalrolio.activity.ardenwork.MaterielApplyActivity;
import com.dalrolio.activity.ardenwork.MaterielCartActivity;
import com.dalrolio.model.LocalManager;
import com.dalrolio.model.entity.MaterielDetailInfo;
import com.dalrolio.widget.arden.MaterielDetailItemView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class MaterielApplyTest extends MaterialsTestBase {

	@Test
	public void trainerPicksCounterAndAddsItemsToTheCart() {
		// As the app runs: the launcher hands LocalManager its context, the home screen prefetches
		// the reason dictionary that the item rows read.
		start(FirstActivity.class, launcher());
		signIn("lisi", "123456");
		start(HomePageActivity.class);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The private mReasonList is read by reflection; null means the prefetch has not
				// returned yet.
				return ReflectionHelpers.getField(LocalManager.getInstance(), "mReasonList") != null;
			}
		});
		// The cart size is taken beforehand, so the later checks are relative to whatever lines
		// U002 already has.
		int before = records("materiel_carts", "U002").size();

		final MaterielApplyActivity apply = start(MaterielApplyActivity.class);
		final Spinner stores = (Spinner) apply.findViewById(R.id.store_spinner);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Waiting for the exact count ensures the counters have loaded before an entry is
				// selected.
				return stores.getAdapter().getCount() == 3;
			}
		});
		choose(apply, stores, 1); // 国贸店 (S01), where zhangsan works
		ListView classes = (ListView) apply.findViewById(R.id.materiel_list_view);
		// This counter must yield two material classes, each with its own nested detail ListView.
		waitForCount(apply, classes, 2);
		assertEquals(View.VISIBLE, classes.getVisibility());

		// Item rows sit inside each class row's ListView, so rows is applied twice: the outer list
		// first, then the inner one.
		View poster = rows(apply, (ListView) find(rows(apply, classes).get(0), R.id.detail_list_view)).get(0);
		View suit = rows(apply, (ListView) find(rows(apply, classes).get(1), R.id.detail_list_view)).get(0);
		assertEquals("海报", ((TextView) find(poster, R.id.materiel_name)).getText().toString());
		assertEquals(View.VISIBLE, find(poster, R.id.ll_apply_reason).getVisibility());
		assertEquals(View.VISIBLE, find(poster, R.id.ll_name_spinner).getVisibility());
		// The poster asks for a reason and staff but no size; the suit is the sized item.
		assertEquals(View.GONE, find(poster, R.id.ll_size).getVisibility());
		assertEquals(View.VISIBLE, find(suit, R.id.ll_size).getVisibility());

		tap(apply, find(suit, R.id.apply));
		waitForToast("请选择尺码");
		// a size picked, then the row shows another sized item as a recycled row does: none of the first stays
		tap(apply, find(suit, R.id.radio_13));
		((MaterielDetailItemView) find(suit, R.id.materiel_detail_item)).setMaterielDetailInfo(new Gson().fromJson(
				"{materiel_id:'M09',materiel_name:'外套',is_size:'1',size_list:[{size_id:'Z9',size_name:'XL'}]}", MaterielDetailInfo.class));
		// Rebinding the same view to a different sized item must hide and uncheck the earlier size
		// radio, so applying again must ask for a size again.
		assertEquals(View.GONE, find(suit, R.id.radio_13).getVisibility());
		assertFalse(((RadioButton) find(suit, R.id.radio_13)).isChecked());
		type(suit, R.id.apply_count, "1");
		// expectToast is used because the same size prompt text was already shown once.
		expectToast(find(suit, R.id.apply), "请选择尺码");
		tap(apply, find(poster, R.id.apply));
		// The checks run in this order: size, then reason, then count.
		waitForToast("请选择申请原因");
		choose(apply, (Spinner) find(poster, R.id.apply_reason), 1);
		tap(apply, find(poster, R.id.apply));
		waitForToast("请填写申请数量");
		((TextView) find(poster, R.id.apply_count)).setText("2");
		Spinner staff = find(poster, R.id.name_spinner);
		// The staff spinner is filled from the chosen counter and has two entries; index 1 is
		// picked.
		assertEquals(2, staff.getAdapter().getCount());
		choose(apply, staff, 1);
		tap(apply, find(poster, R.id.apply));
		waitForToast("添加成功");

		List<JsonObject> cart = records("materiel_carts", "U002");
		assertEquals(before + 1, cart.size());
		JsonObject line = cart.get(cart.size() - 1);
		assertEquals("M01", line.get("materiel_id").getAsString());
		assertEquals("2", line.get("qty").getAsString());
		// The reason and the assigned staff are stored as their display text, not as ids.
		assertEquals("新柜开业", line.get("resaon").getAsString());
		assertEquals("张三", line.get("assign_guider_id").getAsString());
		TextView badge = (TextView) apply.findViewById(R.id.apply_qty);
		assertEquals(View.VISIBLE, badge.getVisibility());
		// The badge shows the new total of U002's cart lines, before + 1.
		assertEquals(String.valueOf(before + 1), badge.getText().toString());

		click(apply, R.id.rl_qty);
		assertEquals(MaterielCartActivity.class.getName(),
				shadowOf(apply).getNextStartedActivity().getComponent().getClassName());

		// a counter with no staff, picked after one with staff, leaves only the prompt to pick
		JsonObject empty = new JsonObject();
		empty.addProperty("id", "S09");
		empty.addProperty("value", "新开店");
		empty.addProperty("trainer_id", "U002");
		synchronized (SERVER) {
			SERVER.data.getAsJsonArray("counters").add(empty);
		}
		MaterielApplyActivity again = start(MaterielApplyActivity.class);
		Spinner counters = (Spinner) again.findViewById(R.id.store_spinner);
		// The added counter is the fourth entry, at index 3. It is removed from the data right
		// after loading, so later tests don't see it.
		waitFor(() -> counters.getAdapter().getCount() == 4);
		synchronized (SERVER) {
			SERVER.data.getAsJsonArray("counters").remove(empty);
		}
		choose(again, counters, 1);
		// Waiting after each pick means counter 1's load has finished before switching to counter
		// 3, so the staff list that is checked comes from counter 3.
		waitFor(again::isBackEnable);
		choose(again, counters, 3);
		waitFor(again::isBackEnable);
		ListView list = (ListView) again.findViewById(R.id.materiel_list_view);
		View first = rows(again, (ListView) find(rows(again, list).get(0), R.id.detail_list_view)).get(0);
		// Only the prompt entry remains, so no staff from counter 1 carries over.
		assertEquals(1, ((Spinner) find(first, R.id.name_spinner)).getAdapter().getCount());
	}
}
