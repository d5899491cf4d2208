/*
 * Plays back recorded video for one device channel, with optional split windows that show extra
 * channels beside the main one. onCreateActivity binds views, reads the intent into fields, adds
 * the fish-eye overlay and starts an AovTask. It then shows a searching dialog until the record
 * search reports back. playSplitWindows picks a portrait split layout and gives each channel of
 * its order its own player. The record-type boxes and speed buttons start new searches or set the
 * play speed, and the seek bar maps a percent to a time inside the selected record. Lifecycle
 * callbacks resume, sleep and release the AovTask, players, orientation helper, handler and zoom
 * controller.
 */
package com.sydevia.activity.playback;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import ability.AbilityManager;
import aov.AovTask;
import app.alarm.AnimationHelper;
import app.alarm.OrientationHelper;
import app.callback.ArrayListener;
import app.callback.ContentListener;
import app.callback.ItemListener;
import app.callback.RangeListener;
import app.callback.SeekListener;
import app.callback.ToggleListener;
import app.allavan.FileSearchListener;
import app.allavan.RecordPlayerBase;
import app.allavan.RecordSearchPlayer;
import app.common.DeviceModelUtils;
import app.common.LogUtils;
import app.preview2.ZoomController;
import app.ui.PermissionActivity;
import com.app.fxw.R;
import com.lib.FunSDK;
import com.lib.sdk.bean.MultiChnSplitWindows;
import com.lib.sdk.bean.SysDevAbilityInfoBean;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.lib.sdk.struct.H264_DVR_FINDINFO;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.ui.controls.BubbleSeekBar;
import com.ui.controls.ButtonCheck;
import com.ui.controls.SquareProgressBar;
import com.ui.controls.XTitleBar;
import com.ui.media.PlayVideoWnd;
import com.ui.media.VideoWndCtrl;
import com.sydevia.activity.cloud.view.CloudWebActivity;
import com.sydevia.activity.cloud.view.OldCloudWebActivity;
import com.sydevia.data.SdCardCloudEvent;
import com.sydevia.dialog.BaseDialog2;
import com.sydevia.widget.SwitchFishEyeView;
import device.DeviceTypeUtils;
import java.util.Arrays;
import java.util.Calendar;
import media.VideoCallback;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import search.CalendarDialog;
import app.util.AppUtils;
import utils.PreferenceHelper;
import util.TimeFormatter;

/**
 * The activity implements many listener interfaces so that it can pass itself as the callback to
 * its players, time fragment and dialogs.
 */
