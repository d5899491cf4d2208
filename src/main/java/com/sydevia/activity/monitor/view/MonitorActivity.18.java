/*
 * Runs the live-monitor screen: it turns bottom-bar button clicks and device events into actions
 * on the player of the selected window, and lays one channel's stream out across helper players.
 * Almost every branch reads the selected player as channelViews[multiWinLayout.getSelectedId()],
 * so that array and the layout's selected id must stay in step. Integer codes in splitMode,
 * currentChannel and currentMode2 choose the branches. Per-device flags are kept in
 * PreferenceHelper under a prefix plus a device id. Cached frames named name_0.jpg are cut into
 * numbered slices, and dealWithFakeSplitWndType later looks for the id_1.jpg slice before it sets
 * last-frame paths.
 */
package com.sydevia.activity.monitor.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.app.fxw.R;
import com.lib.FunSDK;
import com.lib.sdk.bean.DevScaleAbility;
import com.lib.sdk.bean.StringUtils;
import com.mobile.main.MyApplication;
import com.ui.controls.ButtonCheck;
import com.ui.controls.PtzView;
import com.video.opengl.GLSurfaceView20;
import com.xm.ui.widget.XMScaleSeekBar;
import com.xm.ui.widget.XMScaleVerticalSeekBar;
import com.sydevia.fragment.device.DeviceFragment;
import com.sydevia.widget.MultiWinLayout;
import com.sydevia.widget.RingProgressView;
import com.sydevia.widget.SwitchFishEyeView;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.ui.PermissionActivity;
import app.lanrevex.IotAlarmListener;
import app.lanrevex.PanelCallback;
import app.alarm.AnimationHelper;
import app.alarm.OrientationHelper;
import app.callback.ArrowListener;
import app.callback.ContentListener;
import app.callback.ExtendedListener;
import app.callback.FishEyeListener;
import app.callback.ItemListener;
import app.callback.NotifyListener;
import app.callback.RangeListener;
import media.PlaybackListener;
import media.VideoCallback;
import app.player.video.PlayerBase;
import utils.PreferenceHelper;
import app.preview.RealPlayPresenter;
import task.AovTask;
import app.common.ImageUtils;
import app.common.LogUtils;
import app.common.ToastUtil;
import app.preview2.ZoomController;

/**
 * Serves as the single callback target for the buttons, the multi-window layout, the spinner,
 * device events and the other listener interfaces it implements, so all shown handlers share the
 * fields below.
 */
