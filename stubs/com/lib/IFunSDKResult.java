// Stand-in for the vendor's device/cloud SDK: the receiver of its asynchronous answers. The SDK
// calls it on the main looper with the msg id (what), the result (arg1) and the answer's content.
package com.lib;

import android.os.Message;

public interface IFunSDKResult {
    int OnFunSDKResult(Message msg, MsgContent ex);
}
