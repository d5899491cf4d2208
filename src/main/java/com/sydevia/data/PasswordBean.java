/*
 * A device login read from the decoded Info of the device's GetRandomUser answer, a text such as
 * "u:admin p:secret" (key:value tokens split by spaces; u is the user, p the password).
 */
package com.sydevia.data;

public class PasswordBean {
    private String user;
    private String pwd;

    /** The login of the decoded text, or null when it names no user. */
    public static PasswordBean decEncode(String info) {
        if (info == null) {
            return null;
        }
        PasswordBean bean = new PasswordBean();
        for (String token : info.trim().split(" +")) {
            int colon = token.indexOf(':');
            if (colon > 0) {
                String key = token.substring(0, colon);
                String value = token.substring(colon + 1);
                if ("u".equals(key)) {
                    bean.user = value;
                } else if ("p".equals(key)) {
                    bean.pwd = value;
                }
            }
        }
        return bean.user == null ? null : bean;
    }

    public String getUser() {
        return user;
    }

    public String getPwd() {
        return pwd;
    }
}
