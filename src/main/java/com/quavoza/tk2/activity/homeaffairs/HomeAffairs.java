/*
 * Shows a ruler's domestic statistics and starts seven domestic actions: gold bar exchange, food
 * trade, development, governing, training, reconnaissance and enlisting. onCreate wires the
 * buttons, shows a progress dialog and runs the display Runnable on a worker thread. That Runnable
 * POSTs to the server, stores the reply in baseInfoVO and sends DO_DISPLAY to mHandler, which
 * fills the text views on the UI thread. A button opens a sub-screen, and onActivityResult copies
 * the chosen amount into the request fields. When that amount is positive, it starts the matching
 * Runnable, whose reply the handler announces and then re-renders by sending DO_DISPLAY.
 */
package com.quavoza.tk2.activity.homeaffairs;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quavoza.activity.ManiaActivity;
import com.quavoza.tk2.R;
import com.quavoza.tk2.util.RestManager;
import com.quavoza.tk2.util.TK2Urls;
import com.quavoza.tk2.vo.TK2BaseInfoVO;
import com.quavoza.tk2.vo.TK2RulerVO;
import com.quavoza.util.QuavoZaUtil;
import com.quavoza.util.MenuUtilEventListener;
import com.quavoza.util.MenuUtil;

import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestClientException;

public class HomeAffairs extends ManiaActivity implements MenuUtilEventListener {

	/**
	 * Message.what codes that the worker Runnables send to mHandler and that handleMessage
	 * switches on. They must stay distinct from 101, which failed calls send and which falls
	 * through to defaultHandleMessage.
	 */
	private final int	DO_DISPLAY					= 0;
	private final int	DO_EXCHANGEGOLDBAR			= 1;
	private final int	DO_TRADEFOOD				= 2;
	private final int	DO_DEVELOPMENT				= 3;
	private final int	DO_GOVERN					= 4;
	private final int	DO_TRAINING					= 5;
	private final int	DO_RECONNAISSANCE			= 6;
	private final int	DO_ENLIST_SOLDIER			= 7;

	/**
	 * Request codes that pair startActivityForResult in onClick with the switch in
	 * onActivityResult. They are numbered separately from the DO_ codes, so
	 * REQUEST_EXCHANGEGOLDBAR is 0 while DO_EXCHANGEGOLDBAR is 1.
	 */
	private static final int REQUEST_EXCHANGEGOLDBAR		= 0;
	private static final int REQUEST_TRADEFOOD			= 1;
	private static final int REQUEST_DEVELOPMENT			= 2;
	private static final int REQUEST_GOVERN					= 3;
	private static final int REQUEST_TRAINING				= 4;
	private static final int REQUEST_RECONNAISSANCE			= 5;
	private static final int REQUEST_ENLIST_SOLDIER			= 6;
	
	/**
	 * Layout region that onMenuClickEvent hides while the menu is shown and restores when it
	 * closes.
	 */
	private RelativeLayout menuArea;

//	버튼 아이디 배열
	private final int[] BTN_ID	= {
			R.id.homeAffairs_development_btn,
			R.id.homeAffairs_exchangeGoldBar_btn,
			R.id.homeAffairs_govern_btn,
			R.id.homeAffairs_tradeFood_btn,
			R.id.homeAffairs_training_btn,
			R.id.homeAffairs_enlistSoldier_btn,
			R.id.homeAffairs_reconnaissance_btn
	};

	/**
	 * Stat views looked up in onCreate and written in the DO_DISPLAY branch, mostly through
	 * QuavoZaUtil.numberFormat.
	 */
	private TextView homeAffairs_reputation;
	private TextView homeAffairs_people;
	private TextView homeAffairs_territory;
	private TextView homeAffairs_soldier;
	private TextView homeAffairs_general;
	private TextView homeAffairs_gold;
	private TextView homeAffairs_goldbar;
	private TextView homeAffairs_food;
	private TextView homeAffairs_exchangerate_food;
	private TextView homeAffairs_exchangerate_gold;
	private TextView homeAffairs_peasantLoyalty;
	private TextView homeAffairs_landValue;
	private TextView homeAffairs_training;
	private TextView homeAffairs_info;
	private TextView homeAffairs_morale;
	private TextView homeAffairs_general_tot;
	
