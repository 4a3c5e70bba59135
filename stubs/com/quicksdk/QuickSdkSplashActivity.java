/*
 * Stand-in for the QuickSDK channel SDK's splash activity, which no registry serves. It shows a
 * full-screen view in getBackgroundColor(), then calls onSplashStop() on the main thread.
 */
package com.quicksdk;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public abstract class QuickSdkSplashActivity extends Activity {
    private static final long SPLASH_TIME_MS = 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View splash = new View(this);
        splash.setBackgroundColor(getBackgroundColor());
        setContentView(splash);
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                onSplashStop();
            }
        }, SPLASH_TIME_MS);
    }

    public abstract int getBackgroundColor();

    public abstract void onSplashStop();
}
