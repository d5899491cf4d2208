/*
 * Lays out up to three playback windows: two gun-camera players, loadTask in bulletLayout1 and
 * playerTwo in bulletLayout2, and a ball-camera CloudPlaybackView in rl_monitor_view.
 * showBulletPlaybackView rebuilds the layout from the current fields. When isFullScreen is set,
 * the first entry of splitWindows.getFull() together with eventType picks the arrangement;
 * otherwise bulletType picks a stacked arrangement. It edits the existing LayoutParams objects in
 * place, so rules added by one arrangement survive into the next call, and each branch removes the
 * rules the others add. Each pass also sizes the players, sets their offsets and titles, and
 * resets their zoom.
 */
package com.sydevia.activity.alarm.view;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import app.allavan.CloudPlaybackView;
import app.player.video.PlayerBase;
import com.app.fxw.R;
import com.lib.FunSDK;
import com.lib.sdk.bean.MultiChnSplitWindows;
import com.mobile.base.BaseActivity;
import com.ui.controls.ButtonCheck;
import com.sydevia.activity.monitor.view.AlarmMsgSearchFragment;
import com.sydevia.activity.playback.PlayBackByTimeNewFragment;
import java.util.List;
import listener.ItemClickListener;
import listener.ItemSelectListener;
import app.common.LogUtils;
import player.PlayerWindow;
import app.util.AppUtils;

/**
 * Layout work happens in showBulletPlaybackView. Before it runs, splitWindows, loadTask,
 * bottomContainer2, leftContainer, lineVertical and both bullet layouts must be assigned. Only
 * splitWindows and loadTask are null-checked there; the other views are dereferenced directly.
 */
public class AlarmPicVideoShowActivity extends BaseActivity implements ItemSelectListener, ItemClickListener, ButtonCheck.OnButtonClickListener, AlarmMsgSearchFragment.OnSearchItemListener {
    /**
     * The layout method only ever clears this flag, and only in the branches where bulletLayout2
     * becomes the large window.
     */
    public boolean isPlayFromStart = false;
    /**
     * Chooses between the two halves of showBulletPlaybackView: true sizes against the screen
     * width and height, false stacks the windows in a column pageIndex wide.
     */
    public boolean isFullScreen = false;//是否全屏播放子弹球机

    /**
     * Gun-camera player in bulletLayout1. It is required: showBulletPlaybackView returns early
     * while it is null, and its channel number feeds its title.
     */
    public PlayerBase loadTask;
    /**
     * Second gun-camera player in bulletLayout2; it is optional, and every use of it in the layout
     * method is null-checked.
     */
    public PlayerBase playerTwo;
    /**
     * Player shown in rl_monitor_view; the layout method always titles it with the ball-camera
     * string and channel "01".
     */
    public CloudPlaybackView recordPlayer;
    public RelativeLayout bottomContainer2;
    public RelativeLayout leftContainer;
    public View lineVertical;
    /**
     * Stacked layouts set its height to a multiple of one 16:9 row: 2x for 11, 21 and 212, 3x for
     * 20, 1.5x for 22. It is a different object from the local of the same name inside
     * showBulletPlaybackView.
     */
    public ViewGroup.LayoutParams layoutParams;
    public RelativeLayout bulletLayout1;
    public RelativeLayout bulletLayout2;

    /**
     * Width in pixels used by the stacked layout. A value of 0 means unset and is replaced by the
     * screen width on the first pass; after that it keeps that value even if the reported width
     * changes.
     */
    public int pageIndex = 0;
    /**
     * Selects the stacked arrangement: 11, 20, 21, 212 and 22 each have a branch. Any other value
     * skips the sizing but still gets titles, offsets and the zoom reset.
     */
    public int bulletType = 21;
    /**
     * -1 means not chosen yet. The full-screen branch then copies the split index of the first
     * full-screen entry into it, and later passes keep whatever value it holds.
     */
    public int eventType = -1;

    public MultiChnSplitWindows splitWindows;
    public int[] windowIndexes;

