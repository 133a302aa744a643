/*
 * Screen for spending gold on training and morale. onCreate shows the ruler's gold, food, training
 * and morale and caps the keypad. Each keypad change previews the new values, taking the amount
 * from both gold and food, and OK returns the gold amount to the caller.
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

public class homeTrainingDialog extends ManiaActivity implements KeyPadEventListener{
	private TextView gold,food,training,morale;
	private TextView nextGold,nextFood,nextTraining,nextMorale;
	private KeyPadView keypad;
	private int max=0;
	private TK2RulerVO ruler;
	private double goldWeight;
	/**
	 * Caps the morale gained by one spend in onChangeEvent; the display cap of 80 is separate.
	 */
	private double maxMorale;
	private int nextTrainingValue, nextMoraleValue;
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.input_training_dialog_main1);
		
		ruler = globalVO.getBaseInfo().getRulerInfo();
		
		food = (TextView)findViewById(R.id.input_training_food_now_value);
		nextFood = (TextView)findViewById(R.id.input_training_food_change_value);
		training = (TextView)findViewById(R.id.input_training_level_value);
		morale = (TextView)findViewById(R.id.input_training_morale_value);
		nextTraining = (TextView)findViewById(R.id.input_training_change_value);
		nextMorale = (TextView)findViewById(R.id.input_training_morale_change_value);
		gold = (TextView)findViewById(R.id.input_training_gold_now_value);
		nextGold = (TextView)findViewById(R.id.input_training_gold_value);
		
		food.setText(QuavoZaUtil.numberFormat(ruler.getFood()));
		training.setText(QuavoZaUtil.numberFormat(ruler.getTraining()));
		morale.setText(QuavoZaUtil.numberFormat(ruler.getMorale()));
		gold.setText(QuavoZaUtil.numberFormat(ruler.getGold()));
		
		nextFood.setText("0");
		nextTraining.setText("0");
		nextMorale.setText("0");
		nextGold.setText("0");
		
		TextView tv = (TextView)findViewById(R.id.title_tv);
		tv.setText(this.getString(R.string.menu_lv2_training));
		
		keypad = (KeyPadView)findViewById(R.id.input_soldier_keyPad);
		keypad.setKeyPadEventListener(this);
		keypad.setKeyPadLabel(this.getString(R.string.gold));
		goldWeight = globalVO.getBaseInfo().getVariablesVO().getHomeaffairsTrainingGoldWeight();
		maxMorale = globalVO.getBaseInfo().getVariablesVO().getHomeaffairsTrainingMaxMorale();
		
		// The gold needed to raise training to 100 or morale to 80, whichever needs more. With
		// training 60, 1,000 soldiers and weight 10: 40 * 1000 / 10 = 4000. Morale gains half as
		// much (see onChangeEvent), so its term counts twice the soldiers.
		max = Math.max((int)((100-ruler.getTraining()) * ruler.getSoldierCnt() / goldWeight) , (int)((80-ruler.getMorale()) * ruler.getSoldierCnt() / goldWeight * 2));
		// The keypad stops at the smallest of that need, the gold and the food, since the preview
		// takes the amount from both. Example: need 4000, gold 3000, food 5000 gives 3000.
		keypad.setMax( (int)Math.min( Math.min(max, ruler.getGold()) , ruler.getFood()) );
		
		findViewById(R.id.title_back_btn).setOnClickListener(this);
		findViewById(R.id.title_back_btn).setSoundEffectsEnabled(false);
	}

	public void onClick(View v) {
		super.onClick(v);
		switch(clickID){
		case R.id.title_back_btn:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onChangeEvent(int padValue) {
		// Training gain is gold times weight divided by soldiers. The random term is multiplied by
		// 0, so for a finite randomCDF value the factor is floor(0.5) + 1 = 1. Example: 2000 gold,
		// weight 10 and 1000 soldiers give 20.
		nextTrainingValue = (int)( padValue * goldWeight / ruler.getSoldierCnt()
				* ( Math.floor( (GameFormulaUtil.randomCDF(0.0) - 0.5) * 0 * 2 + 0.5) + 1)
		);
		
		// Morale divides by twice the soldiers, at least 1, so the same spend gains half as much,
		// capped at maxMorale. Example: 2000 gold, weight 10 and 1000 soldiers give 10.
		nextMoraleValue = (int)Math.min( padValue * goldWeight / Math.max(ruler.getSoldierCnt()*2,1)
				* ( Math.floor( (GameFormulaUtil.randomCDF(0.0) - 0.5) * 0 * 2 + 0.5) + 1)
		, maxMorale);
		
		nextFood.setText(QuavoZaUtil.numberFormat(ruler.getFood() + padValue * -1));
		nextGold.setText(QuavoZaUtil.numberFormat(ruler.getGold() + (padValue * -1)));
		nextTraining.setText(QuavoZaUtil.numberFormat(ruler.getTraining() + nextTrainingValue));
		nextMorale.setText(QuavoZaUtil.numberFormat(ruler.getMorale() + nextMoraleValue));
		// Only the shown values are capped at 100 training and 80 morale; the next-value fields
		// keep the full gain.
		if( ruler.getTraining()+nextTrainingValue > 100 ) nextTraining.setText("100");
		if( ruler.getMorale()+nextMoraleValue > 80 ) nextMorale.setText("80");
	}

	@Override
	public void onKeypadOkEvent(int padValue) {
		Intent it = new Intent();
		// Only the gold amount is returned, and the caller applies the change.
		it.putExtra("gold", padValue);
		setResult(RESULT_OK, it);
		finish();
	}
}
