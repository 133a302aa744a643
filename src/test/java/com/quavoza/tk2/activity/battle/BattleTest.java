/*
 * Exercises the battle screens (status list, briefing, general selection, soldier input, result,
 * ranking and ruler info) against a StubServer started before each test and stopped after it, with
 * the test@ player signed in. Orders from either side can go straight to the server through
 * post(), while app screens open through StubHost.startActivity, and their request threads are
 * waited for with StubHost.await. next() runs a real child screen and hands its result back, while
 * answer() feeds the parent a made-up result without running the child. Assertions read both the
 * screens' views and the server's state, such as its battles list, rulers and logs.
 */
package com.quavoza.tk2.activity.battle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.quavoza.tk2.R;
import com.quavoza.tk2.StubHost;
import com.quavoza.tk2.util.RestManager;
import com.quavoza.tk2.util.TK2Urls;
import com.quavoza.tk2.vo.TK2GeneralVO;
import com.quavoza.tk2.vo.XMLResultVO;
import com.quavoza.util.QuavozaGlobalVO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

import tk2stub.BattleEndpoints;
import tk2stub.BattleEndpoints.Battle;
import tk2stub.GameState.Player;
import tk2stub.StubServer;

/** The battle screens against the stand-in: 유비 (test@) and 조조 (enemy@), each with 1,000 soldiers and 650 act points. */
@RunWith(RobolectricTestRunner.class)
public class BattleTest {
	/**
	 * The Robolectric application; tests cast it to QuavozaGlobalVO to read the base info that
	 * signIn and the screens store.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	private StubServer server;
	private Player me, enemy;

	@Before
	public void setUp() throws Exception {
		// Each test gets its own server instance on the shared port, so battles and ruler changes
		// made in one test are not seen by the next.
		server = StubHost.start();
		me = server.state.byEmail("test@example.com");
		enemy = server.state.byEmail("enemy@example.com");
		// Signing in before any screen opens gives the screens the game URL, the stored mId and
		// mToken, and the base info.
		StubHost.signIn(server, me.mEmail);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * kv alternates key and value; an odd length throws ArrayIndexOutOfBoundsException on the last
	 * key.
	 */
	private static MultiValueMap<String, String> form(Player p, String... kv) {
		MultiValueMap<String, String> f = new LinkedMultiValueMap<String, String>();
		f.add("mId", p.mId);
		f.add("mToken", p.mToken);
		for (int i = 0; i < kv.length; i += 2) {
			f.add(kv[i], kv[i + 1]);
		}
		return f;
	}

	/** An order sent straight to the stand-in, as the other player's app would. */
	private XMLResultVO post(Player p, String name, String... kv) {
		// The URL is built from the server, not from TK2Urls, so these orders still arrive while
		// StubHost.offline() has broken the app's own requests.
		return new RestManager().postForObject(server.gameURL() + name, form(p, kv), XMLResultVO.class);
	}

	private String gcd(Player p, String name) {
		for (TK2GeneralVO g : server.state.generalsOf(p)) {
			if (g.getName().equals(name)) {
				return g.getgCD();
			}
		}
		throw new AssertionError(name);
	}

	private Battle battle(int i) {
		// Index 0 is the first battle added, the one a test's first battleAttack creates; battles
		// the test appends come after it.
		return ((BattleEndpoints.Battles) server.areas.get(BattleEndpoints.class)).list.get(i);
	}

