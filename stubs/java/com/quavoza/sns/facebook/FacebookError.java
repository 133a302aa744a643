/*
 * Stand-in for the Facebook SDK's FacebookError (an error answer from Facebook's service), which
 * the app's Facebook.DialogListener implementations receive. The stand-in never raises one.
 */
package com.quavoza.sns.facebook;

public class FacebookError extends RuntimeException {

	private static final long serialVersionUID = 1L;

	/**
	 * Only the message form; the SDK's FacebookError also has one with an error type and code.
	 */
	public FacebookError(String message) {
		super(message);
	}
}
