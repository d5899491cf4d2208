/*
 * Public-field data holder for mail, phone, a uuid list and expireMillis.
 */
package com.sydevia.activity.localset.talnelio.data;

import java.util.ArrayList;

public class DevTransInfo {
    public String mail;
    public String phone;
    public ArrayList<String> uuids;
    public long expireMillis;
}
