/*
 * Drives the market, inventory and item-info screens under Robolectric against a StubServer that
 * is started and signed into before each test and stopped after it. The helpers chain the way a
 * user acts. grid waits for a grid's adapter to be set or replaced, and click taps a cell and
 * takes the ITEM_INFO intent the list started for a result. info starts that intent and waits for
 * the item to load, press taps the action button, confirms and waits for the server's answer
 * dialog, and ok dismisses that answer. Tests then check screen text, and they check the player's
 * gold, food and holdings directly in the server state.
 */
package com.quavoza.tk2.activity.item;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.quavoza.tk2.R;
import com.quavoza.tk2.StubHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import tk2stub.GameState;
import tk2stub.StubServer;

/** Market, inventory and item info against the stand-in: the seed market has 4 items, 유비 holds one 군량 보따리. */
@RunWith(RobolectricTestRunner.class)
public class ItemTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private StubServer server;
	/**
	 * The signed-in player's record on the server side; tests read its ruler's gold and food to
	 * confirm that a buy or use reached the server.
	 */
	private GameState.Player player;

	@Before
	public void setUp() throws Exception {
		server = StubHost.start();
		player = StubHost.signIn(server, "test@example.com");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Passing the adapter seen before an action makes the wait last until the screen swaps in a
	 * new one, so a reload is detected; null just waits for the first load.
	 */
	private static GridView grid(Activity a, int id, ListAdapter before) {
		GridView grid = (GridView) a.findViewById(id);
		StubHost.await(() -> grid.getAdapter() != null && grid.getAdapter() != before);
		return grid;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Clicks the grid's item and starts the ITEM_INFO it asks for, loaded. */
	private ShadowActivity.IntentForResult click(Activity list, GridView grid, int pos) {
		// getView builds a row for the click so performItemClick receives a real child view, as a
		// tap would supply.
		grid.performItemClick(grid.getAdapter().getView(pos, null, grid), pos, 0);
		ShadowActivity.IntentForResult next = shadowOf(list).getNextStartedActivityForResult();
		assertEquals("com.quavoza.tk2.ITEM_INFO", next.intent.getAction());
		return next;
	}

	private Activity info(Intent it) throws Exception {
		Activity info = StubHost.startActivity(it);
		// The screen fills its fields asynchronously, so an empty name means the item has not
		// loaded yet.
		StubHost.await(() -> text(info, R.id.item_info_item_name).length() > 0);
		return info;
	}

	/** Presses the buy/use button, confirms, and answers the dialog showing the server's answer. */
	private static AlertDialog press(Activity info, String confirm) {
		info.findViewById(R.id.item_info_btn1).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(confirm, shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The wait skips the confirmation itself and any progress dialog shown while the request
		// runs, so it returns only once a new, visible answer dialog is up.
		StubHost.await(() -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			return d != ask && !(d instanceof ProgressDialog) && d.isShowing();
		});
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Presses OK on the answer, as ItemInfo's listener finishes the screen. */
	private static void ok(AlertDialog d) {
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the dismiss listener and anything it posts, so finishing and
		// the result code can be asserted right after.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String message(AlertDialog d) {
		return shadowOf(d).getMessage().toString();
	}

	@Test
	public void marketListsItemsAndOpensItemInfoToBuy() throws Exception {
		Activity market = StubHost.startActivity(new Intent("com.quavoza.tk2.MARKET"));
		GridView grid = grid(market, R.id.marketGrid, null);
		// The market starts with 4 items, and the cash counter starts at 0.
		assertEquals(4, grid.getCount());
		assertEquals("0", text(market, R.id.cashCnt));
		// Position 1 is the item priced 1000; itemInfoMode 0 opens the screen with the 구매 button,
		// while the inventory below passes 1 and gets 사용.
		ShadowActivity.IntentForResult next = click(market, grid, 1);
		assertEquals(0, next.intent.getIntExtra("itemInfoMode", -1));

		Activity info = info(next.intent);
		assertEquals("징병 문서", text(info, R.id.item_info_item_name));
		assertEquals("1000", text(info, R.id.item_info_item_price));
		assertEquals("구매", text(info, R.id.item_info_btn1));
		assertEquals(R.drawable.icon_item_02,
				shadowOf(((ImageView) info.findViewById(R.id.itemImgView)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void inventoryListsTheRulersItemsAndOpensItemInfoToUse() throws Exception {
		Activity inventory = StubHost.startActivity(new Intent("com.quavoza.tk2.INVENTORY"));
		GridView grid = grid(inventory, R.id.inventory_gridview, null);
		assertEquals(1, grid.getCount());
		ShadowActivity.IntentForResult next = click(inventory, grid, 0);
		assertEquals(1, next.intent.getIntExtra("itemInfoMode", -1));

		Activity info = info(next.intent);
		assertEquals("군량 보따리", text(info, R.id.item_info_item_name));
		assertEquals("사용", text(info, R.id.item_info_btn1));
	}

	@Test
	public void buyingSpendsGoldOrIsRefusedAndAPurchaseReloadsTheMarket() throws Exception {
		Activity market = StubHost.startActivity(new Intent("com.quavoza.tk2.MARKET"));
		GridView grid = grid(market, R.id.marketGrid, null);

		// Position 2 costs more gold than the ruler holds, and position 3 needs diamonds; both
		// refusals leave the gold at 10000 and the screen open so it can be asked again.
		Activity dear = info(click(market, grid, 2).intent);
		AlertDialog refused = press(dear, "사기 진작 깃발 을(를) 구매하시겠습니까?");
		assertEquals("금이 부족합니다.", message(refused));
		assertFalse(dear.isFinishing());
		assertEquals("asking again after a refusal", "금이 부족합니다.", message(press(dear, "사기 진작 깃발 을(를) 구매하시겠습니까?")));
		Activity diamonds = info(click(market, grid, 3).intent);
		assertEquals("다이아가 부족합니다.", message(press(diamonds, "명성의 인장 을(를) 구매하시겠습니까?")));
		assertEquals(10000, player.ruler.getGold());

		ShadowActivity.IntentForResult next = click(market, grid, 1);
		Activity info = info(next.intent);
		AlertDialog ok = press(info, "징병 문서 을(를) 구매하시겠습니까?");
		assertEquals("구매했습니다. 인벤토리에서 확인하세요.", message(ok));
		// 10000 - 1000 = 9000, the price shown on the info screen.
		assertEquals(9000, player.ruler.getGold());
		ok(ok);
		assertTrue(info.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(info).getResultCode());

		// Delivering RESULT_OK back to the market must replace its adapter, which grid detects by
		// comparing against this old one.
		ListAdapter before = grid.getAdapter();
		shadowOf(market).receiveResult(next.intent, Activity.RESULT_OK, null);
		grid(market, R.id.marketGrid, before);

		Activity inventory = StubHost.startActivity(new Intent("com.quavoza.tk2.INVENTORY"));
		GridView held = grid(inventory, R.id.inventory_gridview, null);
		// The purchase adds a second row at position 1, and that row's bridge field must read 3.
		assertEquals(2, held.getCount());
		assertEquals("3", ((TextView) held.getAdapter().getView(1, null, held).findViewById(R.id.bridge)).getText().toString());
	}

	@Test
	public void usingAppliesTheItemReloadsTheInventoryAndNothingLeftIsRefused() throws Exception {
		Activity inventory = StubHost.startActivity(new Intent("com.quavoza.tk2.INVENTORY"));
		GridView grid = grid(inventory, R.id.inventory_gridview, null);
		ShadowActivity.IntentForResult next = click(inventory, grid, 0);
		// A second tap before the first use opens it again.
		Activity again = info(click(inventory, grid, 0).intent);
		// next was clicked first but is loaded after again, so both screens show the item while
		// only one bag exists.
		Activity info = info(next.intent);

		AlertDialog ok = press(info, "군량 보따리 을(를) 사용하시겠습니까?");
		assertEquals("사용했습니다.", message(ok));
		// The use raised food to 11000; the same figure after the second attempt proves that the
		// refusal applied nothing.
		assertEquals(11000, player.ruler.getFood());
		ok(ok);
		assertEquals(Activity.RESULT_OK, shadowOf(info).getResultCode());
		shadowOf(inventory).receiveResult(next.intent, Activity.RESULT_OK, null);
		// The inventory reload triggered by RESULT_OK leaves no rows.
		assertEquals(0, grid(inventory, R.id.inventory_gridview, grid.getAdapter()).getCount());

		// again still shows the item from before the use, so pressing it reaches the server, which
		// refuses because none remain.
		assertEquals("남은 아이템이 없습니다.", message(press(again, "군량 보따리 을(를) 사용하시겠습니까?")));
		assertEquals(11000, player.ruler.getFood());
	}
}
