/*
 * Robolectric test of shipping an approved materials order. The order is listed, its detail screen
 * takes a delivery number from CaptureActivity, and submitting marks the order shipped on the
 * server and lets the tracking screen show it. frame builds a camera preview frame containing a
 * Code 128 barcode, so the scanner decodes a real image instead of receiving a ready-made result.
 * The delivery list's controller is kept so the list can be paused and resumed to refresh after
 * the order changes.
 */
package com.dalrolio.materials;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.hardware.Camera;
import android.view.View;
import android.widget.ListView;

import com.dalrolio.R;
import com.dalrolio.activity.ardenwork.ApplyDetailActivity;
import com.dalrolio.activity.ardenwork.MaterielDeliveryActivity;
import com.dalrolio.activity.ardenwork.QueryExpressActivity;
import com.dalrolio.scancode.CaptureActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MaterielDeliveryTest extends MaterialsTestBase {

	/** A preview frame in the camera's NV21 format showing the barcode across the middle. */
	private static byte[] frame(String code, Camera.Size size) {
		// The bars span the full preview width and half its height.
		BitMatrix bars = new Code128Writer().encode(code, BarcodeFormat.CODE_128, size.width, size.height / 2);
		// NV21 holds a full-size luma plane followed by interleaved chroma at a quarter size,
		// hence width*height*3/2 bytes; for example, 640x480 gives 460800.
		byte[] nv21 = new byte[size.width * size.height * 3 / 2];
		Arrays.fill(nv21, (byte) 255);
		Arrays.fill(nv21, size.width * size.height, nv21.length, (byte) 128); // no colour
		for (int y = 0; y < bars.getHeight(); y++) {
			for (int x = 0; x < bars.getWidth(); x++) {
				// Dark bars are written only into the luma plane, shifted down a quarter of the
				// height so the band sits across the middle.
				if (bars.get(x, y)) nv21[(y + size.height / 4) * size.width + x] = 0;
			}
		}
		return nv21;
	}

	private static ApplyDetailActivity openOrder(Activity list, String orderId) {
		tap(list, row(list, (ListView) list.findViewById(R.id.record_list_view), R.id.apply_id, orderId));
		// next returns the activity the tapped row started.
		return next(list, ApplyDetailActivity.class);
	}

	@Test
	public void aScannedDeliveryNumberShipsTheOrderAndShowsInItsTracking() {
		signIn("zhangsan", "123456");
		// The test reads this same object at the end, so it must be the instance the server
		// updates.
		JsonObject order = new JsonObject();
		order.addProperty("order_id", "T-O1");
		order.addProperty("user_id", "U001");
		order.addProperty("check_status", "审核通过");
		order.addProperty("countername", "国贸店");
		order.add("delivery_no", new JsonArray());
		order.add("list", new JsonArray());
		SERVER.data.getAsJsonArray("materiel_orders").add(order);

		ActivityController<MaterielDeliveryActivity> controller = Robolectric.buildActivity(
				MaterielDeliveryActivity.class).setup();
		MaterielDeliveryActivity deliveries = controller.get();
		ListView list = (ListView) deliveries.findViewById(R.id.record_list_view);
		waitFor(() -> list.getAdapter().getCount() > 0);
		View row = row(deliveries, list, R.id.apply_id, "T-O1");
		assertEquals("国贸店", text(row, R.id.counter_name));
		// Before shipping, the row hides its status.
		assertEquals(View.GONE, row.findViewById(R.id.status).getVisibility());

		ApplyDetailActivity detail = openOrder(deliveries, "T-O1");
		assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_delivery).getVisibility());
		// An order with no delivery number offers no tracking link, and submitting an empty number
		// is refused.
		assertEquals(View.GONE, detail.findViewById(R.id.query_express).getVisibility());
		expectToast(detail.findViewById(R.id.submit), "请输入或扫描快递单号");

		click(detail, R.id.scan);
		ShadowActivity.IntentForResult scan = shadowOf(detail).getNextStartedActivityForResult();
		assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
		// The scan is started for a result with this request code.
		assertEquals(49374, scan.requestCode);
		CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan.intent).setup().get();
		// the camera's frame is landscape, and so is the screen that shows it
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE,
				ReflectionHelpers.<ActivityInfo>getField(capture, "mActivityInfo").screenOrientation);
		Camera camera = ReflectionHelpers.getField(capture, "camera");
		// Feeding the frame to the preview callback makes the capture screen decode it and finish
		// with RESULT_OK.
		shadowOf(camera).invokePreviewCallback(frame("SF2024031500001", camera.getParameters().getPreviewSize()));
		assertTrue(capture.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
		// The capture result is handed to the detail screen by hand, so the scanned number fills
		// the express field.
		shadowOf(detail).receiveResult(scan.intent, Activity.RESULT_OK, shadowOf(capture).getResultIntent());
		assertEquals("SF2024031500001", text(detail.getWindow().getDecorView(), R.id.express_num));

		expectToast(detail.findViewById(R.id.submit), "快递单号录入成功");
		assertTrue(detail.isFinishing());
		assertEquals("已发货", order.get("check_status").getAsString());
		// The server appends the number to the order's delivery_no array and changes its status.
		assertEquals("[\"SF2024031500001\"]", order.get("delivery_no").toString());

		// Pausing and resuming the list screen makes it reload, and the row then shows the shipped
		// status.
		controller.pause().resume();
		waitFor(() -> "已发货".equals(text(row(deliveries, list, R.id.apply_id, "T-O1"), R.id.status)));
		detail = openOrder(deliveries, "T-O1");
		assertEquals(View.VISIBLE, detail.findViewById(R.id.query_express).getVisibility());
		click(detail, R.id.query_express);
		QueryExpressActivity express = next(detail, QueryExpressActivity.class);
		ListView trace = (ListView) express.findViewById(R.id.list_view);
		waitForCount(express, trace, 1);
		// The tracking screen's one entry ends with the text recording the scanned number.
		assertTrue(text(trace.getChildAt(0), R.id.detail_info).endsWith("快递单号SF2024031500001已录入，等待揽收"));
	}
}
