/*
 * Tests the general info screen's reward, dismissal and stand-by buttons. It extends GeneralsTest
 * and uses its helpers to start screens and find the player's generals. Each test opens the screen
 * by gCD and waits for the general's name to show, then presses buttons and confirms dialogs. It
 * checks the toasts, the next screen started and the server's state: generals, loyalty, gold and
 * the log.
 */
package com.quavoza.tk2.activity.homeaffairs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.quavoza.tk2.R;
import com.quavoza.tk2.StubHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** 관우: S, loyalty 60, leadership 95, strength 97, intellect 75; 유비 has 10000 gold. */
@RunWith(RobolectricTestRunner.class)
public class GeneralInfoTest extends GeneralsTest {

	private Activity open(String name) throws Exception {
		// The screen is opened by the general's gCD as the server holds it, so a general removed
		// from the server cannot be opened this way.
		Intent it = new Intent("com.quavoza.tk2.GENERAL_INFO").putExtra("gCD", general(name).getgCD()).putExtra("infoMode", 0);
		Activity info = start(it);
		// The name showing marks the detail request as answered.
		StubHost.await(() -> text(info, R.id.general_info_main_name_textview).equals(name));
		return info;
	}

	/** Confirms the question the screen asks, and waits for the request it starts. */
	private static void confirm(String question) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(question, shadowOf(dialog).getTitle().toString());
		// Clearing toasts first makes the wait below end only on a toast from this request.
		ShadowToast.reset();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Any toast ends the wait, whether success or refusal; callers then check its text.
		StubHost.await(() -> ShadowToast.getTextOfLatestToast() != null);
	}

	@Test
	public void showsTheGeneralAndARewardRaisesItsLoyalty() throws Exception {
		Activity info = open("관우");
		TextView rating = (TextView) info.findViewById(R.id.general_info_main_class_textview);
		assertEquals("S", rating.getText().toString());
		assertEquals(app.getColor(R.color.general_S), rating.getCurrentTextColor());
		assertEquals("60", text(info, R.id.general_info_main_loyalty_value_textview));
		assertEquals("1분", text(info, R.id.general_info_main_continuous_value_textview));
		assertEquals("97", text(info, R.id.general_info_main_force_value_textview));
		assertEquals("0전 0승 0패", text(info, R.id.general_info_main_battle_exp_value_textview));

		info.findViewById(R.id.general_info_main_prize_btn).performClick();
		Intent it = shadowOf(info).getNextStartedActivity();
		assertEquals("60", it.getStringExtra("gLoyalty"));
		Activity reward = start(it);
		// Keys 1, 000 and OK give 1000 gold as the reward.
		for (int key : new int[] { R.id.keypad_1, R.id.keypad_000, R.id.keypad_ok }) {
			reward.findViewById(key).performClick();
		}
		answer(info, it, reward);
		// 1000 gold / gold weight 1 / S weight 4 on top of allPlus(60) = 1830 gives loyalty 64
		StubHost.await(() -> text(info, R.id.general_info_main_loyalty_value_textview).equals("64"));
		assertEquals("금1,000을 소모하여 충성심을 올렸습니다.", ShadowToast.getTextOfLatestToast());
		// The server's loyalty went from 60 to 64, and its gold from 10,000 to 9,000.
		assertEquals(64, general("관우").getLoyalty());
		assertEquals("{\"type\":\"3\",\"name\":\"관우\",\"gold\":\"-1000\",\"loyalty\":\"+4\"}", StubHost.lastLog(server, player));
		assertEquals(9000, player.ruler.getGold());
	}

	@Test
	public void dismissalAsksThenTheGeneralLeavesTheList() throws Exception {
		Activity info = open("장비");
		String gCD = general("장비").getgCD();
		info.findViewById(R.id.general_info_main_fire_btn).performClick();
		confirm("장비 장수를 해임하시겠습니까?");
		assertEquals("장수를 해임하였습니다.", ShadowToast.getTextOfLatestToast());
		assertEquals("com.quavoza.tk2.GENERAL_LIST", shadowOf(info).getNextStartedActivity().getAction());
		// The general is gone from the server's list, not just from the screen.
		assertNull(server.state.general(player, gCD));
		assertEquals("{\"type\":\"4\",\"name\":\"장비\"}", StubHost.lastLog(server, player));
	}

	@Test
	public void theServersRefusalsAreShownNotSuccess() throws Exception {
		Activity info = open("장비");
		// he left for a battle, and the gold was spent, since the screen was shown
		general("장비").setOuting("Y");
		player.ruler.setGold(0);
		info.findViewById(R.id.general_info_main_fire_btn).performClick();
		confirm("장비 장수를 해임하시겠습니까?");
		assertEquals("출전중입니다.", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(info).getNextStartedActivity());

		info.findViewById(R.id.general_info_main_prize_btn).performClick();
		Intent it = shadowOf(info).getNextStartedActivity();
		Activity reward = start(it);
		for (int key : new int[] { R.id.keypad_1, R.id.keypad_000, R.id.keypad_ok }) {
			reward.findViewById(key).performClick();
		}
		ShadowToast.reset();
		answer(info, it, reward);
		StubHost.await(() -> "금이 부족합니다.".equals(ShadowToast.getTextOfLatestToast()));
		// Only the refusal toast was shown, with no success message after it.
		assertEquals("no word of gold spent", 1, ShadowToast.shownToastCount());
	}

	@Test
	public void withoutItsDetailsTheButtonsDoNothing() throws Exception {
		String gCD = general("장비").getgCD();
		// With the general removed from the server, loading fails with the no-details toast, and
		// the buttons then start nothing.
		server.state.generalsOf(player).remove(general("장비"));
		Activity info = start(new Intent("com.quavoza.tk2.GENERAL_INFO").putExtra("gCD", gCD));
		StubHost.await(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("장수 정보가 없습니다.", ShadowToast.getTextOfLatestToast());
		for (int id : new int[] { R.id.general_info_main_prize_btn, R.id.general_info_main_waiting_btn, R.id.general_info_main_fire_btn }) {
			info.findViewById(id).performClick();
		}
		assertNull(shadowOf(info).getNextStartedActivity());
	}

	@Test
	public void theWaitingButtonSendsTheGeneralToStandBy() throws Exception {
		Activity info = open("미축");
		info.findViewById(R.id.general_info_main_waiting_btn).performClick();
		confirm("이 장수를 대기 장수로 보내시겠습니까?");
		assertEquals("대기 장수로 보냈습니다.", ShadowToast.getTextOfLatestToast());
		// Stand-by finishes the screen, and the server marks the general inactive with "N".
		assertTrue(info.isFinishing());
		assertEquals("N", general("미축").getIsActive());
	}

	@Test
	public void aGeneralInBattleIsNeitherRewardedNorDismissed() throws Exception {
		// Set before opening, so the loaded details already show him out and the screen refuses
		// both buttons itself; the latest dialog is still the loading ProgressDialog, so no
		// question was asked.
		general("관우").setOuting("Y");
		Activity info = open("관우");
		info.findViewById(R.id.general_info_main_fire_btn).performClick();
		info.findViewById(R.id.general_info_main_prize_btn).performClick();
		assertEquals("출전중입니다.", ShadowToast.getTextOfLatestToast());
		assertTrue("no question asked", ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog);
		assertNull(shadowOf(info).getNextStartedActivity());
	}
}
