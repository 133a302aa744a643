/*
 * Lets the user pick one of twelve ranking sort orders and returns the choice to the caller as the
 * int extra rankSort. onCreate registers every id in BTN_IDS with this activity as listener.
 * onClick maps the clicked id to its code, sets RESULT_OK with the intent and finishes. The close
 * button sets RESULT_CANCELED and attaches no data.
 */
package com.quavoza.tk2.activity.battle;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quavoza.activity.ManiaActivityDialog;
import com.quavoza.tk2.R;

public class RankingSortDialog extends ManiaActivityDialog {

	/**
	 * Twelve sort buttons plus the close button; each sort id also needs a case in onClick to
	 * return a result.
	 */
	private int[]	BTN_IDS	= new int[] { R.id.sortReputationUpBtn, R.id.sortReputationDownBtn, R.id.sortWinRateUpBtn, 
	                                      R.id.sortWinRateDownBtn, R.id.sortTerritoryUpBtn, R.id.sortTerritoryDownBtn,
	                                      R.id.sortGoldUpBtn, R.id.sortGoldDownBtn, R.id.sortFoodUpBtn,
	                                      R.id.sortFoodDownBtn, R.id.sortSoldierUpBtn, R.id.sortSoldierDownBtn,
	                                      R.id.dialogCloseBtn };
	
	/**
	 * These codes are stored in the rankSort preference and sent to the server as text, so
	 * changing a value changes what saved settings and requests mean.
	 */
	public static final int RANKING_SORT_REPUTATION_UP = 1;
	public static final int RANKING_SORT_REPUTATION_DOWN = 2;
	public static final int RANKING_SORT_WIN_RATE_UP = 3;
	public static final int RANKING_SORT_WIN_RATE_DOWN = 4;
	public static final int RANKING_SORT_TERRITORY_UP = 5;
	public static final int RANKING_SORT_TERRITORY_DOWN = 6;
	public static final int RANKING_SORT_GOLD_UP = 7;
	public static final int RANKING_SORT_GOLD_DOWN = 8;
	public static final int RANKING_SORT_FOOD_UP = 9;
	public static final int RANKING_SORT_FOOD_DOWN = 10;
	public static final int RANKING_SORT_SOLDIER_UP = 11;
	public static final int RANKING_SORT_SOLDIER_DOWN = 12;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.ranking_sort_dialog_main);
		((TextView)findViewById(R.id.title_tv)).setText(getString(R.string.sortTitle));

		// 클릭 리스너 추가
		for (int id : BTN_IDS) {
			findViewById(id).setOnClickListener(this);
			findViewById(id).setSoundEffectsEnabled(false);
		}
		
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		
		Intent it = new Intent();

		switch (clickID) {
			case R.id.sortReputationUpBtn:
				it.putExtra("rankSort", RANKING_SORT_REPUTATION_UP);
				setResult(RESULT_OK, it);
			break;
			case R.id.sortReputationDownBtn:
				it.putExtra("rankSort", RANKING_SORT_REPUTATION_DOWN);
				setResult(RESULT_OK, it);
			break;
			case R.id.sortWinRateUpBtn:
				it.putExtra("rankSort", RANKING_SORT_WIN_RATE_UP);
				setResult(RESULT_OK, it);
			break;
			case R.id.sortWinRateDownBtn:
				it.putExtra("rankSort", RANKING_SORT_WIN_RATE_DOWN);
				setResult(RESULT_OK, it);
			break;
			case R.id.sortTerritoryUpBtn:
				it.putExtra("rankSort", RANKING_SORT_TERRITORY_UP);
				setResult(RESULT_OK, it);
			break;
			case R.id.sortTerritoryDownBtn:
				it.putExtra("rankSort", RANKING_SORT_TERRITORY_DOWN);
				setResult(RESULT_OK, it);
			break;
			case R.id.sortGoldUpBtn:
				it.putExtra("rankSort", RANKING_SORT_GOLD_UP);
				setResult(RESULT_OK, it);
			break;
			case R.id.sortGoldDownBtn:
				it.putExtra("rankSort", RANKING_SORT_GOLD_DOWN);
				setResult(RESULT_OK, it);
			break;
			case R.id.sortFoodUpBtn:
				it.putExtra("rankSort", RANKING_SORT_FOOD_UP);
				setResult(RESULT_OK, it);
			break;
			case R.id.sortFoodDownBtn:
				it.putExtra("rankSort", RANKING_SORT_FOOD_DOWN);
				setResult(RESULT_OK, it);
			break;
			case R.id.sortSoldierUpBtn:
				it.putExtra("rankSort", RANKING_SORT_SOLDIER_UP);
				setResult(RESULT_OK, it);
			break;
			case R.id.sortSoldierDownBtn:
				it.putExtra("rankSort", RANKING_SORT_SOLDIER_DOWN);
				setResult(RESULT_OK, it);
			break;
			case R.id.dialogCloseBtn:
				setResult(RESULT_CANCELED);
			break;
		}// --- switch ---
		// Runs after the switch, so every click closes the dialog whether or not a result was set.
		finish();
	}// --- onClick ---

}
