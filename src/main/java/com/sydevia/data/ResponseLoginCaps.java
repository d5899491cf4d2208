/*
 * Login capabilities of the app: the third-party logins offered ("wx", "fb", "ln").
 */
package com.sydevia.data;

import java.util.List;

public class ResponseLoginCaps {
    private List<String> thd;

    public List<String> getThd() {
        return thd;
    }
}
