// Stand-in for the vendor's device SDK: a bean or struct of it, with the members the app uses.
package com.lib.sdk.bean;

public class SensorInfoBean implements java.io.Serializable {
    private int maxTimes;
    public int getMaxTimes() { return maxTimes; }
}
