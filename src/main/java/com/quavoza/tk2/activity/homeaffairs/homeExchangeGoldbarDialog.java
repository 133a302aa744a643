/*
 * Lets the player trade gold bars, each worth exchangeBasicGold gold, in either direction with a
 * 3% fee. The ToggleButton picks the direction: unchecked, the keypad caps at the bars held and
 * the preview adds gold; checked, it caps at the bars affordable and the preview subtracts gold.
 * onClick resets the previews and recomputes the cap whenever the toggle flips, and onChangeEvent
 * reads the toggle on every keypad change. Confirming returns the bar count and a flag, the
 * inverse of the checked state, to the caller.
 */
package com.quavoza.tk2.activity.homeaffairs;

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

public class homeExchangeGoldbarDialog extends ManiaActivity implements KeyPadEventListener {

	private KeyPadView keypad;
	private TK2RulerVO ruler;	
	private TextView gold;
	private TextView goldbarValue;
	private TextView goldBar;
	private TextView goldValue;
	private ToggleButton isSell;
	private int max = 0;
	private int exchangeRate = 0;
	/**
	 * Gold value of one bar, used by the cap and by both previews.
	 */
	private int exchangeBasicGold = 100000000; 
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.gold_trade_main1);
		
		ruler = globalVO.getBaseInfo().getRulerInfo();
		gold = (TextView)findViewById(R.id.gold_trade_gold_now_label);
		goldValue = (TextView)findViewById(R.id.gold_trade_gold_value_label);
		goldBar = (TextView)findViewById(R.id.gold_trade_goldbar_now_label);
		goldbarValue = (TextView)findViewById(R.id.gold_trade_goldbar_value_label);
		isSell = (ToggleButton)findViewById(R.id.gold_trade_type);
		isSell.setOnClickListener(this);
		isSell.setSoundEffectsEnabled(false);
		gold.setText(QuavoZaUtil.numberFormat(ruler.getGold()));
		goldBar.setText(QuavoZaUtil.numberFormat(ruler.getGoldbar()));
		goldValue.setText("0");
		goldbarValue.setText("0");
		
		
		final TextView tv =(TextView) findViewById(R.id.title_tv);
		tv.setText(getString(R.string.menu_lv2_exchangeGoldBar));
	
		// The toggle starts unchecked, so the first cap is the number of bars held.
		keypad = (KeyPadView)findViewById(R.id.food_trade_keypad);
		keypad.setKeyPadEventListener(this);
		keypad.setKeyPadLabel(getString(R.string.goldbar));
		
		//최대값 설정하기...		
		keypad.setMax(ruler.getGoldbar());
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
			// For example, 1,000,000,000 gold caps buying at 1,000,000,000 / 103,000,000 = 9 bars.
			case R.id.gold_trade_type :
				// Keeps the selected state matching the checked state.
				isSell.setSelected(isSell.isChecked());
				// The previews are reset because values computed for the old direction no longer
				// apply.
				goldValue.setText("0");
				goldbarValue.setText("0");
				// Buying a bar costs its gold plus the 3% fee.
				if(isSell.isChecked())
					keypad.setMax((int)(ruler.getGold() / (exchangeBasicGold * 1.03)));
				else
					keypad.setMax(ruler.getGoldbar());
				
				break;
		}
		
	}
	
	@Override
	public void onChangeEvent(int padValue) {
		// gold amount includes a 3% exchange fee
		if(isSell.isChecked()){
			// padValue is widened to long before multiplying, since 22 bars already exceed int
			// range (22 * 100,000,000 = 2,200,000,000). For example, buying 2 bars costs
			// 200,000,000 + 6,000,000 = 206,000,000 gold, and selling them in the other branch
			// adds 200,000,000 - 6,000,000 = 194,000,000.
			goldValue.setText(QuavoZaUtil.numberFormat(ruler.getGold() 
					- (long)((long)padValue * exchangeBasicGold + ((long)padValue * exchangeBasicGold) * 0.03)));
			goldbarValue.setText(QuavoZaUtil.numberFormat(ruler.getGoldbar() + padValue));
		}else{
			// This branch adds the bars' gold less the 3% fee and removes the bars.
			goldValue.setText(QuavoZaUtil.numberFormat(ruler.getGold() 
					+ (long)((long)padValue * exchangeBasicGold - ((long)padValue * exchangeBasicGold) * 0.03)));
			// Bars leave the stock in this direction, which is why the cap here is the number of
			// bars held.
			goldbarValue.setText(QuavoZaUtil.numberFormat(ruler.getGoldbar() - padValue));
		}
	}
	
	@Override
	public void onKeypadOkEvent(int padValue) {
		Intent it = new Intent();
		it.putExtra("goldbar",padValue);
		// isSell is sent as the inverse of the checked state, so it is true in the direction that
		// turns bars into gold.
		it.putExtra("isSell",!isSell.isChecked());
		setResult(RESULT_OK,it);		
		finish();
	}
}
