package com.dalrolio.materials;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dalrolio.AppTestBase;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Helpers shared by the materials tests. */
abstract class MaterialsTestBase extends AppTestBase {

	@Before
	public void realSpinners() {
		// Spinners tell their listener the selected row view after layout, as on a device.
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
	}

	@After
	public void shadowSpinners() {
		System.clearProperty("robolectric.useRealSpinnerSelection");
	}

	/** Picks a spinner entry as the user would, and lets the selection reach its listener. */
	static void choose(Activity activity, Spinner spinner, int position) {
		spinner.setSelection(position);
		layout(activity);
	}

	/** The shown rows of a list. */
	static List<View> rows(Activity activity, AdapterView<?> list) {
		layout(activity);
		List<View> rows = new ArrayList<View>();
		for (int i = 0; i < list.getChildCount(); i++) rows.add(list.getChildAt(i));
		return rows;
	}

	static void waitForCount(final Activity activity, final AdapterView<?> list, final int count) {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() == count;
			}
		});
		assertEquals(count, rows(activity, list).size());
	}

	/** The records under key belonging to the user. */
	static List<JsonObject> records(String key, String userId) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement e : SERVER.data.getAsJsonArray(key)) {
			if (userId == null || userId.equals(e.getAsJsonObject().get("user_id").getAsString())) {
				list.add(e.getAsJsonObject());
			}
		}
		return list;
	}

	/** The shown row whose field id holds the text. */
	static View row(Activity activity, AdapterView<?> list, int id, String text) {
		for (View row : rows(activity, list)) {
			if (text.equals(text(row, id))) return row;
		}
		throw new AssertionError("no row " + text);
	}

	static <T extends View> T find(View row, int id) {
		return (T) row.findViewById(id);
	}

	static void tap(Activity activity, View view) {
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void type(View root, int id, String text) {
		((TextView) root.findViewById(id)).setText(text);
	}

	/** Taps the view and waits for a new toast with that text (the app may repeat a text). */
	static void expectToast(View view, final String text) {
		final int shown = ShadowToast.shownToastCount();
		view.performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.shownToastCount() > shown && text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}
}
