/*
 * Robolectric tests of the counter-coaching screens. The first test inflates the subject and
 * summary item views and checks, for each subject type, which inputs show and what answer object
 * Gson serializes from them. The second signs in and drives the header activity's spinners and
 * date picker through each incomplete step, expecting a toast at each step and no new guidance
 * record on SERVER. The helpers build a SubjectDetailInfo whose gcd_id and title both come from
 * the type, and print visibility or answers as one string, so each check is a single comparison.
 */
package com.dalrolio.coaching;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;

import com.dalrolio.R;
import com.dalrolio.activity.ardenwork.CounterCoachActivity;
import com.dalrolio.activity.ardenwork.CounterCoachHeaderActivity;
import com.dalrolio.model.entity.SubjectDetailBack;
import com.dalrolio.model.entity.SubjectDetailInfo;
import com.dalrolio.widget.arden.SubjectItemView;
import com.dalrolio.widget.arden.SummaryItemView;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class CounterCoachRulesTest extends CoachScreens {

	@Test
	public void eachItemViewGivesBackTheAnswersOfItsType() {
		// The item views are inflated with an activity's inflater, so a counter-coach activity is
		// started only to supply one. The null root leaves each inflated view unattached.
		LayoutInflater inflater = LayoutInflater.from(start(CounterCoachActivity.class));
		SubjectItemView item = (SubjectItemView) inflater.inflate(R.layout.view_item_subject, null);

		// Type "1" shows the score and comment inputs and hides the yes/no group.
		item.setSubjectInfo(info("1"));
		assertEquals("VISIBLE VISIBLE GONE", shown(item));
		// The expected JSON holds "8" and the comment without their surrounding spaces, so
		// getDetailBack trims typed text. Gson leaves out null fields by default, which is why no
		// choice key appears.
		type(item, R.id.score, " 8 ");
		type(item, R.id.comment, " 较好 ");
		assertEquals("{\"gcs_id\":\"S\",\"score\":\"8\",\"comment\":\"较好\",\"gcd_id\":\"D1\"}", json(item.getDetailBack()));

		// another item starts blank
		item.setSubjectInfo(info("2"));
		// Type "2" shows only the yes/no group. Binding a new item also drops the score and
		// comment typed for the last one, since only the two ids remain in the JSON.
		assertEquals("GONE GONE VISIBLE", shown(item));
		assertEquals("{\"gcs_id\":\"S\",\"gcd_id\":\"D2\"}", json(item.getDetailBack()));
		((RadioButton) item.findViewById(R.id.yes)).setChecked(true);
		// Checking "yes" gives choice "1" and checking "no" gives "2", and the later check
		// replaces the earlier one.
		assertEquals("1", item.getDetailBack().choice);
		((RadioButton) item.findViewById(R.id.no)).setChecked(true);
		assertEquals("{\"gcs_id\":\"S\",\"choice\":\"2\",\"gcd_id\":\"D2\"}", json(item.getDetailBack()));

		item.setSubjectInfo(info("3"));
		// Type "3" shows only the comment input.
		assertEquals("GONE VISIBLE GONE", shown(item));
		type(item, R.id.comment, "其他");
		assertEquals("{\"gcs_id\":\"S\",\"comment\":\"其他\",\"gcd_id\":\"D3\"}", json(item.getDetailBack()));

		SummaryItemView summary = (SummaryItemView) inflater.inflate(R.layout.view_item_summary, null);
		summary.setSummaryInfo(info("3"));
		// The summary title comes from info.title, which info() sets to the gcd_id, here "D3".
		assertEquals("D3", text(summary, R.id.item_title));
		type(summary, R.id.comment, " 亮点 ");
		assertEquals("{\"gcs_id\":\"S\",\"comment\":\"亮点\",\"gcd_id\":\"D3\"}", json(summary.getDetailBack()));
	}

	@Test
	public void theHeaderToastsEachMissingChoice() {
		signIn("lisi", "123456");
		CounterCoachHeaderActivity header;
		// Under the SERVER lock the counter list cannot have come back yet, so this click meets an
		// empty store spinner.
		synchronized (SERVER) { // next, before the counters have come
			header = start(CounterCoachHeaderActivity.class);
			click(header, R.id.next_question);
		}
		waitForToast("请选择专柜");
		// Clearing the recorded toasts makes the next wait need a new toast, not the one with the
		// same text already shown.
		ShadowToast.reset();
		// The first entry counts as no counter, so the same toast returns. Position 1 is accepted
		// at the next step.
		choose(header, R.id.store_spinner, 0, 3);
		click(header, R.id.next_question);
		waitForToast("请选择专柜");

		choose(header, R.id.store_spinner, 1, 3);
		// The first entry of the name spinner counts as no coach, which raises the coach toast.
		choose(header, R.id.name_spinner, 0, 2);
		click(header, R.id.next_question);
		waitForToast("请选择辅导人员");

		choose(header, R.id.name_spinner, 1, 2);
		click(header, R.id.next_question);
		// No date has been picked yet, so the date toast comes next.
		waitForToast("请选择辅导日期");

		// no type ticked: the stand-in refuses, and no record is made
		int records;
		synchronized (SERVER) {
			// The count is taken under the lock so that the later check shows the refused step
			// added no record.
			records = SERVER.data.getAsJsonArray("guidance_records").size();
		}
		// This opens the date picker and confirms its default date. Idling the main looper lets
		// the date callback run before the next click.
		header.findViewById(R.id.guidance_date).performClick();
		((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		click(header, R.id.next_question);
		waitForToast("请选择辅导类型");
		// No activity may start while the guidance type is missing.
		assertNull(shadowOf(header).getNextStartedActivity());
		synchronized (SERVER) {
			assertEquals(records, SERVER.data.getAsJsonArray("guidance_records").size());
		}
	}

	/**
	 * For type "2" this gives gcd_id and title "D2". gcs_id is always "S", matching every expected
	 * JSON above.
	 */
	private static SubjectDetailInfo info(String type) {
		SubjectDetailInfo info = new SubjectDetailInfo();
		info.type = type;
		info.gcs_id = "S";
		info.gcd_id = "D" + type;
		info.title = info.gcd_id;
		return info;
	}

	// the visibility of the score, comment and yes/no inputs
	private static String shown(View item) {
		StringBuilder s = new StringBuilder();
		// Checks in the order score, comment, yes/no group. Any state other than VISIBLE,
		// INVISIBLE included, prints as GONE.
		for (int id : new int[]{R.id.score, R.id.comment, R.id.radio_group}) {
			s.append(s.length() > 0 ? " " : "").append(item.findViewById(id).getVisibility() == View.VISIBLE ? "VISIBLE" : "GONE");
		}
		return s.toString();
	}

	private static String json(SubjectDetailBack back) {
		return new Gson().toJson(back);
	}
}
