/*
 * Shows a push notification as a dialog over the lock screen. The numeric push type in the
 * launching intent chooses the header text, icon, OK label and one content block. onCreate parses
 * the pushType and pushMsg extras into pushType and msgMap, and onClick reads them again to build
 * the follow-up intent for the OK button. OK starts the matching screen, takes a full wake lock
 * and finishes; onDestroy releases that lock. The close buttons just finish.
 */
package com.quavoza.tk2.activity.system;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavoza.activity.ManiaActivity;
import com.quavoza.tk2.R;
import com.quavoza.util.JsonUtil;
import com.quavoza.util.QuavoZaUtil;
import com.quavoza.util.QuavozaGlobalVO;

import java.util.HashMap;

public class PushDialog extends ManiaActivity{
	/**
	 * Values of the pushType extra after parsing; each selects one branch in onCreate and, for OK,
	 * one intent in onClick.
	 */
	public final static int PUSH_RUMOR = 0;
	public final static int PUSH_BATTLE = 1;
	public final static int PUSH_TICK = 2;
	public final static int PUSH_MSG = 3;
	public final static int PUSH_BATTLE_RESULT = 4;
	public final static int PUSH_REMIT_GOLD = 5;
	private int pushType;
	private HashMap<String, Object> msgMap;
	/** Held from OK until this dialog is destroyed, while the next screen comes up. */
	private PowerManager.WakeLock mWakeLock;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// These flags let the dialog appear over the keyguard, dismiss it, light the screen and
		// keep it lit while shown, so a push reaching a locked device is visible.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | 
				   WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | 
				   WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
				   WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.push_dialog_main);

		// A missing extras bundle or pushType extra throws before any content is set.
		Bundle extras = getIntent().getExtras();

		findViewById(R.id.dialogCloseBtn).setOnClickListener(this);
		findViewById(R.id.dialogCloseBtn).setSoundEffectsEnabled(false);

		TextView title = (TextView) findViewById(R.id.title_tv);
		title.setText(getString(R.string.pushDialogTitle));

		TextView pushHeader = (TextView) findViewById(R.id.pushTypeHeader);
		ImageView pushImg = (ImageView) findViewById(R.id.pushTypeImage);
		findViewById(R.id.pushDialogButtonArea).setVisibility(View.VISIBLE);

		Button okBtn = (Button) findViewById(R.id.pushDialogOKBtn);
		okBtn.setOnClickListener(this);
		okBtn.setSoundEffectsEnabled(false);

		findViewById(R.id.pushDialogCloseBtn).setOnClickListener(this);
		findViewById(R.id.pushDialogCloseBtn).setSoundEffectsEnabled(false);

		// pushType arrives as text, so "3" becomes PUSH_MSG; a value outside 0 to 5 matches no
		// case and leaves the layout's default header and image.
		pushType = Integer.parseInt(extras.getString("pushType"));
		// msgMap holds the pushed JSON object; each branch reads its own keys such as nick, msg,
		// tick or gold, converting values with toString.
		msgMap = (HashMap<String, Object>) JsonUtil.jsonParse(extras.getString("pushMsg"));

		Log.i("QUAVOZA", "pushDialog init");
		SpannableStringBuilder sps = new SpannableStringBuilder();
		switch (pushType) {
		case PUSH_RUMOR:
			// Rumors have no case in onClick's OK switch, so the OK button is hidden and only the
			// close buttons remain.
			findViewById(R.id.pushDialogOKBtn).setVisibility(View.GONE);

			pushImg.setImageDrawable(getResources().getDrawable(R.drawable.icon_list_rumor));
			// The header is the sender's nick in the ruler color, followed by the rumor string
			// with msg as its format argument.
			sps.append(QuavoZaUtil.getColorText(mCtx, msgMap.get("nick").toString(), R.color.ruler_color))
			.append(getString(R.string.pushRumorMsg,msgMap.get("msg")));
			
			pushHeader.setText(sps);
			break;
		case PUSH_BATTLE:
			sps.append(QuavoZaUtil.getColorText(mCtx, msgMap.get("nick").toString(), R.color.ruler_color))
				.append(getString(R.string.pushMsgBattle));
			pushHeader.setText(sps);

			pushImg.setImageDrawable(getResources().getDrawable(R.drawable.icon_list_attack_normal));
			okBtn.setText(getString(R.string.battle_def));
			
			// The label text is a string resource looked up by name, so soldierRate 3 selects the
			// resource named force_3.
			findViewById(R.id.pushContent1).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.pushContent1TextView)).setText(getResources().getIdentifier("force_"+msgMap.get("soldierRate"), "string", getPackageName()));
			break;
		case PUSH_TICK:
			pushHeader.setText(getString(R.string.pushTickChange));
			pushImg.setImageDrawable(getResources().getDrawable(R.drawable.icon_list_tickinfo));
			okBtn.setText(getString(R.string.menu_sub1_1));
			findViewById(R.id.pushContent2).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.pushContent2TextView)).setText(msgMap.get("msg").toString());
			Drawable drawable = null;
			// tick is read as text and parsed; 1 to 4 pick the matching status bar image, while
			// any other number leaves drawable null and the image view empty.
			switch (Integer.parseInt(msgMap.get("tick").toString())) {
			case 1:
				drawable = getResources().getDrawable(R.drawable.statusbar_img_tick_1t);
				break;
			case 2:
				drawable = getResources().getDrawable(R.drawable.statusbar_img_tick_2t);
				break;
			case 3:
				drawable = getResources().getDrawable(R.drawable.statusbar_img_tick_3t);
				break;
			case 4:
				drawable = getResources().getDrawable(R.drawable.statusbar_img_tick_4t);
				break;
			}
			((ImageView) findViewById(R.id.pushContent2ImgView)).setImageDrawable(drawable);
			break;
		case PUSH_MSG:
			sps.append(QuavoZaUtil.getColorText(mCtx, msgMap.get("nick").toString(), R.color.ruler_color))
			.append(getString(R.string.pushMsg));
			
			pushHeader.setText(sps);

			pushImg.setImageDrawable(getResources().getDrawable(R.drawable.icon_list_message));
			okBtn.setText(getString(R.string.reply));
			TextView tv = (TextView) findViewById(R.id.pushContent3);
			tv.setVisibility(View.VISIBLE);
			tv.setText(msgMap.get("msg").toString());
			break;
		case PUSH_BATTLE_RESULT:
			// This player's battle result sits under the key equal to the current member id, and
			// its value is itself a JSON string that is parsed a second time; this parse is
			// outside the try below.
			HashMap<String, Object> battleResultMap = (HashMap<String, Object>) JsonUtil.jsonParse(msgMap.get(((QuavozaGlobalVO)getApplication()).getmId()).toString());
			// A failure reading any nested field is printed, and whatever was not yet set keeps
			// its layout state. The header string is chosen by name from isAtt and isWin joined
			// together, so isAtt 1 and isWin 0 select pushBattleResult10.
			try {
				sps.append(QuavoZaUtil.getColorText(mCtx, battleResultMap.get("nick").toString(), R.color.ruler_color))
				.append(getString(getResources().getIdentifier("pushBattleResult"+battleResultMap.get("isAtt").toString()+battleResultMap.get("isWin").toString(), "string", getPackageName())));
				
				pushHeader.setText(sps);

				pushImg.setImageDrawable(getResources().getDrawable(R.drawable.icon_list_attack_victory));
				okBtn.setText(getString(R.string.dialog_ok_button));
				findViewById(R.id.pushContent4).setVisibility(View.VISIBLE);
				((TextView) findViewById(R.id.pushContent4_1TextView)).setText(QuavoZaUtil.numberFormat(battleResultMap.get("reputation").toString(), true));
				((TextView) findViewById(R.id.pushContent4_2TextView)).setText(QuavoZaUtil.numberFormat(battleResultMap.get("territory").toString(), true));
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case PUSH_REMIT_GOLD:
			sps.append(QuavoZaUtil.getColorText(mCtx, msgMap.get("nick").toString(), R.color.ruler_color))
			.append(getString(R.string.pushRemitGold));
			
			pushHeader.setText(sps);

			pushImg.setImageDrawable(getResources().getDrawable(R.drawable.icon_list_message));
			okBtn.setText(getString(R.string.reply));
			findViewById(R.id.pushContent5).setVisibility(View.VISIBLE);
			
			TextView goldText = (TextView) findViewById(R.id.pushContent5Text);
			goldText.setVisibility(View.VISIBLE);
			// The gold amount is formatted the same way as reputation and territory above, with
			// the flag true.
			goldText.setText(QuavoZaUtil.numberFormat(msgMap.get("gold").toString(), true));
			
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// super.onClick runs first; the switch then reads the inherited clickID instead of v.
		super.onClick(v);

		switch (clickID) {
		case R.id.dialogCloseBtn:
		case R.id.pushDialogCloseBtn:
			finish();
			((PowerManager) getSystemService( Context.POWER_SERVICE )).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "DoNotDimScreen");
			break;
		// Messages and remitted gold open the chat screen for the sender, a tick change opens the
		// status log, and both battle types open the battle status list. PUSH_RUMOR has no case,
		// so it stays null and nothing happens.
		case R.id.pushDialogOKBtn:
			Intent it = null;
			switch (pushType) {
			case PUSH_MSG:
			case PUSH_REMIT_GOLD:
				it = new Intent("com.quavoza.tk2.MESSAGE");
				// The reply goes to the sender: fromMid becomes toMid and nick becomes toNick,
				// while chatroomID is passed through as text.
				it.putExtra("chatroomID", msgMap.get("chatroomID").toString());
				it.putExtra("toMid", msgMap.get("fromMid").toString());
				it.putExtra("toNick", msgMap.get("nick").toString());
				break;
			case PUSH_TICK:
				it = new Intent("com.quavoza.tk2.STATUS_LOG");
				break;
			case PUSH_BATTLE:
			case PUSH_BATTLE_RESULT:
				it = new Intent("com.quavoza.tk2.BATTLE_STATUS_LIST");
				break;
			}
			if (it != null) {
				// CLEAR_TOP brings an existing instance of the target screen forward and closes
				// the activities stacked above it, instead of adding a duplicate.
				it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(it);
			    PowerManager mPm = (PowerManager) getSystemService( Context.POWER_SERVICE );
			    // FULL_WAKE_LOCK keeps the screen at full brightness. It is acquired before finish
			    // so that it covers the gap until the started screen is in front.
			    mWakeLock = mPm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "QUAVOZA");
			    mWakeLock.acquire();
				finish();
			}
			break;
		}
	}

	@Override
	public void onDestroy() {
		// The close buttons finish without assigning mWakeLock, so it is null on that path; isHeld
		// also skips a lock that was already released.
		if (mWakeLock != null && mWakeLock.isHeld())
			mWakeLock.release();
		super.onDestroy();
	}
}
