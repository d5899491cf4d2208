/*
 * Base screen that makes sure a device is awake and identified before subclasses use it. Setup
 * reads the device type and creates a config manager and a wake-up task. Devices that need waking
 * get a wait dialog and a wake-up call, and all others are ready at once. A successful wake-up
 * requests the SystemInfo config; when it arrives, onStatus stores the software and hardware
 * versions and calls onDeviceReady(true). Lifecycle calls are forwarded to the task, and the
 * config listener is registered only between onResume and onPause.
 */
package app.wakeup;

import android.os.Bundle;
import android.os.Message;
import android.widget.Toast;

import app.alarm.ConfigListener;
import app.alarm.DeviceConfigManager;
import app.callback.ProgressListener;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.SystemInfoBean;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.xm.device.idr.entity.CallBack;
import com.sydevia.MainActivity;
import com.sydevia.dialog.DialogHelper;

import utils.PreferenceHelper;
import loading.LoadingDialog;
import device.DeviceTypeUtils;
import aov.AovTask;

public abstract class DeviceWakeUpActivity extends BaseActivity implements ProgressListener, ConfigListener {
    public int deviceType = 0;
    public DeviceConfigManager deviceManager;
    public AovTask connection;

    /**
     * Called once the device can be used. It gets true after SystemInfo arrives or when no wake-up
     * is needed, and false when the wake-up result is false.
     */
    public abstract void onDeviceReady(boolean result);

