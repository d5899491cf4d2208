/*
 * Builds a RecordSearchPlayer for recorded-video playback inside playbackWndLayout, registers the
 * activity and several anonymous handlers as its listeners, then starts split-window playback
 * through playSplitWindows. initRecordPlayer uses controlHelper, playbackWndLayout and
 * progressSeekBar without null checks, so those fields must be set before it is called. Gesture
 * handlers switch the split-window index and touch zone through static helpers that take the
 * activity. loadPortraitSplitWindows restores a per-device layout cached as JSON in preferences
 * and updates splitWndType and isSplitMode, which initRecordPlayer then reads.
 * restoreScaleControls reapplies zoom from in-memory or saved progress, and resetScreenBrightness
 * tears playback down.
 */
package com.sydevia.activity.playback;

import app.alarm.AnimationHelper;
import app.callback.ArrayListener;
import app.callback.ContentListener;
import app.callback.FishEyeListener;
import app.callback.ItemListener;
import app.callback.RangeListener;
import app.callback.SimpleListener;
import app.callback.ToggleListener;
import app.allavan.FileSearchListener;
import app.allavan.RecordPlayerBase;
import app.allavan.RecordSearchPlayer;
import app.common.LogUtils;
import app.ui.PermissionActivity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import utils.PreferenceHelper;

import com.google.gson.Gson;
import com.lib.MsgContent;
import com.lib.sdk.bean.MultiChnSplitWindows;
import com.lib.sdk.struct.H264_DVR_FINDINFO;
import com.lib.sdk.struct.SDK_FishEyeFrame;
import com.lib.sdk.struct.SDK_FishEyeFrameSW;
import com.mobile.main.DataCenter;
import com.ui.controls.ButtonCheck;
import com.ui.controls.SquareProgressBar;
import com.ui.media.VideoWndCtrl;
import com.xm.ui.widget.XMScaleSeekBar;
import com.xm.ui.widget.XMScaleVerticalSeekBar;
import com.sydevia.dialog.BaseDialog2;
import com.sydevia.widget.RingProgressView;
import com.sydevia.widget.SwitchFishEyeView;
import presenter.DevicePresenter;
import video.VideoCallback;
import task.AovTask;

public class PlayBackNewActivity extends PermissionActivity implements FileSearchListener.OnFunSDKResult, ToggleListener, ArrayListener, ButtonCheck.OnButtonClickListener, CompoundButton.OnCheckedChangeListener, RangeListener, VideoWndCtrl.VideoWndListener, BaseDialog2.OnDateSelectListener, ContentListener, SquareProgressBar.ProgressListener, SimpleListener, ItemListener, AnimationHelper.AnimationListener, VideoCallback {
    public boolean fullScreen = false;
    public String deviceId;
    public boolean fishEyeMode = false;
    public int day;
    public int channel;
    public int currentPlayTime = 0;
    public RelativeLayout playbackWndLayout;
    /**
     * Passed as the second argument of every applyZoomScale call in restoreScaleControls.
     */
    public int defaultWindowCount = 8;
    public boolean autoScale = true;
    /**
     * currentZoom and currentProgress are reused by restoreScaleControls only when both are
     * nonzero; otherwise the zoom saved in preferences is used.
     */
    public float currentZoom = 0;
    public float currentProgress = 0;
    public ImageView modeImage;
    public float dividerWidth = 3;
    /**
     * 21 is also the fallback when no last split type is saved; 212 gets special matching in
     * loadPortraitSplitWindows.
     */
    public int splitWndType = 21; // 当前分割模式
    public int[] channelOrder;
    public AnimationHelper controlHelper;
    public WindowManager.LayoutParams windowParams;
    public MultiChnSplitWindows splitWindows;//分割窗口数据
    /**
     * Set to true only when loadPortraitSplitWindows returns a layout; while true,
     * initRecordPlayer keeps the channel field rather than applying a non-negative loginId.
     */
    public boolean isSplitMode; // 是否处于分割窗口播放模式
    public RecordSearchPlayer player;
    public RecordPlayerBase secondaryPlayer;
    public RecordPlayerBase thirdPlayer;
    public AovTask playbackCtrl;
    /**
     * 0 makes initRecordPlayer build a new player and also set the extra players' speed; 2 skips
     * setting the main player's speed.
     */
    public int playMode;

