/*
 * Lays out the live preview of a multi-window monitor screen. It sizes and shows the gun-camera
 * windows (leftPlayer, rightPlayer, thirdWindow) and the selected ball-camera channel view for
 * three cases: portrait, landscape fullscreen, and fishEyeMode2. refreshMonitorLayout reads the
 * shared fields fishEyeMode2, fullScreen, splitMode and currentChannel. It edits each container's
 * LayoutParams in place and passes matching sizes to the players through setZoomRect and
 * setZoomOffset, so video scaling follows the window size. The channel view is always picked from
 * channelViews by multiWinLayout.getSelectedId(), so the array and the selection must be ready
 * before any call.
 */
package com.sydevia.activity.monitor.view;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import app.alarm.AnimationHelper;
import app.callback.ArrowListener;
import app.callback.ContentListener;
import app.callback.ExtendedListener;
import app.callback.FishEyeListener;
import app.callback.ItemListener;
import app.callback.NotifyListener;
import app.callback.RangeListener;
import com.app.fxw.R;
import app.common.LogUtils;
import media.StateCallback;
import media.VideoCallback;
import app.preview.RealPlayPresenter;
import app.lanrevex.IotAlarmListener;
import app.lanrevex.PanelCallback;
import app.ui.PermissionActivity;
import com.lib.FunSDK;
import com.lib.sdk.bean.FishEyePlatformBean;
import com.ui.controls.ButtonCheck;
import com.xm.ui.widget.XMScaleVerticalSeekBar;
import com.sydevia.fragment.device.SignalInfoManager;
import com.sydevia.widget.ArrowView;
import com.sydevia.widget.MultiWinLayout;
import com.sydevia.widget.PtzLocateView;
import com.sydevia.widget.SwitchFishEyeView;
import com.sydevia.widget.TipView;

import util.AppUtils;

/**
 * Implements many view, player and device callback interfaces. All fields below are public, so
 * code outside this class can read and change the state that refreshMonitorLayout depends on.
 */
