/*
 * login starts authorization, and loginAuthorizeCallback passes the activity result back to the
 * same Facebook object, which then calls the listener. setFacebookAccessToken then saves the token
 * and its expiry. getMyinfo and feed first call restoreSession, which loads the saved token into a
 * session that is not valid. Then they request "me" or open the feed dialog, and feed signs the
 * user in first when there is still no session. logout clears both the session and the saved keys,
 * and every caller shares the one session held by the getInstance object.
 */
package com.quavoza.sns.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.quavoza.util.QuavoZaUtil;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Facebook sign-in, the user's id and feed posts, shared by Login and Links. One Facebook session
 * is kept for the whole app; its token is saved in the "G_TK2" preferences so a later start can
 * use it again.
 */
public class FacebookUtil {

	/**
	 * Request code of the sign-in activity. Login and Links pass the result with this code on to
	 * loginAuthorizeCallback.
	 */
	public static final int AUTHORIZE_REQUEST_CODE = 32665;

	private static final String PREFS_NAME = "G_TK2";
	/** The user's Facebook id, which Login and FacebookSignUp post to the server. */
	private static final String FACEBOOK_ID = "facebookId";
	/**
	 * Key for the token string that setFacebookAccessToken writes and restoreSession reads back.
	 */
	private static final String FACEBOOK_ACCESS_TOKEN = "FACEBOOK_ACCESS_TOKEN";
	/**
	 * Key for the expiry, stored as a long; restoreSession reads 0 when it is absent.
	 */
	private static final String FACEBOOK_ACCESS_EXPIRES = "FACEBOOK_ACCESS_EXPIRES";

	/**
	 * Made on the first getInstance call; the synchronized getter keeps two threads from creating
	 * two sessions.
	 */
	private static FacebookUtil instance;

	private Facebook facebook;

	private FacebookUtil() {
		facebook = new Facebook(FacebookConstant.APP_ID);
	}

	public static synchronized FacebookUtil getInstance() {
		if (instance == null) {
			instance = new FacebookUtil();
		}
		return instance;
	}

	/**
	 * Starts sign-in from the activity ctx. The listener hears the outcome; when sign-in goes
	 * through an activity, its result must be passed on to loginAuthorizeCallback.
	 */
	public void login(Context ctx, Facebook.DialogListener listener) {
		// The cast means ctx must be an Activity; the request code lets the caller know the result
		// in onActivityResult.
		facebook.authorize((Activity) ctx, FacebookConstant.PERMISSIONS, AUTHORIZE_REQUEST_CODE, listener);
	}

	/**
	 * Ends the session and forgets the saved token and the user's id.
	 */
	public void logout(Context ctx) {
		facebook.logout(ctx);
		// commit writes before returning, so the keys are already gone when logout returns.
		getPreferences(ctx).edit()
			.remove(FACEBOOK_ACCESS_TOKEN)
			.remove(FACEBOOK_ACCESS_EXPIRES)
			.remove(FACEBOOK_ID)
			.commit();
	}

	/**
	 * Hands the sign-in activity's result (request code 32665) to the session, which then calls
	 * the listener given to login.
	 */
	public void loginAuthorizeCallback(int requestCode, int resultCode, Intent data) {
		facebook.authorizeCallback(requestCode, resultCode, data);
	}

	/**
	 * Saves the current session's access token and its expiry time in the preferences. Nothing is
	 * saved while no session is open.
	 */
	public void setFacebookAccessToken(Context ctx) {
		if (facebook.isSessionValid()) {
			getPreferences(ctx).edit()
				.putString(FACEBOOK_ACCESS_TOKEN, facebook.getAccessToken())
				.putLong(FACEBOOK_ACCESS_EXPIRES, facebook.getAccessExpires())
				.commit();
		}
	}

	/**
	 * Asks Facebook for the signed-in user and stores the user's id as facebookId in the "G_TK2"
	 * preferences before returning, since Login posts it right after this call.
	 */
	public void getMyinfo(Context ctx) {
		restoreSession(ctx);
		try {
			// A response that is not a JSON object ends in the catch below, and no id is stored.
			JSONObject me = new JSONObject(facebook.request("me"));
			if (me.has("id")) {
				QuavoZaUtil.setStringPreferences(ctx, PREFS_NAME, FACEBOOK_ID, me.getString("id"));
			} else if (FacebookConstant.D) {
				Log.v(FacebookConstant.LOG_TAG, "getMyinfo : " + me.toString());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Posts to the user's feed through the feed dialog; params holds its values (message, link,
	 * description). Without an open session the user signs in first and the dialog follows.
	 */
	public void feed(final Context ctx, final Bundle params) {
		restoreSession(ctx);
		if (facebook.isSessionValid()) {
			feedDialog(ctx, params);
		} else {
			login(ctx, new Facebook.DialogListener() {
				@Override
				public void onComplete(Bundle values) {
					// Saved before the dialog opens, so later calls can restore the session from
					// the preferences.
					setFacebookAccessToken(ctx);
					feedDialog(ctx, params);
				}

				@Override
				public void onFacebookError(FacebookError e) {
					e.printStackTrace();
				}

				@Override
				public void onError(DialogError e) {
					e.printStackTrace();
				}

				// A cancelled sign-in drops the post without any message.
				@Override
				public void onCancel() {
				}
			});
		}
	}

	private void feedDialog(Context ctx, Bundle params) {
		facebook.dialog(ctx, "feed", params, new Facebook.DialogListener() {
			@Override
			public void onComplete(Bundle values) {
				// The new post's post_id is only logged, and only in debug builds.
				if (FacebookConstant.D) Log.v(FacebookConstant.LOG_TAG, "feed : " + values.getString("post_id"));
			}

			@Override
			public void onFacebookError(FacebookError e) {
				e.printStackTrace();
			}

			@Override
			public void onError(DialogError e) {
				e.printStackTrace();
			}

			@Override
			public void onCancel() {
			}
		});
	}

	/**
	 * Takes up the saved token again when the session is not open, e.g. after the app restarted.
	 */
	private void restoreSession(Context ctx) {
		if (!facebook.isSessionValid()) {
			SharedPreferences prefs = getPreferences(ctx);
			String token = prefs.getString(FACEBOOK_ACCESS_TOKEN, null);
			// A missing or blank token leaves the session closed, so feed goes on to sign in and
			// getMyinfo requests without a token.
			if (StringUtils.isNotBlank(token)) {
				facebook.setAccessToken(token);
				facebook.setAccessExpires(prefs.getLong(FACEBOOK_ACCESS_EXPIRES, 0));
			}
		}
	}

	private SharedPreferences getPreferences(Context ctx) {
		return ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}
}
