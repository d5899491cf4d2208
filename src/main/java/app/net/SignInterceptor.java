/*
 * Signs a cloud request that is not signed yet: the app's uuid and key, the request time and the
 * signature (HashUtil.sign over them and the app secret) go into its headers.
 */
package app.net;

import com.mobile.main.MyApplication;

import java.io.IOException;

import app.util.AppUtils;
import cc.HashUtil;
import common.FeatureSwitch;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class SignInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (request.header("signature") != null || MyApplication.getContext() == null) {
            return chain.proceed(request);
        }
        String uuid = FeatureSwitch.getString(MyApplication.getContext(), "APP_UUID");
        String appKey = FeatureSwitch.getString(MyApplication.getContext(), "APP_KEY");
        String secret = FeatureSwitch.getString(MyApplication.getContext(), "APP_SECRET");
        String moveCard = FeatureSwitch.getString(MyApplication.getContext(), "APP_MOVECARD");
        String time = String.valueOf(System.currentTimeMillis());
        String sign = HashUtil.sign(uuid, appKey, secret, time, AppUtils.isNumeric(moveCard) ? Integer.parseInt(moveCard) : 0);
        return chain.proceed(request.newBuilder()
                .header("uuid", uuid)
                .header("appKey", appKey)
                .header("timeMillis", time)
                .header("signature", sign)
                .build());
    }
}
