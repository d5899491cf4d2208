/*
 * Drives a multi-window live preview of a device's channels. Nearly every handler acts on the
 * RealPlayPresenter at windows[multiWinLayout.getSelectedId()], so the selected window id is the
 * shared state tying the methods together. Dragging a window steps the layout from four to nine to
 * one window, rebuilding or stopping players and refreshing the zoom and focus seek bars. Toolbar
 * clicks lead to notice, record, split, online-check, low-light and panorama actions, some of
 * which push JSON configs to the device through FunSDK. Sensor-info callbacks then size the seek
 * bars from the reported maximum or from the lens count.
 */
package com.sydevia.activity.wbs.view;

import app.ui.PermissionActivity;

import app.preview.RealPlayPresenter;
import android.content.Intent;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Toast;
import androidx.recyclerview.widget.RecyclerView;
import app.alarm.AnimationHelper;
import app.alarm.TrafficStatistics;
import app.alarm.DeviceOnlineChecker;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.app.fxw.R;
import com.lib.DevSDK;
import com.lib.FunSDK;
import com.lib.sdk.bean.CameraParamExBean;
import com.lib.sdk.bean.GeneralLocationBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.SensorInfoBean;
import com.lib.sdk.bean.multi.AVEncMultiChannelEncode;
import com.lib.sdk.bean.multi.MultiChannel;
import com.lib.sdk.bean.multi.OPMultiChannelSplit;
import com.lib.sdk.entity.ResolutionInfo;
import com.mobile.main.DataCenter;
import com.ui.controls.ButtonCheck;
import com.ui.controls.PanoramaView;
import com.xm.ui.widget.XMScaleSeekBar;
import com.xm.ui.widget.XMScaleVerticalSeekBar;
import com.xm.ui.widget.listselectitem.extra.view.ExtraSpinner;
import com.sydevia.devset.panoramic.view.PanoramicPTZActivity;
import com.sydevia.fragment.device.SignalInfoManager;
import com.sydevia.widget.MultiWinLayout;
import com.sydevia.widget.SplitRelativeLayout;
import com.sydevia.widget.SwitchFishEyeView;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.devicelist2.AbilityManager;
import app.devicelist2.AlarmConfigManager;
import app.lanrevex.PanelCallback;
import app.lanrevex.IotAlarmListener;
import app.common.NoticeHelper;

import app.callback.ItemListener;
import app.callback.RangeListener;
import app.callback.NotifyListener;
import app.callback.FishEyeListener;
import app.callback.ArrowListener;
import app.callback.ContentListener;
import app.callback.ExtendedListener;

import loading.LoadingDialog;
import app.light.SecondaryLightController;
import detect.PreviewView;
import app.player.video.PlayerBase;
import app.preview2.ZoomController;
import app.util.ActivityCounter;
import utils.PreferenceHelper;
import app.video.VideoCallback;

