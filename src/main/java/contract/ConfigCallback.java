/*
 * The screen that Gb28181ConfigManager reports the GB28181 platform-access config to.
 */
package contract;

import android.content.Context;

public interface ConfigCallback {
    Context getContext();

    void onSaveResult(boolean success);

    void onEnableStateChanged(boolean enable);

    void onAbilityReady();
}
