/*
 * Checks that the manifest's launcher is Intro and that its start area ignores a tap while the
 * activity is resumed but not yet visible. After visible() and ten seconds of simulated time, the
 * companies view is gone, the start text shows, and a tap sends the LOGIN action. The first tap
 * has to come before visible(), because until then the animations have not run.
 */
package com.quavoza.tk2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.quavoza.tk2.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class IntroTest {

	@Test
	public void launcherShowsIntroAndATapAfterTheLogoOpensLogin() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		// Resumed but not yet drawn: the intro's animations have not run.
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(launcher, launch).create().start().resume();
		Activity intro = controller.get();
		assertEquals(Intro.class, intro.getClass());

		// The same view is tapped again after the animations, so both taps go through one listener
		// whose behaviour depends on the intro's progress.
		View area = intro.findViewById(R.id.intro_start_area);
		area.performClick();
		// getNextStartedActivity removes the entry it returns, so null here means the first tap
		// queued nothing at all.
		assertNull("a tap before the logo's animation starts nothing", shadowOf(intro).getNextStartedActivity());
		assertEquals(View.INVISIBLE, intro.findViewById(R.id.intro_start_textview).getVisibility());

		controller.visible();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertEquals(View.GONE, intro.findViewById(R.id.intro_companies_root).getVisibility());
		assertEquals(View.VISIBLE, intro.findViewById(R.id.intro_start_textview).getVisibility());

		area.performClick();
		// Only the action is checked, so this holds for whichever activity the manifest maps that
		// action to.
		assertEquals("com.quavoza.tk2.LOGIN", shadowOf(intro).getNextStartedActivity().getAction());
	}
}
