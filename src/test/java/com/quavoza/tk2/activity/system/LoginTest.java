/*
 * Robolectric tests of the Login screen against a StubServer started afresh for each test: version
 * checks that warn, block or fail, email log-in and its refusals, a stored session that skips the
 * form, and Facebook log-in. Each test sets server state or a system property, drives the screen
 * through the AccountScreens helpers, then checks the next started activity's action and the saved
 * preferences. tearDown clears tk2.facebookId so one test's Facebook id does not carry into the
 * next.
 */
package com.quavoza.tk2.activity.system;

import static com.quavoza.tk2.activity.system.AccountScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;

import com.quavoza.tk2.R;
import com.quavoza.tk2.StubHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import tk2stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = StubHost.start();
	}

	@After
	public void tearDown() {
		server.stop();
		System.clearProperty("tk2.facebookId");
	}

	@Test
	public void aNewerVersionShowsTheUpdateToastAndLetsThePlayerIn() throws Exception {
		// With only the version raised, the update toast shows and the screen stays usable.
		server.state.version = 2;
		Login login = login();
		toast(login.getString(R.string.versionUpdateMsg));
		// The latest dialog is a progress dialog, not an alert, so nothing blocks and the sign-up
		// button still starts SIGN_UP.
		assertTrue(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog);
		click(login, R.id.login_main_btn_signup);
		assertEquals(P + "SIGN_UP", shadowOf(login).getNextStartedActivity().getAction());
	}

	@Test
	public void aMinVersionAboveTheAppsBlocksLogInSignUpAndPasswordFind() throws Exception {
		// minVersion 2 is above the app, so the doNotPlay alert shows on open and again for each
		// of the three buttons.
		server.state.minVersion = 2;
		Login login = open(new Intent(P + "LOGIN"));
		String doNotPlay = login.getString(R.string.doNotPlayMsg);
		alert(doNotPlay);
		for (int id : new int[] { R.id.login_main_btn_ok, R.id.login_main_btn_signup, R.id.login_main_btn_forgot_passwd }) {
			// Clearing the recorded dialog makes each click prove it raised its own alert, not the
			// one left from opening.
			ShadowAlertDialog.reset();
			click(login, id);
			alert(doNotPlay);
		}
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void aLobbyThatDoesNotAnswerShowsTheVersionCheckFailedDialog() throws Exception {
		// With the server stopped before open, the version check gets no answer, and the dialog's
		// positive button must finish Login.
		server.stop();
		Login login = open(new Intent(P + "LOGIN"));
		press(alert(login.getString(R.string.versionCheckFail)), AlertDialog.BUTTON_POSITIVE);
		assertTrue(login.isFinishing());
	}

	@Test
	public void logInStoresTheSessionAndOpensLoginInfo() throws Exception {
		Login login = login();
		type(login, R.id.login_main_email_exittext, "test@example.com");
		type(login, R.id.login_main_passwd_edittext, "test1234");
		click(login, R.id.login_main_btn_ok);
		// The log-in answer comes later, so the test waits until Login is finishing before reading
		// the intent it started.
		StubHost.await(login::isFinishing);
		Intent it = shadowOf(login).getNextStartedActivity();
		assertEquals(P + "LOGIN_INFO", it.getAction());
		assertTrue(it.getBooleanExtra("isRegPushKey", false));
		// The saved session must match the server: this player's token, mId 1, email auth Y and
		// loginType 0, where Facebook log-in saves 1.
		assertEquals(server.state.byEmail("test@example.com").mToken, AccountScreens.prefs().getString("mToken", null));
		assertEquals("1", AccountScreens.prefs().getString("mId", null));
		assertEquals("Y", AccountScreens.prefs().getString("isEmailAuth", null));
		assertEquals(0, AccountScreens.prefs().getInt("loginType", -1));
	}

	@Test
	public void logInRefusalsShowTheirToasts() throws Exception {
		Login login = login();
		// Each click fills one more field, so the refusals come in order: no email, no password,
		// an unknown email, a wrong password, then a server error.
		click(login, R.id.login_main_btn_ok);
		toast(login.getString(R.string.login_main_email_no));
		type(login, R.id.login_main_email_exittext, "nobody@example.com");
		click(login, R.id.login_main_btn_ok);
		toast(login.getString(R.string.login_main_passwd_no));
		type(login, R.id.login_main_passwd_edittext, "test1234");
		click(login, R.id.login_main_btn_ok);
		toast("등록되지 않은 이메일입니다.");
		type(login, R.id.login_main_email_exittext, "test@example.com");
		type(login, R.id.login_main_passwd_edittext, "wrong");
		click(login, R.id.login_main_btn_ok);
		toast("비밀번호가 맞지 않습니다.");
		// From here any login form fails with code 500, which the toast shows through
		// error_message.
		server.on("login", form -> StubServer.fail("500", ""));
		click(login, R.id.login_main_btn_ok);
		toast(login.getString(R.string.error_message, "500"));
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void aStoredSessionGoesOnToStatusLog() throws Exception {
		// A session stored before Login opens makes it skip the form, start STATUS_LOG and finish.
		StubHost.signIn(server, "test@example.com");
		Login login = login();
		assertEquals(P + "STATUS_LOG", shadowOf(login).getNextStartedActivity().getAction());
		assertTrue(login.isFinishing());
	}

	@Test
	public void facebookLogInWithAKnownIdOpensLoginInfo() throws Exception {
		// The property and the player both hold fb-1, so the Facebook log-in matches player 1 and
		// saves that id with loginType 1.
		System.setProperty("tk2.facebookId", "fb-1");
		server.state.byEmail("test@example.com").facebookId = "fb-1";
		Login login = login();
		click(login, R.id.login_main_fb_btn);
		StubHost.await(login::isFinishing);
		assertEquals(P + "LOGIN_INFO", shadowOf(login).getNextStartedActivity().getAction());
		assertEquals("fb-1", AccountScreens.prefs().getString("facebookId", null));
		assertEquals("1", AccountScreens.prefs().getString("mId", null));
		assertEquals(1, AccountScreens.prefs().getInt("loginType", -1));
	}
}
