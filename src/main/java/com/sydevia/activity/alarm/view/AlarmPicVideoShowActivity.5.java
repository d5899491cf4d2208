/*
 * Shows an alarm's picture or recorded video with a main title bar, a second title bar for full
 * screen, and a search panel that is hosted in the container view. A presenter holds the player
 * and search range: this screen asks it for the start and end calendars, turns its sync on, and
 * has it release the record player when the picture is reset. Playback windows get gesture
 * listeners whose double taps read and flip split-window type codes through helper methods, then
 * rebuild the layout and refresh the windows. enterFullScreen sets isFullScreen, which
 * toggleOrientation later reads to choose the direction to switch.
 */
package com.sydevia.activity.alarm.view;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.allavan.CloudPlaybackView;
import app.allavan.RecordPlayerBase;
import app.util.AppUtils;
import app.alarm.AnimationHelper;
import app.alarm.OrientationHelper;
import com.app.fxw.R;
import com.lib.FunSDK;
import com.lib.sdk.bean.MultiChnSplitWindows;
import com.mobile.base.BaseActivity;
import com.squareup.timessquare.CalendarPickerView;
import com.ui.controls.ButtonCheck;
import com.ui.controls.XTitleBar;
import com.ui.media.VideoWndCtrl;
import com.xm.ui.media.image.XMVrImageView;
import com.sydevia.activity.alarm.presenter.AlarmPicVideoShowPresenter;
import com.sydevia.activity.monitor.view.AlarmMsgSearchFragment;
import app.common.LogUtils;
import rd.WndTouchListener;
import yg.ItemClickListener;
import app.player.video.PlayerBase;

/**
 * Implements the item-select, item-click, button-check and search-item listener interfaces, so
 * those widgets and the search fragment call back into this screen directly.
 */
