/*
 * Loads and saves WeChat alarm push settings for one device serial number. Loading is a chain:
 * system info, then system function, then WeChat capability, then the WeChat alarm state check,
 * which runs only for login mode 5. A door-lock query runs in parallel and sets the WeChat switch.
 * The busy flag marks a failed load step, silences later load errors and blocks saving, while
 * pendingChecks counts outstanding checks so loading ends at zero. Saving sends link or unlink, an
 * optional alarm listen open or close, and a message statistics update, counted down in
 * pendingLinks, with failed recording any error.
 */
package app.vellador;

import android.content.Context;
import android.os.Message;

import app.alarm.PushLinkManager;
import app.base.ResultCallback;
import app.doorlock.DoorLockManager;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.SysDevAbilityInfoBean;
import com.lib.sdk.bean.SystemFunctionBean;
import com.lib.sdk.bean.SystemInfoBean;
import com.lib.sdk.bean.doorlock.DoorLockBean;
import com.mobile.main.DataCenter;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import convert.ByteConverter;

public class PushSettingsPresenterImpl implements PushSettingsPresenter {
    private Context context;
    private PushSettingsView view;
    private PushRequestManager requestManager;
    private DoorLockManager cloudManager;
    private SystemInfoBean systemInfo;
    private SystemFunctionBean functionInfo;
    private SysDevAbilityInfoBean abilityInfoBean;

    /**
     * Set by the first failed load step. While it is true, GuardedCallback reports no further
     * errors and save refuses to run. It is cleared at the start of loadPage and restartCheck.
     */
    private boolean busy = false;
    private boolean failed = false;
    /**
     * Counts save requests still awaited. SaveCallback reports completion when a success brings it
     * to zero and failed is still false.
     */
    private AtomicInteger pendingLinks;
    /**
     * Counts load checks still awaited by GuardedCallback subclasses; each success decrements it
     * once.
     */
    private AtomicInteger pendingChecks;

    public PushSettingsPresenterImpl(Context context, PushSettingsView view) {
        this.context = context;
        this.view = view;
        requestManager = new PushRequestManager();
        cloudManager = DoorLockManager.getInstance();
        pendingLinks = new AtomicInteger();
        pendingChecks = new AtomicInteger();
    }

    @Override
    public void loadPage(final String sn, final int nChn) {
        // The loading state is shown before any request, and every failure path in the chain calls
        // dismissLoading.
        view.showResultState(true, null);
        busy = false;
        pendingChecks.set(0);
        // systemInfo is stored before requestFunctionInfo runs, because checkAbility later builds
        // its ability bean from it.
        requestManager.requestSystemInfo(sn, -1, new ResultCallback<SystemInfoBean>() {
            @Override
            public void onSuccess(SystemInfoBean object) {
                systemInfo = object;
                requestFunctionInfo(sn, nChn);
            }

            @Override
            public void handleError(Message msg, MsgContent ex, String js) {
                busy = true;
                view.dismissLoading();
                view.handleResult(msg, ex, js);
            }
        });

        // The door-lock query runs alongside the chain and is counted as one check; its result
        // only sets the WeChat switch.
        pendingChecks.incrementAndGet();
        cloudManager.getAllDevices(sn, new AlarmStateCallback());
    }

    private void requestFunctionInfo(final String sn, final int nChn) {
        requestManager.requestSystemFunction(sn, new ResultCallback<SystemFunctionBean>() {
            @Override
            public void onSuccess(SystemFunctionBean object) {
                // A non-null functionInfo is what later allows save to proceed.
                functionInfo = object;
                checkAbility(sn, nChn);
            }

            @Override
            public void handleError(Message msg, MsgContent ex, String js) {
                busy = true;
                view.dismissLoading();
                view.handleResult(msg, ex, js);
            }
        });
    }

