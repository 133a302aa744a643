/*
 * The constructor URL-encodes each value and builds an ACTION_SEND intent with the kakaolink
 * address as its data. isAvailable asks the package manager whether any activity takes that
 * intent, and getIntent hands the intent to the caller. The caller should check isAvailable before
 * startActivity, since starting an intent that no app takes throws ActivityNotFoundException.
 */
package com.quavoza.util;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * KakaoTalk link: sends msg and url to a KakaoTalk chat through a kakaolink:// address, e.g.
 * kakaolink://sendurl?msg=..&url=..&appid=..&appver=..&appname=.. with every value URL-encoded
 * in the given encoding.
 */
public class KakaoLink {

	private static final String KAKAOLINK_BASE = "kakaolink://sendurl?";

	private Activity activity;
	private Intent intent;

	/**
	 * @param url      address the message links to
	 * @param appId    package name of the sending app
	 * @param appVer   version of the sending app
	 * @param msg      message text
	 * @param appName  name shown for the sending app
	 * @param encoding charset the values are URL-encoded in, e.g. "UTF-8"
	 */
	public KakaoLink(Activity activity, String url, String appId, String appVer, String msg, String appName,
			String encoding) throws UnsupportedEncodingException {
		this.activity = activity;

		StringBuilder link = new StringBuilder(KAKAOLINK_BASE);
		// URLEncoder.encode runs on every argument, so each must be non-null; an unknown encoding
		// name throws UnsupportedEncodingException before any intent is made.
		link.append("msg=").append(URLEncoder.encode(msg, encoding))
			.append("&url=").append(URLEncoder.encode(url, encoding))
			.append("&appid=").append(URLEncoder.encode(appId, encoding))
			.append("&appver=").append(URLEncoder.encode(appVer, encoding))
			.append("&appname=").append(URLEncoder.encode(appName, encoding));

		intent = new Intent(Intent.ACTION_SEND, Uri.parse(link.toString()));
	}

	/**
	 * True only when an installed app (KakaoTalk) takes the link intent.
	 */
	public boolean isAvailable() {
		// MATCH_DEFAULT_ONLY counts only activities that accept the default category, as
		// startActivity requires.
		return activity.getPackageManager()
				.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0;
	}

	public Intent getIntent() {
		return intent;
	}
}
