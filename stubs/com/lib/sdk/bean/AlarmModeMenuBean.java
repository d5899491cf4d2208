// Stand-in for the vendor's device SDK: a bean of it, with the members the app uses.
package com.lib.sdk.bean;

public class AlarmModeMenuBean implements java.io.Serializable {
    public String title;
    public int icon;
    public String content;

    public AlarmModeMenuBean() {
    }

    public AlarmModeMenuBean(int icon, String title, String content) {
        this.icon = icon;
        this.title = title;
        this.content = content;
    }
}
