/*
 * Adds an SDK message callback to the progress and status callbacks.
 */
package app.callback;

import android.os.Message;

import com.lib.MsgContent;

public interface MessageListener extends ProgressListener {//消息监听接口

    void onMessage(Message msg, MsgContent msgContent);
}
