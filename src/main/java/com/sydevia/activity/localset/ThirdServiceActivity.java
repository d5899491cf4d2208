/*
 * Voice assistant (third-party service) screen, opened from the settings menu and by DeviceFragment
 * while an Alexa request or auth code is cached (extra alexa_temp_author_code). It shows the link
 * page in a WebViewDlg, whose JavaScript bridge reports the bind state (updateBindStatus) and asks
 * for the Alexa auth result (handleAlexaAuthResult), which hands the cached code to the page once.
 */
package com.sydevia.activity.localset;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ImageView;

import com.app.fxw.R;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.sydevia.dialog.WebViewDlg;
import com.ui.controls.XTitleBar;

import app.common.DebugLog;
import utils.PreferenceHelper;

public class ThirdServiceActivity extends BaseActivity {

    /** Link page of the voice assistant service, on the app's service host. */
    public static final String THIRD_SERVICE_URL = "https://api.service.example/third-service";

    public XTitleBar titleBar;
    public ImageView ivAlexa;
    public WebViewDlg webViewDlg;
    public String authCode;

    @Override
    public void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_third_service);
        titleBar = findViewById(R.id.third_service_title);
        titleBar.setLeftClick(this::finish);
        ivAlexa = findViewById(R.id.iv_alexa);
        ivAlexa.setOnClickListener(this);
        ivAlexa.setSelected(PreferenceHelper.getInstance(this).getBoolean("alexa_is_binding", false));
        authCode = getIntent().getStringExtra("alexa_temp_author_code");
        // The cached request is taken up here, so the device list does not open this page again.
        PreferenceHelper.getInstance(this).putBoolean("alexa_flag_alexa_req", false);
        showServicePage();
    }

    @Override
    public void onViewClick(int id) {
        if (id == R.id.iv_alexa) {
            showServicePage();
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        return 0;
    }

    public void showServicePage() {
        webViewDlg = new WebViewDlg(THIRD_SERVICE_URL);
        webViewDlg.show(getSupportFragmentManager(), "ThirdServiceWeb");
    }

    /** Bind state reported by the page: status 1 bound, 2 unbound. */
    public void updateBindStatus(String thirdApp, boolean isBind) {
        DebugLog.log("link-alexa", "updateBindStatus " + thirdApp + " " + isBind);
        if (TextUtils.equals("alexa", thirdApp)) {
            ivAlexa.setSelected(isBind);
        }
    }

    /** The page asks for the Alexa auth result: the cached code goes to it once, then is cleared. */
    public void handleAlexaAuthResult(String result) {
        DebugLog.log("link-alexa", "handleAlexaAuthResult " + result);
        if (!TextUtils.isEmpty(authCode) && webViewDlg != null) {
            webViewDlg.sendAuthResultToPage(authCode);
            authCode = null;
            PreferenceHelper.getInstance(this).putString("alexa_temp_author_code", "");
        }
    }
}
