/*
 * Shared base for the general-screen tests: every test gets a freshly started StubServer and a
 * signed-in player (enter before, stop after), so no state carries over between tests. The helpers
 * read the server's generals, replay a finished screen's result, and lay out a ListView so its
 * rows exist and their text can be compared as one string.
 */
package com.quavoza.tk2.activity.homeaffairs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.ListView;
import android.widget.TextView;

import com.quavoza.tk2.StubHost;
import com.quavoza.tk2.vo.TK2GeneralVO;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import tk2stub.GameState;
import tk2stub.StubServer;

/** What the generals' tests share: 유비's player signed in, with the base info the main screen loaded. */
abstract class GeneralsTest {
	final Application app = RuntimeEnvironment.getApplication();
	StubServer server;
	GameState.Player player;

	@Before
	public void enter() throws Exception {
		server = StubHost.start();
		player = StubHost.signIn(server, "test@example.com");
	}

	@After
	public void stop() {
		server.stop();
	}

	/** Starts the screen the intent's action names, as the system would. */
	Activity start(Intent it) throws Exception {
		return StubHost.startActivity(it);
	}

	/** Hands what the finished screen `to` answered back to `from`, which started it by `it`. */
	static void answer(Activity from, Intent it, Activity to) {
		// Copies the finished screen's result code and intent into a result delivered to from, as
		// the system would on return.
		ShadowActivity s = shadowOf(to);
		shadowOf(from).receiveResult(it, s.getResultCode(), s.getResultIntent());
	}

	/** The server's general of 유비 with this name. */
	TK2GeneralVO general(String name) {
		// Linear scan of the server's generals; the first name match wins, and null comes back
		// when none matches.
		for (TK2GeneralVO g : server.state.generalsOf(player)) {
			if (g.getName().equals(name)) {
				return g;
			}
		}
		return null;
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	/** The list's rows as laid out. */
	static View row(ListView lv, int pos) {
		// A ListView creates row views only during layout, so each call measures and lays it out
		// at a fixed 480 by 2000; only rows that fit that height exist, and getChildAt returns
		// null past the last one.
		lv.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(2000, MeasureSpec.EXACTLY));
		lv.layout(0, 0, 480, 2000);
		return lv.getChildAt(pos);
	}

	/** The text of view id in every row. */
	static String texts(ListView lv, int id) {
		List<String> l = new ArrayList<String>();
		// The loop ends at the first null row; the result reads like "[a, b]" via List.toString.
		for (int i = 0; row(lv, i) != null; i++) {
			l.add(text(row(lv, i), id));
		}
		return l.toString();
	}
}
