/*
 * The cloud-storage web page of one device (goodsType, devId, devType, isNvr, chnId), opened from
 * live view, playback and alarm pages when AppUtils.isNewCloudWeb(): the device's cloud service
 * page, whose purchase web shop is not rebuilt.
 */
package com.sydevia.activity.cloud.view;

public class CloudWebActivity extends CloudServerActivity {
}
