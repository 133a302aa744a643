/*
 * Screen for trading food against gold. onCreate reads the ruler's gold and food and the exchange
 * rate, restores the toggle from the G_TK2 preference isSell, and caps the keypad. onChangeEvent
 * previews the resulting gold and food as the amount changes, and onKeypadOkEvent returns the
 * chosen food amount. The result reads the preference instead of the button, so onClick keeps the
 * two in step.
 */
package com.quavoza.tk2.activity.homeaffairs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.quavoza.activity.ManiaActivity;
import com.quavoza.tk2.R;
import com.quavoza.tk2.vo.TK2RulerVO;
import com.quavoza.util.QuavoZaUtil;
import com.quavoza.view.KeyPadEventListener;
import com.quavoza.view.KeyPadView;

public class homeTradefoodDialog extends ManiaActivity implements KeyPadEventListener{
	private TextView gold,food;
	private TextView goldValue,foodValue,foodPrice;
	private ToggleButton isSell;
	private KeyPadView keypad;
	private int max=0;
	/**
	 * Food units per 100 gold, truncated to int from the variables value.
	 */
	private int exchangeRate=0;
	private double foodTaxOfficerWeight;
	private double basicGold;
	private TK2RulerVO ruler;
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.food_trade_main1);
		
		ruler = globalVO.getBaseInfo().getRulerInfo();
		
		goldValue = (TextView)findViewById(R.id.food_trade_goldValue);
		foodPrice = (TextView)findViewById(R.id.food_trade_market_price_food);
		gold = (TextView)findViewById(R.id.food_trade_gold);
		food = (TextView)findViewById(R.id.food_trade_food);
		foodValue = (TextView)findViewById(R.id.food_trade_foodValue);
		
		gold.setText(QuavoZaUtil.numberFormat(ruler.getGold()));
		food.setText(QuavoZaUtil.numberFormat(ruler.getFood()));
		exchangeRate = (int)globalVO.getBaseInfo().getVariablesVO().getBasicExchangeRate();
		foodTaxOfficerWeight = globalVO.getBaseInfo().getVariablesVO().getFoodTaxOfficerWeight();
		foodPrice.setText(QuavoZaUtil.numberFormat(exchangeRate));
		
		isSell = (ToggleButton)findViewById(R.id.food_trade_type);
		isSell.setOnClickListener(this);
		isSell.setSoundEffectsEnabled(false);
		isSell.setSelected(QuavoZaUtil.getBooleanPreferences((Activity)mCtx, "G_TK2", "isSell"));
		isSell.setChecked(QuavoZaUtil.getBooleanPreferences((Activity)mCtx, "G_TK2", "isSell"));
		
		goldValue.setText("0");
		foodValue.setText("0");
		
		TextView tv = (TextView)findViewById(R.id.title_tv);
		tv.setText(this.getString(R.string.menu_lv2_tradeFood));
		
		keypad = (KeyPadView)findViewById(R.id.food_trade_keypad);
		keypad.setKeyPadEventListener(this);
		keypad.setKeyPadLabel(this.getString(R.string.food));
		
		// Gold per unit of food. Example: a rate of 50 gives 2.0, so 300 food costs 600 gold.
		basicGold = (double)100/exchangeRate;
		// The most food the current gold can buy: 1,000 gold at rate 50 gives 500. The officer
		// term is multiplied by 0.0, so the factor is 1.
		max = (int)(ruler.getGold() * (exchangeRate/100.0) * (1.0 + 0.0 * foodTaxOfficerWeight));
		
		// When checked, gold is paid for food, so the cap is what the gold buys; unchecked, food
		// is given up, so the cap is the food held.
		if (QuavoZaUtil.getBooleanPreferences((Activity)mCtx, "G_TK2", "isSell"))
			keypad.setMax(max);
		else
			keypad.setMax((int)ruler.getFood());
		
		findViewById(R.id.title_back_btn).setOnClickListener(this);
		findViewById(R.id.title_back_btn).setSoundEffectsEnabled(false);
	}

	public void onClick(View v) {
		super.onClick(v);
		switch(clickID){
		case R.id.title_back_btn:
			finish();
			break;
		case R.id.food_trade_type:
			// Selected follows checked so state drawables match the toggle, and the preference is
			// written so the result and the next launch see the new mode.
			isSell.setSelected(isSell.isChecked());
			goldValue.setText("0");
			
			if (isSell.isChecked()){
				keypad.setMax(max);
				QuavoZaUtil.setBooleanPreferences(mCtx, "G_TK2", "isSell", true);
			} else {
				keypad.setMax((int)ruler.getFood());
				QuavoZaUtil.setBooleanPreferences(mCtx, "G_TK2", "isSell", false);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onChangeEvent(int padValue) {
		int gold = 0;
		if (isSell.isChecked()){
			// Paying gold: each food unit costs basicGold. With rate 50 and 300 food, gold drops
			// by 600 and food rises by 300.
			gold = (int)(padValue * basicGold * 1 * ( foodTaxOfficerWeight * 0.0 * 1 + 1));
			goldValue.setText(QuavoZaUtil.numberFormat(ruler.getGold() - gold));
			foodValue.setText(QuavoZaUtil.numberFormat(ruler.getFood() + padValue));
		} else {
			// Giving food: only 90% of the price comes back, truncated. With rate 50 and 300 food,
			// 300 * 2.0 * 0.9 = 540 gold.
			gold = (int)(padValue * basicGold * 0.9 * ( foodTaxOfficerWeight * 0.0 * 1 + 1));
			goldValue.setText(QuavoZaUtil.numberFormat(ruler.getGold() + gold));
			foodValue.setText(QuavoZaUtil.numberFormat(ruler.getFood() - padValue));
		}
	}

	@Override
	public void onKeypadOkEvent(int padValue) {
		Intent it = new Intent();
		it.putExtra("food", padValue);
		// The flag is the inverse of the stored preference, so true means food is given up for
		// gold.
		it.putExtra("isSell", !(QuavoZaUtil.getBooleanPreferences((Activity)mCtx, "G_TK2", "isSell")));
		setResult(RESULT_OK, it);
		finish();
	}
}
