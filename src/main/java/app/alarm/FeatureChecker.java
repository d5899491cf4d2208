/*
 * Whether the live view asks a device for its extra configs after its SystemInfo arrives: only
 * when the app's feature switch "extra_config" is on.
 */
package app.alarm;

import com.mobile.main.MyApplication;

import common.FeatureSwitch;

public class FeatureChecker {
    public boolean isEnabled() {
        return MyApplication.getInstance() != null && FeatureSwitch.isEnabled(MyApplication.getInstance(), "extra_config");
    }
}
