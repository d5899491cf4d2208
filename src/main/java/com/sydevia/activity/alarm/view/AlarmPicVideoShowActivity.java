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

import app.alarm.AlarmMsgManager;
import app.alarm.AlarmPicHelper;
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
import com.sydevia.widget.CustomDialog;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import app.devicelist2.AlarmConfigRequester;
import app.common.DeviceModelUtils;
import app.callback.OnPlayerListener;
import qe.AovTask;
import alarm.ui.AlarmMsgAdapter;
import yg.ItemClickListener;
import yg.PlayStateListener;
import app.player.video.PlayerBase;

public class AlarmPicVideoShowActivity extends BaseActivity
		implements 
		PlayStateListener, ItemClickListener,
		ButtonCheck.OnButtonClickListener, AlarmMsgSearchFragment.OnSearchItemListener {

	public SwipeRefreshLayout swipeRefreshLayout;
	public RecyclerView alarmRecyclerView;
	public LinearLayoutManager layoutManager;
	public boolean isCloudChecked;
	public View emptyView;
	public RelativeLayout bottomContainer;
	public RelativeLayout topLayout;
	public LinearLayout calendarLayout;
	public CalendarPickerView calendarPickerView;
	public CalendarPickerView.g_2 calendarInitializer;
	public AlarmMsgAdapter adapter;
	public boolean isEditMode;
	public ViewGroup.LayoutParams layoutParams;
	public boolean isLoadingMore;
	public RelativeLayout playerLayout;
	public HashMap<Integer, AlarmPicVideoInfo> selectedInfoMap;
	public View contentView;
	public AlarmPicVideoShowPresenter presenter;
	public String devId;
	public AlarmMsgManager alarmMsgManager;
	public CloudPlaybackView cloudPlaybackView;
	public long lastRefreshTime;
	public CustomDialog leftDialog;
	public int windowCount;
	public boolean isPicMode;
	public CustomDialog alarmPopup;
	public boolean isFirstLoad;
	public boolean isFromPush;
	public AlarmPicHelper alarmPicHelper;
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
	public boolean isFullScreen;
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
	public ButtonCheck fullWndButton;
	public ButtonCheck shareButton;
	public ButtonCheck downloadButton;
	public ButtonCheck deleteButton;
	public ButtonCheck editButton;
	public Button cloudServiceButton;
	public Button liveButton;
	public boolean isVideoOnly;
	public XTitleBar titleBar;
	public boolean isPlayingFromStart;
	public LinearLayout pictureLayout;
	public LinearLayout videoLayout;
	public RelativeLayout videoViewLayout;
	public TextView alarmDateText;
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
	/**
	 * Stores the expanded state and relays it to updatePlaybackLayout; expandClickListener below
	 * also calls this listener with its own half-bar flag, so both paths end in the same layout
	 * update.
	 */
	public PlayBackByTimeNewFragment.OnExpandChangedListener playbackListener = new PlayBackByTimeNewFragment.OnExpandChangedListener() {
		@Override
		public void onExpandChanged(boolean expanded) {
			isPlaybackExpanded = expanded;
			updatePlaybackLayout();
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
	 * Default 21 makes onPlayerOneMessage handle the surface reset; onPlayerTwoMessage acts only
	 * when this is 212, and downloadVideo receives this value too.
	 */
	public int bulletType = 21;
	public int lastPosition = -1;
	public boolean isFirstResume = true;
	public int displayMode = 2;
	/**
	 * Both callbacks are empty, so state and loading events sent to this listener change nothing
	 * on screen.
	 */
	public OnPlayerListener playerListener = new OnPlayerListener() {
		@Override
		public void onStateChange(int state, String message, int extra) {}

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
		presenter.searchFromDate(presenter.getBaseCurrentDate());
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
		int selectedIndex = this.presenter.findSelectedIndex();
		// fillAlarmList reports whether any rows were shown; updateListState uses that to switch
		// between list and empty view.
		boolean hasData = fillAlarmList(list, selectedIndex);
		updateListState(hasData, false);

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
		Log.e("lmyyml", "mRecordPlayerBullet1 playHandle:" + mRecordPlayerBullet1.getPlayHandleValue());
		if (isPlayingFromStart && bulletType == 21) {
			isPlayingFromStart = false;
			mRecordPlayerBullet1.reSetSurface();
		}
		PlayerBase player = mRecordPlayerBullet1;
		// Hiding and re-showing window view 0 makes Android lay it out and draw it again.
		if (player instanceof CloudPlaybackView && bulletType == 21) {
			player.getVideoWndCtrl().getWndView(0).setVisibility(View.GONE);
			player.getVideoWndCtrl().getWndView(0).setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Same once-per-start reset as the first player, taken only when bulletType is 212.
	 */
	private void onPlayerTwoMessage(MsgContent msg) {
		Log.e("lmyyml", "mRecordPlayerBullet2 playHandle:" + mRecordPlayerBullet2.getPlayHandleValue());
		if (isPlayingFromStart && bulletType == 212) {
			isPlayingFromStart = false;
			mRecordPlayerBullet2.reSetSurface();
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
		boolean isAovMinutes = AovTask.isAovMode(presenter.getDeviceSn());
		if (isAovMinutes) {
			Toast.makeText(getContext().getApplicationContext(), FunSDK.TS("Can_Not_Wake_Up"), Toast.LENGTH_SHORT).show();
		} else {
			if (DeviceModelUtils.isPlatformCode(presenter.getDevType())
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
				DeviceOnlineChecker.getInstance().checkDevice(
						presenter.getDeviceSn(), getContext(),
						new MonitorLauncher(AlarmPicVideoShowActivity.this)
				);
			}

		}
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
		if (presenter.pauseOrResume(!checkedIfChange)) {
			return true;
		}
		Toast.makeText(this, FunSDK.TS("TR_Cur_Can_Not_Opreation"), Toast.LENGTH_LONG).show();
		return false;
	}

	private boolean onCheckChangedC(ButtonCheck buttonCheck, boolean checkedIfChange) {
		toggleFullScreen();
		return true;
	}

	/**
	 * Always returns false; either warns that the file was already downloaded or starts a
	 * download, passing bulletType along.
	 */
	private boolean onDownloadChecked(ButtonCheck downloadButton, boolean checkedIfChange) {
		if (presenter.isAlarmVideoDownloaded()) {
			Toast.makeText(this, FunSDK.TS("TR_File_Is_Already_Download"), Toast.LENGTH_LONG).show();
		} else {
			presenter.downloadVideo(bulletType);
		}
		return false;
	}

	private void onPicVideoClick(View view) {
		switchPicVideoView(true);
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
			startPlayback();
		} else if (playState != 1 && playState != 15 && playState != 4) {
			if (playState < 0) {
				stopPlayback();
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
					stopPlayback();
				}
			}
		}

	}
}
