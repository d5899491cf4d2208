/*
 * Plays back recordings stored on one device channel for a chosen day, with seek bar, speed,
 * snapshot, clip recording, zoom and full-screen controls. initLayout builds the views, reads the
 * intent, creates the RecordSearchPlayer and the fish-eye overlay, binds listeners, then asks
 * AovTask to wake the device. A successful wake reaches restartPlayback, which searches records
 * for the day in calendar; onSearchResult fills the time and file fragments, and onPlayInfo keeps
 * pendingTime and the seek bar in step with playback. Shared state is mainly calendar (the viewed
 * day), pendingTime (last played second of that day), isFullScreen and the multi-lens zoom fields.
 * Orientation changes, not the buttons directly, switch between the portrait and full-screen
 * layouts.
 */
package com.sydevia.activity.playback;

import app.ui.ErrorHandler;
import app.ui.PermissionActivity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.util.Pair;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import androidx.core.content.ContextCompat;
import app.allavan.FileSearchListener;
import app.allavan.RecordSearchPlayer;
import app.util.AppUtils;
import utils.PreferenceHelper;
import util.TimeFormatter;
import app.alarm.AnimationHelper;
import app.alarm.OrientationHelper;

import com.app.fxw.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.OPSCalendarMonth;
import com.lib.sdk.bean.SensorInfoBean;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.SysDevAbilityInfoBean;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.lib.sdk.struct.H264_DVR_FINDINFO;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_FishEyeFrame;
import com.lib.sdk.struct.SDK_FishEyeFrameSW;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.ui.controls.BubbleSeekBar;
import com.ui.controls.ButtonCheck;
import com.ui.controls.SquareProgressBar;
import com.ui.controls.XTitleBar;
import com.ui.media.PlayVideoWnd;
import com.ui.media.VideoWndCtrl;
import com.xm.device.idr.entity.CallBack;
import com.xm.ui.widget.XMScaleSeekBar;
import com.xm.ui.widget.XMScaleVerticalSeekBar;
import com.sydevia.MainActivity;
import com.sydevia.activity.DownloadTaskActivity;
import com.sydevia.activity.alarm.AlarmPicViewActivity;
import com.sydevia.activity.cloud.view.CloudWebActivity;
import com.sydevia.activity.cloud.view.OldCloudWebActivity;
import com.sydevia.activity.cloud_store.CloudMemberData;
import com.sydevia.data.SdCardCloudEvent;
import com.sydevia.devset.DevSettingActivity;
import com.sydevia.devset.doorlock.DoorLockMainSetActivity;
import com.sydevia.devset.idr.IDRMainSetActivity;
import com.sydevia.devset.wbs.view.WbsDevSettingActivity;
import com.sydevia.dialog.BaseDialog2;
import com.sydevia.dialog.DialogHelper;
import com.sydevia.upload.UploadManager;
import com.sydevia.widget.RingProgressView;
import com.sydevia.widget.SwitchFishEyeView;

import com.tbruyelle.rxpermissions2.Permission;
import app.playback.RecordFileAdapter;
import en.CalendarDialog;
import loading.LoadingDialog;
import app.devicelist2.AlarmConfigRequester;
import model.DevicePresenter;
import media.VideoCallback;
import app.preview2.ZoomController;
import app.common.DeviceModelUtils;
import app.common.FishEyeCache;
import app.common.ImageUtils;
import app.common.NoticeHelper;
import app.common.ToastUtil;
import app.callback.ArrayListener;
import app.callback.ContentListener;
import app.callback.FishEyeListener;
import app.callback.OnProgressChangeListener;
import app.callback.RangeListener;
import app.callback.SimpleListener;
import app.callback.ToggleListener;
import device.DeviceTypeUtils;
import aov.AovTask;
import ability.AbilityManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements the player, fragment, dialog, seek bar and animation callback interfaces itself, so
 * almost every listener registered in bindListeners and initPlayer points back to this activity;
 * the empty methods near the end are interface callbacks this screen does not act on.
 */
