/*
 * Shows a battle briefing that compares two sides and lets the player set up and send an attack, a
 * defense or an evasion, or buy a reconnaissance. Each server call runs as a Runnable on a new
 * thread. It stores the reply in a field and posts a message code to mHandler, which updates the
 * views on the UI thread and closes the wait dialog. The "briefingMode" intent extra sets the
 * layout, which buttons work and which id the briefing is fetched by. Commander and soldier
 * choices come back through onActivityResult, and validateBattle and the submit runnables read
 * them.
 */
package com.quavoza.tk2.activity.battle;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quavoza.activity.ManiaActivity;
import com.quavoza.tk2.R;
import com.quavoza.tk2.util.RestManager;
import com.quavoza.tk2.util.TK2Urls;
import com.quavoza.tk2.vo.TK2BaseInfoVO;
import com.quavoza.tk2.vo.TK2BriefingVO;
import com.quavoza.tk2.vo.XMLResultVO;
import com.quavoza.util.QuavoZaUtil;
import com.quavoza.util.QuavozaGlobalVO;

import java.util.LinkedHashMap;

import org.apache.commons.lang3.StringUtils;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestClientException;

/**
 * Declares none of mHandler, progress, globalVO, mCtx or clickID and inherits them from
 * ManiaActivity; onClick below relies on the parent's onClick to set clickID before the switch
 * reads it.
 */
public class BattleBriefing extends ManiaActivity {

	/**
	 * In onCreate each id here gets this activity as its click listener and has its system click
	 * sound turned off, so a button missing from this array never reaches onClick.
	 */
	private final int[] BTN_ID = new int[] {
			R.id.battle_briefing_attdef_btn,
			R.id.battle_briefing_soldier_evasion_btn,
			R.id.battle_briefing_soldier_spy_btn,
			R.id.battle_briefing_chief_commander_btn,
			R.id.battle_briefing_vice_commander_btn,
			R.id.battle_briefing_soldier_btn,
			R.id.title_back_btn
	};
	
	/**
	 * Values of the "briefingMode" intent extra; Bundle.getInt returns 0 for a missing key, so a
	 * caller that omits the extra gets attack mode. ATT fetches the briefing by opponent id, DEF
	 * and NOR by battle id.
	 */
	public static final int BRIEFING_MODE_ATT = 0;
	public static final int BRIEFING_MODE_DEF = 1;
	public static final int BRIEFING_MODE_NOR = 2;
	/**
	 * Chooses which runnable the attack/defense button starts; only defense mode sets it false,
	 * and NOR mode leaves it true but hides that button.
	 */
	private boolean isAttack = true;
	
	/**
	 * Message codes posted by the runnables, each telling the handler which reply field to read; a
	 * RestClientException posts 101 instead, which reaches defaultHandleMessage.
	 */
	private static final int DO_BATTLE_ATTACK = 0;
	private static final int DO_BATTLE_EVASION = 1;
	private static final int DO_BATTLE_DEFENSE = 2;
	private static final int GET_BATTLE_BRIEFING = 3;
	private static final int DO_RECONNAISSANCE = 4;
	
	/**
	 * Request codes passed to startActivityForResult and matched again in onActivityResult.
	 */
	private static final int REQUEST_CHIEF_COMMANDER = 0;
	private static final int REQUEST_VICE_CHIEF_COMMANDER = 1;
	private static final int REQUEST_SOLDIER_INPUT = 2;
	
	/**
	 * Set from the "bId" extra only in DEF and NOR modes; stays null in ATT mode.
	 */
	private String battleId;
	private TK2BriefingVO briefingVO;
	private TK2BaseInfoVO baseInfoVO;
	private String battleUser;
	private RestManager restManager;
	/**
	 * Shared by the attack, defense and evasion runnables; written on the worker thread before the
	 * message is posted, then read by the handler.
	 */
	private XMLResultVO resultVO;

	private TextView top_label;
	
	private TextView battleBriefing_aMonarch;
	private TextView battleBriefing_aReputation;
	private TextView battleBriefing_aTerritory;
	private TextView battleBriefing_aGold;
	private TextView battleBriefing_aFood;
	private TextView battleBriefing_dMonarch;
	private TextView battleBriefing_dReputation;
	private TextView battleBriefing_dTerritory;
	private TextView battleBriefing_dGold;
	private TextView battleBriefing_dFood;
	private TextView battleBriefing_dSoldierCnt;
	private TextView battleBriefing_reliability;
	private TextView battleBriefing_timeCnt;
	
	private TextView battleBriefing_dChiefName;
	private TextView battleBriefing_dChiefViceName;
	private TextView battleBriefing_dChiefClass;
	private TextView battleBriefing_dChiefViceClass;
	
	private Button evasionBtn;
	private Button attdefBtn;
	private Button spyBtn;

	private TextView soldierCntTV;
	private TextView chiefTV;
	private TextView chiefViceTV;
	private TextView chiefClassTV;
	private TextView chiefViceClassTV;
	
