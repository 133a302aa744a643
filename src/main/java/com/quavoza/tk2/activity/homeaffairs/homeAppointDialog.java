/*
 * Keypad dialog for entering an amount of gold when appointing a general. It shows the general's
 * name followed by the rating from the intent, caps input at the ruler's current gold, and returns
 * the chosen amount under the key gold with RESULT_OK.
 */
package com.quavoza.tk2.activity.homeaffairs;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quavoza.activity.ManiaActivity;
import com.quavoza.tk2.R;
import com.quavoza.tk2.vo.TK2RulerVO;
import com.quavoza.view.KeyPadEventListener;
import com.quavoza.view.KeyPadView;

public class homeAppointDialog extends ManiaActivity 
	implements KeyPadEventListener {
	
	/* -------------------------------- 변수 선언 ------------------------------- */
	private TK2RulerVO ruler;
	private KeyPadView keypad;
	public String rating;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// layout Setting
		setContentView(R.layout.input_appoint_dialog_main);
		
		ruler = globalVO.getBaseInfo().getRulerInfo();
		
		TextView generalName = (TextView)findViewById(R.id.input_appoint_general_name_textview);
		// gName and gRating must be in the extras; the rating is kept in the public field and
		// appended right after the name with no separator.
		rating = getIntent().getExtras().getString("gRating");
		generalName.setText(getIntent().getExtras().getString("gName") + rating );
		
		TextView tv = (TextView) findViewById(R.id.title_tv);
		tv.setText(getString(R.string.appoint_general));
		
		keypad = (KeyPadView)findViewById(R.id.input_soldier_keyPad);
		keypad.setKeyPadEventListener(this);
		keypad.setKeyPadLabel(getString(R.string.gold));
		// The cap is the ruler's gold cast to int.
		keypad.setMax((int)ruler.getGold());
		
		findViewById(R.id.title_back_btn).setOnClickListener(this);
		findViewById(R.id.title_back_btn).setSoundEffectsEnabled(false);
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


	/**
	 * Nothing is previewed while typing; only the value confirmed with OK is returned.
	 */
	@Override
	public void onChangeEvent(int padValue) {
		
	}


	@Override
	public void onKeypadOkEvent(int padValue) {
		Intent it = new Intent();
		
		it.putExtra("gold", padValue);
		
		setResult(RESULT_OK, it);
		finish();
		
	}
}
