/*
 * Stand-in for the vendor library's OkHttpManager (com.xm.base): builds Retrofit services on OkHttp
 * with the Gson converter, and turns a JSON reply {"code":..,"msg":..,"data":..} into onSuccess
 * (HTTP success and code 0 or 200, or no code) or onFailed (anything else, with the HTTP or reply
 * code and its message). Answers reach the caller on the main thread, as on a phone.
 */
package com.xm.base;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;

import app.net.HostSettingInterceptor;
import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class OkHttpManager {

    public interface OnOkHttpListener<T> {
        void onSuccess(String message, T data);

        void onFailed(int code, String message);
    }

    /** Hosts that the app's manifest points elsewhere are reached there (app.net.HostSettingInterceptor). */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder().addInterceptor(new HostSettingInterceptor()).build();

    public static <T> T createOkHttp(String baseUrl, Class<T> service) {
        return new Retrofit.Builder().baseUrl(baseUrl).client(CLIENT).callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .addConverterFactory(GsonConverterFactory.create()).build().create(service);
    }

    /**
     * @param resultCodes the caller's result-code type; the message shown is the one the server
     *                    sends
     */
    @SuppressWarnings("unchecked")
    public static <T> Callback<ResponseBody> createCallbackForJson(OnOkHttpListener<T> listener, Class<?> resultCodes) {
        return new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (!response.isSuccessful() || response.body() == null) {
                    listener.onFailed(response.code(), response.message());
                    return;
                }
                try {
                    String text = response.body().string();
                    Object parsed = JSON.parse(text);
                    if (!(parsed instanceof JSONObject)) {
                        listener.onSuccess("", (T) text);
                        return;
                    }
                    JSONObject reply = (JSONObject) parsed;
                    int code = reply.getIntValue("code");
                    String message = reply.getString("msg");
                    if (reply.containsKey("code") && code != 0 && code != 200) {
                        listener.onFailed(code, message);
                        return;
                    }
                    Object data = reply.get("data");
                    if (data instanceof JSONObject || data instanceof JSONArray) {
                        data = JSON.toJSONString(data);
                    }
                    listener.onSuccess(message, (T) data);
                } catch (IOException | RuntimeException e) {
                    listener.onFailed(-1, e.getMessage());
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                listener.onFailed(-1, t.getMessage());
            }
        };
    }
}
