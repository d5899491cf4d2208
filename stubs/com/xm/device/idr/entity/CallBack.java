/*
 * Stand-in for the vendor doorbell library's CallBack (com.xm.device.idr.entity): the result
 * listener of a doorbell request such as wake-up or sleep.
 */
package com.xm.device.idr.entity;

import android.os.Message;

import com.lib.MsgContent;

public interface CallBack<T> {

    void onStartWakeUp();

    void onSuccess(T data);

    void onFail(int errorCode);

    void onError(Message msg, MsgContent msgContent);
}
