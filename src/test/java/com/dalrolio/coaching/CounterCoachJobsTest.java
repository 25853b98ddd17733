/*
 * Runs the counter coaching screens end to end against SERVER. It covers creating a record on the
 * header screen, answering its pages and summary, searching records by counter and staff member,
 * and the feedback chain in which each role signs in, opens the record and answers. Records come
 * from the CoachScreens helpers or the screens themselves. They are checked by reading SERVER's
 * copy through record(), and each role switch is a signIn before the open.
 */
package com.dalrolio.coaching;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dalrolio.R;
import com.dalrolio.activity.ardenwork.CounterCoachActivity;
import com.dalrolio.activity.ardenwork.CounterCoachBAActivity;
import com.dalrolio.activity.ardenwork.CounterCoachHeaderActivity;
import com.dalrolio.activity.ardenwork.CounterCoachQueryActivity;
import com.dalrolio.activity.ardenwork.CounterCoachSubjectActivity;
import com.dalrolio.activity.ardenwork.CounterCoachSummaryActivity;
import com.dalrolio.model.ActivityStackManager;
import com.dalrolio.model.entity.SubjectInfo;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CounterCoachJobsTest extends CoachScreens {

	@Test
	public void startingARecordOpensTheFirstTickedTypesPage() {
		signIn("lisi", "123456");
		CounterCoachHeaderActivity header = start(CounterCoachHeaderActivity.class);
		// Position 1 of 3 stores and 1 of 2 names; the record later shows S01 and U001 for these
		// choices.
		choose(header, R.id.store_spinner, 1, 3);
		choose(header, R.id.name_spinner, 1, 2);
		waitFor(() -> ((ListView) header.findViewById(R.id.type_listview)).getCount() == 3);
		// Ticks the third type before the first. The record keeps tick order, ["3","1"], and the
		// first page opened belongs to the first ticked type.
		row(header, R.id.type_listview, 2).findViewById(R.id.type_checkbox).performClick();
		row(header, R.id.type_listview, 0).findViewById(R.id.type_checkbox).performClick();
		header.findViewById(R.id.guidance_date).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months start at 0, so month 4 is May and the field shows 2024-05-20.
		date.updateDate(2024, 4, 20);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("2024-05-20", text(header, R.id.guidance_date));

		click(header, R.id.next_question);
		waitForStart(header);
		CounterCoachSubjectActivity page = next(header, CounterCoachSubjectActivity.class);
		assertTrue(header.isFinishing());
		assertEquals("产品知识", text(page, R.id.gc_name));
		assertEquals("明星产品知识", text(page, R.id.subject_title));
		assertEquals(View.VISIBLE, page.findViewById(R.id.ll_suggest).getVisibility());
		assertEquals(2, ((ListView) page.findViewById(R.id.subject_list_view)).getCount());

		// The record is found by the g_id in the SubjectInfo the page was opened with; it sits at
		// step 0 before any page is submitted.
		JsonObject record = record(((SubjectInfo) page.getIntent().getSerializableExtra("info")).g_id);
		assertEquals("S01", record.get("store_id").getAsString());
		assertEquals("U001", record.get("user_id").getAsString());
		assertEquals("[\"3\",\"1\"]", record.get("guidance_type").toString());
		assertEquals("2024-05-20", record.get("guidance_date").getAsString());
		assertEquals("0", record.get("step").getAsString());
	}

	@Test
	public void answeringThePagesAndTheSummaryHandsTheRecordToTheStaffMember() {
		// A record for types 2 then 3, made through the app's calls and opened at its first page.
		SubjectInfo first = newRecord("S04", "U003", "2", "3");
		CounterCoachSubjectActivity p1 = start(CounterCoachSubjectActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), CounterCoachSubjectActivity.class).putExtra("info", first));
		assertEquals("销售技巧", text(p1, R.id.gc_name));
		assertEquals(View.GONE, p1.findViewById(R.id.ll_suggest).getVisibility());
		((RadioButton) row(p1, R.id.subject_list_view, 0).findViewById(R.id.no)).setChecked(true);
		// Row 0, answered "no" above, is a yes/no item, and row 1 a scored one with a comment.
		// SERVER later stores that "no" as choice 2.
		type(row(p1, R.id.subject_list_view, 1), R.id.score, "7");
		type(row(p1, R.id.subject_list_view, 1), R.id.comment, "介绍清楚");
		click(p1, R.id.next_question);
		waitForStart(p1);

		CounterCoachSubjectActivity p2 = next(p1, CounterCoachSubjectActivity.class);
		assertTrue(p1.isFinishing());
		assertEquals("产品知识", text(p2, R.id.gc_name));
		type(row(p2, R.id.subject_list_view, 0), R.id.score, "9");
		type(row(p2, R.id.subject_list_view, 1), R.id.comment, "讲解到位");
		// The problem and suggestion fields sit outside the list rows, so they are looked up from
		// the window's decor view.
		type(p2.getWindow().getDecorView(), R.id.question, "功效讲得少");
		type(p2.getWindow().getDecorView(), R.id.suggest, "多练习");
		click(p2, R.id.next_question);
		waitForStart(p2);

		CounterCoachSummaryActivity summary = next(p2, CounterCoachSummaryActivity.class);
		// the page's own title shows, and the bar keeps its own
		assertEquals("本次辅导总结", text(summary, R.id.title));
		assertEquals("柜台辅导", text(summary.findViewById(R.id.action_bar), R.id.title));
		assertEquals("请填写本次辅导的亮点与待改进之处", text(summary, R.id.tips));
		type(row(summary, R.id.summary_list_view, 0), R.id.comment, "热情");
		type(row(summary, R.id.summary_list_view, 1), R.id.comment, "产品知识");
		click(summary, R.id.next_question);
		waitForToast("提交完成");
		assertTrue(summary.isFinishing());

		// After the summary the record is at step 1. Answers are stored per gc id, each with the
		// page's list, problem and suggestion.
		JsonObject record = record(first.g_id);
		assertEquals("1", record.get("step").getAsString());
		JsonObject answers = record.getAsJsonObject("answers");
		assertEquals("[{\"gcs_id\":\"GS2\",\"choice\":\"2\",\"gcd_id\":\"GD21\"},"
						+ "{\"gcs_id\":\"GS2\",\"score\":\"7\",\"comment\":\"介绍清楚\",\"gcd_id\":\"GD22\"}]",
				answers.getAsJsonObject("GC2").get("list").toString());
		assertEquals("功效讲得少", answers.getAsJsonObject("GC3").get("problem").getAsString());
		assertEquals("多练习", answers.getAsJsonObject("GC3").get("suggest").getAsString());
		assertEquals("[{\"title\":\"亮点\",\"comment\":\"热情\"},{\"title\":\"待改进\",\"comment\":\"产品知识\"}]",
				record.get("summary").toString());
		// The notice for the staff member U003 points at the record through its url holding the
		// g_id.
		JsonObject notice = null;
		synchronized (SERVER) {
			for (JsonElement e : SERVER.data.getAsJsonArray("notices")) {
				if (first.g_id.equals(e.getAsJsonObject().get("url").getAsString())) {
					notice = e.getAsJsonObject();
				}
			}
		}
		assertEquals("U003", notice.get("user_id").getAsString());
		assertEquals("4", notice.get("url_type").getAsString());
		assertEquals("0", notice.get("status").getAsString());
		// create_date must have the form yyyy-MM-dd HH:mm:ss.
		assertTrue(notice.get("create_date").getAsString().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
	}

	@Test
	public void recordsAreFoundByCounterAndStaffMemberAndOpen() {
		newRecord("S01", "U001", "1");
		// These two extra records make the unfiltered list differ in size from the filtered one.
		String mine = newRecord("S04", "U003", "1").g_id;
		CounterCoachQueryActivity query = start(CounterCoachQueryActivity.class);
		final ListView list = (ListView) query.findViewById(R.id.record_list_view);
		// The unfiltered list must hold as many rows as records(null, null) counts.
		int all = records(null, null);
		waitFor(() -> list.getCount() == all);

		// Store position 2 and name position 1 select S04 and U003, the counter and staff member
		// of mine.
		choose(query, R.id.store_spinner, 2, 3);
		choose(query, R.id.name_spinner, 1, 2);
		click(query, R.id.next_question);
		int chosen = records("S04", "U003");
		assertTrue(chosen < all);
		waitFor(() -> list.getCount() == chosen);
		for (int i = 0; i < chosen; i++) {
			assertEquals("天河城店", text(row(query, R.id.record_list_view, i), R.id.countername));
			assertEquals("王五", text(row(query, R.id.record_list_view, i), R.id.baname));
		}
		// The last row is the record made here, still being filled in, and clicking it opens that
		// record by g_id.
		assertEquals("填写中", text(row(query, R.id.record_list_view, chosen - 1), R.id.feedback_flag));

		row(query, R.id.record_list_view, chosen - 1).performClick();
		CounterCoachBAActivity ba = next(query, CounterCoachBAActivity.class);
		assertEquals(mine, ba.getIntent().getStringExtra("g_id"));
	}

	@Test
	public void feedbackPassesFromStaffMemberToDirectorToTrainer() {
		// A submitted record for U001 at step 1. Each role below signs in before opening it, and
		// each answer finishes the screen.
		String gId = submittedRecord("S01", "U001");

		signIn("zhangsan", "123456");
		CounterCoachBAActivity ba = open(gId);
		assertEquals("张三", text(ba, R.id.ba_name));
		assertEquals("陈列辅导", text(ba, R.id.guidance_type));
		assertEquals("8", text(ba, R.id.guidance_score));
		assertEquals(1, ((ListView) ba.findViewById(R.id.subject_list_view)).getCount());
		assertEquals(2, ((ListView) ba.findViewById(R.id.summary_list_view)).getCount());
		assertEquals(View.GONE, ba.findViewById(R.id.ll_ba).getVisibility());
		assertEquals(View.VISIBLE, ba.findViewById(R.id.ll_feedback).getVisibility());
		// The staff member confirms, which moves the record to step 2.
		click(ba, R.id.confirm);
		waitFor(ba::isFinishing);
		assertEquals("2", record(gId).get("step").getAsString());

		signIn("wangwu", "123456");
		ba = open(gId);
		assertEquals("导购确认结果：确认", text(ba, R.id.type));
		assertEquals(View.GONE, ba.findViewById(R.id.content).getVisibility());
		// The director disputes; the dialog takes the reason, which the trainer then sees.
		click(ba, R.id.unconfirm);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((TextView) dialog.findViewById(R.id.content)).setText("陈列需要再调整");
		dialog.findViewById(R.id.confirm).performClick();
		waitFor(ba::isFinishing);

		signIn("lisi", "123456");
		ba = open(gId);
		assertEquals("主管确认结果：有异议", text(ba, R.id.director_type));
		assertEquals("陈列需要再调整", text(ba, R.id.director_content));
		assertEquals("结束", text(ba, R.id.confirm));
		assertEquals("回复", text(ba, R.id.unconfirm));
		// The trainer's confirm button, labelled as ending, closes the exchange. The staff member
		// then sees the result with no feedback buttons, and the record is at step 4.
		click(ba, R.id.confirm);
		waitFor(ba::isFinishing);

		signIn("zhangsan", "123456");
		ba = open(gId);
		assertEquals("培训师确认结果：结束", text(ba, R.id.trainer_type));
		assertEquals(View.GONE, ba.findViewById(R.id.ll_feedback).getVisibility());
		assertEquals("4", record(gId).get("step").getAsString());
	}

	@Test
	public void counterCoachScreenOpensAndCloses() {
		CounterCoachActivity screen = start(CounterCoachActivity.class);
		// The first child of the content view is the page, and its first child shows the screen
		// title.
		ViewGroup page = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("柜台辅导", ((TextView) page.getChildAt(0)).getText().toString());
		screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(screen.isFinishing());
		assertEquals(0, ActivityStackManager.getInstance().size());
	}

	private static CounterCoachBAActivity open(String gId) {
		final CounterCoachBAActivity ba = start(CounterCoachBAActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), CounterCoachBAActivity.class).putExtra("g_id", gId));
		// The record loads after start, and counter_name getting text marks its arrival; layout
		// then gives the list rows their views.
		waitFor(() -> text(ba, R.id.counter_name).length() > 0);
		layout(ba);
		return ba;
	}

	// how many records lisi takes part in (she trains at every counter here), as filtered
	private static int records(String store, String staff) {
		// Counts SERVER's guidance records that match the filters, where null means any value; the
		// count is what the query list should show.
		int n = 0;
		synchronized (SERVER) {
			for (JsonElement e : SERVER.data.getAsJsonArray("guidance_records")) {
				JsonObject r = e.getAsJsonObject();
				if ((store == null || store.equals(r.get("store_id").getAsString()))
						&& (staff == null || staff.equals(r.get("user_id").getAsString()))) {
					n++;
				}
			}
		}
		return n;
	}
}
