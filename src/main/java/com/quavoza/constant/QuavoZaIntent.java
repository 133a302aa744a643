package com.quavoza.constant;

/**
 * Marker for the intent actions the screens open each other with. Nothing is read through it
 * today, so it declares no member.
 */
public interface QuavoZaIntent {

}
