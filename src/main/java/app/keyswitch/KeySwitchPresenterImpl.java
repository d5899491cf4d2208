/*
 * Loads a device's key-switch configuration and saves it back. Loaded values go to the view as two
 * enable switches plus two four-flag arrays. Saving writes the view's values into the same bean
 * that was loaded and sends it back. A save is allowed only after a load succeeded, and devices
 * whose type needs it are woken up before the write. The flags hasError, loaded and beanMissing
 * carry state between these asynchronous callbacks.
 */
package app.keyswitch;

import android.os.Message;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.KeySwitchManagerBean;
import com.mobile.main.DataCenter;

import app.base.ResultCallback;

import device.DeviceTypeUtils;

public class KeySwitchPresenterImpl implements KeySwitchPresenter {
    public KeySwitchView view;
    public KeySwitchRequester requester;
    /**
     * The last configuration loaded from the device; saves change it in place and resend it, so
     * any fields the view does not edit are kept.
     */
    public KeySwitchManagerBean bean;
    /**
     * Set by any failed load or save. It blocks further saves until a later load succeeds.
     */
    public boolean hasError = false;
    /**
     * Set when saveSettings finds no bean; the save callbacks then do nothing.
     */
    public boolean beanMissing = false;
    /**
     * Becomes true only after a non-null load result; saveConfig refuses to run until then.
     */
    public boolean loaded = false;

    public KeySwitchPresenterImpl(KeySwitchView view) {
        this.view = view;
        this.requester = new KeySwitchRequester();
    }

    @Override
    public void release() {

    }

    @Override
    public void loadConfig(String sn, int channelId) {
        // Flags are reset before the request so that a save attempted while loading is refused.
        view.showResultState(true, null);
        hasError = false;
        loaded = false;
        requester.requestConfig(sn, new ResultCallback<KeySwitchManagerBean>() {
            @Override
            public void onSuccess(KeySwitchManagerBean manager) {
                // A null result changes nothing, and the waiting state is not dismissed.
                if (manager != null) {
                    bean = manager;
                    hasError = false;
                    loaded = true;
                    // Array order is hint tone, record, snap, then message push for a short press
                    // or AP for a long press. saveSettings reads the arrays back in the same
                    // order.
                    view.showConfig(manager.getShortPress().isEnable(),
                            new boolean[]{manager.getShortPress().isHintTone(), manager.getShortPress().isRecordEnable(), manager.getShortPress().isSnapEnable(), manager.getShortPress().isMessagePushEnable()},
                            manager.getLongPress().isEnable(),
                            new boolean[]{manager.getLongPress().isHintTone(), manager.getLongPress().isRecordEnable(), manager.getLongPress().isSnapEnable(), manager.getLongPress().isApEnable()}
                    );
                    view.dismissLoading();
                }
            }

            @Override
            public void handleError(Message msg, MsgContent ex, String context) {
                hasError = true;
                view.dismissLoading();
                view.handleResult(msg, ex, context);
            }
        });
    }

    @Override
    public void saveConfig(String sn, int channelId, boolean shortPressSwitch, boolean[] shortPressStates, boolean longPressSwitch, boolean[] longPressStates) {
        // Without a clean load there is no bean to edit, so the save is reported as failed at
        // once.
        if (hasError || !loaded) {
            view.handleResult(null, null, FunSDK.TS("Save_Failed"));
            return;
        }
        view.showResultState(true, FunSDK.TS("Saving"));

        // The wake-up request runs first; the settings are written only from its success callback.
        if (DeviceTypeUtils.isLowPowerDevice(DataCenter.getInstance().getDeviceType(sn))) {
            requester.requestWakeUp(sn, new ResultCallback<Object>() {
                @Override
                public void onSuccess(Object o) {
                    saveSettings(sn, channelId, shortPressSwitch, shortPressStates, longPressSwitch, longPressStates);
                }

                @Override
                public void handleError(Message msg, MsgContent ex, String context) {
                    view.dismissLoading();
                    view.handleResult(null, null, FunSDK.TS("Wake_DoorBell_Failed"));
                }
            });
        } else {
            saveSettings(sn, channelId, shortPressSwitch, shortPressStates, longPressSwitch, longPressStates);
        }
    }

    /**
     * The arrays must have at least four entries in showConfig's order. Index 3 means message push
     * for a short press and AP for a long press.
     */
    public final void saveSettings(String sn, int channelId, boolean shortPressSwitch, boolean[] shortPressStates, boolean longPressSwitch, boolean[] longPressStates) {
        if (bean == null) {
            beanMissing = true;
            return;
        } else {
            beanMissing = false;
        }
        bean.getShortPress().setEnable(shortPressSwitch);
        bean.getShortPress().setHintTone(shortPressStates[0]);
        bean.getShortPress().setRecordEnable(shortPressStates[1]);
        bean.getShortPress().setSnapEnable(shortPressStates[2]);
        bean.getShortPress().setMessagePushEnable(shortPressStates[3]);
        bean.getLongPress().setEnable(longPressSwitch);
        bean.getLongPress().setHintTone(longPressStates[0]);
        bean.getLongPress().setRecordEnable(longPressStates[1]);
        bean.getLongPress().setSnapEnable(longPressStates[2]);
        bean.getLongPress().setApEnable(longPressStates[3]);

        // Success keeps loaded true, so the user can save again without reloading.
        requester.saveConfigJson(sn, channelId, bean, new ResultCallback<Object>() {
            @Override
            public void handleError(Message msg, MsgContent ex, String context) {
                // A failed write sets hasError, so later saves are refused until the configuration
                // is reloaded.
                if (!beanMissing) {
                    hasError = true;
                    view.dismissLoading();
                    view.handleResult(msg, ex, context);
                }
            }

            @Override
            public void onSuccess(Object result) {
                if (!beanMissing) {
                    loaded = true;
                    view.dismissLoading();
                    view.onSaveSuccess();
                }
            }
        });
    }
}
