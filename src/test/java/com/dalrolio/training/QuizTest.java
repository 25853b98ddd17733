/*
 * Walks the three question screens reached from a course: the preview quiz, the timed classroom
 * exam and the after-class feedback. choose() clicks the visible view that shows an answer text.
 * submit() taps next and waits either for the named question or, when given null, for a started
 * activity. Each test checks the result message and then taps the course button again, which must
 * open the stored result directly. The countdown tests advance the main looper's clock, and
 * points() and sent() read what the server recorded for a user.
 */
package com.dalrolio.training;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.dalrolio.R;
import com.dalrolio.activity.ardenwork.AfterSchoolFeedbackActivity;
import com.dalrolio.activity.ardenwork.ClassroomExamActivity;
import com.dalrolio.activity.ardenwork.PerviewExamActivity;
import com.dalrolio.activity.ardenwork.PreviewBeforeClassActivity;
import com.dalrolio.activity.ardenwork.ResultForExamActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class QuizTest extends TrainingTestBase {

	@Test
	public void thePreviewQuizWalksItsQuestionsEndsOnTheResultAndASecondVisitShowsIt() {
		PreviewBeforeClassActivity page = course("zhangsan", "春季新品培训");
		click(page, R.id.perview_before_class);
		PerviewExamActivity quiz = after(page, PerviewExamActivity.class);
		assertEquals("本季新品的主打成分是？", text(quiz, R.id.question_name));
		click(quiz, R.id.next_question);
		// With nothing chosen, next only toasts and the quiz stays on the first question.
		assertEquals("请选择答案", ShadowToast.getTextOfLatestToast());
		choose(quiz, "神经酰胺");
		submit(quiz, "以下哪些属于修护系列？");
		choose(quiz, "修护精华");
		choose(quiz, "修护面霜");
		submit(quiz, "您最想了解新品的哪个方面？");
		((EditText) quiz.findViewById(R.id.answer_edit)).setText("成分浓度");
		submit(quiz, null);
		ResultForExamActivity result = next(quiz, ResultForExamActivity.class);
		assertEquals("春季新品培训课前预习", text(result, R.id.exam_title));
		// Three questions were answered but the message reads 2/2, so only the two choice
		// questions are counted; the free-text answer is not.
		assertEquals("预习完成，答对 2/2 题", text(result, R.id.message));
		// The quiz screen finishes itself when it opens the result.
		assertTrue(quiz.isFinishing());

		click(page, R.id.perview_before_class);
		ResultForExamActivity again = after(page, ResultForExamActivity.class);
		assertEquals("课前预习", text(again, R.id.title));
		assertEquals("预习完成，答对 2/2 题", text(again, R.id.message));
	}

	@Test
	public void theExamCountsDownScoresAgainstTheKeysAndOffersTheFeedback() {
		PreviewBeforeClassActivity page = course("zhangsan", "修护系列培训");
		click(page, R.id.goto_exam);
		ClassroomExamActivity exam = after(page, ClassroomExamActivity.class);
		assertEquals("修护系列培训", text(exam, R.id.exam_name));
		assertEquals("第1题/共3题", text(exam, R.id.total_title));
		// After 61 seconds of looper time the minutes field must read 8. Note the spaced "m : s"
		// format here, unlike the "00:00" shown once the time runs out.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertTrue(text(exam, R.id.remind_time).matches("8 : \\d+"));
		click(exam, R.id.next_question);
		assertEquals("请选择答案", ShadowToast.getTextOfLatestToast());
		choose(exam, "两到三滴");
		tapOffline(exam); // the checked answer is sent again on the next tap
		// The offline tap left the exam on question 1, so this tap has to save the answer and move
		// on to question 2.
		submit(exam, "以下哪些是正确的护肤步骤？");
		assertEquals("第2题/共3题", text(exam, R.id.total_title));
		choose(exam, "清洁");
		choose(exam, "爽肤");
		submit(exam, "修护精华适合敏感肌使用。");
		choose(exam, "错误");
		submit(exam, null);
		ResultForExamActivity result = next(exam, ResultForExamActivity.class);
		assertEquals("修护系列培训考试结果", text(result, R.id.exam_title));
		// Scored against the keys, the answers "两到三滴", "清洁" plus "爽肤", and "错误" together give 70.
		assertEquals("考试完成，得分 70 分", text(result, R.id.message));
		// Only the exam result offers feedback; the feedback result below hides this view.
		assertEquals(View.VISIBLE, result.findViewById(R.id.feedback_view).getVisibility());
		assertEquals(5, points("U001", "课堂考试：修护系列培训"));

		click(result, R.id.to_feedback);
		AfterSchoolFeedbackActivity feedback = after(result, AfterSchoolFeedbackActivity.class);
		assertEquals("您对本次培训的满意度？", text(feedback, R.id.question_name));

		// The course screen is still alive under the exam, and a finished exam now opens its
		// result instead of a new exam.
		click(page, R.id.goto_exam);
		assertEquals("考试完成，得分 70 分", text(after(page, ResultForExamActivity.class), R.id.message));
	}

	@Test
	public void whenTheTimeRunsOutTheExamIsFinishedWithTheAnswersGiven() {
		PreviewBeforeClassActivity page = course("lisi", "防晒系列培训");
		click(page, R.id.goto_exam);
		ClassroomExamActivity exam = after(page, ClassroomExamActivity.class);
		choose(exam, "两到三滴");
		submit(exam, "以下哪些是正确的护肤步骤？");
		// 600 seconds empty the countdown with only the first of three questions answered. The
		// exam then finishes by itself, and that single answer scores 40.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(600));
		assertEquals("00:00", text(exam, R.id.remind_time));
		// after() waits for the result that the countdown started on its own, with no tap from the
		// test.
		ResultForExamActivity result = after(exam, ResultForExamActivity.class);
		assertEquals("考试时间到，得分 40 分", text(result, R.id.message));
		assertTrue(exam.isFinishing());
	}

	@Test
	public void closingTheExamScreenStopsItsCountdown() throws InterruptedException {
		PreviewBeforeClassActivity page = course("zhangsan", "防晒系列培训");
		click(page, R.id.goto_exam);
		waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
		Intent intent = shadowOf(page).getNextStartedActivity();
		// The exam is built from the captured intent so the test owns its lifecycle controller and
		// can destroy it before the time runs out.
		ActivityController<ClassroomExamActivity> exam = Robolectric.buildActivity(ClassroomExamActivity.class, intent)
				.setup();
		exam.pause().stop().destroy();
		// The looper is moved past the limit, then idled repeatedly with short sleeps so any late
		// work can post back. The display must not reach "00:00" and no result may be stored for
		// TR503.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(601));
		for (int i = 0; i < 50; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertNotEquals("00:00", text(exam.get(), R.id.remind_time));
		assertTrue(records("training_results", "U001", "TR503").isEmpty());
	}

	@Test
	public void theFeedbackTakesSingleMultipleAndTextAnswers() {
		PreviewBeforeClassActivity page = course("zhangsan", "春季新品培训");
		click(page, R.id.train_feedback);
		AfterSchoolFeedbackActivity quiz = after(page, AfterSchoolFeedbackActivity.class);
		assertEquals("培训反馈", text(quiz, R.id.title));
		assertEquals("您对本次培训的满意度？", text(quiz, R.id.question_name));
		choose(quiz, "满意");
		submit(quiz, "您希望增加哪些内容？");
		click(quiz, R.id.next_question);
		assertEquals("请选择答案", ShadowToast.getTextOfLatestToast());
		choose(quiz, "销售技巧");
		submit(quiz, "其他建议");
		assertEquals(View.VISIBLE, quiz.findViewById(R.id.answer_edit).getVisibility());
		// "请选择答案" was already toasted above, so without this reset the next assertion would pass
		// even if no new toast appeared.
		ShadowToast.reset();
		click(quiz, R.id.next_question);
		assertEquals("请选择答案", ShadowToast.getTextOfLatestToast());
		((EditText) quiz.findViewById(R.id.answer_edit)).setText("希望多些实操");
		submit(quiz, null);
		ResultForExamActivity result = next(quiz, ResultForExamActivity.class);
		assertEquals("春季新品培训培训反馈", text(result, R.id.exam_title));
		assertEquals("感谢您的培训反馈", text(result, R.id.message));
		// A feedback result offers no further feedback, unlike the exam result.
		assertEquals(View.GONE, result.findViewById(R.id.feedback_view).getVisibility());

		click(page, R.id.train_feedback);
		assertEquals("感谢您的培训反馈", text(after(page, ResultForExamActivity.class), R.id.message));
	}

	@Test
	public void eachQuestionTypeSendsItsOwnAnswers() {
		PreviewBeforeClassActivity page = course("lisi", "春季新品培训");
		click(page, R.id.perview_before_class);
		PerviewExamActivity quiz = after(page, PerviewExamActivity.class);
		// single choice ("0", "2"): only the last button checked
		choose(quiz, "神经酰胺");
		// For a single-choice question the second pick replaces the first, so only "C" is sent.
		choose(quiz, "烟酰胺");
		submit(quiz, "以下哪些属于修护系列？");
		// multiple choice ("1"): every row ticked and not unticked again
		choose(quiz, "修护精华");
		choose(quiz, "修护面霜");
		choose(quiz, "控油乳液");
		// A second tap on the same row unticks it, so only the first two rows, "A" and "B", are
		// sent.
		choose(quiz, "控油乳液");
		submit(quiz, "您最想了解新品的哪个方面？");
		// free text ("3", "4"): the trimmed text; blanks are no answer
		((EditText) quiz.findViewById(R.id.answer_edit)).setText("   ");
		click(quiz, R.id.next_question);
		assertEquals("请选择答案", ShadowToast.getTextOfLatestToast());
		// Blank text counts as no answer: the toast appears and no third preview answer has been
		// sent.
		assertEquals(2, sent("U002", "TR501").size());
		((EditText) quiz.findViewById(R.id.answer_edit)).setText("  使用顺序 ");
		submit(quiz, null);
		// Each answer is the compact JSON of the stored array, joined by the list's ", ".
		assertEquals("[[\"C\"], [\"A\",\"B\"], [\"使用顺序\"]]", sent("U002", "TR501").toString());
	}

	// the preview answers the stand-in received, in order
	private static List<String> sent(String userId, String trainId) {
		// Records keep the order the server stored them in, and only those of kind "preview" are
		// kept, so the result is the preview answers in sending order.
		List<String> answers = new ArrayList<String>();
		for (JsonObject a : records("training_answers", userId, trainId)) {
			if ("preview".equals(StandIn.text(a, "kind"))) answers.add(a.get("answer").toString());
		}
		return answers;
	}
}
