/*
 * Drives the master-account screen: loadUserList fetches the device's users through
 * DeviceUserModel for the view, and setMasterAccount runs a chain of asynchronous callbacks. A
 * doorbell is woken first, then the master account is written. The result of a fresh master check
 * then decides whether push is linked to or unlinked from the device. Every path ends by
 * dismissing the loading state shown at the start, either with onDone or with an error report.
 */
package app.masteraccount;

import android.content.Context;
import android.os.Message;

import app.alarm.PushLinkManager;
import app.base.ResultCallback;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.main.DataCenter;

import java.util.ArrayList;
import java.util.List;

import device.DeviceTypeUtils;

/**
 * 监听联系人功能实现
 *
 */
public class MasterAccountPresenter implements MasterAccountContract {
    private MasterAccountView view;
    private DeviceUserModel model;
    private Context context;

    public MasterAccountPresenter(Context mContext, MasterAccountView view) {
        this.context = mContext;
        this.view = view;
        this.model = new DeviceUserModel();
    }

    @Override
    public void release() {
        this.model.release();
    }

    @Override
    public boolean isMasterAccount(String sn) {
        // Delegates to the model's static check, so this is true whenever the contacts feature is
        // switched off for this context, whatever the device reports.
        return DeviceUserModel.checkMasterAccount(this.context, sn);
    }

    @Override
    public void setMasterAccount(final String sn, final DeviceUser user) {
        this.view.showResultState(true, FunSDK.TS("Saving"));
        //是否为门铃，
        boolean isDoorBell = DeviceTypeUtils.isDoorBell(DataCenter.getInstance().getDeviceType(sn));
        // A doorbell is woken before the write; if waking fails, the chain stops with the
        // wake-failure tip and the master account is not sent.
        if (isDoorBell) {
            //为门铃时需唤醒设备
            this.model.requestWakeUp(sn, new ResultCallback<Object>() {
                @Override
                public void handleError(Message msg, MsgContent ex, String errTips) {
                    view.dismissLoading();
                    view.handleResult(null, null, FunSDK.TS("Wake_DoorBell_Failed"));
                }

                @Override
                public void onSuccess(Object o) {
                    doSetMasterAccount(sn, user);
                }
            });

        } else {
            doSetMasterAccount(sn, user);
        }
    }

    /**
     * 真正的设置联系人
     */
    private void doSetMasterAccount(String sn, DeviceUser user) {

        //设置主账号
        model.setMasterAccount(sn, user, new SetMasterCallback(sn));
    }

    /**
     * Shared error path for every step after the wake-up. Loading is always dismissed, and the
     * error is shown unless arg1 is -221202; in that case PushLinkManager.disableGooglePush is
     * called and nothing is shown.
     */
    private abstract class DeviceResultCallback implements ResultCallback {
        @Override
        public void handleError(Message msg, MsgContent ex, String err) {
            view.dismissLoading();
            if (msg.arg1 != -221202) {
                view.handleResult(msg, ex, err);
            } else {
                PushLinkManager.disableGooglePush(context);
            }
        }
    }

    private class SetMasterCallback extends DeviceResultCallback {
        private String devId;

        public SetMasterCallback(String devId) {
            this.devId = devId;
        }

        @Override
        public void onSuccess(Object o) {
            // The master check is repeated after the write because the chosen user may or may not
            // be the logged-in one. True links push for this device and false unlinks it.
            if (model.checkMasterAccount(context, devId)) {
                /**
                 * 如果绑定的用户就是当前登录用户，则同步手机推送能力给设备
                 * 更新本地数据，把设置状态置为已订阅
                 */
                model.linkDevice(context, devId, new LinkDoneCallback());
            } else {
                model.unlinkDevice(context, devId, new UnlinkDoneCallback());
            }
        }

        /**
         * 解绑并且同步手机推送状态完成回调
         */
        private class UnlinkDoneCallback extends DeviceResultCallback {
            @Override
            public void onSuccess(Object o) {
                view.dismissLoading();
                view.onDone();
            }
        }

        /**
         * 绑定并且同步手机推送状态完成回调
         */
        private class LinkDoneCallback extends DeviceResultCallback {
            @Override
            public void onSuccess(Object o) {
                // Push is marked enabled in preferences only after linking succeeds, whereas the
                // unlink path writes its disabled state before its request is sent.
                model.setPushEnabled(context, devId, true);
                view.dismissLoading();
                view.onDone();
            }
        }
    }

    @Override
    public void loadUserList(String sn) {
        this.view.showResultState(true, null);
        this.model.loadDevUsers(sn, new ResultCallback<List<DeviceUser>>() {

            @Override
            public void onSuccess(List<DeviceUser> users) {
                // The model delivers null when the reply has no data array; that is replaced by an
                // empty list so the view never receives null.
                view.showUserList(users == null ? new ArrayList<>() : users);
                view.dismissLoading();
            }

            @Override
            public void handleError(Message msg, MsgContent ex, String errTips) {
                view.dismissLoading();
                view.handleResult(msg, ex, errTips);
            }
        });
    }
}
