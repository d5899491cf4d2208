/*
 * Playback of one channel's recordings for a device whose video stands upright: NotPreviewActivity
 * opens it for such devices with the extras PlayBackActivity reads. It
 * plays back as PlayBackActivity does, and answers the new time fragment's date and bottom-menu
 * calls with PlayBackActivity's own.
 */
package com.sydevia.activity.playback;

public class PlayBackPortraitActivity extends PlayBackActivity {
	public void showDatePicker() {
		showDateDialog();
	}

	public void setBottomMenuVisible(boolean visible) {
		showBottomMenu(visible);
	}
}