	private static Intent briefing(int mode, String key, String value) {
		return new Intent("com.quavoza.tk2.BATTLE_BRIEFING").putExtra("briefingMode", mode).putExtra(key, value);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static ListView loaded(Activity a) {
		ListView lv = (ListView) a.findViewById(android.R.id.list);
		// The adapter is set only once the list's first request has answered, so a non-null
		// adapter means the first page is loaded.
		StubHost.await(() -> lv.getAdapter() != null);
		return lv;
	}

	private static void awaitToast(String text) {
		// Only the newest toast is compared, so an earlier toast with the same text would end the
		// wait at once.
		StubHost.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static void clickRow(ListView lv, int pos) {
		// The row view is built and passed in as the clicked view, as a real tap would supply, for
		// listeners that read it.
		lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, 0);
	}

	/** Starts the screen the activity asked for, and hands its result back as Android would. */
	private Activity next(Activity from, java.util.function.Consumer<Activity> use) throws Exception {
		// Each call takes one pending startActivityForResult off the queue; with none pending,
		// it.intent throws a NullPointerException.
		ShadowActivity.IntentForResult it = shadowOf(from).getNextStartedActivityForResult();
		Activity to = StubHost.startActivity(it.intent);
		use.accept(to);
		// The child must have finished itself, which is when its result code and intent are final,
		// before they go back to the parent.
		assertTrue(to.isFinishing());
		shadowOf(from).receiveResult(it.intent, shadowOf(to).getResultCode(), shadowOf(to).getResultIntent());
		return to;
	}

	/** Clicks the button and answers the screen it opens with this result. */
	private static void answer(Activity from, int button, Intent data) {
		from.findViewById(button).performClick();
		// The child screen never runs: the pending request is removed from the queue and answered
		// with RESULT_OK and the given data.
		shadowOf(from).receiveResult(shadowOf(from).getNextStartedActivityForResult().intent, Activity.RESULT_OK, data);
	}

	private static void confirm() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Fails when the latest dialog is something other than the confirmation, such as the
		// briefing's own input error.
		assertEquals("전투를 시작하시겠습니까?", shadowOf(d).getTitle().toString());
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void statusListPagesByTickAndOpensTheBriefingOrTheResult() throws Exception {
		// This open attack becomes battle(0), and its end time anchors the finished battles added
		// below.
		assertTrue(post(me, "battleAttack", "dMid", enemy.mId, "aChiefCGCD", gcd(me, "관우"), "aViceChiefCGCD", "",
				"aSoldierCnt", "100").isSuccess());
		// 18 battles that ended in the six ticks before: three a tick
		for (int i = 0; i < 18; i++) {
			Battle b = new Battle();
			b.bId = "old" + i;
			b.a = i % 2 == 0 ? me : enemy;
			b.d = i % 2 == 0 ? enemy : me;
			// i / 3 + 1 spreads them three to a tick: old0 to old2 end one TICK before battle(0),
			// old3 to old5 two TICKs before, up to old15 to old17 six TICKs before; even i has me
			// attacking, odd i has the enemy attacking me.
			b.end = battle(0).end - (i / 3 + 1) * BattleEndpoints.TICK;
			b.done = b.answered = b.attackerWon = true;
			b.aRep = 10;
			((BattleEndpoints.Battles) server.areas.get(BattleEndpoints.class)).list.add(b);
		}
		// The list orders rows by end time, newest first: battle(0) in row 0, then old0, old1 and
		// so on.
		Activity list = StubHost.startActivity(new Intent("com.quavoza.tk2.BATTLE_STATUS_LIST"));
		ListView lv = loaded(list);
		assertEquals("1건", text(list, R.id.listHDTitle2));
		TextView row = (TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.battle_status_log_msg);
		assertEquals("공격 대기중", row.getText().toString());
		// Row 2 is old1, where the enemy attacked and won, so from my side it reads as a lost
		// defense.
		row = (TextView) lv.getAdapter().getView(2, null, lv).findViewById(R.id.battle_status_log_msg);
		assertEquals("방어 실패", row.getText().toString());

		// a page is whole ticks up to 10 rows: the last rows drawn ask for the next one, again after a failed try
		StubHost.offline();
		lv.getAdapter().getView(9, null, lv);
		awaitToast(app.getString(R.string.time_out));
		TK2Urls.setBaseUrl(server.gameURL());
		// Drawing the last row again after the failure must retry, not give up on paging.
		lv.getAdapter().getView(9, null, lv);
		// 19 rows is the open battle plus all 18 old ones: the second page brought the remaining
		// three ticks of three rows.
		StubHost.await(() -> lv.getAdapter().getCount() == 19);

		// Row 0 is still open, so it opens the briefing in normal mode; row 1 is old0, which is
		// done, so it opens the result.
		clickRow(lv, 0);
		Intent it = shadowOf(list).getNextStartedActivity();
		assertEquals("com.quavoza.tk2.BATTLE_BRIEFING", it.getAction());
		assertEquals(BattleBriefing.BRIEFING_MODE_NOR, it.getIntExtra("briefingMode", -1));
		assertEquals(battle(0).bId, it.getStringExtra("bId"));
		clickRow(lv, 1);
		it = shadowOf(list).getNextStartedActivity();
		assertEquals("com.quavoza.tk2.BATTLE_RESULT", it.getAction());
		assertEquals("old0", it.getStringExtra("bId"));
	}

	@Test
	public void briefingPicksCommandersAndSoldiersAndSendsTheAttack() throws Exception {
		Activity brief = StubHost.startActivity(briefing(BattleBriefing.BRIEFING_MODE_ATT, "battleUser", enemy.mId));
		// The defender's monarch name appearing marks the briefing's load as answered.
		StubHost.await(() -> text(brief, R.id.battle_briefing_defense_monarch_textview).equals("조조"));
		assertEquals("10,000", text(brief, R.id.battle_briefing_gold_attack));
		assertEquals("보통", text(brief, R.id.battle_briefing_gold_defense));

		// no commander, no soldiers: the briefing's own check
		brief.findViewById(R.id.battle_briefing_attdef_btn).performClick();
		// The input check shows an error dialog and sends nothing, so the confirmation dialog is
		// never asked for.
		assertEquals("입력값을 정확히 입력해주세요.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

		brief.findViewById(R.id.battle_briefing_chief_commander_btn).performClick();
		// next() runs the real selection list; the row is found by name because the server decides
		// the order.
		next(brief, sel -> clickRow(loaded(sel), indexOf(loaded(sel), "관우")));
		brief.findViewById(R.id.battle_briefing_vice_commander_btn).performClick();
		next(brief, sel -> clickRow(loaded(sel), indexOf(loaded(sel), "장비")));
		assertEquals("관우", text(brief, R.id.battle_briefing_chief_commander_textview));
		assertEquals("장비", text(brief, R.id.battle_briefing_vice_commander_textview));
		brief.findViewById(R.id.battle_briefing_soldier_btn).performClick();
		// Keys 5, 0, 0 and OK give 500, which comes back to the briefing as the soldier count.
		next(brief, in -> {
			for (int id : new int[] { R.id.keypad_5, R.id.keypad_0, R.id.keypad_0, R.id.keypad_ok }) {
				in.findViewById(id).performClick();
			}
		});
		assertEquals("500", text(brief, R.id.battle_briefing_soldier_textview));

		brief.findViewById(R.id.battle_briefing_attdef_btn).performClick();
		// Confirming sends the attack, and the success toast shows the request has been answered.
		confirm();
		awaitToast("출병하였습니다.");
		assertTrue(brief.isFinishing());
		Battle b = battle(0);
		assertEquals(enemy, b.d);
		assertEquals("장비", b.aVice.getName());
		assertEquals(500, b.aSoldiers);
		// 1,000 soldiers minus the 500 sent leaves 500 on the server's ruler.
		assertEquals(500, me.ruler.getSoldierCnt());
		// The app's stored base info shows 640, ten below the 650 each ruler starts with.
		assertEquals(640, ((QuavozaGlobalVO) app).getBaseInfo().getRulerInfo().getActScore());
	}

	private static int indexOf(ListView lv, String name) {
		// Stops at the first general with that name; no match fails the test with the name as its
		// message.
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			if (((TK2GeneralVO) lv.getAdapter().getItem(i)).getName().equals(name)) {
				return i;
			}
		}
		throw new AssertionError(name);
	}

	/** A short act score and the server's other codes come back as the briefing's messages. */
	@Test
	public void attackRefusalsShowTheirMessages() throws Exception {
		// The act score is changed only on the server, so the app's own checks pass and the
		// refusal has to come from the server's answer.
		me.ruler.setActScore(5);
		Activity brief = StubHost.startActivity(briefing(BattleBriefing.BRIEFING_MODE_ATT, "battleUser", enemy.mId));
		StubHost.await(() -> text(brief, R.id.battle_briefing_defense_monarch_textview).equals("조조"));
		// The picks are fed directly as results, skipping the selection and input screens.
		answer(brief, R.id.battle_briefing_chief_commander_btn, new Intent().putExtra("gName", "관우").putExtra("gCD", gcd(me, "관우")));
		answer(brief, R.id.battle_briefing_soldier_btn, new Intent().putExtra("soldierCnt", 100));
		brief.findViewById(R.id.battle_briefing_attdef_btn).performClick();
		confirm();
		awaitToast("행동력이 부족합니다.");
		// A refused attack leaves the briefing open so the same order can be sent again.
		assertFalse(brief.isFinishing());

		me.ruler.setActScore(650);
		// Act points are restored, but 50 soldiers is fewer than the 100 asked for: the refusal
		// toast carries the server's code, and no battle is recorded.
		me.ruler.setSoldierCnt(50);
		brief.findViewById(R.id.battle_briefing_attdef_btn).performClick();
		confirm();
		awaitToast("오류가 발생했습니다. (코드: 503)");
		assertTrue(((BattleEndpoints.Battles) server.areas.get(BattleEndpoints.class)).list.isEmpty());
	}

	@Test
	public void defenderEvadesAndSpiesFromHisBriefing() throws Exception {
		// My 300-soldier attack is left unanswered; my gold is then cut to 100, which is what the
		// defender's briefing reports.
		post(me, "battleAttack", "dMid", enemy.mId, "aChiefCGCD", gcd(me, "관우"), "aSoldierCnt", "300");
		me.ruler.setGold(100);
		// Signing in as the enemy switches the app's preferences and base info to the defender.
		StubHost.signIn(server, enemy.mEmail);
		Activity list = StubHost.startActivity(new Intent("com.quavoza.tk2.BATTLE_STATUS_LIST"));
		ListView lv = loaded(list);
		assertEquals("방어 대기중", status(lv));
		clickRow(lv, 0);
		next(list, brief -> {
			// An unanswered attack against the signed-in ruler opens the briefing in defense mode
			// from the list.
			assertEquals(BattleBriefing.BRIEFING_MODE_DEF, brief.getIntent().getIntExtra("briefingMode", -1));
			StubHost.await(() -> text(brief, R.id.battle_briefing_defense_monarch_textview).equals("유비"));
			assertEquals("방어", text(brief, R.id.battle_briefing_attdef_btn));
			// the attacker's side tells the attacker's gold
			assertEquals("부족", text(brief, R.id.battle_briefing_gold_defense));

			brief.findViewById(R.id.battle_briefing_soldier_spy_btn).performClick();
			// The spy button's answer replaces the gold text with an exact figure.
			StubHost.await(() -> text(brief, R.id.battle_briefing_gold_attack).equals("8,500"));

			// Evasion answers the battle at once: it is marked done with wBtype 9, and the
			// defender loses reputation.
			brief.findViewById(R.id.battle_briefing_soldier_evasion_btn).performClick();
			awaitToast("방어 명령을 내렸습니다.");
		});
		assertTrue(battle(0).done);
		assertEquals(9, battle(0).wBtype);
		// status() builds row 0 afresh on each check, so the wait ends once the list has been
		// refreshed after the briefing closed.
		StubHost.await(() -> "방어 실패".equals(status(lv)));
		assertEquals("{\"eName\":\"유비\",\"isAtt\":\"D\",\"isWin\":\"N\",\"wBtype\":\"9\",\"lBtype\":\"9\","
				+ "\"reputation\":\"-5\",\"territory\":\"0\",\"cgName\":\"\"}", StubHost.lastLog(server, enemy));
	}

	/** What the first row of the battle status list says. */
	private static String status(ListView lv) {
		return ((TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.battle_status_log_msg)).getText().toString();
	}

	@Test
	public void selectGeneralListRefusesTheOtherCommanderAndReturnsThePick() throws Exception {
		// Mode 1 with existGcd set to 관우 says he already commands, so choosing him again must be
		// refused while the other generals stay selectable.
		Activity sel = StubHost.startActivity(new Intent("com.quavoza.tk2.BATTLE_SELECT_GENERAL_LIST").putExtra("generalSelectMode", 1)
				.putExtra("existGcd", gcd(me, "관우")).putExtra("existVGcd", ""));
		ListView lv = loaded(sel);
		assertEquals(4, lv.getAdapter().getCount());
		clickRow(lv, indexOf(lv, "관우"));
		assertEquals(app.getString(R.string.gl_err), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		assertFalse(sel.isFinishing());

		clickRow(lv, indexOf(lv, "제갈량"));
		Intent data = shadowOf(sel).getResultIntent();
		assertEquals(Activity.RESULT_OK, shadowOf(sel).getResultCode());
		assertEquals(gcd(me, "제갈량"), data.getStringExtra("gCD"));
		// The result carries the pick's code and its leadership, 92, for the briefing to use.
		assertEquals(92, data.getIntExtra("gLeadership", 0));
	}

	@Test
	public void soldierInputIsCappedByWhatTheRulerCanPay() throws Exception {
		// Signing in again reloads the app's base info with the new 300 gold, which the input
		// screen reads.
		me.ruler.setGold(300);
		StubHost.signIn(server, me.mEmail);
		Activity in = StubHost.startActivity(new Intent("com.quavoza.tk2.BATTLE_SOLDIER_INPUT").putExtra("gCLeadership", 10));
		assertEquals("1,000", text(in, R.id.input_soldier_now_soldier));
		// Keys 9 and 000 type 9000, more than the gold allows.
		for (int id : new int[] { R.id.keypad_9, R.id.keypad_000 }) {
			in.findViewById(id).performClick();
		}
		// 300 gold pays for 600 soldiers at half a gold each
		assertEquals("600", text(in, R.id.keypad_edittext));
		assertEquals("0", text(in, R.id.input_soldier_needed_gold));
		in.findViewById(R.id.keypad_ok).performClick();
		// OK returns the capped 600, not the 9000 typed.
		assertEquals(600, shadowOf(in).getResultIntent().getIntExtra("soldierCnt", 0));
	}

	@Test
	public void resultShowsBothSidesAndOpensTheOtherRuler() throws Exception {
		// Attack with 600 soldiers; the enemy then defends with 500 under two commanders.
		post(me, "battleAttack", "dMid", enemy.mId, "aChiefCGCD", gcd(me, "관우"), "aSoldierCnt", "600");
		StubHost.signIn(server, enemy.mEmail);
		post(enemy, "battleDefense", "bId", battle(0).bId, "dEvasion", "N", "dChiefCGCD", gcd(enemy, "하후돈"),
				"dViceChiefCGCD", gcd(enemy, "순욱"), "dSoldierCnt", "500");
		// 600 x 1.95 against 500 x 2.23: the attack wins and takes a tenth
		StubHost.signIn(server, me.mEmail);
		Activity res = StubHost.startActivity(new Intent("com.quavoza.tk2.BATTLE_RESULT").putExtra("bId", battle(0).bId));
		StubHost.await(() -> text(res, R.id.battle_result_textview).length() > 0);
		assertEquals("공격 성공", text(res, R.id.battle_result_textview));
		assertEquals("전투형태 - 일반", text(res, R.id.battle_result_body_textview));
		assertEquals("조조", text(res, R.id.battle_result_def_ruler));
		assertEquals("순욱", text(res, R.id.battle_result_general2_defense));
		assertEquals("S", text(res, R.id.battle_result_general2_class_defense));
		assertEquals("-120", text(res, R.id.battle_result_soldier_attack));
		assertEquals("-250", text(res, R.id.battle_result_soldier_defense));
		assertEquals("-975", text(res, R.id.battle_result_gold_defense));
		// 1,000 at the start, minus 600 sent, plus the 480 that came back (600 - 120), gives 880.
		assertEquals(880, me.ruler.getSoldierCnt());
		assertEquals("{\"eName\":\"조조\",\"isAtt\":\"A\",\"isWin\":\"Y\",\"wBtype\":\"8\",\"lBtype\":\"8\","
				+ "\"reputation\":\"+10\",\"territory\":\"+10\",\"cgName\":\"\"}", StubHost.lastLog(server, me));

		// The attacker's button opens the other ruler, here the defender, by passing his mId as
		// battleUser.
		res.findViewById(R.id.battle_result_att_btn).performClick();
		Intent it = shadowOf(res).getNextStartedActivity();
		assertEquals("com.quavoza.tk2.RULER_INFO", it.getAction());
		assertEquals(enemy.mId, it.getStringExtra("battleUser"));
	}

	@Test
	public void rankingFollowsTheSortDialogAndOpensARuler() throws Exception {
		// Reputation 5000 puts 조조 first in the default order.
		enemy.ruler.setReputation(5000);
		enemy.ruler.setTerritory(300);
		Activity rank = StubHost.startActivity(new Intent("com.quavoza.tk2.RANKING_LIST"));
		ListView lv = loaded(rank);
		assertEquals("조조", ((TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.ranking_list_name_textview)).getText().toString());

		rank.findViewById(R.id.ranking_sort_btn).performClick();
		// The sort dialog runs for real; its territory button sends the choice back as the result.
		next(rank, dlg -> dlg.findViewById(R.id.sortTerritoryDownBtn).performClick());
		assertEquals("영토 좁은 순", text(rank, R.id.sortTypeText));
		// Waits for the reload in the new order, which puts the ruler with less territory first.
		StubHost.await(() -> "유비".equals(((com.quavoza.tk2.vo.TK2RulerVO) lv.getAdapter().getItem(0)).getNick()));

		// Row 0 is the signed-in ruler, which is refused with a dialog; row 1 opens ruler info.
		clickRow(lv, 0);
		assertEquals("자기 자신은 선택 할 수 없습니다.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		clickRow(lv, 1);
		Intent it = shadowOf(rank).getNextStartedActivity();
		assertEquals("com.quavoza.tk2.RULER_INFO", it.getAction());
		assertEquals(enemy.mId, it.getStringExtra("battleUser"));
	}

	@Test
	public void rulerInfoShowsTheOtherRulerAndOpensTheAttackOrAMessage() throws Exception {
		// With 100 gold the screen's gold label reads low, while the food label keeps its normal
		// value.
		enemy.ruler.setGold(100);
		Activity info = StubHost.startActivity(new Intent("com.quavoza.tk2.RULER_INFO").putExtra("battleUser", enemy.mId));
		StubHost.await(() -> text(info, R.id.ruler_name).contains("조조"));
		assertEquals("지역 : 장안", text(info, R.id.ruler_region));
		assertEquals("부족", text(info, R.id.ruler_info_gold_info_textview));
		assertEquals("보통", text(info, R.id.ruler_info_food_info_textview));

		info.findViewById(R.id.ruler_info_attack_btn).performClick();
		Intent it = shadowOf(info).getNextStartedActivity();
		assertEquals(BattleBriefing.BRIEFING_MODE_ATT, it.getIntExtra("briefingMode", -1));
		assertEquals(enemy.mId, it.getStringExtra("battleUser"));
		info.findViewById(R.id.ruler_info_msg_btn).performClick();
		it = shadowOf(info).getNextStartedActivity();
		assertEquals("com.quavoza.tk2.MESSAGE", it.getAction());
		assertEquals("조조", it.getStringExtra("toNick"));

		((QuavozaGlobalVO) app).getBaseInfo().getRulerInfo().setActScore(9);
		// 9 act points, set only in the app's stored base info, is one short of the 10 an attack
		// took above, so the screen refuses without starting the briefing.
		info.findViewById(R.id.ruler_info_attack_btn).performClick();
		awaitToast("행동력이 부족합니다.");
		assertNull(shadowOf(info).getNextStartedActivity());
	}

	/** Without their answer the result's and the ruler info's buttons open nothing. */
	@Test
	public void resultAndRulerInfoOpenNothingWithoutTheirAnswer() throws Exception {
		StubHost.offline();
		Activity res = StubHost.startActivity(new Intent("com.quavoza.tk2.BATTLE_RESULT").putExtra("bId", "1"));
		Activity info = StubHost.startActivity(new Intent("com.quavoza.tk2.RULER_INFO").putExtra("battleUser", enemy.mId));
		// Both loads fail while offline, one toast each; a count of 2 shows both failures were
		// handled before the clicks.
		StubHost.await(() -> ShadowToast.shownToastCount() == 2);
		res.findViewById(R.id.battle_result_att_btn).performClick();
		info.findViewById(R.id.ruler_info_msg_btn).performClick();
		assertNull(shadowOf(res).getNextStartedActivity());
		assertNull(shadowOf(info).getNextStartedActivity());
	}

	@Test
	public void rankingPagesDownAgainInANewListAndNotInAnEmptyOne() throws Exception {
		// Reputations 0 to 54 plus the two players make 57 rulers: the first page holds 50, and
		// paging down adds the other 7.
		for (int i = 0; i < 55; i++) {
			server.state.addRuler(server.state.addPlayer("r" + i + "@example.com", "r"), "r" + i, "3").setReputation(i);
		}
		Activity rank = StubHost.startActivity(new Intent("com.quavoza.tk2.RANKING_LIST"));
		ListView lv = loaded(rank);
		assertEquals(50, lv.getAdapter().getCount());
		rank.findViewById(R.id.ranking_down50_btn).performClick();
		StubHost.await(() -> lv.getAdapter().getCount() == 57);
		// the end of the list: an empty page
		rank.findViewById(R.id.ranking_down50_btn).performClick();
		// Paging past the end gets an empty page; the progress dialog closing shows that request
		// ended.
		StubHost.await(() -> !ShadowDialog.getLatestDialog().isShowing());

		// A new sort reloads the first 50 and resets paging, so paging down again brings the same
		// 57.
		answer(rank, R.id.ranking_sort_btn, new Intent().putExtra("rankSort", 3));
		StubHost.await(() -> lv.getAdapter().getCount() == 50);
		rank.findViewById(R.id.ranking_down50_btn).performClick();
		StubHost.await(() -> lv.getAdapter().getCount() == 57);

		// a nick that no ruler has: no rows to page from
		rank.findViewById(R.id.ranking_Search_btn).performClick();
		((TextView) rank.findViewById(R.id.rankingSearchRulerNick)).setText("없는");
		// A nick with no match empties the list.
		rank.findViewById(R.id.rankingSearchBtn).performClick();
		StubHost.await(() -> lv.getAdapter().getCount() == 0);
		// With no rows, neither paging button starts a request, so no progress dialog is left
		// showing.
		rank.findViewById(R.id.ranking_up50_btn).performClick();
		rank.findViewById(R.id.ranking_down50_btn).performClick();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
