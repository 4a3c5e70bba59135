/*
 * Stand-in for the maker's game sign-in/pay SDK, which no registry serves and which is not
 * rebuilt here: init only logs the switches it reads.
 */
package com.dalmero.nativebridge;

import android.content.Context;
import android.util.Log;

import com.dalmero.comment.GameConfig;
import com.dalmero.game.basic.BasicConstants;

public class GameSdk {
    public static void init(Context context) {
        Log.d("GameSdk", "init IS_H5_GAME=" + GameConfig.IS_H5_GAME + " IS_OAID_OPEN="
                + GameConfig.IS_OAID_OPEN + " IS_PRIVACY_OPEN=" + BasicConstants.IS_PRIVACY_OPEN);
    }
}
