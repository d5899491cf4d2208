/*
 * One banner of the home and live-view campaign lists: its picture, the page or route it opens,
 * the business type that picks the page kind, and how long it stays before the next one.
 */
package com.sydevia.data;

public class XMBannerInfoBean {
    public int id;
    public String title;
    public String picUrl;
    public String targetUrl;
    public int businessType;
    public int rotationDuration;
    public boolean isDefault;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public int getBusinessType() {
        return businessType;
    }

    public int getRotationDuration() {
        return rotationDuration;
    }

    public boolean isDefault() {
        return isDefault;
    }
}