public class WbsMonitorActivity extends PermissionActivity implements ButtonCheck.b_2, MultiWinLayout.OnMultiWndListener,
		RangeListener, ContentListener, ArrowListener, ExtendedListener, CompoundButton.OnCheckedChangeListener, PanelCallback,
		IotAlarmListener, FishEyeListener, ItemListener, NotifyListener, PreviewView, View.OnLongClickListener,
		SignalInfoManager.SignalListener, AbilityManager.AbilityListener, AlarmConfigManager.AlarmConfigCallback,
		TrafficStatistics.FlowListener, VideoCallback, PlayerBase.ExitListener, SplitRelativeLayout.OnSplitListener {
	public SplitRelativeLayout splitLayout;
	public Button actionButton;
	public ExtraSpinner<Integer> channelSpinner;
	public ButtonCheck audioButton3;
	public XMScaleVerticalSeekBar focusVerticalSeekBar;
	public ImageView panoramaIcon;
	public PanoramaView panoramaView;
	public RecyclerView recyclerView;
	/**
	 * Current number of windows in the layout; onWndDrag moves it from 4 to 9 to 1, and any other
	 * value goes through resetToFourSplit.
	 */
	public int splitCount = 4;
	public AnimationHelper animator;
	public MultiWinLayout multiWinLayout;
	public WbsMonitorBottomFragment bottomFragment;
	public WindowManager.LayoutParams windowParams;
	public SwitchFishEyeView fishEyeView;
	/**
	 * When true, the device-side split config takes over: isPlaying is false unless splitLayout is
	 * single, onWndDrag jumps to a split channel, and switchStreamType edits the multi-channel
	 * encode.
	 */
	public boolean splitMode;
	/**
	 * In nine-split mode the channel list is shown only when this holds more than one entry.
	 */
	public boolean[] channelPendingFlags;
	/**
	 * Indexed by a window's channel state to get the channel passed to DataCenter when switching
	 * to a single window.
	 */
	public int[] channelIds;
	/**
	 * Indexed by channel state in switchToSingleWindow and by selected window id elsewhere; entry
	 * 0 is the device whose online and status listeners are registered.
	 */
	public String[] devIds;
	public AbilityManager channelPlayer;
	/**
	 * Fetched on demand: while null, switchStreamType requests it instead of changing resolution.
	 */
	public AVEncMultiChannelEncode encodeConfig;
	public MultiChannel multiChannel;
	public GeneralLocationBean locationBean;
	public OPMultiChannelSplit multiChannelSplit;
	public String deviceId;
	public RotationObserver settingsObserver;
	public ZoomController zoomController;
	public SignalInfoManager deviceFragment;
	public CameraParamExBean cameraParam;
	/**
	 * Keeps the online and status listeners from being added more than once.
	 */
	public boolean isListenerRegistered;
	/**
	 * Keyed by device id followed by channel state; the value is true when that window is on
	 * stream 0. It is rebuilt after every non-split stream switch.
	 */
	public Map<String, Boolean> alarmStates;
	/**
	 * Chooses which zoom bar updateScaleSeekBars shows: the vertical focus bar when true, the
	 * horizontal scale bar otherwise.
	 */
	public boolean busy = false;
	public ButtonCheck captureScrButton;
	public ButtonCheck btnRecord2;

	public ButtonCheck btnAudio;
	public ButtonCheck btnSound;
	public int noticeType = 0; // 通知类型

	public int focusIndex = 0;

	public Handler handler = new Handler();

	public XMScaleSeekBar scaleSeekBar;

	/**
	 * Holds the plain new password per device id, written before the modify request is sent.
	 */
	public HashMap<String, String> devPasswords = new HashMap<>();

	public RealPlayPresenter[] windows;
	/**
	 * Indexed by a window's channel state; in nine-split mode, status 4 or 8 makes a window
	 * reconnect.
	 */
	public int[] channelStates;
	/**
	 * Lets the scale-stream correction in onSensorInfoReceived run once; the shown code only
	 * clears it.
	 */
	public boolean firstScaleSync = true;
	/**
	 * When true, registerDeviceListeners does nothing at all.
	 */
	public boolean isFlagSet;

	/**
	 * Calls registerDevices before every toolbar action and then dispatches on the clicked view
	 * id.
	 */
	@Override
	public void onToolbarItemClick(int id) {
		registerDevices();
		switch (id) {
			case R.id.ll_show_notice_message:
				// noticeType 1 shows the notice and 2 cancels it; any other value does nothing.
				if (this.noticeType == 1) {
					NoticeHelper.getInstance(this).openImage(this.deviceId);
				}

				if (this.noticeType == 2) {
					NoticeHelper.getInstance(this).openVideo(this.deviceId);
				}

				break;
			case R.id.monitor_montage:
			case R.id.monitor_montage_scr:
				toggleRecord();
				break;
			case R.id.monitor_split:
				showControlsPopup();
				break;
			case R.id.tip_view:
			case R.id.tip_view_src:
				DeviceOnlineChecker.getInstance().checkOnline(windows[multiWinLayout.getSelectedId()].getDeviceId());
				break;
			case R.id.low_lux:
				// Flips LowLuxMode between 0 and 1 and swaps the icon before sending the whole
				// Camera.ParamEx bean back, so the local bean changes before the device replies.
				if (cameraParam.LowLuxMode == 1) {
					cameraParam.LowLuxMode = 0;
					actionButton.setBackgroundResource(R.drawable.starlight_nor);
				} else {
					cameraParam.LowLuxMode = 1;
					actionButton.setBackgroundResource(R.drawable.starlight_sel);
				}
				FunSDK.DevSetConfigByJson(getUserId(), getDevId(), "Camera.ParamEx",
						HandleConfigData.getSendData(HandleConfigData.getFullName("Camera.ParamEx", 0), "0x01",
								cameraParam),
						DataCenter.J().p(), 8000, 1010);
				break;
			case R.id.show_panorama:
				// When panoramaView.j() holds, the panorama is toggled in place; otherwise
				// PanoramicPTZActivity is opened.
				if (panoramaView.j()) {
					panoramaView.setVisibility(panoramaView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
				} else {
					// Returns without launching once the counter for this icon's hash exceeds one.
					if (ActivityCounter.getInstance().count(this, panoramaIcon.hashCode()) > 1) {
						return;
					}
					Intent intent = new Intent(this, PanoramicPTZActivity.class);
					startActivity(intent);
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Hashes both the new password and the locally stored one with FunSDK's MD5, builds a
	 * ModifyPassword request for user admin, shows the loading dialog and sends it with
	 * deviceId.hashCode() as the last argument.
	 */
	public final void modifyDevicePassword(String deviceId, String password) {

		devPasswords.put(deviceId, password);

		String md5newpas = FunSDK.DevMD5Encrypt(password);
		String md5defaultpas = FunSDK.DevMD5Encrypt(FunSDK.DevGetLocalPwd(deviceId));
		JSONObject obj = new JSONObject();
		try {
			obj.put("EncryptType", "MD5");
			obj.put("NewPassWord", md5newpas);
			obj.put("PassWord", md5defaultpas);
			obj.put("SessionID", "0x1");
			obj.put("UserName", "admin");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		getLoadingHelper().show();
		FunSDK.DevSetConfigByJson(getUserId(), deviceId, "ModifyPassword", obj.toString(), -1, 5000, deviceId.hashCode());
	}

	/**
	 * Keeps the selected channel on screen by starting the nine-window page at its block of nine.
	 * For example, channel 13 gives 13 / 9 = 1, so rebuildWindows(9, 9) shows channels 9 to 17.
	 */
	public final void switchToNineSplit() {
		int index = windows[multiWinLayout.getSelectedId()].getChannelState();
		int nBasePage = index / 9;
		splitCount = 9;
		rebuildWindows(9, nBasePage * splitCount);
		resetSplitSelection();
		bottomFragment.onDataReady();
		fishEyeView.hideMenu();
		fishEyeView.resetMode();
		windows[multiWinLayout.getSelectedId()].setVRDoubleClickEnabled(false);
		if (panoramaIcon.getVisibility() == View.VISIBLE) {
			panoramaIcon.setVisibility(View.GONE);
		}
		if (panoramaView.getVisibility() == View.VISIBLE) {
			panoramaView.setVisibility(View.GONE);
		}

		updateSplitIcon(splitCount);
		if (channelPendingFlags != null && channelPendingFlags.length > 1) {
			recyclerView.setVisibility(View.VISIBLE);
		}

		// Each window other than the selected one reconnects when its channel status is 4 or 8. A
		// channel index past the end of channelStates counts as status 4.
		for (int i = 0; i < windows.length; i++) {
			int channelStatus = 4;
			if (windows[i].getChannelState() < channelStates.length) {
				channelStatus = channelStates[windows[i].getChannelState()];
			}
			boolean reconnect = channelStatus == 8 || channelStatus == 4;
			if (i != multiWinLayout.getSelectedId() && (reconnect)) {
				windows[i].onPlayLostConnection();
			}
		}
		// A selected window on stream 0 is stopped and moved to stream 1, and the audio and sound
		// buttons are reset to 0.
		if (windows[multiWinLayout.getSelectedId()].getLastChangeStream() == 0) {
			windows[multiWinLayout.getSelectedId()].stopPlayback();
			windows[multiWinLayout.getSelectedId()].setStreamType(1);
			btnAudio.setBtnValue(0);
			btnSound.setBtnValue(0);
		}
		updateOtherWindows(-1);
	}

	/**
	 * True only in single-window mode; in split mode splitLayout must also be a single split.
	 */
	@Override
	public boolean isPlaying() {
		if (splitMode && splitLayout != null && !splitLayout.isSingleSplit()) {
			return false;
		}
		return multiWinLayout != null && multiWinLayout.isSingleWindowMode();
	}

	@Override
	public void dismissDialog() {
		LoadingDialog.getInstance(this).dismiss();
	}

	/**
	 * In split mode a drag only jumps to the first split channel. Otherwise it steps the layout,
	 * closes the intercom panel, releases talk capture and refreshes the zoom bars. It always
	 * returns false.
	 */
	@Override
	public boolean onWndDrag(View view, MotionEvent event, boolean isDrag) {
		registerDevices();
		if (splitMode && multiChannelSplit != null) {
			switchSplitChannel(false, multiChannelSplit.getSplitChannel()[0]);
			return false;
		}

		if (splitCount == 4) {
			// 切换九分屏
			switchToNineSplit();
		} else if (splitCount == 9) {
			// Stays in nine-split mode while the selected window's play handle status is non-zero.
			if (windows[multiWinLayout.getSelectedId()].getPlayHandleStatus() != 0) {
				return false;
			}
			switchToSingleWindow();
		}
		else
		{
			resetToFourSplit();
		}

		refreshLayout();

		if (bottomFragment.isIntercomVisible()) {
			btnRecord2.setBtnValue(0);
			bottomFragment.showFunctionPanel(false);
		}
		windows[multiWinLayout.getSelectedId()].releaseTalkCapture();
		updateScaleSeekBars();
		return false;
	}

	/**
	 * Passes the selected window's device id and channel to DataCenter.J().Q0 and P0, then stops
	 * every other window's playback, since only one stays visible.
	 */
	public final void switchToSingleWindow() {
		splitCount = 1;
		refreshPlayerView();
		DataCenter.J().Q0(devIds[windows[multiWinLayout.getSelectedId()].getChannelState()]);
		DataCenter.J().P0(channelIds[windows[multiWinLayout.getSelectedId()].getChannelState()]);

		// The panorama icon appears only when the per-device preference is_support_panoramicPTZ is
		// set.
		if (PreferenceHelper.getInstance(this).getBoolean("is_support_panoramicPTZ" + getDevId(), false)) {
			panoramaIcon.setVisibility(View.VISIBLE);
		} else {
			panoramaIcon.setVisibility(View.GONE);
		}

		updateSplitIcon(splitCount);
		recyclerView.setVisibility(View.GONE);

		for (int i = 0; i < windows.length; i++) {
			if (i != multiWinLayout.getSelectedId()) {
				windows[i].stopPlayback();
			}
		}
	}

	/**
	 * Id 8 drives PTZ zoom-out and id 9 drives zoom-in for as long as the button is pressed; other
	 * ids are ignored.
	 */
	@Override
	public void setWindowState(int id, boolean isPress) {
		if (id == 8) {
			windows[multiWinLayout.getSelectedId()].getPtzDirection().setZoomOut(isPress);
		} else if (id == 9) {
			windows[multiWinLayout.getSelectedId()].getPtzDirection().setZoomIn(isPress);
		}
	}

	/**
	 * Only the first bean is used, and reports for any device or channel other than the selected
	 * window's are ignored.
	 */
	@Override
	public void onSensorInfoReceived(String devId, int eSenderType, List<SensorInfoBean> sensorInfoBeanList) {

		if (sensorInfoBeanList == null || sensorInfoBeanList.isEmpty()) {
			return;
		}
		SensorInfoBean bean = sensorInfoBeanList.get(0);
		if (bean == null) {
			return;
		}
		RealPlayPresenter window = windows[multiWinLayout.getSelectedId()];
		if (window == null || !devId.equals(window.getDeviceId()) || eSenderType != window.getChannelState()) {
			return;
		}
		// A reported maximum sets the subdivision count directly; for example, maxTimes 8 gives 7.
		// Without one, two lenses give 7 and three give 19.
		if (bean.getMaxTimes() > 0) {
			if (scaleSeekBar.getSubCount() != bean.getMaxTimes() - 1) {
				scaleSeekBar.setSubCount(bean.getMaxTimes() - 1);
			}
			if (focusVerticalSeekBar.getSubCount() != bean.getMaxTimes() - 1) {
				focusVerticalSeekBar.setSubCount(bean.getMaxTimes() - 1);
			}
		} else if (zoomController.getLensCount() == 2) {
			if (scaleSeekBar.getSubCount() != 7) {
				scaleSeekBar.setSubCount(7);
			}
			if (focusVerticalSeekBar.getSubCount() != 7) {
				focusVerticalSeekBar.setSubCount(7);
			}
		} else if (zoomController.getLensCount() == 3) {
			if (scaleSeekBar.getSubCount() != 19) {
				scaleSeekBar.setSubCount(19);
			}
			if (focusVerticalSeekBar.getSubCount() != 19) {
				focusVerticalSeekBar.setSubCount(19);
			}
		}
		// Coarse bars with fewer than 7 subdivisions get 10 small steps, finer ones 5. For
		// example, maxTimes 4 gives 3 subdivisions and 10 steps, and the zoom controller's step is
		// kept in line.
		if (scaleSeekBar.getSubCount() < 7) {
			scaleSeekBar.setSmallSubCount(10);
			zoomController.setSmallStep(10);
		} else {
			scaleSeekBar.setSmallSubCount(5);
			zoomController.setSmallStep(5);
		}

		if (focusVerticalSeekBar.getSubCount() < 7) {
			focusVerticalSeekBar.setSmallSubCount(10);
		} else {
			focusVerticalSeekBar.setSmallSubCount(5);
		}

		boolean isScale = PreferenceHelper.getInstance(this).getBoolean(
				"SupportScaleTwoLens" + devId + window.getChannelState(), false);
		boolean isThreeScale = PreferenceHelper.getInstance(this).getBoolean(
				"SupportScaleThreeLens" + devId + window.getChannelState(), false);
		// The sensor sync below runs only when a two-lens or three-lens scale preference is set
		// for this device and channel.
		if (!isScale && !isThreeScale) {
			return;
		}
		// The sensor index comes from the main sensor on stream 0 and the extra sensor on stream
		// 1; any other stream leaves it 0.
		int left = 0;
		if (window.getLastChangeStream() == 0) {
			left = bean.getSensorMain();
		} else if (window.getLastChangeStream() == 1) {
			left = bean.getSensorExtra();
		}
		zoomController.setSensorIndex(left);

		// On the first report only, when the device's scale stream differs from the window's
		// stream, switchScale re-applies the current scale on the window's stream.
		if (firstScaleSync && window.getLastChangeStream() != bean.getScaleStream()) {
			zoomController.switchScale(devId, window.getLastChangeStream(), zoomController.getScale(),
					window.getChannelState(), 1);
			firstScaleSync = false;
		}

		applyZoomScale(devId, window);
	}

	/**
	 * In split mode this toggles the multi-channel encode resolution between D1 and 720P and
	 * always returns true, even when only a config fetch was issued.
	 */
	public final boolean switchStreamType() {
		if (splitMode) {
			if (encodeConfig != null && multiChannel != null) {
				if ("D1".equals(encodeConfig.getVideo().getResolution())) {
					// Compression index is 7 for H.265 and 8 otherwise; nPal is 0 when the
					// location is unknown or PAL, else 1. The bit rate is recomputed for the new
					// resolution before the config is sent.
					int compression = "H.265".equals(encodeConfig.getVideo().getCompression())
							? 7
							: 8;
					int resolution = ResolutionInfo.GetIndex("720P");
					int quality = encodeConfig.getVideo().getQuality();
					int gop = encodeConfig.getVideo().getGOP();
					int fps = encodeConfig.getVideo().getFPS();
					int nPal = locationBean == null || "PAL".equals(locationBean.VideoFormat) ? 0 : 1;
					int st_7_nType = DataCenter.J().w(DataCenter.J().q()).st_7_nType;
					int bitRate = DevSDK.GetDefaultBitRate(compression, resolution, quality, gop, fps, nPal, st_7_nType);
					encodeConfig.getVideo().setBitRate(bitRate);
					encodeConfig.getVideo().setResolution("720P");
				} else {
					int compression = "H.265".equals(encodeConfig.getVideo().getCompression())
							? 7
							: 8;
					int resolution = ResolutionInfo.GetIndex("D1");
					int quality = encodeConfig.getVideo().getQuality();
					int gop = encodeConfig.getVideo().getGOP();
					int fps = encodeConfig.getVideo().getFPS();
					int nPal = locationBean == null || "PAL".equals(locationBean.VideoFormat) ? 0 : 1;
					int st_7_nType = DataCenter.J().w(DataCenter.J().q()).st_7_nType;
					int bitRate = DevSDK.GetDefaultBitRate(compression, resolution, quality, gop, fps, nPal, st_7_nType);
					encodeConfig.getVideo().setBitRate(bitRate);
					encodeConfig.getVideo().setResolution("D1");
				}
				FunSDK.DevSetConfigByJson(getUserId(), DataCenter.J().q(),
						"AVEnc.MultiChannelEncode", HandleConfigData.getSendData("AVEnc.MultiChannelEncode",
								"0x00000002", encodeConfig),
						-1, 5000, 0);
			} else if (encodeConfig == null) {
				// The missing encode config is requested first, so a later call can change the
				// resolution.
				String szJsonName = "AVEnc.MultiChannelEncode";
				FunSDK.DevGetConfigByJson(getUserId(), DataCenter.J().q(), szJsonName, 4096, -1, 5000,
						100);
			} else if (multiChannel == null) {
				FunSDK.DevCmdGeneral(getUserId(), DataCenter.J().q(), 1360, "MultiChannel", 4096, 5000,
						null, 0, 0);
			}
			return true;
		}
		// Outside split mode the selected slot needs a device id, an idle player, and
		// single-window mode when leaving stream 1.
		if (com.lib.sdk.bean.StringUtils.isStringNULL(devIds[multiWinLayout.getSelectedId()])) {
			return false;
		}
		if (!windows[multiWinLayout.getSelectedId()].isNotBusy()) {
			Toast.makeText(this, FunSDK.TS("cannot_play"), Toast.LENGTH_LONG).show();
			return false;
		}
		if (!multiWinLayout.isSingleWindowMode() && windows[multiWinLayout.getSelectedId()].getLastChangeStream() == 1) {
			Toast.makeText(this, FunSDK.TS("TR_Can_Not_Use_HD"), Toast.LENGTH_SHORT).show();
			return false;
		}
		// Toggles the selected window between stream 1 and stream 0 after
		// restartAfterResize(false). Any running two-way talk is then stopped.
		if (windows[multiWinLayout.getSelectedId()].getLastChangeStream() == 1) {
			windows[multiWinLayout.getSelectedId()].restartAfterResize(false);
			windows[multiWinLayout.getSelectedId()].setStreamType(0);
		} else {
			windows[multiWinLayout.getSelectedId()].restartAfterResize(false);
			windows[multiWinLayout.getSelectedId()].setStreamType(1);
		}
		if (windows[multiWinLayout.getSelectedId()].isTalking()) {
			toggleTwoWayTalk();
		}

		if (alarmStates == null) {
			alarmStates = new HashMap<>();
		}
		// Records for every window whether it is now on stream 0.
		for (PlayerBase window : windows) {
			String id = window.getDeviceId() + window.getChannelState();
			boolean value = window.getLastChangeStream() == 0;
			alarmStates.put(id, value);
		}
		updateScaleSeekBars();
		return true;
	}

	/**
	 * Creates a fresh SecondaryLightController for the selected window on every call, replacing
	 * the previous one. It is shown only when a root view is given.
	 */
	@Override
	public void detachOverlay(final ViewGroup root, boolean on) {
		PlayerBase window =
				windows[multiWinLayout.getSelectedId()];
		windows[multiWinLayout.getSelectedId()].setSecondaryLightController(
				new SecondaryLightController(this, window.getDeviceId(), window.getChannelState(),
						channelPlayer));
		if (root != null) {
			windows[multiWinLayout.getSelectedId()].getSecondaryLightController().show(root, null);
		}
	}

	/**
	 * Needs a device in the selected slot and a play handle status of 0. The talk and sound state
	 * of the selected window then decides how its audio is muted or stopped.
	 */
	public final boolean toggleRecordState() {
		if (com.lib.sdk.bean.StringUtils.isStringNULL(devIds[multiWinLayout.getSelectedId()])) {
			return false;
		}
		if (windows[multiWinLayout.getSelectedId()].getPlayHandleStatus() != 0) {
			Toast.makeText(this, FunSDK.TS("TR_Need_Video_Play_Can_Operation"), Toast.LENGTH_SHORT).show();
			return false;
		}
		// With talk enabled, turning sound on unmutes media and pauses talk, and turning it off
		// mutes media and switches off the talk speaker. Neither touches talk while a talk is in
		// progress.
		if (isTalkEnabled()) {
			if (windows[multiWinLayout.getSelectedId()].isSoundOn()) {
				windows[multiWinLayout.getSelectedId()].setMediaMuted(false);
				if (!windows[multiWinLayout.getSelectedId()].isTalking()) {
					windows[multiWinLayout.getSelectedId()].pauseTalk();
				}
			} else {
				if (!windows[multiWinLayout.getSelectedId()].isTalking()) {
					windows[multiWinLayout.getSelectedId()].setTalkSpeaker(false);
				}
				windows[multiWinLayout.getSelectedId()].setMediaMuted(true);
			}
		} else if (windows[multiWinLayout.getSelectedId()].isTalking()) {
			Toast toast = Toast.makeText(getApplication(), FunSDK.TS("Not_Support_Operate"), Toast.LENGTH_SHORT);
			toast.setMargin(0f, 0.15f);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			return false;
		} else if (windows[multiWinLayout.getSelectedId()].isSoundOn()) {
			windows[multiWinLayout.getSelectedId()].muteAudio();
			windows[multiWinLayout.getSelectedId()].stopTalkCapture();
		} else {
			windows[multiWinLayout.getSelectedId()].stopAudio();
		}

		return true;
	}

	@Override
	public void resetView() {
		panoramaView.m(0);
	}

	/**
	 * Registers only for the device in devIds[0], and only once.
	 */
	public final void registerDeviceListeners() {
		if (this.isFlagSet)
			return;

		if (!this.isListenerRegistered) {
			DeviceOnlineChecker.getInstance().addOnlineListener(devIds[0], this);
			DeviceOnlineChecker.getInstance().addStatusListener(devIds[0], this);
			this.isListenerRegistered = true;
		}
	}

	/**
	 * Clears the fragment's selection for the device and applies the orientation for its channel.
	 * It returns true only for a channel from 1 to channelOrientations.length - 1, and false when
	 * there is no fragment.
	 */
	public final boolean applyFocusChannel(String deviceId, RealPlayPresenter window) {
		if (this.deviceFragment != null) {
			this.deviceFragment.setSelected(deviceId, false);
			int channel = this.deviceFragment.getChannel(deviceId);
			applyWinOrientation(channel, window);

			return channel > 0 && channel < this.channelOrientations.length;
		}

		return false;
	}

	@Override
	public void refreshPreview() {
		updateFishEyeFrame(null, null);
	}

	/**
	 * Shows or hides the animated overlay and toggles the fish-eye menu together; it always
	 * returns false.
	 */
	@Override
	public boolean onWndClick(int viewIndex, View v) {
		if (this.animator.isShown()) {
			this.animator.hide();
		} else {
			this.animator.show();
		}
		this.fishEyeView.toggleMenu();

		return false;
	}

	/**
	 * Hides both zoom bars and the PIP icon unless a single window is showing and the device has a
	 * scale-lens preference for the selected channel.
	 */
	public final void updateScaleSeekBars() {
		if (!isPlaying()) {
			scaleSeekBar.setVisibility(View.GONE);
			focusVerticalSeekBar.setVisibility(View.GONE);
			setViewVisibility(R.id.iv_show_pip, View.GONE);
			return;
		}
		String devId = windows[multiWinLayout.getSelectedId()].getDeviceId();

		int chnid = windows[multiWinLayout.getSelectedId()].getChannelState();
		boolean isDual = PreferenceHelper.getInstance(this).getBoolean("MultiLensTwoSensor" + devId + chnid, false);
		boolean isTrible = PreferenceHelper.getInstance(this).getBoolean("MultiLensThreeSensor" + devId + chnid, false);
		boolean isScaleTwo = PreferenceHelper.getInstance(this).getBoolean("SupportScaleTwoLens" + devId + chnid, false);

		boolean isScaleThree = PreferenceHelper.getInstance(this).getBoolean("SupportScaleThreeLens" + devId + chnid, false);
		if (!isScaleTwo && !isScaleThree) {
			scaleSeekBar.setVisibility(View.GONE);
			focusVerticalSeekBar.setVisibility(View.GONE);
			setViewVisibility(R.id.iv_show_pip, View.GONE);
			return;
		}

		// Two lenses when a dual-sensor or two-lens-scale preference is set, otherwise three.
		if (isDual || isScaleTwo) {
			zoomController.setLensCount(2);
		} else {
			zoomController.setLensCount(3);
		}

		String[] strings = new String[]{
				FunSDK.TS("TR_Near_Focus"),
				FunSDK.TS("TR_Far_Focus"),
				FunSDK.TS("TR_Close_PIP")};
		// Spinner values match the labels: 0 near, 1 far and -1 close PIP. Three lenses insert 2
		// for middle, giving 0, 1, 2 and -1.
		Integer[] integers = new Integer[]{0, 1, -1};

		// Default subdivisions (7, or 19 for three lenses) apply only while the bars are hidden,
		// so a value a sensor report already set on a visible bar is kept.
		if (scaleSeekBar.getVisibility() != View.VISIBLE && focusVerticalSeekBar.getSubCount() != 0) {

			scaleSeekBar.setSubCount(7);
			focusVerticalSeekBar.setSubCount(7);
		}

		zoomController.setMaxScale(18);
		if (zoomController.getLensCount() == 3) {
			strings = new String[]{
					FunSDK.TS("TR_Near_Focus"),
					FunSDK.TS("TR_Middle_Focus"),
					FunSDK.TS("TR_Far_Focus"),
					FunSDK.TS("TR_Close_PIP")};
			integers = new Integer[]{0, 1, 2, -1};

			if (scaleSeekBar.getVisibility() != View.VISIBLE && focusVerticalSeekBar.getVisibility() != View.VISIBLE) {

				scaleSeekBar.setSubCount(19);
				focusVerticalSeekBar.setSubCount(19);
			}
		}

		channelSpinner.setIsDarkMode(true);
		channelSpinner.b(strings, integers, R.layout.adapter_extra_sensor_item);

		if (busy) {
			focusVerticalSeekBar.setVisibility(View.VISIBLE);
		} else {
			scaleSeekBar.setVisibility(View.VISIBLE);
		}

		// The PIP icon is hidden on any stream other than 0, or while the extra layout is visible.
		int stream = windows[multiWinLayout.getSelectedId()].getLastChangeStream();
		if (stream != 0 || findViewById(R.id.fl_extra_layout).getVisibility() == View.VISIBLE) {
			setViewVisibility(R.id.iv_show_pip, View.GONE);
		}
		zoomController.requestSensorInfo(devId, stream, chnid);
	}

}
