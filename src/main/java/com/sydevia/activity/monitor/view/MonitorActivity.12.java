/*
 * Rebuilds the sizes, rules, paddings, visibility and labels of the split-screen live view from
 * the activity's public fields, in one pass. The pass starts from splitWindows, screenWidth and
 * the fullScreen flag. In fullscreen the first entry of splitWindows.getFull() and currentChannel
 * choose the arrangement; otherwise splitMode does. The two players, leftPlayer and rightPlayer,
 * and the entry of channelViews picked by multiWinLayout.getSelectedId() are resized and enabled
 * or disabled to match. The pass always ends by resetting zoom scales, then calling
 * updatePtzLocateVisibility and refreshPlayWindows. Callers set the fields first and then call
 * updateSplitLayout.
 */
package com.sydevia.activity.monitor.view;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import app.alarm.AnimationHelper;
import app.ui.PermissionActivity;
import app.callback.ArrowListener;
import app.callback.ContentListener;
import app.callback.ExtendedListener;
import app.callback.FishEyeListener;
import app.callback.ItemListener;
import app.callback.NotifyListener;
import app.callback.RangeListener;
import com.lib.FunSDK;
import com.lib.sdk.bean.MultiChnSplitWindows;
import com.ui.controls.ButtonCheck;
import com.xm.ui.widget.XMScaleVerticalSeekBar;
import com.sydevia.fragment.device.SignalInfoManager;
import com.sydevia.widget.MultiWinLayout;
import com.sydevia.widget.PtzLocateView;
import java.util.List;
import media.VideoCallback;
import media.ViewCallback;
import app.lanrevex.IotAlarmListener;
import app.lanrevex.PanelCallback;
import app.preview.RealPlayPresenter;
import app.util.AppUtils;

/**
 * The activity registers itself as the listener for many widget and SDK callbacks. The layout
 * method below reads and writes the public fields declared next, so those fields are state shared
 * with the callback handlers.
 */
