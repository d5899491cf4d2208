/*
 * Storage settings of a device (SD card), opened from the settings hub and the doorbell settings (extra isSd).
 * It shows each disk's total and free room (StorageInfo) and
 * the snapshot switch of each channel (Storage.Snapshot), read and saved through devconfig.DevConfigManager from the
 * hub and through devset.idr.NetConfigManager from the doorbell settings.
 */
package com.sydevia.devset;

import android.os.Bundle;
import android.widget.LinearLayout;

import com.app.fxw.R;
import com.lib.FunSDK;
import com.lib.sdk.bean.StorageInfoBean;
import com.lib.sdk.bean.StorageSnapshot;
import com.ui.controls.ListSelectItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.base.ConfigLoader;
import devconfig.DevConfigManager;
import devset.idr.NetConfigManager;

/**
 * Picks one config manager from the isSd extra, asks it for the disk info and the snapshot
 * switches, and fills a separate row list when each answer arrives through its Shown callback.
 * getManager and save use that same manager, the doorbell one whenever it was created. The
 * snapshot rows in snapshotItems are built in the same order as snapshots, so save copies each
 * switch back by index before writing the whole list. Saving does nothing until the snapshot
 * answer has arrived.
 */
public class DevStorageSettingActivity extends ConfigPageActivity {
    private DevConfigManager hubManager;
    private NetConfigManager doorbellManager;
    public final List<ListSelectItem> snapshotItems = new ArrayList<>();
    private List<StorageSnapshot> snapshots;

    @Override
    public String getTitleKey() {
        return "Storage_Management";
    }

    @Override
    public ConfigLoader getManager() {
        // initLayout creates only one of the two managers, so a non-null doorbellManager means the
        // page was opened with isSd set.
        return doorbellManager != null ? doorbellManager : hubManager;
    }

    @Override
    public void initLayout(Bundle savedInstanceState) {
        setContent(R.layout.devset_storage, R.id.storage_title);
        Shown<List<StorageInfoBean>> info = new Shown<List<StorageInfoBean>>() {
            @Override
            public void onSuccess(List<StorageInfoBean> result) {
                showDisks(result);
            }
        };
        Shown<List<StorageSnapshot>> snapshot = new Shown<List<StorageSnapshot>>() {
            @Override
            public void onSuccess(List<StorageSnapshot> result) {
                showSnapshots(result);
            }
        };
        // A missing or false isSd extra picks the hub manager. Each callback fills only its own
        // row list, so the two answers don't depend on each other.
        if (getIntent().getBooleanExtra("isSd", false)) {
            doorbellManager = new NetConfigManager();
            doorbellManager.getStorageInfo(getDevId(), info);
            doorbellManager.getStorageSnapshot(getDevId(), snapshot);
        } else {
            hubManager = new DevConfigManager();
            hubManager.getStorageInfo(getDevId(), info);
            hubManager.getStorageSnapshot(getDevId(), snapshot);
        }
    }

    /** Two rows a disk: its total room and its free room, summed over its partitions. */
    private void showDisks(List<StorageInfoBean> disks) {
        LinearLayout rows = findViewById(R.id.storage_disks);
        // Old rows are cleared first, so a repeated answer replaces the list instead of adding to
        // it.
        rows.removeAllViews();
        for (int i = 0; i < disks.size(); i++) {
            long total = 0, free = 0;
            // A disk with no partition list shows 0 MB in both of its rows.
            if (disks.get(i).Partition != null) {
                for (StorageInfoBean.PartitionInfo part : disks.get(i).Partition) {
                    total += megabytes(part.TotalSpace);
                    free += megabytes(part.RemainSpace);
                }
            }
            // The number is added only when there is more than one disk. With two disks, the
            // titles end in " 1" and " 2". A single disk gets no number.
            String disk = disks.size() > 1 ? " " + (i + 1) : "";
            rows.addView(row(FunSDK.TS("Total_Capacity") + disk, size(total)));
            rows.addView(row(FunSDK.TS("Remaining_Capacity") + disk, size(free)));
        }
    }

    private void showSnapshots(List<StorageSnapshot> result) {
        // This list is kept so that save can write it back with the switch states changed.
        snapshots = result;
        LinearLayout rows = findViewById(R.id.storage_snapshots);
        rows.removeAllViews();
        // Cleared together with the rows, so that index i of snapshotItems always matches index i
        // of snapshots.
        snapshotItems.clear();
        for (int i = 0; i < result.size(); i++) {
            ListSelectItem item = row(FunSDK.TS("Snapshot") + (result.size() > 1 ? " " + (i + 1) : ""), "");
            item.setSwitchState(result.get(i).Enable ? 1 : 0);
            // A tap only flips the row's switch on screen. Nothing reaches the device until save.
            item.setOnClickListener(v -> item.setSwitchState(item.getSwitchState() == 1 ? 0 : 1));
            snapshotItems.add(item);
            rows.addView(item);
        }
    }

    private ListSelectItem row(String title, String value) {
        ListSelectItem item = new ListSelectItem(this);
        item.setTitle(title);
        item.setRightText(value);
        return item;
    }

    /** The device gives room in MB as hex text ("0x00003b6e"). */
    private static long megabytes(String hex) {
        // Null or empty text counts as 0 MB, so a missing field doesn't stop the sum.
        if (hex == null || hex.isEmpty()) {
            return 0;
        }
        // The 0x prefix is optional. For example, "0x400" becomes "400", which parses in base 16
        // to 1024 MB. Text that is not hex throws NumberFormatException.
        return Long.parseLong(hex.startsWith("0x") ? hex.substring(2) : hex, 16);
    }

    private static String size(long mb) {
        // Values below 1024 MB show whole in MB. From 1024 up they show in GB with two decimals,
        // so 1536 shows as "1.50 GB". Locale.ROOT keeps the decimal sign a dot in every device
        // locale.
        return mb < 1024 ? mb + " MB" : String.format(Locale.ROOT, "%.2f GB", mb / 1024.0);
    }

    @Override
    public void save() {
        // snapshots stays null until showSnapshots runs, so a save before the device answers is
        // ignored.
        if (snapshots == null) {
            return;
        }
        for (int i = 0; i < snapshots.size(); i++) {
            // This works by index because showSnapshots built snapshotItems from this same list,
            // in the same order.
            snapshots.get(i).Enable = snapshotItems.get(i).getSwitchState() == 1;
        }
        getLoadingDialog().show();
        Shown<Object> done = new Shown<Object>() {
            @Override
            public void onSuccess(Object result) {
                saved();
            }
        };
        // Writes through the same manager that read the values, chosen by the same test as
        // getManager.
        if (doorbellManager != null) {
            doorbellManager.setStorageSnapshot(getDevId(), snapshots, done);
        } else {
            hubManager.setStorageSnapshot(getDevId(), snapshots, done);
        }
    }
}