public class PlayBackActivity extends PermissionActivity implements
		FileSearchListener.OnFunSDKResult, ToggleListener,
		ArrayListener, ButtonCheck.OnButtonClickListener,
		CompoundButton.OnCheckedChangeListener, RangeListener,
		VideoWndCtrl.VideoWndListener,
		BaseDialog2.OnDateSelectListener, ContentListener,
		SquareProgressBar.OnProgressListener, OnProgressChangeListener,
		SimpleListener, AnimationHelper.AnimationListener, VideoCallback {
	/**
	 * Time-unit steps for the time fragment, read by increaseIntervalStep; INTERVAL_STEPS_DESC
	 * must hold the same values in reverse order for decreaseIntervalStep to mirror it.
	 */
	public static final int[] INTERVAL_STEPS_ASC = {10, 30, 60, 120};
	public static final int[] INTERVAL_STEPS_DESC = {120, 60, 30, 10};
	public RelativeLayout topLayout;
	public RecordSearchPlayer playController;
	public AovTask cloudManager;
	public CheckBox regularRecordCheck;
	public CheckBox alarmRecordCheck;
	public SeekBar progressSeekBar;
	public RelativeLayout wndViewsLayout;
	public RingProgressView montageView;
	public XTitleBar titleBar;
	public XTitleBar titleBar_scr;
	public TextView scaleTitleText;
	public ImageView dateIv;
	public ImageView setIv;
	public ListView playbackListView;
	public int year;
	public int month;
	public int day;
	public int hour;
	public int minute;
	public int second;
	public LinearLayout controlsLayout;
	public ButtonCheck voiceButton;
	public TextView noticeText;
	public LinearLayout noticeLayout;
	public ImageView noticeImage;
	public ImageView recordTypeIv;
	public RelativeLayout rightFunLayout;
	public RelativeLayout speedLayout;
	public RelativeLayout controlsLayout_scr;
	public RingProgressView montageScrView;
	public TextView playSpeedText;
	public ButtonCheck scaleButton;
	public ButtonCheck fullButton;
	public ButtonCheck fullButton_scr;
	public ButtonCheck downloadButton_scr;
	public ButtonCheck speedXButton;
	public ButtonCheck speedXButton_scr;
	public View speedPanel;
	public boolean isFullScreen = false;
	public FrameLayout wndLayout;
	/**
	 * Width / height ratio of the video window in portrait mode.
	 */
	public float aspectRatio = 1.7777778F;
	/**
	 * Current time unit handed to the time fragment; increaseIntervalStep and decreaseIntervalStep
	 * keep it within 10 to 120.
	 */
	public int intervalSeconds = 10;
	public ViewGroup.LayoutParams wndLayoutParams;
	/**
	 * -1 means no restart time is stored; onPlayCompleted uses it to space out automatic restarts.
	 */
	public long lastRestartTime = -1L;
	public OrientationHelper mOrientationHelper;
	/**
	 * Set to true only in the wake callback when the device reports the multi-lens splicing
	 * ability; it gates every zoom seek bar path.
	 */
	public boolean isMultiLensSupported;
	/** 1: snapshot notice, 2: montage notice */
	public int noticeType = 0;
	/**
	 * Created on the UI thread with the activity; carries the notice hide, the delayed restart and
	 * the delayed exit, and onDestroy clears all of them.
	 */
	public Handler handler = new Handler();
	/**
	 * Path of the last snapshot or clip; a tap on the notice opens it as an image or a video
	 * depending on noticeType.
	 */
	public String lastFilePath;
	/**
	 * When this holds the simple name of AlarmPicViewActivity, the first onPlayTimeSelected jumps
	 * to the file containing the alarm time and then sets it to null.
	 */
	public String fromActivity = "";
	public boolean isDestroySleepDev = false;
	public ZoomController sleepHelper;
	public RelativeLayout bannerLayout;
	public String devId;
	public boolean isNvr;
	public int channelId;
	/**
	 * Year, Calendar-style zero-based month, day, hour, minute and second from the intent;
	 * restartPlayback passes them straight to calendar.set.
	 */
	public int[] dateParts;
	public WindowManager.LayoutParams windowParams;
	public XMScaleVerticalSeekBar verticalScaleSeekBar;
	public boolean isCloudEnabled;
	/**
	 * Second of the day last reported by onPlayInfo; while above 0, restartPlayback seeks there
	 * instead of searching again, and onDestroy resets it.
	 */
	public int pendingTime = 0;
	public CalendarDialog dateDialog;
	public PlayBackByFileFragment fileFragment;
	public PlayBackByTimeFragment timeFragment;
	public boolean isMinInterval;
	public ImageView remoteIntervalIv;
	/**
	 * The day being viewed; initLayout creates it before anything reads it, and date selection and
	 * searchAvailableDate move it. Every search and every seek takes its date from here.
	 */
	public Calendar calendar;
	public CheckBox smartPlaySwitch;
	public boolean isFishEyeMode;
	/** Height of the portrait fish-eye window. */
	public int videoHeight;
	public XMScaleSeekBar scaleSeekBar;
	public FragmentManager fragmentManager;
	public boolean isBottomPanelMaximized;
	public ImageView addIv;
	public ImageView subIv;
	public ButtonCheck scaleButtonBottom;
	/**
	 * Whether back was pressed and when, in milliseconds, so onBackClick can ignore repeats.
	 */
	public Pair<Boolean, Long> lastBackPressed = new Pair<>(Boolean.FALSE, 0L);
	public TextView speedTitleText;
	public TextView speedNeg4xText;
	public TextView speedNeg2xText;
	public TextView speed1xText;
	public TextView speed2xText;
	public TextView speed4xText;
	public RadioButton speedRadio1;
	public RadioButton speedRadio2;
	public RadioButton speedRadio3;
	public RadioButton speedRadio4;
	public RadioButton speedRadio5;
	public RelativeLayout bottomLayout;
	/**
	 * Number of zoom steps for multi-lens devices; both zoom seek bars are given one division less
	 * than this value.
	 */
	public int scaleSubCount = 8;
	/**
	 * Read and cleared by checkToday, so only the first check after a date change reports today.
	 */
	public boolean isToday = true;
	public ButtonCheck scaleButtonScr;
	public ButtonCheck photoButton;
	public ButtonCheck stopButton;
	public ButtonCheck voiceScrButton;
	public ButtonCheck photoScrButton;
	public ButtonCheck stopScrButton;
	public ImageView addSrcIv;
	public ImageView subSrcIv;
	/**
	 * scaleValue is the last zoom factor and savedScaleProgress the seek bar progress that
	 * produced it, related by scaleValue = 1 + progress / smallSubCount.
	 */
	public float scaleValue = 0.0F;
	public float savedScaleProgress = 0.0F;
	/**
	 * Lets only the first empty search result fall back to searchAvailableDate; any result or
	 * failure clears it.
	 */
	public boolean isFirstQuery = true;
	public float scaleLimit = 3.0F;
	public AnimationHelper controlsAnimator;
	/**
	 * Reset when the date dialog opens and set when a date is chosen, so the dialog's dismissal
	 * resumes playback only if no new search was started.
	 */
	public boolean hasQueried = false;
	public boolean wasPlaying;
	/**
	 * Last progress seen by onProgressChanged, read when the user lets go of the seek bar.
	 */
	public int seekProgressValue;
	public SwitchFishEyeView fishEyeView;
	public boolean isSeeking = false;

	/**
	 * Receives the outcome of waking the device. initLayout and onRestart pass it to AovTask, and
	 * the password dialog passes it again on confirm, so every successful retry runs this same
	 * path.
	 */
	public CallBack<Boolean> wakeCallback = new CallBack<Boolean>() {

		@Override
		public void onSuccess(Boolean callbackObject) {
			// NVRs restart playback at once; other devices first request the alarm config so the
			// multi-lens ability can be checked before playing.
			if (callbackObject) {
				if (isNvr) {
					restartPlayback();
				} else {
					new AlarmConfigRequester(new AlarmConfigRequester.AlarmConfigCallback() {
						@Override
						public Context getContext() {
							return PlayBackActivity.this;
						}

						@Override
						public void onResult(String deviceId, boolean success, int errorId) {
							if (success) {
								// A multi-lens device hides the bottom scale button and turns the
								// on-screen display on.
								if (FunSDK.GetDevAbility(devId, "OtherFunction/SupportMultiLensSplicingWfsRecordStream") > 0) {
									isMultiLensSupported = true;
									scaleButtonBottom.setVisibility(View.GONE);
									playController.setShowOsd(true);
									// use the cached lens data if present, otherwise request it
									int maxTimes = PreferenceHelper.getInstance(PlayBackActivity.this)
											.getInt("sensor_max_time" + devId, 0);
									float rationTime = PreferenceHelper.getInstance(PlayBackActivity.this)
											.getFloat("change_second_lens_times" + devId, 0.0F);
									// Both cached values must be positive to be used. Otherwise
									// sensor info is requested and playback is not restarted here;
									// in the shown code only onLensScaleTimes restarts it for a
									// multi-lens device.
									if (maxTimes > 0 && rationTime > 0.0F) {
										scaleSubCount = maxTimes;
										scaleLimit = rationTime;
										// The bars get scaleSubCount - 1 divisions; when a bar
										// reports fewer than 7, each division is split into 10
										// small steps, otherwise into 5. For maxTimes 6 that is 5
										// divisions of 10 steps, for 8 it is 7 divisions of 5
										// steps.
										scaleSeekBar.setSubCount(scaleSubCount - 1);
										verticalScaleSeekBar.setSubCount(scaleSubCount - 1);
										if (scaleSeekBar.getSubCount() < 7) {
											scaleSeekBar.setSmallSubCount(10);
											verticalScaleSeekBar.setSmallSubCount(10);
										} else {
											scaleSeekBar.setSmallSubCount(5);
											verticalScaleSeekBar.setSmallSubCount(5);
										}
										restartPlayback();
									} else {
										sleepHelper.requestSensorInfo(devId, 0, -1);
									}
								} else {
									// No multi-lens ability: play directly. When the alarm config
									// request does not succeed, nothing restarts playback on this
									// path.
									restartPlayback();
								}
							}
						}

						@Override
						public void setLoading(boolean result) {
						}
					}).request(devId, true);
				}
			}
		}

		@Override
		public void onError(Message msg, MsgContent msgContent) {
			// -11302 opens the dialog with type 1 and -11301 or -11318 with type 2; see
			// showExitOrPasswordDialog for what the type changes.
			switch (msg.arg1) {
				case -11302:
					showExitOrPasswordDialog(1, msg);
					break;
				case -11301:
				case -11318:
					showExitOrPasswordDialog(2, msg);
					break;
				// Any other error shows a short toast and closes the activity.
				default:
					Toast.makeText(PlayBackActivity.this.getApplicationContext(),
							"\u67e5\u8be2\u5f55\u50cf\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5...", Toast.LENGTH_SHORT).show();
					PlayBackActivity.this.finish();
					break;
			}
		}

		@Override
		public void onFail(int failCode) {
			// Fail code 3 shows the can-not-wake message and returns to MainActivity; other fail
			// codes are ignored.
			if (failCode == 3) {
				Toast.makeText(PlayBackActivity.this, FunSDK.TS("DEV_SLEEP_AND_CAN_NOT_WAKE_UP"), Toast.LENGTH_LONG).show();
				openActivity(MainActivity.class);
				PlayBackActivity.this.finish();
			}
		}

		@Override
		public void onStartWakeUp() {
		}
	};

	/**
	 * Posted 5 s after each showNotice; showNotice removes it first, so only the latest notice's
	 * timer hides the panel.
	 */
	public Runnable hideNoticeRunnable = new Runnable() {
		@Override
		public void run() {
			noticeLayout.setVisibility(View.GONE);
		}
	};

	public XTitleBar.OnRightClickListener dateTitleClickListener = new XTitleBar.OnRightClickListener() {
		@Override
		public void onRightClick() {
			showDateDialog();
		}
	};

	/**
	 * Run 1 s after onBackClick so the loading dialog shown there is dismissed before the activity
	 * finishes.
	 */
	private void exitActivity() {
		LoadingDialog.getInstance(this).dismiss();
		finish();
	}

	/**
	 * Switches the bottom panel between half screen height and the area below the video.
	 */
	private void setBottomLayoutHeight(boolean isFull) {
		isBottomPanelMaximized = isFull;
		// Maximized: the panel is pinned to the parent bottom at half the screen height. Otherwise
		// fresh MATCH_PARENT params place it below R.id.li, which drops the earlier height and
		// rules.
		if (isFull) {
			RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) bottomLayout.getLayoutParams();
			params1.removeRule(RelativeLayout.BELOW);
			params1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			params1.height = AppUtils.getScreenHeight(this) / 2;
			bottomLayout.setLayoutParams(params1);
			bottomLayout.setBackground(getResources().getDrawable(R.drawable.corner_top_bg));
		} else {
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
			params.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			params.addRule(RelativeLayout.BELOW, R.id.li);
			bottomLayout.setLayoutParams(params);
			bottomLayout.setBackground(getResources().getDrawable(R.drawable.corner_top_bg));
		}
	}

	/**
	 * The five speed labels map to codes -2, -1, 0, 1, 2; clicking the label already selected does
	 * nothing, which avoids resending the current speed to the player.
	 */
	private void onSpeedNeg4xClick(View view) {
		if (!speedNeg4xText.isSelected()) {
			selectSpeedButton(-2);
			changePlaySpeed(-2);
		}
	}

	private void onSpeedNeg2xClick(View view) {
		if (!speedNeg2xText.isSelected()) {
			selectSpeedButton(-1);
			changePlaySpeed(-1);
		}
	}

	private void onSpeed1xClick(View view) {
		if (!speed1xText.isSelected()) {
			selectSpeedButton(0);
			changePlaySpeed(0);
		}
	}

	private void onSpeed2xClick(View view) {
		if (!speed2xText.isSelected()) {
			selectSpeedButton(1);
			changePlaySpeed(1);
		}
	}

	private void onSpeed4xClick(View view) {
		if (!speed4xText.isSelected()) {
			selectSpeedButton(2);
			changePlaySpeed(2);
		}
	}

	/**
	 * Flips the stored full_screen_display_mode between 0 (adaptation) and 1 (full screen),
	 * updates all three scale buttons and the title, then relays out the video. The scale case in
	 * onButtonClick does the same and must stay in step with this.
	 */
	private void onScaleModeClick(View view) {
		PreferenceHelper helper = PreferenceHelper.getInstance(this);
		// mode starts at 0, so any stored value other than 0 switches back to 0.
		int mode = 0;
		if (helper.getInt("full_screen_display_mode", 0) == 0) {
			scaleTitleText.setText(FunSDK.TS("TR_Full_Screen_Display"));
			scaleButton.setBtnValue(1);
			scaleButtonBottom.setBtnValue(1);
			scaleButtonScr.setBtnValue(1);
			mode = 1;
		} else {
			scaleTitleText.setText(FunSDK.TS("TR_Adaptation_Display"));
			scaleButton.setBtnValue(0);
			scaleButtonBottom.setBtnValue(0);
			scaleButtonScr.setBtnValue(0);
		}
		PreferenceHelper.getInstance(this).putInt("full_screen_display_mode", mode);
		updateVideoLayout();
	}

	/**
	 * A null day falls back to calendar; the dialog is stored in dateDialog so showDateDialog
	 * reuses it.
	 */
	public CalendarDialog createDateDialog(Calendar ca) {
		if (ca == null) {
			ca = calendar;
		}
		dateDialog = new CalendarDialog(this, ca,
				getDevId(), "h264", 0, 0, false);
		return dateDialog;
	}

	/**
	 * Reports normal speed 0 while no player exists.
	 */
	public int getCurrentSpeed() {
		if (null != playController) {
			return playController.getSpeed();
		}
		return 0;
	}

	public final void initFromIntent() {
		Intent intent = getIntent();
		if (intent == null) {
			finish();
		}

		// Fallbacks read calendar, so initLayout must create it before this runs; missing extras
		// default to the current date and time.
		dateParts = new int[6];
		dateParts[0] = intent.getIntExtra("year", calendar.get(Calendar.YEAR));
		dateParts[1] = intent.getIntExtra("month", calendar.get(Calendar.MONTH));
		dateParts[2] = intent.getIntExtra("day", calendar.get(Calendar.DATE));
		dateParts[3] = intent.getIntExtra("hour", calendar.get(Calendar.HOUR_OF_DAY));
		dateParts[4] = intent.getIntExtra("min", calendar.get(Calendar.MINUTE));
		dateParts[5] = intent.getIntExtra("sec", calendar.get(Calendar.SECOND));
		devId = intent.getStringExtra("devId");
		channelId = intent.getIntExtra("chnId", 0);
		isNvr = intent.getBooleanExtra("isNvr", false);
		// isCloudEnabled becomes true only for cloud state 2 or 3, a device ability that supports
		// cloud and a user allowed to view the cloud page; with no ability entry it keeps its
		// previous value.
		int cloudStatus = intent.getIntExtra("cloudState", 0);

		SysDevAbilityInfoBean ability =
				AbilityManager.getInstance().getAbilityInfo(this, devId);

		if (ability != null) {
			isCloudEnabled =
					(cloudStatus == 3 || cloudStatus == 2)
							&& AbilityManager.getInstance()
							.isCloudSupported(ability.getConfigSupports())
							&& DataCenter.getInstance()
							.hasViewCloudWebPermission(devId);
		}

		// Needs the fragments that findViews looks up, which is why findViews runs first.
		fileFragment.initData(devId, 0);
		timeFragment.configureThumbnailQueue(devId, 0);
		timeFragment.setSelectedChannel(channelId);

		SDBDeviceInfo sdbDeviceInfo = DataCenter.getInstance().getDeviceByMac(devId);
		if (sdbDeviceInfo != null) {
			titleBar.setTitleText(sdbDeviceInfo.getDevName());
			titleBar_scr.setTitleText(sdbDeviceInfo.getDevName());
			// A9 devices get no channel tip; multi-channel or platform-code devices show a
			// one-based channel number, so channel 0 reads as 1.
			if (DeviceModelUtils.isA9Device(this, devId)) {
			} else if (DeviceModelUtils.isPlatformCode(sdbDeviceInfo.st_7_nType) || DeviceModelUtils.hasMultipleChannels(this, sdbDeviceInfo.getSN())) {
				titleBar.setTip(FunSDK.TS("TR_CHANNEL") + (channelId + 1));
				titleBar_scr.setTip(FunSDK.TS("TR_CHANNEL") + (channelId + 1));
			}
		}

		fromActivity = intent.getStringExtra("fromActivity");
		isDestroySleepDev = intent.getBooleanExtra("is_activity_destroy_sleep_dev", false);
		mOrientationHelper = OrientationHelper.getInstance();
		// Starts in portrait; landscape is only entered through the orientation helper and
		// onConfigurationChanged.
		mOrientationHelper.setPortrait(this, true);
		int mode = PreferenceHelper
				.getInstance(PlayBackActivity.this)
				.getInt("full_screen_display_mode",
						0);
		if (mode == 0) {
			scaleTitleText.setText(FunSDK.TS("TR_Adaptation_Display"));
			scaleButton.setBtnValue(0);
			scaleButtonBottom.setBtnValue(0);
			scaleButtonScr.setBtnValue(0);
		} else {
			scaleTitleText.setText(FunSDK.TS("TR_Full_Screen_Display"));
			scaleButton.setBtnValue(1);
			scaleButtonBottom.setBtnValue(1);
			scaleButtonScr.setBtnValue(1);
		}
		// Fish-eye channels hide both scale buttons.
		if (DataCenter.getInstance().hasFishEyeConfig(this, devId, channelId)) {
			scaleButtonBottom.setVisibility(View.GONE);
			scaleButtonScr.setVisibility(View.GONE);
		}

		// Registration here makes onCloudStateEvent receive SdCardCloudEvent on the main thread.
		sleepHelper = new ZoomController(PlayBackActivity.this);
		EventBus.getDefault().register(this);
	}

	/**
	 * Adds a fresh fish-eye overlay bound to the current playController at the bottom start of the
	 * video frame, so it must run after initPlayer.
	 */
	public final void createFishEyeView() {
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.BOTTOM);
		fishEyeView = new SwitchFishEyeView(this.getApplication(), playController);
		fishEyeView.setLayoutParams(layoutParams);
		wndLayout.addView(fishEyeView);
	}

	public final void bindListeners() {
		speedNeg4xText.setOnClickListener(this::onSpeedNeg4xClick);
		speedNeg2xText.setOnClickListener(this::onSpeedNeg2xClick);
		speed1xText.setOnClickListener(this::onSpeed1xClick);
		speed2xText.setOnClickListener(this::onSpeed2xClick);
		speed4xText.setOnClickListener(this::onSpeed4xClick);
		// Stores devId in DataCenter first because the routing below reads the device id and
		// server port from there: IDR door locks, other IDR devices, A9, WBS and all others each
		// open their own settings screen. The setIv listener repeats this routing and must be kept
		// the same.
		titleBar.setRightIvClick(new XTitleBar.OnRightClickListener() {

			@Override
			public void onRightClick() {
				DataCenter.getInstance()
						.setDeviceId(devId);
				if (!StringUtils.isStringNULL(DataCenter.getInstance().getDeviceId())) {
					if (DeviceTypeUtils.isIdrDevice(DataCenter.getInstance().getServerPort())) {
						if (DeviceTypeUtils.isDoorLock(DataCenter.getInstance().getServerPort())) {
							if (cloudManager != null) {
								DoorLockMainSetActivity.launchSetting(PlayBackActivity.this, cloudManager.getDevType(), false);
							}
						} else {
							if (cloudManager != null) {
								IDRMainSetActivity.launchSetting(PlayBackActivity.this, cloudManager.getDevType(), false);
							}
						}
					} else {
						if (DeviceModelUtils.isA9Device(PlayBackActivity.this, devId)) {
							startActivity(new Intent(PlayBackActivity.this,
									DevSettingActivity.class));
						} else {
							if (AbilityManager.getInstance()
									.isWbsDevice(PlayBackActivity.this, devId)) {
								startActivity(new Intent(PlayBackActivity.this,
										WbsDevSettingActivity.class));
							} else {
								startActivity(new Intent(PlayBackActivity.this,
										DevSettingActivity.class));
							}
						}
					}
				}
			}
		});
		// In full screen the back arrow only returns to portrait.
		titleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {

			@Override
			public void onLeftClick() {
				if (isFullScreen) {
					toggleScreenMode();
				} else {
					onBackClick();
				}
			}
		});
		titleBar_scr.setLeftClick(new XTitleBar.OnLeftClickListener() {
			@Override
			public void onLeftClick() {
				toggleScreenMode();
			}
		});

		scaleTitleText.setOnClickListener(this::onScaleModeClick);

		// Leaves full screen before opening the date dialog so it appears over the portrait
		// layout.
		dateIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isFullScreen) {
					toggleScreenMode();
				}
				showDateDialog();
			}
		});

		setIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isFullScreen) {
					toggleScreenMode();
				}
				DataCenter.getInstance()
						.setDeviceId(devId);
				if (!StringUtils.isStringNULL(DataCenter.getInstance().getDeviceId())) {
					if (DeviceTypeUtils.isIdrDevice(DataCenter.getInstance().getServerPort())) {
						if (DeviceTypeUtils.isDoorLock(DataCenter.getInstance().getServerPort())) {
							if (cloudManager != null) {
								DoorLockMainSetActivity.launchSetting(PlayBackActivity.this, cloudManager.getDevType(), false);
							}
						} else {
							if (cloudManager != null) {
								IDRMainSetActivity.launchSetting(PlayBackActivity.this, cloudManager.getDevType(), false);
							}
						}
					} else {
						if (DeviceModelUtils.isA9Device(PlayBackActivity.this, devId)) {
							startActivity(new Intent(PlayBackActivity.this,
									DevSettingActivity.class));
						} else {
							if (AbilityManager.getInstance()
									.isWbsDevice(PlayBackActivity.this, devId)) {
								startActivity(new Intent(PlayBackActivity.this,
										WbsDevSettingActivity.class));
							} else {
								startActivity(new Intent(PlayBackActivity.this,
										DevSettingActivity.class));
							}
						}
					}
				}
			}
		});

		// Closes the speed panel and restores the bottom background and the speed button state.
		findViewById(R.id.rl_cancle).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				bottomLayout.setBackgroundColor(Color.parseColor("#F5F5F5"));
				speedLayout.setVisibility(View.GONE);
				speedXButton.setBtnValue(0);
			}
		});

		progressSeekBar.setOnSeekBarChangeListener(this);
		// The touch listeners run before the check listeners, so onTouch can refuse to uncheck the
		// last selected record type before any new search starts.
		alarmRecordCheck.setOnTouchListener(this);
		alarmRecordCheck.setOnCheckedChangeListener(this);
		regularRecordCheck.setOnTouchListener(this);
		regularRecordCheck.setOnCheckedChangeListener(this);
		fileFragment.setPlayListener(this);
		fileFragment.setSelectListener(this);
		timeFragment.setCallback(this);
		voiceButton.setOnButtonClick(this);
		noticeLayout.setOnClickListener(this);
		photoButton.setOnButtonClick(this);
		stopButton.setOnButtonClick(this);
		montageView.setOnClickListener(this);

		voiceScrButton.setOnButtonClick(this);
		photoScrButton.setOnButtonClick(this);
		stopScrButton.setOnButtonClick(this);
		montageScrView.setOnClickListener(this);
		smartPlaySwitch.setOnClickListener(this);
		remoteIntervalIv.setOnClickListener(this);
		addIv.setOnClickListener(this);
		subIv.setOnClickListener(this);
		addSrcIv.setOnClickListener(this);
		subSrcIv.setOnClickListener(this);

		controlsAnimator.setAnimationListener(this);
		scaleButton.setOnButtonClick(this);
		scaleButtonBottom.setOnButtonClick(this);
		scaleButtonScr.setOnButtonClick(this);
		fullButton.setOnButtonClick(this);
		fullButton_scr.setOnButtonClick(this);
		downloadButton_scr.setOnButtonClick(this);
		speedXButton.setOnButtonClick(this);
		speedXButton_scr.setOnButtonClick(this);
		speedRadio1.setOnCheckedChangeListener(this);
		speedRadio2.setOnCheckedChangeListener(this);
		speedRadio3.setOnCheckedChangeListener(this);
		speedRadio4.setOnCheckedChangeListener(this);
		speedRadio5.setOnCheckedChangeListener(this);
		((ButtonCheck) findViewById(R.id.edit_download)).setOnButtonClick(this);
		((ButtonCheck) findViewById(R.id.edit_cancle)).setOnButtonClick(this);
		((ButtonCheck) findViewById(R.id.edit_share)).setOnButtonClick(this);
		((ButtonCheck) findViewById(R.id.edit_select)).setOnButtonClick(this);

		montageView.setOnUpdateViewListener(new RingProgressView.OnUpdateViewListener() {

			@Override
			public void onUpdateView() {
				playController.setRecordingTime(montageView.getCutTimes());
			}
		});

		// Converts the user's progress to a zoom factor: with 5 small steps, progress 15 gives 1 +
		// 15 / 5 = 4.0. Both bars share savedScaleProgress and scaleValue so switching layouts
		// keeps the zoom.
		scaleSeekBar.setOnScaleSeekBarListener(new XMScaleSeekBar.OnScaleSeekBarListener() {
			@Override
			public void onScaleChanged(int progress, boolean fromUser) {
				if (fromUser) {
					savedScaleProgress = progress;
					scaleValue = 1 +
							(progress) * (1 / (float) scaleSeekBar.getSmallSubCount());

					playController.setLogicZoom(1, scaleSubCount, scaleLimit, scaleValue);
				}
			}
		});

		verticalScaleSeekBar.setOnScaleSeekBarListener(
				new XMScaleSeekBar.OnScaleSeekBarListener() {
					@Override
					public void onScaleChanged(int progress, boolean fromUser) {
						if (fromUser) {
							savedScaleProgress = progress;
							scaleValue = 1 + (progress)
									* (1 / (float)
									verticalScaleSeekBar.getSmallSubCount());

							playController.setLogicZoom(1, scaleSubCount, scaleLimit, scaleValue);
						}
					}
				});
	}

	public final void initPlayer() {
		H264_DVR_FINDINFO info = new H264_DVR_FINDINFO();
		// The search info takes its date from calendar with the month raised by one, because
		// Calendar months start at 0; stream type 0 is requested.
		info.st_2_startTime.st_0_dwYear = calendar.get(Calendar.YEAR);
		info.st_2_startTime.st_1_dwMonth = calendar.get(Calendar.MONTH) + 1;
		info.st_2_startTime.st_2_dwDay = calendar.get(Calendar.DAY_OF_MONTH);
		info.st_0_nChannelN0 = channelId;
		info.st_6_StreamType = 0;
		playController = new RecordSearchPlayer(this, 1, wndViewsLayout, info, devId);

		playController.setRecordListener(this);
		playController.setInfoListener(this);
		playController.setViewGestureListener(this);
		playController.setStateListener(this);
		playController.setPlayCallback(this);
		playController.setSensorListener(this);
		playController.setLensListener(this);
		playController.setChannel(channelId);
		// Fish-eye frames are handled only for the software type and are posted to the main looper
		// because they touch views.
		playController.setFrameCallback(new FishEyeListener() {
			@Override
			public void onFrame(DevicePresenter devicePresenter, SDK_FishEyeFrame frame) {
				if (frame instanceof SDK_FishEyeFrameSW)
					new Handler(Looper.getMainLooper()).post(() -> {
						handleFrame(frame);
					});
			}

			private void handleFrame(SDK_FishEyeFrame frame) {
				// lens type 8: multi-lens spliced stream
				if (((SDK_FishEyeFrameSW) frame).st_1_lensType
						== 8) {
					scaleButtonBottom.setVisibility(View.GONE);
					scaleButtonScr.setVisibility(View.GONE);
					playController.setShowOsd(true);

					showScaleSeekBar();
				} else {
					// Any other lens type hides both zoom bars, brings back the scale buttons and
					// turns the on-screen display off.
					scaleSeekBar.setVisibility(View.GONE);
					verticalScaleSeekBar.setVisibility(View.GONE);
					scaleButtonBottom.setVisibility(View.VISIBLE);
					scaleButtonScr.setVisibility(View.VISIBLE);
					playController.setShowOsd(false);

					updateVideoLayout();
				}
			}
		});
	}

	public final void findViews() {
		controlsAnimator = new AnimationHelper();
		fragmentManager = getSupportFragmentManager();
		fileFragment = (PlayBackByFileFragment)
				fragmentManager.findFragmentById(R.id.record_by_file_fragment);
		timeFragment = (PlayBackByTimeFragment)
				fragmentManager.findFragmentById(R.id.record_by_time_fragment);
		controlsLayout = (LinearLayout) findViewById(R.id.playback_controls_layout);
		rightFunLayout = (RelativeLayout) findViewById(R.id.ll_right_fun);
		voiceButton = (ButtonCheck) findViewById(R.id.playback_voice);

		noticeText
				= (TextView) findViewById(R.id.tv_show_notice_message);
		// Translucent black backing (alpha 0x4c) behind the notice text.
		noticeText.setBackgroundColor(Color.argb(0x4c, 0x00, 0x00, 0x00));
		noticeLayout = (LinearLayout) findViewById(R.id.ll_show_notice_message);
		noticeImage = (ImageView) findViewById(R.id.iv_show_notice_message);
		regularRecordCheck = (CheckBox) findViewById(R.id.record_regular);
		alarmRecordCheck = (CheckBox) findViewById(R.id.record_alarm);

		photoButton = (ButtonCheck) findViewById(R.id.playback_takephoto);
		stopButton = (ButtonCheck) findViewById(R.id.playback_stop);
		montageView = (RingProgressView) findViewById(R.id.playback_montage);
		voiceScrButton = (ButtonCheck) findViewById(R.id.playback_voice_scr);
		photoScrButton = (ButtonCheck) findViewById(R.id.playback_takephoto_scr);
		stopScrButton = (ButtonCheck) findViewById(R.id.playback_stop_scr);
		montageScrView = (RingProgressView) findViewById(R.id.playback_montage_scr);
		montageView.setShowCountText(false);
		montageScrView.setShowCountText(false);
		montageScrView.setImgResource(new int[]{R.drawable.montage_nor_full, R.drawable.montage_sel});

		controlsLayout_scr = (RelativeLayout) findViewById(R.id.playback_controls_layout_scr);
		titleBar = (XTitleBar) findViewById(R.id.playback_title);
		scaleButton = (ButtonCheck) findViewById(R.id.playback_scale);
		scaleButtonBottom = (ButtonCheck) findViewById(R.id.bc_playback_scale);
		scaleButtonScr = (ButtonCheck) findViewById(R.id.bc_playback_scale_scr);
		fullButton = (ButtonCheck) findViewById(R.id.bc_playback_full);
		fullButton_scr = (ButtonCheck) findViewById(R.id.bc_playback_full_scr);
		downloadButton_scr = (ButtonCheck) findViewById(R.id.playback_download_scr);
		speedXButton = (ButtonCheck) findViewById(R.id.playback_speed_x);
		speedXButton_scr = (ButtonCheck) findViewById(R.id.playback_speed_x_scr);
		speedPanel = findViewById(R.id.ll_playback_speed);
		titleBar_scr = (XTitleBar) findViewById(R.id.playback_title_scr);
		scaleTitleText = (TextView) findViewById(R.id.tv_playback_title_bar_scale);
		dateIv = (ImageView) findViewById(R.id.iv_playback_title_bar_date);
		setIv = (ImageView) findViewById(R.id.iv_playback_title_bar_set);
		remoteIntervalIv = (ImageView) findViewById(R.id.remoteplay_interval_iv);
		speedLayout = (RelativeLayout) findViewById(R.id.rl_speed);
		addIv = (ImageView) findViewById(R.id.iv_add);
		subIv = (ImageView) findViewById(R.id.iv_sub);
		subSrcIv = (ImageView) findViewById(R.id.iv_sub_src);
		addSrcIv = (ImageView) findViewById(R.id.iv_add_src);
		wndLayout = (FrameLayout) findViewById(R.id.layout_wnd);
		// These params are kept and changed in place later; the first height keeps the aspect
		// ratio, for example 1080 / 1.7777778 gives 607.
		wndLayoutParams = wndLayout.getLayoutParams();
		wndLayoutParams.height = (int) (screenWidth / aspectRatio);
		wndViewsLayout = (RelativeLayout) findViewById(R.id.mywndviews);
		smartPlaySwitch = (CheckBox) findViewById(R.id.smart_play_switch);
		findViewById(R.id.edit_share).setVisibility(View.GONE);
		progressSeekBar = (SeekBar) findViewById(R.id.playback_progress_sb);

		playSpeedText = (TextView) findViewById(R.id.change_play_speed_tv);
		recordTypeIv = (ImageView) findViewById(R.id.iv_record_type);
		recordTypeIv.setImageResource(R.drawable.sd_card);

		scaleSeekBar = (XMScaleSeekBar) findViewById(R.id.sb_video_scale);
		verticalScaleSeekBar =
				(XMScaleVerticalSeekBar) findViewById(R.id.sb_video_scale_vertical);
		bottomLayout = (RelativeLayout) findViewById(R.id.bottom_rl);
		// Views added here fade in and out together with the controls in portrait; the full-screen
		// layout swaps in different views.
		controlsAnimator.addView(controlsLayout);
		controlsAnimator.addView(recordTypeIv);
		controlsAnimator.addView(rightFunLayout);
		// These three come from the time fragment's view and may be null, so every later use
		// checks them.
		topLayout = (RelativeLayout) timeFragment.findFragmentView(R.id.rl_top);
		playbackListView = (ListView) timeFragment.findFragmentView(R.id.listview_playback);
		bannerLayout = (RelativeLayout) timeFragment.findFragmentView(R.id.banner_rl);

		speedTitleText = (TextView) findViewById(R.id.tv_speed_title);
		speedNeg4xText = (TextView) findViewById(R.id.tv_speed_negative_4x);
		speedNeg2xText = (TextView) findViewById(R.id.tv_speed_negative_2x);
		speed1xText = (TextView) findViewById(R.id.tv_speed_1x);
		speed2xText = (TextView) findViewById(R.id.tv_speed_2x);
		speed4xText = (TextView) findViewById(R.id.tv_speed_4x);
		speedTitleText.setText(FunSDK.TS("speed_fast_play") + "/" + FunSDK.TS("speed_slow_play"));
		speedRadio1 = (RadioButton) findViewById(R.id.rbSpeedSelect1);
		speedRadio2 = (RadioButton) findViewById(R.id.rbSpeedSelect2);
		speedRadio3 = (RadioButton) findViewById(R.id.rbSpeedSelect3);
		speedRadio4 = (RadioButton) findViewById(R.id.rbSpeedSelect4);
		speedRadio5 = (RadioButton) findViewById(R.id.rbSpeedSelect5);
	}

	/**
	 * Shown controls get the large thumb and side padding; in full screen the video height leaves
	 * 65 dp for the controls.
	 */
	@Override
	public void onControlsShown() {
		try {
			Drawable thumb = ContextCompat.getDrawable(this, R.drawable.seek_thumb1);
			progressSeekBar.setThumb(thumb);
			progressSeekBar.setPadding((int) getResources().getDimension(R.dimen.normal_padding), 0, (int) getResources().getDimension(R.dimen.normal_padding), 0);
			if (isFullScreen) {
				wndLayoutParams.height = AppUtils.getScreenHeight(this) - AppUtils.dp2px(this, 65.0F);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onValues(String[] paths, String[] dates) {
		if (!timeFragment.hasRecords) {
			return;
		}
		// Needs at least hour, minute and second strings.
		if (dates.length < 3) {
			return;
		}

		timeFragment.scrollToTimeParts(dates);
		fileFragment.setPlayingTime(dates);
		H264_DVR_FILE_DATA sectionDates = timeFragment.getCurrentRecord();
		if (sectionDates != null) {
			// Only the first two characters of the seconds string are used; the resulting second
			// of the day becomes pendingTime.
			this.pendingTime = TimeFormatter.toSecondOfDay(dates[0], dates[1], dates[2].substring(0, 2));
			long start = sectionDates.getLongStartTime();
			long end = sectionDates.getLongEndTime24Hours();
			// Progress is the percentage of the current file already played, for example start
			// 3600, end 7200 and pending 5400 give 50.
			if (end > start) {
				long position = (pendingTime - start) * 100 / (end - start);
				// the last second of the file counts as complete
				if (end - pendingTime == 1) {
					progressSeekBar.setProgress(100);
				} else {
					progressSeekBar.setProgress((int) position);
				}
			}
		}
	}

	@Override
	public void changePlaySpeed(int speed) {
		// Without a player nothing changes, including the selected speed label.
		if (playController == null) {
			return;
		}

		playController.setPlaySpeed(speed);
		selectSpeedButton(speed);
		if (speed == 0) {
			playSpeedText.setVisibility(View.GONE);
		} else {
			playSpeedText.setVisibility(View.VISIBLE);

			// The label shows twice the code: -1 reads slow -2x and 2 reads fast 4x.
			if (speed < 0) {
				playSpeedText.setText(FunSDK.TS("speed_slow_play") + speed * 2 + "x");
			} else {
				playSpeedText.setText(FunSDK.TS("speed_fast_play") + (speed * 2)
						+ "x");
			}
		}
	}

	@Override
	public void onSearchResult(Object data, boolean success) {
		// Both fragments are cleared before either branch so stale records never mix with the new
		// result.
		timeFragment.resetPlayBackData();
		timeFragment.setSelectedChannel(channelId);
		fileFragment.clearData();
		if (data == null) {
			// on the first empty result, look for another day that has records
			if (isFirstQuery) {
				isFirstQuery = false;
				// Multi-channel devices skip the month search and go straight to the empty state.
				if (!DeviceModelUtils.hasMultipleChannels(this, devId)) {
					searchAvailableDate();
					return;
				}
			}
			// No records: playback closes, the time fragment gets empty data, and the progress
			// bar, zoom bars and download button are hidden.
			fishEyeView.hide();
			fishEyeView.reset();
			playController.closePlayback();

			timeFragment.setBatchMode(true);
			timeFragment.onCalendarDataLoaded(calendar, timeFragment.getTimeStateValue().createEmptyGrid());
			timeFragment.refreshCloudTip();
			timeFragment.resetPlayBackData();
			fileFragment.clearData();
			fileFragment.setSearchFinished(true);

			ToastUtil.showLongToast(this, FunSDK.TS("Video_Not_Found"), true);
			timeFragment.showEmptyView(true);
			progressSeekBar.setVisibility(View.GONE);
			scaleSeekBar.setVisibility(View.GONE);
			verticalScaleSeekBar.setVisibility(View.GONE);
			downloadButton_scr.setVisibility(View.GONE);

		} else {
			isFirstQuery = false;
			// Any non-null result is treated as the record table for the viewed day and cast to
			// char[][].
			timeFragment.onCalendarDataLoaded(calendar, (char[][]) data);
			timeFragment.setBatchMode(true);
			fileFragment.setSearchFinished(true);

			progressSeekBar.setVisibility(View.VISIBLE);
			timeFragment.showEmptyView(false);
			fishEyeView.setFishShow(devId, channelId);
			downloadButton_scr.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public boolean onDateSelected(int type, Date date, String deviceId, int channel) {
		getLoadingDialog().show(FunSDK.TS("Searching"));
		Date now = new Date();
		// Date's deprecated getters compare the chosen date with now field by field to set
		// isToday.
		if (now.getYear() == date.getYear()
				&& now.getMonth() == date.getMonth()
				&& now.getDate() == date.getDate()) {
			isToday = true;
		} else {
			isToday = false;
		}
		channelId = channel;
		SysDevAbilityInfoBean ability =
				AbilityManager.getInstance().getAbilityInfo(this, deviceId);
		if (ability != null) {
			int cloudStatus = AbilityManager.getInstance()
					.getCloudState(ability.getConfigSupports(), channel);
			isCloudEnabled =
					(cloudStatus == 3 || cloudStatus == 2)
							&& AbilityManager.getInstance()
							.isCloudSupported(ability.getConfigSupports())
							&& DataCenter.getInstance()
							.hasViewCloudWebPermission(deviceId);
		}

		// Stops the current file before switching channel and day so the new search starts from a
		// stopped player.
		playController.stopPlayback();

		playController.setSearchChannel(channel);
		playController.setChannel(channel);

		// Date.getYear counts from 1900, hence the offset; the month needs no change because both
		// Date and Calendar start months at 0.
		calendar.set(date.getYear() + 1900, date.getMonth(), date.getDate());

		// record type codes: 67108863 = all, 0/12/8/18 = alarm records, 17/7 = regular records
		if (alarmRecordCheck.isChecked() && regularRecordCheck.isChecked()) {
			searchRecordByType(0, 67108863);
		} else if (alarmRecordCheck.isChecked()) {
			searchRecordByType(0, 0, 12, 8, 18);
		} else if (regularRecordCheck.isChecked()) {
			searchRecordByType(0, 17, 7);
		}
		// Marks that a search started, so dismissing the date dialog will not resume the old
		// playback.
		hasQueried = true;
		timeFragment.updateDateDisplays(calendar);
		timeFragment.setSelectedChannel(channelId);
		SDBDeviceInfo sdbDeviceInfo = DataCenter.getInstance().getDeviceByMac(deviceId);
		boolean isA9Device = DeviceModelUtils.isA9Device(PlayBackActivity.this, deviceId);
		if (sdbDeviceInfo != null && !isA9Device) {
			if (DeviceModelUtils.isPlatformCode(sdbDeviceInfo.st_7_nType) || DeviceModelUtils.hasMultipleChannels(this, sdbDeviceInfo.getSN())) {
				titleBar.setTip(FunSDK.TS("TR_CHANNEL") + (channelId + 1));
				titleBar_scr.setTip(FunSDK.TS("TR_CHANNEL") + (channelId + 1));
			}
		}
		return true;
	}

	@Override
	public boolean isReady() {
		return playController.getSpeed() != 0;
	}

	/**
	 * Toggles clip recording. Stopping is refused with a toast until the player reports the
	 * minimum length; the rings stop and noticeType becomes 2 only when a path comes back, and
	 * only .mp4 clips show the notice.
	 */
	public final void onMontageClick() {
		if (playController.isRecording()) {
			if (playController.hasRecordedEnough()) {
				lastFilePath = playController.stopRecording();
				if (lastFilePath != null) {
					if (lastFilePath.endsWith(".mp4")) {
						showNotice(true, lastFilePath, "montage_notice");
					}
					montageView.stop();
					montageScrView.stop();
					noticeType = 2;
					playController.setRecordingState(false);
				}
			} else {
				Toast.makeText(getBaseContext(), FunSDK.TS("Minimum_recording_time"), Toast.LENGTH_SHORT).show();
			}
		} else {
			// Recording state and the progress rings change only when the player reports the start
			// succeeded.
			if (playController.startRecording(MyApplication.getVideoRecordDirFor(playController.getDeviceId()))) {
				montageView.start();
				montageScrView.start();
				playController.setRecordingState(true);
			}
		}
	}

	/**
	 * Re-attaches the overlay, or builds a new one if it is bound to an older player, then shows
	 * the 180 or 360 view only while playing (status 0).
	 */
	public final void refreshFishEyeView() {
		wndLayout.removeView(fishEyeView);
		if (!fishEyeView.getPlayer().equals(playController)) {
			createFishEyeView();
		} else {
			wndLayout.addView(fishEyeView);
		}
		if (playController.getPlayHandleStatus() == 0) {
			if (playController.isFishSw180()) {
				fishEyeView.showFish180();
			} else if (playController.isFishSw360()) {
				fishEyeView.showFish360();
			}
		}
		if (getResources().getConfiguration().orientation
				== Configuration.ORIENTATION_LANDSCAPE) {
			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.BOTTOM);
			fishEyeView.setLayoutParams(layoutParams);
		}
	}

	/**
	 * Hidden controls get the small thumb with no padding, and in full screen the video takes the
	 * whole screen height.
	 */
	@Override
	public void onControlsHidden() {
		try {
			Drawable thumb = ContextCompat.getDrawable(this, R.drawable.point);
			progressSeekBar.setThumb(thumb);
			progressSeekBar.setPadding(0, 0, 0, 0);
			if (isFullScreen) {
				wndLayoutParams.height = AppUtils.getScreenHeight(this);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Moves to the first step larger than the current one, for example 30 becomes 60; at 120 no
	 * step is larger and it stays at 120.
	 */
	public void increaseIntervalStep() {
		for (int step : INTERVAL_STEPS_ASC) {
			if (step > intervalSeconds) {
				intervalSeconds = step;
				timeFragment.selectTimeIndex(step);
				return;
			}
		}
		intervalSeconds = 120;
		timeFragment.selectTimeIndex(120);
	}

	@Override
	public void onLensScaleTimes(String deviceId, ArrayList<Float> list) {
		// The limit is reread from preferences rather than from the list, then playback restarts
		// with it.
		if (isMultiLensSupported && !isFinishing()) {
			scaleLimit = PreferenceHelper.getInstance(this).getFloat("change_second_lens_times" + devId, 0.0F);
			restartPlayback();
		}
	}

	/**
	 * Moves to the first step smaller than the current one, for example 60 becomes 30; at 10 none
	 * is smaller and it stays at 10.
	 */
	public void decreaseIntervalStep() {
		for (int step : INTERVAL_STEPS_DESC) {
			if (step < intervalSeconds) {
				intervalSeconds = step;
				timeFragment.selectTimeIndex(step);
				return;
			}
		}
		intervalSeconds = 10;
		timeFragment.selectTimeIndex(10);
	}

	@Override
	public void onSnapshotResult(int result, String filePath, int msgContent) {
		if (playController != null) {
			// Main-stream snapshots of special devices are decoded at 2880 x 1616 and written back
			// over the same file.
			if (playController.getLastChangeStream() == 0) {
				if (DataCenter.getInstance().isSpecialDevice(this, playController.getDeviceId())) {
					Bitmap bitmap1 = AppUtils.decodeBitmap(filePath, 2880, 1616);
					if (bitmap1 != null) {
						ImageUtils.saveBitmapToFile(bitmap1, filePath);
					}
				}
			}
			LoadingDialog.getInstance(this).dismiss();
			lastFilePath = filePath;
			// The loading dialog always closes; the notice and noticeType 1 follow only for a
			// non-empty path and a non-negative result.
			if (org.apache.commons.lang3.StringUtils.isNotEmpty(filePath) && result >= 0) {
				showNotice(false, lastFilePath, "snapshot_notice");
				noticeType = 1;
			}
		} else {
			LoadingDialog.getInstance(this).dismiss();
		}
	}

	/**
	 * Type 1 uses the user-exit title and type 2 the password prompt; any other type leaves the
	 * title empty. Confirming wakes the device again with wakeCallback, so a successful retry
	 * repeats the normal start path.
	 */
	public final void showExitOrPasswordDialog(final int type, final Message msg) {
		String title = "";
		switch (type) {
			case 1:
				title = FunSDK.TS("TR_Dlg_User_Exit_Title");
				break;
			case 2:
				title = FunSDK.TS("input_device_psd");
				break;
		}

		DialogHelper.showLoginDialog(PlayBackActivity.this,
				DataCenter.getInstance()
						.getDeviceByMac(devId), msg.what,
				title, type, true, dialogType -> {
					cloudManager.wakeUp(wakeCallback);
				}, true);
	}

	@Override
	public void onTriggered() {
		// restart at most once a minute
		if (lastRestartTime == -1L) {
			lastRestartTime = System.currentTimeMillis();
		} else {
			if (System.currentTimeMillis() - lastRestartTime < 60000L) {
				return;
			}
			lastRestartTime = System.currentTimeMillis();
		}
		Toast.makeText(this, FunSDK.TS("Play_completed_restart"), Toast.LENGTH_SHORT).show();
		fishEyeView.reset();
		fishEyeView.hide();
		playController.closePlayback();
		voiceButton.setBtnValue(0);
		voiceScrButton.setBtnValue(0);
		// The restart from second 0 is delayed 1 s on the handler, so onDestroy can still cancel
		// it.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				seekToTime(0);
			}
		}, 1000L);
	}

	/**
	 * playOrPause toggles, so restartPlayback calls this only when the status says paused.
	 */
	public void reloadPlaybackVideo() {
		playController.togglePause();
	}

	/**
	 * Returns to portrait: the controls animator gets the portrait views back, the window drops
	 * the full-screen and no-limits flags, and the video returns to screenWidth / aspectRatio.
	 */
	public final void restoreNormalLayout() {
		controlsAnimator.hide();
		controlsAnimator.removeView(controlsLayout_scr);
		controlsAnimator.addView(controlsLayout);
		controlsAnimator.addView(recordTypeIv);
		controlsAnimator.addView(rightFunLayout);
		if (bannerLayout != null) {
			controlsAnimator.removeView(bannerLayout);
		}
		controlsAnimator.show();
		// Multi-lens devices show the horizontal zoom bar in portrait and the vertical one in full
		// screen.
		if (isMultiLensSupported) {
			scaleSeekBar.setVisibility(View.VISIBLE);
			verticalScaleSeekBar.setVisibility(View.GONE);
		}

		wndLayoutParams.height = (int) (screenWidth / aspectRatio);
		wndLayoutParams.width = screenWidth;
		WindowManager.LayoutParams attrs = getWindow().getAttributes();
		attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);

		getWindow().setAttributes(attrs);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

		isFullScreen = false;

		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.BOTTOM);
		fishEyeView.setLayoutParams(layoutParams);
		titleBar.setVisibility(View.VISIBLE);
		titleBar_scr.setVisibility(View.GONE);
		controlsAnimator.removeView(titleBar_scr);
		controlsLayout.setVisibility(View.VISIBLE);
		recordTypeIv.setVisibility(View.VISIBLE);
		// An open full-screen speed panel is closed so it is not left over the portrait layout.
		if (speedPanel.getVisibility() == View.VISIBLE) {
			speedPanel.setVisibility(View.GONE);
			speedXButton_scr.setBtnValue(0);
		}
		updateVideoLayout();
		setViewVisibility(R.id.ll_right_fun, View.VISIBLE);
		resetSeekBarMargin();
		if (playbackListView != null)
			playbackListView.setVisibility(View.VISIBLE);
		if (bannerLayout != null) {
			bannerLayout.setVisibility(View.VISIBLE);
		}
		if (topLayout != null) {
			topLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onContent(MsgContent msgContent) {
		Log.i("playback---------", "videoBufferEnd");
		// Buffering finished: the loading dialog closes and the stop buttons show the playing
		// state.
		getLoadingDialog().dismiss();
		stopButton.setBtnValue(1);
		stopScrButton.setBtnValue(1);
		if (playController.isFishSw360()) {
			fishEyeView.showFish360();
		} else if (playController.isFishSw180()) {
			fishEyeView.showFish180();
		}
		// Pads the record-type icon and the fish-eye side layout against each other so they do not
		// overlap.
		if (playController != null && playController.isFishEyeShown()) {
			ViewGroup leftExtraLayout = playController.getLeftExtraLayout();
			if (leftExtraLayout != null) {
				leftExtraLayout.requestLayout();
				recordTypeIv.setPadding(0, leftExtraLayout.getTop(), 0, 0);
				leftExtraLayout.setPadding(0, recordTypeIv.getHeight(), 0, 0);
			}
		}
		updateVideoLayout();
	}

	public void resumePlay() {
		playController.resumePlayback();
	}

	@Override
	public void onOpen(Class<?> cls, int time) {
		if (isFinishing()) {
			return;
		}
		// coming from an alarm picture: start at the file containing the alarm time
		if (AlarmPicViewActivity.class.getSimpleName().equals(fromActivity)) {
			RecordFileAdapter adapter = fileFragment.getAdapter();
			int[] parts = dateParts;
			// The alarm moment as a second of day, for example 10:05:30 gives 36330; if the
			// adapter's position is inside the list, playback starts at that file's start instead.
			int position = adapter.getPosition(parts[3] * 3600 + parts[4] * 60 + parts[5]);
			if (fileFragment.getAdapter().fileList.size() > position) {
				time = (int) fileFragment.getAdapter().fileList.get(position).getLongStartTime();
			}
			fromActivity = null;
		}
		// The seek bar restarts at 0 and the time fragment is moved to the new time.
		seekToTime(time);
		progressSeekBar.setProgress(0);
		timeFragment.setSelectedSecond(time);
		timeFragment.scrollToTime(time);
	}

	/**
	 * Searches all record types for the day in calendar, with a one-based month for the player,
	 * and asks the time fragment to search from startTime.
	 */
	public final void playFromTime(int startTime) {
		year = calendar.get(Calendar.YEAR);
		month = calendar.get(Calendar.MONTH);
		day = calendar.get(Calendar.DATE);
		hour = calendar.get(Calendar.HOUR_OF_DAY);
		minute = calendar.get(Calendar.MINUTE);
		second = calendar.get(Calendar.SECOND);
		int[] queryArr = {year, month + 1, day};
		playController.searchFilesByDate(queryArr);
		timeFragment.requestRecordList(devId, channelId, calendar.getTime(), startTime);
	}

	/**
	 * Forwards the same record type codes to the player and the time fragment so both lists match.
	 */
	public final void searchRecordByType(int startTime, int... types) {
		year = calendar.get(Calendar.YEAR);
		month = calendar.get(Calendar.MONTH);
		day = calendar.get(Calendar.DATE);
		hour = calendar.get(Calendar.HOUR);
		minute = calendar.get(Calendar.MINUTE);
		second = calendar.get(Calendar.SECOND);
		int[] startDate = {year, month + 1, day};
		playController.searchFilesByDateAndType(startDate, types);
		timeFragment.requestRecordListWithTypes(devId, channelId, calendar.getTime(), startTime, types);
	}

	/**
	 * Looks up which days of the viewed month have records and plays the last one; with none, the
	 * screen shows the empty state.
	 */
	public final void searchAvailableDate() {
		RecordMonthQuery mr = new RecordMonthQuery(devId, channelId);
		mr.setListener(new RecordMonthQuery.OnResultListener() {
			@Override
			public void onResult(boolean result, OPSCalendarMonth month) {
				if (result && month != null && month.getMask() > 0) {
					// day = position of the highest set bit of the month mask
					int i = 1;
					int mask = month.getMask() >> 1;
					while (mask > 0) {
						i++;
						mask >>= 1;
					}

					// The query reports a one-based month, while Calendar wants zero-based.
					calendar.set(month.getYear(), month.getMonth() - 1, i);
					playFromTime(0);
					return;
				}
				fishEyeView.hide();
				fishEyeView.reset();
				playController.closePlayback();

				timeFragment.setBatchMode(true);
				timeFragment.onCalendarDataLoaded(calendar, timeFragment.getTimeStateValue().createEmptyGrid());
				timeFragment.refreshCloudTip();
				fileFragment.clearData();
				fileFragment.setSearchFinished(true);
				ToastUtil.showLongToast(PlayBackActivity.this, FunSDK.TS("Video_Not_Found"), true);
				progressSeekBar.setVisibility(View.GONE);
			}
		});
		// Resets isToday because the fallback day is treated as not today.
		mr.query(calendar, 0, 0);
		isToday = false;
	}

	/**
	 * time is seconds from midnight of the viewed day; the absolute time is that midnight plus
	 * time, for example 3600 gives one in the morning.
	 */
	public final void seekToTime(int time) {
		timeFragment.setScrollLockedSynced(true);
		int result[] = {calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH),
				0, 0, 0};
		int utc = FunSDK.ToTimeType(result) + time;
		playController.seekToTime(time, utc, null);
		timeFragment.setSelectedSecond(0);
	}

	/**
	 * Switches to full screen: the full-screen controls and title slide in, the video takes the
	 * screen height minus the banner, edit mode is cancelled and the portrait speed panel is
	 * closed.
	 */
	public final void enterFullScreenLayout() {
		controlsAnimator.addView(controlsLayout_scr, R.anim.bottom_in, R.anim.bottom_out);
		controlsAnimator.removeView(controlsLayout);
		controlsAnimator.removeView(recordTypeIv);
		controlsAnimator.removeView(rightFunLayout);
		if (bannerLayout != null) {
			controlsAnimator.addView(bannerLayout);
		}
		if (isMultiLensSupported) {
			scaleSeekBar.setVisibility(View.GONE);
			verticalScaleSeekBar.setVisibility(View.VISIBLE);
		}
		controlsAnimator.show();
		// bannerLayout's current height is subtracted, so the banner stays visible below the
		// video.
		wndLayoutParams.height = AppUtils.getScreenHeight(this) - bannerLayout.getHeight();
		wndLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
		isFullScreen = true;
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.BOTTOM);
		fishEyeView.setLayoutParams(layoutParams);
		titleBar.setVisibility(View.GONE);
		titleBar_scr.setVisibility(View.VISIBLE);
		controlsAnimator.addView(titleBar_scr, R.anim.top_in, R.anim.top_out);
		controlsLayout.setVisibility(View.GONE);
		recordTypeIv.setVisibility(View.GONE);
		updateVideoLayout();
		onButtonClick((ButtonCheck) findViewById(R.id.edit_cancle), false);
		setViewVisibility(R.id.ll_right_fun, View.GONE);
		resetSeekBarMargin();
		if (playbackListView != null)
			playbackListView.setVisibility(View.GONE);
		if (bannerLayout != null) {
			bannerLayout.setVisibility(View.VISIBLE);
		}
		if (topLayout != null) {
			topLayout.setVisibility(View.GONE);
		}

		if (speedLayout.getVisibility() == View.VISIBLE) {
			bottomLayout.setBackgroundColor(Color.parseColor("#F5F5F5"));
			speedLayout.setVisibility(View.GONE);
			speedXButton.setBtnValue(0);
		}
	}

	/**
	 * Checks the radio for the current speed; checking fires onCheckedChanged, which sends the
	 * same speed again.
	 */
	public final void checkSpeedRadio() {
		int speed = getCurrentSpeed();
		if (speed == -2) {
			speedRadio1.setChecked(true);
		} else if (speed == -1) {
			speedRadio2.setChecked(true);
		} else if (speed == 0) {
			speedRadio3.setChecked(true);
		} else if (speed == 1) {
			speedRadio4.setChecked(true);
		} else if (speed == 2) {
			speedRadio5.setChecked(true);
		}
	}

	/* -4x -2x 1x 2x 4x */
	public final void selectSpeedButton(int speed) {
		// Codes outside -2 to 2 leave the current selection unchanged.
		if (speed == -2) {
			speedNeg4xText.setSelected(true);
			speedNeg2xText.setSelected(false);
			speed1xText.setSelected(false);
			speed2xText.setSelected(false);
			speed4xText.setSelected(false);
		} else if (speed == -1) {
			speedNeg4xText.setSelected(false);
			speedNeg2xText.setSelected(true);
			speed1xText.setSelected(false);
			speed2xText.setSelected(false);
			speed4xText.setSelected(false);
		} else if (speed == 0) {
			speedNeg4xText.setSelected(false);
			speedNeg2xText.setSelected(false);
			speed1xText.setSelected(true);
			speed2xText.setSelected(false);
			speed4xText.setSelected(false);
		} else if (speed == 1) {
			speedNeg4xText.setSelected(false);
			speedNeg2xText.setSelected(false);
			speed1xText.setSelected(false);
			speed2xText.setSelected(true);
			speed4xText.setSelected(false);
		} else if (speed == 2) {
			speedNeg4xText.setSelected(false);
			speedNeg2xText.setSelected(false);
			speed1xText.setSelected(false);
			speed2xText.setSelected(false);
			speed4xText.setSelected(true);
		}
	}

	@Override
	public boolean onButtonClick(ButtonCheck buttonCheck, boolean value) {
		switch (buttonCheck.getId()) {
			case R.id.playback_stop:
			case R.id.playback_stop_scr:
				// An active clip is finished and its notice shown before play or pause, so it is
				// not lost.
				if (playController.isRecording()) {
					lastFilePath = playController.stopRecording();
					if (lastFilePath != null) {
						if (lastFilePath.endsWith(".mp4")) {
							showNotice(true, lastFilePath, "montage_notice");
						}
						montageView.stop();
						montageScrView.stop();
						noticeType = 2;
						playController.setRecordingState(false);
					}
				}
				playController.togglePause();
				break;
			case R.id.playback_takephoto:
			case R.id.playback_takephoto_scr:
				// The loading dialog stays until onSnapshotResult dismisses it.
				if (playController.snapshot(MyApplication.getSnapshotDirFor(playController.getDeviceId())) != null) {
					LoadingDialog.getInstance(PlayBackActivity.this).show();
				}
				break;
			case R.id.playback_voice:
				// toggleAudio refuses while not playing; on success the other layout's voice
				// button is mirrored.
				if (toggleAudio()) {
					voiceScrButton.setBtnValue(playController.isSoundOn() ? 1 : 0);
					return true;
				}
				break;
			case R.id.playback_voice_scr:
				if (toggleAudio()) {
					voiceButton.setBtnValue(playController.isSoundOn() ? 1 : 0);
					return true;
				}
				break;
			case R.id.playback_scr_scr:
				toggleScreenMode();
				break;
			case R.id.edit_download:
				timeFragment.finishBatchSelection();
				Intent downloadIntent = new Intent(PlayBackActivity.this, DownloadTaskActivity.class);
				startActivity(downloadIntent);
				break;
			case R.id.edit_share:
				Toast.makeText(PlayBackActivity.this, FunSDK.TS("NO_Support_Share"), Toast.LENGTH_LONG).show();
				break;
			case R.id.bc_playback_full:
			case R.id.bc_playback_full_scr:
				toggleScreenMode();
				break;
			case R.id.playback_speed_x:
				// value is the button's state before the click, so the panel opens when it was
				// off.
				speedXButton.setBtnValue(value ? 0 : 1);
				speedLayout.setVisibility(value ? View.GONE : View.VISIBLE);
				bottomLayout.setBackgroundColor(value ? Color.parseColor("#F5F5F5") : Color.WHITE);
				break;
			case R.id.playback_speed_x_scr:
				speedXButton_scr.setBtnValue(value ? 0 : 1);
				// Syncs the radios first; opening the panel hides the controls.
				checkSpeedRadio();
				speedPanel.setVisibility(value ? View.GONE : View.VISIBLE);
				if (!value) {
					controlsAnimator.hide();
				}
				break;
			case R.id.edit_cancle:
				// Only acts while the bottom edit menu is open, leaving edit mode in both
				// fragments and clearing selections.
				if (getViewVisibility(R.id.playback_bottom_menu) == View.VISIBLE) {
					showBottomMenu(false);
					fileFragment.setEditState(0);
					fileFragment.setAllSelected(false);
					((ButtonCheck) findViewById(R.id.edit_select)).setBtnValue(0);
					timeFragment.setRecordSelectable(false);
					timeFragment.setSelectMode(0);
				}
				break;
			case R.id.edit_select:
				ButtonCheck select = (ButtonCheck) findViewById(R.id.edit_select);
				// A select button value of 0 selects all records; any other value clears the
				// selection.
				timeFragment.setRecordSelectable(select.getBtnValue() == 0);
				return true;
			case R.id.playback_download_scr:
				// Toggles the bottom menu together with the time fragment's edit mode, always
				// starting with nothing selected.
				boolean showMenu = getViewVisibility(R.id.playback_bottom_menu) != View.VISIBLE;
				showBottomMenu(showMenu);
				if (showMenu) {
					timeFragment.setSelectMode(1);
					timeFragment.setRecordSelectable(false);
				} else {
					timeFragment.setSelectMode(0);
					timeFragment.setRecordSelectable(false);
				}
				((ButtonCheck) findViewById(R.id.edit_select)).setBtnValue(0);
				break;
			case R.id.bc_playback_scale:
			case R.id.bc_playback_scale_scr:
			// Same toggle as onScaleModeClick.
			case R.id.playback_scale:
				int value1;
				value1 = PreferenceHelper
						.getInstance(PlayBackActivity.this)
						.getInt("full_screen_display_mode",
								0);
				if (value1 == 0) {
					value1 = 1;
					scaleTitleText.setText(FunSDK.TS("TR_Full_Screen_Display"));
					scaleButton.setBtnValue(1);
					scaleButtonBottom.setBtnValue(1);
					scaleButtonScr.setBtnValue(1);
				} else {
					value1 = 0;
					scaleTitleText.setText(FunSDK.TS("TR_Adaptation_Display"));
					scaleButton.setBtnValue(0);
					scaleButtonBottom.setBtnValue(0);
					scaleButtonScr.setBtnValue(0);
				}
				PreferenceHelper
						.getInstance(PlayBackActivity.this)
						.putInt("full_screen_display_mode",
								value1);
				updateVideoLayout();
				break;
			default:
				break;
		}
		return false;
	}

	@Override
	public void onRangeChanged(String date, int i, int i1, int i2) {
		// status 0: playing, 1: paused
		if (playController.getPlayHandleStatus() == 0) {
			stopButton.setBtnValue(1);
			stopScrButton.setBtnValue(1);
			if (playController.isFishSw360()) {
				fishEyeView.showFish360();
			} else if (playController.isFishSw180()) {
				fishEyeView.showFish180();
			}
			// For i2 values 9 and 10 the voice buttons are left as they are.
			if (i2 != 9 && i2 != 10) {
				voiceScrButton.setBtnValue(playController.isSoundOn() ? 1 : 0);
				voiceButton.setBtnValue(playController.isSoundOn() ? 1 : 0);
			}

		} else {
			// Not playing: the stop buttons show paused and the clip recording state is cleared.
			stopButton.setBtnValue(0);
			stopScrButton.setBtnValue(0);
			montageView.stop();
			montageScrView.stop();
			playController.setRecordingState(false);
			// Any status other than playing or paused also resets speed to normal.
			if (playController.getPlayHandleStatus() != 1) {
				playController.setPlaySpeed(0);
				selectSpeedButton(0);
				playSpeedText.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * The dialog is built once and reused. The pause comes after show and the dismissal resumes
	 * only when no date was chosen.
	 */
	public void showDateDialog() {
		hasQueried = false;
		if (dateDialog == null) {
			dateDialog = createDateDialog(null);
		}
		dateDialog.setChannel(channelId);
		dateDialog.setOnDateSelectListener(this);
		dateDialog.setOnDismissListener(() -> {
			if (!hasQueried && wasPlaying) {
				resumePlay();
			}
		});
		dateDialog.show();
		wasPlaying = playController.getPlayHandleStatus() == 0;
		playController.pausePlayback();
	}

	public void showBottomMenu(boolean show) {
		setViewVisibility(R.id.playback_bottom_menu, show ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onSearchFailed(Message msg, MsgContent msgContent) {
		isFirstQuery = false;
		// -70153 shows the No_SDcard toast and closes the screen; every other failure goes to the
		// shared error handler.
		if (msg.arg1 == -70153) {
			Toast.makeText(MyApplication.getInstance(), FunSDK.TS("No_SDcard"), Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		ErrorHandler.getInstance().showError(msg.what, msg.arg1, msgContent.str, false);
	}

	@Override
	public void onViewClick(int id) {
		switch (id) {
			// The plus icon picks a smaller time unit and the minus icon a larger one.
			case R.id.iv_add:
			case R.id.iv_add_src:
				decreaseIntervalStep();
				break;
			case R.id.iv_sub:
			case R.id.iv_sub_src:
				increaseIntervalStep();
				break;
			case R.id.ll_show_notice_message:
				if (noticeType == 1) {
					NoticeHelper.getInstance(this).openImage(lastFilePath);
				}
				if (noticeType == 2) {
					NoticeHelper.getInstance(this).openVideo(lastFilePath);
				}
				break;
			case R.id.playback_montage:
			case R.id.playback_montage_scr:
				onMontageClick();
				break;
			// Toggles the fragment between 10 and 60 without changing intervalSeconds, so later
			// step clicks continue from intervalSeconds.
			case R.id.remoteplay_interval_iv:
				if (!isMinInterval) {
					isMinInterval = true;
					remoteIntervalIv.setBackgroundResource(R.drawable.remoteplay_min);
					timeFragment.selectTimeIndex(10);
					break;
				}
				remoteIntervalIv.setBackgroundResource(R.drawable.remoteplay_hrs);
				timeFragment.selectTimeIndex(60);
				isMinInterval = false;
				break;
			default:
				break;
		}
	}

	/**
	 * Shows the thumbnail, with a play icon for clips, starts a cloud-checked upload of the file
	 * and sets the sync text from CloudMemberData.canUpload. Every call restarts the 5 s hide
	 * timer.
	 */
	public final void showNotice(boolean isCutVideo, String filePath, String desc) {
		if (filePath != null) {
			setViewVisibility(R.id.fl_show_notice_img, View.VISIBLE);
			setViewVisibility(R.id.iv_show_play_btn, isCutVideo ? View.VISIBLE : View.GONE);
			ImageUtils.loadImage(this, noticeImage, filePath);
			File file = new File(filePath);
			UploadManager.INSTANCE.uploadWithCloudCheck(this, isCutVideo, file);
		} else {
			setViewVisibility(R.id.fl_show_notice_img, View.VISIBLE);
		}
		noticeText.setText(FunSDK.TS(CloudMemberData
				.canUpload(filePath) ? "TR_CLOUD_Is_Synchronized_Cloud" : "TR_CLOUD_Not_Synchronized_Cloud"));
		if (noticeLayout.getVisibility() == View.GONE) {
			noticeLayout.setVisibility(View.VISIBLE);
			handler.removeCallbacks(hideNoticeRunnable);
			handler.postDelayed(hideNoticeRunnable, 5000);
		} else {
			handler.removeCallbacks(hideNoticeRunnable);
			noticeLayout.setVisibility(View.VISIBLE);
			handler.postDelayed(hideNoticeRunnable, 5000);
		}
	}

	public final void restartPlayback() {
		// Fish-eye parameters are applied before playing so the overlay matches the stream.
		playController.applyFishEyeParam(devId, channelId);
		fishEyeView.setFishShow(devId, channelId);
		controlsAnimator.show();
		// Paused streams resume; otherwise a known pendingTime is sought, and only without one is
		// calendar reset to the intent time and searched again.
		if (playController.getPlayHandleStatus() == 1) {
			reloadPlaybackVideo();
		} else {
			if (pendingTime > 0) {
				seekToTime(pendingTime);
			} else {
				calendar.set(dateParts[0],
						dateParts[1],
						dateParts[2],
						dateParts[3],
						dateParts[4],
						dateParts[5]);
				// With both types checked this runs the unfiltered search rather than the 67108863
				// type search.
				if (alarmRecordCheck.isChecked() && regularRecordCheck.isChecked()) {
					playFromTime(0);
				} else if (alarmRecordCheck.isChecked()) {
					searchRecordByType(0, 0, 12, 8, 18);
				} else if (regularRecordCheck.isChecked()) {
					searchRecordByType(0, 17, 7);
				}
			}
		}
	}

	/**
	 * Only the first sensor entry is used; a non-positive maxTimes keeps the previous step count
	 * but the bars are still rebuilt from it.
	 */
	@Override
	public void onSensorInfo(String deviceId, int i, List<SensorInfoBean> list) {
		if (list == null || list.isEmpty()) {
			return;
		}
		SensorInfoBean bean = list.get(0);
		if (bean == null) {
			return;
		}
		if (isMultiLensSupported && !isFinishing()) {
			if (bean.getMaxTimes() > 0) {
				scaleSubCount = bean.getMaxTimes();
			}
			scaleSeekBar.setSubCount(scaleSubCount - 1);
			verticalScaleSeekBar.setSubCount(scaleSubCount - 1);
			if (scaleSeekBar.getSubCount() < 7) {
				scaleSeekBar.setSmallSubCount(10);
				verticalScaleSeekBar.setSmallSubCount(10);
			} else {
				scaleSeekBar.setSmallSubCount(5);
				verticalScaleSeekBar.setSmallSubCount(5);
			}
		}
	}

	public final void restoreBrightness() {
		// -1 lets the window follow the system brightness again; this also pauses AovTask and
		// stops playback, so it runs on every stop and on back.
		windowParams.screenBrightness = -1.0F;
		getWindow().setAttributes(windowParams);
		cloudManager.pause();
		playController.stopPlayback();
	}

	@Override
	public boolean onDoubleTap(View view, MotionEvent event) {
		refreshFishEyeView();
		// in full-screen fish-eye mode, select the half that was tapped
		if (isFishEyeMode && isFullScreen) {
			// A second double tap from a half view returns to mode 0.
			if (playController.getTwoLensesScreen() != 0) {
				playController.setTwoLensesScreen(0);
			} else if (event.getX() <= view.getWidth() / 2) {
				playController.setTwoLensesScreen(1);
			} else {
				playController.setTwoLensesScreen(2);
			}
		}
		return false;
	}

	/**
	 * Runs only for multi-lens devices while neither zoom bar is showing, so repeated frames do
	 * not reset the zoom.
	 */
	public final void showScaleSeekBar() {
		if (isMultiLensSupported && scaleSeekBar.getVisibility() != View.VISIBLE &&
				verticalScaleSeekBar.getVisibility() != View.VISIBLE) {
			if (isFullScreen) {
				verticalScaleSeekBar.setVisibility(View.VISIBLE);
			} else {
				scaleSeekBar.setVisibility(View.VISIBLE);
			}
			// An in-memory zoom is reapplied; otherwise the stored factor sets progress, for
			// example 2.0 with 5 small steps gives progress 10 and zoom 10 / 5 + 1 = 3.0.
			if (savedScaleProgress != 0 && scaleValue != 0 && playController != null) {
				scaleSeekBar.setProgress((int) (savedScaleProgress));
				verticalScaleSeekBar.setProgress((int) (savedScaleProgress));
				playController.setLogicZoom(1, scaleSubCount, scaleLimit, scaleValue);
			} else {
				float scaleLastProgress =
						PreferenceHelper.getInstance(this)
								.getFloat("last_change_scale_times" + devId, 0.0F);
				scaleSeekBar.setProgress((int) (scaleSeekBar.getSmallSubCount() * scaleLastProgress));
				verticalScaleSeekBar.setProgress((int) (scaleLastProgress *
						verticalScaleSeekBar.getSmallSubCount()));

				if (playController != null)
					playController.setLogicZoom(1, scaleSubCount, scaleLimit,
							scaleSeekBar.getProgress() * (1 / (float) scaleSeekBar.getSmallSubCount()) + 1
					);
			}
		}
		updateVideoLayout();
	}

	@Override
	public boolean isChecked() {
		// True only once after isToday was set.
		if (isToday) {
			isToday = false;
			return true;
		}
		return false;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (buttonView.getId() == R.id.record_regular) {
			// Each type change stops playback and searches again: both boxes search all types, one
			// box alone its own codes. Unchecking the last box never gets here because onTouch
			// consumes it.
			if (isChecked && alarmRecordCheck.isChecked()) {
				playController.stopPlayback();
				searchRecordByType(0, 67108863);
			} else if (!isChecked && alarmRecordCheck.isChecked()) {
				playController.stopPlayback();
				searchRecordByType(0, 0, 12, 8, 18);
			}
		} else if (buttonView.getId() == R.id.record_alarm) {
			if (isChecked && regularRecordCheck.isChecked()) {
				playController.stopPlayback();
				searchRecordByType(0, 67108863);
			} else if (!isChecked && regularRecordCheck.isChecked()) {
				playController.stopPlayback();
				searchRecordByType(0, 17, 7);
			}
		} else if (buttonView.getId() == R.id.rbSpeedSelect1) {
			// Radio buttons react only when checked, since unchecking the old one also fires.
			if (isChecked) {
				changePlaySpeed(-2);
			}
		} else if (buttonView.getId() == R.id.rbSpeedSelect2) {
			if (isChecked) {
				changePlaySpeed(-1);
			}
		} else if (buttonView.getId() == R.id.rbSpeedSelect3) {
			if (isChecked) {
				changePlaySpeed(0);
			}
		} else if (buttonView.getId() == R.id.rbSpeedSelect4) {
			if (isChecked) {
				changePlaySpeed(1);
			}
		} else if (buttonView.getId() == R.id.rbSpeedSelect5) {
			if (isChecked) {
				changePlaySpeed(2);
			}
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onCloudStateEvent(SdCardCloudEvent event) {
		// The cloud tip shows only with cloud enabled and files present; the video window shows
		// the cloud entrance when cloud is enabled without files, normal view with files, and the
		// no-file view otherwise.
		timeFragment.setCloudTipVisible(isCloudEnabled && event.hasVideoFile);
		PlayVideoWnd.ViewMode mode =
				(isCloudEnabled && !event.hasVideoFile) ?
						PlayVideoWnd.ViewMode.SHOW_CLOUD_ENTRANCE
						: event.hasVideoFile ? PlayVideoWnd.ViewMode.SHOW_NORAML : PlayVideoWnd.ViewMode.SHOW_NO_FILE;
		if (!event.hasVideoFile) {
			setViewVisibility(R.id.ll_right_fun, View.GONE);
		}
		fishEyeView.setShowMode(mode, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the cloud web page for DataCenter's current device id, which may differ
				// from devId; channel extras are added only when the device lists the vid enable
				// key, and a negative channel becomes 0.
				String cloudType = "xmc.css";
				SysDevAbilityInfoBean ability =
						AbilityManager.getInstance().getAbilityInfo(PlayBackActivity.this, DataCenter.getInstance().getDeviceId());
				Intent intent;
				if (ability != null) {
					boolean vidEn =
							ability.getConfigSupports().containsKey("xmc.css.vid.enable.channels");
					if (AppUtils.isNewCloudWeb()) {
						intent = new Intent(PlayBackActivity.this, CloudWebActivity.class);
					} else {
						intent = new Intent(PlayBackActivity.this, OldCloudWebActivity.class);
					}
					intent.putExtra("goodsType", cloudType);
					intent.putExtra("devId",
							DataCenter.getInstance().getDeviceId());
					intent.putExtra("devType",
							DataCenter.getInstance().getServerPort());
					if (vidEn) {
						intent.putExtra("isNvr", true);
						intent.putExtra("chnId", Math.max(channelId, 0));
					}
					startActivity(intent);
				}
			}
		});
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// The real layout switch happens here; toggleScreenMode only requests the orientation.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			enterFullScreenLayout();
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			restoreNormalLayout();
		}
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onDestroy() {
		pendingTime = 0;
		cloudManager.release();
		// Puts the device back to sleep when the intent asked for it.
		if (isDestroySleepDev) {
			AovTask.stop(this, devId);
			DeviceTypeUtils.release(getDevId());
		}
		if (playController != null) {
			playController.closePlayback();
			playController.releaseRegistration();
		}
		if (mOrientationHelper != null) {
			mOrientationHelper.unregister(this);
		}
		// Cancels the pending notice hide, delayed restart and delayed exit so none runs after
		// destruction.
		handler.removeCallbacksAndMessages(null);
		sleepHelper.release();
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed and routed through onBackClick.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onBackClick();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPause() {
		playController.pausePlayback();
		super.onPause();
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		super.onProgressChanged(seekBar, progress, fromUser);
		// Progress is stored even when set by code, since onStopTrackingTouch reads the latest
		// value.
		seekProgressValue = progress;
		if (!fromUser) {
			return;
		}
		H264_DVR_FILE_DATA currFileData = timeFragment.getCurrentRecord();
		if (currFileData != null) {
			// For a file from 3600 to 7200, progress 25 gives offset 900 and a bubble time of
			// 4500.
			int offset = (int) (progress * (currFileData.getLongEndTime24Hours() - currFileData.getLongStartTime())) / 100;
			int seekedTime = (int) currFileData.getLongStartTime() + offset;
			((BubbleSeekBar) seekBar).setBubbleText(TimeFormatter.formatTime(seekedTime));
		}
	}

	@Override
	public void onRestart() {
		// Returning from another screen resumes AovTask and checks the wake state again with the
		// same callback.
		cloudManager.resume();
		cloudManager.wakeUp(wakeCallback);
		super.onRestart();
	}

	@Override
	public void onResume() {
		super.onResume();
		cloudManager.resume();
		if (PreferenceHelper.getInstance(this).getBoolean("is_auto_brightest", false)) {
			// System brightness on a 0 to 255 scale is raised by 0.1 and capped at 1, for example
			// 204 gives 0.9 and 255 gives 1.0.
			float screenBrightness = AppUtils.getSystemBrightness(this) / 255.0f + 0.1f;
			windowParams.screenBrightness = Math.min(screenBrightness, 1.0F);
			getWindow().setAttributes(windowParams);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		isSeeking = true;
		if (seekBar.getId() == R.id.playback_progress_sb) {
			((BubbleSeekBar) seekBar).setBubbleVisibility(View.VISIBLE);
			// Controls stay visible while the user drags.
			controlsAnimator.setAutoHide(false);
		}
	}

	@Override
	public void onStop() {
		restoreBrightness();
		super.onStop();
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		isSeeking = false;
		if (seekBar.getId() == R.id.playback_progress_sb) {
			H264_DVR_FILE_DATA currFileData = timeFragment.getCurrentRecord();
			if (currFileData != null) {
				// Seeks to start + duration * progress / 100, for example 5400 for a 3600 to 7200
				// file at 50.
				seekToTime((int) ((currFileData.getLongEndTime24Hours() - currFileData.getLongStartTime()) * seekProgressValue / 100L + currFileData.getLongStartTime()));
			}
			controlsAnimator.setAutoHide(true);
			controlsAnimator.show();
			((BubbleSeekBar) seekBar).dismissBubble();
		}
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// the last checked record type can not be unchecked
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			int id = view.getId();
			if (id != R.id.record_alarm) {
				if (id == R.id.record_regular && !(regularRecordCheck.isChecked() & alarmRecordCheck.isChecked()) && regularRecordCheck.isChecked()) {
					Toast.makeText(this, FunSDK.TS("Cancel_Tip"), Toast.LENGTH_SHORT).show();
					// Returning true consumes the touch so the box keeps its checked state.
					return true;
				}
			} else if (!(regularRecordCheck.isChecked() & alarmRecordCheck.isChecked()) && alarmRecordCheck.isChecked()) {
				Toast.makeText(this, FunSDK.TS("Cancel_Tip"), Toast.LENGTH_SHORT).show();
				return true;
			}
		}
		return false;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (timeFragment != null) {
			// The fragment recomputes its layout once the window has focus.
			timeFragment.refreshCloudTip();
		}
	}

	@Override
	public void initLayout(Bundle savedInstanceState) {
		setContentView(R.layout.activity_remoteplayback);
		// Order matters: calendar must exist before findViews and initFromIntent, the fragments
		// before initFromIntent, the player before the fish-eye overlay, and all of these before
		// listeners are bound. The wake request comes last, and its success starts playback.
		getLoadingDialog().show(FunSDK.TS("Searching"));
		calendar = Calendar.getInstance();
		findViews();
		initFromIntent();
		initPlayer();
		createFishEyeView();
		bindListeners();
		cloudManager = new AovTask(this,
				getIntent().getIntExtra("devType", 0),
				devId);
		cloudManager.wakeUp(wakeCallback);
		// Saved for the brightness code in onResume and restoreBrightness.
		windowParams = getWindow().getAttributes();
	}

	@Override
	public boolean onSingleTapConfirmed(View view, MotionEvent current) {
		// A single tap toggles the controls; showing them also closes the speed panel.
		if (controlsAnimator.isShown()) {
			controlsAnimator.hide();
		} else {
			controlsAnimator.show();
			if (speedPanel.getVisibility() == View.VISIBLE) {
				speedPanel.setVisibility(View.GONE);
				speedXButton_scr.setBtnValue(0);
			}
		}
		fishEyeView.onTouchVideo();
		return false;
	}

	public final boolean toggleAudio() {
		// Audio can only be toggled while playing (status 0).
		if (playController.getPlayHandleStatus() != 0) {
			Toast.makeText(this, FunSDK.TS("TR_Need_Video_Play_Can_Operation"), Toast.LENGTH_SHORT).show();
			return false;
		}
		if (playController.isSoundOn()) {
			playController.muteSound();
		} else {
			playController.unmuteSound();
		}
		return true;
	}

	@Override
	public boolean onScroll(View v, MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		// keep the scale seek bars in sync with the zoom done by gesture
		if (isMultiLensSupported && (scaleSeekBar.getVisibility() == View.VISIBLE ||
				verticalScaleSeekBar.getVisibility() == View.VISIBLE)) {
			// Inverse of the zoom formula: progress = (scale - 1) * smallSubCount, for example
			// scale 2.4 with 5 steps gives 7; the saved values follow so the gesture zoom is kept.
			scaleSeekBar.setProgress((int) (
					(playController.getZoomAt(1,
							scaleSubCount) - 1) /
							(1 / (float) scaleSeekBar.getSmallSubCount())));
			verticalScaleSeekBar.setProgress((int) (
					(playController.getZoomAt(1,
							scaleSubCount) - 1) /
							(1 / (float) verticalScaleSeekBar.getSmallSubCount())));

			savedScaleProgress = scaleSeekBar.getProgress();
			scaleValue = scaleSeekBar.getProgress() *
					(1 / (float) scaleSeekBar.getSmallSubCount()) + 1;
		}
		return false;
	}

	public void onBackClick() {
		// ignore repeated back presses within one second
		if (lastBackPressed.first
				&& System.currentTimeMillis()
				- lastBackPressed.second < 1000) {
			return;
		}
		// Leaving restores brightness, which also stops playback, and finishes after 1 s through
		// exitActivity.
		lastBackPressed = new Pair<>(Boolean.TRUE, System.currentTimeMillis());
		restoreBrightness();
		LoadingDialog.getInstance(this).show();
		handler.postDelayed(this::exitActivity, 1000);
	}

	public final void resetSeekBarMargin() {
		if (progressSeekBar != null) {
			// Assumes the seek bar sits in a LinearLayout, otherwise the cast throws.
			LinearLayout.LayoutParams seekBarParam = (LinearLayout.LayoutParams) progressSeekBar.getLayoutParams();
			seekBarParam.setMargins(0, 0, 0, 0);
		}
	}

	public final void updateVideoLayout() {
		// Fish-eye mode needs a software frame with lens type 9, a video ratio below 1 and display
		// mode 24; it then replaces aspectRatio, which later portrait layouts reuse.
		int value1 = PreferenceHelper
				.getInstance(PlayBackActivity.this)
				.getInt("full_screen_display_mode",
						0);
		float ratio = playController.getPlaybackScale();
		int displayMode = playController.getDisplayMode();
		SDK_FishEyeFrame fisheyeFrame =
				FishEyeCache.getInstance().getFrame(
						playController.getDeviceId()
								+ playController.getChannelState());
		// lens type 9 with display mode 24: fish-eye shown as two stacked halves
		isFishEyeMode =
				(fisheyeFrame instanceof SDK_FishEyeFrameSW) &&
						((SDK_FishEyeFrameSW) fisheyeFrame).st_1_lensType == 9
						&& ratio < 1 && displayMode == 24;
		if (isFishEyeMode) {
			scaleButtonBottom.setVisibility(View.GONE);
			scaleButtonScr.setVisibility(View.GONE);
			aspectRatio = ratio;
		}

		if (isFullScreen) {
			// Full screen: a visible vertical zoom bar forces 16:9, full-screen display mode uses
			// the video's own ratio, and adaptation or fish-eye stretches to the screen.
			if (verticalScaleSeekBar.getVisibility() ==
					View.VISIBLE) {
				playController.setZoomRect(1.7777778F,
						1, AppUtils.getScreenWidth(this), AppUtils.getScreenHeight(this));
			} else if (value1 != 0 && !isFishEyeMode) {
				playController.setZoomRect(playController.getPlaybackScale(),
						1, AppUtils.getScreenWidth(this), AppUtils.getScreenHeight(this));
			} else {
				playController.setZoomOffset(AppUtils.getScreenWidth(this), AppUtils.getScreenHeight(this));
			}
		} else {
			if (isFishEyeMode) {
				// Portrait fish-eye keeps the video's ratio, for example 1080 wide at ratio 0.5
				// gives 2160 high.
				int height = (int) (screenWidth / ratio);
				wndLayoutParams.height = height;
				wndLayoutParams.width = screenWidth;
				videoHeight = height;
				playController.setZoomOffset(screenWidth, height);

			} else if (scaleSeekBar.getVisibility() == View.VISIBLE) {
				playController.setZoomOffset(screenWidth, (int) (screenWidth / 1.7777778F));
			} else {
				if (value1 == 0) {
					playController.setZoomOffset(screenWidth, (int) (screenWidth / aspectRatio));
				} else {
					playController.setZoomRect(playController.getPlaybackScale(), 1,
							screenWidth, (int) (screenWidth / aspectRatio));
				}
			}
		}
		// Fish-eye keeps display mode 24 and a half-screen mode; other modes become 1, the file
		// list hides unless the panel is maximized, and the time fragment gets an expand toggle
		// that resizes the bottom panel.
		if (isFishEyeMode) {
			playController.setDisplayMode(24);
			int selectionMode = playController.getTwoLensesScreen();
			if (selectionMode != 1 && selectionMode != 2)
				playController.setTwoLensesScreen(1);

			if (!isBottomPanelMaximized)
				findViewById(R.id.record_by_file_fragment).setVisibility(View.GONE);
			timeFragment.setCollapseEnabled(true);
			timeFragment.setExpandListener((isFull) -> {
				setBottomLayoutHeight(isFull);
			});
		}
	}

	/**
	 * Only requests the orientation; onConfigurationChanged then applies the layout.
	 */
	public final void toggleScreenMode() {
		if (isFullScreen) {
			mOrientationHelper.setPortrait(this, true);
		} else {
			mOrientationHelper.setLandscape(this, true);
		}
	}

	/**
	 * Interface callbacks this screen does not act on.
	 */
	@Override
	public void onPermissionResult(boolean isLongClick, Permission data) {
	}

	@Override
	public void onToggled(boolean isShown) {
	}

	/**
	 * Returns 0 without handling the message.
	 */
	@Override
	public int OnFunSDKResult(Message msg, MsgContent msgContent) {
		return 0;
	}

	@Override
	public void onTemperatureChanged(String devId, float tempValue, boolean isFahrenheit) {
	}

	/**
	 * Seeking is always allowed.
	 */
	@Override
	public boolean isAvailable() {
		return true;
	}

	@Override
	public void onDevStateChanged(String devId, boolean state) {
	}

	@Override
	public Context getContext() {
		return this;
	}

	@Override
	public void onLongPress(View v, MotionEvent e) {
	}

	@Override
	public boolean isVisible() {
		return true;
	}

	@Override
	public boolean onDown(View v, MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(View v, MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return false;
	}

	@Override
	public boolean onSingleTapUp(View v, MotionEvent e) {
		return false;
	}

	@Override
	public void onPermissionGranted(Permission data) {
	}

	@Override
	public boolean onDoubleTapEvent(View v, MotionEvent e) {
		return false;
	}

	@Override
	public void onRecordStateChanged(boolean isRecording) {
	}

	@Override
	public void onPermissionDenied(Permission data) {
	}
}
