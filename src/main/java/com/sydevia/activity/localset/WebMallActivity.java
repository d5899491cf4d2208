/*
 * Shows the vendor's web store in a WebView with JavaScript on, keeping every followed link inside
 * that WebView, and the title bar's left button closes the screen.
 */
package com.sydevia.activity.localset;

import android.os.Bundle;
import android.os.Message;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.app.fxw.R;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.ui.controls.XTitleBar;

public class WebMallActivity extends BaseActivity {
    public XTitleBar titleBar;
    public WebView webView;

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

    @Override
    public void onViewClick(int id) {

    }

    @Override
    public void initLayout(Bundle bundle) {
        setContentView(R.layout.activity_web_mall);
        webView = (WebView) findViewById(R.id.web_view);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // The client is set before the first load, so navigation from the start page is already
        // handled here.
        webView.setWebViewClient(new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 重写此方法表明点击网页里面的链接还是在当前的webView里跳转，不跳到浏览器那边
                view.loadUrl(url);
                return true;
            }
        });
        webView.loadUrl("http://www.vendor.example");
        titleBar = (XTitleBar) findViewById(R.id.web_title);
        // Left click only finishes the activity; WebView history is not used for back navigation
        // on this screen.
        titleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });
    }
}
