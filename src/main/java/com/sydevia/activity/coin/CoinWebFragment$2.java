/*
 * Request callback that delivers a finished coin task result to a CoinWebFragment. Both outcomes
 * clear the fragment's loading indicator. onSuccess also hands non-null task data to the
 * fragment's taskFinishLiveData, which leads to the finish dialog. fragment must be assigned
 * before either callback runs.
 */
package com.sydevia.activity.coin;

import retrofit2.Response;

import android.util.Log;

import com.sydevia.data.CoinTaskFinishBean;
import com.sydevia.manager.request.BaseResponse;
import com.sydevia.manager.request.RequestCallBack;

import jq.r_2;

class QueryCoinTaskCallBack extends RequestCallBack<BaseResponse<CoinTaskFinishBean>> {

        public CoinWebFragment fragment;

        @Override
        public void onSuccess(Response<BaseResponse<CoinTaskFinishBean>> response) {
            Log.d("tag1", "request onSuccess");
            fragment.showLoading(false);
            if (null != response.a().getData()) {
                Log.d("tag1", "CoinTaskCheckEvent");
                CoinWebFragment.getTaskFinishData(fragment).j(response.a().getData());
            }
        }

        @Override
        public void onError(String message, int httpCode) {
            Log.d("tag1", "request onError");
            fragment.showLoading(false);
        }
    }
