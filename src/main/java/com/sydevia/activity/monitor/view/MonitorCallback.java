/*
 * Holds the MonitorActivity and channel number that one player ChannelCallback belongs to; both
 * are fixed once constructed.
 */
package com.sydevia.activity.monitor.view;

import app.player.video.PlayerBase;

/**
 * 视频监控视频的回调类
 */
public final class MonitorCallback implements PlayerBase.ChannelCallback {

    public final MonitorActivity activity;
    public final int channel;

    public MonitorCallback(MonitorActivity activity, int channel) {
        this.activity = activity;
        this.channel = channel;
    }

}
