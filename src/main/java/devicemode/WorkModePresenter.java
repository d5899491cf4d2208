/*
 * Fetches a device's work mode through DeviceModeRequest, caches the returned bean and lets the
 * view change its mode type. Each request first calls showResultState(true, null) on the view, and
 * both callbacks end with dismissLoading; errors go to the view's handleResult. loadMode must
 * succeed before updateModeType does anything, because the update edits the cached bean and sends
 * it back.
 */
package devicemode;

import device.DeviceModeRequest;

import android.os.Message;

import com.lib.MsgContent;
import com.lib.sdk.bean.idr.WorkModeBean;

import app.base.ResultCallback;

public class WorkModePresenter implements WorkModeController {

    public String devId;
    public int channel;
    public WorkModeView view;
    /**
     * Bean from the last successful getMode; null until then, which turns updateModeType into a
     * no-op.
     */
    public WorkModeBean mode;

    // Request Class
    public DeviceModeRequest request;

    public WorkModePresenter(String devId, int channel, WorkModeView view) {
        this.devId = devId;
        this.channel = channel;
        this.view = view;
        this.request = new DeviceModeRequest();
    }

    @Override
    public void release() {

    }

    @Override
    public void loadMode() {
        // Paired with the dismissLoading call in both callbacks below, so every outcome ends that
        // state.
        view.showResultState(true, null);
        // 获取设备工作模式
        request.getMode(devId, new ResultCallback<WorkModeBean>() {
            @Override
            public void onSuccess(WorkModeBean workModeBean) {
                mode = workModeBean;
                view.onModeLoaded(workModeBean);
                view.dismissLoading();
            }

            @Override
            public void handleError(Message msg, MsgContent ex, String Tips) {
                view.handleResult(msg, ex, Tips);
                view.dismissLoading();
            }
        });
    }

    @Override
    public void onClose() {

    }

    @Override
    public void updateModeType(int type) {
        // Without a loaded bean there is nothing to edit, so the call returns without showing any
        // state.
        if (mode != null){
            view.showResultState(true, null);
            // The cached bean is edited in place before sending, and onSuccess reports this same
            // object to the view.
            mode.setModeType(type);
            // 设置设备工作模式
            request.setMode(devId, channel, mode, new ResultCallback<Object>() {
                @Override
                public void handleError(Message msg, MsgContent ex, String Tips) {
                    view.dismissLoading();
                    view.handleResult(msg, ex, Tips);
                }

                @Override
                public void onSuccess(Object o) {
                    view.onModeLoaded(mode);
                    view.dismissLoading();
                }

            });
        }
    }
}
