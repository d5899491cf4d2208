// Stand-in for the vendor's device SDK: a bean or struct of it, with the members the app uses.
package com.lib.sdk.bean.account;

public class CountryFlagBean {
    private boolean defalutCountry;
    private Object phoneNumberRule;
    private Object countryNum;
    private String countryRemark;
    public String getCountryRemark() { return countryRemark; }
    public Object getCountryNum() { return countryNum; }
    public Object getPhoneNumberRule() { return phoneNumberRule; }
    public boolean isDefalutCountry() { return defalutCountry; }
}