    /**
     * Listener whose callbacks do nothing, for places that need an ItemListener but ignore its
     * events.
     */
    public ItemListener noOpListener = new ItemListener() {
        @Override
        public void onItemChanged(int viewId, String mode, int index) {

        }

        @Override
        public void onSeekEnabled(boolean result) {

        }
    };
    public ButtonCheck editButton;
    public SwitchFishEyeView fishEyeView;
    public ImageView addIcon;
    public View speedPanel;
    public XMScaleSeekBar scaleSeekBar;
    public XMScaleVerticalSeekBar verticalScaleSeekBar;
    public SeekBar progressSeekBar;
    public RingProgressView cutProgressRing;
    public boolean cloudEnabled;
    public RadioButton presetRadioThree;
    public RelativeLayout bottomLayout;
    public ButtonCheck checkButton;
    public boolean playbackFlag;
    public int playMode1 = 0;
    /**
     * Value handed to setPlaySpeed on the main, secondary and third players in initRecordPlayer.
     */
    public int extraSplitFlag = 0;
    /**
     * Gates the OSD on a new player and the zoom bars in restoreScaleControls.
     */
    public boolean hasScaleBar;

    /**
     * Replaces any current player, wires listeners, applies channel and speed, then starts split
     * playback; mode is stored in both playMode and playMode1 before anything else runs.
     */
    public void initRecordPlayer(H264_DVR_FINDINFO findInfo, int mode, int loginId) {
        playMode = mode;
        playMode1 = mode;
        controlHelper.bindActivity(this);
        // Players are stopped before the old player's playback is closed and its views removed, so
        // the new player starts in an empty layout.
        stopPlayers();

        if (null != player) {
            player.closePlayback();
            playbackWndLayout.removeAllViews();
        }

        if (playMode == 0) {
            // With a null findInfo the method returns after the old player was already closed,
            // leaving nothing playing.
            if (findInfo == null) {
                return;
            }

            player = new RecordSearchPlayer(this, 1, playbackWndLayout, findInfo, DataCenter.getInstance().getDeviceId());
        }
        LogUtils.printError("lmy---","initRecordPlayer mRecordPlayer:"+player.getDeviceId());
        if (hasScaleBar) {
            player.setShowOsd(true);
        }
        // The activity is registered for every callback first; several are then overridden or
        // re-registered below.
        player.setRecordListener(this);
        player.setInfoListener(this);
        player.setPlaybackListener(this);
        player.setVideoWndListener(this);
        player.setPlayCallback(this);
        player.setContentListener(this);
        player.setStatusListener(this);
        player.setChannel(channel);

        // Only SDK_FishEyeFrameSW frames are acted on; posting to the main looper keeps the view
        // changes on the UI thread whatever thread delivers the frame.
        player.setFishEyeListener(new FishEyeListener() {
            @Override
            public void onFishEyeFrame(DevicePresenter devicePresenter, SDK_FishEyeFrame sdk_fishEyeFrame) {
                if (sdk_fishEyeFrame instanceof SDK_FishEyeFrameSW) {
                    new Handler(Looper.getMainLooper()).post(() -> handleFishEyeFrame(sdk_fishEyeFrame));
                }
            }

            private void handleFishEyeFrame(SDK_FishEyeFrame sdk_fishEyeFrame) {
                // Lens type 8 hides the aspect and snapshot buttons and turns the OSD on; any
                // other lens type hides both zoom bars, shows those buttons and turns the OSD off.
                if (((SDK_FishEyeFrameSW) sdk_fishEyeFrame).st_1_lensType == 8) {
                    getAspectRatioButton(PlayBackNewActivity.this).setVisibility(View.GONE);
                    getSnapshotButton(PlayBackNewActivity.this).setVisibility(View.GONE);
                    player.setShowOsd(true);

                    refreshPlaybackControls(PlayBackNewActivity.this);
                } else {

                    getHorizontalZoomBar(PlayBackNewActivity.this).setVisibility(View.GONE);
                    getVerticalZoomBar(PlayBackNewActivity.this).setVisibility(View.GONE);
                    getAspectRatioButton(PlayBackNewActivity.this).setVisibility(View.VISIBLE);
                    getSnapshotButton(PlayBackNewActivity.this).setVisibility(View.VISIBLE);
                    player.setShowOsd(false);
                    refreshDisplayButtons(PlayBackNewActivity.this);
                }
            }
        });

        player.setPlaybackListener(this);

        // This anonymous listener is registered after setVideoWndListener(this), so its gesture
        // handling follows the earlier registration.
        player.setVideoWndListener(new VideoWndCtrl.VideoWndListener() {
            private void resetPlayingState() {
                setPlayingNormally(PlayBackNewActivity.this, true);
            }

            @Override
            public boolean onSingleTapUp(View v, MotionEvent e) {
                // Taps toggle the playback controller; when it was not already in the h() state,
                // an open playback panel is hidden and the mute button value reset to 0.
                if (getPlaybackController(PlayBackNewActivity.this).h()) {
                    getPlaybackController(PlayBackNewActivity.this).g();
                } else {
                    getPlaybackController(PlayBackNewActivity.this).m();
                    if (getPlaybackPanelView(PlayBackNewActivity.this).getVisibility() == View.VISIBLE) {
                        getPlaybackPanelView(PlayBackNewActivity.this).setVisibility(View.GONE);
                        getMuteButton(PlayBackNewActivity.this).setBtnValue(0);
                    }
                }

                getFishEyeView(PlayBackNewActivity.this).q();

                return false;
            }

            @Override
            public void onTouchDown(View v, MotionEvent e) {
            }

            @Override
            public boolean onTouchUp(View v, MotionEvent e) {
                return false;
            }

            @Override
            public boolean onScroll(View v, MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return false;
            }

            @Override
            public boolean onFling(View v, MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Flings do nothing while isFirstPlayback is true.
                if (isFirstPlayback(PlayBackNewActivity.this)) return false;
                float scale = player.getCurVideoScale();
                LogUtils.printError("onFling", "scale:" + scale);
                // Only an unzoomed video (scale exactly 1.0) reacts; any zoom clears the
                // playing-normally flag, and a later unzoomed fling restores it after one second.
                if (scale == 1.0) {
                    if (!isPlayingNormally(PlayBackNewActivity.this)) {
                        new Handler().postDelayed(() -> resetPlayingState(), 1000L); // 设置一个秒的延迟
                    }
                    if (isPlayingNormally(PlayBackNewActivity.this)) {
                        float deltaY = e2.getY() - e1.getY();
                        float deltaX = e2.getX() - e1.getX();

                        // 根据手势的方向判断是上滑还是下滑
                        if (Math.abs(deltaY) > Math.abs(deltaX)) {
                            // The move must be mainly vertical and longer than 100 px, e.g. deltaY
                            // -150 and deltaX 40 is an upward swipe, acted on only in mode 20; a
                            // downward swipe acts only in mode 22.
                            if (Math.abs(deltaY) > 100) { // 滑动距离超过一定阈值
                                if (deltaY > 0) {
                                    if (getCurrentMode(PlayBackNewActivity.this) == 22) {
                                        isPlaybackReady(PlayBackNewActivity.this);
                                    }
                                } else {
                                    if (getCurrentMode(PlayBackNewActivity.this) == 20) {
                                        isTimeBarShown(PlayBackNewActivity.this);
                                    }
                                }
                            }
                        }
                    }
                } else {
                    setPlayingNormally(PlayBackNewActivity.this, false);
                }
                return false;
            }

            @Override
            public boolean onDown(View v, MotionEvent e) {
                return false;
            }

            @Override
            public boolean onLongPress(View v, MotionEvent e) {
                return false;
            }

            @Override
            public boolean onDoubleTap(View v, MotionEvent e) {
                // Double taps are ignored while several lenses are active.
                if (isMultiLensActive(PlayBackNewActivity.this)) return false;

                restartPlayback(PlayBackNewActivity.this);

                // With a two-lens screen the zone is 0; otherwise the tap's half of the view picks
                // it, e.g. width 1080 and x 500 gives 500 <= 540, zone 1, and x 600 gives zone 2.
                if (isTimeRuleVisible(PlayBackNewActivity.this) && isFirstPlayback(PlayBackNewActivity.this)) {
                    if (player.getTwoLensesScreen() != 0) {
                        player.setTouchZone(0);
                    } else {
                        if (e.getX() <= v.getWidth() / 2) {
                            player.setTouchZone(1);
                        } else {
                            player.setTouchZone(2);
                        }
                    }
                }

                if (isFirstPlayback(PlayBackNewActivity.this)) {
                    if (isLoadingVideo(PlayBackNewActivity.this)) {
                        // The index toggles within pairs 23/231, 232/2321 and 10/101; any other
                        // index stays as it is, but the layout is still refreshed and rescaled.
                        if (getLastPlayedIndex(PlayBackNewActivity.this) == 23) {
                            setSplitWindowIndex(PlayBackNewActivity.this, 231);
                        } else if (getLastPlayedIndex(PlayBackNewActivity.this) == 231) {
                            setSplitWindowIndex(PlayBackNewActivity.this, 23);
                        } else if (getLastPlayedIndex(PlayBackNewActivity.this) == 232) {
                            setSplitWindowIndex(PlayBackNewActivity.this, 2321);
                        } else if (getLastPlayedIndex(PlayBackNewActivity.this) == 2321) {
                            setSplitWindowIndex(PlayBackNewActivity.this, 232);
                        } else if (getLastPlayedIndex(PlayBackNewActivity.this) == 10) {
                            setSplitWindowIndex(PlayBackNewActivity.this, 101);
                        } else if (getLastPlayedIndex(PlayBackNewActivity.this) == 101) {
                            setSplitWindowIndex(PlayBackNewActivity.this, 10);
                        }
                        invokeRefreshSplitLayout(PlayBackNewActivity.this);
                        invokeApplyVideoScale(PlayBackNewActivity.this);
                    } else {
                        // When not loading, the index switches only while the player is scaling:
                        // mode 0 toggles 10/101 only, other modes toggle 23/231 only.
                        if (player.isScaling()) {
                            if (getCurrentMode(PlayBackNewActivity.this) == 0) {
                                if (getLastPlayedIndex(PlayBackNewActivity.this) == 10) {
                                    setSplitWindowIndex(PlayBackNewActivity.this, 101);
                                } else if (getLastPlayedIndex(PlayBackNewActivity.this) == 101) {
                                    setSplitWindowIndex(PlayBackNewActivity.this, 10);
                                }
                            } else {
                                if (getLastPlayedIndex(PlayBackNewActivity.this) == 23) {
                                    setSplitWindowIndex(PlayBackNewActivity.this, 231);
                                } else if (getLastPlayedIndex(PlayBackNewActivity.this) == 231) {
                                    setSplitWindowIndex(PlayBackNewActivity.this, 23);
                                }
                            }
                            triggerRefreshUi(PlayBackNewActivity.this);
                            invokeApplyVideoScale(PlayBackNewActivity.this);
                        }
                    }
                }
                return false;
            }
        });

        // This empty listener is followed directly by setContentListener(this).
        player.setContentListener(new ContentListener() {
            @Override
            public void onContentChanged(MsgContent msgContent) {

            }
        });

        player.setContentListener(this);
        player.setStatusListener(this);

        // loginId becomes the channel when it is negative or split mode is off, e.g. split mode on
        // with loginId 3 keeps the channel set earlier.
        if (loginId < 0 || !isSplitMode) {
            player.setChannel(loginId);
        }

        // The secondary and third players get the speed only in mode 0 and only when they exist.
        if (playMode != 2) {
            player.setPlaySpeed(extraSplitFlag);
        }

        if (playMode == 0) {
            if (secondaryPlayer != null) {
                secondaryPlayer.setPlaySpeed(extraSplitFlag);
            }
            if (thirdPlayer != null) {
                thirdPlayer.setPlaySpeed(extraSplitFlag);
            }
        }

        progressSeekBar.setOnSeekBarChangeListener(this);

        // Split playback starts last, after all listeners, the channel and the speed are in place.
        playSplitWindows(findInfo);
    }

