/*
 * A process-wide helper that answers to the device SDK: it starts once (init) and logs each
 * finished request with its result.
 */
package app.base;

import android.os.Message;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;

public abstract class BaseSdkManager implements IFunSDKResult {
    public boolean initialized;

    public boolean init() {
        return initialized;
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        notifyResult(msg, ex, msg.arg1 >= 0);
        return 0;
    }

    public void notifyResult(Message msg, MsgContent ex, boolean success) {
        FunSDK.Log(getClass().getSimpleName() + " " + msg.what + (success ? " ok " : " failed ") + msg.arg1);
    }
}
