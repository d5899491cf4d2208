/*
 * RecyclerView adapter that shows device IDs as rows. Each row is filled from the info cached for
 * that ID, and taps go to a click listener. setDevices replaces the whole ID list and redraws it.
 * Binding and clicks both index into that same list.
 */
package app.devicelist;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ui.controls.ListSelectItem;

import demo.xm.com.libxmfunsdk.R;

import java.util.List;

import listener.ItemClickListener;
import bean.BleWifiResult;
import app.deviceinfo.DeviceInfoCache;

public class DevListAdapter extends RecyclerView.Adapter<DevListAdapter.DevViewHolder> {

    public List<String> devices;
    public ItemClickListener listener;

    public DevListAdapter(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public DevViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DevViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.funsdk_xm_adapter_dev_list, parent, false));
    }

    @Override
    public void onBindViewHolder(DevViewHolder holder, int position) {
        // If an ID has no cached info, the row shows the ID as its title with an empty tip and
        // status.
        String id = devices.get(position);
        BleWifiResult wifiResult = DeviceInfoCache.getInstance().getDeviceInfo(id);
        if (wifiResult != null) {
            holder.item.setTitle(wifiResult.getTitle());
            holder.item.setTip(wifiResult.getTip());
            holder.item.setRightText("在线状态:" + wifiResult.getOnlineStatus());
        } else {
            holder.item.setTitle(id);
            holder.item.setTip("");
            holder.item.setRightText("");
        }

    }

    public void setDevices(List<String> devices) {
        this.devices = devices;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Before setDevices runs, the list is null and the adapter reports zero rows.
        return devices == null ? 0 : devices.size();
    }


    public class DevViewHolder extends RecyclerView.ViewHolder {

        public ListSelectItem item;

        public DevViewHolder(View itemView) {
            super(itemView);
            item = itemView.findViewById(R.id.lsi_dev_info);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition is read when the tap happens, so the ID matches the row's
                    // current position, not the position it was bound at.
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    listener.onItemClick(v, devices.get(position), position);
                }
            });
        }
    }
}
