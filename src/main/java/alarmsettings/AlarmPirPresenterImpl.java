/*
 * Loads, edits and saves a device channel's PIR alarm config and its optional human-detection
 * config for an AlarmPirView. loadAlarmInfo asks AlarmConfigRequester for the config.
 * AlarmConfigCallback stores it in alarmInfo and then finds out what the device supports, either
 * through a chain of nested callbacks or through AbilityManager, whose answers arrive in
 * onAbilityResult. The setters change alarmInfo and humanDetection in place. saveAlarm writes them
 * back, waking the device first when needed and saving human detection after the alarm write
 * succeeds. release detaches this presenter from the requester and the shared AbilityManager.
 */
package alarmsettings;

import android.os.Message;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.AlarmInfoBean;
import com.lib.sdk.bean.ChannelSystemFunction;
import com.lib.sdk.bean.HumanDetectionBean;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.SystemFunctionBean;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;

import java.util.ArrayList;
import java.util.List;

import app.base.ResultCallback;
import ability.AbilityManager;

import app.common.DeviceModelUtils;

import device.DeviceTypeUtils;

public class AlarmPirPresenterImpl implements AlarmPirPresenter, AbilityManager.AbilityListener {

    /**
     * Set when a load succeeds; while it is null every setter does nothing and saveAlarm fails at
     * once.
     */
    public AlarmInfoBean alarmInfo;
    /**
     * Cleared when the device reports SupportHidePirCheckTime; while it is false, a save keeps the
     * PIRCheckTime the device sent instead of the value from the screen.
     */
    public boolean pirCheckTimeEnabled = true;
    public AbilityManager manager;
    public AlarmPirView view;
    /**
     * Non-null only after the device has answered a human-detection request; when it is set, a
     * successful alarm save goes on to write it as well.
     */
    public HumanDetectionBean humanDetection;
    public AlarmConfigRequester requester;

    /**
     * Registers with the shared AbilityManager singleton, so release has to run to unregister this
     * presenter.
     */
    public AlarmPirPresenterImpl(AlarmPirView view) {
        this.view = view;
        requester = new AlarmConfigRequester();
        manager = AbilityManager.getInstance();
        manager.addListener(this);
    }

    @Override
    public void loadAlarmInfo(String devId, int eseeId) {
        // The loading state is shown before the request; AlarmConfigCallback dismisses it on an
        // error or when a bean or a list arrives.
        view.showResultState(true, null);
        requester.requestAlarmInfo(devId, eseeId, new AlarmConfigCallback(this, devId, eseeId));
    }

    @Override
    public void release() {
        requester.release();
        if (manager != null) {
            manager.removeListener(this);
        }
    }

    @Override
    public void saveHumanDetection(String mCurrentId, int mCurrentChannel) {

        // Sends humanDetection with whatever setHumanDetectionEnable changed; a success only
        // dismisses loading and shows a toast.
        requester.setHumanDetectionConfig(mCurrentId, mCurrentChannel, humanDetection,
                new ResultCallback<Object>() {

                    @Override
                    public void handleError(Message msg, MsgContent ex, String error) {
                        view.dismissLoading();
                        view.handleResult(msg, ex, error);
                    }

                    @Override
                    public void onSuccess(Object respObj) {
                        view.dismissLoading();
                        view.showToast(FunSDK.TS("Save_Success"));
                    }
                });
    }

    @Override
    public void setPirTimeSectionTwo(boolean checked, String timeSection, int value) {
        if (null != alarmInfo && null != alarmInfo.PirTimeSection && null != alarmInfo.PirTimeSection.PirTimeSectionTwo) {
            if (!StringUtils.isStringNULL(timeSection)) {
                // Split on "-" the same way as section one; a null or empty string leaves the
                // times unchanged while Enable and WeekMask are still updated.
                String[] timeStr = timeSection.split("-");
                if (timeStr != null) {
                    alarmInfo.PirTimeSection.PirTimeSectionTwo.StartTime = timeStr[0];
                    alarmInfo.PirTimeSection.PirTimeSectionTwo.EndTime = timeStr[1];
                }
            }
            alarmInfo.PirTimeSection.PirTimeSectionTwo.Enable = checked;
            alarmInfo.PirTimeSection.PirTimeSectionTwo.WeekMask = value;
        }
    }

