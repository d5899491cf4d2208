/*
 * A dialog fragment hosting a WebView that loads a URL, with an optional title, and exposes
 * methods to page JavaScript under the name "XmAppJsSDK". Through them the page reports
 * third-party authorisation and bind status back to a ThirdServiceActivity host, asks whether the
 * "alexa" or "googlehome" app can be used (and opens it), and fetches the account's device list
 * with credentials or tokens as JSON. The thirdApp field is shared state: isSupportThirdAppAuth
 * sets it and getDeviceInfoList reads it to choose its filtering. A loading indicator shows on
 * create and is dismissed when a page finishes; Back and the title-bar back button step through
 * page history before closing.
 */
package com.sydevia.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import com.app.fxw.R;
import com.blankj.utilcode.util.GsonUtils;
import com.lib.FunSDK;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.base.BaseDialogFragment;
import com.mobile.main.DataCenter;
import com.ui.controls.XTitleBar;
import com.sydevia.activity.localset.ThirdServiceActivity;
import com.sydevia.data.H5getDevListWrapper;
import com.sydevia.data.LinkThirdPlaIotDevInfo;

import app.common.DeviceModelUtils;
import app.common.ExecutorUtils;
import app.common.LinkSyncHelper;
import app.common.PermissionHelper;
import app.ui.JsBridge;

import loading.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import convert.ByteConverter;

import org.json.JSONException;
import org.json.JSONObject;

import app.common.DebugLog;

import utils.PreferenceHelper;


public class WebViewDlg extends BaseDialogFragment implements DialogInterface.OnKeyListener {
    public XTitleBar titleBar;
    public WebView webView;
    public String url;
    public String title;
    /**
     * Set in the background at view creation when privacy is agreed, and lazily by
     * isSupportThirdAppAuth; read by launchAlexaApp.
     */
    public boolean alexaInstalled;

    /**
     * On API 28 and above only a long version code strictly above this counts as installed.
     */
    public final int minVersionCode = 866607211;
    /**
     * Defaults to "alexa" until isSupportThirdAppAuth replaces it, so getDeviceInfoList applies
     * the alexa filter before any such call.
     */
    public String thirdApp = "alexa";
    public String logTag = "link-alexa-";


