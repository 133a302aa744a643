/*
 * Checks the STATUS_LOG screen: how logged events render by type, paging, the top status bar, the
 * menu, and the paths taken when the server is gone or the session is stale. Each test starts a
 * StubServer and signs in 유비; open starts an activity and waits until it is finishing or its list
 * has an adapter, the point at which the first page is on screen. Most events are written straight
 * into the server state with GameState.log. One test instead produces them through the chat and
 * gold-remit screens, then logs out and signs in as the receiver to read them.
 */
package com.quavoza.tk2.activity.status;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.ads.AdView;
import com.google.android.gcm.GCMRegistrar;
import com.quavoza.tk2.R;
import com.quavoza.tk2.StubHost;
import com.quavoza.util.QuavoZaUtil;
import com.quavoza.util.QuavozaGlobalVO;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import tk2stub.GameState;
import tk2stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class StatusLogTest {
	private StubServer server;
	private GameState.Player p;
	/**
	 * Cast to QuavozaGlobalVO to log out between players, and used for resource strings, GCM
	 * registration and package lookups.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		server = StubHost.start();
		p = StubHost.signIn(server, "test@example.com");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** STATUS_LOG (or the chat) as the app starts it, once its first page is on screen. */
	static Activity open(Intent it) throws Exception {
		Activity a = StubHost.startActivity(it);
		// isFinishing covers screens that bail out, such as in the stale-session case, whose list
		// never gets an adapter.
		StubHost.await(() -> a.isFinishing() || list(a).getAdapter() != null);
		return a;
	}

	static ListView list(Activity a) {
		return (ListView) a.findViewById(android.R.id.list);
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void showsTheLogByTypeAndLoadsTheNextPage() throws Exception {
		long now = System.currentTimeMillis();
		// One day back, so this event sorts after every other one and lands past the first page.
		long yesterday = now - 24L * 3600 * 1000;
		server.state.log(p.mId, yesterday, 3, GameState.msg("type", "3", "name", "관우", "gold", "-500", "loyalty", "+5"));
		// 20 development events at now-2 down to now-21, with landValue +1 to +20; the newest,
		// i=0, carries +1.
		for (int i = 0; i < 20; i++) {
			server.state.log(p.mId, now - 2 - i, 2, GameState.msg("type", "4", "gold", "-100", "landValue", "+" + (i + 1)));
		}
		// Stamped now-1, the newest of all, so it renders as row 0.
		server.state.log(p.mId, now - 1, 1, GameState.msg("eName", "조조", "isAtt", "A", "isWin", "Y", "wBtype", "5",
				"lBtype", "3", "reputation", "+20", "territory", "+10", "cgName", ""));

		Activity a = open(new Intent("com.quavoza.tk2.STATUS_LOG"));
		ListView lv = list(a);
		// 1 battle plus 20 development entries gives 21, and the day-old general entry is held
		// back for the next page.
		assertEquals("the first page ends with the whole tick", 21, lv.getAdapter().getCount());
		View battle = lv.getAdapter().getView(0, null, lv);
		assertEquals("조조 군을 공격하여 승리했습니다.", text(battle, R.id.log_list_log_title_textview));
		assertEquals("화공", text(battle, R.id.log_row1_SoldierCnt_text));
		View dev = lv.getAdapter().getView(1, null, lv);
		assertEquals("땅을 개발했습니다.", text(dev, R.id.log_list_log_title_textview));
		assertEquals("+1", text(dev, R.id.log_row2_dev_text));
		// A development row with no food change hides its food field.
		assertEquals(View.GONE, dev.findViewById(R.id.log_row2_food_text).getVisibility());
		// Looked up from the activity, the first group header shows 21건 for today's 21 entries.
		assertEquals("21건", ((TextView) a.findViewById(R.id.listHDTitle2)).getText().toString());

		// Selecting the last row triggers the next page, which adds exactly the one remaining
		// entry.
		lv.setSelection(20);
		StubHost.await(() -> lv.getAdapter().getCount() == 22);
		View general = lv.getAdapter().getView(21, null, lv);
		assertEquals("관우 장수에게 포상했습니다.", text(general, R.id.log_list_log_title_textview));
		// The older day starts a new header over this row, and that header counts its single
		// entry.
		assertEquals(View.VISIBLE, general.findViewById(R.id.listHD).getVisibility());
		assertEquals("1건", text(general, R.id.listHDTitle2));
	}

	@Test
	public void aMessageAndGoldFromAnotherRulerShowInHisLogAndTheMessageOpensTheChat() throws Exception {
		// The player with this email, whose ruler name 조조 is what the wait below expects on the
		// info screen.
		GameState.Player enemy = server.state.byEmail("enemy@example.com");
		Activity info = StubHost.startActivity(new Intent("com.quavoza.tk2.RULER_INFO").putExtra("battleUser", enemy.mId));
		StubHost.await(() -> text(info.getWindow().getDecorView(), R.id.ruler_name).contains("조조"));
		info.findViewById(R.id.ruler_info_msg_btn).performClick();
		// The message button starts the chat directly, not for a result.
		Activity chat = open(shadowOf(info).getNextStartedActivity());
		((TextView) chat.findViewById(R.id.sendMsgEdittext)).setText("항복하라");
		chat.findViewById(R.id.sendMsgBtn).performClick();
		// Waiting for the message row before remitting keeps it older, so in 조조's log the gold is
		// row 0 and the message is row 1.
		StubHost.await(() -> list(chat).getAdapter().getCount() == 1);
		chat.findViewById(R.id.remitGoldBtn).performClick();
		IntentForResult request = shadowOf(chat).getNextStartedActivityForResult();
		Activity remit = StubHost.startActivity(request.intent);
		// The remit screen is driven by its keypad keys 1, 000 and ok; its result code and data
		// are then handed to the chat as if it had returned.
		for (int key : new int[] { R.id.keypad_1, R.id.keypad_000, R.id.keypad_ok }) {
			remit.findViewById(key).performClick();
		}
		shadowOf(chat).receiveResult(request.intent, shadowOf(remit).getResultCode(), shadowOf(remit).getResultIntent());
		StubHost.await(() -> list(chat).getAdapter().getCount() == 2);

		((QuavozaGlobalVO) app).doLogOut(); // 조조 logs in on the app
		// Signing in as the receiver makes STATUS_LOG load 조조's log instead of 유비's.
		StubHost.signIn(server, enemy.mEmail);
		Activity a = open(new Intent("com.quavoza.tk2.STATUS_LOG"));
		ListView lv = list(a);
		View gold = lv.getAdapter().getView(0, null, lv), msg = lv.getAdapter().getView(1, null, lv);
		assertEquals("유비 님이 금을 보냈습니다.", text(gold, R.id.log_list_log_title_textview));
		assertEquals("+700", text(gold, R.id.log_row5_msg_text));
		assertEquals("유비 님의 메시지", text(msg, R.id.log_list_log_title_textview));
		assertEquals("항복하라", text(msg, R.id.log_row4_msg_text));

		// Clicking the message row starts MESSAGE addressed back to the sender, so a reply reaches
		// 유비.
		lv.performItemClick(msg, 1, 0);
		Intent it = shadowOf(a).getNextStartedActivity();
		assertEquals("com.quavoza.tk2.MESSAGE", it.getAction());
		assertEquals(p.mId, it.getStringExtra("toMid"));
		assertEquals("유비", it.getStringExtra("toNick"));
		// The reopened chat loads both the message and the remit, hence 2 rows.
		assertEquals("the chat opens on their talk", 2, list(open(it)).getAdapter().getCount());
	}

	@Test
	public void theTopBarShowsRulerRegionActTimeAndTick() throws Exception {
		// The clock is read on both sides of the open so the shown HH:mm can be matched even if a
		// minute boundary passes in between.
		long before = System.currentTimeMillis();
		Activity a = open(new Intent("com.quavoza.tk2.STATUS_LOG"));
		long after = System.currentTimeMillis();
		assertEquals(" 유비", text(a.getWindow().getDecorView(), R.id.title_name));
		assertEquals(" 허창", text(a.getWindow().getDecorView(), R.id.title_region));
		assertEquals(" 650/650", text(a.getWindow().getDecorView(), R.id.top_act));
		SimpleDateFormat hm = new SimpleDateFormat("HH:mm", Locale.KOREA);
		String time = text(a.getWindow().getDecorView(), R.id.top_time);
		assertTrue(time, time.equals(hm.format(new Date(before))) || time.equals(hm.format(new Date(after))));
		Calendar c = Calendar.getInstance();
		// Parsing HH:mm back gives the hour, and dividing by 6 picks one of four tick images: for
		// example, 13:05 gives 13 / 6 = 2, the third image.
		c.setTime(hm.parse(time));
		int[] ticks = { R.drawable.statusbar_img_tick_1t, R.drawable.statusbar_img_tick_2t,
				R.drawable.statusbar_img_tick_3t, R.drawable.statusbar_img_tick_4t };
		ImageView tick = (ImageView) a.findViewById(R.id.top_tick);
		assertEquals(ticks[c.get(Calendar.HOUR_OF_DAY) / 6], shadowOf(tick.getDrawable()).getCreatedFromResId());
		assertEquals(View.VISIBLE, a.findViewById(R.id.top_act_img).getVisibility());
	}

	@Test
	public void theMenuTogglesItsPanelsAndItsButtonsOpenTheirScreens() throws Exception {
		Activity a = open(new Intent("com.quavoza.tk2.STATUS_LOG"));
		// The ad area's first child must be an AdView.
		assertTrue(((ViewGroup) a.findViewById(R.id.menu_area_ad)).getChildAt(0) instanceof AdView);
		View panel2 = a.findViewById(R.id.menu_area_lv2_2), panel3 = a.findViewById(R.id.menu_area_lv2_3);
		// The panels are exclusive: opening 3 hides 2, and tapping 3 again closes it.
		a.findViewById(R.id.menu_item2).performClick();
		assertEquals(View.VISIBLE, panel2.getVisibility());
		a.findViewById(R.id.menu_item3).performClick();
		assertEquals(View.GONE, panel2.getVisibility());
		assertEquals(View.VISIBLE, panel3.getVisibility());
		a.findViewById(R.id.menu_item3).performClick();
		assertEquals(View.GONE, panel3.getVisibility());

		// menu_item1_2 only shows a toast and starts nothing.
		a.findViewById(R.id.menu_item1_2).performClick();
		assertEquals("아직 사용할 수 없습니다.", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(a).getNextStartedActivity());
		// Each pair is a menu view and the action suffix it must start; resolveActivity confirms
		// that the manifest declares a handler for every one.
		Object[][] opens = { { R.id.menu_item1_1, "STATUS_LOG" }, { R.id.menu_item2_1, "HOME_AFFAIRS" },
				{ R.id.menu_item2_2, "GENERAL_LIST" }, { R.id.menu_item2_3, "SEARCHED_GENERAL_LIST" },
				{ R.id.menu_item3_1, "BATTLE_STATUS_LIST" }, { R.id.menu_item3_2, "RANKING_LIST" },
				{ R.id.menu_item4_1, "INVENTORY" }, { R.id.menu_item4_2, "MARKET" }, { R.id.menu_item5_1, "LOGIN_INFO" },
				{ R.id.menu_item5_2, "GAME_SETTING" }, { R.id.menu_item5, "SYSTEM_MAIN" } };
		for (Object[] o : opens) {
			a.findViewById((Integer) o[0]).performClick();
			Intent it = shadowOf(a).getNextStartedActivity();
			assertEquals("com.quavoza.tk2." + o[1], it.getAction());
			assertNotNull(o[1].toString(), app.getPackageManager().resolveActivity(it, 0));
		}
		// After the menu has started other screens, the log screen is finishing.
		assertTrue(a.isFinishing());
	}

	@Test
	public void aRegisteredDeviceOpeningTheLogWithoutTheServerIsToldSo() throws Exception {
		GCMRegistrar.register(app, "sender"); // the device holds a registration id already
		// With the server gone, the push-key work asked for by isRegPushKey cannot complete, and
		// the screen shows the time_out string.
		server.stop();
		StubHost.startActivity(new Intent("com.quavoza.tk2.STATUS_LOG").putExtra("isRegPushKey", true));
		StubHost.await(() -> ShadowToast.shownToastCount() > 0);
		assertEquals(app.getString(R.string.time_out), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aRefusedAnswerLogsOutAndReturnsToLogin() throws Exception {
		server.state.login(p); // a session elsewhere: the token the app holds is stale
		// The refused answer finishes the screen, shows the re-login toast, starts LOGIN and
		// leaves the stored mId reading as empty.
		Activity a = open(new Intent("com.quavoza.tk2.STATUS_LOG"));
		assertTrue(a.isFinishing());
		assertEquals("다시 로그인 해주시기 바랍니다.", ShadowToast.getTextOfLatestToast());
		assertEquals("com.quavoza.tk2.LOGIN", shadowOf(a).getNextStartedActivity().getAction());
		assertEquals("", QuavoZaUtil.getStringPreferences(app, "G_TK2", "mId"));
	}
}
