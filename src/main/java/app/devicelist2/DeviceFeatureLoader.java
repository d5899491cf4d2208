/*
 * Fetches a device model's feature properties from the cloud by its pid and turns each recognized
 * propCode into preference values, some keyed by device id and some by pid. requestFeatures is the
 * no-callback form of requestFeaturesWithCallback. That method resolves the pid, optionally guards
 * against repeat requests, builds a paged query and enqueues it. The response handler walks the
 * returned data array once, writes a value for each recognized property and records which optional
 * properties appeared. Afterwards it writes false for the missing ones when the response code is
 * 200 or 2000.
 */
package app.devicelist2;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lib.sdk.bean.StringUtils;
import com.sydevia.manager.request.BaseResponse;

import java.util.HashMap;

import app.common.LogUtils;
import app.net.CloudApi;
import app.net.IntegralMallClient;
import retrofit2.Response;
import retrofit2.Call;
import retrofit2.Callback;
import app.util.AppUtils;
import utils.PreferenceHelper;

/**
 * 设备功能属性加载器。
 */
public class DeviceFeatureLoader {

    /**
     * Receives true once any response has been handled, and false when the request fails or cannot
     * be sent. It is never called on the early returns for an empty pid or for a pid already
     * requested.
     */
    public interface FeatureCallback {
        void onResult(boolean ok);
    }

    /**
     * 请求设备功能属性并存入 SP（fire-and-forget）。
     *
     * @param onlyOnce true：同一 PID 只请求一次；false：每次调用都请求
     */
    public void requestFeatures(Context ctx, String DevID, boolean onlyOnce) {
        // A null callback turns every callback.onResult call below into a no-op, so only the
        // preference writes remain.
        requestFeaturesWithCallback(ctx, DevID, onlyOnce, null);
    }

