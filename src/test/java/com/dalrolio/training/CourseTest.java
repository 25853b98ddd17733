/*
 * Checks the course screen, PreviewBeforeClassActivity. The first test reaches it through the
 * catalogue and checks the points record that opening it writes. It also checks that the preview,
 * exam and feedback buttons only toast when their windows are closed. The second test builds a
 * TrainInfo by hand and starts the screen with it under the "info" extra, one case per table row.
 * Each case shows whether a button compares its own begin and end dates with the clock and sends a
 * request, or only toasts.
 */
package com.dalrolio.training;

import android.content.Intent;
import android.webkit.WebView;

import com.dalrolio.R;
import com.dalrolio.activity.ardenwork.PreviewBeforeClassActivity;
import com.dalrolio.activity.ardenwork.TrainingActivity;
import com.dalrolio.activity.ardenwork.TrainingListActivity;
import com.dalrolio.model.entity.TrainInfo;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.concurrent.Callable;

import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class CourseTest extends TrainingTestBase {

	@Test
	public void aCategoryListsItsCoursesAndACourseOutsideItsWindowsOnlyToasts() {
		TrainingActivity root = catalogue("zhangsan");
		row(root, R.id.list_training, "培训课程");
		TrainingListActivity list = next(root, TrainingListActivity.class);
		// The course list fills some time after the screen opens, so its rows are read only once
		// the adapter holds at least one item.
		waitForRows(list, R.id.training_list_view);
		assertEquals(Arrays.asList("春季新品培训", "修护系列培训", "防晒系列培训", "夏季陈列培训"),
				rows(list, R.id.training_list_view));

		row(list, R.id.training_list_view, "夏季陈列培训");
		PreviewBeforeClassActivity page = after(list, PreviewBeforeClassActivity.class);
		// Exactly one matching points record must exist, so opening the course once writes a
		// single record, neither none nor a duplicate.
		int opened = 0;
		for (JsonObject p : records("points", "U001", null)) {
			if ("培训课程：夏季陈列培训".equals(StandIn.text(p, "description"))) opened++;
		}
		assertEquals(1, opened);
		assertEquals("夏季陈列培训", text(page, R.id.title));
		assertEquals(SERVER.baseUrl() + "/files/course_tr504.html",
				shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());

		// This course's windows are all closed, so each button only toasts; the null check after
		// the three taps confirms that none of them started a screen.
		click(page, R.id.perview_before_class);
		assertEquals("当前不在课前预习时间内", ShadowToast.getTextOfLatestToast());
		click(page, R.id.goto_exam);
		assertEquals("当前不在考试时间内", ShadowToast.getTextOfLatestToast());
		click(page, R.id.train_feedback);
		assertEquals("当前不在培训反馈时间内", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(page).getNextStartedActivity());

		// opened with no course at all: the fixed title, and no time window
		page = start(PreviewBeforeClassActivity.class);
		assertEquals("培训课程", text(page, R.id.title));
		click(page, R.id.goto_exam);
		assertEquals("当前不在考试时间内", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void eachButtonAsksTheServerOnlyStrictlyInsideItsOwnWindow() {
		signIn("zhangsan", "123456");
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// The dates are built from the real clock in the dash format. For example, at 12:00 "ago"
		// is 11:00 and "soon" is 13:00, a window that contains now, while "soon" to "later" lies
		// wholly in the future.
		long now = System.currentTimeMillis(), hour = 3600000;
		String twoAgo = f.format(new Date(now - 2 * hour)), ago = f.format(new Date(now - hour));
		String soon = f.format(new Date(now + hour)), later = f.format(new Date(now + 2 * hour));
		// button, begin, end, the toast: the stand-in's "培训不存在" means the request was sent
		Object[][] cases = {
				{R.id.perview_before_class, ago, soon, "培训不存在"},
				{R.id.goto_exam, ago, soon, "培训不存在"},
				{R.id.train_feedback, ago, soon, "培训不存在"},
				{R.id.perview_before_class, soon, later, "当前不在课前预习时间内"},
				{R.id.goto_exam, twoAgo, ago, "当前不在考试时间内"},
				{R.id.train_feedback, ago, null, "当前不在培训反馈时间内"},
				{R.id.goto_exam, null, soon, "当前不在考试时间内"},
				{R.id.perview_before_class, ago.replace('-', '/'), soon.replace('-', '/'), "当前不在课前预习时间内"}};
		// Only the first three cases give a window that contains now, so only those send a request
		// for "TR-NONE", answered with "培训不存在". A closed window, a missing begin or end, or the
		// same open window written with slashes gives the button's own toast.
		for (Object[] c : cases) {
			TrainInfo info = new TrainInfo();
			info.examination_train_id = "TR-NONE";
			info.training_html_url = SERVER.baseUrl() + "/files/none.html";
			// The chained assignment gives all three windows the same dates, so the case is
			// decided only by the window of the button that is clicked.
			info.preview_begin_date = info.examin_begin_date = info.feedback_begin_date = (String) c[1];
			info.preview_end_date = info.examin_end_date = info.feedback_end_date = (String) c[2];
			PreviewBeforeClassActivity page = start(PreviewBeforeClassActivity.class,
					new Intent(RuntimeEnvironment.getApplication(), PreviewBeforeClassActivity.class).putExtra("info", info));
			// Resetting before each tap lets the wait below tell this case's toast from the
			// previous case's.
			ShadowToast.reset();
			click(page, (Integer) c[0]);
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return ShadowToast.getTextOfLatestToast() != null;
				}
			});
			assertEquals(c[3], ShadowToast.getTextOfLatestToast());
		}
	}
}
