/*
 * Public-field data holder for transKey, uuid and the integer trans.
 */
package com.sydevia.activity.localset.talnelio.data;

public class DevCanTransBean {
    public String transKey;
    public String uuid;
    public int trans;
}
