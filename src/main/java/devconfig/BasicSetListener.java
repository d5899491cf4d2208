/* The door lock's basic settings page as its presenter (BasicSetPresenter) reports to it. */
package devconfig;

import app.base.PresenterView;

public interface BasicSetListener extends PresenterView<BasicSetView> {

    String getDevId();

    void onTalkModeLoaded(boolean supported);

    void onSleepTimeLoaded(int time);

    void onFlipStateLoaded(int flipLeftRight, int flipUpDown);

    void onSaveSuccess();
}
