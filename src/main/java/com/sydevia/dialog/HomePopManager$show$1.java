/*
 * Request callback that shows the first banner of a successful response through navigator on
 * activity, and only logs errors.
 */
package com.sydevia.dialog;

import com.sydevia.data.XMBannerInfoBean;
import com.sydevia.manager.request.BaseResponse;
import com.sydevia.manager.request.RequestCallBack;

import java.util.List;

import retrofit2.Response;

import app.common.DebugLog;

import app.wifi.Navigator;
import com.mobile.base.BaseActivity;

public final class HomePopManager$show$1 extends RequestCallBack {
    public Navigator navigator;
    public BaseActivity activity;

    @Override
    public void onError(String t, int httpCode) {
        DebugLog.log("tag1", Thread.currentThread().getName() + "--" + t);
    }

    @Override
    public void onSuccess(Response data) {
        try {
            BaseResponse baseResponse;
            List<XMBannerInfoBean> banners = null;
            // data.body() is unwrapped into a BaseResponse whose data is cast to a banner list. A
            // null or empty list, or a null or destroyed activity, shows nothing; a failed cast or
            // a null navigator throws, and the exception is printed and swallowed.
            if (data != null && (baseResponse = (BaseResponse) data.body()) != null) {
                banners = (List<XMBannerInfoBean>) (baseResponse.getData());
            }
            if (banners != null && !banners.isEmpty()) {
                if (activity != null && !activity.isDestroyed()) {
                    navigator.showBanner(activity, banners.get(0));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
