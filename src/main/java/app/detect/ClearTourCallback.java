/*
 * Handles a finished ClearTour command: an active view gets its wait dialog closed and is told the
 * tour was cleared; failures go through BaseCallback.
 */
package app.detect;

public class ClearTourCallback extends PtzTourPresenter.BaseCallback {

    private final PtzTourPresenter presenter;

    public ClearTourCallback(PtzTourPresenter presenter) {
        presenter.super();
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(Object data) {
        if (presenter.view.isTracking()) {
            presenter.view.hideLoading();
            presenter.view.resetTourBean();
        }
    }

}
