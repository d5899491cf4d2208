/*
 * Drives a playback screen. bindViews looks up the controls from the activity layout and from the
 * embedded time-based fragment. It sizes the video window from the screen width and registers the
 * bottom controls, record-type icon and right function column with one AnimationHelper. Capability
 * checks read per-device flags from PreferenceHelper, device abilities from FunSDK, or the devType
 * and playMode fields. While the video is dragged, onScroll keeps both zoom seek bars in step with
 * the player's scale. It relies on the views from bindViews and on player being set, so bindViews
 * must run first. The other listener callbacks are empty or return fixed defaults.
 */
package com.sydevia.activity.playback;

import android.content.Context;
import android.graphics.Color;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import app.alarm.AnimationHelper;
import app.ui.PermissionActivity;
import app.callback.ArrayListener;
import app.callback.ContentListener;
import app.callback.ItemListener;
import app.callback.RangeListener;
import app.callback.SimpleListener;
import app.callback.ToggleListener;
import app.allavan.FileSearchListener;
import app.allavan.RecordSearchPlayer;
import com.app.fxw.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.ui.controls.ButtonCheck;
import com.ui.controls.SquareProgressBar;
import com.ui.controls.XTitleBar;
import com.ui.media.VideoWndCtrl;
import com.xm.ui.widget.XMScaleSeekBar;
import com.xm.ui.widget.XMScaleVerticalSeekBar;
import com.sydevia.dialog.BaseDialog2;
import com.sydevia.widget.RingProgressView;
import com.sydevia.widget.TimeRuleView;
import data.ChannelInfo;
import media.VideoCallback;
import utils.PreferenceHelper;

/**
 * @function 回放页面
 */
