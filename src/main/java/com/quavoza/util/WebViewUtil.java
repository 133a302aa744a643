/*
 * One static helper that changes only the WebView's settings object, so it can be called on any
 * WebView before anything loads.
 */
package com.quavoza.util;

import android.app.Activity;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class WebViewUtil {

	/**
	 * Settings for the game's own pages (the help page): JavaScript on and UTF-8 text. Call before
	 * loadUrl.
	 */
	public static void setDefaultOption(WebView webView, Activity activity) {
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDefaultTextEncodingName("UTF-8");
	}
}
