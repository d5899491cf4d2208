/*
 * Declares a no-argument change callback and a result callback with an SSID and state.
 */
package app.callback;

public interface StateListener {//状态监听

    void onStateChanged();

    void onResult(String sSsid, int state);
}
