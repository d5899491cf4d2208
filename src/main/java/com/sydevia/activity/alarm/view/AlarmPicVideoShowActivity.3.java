/*
 * Shows a device's alarm messages (pictures and recorded clips) in a list, plays the selected clip
 * and offers deletion and a cloud-storage purchase entry. AlarmPicVideoShowPresenter owns the
 * device, query and player state and calls back into the activity through the listener methods for
 * progress, player reset, ability changes, cloud state and delete results. The adapter reports
 * item taps, which open pictures or start deletes. handleIntent must run before the rest: it
 * validates the device, binds the presenter and seek bar, and sets the fields that the
 * split-layout checks and cloud-state handlers read later.
 */
package com.sydevia.activity.alarm.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import alarm.ui.AlarmMsgAdapter;
import app.common.DeviceModelUtils;
import app.common.NoticeHelper;
import contract.AlarmPicVideoListener;
import contract.ItemClickListener;
import manager.AbilityManager;
import app.alarm.AlarmPicLoader;
import app.alarm.AnimationHelper;
import player.PlayResultListener;
import text.ByteConverter;
import app.track.EventLogBuilder;
import app.track.TrackEvent;
import util.AppUtils;
import utils.PreferenceHelper;
import util.TimeFormatter;
import com.lib.FunSDK;
import com.lib.sdk.bean.MultiChnSplitWindows;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.alarm.AlarmPicVideoInfo;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.squareup.timessquare.CalendarPickerView;
import com.ui.controls.BubbleSeekBar;
import com.ui.controls.ButtonCheck;
import com.ui.controls.XTitleBar;
import com.xm.ui.media.image.XMVrImageView;
import com.sydevia.activity.alarm.presenter.AlarmPicVideoShowPresenter;
import com.sydevia.activity.cloud.view.CloudWebActivity;
import com.sydevia.activity.cloud.view.OldCloudWebActivity;
import com.sydevia.activity.localset.LocalImageShowActivity;
import com.sydevia.activity.monitor.view.AlarmMsgSearchFragment;
import com.sydevia.activity.playback.PlayBackByTimeNewFragment;
import com.sydevia.data.AlarmPicVideoInfoVoBean;
import com.sydevia.dialog.DialogHelper;
import com.sydevia.widget.CustomDialog;
import java.util.HashMap;
import java.util.List;

