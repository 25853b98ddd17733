/*
 * Tests the My tab and the screens it opens. These cover the user header and hidden rows, a new
 * avatar from the camera or gallery through a crop step, points with month groups and the lucky
 * draw, and the account form with cascading area, city and counter choices. The title bars and the
 * settings screen are tested too. Several tests add a user of their own with newUser, or change
 * server data, and undo it in a finally block so later tests see the data as it was. Activities
 * started for a result are answered by hand through Robolectric's shadows, because no other app
 * runs to answer them.
 */
package com.dalrolio.profile;

import android.app.*;
import android.content.*;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;

import com.dalrolio.R;
import com.dalrolio.activity.*;
import com.dalrolio.model.UserManager;
import com.dalrolio.myself.*;
import com.dalrolio.utils.Utils;
import com.dalrolio.widget.ActionBar;
import com.dalrolio.widget.DateTextView;
import com.dalrolio.widget.WebViewActionBar;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.*;

import java.io.*;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class ProfileTest extends ProfileTestBase {

	/** The host's camera or crop app: writes a small picture where the request says, then returns. */
	static void answer(Activity a, String action, int requestCode) throws Exception {
		ShadowActivity.IntentForResult req = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(action, req.intent.getAction());
		assertEquals(requestCode, req.requestCode);
		Uri out = req.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// Request code 0, the capture, writes to Utils.imageUri; code 1, the crop, writes to
		// Utils.imageSaveUri.
		assertEquals(requestCode == 0 ? Utils.imageUri : Utils.imageSaveUri, out);
		// The picture is written at the path the request names, so the activity finds it there
		// when the result comes back.
		writeImage(new File(out.getPath()), Color.BLUE);
		// The result carries no data intent, so the activity has to read the picture from the
		// output location it chose.
		shadowOf(a).receiveResult(req.intent, Activity.RESULT_OK, null);
	}

	@Test
	public void theMyTabShowsTheUserHidesRowsByFlagsAndDials400() {
		HomePageActivity home = myTab("wangwu");
		assertEquals("王五", text(home, R.id.name));
		assertEquals("天河专柜", text(home, R.id.store_info));
		// wangwu has both rows hidden; lisi's account shows the adjustment row in a later test.
		assertEquals(View.GONE, home.findViewById(R.id.my_faq).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.account_adjust).getVisibility());

		click(home, R.id.call_400);
		// The dial button starts a dial intent; nothing is called directly.
		Intent dial = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals(Uri.parse("tel:4001234567"), dial.getData());
	}

	@Test
	public void aNewAvatarFromTheCameraOrTheGalleryIsCroppedShownAndStored() throws Exception {
		// Registers HostMediaStore under MediaStore.AUTHORITY, so the picture flow's calls to that
		// authority reach it.
		Robolectric.setupContentProvider(HostMediaStore.class, MediaStore.AUTHORITY);
		// The copied user is removed in the finally block even if an assertion fails.
		JsonObject user = newUser("U901");
		try {
			HomePageActivity home = myTab("u901");
			click(home, R.id.rl_my_info);
			PersonalActivity personal = next(home, PersonalActivity.class);
			// Name and brand come from the copied user, and the mobile comes from newUser.
			assertEquals(Arrays.asList("个人信息", "张三", "国贸专柜", user.get("mobile").getAsString()), Arrays.asList(
					title(personal), text(personal, R.id.name), text(personal, R.id.brand), text(personal, R.id.text)));

			click(personal, R.id.photo);
			// Item 0 of the chooser is the camera: a capture request and then a crop request are
			// answered in that order.
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
			answer(personal, MediaStore.ACTION_IMAGE_CAPTURE, 0);
			answer(personal, "com.android.camera.action.CROP", 1);
			waitForToast("上传成功");
			// A width of 8 shows the picture written by answer is the one now displayed.
			assertEquals(8, ((BitmapDrawable) ((ImageView) personal.findViewById(R.id.photo)).getDrawable()).getBitmap().getWidth());
			String url = user.get("head_url").getAsString();
			// The server record's new head URL is also the signed-in user's, and that URL serves
			// content.
			assertEquals(url, UserManager.getInstance().getLoginUser().getHeadUrl());
			InputStream served = new URL(url).openStream();
			assertTrue(served.read() >= 0);
			served.close();

			click(personal, R.id.photo);
			// Item 1 is the gallery: a pick request with code 2, whose result carries the chosen
			// file's URI.
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
			ShadowActivity.IntentForResult pick = shadowOf(personal).getNextStartedActivityForResult();
			assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
			assertEquals(2, pick.requestCode);
			File picked = new File(personal.getCacheDir(), "picked.jpg");
			writeImage(picked, Color.BLUE);
			shadowOf(personal).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
			// Clears earlier toasts so the first upload's toast cannot satisfy the wait below.
			ShadowToast.reset();
			answer(personal, "com.android.camera.action.CROP", 1);
			waitForToast("上传成功");
			// The second upload gives the user a different head URL.
			assertFalse(url.equals(user.get("head_url").getAsString()));
		} finally {
			dropUser(user);
		}
	}

	static void addPoints(String userId, String date, int points, String what) {
		JsonObject p = new JsonObject();
		p.addProperty("user_id", userId);
		p.addProperty("points", points);
		p.addProperty("date", date);
		p.addProperty("description", what);
		// Entries are tied to a user only by user_id; like newUser's user, they stay in the server
		// data.
		SERVER.data.getAsJsonArray("points").add(p);
	}

	static PointsActivity points(String loginId) {
		HomePageActivity home = myTab(loginId);
		click(home, R.id.query_points);
		PointsActivity points = next(home, PointsActivity.class);
		// The year total is empty until the points reply arrives.
		waitFor(() -> !text(points, R.id.this_year).isEmpty());
		// The month list must be laid out before getChildAt returns its rows.
		layout(points.findViewById(R.id.month_list));
		return points;
	}

	/** A month's row, opened to show its details. */
	static ViewGroup open(PointsActivity points, int month) {
		View row = ((ListView) points.findViewById(R.id.month_list)).getChildAt(month);
		// Tapping a month's title opens its details, and another layout is needed before they
		// show.
		row.findViewById(R.id.title).performClick();
		layout(row);
		assertEquals(View.VISIBLE, row.findViewById(R.id.ll_detail).getVisibility());
		return (ViewGroup) row.findViewById(R.id.single_list_view);
	}

	static String cell(ViewGroup details, int row, int id) {
		return ((TextView) details.getChildAt(row).findViewById(id)).getText().toString();
	}

	static String month(String date) {
		// Keeps year and month digits from "yyyy-MM-dd": a date in March of 2025 gives "2025年03月".
		return date.substring(0, 4) + "年" + date.substring(5, 7) + "月";
	}

	@Test
	public void pointsShowTheTotalsTheMonthsWithTheirDetailsTheRulesAndTheLuckyDraw() {
		JsonObject user = newUser("U902");
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		addPoints("U902", today, 5, "课前预习");
		addPoints("U902", today, 10, "课堂考试");
		JsonObject campaign = SERVER.data.getAsJsonObject("luckdraw_campaign");
		String end = campaign.get("end_date").getAsString();
		try {
			PointsActivity points = points("u902");
			// Both entries fall in this month: 5 + 10 = 15.
			assertEquals("15", text(points, R.id.this_month));
			ListView months = (ListView) points.findViewById(R.id.month_list);
			assertEquals(1, months.getAdapter().getCount());
			assertEquals(month(today), ((TextView) months.getChildAt(0).findViewById(R.id.title)).getText());
			ViewGroup details = open(points, 0);
			assertEquals(2, details.getChildCount());
			// Both entries share today's date; the one added last is listed first.
			assertEquals(Arrays.asList("课堂考试", "10", today), Arrays.asList(cell(details, 0, R.id.action_type),
					cell(details, 0, R.id.earn_point), cell(details, 0, R.id.earn_point_time)));

			click(points, R.id.points_rule);
			Intent rule = shadowOf(points).getNextStartedActivity();
			assertEquals(WebViewActivity.class.getName(), rule.getComponent().getClassName());
			assertEquals("积分规则说明", rule.getStringExtra("title"));
			assertEquals(SERVER.data.get("point_rule_html").getAsString(), rule.getStringExtra("url"));

			// The lucky draw button is shown only after the campaign reply arrives.
			waitFor(() -> points.findViewById(R.id.luck_draw).getVisibility() == View.VISIBLE);
			click(points, R.id.luck_draw);
			Intent draw = shadowOf(points).getNextStartedActivity();
			assertEquals(WebViewActivity.class.getName(), draw.getComponent().getClassName());
			assertEquals(campaign.get("luckdraw_url").getAsString(), draw.getStringExtra("url"));

			// once the campaign has ended there is no lucky draw button
			campaign.addProperty("end_date", "2020-12-31");
			// settle lets the campaign reply arrive, so the button's GONE state reflects the ended
			// campaign.
			PointsActivity again = points("u902");
			settle();
			assertEquals(View.GONE, again.findViewById(R.id.luck_draw).getVisibility());
		} finally {
			// Restores the campaign's end date so later tests see the original data.
			campaign.addProperty("end_date", end);
			dropUser(user);
		}
	}

	@Test
	public void pointsMonthsGroupTheUsersOwnPointsNewestFirstAndTotalOnlyThisYearAndMonth() {
		JsonObject user = newUser("U903");
		Calendar c = Calendar.getInstance();
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		String today = day.format(c.getTime());
		c.add(Calendar.MONTH, -1);
		String lastMonth = day.format(c.getTime());
		// If last month is December, today is in January and last month's 3 points belong to the
		// previous year.
		boolean january = c.get(Calendar.MONTH) == Calendar.DECEMBER;
		// Twelve months before today always falls in the previous year, so those 7 points never
		// reach this year's total.
		c.add(Calendar.MONTH, -11);
		String aYearAgo = day.format(c.getTime());
		addPoints("U903", aYearAgo, 7, "月度阅读");
		addPoints("U903", today, 5, "课前预习");
		addPoints("U903", lastMonth, 3, "课后考试");
		// Another user's points must show neither in the totals nor in the months.
		addPoints("U904", today, 100, "别人的积分");
		try {
			PointsActivity points = points("u903");
			assertEquals("5", text(points, R.id.this_month));
			// Today in March gives 5 + 3 = 8 for the year; today in January gives 5, as last
			// month's points fall in the year before.
			assertEquals(january ? "5" : "8", text(points, R.id.this_year));
			ListView months = (ListView) points.findViewById(R.id.month_list);
			// Three month groups, newest first; U904's entry adds none.
			assertEquals(3, months.getChildCount());
			for (int i = 0; i < 3; i++) {
				assertEquals(month(new String[]{today, lastMonth, aYearAgo}[i]),
						((TextView) months.getChildAt(i).findViewById(R.id.title)).getText());
			}
			assertEquals("月度阅读", cell(open(points, 2), 0, R.id.action_type));
		} finally {
			dropUser(user);
		}
	}

	@Test
	public void accountAdjustmentCascadesAreaCityCounterAndSubmitsOrShowsTheRefusal() {
		HomePageActivity home = myTab("lisi");
		assertEquals(View.VISIBLE, home.findViewById(R.id.account_adjust).getVisibility());
		click(home, R.id.account_adjust);
		AccountAdjustActivity adjust = next(home, AccountAdjustActivity.class);
		assertEquals("李四", text(adjust, R.id.name));
		click(adjust, R.id.xiugai);
		AccountAdjustDetailActivity form = next(adjust, AccountAdjustDetailActivity.class);
		assertEquals("修改账号", title(form));
		Spinner area = (Spinner) form.findViewById(R.id.area);
		Spinner city = (Spinner) form.findViewById(R.id.city);
		Spinner counter = (Spinner) form.findViewById(R.id.counter);
		// The areas arrive with a reply, so the test waits for the full list.
		waitFor(() -> entries(area).equals(Arrays.asList("选择大区", "华北区", "华东区", "华南区")));

		select(area, 2);
		waitFor(() -> entries(city).equals(Arrays.asList("选择城市", "上海", "杭州")));
		select(city, 1);
		waitFor(() -> entries(counter).equals(Arrays.asList("选择柜台", "南京西路店", "徐家汇店")));
		select(counter, 2);
		// another area: its cities from the prompt, and no counter of the old city left
		select(area, 1);
		waitFor(() -> entries(city).equals(Arrays.asList("选择城市", "北京")));
		layout(city);
		// The spinner is laid out before its selection is read.
		assertEquals(0, city.getSelectedItemPosition());
		assertEquals(Arrays.asList("选择柜台"), entries(counter));

		type(form, R.id.baid, "BA1001");
		type(form, R.id.ba_name, "赵六");
		type(form, R.id.ba_mobile, "13900001111");
		type(form, R.id.manager_name, "钱七");
		int before = SERVER.data.getAsJsonArray("account_adjusts").size();
		click(form, R.id.commit);
		// The counter was cleared by the area change, so submitting stops at this toast.
		waitForToast("请选择柜台");

		select(area, 2);
		waitFor(() -> entries(city).size() == 3);
		select(city, 1);
		waitFor(() -> entries(counter).size() == 3);
		select(counter, 2);
		click(form, R.id.commit);
		waitForToast("请选择入职时间");
		// Neither refusal saved anything.
		assertEquals(before, SERVER.data.getAsJsonArray("account_adjusts").size());

		click(form, R.id.hiredate);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months start at 0, so month 2 gives March and the field reads 2024-03-01.
		picker.updateDate(2024, 2, 1);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> "2024-03-01".equals(text(form, R.id.hiredate)));
		// a date field made in code, its choosing turned on, opens the picker too
		DateTextView made = new DateTextView(form);
		made.setIsDateChooseEnable(true);
		made.performClick();
		// The field made in code opens a new picker, not the earlier one.
		assertTrue(ShadowDialog.getLatestDialog() != picker && ShadowDialog.getLatestDialog().isShowing());
		click(form, R.id.commit);
		waitForToast("提交成功");
		assertTrue(form.isFinishing());
		JsonArray all = SERVER.data.getAsJsonArray("account_adjusts");
		JsonObject saved = all.get(all.size() - 1).getAsJsonObject();
		String[] keys = {"user_id", "adjust_type", "counter_id", "baid", "ba_name", "ba_mobile", "hiredate", "manager_name"};
		String[] want = {"U002", "2", "S03", "BA1001", "赵六", "13900001111", "2024-03-01", "钱七"};
		// The saved record holds the signed-in user's id and the counter of the third choice,
		// along with the typed fields.
		for (int i = 0; i < keys.length; i++) assertEquals(want[i], saved.get(keys[i]).getAsString());
	}

	/** Counts the taps on a title bar's function text. */
	static class Taps implements ActionBar.OnBackListener, WebViewActionBar.OnBackListener {
		/**
		 * Counts onOtherClick calls, one per tap on a function text.
		 */
		int other;
		public void onBackClick() {}
		public void onCloseClick() {}
		public void onOtherClick() { other++; }
	}

	@Test
	public void aTapOnATitleBarsFunctionTextReachesItsListener() {
		Taps taps = new Taps();
		ActionBar bar = (ActionBar) start(SettingActivity.class).findViewById(R.id.action_bar);
		bar.setOnBackListener(taps);
		// The function text is hidden until made visible, and only then does a tap reach the
		// listener.
		bar.setFunctionVisible();
		bar.findViewById(R.id.function).performClick();
		assertEquals(1, taps.other);
		WebViewActionBar web = (WebViewActionBar) start(WebViewActivity.class).findViewById(R.id.web_action_bar);
		web.setOnBackListener(taps);
		web.setFunctionVisible();
		web.findViewById(R.id.function).performClick();
		// One shared listener counts both bars, so the second tap brings the count to 2.
		assertEquals(2, taps.other);
	}

	@Test
	public void settingsCheckTheVersionOpenAboutAndPasswordClearTheCacheAndLogOut() throws Exception {
		HomePageActivity home = myTab("zhangsan");
		click(home, R.id.personal_setting);
		SettingActivity settings = next(home, SettingActivity.class);
		// Clears earlier toasts so the check below sees this click's toast.
		ShadowToast.reset();
		click(settings, R.id.rl1);
		waitForToast("当前版本已是最新版本！");
		// version 10 is newer than 9
		JsonObject app = SERVER.data.getAsJsonObject("app");
		String version = app.get("version").getAsString();
		try {
			// The update dialog is recognised by its retry button.
			app.addProperty("version", "10");
			click(settings, R.id.rl1);
			waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.retry) != null);
		} finally {
			// Restored in finally so a failed wait does not leave the newer version for later
			// tests.
			app.addProperty("version", version);
		}
		Dialog update = ShadowDialog.getLatestDialog();
		assertEquals(settings.getString(R.string.update_version), ((TextView) update.findViewById(R.id.title)).getText());
		// Cancelling closes the update dialog without an update.
		update.findViewById(R.id.cancel).performClick();

		click(settings, R.id.rl2);
		AboutActivity about = next(settings, AboutActivity.class);
		assertEquals(settings.getString(R.string.app_name), text(about, R.id.about_name));
		assertEquals("版本号：4", text(about, R.id.about_version));
		click(about, R.id.back_img);
		assertTrue(about.isFinishing());

		click(settings, R.id.rl3);
		next(settings, RetrievePasswordActivity.class);

		File junk = new File(settings.getCacheDir(), "junk.bin");
		FileOutputStream out = new FileOutputStream(junk);
		// 4096 bytes in the cache give the clearing something to remove.
		out.write(new byte[4096]);
		out.close();
		click(settings, R.id.rl4);
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals(settings.getString(R.string.clear_cache_ok), ((TextView) confirm.findViewById(R.id.title)).getText());
		confirm.findViewById(R.id.retry).performClick();
		// The toast reports the cleared size with one decimal in KB or MB.
		assertTrue(ShadowToast.getTextOfLatestToast().matches("共清空缓存：\\d+\\.\\d[KM]B"));
		assertFalse(junk.exists());

		click(settings, R.id.login_out);
		// Logging out leads to the login screen.
		next(settings, LoginActivity.class);
	}
}
