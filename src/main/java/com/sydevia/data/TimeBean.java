/*
 * Pairs a week label string with a day number; both are set in the constructor and can be replaced
 * later.
 */
package com.sydevia.data;

public class TimeBean {
    private String weekNum;
    private int dayNum;

    public TimeBean(String weekNum, int dayNum) {
        this.weekNum = weekNum;
        this.dayNum = dayNum;
    }

    public int getDayNum() {
        return dayNum;
    }

    public String getWeekNum() {
        return weekNum;
    }

    public void setDayNum(int dayNum) {
        this.dayNum = dayNum;
    }

    public void setWeekNum(String weekNum) {
        this.weekNum = weekNum;
    }
}
