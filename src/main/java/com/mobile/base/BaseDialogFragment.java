/*
 * Abstract dialog fragment whose public methods carry @JavascriptInterface, so a subclass can
 * expose it as a JavaScript bridge. Most bridge methods are empty or return null, 0 or "".
 * closeWindow dismisses the dialog, getDeviceBySn returns encrypted credentials as JSON, and
 * openChatbox forwards a URL to JsBridge. The class also styles the dialog window's status bar and
 * logs page entry and exit, with whole seconds spent, through EventLogBuilder.
 */
package com.mobile.base;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;

import androidx.fragment.app.DialogFragment;

import com.alibaba.fastjson.JSONObject;
import com.app.fxw.R;
import com.lib.FunSDK;

import java.util.Locale;

import app.common.StatusBarUtils;

import app.track.EventLogBuilder;
import app.track.TrackEvent;

import app.ui.JsBridge;

import crypto.AesKeyProvider;

public abstract class BaseDialogFragment extends DialogFragment implements BaseJsInterface {

    public View rootView;

    /**
     * Set at construction and reset in every onResume. onPause divides both times by 1000 before
     * subtracting, so start 10999 ms and pause 12000 ms give dTime 12 - 10 = 2, although only 1001
     * ms passed.
     */
    public long startTime = System.currentTimeMillis();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Nothing is inflated here. The method returns whatever a subclass stored in rootView,
        // after passing it to initViewGroup and the status bar styling.
        BaseActivity.initViewGroup((ViewGroup) rootView);
        applyStatusBar((ViewGroup) rootView);
        return rootView;
    }

    /**
     * 关闭当前窗口
     */
    @Override
    @JavascriptInterface
    public void closeWindow() {
        dismiss();
    }

    @Override
    @JavascriptInterface
    public void openQRScan() {
    }

    @Override
    @JavascriptInterface
    public void openCloudPlayBack(String info) {
    }

    @Override
    @JavascriptInterface
    public void openCloudMessage(String optionKey) {

    }

    /**
     * Styles the dialog's own window, not the activity. Any exception is printed and ignored,
     * including the one requireDialog throws when no dialog exists, and the status bar is then
     * left as it was.
     */
    public void applyStatusBar(ViewGroup root) {
        try {
            // From API 23 (M) the bar gets light styling and transparency; older versions get a
            // solid black color instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                StatusBarUtils.setLightStatusBar(requireDialog(), true);
                StatusBarUtils.setTransparentStatusBar(requireDialog());
            } else {
                StatusBarUtils.setStatusBarColor(requireDialog(), R.color.black);
            }
            StatusBarUtils.setStatusBarPadding(root);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Compares only the language part of the default locale, ignoring case, so "ja" and "JA" both
     * match whatever the region.
     */
    public boolean isJapaneseLanguage() {
        String language = Locale.getDefault().getLanguage();
        if (language.compareToIgnoreCase("ja") == 0) {
            return true;
        }
        return false;
    }


    public boolean isVietnameseLanguage() {
        String language = Locale.getDefault().getLanguage();
        if (language.compareToIgnoreCase("vi") == 0) {
            return true;
        }
        return false;
    }

    @Override
    @JavascriptInterface
    public void back() {

    }

    @Override
    @JavascriptInterface
    public String getDeviceBySn(String serialNumber) {
        JSONObject jsonObject = new JSONObject();
        // A null or empty local user name is replaced by "admin" before encryption.
        String devName = FunSDK.DevGetLocalUserName(serialNumber);
        if (TextUtils.isEmpty(devName)) {
            devName = "admin";
        }
        // Result keys: "u" for the user name and "p" for the local password, both passed through
        // EncAesEcb128 with the key from AesKeyProvider.
        jsonObject.put("u", FunSDK.EncAesEcb128(devName, AesKeyProvider.getKey()));
        jsonObject.put("p", FunSDK.EncAesEcb128(FunSDK.DevGetLocalPwd(serialNumber), AesKeyProvider.getKey()));
        // "adminToken" is added only when the local token is non-empty, so callers must handle the
        // key being absent.
        String token = FunSDK.DevGetLocalEncToken(serialNumber);
        if (!TextUtils.isEmpty(token)) {
            jsonObject.put("adminToken", token);
        }
        return jsonObject.toString();
    }

    @Override
    @JavascriptInterface
    public String getSupportCloudServerDevList() {
        return null;
    }

    @Override
    @JavascriptInterface
    public int checkDevLogin(String serialNumber) {
        return 0;
    }

    @Override
    @JavascriptInterface
    public String getAppBaseMessage() {
        return "";
    }

    @Override
    @JavascriptInterface
    public void openChatbox(String url) {
        // Hands this fragment and the URL to JsBridge.injectJs.
        JsBridge.injectJs(this, url);
    }


    @Override
    @JavascriptInterface
    public void openPhoneSysSettings(String param) {

    }

    @Override
    @JavascriptInterface
    public void openAlarmSettings(String param) {

    }

    @Override
    @JavascriptInterface
    public void openDetectionArea(String param) {

    }

    @JavascriptInterface
    public String getLoginUid() {
        return null;
    }

    @Override
    @JavascriptInterface
    public void playTimeAlbumVideo(String mPlayTimeAlbumVideoParam) {

    }

    @Override
    @JavascriptInterface
    public String getDevInfo(String sn) {
        return null;
    }

    @Override
    @JavascriptInterface
    public void accessTokenError(int type) {

    }


    @Override
    @JavascriptInterface
    public void setEnableRefresh(boolean isEnable) {

    }

    @Override
    @JavascriptInterface
    public void setTopBottomBar(String msg) {

    }

    @Override
    @JavascriptInterface
    public void payPalCard(int pageSize) {

    }

    @Override
    @JavascriptInterface
    public String getAlarmPushInfo(String param) {
        return null;
    }

    @Override
    @JavascriptInterface
    public void notifyOrderResult(String result) {

    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the "into" event from onResume; dTime is computed from the startTime set
        // there.
        new EventLogBuilder(TrackEvent.PAGE).addParam("pageName", getClass().getSimpleName()).addParam("action", "exit").addParam("dTime", "" + (System.currentTimeMillis() / 1000 - startTime / 1000)).send();
    }

    @Override
    public void onResume() {
        super.onResume();
        startTime = System.currentTimeMillis();
        new EventLogBuilder(TrackEvent.PAGE).addParam("pageName", getClass().getSimpleName()).addParam("action", "into").send();
    }
}
