/*
 * Shows another ruler's profile and offers attack and message actions for that ruler. onCreate
 * reads the target id from the "battleUser" extra, wires the three buttons, shows a progress
 * dialog and starts the display runnable on a new thread. That runnable posts the id to the server
 * and signals mHandler, which fills the text views on the thread that created it and dismisses the
 * dialog after each message. rulerVO stays null until a successful reply has been shown, and the
 * message button waits on it.
 */
package com.quavoza.tk2.activity.battle;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.quavoza.activity.ManiaActivity;
import com.quavoza.tk2.R;
import com.quavoza.tk2.util.RestManager;
import com.quavoza.tk2.util.TK2Urls;
import com.quavoza.tk2.vo.TK2BaseInfoVO;
import com.quavoza.tk2.vo.TK2RulerVO;
import com.quavoza.util.QuavoZaUtil;

import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestClientException;

public class RulerInfo extends ManiaActivity {

	/**
	 * Message codes handled by mHandler; any other code goes to defaultHandleMessage.
	 */
	private final int DO_DISPLAY = 0;
	private final int ACTSCORE_ERROR = 1;
	/**
	 * Buttons that get this activity as their click listener, with click sounds turned off.
	 */
	private final int[]BTN_ID = {R.id.title_back_btn,R.id.ruler_info_attack_btn
			,R.id.ruler_info_msg_btn};
	private TK2BaseInfoVO baseInfoVO;
	
