// Stand-in for the vendor's device SDK: a bean of it, with the members the app uses.
package com.lib.sdk.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** The "Detect.HumanDetection" config: on or off, track display, object type and the perimeter rules. */
public class HumanDetectionBean implements Serializable {
    @com.alibaba.fastjson.annotation.JSONField(name = "Enable")
    public boolean enable;
    @com.alibaba.fastjson.annotation.JSONField(name = "ShowTrack")
    public boolean showTrack;
    @com.alibaba.fastjson.annotation.JSONField(name = "ObjectType")
    public int objectType;
    @com.alibaba.fastjson.annotation.JSONField(name = "PedRule")
    public List<PedRule> pedRules = new ArrayList<>();

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public boolean isShowTrack() {
        return showTrack;
    }

    public void setShowTrack(boolean showTrack) {
        this.showTrack = showTrack;
    }

    public int getObjectType() {
        return objectType;
    }

    public List<PedRule> getPedRules() {
        return pedRules;
    }

    /** A perimeter rule: on or off, its type (0 line, 1 area), its points and alarm direction. */
    public static class PedRule implements Serializable {
        @com.alibaba.fastjson.annotation.JSONField(name = "Enable")
        public boolean enable;
        @com.alibaba.fastjson.annotation.JSONField(name = "RuleType")
        public int ruleType;
        public List<com.lib.sdk.bean.smartanalyze.Points> points = new ArrayList<>();
        public int direction;

        public boolean isEnable() {
            return enable;
        }

        public void setEnable(boolean enable) {
            this.enable = enable;
        }

        public int getRuleType() {
            return ruleType;
        }

        public void setRuleType(int ruleType) {
            this.ruleType = ruleType;
        }
    }
}
