/*
 * Holds a serial-number string plus the list of WeekReportShowBean entries for it; the list is
 * stored and returned as given.
 */
package com.sydevia.data;

import java.util.List;

public class WeekReportBean {

    private String sn;
    private List<WeekReportShowBean> shows;

    public List<WeekReportShowBean> getShows() {
        return shows;
    }

    public String getSn() {
        return sn;
    }

    public void setShows(List<WeekReportShowBean> shows) {
        this.shows = shows;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

}
