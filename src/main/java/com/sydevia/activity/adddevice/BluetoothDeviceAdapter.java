/*
 * A RecyclerView adapter that lists nearby Bluetooth devices as DevicePojo rows and reports a tap
 * on a row or its add button to a DeviceSelectListener. onBindViewHolder first shows the last four
 * MAC characters, then loadDeviceName asks DataCenter for type information by pid and replaces the
 * name and icon when the callback returns. showMacName chooses between a MAC-based name with a
 * picture from that type information and a device-id-based name with a local icon. Each bind shows
 * a loading dialog that the callback dismisses in both of its branches.
 */
package com.sydevia.activity.adddevice;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.app.fxw.R;
import com.lib.sdk.bean.StringUtils;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.sydevia.data.DevicePojo;
import com.sydevia.data.GroupDeviceListResp;

import java.util.List;

import app.common.DeviceModelUtils;

import com.bumptech.glide.Glide;

import ability.AbilityManager;

import device.DeviceTypeUtils;

import loading.LoadingDialog;

public class BluetoothDeviceAdapter extends RecyclerView.Adapter<BluetoothDeviceAdapter.DeviceViewHolder> {

    public Context context;
    public List<DevicePojo> devices;
    public DeviceSelectListener listener;
    /**
     * When true, rows are named by device type plus MAC suffix and use the type's picture. When
     * false, they use type plus device-id suffix and a local icon picked in setDeviceIcon.
     */
    public Boolean showMacName = false;


    public BluetoothDeviceAdapter(Context context, List<DevicePojo> devices, Boolean showMacName) {
        this.context = context;
        this.devices = devices;
        this.showMacName = showMacName;
    }

