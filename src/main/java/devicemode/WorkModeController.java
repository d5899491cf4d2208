/*
 * Presenter operations for reading and changing a device's work mode type.
 */
package devicemode;

import app.base.Presenter;

public interface WorkModeController extends Presenter {
    void loadMode();
    void updateModeType(int type);
    void onClose();
}
