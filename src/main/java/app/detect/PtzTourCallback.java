/*
 * Handles the tour list from loadTour. When the first tour has more than three points or its
 * points are not sorted by Id, the presenter clears that tour instead; otherwise the dialog closes
 * and the view gets the first tour, or null.
 */
package app.detect;

import com.lib.sdk.bean.tour.PTZTourBean;

import java.util.List;

public class PtzTourCallback extends PtzTourPresenter.BaseCallback<List<PTZTourBean>> {

    private final PtzTourPresenter presenter;

    public PtzTourCallback(PtzTourPresenter presenter) {
        // The qualified super call supplies the presenter as the enclosing instance of the inner
        // BaseCallback.
        presenter.super();
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(List<PTZTourBean> data) {
        if (presenter.view.isTracking()) {
            if (data!=null&&data.get(0).Tour.size() > 3) {
                presenter.clearTour(data.get(0).Id);
            } else {
                if (data!=null&&!presenter.isSortedById(data.get(0).Tour)) {
                    presenter.clearTour(data.get(0).Id);
                    return;
                }

                presenter.view.hideLoading();
                presenter.view.updateTourBean(data == null ? null : data.get(0));

            }
        }
    }

}
