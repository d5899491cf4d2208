/*
 * Plays a single local file or online clip in one player window, with a title bar and bottom seek
 * bar that an AnimationHelper shows and hides together. onCreateContent reads the intent extras,
 * builds the views, and opens the source on an IO thread. Only after the open finishes does the
 * main thread bind the player to the window and set isPlayerReady, which the resume and release
 * calls check. Player progress and state callbacks drive the seek bar and play button, while
 * bRequest stops progress updates from overwriting a drag. For online clips a menu offers save,
 * delete, or cloud-disk upload of the alarm event, sent in batches of 50.
 */
package com.sydevia.activity.localset;

import retrofit2.Response;

import app.ui.PermissionActivity;

import android.Manifest;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import app.alarm.AnimationHelper;

import app.util.AppUtils;
import utils.PreferenceHelper;
import util.TimeFormatter;

import player.VideoPlayer;

import com.app.fxw.R;
import com.google.gson.Gson;
import com.lib.FunSDK;
import com.lib.Mps.MpsClient;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.alarm.AlarmInfo;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.ui.controls.ButtonCheck;
import com.ui.controls.XTitleBar;
import com.sydevia.activity.cloud_store.CloudMemberData;
import com.sydevia.activity.cloud_store.fragment.H5CloudStoreFragment;
import com.sydevia.activity.playback.ExinfoParser;
import com.sydevia.base.BaseH5Activity;
import com.sydevia.data.BatchSearchVideoClipInfoReqJson;
import com.sydevia.data.CloudInfo;
import com.sydevia.data.CloudToDiskRequestBody;
import com.sydevia.data.H5DownloadFileBean;
import com.sydevia.dialog.DialogHelper;
import com.sydevia.manager.request.BaseResponse;
import com.sydevia.manager.request.RequestCallBack;
import com.sydevia.upload.UploadManager;
import com.sydevia.widget.MultiWinLayout;
import com.sydevia.widget.OperationDialog;

import app.net.CloudApi;
import app.net.IntegralMallClient;

import app.common.DebugLog;
import app.common.DensityUtils;
import app.common.PermissionRequester;
import app.common.ToastUtil;

import app.storage.StorageManager;

import app.callback.ArrayListener;
import app.callback.ContentListener;
import app.callback.RangeListener;

import com.tbruyelle.rxpermissions2.Permission;

import loading.LoadingDialog;


import io.reactivex.ObservableEmitter;
import io.reactivex.Observable;

import ability.AbilityManager;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.schedulers.Schedulers;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The activity is itself the window, progress, state, button and content listener, so every player
 * and control callback in this class arrives on this instance.
 */
public class LocalVideoActivity extends PermissionActivity implements MultiWinLayout.OnMultiWndListener, ArrayListener, RangeListener, ButtonCheck.OnButtonClickListener, ContentListener {

    public VideoPlayer player;
    /**
     * Set only in onPlayerPrepared, after the source has opened and the player is bound to the
     * window; resumePlayer and releasePlayer do nothing until then.
     */
    public boolean isPlayerReady;
    /**
     * Holds the title bar, plus the bottom seek bar when showBottonbar is true, so both are shown,
     * hidden and auto-hidden as one unit.
     */
    public AnimationHelper controlsHelper;
    /* 视频播放控制&显示 layout */
    public MultiWinLayout multiWinLayout;
    /* 视频播放区域 layout */
    public FrameLayout rl_layout;
    /* 标题栏 */
    public XTitleBar titleBar;
    /* 播放控制按钮 */
    public ButtonCheck btnPlay;
    /* 播放滚动条 */
    public SeekBar pb_seekbar;
    public int screenWidth;
    public int screenHeight;
    /* 是否正在拖动进度条 */
    public boolean bRequest;
    /* 播放文件地址 */
    public String filePath;
    /* 远程回放文件绑定体 */
    public H5DownloadFileBean fileBeen;
    /**
     * True for .fvideo and .mp4 paths, for online clips, or when FunSDK.MediaGetDecParam returns
     * decoder parameters for a path that does not end in .jpg; only then is the seek bar bound to
     * controlsHelper.
     */
    public boolean showBottonbar;
    /**
     * Replaced in onCreateContent by the handle from FunSDK.GetId, which is then passed as the
     * first argument of every MpsClient.BatchSearchVideoClipInfo call.
     */
    public int puid = 0;
    public String title;
    public boolean isLandscape; // 是否是横屏状态
    public int transformAngleIndex = -1;
    /**
     * Switches the operation dialog between delete (false) and upload (true), and makes
     * save-to-phone download the play URL directly instead of the file bean.
     */
    public boolean isPlayTimeAlbum;
    /**
     * True only when a H5DownloadFileBean extra was supplied; it decides whether the right title
     * button opens the operation menu or saves the local file to the gallery.
     */
    public boolean isOnlineVideo;