    private void checkAbility(final String sn, final int nChn) {
        abilityInfoBean = new SysDevAbilityInfoBean(systemInfo, sn, DataCenter.getInstance().getDeviceType(sn));
        requestManager.requestWeChatCapability(context, abilityInfoBean, new ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean object) {
                // A false capability only ends loading and leaves the UI state untouched; true
                // goes on to the state check.
                if (object) {
                    restartCheck(sn, nChn);
                } else {
                    view.dismissLoading();
                }
            }

            @Override
            public void handleError(Message msg, MsgContent ex, String js) {
                busy = true;
                view.dismissLoading();
                view.handleResult(msg, ex, js);
            }
        });
    }

    /**
     * Keeps the error flag and the check counter, so the state check adds its own count to them.
     */
    private void restartCheck(String sn, int nChn) {
        checkDeviceMode(sn);
    }

    public void checkDeviceMode(String sn) {
        // Any login mode other than 5 ends loading and marks WeChat push unsupported without
        // asking the device.
        int mode = DataCenter.getInstance().getLastLoginType(context);
        if (mode != 5) {
            view.dismissLoading();
            view.setUiState(false, false);
            return;
        }
        pendingChecks.incrementAndGet();
        checkWeChatState(sn);
    }

    private void checkWeChatState(String sn) {
        requestManager.requestWeChatState(sn, new CapabilityCheckCallback());
    }

    @Override
    public void save(String sn, boolean isLink, boolean isChanged, boolean isOpen) {
        // Refused while a load step has failed, or before loading got past its second step and
        // filled functionInfo.
        if (busy || functionInfo == null) {
            view.handleResult(null, null, FunSDK.TS("Save_Failed"));
            return;
        }
        view.showResultState(true, FunSDK.TS("Saving"));
        applyPushSettings(sn, isLink, isChanged, isOpen);
    }

    private void applyPushSettings(String sn, boolean isLink, boolean isChanged, boolean isOpen) {
        // Example: with isLink true and isChanged true, the counter ends at 3, one for the link
        // call, one for the open or close call and one for the statistics call.
        failed = false;
        pendingLinks.set(0);
        pendingLinks.incrementAndGet();
        if (isLink) {
            DataCenter dataCenter = DataCenter.getInstance();
            // The device name comes from the stored device info bytes, converted to a string for
            // the link request.
            String devName = ByteConverter.bytesToString(dataCenter.getDeviceByMac(sn).st_1_Devname);
            requestManager.requestLink(context, sn, devName, new SaveCallback<>());
        } else {
            requestManager.requestUnlink(context, sn, new SaveCallback<>());
        }
        if (isChanged) {
            pendingLinks.incrementAndGet();
            if (isOpen) {
                requestManager.requestOpenWeChatAlarm(sn, new SaveCallback<>());
            } else {
                requestManager.requestCloseWeChatAlarm(sn, new SaveCallback<>());
            }
        }
        // Sends the switch's current value to the door-lock cloud; on failure RefreshCallback
        // flips the switch back.
        pendingLinks.incrementAndGet();
        cloudManager.setMessageStatistics(sn, view.isWeChatEnabled(), new RefreshCallback());
    }

    @Override
    public void release() {
        requestManager.release();
    }

    private class SaveCallback<T> implements ResultCallback<T> {
        @Override
        public void onSuccess(T object) {
            // Only a success that brings the count to zero with no recorded failure reports
            // completion, so after any error later successes stay silent.
            if (0 == pendingLinks.decrementAndGet() && !failed) {
                view.dismissLoading();
                view.onAllRequestsDone();
            }
        }

        @Override
        public void handleError(Message msg, MsgContent ex, String js) {
            // Recording the failure stops later successes from reporting completion, and loading
            // is dismissed on every error.
            failed = true;
            view.dismissLoading();
            // a link failure with -221202 goes to PushLinkManager instead of the view
            if (msg.what == 6000 && msg.arg1 == -221202) {
                PushLinkManager.disableGooglePush(context);
            } else {
                view.handleResult(msg, ex, js);
            }
        }
    }

    private class RefreshCallback extends SaveCallback<Object> {
        @Override
        public void handleError(Message msg, MsgContent ex, String js) {
            // The value sent was the switch's own state, so negating it returns the switch to what
            // it showed before the failed save.
            view.setWeChatEnabled(!view.isWeChatEnabled());
            super.handleError(msg, ex, js);
        }
    }

    private class AlarmStateCallback extends GuardedCallback<List<DoorLockBean>> {
        @Override
        public void onSuccess(List<DoorLockBean> object) {
            super.onSuccess(object);
            DoorLockBean doorLockBean;
            // Only the first door-lock entry is read; a null or empty list, or missing
            // MessageStatistics, leaves the switch as it is.
            if (null != object && !object.isEmpty()
                    && null != (doorLockBean = object.get(0))
                    && null != doorLockBean.MessageStatistics) {
                view.setWeChatEnabled(doorLockBean.MessageStatistics.isEnable());
            }
        }
    }

    private class CapabilityCheckCallback extends GuardedCallback<Object> {
        @Override
        public void onSuccess(Object object) {
            super.onSuccess(object);
            view.setUiState(true, true);
        }

        @Override
        public void handleError(Message msg, MsgContent ex, String js) {
            // -604600 is not shown as an error; it only switches the UI state
            if (msg != null && msg.arg1 == -604600) {
                // This path bypasses GuardedCallback.onSuccess, so it counts the check as done
                // itself.
                if (0 == pendingChecks.decrementAndGet()) {
                    view.dismissLoading();
                }
                view.setUiState(true, false);
            } else {
                super.handleError(msg, ex, js);
            }
        }
    }

    private abstract class GuardedCallback<T> implements ResultCallback<T> {
        @Override
        public void onSuccess(T object) {
            // Loading is dismissed once, by the last outstanding check, and only if no load step
            // failed.
            if (0 == pendingChecks.decrementAndGet() && !busy) {
                view.dismissLoading();
            }
        }

        @Override
        public void handleError(Message msg, MsgContent ex, String js) {
            // Only the first error of a load is shown, and it also marks busy so save is refused.
            // The check counter is not decremented here.
            if (!busy) {
                busy = true;
                view.dismissLoading();
                view.handleResult(msg, ex, js);
            }
        }
    }
}
