/*
 * Stand-in for the Facebook SDK's Facebook class (sign-in, Graph API requests and dialogs), with
 * only what FacebookUtil uses. There is no Facebook service here and nothing goes over the
 * network: authorize signs in at once as a fixed local test user, request("me") answers that user
 * as JSON, and the feed dialog completes as posted.
 *
 * The test user's id is "100000000000001" unless the system property tk2.facebookId gives
 * another; its name is "TK2 Tester".
 */
package com.quavoza.sns.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class Facebook {

	/** Lifetime of a stand-in access token, in milliseconds. */
	private static final long TOKEN_LIFETIME = 60L * 24 * 60 * 60 * 1000;
	private static final String TEST_USER_ID = "100000000000001";
	private static final String TEST_USER_NAME = "TK2 Tester";

	private final String appId;
	private String accessToken = null;
	private long accessExpires = 0;

	public Facebook(String appId) {
		this.appId = appId;
	}

	/**
	 * Signs in and hands the new session to listener.onComplete before returning, with the
	 * "access_token" and "expires_in" (seconds) values. No activity is started, so nothing
	 * comes back through authorizeCallback.
	 */
	public void authorize(Activity activity, String[] permissions, int activityCode, DialogListener listener) {
		accessToken = appId + "|" + UUID.randomUUID().toString();
		accessExpires = System.currentTimeMillis() + TOKEN_LIFETIME;

		Bundle values = new Bundle();
		values.putString("access_token", accessToken);
		values.putString("expires_in", String.valueOf(TOKEN_LIFETIME / 1000));
		listener.onComplete(values);
	}

	/**
	 * The result of the sign-in activity, for the request code given to authorize. authorize here
	 * completes without one, so there is nothing left to finish.
	 */
	public void authorizeCallback(int requestCode, int resultCode, Intent data) {
	}

	public boolean isSessionValid() {
		return accessToken != null && (accessExpires == 0 || System.currentTimeMillis() < accessExpires);
	}

	public String getAccessToken() {
		return accessToken;
	}

	public long getAccessExpires() {
		return accessExpires;
	}

	public void setAccessToken(String token) {
		accessToken = token;
	}

	public void setAccessExpires(long time) {
		accessExpires = time;
	}

	/** Ends the session. */
	public void logout(Context context) {
		// The SDK's logout also calls Facebook's service to expire the session and returns that
		// answer as a String; this one only clears the two fields.
		accessToken = null;
		accessExpires = 0;
	}

	/**
	 * Answers a Graph API path as JSON text. "me" gives the test user ({"id":..,"name":..}) while
	 * the session is valid; without a session, or for any other path, the answer is an
	 * {"error":{..}} object.
	 */
	public String request(String graphPath) {
		try {
			// The SDK's request performs an HTTP call to the Graph API and declares
			// MalformedURLException and IOException; this one throws neither.
			JSONObject answer = new JSONObject();
			if ("me".equals(graphPath) && isSessionValid()) {
				answer.put("id", System.getProperty("tk2.facebookId", TEST_USER_ID));
				answer.put("name", TEST_USER_NAME);
			} else {
				JSONObject error = new JSONObject();
				error.put("type", "OAuthException");
				error.put("message", isSessionValid() ? "Unknown path: " + graphPath : "No active session");
				answer.put("error", error);
			}
			return answer.toString();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Opens a dialog such as "feed" with the given parameters. The feed completes at once as a new
	 * post, its id in "post_id"; other actions complete with empty values.
	 */
	public void dialog(Context context, String action, Bundle parameters, DialogListener listener) {
		Bundle values = new Bundle();
		if ("feed".equals(action)) {
			values.putString("post_id", System.getProperty("tk2.facebookId", TEST_USER_ID) + "_"
					+ Math.abs(UUID.randomUUID().getMostSignificantBits()));
		}
		listener.onComplete(values);
	}

	/**
	 * Called back once when a sign-in or dialog ends.
	 */
	public static interface DialogListener {

		public void onComplete(Bundle values);

		public void onFacebookError(FacebookError e);

		public void onError(DialogError e);

		public void onCancel();
	}
}