	private ImageView attImg;
	private ImageView defImg;
	private TextView attTV;
	private TextView defTV;
	private TextView soldierCntTV2;
	/**
	 * Filled from the general selector's result; chiefId and chiefViceId start as "" in onCreate,
	 * and the int fields stay 0 until a general is picked.
	 */
	private String chiefId;
	private String chiefName;
	private String chiefClass;
	private int chiefLeaderShip;
	private int chiefExp;
	private String chiefViceId;
	private String chiefViceName;
	/**
	 * Decimal text of the soldier count returned by the input screen; null until the first input,
	 * which validateBattle treats as invalid.
	 */
	private String soldierCnt;
	private String chiefViceClass;
	private int chiefViceLeaderShip;
	private int chiefViceExp;
	
	// 전투 참여 버튼
	private Runnable battleStart = new Runnable() {
		
		@Override
		public void run() {
			// Runs on a worker thread started from the confirm dialog; if no vice commander was
			// picked, aViceChiefCGCD is sent as the empty string set in onCreate.
			MultiValueMap<String, String> map = new LinkedMultiValueMap<String, String>();
			
			map.add("clientVersion", getString(R.string.version));
			map.add("mToken", globalVO.getmToken());
			map.add("mId", globalVO.getmId());
			map.add("dMid", battleUser);
			map.add("aChiefCGCD", chiefId);
			map.add("aViceChiefCGCD", chiefViceId);
			map.add("aSoldierCnt", soldierCnt);
			
			try {
				// postForObject blocks this worker thread, and resultVO is assigned before the
				// message is posted because the handler reads it as soon as the message arrives.
				resultVO = restManager.postForObject(TK2Urls.DO_BATTLE_ATTACK, map, XMLResultVO.class);
				mHandler.sendEmptyMessage(DO_BATTLE_ATTACK);
			} catch (RestClientException e) {
				mHandler.sendEmptyMessage(101);
				e.printStackTrace();
			}
		}
	};

	// 전투 회피 버튼
	private Runnable battleEvasion = new Runnable() {

		@Override
		public void run() {
			// Evasion goes to the defense endpoint with dEvasion "Y" and sends no commanders or
			// soldiers.
			MultiValueMap<String, String> params = new LinkedMultiValueMap<String, String>();
			params.add("clientVersion", getString(R.string.version));
			params.add("mToken", globalVO.getmToken());
			params.add("mId", globalVO.getmId());
			params.add("dEvasion", "Y");
			// With no battle id from the intent, the literal "5" is sent as bId.
			if(battleId == null) {
				params.add("bId", "5");
			} else {
				params.add("bId", battleId);
			}
			
			try {
				resultVO = restManager.postForObject(TK2Urls.DO_BATTLE_DEFENSE, params, XMLResultVO.class);
				mHandler.sendEmptyMessage(DO_BATTLE_EVASION);
			} catch (RestClientException e) {
				mHandler.sendEmptyMessage(101);
				e.printStackTrace();
			}
		}
	};
	
	// 전투 시작 버튼
	private Runnable battleDstart = new Runnable() {
		
		@Override
		public void run() {
			// Same endpoint as evasion but with dEvasion "N" and the chosen defending generals and
			// soldier count; success is reported as DO_BATTLE_DEFENSE.
			MultiValueMap<String, String> params = new LinkedMultiValueMap<String, String>();
			params.add("clientVersion", getString(R.string.version));
			params.add("mToken", globalVO.getmToken());
			params.add("mId", globalVO.getmId());
			params.add("dEvasion", "N");
			if(battleId == null) {
				params.add("bId", "5");
			} else {
				params.add("bId", battleId);
			}
			
			params.add("dChiefCGCD", chiefId);
			params.add("dViceChiefCGCD", chiefViceId);
			params.add("dSoldierCnt", soldierCnt);
			
			try {
				resultVO = restManager.postForObject(TK2Urls.DO_BATTLE_DEFENSE, params, XMLResultVO.class);
				mHandler.sendEmptyMessage(DO_BATTLE_DEFENSE);
			} catch (RestClientException e) {
				mHandler.sendEmptyMessage(101);
				e.printStackTrace();
			}
		}
	};
	
	// 전투 시작 시, 상황 브리핑
	private Runnable battleBriefingDisplay = new Runnable() {
		
		@Override
		public void run() {
			MultiValueMap<String, String> params = new LinkedMultiValueMap<String, String>();
			
			params.add("clientVersion", getString(R.string.version));
			params.add("mToken", globalVO.getmToken());
			params.add("mId", globalVO.getmId());
			
			// ATT sends the opponent as dMid, DEF and NOR send bId, and any other mode value sends
			// only the three common parameters.
			switch (getIntent().getExtras().getInt("briefingMode")) {
			case BattleBriefing.BRIEFING_MODE_ATT:
				params.add("dMid", battleUser);
				break;
			case BattleBriefing.BRIEFING_MODE_DEF:
				params.add("bId", battleId);
				break;
			case BattleBriefing.BRIEFING_MODE_NOR:
				params.add("bId", battleId);
				break;
			default:
				break;
			}
			
			try {
				// The briefing reply also carries game variables, which the handler copies into
				// globalVO before it fills the views.
				briefingVO = restManager.postForObject(TK2Urls.GET_BATTLE_BRIEFING, params, TK2BriefingVO.class);
				mHandler.sendEmptyMessage(GET_BATTLE_BRIEFING);
			} catch (RestClientException e) {
				mHandler.sendEmptyMessage(101);
				e.printStackTrace();
			}
		}
	};
	