    public abstract void initViews();

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // connection is only assigned in initDevice, so this teardown depends on setup having run.
        connection.release();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The listener key is this class's name, the same key used in onResume, so config results
        // reach this screen only while it is in the foreground.
        deviceManager.removeListener(this.getClass().getName());
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // The task decides whether returning to the screen needs a new wake-up. The dialog is
        // shown only when one starts, and sleepCallback closes it.
        if (connection.wakeUp(sleepCallback)) getLoadingDialog().show();
    }

    @Override
    public void onResume() {
        super.onResume();
        connection.resume();
        deviceManager.addListener(this.getClass().getName(), this);
    }

    @Override
    public void onStop() {
        super.onStop();
        connection.pause();
    }

    @Override
    public void initLayout(Bundle savedInstanceState) {
        initViews();
        // This must run before the task is built and before the wake-up check, because both take
        // the device type.
        deviceType = DataCenter.getInstance().getDeviceType(getDevId());
        deviceManager = DeviceConfigManager.initWithListener(this, getClass().getName(),
                getDevId(), this);
        deviceManager.setResultCallback(this);
        connection = new AovTask(this, deviceType, getDevId());
        if (DeviceTypeUtils.isLowPowerDevice(deviceType)) {
            getLoadingDialog().show(FunSDK.TS("Waking_up"));
            connection.wakeUp(wakeUpCallback);
        } else {
            onDeviceReady(true);
        }
    }

    /**
     * Handles the first wake-up from initDevice and the retries from the login dialog. On a true
     * result the wait dialog stays open, because only the false and error paths dismiss it.
     */
    public CallBack<Boolean> wakeUpCallback = new CallBack<Boolean>() {
        @Override
        public void onStartWakeUp() {
        }

        @Override
        public void onSuccess(Boolean data) {
            // A true result chains into the SystemInfo request, whose status later reaches
            // onStatus. A false result ends the flow with onDeviceReady(false).
            if (data) {
                getDeviceManager(DeviceWakeUpActivity.this).getConfig("SystemInfo", -1,
                        SystemInfoBean.class, true);
            } else {
                getLoadingDialog().dismiss();
                onDeviceReady(false);
            }
        }

        @Override
        public void onError(Message msg, MsgContent msgContent) {
            getLoadingDialog().dismiss();
            // Codes -11301 and -11318 open the login dialog in mode 2, and -11302 opens it in mode
            // 1. Any other code only shows a toast and leaves the screen as it is.
            switch (msg.arg1) {
                case -11301:
                case -11318:
                    showWakeUpError(DeviceWakeUpActivity.this, 2, msg);
                    break;
                case -11302:
                    showWakeUpError(DeviceWakeUpActivity.this, 1, msg);
                    break;
                default:
                    Toast.makeText(getApplicationContext(), FunSDK.TS("Wake_DoorBell_Failed"),
                            Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFail(int errorCode) {
            getLoadingDialog().dismiss();
        }
    };
    /**
     * Handles the wake-up started from onRestart. Success is passed to onWakeUpResult so
     * subclasses can react to the online flag.
     */
    public CallBack<Boolean> sleepCallback = new CallBack<Boolean>() {
        @Override
        public void onStartWakeUp() {
        }

        @Override
        public void onSuccess(Boolean data) {
            onWakeUpResult(data);
        }

        @Override
        public void onError(Message msg, MsgContent msgContent) {
            getLoadingDialog().dismiss();
            switch (msg.arg1) {
                case -11301:
                case -11318:
                    showWakeUpError(DeviceWakeUpActivity.this, 2, msg);
                    break;
                case -11302:
                    showWakeUpError(DeviceWakeUpActivity.this, 1, msg);
                    break;
                default:
                    Toast.makeText(getApplicationContext(), FunSDK.TS("Wake_DoorBell_Failed"),
                            Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFail(int errorCode) {
            getLoadingDialog().dismiss();
            // Only error code 3 leaves the screen: it shows a long toast, opens the main activity
            // and finishes this one. Other codes only close the dialog.
            if (errorCode == 3) {
                Toast.makeText(DeviceWakeUpActivity.this, FunSDK.TS("DEV_SLEEP_AND_CAN_NOT_WAKE_UP"),
                        Toast.LENGTH_LONG).show();
                openActivity(DeviceWakeUpActivity.this, MainActivity.class);
                finish();
            }
        }
    };

    /**
     * The default only closes the wait dialog. An override should keep that dismissal, since
     * nothing else on sleepCallback's success path closes it.
     */
    public void onWakeUpResult(boolean online) {
        getLoadingDialog().dismiss();
    }

    public void setSearchEnabled(boolean enabled) {
        connection.setEnabled(enabled);
    }

    @Override
    public void onStatus(String name, int resultCode) {
        // Only the SystemInfo status is handled here; statuses for other config names are ignored.
        if (StringUtils.contrast(name, "SystemInfo")) {
            SystemInfoBean bean = (SystemInfoBean)
                    deviceManager.getCachedValue(name);
            // Each version is stored under a key made of a fixed prefix plus the device id, so
            // several devices keep separate values. If the cached bean is missing, nothing is
            // stored but the device is still reported ready.
            if (bean != null) {
                PreferenceHelper.getInstance(this).
                        putString("device_software" + getDevId(), bean.getSoftWareVersion());
                PreferenceHelper.getInstance(this).putString("device_hardware" + getDevId(), bean.getHardWare());
            }
            onDeviceReady(true);
        }
    }

    @Override
    public void onProgress(String context, int progress) {
    }

    public void onDeviceStateChanged(int status) {
    }

    /**
     * The config listener's retry (after the login dialog): reqCount is not used, so every call
     * makes exactly one SystemInfo request.
     */
    @Override
    public void onSendMsg(int reqCount) {
        deviceManager.getConfig("SystemInfo", -1,
                SystemInfoBean.class, true);
    }

    /**
     * Retry path from the login dialog. subType is ignored, and the Searching message appears only
     * when the task accepts the new wake-up.
     */
    private void startSearching(int subType) {
        if (connection.wakeUp(wakeUpCallback)) {
            getLoadingDialog().show(FunSDK.TS("Searching"));
        }
    }

    private void showWakeUpDialog(int sn, Message msg) {
        // Mode 2 uses the input_device_psd title, mode 1 uses TR_Dlg_User_Exit_Title, and any
        // other mode gets an empty title. msg.what is passed on to the dialog unchanged.
        String title = sn == 2 ? FunSDK.TS("input_device_psd")
                : sn == 1 ? FunSDK.TS("TR_Dlg_User_Exit_Title") : "";
        DialogHelper.showLoginDialog(this,
                DataCenter.getInstance().getDeviceByMac(getDevId()), msg.what, title,
                sn, true, subType ->
                        startSearching(subType), true);
    }

    /**
     * These static helpers act on the activity instance passed in, which lets the anonymous
     * callbacks reach its members through an explicit reference.
     */
    private static void showWakeUpError(DeviceWakeUpActivity activity, int sn, Message msg) {
        activity.showWakeUpDialog(sn, msg);
    }

    private static DeviceConfigManager getDeviceManager(DeviceWakeUpActivity action) {
        return action.deviceManager;
    }

    private static void openActivity(DeviceWakeUpActivity action, Class cls) {
        action.openActivity(cls);
    }
}
