// Stand-in for the vendor's device SDK: a bean of it, with the members the app uses.
package com.lib.sdk.bean;

/** Storage.Snapshot of one channel: whether the device stores snapshots on its disk. */
public class StorageSnapshot implements java.io.Serializable {
    public boolean Enable;
}