    @Override
    public void setPirSensitive(int pirSensitive) {
        if (null != alarmInfo) {
            alarmInfo.PirSensitive = pirSensitive;
        }
    }

    @Override
    public void setPirTimeSectionOne(boolean checked, String timeSection, int weekValue) {
        if (null != alarmInfo && null != alarmInfo.PirTimeSection && null != alarmInfo.PirTimeSection.PirTimeSectionOne) {
            if (!StringUtils.isStringNULL(timeSection)) {
                // For example "08:00-18:00" gives StartTime "08:00" and EndTime "18:00".
                String[] timeStr = timeSection.split("-");
                if (timeStr != null) {
                    alarmInfo.PirTimeSection.PirTimeSectionOne.StartTime = timeStr[0];
                    alarmInfo.PirTimeSection.PirTimeSectionOne.EndTime = timeStr[1];
                }
            }
            alarmInfo.PirTimeSection.PirTimeSectionOne.Enable = checked;
            alarmInfo.PirTimeSection.PirTimeSectionOne.WeekMask = weekValue;
        }
    }

    @Override
    public void setHumanDetectionEnable(boolean checked) {
        // Has no effect until human detection has been loaded; the change reaches the device only
        // on a later save.
        if (humanDetection != null) {
            humanDetection.setEnable(checked);
        }
    }

    @Override
    public void saveAlarm(final String currentDeviceId, final int currentChannelIndex, final boolean enable, final float checkTime) {
        // Without a loaded config nothing is sent and a Save_Failed result is shown at once.
        if (alarmInfo == null) {
            view.handleResult(null, null, FunSDK.TS("Save_Failed"));
            return;
        }
        view.showResultState(true, FunSDK.TS("Saving"));
        // The device has to be woken up before its config can be written
        if (DeviceTypeUtils.isLowPowerDevice(DataCenter.getInstance().getDeviceType(currentDeviceId))) {
            // If the wake-up fails, the loading state is dismissed and nothing is written; only a
            // successful wake-up goes on to persistAlarmInfo.
            requester.requestWakeUp(currentDeviceId, new ResultCallback<Object>() {
                @Override
                public void handleError(Message msg, MsgContent ex, String error) {
                    view.dismissLoading();
                    view.handleResult(null, null, FunSDK.TS("Wake_DoorBell_Failed"));
                }

                @Override
                public void onSuccess(Object respObj) {
                    persistAlarmInfo(currentDeviceId,
                            currentChannelIndex, enable, checkTime);

                }
            });
        } else {
            persistAlarmInfo(currentDeviceId,
                    currentChannelIndex, enable, checkTime);
        }
    }

    @Override
    public void setAlarmType(int i) {
        if (alarmInfo != null) {
            // The new type is written to the device only by the next saveAlarm.
            alarmInfo.AlarmType = i;
        }
    }

    @Override
    public boolean onAbilityResult(String devID, int channel, Object data, boolean isSupport) {
        if (data instanceof ChannelSystemFunction) {
            ChannelSystemFunction chnSupportFunction = (ChannelSystemFunction) data;
            if (chnSupportFunction.isSupport("SupportPirTimeSection", channel)) {
                view.showPirTimeSections(alarmInfo.PirTimeSection);
            }
            if (chnSupportFunction.isSupport("SupportPIRMicrowaveAlarm", channel)) {
                view.showAlarmTypeUi(alarmInfo.AlarmType);
            }
            if (chnSupportFunction.isSupport("SupportPeaInHumanPed", channel)) {
                // Human detection is fetched at most once; if it is already loaded, nothing more
                // is shown here.
                if (humanDetection == null) {

                    requester.requestHumanDetection(devID, channel, new ResultCallback<HumanDetectionBean>() {

                        @Override
                        public void onSuccess(HumanDetectionBean bean) {
                            humanDetection = bean;
                            view.onHumanDetectionResult(true, bean);
                        }

                        @Override
                        public void handleError(Message msg, MsgContent ex, String error) {
                            view.onHumanDetectionResult(false, null);
                        }
                    });
                }
            } else {
                view.onHumanDetectionResult(false, null);
            }
        } else if (data instanceof SystemFunctionBean) {
            SystemFunctionBean functionBean = (SystemFunctionBean) data;
            if (functionBean.OtherFunction.SupportPirSensitive) {
                view.showPirSensitive(alarmInfo.PirSensitive);
            }
            if (functionBean.OtherFunction.SupportHidePirCheckTime) {
                // Hiding the check time also stops persistAlarmInfo from overwriting PIRCheckTime.
                pirCheckTimeEnabled = false;
            } else {
                view.setPirCheckTime(alarmInfo.PIRCheckTime);
            }
        }
        return false;
    }

