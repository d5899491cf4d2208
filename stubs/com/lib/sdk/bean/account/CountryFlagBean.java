// Stand-in for the vendor's device SDK: a bean of it, with the members the app uses.
package com.lib.sdk.bean.account;

public class CountryFlagBean implements java.io.Serializable {
    public boolean defalutCountry;
    public String phoneNumberRule;
    public String countryNum;
    public String countryRemark;

    public String getCountryRemark() {
        return countryRemark;
    }

    public String getCountryNum() {
        return countryNum;
    }

    public String getPhoneNumberRule() {
        return phoneNumberRule;
    }

    public boolean isDefalutCountry() {
        return defalutCountry;
    }
}
