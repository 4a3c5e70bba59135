/*
 * Decides, when the splash ends, whether to ask for privacy consent before starting the game. The
 * consent version stored in the "data" preferences is compared with "1.4". On a match, the SDKs
 * start and GameActivity launches at once. Otherwise a background layer and the consent dialog
 * appear. Agreeing starts the SDKs, stores "1.4" and launches GameActivity, while exiting ends the
 * process. Both launch paths pass autoLoginIntent as true and finish the splash.
 */
package com.dalmero.game;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalmero.comment.GameConfig;
import com.dalmero.game.basic.BasicConstants;
import com.dalmero.game.basic.utils.LogUtil;
import com.dalmero.nativebridge.GameSdk;
import com.quicksdk.QuickSdkSplashActivity;
import com.tencent.smtt.sdk.QbSdk;

public class SplashActivity extends QuickSdkSplashActivity {
    /**
     * Set in onSplashStop and used by the dialog listeners to start activities and finish the
     * splash.
     */
    private SplashActivity mContext;


    /**
     * getPackageInfo throws NameNotFoundException if the package is unknown, and the throws clause
     * passes that to the caller.
     */
    public static String getAppVersionName(Context context) throws Exception {
        // 获取packagemanager的实例
        PackageManager packageManager = context.getPackageManager();
        // 当前应用的包名
        String packageName = context.getPackageName();
        LogUtil.d("apk packageName: " + packageName);
        PackageInfo packInfo = packageManager.getPackageInfo(packageName, 0);
        String version = packInfo.versionName;
        LogUtil.d("apk version: " + version);
        return version;
    }

    @Override
    public int getBackgroundColor() {
        return Color.WHITE;
    }

    @Override
    public void onSplashStop() {
        Context context = getApplicationContext();

        mContext = this;

        SharedPreferences preference = context.getSharedPreferences("data", Context.MODE_PRIVATE);

        // Null until the user has agreed at least once.
        String privacyV = preference.getString("AppPrivacyVersion", null);

        // Any other stored value, e.g. "1.3" from an older consent, shows the dialog again, so
        // changing this string re-asks every user; the agree handler must write the same string.
        if (privacyV == null || !privacyV.equals("1.4")) {
            LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(com.dalmero.game.h5demo.R.layout.privacy_tip_bg, null, false);
            // A full-screen background layer shown beneath the dialog.
            addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            //隐私协议对话框
            PrivacyThemeDialog.Builder infoDialog = new PrivacyThemeDialog.Builder(this);
            infoDialog.setAgreeButton("", new View.OnClickListener() {
                public void onClick(View v) {
                    // The SDKs start only once consent is given, and before the consent is saved.
                    initSdk();
                    SharedPreferences preference = mContext.getSharedPreferences("data", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = preference.edit();
                    editor.putString("AppPrivacyVersion", "1.4");
                    // commit writes synchronously, so the version is stored before GameActivity
                    // starts.
                    editor.commit();

                    Intent jumpIntent = new Intent(mContext, GameActivity.class);
                    jumpIntent.putExtra("autoLoginIntent", true);
                    startActivity(jumpIntent);
                    mContext.finish();
                }
            }).setExitButton("", new View.OnClickListener() {
                public void onClick(View v) {
                    // Ends the process without saving anything, so the next launch shows the
                    // dialog again.
                    System.exit(0);
                }
            }).setServicesTextUnderClicked(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The splash is not finished here, so closing the web page returns to the
                    // still-open dialog.
                    Intent jumpIntent = new Intent(mContext, ShowWebActivity.class);
                    jumpIntent.putExtra("webIntent", "http://www.app-site.example/user.html");
                    jumpIntent.putExtra("webTitleName", "服务协议");

                    startActivity(jumpIntent);
                }
            }).setPrivacyTextUnderClicked(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent jumpIntent = new Intent(mContext, ShowWebActivity.class);
                    jumpIntent.putExtra("webIntent", "http://www.app-site.example/pp.html");
                    jumpIntent.putExtra("webTitleName", "隐私政策");

                    startActivity(jumpIntent);
                }
            }).create().show();
        } else { //autoLoginIntent
            // Consent is already recorded, so this takes the same SDK start and launch as the
            // agree path, without the dialog.
            initSdk();
            Intent jumpIntent = new Intent(this, GameActivity.class);
            jumpIntent.putExtra("autoLoginIntent", true);
            startActivity(jumpIntent);
            finish();
        }

    }


    public void initSdk() {
        // The static flags and the global application are set before X5 and GameSdk start.
        GameConfig.IS_H5_GAME = true;
        //oaid sdk开关
        GameConfig.IS_OAID_OPEN = true;
        //隐私条约开关
        BasicConstants.IS_PRIVACY_OPEN = true;
        //globalContext
        BasicConstants.globalApplication = H5GameApplication.getInstance();
        //X5初始化
        initX5();
        GameSdk.init(getApplicationContext());
    }

    /**
     * X5初始化
     */
    private void initX5() {
        // Both callbacks only log; initSdk goes on to GameSdk.init without waiting for them.
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
            @Override
            public void onViewInitFinished(boolean isX5) {
                //x5内核初始化完成的回调
                LogUtil.d("onViewInitFinished is isX5Core " + isX5);
            }

            @Override
            public void onCoreInitFinished() {
                LogUtil.d("X5 onCoreInitFinished");
            }
        };

        QbSdk.initX5Environment(getApplicationContext(), cb);
    }
}
