/*
 * The older cloud-storage web page, opened with the same extras as CloudWebActivity when
 * AppUtils.isNewCloudWeb() is false: the device's cloud service page.
 */
package com.sydevia.activity.cloud.view;

public class OldCloudWebActivity extends CloudServerActivity {
}
