/*
 * Shows a keypad screen for enlisting soldiers. onCreate reads the ruler's gold, food, soldiers
 * and people from the shared globalVO and displays them, then caps the keypad with a gold formula
 * scaled by reputation. Each keypad change calls onChangeEvent, which previews gold, food, people
 * and soldier totals using the reputationEfficiency and enlistSoldierGold cached in onCreate, so
 * onCreate must run first. Confirming returns the chosen soldier count to the caller in the result
 * Intent and closes the screen; the shown code only displays ruler values and never writes them.
 */
package com.quavoza.tk2.activity.homeaffairs;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quavoza.activity.ManiaActivity;
import com.quavoza.tk2.R;
import com.quavoza.tk2.util.GameFormulaUtil;
import com.quavoza.tk2.vo.TK2RulerVO;
import com.quavoza.util.QuavoZaUtil;
import com.quavoza.view.KeyPadEventListener;
import com.quavoza.view.KeyPadView;

public class homeEnlistSoldierDialog extends ManiaActivity implements KeyPadEventListener{

	private KeyPadView keypad;
	private TK2RulerVO ruler;
	private TextView soldierCnt;
	private TextView people;
	private TextView goldValue;
	private TextView foodValue;
	private TextView nextSoldierCnt;
	private TextView nextPeople;
	private int max = 0;
	/**
	 * Gold cost of the current pad value, recomputed on every keypad change.
	 */
	private int gold;
	/**
	 * Cached in onCreate; both the cap and the preview divide by it to get the gold cost per
	 * soldier.
	 */
	private double reputationEfficiency = 0.0;
	private double enlistSoldierGold;
	private double enlistOfficerWeight;
	private TextView goldText;
	private TextView food;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.setContentView(R.layout.input_conscript_dialog_main1);
		
		ruler = globalVO.getBaseInfo().getRulerInfo();
		soldierCnt = (TextView)findViewById(R.id.input_conscript_soldier_value);
		people = (TextView)findViewById(R.id.input_conscript_people_value);
		goldValue =(TextView) findViewById(R.id.input_conscript_gold_change_value);
		foodValue = (TextView)findViewById(R.id.input_conscript_food_change_value);
		
		nextSoldierCnt = (TextView)findViewById(R.id.input_conscript_soldier_change_value);
		nextPeople = (TextView)findViewById(R.id.input_conscript_people_change_value);
		goldText = (TextView)findViewById(R.id.input_conscript_gold_value);
		food = (TextView)findViewById(R.id.input_conscript_food_value);
		
		food.setText(QuavoZaUtil.numberFormat(ruler.getFood()));
		goldText.setText(QuavoZaUtil.numberFormat(ruler.getGold()));
		soldierCnt.setText(QuavoZaUtil.numberFormat(ruler.getSoldierCnt()));
		people.setText(QuavoZaUtil.numberFormat(String.valueOf(ruler.getPeople())));
		goldValue.setText("0");
		foodValue.setText("0");
		nextSoldierCnt.setText("0");
		nextPeople.setText("0");
		
		final TextView tv =(TextView) findViewById(R.id.title_tv);
		tv.setText(getString(R.string.menu_lv2_enlistSoldier));
		
		
		keypad = (KeyPadView)findViewById(R.id.input_soldier_keyPad);
		keypad.setKeyPadEventListener(this);
		keypad.setKeyPadLabel(getString(R.string.soldier));
		findViewById(R.id.title_back_btn).setOnClickListener(this);
		
		findViewById(R.id.title_back_btn).setSoundEffectsEnabled(false);
		
		// Reputation is scaled per 1000 and offset by 1 before GameFormulaUtil.Log2, so reputation
		// 0 passes 1 and reputation 1000 passes 2.
		reputationEfficiency =	GameFormulaUtil.Log2( (ruler.getReputation() / 1000.0) + 1.0 );
		
		enlistSoldierGold = globalVO.getBaseInfo().getVariablesVO().getHomeaffairsEnlistSoldierGold();
		enlistOfficerWeight = globalVO.getBaseInfo().getVariablesVO().getHomeaffairsEnlistOfficerWeight();
						
		// The officer factor 1 - 0 / weight is 1 for any nonzero weight, so the cap is gold *
		// enlistSoldierGold / reputationEfficiency.
		max = (int)(ruler.getGold() * enlistSoldierGold * (1/reputationEfficiency) * (1 - 0 / enlistOfficerWeight ));
		
		// If the formula allows more than the gold held, the cap drops by twice the overshoot. For
		// example, gold 1000 with a computed max of 1200 gives 1000 - 200 = 800. It stops at 0: at
		// zero reputation the efficiency is 0 and the cost per soldier is infinite.
		max = (int) (ruler.getGold() < max ?  Math.max(ruler.getGold()-(max - ruler.getGold()), 0) : max);
		
		// Soldiers are also limited to twice the population, for example a max of 800 with 300
		// people allows 600. The product is taken as a long so a large population can't overflow
		// int before Math.min.
		keypad.setMax( (int)Math.min(max, ruler.getPeople() * 2L) );
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		
		switch(clickID){
			case R.id.title_back_btn :
				finish();
				break;
		}
		
	}
	
	@Override
	public void onChangeEvent(int padValue) {
		// Uses the same cost-per-soldier factor as the cap, truncated to int.
		gold = (int)(padValue * enlistSoldierGold *  (1/reputationEfficiency) * (1 - 0 / enlistOfficerWeight ));
		
		goldValue.setText(QuavoZaUtil.numberFormat(ruler.getGold() - gold));
		// The gold and food previews both subtract this same computed cost.
		foodValue.setText(QuavoZaUtil.numberFormat(ruler.getFood() - gold));
		
		// People lost per soldier shrink with reputation only once efficiency exceeds 1, and the
		// officer term is multiplied by 0 and drops out. For example, rate 1, reputation weight
		// 0.1 and efficiency 2 give 10 soldiers * (1 - 0.1) = 9 people.
		int people = (int)(padValue * globalVO.getTk2VariablesVO().getHomeaffairsEnlistDecreasePeopleRate()
					*(1 - Math.max(reputationEfficiency - 1, 0) 
							* globalVO.getTk2VariablesVO().getHomeaffairsEnlistDecreaseReputationWeight()
							- globalVO.getTk2VariablesVO().getHomeaffairsEnlistDecreaseOfficerWeight() * 0) );
		nextPeople.setText(QuavoZaUtil.numberFormat(ruler.getPeople() - people));
		nextSoldierCnt.setText(QuavoZaUtil.numberFormat(ruler.getSoldierCnt() + padValue));
	}


	@Override
	public void onKeypadOkEvent(int padValue) {
		Intent it = new Intent();
		// The caller reads the chosen count under the key soldierCnt.
		it.putExtra("soldierCnt",padValue);
		setResult(RESULT_OK,it);		
		finish();
	}
}