	/**
	 * Created in onCreate and used only from the worker threads, since postForObject blocks until
	 * the server answers.
	 */
	private RestManager		restManager;
	
	/*
	 * DTO
	 */
	private TK2BaseInfoVO	baseInfoVO;
	/**
	 * Taken from baseInfoVO.getRulerInfo() only when a DO_DISPLAY reply reports success.
	 */
	private TK2RulerVO		rulerVO;
	
	/**
	 * Amounts chosen on a sub-screen, written in onActivityResult before the worker thread starts
	 * and read by the Runnable. requestGold is shared by development, training and reconnaissance,
	 * and requestFood by tradeFood and govern.
	 */
	private int			requestGold 			= 0;
	private int			requestFood 			= 0;
	private int			requestSoldier 			= 0;
	private int			requestGoldbar			= 0;
	/**
	 * Sent as "Y" when true and "N" when false by the gold bar and food trade requests.
	 */
	private boolean		requestIsSell			= true;
	
/*
 * Server Call Runnable
 */
	/********** 기본 정보 요청 **********/
	private Runnable display = new Runnable(){
		@Override
		public void run() {
			// Every request starts with the same three fields: the app version string, the token
			// held in globalVO and the member id read from the "G_TK2" preferences.
			MultiValueMap<String, String> params = new LinkedMultiValueMap<String, String>();
			params.add("clientVersion", getString(R.string.version));
			params.add("mToken", globalVO.getmToken());
			params.add("mId", QuavoZaUtil.getStringPreferences((Activity)mCtx, "G_TK2", "mId"));
			try{
				// Runs off the UI thread, so the reply is handed over through the baseInfoVO field
				// plus a message. On RestClientException, code 101 goes to defaultHandleMessage
				// and baseInfoVO keeps its previous reply.
				baseInfoVO	= restManager.postForObject(TK2Urls.GET_BASE_INFO, params, TK2BaseInfoVO.class);
				mHandler.sendEmptyMessage(DO_DISPLAY);
			}catch(RestClientException e){
				mHandler.sendEmptyMessage(101);
				e.printStackTrace();
			}
			
			
		}
	};
	/********** 이하 등록 정보 변경 후 정보 습득 **********/
	private Runnable exchangeGoldBar = new Runnable(){
		@Override
		public void run() {
			MultiValueMap<String, String> params = new LinkedMultiValueMap<String, String>();
			params.add("clientVersion", getString(R.string.version));
			params.add("mToken", globalVO.getmToken());
			params.add("mId", QuavoZaUtil.getStringPreferences((Activity)mCtx, "G_TK2", "mId"));
			// For example, selling 5 gold bars posts isSell=Y and goldbar=5.
			params.add("isSell", requestIsSell ? "Y" : "N");
			params.add("goldbar", String.valueOf(requestGoldbar));
			
			try{
				// The reply replaces baseInfoVO, and on success the handler re-renders the stats
				// from this same object through DO_DISPLAY, with no separate display request.
				baseInfoVO	= restManager.postForObject(TK2Urls.DO_EXCHANGE_GOLDBAR, params, TK2BaseInfoVO.class);
				mHandler.sendEmptyMessage(DO_EXCHANGEGOLDBAR);
			}catch(RestClientException e){
				mHandler.sendEmptyMessage(101);
				e.printStackTrace();
			}
			
		}
	};
	private Runnable tradeFood = new Runnable(){
		@Override
		public void run() {
			MultiValueMap<String, String> params = new LinkedMultiValueMap<String, String>();
			params.add("clientVersion", getString(R.string.version));
			params.add("mToken", globalVO.getmToken());
			params.add("mId", QuavoZaUtil.getStringPreferences((Activity)mCtx, "G_TK2", "mId"));
			params.add("isSell", requestIsSell ? "Y" : "N");
			// Reads requestFood, the field the govern Runnable also sends, so each Runnable uses
			// whatever onActivityResult stored last.
			params.add("food", String.valueOf(requestFood));
			
			try{
				baseInfoVO	= restManager.postForObject(TK2Urls.DO_TRADE_FOOD, params, TK2BaseInfoVO.class);
				mHandler.sendEmptyMessage(DO_TRADEFOOD);
			}catch(RestClientException e){
				mHandler.sendEmptyMessage(101);
				e.printStackTrace();
			}
			
		}
	};
	private Runnable development = new Runnable(){
		@Override
		public void run() {
			MultiValueMap<String, String> params = new LinkedMultiValueMap<String, String>();
			params.add("clientVersion", getString(R.string.version));
			params.add("mToken", globalVO.getmToken());
			params.add("mId", QuavoZaUtil.getStringPreferences((Activity)mCtx, "G_TK2", "mId"));
			// The gold amount comes from requestGold, set by the development sub-screen result.
			params.add("gold", String.valueOf(requestGold));
			
			try{
				baseInfoVO	= restManager.postForObject(TK2Urls.DO_DEVELOPMENT, params, TK2BaseInfoVO.class);
				mHandler.sendEmptyMessage(DO_DEVELOPMENT);
			}catch(RestClientException e){
				mHandler.sendEmptyMessage(101);
				e.printStackTrace();
			}
		}
	};
	private Runnable govern = new Runnable(){
		@Override
		public void run() {
			MultiValueMap<String, String> params = new LinkedMultiValueMap<String, String>();
			params.add("clientVersion", getString(R.string.version));
			params.add("mToken", globalVO.getmToken());
			params.add("mId", QuavoZaUtil.getStringPreferences((Activity)mCtx, "G_TK2", "mId"));
			// Governing spends food, so it posts requestFood under the same "food" key as the food
			// trade.
			params.add("food", String.valueOf(requestFood));
			
			try{
				baseInfoVO	= restManager.postForObject(TK2Urls.DO_GOVERN, params, TK2BaseInfoVO.class);
				mHandler.sendEmptyMessage(DO_GOVERN);
			}catch(RestClientException e){
				mHandler.sendEmptyMessage(101);
				e.printStackTrace();
			}
		}
	};
	private Runnable training = new Runnable(){
		@Override
		public void run() {
			MultiValueMap<String, String> params = new LinkedMultiValueMap<String, String>();
			params.add("clientVersion", getString(R.string.version));
			params.add("mToken", globalVO.getmToken());
			params.add("mId", QuavoZaUtil.getStringPreferences((Activity)mCtx, "G_TK2", "mId"));
			// Training posts requestGold under "gold", as development and reconnaissance do, and
			// only the URL tells them apart.
			params.add("gold", String.valueOf(requestGold));
			
			try{
				baseInfoVO	= restManager.postForObject(TK2Urls.DO_TRAINING, params, TK2BaseInfoVO.class);
				mHandler.sendEmptyMessage(DO_TRAINING);
			}catch(RestClientException e){
				mHandler.sendEmptyMessage(101);
				e.printStackTrace();
			}
		}
	};
	private Runnable reconnaissance = new Runnable(){
		@Override
		public void run() {
			MultiValueMap<String, String> params = new LinkedMultiValueMap<String, String>();
			params.add("clientVersion", getString(R.string.version));
			params.add("mToken", globalVO.getmToken());
			params.add("mId", QuavoZaUtil.getStringPreferences((Activity)mCtx, "G_TK2", "mId"));
			// The reconnaissance request differs from training only in URL and in the message code
			// it sends back.
			params.add("gold", String.valueOf(requestGold));
			
			try{
				baseInfoVO	= restManager.postForObject(TK2Urls.DO_RECONNAISSANCE, params, TK2BaseInfoVO.class);
				mHandler.sendEmptyMessage(DO_RECONNAISSANCE);
			}catch(RestClientException e){
				mHandler.sendEmptyMessage(101);
				e.printStackTrace();
			}
		}
	};
	private Runnable enlistSoldier = new Runnable(){
		@Override
		public void run() {
			MultiValueMap<String, String> params = new LinkedMultiValueMap<String, String>();
			params.add("clientVersion", getString(R.string.version));
			params.add("mToken", globalVO.getmToken());
			params.add("mId", QuavoZaUtil.getStringPreferences((Activity)mCtx, "G_TK2", "mId"));
			// The enlisted count is posted under "soldierCnt", the same key the sub-screen used in
			// its result extras.
			params.add("soldierCnt", String.valueOf(requestSoldier));
			
			try{
				baseInfoVO	= restManager.postForObject(TK2Urls.DO_ENLIST_SOLDIER, params, TK2BaseInfoVO.class);
				mHandler.sendEmptyMessage(DO_ENLIST_SOLDIER);
			}catch(RestClientException e){
				mHandler.sendEmptyMessage(101);
				e.printStackTrace();
			}
		}
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

//		UI화면 구성
		setContentView(R.layout.home_affairs_main);
		
//		메뉴 리스너 등록 및 UI타입 선정
		setMenu(MenuUtil.MENU_ITEM2);
		// Makes this activity the menu listener, so opening or closing the menu toggles menuArea
		// through onMenuClickEvent.
		menu.setOnMenuUtilEventListener(this);
		
		menuArea						= (RelativeLayout) findViewById(R.id.home_affairs_menu_area);		
		restManager						= new RestManager();

		// All seven domestic buttons share this activity's onClick and have click sounds turned
		// off.
		for (int btnID : BTN_ID) {
			findViewById(btnID).setOnClickListener(this);
			findViewById(btnID).setSoundEffectsEnabled(false);
		}
		
		homeAffairs_reputation				= (TextView) findViewById(R.id.home_affairs_reputation_value_textview);
		homeAffairs_people					= (TextView) findViewById(R.id.home_affairs_people_value_textview);
		homeAffairs_territory				= (TextView) findViewById(R.id.home_affairs_territory_value_textview);
		homeAffairs_soldier					= (TextView) findViewById(R.id.home_affairs_soldier_value_textview);
		homeAffairs_general					= (TextView) findViewById(R.id.home_affairs_general_value_textview);
		homeAffairs_gold					= (TextView) findViewById(R.id.home_affairs_gold_value_textview);
		homeAffairs_goldbar					= (TextView) findViewById(R.id.home_affairs_goldbar_value_textview);
		homeAffairs_food					= (TextView) findViewById(R.id.home_affairs_food_value_textview);
		homeAffairs_exchangerate_food		= (TextView) findViewById(R.id.home_affairs_exchangerate_food_value_textview);
		homeAffairs_exchangerate_gold		= (TextView) findViewById(R.id.home_affairs_exchangerate_gold_value_textview);
		homeAffairs_peasantLoyalty			= (TextView) findViewById(R.id.home_affairs_peasantLoyalty_value_textview);
		homeAffairs_landValue				= (TextView) findViewById(R.id.home_affairs_landValue_value_textview);
		homeAffairs_training				= (TextView) findViewById(R.id.home_affairs_training_value_textview);
		homeAffairs_info					= (TextView) findViewById(R.id.home_affairs_info_value_textview);
		homeAffairs_morale					= (TextView) findViewById(R.id.home_affairs_morale_value_textview);
		
		// Must run before the first worker thread starts, because the display Runnable sends its
		// result to mHandler.
		makeHandler();
		// Indeterminate dialog that blocks the screen until the first handleMessage call dismisses
		// it.
		progress							= ProgressDialog.show(mCtx, null, getString(R.string.waiting), true);
		Thread thread						= new Thread(display);
		thread.start();
	}

