/*
 * View callback that receives a work mode bean once it is loaded or updated.
 */
package devicemode;

import com.lib.sdk.bean.idr.WorkModeBean;

import app.base.PresenterView;

public interface WorkModeView extends PresenterView<WorkModeController> {
    void onModeLoaded(WorkModeBean mode);
}
