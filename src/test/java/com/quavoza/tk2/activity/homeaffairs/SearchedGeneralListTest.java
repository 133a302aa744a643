/*
 * Tests the searched-general list: open starts the screen and waits for its adapter, row clicks
 * and the search button lead to confirmation dialogs, and confirm presses the positive button and
 * waits for the answer. Afterwards the tests check the list order, the ruler on the server, and
 * the server's last log entry for the player.
 */
package com.quavoza.tk2.activity.homeaffairs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;

import com.quavoza.tk2.R;
import com.quavoza.tk2.StubHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** 유비 found 마초 (A) ten minutes ago, 위연 (B) has left; a search finds 조운 next. */
@RunWith(RobolectricTestRunner.class)
public class SearchedGeneralListTest extends GeneralsTest {
	private Activity screen;
	private ListView lv;

	private void open() throws Exception {
		screen = start(new Intent("com.quavoza.tk2.SEARCHED_GENERAL_LIST"));
		lv = ((SearchedGeneralList) screen).getListView();
		StubHost.await(() -> lv.getAdapter() != null);
	}

	private static String names(ListView lv) {
		return texts(lv, R.id.searched_general_name_textview);
	}

	/** Confirms the dialog shown and waits until the request's answer reaches the list. */
	private void confirm() {
		// The row count and a cleared toast are captured first, so either a refusal toast or a
		// changed list, and not an earlier toast, ends the wait.
		int rows = lv.getCount();
		ShadowToast.reset();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		StubHost.await(() -> ShadowToast.getTextOfLatestToast() != null || lv.getCount() != rows);
	}

	@Test
	public void appointsAWaitingGeneralWhoJoinsTheFormation() throws Exception {
		open();
		assertEquals("[위연, 마초]", names(lv));
		lv.performItemClick(row(lv, 0), 0, 0);
		// Row 0 is 위연, who has left, so the click must start nothing.
		assertNull("a general who has left can't be appointed", shadowOf(screen).getNextStartedActivity());

		lv.performItemClick(row(lv, 1), 1, 0);
		Intent it = shadowOf(screen).getNextStartedActivity();
		assertEquals("com.quavoza.tk2.HOME_APPOINT", it.getAction());
		assertEquals("마초", it.getStringExtra("gName"));
		Activity appoint = start(it);
		// Keys 3, 000 and OK appoint with 3,000 gold.
		for (int key : new int[] { R.id.keypad_3, R.id.keypad_000, R.id.keypad_ok }) {
			appoint.findViewById(key).performClick();
		}
		answer(screen, it, appoint);
		String question = screen.getString(R.string.isActive);
		// After the appointment result the screen asks whether to make the general active; the
		// wait matches that dialog's title.
		StubHost.await(() -> question.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
		confirm();
		assertEquals("[위연]", names(lv));
		assertEquals("Y", general("마초").getIsActive());
		// 10,000 gold less the 3,000 spent; the log records the same amount as -3000.
		assertEquals(7000, player.ruler.getGold());
		assertEquals("{\"type\":\"0\",\"name\":\"마초\",\"gold\":\"-3000\"}", StubHost.lastLog(server, player));
	}

	@Test
	public void aSearchFindsANewGeneral() throws Exception {
		open();
		screen.findViewById(R.id.search_general_btn).performClick();
		confirm();
		assertEquals("새 장수를 찾았습니다.", ShadowToast.getTextOfLatestToast());
		assertEquals("[조운, 위연, 마초]", names(lv));
		// The waiting sort puts 마초 first ahead of the newly found 조운.
		screen.findViewById(R.id.sortGeneralWaiting).performClick();
		assertEquals("[마초, 조운, 위연]", names(lv));
		// A search costs 10 act score: 650 becomes 640.
		assertEquals(640, player.ruler.getActScore());
		assertEquals("{\"type\":\"2\",\"name\":\"{조운}\"}", StubHost.lastLog(server, player));
	}

	@Test
	public void aSearchAfterAFailedLoadShowsTheList() throws Exception {
		// The first load fails with an error toast, yet the search result must still fill the
		// list.
		server.on("getSearchedGeneralList", form -> {
			throw new IllegalStateException("server down");
		});
		screen = start(new Intent("com.quavoza.tk2.SEARCHED_GENERAL_LIST"));
		lv = ((SearchedGeneralList) screen).getListView();
		StubHost.await(() -> ShadowToast.getTextOfLatestToast() != null);
		screen.findViewById(R.id.search_general_btn).performClick();
		confirm();
		assertEquals("[조운, 위연, 마초]", names(lv));
	}

	@Test
	public void aReplacedSessionShowsAnEmptyList() throws Exception {
		// Signing in again replaces the app's session, so the refused load gives an empty list.
		server.state.login(player);
		open();
		assertEquals(0, lv.getCount());
	}

	@Test
	public void aRefusedSearchShowsTheMessageOfItsCode() throws Exception {
		// With 5 act score the search is refused; the message is shown and the list is unchanged.
		player.ruler.setActScore(5);
		open();
		screen.findViewById(R.id.search_general_btn).performClick();
		confirm();
		assertEquals("행동력이 부족하여 탐색할 수 없습니다.", ShadowToast.getTextOfLatestToast());
		assertEquals("[위연, 마초]", names(lv));
	}
}
