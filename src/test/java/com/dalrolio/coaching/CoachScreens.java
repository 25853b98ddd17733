/*
 * Helpers for the coaching tests: waiting on the screens' spinners and list rows, and creating
 * records through SoapNetworkManager as the user lisi so a test can start from a first page or a
 * finished record. call() turns the callback API into a blocking call by polling, and record()
 * reads a record back from SERVER.
 */
package com.dalrolio.coaching;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dalrolio.AppTestBase;
import com.dalrolio.base.BaseResponse;
import com.dalrolio.model.NetworkCallback;
import com.dalrolio.model.SoapNetworkManager;
import com.dalrolio.model.entity.SubjectBack;
import com.dalrolio.model.entity.SubjectDetailBack;
import com.dalrolio.model.entity.SubjectDetailInfo;
import com.dalrolio.model.entity.SubjectInfo;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** What the coaching tests share: screen handling and records made through the app's own calls. */
abstract class CoachScreens extends AppTestBase {

	/**
	 * Lets a lambda hand call's callback to one SoapNetworkManager method.
	 */
	interface Call {
		void run(NetworkCallback callback);
	}

	/** Waits for the spinner's rows, then picks one as the user would. */
	static void choose(Activity a, int spinnerId, int position, int rows) {
		final Spinner spinner = (Spinner) a.findViewById(spinnerId);
		// The spinner fills later, so its row count is polled before selecting. The selection is
		// made without animation, with layout before and after.
		waitFor(() -> spinner.getCount() == rows);
		layout(a);
		spinner.setSelection(position, false);
		layout(a);
	}

	static View row(Activity a, int listId, int position) {
		// ListView children exist only after layout, and getChildAt counts visible rows, not
		// adapter positions.
		layout(a);
		return ((ListView) a.findViewById(listId)).getChildAt(position);
	}

	static void type(View parent, int id, String text) {
		((TextView) parent.findViewById(id)).setText(text);
	}

	static void waitForStart(final Activity a) {
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
	}

	/** A reply's result through the app's network layer; "failed: ..." on a refusal. */
	static String call(Call c) {
		// The callback writes into this one-element array: onSuccess stores the reply's msg, and
		// onFailed prefixes it with "failed: ". The poll ends once either has run.
		final String[] reply = new String[1];
		c.run(new NetworkCallback() {
			public void onSuccess(String type, BaseResponse response) {
				reply[0] = response.msg;
			}

			public void onFailed(String type, BaseResponse response) {
				reply[0] = "failed: " + response.msg;
			}
		});
		waitFor(() -> reply[0] != null);
		return reply[0];
	}

	/** As the trainer lisi: starts a record dated 2024-06-01 and returns its first page. */
	static SubjectInfo newRecord(String store, String staff, String... types) {
		signIn("lisi", "123456");
		// The reply's msg is parsed as the JSON of the record's first page.
		return new Gson().fromJson(call(cb -> SoapNetworkManager.getInstance().saveGuidanceBa(
				RuntimeEnvironment.getApplication(), store, staff, Arrays.asList(types), "2024-06-01", cb)),
				SubjectInfo.class);
	}

	/** As lisi: a record of the type "陈列辅导" answered (score 8, yes, a comment) and summed up. */
	static String submittedRecord(String store, String staff) {
		SubjectInfo page = newRecord(store, staff, "1");
		SubjectBack back = new SubjectBack();
		back.g_id = page.g_id;
		back.gc_id = page.gc_id;
		back.problem = "陈列不齐";
		back.suggest = "按指引调整";
		// Every item of the first page is answered, with the problem and suggestion set on the
		// page itself.
		for (SubjectDetailInfo item : page.list) {
			back.list.add(answer(item, "8", "1", "较好"));
		}
		final SubjectInfo summary = new Gson().fromJson(call(cb -> SoapNetworkManager.getInstance()
				.saveGuidanceBaDetail(RuntimeEnvironment.getApplication(), back, cb)), SubjectInfo.class);
		SubjectBack end = new SubjectBack();
		end.g_id = summary.g_id;
		// The summary items take only comments, since score and choice are passed as null.
		for (SubjectDetailInfo item : summary.list) {
			end.list.add(answer(item, null, null, "服务热情"));
		}
		call(cb -> SoapNetworkManager.getInstance().saveGuidanceBaSummary(RuntimeEnvironment.getApplication(), end, cb));
		return page.g_id;
	}

	private static SubjectDetailBack answer(SubjectDetailInfo item, String score, String choice, String comment) {
		SubjectDetailBack a = new SubjectDetailBack();
		a.gcs_id = item.gcs_id;
		a.gcd_id = item.gcd_id;
		// The fields follow the item type: type 1 gets the score, type 2 only the choice, and the
		// others the comment. For example, a type 2 item with choice "1" yields choice "1" with
		// score and comment null.
		a.score = "1".equals(item.type) ? score : null;
		a.choice = "2".equals(item.type) ? choice : null;
		a.comment = "2".equals(item.type) ? null : comment;
		return a;
	}

	/** The stand-in's record with that id. */
	static JsonObject record(String gId) {
		// Returns a deep copy, so the caller cannot change SERVER; with no match the assertion
		// fails.
		synchronized (SERVER) {
			for (JsonElement e : SERVER.data.getAsJsonArray("guidance_records")) {
				if (gId.equals(e.getAsJsonObject().get("g_id").getAsString())) {
					return e.getAsJsonObject().deepCopy();
				}
			}
		}
		assertNotNull("no record " + gId, null);
		return null;
	}
}
