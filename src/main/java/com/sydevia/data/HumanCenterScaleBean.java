/*
 * One entry of the device's "Detect.HumanCenterScale" config list: whether a tracked person is
 * kept centred and scaled.
 */
package com.sydevia.data;

import com.alibaba.fastjson.annotation.JSONField;

public class HumanCenterScaleBean {
    @JSONField(name = "Enable")
    private boolean enable;

    public boolean getEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }
}
