/*
 * Takes the reply to a request for a transfer code and reports through transDoneLive whether the
 * data's send flag is true. The viewModel field must be set before a callback arrives.
 * transStartLive is cleared first on every path. A code other than 2000 goes to indexLive, and an
 * exception while parsing sets transDoneLive to false.
 */
package com.sydevia.activity.localset.talnelio.viewmodel;

import androidx.lifecycle.MutableLiveData;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sydevia.manager.request.BaseResponse;
import com.sydevia.manager.request.RequestCallBack;

import retrofit2.Response;

import app.talnelio.TalneLioViewModel2;

public final class DevMultiShareViewModel$getCode$1 extends RequestCallBack<BaseResponse<?>> {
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
            boolean sent = false;
            transStartLive.setValue(false);
            BaseResponse<?> body;
            // The data is serialized before the code is checked, so this runs even for replies
            // whose code is not 2000, but its result is used only in the 2000 branch.
            String jsonString = JSON.toJSONString((response == null || (body = response.body()) == null) ? null : body.getData());
            Integer num = null;
            BaseResponse<?> head;
            if (response != null && (head = response.body()) != null) {
                num = head.getCode();
            }
            if (num != null && num.intValue() == 2000) {
                JSONObject jsonObject = JSON.parseObject(jsonString);
                MutableLiveData<Boolean> transDoneLive;
                // With code 2000, data that has no send key leaves transDoneLive unchanged, and
                // nothing else is posted for that reply.
                if (jsonObject.containsKey("send")) {
                    Boolean bool = jsonObject.getBoolean("send");
                    if (bool.booleanValue()) {
                        transDoneLive = this.viewModel.getTransDoneLive();
                        sent = true;
                    } else {
                        transDoneLive = this.viewModel.getTransDoneLive();
                    }
                    // sent starts false and is raised only in the true branch, so {"send":true}
                    // posts true and {"send":false} posts false.
                    transDoneLive.setValue(sent);
                }
            } else {
                this.viewModel.getIndexLive().setValue(num);
            }
        } catch (Exception e) {
            // Data that fastjson cannot read as a JSON object ends here and is reported as a false
            // transfer result, not as an index code.
            this.viewModel.getTransDoneLive().setValue(false);
        }
    }
}
