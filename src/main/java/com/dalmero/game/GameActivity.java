package com.dalmero.game;

import android.app.Activity;

/**
 * The game screen, opened by SplashActivity once consent is given.
 */
public class GameActivity extends Activity {
}