public class AlarmPicVideoShowActivity extends BaseActivity implements
        yg.OnItemSelectListener, ItemClickListener,
        ButtonCheck.OnButtonClickListener, AlarmMsgSearchFragment.OnSearchItemListener {

    public XTitleBar titleBar;
    public XTitleBar secondTitleBar;
    public RelativeLayout leftContainer;
    public ButtonCheck downloadButton;
    public ImageView imageView;
    /**
     * Gets the click callback that leads to clickPlayLayoutA; its isPlaying state decides which
     * window enterFullScreen shows and which branch a double tap takes.
     */
    public CloudPlaybackView recordPlayer;
    /**
     * Carries the main gesture listener, the callback that leads to clickPlayLayoutB and the
     * window 0 scale listener; enterFullScreen needs both it and splitWindows before it shows the
     * split window.
     */
    public RecordPlayerBase loadTask;
    public FrameLayout frameContainer;
    public XMVrImageView vrImageView;
    public RelativeLayout bottomContainer;
    public RelativeLayout popupLayout;

    public int currentPage = 0;
    public int currentPageIndex = 0;
    public MultiChnSplitWindows splitWindows;
    /**
     * Mode value 2 is treated like single-window mode when full screen picks the window to show.
     */
    public int displayMode = 2;
    /**
     * When false, enterFullScreen neither picks a play window nor calls updatePlayWindowLayout.
     */
    public boolean autoRefresh = true;
    public CalendarPickerView calendarPicker;
    public ViewGroup videoContainer;
    /**
     * enterFullScreen writes its height and width fields directly.
     */
    public ViewGroup.LayoutParams layoutParams;
    /**
     * Switches between portrait and landscape; toggleOrientation picks the direction from
     * isFullScreen.
     */
    public OrientationHelper manager;
    /**
     * Resets the video container on resetPicture and binds the second title bar to its top-in and
     * top-out animations in full screen.
     */
    public AnimationHelper alarmLoader;
    /**
     * Set to true by enterFullScreen; toggleOrientation switches to portrait when it is true,
     * otherwise to landscape.
     */
    public boolean isFullScreen;
    /**
     * -1 is the reset value; entering full screen with the left container visible puts it back to
     * -1.
     */
    public int eventType = -1;
    public AlarmPicVideoShowPresenter presenter;
    public AlarmMsgSearchFragment searchFragment;
    public View containerView;
    /**
     * Optional second window; when null, initPlayerListeners registers nothing for it.
     */
    public RecordPlayerBase playerTwo;

    /**
     * 打印全屏布局调试信息：检查各控件是否进入右半屏
     */
    public final void logLayoutDebugInfo() {
        // One buffer is reused for every view, so each pass reads it again right after
        // getLocationInWindow fills it.
        int[] loc = new int[2];
        int screenW = AppUtils.getScreenWidth(this);
        int screenH = AppUtils.getScreenHeight(this);
        // Views count as reaching the right half once their right edge passes this x; on a
        // 1080-wide screen it is 540.
        int rightHalfX = screenW / 2; // 右半屏起始x

        Log.e("DEBUG_WHITE", "========== 全屏布局调试信息 ==========");
        Log.e("DEBUG_WHITE", "屏幕尺寸: width=" + screenW + ", height=" + screenH);
        Log.e("DEBUG_WHITE", "右半屏范围: x=[" + rightHalfX + ", " + screenW + "]");

        // 检查所有播放区域的控件
        int[] checkIds = {
                R.id.rl_play_parent,
                R.id.extra_play_wnd,
                R.id.rl_mywndviews3,
                R.id.playback_wndviews_bullet1,
                R.id.playback_wndviews_bullet2,
                R.id.rl_monitor_view,
                R.id.playback_wndviews,
        };
        // Labels are matched to checkIds by index, so both arrays must keep the same length and
        // order or the wrong name gets logged.
        String[] labels = {
                "rl_play_parent", "extra_play_wnd", "rl_mywndviews3(mRlSurface3)",
                "playback_wndviews_bullet1(mPlaybackBullet1)", "playback_wndviews_bullet2(mPlaybackBullet2)",
                "rl_monitor_view",
                "playback_wndviews(主播放器Surface)"
        };

        for (int i = 0; i < checkIds.length; i++) {
            View v = findViewById(checkIds[i]);
            // Views missing from the current layout are logged and skipped instead of measured.
            if (v == null) {
                Log.e("DEBUG_WHITE", labels[i] + ": 控件不存在");
                continue;
            }
            // Coordinates are relative to the window, which matches the screen while the window is
            // full screen.
            v.getLocationInWindow(loc);
            int x = loc[0], y = loc[1];
            int w = v.getWidth(), h = v.getHeight();
            int vis = v.getVisibility();
            // Any value that is neither VISIBLE nor GONE is reported as INVISIBLE.
            String visStr = vis == View.VISIBLE ? "VISIBLE" : vis == View.GONE ? "GONE" : "INVISIBLE";
            Drawable bg = v.getBackground();
            String bgInfo;
            // Only plain color backgrounds are decoded; image drawables and no background at all
            // are both reported as "null".
            if (bg instanceof ColorDrawable) {
                int color = ((ColorDrawable) bg).getColor();
                // Masking with 0xFFFFFF drops the alpha byte, so a half-transparent red 0x80FF0000
                // prints as #FF0000.
                bgInfo = String.format("#%06X", color & 0xFFFFFF);
            } else {
                bgInfo = "null";
            }
            // A view overlaps the right half when it ends past the midpoint and starts on screen;
            // with screenW 1080, a view at x=0 with width 600 ends at 600 > 540 and counts, while
            // one with width 500 does not.
            boolean intoRight = (x + w > rightHalfX && x < screenW);
            Log.e("DEBUG_WHITE", String.format(
                    "%s: vis=%s, pos=(%d,%d), size=%dx%d, bg=%s, 覆盖右半屏=%s",
                    labels[i], visStr, x, y, w, h, bgInfo, intoRight ? "【是】" : "否"));
        }
        Log.e("DEBUG_WHITE", "======================================");
    }

    /**
     * 重置图片状态，释放播放器资源
     */
    public final void resetPicture() {
        // Both image views are hidden so neither keeps a stale picture visible for the next alarm.
        vrImageView.setVisibility(View.GONE);
        imageView.setVisibility(View.GONE);
        vrImageView.setImagePath(null);
        alarmLoader.reset(videoContainer);
        // Player resources are released last, after the picture views and the video container have
        // been cleared.
        presenter.releaseRecordPlayer();
    }

    /**
     * 切换横竖屏（全屏/半屏）
     */
    public final void toggleOrientation() {
        // The same true argument goes to both switches; only isFullScreen decides the direction.
        if (isFullScreen) {
            manager.switchToPortrait(this, true);
        } else {
            manager.switchToLandscape(this, true);
        }
    }

    /**
     * 显示搜索面板
     */
    public final void showSearchFragment() {

        // Taps repeated within 300 ms are ignored so the panel is not set up twice.
        if (AppUtils.isFastClick(300L)) {
            return;
        }
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.m();
        // The host container is made visible on every call, whether or not the fragment already
        // exists.
        findViewById(R.id.container).setVisibility(View.VISIBLE);
        // The fragment and its listener are created once and reused on later calls.
        if (searchFragment == null) {
            searchFragment = new AlarmMsgSearchFragment();
            searchFragment.setListener(this);
            searchFragment.setCallback(new AlarmMsgSearchFragment.SearchCallback() {
            });
        }
        // The calendars are copied from the presenter each time, so a reused fragment shows the
        // current search range.
        searchFragment.setStartCalendar(presenter.getSearchStartCalendar());
        searchFragment.setEndCalendar(presenter.getSearchEndCalendar());
        // The class's simple name serves as the tag both for this lookup and for the ft.c call, so
        // the two must stay equal or the lookup never finds the placed fragment.
        if (fm.findFragmentByTag(AlarmMsgSearchFragment.class.getSimpleName()) == null) {
            ft.c(R.id.container, searchFragment, AlarmMsgSearchFragment.class.getSimpleName()).i();
        } else {
            // An already placed fragment is passed to ft.y only when A2 returns true; otherwise
            // nothing is done.
            if (searchFragment.A2()) {
                ft.y(searchFragment).i();
            }
        }
    }

    /**
     * Returns 0 when the search panel has never been opened; otherwise it forwards
     * getHistoryHeight.
     */
    public int getSearchCurrentPage() {
        if (searchFragment != null) {
            return searchFragment.getHistoryHeight();
        }
        return 0;
    }

    /**
     * Returns 0 when the search panel has never been opened; otherwise it forwards
     * getHistoryScreenY.
     */
    public int getSearchTotalPage() {
        if (searchFragment != null) {
            return searchFragment.getHistoryScreenY();
        }
        return 0;
    }


    /**
     * 进入全屏模式
     */
    public final void enterFullScreen() {
        // The main title bar is swapped for the second one, which alarmLoader then animates in
        // from the top.
        titleBar.setVisibility(View.GONE);
        secondTitleBar.setVisibility(View.VISIBLE);
        setViewVisibility(R.id.ll_alarm_pic_video_turn_to, View.GONE);
        alarmLoader.bindView(secondTitleBar, R.anim.top_in, R.anim.top_out);
        // Requesting the window full-screen flag hides the status bar so the play area can use the
        // real screen height.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The real screen height is used, so on a 1080x2340 device the container becomes 2340 tall
        // and matches the parent's width.
        layoutParams.height = AppUtils.getRealScreenHeight(this);
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        isFullScreen = true;

        // Sync is turned on before refreshPlayState so the refresh already sees it.
        presenter.setSyncEnabled(true);
        refreshPlayState();

        // The window choice runs only while the left container is shown: a playing recordPlayer
        // wins, then a split window if both splitWindows and loadTask exist, and otherwise the
        // left container is hidden.
        if (leftContainer.getVisibility() == View.VISIBLE) {

            eventType = -1;
            if (autoRefresh) {
                // In any other display mode, outside single-window mode, the left container is
                // left as it was.
                if (isSingleWindowMode() || displayMode == 2) {
                    if(recordPlayer != null && recordPlayer.isPlaying()){
                        showPlaybackWindow();

                    }else if(splitWindows != null && loadTask != null){
                        showSplitWindow();

                    }else{
                        leftContainer.setVisibility(View.GONE);
                    }
                }

            }

        }

        // The window layout is rebuilt last, after the visible window has been chosen.
        if (autoRefresh) {
            updatePlayWindowLayout();

        }
    }

    /**
     * 为播放窗口注册点击、双击和缩放监听
     */
    public final void initPlayerListeners() {
        // The activity is captured once so the lambdas and anonymous listeners below can pass it
        // to the static helpers.
        AlarmPicVideoShowActivity activity = this;
        recordPlayer.setPlayerCallback(() -> activity.clickPlayLayoutA());
        loadTask.setOnGestureListener(new VideoWndCtrl.OnGestureListener() {
            @Override
            public boolean onDoubleTap(View view, MotionEvent event) {
                // Double taps within 500 ms of the last one are dropped.
                if (AppUtils.isFastClick(500L)) {
                    return false;
                }
                if (isPlayingState(activity)) {
                    if (isSearchShown(activity)) {
                        // When the video frame is wider than the snapshot layout, the full split
                        // type is toggled within pairs 23/230, 232/2320 and 10/100; any other code
                        // stays as it is, but the layout is still rebuilt.
                        if (getVideoFrame(activity).getWidth() > getSnapshotLayout(activity).getWidth()) {
                            if (getFullSplitWndType(activity) == 23) {
                                setFullSplitWndType(activity, 230);
                            } else if (getFullSplitWndType(activity) == 230) {
                                setFullSplitWndType(activity, 23);
                            } else if (getFullSplitWndType(activity) == 232) {
                                setFullSplitWndType(activity, 2320);
                            } else if (getFullSplitWndType(activity) == 2320) {
                                setFullSplitWndType(activity, 232);
                            } else if (getFullSplitWndType(activity) == 10) {
                                setFullSplitWndType(activity, 100);
                            } else if (getFullSplitWndType(activity) == 100) {
                                setFullSplitWndType(activity, 10);
                            }
                            updateSplitLayout(activity);
                            refreshPlayWindows(activity);
                        } else if (getVideoFrame(activity).getWidth() < getSnapshotLayout(activity).getWidth()) {
                            if (getFullSplitWndType(activity) == 23) {
                                setFullSplitWndType(activity, 232);
                            } else if (getFullSplitWndType(activity) == 232) {
                                setFullSplitWndType(activity, 23);
                            }
                            updateSplitLayout(activity);
                            refreshPlayWindows(activity);
                        }
                    } else if (activity.recordPlayer.isPlaying()) {
                        LogUtils.d("tag1",
                                "onDoubleTap mRecordPlayerBullet1 mSplitWndType:" + getSplitWndType(activity)
                                + " mFullSplitWndType:" + getFullSplitWndType(activity));
                        // Split type 0 means one window, so only the 10/100 pair is toggled.
                        if (getSplitWndType(activity) == 0) {
                            if (getFullSplitWndType(activity) == 10) {
                                setFullSplitWndType(activity, 100);
                            } else if (getFullSplitWndType(activity) == 100) {
                                setFullSplitWndType(activity, 10);
                            }
                        } else {
                            // A video frame no wider than the snapshot layout ends the tap here
                            // without a relayout; for a different device, only the second window's
                            // title is set.
                            if (getVideoFrame(activity).getWidth() <= getSnapshotLayout(activity).getWidth()) {
                                if (getPlayerTwo(activity) != null) {
                                    if (!isSameDevice(activity, activity.getDevId())) {
                                        getPlayerTwo(activity).setTitleText(String.format(
                                                FunSDK.TS("TR_Live_Gun_Camera"), isCloudMode(activity) ? "01" : "02"));
                                    }
                                }
                                return false;
                            }
                            if (getFullSplitWndType(activity) == 23) {
                                setFullSplitWndType(activity, 230);
                            } else if (getFullSplitWndType(activity) == 230) {
                                setFullSplitWndType(activity, 23);
                            }
                        }
                        // Bullet layout is used here, while the search-panel branches call
                        // updateSplitLayout.
                        updateBulletLayout(activity);
                        refreshPlayWindows(activity);
                    }
                } else if (isSearchShown(activity)) {
                    if (getVideoFrame(activity).getWidth() < getSnapshotLayout(activity).getWidth()) {
                        if (getSplitWndType(activity) == 21) {
                            setSplitWndType(activity, 212);
                        } else if (getSplitWndType(activity) == 212) {
                            setSplitWndType(activity, 21);
                        }
                        updateSplitLayout(activity);
                        refreshPlayWindows(activity);
                    }
                } else {
                    // With neither playback nor search, a tap only clears the second window's
                    // title on the same device.
                    if (isSameDevice(activity, activity.getDevId()) && getPlayerTwo(activity) != null) {
                        getPlayerTwo(activity).setTitleText("");
                    }
                }
                // Every path returns false, so the tap is never reported as consumed.
                return false;
            }

            @Override
            public boolean onSingleTapConfirmed(View view, MotionEvent event) {
                // A single tap toggles the media controls between shown and hidden.
                if (getMediaPlayer(activity).isShowing()) {
                    getMediaPlayer(activity).hide();
                } else {
                    getMediaPlayer(activity).show();
                }
                return false;
            }

            // The remaining gestures are ignored, and those with a return value report false.
            @Override
            public void onLongPress(View view, MotionEvent event) {}

            @Override
            public boolean onDown(View view, MotionEvent event) {
                return false;
            }

            @Override
            public boolean onScroll(View view, MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return false;
            }

            @Override
            public boolean onSingleTapUp(View view, MotionEvent event) {
                return false;
            }

            @Override
            public boolean onFling(View view, MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return false;
            }

            @Override
            public boolean onDoubleTapEvent(View view, MotionEvent event) {
                return false;
            }
        });
        loadTask.setPlayerCallback(() -> activity.clickPlayLayoutB());
        // A scale change on window 0 is passed to player one's syncScale as its y value with zero
        // offsets; translation and boundary changes are ignored.
        loadTask.setWndTouchListener(0, new WndTouchListener() {
            @Override
            public void onScaleChanged(float x, float y, View view, MotionEvent event) {
                getPlayerOne(activity).syncScale(y, 0.0F, 0.0F);
            }

            @Override
            public void onTranslate(float x, float y) {}

            @Override
            public void onBoundaryChanged(boolean horizontal, boolean vertical) {}
        });
        // A local copy is read once; the whole setup for the second window is skipped when it is
        // null.
        PlayerBase playerTwo = this.playerTwo;
        if (playerTwo != null) {
            playerTwo.setOnGestureListener(new VideoWndCtrl.OnGestureListener() {
                @Override
                public boolean onDoubleTap(View view, MotionEvent event) {
                    if (AppUtils.isFastClick(500L)) {
                        return false;
                    }
                    if (isPlayingState(activity)) {
                        LogUtils.d("tag1",
                                "onDoubleTap mRecordPlayer mSplitWndType:" + getSplitWndType(activity));
                        if (isSearchShown(activity)) {
                            // Mirrors the first listener with the width tests reversed: a narrower
                            // video frame toggles 23/230 and 232/2320, with no 10/100 pair, and a
                            // wider one swaps 23 and 232.
                            if (getVideoFrame(activity).getWidth() < getSnapshotLayout(activity).getWidth()) {
                                if (getFullSplitWndType(activity) == 23) {
                                    setFullSplitWndType(activity, 230);
                                } else if (getFullSplitWndType(activity) == 230) {
                                    setFullSplitWndType(activity, 23);
                                } else if (getFullSplitWndType(activity) == 232) {
                                    setFullSplitWndType(activity, 2320);
                                } else if (getFullSplitWndType(activity) == 2320) {
                                    setFullSplitWndType(activity, 232);
                                }
                                updateSplitLayout(activity);
                                refreshPlayWindows(activity);
                            } else if (getVideoFrame(activity).getWidth() > getSnapshotLayout(activity).getWidth()) {
                                if (getFullSplitWndType(activity) == 23) {
                                    setFullSplitWndType(activity, 232);
                                } else if (getFullSplitWndType(activity) == 232) {
                                    setFullSplitWndType(activity, 23);
                                }
                                updateSplitLayout(activity);
                                refreshPlayWindows(activity);
                            }
                        } else if (activity.recordPlayer.isPlaying()) {
                            LogUtils.d("tag1",
                                    "onDoubleTap mRecordPlayerBullet2 mSplitWndType:" + getSplitWndType(activity));
                            if (getSplitWndType(activity) == 0) {
                                if (getFullSplitWndType(activity) == 10) {
                                    setFullSplitWndType(activity, 100);
                                } else if (getFullSplitWndType(activity) == 100) {
                                    setFullSplitWndType(activity, 10);
                                }
                            } else {
                                // Here the test is reversed from the first window: the tap ends
                                // without a relayout unless the snapshot layout is wider than the
                                // video frame.
                                if (getSnapshotLayout(activity).getWidth() <= getVideoFrame(activity).getWidth()) {
                                    return false;
                                }
                                if (getFullSplitWndType(activity) == 23) {
                                    setFullSplitWndType(activity, 230);
                                } else if (getFullSplitWndType(activity) == 230) {
                                    setFullSplitWndType(activity, 23);
                                }
                            }
                            updateBulletLayout(activity);
                            refreshPlayWindows(activity);
                        }
                    } else if (isSearchShown(activity)
                            && getVideoFrame(activity).getWidth() > getSnapshotLayout(activity).getWidth()) {
                        if (getSplitWndType(activity) == 21) {
                            setSplitWndType(activity, 212);
                        } else if (getSplitWndType(activity) == 212) {
                            setSplitWndType(activity, 21);
                        }
                        updateSplitLayout(activity);
                        refreshPlayWindows(activity);
                    }
                    return false;
                }

                @Override
                public boolean onSingleTapConfirmed(View view, MotionEvent event) {
                    if (getMediaPlayer(activity).isShowing()) {
                        getMediaPlayer(activity).hide();
                    } else {
                        getMediaPlayer(activity).show();
                    }
                    return false;
                }

                @Override
                public void onLongPress(View view, MotionEvent event) {}

                @Override
                public boolean onDown(View view, MotionEvent event) {
                    return false;
                }

                @Override
                public boolean onScroll(View view, MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                    return false;
                }

                @Override
                public boolean onSingleTapUp(View view, MotionEvent event) {
                    return false;
                }

                @Override
                public boolean onFling(View view, MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                    return false;
                }

                @Override
                public boolean onDoubleTapEvent(View view, MotionEvent event) {
                    return false;
                }
            });
            this.playerTwo.setPlayerCallback(() -> activity.clickPlayLayoutC());
            this.playerTwo.setWndTouchListener(0, new WndTouchListener() {
                @Override
                public void onScaleChanged(float x, float y, View view, MotionEvent event) {
                    // Unlike the main window, which forwards scale changes to player one, this
                    // window passes its own scale to the second player's syncScale.
                    getPlayerTwo(activity).syncScale(y, 0.0F, 0.0F);
                }

                @Override
                public void onTranslate(float x, float y) {}

                @Override
                public void onBoundaryChanged(boolean horizontal, boolean vertical) {}
            });
        }
    }

    /**
     * 隐藏弹出布局并恢复标题栏右侧按钮
     */
    public final void hidePopupLayout() {
        // Popup state is reset before the hide animation is attached and the layout is set to
        // GONE.
        resetPopupState();
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.pophidden_anim);
        popupLayout.setAnimation(animation);
        popupLayout.setVisibility(View.GONE);
        // The title bar's right-side button is shown again after the popup has been hidden.
        titleBar.setRightVisible(View.VISIBLE);
    }
}
