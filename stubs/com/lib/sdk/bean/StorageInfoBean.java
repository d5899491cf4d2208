// Stand-in for the vendor's device SDK: a bean of it, with the members the app uses.
package com.lib.sdk.bean;

import java.util.List;

/** One disk of the device's StorageInfo: its partitions' room, in MB as hex text ("0x00003b6e"). */
public class StorageInfoBean implements java.io.Serializable {
    public List<PartitionInfo> Partition;

    public static class PartitionInfo implements java.io.Serializable {
        public String TotalSpace;
        public String RemainSpace;
    }
}
