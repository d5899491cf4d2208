/*
 * The cloud service channel list of a multi-channel or 4G device (devId, max_channel,
 * video_enable, expiration_time, isCoinTask), opened from device list, alarm and coin pages: the
 * device's cloud service page.
 */
package com.sydevia.activity.cloud.view;

public class CloudServiceChannelListActivity extends CloudServerActivity {
}
