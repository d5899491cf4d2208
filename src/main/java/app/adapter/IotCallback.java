/*
 * Completes the overlay button's online check by passing the adapter's current lastAction and the
 * saved row position to the item click listener, skipping only results that carry the error flag.
 */
package app.adapter;

import app.alarm.DeviceOnlineChecker;

public class IotCallback implements DeviceOnlineChecker.OnlineCheckCallback {

    public final DeviceListAdapter4 adapter;
    public final int position;

    public IotCallback(DeviceListAdapter4 adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }


    @Override
    public void onCheckResult(boolean isOnline, boolean abilityError) {
        if(!abilityError){
            adapter.itemClickListener.onValuesChanged(adapter.lastAction, position, 0);
        }
    }
}
