/*
 * Builds Retrofit services for the integral-mall host on top of one shared OkHttpClient. Both
 * factory methods create a new Retrofit on every call but reuse the client from buildClient, so
 * every service gets the same interceptors and 30-second timeouts. The two methods differ only in
 * using a lenient Gson converter instead of the default one.
 */
package app.net;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.TimeUnit;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import okhttp3.logging.HttpLoggingInterceptor;
import com.google.gson.GsonBuilder;

import okhttp3.OkHttpClient;

public class IntegralMallClient {
    /**
     * The client is null until the first buildClient call and is then kept for the rest of the
     * process.
     */
    public static OkHttpClient client;
    public static HeaderInterceptor headerInterceptor = new HeaderInterceptor();
    public static HttpLoggingInterceptor logInterceptor = new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY);
    public static SignInterceptor signInterceptor = new SignInterceptor();
    public static <T> T createService(Class<T> serviceClass) {
        return new Retrofit.Builder()
                .baseUrl("https://api-integral-mall.cloudvendor.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .client(buildClient())
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build()
                .create(serviceClass);
    }

    public static <T> T createSignedService(Class<T> serviceClass) {
        return new Retrofit.Builder()
                .baseUrl("https://api-integral-mall.cloudvendor.example/")
                .addConverterFactory(GsonConverterFactory.create(new GsonBuilder().setLenient().create()))
                .client(buildClient())
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build()
                .create(serviceClass);
    }

    public static OkHttpClient buildClient() {
        if (client == null) {
            // Interceptors run in the order they are added, so the log interceptor sees the
            // request after headerInterceptor and before signInterceptor.
            client = new OkHttpClient.Builder()
                    .readTimeout(30, TimeUnit.SECONDS)
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .addInterceptor(headerInterceptor)
                    .addInterceptor(logInterceptor)
                    .addInterceptor(signInterceptor)
                    .addInterceptor(new HostSettingInterceptor())
                    .build();
        }
        return client;
    }
}
