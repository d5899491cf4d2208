/*
 * Declares one callback receiving an Android Message with its MsgContent.
 */
package app.callback;

import android.os.Message;

import com.lib.MsgContent;

public interface MsgListener {//消息监听接口

    void handleMessage(Message msg, MsgContent msgContent);
}
