/*
 * Arranges the playback screen's video windows for up to three players: `secondaryPlayer` in
 * `bulletWndViews1`, `thirdPlayer` in `splitLayout`, and `player` in the monitor view.
 * `showBulletPlaybackView` reads a target layout from two places. In full screen it uses the split
 * index of the first entry in `splitWindows.getFull()` together with `lastPlayedIndex`; otherwise
 * it uses `splitWndType`. From these it resizes, repositions, shows, hides and restacks the views
 * by editing their layout params in place. It then passes the new window sizes, offsets and title
 * texts to the players. Every completed call ends by resetting both secondary players' zoom scale
 * to zero.
 */
package com.sydevia.activity.playback;

import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import app.alarm.AnimationHelper;
import app.callback.ArrayListener;
import app.callback.ContentListener;
import app.callback.ItemListener;
import app.callback.RangeListener;
import app.callback.SimpleListener;
import app.callback.ToggleListener;
import app.allavan.FileSearchListener;
import app.allavan.RecordPlayerBase;
import app.allavan.RecordSearchPlayer;
import com.app.fxw.R;
import com.lib.FunSDK;
import com.lib.sdk.bean.MultiChnSplitWindows;
import com.ui.controls.ButtonCheck;
import com.ui.controls.SquareProgressBar;
import com.ui.media.VideoWndCtrl;
import com.sydevia.dialog.BaseDialog2;
import app.common.LogUtils;
import java.util.List;
import app.ui.PermissionActivity;
import app.util.AppUtils;
import video.VideoCallback;

/**
 * Activity that also serves as the listener for many callback interfaces. The public fields below
 * hold the players, the playback layouts and the layout state that `showBulletPlaybackView` reads
 * and writes.
 */
