/*
 * Shows the signed-in user's account screen (email, nick, city, age and sex) and lets the user
 * change these, resend a confirmation mail or log out. Each server call is a Runnable started on a
 * new thread. It builds a form map from the version string, mToken and mId and posts it through
 * RestManager. It stores the parsed reply in resultVO or baseInfoVO, then sends a what-code to
 * mHandler. On the main thread the handler reads that shared field, updates views or shows a
 * toast, and always dismisses the progress dialog. makeHandler must run before the first worker
 * starts, since every worker posts to mHandler.
 */
package com.quavoza.tk2.activity.system;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.google.android.gcm.GCMRegistrar;
import com.quavoza.activity.ManiaActivity;
import com.quavoza.tk2.R;
import com.quavoza.tk2.util.RestManager;
import com.quavoza.tk2.util.TK2Urls;
import com.quavoza.tk2.vo.TK2BaseInfoVO;
import com.quavoza.tk2.vo.TK2RulerVO;
import com.quavoza.tk2.vo.XMLResultVO;
import com.quavoza.util.MenuUtil;
import com.quavoza.util.QuavoZaUtil;

import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestClientException;

public class LoginInfo
	extends ManiaActivity {
	
	//Handler Code
	private final int GET_LOGIN_INFO = 0;
	private final int CHANGE_NICK = 1;
	private final int CHANGE_CITY = 2;
	private final int CHANGE_ETC = 3;
	private final int GET_LOGIN_INFO_ERROR = 4;
	private final int CHANGE_NICK_ERROR = 5;
	private final int CHANGE_CITY_ERROR = 6;
	private final int CHANGE_ETC_ERROR = 7;
	private final int LOGOUT = 8;
	private final int CERTIFIED_MAIL = 9;
	
	/**
	 * Request codes for the name input screen; onActivityResult reloads the user data for either
	 * code when the result is RESULT_OK.
	 */
	private final int REQUEST_CODE_NICK_INPUT = 20;
	private final int REQUEST_CODE_NICK_CHANGE = 21;
	
	/**
	 * Every id here gets this activity as click listener with sound effects off; onClick only
	 * reacts to ids listed here.
	 */
	private final int[] BTN_ID = new int[] { R.id.login_info_btn_logout, R.id.login_info_btn_change_passwd, R.id.login_info_btn_nick_change,
										  R.id.login_info_btn_city_change, R.id.login_info_etc_info_btn, R.id.login_info_btn_email_resend, R.id.title_back_btn };
	
	private RestManager restManager;
	private TextView top_title;
	/**
	 * Shared between worker threads and the handler: a worker writes the reply, then sends the
	 * message that makes the handler read it.
	 */
	private XMLResultVO resultVO;
	private TK2BaseInfoVO baseInfoVO;
	private TK2RulerVO rulerVO;
	
	private TextView email;
	private TextView nick;
	private TextView city;
	private Spinner sex;
	private Spinner age;
	
	/**
	 * Region code, used both as the checked index of the city dialog and as the suffix of a
	 * "region" string resource name, so codes and list positions must line up.
	 */
	private int region;
	/**
	 * Passed to the name input screen; it becomes false once the nick button is used and is never
	 * set back to true.
	 */
	private boolean isNickCheck = true;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_info_main);
		
		restManager = new RestManager();
		
		// Push key registration only runs when the starting intent carries isRegPushKey set to
		// true; with no extras it is skipped.
		if(getIntent().getExtras() != null && getIntent().getExtras().getBoolean("isRegPushKey")) {
			
			GCMRegistrar.checkDevice(mCtx);
			GCMRegistrar.checkManifest(mCtx);
			
			String regId = GCMRegistrar.getRegistrationId(mCtx);
			
			// An empty id means the device has no stored registration yet, so registration is
			// started here; otherwise the existing id is sent to the server together with the user
			// ids.
			if ("".equals(regId)) {
				GCMRegistrar.register(mCtx, "GCM_SENDER_ID");
			} else {
				
				final MultiValueMap<String, String> map = new LinkedMultiValueMap<String, String>();
				map.add("clientVersion", this.getString(R.string.version));
				map.add("mToken", globalVO.getmToken());
				map.add("mId", globalVO.getmId());
				map.add("mobileType", "0");
				map.add("pushKey", regId);
				
				// Posted off the UI thread; the answer is not read.
				new Thread(new Runnable() {
					public void run() {
						try {
							restManager.postForObject(TK2Urls.REG_PUSH_KEY, map, XMLResultVO.class);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}).start();
			}
		}
		
		setMenu(MenuUtil.MENU_ITEM5);
		
		// Any id missing from the layout would make findViewById return null and fail here.
		for(int id:BTN_ID){
			findViewById(id).setOnClickListener(this);
			findViewById(id).setSoundEffectsEnabled(false);
		}
		
		((Button) findViewById(R.id.title_back_btn)).setText(R.string.menu5);
		top_title = (TextView) findViewById(R.id.title_tv);
        top_title.setText(R.string.systeminfo_user);
        
        email = (TextView) findViewById(R.id.login_info_email_textview);
        nick = (TextView) findViewById(R.id.login_info_ruler_nick_textview);
        city = (TextView) findViewById(R.id.login_info_city_textview);
        sex = (Spinner) findViewById(R.id.login_info_sex_spinner);
        age = (Spinner) findViewById(R.id.login_info_age_spinner);
        
        ArrayAdapter<CharSequence> ageADT = ArrayAdapter.createFromResource(this, R.array.age_array, android.R.layout.simple_spinner_item);
        ArrayAdapter<CharSequence> sexADT = ArrayAdapter.createFromResource(this, R.array.sex_array, android.R.layout.simple_spinner_item);
        
        ageADT.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sexADT.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        
        age.setAdapter(ageADT);
        age.setPrompt(getString(R.string.age_prompt));
        
        sex.setAdapter(sexADT);
        sex.setPrompt(getString(R.string.sex_prompt));
        
        // The handler is built before the first worker starts, since getLoginInfo sends its result
        // to mHandler.
        makeHandler();
        
        progress = ProgressDialog.show(mCtx, null, getString(R.string.waiting), true);
        new Thread(getLoginInfo).start();
        
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Cancelled or failed returns from the name input screen leave the shown data unchanged;
		// only RESULT_OK triggers a reload.
		switch(resultCode){
			
			case Activity.RESULT_OK:
				switch(requestCode){
					case REQUEST_CODE_NICK_INPUT:
						progress = ProgressDialog.show(mCtx, null, getString(R.string.waiting), true);
						new Thread(getLoginInfo).start();
						break;
					case REQUEST_CODE_NICK_CHANGE:
						progress = ProgressDialog.show(mCtx, null, getString(R.string.waiting), true);
						new Thread(getLoginInfo).start();
						break;
				}
				break;
			
		}
		
	}
	
	private Runnable logout = new Runnable() {
		public void run() {
			
			MultiValueMap<String, String> map = new LinkedMultiValueMap<String, String>();
			map.add("clientVersion", LoginInfo.this.getString(R.string.version));
			map.add("mToken", globalVO.getmToken());
			map.add("mId", QuavoZaUtil.getStringPreferences((Activity) mCtx, "G_TK2", "mId"));
			// The token and ids are already copied into the map, so the request carries the values
			// held before globalVO.doLogOut() runs.
			globalVO.doLogOut();
			try{
				resultVO = restManager.postForObject(TK2Urls.LOGOUT, map, XMLResultVO.class);
				mHandler.sendEmptyMessage(LOGOUT);
			 }catch (RestClientException e) {
		    	 // Code 101 has no case in makeHandler, so REST failures fall through to
		    	 // defaultHandleMessage.
		    	 mHandler.sendEmptyMessage(101);
				e.printStackTrace();
			} catch (Exception e) {
				mHandler.sendEmptyMessage(GET_LOGIN_INFO_ERROR);
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * Loads the user's base info into baseInfoVO; the GET_LOGIN_INFO branch of the handler fills
	 * the screen from it.
	 */
	private Runnable getLoginInfo = new Runnable() {
	
		public void run() {
			
			MultiValueMap<String, String> map = new LinkedMultiValueMap<String, String>();
			map.add("clientVersion", LoginInfo.this.getString(R.string.version));
			map.add("mToken", globalVO.getmToken());
			map.add("mId", QuavoZaUtil.getStringPreferences((Activity) mCtx, "G_TK2", "mId"));
			try{
				baseInfoVO = restManager.postForObject(TK2Urls.GET_BASE_INFO, map, TK2BaseInfoVO.class);
				mHandler.sendEmptyMessage(GET_LOGIN_INFO);
			 }catch (RestClientException e) {
		    	 mHandler.sendEmptyMessage(101);
				e.printStackTrace();
			} catch (Exception e) {
				mHandler.sendEmptyMessage(GET_LOGIN_INFO_ERROR);
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * Sends an empty nick to UPDATE_RULER and reports through the CHANGE_ETC branch, which reads
	 * resultVO.
	 */
	private Runnable changeNick = new Runnable() {
		public void run() {
			
			MultiValueMap<String, String> map = new LinkedMultiValueMap<String, String>();
			map.add("clientVersion", LoginInfo.this.getString(R.string.version));
			map.add("mToken", globalVO.getmToken());
			map.add("mId", QuavoZaUtil.getStringPreferences((Activity) mCtx, "G_TK2", "mId"));
			map.add("nick", "");
			try{
				resultVO = restManager.postForObject(TK2Urls.UPDATE_RULER, map, XMLResultVO.class);
				mHandler.sendEmptyMessage(CHANGE_ETC);
			 }catch (RestClientException e) {
		    	 mHandler.sendEmptyMessage(101);
				e.printStackTrace();
			} catch (Exception e) {
				mHandler.sendEmptyMessage(CHANGE_NICK_ERROR);
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * Sends the region chosen in the city dialog; the reply replaces baseInfoVO and GET_LOGIN_INFO
	 * redraws the screen from it.
	 */
	private Runnable changeCity = new Runnable() {
		public void run() {
			
			MultiValueMap<String, String> map = new LinkedMultiValueMap<String, String>();
			map.add("clientVersion", LoginInfo.this.getString(R.string.version));
			map.add("mToken", globalVO.getmToken());
			map.add("mId", globalVO.getmId());
			map.add("regionCD", String.valueOf(region));
			try{
				baseInfoVO = restManager.postForObject(TK2Urls.CHANGE_CITY, map, TK2BaseInfoVO.class);
				mHandler.sendEmptyMessage(GET_LOGIN_INFO);
			 }catch (RestClientException e) {
		    	 mHandler.sendEmptyMessage(101);
				e.printStackTrace();
			} catch (Exception e) {
				mHandler.sendEmptyMessage(CHANGE_CITY_ERROR);
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * Reads the spinners from this worker thread and sends their positions as mAge and mSex,
	 * position 0 included.
	 */
	private Runnable changeETC = new Runnable() {
		public void run() {
			
			MultiValueMap<String, String> map = new LinkedMultiValueMap<String, String>();
			map.add("clientVersion", LoginInfo.this.getString(R.string.version));
			map.add("mToken", globalVO.getmToken());
			map.add("mId", globalVO.getmId());
			map.add("mAge", String.valueOf(age.getSelectedItemPosition()));
			map.add("mSex", String.valueOf(sex.getSelectedItemPosition()));
			
			// Position 0 sends no age to Flurry; positions 1 to 6 map to tens, so position 3 gives
			// setAge(30), and any other position sends nothing.
			if(age.getSelectedItemPosition() > 0) {
				switch(age.getSelectedItemPosition()) {
					case 1:
						FlurryAgent.setAge(10);
						break;
					case 2:
						FlurryAgent.setAge(20);
						break;
					case 3:
						FlurryAgent.setAge(30);
						break;
					case 4:
						FlurryAgent.setAge(40);
						break;
					case 5:
						FlurryAgent.setAge(50);
						break;
					case 6:
						FlurryAgent.setAge(60);
						break;
				}
			}
			
			// Sex positions map to Flurry gender bytes: 1 gives 1, 2 gives 0, 3 gives -1, and 0 or
			// higher positions send nothing.
			if(sex.getSelectedItemPosition() > 0){
				switch(sex.getSelectedItemPosition()) {
					case 1:
						FlurryAgent.setGender((byte) 1);
						break;
					case 2:
						FlurryAgent.setGender((byte) 0);
						break;
					case 3:
						FlurryAgent.setGender((byte) -1);
						break;
				}
			}
			
			try{
				resultVO = restManager.postForObject(TK2Urls.UPDATE_USER, map, XMLResultVO.class);
			 	mHandler.sendEmptyMessage(CHANGE_ETC);
			 } catch (RestClientException e) {
		    	 mHandler.sendEmptyMessage(101);
				e.printStackTrace();
			} catch (Exception e) {
				mHandler.sendEmptyMessage(CHANGE_ETC_ERROR);
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * Asks the server to resend the confirmation mail; the CERTIFIED_MAIL branch reads resultVO
	 * for the outcome.
	 */
	private Runnable sendCertifiedMail = new Runnable() {
		public void run() {
			
			MultiValueMap<String, String> map = new LinkedMultiValueMap<String, String>();
			map.add("clientVersion", LoginInfo.this.getString(R.string.version));
			map.add("mToken", globalVO.getmToken());
			map.add("mId", globalVO.getmId());
			
			try {
				resultVO = restManager.postForObject(TK2Urls.SEND_CERTIFIED_MAIL, map, XMLResultVO.class);
			 	mHandler.sendEmptyMessage(CERTIFIED_MAIL);
			 }catch (RestClientException e) {
		    	 mHandler.sendEmptyMessage(101);
				e.printStackTrace();
			} catch (Exception e) {
				// Failures other than RestClientException show the etc-change error toast here.
				mHandler.sendEmptyMessage(CHANGE_ETC_ERROR);
				e.printStackTrace();
			}
		}
	};
	
	private void makeHandler(){
	        mHandler = new Handler(){
	            @Override
	            public void handleMessage(android.os.Message msg){
	                switch(msg.what){
	                    case GET_LOGIN_INFO:
	                    	// On success the reply is also stored globally, and the region code is
	                    	// parsed to int, so a non-numeric code makes parseInt throw.
	                    	if(baseInfoVO.isSuccess()){
	                    		globalVO.setBaseInfo(baseInfoVO);
	                    		rulerVO = baseInfoVO.getRulerInfo();
	                    		region = Integer.parseInt(rulerVO.getRegionCD());
	                			String regionStr =  "region" + rulerVO.getRegionCD();
	                			// Resolves the resource named "region" plus the code, e.g. code 3
	                			// looks up the string "region3"; a code without such a resource
	                			// makes getString fail.
	                			regionStr = LoginInfo.this.getString(getResources().getIdentifier(regionStr, "string", mCtx.getPackageName()));
	                			
	                    		email.setText(rulerVO.getmEmail());
	                    		nick.setText(rulerVO.getNick());
	                    		city.setText(regionStr);
	                    		age.setSelection(rulerVO.getmAge());
	                    		sex.setSelection(rulerVO.getmSex());
	                    		
	                    		// Once the mail is confirmed ("Y"), the resend button is made
	                    		// unclickable and shown disabled; nothing here enables it again
	                    		// within this screen.
	                    		if("Y".equals(rulerVO.getIsEmailAuth())){
	                    			Button btn = (Button) findViewById(R.id.login_info_btn_email_resend);
	                    			btn.setClickable(false);
	                    			btn.setBackgroundResource(R.drawable.btn_setting_password_disabled);
	                    		}
	                    		
	                    	}else{
								// Reply code "110" opens a yes/no dialog whose answers are
								// createRulerOK and createRulerCancel; any other failure only
								// shows a toast.
								if(baseInfoVO.getCode().equals("110")){
									
									QuavoZaUtil.simpleDialog((Activity) mCtx, "군주를 생성하시겠습니까?", createRulerOK, createRulerCancel);
	
								}else{
									Toast.makeText(mCtx, getString(R.string.login_info_get_error), Toast.LENGTH_SHORT).show();
								}
	                    	}
	                    	
	                        break;
	                    case CHANGE_NICK:
	                    	
	                    	Intent it = new Intent("com.quavoza.tk2.RULER_NAME_INPUT");
	                    	LoginInfo.this.startActivityForResult(it, REQUEST_CODE_NICK_CHANGE);
	                    	
	                    	break;
	                    case CHANGE_ETC:
	                    	// Shared by changeETC and changeNick; the toast depends only on
	                    	// resultVO.isSuccess().
	                    	if(resultVO.isSuccess()){
	                    		Toast.makeText(mCtx, getString(R.string.save_info_ok), Toast.LENGTH_SHORT).show();
	                    	}else{
	                    		Toast.makeText(mCtx, getString(R.string.save_info_fail), Toast.LENGTH_SHORT).show();
	                    	}
	                    	break;
	                    case CHANGE_CITY:
	                    	break;
	                    case GET_LOGIN_INFO_ERROR:
	                    	Toast.makeText(mCtx, getString(R.string.login_info_get_error), Toast.LENGTH_SHORT).show();
	                    	break;
	                    case CHANGE_NICK_ERROR:
	                    	Toast.makeText(mCtx, getString(R.string.login_info_nick_change_error), Toast.LENGTH_SHORT).show();
	                    	break;
	                    case CHANGE_CITY_ERROR:
	                    	Toast.makeText(mCtx, getString(R.string.login_info_city_change_error), Toast.LENGTH_SHORT).show();
	                    	break;
	                    case CHANGE_ETC_ERROR:
	                    	Toast.makeText(mCtx, getString(R.string.login_info_etc_change_error), Toast.LENGTH_SHORT).show();
	                    	break;
	                    case LOGOUT:
	                    	Intent gotoLogin = new Intent("com.quavoza.tk2.LOGIN");
	                    	// CLEAR_TOP combined with finish() removes this screen so that back
	                    	// navigation does not return to it after logout.
	                    	gotoLogin.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	                    	startActivity(gotoLogin);
	                    	finish();
	                    	break;
	                    case CERTIFIED_MAIL:

                    		if(resultVO.isSuccess()){
                    			Toast.makeText(mCtx, getString(R.string.sendEmailOK), Toast.LENGTH_SHORT).show();
                    		}else{
								// Code "131" has its own message; any other failure code is
								// formatted into the generic error_message string.
								if(resultVO.getCode().equals("131")){
									Toast.makeText(mCtx, getString(R.string.certifiedEmail3), Toast.LENGTH_SHORT).show();
								}else{
									String errorMsg = getString(R.string.error_message, resultVO.getCode());
									Toast.makeText(mCtx, errorMsg, Toast.LENGTH_SHORT).show();
								}
                    		}
	                    	
	                    	break;
	                    default:
	                    	LoginInfo.this.defaultHandleMessage(msg);
	                    	break;
	                }
	                // Runs after every case, including the default branch, so each worker's
	                // progress dialog is closed whatever the outcome.
	                if(progress != null){
	                	progress.dismiss();
	                }
	            }
	        };
	}
	
	/**
	 * The dialog opens with the current region checked; tapping an item only updates region, and
	 * the request is sent when OK is pressed.
	 */
	private void changeCity(){
		AlertDialog.Builder cityChange = new AlertDialog.Builder(this);
		cityChange.setTitle(R.string.city_prompt);
		
		// The tapped position is stored straight into region, so list index and region code are
		// treated as the same number.
		cityChange.setSingleChoiceItems(R.array.region_cd, region, new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int whichButton) {
		        /* Remember the selected region */
		    	region = whichButton;
		    }
		});
		
		cityChange.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// The city label is updated from the chosen region before the server replies; a
				// later GET_LOGIN_INFO redraws it from the reply.
				String regionStr = "region" + region;
				regionStr = getString(getResources().getIdentifier(regionStr, "string", mCtx.getPackageName()));
            	city.setText(regionStr);
            	progress = ProgressDialog.show(mCtx, null, getString(R.string.waiting), true);
                new Thread(changeCity).start();
            }
        }).show();
	}
	
	public void onClick(View v) {
		super.onClick(v);
		// super.onClick runs first, and the switch then reads clickID rather than v.getId().
		switch(clickID){
			case R.id.title_back_btn:
				startActivity(new Intent("com.quavoza.tk2.SYSTEM_MAIN"));
				break;
			case R.id.login_info_btn_change_passwd:
				startActivity(new Intent("com.quavoza.tk2.PASSWORD_CHANGE"));
				break;
			case R.id.login_info_btn_email_resend:
				progress = ProgressDialog.show(mCtx, null, getString(R.string.login_info_email_resend), true);
                new Thread(sendCertifiedMail).start();
				break;
			case R.id.login_info_btn_logout:
				
				doLogOut();
				
				break;
			case R.id.login_info_btn_nick_change:
				
	        	Intent it = new Intent("com.quavoza.tk2.RULER_NAME_INPUT");
	        	// From here on isNickCheck stays false, so a later createRulerOK also passes
	        	// false.
	        	isNickCheck = false;
	        	it.putExtra("isNickCheck", isNickCheck);
	        	startActivityForResult(it, REQUEST_CODE_NICK_CHANGE);
				break;
			case R.id.login_info_btn_city_change:
				changeCity();
				break;
			case R.id.login_info_etc_info_btn:
				
				progress = ProgressDialog.show(mCtx, null, getString(R.string.login_info_etc_change), true);
				new Thread(changeETC).start();
				
				break;
				default :
					break;
		}
	}
	
	/**
	 * Opens the name input screen for a user with no ruler yet; a RESULT_OK return reloads the
	 * user data.
	 */
	private DialogInterface.OnClickListener createRulerOK = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
        	//Call Create Ruler
        	Intent it = new Intent("com.quavoza.tk2.RULER_NAME_INPUT");
        	it.putExtra("isNickCheck", isNickCheck);
        	startActivityForResult(it, REQUEST_CODE_NICK_INPUT);
        }
    };
    
    /**
     * Declining the creation dialog shows a message and then logs the user out.
     */
    private DialogInterface.OnClickListener createRulerCancel = new DialogInterface.OnClickListener() {
    	  public void onClick(DialogInterface dialog, int which) {
	        Toast.makeText(mCtx, "게임을 더이상 진행 할 수 없습니다.", Toast.LENGTH_SHORT).show();
	        doLogOut();
    	  }
    };
	
    /**
     * Shows the progress dialog and starts the logout worker; the LOGOUT branch then opens the
     * login screen and finishes this one.
     */
    private void doLogOut(){
    	progress = ProgressDialog.show(mCtx, null, getString(R.string.waiting), true);
		new Thread(logout).start();
    }
    
}
