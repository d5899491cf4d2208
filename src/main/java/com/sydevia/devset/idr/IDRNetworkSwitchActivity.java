/*
 * Network switch page of a 4G doorbell with two SIM cards (ability NetServerFunction/Net4GDualSim),
 * opened from IDRAdvanceSetActivity. It reads the device's
 * NetWork.Net4GDualSim config and shows its Enable value on a switch; a tap plays a short fade of
 * the switch, and when it ends AnimatorEndListener flips the state, redraws the switch, puts the
 * state into the held config and sends it to the device.
 */
package com.sydevia.devset.idr;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.app.fxw.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.StringUtils;
import com.mobile.base.BaseActivity;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;

import convert.ByteConverter;

public class IDRNetworkSwitchActivity extends BaseActivity {
    private static final String CONFIG_NAME = "NetWork.Net4GDualSim";
    private ListSelectItem switchItem;
    private JSONObject config = new JSONObject();
    private boolean switchOn;

    @Override
    public void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_idr_network_switch);
        XTitleBar titleBar = findViewById(R.id.idr_network_switch_title);
        titleBar.setTitleText(FunSDK.TS("TR_Network_Switch"));
        titleBar.setLeftClick(this::finish);
        switchItem = findViewById(R.id.lsi_network_switch);
        switchItem.setTitle(FunSDK.TS("TR_Network_Switch"));
        switchItem.setOnClickListener(this::playSwitchAnimation);
        updateSwitchUi(this, false);
        FunSDK.DevGetConfigByJson(getUserId(), getDevId(), CONFIG_NAME, 1024, -1, 8000, 0);
    }

    private void playSwitchAnimation(View view) {
        updateSwitchUi(this, false);
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.ALPHA, 1f, 0.4f, 1f);
        animator.setDuration(300);
        animator.addListener(new AnimatorEndListener(this));
        animator.start();
    }

    public static void setNetworkSwitchState(IDRNetworkSwitchActivity activity, boolean on) {
        activity.switchOn = on;
    }

    public static boolean isNetworkSwitchOn(IDRNetworkSwitchActivity activity) {
        return activity.switchOn;
    }

    /** Shows the state; the switch takes taps only while enabled. */
    public static void updateSwitchUi(IDRNetworkSwitchActivity activity, boolean enabled) {
        activity.switchItem.setSwitchState(activity.switchOn ? 1 : 0);
        activity.switchItem.setEnabled(enabled);
    }

    /** Puts the shown state into the config that saveConfig sends. */
    public static void requestConfig(IDRNetworkSwitchActivity activity) {
        activity.config.put("Enable", activity.switchOn);
    }

    public static void saveConfig(IDRNetworkSwitchActivity activity) {
        FunSDK.DevSetConfigByJson(activity.getUserId(), activity.getDevId(), CONFIG_NAME,
                HandleConfigData.getSendData(CONFIG_NAME, activity.config), -1, 8000, 0);
    }

    @Override
    public void onViewClick(int id) {
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        if (msg.what == 5128 && StringUtils.contrast(ex.str, CONFIG_NAME)) {
            if (msg.arg1 >= 0 && ex.pData != null) {
                JSONObject read = JSON.parseObject(ByteConverter.bytesToString(ex.pData)).getJSONObject(CONFIG_NAME);
                if (read != null) {
                    config = read;
                    switchOn = read.getBooleanValue("Enable");
                }
            }
            updateSwitchUi(this, true);
        }
        return 0;
    }
}
