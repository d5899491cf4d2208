/*
 * Reply to a password-reset e-mail link request: the user id that the activation check polls.
 */
package com.sydevia.data;

public class EmailResult {
    private String userId;

    public String getUserId() {
        return userId;
    }
}
