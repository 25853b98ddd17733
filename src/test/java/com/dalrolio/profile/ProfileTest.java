package com.dalrolio.profile;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dalrolio.R;
import com.dalrolio.activity.HomePageActivity;
import com.dalrolio.activity.LoginActivity;
import com.dalrolio.activity.RetrievePasswordActivity;
import com.dalrolio.activity.WebViewActivity;
import com.dalrolio.model.UserManager;
import com.dalrolio.myself.AboutActivity;
import com.dalrolio.myself.AccountAdjustActivity;
import com.dalrolio.myself.AccountAdjustDetailActivity;
import com.dalrolio.myself.PersonalActivity;
import com.dalrolio.myself.PointsActivity;
import com.dalrolio.myself.SettingActivity;
import com.dalrolio.utils.Utils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProfileTest extends ProfileTestBase {

	/** The host's camera or crop app: writes a small picture where the request says, then returns. */
	static byte[] answer(Activity a, String action, int requestCode, int color) throws Exception {
		ShadowActivity.IntentForResult req = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(action, req.intent.getAction());
		assertEquals(requestCode, req.requestCode);
		Uri out = req.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		assertEquals(requestCode == 0 ? Utils.imageUri : Utils.imageSaveUri, out);
		byte[] bytes = writeImage(new File(out.getPath()), color);
		shadowOf(a).receiveResult(req.intent, Activity.RESULT_OK, null);
		return bytes;
	}

	/** The host's media scanner: MediaStore asks it for the camera's output file before the camera starts. */
	public static class MediaScanner extends ContentProvider {
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		public boolean onCreate() { return true; }
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int delete(Uri uri, String s, String[] a) { return 0; }
		public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	static byte[] writeImage(File file, int color) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		return java.nio.file.Files.readAllBytes(file.toPath());
	}

	static byte[] fetch(String url) throws Exception {
		InputStream in = new URL(url).openStream();
		byte[] bytes = in.readAllBytes();
		in.close();
		return bytes;
	}

	@Test
	public void theMyTabShowsTheUserHidesRowsByFlagsAndDials400() {
		HomePageActivity home = myTab("wangwu");
		assertEquals("王五", text(home, R.id.name));
		assertEquals("天河专柜", text(home, R.id.store_info));
		assertEquals(View.GONE, home.findViewById(R.id.my_faq).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.account_adjust).getVisibility());

		click(home, R.id.call_400);
		Intent dial = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals(Uri.parse("tel:4001234567"), dial.getData());
	}

	@Test
	public void personalInfoShowsTheUserAndANewAvatarFromCameraOrGalleryIsShownAndStored() throws Exception {
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		JsonObject user = newUser("U901");
		try {
			HomePageActivity home = myTab("u901");
			click(home, R.id.rl_my_info);
			PersonalActivity personal = next(home, PersonalActivity.class);
			assertEquals("个人信息", title(personal));
			assertEquals("张三", text(personal, R.id.name));
			assertEquals("国贸专柜", text(personal, R.id.brand));
			assertEquals(user.get("mobile").getAsString(), text(personal, R.id.text));

			String before = user.get("head_url").getAsString();
			click(personal, R.id.photo);
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
			answer(personal, MediaStore.ACTION_IMAGE_CAPTURE, 0, Color.RED);
			byte[] cropped = answer(personal, "com.android.camera.action.CROP", 1, Color.BLUE);
			waitForToast("上传成功");
			assertEquals(8, ((BitmapDrawable) ((android.widget.ImageView) personal.findViewById(R.id.photo))
					.getDrawable()).getBitmap().getWidth());
			String url = user.get("head_url").getAsString();
			assertNotEquals(before, url);
			assertEquals(url, UserManager.getInstance().getLoginUser().getHeadUrl());
			assertTrue(fetch(url).length > 0);

			click(personal, R.id.photo);
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
			ShadowActivity.IntentForResult pick = shadowOf(personal).getNextStartedActivityForResult();
			assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
			assertEquals(2, pick.requestCode);
			File picked = new File(personal.getCacheDir(), "picked.jpg");
			writeImage(picked, Color.GREEN);
			shadowOf(personal).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
			ShadowToast.reset();
			answer(personal, "com.android.camera.action.CROP", 1, Color.YELLOW);
			waitForToast("上传成功");
			assertNotEquals(url, user.get("head_url").getAsString());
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
		SERVER.data.getAsJsonArray("points").add(p);
	}

	static PointsActivity points(String loginId) {
		HomePageActivity home = myTab(loginId);
		click(home, R.id.query_points);
		PointsActivity points = next(home, PointsActivity.class);
		waitFor(() -> !text(points, R.id.this_year).isEmpty());
		layout(points.findViewById(R.id.month_list));
		return points;
	}

	@Test
	public void pointsShowTheTotalsTheMonthsWithTheirDetailsTheRulesAndTheLuckyDraw() {
		JsonObject user = newUser("U902");
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
		addPoints("U902", today, 5, "课前预习");
		addPoints("U902", today, 10, "课堂考试");
		JsonObject campaign = SERVER.data.getAsJsonObject("luckdraw_campaign");
		String end = campaign.get("end_date").getAsString();
		try {
			PointsActivity points = points("u902");
			assertEquals("15", text(points, R.id.this_month));
			assertEquals("15", text(points, R.id.this_year));
			ListView months = (ListView) points.findViewById(R.id.month_list);
			assertEquals(1, months.getAdapter().getCount());
			View month = months.getChildAt(0);
			TextView title = (TextView) month.findViewById(R.id.title);
			assertEquals(today.substring(0, 4) + "年" + today.substring(5, 7) + "月", title.getText().toString());
			assertEquals(View.GONE, month.findViewById(R.id.ll_detail).getVisibility());
			title.performClick();
			layout(months);
			assertEquals(View.VISIBLE, month.findViewById(R.id.ll_detail).getVisibility());
			ViewGroup details = (ViewGroup) month.findViewById(R.id.single_list_view);
			assertEquals(2, details.getChildCount());
			assertEquals("课堂考试", ((TextView) details.getChildAt(0).findViewById(R.id.action_type)).getText());
			assertEquals("10", ((TextView) details.getChildAt(0).findViewById(R.id.earn_point)).getText());
			assertEquals(today, ((TextView) details.getChildAt(1).findViewById(R.id.earn_point_time)).getText());

			click(points, R.id.points_rule);
			Intent rule = shadowOf(points).getNextStartedActivity();
			assertEquals(WebViewActivity.class.getName(), rule.getComponent().getClassName());
			assertEquals("积分规则说明", rule.getStringExtra("title"));
			assertEquals(SERVER.data.get("point_rule_html").getAsString(), rule.getStringExtra("url"));

			waitFor(() -> points.findViewById(R.id.luck_draw).getVisibility() == View.VISIBLE);
			click(points, R.id.luck_draw);
			Intent draw = shadowOf(points).getNextStartedActivity();
			assertEquals(WebViewActivity.class.getName(), draw.getComponent().getClassName());
			assertEquals(campaign.get("luckdraw_url").getAsString(), draw.getStringExtra("url"));

			// the campaign has ended: no lucky draw button
			campaign.addProperty("end_date", "2020-12-31");
			PointsActivity again = points("u902");
			FeedbackTest.settle();
			assertEquals(View.GONE, again.findViewById(R.id.luck_draw).getVisibility());
		} finally {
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
		boolean january = c.get(Calendar.MONTH) == Calendar.DECEMBER;
		c.add(Calendar.MONTH, -11);
		String aYearAgo = day.format(c.getTime());
		addPoints("U903", aYearAgo, 7, "月度阅读");
		addPoints("U903", today, 5, "课前预习");
		addPoints("U903", lastMonth, 3, "课后考试");
		addPoints("U001", today, 100, "别人的积分");
		try {
			PointsActivity points = points("u903");
			assertEquals("5", text(points, R.id.this_month));
			assertEquals(january ? "5" : "8", text(points, R.id.this_year));
			ListView months = (ListView) points.findViewById(R.id.month_list);
			String[] titles = new String[months.getChildCount()];
			for (int i = 0; i < titles.length; i++) {
				titles[i] = ((TextView) months.getChildAt(i).findViewById(R.id.title)).getText().toString();
			}
			String[] expected = new String[3];
			int i = 0;
			for (String d : new String[]{today, lastMonth, aYearAgo}) expected[i++] = d.substring(0, 4) + "年" + d.substring(5, 7) + "月";
			assertArrayEquals(expected, titles);
			months.getChildAt(2).findViewById(R.id.title).performClick();
			layout(months);
			ViewGroup last = (ViewGroup) months.getChildAt(2).findViewById(R.id.single_list_view);
			assertEquals(1, last.getChildCount());
			assertEquals("月度阅读", ((TextView) last.getChildAt(0).findViewById(R.id.action_type)).getText());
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
		waitFor(() -> entries(area).size() == 4);
		assertEquals(Arrays.asList("选择大区", "华北区", "华东区", "华南区"), entries(area));

		select(area, 2);
		waitFor(() -> entries(city).equals(Arrays.asList("选择城市", "上海", "杭州")));
		select(city, 1);
		waitFor(() -> entries(counter).equals(Arrays.asList("选择柜台", "南京西路店", "徐家汇店")));
		select(counter, 2);
		// another area: its cities from the prompt, and no counter of the old city left
		select(area, 1);
		waitFor(() -> entries(city).equals(Arrays.asList("选择城市", "北京")));
		layout(city);
		assertEquals(0, city.getSelectedItemPosition());
		assertEquals(Arrays.asList("选择柜台"), entries(counter));

		((EditText) form.findViewById(R.id.baid)).setText("BA1001");
		((EditText) form.findViewById(R.id.ba_name)).setText("赵六");
		((EditText) form.findViewById(R.id.ba_mobile)).setText("13900001111");
		((EditText) form.findViewById(R.id.manager_name)).setText("钱七");
		int before = SERVER.data.getAsJsonArray("account_adjusts").size();
		click(form, R.id.commit);
		waitForToast("请选择柜台");

		select(area, 2);
		waitFor(() -> entries(city).size() == 3);
		select(city, 1);
		waitFor(() -> entries(counter).size() == 3);
		select(counter, 2);
		click(form, R.id.commit);
		waitForToast("请选择入职时间");
		assertEquals(before, SERVER.data.getAsJsonArray("account_adjusts").size());

		click(form, R.id.hiredate);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(2024, 2, 1);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> "2024-03-01".equals(text(form, R.id.hiredate)));
		click(form, R.id.commit);
		waitForToast("提交成功");
		assertTrue(form.isFinishing());
		JsonArray all = SERVER.data.getAsJsonArray("account_adjusts");
		JsonObject saved = all.get(all.size() - 1).getAsJsonObject();
		assertEquals(Arrays.asList("U002", "2", "S03", "BA1001", "赵六", "13900001111", "2024-03-01", "钱七"),
				Arrays.asList(saved.get("user_id").getAsString(), saved.get("adjust_type").getAsString(),
						saved.get("counter_id").getAsString(), saved.get("baid").getAsString(),
						saved.get("ba_name").getAsString(), saved.get("ba_mobile").getAsString(),
						saved.get("hiredate").getAsString(), saved.get("manager_name").getAsString()));
	}

	@Test
	public void settingsCheckTheVersionOpenAboutAndPasswordClearTheCacheAndLogOut() throws Exception {
		HomePageActivity home = myTab("zhangsan");
		click(home, R.id.personal_setting);
		SettingActivity settings = next(home, SettingActivity.class);
		ShadowToast.reset();
		click(settings, R.id.rl1);
		waitForToast("当前版本已是最新版本！");

		click(settings, R.id.rl2);
		AboutActivity about = next(settings, AboutActivity.class);
		assertEquals(settings.getString(R.string.app_name), text(about, R.id.about_name));
		assertEquals("版本号：4", text(about, R.id.about_version));
		click(about, R.id.back_img);
		assertTrue(about.isFinishing());

		click(settings, R.id.rl3);
		next(settings, RetrievePasswordActivity.class);

		File junk = new File(settings.getCacheDir(), "junk.bin");
		new FileOutputStream(junk).write(new byte[4096]);
		click(settings, R.id.rl4);
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals(settings.getString(R.string.clear_cache_ok), ((TextView) confirm.findViewById(R.id.title)).getText());
		confirm.findViewById(R.id.retry).performClick();
		assertTrue(ShadowToast.getTextOfLatestToast().matches("共清空缓存：\\d+\\.\\dKB|共清空缓存：\\d+\\.\\dMB"));
		assertFalse(junk.exists());

		String session = UserManager.getInstance().getLoginUser().getSessionId();
		assertTrue(SERVER.sessions.containsKey(session));
		click(settings, R.id.login_out);
		next(settings, LoginActivity.class);
		assertTrue(settings.isFinishing());
		assertTrue(home.isFinishing());
		waitFor(() -> !SERVER.sessions.containsKey(session));
	}
}
