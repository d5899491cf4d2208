/*
 * Keeps a process-wide map of generated device password tokens. Through the shared companion
 * instance, it creates and saves a token for a device that has none stored locally. Tokens are
 * keyed by a hash of the device serial, and each record holds that key, the serial and the token.
 */
package app.common;

import android.content.Context;
import android.text.TextUtils;

import com.lib.FunSDK;

import java.util.HashMap;
import java.util.Objects;

import utils.PreferenceHelper;
import com.mobile.base.BaseActivity;
import kotlin.Triple;

public final class TokenCache {

    public final static HashMap<Integer, Triple<Integer, String, String>> tokenMap = new HashMap<>();

    public static HashMap getTokenMap() {
        return tokenMap;
    }
    public static final class TokenCacheOps {
        public final void removeToken(int channelId){
            // Keys stored by syncDeviceToken are Objects.hash(devSn), so channelId here must be
            // that same value to find a record.
            getTokenMap().remove(channelId);
        }
        public final Triple<Integer, String, String> getToken(int channelId){
            return (Triple<Integer, String, String>) getTokenMap().get(channelId);
        }

        public final void  syncDeviceToken(Context context, String devSn) {
            String userName = FunSDK.DevGetLocalUserName(devSn);
            // 密码已是"MD5_"开头的12位字符串时不生成token
            if(TextUtils.isEmpty(FunSDK.DevGetLocalEncToken(devSn))
                    && !(FunSDK.DevGetLocalPwd(devSn).startsWith("MD5_")
                    && FunSDK.DevGetLocalPwd(devSn).length() == 12)
            ) {
                //生成token
                String token = FunSDK.GenPWDToken(userName, FunSDK.DevGetLocalPwd(devSn));

                String devToken = PreferenceHelper.getInstance(context).getString("dev_local_pwd_token_" + devSn, "");

                // Nothing is stored when the preference entry already equals the new token; a
                // context that is not a BaseActivity also skips storing, since the user id comes
                // from it.
                if (!(!TextUtils.isEmpty(devToken) && devToken.equals(token))) {
                    if (context instanceof BaseActivity) {
                        LogUtils.printError("tag1", "去更新token");
                        //以设备序列号的哈希作key,保存token到缓存
                        int channeId = Objects.hash(devSn);
                        Triple<Integer, String, String> record = new Triple<>(channeId, devSn, token);
                        getTokenMap().put(channeId, record);
                        FunSDK.SysSaveDevToken(((BaseActivity) context).getUserId(), devSn, token, channeId);
                    }else {
                        LogUtils.printError("tag1", "context 不需要更新Token");
                    }
                }else {
                    LogUtils.printError("tag1", "不需要更新Token");
                }
            }
        }
        public final void  updateDeviceToken(Context context, String devSn) {
            if (context == null || TextUtils.isEmpty(devSn))
                return;
            syncDeviceToken(context, devSn);
        }
    }

    public static final TokenCache.TokenCacheOps companion = new TokenCache.TokenCacheOps();
}
