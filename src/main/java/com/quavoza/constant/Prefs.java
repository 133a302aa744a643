package com.quavoza.constant;

/**
 * Marker for the app's preference names. Nothing is read through it today, so it declares no
 * member.
 */
public interface Prefs {

}
