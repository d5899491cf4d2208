/*
 * Decides whether the signed-in user's cloud disk may take uploads. It reads two stored preference
 * flags and a quota snapshot held in the static cloudInfo. requestCloudSwitch asks the server for
 * the cloud-disk capability, stores the answer under "cloud_enable_swtich" and, if it is enabled,
 * calls requestCloudInfo, which refreshes cloudInfo. The check methods only read this shared
 * state, so until a request succeeds cloudInfo is null and canUpload and isCloudSyncEnabled return
 * false.
 */
package com.sydevia.activity.cloud_store;

import android.text.TextUtils;
import android.util.Log;

import app.net.CloudApi;
import app.net.IntegralMallClient;
import utils.PreferenceHelper;

import com.lib.FunSDK;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.sydevia.data.CloudInfo;
import com.sydevia.data.RequestBodyCaps;
import com.sydevia.data.ResponseCaps;
import com.sydevia.manager.request.BaseResponse;
import com.sydevia.manager.request.RequestCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 云空间判断工具类
 */
public class CloudMemberData {
    /**
     * Written only by the requestCloudInfo callback and never cleared here, so a failed request
     * keeps the previous value.
     */
    public static CloudInfo cloudInfo;

    public static boolean canUpload(String filePath) {
        // The null test comes first so the short-circuit protects hasEnoughSpace, which
        // dereferences cloudInfo without checking. Uploading also needs sync on, both switches on,
        // no expiry, and isFileOversize returning false.
        return cloudInfo != null && cloudInfo.syncIs()
                && isCloudEnabled()
                && !cloudInfo.expireIs()
                && !isFileOversize(filePath);
    }

    public static boolean isCloudEnabled() {
        if (MyApplication.getInstance() == null) {
            return false;
        }
        // Both flags are required: the disk switch and the capability result stored by
        // requestCloudSwitch. A missing key reads as false.
        return isCloudDiskSwitchOn()
                && PreferenceHelper.getInstance(MyApplication.getInstance()).getBoolean("cloud_enable_swtich", false);
    }

    /** Cloud storage is open to the user: both switches on (LocalVideoActivity's upload button). */
    public static boolean isCloudMember() {
        return isCloudEnabled();
    }

    /** The disk can take files: a plan is known and has not expired; else the buy page opens. */
    public static boolean isDiskValid() {
        return cloudInfo != null && !cloudInfo.expireIs();
    }

    public static boolean isCloudDiskSwitchOn() {
        if (MyApplication.getInstance() == null) {
            return false;
        }
        return PreferenceHelper.getInstance(MyApplication.getInstance()).getBoolean("cloud_disk_switch", false);
    }

    public static boolean isCloudSyncEnabled() {
        return cloudInfo != null && cloudInfo.syncIs() && isCloudEnabled();
    }

    public static boolean hasEnoughSpace(long size) {
        // memory_size is scaled by 1024³, so 5 becomes 5,368,709,120. The L literals keep the
        // product in long arithmetic, and the used amount is subtracted as is.
        long totalSize = cloudInfo.getMemory_size() * 1024L * 1024L * 1024L;
        // Returns true when the remaining room is smaller than size. With 5,000,000,000 used,
        // 368,709,120 remain, and a 400,000,000-byte file gives true. cloudInfo must be non-null.
        return (totalSize - cloudInfo.getMemory_size_used()) < size;
    }

    public static boolean isFileOversize(String filePath) {
        long size = 0;
        try {
            File file = new File(filePath);
            // File.length() gives 0 for a missing file as well as for an empty one.
            size = file.length();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A zero size counts as oversize, whether the file is empty, missing or failed to read, so
        // canUpload rejects it.
        if (size == 0) {
            return true;
        }

        return hasEnoughSpace(size);
    }

    public static void requestCloudInfo() {
        // Skipped when there is no user id or the disk switch is off, which leaves cloudInfo as it
        // was.
        if (TextUtils.isEmpty(DataCenter.getCurrentUserId()) || !isCloudDiskSwitchOn()) {
            return;
        }
        final CloudApi cloudApi = IntegralMallClient.createService(CloudApi.class);
        final HashMap<String, String> map = new HashMap<>();
        map.put("uid", DataCenter.getCurrentUserId());
        FunSDK.Log("CloudDisk requestCloudInfo");
        cloudApi.getCloudInfo(map)
                .enqueue(new RequestCallBack<BaseResponse<CloudInfo>>() {

                    @Override
                    public void onSuccess(Response<BaseResponse<CloudInfo>> response) {
                        //请求成功
                        if (response.body() != null) {
                            // Replaces the whole snapshot with whatever getData returns.
                            cloudInfo = response.body().getData();
                            FunSDK.Log("CloudDisk success");
                        }
                    }

                    @Override
                    public void onError(String msg, int httpCode) {
                    }

                });
    }

    public static void requestCloudSwitch() {
        String alarmId = DataCenter.getCurrentUserId();
        if (TextUtils.isEmpty(alarmId)) {
            return;
        }
        final CloudApi cloudApi = IntegralMallClient.createService(CloudApi.class);
        RequestBodyCaps requestBodyCaps = new RequestBodyCaps();
        requestBodyCaps.setVer("1.5.6");
        requestBodyCaps.setSn(alarmId);
        ArrayList<String> caps = new ArrayList<>();
        // Only the cloud-disk capability is requested, and the serial field carries the user id.
        caps.add("xmc.cloud.disk");
        requestBodyCaps.setCaps(caps);
        FunSDK.Log("CloudDisk requestCloudSwitch");
        cloudApi.requestCaps(requestBodyCaps)
                .enqueue(new Callback<ResponseCaps>() {
                    @Override
                    public void onResponse(Call<ResponseCaps> call2, Response<ResponseCaps> response) {
                        if (response.body() != null) {
                            ResponseCaps responseCaps = response.body();
                            // Any result other than ret 200 with a caps object leaves the stored
                            // flag untouched.
                            if (responseCaps.getRet() != 200 || responseCaps.getCaps() == null) {
                                return;
                            }
                            boolean enable = responseCaps.getCaps().isEnable();
                            PreferenceHelper.getInstance(MyApplication.getInstance()).putBoolean("cloud_enable_swtich", enable);
                            FunSDK.Log("CloudDisk enable = " + enable);
                            //获取云盘状态
                            if (enable) {
                                // Quota is fetched only after the capability is enabled, and
                                // requestCloudInfo still needs the separate disk switch to be on.
                                CloudMemberData.requestCloudInfo();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseCaps> call2, Throwable throwable) {
                        // Failure is only logged, so the stored flag keeps its previous value.
                        Log.e("tag1", "onFailure");
                    }
                });
    }



}
