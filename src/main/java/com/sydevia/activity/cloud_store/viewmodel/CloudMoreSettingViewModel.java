/*
 * The cloud disk's sync switch: loadSwitch reads it from drive user/userinfo, updateSwitch asks
 * drive user/modify for the opposite of the state shown, and getSwitchState emits the state the
 * server holds after each answer. A request bound to a destroyed screen is dropped.
 */
package com.sydevia.activity.cloud_store.viewmodel;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.mobile.main.DataCenter;
import com.sydevia.activity.cloud_store.CloudMemberData;
import com.sydevia.data.CloudInfo;
import com.sydevia.manager.request.BaseResponse;
import com.sydevia.manager.request.RequestCallBack;

import java.util.HashMap;
import java.util.Map;

import app.net.CloudApi;
import app.net.IntegralMallClient;
import retrofit2.Response;

public class CloudMoreSettingViewModel extends ViewModel {
    /**
     * Holds no value until the first successful answer, so observers get nothing before then.
     */
    private final MutableLiveData<Boolean> switchState = new MutableLiveData<>();

    public LiveData<Boolean> getSwitchState() {
        return switchState;
    }

    /**
     * Besides emitting the switch, this stores the whole CloudInfo in the static
     * CloudMemberData.cloudInfo, where other code can read it.
     */
    public void loadSwitch(Context context) {
        Map<String, String> params = new HashMap<>();
        params.put("uid", DataCenter.getCurrentUserId());
        IntegralMallClient.createService(CloudApi.class).getCloudInfo(params)
                .enqueue(new RequestCallBack<BaseResponse<CloudInfo>>(context) {
                    @Override
                    public void onSuccess(Response<BaseResponse<CloudInfo>> response) {
                        // A body without data leaves both the shared info and the switch state as
                        // they were.
                        if (response.body() != null && response.body().getData() != null) {
                            CloudMemberData.cloudInfo = response.body().getData();
                            switchState.setValue(CloudMemberData.cloudInfo.syncIs());
                        }
                    }
                });
    }

    /**
     * shownState is what the screen currently shows, and the request asks for its opposite: with
     * shownState true, syncIs false is sent, and success then emits false.
     */
    public void updateSwitch(Context context, boolean shownState) {
        Map<String, Object> params = new HashMap<>();
        params.put("uid", DataCenter.getCurrentUserId());
        // The map takes Object values, so syncIs goes out as a boolean.
        params.put("syncIs", !shownState);
        IntegralMallClient.createService(CloudApi.class).modifyUser(params)
                .enqueue(new RequestCallBack<BaseResponse>(context) {
                    @Override
                    public void onSuccess(Response<BaseResponse> response) {
                        // Only code 200 counts as a change; any other code leaves observers on the
                        // previous value.
                        if (response.body() != null && response.body().getCode() == 200) {
                            // The requested value is emitted without asking the server again;
                            // CloudMemberData.cloudInfo is not touched here and changes only on
                            // the next loadSwitch.
                            switchState.setValue(!shownState);
                        }
                    }
                });
    }
}
