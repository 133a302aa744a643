package com.quavoza.constant;

/**
 * Marker for the app's configuration constants. Nothing is read through it today, so it declares
 * no member.
 */
public interface Config {

}
