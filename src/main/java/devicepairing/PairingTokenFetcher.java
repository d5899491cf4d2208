/*
 * Asks a cloud pairing service about a random UUID and, once the service returns a device serial
 * number, installs that device's token in FunSDK and hands a network config to DataCenter.
 * getRandomUuid creates the UUID and its timestamp once. requestToken sends both and enqueues the
 * handler from buildCallback. That handler reports true or false to the PairingCallback and, after
 * a success, calls cancel, so later requestToken calls return at once. The canceled flag and the
 * call field are the state these methods share.
 */
package devicepairing;

import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.struct.SDK_CONFIG_NET_COMMON_V2;
import com.mobile.main.DataCenter;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import convert.ByteConverter;

import app.common.PermissionUtils;
import app.util.AppUtils;
import bootstrap.ContextAttacher;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import listener.PairingCallback;

import api.PairingApi;

import app.track.EventLogBuilder;
import app.track.TrackEvent;

public class PairingTokenFetcher {

    public PairingApi api;

    public String randomUuid;

    /**
     * Latest request sent by requestToken, kept so that cancel can stop it.
     */
    public Call<ResponseBody> call;

    /**
     * Set by cancel and never cleared, so once it is true this fetcher sends no more requests.
     */
    public boolean canceled;

    public PairingCallback callback;

    public PairingTokenFetcher(PairingCallback callback) {
        this.callback = callback;
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .readTimeout(30, TimeUnit.SECONDS)
                .connectTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build();
        api = new Retrofit.Builder()
                .baseUrl(AppUtils.getMetaData(ContextAttacher.getContext(), "PAIRING_API_URL"))
                .client(okHttpClient)
                .build()
                .create(PairingApi.class);
    }

    public final Callback<ResponseBody> buildCallback() {
        return new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> apiResponse) {
                // handled becomes true only when the parsed JSON contains serialNumber; a null
                // response, a null body, an IOException while reading, or JSON without that key
                // all end in a single onPairingResult(false).
                boolean handled = false;
                if (apiResponse != null) {
                    ResponseBody body = apiResponse.body();
                    if (body != null) {
                        try {
                            String jsonResult = body.string();
                            if (jsonResult != null) {
                                JSONObject data = JSON.parseObject(jsonResult);
                                if (data != null && data.containsKey("serialNumber")) {
                                    handled = true;
                                    String sn = data.getString("serialNumber");
                                    // The device is first given an empty token and logged out
                                    // before the admin token is stored; the logout uses a fresh id
                                    // whose result handler ignores every reply.
                                    FunSDK.DevSetLocalEncToken(sn, "");
                                    FunSDK.DevLogout(FunSDK.GetId(0, new IFunSDKResult() {
                                        @Override
                                        public int OnFunSDKResult(Message msg, MsgContent msgContent) {
                                            return 0;
                                        }
                                    }), sn, 0);
                                    String adminToken = data.getString("adminToken");
                                    // The admin token is stored only when both the serial number
                                    // and the token are non-empty; otherwise the empty token set
                                    // above stays in place.
                                    if (!(TextUtils.isEmpty(sn) || TextUtils.isEmpty(adminToken))) {
                                        FunSDK.DevSetLocalEncToken(sn, adminToken);
                                    }
                                    // A missing deviceType becomes 0 before it is written into the
                                    // config struct.
                                    Integer deviceType = data.getInteger("deviceType");
                                    if (deviceType == null) {
                                        deviceType = 0;
                                    }
                                    new EventLogBuilder(TrackEvent.START_QRCODE_CONFIG).send();
                                    SDK_CONFIG_NET_COMMON_V2 sConfigNetCommonV2 = new SDK_CONFIG_NET_COMMON_V2();
                                    ByteConverter.setString(sConfigNetCommonV2.st_14_sSn, sn);
                                    sConfigNetCommonV2.st_15_DeviceType = deviceType;
                                    DataCenter.getInstance().setNetCommonConfig(sConfigNetCommonV2);
                                    // cancel runs only when a callback is set, so without one the
                                    // canceled flag stays false.
                                    if (callback != null) {
                                        callback.onPairingResult(true);
                                        cancel();
                                    }
                                }
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                if (!handled) {
                    if (callback != null) {
                        callback.onPairingResult(false);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable throwable) {
                if (callback != null) {
                    callback.onPairingResult(false);
                }
            }
        };
    }

    /**
     * Does nothing after cancel. effectiveTime is sent with the UUID, so getRandomUuid must run
     * first or 0 is sent. An exception while building or enqueueing the call reports false once.
     */
    public void requestToken(String uuid) {
        if (canceled) {
            return;
        }
        System.out.println("randomUuid:" + uuid + " effectiveTime:" + effectiveTime);
        try {
            call = api.getPairingResult(uuid, effectiveTime);
            call.enqueue(buildCallback());
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onPairingResult(false);
            }
        }
    }

    /**
     * Seconds at the moment randomUuid was created, for example 12,345,678 ms gives 12,345; it
     * stays 0 until getRandomUuid first creates a UUID.
     */
    public long effectiveTime;

    /**
     * Creates the UUID lazily and then keeps returning it; the UUID and effectiveTime are set
     * together, and only while randomUuid is empty.
     */
    public String getRandomUuid() {
        if (StringUtils.isStringNULL(randomUuid)) {
            randomUuid = PermissionUtils.createRandomUuid();
            effectiveTime = System.currentTimeMillis() / 1000;
            System.out.println("randomUuid:" + randomUuid);
        }
        return randomUuid;
    }

    /**
     * Marks the fetcher canceled even when no request is pending, so it also blocks requests that
     * have not been sent yet.
     */
    public void cancel() {
        canceled = true;
        if (call != null && !call.isCanceled())  {
            call.cancel();
            call = null;
        }
    }
}