    public OperationDialog operationDialog;
    public String devId;
    public int mFullWindow = 0;

    /**
     * Written by checkCloudMembership, both right away and again when the cloud-info reply
     * arrives, but read only when the operation dialog is first built, so the dialog keeps
     * whatever value held at that moment.
     */
    public boolean canUploadToCloud;
    public ArrayList<CloudToDiskRequestBody> videoUploadList;
    public ArrayList<CloudToDiskRequestBody> picUploadList;
    public ArrayList<CloudToDiskRequestBody> fileUploadList = new ArrayList<>();
    /**
     * Holds the number of batch clip searches issued by the last video upload; with 120 videos it
     * is set to 3.
     */
    public AtomicInteger batchCount = new AtomicInteger();

    public boolean showCloudIcon;
    /**
     * Parsed from the alarmMsg extra; upload to cloud disk is offered and performed only when it
     * is non-null.
     */
    public AlarmInfo info;
    /**
     * When true, the seek bar follows player.getPlayProgress directly instead of a position
     * computed from the wall-clock time the player reports.
     */
    public boolean isM3u8 = false;
    public boolean uiVisible = true;
    /**
     * Subscription of the source-opening task; disposed in onDestroy after the player is released.
     */
    public Disposable disposable;
    public String deviceId;
    /**
     * Time of the last membership check that passed the member test. It starts at 0, so the first
     * call always passes the 1000 ms interval check.
     */
    public long lastCheckTs = 0;
    public boolean isAlarmPicVideo;
    /**
     * Largest number of alarm events sent in one clip search; 120 video events become three
     * batches of 50, 50 and 20.
     */
    private static final int PER_BATCH = 50;

    @Override
    public void initLayout(Bundle savedInstanceState) {
        // Extras are read in a fixed order: a file bean, when present, replaces filePath with its
        // play URL and supplies devId. Without a file bean, devId stays null and the separate
        // devId extra goes only into deviceId.
        setContentView(R.layout.activity_lcoal_video);
        filePath = getIntent().getStringExtra("filePath");
        fileBeen = (H5DownloadFileBean) getIntent().getSerializableExtra("data");
        isAlarmPicVideo = getIntent().getBooleanExtra("isAlarmPicVideo",false);
        title = getIntent().getStringExtra("title");
        isPlayTimeAlbum = getIntent().getBooleanExtra("isPlayTimeAlbum", false);
        String alarmMsg = getIntent().getStringExtra("alarmMsg");
        deviceId = getIntent().getStringExtra("devId");
        if (fileBeen != null) {
            isM3u8 = fileBeen.isM3u8();
            isOnlineVideo = true;
            filePath = fileBeen.getPlayUrl();
            devId = fileBeen.getDevId();
        }
        if (!StringUtils.isStringNULL(alarmMsg)) {
            info = new AlarmInfo();
            info.onParse(alarmMsg);
            // devId is the file bean's device id here, or null when there is no file bean.
            info.setDevName(devId);
        }
        // With no path the method returns before any view or player exists. The lifecycle methods
        // cope with this because pausePlayer checks player for null and releasePlayer checks
        // isPlayerReady.
        if (StringUtils.isStringNULL(filePath)) {
            return;
        }
        initViews();
        setupPlayer();
        // Must run before any upload, since uploadAlarmFiles passes puid to the batch clip search.
        puid = FunSDK.GetId(puid, this);
        checkCloudMembership();
    }

