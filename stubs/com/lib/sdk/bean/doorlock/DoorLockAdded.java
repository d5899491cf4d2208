// Stand-in for the vendor's device SDK: a bean of it, with the members the app uses.
package com.lib.sdk.bean.doorlock;

public class DoorLockAdded implements java.io.Serializable {
    public boolean ADD;
    public java.util.List<String> DoorLockID;
}
