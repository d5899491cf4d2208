/*
 * Two-way outcome callback: a typed result on success, or the SDK message, content and text on
 * error.
 */
package app.base;

import android.os.Message;

import com.lib.MsgContent;

public interface ResultCallback<T> {

    void onSuccess(T result);

    void handleError(Message msg, MsgContent msgContent, String errorMessage);
}
