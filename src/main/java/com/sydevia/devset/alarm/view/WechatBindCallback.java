/*
 * Forwards WeChat binding results to DevSmartAlarmSetActivity: failure dismisses its loading
 * dialog with a toast, and success refreshes TransferHelper and opens WeChat alarm push.
 */
package com.sydevia.devset.alarm.view;

import com.lib.FunSDK;

import wechat.WechatBindHelper;

import app.common.ToastUtil;

import transfer.TransferHelper;

public class WechatBindCallback implements WechatBindHelper.WechatBindListener{
    public final DevSmartAlarmSetActivity activity;

    public WechatBindCallback(DevSmartAlarmSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(String msg) {
        activity.getLoadingDialog().dismiss();
        ToastUtil.showShortToast(activity, msg, true);
    }
    @Override
    public void onSuccess() {
        TransferHelper.getInstance(activity).requestUserInfo();
        ToastUtil.showShortToast(activity, FunSDK.TS("bindingSuccess"), true);
        activity.getLoadingDialog().show();
        // The reply arrives as message 5064 in the activity, which dismisses the dialog shown
        // here.
        FunSDK.SysOpenWXAlarmListen(activity.getUserId(), activity.getDevId(), 0);
    }
    
}
