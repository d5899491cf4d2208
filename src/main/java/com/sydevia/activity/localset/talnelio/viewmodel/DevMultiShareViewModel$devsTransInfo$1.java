/*
 * Takes the reply to a transfer-info request and writes a DevTransInfo into the view model's
 * transInfoLive. Every callback writes only through the viewModel field, so that field must be set
 * first. transStartLive is cleared on every path. Codes other than 2000 and transport errors go to
 * indexLive, and onFailure does nothing more than clear the flag.
 */
package com.sydevia.activity.localset.talnelio.viewmodel;

import com.alibaba.fastjson.JSON;
import com.sydevia.activity.localset.talnelio.data.DevTransInfo;
import com.sydevia.manager.request.BaseResponse;
import com.sydevia.manager.request.RequestCallBack;

import retrofit2.Response;

import app.talnelio.TalneLioViewModel2;

public final class DevMultiShareViewModel$devsTransInfo$1 extends RequestCallBack<BaseResponse<?>> {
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
        try {
            this.viewModel.getTransStartLive().setValue(false);
            BaseResponse<?> head;
            Integer code = (apiResponse == null || (head = apiResponse.body()) == null) ? null : head.getCode();
            if (code != null && code == 2000) {
                BaseResponse<?> body;
                // The data object is re-serialized with fastjson and read back as DevTransInfo. A
                // null data field becomes the text "null" and yields null, which the next branch
                // reports as -1.
                DevTransInfo devTransInfo =
                        JSON.parseObject(JSON.toJSONString(apiResponse == null || (body = apiResponse.body()) == null ? null : body.getData()),
                                DevTransInfo.class);
                if (devTransInfo != null) {
                    this.viewModel.getTransInfoLive().setValue(devTransInfo);
                } else {
                    this.viewModel.getIndexLive().setValue(-1);
                }
            } else {
                // code is null here when the response or its body was missing.
                this.viewModel.getIndexLive().setValue(code);
            }
        } catch (Exception e) {
            this.viewModel.getIndexLive().setValue(-1);
        }
    }
}
