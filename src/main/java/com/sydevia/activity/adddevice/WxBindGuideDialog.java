/*
 * Dialog that shows a device's name with a binding hint and, from the bind button, opens a WeChat
 * mini program page. The page path carries the device id, the pid and app credentials as query
 * parameters. bind wires both buttons and fills the text, looking the device up by devId through
 * DataCenter.getDeviceByMac, so that lookup must find a device before bind runs. Both buttons
 * dismiss the dialog; the bind button does so only after the launch request is sent or the install
 * toast is shown.
 */
package com.sydevia.activity.adddevice;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.lib.FunSDK;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Arrays;

import databinding.GuideBindWxLayoutBinding;

import app.common.ToastUtil;

import dialog.BaseBindingDialog;

import app.util.AppUtils;
import utils.PreferenceHelper;


public final class WxBindGuideDialog extends BaseBindingDialog<GuideBindWxLayoutBinding> {
    public WxBindGuideDialog(String devId) {
        super(GuideBindWxLayoutBinding::inflate);
        this.devId = devId;
    }

    @Override
    public void bind(GuideBindWxLayoutBinding vb, AlertDialog alertDialog) {
        if (vb != null) {
            Button button = vb.bindButton;
            if (button != null) {
                button.setOnClickListener(view -> onBindClick(this, view));
            }
        }
        if (vb != null) {
            TextView textView = vb.cancelText;
            if (textView != null) {
                textView.setOnClickListener(view -> onCancelClick(this, view));
            }
        }

        SDBDeviceInfo deviceInfo = DataCenter.getInstance().getDeviceByMac(devId);
        TextView textView = vb != null ? vb.deviceText : null;
        if (textView != null) {
            textView.setText(FunSDK.TS("device") + ":" + deviceInfo.getDevName() + "\n" + FunSDK.TS("TR_WX_Bind_Support_Hint"));
        }
    }

    /**
     * Static handlers take the dialog explicitly as this$0. The empty pid makes launchMiniProgram
     * resolve the pid from devId.
     */
    public static final void onBindClick(WxBindGuideDialog this$0, View it) {
        this$0.launchMiniProgram(this$0.devId, "");
        this$0.dismiss();
    }

    public static final void onCancelClick(WxBindGuideDialog this$0, View it) {
        this$0.dismiss();
    }

    public final void launchMiniProgram(String devId, String pid) {
        String APP_ID = "YOUR_WECHAT_APP_ID"; // 替换为你的微信开放平台 app id
        IWXAPI api = WXAPIFactory.createWXAPI(getContext(), APP_ID);
        // A null or empty pid is replaced with AppUtils.getPid for the device before the request
        // is built.
        if (StringUtils.isStringNULL(pid)) {
            pid = AppUtils.getPid(getContext(), devId);
        }
        if (api.isWXAppInstalled()) {
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            req.userName = "YOUR_MINI_PROGRAM_ID";
            // The mini program type comes from the stored preference wx_call_environment,
            // defaulting to 0 when unset.
            req.miniprogramType = PreferenceHelper.getInstance(getContext()).getInt("wx_call_environment", 0);


            // The seven %s placeholders are filled in order from objArr, so devId "abc" yields
            // app_deviceNo=abc and the resolved pid fills pid.
            String format = "pages/index/index?app_userid=%s&app_uuid=%s&app_appkey=%s&app_deviceNo=%s&app_bundleid=%s&pid=%s&styleKey=%s";
            Object[] objArr = {FunSDK.GetFunStrAttr(12), AppUtils.getMetaData(getContext(), "APP_UUID"), AppUtils.getMetaData(getContext(), "APP_KEY"), devId, "com.example.camera", pid, "iCSee"};
            String format2 = String.format(format, Arrays.copyOf(objArr, objArr.length));
            req.path = format2;
            api.sendReq(req);
        } else {
            // With WeChat absent, no request is sent and only a toast explains why.
            ToastUtil.showToast(FunSDK.TS("Install_WeChat_Application"));
        }
    }

    /**
     * Set in the constructor and read by bind and onBindClick; being public, it can be reassigned
     * before the dialog is shown.
     */
    public String devId;
}
