/*
 * Covers the account screens: what LOGIN_INFO shows, push-key registration and logout, the
 * extra-info, city and certification-mail posts, nick changes through RULER_NAME_INPUT, creating a
 * ruler, and finding, changing and then using a password. A StubServer starts before each test.
 * Tests that sign in keep the server-side Player and assert on its fields to see what the screens
 * sent. The default ProxySelector is captured when the instance is built and put back in tearDown,
 * because some tests install the main-thread refusal.
 */
package com.quavoza.tk2.activity.system;

import static com.quavoza.tk2.activity.system.AccountScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.Spinner;

import java.net.ProxySelector;

import com.google.android.gcm.GCMRegistrar;
import com.quavoza.tk2.GCMIntentService;
import com.quavoza.tk2.R;
import com.quavoza.tk2.StubHost;
import com.quavoza.util.QuavozaGlobalVO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import tk2stub.GameState.Player;
import tk2stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	private StubServer server;
	/**
	 * Read at construction, before any test swaps the selector.
	 */
	private final ProxySelector proxies = ProxySelector.getDefault();

	@Before
	public void setUp() throws Exception {
		server = StubHost.start();
	}

	@After
	public void tearDown() {
		ProxySelector.setDefault(proxies);
		server.stop();
	}

	/** LOGIN_INFO opened for a signed-in player, once the base info has come. */
	private LoginInfo loginInfo(Intent it, String nick) throws Exception {
		LoginInfo info = open(it);
		// The nick field filling in shows that the base info has arrived.
		StubHost.await(() -> nick.equals(text(info, R.id.login_info_ruler_nick_textview)));
		return info;
	}

	/** RULER_NAME_INPUT as LoginInfo started it for a result; a name it takes reloads LoginInfo. */
	private static void nameRuler(LoginInfo info, IntentForResult started, String nick) throws Exception {
		RulerNameInput input = open(started.intent);
		type(input, R.id.ruler_name_edittext, nick);
		click(input, R.id.ruler_name_btn);
		StubHost.await(input::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(input).getResultCode());
		shadowOf(info).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(input).getResultIntent());
		StubHost.await(() -> nick.equals(text(info, R.id.login_info_ruler_nick_textview)));
	}

	@Test
	public void loginInfoShowsTheAccountRegistersThePushKeyAndLogsOut() throws Exception {
		Player p = StubHost.signIn(server, "test@example.com");
		LoginInfo info = loginInfo(new Intent(P + "LOGIN_INFO").putExtra("isRegPushKey", true), "유비");
		assertEquals("test@example.com", text(info, R.id.login_info_email_textview));
		assertEquals(info.getString(R.string.region1), text(info, R.id.login_info_city_textview));
		assertFalse(info.findViewById(R.id.login_info_btn_email_resend).isClickable());
		assertEquals("유비", ((QuavozaGlobalVO) info.getApplication()).getBaseInfo().getRulerInfo().getNick());

		// The next service the app started is run through GCMIntentService, after which the
		// server's pushKey must equal the device's registration id.
		Intent registration = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		Robolectric.buildService(GCMIntentService.class, registration).create().startCommand(0, 1);
		StubHost.await(() -> p.pushKey != null);
		assertEquals(GCMRegistrar.getRegistrationId(info), p.pushKey);
		// The next open finds the device registered and posts its key again, as Android lets it.
		p.pushKey = null;
		// From here on, a connection made on the main thread throws, so the repeated post must
		// happen off it; tearDown restores the selector.
		refuseNetworkOnMainThread();
		info = loginInfo(new Intent(P + "LOGIN_INFO").putExtra("isRegPushKey", true), "유비");
		StubHost.await(() -> p.pushKey != null);

		click(info, R.id.login_info_btn_logout);
		StubHost.await(info::isFinishing);
		Intent it = shadowOf(info).getNextStartedActivity();
		assertEquals(P + "LOGIN", it.getAction());
		// Logout removes mId from G_TK2 and clears the server's token and push key.
		assertNull(info.getSharedPreferences("G_TK2", 0).getString("mId", null));
		assertNull(p.mToken);
		assertNull(p.pushKey);
	}

	@Test
	public void ageSexCityAndTheCertificationMailPostAndShowTheAnswer() throws Exception {
		Player p = StubHost.signIn(server, "test@example.com");
		// N marks the email as not certified, so the resend button is clickable and sends.
		p.isEmailAuth = "N";
		LoginInfo info = loginInfo(new Intent(P + "LOGIN_INFO"), "유비");
		((Spinner) info.findViewById(R.id.login_info_age_spinner)).setSelection(3);
		((Spinner) info.findViewById(R.id.login_info_sex_spinner)).setSelection(2);
		// Spinner positions 3 and 2 arrive on the server unchanged as mAge 3 and mSex 2.
		click(info, R.id.login_info_etc_info_btn);
		toast(info.getString(R.string.save_info_ok));
		assertEquals(3, p.mAge);
		assertEquals(2, p.mSex);

		click(info, R.id.login_info_btn_city_change);
		AlertDialog cities = alert(info.getString(R.string.city_prompt));
		// clickOnItem(5) and then OK posts region code 5, which the screen shows as the region5
		// string.
		shadowOf(cities).clickOnItem(5);
		press(cities, AlertDialog.BUTTON_POSITIVE);
		StubHost.await(() -> "5".equals(p.ruler.getRegionCD()));
		assertEquals(info.getString(R.string.region5), text(info, R.id.login_info_city_textview));

		click(info, R.id.login_info_btn_email_resend);
		toast(info.getString(R.string.sendEmailOK));
		// Once the email is certified, the same button answers with certifiedEmail3 instead of
		// sending.
		p.isEmailAuth = "Y";
		click(info, R.id.login_info_btn_email_resend);
		toast(info.getString(R.string.certifiedEmail3));
	}

	@Test
	public void theNickChangesThroughRulerNameInputAndATakenNickIsRefused() throws Exception {
		Player p = StubHost.signIn(server, "test@example.com");
		LoginInfo info = loginInfo(new Intent(P + "LOGIN_INFO"), "유비");
		click(info, R.id.login_info_btn_nick_change);
		IntentForResult started = shadowOf(info).getNextStartedActivityForResult();
		// A change passes isNickCheck false, while creating a ruler below passes true.
		assertFalse(started.intent.getBooleanExtra("isNickCheck", true));
		RulerNameInput input = open(started.intent);
		assertEquals("유비", text(input, R.id.ruler_name_edittext));
		// 조조 is already taken, so nick_122 refuses it and the screen stays open for another try.
		type(input, R.id.ruler_name_edittext, "조조");
		click(input, R.id.ruler_name_btn);
		toast(input.getString(R.string.nick_122));
		nameRuler(info, started, "관우");
		assertEquals("관우", p.ruler.getNick());
	}

	@Test
	public void aPlayerWithNoRulerCreatesOneWithACheckedName() throws Exception {
		// A new account with no ruler, so LOGIN_INFO asks whether to create one.
		Player p = server.state.addPlayer("new@example.com", "new12345");
		StubHost.signIn(server, "new@example.com");
		LoginInfo info = open(new Intent(P + "LOGIN_INFO"));
		press(alert("군주를 생성하시겠습니까?"), AlertDialog.BUTTON_POSITIVE);
		IntentForResult started = shadowOf(info).getNextStartedActivityForResult();
		assertTrue(started.intent.getBooleanExtra("isNickCheck", false));
		RulerNameInput input = open(started.intent);
		// An empty name is refused with a dialog, not a toast.
		click(input, R.id.ruler_name_btn);
		alert("입력값을 정확히 입력해주세요.");
		// Each pair is a typed name and the string resource its refusal toast must show;
		// getIdentifier looks the resource up by that name.
		String[][] refused = { { "a가", "nickError1" }, { "ㄱㄴ", "nickError1" }, { "abcdefghi", "nickError2" }, { "조조", "nick_122" } };
		for (String[] r : refused) {
			type(input, R.id.ruler_name_edittext, r[0]);
			click(input, R.id.ruler_name_btn);
			toast(input.getString(input.getResources().getIdentifier(r[1], "string", input.getPackageName())));
		}
		// None of the refused names created a ruler on the server.
		assertNull(p.ruler);
		nameRuler(info, started, "손권");
		// The new ruler's region is chosen by the server, so the expected label is looked up as
		// region plus its code.
		int region = info.getResources().getIdentifier("region" + p.ruler.getRegionCD(), "string", info.getPackageName());
		assertEquals(info.getString(region), text(info, R.id.login_info_city_textview));
	}

	@Test
	public void passwordFindPostsTheEmail() throws Exception {
		// clicked returns the login screen, so the forgot-password tap and the check that it
		// started PASSWORD_FIND read as one step.
		PasswordFind find = next(clicked(login(), R.id.login_main_btn_forgot_passwd), "PASSWORD_FIND");
		click(find, R.id.password_find_btn);
		toast(find.getString(R.string.login_main_email_no));
		// A malformed email gets passwordFindFail, and the progress dialog must be closed
		// afterwards.
		type(find, R.id.user_email_edittext, "not-an-email");
		click(find, R.id.password_find_btn);
		toast(find.getString(R.string.passwordFindFail));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		type(find, R.id.user_email_edittext, "test@example.com");
		click(find, R.id.password_find_btn);
		toast(find.getString(R.string.passwordFindOK));
		assertTrue(find.isFinishing());
	}

	@Test
	public void aChangedPasswordIsTheOneTheNextLogInNeeds() throws Exception {
		Player p = StubHost.signIn(server, "test@example.com");
		// Kept so the session can be restored after the forced stale-session step.
		String token = p.mToken;
		LoginInfo info = loginInfo(new Intent(P + "LOGIN_INFO"), "유비");
		PasswordChange change = next(clicked(info, R.id.login_info_btn_change_passwd), "PASSWORD_CHANGE");
		click(change, R.id.pass_change_ok_btn);
		toast(change.getString(R.string.login_main_passwd_no));
		type(change, R.id.pass_change_pass_edittext, "new12345");
		click(change, R.id.pass_change_ok_btn);
		toast(change.getString(R.string.pass_change_passok_empty));
		type(change, R.id.pass_change_pass_ok_edittext, "new1234");
		click(change, R.id.pass_change_ok_btn);
		toast(change.getString(R.string.pass_change_pass_not_equals));
		type(change, R.id.pass_change_pass_ok_edittext, "new12345");
		// A fresh server login makes the app's token stale, so the post fails with save_fail and
		// the password stays test1234.
		server.state.login(p);
		click(change, R.id.pass_change_ok_btn);
		toast(change.getString(R.string.save_fail));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("test1234", p.mPass);
		// Restoring the token lets the same entries go through.
		p.mToken = token;
		click(change, R.id.pass_change_ok_btn);
		toast(change.getString(R.string.password_change_ok));
		assertTrue(change.isFinishing());

		((QuavozaGlobalVO) change.getApplication()).doLogOut();
		// After logout, the old password is refused and the new one leads to LOGIN_INFO.
		Login login = login();
		type(login, R.id.login_main_email_exittext, "test@example.com");
		type(login, R.id.login_main_passwd_edittext, "test1234");
		click(login, R.id.login_main_btn_ok);
		toast("비밀번호가 맞지 않습니다.");
		type(login, R.id.login_main_passwd_edittext, "new12345");
		click(login, R.id.login_main_btn_ok);
		StubHost.await(login::isFinishing);
		assertEquals(P + "LOGIN_INFO", shadowOf(login).getNextStartedActivity().getAction());
	}
}
