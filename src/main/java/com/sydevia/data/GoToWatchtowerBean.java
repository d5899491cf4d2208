/*
 * The device's "Uart.GoToWatchtower" config: whether the camera returns to its watch point.
 */
package com.sydevia.data;

import com.alibaba.fastjson.annotation.JSONField;

public class GoToWatchtowerBean {
    @JSONField(name = "Enable")
    private boolean enable;

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }
}
