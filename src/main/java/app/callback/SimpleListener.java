/*
 * Declares a single no-argument trigger callback.
 */
package app.callback;

public interface SimpleListener {//简单事件监听

    void onTriggered();
}
