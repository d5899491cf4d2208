/*
 * Callbacks a device-info screen implements: showing the device list, replacing one row by
 * position, and toggling busy and editable states.
 */
package app.device.view;

import android.content.Context;

import com.lib.sdk.struct.SDBDeviceInfo;

import java.util.List;

public interface DeviceInfoView {
    Context getContext();

    void showDeviceList(List<SDBDeviceInfo> deviceInfos);

    void onDeviceUpdated(int position, SDBDeviceInfo deviceInfo);

    void setBusy(boolean busy);

    void setEditable(boolean editable);
}
