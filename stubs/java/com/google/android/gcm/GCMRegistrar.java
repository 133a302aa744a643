/*
 * Stand-in for Google Cloud Messaging's client helper GCMRegistrar (push registration). There is
 * no GCM service here: register makes a registration id itself, keeps it in this registrar's own
 * preferences and hands it to the app's GCMIntentService the way the service would, through an
 * intent with the REGISTRATION action.
 */
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * checkDevice and checkManifest do nothing here; the library's throw UnsupportedOperationException
 * on a device without GCM and IllegalStateException on an incomplete manifest.
 */
public final class GCMRegistrar {

	static final String INTENT_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	static final String INTENT_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
	static final String EXTRA_REGISTRATION_ID = "registration_id";
	static final String EXTRA_UNREGISTERED = "unregistered";
	static final String EXTRA_ERROR = "error";

	private static final String PREFERENCES = "com.google.android.gcm";
	private static final String PROPERTY_REG_ID = "regId";
	private static final String PROPERTY_ON_SERVER = "onServer";
	/** The app's service is <package>.GCMIntentService, as the GCM convention names it. */
	private static final String SERVICE_CLASS = ".GCMIntentService";

	private GCMRegistrar() {
	}

	/** Every device can take the stand-in's pushes, so there is nothing to check. */
	public static void checkDevice(Context context) {
	}

	/** The manifest's service entry is what startService needs; nothing else is checked. */
	public static void checkManifest(Context context) {
	}

	/** The stored registration id, or "" when the app is not registered. */
	public static String getRegistrationId(Context context) {
		return getPreferences(context).getString(PROPERTY_REG_ID, "");
	}

	public static boolean isRegistered(Context context) {
		return getRegistrationId(context).length() > 0;
	}

	/**
	 * Makes a new registration id, stores it and delivers it to GCMIntentService.onRegistered.
	 * The sender ids are not checked.
	 */
	public static void register(Context context, String... senderIds) {
		// No sender id is required here; the library throws IllegalArgumentException when given
		// none, and its id comes later from the GCM service.
		String regId = UUID.randomUUID().toString();
		getPreferences(context).edit().putString(PROPERTY_REG_ID, regId).commit();

		Intent intent = serviceIntent(context, INTENT_REGISTRATION);
		intent.putExtra(EXTRA_REGISTRATION_ID, regId);
		context.startService(intent);
	}

	/**
	 * Clears the stored registration id and delivers the old one to
	 * GCMIntentService.onUnregistered.
	 */
	public static void unregister(Context context) {
		String regId = getRegistrationId(context);
		getPreferences(context).edit().remove(PROPERTY_REG_ID).commit();

		Intent intent = serviceIntent(context, INTENT_REGISTRATION);
		intent.putExtra(EXTRA_UNREGISTERED, regId);
		context.startService(intent);
	}

	public static void setRegisteredOnServer(Context context, boolean flag) {
		getPreferences(context).edit().putBoolean(PROPERTY_ON_SERVER, flag).commit();
	}

	public static boolean isRegisteredOnServer(Context context) {
		return getPreferences(context).getBoolean(PROPERTY_ON_SERVER, false);
	}

	private static Intent serviceIntent(Context context, String action) {
		Intent intent = new Intent(action);
		intent.setClassName(context, context.getPackageName() + SERVICE_CLASS);
		return intent;
	}

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}
}
