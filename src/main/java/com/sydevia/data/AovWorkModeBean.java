/*
 * Dev.AovWorkMode of an always-on-video device: its work mode ("Balance", "Performance" or a
 * customised one), parsed from the config's JSON object.
 */
package com.sydevia.data;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;

public class AovWorkModeBean {
    private String Mode;

    /**
     * The bean from the object under the config name; null when the text is not such an object.
     */
    public static AovWorkModeBean ParseAvoWorkModeByJson(String json) {
        try {
            return JSON.parseObject(json, AovWorkModeBean.class);
        } catch (RuntimeException e) {
            return null;
        }
    }

    @JSONField(name = "Mode")
    public String getMode() {
        return Mode;
    }

    @JSONField(name = "Mode")
    public void setMode(String mode) {
        Mode = mode;
    }
}
