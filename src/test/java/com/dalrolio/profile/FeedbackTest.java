/*
 * Tests the feedback screens reached from the My tab: the shared FAQ list with its search, three
 * cascading type filters and fifteen-row pages, the form that saves a new feedback, the user's own
 * list, and the detail screen. Tests write straight into the test server's "feedbacks" array with
 * record. They compute expected sizes with matching, which counts that same array, so the
 * expectations follow whatever the data set holds. faq signs in, waits for the problem types and
 * waits for the first page, so a test acts only on a loaded list.
 */
package com.dalrolio.profile;

import android.app.Activity;
import android.widget.*;

import com.dalrolio.R;
import com.dalrolio.activity.HomePageActivity;
import com.dalrolio.message.*;
import com.dalrolio.model.LocalManager;
import com.dalrolio.model.entity.FeedbackInfo;
import com.google.gson.*;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class FeedbackTest extends ProfileTestBase {

	/** FAQ from the My tab, its first page loaded. */
	static FeedbackListActivity faq(String loginId) {
		HomePageActivity home = myTab(loginId);
		// The problem types arrive after sign-in; opening the FAQ before they are known leaves the
		// first type filter with only its first entry.
		waitFor(() -> LocalManager.getInstance().getProblemTypeInfo() != null);
		click(home, R.id.my_faq);
		FeedbackListActivity faq = next(home, FeedbackListActivity.class);
		ListView list = (ListView) faq.findViewById(R.id.list_view);
		layout(list);
		// The first page holds at most fifteen rows: with 9 records it waits for 9, with 40 it
		// waits for 15; rows leaves the loading footer out.
		waitFor(() -> rows(list) == Math.min(15, matching(null, null)));
		// Gives replies still in flight time to land, so none of them changes the list after the
		// caller starts checking it.
		settle();
		return faq;
	}

	/** How many feedback records have that value under that key (all of them for a null key). */
	static int matching(String key, String value) {
		int n = 0;
		for (JsonElement e : SERVER.data.getAsJsonArray("feedbacks")) {
			JsonObject f = e.getAsJsonObject();
			// A null key counts every record; otherwise a record counts only if it has the key and
			// its string value equals value.
			if (key == null || f.has(key) && f.get(key).getAsString().equals(value)) n++;
		}
		return n;
	}

	/** A feedback record of the test's own, from key and value pairs. */
	static void record(String... kv) {
		JsonObject f = new JsonObject();
		// Arguments are read as key and value pairs, so an odd count throws on kv[i + 1].
		for (int i = 0; i < kv.length; i += 2) f.addProperty(kv[i], kv[i + 1]);
		// The record goes into the server's live array, so the app sees it on its next request.
		SERVER.data.getAsJsonArray("feedbacks").add(f);
	}

	static FeedbackInfo row(ListView list, int i) {
		// The cast holds for data rows only, so i must stay below rows(list).
		return (FeedbackInfo) list.getAdapter().getItem(i);
	}

	static void search(Activity a, String text) {
		type(a, R.id.search_edit, text);
		click(a, R.id.search_btn);
	}

	@Test
	public void faqListsEveryonesFeedbackSearchesAndPagesFifteenAtATime() {
		FeedbackListActivity faq = faq("zhangsan");
		ListView list = (ListView) faq.findViewById(R.id.list_view);
		assertEquals("FAQ", title(faq));
		assertEquals(Math.min(15, matching(null, null)), rows(list));

		// Seventeen records, created at minutes 00 to 16, sharing one content prefix the search
		// below finds.
		for (int i = 0; i < 17; i++) {
			record("user_id", "U003", "promoter_name", "王五", "create_time", String.format("2025-10-01 09:%02d", i),
					"status", "0", "typeval", "培训问题", "class", "2", "content", "分页用例 " + i);
		}
		search(faq, "分页用例");
		waitFor(() -> rows(list) == 15);
		// The list is newest first, so the record made at minute 16 heads the first page of
		// fifteen.
		assertEquals("分页用例 16", row(list, 0).problemDescribe);
		// These records have no solve time, and the row shows an empty string for it.
		assertEquals("", row(list, 0).solveTime);

		// the loading row comes into view and the list stops, twice before the reply: the next page, once
		list.setSelection(14);
		layout(list);
		faq.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		faq.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitFor(() -> rows(list) == 17);
		// Page two holds 17 − 15 = 2 rows; a second request for it would bring 19, so settling and
		// then expecting exactly 17 proves it was fetched once.
		settle();
		assertEquals(17, rows(list));
		// The oldest record, minute 00, ends the list at index 16.
		assertEquals("分页用例 0", row(list, 16).problemDescribe);

		search(faq, "没有这样的问题");
		// A search with no match empties the list; only the footer is left, so rows gives 0.
		waitFor(() -> rows(list) == 0);
	}

	@Test
	public void aNewFeedbackIsSavedInProcessAndShowsInBothLists() {
		FeedbackListActivity faq = faq("zhangsan");
		click(faq, R.id.add_faq);
		// The FAQ starts the form for a result with request code 0; the test starts it itself
		// because Robolectric only records the request.
		ShadowActivity.IntentForResult add = shadowOf(faq).getNextStartedActivityForResult();
		assertEquals(0, add.requestCode);
		FeedbackActivity form = start(FeedbackActivity.class, add.intent);
		// The submitter field is filled from the signed-in user.
		assertEquals("张三", text(form, R.id.submit_person));

		click(form, R.id.submit);
		// Submitting with an empty description only shows this toast.
		waitForToast("请输入问题描述！");

		// Position 0 of each filter is the all entry, so 1, 1, 2 pick the first type, its first
		// sub-type and that sub-type's second child.
		select((Spinner) form.findViewById(R.id.problem_type1), 1);
		select((Spinner) form.findViewById(R.id.problem_type2), 1);
		select((Spinner) form.findViewById(R.id.problem_type3), 2);
		type(form, R.id.problem_describe, "新建的反馈：密码总是错");
		click(form, R.id.submit);
		waitForToast("保存成功！");
		assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
		assertTrue(form.isFinishing());
		JsonArray all = SERVER.data.getAsJsonArray("feedbacks");
		JsonObject saved = all.get(all.size() - 1).getAsJsonObject();
		assertEquals("新建的反馈：密码总是错", saved.get("content").getAsString());
		String[] keys = {"class", "class_sub", "class_grandson", "status", "typeval", "user_id"};
		String[] want = {"1", "11", "112", "0", "系统问题-登录-密码错误", "U001"};
		// Each level's code extends its parent's code (1, 11, 112), and typeval joins the three
		// labels with hyphens.
		for (int i = 0; i < keys.length; i++) assertEquals(want[i], saved.get(keys[i]).getAsString());

		// Handing RESULT_OK back to the FAQ makes it reload, and the newest record, the one just
		// saved, comes first.
		shadowOf(faq).receiveResult(add.intent, Activity.RESULT_OK, null);
		ListView list = (ListView) faq.findViewById(R.id.list_view);
		waitFor(() -> rows(list) > 0 && "新建的反馈：密码总是错".equals(row(list, 0).problemDescribe));
	}

	@Test
	public void myFeedbackListsOnlyTheUsersOwnAndOpensTheDetail() {
		FeedbackListActivity faq = faq("lisi");
		// The far-future date makes this record the newest, so it is row 0 later; with the fifteen
		// below, lisi has at least sixteen records and a second page.
		record("user_id", "U002", "promoter_name", "李四", "status", "0", "create_time", "2099-01-01 08:00",
				"typeval", "培训问题-课程", "content", "李四自己的反馈");
		for (int i = 0; i < 15; i++) {
			record("user_id", "U002", "promoter_name", "李四", "status", "0", "create_time", "2025-09-01 08:00",
					"typeval", "培训问题", "content", "李四的反馈 " + i);
		}
		int expected = Math.min(15, matching("user_id", "U002"));

		click(faq, R.id.my_faq);
		ShadowActivity.IntentForResult my = shadowOf(faq).getNextStartedActivityForResult();
		MyFeedbackListActivity mine = start(MyFeedbackListActivity.class, my.intent);
		assertEquals("我的反馈", title(mine));
		ListView list = (ListView) mine.findViewById(R.id.list_view);
		waitFor(() -> rows(list) == expected);
		// Every row belongs to lisi, so the list holds only the user's own feedback.
		for (int i = 0; i < rows(list); i++) assertEquals("李四", row(list, i).submitPerson);
		// the list rests on the loading row twice before the next page arrives: that page comes once
		list.setSelection(14);
		// With data rows at 0 to 14, position 15 is the loading footer; it must be visible before
		// the idle events count.
		waitFor(() -> list.getLastVisiblePosition() == 15);
		mine.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		mine.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// The second page brings the list to all of lisi's records.
		waitFor(() -> rows(list) == matching("user_id", "U002"));
		settle();
		assertEquals(matching("user_id", "U002"), rows(list));

		list.setSelection(0);
		layout(list);
		list.performItemClick(list.getChildAt(0), 0, 0);
		FeedbackDetailActivity detail = next(mine, FeedbackDetailActivity.class);
		assertEquals("培训问题-课程", title(detail));
		assertEquals("李四自己的反馈", text(detail, R.id.problem_describe));
		// A status of "0" shows the in-progress label and leaves the solution empty.
		assertEquals("处理中", text(detail, R.id.process_state));
		assertEquals("", text(detail, R.id.solution));
	}

	@Test
	public void theDetailOfASolvedFeedbackShowsItsSolution() {
		FeedbackListActivity faq = faq("zhangsan");
		ListView list = (ListView) faq.findViewById(R.id.list_view);
		// This text matches exactly one record in the data set, a solved one.
		search(faq, "登录时提示网络错误");
		waitFor(() -> rows(list) == 1);
		layout(list);
		list.performItemClick(list.getChildAt(0), 0, 0);
		FeedbackDetailActivity detail = next(faq, FeedbackDetailActivity.class);
		// The detail's title is the record's three-level type path.
		assertEquals("系统问题-登录-无法登录", title(detail));
		int[] ids = {R.id.submit_person, R.id.submit_time, R.id.process_state, R.id.solve_time, R.id.solution};
		String[] want = {"张三", "2025-11-02 10:20", "已处理", "2025-11-03 09:00", "已修复服务器配置"};
		for (int i = 0; i < ids.length; i++) assertEquals(want[i], text(detail, ids[i]));
		click(detail, R.id.back_img);
		assertTrue(detail.isFinishing());
	}

	@Test
	public void theFaqAndTheNewFeedbackOpenBeforeTheTypesHaveArrived() {
		HomePageActivity home = myTab("zhangsan");
		waitFor(() -> LocalManager.getInstance().getProblemTypeInfo() != null);
		// as when the request for the types failed: none are known yet
		ReflectionHelpers.setField(LocalManager.getInstance(), "mProblemTypeInfo", null);
		click(home, R.id.my_faq);
		FeedbackListActivity faq = next(home, FeedbackListActivity.class);
		assertEquals(Arrays.asList("全部"), entries((Spinner) faq.findViewById(R.id.problem_type1)));
		// Cleared a second time so the form also opens with no types, whatever the FAQ screen's
		// start did to the field.
		ReflectionHelpers.setField(LocalManager.getInstance(), "mProblemTypeInfo", null);
		click(faq, R.id.add_faq);
		FeedbackActivity form = start(FeedbackActivity.class, shadowOf(faq).getNextStartedActivityForResult().intent);
		// With no types known, each first filter offers only the all entry instead of failing.
		assertEquals(Arrays.asList("全部"), entries((Spinner) form.findViewById(R.id.problem_type1)));
	}

	@Test
	public void theTypeFiltersCascadeAndFilterTheList() {
		FeedbackListActivity faq = faq("zhangsan");
		ListView list = (ListView) faq.findViewById(R.id.list_view);
		Spinner t1 = (Spinner) faq.findViewById(R.id.problem_type1);
		Spinner t2 = (Spinner) faq.findViewById(R.id.problem_type2);
		Spinner t3 = (Spinner) faq.findViewById(R.id.problem_type3);
		assertEquals(Arrays.asList("全部", "系统问题", "培训问题"), entries(t1));
		// A lower filter offers only the all entry until the level above it has a choice.
		assertEquals(Arrays.asList("全部"), entries(t2));

		select(t1, 1);
		assertEquals(Arrays.asList("全部", "登录", "闪退"), entries(t2));
		// Choosing a first level refilters the list to records of that class, still capped at
		// fifteen.
		waitFor(() -> rows(list) == Math.min(15, matching("class", "1")));
		select(t2, 1);
		assertEquals(Arrays.asList("全部", "无法登录", "密码错误"), entries(t3));
		select(t3, 1);
		// Compared without the cap of fifteen, so the data set must hold at most fifteen records
		// of child type 111.
		waitFor(() -> rows(list) == matching("class_grandson", "111"));
		settle();
		for (int i = 0; i < rows(list); i++) assertEquals("系统问题-登录-无法登录", row(list, i).problemType);

		// another first level: the lower levels start again from 全部
		select(t1, 2);
		settle();
		assertEquals(Arrays.asList("全部", "考试", "课程"), entries(t2));
		// Changing the first level resets both lower filters to position 0 and empties the third
		// of real choices.
		assertEquals(0, t2.getSelectedItemPosition());
		assertEquals(Arrays.asList("全部"), entries(t3));
		assertEquals(0, t3.getSelectedItemPosition());
		assertEquals(Math.min(15, matching("class", "2")), rows(list));
		// After the reset the list holds only records of the new first-level type.
		for (int i = 0; i < rows(list); i++) assertTrue(row(list, i).problemType.startsWith("培训问题"));
	}
}
