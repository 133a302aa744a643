package com.quavoza.util;

import android.app.Activity;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class WebViewUtil {

	/**
	 * Settings for the game's own pages (the help page): JavaScript on and UTF-8 text. Call before
	 * loadUrl. (Defult: sic, the name GameWebView calls.)
	 */
	public static void setDefultOption(WebView webView, Activity activity) {
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDefaultTextEncodingName("UTF-8");
	}
}
