/*
 * One country of the picker: its name, its index (the ISO code that the country list, the SDK's
 * flag beans and the phone rules share), the phone area code and the phone number rule. Passed
 * between screens as the "countryItem" extra.
 */
package com.sydevia.data;

import java.io.Serializable;

public class CountryItem implements Serializable {
    private String name;
    private String index;
    private String areaCode;
    private String rule;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public String getRule() {
        return rule;
    }

    public void setRule(String rule) {
        this.rule = rule;
    }
}
