/*
 * Stand-in for the vendor doorbell library's StorageInfo (com.xm.device.idr.entity): one storage
 * of a doorbell, as the storage query reports it. The app only passes the list on.
 */
package com.xm.device.idr.entity;

public class StorageInfo {
}
