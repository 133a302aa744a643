/*
 * Callback through which MenuUtil reports a menu panel opening or closing.
 */
package com.quavoza.util;

public interface MenuUtilEventListener {
	public void onMenuClickEvent(int menuIdx, boolean isVisible);
}
