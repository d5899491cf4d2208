/*
 * Takes the reply to a user search and publishes a single ReceiveUserInfo through receiverLive.
 * The viewModel field must be set first. transStartLive is cleared on every callback. A code of
 * 2000 with no usable user posts -1 to indexLive, and any other code is posted there as it is.
 * Exceptions also end as -1.
 */
package com.sydevia.activity.localset.talnelio.viewmodel;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.sydevia.activity.localset.talnelio.data.ReceiveUserInfo;
import com.sydevia.manager.request.BaseResponse;
import com.sydevia.manager.request.RequestCallBack;

import retrofit2.Response;

import app.talnelio.TalneLioViewModel2;

public final class DevMultiShareViewModel$userSearch$1 extends RequestCallBack<BaseResponse<?>> {
    public TalneLioViewModel2 viewModel;

    public void onFailed(String message, int httpCode) {
        this.viewModel.getTransStartLive().setValue(false);
    }

    @Override
    public void onError(String message, int code) {
        super.onError(message, code);
        this.viewModel.getTransStartLive().setValue(false);
        this.viewModel.getIndexLive().setValue(code);
    }

    @Override
    public void onSuccess(Response<BaseResponse<?>> apiResponse) {
        String jsonString;
        try {
            this.viewModel.getTransStartLive().setValue(false);
            BaseResponse<?> head;
            Integer code =
                    (apiResponse == null || (head = apiResponse.body()) == null) ? null : head.getCode();
            BaseResponse<?> body;
            // The data is serialized before the code check but parsed as a JSON array only when
            // the code is 2000.
            jsonString = JSON.toJSONString((apiResponse == null || (body = apiResponse.body()) == null) ? null : body.getData());
            if (code != null && code == 2000) {
                JSONArray jsonArray = JSON.parseArray(jsonString);
                if (jsonArray != null && !jsonArray.isEmpty()) {
                    // The first element that parses into a user wins
                    for (Object next : jsonArray) {
                        // Null entries are skipped, and each remaining entry is parsed again from
                        // its text form. The return means at most one receiver is ever posted, and
                        // -1 is not posted after it.
                        if (next != null) {
                            ReceiveUserInfo receiveUserInfo =
                                    JSON.parseObject(next.toString(), ReceiveUserInfo.class);
                            if (receiveUserInfo != null) {
                                this.viewModel.getReceiverLive().setValue(receiveUserInfo);
                                return;
                            }
                        }
                    }
                }
                // Reached when the array is null, is empty, or holds no entry that parses to a
                // non-null user.
                this.viewModel.getIndexLive().setValue(-1);
            } else {
                this.viewModel.getIndexLive().setValue(code);
            }
        } catch (Exception e) {
            // A malformed array or element makes fastjson throw, and that failure is reported as
            // -1 as well.
            this.viewModel.getIndexLive().setValue(-1);
        }
    }
}
