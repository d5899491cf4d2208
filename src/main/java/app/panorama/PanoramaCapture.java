/*
 * Captures a panorama as nine snapshots, steps 0 to 8, by turning the camera step by step and
 * taking a picture at each stop. Once the config manager reports ready for msgId 1360, register
 * gets a FunSDK id and asks for the GoToPosition config. When that config arrives, onStatus works
 * out the horizontal step and starts step 0. Each step sends a GoToPosition command tagged with
 * the step number. When the move succeeds, onMessage asks FunSDK for a snapshot with the same
 * number. OnFunSDKResult then stores the image and moves on to the next step, or hands over the
 * whole list after step 8. stepPosition ties the two callbacks together, so a result only counts
 * for the step now in progress.
 */
package app.panorama;

import android.content.Context;
import android.os.Message;
import android.widget.Toast;

import app.alarm.ConfigListener;
import app.alarm.DeviceConfigManager;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.GoToPositionBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.OPPPanoramaPTZControlBean;
import com.lib.sdk.bean.StringUtils;
import com.mobile.main.MyApplication;

import java.io.File;
import java.util.ArrayList;

import capture.PanoramaCallback;

import app.common.FileUtils2;

import app.callback.MessageListener;

/**
 * Capture an panorama image.
 * */
public class PanoramaCapture implements MessageListener, IFunSDKResult, ConfigListener {

    public Context context;
    public PanoramaCallback listener;
    public DeviceConfigManager manager;

    public GoToPositionBean gotoPosition;

    public String deviceId;
    public int funSdkId;

    /**
     * -1 means no step is running; unregister sets it back to -1 so that late results match no
     * step.
     */
    public int stepPosition = -1; // 初始位置；start position
    /**
     * Collects image paths in step order; only reset clears it, so reset must run before a new
     * capture or old paths stay in the list.
     */
    public ArrayList<String> images = new ArrayList<>();

    public int panoramaX;
    /**
     * Set to a ninth of the device's horizontal steps, using integer division: 800 horizontal
     * steps give 100, so steps 0 to 8 move to Left 0, 100, and on up to 800.
     */
    public int horStep;
    /**
     * Stops register from getting a second id and sending a second config request; a failed move
     * clears it so the next ready signal registers again.
     */
    public boolean registered;

    public PanoramaCapture(Context context, String devSN, PanoramaCallback l){
        this.deviceId = devSN;
        this.context = context;
        this.listener = l;

        // json config manager
        this.manager = DeviceConfigManager.initWithDeviceCallback(context, getClass().getName(), devSN, this);
        // This object gets both the device callback (onMessage) and the result callback
        // (onSendMsg, onStatus, onProgress).
        this.manager.setResultCallback(this);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        System.out.println("stepPosition:" + stepPosition + " message.arg1:" + ex.seq);
        // Only what 5122 results whose seq equals the current step are used; any other result is
        // ignored, so a late reply cannot advance the sequence twice.
        if (msg.what == 5122) {
            if(stepPosition == ex.seq){
                if (msg.arg1 >= 0) {
                    // 成功回调
                    images.add(ex.str);
                    // Step 8 is the last one: the full list is delivered before the per-image
                    // callback for that step, and no further step is sent.
                    if (ex.seq == 8) {
                        if(listener != null){
                            listener.onImagesCaptured(images);
                            listener.onImageCaptured(ex.seq, ex.str);
                        }
                    }else{
                        if (listener != null) {
                            listener.onImageCaptured(ex.seq, ex.str);
                        }
                        // The next step starts only after this step's image has arrived, so the
                        // moves and snapshots never overlap.
                        captureStep(ex.seq + 1);
                    }
                } else {
                    // 失败；
                    Toast.makeText(context, FunSDK.TS("Create_Panorama_Failed"), Toast.LENGTH_LONG).show();
                    if (listener != null) {
                        listener.onImageCaptured(ex.seq, null);
                    }
                }
            }
        }
        return 0;
    }

