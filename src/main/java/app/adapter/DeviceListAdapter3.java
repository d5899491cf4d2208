/*
 * Rows of the devices found on the LAN for the device password recovery screen: name with serial
 * number (recovery mode) or with IP address.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lib.sdk.struct.SDK_CONFIG_NET_COMMON_V2;

import java.util.List;

import convert.ByteConverter;

public class DeviceListAdapter3 extends BaseAdapter {
    private final Context context;
    /**
     * This is the caller's list itself, not a copy. Elements the caller adds or removes show up in
     * getCount and in the rows once the adapter is notified of the change.
     */
    private final List<SDK_CONFIG_NET_COMMON_V2> devices;
    /**
     * False by default, so rows show the IP address until setRetrieveMode(true) is called.
     */
    private boolean retrieveMode;

    public DeviceListAdapter3(Context context, List<SDK_CONFIG_NET_COMMON_V2> devices) {
        this.context = context;
        this.devices = devices;
    }

    /**
     * Only the flag changes here. Rows already on screen keep their second line until the list is
     * redrawn.
     */
    public void setRetrieveMode(boolean retrieveMode) {
        this.retrieveMode = retrieveMode;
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
        return position;
    }

    /**
     * Both lines are set on every call, so a recycled row never keeps another device's name or
     * second line. In recovery mode the second line is the serial number instead of the IP
     * address.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        SDK_CONFIG_NET_COMMON_V2 device = devices.get(position);
        ((TextView) view.findViewById(android.R.id.text1)).setText(ByteConverter.bytesToString(device.st_00_HostName));
        ((TextView) view.findViewById(android.R.id.text2)).setText(retrieveMode
                ? ByteConverter.bytesToString(device.st_14_sSn) : device.st_01_HostIP.getIp());
        return view;
    }
}
