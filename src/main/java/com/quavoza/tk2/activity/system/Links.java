/*
 * Shares a fixed invite message to KakaoTalk, Facebook and Twitter. The KakaoTalk and Facebook
 * buttons act at once on the UI thread. Twitter either opens the TWITTER_DIALOG activity when a
 * saved token pair exists or runs an OAuth login: twitterLogin builds mTwitter and fetches
 * mRqToken on a worker thread, the handler's TWITTER_LOGIN case opens TK2TwitterLogin, and
 * onActivityResult exchanges the returned verifier for mAccessToken on another worker thread,
 * saves it and posts TWITTER_DIALOG. mTwitter and mRqToken carry over between these steps, so the
 * exchange depends on the login having started in this same instance.
 */
package com.quavoza.tk2.activity.system;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.quavoza.activity.ManiaActivity;
import com.quavoza.sns.facebook.FacebookUtil;
import com.quavoza.sns.twitter.TK2TwitterLogin;
import com.quavoza.sns.twitter.TwitterConstant;
import com.quavoza.tk2.R;
import com.quavoza.util.KakaoLink;
import com.quavoza.util.QuavoZaUtil;

import org.apache.commons.lang3.StringUtils;

import twitter4j.Twitter;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.ConfigurationBuilder;

/**
 * 연동하기 레이아웃(카카오톡, 페이스북, 트위터)
 */
