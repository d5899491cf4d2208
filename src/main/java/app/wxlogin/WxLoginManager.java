/*
 * Runs a WeChat authorization login: the constructor registers the app with the WeChat SDK, using
 * an app id read from FeatureSwitch. startLogin sends an authorization request, and the answer
 * arrives later as a WxAuthEvent that onMessageEvent handles on the main thread. Every outcome
 * goes to the LoginCallback given to setCallback, which must be set before startLogin because the
 * failure paths call it without a null check. The constructor and release both pass this instance
 * to EventBus, and release also unregisters and detaches the SDK api.
 */
package app.wxlogin;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.lib.FunSDK;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import common.FeatureSwitch;
import event.WxAuthEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @function:微信登录
 */
public class WxLoginManager {
    public IWXAPI api; // 微信授权工具
    public FragmentActivity activity; // activity
    public LoginCallback callback; // 登录返回

    // 初始化
    public WxLoginManager(FragmentActivity activity) {
        this.activity = activity;
        String appId = FeatureSwitch.getString(activity, "WX_LOGIN_APP_ID");
        this.api = WXAPIFactory.createWXAPI(this.activity, appId, true);
        this.api.registerApp(appId);
        EventBus.getDefault().register(this);
    }

    // 点击登录
    public void startLogin() {
        if (this.api != null) {
            if (this.api.isWXAppInstalled()) {
                // The request carries the snsapi_userinfo scope and a fixed state of "none";
                // sendReq gives no result here, and the reply comes back through onMessageEvent.
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "none";
                this.api.sendReq(req);
            } else {
                // Without the WeChat app installed, no request is sent; the user sees a toast and
                // the callback fails at once.
                Toast.makeText(this.activity, FunSDK.TS("Install_WeChat_Application"), Toast.LENGTH_SHORT).show();
                this.callback.onLoginFailed();
            }
        } else {
            Toast.makeText(this.activity, FunSDK.TS("Initialization_Exception"), Toast.LENGTH_SHORT).show();
            this.callback.onLoginFailed();
        }
    }

    // 需要在跳转到微信的activity中执行onActivityResult
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 5 with a non-OK result counts as a failure; other request codes and OK
        // results are ignored.
        if (requestCode == 5 && resultCode != Activity.RESULT_OK) {
            Toast.makeText(this.activity, FunSDK.TS("Initialization_Exception"), Toast.LENGTH_SHORT).show();
            this.callback.onLoginFailed();
        }
    }

    public void onStart() {

    }

    public void onPause() {

    }

    public void onStop() {

    }

    public void release() {
        EventBus.getDefault().unregister(this);
        if (this.api != null) {
            // Unregistering comes before detach, the reverse of the constructor's createWXAPI then
            // registerApp.
            this.api.unregisterApp();
            this.api.detach();
        }
    }

    // 登录回调
    public void setCallback(LoginCallback callback) {
        this.callback = callback;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(WxAuthEvent baseResp) {
        // 微信登录post过来的事件
        if (baseResp.getErrCode() == BaseResp.ErrCode.ERR_OK) {

            if (this.callback != null) {
                // On success, type 1 marks that the authorization code is passed in the
                // accessToken parameter; openId is always null on this path.
                this.callback.onLoginSuccess(1, baseResp.getCode(), null);// 1：授权码
            }
        } else {
            // A user cancel only adds a toast; every non-OK code, cancel included, ends in
            // onLoginFailed.
            if (baseResp.getErrCode() == BaseResp.ErrCode.ERR_USER_CANCEL) {
                Toast.makeText(this.activity, FunSDK.TS("cancel_login_by_other_way"), Toast.LENGTH_SHORT).show();
            }// 用户取消
            this.callback.onLoginFailed();// 拒绝授权、发生错误
        }
    }

    public interface LoginCallback {
        /**
         * @param type        1：微信授权码
         * @param accessToken accessToken
         * @param openId      openId
         */
        void onLoginSuccess(int type, String accessToken, String openId);

        void onLoginFailed();
    }
}
