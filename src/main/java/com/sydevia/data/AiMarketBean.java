/*
 * One AI service of the bottom panel's AI market: its type and name, icon and picture, state
 * (1 valid, 2 expired), whether it is started, its corner mark and the web pages that open it.
 */
package com.sydevia.data;

/**
 * Only the four constructor values are final. The URLs, picture, corner mark, aiStatus and start
 * flag are filled in later through setters, and they stay null, 0 or false until then.
 */
public class AiMarketBean {
    private final String aiType;
    private final String name;
    /**
     * The icon is a resource id. It is fixed at construction, while the picture URL set later is a
     * separate field.
     */
    private final int iconRes;
    /**
     * This state is fixed when the bean is made, unlike aiStatus, which callers may change
     * afterwards; the two are kept apart.
     */
    private final int state;
    private String preUrl;
    private String afterUrl;
    private String picUrl;
    private String cornerMark;
    private String cornerMarkColor;
    private int aiStatus;
    /**
     * Defaults to false, so a freshly built service counts as not started until setStart(true) is
     * called.
     */
    private boolean start;

    public AiMarketBean(String aiType, String name, int iconRes, int state) {
        this.aiType = aiType;
        this.name = name;
        this.iconRes = iconRes;
        this.state = state;
    }

    public String getAiType() {
        return aiType;
    }

    public String getName() {
        return name;
    }

    public int getState() {
        return state;
    }

    public String getPreUrl() {
        return preUrl;
    }

    public void setPreUrl(String preUrl) {
        this.preUrl = preUrl;
    }

    public String getAfterUrl() {
        return afterUrl;
    }

    public void setAfterUrl(String afterUrl) {
        this.afterUrl = afterUrl;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getCornerMark() {
        return cornerMark;
    }

    public void setCornerMark(String cornerMark) {
        this.cornerMark = cornerMark;
    }

    public String getCornerMarkColor() {
        return cornerMarkColor;
    }

    public void setCornerMarkColor(String cornerMarkColor) {
        this.cornerMarkColor = cornerMarkColor;
    }

    public int getAiStatus() {
        return aiStatus;
    }

    public void setAiStatus(int aiStatus) {
        this.aiStatus = aiStatus;
    }

    public boolean isStart() {
        return start;
    }

    public void setStart(boolean start) {
        this.start = start;
    }
}
