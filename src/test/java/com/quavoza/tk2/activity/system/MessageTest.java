/*
 * Robolectric tests of the Message chat screen and its gold remittance against a fresh StubServer,
 * with test@ signed in as me and enemy@ as the other side. chat() opens the screen and waits for
 * its first load; row() and rows() read the list as the adapter draws it. remit() drives the
 * RemitGoldDialog that the chat starts for a result, then hands that result back to the chat. Each
 * test checks both what the screens show and the server's state: messages stored and gold moved.
 */
package com.quavoza.tk2.activity.system;

import static com.quavoza.tk2.activity.system.AccountScreens.P;
import static com.quavoza.tk2.activity.system.AccountScreens.click;
import static com.quavoza.tk2.activity.system.AccountScreens.open;
import static com.quavoza.tk2.activity.system.AccountScreens.text;
import static com.quavoza.tk2.activity.system.AccountScreens.toast;
import static com.quavoza.tk2.activity.system.AccountScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.os.Looper;
import android.widget.TextView;

import com.quavoza.tk2.R;
import com.quavoza.tk2.StubHost;
import com.quavoza.tk2.util.RestManager;
import com.quavoza.tk2.util.TK2Urls;
import com.quavoza.tk2.vo.TK2ChatListVO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.springframework.util.LinkedMultiValueMap;

import java.time.Duration;

import tk2stub.GameState.Player;
import tk2stub.StubServer;

/** 유비 (test@) chats with 조조 (enemy@) and sends him gold; each starts with 10,000 gold. */
@RunWith(RobolectricTestRunner.class)
public class MessageTest {
	private StubServer server;
	/**
	 * The two server players; their mId values build the chat intent and form, and their ruler
	 * gold is checked after a remittance.
	 */
	private Player me, enemy;

	@Before
	public void setUp() throws Exception {
		server = StubHost.start();
		me = StubHost.signIn(server, "test@example.com");
		// enemy@ already exists on the server but is not signed in; only test@ is.
		enemy = server.state.byEmail("enemy@example.com");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** The chat with 조조 as RulerInfo opens it, once its first load has answered. */
	private Message chat() throws Exception {
		Intent it = new Intent(P + "MESSAGE").putExtra("toMid", enemy.mId).putExtra("toNick", "조조");
		Message m = open(it);
		// The adapter is null until the first load answers, so rows() and row() cannot be used
		// before this wait.
		StubHost.await(() -> m.getListView().getAdapter() != null);
		return m;
	}

	/** Row i as the list draws it: [nick, text] of the side shown ("me" or "you"). */
	private static String[] row(Message m, int i) {
		ListAdapter a = m.getListView().getAdapter();
		View v = a.getView(i, null, m.getListView());
		// The side is chosen by which layout is visible: with meMsgLinear shown the nick and text
		// come from the me views, otherwise from the you views, and the third entry names the
		// side.
		boolean mine = v.findViewById(R.id.meMsgLinear).getVisibility() == View.VISIBLE;
		return new String[] { ((TextView) v.findViewById(mine ? R.id.meMsgNick : R.id.youMsgNick)).getText().toString(),
				((TextView) v.findViewById(mine ? R.id.meMsg : R.id.youMsg)).getText().toString(), mine ? "me" : "you" };
	}

	private static int rows(Message m) {
		return m.getListView().getAdapter().getCount();
	}

	@Test
	public void chatLoadsSendsAndTheNextLoadHasTheMessage() throws Exception {
		// 조조 writes first, through the same endpoints his app uses.
		LinkedMultiValueMap<String, String> form = new LinkedMultiValueMap<String, String>();
		form.add("mId", enemy.mId);
		form.add("toMid", me.mId);
		// GET_CHATTING with both mIds returns the room id that SEND_CHAT_MSG needs; the same form
		// is reused, so it still carries mId and toMid when chatroomID and msg are added.
		String room = new RestManager().postForObject(TK2Urls.GET_CHATTING, form, TK2ChatListVO.class).getChatroomID();
		form.set("chatroomID", room);
		form.add("msg", "유비 공, 반갑소");
		new RestManager().postForObject(TK2Urls.SEND_CHAT_MSG, form, TK2ChatListVO.class);

		Message m = chat();
		assertEquals(" 조조 님과의 대화", text(m, R.id.title_tv));
		assertEquals(1, rows(m));
		// The row joins as nick|text|side, and a message from 조조 is drawn on the you side.
		assertEquals("조조|유비 공, 반갑소|you", String.join("|", row(m, 0)));

		// Blank input counts as empty: the send is refused with a toast, and the next send is the
		// one that adds the second row.
		type(m, R.id.sendMsgEdittext, "  ");
		click(m, R.id.sendMsgBtn);
		toast("글을 입력해 주세요.");
		type(m, R.id.sendMsgEdittext, "조조 공, 나도 반갑소");
		click(m, R.id.sendMsgBtn);
		StubHost.await(() -> rows(m) == 2);
		assertEquals("유비|조조 공, 나도 반갑소|me", String.join("|", row(m, 1)));
		assertEquals("", text(m, R.id.sendMsgEdittext));

		// A second screen loads afresh from the server, so the sent message was stored there, not
		// only added to the first screen's list.
		Message again = chat();
		assertEquals(2, rows(again));
		assertEquals("조조 공, 나도 반갑소", row(again, 1)[1]);

		// The screen is off when the 10 second refresh comes; 조조 writes; the screen comes back on.
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(m);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		form.set("msg", "그럼 다시 봅시다");
		new RestManager().postForObject(TK2Urls.SEND_CHAT_MSG, form, TK2ChatListVO.class);
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(m);
		StubHost.await(() -> rows(m) == 3);
	}

	/** Opens the gold dialog from the chat, presses the keys, and hands its result back to the chat. */
	private RemitGoldDialog remit(Message m, int... keys) throws Exception {
		click(m, R.id.remitGoldBtn);
		// The gold button starts the dialog for a result, and Robolectric only records that start,
		// so the test opens the recorded intent itself.
		ShadowActivity.IntentForResult request = shadowOf(m).getNextStartedActivityForResult();
		assertEquals(P + "REMIT_GOLD_DIALOG", request.intent.getAction());
		RemitGoldDialog d = open(request.intent);
		for (int key : keys) {
			click(d, key);
		}
		// The dialog shows 10,000 in every test, even where the server holds only 500.
		assertEquals("10,000", text(d, R.id.input_remitgold_nowGold_textview));
		click(d, R.id.keypad_ok);
		assertTrue(d.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(d).getResultCode());
		// Passing the dialog's result intent back makes the chat send the gold behind a progress
		// dialog, and the helper returns only once that dialog has closed.
		shadowOf(m).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(d).getResultIntent());
		Dialog progress = ShadowDialog.getLatestDialog();
		StubHost.await(() -> !progress.isShowing());
		return d;
	}