	private void makeHandler(){
		// Built on the UI thread in onCreate, so handleMessage runs there and may touch views,
		// while Runnables only send messages.
		mHandler							= new Handler(){
			@Override
			public void handleMessage(Message msg) {
				// Filled only when a failing reply's code has no dedicated message string.
				String					errorMsg	= "";
				
				switch(msg.what){
				//		기본정보 요청
				case DO_DISPLAY:
					// On success the reply is also stored in globalVO. The exchange rate line
					// reads it back from there, so the store must come first.
					if(baseInfoVO.isSuccess()){
						rulerVO						= baseInfoVO.getRulerInfo();
						globalVO.setBaseInfo(baseInfoVO);
						
						homeAffairs_reputation.setText(QuavoZaUtil.numberFormat(rulerVO.getReputation()));
						homeAffairs_people.setText(QuavoZaUtil.numberFormat(rulerVO.getPeople()));
						homeAffairs_territory.setText(QuavoZaUtil.numberFormat(rulerVO.getTerritory()));
						homeAffairs_soldier.setText(QuavoZaUtil.numberFormat(rulerVO.getSoldierCnt()));
						// Shown as active generals over all generals, for example "3/10", without
						// number formatting.
						homeAffairs_general.setText(rulerVO.getActGeneral()+"/"+rulerVO.getAllGeneral());
						homeAffairs_gold.setText(QuavoZaUtil.numberFormat(rulerVO.getGold()));
						homeAffairs_goldbar.setText(QuavoZaUtil.numberFormat(rulerVO.getGoldbar()));
						homeAffairs_food.setText(QuavoZaUtil.numberFormat(rulerVO.getFood()));
						// The cast truncates the rate before formatting, so 12.7 is shown as 12.
						homeAffairs_exchangerate_food.setText(QuavoZaUtil.numberFormat((int)globalVO.getBaseInfo().getVariablesVO().getBasicExchangeRate()));
						homeAffairs_peasantLoyalty.setText(QuavoZaUtil.numberFormat(rulerVO.getPeasantLoyalty()));
						homeAffairs_landValue.setText(QuavoZaUtil.numberFormat(rulerVO.getLandValue()));
						homeAffairs_training.setText(QuavoZaUtil.numberFormat(rulerVO.getTraining()));
						homeAffairs_info.setText(QuavoZaUtil.numberFormat(rulerVO.getInformation()));
						homeAffairs_morale.setText(QuavoZaUtil.numberFormat(rulerVO.getMorale()));
					}
					else{
						// A failed display reply leaves every stat view showing its earlier text.
						Toast.makeText(mCtx, getString(R.string.login_info_get_error), Toast.LENGTH_SHORT).show();
					}
					break;
//			금괴 교환 등록
				case DO_EXCHANGEGOLDBAR:
					// On success a toast confirms the action and DO_DISPLAY is queued, so the
					// stats refresh from the reply now in baseInfoVO.
					if(baseInfoVO.isSuccess()){
						Toast.makeText(mCtx, getString(R.string.homaAffairs_328), Toast.LENGTH_SHORT).show();
						mHandler.sendEmptyMessage(DO_DISPLAY);
					}
					else{
						// Code "330" has its own message; any other code is shown through the
						// generic error_message template with the code filled in.
						if (baseInfoVO.getCode().equals("330")) {
							Toast.makeText(mCtx, getString(R.string.homaAffairs_330), Toast.LENGTH_SHORT).show();
						} else {
							errorMsg = getString(R.string.error_message, baseInfoVO.getCode());
							Toast.makeText(mCtx, errorMsg, Toast.LENGTH_SHORT).show();
						}
					}
					break;
//			군량 거래 등록
				case DO_TRADEFOOD:
					if(baseInfoVO.isSuccess()){
						Toast.makeText(mCtx, getString(R.string.homaAffairs_335), Toast.LENGTH_SHORT).show();
						mHandler.sendEmptyMessage(DO_DISPLAY);
					}
					else{
						// Codes "333" and "334" each have a dedicated message, and other codes use
						// the generic template.
						if (baseInfoVO.getCode().equals("333")) {
							Toast.makeText(mCtx, getString(R.string.homaAffairs_333), Toast.LENGTH_SHORT).show();
						} else if (baseInfoVO.getCode().equals("334")) {
							Toast.makeText(mCtx, getString(R.string.homaAffairs_334), Toast.LENGTH_SHORT).show();
						} else {
							errorMsg = getString(R.string.error_message, baseInfoVO.getCode());
							Toast.makeText(mCtx, errorMsg, Toast.LENGTH_SHORT).show();
						}
					}
					break;
//			개발 등록
				case DO_DEVELOPMENT:
					// Development, governing, training, reconnaissance and enlisting have no
					// special codes, so any failure shows the generic message with its code.
					if(baseInfoVO.isSuccess()){
						Toast.makeText(mCtx, getString(R.string.homaAffairs_345), Toast.LENGTH_SHORT).show();
						mHandler.sendEmptyMessage(DO_DISPLAY);
					}
					else{
						errorMsg = getString(R.string.error_message, baseInfoVO.getCode());
						Toast.makeText(mCtx, errorMsg, Toast.LENGTH_SHORT).show();
					}
					break;
//			민심 무마 등록
				case DO_GOVERN:
					if(baseInfoVO.isSuccess()){
						Toast.makeText(mCtx, getString(R.string.homaAffairs_349), Toast.LENGTH_SHORT).show();
						mHandler.sendEmptyMessage(DO_DISPLAY);
					}
					else{
						errorMsg = getString(R.string.error_message, baseInfoVO.getCode());
						Toast.makeText(mCtx, errorMsg, Toast.LENGTH_SHORT).show();
					}
					break;
//			조련 등록
				case DO_TRAINING:
					if(baseInfoVO.isSuccess()){
						Toast.makeText(mCtx, getString(R.string.homaAffairs_354), Toast.LENGTH_SHORT).show();
						mHandler.sendEmptyMessage(DO_DISPLAY);
					}
					else{
						errorMsg = getString(R.string.error_message, baseInfoVO.getCode());
						Toast.makeText(mCtx, errorMsg, Toast.LENGTH_SHORT).show();
					}
					break;
//			정찰 등록
				case DO_RECONNAISSANCE:
					if(baseInfoVO.isSuccess()){
						Toast.makeText(mCtx, getString(R.string.homaAffairs_361), Toast.LENGTH_SHORT).show();
						mHandler.sendEmptyMessage(DO_DISPLAY);
					}
					else{
						errorMsg = getString(R.string.error_message, baseInfoVO.getCode());
						Toast.makeText(mCtx, errorMsg, Toast.LENGTH_SHORT).show();
					}
					break;
//			장정 등록
				case DO_ENLIST_SOLDIER:
					if(baseInfoVO.isSuccess()){
						Toast.makeText(mCtx, getString(R.string.homaAffairs_366), Toast.LENGTH_SHORT).show();
						mHandler.sendEmptyMessage(DO_DISPLAY);
					}
					else{
						errorMsg = getString(R.string.error_message, baseInfoVO.getCode());
						Toast.makeText(mCtx, errorMsg, Toast.LENGTH_SHORT).show();
					}
					break;
				// Covers 101 from failed network calls and any other code, leaving them to the
				// inherited handler.
				default:
					defaultHandleMessage(msg);
					break;
				}
				// handleMessage 종료 시 항상 progress dismiss하는 부분은
				// 상속받은 override 된 handleMessage를 호출하는 조건 후에 적용해야 한다.
				if(progress != null){
					progress.dismiss();
				}
			};
		};
	}
	
