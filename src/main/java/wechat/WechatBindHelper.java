/*
 * Binds the user's WeChat for alarm push: asks WeChat for an authorization through WxLoginManager
 * and reports the outcome to the WechatBindListener.
 */
package wechat;

import androidx.fragment.app.FragmentActivity;

import com.lib.FunSDK;

import app.wxlogin.WxLoginManager;

public class WechatBindHelper implements WxLoginManager.LoginCallback {
    public final WxLoginManager loginManager;
    public WechatBindListener listener;

    /**
     * Registers itself as the manager's callback, so each WeChat authorization outcome comes back
     * to onLoginSuccess or onLoginFailed.
     */
    public WechatBindHelper(FragmentActivity activity) {
        loginManager = new WxLoginManager(activity);
        loginManager.setCallback(this);
    }

    public void setListener(WechatBindListener listener) {
        this.listener = listener;
    }

    /**
     * The outcome arrives later through the callbacks; while no listener is set, an outcome is
     * dropped.
     */
    public void startBind() {
        loginManager.startLogin();
    }

    public void release() {
        loginManager.release();
    }

    @Override
    public void onLoginSuccess(int type, String accessToken, String openId) {
        // Only success is passed on; the type, access token and openId are not handed to the
        // listener.
        if (listener != null) {
            listener.onSuccess();
        }
    }

    @Override
    public void onLoginFailed() {
        if (listener != null) {
            // The failure message is the text FunSDK.TS gives for the key TR_Bind_Failed.
            listener.onFailure(FunSDK.TS("TR_Bind_Failed"));
        }
    }

    public interface WechatBindListener {
        void onFailure(String msg);

        void onSuccess();
    }
}
