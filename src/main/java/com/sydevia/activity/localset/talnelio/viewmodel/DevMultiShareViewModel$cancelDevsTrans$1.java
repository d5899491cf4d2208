/*
 * Takes the reply to a cancel-transfer request and publishes the result through the LiveData of a
 * TalneLioViewModel2, which must be assigned to the public viewModel field before any callback
 * runs. Every callback first clears transStartLive. onFailure does nothing more. With a body code
 * of 2000, onResponse parses the data into a list of DevTransCancelBean for cancelBeansLive. Any
 * other code, a transport error or an exception ends in indexLive.
 */
package com.sydevia.activity.localset.talnelio.viewmodel;

import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;
import com.sydevia.activity.localset.talnelio.data.DevTransCancelBean;
import com.sydevia.manager.request.BaseResponse;
import com.sydevia.manager.request.RequestCallBack;

import java.util.List;

import retrofit2.Response;

import app.talnelio.TalneLioViewModel2;

import kotlin.collections.CollectionsKt;

public final class DevMultiShareViewModel$cancelDevsTrans$1 extends RequestCallBack<BaseResponse<?>> {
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
            this.viewModel.getTransStartLive().setValue(false);
            BaseResponse<?> head;
            // code stays null when either the response or its body is missing, and that null is
            // then posted to indexLive by the else branch.
            Integer code = (response == null || (head = response.body()) == null) ? null : head.getCode();
            if (code != null && code == 2000) {
                MutableLiveData<List<DevTransCancelBean>> cancelBeansLive = this.viewModel.getCancelBeansLive();
                BaseResponse<?> body = response.body();
                List<DevTransCancelBean> beans = CollectionsKt.emptyList();

                try {
                    // Gson.toJson turns a null data field into the text "null", which Gson
                    // reads as a null list. The CancelDevsTransTypeToken subclass carries the
                    // List<DevTransCancelBean> element type, which a plain List class would lose.
                    Gson gson = new Gson();
                    Object data = body == null ? null : body.getData();
                    Object fromJson = gson.fromJson(
                            data instanceof String ? (String) data : gson.toJson(data),
                            new CancelDevsTransTypeToken().getType());
                    List<DevTransCancelBean> list = (List<DevTransCancelBean>) fromJson;
                    if (list == null) {
                        beans = CollectionsKt.emptyList();
                    } else {
                        beans = list;
                    }
                } catch (Exception e) {
                    // A parse failure is only logged; beans keeps its empty default, so observers
                    // still receive an empty list rather than nothing.
                    e.printStackTrace();
                }
                cancelBeansLive.setValue(beans);
            } else {
                this.viewModel.getIndexLive().setValue(code);
            }
        } catch (Exception e) {
            // Any other runtime failure in this method, including one thrown by a LiveData setter,
            // is reported to indexLive as -1.
            this.viewModel.getIndexLive().setValue(-1);
        }
    }
}
