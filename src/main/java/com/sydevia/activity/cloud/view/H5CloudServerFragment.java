/*
 * The app's web page in a fragment: the cloud tab of the main screen and, through BaseH5Fragment,
 * every page that BaseH5Activity hosts. It inflates a title bar with close and more buttons over a
 * WebView, hands the page the JavaScript bridge as "XmAppJsSDK", and loads the address that
 * buildCloudUrl makes from the app key. The page sets the title bar through setTopBottomBar; the
 * hooks below let subclasses change the title bar, the address, reloads and back handling.
 */
package com.sydevia.activity.cloud.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.fxw.R;
import com.google.gson.Gson;
import com.lib.sdk.entity.H5TitleBean;
import com.mobile.base.BaseJsFragment;
import com.mobile.main.DataCenter;
import com.sydevia.base.BaseH5Activity;
import com.ui.controls.XTitleBar;

import java.util.Date;

import app.ui.ErrorHandler;

import common.FeatureSwitch;
import loading.LoadingDialog;

public class H5CloudServerFragment extends BaseJsFragment {
    public XTitleBar titleBar;
    public WebView webView;
    public ImageView moreButton;
    public ImageView closeButton;
    public View splitLine;
    public ImageView ivRightBtn;
    public TextView tvRightBtn;
    public String accessToken;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.createContentView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.fragment_h5_cloud_server, container, false);
        webView = rootView.findViewById(R.id.wv_cloud_server);
        moreButton = rootView.findViewById(R.id.iv_cloud_server_more);
        closeButton = rootView.findViewById(R.id.iv_cloud_server_close);
        splitLine = rootView.findViewById(R.id.v_cloud_server_split);
        ivRightBtn = rootView.findViewById(R.id.iv_cloud_server_right);
        tvRightBtn = rootView.findViewById(R.id.tv_cloud_server_right);
        closeButton.setOnClickListener(v -> onWindowClose());
        accessToken = DataCenter.getInstance().getAccessToken();
        onWebViewReady();
        initTitleBar();
        initWebView();
        initViews();
        webView.loadUrl(buildCloudUrl(FeatureSwitch.getString(getContext(), "APP_KEY")));
        return rootView;
    }

    public void initWebView() {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.addJavascriptInterface(this, "XmAppJsSDK");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                onPageFinishedHook(view, url);
            }
        });
    }

    /**
     * Called once the web view is set up and before the page loads.
     */
    public void initViews() {
    }

    public void showLoading(boolean show) {
        if (show) {
            LoadingDialog.getInstance(getContext()).show();
        } else {
            LoadingDialog.getInstance(getContext()).dismiss();
        }
    }

    @Override
    public void setLoading(boolean loading) {
        showLoading(loading);
    }

    /**
     * The device that the page's checkDevLogin asked for answered or not; a failure shows its error.
     */
    @Override
    public void onResult(String devId, boolean success, int value) {
        setLoading(false);
        if (!success) {
            ErrorHandler.getInstance().showError(5128, value, devId, false);
        }
    }

    /**
     * The plain web page opens no calendar; pages that do answer the picked day themselves.
     */
    @Override
    public boolean onDateSelected(int event, Date date, String sn, int channel) {
        return false;
    }

    /**
     * Called once the views are looked up and before the title bar is set up.
     */
    public void onWebViewReady() {
    }

    public void initTitleBar() {
        titleBar = rootView.findViewById(R.id.xb_cloud_server_title);
    }

    /**
     * The cloud service page with the language, app key and login token.
     */
    public String buildCloudUrl(String appKey) {
        return BaseH5Activity.defaultApiUrl + "?appKey=" + appKey + "&authorization=" + accessToken;
    }

    public void reloadCloudUrl() {
        webView.reload();
    }

    public void onPageFinishedHook(WebView view, String url) {
    }

    public void onWechatPayLaunched() {
    }

    public int getMoreIconRes() {
        return R.drawable.icon_next;
    }

    public void updateTitleBarLeft(H5TitleBean bean) {
        titleBar.setViewVisibility(XTitleBar.TitleViewType.mLeftIv, bean.isBackShow() ? View.VISIBLE : View.GONE);
    }

    public void updateMoreButton(H5TitleBean bean) {
        boolean hasButtons = bean.getRightFunBtn() != null && !bean.getRightFunBtn().isEmpty();
        moreButton.setVisibility(hasButtons ? View.VISIBLE : View.GONE);
    }

    /**
     * The page describes its title bar as H5TitleBean JSON.
     */
    @Override
    @JavascriptInterface
    public void setTopBottomBar(String str) {
        H5TitleBean bean = new Gson().fromJson(str, H5TitleBean.class);
        if (bean != null && getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                updateTitleBarLeft(bean);
                updateMoreButton(bean);
            });
        }
    }

    /**
     * The main screen's back key: false when the page stepped back in its own history.
     */
    public boolean onBackKeyPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return false;
        }
        return true;
    }

    @Override
    @JavascriptInterface
    public void playTimeAlbumVideo(String str) {
    }
}