	private Runnable reconnaissance = new Runnable() {
		
		@Override
		public void run() {
			MultiValueMap<String, String> param = new LinkedMultiValueMap<String, String>();
			param.add("clientVersion", getString(R.string.version));
			param.add("mToken", globalVO.getmToken());
			// Unlike the other requests, this one reads mId from the "G_TK2" stored preferences
			// rather than from globalVO.
			param.add("mId", QuavoZaUtil.getStringPreferences((Activity)mCtx, "G_TK2", "mId"));
			param.add("gold", "1500");
			
			try {
				baseInfoVO = restManager.postForObject(TK2Urls.DO_RECONNAISSANCE, param, TK2BaseInfoVO.class);
				mHandler.sendEmptyMessage(DO_RECONNAISSANCE);
			} catch (RestClientException e) {
				mHandler.sendEmptyMessage(101);
				e.printStackTrace();
			}
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.bettle_briefing_main);

		// Empty strings rather than null, so the selector extras and the request parameters carry
		// "" before any general is chosen.
		chiefId = "";
		chiefViceId = "";
		
		restManager = new RestManager();
		// Read in every mode; Bundle.getString returns null when the caller passed no
		// "battleUser".
		battleUser = getIntent().getExtras().getString("battleUser");
		
		top_label = (TextView)findViewById(R.id.title_tv);
		top_label.setText("전투 상황");
		
		attTV = (TextView)findViewById(R.id.battle_briefing_attack_textview);
		defTV = (TextView)findViewById(R.id.battle_briefing_defense_textview);
		
		battleBriefing_aMonarch = (TextView)findViewById(R.id.battle_briefing_attack_monarch_textview);
		battleBriefing_dMonarch = (TextView)findViewById(R.id.battle_briefing_defense_monarch_textview);
		
		battleBriefing_aReputation = (TextView)findViewById(R.id.battle_briefing_reputation_attack);
		battleBriefing_dReputation = (TextView)findViewById(R.id.battle_briefing_reputation_defense);
		
		battleBriefing_aTerritory = (TextView)findViewById(R.id.battle_briefing_territory_attack);
		battleBriefing_dTerritory = (TextView)findViewById(R.id.battle_briefing_territory_defense);
		
		battleBriefing_aGold = (TextView)findViewById(R.id.battle_briefing_gold_attack);
		battleBriefing_dGold = (TextView)findViewById(R.id.battle_briefing_gold_defense);
		
		battleBriefing_aFood = (TextView)findViewById(R.id.battle_briefing_food_attack);
		battleBriefing_dFood = (TextView)findViewById(R.id.battle_briefing_food_defense);
		
		battleBriefing_reliability = (TextView)findViewById(R.id.battle_briefing_reliability_value_textview);
		
		battleBriefing_dChiefName = (TextView)findViewById(R.id.battle_briefing_chief_commander_defense);
		battleBriefing_dChiefViceName = (TextView)findViewById(R.id.battle_briefing_vice_commander_defense);
		
		battleBriefing_dChiefClass = (TextView)findViewById(R.id.battle_briefing_chief_commander_class_defense);
		battleBriefing_dChiefViceClass = (TextView)findViewById(R.id.battle_briefing_vice_commander_class_defense);

		battleBriefing_dSoldierCnt = (TextView)findViewById(R.id.battle_briefing_soldier_defense);
		
		attImg = (ImageView)findViewById(R.id.battle_briefing_attack_btn);
		defImg = (ImageView)findViewById(R.id.battle_briefing_defense_btn);
		
		chiefTV = (TextView)findViewById(R.id.battle_briefing_chief_commander_textview);
		chiefViceTV = (TextView)findViewById(R.id.battle_briefing_vice_commander_textview);
		
		chiefClassTV = (TextView)findViewById(R.id.battle_briefing_chief_commander_class_textview);
		chiefViceClassTV = (TextView)findViewById(R.id.battle_briefing_vice_commander_class_textview);
		
		soldierCntTV = (TextView)findViewById(R.id.battle_briefing_soldier_textview);
		
		// Same view id as battleBriefing_dSoldierCnt, so these two fields write to one label and
		// the last write wins.
		soldierCntTV2 = (TextView)findViewById(R.id.battle_briefing_soldier_defense);
		
		for(int id : BTN_ID) {
			findViewById(id).setOnClickListener(this);
			findViewById(id).setSoundEffectsEnabled(false);
		}
		
		evasionBtn = (Button)findViewById(R.id.battle_briefing_soldier_evasion_btn);
		attdefBtn = (Button)findViewById(R.id.battle_briefing_attdef_btn);
		spyBtn = (Button)findViewById(R.id.battle_briefing_soldier_spy_btn);
		
		// Must come before getBriefing, whose worker thread posts its reply to mHandler.
		makeHandler();
		getBriefing();
	}
	
