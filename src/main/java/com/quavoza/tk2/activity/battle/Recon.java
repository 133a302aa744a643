/*
 * Declares an activity subclass with no members of its own.
 */
package com.quavoza.tk2.activity.battle;

import android.app.Activity;

public class Recon extends Activity {
}
