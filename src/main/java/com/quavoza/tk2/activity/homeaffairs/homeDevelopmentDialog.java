/*
 * Keypad dialog for spending gold on land development. It shows the current land value and gold,
 * previews both after the typed amount, and returns that amount under the key gold with RESULT_OK.
 * The preview and the input cap come from one exponential cost curve scaled by devGoldWeight, so
 * onCreate must read that weight before computing the cap.
 */
package com.quavoza.tk2.activity.homeaffairs;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quavoza.activity.ManiaActivity;
import com.quavoza.tk2.R;
import com.quavoza.tk2.vo.TK2RulerVO;
import com.quavoza.util.QuavoZaUtil;
import com.quavoza.view.KeyPadEventListener;
import com.quavoza.view.KeyPadView;

public class homeDevelopmentDialog extends ManiaActivity 
	implements KeyPadEventListener {
	
	/* -------------------------------- 변수 선언 ------------------------------- */
	private KeyPadView keypad;
	
	// Data
	private TK2RulerVO	ruler;
	private TextView	developValue;
	private TextView	nextDevelopValue;
	private TextView	gold;
	private TextView	nextGold;
	
	private int max = 0;
	private int nextDev = 0;
	private double devGoldWeight = 0;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// layout Setting
		setContentView(R.layout.input_develop_dialog_main1);
		
		ruler = globalVO.getBaseInfo().getRulerInfo();
		developValue = (TextView)findViewById(R.id.input_develop_value_textview);
		nextDevelopValue = (TextView)findViewById(R.id.input_develop_change_value_textview);
		gold = (TextView)findViewById(R.id.input_gold_value_textview);
		nextGold = (TextView)findViewById(R.id.input_gold_change_value_textview);
		
		developValue.setText(QuavoZaUtil.numberFormat(ruler.getLandValue()));
		gold.setText(QuavoZaUtil.numberFormat(ruler.getGold()));
		
		nextDevelopValue.setText("0");
		nextGold.setText("0");
		
		TextView tv = (TextView) findViewById(R.id.title_tv);
		tv.setText(getString(R.string.menu_lv2_develop));
		
		keypad = (KeyPadView)findViewById(R.id.input_soldier_keyPad);
		keypad.setKeyPadEventListener(this);
		keypad.setKeyPadLabel(getString(R.string.gold));
		
		devGoldWeight = globalVO.getBaseInfo().getVariablesVO().getHomeaffairsDevGoldWeight();
		max = getMaxDevGold();

		// The keypad allows the smaller of that cost and the gold the ruler holds.
		keypad.setMax((int)Math.min(max, ruler.getGold()));
		
		findViewById(R.id.title_back_btn).setOnClickListener(this);
		findViewById(R.id.title_back_btn).setSoundEffectsEnabled(false);
	}
	
	/**
	 * Gold needed to raise the land value L to 1000: (e^10 − e^(L/100))·100·weight, rounded.
	 * Example: L = 500 with weight 1 gives (22026.47 − 148.41)·100 ≈ 2,187,806. The cost reaches 0
	 * at L = 1000.
	 */
	private int getMaxDevGold(){
		return (int)Math.round((Math.exp(10)*100 - Math.exp(ruler.getLandValue()/100.0)*100) * devGoldWeight);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		
		switch (clickID){
		case R.id.title_back_btn:
			finish();
			break;
		}
	}


	@Override
	public void onChangeEvent(int padValue) {
		// Inverts the cost curve, since log1p(x − 1) equals ln(x): ln(e^(L/100) +
		// p/(100·weight))·100, truncated. Example: L = 500, weight 1, p = 14841 gives ln(148.41 +
		// 148.41)·100 ≈ 569.
		nextDev = (int)(Math.log1p(Math.exp(ruler.getLandValue()/100.0) + (padValue / 100.0) / devGoldWeight - 1) * 100);
		
		nextDevelopValue.setText(QuavoZaUtil.numberFormat(nextDev));
		// The remaining-gold preview is the current gold minus the typed amount.
		nextGold.setText(QuavoZaUtil.numberFormat(ruler.getGold() + padValue * -1));
	}


	@Override
	public void onKeypadOkEvent(int padValue) {
		Intent it = new Intent();
		
		it.putExtra("gold", padValue);
		
		setResult(RESULT_OK, it);
		finish();
	}
}
