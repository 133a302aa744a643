/*
 * Runs the login screen: on creation it checks the app version against the server on a background
 * thread. It then either forwards a user with a saved id and token to the status screen, or stays
 * for email, password or Facebook login. Each network call runs as a Runnable on its own thread,
 * stores the reply in the shared resultVO field and posts a message code to mHandler, whose switch
 * reads that reply on the main thread. The isVersionPass flag, set only by a passing version
 * check, gates login, sign-up and password recovery. The curFocus field records which input field
 * owns the soft keyboard, so that taps, focus changes and the back key toggle the keyboard and
 * loginHiddenView consistently.
 */
package com.quavoza.tk2.activity.system;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.quavoza.activity.ManiaActivity;
import com.quavoza.sns.facebook.DialogError;
import com.quavoza.sns.facebook.Facebook;
import com.quavoza.sns.facebook.FacebookConstant;
import com.quavoza.sns.facebook.FacebookError;
import com.quavoza.sns.facebook.FacebookUtil;
import com.quavoza.tk2.R;
import com.quavoza.tk2.util.RestManager;
import com.quavoza.tk2.util.TK2Urls;
import com.quavoza.tk2.vo.XMLResultVO;
import com.quavoza.util.QuavoZaUtil;
import com.quavoza.util.QuavozaGlobalVO;
import com.quavoza.util.seed.SEED_UTIL;
import com.quavoza.view.EditText2Back;

import java.io.UnsupportedEncodingException;
import java.util.LinkedHashMap;

import org.apache.commons.lang3.StringUtils;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestClientException;

public class Login extends ManiaActivity implements View.OnFocusChangeListener{

	/**
	 * Every id here must name a Button in login_main, since onCreate casts each lookup to Button
	 * and attaches this activity as its click listener.
	 */
	private final int[] BTN_ID = {
		R.id.login_main_btn_ok,
		R.id.login_main_btn_forgot_passwd,
		R.id.login_main_btn_signup,
		R.id.login_main_fb_btn,
		R.id.login_main_preview_btn
	};
	
	/**
	 * Message codes posted to mHandler by the worker Runnables; any other code, such as 101, falls
	 * to the default branch and defaultHandleMessage.
	 */
	private static final int DO_LOGIN				= 0;
	private static final int DO_VERSION_CHECK		= 1;
	private static final int DO_VERSION_CHECK_ERROR	= 2;
	private static final int DO_FACEBOOK_LOGIN		= 3;

	private RestManager restManager;
	private XMLResultVO resultVO;
	private EditText2Back email, pass;

	private InputMethodManager imm;
	/**
	 * Stays false until a version reply passes the minimum-version test, so a failed or pending
	 * check blocks login, sign-up, password recovery and Facebook sign-up.
	 */
	private boolean isVersionPass = false;
	/**
	 * Holds the minimum version from the last reply; blank means no version reply has been handled
	 * yet, which DO_VERSION_CHECK_ERROR uses to decide whether to close the screen.
	 */
	private String serverVersion;
	private FacebookUtil facebookUtil;

	/**
	 * Starts as FOCUS_EMAIL; the click, focus and key handlers flip it between a field constant
	 * and FOCUS_DONE, making loginHiddenView INVISIBLE when a field takes focus and GONE when it
	 * is released.
	 */
	private int curFocus = 1;
	private static final int FOCUS_DONE	 = 0;
	private static final int FOCUS_EMAIL = 1;
	private static final int FOCUS_PASS  = 2;

	private ScrollView scrollView;
	private LinearLayout loginHiddenView;

	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		facebookUtil = FacebookUtil.getInstance();

		restManager = new RestManager();
		// The handler must exist before the version thread starts, because that thread posts to
		// mHandler as soon as its request returns; the progress dialog shown here is closed by
		// handleMessage.
		makeHandler();
		Thread v = new Thread(versionCheck);
		progress = ProgressDialog.show(mCtx, null, "버전체크 중....", true);
		v.start();

