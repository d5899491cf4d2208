/*
 * Shows a device's alarm messages as a list, with a picture or recorded-video preview of the
 * selected alarm. Item clicks, filter popups, buttons and player callbacks all go through the
 * presenter, which holds the device serial, selected channel and current date and runs searches,
 * downloads and pause/resume; the activity then updates its widgets from the results. The
 * adapter's selected position marks the current alarm: onItemClick sets it before the presenter
 * refreshes and loads content, and the play button reads it back to choose a channel. Two record
 * players exist, and bulletType decides which one resets its surface once playback starts.
 */
package com.sydevia.activity.alarm.view;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.allavan.CloudPlaybackView;
import app.allavan.RecordPlayerBase;
import utils.ActivityCounter;
import app.util.AppUtils;

import app.alarm.AlarmPicLoader;
import app.alarm.DeviceOnlineChecker;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.MultiChnSplitWindows;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.alarm.AlarmPicVideoInfo;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.squareup.timessquare.CalendarPickerView;
import com.ui.controls.BatteryView;
import com.ui.controls.BubbleSeekBar;
import com.ui.controls.ButtonCheck;
import com.ui.controls.XTitleBar;
import com.xm.ui.media.image.XMVrImageView;
import com.sydevia.activity.alarm.presenter.AlarmPicVideoShowPresenter;
import com.sydevia.activity.cloud.view.CloudServiceChannelListActivity;
import com.sydevia.activity.monitor.view.AlarmMsgSearchFragment;
import com.sydevia.activity.playback.PlayBackByTimeNewFragment;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import app.devicelist2.AlarmConfigRequester;
import app.common.DeviceModelUtils;
import aov.AovTask;
import alarm.ui.AlarmMsgAdapter;
import mvp.PresenterView;
import app.player.video.PlayerBase;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.MotionEvent;
import com.app.fxw.R;
import com.google.gson.Gson;
import com.lib.sdk.bean.cloudmedia.CloudMediaFilesBean;
import com.lib.sdk.struct.H264_DVR_FINDINFO;
import com.lib.sdk.struct.SDK_FishEyeFrame;
import com.lib.sdk.struct.SDK_FishEyeFrameSW;
import com.ui.media.VideoWndCtrl;
import com.sydevia.data.AlarmPicVideoInfoVoBean;
import app.callback.ContentListener;
import app.callback.FishEyeListener;
import app.callback.ItemListener;
import app.allavan.PlayerState;
import app.common.LogUtils;
import model.DevicePresenter;
import utils.PreferenceHelper;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import android.widget.SeekBar;
import app.common.NoticeHelper;
import ability.AbilityManager;
import app.alarm.AnimationHelper;
import player.PlayResultListener;
import convert.ByteConverter;
import app.track.EventLogBuilder;
import app.track.TrackEvent;
import app.util.AppUtils;
import util.TimeFormatter;
import com.sydevia.activity.cloud.view.CloudWebActivity;
import com.sydevia.activity.cloud.view.OldCloudWebActivity;
import com.sydevia.activity.localset.LocalImageShowActivity;
import com.sydevia.dialog.DialogHelper;
import android.content.Context;
import android.view.WindowManager;
import app.allavan.RecordSearchPlayer;
import com.sydevia.widget.CustomPopupWindow;
import app.common.FishEyeCache;
import java.util.Date;
import loading.LoadingDialog;
import app.util.AppUtils;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import app.alarm.OrientationHelper;
import app.gesture.OnWndTouchListener;
import android.animation.ValueAnimator;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.ViewTreeObserver;
import cancellation.Cancellable;
import android.view.ViewStub;
import utils.ActivityCounter;
import app.common.FileNameBuilder;
import com.lib.sdk.bean.alarm.AlarmInfo;
import com.mobile.main.MyApplication;
import com.xm.ui.widget.listselectitem.extra.view.ExtraSpinner;
import download.DownloadEvent;
import device.DeviceTypeUtils;
import java.io.File;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;
import android.os.Message;
import app.callback.ArrayListener;
import app.net.CloudApi;
import app.net.IntegralMallClient;
import callback.PlayerStateListener;
import app.devicelist2.ChannelStateProvider;
import com.sydevia.activity.localset.LocalVideoActivity;
import com.sydevia.activity.monitor.view.MonitorActivity;
import com.sydevia.activity.playback.CloudPlayBackActivity;
import com.sydevia.activity.wbs.view.WbsMonitorActivity;
import java.util.Arrays;

