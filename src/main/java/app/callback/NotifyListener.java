/*
 * Declares a single no-argument notification callback.
 */
package app.callback;

public interface NotifyListener {//通知监听接口

    void onNotify();
}
