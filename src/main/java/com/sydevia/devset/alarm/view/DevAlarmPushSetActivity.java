/*
 * The alarm and push settings of a device without AI detections (device list, device settings, H5
 * bridge). It is the smart-alarm hub, whose detection rows show only
 * what the device supports.
 */
package com.sydevia.devset.alarm.view;

public class DevAlarmPushSetActivity extends DevSmartAlarmSetActivity {
}
