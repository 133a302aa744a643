package com.quavoza.view;

public interface KeyPadEventListener {
	public void onChangEvent(int kind);
	public void onKeypadOkEvent(int kind);
}
