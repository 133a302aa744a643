/*
 * Lets the player spend gold to raise one general's loyalty. The calling Intent must supply the
 * general's name, rating and loyalty as string extras. onCreate parses them, picks a weight by
 * rating, and caps the keypad at the smaller of the gold held and the gold that reaches
 * GameFormulaUtil.allPlus(100). onChangeEvent maps the pad's gold back onto the allPlus scale and
 * applies allMinus, and confirming returns the gold amount under the key gold.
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
import com.quavoza.tk2.vo.TK2VariablesVO;
import com.quavoza.util.QuavoZaUtil;
import com.quavoza.view.KeyPadEventListener;
import com.quavoza.view.KeyPadView;

public class homeRewardDialog extends ManiaActivity implements KeyPadEventListener {
	
	private KeyPadView keypad;
	private TK2RulerVO ruler;
	private TK2VariablesVO variablesVO;

	private TextView nextLoyalty;
	private double ratingWeight;
	private String rating;
	private int loyalty;
	private int max;
	/**
	 * allPlus of the starting loyalty, computed once in onCreate and used as the base of every
	 * preview.
	 */
	private double cumulativeLoyalty;
	private int nextLoyaltyValue;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.setContentView(R.layout.input_reward_dialog_main1);
		
		ruler = globalVO.getBaseInfo().getRulerInfo();
		variablesVO = globalVO.getBaseInfo().getVariablesVO();
		TextView generalName = (TextView)findViewById(R.id.input_reward_general_name_textview);
		
		TextView generalLoyalty = (TextView)findViewById(R.id.input_reward_loyalty_value_textview);
		TextView tv = (TextView)findViewById(R.id.title_tv);
		nextLoyalty = (TextView)findViewById(R.id.input_reward_next_loyalty_value_textview);
		rating = getIntent().getExtras().getString("gRating");
		generalName.setText(getIntent().getExtras().getString("gName")+rating);
		// gLoyalty arrives as a string; Integer.parseInt throws NumberFormatException if it is not
		// a whole number.
		loyalty = Integer.parseInt(getIntent().getExtras().getString("gLoyalty"));
		generalLoyalty.setText(String.valueOf(loyalty));
		nextLoyalty.setText("0");
		tv.setText(getString(R.string.reward_general));
	
		keypad = (KeyPadView)findViewById(R.id.input_soldier_keyPad);
		keypad.setKeyPadEventListener(this);
		keypad.setKeyPadLabel(getString(R.string.gold));
		cumulativeLoyalty = GameFormulaUtil.allPlus(loyalty);
		
		findViewById(R.id.title_back_btn).setOnClickListener(this);
		findViewById(R.id.title_back_btn).setSoundEffectsEnabled(false);
         
		
		// Only ratings S, A, B and C set a weight; any other rating leaves ratingWeight at 0.0,
		// and the cap below multiplies by it.
		if("S".equals(rating)) ratingWeight = variablesVO.getRewardSWeight();
		else if("A".equals(rating)) ratingWeight = variablesVO.getRewardAWeight();
		else if("B".equals(rating)) ratingWeight = variablesVO.getRewardBWeight();
		else if("C".equals(rating)) ratingWeight = variablesVO.getRewardCWeight();
	
		// The gold needed is the gap between allPlus(100) and the current cumulativeLoyalty,
		// rounded, then multiplied by the reward gold weight and the rating weight.
		max = (int)Math.round(Math.round(GameFormulaUtil.allPlus(100)-cumulativeLoyalty)*variablesVO.getRewardGoldWeight()*ratingWeight);
		keypad.setMax((int) Math.min(max,  ruler.getGold()));	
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
		// Undoes the scaling used for max: the gold is divided by both weights and added to
		// cumulativeLoyalty before GameFormulaUtil.allMinus is applied. At padValue 0 the argument
		// is just cumulativeLoyalty.
		nextLoyaltyValue = GameFormulaUtil.allMinus(((padValue/variablesVO.getRewardGoldWeight())/ratingWeight)+cumulativeLoyalty);
		nextLoyalty.setText(QuavoZaUtil.numberFormat(nextLoyaltyValue));
		
	}
	
	@Override
	public void onKeypadOkEvent(int padValue) {
		Intent it = new Intent();
		// The caller gets only the gold amount; the result does not identify the general.
		it.putExtra("gold",padValue);
		setResult(RESULT_OK,it);
		finish();
	}
}
