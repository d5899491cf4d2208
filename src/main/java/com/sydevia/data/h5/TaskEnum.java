/*
 * The coin tasks the welfare page can ask the app to start (toDoCoinTask), by the number the page
 * sends as "type".
 */
package com.sydevia.data.h5;

public enum TaskEnum {
    viewRewardedAd(1),
    shareCloudVideo(2),
    playBackCloudVideo(3),
    buyCloudService(4);

    private final int type;

    TaskEnum(int type) {
        this.type = type;
    }

    public int type() {
        return type;
    }
}
