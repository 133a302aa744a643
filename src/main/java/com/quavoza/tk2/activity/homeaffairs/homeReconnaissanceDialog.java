/*
 * Lets the player spend gold to raise information, which grows logarithmically with the gold
 * spent. onCreate shows the current information and gold, caches goldWeight, and caps the keypad
 * at the smaller of the gold held and the gold that would bring information to 1000. onChangeEvent
 * uses the same cached weight to preview the new information and the remaining gold. Confirming
 * returns the gold amount to the caller under the key gold.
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

public class homeReconnaissanceDialog extends ManiaActivity implements KeyPadEventListener {

	private KeyPadView keypad;
	private TK2RulerVO ruler;
	private TextView infoValue;
	private TextView nextInfoValue;
	private TextView goldValue;
	private TextView gold;
	private int nextInfo;
	/**
	 * Gold cost multiplier: the cap multiplies by it and the preview divides by it.
	 */
	private double goldWeight;
	private int max = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.setContentView(R.layout.input_info_dialog_main1);
		
		ruler = globalVO.getBaseInfo().getRulerInfo();
		infoValue = (TextView)findViewById(R.id.input_info_value);
		nextInfoValue = (TextView)findViewById(R.id.input_info_change_value);
		infoValue.setText(QuavoZaUtil.numberFormat(ruler.getInformation()));
		gold = (TextView) findViewById(R.id.input_gold_value_textview);
		goldValue = (TextView) findViewById(R.id.input_gold_change_value_textview);
		gold.setText(QuavoZaUtil.numberFormat(ruler.getGold()));
		nextInfoValue.setText("0");
		goldValue.setText("0");
		
		final TextView tv =(TextView) findViewById(R.id.title_tv);
		tv.setText(getString(R.string.menu_lv2_reconnaissance));
		
		keypad = (KeyPadView) findViewById(R.id.input_soldier_keyPad);
		keypad.setKeyPadEventListener(this);
		keypad.setKeyPadLabel(getString(R.string.gold));
		goldWeight = globalVO.getBaseInfo().getVariablesVO().getHomeaffairsInfoGoldWeight();
		// This is the gold that brings information to exactly 1000, since e^10 = e^(1000/100). It
		// is the inverse of the formula in onChangeEvent. At information 0 and goldWeight 1, it is
		// about 100 * (22026.47 - 1) ≈ 2,202,547.
		max = (int) Math.round((100 * Math.exp(10) - 100 * Math.exp(ruler.getInformation() / 100.0)) * goldWeight);
		keypad.setMax((int) Math.min(max,  ruler.getGold()));
		findViewById(R.id.title_back_btn).setOnClickListener(this);
		findViewById(R.id.title_back_btn).setSoundEffectsEnabled(false);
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
		// log1p(x - 1) equals ln(x), so this is 100 * ln(e^(info/100) + padValue / (100 *
		// goldWeight)), truncated. For example, information 0, goldWeight 1 and 100 gold give 100
		// * ln 2 ≈ 69.
		nextInfo = (int) (Math.log1p(Math.exp(ruler.getInformation() / 100.0) + (padValue / 100.0 / goldWeight) - 1) * 100 );
		nextInfoValue.setText(QuavoZaUtil.numberFormat(nextInfo));
		
		goldValue.setText(QuavoZaUtil.numberFormat(ruler.getGold() - padValue));
	}

	@Override
	public void onKeypadOkEvent(int padValue) {
		Intent it = new Intent();
		// The caller receives only the gold spent, not the previewed information.
		it.putExtra("gold",padValue);		
		setResult(RESULT_OK,it);
		finish();
	}
}
