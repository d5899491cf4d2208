/*
 * Binds discovered devices to a RecyclerView in which each row shows only an icon. For each row it
 * builds a type key from the pid, or from the numeric device type when the pid is empty, and hands
 * DataCenter a callback. That callback sets the row icon and writes a display name back into the
 * same DevicePojo. When no type info comes back, setDeviceIcon picks a bundled drawable by device
 * type. addDevice appends and reorders through sortDevices, while setDevices replaces the list
 * reference outright. Icon taps go to the DeviceClickListener, which must be set before the first
 * tap.
 */
package com.sydevia.activity.adddevice;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.fxw.R;
import com.lib.FunSDK;
import com.lib.sdk.bean.StringUtils;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.sydevia.data.DevicePojo;
import com.sydevia.data.GroupDeviceListResp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import app.common.DeviceModelUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import device.DeviceTypeUtils;

import ability.AbilityManager;

public class FindDeviceAdapter extends RecyclerView.Adapter<FindDeviceAdapter.DeviceViewHolder> {
    public Context context;
    /**
     * Backing list for getItemCount and onBindViewHolder. setDevices stores the caller's list
     * itself, so sortDevices and any later edits made through either reference act on one shared
     * list.
     */
    public List<DevicePojo> devices;
    public DeviceClickListener listener;

    // 添加一个标志来控制是否放大图标
    public boolean enlargeIcons = false;

    public FindDeviceAdapter(Context context) {
        this.context = context;
        this.devices = new ArrayList<>();
    }

    /**
     * Stores the given list by reference and redraws every row; unlike addDevice, no sorting is
     * applied.
     */
    public void setDevices(List<DevicePojo> devices) {
        this.devices = devices;
        notifyDataSetChanged();

    }

    public void setListener(DeviceClickListener listener) {
        this.listener = listener;
    }

    /**
     * sortDevices also calls notifyDataSetChanged, so the new row appears without a separate
     * notify.
     */
    public void addDevice(DevicePojo device) {
        devices.add(device);
        sortDevices();
    }

    public List<DevicePojo> getDevices() {
        return devices;
    }

    /**
     * The Glide request is tied to the application context rather than the adapter's context, and
     * decodes the URL as a bitmap straight into iv.
     */
    public void loadImage(final ImageView iv, String url) {
        RequestManager glideRequests = Glide.with(MyApplication.getInstance().getApplicationContext());
        glideRequests.asBitmap()
                .load(url)
                .into(iv);
    }

