/*
 * Camera.WhiteLight config of a camera with a white light: work mode (Auto, KeepOpen, Timing,
 * Close, Intelligent), the timed period and the motion-triggered light; fastjson keys as the device
 * names them.
 */
package com.sydevia.data;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * The fields use the device's capitalised key names, and every getter and setter carries a
 * JSONField name, so fastjson reads and writes exactly these keys in both directions.
 */
public class WhiteLight {
    private String WorkMode;
    /**
     * The field and its type share a name; Java keeps type names and variable names apart, so
     * getWorkPeriod's return type still resolves to the nested class.
     */
    private WorkPeriod WorkPeriod;
    private MoveTrigLight MoveTrigLight;

    /**
     * Without the annotation, fastjson would take the key from the getter name and lower-case its
     * first letter, giving workMode instead of WorkMode.
     */
    @JSONField(name = "WorkMode")
    public String getWorkMode() {
        return WorkMode;
    }

    @JSONField(name = "WorkMode")
    public void setWorkMode(String workMode) {
        WorkMode = workMode;
    }

    @JSONField(name = "WorkPeriod")
    public WorkPeriod getWorkPeriod() {
        return WorkPeriod;
    }

    @JSONField(name = "WorkPeriod")
    public void setWorkPeriod(WorkPeriod workPeriod) {
        WorkPeriod = workPeriod;
    }

    @JSONField(name = "MoveTrigLight")
    public MoveTrigLight getMoveTrigLight() {
        return MoveTrigLight;
    }

    @JSONField(name = "MoveTrigLight")
    public void setMoveTrigLight(MoveTrigLight moveTrigLight) {
        MoveTrigLight = moveTrigLight;
    }

    public static class WorkPeriod {
        /**
         * The start and end of the timed period are separate hour and minute ints, for example 18,
         * 30, 6, 0 for 18:30 to 06:00. Enable is an int, not a boolean, so it is written as a
         * number.
         */
        private int SHour, SMinute, EHour, EMinute, Enable;

        /**
         * The annotation fixes the key as SHour whatever fastjson's rule for decapitalising a
         * getter name with two leading capitals would produce.
         */
        @JSONField(name = "SHour")
        public int getSHour() {
            return SHour;
        }

        @JSONField(name = "SHour")
        public void setSHour(int sHour) {
            SHour = sHour;
        }

        @JSONField(name = "SMinute")
        public int getSMinute() {
            return SMinute;
        }

        @JSONField(name = "SMinute")
        public void setSMinute(int sMinute) {
            SMinute = sMinute;
        }

        @JSONField(name = "EHour")
        public int getEHour() {
            return EHour;
        }

        @JSONField(name = "EHour")
        public void setEHour(int eHour) {
            EHour = eHour;
        }

        @JSONField(name = "EMinute")
        public int getEMinute() {
            return EMinute;
        }

        @JSONField(name = "EMinute")
        public void setEMinute(int eMinute) {
            EMinute = eMinute;
        }

        @JSONField(name = "Enable")
        public int getEnable() {
            return Enable;
        }

        @JSONField(name = "Enable")
        public void setEnable(int enable) {
            Enable = enable;
        }
    }

    /**
     * Level and Duration are plain ints passed through as the device reports them; nothing here
     * checks their range.
     */
    public static class MoveTrigLight {
        private int Level, Duration;

        @JSONField(name = "Level")
        public int getLevel() {
            return Level;
        }

        @JSONField(name = "Level")
        public void setLevel(int level) {
            Level = level;
        }

        @JSONField(name = "Duration")
        public int getDuration() {
            return Duration;
        }

        @JSONField(name = "Duration")
        public void setDuration(int duration) {
            Duration = duration;
        }
    }
}
