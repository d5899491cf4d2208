/* The body of a caps reqCaps call: protocol version, serial (or user id) and the keys asked for. */
package com.sydevia.data;

import java.util.List;

public class RequestBodyCaps {
    private String ver;
    private String sn;
    private List<String> caps;

    public void setVer(String ver) {
        this.ver = ver;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setCaps(List<String> caps) {
        this.caps = caps;
    }
}
