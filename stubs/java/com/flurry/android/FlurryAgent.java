/*
 * Stand-in for Flurry Analytics' FlurryAgent, the analytics library the app reports sessions and
 * events to. There is no analytics service here: every call is accepted and has no effect.
 */
package com.flurry.android;

import android.content.Context;

public final class FlurryAgent {

	private FlurryAgent() {
	}

	/**
	 * The apiKey is ignored here, where the real agent starts a session reported under it.
	 */
	public static void onStartSession(Context context, String apiKey) {
	}

	public static void onEndSession(Context context) {
	}

	public static void logEvent(String eventId) {
	}

	public static void endTimedEvent(String eventId) {
	}

	public static void setUserId(String userId) {
	}

	public static void setAge(int age) {
	}

	public static void setGender(byte gender) {
	}
}
