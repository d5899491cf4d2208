/*
 * Turns a device's motion alarm with its push on or off from the device list (for users who may
 * change its config): a confirm dialog that offers the other state (on, when force is set), sets it
 * through AlarmPresenter and tells the finish listener once the device answered. The device's motion
 * config is fetched while the dialog asks, since AlarmPresenter changes only a config it holds.
 */
package app.common;

import android.app.Activity;
import android.content.Context;

import com.lib.FunSDK;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.sydevia.dialog.DialogHelper;
import com.sydevia.fragment.device.AlarmPresenter;

import loading.LoadingDialog;

public class AlarmPushSetDialog implements AlarmPresenter.AlarmView {
    private final Activity activity;
    private final SDBDeviceInfo info;
    private final boolean force;
    private AlarmPresenter presenter;
    private Runnable onFinishListener;
    /** Set by OK: state reports before it are the fetched config's, not the answer to the change. */
    private boolean confirmed;

    public AlarmPushSetDialog(Activity activity, SDBDeviceInfo info, boolean force) {
        this.activity = activity;
        this.info = info;
        this.force = force;
    }

    public void setOnFinishListener(Runnable listener) {
        onFinishListener = listener;
    }

    public void show() {
        presenter = new AlarmPresenter(this);
        presenter.requestAlarmInfo(info.getSN());
        boolean on = force || !presenter.isPushSubscribed(info.getSN());
        DialogHelper.showConfirmDialog(activity, info.getDevName(),
                on ? String.format(FunSDK.TS("TR_Please_Open_Alarm"), info.getSN()) : FunSDK.TS("TR_Stop_Alarm"),
                v -> {
                    confirmed = true;
                    presenter.setMotionPush(info.getSN(), on);
                }, v -> presenter.release());
    }

    @Override
    public void onPushStateChanged(String deviceId, boolean forOpen) {
        if (!confirmed) {
            return;
        }
        setLoading(false);
        presenter.release();
        if (onFinishListener != null) {
            onFinishListener.run();
        }
    }

    @Override
    public Context getContext() {
        return activity;
    }

    @Override
    public void setLoading(boolean on) {
        if (on) {
            LoadingDialog.getInstance(activity).show();
        } else {
            LoadingDialog.getInstance(activity).dismiss();
        }
    }

    @Override
    public void onLocalTipChanged(String deviceId, boolean forOpen) {
    }
}
