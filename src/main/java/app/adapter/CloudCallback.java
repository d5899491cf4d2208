/*
 * Completes the cloud button's online check by forwarding the adapter's current lastAction and the
 * saved position to the item click listener, unless the check reports its error flag.
 */
package app.adapter;

import app.alarm.DeviceOnlineChecker;

public class CloudCallback implements DeviceOnlineChecker.OnlineCheckCallback
{

    public final DeviceListAdapter4 adapter;
    public final int position;

    public CloudCallback(DeviceListAdapter4 adapter, int position)
    {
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
