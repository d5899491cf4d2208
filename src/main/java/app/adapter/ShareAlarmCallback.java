/*
 * Forwards the adapter's current lastAction and the stored row position to its item click listener
 * when an online check ends without the error flag. The online result itself is ignored, so
 * offline devices are forwarded too.
 */
package app.adapter;

import app.alarm.DeviceOnlineChecker;

public class ShareAlarmCallback implements DeviceOnlineChecker.OnlineCheckCallback {


    public final DeviceListAdapter4 adapter;
    public final int position;

    public ShareAlarmCallback(DeviceListAdapter4 adapter, int option) {
        this.adapter = adapter;
        this.position = option;
    }

    @Override
    public void onCheckResult(boolean isOnline, boolean abilityError) {
        if (!abilityError) {
            adapter.itemClickListener.onValuesChanged(adapter.lastAction, position, 0);
        }
    }
}
