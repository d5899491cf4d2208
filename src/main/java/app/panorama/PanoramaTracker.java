/*
 * Loads a device's GoToPosition config and keeps the horizontal step derived from it, without
 * moving the camera. The constructor takes a FunSDK id and requests the config at once. When the
 * config arrives, onStatus caches the bean and a ninth of its horizontal steps. resume and pause
 * attach and detach this object as a manager listener. unregister releases the id and the
 * listener.
 */
package app.panorama;

import android.content.Context;
import android.os.Message;

import app.alarm.DeviceConfigManager;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.GoToPositionBean;
import com.lib.sdk.bean.StringUtils;

import java.util.ArrayList;

import app.callback.MessageListener;

/**
 * Loads the device's GoToPosition config and derives the horizontal step.
 * */
public class PanoramaTracker implements MessageListener, IFunSDKResult {

    public DeviceConfigManager manager;

    public GoToPositionBean gotoPosition;

    public String deviceId;
    public int funSdkId;

    public ArrayList<String> images = new ArrayList<>();

    public int horStep;

    public PanoramaTracker(Context context, String devSN){
        this.deviceId = devSN;

        // 获取 id；
        this.funSdkId = FunSDK.GetId(funSdkId, this);

        // json config manager
        this.manager = DeviceConfigManager.initWithDeviceCallback(context, getClass().getName(), devSN, this);

        // 获取配置；
        manager.sendCommandSimple("GoToPosition", 1360, null, GoToPositionBean.class, true);
    }

    public void unregister() {
        FunSDK.UnRegUser(funSdkId);
        funSdkId = 0;
        // 移除监听；
        manager.removeListener(getClass().getName());
    }

    public void resume() {
        if(manager != null){
            manager.addListener(getClass().getName(), this);
        }
    }

    public void pause() {
        if(manager != null){
            manager.removeListener(getClass().getName());
        }
    }

    @Override
    public void onStatus(String config, int status) {
        // Only status 2 for GoToPosition updates the cached bean; other configs and statuses are
        // ignored.
        if (status == 2) {
            /**
             * 获取配置数据
             * */
            if (StringUtils.contrast(config, "GoToPosition")) {
                gotoPosition = (GoToPositionBean) manager.getCachedValue(config);
                if (gotoPosition != null) {
                    // Integer division, as in the capture class: 800 horizontal steps give 100,
                    // and fewer than 8 give 0.
                    horStep = gotoPosition.getHorSteps() / 8;
                }
            }
        }
    }

    @Override
    public void onProgress(String config, int progress) {
    }

    @Override
    public int OnFunSDKResult(Message message, MsgContent msgContent) {
        return 0;
    }

    @Override
    public void onMessage(Message message, MsgContent msgContent) {
    }
}
