/*
 * Runs a multi-window live preview of many device channels. The parallel arrays devIds, devTypes,
 * channelIds and channelStatus are indexed by channel position. The fling listener rebuilds the
 * windows array of RealPlayPresenter objects for the page before or after the flung window and
 * binds it to multiWinLayout. It then selects the first window and resets the split selection.
 * Static accessors and call-throughs let other classes read and change shared state such as
 * windows, splitCount, busy and sn. Private click handlers dismiss controlsPopup, toggle split
 * view, reset the alarm controls, or send a one-time alarm clear command to the device.
 */
package com.sydevia.activity.wbs.view;

import app.ui.PermissionActivity;

import app.preview.RealPlayPresenter;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import helper.ChannelPlayer;
import app.alarm.TrafficStatistics;
import app.alarm.OrientationHelper;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.sdk.bean.GeneralLocationBean;
import com.lib.sdk.bean.multi.OPMultiChannelSplit;
import com.mobile.main.DataCenter;
import com.ui.controls.ButtonCheck;
import com.xm.ui.widget.XMScaleSeekBar;
import com.xm.ui.widget.listselectitem.extra.view.ExtraSpinner;
import com.sydevia.widget.ControlsPopup;
import com.sydevia.widget.MultiWinLayout;
import com.sydevia.widget.RingProgressView;
import com.sydevia.widget.SplitRelativeLayout;
import com.sydevia.widget.SwitchFishEyeView;
import com.sydevia.widget.TipView;
import com.sydevia.fragment.device.SignalInfoManager;
import app.devicelist2.AlarmConfigRequester;
import alarm.AlarmInfoRequester;
import app.devicelist2.ChannelStateProvider;
import menu.IEventListener;
import menu.IOnCustomMenuCallBack;
import listener.IIotAlarmSubject;
import listener.IOnSetItemListener;
import listener.OnFinishListener;
import listener.OnMulitChannelClickListener;
import listener.OnOptionSelectedListener;
import listener.OnSelectButton;
import listener.OnZoomChangeListener;
import event.OnMoveFinishListener;
import app.player.video.PlayerBase;
import manager.PreviewManager;
import app.ui.adapter.SplitGridAdapter;
import app.wifi.PtzControlSession;
import video.VideoCallback;
import java.util.HashMap;

/**
 * The activity implements many listener interfaces so it can serve as the callback target for
 * buttons, layouts, players, requesters and traffic statistics.
 */
