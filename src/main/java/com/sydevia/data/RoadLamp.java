/*
 * Plain data holder for one road lamp's settings, read and written through fastjson. Every getter
 * and setter carries @JSONField with the capitalised key, so the JSON keys are exactly Enable,
 * HighBrightness, LowBrightness, TimeSection, WorkMode and WorkState rather than lower-camel names
 * derived from the accessors. No value is checked or converted, and toString prints every field.
 */
package com.sydevia.data;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/**
 * @function 路灯对象
 */
public class RoadLamp {

    /**
     * Nothing initialises these fields, so when the JSON lacks a key the integers stay 0 and the
     * string and list stay null.
     */
    private int Enable;
    private int HighBrightness;
    private int LowBrightness;
    /**
     * Nested list of string lists, kept exactly as parsed; its inner layout is not interpreted
     * anywhere here.
     */
    private List<List<String>> TimeSection;
    private String WorkMode;
    private int WorkState;

    @JSONField(name = "Enable")
    public int getEnable() {
        return Enable;
    }

    @JSONField(name = "HighBrightness")
    public int getHighBrightness() {
        return HighBrightness;
    }

    @JSONField(name = "LowBrightness")
    public int getLowBrightness() {
        return LowBrightness;
    }

    @JSONField(name = "TimeSection")
    public List<List<String>> getTimeSection() {
        return TimeSection;
    }

    @JSONField(name = "WorkMode")
    public String getWorkMode() {
        return WorkMode;
    }

    @JSONField(name = "WorkState")
    public int getWorkState() {
        return WorkState;
    }

    @JSONField(name = "Enable")
    public void setEnable(int Enable) {
        this.Enable = Enable;
    }

    @JSONField(name = "HighBrightness")
    public void setHighBrightness(int HighBrightness) {
        this.HighBrightness = HighBrightness;
    }

    @JSONField(name = "LowBrightness")
    public void setLowBrightness(int LowBrightness) {
        this.LowBrightness = LowBrightness;
    }

    @JSONField(name = "TimeSection")
    public void setTimeSection(List<List<String>> TimeSection) {
        this.TimeSection = TimeSection;
    }

    @JSONField(name = "WorkMode")
    public void setWorkMode(String WorkMode) {
        this.WorkMode = WorkMode;
    }

    @JSONField(name = "WorkState")
    public void setWorkState(int WorkState) {
        this.WorkState = WorkState;
    }

    @Override
    public String toString() {
        return "RoadLamp{" +
                "Enable=" + Enable +
                ", HighBrightness=" + HighBrightness +
                ", LowBrightness=" + LowBrightness +
                ", TimeSection=" + TimeSection +
                ", WorkMode='" + WorkMode + '\'' +
                ", WorkState=" + WorkState +
                '}';
    }
}
