// Stand-in for the vendor's device SDK: a bean of it, with the members the app uses.
package com.lib.sdk.bean;

public class GoToPositionBean implements java.io.Serializable {
    public int horSteps;
    public int verStart;

    public int getVerStart() {
        return verStart;
    }

    public int getHorSteps() {
        return horSteps;
    }
}
