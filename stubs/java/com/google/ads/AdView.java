/*
 * Stand-in for the AdMob SDK's AdView (ads). There is no ad service here, so it is a plain, empty
 * view that the screens put in menu_area_ad; loading an ad shows nothing.
 */
package com.google.ads;

import android.app.Activity;
import android.widget.LinearLayout;

public class AdView extends LinearLayout {

	/**
	 * adSize and adUnitId are ignored, unlike the SDK's AdView.
	 */
	public AdView(Activity activity, AdSize adSize, String adUnitId) {
		super(activity);
	}

	/** Accepts the request; no ad is fetched or drawn. */
	public void loadAd(AdRequest request) {
	}

	/** Nothing to release. */
	public void destroy() {
	}
}
