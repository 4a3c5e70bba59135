/*
 * Both forms end in a single Log.d call; the one-argument form only supplies the fixed tag.
 */
package com.dalmero.game.basic.utils;

import android.util.Log;

/**
 * Debug logging to Android's log. The one-argument form logs under the app's own tag.
 */
public class LogUtil {
    private static final String TAG = "H5Game";

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void d(String msg) {
        d(TAG, msg);
    }
}