    @Override
    public DeviceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches rows itself; parent is still passed
        // so the row root's layout params are resolved.
        View view = LayoutInflater.from(context).inflate(R.layout.find_device_item, parent, false);
        return new DeviceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(DeviceViewHolder holder, int position) {
        DevicePojo device = devices.get(position);
        // 根据标志决定是否放大图标
        if (enlargeIcons) {
            resizeIcon(holder.icon);
        }
        // Last four characters of the colon-stripped search MAC, lowercased: "AA:BB:CC:DD:EE:1F"
        // becomes "AABBCCDDEE1F", then "ee1f". It stays empty when four or fewer characters
        // remain, and here it only feeds the log line.
        String devName = "";
        if (device.getSearchMac() != null) {
            String mac = device.getSearchMac().replaceAll(":", "");
            if (mac.length() > 4) {
                String macPre = mac.substring(mac.length() - 4);
                devName = macPre.toLowerCase();
            }
        }
        FunSDK.Log("[APP_BEL]->devName : " + FunSDK.TS("TR_IP_Camera") + " " + devName);
        // Lookup key: the pid when present, otherwise the device type as text, e.g. an empty pid
        // with devType 7 gives "7".
        String devType = StringUtils.isStringNULL(device.getPid()) ? device.getDevType() + "" : device.getPid();
        DataCenter.getInstance().getDevTypeInfo(devType, new DeviceInfoCallback() {
            @Override
            public void onDeviceInfo(GroupDeviceListResp deviceInfo) {
                if (deviceInfo != null) {
                    // 设备支持
                    if (device.getNetWorkType() == 2) {
                        if (deviceInfo.getDevicePic() != null) {
                            loadImage(holder.icon, deviceInfo.getDevicePic());
                        } else {
                            holder.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_dev_logo_ipc));
                        }
                        // Without a search MAC the name is the type name alone; otherwise it is
                        // the type name, a space and the lowercased last four MAC characters, and
                        // a MAC of four or fewer characters leaves a trailing space.
                        if (StringUtils.isStringNULL(device.getSearchMac())) {
                            device.setDeviceName(deviceInfo.getDeviceTypeName());
                        } else {
                            String mac = device.getSearchMac().replaceAll(":", "");
                            String devName1 = "";
                            if (mac.length() > 4) {
                                String macPre = mac.substring(mac.length() - 4);
                                devName1 = macPre.toLowerCase();
                            }
                            device.setDeviceName(deviceInfo.getDeviceTypeName() + " " + devName1);
                        }

                    } else {
                        //用设备id后4位
                        if (device.getDeviceId() != null && !device.getDeviceId().isEmpty()) {
                            // Appends the last four characters of the device id, e.g. id
                            // "ab12cd34" gives "<type name> cd34"; the id needs at least four
                            // characters here.
                            device.setDeviceName(deviceInfo.getDeviceTypeName() + " " + device.getDeviceId().substring(device.getDeviceId().length() - 4));
                        } else {
                            device.setDeviceName(deviceInfo.getDeviceTypeName());
                        }
                        setDeviceIcon(device, holder.icon);
                    }
                } else {
                    // 设备不支持 根据deviceType设置默认图片
                    setDeviceIcon(device, holder.icon);
                }
            }
        });

        holder.icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the position as captured when this row was bound, and the same device
                // instance whose name the callback above may have set.
                listener.onDeviceClick(position, device);
            }
        });
    }

    // 添加设置标志的方法
    public void setEnlargeIcons(boolean enlarge) {
        this.enlargeIcons = enlarge;
    }

    // 放大图标的方法
    public final void resizeIcon(ImageView icon) {
        ViewGroup.LayoutParams params = icon.getLayoutParams();
        params.height = 200;
        params.width = 200;
        icon.setLayoutParams(params);
    }

    @Override
    public int getItemCount() {
        return devices.size();
    }

    public class DeviceViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;

        public DeviceViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_device);
        }
    }

    public interface DeviceClickListener {
        void onDeviceClick(int position, DevicePojo device);
    }

    /**
     * Checks the two DeviceTypeUtils families first, then explicit type codes, and for type 0 and
     * unlisted types uses a channel check to choose between the NVR and IPC drawables.
     */
    public final void setDeviceIcon(DevicePojo device, ImageView icon) {
        String devMac = device.getMac().replaceAll(":", "");
        int iDeviceType = device.getDevType();
        if (DeviceTypeUtils.isIdrDevice(iDeviceType)) {
            icon.setImageResource(R.drawable.ic_dev_logo_idr);
        } else if (DeviceTypeUtils.isDoorLock(iDeviceType)) {
            icon.setImageResource(R.drawable.ic_dev_logo_doorlock);
        } else {
            switch (iDeviceType) {
                case 22:
                case 288423977:
                case 288423976:
                case 288423984:
                case 286326838:
                    icon.setImageResource(R.drawable.ic_dev_logo_bullet);
                    break;
                case 20:
                    icon.setImageResource(R.drawable.ic_dev_logo_ufo);
                    break;
                case 0:
                    // Type 0 asks two sources, DeviceModelUtils and the AbilityManager cache, and
                    // shows the NVR drawable if either reports multiple channels.
                    if (DeviceModelUtils.hasMultipleChannels(context,device.deviceId) || AbilityManager.getInstance().isNvrDevice(context, device.deviceId))
                        icon.setImageResource(R.drawable.ic_dev_logo_nvr);
                    else
                        icon.setImageResource(R.drawable.ic_dev_logo_ipc);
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
                    //根据设备类型判断是否多通道
                    if (DeviceModelUtils.isMultiChannelCode(iDeviceType)) {
                        icon.setImageResource(R.drawable.ic_dev_logo_wbs_iot);
                    } else {
                        if (AbilityManager.getInstance().isNvrDevice(context, device.deviceId)) {
                            icon.setImageResource(R.drawable.ic_dev_logo_nvr);
                        } else {
                            icon.setImageResource(R.drawable.ic_dev_logo_ipc);
                        }
                    }
                    break;
            }
        }
    }


    /**
     * Moves devices whose pid matches "0" under StringUtils.contrast behind those whose pid does
     * not. The comparator returns 1 in that case, -1 in the reverse case and 0 otherwise. Collections.sort is stable,
     * so other devices keep their insertion order.
     */
    public final void sortDevices() {
        Collections.sort(getDevices(), new Comparator<DevicePojo>() {
            @Override
            public int compare(DevicePojo source, DevicePojo target) {
                if (StringUtils.contrast(source.getPid(), "0") && !StringUtils.contrast(target.getPid(), "0"))
                    return 1;
                if (!StringUtils.contrast(source.getPid(), "0") && StringUtils.contrast(target.getPid(), "0"))
                    return -1;
                return 0;
            }
        });
        notifyDataSetChanged();
    }

    /**
     * Receives type info from DataCenter.getDevTypeInfo; callers treat null as an unsupported type
     * and fall back to bundled icons.
     */
    public interface DeviceInfoCallback {
        void onDeviceInfo(GroupDeviceListResp deviceInfo);
    }
}
