/*
 * Keeps the running Application in a static field set in onCreate, so getInstance returns null
 * until onCreate has run.
 */
package com.dalmero.game;

import android.app.Application;

public class H5GameApplication extends Application {
    private static H5GameApplication instance;

    public static H5GameApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
