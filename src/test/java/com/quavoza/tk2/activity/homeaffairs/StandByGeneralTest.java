/*
 * Tests the stand-by screen, whose two lists hold the active generals and those on stand-by.
 * Tapping a row's click area selects it and shows its move button; tapping a row on the other side
 * then swaps the two generals, and the move button moves only the selected one. These changes stay
 * on the screen until save sends them to the server and finishes with RESULT_OK.
 */
package com.quavoza.tk2.activity.homeaffairs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.quavoza.tk2.R;
import com.quavoza.tk2.StubHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** 유비's formation: 관우, 장비, 제갈량, 미축 active (left), 간옹 on stand-by (right). */
@RunWith(RobolectricTestRunner.class)
public class StandByGeneralTest extends GeneralsTest {
	private Activity screen;
	private ListView active, standBy;

	private void open() throws Exception {
		screen = start(new Intent("com.quavoza.tk2.STAND_BY_GENERAL"));
		active = (ListView) screen.findViewById(R.id.general_active_setting_active_listview);
		standBy = (ListView) screen.findViewById(R.id.general_active_setting_inactive_listview);
		// The wait is on the stand-by list's adapter, the signal that the load has filled the
		// screen.
		StubHost.await(() -> standBy.getAdapter() != null);
	}

	private static String names(ListView lv) {
		return texts(lv, R.id.standby_list_name_textview);
	}

	@Test
	public void swapsAGeneralIntoTheFormationAndSaves() throws Exception {
		open();
		assertEquals("4명", text(screen, R.id.active_general));
		assertEquals("1명", text(screen, R.id.waiting_general));
		assertEquals("[관우, 장비, 제갈량, 미축]", names(active));
		assertEquals("[간옹]", names(standBy));

		// Selecting 간옹 shows its move button; tapping active row 3, 미축, swaps them, and 간옹 takes
		// 미축's place at the end of the active list.
		row(standBy, 0).findViewById(R.id.standby_list_click_linear).performClick();
		assertEquals(View.VISIBLE, row(standBy, 0).findViewById(R.id.standby_list_move_btn).getVisibility());
		row(active, 3).findViewById(R.id.standby_list_click_linear).performClick();
		assertEquals("[관우, 장비, 제갈량, 간옹]", names(active));
		assertEquals("[미축]", names(standBy));

		screen.findViewById(R.id.general_active_setting_save_btn).performClick();
		// Saving is asynchronous; the screen finishes once the server accepts.
		StubHost.await(() -> screen.isFinishing());
		assertEquals("저장하였습니다.", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		assertEquals("Y", general("간옹").getIsActive());
		assertEquals("N", general("미축").getIsActive());
	}

	@Test
	public void saveAfterAFailedLoadDoesNothing() throws Exception {
		// A failed load leaves nothing to save, so the save button must start no request and the
		// screen stays open.
		server.on("getAllGeneralList", form -> {
			throw new IllegalStateException("server down");
		});
		screen = start(new Intent("com.quavoza.tk2.STAND_BY_GENERAL"));
		StubHost.await(() -> ShadowToast.getTextOfLatestToast() != null);
		screen.findViewById(R.id.general_active_setting_save_btn).performClick();
		assertFalse("no waiting dialog for a request that can't start", ShadowDialog.getLatestDialog().isShowing());
		assertFalse(screen.isFinishing());
	}

	@Test
	public void theMoveButtonMovesAGeneralToTheOtherSide() throws Exception {
		open();
		// Selecting 장비 and pressing its move button moves only 장비, to the end of the stand-by
		// list.
		row(active, 1).findViewById(R.id.standby_list_click_linear).performClick();
		row(active, 1).findViewById(R.id.standby_list_move_btn).performClick();
		assertEquals("[관우, 제갈량, 미축]", names(active));
		assertEquals("[간옹, 장비]", names(standBy));
	}

	@Test
	public void theInfoButtonOpensThatRowsGeneralWhoseWaitingButtonMovesIt() throws Exception {
		open();
		row(active, 0).findViewById(R.id.standby_list_info_btn).performClick();
		Intent it = shadowOf(screen).getNextStartedActivity();
		assertEquals("com.quavoza.tk2.GENERAL_INFO", it.getAction());
		assertEquals(general("관우").getgCD(), it.getStringExtra("gCD"));
		// The info button sends the row's gCD and infoMode 1.
		assertEquals(1, it.getIntExtra("infoMode", 0));

		Activity info = start(it);
		// The info screen fills asynchronously; its name text signals the load is done.
		StubHost.await(() -> text(info, R.id.general_info_main_name_textview).equals("관우"));
		// The waiting button's result moves 관우 to stand-by on this screen only; the server still
		// has 관우 active because nothing was saved.
		info.findViewById(R.id.general_info_main_waiting_btn).performClick();
		answer(screen, it, info);
		assertEquals("[장비, 제갈량, 미축]", names(active));
		assertEquals("[간옹, 관우]", names(standBy));
		assertEquals("Y", general("관우").getIsActive());
	}
}
