/*
 * onCreate builds a WebView with JavaScript on and sets a client that checks each navigation for
 * the callback prefix, then loads auth_url. A missing or blank auth_url ends the screen at once
 * with RESULT_CANCELED. Both client hooks call finishWithCallback, which isDone keeps to a single
 * run, and onDestroy stops and destroys the WebView.
 */
package com.quavoza.sns.twitter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.apache.commons.lang3.StringUtils;

/**
 * Twitter sign-in page. Started for a result with the request token's authorization address in
 * the "auth_url" extra; shows that page in a WebView. When the page goes on to
 * TwitterConstant.CALLBACK_URL, the screen closes with RESULT_OK and the address's
 * oauth_verifier in the "oauth_verifier" extra, which the caller trades for an access token. A
 * callback without a verifier (sign-in refused) or the back key closes it with RESULT_CANCELED.
 */
public class TK2TwitterLogin extends Activity {

	private WebView webView;
	/** Set once the callback address is seen, so the result is given only once. */
	private boolean isDone = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (isCallback(url)) {
					finishWithCallback(url);
					// Returning true keeps the WebView from loading the callback address itself.
					return true;
				}
				// Any other address, including the sign-in page's own redirects, loads as usual.
				return false;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// Some redirects start loading without passing shouldOverrideUrlLoading.
				if (isCallback(url)) {
					view.stopLoading();
					finishWithCallback(url);
					return;
				}
				super.onPageStarted(view, url, favicon);
			}
		});
		setContentView(webView);

		String authUrl = getIntent().getStringExtra("auth_url");
		Log.v(TwitterConstant.LOG_TAG, "TK2TwitterLogin auth_url : " + authUrl);
		if (StringUtils.isBlank(authUrl)) {
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		webView.loadUrl(authUrl);
	}

	/**
	 * A prefix match, so an address with query parameters after CALLBACK_URL still counts.
	 */
	private boolean isCallback(String url) {
		return url != null && url.startsWith(TwitterConstant.CALLBACK_URL);
	}

	private void finishWithCallback(String url) {
		if (isDone) {
			return;
		}
		isDone = true;

		// For example, CALLBACK_URL?oauth_verifier=abc gives "abc" and RESULT_OK; with no
		// oauth_verifier parameter the result is RESULT_CANCELED.
		String verifier = Uri.parse(url).getQueryParameter("oauth_verifier");
		if (StringUtils.isNotBlank(verifier)) {
			Intent data = new Intent();
			data.putExtra("oauth_verifier", verifier);
			setResult(RESULT_OK, data);
		} else {
			setResult(RESULT_CANCELED);
		}
		finish();
	}

	@Override
	public void onDestroy() {
		if (webView != null) {
			webView.stopLoading();
			webView.destroy();
		}
		super.onDestroy();
	}
}
