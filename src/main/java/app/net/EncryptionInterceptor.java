/*
 * Intercepts OkHttp calls and acts only on POSTs to the ams and jvss hosts whose path has a v3
 * segment and a numeric timeMillis segment. For those it replaces the body with ciphertext and
 * turns an encrypted reply back into plaintext. CryptoUtil.deriveKey builds one key per request
 * from that segment and APP_SECRET, and the same key is used in both directions. Every other
 * request, and any unsuccessful reply, passes through unchanged.
 */
package app.net;

import android.text.TextUtils;

import com.mobile.main.MyApplication;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.List;

import common.FeatureSwitch;
import app.common.GlobalState;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.apache.commons.lang3.StringUtils;

import app.tools.CryptoUtil;
import app.common.DebugLog;

import okio.Buffer;
import okio.BufferedSource;

/**
 * 对 v3 接口的 POST 请求体加密，并解密非 JSON 的响应；密钥由路径中的时间戳和 APP_SECRET 生成。
 */
public class EncryptionInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        HttpUrl httpUrl = request.url();
        String query = httpUrl.toString();
        List<String> sns = httpUrl.encodedPathSegments();
        GlobalState mGlobalState = GlobalState.instance;
        if (query.startsWith("https://ams.cloudvendor.example") || query.startsWith("https://jvss.cloudvendor.example")) {
            String method = request.method();
            // The method check ignores case and surrounding spaces, so GET and other methods skip
            // encryption entirely.
            if (sns.isEmpty() || !"post".equals(method.toLowerCase().trim())) {
                return chain.proceed(request);
            }
            int position=-1;
            // Only a segment exactly equal to v3 counts. After this loop its position is not used,
            // only whether it was found.
            for (int i = 0; i < sns.size(); i++) {
                String paramrInfo=sns.get(i);
                 if("v3".equals(paramrInfo)){
                     position = i;
                     break;
                 }
            }
            if (position < 0) {
                return chain.proceed(request);
            }

            String timeMillis = "";
            // The timeMillis is always taken from the second-to-last segment. For
            // devicesTransInfo/v3/1700/ab.rs the segments are [devicesTransInfo, v3, 1700, ab.rs],
            // size 4, which gives 1700.
            if (sns.size() > 2){
                timeMillis = sns.get(sns.size() - 2);
            }
            // commons-lang3 isNumeric accepts digits only, so a value like -5 or 12.5 leaves the
            // request unencrypted.
            if (TextUtils.isEmpty(timeMillis) || !StringUtils.isNumeric(timeMillis)) {
                return chain.proceed(request);
            }
            String key = CryptoUtil.deriveKey(timeMillis, FeatureSwitch.getString(MyApplication.getContext(), "APP_SECRET"));
            RequestBody requestBody = request.body();
            if (requestBody != null) {
                Charset charset = StandardCharsets.UTF_8;
                MediaType mediaType = requestBody.contentType();
                Buffer buffer = new Buffer();
                // writeTo copies the whole body into memory, and the rebuilt request below
                // replaces the original body.
                requestBody.writeTo(buffer);
                String requestData = buffer.readString(charset);
                DebugLog.log("[APP_HTTP]->", "Http-request origin data : " + requestData);
                try {
                    String encryptData = CryptoUtil.encrypt(requestData,key,false);
                    DebugLog.log("[APP_HTTP]->", "Http-request encrypt data : " + encryptData);
                    // The original media type is kept, so a form request still declares form
                    // encoding while carrying ciphertext.
                    RequestBody requestBody1 = RequestBody.create(mediaType, encryptData);
                    Request.Builder builder = request.newBuilder();
                    builder.post(requestBody1);
                    request = builder.build();
                } catch (Exception e) {
                    // Wrapping the failure in IOException makes OkHttp and Retrofit report it as a
                    // failed call.
                    throw new IOException("Http-request encrypt failed", e);
                }
            }
            Response response = chain.proceed(request);
            // Non-2xx responses are returned with no attempt at decryption.
            if (response.isSuccessful()) {
                ResponseBody responseBody = response.body();
                if(responseBody != null){
                    MediaType mediaType = responseBody.contentType();
                    try {
                        BufferedSource source = responseBody.source();
                        // request(Long.MAX_VALUE) buffers the whole body and the clone is read
                        // instead of the source, so the original body stays unread and the
                        // unmodified response can still be returned below.
                        source.request(Long.MAX_VALUE);
                        Buffer bufferCopy = source.buffer().clone();
                        Charset charset = StandardCharsets.UTF_8;
                        if (mediaType != null) {
                            charset = mediaType.charset(StandardCharsets.UTF_8);
                        }
                        String bodyString = bufferCopy.readString(charset);
                        DebugLog.log("test", bodyString);
                        // A body starting with { is treated as plain JSON. Leading whitespace
                        // would send it to decrypt instead.
                        if (bodyString.startsWith("{")) {
                            DebugLog.log("[APP_HTTP]->"," bodyString is json type not need decrypt!");
                            return response;
                        }
                        String decryptData = CryptoUtil.decrypt(bodyString,key,false);
                        com.lib.sdk.bean.StringUtils.isStringNULL(decryptData);
                        DebugLog.log("[APP_HTTP]->","Response Data: " + decryptData);
                        // The decrypted text is trimmed and wrapped with the original media type,
                        // so callers get plaintext in place of the ciphertext.
                        ResponseBody body = ResponseBody.create(mediaType, decryptData.trim());
                        response = response.newBuilder().body(body).build();
                        return response;
                    } catch (Exception e) {

                    }
                }
            }
            // This is reached for failed responses, for missing bodies, and when decryption
            // throws; in that last case the original, still-readable body is returned.
            return response;
        }
        // Requests to any other host skip all of the steps above.
        Response response = chain.proceed(request);
        return response;
    }
}
