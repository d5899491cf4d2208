/*
 * Handles the reply to a cloud info request for AlarmPicVideoShowActivity. A reply with data is
 * stored in CloudMemberData.cloudInfo and shows the activity's full-screen button, while an error
 * hides that button. The activity field must be set before the request completes, because both
 * paths look up the button through it.
 */
package com.sydevia.activity.alarm.view;

import retrofit2.Response;

import android.view.View;

import com.sydevia.activity.cloud_store.CloudMemberData;
import com.sydevia.data.CloudInfo;
import com.sydevia.manager.request.BaseResponse;
import com.sydevia.manager.request.RequestCallBack;

class CloudInfoCallback extends RequestCallBack<BaseResponse<CloudInfo>> {
    public AlarmPicVideoShowActivity activity;

    @Override
    public void onSuccess(Response<BaseResponse<CloudInfo>> response) {
        BaseResponse<CloudInfo> body = response.body();
        if (body == null) {
            return;
        }

        if (body.getData() == null) {
            return;
        }

        // The shared cloudInfo is replaced before the button check, so it changes even when the
        // button is absent.
        CloudMemberData.cloudInfo = body.getData();
        if (activity.fullWndButton == null) {
            return;
        }

        activity.fullWndButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onError(String error, int httpCode) {
        if (activity.fullWndButton == null) {
            return;
        }
        activity.fullWndButton.setVisibility(View.GONE);
    }
}
