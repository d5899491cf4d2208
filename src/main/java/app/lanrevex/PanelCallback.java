/*
 * What a live-view light/alarm panel (BaseLanreVex) asks of the screen that shows it: a wait
 * dialog around each request, a failed request, and a redraw after a change.
 */
package app.lanrevex;

public interface PanelCallback {
    void showWaitDialog();

    void dismissLoading();

    void onResultError();

    void onRefreshRequested();
}
