/*
 * View contract that receives the push switch state to show.
 */
package app.doorlock2;

import app.base.PresenterView;

public interface PushManagerView extends PresenterView<PushManagerPresenter> {
    void setPushEnableState(boolean enableState);
}
