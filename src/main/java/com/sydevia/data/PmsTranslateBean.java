/*
 * One alarm event's display entry from the translation service: the event type (et), its text in
 * the app language (tl), its icon (url), and whether the text or the icon was withdrawn.
 */
package com.sydevia.data;

public class PmsTranslateBean {
    private String et;
    private String tl;
    private String url;
    private boolean del;
    private boolean icDel;

    public String getEt() {
        return et;
    }

    public String getTl() {
        return tl;
    }

    public void setTl(String tl) {
        this.tl = tl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isDel() {
        return del;
    }

    public boolean isIcDel() {
        return icDel;
    }
}