	private void getBriefing() {
		// Also called again after a successful reconnaissance, so a call repeats the mode setup,
		// shows a new wait dialog and starts a new briefing fetch.
		globalVO.playBeep(QuavozaGlobalVO.SOUND_BATTLE);
		switch (getIntent().getExtras().getInt("briefingMode")) {
		case BRIEFING_MODE_ATT:
			// Attack mode hides evasion and blanks the defender's commander and soldier labels
			// until the briefing arrives.
			isAttack = true;
			attdefBtn.setText(getString(R.string.battle_att));
			evasionBtn.setVisibility(View.GONE);
			battleBriefing_dChiefName.setText("");
			battleBriefing_dChiefViceName.setText("");
			battleBriefing_dSoldierCnt.setText("");
			progress = ProgressDialog.show(mCtx, null, getString(R.string.waiting), true);
			new Thread(battleBriefingDisplay).start();
			break;
			
		case BRIEFING_MODE_DEF:
			// Swaps the side captions and icons so the player's own defending side shows in the
			// left column; battleId is set before the thread starts because the runnable reads it.
			attdefBtn.setText(getString(R.string.battle_def));
			isAttack = false;
			attTV.setText(R.string.battle_def);
			defTV.setText(R.string.battle_att);
			attImg.setImageResource(R.drawable.icon_topmenu_defense);
			defImg.setImageResource(R.drawable.icon_topmenu_attack);
			battleId = getIntent().getExtras().getString("bId");
			progress = ProgressDialog.show(mCtx, null, getString(R.string.waiting), true);
			new Thread(battleBriefingDisplay).start();
			break;
			
		case BRIEFING_MODE_NOR:
			// Read-only view: all three action buttons are hidden, and onClick's mode checks also
			// ignore the commander and soldier buttons.
			evasionBtn.setVisibility(View.GONE);
			attdefBtn.setVisibility(View.GONE);
			spyBtn.setVisibility(View.GONE);
			battleId = getIntent().getExtras().getString("bId");
			progress = ProgressDialog.show(mCtx, null, getString(R.string.waiting), true);
			new Thread(battleBriefingDisplay).start();
			break;
		}
	}
	
