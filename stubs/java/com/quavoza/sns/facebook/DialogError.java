/*
 * Stand-in for the Facebook SDK's DialogError (a Facebook dialog that failed to load), which the
 * app's Facebook.DialogListener implementations receive. The stand-in never raises one.
 */
package com.quavoza.sns.facebook;

public class DialogError extends Throwable {

	private static final long serialVersionUID = 1L;

	/**
	 * Takes only a message; the SDK's DialogError also takes an error code and a failing URL.
	 */
	public DialogError(String message) {
		super(message);
	}
}
