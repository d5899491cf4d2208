/*
 * Bridges local devices to two remote sync services. SDBDeviceInfo records become
 * LinkThirdPlaIotDevInfo payloads, each service is asked whether the user's account is bound, and
 * add or delete device lists are pushed to both. Binding results are cached in PreferenceHelper
 * under alexa_is_binding and ghome_is_binding. syncDeviceList reads the first flag to decide
 * whether to call the ApiClient service at all. Every network call is asynchronous through
 * Call.enqueue, so callers learn outcomes only through the LinkCallback and SyncListener
 * interfaces. The class also builds OAuth-style redirect URLs, checks that a companion app package
 * is installed and opens a linking deep link.
 */
package app.common;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.lib.FunSDK;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.sydevia.data.LinkThirdPlaIotDevInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import utils.PreferenceHelper;
import api.SyncApi;
import retrofit2.Response;
import retrofit2.Call;
import retrofit2.Callback;
import convert.ByteConverter;
import app.common.DebugLog;

/**
 * 功能：第三方平台消息同步接口类
 */
public class LinkSyncHelper {

    /**
     * Log tags for the two sync paths; they are public and non-final, so reassigning them changes
     * the tag used by every later log call in this class.
     */
    public static String tagAlexa = "link-alexa-sync";
    public static String tagGhome = "link-ghome-sync";
    public static String getAlexaTag() { return tagAlexa;}
    public static String getGhomeTag() { return tagGhome;}

    /**
     * Thin alias of createLinkDevice, kept so callers such as syncDeviceList have a single
     * conversion entry point.
     */
    public static LinkThirdPlaIotDevInfo toLinkDevice(SDBDeviceInfo sdbDevInfo) {
        return createLinkDevice(sdbDevInfo);
    }

    /**
     * Returns the success redirect as first and the failure redirect as second; for paramProp "p",
     * code "c" and state "s" the first is "p?code=c&state=s".
     */
    public static Pair<String, String> buildAuthRedirects(String paramProp, String code, String state) {
        // code and state are appended as given without URL encoding, so callers must pass values
        // that are already safe inside a query string.
        String redirectSuc = new StringBuilder(paramProp).append("?")
                .append("code=").append(code).append("&")
                .append("state=").append(state)
                .toString();

        // The failure form carries error=access_denied plus a description that is already
        // percent-encoded, and echoes the same state so the receiver can match it to its request.
        String redirectFail = new StringBuilder(paramProp).append("?")
                .append("error=access_denied&")
                .append("state=").append(state)
                .append("&error_description=").append("The%20user%20denied%20the%20request.%20")
                .toString();

        return new Pair<>(redirectSuc,redirectFail);
    }


    /**
     * Decodes the device name and MAC bytes through ByteConverter, and the decoded MAC doubles as
     * the device id for looking up credentials in FunSDK's local store.
     */
    public static LinkThirdPlaIotDevInfo createLinkDevice(SDBDeviceInfo sdbDevInfo) {
        LinkThirdPlaIotDevInfo device = new LinkThirdPlaIotDevInfo();
        device.devName = ByteConverter.bytesToString(sdbDevInfo.st_1_Devname);
        String devId = ByteConverter.bytesToString(sdbDevInfo.st_0_Devmac);
        device.devId = devId;
        // User name, password and encrypted admin token are all read from FunSDK by device id;
        // which of them end up in the payload depends on the token check below.
        String u = FunSDK.DevGetLocalUserName(devId);
        String psw = FunSDK.DevGetLocalPwd(devId);
        String adminToken = FunSDK.DevGetLocalEncToken(devId);
        // When a token exists only adminToken is set and u and p stay unset; otherwise the user
        // name and password are sent instead.
        if (TextUtils.isEmpty(adminToken)) {
            // An empty stored user name falls back to "admin"; the password is copied even if it
            // is empty.
            u = TextUtils.isEmpty(u) ? "admin" : u;
            device.p = psw;
            device.u = u;
        }else {
            device.adminToken = adminToken;
        }

        // The password is masked in the log, but the user name is logged as is. In the token
        // branch it may be the raw, possibly empty stored value.
        DebugLog.log(getAlexaTag(), "sync dev u:: " + u +"  p::  ***");
        return device;
    }

