/*
 * Runs the playback screen for one device channel, wiring its controls to handlers, showing a
 * timed notice with cloud-sync status, and loading a whole day of recordings into a
 * RecordSearchPlayer. bindClickListeners routes most views back to the activity itself, which is
 * why it implements so many listener interfaces. loadDayRecords builds a midnight-to-23:59:59
 * search for the date held in calendar and passes it through searchRecords to the player. It then
 * refreshes playback, seeks to pendingSeekTime, or starts a type-filtered search. The fields
 * calendar, channel, deviceId, player, pendingSeekTime and splitChannelIds are shared state
 * between these steps.
 */
package com.sydevia.activity.playback;

import app.ui.PermissionActivity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import app.ability.AbilityManager;
import app.alarm.AnimationHelper;
import app.callback.ArrayListener;
import app.callback.ContentListener;
import app.callback.ItemListener;
import app.callback.RangeListener;
import app.callback.SimpleListener;
import app.callback.ToggleListener;
import app.allavan.FileSearcher;
import app.allavan.RecordSearchPlayer;
import app.common.DeviceModelUtils;
import app.common.ImageUtils;
import app.device.DeviceTypeUtils;
import app.media.VideoCallback;
import com.app.fxw.R;
import com.lib.FunSDK;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.struct.H264_DVR_FINDINFO;
import com.mobile.main.DataCenter;
import com.ui.controls.ButtonCheck;
import com.ui.controls.SquareProgressBar;
import com.ui.controls.XTitleBar;
import com.ui.media.VideoWndCtrl;
import com.xm.ui.widget.XMScaleSeekBar;
import com.xm.ui.widget.XMScaleVerticalSeekBar;
import com.sydevia.activity.cloud_store.CloudMemberData;
import com.sydevia.devset.DevSettingActivity;
import com.sydevia.devset.doorlock.DoorLockMainSetActivity;
import com.sydevia.devset.idr.IDRMainSetActivity;
import com.sydevia.devset.wbs.view.WbsDevSettingActivity;
import com.sydevia.dialog.BaseDialog;
import com.sydevia.upload.UploadManager;
import com.sydevia.widget.RingProgressView;
import com.sydevia.widget.SwitchFishEyeView;

import java.io.File;
import java.util.Calendar;

/**
 * Implements each listener interface so that views and helpers can register the activity itself
 * with setOnButtonClick(this), setOnClickListener(this) and similar calls in bindClickListeners.
 */
