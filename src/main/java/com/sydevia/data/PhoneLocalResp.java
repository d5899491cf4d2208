/*
 * A country's phone settings as the country service sends them: area code (head), country index
 * (remark), phone number rule and whether it is the default country.
 */
package com.sydevia.data;

public class PhoneLocalResp {
    public String head;
    public Object remark;
    public Object rule;
    public boolean def;

    public String getRemark() {
        return remark != null ? remark.toString() : null;
    }
}