    @NonNull
    @Override
    public DeviceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.bluetooth_add_item, parent, false);
        return new DeviceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DeviceViewHolder holder, int position) {
        holder.bottomLine.setVisibility(View.VISIBLE);
        // Together with the next check, this hides the divider on the last row only, whether the
        // list has one item or several.
        if (devices.size() > 1 && (position == devices.size() - 1)) {
            holder.bottomLine.setVisibility(View.GONE);
        }
        if (devices.size() == 1) {
            holder.bottomLine.setVisibility(View.GONE);
        }
        DevicePojo device = devices.get(position);
        // The MAC must have at least four characters after the colons are removed. For example,
        // "AA:BB:CC:DD:EE:FF" becomes "AABBCCDDEEFF" and shows as "EEFF".
        String noMac = device.getMac().replaceAll(":","");
        String macStr = noMac.substring(noMac.length() - 4);
        holder.nameText.setText(macStr);

        // The suffix set above is only a placeholder. The callback may replace it with a full
        // name.
        loadDeviceName(device, holder.icon, holder.nameText);

        // Both click targets report the position and device captured at bind time.
        holder.addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDeviceSelected(position, device);
                }
            }
        });
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDeviceSelected(position, device);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return devices != null ? devices.size() : 0;
    }

    public interface DeviceSelectListener {
        void onDeviceSelected(int position, DevicePojo device);
    }

    public void setListener(DeviceSelectListener listener) {
        this.listener = listener;
    }

    public class DeviceViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView nameText;
        public ImageView addButton;

        public ConstraintLayout itemLayout;

        public View bottomLine;

        public DeviceViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_bluetooth_dev);
            nameText = itemView.findViewById(R.id.tv_bluetooth_name);
            addButton = itemView.findViewById(R.id.add_blue_dev);
            itemLayout = itemView.findViewById(R.id.cl_item);
            bottomLine = itemView.findViewById(R.id.bottom_line);
        }
    }

    public void loadDeviceName(DevicePojo deviceInfo, ImageView icon, TextView textView) {
        // Nothing happens, and no loading dialog is shown, when the icon or the device is null.
        if (icon == null) {
            return;
        }
        if (deviceInfo != null) {
            // Shown once per bound row. Both branches of the callback dismiss it.
            LoadingDialog.getInstance(context).show();
            DataCenter.getInstance().getDevTypeInfo(deviceInfo.getPid(), new FindDeviceAdapter.DeviceInfoCallback() {
                @Override
                public void onDeviceInfo(GroupDeviceListResp info) {
                    if (info != null) {
                        String deviceName;
                        if (showMacName) {
                            if (info.getDevicePic() != null) {
                                loadPicture(icon, info.getDevicePic(), 10);
                            } else {
                                icon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_dev_logo_ipc));
                            }
                            // A non-empty MAC adds its last four characters after the type name.
                            // For example, type name "Cam" and MAC ending "EE:FF" give "CamEEFF".
                            if (StringUtils.isStringNULL(deviceInfo.getMac())) {
                                deviceName = info.getDeviceTypeName();
                            } else {
                                String noMac = deviceInfo.getMac().replaceAll(":","");
                                String macStr = noMac.substring(noMac.length() - 4);
                                deviceName = info.getDeviceTypeName() + macStr;
                            }
                            // The name is stored on the DevicePojo itself, so later reads of
                            // getDeviceName see it.
                            deviceInfo.setDeviceName(deviceName);
                        } else {
                            if (deviceInfo.getDeviceId() != null && !deviceInfo.getDeviceId().isEmpty()) {
                                // The device id must have at least four characters. Its last four
                                // are appended, so an id ending "1234" gives the type name
                                // followed by "1234".
                                deviceName = info.getDeviceTypeName() + deviceInfo.getDeviceId().substring(deviceInfo.getDeviceId().length() - 4);
                            } else {
                                deviceName = info.getDeviceTypeName();
                            }
                            deviceInfo.setDeviceName(deviceName);
                            setDeviceIcon(deviceInfo, icon);
                        }

                        textView.setText(deviceInfo.getDeviceName());
                        LoadingDialog.getInstance(context).dismiss();
                    } else {
                        setDeviceIcon(deviceInfo, icon);
                        if (!StringUtils.isStringNULL(deviceInfo.getMac())) {
                            String noMac = deviceInfo.getMac().replaceAll(":","");
                            String macStr = noMac.substring(noMac.length() - 4);
                            textView.setText(macStr);
                        }
                        LoadingDialog.getInstance(context).dismiss();
                    }
                }
            });
        }
    }

    /**
     * The checks run in order: the IDR and door lock checks first, then the listed type codes,
     * then the multi-channel code check, the NVR ability check, and finally the IPC icon as the
     * fallback.
     */
    public final void setDeviceIcon(DevicePojo deviceInfo, @NonNull ImageView icon) {
        int devModel = deviceInfo.getDevType();
        if (DeviceTypeUtils.isIdrDevice(devModel)) {
            icon.setImageResource(R.drawable.ic_dev_logo_idr);
        } else if (DeviceTypeUtils.isDoorLock(devModel)) {
            icon.setImageResource(R.drawable.ic_dev_logo_doorlock);
        } else {
            switch (devModel) {
                case 0:
                    // Type 0 shows the NVR icon when the device has multiple channels or is
                    // reported as an NVR. Otherwise it shows the IPC icon.
                    if (DeviceModelUtils.hasMultipleChannels(context, deviceInfo.deviceId) || AbilityManager.getInstance().isNvrDevice(context, deviceInfo.deviceId)) {
                        icon.setImageResource(R.drawable.ic_dev_logo_nvr);
                    } else {
                        icon.setImageResource(R.drawable.ic_dev_logo_ipc);
                    }
                    break;
                case 20:
                    icon.setImageResource(R.drawable.ic_dev_logo_ufo);
                    break;
                case 22:
                case 286326838:
                case 288423976:
                case 288423977:
                case 288423984:
                    icon.setImageResource(R.drawable.ic_dev_logo_bullet);
                    break;
                case 305201153:
                    icon.setImageResource(R.drawable.ic_dev_logo_wbs);
                    break;
                case 305201154:
                    icon.setImageResource(R.drawable.ic_dev_logo_wifi_nvr);
                    break;
                case 305201155:
                    icon.setImageResource(R.drawable.ic_dev_logo_wbs_iot);
                    break;
                default:
                    if (DeviceModelUtils.isMultiChannelCode(devModel)) {
                        icon.setImageResource(R.drawable.ic_dev_logo_wbs_iot);
                    } else if (AbilityManager.getInstance().isNvrDevice(context, deviceInfo.deviceId)) {
                        icon.setImageResource(R.drawable.ic_dev_logo_nvr);
                    } else {
                        icon.setImageResource(R.drawable.ic_dev_logo_ipc);
                    }
            }
        }
    }

    public void loadPicture(ImageView imageView, Object object, int width) {
        Glide.with(MyApplication.getInstance().getApplicationContext())
                .asBitmap()
                .load(object)
                .into(imageView);
    }
}
