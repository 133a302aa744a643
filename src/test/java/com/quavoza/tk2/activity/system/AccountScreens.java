/*
 * Static helpers that the account and links tests share to act as a user: start screens by intent
 * action, type into fields, click views, wait for toasts and alert dialogs, and press dialog
 * buttons. Waits go through StubHost.await. toast resets the recorded toasts after a match, so a
 * later wait cannot match an old one. refuseNetworkOnMainThread swaps the process-wide
 * ProxySelector, so callers must restore the selector it returns.
 */
package com.quavoza.tk2.activity.system;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.NetworkOnMainThreadException;
import android.widget.TextView;

import com.quavoza.tk2.StubHost;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** What the account tests do as a user: open screens by action, type, click, wait for answers. */
final class AccountScreens {
	/**
	 * The prefix of every action the tests start; callers append the screen name.
	 */
	static final String P = "com.quavoza.tk2.";

	private AccountScreens() {
	}

	/** Starts the activity the manifest gives the intent's action. */
	static <T extends Activity> T open(Intent intent) throws Exception {
		// The generic return lets callers assign to the concrete activity class without a cast; a
		// wrong class fails with ClassCastException at the assignment.
		return StubHost.startActivity(intent);
	}

	/** Login as the launcher opens it, after the lobby has answered. */
	static Login login() throws Exception {
		Login login = open(new Intent(P + "LOGIN"));
		// The dialog showing right after start is treated as the version check, and login returns
		// once it closes.
		Dialog versionCheck = ShadowDialog.getLatestDialog();
		StubHost.await(() -> !versionCheck.isShowing());
		return login;
	}

	/** The screen `from` started, checked by action, then opened. */
	static <T extends Activity> T next(Activity from, String action) throws Exception {
		// getNextStartedActivity consumes the intent, so each started screen can be taken only
		// once.
		Intent it = shadowOf(from).getNextStartedActivity();
		assertEquals(P + action, it.getAction());
		return open(it);
	}

	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	/**
	 * Returns the activity so a click can be nested inside next(...).
	 */
	static <T extends Activity> T clicked(T a, int id) {
		click(a, id);
		return a;
	}

	/** Waits for a toast with this text, then forgets the toasts shown so far. */
	static void toast(String text) {
		StubHost.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
		ShadowToast.reset();
	}

	/** The latest alert dialog once one other than a progress dialog is up, with its title. */
	static AlertDialog alert(String title) {
		// ProgressDialog extends AlertDialog, so the wait rules it out in order to return the
		// dialog that carries the answer.
		StubHost.await(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(title, shadowOf(d).getTitle().toString());
		return d;
	}

	/** Presses a dialog's button (AlertDialog.BUTTON_*) and lets its listener run. */
	static void press(AlertDialog d, int which) {
		d.getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Android's rule for the app (targetSdk 34), which Robolectric does not apply: a connection made on
	 * the main thread throws NetworkOnMainThreadException. Answers the selector to put back after.
	 */
	static ProxySelector refuseNetworkOnMainThread() {
		// Java URL connections consult the default selector, so throwing from select while on the
		// main looper's thread makes such a connection fail there; other threads pass through to
		// the saved selector.
		ProxySelector given = ProxySelector.getDefault();
		ProxySelector.setDefault(new ProxySelector() {
			@Override
			public List<Proxy> select(URI uri) {
				if (Looper.getMainLooper().isCurrentThread()) {
					throw new NetworkOnMainThreadException();
				}
				return given.select(uri);
			}

			@Override
			public void connectFailed(URI uri, SocketAddress sa, IOException e) {
				// Failures are reported to the saved selector unchanged.
				given.connectFailed(uri, sa, e);
			}
		});
		return given;
	}

	/** The G_TK2 preferences, where Login stores the session. */
	static SharedPreferences prefs() {
		// Mode 0 is MODE_PRIVATE.
		return RuntimeEnvironment.getApplication().getSharedPreferences("G_TK2", 0);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
