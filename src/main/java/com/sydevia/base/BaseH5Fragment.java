/*
 * Configures a web page fragment built on H5CloudServerFragment, either hosted full screen by
 * BaseH5Activity (activity mode) or embedded elsewhere, and optionally as a third-party page.
 * createFragment packs the launch values into arguments, onWebViewReady copies them into fields,
 * and the title bar, URL building and back handling then branch on isActivityMode and
 * isThirdParty. For the app's own pages buildCloudUrl appends language, key, token and routing
 * parameters, while third-party URLs are loaded unchanged. Back presses step through browser
 * history for third-party pages, and for other pages go through the page's JavaScript once it has
 * loaded.
 */
package com.sydevia.base;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.app.fxw.R;
import com.lib.FunSDK;
import com.lib.sdk.entity.H5TitleBean;
import com.ui.controls.XTitleBar;
import com.sydevia.activity.cloud.view.H5CloudServerFragment;
import com.sydevia.activity.localset.FeedbackWebViewActivity;

import app.util.AppUtils;
import app.common.DeepLinkRouter;
import app.common.DebugLog;

public class BaseH5Fragment extends H5CloudServerFragment {
    public boolean isActivityMode;
    public boolean isThirdParty;
    public boolean pageLoaded =  false; // set once the page has finished loading

    public String url;
    public String title;
    public String routing;
    public String classifyId;
    public String sn;

    private void onTitleLeftClick() {
        handleBackPressed();
    }