public class AlarmPicVideoShowActivity extends BaseActivity
		implements PresenterView, ButtonCheck.OnButtonClickListener, AlarmMsgSearchFragment.OnSearchItemListener {

	public SwipeRefreshLayout swipeRefreshLayout;
	public RecyclerView alarmRecyclerView;
	public LinearLayoutManager layoutManager;
	public boolean isCloudChecked;
	public View emptyView;
	public RelativeLayout bottomContainer;
	public RelativeLayout topLayout;
	public LinearLayout calendarLayout;
	public CalendarPickerView calendarPickerView;
	public CalendarPickerView.FluentInitializer calendarInitializer;
    public AlarmMsgAdapter adapter;
	public boolean isEditMode;
	public ViewGroup.LayoutParams layoutParams;
	public boolean isLoadingMore;
	public RelativeLayout playerLayout;
	public HashMap<Integer, AlarmPicVideoInfo> selectedInfoMap;
	public View contentView;
	public AlarmPicVideoShowPresenter presenter;
	public String devId;
	public CloudPlaybackView cloudPlaybackView;
	public long lastRefreshTime;
    public CustomPopupWindow leftDialog;
	public int windowCount;
	public boolean isPicMode;
    public CustomPopupWindow alarmPopup;
	public boolean isFirstLoad;
	public boolean isFromPush;
	public FrameLayout playerContainer;
	public boolean isShowVideo;
	public boolean isPaused;
	public String alarmId;
	public boolean isDownloading;
	public TextView emptyText;
	public XMVrImageView vrImageView;
	public boolean isPlayerInited;
	public ImageView picImage;
	public ImageView shareImage;
	public ImageView downloadImage;
    /**
     * Chooses between the two halves of showBulletPlaybackView: true sizes against the screen
     * width and height, false stacks the windows in a column pageIndex wide.
     */
    public boolean isFullScreen = false;
	public BatteryView batteryView;
	public boolean isLowPower;
	public TextView progressTimeText;
	public ImageView calendarArrow;
	public TextView totalTimeText;
	public View maskView;
	public TextView alarmTypeText;
	public View dividerView;
	public TextView alarmTimeText;
	public TextView alarmChnText;
	public ButtonCheck playButton;
	public ButtonCheck soundButton;
	public ButtonCheck captureButton;
	public AlarmMsgSearchFragment searchFragment;
	public ButtonCheck recordButton;
	public ImageView expandArrow;
	public ButtonCheck alarmTypeSelector;
	public boolean isPlaybackExpanded;
    public ButtonCheck alarmChnSelector;
	public ButtonCheck speedButton;
	public boolean isBottomBarHalf;
    public ButtonCheck downloadButton, fullWndButton;
	public ButtonCheck shareButton;
    public ImageView filterIcon, deleteButton;
	public ButtonCheck editButton;
	public Button cloudServiceButton;
	public Button liveButton;
	public boolean isVideoOnly;
	public XTitleBar titleBar;
	public boolean isPlayingFromStart;
	public LinearLayout pictureLayout;
	public LinearLayout videoLayout;
	public RelativeLayout videoViewLayout;
    public TextView calendarCancelText, calendarOkText, dateText, alarmDateText;
	public RecordPlayerBase mRecordPlayerBullet1;
	public TextView alarmCountText;
	public RecordPlayerBase mRecordPlayerBullet2;
	public XTitleBar fullScreenTitleBar;
	public RelativeLayout singleWndLayout;
	public ViewGroup playWndLayout;
	public RelativeLayout firstWndLayout;
	public ProgressBar loadingBar;
	public RelativeLayout secondWndLayout;
	public BubbleSeekBar progressSeekBar;
	public MultiChnSplitWindows splitWindows;
	public boolean isRefreshing;
	public int[] channels;
	public long downloadStartTime = 0L;
	public boolean isSeeking = false;
	public int seekProgress = 0;
	public int seekOffset = 0;

    //打开播放回看的监听回调
    public PlayBackByTimeNewFragment.ExpandListener playbackListener = new PlayBackByTimeNewFragment.ExpandListener() {

        // Passes the expanded flag to setPlaybackPaused first and calls refreshPlaybackView
        // second, so the refresh sees the updated pause flag.
        @Override
        public void onExpandChanged(boolean isExpanded) {

            isBottomBarHalf = isExpanded;

            adjustBottomLayout();
        }
    };
	/**
	 * Toggles the bottom bar between half and full height; AppUtils.isFastDoubleClick drops rapid
	 * repeat taps so one gesture flips the state only once.
	 */
	public View.OnClickListener expandClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if (AppUtils.isFastClick()) {
				return;
			}
			if (playbackListener != null) {
				// The flag is flipped before the icon is chosen, e.g. false becomes true, the
				// arrow shows ic_playback_down and the listener receives expanded = true.
				isBottomBarHalf = !isBottomBarHalf;
				if (isBottomBarHalf) {
					expandArrow.setImageResource(com.app.fxw.R.drawable.ic_playback_down);
				} else {
					expandArrow.setImageResource(com.app.fxw.R.drawable.ic_playback_up);
				}
				if (playbackListener != null) {
					playbackListener.onExpandChanged(isBottomBarHalf);
				}
			}
		}
	};
	public int pageIndex = 0;
	public int scrollOffset = 0;
    /**
     * Split index looked up in initPlayers; the default 0x15 is index 21.
     */
    public int bulletType = 0x15;
	public int lastPosition = -1;
	public boolean isFirstResume = true;
	public int displayMode = 2;
	/**
	 * Both callbacks are empty, so state and loading events sent to this listener change nothing
	 * on screen.
	 */
	public PlayerStateListener playerListener = new PlayerStateListener() {
		@Override
		public void onPlayStateChanged(int state, String message, int extra) {}

		@Override
		public void onLoading(boolean loading) {}
	};
	public int retryCount = 0;
	public boolean isSupportCloud = true;
	public boolean isDualScreen = false;
	public int orientation = 0;
	/**
	 * 1.7777778 is 16 divided by 9 as a float.
	 */
	public float videoRatio = 1.7777778F;

	/**
	 * Relabels and unchecks the channel selector, closes its popup and shows loading, then stores
	 * the channel in the presenter before searching again from the presenter's base date, so the
	 * new search runs with the new channel already stored.
	 */
	private void applyChannelFilter(int index, String channelName, Integer channelId) {
		alarmChnSelector.setLeftText(channelName);
		alarmPopup.dismiss();
		alarmChnSelector.setBtnValue(0);
		showLoading(true);
		presenter.setChannelId(channelId);
		AlarmPicVideoShowPresenter presenter = this.presenter;
		presenter.searchFromDate(presenter.getCurrentDate());
	}

	/**
	 * Reloads the list for queryDate on the presenter's current channel; setHasMoreData(true)
	 * comes first so paging starts over for the new date.
	 */
	private void applyDateFilter(int index, String dateLabel, String queryDate) {
		alarmTypeSelector.setLeftText(dateLabel);
		leftDialog.dismiss();
		alarmTypeSelector.setBtnValue(0);

		presenter.setHasMoreData(true);
		AlarmPicVideoShowPresenter presenter = this.presenter;
		List<AlarmPicVideoInfo> list = presenter.loadAlarmPicVideoList(queryDate, presenter.getChannelId(), true);
		int selectedIndex = this.presenter.getFindIndex();
		// fillAlarmList reports whether any rows were shown; onSearchResult uses that to switch
		// between list and empty view.
		boolean hasData = fillAlarmList(list, selectedIndex);
		onSearchResult(hasData, false);

		if (hasData) {
			if (adapter.getAlarmInfoAt(0) != null) {
				alarmDateText.setText(adapter.getAlarmInfoAt(0).getAlarmDate());
			}
			// Replays a click on the presenter's preselected row with viewType 2 and a null view;
			// the null view makes the double-click counter read 0, so this programmatic click is
			// never filtered out.
			if (selectedIndex >= 0)
				onItemClick(null, 2, selectedIndex);
		}
		
	}

	/**
	 * Runs the surface reset on the first player only once per start: the flag is cleared before
	 * reSetSurface, so later messages skip it.
	 */
	private void onPlayerOneMessage(MsgContent msg) {
		Log.e("lmyyml", "mRecordPlayerBullet1 playHandle:" + loadTask.getPlayHandleValue());
		if (isPlayingFromStart && bulletType == 21) {
			isPlayingFromStart = false;
			loadTask.resetPlayView();
		}
		PlayerBase player = loadTask;
		// Hiding and re-showing window view 0 makes Android lay it out and draw it again.
		if (player instanceof CloudPlaybackView && bulletType == 21) {
			player.getVideoWndCtrl().getPlayView(0).setVisibility(View.GONE);
			player.getVideoWndCtrl().getPlayView(0).setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Same once-per-start reset as the first player, taken only when bulletType is 212.
	 */
	private void onPlayerTwoMessage(MsgContent msg) {
		Log.e("lmyyml", "mRecordPlayerBullet2 playHandle:" + playerTwo.getPlayHandleValue());
		if (isPlayingFromStart && bulletType == 212) {
			isPlayingFromStart = false;
			playerTwo.resetPlayView();
			Log.e("lmyyml", "mRecordPlayerBullet2 reSetSurface");
		}
	}

	/**
	 * Back closes the innermost state first: the pic/video view when the title bar's right button
	 * value is 1, then the bottom popup, and only then the activity.
	 */
	private void handleBackPress() {
		if (titleBar.getRightBtnValue() == 1) {
			resetPicVideoView(true);
		} else if (bottomContainer.getVisibility() == View.VISIBLE) {
			hidePopupLayout();
		} else {
			finish();
		}
	}

	/**
	 * A device that is known and offline stops here with a toast; an unknown device (null)
	 * continues, but in the multi-channel branch it then does nothing.
	 */
	private void onPlayButtonClick(View view) {
		SDBDeviceInfo deviceByMac = DataCenter.getInstance().getDeviceByMac(presenter.getDeviceSn());

		if (null != deviceByMac) {
			if (!deviceByMac.isOnline) {
				Toast.makeText(this, FunSDK.TS("func_tip"), Toast.LENGTH_SHORT).show();
				return;
			}
		}

		// Devices in AOV mode only get a toast; no player is opened.
		boolean isAovMinutes = AovTask.isAovSupported(presenter.getDeviceSn());
		if (isAovMinutes) {
			Toast.makeText(getContext().getApplicationContext(), FunSDK.TS("Can_Not_Wake_Up"), Toast.LENGTH_SHORT).show();
		} else {
			if (DeviceModelUtils.isPlatformCode(DataCenter.getInstance().getDeviceType(presenter.getDeviceSn()))
					|| DeviceModelUtils.hasMultipleChannels(AlarmPicVideoShowActivity.this, presenter.getDeviceSn())) {
				// A negative presenter channel is clamped to 0 (e.g. -1 becomes 0), and the
				// selected alarm's own channel replaces it whenever a row is selected.
				int channel = Math.max(presenter.getChannelId(), 0);

				AlarmPicVideoInfo alarmPicVideoInfo = adapter.getAlarmInfoAt(adapter.getSelectedPosition());
				if (alarmPicVideoInfo != null) {
					channel = alarmPicVideoInfo.getAlarmInfo().getChannel();
				}
				if (deviceByMac != null) {
					// open directly when the channel count is known, otherwise request it first
					if (deviceByMac.getChnCount() > 0) {
						// With a known channel count the player opens at once; with a count of 0
						// the config is requested first and DeviceCheckCallback carries the device
						// and channel to open afterwards.
						openDevicePlayer(deviceByMac, channel);
					} else {
						new AlarmConfigRequester(
								new DeviceCheckCallback(AlarmPicVideoShowActivity.this, deviceByMac, channel)
						).request(presenter.getDeviceSn(), true);
					}
				}
			} else {
				// Single-channel devices go through an online check, and MonitorLauncher receives
				// the result.
				DeviceOnlineChecker.getInstance().checkOnline(
						presenter.getDeviceSn(), getContext(),
						new MonitorLauncher(AlarmPicVideoShowActivity.this)
				);
			}

		}
	}

	/**
	 * Opens live view of a multi-channel device at the chosen channel, through turnToMonitor.
	 */
	public void openDevicePlayer(SDBDeviceInfo deviceInfo, int channel) {
		turnToMonitor(deviceInfo, channel);
	}

	/**
	 * Returns the result of checkOperationAllowed unchanged to the button.
	 */
	private boolean onCheckChangedA(ButtonCheck buttonCheck, boolean checkedIfChange) {
		return checkOperationAllowed();
	}

	private boolean onCheckChangedB(ButtonCheck buttonCheck, boolean checkedIfChange) {
		// The presenter gets the inverse of the new checked state; if it refuses, a toast is shown
		// and false is returned to the button.
		if (presenter.playOrPause(!checkedIfChange)) {
			return true;
		}
		Toast.makeText(this, FunSDK.TS("TR_Cur_Can_Not_Opreation"), Toast.LENGTH_LONG).show();
		return false;
	}

	private boolean onCheckChangedC(ButtonCheck buttonCheck, boolean checkedIfChange) {
		toggleOrientation();
		return true;
	}

	/**
	 * Always returns false; either warns that the file was already downloaded or starts a
	 * download, passing bulletType along.
	 */
	private boolean onDownloadChecked(ButtonCheck downloadButton, boolean checkedIfChange) {
		if (presenter.isCurrentVideoDownloaded()) {
			Toast.makeText(this, FunSDK.TS("TR_File_Is_Already_Download"), Toast.LENGTH_LONG).show();
		} else {
			presenter.playFirstRecord(bulletType);
		}
		return false;
	}

	private void onPicVideoClick(View view) {
		resetPicVideoView(true);
	}

	private void onDateClick(View view) {
		showCalendar();
	}

	/**
	 * A null map does nothing. Each entry is read only if its key holds the expected type,
	 * otherwise the strings become null and the channel count 0; any exception is printed and
	 * swallowed, so no screen opens.
	 */
	private void openCloudServiceChannelList(String devId, String devType, Map map) {
		if (map != null) {
			int defaultMaxChannel = 0;
			try {
				String videoEnable = map.containsKey("xmc.css.vid.enable.channels")
						&& map.get("xmc.css.vid.enable.channels") instanceof String
						? (String) map.get("xmc.css.vid.enable.channels") : null;
				String expirationTime = map.containsKey("xmc.css.vid.expirationtime.channels")
						&& map.get("xmc.css.vid.expirationtime.channels") instanceof String
						? (String) map.get("xmc.css.vid.expirationtime.channels") : null;
				int maxChannel = map.containsKey("xmc.css.maxchannel") && map.get("xmc.css.maxchannel") instanceof Integer
						? ((Integer) map.get("xmc.css.maxchannel")).intValue() : defaultMaxChannel;
				Intent intent = new Intent(this, CloudServiceChannelListActivity.class);
				intent.putExtra("devId", devId);
				intent.putExtra("devType", devType);
				intent.putExtra("expiration_time", expirationTime);
				intent.putExtra("video_enable", videoEnable);
				intent.putExtra("max_channel", maxChannel);
				startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void resetFilterButtonA() {
		alarmTypeSelector.setBtnValue(0);
	}

	private void resetFilterButtonB() {
		alarmChnSelector.setBtnValue(0);
	}

	/** The mode the presenter's record search asks about: a share waiting for the clip, which is then downloaded. */
	@Override
	public boolean isCloudMode() {
		return isDownloadMode;
	}

	/** The presenter recounted the alarms of the days shown; the rows redraw with the new counts. */
	@Override
	public void onAlarmStatisticUpdated() {
		refreshAdapter();
	}

	/** Alarm files were moved to the cloud drive: edit mode ends as with cancel. */
	@Override
	public void onCloudUploadDone() {
		resetPicVideoView(true);
	}

	private void refreshAdapter() {
		// The adapter is null until it is created, so this guard lets the method be called early.
		RecyclerView.Adapter adapter = this.adapter;
		if (adapter != null)
			adapter.notifyDataSetChanged();
	}

	/**
	 * Routes the tap through the play button's layout so it goes through the same click handling
	 * as a user press.
	 */
	private void clickPlayLayoutA() {
		if (displayMode == 2) {
			playButton.getLayout().performClick();
		} else {
			playButton.getLayout().performClick();
		}
	}

	private void clickPlayLayoutB() {
		if (displayMode == 2) {
			playButton.getLayout().performClick();
		} else {
			playButton.getLayout().performClick();
		}
	}
	
	private void clickPlayLayoutC() {
		if (displayMode == 2) {
			playButton.getLayout().performClick();
		} else {
			playButton.getLayout().performClick();
		}
	}

	/**
	 * State 0 sets the play button to 1 and starts playback; states 1, 15 and 4 set it to 0; other
	 * negative states stop playback; remaining values only reach the checks below.
	 */
	@Override
	public void onPlayState(int playState) {

		System.out.println("playState:" + playState);
		if (playState == 0) {
			playButton.setBtnValue(1);
			onStartPlay();
		} else if (playState != 1 && playState != 15 && playState != 4) {
			if (playState < 0) {
				onStopPlay();
			}
		} else {
			playButton.setBtnValue(0);
		}

		// For 15 or 4 the progress is pinned to the end, e.g. the progress text copies the total
		// time text and the seek bar is set to 100.
		if (playState == 15 || playState == 4) {
			progressTimeText.setText(totalTimeText.getText().toString());
			progressSeekBar.setProgress(100);
			resetEmptyView();
		}
		// States 9 and 10 set the sound button to 1 and 0; other states leave it unchanged.
		if (playState == 9) {
			soundButton.setBtnValue(1);
		} else if (playState == 10) {
			soundButton.setBtnValue(0);
		}
	}

	@Override
	public void onItemClick(View view, int viewType, int position) {
		// Clicks are counted per view hash and position; a count above 1 or edit mode ignores the
		// click.
		int count = view != null ? ActivityCounter.getInstance().count(this, view.hashCode() + "_" + position) : 0;
		if (isEditMode || count > 1) return;

		AlarmPicVideoInfo alarmInfo = adapter.getAlarmInfoAt(position);
		if (alarmInfo == null || alarmInfo.getAlarmInfo() == null)
			return;

		// A video alarm is shown as video (viewType 1) whenever the user may view cloud video for
		// this device, whatever type the caller passed.
		if (alarmInfo.getAlarmInfo().isVideoInfo() && DataCenter.getInstance().hasViewCloudVideoPermission(devId))
			viewType = 1;

		// The selected position is set before the presenter refreshes, because the code below and
		// the play button read the alarm back through getSelectedPosition.
		adapter.setSelectedPosition(position);
		presenter.updatePlayStateAt(alarmInfo.getAlarmInfo().getChannel());
		presenter.refreshPlayerView();


		// Cleared so a previous picture's path is not kept; only the thumbnail callback sets it
		// again.
		currentPicPath = null;

		AlarmPicVideoInfo info = adapter.getAlarmInfoAt(adapter.getSelectedPosition());

		// Low-battery alarms skip both picture and video loading and show the battery view
		// instead.
		if(StringUtils.contrast(info.getAlarmInfo().getEvent(), "LowBatteryAlarm")) {
			showPicLoading();
			showLowBattery(info);
		} else {
			batteryView.setVisibility(View.GONE);

			if (viewType == 2) {
				showPicLoading();
				AlarmPicVideoInfo pickInfo = adapter.getAlarmInfoAt(position);
				if (pickInfo != null) {
					// Forces the thumbnail load even if one was cached; the callback hides the
					// loading bar and keeps the path, showing the image only for a non-null,
					// non-recycled bitmap and otherwise the no-picture default.
					adapter.requestThumbForced(pickInfo, new AlarmPicLoader.PicLoadCallback() {
						@Override
						public void onThumbResult(boolean isFromThumb, String path, Bitmap bitmap, int w, int h) {
							loadingBar.setVisibility(View.GONE);
							currentPicPath = path;
							vrImageView.setDefaultBackground(com.app.fxw.R.drawable.ic_alarm_no_pic);
							if (bitmap != null && !bitmap.isRecycled()) {
								vrImageView.setImagePath(path);
								batteryView.setVisibility(View.GONE);
							} else {
								vrImageView.setImagePath(null);
							}
						}
					});
				}
			} else if (viewType == 1) {

				getLoadingDialog().dismiss();

				batteryView.setVisibility(View.GONE);
				loadingBar.setVisibility(View.GONE);
				AlarmPicVideoInfo alarmInfos = adapter.getAlarmInfoAt(position);
				// Start time stays empty and channel 0 when the alarm has no details.
				String alarmTime = "";
				int channelId = 0;
				if (alarmInfos != null && alarmInfos.getAlarmInfo() != null) {
					alarmTime = alarmInfos.getAlarmInfo().getStartTime();
					channelId = alarmInfos.getAlarmInfo().getChannel();
				}

				// When the presenter cannot start the video search, playback is stopped so the
				// player does not stay in a playing state.
				if (!presenter.searchAlarmVideo(alarmTime, channelId)) {
					onStopPlay();
				}
			}
		}

	}
    public RecyclerView recyclerView;
    public TextView dateSelectText, tipText;
    public Button cancelButton, cloudActionBtn;
    public View listPlaceholder;
    public XTitleBar secondTitleBar;
    public ImageView imageView;
	public long lastClickTime = 0L;
    public ButtonCheck editDeleteButton, editCancelButton, checkButton, editShareButton, editShareCloudButton;
    public boolean isCalendarShown = false, allSelected;
    public RelativeLayout fullscreenContainer, bottomContainer2, playbackWndViews;
    public LinearLayout bottomLayout2, bottomLayout;
    public CalendarPickerView calendarPicker;
    public ImageView playIcon, downloadIcon;
    public LinearLayout dateFlagLayout;
    public int currentPage = 0;
    public int currentPageIndex = 0;
    public View bottomView;
    public boolean isHeightFixed;
    public boolean isDownloadMode;
    public CloudPlaybackView recordPlayer;
    public FrameLayout frameContainer;
    /**
     * Passed to setPlaySpeed on the players in initRecordPlayer, so despite its name it acts as
     * the speed value there.
     */
    public int playbackChn = 0;
    public RecordPlayerBase loadTask;
    public RecordPlayerBase playerTwo;
    /**
     * Listener whose callbacks do nothing, for callers that need an ItemListener but ignore its
     * events.
     */
    public ItemListener emptyCallback = new ItemListener() {
        @Override
        public void onItemSelected(int channelId, String time, int state) {
        }

        @Override
        public void onItemChecked(boolean checked) {
        }
    };
    public int pendingIndex = 0;
    public ViewGroup videoContainer;
    public View containerView;

    /**
     * Rebuilds the playback window for mode type and then searches with findInfo. Every listener
     * is attached before searchRecords runs, so callbacks from the search already reach the
     * presenter and the gesture handlers. Mode 0 returns early when findInfo is null. By then the
     * old player has already been closed and its views removed, so the window is left empty.
     */
    public void initRecordPlayer(H264_DVR_FINDINFO findInfo, final int type, int selectWindows) {
        this.displayMode = type;
        // pendingIndex gets the mode value too, not a list position.
        pendingIndex = type;
        onStopPlay();
        // The old player is closed and its views are cleared from playbackWndViews before a new
        // player is added, so two playback surfaces never share the container.
        if (this.recordPlayer != null) {
            this.recordPlayer.closePlayback();
            playbackWndViews.removeAllViews();
        }
        if (this.displayMode == 0) {
            if (findInfo == null) {
                return;
            }
        } else {
            // The new player starts from a CloudMediaFilesBean built on the current calendar time
            // and uses the device id held by DataCenter, not the devId field.
            this.recordPlayer = new CloudPlaybackView(this, 1, playbackWndViews, new CloudMediaFilesBean(Calendar.getInstance()), DataCenter.getInstance().getDeviceId(), false);
            // Mode 2 asks for short records and every other mode asks for normal length. Further
            // down, setRecordType is called again with RECORD_LEN_SHORT whatever the mode.
            this.recordPlayer.setRecordType(this.displayMode == 2 ? PlayerState.RecordLength.RECORD_LEN_SHORT : PlayerState.RecordLength.RECORD_LEN_NORMAL);
        }
        LogUtils.d("rec---", "initRecordPlayer mRecordPlayer:" + this.recordPlayer.getPlayState());
        // The OSD is turned on only when isHeightFixed is set. The fish-eye handler below can turn
        // it off again.
        if (isHeightFixed) {
            this.recordPlayer.setShowOsd(true);
        }
        this.recordPlayer.setInfoListener(presenter);
        this.recordPlayer.setStateListener(presenter);
        this.recordPlayer.setRecordListener(presenter);
        // First gesture listener: a double tap calls toggleVideoLayout and a confirmed single tap
        // goes to onVideoAreaTouch. All handlers return false. A second setVideoWndListener call
        // follows further down on the same player.
        this.recordPlayer.setVideoWndListener(new VideoWndCtrl.VideoWndListener() {
            @Override
            public boolean onDoubleTapEvent(View view, MotionEvent event) {
                return false;
            }

            @Override
            public boolean onDoubleTap(View view, MotionEvent event) {
                toggleVideoLayout();
                return false;
            }

            @Override
            public boolean onSingleTapUp(View view, MotionEvent event) {
                return false;
            }

            @Override
            public boolean onScroll(View view, MotionEvent downEvent, MotionEvent moveEvent, float distanceX, float distanceY) {
                return false;
            }

            @Override
            public boolean onFling(View view, MotionEvent downEvent, MotionEvent upEvent, float velocityX, float velocityY) {
                return false;
            }

            @Override
            public boolean onDown(View view, MotionEvent event) {
                return false;
            }

            @Override
            public boolean onSingleTapConfirmed(View view, MotionEvent event) {
                AlarmPicVideoShowActivity.this.onVideoAreaTouch(view, event);
                return false;
            }

            @Override
            public void onLongPress(View view, MotionEvent event) {
            }
        });

        this.recordPlayer.setRecordType(PlayerState.RecordLength.RECORD_LEN_SHORT);//设置长短录像
        this.recordPlayer.setFishEyeListener(new FishEyeListener() {
            // Reacts only to frames whose st_1_lensType is 9. For those it hides the OSD, passes
            // the frame to onFrameChanged and then refreshes the views, in that order.
            private void handleFrame(SDK_FishEyeFrame item) {
                SDK_FishEyeFrameSW frame = (SDK_FishEyeFrameSW) item;
                if (frame.st_1_lensType == 9) {
                    AlarmPicVideoShowActivity.this.recordPlayer.setShowOsd(false);
                    AlarmPicVideoShowActivity.this.onFrameChanged(item);
                    updatePlayWindowLayout();
                }
            }

            @Override
            public void onFrame(DevicePresenter devicePresenter, SDK_FishEyeFrame fishEyeFrame) {
                // Only SDK_FishEyeFrameSW frames are handled, so the cast inside handleFrame
                // cannot fail. Work is posted to the main looper so the view changes run on the UI
                // thread.
                if (fishEyeFrame instanceof SDK_FishEyeFrameSW) {
                    new Handler(Looper.getMainLooper()).post(() -> handleFrame(fishEyeFrame));
                }
            }
        });
        this.recordPlayer.setContentListener(new ContentListener() {
            @Override
            public void onContent(MsgContent msgContent) {
                // On each content result the play state is updated first, then the alarm list is
                // reloaded, then the views are refreshed.
                updatePlayState();
                refreshAlarmList(false);
                updatePlayWindowLayout();
            }
        });
        this.recordPlayer.setVideoWndListener(new VideoWndCtrl.VideoWndListener() {
            // Called 1 second after a flat fling that found the sound off, to turn it back on.
            private void restoreSound() {
                setSoundOn(true);
            }

            @Override
            public boolean onDoubleTapEvent(View view, MotionEvent event) {
                return false;
            }

            @Override
            public boolean onDoubleTap(View view, MotionEvent event) {
                // Double tap toggles between pause and resume, based on getMediaPlayer's
                // isPlaying.
                if (AlarmPicVideoShowActivity.this.recordPlayer.isPlaying()) {
                    AlarmPicVideoShowActivity.this.recordPlayer.pause();
                } else {
                    AlarmPicVideoShowActivity.this.recordPlayer.resume();
                }
                return false;
            }

            @Override
            public boolean onSingleTapUp(View view, MotionEvent event) {
                return false;
            }

            @Override
            public boolean onScroll(View view, MotionEvent downEvent, MotionEvent moveEvent, float distanceX, float distanceY) {
                return false;
            }

            @Override
            public boolean onFling(View view, MotionEvent downEvent, MotionEvent upEvent, float velocityX, float velocityY) {
                // A fling does nothing while isPlayingState is true. Otherwise the player's zoom
                // scale decides: at scale 1 the gesture may swipe, and when zoomed in the sound is
                // switched off instead.
                if (isPlayingState()) {
                    return false;
                } else {
                    float scale = AlarmPicVideoShowActivity.this.recordPlayer.getScale();
                    LogUtils.d("onFling", "scale:" + scale);
                    if (scale == (double) 1.0F) {
                        // When the sound is off, the 1-second delayed restore is scheduled and
                        // this fling is not acted on. The check right after fails, so the swipe
                        // test needs the sound already on.
                        if (!isSoundOn()) {
                            (new Handler()).postDelayed(() -> restoreSound(), 1000L);
                        }

                        if (isSoundOn()) {
                            // Offsets are taken from the up event minus the down event. For
                            // example, down at (100, 200) and up at (130, 350) gives y1 = 150 and
                            // x = 30. That is vertical and over 100, and y1 is positive, so it
                            // counts as a swipe down.
                            float y1 = upEvent.getY() - downEvent.getY();
                            float x = upEvent.getX() - downEvent.getX();
                            // 纵向滑动超过100像素才处理
                            if (Math.abs(y1) > Math.abs(x) && Math.abs(y1) > 100.0F) {
                                if (y1 > 0.0F) {
                                    // A downward swipe acts only when the play type is 22, and an
                                    // upward swipe only when it is 20. Any other type ignores the
                                    // fling.
                                    if (splitWndType == 22) {
                                        onSwipeDown();
                                    }
                                } else if (splitWndType == 20) {
                                    onSwipeUp();
                                }
                            }
                        }
                    } else {
                        setSoundOn(false);
                    }
                    return false;
                }
            }

            @Override
            public boolean onDown(View view, MotionEvent event) {
                return false;
            }

            @Override
            public boolean onSingleTapConfirmed(View view, MotionEvent motionEvent) {
                AlarmPicVideoShowActivity.this.onVideoAreaTouch(view, motionEvent);
                // The rest of this handler runs only when isDeviceOnline returns false. When it
                // returns true, the tap is ignored.
                if (isDeviceOnline()) {
                    return false;
                } else {
                    toggleVideoLayout();
                    // Chooses the split side while muted and playing: a non-zero side is reset to
                    // 0, and from 0 the tap picks 1 for the left half or 2 for the right. For
                    // example, on a view 1000 px wide, a tap at x = 400 is at most 500, so side 1
                    // is chosen.
                    if (!isSoundOn() && isPlayingState()) {
                        if (AlarmPicVideoShowActivity.this.recordPlayer.getTwoLensesScreen() != 0) {
                            AlarmPicVideoShowActivity.this.recordPlayer.setTwoLensesScreen(0);
                        } else if (motionEvent.getX() <= view.getWidth() / 2) {
                            AlarmPicVideoShowActivity.this.recordPlayer.setTwoLensesScreen(1);
                        } else {
                            AlarmPicVideoShowActivity.this.recordPlayer.setTwoLensesScreen(2);
                        }
                    }
                    if (isPlayingState()) {
                        // 在成对的通道类型之间来回切换
                        if (isSearchShown()) {
                            if (AlarmPicVideoShowActivity.this.recordSplitWndType == 23) {
                                AlarmPicVideoShowActivity.this.recordSplitWndType = 231;
                            } else if (AlarmPicVideoShowActivity.this.recordSplitWndType == 231) {
                                AlarmPicVideoShowActivity.this.recordSplitWndType = 23;
                            } else if (AlarmPicVideoShowActivity.this.recordSplitWndType == 232) {
                                AlarmPicVideoShowActivity.this.recordSplitWndType = 2321;
                            } else if (AlarmPicVideoShowActivity.this.recordSplitWndType == 2321) {
                                AlarmPicVideoShowActivity.this.recordSplitWndType = 232;
                            } else if (AlarmPicVideoShowActivity.this.recordSplitWndType == 10) {
                                AlarmPicVideoShowActivity.this.recordSplitWndType = 101;
                            } else if (AlarmPicVideoShowActivity.this.recordSplitWndType == 101) {
                                AlarmPicVideoShowActivity.this.recordSplitWndType = 10;
                            }

                            updatePlayWindowLayout();
                            updatePlayState();
                        } else if (AlarmPicVideoShowActivity.this.recordPlayer.isPlaying()) {
                            // Without the search view, the flip happens only while the player
                            // reports isPlaying. Play type 0 flips only 10/101, other types flip
                            // only 23/231, and the result goes through applySplitChannel instead.
                            if (splitWndType == 0) {
                                if (AlarmPicVideoShowActivity.this.recordSplitWndType == 10) {
                                    AlarmPicVideoShowActivity.this.recordSplitWndType = 101;
                                } else if (AlarmPicVideoShowActivity.this.recordSplitWndType == 101) {
                                    AlarmPicVideoShowActivity.this.recordSplitWndType = 10;
                                }
                            } else if (AlarmPicVideoShowActivity.this.recordSplitWndType == 23) {
                                AlarmPicVideoShowActivity.this.recordSplitWndType = 231;
                            } else if (AlarmPicVideoShowActivity.this.recordSplitWndType == 231) {
                                AlarmPicVideoShowActivity.this.recordSplitWndType = 23;
                            }
                            updatePlayWindowLayout();
                            updatePlayState();
                        }
                    }
                    return false;
                }
            }

            @Override
            public void onLongPress(View view, MotionEvent event) {
            }
        });
        // A non-negative window index is passed to selectWindow only when the screen is not dual.
        // Negative indexes are always passed on.
        if (selectWindows >= 0 && this.isDualScreen) {
        } else {
            this.recordPlayer.selectWindow(selectWindows);
        }

        // Mode 2 keeps the player's own speed. Every other mode applies playbackChn.
        if (this.displayMode != 2) {
            this.recordPlayer.setPlaySpeed(this.playbackChn);
        }

        // In mode 0 the same speed is also pushed to loadTask and playerTwo, where they exist.
        if (this.displayMode == 0) {
            if (this.loadTask != null) {
                this.loadTask.setPlaySpeed(this.playbackChn);
            }

            if (this.playerTwo != null) {
                this.playerTwo.setPlaySpeed(this.playbackChn);
            }
        }
        // Runs in every mode that gets this far, so findInfo may be null here when the mode is not
        // 0.
        searchRecords(findInfo);
    }

    /**
     * Width-to-height ratio of the playback frame. initViews divides the screen width by it to get
     * the frame height.
     */
    public float aspectRatio = 16.0f / 9.0f;

    /**
     * Wraps each alarm in an AlarmPicVideoInfoVoBean for the adapter and returns whether the list
     * had any entries. The raw list and the wrapped list are kept side by side in the adapter at
     * the same indexes. A null or empty list clears both and returns false.
     */
    public final boolean fillAlarmList(List<AlarmPicVideoInfo> alarmList, int pos) {
        if (alarmList != null && !alarmList.isEmpty()) {
            List<AlarmPicVideoInfoVoBean> displayList = new ArrayList<>();

            for (AlarmPicVideoInfo alarmInfo : alarmList) {
                AlarmPicVideoInfoVoBean vo = new AlarmPicVideoInfoVoBean();
                vo.alarmPicVideoInfo = alarmInfo;
                displayList.add(vo);
            }

            adapter.setInfoList(alarmList);
            adapter.setVoListAndRefresh(displayList);
            // A non-negative pos moves the selection to row 0. refreshAlarmList passes -1 when
            // starting playback, so in that case the selection is left alone.
            if (pos >= 0) {
                adapter.setSelectedPosition(0);
            }

            return true;
        } else {
            adapter.setVoListAndRefresh(new ArrayList<>());
            adapter.setInfoList(new ArrayList<>());
            return false;
        }
    }

    @Override
    public void refreshAlarmList(boolean startPlay) {
        List<AlarmPicVideoInfo> fileList = presenter.loadAlarmPicVideoList(presenter.getEventFilter(), presenter.getChannelId(), false);
        int selectedPos = presenter.getFindIndex();
        boolean hasItems = fillAlarmList(fileList, startPlay ? -1 : selectedPos);
        if (!startPlay) {
            onSearchResult(hasItems, false);
            swipeRefreshLayout.requestLayout();
            // The unit is plural only above 1, so both 0 and 1 show "day".
            if (presenter.getSearchDays() > 1) {
                dateSelectText.setText(presenter.getSearchDays() + " " + FunSDK.TS("days"));
            } else {
                dateSelectText.setText(presenter.getSearchDays() + " " + FunSDK.TS("day"));
            }
            if (hasItems) {
                // The date flag shows the date of the first row, not the selected one.
                if (adapter.getAlarmInfoAt(0) != null) {
                    alarmDateText.setText(adapter.getAlarmInfoAt(0).getAlarmDate());
                }
                // Re-selects the row the presenter reports through onItemClick, with no view
                // and mode 2. A negative index skips this.
                if (selectedPos >= 0) {
                    onItemClick(null, 2, selectedPos);
                }
            }
        }
    }

    /**
     * Returns the portrait split layout that matches the saved split type, or null. The preference
     * flag for this device must be true, and the saved JSON must parse with a portrait list. The
     * parsed object is cached in splitWindows and is parsed again only while that field is null. A
     * parse failure is printed and leads to null.
     */
    public final MultiChnSplitWindows.SplitWindows loadSplitWindows() {
        if (PreferenceHelper.getInstance(this).getBoolean("MultiChnSplitWindows" + this.devId, false)) {
            String jsonString = PreferenceHelper.getInstance(this).getString("MultiChnSplitWindows_dataJson" + this.devId, "");
            if (this.splitWindows == null && !TextUtils.isEmpty(jsonString)) {
                try {
                    this.splitWindows = (new Gson()).fromJson(jsonString, MultiChnSplitWindows.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (this.splitWindows != null && this.splitWindows.getPortrait() != null) {
                // The saved type is re-read on every call, with 21 as the default.
                this.bulletType = PreferenceHelper.getInstance(this).getInt("last_multi_chn_split_wnd_type" + this.devId, 21);
                MultiChnSplitWindows.SplitWindows targetWindow = null;
                Iterator<MultiChnSplitWindows.SplitWindows> iterator = this.splitWindows.getPortrait().iterator();

                while (iterator.hasNext()) {
                    MultiChnSplitWindows.SplitWindows window = iterator.next();
                    // 类型212按分屏21查找
                    if (this.bulletType == 212) {
                        if (window.getSplitIndex() == 21) {
                            targetWindow = window;
                            break;
                        }
                    } else if (window.getSplitIndex() == this.bulletType) {
                        targetWindow = window;
                        break;
                    }
                }

                // When no entry matches, the first portrait entry is used. For example, with a
                // saved type 30 and entries whose split indexes are 22 and 21, the entry with 22
                // is returned and bulletType becomes 22.
                if (targetWindow == null && this.splitWindows.getPortrait().size() > 0) {
                    targetWindow = this.splitWindows.getPortrait().get(0);
                }

                if (targetWindow != null) {
                    // Type 212 is kept as it is even though it was matched through split index 21.
                    // Any other type takes the returned entry's index.
                    if (this.bulletType != 212) {
                        this.bulletType = targetWindow.getSplitIndex();
                    }
                    this.isDualScreen = true;
                    return targetWindow;
                }
            }
        }

        return null;
    }

    /**
     * Marks the select-all button as checked only when the list has at least one item and every
     * item is selected. An empty list counts as not all selected.
     */
    public final void updateSelectAllState() {
        List<AlarmPicVideoInfoVoBean> items = this.adapter.getVoList();
        boolean allSelected = items.size() > 0;

        for (AlarmPicVideoInfoVoBean item : items) {
            if (!item.isSelect) {
                allSelected = false;
                break;
            }
        }

        this.allSelected = allSelected;
        this.checkButton.setBtnValue(allSelected ? 1 : 0);
    }

    @Override
    public void onTitleBarBack() {
        if (this.isDownloadMode) {
            if (this.presenter.playFirstRecordDefault()) {
                getLoadingDialog().show(FunSDK.TS("Downloading") + " ...");
            } else {
                finish();
            }
        }
    }

    /**
     * Binds the views, sets the list's layout manager, sizes the playback frame and then calls
     * findViews. Methods such as refreshAlarmList and updateSelectAllState write to views bound
     * here, so this has to run before them.
     */
    public final void initViews() {
        this.titleBar = findViewById(R.id.xb_alarm_pic_video_title);
        this.bottomLayout2 = findViewById(R.id.ll_empty_cloud_entrance);
        this.dateText = findViewById(R.id.date_select_tv); // the day span that the user taps for the date range
        this.secondTitleBar = findViewById(R.id.xb_alarm_pic_video_title_full);
        this.cloudActionBtn = findViewById(R.id.tv_alarm_pic_video_turn_to_monitor);
        this.cancelButton = findViewById(R.id.tv_alarm_pic_video_turn_to_cloud);
        this.listPlaceholder = findViewById(R.id.rl_play_parent);
        this.vrImageView = findViewById(R.id.iv_alarm_pic_video_image_surface);
        this.swipeRefreshLayout = findViewById(R.id.pl_alarm_msg_list);
        this.recyclerView = findViewById(R.id.rv_alarm_pic_video);
        this.videoContainer = findViewById(R.id.layout_alarm_pic_video_ctrl_bar);
        this.loadingBar = findViewById(R.id.pb_alarm_pic_video_show_wait);
        this.progressSeekBar = findViewById(R.id.sb_alarm_pic_video);
        this.progressTimeText = findViewById(R.id.tv_alarm_pic_video_progress_time);
        this.totalTimeText = findViewById(R.id.tv_alarm_pic_video_total_time);
        this.dateSelectText = findViewById(R.id.date_select_tv);
        this.playIcon = findViewById(R.id.pre_date_iv);
        this.downloadIcon = findViewById(R.id.next_date_iv);
        this.imageView = findViewById(R.id.iv_alarm_pic_video_video_play);
        this.playButton = findViewById(R.id.btn_alarm_pic_video_play);
        this.soundButton = findViewById(R.id.btn_alarm_pic_video_voice);
        this.downloadButton = findViewById(R.id.btn_alarm_pic_video_download);
        this.fullWndButton = findViewById(R.id.btn_alarm_pic_video_full_wnd);
        this.alarmTypeSelector = findViewById(R.id.btn_alarm_type_selector);
        this.alarmChnSelector = findViewById(R.id.btn_alarm_chn_selector);
        this.editDeleteButton = findViewById(R.id.edit_delete);/**删除**/
        this.editCancelButton = findViewById(R.id.edit_cancle);/**取消**/
        this.checkButton = findViewById(R.id.edit_select);/**全选**/
        this.editShareButton = findViewById(R.id.edit_share);
        this.editShareCloudButton = findViewById(R.id.edit_shareCloud);/**云分享***/
        // The login check is overridden by the next line, which always hides the cloud share
        // button.
        if (!DataCenter.getInstance().isLoggedIn(this)) {
            editShareCloudButton.setVisibility(View.GONE);
        }
        editShareCloudButton.setVisibility(View.GONE);
        this.calendarCancelText = findViewById(R.id.tv_alarm_pic_video_calendar_cancel);
        this.calendarOkText = findViewById(R.id.tv_alarm_pic_video_calendar_ok);
        this.bottomContainer = findViewById(R.id.rl_alarm_pic_video_calendar);/**日历***/
        this.popupLayout = this.bottomContainer;
        this.bottomLayout = findViewById(R.id.show_calendar_ll);
        this.layoutManager = new LinearLayoutManager(this);
        this.recyclerView.setLayoutManager(this.layoutManager);
        this.batteryView = findViewById(R.id.iv_alarm_pic_video_batteryView);
        // The battery icon is shown without its percentage.
        this.batteryView.setShowPercent(false);
        this.dateFlagLayout = findViewById(R.id.ll_date_flag);
        this.alarmDateText = findViewById(R.id.tv_date_flag);
        this.tipText = findViewById(R.id.tv_jump_cloud);
        this.tipText.setText(FunSDK.TS("TR_buy_Cloud_Watch_Video") + " >");
        this.deleteButton = findViewById(R.id.ivSearch);
        this.containerView = findViewById(R.id.container);
        this.bottomView = findViewById(R.id.bottom_view_layout);
        this.filterIcon = findViewById(R.id.iv_collapse);
        this.expandArrow = this.filterIcon;
        // The collapse icon uses expandClickListener, so that listener must be set before this
        // runs.
        this.filterIcon.setOnClickListener(this.expandClickListener);

        /** 播放默认高度为宽度的9/16***/
        this.frameContainer = findViewById(R.id.layout_wnd);
        this.layoutParams = frameContainer.getLayoutParams();
        // The height is truncated to an int. For example, with a screen 1080 px wide, 1080 /
        // 1.777… = 607.5, so the frame is 607 px tall.
        this.layoutParams.height = (int) (this.screenWidth / this.aspectRatio);
        this.fullscreenContainer = findViewById(R.id.rl_mywndviews2);
        this.playbackWndViews = findViewById(R.id.playback_wndviews);
        findViews();
    }

	public RelativeLayout mainLayout;
	public CalendarPickerView.FluentInitializer calendarListener;
	public AlarmMsgAdapter alarmMsgAdapter;
	/**
	 * Rebuilt by collectSelectedItems; keys are positions in the adapter's view-item list, so they
	 * only match while that list is unchanged.
	 */
	public HashMap<Integer, AlarmPicVideoInfo> selectedItems;
	public AnimationHelper animationHelper;
	public boolean isVideoMode;
	public boolean cloudPanelVisible;
	public boolean isDataLoaded;
	public String currentPicPath;
	public TextView hintText;
	/**
	 * Tracks whether bottomLayout2 is being shown as the empty cloud-video view;
	 * onCloudStateChanged sets it and clears it.
	 */
	public boolean isCloudEmptyShown;
	public ImageView previewImg;
	public boolean hasCloudVideo;
	public ImageView coverImg;
	public boolean isFirstShow;
	public ImageView filterImg;
	public ButtonCheck editSelector;
	public RelativeLayout splitLayout;
	public XTitleBar twoTitleBar;
	public RelativeLayout picLayout;
	/**
	 * When null or holding fewer than two portrait entries, hasMultiplePortraitChannels is false
	 * and no multi-channel split is offered.
	 */
	public MultiChnSplitWindows multiSplitWindows;
	/**
	 * True while the user drags the seek bar, so onProgressUpdate stops overwriting the position
	 * being dragged.
	 */
	public boolean isPreviewing;
	/**
	 * Relays half-screen changes from the playback fragment: it stores the flag first, then
	 * rebuilds the bottom layout so the layout reads the new value.
	 */
	public PlayBackByTimeNewFragment.ExpandListener halfScreenListener = new PlayBackByTimeNewFragment.ExpandListener() {
		@Override
		public void onExpandChanged(boolean isHalf) {
			isBottomBarHalf = isHalf;
			adjustBottomLayout();
		}
	};
	/**
	 * Starts at 21; tryFakeBulletPlayback sets it to 20 and trySplitPlayback to 22 when they pick
	 * a split layout.
	 */
	public int splitWndType = 21;
	/** Split type of the full-screen bullet window (23/230, 232/2320, 10/100). */
	public int fullSplitWndType;
	/** Split type of the record player window (23/231, 232/2321, 10/101). */
	public int recordSplitWndType;
	public boolean autoRefresh = true;
	public PlayResultListener playResultListener = new PlayResultListener() {
		@Override
		public void onResult(int result, String message, int extra) {
		}

		@Override
		public void onStateChanged(boolean state) {
		}
	};

	public void onEditClick() {
		enterEditMode();
	}

	/**
	 * True when either the 360 or the 180 switch is stored for this device and channel; each key
	 * is the prefix plus device id plus channel, so device "abc" on channel 1 reads
	 * "is_fish_sw_360abc1".
	 */
	public final boolean isFishEyeEnabled(String deviceId, int channel) {
		return PreferenceHelper.getInstance(this).getBoolean("is_fish_sw_360" + deviceId + channel, false) ||
				PreferenceHelper.getInstance(this).getBoolean("is_fish_sw_180" + deviceId + channel, false);
	}

	@Override
	public void onLongPressMode(boolean selectAll) {
		enterEditMode();
	}

	public final boolean isSingleWindowMode() {
		return displayMode == 0
				|| displayMode == 1;
	}

	/**
	 * Only a positive ability value counts as support; zero or a negative value gives false.
	 */
	public boolean supportsMultiChnSplit() {
		return FunSDK.GetDevAbility(devId,
				"OtherFunction/MultiChnSplitWindows") > 0;
	}

	/**
	 * Per-serial preference that defaults to false, so the feature stays off for devices that
	 * never stored it.
	 */
	public final boolean supportsThreeScreenInOne(String deviceSn) {
		return PreferenceHelper.getInstance(this).getBoolean("support_three_screen_in_one" + deviceSn, false);
	}

	@Override
	public void onAbilityChanged() {
		// The channel selector is offered only for multi-channel devices; the adapter is refreshed
		// so list rows redraw for the changed abilities.
		if (DeviceModelUtils.hasMultipleChannels(this, presenter.getDeviceSn())) {
			alarmChnSelector.setVisibility(View.VISIBLE);
		} else {
			alarmChnSelector.setVisibility(View.GONE);
		}
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onPlayerReset() {
		resetPicVideoView(false);
	}

	@Override
	public void onProgressUpdate(int progress, int currentTime, int totalTime) {
		// While the user is dragging, player progress is ignored so the text and bar keep the
		// dragged value.
		if (isPreviewing) {
			return;
		}
		progressTimeText.setText(TimeFormatter.formatTime(currentTime));
		totalTimeText.setText(TimeFormatter.formatTime(totalTime));
		progressSeekBar.setProgress(progress);
	}

	@Override
	public void onItemDeleteClick(View itemView, final AlarmPicVideoInfo videoInfo, int index) {
		// The player view is refreshed before the confirm dialog opens; on confirm the loading
		// dialog is shown and stays up until onDeleteFinished dismisses it.
		presenter.refreshPlayerView();
		DialogHelper.showConfirmDialog(this, FunSDK.TS("TR_Is_Sure_To_Delete_Msg"), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showLoading(true);
				AlarmPicVideoShowActivity.this.presenter.selectAlarmVideo(videoInfo);
			}
		}, null);
	}

	@Override
	public void onItemSelected(AlarmMsgAdapter adapter, int position) {
		// Returning before showLoading(true) means a null adapter never leaves a loading dialog on
		// screen.
		if (adapter == null) {
			return;
		}
		showLoading(true);
		adapter.requestThumb(position, new AlarmPicLoader.PicLoadCallback() {
			@Override
			public void onThumbResult(boolean success, String path, Bitmap bitmap, final int index, final int total) {
				showLoading(false);
				// The battery-empty flag is cleared before the notice is shown, so only this one
				// result takes that path; the path string is shown as the notice text, or a
				// no-picture toast when it is null.
				if (AlarmPicVideoShowActivity.this.isBatteryLow) {
					AlarmPicVideoShowActivity.this.isBatteryLow = false;
					if (path != null) {
						NoticeHelper.getInstance(AlarmPicVideoShowActivity.this).openImage(path);
					} else {
						Toast.makeText(AlarmPicVideoShowActivity.this, FunSDK.TS("No_Picture"), Toast.LENGTH_LONG).show();
					}
				} else if (bitmap != null) {
					// A decoded bitmap means the picture exists locally, so its path is handed to
					// the full-screen viewer under the extra key exactly as spelled here.
					Intent intent = new Intent(AlarmPicVideoShowActivity.this, LocalImageShowActivity.class);
					intent.putExtra("iamgePath", path);
					startActivity(intent);
				} else {
					Toast.makeText(AlarmPicVideoShowActivity.this, FunSDK.TS("No_Picture"), Toast.LENGTH_LONG).show();
				}
			}
		});
	}


	@Override
	public void onViewPicClick(int position) {
		showLoading(true);
		// Unlike onItemSelected, this asks for the thumbnail of the item at the position directly
		// through the forced request, then handles the result with the same three outcomes.
		adapter.requestThumbForced(adapter.getAlarmInfoAt(position), new AlarmPicLoader.PicLoadCallback() {
			@Override
			public void onThumbResult(boolean success, String path, Bitmap bitmap, int width, int height) {
				showLoading(false);
				if (AlarmPicVideoShowActivity.this.isBatteryLow) {
					AlarmPicVideoShowActivity.this.isBatteryLow = false;
					if (path != null) {
						NoticeHelper.getInstance(AlarmPicVideoShowActivity.this).openImage(path);
					} else {
						Toast.makeText(AlarmPicVideoShowActivity.this, FunSDK.TS("No_Picture"), Toast.LENGTH_LONG).show();
					}
				} else if (bitmap != null) {
					Intent intent = new Intent(AlarmPicVideoShowActivity.this, LocalImageShowActivity.class);
					intent.putExtra("iamgePath", path);
					startActivity(intent);
				} else {
					Toast.makeText(AlarmPicVideoShowActivity.this, FunSDK.TS("No_Picture"), Toast.LENGTH_LONG).show();
				}
			}
		});
	}


	@Override
	public void onDeleteFinished(boolean hasMore) {
		// The loading dialog shown when the delete was confirmed is closed here, and the player
		// view is reset whatever the result.
		getLoadingDialog().dismiss();
		resetPicVideoView(false);
		if (hasMore) {
			refreshAlarmList(false);
			// The local lists are edited only when exactly one video was selected; its alarm id is
			// matched in the info list and then in the view-item list, removing only the first
			// match in each, and nothing is removed when the id is empty.
			if (searchFragment != null && presenter.getSelectedVideos() != null && presenter.getSelectedVideos().size() == 1) {
				AlarmPicVideoInfo deleted = presenter.getSelectedVideos().get(0);
				if (deleted != null && deleted.getAlarmInfo() != null) {
					String id = deleted.getAlarmInfo().getId();
					if (!TextUtils.isEmpty(id)) {
						List<AlarmPicVideoInfo> infos = adapter.getInfoList();
						for (int i = 0; i < infos.size(); i++) {
							if (infos.get(i) != null && infos.get(i).getAlarmInfo() != null) {
								if (id.equals(infos.get(i).getAlarmInfo().getId())) {
									infos.remove(i);
									break;
								}
							}
						}
						List<AlarmPicVideoInfoVoBean> voList = adapter.getVoList();
						if (voList != null) {
							for (int i = 0; i < voList.size(); i++) {
								AlarmPicVideoInfoVoBean v = voList.get(i);
								if (v != null && v.alarmPicVideoInfo != null) {
									if (v.alarmPicVideoInfo.getAlarmInfo() != null && id.equals(v.alarmPicVideoInfo.getAlarmInfo().getId())) {
										voList.remove(i);
										break;
									}
								}
							}
						}
					}
				}
			}
			adapter.notifyDataSetChanged();
			Toast.makeText(AlarmPicVideoShowActivity.this, FunSDK.TS("Delete_S"), Toast.LENGTH_SHORT).show();
			// The search fragment keeps its own copy of the results, so the same single deleted
			// item is removed there too.
			if (searchFragment != null && presenter.getSelectedVideos() != null && presenter.getSelectedVideos().size() == 1) {
				searchFragment.removeAlarmInfo(presenter.getSelectedVideos().get(0));
			}
		}
		// Runs even when the flag is false, so the playing position always goes back to the first
		// item after a delete.
		if (adapter != null) {
			adapter.setPlayingPosition(0);
		}
	}

	/**
	 * Builds a fresh map on each call; with four items where items 1 and 3 are selected, the map
	 * ends up holding keys 1 and 3.
	 */
	public final void collectSelectedItems() {
		selectedItems = new HashMap<>();
		List<AlarmPicVideoInfoVoBean> items = adapter.getVoList();
		for (int i = 0; i < items.size(); i++) {
			if (items.get(i).isSelect) {
				selectedItems.put(i, items.get(i).alarmPicVideoInfo);
			}
		}
	}

	@Override
	public void onItemInfoClick(AlarmMsgAdapter adapter, View itemView, final AlarmPicVideoInfo videoInfo, int index) {
		presenter.refreshPlayerView();
		DialogHelper.showConfirmDialog(this, FunSDK.TS("TR_Is_Sure_To_Delete_Msg"), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showLoading(true);
				AlarmPicVideoShowActivity.this.presenter.selectAlarmVideo(videoInfo);
			}
		}, null);
	}


	public final void adjustBottomLayout() {
		// On a 1920-pixel-high screen the half-screen list is pinned to the bottom with a height
		// of 960.
		if (isBottomBarHalf) {
			// Half-screen mode: the list is pinned to the bottom with half the screen height
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) bottomView.getLayoutParams();
			lp.removeRule(RelativeLayout.BELOW);
			lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			lp.height = AppUtils.getScreenHeight(AlarmPicVideoShowActivity.this) / 2;
			bottomView.setLayoutParams(lp);
		} else {
			// Fresh match-parent params replace the half-screen ones, so the fixed height set in
			// half mode is dropped and the list fills the space below R.id.li.
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(-1, -1);
			lp.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			lp.addRule(RelativeLayout.BELOW, com.app.fxw.R.id.li);
			bottomView.setLayoutParams(lp);
		}
	}

	/**
	 * Opens the cloud-storage purchase page, or the per-channel cloud list for channel devices;
	 * any exception is caught and printed, so a failure leaves the user on this screen.
	 */
	public final void openCloudBuy(boolean flag) {
		try {
			new EventLogBuilder(TrackEvent.CLICK_CLOUD_EVENT_BUY).send();
			String devIdStr = getIntent().getStringExtra("devId");
			// The presenter's channel is clamped to at least 0 (for example -1 becomes 0) and is
			// then replaced by the selected alarm's channel when an item is selected.
			int chnId = Math.max(presenter.getChannelId(), 0);
			if (adapter.getAlarmInfoAt(adapter.getSelectedPosition()) != null) {
				chnId = adapter.getAlarmInfoAt(adapter.getSelectedPosition()).getAlarmInfo().getChannel();
			}

			String devTypeStr = getIntent().getStringExtra("devType");
			// With the enabled flags set, a false flag or no selected item leads to the channel
			// cloud-state check, whose callback opens the channel list; the purchase page is not
			// opened in that case.
			if (presenter.hasChannelExpirations()) {
				if (!flag || adapter.getAlarmInfoAt(adapter.getSelectedPosition()) == null) {
					AbilityManager.getInstance().checkChannelCloudState(this, devIdStr, false,
							map -> openCloudServiceChannelList(devIdStr, devTypeStr, map));
					return;
				}
			}

			Intent intent;
			if (!AppUtils.isNewCloudWeb()) {
				intent = new Intent(this, OldCloudWebActivity.class);
			} else {
				intent = new Intent(this, CloudWebActivity.class);
			}

			intent.putExtra("goodsType", "xmc.css");
			intent.putExtra("devId", devIdStr);
			intent.putExtra("devType", devTypeStr);
			// The channel extras are added only when the flags are set, using the channel clamped
			// to at least 0.
			if (presenter.hasChannelExpirations()) {
				intent.putExtra("isNvr", true);
				intent.putExtra("chnId", Math.max(chnId, 0));
			}

			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Returns true when a split layout was chosen. When three-screen is supported but autoRefresh
	 * is off or pendingIndex is not 0, it returns false without trying the multi-channel branch.
	 */
	public final boolean tryFakeBulletPlayback() {
		FunSDK.Log("showFakeBulletPlaybackView mSplitWndType:" + splitWndType);
		boolean supportsSplit = isThreeScreenSupported() && supportsThreeScreenInOne(devId);
		if (supportsSplit) {
			if (autoRefresh && pendingIndex == 0) {
				splitWndType = 20;
				showBulletPlaybackView();
				return true;
			}
		} else if (supportsMultiChnSplit() && hasMultiplePortraitChannels()) {
			splitWndType = 20;
			if (autoRefresh) {
				showBulletPlaybackView();
			}
			return true;
		}
		return false;
	}

	@Override
	public void onCloudStateChanged(boolean visible, boolean hasVideo) {
		if (visible) {
			cloudPanelVisible = false;
			bottomLayout2.setVisibility(View.GONE);
			isCloudEmptyShown = false;
			tipText.setVisibility(View.GONE);
			if (hasVideo && DataCenter.getInstance().hasViewCloudWebPermission(presenter.getDeviceSn())) {

				if (DataCenter.getInstance().hasViewCloudVideoPermission(presenter.getDeviceSn())) {
					cloudActionBtn.setVisibility(View.GONE);
					if (adapter != null && adapter.getItemCount() > 0) {
						tipText.setVisibility(View.VISIBLE);
						hasCloudVideo = true;
					} else {
						hasCloudVideo = false;
						bottomLayout2.setVisibility(View.VISIBLE);
						isCloudEmptyShown = true;
					}
				} else {
					cloudActionBtn.setVisibility(View.VISIBLE);
				}
			} else {
				cloudActionBtn.setVisibility(View.VISIBLE);
			}
			cancelButton.setVisibility(View.GONE);
		} else {
			// When the flag is false, the cancel button is relabeled and shown only with the video
			// permission and a non-empty list; the tip and empty view are hidden and
			// cloudPanelVisible becomes true.
			cloudActionBtn.setVisibility(View.VISIBLE);
			if (DataCenter.getInstance().hasViewCloudVideoPermission(presenter.getDeviceSn())) {
				cancelButton.setEnabled(true);
				if (adapter != null && adapter.getItemCount() > 0) {
					cancelButton.setVisibility(View.VISIBLE);
				} else {
					cancelButton.setVisibility(View.GONE);
				}
			} else {
				cancelButton.setVisibility(View.GONE);
			}
			cancelButton.setText(FunSDK.TS("TR_Complete_Cloud_Video"));
			bottomLayout2.setVisibility(View.GONE);
			tipText.setVisibility(View.GONE);
			isCloudEmptyShown = false;
			cloudPanelVisible = true;
		}
	}


	/**
	 * Same decision as tryFakeBulletPlayback but with split type 22; when autoRefresh is off the
	 * multi-channel branch shows the bullet view instead of the channel layout.
	 */
	public final boolean trySplitPlayback() {
		if (isThreeScreenSupported() && supportsThreeScreenInOne(devId)) {
			if (autoRefresh && pendingIndex == 0) {
				splitWndType = 22;
				showBulletPlaybackView();
				return true;
			}
		} else if (supportsMultiChnSplit() && hasMultiplePortraitChannels()) {
			splitWndType = 22;
			if (autoRefresh) {
				showBulletPlaybackView();
			} else {
				showBulletView();
			}
			return true;
		}
		return false;
	}

	/**
	 * Support comes either from the pid preference together with the gun-ball ability, which
	 * dual-screen mode rules out, or from the per-serial three-screen-in-one preference alone.
	 */
	public boolean isThreeScreenSupported() {
		String pid = AppUtils.getPid(this, getDevId());
		boolean supported = PreferenceHelper.getInstance(this).getBoolean("support_three_screen_pid" + pid, false)
				&& !isDualScreen
				&& FunSDK.GetDevAbility(getDevId(), "OtherFunction/SupportGunBallTwoSensorCamera") > 0;
		return supported || supportsThreeScreenInOne(getDevId());
	}

	public boolean hasMultiplePortraitChannels() {
		return splitWindows != null
				&& splitWindows.getPortrait() != null
				&& splitWindows.getPortrait().size() > 1;
	}

	/**
	 * Binds the screen to the device in the intent; the device must be valid, known to DataCenter
	 * and the user logged in, otherwise the activity finishes with a toast and nothing below runs.
	 */
	public final void handleIntent(Intent intent) {
		if (intent == null) {
			return;
		}

		String newDeviceId = intent.getStringExtra("devId");
		if (!AppUtils.isDeviceSn(newDeviceId) || !DataCenter.getInstance().containsDeviceMac(newDeviceId)
				|| !DataCenter.getInstance().isLoggedIn(this)) {
			Toast.makeText(this, FunSDK.TS("TR_Not_Login_Or_Dev_Not_In_List"), Toast.LENGTH_LONG).show();
			finish();
			return;
		}

		int cloudState = intent.getIntExtra("cloudState", -1);
		// Cloud states 2 and 3 with web permission mark the device as having cloud video and show
		// the tip before the presenter reports anything.
		if ((cloudState == 2 || cloudState == 3) && DataCenter.getInstance().hasViewCloudWebPermission(newDeviceId)) {
			hasCloudVideo = true;
			tipText.setVisibility(View.VISIBLE);
		}

		int devTypeId = intent.getIntExtra("devType", 0);
		if (DeviceModelUtils.isPlatformCode(devTypeId) || DeviceModelUtils.hasMultipleChannels(this, newDeviceId)) {
			alarmChnSelector.setVisibility(View.VISIBLE);
		} else {
			alarmChnSelector.setVisibility(View.GONE);
		}

		SDBDeviceInfo dev = DataCenter.getInstance().getDeviceByMac(newDeviceId);
		if (dev != null) {
			titleBar.setTitleText(ByteConverter.bytesToString(dev.st_1_Devname));
			secondTitleBar.setTitleText(ByteConverter.bytesToString(dev.st_1_Devname));
			// The title bar's right button is shown only when the device grants permission to
			// delete alarm info.
			if (dev.hasPermissionDeleteAlarmInfo()) {
				titleBar.setRightVisible(View.VISIBLE);
			} else {
				titleBar.setRightVisible(View.GONE);
			}
		}

		if (leftDialog != null) {
			leftDialog.dismiss();
			leftDialog = null;
		}

		devId = newDeviceId;
		if (presenter != null) {
			// The same device only refreshes the player; a different device switches the
			// presenter, sets its channel count from the device type and clears the shown picture.
			if (StringUtils.contrast(newDeviceId, presenter.getDeviceSn())) {
				presenter.refreshPlayerView();
			} else {
				presenter.switchDevice(newDeviceId);
				presenter.setChannelCount(devTypeId);
				resetPicture();
			}

			if (adapter != null) {
				adapter.setDeviceId(newDeviceId);
			}

			// The count picks singular or plural: 1 gives "1 day", 3 gives "3 days", and 0 also
			// takes the singular form.
			if (presenter.getSearchDays() > 1) {
				dateSelectText.setText(presenter.getSearchDays() + " " + FunSDK.TS("days"));
			} else {
				dateSelectText.setText(presenter.getSearchDays() + " " + FunSDK.TS("day"));
			}

			// The loading dialog goes up before the device info query starts.
			getLoadingDialog().show();

			alarmTypeSelector.setLeftText(FunSDK.TS("TR_All_Info"));

			presenter.queryDeviceInfo();
		}

		progressSeekBar.setEnabled(true);
		// A new seek-bar listener replaces the old one each time an intent is handled.
		progressSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			// Holds the last reported value so onStopTrackingTouch can seek to it after the drag
			// ends.
			private int progress = 0;

			@Override
			public void onProgressChanged(SeekBar seekBar, int value, boolean fromUser) {
				progress = value;
				if (fromUser) {
					long startTime = AlarmPicVideoShowActivity.this.presenter.getFileStartSec();
					long duration = AlarmPicVideoShowActivity.this.presenter.getFileEndSec() - startTime;
					if (duration > 0L) {
						// With start 1000 and end 1600 the duration is 600, so dragging to 25
						// shows 150 as the elapsed time; only the text changes while dragging.
						long selectTime = duration * value / 100L + startTime;
						AlarmPicVideoShowActivity.this.progressTimeText
								.setText(TimeFormatter.formatTime((int) (selectTime - startTime)));
					}
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				// Setting the preview flag stops player progress from moving the bar, and the
				// video container is kept visible by stopping its animation.
				AlarmPicVideoShowActivity.this.isPreviewing = true;
				if (AlarmPicVideoShowActivity.this.alarmLoader != null) {
					AlarmPicVideoShowActivity.this.alarmLoader.cancelHide();
					AlarmPicVideoShowActivity.this.videoContainer.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				AlarmPicVideoShowActivity.this.isPreviewing = false;
				if (AlarmPicVideoShowActivity.this.alarmLoader != null) {
					AlarmPicVideoShowActivity.this.alarmLoader
							.addView(AlarmPicVideoShowActivity.this.videoContainer,
									com.app.fxw.R.anim.bottom_in, com.app.fxw.R.anim.bottom_out);
					AlarmPicVideoShowActivity.this.alarmLoader.reset();
				}
				// The seek happens only when the drag ends, using the last value kept by
				// onProgressChanged.
				AlarmPicVideoShowActivity.this.presenter.seekToAlarmVideoTime(progress);
			}
		});
		boolean hasFilter = presenter != null && (supportsThreeScreenInOne(presenter.getDeviceSn()) || presenter.isMultiChannelSplit());
		// The filter icon is only ever made visible here, never hidden again when the device
		// changes.
		if (hasFilter) {
			filterIcon.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Acts only in full screen with a non-negative player status: a non-zero status sets play mode
	 * 0, otherwise a tap at or left of the center picks mode 1 and one to the right picks mode 2;
	 * on a 1080-pixel-wide view, x = 540 gives mode 1.
	 */
	public void onVideoAreaTouch(View view, MotionEvent event) {
		AlarmPicVideoShowPresenter videoPresenter = presenter;
		if (videoPresenter != null && videoPresenter.getRecordPlayerStatus() >= 0 && isFullScreen) {
			if (presenter.getRecordPlayerStatus() != 0) {
				presenter.setPlayMode(0);
			} else if (event.getX() <= view.getWidth() / 2) {
				// Tap on the left half or the right half of the video area
				presenter.setPlayMode(1);
			} else {
				presenter.setPlayMode(2);
			}
		}
	}
    /**
     * Used by exitFullScreen to animate the second title bar away; it may be null, so callers
     * check it first.
     */
    public AnimationHelper alarmLoader;
    public boolean hasInitialized;
    public boolean isBatteryLow;
    public boolean isBottomLayoutShown;
    public ImageView alarmImageView;
    public boolean isTipTextShown;
    /**
     * Despite the name, it is set by updatePlayWindowLayout to the cat-eye window result; when
     * true, the player is switched to 24 windows and two-lens drawing.
     */
    public boolean isCloudLoading;
    public RelativeLayout leftContainer;
    /**
     * Width handed to setZoomOffset when the play icon is showing outside full screen.
     */
    public int wndWidth = 0;
    /**
     * -1 matches none of the event types (101, 231, 2321) that get the full screen width in
     * full-screen layout; exitFullScreen resets it to -1.
     */
    public int eventType = -1;

    @Override
    public boolean onButtonClick(ButtonCheck buttonCheck, boolean isChecked) {
        AlarmPicVideoInfo info = null;
        switch (buttonCheck.getId()) {
            case R.id.btn_alarm_chn_selector:
                // The channel count is cached in preferences under "device_chn_count" plus the
                // device serial; 0 means it is not known yet.
                int chnCount = PreferenceHelper.getInstance(this).getInt("device_chn_count" + presenter.getDeviceSn(), 0);
                if (chnCount == 0) {
                    // Load device channel count
                    AlarmConfigRequester requester = new AlarmConfigRequester(new AlarmConfigRequester.AlarmConfigCallback() {
                        @Override
                        public Context getContext() {
                            return AlarmPicVideoShowActivity.this;
                        }

                        @Override
                        public void setLoading(boolean isShow) {
                            if (isShow) {
                                LoadingDialog.getInstance(AlarmPicVideoShowActivity.this).show();
                            } else {
                                LoadingDialog.getInstance(AlarmPicVideoShowActivity.this).dismiss();
                            }
                        }

                        @Override
                        public void onResult(String devId, boolean isSuccess, int channelCount) {
                            if (isSuccess) {
                                AlarmPicVideoShowActivity.this.alarmChnSelector.performClick();
                            }
                        }
                    });
                    requester.request(presenter.getDeviceSn(), true);
                    break;
                }
                // The popup is built once and reused. Its dismiss listener calls
                // resetFilterButtonB, so the button goes back to its normal state whenever the
                // popup closes.
                if (alarmPopup == null) {
                    AlarmPicVideoShowActivity activity = this;
                    CustomPopupWindow.Builder builder = new CustomPopupWindow.Builder(this);
                    alarmPopup = builder.setContentView(createChannelSpinner()).setOnDismissListener(() -> activity.resetFilterButtonB()).
                            setSize(ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT).create();
                }
                if (alarmPopup != null) {
                    alarmPopup.showAsDropDown(alarmChnSelector, 0, 0);
                    // Value 1 marks the selector as open until the dismiss listener resets it.
                    alarmChnSelector.setBtnValue(1);
                }
                break;
            case R.id.btn_alarm_type_selector:
                // Same lazy, reused popup pattern as the channel selector, but with the event
                // spinner and resetFilterButtonA.
                if (leftDialog == null) {
                    AlarmPicVideoShowActivity activity = this;
                    CustomPopupWindow.Builder builder = new CustomPopupWindow.Builder(this);
                    leftDialog = builder.setContentView(createEventSpinner()).setOnDismissListener(() -> activity.resetFilterButtonA()).
                            setSize(ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT).create();
                }
                if (leftDialog != null) {
                    leftDialog.showAsDropDown(alarmTypeSelector, 0, 0);
                    alarmTypeSelector.setBtnValue(1);
                }
                break;
            case R.id.edit_shareCloud:
                // collectSelectedItems must run first, because every edit action reads
                // selectedItems afterwards; a null or empty map shows a toast and nothing is sent.
                collectSelectedItems();
                if (selectedItems != null && !selectedItems.isEmpty()) {
                    presenter.uploadSelectedAlarms(this, selectedItems);
                } else {
                    Toast.makeText(this, FunSDK.TS("AT_LEAST_ONE"), Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.edit_delete:
                collectSelectedItems();
                if (selectedItems != null && !selectedItems.isEmpty()) {
                    // The delete happens only after confirmation. The select-all button is cleared
                    // and the loading dialog is shown before the presenter receives the selected
                    // map.
                    DialogHelper.showConfirmDialog(this, FunSDK.TS("TR_Is_Sure_To_Delete_Msg"), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ButtonCheck checkButton = (ButtonCheck) AlarmPicVideoShowActivity.this.findViewById(R.id.edit_select);
                            checkButton.setBtnValue(0);
                            AlarmPicVideoShowActivity.this.getLoadingDialog().show();
                            AlarmPicVideoShowActivity.this.presenter
                                    .selectAlarmVideos(AlarmPicVideoShowActivity.this.selectedItems);
                        }
                    }, null);
                } else {
                    Toast.makeText(this, FunSDK.TS("delete_failed_no_item_checked"), Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.edit_select:
                // Toggles the select-all state, writes it into every bean the adapter holds, then
                // redraws the list. For example, with 5 rows and allSelected false, all 5 rows
                // become selected and the button shows 1.
                allSelected = !allSelected;
                List<AlarmPicVideoInfoVoBean> list = adapter.getVoList();
                int i = 0;
                while (i < list.size()) {
                    list.get(i).isSelect = allSelected;
                    i++;
                }
                adapter.notifyDataSetChanged();
                checkButton.setBtnValue(allSelected ? 1 : 0);
                break;
            case R.id.edit_share:
                collectSelectedItems();
                HashMap<Integer, AlarmPicVideoInfo> mShareMap;
                // A null selection is treated as an empty map, so the size check below needs no
                // null branch.
                if (selectedItems == null) {
                    mShareMap = new HashMap<>();
                } else {
                    mShareMap = selectedItems;
                }
                if (mShareMap.size() == 0) {
                    Toast.makeText(this, FunSDK.TS("share_tip"), Toast.LENGTH_SHORT).show();
                } else if (mShareMap.size() == 1) {
                    // Exactly one entry exists here, so the loop reads the first entry and stops.
                    // It takes the adapter index and the info from that entry.
                    Iterator<Map.Entry<Integer, AlarmPicVideoInfo>> it = mShareMap.entrySet().iterator();
                    Map.Entry<Integer, AlarmPicVideoInfo> next;
                    int index = 0;
                    while (true) {
                        if (!it.hasNext()) {
                            break;
                        }
                        next = it.next();
                        index = next.getKey();
                        info = next.getValue();
                        break;
                    }
                    if (info == null) {
                        Toast.makeText(this, FunSDK.TS("Data_exception"), Toast.LENGTH_SHORT).show();
                        break;
                    }
                    // Low-battery alarms have no picture, so sharing stops with a toast.
                    if (StringUtils.contrast(info.getAlarmInfo().getEvent(), "LowBatteryAlarm")) {
                        Toast.makeText(this, FunSDK.TS("No_Picture"), Toast.LENGTH_SHORT).show();
                        break;
                    }
                    // Without a video, or without permission to view cloud video, only the picture
                    // is opened through onItemSelected with the stored index.
                    if (!info.isHaveVideo() || !DataCenter.getInstance().hasViewCloudVideoPermission(presenter.getDeviceSn())) {
                        isBatteryLow = true;
                        onItemSelected(adapter, index);
                    } else if (presenter.isVideoDownloaded(info)) {
                        String mp4Path = presenter.getCurVideoPath();
                        if (mp4Path != null) {
                            NoticeHelper.getInstance(this).shareFile(mp4Path);
                        }
                    } else {
                        // Otherwise the video is searched for and downloaded first. isDownloadMode
                        // makes onDownloadResult share the file once the download reaches state 3.
                        // A missing alarm time or a negative channel ends in showSearchError
                        // instead.
                        showLoading(true);
                        isDownloadMode = true;
                        presenter.refreshPlayerView();
                        if (info.getAlarmInfo() == null || info.getAlarmTime() == null) {
                            showSearchError();
                        } else {
                            String alarmTime = info.getAlarmTime();
                            if (alarmTime != null) {
                                int channel = info.getAlarmInfo().getChannel();
                                if (channel >= 0) {
                                    presenter.searchAlarmVideo(alarmTime, channel);
                                } else {
                                    showSearchError();
                                }
                            } else {
                                showSearchError();
                            }
                        }
                    }
                } else {
                    // only a single file can be shared at a time
                    DialogHelper.showTipDialog(this, FunSDK.TS("TR_Share_Select_Single_File_Tip"), null);
                    // When more than one item is selected, the selection map is cleared and the
                    // list redrawn after the single-file tip is shown.
                    selectedItems.clear();
                    adapter.notifyDataSetChanged();
                }
                break;
            case R.id.edit_cancle:
                resetPicVideoView(true);
                break;
            default:
                break;
        }
        return false;
    }

    /** 当前选中的报警信息 */
    @Override
    public AlarmPicVideoInfo getCurrentInfo() {
        // Returns null when the adapter is not created yet; otherwise it returns the record at the
        // adapter's selected position.
        AlarmMsgAdapter msgAdapter = adapter;
        if (msgAdapter != null) {
            return msgAdapter.getAlarmInfoAt(msgAdapter.getSelectedPosition());
        }
        return null;
    }

    /**
     * Applies a search result to the screen. With no data and nothing left to search, it shows the
     * empty state and returns before needReset is read. With no data but more to search, only the
     * battery and date views are hidden before needReset is handled. With data, the list is shown
     * and the cloud buttons are set.
     */
    public final void onSearchResult(boolean hasData, boolean needReset) {
        int defaultChannel = 0;
        if (!hasData) {
            batteryView.setVisibility(View.GONE);
            dateFlagLayout.setVisibility(View.GONE);
            // An empty page counts as a final empty result only when the presenter has no more
            // ranges to search.
            if (presenter.searchFinished) {
                tipText.setVisibility(View.GONE);
                isTipTextShown = false;
                Toast.makeText(this, FunSDK.TS("TR_HAVE_NO_ALARM_PIC_OR_VIDEO"), Toast.LENGTH_SHORT).show();
                imageView.setVisibility(View.GONE);
                setViewVisibility(R.id.iv_alarm_pic_video_no_msg_tip, View.VISIBLE);
                setViewVisibility(R.id.rv_alarm_pic_video, View.GONE);
                // When the cloud state still has to be checked, the presenter is asked for it and
                // the buttons below are not touched here.
                if (presenter.hasChannelExpirations()) {
                    presenter.queryDeviceAbility();
                } else {
                    cloudActionBtn.setVisibility(View.VISIBLE);
                    cancelButton.setVisibility(View.GONE);
                    bottomLayout2.setVisibility(View.GONE);
                    isBottomLayoutShown = false;
                    // Status 1 marks cloud video as available and disables the cancel button.
                    // Status 2 or 3 marks it unavailable; with web permission the bottom layout
                    // replaces the cloud action button. Other values leave the defaults set above.
                    int curVideoType = presenter.getVidStatus();
                    if (curVideoType == 1) {
                        hasCloudVideo = true;
                        cancelButton.setEnabled(false);
                    } else if (curVideoType == 2 || curVideoType == 3) {
                        hasCloudVideo = false;
                        if (DataCenter.getInstance().hasViewCloudWebPermission(presenter.getDeviceSn())) {
                            cloudActionBtn.setVisibility(View.GONE);
                            bottomLayout2.setVisibility(View.VISIBLE);
                            isBottomLayoutShown = true;
                        } else {
                            cancelButton.setVisibility(View.GONE);
                            bottomLayout2.setVisibility(View.GONE);
                        }
                    }
                }
                resetPicture();
                return;
            }
        } else {
            dateFlagLayout.setVisibility(View.VISIBLE);
            setViewVisibility(R.id.iv_alarm_pic_video_no_msg_tip, View.GONE);
            setViewVisibility(R.id.rv_alarm_pic_video, View.VISIBLE);
            recyclerView.scrollToPosition(0);
            // The cloud check uses the channel of the first list item, or channel 0 when that item
            // is missing.
            if (presenter.hasChannelExpirations()) {
                presenter.updatePlayStateAt(adapter.getAlarmInfoAt(0) != null
                        ? adapter.getAlarmInfoAt(0).getAlarmInfo().getChannel() : defaultChannel);
            } else {
                cloudActionBtn.setVisibility(View.VISIBLE);
                cancelButton.setVisibility(View.GONE);
                bottomLayout2.setVisibility(View.GONE);
                isBottomLayoutShown = false;
                int curVideoType = presenter.getVidStatus();
                // With data, status 1 hides the tip. It also shows an enabled cancel button
                // labelled for cloud video, but only with permission to view cloud video.
                if (curVideoType == 1) {
                    hasCloudVideo = true;
                    tipText.setVisibility(View.GONE);
                    isTipTextShown = false;
                    if (DataCenter.getInstance().hasViewCloudVideoPermission(presenter.getDeviceSn())) {
                        cancelButton.setEnabled(true);
                        cancelButton.setText(FunSDK.TS("TR_Complete_Cloud_Video"));
                        cancelButton.setVisibility(View.VISIBLE);
                    }
                } else if (curVideoType == 2 || curVideoType == 3) {
                    hasCloudVideo = false;
                    if (DataCenter.getInstance().hasViewCloudWebPermission(presenter.getDeviceSn())) {
                        tipText.setVisibility(View.VISIBLE);
                        isTipTextShown = true;
                        cloudActionBtn.setVisibility(View.GONE);
                    } else {
                        tipText.setVisibility(View.GONE);
                        isTipTextShown = false;
                        cancelButton.setVisibility(View.GONE);
                    }
                }
            }
        }
        if (needReset) {
            resetPicture();
        }
    }

    public void onFrameChanged(SDK_FishEyeFrame frame) {
        updatePlayWindowLayout();
    }

    /**
     * Asks the presenter to play the next record and shows a toast if it refuses; the method
     * returns false either way.
     */
    public final boolean checkOperationAllowed() {
        if (!presenter.tryPlayNextRecord()) {
            Toast.makeText(this, FunSDK.TS("TR_Cur_Can_Not_Opreation"), Toast.LENGTH_LONG).show();
        }
        return false;
    }

    /**
     * Handles download progress for the alarm video.
     */
    public void onDownloadResult(String path, int state) {
        Log.e("alarm_dl", "onUpdateDownloadResult downloadState=" + state);
        switch (state) {
            // For states 2 and 3, the download button is checked only when the reported path
            // equals the current temporary video path, so another file's progress does not change
            // it.
            case 2:
                if (StringUtils.contrast(path, presenter.getCurTempVideoPath())) {
                    downloadButton.setBtnValue(1);
                }
                break;
            // State 7 hides the loading dialog and shows a failure toast without touching the
            // button.
            case 7:
                showLoading(false);
                Toast.makeText(this, FunSDK.TS("download_failure"), Toast.LENGTH_SHORT).show();
                break;
            case 3:
                if (StringUtils.contrast(path, presenter.getCurTempVideoPath())) {
                    downloadButton.setBtnValue(1);
                }
                // State 3 hides the loading dialog, and if a share was waiting for this download,
                // it shares the finished file.
                showLoading(false);
                if (isDownloadMode) {
                    isDownloadMode = false;
                    String mp4Path = presenter.getCurVideoPath();
                    if (mp4Path != null) {
                        NoticeHelper.getInstance(this).shareFile(mp4Path);
                    }
                }
                break;
            default:
                // Any other state unchecks the download button.
                downloadButton.setBtnValue(0);
                break;
        }
        RecyclerView.Adapter recyclerAdapter = adapter;
        // The list is redrawn for every state except 2.
        if (recyclerAdapter != null && state != 2) {
            recyclerAdapter.notifyDataSetChanged();
        }
    }

    /** 显示进度条 */
    @Override
    public void showLoading(boolean isShow) {
        if (isShow) {
            getLoadingDialog().show();
        } else {
            // Hiding also stops the pull-to-refresh spinner, so a swipe refresh ends together with
            // the dialog.
            getLoadingDialog().dismiss();
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onViewClick(int id) {
        switch (id) {
            case R.id.iv_alarm_pic_video_video_play:
                checkOperationAllowed();
                break;
            case R.id.pre_date_iv:
                // Paging is refused while the list is still settling after a fling.
                if (recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_SETTLING) {
                    Toast.makeText(this, FunSDK.TS("TR_Data_Is_Smooth_Tip"), Toast.LENGTH_LONG).show();
                    return;
                }
                getLoadingDialog().show();
                // Shows the loading dialog first. If the presenter returns false, no search was
                // started, so the dialog is dismissed and the minimum-range tip shown.
                boolean isEnd = presenter.loadNewerDays();
                if (!isEnd) {
                    getLoadingDialog().dismiss();
                    Toast.makeText(AlarmPicVideoShowActivity.this, FunSDK.TS("TR_Search_Info_Min_Tip"), Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.next_date_iv:
                if (recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_SETTLING) {
                    Toast.makeText(this, FunSDK.TS("TR_Data_Is_Smooth_Tip"), Toast.LENGTH_LONG).show();
                    return;
                }
                getLoadingDialog().show();
                // Same pattern for older days: a false result dismisses the dialog and shows the
                // maximum-range tip.
                boolean hasMore = presenter.loadOlderDays();
                if (!hasMore) {
                    getLoadingDialog().dismiss();
                    Toast.makeText(AlarmPicVideoShowActivity.this, FunSDK.TS("TR_Search_Info_Max_Tip"), Toast.LENGTH_LONG).show();
                }

                break;
            case R.id.show_calendar_ll:
                showCalendar();
                break;
            case R.id.tv_alarm_pic_video_calendar_cancel:
                hidePopupLayout();
                break;
            case R.id.tv_alarm_pic_video_calendar_ok:
                List<Date> dates = calendarPicker.getSelectedDates();
                // Allows at most 7 selected days. For example, picking 8 dates shows the maximum
                // tip and keeps the calendar open.
                if (dates != null && dates.size() > 7) {
                    Toast.makeText(AlarmPicVideoShowActivity.this, FunSDK.TS("TR_Search_Info_Max_Tip"), Toast.LENGTH_SHORT).show();
                    return;
                }
                showLoading(true);
                resetPicture();
                hidePopupLayout();
                setViewVisibility(R.id.rl_alarm_pic_video_calendar, View.GONE);

                // Searches from the last selected date set to 00:00:00, together with the number
                // of days. For example, 3 selected days give a size of 3 and the third date at
                // midnight.
                int size = dates.size();
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(dates.get(size - 1));
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                presenter.searchByDate(calendar, size);
                break;
            default:
                break;
        }
    }

    /**
     * Sizes the play window and the player's zoom area for the current mode; it does nothing while
     * recordPlayer is null.
     */
    public final void updatePlayWindowLayout() {
        PlayerBase player = recordPlayer;
        if (player == null) {
            return;
        }
        String sn = player.getDeviceId();
        PreferenceHelper preferences = PreferenceHelper.getInstance(this);
        // The maximize choice is stored per device under "video_scale" plus the device id.
        String scaleKey = "video_scale" + sn;
        boolean isCatEyeWnd = false;
        boolean isMax = preferences.getBoolean(scaleKey, false);
        int mode = displayMode;
        if ((mode == 1 || mode == 2) && supportsThreeScreenInOne(sn)) {
            isMax = true;
        }

        float sWndScale = recordPlayer.getPlaybackScale();
        int wndCount = recordPlayer.getWindowCount();
        SDK_FishEyeFrame frame = FishEyeCache.getInstance().getFrame(recordPlayer.getDeviceId() + recordPlayer.getChannelState());
        // The fish-eye frame is looked up under the device id joined with the channel state.
        boolean isCatEyeLens = frame instanceof SDK_FishEyeFrameSW && ((SDK_FishEyeFrameSW) frame).st_1_lensType == 9;
        //仅仅处理猫眼
        if (isCatEyeLens && sWndScale < 1.0f && wndCount == 24) {
            isCatEyeWnd = true;
        }
        // isCloudLoading carries the cat-eye window result into the layout steps below.
        isCloudLoading = isCatEyeWnd;

        if (isCatEyeWnd) {
            aspectRatio = sWndScale;
            LogUtils.printError("wnd_scale", "mWndScale: " + aspectRatio);
        }
        if (isFullScreen) {
            // In full screen with the play icon showing, the layout is 16:9. It uses half the
            // screen width unless the event type is 101, 231 or 2321, which get the full width.
            // For example, a 1080-pixel-wide screen gives 540 for other types.
            if (playIcon.getVisibility() == View.VISIBLE) {
                layoutParams.width = AppUtils.getScreenWidth(this);
                if (recordPlayer.isScaling()) {
                    int curEventType = this.eventType;
                    if (curEventType != 101 && curEventType != 231 && curEventType != 2321) {
                        recordPlayer.setZoomRect(1.7777778f, 1, AppUtils.getScreenWidth(this) / 2, AppUtils.getScreenHeight(this));
                    } else {
                        recordPlayer.setZoomRect(1.7777778f, 1, AppUtils.getScreenWidth(this), AppUtils.getScreenHeight(this));
                    }
                } else {
                    int curEventType = this.eventType;
                    if (curEventType != 101 && curEventType != 231 && curEventType != 2321) {
                        recordPlayer.setZoomRect(1.7777778f, 1, AppUtils.getScreenWidth(this) / 2, AppUtils.getScreenHeight(this));
                    } else {
                        recordPlayer.setZoomRect(1.7777778f, 1, AppUtils.getScreenWidth(this), AppUtils.getScreenHeight(this));
                    }
                }
            } else {
                // In full screen without the play icon, a maximized non-cat-eye window fills the
                // screen at the player's own scale; otherwise only the zoom offset is set to the
                // screen size.
                if (isMax && !isCloudLoading) {
                    PlayerBase mainPlayer = recordPlayer;
                    mainPlayer.setZoomRect(mainPlayer.getPlaybackScale(), 1, AppUtils.getScreenWidth(this), AppUtils.getScreenHeight(this));
                    LogUtils.printError("wnd_scale", "width2: " + AppUtils.getScreenWidth(this) + "  height2: " + AppUtils.getScreenHeight(this) + " scale" + recordPlayer.getPlaybackScale());
                } else {
                    LogUtils.printError("wnd_scale", "width: " + AppUtils.getScreenWidth(this) + "  height: " + AppUtils.getScreenHeight(this));
                    recordPlayer.setZoomOffset(AppUtils.getScreenWidth(this), AppUtils.getScreenHeight(this));
                }
            }
        } else {
            layoutParams.width = screenWidth;
            if (playIcon.getVisibility() == View.VISIBLE) {
                ViewGroup.LayoutParams params = layoutParams;
                // With the play icon showing, the width becomes screenWidth and the current height
                // is kept. The zoom offset uses wndWidth and a 16:9 height, so 1080 gives 607.
                int width = params.width = screenWidth;
                scrollOffset = params.height;
                recordPlayer.setZoomOffset(wndWidth, (int) (width / 1.7777778f));
            } else {
                if (isHeightFixed) {
                    // A fixed height is always 16:9 of screenWidth, for example 1080 to 607.
                    layoutParams.height = (int) (screenWidth / 1.7777778f);
                    LogUtils.printDebug("tag1", "13 mWndLP.height = " + layoutParams.height);
                    scrollOffset = layoutParams.height;
                    recordPlayer.setZoomOffset(screenWidth, scrollOffset);
                } else {
                    // A fish-eye image that is not a cat-eye lens is drawn square, so 1080 wide
                    // gives a height of 1080. Otherwise the player's scale sets the height.
                    if (isFishEyeEnabled(recordPlayer.getDeviceId(), recordPlayer.getChannelState()) && !isCatEyeLens) {
                        aspectRatio = 1.0f;
                    } else {
                        aspectRatio = recordPlayer.getPlaybackScale();
                    }
                    // The height is left unchanged only for a cat-eye lens whose ratio is above 1.
                    if (!(aspectRatio > 1.0f) || !isCatEyeLens) {
                        layoutParams.height = (int) (screenWidth / aspectRatio);
                    }
                    LogUtils.printDebug("tag1", "14 mWndLP.height = " + layoutParams.height);
                    scrollOffset = layoutParams.height;
                    recordPlayer.setZoomOffset(screenWidth, scrollOffset);
                }

            }
        }
        // The cat-eye window uses 24 windows, and screen type 3 switches on draw mode 1 with the
        // OSD.
        if (isCloudLoading) {
            recordPlayer.setVRSoftShapeType(24);
            int screenType = recordPlayer.getTwoLensesScreen();

            LogUtils.printError("wnd_scale", "screen:" + screenType);
            if (screenType == 3) {
                recordPlayer.setTwoLensesDrawMode(1);
                recordPlayer.setShowOsd(true);
                LogUtils.printError("wnd_scale", "setTwoLensesDrawMode:");
            }
        }
        // applyWindowLayout runs last, so it applies the width and height set above.
        applyWindowLayout();
    }

    /**
     * Leaves full screen: it restores the title bars and window flags, turns off sync and
     * refreshes the video view. isFullScreen must be false before updatePlayWindowLayout runs,
     * because that method branches on it.
     */
    public final void exitFullScreen() {
        titleBar.setVisibility(View.VISIBLE);
        secondTitleBar.setVisibility(View.GONE);
        setViewVisibility(R.id.ll_alarm_pic_video_turn_to, View.GONE);
        AnimationHelper alarmLoader = this.alarmLoader;
        if (alarmLoader != null) {
            alarmLoader.removeView(secondTitleBar);
        }
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(attributes);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        isFullScreen = false;
        presenter.setSyncEnabled(false);
        updatePlayWindowLayout();
        if (playIcon.getVisibility() == View.VISIBLE) {
            // Clearing eventType makes a later full-screen layout use the half-width rule again.
            eventType = -1;
            // Scaled and unscaled players take different layout paths, and only in single-window
            // mode or display mode 2.
            if (autoRefresh && (isSingleWindowMode() || displayMode == 2)) {
                PlayerBase player = recordPlayer;
                if (player != null && player.isScaling()) {
                    updateScaledLayout();
                } else {
                    updateNormalLayout();
                }
            }
        }
        if (autoRefresh) {
            updatePlayWindowLayout();
        }
    }

    @Override
    public void onStopPlay() {
        // The main player is always stopped; the second and third players only in dual-screen
        // mode.
        PlayerBase player = recordPlayer;
        if (player != null) {
            player.stopPlayback();
        }
        if (isDualScreen) {
            PlayerBase loadTask = this.loadTask;
            if (loadTask != null) {
                loadTask.stopPlayback();
            }
            PlayerBase playerTwo = this.playerTwo;
            if (playerTwo != null) {
                playerTwo.stopPlayback();
            }
        }
    }

    @Override
    public void onStartPlay() {
        // Expects recordPlayer to be set before this is called.
        recordPlayer.startPlay();
        if (isDualScreen) {
            // In dual-screen mode, search players start on their own, while the others are synced
            // to the main player's progress.
            RecordPlayerBase loadTask = this.loadTask;
            if (loadTask != null) {
                if (loadTask instanceof RecordSearchPlayer) {
                    loadTask.startPlay();
                } else {
                    loadTask.syncProgress(recordPlayer.getPlayProgress());
                }
            }
            RecordPlayerBase playerTwo = this.playerTwo;
            if (playerTwo != null) {
                if (playerTwo instanceof RecordSearchPlayer) {
                    playerTwo.startPlay();
                } else {
                    playerTwo.syncProgress(recordPlayer.getPlayProgress());
                }
            }
        } else if (recordPlayer.isScaling()) {
            RecordPlayerBase loadTask = this.loadTask;
            if (loadTask != null) {
                loadTask.syncProgress(recordPlayer.getPlayProgress());
            }
            RecordPlayerBase playerTwo = this.playerTwo;
            if (playerTwo != null) {
                playerTwo.syncProgress(recordPlayer.getPlayProgress());
            }
        }
    }
    public RelativeLayout popupLayout;
    /**
     * Switches between portrait and landscape; toggleOrientation picks the direction from
     * isFullScreen.
     */
    public OrientationHelper manager;

    /**
     * 打印全屏布局调试信息：检查各控件是否进入右半屏
     */
    public final void logLayoutDebugInfo() {
        // One buffer is reused for every view, so each pass reads it again right after
        // getLocationInWindow fills it.
        int[] loc = new int[2];
        int screenW = AppUtils.getScreenWidth(this);
        int screenH = AppUtils.getScreenHeight(this);
        // Views count as reaching the right half once their right edge passes this x; on a
        // 1080-wide screen it is 540.
        int rightHalfX = screenW / 2; // 右半屏起始x

        Log.e("DEBUG_WHITE", "========== 全屏布局调试信息 ==========");
        Log.e("DEBUG_WHITE", "屏幕尺寸: width=" + screenW + ", height=" + screenH);
        Log.e("DEBUG_WHITE", "右半屏范围: x=[" + rightHalfX + ", " + screenW + "]");

        // 检查所有播放区域的控件
        int[] checkIds = {
                R.id.rl_play_parent,
                R.id.extra_play_wnd,
                R.id.rl_mywndviews3,
                R.id.playback_wndviews_bullet1,
                R.id.playback_wndviews_bullet2,
                R.id.rl_monitor_view,
                R.id.playback_wndviews,
        };
        // Labels are matched to checkIds by index, so both arrays must keep the same length and
        // order or the wrong name gets logged.
        String[] labels = {
                "rl_play_parent", "extra_play_wnd", "rl_mywndviews3(mRlSurface3)",
                "playback_wndviews_bullet1(mPlaybackBullet1)", "playback_wndviews_bullet2(mPlaybackBullet2)",
                "rl_monitor_view",
                "playback_wndviews(主播放器Surface)"
        };

        for (int i = 0; i < checkIds.length; i++) {
            View v = findViewById(checkIds[i]);
            // Views missing from the current layout are logged and skipped instead of measured.
            if (v == null) {
                Log.e("DEBUG_WHITE", labels[i] + ": 控件不存在");
                continue;
            }
            // Coordinates are relative to the window, which matches the screen while the window is
            // full screen.
            v.getLocationInWindow(loc);
            int x = loc[0], y = loc[1];
            int w = v.getWidth(), h = v.getHeight();
            int vis = v.getVisibility();
            // Any value that is neither VISIBLE nor GONE is reported as INVISIBLE.
            String visStr = vis == View.VISIBLE ? "VISIBLE" : vis == View.GONE ? "GONE" : "INVISIBLE";
            Drawable bg = v.getBackground();
            String bgInfo;
            // Only plain color backgrounds are decoded; image drawables and no background at all
            // are both reported as "null".
            if (bg instanceof ColorDrawable) {
                int color = ((ColorDrawable) bg).getColor();
                // Masking with 0xFFFFFF drops the alpha byte, so a half-transparent red 0x80FF0000
                // prints as #FF0000.
                bgInfo = String.format("#%06X", color & 0xFFFFFF);
            } else {
                bgInfo = "null";
            }
            // A view overlaps the right half when it ends past the midpoint and starts on screen;
            // with screenW 1080, a view at x=0 with width 600 ends at 600 > 540 and counts, while
            // one with width 500 does not.
            boolean intoRight = (x + w > rightHalfX && x < screenW);
            Log.e("DEBUG_WHITE", String.format(
                    "%s: vis=%s, pos=(%d,%d), size=%dx%d, bg=%s, 覆盖右半屏=%s",
                    labels[i], visStr, x, y, w, h, bgInfo, intoRight ? "【是】" : "否"));
        }
        Log.e("DEBUG_WHITE", "======================================");
    }

    /**
     * 重置图片状态，释放播放器资源
     */
    public final void resetPicture() {
        // Both image views are hidden so neither keeps a stale picture visible for the next alarm.
        vrImageView.setVisibility(View.GONE);
        imageView.setVisibility(View.GONE);
        vrImageView.setImagePath(null);
        alarmLoader.reset();
        // Player resources are released last, after the picture views and the video container have
        // been cleared.
        presenter.releaseRecordPlayer();
    }

    /**
     * 切换横竖屏（全屏/半屏）
     */
    public final void toggleOrientation() {
        // The same true argument goes to both switches; only isFullScreen decides the direction.
        if (isFullScreen) {
            manager.setPortrait(this, true);
        } else {
            manager.setLandscape(this, true);
        }
    }

    /**
     * 显示搜索面板
     */
    public final void showSearchFragment() {

        // Taps repeated within 300 ms are ignored so the panel is not set up twice.
        if (AppUtils.isFastClick(300L)) {
            return;
        }
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // The host container is made visible on every call, whether or not the fragment already
        // exists.
        findViewById(R.id.container).setVisibility(View.VISIBLE);
        // The fragment and its listener are created once and reused on later calls.
        if (searchFragment == null) {
            searchFragment = new AlarmMsgSearchFragment();
            searchFragment.setListener(this);
            searchFragment.setCallback(new AlarmMsgSearchFragment.SearchCallback() {
            });
        }
        // The calendars are copied from the presenter each time, so a reused fragment shows the
        // current search range.
        searchFragment.setStartCalendar(presenter.getSearchStartTime());
        searchFragment.setEndCalendar(presenter.getSearchEndTime());
        // The class's simple name serves as the tag both for this lookup and for the ft.add call, so
        // the two must stay equal or the lookup never finds the placed fragment.
        if (fm.findFragmentByTag(AlarmMsgSearchFragment.class.getSimpleName()) == null) {
            ft.add(R.id.container, searchFragment, AlarmMsgSearchFragment.class.getSimpleName()).commit();
        } else {
            // An already placed fragment is shown again only when it is hidden; otherwise
            // nothing is done.
            if (searchFragment.isHidden()) {
                ft.show(searchFragment).commit();
            }
        }
    }

    /**
     * Returns 0 when the search panel has never been opened; otherwise it forwards
     * getHistoryHeight.
     */
    public int getSearchCurrentPage() {
        if (searchFragment != null) {
            return searchFragment.getHistoryHeight();
        }
        return 0;
    }

    /**
     * Returns 0 when the search panel has never been opened; otherwise it forwards
     * getHistoryScreenY.
     */
    public int getSearchTotalPage() {
        if (searchFragment != null) {
            return searchFragment.getHistoryScreenY();
        }
        return 0;
    }


    /**
     * 进入全屏模式
     */
    public final void enterFullScreen() {
        // The main title bar is swapped for the second one, which alarmLoader then animates in
        // from the top.
        titleBar.setVisibility(View.GONE);
        secondTitleBar.setVisibility(View.VISIBLE);
        setViewVisibility(R.id.ll_alarm_pic_video_turn_to, View.GONE);
        alarmLoader.addView(secondTitleBar, R.anim.top_in, R.anim.top_out);
        // Requesting the window full-screen flag hides the status bar so the play area can use the
        // real screen height.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The real screen height is used, so on a 1080x2340 device the container becomes 2340 tall
        // and matches the parent's width.
        layoutParams.height = AppUtils.getScreenHeight(this);
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        isFullScreen = true;

        // Sync is turned on before the layout refresh so the refresh already sees it.
        presenter.setSyncEnabled(true);
        updatePlayWindowLayout();

        // The window choice runs only while the left container is shown: a playing recordPlayer
        // wins, then a split window if both splitWindows and loadTask exist, and otherwise the
        // left container is hidden.
        if (leftContainer.getVisibility() == View.VISIBLE) {

            eventType = -1;
            if (autoRefresh) {
                // In any other display mode, outside single-window mode, the left container is
                // left as it was.
                if (isSingleWindowMode() || displayMode == 2) {
                    if(recordPlayer != null && recordPlayer.isPlaying()){
                        showBulletView();

                    }else if(splitWindows != null && loadTask != null){
                        showBulletView();

                    }else{
                        leftContainer.setVisibility(View.GONE);
                    }
                }

            }

        }

        // The window layout is rebuilt last, after the visible window has been chosen.
        if (autoRefresh) {
            updatePlayWindowLayout();

        }
    }

    /**
     * 为播放窗口注册点击、双击和缩放监听
     */
    public final void initPlayerListeners() {
        // The activity is captured once so the lambdas and anonymous listeners below can pass it
        // to the static helpers.
        AlarmPicVideoShowActivity activity = this;
        recordPlayer.setPlayCallback(() -> activity.clickPlayLayoutA());
        loadTask.setViewGestureListener(new VideoWndCtrl.VideoWndListener() {
            @Override
            public boolean onDoubleTap(View view, MotionEvent event) {
                // Double taps within 500 ms of the last one are dropped.
                if (AppUtils.isFastClick(500L)) {
                    return false;
                }
                if (activity.isPlayingState()) {
                    if (activity.isSearchShown()) {
                        // When the video frame is wider than the snapshot layout, the full split
                        // type is toggled within pairs 23/230, 232/2320 and 10/100; any other code
                        // stays as it is, but the layout is still rebuilt.
                        if (activity.getVideoFrame().getWidth() > activity.getSnapshotLayout().getWidth()) {
                            if (activity.fullSplitWndType == 23) {
                                activity.fullSplitWndType = 230;
                            } else if (activity.fullSplitWndType == 230) {
                                activity.fullSplitWndType = 23;
                            } else if (activity.fullSplitWndType == 232) {
                                activity.fullSplitWndType = 2320;
                            } else if (activity.fullSplitWndType == 2320) {
                                activity.fullSplitWndType = 232;
                            } else if (activity.fullSplitWndType == 10) {
                                activity.fullSplitWndType = 100;
                            } else if (activity.fullSplitWndType == 100) {
                                activity.fullSplitWndType = 10;
                            }
                            activity.updateSplitLayout();
                            activity.refreshPlayWindows();
                        } else if (activity.getVideoFrame().getWidth() < activity.getSnapshotLayout().getWidth()) {
                            if (activity.fullSplitWndType == 23) {
                                activity.fullSplitWndType = 232;
                            } else if (activity.fullSplitWndType == 232) {
                                activity.fullSplitWndType = 23;
                            }
                            activity.updateSplitLayout();
                            activity.refreshPlayWindows();
                        }
                    } else if (activity.recordPlayer.isPlaying()) {
                        LogUtils.d("tag1",
                                "onDoubleTap loadTask mSplitWndType:" + activity.splitWndType
                                + " mFullSplitWndType:" + activity.fullSplitWndType);
                        // Split type 0 means one window, so only the 10/100 pair is toggled.
                        if (activity.splitWndType == 0) {
                            if (activity.fullSplitWndType == 10) {
                                activity.fullSplitWndType = 100;
                            } else if (activity.fullSplitWndType == 100) {
                                activity.fullSplitWndType = 10;
                            }
                        } else {
                            // A video frame no wider than the snapshot layout ends the tap here
                            // without a relayout; for a different device, only the second window's
                            // title is set.
                            if (activity.getVideoFrame().getWidth() <= activity.getSnapshotLayout().getWidth()) {
                                if (activity.playerTwo != null) {
                                    if (!activity.isSameDevice(activity.getDevId())) {
                                        activity.playerTwo.setTipText(String.format(
                                                FunSDK.TS("TR_Live_Gun_Camera"), isCloudMode() ? "01" : "02"));
                                    }
                                }
                                return false;
                            }
                            if (activity.fullSplitWndType == 23) {
                                activity.fullSplitWndType = 230;
                            } else if (activity.fullSplitWndType == 230) {
                                activity.fullSplitWndType = 23;
                            }
                        }
                        // Bullet layout is used here, while the search-panel branches call
                        // updateSplitLayout.
                        activity.updateBulletLayout();
                        activity.refreshPlayWindows();
                    }
                } else if (activity.isSearchShown()) {
                    if (activity.getVideoFrame().getWidth() < activity.getSnapshotLayout().getWidth()) {
                        if (activity.splitWndType == 21) {
                            activity.splitWndType = 212;
                        } else if (activity.splitWndType == 212) {
                            activity.splitWndType = 21;
                        }
                        activity.updateSplitLayout();
                        activity.refreshPlayWindows();
                    }
                } else {
                    // With neither playback nor search, a tap only clears the second window's
                    // title on the same device.
                    if (activity.isSameDevice(activity.getDevId()) && activity.playerTwo != null) {
                        activity.playerTwo.setTipText("");
                    }
                }
                // Every path returns false, so the tap is never reported as consumed.
                return false;
            }

            @Override
            public boolean onSingleTapConfirmed(View view, MotionEvent event) {
                // A single tap toggles the media controls between shown and hidden.
                if (activity.alarmLoader.isShown()) {
                    activity.alarmLoader.hide();
                } else {
                    activity.alarmLoader.show();
                }
                return false;
            }

            // The remaining gestures are ignored, and those with a return value report false.
            @Override
            public void onLongPress(View view, MotionEvent event) {}

            @Override
            public boolean onDown(View view, MotionEvent event) {
                return false;
            }

            @Override
            public boolean onScroll(View view, MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return false;
            }

            @Override
            public boolean onSingleTapUp(View view, MotionEvent event) {
                return false;
            }

            @Override
            public boolean onFling(View view, MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return false;
            }

            @Override
            public boolean onDoubleTapEvent(View view, MotionEvent event) {
                return false;
            }
        });
        loadTask.setPlayCallback(() -> activity.clickPlayLayoutB());
        // A scale change on window 0 is passed to player one's syncSlide as its y value with zero
        // offsets; translation and boundary changes are ignored.
        loadTask.setOnWndTouchListener(0, new OnWndTouchListener() {
            @Override
            public void onSlide(float x, float y, View view, MotionEvent event) {
                activity.getPlayerOne().syncSlide(y, 0.0F, 0.0F);
            }

            @Override
            public void onDragEnd(float x, float y) {}

            @Override
            public void onStateChange(boolean horizontal, boolean vertical) {}
        });
        // A local copy is read once; the whole setup for the second window is skipped when it is
        // null.
        PlayerBase playerTwo = this.playerTwo;
        if (playerTwo != null) {
            playerTwo.setViewGestureListener(new VideoWndCtrl.VideoWndListener() {
                @Override
                public boolean onDoubleTap(View view, MotionEvent event) {
                    if (AppUtils.isFastClick(500L)) {
                        return false;
                    }
                    if (activity.isPlayingState()) {
                        LogUtils.d("tag1",
                                "onDoubleTap mRecordPlayer mSplitWndType:" + activity.splitWndType);
                        if (activity.isSearchShown()) {
                            // Mirrors the first listener with the width tests reversed: a narrower
                            // video frame toggles 23/230 and 232/2320, with no 10/100 pair, and a
                            // wider one swaps 23 and 232.
                            if (activity.getVideoFrame().getWidth() < activity.getSnapshotLayout().getWidth()) {
                                if (activity.fullSplitWndType == 23) {
                                    activity.fullSplitWndType = 230;
                                } else if (activity.fullSplitWndType == 230) {
                                    activity.fullSplitWndType = 23;
                                } else if (activity.fullSplitWndType == 232) {
                                    activity.fullSplitWndType = 2320;
                                } else if (activity.fullSplitWndType == 2320) {
                                    activity.fullSplitWndType = 232;
                                }
                                activity.updateSplitLayout();
                                activity.refreshPlayWindows();
                            } else if (activity.getVideoFrame().getWidth() > activity.getSnapshotLayout().getWidth()) {
                                if (activity.fullSplitWndType == 23) {
                                    activity.fullSplitWndType = 232;
                                } else if (activity.fullSplitWndType == 232) {
                                    activity.fullSplitWndType = 23;
                                }
                                activity.updateSplitLayout();
                                activity.refreshPlayWindows();
                            }
                        } else if (activity.recordPlayer.isPlaying()) {
                            LogUtils.d("tag1",
                                    "onDoubleTap playerTwo mSplitWndType:" + activity.splitWndType);
                            if (activity.splitWndType == 0) {
                                if (activity.fullSplitWndType == 10) {
                                    activity.fullSplitWndType = 100;
                                } else if (activity.fullSplitWndType == 100) {
                                    activity.fullSplitWndType = 10;
                                }
                            } else {
                                // Here the test is reversed from the first window: the tap ends
                                // without a relayout unless the snapshot layout is wider than the
                                // video frame.
                                if (activity.getSnapshotLayout().getWidth() <= activity.getVideoFrame().getWidth()) {
                                    return false;
                                }
                                if (activity.fullSplitWndType == 23) {
                                    activity.fullSplitWndType = 230;
                                } else if (activity.fullSplitWndType == 230) {
                                    activity.fullSplitWndType = 23;
                                }
                            }
                            activity.updateBulletLayout();
                            activity.refreshPlayWindows();
                        }
                    } else if (activity.isSearchShown()
                            && activity.getVideoFrame().getWidth() > activity.getSnapshotLayout().getWidth()) {
                        if (activity.splitWndType == 21) {
                            activity.splitWndType = 212;
                        } else if (activity.splitWndType == 212) {
                            activity.splitWndType = 21;
                        }
                        activity.updateSplitLayout();
                        activity.refreshPlayWindows();
                    }
                    return false;
                }

                @Override
                public boolean onSingleTapConfirmed(View view, MotionEvent event) {
                    if (activity.alarmLoader.isShown()) {
                        activity.alarmLoader.hide();
                    } else {
                        activity.alarmLoader.show();
                    }
                    return false;
                }

                @Override
                public void onLongPress(View view, MotionEvent event) {}

                @Override
                public boolean onDown(View view, MotionEvent event) {
                    return false;
                }

                @Override
                public boolean onScroll(View view, MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                    return false;
                }

                @Override
                public boolean onSingleTapUp(View view, MotionEvent event) {
                    return false;
                }

                @Override
                public boolean onFling(View view, MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                    return false;
                }

                @Override
                public boolean onDoubleTapEvent(View view, MotionEvent event) {
                    return false;
                }
            });
            this.playerTwo.setPlayCallback(() -> activity.clickPlayLayoutC());
            this.playerTwo.setOnWndTouchListener(0, new OnWndTouchListener() {
                @Override
                public void onSlide(float x, float y, View view, MotionEvent event) {
                    // Unlike the main window, which forwards scale changes to player one, this
                    // window passes its own scale to the second player's syncSlide.
                    activity.playerTwo.syncSlide(y, 0.0F, 0.0F);
                }

                @Override
                public void onDragEnd(float x, float y) {}

                @Override
                public void onStateChange(boolean horizontal, boolean vertical) {}
            });
        }
    }

    /**
     * 隐藏弹出布局并恢复标题栏右侧按钮
     */
    public final void hidePopupLayout() {
        // Popup state is reset before the hide animation is attached and the layout is set to
        // GONE.
        resetFilterButtonA();
        resetFilterButtonB();
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.pophidden_anim);
        popupLayout.setAnimation(animation);
        popupLayout.setVisibility(View.GONE);
        // The title bar's right-side button is shown again after the popup has been hidden.
        titleBar.setRightVisible(View.VISIBLE);
    }
    public boolean downloading;

    /**
     * Cleared together with allSelected and selectedItems by resetPicVideoView.
     */
    public boolean editMode;
    /**
     * Both tasks are cancelled in onDestroy if they are still running.
     */
    public Cancellable firstTask;
    public Cancellable secondTask;
    /**
     * Tracks whether the keyboard is treated as open, so the shift animation runs once per show
     * and once per hide rather than on every layout pass.
     */
    public boolean keyboardShown = false;
    /** How far the search panel is moved up for the keyboard, and its height plus that shift. */
    public int translateY;
    public int movedHeight;
    public PlayBackByTimeNewFragment.ExpandListener playbackStateListener = new PlayBackByTimeNewFragment.ExpandListener() {
        @Override
        public void onExpandChanged(boolean state) {
            // Stores the new playback state first, then refreshes the UI from it, so the refresh
            // sees the updated value.
            isBottomBarHalf = state;
            adjustBottomLayout();
        }
    };

    // Moves the view up while the soft keyboard would cover the history area, and back when it hides
    public void listenKeyboardHeight() {
        View contentView = getWindow().getDecorView().findViewById(android.R.id.content);
        // Starts from "hidden" so the first large keyboard height counts as a show transition.
        keyboardShown = false;
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                contentView.getWindowVisibleDisplayFrame(rect);
                int height = contentView.getRootView().getHeight();
                // Height of the screen hidden below the visible frame; with a root height of 2000
                // and a visible bottom of 1200 this gives 800.
                int keyboardHeight = height - rect.bottom;
                Log.d("Keyboard Height", String.valueOf(keyboardHeight));
                // Only a gap larger than 15% counts as a keyboard; for a 2000 root the limit is
                // 300, so a small gap such as a navigation bar is ignored.
                if (keyboardHeight > height * 0.15) {
                    if (!AlarmPicVideoShowActivity.this.keyboardShown) {
                        int historyTop = AlarmPicVideoShowActivity.this.getSearchTotalPage();
                        int historyBottom = AlarmPicVideoShowActivity.this.getSearchCurrentPage() + historyTop;
                        Log.d("Keyboard Height", "historyBottom:" + historyBottom);
                        // Where the history area's bottom would land if pushed down by the
                        // keyboard; with historyTop 900 and height 500 the bottom is 1400, plus
                        // 800 gives 2200, so the view must move up 2200 - 2000 = 200.
                        int coveredBottom = historyBottom + keyboardHeight;
                        if (coveredBottom > height) {
                            translateY = coveredBottom - height;
                            Log.d("Keyboard Height",
                                    "tranY:" + translateY);
                            AlarmPicVideoShowActivity activity = AlarmPicVideoShowActivity.this;
                            // Records the moving view's height plus the shift, so the extra space
                            // taken by the move is kept alongside the offset.
                            activity.movedHeight = containerView.getHeight()
                                    + translateY;
                            // Animates topMargin from 0 to the negative shift over 200 ms, which
                            // slides the view up rather than resizing it.
                            ValueAnimator animator = ValueAnimator.ofInt(0,
                                    -translateY);
                            animator.setDuration(200L);
                            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public void onAnimationUpdate(ValueAnimator animator) {
                                    int intValue = (Integer) animator.getAnimatedValue();
                                    // The cast requires the moving view to sit inside a
                                    // RelativeLayout; any other parent's params would throw
                                    // ClassCastException.
                                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) containerView
                                            .getLayoutParams();
                                    layoutParams.topMargin = intValue;
                                    containerView
                                            .setLayoutParams(layoutParams);
                                }
                            });
                            animator.start();
                        }
                        // Marked shown even when no shift was needed, so repeated layout passes
                        // with the keyboard open do nothing further.
                        AlarmPicVideoShowActivity.this.keyboardShown = true;
                    }
                } else if (AlarmPicVideoShowActivity.this.keyboardShown) {
                    // The listener removes itself on the first hide, so later keyboard shows are
                    // not tracked until listenKeyboardHeight is called again.
                    contentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    // Reverses the show animation, bringing topMargin from the negative shift back
                    // to 0.
                    ValueAnimator animator = ValueAnimator.ofInt(-translateY,
                            0);
                    animator.setDuration(200L);
                    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animator) {
                            int intValue = (Integer) animator.getAnimatedValue();
                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) containerView
                                    .getLayoutParams();
                            layoutParams.topMargin = intValue;
                            containerView.setLayoutParams(layoutParams);
                        }
                    });
                    animator.start();
                    AlarmPicVideoShowActivity.this.keyboardShown = false;
                }
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        // Only landscape and portrait are handled; an undefined orientation changes nothing here
        // before super runs.
        int orientation = configuration.orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            enterFullScreen();
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            exitFullScreen();
        }
        super.onConfigurationChanged(configuration);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each member is copied to a local and null-checked, because onDestroy can run before
        // initViews or the presenter setup has filled them.
        AlarmMsgAdapter adapter = this.adapter;
        if (adapter != null) {
            adapter.release();
        }
        AlarmPicVideoShowPresenter presenter = this.presenter;
        if (presenter != null) {
            presenter.release();
        }
        Cancellable firstTask = this.firstTask;
        // A task is cancelled only if it exists and is not already cancelled.
        if (firstTask != null && !firstTask.isCancelled()) {
            this.firstTask.cancel();
        }
        Cancellable secondTask = this.secondTask;
        if (secondTask != null && !secondTask.isCancelled()) {
            this.secondTask.cancel();
        }
        // Matches the register call in initLayout.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Lets an already running instance process the extras of a new launch instead of ignoring
        // them.
        handleIntent(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
        XMVrImageView view = vrImageView;
        if (view != null) {
            view.pause();
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Reloads only when DataCenter reports stale data for this device's serial, which avoids
        // refetching on every return from the background.
        if (presenter != null && DataCenter.getInstance().isDeviceInfoMissing(this, presenter.getDeviceSn())) {
            presenter.reloadSearch();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        XMVrImageView view = vrImageView;
        if (view != null) {
            view.resume();
            // Clears the image path, then sets it again in a message posted to the main looper, so
            // the view gets its image on a later loop pass after resume rather than during it.
            vrImageView.setImagePath(null);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    AlarmPicVideoShowActivity.this.vrImageView
                            .setImagePath(AlarmPicVideoShowActivity.this.currentPicPath);
                }
            });
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        AlarmPicVideoShowPresenter presenter = this.presenter;
        if (presenter != null) {
            // Stops presenter work while hidden; onRestart decides whether a reload is needed on
            // return.
            presenter.setSearchStopped(true);
        }
    }

    @Override
    public void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_alarm_pic_video_show);
        // Keeps the screen on, turns it on, dismisses the keyguard and shows the window over the
        // lock screen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        EventBus.getDefault().register(this);

        // devId is read before initViews and setupListeners run.
        devId = getIntent().getStringExtra("devId");
        initViews();
        setupListeners();
    }

    @Override
    public void updateSelectAllButton(boolean selected) {
        AlarmMsgAdapter listAdapter = adapter;
        // 1 only when the adapter exists and holds at least one item.
        int hasItems = listAdapter != null && listAdapter.getData().size() > 0 ? 1 : 0;
        // The select-all button is checked only when there are items and selected is true, so an
        // empty list always shows it unchecked.
        checkButton.setBtnValue(hasItems == 0 || !selected ? 0 : 1);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Data is loaded on the first focus gain, after the window is laid out, not in initLayout.
        if (hasFocus && !hasInitialized) {
            initData();
            hasInitialized = true;
        }
    }

    //恢复查询时的UI
    public final void resetPicVideoView(boolean t) {
        // The second bottom layout is shown only while the cloud-empty state is shown.
        bottomLayout2.setVisibility(isCloudEmptyShown ? View.VISIBLE : View.GONE);

        setViewVisibility(R.id.layout_wnd, View.VISIBLE);

        setViewVisibility(R.id.ll_alarm_pic_video_turn_to, View.GONE);

        setViewVisibility(R.id.media_edit_bottom, View.GONE);
        // Leaves edit mode entirely: the title button, adapter mode, flags and selection are all
        // reset together so they cannot disagree.
        titleBar.setRightBtnValue(0);
        adapter.setEditMode(false);
        allSelected = false;
        editMode = false;
        // selectedItems becomes null rather than an empty map.
        selectedItems = null;
        adapter.clearSelection();
        // Clears the search-stopped state in the presenter.
        presenter.setSearchStopped(false);

        recyclerView.scrollToPosition(0);
        swipeRefreshLayout.setEnabled(true);
        // When t is true the playing position goes back to the first item; otherwise it is kept.
        if (t) adapter.setPlayingPosition(0);

        if (hasCloudVideo) tipText.setVisibility(View.VISIBLE);
        // Runs after the tip text visibility is set.
        adjustBottomLayout();

        // The filter icon is made visible for three-screen-in-one devices or multi-channel split;
        // in other cases its visibility is left unchanged, not hidden.
        boolean threeScreenInOne = supportsThreeScreenInOne(presenter.getDeviceSn());
        boolean found = threeScreenInOne || presenter.isMultiChannelSplit();
        if (found) {
            filterIcon.setVisibility(View.VISIBLE);
        }
    }
    /**
     * The layout method only ever clears this flag, and only in the branches where bulletLayout2
     * becomes the large window.
     */
    public boolean isPlayFromStart = false;
    public View lineVertical;
    public RelativeLayout bulletLayout1;
    public RelativeLayout bulletLayout2;
    public int[] windowIndexes;

    public PlayBackByTimeNewFragment.ExpandListener playStateListener = new PlayBackByTimeNewFragment.ExpandListener() {
        @Override
        public void onExpandChanged(boolean state) {
            // Stores each state change first, then lays the bottom bar out again, always in that
            // order.
            isBottomBarHalf = state;
            adjustBottomLayout();
        }
    };

    /**
     * Derives every size afresh on each call, so a change to isFullScreen, bulletType or eventType
     * takes effect only when this runs again.
     */
    public final void showBulletPlaybackView() {
        LogUtils.printError("tag1", "showBulletPlaybackView" + bulletType);
        // Does nothing silently until both the split-window description and the first player
        // exist.
        if (splitWindows == null || loadTask == null) {
            return;
        }
        FunSDK.Log("showBulletPlaybackView mSplitWndType:" + bulletType);
        leftContainer.setVisibility(View.VISIBLE);
        // This local layoutParams belongs to rl_play_parent and shadows the field. The cast needs
        // rl_play_parent's parent to be a FrameLayout, and the casts below need RelativeLayout
        // parents; otherwise a ClassCastException is thrown.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) findViewById(R.id.rl_play_parent).getLayoutParams();
        // The numbered params belong to: 1 bottomContainer2, 2 leftContainer, 3 bulletLayout1, 4
        // bulletLayout2, 5 rl_monitor_view, 6 lineVertical. They are the live objects the views
        // hold, so assigning their fields changes the views on the next layout pass.
        RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) bottomContainer2.getLayoutParams();
        RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) leftContainer.getLayoutParams();

        RelativeLayout.LayoutParams layoutParams3 = (RelativeLayout.LayoutParams) bulletLayout1.getLayoutParams();
        RelativeLayout.LayoutParams layoutParams4 = (RelativeLayout.LayoutParams) bulletLayout2.getLayoutParams();

        RelativeLayout.LayoutParams layoutParams5 = (RelativeLayout.LayoutParams) findViewById(R.id.rl_monitor_view).getLayoutParams();
        RelativeLayout.LayoutParams layoutParams6 = (RelativeLayout.LayoutParams) lineVertical.getLayoutParams();

        if (pageIndex == 0) {
            // Example: on a 1080-pixel-wide screen, pageIndex becomes 1080 and stays 1080 on later
            // calls.
            pageIndex = AppUtils.getScreenWidth(this);
        }
        // Half-dp gap. Stacked windows get it as padding, and their player height is reduced by
        // the same amount, so the gray background shows as a thin separator.
        int space = AppUtils.dp2px(this, 0.5f);
        // Both containers are reset to gray on every pass, so only the one picked later is white.
        // In the inset arrangements that is the small window's container, whose space2 / 2 padding
        // lets the white show as a border.
        bulletLayout1.setBackgroundColor(getResources().getColor(R.color.color_7C7C7C, null));
        bulletLayout2.setBackgroundColor(getResources().getColor(R.color.color_7C7C7C, null));

        if (isFullScreen) {
            //子弹球机全屏
            int screenHeight = AppUtils.getScreenHeight(this);
            int screenWidth = AppUtils.getScreenWidth(this);
            // Each half of the screen holds one 16:9 picture. On a 2340 by 1080 screen, width is
            // 1170 and height is (int)(1170 / 1.777...) = 658, which leaves (1080 - 658) / 2 = 211
            // pixels above and below it.
            int width = screenWidth / 2;
            int height = (int) (width / ((float) 16 / 9));
            // Sets the local rl_play_parent params to the full screen width, not the field.
            layoutParams.width = screenWidth;
            List<MultiChnSplitWindows.SplitWindows> listFull = splitWindows.getFull();
            if (listFull != null && listFull.size() > 0 && listFull.get(0) != null) {
                // Only the first pass picks a default; after that, eventType keeps whatever value
                // it holds.
                if (eventType == -1) {
                    eventType = listFull.get(0).getSplitIndex();
                }
                // Split index 23 selects the three-window family keyed by eventType 23, 232, 230,
                // 2320, 231 and 2321. Index 10, further down, selects the family 10, 100 and 101.
                // Any other index, or an empty list, leaves the window params untouched.
                if (listFull.get(0).getSplitIndex() == 23) {
                    layoutParams2.height = screenHeight;
                    // Z values are read once, before any change, so every comparison below uses
                    // the values from before this pass.
                    float bulletLeft = bulletLayout1.getTranslationZ();
                    float bulletRight = bulletLayout2.getTranslationZ();
                    float leftView = findViewById(R.id.rl_monitor_view).getTranslationZ();
                    float backView = bottomContainer2.getTranslationZ();
                    // Everything is made visible first; the inner branches then hide whatever
                    // their arrangement doesn't use.
                    bulletLayout1.setVisibility(View.VISIBLE);
                    bulletLayout2.setVisibility(View.VISIBLE);
                    lineVertical.setVisibility(View.VISIBLE);
                    findViewById(R.id.rl_monitor_view).setVisibility(View.VISIBLE);
                    loadTask.getVideoWndCtrl().getPlayView(0).setVisibility(View.VISIBLE);
                    if (playerTwo != null)
                        playerTwo.getVideoWndCtrl().getPlayView(0).setVisibility(View.VISIBLE);
                    if (recordPlayer != null)
                        recordPlayer.getVideoWndCtrl().getPlayView(0).setVisibility(View.VISIBLE);

                    // 23 and 232 show all three windows: the gun pair shares the left half, one at
                    // full height and the other as an inset, and the ball camera takes the right
                    // half.
                    if (eventType == 23 || eventType == 232) {
                        // 232 makes bulletLayout1 the large window and bulletLayout2 the inset;
                        // the else part is the mirror image.
                        if (eventType == 232) {
                            int space2 = AppUtils.dp2px(this, 2f);
                            // The inset is a third of the picture plus a frame. With width 1170,
                            // height 658 and space2 of 6 pixels, the box is 396 by 225, and the
                            // player inside gets 390 by 219 once space2 is subtracted.
                            layoutParams4.width = width / 3 + space2;
                            layoutParams4.height = height / 3 + space2;
                            bulletLayout1.setPadding(0, 0, 0, 0);
                            bulletLayout2.setPadding(space2 / 2, space2 / 2, space2 / 2, space2 / 2);
                            // The bottom margin lifts the inset to 10 dp above the lower edge of
                            // the centered picture; with 211 pixels of letterbox, the margin is
                            // 211 pixels plus 10 dp.
                            layoutParams4.setMargins(AppUtils.dp2px(this, 10), 0, 0, AppUtils.dp2px(this, 10) + (screenHeight - height) / 2);

                            layoutParams3.width = width;
                            layoutParams3.height = screenHeight;
                            layoutParams3.setMargins(0, 0, 0, 0);
                            // Anchors the inset bottom-start and clears BELOW and
                            // ALIGN_PARENT_RIGHT from the large window's params, in case an
                            // earlier pass left them there.
                            layoutParams4.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                            layoutParams4.addRule(RelativeLayout.ALIGN_PARENT_START);
                            layoutParams3.removeRule(RelativeLayout.BELOW);
                            layoutParams3.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);

                            // Raises the inset one step above the large window when it is not
                            // already higher, so the inset draws on top.
                            if (bulletLeft >= bulletRight)
                                bulletLayout2.setTranslationZ(bulletLeft + 1);
                            // The large window is sized through resizeByRatio, using the player's
                            // own video ratio and the container's box, while the inset player gets
                            // an explicit setWindowSize.
                            loadTask.setZoomRect(loadTask.getPlaybackScale(), 1, layoutParams3.width, layoutParams3.height);

                            if (playerTwo != null)
                                playerTwo.setZoomOffset(layoutParams4.width - space2, layoutParams4.height - space2);

                            if (playerTwo != null) {
                                // Hiding and reshowing the inset's video view leaves it visible,
                                // but passes it through a visibility change, which requests a
                                // fresh layout for it.
                                playerTwo.getVideoWndCtrl().getPlayView(0).setVisibility(View.GONE);
                                playerTwo.getVideoWndCtrl().getPlayView(0).setVisibility(View.VISIBLE);
                            }
                        } else {
                            // Mirror of the 232 case, with loadTask as the inset and playerTwo
                            // filling the left half.
                            int space2 = AppUtils.dp2px(this, 2f);
                            layoutParams3.width = width / 3 + space2;
                            layoutParams3.height = height / 3 + space2;
                            layoutParams3.setMargins(AppUtils.dp2px(this, 10), 0, 0, AppUtils.dp2px(this, 10) + (screenHeight - height) / 2);
                            bulletLayout1.setPadding(space2 / 2, space2 / 2, space2 / 2, space2 / 2);
                            //去掉边框
                            bulletLayout2.setPadding(0, 0, 0, 0);

                            layoutParams4.width = width;
                            layoutParams4.height = screenHeight;
                            layoutParams4.setMargins(0, 0, 0, 0);
                            layoutParams3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                            layoutParams3.addRule(RelativeLayout.ALIGN_PARENT_START);
                            layoutParams4.removeRule(RelativeLayout.BELOW);
                            layoutParams4.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);

                            bulletLayout1.setVisibility(View.VISIBLE);
                            bulletLayout2.setVisibility(View.VISIBLE);

                            loadTask.getVideoWndCtrl().getPlayView(0).setVisibility(View.GONE);
                            loadTask.getVideoWndCtrl().getPlayView(0).setVisibility(View.VISIBLE);

                            // Drops bulletLayout2 one step below bulletLayout1, clamped at 0. If
                            // bulletLeft is already 0, both end at 0 and the stacking then follows
                            // child order in the parent.
                            if (bulletRight > bulletLeft)
                                bulletLayout2.setTranslationZ(Math.max(0, bulletLeft - 1));//将右边的，降低一层

                            if (isPlayFromStart) {
                                isPlayFromStart = false;
                            }

                            // Here the inset is loadTask, so loadTask gets setWindowSize and
                            // playerTwo gets resizeByRatio.
                            loadTask.setZoomOffset(layoutParams3.width - space2, layoutParams3.height - space2);
                            if (playerTwo != null)
                                playerTwo.setZoomRect(playerTwo.getPlaybackScale(), 1, layoutParams4.width, layoutParams4.height);
                        }

                        // Lowers bottomContainer2 one step below rl_monitor_view when it sits
                        // higher, with the same clamp at 0.
                        if (leftView < backView)
                            bottomContainer2.setTranslationZ(Math.max(0, leftView - 1));

                        // bottomContainer2 spans the screen width, while rl_monitor_view is pinned
                        // right at half width and full height, over the right half.
                        layoutParams1.width = screenWidth;

                        layoutParams5.removeRule(RelativeLayout.BELOW);
                        layoutParams5.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

                        layoutParams5.width = width;
                        layoutParams5.height = screenHeight;
                        // The ball camera is sized with a fixed 16:9 ratio into the right half:
                        // 1170 by 1080 on a 2340 by 1080 screen.
                        recordPlayer.setZoomRect(16f / 9, 1, AppUtils.getScreenWidth(this) / 2, AppUtils.getScreenHeight(this));
                        // The divider is centered and as tall as one 16:9 picture (658 pixels in
                        // the example), so it spans only the picture between the letterbox bands.
                        layoutParams6.addRule(RelativeLayout.CENTER_VERTICAL);
                        layoutParams6.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        layoutParams6.height = height;
                        lineVertical.setVisibility(View.VISIBLE);
                        // All three players share the same top offset, which equals the letterbox
                        // height (211 pixels in the example).
                        loadTask.setOffsetY((screenHeight - height) / 2);
                        // Whichever gun window is wider gets the title and the other stays blank.
                        // "0" plus the channel number gives "01" for channel 1 but "012" for
                        // channel 12.
                        if (playerTwo != null) {
                            playerTwo.setOffsetY((screenHeight - height) / 2);
                            //哪边大，显示枪画面
                            if (layoutParams3.width > layoutParams4.width) {
                                loadTask.setTipText(String.format(FunSDK.TS("TR_Live_Gun_Camera"), "0" + loadTask.getChannelNumber()));
                                playerTwo.setTipText("");
                                bulletLayout2.setBackgroundColor(getResources().getColor(R.color.white, null));
                            } else {
                                loadTask.setTipText("");
                                playerTwo.setTipText(String.format(FunSDK.TS("TR_Live_Gun_Camera"), "0" + playerTwo.getChannelNumber()));
                                bulletLayout1.setBackgroundColor(getResources().getColor(R.color.white, null));
                            }
                        }
                        if (recordPlayer != null) {
                            recordPlayer.setTipText(String.format(FunSDK.TS("TR_Live_Ball_Camera"), "01"));
                            recordPlayer.setOffsetY(((screenHeight - height) / 2));
                        }
                    } else if (eventType == 230 || eventType == 2320) {
                        if (eventType == 2320) {
                            //去掉边框
                            bulletLayout1.setPadding(0, 0, 0, 0);
                            layoutParams3.width = screenWidth;
                            layoutParams3.height = screenHeight;
                            layoutParams3.setMargins(0, 0, 0, 0);
                            layoutParams3.removeRule(RelativeLayout.BELOW);
                            layoutParams3.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);

                            // bulletLayout2 is still raised above bulletLayout1, even though it is
                            // hidden a few lines below.
                            if (bulletLeft >= bulletRight)
                                bulletLayout2.setTranslationZ(bulletLeft + 1);
                            loadTask.setZoomRect(loadTask.getPlaybackScale(), 1, layoutParams3.width, layoutParams3.height);
                            bulletLayout2.setVisibility(View.GONE);
                            if (playerTwo != null)
                                playerTwo.getVideoWndCtrl().getPlayView(0).setVisibility(View.GONE);
                            // The second offset is half the width left over by a picture as tall
                            // as the screen. On a 2340 by 1080 screen with a 16:9 ratio, 1080 *
                            // 1.777... = 1920 and (2340 - 1920) / 2 = 210. If height times ratio
                            // exceeds the width, the result is negative.
                            loadTask.setOffset(0, (AppUtils.getScreenWidth(this) - (int) (AppUtils.getScreenHeight(this) * loadTask.getPlaybackScale())) / 2);

                        } else {
                            //去掉边框
                            bulletLayout2.setPadding(0, 0, 0, 0);
                            layoutParams4.width = screenWidth;
                            layoutParams4.height = screenHeight;
                            layoutParams4.setMargins(0, 0, 0, 0);
                            layoutParams4.removeRule(RelativeLayout.BELOW);
                            layoutParams4.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);

                            if (bulletRight > bulletLeft)
                                bulletLayout2.setTranslationZ(Math.max(0, bulletLeft - 1));//将右边的，降低一层

                            if (isPlayFromStart) {
                                isPlayFromStart = false;
                            }
                            if (playerTwo != null)
                                playerTwo.setZoomRect(playerTwo.getPlaybackScale(), 1, layoutParams4.width, layoutParams4.height);
                            bulletLayout1.setVisibility(View.GONE);
                            loadTask.getVideoWndCtrl().getPlayView(0).setVisibility(View.GONE);
                            if (playerTwo != null)
                                playerTwo.setOffset(0, (AppUtils.getScreenWidth(this) - (int) (AppUtils.getScreenHeight(this) * playerTwo.getPlaybackScale())) / 2);
                        }
                        // A single window needs no divider: bottomContainer2 keeps the full width,
                        // and the ball camera's container and video view are hidden.
                        lineVertical.setVisibility(View.GONE);
                        layoutParams1.width = screenWidth;
                        findViewById(R.id.rl_monitor_view).setVisibility(View.GONE);
                        if (recordPlayer != null)
                            recordPlayer.getVideoWndCtrl().getPlayView(0).setVisibility(View.GONE);

                        // Raises bottomContainer2 one step above rl_monitor_view, the reverse of
                        // arrangements 23 and 231; equal Z values are left unchanged.
                        if (leftView > backView)
                            bottomContainer2.setTranslationZ(leftView + 1);

                        // Both gun windows get titles here, including the hidden one, and the ball
                        // camera's top offset is reset to 0.
                        loadTask.setTipText(String.format(FunSDK.TS("TR_Live_Gun_Camera"), "0" + loadTask.getChannelNumber()));
                        if (playerTwo != null)
                            playerTwo.setTipText(String.format(FunSDK.TS("TR_Live_Gun_Camera"), "0" + playerTwo.getChannelNumber()));
                        if (recordPlayer != null) {
                            recordPlayer.setTipText(String.format(FunSDK.TS("TR_Live_Ball_Camera"), "01"));
                            recordPlayer.setOffsetY(0);
                        }

                    } else if (eventType == 231 || eventType == 2321) {
                        // 231 and 2321 give the whole screen to the ball camera: bottomContainer2
                        // collapses to width 0, and both gun containers and their video views are
                        // hidden.
                        lineVertical.setVisibility(View.GONE);
                        layoutParams1.width = 0;
                        bulletLayout1.setVisibility(View.GONE);
                        bulletLayout2.setVisibility(View.GONE);
                        findViewById(R.id.rl_monitor_view).setVisibility(View.VISIBLE);
                        layoutParams5.removeRule(RelativeLayout.BELOW);
                        layoutParams5.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        layoutParams5.width = screenWidth;
                        layoutParams5.height = screenHeight;

                        if (leftView < backView)
                            bottomContainer2.setTranslationZ(Math.max(0, leftView - 1));

                        loadTask.getVideoWndCtrl().getPlayView(0).setVisibility(View.GONE);
                        if (playerTwo != null)
                            playerTwo.getVideoWndCtrl().getPlayView(0).setVisibility(View.GONE);
                        if (recordPlayer != null) {
                            recordPlayer.setTipText(String.format(FunSDK.TS("TR_Live_Ball_Camera"), "01"));
                            // Uses integer math with a fixed 16:9 ratio: 1080 * 16 / 9 = 1920, so
                            // a 2340-wide screen gives an offset of 210.
                            recordPlayer.setOffset(0, (AppUtils.getScreenWidth(this) - (AppUtils.getScreenHeight(this) * 16 / 9)) / 2);
                        }
                    }
                } else if (listFull.get(0).getSplitIndex() == 10) {
                    // In this family bulletLayout2 is always hidden. When isMonitorOnTop returns
                    // true, bottomContainer2 is pinned right at half width; otherwise
                    // rl_monitor_view is pinned right.
                    boolean isFocusLeft = isMonitorOnTop();
                    bulletLayout2.setVisibility(View.GONE);
                    layoutParams1.width = screenWidth;
                    layoutParams2.height = screenHeight;
                    // 10 splits the screen into two halves, gun camera and ball camera, each
                    // offset down by the letterbox height.
                    if (eventType == 10) {
                        bulletLayout1.setVisibility(View.VISIBLE);
                        findViewById(R.id.rl_monitor_view).setVisibility(View.VISIBLE);
                        if (recordPlayer != null)
                            recordPlayer.getVideoWndCtrl().getPlayView(0).setVisibility(View.VISIBLE);
                        layoutParams3.width = width;
                        layoutParams3.height = screenHeight;
                        if (isFocusLeft) {
                            layoutParams1.width = width;
                            layoutParams1.removeRule(RelativeLayout.BELOW);
                            layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                            layoutParams5.removeRule(RelativeLayout.BELOW);
                        } else {
                            layoutParams5.removeRule(RelativeLayout.BELOW);
                            layoutParams5.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        }
                        layoutParams5.width = width;
                        layoutParams5.height = screenHeight;

                        loadTask.setOffsetY((screenHeight - height) / 2);
                        if (recordPlayer != null)
                            recordPlayer.setOffsetY((screenHeight - height) / 2);
                    } else if (eventType == 100) {
                        bulletLayout1.setVisibility(View.VISIBLE);
                        findViewById(R.id.rl_monitor_view).setVisibility(View.GONE);
                        if (recordPlayer != null)
                            recordPlayer.getVideoWndCtrl().getPlayView(0).setVisibility(View.GONE);

                        layoutParams3.width = screenWidth;
                        layoutParams3.height = screenHeight;
                        if (isFocusLeft) {
                            layoutParams1.width = width;
                            layoutParams1.removeRule(RelativeLayout.BELOW);
                            layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                            layoutParams5.removeRule(RelativeLayout.BELOW);
                        } else {
                            layoutParams5.removeRule(RelativeLayout.BELOW);
                            layoutParams5.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        }
                        layoutParams5.width = width;
                        layoutParams5.height = screenHeight;

                        loadTask.setOffset(0, (AppUtils.getScreenWidth(this) - (AppUtils.getScreenHeight(this) * 16 / 9)) / 2);
                        if (recordPlayer != null)
                            recordPlayer.setOffsetY(0);

                    } else if (eventType == 101) {
                        // 101 hides the gun window and widens rl_monitor_view to the full screen
                        // width. layoutParams3 still gets half-screen values, which resizeByRatio
                        // below applies to the hidden player.
                        bulletLayout1.setVisibility(View.GONE);
                        findViewById(R.id.rl_monitor_view).setVisibility(View.VISIBLE);
                        layoutParams3.width = width;
                        layoutParams3.height = screenHeight;
                        if (isFocusLeft) {
                            layoutParams1.width = width;
                            layoutParams1.removeRule(RelativeLayout.BELOW);
                            layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                            layoutParams5.removeRule(RelativeLayout.BELOW);
                        } else {
                            layoutParams5.removeRule(RelativeLayout.BELOW);
                            layoutParams5.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        }
                        layoutParams5.width = screenWidth;
                        layoutParams5.height = screenHeight;

                        if (recordPlayer != null)
                            recordPlayer.setOffset(0, (AppUtils.getScreenWidth(this) - (AppUtils.getScreenHeight(this) * 16 / 9)) / 2);
                    }
                    //去掉边框
                    bulletLayout1.setPadding(0, 0, 0, 0);
                    // Runs for all three values, sizing loadTask to whatever box the branch left
                    // in layoutParams3.
                    loadTask.setZoomRect(loadTask.getPlaybackScale(), 1, layoutParams3.width, layoutParams3.height);

                    layoutParams6.addRule(RelativeLayout.CENTER_VERTICAL);
                    layoutParams6.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    layoutParams6.height = height;
                    // The divider params are still centered and sized, but in this family the
                    // divider stays hidden.
                    lineVertical.setVisibility(View.GONE);
                    // The title uses the fixed channel string "01" instead of loadTask's channel
                    // number, and playerTwo's title is cleared.
                    loadTask.setTipText(String.format(FunSDK.TS("TR_Live_Gun_Camera"), "01"));
                    if (playerTwo != null)
                        playerTwo.setTipText("");
                    if (recordPlayer != null)
                        recordPlayer.setTipText(String.format(FunSDK.TS("TR_Live_Ball_Camera"), "01"));
                }
            }
        } else {//子弹球竖向以及布局
            // bottomContainer2 is pageIndex wide, and rl_play_parent fills its parent's width.
            layoutParams1.width = pageIndex;
            bulletLayout1.setVisibility(View.VISIBLE);
            bulletLayout2.setVisibility(View.VISIBLE);
            loadTask.getVideoWndCtrl().getPlayView(0).setVisibility(View.VISIBLE);
            if (playerTwo != null)
                playerTwo.getVideoWndCtrl().getPlayView(0).setVisibility(View.VISIBLE);

            if (recordPlayer != null)
                recordPlayer.getVideoWndCtrl().getPlayView(0).setVisibility(View.VISIBLE);
            findViewById(R.id.rl_monitor_view).setVisibility(View.VISIBLE);
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;

            // One 16:9 row: with pageIndex 1080, height is (int)(1080 / 1.777...) = 607.
            int height = (int) (pageIndex / ((float) 16 / 9));
            // 11 stacks one gun window and the ball camera; the play area is two rows tall, 1214
            // pixels in the example.
            if (bulletType == 11) {
                boolean isFocusLeft = isMonitorOnTop();
                if (playerTwo != null)
                    playerTwo.getVideoWndCtrl().getPlayView(0).setVisibility(View.GONE);
                bulletLayout2.setVisibility(View.GONE);
                layoutParams2.height = height;
                this.layoutParams.height = height * 2;

                layoutParams3.width = pageIndex;
                layoutParams3.height = height;
                // When isMonitorOnTop is true, rl_monitor_view takes the top row and
                // bottomContainer2 goes below it, so the separator padding moves to the gun
                // window's top. Otherwise the ball camera goes below extra_play_wnd and the
                // padding sits at the bottom.
                if (isFocusLeft) {
                    layoutParams1.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    layoutParams1.addRule(RelativeLayout.BELOW, R.id.rl_monitor_view);
                    layoutParams1.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    layoutParams5.removeRule(RelativeLayout.BELOW);
                    layoutParams5.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    layoutParams5.width = pageIndex;
                    layoutParams5.height = height;
                    bulletLayout1.setPadding(0, space, 0, 0);
                } else {
                    layoutParams5.addRule(RelativeLayout.BELOW, R.id.extra_play_wnd);
                    layoutParams5.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    layoutParams5.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    layoutParams5.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    bulletLayout1.setPadding(0, 0, 0, space);
                }
                // The player height leaves out the half-dp padding: 1080 by 606 if space comes to
                // 1 pixel.
                loadTask.setZoomOffset(layoutParams3.width, layoutParams3.height - space);
                lineVertical.setVisibility(View.GONE);

            } else if (bulletType == 20) {
                // 20 stacks both gun windows as full-width rows in leftContainer, with the ball
                // camera in a third row below; leftContainer is 1214 pixels and the play area 1821
                // in the example.
                layoutParams2.height = height * 2;
                this.layoutParams.height = height * 3;
                layoutParams3.width = pageIndex;
                layoutParams3.height = height;
                layoutParams3.setMargins(0, 0, 0, 0);

                layoutParams4.width = pageIndex;
                layoutParams4.height = height;
                layoutParams4.setMargins(0, 0, 0, 0);

                loadTask.setZoomOffset(layoutParams3.width, layoutParams3.height - space);
                if (playerTwo != null)
                    playerTwo.setZoomOffset(layoutParams4.width, layoutParams4.height - space);

                // Clears the inset anchors left by 21 or 212 and puts bulletLayout2 under
                // bulletLayout1.
                layoutParams3.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                layoutParams3.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                layoutParams4.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                layoutParams4.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                layoutParams4.addRule(RelativeLayout.BELOW, bulletLayout1.getId());

                layoutParams5.addRule(RelativeLayout.BELOW, R.id.extra_play_wnd);
                layoutParams5.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                layoutParams5.width = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams5.height = ViewGroup.LayoutParams.MATCH_PARENT;
                bulletLayout1.setPadding(0, 0, 0, space);
                bulletLayout2.setPadding(0, 0, 0, space);
                lineVertical.setVisibility(View.GONE);

            } else if (bulletType == 212 || bulletType == 21) {
                // 21 and 212 overlay an inset on one full-width row; the play area is two rows
                // tall, the second one for the ball camera.
                layoutParams2.height = height;
                this.layoutParams.height = height * 2;
                //画中画播放
                int space2 = AppUtils.dp2px(this, 2f);
                float bulletLeft = bulletLayout1.getTranslationZ();
                float bulletRight = bulletLayout2.getTranslationZ();
                // 212 keeps bulletLayout1 full and raises bulletLayout2 above it as the inset; 21,
                // the default, is the mirror image.
                if (bulletType == 212) {
                    if (bulletLeft >= bulletRight)
                        bulletLayout2.setTranslationZ(bulletLeft + 1);
                    if (playerTwo != null) {
                        playerTwo.getVideoWndCtrl().getPlayView(0).setVisibility(View.GONE);
                        playerTwo.getVideoWndCtrl().getPlayView(0).setVisibility(View.VISIBLE);
                    }
                    // The inset box is a third of the row plus the frame: with space2 of 6 pixels,
                    // 1080 / 3 + 6 = 366 by 607 / 3 + 6 = 208, set 10 dp in from the bottom-start
                    // corner.
                    layoutParams4.width = pageIndex / 3 + space2;
                    layoutParams4.height = height / 3 + space2;
                    layoutParams4.setMargins(AppUtils.dp2px(this, 10), 0, 0, AppUtils.dp2px(this, 10));

                    bulletLayout2.setPadding(space2 / 2, space2 / 2, space2 / 2, space2 / 2);

                    layoutParams3.width = pageIndex;
                    layoutParams3.height = height;
                    layoutParams3.setMargins(0, 0, 0, 0);
                    bulletLayout1.setPadding(0, 0, 0, space);

                    layoutParams4.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    layoutParams4.addRule(RelativeLayout.ALIGN_PARENT_START);
                    layoutParams3.removeRule(RelativeLayout.BELOW);
                    layoutParams3.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    loadTask.setZoomOffset(layoutParams3.width, layoutParams3.height - space);
                    if (playerTwo != null)
                        playerTwo.setZoomOffset(layoutParams4.width - space2, layoutParams4.height - space2);

                } else {
                    // Uses >=, so equal Z values also trigger the lowering, clamped at 0.
                    if (bulletRight >= bulletLeft)
                        bulletLayout2.setTranslationZ(Math.max(0, bulletLeft - 1));
                    loadTask.getVideoWndCtrl().getPlayView(0).setVisibility(View.GONE);
                    loadTask.getVideoWndCtrl().getPlayView(0).setVisibility(View.VISIBLE);
                    layoutParams3.width = pageIndex / 3 + space2;
                    layoutParams3.height = height / 3 + space2;
                    layoutParams3.setMargins(AppUtils.dp2px(this, 10), 0, 0, AppUtils.dp2px(this, 10));

                    bulletLayout1.setPadding(space2 / 2, space2 / 2, space2 / 2, space2 / 2);

                    layoutParams4.width = pageIndex;
                    layoutParams4.height = height;
                    layoutParams4.setMargins(0, 0, 0, 0);
                    bulletLayout2.setPadding(0, 0, 0, space);

                    layoutParams3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    layoutParams3.addRule(RelativeLayout.ALIGN_PARENT_START);
                    layoutParams4.removeRule(RelativeLayout.BELOW);
                    layoutParams4.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    // The inset loadTask loses the frame on both axes, while playerTwo loses only
                    // the half-dp separator.
                    loadTask.setZoomOffset(layoutParams3.width - space2, layoutParams3.height - space2);
                    if (playerTwo != null)
                        playerTwo.setZoomOffset(layoutParams4.width, layoutParams4.height - space);
                }
                layoutParams5.addRule(RelativeLayout.BELOW, R.id.extra_play_wnd);
                layoutParams5.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                layoutParams5.width = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams5.height = ViewGroup.LayoutParams.MATCH_PARENT;
                lineVertical.setVisibility(View.GONE);
                // The smaller container gets the white background that frames the inset.
                if (layoutParams3.width > layoutParams4.width) {
                    bulletLayout2.setBackgroundColor(getResources().getColor(R.color.white, null));
                } else {
                    bulletLayout1.setBackgroundColor(getResources().getColor(R.color.white, null));
                }

            } else if (bulletType == 22) {
                // 22 puts two gun windows side by side in one half-height row, split by the
                // centered divider. With the ball camera row below, the play area is 607 + 303 =
                // 910 pixels in the example.
                layoutParams2.height = height / 2;
                this.layoutParams.height = height + height / 2;
                layoutParams3.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

                layoutParams3.width = pageIndex / 2;
                layoutParams3.height = height / 2;
                layoutParams3.setMargins(0, 0, 0, 0);

                layoutParams4.width = pageIndex / 2;
                layoutParams4.height = height / 2;
                layoutParams4.setMargins(0, 0, 0, 0);

                // Clears rules left by 20, 21 or 212 and pins bulletLayout2 to the right.
                layoutParams4.removeRule(RelativeLayout.BELOW);
                layoutParams4.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                layoutParams4.removeRule(RelativeLayout.ALIGN_PARENT_START);
                layoutParams4.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

                layoutParams5.addRule(RelativeLayout.BELOW, R.id.extra_play_wnd);
                layoutParams5.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                layoutParams5.width = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams5.height = ViewGroup.LayoutParams.MATCH_PARENT;

                // Touch and scaling are switched off on both gun players here; this method never
                // turns them back on.
                if (loadTask != null) {
                    loadTask.setZoomOffset(layoutParams3.width, layoutParams3.height - space);
                    loadTask.setDragEnabled(false);
                    loadTask.setGestureEnabled(false);
                }
                if (playerTwo != null) {
                    playerTwo.setZoomOffset(layoutParams4.width, layoutParams4.height - space);
                    playerTwo.setDragEnabled(false);
                    playerTwo.setGestureEnabled(false);
                }
                bulletLayout1.setPadding(0, 0, 0, space);
                bulletLayout2.setPadding(0, 0, 0, space);

                // The divider height equals leftContainer's height, 303 pixels in the example.
                layoutParams6.addRule(RelativeLayout.CENTER_VERTICAL);
                layoutParams6.addRule(RelativeLayout.CENTER_HORIZONTAL);
                layoutParams6.height = layoutParams2.height;
                lineVertical.setVisibility(View.VISIBLE);

            }
            // Top offsets left by a full-screen pass are reset to 0 for the stacked layout.
            loadTask.setOffsetY(0);
            if (playerTwo != null)
                playerTwo.setOffsetY(0);
            // Titles follow the inset: the inset player's title is blanked (loadTask under 21,
            // playerTwo under 212), and every other arrangement titles both players.
            if (bulletType == 21) {
                loadTask.setTipText("");
                if (playerTwo != null)
                    playerTwo.setTipText(String.format(FunSDK.TS("TR_Live_Gun_Camera"), "0" + playerTwo.getChannelNumber()));
            } else if (bulletType == 212) {
                loadTask.setTipText(String.format(FunSDK.TS("TR_Live_Gun_Camera"), "0" + loadTask.getChannelNumber()));
                if (playerTwo != null)
                    playerTwo.setTipText("");
            } else {
                loadTask.setTipText(String.format(FunSDK.TS("TR_Live_Gun_Camera"), "0" + loadTask.getChannelNumber()));
                if (playerTwo != null)
                    playerTwo.setTipText(String.format(FunSDK.TS("TR_Live_Gun_Camera"), "0" + playerTwo.getChannelNumber()));
            }
            if (recordPlayer != null) {
                recordPlayer.setTipText(String.format(FunSDK.TS("TR_Live_Ball_Camera"), "01"));
                recordPlayer.setOffsetY(0);
            }
            // Called only on the stacked path, after all params and titles are set.
            refreshWindowLayout();
        }
        // Both branches end here, so every re-layout sets the zoom scale to 0.0f on each gun
        // player.
        if (loadTask != null)
            loadTask.setZoomScale(0.0f);
        if (playerTwo != null)
            playerTwo.setZoomScale(0.0f);

        // leftContainer was made visible at the top of this method and nothing here hides it, so
        // this logs whenever isFullScreen is true.
        if (isFullScreen && leftContainer.getVisibility() == View.VISIBLE) {
            logLayoutDebugInfo();
        }

    }
    //录像通道
    public int channel;
    public boolean isSplitSingle;
    public CalendarPickerView.FluentInitializer calendarSelection;

    /**
     * When non-null after a successful login check, the presenter searches by this path instead of
     * by today's date.
     */
    public String currentImagePath;
    public ButtonCheck buttonCheck;

    /**
     * Only logs the current bulletType under the tag1 tag and changes no view.
     */
    public final void showBulletView() {
        LogUtils.printError("tag1", "showBulletView" + bulletType);
    }

    @Override
    public void onLoginCheck(boolean success, int reLogin) {
        // On success the search starts from the stored image path, or from the current date when
        // that path is null. On failure the progress dialog is dismissed, and only reLogin codes
        // -1 and -2 close the screen; any other code leaves it open.
        if (success) {
            String imagePath = currentImagePath;
            if (imagePath != null) {
                presenter.searchByAlarmTime(imagePath);
            } else {
                // 从当前日期查找录像
                presenter.searchFromDate(Calendar.getInstance());
            }
        } else {
            // 登录失败
            getLoadingDialog().dismiss();
            if (reLogin == -1) {
                // For -1 the activity finishes only when the user clicks the message dialog's
                // button, so the screen stays until then.
                DialogHelper.showTipDialog(this, FunSDK.TS("TR_First_To_Login_Need_Wake_Up_Dev"), new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        AlarmPicVideoShowActivity.this.finish();
                    }
                }, false);
            } else if (reLogin == -2) {
                // For -2 the toast joins two translated strings with a newline, and the activity
                // finishes at once without waiting for the toast.
                Toast.makeText(getContext(),
                        FunSDK.TS("TR_First_to_login_tips") + "\n" + FunSDK.TS("Device_NotExist"),
                        Toast.LENGTH_LONG).show();
                finish();
            }
        }
    }

    @Override
    public void setDeleteButtonVisible(boolean visible) {
        // GONE rather than INVISIBLE, so the hidden button gives up its layout space.
        deleteButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Hides the video container and resets alarmLoader. The placeholder image is shown only while
     * the presenter reports no record playing, and manager.apply is then called with false.
     */
    public final void resetEmptyView() {
        videoContainer.setVisibility(View.GONE);
        alarmLoader.reset();
        imageView.setVisibility(!presenter.isRecordPlaying() ? View.VISIBLE : View.GONE);

        manager.setEnabled(this, false);
    }

    // 通道筛选下拉框
    public final ExtraSpinner createChannelSpinner() {
        // The stored channel count, read under a key made of device_chn_count and the device
        // serial, gets one extra slot for the all-channels entry. A stored count of 4 gives 5
        // entries: all with value -1, then channel 1 to channel 4 with values 0 to 3. With nothing
        // stored the default of 0 yields only the all-channels entry.
        int count = PreferenceHelper.getInstance(this).getInt("device_chn_count" + presenter.getDeviceSn(), 0) + 1;
        String[] name = new String[count];
        Integer[] value = new Integer[count];
        for (int i = 0; i < count; i++) {
            if (i == 0) {
                name[i] = FunSDK.TS("TR_ALL_CHANNEL");
                value[i] = -1;
            } else {
                name[i] = FunSDK.TS("TR_CHANNEL") + i;
                // Labels count from 1 while values count from 0, so each value is its label number
                // minus one.
                value[i] = i - 1;
            }
        }
        ExtraSpinner spinner = new ExtraSpinner<>(this);
        spinner.initData(name, value, R.layout.xm_ui_item_extraspinner_fxw);
        // The cast fixes the listener's value type to Integer to match the value array; every pick
        // goes on to applyChannelFilter.
        spinner.setOnExtraSpinnerItemListener((ExtraSpinner.OnExtraSpinnerItemListener<Integer>) (position, name1, value1) -> {
            applyChannelFilter(position, name1, value1);
        });
        return spinner;
    }


    /**
     * initCalendar must run first because calendarSelection is only created there on first use.
     * The presenter's date range is then preselected, and the title bar's right button is hidden
     * while the calendar slides in.
     */
    public final void showCalendar() {
        initCalendar();
        bottomContainer.setVisibility(View.VISIBLE);
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.popshow_anim);
        bottomContainer.setAnimation(anim);
        calendarSelection.withSelectedDates(presenter.buildSearchDateRange());
        titleBar.setRightVisible(View.GONE);
    }


    /**
     * Its subscription uses the MAIN thread mode, so it touches the adapter and views directly. It
     * first finds which alarm the event belongs to, then writes state and progress into that alarm
     * if the paths match.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveEventBusDownloadInfo(DownloadEvent event) {
        Log.e("dev", "receiveEventBusDownloadInfo2 fileName:" + event.fileName() + " state:" + event.state() + " progress:" + event.progress() + "  getCurrentThumbFile:" + presenter.getCurTempVideoPath());
        AlarmInfo alarmInfo = null;
        // Outside download mode only adapter items that have a video are candidates, and the first
        // one whose expected file path equals the event's file name wins.
        if (!isDownloadMode) {
            boolean isMultiChnSplitWindows = DeviceModelUtils.supportsMultiChnSplit(this, devId);
            List<AlarmPicVideoInfo> infoList = new ArrayList<>();
            if (adapter != null) {
                for (int i = 0; i < adapter.getItemCount(); i++) {
                    AlarmPicVideoInfo info = adapter.getAlarmInfoAt(i);
                    if (info != null && info.isHaveVideo()) {
                        infoList.add(info);
                    }
                }
            }

            for (AlarmPicVideoInfo infoItem : infoList) {
                if (infoItem.getAlarmInfo() != null) {
                    // The expected path is the device's download directory plus the alarm file
                    // name. For devices that support multi-channel split windows, it is instead a
                    // path stored in preferences under a temp-path key ending with the alarm id.
                    String temp = MyApplication.getVideoRecordDirFor(presenter.getDeviceSn()) + File.separator + FileNameBuilder.alarmFileName(presenter.getDeviceSn(), infoItem.getAlarmInfo(), true);
                    if (isMultiChnSplitWindows) {
                        temp = PreferenceHelper.getInstance(this).getString("MultiChnSplitWindows_alarm_video_file_path_temp" + infoItem.getAlarmInfo().getId(), "");
                    }
                    if (StringUtils.contrast(event.fileName(), temp)) {
                        alarmInfo = infoItem.getAlarmInfo();
                        break;
                    }
                }
            }
        } else {
            // In download mode a null selection map counts as empty. With items present, it takes
            // the entry for the first key the map's iterator yields; any exception there, such as
            // a null entry, is printed and leaves alarmInfo null.
            HashMap<Integer, AlarmPicVideoInfo> selected = selectedItems != null ? selectedItems : new HashMap<>();
            if (selected.size() > 0) {
                try {
                    Iterator<Integer> iterator = selected.keySet().iterator();
                    //获取第一个item
                    Integer key = iterator.next();
                    alarmInfo = selected.get(key).getAlarmInfo();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }

        // The path is rebuilt here. For split-window devices it is read from a preference key
        // without the temp suffix used in the search above, so the event must also match this path
        // before the alarm's state is updated.
        if (alarmInfo != null) {
            String alarmFilePath = MyApplication.getVideoRecordDirFor(presenter.getDeviceSn()) + File.separator + FileNameBuilder.alarmFileName(presenter.getDeviceSn(), alarmInfo, true);
            if (DeviceModelUtils.supportsMultiChnSplit(this, devId)) {
                alarmFilePath = PreferenceHelper.getInstance(this).getString("MultiChnSplitWindows_alarm_video_file_path" + alarmInfo.getId(), "");
            }

            if (StringUtils.contrast(event.fileName(), alarmFilePath)) {
                alarmInfo.setDownloadState(event.state());
                alarmInfo.setDownloadProgress(event.progress());
                //下载完成后五秒刷新一次 同步文件存在和下载完成
                if (event.state() == 3) {
                    alarmInfo.setDownloadCompleteTime(System.currentTimeMillis());
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (AlarmPicVideoShowActivity.this.adapter != null) {
                                AlarmPicVideoShowActivity.this.adapter.notifyDataSetChanged();
                            }
                        }
                    }, 5000L);

                }
            } else {
                // When the paths differ, refreshAdapter is posted to a handler on the current
                // thread's looper rather than run inline.
                Handler handler = new Handler();
                handler.post(() -> refreshAdapter());
            }
            // onDownloadResult gets every event that matched an alarm, whether or not the second
            // path check agreed; events that matched no alarm stop here.
            onDownloadResult(event.fileName(), event.state());

        }


    }

    @Override
    public void onItemChildClick(AlarmMsgAdapter adapter, View view, final int position) {

        // The adapter parameter shadows the field, so every check and lookup below uses the
        // adapter that raised the click.
        if (adapter == null)
            return;

        // ActivityCounter is incremented under a key made of the view's hash code and the
        // position, and only a result of 1 or less goes on, so repeated taps that push the count
        // past 1 are ignored. A null view uses 0 and always passes.
        int count = view != null ? ActivityCounter.getInstance().count(this, view.hashCode() + "_" + position) : 0;
        if (count > 1)
            return;

        // This local channel shadows the field. The presenter's play state and player view are
        // updated before the item is checked for null.
        int channel = adapter.getChannel(position);
        presenter.updatePlayStateAt(channel);
        presenter.refreshPlayerView();
        currentPicPath = null;
        AlarmPicVideoInfo picInfo = adapter.getAlarmInfoAt(position);
        if (picInfo == null) {
            return;
        }
        // Low-battery alarms show a battery gauge instead of a picture or video.
        if (StringUtils.contrast(picInfo.getAlarmInfo().getEvent(), "LowBatteryAlarm")) {
            showPicLoading();
            showLowBattery(picInfo);
        } else {
            batteryView.setVisibility(View.GONE);

            // 1: 录像报警  2: 图片报警
            int pictureType = !picInfo.isHaveVideo()
                    || !DataCenter.getInstance().hasViewCloudVideoPermission(DataCenter.getInstance().getDeviceId())
                    ? 2 : 1;

            // The type is 2 (picture) when the item has no video or the current device lacks
            // cloud-video view permission, and 1 (video) only when both hold. For example, a video
            // alarm viewed without that permission still shows only its picture.
            if (pictureType == 2) {
                // 显示该报警图片和文件
                showPicLoading();
                // The callback hides the loading bar, records the path and sets the no-picture
                // background first. The picture path is applied only when the bitmap exists and is
                // not recycled; otherwise null is set so the default background shows.
                adapter.requestThumb(position, new AlarmPicLoader.PicLoadCallback() {

                    @Override
                    public void onThumbResult(boolean success, String path, Bitmap bitmap, int position, int total) {

                        AlarmPicVideoShowActivity.this.loadingBar.setVisibility(View.GONE);
                        AlarmPicVideoShowActivity.this.currentPicPath = path;
                        AlarmPicVideoShowActivity.this.vrImageView.setDefaultBackground(R.drawable.ic_alarm_no_pic);
                        if (bitmap != null && !bitmap.isRecycled()) {
                            AlarmPicVideoShowActivity.this.vrImageView.setImagePath(path);
                            AlarmPicVideoShowActivity.this.batteryView.setVisibility(View.GONE);

                        } else {
                            AlarmPicVideoShowActivity.this.vrImageView.setImagePath(null);
                        }
                    }
                });

            } else if (pictureType == 1) {
                // 查询该报警录像，然后播放
                getLoadingDialog().show();
                batteryView.setVisibility(View.GONE);
                loadingBar.setVisibility(View.GONE);
                String alarmTime = picInfo.getAlarmTime();
                // If the presenter's alarm video search returns false, the search by alarm time is
                // tried instead. The progress dialog shown above is not dismissed on this path.
                if (!presenter.searchAlarmVideo(alarmTime, adapter.getChannel(position))) {
                    presenter.searchByAlarmTime(alarmTime);
                }
            }
        }
    }

    /**
     * Names and values are paired by index; index 0 pairs the all-info label with an empty value,
     * and the other values are the alarm event strings to filter by.
     */
    public final ExtraSpinner createEventSpinner() {

        ExtraSpinner spinner = new ExtraSpinner<>(this);
        // Battery devices and the default branch offer the same three labels but differ in the
        // human-detection value string.
        if (DeviceTypeUtils.isLowPowerDevice(DataCenter.getInstance().getDeviceType(presenter.getDeviceSn()))) {
            spinner.initData(new String[]{
                            FunSDK.TS("TR_All_Info"),
                            FunSDK.TS("TR_Battery_reminder"),
                            FunSDK.TS("Human_Detection")},
                    new String[]{
                            "",
                            "LowBatteryAlarm",
                            "RenraNia"}, R.layout.xm_ui_item_extraspinner_fxw);
        } else if (DeviceTypeUtils.isCallType(DataCenter.getInstance().getDeviceType(presenter.getDeviceSn()))) {
            // Call-type devices get ten entries covering call, loitering, wake, dismantle,
            // battery, notice and exception messages.
            spinner.initData(new String[]{
                            FunSDK.TS("TR_All_Info"),
                            FunSDK.TS("IDR_MSG_MISS_CALL"),
                            FunSDK.TS("IDR_MSG_LOITERING"),
                            FunSDK.TS("IDR_MSG_RECEIVED_CALL"),
                            FunSDK.TS("IDR_MSG_INTERVAL_WAKE"),
                            FunSDK.TS("IDR_MSG_RESERVER_WAKE"),
                            FunSDK.TS("IDR_MSG_FORCE_DISMANTLE"),
                            FunSDK.TS("TR_Battery_reminder"),
                            FunSDK.TS("Notice_Message_2"),
                            FunSDK.TS("Exception_Message")},
                    new String[]{
                            "",
                            "LocalAlarm",
                            "PIRAlarm",
                            "TYPE_RECEIVED_CALL",
                            "IntervalWakeAlarm",
                            "ReserveWakeAlarm",
                            "ForceDismantleAlarm",
                            "LowBatteryAlarm",
                            "Door_Noice_Msg",
                            "Exception_Message"}, R.layout.xm_ui_item_extraspinner_fxw);
        } else {
            spinner.initData(new String[]{
                            FunSDK.TS("TR_All_Info"),
                            FunSDK.TS("TR_Battery_reminder"),
                            FunSDK.TS("Human_Detection")},
                    new String[]{
                            "",
                            "LowBatteryAlarm",
                            "appEventRenraNiaAlarm"}, R.layout.xm_ui_item_extraspinner_fxw);
        }

        // Each pick, with its String value, is handed to applyDateFilter.
        spinner.setOnExtraSpinnerItemListener((ExtraSpinner.OnExtraSpinnerItemListener<String>) (position, name, value) -> {
            applyDateFilter(position, name, value);
        });

        return spinner;
    }

    /**
     * Assigns only the extra play window, left container, the two bullet layouts and the vertical
     * divider.
     */
    public final void findViews() {

        bottomContainer2 = findViewById(R.id.extra_play_wnd);
        leftContainer = findViewById(R.id.rl_mywndviews3);
        bulletLayout1 = findViewById(R.id.playback_wndviews_bullet1);
        bulletLayout2 = findViewById(R.id.playback_wndviews_bullet2);
        lineVertical = findViewById(R.id.line_vertical);
    }

    /**
     * Puts the picture area into its loading state: image view and progress bar visible, video
     * container and placeholder image hidden.
     */
    public final void showPicLoading() {
        vrImageView.setVisibility(View.VISIBLE);
        videoContainer.setVisibility(View.GONE);
        loadingBar.setVisibility(View.VISIBLE);
        imageView.setVisibility(View.GONE);
    }

    /**
     * The null check on calendarPicker makes the stub inflate only once, since a ViewStub can be
     * inflated a single time. The selectable range runs from ten years back to one year ahead, in
     * range selection mode.
     */
    public final void initCalendar() {
        if (calendarPicker == null) {
            ViewStub viewStub = findViewById(R.id.vs_alarm_pic_video_calendar);
            viewStub.inflate();

            calendarPicker = findViewById(R.id.cv_alarm_pic_video_calendar);
            Calendar toDay = Calendar.getInstance();
            toDay.add(Calendar.YEAR, -10);
            Calendar nextYear = Calendar.getInstance();
            nextYear.add(Calendar.YEAR, 1);
            calendarSelection = calendarPicker.init(toDay.getTime(), nextYear.getTime());
            calendarSelection.inMode(CalendarPickerView.SelectionMode.RANGE);
        }
    }

    /**
     * Clears the picture and shows the low-power background. The presenter parses the battery
     * percent from the alarm's extra info; a negative result hides the gauge, so only values of 0
     * or more are drawn, with no percent label.
     */
    public final void showLowBattery(AlarmPicVideoInfo picInfo) {
        loadingBar.setVisibility(View.GONE);
        vrImageView.setImagePath(null);
        vrImageView.setDefaultBackground(R.drawable.low_power_bg);
        int percent = presenter.parseBatteryLevel(picInfo.getAlarmInfo().getExtInfo());
        if (percent >= 0) {
            batteryView.setShowPercent(false);
            batteryView.setPercent(percent);
            batteryView.setVisibility(View.VISIBLE);
            loadingBar.setVisibility(View.GONE);
        } else {
            batteryView.setVisibility(View.GONE);
        }
    }

    public final void initData() {

        Intent intent = getIntent();
        // Without a launching intent the screen closes before any helper is created.
        if (intent == null) {
            finish();
            return;
        }
        alarmLoader = new AnimationHelper();
        manager = OrientationHelper.getInstance();
        // The adapter gets the recycler view, this activity, devId and channel before any data
        // arrives, so it receives whatever those fields hold now, null and 0 if nothing set them.
        adapter = new AlarmMsgAdapter(recyclerView, this);
        adapter.setDeviceId(this.devId);
        adapter.setChannel(channel);
        adapter.setListener(new AlarmMsgAdapter.AlarmMsgListener() {

            @Override
            public void onItemClick(final int pos, View v) {
                // In edit mode, a tap toggles the item's isSelect flag instead of opening a
                // menu. Positions past the end of the view-object list are ignored, and a deselect
                // also clears allSelected before the row and the selection state are
                // refreshed.
                if (editMode) {
                    List<AlarmPicVideoInfoVoBean> findAlarmFileLists = AlarmPicVideoShowActivity.this.adapter.getVoList();
                    if (pos >= findAlarmFileLists.size()) {
                        return;
                    }
                    AlarmPicVideoInfoVoBean item = findAlarmFileLists.get(pos);
                    boolean select = item.isSelect;
                    select = !select;
                    item.isSelect = select;
                    if (!select) {
                        allSelected = false;
                    }
                    AlarmPicVideoShowActivity.this.adapter.notifyItemChanged(pos);
                    updateSelectAllState();
                } else {
                    // Otherwise the tapped row is opened with type 2.
                    AlarmPicVideoShowActivity.this.onItemClick(v, 2, pos);
                }
            }

            @Override
            public void onViewPicClick(final int pos) {
                // The loading overlay stays on until the forced thumbnail callback runs. A bitmap
                // opens LocalImageShowActivity with the path under the extra key iamgePath; a null
                // bitmap only shows a No_Picture toast.
                AlarmPicVideoShowActivity.this.showLoading(true);
                AlarmPicVideoShowActivity.this.adapter.requestThumbForced(AlarmPicVideoShowActivity.this.adapter.getAlarmInfoAt(pos), new AlarmPicLoader.PicLoadCallback() {
                    @Override
                    public void onThumbResult(boolean success, String path, Bitmap bitmap, int position, int total) {
                        AlarmPicVideoShowActivity.this.showLoading(false);
                        if (bitmap != null) {
                            Intent mIntent = new Intent(AlarmPicVideoShowActivity.this, LocalImageShowActivity.class);
                            mIntent.putExtra("iamgePath", path);
                            AlarmPicVideoShowActivity.this.startActivity(mIntent);
                            return;
                        }
                        Toast.makeText(AlarmPicVideoShowActivity.this, FunSDK.TS("No_Picture"), Toast.LENGTH_SHORT).show();
                    }
                });

            }

            @Override
            public void onFaceSettingNeeded() {
            }


            @Override
            public void onDelete(View v, AlarmPicVideoInfo item, int pos) {

                // The player view is refreshed before the confirm dialog opens. Work starts only
                // on confirm, with the loading overlay shown and the item passed to
                // selectAlarmVideo.
                AlarmPicVideoShowActivity.this.presenter.refreshPlayerView();
                DialogHelper.showConfirmDialog(AlarmPicVideoShowActivity.this, FunSDK.TS("TR_Is_Sure_To_Delete_Msg"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AlarmPicVideoShowActivity.this.showLoading(true);
                        AlarmPicVideoShowActivity.this.presenter.selectAlarmVideo(item);
                    }
                }, null);
            }

            @Override
            public void onLongPressMode(boolean isOn) {
                // Edit mode opens only when a device is found for this serial and it grants
                // permission to delete alarm info.
                SDBDeviceInfo devInfo = DataCenter.getInstance().getDeviceByMac(AlarmPicVideoShowActivity.this.presenter.getDeviceSn());
                if (devInfo != null && devInfo.hasPermissionDeleteAlarmInfo()) {
                    enterEditMode();
                }
            }

            @Override
            public void onFeedback(int type, AlarmPicVideoInfo alarmInfo,String feedbackItem) {

            }

            @Override
            public void onAddLabel(int index) {
            }
            @Override
            public void onRemoveLabel(int index) {
            }
        });
        recyclerView.setAdapter(adapter);
        // The presenter is built after the adapter and its listener are set up, and its base date
        // drives the first search.
        presenter = new AlarmPicVideoShowPresenter(this);
        Calendar time = presenter.getCurrentDate();
        H264_DVR_FINDINFO find = new H264_DVR_FINDINFO();
        // The find struct covers one whole day on this channel, from 00:00:00 to 23:59:59 of the
        // presenter's base date. Calendar months count from 0, hence the +1: a base date in March
        // gives month 3.
        find.st_6_StreamType = 0;
        find.st_2_startTime.st_0_dwYear = time.get(Calendar.YEAR);
        find.st_2_startTime.st_1_dwMonth = time.get(Calendar.MONTH) + 1;
        find.st_2_startTime.st_2_dwDay = time.get(Calendar.DAY_OF_MONTH);

        find.st_3_endTime.st_0_dwYear = time.get(Calendar.YEAR);
        find.st_3_endTime.st_1_dwMonth = time.get(Calendar.MONTH) + 1;
        find.st_3_endTime.st_2_dwDay = time.get(Calendar.DAY_OF_MONTH);

        find.st_2_startTime.st_3_dwHour = 0;
        find.st_2_startTime.st_4_dwMinute = 0;
        find.st_2_startTime.st_5_dwSecond = 0;

        find.st_3_endTime.st_3_dwHour = 23;
        find.st_3_endTime.st_4_dwMinute = 59;
        find.st_3_endTime.st_5_dwSecond = 59;

        find.st_0_nChannelN0 = channel;

        // The record player is attached to the presenter only after this search has been issued.
        searchRecords(find);
        startRecordPlay(null); // the clip player, which the alarm search and download use

        presenter.setRecordPlayer(recordPlayer);


        // The root layout is made visible, and the launching intent is handled last, once the
        // adapter, presenter and player are all in place.
        setViewVisibility(R.id.layoutRoot, View.VISIBLE);
        handleIntent(intent);
        // The account's cloud storage (expiry, space) that moving files to the cloud drive checks.
        CloudInfoCallback cloudInfoCallback = new CloudInfoCallback();
        cloudInfoCallback.activity = this;
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", DataCenter.getCurrentUserId());
        IntegralMallClient.createService(CloudApi.class).getCloudInfo(params).enqueue(cloudInfoCallback);
    }

    /**
     * Turns off pull-to-refresh and stops its spinner, then swaps the window and jump-to bars for
     * the edit bottom bar. Selection starts empty in a fresh map, so any earlier selection is
     * dropped, and the presenter's search is flagged as stopped while editing.
     */
    public final void enterEditMode() {
        swipeRefreshLayout.setEnabled(false);
        swipeRefreshLayout.setRefreshing(false);
        setViewVisibility(R.id.layout_wnd, View.GONE);
        setViewVisibility(R.id.ll_alarm_pic_video_turn_to, View.GONE);
        setViewVisibility(R.id.media_edit_bottom, View.VISIBLE);
        titleBar.setRightBtnValue(1);
        adapter.setEditMode(true);
        editMode = true;
        allSelected = false;
        selectedItems = new HashMap<>();
        adapter.notifyDataSetChanged();
        presenter.setSearchStopped(true);
        bottomLayout2.setVisibility(View.GONE);
        // The tip text is hidden only when cloud video is present; otherwise its visibility is
        // left as it was.
        if (hasCloudVideo) {
            tipText.setVisibility(View.GONE);
        }
        // The bottom view gets new match-parent params placed below R.id.li, with no bottom
        // alignment to the parent.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.BELOW, R.id.li);
        bottomView.setLayoutParams(params);
        filterIcon.setVisibility(View.GONE);
    }
    public boolean videoShowing;
    public ProgressBar progressBar;
    /**
     * Attached to both extra players; both callbacks are empty, so their play state and loading
     * changes are received and dropped.
     */
    public PlayerStateListener screenListener = new PlayerStateListener() {
        @Override
        public void onPlayStateChanged(int state, String info, int extra) {
        }

        @Override
        public void onLoading(boolean loading) {
        }
    };

    /**
     * Picks a split layout, then rebuilds the extra players for it. The layout comes from the
     * portrait list of splitWindows when that is set, otherwise from loadSplitWindows. Nothing
     * happens if no layout is found, if isPlayingFromStart is false, or if the channel order has
     * fewer than two entries. Example: order {3, 0, 1} gives recordPlayer and recordFile channel
     * 1, loadTask channel 3 and playerTwo channel 0. Order {2, 5} gives recordPlayer channel 5 and
     * loadTask channel 2, and builds no new second player.
     */
    public final void initPlayers(H264_DVR_FINDINFO recordFile) {
        MultiChnSplitWindows.SplitWindows config;
        if (splitWindows != null) {
            config = null;
            // Takes the first portrait layout whose index matches, so when two layouts share an
            // index the earlier one wins.
            for (MultiChnSplitWindows.SplitWindows cfg : splitWindows.getPortrait()) {
                // Split index 212 uses the layout of split index 21
                if (bulletType == 0xd4 ? cfg.getSplitIndex() == 0x15 : cfg.getSplitIndex() == bulletType) {
                    config = cfg;
                    break;
                }
            }
        } else {
            config = loadSplitWindows();
        }
        if (config != null) {
            // Old players are stopped and closed and their containers emptied before new ones are
            // built, so the new players attach to empty layouts.
            if (isPlayingFromStart) {
                if (loadTask != null) {
                    loadTask.stopPlayback();
                    loadTask.closePlayback();
                    bulletLayout1.removeAllViews();
                }
                if (playerTwo != null) {
                    playerTwo.stopPlayback();
                    playerTwo.closePlayback();
                    bulletLayout2.removeAllViews();
                }
                windowIndexes = config.getChannelOrder();
                if (windowIndexes != null && windowIndexes.length >= 2) {
                    recordPlayer.setChannel(windowIndexes[windowIndexes.length - 1]);
                    if (recordFile != null) {
                        // Keeps the record file's channel in step with the channel given to
                        // recordPlayer.
                        recordFile.st_0_nChannelN0 = windowIndexes[windowIndexes.length - 1];
                    }
                    if (displayMode != 0) {
                        CloudPlaybackView playerOne = new CloudPlaybackView(this, 1, bulletLayout1, new CloudMediaFilesBean(Calendar.getInstance()), DataCenter.getInstance().getDeviceId(), false);
                        loadTask = playerOne;
                        playerOne.setRecordType(displayMode == 2 ? PlayerState.RecordLength.RECORD_LEN_SHORT : PlayerState.RecordLength.RECORD_LEN_NORMAL);
                        if (windowIndexes.length > 2) {
                            CloudPlaybackView secondPlayer = new CloudPlaybackView(this, 1, bulletLayout2, new CloudMediaFilesBean(Calendar.getInstance()), DataCenter.getInstance().getDeviceId(), false);
                            playerTwo = secondPlayer;
                            secondPlayer.setRecordType(displayMode == 2 ? PlayerState.RecordLength.RECORD_LEN_SHORT : PlayerState.RecordLength.RECORD_LEN_NORMAL);
                        }
                        if (recordPlayer == null) {
                            recordPlayer = new CloudPlaybackView(this, 1, playbackWndViews, new CloudMediaFilesBean(Calendar.getInstance()), DataCenter.getInstance().getDeviceId(), false);
                        }
                        // Links the extra players to the main view; playerTwo is null here when
                        // the order has only two entries and no second player was made earlier.
                        recordPlayer.setExtraChannels(loadTask, playerTwo);
                    }
                    isDualScreen = true;
                    if (loadTask != null) {
                        loadTask.setChannel(windowIndexes[0]);
                        loadTask.setPlayerListener(this.screenListener);
                        // Each extra player reports its messages to its own handler,
                        // onPlayerOneMessage or onPlayerTwoMessage.
                        loadTask.setPlayListener(this::onPlayerOneMessage);
                        loadTask.setInfoListener(new ArrayListener() {
                            @Override
                            public void onValues(String[] days, String[] times) {
                                // Only logs the days and times reported by the first player; they
                                // are not stored anywhere.
                                Log.e("alarmdbg", "mRecordPlayerBullet1 onPlayInfo days:" + Arrays.toString(days) + " times:" + Arrays.toString(times));
                            }
                        });
                    }
                    if (playerTwo != null) {
                        playerTwo.setChannel(windowIndexes[1]);
                        playerTwo.setPlayerListener(this.screenListener);
                        playerTwo.setPlayListener(this::onPlayerTwoMessage);
                    }
                    // Touch handling is set up only on this path, after the players have their
                    // channels and listeners.
                    initPlayerListeners();
                    if (isPlayingFromStart) {
                        showBulletView();
                    }
                }
            }
        }
    }

    public void toggleVideoLayout() {
        // Shows or hides the video panel, and does nothing while alarmLoader is still null.
        AnimationHelper helper = alarmLoader;
        if (helper != null) {
            if (helper.isShown()) {
                alarmLoader.hide();
            } else {
                alarmLoader.show();
            }
        }
    }

    public final void showSearchError() {
        // Falls back from video to the picture view: clears videoShowing, hides the video
        // container and the plain image, and shows the error drawable in the VR view with a toast.
        videoShowing = false;
        getLoadingDialog().dismiss();
        vrImageView.setVisibility(View.VISIBLE);
        videoContainer.setVisibility(View.GONE);
        imageView.setVisibility(View.GONE);
        vrImageView.setImagePath(null);
        vrImageView.setDefaultBackground(com.app.fxw.R.drawable.ic_alarm_open_video_error);
        Toast.makeText(this, FunSDK.TS("TR_Can_Not_Search_Video"), Toast.LENGTH_LONG).show();
        loadingBar.setVisibility(View.GONE);
    }

    @Override
    public boolean isVideoShowing() {
        return videoShowing;
    }

    public final void setupListeners() {
        titleBar.setLeftClick(this::handleBackPress);

        titleBar.setRightIvClick(new XTitleBar.OnRightClickListener() {
            @Override
            public void onRightClick() {
                // A right button value of 1 enters edit mode and any other value exits it, resetting
                // the pic/video view; the alarm time text is hidden in edit mode and shown again
                // on exit, but only while the calendar is shown.
                if (AlarmPicVideoShowActivity.this.titleBar.getRightBtnValue() == 1) {
                    if (AlarmPicVideoShowActivity.this.isCalendarShown) {
                        AlarmPicVideoShowActivity.this.alarmTimeText.setVisibility(View.GONE);
                    }
                    enterEditMode();
                } else {
                    if (AlarmPicVideoShowActivity.this.isCalendarShown) {
                        AlarmPicVideoShowActivity.this.alarmTimeText.setVisibility(View.VISIBLE);
                    }
                    resetPicVideoView(true);
                }
            }
        });

        secondTitleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                // Value 2 is Configuration.ORIENTATION_LANDSCAPE, so this back arrow only acts in
                // landscape, calling toggleOrientation; in portrait the tap is ignored.
                if (getResources().getConfiguration().orientation == 2) {
                    toggleOrientation();
                }
            }
        });

        dateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCalendar();
            }
        });

        cloudActionBtn.setOnClickListener(this::onPlayButtonClick);

        // Opens cloud playback at the selected alarm, or the cloud service page
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The starting channel is the presenter's channel clamped so -1 becomes 0; a
                // selected alarm replaces both channel and time with its own.
                int currentPos = Math.max(AlarmPicVideoShowActivity.this.presenter.getChannelId(), 0);
                Calendar cal = Calendar.getInstance();

                AlarmPicVideoInfo current = AlarmPicVideoShowActivity.this.adapter.getAlarmInfoAt(AlarmPicVideoShowActivity.this.adapter.getSelectedPosition());
                if (current != null) {
                    cal = TimeFormatter.parseCalendar(current.getAlarmTime());
                    // On a lenient Calendar, SECOND -10 rolls into the previous minute: an alarm
                    // at 12:30:45 gives 12:29:50.
                    cal.set(Calendar.SECOND, -10);
                    currentPos = current.getAlarmInfo().getChannel();
                }

                // With cloud video, cloud playback opens at the computed moment; month is
                // Calendar.MONTH, so January is sent as 0.
                if (AlarmPicVideoShowActivity.this.hasCloudVideo) {
                    Intent intent = new Intent(AlarmPicVideoShowActivity.this, CloudPlayBackActivity.class);
                    intent.putExtra("year", cal.get(Calendar.YEAR));
                    intent.putExtra("month", cal.get(Calendar.MONTH));
                    intent.putExtra("day", cal.get(Calendar.DAY_OF_MONTH));
                    intent.putExtra("hour", cal.get(Calendar.HOUR_OF_DAY));
                    intent.putExtra("min", cal.get(Calendar.MINUTE));
                    intent.putExtra("sec", cal.get(Calendar.SECOND));
                    intent.putExtra("devId", AlarmPicVideoShowActivity.this.presenter.getDeviceSn());
                    if (DeviceModelUtils.isNvr(DataCenter.getInstance().getDeviceType(AlarmPicVideoShowActivity.this.presenter.getDeviceSn())))
                    { intent.putExtra("isNvr", true); }
                    intent.putExtra("chnId", currentPos);
                    startActivity(intent);
                } else {
                    // Otherwise the cloud service page opens; both page variants get the same
                    // goods type, and chnId is sent only for an NVR.
                    Intent intent;
                    if (AppUtils.isNewCloudWeb()) {
                        intent = new Intent(AlarmPicVideoShowActivity.this, CloudWebActivity.class);
                        intent.putExtra("goodsType", "xmc.css");
                    } else {
                        intent = new Intent(AlarmPicVideoShowActivity.this, OldCloudWebActivity.class);
                        intent.putExtra("goodsType", "xmc.css");
                    }
                    intent.putExtra("devId", AlarmPicVideoShowActivity.this.presenter.getDeviceSn());
                    if (DeviceModelUtils.isNvr(DataCenter.getInstance().getDeviceType(AlarmPicVideoShowActivity.this.presenter.getDeviceSn()))) {
                        intent.putExtra("isNvr", true);
                        intent.putExtra("chnId", currentPos);
                    }
                    startActivity(intent);
                }
            }
        });

        this.imageView.setOnClickListener(this);

        playButton.setOnButtonClick(this::onCheckChangedA);
        soundButton.setOnButtonClick(this::onCheckChangedB);
        fullWndButton.setOnButtonClick(this::onCheckChangedC);
        downloadButton.setOnButtonClick(this::onDownloadChecked);

        vrImageView.setHasGestureOperate(true);
        vrImageView.setTouchEnabled(true);
        vrImageView.setOnViewSimpleGestureListener(new XMVrImageView.OnViewSimpleGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(View v, MotionEvent e) {
                // Repeated taps inside the fast-click window are consumed without opening
                // anything, and so are taps while no picture path is set.
                if (ActivityCounter.getInstance().isFastClick(v.getId())) {
                    return true;
                }
                if (StringUtils.isStringNULL(AlarmPicVideoShowActivity.this.currentPicPath)) {
                    return true;
                }
                // A .jpg with an Exif head holds a short video
                if (AlarmPicVideoShowActivity.this.currentPicPath.endsWith(".jpg") && FunSDK.JPGHead_Read_Exif(AlarmPicVideoShowActivity.this.currentPicPath) != null) {
                    Intent intent = new Intent(AlarmPicVideoShowActivity.this, LocalVideoActivity.class);
                    intent.putExtra("filePath", AlarmPicVideoShowActivity.this.currentPicPath);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(AlarmPicVideoShowActivity.this, LocalImageShowActivity.class);
                    intent.putExtra("iamgePath", AlarmPicVideoShowActivity.this.currentPicPath);
                    startActivity(intent);
                }
                return true;
            }

            // The remaining gestures do nothing and return false, leaving those events unconsumed.
            @Override
            public void onLongPress(View v, MotionEvent e) {
            }

            @Override
            public boolean onDoubleTap(View v, MotionEvent e) {
                return false;
            }

            @Override
            public boolean onSingleTapUp(View v, MotionEvent e) {
                return false;
            }

            @Override
            public boolean onDown(View v, MotionEvent e) {
                return false;
            }

            @Override
            public boolean onFling(View v, MotionEvent e1, MotionEvent e2, float oldX, float oldY) {
                return false;
            }

            @Override
            public boolean onDoubleTapEvent(View v, MotionEvent e) {
                return false;
            }

            @Override
            public boolean onScroll(View v, MotionEvent e1, MotionEvent e2, float oldX, float oldY) {
                return false;
            }

        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // While the refresh layout is refreshing, scroll state changes are ignored
                // entirely, including the super call.
                if (AlarmPicVideoShowActivity.this.swipeRefreshLayout.isRefreshing()) {
                    return;
                }
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                    {
                        break;
                    }
                    case RecyclerView.SCROLL_STATE_IDLE:
                    {
                        // When this second refreshing check passes, the adapter is told the list came to
                        // rest, and control then falls through into the SETTLING break.
                        if (AlarmPicVideoShowActivity.this.swipeRefreshLayout.isRefreshing()) {
                            break;
                        }

                        AlarmPicVideoShowActivity.this.adapter.onScrollIdle();
                    }
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        break;
                }
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (AlarmPicVideoShowActivity.this.swipeRefreshLayout.isRefreshing()) {
                    return;
                }

                // Only the adapter lookup is clamped: a findFirstVisibleItemPosition() result of -1 reaches the presenter as
                // -1 but reads item 0 for the date text.
                int vPos = AlarmPicVideoShowActivity.this.layoutManager.findFirstVisibleItemPosition();
                AlarmPicVideoShowActivity.this.presenter.continueToSearch(vPos);
                AlarmPicVideoInfo info = AlarmPicVideoShowActivity.this.adapter.getAlarmInfoAt(Math.max(0, vPos));
                if (info != null) {
                    AlarmPicVideoShowActivity.this.alarmDateText.setText(info.getAlarmDate());
                }
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A disabled refresh layout only has its spinner cleared.
                if (AlarmPicVideoShowActivity.this.swipeRefreshLayout.isEnabled()) {
                    // Refreshes closer than 1.5 s apart are refused
                    if ((System.currentTimeMillis() - lastRefreshTime) > 1500) {
                        showLoading(true);
                        // More data is allowed again before the reset query, so the new search starts
                        // from the first page.
                        AlarmPicVideoShowActivity.this.presenter.setHasMoreData(true);
                        AlarmPicVideoShowActivity.this.presenter.queryAlarmMessages(true);

                        // The timestamp moves only on an accepted refresh: with the last one at
                        // 10,000 ms, a pull at 11,200 ms is refused and a pull at 11,600 ms is
                        // accepted.
                        lastRefreshTime = System.currentTimeMillis();
                    } else {
                        Toast.makeText(AlarmPicVideoShowActivity.this, FunSDK.TS("xlistview_header_pull_prompt_often"), Toast.LENGTH_LONG).show();
                        AlarmPicVideoShowActivity.this.swipeRefreshLayout.setRefreshing(false);
                    }
                } else {
                    AlarmPicVideoShowActivity.this.swipeRefreshLayout.setRefreshing(false);
                }
            }
        });

        // The remaining views send their clicks to this activity's ViewClickListener and
        // ButtonCheck handlers.
        tipText.setOnClickListener(v -> openCloudBuy(true));
        calendarCancelText.setOnClickListener(this);
        calendarOkText.setOnClickListener(this);
        playIcon.setOnClickListener(this);
        downloadIcon.setOnClickListener(this);

        bottomLayout.setOnClickListener(this);
        alarmTypeSelector.setOnButtonClick(this);
        alarmChnSelector.setOnButtonClick(this);
        editDeleteButton.setOnButtonClick(this);
        checkButton.setOnButtonClick(this);
        editCancelButton.setOnButtonClick(this);
        editShareButton.setOnButtonClick(this);
        editShareCloudButton.setOnButtonClick(this);
        deleteButton.setOnClickListener(v -> showSearchFragment());
    }

    public final void showVideoLayout() {
        // Switches from picture to video: the animation is bound to videoContainer before show is
        // called, the download button takes 1 or 0 from the presenter's download flag, and the
        // orientation helper is registered with this activity.
        getLoadingDialog().dismiss();
        vrImageView.setVisibility(View.GONE);
        imageView.setVisibility(View.GONE);
        alarmLoader.addView(videoContainer, com.app.fxw.R.anim.bottom_in, com.app.fxw.R.anim.bottom_out);
        alarmLoader.show();
        downloadButton.setBtnValue(presenter.isCurrentVideoDownloaded() ? 1 : 0);
        manager.register(this, true);
    }

    public void startRecordPlay(H264_DVR_FINDINFO recordFile) {
        // A negative channel becomes 0; mode 2 is passed to initRecordPlayer, and
        // refreshAfterPlayStart runs after it.
        int chn = channel;
        initRecordPlayer(recordFile, 2, chn < 0 ? 0 : chn);
        refreshAfterPlayStart();
    }

    public final void turnToMonitor(SDBDeviceInfo info, int chnId) {
        // More than one channel opens WbsMonitorActivity with parallel arrays of chnCount entries,
        // each naming this device with channel index i. A single channel opens MonitorActivity
        // with four slots of which only the first is filled, and chnId is not sent.
        int chnCount = info.getChnCount();
        Intent intent;
        if (chnCount > 1) {
            String[] devIds = new String[info.getChnCount()];
            int[] devTypes = new int[info.getChnCount()];
            int[] devChnIds = new int[info.getChnCount()];
            int[] devChnStates = new int[info.getChnCount()];
            for (int i = 0; i < info.getChnCount(); i++) {
                devIds[i] = presenter.getDeviceSn();
                devTypes[i] = DataCenter.getInstance().getDeviceType(presenter.getDeviceSn());
                devChnIds[i] = i;
                devChnStates[i] = ChannelStateProvider.getInstance().getChannelState(presenter.getDeviceSn(), i);
                // A channel state of 0 from getChannelState falls back to getDefaultChannelState for the same
                // device and channel.
                if (devChnStates[i] == 0) {
                    devChnStates[i] = ChannelStateProvider.getInstance().getDefaultChannelState(presenter.getDeviceSn(), i);
                }
            }
            intent = new Intent(this, WbsMonitorActivity.class);
            intent.putExtra("devIds", devIds);
            intent.putExtra("devTypes", devTypes);
            intent.putExtra("devChnIds", devChnIds);
            intent.putExtra("devChnStates", devChnStates);
            intent.putExtra("chnId", chnId);
        } else {
            intent = new Intent(this, MonitorActivity.class);
            intent.putExtra("devIds", new String[]{presenter.getDeviceSn(), null, null, null});
            intent.putExtra("devTypes", new int[]{DataCenter.getInstance().getDeviceType(presenter.getDeviceSn()), 0, 0, 0});
        }
        startActivity(intent);
    }

    public final boolean isSupportedDevice()
    {
        return false;
    }

    @Override
    public void onSdkReady()
    {

    }

    /**
     * Handles no SDK messages here and returns 0 for every one.
     */
    @Override
    public int OnFunSDKResult(Message message, MsgContent msgContent)
    {
        return 0;
    }

    public final void findRecordFiles()
    {

    }

    public final void onSearchFinished(){
    }

    @Override
    public Context getContext()
    {
        return this;
    }

    public final void onRecordStopped()
    {

    }

    /**
     * Always reports the player as available.
     */
    public boolean isPlayerAvailable()
    {
        return true;
    }

    public final void clearSearchState(){
    }

    public final void refreshAfterPlayStart(){
    }

    /** The record player is playing (play state 0, as onPlayState takes it). */
    public boolean isPlayingState() {
        return recordPlayer != null && recordPlayer.getPlayState2() == 0;
    }

    public boolean isSearchShown() {
        return searchFragment != null && searchFragment.isVisible();
    }

    public boolean isDeviceOnline() {
        SDBDeviceInfo info = DataCenter.getInstance().getDeviceByMac(devId);
        return info != null && info.isOnline;
    }

    public boolean isSoundOn() {
        return recordPlayer != null && recordPlayer.isSoundOn();
    }

    public void setSoundOn(boolean on) {
        if (recordPlayer != null) {
            if (on) {
                recordPlayer.unmuteSound();
            } else {
                recordPlayer.muteSound();
            }
        }
        soundButton.setBtnValue(on ? 1 : 0);
    }

    /** Shows the record player's current play state on the buttons. */
    public void updatePlayState() {
        if (recordPlayer != null) {
            onPlayState(recordPlayer.getPlayState2());
        }
    }

    /** Searches the day of findInfo's start in the record player; nothing without findInfo. */
    public void searchRecords(H264_DVR_FINDINFO findInfo) {
        if (findInfo != null && recordPlayer != null) {
            recordPlayer.searchMediaOfDay(new int[]{findInfo.st_2_startTime.st_0_dwYear,
                    findInfo.st_2_startTime.st_1_dwMonth, findInfo.st_2_startTime.st_2_dwDay});
        }
    }

    /** The swipes between the stacked (20) and the split (22) window layouts. */
    public void onSwipeDown() {
        splitWndType = 20;
        updateSplitLayout();
        refreshPlayWindows();
    }

    public void onSwipeUp() {
        splitWndType = 22;
        updateSplitLayout();
        refreshPlayWindows();
    }

    /** The first and the second window of the multi-window layout. */
    public View getVideoFrame() {
        return bulletLayout1;
    }

    public View getSnapshotLayout() {
        return bulletLayout2;
    }

    /** The windows follow the split type: the full-screen one in full screen, else the normal one. */
    public void updateSplitLayout() {
        bulletType = isFullScreen ? fullSplitWndType : splitWndType;
    }

    public void updateBulletLayout() {
        bulletType = fullSplitWndType;
    }

    public void refreshPlayWindows() {
        showBulletPlaybackView();
    }

    /** The second window plays the same device as the given one. */
    public boolean isSameDevice(String deviceId) {
        return playerTwo != null && deviceId != null && deviceId.equals(playerTwo.getDeviceId());
    }

    public RecordPlayerBase getPlayerOne() {
        return recordPlayer;
    }

    /** The live window leads the layout unless a double tap swapped it (split type 100). */
    public boolean isMonitorOnTop() {
        return fullSplitWndType != 100;
    }

    public void applyWindowLayout() {
        frameContainer.setLayoutParams(layoutParams);
    }

    public void updateNormalLayout() {
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = (int) (screenWidth / aspectRatio);
        applyWindowLayout();
    }

    /** A zoomed player keeps its zoom area at the new window size. */
    public void updateScaledLayout() {
        updateNormalLayout();
        recordPlayer.setZoomOffset(screenWidth, layoutParams.height);
    }

    public void refreshWindowLayout() {
        findViewById(R.id.rl_play_parent).requestLayout();
    }
}
