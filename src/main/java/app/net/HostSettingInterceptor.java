/*
 * Sends a request for a host that the manifest names in a <meta-data> setting (android:name the
 * host, android:value the address that serves it on this machine, e.g. http://127.0.0.1:8095/) to
 * that address, keeping its path and query; a host without a setting is reached as it is named.
 */
package app.net;

import android.content.Context;

import java.io.IOException;

import bootstrap.ContextAttacher;
import common.FeatureSwitch;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class HostSettingInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Context context = ContextAttacher.getContext();
        HttpUrl to = context == null ? null : HttpUrl.parse(FeatureSwitch.getString(context, request.url().host()));
        if (to != null) {
            request = request.newBuilder()
                    .url(request.url().newBuilder().scheme(to.scheme()).host(to.host()).port(to.port()).build())
                    .build();
        }
        return chain.proceed(request);
    }
}