public class PlayBackNewActivity extends PermissionActivity
        implements FileSearchListener.OnFunSDKResult,
        ToggleListener,
        ArrayListener,
        ButtonCheck.OnButtonClickListener,
        CompoundButton.OnCheckedChangeListener,
        RangeListener,
        VideoWndCtrl.VideoWndListener,
        BaseDialog2.OnDateSelectListener,
        ContentListener,
        SquareProgressBar.ProgressListener,
        SimpleListener,
        ItemListener,
        AnimationHelper.AnimationListener,
        VideoCallback {
    /**
     * Player drawn in the `rl_monitor_view` window; when it is present, its title always uses the
     * `TR_Live_Ball_Camera` key with "01".
     */
    public RecordSearchPlayer player;
    /**
     * Player whose video view sits in `splitLayout`; it may be null, and every use below is
     * guarded except in the 23 full-screen branches, which go through the same guards.
     */
    public RecordPlayerBase thirdPlayer;
    /**
     * Player whose video view sits in `bulletWndViews1`; `showBulletPlaybackView` returns at once
     * while it is null.
     */
    public RecordPlayerBase secondaryPlayer;
    public ButtonCheck checkButton;
    public ButtonCheck deleteButton;
    public RelativeLayout bulletPlaybackView;//子弹回放父布局
    public RelativeLayout bulletWndViews1;
    public MultiChnSplitWindows splitWindows;//所有窗体
    public boolean fullScreen = false;//是否全屏
    public RelativeLayout splitLayout;
    public WindowManager.LayoutParams windowParams;
    public View extraView;
    /**
     * Not read by `showBulletPlaybackView`.
     */
    public float dividerWidth = 3f;
    /**
     * Holds a pixel width, not a mode: zero means unset, and the layout method fills it with the
     * screen width on first use and reuses it afterwards.
     */
    public int displayMode = 0;
    /**
     * Layout params of the outer window container; the windowed layouts set its height to two or
     * three window heights.
     */
    public ViewGroup.LayoutParams wndLayoutParams;
    /**
     * Selects the windowed layout: 11, 20, 21/212 and 22 each have a branch below, and any other
     * value changes only visibility, offsets and titles.
     */
    public int splitWndType = 21;
    /**
     * Cleared by the layouts that show `splitLayout` at full size or as the main window; not read
     * here.
     */
    public boolean hasSplit;
    /**
     * -1 means unset; full-screen layout seeds it from the first split window and then chooses its
     * sub-layout from it.
     */
    public int lastPlayedIndex = -1;
    public RelativeLayout bottomPanelLayout;
    public int extraSplitFlag = 0;

    /**
     * Rebuilds the whole playback layout for the current state; it can be called repeatedly, since
     * each branch sets every size, margin, rule and visibility that it depends on. Both players'
     * zoom scale is reset at the end of every call that passes the null guards.
     */
    public final void showBulletPlaybackView() {
        LogUtils.printError("tag1", "showBulletPlaybackView" + splitWndType);
        // Without `splitWindows` or `secondaryPlayer` nothing is touched, not even the zoom reset
        // at the end.
        if (splitWindows == null) {
            return;
        }
        if (secondaryPlayer == null) {
            return;
        }
        FunSDK.Log("showBulletPlaybackView mSplitWndType:" + splitWndType);
        bulletPlaybackView.setVisibility(View.VISIBLE);
        // All params are fetched once and edited in place on the objects the views hold, so the
        // casts require these views to sit in a `FrameLayout` and `RelativeLayout` parents
        // respectively; changes show on the next layout pass.
        FrameLayout.LayoutParams playParenLayoutParams = (FrameLayout.LayoutParams) findViewById(R.id.rl_play_parent).getLayoutParams();//父布局
        RelativeLayout.LayoutParams bottomPanelViewParam = (RelativeLayout.LayoutParams) bottomPanelLayout.getLayoutParams();
        RelativeLayout.LayoutParams bulletPlaybackViewParam = (RelativeLayout.LayoutParams) bulletPlaybackView.getLayoutParams();//子弹回放
        RelativeLayout.LayoutParams bulletWnd1Param = (RelativeLayout.LayoutParams) bulletWndViews1.getLayoutParams();
        RelativeLayout.LayoutParams splitLayoutParams = (RelativeLayout.LayoutParams) splitLayout.getLayoutParams();
        RelativeLayout.LayoutParams monitorViewParam = (RelativeLayout.LayoutParams) findViewById(R.id.rl_monitor_view).getLayoutParams();//实况父布局
        RelativeLayout.LayoutParams extraViewParam = (RelativeLayout.LayoutParams) extraView.getLayoutParams();//中间竖线布局

        // The first call stores the screen width, so later windowed layouts keep using that width
        // even if the screen size changes.
        if (displayMode == 0) {
            displayMode = AppUtils.getScreenWidth(this);
        }
        // A 16:9 window height for the stored width: 1080 px wide gives 1080 / 1.7777778 =
        // 607.49…, truncated to 607.
        int mWindowH = (int) (displayMode / 1.7777778F);//16:9
        // Half-dp gap used as bottom or top padding, so that stacked windows show a thin line of
        // background colour between them.
        int margin = AppUtils.dp2px(this, 0.5f);
        // Both container backgrounds go back to grey on every call; the picture-in-picture layouts
        // then turn one of them white to frame the inset.
        bulletWndViews1.setBackgroundColor(getResources().getColor(R.color.color_7C7C7C, null));
        splitLayout.setBackgroundColor(getResources().getColor(R.color.color_7C7C7C, null));
        if (fullScreen) {//全屏
            // Full-screen sizes are read fresh from the screen instead of from `displayMode`.
            int width = AppUtils.getScreenWidth(this);
            int height = AppUtils.getScreenHeight(this);
            // Height of a 16:9 window that fills half the screen width: for 2340 x 1080, 1170 /
            // 1.7777778 = 658.1, giving 658.
            int halfWindowH = (int) ((width / 2) / 1.7777778F);//半屏窗口高
            playParenLayoutParams.width = width;//填充整个父布局的宽
            // With a null or empty list, or a null first entry, the full-screen path only widens
            // the play parent and falls through to the zoom reset.
            List<MultiChnSplitWindows.SplitWindows> splitWindowsList = splitWindows.getFull();//返回的所有窗体对象封装类
            if (splitWindowsList != null && splitWindowsList.size() > 0 && splitWindowsList.get(0) != null) {
                // Seeded from the first window's split index only while still -1, so later calls
                // keep whatever value the field already holds.
                if (lastPlayedIndex == -1) {
                    lastPlayedIndex = splitWindowsList.get(0).getSplitIndex();
                }
                // Split index 23 drives a sub-layout chosen by `lastPlayedIndex`: 23/232 put two
                // halves side by side, 230/2320 give one secondary window the whole screen, and
                // 231/2321 give the monitor view the whole screen.
                if (splitWindowsList.get(0).getSplitIndex() == 23) {
                    bulletPlaybackViewParam.height = height;
                    // Z values are read before any change so that the comparisons below see the
                    // previous stacking order.
                    float t1 = bulletWndViews1.getTranslationZ();//返回同级中房前后的顺序z轴
                    float t2 = splitLayout.getTranslationZ();//返回同级中房前后的顺序z轴
                    float t3 = findViewById(R.id.rl_monitor_view).getTranslationZ();//返回同级中房前后的顺序z轴
                    float t4 = bottomPanelLayout.getTranslationZ();//返回同级中房前后的顺序z轴
                    // Everything is made visible first, and each sub-layout hides what it does not
                    // use.
                    bulletWndViews1.setVisibility(View.VISIBLE);
                    splitLayout.setVisibility(View.VISIBLE);
                    extraView.setVisibility(View.VISIBLE);
                    findViewById(R.id.rl_monitor_view).setVisibility(View.VISIBLE);
                    secondaryPlayer.getVideoWndCtrl().getVideoView(0).setVisibility(View.VISIBLE);
                    if (thirdPlayer != null)
                        thirdPlayer.getVideoWndCtrl().getVideoView(0).setVisibility(View.VISIBLE);
                    if (player != null)
                        player.getVideoWndCtrl().getVideoView(0).setVisibility(View.VISIBLE);
                    // Side-by-side layout: the left half holds one secondary window with the other
                    // as a small inset in its bottom-left corner, and the monitor view takes the
                    // right half, with a divider between.
                    if (lastPlayedIndex == 23 || lastPlayedIndex == 232) {
                        // For 232, `splitLayout` is the inset and `bulletWndViews1` fills the left
                        // half.
                        if (lastPlayedIndex == 232) {
                            int margin2 = AppUtils.dp2px(this, 2.0f);//将像素转换成分辨兼容尺寸
                            // Inset is one third of the half window plus a frame: with a 2340 px
                            // width it is 390 + margin2 wide and 658 / 3 = 219 + margin2 tall.
                            splitLayoutParams.width = (width / 2) / 3 + margin2;
                            splitLayoutParams.height = halfWindowH / 3 + margin2;
                            bulletWndViews1.setPadding(0, 0, 0, 0);
                            // Padding of margin2 / 2 on each side leaves a margin2 border where
                            // the white background set below shows around the inset's video.
                            splitLayout.setPadding(margin2 / 2, margin2 / 2, margin2 / 2, margin2 / 2);
                            // The bottom margin adds (height - halfWindowH) / 2, so the inset sits
                            // inside the letterboxed 16:9 area rather than at the screen edge; for
                            // 1080 and 658 that adds 211 px.
                            splitLayoutParams.setMargins(AppUtils.dp2px(this, 10.0f), 0, 0, AppUtils.dp2px(this, 10.0f) + (height - halfWindowH) / 2);

                            bulletWnd1Param.width = (width / 2);
                            bulletWnd1Param.height = height;
                            bulletWnd1Param.setMargins(0, 0, 0, 0);
                            splitLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                            splitLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_START);
                            bulletWnd1Param.removeRule(RelativeLayout.BELOW);
                            bulletWnd1Param.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                            // Raises the inset above the large window, but only when it is not
                            // already higher, so repeated calls do not keep growing its Z.
                            if (t1 >= t2) {
                                splitLayout.setTranslationZ(t1 + 1);//返回同级中房前后的顺序z轴
                            }
                            secondaryPlayer.setZoomRect(secondaryPlayer.getPlaybackScale(), 1, bulletWnd1Param.width, bulletWnd1Param.height);
                            if (thirdPlayer != null)
                                thirdPlayer.setZoomOffset(splitLayoutParams.width - margin2, splitLayoutParams.height - margin2);
                            if (thirdPlayer != null) {
                                // Hiding and reshowing the video view in one pass requests a fresh
                                // layout of it at the new inset size.
                                thirdPlayer.getVideoWndCtrl().getVideoView(0).setVisibility(View.GONE);
                                thirdPlayer.getVideoWndCtrl().getVideoView(0).setVisibility(View.VISIBLE);
                            }
                        } else {
                            int margin2 = AppUtils.dp2px(this, 2.0f);//将像素转换成分辨兼容尺寸
                            bulletWnd1Param.width = (width / 2) / 3 + margin2;
                            bulletWnd1Param.height = halfWindowH / 3 + margin2;
                            bulletWnd1Param.setMargins(AppUtils.dp2px(this, 10.0f), 0, 0, AppUtils.dp2px(this, 10.0f) + (height - halfWindowH) / 2);
                            bulletWndViews1.setPadding(margin2 / 2, margin2 / 2, margin2 / 2, margin2 / 2);
                            splitLayout.setPadding(0, 0, 0, 0);
                            splitLayoutParams.width = (width / 2);
                            splitLayoutParams.height = height;
                            splitLayoutParams.setMargins(0, 0, 0, 0);
                            bulletWnd1Param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                            bulletWnd1Param.addRule(RelativeLayout.ALIGN_PARENT_START);

                            splitLayoutParams.removeRule(RelativeLayout.BELOW);
                            splitLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                            bulletWndViews1.setVisibility(View.VISIBLE);
                            splitLayout.setVisibility(View.VISIBLE);
                            secondaryPlayer.getVideoWndCtrl().getVideoView(0).setVisibility(View.GONE);
                            secondaryPlayer.getVideoWndCtrl().getVideoView(0).setVisibility(View.VISIBLE);
                            // Lowers `splitLayout` below the inset, clamped at zero; when t1 is
                            // already 0 both end at 0 and child order decides which is drawn on
                            // top.
                            if (t2 > t1) {
                                splitLayout.setTranslationZ(Math.max(0f, t1 - 1));//返回同级中房前后的顺序z轴
                            }
                            if (hasSplit) {
                                hasSplit = false;
                            }
                            secondaryPlayer.setZoomOffset(bulletWnd1Param.width - margin2, bulletWnd1Param.height - margin2);
                            if (thirdPlayer != null)
                                thirdPlayer.setZoomRect(thirdPlayer.getPlaybackScale(), 1, splitLayoutParams.width, splitLayoutParams.height);
                        }
                        // Keeps the bottom panel below the monitor view in Z, since the monitor
                        // view now covers the right half.
                        if (t3 < t4) {
                            bottomPanelLayout.setTranslationZ(Math.max(0f, t3 - 1));//返回同级中房前后的顺序z轴
                        }
                        bottomPanelViewParam.width = width;
                        monitorViewParam.removeRule(RelativeLayout.BELOW);
                        monitorViewParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        // Monitor view takes the right half at full height, aligned to the
                        // parent's right edge instead of sitting below another view.
                        monitorViewParam.width = width / 2;
                        monitorViewParam.height = height;
                        // Called without a null check on `player`, unlike the calls around it.
                        player.setZoomRect(16f / 9f, 1, AppUtils.getScreenWidth(this) / 2, AppUtils.getScreenHeight(this));
                        // The divider is centred and as tall as the 16:9 content band.
                        extraViewParam.addRule(RelativeLayout.CENTER_VERTICAL);
                        extraViewParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        extraViewParam.height = halfWindowH;
                        extraView.setVisibility(View.VISIBLE);
                        // Shifts the picture down by the letterbox height: (1080 - 658) / 2 = 211
                        // px for a 2340 x 1080 screen.
                        secondaryPlayer.setVerticalOffset((height - halfWindowH) / 2);
                        if (thirdPlayer != null) {
                            thirdPlayer.setVerticalOffset((height - halfWindowH) / 2);
                            // The wider window gets the channel title (for example, a channel
                            // state of 2 gives "02"), and the inset's container turns white to
                            // frame it.
                            if (bulletWnd1Param.width > splitLayoutParams.width) {
                                secondaryPlayer.setTitleText(String.format(FunSDK.TS("TR_Live_Gun_Camera"), "0" + secondaryPlayer.getChannelState()));
                                thirdPlayer.setTitleText("");
                                splitLayout.setBackgroundColor(getResources().getColor(R.color.white, null));
                            } else {
                                secondaryPlayer.setTitleText("");
                                thirdPlayer.setTitleText(String.format(FunSDK.TS("TR_Live_Gun_Camera"), "0" + thirdPlayer.getChannelState()));
                                bulletWndViews1.setBackgroundColor(getResources().getColor(R.color.white, null));
                            }
                        }
                        if (player != null) {
                            player.setTitleText(String.format(FunSDK.TS("TR_Live_Ball_Camera"), "01"));
                            player.setVerticalOffset((height - halfWindowH) / 2);
                        }

                    } else if (lastPlayedIndex == 230 || lastPlayedIndex == 2320) {
                        // For 2320 the `bulletWndViews1` window fills the screen and `splitLayout`
                        // is hidden.
                        if (lastPlayedIndex == 2320) {
                            bulletWndViews1.setPadding(0, 0, 0, 0);
                            bulletWnd1Param.width = width;
                            bulletWnd1Param.height = height;
                            bulletWnd1Param.setMargins(0, 0, 0, 0);
                            bulletWnd1Param.removeRule(RelativeLayout.BELOW);
                            bulletWnd1Param.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                            if (t1 >= t2) {
                                splitLayout.setTranslationZ(t1 + 1);//返回同级中房前后的顺序z轴
                            }
                            secondaryPlayer.setZoomRect(secondaryPlayer.getPlaybackScale(), 1, bulletWnd1Param.width, bulletWnd1Param.height);
                            splitLayout.setVisibility(View.GONE);
                            if (thirdPlayer != null)
                                thirdPlayer.getVideoWndCtrl().getVideoView(0).setVisibility(View.GONE);
                            // Centres a picture of the screen's height horizontally: with scale
                            // 16/9 on 2340 x 1080, (2340 - 1920) / 2 = 210 px.
                            secondaryPlayer.setOffset(0, (AppUtils.getScreenWidth(this) - (int) (AppUtils.getScreenHeight(this) * secondaryPlayer.getPlaybackScale())) / 2);
                        } else {
                            // For 230, `splitLayout` fills the screen and `bulletWndViews1` is
                            // hidden.
                            splitLayout.setPadding(0, 0, 0, 0);
                            splitLayoutParams.width = width;
                            splitLayoutParams.height = height;
                            splitLayoutParams.setMargins(0, 0, 0, 0);
                            splitLayoutParams.removeRule(RelativeLayout.BELOW);
                            splitLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);

                            if (t2 > t1) {
                                splitLayout.setTranslationZ(Math.max(0f, t1 - 1));//返回同级中房前后的顺序z轴
                            }
                            if (hasSplit) {
                                hasSplit = false;
                            }
                            if (thirdPlayer != null)
                                thirdPlayer.setZoomRect(thirdPlayer.getPlaybackScale(), 1, splitLayoutParams.width, splitLayoutParams.height);
                            bulletWndViews1.setVisibility(View.GONE);
                            secondaryPlayer.getVideoWndCtrl().getVideoView(0).setVisibility(View.GONE);
                            if (thirdPlayer != null)
                                thirdPlayer.setOffset(0, (AppUtils.getScreenWidth(this) - (int) (AppUtils.getScreenHeight(this) * thirdPlayer.getPlaybackScale())) / 2);
                        }
                        extraView.setVisibility(View.GONE);
                        bottomPanelViewParam.width = width;
                        findViewById(R.id.rl_monitor_view).setVisibility(View.GONE);
                        if (player != null)
                            player.getVideoWndCtrl().getVideoView(0).setVisibility(View.GONE);
                        // Lifts the bottom panel above the monitor view's Z, since the monitor
                        // view is hidden in this layout.
                        if (t3 > t4) {
                            bottomPanelLayout.setTranslationZ(t3 + 1);
                        }
                        secondaryPlayer.setTitleText(String.format(FunSDK.TS("TR_Live_Gun_Camera"), "0" + secondaryPlayer.getChannelState()));
                        if (thirdPlayer != null)
                            thirdPlayer.setTitleText(String.format(FunSDK.TS("TR_Live_Gun_Camera"), "0" + thirdPlayer.getChannelState()));
                        if (player != null) {
                            player.setTitleText(String.format(FunSDK.TS("TR_Live_Ball_Camera"), "01"));
                            player.setVerticalOffset(0);
                        }
                    } else if (lastPlayedIndex == 231 || lastPlayedIndex == 2321) {
                        monitorViewParam.removeRule(RelativeLayout.BELOW);
                        monitorViewParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        monitorViewParam.width = width;
                        monitorViewParam.height = height;
                        extraView.setVisibility(View.GONE);
                        bottomPanelViewParam.width = 0;
                        bulletWndViews1.setVisibility(View.GONE);
                        splitLayout.setVisibility(View.GONE);
                        findViewById(R.id.rl_monitor_view).setVisibility(View.VISIBLE);
                        if (t3 < t4) {
                            bottomPanelLayout.setTranslationZ(Math.max(0f, t3 - 1));//返回同级中房前后的顺序z轴
                        }
                        secondaryPlayer.getVideoWndCtrl().getVideoView(0).setVisibility(View.GONE);
                        if (thirdPlayer != null)
                            thirdPlayer.getVideoWndCtrl().getVideoView(0).setVisibility(View.GONE);
                        if (player != null) {
                            player.setTitleText(String.format(FunSDK.TS("TR_Live_Ball_Camera"), "01"));
                            // Multiplying before dividing keeps integer precision: 1080 * 16 / 9 =
                            // 1920, so the offset is (2340 - 1920) / 2 = 210.
                            player.setOffset(0, (AppUtils.getScreenWidth(this) - AppUtils.getScreenHeight(this) * 16 / 9) / 2);
                        }
                    }
                } else if (splitWindowsList.get(0).getSplitIndex() == 10) {
                    // While playback runs, the bottom panel moves into the right half instead of
                    // spanning the full width.
                    boolean isPlaying = isPlaybackRunning();
                    splitLayout.setVisibility(View.GONE);
                    bottomPanelViewParam.width = width;
                    bulletPlaybackViewParam.height = height;
                    // Both windows take half the width; the monitor view aligns to the right
                    // unless playback is running.
                    if (lastPlayedIndex == 10) {
                        bulletWndViews1.setVisibility(View.VISIBLE);
                        findViewById(R.id.rl_monitor_view).setVisibility(View.VISIBLE);
                        if (player != null)
                            player.getVideoWndCtrl().getVideoView(0).setVisibility(View.VISIBLE);
                        bulletWnd1Param.width = width / 2;
                        bulletWnd1Param.height = height;
                        if (isPlaying) {
                            bottomPanelViewParam.width = width / 2;
                            bottomPanelViewParam.removeRule(RelativeLayout.BELOW);
                            bottomPanelViewParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                            monitorViewParam.removeRule(RelativeLayout.BELOW);
                        } else {
                            monitorViewParam.removeRule(RelativeLayout.BELOW);
                            monitorViewParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        }
                        monitorViewParam.width = width / 2;
                        monitorViewParam.height = height;
                        secondaryPlayer.setVerticalOffset((height - halfWindowH) / 2);
                        if (player != null)
                            player.setVerticalOffset((height - halfWindowH) / 2);
                    } else if (lastPlayedIndex == 100) {
                        bulletWndViews1.setVisibility(View.VISIBLE);
                        findViewById(R.id.rl_monitor_view).setVisibility(View.GONE);
                        if (player != null)
                            player.getVideoWndCtrl().getVideoView(0).setVisibility(View.GONE);
                        bulletWnd1Param.width = width;
                        bulletWnd1Param.height = height;
                        if (isPlaying) {
                            bottomPanelViewParam.width = width / 2;
                            bottomPanelViewParam.removeRule(RelativeLayout.BELOW);
                            bottomPanelViewParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                            monitorViewParam.removeRule(RelativeLayout.BELOW);
                        } else {
                            monitorViewParam.removeRule(RelativeLayout.BELOW);
                            monitorViewParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        }
                        monitorViewParam.width = width / 2;
                        monitorViewParam.height = height;
                        secondaryPlayer.setOffset(0, (AppUtils.getScreenWidth(this) - AppUtils.getScreenHeight(this) * 16 / 9) / 2);
                        if (player != null)
                            player.setVerticalOffset(0);
                    } else if (lastPlayedIndex == 101) {
                        bulletWndViews1.setVisibility(View.GONE);
                        findViewById(R.id.rl_monitor_view).setVisibility(View.VISIBLE);
                        bulletWnd1Param.width = width / 2;
                        bulletWnd1Param.height = height;
                        if (isPlaying) {
                            bottomPanelViewParam.width = width / 2;
                            bottomPanelViewParam.removeRule(RelativeLayout.BELOW);
                            bottomPanelViewParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                            monitorViewParam.removeRule(RelativeLayout.BELOW);
                        } else {
                            monitorViewParam.removeRule(RelativeLayout.BELOW);
                            monitorViewParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        }
                        monitorViewParam.width = width;
                        monitorViewParam.height = height;
                        if (player != null)
                            player.setOffset(0, (AppUtils.getScreenWidth(this) - AppUtils.getScreenHeight(this) * 16 / 9) / 2);
                    }
                    // Shared by all index-10 sub-layouts: the zoom rect follows the size just
                    // chosen, and the divider is hidden.
                    bulletWndViews1.setPadding(0, 0, 0, 0);
                    secondaryPlayer.setZoomRect(secondaryPlayer.getPlaybackScale(), 1, bulletWnd1Param.width, bulletWnd1Param.height);

                    extraViewParam.addRule(RelativeLayout.CENTER_VERTICAL);
                    extraViewParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    extraViewParam.height = halfWindowH;
                    extraView.setVisibility(View.GONE);

                    secondaryPlayer.setTitleText(String.format(FunSDK.TS("TR_Live_Gun_Camera"), "01"));
                    if (thirdPlayer != null)
                        thirdPlayer.setTitleText("");
                    if (player != null)
                        player.setTitleText(String.format(FunSDK.TS("TR_Live_Ball_Camera"), "01"));
                }
            }
        } else {//非全屏
            bottomPanelViewParam.width = displayMode;
            bulletWndViews1.setVisibility(View.VISIBLE);
            splitLayout.setVisibility(View.VISIBLE);
            secondaryPlayer.getVideoWndCtrl().getVideoView(0).setVisibility(View.VISIBLE);
            if (thirdPlayer != null)
                thirdPlayer.getVideoWndCtrl().getVideoView(0).setVisibility(View.VISIBLE);
            if (player != null)
                player.getVideoWndCtrl().getVideoView(0).setVisibility(View.VISIBLE);
            findViewById(R.id.rl_monitor_view).setVisibility(View.VISIBLE);
            playParenLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            // Type 11 shows only `bulletWndViews1` above the monitor view; `splitLayout` and the
            // third player's video are hidden.
            if (splitWndType == 11) {
                boolean isPlaying = isPlaybackRunning();
                if (thirdPlayer != null)
                    thirdPlayer.getVideoWndCtrl().getVideoView(0).setVisibility(View.GONE);
                splitLayout.setVisibility(View.GONE);
                bulletPlaybackViewParam.height = mWindowH;
                // Container holds two 16:9 rows: for 1080 px that is 2 * 607 = 1214.
                wndLayoutParams.height = 2 * mWindowH;
                bulletWnd1Param.width = displayMode;
                bulletWnd1Param.height = mWindowH;

                // While playback runs, the bottom panel sits below the monitor view and the
                // monitor view loses its BELOW rule; otherwise the monitor view sits below
                // `extra_play_wnd` and fills what is left.
                if (isPlaying) {
                    bottomPanelViewParam.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    bottomPanelViewParam.addRule(RelativeLayout.BELOW, R.id.rl_monitor_view);
                    bottomPanelViewParam.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);

                    monitorViewParam.removeRule(RelativeLayout.BELOW);
                    monitorViewParam.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    monitorViewParam.width = displayMode;
                    monitorViewParam.height = mWindowH;
                    bulletWndViews1.setPadding(0, margin, 0, 0);
                } else {
                    monitorViewParam.addRule(RelativeLayout.BELOW, R.id.extra_play_wnd);
                    monitorViewParam.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    monitorViewParam.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    monitorViewParam.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    bulletWndViews1.setPadding(0, 0, 0, margin);
                }
                // The video height leaves out the margin padding so the picture does not cover the
                // gap line.
                secondaryPlayer.setZoomOffset(bulletWnd1Param.width, bulletWnd1Param.height - margin);
                extraView.setVisibility(View.GONE);
            } else if (splitWndType == 20) {//上下排列
                bulletPlaybackViewParam.height = mWindowH * 2;
                wndLayoutParams.height = 3 * mWindowH;
                bulletWnd1Param.width = displayMode;
                bulletWnd1Param.height = mWindowH;
                bulletWnd1Param.setMargins(0, 0, 0, 0);
                splitLayoutParams.width = displayMode;
                splitLayoutParams.height = mWindowH;
                splitLayoutParams.setMargins(0, 0, 0, 0);
                secondaryPlayer.setZoomOffset(bulletWnd1Param.width, bulletWnd1Param.height - margin);
                if (thirdPlayer != null)
                    thirdPlayer.setZoomOffset(splitLayoutParams.width, splitLayoutParams.height - margin);
                // Rules left by the picture-in-picture layouts are removed so that they do not pin
                // the windows to the bottom or right.
                bulletWnd1Param.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                bulletWnd1Param.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                splitLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                splitLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                splitLayoutParams.addRule(RelativeLayout.BELOW, bulletWndViews1.getId());
                monitorViewParam.addRule(RelativeLayout.BELOW, R.id.extra_play_wnd);
                monitorViewParam.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                monitorViewParam.width = ViewGroup.LayoutParams.MATCH_PARENT;
                monitorViewParam.height = ViewGroup.LayoutParams.MATCH_PARENT;
                bulletWndViews1.setPadding(0, 0, 0, margin);
                splitLayout.setPadding(0, 0, 0, margin);
                extraView.setVisibility(View.GONE);
            } else if (splitWndType == 21 || splitWndType == 212) {//画中画
                bulletPlaybackViewParam.height = mWindowH;
                wndLayoutParams.height = 2 * mWindowH;
                int margin2 = AppUtils.dp2px(this, 2.0f);//将像素转换成分辨兼容尺寸
                float t1 = bulletWndViews1.getTranslationZ();//返回同级中房前后的顺序z轴
                float t2 = splitLayout.getTranslationZ();//返回同级中房前后的顺序z轴
                if (splitWndType == 212) {
                    if (t1 >= t2) {
                        splitLayout.setTranslationZ(t1 + 1);//返回同级中房前后的顺序z轴
                    }
                    if (thirdPlayer != null) {
                        thirdPlayer.getVideoWndCtrl().getVideoView(0).setVisibility(View.GONE);
                        thirdPlayer.getVideoWndCtrl().getVideoView(0).setVisibility(View.VISIBLE);
                    }

                    // Inset is one third of the row plus a frame: for 1080 x 607 it is 360 +
                    // margin2 by 202 + margin2, 10 dp from the left and bottom edges.
                    splitLayoutParams.width = (displayMode / 3) + margin2;
                    splitLayoutParams.height = (mWindowH / 3) + margin2;
                    splitLayoutParams.setMargins(AppUtils.dp2px(this, 10.0f), 0, 0, AppUtils.dp2px(this, 10.0f));
                    splitLayout.setPadding(margin2 / 2, margin2 / 2, margin2 / 2, margin2 / 2);
                    bulletWnd1Param.width = displayMode;
                    bulletWnd1Param.height = mWindowH;
                    bulletWnd1Param.setMargins(0, 0, 0, 0);
                    bulletWndViews1.setPadding(0, 0, 0, margin);
                    splitLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    splitLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_START);
                    bulletWnd1Param.removeRule(RelativeLayout.BELOW);
                    bulletWnd1Param.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    secondaryPlayer.setZoomOffset(bulletWnd1Param.width, bulletWnd1Param.height - margin);
                    if (thirdPlayer != null)
                        thirdPlayer.setZoomOffset(splitLayoutParams.width - margin2, splitLayoutParams.height - margin2);
                } else {
                    // Unlike the full-screen variant, this branch uses >=, so equal Z values also
                    // push `splitLayout` down (clamped at zero).
                    if (t2 >= t1) {
                        splitLayout.setTranslationZ(Math.max(0f, t1 - 1));//返回同级中房前后的顺序z轴
                    }
                    secondaryPlayer.getVideoWndCtrl().getVideoView(0).setVisibility(View.GONE);
                    secondaryPlayer.getVideoWndCtrl().getVideoView(0).setVisibility(View.VISIBLE);

                    bulletWnd1Param.width = (displayMode / 3) + margin2;
                    bulletWnd1Param.height = (mWindowH / 3) + margin2;
                    bulletWnd1Param.setMargins(AppUtils.dp2px(this, 10.0f), 0, 0, AppUtils.dp2px(this, 10.0f));
                    bulletWndViews1.setPadding(margin2 / 2, margin2 / 2, margin2 / 2, margin2 / 2);
                    splitLayoutParams.width = displayMode;
                    splitLayoutParams.height = mWindowH;
                    splitLayoutParams.setMargins(0, 0, 0, 0);
                    splitLayout.setPadding(0, 0, 0, margin);
                    bulletWnd1Param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    bulletWnd1Param.addRule(RelativeLayout.ALIGN_PARENT_START);
                    splitLayoutParams.removeRule(RelativeLayout.BELOW);
                    splitLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    secondaryPlayer.setZoomOffset(bulletWnd1Param.width - margin2, bulletWnd1Param.height - margin2);
                    if (thirdPlayer != null)
                        thirdPlayer.setZoomOffset(splitLayoutParams.width, splitLayoutParams.height - margin);
                }
                monitorViewParam.addRule(RelativeLayout.BELOW, R.id.extra_play_wnd);
                monitorViewParam.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                monitorViewParam.width = ViewGroup.LayoutParams.MATCH_PARENT;
                monitorViewParam.height = ViewGroup.LayoutParams.MATCH_PARENT;
                extraView.setVisibility(View.GONE);
                // Whichever container is narrower is the inset, and its white background shows
                // through its margin2 / 2 padding as a frame.
                if (bulletWnd1Param.width > splitLayoutParams.width) {
                    splitLayout.setBackgroundColor(getResources().getColor(R.color.white, null));
                } else {
                    bulletWndViews1.setBackgroundColor(getResources().getColor(R.color.white, null));
                }
            } else if (splitWndType == 22) {//左右排列
                int mWindowH1 = mWindowH / 2;
                bulletPlaybackViewParam.height = mWindowH1;
                wndLayoutParams.height = mWindowH + mWindowH1;
                bulletWnd1Param.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                bulletWnd1Param.width = displayMode / 2;
                bulletWnd1Param.height = mWindowH1;
                bulletWnd1Param.setMargins(0, 0, 0, 0);
                splitLayoutParams.width = displayMode / 2;
                splitLayoutParams.height = mWindowH1;
                splitLayoutParams.setMargins(0, 0, 0, 0);
                // Picture-in-picture rules are cleared, and `splitLayout` is pinned to the right
                // so that the two halves sit next to each other.
                splitLayoutParams.removeRule(RelativeLayout.BELOW);
                splitLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                splitLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_START);
                splitLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                monitorViewParam.addRule(RelativeLayout.BELOW, R.id.extra_play_wnd);
                monitorViewParam.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                monitorViewParam.width = ViewGroup.LayoutParams.MATCH_PARENT;
                monitorViewParam.height = ViewGroup.LayoutParams.MATCH_PARENT;
                // Scaling and dragging are turned off in this layout; no other branch shown here
                // turns them back on.
                if (secondaryPlayer != null) {
                    secondaryPlayer.setZoomOffset(bulletWnd1Param.width, bulletWnd1Param.height - margin);
                    secondaryPlayer.setScaleEnabled(false);
                    secondaryPlayer.setDragEnabled(false);
                }
                if (thirdPlayer != null) {
                    thirdPlayer.setZoomOffset(splitLayoutParams.width, splitLayoutParams.height - margin);
                    thirdPlayer.setScaleEnabled(false);
                    thirdPlayer.setDragEnabled(false);
                }
                bulletWndViews1.setPadding(0, 0, 0, margin);
                splitLayout.setPadding(0, 0, 0, margin);
                extraViewParam.addRule(RelativeLayout.CENTER_VERTICAL);
                extraViewParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
                // The divider matches the row height and is the only windowed layout that shows
                // it.
                extraViewParam.height = bulletPlaybackViewParam.height;
                extraView.setVisibility(View.VISIBLE);
            }
            // Undoes any letterbox shift left from full-screen layouts.
            secondaryPlayer.setVerticalOffset(0);//全屏会改变位置
            if (thirdPlayer != null)
                thirdPlayer.setVerticalOffset(0);

            // In picture-in-picture, only the large window gets a channel title; other layouts
            // title both secondary windows.
            if (splitWndType == 21) {
                secondaryPlayer.setTitleText("");
                if (thirdPlayer != null)
                    thirdPlayer.setTitleText(String.format(FunSDK.TS("TR_Live_Gun_Camera"), "0" + thirdPlayer.getChannelState()));
            } else if (splitWndType == 212) {
                secondaryPlayer.setTitleText(String.format(FunSDK.TS("TR_Live_Gun_Camera"), "0" + secondaryPlayer.getChannelState()));
                if (thirdPlayer != null)
                    thirdPlayer.setTitleText("");
            } else {
                secondaryPlayer.setTitleText(String.format(FunSDK.TS("TR_Live_Gun_Camera"), "0" + secondaryPlayer.getChannelState()));
                if (thirdPlayer != null)
                    thirdPlayer.setTitleText(String.format(FunSDK.TS("TR_Live_Gun_Camera"), "0" + thirdPlayer.getChannelState()));
            }
            if (player != null) {
                player.setTitleText(String.format(FunSDK.TS("TR_Live_Ball_Camera"), "01"));
                player.setVerticalOffset(0);
            }
            // Called only after windowed layouts, never after full-screen ones.
            onReset();
        }

        // Every completed layout ends with both secondary players' zoom scale at 0.
        if (secondaryPlayer != null) {
            secondaryPlayer.setZoomScale(0.0f);
        }
        if (thirdPlayer != null) {
            thirdPlayer.setZoomScale(0.0f);
        }
    }
}
