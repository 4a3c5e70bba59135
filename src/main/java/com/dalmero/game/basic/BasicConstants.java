/*
 * Two static fields that stay false and null until some code assigns them.
 */
package com.dalmero.game.basic;

import android.app.Application;

/**
 * Switches and the application shared with the SDKs, set by SplashActivity before they start.
 */
public class BasicConstants {
    public static boolean IS_PRIVACY_OPEN;
    public static Application globalApplication;
}
