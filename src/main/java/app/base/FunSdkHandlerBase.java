/*
 * A presenter that talks to the device SDK outside a screen: it holds its own SDK handle (userId)
 * and works on the app's current device.
 */
package app.base;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.mobile.main.DataCenter;

public abstract class FunSdkHandlerBase implements IFunSDKResult {
    public int userId = FunSDK.GetId(0, this);

    public String getDevId() {
        return DataCenter.getInstance().getDeviceId();
    }
}