	private TK2RulerVO rulerVO;
	private TextView rulerTV, allianceTV, regionTV
	, fameTV, peopleTV, landTV, soldierTV, goldTV, goldValueTV, foodTV, foodValueTV
	, title_label;
	/**
	 * Id of the ruler shown, taken from the launching intent and sent both to the server and to
	 * the screens opened from here.
	 */
	private String eMid;
	private RestManager restManager;
	
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ruler_info_main);//왕조정보화면
		eMid = getIntent().getStringExtra("battleUser");
		restManager = new RestManager();
		
		for(int id : BTN_ID) {
			findViewById(id).setOnClickListener(this);
			findViewById(id).setSoundEffectsEnabled(false);
		}
		
		title_label = (TextView)findViewById(R.id.title_tv);
		title_label.setText(R.string.general_info);
		rulerTV = (TextView)findViewById(R.id.ruler_name);//왕조이름
		allianceTV = (TextView)findViewById(R.id.ruler_alliance);//소속동맹
		regionTV = (TextView)findViewById(R.id.ruler_region);//지역이름
		fameTV = (TextView)findViewById(R.id.ruler_info_reputation_value_textview);//왕조명성
		peopleTV = (TextView)findViewById(R.id.ruler_info_people_value_textview);//백성
		landTV = (TextView)findViewById(R.id.ruler_info_territory_value_textview);//영토
		soldierTV = (TextView)findViewById(R.id.ruler_info_soldier_value_textview);//왕조력
		goldTV = (TextView)findViewById(R.id.ruler_info_gold_value_textview);//금
		goldValueTV = (TextView)findViewById(R.id.ruler_info_gold_info_textview);//왕조금에 대한 설명
		foodTV = (TextView)findViewById(R.id.ruler_info_food_value_textview);//식량
		foodValueTV = (TextView)findViewById(R.id.ruler_info_food_info_textview);//왕조 식량에 대한 설명
		
		makeHandler();
		// Shown before the worker thread starts, so the handler's dismiss after the reply or
		// failure closes it.
		progress = ProgressDialog.show(mCtx, null, getString(R.string.waiting), true);
		new Thread(display).start();
	}
	
	private void makeHandler() {
		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch(msg.what) {
				case DO_DISPLAY:
					// On an unsuccessful reply nothing is filled in, rulerVO stays null and only
					// the dialog is closed.
					if(baseInfoVO.isSuccess()) {
						rulerVO = baseInfoVO.getRulerInfo();
						
						
						//왕조 이름을 나타내는 텍스트뷰에 닉네임을 추가해서 표시
						String nick=rulerVO.getNick();
						// append keeps whatever text the view already has and adds the coloured
						// nick after it.
						rulerTV.append(QuavoZaUtil.getColorText(mCtx, nick, R.color.ruler_color));
						
						//선택한 왕조의 지역코드로 strings.xml에 저장된 지역명을 찾아 표시
						String region="region"+rulerVO.getRegionCD();
						// Region code 3, for example, looks up the string resource "region3"; a
						// code with no such resource gives id 0, and getString then throws.
						region=getString(getResources().getIdentifier(region, "string", mCtx.getPackageName()));
						regionTV.append(QuavoZaUtil.getColorText(mCtx, region, R.color.region_color));
						//왕조 테이블중 명성을 화면에표시
						fameTV.setText(String.valueOf(QuavoZaUtil.numberFormat(rulerVO.getReputation())));
						//왕조 테이블중 백성을 표시
						peopleTV.setText(String.valueOf(QuavoZaUtil.numberFormat(rulerVO.getPeople())));
						//왕조 테이블중 영토를 표시
						landTV.setText(String.valueOf(QuavoZaUtil.numberFormat(rulerVO.getTerritory())));
						//왕조 테이블중 군사력을 표시
						soldierTV.setText(mCtx.getResources().getString(mCtx.getResources().getIdentifier("force_"+rulerVO.getSoldierCnt(), "string", mCtx.getPackageName())));
						// Soldier count N picks both the "force_N" string set just above and the
						// "resources_N" colour, so each level needs both resources.
						soldierTV.setTextColor(mCtx.getResources().getColor(mCtx.getResources().getIdentifier("resources_"+rulerVO.getSoldierCnt(), "color", mCtx.getPackageName())));
						//왕조 테이블중 금양을 표시
						goldValueTV.setText(mCtx.getResources().getString(mCtx.getResources().getIdentifier("rich_"+rulerVO.getGold(), "string", mCtx.getPackageName())));
						// Gold and food levels use the same scheme, with "rich_N" for the text and
						// "resources_N" for the colour.
						goldValueTV.setTextColor(mCtx.getResources().getColor(mCtx.getResources().getIdentifier("resources_"+rulerVO.getGold(), "color", mCtx.getPackageName())));
						//왕조 테이블중 음식양을 표시
						foodValueTV.setText(mCtx.getResources().getString(mCtx.getResources().getIdentifier("rich_"+rulerVO.getFood(), "string", mCtx.getPackageName())));
						foodValueTV.setTextColor(mCtx.getResources().getColor(mCtx.getResources().getIdentifier("resources_"+rulerVO.getFood(), "color", mCtx.getPackageName())));
					}
					break;
				case ACTSCORE_ERROR:
					Toast.makeText(mCtx, getString(R.string.actscore_error), Toast.LENGTH_SHORT).show();
					break;
				default:
					defaultHandleMessage(msg);
					break;
				}
				// Runs after every message, including errors and unknown codes, so the waiting
				// dialog closes whatever the outcome.
				if(progress != null) {
					progress.dismiss();
				}
			}
		};
	}
	
	public void onClick(View v) {
		super.onClick(v);
		// clickID is a field of the parent class, read after super.onClick(v).
		switch (clickID) {
		case R.id.title_back_btn:
			finish();
			break;
		case R.id.ruler_info_attack_btn:
			// Attacking needs at least 10 act score on the player's own ruler; below that a toast
			// is raised through the handler instead of opening the briefing.
			if(globalVO.getBaseInfo().getRulerInfo().getActScore() < 10) {
				mHandler.sendEmptyMessage(ACTSCORE_ERROR);
				break;
			}
			Intent it = new Intent("com.quavoza.tk2.BATTLE_BRIEFING");
			it.putExtra("battleUser", eMid);
			it.putExtra("briefingMode", BattleBriefing.BRIEFING_MODE_ATT);
			startActivity(it);
			break;
		case R.id.ruler_info_msg_btn:
			//선택한 왕조와의 메세지 화면으로 전환
			if(rulerVO == null) break;
			Intent it1 = new Intent("com.quavoza.tk2.MESSAGE");
			it1.putExtra("toMid", eMid);
			it1.putExtra("toNick", rulerVO.getNick());
			startActivity(it1);
			break;

		default:
			break;
		}
	}
	
	private Runnable display = new Runnable() {

		public void run() {
			MultiValueMap<String, String> map = new LinkedMultiValueMap<String, String>();
			map.add("clientVersion", getString(R.string.version));
			map.add("eMid", eMid);
			try {
				// Runs on the worker thread; baseInfoVO is written here and read by the handler
				// only after DO_DISPLAY is sent.
				baseInfoVO = restManager.postForObject(TK2Urls.GET_E_RULER_INFO, map, TK2BaseInfoVO.class);
				mHandler.sendEmptyMessage(DO_DISPLAY);
			} catch (RestClientException e) {
				// 101 matches neither local code, so the failure is passed on to
				// defaultHandleMessage.
				mHandler.sendEmptyMessage(101);
				e.printStackTrace();
			}
		}
	};
}
