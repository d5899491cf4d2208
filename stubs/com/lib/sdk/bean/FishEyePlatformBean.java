// Stand-in for the vendor's device SDK: a bean of it, with the members the app uses.
package com.lib.sdk.bean;

public class FishEyePlatformBean implements java.io.Serializable {
    public int LedAbility;
}
