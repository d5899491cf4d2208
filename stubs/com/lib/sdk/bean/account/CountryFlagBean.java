// Stand-in for the vendor's device SDK: a bean or struct of it, with the members the app uses.
package com.lib.sdk.bean.account;

public class CountryFlagBean implements java.io.Serializable {
    private boolean defalutCountry;
    private Object phoneNumberRule;
    private String countryNum;
    private String countryRemark;
    public String getCountryRemark() { return countryRemark; }
    public String getCountryNum() { return countryNum; }
    public Object getPhoneNumberRule() { return phoneNumberRule; }
    public boolean isDefalutCountry() { return defalutCountry; }
}
