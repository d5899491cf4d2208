/*
 * Screen-side contract for a settings presenter: it toggles editing and loading, shows errors and
 * items, and supplies the device id and context.
 */
package app.devicesettings;

import android.content.Context;

import java.util.List;

public interface SettingsPresenterView {
    void setEditable(boolean enabled);

    void setLoadingEnabled(boolean enabled);

    String getDeviceId();

    Context getContext();

    void showError(String message);

    void showItems(List<String> items);
}
