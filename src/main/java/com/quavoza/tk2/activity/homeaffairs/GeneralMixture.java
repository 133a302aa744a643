/*
 * An empty activity subclass that adds no layout, state or behavior.
 */
package com.quavoza.tk2.activity.homeaffairs;

import android.app.Activity;

public class GeneralMixture extends Activity{
}
