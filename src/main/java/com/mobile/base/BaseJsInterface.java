/*
 * Lists the calls a web page can make into native code; BaseJsFragment implements every one. Java
 * does not inherit method annotations from interfaces, so each implementation has to repeat
 * @JavascriptInterface for a WebView to expose it.
 */
package com.mobile.base;

import android.webkit.JavascriptInterface;

public interface BaseJsInterface {
    @JavascriptInterface
    void accessTokenError(int i);

    @JavascriptInterface
    void back();

    /**
     * Returns an int status to the page; BaseJsFragment gives 1 for an unavailable device and 0
     * otherwise.
     */
    @JavascriptInterface
    int checkDevLogin(String str);

    @JavascriptInterface
    void closeWindow();

    @JavascriptInterface
    String getAlarmPushInfo(String str);

    @JavascriptInterface
    String getAppBaseMessage();

    @JavascriptInterface
    String getDevInfo(String str);

    @JavascriptInterface
    String getDeviceBySn(String str);

    @JavascriptInterface
    String getSupportCloudServerDevList();

    @JavascriptInterface
    void notifyOrderResult(String str);

    @JavascriptInterface
    void openAlarmSettings(String str);

    @JavascriptInterface
    void openChatbox(String str);

    @JavascriptInterface
    void openCloudMessage(String str);

    @JavascriptInterface
    void openCloudPlayBack(String str);

    @JavascriptInterface
    void openDetectionArea(String str);

    @JavascriptInterface
    void openPhoneSysSettings(String str);

    @JavascriptInterface
    void openQRScan();

    @JavascriptInterface
    void payPalCard(int i);

    @JavascriptInterface
    void playTimeAlbumVideo(String str);

    @JavascriptInterface
    void setEnableRefresh(boolean enable);

    @JavascriptInterface
    void setTopBottomBar(String str);
}
