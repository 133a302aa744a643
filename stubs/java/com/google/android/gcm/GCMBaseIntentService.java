/*
 * Stand-in for Google Cloud Messaging's GCMBaseIntentService (push). It takes the intents the GCM
 * service would send the app, a RECEIVE with the message extras or a REGISTRATION with a
 * registration id, an unregistration or an error, and passes each to the callback the app's
 * GCMIntentService overrides. The callbacks run on the IntentService's worker thread.
 */
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class GCMBaseIntentService extends IntentService {

	protected GCMBaseIntentService() {
		this("");
	}

	protected GCMBaseIntentService(String senderId) {
		super("GCMIntentService-" + senderId);
	}

	@Override
	protected final void onHandleIntent(Intent intent) {
		if (intent == null) {
			return;
		}
		Context context = getApplicationContext();
		String action = intent.getAction();

		// Every RECEIVE goes to onMessage; the library sends deleted_messages ones to
		// onDeletedMessages, which this stub lacks.
		if (GCMRegistrar.INTENT_RECEIVE.equals(action)) {
			onMessage(context, intent);
		} else if (GCMRegistrar.INTENT_REGISTRATION.equals(action)) {
			String regId = intent.getStringExtra(GCMRegistrar.EXTRA_REGISTRATION_ID);
			String unregistered = intent.getStringExtra(GCMRegistrar.EXTRA_UNREGISTERED);
			String error = intent.getStringExtra(GCMRegistrar.EXTRA_ERROR);

			if (regId != null) {
				onRegistered(context, regId);
			} else if (unregistered != null) {
				onUnregistered(context, unregistered);
			} else if (error != null) {
				// Errors go straight to onError; the library first retries SERVICE_NOT_AVAILABLE
				// with backoff.
				onError(context, error);
			}
		}
	}

	/** A push message; its payload is in the intent's extras. */
	protected abstract void onMessage(Context context, Intent intent);

	protected abstract void onError(Context context, String errorId);

	protected abstract void onRegistered(Context context, String registrationId);

	protected abstract void onUnregistered(Context context, String registrationId);
}
