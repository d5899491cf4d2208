/*
 * One AI service of the algorithm market (boss scene list): its classify id (the ability key
 * prefix), name, icon, status, corner mark, the pages shown before and after purchase, and the
 * list's api version. The market lists them by status.
 */
package com.sydevia.data;

public class BossPreviewAlgorithmSupermarketBean implements Comparable<BossPreviewAlgorithmSupermarketBean> {
    private int apiVersion;
    private String classifyId;
    private String name;
    private String icon;
    private int status;
    private String cornerMark;
    private String cornerMarkColor;
    private String preUrl;
    private String afterUrl;

    public int getApiVersion() {
        return apiVersion;
    }

    public String getClassifyId() {
        return classifyId;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public int getStatus() {
        return status;
    }

    public String getCornerMark() {
        return cornerMark;
    }

    public String getCornerMarkColor() {
        return cornerMarkColor;
    }

    public String getPreUrl() {
        return preUrl;
    }

    public String getAfterUrl() {
        return afterUrl;
    }

    @Override
    public int compareTo(BossPreviewAlgorithmSupermarketBean other) {
        return Integer.compare(status, other.status);
    }
}