	private void makeHandler() {
		// Created on the main thread during onCreate, so handleMessage runs on the UI thread and
		// may touch views.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				
				switch (msg.what) {
				// 전투 참여
				case DO_BATTLE_ATTACK :
					if(resultVO.isSuccess()) {
						// The tk2 payload is read as a map, and its actScore value goes through
						// toString and parseInt into the global ruler info.
						LinkedHashMap<String, Object> ruler = (LinkedHashMap<String, Object>) resultVO.getTk2();
						
						globalVO.getBaseInfo().getRulerInfo().setActScore(Integer.parseInt(ruler.get("actScore").toString()));
						
						((ManiaActivity)mCtx).setTickNTime();
						
						Toast.makeText(mCtx, getString(R.string.battle_509), Toast.LENGTH_SHORT).show();
						setResult(RESULT_OK);
						finish();
					} else {
						// Code 505 has its own message; any other failure code is put into the
						// generic error_message format.
						if(resultVO.getCode().equals("505")) {
							Toast.makeText(mCtx, getString(R.string.battle_505), Toast.LENGTH_SHORT).show();
						} else {
							String errorMsg = getString(R.string.error_message, resultVO.getCode());
							Toast.makeText(mCtx, errorMsg, Toast.LENGTH_SHORT).show();
						}
					}
					break;
					
				// 전투 회피
				case DO_BATTLE_EVASION :
					if(resultVO.isSuccess()) {
						Toast.makeText(mCtx, getString(R.string.battle_516), Toast.LENGTH_SHORT).show();
						setResult(RESULT_OK);
						finish();
					} else {
						String errorMsg = getString(R.string.error_message, resultVO.getCode());
						Toast.makeText(mCtx, errorMsg, Toast.LENGTH_SHORT).show();
					}
					break;
					
				// 전투 시작
				case DO_BATTLE_DEFENSE :
					if(resultVO.isSuccess()) {
						Toast.makeText(mCtx, getString(R.string.battle_516), Toast.LENGTH_SHORT).show();
						setResult(RESULT_OK);
						finish();
					} else {
						// Defense failure code 512 shows the same battle_505 text that attack uses
						// for 505.
						if(resultVO.getCode().equals("512")) {
							Toast.makeText(mCtx, getString(R.string.battle_505), Toast.LENGTH_SHORT).show();
						} else {
							String errorMsg = getString(R.string.error_message, resultVO.getCode());
							Toast.makeText(mCtx, errorMsg, Toast.LENGTH_SHORT).show();
						}
					}
					break;
					
				// 전투 상황 브리핑
				case GET_BATTLE_BRIEFING:
					if(briefingVO.isSuccess()) {
						globalVO.setTk2VariablesVO(briefingVO.getTk2VariablesVO());
						
						switch (getIntent().getExtras().getInt("briefingMode")) {
						case BattleBriefing.BRIEFING_MODE_ATT:
							parsingOfAtt();
							break;
							
						case BattleBriefing.BRIEFING_MODE_DEF:
							parsingOfDef();
							break;
							
						case BattleBriefing.BRIEFING_MODE_NOR:
							// Compares the logged-in id with the attacker id aMid. If the viewer
							// is the attacker, attacker data fills the left column and the
							// viewer's own generals fill the commander rows. Otherwise the
							// captions and icons are swapped, the defender's data goes on the
							// left, and the attacker's generals fill the right rows.
							if(globalVO.getmId().equals(briefingVO.getaMid())) {
								parsingOfAtt();
								
								chiefTV.setText(String.valueOf(briefingVO.getaChiefCName()));
								chiefClassTV.setText(briefingVO.getaChiefCRating());
								// The color resource name is "general_" plus the rating with
								// hyphens removed, for example "A-B" becomes general_AB; a blank
								// rating keeps the default text color.
								if(StringUtils.isNotBlank(briefingVO.getaChiefCRating()))
									chiefClassTV.setTextColor(getResources().getColor(getResources().getIdentifier("general_" + briefingVO.getaChiefCRating().replaceAll("-", ""), "color", mCtx.getPackageName())));
								
								chiefViceTV.setText(String.valueOf(briefingVO.getaViceChiefCName()));
								chiefViceClassTV.setText(briefingVO.getaViceChiefCRating());
								if(StringUtils.isNotBlank(briefingVO.getaViceChiefCRating()))
									chiefViceClassTV.setTextColor(getResources().getColor(getResources().getIdentifier("general_" + briefingVO.getaViceChiefCRating().replaceAll("-", ""), "color", mCtx.getPackageName())));
								
								soldierCntTV.setText(QuavoZaUtil.numberFormat(briefingVO.getaSoldierCnt()));
								soldierCntTV2.setText(QuavoZaUtil.numberFormat(briefingVO.getdSoldierCnt()));
								
								battleBriefing_dChiefName.setText(String.valueOf(briefingVO.getdChiefCName()));
								battleBriefing_dChiefClass.setText(briefingVO.getdChiefCRating());
								if(StringUtils.isNotBlank(briefingVO.getdChiefCRating()))
									battleBriefing_dChiefClass.setTextColor(getResources().getColor(getResources().getIdentifier("general_" + briefingVO.getdChiefCRating().replaceAll("-", ""), "color", mCtx.getPackageName())));
								
								battleBriefing_dChiefViceName.setText(String.valueOf(briefingVO.getdViceChiefCName()));
								battleBriefing_dChiefViceClass.setText(briefingVO.getdViceChiefCRating());
								if(StringUtils.isNotBlank(briefingVO.getdViceChiefCRating()))
									battleBriefing_dChiefViceClass.setTextColor(getResources().getColor(getResources().getIdentifier("general_" + briefingVO.getdViceChiefCRating().replaceAll("-", ""), "color", mCtx.getPackageName())));
								
								// 수비측 군인 숨김
								battleBriefing_dSoldierCnt.setText("?");
							} else {
								// Viewer is the defender here, so the same swap as defense mode is
								// applied before the defender's data fills the left column.
								attTV.setText(R.string.battle_def);
								defTV.setText(R.string.battle_att);
								attImg.setImageResource(R.drawable.icon_topmenu_defense);
								defImg.setImageResource(R.drawable.icon_topmenu_attack);
								parsingOfDef();
								
								chiefTV.setText(String.valueOf(briefingVO.getdChiefCName()));
								chiefClassTV.setText(briefingVO.getdChiefCRating());
								if(StringUtils.isNotBlank(briefingVO.getdChiefCRating()))
									chiefClassTV.setTextColor(getResources().getColor(getResources().getIdentifier("general_" + briefingVO.getdChiefCRating().replaceAll("-", ""), "color", mCtx.getPackageName())));
								
								chiefViceTV.setText(String.valueOf(briefingVO.getdViceChiefCName()));
								chiefViceClassTV.setText(briefingVO.getdViceChiefCRating());
								if(StringUtils.isNotBlank(briefingVO.getdViceChiefCRating()))
									chiefViceClassTV.setTextColor(getResources().getColor(getResources().getIdentifier("general_" + briefingVO.getdViceChiefCRating().replaceAll("-", ""), "color", mCtx.getPackageName())));
								
								soldierCntTV.setText(QuavoZaUtil.numberFormat(briefingVO.getdSoldierCnt()));
								soldierCntTV2.setText(QuavoZaUtil.numberFormat(briefingVO.getaSoldierCnt()));
								
								battleBriefing_dChiefName.setText(String.valueOf(briefingVO.getaChiefCName()));
								battleBriefing_dChiefClass.setText(briefingVO.getaChiefCRating());
								if(StringUtils.isNotBlank(briefingVO.getaChiefCRating()))
									battleBriefing_dChiefClass.setTextColor(getResources().getColor(getResources().getIdentifier("general_" + briefingVO.getaChiefCRating().replaceAll("-", ""), "color", mCtx.getPackageName())));
								
								battleBriefing_dChiefViceName.setText(String.valueOf(briefingVO.getaViceChiefCName()));
								battleBriefing_dChiefViceClass.setText(briefingVO.getaViceChiefCRating());
								if(StringUtils.isNotBlank(briefingVO.getaViceChiefCRating()))
									battleBriefing_dChiefViceClass.setTextColor(getResources().getColor(getResources().getIdentifier("general_" + briefingVO.getaViceChiefCRating().replaceAll("-", ""), "color", mCtx.getPackageName())));
								
								// 수비측 군인 숨김
								battleBriefing_dSoldierCnt.setText("?");
							}
							
							break;
						}
					} else {
						// On failure nothing is filled in and the server code is shown in the
						// generic error text.
						String errorMsg = getString(R.string.error_message, briefingVO.getCode());
						Toast.makeText(mCtx, errorMsg, Toast.LENGTH_SHORT).show();
					}
					break;
					
				// 정찰 성공
				case DO_RECONNAISSANCE:
					// A successful reconnaissance reloads the whole briefing so the newly revealed
					// values are shown; the reload's own wait dialog stays up until its answer.
					if(baseInfoVO.isSuccess()) {
						if(progress != null) progress.dismiss();
						getBriefing();
						return;
					} else {
						String errorMsg = getString(R.string.error_message, baseInfoVO.getCode());
						Toast.makeText(mCtx, errorMsg, Toast.LENGTH_SHORT).show();
					}
					break;
					
				default:
					// Receives code 101 from every failed request and any code not listed above.
					defaultHandleMessage(msg);
					break;
				}
				
				// Runs after every branch but a successful reconnaissance, including the default one,
				// so each background request must end with exactly one message or the dialog stays up.
				if(progress != null) progress.dismiss();
			}
			
