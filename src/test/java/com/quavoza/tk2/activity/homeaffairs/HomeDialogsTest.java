/*
 * Checks what the order dialogs let through and how the home screen reports the server's refusals.
 * ruler is the server's copy, so changing it makes the server answer differently; held is the
 * app's cached base info, so changing it moves the dialogs' keypad limits without touching the
 * server. Mixing the two makes the app offer an order the server then refuses.
 */
package com.quavoza.tk2.activity.homeaffairs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.quavoza.tk2.R;
import com.quavoza.tk2.StubHost;
import com.quavoza.tk2.vo.TK2GeneralVO;
import com.quavoza.tk2.vo.TK2RulerVO;
import com.quavoza.util.QuavozaGlobalVO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** What the order dialogs let through, and the refusals HomeAffairs shows. */
@RunWith(RobolectricTestRunner.class)
public class HomeDialogsTest extends HomeScreens {

	@Test
	public void anAmountOfZeroPostsNothing() throws Exception {
		Activity d = dialog(R.id.homeAffairs_development_btn, "com.quavoza.tk2.HOME_DEVELOPMENT");
		// Pressing OK with nothing typed still returns RESULT_OK, but with gold 0; a null toast
		// means ok waits for nothing.
		ok(d, null);
		assertEquals(0, shadowOf(d).getResultIntent().getIntExtra("gold", -1));
		// Idling the main looper lets any posted work finish, so the absent dialog and toast and
		// the unchanged server prove no order was posted.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertNull(ShadowToast.getTextOfLatestToast());
		assertEquals(10000, ruler.getGold());
		assertEquals(650, ruler.getActScore());
	}

	@Test
	public void theKeypadStopsAtWhatTheRulerHas() throws Exception {
		// Set on the server before the home screen opens, so the app reads 300 food.
		ruler.setFood(300);
		// Five nines enter 99,999, more than any amount held here, so each entry shows the
		// keypad's cap.
		int[] nines = { R.id.keypad_9, R.id.keypad_9, R.id.keypad_9, R.id.keypad_9, R.id.keypad_9 };
		Activity d = dialog(R.id.homeAffairs_development_btn, "com.quavoza.tk2.HOME_DEVELOPMENT");
		keys(d, nines);
		assertEquals("gold held", "10,000", text(d, R.id.keypad_edittext));
		d = dialog(R.id.homeAffairs_training_btn, "com.quavoza.tk2.HOME_TRAINING");
		keys(d, nines);
		// Training spends as much food as gold, so the cap is the smaller of 10,000 gold and 300
		// food.
		assertEquals("food held: training spends as much food as gold", "300", text(d, R.id.keypad_edittext));
		d = dialog(R.id.homeAffairs_tradeFood_btn, "com.quavoza.tk2.HOME_TRADEFOOD");
		keys(d, nines);
		assertEquals("food to sell", "300", text(d, R.id.keypad_edittext));
		keys(d, R.id.food_trade_type, R.id.keypad_max);
		// After switching to buying, the cap is the food 10,000 gold buys at 2 gold per food:
		// 5,000.
		assertEquals("food the gold buys", "5,000", text(d, R.id.keypad_edittext));
		d = dialog(R.id.homeAffairs_exchangeGoldBar_btn, "com.quavoza.tk2.HOME_EXCHANGEGOLDBAR");
		keys(d, nines);
		assertEquals("gold bars held", "10", text(d, R.id.keypad_edittext));
		keys(d, R.id.gold_trade_type, R.id.keypad_max);
		assertEquals("no bar for less than 100,000,000 gold", "0", text(d, R.id.keypad_edittext));

		// held is the app's cached ruler, not the server's; 3,000,000,000 exceeds int range, so
		// setGold takes a long.
		TK2RulerVO held = ((QuavozaGlobalVO) app).getBaseInfo().getRulerInfo();
		held.setGold(3000000000L);
		d = dialog(R.id.homeAffairs_exchangeGoldBar_btn, "com.quavoza.tk2.HOME_EXCHANGEGOLDBAR");
		keys(d, R.id.gold_trade_type, R.id.keypad_max);
		// Each bar costs 100,000,000 plus a 3% fee, 103,000,000: 29 bars need 2,987,000,000 and 30
		// would need 3,090,000,000.
		assertEquals("bars and their 3% fee that 3,000,000,000 gold pays", "29", text(d, R.id.keypad_edittext));
		held.setGold(10000);
		held.setReputation(0);
		d = dialog(R.id.homeAffairs_enlistSoldier_btn, "com.quavoza.tk2.HOME_ENLISTSOLDIER");
		keys(d, R.id.keypad_1);
		assertEquals("no soldier without reputation", "0", text(d, R.id.keypad_edittext));
	}