    /**
     * Reached only after saveAlarm has checked that alarmInfo is non-null. It copies enable into
     * alarmInfo, and copies checkTime unless the check time is hidden, then picks the write form.
     * Devices that DeviceModelUtils recognises by id or by type get a one-element list; all others
     * get the single bean. In both forms a success goes on to saveHumanDetection when
     * humanDetection is loaded, so the loading state stays up until that second write ends.
     */
    public final void persistAlarmInfo(
            final String deviceId, final int channel, final boolean enable, final float checkTime) {
        alarmInfo.Enable = enable;
        if (pirCheckTimeEnabled) {
            alarmInfo.PIRCheckTime = checkTime;
        }
        if (DeviceModelUtils.hasMultipleChannels(MyApplication.getInstance(), deviceId)
                || DeviceModelUtils.isSpecialDeviceType(DataCenter.getInstance().getDeviceType(deviceId))) {
            List<AlarmInfoBean> infoBeans = new ArrayList<AlarmInfoBean>();
            infoBeans.add(alarmInfo);
            requester.setAlarmInfoListConfig(deviceId, channel, infoBeans, new ResultCallback<Object>() {
                @Override
                public void handleError(Message msg, MsgContent ex, String error) {
                    view.dismissLoading();
                    view.handleResult(msg, ex, error);
                }

                @Override
                public void onSuccess(Object respObj) {
                    if (humanDetection != null) {
                        saveHumanDetection(deviceId, channel);
                    } else {
                        view.dismissLoading();
                        view.showToast(FunSDK.TS("Save_Success"));
                    }
                }
            });
        } else {
            requester.setAlarmInfoConfig(deviceId, channel, alarmInfo, new ResultCallback<Object>() {


                @Override
                public void handleError(Message msg, MsgContent ex, String error) {
                    view.dismissLoading();
                    view.handleResult(msg, ex, error);
                }

                @Override
                public void onSuccess(Object respObj) {
                    if (humanDetection != null) {
                        saveHumanDetection(deviceId, channel);
                    } else {
                        view.dismissLoading();
                        view.showToast(FunSDK.TS("Save_Success"));
                    }
                }
            });
        }
    }

    /**
     * Handles the Alarm.PIR load result; it is a static class, so it reaches the presenter only
     * through the field it holds. The form of the reply decides how support is checked. A single
     * AlarmInfoBean leads to requestSystemFunction and the nested callbacks below. A list uses its
     * first element and asks AbilityManager for four abilities, whose answers come back through
     * onAbilityResult.
     */
    private static class AlarmConfigCallback implements ResultCallback<Object> {

        private final AlarmPirPresenterImpl presenter;
        private final String deviceId;
        private final int channel;

        public AlarmConfigCallback(
                AlarmPirPresenterImpl presenter, String deviceId, int channel) {
            this.presenter = presenter;
            this.deviceId = deviceId;
            this.channel = channel;
        }