	@Test
	public void keypadAmountIsRemittedAndShownInTheChat() throws Exception {
		Message m = chat();
		// Keys 5, delete, 1, 000 leave 1,000 because the delete removes the 5; 10,000 less 1,000
		// shows 9,000, and 조조 receives 700, as the totals of 9,000 and 10,700 confirm.
		RemitGoldDialog d = remit(m, R.id.keypad_5, R.id.keypad_del, R.id.keypad_1, R.id.keypad_000);
		assertEquals("조조", text(d, R.id.input_remitgold_ruler_name_textview));
		assertEquals("1,000", text(d, R.id.keypad_edittext));
		assertEquals("9,000", text(d, R.id.input_remitgold_nextGold_textview));
		assertEquals("700", text(d, R.id.input_remitgold_getGoldValue_textview));

		assertEquals(9000, me.ruler.getGold());
		assertEquals(10700, enemy.ruler.getGold());
		assertEquals(1, rows(m));
		assertEquals("유비|1,000 골드를 보냈습니다.|me", String.join("|", row(m, 0)));
	}

	@Test
	public void goldSentAfterTheFirstLoadFailedIsShown() throws Exception {
		// The first load fails, yet once TK2Urls points back at the server's game URL the chat can
		// still send gold and show the row.
		StubHost.offline(); // the game server is out of reach as the chat opens
		Message m = open(new Intent(P + "MESSAGE").putExtra("toMid", enemy.mId).putExtra("toNick", "조조"));
		toast(m.getString(R.string.time_out));
		TK2Urls.setBaseUrl(server.gameURL());
		remit(m, R.id.keypad_1, R.id.keypad_000);
		assertEquals("유비|1,000 골드를 보냈습니다.|me", String.join("|", row(m, 0)));
	}

	@Test
	public void moreGoldThanTheRulerHasIsRefused() throws Exception {
		me.ruler.setGold(500); // spent since the app loaded its 10,000
		Message m = chat();
		// keypad_max fills in the 10,000 the app knows rather than the server's 500, so the server
		// must refuse: both gold totals stay and no row is added.
		RemitGoldDialog d = remit(m, R.id.keypad_max);
		assertEquals("10,000", text(d, R.id.keypad_edittext));
		assertEquals(500, me.ruler.getGold());
		assertEquals(10000, enemy.ruler.getGold());
		assertEquals(0, rows(m));
	}
}
