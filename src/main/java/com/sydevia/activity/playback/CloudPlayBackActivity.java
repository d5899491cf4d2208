/*
 * Plays a device channel's cloud recordings from a given moment: DeviceListPresenter (last cloud
 * video), AlarmPicVideoShowActivity (full screen) and WbsMonitorBottomFragment open it with the
 * extras year, month (0-based), day, hour, min, sec, devId and chnId.
 * This plainest form plays through CloudPlaybackView from that moment to the end of its day, and a
 * day picked in the date dialog plays from its start. The time fragments' date and bottom-menu
 * calls land here too.
 */
package com.sydevia.activity.playback;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.fxw.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.cloudmedia.CloudMediaFilesBean;
import com.mobile.base.BaseActivity;
import com.ui.controls.XTitleBar;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import app.allavan.CloudPlaybackView;
import en.CalendarDialog;

public class CloudPlayBackActivity extends BaseActivity {
	public CloudPlaybackView player;
	public Calendar calendar;
	public String devId;
	public int channelId;
	public TextView dateText;

	@Override
	public void initLayout(Bundle savedInstanceState) {
		setContentView(R.layout.activity_cloud_playback);
		XTitleBar titleBar = findViewById(R.id.cloud_playback_title);
		titleBar.setTitleText(FunSDK.TS("Cloud"));
		titleBar.setLeftClick(this::finish);
		dateText = findViewById(R.id.tv_cloud_playback_date);
		dateText.setOnClickListener(this);
		calendar = Calendar.getInstance();
		calendar.set(getIntent().getIntExtra("year", calendar.get(Calendar.YEAR)),
				getIntent().getIntExtra("month", calendar.get(Calendar.MONTH)),
				getIntent().getIntExtra("day", calendar.get(Calendar.DAY_OF_MONTH)),
				getIntent().getIntExtra("hour", 0), getIntent().getIntExtra("min", 0),
				getIntent().getIntExtra("sec", 0));
		devId = getIntent().getStringExtra("devId");
		channelId = getIntent().getIntExtra("chnId", 0);
		ViewGroup wnd = findViewById(R.id.cloud_playback_wnd);
		player = new CloudPlaybackView(this, 1, wnd, new CloudMediaFilesBean(calendar), devId);
		player.setChannel(channelId);
		playFrom(calendar);
	}

	/** Plays from the moment of day to the end of that day. */
	public void playFrom(Calendar day) {
		calendar = (Calendar) day.clone();
		dateText.setText(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(calendar.getTime()));
		player.stopPlayback();
		player.seekToTime(0, FunSDK.ToTimeType(new int[]{calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH),
				calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE),
				calendar.get(Calendar.SECOND)}), null);
	}

	public void showDateDialog() {
		CalendarDialog dialog = new CalendarDialog(this, calendar, devId, "h264", 0, 0, false);
		dialog.setChannel(channelId);
		dialog.setOnDateSelectListener((event, date, sn, channel) -> {
			Calendar day = Calendar.getInstance();
			day.setTime(date);
			playFrom(day);
			return true;
		});
		dialog.show();
	}

	public void showDatePicker() {
		showDateDialog();
	}

	public void showBottomMenu(boolean show) {
		setViewVisibility(R.id.cloud_playback_bottom_menu, show ? View.VISIBLE : View.GONE);
	}

	public void setBottomMenuVisible(boolean visible) {
		showBottomMenu(visible);
	}

	@Override
	public void onViewClick(int id) {
		if (id == R.id.tv_cloud_playback_date) {
			showDateDialog();
		}
	}

	@Override
	public int OnFunSDKResult(Message msg, MsgContent ex) {
		return 0;
	}

	@Override
	protected void onDestroy() {
		player.stopPlayback();
		player.releaseRegistration();
		super.onDestroy();
	}
}
