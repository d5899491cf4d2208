/*
 * Contract for reading and writing a device's short- and long-press key settings.
 */
package app.keyswitch;

import app.base.Presenter;

public interface KeySwitchPresenter extends Presenter {
    void loadConfig(String sn, int channelId);

    void saveConfig(String sn, int channelId, boolean shortPressSwitch, boolean[] shortPressStates, boolean longPressSwitch, boolean[] longPressStates);
}
