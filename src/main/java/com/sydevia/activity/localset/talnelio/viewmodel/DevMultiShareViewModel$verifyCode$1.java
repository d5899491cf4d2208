/*
 * Takes the reply to a code verification and posts the data's verify flag to cancelStatusLive. The
 * viewModel field must be set before a callback arrives. transStartLive is cleared on every
 * callback. Codes other than 2000 and transport errors go to indexLive, and exceptions during
 * parsing set cancelStatusLive to false.
 */
package com.sydevia.activity.localset.talnelio.viewmodel;

import androidx.lifecycle.MutableLiveData;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sydevia.manager.request.BaseResponse;
import com.sydevia.manager.request.RequestCallBack;

import retrofit2.Response;

import app.talnelio.TalneLioViewModel2;

public final class DevMultiShareViewModel$verifyCode$1 extends RequestCallBack<BaseResponse<?>> {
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
    public void onSuccess(Response<BaseResponse<?>> response) {
        try {
            MutableLiveData<Boolean> transStartLive = this.viewModel.getTransStartLive();
            boolean verified = false;
            transStartLive.setValue(false);
            BaseResponse<?> body;
            // The data is serialized before the code check, but only the 2000 branch parses it as
            // a JSON object.
            String jsonString = JSON.toJSONString((response == null || (body = response.body()) == null) ? null : body.getData());
            Integer num = null;

            BaseResponse<?> head;
            if (response != null && (head = response.body()) != null) {
                num = head.getCode();
            }
            if (num != null && num.intValue() == 2000) {
                JSONObject jsonObject = JSON.parseObject(jsonString);
                MutableLiveData<Boolean> cancelStatusLive;
                // If the data has no verify key, nothing is posted to cancelStatusLive, and
                // observers see no result for that reply.
                if (jsonObject.containsKey("verify")) {
                    Boolean bool = jsonObject.getBoolean("verify");
                    if (bool.booleanValue()) {
                        cancelStatusLive = this.viewModel.getCancelStatusLive();
                        verified = true;
                    } else {
                        cancelStatusLive = this.viewModel.getCancelStatusLive();
                    }
                    // verified is set only in the true branch, so {"verify":true} posts true and
                    // {"verify":false} posts false.
                    cancelStatusLive.setValue(verified);
                }
            } else {
                // num is null here when the response or its body is missing.
                this.viewModel.getIndexLive().setValue(num);
            }
        } catch (Exception e) {
            // Data that is not a JSON object ends here, and it is reported as a failed
            // verification, not as an index code.
            this.viewModel.getCancelStatusLive().setValue(false);
        }
    }
}
