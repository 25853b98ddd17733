package com.dalrolio.training;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrolio.AppTestBase;
import com.dalrolio.R;
import com.dalrolio.activity.HomePageActivity;
import com.dalrolio.activity.ardenwork.PreviewBeforeClassActivity;
import com.dalrolio.activity.ardenwork.TrainingActivity;
import com.dalrolio.activity.ardenwork.TrainingListActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Helpers of the training tests: the way in from the work tab, rows, answers and the stand-in's records. */
abstract class TrainingTestBase extends AppTestBase {

	/** Signs in and taps the work tab's training image: the root category list. */
	static TrainingActivity catalogue(String login) {
		signIn(login, "123456");
		HomePageActivity home = start(HomePageActivity.class);
		click(home, R.id.item_message);
		click(home, R.id.training);
		return after(home, TrainingActivity.class);
	}

	/** From the catalogue's "培训课程" category, opens the course with this title. */
	static PreviewBeforeClassActivity course(String login, String title) {
		TrainingActivity root = catalogue(login);
		row(root, R.id.list_training, "培训课程");
		TrainingListActivity list = next(root, TrainingListActivity.class);
		waitForRows(list, R.id.training_list_view);
		row(list, R.id.training_list_view, title);
		return after(list, PreviewBeforeClassActivity.class);
	}

	/** Waits until the activity has started another, then starts that one. */
	static <T extends Activity> T after(final Activity from, Class<T> type) {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(from).peekNextStartedActivity() != null;
			}
		});
		return next(from, type);
	}

	static void waitForRows(final Activity activity, final int listId) {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((ListView) activity.findViewById(listId)).getAdapter().getCount() > 0;
			}
		});
	}

	/** Taps the list row that shows this text. */
	static void row(Activity activity, int listId, String text) {
		ListView list = laidOut(activity, listId);
		for (int i = 0; i < list.getChildCount(); i++) {
			if (find(list.getChildAt(i), text) != null) {
				list.performItemClick(list.getChildAt(i), i, i);
				return;
			}
		}
		throw new AssertionError("no row " + text);
	}

	/** The texts the list's rows show, first text view of each row. */
	static List<String> rows(Activity activity, int listId) {
		ListView list = laidOut(activity, listId);
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			texts.add(firstText(list.getChildAt(i)));
		}
		return texts;
	}

	static ListView laidOut(Activity activity, int listId) {
		layout(activity);
		ListView list = (ListView) activity.findViewById(listId);
		assertEquals(list.getAdapter().getCount(), list.getChildCount());
		return list;
	}

	/** Checks the radio button or ticks (or unticks) the answer row that shows this text. */
	static void choose(Activity activity, String text) {
		layout(activity);
		TextView view = find(activity.getWindow().getDecorView(), text);
		assertNotNull("no answer " + text, view);
		view.performClick();
	}

	/** Taps "next question" and waits for the next question, or for the screen to start another. */
	static void submit(final Activity quiz, final String question) {
		click(quiz, R.id.next_question);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return question == null ? shadowOf(quiz).peekNextStartedActivity() != null
						: question.equals(text(quiz, R.id.question_name));
			}
		});
	}

	/** Taps "next question" offline, so the save fails, and comes back online. */
	static void tapOffline(Activity quiz) {
		ConnectivityManager manager = (ConnectivityManager) quiz.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = manager.getActiveNetworkInfo();
		shadowOf(manager).setActiveNetworkInfo(null);
		click(quiz, R.id.next_question);
		shadowOf(manager).setActiveNetworkInfo(network);
	}

	static TextView find(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())
				&& view.isShown()) {
			return (TextView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				TextView found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) return found;
			}
		}
		return null;
	}

	private static String firstText(View view) {
		if (view instanceof TextView) return ((TextView) view).getText().toString();
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			String t = firstText(((ViewGroup) view).getChildAt(i));
			if (t != null) return t;
		}
		return null;
	}

	/** The stand-in's records of this table for the user, of this course when trainId is not null. */
	static List<JsonObject> records(String table, String userId, String trainId) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		synchronized (SERVER) {
			if (!SERVER.data.has(table)) return list;
			for (JsonElement e : SERVER.data.getAsJsonArray(table)) {
				JsonObject r = e.getAsJsonObject();
				if (userId.equals(StandIn.text(r, "user_id"))
						&& (trainId == null || trainId.equals(StandIn.text(r, "examination_train_id")))) {
					list.add(r);
				}
			}
		}
		return list;
	}

	/** The points the stand-in recorded for the user under this description, 0 when none. */
	static int points(String userId, String description) {
		for (JsonObject p : records("points", userId, null)) {
			if (description.equals(StandIn.text(p, "description"))) return p.get("points").getAsInt();
		}
		return 0;
	}
}