    /**
     * -1 is the window value for no brightness override, so the screen returns to the system
     * brightness before the controller is released and players stopped.
     */
    public final void resetScreenBrightness() {
        windowParams.screenBrightness = -1f;
        getWindow().setAttributes(windowParams);
        playbackCtrl.release();
        stopPlayers();
    }

    /**
     * 竖屏回放：先取分屏布局窗口信息
     */
    public final MultiChnSplitWindows.SplitWindows loadPortraitSplitWindows() {
        // Keys are suffixed with deviceId, so each device has its own saved layout; when the flag
        // is false, null is returned without touching state.
        if (PreferenceHelper.getInstance(this).getBoolean("MultiChnSplitWindows" + deviceId, false)) {
            String dataJson = PreferenceHelper.getInstance(this).getString("MultiChnSplitWindows_dataJson" + deviceId, "");
            // JSON is parsed only when no layout is held in memory; a parse failure leaves
            // splitWindows null and the method returns null.
            if (splitWindows == null && !TextUtils.isEmpty(dataJson)) {
                try {
                    splitWindows = new Gson().fromJson(dataJson, MultiChnSplitWindows.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (splitWindows == null || splitWindows.getPortrait() == null) {
                return null;
            }
            // The last saved split type, or 21 if none is saved, picks the portrait entry.
            this.splitWndType = PreferenceHelper.getInstance(this).getInt("last_multi_chn_split_wnd_type" + deviceId, 21);

            // 判断splitWndType是否匹配
            MultiChnSplitWindows.SplitWindows result = null;
            for (MultiChnSplitWindows.SplitWindows windows : splitWindows.getPortrait()) {
                // Type 212 is matched against an entry with split index 21; other types need an
                // equal split index.
                if (splitWndType == 212) {
                    if (windows.getSplitIndex() == 21) {
                        result = windows;
                        break;
                    }
                } else if (windows.getSplitIndex() == splitWndType) {
                    result = windows;
                    break;
                }

            }

            // With no match the first portrait entry is used, e.g. saved type 40 missing and first
            // entry index 21 leads to type 21.
            if (result == null && splitWindows.getPortrait().size() > 0) {
                result = splitWindows.getPortrait().get(0);
            }
            if (result != null) {
                // The field adopts the chosen entry's index unless it is 212, which is kept so
                // later lookups match index 21 again.
                if (splitWndType != 212) {
                    splitWndType = result.getSplitIndex();
                }
                isSplitMode = true;
                return result;
            } else {
                return null;
            }
        } else {
            return null;
        }
    }


    /**
     * Reopens the zoom bar matching the screen orientation and reapplies zoom; refreshVideoLayout
     * runs in every case.
     */
    public final void restoreScaleControls() {

        // Nothing is restored if there is no scale bar or either bar is already showing.
        if (hasScaleBar && scaleSeekBar.getVisibility() != View.VISIBLE && verticalScaleSeekBar.getVisibility() != View.VISIBLE) {
            if (fullScreen) {
                verticalScaleSeekBar.setVisibility(View.VISIBLE);
            } else {
                scaleSeekBar.setVisibility(View.VISIBLE);
            }

            // The in-memory zoom is reused as is, with progress truncated to int for both bars.
            if (currentProgress != 0 && currentZoom != 0 && player != null) {
                scaleSeekBar.setProgress((int) (currentProgress));
                verticalScaleSeekBar.setProgress((int) (currentProgress));
                player.applyZoomScale(1.0, defaultWindowCount, dividerWidth, currentZoom);
            } else {
                // The saved value is scaled by the bar's sub count, e.g. 1.5 saved with a sub
                // count of 10 gives progress 15 and zoom 15 × 0.1 + 1 = 2.5.
                float lastProgress = PreferenceHelper.getInstance(this).getFloat("last_change_scale_times" + deviceId, 0);
                scaleSeekBar.setProgress((int) (lastProgress * scaleSeekBar.getSmallSubCount()));
                verticalScaleSeekBar.setProgress((int) (lastProgress * verticalScaleSeekBar.getSmallSubCount()));
                if (player != null) {
                    player.applyZoomScale(1.0, defaultWindowCount, dividerWidth, scaleSeekBar.getProgress() * (1.0f / scaleSeekBar.getSmallSubCount()) + 1.0f);
                }
            }
        }

        refreshVideoLayout();
    }

    /**
     * Same tap toggling as the player's listener, but through controlHelper and speedPanel, with
     * checkButton reset to 0 when the panel is hidden.
     */
    @Override
    public boolean onSingleTapUp(View view, MotionEvent event) {
        if (controlHelper.h()) {
            controlHelper.g();
        } else {
            controlHelper.m();
            if (speedPanel.getVisibility() == View.VISIBLE) {
                speedPanel.setVisibility(View.GONE);
                checkButton.setBtnValue(0);
            }
        }
        fishEyeView.q();
        return false;
    }
}
