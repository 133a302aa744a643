/*
 * Shared host setup for the Robolectric tests. start() picks one free port on its first call and
 * starts a new StubServer on it each time, then points the lobby and twitter4j endpoints at that
 * server and puts Intro on top of the running-task list. Tests then call signIn so the app acts as
 * a logged-in player, startActivity to open screens by intent action, offline to make requests
 * fail, and await to pump the main looper while the app's request threads answer. The static port
 * is the only state kept across tests in the same JVM.
 */
package com.quavoza.tk2;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.quavoza.tk2.util.RestManager;
import com.quavoza.tk2.util.TK2Urls;
import com.quavoza.tk2.vo.TK2BaseInfoVO;
import com.quavoza.util.QuavoZaUtil;
import com.quavoza.util.QuavozaGlobalVO;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.springframework.util.LinkedMultiValueMap;

import tk2stub.GameState;
import tk2stub.StubServer;

/**
 * What the host gives the app in a test: the stand-in server on this machine (one port for the
 * whole run, so TK2Urls keeps pointing at it), the running task list, and a way to wait for the
 * app's request threads.
 */
public final class StubHost {
	/**
	 * Zero until the first start(); afterwards every server in this JVM reuses it, so URLs the app
	 * kept from an earlier test still reach the current server.
	 */
	private static int port;

	private StubHost() {
	}

	/** Starts a fresh stand-in server and points the app's settings at it. */
	public static StubServer start() throws IOException {
		if (port == 0) {
			// Binding port 0 lets the OS choose a free port; the socket is closed at once so
			// StubServer can bind that port itself.
			try (ServerSocket s = new ServerSocket(0)) {
				port = s.getLocalPort();
			}
		}
		StubServer server = new StubServer(port).start();
		// Because the port is fixed after the first call, these properties get the same values on
		// every call.
		System.setProperty("tk2.lobbyURL", server.lobbyURL());
		System.setProperty("twitter4j.oauth.requestTokenURL", server.baseURL() + "oauth/request_token");
		System.setProperty("twitter4j.oauth.authorizationURL", server.baseURL() + "oauth/authorize");
		System.setProperty("twitter4j.oauth.accessTokenURL", server.baseURL() + "oauth/access_token");
		System.setProperty("twitter4j.restBaseURL", server.baseURL() + "1.1/");
		String pkg = RuntimeEnvironment.getApplication().getPackageName();
		// Code that checks the foreground task sees this package's Intro on top until a test calls
		// setTopTask again.
		setTopTask(pkg, pkg + ".activity.Intro");
		return server;
	}

	/**
	 * Starts the activity that the manifest gives the intent's action, as the system would, on a
	 * copy of the intent (building the screen names its class in the intent; the caller keeps the one
	 * it started).
	 */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T startActivity(Intent it) throws Exception {
		// resolveActivity matches the intent's action against the manifest's intent filters and
		// returns null when none matches, which ends in a NullPointerException here; the cast to T
		// is unchecked, so a wrong T only fails where the caller uses the result.
		String name = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(it, 0).activityInfo.name;
		// Building the screen writes its class into the intent it is given, so it gets a copy and
		// the caller's intent stays as it was for later comparisons.
		return Robolectric.buildActivity((Class<T>) Class.forName(name), new Intent(it)).setup().get();
	}

	/** Points the app at a port where no server answers: its requests fail as with no connection. */
	public static void offline() {
		// Only the game base URL changes, and the lobby property is left alone; a later signIn or
		// TK2Urls.setBaseUrl(server.gameURL()) points the app back at the server.
		TK2Urls.setBaseUrl("http://127.0.0.1:1/TK2/rest/");
	}

	/** The running task list that ManiaActivity.isForeground and GCMIntentService read. */
	public static void setTopTask(String pkg, String cls) {
		Application app = RuntimeEnvironment.getApplication();
		// The list always holds this one task, so the latest call decides which activity counts as
		// top.
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(pkg, cls);
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
	}

	/**
	 * A player who logged in before: the lobby's answer has set the game server's URL, the G_TK2
	 * preferences hold what Login stores and the app holds the base info that LoginInfo and the
	 * main screen load before the menu opens another screen.
	 */
	public static GameState.Player signIn(StubServer server, String email) {
		GameState.Player p = server.state.byEmail(email);
		// The server records the login before anything else reads the player's mId and mToken for
		// the preferences and the form below.
		server.state.login(p);
		TK2Urls.setBaseUrl(server.gameURL());
		Context ctx = RuntimeEnvironment.getApplication();
		QuavoZaUtil.setStringPreferences(ctx, "G_TK2", "mId", p.mId);
		QuavoZaUtil.setStringPreferences(ctx, "G_TK2", "mToken", p.mToken);
		QuavoZaUtil.setStringPreferences(ctx, "G_TK2", "isEmailAuth", p.isEmailAuth);
		LinkedMultiValueMap<String, String> form = new LinkedMultiValueMap<String, String>();
		form.add("mId", p.mId);
		form.add("mToken", p.mToken);
		// The request runs on the test thread and blocks, so the base info is in place when signIn
		// returns; an unsuccessful answer leaves whatever base info the app held before, and the
		// cast below needs the application to be a QuavozaGlobalVO.
		TK2BaseInfoVO baseInfo = new RestManager().postForObject(TK2Urls.GET_BASE_INFO, form, TK2BaseInfoVO.class);
		if (baseInfo.isSuccess()) {
			((QuavozaGlobalVO) ctx).setBaseInfo(baseInfo);
		}
		return p;
	}

	/** The newest status log entry that the stand-in recorded for the player: its message. */
	public static String lastLog(StubServer server, GameState.Player p) {
		// The loop never stops early, so the last matching entry wins: for entries A:x, B:y, A:z
		// and player A the result is z; a player with no entry gives null.
		String msg = null;
		for (GameState.LogEntry e : server.state.logs) {
			msg = e.mId.equals(p.mId) ? e.logMsg : msg;
		}
		return msg;
	}

	/** Runs the main looper until the condition holds (the request thread has posted its answer). */
	public static void await(BooleanSupplier condition) {
		// Ten seconds of wall-clock time, because request threads run in real time while the
		// looper only moves when pumped.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// idle() runs every task already due on the main looper, so an answer the request
			// thread posted is handled before the condition is checked.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for the app");
			}
			try {
				// The sleep hands real time to request threads between looper passes instead of
				// spinning.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
