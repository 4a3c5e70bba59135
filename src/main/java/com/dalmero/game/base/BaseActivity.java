/*
 * An Activity subclass that adds nothing to Activity's own behaviour.
 */
package com.dalmero.game.base;

import android.app.Activity;

public class BaseActivity extends Activity {
}