    public static <T extends BaseH5Fragment> BaseH5Fragment createFragment(String url, String title, String routing,
                                                                           String classifyId, String sn, String from, boolean isActivityMode, Class<T> clazz, boolean isThirdParty) {
        BaseH5Fragment fragment = null;
        // The class is created by reflection, which needs a public no-argument constructor; any
        // failure, or a null class, yields a plain BaseH5Fragment.
        if (clazz != null) {
            try {
                fragment = clazz.newInstance();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (fragment == null) {
            fragment = new BaseH5Fragment();
        }
        Bundle bundle = new Bundle();
        bundle.putString("INTENT_PARAMS_URL", url);
        bundle.putString("INTENT_PARAMS_TITLE", title);
        bundle.putString("INTENT_PARAMS_ROUTING", routing);
        bundle.putString("INTENT_PARAMS_CLASSIFYID", classifyId);
        bundle.putString("INTENT_PARAMS_SN", sn);
        bundle.putString("INTENT_PARAMS_FROM", from);
        bundle.putBoolean("INTENT_PARAMS_IS_ACTIVITY", isActivityMode);
        bundle.putBoolean("INTENT_PARAMS_IS_THIRD", isThirdParty);
        // The values travel as arguments and are only copied into fields in onWebViewReady.
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void updateTitleBarLeft(H5TitleBean bean) {
        // In activity mode the back icon is always shown, whatever the page asks for.
        titleBar.setViewVisibility(XTitleBar.TitleViewType.mLeftIv, bean.isBackShow() || isActivityMode ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onPageFinishedHook(WebView view, String url) {
        super.onPageFinishedHook(view, url);
        pageLoaded = true;
    }

    @Override
    public void onWindowClose() {
        super.onWindowClose();
        // Only a full-screen host is finished when the page closes its window; an embedded
        // fragment leaves its activity open.
        if (isActivityMode && getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void onWebViewReady() {
        // Until this runs the fields keep their defaults: false flags and null strings.
        if (getArguments() != null) {
            isActivityMode = getArguments().getBoolean("INTENT_PARAMS_IS_ACTIVITY");
            isThirdParty = getArguments().getBoolean("INTENT_PARAMS_IS_THIRD", false);
            url = getArguments().getString("INTENT_PARAMS_URL");
            title = getArguments().getString("INTENT_PARAMS_TITLE");
            routing = getArguments().getString("INTENT_PARAMS_ROUTING");
            classifyId = getArguments().getString("INTENT_PARAMS_CLASSIFYID");
            sn = getArguments().getString("INTENT_PARAMS_SN");
            from = getArguments().getString("INTENT_PARAMS_FROM");
        }
    }

    @Override
    public void updateMoreButton(H5TitleBean bean) {
        super.updateMoreButton(bean);
        if (isActivityMode) {
            moreButton.setImageResource(getMoreIconRes());
            closeButton.setVisibility(View.VISIBLE);
            // The split line is shown only beside a visible more button.
            if (moreButton.getVisibility() == View.VISIBLE) {
                splitLine.setVisibility(View.VISIBLE);
            } else {
                splitLine.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onWechatPayLaunched() {
        // For third-party pages, launching a WeChat payment steps the page back one history entry
        // when there is one.
        if (isThirdParty) {
            if (webView != null && webView.canGoBack()) {
                webView.goBack();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (funSdkHandle != 0) {
            FunSDK.UnRegUser(funSdkHandle);
            // Resetting the handle to 0 keeps the user from being unregistered twice.
            funSdkHandle = 0;
        }
    }

    @Override
    public String buildCloudUrl(String appKey) {
        StringBuilder builder;
        String url = this.url;
        if (isThirdParty) {
            //第三方服务器地址直接用
            return url;
        } else {
            // A link that DeepLinkRouter.isHttpLink accepts is replaced by its resolved form and
            // returned without any added parameters.
            if (DeepLinkRouter.isHttpLink(url)) {
                url = DeepLinkRouter.resolveLink(url);
                DebugLog.log("tag1", "route h5 loadUrl = " + url);
                return url;
            } else {
                // Without arguments the url is returned as it is.
                if (getArguments() != null) {
                    builder = new StringBuilder(url);
                    // A query is assumed only when both "?" and "=" occur; the new parameters are
                    // then joined with "&", otherwise "?" starts the query.
                    if (url.contains("?") && url.contains("=")) {
                        builder.append("&");
                    } else {
                        builder.append("?");
                    }
                    builder.append("lang=").append(AppUtils.getLanguage());
                    if (!TextUtils.isEmpty(appKey)) {
                        builder.append("&").append("appKey=").append(appKey);
                    }
                    if (!TextUtils.isEmpty(this.accessToken)) {
                        builder.append("&").append("authorization=").append(this.accessToken);
                    }
                    builder.append("&").append("appScheme=").append("scheme.boss.example");
                    builder.append("&").append("appVer=").append(AppUtils.getVersionName(getContext()));
                    if (!TextUtils.isEmpty(routing)) {
                        builder.append("&").append("routing=").append(routing);
                    }
                    if (!TextUtils.isEmpty(classifyId)) {
                        builder.append("&").append("classifyId=").append(classifyId);
                    }
                    if (!TextUtils.isEmpty(sn)) {
                        builder.append("&").append("sn=").append(sn);
                    }
                    url = builder.toString();
                }
                // the full url carries the key and token, so only the base url is logged
                DebugLog.log("tag1", "h5 loadUrl = " + this.url);
                return url;
            }
        }
    }

    @Override
    public void initTitleBar() {
        titleBar = rootView.findViewById(R.id.xb_cloud_server_title);
        // Embedded, the back icon is made invisible but keeps its space; in activity mode the
        // close button, more icon and split line are shown.
        if (!isActivityMode) {
            titleBar.setViewVisibility(XTitleBar.TitleViewType.mLeftIv, View.INVISIBLE);
        } else {
            closeButton.setVisibility(View.VISIBLE);
            moreButton.setImageResource(getMoreIconRes());
            splitLine.setVisibility(View.VISIBLE);
        }
        titleBar.setLeftClick(this::onTitleLeftClick);

        updateTitle();

        // This runs after the mode settings, so for third-party pages the close icon and the
        // hidden more button and split line override them.
        if (isThirdParty) {
            closeButton.setVisibility(View.VISIBLE);
            closeButton.setImageResource(R.drawable.icon_disk_home_close);
            splitLine.setVisibility(View.GONE);
            moreButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void reloadCloudUrl() {
        // In activity mode a reload request closes the host activity instead of reloading the
        // page.
        if (isActivityMode) {
            getActivity().finish();
        } else {
            super.reloadCloudUrl();
        }
    }

    public final void updateTitle() {
        if (!TextUtils.isEmpty(title)) {
            titleBar.setTitleText(title);
        }
    }

    public void handleBackPressed() {
        // Rapid repeated presses are dropped.
        if (AppUtils.isFastClick())
            return;
        if (isThirdParty) {
            if (webView != null && webView.canGoBack()) {
                webView.goBack();
            } else {
                getActivity().finish();
            }
        }else {

            // Once the page has loaded, the decision is handed to it through
            // XmAppJsSDK.backResponse; before that, back finishes the activity directly.
            if (pageLoaded) {
                webView.evaluateJavascript("javascript:" + "XmAppJsSDK.backResponse()", null);
            } else {
                getActivity().finish();
            }
        }
    }

    /**
     * Empty hook called from BaseH5Activity.onRestart.
     */
    public void onActivityRestart() {
    }

    /**
     * Called from page JavaScript with a JSON string whose devId opens FeedbackWebViewActivity for
     * device feedback; any failure, including null or malformed JSON, is caught and printed, and
     * then nothing opens.
     */
    @Override
    @JavascriptInterface
    public void openChatbox(String data) {
        try {
            JSONObject data1 = JSON.parseObject(data);
            String devId = data1.getString("devId");
            Intent intent = new Intent(getContext(), FeedbackWebViewActivity.class);
            intent.putExtra("isDevFeedback", true);
            intent.putExtra("devId", devId);
            getContext().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
