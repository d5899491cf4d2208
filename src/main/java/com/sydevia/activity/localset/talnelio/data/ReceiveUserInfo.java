/*
 * Public-field data holder for a receiving user's account and id.
 */
package com.sydevia.activity.localset.talnelio.data;

public class ReceiveUserInfo {
    public String account;
    public String id;
}
