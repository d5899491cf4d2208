/*
 * Settings of the ext.aliele service (the kitchen platform's GB28181 access), opened from the
 * settings hub while the service is in use. It is
 * the screen of app.gb28181.Gb28181ConfigManager, which reads the device's
 * NetWork.SPVMN config and the service's server values from the ext.aliele ability: the switch
 * turns the platform access on or off (saving the service's server values with it), and the rows
 * show the access as the device holds it.
 */
package com.sydevia.devset.ext.aliele.view;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.app.fxw.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;

import app.gb28181.Gb28181ConfigManager;
import contract.ConfigCallback;

public class SunshineKitchenSetActivity extends BaseActivity implements ConfigCallback {

    public Gb28181ConfigManager configManager;
    public ListSelectItem enableItem, deviceNoItem, serverNoItem, serverDnItem, serverIpItem, serverPortItem, udpPortItem;
    public View accessLayout;

    @Override
    public void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_sunshine_kitchen_set);
        XTitleBar title = findViewById(R.id.sunshine_kitchen_title);
        title.setLeftClick(this::finish);
        enableItem = findViewById(R.id.sunshine_kitchen_enable);
        accessLayout = findViewById(R.id.sunshine_kitchen_access);
        deviceNoItem = findViewById(R.id.sunshine_kitchen_device_no);
        serverNoItem = findViewById(R.id.sunshine_kitchen_server_no);
        serverDnItem = findViewById(R.id.sunshine_kitchen_server_dn);
        serverIpItem = findViewById(R.id.sunshine_kitchen_server_ip);
        serverPortItem = findViewById(R.id.sunshine_kitchen_server_port);
        udpPortItem = findViewById(R.id.sunshine_kitchen_udp_port);
        enableItem.setSwitchState(0);
        enableItem.setOnClickListener(this);
        getLoadingDialog().show();
        configManager = new Gb28181ConfigManager(getDevId(), this);
    }

    @Override
    public void onViewClick(int id) {
        if (id == R.id.sunshine_kitchen_enable) {
            getLoadingDialog().show(FunSDK.TS("Saving"));
            configManager.saveConfig(enableItem.getSwitchState() == 0);
        }
    }

    @Override
    public void onEnableStateChanged(boolean enable) {
        getLoadingDialog().dismiss();
        enableItem.setSwitchState(enable ? 1 : 0);
        accessLayout.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onAbilityReady() {
        showAccess();
    }

    @Override
    public void onSaveResult(boolean success) {
        getLoadingDialog().dismiss();
        if (success) {
            showAccess();
            Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(this, FunSDK.TS("Save_Failed"), Toast.LENGTH_LONG).show();
        }
    }

    public final void showAccess() {
        deviceNoItem.setRightText(configManager.getDeviceNo());
        serverNoItem.setRightText(configManager.getServerNo());
        serverDnItem.setRightText(configManager.getServerDn());
        serverIpItem.setRightText(configManager.getCsIp());
        serverPortItem.setRightText(configManager.getCsPort());
        udpPortItem.setRightText(configManager.getUdpPort());
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        return 0;
    }
}
