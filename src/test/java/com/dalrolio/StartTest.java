/*
 * Checks the launch flow across two starts of FirstActivity. On the first start the welcome pager
 * shows, skip stays hidden until page two, and skip leads to login; the second start has no
 * welcome view and goes straight to login.
 */
package com.dalrolio;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.dalrolio.activity.FirstActivity;
import com.dalrolio.activity.LoginActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTestBase {

	@Test
	public void firstRunShowsTheGuideThenLoginAndLaterStartsGoStraightToLogin() {
		FirstActivity first = start(FirstActivity.class, launcher());
		View skip = first.findViewById(R.id.btn_skip);
		assertEquals(View.VISIBLE, first.findViewById(R.id.welcome_view).getVisibility());
		assertEquals(View.GONE, skip.getVisibility());

		((ViewPager) first.findViewById(R.id.view_pager)).setCurrentItem(1);
		assertEquals(View.VISIBLE, skip.getVisibility());
		skip.performClick();
		next(first, LoginActivity.class);
		// Nothing beyond the login screen may be queued after the skip click.
		assertNull(shadowOf(first).getNextStartedActivity());

		FirstActivity again = start(FirstActivity.class, launcher());
		assertNull(again.findViewById(R.id.welcome_view));
		next(again, LoginActivity.class);
	}
}
