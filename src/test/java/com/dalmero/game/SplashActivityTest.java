/*
 * Robolectric tests for SplashActivity as the manifest's launcher, covering the consent flow.
 * launch() optionally stores a privacy version, starts the activity, checks the white splash and
 * waits past the splash time, and each test then works on the latest dialog. Agreeing must store
 * the version, set the switches and the shared application, set up X5 and open GameActivity, while
 * exiting must end the process and store nothing. Each link must open ShowWebActivity, a stored
 * "1.4" skips the dialog, and any other stored version shows it.
 */
package com.dalmero.game;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalmero.comment.GameConfig;
import com.dalmero.game.basic.BasicConstants;
import com.dalmero.game.h5demo.R;
import com.tencent.smtt.sdk.QbSdk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.security.Permission;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Captured when the test instance is built, before the test body runs; if X5 was already set
     * up earlier in this process, the callback waits and checks below are skipped.
     */
    private final boolean x5SetUpBefore = QbSdk.getIsInitX5Environment();

    @Before
    public void clearFlags() {
        // These are static and survive between tests, so values left over from an earlier agree
        // path would let the later assertTrue checks pass without the code under test setting
        // them.
        GameConfig.IS_H5_GAME = GameConfig.IS_OAID_OPEN = BasicConstants.IS_PRIVACY_OPEN = false;
        BasicConstants.globalApplication = null;
    }

    /** Starts the manifest's launcher activity, optionally with a stored privacy version. */
    private SplashActivity launch(String storedVersion) throws Exception {
        if (storedVersion != null) {
            prefs().edit().putString("AppPrivacyVersion", storedVersion).commit();
        }
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The class comes from the launcher intent, so asSubclass throws and the test fails if the
        // manifest's launcher is not a SplashActivity.
        Class<? extends SplashActivity> cls = Class.forName(launcher.getComponent().getClassName()).asSubclass(SplashActivity.class);
        SplashActivity activity = Robolectric.buildActivity(cls, launcher).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The first child of the content view is the splash view, whose colour must be opaque
        // white (0xFFFFFFFF) as returned by getBackgroundColor.
        assertEquals(0xFFFFFFFF, ((ColorDrawable) content.getChildAt(0).getBackground()).getColor());
        // Two seconds exceeds QuickSdkSplashActivity's 1000 ms delay, so onSplashStop has run and
        // any dialog is showing before the test goes on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return activity;
    }

    private SharedPreferences prefs() {
        return app.getSharedPreferences("data", Context.MODE_PRIVATE);
    }

    private void assertSdkSetUpAndGameOpened(SplashActivity activity) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(GameConfig.IS_H5_GAME && GameConfig.IS_OAID_OPEN && BasicConstants.IS_PRIVACY_OPEN);
        assertTrue(app instanceof H5GameApplication);
        assertSame(app, BasicConstants.globalApplication);
        assertTrue(QbSdk.getIsInitX5Environment());
        // X5 answers its callbacks once a process, from a thread of its own.
        for (int i = 0; i < 100 && !x5SetUpBefore && !logged("onViewInitFinished is isX5Core false"); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(x5SetUpBefore || logged("X5 onCoreInitFinished"));
        assertTrue(x5SetUpBefore || logged("onViewInitFinished is isX5Core false"));
        // This is the line GameSdk.init logs, so it shows init ran after all three switches were
        // set to true.
        assertTrue(logged("init IS_H5_GAME=true IS_OAID_OPEN=true IS_PRIVACY_OPEN=true"));
        // getNextStartedActivity must yield GameActivity with autoLoginIntent set to true.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("autoLoginIntent", false));
        assertTrue(activity.isFinishing());
    }

    private static boolean logged(String msg) {
        return ShadowLog.getLogs().stream().anyMatch(l -> msg.equals(l.msg));
    }

    /**
     * Finds the clickable span whose covered text equals text exactly; a missing link fails the
     * test instead of returning null.
     */
    private static ClickableSpan link(Dialog dialog, String text) {
        Spanned message = (Spanned) ((TextView) dialog.findViewById(R.id.privacy_message)).getText();
        for (ClickableSpan span : message.getSpans(0, message.length(), ClickableSpan.class)) {
            if (message.subSequence(message.getSpanStart(span), message.getSpanEnd(span)).toString().equals(text)) {
                return span;
            }
        }
        throw new AssertionError("no link " + text);
    }

    @Test
    public void firstLaunchShowsSplashThenConsentDialog() throws Exception {
        SplashActivity activity = launch(null);
        assertEquals(2, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView title = dialog.findViewById(R.id.privacy_title);
        assertTrue((title.getPaint().getFlags() & Paint.UNDERLINE_TEXT_FLAG) != 0);
        assertNotNull(link(dialog, "服务协议"));
        assertNotNull(link(dialog, "隐私政策"));
        assertTrue(((TextView) dialog.findViewById(R.id.use_get_message)).getText().toString().contains("[存储]"));
        assertEquals("同意", ((TextView) dialog.findViewById(R.id.dialog_button)).getText().toString());
        assertEquals("退出", ((TextView) dialog.findViewById(R.id.dialog_cancel_button)).getText().toString());
    }

    @Test
    public void dialogIgnoresBackAndOutsideTaps() throws Exception {
        launch(null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Neither back nor a touch outside may close the dialog, so only the two buttons can end
        // it.
        dialog.onBackPressed();
        dialog.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_OUTSIDE, 0, 0, 0));
        assertTrue(dialog.isShowing());
    }

    @Test
    public void agreeSetsUpSdkSavesVersionAndOpensGame() throws Exception {
        SplashActivity activity = launch(null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.dialog_button).performClick();
        assertFalse(dialog.isShowing());
        // The activity stores 1.4 on consent, and returningUserGoesStraightToGame relies on the
        // same value.
        assertEquals("1.4", prefs().getString("AppPrivacyVersion", null));
        assertSdkSetUpAndGameOpened(activity);
    }

    @Test
    public void exitEndsProcessWithoutSaving() throws Exception {
        launch(null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        SecurityManager previous = System.getSecurityManager();
        // A SecurityManager that allows everything except exit turns System.exit into a catchable
        // exception carrying its status, so the test JVM keeps running.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            dialog.findViewById(R.id.dialog_cancel_button).performClick();
            fail("System.exit was not called");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(previous);
        }
        assertFalse(dialog.isShowing());
        // Refusing must leave no stored version, so the next launch asks again.
        assertFalse(prefs().contains("AppPrivacyVersion"));
    }

    /**
     * Shared by the two link tests: clicking the span must start ShowWebActivity with the address,
     * and with the link text as its title.
     */
    private void assertLinkOpensWeb(String text, String url) throws Exception {
        SplashActivity activity = launch(null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        link(dialog, text).onClick(dialog.findViewById(R.id.privacy_message));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShowWebActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(url, next.getStringExtra("webIntent"));
        assertEquals(text, next.getStringExtra("webTitleName"));
    }

    @Test
    public void serviceAgreementLinkOpensWebScreen() throws Exception {
        assertLinkOpensWeb("服务协议", "http://www.app-site.example/user.html");
    }

    @Test
    public void privacyPolicyLinkOpensWebScreen() throws Exception {
        assertLinkOpensWeb("隐私政策", "http://www.app-site.example/pp.html");
    }

    @Test
    public void returningUserGoesStraightToGame() throws Exception {
        SplashActivity activity = launch("1.4");
        // A stored 1.4 matches the current version, so no dialog is shown at all.
        assertNull(ShadowDialog.getLatestDialog());
        assertSdkSetUpAndGameOpened(activity);
    }

    @Test
    public void otherStoredVersionAsksAgain() throws Exception {
        launch("1.3");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void appVersionNameIsManifestVersion() throws Exception {
        assertEquals("1.0", SplashActivity.getAppVersionName(app));
    }
}
