/*
 * Receives KeyPadView's value changes and the seekbar progress when OK is pressed.
 */
package com.quavoza.view;

public interface KeyPadEventListener {
	public void onChangeEvent(int kind);
	public void onKeypadOkEvent(int kind);
}