    /**
     * 请求设备功能属性并存入 SP，完成后通过 callback 通知调用方。
     *
     * @param onlyOnce true：同一 PID 只请求一次；false：每次调用都请求
     */
    public void requestFeaturesWithCallback(Context ctx, String DevID, boolean onlyOnce, FeatureCallback callback) {
        // The request and the once-only flag are keyed by this pid, while several results are
        // stored per device id instead.
        String pid = AppUtils.getPid(ctx, DevID);
        // Without a pid nothing is requested and the callback is not invoked. The device's
        // three-screen key is removed so no earlier value remains for it.
        if (AppUtils.isEmpty(pid)) {
            PreferenceHelper.getInstance(ctx).remove("support_three_screen" + DevID);
            return;
        }

        // The has_request_pid_info flag is written before the request is sent, so with onlyOnce a
        // failed or unparsed request is not repeated for that pid.
        if (onlyOnce) {
            // 检查是否已请求过
            if (PreferenceHelper.getInstance(ctx).getBoolean("has_request_pid_info" + pid, false)) {
                return;
            }
            // 标记已请求
            PreferenceHelper.getInstance(ctx).putBoolean("has_request_pid_info" + pid, true);
        }

        // Only page 1 is requested, with limit 999, and the loop below reads just that page, so
        // properties beyond the first 999 would not be seen.
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("pid", pid);
        paramsMap.put("page", 1);
        paramsMap.put("limit", 999);
        paramsMap.put("styleKey", "iCSee");
        String acceptLanguage = AppUtils.getLanguage();
        // createService and requestByUrl run inside the try, so an exception thrown before enqueue
        // reaches the outer catch, which reports false to the callback.
        CloudApi service = IntegralMallClient.createService(CloudApi.class);
        try {
            Call<BaseResponse> call = service.postWithLanguage(
                    "https://cloud.example/deviceTypeProp/getDeviceTypePropListByPageForApp", acceptLanguage, paramsMap);
            // enqueue returns at once and the callback methods run later, so
            // requestFeaturesWithCallback returns before any preference is written.
            call.enqueue(new Callback<BaseResponse>() {
                @Override
                public void onFailure(Call<BaseResponse> call2, Throwable th) {
                    // A network failure writes no preferences, so previously stored values stay in
                    // place.
                    LogUtils.d("DevFeature", "t-->" + th.getMessage());
                    if (callback != null) callback.onResult(false);
                }

                @Override
                public void onResponse(Call<BaseResponse> call2, Response<BaseResponse> apiResponse) {
                    try {
                        BaseResponse body = apiResponse.body();
                        // The body's data is serialized back to JSON text and reparsed so its
                        // nested data array can be read as fastjson objects. A null body throws
                        // here, is caught below, and no preferences change.
                        String data = JSON.toJSONString(body.getData());
                        if (!StringUtils.isStringNULL(data)) {
                            JSONObject dataObj = JSON.parseObject(data);
                            // Each element is expected to carry a propCode string and a propValue
                            // object whose usedValue holds the setting.
                            JSONArray array = dataObj.getJSONArray("data");
                            // These flags record which optional properties appeared, so the
                            // defaults step after the loop only overwrites keys that no entry
                            // handled.
                            boolean supportAutoWakeUp = false;
                            boolean supportFourScreen = false;
                            boolean supportDeleteSound = false;
                            boolean supportScaleByApp = false;

                            for (int i = 0; i < array.size(); i++) {
                                JSONObject obj = (JSONObject) array.get(i);
                                JSONObject usedValueObj = obj.getJSONObject("propValue");
                                String propCode = (String) obj.get("propCode");

                                // captureBetter stores its usedValue string per device, or an
                                // empty string when the value is absent, so the key is always
                                // rewritten when the property is present.
                                if (propCode.equals("captureBetter")) {
                                    String usedValue = (String) usedValueObj.get("usedValue");
                                    if (!AppUtils.isEmpty(usedValue)) {
                                        PreferenceHelper.getInstance(ctx).putString("dev_support_capter_batter" + DevID, usedValue);
                                        LogUtils.d("DevFeature", usedValue);
                                    } else {
                                        PreferenceHelper.getInstance(ctx).putString("dev_support_capter_batter" + DevID, "");
                                    }
                                    continue;
                                }

                                // 数字缩放 digitalZoom
                                if ("digitalZoom".equals(propCode)) {
                                    String usedValue = (String) usedValueObj.get("usedValue");
                                    if (!AppUtils.isEmpty(usedValue)) {
                                        try {
                                            // usedValue is two integers joined by '+' or by a
                                            // space. For example, "4+2" splits into ["4","2"] and
                                            // stores max 4 and shown max 2 for the pid. "4 2"
                                            // takes the space branch with the same result, and "4"
                                            // matches neither and only stores false for the
                                            // support flag.
                                            int length = usedValue.split("\\+").length;
                                            if (length == 2) {
                                                PreferenceHelper.getInstance(ctx).putBoolean("support_scale_by_app_pid" + pid, true);
                                                int maxTimes = Integer.parseInt(usedValue.split("\\+")[0]);
                                                int maxTimesShow = Integer.parseInt(usedValue.split("\\+")[1]);
                                                PreferenceHelper.getInstance(ctx).putInt("max_times_by_app_pid" + pid, maxTimes);
                                                PreferenceHelper.getInstance(ctx).putInt("max_times_app_show_pid" + pid, maxTimesShow);
                                            } else if (usedValue.split(" ").length == 2) {
                                                PreferenceHelper.getInstance(ctx).putBoolean("support_scale_by_app_pid" + pid, true);
                                                int maxTimes = Integer.parseInt(usedValue.split(" ")[0]);
                                                int maxTimesShow = Integer.parseInt(usedValue.split(" ")[1]);
                                                PreferenceHelper.getInstance(ctx).putInt("max_times_by_app_pid" + pid, maxTimes);
                                                PreferenceHelper.getInstance(ctx).putInt("max_times_app_show_pid" + pid, maxTimesShow);
                                            } else {
                                                PreferenceHelper.getInstance(ctx).putBoolean("support_scale_by_app_pid" + pid, false);
                                            }
                                            // This is set even for the single-number case, so the
                                            // defaults step leaves the false value written above
                                            // as it is.
                                            supportScaleByApp = true;
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            // For "a+2" the support flag was already set true
                                            // before parseInt threw. Clearing this marker lets the
                                            // defaults step reset it to false when the code is 200
                                            // or 2000.
                                            supportScaleByApp = false;
                                        }
                                    }
                                    continue;
                                }

                                // 三画面
                                if ("threeScreen".equals(propCode)) {
                                    try {
                                        String usedValue = (String) usedValueObj.get("usedValue");
                                        // Only the integer 3 enables three screens: "3" stores
                                        // true and "2" stores false. A non-numeric value throws in
                                        // parseInt and leaves the earlier stored value unchanged.
                                        if (!AppUtils.isEmpty(usedValue)) {
                                            if (Integer.parseInt(usedValue) == 3) {
                                                PreferenceHelper.getInstance(ctx).putBoolean("support_three_screen" + DevID, true);
                                            } else {
                                                PreferenceHelper.getInstance(ctx).putBoolean("support_three_screen" + DevID, false);
                                            }
                                        } else {
                                            PreferenceHelper.getInstance(ctx).putBoolean("support_three_screen" + DevID, false);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    continue;
                                }

                                // This is marked as seen before the value is read, so even an
                                // unreadable usedValue keeps the defaults step away from this key;
                                // the catch writes false itself.
                                if ("autoWakeUp".equals(propCode)) {
                                    supportAutoWakeUp = true;
                                    try {
                                        // The cast expects usedValue to arrive as an integer. A
                                        // string or a null value makes it throw, and the catch
                                        // stores false.
                                        int usedValue = (int) usedValueObj.get("usedValue");
                                        if (usedValue == 1) {
                                            PreferenceHelper.getInstance(ctx).putBoolean("idr_dev_auto_wakeup" + DevID, true);
                                        } else {
                                            PreferenceHelper.getInstance(ctx).putBoolean("idr_dev_auto_wakeup" + DevID, false);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        PreferenceHelper.getInstance(ctx).putBoolean("idr_dev_auto_wakeup" + DevID, false);
                                    }
                                    continue;
                                }

                                // fourScreen is a presence flag: its value is never read, and
                                // appearing at all stores true. There is no continue, so the
                                // element falls through to the DeleteSound check, which does not
                                // match.
                                if ("fourScreen".equals(propCode)) {
                                    supportFourScreen = true;
                                    PreferenceHelper.getInstance(ctx).putBoolean("support_four_screen" + DevID, true);
                                }

                                // DeleteSound writes the same result under both the device key and
                                // the pid key. supportDeleteSound is set only after the cast
                                // succeeds, so a bad value leaves it false and the catch stores
                                // false under both keys.
                                if ("DeleteSound".equals(propCode)) {
                                    try {
                                        int usedValue = (int) usedValueObj.get("usedValue");
                                        supportDeleteSound = true;
                                        if (usedValue == 1) {
                                            PreferenceHelper.getInstance(ctx).putBoolean("delete_sound" + DevID, true);
                                        } else {
                                            PreferenceHelper.getInstance(ctx).putBoolean("delete_sound" + DevID, false);
                                        }
                                        if (usedValue == 1) {
                                            PreferenceHelper.getInstance(ctx).putBoolean("delete_sound_pid" + pid, true);
                                        } else {
                                            PreferenceHelper.getInstance(ctx).putBoolean("delete_sound_pid" + pid, false);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        PreferenceHelper.getInstance(ctx).putBoolean("delete_sound" + DevID, false);
                                        PreferenceHelper.getInstance(ctx).putBoolean("delete_sound_pid" + pid, false);
                                    }
                                }
                            }

                            // 返回码为 200 或 2000 时，没有返回对应字段，默认 false
                            if (body.getCode() == 200 || body.getCode() == 2000) {
                                if (!supportAutoWakeUp) {
                                    PreferenceHelper.getInstance(ctx).putBoolean("idr_dev_auto_wakeup" + DevID, false);
                                }
                                if (!supportFourScreen) {
                                    PreferenceHelper.getInstance(ctx).putBoolean("support_four_screen" + DevID, false);
                                }
                                // Only the pid-level delete-sound key is defaulted here; the
                                // device-level key keeps whatever it held when the property is
                                // missing.
                                if (!supportDeleteSound) {
                                    PreferenceHelper.getInstance(ctx).putBoolean("delete_sound_pid" + pid, false);
                                }
                                if (!supportScaleByApp) {
                                    PreferenceHelper.getInstance(ctx).putBoolean("support_scale_by_app_pid" + pid, false);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // true is reported whenever a response arrived, including when parsing threw
                    // and was swallowed above, so it does not mean every property was stored.
                    if (callback != null) callback.onResult(true);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) callback.onResult(false);
        }
    }
}