    /**
     * Callbacks for the binding checks. On every completed request path onFinished comes last,
     * after onBindingResult or onError.
     */
    public interface LinkCallback {
        void onError();
        void onBindingResult(boolean isBinding);
        void onFinished();
    }

    /**
     * 检测是否绑定成功
     */
    public static void checkAlexaBinding(String token, String userId, Context context, LinkCallback callback) {
        // Missing input returns silently, without onError or onFinished, so callers waiting for
        // onFinished must check their arguments first.
        if (TextUtils.isEmpty(token) || TextUtils.isEmpty(userId) || context == null) return;

        ApiClient.getInstance().getService(SyncApi.class).checkBinding(token, userId).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                ResponseBody body = response.body();
                if (null != body) {
                    try {
                        // The body is URL-decoded as UTF-8 before JSON parsing. Body read errors,
                        // decode errors and parse errors all land in the catch below.
                        String resJson = URLDecoder.decode(body.string(),"UTF-8");
                        JSONObject jsonObject = new JSONObject(resJson);

                        DebugLog.log(getAlexaTag(), "check enableElement onresponse:: "+jsonObject.toString());
                        // Only a code of 5000 yields a result. Any other code reports nothing
                        // except the onFinished below, and the cached flag is left unchanged.
                        if (jsonObject.optInt("code") == 5000) {
                            int b = jsonObject.optInt("isBinding");
                            boolean isBind = b == 1;
                            if (callback != null) {
                                callback.onBindingResult(isBind);
                            }

                            // The flag is stored after the callback runs, so code inside
                            // onBindingResult that reads alexa_is_binding still sees the previous
                            // value.
                            PreferenceHelper.getInstance(context).putBoolean("alexa_is_binding", isBind);
                        }
                    } catch (Exception e) {
                        // After a failure here onError is followed by onFinished, because the
                        // finishing call below sits outside the try.
                        e.printStackTrace();
                        if (callback != null) {
                            callback.onError();
                        }
                    }
                }
                // Runs for a null body as well, which then produces only onFinished with no result
                // or error.
                if (callback != null) {
                    callback.onFinished();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Transport failures send onError then onFinished and leave the cached binding
                // flag as it was.
                DebugLog.log(getAlexaTag(), "check enableElement error " + t.getLocalizedMessage());
                if (callback != null) {
                    callback.onError();
                    callback.onFinished();
                }
            }
        });
    }

    /**
     * [ApiClient]-检测是否绑定成功
     */
    public static void checkGhomeBinding(String token, String userId, Context context, LinkCallback callback) {
        // Same flow as checkAlexaBinding, but it goes through the same ApiClient and its
        // checkGhomeBinding endpoint, with the same silent return on missing input.
        if (TextUtils.isEmpty(token) || TextUtils.isEmpty(userId) || context == null) return;

            ApiClient.getInstance().getService(SyncApi.class).checkGhomeBinding(token, userId).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                ResponseBody body = response.body();
                if (null != body) {
                    try {
                        String resJson = URLDecoder.decode(body.string(),"UTF-8");
                        JSONObject jsonObject = new JSONObject(resJson);

                        DebugLog.log(getGhomeTag(), "check enableElement onresponse:: "+jsonObject.toString());
                        if (jsonObject.optInt("code") == 5000) {
                            int b = jsonObject.optInt("isBinding");
                            boolean isBind = b == 1;
                            if (callback != null) {
                                callback.onBindingResult(isBind);
                            }

                            // Caches the result under ghome_is_binding. syncDeviceList never reads
                            // this key, so it does not gate the Google Home sync request.
                            PreferenceHelper.getInstance(context).putBoolean("ghome_is_binding", isBind);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (callback != null) {
                            callback.onError();
                        }
                    }
                }
                if (callback != null) {
                    callback.onFinished();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                DebugLog.log(getGhomeTag(), "check enableElement error " + t.getLocalizedMessage());
                if (callback != null) {
                    callback.onError();
                    callback.onFinished();
                }
            }
        });
    }

    /**
     * A null context or any exception counts as not installed. getPackageInfo throws
     * NameNotFoundException for an absent package, so the null branch is only a guard.
     */
    public static boolean isAlexaAppInstalled(Context context) {
        if (context == null) {
            return false;
        }
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo("com.amazon.dee.app", 0);
            if (packageInfo != null) {
                // getLongVersionCode exists only from API 28. On newer systems the installed
                // version must exceed the fixed threshold; on older ones any installed version
                // counts.
                if (Build.VERSION.SDK_INT >= 28) {
                    return packageInfo.getLongVersionCode() > 866607211L;
                }
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 打开 Google Home 账号关联页面
     */
    public static void openGoogleHomeLink(Context context) {
        // A null context returns without opening anything.
        if (context == null) return;
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        String quoteValue = "";
        try {
            // The deeplink path is URL-encoded so it stays a single query value inside the outer
            // address; if encoding fails the value stays empty.
            quoteValue = URLEncoder.encode("setup/ha_linking?agent_id=","UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // A fixed agent id is appended after the encoded path, and the whole string is opened with
        // an ACTION_VIEW intent, so the system picks whichever app handles that address.
        String gHomeStr = "https://madeby.google.com/home-app/?deeplink="+quoteValue+"YOUR_AGENT_ID";
        Uri tentUri = Uri.parse(gHomeStr);
        intent.setData(tentUri);
        DebugLog.log(tagGhome, " jup uri -->> " + gHomeStr);
        context.startActivity(intent);
    }

    /**
     * The ApiClient request reports onSyncSucceeded or onSyncFailed followed by onSyncCompleted.
     * The Google Home request reports onSyncStarted or onSyncNotBound followed by
     * onSyncFinished, so one call can produce both sequences.
     */
    public interface SyncListener {
        void onSyncStarted();
        void onSyncSucceeded();
        void onSyncNotBound();
        void onSyncFinished();
        void onSyncFailed();
        void onSyncCompleted();
    }
    /**
     * @param act 同步操作，"delete" 表示删除设备
     */
    public static void syncDeviceList(String devId, String act, Context context, String userId, SyncListener listener) {
        // Logs before validation, so rejected calls still appear in the log.
        Log.e(getAlexaTag(), "syncDevList::sn  "+devId+"  act=> "+act+" userId=> "+userId);
        // An empty devId or act returns before any work and notifies the listener of nothing.
        if (TextUtils.isEmpty(devId) || TextUtils.isEmpty(act)) return;
        // The work runs on ExecutorUtils, so the preference read and the device list scan happen
        // off the caller's thread, and listener methods may arrive on other threads.
        ExecutorUtils.execute(() -> {
            // Defaults to true when the flag was never stored, so the first sync tries the
            // ApiClient service before any binding check has run.
            boolean isBinding = PreferenceHelper.getInstance(context).getBoolean("alexa_is_binding", true);
            DebugLog.log(getAlexaTag(), "syncDevList:: isbinding  "+isBinding+"  t-> "+Thread.currentThread().getName());
            if (!isBinding) {
                if (listener != null) {
                    listener.onSyncFailed();
                    listener.onSyncCompleted();
                }
                // alexa 未绑定时仍需同步 ghome
            }

            // One params map serves both services; its keys are "act" plus either "dellist" or
            // "devlist".
            Map<String, Object> params = new HashMap<>();
            params.put("act", act);
            // A delete only needs the id, so "dellist" holds devId alone and device data is not
            // looked up.
            if (TextUtils.equals("delete", act)) {
                List<String> delList = new ArrayList<>();
                delList.add(devId);
                params.put("dellist", delList);
            }else {
                // Any other act looks the device up in DataCenter's current list by decoded MAC
                // and stops at the first match, so at most one device is sent.
                List<SDBDeviceInfo> listInfo = DataCenter.getInstance().getDeviceList();
                List<LinkThirdPlaIotDevInfo> linkThirdPlaIotDevList = new ArrayList<>();
                for (SDBDeviceInfo deviceInfo: listInfo) {
                    String mac = ByteConverter.bytesToString(deviceInfo.st_0_Devmac);
                    if (TextUtils.equals(devId,mac)) {
                        LinkThirdPlaIotDevInfo devInfo = LinkSyncHelper.toLinkDevice(deviceInfo);
                        linkThirdPlaIotDevList.add(devInfo);
                        break;
                    }
                }
                // If devId is not in the list, the lambda returns before either request and no
                // listener method is called, except the not-bound pair already sent above.
                if (linkThirdPlaIotDevList.isEmpty()) return;
                params.put("devlist", linkThirdPlaIotDevList);
            }

            // Skipped when the cached flag is false; the GhomeApiClient request below still goes
            // out in both cases.
            if (isBinding) {
                ApiClient.getInstance().getService(SyncApi.class).syncDevices(params,userId).enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        Log.e(getAlexaTag(), "onResponse:: " + Thread.currentThread().getName());

                        ResponseBody body = response.body();
                        if (null != body) {
                            try {
                                // Decoding and parsing mirror checkAlexaBinding, and exceptions
                                // are only printed, so a bad body leads straight to
                                // onSyncCompleted.
                                String resJson = URLDecoder.decode(body.string(),"UTF-8");
                                JSONObject jsonObject = new JSONObject(resJson);
                                DebugLog.log(getAlexaTag()," syncDevlist  onresponse  act::  "+act+"  res::  "+jsonObject.toString());
                                int code = jsonObject.optInt("code");

                                // A 5000 result reports success and sets alexa_is_binding back to
                                // true.
                                if (code == 5000) {
                                    if (listener != null) {
                                        listener.onSyncSucceeded();
                                    }
                                    PreferenceHelper.getInstance(context).putBoolean("alexa_is_binding", true);
                                } else if (code == 5011) {
                                    if (listener != null) {
                                        listener.onSyncFailed();
                                    }
                                    int b = jsonObject.optInt("isBinding");
                                    if (b == 2) {
                                        PreferenceHelper.getInstance(context).putBoolean("alexa_is_binding", false);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // Runs for every response, including a null body or an unrecognized code;
                        // those report only onSyncCompleted.
                        if (listener != null) {
                            listener.onSyncCompleted();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // A transport failure reports onSyncFailed and onSyncCompleted and leaves
                        // the cached flag unchanged.
                        DebugLog.log(getAlexaTag()," act： "+act + "onFailur:: "+Thread.currentThread().getName()+"  err->  "+t.getLocalizedMessage());
                        if (listener != null) {
                            listener.onSyncFailed();
                            listener.onSyncCompleted();
                        }
                    }
                });
            }

            // Always sent once a payload was built, whatever alexa_is_binding holds, and it goes
            // to GhomeApiClient's own endpoint with the same params.
            ApiClient.getInstance().getService(SyncApi.class).syncGhomeDevices(params, userId).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    Log.e(getGhomeTag(), "onResponse:: " + Thread.currentThread().getName());

                    ResponseBody body = response.body();
                    if (null != body) {
                        try {
                            String resJson = URLDecoder.decode(body.string(),"UTF-8");
                            JSONObject jsonObject = new JSONObject(resJson);
                            DebugLog.log(getGhomeTag(), " ghomeSyncDevlist  onresponse  act::  "+act+"  res::  "+jsonObject.toString());
                            int code = jsonObject.optInt("code");

                            // 5000 maps to onSyncStarted and 5011 to onSyncNotBound. Other codes
                            // and parse errors report only onSyncFinished.
                            if (code == 5000) {
                                if (listener != null) {
                                    listener.onSyncStarted();
                                }
                            } else if (code == 5011) {
                                if (listener != null) {
                                    listener.onSyncNotBound();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (listener != null) {
                        listener.onSyncFinished();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // Transport failures report onSyncNotBound before onSyncFinished, the same
                    // pair a 5011 response produces.
                    DebugLog.log(getGhomeTag()," act： "+act + "onFailur:: "+Thread.currentThread().getName()+"  err->  "+t.getLocalizedMessage());
                    if (listener != null) {
                        listener.onSyncNotBound();
                        listener.onSyncFinished();
                    }
                }
            });
        });

    }
}
