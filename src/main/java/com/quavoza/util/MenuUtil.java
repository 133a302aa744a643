/*
 * Builds a two-level menu over an activity's content and turns taps on it into navigation. init
 * inflates the menu layout, caches the first-level bar and the five second-level panels, applies
 * the font, registers this object as click listener, and then highlights the chosen first-level
 * button. A tap on a first-level button shows or hides its panel, hides the others and tells an
 * optional MenuUtilEventListener. A tap on a second-level button either starts the screen for its
 * intent action and finishes the current activity, or shows a toast. Every tap is ignored while no
 * member id is stored in preferences.
 */
package com.quavoza.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.quavoza.tk2.R;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

public class MenuUtil implements View.OnClickListener, View.OnLongClickListener {
	/**
	 * First-level codes equal the panel indices that doMoveMenu passes to setVisibles, so
	 * MENU_ITEM3 (2) toggles the third panel.
	 */
	public static final int MENU_ITEM1   = 0;
	public static final int MENU_ITEM2   = 1;
	public static final int MENU_ITEM3   = 2;
	public static final int MENU_ITEM4   = 3;
	public static final int MENU_ITEM5   = 4;

	/**
	 * Second-level codes put the parent's number in the hundreds and the position in the units, so
	 * 203 is the third button under the second first-level item.
	 */
	public static final int MENU_ITEM1_1 = 101;
	public static final int MENU_ITEM1_2 = 102;
	
	public static final int MENU_ITEM2_1 = 201;
	public static final int MENU_ITEM2_2 = 202;
	public static final int MENU_ITEM2_3 = 203;
	public static final int MENU_ITEM2_4 = 204;
	public static final int MENU_ITEM2_5 = 205;
	
	public static final int MENU_ITEM3_1 = 301;
	public static final int MENU_ITEM3_2 = 302;
	public static final int MENU_ITEM3_3 = 303;
	public static final int MENU_ITEM3_4 = 304;
	
	public static final int MENU_ITEM4_1 = 401;
	public static final int MENU_ITEM4_2 = 402;
	public static final int MENU_ITEM4_3 = 403;
	
	public static final int MENU_ITEM5_1 = 501;
	public static final int MENU_ITEM5_2 = 502;
	public static final int MENU_ITEM5_3 = 503;
	public static final int MENU_ITEM5_4 = 504;
	public static final int MENU_ITEM5_5 = 505;

	private LinearLayout itemLv1;
	private LinearLayout itemLv2_1;
	private LinearLayout itemLv2_2;
	private LinearLayout itemLv2_3;
	private LinearLayout itemLv2_4;
	private LinearLayout itemLv2_5;

	/**
	 * Index of the highlighted first-level button, set by init. It must be a valid child index of
	 * itemLv1, because getChildAt returns null outside that range.
	 */
	public int selectedMenuIdx1;
	public int selectedMenuIdx2;

	public Activity act;
	private Typeface typeface;
	private MenuUtilEventListener menuEventListener;
	/**
	 * Holds the panels in index order 0 to 4, as filled by addMenuView. setVisibles depends on
	 * this order matching the first-level codes.
	 */
	private ArrayList<LinearLayout> itemLv2 = new ArrayList<LinearLayout>();
	
    public MenuUtil(Activity act) {
        this.act = act;
    }
    
	/**
	 * Call this once before any taps are handled. The typeface is stored first because addMenuView
	 * applies it, and setSelectedBtn reads itemLv1, which only addMenuView assigns.
	 */
	public void init(int idx, Typeface typeface) {
		this.selectedMenuIdx1 = idx;
		this.typeface = typeface;
		
		addMenuView();
		setSelectedBtn();
	}

    /**
     * Optional. While this is null, panels still toggle but nothing is notified.
     */
    public void setOnMenuUtilEventListener(MenuUtilEventListener menuEventListener) {
		this.menuEventListener = menuEventListener;
	}

	private void setSelectedBtn() {
		setSelectedBtn(true);
	}

	private void setSelectedBtn(boolean isSelected) {
		itemLv1.getChildAt(selectedMenuIdx1).setSelected(isSelected);
	}

