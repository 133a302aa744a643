package com.quavoza.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Arrays;
import java.util.List;

public class WebViewUtil {

	/** Schemes the WebView loads itself. */
	private static final List<String> WEB_SCHEMES = Arrays.asList("http", "https", "file", "about", "data", "javascript");

	/**
	 * Settings for the game's own pages (the help page): JavaScript on, UTF-8 text, and links
	 * opening inside the view. Addresses the view cannot show (market:, mailto:, tel: ..) go to
	 * whatever app activity finds for them. Call before loadUrl. (Defult: sic, the name GameWebView
	 * calls.)
	 */
	public static void setDefultOption(WebView webView, final Activity activity) {
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDefaultTextEncodingName("UTF-8");

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				String scheme = Uri.parse(url).getScheme();
				if (scheme == null || WEB_SCHEMES.contains(scheme.toLowerCase())) {
					return false;
				}
				try {
					activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
				return true;
			}
		});
	}
}