		setContentView(R.layout.login_main);
		email = (EditText2Back)findViewById(R.id.login_main_email_exittext);
		pass  = (EditText2Back)findViewById(R.id.login_main_passwd_edittext);
		email.setOnClickListener(this);
		pass.setOnClickListener(this);

		email.setOnFocusChangeListener(this);
		pass.setOnFocusChangeListener(this);

		email.setSoundEffectsEnabled(false);
		pass.setSoundEffectsEnabled(false);

		scrollView = (ScrollView)findViewById(R.id.loginScroll);
		loginHiddenView = (LinearLayout)findViewById(R.id.loginHiddenView);

		Button btn;
		for(int id : BTN_ID) {
			btn = (Button)findViewById(id);
			btn.setOnClickListener(this);
			btn.setSoundEffectsEnabled(false);
		}
	}

	/**
	 * Called after the version reply is handled: when both a stored id and token are non-blank the
	 * user skips login, the status screen opens and this activity finishes; otherwise the login
	 * background music plays.
	 */
	private void init(){
		if(StringUtils.isNotBlank(globalVO.getmId()) && StringUtils.isNotBlank(globalVO.getmToken())){
			FlurryAgent.setUserId(globalVO.getmId());
			globalVO.playSound(QuavozaGlobalVO.SOUND_BGM_RANDOM);
			Intent it = new Intent("com.quavoza.tk2.STATUS_LOG");
			startActivity(it);
			finish();
		}else{
			globalVO.playSound(QuavozaGlobalVO.SOUND_BGM4);
		}
	}

	private void makeHandler(){
		mHandler = new Handler(){
			public void handleMessage(android.os.Message msg) {
				switch(msg.what){
				case DO_LOGIN:
					// resultVO was assigned by the login thread just before this message was sent,
					// so it holds this request's reply. On success the user map's mId, mToken and
					// isEmailAuth go to the G_TK2 preferences with loginType 0; the reply must
					// carry all three keys.
					if(resultVO.isSuccess()){
						LinkedHashMap<String, Object> user = (LinkedHashMap<String, Object>) resultVO.getTk2();

						QuavoZaUtil.setStringPreferences((Activity)mCtx, "G_TK2", "mId", user.get("mId").toString());
						QuavoZaUtil.setStringPreferences((Activity)mCtx, "G_TK2", "mToken", user.get("mToken").toString());
						QuavoZaUtil.setStringPreferences((Activity)mCtx, "G_TK2", "isEmailAuth", user.get("isEmailAuth").toString());
						QuavoZaUtil.setIntPreferences((Activity)mCtx, "G_TK2", "loginType", 0);

						FlurryAgent.setUserId(user.get("mId").toString());
						Intent it = new Intent("com.quavoza.tk2.LOGIN_INFO");
						it.putExtra("isRegPushKey", true);
						startActivity(it);
						((Activity)mCtx).finish();
					}else if(resultVO.getCode().equals("101") || resultVO.getCode().equals("102")){
						Toast.makeText(mCtx, resultVO.getMessage(), Toast.LENGTH_SHORT).show();
					}else{
						String errorMsg = getString(R.string.error_message, resultVO.getCode());
						Toast.makeText(mCtx, errorMsg, Toast.LENGTH_SHORT).show();
					}
					break;
				case DO_VERSION_CHECK:
					if(resultVO.isSuccess()){
						// On success the reply's message field is taken as the new base URL.
						TK2Urls.setBaseUrl(resultVO.getMessage());
					}
					// Both version strings are parsed as integers and compared with the version
					// resource: with app version 5, minVersion 3 passes and sets isVersionPass,
					// while minVersion 6 shows the do-not-play dialog; a version of 6 additionally
					// shows the update toast.
					if(StringUtils.isNotBlank(resultVO.getMinVersion()) && Integer.parseInt(resultVO.getMinVersion()) <= Integer.parseInt(getString(R.string.version))){
						serverVersion = resultVO.getMinVersion();
						isVersionPass = true;
					}else{
						serverVersion = resultVO.getMinVersion();
						showDoNotPlayMsg();
					}

					// 새 버전이 있으면 업데이트 안내
					if(StringUtils.isNotBlank(resultVO.getVersion()) && Integer.parseInt(resultVO.getVersion()) > Integer.parseInt(getString(R.string.version))){
						showUpdateApkMsg();
					}

					// init runs whether or not the version passed.
					init();
					break;
				case DO_VERSION_CHECK_ERROR:
					// A blank serverVersion means no version reply has been handled, so the user
					// gets a dialog whose button finishes the activity; otherwise the failure is
					// re-posted as code 101 for the default handling.
					if(StringUtils.isBlank(serverVersion)){
						QuavoZaUtil.simpleDialog((Activity)mCtx, getString(R.string.versionCheckFail), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								finish();
							}
						});
					}else{
						// 기본 처리(defaultHandleMessage)로 넘김
						mHandler.sendEmptyMessage(101);
					}
					break;
				case DO_FACEBOOK_LOGIN:
					// Same storage as email login, but with loginType 1 and without setting the
					// Flurry user id.
					if(resultVO.isSuccess()){
						LinkedHashMap<String, Object> user = (LinkedHashMap<String, Object>) resultVO.getTk2();
						QuavoZaUtil.setStringPreferences((Activity)mCtx, "G_TK2", "mId", user.get("mId").toString());
						QuavoZaUtil.setStringPreferences((Activity)mCtx, "G_TK2", "mToken", user.get("mToken").toString());
						QuavoZaUtil.setStringPreferences((Activity)mCtx, "G_TK2", "isEmailAuth", user.get("isEmailAuth").toString());
						QuavoZaUtil.setIntPreferences((Activity)mCtx, "G_TK2", "loginType", 1);

						Intent it = new Intent("com.quavoza.tk2.LOGIN_INFO");
						it.putExtra("isRegPushKey", true);
						startActivity(it);
						((Activity)mCtx).finish();
					}else if(resultVO.getCode().equals("134")){
						if(isVersionPass){
							startActivity(new Intent("com.quavoza.tk2.FACEBOOK_SIGN_UP"));
						}else{
							showDoNotPlayMsg();
						}
					}else{
						String errorMsg = getString(R.string.error_message, resultVO.getCode());
						Toast.makeText(mCtx, errorMsg, Toast.LENGTH_SHORT).show();
					}
					break;
				default : defaultHandleMessage(msg);break;
				}
				// Every branch, including default, ends here, so the progress dialog opened before
				// each request is dismissed once its message is handled.
				if(progress != null)progress.dismiss();
			}
		};
	}

	// 업데이트 체크
	private Runnable versionCheck = new Runnable() {
		// Runs off the main thread and sends only the version resource; it posts DO_VERSION_CHECK
		// with the reply, or DO_VERSION_CHECK_ERROR when the request throws RestClientException.
		public void run() {
			MultiValueMap<String, String> versionData = new LinkedMultiValueMap<String, String>();
			versionData.add("clientVersion", getString(R.string.version));
			try{
				resultVO = restManager.postForObject(TK2Urls.VERSION_CHECK, versionData, XMLResultVO.class);
				mHandler.sendEmptyMessage(DO_VERSION_CHECK);
			}catch(RestClientException e){
				mHandler.sendEmptyMessage(DO_VERSION_CHECK_ERROR);
				e.printStackTrace();
			}
		}
	};
	// 로그인
	private Runnable login = new Runnable(){
		// Reads both fields from this worker thread and sends the email as typed and the password
		// encrypted with SEED_UTIL under its key; a RestClientException posts code 101 instead of
		// DO_LOGIN.
		public void run() {
			MultiValueMap<String, String> loginData = new LinkedMultiValueMap<String, String>();
			loginData.add("clientVersion", getString(R.string.version));
			loginData.add("mEmail"	  , email.getText().toString());
			try {
				loginData.add("mPass", SEED_UTIL.encrypt(pass.getText().toString(), SEED_UTIL.key, null));
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			
			try{
				resultVO = restManager.postForObject(TK2Urls.LOGIN, loginData, XMLResultVO.class);
				mHandler.sendEmptyMessage(DO_LOGIN);
			}catch(RestClientException e){
				mHandler.sendEmptyMessage(101);
				e.printStackTrace();
			}
		}
	};
	
	// 페이스북으로 로그인
	private Runnable facebookLogin = new Runnable(){
		// Reads facebookId from the G_TK2 preferences, which must already hold it when this thread
		// starts; the reply is handled as DO_FACEBOOK_LOGIN, or code 101 on RestClientException.
		public void run() {
			MultiValueMap<String, String> loginData = new LinkedMultiValueMap<String, String>();
			loginData.add("clientVersion", getString(R.string.version));
			loginData.add("facebookId", QuavoZaUtil.getStringPreferences(mCtx, "G_TK2", "facebookId"));
			try{
				Log.i("QUAVOZA" , "FACEBOOK_LOGIN :" + TK2Urls.FACEBOOK_LOGIN);
				resultVO = restManager.postForObject(TK2Urls.FACEBOOK_LOGIN, loginData, XMLResultVO.class);
				mHandler.sendEmptyMessage(DO_FACEBOOK_LOGIN);
			}catch(RestClientException e){
				mHandler.sendEmptyMessage(101);
				e.printStackTrace();
			}
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == Activity.RESULT_OK ) {
			if(requestCode == FacebookUtil.AUTHORIZE_REQUEST_CODE) {
				facebookUtil.loginAuthorizeCallback(requestCode, resultCode, data);
			}
		}else{
			Log.i("QUAVOZA", "sdfsdafasdf");
		}
	}

	public void onClick(View v)
	{
		super.onClick(v);
		switch(clickID){
		case R.id.login_main_preview_btn :
			startActivity(new Intent("com.quavoza.tk2.HELP"));
			break;
		case R.id.login_main_btn_ok	:
			
			// Checks run in order: the version gate first, then an empty email, then an empty
			// password, and only then does the login thread start behind a progress dialog.
			if(!isVersionPass){
				showDoNotPlayMsg();
			}else if(StringUtils.isEmpty(email.getText())){
				Toast.makeText(this, getString(R.string.login_main_email_no), Toast.LENGTH_SHORT).show();
				email.requestFocus();
			}else if(StringUtils.isEmpty(pass.getText())){
				Toast.makeText(this, getString(R.string.login_main_passwd_no), Toast.LENGTH_SHORT).show();
				pass.requestFocus();
			}else{
				Thread t = new Thread(login);
				progress = ProgressDialog.show(mCtx, null, "로그인 중....", true);
				t.start();
			}
			break;
		case R.id.login_main_email_exittext :
			// A second tap on the field that already owns focus releases it and hides the
			// keyboard; a tap on the other field moves ownership to it and shows the keyboard.
			if(curFocus == FOCUS_EMAIL){
				curFocus = FOCUS_DONE;
				loginHiddenView.setVisibility(View.GONE);
				imm.hideSoftInputFromWindow(email.getWindowToken(), 0);
			}else{
				curFocus = FOCUS_EMAIL;
				loginHiddenView.setVisibility(View.INVISIBLE);
				imm.showSoftInput(email, InputMethodManager.SHOW_IMPLICIT);
			}
			break;
		case R.id.login_main_passwd_edittext :
			if(curFocus == FOCUS_PASS){
				curFocus = FOCUS_DONE;
				loginHiddenView.setVisibility(View.GONE);
				imm.hideSoftInputFromWindow(pass.getWindowToken(), 0);
			}else{
				curFocus = FOCUS_PASS;
				loginHiddenView.setVisibility(View.INVISIBLE);
				imm.showSoftInput(pass, InputMethodManager.SHOW_IMPLICIT);
			}
			break;
		case R.id.login_main_fb_btn:
			// Logging out first makes each tap start a fresh authorization, whose result returns
			// through onActivityResult and AuthorizeListener.
			facebookUtil.logout(mCtx);
			facebookUtil.login(mCtx, new AuthorizeListener());
			break;
		case R.id.login_main_btn_signup:
			if(isVersionPass){
				startActivity(new Intent("com.quavoza.tk2.SIGN_UP"));
			}else{
				showDoNotPlayMsg();
			}
			break;
		case R.id.login_main_btn_forgot_passwd:
			if(isVersionPass){
				Intent it = new Intent("com.quavoza.tk2.PASSWORD_FIND");
				startActivity(it);
			}else{
				showDoNotPlayMsg();
			}
			break;
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.i("QUAVOZA", "keycode : " + keyCode);
		// Back resets the focus state and hides loginHiddenView before the default handling runs.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			curFocus = FOCUS_DONE;
			loginHiddenView.setVisibility(View.GONE);
		}
		return super.onKeyDown(keyCode, event);
	}

	private void showUpdateApkMsg(){
		Toast.makeText(mCtx, getString(R.string.versionUpdateMsg), Toast.LENGTH_SHORT).show();
	}

	private void showDoNotPlayMsg(){
		QuavoZaUtil.simpleDialog((Activity)mCtx, getString(R.string.doNotPlayMsg));
	}

	/**
	 * Always returns true, consuming every key before the IME. Back with a field focused only
	 * collapses the keyboard and loginHiddenView; back with nothing focused goes to onBackPressed.
	 */
	public boolean onKeyPreIme(int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
			if(curFocus == FOCUS_DONE){
				onBackPressed();
			}else{
				curFocus = FOCUS_DONE;
				loginHiddenView.setVisibility(View.GONE);
				imm.hideSoftInputFromWindow(email.getWindowToken(), 0);
			}
		}
		return true;
	}

	/**
	 * Continues the Facebook login after authorization: the token is stored and profile info
	 * fetched before the facebookLogin thread posts to the server. The error and cancel callbacks
	 * do nothing, so no dialog or message appears when authorization does not complete.
	 */
	public class AuthorizeListener implements Facebook.DialogListener {
		@Override
		public void onComplete(Bundle values) {
			if(FacebookConstant.D) Log.v("FacebookCon", "::: onComplete :::");
			// 강제로 토큰 받아옴.
			facebookUtil.setFacebookAccessToken(mCtx);
			facebookUtil.getMyinfo(mCtx);

			progress = ProgressDialog.show(mCtx, null, "버전체크 중....", true);
			new Thread(facebookLogin).start();
		}

		@Override
		public void onFacebookError(FacebookError e) {}
		@Override
		public void onError(DialogError e) {}
		@Override
		public void onCancel() {}
	}
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		switch(v.getId()){
		case R.id.login_main_email_exittext :
			if(curFocus == FOCUS_EMAIL){
				curFocus = FOCUS_DONE;
				loginHiddenView.setVisibility(View.GONE);
				imm.hideSoftInputFromWindow(email.getWindowToken(), 0);
			}else{
				curFocus = FOCUS_EMAIL;
				loginHiddenView.setVisibility(View.INVISIBLE);
			}
			break;
		case R.id.login_main_passwd_edittext :
			if(curFocus == FOCUS_PASS){
				curFocus = FOCUS_DONE;
				loginHiddenView.setVisibility(View.GONE);
				imm.hideSoftInputFromWindow(pass.getWindowToken(), 0);
			}else{
				curFocus = FOCUS_PASS;
				loginHiddenView.setVisibility(View.INVISIBLE);
			}
			break;
		}
	}

}
