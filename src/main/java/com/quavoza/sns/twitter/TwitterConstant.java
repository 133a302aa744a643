/*
 * Holds Twitter OAuth settings as static fields: key names for the stored access token and secret,
 * consumer credentials, a callback URL, a log tag and a login request code.
 */
package com.quavoza.sns.twitter;

public class TwitterConstant {
    public final static String TWITTER_ACCESS_TOKEN = "TWITTER_ACCESS_TOKEN";
    public final static String TWITTER_ACCESS_TOKEN_SECRET = "TWITTER_ACCESS_TOKEN_SECRET";
    
    public static String CONSUMERKEY = "YOUR_TWITTER_CONSUMER_KEY";
    public static String CONSUMER_SECRET = "YOUR_TWITTER_CONSUMER_SECRET";
    public static String CALLBACK_URL = "tk2://twitter";
    public static String LOG_TAG = "QUAVOZA";
    public static int REQUEST_CODE_TWITTER_LOGIN = 3000;
}
