package com.dalrolio.profile;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.AbsSpinner;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrolio.AppTestBase;
import com.dalrolio.R;
import com.dalrolio.activity.HomePageActivity;
import com.dalrolio.model.LocalManager;
import com.dalrolio.model.entity.SpinnerInfo;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** What the profile tests share: signing in, the My tab, users of their own, spinners and rows. */
abstract class ProfileTestBase extends AppTestBase {

	/** Signs in and opens the My tab of the home page, as a user does after login. */
	static HomePageActivity myTab(String loginId) {
		signIn(loginId, "123456");
		// as FirstActivity does at app start
		LocalManager.getInstance().setContext(RuntimeEnvironment.getApplication());
		HomePageActivity home = start(HomePageActivity.class);
		click(home, R.id.item_myself);
		return home;
	}

	/** A user of the test's own: a copy of zhangsan with another id, login and mobile, and no counter. */
	static JsonObject newUser(String id) {
		JsonObject user = null;
		for (JsonElement e : SERVER.data.getAsJsonArray("users")) {
			if ("U001".equals(e.getAsJsonObject().get("user_id").getAsString())) user = e.getAsJsonObject().deepCopy();
		}
		user.addProperty("user_id", id);
		user.addProperty("login_id", id.toLowerCase());
		user.addProperty("mobile", "139" + Math.abs(id.hashCode() % 100000000));
		user.add("store", new JsonArray());
		SERVER.data.getAsJsonArray("users").add(user);
		return user;
	}

	static void dropUser(JsonObject user) {
		SERVER.data.getAsJsonArray("users").remove(user);
	}

	static String title(Activity a) {
		return ((TextView) a.findViewById(R.id.action_bar).findViewById(R.id.title)).getText().toString();
	}

	/** Picks an entry as the user does; the listener hears of it after the next layout. */
	static void select(AbsSpinner spinner, int position) {
		// Robolectric's setSelection(int) calls the listener at once without a row view; this one lays out first.
		spinner.setSelection(position, false);
		layout(spinner);
	}

	static void layout(View view) {
		View root = view.getRootView();
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The labels a spinner offers. */
	static List<String> entries(AdapterView<?> spinner) {
		List<String> labels = new ArrayList<String>();
		for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
			Object item = spinner.getAdapter().getItem(i);
			labels.add(item instanceof SpinnerInfo ? ((SpinnerInfo) item).value : String.valueOf(item));
		}
		return labels;
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Lets every reply still on its way arrive. */
	static void settle() {
		for (int i = 0; i < 20; i++) waitFor(() -> { Thread.sleep(15); return true; });
	}

	/** The number of data rows of a list with a footer. */
	static int rows(ListView list) {
		return list.getAdapter().getCount() - list.getFooterViewsCount();
	}
}
