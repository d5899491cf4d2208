/*
 * Loads and saves a door lock's basic settings: the talk ability (SystemFunction), the sleep time
 * (Consumer.SleepTime, in seconds) and the picture flips of the channel (Camera.Param: mirror is
 * left/right, flip is up/down). Saving writes the flips and the sleep time, sends the name as the
 * picture's title bitmap (TitleDot) and renames the device in the account (SysChangeDevInfo); the
 * page hears onSaveSuccess once every write succeeded, or the first error.
 */
package devconfig;

import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.CameraParamBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_TitleDot;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;

import convert.ByteConverter;

public class BasicSetPresenter implements BasicSetView, IFunSDKResult {
    public static final String SLEEP_TIME = "Consumer.SleepTime";

    private final BasicSetListener listener;
    private final int userId;
    /**
     * Parses the Camera.Param answer into a CameraParamBean, which OnFunSDKResult then takes from
     * getObj.
     */
    private final HandleConfigData<Object> configData = new HandleConfigData<>();
    /**
     * Kept from the last Camera.Param read so that saving writes back every other field unchanged.
     * It is null until that read answers, and a save before then skips the flips.
     */
    private CameraParamBean cameraParam;
    /**
     * Counts the writes of the current save whose answers are still awaited. It is reset to zero
     * on the first error.
     */
    private int pendingSaves;

    public BasicSetPresenter(BasicSetListener listener) {
        this.listener = listener;
        userId = FunSDK.RegUser(this);
    }

    @Override
    public void onUpdateState(boolean ready) {
        if (ready) {
            // SystemFunction is read only once the device is ready. Its answer is turned into the
            // talk ability through GetDevAbility.
            FunSDK.DevGetConfigByJson(userId, listener.getDevId(), "SystemFunction", 1024, -1, 8000, 0);
        }
    }

    @Override
    public void requestTalkMode(String devId, int chn) {
        // Channel -1 is passed for the device-wide sleep config, while Camera.Param is read for
        // the given channel.
        FunSDK.DevGetConfigByJson(userId, devId, SLEEP_TIME, 1024, -1, 8000, 0);
        FunSDK.DevGetConfigByJson(userId, devId, "Camera.Param", 1024, chn, 8000, 0);
    }

    @Override
    public void saveBasicSet(String devId, int chn, String name, int sleepTime, SDK_TitleDot titleDot, int flipLeftRight, int flipUpDown) {
        // Each write raises the count just before it is sent. For example, with cameraParam known,
        // a title bitmap given and the name unchanged, 3 writes are sent, and the third positive
        // answer brings onSaveSuccess.
        pendingSaves = 0;
        if (cameraParam != null) {
            // The flip states are converted to the hex strings that Camera.Param holds, matching
            // hexToInt on read.
            cameraParam.PictureMirror = ByteConverter.intToHex(flipLeftRight);
            cameraParam.PictureFlip = ByteConverter.intToHex(flipUpDown);
            pendingSaves++;
            FunSDK.DevSetConfigByJson(userId, devId, "Camera.Param",
                    HandleConfigData.getSendData(BaseActivity.getConfigName("Camera.Param", chn), cameraParam), chn, 8000, 0);
        }
        JSONObject sleep = new JSONObject();
        sleep.put("SleepTime", sleepTime);
        pendingSaves++;
        FunSDK.DevSetConfigByJson(userId, devId, SLEEP_TIME, HandleConfigData.getSendData(SLEEP_TIME, sleep), -1, 8000, 0);
        if (titleDot != null) {
            pendingSaves++;
            FunSDK.DevCmdGeneral(userId, devId, 1050, "TitleDot", 1024, 8000, ByteConverter.structToBytes(titleDot), -1, 0);
        }
        SDBDeviceInfo info = DataCenter.getInstance().getDeviceByMac(devId);
        // The device is renamed only when it is found in DataCenter by its id and the new name is
        // non-null and differs from the stored one.
        if (info != null && name != null && !name.equals(info.getDevName())) {
            ByteConverter.setString(info.st_1_Devname, name);
            pendingSaves++;
            FunSDK.SysChangeDevInfo(userId, ByteConverter.structToBytes(info), "", "", 0);
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        if (msg.what == 5128) {
            // A failed read, or one with no data, goes to the page's generic result handling
            // whatever config it was for.
            if (msg.arg1 < 0 || ex.pData == null) {
                listener.handleResult(msg, ex, null);
            } else if ("SystemFunction".equals(ex.str)) {
                listener.onTalkModeLoaded(FunSDK.GetDevAbility(listener.getDevId(), "OtherFunction/SupportTwoWayVoiceTalk") > 0);
            } else if (SLEEP_TIME.equals(ex.str)) {
                JSONObject sleep = JSON.parseObject(ByteConverter.bytesToString(ex.pData)).getJSONObject(SLEEP_TIME);
                if (sleep != null) {
                    listener.onSleepTimeLoaded(sleep.getIntValue("SleepTime"));
                }
            } else if (configData.getDataObj(ByteConverter.bytesToString(ex.pData), CameraParamBean.class)) {
                cameraParam = (CameraParamBean) configData.getObj();
                listener.onFlipStateLoaded(ByteConverter.hexToInt(cameraParam.PictureMirror), ByteConverter.hexToInt(cameraParam.PictureFlip));
            }
        } else if (msg.what == 5129 || msg.what == 5131 || msg.what == 5005) {
            // Answers arriving when no save is pending, such as those after an error reset the
            // count, are ignored.
            if (pendingSaves <= 0) {
                return 0;
            }
            if (msg.arg1 < 0) {
                // Zeroing the count on the first error drops the remaining answers of the same
                // save, so no success follows an error.
                pendingSaves = 0;
                listener.dismissLoading();
                listener.handleResult(msg, ex, null);
            } else if (--pendingSaves == 0) {
                listener.onSaveSuccess();
            }
        }
        return 0;
    }

    @Override
    public void release() {
        // After unregistering, this presenter receives no further SDK answers.
        FunSDK.UnRegUser(userId);
    }
}
