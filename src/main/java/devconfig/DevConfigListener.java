/*
 * Presenter callbacks that report a device's config error code, or pass a channel's advanced
 * door-lock settings to a listener.
 */
package devconfig;

import app.base.Presenter;
import com.sydevia.devset.doorlock.advanced.DoorLockAdvancedListener;

public interface DevConfigListener extends Presenter {
    void onConfigError(String devId, int errorCode);
    void onAdvancedConfig(String devId, int channel, DoorLockAdvancedListener listener);
}
