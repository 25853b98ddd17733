package com.dalrolio.profile;

import android.app.Activity;
import android.content.Intent;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.dalrolio.R;
import com.dalrolio.activity.HomePageActivity;
import com.dalrolio.message.FeedbackActivity;
import com.dalrolio.message.FeedbackDetailActivity;
import com.dalrolio.message.FeedbackListActivity;
import com.dalrolio.message.MyFeedbackListActivity;
import com.dalrolio.model.LocalManager;
import com.dalrolio.model.entity.FeedbackInfo;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FeedbackTest extends ProfileTestBase {

	/** FAQ from the My tab, its first page loaded. */
	static FeedbackListActivity faq(String loginId) {
		HomePageActivity home = myTab(loginId);
		waitFor(() -> LocalManager.getInstance().getProblemTypeInfo() != null);
		click(home, R.id.my_faq);
		FeedbackListActivity faq = next(home, FeedbackListActivity.class);
		ListView list = (ListView) faq.findViewById(R.id.list_view);
		layout(list);
		waitFor(() -> rows(list) == Math.min(15, matching(null, null)));
		settle();
		return faq;
	}

	/** How many feedback rows hold the text and, when given, belong to the type of that level. */
	static int matching(String text, String[] level) {
		int n = 0;
		for (JsonElement e : SERVER.data.getAsJsonArray("feedbacks")) {
			JsonObject f = e.getAsJsonObject();
			if ((text == null || f.get("content").getAsString().contains(text))
					&& (level == null || f.has(level[0]) && f.get(level[0]).getAsString().equals(level[1]))) n++;
		}
		return n;
	}

	/** Lets every reply still on its way arrive. */
	static void settle() {
		for (int i = 0; i < 20; i++) waitFor(() -> { Thread.sleep(15); return true; });
	}

	static FeedbackInfo row(ListView list, int i) {
		return (FeedbackInfo) list.getAdapter().getItem(i);
	}

	static void search(Activity a, String text) {
		((EditText) a.findViewById(R.id.search_edit)).setText(text);
		click(a, R.id.search_btn);
	}

	@Test
	public void faqListsEveryonesFeedbackSearchesAndPagesFifteenAtATime() {
		FeedbackListActivity faq = faq("zhangsan");
		ListView list = (ListView) faq.findViewById(R.id.list_view);
		assertEquals("FAQ", title(faq));
		assertEquals(Math.min(15, matching(null, null)), rows(list));

		for (int i = 0; i < 17; i++) {
			JsonObject f = new JsonObject();
			f.addProperty("user_id", "U002");
			f.addProperty("promoter_name", "李四");
			f.addProperty("create_time", String.format("2025-10-01 09:%02d", i));
			f.addProperty("status", "0");
			f.addProperty("typeval", "培训问题");
			f.addProperty("class", "2");
			f.addProperty("content", "分页用例 " + i);
			SERVER.data.getAsJsonArray("feedbacks").add(f);
		}
		search(faq, "分页用例");
		waitFor(() -> rows(list) == 15);
		assertEquals("分页用例 16", row(list, 0).problemDescribe);
		assertEquals("", row(list, 0).solveTime);

		// the loading row at the end comes into view and the list stops: the next page
		list.setSelection(14);
		layout(list);
		faq.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitFor(() -> rows(list) == 17);
		settle();
		assertEquals(17, rows(list));
		assertEquals("分页用例 0", row(list, 16).problemDescribe);

		search(faq, "没有这样的问题");
		waitFor(() -> rows(list) == 0);
	}

	@Test
	public void aNewFeedbackIsSavedInProcessAndShowsInBothLists() {
		FeedbackListActivity faq = faq("zhangsan");
		click(faq, R.id.add_faq);
		ShadowActivity.IntentForResult add = shadowOf(faq).getNextStartedActivityForResult();
		assertEquals(0, add.requestCode);
		FeedbackActivity form = start(FeedbackActivity.class, add.intent);
		assertEquals("张三", text(form, R.id.submit_person));

		click(form, R.id.submit);
		waitForToast("请输入问题描述！");

		select((Spinner) form.findViewById(R.id.problem_type1), 1);
		select((Spinner) form.findViewById(R.id.problem_type2), 1);
		select((Spinner) form.findViewById(R.id.problem_type3), 2);
		((EditText) form.findViewById(R.id.problem_describe)).setText("新建的反馈：密码总是错");
		click(form, R.id.submit);
		waitForToast("保存成功！");
		assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
		assertTrue(form.isFinishing());
		JsonObject saved = last();
		assertEquals("新建的反馈：密码总是错", saved.get("content").getAsString());
		assertEquals(Arrays.asList("1", "11", "112", "0", "系统问题-登录-密码错误", "U001"), Arrays.asList(
				saved.get("class").getAsString(), saved.get("class_sub").getAsString(),
				saved.get("class_grandson").getAsString(), saved.get("status").getAsString(),
				saved.get("typeval").getAsString(), saved.get("user_id").getAsString()));

		shadowOf(faq).receiveResult(add.intent, Activity.RESULT_OK, null);
		ListView list = (ListView) faq.findViewById(R.id.list_view);
		waitFor(() -> rows(list) > 0 && "新建的反馈：密码总是错".equals(row(list, 0).problemDescribe));
	}

	static JsonObject last() {
		com.google.gson.JsonArray all = SERVER.data.getAsJsonArray("feedbacks");
		return all.get(all.size() - 1).getAsJsonObject();
	}

	@Test
	public void myFeedbackListsOnlyTheUsersOwnAndOpensTheDetail() {
		FeedbackListActivity faq = faq("lisi");
		JsonObject mine = new JsonObject();
		for (String[] kv : new String[][]{{"user_id", "U002"}, {"promoter_name", "李四"}, {"status", "0"},
				{"create_time", "2099-01-01 08:00"}, {"typeval", "培训问题-课程"}, {"content", "李四自己的反馈"}}) {
			mine.addProperty(kv[0], kv[1]);
		}
		SERVER.data.getAsJsonArray("feedbacks").add(mine);
		int own = 0;
		for (JsonElement e : SERVER.data.getAsJsonArray("feedbacks")) {
			if ("U002".equals(e.getAsJsonObject().get("user_id").getAsString())) own++;
		}
		final int expected = Math.min(15, own);

		click(faq, R.id.my_faq);
		ShadowActivity.IntentForResult my = shadowOf(faq).getNextStartedActivityForResult();
		MyFeedbackListActivity mine2 = start(MyFeedbackListActivity.class, my.intent);
		assertEquals("我的反馈", title(mine2));
		ListView list = (ListView) mine2.findViewById(R.id.list_view);
		waitFor(() -> rows(list) == expected);
		for (int i = 0; i < rows(list); i++) assertEquals("李四", row(list, i).submitPerson);

		layout(list);
		list.performItemClick(list.getChildAt(0), 0, 0);
		FeedbackDetailActivity detail = next(mine2, FeedbackDetailActivity.class);
		assertEquals("培训问题-课程", title(detail));
		assertEquals("李四自己的反馈", text(detail, R.id.problem_describe));
		assertEquals("处理中", text(detail, R.id.process_state));
		assertEquals("", text(detail, R.id.solution));
	}

	@Test
	public void theDetailOfASolvedFeedbackShowsItsSolution() {
		FeedbackListActivity faq = faq("wangwu");
		ListView list = (ListView) faq.findViewById(R.id.list_view);
		search(faq, "登录时提示网络错误");
		waitFor(() -> rows(list) == 1);
		layout(list);
		list.performItemClick(list.getChildAt(0), 0, 0);
		FeedbackDetailActivity detail = next(faq, FeedbackDetailActivity.class);
		assertEquals("系统问题-登录-无法登录", title(detail));
		assertEquals(Arrays.asList("张三", "2025-11-02 10:20", "已处理", "系统问题-登录-无法登录", "2025-11-03 09:00",
				"已修复服务器配置"), Arrays.asList(text(detail, R.id.submit_person), text(detail, R.id.submit_time),
				text(detail, R.id.process_state), text(detail, R.id.problem_type), text(detail, R.id.solve_time),
				text(detail, R.id.solution)));
		click(detail, R.id.back_img);
		assertTrue(detail.isFinishing());
	}

	@Test
	public void theTypeFiltersCascadeAndFilterTheList() {
		FeedbackListActivity faq = faq("zhangsan");
		ListView list = (ListView) faq.findViewById(R.id.list_view);
		Spinner t1 = (Spinner) faq.findViewById(R.id.problem_type1);
		Spinner t2 = (Spinner) faq.findViewById(R.id.problem_type2);
		Spinner t3 = (Spinner) faq.findViewById(R.id.problem_type3);
		assertEquals(Arrays.asList("全部", "系统问题", "培训问题"), entries(t1));
		assertEquals(Arrays.asList("全部"), entries(t2));

		select(t1, 1);
		assertEquals(Arrays.asList("全部", "登录", "闪退"), entries(t2));
		waitFor(() -> rows(list) == Math.min(15, matching(null, new String[]{"class", "1"})));
		select(t2, 1);
		assertEquals(Arrays.asList("全部", "无法登录", "密码错误"), entries(t3));
		select(t3, 1);
		waitFor(() -> rows(list) == matching(null, new String[]{"class_grandson", "111"}));
		settle();
		for (int i = 0; i < rows(list); i++) assertEquals("系统问题-登录-无法登录", row(list, i).problemType);

		// another first level: the lower levels start again from 全部
		select(t1, 2);
		settle();
		assertEquals(Arrays.asList("全部", "考试", "课程"), entries(t2));
		assertEquals(0, t2.getSelectedItemPosition());
		assertEquals(Arrays.asList("全部"), entries(t3));
		assertEquals(0, t3.getSelectedItemPosition());
		assertEquals(Math.min(15, matching(null, new String[]{"class", "2"})), rows(list));
		for (int i = 0; i < rows(list); i++) assertTrue(row(list, i).problemType.startsWith("培训问题"));
	}
}
