/*
 * Lets the player choose an amount of gold to send to another ruler on a keypad capped at the
 * player's own gold. It shows the balance after sending and what the recipient would receive, and
 * it returns the chosen amount to the caller under the gold extra.
 */
package com.quavoza.tk2.activity.system;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quavoza.activity.ManiaActivity;
import com.quavoza.tk2.R;
import com.quavoza.tk2.vo.TK2RulerVO;
import com.quavoza.tk2.vo.TK2VariablesVO;
import com.quavoza.util.QuavoZaUtil;
import com.quavoza.util.QuavozaGlobalVO;
import com.quavoza.view.KeyPadEventListener;
import com.quavoza.view.KeyPadView;

public class RemitGoldDialog extends ManiaActivity implements KeyPadEventListener {

	private TK2RulerVO ruler;
	private TextView rulerName;
	private KeyPadView keypad;
	private TextView nowGold;
	private TextView nextGold;
	private TextView getGold;
	private String rulerNick;
	private TK2VariablesVO variablesVO;
	private int loyalty,max,nextLoyaltyValue;
	private double ratingWeight,cumulativeLoyalty;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.input_remitgold_dialog_main);

		TextView title = (TextView) findViewById(R.id.title_tv);
		title.setText(getString(R.string.remitGoldTitle));

		// The current ruler comes from the application's base info; its gold fills the now-gold
		// label and sets the keypad cap.
		ruler = ((QuavozaGlobalVO)getApplication()).getBaseInfo().getRulerInfo();

		rulerName = (TextView) findViewById(R.id.input_remitgold_ruler_name_textview);
		nowGold = (TextView) findViewById(R.id.input_remitgold_nowGold_textview);
		nextGold = (TextView) findViewById(R.id.input_remitgold_nextGold_textview);
		getGold = (TextView) findViewById(R.id.input_remitgold_getGoldValue_textview);
		// Only toNick is read from the intent, and it is used just as the displayed recipient
		// name.
		rulerNick = getIntent().getExtras().getString("toNick");

		rulerName.setText(rulerNick);
		nowGold.setText(QuavoZaUtil.numberFormat(ruler.getGold(), false));

		keypad = (KeyPadView) findViewById(R.id.input_soldier_keyPad);
		keypad.setKeyPadEventListener(this);
		keypad.setKeyPadLabel(getString(R.string.gold));

		findViewById(R.id.title_back_btn).setOnClickListener(this);
		findViewById(R.id.title_back_btn).setSoundEffectsEnabled(false);

		// The cap is the ruler's gold cast to int, so the keypad cannot go above the amount held.
		keypad.setMax((int) ruler.getGold());
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (clickID) {
		case R.id.title_back_btn:
			// Back finishes without setResult, so the caller receives RESULT_CANCELED and no gold
			// extra.
			finish();
			break;
		}
	}
	@Override
	public void onChangeEvent(int padValue) {
		// Runs on each keypad change. With 1000 gold and padValue 400, next gold shows 600 and the
		// recipient line shows 280. The int cast truncates the 70 percent share, so 15 gives 10.5,
		// shown as 10.
		nextGold.setText(QuavoZaUtil.numberFormat((ruler.getGold()-padValue), false));
		// 받는 쪽 금액은 30% 차감
		getGold.setText(QuavoZaUtil.numberFormat((int) (padValue-(padValue*0.3))));
	}
	@Override
	public void onKeypadOkEvent(int padValue) {
		// The chosen amount goes back as an int under gold with RESULT_OK; this dialog sends
		// nothing to the server itself.
		Intent it= new Intent();
		it.putExtra("gold", padValue);
	   	setResult(RESULT_OK,it);
	    finish();
	}

}
