// Stand-in for the vendor's device SDK: a bean of it, with the members the app uses.
package com.lib.sdk.bean;

import java.io.Serializable;

/** The device's "General.Location" config; DSTRule is "On" while daylight saving is kept. */
public class LocationBean implements Serializable {
    public String dSTRule;

    public String getdSTRule() {
        return dSTRule;
    }
}