public class PlayBackNewActivity extends PermissionActivity implements FileSearchListener.ResultListener, ToggleListener, ArrayListener,
        ButtonCheck.OnButtonClickListener, CompoundButton.OnCheckedChangeListener, RangeListener,
        VideoWndCtrl.VideoWndListener, BaseDialog2.OnDateSelectListener, ContentListener,
        SquareProgressBar.ProgressListener, SimpleListener, ItemListener, AnimationHelper.AnimationListener, VideoCallback {
    public ImageView leftArrowIcon;
    public TextView presetLabelFive;
    public TextView displayModeText; // 比例按钮
    public RadioButton presetRadioOne;
    public ImageView modeImage;
    public RadioButton modeRadioButton;
    public ImageView deviceSettingButton; // 设备设置按钮
    public RadioButton presetRadioThree;
    public XMScaleSeekBar scaleSeekBar;
    public RadioButton presetRadioFour;
    public XMScaleVerticalSeekBar verticalScaleSeekBar;
    public RadioButton presetRadioFive;
    public RelativeLayout bottomLayout;
    public ImageView addIcon;
    public ImageView iconTwo;
    public ImageView addSrcIcon;
    public ImageView iconFour;
    public RelativeLayout rightFunLayout;
    public RelativeLayout bottomMenuLayout;
    public ListView fileListView;
    public RelativeLayout rulerContainerLayout;
    /**
     * Source of the current scale that onScroll turns into seek bar progress.
     */
    public RecordSearchPlayer player; // 播放单元
    /**
     * Passed to FunSDK.GetDevAbility by isSupportMultiChnSplit.
     */
    public String deviceId; // 主设备的Id
    public TimeRuleView timeRuleView; // 时间尺
    // 中间播放窗口
    public FrameLayout layoutWnd;
    public RelativeLayout chnSelectLayout;
    public LinearLayout bottomLayout2;
    public ButtonCheck cutButton;
    /**
     * Created in bindViews and given the bottom controls, record-type icon and right function
     * column, so all three are animated by one helper.
     */
    public AnimationHelper controlHelper;
    public ButtonCheck snapshotButton;
    public RingProgressView cutProgressRing;
    public ButtonCheck lockButton;
    public ButtonCheck fullScreenButton;
    public CheckBox dayCheckBox;
    public ButtonCheck audioButton;
    public SeekBar progressSeekBar; // 进度条
    public ButtonCheck ptzButton;
    public TextView changeSpeedText;
    public RingProgressView loadingRing;
    public ButtonCheck fullscreenButton;
    public ButtonCheck aspectRatioButton;
    public ButtonCheck fishEyeButtonScr;
    public ButtonCheck checkButton;
    public ButtonCheck fullScrButton;
    public ButtonCheck deleteButton;
    public ButtonCheck playButton;
    public ButtonCheck editButton;
    public View speedPanel;
    public ViewGroup.LayoutParams wndLayoutParams;
    /**
     * Gate for onScroll: the zoom bars are only synced while this is true and at least one of them
     * is visible.
     */
    public boolean hasScaleBar; // false:没有调焦条 true:有调焦条
    /**
     * isRecordPlayMode reports true only for the values 0 and 1.
     */
    public int playMode; // 播放模式
    public FragmentManager fragmentManager;
    /**
     * Found by fragment id in bindViews. It supplies the top bar, file list and time ruler, so it
     * must be in the layout before bindViews runs, or the child lookups throw
     * NullPointerException.
     */
    public PlayBackByTimeNewFragment timeFragment;
    public RelativeLayout playbackWndLayout;
    public XTitleBar titleBar; // 标题栏
    public XTitleBar secondTitleBar;
    public RelativeLayout controlsLayoutScr;
    public RelativeLayout timeRulerLayout;
    public TextView noticeText; // 提示
    public ImageView noticeIcon;
    public TextView rangeLabelStart;
    public LinearLayout noticeLayout;
    public TextView presetLabelOne;
    public CheckBox afternoonCheckBox;
    public TextView presetLabelTwo;
    public CheckBox alarmRecordCheck;
    public TextView presetLabelThree;
    public ImageView intervalIcon;
    public TextView presetLabelFour;
    /**
     * The screen width is divided by this to get the window height. For example, a 1080 px wide
     * screen gives (int)(1080 / 1.777…) = 607 px.
     */
    public float aspectRatio = 16f / 9f;
    /**
     * Passed as the second argument to player.getScale in onScroll, together with 1.0.
     */
    public int defaultWindowCount = 8;
    /**
     * Zoom factor rebuilt from the horizontal bar's progress in onScroll. It stays 0 until the
     * first synced scroll, then 1 means no zoom.
     */
    public float currentZoom = 0f;
    /**
     * Copy of the horizontal bar's progress after the last sync in onScroll.
     */
    public float currentProgress = 0f;
    public int curChnSelectItemIndex = 0;
    /**
     * Checked by isSupportedDevType against a fixed set. The default 21 is in that set, so the
     * check passes until this field is changed.
     */
    public int devType = 21;

    /**
     * Must run after the content view is set, because every lookup here uses findViewById or the
     * time fragment. The order matters only at the end: initBulletViews runs after all fields are
     * assigned.
     */
    public final void bindViews() {
        controlHelper = new AnimationHelper();

        fragmentManager = getSupportFragmentManager();
        timeFragment = (PlayBackByTimeNewFragment) fragmentManager.findFragmentById(R.id.record_by_time_fragment);

        bottomLayout2 = (LinearLayout) findViewById(R.id.playback_controls_layout); // 第一菜单栏
        rightFunLayout = (RelativeLayout) findViewById(R.id.ll_right_fun);
        cutButton = (ButtonCheck) findViewById(R.id.playback_voice);
        noticeText = (TextView) findViewById(R.id.tv_show_notice_message);
        // Alpha 76 of 255, about 30 % black, behind the notice text.
        noticeText.setBackgroundColor(Color.argb(76, 0, 0, 0));
        noticeLayout = (LinearLayout) findViewById(R.id.ll_show_notice_message);
        noticeIcon = (ImageView) findViewById(R.id.iv_show_notice_message);
        afternoonCheckBox = (CheckBox) findViewById(R.id.record_regular);
        alarmRecordCheck = (CheckBox) findViewById(R.id.record_alarm);
        snapshotButton = (ButtonCheck) findViewById(R.id.playback_takephoto);
        lockButton = (ButtonCheck) findViewById(R.id.playback_stop);
        cutProgressRing = (RingProgressView) findViewById(R.id.playback_montage);
        audioButton = (ButtonCheck) findViewById(R.id.playback_voice_scr);
        ptzButton = (ButtonCheck) findViewById(R.id.playback_takephoto_scr);
        fullscreenButton = (ButtonCheck) findViewById(R.id.playback_stop_scr);
        loadingRing = (RingProgressView) findViewById(R.id.playback_montage_scr);
        // Both ring views hide their count text and take a pair of drawables. The full-screen ring
        // differs only in its first image.
        cutProgressRing.setShowCountText(false);
        cutProgressRing.setImgResource(new int[]{R.drawable.live_btn_video, R.drawable.montage_sel});
        loadingRing.setShowCountText(false);
        loadingRing.setImgResource(new int[]{R.drawable.montage_nor_full, R.drawable.montage_sel});

        // 第二排功能行
        controlsLayoutScr = (RelativeLayout) findViewById(R.id.playback_controls_layout_scr);
        titleBar = (XTitleBar) findViewById(R.id.playback_title);
        fullScreenButton = (ButtonCheck) findViewById(R.id.playback_scale);
        aspectRatioButton = (ButtonCheck) findViewById(R.id.bc_playback_scale);
        fishEyeButtonScr = (ButtonCheck) findViewById(R.id.bc_playback_scale_scr);
        checkButton = (ButtonCheck) findViewById(R.id.bc_playback_full);
        fullScrButton = (ButtonCheck) findViewById(R.id.bc_playback_full_scr);
        deleteButton = (ButtonCheck) findViewById(R.id.playback_download_scr);
        playButton = (ButtonCheck) findViewById(R.id.playback_speed_x);
        editButton = (ButtonCheck) findViewById(R.id.playback_speed_x_scr);
        speedPanel = findViewById(R.id.ll_playback_speed); // 倍率功能的根布局
        secondTitleBar = (XTitleBar) findViewById(R.id.playback_title_scr); // 第二菜单栏
        displayModeText = (TextView) findViewById(R.id.tv_playback_title_bar_scale); // 比例按钮
        modeImage = (ImageView) findViewById(R.id.iv_playback_title_bar_date);
        deviceSettingButton = (ImageView) findViewById(R.id.iv_playback_title_bar_set); // 设备设置按钮

        intervalIcon = (ImageView) findViewById(R.id.remoteplay_interval_iv);
        rulerContainerLayout = (RelativeLayout) findViewById(R.id.rl_speed);

        addIcon = (ImageView) findViewById(R.id.iv_add);
        iconTwo = (ImageView) findViewById(R.id.iv_sub);
        iconFour = (ImageView) findViewById(R.id.iv_sub_src);
        addSrcIcon = (ImageView) findViewById(R.id.iv_add_src);

        // 主要窗口和窗口组件
        layoutWnd = (FrameLayout) findViewById(R.id.layout_wnd); // 自定义视窗控件
        wndLayoutParams = layoutWnd.getLayoutParams();
        // The window height is derived from the width, so the player keeps the ratio in
        // aspectRatio. The cast truncates any fraction.
        wndLayoutParams.height = (int) (screenWidth / aspectRatio);
        chnSelectLayout = (RelativeLayout) findViewById(R.id.mywndviews);
        dayCheckBox = (CheckBox) findViewById(R.id.smart_play_switch);

        // The share entry is always hidden on this screen.
        findViewById(R.id.edit_share).setVisibility(View.GONE);

        progressSeekBar = (SeekBar) findViewById(R.id.playback_progress_sb); // 进度条

        // 速度
        changeSpeedText = (TextView) findViewById(R.id.change_play_speed_tv);
        leftArrowIcon = (ImageView) findViewById(R.id.iv_record_type);
        // The record-type icon always starts with the SD card image here.
        leftArrowIcon.setImageResource(R.drawable.sd_card);

        // 调焦
        scaleSeekBar = (XMScaleSeekBar) findViewById(R.id.sb_video_scale);
        verticalScaleSeekBar = (XMScaleVerticalSeekBar) findViewById(R.id.sb_video_scale_vertical);

        // 底部控制栏
        bottomLayout = (RelativeLayout) findViewById(R.id.bottom_rl);

        controlHelper.addView(bottomLayout2);
        controlHelper.addView(leftArrowIcon);
        controlHelper.addView(rightFunLayout);
        // These three views live inside the fragment's layout, so they are fetched through
        // findChildView rather than the activity.
        bottomMenuLayout = (RelativeLayout) timeFragment.findChildView(R.id.rl_top);
        fileListView = (ListView) timeFragment.findChildView(R.id.listview_playback);
        timeRuleView = (TimeRuleView) timeFragment.findChildView(R.id.trv_playback);
        rangeLabelStart = (TextView) findViewById(R.id.tv_speed_title);
        presetLabelOne = (TextView) findViewById(R.id.tv_speed_negative_4x);
        presetLabelTwo = (TextView) findViewById(R.id.tv_speed_negative_2x);
        presetLabelThree = (TextView) findViewById(R.id.tv_speed_1x);
        presetLabelFour = (TextView) findViewById(R.id.tv_speed_2x);
        presetLabelFive = (TextView) findViewById(R.id.tv_speed_4x);
        // The speed panel title joins two translated strings with a slash.
        rangeLabelStart.setText(FunSDK.TS("speed_fast_play") + "/" + FunSDK.TS("speed_slow_play")); // 快速/慢速
        presetRadioOne = (RadioButton) findViewById(R.id.rbSpeedSelect1);
        modeRadioButton = (RadioButton) findViewById(R.id.rbSpeedSelect2);
        presetRadioThree = (RadioButton) findViewById(R.id.rbSpeedSelect3);
        presetRadioFour = (RadioButton) findViewById(R.id.rbSpeedSelect4);
        presetRadioFive = (RadioButton) findViewById(R.id.rbSpeedSelect5);

        timeRulerLayout = (RelativeLayout) findViewById(R.id.rl_mywndviews2);
        playbackWndLayout = (RelativeLayout) findViewById(R.id.playback_wndviews); // 播放窗口的父控件

        initBulletViews();
    }

    /**
     * True if either the 360 or the 180 fish-eye preference is set for this device and channel.
     * The key is the prefix directly followed by devId and chnId, e.g. devId "A1" and channel 2
     * read "is_fish_sw_360A12".
     */
    public final boolean isFishEye(String devId, int chnId) {
        return PreferenceHelper.getInstance(this).getBoolean("is_fish_sw_360" + devId + chnId, false)
                || PreferenceHelper.getInstance(this).getBoolean("is_fish_sw_180" + devId + chnId, false);
    }

    /**
     * Accepts exactly four devType values: 20, 21, 22 and 212. Any other value returns false.
     */
    public final boolean isSupportedDevType() {
        int type = devType;
        return type == 20 || type == 21 || type == 212 || type == 22;
    }

    /**
     * Zoom bar progress is (scale − 1) × small sub-steps. With scale 2.5 and 10 sub-steps,
     * progress is 15 and currentZoom becomes 15 × 0.1 + 1 = 2.5. The int cast truncates, so scale
     * 1.27 gives progress 2 and currentZoom 1.2. Returning false leaves the scroll unconsumed, so
     * other handlers still see it.
     */
    @Override
    public boolean onScroll(View view, MotionEvent event1, MotionEvent event2, float dx, float dy) {
        // 滚动条 调焦跟着图片缩放联动
        if (hasScaleBar && (scaleSeekBar.getVisibility() == View.VISIBLE || verticalScaleSeekBar.getVisibility() == View.VISIBLE)) {
            scaleSeekBar.setProgress((int) ((player.getScale(1.0, defaultWindowCount) - 1.0F) / (1f / scaleSeekBar.getSmallSubCount())));
            verticalScaleSeekBar.setProgress((int) ((player.getScale(1.0, defaultWindowCount) - 1.0F) / (1f / verticalScaleSeekBar.getSmallSubCount())));
            // Both fields are read back from the horizontal bar after it is set, so they reflect
            // the truncated value rather than the raw scale.
            currentProgress = scaleSeekBar.getProgress();
            currentZoom = scaleSeekBar.getProgress() * (1f / scaleSeekBar.getSmallSubCount()) + 1f;
        }
        return false;
    }

    /**
     * Mode 0 or 1 counts as record playback; every other value does not.
     */
    public final boolean isRecordPlayMode() {
        int mode = this.playMode;
        return mode == 0 || mode == 1;
    }

    /**
     * Any ability value above zero counts as support. Zero or a negative result means the
     * multi-channel split window is unavailable.
     */
    public boolean isSupportMultiChnSplit() {
        return FunSDK.GetDevAbility(deviceId, "OtherFunction/MultiChnSplitWindows") > 0;
    }

    /**
     * Reads a per-device flag stored under the key prefix plus devId. It is false when the flag
     * was never written.
     */
    public final boolean isSupportThreeScreenInOne(String devId) {
        return PreferenceHelper.getInstance(this).getBoolean("support_three_screen_in_one" + devId, false);
    }

    @Override
    public void onPermissionResult(boolean result, ChannelInfo channelInfo) {}

    @Override
    public void onFullScreenChanged(boolean full) {}

    /**
     * Ignores every SDK message and always returns 0.
     */
    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) { return 0; }

    @Override
    public void onZoomChanged(String hDev, float factor, boolean zoomed) {}

    /**
     * Always reports enabled; no state is checked.
     */
    @Override
    public boolean isEnabled() { return true; }

    public final void onReset() {}

    @Override
    public void onDeviceChanged(String hDev, boolean changed) {}

    /**
     * Returns the activity itself, so callers that need a Context get this screen.
     */
    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void onTouchDown(View v, MotionEvent ev) {}

    /**
     * Always true; no condition is evaluated.
     */
    public boolean isAvailable() {
        return true;
    }

    /**
     * Always true regardless of device or player state.
     */
    @Override
    public boolean isValid() {
        return true;
    }

    public final void updateState() {}

    /**
     * Returning false here and in the fling, long-press and tap callbacks leaves those gestures
     * unconsumed.
     */
    @Override
    public boolean onDown(View view, MotionEvent event) { return false; }

    @Override
    public boolean onFling(View view, MotionEvent event1, MotionEvent event2, float vx, float vy) { return false; }

    @Override
    public boolean onLongPress(View view, MotionEvent event) { return false; }

    /**
     * Always false, so callers never see this screen as locked.
     */
    public final boolean isLocked() {
        return false;
    }

    @Override
    public void onPermissionGranted(ChannelInfo channelInfo) {}

    /**
     * A single tap is not consumed.
     */
    @Override
    public boolean onSingleTapUp(View view, MotionEvent event) { return false; }

    /**
     * Seek-enable changes are ignored; the progress bar is not touched here.
     */
    @Override
    public void onSeekEnabled(boolean enabled) {}

    /**
     * A denied permission has no effect on this screen.
     */
    @Override
    public void onPermissionDenied(ChannelInfo channelInfo) {}
}
