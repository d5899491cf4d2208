// Stand-in for the vendor's device SDK: a bean of it, with the members the app uses.
package com.lib.sdk.bean;

public class UartPTZControlCmd implements java.io.Serializable {
    public boolean modifyCfg;
    public boolean mirrorOperation;
    public boolean flipOperation;

    public boolean isModifyCfg() {
        return modifyCfg;
    }

    public void setFlipOperation(boolean flipOperation) {
        this.flipOperation = flipOperation;
    }

    public boolean isFlipOperation() {
        return flipOperation;
    }

    public boolean isMirrorOperation() {
        return mirrorOperation;
    }

    public void setMirrorOperation(boolean mirrorOperation) {
        this.mirrorOperation = mirrorOperation;
    }
}