    public void captureStep(int step) {
        // Does nothing before registration or after unregister (funSdkId is 0), or before the
        // GoToPosition config has arrived.
        if (funSdkId == 0 || gotoPosition == null) {
            return;
        }
        stepPosition = step;
        // For example, with horStep 100, step 3 moves to Left 300; the Top value stays at the
        // config's vertical start for every step.
        panoramaX = horStep * step;

        // 结构体；
        // 将该命令做个封装；
        OPPPanoramaPTZControlBean object = new OPPPanoramaPTZControlBean();
        object.setCommand("GoToPosition");
        object.getParameter().getPoint().setLeft(panoramaX);
        object.getParameter().getPoint().setTop(gotoPosition.getVerStart());

        /**
         * json 请求；
         *
         * 请求：
         * <code>
         * {"msgid": 1400,"secret": 0, "Command" : "GoToPosition", "SessionID": "0x08", "Parameter": {"Point": {"Left": 31, "Top": 90}}}
         * </code>
         * 拼接出类似的json格式请求（注意：Session 一定得是这样的格式）
         * */
        manager.sendCommandWithTimeout("OPPTZControl", 1400,
                HandleConfigData.getSendData("OPPTZControl", "0x08", object), null, stepPosition, false, false, 10000);
        // Reports that the step has started once the move command has been sent, not once the move
        // has finished.
        if (listener != null) {
            listener.onStepStarted(stepPosition);
        }
    }

    public void register() {
        if (!registered) {
            // 获取 id；
            this.funSdkId = FunSDK.GetId(funSdkId, this);

            // 获取配置；
            manager.sendCommandSimple("GoToPosition", 1360, null, GoToPositionBean.class, true);

            registered = true;
        }
    }

    /**
     * Releases the FunSDK id and stops listening to the manager; captureStep is then a no-op until
     * register runs again.
     */
    public void unregister() {
        FunSDK.UnRegUser(funSdkId);
        funSdkId = 0;
        stepPosition = -1;
        registered = false;

        // 移除监听；
        manager.removeListener(getClass().getName());
    }

    /**
     * Clears earlier images and listens to the manager again; pause undoes only the listener part.
     */
    public void reset() {
        if (images != null) {
            images.clear();
        }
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
    public void onMessage(Message msg, MsgContent ex) {
        if (msg == null || ex == null) {
            return;
        }
        // Only OPPTZControl replies with what 5131 matter; ex.seq holds the step number that
        // captureStep sent.
        if (msg.what == 5131) {
            if (StringUtils.contrast(ex.str, "OPPTZControl")) {
                if (msg.arg1 >= 0) {
                    // 调用成功，就截图
                    String imagePath = MyApplication.captureDir + File.separator + deviceId + "_Panoramic_" + ex.seq + ".jpg";
                    // Deletes any old file for this device and step, so the snapshot is written
                    // fresh to the same path.
                    if (FileUtils2.isFilePath(imagePath)) {
                        FileUtils2.deleteFile(imagePath);
                    }
                    // The snapshot request carries the same seq, which OnFunSDKResult later
                    // compares with stepPosition.
                    FunSDK.DevOption(this.funSdkId, this.deviceId, 3, null, 0, 0, 15000, 0, imagePath, ex.seq);
                }
                else {
                    // A failed move ends the run: no further step is sent and the listener
                    // receives null for this step.
                    registered = false;
                    Toast.makeText(context, FunSDK.TS("Create_Panorama_Failed"), Toast.LENGTH_LONG).show();
                    if (listener != null) {
                        listener.onImageCaptured(ex.seq, null);
                    }
                }
            }
        }
    }

    @Override
    public void onSendMsg(int msgId) {
        // Registration waits for this ready signal, so no id is taken and no config is requested
        // before the manager is ready.
        if (msgId == 1360){
            // 获取 GotoPosition 之后才进行注册；
            register();
        }
    }

    @Override
    public void onStatus(String config, int status) {
        // Only status 2 for the GoToPosition config is used; reading it from the cache and
        // starting step 0 happens once per arrival.
        if (status == 2) {
            /**
             * 获取配置数据
             * */
            if (StringUtils.contrast(config, "GoToPosition")) {
                gotoPosition = (GoToPositionBean) manager.getCachedValue(config);
                if (gotoPosition != null) {
                    // Fewer than 8 horizontal steps gives horStep 0, so every step would move to
                    // Left 0.
                    horStep = gotoPosition.getHorSteps() / 8;
                    captureStep(0);
                }
            }
        }
    }

    @Override
    public void onProgress(String config, int progress) {

    }


}
