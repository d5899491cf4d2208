/*
 * Completes the cloud button's online check by forwarding the adapter's lastAction at the click and
 * the saved position to the item click listener, unless the check reports its error flag.
 */
package app.adapter;

import app.alarm.DeviceOnlineChecker;

public class CloudCallback implements DeviceOnlineChecker.OnlineCheckCallback
{

    public final DeviceListAdapter4 adapter;
    public final int position;
    public final int action;

    public CloudCallback(DeviceListAdapter4 adapter, int position)
    {
        this.adapter = adapter;
        this.position = position;
        this.action = adapter.lastAction;
    }

    @Override
    public void onCheckResult(boolean isOnline, boolean abilityError) {
        if(!abilityError){
            adapter.itemClickListener.onValuesChanged(action, position, 0);
        }
    }
}