public class MonitorActivity extends PermissionActivity implements ButtonCheck.OnButtonClickListener,
        MultiWinLayout.OnMultiWndListener,
        RangeListener,
        AdapterView.OnItemSelectedListener, ContentListener,
        ArrowListener, ExtendedListener, CompoundButton.OnCheckedChangeListener, PanelCallback, IotAlarmListener, FishEyeListener, ItemListener, NotifyListener, ViewCallback, View.OnLongClickListener, SignalInfoManager.SignalListener, VideoCallback {
    /**
     * Chooses between the two top-level branches of updateSplitLayout: fullscreen geometry from
     * the device screen size, or the embedded layout sized from screenWidth.
     */
    public boolean fullScreen = false;
    /**
     * Zero means not measured yet; updateSplitLayout fills it from AppUtils.getScreenWidth on its
     * first call and keeps it afterwards.
     */
    public int screenWidth = 0;
    /**
     * Selects the non-fullscreen arrangement. updateSplitLayout handles 11, 20, 21, 212 and 22;
     * any other value changes only the settings shared by all modes.
     */
    public int splitMode = 21;
    public MultiWinLayout bulletWinOne;
    public MultiWinLayout secondWinLayout;
    public RealPlayPresenter leftPlayer;
    public RealPlayPresenter rightPlayer;
    /**
     * Indexed by multiWinLayout.getSelectedId(); updateSplitLayout touches only the selected
     * entry, and only after a null check on the array.
     */
    public RealPlayPresenter[] channelViews;

    /**
     * -1 means unset. The first fullscreen pass seeds it from the split index of the first
     * full-screen window, and later values pick the fullscreen sub-layout.
     */
    public int currentChannel = -1;
    /**
     * When true and rightPlayer reports channel state 2, the fullscreen split-23 labels swap, so
     * the left window reads "02" and the right reads "01".
     */
    public boolean isAlarmPending;
    //分屏
    public MultiChnSplitWindows splitWindows;
    //ptz左面板/下面板
    public PtzLocateView bottomPtzLocateView, leftPtzLocateView;
    public View lineVertical;
    /**
     * Fades the vertical zoom seek bar in or out, depending on whether the current layout supports
     * scaling.
     */
    public AnimationHelper seekBarController;
    /**
     * Decides whether fl_extra_layout is shown in the layouts that show it at all.
     */
    public boolean extraLayoutVisible;
    public RelativeLayout bottomLayout2;
    public RelativeLayout controlLayout;
    /**
     * Only while this is true is the zoom seek bar forced visible before it fades in. On later
     * passes fadeIn runs without that step.
     */
    public boolean isFirstLoad = true;
    /**
     * Its height is set only in the non-fullscreen modes, as a multiple of screenHeight. For
     * example, it is twice screenHeight in modes 11 and 21.
     */
    public RelativeLayout.LayoutParams rightLayoutParams;
    public MultiWinLayout multiWinLayout;
    public RelativeLayout ballWinLayout;
    public XMScaleVerticalSeekBar verticalScaleSeekBar;
    public RelativeLayout extraPlayLayout;

    /**
     * Mutates the live LayoutParams objects of every play, PTZ and divider view in place, sets
     * visibility and player state, and then asks the players to refresh. Each branch assigns the
     * widths, heights and rules it needs and removes rules left over from other modes. That keeps
     * repeated calls with different modes from piling up conflicting RelativeLayout rules.
     */
    public final void updateSplitLayout() {
        // Without split-window data there is nothing to arrange, so the views keep their last
        // geometry and zoom is not reset.
        if (splitWindows == null) {
            return;
        }
        {
            // Both bottom containers are made visible on every pass before any branch runs. No
            // branch hides them again.
            bottomLayout2.setVisibility(View.VISIBLE);
            controlLayout.setVisibility(View.VISIBLE);
        }
        // Everything fetched here is the params object the view already holds. Assigning fields on
        // it changes the view's layout once a layout pass runs, and the code never builds fresh
        // params.
        FrameLayout.LayoutParams playParentParams = ((FrameLayout.LayoutParams) (findViewById(com.app.fxw.R.id.rl_play_parent)).getLayoutParams());
        RelativeLayout.LayoutParams marginExtraPlay = ((RelativeLayout.LayoutParams) extraPlayLayout.getLayoutParams());
        RelativeLayout.LayoutParams marginSp2_7 = (RelativeLayout.LayoutParams) bottomLayout2.getLayoutParams();
        RelativeLayout.LayoutParams marginSp2_23 = (RelativeLayout.LayoutParams) bulletWinOne.getLayoutParams();
        RelativeLayout.LayoutParams marginSp3_13 = (RelativeLayout.LayoutParams) secondWinLayout.getLayoutParams();
        RelativeLayout.LayoutParams marginMonitorView = (RelativeLayout.LayoutParams) findViewById(com.app.fxw.R.id.rl_monitor_view).getLayoutParams();
        RelativeLayout.LayoutParams marginLineVertical = (RelativeLayout.LayoutParams) lineVertical.getLayoutParams();
        RelativeLayout.LayoutParams ballLayoutParams = ((RelativeLayout.LayoutParams) ballWinLayout.getLayoutParams());
        RelativeLayout.LayoutParams marginPtzleft = ((RelativeLayout.LayoutParams) leftPtzLocateView.getLayoutParams());
        RelativeLayout.LayoutParams marginPtzBottom = ((RelativeLayout.LayoutParams) bottomPtzLocateView.getLayoutParams());

        // Lazy measurement: the first call caches the width, and later calls reuse it even after
        // rotation.
        if (screenWidth == 0) {
            screenWidth = AppUtils.getScreenWidth(this);
        }
        // A 16:9 height for the embedded layout. For a width of 1080, 1080 / 1.7777778 = 607.5,
        // which truncates to 607.
        int screenHeight = (int) (screenWidth / (16.0f / 9f));
        // Half a dp in pixels, used as the thin bottom gap under stacked windows and subtracted
        // from zoom offsets so video does not cover that gap.
        int dp05 = AppUtils.dp2px(this, 0.5f);
        // Both players start each pass enabled. The branches below disable whichever window is
        // hidden or shrunk.
        leftPlayer.setPreviewEnabled(true);
        rightPlayer.setPreviewEnabled(true);
        leftPlayer.setControlsEnabled(true);
        rightPlayer.setControlsEnabled(true);
        // Both window frames are reset to gray. The split-21 and split-23 paths then paint one of
        // them white, depending on which is wider.
        bulletWinOne.setBackgroundColor(getResources().getColor(com.app.fxw.R.color.color_7C7C7C, null));
        secondWinLayout.setBackgroundColor(getResources().getColor(com.app.fxw.R.color.color_7C7C7C, null));
        if (fullScreen) {
            // Fullscreen sizes come from the live screen dimensions, not from the cached
            // screenWidth.
            int monitorViewWidth = AppUtils.getScreenWidth(this);
            int monitorViewHeight = AppUtils.getScreenHeight(this);
            playParentParams.width = monitorViewWidth;
            // The height of a 16:9 picture that fills half the width. For a 2400 px wide screen,
            // 2400 / 2 / 1.7777778 = 675.
            int monitorViewHeight1 = (int) (monitorViewWidth / 2 / 1.7777778f);
            List<MultiChnSplitWindows.SplitWindows> splitWindowsFull = splitWindows.getFull();
            // With no full-screen window entries, the fullscreen branch changes nothing. The zoom
            // resets and refresh calls at the end still run.
            if (splitWindowsFull == null || splitWindowsFull.size() <= 0 || splitWindowsFull.get(0) == null) {
                ;
            } else {
                if (currentChannel == -1) {
                    // Seeds the selected sub-layout on the first fullscreen pass only. After that,
                    // currentChannel is kept until something else changes it.
                    currentChannel = splitWindowsFull.get(0).getSplitIndex();
                }
                // Elevations are captured before any branch so each branch can reorder the monitor
                // view and the extra play layout by nudging translationZ one unit past the other.
                float t1 = findViewById(com.app.fxw.R.id.rl_monitor_view).getTranslationZ();
                float t2 = extraPlayLayout.getTranslationZ();
                // Split index 23 takes the picture-in-picture family of fullscreen layouts. Every
                // other index falls to the currentChannel 10/100/101 branch.
                if (splitWindowsFull.get(0).getSplitIndex() == 23) {
                    // Height of the main video band. For a width of 2400, 2400 * 9 / 24 = 900 px.
                    int monitorViewHeight2 = monitorViewWidth * 9 / 24;//2 3窗口母帖的高度
                    int padding2 = AppUtils.dp2px(this, 2f);//子窗口间距
                    //母帖布满屏幕
                    marginSp2_7.height = monitorViewHeight;
                    //子帖占全屏1/3
                    marginSp2_23.width = monitorViewWidth / 3 + padding2;
                    // The small window takes a third of the width and half of the main band's
                    // height, each plus the 2 dp gap. For 2400 x 900 that is 800 + padding2 by 450
                    // + padding2.
                    marginSp2_23.height = monitorViewHeight2 / 2 + padding2;
                    //左上角
                    int ty = (monitorViewHeight - monitorViewHeight2) / 2;
                    marginSp2_23.setMargins(0, ty, 0, 0);

                    bulletWinOne.setPadding(0, 0, 0, 0);
                    bulletWinOne.setVisibility(View.VISIBLE);
                    leftPlayer.getWndManager().getWndView(0).setVisibility(View.VISIBLE);
                    rightPlayer.getWndManager().getWndView(0).setVisibility(View.VISIBLE);
                    refreshSplitControls();
                    showFullscreenGuide();
                    // The left PTZ overlay sits at bottom-start and is lifted by ty plus 10 dp, so
                    // it lines up with the bottom edge of the centred band rather than the screen
                    // edge.
                    marginPtzleft.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    marginPtzleft.addRule(RelativeLayout.ALIGN_PARENT_START);
                    marginPtzleft.width = monitorViewWidth / 2 / 3 + padding2;
                    marginPtzleft.height = monitorViewHeight2 / 3 + padding2;
                    marginPtzleft.setMargins(AppUtils.dp2px(this, 10), 0, 0, ty + AppUtils.dp2px(this, 10));
                    // Sub-layout 23: the monitor view takes the right two-thirds of the band, and
                    // the gun windows are stacked as thirds on the left.
                    if (currentChannel == 23) {
                        marginSp3_13.width = monitorViewWidth / 3;
                        marginSp3_13.height = monitorViewHeight2 / 2;
                        marginSp3_13.setMargins(0, monitorViewHeight / 2, 0, 0);
                        secondWinLayout.setPadding(0, 0, 0, 0);
                        marginExtraPlay.width = monitorViewWidth;
                        // These rules are added by the embedded split-21 path. They are dropped
                        // here so they do not override the explicit top margin set above.
                        marginSp2_23.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        marginSp2_23.removeRule(RelativeLayout.ALIGN_PARENT_START);
                        marginMonitorView.removeRule(RelativeLayout.BELOW);
                        marginMonitorView.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        marginMonitorView.addRule(RelativeLayout.CENTER_VERTICAL);
                        marginMonitorView.width = monitorViewWidth * 2 / 3;
                        marginMonitorView.height = monitorViewHeight2;
                        marginPtzBottom.width = monitorViewWidth * 2 / 3;
                        marginPtzBottom.height = monitorViewHeight2;
                        marginPtzBottom.setMargins(0, 0, 0, 0);
                        marginPtzBottom.removeRule(RelativeLayout.CENTER_HORIZONTAL);
                        marginPtzBottom.addRule(RelativeLayout.CENTER_VERTICAL);
                        marginPtzBottom.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

                        secondWinLayout.setVisibility(View.VISIBLE);
                        leftPlayer.getWndManager().getWndView(0).setVisibility(View.GONE);
                        leftPlayer.getWndManager().getWndView(0).setVisibility(View.VISIBLE);
                        findViewById(com.app.fxw.R.id.rl_monitor_view).setVisibility(View.VISIBLE);
                        // When the monitor view sits lower than the extra play layout, the extra
                        // layout is pushed one unit beneath it so the monitor view draws on top.
                        if (t1 < t2) {
                            extraPlayLayout.setTranslationZ(t1 - 1);
                        }
                        marginLineVertical.addRule(RelativeLayout.CENTER_VERTICAL);
                        marginLineVertical.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        marginLineVertical.height = monitorViewHeight2;
                        lineVertical.setVisibility(View.VISIBLE);
                        // The ball layout covers half the width and the full band height.
                        ballLayoutParams.width = monitorViewWidth / 2;
                        ballLayoutParams.height = monitorViewHeight2;

                        leftPlayer.setRenderMode(0);
                        rightPlayer.setRenderMode(0);
                        if (channelViews != null) {
                            channelViews[multiWinLayout.getSelectedId()].getWndManager().getWndView(0).setVisibility(View.VISIBLE);
                            // The selected channel view gets a 16:9 zoom rectangle matching the
                            // two-thirds area it now occupies. For 2400 x 900 that is 1600 x 900.
                            channelViews[multiWinLayout.getSelectedId()].setZoomRect(1.7777778f, 1, monitorViewWidth * 2 / 3, monitorViewHeight2);
                            channelViews[multiWinLayout.getSelectedId()].setRenderMode(0);
                        }
                        leftPlayer.setControlsEnabled(true);
                        leftPlayer.setPreviewEnabled(true);
                        rightPlayer.setPreviewEnabled(true);
                        rightPlayer.setControlsEnabled(true);
                        // With 800 + padding2 against 800, the first window is always the wider
                        // one here, so the second window's frame turns white.
                        if (marginSp2_23.width > marginSp3_13.width) {//子帖和主贴宽度比较
                            secondWinLayout.setBackgroundColor(getResources().getColor(com.app.fxw.R.color.white, null));
                        } else {
                            bulletWinOne.setBackgroundColor(getResources().getColor(com.app.fxw.R.color.white, null));
                        }
                        // The zoom seek bar fades in when the selected device or the app supports
                        // scaling. The explicit setVisibility runs only on the first load.
                        if (isScaleBySupportApp(channelViews[multiWinLayout.getSelectedId()].getDeviceId()) || isScaleSupported()) {
                            if (isFirstLoad) {
                                verticalScaleSeekBar.setVisibility(View.VISIBLE);
                            }
                            seekBarController.fadeIn(verticalScaleSeekBar);
                        }
                        if (extraLayoutVisible) {
                            setViewVisibility(com.app.fxw.R.id.fl_extra_layout, View.VISIBLE);
                        } else {
                            setViewVisibility(com.app.fxw.R.id.fl_extra_layout, View.GONE);
                        }
                    } else if (currentChannel == 230 || currentChannel == 2320) {
                        if (currentChannel == 2320) {
                            marginSp2_23.width = monitorViewWidth;
                            marginSp2_23.height = monitorViewHeight;
                            marginSp2_23.setMargins(0, 0, 0, 0);
                            bulletWinOne.setPadding(0, 0, 0, 0);
                            bulletWinOne.setVisibility(View.VISIBLE);
                            // The PTZ overlay is sized to the video's aspect rather than the
                            // screen. A 1080 px height times a 1.7777778 scale gives 1920 px,
                            // centred horizontally.
                            marginPtzBottom.width = (int) (monitorViewHeight * leftPlayer.getPlaybackScale());
                            marginPtzBottom.height = monitorViewHeight;
                            marginPtzBottom.setMargins(0, 0, 0, 0);
                            marginPtzBottom.addRule(RelativeLayout.CENTER_HORIZONTAL);
                            secondWinLayout.setVisibility(View.GONE);
                            rightPlayer.getWndManager().getWndView(0).setVisibility(View.GONE);
                            leftPlayer.getWndManager().getWndView(0).setVisibility(View.VISIBLE);
                            lineVertical.setVisibility(View.GONE);
                            marginExtraPlay.width = marginSp2_23.width;
                            findViewById(com.app.fxw.R.id.rl_monitor_view).setVisibility(View.GONE);
                            // Here the extra play layout is raised above the monitor view instead,
                            // the reverse of sub-layout 23.
                            if (t1 > t2) {
                                extraPlayLayout.setTranslationZ(t1 + 1);
                            }
                            if (leftPlayer != null) {
                                // Horizontal offset that centres the scaled picture. For 2400 x
                                // 1080 with scale 1.7777778, (2400 - 1920) / 2 = 240 px.
                                leftPlayer.setPlayOffset(0, (AppUtils.getScreenWidth(this) - (int) (AppUtils.getScreenHeight(this) * rightPlayer.getPlaybackScale())) / 2);
                            }
                            if (channelViews != null) {
                                channelViews[multiWinLayout.getSelectedId()].getWndManager().getWndView(0).setVisibility(View.GONE);
                                channelViews[multiWinLayout.getSelectedId()].setRenderMode(0);
                            }
                            leftPlayer.setControlsEnabled(true);
                            leftPlayer.setPreviewEnabled(true);
                            // Only the visible player keeps preview and controls enabled. The
                            // hidden right player is switched off for this sub-layout.
                            rightPlayer.setPreviewEnabled(false);
                            rightPlayer.setControlsEnabled(false);
                        } else {
                            // Mirror of the 2320 case: the second window fills the screen, and its
                            // player's scale sizes the PTZ overlay.
                            marginSp3_13.width = monitorViewWidth;
                            marginSp3_13.height = monitorViewHeight;
                            marginSp3_13.setMargins(0, 0, 0, 0);
                            secondWinLayout.setPadding(0, 0, 0, 0);
                            secondWinLayout.setVisibility(View.VISIBLE);
                            marginPtzBottom.width = (int) (monitorViewHeight * rightPlayer.getPlaybackScale());
                            marginPtzBottom.height = monitorViewHeight;
                            marginPtzBottom.setMargins(0, 0, 0, 0);
                            marginPtzBottom.addRule(RelativeLayout.CENTER_HORIZONTAL);
                            bulletWinOne.setVisibility(View.GONE);
                            leftPlayer.getWndManager().getWndView(0).setVisibility(View.GONE);
                            rightPlayer.getWndManager().getWndView(0).setVisibility(View.VISIBLE);
                            lineVertical.setVisibility(View.GONE);
                            marginExtraPlay.width = marginSp3_13.width;
                            findViewById(com.app.fxw.R.id.rl_monitor_view).setVisibility(View.GONE);
                            if (t1 > t2) {
                                extraPlayLayout.setTranslationZ(t1 + 1);
                            }
                            if (rightPlayer != null) {
                                rightPlayer.setPlayOffset(0, (AppUtils.getScreenWidth(this) - (int) (AppUtils.getScreenHeight(this) * rightPlayer.getPlaybackScale())) / 2);
                            }
                            if (channelViews != null) {
                                channelViews[multiWinLayout.getSelectedId()].getWndManager().getWndView(0).setVisibility(View.GONE);
                                channelViews[multiWinLayout.getSelectedId()].setRenderMode(0);
                            }
                            leftPlayer.setControlsEnabled(false);
                            leftPlayer.setPreviewEnabled(false);
                            rightPlayer.setPreviewEnabled(true);
                            rightPlayer.setControlsEnabled(true);
                        }
                        // Single-gun layouts never show the zoom seek bar. It is hidden and faded
                        // out whatever the device supports.
                        verticalScaleSeekBar.setVisibility(View.GONE);
                        seekBarController.fadeOut(verticalScaleSeekBar);
                        if (extraLayoutVisible) {
                            setViewVisibility(com.app.fxw.R.id.fl_extra_layout, View.GONE);
                        }
                    } else if (currentChannel == 231 || currentChannel == 2321) {

                        marginMonitorView.removeRule(RelativeLayout.BELOW);
                        marginMonitorView.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        marginMonitorView.width = monitorViewWidth;
                        marginMonitorView.height = monitorViewHeight;
                        secondWinLayout.setVisibility(View.GONE);
                        leftPlayer.getWndManager().getWndView(0).setVisibility(View.GONE);
                        rightPlayer.getWndManager().getWndView(0).setVisibility(View.GONE);
                        marginExtraPlay.width = 0;
                        findViewById(com.app.fxw.R.id.rl_monitor_view).setVisibility(View.VISIBLE);
                        if (t1 > t2) {
                            extraPlayLayout.setTranslationZ(t1 + 1);
                        }
                        ballLayoutParams.width = monitorViewWidth;
                        ballLayoutParams.height = monitorViewHeight;

                        if (channelViews != null) {
                            channelViews[multiWinLayout.getSelectedId()].getWndManager().getWndView(0).setVisibility(View.VISIBLE);
                            // The selected channel view is centred with the same formula as the
                            // gun players, using its own playback scale.
                            channelViews[multiWinLayout.getSelectedId()].setPlayOffset(0, (AppUtils.getScreenWidth(this) - (int) (AppUtils.getScreenHeight(this) * channelViews[multiWinLayout.getSelectedId()].getPlaybackScale())) / 2);
                        }
                        if (isScaleBySupportApp(channelViews[multiWinLayout.getSelectedId()].getDeviceId()) || isScaleSupported()) {
                            if (isFirstLoad) {
                                verticalScaleSeekBar.setVisibility(View.VISIBLE);
                            }
                            seekBarController.fadeIn(verticalScaleSeekBar);
                        }
                        if (extraLayoutVisible) {
                            setViewVisibility(com.app.fxw.R.id.fl_extra_layout, View.VISIBLE);
                        }
                    }
                    // From here on, the code runs after every split-23 sub-layout. The zoom
                    // geometry follows whatever sizes the sub-branch left in marginSp2_23 and
                    // marginSp3_13.
                    if (leftPlayer != null) {
                        leftPlayer.setZoomOffset(marginSp2_23.width - padding2, marginSp2_23.height - padding2);
                    }
                    rightPlayer.setZoomRect(rightPlayer.getPlaybackScale(), 1, marginSp3_13.width, marginSp3_13.height);
                    // BELOW and ALIGN_PARENT_RIGHT come from the embedded modes 20 and 22.
                    // Removing them keeps the fullscreen margins in control.
                    marginSp3_13.removeRule(RelativeLayout.BELOW);
                    marginSp3_13.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    marginPtzBottom.removeRule(RelativeLayout.BELOW);
                    marginPtzBottom.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    swapPlayViews();
                    // The gun-camera format string takes a two-digit suffix. Normally left is "01"
                    // and right is "02". With an alarm pending and channel state 2, the two are
                    // swapped.
                    leftPlayer.setLabel(String.format(FunSDK.TS("TR_Live_Gun_Camera"), (isAlarmPending && rightPlayer.getChannelState() == 2 ? "02" : "01")));//控制层显示名称
                    rightPlayer.setLabel(String.format(FunSDK.TS("TR_Live_Gun_Camera"), (isAlarmPending && rightPlayer.getChannelState() == 2 ? "01" : "02")));//控制层显示名称
                    if (channelViews != null) {
                        channelViews[multiWinLayout.getSelectedId()].setLabel(String.format(FunSDK.TS("TR_Live_Ball_Camera"), "01"));//控制层显示名称
                    }
                    // These final assignments override the sub-branches, so fullscreen split 23
                    // always ends with the left player disabled and the right player enabled.
                    leftPlayer.setControlsEnabled(false);
                    leftPlayer.setPreviewEnabled(false);
                    rightPlayer.setPreviewEnabled(true);
                    rightPlayer.setControlsEnabled(true);
                } else {
                    // For other split indexes, only currentChannel 10, 100 and 101 lay anything
                    // out. Any other value leaves the fullscreen geometry as it was.
                    if (currentChannel == 10 || currentChannel == 100 || currentChannel == 101) {
                        // The result chooses whether the extra play layout is moved to the right
                        // edge or the monitor view is aligned right instead.
                        boolean isPlayable = isDisabledFeature();
                        secondWinLayout.setVisibility(View.GONE);
                        marginExtraPlay.width = monitorViewWidth;
                        marginSp2_7.height = monitorViewHeight;
                        // Channel 10 puts the gun window and the monitor view side by side, each
                        // half the screen width and full height.
                        if (currentChannel == 10) {
                            bulletWinOne.setVisibility(View.VISIBLE);
                            leftPlayer.getWndManager().getWndView(0).setVisibility(View.VISIBLE);
                            findViewById(com.app.fxw.R.id.rl_monitor_view).setVisibility(View.VISIBLE);
                            if (channelViews != null) {
                                channelViews[multiWinLayout.getSelectedId()].getWndManager().getWndView(0).setVisibility(View.VISIBLE);
                            }
                            marginSp2_23.width = monitorViewWidth / 2;
                            marginSp2_23.height = monitorViewHeight;

                            marginPtzleft.width = monitorViewWidth / 2;
                            marginPtzleft.height = monitorViewHeight;
                            marginPtzleft.addRule(RelativeLayout.CENTER_VERTICAL);
                            marginPtzleft.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                            if (isPlayable) {
                                marginExtraPlay.width = monitorViewWidth / 2;
                                marginExtraPlay.removeRule(RelativeLayout.BELOW);
                                marginExtraPlay.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                                marginMonitorView.removeRule(RelativeLayout.BELOW);
                            } else {
                                marginMonitorView.removeRule(RelativeLayout.BELOW);
                                marginMonitorView.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                            }
                            marginMonitorView.width = marginSp2_23.width;
                            //播放窗口Y轴偏移量
                            leftPlayer.setYOffset((monitorViewHeight - monitorViewHeight1) / 2);
                            if (channelViews != null) {
                                channelViews[multiWinLayout.getSelectedId()].setYOffset((monitorViewHeight - monitorViewHeight1) / 2);
                            }
                            if (isScaleBySupportApp(channelViews[multiWinLayout.getSelectedId()].getDeviceId()) || isScaleSupported()) {
                                if (isFirstLoad) {
                                    verticalScaleSeekBar.setVisibility(View.VISIBLE);
                                }
                                seekBarController.fadeIn(verticalScaleSeekBar);
                            }
                            if (extraLayoutVisible) {
                                setViewVisibility(com.app.fxw.R.id.fl_extra_layout, View.VISIBLE);
                            }
                        } else if (currentChannel == 100) {
                            bulletWinOne.setVisibility(View.VISIBLE);
                            leftPlayer.getWndManager().getWndView(0).setVisibility(View.VISIBLE);
                            findViewById(com.app.fxw.R.id.rl_monitor_view).setVisibility(View.GONE);
                            if (channelViews != null) {
                                channelViews[multiWinLayout.getSelectedId()].getWndManager().getWndView(0).setVisibility(View.GONE);
                            }

                            marginSp2_23.width = monitorViewWidth;
                            marginSp2_23.height = monitorViewHeight;
                            marginPtzleft.width = monitorViewWidth;
                            marginPtzleft.height = monitorViewHeight;
                            marginPtzleft.addRule(RelativeLayout.CENTER_VERTICAL);
                            marginPtzleft.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                            if (isPlayable) {
                                marginExtraPlay.width = monitorViewWidth / 2;
                                marginExtraPlay.removeRule(RelativeLayout.BELOW);
                                marginExtraPlay.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                                marginMonitorView.removeRule(RelativeLayout.BELOW);
                            } else {
                                marginMonitorView.removeRule(RelativeLayout.BELOW);
                                marginMonitorView.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                            }
                            marginMonitorView.width = monitorViewWidth / 2;
                            leftPlayer.setPlayOffset(0, (AppUtils.getScreenWidth(this) - (int) (AppUtils.getScreenHeight(this) * rightPlayer.getPlaybackScale())) / 2);
                            //播放窗口Y轴偏移量
                            if (channelViews != null) {
                                // The channel view's Y offset is cleared because it is hidden in
                                // this layout.
                                channelViews[multiWinLayout.getSelectedId()].setYOffset(0);
                            }
                            verticalScaleSeekBar.setVisibility(View.GONE);
                            if (extraLayoutVisible) {
                                setViewVisibility(com.app.fxw.R.id.fl_extra_layout, View.GONE);
                            }
                        } else {
                            bulletWinOne.setVisibility(View.GONE);
                            leftPlayer.getWndManager().getWndView(0).setVisibility(View.GONE);
                            findViewById(com.app.fxw.R.id.rl_monitor_view).setVisibility(View.VISIBLE);
                            if (channelViews != null) {
                                channelViews[multiWinLayout.getSelectedId()].getWndManager().getWndView(0).setVisibility(View.VISIBLE);
                            }
                            marginSp2_23.width = monitorViewWidth / 2;
                            marginSp2_23.height = monitorViewHeight;
                            marginPtzleft.width = monitorViewWidth / 2;
                            marginPtzleft.height = monitorViewHeight;
                            marginPtzleft.addRule(RelativeLayout.CENTER_VERTICAL);
                            marginPtzleft.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                            if (isPlayable) {
                                marginExtraPlay.width = monitorViewWidth;
                                marginExtraPlay.removeRule(RelativeLayout.BELOW);
                                marginExtraPlay.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                                marginMonitorView.removeRule(RelativeLayout.BELOW);
                            } else {
                                marginMonitorView.removeRule(RelativeLayout.BELOW);
                                marginMonitorView.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                            }

                            marginMonitorView.width = monitorViewWidth;
                            if (channelViews != null) {
                                channelViews[multiWinLayout.getSelectedId()].setPlayOffset(0, (AppUtils.getScreenWidth(this) - (int) (AppUtils.getScreenHeight(this) * channelViews[multiWinLayout.getSelectedId()].getPlaybackScale())) / 2);
                            }
                            if (isScaleBySupportApp(channelViews[multiWinLayout.getSelectedId()].getDeviceId()) || isScaleSupported()) {
                                if (isFirstLoad) {
                                    verticalScaleSeekBar.setVisibility(View.VISIBLE);
                                }
                                seekBarController.fadeIn(verticalScaleSeekBar);
                            }
                            if (extraLayoutVisible) {
                                setViewVisibility(com.app.fxw.R.id.fl_extra_layout, View.VISIBLE);
                            }
                        }
                        // Settings shared by channels 10, 100 and 101. The divider is sized but
                        // stays hidden, and only the left gun window is labelled.
                        marginMonitorView.height = monitorViewHeight;
                        bulletWinOne.setPadding(0, 0, 0, 0);//播放窗口不留边
                        // The zoom rectangle follows the left player's scale and whatever width
                        // the sub-branch set: half the screen for 10 and 101, full width for 100.
                        leftPlayer.setZoomRect(leftPlayer.getPlaybackScale(), 1, marginSp2_23.width, marginSp2_23.height);
                        marginLineVertical.addRule(RelativeLayout.CENTER_VERTICAL);
                        marginLineVertical.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        marginLineVertical.height = monitorViewHeight1;
                        lineVertical.setVisibility(View.GONE);
                        leftPlayer.setLabel(String.format(FunSDK.TS("TR_Live_Gun_Camera"), "01"));
                        rightPlayer.setLabel("");
                        if (channelViews != null) {
                            channelViews[multiWinLayout.getSelectedId()].setLabel(String.format(FunSDK.TS("TR_Live_Ball_Camera"), ("01")));//控制层显示名称
                        }
                    }
                }
            }
        }
        else {//非全屏播放窗口
            refreshSplitControls();
            marginExtraPlay.width = screenWidth;
            bulletWinOne.setVisibility(View.VISIBLE);
            secondWinLayout.setVisibility(View.VISIBLE);
            leftPlayer.getWndManager().getWndView(0).setVisibility(View.VISIBLE);
            rightPlayer.getWndManager().getWndView(0).setVisibility(View.VISIBLE);
            findViewById(com.app.fxw.R.id.rl_monitor_view).setVisibility(View.VISIBLE);
            if (channelViews != null) {
                channelViews[multiWinLayout.getSelectedId()].getWndManager().getWndView(0).setVisibility(View.VISIBLE);
                //播放窗口Y轴偏移量
                channelViews[multiWinLayout.getSelectedId()].setYOffset(0);
            }
            // -1 is MATCH_PARENT, so the play parent fills its container again after fullscreen
            // fixed its width.
            playParentParams.width = -1;
            //播放窗口Y轴偏移量
            leftPlayer.setYOffset(0);
            rightPlayer.setYOffset(0);

            rightPlayer.setControlsEnabled(true);
            if (extraLayoutVisible) {
                setViewVisibility(com.app.fxw.R.id.fl_extra_layout, View.VISIBLE);
            } else {
                setViewVisibility(com.app.fxw.R.id.fl_extra_layout, View.GONE);
            }
            /**
             * 当前联动模式
             */
            if (splitMode == 11) {
                boolean isPlayable = isDisabledFeature();
                secondWinLayout.setVisibility(View.GONE);
                marginSp2_7.height = screenHeight;
                rightLayoutParams.height = screenHeight * 2;
                marginSp2_23.width = screenWidth;
                marginSp2_23.height = screenHeight;
                marginPtzleft.width = screenWidth;
                marginPtzleft.height = screenHeight;
                // The result of isDisabledFeature decides the stacking order. When true, the extra
                // play layout goes below the monitor view. When false, the monitor view goes below
                // extra_play_wnd and fills the rest.
                if (isPlayable) {
                    marginExtraPlay.width = -1;
                    marginExtraPlay.addRule(RelativeLayout.BELOW, com.app.fxw.R.id.rl_monitor_view);
                    marginExtraPlay.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    marginMonitorView.removeRule(RelativeLayout.BELOW);
                    marginMonitorView.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    marginMonitorView.width = screenWidth;
                    marginMonitorView.height = screenHeight;

                    // The half-dp gap moves to the top or the bottom edge, following whichever
                    // view sits beneath the other.
                    bulletWinOne.setPadding(0, dp05, 0, 0);
                } else {
                    marginMonitorView.addRule(RelativeLayout.BELOW, com.app.fxw.R.id.extra_play_wnd);
                    marginMonitorView.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    marginMonitorView.width = -1;
                    marginMonitorView.height = -1;

                    bulletWinOne.setPadding(0, 0, 0, dp05);
                }
                // The zoom offset excludes the half-dp gap so video stays clear of the separator.
                leftPlayer.setZoomOffset(marginSp2_23.width, marginSp2_23.height - dp05);
                lineVertical.setVisibility(View.GONE);
                if (channelViews != null) {
                    channelViews[multiWinLayout.getSelectedId()].setLabel(String.format(FunSDK.TS("TR_Live_Ball_Camera"), "01"));//控制层显示名称
                }
                leftPlayer.setLabel(String.format(FunSDK.TS("TR_Live_Gun_Camera"), "01"));//控制层显示名称
                rightPlayer.setLabel("");
                leftPlayer.setControlsEnabled(true);
                rightPlayer.setControlsEnabled(true);
            } else if (splitMode == 20) {
                resetInput();
                marginSp2_7.height = screenHeight * 2;
                rightLayoutParams.height = screenHeight * 3;
                marginSp2_23.width = screenWidth;
                marginSp2_23.height = screenHeight;
                marginSp2_23.setMargins(0, 0, 0, 0);
                marginSp3_13.width = screenWidth;
                marginSp3_13.height = screenHeight;
                marginSp3_13.setMargins(0, 0, 0, 0);
                bulletWinOne.setPadding(0, 0, 0, dp05);//播放窗口距离底部的高度
                secondWinLayout.setPadding(0, 0, 0, dp05);//播放窗口距离底部的高度
                leftPlayer.setZoomOffset(marginSp2_23.width, marginSp2_23.height - dp05);
                rightPlayer.setZoomOffset(marginSp3_13.width, marginSp3_13.height - dp05);
                // Corner rules from mode 21 are removed first; otherwise they would conflict with
                // the BELOW rule that stacks the second window.
                marginSp2_23.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                marginSp2_23.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                marginSp3_13.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                marginSp3_13.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                //第二个窗口放在第一个窗口下面
                marginSp3_13.addRule(RelativeLayout.BELOW, bulletWinOne.getId());

                marginMonitorView.addRule(RelativeLayout.BELOW, com.app.fxw.R.id.extra_play_wnd);
                marginMonitorView.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                marginMonitorView.width = -1;
                marginMonitorView.height = -1;
                lineVertical.setVisibility(View.GONE);
                marginPtzleft.width = screenWidth;
                marginPtzleft.height = screenHeight;
                //云台PTZ
                marginPtzleft.setMargins(0, 0, 0, 0);
                marginPtzBottom.width = screenWidth;
                marginPtzBottom.height = screenHeight;
                marginPtzBottom.setMargins(0, 0, 0, 0);
                leftPtzLocateView.setPadding(0, 0, 0, dp05);//云台PTZleft距离底部的高度
                bottomPtzLocateView.setPadding(0, 0, 0, dp05);//云台PTZbottom距离底部的高度
                marginPtzleft.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                marginPtzleft.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                marginPtzBottom.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                marginPtzBottom.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                marginPtzBottom.addRule(RelativeLayout.BELOW, bulletWinOne.getId());
                // Labels use the channel state as the digit. A state of 1 gives "01" and a state
                // of 2 gives "02".
                leftPlayer.setLabel(String.format(FunSDK.TS("TR_Live_Gun_Camera"), ("0" + leftPlayer.getChannelState())));//控制层显示名称
                rightPlayer.setLabel(String.format(FunSDK.TS("TR_Live_Gun_Camera"), ("0" + rightPlayer.getChannelState())));//控制层显示名称
                leftPlayer.setControlsEnabled(true);
                rightPlayer.setControlsEnabled(true);
                if (channelViews != null) {
                    channelViews[multiWinLayout.getSelectedId()].setLabel(String.format(FunSDK.TS("TR_Live_Ball_Camera"), ("01")));//控制层显示名称
                }

            } else if (splitMode == 21 || splitMode == 212) {
                marginSp2_7.height = screenHeight;
                rightLayoutParams.height = screenHeight * 2;
                int padding2 = AppUtils.dp2px(this, 2f);//子窗口间距
                marginSp2_23.width = screenWidth / 3 + padding2;
                marginSp2_23.height = screenHeight / 3 + padding2;
                marginSp2_23.setMargins(AppUtils.dp2px(this, 10), 0, 0, AppUtils.dp2px(this, 10));
                // The small window is padded by half the gap on every side, and its zoom offset
                // below subtracts the full gap.
                bulletWinOne.setPadding(padding2 / 2, padding2 / 2, padding2 / 2, padding2 / 2);
                secondWinLayout.setPadding(0, 0, 0, dp05);//播放窗口距离底部的高度
                marginSp3_13.width = screenWidth;
                marginSp3_13.height = screenHeight;
                marginSp3_13.setMargins(0, 0, 0, 0);
                marginSp2_23.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                marginSp2_23.addRule(RelativeLayout.ALIGN_PARENT_START);
                marginSp3_13.removeRule(RelativeLayout.BELOW);
                marginSp3_13.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                leftPlayer.setZoomOffset(marginSp2_23.width - padding2, marginSp2_23.height - padding2);
                rightPlayer.setZoomOffset(marginSp3_13.width, marginSp3_13.height - dp05);
                // Runs after both players have their zoom offsets. The fullscreen split-23 path
                // makes the same call after its sizing.
                swapPlayViews();
                marginMonitorView.addRule(RelativeLayout.BELOW, com.app.fxw.R.id.extra_play_wnd);
                marginMonitorView.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                marginMonitorView.width = -1;
                marginMonitorView.height = -1;
                lineVertical.setVisibility(View.GONE);

                // The left PTZ overlay copies the small window's size and corner placement so it
                // covers exactly that window.
                marginPtzleft.width = screenWidth / 3 + padding2;
                marginPtzleft.height = screenHeight / 3 + padding2;
                marginPtzleft.setMargins(AppUtils.dp2px(this, 10), 0, 0, AppUtils.dp2px(this, 10));
                leftPtzLocateView.setPadding(padding2 / 2, padding2 / 2, padding2 / 2, padding2 / 2);
                bottomPtzLocateView.setPadding(0, 0, 0, dp05);//播放窗口距离底部的高度
                marginPtzBottom.width = screenWidth;
                marginPtzBottom.height = screenHeight;
                marginPtzBottom.setMargins(0, 0, 0, 0);
                marginPtzleft.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                marginPtzleft.addRule(RelativeLayout.ALIGN_PARENT_START);
                marginPtzBottom.removeRule(RelativeLayout.BELOW);
                marginPtzBottom.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                leftPlayer.setLabel("");
                // Only the large window is labelled: "02" in mode 21 and "01" in mode 212. The
                // small window's player is fully disabled.
                rightPlayer.setLabel(String.format(FunSDK.TS("TR_Live_Gun_Camera"), (splitMode == 21 ? "02" : "01")));//控制层显示名称
                leftPlayer.setControlsEnabled(false);
                leftPlayer.setPreviewEnabled(false);
                rightPlayer.setControlsEnabled(true);
                rightPlayer.setPreviewEnabled(true);
                if (channelViews != null) {
                    channelViews[multiWinLayout.getSelectedId()].setLabel(String.format(FunSDK.TS("TR_Live_Ball_Camera"), ("01")));//控制层显示名称
                }
                // Here the small window (about 360 px) is narrower than the full-width second
                // window, so the first window's frame turns white.
                if (marginSp2_23.width > marginSp3_13.width) {//子帖和主贴宽度比较
                    secondWinLayout.setBackgroundColor(getResources().getColor(com.app.fxw.R.color.white, null));
                } else {
                    bulletWinOne.setBackgroundColor(getResources().getColor(com.app.fxw.R.color.white, null));
                }
            } else if (splitMode == 22) {
                resetInput();
                marginSp2_7.height = screenHeight / 2;

                rightLayoutParams.height = screenHeight + screenHeight / 2;
                marginSp2_23.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                marginSp2_23.width = screenWidth / 2;
                marginSp2_23.height = screenHeight / 2;
                marginSp2_23.setMargins(0, 0, 0, 0);
                marginSp3_13.width = screenWidth / 2;
                marginSp3_13.height = screenHeight / 2;
                marginSp3_13.removeRule(RelativeLayout.BELOW);
                marginSp3_13.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                marginSp3_13.removeRule(RelativeLayout.ALIGN_PARENT_START);

                marginSp3_13.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                bulletWinOne.setPadding(0, 0, 0, dp05);//播放窗口距离底部的高度
                secondWinLayout.setPadding(0, 0, 0, dp05);//播放窗口距离底部的高度
                leftPlayer.setZoomOffset(marginSp2_23.width, marginSp2_23.height - dp05);
                rightPlayer.setZoomOffset(marginSp3_13.width, marginSp3_13.height - dp05);

                marginMonitorView.addRule(RelativeLayout.BELOW, com.app.fxw.R.id.extra_play_wnd);
                marginMonitorView.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                marginMonitorView.width = -1;
                marginMonitorView.height = -1;
                //中间线条显示
                marginLineVertical.addRule(RelativeLayout.CENTER_VERTICAL);
                marginLineVertical.addRule(RelativeLayout.CENTER_HORIZONTAL);
                marginLineVertical.height = screenHeight / 2;
                lineVertical.setVisibility(View.VISIBLE);
                //云台区域显示
                marginPtzleft.width = screenWidth / 2;
                marginPtzleft.height = screenHeight / 2;
                marginPtzleft.setMargins(0, 0, 0, 0);
                leftPtzLocateView.setPadding(0, 0, 0, dp05);//播放窗口距离底部的高度
                marginPtzleft.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                marginPtzBottom.width = screenWidth / 2;
                marginPtzBottom.height = screenHeight / 2;
                marginPtzBottom.removeRule(RelativeLayout.BELOW);
                marginPtzBottom.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                marginPtzBottom.removeRule(RelativeLayout.ALIGN_PARENT_START);
                marginPtzBottom.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                bottomPtzLocateView.setPadding(0, 0, 0, dp05);//云台PTZ 播放窗口距离底部的高度

                leftPlayer.setLabel(String.format(FunSDK.TS("TR_Live_Gun_Camera"), ("0" + leftPlayer.getChannelState())));//控制层显示名称
                rightPlayer.setLabel(String.format(FunSDK.TS("TR_Live_Gun_Camera"), ("0" + rightPlayer.getChannelState())));//控制层显示名称
                // In side-by-side mode both players have preview and controls disabled.
                leftPlayer.setPreviewEnabled(false);
                rightPlayer.setPreviewEnabled(false);
                leftPlayer.setControlsEnabled(false);
                rightPlayer.setControlsEnabled(false);
                if (channelViews != null) {
                    channelViews[multiWinLayout.getSelectedId()].setLabel(String.format(FunSDK.TS("TR_Live_Ball_Camera"), ("01")));//控制层显示名称
                }

            }
            // controlLayout is given bottomLayout2's params object, so both follow the height set
            // for the current mode. This is also the one place where new params are applied
            // through setLayoutParams.
            controlLayout.setLayoutParams(marginSp2_7);
            // The ball layout goes back to MATCH_PARENT in both directions after fullscreen gave
            // it fixed sizes.
            ballLayoutParams.width = -1;
            ballLayoutParams.height = -1;
            updateLayoutOrientation();
        }
        // Every pass resets zoom. The selected channel view keeps its zoom when
        // isScaleBySupportApp is true for its device. Both gun players are always reset to scale
        // 0.
        if (!isScaleBySupportApp(channelViews[multiWinLayout.getSelectedId()].getDeviceId())) {
            if (channelViews != null && channelViews[multiWinLayout.getSelectedId()] != null) {
                channelViews[multiWinLayout.getSelectedId()].setZoomScale(0);
            }
        }
        if (leftPlayer != null) {
            leftPlayer.setZoomScale(0);
        }
        if (rightPlayer != null) {
            rightPlayer.setZoomScale(0);
        }
        // These run last, after every size, rule and visibility above has been set, so the PTZ
        // overlays and play windows refresh against the final state.
        updatePtzLocateVisibility();
        refreshPlayWindows();
    }
}
