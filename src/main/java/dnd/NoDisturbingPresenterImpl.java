/*
 * Loads and saves a device's do-not-disturb settings through ConfigHandler and pushes the results
 * to the view. Loading is a chain: loadConfig requests system functions, whose success sets the
 * supported-feature flags and then calls requestLoad, which stores the returned bean in
 * currentInfo and fills the switches. Saving optionally wakes the device first, then applySave
 * writes the edited values into currentInfo and sends it. The counters and failure flags are
 * shared by the inner callbacks so that loading is dismissed once and only the first error is
 * reported.
 */
package dnd;

import android.os.Message;

import app.base.ResultCallback;
import device.DeviceTypeUtils;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.NoDisturbingInfoBean;
import com.lib.sdk.bean.SystemFunctionBean;
import com.mobile.main.DataCenter;

import java.util.concurrent.atomic.AtomicInteger;

public class NoDisturbingPresenterImpl implements NoDisturbingPresenter {
    public NoDisturbingView view;
    public ConfigHandler configManager;
    public AtomicInteger pendingLoads; // 待处理的加载数
    public AtomicInteger pendingSaves; // 待处理的保存数
    /**
     * Reset at the start of every loadConfig, so the error suppression lasts for one load only.
     */
    public boolean callbackFailed = false;
    /**
     * Cleared in applySave, before each save is sent.
     */
    public boolean saveFailed = false;
    public NoDisturbingInfoBean currentInfo;

    public NoDisturbingPresenterImpl(NoDisturbingView view) {
        this.view = view;
        configManager = new ConfigHandler();
        pendingLoads = new AtomicInteger();
        pendingSaves = new AtomicInteger();
    }

    @Override
    public void loadConfig(final String catEyeID, int channel) {
        view.showResultState(true, null);
        pendingLoads.set(0);
        callbackFailed = false;
        pendingLoads.incrementAndGet();
        configManager.requestSystemFunction(catEyeID, new BaseCallback<SystemFunctionBean>() {
            @Override
            public void onSuccess(SystemFunctionBean result) {
                pendingLoads.incrementAndGet();
                // super.onSuccess runs before requestLoad, so the counter is decremented here
                // only after the second request has been counted.
                super.onSuccess(result);

                if (result != null) {
                    view.setNotifyLightSupported(result.OtherFunction.SupportNotifyLight);
                    view.setRingSupported433(result.OtherFunction.Support433Ring);
                }

                requestLoad(catEyeID);
            }

        });
    }

    public final void requestLoad(String catEyeID) {
        configManager.requestNoDisturbing(catEyeID, new BaseCallback<NoDisturbingInfoBean>() {
            @Override
            public void onSuccess(NoDisturbingInfoBean result) {
                if (result != null) {
                    // Kept so applySave can edit and resend the same bean, which preserves any
                    // fields the view does not edit.
                    currentInfo = result;
                    view.setNotifyLightChecked(result.isNotifyLightDnd());
                    view.setRingDownChecked(result.isRingDownDnd());
                    view.setEnableChecked(result.isEnableDnd());
                    view.setMessageChecked(result.isMessageDnd());
                    view.setDeepSleepChecked(result.isDeepSleepDnd());
                    view.setTimeRange(result.getStartTime(), result.getEndTime());
                }
                super.onSuccess(result);
            }

        });
    }

    @Override
    public void saveConfig(String catEyeID, boolean dnd, boolean notifyLightDnd, boolean ringDownDnd, boolean messageDnd, boolean deepSleepDnd, String startTime, String endTime) {
        view.showResultState(true, FunSDK.TS("Saving"));

        // Device types that need waking are woken first, and the save runs only from the wake-up
        // success callback; a wake failure closes loading and shows its own message.
        if (DeviceTypeUtils.isLowPowerDevice(DataCenter.getInstance().getDeviceType(catEyeID))) {
            configManager.requestWakeUp(catEyeID, new ResultCallback<Object>() {
                @Override
                public void handleError(Message msg, MsgContent ex, String legacyMessage) {
                    view.dismissLoading();
                    view.handleResult(null, null, FunSDK.TS("Wake_DoorBell_Failed"));
                }

                @Override
                public void onSuccess(Object result) {
                    applySave(catEyeID, dnd, notifyLightDnd, ringDownDnd, messageDnd, deepSleepDnd, startTime, endTime);
                }

            });
        } else {
            applySave(catEyeID, dnd, notifyLightDnd, ringDownDnd, messageDnd, deepSleepDnd, startTime, endTime);
        }
    }

    public final void applySave(String catEyeID, boolean dnd, boolean notifyLightDnd, boolean ringDownDnd, boolean messageDnd, boolean deepSleepDnd, String startTime, String endTime) {
        // The counter goes back to 0 and then up to 1, because exactly one set request is sent
        // below.
        pendingSaves.set(0);
        saveFailed = false;
        pendingSaves.incrementAndGet();

        // Nothing is sent unless a config was loaded earlier. The bean is edited in place, so
        // currentInfo holds the new values before the device confirms them.
        if (currentInfo != null) {
            currentInfo.setEnableDnd(dnd);
            currentInfo.setMessageDnd(messageDnd);
            currentInfo.setRingDownDnd(ringDownDnd);
            currentInfo.setNotifyLightDnd(notifyLightDnd);
            currentInfo.setDeepSleepDnd(deepSleepDnd);
            currentInfo.setStartTime(startTime);
            currentInfo.setEndTime(endTime);
            configManager.setNoDisturbing(catEyeID, currentInfo, new SaveCallback<NoDisturbingInfoBean>() {
                @Override
                public void onSuccess(NoDisturbingInfoBean result) {
                    super.onSuccess(result);
                }
            });
        } else {
            view.dismissLoading();
            view.handleResult(null, null, FunSDK.TS("Save_Failed"));
        }
    }

    @Override
    public void release() {
        configManager.release();
    }

    public abstract class BaseCallback<T> implements ResultCallback<T> {
        @Override
        public void onSuccess(T result) {
            // Loading closes only when the counter reaches exactly zero and no load error has been
            // reported.
            if (pendingLoads.decrementAndGet() == 0 && !callbackFailed) {
                view.dismissLoading();
            }
        }

        @Override
        public void handleError(Message msg, MsgContent ex, String legacyMessage) {
            // Only the first error of a load is shown; later errors are ignored until loadConfig
            // resets the flag.
            if (!callbackFailed) {
                callbackFailed = true;
                view.dismissLoading();
                view.handleResult(msg, ex, legacyMessage);
            }
        }
    }

    public class SaveCallback<T> implements ResultCallback<T> {
        @Override
        public void onSuccess(T result) {
            // Success closes both loading indicators, but only when no save error was reported.
            if (pendingSaves.decrementAndGet() == 0 && !saveFailed) {
                view.dismissLoading();
                view.dismissLoading2();
            }
        }

        @Override
        public void handleError(Message msg, MsgContent ex, String legacyMessage) {
            // Reports only the first save error of the current save.
            if (!saveFailed) {
                saveFailed = true;
                view.dismissLoading();
                view.handleResult(msg, ex, legacyMessage);
            }
        }
    }
}
