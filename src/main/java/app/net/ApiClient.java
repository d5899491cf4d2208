/*
 * Keeps a single ApiClient and a shared OkHttpClient for the integral-mall host. getInstance
 * creates the instance on first use and rewrites its encryptEnabled and contentType on every call,
 * so the values held are always the last caller's. createService builds a fresh Retrofit each time
 * over the cached client, whose chain begins with EncryptionInterceptor.
 */
package app.net;

import android.os.Handler;
import android.os.Looper;

import com.lib.sdk.bean.StringUtils;

import java.util.concurrent.TimeUnit;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import okhttp3.logging.HttpLoggingInterceptor;

import okhttp3.OkHttpClient;

public class ApiClient {
    public static OkHttpClient client;
    public static HeaderInterceptor headerInterceptor = new HeaderInterceptor();
    public static SignInterceptor signInterceptor = new SignInterceptor();
    public String contentType = "application/json";
    public boolean encryptEnabled = true;
    public static ApiClient instance;

    public static ApiClient getInstance(boolean encryptedEnabled, String contentType) {
        if (instance == null) {
            instance = new ApiClient();
        }
        instance.encryptEnabled = encryptedEnabled;
        // When StringUtils.isStringNULL flags the argument, contentType is reset to
        // application/json instead of keeping an earlier caller's value.
        if (!StringUtils.isStringNULL(contentType)) {
            instance.contentType = contentType;
        } else {
            instance.contentType = "application/json";
        }
        return instance;
    }

    public <T> T createService(Class<T> serviceClass) {
        return new Retrofit.Builder()
                .baseUrl("https://api-integral-mall.cloudvendor.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .client(buildClient())
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build()
                .create(serviceClass);
    }

    public static OkHttpClient buildClient() {
        if (client == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            HttpLoggingInterceptor logInterceptor = new HttpLoggingInterceptor();
            logInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
            builder.readTimeout(30, TimeUnit.SECONDS)
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .addInterceptor(new EncryptionInterceptor())
                    .addInterceptor(headerInterceptor)
                    .addInterceptor(logInterceptor)
                    .addInterceptor(signInterceptor);
            builder.addInterceptor(new HostSettingInterceptor());
            client = builder
                    .build();
        }
        return client;
    }
}
