/*
 * Receives loaded key-switch flags for display and a signal when a save succeeds.
 */
package app.keyswitch;

import app.base.PresenterView;

public interface KeySwitchView extends PresenterView<KeySwitchPresenter> {

    void showConfig(boolean shortPressEnable, boolean[] shortPressFlags, boolean longPressEnable, boolean[] longPressFlags);

    void onSaveSuccess();
}
