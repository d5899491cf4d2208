/*
 * Battery management page of an AOV (always-on video) camera, opened with the battery level (curBattery) and isCharging.
 * Opened from the doorbell settings (IDRMainSetActivity), it shows the
 * device's forced shut-down mode and its no-shut-down-while-charging switch, read and saved through NetConfigManager.
 */
package com.sydevia.devset.idr.aov;

import android.os.Bundle;

import com.app.fxw.R;
import com.lib.sdk.bean.ChargeNoShutdownBean;
import com.lib.sdk.bean.idr.ForceShutDownModeBean;
import com.sydevia.devset.ConfigPageActivity;
import com.ui.controls.ListSelectItem;

import app.base.ConfigLoader;
import devset.idr.NetConfigManager;

/**
 * Two configs are read and shown separately but saved together, one after the other.
 */
public class AovBatteryManagerActivity extends ConfigPageActivity {
    private final NetConfigManager manager = new NetConfigManager();
    public ListSelectItem forceShutDownItem, chargeNoShutdownItem;
    /**
     * Both stay null until their reads succeed; save needs both.
     */
    private ForceShutDownModeBean forceShutDown;
    private ChargeNoShutdownBean chargeNoShutdown;

    @Override
    public String getTitleKey() {
        return "TR_Battery_Manager";
    }

    @Override
    public ConfigLoader getManager() {
        return manager;
    }

    @Override
    public void initLayout(Bundle savedInstanceState) {
        setContent(R.layout.idr_battery_manager_act, R.id.battery_manager_title, R.id.battery_force_shut_down, R.id.battery_charge_no_shutdown);
        forceShutDownItem = findViewById(R.id.battery_force_shut_down);
        chargeNoShutdownItem = findViewById(R.id.battery_charge_no_shutdown);
        // The two reads run independently and may finish in either order; each callback touches
        // only its own row.
        manager.getForceShutDownMode(getDevId(), new Shown<ForceShutDownModeBean>() {
            @Override
            public void onSuccess(ForceShutDownModeBean result) {
                forceShutDown = result;
                forceShutDownItem.setSwitchState(result.Enable ? 1 : 0);
            }
        });
        manager.getChargeNoShutdown(getDevId(), new Shown<ChargeNoShutdownBean>() {
            @Override
            public void onSuccess(ChargeNoShutdownBean result) {
                chargeNoShutdown = result;
                chargeNoShutdownItem.setSwitchState(result.Enable ? 1 : 0);
            }
        });
    }

    @Override
    public void save() {
        // If either read has not succeeded, save does nothing at all, not even the wait dialog, so
        // neither config is written.
        if (forceShutDown == null || chargeNoShutdown == null) {
            return;
        }
        // Switch state 1 is taken as true, any other state as false.
        forceShutDown.Enable = forceShutDownItem.getSwitchState() == 1;
        chargeNoShutdown.Enable = chargeNoShutdownItem.getSwitchState() == 1;
        getLoadingDialog().show();
        // The charge config is sent only from the first write's onSuccess, so it goes out only
        // after the device accepted the shut-down mode.
        manager.setForceShutDownMode(getDevId(), forceShutDown, new Shown<Object>() {
            @Override
            public void onSuccess(Object result) {
                manager.setChargeNoShutdown(getDevId(), chargeNoShutdown, new Shown<ChargeNoShutdownBean>() {
                    @Override
                    public void onSuccess(ChargeNoShutdownBean result) {
                        // saved() runs only after both writes succeeded.
                        saved();
                    }
                });
            }
        });
    }
}
