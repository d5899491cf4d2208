/*
 * Builds the Retrofit services of the doorbell video call: the token service at the doorbell
 * library's token base URL, the call service (call state, hang-up, state report) at its call base
 * URL, both with JSON bodies and answers, handed to the callers on the main thread (they update
 * the call screen). Where the library names no URL, the VIDEO_CALL_API_URL setting gives it.
 */
package api;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.xm.device.idr.ui.visitor.view.IDRVisitorActivity;

import bootstrap.ContextAttacher;
import common.FeatureSwitch;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public final class ServiceFactory {
    private ServiceFactory() {
    }

    public static <T> T createTokenService(Class<T> service) {
        return create(IDRVisitorActivity.tokenBaseUrl, service);
    }

    public static <T> T create(Class<T> service) {
        return create(IDRVisitorActivity.callBaseUrl, service);
    }

    private static <T> T create(String baseUrl, Class<T> service) {
        return new Retrofit.Builder()
                .baseUrl(TextUtils.isEmpty(baseUrl) ? FeatureSwitch.getString(ContextAttacher.getContext(), "VIDEO_CALL_API_URL") : baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build()
                .create(service);
    }
}
