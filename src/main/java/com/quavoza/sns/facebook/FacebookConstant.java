/*
 * Fixed values read by FacebookUtil: the app id that opens the session, the permissions asked for
 * at sign-in and the log tag.
 */
package com.quavoza.sns.facebook;

import com.quavoza.tk2.BuildConfig;

public class FacebookConstant {
    /**
     * Debug logging for the Facebook flow; follows the build's DEBUG flag.
     */
    public final static boolean D = BuildConfig.DEBUG;

    public static String APP_ID = "YOUR_FACEBOOK_APP_ID";
    /**
     * Asked for at sign-in; posting to the user's feed needs it.
     */
    public static String[] PERMISSIONS = { "publish_stream" };
    public static String LOG_TAG = "QUAVOZA";
}