        @Override
        public void onSuccess(Object respObj) {
            if (respObj instanceof AlarmInfoBean) {
                presenter.alarmInfo = (AlarmInfoBean) respObj;
                presenter.view.dismissLoading();
                presenter.view.updateEnable(presenter.alarmInfo.Enable);
                presenter.requester.requestSystemFunction(deviceId, new PirSystemFunctionCallback(this));
            } else if (respObj instanceof List) {
                List<AlarmInfoBean> infoList = (List<AlarmInfoBean>) respObj;
                // Only the first entry is kept; all later edits and the list-form save use that
                // one bean.
                presenter.alarmInfo = infoList.get(0);
                presenter.view.dismissLoading();
                presenter.view.updateEnable(presenter.alarmInfo.Enable);

                // These answers reach onAbilityResult because the presenter registered itself with
                // this manager in its constructor.
                presenter.manager.requestAbility(deviceId, channel, "SupportPirTimeSection", true);
                presenter.manager.requestAbility(deviceId, channel, "SupportPIRMicrowaveAlarm", true);
                presenter.manager.requestAbility(deviceId, channel, "SupportPeaInHumanPed", true);
                presenter.manager.requestAbility(deviceId, channel, "SystemFunction", true);
            }
        }

        @Override
        public void handleError(Message msg, MsgContent ex, String error) {
            presenter.view.dismissLoading();
            presenter.view.handleResult(msg, ex, error);
        }
    }

    /**
     * Second step of the single-bean chain: it shows only the controls the SystemFunctionBean
     * reports as supported, then fetches human detection when AlarmFunction.PEAInHumanPed is set
     * and otherwise reports it as unsupported.
     */
    private static class PirSystemFunctionCallback
            implements ResultCallback<SystemFunctionBean> {

        private final AlarmConfigCallback callback;

        public PirSystemFunctionCallback(AlarmConfigCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onSuccess(SystemFunctionBean systemFunctionBean) {
            if (systemFunctionBean.OtherFunction.SupportPirTimeSection) {
                callback.presenter.view.showPirTimeSections(callback.presenter.alarmInfo.PirTimeSection);
            }
            if (systemFunctionBean.OtherFunction.SupportPIRMicrowaveAlarm) {
                callback.presenter.view.showAlarmTypeUi(callback.presenter.alarmInfo.AlarmType);
            }
            if (systemFunctionBean.OtherFunction.SupportPirSensitive) {
                callback.presenter.view.showPirSensitive(callback.presenter.alarmInfo.PirSensitive);
            }
            if (systemFunctionBean.OtherFunction.SupportHidePirCheckTime) {
                // Same rule as in onAbilityResult: with the check time hidden, saves keep the
                // device's PIRCheckTime.
                callback.presenter.pirCheckTimeEnabled = false;
            } else {
                callback.presenter.view.setPirCheckTime(callback.presenter.alarmInfo.PIRCheckTime);
            }
            if (systemFunctionBean.AlarmFunction.PEAInHumanPed) {
                AlarmConfigRequester accRequester = callback.presenter.requester;
                accRequester.requestHumanDetection(callback.deviceId,
                        callback.channel, new HumanDetectionCallback(this));
            } else {
                callback.presenter.view.onHumanDetectionResult(false, null);
            }
        }

        @Override
        public void handleError(Message msg, MsgContent ex, String error) {
            callback.presenter.view.handleResult(msg, ex, error);
            callback.presenter.view.onHumanDetectionResult(false, null);
        }
    }

    /**
     * Last step of the chain; a loaded bean is stored on the presenter, so persistAlarmInfo will
     * save it too.
     */
    private static class HumanDetectionCallback implements
            ResultCallback<HumanDetectionBean> {
        private final PirSystemFunctionCallback parent;

        public HumanDetectionCallback(PirSystemFunctionCallback parent) {
            this.parent = parent;
        }

        @Override
        public void onSuccess(HumanDetectionBean bean) {
            parent.callback.presenter.humanDetection = bean;
            parent.callback.presenter.view.onHumanDetectionResult(true, bean);
        }

        @Override
        public void handleError(Message msg, MsgContent ex, String error) {
            parent.callback.presenter.view.onHumanDetectionResult(false, null);
        }
    }
}
