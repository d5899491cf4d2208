/*
 * Operations a settings screen exposes to its logic: toasts, progress, busy and refresh
 * indicators, dialogs and its Context.
 */
package app.settings;

import android.content.Context;

public interface SettingsView {
    void showToast(String message);
    void showProgress();
    void setBusy(boolean busy);
    void setRefreshing(boolean refreshing);
    Context getContext();
    void showDialog(String title, String message);
    void onStateChanged(int stateCode);
}
