/*
 * Public-field data holder for a transfer key and its expireMillis.
 */
package com.sydevia.activity.localset.talnelio.data;

public class TransQrCodeBean {
    public String transKey;
    public long expireMillis;
}
