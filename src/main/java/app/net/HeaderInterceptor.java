/*
 * Adds the headers every cloud request carries unless it set them itself: the content type of the
 * client that made it and the phone's language.
 */
package app.net;

import java.io.IOException;

import app.util.AppUtils;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class HeaderInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder builder = request.newBuilder();
        if (request.header("Content-Type") == null) {
            builder.header("Content-Type", ApiClient.instance != null ? ApiClient.instance.contentType : "application/json");
        }
        if (request.header("Accept-Language") == null) {
            builder.header("Accept-Language", AppUtils.getLanguage());
        }
        return chain.proceed(builder.build());
    }
}