public class MonitorActivity extends PermissionActivity implements ButtonCheck.OnButtonClickListener, MultiWinLayout.OnMultiWndListener, RangeListener,
		AdapterView.OnItemSelectedListener, ContentListener, ArrowListener, ExtendedListener, CompoundButton.OnCheckedChangeListener, PanelCallback,
		IotAlarmListener, FishEyeListener, ItemListener, NotifyListener, PlaybackListener, View.OnLongClickListener, DeviceFragment.SignalListener, VideoCallback {
	/**
	 * Each entry is used as a device id: it is passed to scale and fish-eye checks, used as a key
	 * in channelIdMap, and appended to preference keys. Its indexes run in parallel with
	 * channelViews.
	 */
	public String[] channelNames;// 通道名
	public MultiWinLayout multiWinLayout;// 视频布局
	/**
	 * Only the first element is used here: it is refreshed when onDeviceEvent gets source 4, after
	 * checks for a null array, an empty array and a null first element.
	 */
	public AovTask[] players;
	/**
	 * Several cases set these to 0 when the clicked button is checked and to 1 when it is not, so
	 * paired landscape and portrait controls show the same state.
	 */
	public ButtonCheck bottomButton, btnRightTools, lightButton, lightButton2, ptzButton, btnMultiMode, adaptButton, fishEyeButton; // 全屏控制条目
	public ZoomController scaleController;
	public XMScaleSeekBar scaleSeekBar; // 横屏缩放控制塞
	public XMScaleVerticalSeekBar verticalScaleSeekBar; // 竖屏缩放控制塞
	public AnimationHelper seekBarController;
	public LinearLayout bottomLayout3;
	public Spinner modeSpinner;
	public ImageView pipImage, coverImage2;
	public View coverLayout;
	public RelativeLayout extraLayout2;
	/**
	 * Indexed by multiWinLayout.getSelectedId() with no bounds check, so the selected id must
	 * always be a valid index here.
	 */
	public RealPlayPresenter[] channelViews; // 视频播放类数组
	/**
	 * leftPlayer and rightPlayer show stretched views of the selected channel's play handle, set
	 * up in dealWithFakeSplitWndType. Their PTZ info is used when currentMode2 is 1 (left) or 2
	 * (right).
	 */
	public RealPlayPresenter leftPlayer, rightPlayer, auxPlayer;
	public WindowManager.LayoutParams windowParams;
	/**
	 * The values 0, 20, 21 and 22 appear in the shown code. dealWithFakeSplitWndType turns any
	 * value other than 0, 20 or 22 into 0 before it uses it.
	 */
	public int splitMode = 21; // 当前窗口分割模式
	/**
	 * Starts at -1. The display-split case moves it among 23, 230, 231 and 2320, and the PTZ case
	 * checks 23, 231, 232 and 2321.
	 */
	public int currentChannel = -1;
	public boolean fullScreen = false, isFirstLoad = true;
	public boolean isConnected, fishEyeMode2;
	public boolean coverHidden, coverShown;
	public String devId;
	public RingProgressView recordProgress, loadingRing;
	/**
	 * currentMode is set to 2 when a stream switch stops an active recording.
	 */
	public int currentMode = 0, currentMode2;
	/**
	 * onDeviceEvent rebuilds the fish-eye view only when splitMode2 is 1. selectedWindow goes back
	 * to 0 when the extra layout is closed.
	 */
	public int splitMode2 = 1, selectedWindow = 0;
	/**
	 * May be null. The device-scale branch then dismisses the progress dialog and does not switch.
	 */
	public List<DevScaleAbility> scaleAbilities;//自定义设备支持的数字缩放列表
	public OrientationHelper orientationHelper2; //横竖屏控制
	public TextView displayModeText;
	public SwitchFishEyeView switchFishEyeView;
	public Map<String, Integer> channelIdMap;//key为设备id，value为通道号
	public MonitorBottomFragment bottomFragment;
	public View overlayView;
	public PtzView ptzView;

	@Override
	public boolean onButtonClick(ButtonCheck button, boolean isChecked) {
		registerAllDeviceListeners();
		//底部控制条按钮点击监听
		switch (button.getId()) {
			case R.id.bc_monitor_split: // 分割
			case R.id.bc_monitor_split_src:
				// After the toggle, the seek bar is hidden and both bottom bars get the same
				// value, so neither one shows a stale state.
				toggleTransMode();
				seekBarController.hide();
				bottomButton.setBtnValue(isChecked ? 0 : 1);
				btnRightTools.setBtnValue(isChecked ? 0 : 1);
				// When the layout is not available, every scale, picture-in-picture and multi-mode
				// control is hidden together.
				if (!isLayoutAvailable()){
					scaleSeekBar.setVisibility(View.GONE);
					verticalScaleSeekBar.setVisibility(View.GONE);
					pipImage.setVisibility(View.GONE);
					bottomLayout3.setVisibility(View.GONE);
					btnMultiMode.setVisibility(View.GONE);
				}
				return false;
			case R.id.monitor_voice: // 声音
			case R.id.monitor_voice_scr:
				return togglePlayback();
			case R.id.monitor_type: // 流畅(横屏)
			case R.id.monitor_type_scr: // 流畅(竖屏)
				// The stream switch runs only in single-window mode, or when the selected player's
				// last stream change is not 1. Otherwise a toast is shown and false is returned.
				if (multiWinLayout.isSingleWindowMode() || channelViews[multiWinLayout.getSelectedId()].getLastChangeStream() != 1) {
					// Any recording is stopped before the switch, and the returned path is stored
					// in devId. A path ending in .mp4 also shows the cloud-sync notice. Any
					// non-null path stops both progress rings, turns sound off, hides the bottom
					// bar and sets currentMode to 2.
					String path = channelViews[multiWinLayout.getSelectedId()].stopRecording();
					devId = path;
					if (path != null) {
						if (path.endsWith(".mp4")) {
							showCloudSyncNotice(true, devId, "montage_notice");
						}
						recordProgress.stopProgress();
						loadingRing.stopProgress();
						channelViews[multiWinLayout.getSelectedId()].setSoundEnabled(false);
						setBottomVisible(false);
						currentMode = 2;
					}
					// The scale route needs at least one scale in the controller, a channel not
					// scaled by the app, and one of these: a visible seek bar, general scale
					// support, or device scale ability. Otherwise toggleStreamQuality gives the
					// result.
					boolean isSupportAppScale = isScaleBySupportApp(channelNames[multiWinLayout.getSelectedId()]);
					if (scaleController.getScaleCount() > 0 && !isSupportAppScale && (scaleSeekBar.getVisibility() == View.VISIBLE || verticalScaleSeekBar.getVisibility() == View.VISIBLE || isScaleSupported() || isDevScaleAbility(channelNames[multiWinLayout.getSelectedId()]))) {
						// The dialog is shown before any branch is chosen. Both
						// null-scaleAbilities branches dismiss it at once, because they start no
						// switch.
						getLoadingDialog().show();
						PlayerBase player = channelViews[multiWinLayout.getSelectedId()];
						// Both lens flags are read under prefixes joined to the player's device id
						// and are false if never stored. Either one sends the switch through
						// switchLensScale.
						boolean isMultiLensOne = PreferenceHelper.getInstance(this).getBoolean("SupportScaleTwoLens" + player.getDevId(), false);
						boolean isMultiLensTwo = PreferenceHelper.getInstance(this).getBoolean("SupportScaleThreeLens" + player.getDevId(), false);
						boolean isDevAbility = isDevScaleAbility(player.getDevId());
						// The target is the other stream from the last one: a last stream of 0
						// passes 1, and any other value passes 0. For example, last stream 0 with
						// a lens flag set calls switchLensScale(dev, 1, progress, -1, 1).
						if (player.getLastChangeStream() == 0) {
							if (isMultiLensOne || isMultiLensTwo) {
								scaleController.switchLensScale(player.getDevId(), 1, scaleSeekBar.getProgress(), -1, 1);
							} else if (isDevAbility) {
								if (scaleAbilities != null) {
									// The loop does not stop early, so it keeps the last index
									// whose isDevScale is true. For example, [false, true, true]
									// gives 2, and no match leaves -1. The list size is passed
									// along with the index.
									int index = -1;
									for (int i = 0; i < scaleAbilities.size(); i++) {
										if (scaleAbilities.get(i).isDevScale()) {
											index = i;
										}
									}
									scaleController.switchDevScale(player, 1, scaleSeekBar.getProgress(), index, 1, scaleAbilities.size());
								} else {
									getLoadingDialog().dismiss();
								}
							} else {
								scaleController.switchScale(channelNames[multiWinLayout.getSelectedId()], -1, 1, -1);
							}
						} else {
							if (isMultiLensOne || isMultiLensTwo) {
								scaleController.switchLensScale(player.getDevId(), 0, scaleSeekBar.getProgress(), -1, 1);
							} else if (isDevAbility) {
								if (scaleAbilities != null) {
									int index = -1;
									for (int i = 0; i < scaleAbilities.size(); i++) {
										if (scaleAbilities.get(i).isDevScale()) {
											index = i;
										}
									}
									scaleController.switchDevScale(player, 0, scaleSeekBar.getProgress(), index, 1, scaleAbilities.size());
								} else {
									getLoadingDialog().dismiss();
								}
							} else {
								scaleController.switchScale(channelNames[multiWinLayout.getSelectedId()], -1, 0, -1);
							}
						}
						// Reached after every scale branch, including the ones that only dismissed
						// the dialog, so isConnected becomes true even when no switch was started.
						isConnected = true;
						return true;
					} else {
						return toggleStreamQuality();
					}
				} else {
					Toast.makeText(this, FunSDK.TS("TR_Can_Not_Use_HD"), Toast.LENGTH_SHORT).show();
					return false;
				}
			case R.id.monitor_capture: // 抓拍(横屏)
			case R.id.monitor_capture_scr:// 抓拍(竖屏)
				// Both capture ids call only updatePlayUrl and return false.
				updatePlayUrl();
				return false;
			case R.id.monitor_manual_scr:
				startIntelliAlarmTimer();
				return false;
			case R.id.monitor_gsensor_scr:
				// A null or empty channel name for the selected window makes the sensor button do
				// nothing.
				if (StringUtils.isStringNULL(channelNames[multiWinLayout.getSelectedId()])) {
					return false;
				}
				if (channelViews[multiWinLayout.getSelectedId()].hasSensor()) {// 传感器已打开则关闭，否则打开
					channelViews[multiWinLayout.getSelectedId()].unregisterSensor();
				} else {
					channelViews[multiWinLayout.getSelectedId()].registerSensor();
				}
				return true;
			case R.id.monitor_intercom: { //对讲
				// The light button is reset first. The intercom panel opens when the button was
				// unchecked, and if the panel is visible afterwards closeTwoWayTalk is called.
				lightButton.setBtnValue(0);
				bottomFragment.showIntercom(!isChecked);
				if (bottomFragment.isIntercomVisible()) {
					closeTwoWayTalk();
				}
				return true;
			}
			case R.id.monitor_light_scr: //灯光控制
				// Opening light control resets both light buttons and hides the PTZ view and the
				// overlay, so the panels never show at the same time.
				showLightControl();
				lightButton.setBtnValue(0);
				lightButton2.setBtnValue(0);
				ptzView.setVisibility(View.GONE);
				overlayView.setVisibility(View.GONE);
				return false;
			case R.id.monitor_pip_scr: // 画中画
				// Works as a toggle keyed on fl_extra_layout. Closing resets selectedWindow and,
				// if the cover was shown, hides it and swaps coverShown and coverHidden. Opening
				// hides every cover, applies the current scale again with 1, and then opens the
				// PiP window.
				if (getViewVisibility(R.id.fl_extra_layout) == View.VISIBLE) {
					closeExtraLayout();
					selectedWindow = 0;
					if (coverShown) {
						coverLayout.setVisibility(View.GONE);
						coverImage2.setVisibility(View.GONE);
						coverHidden = true;
						coverShown = false;
					}
				} else {
					coverLayout.setVisibility(View.GONE);
					coverImage2.setVisibility(View.GONE);
					setViewVisibility(R.id.view_cover, View.GONE);
					scaleController.switchScale(channelNames[multiWinLayout.getSelectedId()], scaleController.getCurrentScale(), 1, -1);
					openPipWindow();
				}
				return false;
			case R.id.monitor_ptz: //云台
				// The fish-eye button is reset, and the PTZ panel opens when the button was
				// unchecked.
				fishEyeButton.setBtnValue(0);
				bottomFragment.showPtz(!isChecked);
				return true;
			case R.id.monitor_ptz_full:// 云台控制(横屏)
				lightButton.setBtnValue(isChecked ? 0 : 1);
				// PTZ view visibility follows the reverse of isChecked before any support check,
				// so later branches may hide it again.
				ptzView.setVisibility(isChecked ? ImageView.GONE : ImageView.VISIBLE);
				// For these currentChannel codes, the selected player's direction decides the
				// icons when it is 1, 2 or 3 in full screen. Otherwise currentMode2 chooses the
				// left or right player. When that player has no such direction and the panel is
				// opening, the panel is hidden with a toast. Any other currentMode2 does nothing
				// more.
				if (currentChannel == 23 || currentChannel == 231 || currentChannel == 232 || currentChannel == 2321) {
					if (fullScreen && channelViews[multiWinLayout.getSelectedId()].getPtzInfo() != null && (channelViews[multiWinLayout.getSelectedId()].getPtzInfo().getDirection() == 1 || channelViews[multiWinLayout.getSelectedId()].getPtzInfo().getDirection() == 2 || channelViews[multiWinLayout.getSelectedId()].getPtzInfo().getDirection() == 3)) {
						setPtzIconsByMode(ptzView, channelViews[multiWinLayout.getSelectedId()].getPtzInfo().getDirection());
					}
					showSmallWindowPtz(!isChecked);
				} else {
					if (currentMode2 == 1) {
						if (fullScreen) {
							if (leftPlayer.getPtzInfo() != null && (leftPlayer.getPtzInfo().getDirection() == 1 || leftPlayer.getPtzInfo().getDirection() == 2 || leftPlayer.getPtzInfo().getDirection() == 3)) {
								setPtzIconsByMode(ptzView, leftPlayer.getPtzInfo().getDirection());
							} else {
								if (!isChecked) {
									ptzView.setVisibility(ImageView.GONE);
									ToastUtil.showShortToast(this, FunSDK.TS("TR_PTZ_Control_Not_Supported_On_This_Screen"), true);
								}
							}
						}
					} else if (currentMode2 == 2) {
						if (fullScreen) {
							if (rightPlayer.getPtzInfo() != null && (rightPlayer.getPtzInfo().getDirection() == 1 || rightPlayer.getPtzInfo().getDirection() == 2 || rightPlayer.getPtzInfo().getDirection() == 3)) {
								setPtzIconsByMode(ptzView, rightPlayer.getPtzInfo().getDirection());
							} else {
								if (!isChecked) {
									ptzView.setVisibility(ImageView.GONE);
									ToastUtil.showShortToast(this, FunSDK.TS("TR_PTZ_Control_Not_Supported_On_This_Screen"), true);
								}
							}
						}
					}
				}
				// The overlay shows only when the panel is opening and the bottom fragment reports
				// a paused player.
				overlayView.setVisibility(!isChecked && bottomFragment.isPlayerPaused() ? View.VISIBLE : View.GONE);
				return true;
			case R.id.bc_monitor_full:
			case R.id.bc_monitor_full_src: // 全屏
			case R.id.monitor_scr: //旋转
				// Full screen, split full screen and rotate all switch orientation from the
				// fullScreen flag, not from isChecked.
				if (fullScreen) {
					orientationHelper2.setPortrait(this, true);
				} else {
					orientationHelper2.setLandscape(this, true);
				}
				return false;
			case R.id.monitor_view_up:
				// For split modes 22 and 20, a special handler is tried first. The controls layout
				// is toggled against ptzButton only when that handler returns false, and all other
				// modes toggle it directly.
				if (splitMode == 22) {
					if (!showFakeBulletPlaybackView()) {
						final boolean show = !ptzButton.isBtnChecked();
						setControlsLayout(show);
					}
				} else if (splitMode == 20) {
					if (!enterPtzLocate()) {
						final boolean show = !ptzButton.isBtnChecked();
						setControlsLayout(show);
					}
				} else {
					final boolean show = !ptzButton.isBtnChecked();
					setControlsLayout(show);
				}
				return false;
			case R.id.bc_monitor_view_auto:
			case R.id.bc_monitor_view_auto_src: {
				// Stores 0 for checked and 1 for unchecked, and writes the reverse of isChecked as
				// the video_scale flag for every channel name, so each window shares the mode.
				PreferenceHelper.getInstance(this).putInt("full_screen_display_mode", isChecked ? 0 : 1);
				for (String chn : channelNames) {
					PreferenceHelper.getInstance(this).putBoolean("video_scale" + chn, !isChecked);
				}
				if (!isChecked) {
					displayModeText.setText(FunSDK.TS("TR_Adaptation_Display"));
					adaptButton.setBtnValue(1);
				} else {
					displayModeText.setText(FunSDK.TS("TR_Full_Screen_Display"));
					adaptButton.setBtnValue(0);
				}
				boolean supportMultiLensOne = PreferenceHelper.getInstance(this).getBoolean("MultiLensTwoSensor" + channelViews[multiWinLayout.getSelectedId()].getDevId(), false);
				boolean supportMultiLensOne2 = PreferenceHelper.getInstance(this).getBoolean("MultiLensTwoSensor" + channelViews[multiWinLayout.getSelectedId()].getDevId(), false);
				supportMultiLensOne = supportMultiLensOne || supportMultiLensOne2;
				// 缩放条不可见或不支持多目时复位缩放
				if ((scaleSeekBar.getVisibility() != View.VISIBLE && verticalScaleSeekBar.getVisibility() != View.VISIBLE) || !supportMultiLensOne) {
					// The zoom ratio is reset to 0 only for channels without the
					// support_scale_by_app flag, so zoom that the app manages is kept.
					if (!PreferenceHelper.getInstance(this).getBoolean("support_scale_by_app" + channelNames[multiWinLayout.getSelectedId()], false)) {
						channelViews[multiWinLayout.getSelectedId()].setScaleRatio(0f);
					}
				}
			}
			// Still inside the auto-view case: the braces above only limit the scope of the local
			// variables, so refreshLayout runs for both of its ids.
			refreshLayout();
			return false;
			case R.id.monitor_display_scr://单双分屏
				// Only split modes 20, 21 and 22 take part in single or double split, and any
				// other mode returns false without a change.
				if (splitMode != 20 && splitMode != 21 && splitMode != 22) {
					return false;
				}
				// Cycles currentChannel. From any other code, a visible PTZ view with PTZ support
				// picks 231, 2320 or 230 for currentMode2 0, 1 or 2, and otherwise 2320. From 230,
				// 231, 2320 or 2321 it goes back to 23. For example, 23 with PTZ hidden becomes
				// 2320, and the next click gives 23.
				if (currentChannel != 230 && currentChannel != 231 && currentChannel != 2320 && currentChannel != 2321) {
					if (ptzView.getVisibility() == View.VISIBLE && isPtzSupported(channelViews[multiWinLayout.getSelectedId()].getDevId())) {
						if (currentMode2 == 0) {
							currentChannel = 231;
						} else if (currentMode2 == 1) {
							currentChannel = 2320;
						} else if (currentMode2 == 2) {
							currentChannel = 230;
						}
					} else {
						currentChannel = 2320;
					}
				} else {
					currentChannel = 23;
				}
				// Three-screen support refreshes the monitor layout, and otherwise multi-channel
				// split support updates the split layout. refreshLayout always runs after that,
				// and four-screen devices also apply the split window type.
				if (isThreeScreenSupportedFor(channelViews[multiWinLayout.getSelectedId()].getDevId()) || isThreeScreenSupported(channelViews[multiWinLayout.getSelectedId()].getDevId())) {
					refreshMonitorLayout();
				} else if (isMultiChnSplitSupported()) {
					updateSplitLayout();
				}
				refreshLayout();
				if (isFourScreenSupported(channelViews[multiWinLayout.getSelectedId()].getDevId())) {
					applySplitWindowType();
				}
				return true;
			default:
				break;
		}
		return false;
	}

	@Override
	public void onDeviceEvent(final String id, int event, int msgId, int source) {
		// stopRecording is called inside the condition, so any event with a non-zero play state
		// stops the recording. Because of short-circuiting, isPlaying is checked only when
		// stopRecording returns a non-null path.
		if (channelViews[multiWinLayout.getSelectedId()].getPlayState() != 0) {
			if (channelViews[multiWinLayout.getSelectedId()].stopRecording() == null || !channelViews[multiWinLayout.getSelectedId()].isPlaying()) {
				recordProgress.stopProgress();
				loadingRing.stopProgress();
				channelViews[multiWinLayout.getSelectedId()].setSoundEnabled(false);
				setBottomVisible(false);
			}
		}
		if (source == 14) {
			showNotPreviewTips(id);
		} else if (source == 0) {
			if (splitMode2 == 1) {
				// The fish-eye views are built once, guarded by isCreated. A full fish-eye device
				// also resets the spinner to item 0 each time, and a single fish-eye device builds
				// its view from the player's own mode.
				if (channelViews[multiWinLayout.getSelectedId()].isFishEyeDevice()) {
					if (!switchFishEyeView.isCreated()) {
						switchFishEyeView.createView();//创建鱼眼控制窗口布局
					}
					modeSpinner.setSelection(0, true);
				} else {
					if (channelViews[multiWinLayout.getSelectedId()].isSingleFishEye()) {//单端
						if (!switchFishEyeView.isCreated()) {
							switchFishEyeView.createSingleView(channelViews[multiWinLayout.getSelectedId()].getFishEyeMode());
						}
					}
				}
				refreshLayout();
			}
			// Registered after the layout work and only for source 0, using the id that came with
			// the event.
			registerDeviceCallback(id);
		} else if (source == 4) {
			AovTask[] tasks = players;
			if (tasks != null && tasks.length > 0 && tasks[0] != null) {
				tasks[0].refresh();
			}
		} else if (source == 21) {
			showCellularDialog(id, this);
		}
	}

	/**
	 * Builds a new map on each call, so old entries are dropped. A null channelNames gives an
	 * empty map. When names repeat, the last index wins: ["a","b","a"] gives a→2, b→1.
	 */
	public final void buildDeviceIndexMap() {
		channelIdMap = new HashMap<>();
		if (channelNames != null) {
			for (int i = 0; i < channelNames.length; i++) {
				channelIdMap.put(channelNames[i], i);
			}
		}
	}

	/**
	 * Reads name_0.jpg from the image cache and cuts it into a top and a bottom half. The bottom
	 * half is written as name_1.jpg and the top as name_2.jpg. For 1920×1080 each half is
	 * 1920×540, and an odd height such as 1081 still gives 540, so the last row is dropped. A
	 * missing or undecodable file writes nothing, and exceptions are printed and swallowed.
	 */
	public final void saveTwoPartFrames(final String name) {
		try {
			String path = MyApplication.imageCachePath + "/" + name + "_0.jpg";
			File file = new File(path);
			if (file.exists()) {
				Bitmap currentFrame  = BitmapFactory.decodeFile(path);
				if (currentFrame  != null) {
					int width = currentFrame .getWidth();
					int height = currentFrame .getHeight() / 2;
					Bitmap partOne = Bitmap.createBitmap(currentFrame , 0, 0, width, height);
					Bitmap partTwo = Bitmap.createBitmap(currentFrame , 0, height, width, height);
					Bitmap scaledOne = Bitmap.createScaledBitmap(partOne, width, height, true);
					Bitmap scaledTwo = Bitmap.createScaledBitmap(partTwo, width, height, true);
					ImageUtils.saveBitmapToFile(scaledTwo, MyApplication.imageCachePath + "/" + name + "_1.jpg");
					ImageUtils.saveBitmapToFile(scaledOne, MyApplication.imageCachePath + "/" + name + "_2.jpg");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows the selected channel's stream through leftPlayer alone (mode 0) or through leftPlayer
	 * and rightPlayer (modes 20 and 22). Each helper calls startStretch again only when it is not
	 * scaling or its source handle differs from the selected player's handle. Otherwise only
	 * setPlayViewAttr is called with the same values.
	 */
	public final void dealWithFakeSplitWndType() {
		fishEyeMode2 = false;
		applyPtzAbilities(channelViews[multiWinLayout.getSelectedId()].getDevId());
		if (!(splitMode == 0 || splitMode == 20 || splitMode == 22)) {
			splitMode = 0;
		}
		// In mode 0 a right player that is still scaling is removed first, so only the left
		// stretch stays active.
		if (splitMode == 0) {
			//如果右侧窗口在拉伸，则关闭
			if (rightPlayer.isScaling()) {
				rightPlayer.removePlayView();
				rightPlayer.getViewManager().removeView(0);
				rightPlayer.setHideBlackEdge(false);
			}
			//打开左侧播放拉伸
			if (!leftPlayer.isScaling()) {
				leftPlayer.setHideBlackEdge(true);//不显示黑边
				leftPlayer.getViewManager().getView(0);
				//打开拉伸设置
				leftPlayer.startStretch(channelViews[multiWinLayout.getSelectedId()].getPlayHandle(), 0, 1f, 0.5f, 0, true);
			} else {
				//判断当前窗口
				if (leftPlayer.getSourceHandle() != channelViews[multiWinLayout.getSelectedId()].getPlayHandle()) {
					leftPlayer.setHideBlackEdge(true);//不显示黑边
					leftPlayer.getViewManager().getView(0);
					//打开拉伸设置
					leftPlayer.startStretch(channelViews[multiWinLayout.getSelectedId()].getPlayHandle(), 0, 1f, 0.5f, 0, true);
				} else {
					leftPlayer.setPlayViewAttr(0, 1f, 0.5f, 0, true);
				}
			}
			// When the selected player's play state is non-zero, each helper is given play state 7
			// right after its stretch is set.
			if (channelViews[multiWinLayout.getSelectedId()].getPlayState() != 0) {
				leftPlayer.setPlayState(7);
			}
			leftPlayer.setStretchEnabled(true);
		} else {
			//打开左侧播放拉伸
			if (!leftPlayer.isScaling()) {
				leftPlayer.setHideBlackEdge(true);//不显示黑边
				leftPlayer.getViewManager().getView(0);
				//打开拉伸设置
				leftPlayer.startStretch(channelViews[multiWinLayout.getSelectedId()].getPlayHandle(), 0, 2f / 3f, 5f / 12f, 1f / 12f, true);
			} else {
				//判断当前窗口
				if (leftPlayer.getSourceHandle() != channelViews[multiWinLayout.getSelectedId()].getPlayHandle()) {
					leftPlayer.setHideBlackEdge(true);//不显示黑边
					leftPlayer.getViewManager().getView(0);
					leftPlayer.startStretch(channelViews[multiWinLayout.getSelectedId()].getPlayHandle(), 0, 2f / 3f, 5f / 12f, 1f / 12f, true);
				} else {
					leftPlayer.setPlayViewAttr(0, 2f / 3f, 5f / 12f, 1f / 12f, true);
				}
			}
			if (channelViews[multiWinLayout.getSelectedId()].getPlayState() != 0) {
				leftPlayer.setPlayState(7);
			}
			leftPlayer.setStretchEnabled(true);
			//打开右侧播放拉伸
			if (!rightPlayer.isScaling()) {
				rightPlayer.setHideBlackEdge(true);//不显示黑边
				rightPlayer.getViewManager().getView(0);
				//打开拉伸设置
				rightPlayer.startStretch(channelViews[multiWinLayout.getSelectedId()].getPlayHandle(), 1f / 3f, 1, 5f / 12f, 1f / 12f, true);
			} else {
				//判断当前窗口
				if (rightPlayer.getSourceHandle() != channelViews[multiWinLayout.getSelectedId()].getPlayHandle()) {
					rightPlayer.setHideBlackEdge(true);//不显示黑边
					rightPlayer.getViewManager().getView(0);
					rightPlayer.startStretch(channelViews[multiWinLayout.getSelectedId()].getPlayHandle(), 1f / 3f, 1, 5f / 12f, 1f / 12f, true);
				} else {
					rightPlayer.setPlayViewAttr(1f / 3f, 1, 5f / 12f, 1f / 12f, true);
				}
			}
			if (channelViews[multiWinLayout.getSelectedId()].getPlayState() != 0) {
				rightPlayer.setPlayState(7);
			}
			rightPlayer.setStretchEnabled(true);
		}
		// The selected player keeps its view and just gets new attributes when it is scaling on a
		// GLSurfaceView20. Otherwise view 0 is removed, fetched again and added back with the same
		// values.
		if (channelViews[multiWinLayout.getSelectedId()].isScaling() && (channelViews[multiWinLayout.getSelectedId()].getViewManager().getView(0) instanceof GLSurfaceView20 ) )   {
			channelViews[multiWinLayout.getSelectedId()].setPlayViewAttr(0, 1f, 1f, 0.5f, true);
		} else {
			channelViews[multiWinLayout.getSelectedId()].setHideBlackEdge(true);
			channelViews[multiWinLayout.getSelectedId()].removePlayView();
			channelViews[multiWinLayout.getSelectedId()].getViewManager().removeView(0);
			channelViews[multiWinLayout.getSelectedId()].getViewManager().getView(0);
			channelViews[multiWinLayout.getSelectedId()].addPlayView(0, 1f, 1f, 0.5f, true);
		}
		// After the players are set, the PTZ locate view, the scale controls and the display icon
		// are refreshed. The chosen splitMode is stored under a key joined to the current device
		// id.
		refreshMonitorLayout();
		updatePtzLocateVisibility();
		refreshScaleControls();
		updateDisplayIcon(splitMode);
		//记录状态
		PreferenceHelper.getInstance(this).putInt("last_fake_multi_chn_split_wnd_type" + getDevId(), splitMode);
		// Last-frame paths are set only when the device's _1.jpg slice, written by the
		// frame-splitting methods, exists. The selected player is given 1, and both helpers are
		// given 2.
		String headerName = MyApplication.imageCachePath + "/" + channelViews[multiWinLayout.getSelectedId()].getDevId() + "_1.jpg";
		File file = new File(headerName);
		LogUtils.printError("monitor_debug", "dealWithFakeSplitWndType setLastFramePath");
		if (file.exists()) {
			LogUtils.printError("monitor_debug", "dealWithFakeSplitWndType setLastFramePath 2");
			setLastFramePath(channelViews[multiWinLayout.getSelectedId()], 1);
			setLastFramePath(leftPlayer, 2);
			setLastFramePath(rightPlayer, 2);
		}
	}

	/**
	 * True if either extra layout is visible, so PiP state can be detected from both of them.
	 */
	public final boolean isExtraLayoutShown() {
		return getViewVisibility(R.id.fl_extra_layout) == View.VISIBLE || extraLayout2.getVisibility() == View.VISIBLE;
	}

	/**
	 * Cuts name_0.jpg into three bands, each height/3 tall. The bottom band goes to _1 and again
	 * to _4, the top band to _2 and the middle band to _3. For a height of 1080 the bands are rows
	 * 0–359, 360–719 and 720–1079. For a height of 1000 the bands are 333 rows each, so the last
	 * row is dropped. Failures are printed and swallowed.
	 */
	public final void saveThreeSplitFrames(final String name) {
		try {
			String path = MyApplication.imageCachePath + "/" + name + "_0.jpg";
			File file = new File(path);
			if (file.exists()) {
				Bitmap bmp  = BitmapFactory.decodeFile(path);
				if (bmp  != null) {
					int width = bmp .getWidth();
					int height = bmp .getHeight();
					int segmentHeight = height / 3;
					Bitmap part1 = Bitmap.createBitmap(bmp , 0, 0, width, segmentHeight);
					Bitmap part2 = Bitmap.createBitmap(bmp , 0, segmentHeight, width, segmentHeight);
					Bitmap part3 = Bitmap.createBitmap(bmp , 0, 2 * segmentHeight, width, segmentHeight);
					Bitmap part31 = Bitmap.createBitmap(bmp , 0, 2 * segmentHeight, width, segmentHeight);
					Bitmap scaledPart1 = Bitmap.createScaledBitmap(part1, width, segmentHeight, true);
					Bitmap scaledPart2 = Bitmap.createScaledBitmap(part2, width, segmentHeight, true);
					Bitmap scaledPart3 = Bitmap.createScaledBitmap(part3, width, segmentHeight, true);
					Bitmap scaledPart31 = Bitmap.createScaledBitmap(part31, width, segmentHeight, true);
					ImageUtils.saveBitmapToFile(scaledPart3, MyApplication.imageCachePath + "/" + name + "_1.jpg");
					ImageUtils.saveBitmapToFile(scaledPart1, MyApplication.imageCachePath + "/" + name + "_2.jpg");
					ImageUtils.saveBitmapToFile(scaledPart2, MyApplication.imageCachePath + "/" + name + "_3.jpg");
					ImageUtils.saveBitmapToFile(scaledPart31, MyApplication.imageCachePath + "/" + name + "_4.jpg");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
