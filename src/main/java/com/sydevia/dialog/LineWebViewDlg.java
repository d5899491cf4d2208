/*
 * Loads a URL given by the caller in a dialog WebView and hands links with one specific app-scheme
 * prefix to other apps through an ACTION_VIEW intent. The constructor stores the URL. onCreateView
 * inflates the layout, initViews binds the views and the client, and loadUrl then enables
 * JavaScript and loads the page, so initViews must run first. LoadingDialog is shown after onCreate
 * and dismissed when a page finishes.
 */
package com.sydevia.dialog;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.app.fxw.R;
import com.lib.FunSDK;
import com.mobile.base.BaseDialogFragment;
import com.ui.controls.XTitleBar;

import chat.ChatboxLauncher;
import loading.LoadingDialog;

/**
 * desc:
 * 网页弹窗，可跳转 LINE 应用
 *
 */
public class LineWebViewDlg extends BaseDialogFragment {
    public WebView webView;
    public XTitleBar titleBar;

    public LineWebViewDlg(String url) {
        this.url = url;
    }

    /**
     * Passed unchanged to WebView.loadUrl in loadUrl.
     */
    public String url;

    @Override
    public void onAttachFragment(Fragment childFragment) {
        super.onAttachFragment(childFragment);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setStyle(STYLE_NO_TITLE, R.style.DialogFragment_style);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                LoadingDialog.getInstance(getContext()).show();
            }
        });
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dlg_webview, container, false);
        initViews();
        loadUrl();
        return super.onCreateView(inflater, container, savedInstanceState);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public final void loadUrl() {
        WebSettings webSettings = webView.getSettings();
        //字体大小调整
        webSettings.setTextZoom(100);
        webSettings.setJavaScriptEnabled(true);
        webView.loadUrl(url);
    }

    public final void initViews() {
        titleBar = rootView.findViewById(R.id.xb_web_view);
        webView = rootView.findViewById(R.id.web_view);
        // Blocks pages from loading subresources over plain HTTP when the page itself is served
        // over HTTPS.
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // The dismiss is posted to the main looper, just as onCreate posts the show.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        LoadingDialog.getInstance(getContext()).dismiss();
                    }
                });
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {
                    // A matching URL is opened by an external app through ACTION_VIEW and is not
                    // loaded in the WebView. If startActivity throws, as when no app handles the
                    // intent, a toast is shown and the load is still blocked. All other URLs get
                    // the default handling.
                    if (url.contains("android-app://jp.naver.line.android/")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                        return true;
                    }
                } catch (Exception e) {
                    Toast.makeText(getContext(), FunSDK.TS("TR_Can_Not_Open_Line_App"), Toast.LENGTH_LONG).show();
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        titleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                dismiss();
            }
        });
    }

    @Override
    @JavascriptInterface
    public void openChatbox(String data) {
        ChatboxLauncher.openChatbox(this, data);
    }
}
