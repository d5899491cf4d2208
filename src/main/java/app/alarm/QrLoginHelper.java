/*
 * Handles FunSDK results for a group of QR-login message ids, forwarding outcomes through
 * BaseSdkManager's notifyResult. It also handles loginWithQrCode, which decrypts a token from a
 * scanned code and confirms it through a signed scanLogin call. The helper is one lazily created
 * shared instance. Message ids it does not list, and any negative result, go to the base class.
 * loginWithQrCode needs a non-empty string from FunSDK attribute 12, which it sends as the login
 * token; if that is empty it reports NOT_LOGIN.
 */
package app.alarm;

import android.content.Context;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.xm.base.OkHttpManager;

import app.api.QrLoginApi;
import app.base.BaseSdkManager;
import common.FeatureSwitch;
import app.model.LoginData;
import app.result.ResultCode;
import app.security.AesHelper;
import app.security.ClientInfo;
import cc.HashUtil;
import app.util.AppUtils;

/**
 * QR code login processing tool
 */
public class QrLoginHelper extends BaseSdkManager {
    public static QrLoginHelper instance;
    public QrLoginApi apiService = OkHttpManager.createOkHttp("https://qrlogin.example", QrLoginApi.class);

    public static QrLoginHelper getInstance() {
        if (instance == null) {
            synchronized (QrLoginHelper.class) {
                if (instance == null) {
                    instance = new QrLoginHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Replaced by each 5049 reply whose code is 2000 and whose "data" is non-empty.
     */
    public LoginData loginInfo;

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        if (msg.arg1 >= 0) {
            switch (msg.what) {
                case 5049:
                    // A 5049 reply counts as success only when ex.str is JSON with code 2000 and
                    // "data" parses to a LoginData. Every other path falls through to notifyResult
                    // with false, and the break after a success skips that call.
                    if (!StringUtils.isStringNULL(ex.str)) {
                        JSONObject jsonObject = JSON.parseObject(ex.str);
                        if (jsonObject != null && jsonObject.containsKey("code")) {
                            int errCode = jsonObject.getInteger("code");
                            if (errCode == 2000) {
                                String str = jsonObject.getString("data");
                                if (!StringUtils.isStringNULL(str)) {
                                    loginInfo = JSON.parseObject(str, LoginData.class);
                                    if (loginInfo != null) {
                                        notifyResult(msg, ex, true);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    notifyResult(msg, ex, false);
                    break;
                // These ids are reported as successes without reading the payload.
                case 5050:
                case 5051:
                case 5054:
                case 5055:
                    notifyResult(msg, ex, true);
                    break;
                case 5078:
                case 5079:
                    notifyResult(msg, ex, true);
                    break;
                default:
                    return super.OnFunSDKResult(msg, ex);
            }
        } else {
            return super.OnFunSDKResult(msg, ex);
        }
        return 0;
    }

    @Override
    public boolean init() {
        // The body runs only until initialized is set. When FeatureConfig.allowIfIsMePrivate() is
        // true, it calls SysInitNet with an empty address and 0; super.init() runs on every call.
        if (!initialized) {  // 初始化SDK
            boolean mePrivate = FeatureConfig.allowIfIsMePrivate();
            if (mePrivate) {
                String serverUrl = "";
                FunSDK.SysInitNet(serverUrl, 0);
            }
            initialized = true;
        }
        return super.init();
    }

    public void loginWithQrCode(Context context, String qrCode, final OkHttpManager.OnOkHttpListener<Boolean> listener) {
        if (StringUtils.isStringNULL(qrCode)) {
            if (listener != null)
                listener.onFailed(-1, "qrCode is null");
            return;
        }
        // Only the text between the first and any second "qrLogin=" is used. A code without the
        // marker splits into one element, so split[1] throws in the try below and is reported as
        // the -2 decryption failure.
        String[] split = qrCode.split("qrLogin=");
        String content = "";
        try {
            content = AesHelper.decrypt(split[1], "SFpASnVGZW5nMjAy", false);
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null)
                listener.onFailed(-2, "QR code data decryption failed");
            return;
        }
        if (content == null) {
            if (listener != null)
                listener.onFailed(-2, "QR code data decryption failed");
            return;
        }
        // Malformed JSON leaves parseObject null, which ends in the -3 token failure.
        JSONObject parseObject = null;
        try {
            parseObject = JSON.parseObject(content);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String token = "";
        if (parseObject != null && parseObject.containsKey("token")) {
            token = parseObject.getString("token");
        }
        if (StringUtils.isStringNULL(token)) {
            if (listener != null)
                listener.onFailed(-3, "Token parsing failed");
            return;
        }
        String clientIp = ClientInfo.getClientIp();
        try {
            String loginToken = FunSDK.GetFunStrAttr(12);
            // A scan needs a session token; without one, NOT_LOGIN's code and message are
            // reported.
            if (StringUtils.isStringNULL(loginToken)) {
                if (listener != null) {
                    ResultCode emSessionNotLogin = ResultCode.NOT_LOGIN;
                    listener.onFailed(emSessionNotLogin.getCode(), emSessionNotLogin.getMessage());
                }
                return;
            }
            String appUuid = FeatureSwitch.getString(context, "APP_UUID");
            String appKey = FeatureSwitch.getString(context, "APP_KEY");
            String appServSecurit = FeatureSwitch.getString(context, "APP_SECRET");

            String sforge = FeatureSwitch.getString(context, "APP_MOVECARD");
            // APP_MOVECARD is used only when numeric; otherwise the signature gets 0.
            int forge_num = 0;
            try {
                if (AppUtils.isNumeric(sforge)){
                    forge_num = Integer.parseInt(sforge);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The signature covers the same uuid, key and client IP that are sent with it.
            String servsign = HashUtil.sign(appUuid, appKey, appServSecurit, clientIp, forge_num);

            apiService.scanLogin(appUuid, appKey, "v1", clientIp, servsign, loginToken, token).enqueue(OkHttpManager.createCallbackForJson(new OkHttpManager.OnOkHttpListener<String>() {
                @Override
                public void onSuccess(String tag, String result) {
                    try {
                        JSONObject jsonObject = JSON.parseObject(result);
                        // Both flags default to true, so a null body or a missing field means
                        // false. For example, {"expired":false} alone still fails on limit, and
                        // only both false yields true.
                        boolean expired = true, limit = true;
                        if (jsonObject != null) {
                            if (jsonObject.containsKey("expired")) {
                                expired = jsonObject.getBoolean("expired");// 是否过期
                            }
                            if (jsonObject.containsKey("limit")) {
                                limit = jsonObject.getBoolean("limit");// 是否达到扫码次数限制
                            }
                        }
                        if (expired || limit) {
                            if (listener != null)
                                listener.onSuccess(tag, false);
                        } else {
                            if (listener != null)
                                listener.onSuccess(tag, true);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (listener != null)
                            listener.onSuccess(tag, false);
                    }
                }

                @Override
                public void onFailed(int code, String msg) {
                    if (listener != null)
                        listener.onFailed(code, msg);
                }
            }, ResultCode.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