    /**
     * The player is created and its open started before initBaseViews. The starting orientation is
     * recorded so that later ratio calculations know whether to fill the whole screen.
     */
    public final void setupPlayer() {
        initPlayer();
        initViewGroup(findViewById(android.R.id.content));
        Configuration mConfiguration = this.getResources().getConfiguration();
        int ori = mConfiguration.orientation;
        screenWidth = AppUtils.getScreenWidth(this);
        screenHeight = AppUtils.getScreenHeight(this);
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            isLandscape = true; // 横屏
        }
    }

    /**
     * Every view is looked up and wired here, so this must run before setupPlayer. The player
     * callbacks and onPlayerPrepared use btnPlay, pb_seekbar and multiWinLayout.
     */
    public final void initViews() {
        controlsHelper = new AnimationHelper();
        titleBar = findViewById(R.id.local_video_title);
        if (isOnlineVideo) {

            titleBar.setRightBtnImage(R.drawable.icon_white_more);
        }

        titleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });
        titleBar.setRightIvClick(new XTitleBar.OnRightClickListener() {
            @Override
            public void onRightClick() {
                // Online clips open the operation menu. Local files instead request storage
                // access, and saving to the gallery happens in onPermissionGranted once access is
                // granted.
                if (isOnlineVideo) {
                    showOperationDialog();
                } else {
                    // From API 33 the media read permission is requested in place of
                    // WRITE_EXTERNAL_STORAGE; onPermissionGranted accepts either one.
                    if (Build.VERSION.SDK_INT >= 33) {
                        checkPermissions(FunSDK.TS("No_Permission_WRITE_EXTERNAL_STORAGE"), new String[]{Manifest.permission.READ_MEDIA_VIDEO});
                    } else {
                        checkPermissions(FunSDK.TS("No_Permission_WRITE_EXTERNAL_STORAGE"), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
                    }
                }
            }
        });
        // With no explicit title the file name goes in the left title, so it is kept to one
        // ellipsized line with a 35 dp end margin that leaves room for the right button.
        if (StringUtils.isStringNULL(title)) {
            TextView leftTitleTv = titleBar.getLeftTitleTextView();
            leftTitleTv.setMaxLines(1);
            leftTitleTv.setEllipsize(TextUtils.TruncateAt.END);
            LinearLayout.LayoutParams localTitleParentLp = (LinearLayout.LayoutParams) leftTitleTv.getLayoutParams();
            localTitleParentLp.setMarginEnd(DensityUtils.dpToPx(this,35));
            leftTitleTv.setLayoutParams(localTitleParentLp);
        }
        // Title order: the bean's file name when no title was given, then a centred white explicit
        // title, then the last path segment, so "/sdcard/a/b.mp4" shows "b.mp4".
        if (fileBeen != null && !TextUtils.isEmpty(fileBeen.getFileName()) && StringUtils.isStringNULL(title)) {
            titleBar.setLeftTitleText(fileBeen.getFileName());
        } else if (!StringUtils.isStringNULL(title)) {
            titleBar.setTitleText(title);
            titleBar.setTitleColor(getColor(R.color.white));
        } else {
            String[] spTest = filePath.split("/");
            if (spTest != null) {
                titleBar.setLeftTitleText(spTest[spTest.length - 1]);
            }
        }
        controlsHelper.addView(titleBar);
        showBottonbar = filePath.endsWith(".fvideo")|| filePath.endsWith(".mp4") || FunSDK.MediaGetDecParam(filePath) != null && !filePath.endsWith(".jpg") || isOnlineVideo;
        if (showBottonbar) {
            controlsHelper.addView(findViewById(R.id.local_video_bottom_sb));
        }
        multiWinLayout = findViewById(R.id.mywndviews);
        // Only one window is used; the single player is bound to it in onPlayerPrepared.
        multiWinLayout.setViewCount(1);
        rl_layout = findViewById(R.id.layout_wnd);
        rl_layout.setOnClickListener(this);
        pb_seekbar = findViewById(R.id.bottom_seekbar);
        pb_seekbar.setOnSeekBarChangeListener(this);
        btnPlay = findViewById(R.id.play_iv);
        btnPlay.setOnButtonClick(this);
        controlsHelper.show();
    }

    public final void initPlayer() {
        // The loading dialog stays up until onPlayerPrepared dismisses it after a successful open.
        getLoadingDialog().show("初始化播放器中...");

        player = new VideoPlayer(this, 1);
        // Listeners are registered before the source is opened.
        player.setProgressListener(this);
        player.setStateListener(this);
        player.setPlayListener(this);
        // 在IO线程打开播放源，完成后回到主线程绑定窗口
        disposable = Observable.create((ObservableEmitter<Integer> emitter) -> {
                    prepareSource(emitter);
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onPlayerPrepared);
    }

    /**
     * Emits 0 purely as a completion signal; onPlayerPrepared ignores the value.
     */
    private void prepareSource(ObservableEmitter emitter) throws Exception {
        player.open(filePath, isOnlineVideo,isM3u8);
        if (emitter.isDisposed()) {
            player.stopPlayback();
            player.muteSound();
            player.closePlayback();
            return;
        }
        emitter.onNext(0);
    }

    private void onPlayerPrepared(Integer ok) throws Exception {

        // The flag must be set before resumePlayer at the end of this method, or that call would
        // return without starting playback.
        isPlayerReady = true;
        multiWinLayout.bindPlayers(player);
        multiWinLayout.setOnMultiWndListener(this);
        getLoadingDialog().dismiss();
        resumePlayer();

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        // Pauses playback when the activity is hidden; onRestart resumes it, but only once the
        // player is ready.
        pausePlayer();
        super.onStop();
    }
    @Override
    public void onRestart() {
        super.onRestart();
        resumePlayer();
    }
    @Override
    public void onDestroy() {
        // The player is stopped and closed before the open task is disposed. If the open never
        // finished, releasePlayer skips the player because isPlayerReady is still false.
        releasePlayer();
        if (disposable != null) {
            disposable.dispose();
            disposable = null;
        }
        super.onDestroy();
    }

    @Override
    public void onValues(String[] strDays, String[] strTimes) {
        // 拖动之前才更新回放时间
        if (!bRequest) {
            if (isM3u8) {
                String time = TimeFormatter.formatTime(player.getPlayProgress());
                TextView txtSeekLeftTime = (TextView) findViewById(R.id.seekbar_left_tv);
                txtSeekLeftTime.setText(time);
                pb_seekbar.setProgress(player.getPlayProgress());
            } else {
                // The reported date and time are rebuilt as a local Date, and the player's start
                // offset is subtracted to get seconds into the file. If the clip started at that
                // offset and the report is 90 s later, the label and seek bar both show 90.
                int year = Integer.parseInt(strDays[0]);
                int month = Integer.parseInt(strDays[1]);
                int day = Integer.parseInt(strDays[2]);
                int hour = Integer.parseInt(strTimes[0]);
                int minute = Integer.parseInt(strTimes[1]);
                // Only the first two characters of the seconds field are parsed, so any characters
                // after the two digits are dropped.
                int second = Integer.parseInt(strTimes[2].substring(0, 2));
                Date date = new Date(year - 1900, month - 1, day, hour, minute, second);
                int timeOffset = (int) (date.getTime() / 1000 - player.getStartOffset());

                TextView txtSeekLeftTime = (TextView) findViewById(R.id.seekbar_left_tv);
                String time = TimeFormatter.formatTime(timeOffset);
                txtSeekLeftTime.setText(time);
                pb_seekbar.setProgress(timeOffset);
            }
        }
    }

    /**
     * Works out the display rectangle. Scale is 1 when the per-device preference flag is set;
     * otherwise the player's scale is forced into (0, 16/9]. Portrait keeps the full width and
     * sets height = width / scale, so 1080 px with a scale of 2.0 is clamped to 16/9 and gives
     * 607.
     */
    public final void updateVideoRatio() {
        int retZoomW = screenWidth, retZoomH = screenHeight;
        float playbackScale = 0.0F;

        boolean isFish360 = PreferenceHelper.getInstance(this)
                .getBoolean("is_fish_sw_360" + player.getDeviceId() + player.getDeviceKey(), false);
        if(isFish360) {
            playbackScale = 1.0F;
        } else {
            playbackScale = player.getPlaybackScale();
            if (playbackScale <= 0.0F || playbackScale > 16.0F/9) {
                playbackScale = 16.0F/9;
            }
        }

        // In landscape the full screen is used and the scale becomes the screen's own ratio,
        // ignoring the value computed above.
        if (isLandscape) {
            playbackScale = (screenWidth * 1.0f) / (screenHeight * 1.0f);
        } else {
            retZoomH = (int) (retZoomW / playbackScale);
        }
        player.setZoomRect(playbackScale, 1, retZoomW, retZoomH);
    }

    @Override
    public boolean onWndClick(int wndIndex, View v) {
        if (controlsHelper.isShown()) {
            controlsHelper.hide();
        } else {
            controlsHelper.show();
        }
        return false;
    }

    @Override
    public void onWndPressed(int wndIndex) {
    }

    @Override
    public void onContent(MsgContent msgContent) {
        updateVideoRatio();
    }

    @Override
    public void onViewClick(int wndIndex) {
    }

    @Override
    public void onWndSelectChanged(int wndIndex, boolean isSelected) {
    }

    @Override
    public void onWndTouch(View v, MotionEvent event) {
    }

    @Override
    public boolean onWndDrag(View v, MotionEvent event, boolean drag) {
        return false;
    }

    @Override
    public boolean onWndSelect(int wndIndex, boolean isSelected) {
        return true;
    }

    @Override
    public boolean onWndScale(int wndIndex, float centerX, float centerY) {
        return true;
    }

    @Override
    public boolean onButtonClick(ButtonCheck buttonCheck, boolean state) {
        if (buttonCheck.getId() == R.id.play_iv) {
            if (btnPlay.getBtnValue() == 0) {
                player.resumePlayback();
            } else {
                // 正常播放
                player.togglePause();
            }
        }
        return false;
    }

    /**
     * Order is stop, mute, then close.
     */
    public final void releasePlayer() {
        if (!isPlayerReady) {
            return;
        }
        if (player != null) {
            player.stopPlayback();
            player.muteSound();
            player.closePlayback();
        }
    }

    public final void resumePlayer() {
        if (!isPlayerReady) {
            return;
        }
        if (player != null) {
            player.resumePlayback();
            player.unmuteSound();
        }
    }

    /**
     * Unlike resume and release, this does not check isPlayerReady and only needs a player object.
     */
    public final void pausePlayer() {
        if (player != null) {
            player.pausePlayback();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        // Screen sizes are refreshed before updateVideoRatio so that it uses the new dimensions.
        // Orientations other than landscape and portrait leave isLandscape unchanged.
        screenWidth = AppUtils.getScreenWidth(this);
        screenHeight = AppUtils.getScreenHeight(this);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            isLandscape = true;
        } else {
            if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                isLandscape = false;
            }
        }
        updateVideoRatio();
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onRangeChanged(String deviceKey, int channelNo, int streamType, int state) {
        if (player == null) {
            return;
        }

        if (state == 0) {
            pb_seekbar.setMax(player.getDuration());
            TextView txt = findViewById(R.id.seekbar_right_tv);
            txt.setText(TimeFormatter.formatTime(player.getDuration()));
            btnPlay.setBtnValue(1);
        } else if (state == 4) {
            if (filePath.endsWith(".fvideo") || filePath.endsWith(".mp4") || isOnlineVideo) {
                btnPlay.setBtnValue(0);
            }
        } else if (state == 1) {
            btnPlay.setBtnValue(0);
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {

        return 0;

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Auto-hide is off during a drag so the bars stay visible; onStopTrackingTouch turns it
        // back on and shows them.
        controlsHelper.setAutoHide(false);
        super.onStartTrackingTouch(seekBar);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // A seek is issued only when the user actually moved the thumb, which onProgressChanged
        // records in bRequest. Sound is unmuted after the seek.
        if (bRequest) {
            player.seekTo(seekBar.getProgress());
            bRequest = false;
            player.unmuteSound();
        }
        controlsHelper.setAutoHide(true);
        controlsHelper.show();
        super.onStopTrackingTouch(seekBar);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user moves update the left label and set bRequest; player-driven progress changes
        // go through updateProgressFromTime.
        if (fromUser) {
            bRequest = true;
            TextView txtSeekLeftTime = (TextView) findViewById(R.id.seekbar_left_tv);
            String time = TimeFormatter.formatTime(progress);
            txtSeekLeftTime.setText(time);
        }
        super.onProgressChanged(seekBar, progress, fromUser);
    }

    /**
     * The dialog is built once and cached. Its buttons, including whether upload is offered,
     * reflect the state at the first call, and later calls just show it again.
     */
    public final void showOperationDialog() {
        if (operationDialog == null) {
            operationDialog = new OperationDialog(this);
            operationDialog.addSaveButton(FunSDK.TS("TR_CLOUD_Save_To_Phone"), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (fileBeen != null) {
                        // The dialog is dismissed right after the request starts, whatever the
                        // permission outcome; the download starts only in onGranted.
                        PermissionRequester requester = new PermissionRequester(new PermissionRequester.PermissionCallback() {
                            @Override
                            public void onGranted() {
                                if (!isPlayTimeAlbum) {
                                    UploadManager.INSTANCE.downloadSingleFile(fileBeen);
                                } else { // 直接保存视频回放文件
                                    String url = fileBeen.getPlayUrl();
                                    // The saved file is named from the current time in
                                    // milliseconds with an .mp4 extension, in the app download
                                    // directory.
                                    UploadManager.INSTANCE.downloadFile(url, MyApplication.getVideoRecordDir(), System.currentTimeMillis() + ".mp4");
                                }
                            }

                            @Override
                            public void onDenied() {

                            }
                        });
                        requester.requestPermissionsQuietly(LocalVideoActivity.this, FunSDK.TS("No_Permission_WRITE_EXTERNAL_STORAGE"), Build.VERSION.SDK_INT >= 33 ? Manifest.permission.READ_MEDIA_VIDEO : Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    }
                    if (operationDialog != null) {
                        operationDialog.dismiss();
                    }
                }
            });
            if (!isPlayTimeAlbum) { // 非回放相册
                operationDialog.addDeleteButton(FunSDK.TS("Delete"), getResources().getColor(R.color.theme_color), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (fileBeen != null) {
                            deleteCloudFile(fileBeen);
                        }
                        if (operationDialog != null) {
                            operationDialog.dismiss();
                        }
                    }
                });
            } else { // 相册
                if (canUploadToCloud) {
                    operationDialog.addUploadButton(FunSDK.TS("TR_CLOUD_CLOUD_Disk_Upload"), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (info != null) {
                                // When the cloud disk is unusable, the purchase page is opened and
                                // the method returns without dismissing the dialog.
                                if (!CloudMemberData.isDiskValid()) { // 云盘不可用
                                    BaseH5Activity.launchH5WithSn(LocalVideoActivity.this,
                                            BaseH5Activity.defaultApiUrl,
                                            "",
                                            "buy",
                                            "xmc.cloud.disk",
                                            DataCenter.getCurrentUserId(),
                                            H5CloudStoreFragment.class);
                                    return;
                                }
                                // The single alarm event is wrapped in a list so it can go through
                                // the same batch upload path as a multi-event selection.
                                List<AlarmInfo> alarmInfoS = new ArrayList<>();
                                alarmInfoS.add(info);
                                uploadAlarmFiles(LocalVideoActivity.this, alarmInfoS);
                                if (operationDialog != null) {
                                    operationDialog.dismiss();
                                }
                            }
                        }
                    });
                } else {
                    // Without upload permission the upload button is hidden rather than given a
                    // click handler.
                    operationDialog.getUploadButton().setVisibility(View.GONE);
                }
            }
            operationDialog.addCancelButton(FunSDK.TS("cancel"), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (operationDialog != null) {
                        operationDialog.dismiss();
                    }
                }
            });
        }

        operationDialog.show();
    }

    @Override
    public void onPermissionGranted(Permission channelInfo) {
        // Either storage permission leads to copying filePath into the gallery, and the tip
        // appears only when a saved path comes back.
        if (StringUtils.contrast(Manifest.permission.WRITE_EXTERNAL_STORAGE, channelInfo.name) || StringUtils.contrast(Manifest.permission.READ_MEDIA_VIDEO, channelInfo.name)) {
            String videoFilePath = StorageManager.saveVideoToGallery(this, filePath);
            if (!StringUtils.isStringNULL(videoFilePath)) {
                DialogHelper.showTipDialog(this, FunSDK.TS("TR_Save_File_To_Phone_Album"), null);
            }
        }
    }

    @Override
    public void onPermissionResult(boolean isGranted, Permission channelInfo) {

    }

    @Override
    public void onPermissionDenied(Permission channelInfo) {

    }

    /**
     * 检查用户是否开通云存储，如果开通，则允许显示上传按钮
     */
    public final void checkCloudMembership() {
        if (StringUtils.isStringNULL(devId)) {
            return;
        }
        if (System.currentTimeMillis() - lastCheckTs <= 1000) { // 1s 间隔
            return;
        }
        boolean isMember = CloudMemberData.isCloudMember();
        if (!isMember) {
            canUploadToCloud = false;
            return;
        }

        // Temporary value until the reply arrives; if the request fails, this value stands.
        canUploadToCloud = info != null; // 允许上传AlarmInfo个体
        lastCheckTs = System.currentTimeMillis();
        CloudApi cloudApi = IntegralMallClient.createService(CloudApi.class);
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", DataCenter.getCurrentUserId());
        cloudApi.getCloudInfo(params).enqueue(new RequestCallBack<BaseResponse<CloudInfo>>() {
            @Override
            public void onSuccess(Response<BaseResponse<CloudInfo>> response) {
                com.sydevia.manager.request.BaseResponse<CloudInfo> baseResponse = response.body();
                // A successful reply replaces the shared cloud info and then narrows upload to
                // devices whose ability check passes and that have an alarm event.
                if(baseResponse != null && baseResponse.getData() != null){
                    CloudMemberData.cloudInfo = baseResponse.getData();
                    boolean isSupportCloud = false;
                    if(!StringUtils.isStringNULL(getDevId(LocalVideoActivity.this))) {
                        isSupportCloud = AbilityManager.getInstance()
                                .checkAbility(LocalVideoActivity.this, getDevId(LocalVideoActivity.this), "xmc.service.support", false, null);
                    }
                    canUploadToCloud = isSupportCloud && getAlarmInfo(LocalVideoActivity.this) != null;
                }
            }

            @Override
            public void onError(String message, int httpCode) {

            }
        });
    }

    /**
     * 删除在线视频
     */
    public final void deleteCloudFile(H5DownloadFileBean fileBean) {
        CloudApi cloudApi = IntegralMallClient.createService(CloudApi.class);
        HashMap<String, Object> map = new HashMap<>();
        map.put("file_code", new String[]{fileBean.getFileCode()});
        map.put("type", 1);
        map.put("uid", DataCenter.getCurrentUserId());
        LoadingDialog.getInstance(this).show();
        cloudApi.deleteFile(map)
                .enqueue(new RequestCallBack<com.sydevia.manager.request.BaseResponse>(getContext()) {

                    @Override
                    public void onSuccess(Response<com.sydevia.manager.request.BaseResponse> response) {
                        ToastUtil.showToast(FunSDK.TS("Delete_S"));
                        finish();
                    }

                    @Override
                    public void onError(String message, int httpCode) {
                        ToastUtil.showToast(message);
                    }

                    @Override
                    public void onFinish() {
                        LoadingDialog.getInstance(LocalVideoActivity.this).dismiss();
                    }
                });
    }

    /**
     * 上传云盘
     *
     * @param alarmInfoS 待上传的报警事件
     */
    public void uploadAlarmFiles(BaseActivity activity, List<AlarmInfo> alarmInfoS) {
        // 根据播放地址区分出视频/图片
        FunSDK.Log("云事件上传 总item数量" + alarmInfoS.size());
        ArrayList<AlarmInfo> picFiles = new ArrayList<>();
        ArrayList<AlarmInfo> videoFiles = new ArrayList<>();
        ArrayList<AlarmInfo> fileFiles = new ArrayList<>();
        for (AlarmInfo alarmInfo : alarmInfoS) {
            if(alarmInfo == null){
                continue;
            }
            if(alarmInfo.getLinkCenterExt() != null && !TextUtils.isEmpty(alarmInfo.getLinkCenterExt().getVideoUrl())){
                //联动视频 地址保存在alarmInfo中
                alarmInfo.getExtInfo();
                if(ExinfoParser.parse(alarmInfo) == null){
                    continue;
                }
                fileFiles.add(alarmInfo);
            }else {
                if (alarmInfo.isVideoInfo()) {
                    videoFiles.add(alarmInfo);
                } else {
                    if(CloudToDiskRequestBody.hahStorageBucket(alarmInfo)){
                        picFiles.add(alarmInfo);
                    }
                }
            }
        }
        //文件数量为零时 不上传
        if(picFiles.size() == 0 && videoFiles.size() == 0 && fileFiles.size() == 0){
            ToastUtil.showToast(FunSDK.TS("TR_CLOUD_Disk_select_unuse_file"));
            return;
        }
        // With videos present, no upload request is sent from here. Clip searches are issued per
        // batch of up to PER_BATCH start times, the picture and URL bodies are kept in fields, and
        // the loading dialog is left showing.
        if (videoFiles.size() != 0) {
            // The batch count is the ceiling of size / PER_BATCH, so 101 videos give 3 batches
            // covering [0,49], [50,99] and [100,100].
            int videoGroupCount  = videoFiles.size() / PER_BATCH;
            if (videoFiles.size() % PER_BATCH != 0) {
                videoGroupCount  += 1;
            }
            batchCount.set(videoGroupCount);
            fileUploadList.clear();
            LoadingDialog.getInstance(activity).show();
            FunSDK.Log("云事件上传 视频数量" + videoGroupCount);
            for (int i = 0; i < videoGroupCount; i++) {
                // 按批量查询视频 [0, 49],[50, 99]
                List dataGroup = videoFiles.subList(i * PER_BATCH, Math.min((i + 1) * PER_BATCH, videoFiles.size()));
                String json = buildClipSearchJson(dataGroup);
                videoUploadList = buildPicUploadList(picFiles);
                picUploadList = buildUrlUploadList(fileFiles);
                DebugLog.log("tag1","data = " + dataGroup.size());
                MpsClient.BatchSearchVideoClipInfo(puid, json, 0);
            }
        } else {
            // Without videos, picture and linked-URL bodies are merged and uploaded directly.
            ArrayList<CloudToDiskRequestBody> cloudUploadList = buildPicUploadList(picFiles);
            cloudUploadList.addAll(buildUrlUploadList(fileFiles));
            uploadCloudFiles(activity, cloudUploadList);
        }
    }

    /**
     * @param alarmInfos 事件列表 不能超出批量查询的最大数量
     * @return json
     */
    public final String buildClipSearchJson(List<AlarmInfo> alarmInfos) {
        BatchSearchVideoClipInfoReqJson data = new BatchSearchVideoClipInfoReqJson();
        data.setMsg("short_video_clip");
        data.setSn(devId);
        ArrayList<String> timeList = new ArrayList<>();
        for (AlarmInfo info : alarmInfos) {
            timeList.add(info.getStartTime());
        }
        data.setTime(timeList);
        Gson gson = new Gson();
        return gson.toJson(data);
    }

    /**
     * Events for which getInstancePic returns null are dropped, so the result may be shorter than
     * the input.
     */
    public ArrayList<CloudToDiskRequestBody> buildPicUploadList(ArrayList<AlarmInfo> picFiles) {
        ArrayList<CloudToDiskRequestBody> picSearchVideoBeans = new ArrayList<>();
        for (AlarmInfo pic : picFiles) {
            CloudToDiskRequestBody body = CloudToDiskRequestBody.getInstancePic(pic);
            if(body != null) {
                picSearchVideoBeans.add(body);
            }
        }
        return picSearchVideoBeans;
    }

    /**
     * Same filtering as buildPicUploadList, using getInstanceUrl to build each body.
     */
    public ArrayList<CloudToDiskRequestBody> buildUrlUploadList(ArrayList<AlarmInfo> picFiles) {
        ArrayList<CloudToDiskRequestBody> list = new ArrayList<>();
        for (AlarmInfo pic : picFiles) {
            CloudToDiskRequestBody body = CloudToDiskRequestBody.getInstanceUrl(pic);
            if(body != null) {
                list.add(body);
            }
        }
        return list;
    }

    /**
     * Static accessors that read or write the activity's fields, or call its methods, directly
     * with no extra checks.
     */
    public static String getDevId(LocalVideoActivity instance) {
        return instance.devId;
    }

    public static boolean setCanUploadToCloud(LocalVideoActivity instance, boolean canUpload){
        instance.canUploadToCloud = canUpload;
        return canUpload;
    }

    public static AlarmInfo getAlarmInfo(LocalVideoActivity instance){
        return instance.info;
    }

    public static boolean isOnlineVideo(LocalVideoActivity instance){
        return instance.isOnlineVideo;
    }

    public static void openOperationDialog(LocalVideoActivity instance){
        instance.showOperationDialog();
    }

    public static boolean requestStoragePermission(LocalVideoActivity instance, String desc, String[] permission){
        return instance.checkPermissions(desc, permission);
    }

    public static H5DownloadFileBean getFileBean(LocalVideoActivity instance) {
        return instance.fileBeen;
    }

    public static OperationDialog getOperationDialog(LocalVideoActivity instance) {
        return instance.operationDialog;
    }

    public static void deleteOnlineFile(LocalVideoActivity instance, H5DownloadFileBean fileBean) {
        instance.deleteCloudFile(fileBean);
    }

    /**
     * 使用批量服务 上传文件
     * @param urlToFiles
     * 待上传的文件
     */
    public final void uploadCloudFiles(BaseActivity activity, ArrayList<CloudToDiskRequestBody> urlToFiles) {
        // If the activity is gone, the loading dialog is dismissed through the application context
        // and nothing is sent.
        if(activity == null || activity.isDestroyed()){
            LoadingDialog.getInstance(MyApplication.getContext()).dismiss();
            return;
        }
        HashMap<String, Object> param = new HashMap<>();
        param.put("uid", DataCenter.getCurrentUserId());

        // Total size of all bodies, passed to the cloud-space check before anything is sent.
        long fileSize = 0 ;

        for (CloudToDiskRequestBody ufile : urlToFiles) {
            fileSize += ufile.getFile_size();
        }

        // An empty list shows the same no-usable-file toast as uploadAlarmFiles.
        if(urlToFiles.size() == 0){
            LoadingDialog.getInstance(activity).dismiss();
            ToastUtil.showToast(FunSDK.TS("TR_CLOUD_Disk_select_unuse_file"));
            return;
        }

        //50个事件为一组
        int perSize = 50;
        // Batches of 50 are rounded up, so 120 bodies give 3 requests.
        int size = urlToFiles.size() / perSize;
        if (urlToFiles.size() % perSize != 0) { // 末尾批次
            size += 1;
        }

        // An expired cloud membership shows the expiry tip and stops before any request is sent.
        if (CloudMemberData.cloudInfo.expireIs()) {
            UploadManager.INSTANCE.showExpireTips(activity, false,FunSDK.TS("TR_Cloud_Storage_Expire_Tips"));
            LoadingDialog.getInstance(activity).dismiss();
            return;
        }
        if (CloudMemberData.hasEnoughSpace(fileSize)) {
            UploadManager.INSTANCE.showNotEnoughTips(activity, false,FunSDK.TS("TR_Cloud_Storage_MemNotEnough_Tips"));
            LoadingDialog.getInstance(activity).dismiss();
            return;
        }
        LoadingDialog.getInstance(activity).show();

        // Counts unfinished requests. Each onFinish decrements it, and the last one to finish
        // dismisses the loading dialog if the activity still exists.
        AtomicInteger transactionReqTimes = new AtomicInteger(size);
        for (int i = 0; i < size; i += 1) {
            List dataGroup = urlToFiles.subList(i * perSize, Math.min((i + 1) * perSize, urlToFiles.size()));
            //拆分url与其他格式的链接
            ArrayList<CloudToDiskRequestBody> uploadUrls = new ArrayList<>();
            ArrayList<CloudToDiskRequestBody> otherFiles = new ArrayList<>();
            // Within a batch, bodies with a file URL go under urltojdrive and all others under
            // storagetojdrive, both in the same param map.
            for (Object file : dataGroup) {
                CloudToDiskRequestBody tempFile = (CloudToDiskRequestBody) file;
                if(!TextUtils.isEmpty(tempFile.getFile_url())){
                    uploadUrls.add(tempFile);
                }else {
                    otherFiles.add(tempFile);
                }
            }
            param.put("storagetojdrive", otherFiles);
            param.put("urltojdrive", uploadUrls);
            FunSDK.Log("云事件上传" + dataGroup.size());

            CloudApi cloudApi = IntegralMallClient.createService(CloudApi.class);
            cloudApi.migrateStorageToDrive(param).enqueue(new RequestCallBack<com.sydevia.manager.request.BaseResponse>(activity.getContext()) {
                @Override
                public void onSuccess(Response<com.sydevia.manager.request.BaseResponse> response) {
                    ToastUtil.showThrottledToast("TR_CLOUD_DISK_upload_success_to_view");
                }

                @Override
                public void onError(String error, int errCode) {
                    ToastUtil.showCloudError(errCode);
                }

                @Override
                public void onFinish() {
                    transactionReqTimes.decrementAndGet();
                    if(transactionReqTimes.get() == 0 && activity != null && !activity.isDestroyed()){
                        LoadingDialog.getInstance(activity).dismiss();
                    }
                }
            });
        }
    }
}
