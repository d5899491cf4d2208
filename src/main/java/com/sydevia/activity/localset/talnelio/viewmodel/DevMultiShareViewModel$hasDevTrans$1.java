/*
 * Takes the reply to a query for devices that can be transferred and publishes them as a list of
 * DevCanTransBean in canTransLive. The viewModel field must be set first. Unlike the other
 * callbacks here, onFailure also posts -1 to indexLive. Inside onResponse, only the Gson parse
 * sits in a try block.
 */
package com.sydevia.activity.localset.talnelio.viewmodel;

import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;
import com.sydevia.activity.localset.talnelio.data.DevCanTransBean;
import com.sydevia.manager.request.BaseResponse;
import com.sydevia.manager.request.RequestCallBack;

import java.util.List;

import retrofit2.Response;

import app.talnelio.TalneLioViewModel2;

import kotlin.collections.CollectionsKt;

public final class DevMultiShareViewModel$hasDevTrans$1 extends RequestCallBack<BaseResponse<?>> {
    public TalneLioViewModel2 viewModel;

    public void onFailed(String message, int httpCode) {
        this.viewModel.getTransStartLive().setValue(false);
        this.viewModel.getIndexLive().setValue(-1);
    }

    @Override
    public void onError(String message, int code) {
        super.onError(message, code);
        this.viewModel.getTransStartLive().setValue(false);
        this.viewModel.getIndexLive().setValue(code);
    }

    @Override
    public void onSuccess(Response<BaseResponse<?>> apiResponse) {
        this.viewModel.getTransStartLive().setValue(false);
        BaseResponse<?> body = apiResponse.body();
        Integer num = null;
        // A missing body makes code null, which sends control to the else branch, where null is
        // posted to indexLive.
        Integer code = body == null ? null : body.getCode();
        if (code != null && code == 2000) {
            MutableLiveData<List<DevCanTransBean>> canTransLive =
                    this.viewModel.getCanTransLive();
            BaseResponse<?> body2 = apiResponse.body();
            List<DevCanTransBean> beans = CollectionsKt.emptyList();

            try {
                // The HasDevTransTypeToken subclass carries the List<DevCanTransBean> element type
                // to Gson. A null data field becomes the text "null", which parses to null and is
                // replaced by an empty list.
                Object fromJson = new Gson().fromJson(
                        new Gson().toJson(body2 == null ? null : body2.getData()),
                        new HasDevTransTypeToken().getType());
                List<DevCanTransBean> list = (List<DevCanTransBean>) fromJson;
                if (list == null) {
                    beans = CollectionsKt.emptyList();
                } else {
                    beans = list;
                }
            } catch (Exception e) {
                // On a parse error the empty default stays in beans, so canTransLive still
                // receives an empty list.
                e.printStackTrace();
            }
            canTransLive.setValue(beans);
        } else {
            MutableLiveData<Integer> indexLive = this.viewModel.getIndexLive();
            // The code is read from the body again here. It gives the same value as code above, or
            // null when the body is missing.
            BaseResponse<?> body3 = apiResponse.body();
            if (body3 != null) {
                num = body3.getCode();
            }
            indexLive.setValue(num);
        }
    }
}
