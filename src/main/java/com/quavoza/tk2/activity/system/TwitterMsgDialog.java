/*
 * Dialog that posts a prefilled, editable message as a Twitter status. Send reads the access token
 * and secret stored under G_TK2. If both are usable, it builds a client and posts on a worker
 * thread. Otherwise it starts OAuth: a worker fetches a request token, the handler opens
 * TK2TwitterLogin for a result, and onActivityResult trades the returned verifier for an access
 * token and saves it. Worker threads report only through mHandler codes, and the handler closes
 * the dialog on success or toasts an error.
 */
package com.quavoza.tk2.activity.system;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quavoza.activity.ManiaActivityDialog;
import com.quavoza.sns.twitter.TK2TwitterLogin;
import com.quavoza.sns.twitter.TwitterConstant;
import com.quavoza.tk2.R;
import com.quavoza.util.QuavoZaUtil;

import org.apache.commons.lang3.StringUtils;

import twitter4j.Twitter;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.OAuthAuthorization;
import twitter4j.auth.RequestToken;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;

public class TwitterMsgDialog extends ManiaActivityDialog {
	
	private EditText twitterEditText;
	
	private String msg;
	
	/**
	 * Set during the login flow (mTwitter in twitterLogin, mRqToken on its worker) and read later
	 * by the handler and onActivityResult, so both steps rely on the same dialog instance.
	 */
	private RequestToken mRqToken;
	private AccessToken mAccessToken;
	private Twitter mTwitter;
	