	@Test
	public void theServersRefusalsAreShown() throws Exception {
		// The home screen reads its base info first, so the server changes below go unseen by the
		// app.
		home();
		// what the ruler holds changes on the server after the home screen read it
		ruler.setGoldbar(0);
		Activity d = dialog(R.id.homeAffairs_exchangeGoldBar_btn, "com.quavoza.tk2.HOME_EXCHANGEGOLDBAR");
		keys(d, R.id.keypad_1);
		ok(d, app.getString(R.string.homaAffairs_330));
		ruler.setFood(0);
		d = dialog(R.id.homeAffairs_tradeFood_btn, "com.quavoza.tk2.HOME_TRADEFOOD");
		keys(d, R.id.keypad_1);
		ok(d, app.getString(R.string.homaAffairs_334));
		ruler.setGold(0);
		d = dialog(R.id.homeAffairs_tradeFood_btn, "com.quavoza.tk2.HOME_TRADEFOOD");
		keys(d, R.id.food_trade_type, R.id.keypad_1);
		ok(d, app.getString(R.string.homaAffairs_333));
		ruler.setGold(10000);
		// Development costs 10 act score, so 5 is refused; this refusal arrives as the generic
		// error message carrying code 342.
		ruler.setActScore(5);
		d = dialog(R.id.homeAffairs_development_btn, "com.quavoza.tk2.HOME_DEVELOPMENT");
		keys(d, R.id.keypad_1);
		ok(d, app.getString(R.string.error_message, "342"));
		// After the refusals the home screen still shows 10,000 food and the server still holds
		// 10,000 gold.
		assertEquals("10,000", text(home, R.id.home_affairs_food_value_textview));
		assertEquals(10000, ruler.getGold());
	}

	@Test
	public void rewardStopsAtTheRatingsCapAndAppointingNeedsActScore() throws Exception {
		// as GeneralInfo opens it for 미축 (C, loyalty 60): C weight 1 lets allPlus(100) - allPlus(60) = 3220 gold in
		Intent it = new Intent("com.quavoza.tk2.REWARD").putExtra("gName", "미축").putExtra("gRating", "C").putExtra("gLoyalty", "60");
		Activity d = start(it);
		// The dialog shows name and rating run together.
		assertEquals("미축C", text(d, R.id.input_reward_general_name_textview));
		// 9,999 is typed but the entry clamps to 3,220, the amount that takes loyalty to 100.
		keys(d, R.id.keypad_9, R.id.keypad_9, R.id.keypad_9, R.id.keypad_9);
		assertEquals("3,220", text(d, R.id.keypad_edittext));
		assertEquals("100", text(d, R.id.input_reward_next_loyalty_value_textview));

		((QuavozaGlobalVO) app).getBaseInfo().getRulerInfo().setActScore(9);
		Activity list = start(new Intent("com.quavoza.tk2.SEARCHED_GENERAL_LIST"));
		ListView lv = ((SearchedGeneralList) list).getListView();
		StubHost.await(() -> lv.getAdapter() != null);
		// Only waiting generals (waitingSecond above zero) can be appointed; their rows are built
		// with getView instead of row.
		for (int i = 0; i < lv.getCount(); i++) {
			if (((TK2GeneralVO) lv.getItemAtPosition(i)).getWaitingSecond() > 0) {
				lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, 0);
			}
		}
		// The refusal toast is posted, so the looper must run before it can be read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(app.getString(R.string.actscore_error), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(list).getNextStartedActivity());
	}
}
