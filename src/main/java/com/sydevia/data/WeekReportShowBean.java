/*
 * One entry of a weekly report list: an algorithm type string, an integer id and a flag for
 * whether its weekly report is shown.
 */
package com.sydevia.data;

public class WeekReportShowBean {

    private String algoType;
    private int id;
    private boolean weekReportShow;

    public String getAlgoType() {
        return algoType;
    }

    public int getId() {
        return id;
    }

    public boolean isWeekReportShow() {
        return weekReportShow;
    }

    public void setAlgoType(String algoType) {
        this.algoType = algoType;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setWeekReportShow(boolean weekReportShow) {
        this.weekReportShow = weekReportShow;
    }
}
