/*
 * Stand-in for the vendor library's AbilityInfo (com.xm.activity.device.devset.ability.data): one
 * device ability, named by its group (parent) and its own name (child), and whether the device
 * has it.
 */
package com.xm.activity.device.devset.ability.data;

public class AbilityInfo {

    private final String parentName;
    private final String childName;
    private final boolean enable;

    public AbilityInfo(String parentName, String childName, boolean enable) {
        this.parentName = parentName;
        this.childName = childName;
        this.enable = enable;
    }

    public String getParentName() {
        return parentName;
    }

    public String getChildName() {
        return childName;
    }

    public boolean isEnable() {
        return enable;
    }
}