    public PlayBackByTimeNewFragment.OnPlayStateListener playStateListener = new PlayBackByTimeNewFragment.OnPlayStateListener() {
        @Override
        public void onPlayStateChanged(boolean state) {
            // Forwards each play-state change first to the static updatePlayState with this
            // activity, then to refreshPlayState, always in that order.
            AlarmPicVideoShowActivity.updatePlayState(AlarmPicVideoShowActivity.this, state);
            AlarmPicVideoShowActivity.refreshPlayState(AlarmPicVideoShowActivity.this);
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
                    loadTask.getViewHolder().getView(0).setVisibility(View.VISIBLE);
                    if (playerTwo != null)
                        playerTwo.getViewHolder().getView(0).setVisibility(View.VISIBLE);
                    if (recordPlayer != null)
                        recordPlayer.getViewHolder().getView(0).setVisibility(View.VISIBLE);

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
                            loadTask.resizeByRatio(loadTask.getVideoRatio(), 1, layoutParams3.width, layoutParams3.height);

                            if (playerTwo != null)
                                playerTwo.setWindowSize(layoutParams4.width - space2, layoutParams4.height - space2);

                            if (playerTwo != null) {
                                // Hiding and reshowing the inset's video view leaves it visible,
                                // but passes it through a visibility change, which requests a
                                // fresh layout for it.
                                playerTwo.getViewHolder().getView(0).setVisibility(View.GONE);
                                playerTwo.getViewHolder().getView(0).setVisibility(View.VISIBLE);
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

                            loadTask.getViewHolder().getView(0).setVisibility(View.GONE);
                            loadTask.getViewHolder().getView(0).setVisibility(View.VISIBLE);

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
                            loadTask.setWindowSize(layoutParams3.width - space2, layoutParams3.height - space2);
                            if (playerTwo != null)
                                playerTwo.resizeByRatio(playerTwo.getVideoRatio(), 1, layoutParams4.width, layoutParams4.height);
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
                        recordPlayer.resizeByRatio(16f / 9, 1, AppUtils.getScreenWidth(this) / 2, AppUtils.getScreenHeight(this));
                        // The divider is centered and as tall as one 16:9 picture (658 pixels in
                        // the example), so it spans only the picture between the letterbox bands.
                        layoutParams6.addRule(RelativeLayout.CENTER_VERTICAL);
                        layoutParams6.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        layoutParams6.height = height;
                        lineVertical.setVisibility(View.VISIBLE);
                        // All three players share the same top offset, which equals the letterbox
                        // height (211 pixels in the example).
                        loadTask.setTopOffset((screenHeight - height) / 2);
                        // Whichever gun window is wider gets the title and the other stays blank.
                        // "0" plus the channel number gives "01" for channel 1 but "012" for
                        // channel 12.
                        if (playerTwo != null) {
                            playerTwo.setTopOffset((screenHeight - height) / 2);
                            //哪边大，显示枪画面
                            if (layoutParams3.width > layoutParams4.width) {
                                loadTask.setTitle(String.format(FunSDK.TS("TR_Live_Gun_Camera"), "0" + loadTask.getChannelNumber()));
                                playerTwo.setTitle("");
                                bulletLayout2.setBackgroundColor(getResources().getColor(R.color.white, null));
                            } else {
                                loadTask.setTitle("");
                                playerTwo.setTitle(String.format(FunSDK.TS("TR_Live_Gun_Camera"), "0" + playerTwo.getChannelNumber()));
                                bulletLayout1.setBackgroundColor(getResources().getColor(R.color.white, null));
                            }
                        }
                        if (recordPlayer != null) {
                            recordPlayer.setTitle(String.format(FunSDK.TS("TR_Live_Ball_Camera"), "01"));
                            recordPlayer.setTopOffset(((screenHeight - height) / 2));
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
                            loadTask.resizeByRatio(loadTask.getVideoRatio(), 1, layoutParams3.width, layoutParams3.height);
                            bulletLayout2.setVisibility(View.GONE);
                            if (playerTwo != null)
                                playerTwo.getViewHolder().getView(0).setVisibility(View.GONE);
                            // The second offset is half the width left over by a picture as tall
                            // as the screen. On a 2340 by 1080 screen with a 16:9 ratio, 1080 *
                            // 1.777... = 1920 and (2340 - 1920) / 2 = 210. If height times ratio
                            // exceeds the width, the result is negative.
                            loadTask.setOffsets(0, (AppUtils.getScreenWidth(this) - (int) (AppUtils.getScreenHeight(this) * loadTask.getVideoRatio())) / 2);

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
                                playerTwo.resizeByRatio(playerTwo.getVideoRatio(), 1, layoutParams4.width, layoutParams4.height);
                            bulletLayout1.setVisibility(View.GONE);
                            loadTask.getViewHolder().getView(0).setVisibility(View.GONE);
                            if (playerTwo != null)
                                playerTwo.setOffsets(0, (AppUtils.getScreenWidth(this) - (int) (AppUtils.getScreenHeight(this) * playerTwo.getVideoRatio())) / 2);
                        }
                        // A single window needs no divider: bottomContainer2 keeps the full width,
                        // and the ball camera's container and video view are hidden.
                        lineVertical.setVisibility(View.GONE);
                        layoutParams1.width = screenWidth;
                        findViewById(R.id.rl_monitor_view).setVisibility(View.GONE);
                        if (recordPlayer != null)
                            recordPlayer.getViewHolder().getView(0).setVisibility(View.GONE);

                        // Raises bottomContainer2 one step above rl_monitor_view, the reverse of
                        // arrangements 23 and 231; equal Z values are left unchanged.
                        if (leftView > backView)
                            bottomContainer2.setTranslationZ(leftView + 1);

                        // Both gun windows get titles here, including the hidden one, and the ball
                        // camera's top offset is reset to 0.
                        loadTask.setTitle(String.format(FunSDK.TS("TR_Live_Gun_Camera"), "0" + loadTask.getChannelNumber()));
                        if (playerTwo != null)
                            playerTwo.setTitle(String.format(FunSDK.TS("TR_Live_Gun_Camera"), "0" + playerTwo.getChannelNumber()));
                        if (recordPlayer != null) {
                            recordPlayer.setTitle(String.format(FunSDK.TS("TR_Live_Ball_Camera"), "01"));
                            recordPlayer.setTopOffset(0);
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

                        loadTask.getViewHolder().getView(0).setVisibility(View.GONE);
                        if (playerTwo != null)
                            playerTwo.getViewHolder().getView(0).setVisibility(View.GONE);
                        if (recordPlayer != null) {
                            recordPlayer.setTitle(String.format(FunSDK.TS("TR_Live_Ball_Camera"), "01"));
                            // Uses integer math with a fixed 16:9 ratio: 1080 * 16 / 9 = 1920, so
                            // a 2340-wide screen gives an offset of 210.
                            recordPlayer.setOffsets(0, (AppUtils.getScreenWidth(this) - (AppUtils.getScreenHeight(this) * 16 / 9)) / 2);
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
                            recordPlayer.getViewHolder().getView(0).setVisibility(View.VISIBLE);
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

                        loadTask.setTopOffset((screenHeight - height) / 2);
                        if (recordPlayer != null)
                            recordPlayer.setTopOffset((screenHeight - height) / 2);
                    } else if (eventType == 100) {
                        bulletLayout1.setVisibility(View.VISIBLE);
                        findViewById(R.id.rl_monitor_view).setVisibility(View.GONE);
                        if (recordPlayer != null)
                            recordPlayer.getViewHolder().getView(0).setVisibility(View.GONE);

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

                        loadTask.setOffsets(0, (AppUtils.getScreenWidth(this) - (AppUtils.getScreenHeight(this) * 16 / 9)) / 2);
                        if (recordPlayer != null)
                            recordPlayer.setTopOffset(0);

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
                            recordPlayer.setOffsets(0, (AppUtils.getScreenWidth(this) - (AppUtils.getScreenHeight(this) * 16 / 9)) / 2);
                    }
                    //去掉边框
                    bulletLayout1.setPadding(0, 0, 0, 0);
                    // Runs for all three values, sizing loadTask to whatever box the branch left
                    // in layoutParams3.
                    loadTask.resizeByRatio(loadTask.getVideoRatio(), 1, layoutParams3.width, layoutParams3.height);

                    layoutParams6.addRule(RelativeLayout.CENTER_VERTICAL);
                    layoutParams6.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    layoutParams6.height = height;
                    // The divider params are still centered and sized, but in this family the
                    // divider stays hidden.
                    lineVertical.setVisibility(View.GONE);
                    // The title uses the fixed channel string "01" instead of loadTask's channel
                    // number, and playerTwo's title is cleared.
                    loadTask.setTitle(String.format(FunSDK.TS("TR_Live_Gun_Camera"), "01"));
                    if (playerTwo != null)
                        playerTwo.setTitle("");
                    if (recordPlayer != null)
                        recordPlayer.setTitle(String.format(FunSDK.TS("TR_Live_Ball_Camera"), "01"));
                }
            }
        } else {//子弹球竖向以及布局
            // bottomContainer2 is pageIndex wide, and rl_play_parent fills its parent's width.
            layoutParams1.width = pageIndex;
            bulletLayout1.setVisibility(View.VISIBLE);
            bulletLayout2.setVisibility(View.VISIBLE);
            loadTask.getViewHolder().getView(0).setVisibility(View.VISIBLE);
            if (playerTwo != null)
                playerTwo.getViewHolder().getView(0).setVisibility(View.VISIBLE);

            if (recordPlayer != null)
                recordPlayer.getViewHolder().getView(0).setVisibility(View.VISIBLE);
            findViewById(R.id.rl_monitor_view).setVisibility(View.VISIBLE);
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;

            // One 16:9 row: with pageIndex 1080, height is (int)(1080 / 1.777...) = 607.
            int height = (int) (pageIndex / ((float) 16 / 9));
            // 11 stacks one gun window and the ball camera; the play area is two rows tall, 1214
            // pixels in the example.
            if (bulletType == 11) {
                boolean isFocusLeft = isMonitorOnTop();
                if (playerTwo != null)
                    playerTwo.getViewHolder().getView(0).setVisibility(View.GONE);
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
                loadTask.setWindowSize(layoutParams3.width, layoutParams3.height - space);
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

                loadTask.setWindowSize(layoutParams3.width, layoutParams3.height - space);
                if (playerTwo != null)
                    playerTwo.setWindowSize(layoutParams4.width, layoutParams4.height - space);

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
                        playerTwo.getViewHolder().getView(0).setVisibility(View.GONE);
                        playerTwo.getViewHolder().getView(0).setVisibility(View.VISIBLE);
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
                    loadTask.setWindowSize(layoutParams3.width, layoutParams3.height - space);
                    if (playerTwo != null)
                        playerTwo.setWindowSize(layoutParams4.width - space2, layoutParams4.height - space2);

                } else {
                    // Uses >=, so equal Z values also trigger the lowering, clamped at 0.
                    if (bulletRight >= bulletLeft)
                        bulletLayout2.setTranslationZ(Math.max(0, bulletLeft - 1));
                    loadTask.getViewHolder().getView(0).setVisibility(View.GONE);
                    loadTask.getViewHolder().getView(0).setVisibility(View.VISIBLE);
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
                    loadTask.setWindowSize(layoutParams3.width - space2, layoutParams3.height - space2);
                    if (playerTwo != null)
                        playerTwo.setWindowSize(layoutParams4.width, layoutParams4.height - space);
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
                    loadTask.setWindowSize(layoutParams3.width, layoutParams3.height - space);
                    loadTask.setTouchEnabled(false);
                    loadTask.setScaleEnabled(false);
                }
                if (playerTwo != null) {
                    playerTwo.setWindowSize(layoutParams4.width, layoutParams4.height - space);
                    playerTwo.setTouchEnabled(false);
                    playerTwo.setScaleEnabled(false);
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
            loadTask.setTopOffset(0);
            if (playerTwo != null)
                playerTwo.setTopOffset(0);
            // Titles follow the inset: the inset player's title is blanked (loadTask under 21,
            // playerTwo under 212), and every other arrangement titles both players.
            if (bulletType == 21) {
                loadTask.setTitle("");
                if (playerTwo != null)
                    playerTwo.setTitle(String.format(FunSDK.TS("TR_Live_Gun_Camera"), "0" + playerTwo.getChannelNumber()));
            } else if (bulletType == 212) {
                loadTask.setTitle(String.format(FunSDK.TS("TR_Live_Gun_Camera"), "0" + loadTask.getChannelNumber()));
                if (playerTwo != null)
                    playerTwo.setTitle("");
            } else {
                loadTask.setTitle(String.format(FunSDK.TS("TR_Live_Gun_Camera"), "0" + loadTask.getChannelNumber()));
                if (playerTwo != null)
                    playerTwo.setTitle(String.format(FunSDK.TS("TR_Live_Gun_Camera"), "0" + playerTwo.getChannelNumber()));
            }
            if (recordPlayer != null) {
                recordPlayer.setTitle(String.format(FunSDK.TS("TR_Live_Ball_Camera"), "01"));
                recordPlayer.setTopOffset(0);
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

}
