/*
 * Shows three game options as checkboxes, each loaded from and written back to a boolean in the
 * G_TK2 preferences. onCreate reads settingSound (default false) and settingTick and settingMsg
 * (both default true) into the boxes. onClick writes the new checked state to the same key on
 * every click, and for the sound box also stops or starts playback through globalVO.
 */
package com.quavoza.tk2.activity.system;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.quavoza.activity.ManiaActivity;
import com.quavoza.tk2.R;
import com.quavoza.util.QuavoZaUtil;
import com.quavoza.util.QuavozaGlobalVO;

public class GameSetting extends ManiaActivity {

	/**
	 * Only the back button goes through this loop; each checkbox registers its own listener
	 * further down.
	 */
	private final int[] BTN_ID = { R.id.title_back_btn };
	
	private TextView titleTV;
	private CheckBox settingSound;
	private CheckBox settingTick;
	private CheckBox settingMsg;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game_setting_main);
		
		titleTV = (TextView)findViewById(R.id.title_tv);
		titleTV.setText(R.string.systeminfo_gameoption);
		
		((Button)findViewById(R.id.title_back_btn)).setText(R.string.menu5);

		for (int id : BTN_ID) {
			final Button btn = (Button) findViewById(id);
			btn.setOnClickListener(this);
			btn.setSoundEffectsEnabled(false);
		}

		//앱음 끄기 옵션
		settingSound = (CheckBox)findViewById(R.id.gamesetting_snd_checkbox);
		settingSound.setChecked(QuavoZaUtil.getBooleanPreferences(mCtx, "G_TK2", "settingSound", false));
		settingSound.setOnClickListener(this);	

		//틱 결과 팝업 사용 옵션 
		settingTick = (CheckBox)findViewById(R.id.gamesetting_tick_result_checkbox);
		settingTick.setOnClickListener(this);
		// setChecked does not fire an OnClickListener, so loading the saved state writes nothing
		// back even though the listener is already set.
		settingTick.setChecked(QuavoZaUtil.getBooleanPreferences(mCtx, "G_TK2", "settingTick", true));
		
		//메세지 사용 옵션 
		settingMsg = (CheckBox)findViewById(R.id.gamesetting_msg_send_result_checkbox);
		settingMsg.setOnClickListener(this);
		settingMsg.setChecked(QuavoZaUtil.getBooleanPreferences(mCtx, "G_TK2", "settingMsg", true));
		
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// The checkbox ids share this switch with the back button because every view uses this
		// activity as its click listener.
		switch (clickID) {

			case R.id.title_back_btn: {
				finish();
			} break;

			case R.id.gamesetting_snd_checkbox: {
				// A CheckBox toggles before its click listener runs, so isChecked is the new
				// state. Checked means sound off and stops the player; unchecking calls
				// playSound(SOUND_BGM_RANDOM).
				QuavoZaUtil.setBooleanPreferences(mCtx, "G_TK2", "settingSound", settingSound.isChecked());
				if( settingSound.isChecked() ){
					globalVO.stopPlayer();
				}else{
					globalVO.playSound(QuavozaGlobalVO.SOUND_BGM_RANDOM);
				}

			} break;
			
			case R.id.gamesetting_tick_result_checkbox: {
				
				// The tick and message options are only stored here; nothing else in this class
				// reads them back after onCreate.
				QuavoZaUtil.setBooleanPreferences(mCtx, "G_TK2", "settingTick", settingTick.isChecked());
			} break;
			case R.id.gamesetting_msg_send_result_checkbox: {
				QuavoZaUtil.setBooleanPreferences(mCtx, "G_TK2", "settingMsg", settingMsg.isChecked());
			} break;

			default: {
			} break;
		} // end switch

	}
}
