/*
 * Robolectric tests of the email and Facebook sign-up screens against a fresh StubServer. fill()
 * makes one whole attempt: it types the three fields, sets the terms box and presses the sign-up
 * button. A successful sign-up creates the player on the server, saves its id, token and login
 * type in the preferences and opens LOGIN_INFO. Bad fields, a taken email or a taken Facebook id
 * must only toast and create nothing.
 */
package com.quavoza.tk2.activity.system;

import static com.quavoza.tk2.activity.system.AccountScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;

import com.quavoza.tk2.R;
import com.quavoza.tk2.StubHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tk2stub.GameState.Player;
import tk2stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SignUpTest {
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

	private static void fill(Activity a, String email, String pass, String passOK, boolean agree) {
		type(a, R.id.signup_main_email_edittext, email);
		type(a, R.id.signup_main_passwd_edittext, pass);
		type(a, R.id.signup_main_passwd_ok_edittext, passOK);
		((CheckBox) a.findViewById(R.id.signup_main_provision_ok_checkbox)).setChecked(agree);
		click(a, R.id.signup_main_provision_ok_btn);
	}

	@Test
	public void signUpStoresTheSessionAndOpensLoginInfo() throws Exception {
		// The screen is reached through Login's sign-up button and the intent it started, not
		// opened directly.
		SignUp signUp = next(clicked(login(), R.id.login_main_btn_signup), "SIGN_UP");
		fill(signUp, "new@example.com", "new12345", "new12345", true);
		StubHost.await(signUp::isFinishing);
		Intent it = shadowOf(signUp).getNextStartedActivity();
		assertEquals(P + "LOGIN_INFO", it.getAction());
		// A new account has no rulers, passed to LOGIN_INFO as the string 0.
		assertEquals("0", it.getStringExtra("rulerCnt"));
		Player p = server.state.byEmail("new@example.com");
		assertEquals("new12345", p.mPass);
		assertEquals(p.mId, AccountScreens.prefs().getString("mId", null));
		assertEquals(p.mToken, AccountScreens.prefs().getString("mToken", null));
		// A fresh email account saves isEmailAuth N, where log-in of test@ saves Y.
		assertEquals("N", AccountScreens.prefs().getString("isEmailAuth", null));
		assertEquals(0, AccountScreens.prefs().getInt("loginType", -1));
	}

	@Test
	public void signUpChecksItsFieldsAndRefusesATakenEmail() throws Exception {
		SignUp signUp = next(clicked(login(), R.id.login_main_btn_signup), "SIGN_UP");
		// Each attempt breaks one rule at a time, so the checks come in order: email format,
		// terms, a blank password, an empty confirmation, a mismatch; none creates the new@
		// player.
		fill(signUp, "not-an-email", "a1", "a1", true);
		toast("e-mail형식이 올바르지 않습니다.");
		fill(signUp, "new@example.com", "a1", "a1", false);
		toast(signUp.getString(R.string.signup_main_provision));
		fill(signUp, "new@example.com", " ", "a1", true);
		toast(signUp.getString(R.string.login_main_passwd_hint));
		fill(signUp, "new@example.com", "a1", "", true);
		toast(signUp.getString(R.string.pass_change_passok_empty));
		fill(signUp, "new@example.com", "a1", "a2", true);
		toast(signUp.getString(R.string.pass_change_pass_not_equals));
		assertNull(server.state.byEmail("new@example.com"));
		// test@ is taken, so the refusal shows signup_104 and its stored password is still
		// test1234.
		fill(signUp, "test@example.com", "a1", "a1", true);
		toast(signUp.getString(R.string.signup_104));
		assertEquals("test1234", server.state.byEmail("test@example.com").mPass);
		assertNull(shadowOf(signUp).getNextStartedActivity());
	}

	@Test
	public void facebookSignUpOpensLoginInfoAndRefusesATakenId() throws Exception {
		System.setProperty("tk2.facebookId", "fb-3");
		Login login = login();
		click(login, R.id.login_main_fb_btn);
		// The Facebook answer comes later; fb-3 belongs to no player, so Login goes on to
		// FACEBOOK_SIGN_UP.
		StubHost.await(() -> shadowOf(login).peekNextStartedActivity() != null);
		FacebookSignUp fbSignUp = next(login, "FACEBOOK_SIGN_UP");
		// Pressed first with the terms unchecked, so the terms toast shows before the real
		// sign-up.
		click(fbSignUp, R.id.signup_main_provision_ok_btn);
		toast(fbSignUp.getString(R.string.signup_main_provision));
		((CheckBox) fbSignUp.findViewById(R.id.signup_main_provision_ok_checkbox)).setChecked(true);
		click(fbSignUp, R.id.signup_main_provision_ok_btn);
		StubHost.await(fbSignUp::isFinishing);
		assertEquals(P + "LOGIN_INFO", shadowOf(fbSignUp).getNextStartedActivity().getAction());
		// The saved mId must point at a server player that now holds fb-3.
		assertEquals(server.state.players.get(AccountScreens.prefs().getString("mId", null)).facebookId, "fb-3");
		assertEquals(1, AccountScreens.prefs().getInt("loginType", -1));

		// The property still holds fb-3, so this second sign-up tries the same id; it is refused
		// and only one player keeps it.
		FacebookSignUp again = open(new Intent(P + "FACEBOOK_SIGN_UP"));
		((CheckBox) again.findViewById(R.id.signup_main_provision_ok_checkbox)).setChecked(true);
		click(again, R.id.signup_main_provision_ok_btn);
		toast(again.getString(R.string.signup_104));
		assertEquals(1, server.state.players.values().stream().filter(p -> "fb-3".equals(p.facebookId)).count());
	}
}
