// Stand-in for the vendor's device SDK: a bean or struct of it, with the members the app uses.
package com.lib.sdk.bean;

public class GoToPositionBean implements java.io.Serializable {
    private int horSteps;
    private Object verStart;
    public Object getVerStart() { return verStart; }
    public int getHorSteps() { return horSteps; }
}
