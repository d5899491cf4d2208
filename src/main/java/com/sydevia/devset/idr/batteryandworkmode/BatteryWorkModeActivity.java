/*
 * Battery and work mode page of a battery doorbell.
 * Opened from the doorbell settings (IDRMainSetActivity), it shows how
 * the sleeping device is woken over Wi-Fi (NetWork.WifiWakeupType) and what it captures first (WorkMode.CapturePriority),
 * read and saved through NetConfigManager; a tap on a row changes its choice.
 */
package com.sydevia.devset.idr.batteryandworkmode;

import android.os.Bundle;

import com.app.fxw.R;
import com.lib.FunSDK;
import com.lib.sdk.bean.CapturePriorityBean;
import com.lib.sdk.bean.WifiWakeupBean;
import com.sydevia.devset.ConfigPageActivity;
import com.ui.controls.ListSelectItem;

import app.base.ConfigLoader;
import devset.idr.NetConfigManager;

/**
 * Taps change the held configs locally; nothing reaches the device until save sends both, one
 * after the other.
 */
public class BatteryWorkModeActivity extends ConfigPageActivity {
    /** The names of the values 0 and 1 of the two configs. */
    private static final String[] WAKEUP_TYPES = {"TR_Normal_Wakeup", "TR_Fast_Wakeup"};
    private static final String[] PRIORITIES = {"TR_Video_Priority", "TR_Picture_Priority"};
    private final NetConfigManager manager = new NetConfigManager();
    public ListSelectItem wifiWakeupItem, capturePriorityItem;
    /**
     * Null until their reads succeed; taps and save leave a null config alone.
     */
    private WifiWakeupBean wifiWakeup;
    private CapturePriorityBean capturePriority;

    @Override
    public String getTitleKey() {
        return "TR_Battery_Work_Mode";
    }

    @Override
    public ConfigLoader getManager() {
        return manager;
    }

    @Override
    public void initLayout(Bundle savedInstanceState) {
        setContent(R.layout.idr_battery_work_mode_act, R.id.battery_work_mode_title);
        wifiWakeupItem = findViewById(R.id.battery_wifi_wakeup);
        capturePriorityItem = findViewById(R.id.battery_capture_priority);
        // Both rows are handled in onViewClick, which toggles a value rather than opening a
        // picker.
        wifiWakeupItem.setOnClickListener(this);
        capturePriorityItem.setOnClickListener(this);
        manager.getWifiWakeupType(getDevId(), new Shown<WifiWakeupBean>() {
            @Override
            public void onSuccess(WifiWakeupBean result) {
                wifiWakeup = result;
                // Each read redraws through show, which fills whichever configs have arrived, so
                // the rows fill in either order.
                show();
            }
        });
        manager.getCapturePriority(getDevId(), new Shown<CapturePriorityBean>() {
            @Override
            public void onSuccess(CapturePriorityBean result) {
                capturePriority = result;
                show();
            }
        });
    }

    private void show() {
        if (wifiWakeup != null) {
            // Any Type other than 1 shows entry 0, so the index stays within the two names; a Type
            // of 2, for example, shows TR_Normal_Wakeup.
            wifiWakeupItem.setRightText(FunSDK.TS(WAKEUP_TYPES[wifiWakeup.Type == 1 ? 1 : 0]));
        }
        if (capturePriority != null) {
            // Same rule for Priority: 1 shows TR_Picture_Priority, every other value
            // TR_Video_Priority.
            capturePriorityItem.setRightText(FunSDK.TS(PRIORITIES[capturePriority.Priority == 1 ? 1 : 0]));
        }
    }

    @Override
    public void onViewClick(int id) {
        if (id == R.id.battery_wifi_wakeup && wifiWakeup != null) {
            // 1 becomes 0 and every other value becomes 1, so a Type of 2 turns into 1 on the
            // first tap.
            wifiWakeup.Type = wifiWakeup.Type == 1 ? 0 : 1;
        } else if (id == R.id.battery_capture_priority && capturePriority != null) {
            capturePriority.Priority = capturePriority.Priority == 1 ? 0 : 1;
        }
        // show runs even when the tapped config has not arrived, and then redraws only what is
        // present.
        show();
    }

    @Override
    public void save() {
        // Both configs must have been read; otherwise nothing is sent and no dialog opens.
        if (wifiWakeup == null || capturePriority == null) {
            return;
        }
        getLoadingDialog().show();
        manager.setWifiWakeupType(getDevId(), wifiWakeup, new Shown<Object>() {
            @Override
            public void onSuccess(Object result) {
                // The capture priority is sent only from the wake-up write's success callback, and
                // saved() only from its own, so it runs after both.
                manager.setCapturePriority(getDevId(), capturePriority, new Shown<Object>() {
                    @Override
                    public void onSuccess(Object result) {
                        saved();
                    }
                });
            }
        });
    }
}
