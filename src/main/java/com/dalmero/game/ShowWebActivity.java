/*
 * Shows one web page whose URL and title arrive as the intent extras webIntent and webTitleName,
 * and keeps every followed link inside the same WebView. The hardware back key walks back through
 * the WebView history while there is any. Once none is left, the key goes to the default handling,
 * and onBackPressed only logs, so the activity stays open. The layout's back button or the home
 * item closes it.
 */
package com.dalmero.game;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dalmero.game.base.BaseActivity;
import com.dalmero.game.basic.utils.LogUtil;

public class ShowWebActivity extends BaseActivity {
    /**
     * Kept as a field because onKeyDown needs it to check and walk the page history.
     */
    private WebView webView;

    //uri--webIntent: 服务协议，隐私政策
    //title --webTitleName

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.dalmero.game.h5demo.R.layout.activity_show_web);
        Intent intent = getIntent();
        String address = intent.getStringExtra("webIntent");

        String titleTip = intent.getStringExtra("webTitleName");
        TextView titleTipTextView = findViewById(com.dalmero.game.h5demo.R.id.title_tip);
        titleTipTextView.setText(titleTip);
        ImageButton imageButton = findViewById(com.dalmero.game.h5demo.R.id.backBtn);
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        webView = findViewById(com.dalmero.game.h5demo.R.id.web_view);
        webView.loadUrl(address);
        webView.requestFocus();
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.setVerticalScrollbarOverlay(true);

        webView.setWebViewClient(new WebViewClient() {
            //在当前WebView中打开链接
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every URL, including ones on other hosts, is loaded in this view rather than
                // handed to another app.
                view.loadUrl(url);
                // The page is already loaded into this same WebView, so it is reported as handled
                // and the WebView does not load it a second time.
                return true;
            }
        });

        WebSettings webSettings = webView.getSettings();
        //支持javascript
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(false);
        // 设置可以支持缩放
        webSettings.setBuiltInZoomControls(true);
        // 设置自适应屏幕，两者合用
        // 将图片调整到适合WebView的大小
        webSettings.setUseWideViewPort(true);
        // 缩放至屏幕的大小
        webSettings.setLoadWithOverviewMode(true);
        //启用DOM存储
        webSettings.setDomStorageEnabled(true);
    }

    //返回键只记录日志，不关闭界面
    @Override
    public void onBackPressed() {
        LogUtil.d("web界面返回");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only back with history left is consumed; other keys, and back on the first page, go to
        // the superclass.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();// 返回前一个页面
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    //标题栏返回按钮
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // android.R.id.home is the action bar's up item; it closes the activity just like the
            // layout's back button.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }


}
