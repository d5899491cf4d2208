/*
 * Shows a web guide page in a dialog and reports the user's choice through OnGuideResultListener.
 * onCreateView configures the WebView and wires the buttons and back arrow. loadGuideUrl then
 * builds the address from the device language, the detected ROM type and the package name. Sure
 * reports true and leaves the dialog open; cancel reports false and calls dismiss, and onDestroyView reports
 * false only when no button reported a result.
 */
package com.sydevia.dialog;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import com.app.fxw.R;
import com.mobile.base.BaseDialogFragment;
import com.ui.controls.XTitleBar;

import java.util.Locale;

import app.common.RomUtils;
import chat.ChatboxLauncher;
import loading.LoadingDialog;

/**
 * desc:
 * 帮助引导页弹窗
 *
 */
public class HelpGuideDlg extends BaseDialogFragment implements View.OnClickListener {
    public WebView webView;
    /**
     * Set by the caller; every place that calls it checks it for null first.
     */
    public OnGuideResultListener resultListener;
    private boolean resultReported;

    @Override
    public void onAttachFragment(Fragment childFragment) {
        super.onAttachFragment(childFragment);

    }

    public interface OnGuideResultListener {
        void onResult(boolean isContinue);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setStyle(STYLE_NO_TITLE, R.style.DialogFragment_style);
        // The show call is posted to the main looper instead of run directly, so it runs only
        // after onCreate has returned.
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
        rootView = inflater.inflate(R.layout.dlg_permission_guide, container, false);
        webView = rootView.findViewById(R.id.premission_guide_content_wv);
        WebSettings webSettings = webView.getSettings();
        //字体大小调整
        webSettings.setTextZoom(100);
        // JavaScript is on for the guide page. A marker suffix is appended to the default user
        // agent, and caching is off so each opening loads the page fresh.
        webSettings.setJavaScriptEnabled(true);
        String userAgentString = webView.getSettings().getUserAgentString();
        webView.getSettings().setUserAgentString(userAgentString + ";xm-android-m");
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // getContext() is checked because a page event can arrive after the fragment is
                // detached; LoadingDialog shows when a page starts and hides when it finishes.
                if (getContext() != null) {
                    LoadingDialog.getInstance(getContext()).dismiss();
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (getContext() != null) {
                    LoadingDialog.getInstance(getContext()).show();
                }
            }

            @Override
            public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
                return super.onRenderProcessGone(view, detail);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return super.shouldOverrideUrlLoading(view, request);
            }
        });
        webView.setWebChromeClient(new WebChromeClient());
        rootView.findViewById(R.id.tv_sure).setOnClickListener(this);
        rootView.findViewById(R.id.tv_cancel).setOnClickListener(this);
        XTitleBar xTitleBar = rootView.findViewById(R.id.app_privacy_title);
        xTitleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                // The back arrow only moves through web history; on the first page it does nothing
                // and does not close the dialog.
                if (webView.canGoBack()) {
                    webView.goBack();
                }
            }
        });
        // Called last so the settings and client above are in place before the first load.
        loadGuideUrl();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        webView.stopLoading();
        webView.destroy();
        if (resultListener != null && !resultReported) {
            resultListener.onResult(false);
        }
        resultReported = false;
    }

    public final void loadGuideUrl() {
        StringBuffer url = new StringBuffer();
        url.append("https://guide.example");
        // Only the language code is compared, so zh_CN and zh_TW both map to zh-CN, while any
        // other language, e.g. fr, gets en.
        String lan = Locale.getDefault().getLanguage().compareToIgnoreCase("zh") == 0 ? "zh-CN" : "en";
        url.append("?lan=" + lan);
        RomUtils.RomType type = RomUtils.getRomType();
        // Adds an os parameter for the five listed ROM types. Any other type adds none, so the
        // address goes straight from lan to appType.
        switch (type) {
            case OPPO:
                url.append("&os=" + "oppo");
                break;
            case VIVO:
                url.append("&os=" + "vivo");
                break;
            case EMUI:
                url.append("&os=" + "huawei");
                break;
            case MIUI:
                url.append("&os=" + "xiaomi");
                break;
            case FLYME:
                url.append("&os=" + "meizu");
                break;
            default:
                break;
        }

        url.append("&appType=" + getActivity().getPackageName());
        webView.loadUrl(url.toString());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_cancel) {
            resultReported = true;
            if (this.resultListener != null) {
                this.resultListener.onResult(false);
            }
            dismiss();
        } else if (v.getId() == R.id.tv_sure) {
            resultReported = true;
            if (this.resultListener != null) {
                this.resultListener.onResult(true);
            }
        }
    }

    @Override
    @JavascriptInterface
    public void openChatbox(String data) {
        ChatboxLauncher.openChatbox(this, data);
    }
}