public class Links extends ManiaActivity {
	private final int[] BTN_ID = { R.id.title_back_btn, R.id.links_kakao_btn, R.id.links_twitter_btn, R.id.links_fb_btn };
	// Handler codes of the Twitter requests, which run off the UI thread
	private final int TWITTER_LOGIN = 0;
	private final int TWITTER_DIALOG = 1;
	private final int TWITTER_ERROR = 2;
	private TextView titleTV;
	private FacebookUtil facebookUtil;
	private Twitter mTwitter;
	private RequestToken mRqToken; // Twitter request token
	private AccessToken mAccessToken; // 유저별 Twitter access token
	private String msg;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.links_main);
		facebookUtil = FacebookUtil.getInstance();

		titleTV = (TextView) findViewById(R.id.title_tv);
		titleTV.setText(R.string.systeminfo_link);

		((Button)findViewById(R.id.title_back_btn)).setText(R.string.menu5);
		
		// Built once from the ruler's nick and reused as the Kakao text and as the Facebook
		// message and description.
		msg = "푸시삼국지2 군주 ["+globalVO.getBaseInfo().getRulerInfo().getNick()+"] 함께하기";
		
		for (int id : BTN_ID) {
			findViewById(id).setOnClickListener(this);
			findViewById(id).setSoundEffectsEnabled(false);
		}
		
		makeHandler();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Results under AUTHORIZE_REQUEST_CODE reach the Facebook callback whether or not the user
		// finished, so a cancel is passed on too. Only success stores the token.
		if( resultCode == RESULT_OK ){
			if (requestCode == FacebookUtil.AUTHORIZE_REQUEST_CODE) { // 페이스북 로그인 결과
				facebookUtil.loginAuthorizeCallback(requestCode, resultCode, data);
				facebookUtil.setFacebookAccessToken(mCtx);
			} else if (requestCode == TwitterConstant.REQUEST_CODE_TWITTER_LOGIN) {
				// The token exchange is a network call, so it runs off the UI thread and reports
				// back only through mHandler.
				new Thread(new Runnable() {
					public void run() {
						try {
							// Twitter Access Token 발급
							mAccessToken = mTwitter.getOAuthAccessToken(mRqToken, data.getStringExtra("oauth_verifier"));
							// Preference에 Access Token 저장
							QuavoZaUtil.setStringPreferences(mCtx, "G_TK2", "TWITTER_ACCESS_TOKEN", mAccessToken.getToken());
							// Both halves are saved so that twitterSendMsg can skip the login the
							// next time.
							QuavoZaUtil.setStringPreferences(mCtx, "G_TK2", "TWITTER_ACCESS_TOKEN_SECRET", mAccessToken.getTokenSecret());
							mHandler.sendEmptyMessage(TWITTER_DIALOG);
						} catch (Exception e) {
							e.printStackTrace();
							mHandler.sendEmptyMessage(TWITTER_ERROR);
						}
					}
				}).start();
			}
		}else{
			if (requestCode == FacebookUtil.AUTHORIZE_REQUEST_CODE) { // 페이스북 로그인 결과
				facebookUtil.loginAuthorizeCallback(requestCode, resultCode, data);
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		
		switch (clickID) {

			case R.id.title_back_btn: {
				finish();
			} break;
			
			case R.id.links_kakao_btn: {
				try {
					KakaoLink kl = new KakaoLink(this, "http://market.olleh.com/appDetail?ptype=C&pid=51200011052237", "com.quavoza.tk2", "2.0",  msg, "푸시삼국지", "UTF-8");
					// When isAvailable is false the click does nothing and shows no message.
					if(kl.isAvailable()){
						startActivity(kl.getIntent());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} break;
			
			case R.id.links_fb_btn: {
				try {
					// The dialog closes right after feed returns, or in the catch if it throws.
					progress = ProgressDialog.show(mCtx, null, getString(R.string.waiting), true);
					Bundle params = new Bundle();
					params.putString("message", msg);
					params.putString("link", "http://game.example");
					params.putString("description", msg);
					facebookUtil.feed(mCtx, params);
				
					progress.dismiss();
				} catch (Exception e) {
				
					e.printStackTrace();
					progress.dismiss();
				}
				
			} break;
			case R.id.links_twitter_btn: {
				twitterSendMsg();
			} break;
			default: {
			} break;
		}

	}
	
	/**
	 * Goes straight to the tweet dialog when both stored values are non-blank and neither is
	 * STATE_IS_LOGOUT; any other combination, including a missing token, starts twitterLogin.
	 */
	private void twitterSendMsg()
	{
		try {
			String accessToken = QuavoZaUtil.getStringPreferences(mCtx, "G_TK2", "TWITTER_ACCESS_TOKEN");
			String accessTokenSecret = QuavoZaUtil.getStringPreferences(mCtx, "G_TK2", "TWITTER_ACCESS_TOKEN_SECRET");
			
			if (StringUtils.isNotBlank(accessToken) &&  StringUtils.isNotBlank(accessTokenSecret) && !accessToken.equals("STATE_IS_LOGOUT") && !accessTokenSecret.equals("STATE_IS_LOGOUT") ) {
				Intent it = new Intent("com.quavoza.tk2.TWITTER_DIALOG");
				startActivityForResult(it, 0);
				
			} else {
				twitterLogin(); // 트위터 로그인
				Log.d("TAG","로그인 해라.");
			}
		} catch (Exception e ) {
			e.printStackTrace();
			progress.dismiss();
		}
	
		
	}
	
	/**
	 * 트위터 로그인
	 */
	private void twitterLogin() {
		try {
			String accessToken = QuavoZaUtil.getStringPreferences(mCtx, "G_TK2", "TWITTER_ACCESS_TOKEN");
			String accessTokenSecret = QuavoZaUtil.getStringPreferences(mCtx, "G_TK2", "TWITTER_ACCESS_TOKEN_SECRET");
			
			//accessTokenKey와 accessTokenSecret 값이 있는 지 체크함.
			if (accessToken != null && !"".equals(accessToken) && accessTokenSecret != null && !"".equals(accessTokenSecret) &&
					!accessToken.equals("STATE_IS_LOGOUT") && !accessTokenSecret.equals("STATE_IS_LOGOUT")) {	

				Log.d("TAG"," 로그인 되어 있다!!!");
				mAccessToken = new AccessToken(accessToken, accessTokenSecret);
			} else {
				if(accessToken.equals("STATE_IS_LOGOUT"))
				{
					accessTokenSecret.equals("STATE_IS_LOGOUT");
				}
				Log.d("TAG","로그인 하자!!");
				// Builds a fresh client from the app's consumer key and secret; no user token is
				// attached until the verifier is exchanged in onActivityResult.
				ConfigurationBuilder cb = new ConfigurationBuilder();
				cb.setDebugEnabled(true);
				cb.setOAuthConsumerKey(TwitterConstant.CONSUMERKEY);
				cb.setOAuthConsumerSecret(TwitterConstant.CONSUMER_SECRET);
				
				TwitterFactory factory = new TwitterFactory(cb.build());
				mTwitter = factory.getInstance();
					
				// Fetching the request token is a network call, so it runs on a worker thread; the
				// handler opens the login screen only after mRqToken is set.
				new Thread(new Runnable() {
					public void run() {
						try {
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
		// Runs on the UI thread, so the worker threads start activities and toasts only by sending
		// codes here.
		mHandler = new Handler() {
			@Override
			public void handleMessage(android.os.Message message) {
				switch (message.what) {
					case TWITTER_LOGIN:
						Intent intent = new Intent(mCtx, TK2TwitterLogin.class);
						intent.putExtra("auth_url", mRqToken.getAuthorizationURL());
						// The request code routes the login screen's result to the Twitter branch
						// of onActivityResult.
						startActivityForResult(intent, TwitterConstant.REQUEST_CODE_TWITTER_LOGIN);
						break;
					case TWITTER_DIALOG:
						Intent it = new Intent("com.quavoza.tk2.TWITTER_DIALOG");
						startActivityForResult(it, 0);
						break;
					// TWITTER_ERROR and any other code show the generic error toast.
					default:
						Toast.makeText(mCtx, getString(R.string.android_error), Toast.LENGTH_SHORT).show();
						break;
				}
			}
		};
	}

}
