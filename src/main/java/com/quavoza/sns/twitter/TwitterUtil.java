/*
 * Declares an empty public class with no fields or methods.
 */
package com.quavoza.sns.twitter;

public class TwitterUtil {
    
}
