/*
 * The SDK sample's view of the device SDK's set-up: it counts as initialized once the app ran its
 * one-time start-up (MyApplication.initAppInternal, which sets the SDK up).
 */
package sdk;

import com.mobile.main.MyApplication;

public class XMFunSDKManager {
    public static final XMFunSDKManager instance = new XMFunSDKManager();

    public boolean isInitialized() {
        MyApplication app = MyApplication.getInstance();
        return app != null && app.initialized;
    }
}
