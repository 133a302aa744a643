/*
 * Declares an activity that overrides nothing from Activity.
 */
package com.quavoza.tk2.activity.status;

import android.app.Activity;

public class Achievements extends Activity {

}
