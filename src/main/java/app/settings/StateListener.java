/*
 * Callback that reports a named device's new on/off state.
 */
package app.settings;

public interface StateListener {
    void onStateChanged(String deviceName, boolean state);
}