	private final int[] BTN_ID = { R.id.twitterMsgCancel, R.id.twitterMsgSend };
	// Handler codes of the Twitter requests, which run off the UI thread
	private final int TWITTER_LOGIN = 0;
	/**
	 * TWITTER_ERROR, and any other code, lands in the handler's default branch, which shows the
	 * error toast.
	 */
	private final int TWITTER_SENT = 1;
	private final int TWITTER_ERROR = 2;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.twitter_dialog_main);
		
		String accessToken = QuavoZaUtil.getStringPreferences(mCtx, "G_TK2", "TWITTER_ACCESS_TOKEN");
		String accessTokenSecret = QuavoZaUtil.getStringPreferences(mCtx, "G_TK2", "TWITTER_ACCESS_TOKEN_SECRET");
		
		TextView tv = (TextView) findViewById(R.id.title_tv);
		
		// Built from the stored strings only to put getUserId() in the title; twitterSendMsg reads
		// the preferences again itself.
		mAccessToken = new AccessToken(accessToken, accessTokenSecret);
		

		
		tv.setText(getString(R.string.twitterDialogTitle, mAccessToken.getUserId()));
		tv.setTextColor(getResources().getColor(android.R.color.white));
		
		findViewById(R.id.dialogCloseBtn).setVisibility(View.GONE);
		
		twitterEditText = (EditText) findViewById(R.id.twitterMsg);		
		// Prefilled text includes the ruler's nickname from globalVO, which must be loaded before
		// the dialog opens.
		twitterEditText.setText("푸시삼국지2 군주 ["+globalVO.getBaseInfo().getRulerInfo().getNick()+"] 함께하기");
		
		// 공통 버튼 클릭 이벤트 처리
		for (int id : BTN_ID) {
			findViewById(id).setOnClickListener(this);
			findViewById(id).setSoundEffectsEnabled(false);	
		}
		makeHandler();
	}

	@Override
	public void onClick(View v) {
		
		super.onClick(v);
		switch(clickID) {
		case R.id.twitterMsgSend:
			// Trimmed first, so a message of only spaces sends nothing.
			msg = twitterEditText.getText().toString().trim();
			if(StringUtils.isNotBlank(msg))
				twitterSendMsg();
			break;
		case R.id.twitterMsgCancel:
			finish();
			Log.i("QUAVOZA", "finish");
			break;
		default :
			break;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful return from the login screen is handled. Saving the tokens posts no
		// message, so the status goes out only when the user presses send again, which then finds
		// the stored tokens.
		if (resultCode == RESULT_OK) {
			if (requestCode == TwitterConstant.REQUEST_CODE_TWITTER_LOGIN) {
				new Thread(new Runnable() {
					public void run() {
						try {
							// Exchanges the request token from twitterLogin and the verifier
							// returned by the login screen for an access token; this network call
							// stays off the UI thread.
							mAccessToken = mTwitter.getOAuthAccessToken(mRqToken, data.getStringExtra("oauth_verifier"));
							
							QuavoZaUtil.setStringPreferences(mCtx, "G_TK2", "TWITTER_ACCESS_TOKEN", mAccessToken.getToken());
							QuavoZaUtil.setStringPreferences(mCtx, "G_TK2", "TWITTER_ACCESS_TOKEN_SECRET", mAccessToken.getTokenSecret());
						} catch(Exception e) {
							e.printStackTrace();
							mHandler.sendEmptyMessage(TWITTER_ERROR);
						}
					}
				}).start();
			}
		}
	}
	
	
	/**
	 * 트위터 내용을 보냄
	 */
	private void twitterSendMsg() {
		
		try {		
			String accessToken = QuavoZaUtil.getStringPreferences(mCtx, "G_TK2", "TWITTER_ACCESS_TOKEN");
			String accessTokenSecret = QuavoZaUtil.getStringPreferences(mCtx, "G_TK2", "TWITTER_ACCESS_TOKEN_SECRET");
		
			// Both values must be non-blank and neither may equal the "STATE_IS_LOGOUT" marker;
			// otherwise the login flow starts instead.
			if(StringUtils.isNotBlank(accessToken) && StringUtils.isNotBlank(accessTokenSecret) && !accessToken.equals("STATE_IS_LOGOUT") && !accessTokenSecret.equals("STATE_IS_LOGOUT")){
				// Shown before the worker starts and dismissed by the handler once TWITTER_SENT or
				// TWITTER_ERROR arrives.
				progress = ProgressDialog.show(mCtx, null, getString(R.string.waiting), true);
				
				ConfigurationBuilder cb = new ConfigurationBuilder();

				cb.setOAuthAccessToken(accessToken);
				cb.setOAuthAccessTokenSecret(accessTokenSecret);
				cb.setOAuthConsumerKey(TwitterConstant.CONSUMERKEY);
				cb.setOAuthConsumerSecret(TwitterConstant.CONSUMER_SECRET);

				Configuration config = cb.build();
				OAuthAuthorization oauth = new OAuthAuthorization(config);
				TwitterFactory tFactory = new TwitterFactory(config);
				// Final so the worker thread below can capture it.
				final Twitter twitter = tFactory.getInstance();
							
				Log.d("TAG", "글쓰기");
				new Thread(new Runnable() {
					public void run() {
						try {
							// Posts the msg field, which onClick set before calling
							// twitterSendMsg.
							twitter.updateStatus(msg);
							mHandler.sendEmptyMessage(TWITTER_SENT);
						} catch (Exception e) {
							e.printStackTrace();
							mHandler.sendEmptyMessage(TWITTER_ERROR);
						}
					}
				}).start();
			} else {
				twitterLogin();
				Log.d("TAG", "로그인 해라.");
			}
	
		} catch (Exception e) {
			e.printStackTrace();
			progress.dismiss();
		}
	}
	
	
	
	private void twitterLogin(){
		try {
			
			final String accessToken = QuavoZaUtil.getStringPreferences(mCtx, "G_TK2", "TWITTER_ACCESS_TOKEN");
			final String accessTokenSecret = QuavoZaUtil.getStringPreferences(mCtx, "G_TK2", "TWITTER_ACCESS_TOKEN_SECRET");
			Log.d("TAG", "accessToken : "+StringUtils.isNotBlank(accessToken)+"// accessTokenSecret : "+StringUtils.isNotBlank(accessTokenSecret));
			
			// The same test as in twitterSendMsg, with the null and empty checks written out; when
			// it passes, only mAccessToken is refreshed and no request is made.
			if(accessToken != null && !"".equals(accessToken) 
					&& accessTokenSecret != null && !"".equals(accessTokenSecret) && !accessToken.equals("STATE_IS_LOGOUT") && !accessTokenSecret.equals("STATE_IS_LOGOUT")){
				Log.d("TAG", " 로그인 되어 있다!!!");
				mAccessToken = new AccessToken(accessToken, accessTokenSecret);
			} else {
				if(accessToken.equals("STATE_IS_LOGOUT") && accessTokenSecret.equals("STATE_IS_LOGOUT")){
				}
				Log.d("TAG", "로그인 하자!!");
				// 로그인 하기~~~
				ConfigurationBuilder cb = new ConfigurationBuilder();
				// Client with consumer credentials only and no access token, as needed to request
				// a token for a new login.
				cb.setDebugEnabled(true);
				cb.setOAuthConsumerKey(TwitterConstant.CONSUMERKEY);
				cb.setOAuthConsumerSecret(TwitterConstant.CONSUMER_SECRET);

				TwitterFactory factory = new TwitterFactory(cb.build());
				mTwitter = factory.getInstance();
				new Thread(new Runnable() {
					public void run() {
						try {
							// Network call on the worker thread; TWITTER_LOGIN is posted only
							// after mRqToken is set, so the handler can read its authorization
							// URL.
							mRqToken = mTwitter.getOAuthRequestToken(TwitterConstant.CALLBACK_URL);
							Log.v(TwitterConstant.LOG_TAG, "AuthorizationURL >>>>>>>>>>>>>>> " + mRqToken.getAuthorizationURL());
							mHandler.sendEmptyMessage(TWITTER_LOGIN);
						} catch (Exception e) {
							e.printStackTrace();
							mHandler.sendEmptyMessage(TWITTER_ERROR);
						}
					}
				}).start();
			}
			
		} catch (Exception e) {
			Log.d("TAG", String.valueOf(e.getMessage()));
			e.printStackTrace();
		}		
	}

	private void makeHandler() {
		mHandler = new Handler() {
			@Override
			public void handleMessage(android.os.Message message) {
				switch (message.what) {
				case TWITTER_LOGIN:
					// The login screen receives the authorization URL and its result comes back to
					// onActivityResult under REQUEST_CODE_TWITTER_LOGIN.
					Intent intent = new Intent(mCtx, TK2TwitterLogin.class);
					intent.putExtra("auth_url", mRqToken.getAuthorizationURL());
					startActivityForResult(intent, TwitterConstant.REQUEST_CODE_TWITTER_LOGIN);
					break;
				case TWITTER_SENT:
					// Tells the caller the status was posted before the dialog closes.
					setResult(RESULT_OK);
					finish();
					break;
				default:
					Toast.makeText(mCtx, getString(R.string.android_error), Toast.LENGTH_SHORT).show();
					break;
				}
				// Runs after every message; progress is only shown on the send path, hence the
				// null check.
				if (progress != null)
					progress.dismiss();
			}
		};
	}

}
