/*
 * Declares an empty interface with no methods or constants.
 */
package com.quavoza.activity;

public interface Rest {

}