public class PlayBackNewActivity extends PermissionActivity implements FileSearchListener.OnFunSDKResult,
		ToggleListener, ArrayListener,
		ButtonCheck.OnButtonClickListener, CompoundButton.OnCheckedChangeListener,
		RangeListener, VideoWndCtrl.VideoWndListener,
		BaseDialog2.OnDateSelectListener, ContentListener, SquareProgressBar.OnProgressListener,
		SeekListener, ItemListener,
		AnimationHelper.AnimationListener, VideoCallback {


	public TextView displayModeText;
	public ImageView modeImage;
	public boolean fullScreenFlag;
	public CalendarDialog currentPlayer;
	public ImageView b_locked;
	public int selectedIndex;
	public RecordSearchPlayer player;
	public String deviceId;
	public FrameLayout container;
	public int channel;
	public boolean singleLensMode;
	public AnimationHelper controlHelper;
	/**
	 * Holds the seek bar's last progress value, 0 to 100, not a speed; onStopTrackingTouch reads
	 * it as a percent of the selected record.
	 */
	public int playbackSpeedIndex;
	/**
	 * Set in initPlaybackHelper to whether the main player's handle status is 0 at the time the
	 * search starts.
	 */
	public boolean isSnapshotPending;
	/**
	 * Holds year, month, day, hour, minute and second from the intent, each defaulting to the
	 * matching field of calendar, so calendar must be set first.
	 */
	public int[] splitChannelIds;
	public SwitchFishEyeView fishEyeView;
	public ButtonCheck fullScreenButton;
	public boolean isSplitMode;
	public AovTask playbackCtrl;
	public boolean hasSplit;
	public ButtonCheck aspectRatioButton;
	public RelativeLayout bottomPanelLayout;
	public ButtonCheck fishEyeButtonScr;
	public RecordPlayerBase secondaryPlayer;
	public RecordPlayerBase thirdPlayer;
	public RelativeLayout bulletPlaybackView;
	public OrientationHelper deviceInfo;
	public RelativeLayout bulletWndViews1;
	public WindowManager.LayoutParams windowParams;
	public RelativeLayout splitLayout;
	public MultiChnSplitWindows splitWindows;
	public boolean cloudEnabled;
	/**
	 * Order of split channels: the last entry plays in the main player, the first in
	 * secondaryPlayer and the second in thirdPlayer.
	 */
	public int[] channelOrder;
	public int playMode;
	public Calendar calendar;
	public ZoomController deviceHelper;
	public PlayBackByTimeNewFragment timeFragment;
	public XTitleBar titleBar;
	public XTitleBar secondTitleBar;
	public boolean isFishEyeFullScreen;
	public View extraView;
	public CheckBox afternoonCheckBox;
	public CheckBox alarmRecordCheck;
	public int pageSize = 10;
	public boolean fullScreen = false;
	public Handler uiHandler = new Handler();
	public String lastPlaybackUrl = "";
	/**
	 * Read from the intent; when true, onDestroy puts the device to sleep and releases its
	 * device-type state.
	 */
	public boolean fishEyeMode = false;
	public int currentPlayTime = 0;
	public float videoAspectRatio = 1.7777778F;
	public boolean isDateSearched = false;
	/**
	 * One-shot flag: consumeAutoScale returns true once and clears it.
	 */
	public boolean autoScale = true;
	public int currentSplitIndex = -1;
	/**
	 * True only while the user is dragging a seek bar.
	 */
	public boolean snapshotEnabled = false;
	/**
	 * Split index to look for in playSplitWindows; the value 212 is matched against split index
	 * 21.
	 */
	public int splitWndType = 21;


	/**
	 * Given to the secondary and third players so their item and seek-enable callbacks do nothing.
	 */
	public ItemListener noOpListener = new ItemListener() {
		@Override
		public void onItemSelected(int position, String item, int sel) {
			// 空实现
		}

		@Override
		public void onSeekEnabled(boolean enabled) {
			// 空实现
		}
	};

	/**
	 * Tapping toggles the two-lens view only in fish-eye full screen: from split view (nonzero) it
	 * returns to 0, otherwise x <= width / 2 picks 1 and the right side picks 2; for a width of
	 * 1080, a tap at x = 400 gives 1, x = 700 gives 2, and the next tap gives 0. Returning false
	 * lets other handlers still receive the event.
	 */
	@Override
	public boolean onTouchPlayerArea(View v, MotionEvent event) {
		refreshPlayerOverlay();
		if (isFishEyeFullScreen) {
			if (fullScreen) {
				if (player.getTwoLensesScreen() != 0) {
					player.setTwoLensesScreen(0);
				} else {
					// 按点击位置选择左半或右半画面
					if (event.getX() <= v.getWidth() / 2) {
						player.setTwoLensesScreen(1);
					} else {
						player.setTwoLensesScreen(2);
					}
				}
			}
		}
		return false;
	}

	/**
	 * Caches the split containers: bulletWndViews1 hosts secondaryPlayer and splitLayout hosts
	 * thirdPlayer.
	 */
	public final void initBulletViews() {
		bottomPanelLayout = (RelativeLayout) findViewById(R.id.extra_play_wnd);
		bulletPlaybackView = (RelativeLayout) findViewById(R.id.rl_mywndviews3);
		bulletWndViews1 = (RelativeLayout) findViewById(R.id.playback_wndviews_bullet1);
		splitLayout = (RelativeLayout) findViewById(R.id.playback_wndviews_bullet2);
		extraView = findViewById(R.id.line_vertical);
	}

	public final void showBulletView() {
		LogUtils.printError("tag1", "showBulletView" + splitWndType);
	}

	/**
	 * Needs bindViews and calendar first, because it writes to the title bars, buttons and
	 * timeFragment and takes defaults from calendar.
	 */
	public final void initIntentData() {
		Intent intent = getIntent();
		if (intent == null) {
			finish();
		}
		splitChannelIds = new int[6];
		splitChannelIds[0] = intent.getIntExtra("year", calendar.get(Calendar.YEAR));
		splitChannelIds[1] = intent.getIntExtra("month", calendar.get(Calendar.MONTH));
		splitChannelIds[2] = intent.getIntExtra("day", calendar.get(Calendar.DAY_OF_MONTH));
		splitChannelIds[3] = intent.getIntExtra("hour", calendar.get(Calendar.HOUR));
		splitChannelIds[4] = intent.getIntExtra("min", calendar.get(Calendar.MINUTE));
		splitChannelIds[5] = intent.getIntExtra("sec", calendar.get(Calendar.SECOND));
		deviceId = intent.getStringExtra("devId");
		channel = intent.getIntExtra("chnId", 0);
		singleLensMode = intent.getBooleanExtra("isNvr", false);

		// cloudEnabled stays false unless ability info exists, the cloud state extra is 2 or 3,
		// the device reports cloud support and its cloud video flag is set.
		int cloudState = intent.getIntExtra("cloudState", 0);
		SysDevAbilityInfoBean sysDevAbilityInfoBean = AbilityManager.getInstance().getAbilityInfo(this, deviceId);
		if (null != sysDevAbilityInfoBean) {
			cloudEnabled =
					((cloudState == 3) || (cloudState == 2)) &&
					// 设备具备云能力
					AbilityManager.getInstance().isCloudSupported(sysDevAbilityInfoBean.getConfigSupports()) &&
					// 获取云视频设置标记.
					DataCenter.getInstance().isCloudVideoEnabled(deviceId);
		}

		timeFragment.setDevice(deviceId, 0);
		timeFragment.setChannel(channel);

		SDBDeviceInfo dev = DataCenter.getInstance().getDeviceByMac(deviceId);
		if (null != dev) {
			titleBar.setTitleText(dev.getDevName());
			secondTitleBar.setTitleText(dev.getDevName());
			// Shows the channel 1-based, so channel 0 appears as the TR_CHANNEL text followed by
			// 1.
			if (!DeviceModelUtils.isA9Device(this, deviceId) &&
					(DeviceModelUtils.isPlatformCode(dev.st_7_nType) ||
							DeviceModelUtils.hasMultipleChannels(this, dev.getSN()))) {
				titleBar.setTip(FunSDK.TS("TR_CHANNEL")+(channel+1));
				secondTitleBar.setTip(FunSDK.TS("TR_CHANNEL")+(channel+1));
			}
		}

		lastPlaybackUrl = intent.getStringExtra("fromActivity");
		fishEyeMode = intent.getBooleanExtra("is_activity_destroy_sleep_dev", false);

		deviceInfo = OrientationHelper.getInstance();
		deviceInfo.register(this,true);

		// On first use of a device that supportsThreeScreen, full-screen mode 1 is stored;
		// otherwise a missing preference reads as 0, adaptive, and nothing is written.
		if (PreferenceHelper.getInstance(this).getInt("full_screen_display_mode", -1) == -1
				&& supportsThreeScreen(deviceId)) {
			PreferenceHelper.getInstance(this).putInt("full_screen_display_mode", 1);
		}
		//初始化全屏和宽高比的显示模式 0:自适应 1：全屏
		if (PreferenceHelper.getInstance(this).getInt("full_screen_display_mode", 0) == 0) {
			displayModeText.setText(FunSDK.TS("TR_Adaptation_Display"));
			fullScreenButton.setBtnValue(0);
			aspectRatioButton.setBtnValue(0);
			fishEyeButtonScr.setBtnValue(0);
		} else {
			displayModeText.setText(FunSDK.TS("TR_Full_Screen_Display"));
			fullScreenButton.setBtnValue(1);
			aspectRatioButton.setBtnValue(1);
			fishEyeButtonScr.setBtnValue(1);
		}

		// Fixed-display channels hide the aspect-ratio and fish-eye screen buttons.
		if(DataCenter.getInstance().isFixedDisplayChannel(this,deviceId,channel)) {
			aspectRatioButton.setVisibility(View.GONE);
			fishEyeButtonScr.setVisibility(View.GONE);
		}

		deviceHelper = new ZoomController(this);
		// Registers the activity so onCloudStateEvent receives SdCardCloudEvent posts.
		EventBus.getDefault().register(this);

	}

	/**
	 * Reuses currentPlayer if it already exists, resets its channel and callbacks, and starts it;
	 * startPlaybackIfIdle runs when it finishes.
	 */
	public void initPlaybackHelper() {
		isDateSearched = false;
		if (null == currentPlayer) {
			currentPlayer = new CalendarDialog(this, calendar, getDevId(), "h264", 0, 0, false);
		}
		currentPlayer.setChannel(channel);
		currentPlayer.setListener(this);
		currentPlayer.setOnFinishListener(this::startPlaybackIfIdle);
		currentPlayer.start();
		isSnapshotPending = player.getPlayHandleStatus() == 0;
		resumePlayers();
	}



	@Override
	public boolean consumeAutoScale() {
		if (autoScale) {
			autoScale = false;
			return true;
		}
		return false;
	}

	/**
	 * Uses the loaded portrait list when splitWindows exists, else loadPortraitSplitWindows;
	 * nothing happens unless a layout is found and isSplitMode is set.
	 */
	public final void playSplitWindows(H264_DVR_FINDINFO info) {
		MultiChnSplitWindows.SplitWindows splitWindow = null;
		if (splitWindows != null) {
			for (MultiChnSplitWindows.SplitWindows sw : splitWindows.getPortrait()) {
				if (splitWndType == 212) {
					if (sw.getSplitIndex() == 21) {
						splitWindow = sw;
						break;
					}
				} else {
					if (sw.getSplitIndex() == splitWndType) {
						splitWindow = sw;
						break;
					}
				}
			}
		} else {
			splitWindow = loadPortraitSplitWindows();
		}
		if (splitWindow != null && isSplitMode) {
			// Existing extra players are stopped, closed and their containers emptied before new
			// ones take their place.
			if (secondaryPlayer != null) {
				secondaryPlayer.stopPlayback();
				secondaryPlayer.closePlayback();
				bulletWndViews1.removeAllViews();
			}
			if (thirdPlayer != null) {
				thirdPlayer.stopPlayback();
				thirdPlayer.closePlayback();
				splitLayout.removeAllViews();
			}
			channelOrder = splitWindow.getChannelOrder();

			// Fewer than two channels means no split. With order {3, 1, 2} the main player gets 2,
			// the secondary 3 and the third 1; with {0, 5} the main gets 5, the secondary 0, and
			// no new third player is made.
			if (channelOrder != null && channelOrder.length >= 2) {
				player.setChannel(channelOrder[channelOrder.length - 1]); // 最后一路大窗口播放
				// Writes the main channel into the caller's find info as well.
				if (info != null) {
					info.st_0_nChannelN0 = channelOrder[channelOrder.length - 1];
				}
				// New players are built only in play mode 0; in other modes the existing player
				// fields, if any, only get their channel and listeners reset below.
				if (playMode == 0) {
					// Returns before hasSplit is set when there is no find info to copy.
					if (info == null)
						return;
					// Each extra player gets its own copy so changing its channel does not touch
					// the main player's info.
					H264_DVR_FINDINFO second = copyFindInfo(info);
					second.st_0_nChannelN0 = channelOrder[0];
					secondaryPlayer = new RecordSearchPlayer(this,
							1, bulletWndViews1, second, DataCenter
							.getInstance().getDeviceId());
					if (channelOrder.length > 2) {
						H264_DVR_FINDINFO third = copyFindInfo(info);
						third.st_0_nChannelN0 = channelOrder[1];
						thirdPlayer = new RecordSearchPlayer(this,
								1, splitLayout, third, DataCenter
								.getInstance().getDeviceId());
					}
					secondaryPlayer.setOnPlayInfoListener(new ArrayListener() {
						@Override
						public void onPlayInfo(String[] days, String[] times) {
							Log.e("lmyyml","mRecordPlayerBullet1 onPlayInfo days:"+Arrays.toString(days)+" times:"+Arrays.toString(times));
						}
					});
				}
				hasSplit = true;
				if (secondaryPlayer != null) {
					secondaryPlayer.setChannel(channelOrder[0]);
					secondaryPlayer.setOnItemListener(noOpListener);
					secondaryPlayer.setOnMsgContentListener(res -> refreshPlayerOne(res));
				}
				if (thirdPlayer != null) {
					thirdPlayer.setChannel(channelOrder[1]);
					thirdPlayer.setOnItemListener(noOpListener);
					thirdPlayer.setOnMsgContentListener(res -> refreshPlayerTwo(res));
				}
				initVideoListeners();
				if (isSplitMode) {
					showBulletPlaybackView();
				}
			}
		}
	}

	/**
	 * Places the fish-eye overlay at the bottom start of the container and binds it to the main
	 * player; onCloudStateEvent later sets its display state.
	 */
	public final void addFishEyeView() {
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.BOTTOM);
		fishEyeView = new SwitchFishEyeView(this.getApplication(), player);
		fishEyeView.setLayoutParams(params);

		container.addView(fishEyeView);
	}

	  public void setBottomMenuVisible(boolean visible){
		setViewVisibility(R.id.playback_bottom_menu, visible ? View.VISIBLE: View.GONE);
	}

	/**
	 * A record-type box starts a new search only while the other box is checked: both checked
	 * searches with the 67108863 mask, only alarm checked uses types 12, 8 and 18, only regular
	 * checked uses 17 and 7. Players stop first. Speed buttons act only on check, mapping buttons
	 * 1 to 5 to speeds -2 to 2.
	 */
	@Override
	public void onCheckedChanged(CompoundButton checkBox, boolean isChecked) {
		if (checkBox.getId() == R.id.record_regular) {

			// 点击普通录像按钮时，判断报警勾选状态
			if (isChecked && alarmRecordCheck.isChecked()) {
				stopPlayers();
				searchRecordsByTypes(0, 67108863);
			} else if (!isChecked && alarmRecordCheck.isChecked()) {
				stopPlayers();
				searchRecordsByTypes(0, 0, 12, 8, 18);
			}
		} else if (checkBox.getId() == R.id.record_alarm) {
			// 点击报警按钮时，判断普通录像按钮勾选状态
			if (isChecked && afternoonCheckBox.isChecked()) {
				stopPlayers();
				searchRecordsByTypes(0, 67108863);
			} else
			if (!isChecked && afternoonCheckBox.isChecked()) {
				stopPlayers();
				searchRecordsByTypes(0, 17, 7);
			}
		} else if (checkBox.getId() == R.id.rbSpeedSelect1) {
			if (isChecked) {
				setPlaySpeed(-2);
			}
		} else if (checkBox.getId() == R.id.rbSpeedSelect2) {
			if (isChecked) {
				setPlaySpeed(-1);
			}
		} else if (checkBox.getId() == R.id.rbSpeedSelect3) {
			if (isChecked) {
				setPlaySpeed(0);
			}
		} else if (checkBox.getId() == R.id.rbSpeedSelect4) {
			if (isChecked) {
				setPlaySpeed(1);
			}
		} else if (checkBox.getId() == R.id.rbSpeedSelect5) {
			if (isChecked) {
				setPlaySpeed(2);
			}
		}
	}

	/**
	 * No file with cloud enabled shows the cloud entrance, a file shows normal state, otherwise
	 * the no-file state; the fragment's cloud control is visible only with both cloud and a file.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onCloudStateEvent(SdCardCloudEvent event) {
		timeFragment.setCloudVisible(cloudEnabled && event.hasVideoFile);
		PlayVideoWnd.DisplayState state = cloudEnabled && !event.hasVideoFile ? PlayVideoWnd.DisplayState.SHOW_CLOUD_ENTRANCE
				: event.hasVideoFile ? PlayVideoWnd.DisplayState.SHOW_NORAML : PlayVideoWnd.DisplayState.SHOW_NO_FILE;
		if (!event.hasVideoFile) {
			setViewVisibility(R.id.ll_right_fun, View.GONE);
		}
		// 云存储入口点击后跳转到云服务页面
		fishEyeView.setDisplayState(state, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Opens the new or old cloud web page; if the device config lists the channels
				// key, it also sends isNvr and the selected split mode as chnId, raised to 0 when
				// negative.
				SysDevAbilityInfoBean bean = AbilityManager.getInstance().getAbilityInfo(PlayBackNewActivity.this,
						DataCenter.getInstance().getDeviceId());
				if (bean != null) {
					boolean containsKey = bean.getConfigSupports().containsKey("xmc.css.vid.enable.channels");
					Intent intent;
					if (AppUtils.isNewCloudPage()) {
						intent = new Intent(PlayBackNewActivity.this, CloudWebActivity.class);
					} else {
						intent = new Intent(PlayBackNewActivity.this, OldCloudWebActivity.class);
					}
					intent.putExtra("goodsType", "xmc.css");
					intent.putExtra("devId", DataCenter.getInstance().getDeviceId());
					intent.putExtra("devType", DataCenter.getInstance().getCurDevType());
					if (containsKey) {
						intent.putExtra("isNvr", true);
						intent.putExtra("chnId", Math.max(PlayBackNewActivity.getSelectedSplitMode(PlayBackNewActivity.this), 0));
					}
					PlayBackNewActivity.this.startActivity(intent);
				}
			}
		});
	}

	/**
	 * Landscape switches to the full-screen layout and portrait leaves it; any other orientation
	 * changes nothing before the superclass runs.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			enterFullScreenLayout();
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			exitFullScreenLayout();
		}
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Tears down in order: AovTask, optional device sleep, main player and its registration, extra
	 * players unless they are scaling, orientation listener, all pending handler work (a null
	 * token removes everything), then the zoom controller.
	 */
	@Override
	public void onDestroy() {
		currentPlayTime = 0;
		playbackCtrl.release();

		if (fishEyeMode) {
			AovTask.sleepDevice(this, deviceId);
			DeviceTypeUtils.release(getDevId());
		}

		if (null != player) {
			player.closePlayback();
			player.releaseRegistration();
		}
		if ((null != secondaryPlayer) && !secondaryPlayer.isScaling()) {
			secondaryPlayer.closePlayback();
		}
		if ((null != thirdPlayer) && !thirdPlayer.isScaling()) {
			thirdPlayer.closePlayback();
		}
		if (null != deviceInfo) {
			deviceInfo.unregister(this);
		}
		uiHandler.removeCallbacksAndMessages(null);
		deviceHelper.release();
		super.onDestroy();
	}

	/**
	 * Back is consumed here and runs startLoadingWithTimeout instead of the default back handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			startLoadingWithTimeout();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}


	/**
	 * Calls resumePlayers, the same call initPlaybackHelper makes, before the superclass pause.
	 */
	@Override
	public void onPause() {
		resumePlayers();
		super.onPause();
	}

	/**
	 * For user drags the bubble shows start + total * progress / 100; a record from 3600 to 7200
	 * at progress 50 shows time 5400.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		super.onProgressChanged(seekBar, progress, fromUser);
		playbackSpeedIndex = progress;
		if (fromUser) {
			H264_DVR_FILE_DATA data = timeFragment.getSelectedRecord();
			if (null != data) {
				long totalSecond = data.getLongEndTime24Hours() - data.getLongStartTime();
				long currentProgressSecond = (int) (totalSecond * progress) / 100 + (int) data.getLongStartTime();
				((BubbleSeekBar) seekBar).setBubbleText(TimeFormatter.formatTime((int)currentProgressSecond));
			}
		}
	}

	/**
	 * Resumes the AovTask and attaches wakeUpCallback again before the superclass restart.
	 */
	@Override
	public void onRestart() {
		playbackCtrl.resume();
		playbackCtrl.setCallback(wakeUpCallback);
		super.onRestart();
	}
	@Override
	public void onResume() {
		super.onResume();
		playbackCtrl.resume();
		// Brightness is 0.1 plus the system value over 255, capped at 1: a system value of 204
		// gives 0.9 and 255 gives 1.1, which becomes 1. windowParams is the object captured in
		// onCreateActivity and is applied again here.
		if(PreferenceHelper.getInstance(this).getBoolean("is_auto_brightest", false)) {
			float mScreenBrightness = AppUtils.getSystemBrightness(this);
			windowParams.screenBrightness = ((float)(0.1) + (mScreenBrightness / 255F));
			if(windowParams.screenBrightness > 1) {
				windowParams.screenBrightness = 1;
			}
			getWindow().setAttributes(windowParams);
		}
	}

	/**
	 * Keeps the controls visible and shows the bubble while the playback seek bar is dragged.
	 */
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		snapshotEnabled = true;
		if (seekBar.getId() == R.id.playback_progress_sb) {
			((BubbleSeekBar) seekBar).showBubble(0);
			controlHelper.setAutoHide(false);
		}
	}
	/**
	 * Resets the brightness that onResume may have raised.
	 */
	@Override
	public void onStop() {
		resetScreenBrightness();
		super.onStop();
	}

	/**
	 * Seeks using the last stored progress with long arithmetic, then lets the controls hide again
	 * and hides the bubble.
	 */
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		snapshotEnabled = false;
		if (seekBar.getId() == R.id.playback_progress_sb) {
			H264_DVR_FILE_DATA data = timeFragment.getSelectedRecord();
			if (null != data) {
				long totalSecond = data.getLongEndTime24Hours() - data.getLongStartTime();
				long currentProgressSecond = (totalSecond * playbackSpeedIndex) / 100 + data.getLongStartTime();
				seekToTime((int)currentProgressSecond);
				controlHelper.setAutoHide(true);
				controlHelper.restartHide();
				((BubbleSeekBar) seekBar).hideBubble();
			}
		}
	}

	/**
	 * On touch-down, blocks unchecking a box when it is the only one checked, so at least one
	 * record type stays selected: with regular checked and alarm not, the regular test is true and
	 * the tap is consumed with a toast; with both checked it is false and the tap proceeds.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			int id = v.getId();
			if (id == R.id.record_regular) {
				// 准备点击录像按钮时，判断点击录像按钮之后是否全部按钮非选中状态
				if (!(afternoonCheckBox.isChecked() & alarmRecordCheck.isChecked()) && afternoonCheckBox.isChecked()) {
					// 取消点击事件
					Toast.makeText(this, FunSDK.TS("Cancel_Tip"), Toast.LENGTH_SHORT).show();
					return true;
				}
			} else if (id == R.id.record_alarm) {
				// 准备点击报警按钮时，判断点击报警按钮之后是否全部按钮非选中状态
				if (!(afternoonCheckBox.isChecked() & alarmRecordCheck.isChecked()) && alarmRecordCheck.isChecked()) {
					// 取消点击事件
					Toast.makeText(this, FunSDK.TS("Cancel_Tip"), Toast.LENGTH_SHORT).show();
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (null != timeFragment) {
			timeFragment.refreshLayout();
		}
	}

	/**
	 * Order matters: calendar before initIntentData for its defaults, bindViews before
	 * initIntentData for the views, and windowParams last for onResume's brightness. The AovTask
	 * uses the devType extra, default 0, and starts with wakeUpCallback.
	 */
	@Override
	public void initLayout(Bundle savedInstanceState) {
		setContentView(R.layout.activity_playback_new);
		getLoadingDialog().show(FunSDK.TS("Searching"));
		calendar = Calendar.getInstance();
		bindViews();
		initIntentData();
		addFishEyeView();
		bindClickListeners();

			playbackCtrl = new AovTask(this,getIntent().getIntExtra("devType",0),deviceId);
			playbackCtrl.start(wakeUpCallback);

		  windowParams = getWindow().getAttributes();
	}

}
