/*
 * Stand-in for the AdMob SDK's AdRequest (ads): a generic request with nothing to set.
 */
package com.google.ads;

public class AdRequest {

	public AdRequest() {
	}
}
