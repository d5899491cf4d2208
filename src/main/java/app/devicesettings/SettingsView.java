/*
 * Settings screen contract: it shows item values, toggles loading, supplies item names and
 * receives SDK results.
 */
package app.devicesettings;

import com.lib.IFunSDKResult;

import java.util.List;

public interface SettingsView extends IFunSDKResult {
    void showSettingValue(String item, String value);

    void showLoading();

    void hideLoading();

    List<String> getItems();
}
