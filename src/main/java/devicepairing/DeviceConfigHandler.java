/*
 * Registers device entries with FunSDK and relays the SDK's asynchronous replies to a
 * DeviceConfigListener. addDevice and changeDeviceInfo serialize an SDBDeviceInfo with
 * ByteConverter and pass getSdkId() as the receiver id, so replies come back to OnFunSDKResult on
 * this same object, which turns them into listener calls.
 */
package devicepairing;

import android.os.Message;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.struct.SDBDeviceInfo;

import convert.ByteConverter;
import listener.DeviceConfigListener;

public class DeviceConfigHandler implements IFunSDKResult {

    public DeviceConfigListener listener;

    public int color = 0xff00ff;

    /**
     * 获取sdk id
     */
    public synchronized int getSdkId() {
        // The previous value of color is passed into GetId, and whatever GetId returns is stored
        // back in color, so the next call passes in that value.
        return color = FunSDK.GetId(color, this);
    }

    public DeviceConfigHandler(DeviceConfigListener deviceConfigListener) {
        listener = deviceConfigListener;
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // Success is read from msg.arg1 alone: arg1 0 reports true and arg1 -1 reports false,
        // while the raw code and msgContent.str are passed along unchanged; any other message code
        // is ignored, and 0 is always returned.
        switch (msg.what) {
            case 5004:
                listener.onAddDeviceResult(msg.arg1 >= 0, msg.what, msg.arg1, msgContent.str);
                break;
            case 5005:
                listener.onChangeDeviceResult(msg.arg1 >= 0, msg.what, msg.arg1, msgContent.str);
                break;
        }
        return 0;
    }

    /**
     * 添加设备到设备列表
     */
    public void addDevice(SDBDeviceInfo deviceInfo) {
        byte[] bytes = ByteConverter.structToBytes(deviceInfo);
        FunSDK.SysAddDevice(getSdkId(), bytes, "", "", 0);
        // Login name and password are stored locally under the st_0_Devmac string straight after
        // the add request is sent, without waiting for the add result.
        FunSDK.DevSetLocalPwd(ByteConverter.bytesToString(deviceInfo.st_0_Devmac),
                ByteConverter.bytesToString(deviceInfo.st_4_loginName), ByteConverter.bytesToString(deviceInfo.st_5_loginPsw));
    }

    /**
     * 修改设备信息
     */
    public void changeDeviceInfo(SDBDeviceInfo deviceInfo) {
        byte[] byteData = ByteConverter.structToBytes(deviceInfo);
        FunSDK.SysChangeDevInfo(getSdkId(), byteData, "", "", 0);
    }
}
