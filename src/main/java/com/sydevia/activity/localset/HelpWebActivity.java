/*
 * Displays a help page inside a WebView. onCreateView first configures the view in initWebView,
 * which also shows a wait dialog, and then loadHelpUrl builds the address and loads it; the dialog
 * closes when a page finishes. baseUrl keeps that starting address so the back key can tell the
 * first page apart from pages reached later. onDestroy tears the WebView down and detaches it.
 */
package com.sydevia.activity.localset;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.view.ViewGroup;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.app.fxw.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.mobile.base.BaseActivity;
import com.ui.controls.XTitleBar;

import loading.LoadingDialog;

import java.util.Locale;

public class HelpWebActivity extends BaseActivity {

    public WebView webView;
    public XTitleBar titleBar;

    public StringBuffer baseUrl;

    /**
     * 处理SDK返回消息
     */
    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

    @Override
    public void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_help_web);
        initWebView();
        loadHelpUrl();

    }

    @Override
    public void onViewClick(int id) {

    }

    @Override
    public void onBackPressed() {
        // The back key navigates inside the page history while there is one. Once the current URL
        // and baseUrl match under StringUtils.contrast, the key closes the activity instead.
        if (webView.canGoBack() && !StringUtils.contrast(webView.getUrl(), baseUrl.toString())) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }

    }

    public final void loadHelpUrl() {

        baseUrl = new StringBuffer();
        baseUrl.append("https://appbook.example");

        String language = Locale.getDefault().getLanguage();
        // Only a default language of zh, in any case, yields zh-CN; every other language yields
        // en, so a French locale gets lan=en. The package name is sent as appType.
        boolean chinese = language.compareToIgnoreCase("zh") == 0;
        language = chinese ? "zh-CN" : "en";
        baseUrl.append("?lan=" + language);
        baseUrl.append("&os=");
        baseUrl.append("&appType=" + getPackageName());
        webView.loadUrl(baseUrl.toString());

    }


    public final void initWebView() {

        LoadingDialog.getInstance(this).show();
        titleBar = findViewById(R.id.web_title);
        webView = findViewById(R.id.web_view);
        WebSettings settings = webView.getSettings();
        // Fixing text zoom at 100 keeps the page layout independent of the system font scale.
        settings.setTextZoom(100);

        titleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });
        titleBar.setTitleText(FunSDK.TS("Help"));

        //设置JavaScript可用
        webView.getSettings().setJavaScriptEnabled(true);
        String userAgent = webView.getSettings().getUserAgentString();
        // The page receives the default user agent with ;xm-android-m appended.
        webView.getSettings().setUserAgentString(userAgent + ";xm-android-m");

        // Pages are always fetched from the network rather than the cache, so updated help content
        // shows on the next load.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Runs for every finished page, so the wait dialog from initWebView closes after
                // the first load. Later navigations do not show it again.
                LoadingDialog.getInstance(HelpWebActivity.this).dismiss();
            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                super.onPageStarted(webView, url, bitmap);
            }

            @Override
            public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
                return super.onRenderProcessGone(view, detail);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
                return super.shouldOverrideUrlLoading(webView, webResourceRequest);
            }
        });
        webView.setWebChromeClient(new WebChromeClient());

    }

    @Override
    public void onDestroy() {
        // Teardown order: the wait dialog is closed, then the WebView stops and loses its cache,
        // history and JavaScript, and it is destroyed before being removed from the window and
        // released.
        LoadingDialog.getInstance(this).dismiss();
        webView.clearCache(true);
        webView.stopLoading();
        webView.getSettings().setJavaScriptEnabled(false);
        webView.clearHistory();
        webView.clearView();
        webView.removeAllViews();
        webView.destroy();

        ViewGroup decorView = (ViewGroup) this.getWindow().getDecorView();
        decorView.removeAllViews();
        ViewGroup parent = (ViewGroup) webView.getParent();
        parent.removeView(webView);
        webView = null;
        super.onDestroy();
    }
}
