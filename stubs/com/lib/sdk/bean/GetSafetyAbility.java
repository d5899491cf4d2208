// Stand-in for the vendor's device SDK: a bean or struct of it, with the members the app uses.
package com.lib.sdk.bean;

public class GetSafetyAbility implements java.io.Serializable {
    private Integer setResetUser;
    private int verifyQRCode;
    private int question;
    public int getQuestion() { return question; }
    public int getVerifyQRCode() { return verifyQRCode; }
    public Integer getSetResetUser() { return setResetUser; }
}