public class WbsMonitorActivity extends PermissionActivity implements
		ButtonCheck.OnButtonClickListener, MultiWinLayout.OnMultiWndListener,
		OnOptionSelectedListener, OnSelectButton, OnMulitChannelClickListener, OnFinishListener,
		CompoundButton.OnCheckedChangeListener, IOnCustomMenuCallBack, IEventListener, IIotAlarmSubject,
		OnZoomChangeListener, IOnSetItemListener, OnMoveFinishListener, View.OnLongClickListener,
		SignalInfoManager.OnSignalListener, AlarmConfigRequester.OnConfigListener,
		AlarmInfoRequester.OnResultListener, TrafficStatistics.OnSpeedListener, VideoCallback,
		PlayerBase.OnPlayStateListener, SplitRelativeLayout.OnSplitChangeListener {

	public static final String TAG = WbsMonitorActivity.class.getSimpleName();
	public XMScaleSeekBar scaleSeekBar;
	public ExtraSpinner<Integer> channelSpinner;
	public String deviceId;
	public WbsMonitorBottomFragment bottomFragment;
	public OrientationHelper orientationHelper;
	/**
	 * devIds and devTypes are always read with the same index in the fling code. Both must have at
	 * least as many entries as the paging reaches.
	 */
	public String[] devIds;
	/**
	 * channelIds is used only when its length equals devIds.length, so that each position maps to
	 * one channel's sleep state.
	 */
	public int[] channelIds;
	public int[] devTypes;
	public ChannelStateProvider alarmManager;
	public int[] channelStatus;
	public AlarmConfigRequester alarmConfig;
	public ChannelPlayer channelPlayer;
	public PreviewManager previewManager;
	public SwitchFishEyeView fishEyeView;
	/**
	 * Replaced with a new array on every page fling, never resized in place. Any code holding the
	 * old array keeps the previous page's presenters.
	 */
	public RealPlayPresenter[] windows;
	public FrameLayout contentLayout;
	public MultiWinLayout multiWinLayout;
	public boolean[] channelPendingFlags;
	public ButtonCheck btnSound;
	public ButtonCheck btnTalk;
	public CheckBox checkAll;
	public CheckBox secondCheckBox;
	public TextView speedText;
	public boolean[] channelPlayingFlags;
	public RingProgressView progressRing;
	public ControlsPopup controlsPopup;
	public SplitGridAdapter alarmHandler;
	public RotationObserver settingsObserver;
	public SplitGridAdapter alertHelper;
	public ButtonCheck btnRecord;
	public ButtonCheck btnSnapshot;
	public ButtonCheck btnPtz;
	public WindowManager.LayoutParams windowParams;
	public SplitRelativeLayout splitLayout;
	public boolean splitMode;
	public ButtonCheck btnFishEye;
	public TipView tipView;
	public int currentWinIndex;
	public TipView rightTipView;
	public ButtonCheck alarmButton;
	public PtzControlSession alarmPopup;
	public GeneralLocationBean locationBean;
	public RecyclerView recyclerView;
	public OPMultiChannelSplit multiChannelSplit;
	public TextView displayModeText;
	public LinearLayout noticeLayout;
	/**
	 * Default number of windows per page. openChannelOrFinish does nothing while this is above 1.
	 */
	public int splitCount = 4;
	public boolean busy = false;
	/**
	 * Width over height, about 1.778 for 16:9.
	 */
	public float aspectRatio = 16f / 9f;
	/**
	 * Bound to the looper of the thread that creates the activity. onResetClick drops every
	 * pending callback and message on it.
	 */
	public Handler looperHandler = new Handler(Looper.myLooper());
	public String currentSn = null;
	/**
	 * The no-argument Handler also binds to the current thread's looper, so both handlers post to
	 * the same thread when the activity is created on the main thread.
	 */
	public Handler handler = new Handler();
	/**
	 * Starts at -1 until setLastFishMode stores a value.
	 */
	public int lastFishMode = -1;
	public HashMap<String, Boolean> checkedMap = new HashMap<>();
	/**
	 * Starts at -1 before any channel is chosen.
	 */
	public int selectedChannel = -1;
	public String sn = "";

	/**
	 * Pages the preview when a window is flung. lOrR 0 moves to earlier channels and 1 to later
	 * ones; any other value falls through the switch with no effect. lOrR_split is the page size.
	 */
	public MultiWinLayout.OnWndFlingListener splitListener = new MultiWinLayout.OnWndFlingListener() {

		@Override
		public void onWndFling(PlayerBase player, int lOrR, int lOrR_split) {
			// 分割滑动
			// 播放器原本是第几个,滑动方向(左滑还是右滑,还是保持0)
			int curIndex = player.getIndex();
			// Total channel count. It bounds both the page size and the last reachable index.
			int maxWd = devIds.length;
			switch (lOrR) {
				case 0:
					// In split mode with a split config, paging is handed to openSplitChannel
					// using the first split channel, and no windows are rebuilt.
					if (splitMode && multiChannelSplit != null) {
						openSplitChannel(lOrR, multiChannelSplit.getSplitChannel()[0]);
						break;
					}

					// There is nothing before the first channel, so a backward fling from index 0
					// is ignored.
					if (curIndex <= 0) {
						break;
					}
					// 通道复位
					resetPreviewButtons();
					// The speed readout goes back to zero because the new windows have not
					// reported traffic yet.
					speedText.setText("0.0KB/S");
					// The page cannot be larger than the number of channels. For example, a page
					// of 4 with 3 channels gives 3.
					int _split = lOrR_split > maxWd ? maxWd : lOrR_split;
					// The layout always gets splitCount slots, even when fewer windows are built
					// for this page.
					multiWinLayout.setViewCount(splitCount);
					windows = new RealPlayPresenter[_split];
					// Near the start, the first page is shown. Otherwise the page ends just before
					// curIndex. With maxWd 10 and page 4, curIndex 2 gives channels 0 to 3 (3 <=
					// 4), and curIndex 6 gives channels 2 to 5.
					if ((curIndex + 1) <= lOrR_split) {
						for (int i = 0; i < _split; i++) {
							// Window slot i shows channel i. Only the first-page branch keeps the
							// slot and channel index equal.
							windows[i] = buildChannelWindow(devIds[i], devTypes[i], i, -1);
							// When the channel arrays line up, each window receives its sleep
							// state. Its state view then shows the sleep background and the
							// translated TR_Sleep text.
							if (channelIds != null && channelIds.length == devIds.length) {
								windows[i].setSleepState(channelIds[i]);
								windows[i].getStateView().setNormalBg(com.app.fxw.R.drawable.ic_chn_state_sleep);
								windows[i].getStateView().setBottomText(FunSDK.TS("TR_Sleep"));
							}

							// The status goes both to the window and to updateChannelStatus, which
							// is given the channel position.
							if (channelStatus != null && i < channelStatus.length){
								windows[i].setChannelStatus(channelStatus[i]);
								updateChannelStatus(i, channelStatus[i]);
							}
						}
					} else {
						for (int i = 0; i < _split; i++) {
							// The channel index is curIndex - _split + i, so slot 0 holds the
							// channel _split places before the flung one.
							windows[i] = buildChannelWindow(devIds[curIndex - _split + i], devTypes[curIndex - _split + i], i, -1);

							int chn = curIndex - _split + i;
							if (channelIds != null && channelIds.length == devIds.length) {
								windows[i].setSleepState(channelIds[chn]);
								windows[i].getStateView().setNormalBg(com.app.fxw.R.drawable.ic_chn_state_sleep);
								windows[i].getStateView().setBottomText(FunSDK.TS("TR_Sleep"));
							}

							if (channelStatus != null && i < channelStatus.length){
								windows[i].setChannelStatus(channelStatus[chn]);
								updateChannelStatus(chn, channelStatus[chn]);
							}
						}
					}

					// bindPlayers puts the new presenters on screen in place of the previous
					// page's.
					multiWinLayout.bindPlayers(windows);

					// 选中某一个窗口
					multiWinLayout.setSelected(0);
					// These run after bindPlayers and setSelected(0), once the windows field
					// already holds the new page.
					updateOtherWindows(-1);
					resetSplitSelection();
					break;
				case 1:
					// Forward flings follow the same split-mode short cut as backward ones.
					if (splitMode && multiChannelSplit != null) {
						openSplitChannel(lOrR, multiChannelSplit.getSplitChannel()[0]);
						break;
					}

					// 是不是最后一个
					if (curIndex >= (maxWd - 1)) {
						break;
					}

					// 通道复位
					resetPreviewButtons();
					speedText.setText("0.0KB/S");
					// The slot count is set before the page size is computed, which is the reverse
					// of the backward branch. Neither value depends on the other.
					multiWinLayout.setViewCount(splitCount);
					// The page holds the channels after curIndex, capped by the page size. With
					// maxWd 10, curIndex 7 and page 4, min(2, 4) gives 2 windows, for channels 8
					// and 9.
					_split = Math.min(maxWd - (curIndex + 1), lOrR_split);
					windows = new RealPlayPresenter[_split];
					for (int i = 0; i < _split; i++) {
						// The offset curIndex + i + 1 starts the page on the channel right after
						// the flung window.
						windows[i] = buildChannelWindow(devIds[curIndex + i + 1], devTypes[curIndex + i + 1], i, -1);
						if (channelIds != null && channelIds.length == devIds.length) {
							windows[i].setSleepState(channelIds[curIndex + i + 1]);
							windows[i].getStateView().setNormalBg(com.app.fxw.R.drawable.ic_chn_state_sleep);
							windows[i].getStateView().setBottomText(FunSDK.TS("TR_Sleep"));
						}

						if (channelStatus != null && i < channelStatus.length){
							windows[i].setChannelStatus(channelStatus[curIndex + i + 1]);
							updateChannelStatus(curIndex + i + 1, channelStatus[curIndex + i + 1]);
						}
					}

					multiWinLayout.bindPlayers(windows);

					// 选中某一个窗口
					multiWinLayout.setSelected(0);
					updateOtherWindows(-1);
					resetSplitSelection();
					break;
			}
		}
	};

	/**
	 * Static accessors return the live field values. Arrays and maps come back as the same
	 * objects, not copies, so changes made by a caller show up in the activity. No null or bounds
	 * checks are made.
	 */
	public static boolean[] getChannelPlayingFlags(WbsMonitorActivity activity) {
		return activity.channelPlayingFlags;
	}

	public static RecyclerView getRecyclerView(WbsMonitorActivity activity) {
		return activity.recyclerView;
	}

	public static SplitGridAdapter getAlertHelper(WbsMonitorActivity activity) {
		return activity.alertHelper;
	}

	public static HashMap getCheckedMap(WbsMonitorActivity activity) {
		return activity.checkedMap;
	}

	public static Handler getUiHandler(WbsMonitorActivity activity) {
		return activity.handler;
	}

	public static String getTag() {
		return TAG;
	}

	public static ButtonCheck getFishEyeButton(WbsMonitorActivity activity) {
		return activity.btnFishEye;
	}

	public static RealPlayPresenter[] getWindows(WbsMonitorActivity activity) {
		return activity.windows;
	}

	public static ButtonCheck getSoundButton(WbsMonitorActivity activity) {
		return activity.btnSound;
	}

	/**
	 * The static setters return the value they assign, so a caller can store and use it in one
	 * expression.
	 */
	public static RealPlayPresenter[] setWindows(WbsMonitorActivity activity, RealPlayPresenter[] windows) {
		activity.windows = windows;
		return windows;
	}

	public static ButtonCheck getSnapshotButton(WbsMonitorActivity activity) {
		return activity.btnSnapshot;
	}

	public static String[] getDevIds(WbsMonitorActivity activity) {
		return activity.devIds;
	}

	/**
	 * Delegates to isInArray with the values as given.
	 */
	public static boolean checkInArray(WbsMonitorActivity activity, String value, String[] values) {
		return activity.isInArray(value, values);
	}

	public static MultiWinLayout getMultiWinLayout(WbsMonitorActivity activity) {
		return activity.multiWinLayout;
	}

	public static ChannelPlayer getChannelPlayer(WbsMonitorActivity activity) {
		return activity.channelPlayer;
	}

	public static PreviewManager getPreviewManager(WbsMonitorActivity activity) {
		return activity.previewManager;
	}

	public static String setSn(WbsMonitorActivity activity, String sn) {
		activity.sn = sn;
		return sn;
	}

	public static void callUpdateTopBar(WbsMonitorActivity activity) {
		activity.updateTopBar();
	}

	public static int getCurrentWinIndex(WbsMonitorActivity activity) {
		return activity.currentWinIndex;
	}

	public static void callRefreshControlBar(WbsMonitorActivity activity) {
		activity.refreshControlBar();
	}

	public static int getSelectedChannel(WbsMonitorActivity activity) {
		return activity.selectedChannel;
	}

	public static void callRefreshSplitButtons(WbsMonitorActivity activity) {
		activity.refreshSplitButtons();
	}

	public static AlarmConfigRequester getAlarmConfig(WbsMonitorActivity activity) {
		return activity.alarmConfig;
	}

	public static ExtraSpinner getChannelSpinner(WbsMonitorActivity activity) {
		return activity.channelSpinner;
	}

	public static SplitRelativeLayout getSplitLayout(WbsMonitorActivity activity) {
		return activity.splitLayout;
	}

	public static ButtonCheck getTalkButton(WbsMonitorActivity activity) {
		return activity.btnTalk;
	}

	public static void callSendIntelAlarmCtrl(WbsMonitorActivity activity, boolean enable) {
		activity.sendIntelAlarmCtrl(enable);
	}

	public static TipView getTipView(WbsMonitorActivity activity) {
		return activity.tipView;
	}

	public static PtzControlSession getAlarmPopup(WbsMonitorActivity activity) {
		return activity.alarmPopup;
	}

	public static ButtonCheck getPtzButton(WbsMonitorActivity activity) {
		return activity.btnPtz;
	}

	public static CheckBox getSecondCheckBox(WbsMonitorActivity activity) {
		return activity.secondCheckBox;
	}

	public static TipView getRightTipView(WbsMonitorActivity activity) {
		return activity.rightTipView;
	}

	public static ButtonCheck getAlarmButton(WbsMonitorActivity activity) {
		return activity.alarmButton;
	}

	public static int[] getChannelStatus(WbsMonitorActivity activity) {
		return activity.channelStatus;
	}

	public static LinearLayout getNoticeLayout(WbsMonitorActivity activity) {
		return activity.noticeLayout;
	}

	public static String getCurrentSn(WbsMonitorActivity activity) {
		return activity.currentSn;
	}

	public static void callUpdateWindowControls(WbsMonitorActivity activity, RealPlayPresenter window) {
		activity.updateWindowControls(window);
	}

	public static int[] getChannelIds(WbsMonitorActivity activity) {
		return activity.channelIds;
	}

	public static void callShowMessage(WbsMonitorActivity activity, String title, String message) {
		activity.showMessage(title, message);
	}

	/**
	 * openActivityFromTop, openActivityFromBottom and openActivityFromPopup all call openActivity
	 * with the class unchanged. They differ only in name.
	 */
	public static void openActivityFromTop(WbsMonitorActivity activity, Class cls) {
		activity.openActivity(cls);
	}

	public static CheckBox getCheckAll(WbsMonitorActivity activity) {
		return activity.checkAll;
	}

	public static void openActivityFromBottom(WbsMonitorActivity activity, Class cls) {
		activity.openActivity(cls);
	}

	public static XMScaleSeekBar getScaleSeekBar(WbsMonitorActivity activity) {
		return activity.scaleSeekBar;
	}

	public static OrientationHelper getOrientationHelper(WbsMonitorActivity activity) {
		return activity.orientationHelper;
	}

	public static void callRefreshWindowState(WbsMonitorActivity activity, RealPlayPresenter window) {
		activity.refreshWindowState(window);
	}

	public static void openActivityFromPopup(WbsMonitorActivity activity, Class cls) {
		activity.openActivity(cls);
	}

	public static int setLastFishMode(WbsMonitorActivity activity, int lastFishMode) {
		activity.lastFishMode = lastFishMode;
		return lastFishMode;
	}

	public static TextView getDisplayModeText(WbsMonitorActivity activity) {
		return activity.displayModeText;
	}

	public static void callUpdateBottomBar(WbsMonitorActivity activity) {
		activity.updateBottomBar();
	}

	public static void callRefreshViews(WbsMonitorActivity activity) {
		activity.refreshViews();
	}

	public static void callUpdateAlarmState(WbsMonitorActivity activity) {
		activity.updateAlarmState();
	}

	public static RingProgressView getProgressRing(WbsMonitorActivity activity) {
		return activity.progressRing;
	}

	public static OPMultiChannelSplit getMultiChannelSplit(WbsMonitorActivity activity) {
		return activity.multiChannelSplit;
	}

	public static ControlsPopup getControlsPopup(WbsMonitorActivity activity) {
		return activity.controlsPopup;
	}

	public static TextView getSpeedText(WbsMonitorActivity activity) {
		return activity.speedText;
	}

	public static void callHandleWindowState(WbsMonitorActivity activity, int index, RealPlayPresenter window) {
		activity.handleWindowState(index, window);
	}

	public static void callUpdateChannelStatus(WbsMonitorActivity activity, int index, int status) {
		activity.updateChannelStatus(index, status);
	}

	public static SplitGridAdapter getAlarmHandler(WbsMonitorActivity activity) {
		return activity.alarmHandler;
	}

	public static boolean isSplitMode(WbsMonitorActivity activity) {
		return activity.splitMode;
	}

	public static void callSplitWindow(WbsMonitorActivity activity, int count, int columns, int start) {
		activity.splitWindow(count, columns, start);
	}

	/**
	 * Acts only in single-window view. If DataCenter reports permission to modify config for sn,
	 * openNotPreview is called; otherwise the activity finishes.
	 */
	private void openChannelOrFinish(String sn, View v) {
		if (splitCount > 1){
			return;
		}
		if (DataCenter.getInstance().hasModifyConfigPermission(sn)){
			openNotPreview(sn);
		} else {
			finish();
		}
	}

	public static WbsMonitorBottomFragment getBottomFragment(WbsMonitorActivity activity) {
		return activity.bottomFragment;
	}

	private void dismissSplitSelect(View v) {
		controlsPopup.dismiss();
	}

	public static ButtonCheck getRecordButton(WbsMonitorActivity activity) {
		return activity.btnRecord;
	}

	/**
	 * In split mode this collapses to one window through splitWindow(1, 1, 0). Otherwise it calls
	 * switchToSingleView. The popup is dismissed in both cases.
	 */
	private void onSplitToggleClick(View v) {
		if (splitMode) {
			splitWindow(1, 1, 0);
		} else {
			switchToSingleView();
		}
		controlsPopup.dismiss();
	}

	public static void callResetPreviewButtons(WbsMonitorActivity activity) {
		activity.resetPreviewButtons();
	}

	/**
	 * Turns the alarm controls off: clears secondCheckBox, sets the alarm button value to 0, sends
	 * sendIntelAlarmCtrl(false) and stops alarmPopup.
	 */
	private void onResetClick(View v) {
		secondCheckBox.setChecked(false);
		alarmButton.setBtnValue(0);
		sendIntelAlarmCtrl(false);
		alarmPopup.stop();
		// A null token removes every pending callback and message on looperHandler, so delayed
		// alarm work posted there cannot run after the reset.
		looperHandler.removeCallbacksAndMessages(null);
	}

	public static int getSplitCount(WbsMonitorActivity activity) {
		return activity.splitCount;
	}

	/**
	 * Builds an OPRemoteCtrl request whose inner object has Type IOTCtrl.IOTAlarm and Action
	 * OnceClear. It sends the request as bytes through FunSDK.DevCmdGeneral with the login handle
	 * and device id, then clears the alarm for sn in alarmManager.
	 */
	private void sendClearAlarm(String sn, View v) {
		try {
			JSONObject jsonObject2 = new JSONObject();
			jsonObject2.put("SessionId", "0x000001");
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("Type", "IOTCtrl.IOTAlarm");
			jsonObject.put("Action", "OnceClear");
			jsonObject2.put("OPRemoteCtrl", jsonObject);
			jsonObject2.put("Name", "OPRemoteCtrl");
			// getBytes uses the platform default charset. The device command is issued before the
			// local clear.
			FunSDK.DevCmdGeneral(getLoginHandle(), getDevId(), 4000, "OPRemoteCtrl", -1,
					4096, jsonObject2.toString().getBytes(), 8000, 100);
			alarmManager.clearAlarm(sn);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static int setSplitCount(WbsMonitorActivity activity, int splitCount) {
		activity.splitCount = splitCount;
		return splitCount;
	}

	public static int[] getDevTypes(WbsMonitorActivity activity) {
		return activity.devTypes;
	}

	/**
	 * Passes the channel through unchanged. The fling code always passes -1 here.
	 */
	public static RealPlayPresenter callBuildChannelWindow(WbsMonitorActivity activity, String devId, int devType,
			int index, int channel) {
		return activity.buildChannelWindow(devId, devType, index, channel);
	}

	public static void callUpdateOtherWindows(WbsMonitorActivity activity, int position) {
		activity.updateOtherWindows(position);
	}

	public static boolean[] getChannelPendingFlags(WbsMonitorActivity activity) {
		return activity.channelPendingFlags;
	}

	public static void callResetSplitSelection(WbsMonitorActivity activity) {
		activity.resetSplitSelection();
	}

	public static boolean isBusy(WbsMonitorActivity activity) {
		return activity.busy;
	}

	/**
	 * busy is read and written only through isBusy and setBusy, so all coordination on it happens
	 * in the callers.
	 */
	public static boolean setBusy(WbsMonitorActivity activity, boolean busy) {
		activity.busy = busy;
		return busy;
	}

	public static void callSelectWindow(WbsMonitorActivity activity, int index) {
		activity.selectWindow(index);
	}

	public static void callRefreshLayout(WbsMonitorActivity activity) {
		activity.refreshLayout();
	}

	public static void callStopAllPlay(WbsMonitorActivity activity) {
		activity.stopAllPlay();
	}

	public static void callOnChannelChanged(WbsMonitorActivity activity, int channel) {
		activity.onChannelChanged(channel);
	}
}
