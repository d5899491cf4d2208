/*
 * The rows of the LAN search: each device found (SDK_CONFIG_NET_COMMON_V2) by its serial and its
 * address.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lib.sdk.struct.SDK_CONFIG_NET_COMMON_V2;

import java.util.ArrayList;
import java.util.List;

import convert.ByteConverter;

public class DeviceListAdapter2 extends BaseAdapter {
    private final Context context;
    /**
     * Owned by the adapter: setData copies the elements in, so later changes to the caller's list
     * never reach the rows.
     */
    private final List<SDK_CONFIG_NET_COMMON_V2> devices = new ArrayList<>();

    public DeviceListAdapter2(Context context) {
        this.context = context;
    }

    /**
     * Replaces the whole list with the given elements. A null list leaves it empty, and the change
     * redraws every row.
     */
    public void setData(List<SDK_CONFIG_NET_COMMON_V2> list) {
        devices.clear();
        if (list != null) {
            devices.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return devices.size();
    }

    @Override
    public SDK_CONFIG_NET_COMMON_V2 getItem(int position) {
        return devices.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so it does not stay stable across setData calls.
        return position;
    }

    /**
     * A recycled row is reused as it is, because both lines are overwritten below. Only a new row
     * is inflated from the platform's two-line layout.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        SDK_CONFIG_NET_COMMON_V2 device = devices.get(position);
        ((TextView) row.findViewById(android.R.id.text1)).setText(ByteConverter.bytesToString(device.st_14_sSn));
        ((TextView) row.findViewById(android.R.id.text2)).setText(device.st_01_HostIP.getIp());
        return row;
    }
}
