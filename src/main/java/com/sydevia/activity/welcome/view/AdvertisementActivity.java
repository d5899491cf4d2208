/*
 * Shows a full-screen web page for an advertisement URL passed as the "adUrl" extra. onCreate
 * works in a fixed order: views are looked up, then the WebView client and back button are
 * attached, and only then is the URL loaded, so the page-finished callback is in place for the
 * first load. The screen closes itself when there is no intent or the URL is not http or https.
 */
package com.sydevia.activity.welcome.view;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.FragmentActivity;

import com.app.fxw.R;
import com.ui.controls.XTitleBar;

import loading.LoadingDialog;

import app.common.StatusBarUtils;

public class AdvertisementActivity extends FragmentActivity {

    public WebView webView;
    public XTitleBar titleBar;

    /**
     * 加载广告URL
     */
    public final void loadAdUrl() {
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }

        String adUrl = intent.getStringExtra("adUrl");
        if (!URLUtil.isNetworkUrl(adUrl)) {
            finish();
            return;
        }

        // 配置WebView
        webView.getSettings().setTextZoom(100);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(adUrl);
    }

    /**
     * 初始化监听器
     */
    public final void initListeners() {
        // WebView加载完成监听
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Hiding is posted to the main looper so LoadingDialog.hide always runs on the UI
                // thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        LoadingDialog.dismiss();
                    }
                });

                super.onPageFinished(view, url);
            }
        });

        // 标题栏返回按钮
        titleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });
    }

    /**
     * 设置状态栏
     */
    public final void setupStatusBar() {
        // Any failure in the status bar helpers is caught and only printed, so the screen still
        // opens.
        try {
            // From API 23 the bar is made transparent in light mode; on older versions it is
            // filled with black instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                StatusBarUtils.setLightStatusBar(this, true);
                StatusBarUtils.setTransparentStatusBar(this);
            } else {
                StatusBarUtils.setStatusBarColor(this, R.color.black);
            }
            StatusBarUtils.setStatusBarPadding(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化视图组件
     */
    public final void initViews() {
        webView = findViewById(R.id.web_view);
        titleBar = findViewById(R.id.xb_web_view);

        // 设置状态栏
        setupStatusBar();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dlg_webview);

        // 初始化视图
        initViews();

        // 设置监听器
        initListeners();

        // 加载广告URL
        loadAdUrl();
    }
}
