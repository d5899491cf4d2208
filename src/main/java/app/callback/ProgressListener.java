/*
 * Declares progress and status callbacks, each keyed by a command id.
 */
package app.callback;

public interface ProgressListener {//进度监听接口

    void onProgress(String cmdId, int result);

    void onStatus(String cmdId, int status);
}
