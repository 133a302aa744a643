/*
 * onKeyPreIme catches back before the input method sees it, finds Login by walking the view's
 * context chain, and returns Login's own answer. Login therefore decides whether the key is used.
 * With any other context, or any key but back, the key goes on to EditText as usual.
 */
package com.quavoza.view;

import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

import com.quavoza.tk2.activity.system.Login;

/**
 * EditText whose back key reaches Login.onKeyPreIme before the soft keyboard takes it, so Login
 * can close the keyboard and fold its form in one press (login_main's email and password
 * fields). Other keys, and every key outside Login, are handled as by a plain EditText.
 */
public class EditText2Back extends EditText {

	public EditText2Back(Context context) {
		super(context);
	}

	public EditText2Back(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EditText2Back(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Login login = findLogin(getContext());
			if (login != null) {
				return login.onKeyPreIme(keyCode, event);
			}
		}
		return super.onKeyPreIme(keyCode, event);
	}

	/**
	 * The Login this view was inflated in, looking through context wrappers, or null.
	 */
	private static Login findLogin(Context ctx) {
		// A view's context may be a wrapper around the activity, such as a themed one, so base
		// contexts are followed until Login or a plain context turns up.
		while (ctx != null) {
			if (ctx instanceof Login) {
				return (Login) ctx;
			}
			if (!(ctx instanceof ContextWrapper)) {
				return null;
			}
			Context base = ((ContextWrapper) ctx).getBaseContext();
			// Stops at a wrapper whose base is itself, which would otherwise loop forever.
			if (base == ctx) {
				return null;
			}
			ctx = base;
		}
		return null;
	}
}
