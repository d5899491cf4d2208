/*
 * The answers of app.netconfig.NetConfigPresenter: the device's network settings were read, or
 * written back.
 */
package app.netui;

public interface NetConfigListener {
    void onLoadResult(boolean success);

    void onSaveResult(boolean success);
}
