/*
 * Robolectric tests for ShowWebActivity, each opening it through open() with the address and title
 * extras it reads. They check the title text and WebView settings, that links load in the same
 * view, and that the back button and the home item finish the screen. They also check that the
 * back key steps back through WebView history once, then only logs instead of finishing.
 */
package com.dalmero.game;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.dalmero.game.h5demo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class ShowWebActivityTest {
    private static final String URL = "http://www.app-site.example/user.html";

    /**
     * setup() takes the activity through create, start and resume, so the views and the first page
     * load exist before a test inspects them.
     */
    private ShowWebActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowWebActivity.class)
                .putExtra("webIntent", URL).putExtra("webTitleName", "服务协议");
        return Robolectric.buildActivity(ShowWebActivity.class, intent).setup().get();
    }

    /**
     * Sends a whole key press, down then up, as the system would.
     */
    private static void pressBack(ShowWebActivity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void showsTitleAndLoadsAddressAndLinksInPlace() {
        ShowWebActivity activity = open();
        assertEquals("服务协议", ((TextView) activity.findViewById(R.id.title_tip)).getText().toString());
        WebView webView = activity.findViewById(R.id.web_view);
        ShadowWebView shadow = shadowOf(webView);
        assertEquals(URL, shadow.getLastLoadedUrl());
        WebSettings settings = webView.getSettings();
        assertTrue(settings.getJavaScriptEnabled() && settings.getBuiltInZoomControls()
                && settings.getUseWideViewPort() && settings.getLoadWithOverviewMode()
                && settings.getDomStorageEnabled());
        assertFalse(settings.getAllowFileAccess());
        String link = "http://www.app-site.example/other.html";
        // Returning true means the client handles the link itself, and the next assertion shows it
        // loads the link into the same WebView.
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(webView, link));
        assertEquals(link, shadow.getLastLoadedUrl());
    }

    @Test
    public void backButtonAndHomeItemClose() {
        ShowWebActivity activity = open();
        activity.findViewById(R.id.backBtn).performClick();
        assertTrue(activity.isFinishing());
        activity = open();
        assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backKeyWalksHistoryThenOnlyLogs() {
        ShowWebActivity activity = open();
        ShadowWebView shadow = shadowOf((WebView) activity.findViewById(R.id.web_view));
        // With two entries pushed, the shadow allows one step back: the first press calls goBack,
        // and the second finds nothing to go back to, so the count stays at 1.
        shadow.pushEntryToHistory(URL);
        shadow.pushEntryToHistory("http://www.app-site.example/other.html");
        pressBack(activity);
        assertEquals(1, shadow.getGoBackInvocations());
        pressBack(activity);
        assertEquals(1, shadow.getGoBackInvocations());
        // The second press must log this message and leave the activity open.
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> "web界面返回".equals(l.msg)));
        assertFalse(activity.isFinishing());
    }
}
