/*
 * The smart-alert settings of a multi-channel or base-station device (device list, H5 bridge),
 * for the current device of DataCenter. It is the smart-alarm hub.
 */
package com.sydevia.devset.wbs.smartalertset.view;

import com.sydevia.devset.alarm.view.DevSmartAlarmSetActivity;

public class WbsSmartAlertSetActivity extends DevSmartAlarmSetActivity {
}