    /**
     * Only takes effect when there is no arguments bundle, since loadPage otherwise replaces url
     * from the arguments.
     */
    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Keeping the url in the arguments bundle lets it survive fragment recreation.
     */
    public WebViewDlg(String url) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        setArguments(bundle);
    }

    public WebViewDlg(String url, String title) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("title", title);
        setArguments(bundle);
    }

    /**
     * With this constructor there are no arguments, so loadPage uses whatever setUrl stored.
     */
    public WebViewDlg() {
    }


    @Override
    public void onAttachFragment(Fragment newt) {
        super.onAttachFragment(newt);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The style must be set before the dialog is built. The loading indicator is posted so it
        // shows after this callback returns.
        setStyle(STYLE_NO_TITLE, R.style.DialogFragment_style);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                LoadingDialog.show();
            }
        });
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView must be set first because initViews reads it.
        rootView = inflater.inflate(R.layout.dlg_webview, container, false);
        if (PermissionHelper.isPrivacyAgreed(getActivity())) {
            // The package check runs off the main thread and only after privacy consent; until it
            // finishes alexaInstalled stays false.
            ExecutorUtils.execute(() -> updateAlexaInstalled());
        }
        // initViews must run before loadPage, which uses webView and titleBar.
        initViews();
        loadPage();
        Dialog dialog = requireDialog();
        if (dialog != null) {
            // Routes the dialog's key events to onKey so Back can step through page history.
            dialog.setOnKeyListener(this::onKey);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private void updateAlexaInstalled() {
        alexaInstalled = isAlexaInstalled();
    }

    /**
     * Arguments, when present, replace url and title, to null if a key is absent. Text zoom is
     * pinned at 100 so page text ignores the system font scale; the title bar changes only for a
     * non-empty title.
     */
    public final void loadPage() {
        Bundle bundle = getArguments();
        if (null != bundle) {
            url = bundle.getString("url");
            title = bundle.getString("title");
        }
        webView.getSettings().setTextZoom(100);
        webView.loadUrl(url);
        if (!TextUtils.isEmpty(title)) {
            titleBar.setTitleText(title);
        }
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {  //监听返回键
            if (webView != null && webView.canGoBack()) {
                webView.goBack();
                return true;
            }
        }
        return false;
    }

    public final void initViews() {
        titleBar = rootView.findViewById(R.id.xb_web_view);
        webView = (WebView) rootView.findViewById(R.id.web_view);
        WebSettings settings = webView.getSettings();
        // Each load fetches fresh content because the cache is off. Content debugging is a static
        // switch, so it applies to every WebView in the process.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        WebView.setWebContentsDebuggingEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Exposes this fragment's @JavascriptInterface methods to the page as XmAppJsSDK; the
        // WebView calls them on a background thread, not the main thread.
        webView.addJavascriptInterface(this, "XmAppJsSDK");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Posting keeps the dismissal on the main thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        LoadingDialog.dismiss();
                    }
                });

                super.onPageFinished(view, url);
            }
        });
        titleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                // Mirrors onKey: goes back in history first, and closes the dialog only when there
                // is none.
                if (getWebView(WebViewDlg.this).canGoBack()) {
                    getWebView(WebViewDlg.this).goBack();
                } else {
                    dismiss();
                }

            }
        });
    }

    public static WebView getWebView(WebViewDlg dlg) {
        return dlg.webView;
    }

    @JavascriptInterface
    @Override
    public void openChatbox(String message) {
        JsBridge.injectJs(this, message);
    }

    @JavascriptInterface
    @Override
    public void closeWindow() {
        // Finishes the whole host activity, not just this dialog.
        if (null != getActivity()) {
            getActivity().finish();
        }
    }


    @JavascriptInterface
    public void alexaAuthorResult(String result) {
        DebugLog.log(logTag, "alexAuthorResult: " + result);
        if (null!= getActivity() && getActivity() instanceof ThirdServiceActivity) {
            ThirdServiceActivity activity = (ThirdServiceActivity) getActivity();
            new Handler(Looper.getMainLooper()).post(() -> sendAuthResult(activity, result));
        }
    }

    public static void sendAuthResult(ThirdServiceActivity activity, String result) {
        activity.handleAlexaAuthResult(result);
    }

    @JavascriptInterface
    public void notifyBindThirdIotStatus(String state) {
        // Expects JSON such as {"thirdApp":"alexa","status":1}: 1 marks bound, 2 unbound, and any
        // other value, including a missing one (optInt gives 0), changes nothing. The
        // "alexa_is_binding" preference is written whatever thirdApp names. Malformed JSON is only
        // logged.
        DebugLog.log(logTag, "notifyBindStatus----------:: " + state + "    " + Thread.currentThread().getName());
        try {
            JSONObject json = new JSONObject(state);
            String thirdApp = json.optString("thirdApp");
            //status:1 - 绑定成功 status:2 - 解绑成功
            int status = json.optInt("status");
            if (status == 1) {
                //绑定成功
                Activity activity = getActivity();
                if (activity instanceof ThirdServiceActivity) {
                    ((ThirdServiceActivity) activity).updateBindStatus(thirdApp, true);
                }
                PreferenceHelper.getInstance(getContext()).putBoolean("alexa_is_binding", true);
            } else if (status == 2) {//解绑成功
                Activity activity = getActivity();
                if (activity instanceof ThirdServiceActivity) {
                    ((ThirdServiceActivity) activity).updateBindStatus(thirdApp, false);
                }
                PreferenceHelper.getInstance(getContext()).putBoolean("alexa_is_binding", false);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            DebugLog.log(logTag, "json e " + e.getLocalizedMessage());
        }
    }

    /**
     * JSONObject.quote makes a quoted, escaped JS string, so a result of abc runs
     * XmAppJsSDK.thirdAppAuthResultResponse("abc"). WebView needs this call on the main thread.
     */
    public void sendAuthResultToPage(String result) {
        if (null != webView) {
            String callbackForJsFormat = "javascript:XmAppJsSDK.thirdAppAuthResultResponse(%s)";
            String callbackForJs = String.format(callbackForJsFormat, JSONObject.quote(result));
            this.webView.evaluateJavascript(callbackForJs, null);
        }
    }

    /**
     * 是否支持三方授权
     * req:{"thirdApp":"alexa"}
     * response:{"isSupport":true}
     */
    @JavascriptInterface
    public String isSupportThirdAppAuth(String state) {
        // Malformed JSON leaves thirdApp unchanged. For "alexa" a false installed flag is checked
        // again, then a launch is queued; for "googlehome" support means the app is installed, and
        // the link opens at once. The reply reports alexaInstalled for "alexa", otherwise support,
        // so any other name gives {"isSupport":false}.
        boolean support = false;
        JSONObject json;
        try {
            json = new JSONObject(state);
            thirdApp = json.optString("thirdApp");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (TextUtils.equals("alexa", thirdApp)) {
            if (!alexaInstalled) {
                alexaInstalled = LinkSyncHelper.isAlexaAppInstalled(getContext());
            }
            // The launch runs on an executor thread, so it may happen after the response has been
            // returned.
            ExecutorUtils.execute(() -> launchAlexaApp());
        } else if (TextUtils.equals("googlehome", thirdApp)) {
            support = com.blankj.utilcode.util.AppUtils.isAppInstalled("com.google.android.apps.chromecast.app");
            if (support) {
                LinkSyncHelper.openGoogleHomeLink(getContext());
            }
        }
        String responseStr = "";
        JSONObject responseJson = new JSONObject();
        try {
            responseJson.put("isSupport", TextUtils.equals("alexa", thirdApp) ? alexaInstalled : support);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        responseStr = responseJson.toString();
        Log.e(logTag, "responseStr:  " + responseStr + "    " + Thread.currentThread().getName());
        return responseStr;
    }

    private void launchAlexaApp() {
        // Does nothing when not installed or when the fragment has no activity.
        if (alexaInstalled) {
            Log.e(logTag, "open alexa app " + Thread.currentThread().getName());
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            // A VIEW intent for the account-linking page; the system chooses which app handles it.
            intent.setData(Uri.parse("https://alexa.amazon.com/spa/skill-account-linking-consent?fragment=skill-account-linking-consent&client_id=CLIENT_ID_PLACEHOLDER&scope=alexa::skills:account_linking&skill_stage=live&response_type=code&redirect_uri=https://api.example/link-account&state=account_linking"));
            Activity activity = getActivity();
            if (activity != null) {
                activity.startActivity(intent);
            }
        }
    }

    public final boolean isAlexaInstalled() {
        // getPackageInfo throws when the package is absent, which is caught and gives false.
        // Before API 28 any installed version counts; after it, 866607212 counts but 866607211
        // does not.
        boolean isInstalled = false;
        try {
            Activity activity = getActivity();
            if (activity == null) return false;
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo("com.amazon.dee.app", 0);
            if (packageInfo != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    isInstalled = packageInfo.getLongVersionCode() > minVersionCode;
                } else {
                    isInstalled = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isInstalled;
    }

    /**
     * 获取当前设备list信息
     *
     * @param state 用于控制传递的参数
     */
    @JavascriptInterface
    public String getDeviceInfoList(String state) {
        // The request looks like {"encryptType":"MD5"}; malformed or missing JSON leaves
        // encryptType empty, so credentials go out as stored.
        DebugLog.log(logTag, "getDeviceInfolist par :: " + state);
        JSONObject json = null;
        try {
            json = new JSONObject(state);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String encryptType = "";
        if (null != json) {
            encryptType = json.optString("encryptType");
        }
        List<LinkThirdPlaIotDevInfo> deviceInfos = new ArrayList<>();
        List<SDBDeviceInfo> devList = DataCenter.getInstance().getDeviceList();
        if (null != devList) {
            // Skips null and shared devices, devices with missing info (only for alexa), special
            // and platform types, multi-channel devices, and devices with an empty id.
            for (SDBDeviceInfo dev : devList) {
                if (dev == null) continue;
                if (dev.isSharedDev()) continue;
                if (TextUtils.equals("alexa", thirdApp)) {
                    if (DataCenter.getInstance().isDeviceInfoMissing(getContext(), dev.getSN()))
                        continue;
                }
                if (DeviceModelUtils.isSpecialCode(dev.st_7_nType)) continue;
                if (DeviceModelUtils.isPlatformCode(dev.st_7_nType)) continue;
                if (!DeviceModelUtils.hasMultipleChannels(getContext(), dev.getSN())) {
                    LinkThirdPlaIotDevInfo devInfo = new LinkThirdPlaIotDevInfo();
                    devInfo.devName = ByteConverter.bytesToString(dev.st_1_Devname);
                    devInfo.devId = ByteConverter.bytesToString(dev.st_0_Devmac);
                    if (TextUtils.isEmpty(devInfo.devId)) continue;
                    String loginUserName = FunSDK.DevGetLocalUserName(devInfo.devId);
                    String loginPassword = FunSDK.DevGetLocalPwd(devInfo.devId);
                    String token = FunSDK.DevGetLocalEncToken(devInfo.devId);
                    // A stored token is sent alone as adminToken; without one, the username
                    // ("admin" when empty) and the password are sent, shaped by encryptType.
                    if (TextUtils.isEmpty(token)) {
                        String u = TextUtils.isEmpty(loginUserName) ? "admin" : loginUserName;
                        String p = loginPassword;
                        // pwd 根据是否md5和是否加密处理
                        if (TextUtils.equals("MD5", encryptType)) {
                            if (!TextUtils.isEmpty(p)) {
                                p = FunSDK.DevMD5Encrypt(p);
                            }
                        } else if (TextUtils.equals("AES", encryptType)) {
                            u = FunSDK.EncAesEcb128(u, "YWxleGEyMDIxMTAxOA==");
                            if (!TextUtils.isEmpty(p)) {
                                p = FunSDK.EncAesEcb128(p, "YWxleGEyMDIxMTAxOA==");
                            }
                        }

                        devInfo.u = u;
                        devInfo.p = p;

                    } else {
                        devInfo.adminToken = token;
                    }
                    deviceInfos.add(devInfo);
                }
            }
        }
        // An empty device list still yields JSON with an empty list; a serialization failure
        // returns an empty string.
        H5getDevListWrapper wrapper = new H5getDevListWrapper();
        wrapper.devInfo = deviceInfos;
        wrapper.encryptType = encryptType;
        String result = "";
        try {
            result = GsonUtils.toJson(wrapper);
        } catch (Exception e) {
            e.printStackTrace();
        }
        DebugLog.log(logTag, "getDevlist result size :: " + deviceInfos.size());
        return result;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the WebView's resources; it is null when no view was ever created.
        if (webView != null) {
            webView.destroy();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
