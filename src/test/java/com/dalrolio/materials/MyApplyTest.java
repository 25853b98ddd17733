/*
 * Drives the my-orders screen as a signed-in user and checks what each order shows. It waits until
 * the list holds as many rows as the records helper gives for U003. It opens an approved order to
 * see that its tracking button is hidden, then opens a shipped order and checks its form fields
 * and first cart item. Last, it follows the tracking button to a three-entry trace list. Each
 * screen is reached from the one before it, so the steps must run in this order.
 */
package com.dalrolio.materials;

import android.view.View;
import android.widget.ListView;

import com.dalrolio.R;
import com.dalrolio.activity.ardenwork.ApplyDetailActivity;
import com.dalrolio.activity.ardenwork.MyApplyActivity;
import com.dalrolio.activity.ardenwork.QueryExpressActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class MyApplyTest extends MaterialsTestBase {

	@Test
	public void myOrdersOpenTheirDetailAndAShippedOneItsTracking() {
		signIn("wangwu", "123456");
		MyApplyActivity records = start(MyApplyActivity.class);
		ListView list = (ListView) records.findViewById(R.id.record_list_view);
		// The expected row count is read from the records helper rather than fixed, so the check
		// follows the data set.
		waitForCount(records, list, records("materiel_orders", "U003").size());

		View pending = row(records, list, R.id.apply_id, "O20240305002");
		assertEquals("审核通过", text(pending, R.id.status));
		tap(records, pending);
		ApplyDetailActivity detail = next(records, ApplyDetailActivity.class);
		// An order that has been approved but not shipped has no tracking, so its detail hides the
		// query button.
		assertEquals(View.GONE, detail.findViewById(R.id.query_express).getVisibility());

		View shipped = row(records, list, R.id.apply_id, "O20240301001");
		assertEquals("2024-03-01 10:20", text(shipped, R.id.create_date));
		assertEquals("已发货", text(shipped, R.id.status));
		tap(records, shipped);
		detail = next(records, ApplyDetailActivity.class);
		View form = detail.getWindow().getDecorView();
		assertEquals("王五", text(form, R.id.et_contact));
		assertEquals("天河路208号", text(form, R.id.harvest_address));
		assertEquals("开业前送达", text(form, R.id.memo));
		// The detail of this shipped order hides the delivery section, while its contact, address
		// and memo fields keep the order's values.
		assertEquals(View.GONE, detail.findViewById(R.id.ll_delivery).getVisibility());
		// Only the first cart item is checked: reason, person and count come from that item's own
		// fields.
		View item = rows(detail, (ListView) detail.findViewById(R.id.cart_list_view)).get(0);
		assertEquals("海报", text(item, R.id.materiel_name));
		assertEquals("新柜开业", text(item, R.id.apply_reason));
		assertEquals("王五", text(item, R.id.apply_ba));
		assertEquals("20", text(item, R.id.apply_count));

		click(detail, R.id.query_express);
		QueryExpressActivity express = next(detail, QueryExpressActivity.class);
		ListView trace = (ListView) express.findViewById(R.id.list_view);
		// The trace must reach three rows before any row view is read, because the entries arrive
		// with a later reply.
		waitForCount(express, trace, 3);
		// Each trace row joins the time, a run of spaces and the trace text into one string; rows
		// 0 and 2 are the first and last entries.
		assertEquals("2024-03-02 09:10        【上海】快件已揽收", text(trace.getChildAt(0), R.id.detail_info));
		assertEquals("2024-03-04 11:05        【广州】已签收，签收人：王五", text(trace.getChildAt(2), R.id.detail_info));
	}
}
