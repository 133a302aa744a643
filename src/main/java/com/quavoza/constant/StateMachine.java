package com.quavoza.constant;

/**
 * Marker for screens that keep a state (setState/getState in the activity bases). Nothing is
 * read through it today, so it declares no member.
 */
public interface StateMachine {

}
