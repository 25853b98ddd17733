/*
 * Covers the monthly reading screens and the learning record. A reading opened from its list
 * writes a points record and loads its page. Its exam shows the same "请选择答案" toast and offline
 * retry as the course exam, then ends on the result. The learning record lists the signed-in
 * user's results and filters them by a trimmed search term. Both tests start from a sign-in and
 * move through screens with the shared row, choose and submit helpers.
 */
package com.dalrolio.training;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.dalrolio.R;
import com.dalrolio.activity.HomePageActivity;
import com.dalrolio.activity.ardenwork.LearnRecordActivity;
import com.dalrolio.activity.ardenwork.ReadMonthlyActivity;
import com.dalrolio.activity.ardenwork.ReadMonthlyExamActivity;
import com.dalrolio.activity.ardenwork.ReadMonthlyListActivity;
import com.dalrolio.activity.ardenwork.ResultForExamActivity;
import com.dalrolio.activity.ardenwork.TrainingActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class ReadingAndRecordTest extends TrainingTestBase {

	@Test
	public void aMonthlyReadingEarnsPointsWhenOpenedAndItsExamEndsOnTheResult() {
		TrainingActivity root = catalogue("lisi");
		row(root, R.id.list_training, "每月一读");
		ReadMonthlyListActivity list = next(root, ReadMonthlyListActivity.class);
		waitForRows(list, R.id.training_list_view);
		assertEquals(Arrays.asList("1月每月一读", "2月每月一读"), rows(list, R.id.training_list_view));

		row(list, R.id.training_list_view, "1月每月一读");
		ReadMonthlyActivity article = after(list, ReadMonthlyActivity.class);
		// Opening the reading alone must record 1 point for this user under the reading's
		// description.
		assertEquals(1, points("U002", "每月一读：1月每月一读"));
		assertEquals("1月每月一读", text(article, R.id.title));
		assertEquals(SERVER.baseUrl() + "/files/monthly_m2501.html",
				shadowOf((WebView) article.findViewById(R.id.web_view)).getLastLoadedUrl());

		click(article, R.id.goto_exam);
		ReadMonthlyExamActivity exam = after(article, ReadMonthlyExamActivity.class);
		assertEquals("第1题/共2题", text(exam, R.id.total_title));
		click(exam, R.id.next_question);
		assertEquals("请选择答案", ShadowToast.getTextOfLatestToast());
		choose(exam, "修护精华");
		tapOffline(exam); // the checked answer is sent again on the next tap
		submit(exam, "以下哪些是本月的陈列重点？");
		choose(exam, "橱窗");
		choose(exam, "试用台");
		submit(exam, null);
		ResultForExamActivity result = next(exam, ResultForExamActivity.class);
		assertEquals("1月每月一读考试结果", text(result, R.id.exam_title));
		// Both answers are right, so the score is 100, and a reading exam's result offers no
		// feedback; the exam also earns 3 points.
		assertEquals("考试完成，得分 100 分", text(result, R.id.message));
		assertEquals(View.GONE, result.findViewById(R.id.feedback_view).getVisibility());
		assertEquals(3, points("U002", "每月一读考试：1月每月一读"));

		// A finished reading exam opens its stored result instead of a new exam.
		click(article, R.id.goto_exam);
		assertEquals("考试完成，得分 100 分", text(after(article, ResultForExamActivity.class), R.id.message));

		// opened with no reading at all: the fixed title, and no time window
		article = start(ReadMonthlyActivity.class);
		assertEquals("每月一读", text(article, R.id.title));
		click(article, R.id.goto_exam);
		assertEquals("当前不在考试时间内", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theLearningRecordListsTheUsersResultsAndSearchesThem() {
		signIn("wangwu", "123456");
		HomePageActivity home = start(HomePageActivity.class);
		click(home, R.id.item_myself);
		click(home, R.id.learn_record);
		final LearnRecordActivity record = next(home, LearnRecordActivity.class);
		waitForRows(record, R.id.my_list_view);
		assertEquals(Arrays.asList("2024秋季新品培训-课堂考试", "2024年12月每月一读", "2024冬季护理培训-课堂考试"),
				rows(record, R.id.my_list_view));

		EditText search = (EditText) record.findViewById(R.id.search);
		// The spaces around the term are trimmed, so " 每月 " matches only "2024年12月每月一读".
		search.setText(" 每月 ");
		// Sending IME_ACTION_SEARCH runs the search the way the keyboard's search key would.
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// The filtered list arrives later, so the test waits until exactly one row remains.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((ListView) record.findViewById(R.id.my_list_view)).getAdapter().getCount() == 1;
			}
		});
		assertEquals(Arrays.asList("2024年12月每月一读"), rows(record, R.id.my_list_view));
		// The remaining row shows the score for that reading.
		assertEquals("100", text(record, R.id.learn_record_score));
		// The search box is cleared once the search has run.
		assertEquals("", search.getText().toString());
	}
}
