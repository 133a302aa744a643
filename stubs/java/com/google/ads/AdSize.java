/*
 * Stand-in for the AdMob SDK's AdSize (ads). Only the banner size the app asks for.
 */
package com.google.ads;

public class AdSize {

	/**
	 * Has no width or height, unlike the SDK's 320 by 50 banner.
	 */
	public static final AdSize BANNER = new AdSize();

	private AdSize() {
	}
}