	@Override
	public void onClick(View v) {
		// super.onClick runs first, and the switch then tests the inherited clickID rather than
		// v.getId().
		super.onClick(v);
		
		switch(clickID){
		
//		내정 버튼 이벤트 핸들러
		case R.id.homeAffairs_development_btn:
			// Each button opens its sub-screen by action string with its own request code, and the
			// chosen amount comes back in onActivityResult.
			startActivityForResult(new Intent("com.quavoza.tk2.HOME_DEVELOPMENT"), REQUEST_DEVELOPMENT);
			break;
			
		case R.id.homeAffairs_tradeFood_btn:
			startActivityForResult(new Intent("com.quavoza.tk2.HOME_TRADEFOOD"), REQUEST_TRADEFOOD);
			break;
			
		case R.id.homeAffairs_exchangeGoldBar_btn:
			startActivityForResult(new Intent("com.quavoza.tk2.HOME_EXCHANGEGOLDBAR"), REQUEST_EXCHANGEGOLDBAR);
			break;
			
		case R.id.homeAffairs_govern_btn:
			startActivityForResult(new Intent("com.quavoza.tk2.HOME_GOVERN"), REQUEST_GOVERN);
			break;
			
		case R.id.homeAffairs_enlistSoldier_btn:
			startActivityForResult(new Intent("com.quavoza.tk2.HOME_ENLISTSOLDIER"), REQUEST_ENLIST_SOLDIER);
			break;
			
		case R.id.homeAffairs_training_btn:
			startActivityForResult(new Intent("com.quavoza.tk2.HOME_TRAINING"), REQUEST_TRAINING);
			break;
			
		case R.id.homeAffairs_reconnaissance_btn:
			startActivityForResult(new Intent("com.quavoza.tk2.HOME_RECONNAISSANCE"), REQUEST_RECONNAISSANCE);
			break;
			
		default:
			break;
		}		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK results are handled here; cancelled or other results go to the superclass
		// unchanged.
		if (resultCode == RESULT_OK) {
			
			switch (requestCode) {
			
			case REQUEST_EXCHANGEGOLDBAR:
				// Bundle.getInt returns 0 for a missing key, so an absent or non-positive amount
				// starts no request and shows no dialog.
				requestGoldbar		= data.getExtras().getInt("goldbar");
				// Bundle.getBoolean returns false for a missing key, which would send isSell=N.
				requestIsSell		= data.getExtras().getBoolean("isSell"); 
				if(requestGoldbar > 0){
					// Each accepted request shows a fresh dialog, and the handler dismisses it
					// when the worker's message arrives.
					progress		= ProgressDialog.show(mCtx, null, getString(R.string.waiting), true);
					Thread thread	= new Thread(exchangeGoldBar);
					thread.start();
				}
				break;
				
			case REQUEST_TRADEFOOD:
				requestFood			= data.getExtras().getInt("food");
				requestIsSell		= data.getExtras().getBoolean("isSell"); 
				if(requestFood > 0){
					progress		= ProgressDialog.show(mCtx, null, getString(R.string.waiting), true);
					Thread thread	= new Thread(tradeFood);
					thread.start();
				}
				break;
			
			case REQUEST_DEVELOPMENT:
				requestGold			= data.getExtras().getInt("gold");
				if(requestGold > 0){
					progress		= ProgressDialog.show(mCtx, null, getString(R.string.waiting), true);
					Thread thread	= new Thread(development);
					thread.start();
				}
				break;
				
			case REQUEST_GOVERN:
				// Governing reuses requestFood, overwriting any amount left from an earlier food
				// trade.
				requestFood			= data.getExtras().getInt("food");
				if(requestFood > 0){
					progress		= ProgressDialog.show(mCtx, null, getString(R.string.waiting), true);
					Thread thread	= new Thread(govern);
					thread.start();
				}
				break;
				
			case REQUEST_TRAINING:
				// Training, development and reconnaissance all write requestGold before starting
				// their own Runnable.
				requestGold			= data.getExtras().getInt("gold");
				if(requestGold > 0){
					progress		= ProgressDialog.show(mCtx, null, getString(R.string.waiting), true);
					Thread thread	= new Thread(training);
					thread.start();
				}
				break;
				
			case REQUEST_RECONNAISSANCE:
				requestGold			= data.getExtras().getInt("gold");
				if(requestGold > 0){
					progress		= ProgressDialog.show(mCtx, null, getString(R.string.waiting), true);
					Thread thread	= new Thread(reconnaissance);
					thread.start();
				}
				break;
				
			case REQUEST_ENLIST_SOLDIER:
				// Read from the "soldierCnt" extra, and zero or less starts nothing.
				requestSoldier		= data.getExtras().getInt("soldierCnt");
				if(requestSoldier > 0){
					progress		= ProgressDialog.show(mCtx, null, getString(R.string.waiting), true);
					Thread thread	= new Thread(enlistSoldier);
					thread.start();
				}
				break;
			
			default:
				break;
			}
		} else {
			// Non-OK results, including cancelled sub-screens, are passed on to the superclass.
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
//	메뉴 이벤트 리스너 구현: 메뉴가 보이면 메뉴 영역을 숨긴다
	@Override
	public void onMenuClickEvent(int item, boolean isVisible) {
		// The item argument is ignored. INVISIBLE hides the area but keeps its layout space, so
		// the other views do not shift.
		if (isVisible) {
			menuArea.setVisibility(View.INVISIBLE);
		} else {
			menuArea.setVisibility(View.VISIBLE);
		}
	}
	
}
