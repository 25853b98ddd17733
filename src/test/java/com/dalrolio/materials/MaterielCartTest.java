/*
 * Robolectric tests of the materials cart screen. Cart lines are listed per user from SERVER.data
 * and can be deleted, and the remaining lines are committed as one order to an address taken from
 * a saved entry or typed in. openCart waits for two loads, the saved-address adapter and the cart
 * rows, before anything is asserted. The second test walks the form's checks in the order the
 * screen applies them, one toast per missing or bad field, and ends with the server refusing an
 * order from an empty cart.
 */
package com.dalrolio.materials;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import com.dalrolio.R;
import com.dalrolio.activity.ardenwork.MaterielCartActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class MaterielCartTest extends MaterialsTestBase {

	/**
	 * Builds a cart line with the server's field names; empty reason and guider values describe a
	 * line that has neither.
	 */
	private static JsonObject line(String id, String user, String materiel, String name, String qty, String reason,
			String guider) {
		JsonObject l = new JsonObject();
		l.addProperty("cart_detail_id", id);
		l.addProperty("user_id", user);
		l.addProperty("materiel_id", materiel);
		l.addProperty("materiel_name", name);
		l.addProperty("qty", qty);
		l.addProperty("resaon", reason);
		l.addProperty("assign_guider_id", guider);
		l.addProperty("image_url", "");
		return l;
	}

	/** Opens the cart once its address data, saved addresses and lines are shown. */
	private static MaterielCartActivity openCart(final int lines) {
		final MaterielCartActivity cart = start(MaterielCartActivity.class);
		final Spinner history = (Spinner) cart.findViewById(R.id.address_history);
		// The saved-address spinner gets its adapter only after its request returns, so a non-null
		// adapter means that load is done.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return history.getAdapter() != null;
			}
		});
		waitForCount(cart, (ListView) cart.findViewById(R.id.cart_list_view), lines);
		return cart;
	}

	private static String shown(Activity activity, int spinner) {
		return ((Spinner) activity.findViewById(spinner)).getSelectedItem().toString();
	}

	@Test
	public void cartLinesAreDeletedAndTheRestOrderedToASavedAddress() {
		signIn("zhangsan", "123456");
		JsonArray carts = SERVER.data.getAsJsonArray("materiel_carts");
		// Both lines are appended after zhangsan's existing lines, so T-C1 is row lines-2 and T-C2
		// is row lines-1.
		carts.add(line("T-C1", "U001", "M02", "台卡", "3", "", ""));
		carts.add(line("T-C2", "U001", "M01", "海报", "5", "日常补货", "王五"));
		int lines = records("materiel_carts", "U001").size();
		int orders = records("materiel_orders", "U001").size();

		MaterielCartActivity cart = openCart(lines);
		ListView list = (ListView) cart.findViewById(R.id.cart_list_view);
		assertEquals("日常补货", text(list.getChildAt(lines - 1), R.id.apply_reason));
		assertEquals("王五", text(list.getChildAt(lines - 1), R.id.apply_name));
		// Deleting T-C1 shifts T-C2 up to row lines-2, which the next assertions check.
		expectToast(list.getChildAt(lines - 2).findViewById(R.id.delete), "删除成功");
		waitForCount(cart, list, lines - 1);
		assertEquals("海报", text(list.getChildAt(lines - 2), R.id.materiel_name));

		// the form starts blank; picking the saved address fills it and the three spinners
		assertEquals("", text(cart.getWindow().getDecorView(), R.id.et_contact));
		Spinner history = (Spinner) cart.findViewById(R.id.address_history);
		// A saved address is shown as its region names and street, two spaces, then the contact
		// name.
		assertEquals("北京市北京市朝阳区建国路1号  张三", history.getAdapter().getItem(1));
		// Picking the saved address fills the text fields and selects the matching province, city
		// and area.
		choose(cart, history, 1);
		assertEquals("张三", text(cart.getWindow().getDecorView(), R.id.et_contact));
		assertEquals("13800000001", text(cart.getWindow().getDecorView(), R.id.et_phone));
		assertEquals("建国路1号", text(cart.getWindow().getDecorView(), R.id.harvest_address));
		assertEquals("北京市", shown(cart, R.id.province));
		assertEquals("北京市", shown(cart, R.id.city));
		assertEquals("朝阳区", shown(cart, R.id.area));

		type(cart.getWindow().getDecorView(), R.id.memo, "周五前送到");
		expectToast(cart.findViewById(R.id.commit), "提交成功");
		assertTrue(cart.isFinishing());
		// After the commit the cart is empty, and one new order holds the lines-1 remaining lines.
		assertEquals(0, records("materiel_carts", "U001").size());
		List<JsonObject> mine = records("materiel_orders", "U001");
		assertEquals(orders + 1, mine.size());
		JsonObject order = mine.get(mine.size() - 1);
		assertEquals("待审核", order.get("check_status").getAsString());
		// The order stores the chosen area's six-digit code.
		assertEquals("110105", order.get("region_code").getAsString());
		assertEquals("周五前送到", order.get("memo").getAsString());
		assertEquals(lines - 1, order.getAsJsonArray("list").size());
	}

	@Test
	public void theOrderFormChecksEachFieldInTurn() {
		signIn("wangwu", "123456");
		MaterielCartActivity cart = openCart(records("materiel_carts", "U003").size());
		View form = cart.getWindow().getDecorView();
		View commit = cart.findViewById(R.id.commit);
		// Each commit stops at the first failing field, in this order: contact, phone, province,
		// address, then single quotes.
		expectToast(commit, "联系人不能为空");
		type(form, R.id.et_contact, "王五");
		expectToast(commit, "电话号码不能为空");
		type(form, R.id.et_phone, "13800000003");
		expectToast(commit, "请选择省");
		// Index 19 in the province list; choosing it also selects that province's first city and
		// first area.
		choose(cart, (Spinner) cart.findViewById(R.id.province), 19); // 广东省: its first city and region follow
		assertEquals("广州市", shown(cart, R.id.city));
		assertEquals("荔湾区", shown(cart, R.id.area));
		expectToast(commit, "收货地址不能为空");
		// The straight quote and both curly single quotes are refused, in the address here and in
		// the contact below.
		for (String quote : new String[] {"'", "‘", "’"}) {
			type(form, R.id.harvest_address, "天河路" + quote + "208号");
			expectToast(commit, "请不要输入单引号");
		}
		type(form, R.id.harvest_address, "天河路208号");
		type(form, R.id.et_contact, "王" + "'" + "五");
		expectToast(commit, "请不要输入单引号");
		type(form, R.id.et_contact, "王五");

		// the server refuses an order from an empty cart
		for (JsonObject l : records("materiel_carts", "U003")) SERVER.data.getAsJsonArray("materiel_carts").remove(l);
		int orders = records("materiel_orders", "U003").size();
		expectToast(commit, "购物车为空");
		// The refused commit must leave the screen open and add no order.
		assertFalse(cart.isFinishing());
		assertEquals(orders, records("materiel_orders", "U003").size());
	}
}
