/*
 * Walks each of the seven home orders end to end: dialog opens the order's dialog from the home
 * screen, keys types an amount, the dialog's preview is checked, ok returns the result and waits
 * for the success toast, and finally the home screen's text and the server's ruler are checked.
 * Every test starts from the same signed-in ruler: 10,000 gold, 10,000 food, 10,000 people, 1,000
 * soldiers, land value 100 and act score 650.
 */
package com.quavoza.tk2.activity.homeaffairs;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.quavoza.tk2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The seven orders of the home screen, each from its button through its dialog to the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HomeAffairsTest extends HomeScreens {

	@Test
	public void homeShowsTheBaseInfo() throws Exception {
		home();
		assertEquals("10,000", text(home, R.id.home_affairs_people_value_textview));
		assertEquals("1,000", text(home, R.id.home_affairs_soldier_value_textview));
		assertEquals("10", text(home, R.id.home_affairs_goldbar_value_textview));
		// The general value is active over all generals: four active plus one on stand-by gives
		// 4/5.
		assertEquals("active of all generals", "4/5", text(home, R.id.home_affairs_general_value_textview));
		assertEquals("50", text(home, R.id.home_affairs_exchangerate_food_value_textview));
		assertEquals("50", text(home, R.id.home_affairs_peasantLoyalty_value_textview));
		// The act score is shown with a leading space, current over maximum.
		assertEquals(" 650/650", text(home, R.id.top_act));
	}

	@Test
	public void developmentSpendsGoldAndRaisesTheLandValue() throws Exception {
		Activity d = dialog(R.id.homeAffairs_development_btn, "com.quavoza.tk2.HOME_DEVELOPMENT");
		assertEquals("100", text(d, R.id.input_develop_value_textview));
		// Keys 1 then 000 enter 1,000 gold, so gold drops from 10,000 to 9,000.
		keys(d, R.id.keypad_1, R.id.keypad_000);
		assertEquals("254", text(d, R.id.input_develop_change_value_textview));
		assertEquals("9,000", text(d, R.id.input_gold_change_value_textview));
		ok(d, app.getString(R.string.homaAffairs_345));
		assertEquals("254", text(home, R.id.home_affairs_landValue_value_textview));
		assertEquals("9,000", text(home, R.id.home_affairs_gold_value_textview));
		assertEquals(254, ruler.getLandValue());
		// Development costs 10 act score: 650 becomes 640.
		assertEquals(640, ruler.getActScore());
	}

	@Test
	public void governSpendsFoodAndRaisesLoyalty() throws Exception {
		Activity d = dialog(R.id.homeAffairs_govern_btn, "com.quavoza.tk2.HOME_GOVERN");
		// keypad_max commits all held food: food goes from 10,000 to 0 while loyalty rises from 50
		// to 52 and people from 10,000 to 10,100.
		keys(d, R.id.keypad_max);
		assertEquals("52", text(d, R.id.input_popular_change_value));
		assertEquals("0", text(d, R.id.input_popular_food_change_value));
		ok(d, app.getString(R.string.homaAffairs_349));
		assertEquals("52", text(home, R.id.home_affairs_peasantLoyalty_value_textview));
		assertEquals("0", text(home, R.id.home_affairs_food_value_textview));
		assertEquals("10,100", text(home, R.id.home_affairs_people_value_textview));
	}

	@Test
	public void trainingSpendsGoldAndFoodAndRaisesTrainingAndMorale() throws Exception {
		Activity d = dialog(R.id.homeAffairs_training_btn, "com.quavoza.tk2.HOME_TRAINING");
		// Training spends the entered 1,000 as both gold and food, which is why gold and food each
		// end at 9,000.
		keys(d, R.id.keypad_1, R.id.keypad_000);
		assertEquals("60", text(d, R.id.input_training_change_value));
		assertEquals("55", text(d, R.id.input_training_morale_change_value));
		ok(d, app.getString(R.string.homaAffairs_354));
		assertEquals("60", text(home, R.id.home_affairs_training_value_textview));
		assertEquals("55", text(home, R.id.home_affairs_morale_value_textview));
		assertEquals("9,000", text(home, R.id.home_affairs_food_value_textview));
		assertEquals(9000, ruler.getGold());
	}

	@Test
	public void enlistingTakesPeopleGoldAndFoodForSoldiers() throws Exception {
		Activity d = dialog(R.id.homeAffairs_enlistSoldier_btn, "com.quavoza.tk2.HOME_ENLISTSOLDIER");
		// Enlisting 500 takes 500 each of people, gold and food: soldiers 1,000 to 1,500, the
		// other three 10,000 to 9,500.
		keys(d, R.id.keypad_5, R.id.keypad_0, R.id.keypad_0);
		assertEquals("1,500", text(d, R.id.input_conscript_soldier_change_value));
		assertEquals("9,500", text(d, R.id.input_conscript_gold_change_value));
		ok(d, app.getString(R.string.homaAffairs_366));
		assertEquals("1,500", text(home, R.id.home_affairs_soldier_value_textview));
		assertEquals("9,500", text(home, R.id.home_affairs_people_value_textview));
		assertEquals("9,500", text(home, R.id.home_affairs_food_value_textview));
	}

	@Test
	public void buyingFoodSpendsGoldAtTheMarketPrice() throws Exception {
		Activity d = dialog(R.id.homeAffairs_tradeFood_btn, "com.quavoza.tk2.HOME_TRADEFOOD");
		// food_trade_type switches the dialog from selling to buying food; 1,000 food costs 2,000
		// gold here, so gold ends at 8,000 and food at 11,000.
		keys(d, R.id.food_trade_type, R.id.keypad_1, R.id.keypad_000);
		assertEquals("8,000", text(d, R.id.food_trade_goldValue));
		assertEquals("11,000", text(d, R.id.food_trade_foodValue));
		ok(d, app.getString(R.string.homaAffairs_335));
		assertEquals("8,000", text(home, R.id.home_affairs_gold_value_textview));
		assertEquals("11,000", text(home, R.id.home_affairs_food_value_textview));
	}

	@Test
	public void sellingAGoldBarGivesItsGoldLessTheFee() throws Exception {
		Activity d = dialog(R.id.homeAffairs_exchangeGoldBar_btn, "com.quavoza.tk2.HOME_EXCHANGEGOLDBAR");
		keys(d, R.id.keypad_1);
		// One bar is worth 100,000,000 gold less its 3% fee, so 97,000,000 is added to the 10,000
		// held.
		assertEquals("97,010,000", text(d, R.id.gold_trade_gold_value_label));
		ok(d, app.getString(R.string.homaAffairs_328));
		assertEquals("97,010,000", text(home, R.id.home_affairs_gold_value_textview));
		assertEquals("9", text(home, R.id.home_affairs_goldbar_value_textview));
	}

	@Test
	public void reconnaissanceSpendsGoldForInformation() throws Exception {
		Activity d = dialog(R.id.homeAffairs_reconnaissance_btn, "com.quavoza.tk2.HOME_RECONNAISSANCE");
		// 1,000 gold raises information to 240 and leaves 9,000 gold.
		keys(d, R.id.keypad_1, R.id.keypad_000);
		assertEquals("240", text(d, R.id.input_info_change_value));
		ok(d, app.getString(R.string.homaAffairs_361));
		assertEquals("240", text(home, R.id.home_affairs_info_value_textview));
		assertEquals("9,000", text(home, R.id.home_affairs_gold_value_textview));
	}
}
