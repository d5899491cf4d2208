// Stand-in for the vendor's device SDK: a bean or struct of it, with the members the app uses.
package com.lib.sdk.bean;

public class UartPTZControlCmd implements java.io.Serializable {
    private boolean modifyCfg;
    private boolean mirrorOperation;
    private boolean flipOperation;
    public boolean isModifyCfg() { return modifyCfg; }
    public void setFlipOperation(boolean a0) { this.flipOperation = a0; }
    public boolean isFlipOperation() { return flipOperation; }
    public boolean isMirrorOperation() { return mirrorOperation; }
    public void setMirrorOperation(boolean a0) { this.mirrorOperation = a0; }
}