			/**
			 * 공격측 브리핑 내용
			 */
			private void parsingOfAtt() {
				// Left column gets the attacker's exact numbers. The right column gets the
				// defender's exact nick, reputation and territory, but gold and food appear only
				// as rate labels: string "rich_" plus rate and color "resources_" plus rate, so a
				// rate of 3 uses rich_3 and resources_3.
				battleBriefing_aMonarch.setText(String.valueOf(briefingVO.getaNick()));
				battleBriefing_aReputation.setText(QuavoZaUtil.numberFormat(briefingVO.getaReputation()));
				battleBriefing_aTerritory.setText(QuavoZaUtil.numberFormat(briefingVO.getaTerritory()));
				battleBriefing_aGold.setText(QuavoZaUtil.numberFormat(briefingVO.getaGold()));
				battleBriefing_aFood.setText(QuavoZaUtil.numberFormat(briefingVO.getaFood()));
				
				battleBriefing_dMonarch.setText(String.valueOf(briefingVO.getdNick()));
				battleBriefing_dReputation.setText(QuavoZaUtil.numberFormat(briefingVO.getdReputation()));
				battleBriefing_dTerritory.setText(QuavoZaUtil.numberFormat(briefingVO.getdTerritory()));
				battleBriefing_dGold.setText(mCtx.getResources().getString(mCtx.getResources().getIdentifier("rich_" + briefingVO.getdGoldRate(), "string", mCtx.getPackageName())));
				battleBriefing_dGold.setTextColor(mCtx.getResources().getColor(mCtx.getResources().getIdentifier("resources_" + briefingVO.getdGoldRate(), "color", mCtx.getPackageName())));
				battleBriefing_dFood.setText(mCtx.getResources().getString(mCtx.getResources().getIdentifier("rich_" + briefingVO.getdFoodRate(), "string", mCtx.getPackageName())));
				battleBriefing_dFood.setTextColor(mCtx.getResources().getColor(mCtx.getResources().getIdentifier("resources_" + briefingVO.getdFoodRate(), "color", mCtx.getPackageName())));
				
				// 수비측 군인 숨김
				battleBriefing_dSoldierCnt.setText("?");
			}
			
