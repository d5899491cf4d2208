/*
 * Cloud playback for a device whose video stands upright: DeviceListPresenter opens it instead of
 * CloudPlayBackActivity for such devices, with the same extras. It
 * plays as CloudPlayBackActivity does, held in portrait.
 */
package com.sydevia.activity.playback;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

public class CloudPlayBackPortraitActivity extends CloudPlayBackActivity {
	@Override
	public void initLayout(Bundle savedInstanceState) {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.initLayout(savedInstanceState);
	}
}