public class MonitorActivity extends PermissionActivity implements
        ButtonCheck.OnButtonClickListener,
        MultiWinLayout.OnMultiWndListener, RangeListener,
        AdapterView.OnItemSelectedListener, ContentListener, ArrowListener, ExtendedListener,
        CompoundButton.OnCheckedChangeListener, PanelCallback, IotAlarmListener, FishEyeListener, ItemListener,
        NotifyListener, StateCallback,
        View.OnLongClickListener, SignalInfoManager.SignalListener, VideoCallback {
    /**
     * Selects between the landscape fullscreen layouts and the stacked portrait layouts in
     * refreshMonitorLayout. It has no effect while fishEyeMode2 is true, because that flag is
     * tested first.
     */
    public boolean fullScreen = false;
    /**
     * Cached portrait width in pixels, where 0 means not yet measured. The portrait sizes use it,
     * while the fullscreen branches re-read the screen size from AppUtils on every call.
     */
    public int screenWidth = 0;
    public String currentDevice = null;
    /**
     * Split layout selector. Fullscreen only tells 0 apart from any other value. The portrait path
     * has branches for 0, 20 and 22, so the default 21 runs only the shared portrait steps there.
     */
    public int splitMode = 21;
    /**
     * Fullscreen window arrangement selector, where -1 means unset. refreshMonitorLayout never
     * writes -1 back, so once a fullscreen pass has chosen a value it stays until other code
     * changes it.
     */
    public int currentChannel = -1;
    /**
     * When true, refreshMonitorLayout takes its first branch, which skips all fullScreen and
     * splitMode handling and the overlay and scroll-offset steps at the end of the other branch.
     */
    public boolean fishEyeMode2;
    public boolean isFishEyeMode;

    public CheckBox audioCheck;
    public ImageView arrowImage;
    public ButtonCheck zoomButton;
    public ButtonCheck lightButton2;
    public ButtonCheck btnRightTools;
    public ButtonCheck bottomButton;
    public RelativeLayout controlLayout;
    public RelativeLayout bottomLayout2;
    public ArrowView arrowView;
    public RelativeLayout ballWinLayout;
    public View lineVertical;
    public ImageView panoramaIcon;
    public TipView tipView;
    public MultiWinLayout multiWinLayout;
    public MultiWinLayout secondWinLayout;
    public MultiWinLayout bulletWinOne;
    public MultiWinLayout bulletWinThree;
    public FrameLayout playFrame;
    public RelativeLayout extraPlayLayout;
    public XMScaleVerticalSeekBar verticalScaleSeekBar;
    public SwitchFishEyeView switchFishEyeView;
    /**
     * Ball-camera presenters indexed by multiWinLayout.getSelectedId(). Every branch dereferences
     * the entry at that index, so the index must be in range and the entry non-null when the
     * layout runs.
     */
    public RealPlayPresenter[] channelViews;
    public RealPlayPresenter leftPlayer;
    public RealPlayPresenter rightPlayer;
    public RealPlayPresenter thirdWindow;
    public FishEyePlatformBean fishEyeBean;
    public PtzLocateView ptzLocateView;
    public PtzLocateView leftPtzLocateView;
    public PtzLocateView bottomPtzLocateView;

    /**
     * Height of the preview area. Each portrait layout sets it to a whole or half multiple of one
     * window height, and only the height is changed here.
     */
    public RelativeLayout.LayoutParams previewLayoutParams;
    /**
     * Fades the vertical zoom seek bar in or out in the fullscreen layouts.
     */
    public AnimationHelper seekBarController;
    /**
     * While true, the fullscreen split branches make the zoom seek bar visible before fading it
     * in. refreshMonitorLayout only reads this flag.
     */
    public boolean isFirstLoad = true;
    /**
     * Grid width from computeAspectSize, stored only in the four-window fullscreen layout.
     */
    public int splitWidth;
    /**
     * Grid height from the same computeAspectSize call, stored alongside splitWidth.
     */
    public int pendingWindow;

    /**
     * Rebuilds the sizes, rules and visibility of every preview container for the current mode.
     * The LayoutParams are fetched once and edited in place; getLayoutParams hands back the object
     * the view already holds, so these edits show on the next layout pass. The exceptions are
     * branches that build a fresh params object and install it with setLayoutParams.
     */
    public final void refreshMonitorLayout() {
        bottomLayout2.setVisibility(View.VISIBLE);
        controlLayout.setVisibility(View.VISIBLE);
        extraPlayLayout.setVisibility(View.VISIBLE);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) findViewById(R.id.rl_play_parent).getLayoutParams();
        RelativeLayout.LayoutParams extraWndLayoutParams = (RelativeLayout.LayoutParams) extraPlayLayout.getLayoutParams();
        RelativeLayout.LayoutParams bottomLayout2LayoutParams = (RelativeLayout.LayoutParams) bottomLayout2.getLayoutParams();
        RelativeLayout.LayoutParams wndLayoutParams1 = (RelativeLayout.LayoutParams) bulletWinOne.getLayoutParams();
        RelativeLayout.LayoutParams wndLayoutParams2 = (RelativeLayout.LayoutParams) secondWinLayout.getLayoutParams();
        RelativeLayout.LayoutParams wndLayoutParams3 = (RelativeLayout.LayoutParams) bulletWinThree.getLayoutParams();
        RelativeLayout.LayoutParams viewLayoutParams = (RelativeLayout.LayoutParams) findViewById(R.id.rl_monitor_view).getLayoutParams();
        RelativeLayout.LayoutParams verticalLineLayoutParams = (RelativeLayout.LayoutParams) lineVertical.getLayoutParams();
        RelativeLayout.LayoutParams centerLayoutParams = (RelativeLayout.LayoutParams) ballWinLayout.getLayoutParams();
        RelativeLayout.LayoutParams layoutParams9 = (RelativeLayout.LayoutParams) leftPtzLocateView.getLayoutParams();
        RelativeLayout.LayoutParams layoutParams10 = (RelativeLayout.LayoutParams) bottomPtzLocateView.getLayoutParams();
        // Fills the cached width lazily so the portrait sizes computed below start from a nonzero
        // base.
        if (screenWidth == 0) {
            screenWidth = AppUtils.getScreenWidth(this);
        }
        // Height of one 16:9 window at full portrait width, truncated by the int cast. With
        // screenWidth 1080, 1080 / 1.7777778 gives 607. The portrait layouts stack whole or half
        // multiples of this value.
        int cameraWindowHeight = (int) (screenWidth / (16.0f / 9));
        // Half-dp gap in pixels. It is used as bottom padding between stacked windows and
        // subtracted from the height passed to setZoomOffset, so the video fits above the gap.
        int space = AppUtils.dpToPx(this, 0.5f);
        // Titles and toolbars start visible on every call. Only the portrait splitMode 22 branches
        // hide them again, and the fullscreen split path shows them again at its end.
        leftPlayer.setTitleVisible(true);
        rightPlayer.setTitleVisible(true);
        leftPlayer.setToolbarVisible(true);
        rightPlayer.setToolbarVisible(true);
        // Both gun containers are reset to grey first. The fullscreen split path paints only one
        // of them white, so this reset clears any white left by an earlier call.
        bulletWinOne.setBackgroundColor(getResources().getColor(R.color.color_7C7C7C, null));
        secondWinLayout.setBackgroundColor(getResources().getColor(R.color.color_7C7C7C, null));
        // fishEyeMode2 collapses the lower panel to zero height, hides the controls, and lets the
        // monitor view fill the space under extra_play_wnd at two window heights.
        if (fishEyeMode2) {
            bottomLayout2LayoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            bottomLayout2LayoutParams.height = 0;
            bottomLayout2.setLayoutParams(bottomLayout2LayoutParams);
            bottomLayout2.setVisibility(View.GONE);
            controlLayout.setVisibility(View.GONE);
            previewLayoutParams.height = cameraWindowHeight * 2;
            viewLayoutParams.addRule(RelativeLayout.BELOW, R.id.extra_play_wnd);
            viewLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            viewLayoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            viewLayoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            refreshLayout();
            updateToolButtons();
        } else {
            bottomLayout2.setVisibility(View.VISIBLE);
            // Outside fishEyeMode2, the PTZ locate view, bottom button and right tools are always
            // hidden before any mode-specific layout runs.
            ptzLocateView.setVisibility(View.GONE);
            bottomButton.setVisibility(View.GONE);
            btnRightTools.setVisibility(View.GONE);
            if (fullScreen) {
                // Computed once up front because several fullscreen split cases, and the zoom-rect
                // step after them, depend on whether the selected device supports four windows.
                boolean fourScreenSupport = isFourScreenSupported(channelViews[multiWinLayout.getSelectedId()].getDeviceId());
                int fullScreenWidth = AppUtils.getScreenWidth(this);
                int fullScreenHeight = AppUtils.getScreenHeight(this);
                layoutParams.width = fullScreenWidth;
                // On a 2340 by 1080 landscape screen, halfWidth is 1170 and halfRatioHeight is
                // 1170 / 1.7777778, truncated to 658. That is the height of a 16:9 picture filling
                // half the width.
                int halfWidth = fullScreenWidth / 2;
                int halfRatioHeight = (int) (halfWidth / (16.0f / 9));
                // 未指定时按分屏模式取默认布局
                if (currentChannel == -1) {
                    if (splitMode == 0) {
                        currentChannel = 10;
                    } else {
                        currentChannel = 23;
                    }
                }
                // Both elevations are read before any change, so each branch can compare them and
                // move extraPlayLayout above or below rl_monitor_view as its arrangement needs.
                float translationZ = findViewById(R.id.rl_monitor_view).getTranslationZ();
                float extraPlayWndTranslationZ = extraPlayLayout.getTranslationZ();
                LogUtils.printError("taglmy", "width:" + fullScreenWidth + " mRlSurface3:" + bottomLayout2.getWidth() + " mExtraPlayWnd:" + extraPlayLayout.getWidth());
                // Fullscreen with splitMode 0 uses the single-window and side-by-side variants.
                // Any other splitMode goes to the split variants in the else branch.
                if (splitMode == 0) {
                    // The selected channel view's scaling state chooses between the currentChannel
                    // variants and a fallback that reuses the collapsed fishEyeMode2 layout.
                    if (channelViews[multiWinLayout.getSelectedId()].isScaling()) {
                        // currentChannel 10 puts the first gun window in the left half and the
                        // selected channel view in the right half, both at full height, and hides
                        // the second gun window.
                        if (currentChannel == 10) {
                            bottomLayout2.setVisibility(View.VISIBLE);
                            secondWinLayout.setVisibility(View.GONE);
                            if (rightPlayer != null) {
                                rightPlayer.getVideoWndCtrl().getWindowView(0).setVisibility(View.GONE);
                            }
                            // Both halves span the full screen height. The picture itself is only
                            // a halfRatioHeight strip, which setVerticalOffset centres further
                            // down.
                            extraWndLayoutParams.width = fullScreenWidth;
                            bottomLayout2LayoutParams.height = fullScreenHeight;
                            wndLayoutParams1.width = halfWidth;
                            wndLayoutParams1.height = fullScreenHeight;
                            layoutParams9.width = halfWidth;
                            layoutParams9.height = halfRatioHeight;
                            layoutParams9.addRule(RelativeLayout.CENTER_VERTICAL);
                            layoutParams9.addRule(RelativeLayout.ALIGN_PARENT_START);
                            viewLayoutParams.removeRule(RelativeLayout.BELOW);
                            viewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                            viewLayoutParams.width = halfWidth;
                            viewLayoutParams.height = fullScreenHeight;
                            bulletWinOne.setVisibility(View.VISIBLE);
                            bulletWinOne.setPadding(0, 0, 0, 0);
                            if (leftPlayer != null) {
                                leftPlayer.getVideoWndCtrl().getWindowView(0).setVisibility(View.VISIBLE);
                            }
                            LogUtils.printError("taglmy", "scale:" + leftPlayer.getPlaybackScale() + " width:" + wndLayoutParams1.width + " height:" + wndLayoutParams1.height);
                            // Passes the new window size to the player so its zoom area is
                            // computed against the half window, for example 1170 by 1080, rather
                            // than the previous size.
                            leftPlayer.setZoomRect(leftPlayer.getPlaybackScale(), 1, wndLayoutParams1.width, wndLayoutParams1.height);
                            // When the monitor view is higher than extraPlayLayout,
                            // extraPlayLayout is lifted one step above it so the gun window is not
                            // drawn underneath. When it is already higher, nothing changes.
                            if (translationZ > extraPlayWndTranslationZ) {
                                extraPlayLayout.setTranslationZ(translationZ + 1);
                            }
                            findViewById(R.id.rl_monitor_view).setVisibility(View.VISIBLE);
                            channelViews[multiWinLayout.getSelectedId()].getVideoWndCtrl().getWindowView(0).setVisibility(View.VISIBLE);

                            verticalLineLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                            verticalLineLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                            verticalLineLayoutParams.height = halfRatioHeight;
                            lineVertical.setVisibility(View.GONE);
                            // The zoom seek bar is shown only when either scaling check passes for
                            // the selected device. Otherwise its visibility is left as it was.
                            if (isScaleBySupportApp(channelViews[multiWinLayout.getSelectedId()].getDeviceId()) || isScaleSupported()) {
                                verticalScaleSeekBar.setVisibility(View.VISIBLE);
                            }
                            // Centres the 16:9 strip inside the full-height half. With height 1080
                            // and halfRatioHeight 658, the offset is (1080 - 658) / 2 = 211, and
                            // both pictures get the same offset so they line up.
                            int verticalOffset = (fullScreenHeight - halfRatioHeight) / 2;
                            leftPlayer.setVerticalOffset(verticalOffset);
                            // FunSDK.TS returns the localized text for the key, and String.format
                            // fills it with the window number.
                            leftPlayer.setOverlayText(String.format(FunSDK.TS("TR_Live_Gun_Camera"), "01"));
                            if (channelViews != null) {
                                channelViews[multiWinLayout.getSelectedId()].setOverlayText(String.format(FunSDK.TS("TR_Live_Ball_Camera"), "01"));
                                channelViews[multiWinLayout.getSelectedId()].setVerticalOffset(verticalOffset);
                            }

                        } else if (currentChannel == 100) {
                            extraWndLayoutParams.width = fullScreenWidth;
                            wndLayoutParams1.width = fullScreenWidth;
                            wndLayoutParams1.height = fullScreenHeight;
                            wndLayoutParams1.setMargins(0, 0, 0, 0);
                            bulletWinOne.setPadding(0, 0, 0, 0);
                            bulletWinOne.setVisibility(View.VISIBLE);
                            if (leftPlayer != null) {
                                leftPlayer.getVideoWndCtrl().getWindowView(0).setVisibility(View.VISIBLE);
                            }
                            secondWinLayout.setVisibility(View.GONE);
                            lineVertical.setVisibility(View.GONE);
                            leftPlayer.setZoomRect(leftPlayer.getPlaybackScale(), 1, wndLayoutParams1.width, wndLayoutParams1.height);
                            if (translationZ > extraPlayWndTranslationZ) {
                                extraPlayLayout.setTranslationZ(translationZ + 1);
                            }
                            findViewById(R.id.rl_monitor_view).setVisibility(View.GONE);
                            channelViews[multiWinLayout.getSelectedId()].getVideoWndCtrl().getWindowView(0).setVisibility(View.GONE);

                            verticalScaleSeekBar.setVisibility(View.GONE);
                            // Centres a picture whose height equals the screen height across the
                            // screen width. On 2340 by 1080 with a 16:9 playback scale, 1080 *
                            // 1.7777778 truncates to 1920, giving (2340 - 1920) / 2 = 210.
                            int horizontalOffset = (AppUtils.getScreenWidth(this) - (int) (AppUtils.getScreenHeight(this) * leftPlayer.getPlaybackScale())) / 2;
                            leftPlayer.setPosition(0, horizontalOffset);
                            leftPlayer.setOverlayText(String.format(FunSDK.TS("TR_Live_Gun_Camera"), "01"));
                        } else if (currentChannel == 101) {
                            viewLayoutParams.removeRule(RelativeLayout.BELOW);
                            viewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                            viewLayoutParams.width = fullScreenWidth;
                            viewLayoutParams.height = fullScreenHeight;
                            secondWinLayout.setVisibility(View.GONE);
                            extraWndLayoutParams.width = 0;
                            findViewById(R.id.rl_monitor_view).setVisibility(View.VISIBLE);
                            leftPlayer.setZoomRect(leftPlayer.getPlaybackScale(), 1, wndLayoutParams1.width, wndLayoutParams1.height);
                            channelViews[multiWinLayout.getSelectedId()].getVideoWndCtrl().getWindowView(0).setVisibility(View.VISIBLE);
                            if (translationZ > extraPlayWndTranslationZ) {
                                extraPlayLayout.setTranslationZ(translationZ + 1);
                            }

                            if (leftPlayer != null) {
                                leftPlayer.getVideoWndCtrl().getWindowView(0).setVisibility(View.GONE);
                            }
                            bulletWinOne.setVisibility(View.GONE);

                            // ballWinLayout takes the full screen size here, matching the channel
                            // view it surrounds.
                            centerLayoutParams.width = fullScreenWidth;
                            centerLayoutParams.height = fullScreenHeight;
                            if (isScaleBySupportApp(channelViews[multiWinLayout.getSelectedId()].getDeviceId()) || isScaleSupported()) {
                                verticalScaleSeekBar.setVisibility(View.VISIBLE);
                            }
                            leftPlayer.setVerticalOffset(0);
                            leftPlayer.setOverlayText(String.format(FunSDK.TS("TR_Live_Gun_Camera"), "01"));
                            if (channelViews != null) {
                                channelViews[multiWinLayout.getSelectedId()].setOverlayText(String.format(FunSDK.TS("TR_Live_Ball_Camera"), "01"));
                                int horizontalOffset2 = (AppUtils.getScreenWidth(this) - (int) (AppUtils.getScreenHeight(this) * leftPlayer.getPlaybackScale())) / 2;
                                channelViews[multiWinLayout.getSelectedId()].setPosition(0, horizontalOffset2);
                            }
                        }

                        // Drops any BELOW or ALIGN_PARENT_RIGHT rule on the first window, so the
                        // fullscreen variants above keep it at its own position instead of
                        // relative to another view.
                        wndLayoutParams1.removeRule(RelativeLayout.BELOW);
                        wndLayoutParams1.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);

                        if (channelViews != null && channelViews[multiWinLayout.getSelectedId()] != null) {
                            // Forces the selected channel view back to a 16:9 playback scale.
                            // refreshLayout runs only when the scale actually differed, which
                            // avoids an extra refresh on repeated calls.
                            if (channelViews[multiWinLayout.getSelectedId()].getPlaybackScale() != (16.0f / 9)) {
                                channelViews[multiWinLayout.getSelectedId()].setPlaybackScale((16.0f / 9));
                                refreshLayout();
                            }
                        }
                    } else {
                        // When the selected channel view is not scaling, fullscreen splitMode 0
                        // falls back to the collapsed layout also used by fishEyeMode2, and leaves
                        // currentChannel untouched.
                        bottomLayout2LayoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                        bottomLayout2LayoutParams.height = 0;
                        bottomLayout2.setLayoutParams(bottomLayout2LayoutParams);
                        bottomLayout2.setVisibility(View.GONE);
                        controlLayout.setVisibility(View.GONE);
                        previewLayoutParams.height = cameraWindowHeight * 2;
                        if (leftPlayer != null)
                            leftPlayer.getVideoWndCtrl().getWindowView(0).setVisibility(View.VISIBLE);
                        bulletWinOne.setVisibility(View.VISIBLE);
                        viewLayoutParams.addRule(RelativeLayout.BELOW, R.id.extra_play_wnd);
                        viewLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        viewLayoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                        viewLayoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
                        refreshLayout();
                        updateToolButtons();
                    }
                } else {
                    // secondWindowHeight is three-eighths of the width, so 2340 * 9 / 24 gives 877
                    // after integer division. The first window gets a third of the width plus
                    // space2 and half that height plus space2. It sits space3 = (1080 - 877) / 2 =
                    // 101 pixels down, which centres the band vertically.
                    int secondWindowHeight = fullScreenWidth * 9 / 24;
                    int space2 = AppUtils.dpToPx(this, 2.0f);
                    bottomLayout2LayoutParams.height = fullScreenHeight;
                    wndLayoutParams1.width = fullScreenWidth / 3 + space2;
                    wndLayoutParams1.height = secondWindowHeight / 2 + space2;
                    int space3 = (fullScreenHeight - secondWindowHeight) / 2;
                    wndLayoutParams1.setMargins(0, space3, 0, 0);
                    bulletWinOne.setPadding(0, 0, 0, 0);
                    bulletWinOne.setVisibility(View.VISIBLE);
                    // refreshSplitControls and showFullscreenGuide run for every split fullscreen
                    // case, before the currentChannel cases adjust the windows.
                    refreshSplitControls();
                    showFullscreenGuide();
                    // currentChannel 23 shows several windows at once. Devices that support four
                    // windows get a two-by-two grid; others get two small gun windows beside a
                    // larger channel view.
                    if (currentChannel == 23) {
                        if (fourScreenSupport) {
                            bulletWinThree.setVisibility(View.VISIBLE);
                            if (thirdWindow != null) {
                                thirdWindow.getVideoWndCtrl().getWindowView(0).setVisibility(View.VISIBLE);
                            }
                            // Entry 0 is used as the width of the whole grid and entry 1 as its
                            // height. Each cell is half of each.
                            int[] lengths = computeAspectSize(fullScreenWidth, fullScreenHeight);
                            int screenMarginLength = lengths[0];
                            splitWidth = screenMarginLength;
                            int screenHeightLength = lengths[1];
                            pendingWindow = screenHeightLength;
                            // Left margin that centres the grid, clamped so a grid wider than the
                            // screen gets 0 instead of a negative margin. For a 1920-wide grid on
                            // a 2340 screen, extraSpace is (2340 - 1920) / 2 = 210.
                            int extraSpace = AppUtils.getScreenWidth(this) - screenMarginLength;
                            if (extraSpace < 0) {
                                extraSpace = 0;
                            }
                            extraSpace /= 2;
                            extraWndLayoutParams.width = screenMarginLength;
                            extraWndLayoutParams.setMargins(extraSpace, 0, 0, 0);
                            bottomLayout2LayoutParams.width = screenMarginLength;
                            int halfHeight = screenHeightLength / 2;
                            bottomLayout2LayoutParams.height = halfHeight;
                            int halfLength = screenMarginLength / 2;
                            wndLayoutParams1.width = halfLength + 0;
                            wndLayoutParams1.height = halfHeight + 0;
                            // Top margin that centres the grid vertically. It is 0 when the grid
                            // height equals a 1080 screen height.
                            int topMargin = (fullScreenHeight - screenHeightLength) / 2;
                            wndLayoutParams1.setMargins(0, topMargin, 0, 0);
                            wndLayoutParams1.removeRule(RelativeLayout.ALIGN_BOTTOM);
                            wndLayoutParams1.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                            wndLayoutParams1.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                            // Top row: the first window is pinned to the parent's left and the
                            // second is placed RIGHT_OF it. Each is halfLength by halfHeight with
                            // the same top margin.
                            wndLayoutParams1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                            wndLayoutParams2.width = halfLength;
                            wndLayoutParams2.height = halfHeight;
                            wndLayoutParams2.setMargins(0, topMargin, 0, 0);
                            wndLayoutParams2.removeRule(RelativeLayout.BELOW);
                            wndLayoutParams2.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                            wndLayoutParams2.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
                            wndLayoutParams2.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                            wndLayoutParams2.addRule(RelativeLayout.RIGHT_OF, bulletWinOne.getId());
                            secondWinLayout.setPadding(0, 0, 0, 0);
                            extraWndLayoutParams.width = screenMarginLength;
                            // The bottom row uses fresh params objects, which start with no rules.
                            // rl_monitor_view goes below extra_play_wnd with the same extraSpace
                            // left margin as the top row, and bulletWinThree sits to its right.
                            RelativeLayout.LayoutParams monitorViewParams = new RelativeLayout.LayoutParams(halfLength, halfHeight);
                            monitorViewParams.setMargins(extraSpace, 0, 0, 0);
                            monitorViewParams.addRule(RelativeLayout.BELOW, R.id.extra_play_wnd);
                            findViewById(R.id.rl_monitor_view).setLayoutParams(monitorViewParams);
                            wndLayoutParams3 = new RelativeLayout.LayoutParams(halfLength, halfHeight);
                            wndLayoutParams3.addRule(RelativeLayout.BELOW, R.id.extra_play_wnd);
                            wndLayoutParams3.addRule(RelativeLayout.RIGHT_OF, R.id.rl_monitor_view);
                            bulletWinThree.setLayoutParams(wndLayoutParams3);
                            secondWinLayout.setVisibility(View.VISIBLE);
                            if (rightPlayer != null) {
                                rightPlayer.getVideoWndCtrl().getWindowView(0).setVisibility(View.VISIBLE);
                            }
                            if (leftPlayer != null) {
                                leftPlayer.getVideoWndCtrl().getWindowView(0).setVisibility(View.VISIBLE);
                            }
                            findViewById(R.id.rl_monitor_view).setVisibility(View.VISIBLE);
                            channelViews[multiWinLayout.getSelectedId()].getVideoWndCtrl().getWindowView(0).setVisibility(View.VISIBLE);
                            // In the grid the comparison is reversed. If extraPlayLayout is higher
                            // than the monitor view, it is dropped one step below it.
                            if (translationZ < extraPlayWndTranslationZ) {
                                extraPlayLayout.setTranslationZ(translationZ - 1);
                            }

                            verticalLineLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                            verticalLineLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                            verticalLineLayoutParams.height = halfHeight;
                            lineVertical.setVisibility(View.GONE);

                            // The channel view's zoom rectangle matches its grid cell at a 16:9
                            // scale.
                            channelViews[multiWinLayout.getSelectedId()].setZoomRect((16.0f / 9), 1, halfLength, halfHeight);

                            // ballWinLayout is sized to the channel view's cell.
                            centerLayoutParams.width = halfLength;
                            centerLayoutParams.height = halfHeight;

                            // Each refresh is posted to the main looper with a 100 ms delay. It
                            // therefore runs only after this method has returned, when all params
                            // edited here are already in place.
                            Handler handler;
                            handler = new Handler(Looper.getMainLooper());
                            handler.postDelayed(() -> refreshLeftWindow(), 100);

                            handler = new Handler(Looper.getMainLooper());
                            handler.postDelayed(() -> refreshRightWindow(), 100);

                            handler = new Handler(Looper.getMainLooper());
                            handler.postDelayed(() -> refreshThirdWindow(), 100);
                            leftPlayer.setBorderWidth(0);
                            rightPlayer.setBorderWidth(0);
                            if (channelViews != null) {
                                channelViews[multiWinLayout.getSelectedId()].setBorderWidth(0);
                            }
                            refreshLayout();
                            // These zoom offsets use the full cell sizes. The first window was
                            // sized halfLength + 0 in this branch, with no space2 added, so there
                            // is nothing to subtract.
                            leftPlayer.setZoomOffset(wndLayoutParams1.width, wndLayoutParams1.height - 0);
                            rightPlayer.setZoomOffset(wndLayoutParams2.width, wndLayoutParams2.height - 0);
                            thirdWindow.setZoomOffset(wndLayoutParams3.width, wndLayoutParams3.height - 0);
                            // Zeroing space2 stops the shared setZoomOffset call after the cases
                            // from subtracting the 2 dp gap. A 960 by 540 cell therefore keeps 960
                            // by 540.
                            space2 = 0;
                        } else {
                            // Without four-window support, the second gun window is a third of the
                            // width by half of secondWindowHeight and starts at the vertical
                            // middle. On 2340 by 1080 that is 780 by 438 at top 540, just under
                            // the first window at top 101.
                            wndLayoutParams2.width = fullScreenWidth / 3;
                            wndLayoutParams2.height = secondWindowHeight / 2;
                            wndLayoutParams2.setMargins(0, fullScreenHeight / 2, 0, 0);
                            wndLayoutParams1.removeRule(RelativeLayout.ALIGN_BOTTOM);
                            wndLayoutParams1.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                            wndLayoutParams1.removeRule(RelativeLayout.ALIGN_PARENT_START);
                            secondWinLayout.setPadding(0, 0, 0, 0);

                            extraWndLayoutParams.width = fullScreenWidth;
                            // The channel view takes two-thirds of the width at
                            // ALIGN_PARENT_RIGHT, centred vertically: 1560 by 877 on a 2340 by
                            // 1080 screen. The two gun windows share the remaining third.
                            viewLayoutParams.removeRule(RelativeLayout.BELOW);
                            viewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                            viewLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                            viewLayoutParams.width = fullScreenWidth * 2 / 3;
                            viewLayoutParams.height = secondWindowHeight;
                            secondWinLayout.setVisibility(View.VISIBLE);
                            if (rightPlayer != null) {
                                rightPlayer.getVideoWndCtrl().getWindowView(0).setVisibility(View.VISIBLE);
                            }
                            if (leftPlayer != null) {
                                leftPlayer.getVideoWndCtrl().getWindowView(0).setVisibility(View.VISIBLE);
                            }
                            findViewById(R.id.rl_monitor_view).setVisibility(View.VISIBLE);
                            channelViews[multiWinLayout.getSelectedId()].getVideoWndCtrl().getWindowView(0).setVisibility(View.VISIBLE);
                            if (translationZ < extraPlayWndTranslationZ) {
                                extraPlayLayout.setTranslationZ(translationZ - 1);
                            }

                            verticalLineLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                            verticalLineLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                            verticalLineLayoutParams.height = secondWindowHeight;
                            // The divider is shown only in this layout and matches the channel
                            // view's height, 877 in the example.
                            lineVertical.setVisibility(View.VISIBLE);

                            channelViews[multiWinLayout.getSelectedId()].setZoomRect((16.0f / 9), 1,
                                    AppUtils.getScreenWidth(this) * 2 / 3, secondWindowHeight);

                            centerLayoutParams.width = fullScreenWidth * 2 / 3;
                            centerLayoutParams.height = secondWindowHeight;
                            Handler handler = new Handler(Looper.getMainLooper());
                            // resetLeftWindow is deferred on the main looper by 100 ms, so it runs
                            // after this method returns.
                            handler.postDelayed(() -> resetLeftWindow(), 100);

                            if (isScaleBySupportApp(channelViews[multiWinLayout.getSelectedId()].getDeviceId()) || isScaleSupported()) {
                                // isFirstLoad makes the seek bar visible before fadeIn is called.
                                // Once it is false, only the fade call affects the bar.
                                if (isFirstLoad) {
                                    verticalScaleSeekBar.setVisibility(View.VISIBLE);
                                }
                                seekBarController.fadeIn(verticalScaleSeekBar);
                            }
                            leftPlayer.setBorderWidth(0);
                            rightPlayer.setBorderWidth(0);
                            if (channelViews != null) {
                                channelViews[multiWinLayout.getSelectedId()].setBorderWidth(0);
                            }
                        }
                    } else if (currentChannel == 230 || currentChannel == 2320) {
                        // With four-window support, the third window is hidden and the grid
                        // margins that case 23 may have written into these shared params objects
                        // are cleared.
                        if (fourScreenSupport) {
                            bulletWinThree.setVisibility(View.GONE);
                            if (thirdWindow != null) {
                                thirdWindow.getVideoWndCtrl().getWindowView(0).setVisibility(View.GONE);
                            }
                            bottomLayout2LayoutParams.width = fullScreenWidth;
                            bottomLayout2LayoutParams.height = fullScreenHeight;
                            extraWndLayoutParams.setMargins(0, 0, 0, 0);
                            viewLayoutParams.setMargins(0, 0, 0, 0);
                        }

                        if (currentChannel == 2320) {
                            wndLayoutParams1.width = fullScreenWidth;
                            wndLayoutParams1.height = fullScreenHeight;
                            wndLayoutParams1.setMargins(0, 0, 0, 0);
                            // extraPlayLayout takes the width of the full-screen gun window so the
                            // window is not clipped.
                            extraWndLayoutParams.width = wndLayoutParams1.width;
                            bulletWinOne.setPadding(0, 0, 0, 0);
                            bulletWinOne.setVisibility(View.VISIBLE);
                            if (leftPlayer != null) {
                                leftPlayer.getVideoWndCtrl().getWindowView(0).setVisibility(View.VISIBLE);
                                int horizontalOffset3 = (AppUtils.getScreenWidth(this) - (int) (AppUtils.getScreenHeight(this) * leftPlayer.getPlaybackScale())) / 2;
                                leftPlayer.setPosition(0, horizontalOffset3);
                            }
                            secondWinLayout.setVisibility(View.GONE);
                            if (rightPlayer != null) {
                                rightPlayer.getVideoWndCtrl().getWindowView(0).setVisibility(View.GONE);
                            }
                            leftPlayer.setBorderWidth(0);
                        } else {
                            wndLayoutParams2.width = fullScreenWidth;
                            wndLayoutParams2.height = fullScreenHeight;
                            wndLayoutParams2.setMargins(0, 0, 0, 0);
                            extraWndLayoutParams.width = wndLayoutParams2.width;
                            secondWinLayout.setPadding(0, 0, 0, 0);
                            secondWinLayout.setVisibility(View.VISIBLE);
                            if (rightPlayer != null) {
                                rightPlayer.getVideoWndCtrl().getWindowView(0).setVisibility(View.VISIBLE);
                                int horizontalOffset3 = (AppUtils.getScreenWidth(this) - (int) (AppUtils.getScreenHeight(this) * leftPlayer.getPlaybackScale())) / 2;
                                rightPlayer.setPosition(0, horizontalOffset3);
                            }
                            bulletWinOne.setVisibility(View.GONE);
                            if (leftPlayer != null) {
                                leftPlayer.getVideoWndCtrl().getWindowView(0).setVisibility(View.GONE);
                            }
                            leftPlayer.setBorderWidth(0);
                        }

                        // The divider, monitor view and zoom seek bar have no role when a single
                        // gun window fills the screen.
                        lineVertical.setVisibility(View.GONE);
                        findViewById(R.id.rl_monitor_view).setVisibility(View.GONE);
                        if (translationZ > extraPlayWndTranslationZ) {
                            extraPlayLayout.setTranslationZ(translationZ + 1);
                        }

                        verticalScaleSeekBar.setVisibility(View.GONE);
                        seekBarController.fadeOut(verticalScaleSeekBar);
                        if (channelViews != null) {
                            channelViews[multiWinLayout.getSelectedId()].getVideoWndCtrl().getWindowView(0).setVisibility(View.GONE);
                            channelViews[multiWinLayout.getSelectedId()].setBorderWidth(space3);
                        }
                    } else if (currentChannel == 231) {
                        if (fourScreenSupport) {
                            bulletWinThree.setVisibility(View.GONE);
                            if (thirdWindow != null) {
                                thirdWindow.getVideoWndCtrl().getWindowView(0).setVisibility(View.GONE);
                            }
                            extraWndLayoutParams.setMargins(0, 0, 0, 0);
                            viewLayoutParams.setMargins(0, 0, 0, 0);
                        }
                        viewLayoutParams.removeRule(RelativeLayout.BELOW);
                        viewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        viewLayoutParams.width = fullScreenWidth;
                        viewLayoutParams.height = fullScreenHeight;
                        secondWinLayout.setVisibility(View.GONE);
                        if (rightPlayer != null) {
                            rightPlayer.getVideoWndCtrl().getWindowView(0).setVisibility(View.GONE);
                        }
                        if (leftPlayer != null) {
                            leftPlayer.getVideoWndCtrl().getWindowView(0).setVisibility(View.GONE);
                        }
                        extraWndLayoutParams.width = 0;
                        findViewById(R.id.rl_monitor_view).setVisibility(View.VISIBLE);
                        channelViews[multiWinLayout.getSelectedId()].getVideoWndCtrl().getWindowView(0).setVisibility(View.VISIBLE);
                        if (translationZ > extraPlayWndTranslationZ) {
                            extraPlayLayout.setTranslationZ(translationZ + 1);
                        }

                        centerLayoutParams.width = fullScreenWidth;
                        centerLayoutParams.height = fullScreenHeight;
                        if (isScaleBySupportApp(channelViews[multiWinLayout.getSelectedId()].getDeviceId()) || isScaleSupported()) {
                            if (isFirstLoad) {
                                verticalScaleSeekBar.setVisibility(View.VISIBLE);
                            }
                            seekBarController.fadeIn(verticalScaleSeekBar);
                        }
                        leftPlayer.setBorderWidth(0);
                        rightPlayer.setBorderWidth(0);
                        if (channelViews != null) {
                            channelViews[multiWinLayout.getSelectedId()].setBorderWidth(0);
                            int horizontalOffset2 = (AppUtils.getScreenWidth(this) - (int) (AppUtils.getScreenHeight(this) * leftPlayer.getPlaybackScale())) / 2;
                            channelViews[multiWinLayout.getSelectedId()].setPosition(0, horizontalOffset2);
                        }
                    }

                    // This tail is shared by all split fullscreen cases. The first window's zoom
                    // offset subtracts space2, matching the space2 added when that window was
                    // sized at the top of this branch; the grid case zeroes space2 beforehand.
                    if (leftPlayer != null) {
                        leftPlayer.setZoomOffset(wndLayoutParams1.width - space2, wndLayoutParams1.height - space2);
                    }
                    rightPlayer.setZoomRect(rightPlayer.getPlaybackScale(), 1, wndLayoutParams2.width, wndLayoutParams2.height);
                    wndLayoutParams2.removeRule(RelativeLayout.BELOW);
                    wndLayoutParams2.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    // The third window's zoom rect is updated only with four-window support, using
                    // the wndLayoutParams3 object assigned in the grid case.
                    if (fourScreenSupport) {
                        thirdWindow.setZoomRect(thirdWindow.getPlaybackScale(), 1, wndLayoutParams3.width, wndLayoutParams3.height);
                    }
                    // Only one gun container turns white: the second when the first is wider,
                    // otherwise the first. Equal widths, as in the grid, make the first one white.
                    if (wndLayoutParams1.width > wndLayoutParams2.width) {
                        secondWinLayout.setBackgroundColor(getResources().getColor(R.color.white, null));
                    } else {
                        bulletWinOne.setBackgroundColor(getResources().getColor(R.color.white, null));
                    }
                    //多窗口的时候，显示叠加字符
                    leftPlayer.setOverlayText(String.format(FunSDK.TS("TR_Live_Gun_Camera"), "01"));
                    rightPlayer.setOverlayText(String.format(FunSDK.TS("TR_Live_Gun_Camera"), "02"));
                    if (channelViews != null)
                        channelViews[multiWinLayout.getSelectedId()].setOverlayText(String.format(FunSDK.TS("TR_Live_Ball_Camera"), "01"));

                    // Split fullscreen always ends with titles and toolbars visible on all three
                    // gun windows, whichever case ran.
                    leftPlayer.setToolbarVisible(true);
                    leftPlayer.setTitleVisible(true);
                    rightPlayer.setTitleVisible(true);
                    rightPlayer.setToolbarVisible(true);
                    thirdWindow.setTitleVisible(true);
                    thirdWindow.setToolbarVisible(true);
                }
            } else {
                // Portrait path: every window is made visible first, and each splitMode branch
                // then hides or sizes the ones it uses.
                refreshSplitControls();
                extraWndLayoutParams.width = screenWidth;
                bulletWinOne.setVisibility(View.VISIBLE);
                secondWinLayout.setVisibility(View.VISIBLE);
                if (leftPlayer != null) {
                    leftPlayer.getVideoWndCtrl().getWindowView(0).setVisibility(View.VISIBLE);
                }
                if (rightPlayer != null) {
                    rightPlayer.getVideoWndCtrl().getWindowView(0).setVisibility(View.VISIBLE);
                }
                channelViews[multiWinLayout.getSelectedId()].getVideoWndCtrl().getWindowView(0).setVisibility(View.VISIBLE);
                findViewById(R.id.rl_monitor_view).setVisibility(View.VISIBLE);
                layoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
                // splitMode 0 puts one full-width gun window, 607 high at width 1080, above the
                // channel view. The lower panel is one window high and the preview two, 1214.
                if (splitMode == 0) {
                    if (rightPlayer != null) {
                        rightPlayer.getVideoWndCtrl().getWindowView(0).setVisibility(View.GONE);
                    }
                    // The gap padding at the bottom of the first window is subtracted from the
                    // zoom height so the picture ends above it.
                    bottomLayout2LayoutParams.height = cameraWindowHeight;
                    previewLayoutParams.height = cameraWindowHeight * 2;
                    wndLayoutParams1.width = screenWidth;
                    wndLayoutParams1.height = cameraWindowHeight;
                    wndLayoutParams1.setMargins(0, 0, 0, 0);
                    bulletWinOne.setPadding(0, 0, 0, space);
                    leftPlayer.setZoomOffset(wndLayoutParams1.width, wndLayoutParams1.height - space);
                    wndLayoutParams1.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    wndLayoutParams1.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    layoutParams9.width = screenWidth;
                    layoutParams9.height = cameraWindowHeight;
                    layoutParams9.setMargins(0, 0, 0, 0);
                    layoutParams9.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    layoutParams9.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    viewLayoutParams.addRule(RelativeLayout.BELOW, R.id.extra_play_wnd);
                    viewLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    viewLayoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                    viewLayoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
                    lineVertical.setVisibility(View.GONE);
                } else if (splitMode == 20) {
                    if (isFourScreenSupported(channelViews[multiWinLayout.getSelectedId()].getDeviceId())) {
                        bulletWinThree.setVisibility(View.GONE);
                        if (thirdWindow != null) {
                            thirdWindow.getVideoWndCtrl().getWindowView(0).setVisibility(View.GONE);
                        }
                        bottomLayout2LayoutParams.height = cameraWindowHeight * 2;
                        previewLayoutParams.height = cameraWindowHeight * 3;
                        wndLayoutParams1.width = screenWidth;
                        wndLayoutParams1.height = cameraWindowHeight;
                        wndLayoutParams1.setMargins(0, 0, 0, 0);
                        wndLayoutParams1.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        wndLayoutParams1.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        // A fresh params object places the second window directly below the first,
                        // with none of the rules other layouts left on the old object.
                        wndLayoutParams2 = new RelativeLayout.LayoutParams(screenWidth, cameraWindowHeight);
                        wndLayoutParams2.addRule(RelativeLayout.BELOW, bulletWinOne.getId());
                        secondWinLayout.setLayoutParams(wndLayoutParams2);
                        bulletWinOne.setPadding(0, 0, 0, 0);
                        secondWinLayout.setPadding(0, 0, 0, 0);
                        // The four-window variant uses no gap padding here, so the full window
                        // heights go to setZoomOffset.
                        leftPlayer.setZoomOffset(wndLayoutParams1.width, wndLayoutParams1.height - 0);
                        rightPlayer.setZoomOffset(wndLayoutParams2.width, wndLayoutParams2.height - 0);

                        viewLayoutParams.addRule(RelativeLayout.BELOW, R.id.extra_play_wnd);
                        viewLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        extraWndLayoutParams.setMargins(0, 0, 0, 0);
                        viewLayoutParams.setMargins(0, 0, 0, 0);
                        viewLayoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                        viewLayoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
                        lineVertical.setVisibility(View.GONE);

                        refreshPtzControls();
                    } else {
                        bottomLayout2LayoutParams.height = cameraWindowHeight * 2;
                        previewLayoutParams.height = cameraWindowHeight * 3;
                        wndLayoutParams1.width = screenWidth;
                        wndLayoutParams1.height = cameraWindowHeight;
                        wndLayoutParams1.setMargins(0, 0, 0, 0);
                        wndLayoutParams2.width = screenWidth;
                        wndLayoutParams2.height = cameraWindowHeight;
                        wndLayoutParams2.setMargins(0, 0, 0, 0);
                        bulletWinOne.setPadding(0, 0, 0, space);
                        secondWinLayout.setPadding(0, 0, 0, space);
                        leftPlayer.setZoomOffset(wndLayoutParams1.width, wndLayoutParams1.height - space);
                        rightPlayer.setZoomOffset(wndLayoutParams2.width, wndLayoutParams2.height - space);
                        wndLayoutParams1.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        wndLayoutParams1.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        wndLayoutParams2.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        wndLayoutParams2.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        wndLayoutParams2.addRule(RelativeLayout.BELOW, bulletWinOne.getId());
                        viewLayoutParams.addRule(RelativeLayout.BELOW, R.id.extra_play_wnd);
                        viewLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        viewLayoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                        viewLayoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
                        lineVertical.setVisibility(View.GONE);
                    }
                } else if (splitMode == 22) {
                    if (isFourScreenSupported(channelViews[multiWinLayout.getSelectedId()].getDeviceId())) {
                        bulletWinThree.setVisibility(View.VISIBLE);
                        if (thirdWindow != null) {
                            thirdWindow.getVideoWndCtrl().getWindowView(0).setVisibility(View.VISIBLE);
                        }
                        int halfWindowHeight = cameraWindowHeight / 2;
                        bottomLayout2LayoutParams.height = halfWindowHeight;
                        previewLayoutParams.height = halfWindowHeight + halfWindowHeight;
                        wndLayoutParams1.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        extraWndLayoutParams.setMargins(0, 0, 0, 0);
                        wndLayoutParams1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                        wndLayoutParams1.width = screenWidth / 2;
                        wndLayoutParams1.height = halfWindowHeight;
                        wndLayoutParams1.setMargins(0, 0, 0, 0);
                        wndLayoutParams2.width = screenWidth / 2;
                        wndLayoutParams2.height = halfWindowHeight;
                        wndLayoutParams2.setMargins(0, 0, 0, 0);
                        wndLayoutParams2.removeRule(RelativeLayout.BELOW);
                        wndLayoutParams2.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        wndLayoutParams2.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
                        wndLayoutParams2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        // The third window gets fresh params below extra_play_wnd and right of
                        // rl_monitor_view. Together with the first two windows and the channel
                        // view, this gives two cells on top and two below.
                        RelativeLayout.LayoutParams thirdWndParams = new RelativeLayout.LayoutParams(screenWidth / 2, halfWindowHeight);
                        thirdWndParams.setMargins(0, 0, 0, 0);
                        thirdWndParams.addRule(RelativeLayout.BELOW, R.id.extra_play_wnd);
                        thirdWndParams.addRule(RelativeLayout.RIGHT_OF, R.id.rl_monitor_view);
                        bulletWinThree.setLayoutParams(thirdWndParams);
                        viewLayoutParams.addRule(RelativeLayout.BELOW, R.id.extra_play_wnd);
                        extraWndLayoutParams.setMargins(0, 0, 0, 0);
                        viewLayoutParams.setMargins(0, 0, 0, 0);
                        viewLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        viewLayoutParams.width = screenWidth / 2;
                        viewLayoutParams.height = halfWindowHeight;
                        bulletWinOne.setPadding(0, 0, 0, space);
                        secondWinLayout.setPadding(0, 0, 0, space);
                        bulletWinThree.setPadding(0, 0, 0, space);
                        leftPlayer.setZoomOffset(wndLayoutParams1.width, wndLayoutParams1.height - space);
                        rightPlayer.setZoomOffset(wndLayoutParams2.width, wndLayoutParams2.height - space);
                        thirdWindow.setZoomOffset(thirdWndParams.width, thirdWndParams.height - space);

                        verticalLineLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                        verticalLineLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        verticalLineLayoutParams.height = halfWindowHeight;
                        lineVertical.setVisibility(View.GONE);
                        // Titles and toolbars of all three gun windows are hidden in cells this
                        // small.
                        leftPlayer.setTitleVisible(false);
                        rightPlayer.setTitleVisible(false);
                        thirdWindow.setTitleVisible(false);
                        leftPlayer.setToolbarVisible(false);
                        rightPlayer.setToolbarVisible(false);
                        thirdWindow.setToolbarVisible(false);
                        leftPtzLocateView.setPadding(0, 0, 0, space);
                        bottomPtzLocateView.setPadding(0, 0, 0, space);
                        refreshPtzControls();
                    } else {
                        // Without four-window support, two half-width gun cells sit side by side
                        // above a channel view that fills the rest. The preview height is
                        // cameraWindowHeight + halfWindowHeight, 910 at width 1080.
                        int halfWindowHeight = cameraWindowHeight / 2;
                        bottomLayout2LayoutParams.height = halfWindowHeight;
                        previewLayoutParams.height = cameraWindowHeight + halfWindowHeight;
                        wndLayoutParams1.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        wndLayoutParams1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                        wndLayoutParams1.width = screenWidth / 2;
                        wndLayoutParams1.height = halfWindowHeight;
                        wndLayoutParams1.setMargins(0, 0, 0, 0);
                        wndLayoutParams2.width = screenWidth / 2;
                        wndLayoutParams2.height = halfWindowHeight;
                        wndLayoutParams2.setMargins(0, 0, 0, 0);
                        wndLayoutParams2.removeRule(RelativeLayout.BELOW);
                        wndLayoutParams2.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        wndLayoutParams2.removeRule(RelativeLayout.ALIGN_PARENT_START);
                        wndLayoutParams2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        viewLayoutParams.addRule(RelativeLayout.BELOW, R.id.extra_play_wnd);
                        viewLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        viewLayoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                        viewLayoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
                        bulletWinOne.setPadding(0, 0, 0, space);
                        secondWinLayout.setPadding(0, 0, 0, space);
                        leftPlayer.setZoomOffset(wndLayoutParams1.width, wndLayoutParams1.height - space);
                        rightPlayer.setZoomOffset(wndLayoutParams2.width, wndLayoutParams2.height - space);

                        verticalLineLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                        verticalLineLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        verticalLineLayoutParams.height = halfWindowHeight;

                        leftPlayer.setTitleVisible(false);
                        rightPlayer.setTitleVisible(false);
                        leftPlayer.setToolbarVisible(false);
                        rightPlayer.setToolbarVisible(false);
                        // The divider between the two side-by-side cells is shown only in this
                        // variant, at halfWindowHeight.
                        lineVertical.setVisibility(View.VISIBLE);
                        leftPtzLocateView.setPadding(0, 0, 0, space);
                        bottomPtzLocateView.setPadding(0, 0, 0, space);
                    }
                }
                // controlLayout is given the very params object bottomLayout2 holds, so both share
                // one size and any later edit to it changes both.
                controlLayout.setLayoutParams(bottomLayout2LayoutParams);
                // In portrait, ballWinLayout fills its parent, undoing the fixed sizes the
                // fullscreen variants set.
                centerLayoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                centerLayoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
                updateLayoutOrientation();
                // Vertical offsets only position pictures inside the fullscreen half windows, so
                // portrait resets them to 0.
                leftPlayer.setVerticalOffset(0);
                rightPlayer.setVerticalOffset(0);
                if (channelViews != null) {
                    channelViews[multiWinLayout.getSelectedId()].setVerticalOffset(0);
                }
                //显示叠加字符
                leftPlayer.setOverlayText(String.format(FunSDK.TS("TR_Live_Gun_Camera"), "01"));
                rightPlayer.setOverlayText(String.format(FunSDK.TS("TR_Live_Gun_Camera"), "02"));
                if (channelViews != null) {
                    channelViews[multiWinLayout.getSelectedId()].setOverlayText(String.format(FunSDK.TS("TR_Live_Ball_Camera"), "01"));
                }
            }
            // For devices that support three windows, all overlay labels are cleared, overriding
            // whatever text the branches above set. This step must stay after those branches.
            if (isThreeScreenSupported(getDevId())) {
                if (leftPlayer != null) {
                    leftPlayer.setOverlayText("");
                }
                if (rightPlayer != null) {
                    rightPlayer.setOverlayText("");
                }
                if (thirdWindow != null) {
                    thirdWindow.setOverlayText("");
                }
                if (channelViews != null) {
                    channelViews[multiWinLayout.getSelectedId()].setOverlayText("");
                }
            }
            // The channel view keeps its scroll offset when isScaleBySupportApp is true for its
            // device. The gun windows below are reset to 0 on every non-fishEyeMode2 pass.
            if (!isScaleBySupportApp(channelViews[multiWinLayout.getSelectedId()].getDeviceId())) {
                if (channelViews != null && channelViews[multiWinLayout.getSelectedId()] != null) {
                    channelViews[multiWinLayout.getSelectedId()].setScrollOffset(0);
                }
            }
            if (leftPlayer != null) {
                leftPlayer.setScrollOffset(0);
            }
            if (rightPlayer != null) {
                rightPlayer.setScrollOffset(0);
            }
            if (thirdWindow != null) {
                thirdWindow.setScrollOffset(0);
            }
        }
    }
}
