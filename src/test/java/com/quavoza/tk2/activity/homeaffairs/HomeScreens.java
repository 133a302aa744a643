/*
 * Base for the home-screen tests: each test gets a fresh StubServer and signed-in ruler, torn down
 * afterwards. home opens HOME_AFFAIRS and waits for its base info; dialog reuses that screen,
 * clicks an order button and starts the dialog the button asked for, keeping its intent in
 * request. keys presses keypad buttons in order, and ok presses OK and hands the result back
 * against that request, so each ok must follow the dialog it answers.
 */
package com.quavoza.tk2.activity.homeaffairs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.quavoza.tk2.R;
import com.quavoza.tk2.StubHost;
import com.quavoza.tk2.vo.TK2RulerVO;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import tk2stub.GameState;
import tk2stub.StubServer;

/** The home screen's tests: the stand-in with the signed-in 유비, whose base info the app holds. */
public abstract class HomeScreens {
	final Application app = RuntimeEnvironment.getApplication();
	StubServer server;
	/**
	 * The server-side ruler object, not the app's cached one; changing it changes what the server
	 * answers next.
	 */
	TK2RulerVO ruler;
	Activity home;
	/**
	 * The intent of the most recently opened dialog; ok delivers results against it.
	 */
	Intent request;

	@Before
	public void setUp() throws Exception {
		server = StubHost.start();
		GameState.Player p = StubHost.signIn(server, "test@example.com");
		ruler = p.ruler;
	}

	@After
	public void tearDown() {
		server.stop();
	}

	Activity start(Intent it) throws Exception {
		return StubHost.startActivity(it);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Opens HOME_AFFAIRS and waits for its base info. */
	Activity home() throws Exception {
		home = start(new Intent("com.quavoza.tk2.HOME_AFFAIRS"));
		// An empty gold text means the base info has not arrived yet.
		StubHost.await(() -> !text(home, R.id.home_affairs_gold_value_textview).isEmpty());
		return home;
	}

	/** Clicks the order's button and opens the dialog it asks for (its action is checked). */
	Activity dialog(int button, String action) throws Exception {
		// The home screen opens lazily on the first dialog, so later dialogs in one test share it
		// and its cached base info.
		if (home == null) {
			home();
		}
		home.findViewById(button).performClick();
		// This consumes the recorded start-for-result; a button that started nothing would leave
		// it null and fail here.
		request = shadowOf(home).getNextStartedActivityForResult().intent;
		assertEquals(action, request.getAction());
		// Robolectric only records the start, so the requested dialog is launched explicitly.
		return start(request);
	}

	/** Presses the dialog's keypad keys (ids) in turn. */
	static void keys(Activity dialog, int... ids) {
		for (int id : ids) {
			dialog.findViewById(id).performClick();
		}
	}

	/** Presses OK and hands the dialog's result back to the home screen, which posts the order. */
	void ok(Activity dialog, String toast) {
		keys(dialog, R.id.keypad_ok);
		ShadowActivity d = shadowOf(dialog);
		// Every OK ends the dialog with RESULT_OK, including a zero amount; the home screen
		// decides whether to post.
		assertEquals(Activity.RESULT_OK, d.getResultCode());
		shadowOf(home).receiveResult(request, d.getResultCode(), d.getResultIntent());
		// With a toast given, waiting for it ensures the home screen has reloaded before the
		// caller asserts.
		if (toast != null) {
			StubHost.await(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
		}
	}
}
