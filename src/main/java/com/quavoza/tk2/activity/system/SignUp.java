/*
 * Sign-up screen that validates the entered e-mail, password, confirmation and terms checkbox,
 * then registers the account on a background thread. The submit button runs validate() on the UI
 * thread; a pass posts SIGN_UP to mHandler, whose handler starts the signup Runnable. That
 * Runnable posts the form to the server, stores the reply in resultVO and posts SIGN_UP_SUCCESS
 * back. The handler then reads resultVO on the main thread and either saves the login data and
 * opens the login-info screen, or shows an error toast.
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
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quavoza.activity.ManiaActivity;
import com.quavoza.tk2.R;
import com.quavoza.tk2.util.RestManager;
import com.quavoza.tk2.util.TK2Urls;
import com.quavoza.tk2.vo.XMLResultVO;
import com.quavoza.util.QuavoZaUtil;
import com.quavoza.util.seed.SEED_UTIL;

import java.io.UnsupportedEncodingException;
import java.util.LinkedHashMap;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestClientException;

public class SignUp extends ManiaActivity {
	
	private TextView top_label;

	/**
	 * Buttons that get this activity as click listener in onCreate; each id also needs a case in
	 * onClick to do anything.
	 */
	private final int[] BTN_ID = { R.id.title_back_btn };


	/* 회원가입 관련 핸들러 */
	private final static int SIGN_UP_SUCCESS = 0;
	/**
	 * Message codes read by mHandler: SIGN_UP starts the network thread and VALIDATE_FAIL shows
	 * the string resource passed in arg1.
	 */
	private final static int SIGN_UP = 1;
	private final static int VALIDATE_FAIL = 2;
	
	private EditText email, pass, passOK; 
	private RestManager restManager;
	private CheckBox provisionCheckBox;
	
	/**
	 * Written by the signup worker thread just before it posts SIGN_UP_SUCCESS, and read only by
	 * the handler for that message, so the handler always sees the latest reply.
	 */
	private XMLResultVO resultVO;
	
	/**
	 * 회원가입 쓰레드
	 */
	private Runnable signup = new Runnable() {
		@Override
		public void run() {
			// Form fields of the sign-up request; the password is sent through SEED_UTIL.encrypt
			// rather than as typed.
			MultiValueMap<String, String> map = new LinkedMultiValueMap<String, String>();
			map.add("clientVersion", getString(R.string.version));
			map.add("mEmail", email.getText().toString());
			try {
				map.add("mPass", SEED_UTIL.encrypt(pass.getText().toString(), SEED_UTIL.key, null));
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			 
			
			try {
				// Blocking call, which is why it runs off the UI thread; reaching the next line
				// only means the request completed, and server-side rejection is judged later from
				// resultVO.isSuccess().
				resultVO = restManager.postForObject(TK2Urls.SIGN_UP, map, XMLResultVO.class);
				mHandler.sendEmptyMessage(SIGN_UP_SUCCESS);
			} catch (RestClientException e) {
				// 통신 실패
				mHandler.sendEmptyMessage(101);
				e.printStackTrace();
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sign_up_main);
		// mHandler must exist before any click can post SIGN_UP or VALIDATE_FAIL to it.
		makeHandler();
		

		// 공통 버튼 클릭 이벤트 처리
		for (int id : BTN_ID) {
			Button btn = (Button) findViewById(id);
			btn.setOnClickListener(this);
			btn.setSoundEffectsEnabled(false);
		}
		
		top_label = (TextView) findViewById(R.id.title_tv);
		top_label.setText("회원가입");
		
		restManager = new RestManager();
		email = (EditText) findViewById(R.id.signup_main_email_edittext);
		pass = (EditText) findViewById(R.id.signup_main_passwd_edittext);
		passOK = (EditText) findViewById(R.id.signup_main_passwd_ok_edittext);
		provisionCheckBox =  (CheckBox) findViewById(R.id.signup_main_provision_ok_checkbox);
		
		// This button is the submit action; onClick sends it through validate() before anything is
		// posted.
		findViewById(R.id.signup_main_provision_ok_btn).setOnClickListener(this);
		findViewById(R.id.signup_main_provision_ok_btn).setSoundEffectsEnabled(false);
	}

	/**
	 * 각 Handler 구현
	 */
	private void makeHandler() {
		// Created on the UI thread, so handleMessage runs there even for messages posted by the
		// worker threads.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case SIGN_UP_SUCCESS: // 회원가입 성공
					if (resultVO.isSuccess()) {
						// The payload must hold mId, mToken, isEmailAuth and rulerCnt, because
						// toString() is called on each value.
						LinkedHashMap<String, Object> user = (LinkedHashMap<String, Object>)resultVO.getTk2();
						Intent it = new Intent("com.quavoza.tk2.LOGIN_INFO");
						it.putExtra("isRegPushKey", true);
						// Together with finish() below, this keeps the sign-up screen off the back
						// stack once the account exists.
						it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						
						QuavoZaUtil.setStringPreferences(mCtx, "G_TK2", "mId", user.get("mId").toString());
						QuavoZaUtil.setStringPreferences(mCtx, "G_TK2", "mToken", user.get("mToken").toString());
						QuavoZaUtil.setStringPreferences(mCtx, "G_TK2", "isEmailAuth", user.get("isEmailAuth").toString());
						QuavoZaUtil.setIntPreferences((Activity) mCtx, "G_TK2", "loginType", 0);
						
						it.putExtra("mId",  user.get("mId").toString());
						it.putExtra("rulerCnt",  user.get("rulerCnt").toString());
						startActivity(it);
						((Activity) mCtx).finish();
					}
					else {
						// Code "104" has its own message; any other code is formatted into the
						// generic error_message string.
						if (resultVO.getCode().equals("104"))
							Toast.makeText(mCtx, getString(R.string.signup_104), Toast.LENGTH_SHORT).show();
						else {
							String errorMsg = getString(R.string.error_message, resultVO.getCode());
							Toast.makeText(mCtx, errorMsg, Toast.LENGTH_SHORT).show();
						}
						
						email.requestFocus();
					}
					break;
				case SIGN_UP: // 회원가입 실행
					Thread t = new Thread (signup);
					t.start();
					break;
				case VALIDATE_FAIL: // 유효성 검사 실패.
					// arg1 carries the string resource id chosen by validate().
					Toast.makeText(mCtx, getString(msg.arg1), Toast.LENGTH_SHORT).show();
					break;
				default:
					defaultHandleMessage(msg);
				}
				
				// Runs after every message, including the default branch.
				if(progress != null)
					progress.dismiss();
			}
		};
	}

	@Override
	public void onClick(View v) {
		MultiValueMap<String, String> map = new LinkedMultiValueMap<String, String>();
		
		// Add the clientVersion
		map.add("clientVersion", getString(R.string.version));
		
		super.onClick(v);
		// The switch reads clickID, which is read after super.onClick(v), not v.getId().
		switch (clickID) {
		case R.id.title_back_btn:
			finish();
			break;
		case R.id.signup_main_provision_ok_btn: // 회원가입 버튼.
			if(validate())
				mHandler.sendEmptyMessage(SIGN_UP);
			break;
		}
	}

	/**
	 * 입력된 정보의 유효성을 검사합니다.
	 */
	private boolean validate(){
		// Checks run in order and each one only runs while isSuccess is still true, so the first
		// failure decides the toast. For example, an unchecked box plus mismatched passwords shows
		// only signup_main_provision.
		boolean result = false;
		int toastMsg = 0;
		boolean isSuccess = true;
		// check e-mail format
		
		Pattern ps = Pattern.compile("^\\w+(?:\\.\\w+)*@(?:\\w+\\.)+\\w+$");
	    if(!ps.matcher(email.getText()).matches())
	    {
	        Toast.makeText(mCtx, "e-mail형식이 올바르지 않습니다.", Toast.LENGTH_SHORT).show();
	    }
	    else{
		
			if(isSuccess && !provisionCheckBox.isChecked()){
				isSuccess = false;
				toastMsg = R.string.signup_main_provision;
			}

			// 사용자 이메일이 입력되지 않았을때 
			if(isSuccess && StringUtils.isBlank(email.getText())){
				isSuccess = false;
				toastMsg = R.string.login_main_email_hint;
			}
			
			// 사용자 암호가 입력되지 않았을때
			if(isSuccess && StringUtils.isBlank(pass.getText())){
				isSuccess = false;
				toastMsg = R.string.login_main_passwd_hint;
			}
			
			if(isSuccess && StringUtils.isBlank(passOK.getText())){
				isSuccess = false;
				toastMsg = R.string.pass_change_passok_empty;
			}

			
			// Exact comparison without trimming, so "abc " and "abc" count as different.
			if(isSuccess && !pass.getText().toString().equals(passOK.getText().toString())){
				isSuccess = false;
				toastMsg = R.string.pass_change_pass_not_equals;
			}
			
			final int msgID = toastMsg;
			result = isSuccess;
			
			if(!result){
				// The failure toast is delivered as a VALIDATE_FAIL message, with the chosen
				// resource id in arg1.
				Thread t = new Thread(new Runnable() {
					
					@Override
					public void run() {
						Message msg = mHandler.obtainMessage(VALIDATE_FAIL);
						msg.what = VALIDATE_FAIL;
						msg.arg1 = msgID;
						mHandler.sendMessage(msg);
					}
				});
				
				t.start();
				
			}
	    }
		return result;
	}

}
