/*
 * Signs up with the Facebook id kept in preferences and, on success, logs the user in. The
 * provision OK button runs validate, which only checks the terms checkbox; if it passes, a SIGN_UP
 * message makes the handler start the signup Runnable on a new thread. That thread posts the
 * request, stores the reply in resultVO and sends SIGN_UP_SUCCESS, so the handler reads resultVO
 * on the UI thread only after it has been written.
 */
package com.quavoza.tk2.activity.system;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.quavoza.activity.ManiaActivity;
import com.quavoza.tk2.R;
import com.quavoza.tk2.util.RestManager;
import com.quavoza.tk2.util.TK2Urls;
import com.quavoza.tk2.vo.XMLResultVO;
import com.quavoza.util.QuavoZaUtil;

import java.util.LinkedHashMap;

import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestClientException;

/**
 * Facebook 회원가입
 */
public class FacebookSignUp extends ManiaActivity{
	
	/**
	 * Only the back button is wired by the loop in onCreate; the provision OK button gets its
	 * listener separately.
	 */
	private final int [] BTN_ID = { R.id.title_back_btn, };
	
	private TextView top_label;
	
	private static final int SIGN_UP = 1;
	private static final int VALIDATE_FAIL = 2;
	private static final int SIGN_UP_SUCCESS = 0;
	
	private RestManager restManager;
	
	/**
	 * Written by the signup thread and read by the handler; SIGN_UP_SUCCESS is sent after any
	 * reply, so resultVO.isSuccess decides the outcome.
	 */
	private XMLResultVO resultVO;
	private CheckBox provisionCheckBox;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView( R.layout.facebook_sign_up_main);
		
		makeHandler();
		
		for( int id : BTN_ID){
			final Button btn = (Button) findViewById( id );
			btn.setOnClickListener( this );
			btn.setSoundEffectsEnabled(false);
		}
		top_label = (TextView) findViewById(R.id.title_tv);
		top_label.setText("회원가입");
		restManager = new RestManager();
		
		provisionCheckBox = (CheckBox) findViewById(R.id.signup_main_provision_ok_checkbox);
		
		findViewById(R.id.signup_main_provision_ok_btn).setOnClickListener(this);
		findViewById(R.id.signup_main_provision_ok_btn).setSoundEffectsEnabled(false);
	}
	
	private void makeHandler(){
		mHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				
				switch( msg.what ){

					case SIGN_UP : {
						// The network post must not run on the UI thread, so SIGN_UP only launches
						// the signup Runnable and returns.
						new Thread( signup ).start();
					}break;
					
					case SIGN_UP_SUCCESS : { //회원가입 결과
						if( resultVO.isSuccess()){
							// On success getTk2 is cast to a map that must hold mId, mToken,
							// isEmailAuth and rulerCnt; a missing key makes the toString calls
							// below throw.
							LinkedHashMap<String, Object> user = (LinkedHashMap<String, Object>) resultVO.getTk2();
							
							Intent it = new Intent("com.quavoza.tk2.LOGIN_INFO");
							it.putExtra("isRegPushKey", true);
							it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP );
							QuavoZaUtil.setStringPreferences(mCtx, "G_TK2", "mId", user.get("mId").toString());
							QuavoZaUtil.setStringPreferences(mCtx, "G_TK2", "mToken", user.get("mToken").toString());
							QuavoZaUtil.setStringPreferences(mCtx, "G_TK2", "isEmailAuth", user.get("isEmailAuth").toString());
							QuavoZaUtil.setIntPreferences((Activity)mCtx, "G_TK2", "loginType", 1);
							
							it.putExtra("mId", user.get("mId").toString());
							it.putExtra("rulerCnt", user.get("rulerCnt").toString());
							startActivity(it);
							((Activity) mCtx).finish();
						}else{
							// Server code 104 has its own message; any other code is formatted
							// into the generic error_message string, so a code of 105 is shown
							// inside that text.
							if( resultVO.getCode().equals("104")){
								Toast.makeText(mCtx, getString(R.string.signup_104), Toast.LENGTH_SHORT).show();
							}else{
								String errorMsg = getString( R.string.error_message, resultVO.getCode());
								Toast.makeText(mCtx, errorMsg, Toast.LENGTH_SHORT).show();
							}
						}

					}break;
					
					case VALIDATE_FAIL : {
						// arg1 carries the string resource id chosen by validate.
						Toast.makeText(mCtx, getString(msg.arg1 ), Toast.LENGTH_SHORT).show();
					}break;

					default : {
						defaultHandleMessage(msg);
					}
				}
				
				// Runs after every branch, including default, so a visible progress dialog closes
				// once any message is handled.
				if( progress != null ){
					progress.dismiss();
				}
			}
		};
	}

	private Runnable signup = new Runnable() {
		
		@Override
		public void run() {
			
			MultiValueMap<String, String> map = new LinkedMultiValueMap<String, String>();
			
			map.add("clientVersion", getString(R.string.version));
			// facebookId must already be stored in the G_TK2 preferences; it is read here, not
			// passed in by Intent.
			map.add("facebookId", QuavoZaUtil.getStringPreferences(mCtx, "G_TK2", "facebookId"));
			
			try {
				resultVO = restManager.postForObject(TK2Urls.FACEBOOK_SIGN_UP, map, XMLResultVO.class);
				mHandler.sendEmptyMessage(SIGN_UP_SUCCESS);
			} catch (RestClientException e) {
				// A failed request sends 101, which matches none of the cases (0, 1, 2), so the
				// handler passes it to defaultHandleMessage.
				mHandler.sendEmptyMessage(101);
				e.printStackTrace();
			}
			
		}
	};
	
	@Override
	public void onClick(View v) {
		MultiValueMap<String, String> map = new LinkedMultiValueMap<String, String>();
		
		map.add("clientVersion", getString(R.string.version));
		
		super.onClick(v);

		switch (clickID) {
		
			case R.id.title_back_btn: {
				finish();
			} break;

			case R.id.signup_main_provision_ok_btn: {
				
				if (validate()) {
					mHandler.sendEmptyMessage(SIGN_UP);
				}
				
			} break;

			default : {
				
			} break;
		}
	}
	
	/**
	 * Returns false when the terms checkbox is unchecked and then queues, from a new thread, a
	 * VALIDATE_FAIL message with signup_main_provision as arg1; returns true otherwise and sends
	 * nothing, so the caller learns the result at once and the toast arrives later.
	 */
	private boolean validate() {
		/*
		 * 기본 정보 Validation
		 */
		boolean isSuccess = true;
		int toastMsg = 0;

		//약관동의 체크
		if( isSuccess ){
			if( !provisionCheckBox.isChecked() ){
				isSuccess = false;
				toastMsg = R.string.signup_main_provision;
			}
		}
		
		if (!isSuccess) {
			final int msgID = toastMsg;
			
			new Thread( new Runnable() {
				
				@Override
				public void run() {
					Message msg = mHandler.obtainMessage(VALIDATE_FAIL);
					msg.what = VALIDATE_FAIL;
					msg.arg1 = msgID;
					
					mHandler.sendMessage(msg); //Message 전송
					
				}
			}).start();
		}

		return isSuccess;
	}
}