			/**
			 * 수비측 브리핑 내용
			 */
			private void parsingOfDef() {
				// Mirror of parsingOfAtt for the defending viewer: the defender's exact values
				// fill the left column, and the attacker's gold and food on the right end up shown
				// as rate labels and colors.
				battleBriefing_aMonarch.setText(String.valueOf(briefingVO.getdNick()));
				battleBriefing_aReputation.setText(QuavoZaUtil.numberFormat(briefingVO.getdReputation()));
				battleBriefing_aTerritory.setText(QuavoZaUtil.numberFormat(briefingVO.getdTerritory()));
				battleBriefing_aGold.setText(QuavoZaUtil.numberFormat(briefingVO.getdGold()));
				battleBriefing_aFood.setText(QuavoZaUtil.numberFormat(briefingVO.getdFood()));
				
				battleBriefing_dMonarch.setText(String.valueOf(briefingVO.getaNick()));
				battleBriefing_dReputation.setText(QuavoZaUtil.numberFormat(briefingVO.getaReputation()));
				battleBriefing_dTerritory.setText(QuavoZaUtil.numberFormat(briefingVO.getaTerritory()));
				battleBriefing_dGold.setText(QuavoZaUtil.numberFormat(briefingVO.getaGold()));
				battleBriefing_dFood.setText(QuavoZaUtil.numberFormat(briefingVO.getaFood()));
				battleBriefing_dGold.setText(mCtx.getResources().getString(mCtx.getResources().getIdentifier("rich_" + briefingVO.getaGoldRate(), "string", mCtx.getPackageName())));
				battleBriefing_dGold.setTextColor(mCtx.getResources().getColor(mCtx.getResources().getIdentifier("resources_" + briefingVO.getaGoldRate(), "color", mCtx.getPackageName())));
				battleBriefing_dFood.setText(mCtx.getResources().getString(mCtx.getResources().getIdentifier("rich_" + briefingVO.getaFoodRate(), "string", mCtx.getPackageName())));
				battleBriefing_dFood.setTextColor(mCtx.getResources().getColor(mCtx.getResources().getIdentifier("resources_" + briefingVO.getaFoodRate(), "color", mCtx.getPackageName())));
				
				// 공격측 병력 숨김
				battleBriefing_dSoldierCnt.setText("?");
			}
		};
	}

	@Override
	public void onClick(View v) {
		// The parent's onClick sets clickID, which the switch below uses.
		super.onClick(v);
		
		switch (clickID) {
		// 총대장 선택 버튼
		case R.id.battle_briefing_chief_commander_btn:
			// Only ATT and DEF allow picking. Both current ids are passed so the selector knows
			// the existing picks, and generalSelectMode is 0 here for the chief and 1 for the
			// vice.
			if(getIntent().getExtras().getInt("briefingMode") == BRIEFING_MODE_ATT
					|| getIntent().getExtras().getInt("briefingMode") == BRIEFING_MODE_DEF) {
				Intent it = new Intent("com.quavoza.tk2.BATTLE_SELECT_GENERAL_LIST");
				it.putExtra("generalSelectMode", 0);
				it.putExtra("existGcd", chiefId);
				it.putExtra("existVGcd", chiefViceId);
				startActivityForResult(it, REQUEST_CHIEF_COMMANDER);
			}
			break;
			
		// 부대장 선택 버튼
		case R.id.battle_briefing_vice_commander_btn:
			if(getIntent().getExtras().getInt("briefingMode") == BRIEFING_MODE_ATT
					|| getIntent().getExtras().getInt("briefingMode") == BRIEFING_MODE_DEF) {
				Intent it = new Intent("com.quavoza.tk2.BATTLE_SELECT_GENERAL_LIST");
				it.putExtra("generalSelectMode", 1);
				it.putExtra("existGcd", chiefId);
				it.putExtra("existVGcd", chiefViceId);
				startActivityForResult(it, REQUEST_VICE_CHIEF_COMMANDER);
			}
			break;
			
		// 병력 수 입력 버튼
		case R.id.battle_briefing_soldier_btn:
			if(getIntent().getExtras().getInt("briefingMode") == BRIEFING_MODE_ATT
					|| getIntent().getExtras().getInt("briefingMode") == BRIEFING_MODE_DEF) {
				// Gets both commanders' leadership and experience, which are still 0 for any
				// commander not yet picked.
				Intent soldierIntent = new Intent("com.quavoza.tk2.BATTLE_SOLDIER_INPUT");
				soldierIntent.putExtra("gCLeadership", chiefLeaderShip);
				soldierIntent.putExtra("gCVLeadership", chiefViceLeaderShip);
				soldierIntent.putExtra("gCExp", chiefExp);
				soldierIntent.putExtra("gCVExp", chiefViceExp);
				startActivityForResult(soldierIntent, REQUEST_SOLDIER_INPUT);
			}
			break;
		
		// 공격/방어 버튼
		case R.id.battle_briefing_attdef_btn:
			
			// Valid input first opens a confirm dialog, and the wait dialog and worker thread
			// start only on its positive answer; invalid input in attack shows a message.
			if(isAttack) {	// 공격
				if(validateBattle()) {
					QuavoZaUtil.simpleDialog((Activity) mCtx,
							getString(R.string.battleStartOk), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									progress = ProgressDialog.show(mCtx, null, getString(R.string.waiting), true);
									new Thread(battleStart).start();
								}
							}, null);
				} else {
					QuavoZaUtil.simpleDialog((Activity) mCtx, "입력값을 정확히 입력해주세요.");
				}
			} else {		// 방어
				// Same confirm-then-send flow with the defense runnable; invalid input here
				// returns without any dialog.
				if(validateBattle()) {
					QuavoZaUtil.simpleDialog((Activity) mCtx,
							getString(R.string.battleStartOk), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									progress = ProgressDialog.show(mCtx, null, getString(R.string.waiting), true);
									new Thread(battleDstart).start();
								}
							}, null);
				}
			}
			break;
			
		// 회피하기 버튼
		case R.id.battle_briefing_soldier_evasion_btn:
			// Evasion runs only in DEF mode, the only mode that leaves its button visible.
			if(getIntent().getExtras().getInt("briefingMode") == BRIEFING_MODE_DEF) {
				progress = ProgressDialog.show(mCtx, null, getString(R.string.waiting), true);
				new Thread(battleEvasion).start();
			}
			break;
			
		// 첩보하기 버튼
		case R.id.battle_briefing_soldier_spy_btn:
			// No mode check here; the button is hidden in NOR mode, so only ATT and DEF reach
			// this.
			progress = ProgressDialog.show(mCtx, null, getString(R.string.waiting), true);
			new Thread(reconnaissance).start();
			break;

		// Back버튼
		case R.id.title_back_btn:
			// Reports RESULT_CANCELED so the caller can tell a backed-out screen from a finished
			// battle, which reports RESULT_OK.
			setResult(RESULT_CANCELED);
			finish();
			break;
		}
	}
	
	/**
	 * 입력값을 검증 한다.
	 */
	private boolean validateBattle() {
		// Needs a chief name and a nonzero soldier count, but no vice commander. For example, a
		// chief with soldierCnt "0" fails; a null soldierCnt is caught by isEmpty before equals
		// runs.
		boolean flag = true;
		
		if(StringUtils.isEmpty(chiefName)
				|| StringUtils.isEmpty(soldierCnt)
				|| soldierCnt.equals("0")) {
			flag = false;
		}
		
		return flag;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Canceled results leave the earlier choices and labels as they were.
		if(resultCode == RESULT_OK) {
			switch (requestCode) {
			
			// 총대장 정보 영역 설정
			case REQUEST_CHIEF_COMMANDER:
				// Keeps the chosen chief's name, id, leadership, experience and class, then colors
				// the class label with the same general_ rule the briefing uses.
				chiefName = data.getExtras().getString("gName");
				chiefId = data.getExtras().getString("gCD");
				chiefLeaderShip = data.getExtras().getInt("gLeadership");
				chiefExp = data.getExtras().getInt("gExp");
				chiefClass = data.getExtras().getString("gClass");
				
				chiefTV.setText(chiefName);
				chiefClassTV.setText(chiefClass);
				if(StringUtils.isNotBlank(chiefClass))
					chiefClassTV.setTextColor(getResources().getColor(getResources().getIdentifier("general_" + chiefClass.replaceAll("-", ""), "color", mCtx.getPackageName())));
				break;

			// 부대장 정보 영역 설정
			case REQUEST_VICE_CHIEF_COMMANDER:
				// Same handling as the chief case, but it fills the vice commander fields and
				// labels.
				chiefViceName = data.getExtras().getString("gName");
				chiefViceId = data.getExtras().getString("gCD");
				chiefViceLeaderShip = data.getExtras().getInt("gLeadership");
				chiefViceExp = data.getExtras().getInt("gExp");
				chiefViceClass = data.getExtras().getString("gClass");
				
				chiefViceTV.setText(chiefViceName);
				chiefViceClassTV.setText(chiefViceClass);
				if(StringUtils.isNotBlank(chiefViceClass))
					chiefViceClassTV.setTextColor(getResources().getColor(getResources().getIdentifier("general_" + chiefViceClass.replaceAll("-", ""), "color", mCtx.getPackageName())));
				break;
				
			// 병력 수 입력
			case REQUEST_SOLDIER_INPUT:
				// Stored as the decimal text of the returned int; a missing extra gives getInt's
				// 0, which becomes "0" and is rejected by validateBattle.
				soldierCnt = String.valueOf(data.getExtras().getInt("soldierCnt"));
				soldierCntTV.setText(QuavoZaUtil.numberFormat(soldierCnt));
				break;
			}
		}
	}
	
	@Override
	public void onDestroy() {
		// Starts random background music before the parent's teardown runs.
		globalVO.playSound(QuavozaGlobalVO.SOUND_BGM_RANDOM);
		super.onDestroy();
	}
}
