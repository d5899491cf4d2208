/*
 * Shows a web forum page inside the WebActivity shell, adding title-bar navigation,
 * pull-to-refresh and back-key history handling. Page loads drive the loading indicator and
 * progress through the WebViewClient and WebChromeClient set in initWebView. Refreshing ends when
 * a page finishes. WebView pause and resume follow the activity lifecycle.
 */
package com.sydevia.activity;

import app.common.NoticeHelper;
import app.ui.WebActivity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.app.fxw.R;
import com.lib.MsgContent;
import com.ui.controls.XTitleBar;

public class MFCommunityActivity extends WebActivity{

    public XTitleBar titleBar;

    /**
     * Pull-to-refresh reloads the current page, and the spinner is stopped in onPageFinished, not
     * here.
     */
    public SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener()
    {
        @Override
        public void onRefresh()
        {
            webView.reload();
        }
    };

    @Override
    public void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_mf_community);
        super.initLayout(savedInstanceState);
        initTitleBar();
        initWebView();
        // initWebView runs before the first load, so the clients are already in place to show
        // loading and progress for it.
        webView.loadUrl("http://forum.example");
        webView.onResume();
    }
    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        return 0;
    }
    public final void initTitleBar() {
        titleBar = findViewById(R.id.mf_community_title);

        titleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                // The left title button steps back through the web history and closes the screen
                // only when there is none, while the right icon always closes it.
                if(webView.canGoBack()) {
                    webView.goBack();
                }else {
                    MFCommunityActivity.this.finish();
                }
            }
        });

        titleBar.setRightIvClick(new XTitleBar.OnRightClickListener() {
            @Override
            public void onRightClick() {
                MFCommunityActivity.this.finish();
            }
        });

        // refreshLayout may be null, so the colour and the listener are set only when it exists.
        if (refreshLayout != null) {
            refreshLayout.setColorSchemeResources(android.R.color.holo_red_light);
            refreshLayout.setOnRefreshListener(refreshListener);
        }
    }
    public final void initWebView() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Ends a pull-to-refresh once the reloaded page has finished.
                if (refreshLayout != null && refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                showLoading();
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                updateProgress(newProgress);
            }
        });

        //监听键盘，是否是回退键
        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down of back is consumed, and only when there is history. Returning
                // false in every other case leaves the key to the activity's normal handling.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
                        webView.goBack(); // goBack()表示返回WebView的上一页面
                        return true;
                    }
                }
                return false;
            }
        });
        configureWebView(this);
    }
    /** The forum keeps its sign-in in the page's DOM storage. */
    public static void configureWebView(MFCommunityActivity activity) {
        activity.webView.getSettings().setDomStorageEnabled(true);
    }

    @Override
    public void onViewClick(int nId) {
        if (nId == R.id.activity_web_share) {
            // Shares the address of the page now shown, which may differ from the start page after
            // the user has navigated.
            NoticeHelper.getInstance(this).shareText(webView.getUrl());
        }
    }
    @Override
    public void onPause() {
        // Forwards the lifecycle so the WebView pauses its pausable work while the activity is in
        // the background.
        webView.onPause();
        super.onPause();
    }
    @Override
    public void onResume() {
        webView.onResume();
        super.onResume();
    }
}
