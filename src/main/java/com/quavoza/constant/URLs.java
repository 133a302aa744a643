package com.quavoza.constant;

/**
 * Marker for the server addresses, which live in TK2Urls. Nothing is read through it today, so
 * it declares no member.
 */
public interface URLs {

}