public class PlayBackNewActivity extends PermissionActivity implements
		FileSearcher.OnFunSDKResult, ToggleListener, ArrayListener, ButtonCheck.OnButtonClickListener,
		CompoundButton.OnCheckedChangeListener, RangeListener, VideoWndCtrl.VideoWndListener,
		BaseDialog.OnDateSelectListener, ContentListener, SquareProgressBar.OnProgressListener,
		SimpleListener, ItemListener, AnimationHelper.OnAnimationListener, VideoCallback {

	public TextView presetLabelOne;
	public TextView presetLabelTwo;
	public TextView presetLabelThree;
	public TextView presetLabelFour;
	public TextView presetLabelFive;

	public RadioButton presetRadioOne;
	public RadioButton presetRadioThree;
	public RadioButton presetRadioFour;
	public RadioButton presetRadioFive;
	public ImageView deviceSettingButton;
	public TextView displayModeText;
	public RadioButton modeRadioButton;
	public ImageView modeImage;
	public RingProgressView loadingRing;
	public RingProgressView cutProgressRing;
	public XTitleBar titleBar;
	public FrameLayout frameLayout;
	public PlayBackByTimeNewFragment timeFragment;
	public String deviceId;
	public RecordSearchPlayer player;
	public XTitleBar secondTitleBar;
	public XMScaleSeekBar scaleSeekBar;
	public XMScaleVerticalSeekBar verticalScaleSeekBar;
	public LinearLayout noticeLayout;
	public ImageView noticeIcon;
	public TextView noticeText;
	public Calendar calendar;
	public CheckBox dayCheckBox;
	public CheckBox alarmRecordCheck;
	public CheckBox afternoonCheckBox;
	public int channel;
	public AnimationHelper controlHelper;
	public int[] splitChannelIds;
	public SeekBar progressSeekBar;
	public ImageView intervalIcon;

	public ButtonCheck playButton;
	public ButtonCheck editButton;
	public ButtonCheck fullscreenButton;
	public ButtonCheck deleteButton;
	public ButtonCheck cutButton;
	public ButtonCheck snapshotButton;
	public ButtonCheck ptzButton;
	public ButtonCheck audioButton;
	public ButtonCheck lockButton;
	public ButtonCheck fullScreenButton;
	public ButtonCheck aspectRatioButton;
	public ButtonCheck fishEyeButtonScr;
	public ButtonCheck checkButton;
	public ButtonCheck fullScrButton;
	public ImageView addIcon;
	public ImageView iconTwo;
	public ImageView addSrcIcon;
	public ImageView iconFour;
	public SwitchFishEyeView fishEyeView;
	public int lastSelectedIndex;
	public WindowManager.LayoutParams windowParams;
	public Handler uiHandler = new Handler();
	/**
	 * Seek target used by loadDayRecords: any value above 0 makes it seek there instead of
	 * resetting calendar and starting a type search.
	 */
	public int pendingSeekTime = 0;
	/**
	 * Starts at 1.7777778, which equals 16 divided by 9.
	 */
	public float aspectRatio = 1.7777778F;
	public float zoomScale = 0.0F;
	/**
	 * Runs on uiHandler, and showNotice reposts it each time. When it runs it hides the view
	 * returned by getTopToolbar.
	 */
	public Runnable hideLoadingRunnable = new Runnable() {
		@Override
		public void run() {
			getTopToolbar(PlayBackNewActivity.this).setVisibility(View.GONE);
		}
	};

	/**
	 * Every view field and timeFragment, controlHelper and player must already be assigned before
	 * this is called, because each one is dereferenced here without a null check.
	 */
	public final void bindClickListeners() {
		presetLabelOne.setOnClickListener(PlayBackNewActivity.this::onPresetOneClick);
		presetLabelTwo.setOnClickListener(PlayBackNewActivity.this::onPresetTwoClick);
		presetLabelThree.setOnClickListener(PlayBackNewActivity.this::onPresetThreeClick);
		presetLabelFour.setOnClickListener(PlayBackNewActivity.this::onPresetFourClick);
		presetLabelFive.setOnClickListener(PlayBackNewActivity.this::onPresetFiveClick);
		titleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {
			@Override
			public void onLeftClick() {
				// The first-playback check decides between resetting the time ruler and calling
				// startLoadingWithTimeout, so the back arrow does different work depending on that
				// state.
				if (isFirstPlayback(PlayBackNewActivity.this)) {
					resetTimeRulerView(PlayBackNewActivity.this);
				} else {
					startLoadingWithTimeout();
				}
			}
		});
		secondTitleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {
			@Override
			public void onLeftClick() {
				resetTimeRulerView(PlayBackNewActivity.this);
			}
		});
		displayModeText.setOnClickListener(PlayBackNewActivity.this::toggleDisplayMode);
		modeImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The ruler is reset only in first-playback state, but initPlaybackHelper runs on
				// every click.
				if (isFirstPlayback(PlayBackNewActivity.this)) {
					resetTimeRulerView(PlayBackNewActivity.this);
				}
				initPlaybackHelper();
			}
		});
		deviceSettingButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isFirstPlayback(PlayBackNewActivity.this)) {
					resetTimeRulerView(PlayBackNewActivity.this);
				}
				// Stores the device serial in DataCenter before checking it, so the settings pages
				// read the same id; an empty id ends the click with no page opened.
				DataCenter.getInstance().setDeviceId(
						getDeviceSn(PlayBackNewActivity.this));
				if (StringUtils.isStringNULL(DataCenter.getInstance()
						.getDeviceId()))
					return;
				// The device type comes from the server port held in DataCenter. Low-power devices
				// open the door-lock or IDR settings, and only while getDevInfoManager is
				// non-null; otherwise the click does nothing.
				if (DeviceTypeUtils.isLowPowerDevice(DataCenter
						.getInstance().getServerPort())) {
					if (DeviceTypeUtils.isDoorLock(DataCenter
							.getInstance().getServerPort())) {
						if (PlayBackNewActivity.getDevInfoManager(PlayBackNewActivity.this) != null) {
							DoorLockMainSetActivity.launchSetting(
									PlayBackNewActivity.this,
									PlayBackNewActivity.getDevInfoManager(PlayBackNewActivity.this).getDevInfo(),
									false);
						}
					} else {
						if (PlayBackNewActivity.getDevInfoManager(PlayBackNewActivity.this) != null) {
							IDRMainSetActivity.launchSetting(
									PlayBackNewActivity.this,
									PlayBackNewActivity.getDevInfoManager(PlayBackNewActivity.this).getDevInfo(), false);
						}
					}
				} else {
					// Devices with WBS ability open their own settings page
					if (DeviceModelUtils.isStandardSettingDevice(PlayBackNewActivity.this,getDeviceSn(PlayBackNewActivity.this))||
							!AbilityManager.getInstance().isWbsDevice(PlayBackNewActivity.this,getDeviceSn(PlayBackNewActivity.this))) {
						// Standard-setting devices, and any device without the WBS ability, get
						// DevSettingActivity. Only WBS devices that are not standard-setting reach
						// WbsDevSettingActivity.
						startActivity(new Intent(PlayBackNewActivity.this,
								DevSettingActivity.class));
					}else {
						startActivity(new Intent(PlayBackNewActivity.this,
								WbsDevSettingActivity.class));
					}
				}
			}
		});
		findViewById(R.id.rl_cancle).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Cancelling edit mode restores the panel background, hides the bottom bar
						// and sets the play button value back to 0.
						PlayBackNewActivity.getPlaybackPanelLayout(PlayBackNewActivity.this)
								.setBackgroundColor(
										Color.parseColor("#F5F5F5"));
						PlayBackNewActivity.getBottomBarLayout(PlayBackNewActivity.this)
								.setVisibility(View.GONE);
						PlayBackNewActivity.getPlayButton(PlayBackNewActivity.this)
								.setBtnValue(0);
					}
				});
		progressSeekBar.setOnSeekBarChangeListener(this);
		// Both check boxes get a touch listener as well as a checked listener, so the activity
		// sees the touch before the checked state changes.
		alarmRecordCheck.setOnTouchListener(this);
		alarmRecordCheck.setOnCheckedChangeListener(this);
		afternoonCheckBox.setOnTouchListener(this);
		afternoonCheckBox.setOnCheckedChangeListener(this);
		timeFragment.setPlayBackListener(this);
		cutButton.setOnButtonClick(this);
		noticeLayout.setOnClickListener(this);
		snapshotButton.setOnButtonClick(this);
		lockButton.setOnButtonClick(this);
		cutProgressRing.setOnClickListener(this);
		audioButton.setOnButtonClick(this);
		ptzButton.setOnButtonClick(this);
		fullscreenButton.setOnButtonClick(this);
		loadingRing.setOnClickListener(this);
		dayCheckBox.setOnClickListener(this);
		intervalIcon.setOnClickListener(this);
		addIcon.setOnClickListener(this);
		iconTwo.setOnClickListener(this);
		addSrcIcon.setOnClickListener(this);
		iconFour.setOnClickListener(this);
		controlHelper.setOnAnimationListener(this);
		fullScreenButton.setOnButtonClick(this);
		aspectRatioButton.setOnButtonClick(PlayBackNewActivity.this);
		fishEyeButtonScr.setOnButtonClick(PlayBackNewActivity.this);
		checkButton.setOnButtonClick(PlayBackNewActivity.this);
		fullScrButton.setOnButtonClick(PlayBackNewActivity.this);
		deleteButton.setOnButtonClick(PlayBackNewActivity.this);
		playButton.setOnButtonClick(PlayBackNewActivity.this);
		editButton.setOnButtonClick(PlayBackNewActivity.this);

		modeRadioButton.setOnCheckedChangeListener(PlayBackNewActivity.this);
		presetRadioOne.setOnCheckedChangeListener(PlayBackNewActivity.this);
		presetRadioThree.setOnCheckedChangeListener(PlayBackNewActivity.this);
		presetRadioFour.setOnCheckedChangeListener(PlayBackNewActivity.this);
		presetRadioFive.setOnCheckedChangeListener(PlayBackNewActivity.this);
		((ButtonCheck) findViewById(R.id.edit_download))
				.setOnButtonClick(PlayBackNewActivity.this);
		((ButtonCheck) findViewById(R.id.edit_cancle))
				.setOnButtonClick(PlayBackNewActivity.this);
		((ButtonCheck) findViewById(R.id.edit_share))
				.setOnButtonClick(PlayBackNewActivity.this);
		((ButtonCheck) findViewById(R.id.edit_select))
				.setOnButtonClick(PlayBackNewActivity.this);
		// Each time the ring view updates, the cut times read from getLoadingRing are copied into
		// the player.
		cutProgressRing.setOnUpdateViewListener(new RingProgressView.OnUpdateViewListener() {

			@Override
			public void onUpdateView() {
				player.setCutTimes(PlayBackNewActivity
						.getLoadingRing(PlayBackNewActivity.this).getCutTimes());
			}
		});
		scaleSeekBar.setOnScaleSeekBarListener(new XMScaleSeekBar.OnScaleSeekBarListener() {

			@Override
			public void onScaleChanged(int progress, boolean isFromUser) {
				// Only user drags are handled, so setting the bar's progress from code does not
				// call player.setScale.
				if (isFromUser) {
					PlayBackNewActivity.setPinchSpanLastValue(PlayBackNewActivity.this, progress);
					// Maps bar progress to a zoom factor of progress / smallSubCount + 1. For
					// example, with 10 sub-steps, progress 5 gives 1.5, and progress 0 gives 1.0,
					// meaning no zoom.
					PlayBackNewActivity.setPinchSpanStart(PlayBackNewActivity.this,
							progress * (1f / PlayBackNewActivity.getHorizontalZoomBar(PlayBackNewActivity.this)
									.getSmallSubCount()) + 1f );
					// Applies the new start scale together with the split count and maximum zoom,
					// passing 1.0 as the first argument.
					player.setScale(1.0D,
							getSplitCount(PlayBackNewActivity.this),
							PlayBackNewActivity.getMaxZoomScale(PlayBackNewActivity.this), PlayBackNewActivity.getPinchSpanStart(PlayBackNewActivity.this));
				}
			}
		});
		verticalScaleSeekBar.setOnScaleSeekBarListener(new XMScaleSeekBar.OnScaleSeekBarListener() {
			@Override
			public void onScaleChanged(int progress, boolean isFromUser) {
				// Same mapping as the horizontal bar, but it divides by the vertical bar's
				// sub-step count, so the two bars can give different factors for the same
				// progress.
				if (isFromUser) {
					PlayBackNewActivity.setPinchSpanLastValue(PlayBackNewActivity.this, progress);
					PlayBackNewActivity.setPinchSpanStart(PlayBackNewActivity.this,
							progress * (1f / PlayBackNewActivity.getVerticalZoomBar(PlayBackNewActivity.this)
									.getSmallSubCount()) + 1f );
					player.setScale(1.0D,
							getSplitCount(PlayBackNewActivity.this),
							PlayBackNewActivity.getMaxZoomScale(PlayBackNewActivity.this), PlayBackNewActivity.getPinchSpanStart(PlayBackNewActivity.this));
				}
			}
		});
	}

	public final void showNotice(boolean isFromPlayback, String imgPath, String text) {
		// With an image path, the image frame is shown and the play overlay appears only when
		// isFromPlayback is true. The image is then loaded and handed to UploadManager for upload.
		if (imgPath != null) {
			setViewVisibility(R.id.fl_show_notice_img,View.VISIBLE);
			setViewVisibility(R.id.iv_show_play_btn,isFromPlayback?View.VISIBLE:View.GONE);
			ImageUtils.loadImage(this, noticeIcon, imgPath);
			UploadManager.instance.uploadWithCloudCheck(this, isFromPlayback, new File(imgPath));
		} else {
			// Without an image path the image frame is still made visible, but no image is loaded
			// and no upload is started.
			setViewVisibility(R.id.fl_show_notice_img,View.VISIBLE);
		}
		// The sync message depends on CloudMemberData.canUpload for the same path, including when
		// that path is null.
		noticeText.setText(FunSDK.TS(CloudMemberData.canUpload(imgPath) ? "TR_CLOUD_Is_Synchronized_Cloud" : "TR_CLOUD_Not_Synchronized_Cloud"));

		// 0 is View.VISIBLE, so the layout is only changed when it is currently hidden or gone.
		if (noticeLayout.getVisibility() != 0)
			noticeLayout.setVisibility(View.VISIBLE);

		// Hide the notice again after five seconds
		uiHandler.removeCallbacks(hideLoadingRunnable);
		// Removing the runnable before posting leaves at most one pending run, so a new notice
		// restarts the 5000 ms delay instead of stacking runs.
		uiHandler.postDelayed(hideLoadingRunnable, 5000);
	}

	public void searchRecords(H264_DVR_FINDINFO recordFindInfo) {
		// A negative channel is clamped to 0 for the player, while the search info keeps the value
		// set by the caller.
		initRecordPlayer(recordFindInfo, 0, channel < 0 ? 0 : channel);
		addFishEyeView();
	}

	/**
	 * The three branches at the end run only after the search is started and the player is bound
	 * to deviceId and channel.
	 */
	public final void loadDayRecords() {
		H264_DVR_FINDINFO deviceFindInfo = new H264_DVR_FINDINFO();
		deviceFindInfo.st_6_StreamType = 0;
		deviceFindInfo.st_2_startTime.st_0_dwYear = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, so adding 1 gives a 1 to 12 month; for example, March is 2
		// and becomes 3.
		deviceFindInfo.st_2_startTime.st_1_dwMonth = calendar
				.get(Calendar.MONTH) + 1;
		deviceFindInfo.st_2_startTime.st_2_dwDay = calendar
				.get(Calendar.DAY_OF_MONTH);
		deviceFindInfo.st_3_endTime.st_0_dwYear = calendar.get(Calendar.YEAR);
		deviceFindInfo.st_3_endTime.st_1_dwMonth = calendar
				.get(Calendar.MONTH) + 1;
		deviceFindInfo.st_3_endTime.st_2_dwDay = calendar
				.get(Calendar.DAY_OF_MONTH);
		// Start and end share the same date, so the search always covers one full day from
		// 00:00:00 to 23:59:59.
		deviceFindInfo.st_2_startTime.st_3_dwHour = 0;
		deviceFindInfo.st_2_startTime.st_4_dwMinute = 0;
		deviceFindInfo.st_2_startTime.st_5_dwSecond = 0;
		deviceFindInfo.st_3_endTime.st_3_dwHour = 23;
		deviceFindInfo.st_3_endTime.st_4_dwMinute = 59;
		deviceFindInfo.st_3_endTime.st_5_dwSecond = 59;
		// The raw channel is stored here, so a negative channel reaches the search info unchanged
		// even though searchRecords clamps it for the player.
		deviceFindInfo.st_0_nChannelN0 = channel;

		searchRecords(deviceFindInfo);
		player.setDevChannel(deviceId, channel);
		fishEyeView.setFishShow(deviceId, channel);
		controlHelper.refresh();
		// Play mode 1 skips both seeking and type searching and only refreshes playback.
		if (player.getPlayMode() == 1) {
			refreshPlayback();
		} else {
			int seekTime = pendingSeekTime;
			if (seekTime > 0) {
				seekTo(seekTime);
			} else {
				int[] time = splitChannelIds;
				// splitChannelIds must hold at least six values, read as year, month, day, hour,
				// minute and second. Calendar.set takes a zero-based month here, unlike the +1
				// applied above.
				calendar.set(time[0], time[1], time[2], time[3], time[4], time[5]);
				// Pick the record types that match the checked filters
				if (alarmRecordCheck.isChecked() && afternoonCheckBox.isChecked()) {
					// When neither filter box is checked, none of these branches runs and no type
					// search is started.
					searchByType(0);
				} else if (alarmRecordCheck.isChecked()) {
					searchByTypes(0, 0, 12, 8, 18);
				} else if (afternoonCheckBox.isChecked()) {
					searchByTypes(0, 17, 7);
				}
			}
		}
	}

}
