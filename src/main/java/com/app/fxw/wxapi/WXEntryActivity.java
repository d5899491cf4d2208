/*
 * The screen WeChat opens in this app (package.wxapi.WXEntryActivity) to hand back the answer to a
 * login authorization: it posts the answer as a WxAuthEvent and closes.
 */
package com.app.fxw.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

import common.FeatureSwitch;
import event.WxAuthEvent;

/**
 * onCreate and onNewIntent both pass the delivered intent to handle. handle builds a WeChat API
 * object with the app id from FeatureSwitch and lets it dispatch to onReq or onResp. If
 * handleIntent returns false, the screen finishes at once; otherwise onReq and onResp each finish
 * it. Only SendAuth responses are posted to EventBus, and any other response closes the screen
 * without posting.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handle(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A later answer delivered to the instance that is already running goes through the same
        // handling as the first.
        handle(intent);
    }

    private void handle(Intent intent) {
        String appId = FeatureSwitch.getString(this, "WX_LOGIN_APP_ID");
        // The third argument asks the SDK to check the calling app's signature before dispatching.
        if (!WXAPIFactory.createWXAPI(this, appId, true).handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests from WeChat are not processed; the screen only closes.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof SendAuth.Resp) {
            // The event is posted whatever errCode is, so subscribers must check errCode before
            // using the code.
            EventBus.getDefault().post(new WxAuthEvent(resp.errCode, ((SendAuth.Resp) resp).code));
        }
        finish();
    }
}