	private void addMenuView() {
		LayoutInflater inflater = act.getLayoutInflater();
		// addContentView lays the full-size menu over the activity's existing content instead of
		// replacing it.
		act.addContentView(inflater.inflate(R.layout.menu_layout, null)
				, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

		itemLv1   = (LinearLayout)act.findViewById(R.id.menu_area_lv1);
		itemLv2_1 = (LinearLayout)act.findViewById(R.id.menu_area_lv2_1);
		itemLv2_2 = (LinearLayout)act.findViewById(R.id.menu_area_lv2_2);
		itemLv2_3 = (LinearLayout)act.findViewById(R.id.menu_area_lv2_3);
		itemLv2_4 = (LinearLayout)act.findViewById(R.id.menu_area_lv2_4);
		itemLv2_5 = (LinearLayout)act.findViewById(R.id.menu_area_lv2_5);
		
		itemLv2.add(itemLv2_1);
		itemLv2.add(itemLv2_2);
		itemLv2.add(itemLv2_3);
		itemLv2.add(itemLv2_4);
		itemLv2.add(itemLv2_5);
		
		QuavoZaUtil.setFontForView(itemLv1, typeface);
		QuavoZaUtil.setFontForView(itemLv2_1, typeface);
		QuavoZaUtil.setFontForView(itemLv2_2, typeface);
		QuavoZaUtil.setFontForView(itemLv2_3, typeface);
		QuavoZaUtil.setFontForView(itemLv2_4, typeface);
		QuavoZaUtil.setFontForView(itemLv2_5, typeface);

		// Only first-level buttons get long clicks. Both helpers reach direct children only, so
		// views nested inside a button get no listener of their own.
		setOnClick(itemLv1);
		setOnLongClick(itemLv1);

		setOnClick(itemLv2_1);
        setOnClick(itemLv2_2);
        setOnClick(itemLv2_3);
        setOnClick(itemLv2_4);
        setOnClick(itemLv2_5);
	}

    private void setOnClick(LinearLayout v) {
		int len = v.getChildCount();
		for (int i = 0; i < len; i++) {
			v.getChildAt(i).setOnClickListener(this);
		}
	}

	private void setOnLongClick(LinearLayout v) {
		int len = v.getChildCount();
		for (int i = 0; i < len; i++) {
			v.getChildAt(i).setOnLongClickListener(this);
		}
	}

	private void setVisible(View v, boolean isVisible) {
		v.setVisibility(isVisible ? View.VISIBLE : View.GONE);
	}

	/**
	 * Toggles panel idx and hides all the others in one pass. Example: for idx 1 with panel 1
	 * GONE, isVisible is true at i=1 and false elsewhere, so only panel 1 shows. A second tap
	 * finds panel 1 VISIBLE, so all five end up GONE. Panel idx is read before this loop changes
	 * it, so the check sees its state from before the tap.
	 */
	private void setVisibles(int idx) {
		boolean isVisible;
		for(int i = itemLv2.size() - 1; i >= 0; i--) {
			if(i == idx && itemLv2.get(idx).getVisibility() == View.GONE) {
				isVisible = true;
			} else {
				isVisible = false;
			}

			// The listener receives the new state before the panel's visibility is actually set.
			if(i == idx && menuEventListener != null) {
				menuEventListener.onMenuClickEvent(idx, isVisible);
			}
			setVisible(itemLv2.get(i), isVisible);
		}
	}

	/**
	 * Codes with no case, such as MENU_ITEM3_3, leave the intent null, so nothing happens.
	 */
	public void doMoveMenu(int menu_num) {
		Intent it = null;
		switch(menu_num) {
		case MENU_ITEM1:
			setVisibles(0);
			break;
		case MENU_ITEM2:
			setVisibles(1);
			break;
		case MENU_ITEM3:
			setVisibles(2);
			break;
		case MENU_ITEM4:
			setVisibles(3);
			break;
		// Toggles the fifth panel and also sets an intent, so this button changes the menu and
		// leaves the activity in the same tap.
		case MENU_ITEM5:
			setVisibles(4);
			it = new Intent("com.quavoza.tk2.SYSTEM_MAIN");
			break;
		case MENU_ITEM1_1:
			it = new Intent("com.quavoza.tk2.STATUS_LOG");
			break;
		case MENU_ITEM1_2:
			Toast.makeText(act, "아직 사용할 수 없습니다.", Toast.LENGTH_SHORT).show();
			break;
		case MENU_ITEM2_1:
			it = new Intent("com.quavoza.tk2.HOME_AFFAIRS");
			break;
		case MENU_ITEM2_2:
			it = new Intent("com.quavoza.tk2.GENERAL_LIST");
			break;
		case MENU_ITEM2_3:
			it = new Intent("com.quavoza.tk2.SEARCHED_GENERAL_LIST");
			break;
		case MENU_ITEM2_4:
			Toast.makeText(act, "아직 사용할 수 없습니다.", Toast.LENGTH_SHORT).show();
			break;
		case MENU_ITEM2_5:
			Toast.makeText(act, "아직 사용할 수 없습니다.", Toast.LENGTH_SHORT).show();
			break;
		case MENU_ITEM3_1:
			it = new Intent("com.quavoza.tk2.BATTLE_STATUS_LIST");
			break;
		case MENU_ITEM3_2:
			it = new Intent("com.quavoza.tk2.RANKING_LIST");
			break;
		case MENU_ITEM4_1:
			it = new Intent("com.quavoza.tk2.INVENTORY");
			break;
		case MENU_ITEM4_2:
			it = new Intent("com.quavoza.tk2.MARKET");
			break;
		case MENU_ITEM4_3:
			Toast.makeText(act, "아직 사용할 수 없습니다.", Toast.LENGTH_SHORT).show();
			break;
		case MENU_ITEM5_1:
			it = new Intent("com.quavoza.tk2.LOGIN_INFO");
			break;
		case MENU_ITEM5_2:
			it = new Intent("com.quavoza.tk2.GAME_SETTING");
			break;
		}
		
		// CLEAR_TOP closes any activities above an existing instance of the target. Finishing this
		// activity keeps it off the back stack.
		if(it != null) {
			it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			act.startActivity(it);
			act.finish();
		}
	}
	
	/******************* 메뉴 클릭 시 EVENT START ********************/
	@Override
	public void onClick(View v) {
		// The id is read from preferences on every tap, so the menu stops responding as soon as
		// the stored id is cleared.
		if(StringUtils.isNotBlank(QuavoZaUtil.getStringPreferences(act, "G_TK2", "mId"))) {
			switch(v.getId()) {
			case R.id.menu_item1:
				doMoveMenu(MENU_ITEM1);
				break;
			case R.id.menu_item2:
				doMoveMenu(MENU_ITEM2);
				break;
			case R.id.menu_item3:
				doMoveMenu(MENU_ITEM3);
				break;
			case R.id.menu_item4:
				doMoveMenu(MENU_ITEM4);
				break;
			case R.id.menu_item5:
				doMoveMenu(MENU_ITEM5);
				break;
			case R.id.menu_item1_1:
				doMoveMenu(MENU_ITEM1_1);
				break;
			case R.id.menu_item1_2:
				doMoveMenu(MENU_ITEM1_2);
				break;
			case R.id.menu_item2_1:
				doMoveMenu(MENU_ITEM2_1);
				break;
			case R.id.menu_item2_2:
				doMoveMenu(MENU_ITEM2_2);
				break;
			case R.id.menu_item2_3:
				doMoveMenu(MENU_ITEM2_3);
				break;
			case R.id.menu_item2_4:
				doMoveMenu(MENU_ITEM2_4);
				break;
			case R.id.menu_item2_5:
				doMoveMenu(MENU_ITEM2_5);
				break;
			case R.id.menu_item3_1:
				doMoveMenu(MENU_ITEM3_1);
				break;
			case R.id.menu_item3_2:
				doMoveMenu(MENU_ITEM3_2);
				break;
			case R.id.menu_item3_3:
				doMoveMenu(MENU_ITEM3_3);
				break;
			case R.id.menu_item3_4:
				doMoveMenu(MENU_ITEM3_4);
				break;
			case R.id.menu_item4_1:
				doMoveMenu(MENU_ITEM4_1);
				break;
			case R.id.menu_item4_2:
				doMoveMenu(MENU_ITEM4_2);
				break;
			case R.id.menu_item4_3:
				doMoveMenu(MENU_ITEM4_3);
				break;
			case R.id.menu_item5_1:
				doMoveMenu(MENU_ITEM5_1);
				break;
			case R.id.menu_item5_2:
				doMoveMenu(MENU_ITEM5_2);
				break;
			case R.id.menu_item5_3:
				doMoveMenu(MENU_ITEM5_3);
				break;
			case R.id.menu_item5_4:
				doMoveMenu(MENU_ITEM2_4);
				break;
			case R.id.menu_item5_5:
				doMoveMenu(MENU_ITEM5_5);
				break;
			// Opens the page in whatever app handles ACTION_VIEW for the URI, and does not finish
			// this activity.
			case R.id.menu_area_ad:
				act.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://promo.example")));
				break;
			}
		}
	}

	/**
	 * Whichever button is pressed, this clears the highlight of the current first-level button.
	 * Returning false leaves the long press unconsumed.
	 */
	@Override
	public boolean onLongClick(View v) {
		setSelectedBtn(false);
		switch(v.getId()) {
		case R.id.menu_item1:
			break;
		}
		return false;
	}
}