public class AlarmPicVideoShowActivity extends BaseActivity implements
		AlarmPicVideoListener, ItemClickListener,
		ButtonCheck.OnButtonClickListener, AlarmMsgSearchFragment.OnSearchItemListener {

	public RelativeLayout mainLayout;
	public CalendarPickerView.g_2 calendarListener;
	public AlarmMsgAdapter alarmMsgAdapter;
	/**
	 * Rebuilt by collectSelectedItems; keys are positions in the adapter's view-item list, so they
	 * only match while that list is unchanged.
	 */
	public HashMap<Integer, AlarmPicVideoInfo> selectedItems;
	public AlarmPicVideoShowPresenter presenter;
	public String devId;
	public AnimationHelper animationHelper;
	public CustomDialog leftDialog;
	/**
	 * Touches on the video area change the play mode only while this is true.
	 */
	public boolean isFullScreen;
	public boolean isVideoMode;
	public boolean cloudPanelVisible;
	public boolean isDataLoaded;
	public String currentPicPath;
	public TextView hintText;
	public XMVrImageView vrImageView;
	/**
	 * Tracks whether bottomLayout2 is being shown as the empty cloud-video view;
	 * onCloudStateChanged sets it and clears it.
	 */
	public boolean isCloudEmptyShown;
	public ImageView previewImg;
	public boolean hasCloudVideo;
	public ImageView coverImg;
	public boolean isFirstShow;
	public TextView progressTimeText;
	public TextView totalTimeText;
	public TextView dateSelectText;
	public View bottomView;
	public AlarmMsgSearchFragment searchFragment;
	public ImageView filterImg;
	public ButtonCheck alarmTypeSelector;
	/**
	 * Set through halfScreenListener and read by adjustBottomLayout to choose between the
	 * half-height and the full-height list layout.
	 */
	public boolean isBottomBarHalf;
	public ButtonCheck alarmChnSelector;
	public ButtonCheck editSelector;
	public Button cloudActionBtn;
	public Button cancelButton;
	public boolean isDualScreen;
	public XTitleBar titleBar;
	public LinearLayout bottomLayout2;
	public RelativeLayout splitLayout;
	public TextView tipText;
	public XTitleBar twoTitleBar;
	public ViewGroup videoContainer;
	public RelativeLayout playerLayout;
	public RelativeLayout picLayout;
	public BubbleSeekBar progressSeekBar;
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
	public long lastClickTime = 0L;
	public int pageIndex = 0;
	/**
	 * Relays half-screen changes from the playback fragment: it stores the flag first, then
	 * rebuilds the bottom layout so the layout reads the new value.
	 */
	public PlayBackByTimeNewFragment.OnHalfScreenListener halfScreenListener = new PlayBackByTimeNewFragment.OnHalfScreenListener() {
		@Override
		public void onHalfScreenChanged(boolean isHalf) {
			AlarmPicVideoShowActivity.setBottomBarHalf(AlarmPicVideoShowActivity.this, isHalf);
			AlarmPicVideoShowActivity.refreshBottomLayout(AlarmPicVideoShowActivity.this);
		}
	};
	public int currentPageIndex = 0;
	/**
	 * Starts at 21; tryFakeBulletPlayback sets it to 20 and trySplitPlayback to 22 when they pick
	 * a split layout.
	 */
	public int splitWndType = 21;
	public boolean autoRefresh = true;
	/**
	 * isSingleWindowMode is true only for 0 or 1, so the default of 2 counts as not single-window.
	 */
	public int displayMode = 2;
	public PlayResultListener playResultListener = new PlayResultListener() {
		@Override
		public void onResult(int result, String message, int extra) {
		}

		@Override
		public void onStateChanged(boolean state) {
		}
	};
	/**
	 * The three-screen branches of the split checks act only while this is 0.
	 */
	public int pendingIndex = 0;
	public float videoRatio = 1.7777778F;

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
		showEditMode();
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
		if (alarmMsgAdapter != null) {
			alarmMsgAdapter.notifyDataSetChanged();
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
		progressTimeText.setText(TimeFormatter.formatDuration(currentTime));
		totalTimeText.setText(TimeFormatter.formatDuration(totalTime));
		progressSeekBar.setProgress(progress);
	}

	@Override
	public void onItemDeleteClick(View itemView, final AlarmPicVideoInfo videoInfo, int index) {
		// The player view is refreshed before the confirm dialog opens; on confirm the loading
		// dialog is shown and stays up until onDeleteFinished dismisses it.
		presenter.refreshPlayerView();
		DialogHelper.showConfirm(this, FunSDK.TS("TR_Is_Sure_To_Delete_Msg"), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showLoading(true);
				AlarmPicVideoShowActivity.getPresenter(AlarmPicVideoShowActivity.this).selectAlarmVideo(videoInfo);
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
				if (AlarmPicVideoShowActivity.isBatteryEmpty(AlarmPicVideoShowActivity.this)) {
					AlarmPicVideoShowActivity.setBatteryEmpty(AlarmPicVideoShowActivity.this, false);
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
		alarmMsgAdapter.requestThumbForced(alarmMsgAdapter.getAlarmInfoAt(position), new AlarmPicLoader.PicLoadCallback() {
			@Override
			public void onThumbResult(boolean success, String path, Bitmap bitmap, int width, int height) {
				showLoading(false);
				if (AlarmPicVideoShowActivity.isBatteryEmpty(AlarmPicVideoShowActivity.this)) {
					AlarmPicVideoShowActivity.setBatteryEmpty(AlarmPicVideoShowActivity.this, false);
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
		getLoadingDialog().DismissNoDelay();
		resetPicVideoView(false);
		if (hasMore) {
			refreshAlarmList(false);
			// The local lists are edited only when exactly one video was selected; its alarm id is
			// matched in the info list and then in the view-item list, removing only the first
			// match in each, and nothing is removed when the id is empty.
			if (searchFragment != null && presenter.getSelectedVideos() != null && presenter.getSelectedVideos().size() == 1) {
				AlarmPicVideoInfo deleted = (AlarmPicVideoInfo) presenter.getSelectedVideos().get(0);
				if (deleted != null && deleted.getAlarmInfo() != null) {
					String id = deleted.getAlarmInfo().getId();
					if (!TextUtils.isEmpty(id)) {
						List<AlarmPicVideoInfo> infos = alarmMsgAdapter.getInfoList();
						for (int i = 0; i < infos.size(); i++) {
							if (infos.get(i) != null && infos.get(i).getAlarmInfo() != null) {
								if (id.equals(infos.get(i).getAlarmInfo().getId())) {
									infos.remove(i);
									break;
								}
							}
						}
						List<AlarmPicVideoInfoVoBean> voList = alarmMsgAdapter.getVoList();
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
			alarmMsgAdapter.notifyDataSetChanged();
			Toast.makeText(AlarmPicVideoShowActivity.this, FunSDK.TS("Delete_S"), Toast.LENGTH_SHORT).show();
			// The search fragment keeps its own copy of the results, so the same single deleted
			// item is removed there too.
			if (searchFragment != null && presenter.getSelectedVideos() != null && presenter.getSelectedVideos().size() == 1) {
				searchFragment.removeAlarmInfo((AlarmPicVideoInfo) presenter.getSelectedVideos().get(0));
			}
		}
		// Runs even when the flag is false, so the playing position always goes back to the first
		// item after a delete.
		if (alarmMsgAdapter != null) {
			alarmMsgAdapter.setPlayingPosition(0);
		}
	}

	/**
	 * Builds a fresh map on each call; with four items where items 1 and 3 are selected, the map
	 * ends up holding keys 1 and 3.
	 */
	public final void collectSelectedItems() {
		selectedItems = new HashMap<>();
		List<AlarmPicVideoInfoVoBean> items = alarmMsgAdapter.getAllVoItems();
		for (int i = 0; i < items.size(); i++) {
			if (items.get(i).isSelect) {
				selectedItems.put(i, items.get(i).alarmPicVideoInfo);
			}
		}
	}

	@Override
	public void onItemInfoClick(AlarmMsgAdapter adapter, View itemView, final AlarmPicVideoInfo videoInfo, int index) {
		presenter.refreshPlayerView();
		DialogHelper.showConfirm(this, FunSDK.TS("TR_Is_Sure_To_Delete_Msg"), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showLoading(true);
				AlarmPicVideoShowActivity.getPresenter(AlarmPicVideoShowActivity.this).selectAlarmVideo(videoInfo);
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
			if (alarmMsgAdapter.getAlarmInfoAt(alarmMsgAdapter.getSelectedPosition()) != null) {
				chnId = alarmMsgAdapter.getAlarmInfoAt(alarmMsgAdapter.getSelectedPosition()).getAlarmInfo().getChannel();
			}

			String devTypeStr = getIntent().getStringExtra("devType");
			// With the enabled flags set, a false flag or no selected item leads to the channel
			// cloud-state check, whose callback opens the channel list; the purchase page is not
			// opened in that case.
			if (presenter.hasEnabledFlags()) {
				if (!flag || alarmMsgAdapter.getAlarmInfoAt(alarmMsgAdapter.getSelectedPosition()) == null) {
					AbilityManager.getInstance().checkChannelCloudState(this, devIdStr, false,
							map -> openCloudChannelList(devIdStr, devTypeStr, map));
					return;
				}
			}

			Intent intent;
			if (!AppUtils.isNewCloudWebEnabled()) {
				intent = new Intent(this, OldCloudWebActivity.class);
			} else {
				intent = new Intent(this, CloudWebActivity.class);
			}

			intent.putExtra("goodsType", "xmc.css");
			intent.putExtra("devId", devIdStr);
			intent.putExtra("devType", devTypeStr);
			// The channel extras are added only when the flags are set, using the channel clamped
			// to at least 0.
			if (presenter.hasEnabledFlags()) {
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
		boolean supportsSplit = isThreeScreenSupported() && isSplitAvailable();
		if (supportsSplit) {
			if (autoRefresh && pendingIndex == 0) {
				splitWndType = 20;
				showThreeScreenLayout();
				return true;
			}
		} else if (supportsMultiChnSplit() && hasMultiplePortraitChannels()) {
			splitWndType = 20;
			if (autoRefresh) {
				showMultiChannelLayout();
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
					if (alarmMsgAdapter != null && alarmMsgAdapter.getItemCount() > 0) {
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
				if (alarmMsgAdapter != null && alarmMsgAdapter.getItemCount() > 0) {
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
		if (isThreeScreenSupported() && isSplitAvailable()) {
			if (autoRefresh && pendingIndex == 0) {
				splitWndType = 22;
				showThreeScreenLayout();
				return true;
			}
		} else if (supportsMultiChnSplit() && hasMultiplePortraitChannels()) {
			splitWndType = 22;
			if (autoRefresh) {
				showMultiChannelLayout();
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
		String pid = AppUtils.getDevicePid(this, getDevId());
		boolean supported = PreferenceHelper.getInstance(this).getBoolean("support_three_screen_pid" + pid, false)
				&& !isDualScreen
				&& FunSDK.GetDevAbility(getDevId(), "OtherFunction/SupportGunBallTwoSensorCamera") > 0;
		return supported || supportsThreeScreenInOne(getDevId());
	}

	public boolean hasMultiplePortraitChannels() {
		return multiSplitWindows != null
				&& multiSplitWindows.getPortrait() != null
				&& multiSplitWindows.getPortrait().size() > 1;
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
		if (!AppUtils.isDeviceIdValid(newDeviceId) || !DataCenter.getInstance().containsDeviceMac(newDeviceId)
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
			twoTitleBar.setTitleText(ByteConverter.bytesToString(dev.st_1_Devname));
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

			if (alarmMsgAdapter != null) {
				alarmMsgAdapter.setDeviceId(newDeviceId);
			}

			// The count picks singular or plural: 1 gives "1 day", 3 gives "3 days", and 0 also
			// takes the singular form.
			if (presenter.getSearchDaysCount() > 1) {
				dateSelectText.setText(presenter.getSearchDaysCount() + " " + FunSDK.TS("days"));
			} else {
				dateSelectText.setText(presenter.getSearchDaysCount() + " " + FunSDK.TS("day"));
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
					long startTime = AlarmPicVideoShowActivity.getPresenter(AlarmPicVideoShowActivity.this).getStartTime();
					long duration = AlarmPicVideoShowActivity.getPresenter(AlarmPicVideoShowActivity.this).getEndTime() - startTime;
					if (duration > 0L) {
						// With start 1000 and end 1600 the duration is 600, so dragging to 25
						// shows 150 as the elapsed time; only the text changes while dragging.
						long selectTime = duration * value / 100L + startTime;
						AlarmPicVideoShowActivity.getProgressTimeText(AlarmPicVideoShowActivity.this)
								.setText(TimeFormatter.formatDuration((int) (selectTime - startTime)));
					}
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				// Setting the preview flag stops player progress from moving the bar, and the
				// video container is kept visible by stopping its animation.
				AlarmPicVideoShowActivity.setPreviewing(AlarmPicVideoShowActivity.this, true);
				if (AlarmPicVideoShowActivity.getAnimationHelper(AlarmPicVideoShowActivity.this) != null) {
					AlarmPicVideoShowActivity.getAnimationHelper(AlarmPicVideoShowActivity.this)
							.stopAnimation(AlarmPicVideoShowActivity.getVideoContainer(AlarmPicVideoShowActivity.this));
					AlarmPicVideoShowActivity.getVideoContainer(AlarmPicVideoShowActivity.this).setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				AlarmPicVideoShowActivity.setPreviewing(AlarmPicVideoShowActivity.this, false);
				if (AlarmPicVideoShowActivity.getAnimationHelper(AlarmPicVideoShowActivity.this) != null) {
					AlarmPicVideoShowActivity.getAnimationHelper(AlarmPicVideoShowActivity.this)
							.playAnimation(AlarmPicVideoShowActivity.getVideoContainer(AlarmPicVideoShowActivity.this),
									com.app.fxw.R.anim.bottom_in, com.app.fxw.R.anim.bottom_out);
					AlarmPicVideoShowActivity.getAnimationHelper(AlarmPicVideoShowActivity.this).clearAnimation();
				}
				// The seek happens only when the drag ends, using the last value kept by
				// onProgressChanged.
				AlarmPicVideoShowActivity.getPresenter(AlarmPicVideoShowActivity.this).seekToProgress(progress);
			}
		});
		boolean hasFilter = supportsThreeScreenInOne(presenter.getDeviceSn()) || presenter.isMultiChannelSplit();
		// The filter icon is only ever made visible here, never hidden again when the device
		// changes.
		if (hasFilter) {
			filterImg.setVisibility(View.VISIBLE);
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
}
