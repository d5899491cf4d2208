/*
 * The alarm and push settings of a device without AI detections (device list, device settings, H5
 * bridge). The first commit lacks it; it is the smart-alarm hub, whose detection rows show only
 * what the device supports.
 */
package com.sydevia.devset.alarm.view;

public class DevAlarmPushSetActivity extends DevSmartAlarmSetActivity {
}
