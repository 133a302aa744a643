/*
 * Declares an activity that adds nothing to the platform Activity.
 */
package com.quavoza.tk2.activity.item;

import android.app.Activity;

public class ItemMixture extends Activity {

}
