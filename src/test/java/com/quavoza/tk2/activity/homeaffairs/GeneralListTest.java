/*
 * Robolectric tests for the general list, deck and battle-selection screens, built on the
 * GeneralsTest helpers. Each test starts a screen by its intent action, waits in open until the
 * asynchronous load has set the list adapter, then clicks sort headers, rows and buttons and
 * compares row text read through texts. Results come back through receiveResult, and the chosen
 * sort is saved between visits, so the order of clicks within a test matters.
 */
package com.quavoza.tk2.activity.homeaffairs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quavoza.tk2.R;
import com.quavoza.tk2.StubHost;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** 유비's active generals: 관우 S, 장비 A, 제갈량 S, 미축 C (간옹 waits on stand-by). */
@RunWith(RobolectricTestRunner.class)
public class GeneralListTest extends GeneralsTest {

	/**
	 * The list fills only after the server answers, so rows read before the adapter is set would
	 * come back empty; the cast limits this helper to ListActivity screens.
	 */
	private ListView open(Activity list) {
		ListView lv = ((ListActivity) list).getListView();
		StubHost.await(() -> lv.getAdapter() != null);
		return lv;
	}

	@Test
	public void listsTheActiveGeneralsSortsThemAndOpensInfoAndStandBy() throws Exception {
		Activity list = start(new Intent("com.quavoza.tk2.GENERAL_LIST"));
		ListView lv = open(list);
		assertEquals("4명", text(list, R.id.general_list_count_textview));
		// first visit: by name, in the saved default direction (reversed)
		assertEquals("[제갈량, 장비, 미축, 관우]", texts(lv, R.id.general_list_name_textview));
		// Clicking one sort header twice flips its direction: the first STR click gives 장비 first,
		// the second reverses the same order to put 미축 first.
		list.findViewById(R.id.sortGeneralSTR).performClick();
		assertEquals("[장비, 관우, 제갈량, 미축]", texts(lv, R.id.general_list_name_textview));
		list.findViewById(R.id.sortGeneralSTR).performClick();
		assertEquals("[미축, 제갈량, 관우, 장비]", texts(lv, R.id.general_list_name_textview));
		list.findViewById(R.id.sortGeneralRate).performClick();
		assertEquals("[C, A, S, S]", texts(lv, R.id.general_list_rating_textview));
		// The rating text is coloured by rating: row 0 is the C-rated general after the rating
		// sort, so it must carry general_C.
		TextView rating = (TextView) row(lv, 0).findViewById(R.id.general_list_rating_textview);
		assertEquals(app.getColor(R.color.general_C), rating.getCurrentTextColor());

		// After the rating sort row 0 is 미축, so the GENERAL_INFO intent must carry that general's
		// gCD.
		lv.performItemClick(row(lv, 0), 0, 0);
		Intent info = shadowOf(list).getNextStartedActivity();
		assertEquals("com.quavoza.tk2.GENERAL_INFO", info.getAction());
		assertEquals(general("미축").getgCD(), info.getStringExtra("gCD"));
		// The old adapter is kept so the wait below can detect the reload that even a cancelled
		// result triggers.
		Object before = lv.getAdapter();
		shadowOf(list).receiveResult(info, Activity.RESULT_CANCELED, null);
		StubHost.await(() -> lv.getAdapter() != before);
		assertEquals("the reload keeps the sort chosen", "[C, A, S, S]", texts(lv, R.id.general_list_rating_textview));
		assertEquals(View.VISIBLE, list.findViewById(R.id.sortGeneralRateOn).getVisibility());
		list.findViewById(R.id.standby_general_btn).performClick();
		assertEquals("com.quavoza.tk2.STAND_BY_GENERAL", shadowOf(list).getNextStartedActivity().getAction());
	}

	@Test
	public void theChosenSortIsKeptForTheNextVisit() throws Exception {
		Activity list = start(new Intent("com.quavoza.tk2.GENERAL_LIST"));
		open(list);
		list.findViewById(R.id.sortGeneralINT).performClick();
		// Finishing makes the next start a new instance, which can only show INT order by reading
		// the saved choice.
		list.finish();

		list = start(new Intent("com.quavoza.tk2.GENERAL_LIST"));
		ListView lv = open(list);
		assertEquals("[제갈량, 관우, 미축, 장비]", texts(lv, R.id.general_list_name_textview));
		list.findViewById(R.id.sortGeneralINT).performClick();
		assertEquals("[장비, 미축, 관우, 제갈량]", texts(lv, R.id.general_list_name_textview));
	}

	@Test
	public void theBattlesListWithoutAnAnswersListStaysUsable() throws Exception {
		Intent it = new Intent("com.quavoza.tk2.BATTLE_SELECT_GENERAL_LIST").putExtra("generalSelectMode", 0);
		// a session that another login has replaced: the refusal carries no list
		server.state.login(player);
		ListView lv = open(start(it));
		assertEquals(0, lv.getCount());

		// an answer that can't be read
		server.on("getGeneralList", form -> new ArrayList<Object>());
		start(it);
		StubHost.await(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(app.getString(R.string.android_error), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void deckShowsItsSixGeneralsWithTheirRating() {
		// Deck is built directly, without an intent or server wait, and its six rows are readable
		// right after setup.
		Deck deck = Robolectric.buildActivity(Deck.class).setup().get();
		assertEquals("[타사대왕, 화타, 목록대왕, 장비, 공손공, 제갈공명]", texts(deck.getListView(), R.id.deck_name));
		assertEquals("[A, A, A, A, A, A]", texts(deck.getListView(), R.id.deck_rating));
	}
}
