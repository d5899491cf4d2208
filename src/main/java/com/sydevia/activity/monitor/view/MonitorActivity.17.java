/*
 * Drives the live-preview screen for one or more device channels, with one presenter per window in
 * playerManager and one AovTask per channel in player, both indexed by the window id that
 * multiWinLayout reports as selected. Most methods read that selected id and then sync toolbar
 * buttons, PTZ-locate overlays, scale/zoom controls and a timed notice bar to it. Ability flags
 * come from FunSDK.GetDevAbility, and per-device toggles come from PreferenceHelper keys that are
 * built by appending the device id. calcAspectRatio fills aspectRatio, screenWidth and
 * pendingAction, and the layout code later reads them. setChannelIcon stores an icon resource that
 * enterSingleWindowMode then applies to splitPlayer.
 */
package com.sydevia.activity.monitor.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import aov.AovTask;
import app.ui.PermissionActivity;
import app.callback.ArrowListener;
import app.callback.ContentListener;
import app.callback.ExtendedListener;
import app.callback.FishEyeListener;
import app.callback.ItemListener;
import app.callback.NotifyListener;
import app.callback.RangeListener;
import com.app.fxw.R;
import com.lib.FunSDK;
import com.lib.sdk.bean.DevScaleAbility;
import com.lib.sdk.bean.doorlock.DoorLockAdded;
import com.mobile.main.DataCenter;
import com.ui.controls.ButtonCheck;
import com.xm.ui.widget.XMScaleSeekBar;
import com.xm.ui.widget.listselectitem.extra.view.ExtraSpinner;
import com.sydevia.activity.cloud_store.CloudMemberData;
import com.sydevia.dialog.NumberPickDialog;
import com.sydevia.fragment.device.SignalInfoManager;
import com.sydevia.upload.UploadManager;
import com.sydevia.widget.MultiWinLayout;
import com.sydevia.widget.PtzLocateView;
import device.DeviceTypeUtils;
import extra.ExtraViewController;
import app.common.ImageUtils;
import app.player.video.PlayerBase;
import app.lanrevex.IotAlarmListener;
import app.lanrevex.PanelCallback;
import app.preview.RealPlayPresenter;
import presenter.PlayStateListener;
import presenter.VideoCallback;
import screen.ScreenOrientationHelper;
import toast.ToastUtils;
import util.AppUtils;
import utils.PreferenceHelper;
import app.alarm.OrientationHelper;
import app.preview2.ZoomController;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MonitorActivity extends PermissionActivity implements ButtonCheck.OnButtonClickListener, MultiWinLayout.OnMultiWndListener, RangeListener, AdapterView.OnItemSelectedListener, ContentListener, ArrowListener, ExtendedListener, CompoundButton.OnCheckedChangeListener, PanelCallback, IotAlarmListener, FishEyeListener, ItemListener, NotifyListener, PlayStateListener, View.OnLongClickListener, SignalInfoManager.SignalListener, VideoCallback {
    public OrientationHelper orientationHelper;
    public boolean dualMode;
    public TextView statusText;
    public PtzLocateView ptzLocateView;
    public PtzLocateView ptzLocateView2;
    public PtzLocateView leftPtzLocateView;
    public ImageView batteryIcon;
    public PtzLocateView bottomPtzLocateView;
    public String[] channelNames;
    public LinearLayout bottomLayout;
    public RelativeLayout bottomLayout2;
    public XMScaleSeekBar seekBar;
    public ExtraSpinner<Integer> spinner;
    public RealPlayPresenter[] playerManager;
    public MonitorBottomFragment bottomFragment;
    public ScreenOrientationHelper orientationHelper2;
    public MultiWinLayout multiWinLayout;
    public RelativeLayout.LayoutParams previewLayoutParams;
    public ZoomController scaleController;
    public ButtonCheck talkButton2;
    public ImageView imageView1;
    public CheckBox checkBox;
    public boolean extraLayoutVisible;
    public ExtraViewController extraViewController;
    public TextView textView;
    public ButtonCheck btnExtra;
    public RealPlayPresenter splitPlayer;
    public Map<String, Integer> channelIdMap;
    public RelativeLayout extraLayout2;
    public List<DevScaleAbility> scaleAbilities;
    public ButtonCheck bttonCheck;
    public ButtonCheck bttonCheck1;
    public LinearLayout bottomLayout3;
    public ImageView imageView;
    public ButtonCheck btnAudio;
    public boolean isConnected;
    public boolean isAlarmPending;
    public ButtonCheck btnLinkage;
    /**
     * One task per channel; stopAllChannels pairs player[i] with channelNames[i], so both arrays
     * must be at least this long.
     */
    public AovTask[] player;
    public ButtonCheck btnRightTools;
    public ButtonCheck btnMultiMode;
    public NumberPickDialog numberPickDialog;
    public ButtonCheck btnFavorite;
    public ButtonCheck btnScaleMode;
    public RealPlayPresenter firstLensPlayer;
    public ImageView panoramaIcon;
    public RealPlayPresenter secondLensPlayer;
    /**
     * Value 1 makes stopAllChannels wake the selected channel after stopping; any other value
     * makes it restart every channel through playAll.
     */
    public int splitMode2 = 1;
    public boolean fullScreen = false;
    /**
     * Starts at a 16:9 ratio; calcAspectRatio may set it to 1.0 for fisheye or to a wider value on
     * short screens.
     */
    public float aspectRatio = 1.7777778f;
    /**
     * Runs hideNoticeTask on the main thread after the delay set in showCloudSyncNotice.
     */
    public final Handler handler = new Handler();
    public int screenWidth = 0;
    /**
     * calcAspectRatio stores the preview height here, computed as screenWidth divided by
     * aspectRatio.
     */
    public int pendingAction = 0;
    /**
     * Cleared every time stopAllChannels runs.
     */
    public Map<String, DoorLockAdded> doorLockMap = new HashMap<>();
    /**
     * Holds the icon resource id last chosen in setChannelIcon; 0 means no icon was set, and
     * enterSingleWindowMode then leaves the icons as they are.
     */
    public int pendingSplitMode = 0;
    /**
     * Set to 1 by applyScaleMode and to 2 by enterSingleWindowMode; a value of 2 moves the
     * PTZ-locate overlay to ptzLocateView2.
     */
    public int selectedWindow = 0;
    public int splitMode = 21;
    /**
     * Hides the bottom tip layout with visibility 8 (View.GONE) when the notice delay runs out.
     */
    public Runnable hideNoticeTask = new Runnable() {
        @Override
        public void run() {
            MonitorActivity.getBottomTipLayout(MonitorActivity.this).setVisibility(8);
        }
    };

    /**
     * Shows or hides the PTZ-locate overlays that match the current layout, then stores isOpen
     * under a key for the current device. In dual mode with bottomLayout2 visible, each lens
     * overlay is shown only when point-link goto is supported and splitMode is in the mode set
     * listed for that lens. A pending alarm forces the left overlay off. Otherwise the gun-ball
     * ability or the multi-lens split ability picks which view is used. With neither ability,
     * nothing changes except the stored flag.
     */
    @Override
    public void updatePtzLocateVisibility(boolean isOpen) {
        // The stored position is read with the first lens's device id in the key, and 966 is the
        // value used when nothing is stored.
        float x_percent = PreferenceHelper.getInstance(this)
                .getInt("ptz_locate_x" + this.firstLensPlayer.getDevId(), 966);
        float y_percent = PreferenceHelper.getInstance(this)
                .getInt("ptz_locate_y" + this.firstLensPlayer.getDevId(), 966);
        if (this.bottomLayout2.getVisibility() == 0 && this.dualMode) {
            this.leftPtzLocateView.setPtzLocate(x_percent, y_percent);
            this.bottomPtzLocateView.setPtzLocate(x_percent, y_percent);
            if (this.isAlarmPending) {
                if (isPointLinkGoto(this.firstLensPlayer.getChannelId())) {
                    this.bottomPtzLocateView.setVisibility(isOpen ? 0 : 8);
                }
                this.leftPtzLocateView.setVisibility(8);
            } else {
                if (isPointLinkGoto(this.firstLensPlayer.getChannelId())) {
                    int i = this.splitMode;
                    if (i == 11 || i == 20 || i == 22) {
                        this.leftPtzLocateView.setVisibility(isOpen ? 0 : 8);
                    } else {
                        this.leftPtzLocateView.setVisibility(8);
                    }
                } else {
                    this.leftPtzLocateView.setVisibility(8);
                }
                if (isPointLinkGoto(this.secondLensPlayer.getChannelId())) {
                    int i2 = this.splitMode;
                    if (i2 == 20 || i2 == 21 || i2 == 22) {
                        this.bottomPtzLocateView.setVisibility(isOpen ? 0 : 8);
                    } else {
                        this.bottomPtzLocateView.setVisibility(8);
                    }
                } else {
                    this.bottomPtzLocateView.setVisibility(8);
                }
            }
        } else if (FunSDK.GetDevAbility(getDevId(), "OtherFunction/SupportGunBallTwoSensorPtzLocate") > 0) {
            // On linked-lens windows the left overlay is used, and only when splitMode is 0; the
            // main overlay is hidden so only one shows.
            if (this.playerManager[this.multiWinLayout.getSelectedId()].isLinkedLens()) {
                this.ptzLocateView.setVisibility(8);
                this.leftPtzLocateView.setVisibility((isOpen && this.splitMode == 0) ? 0 : 8);
                this.leftPtzLocateView.setPtzLocate(x_percent, y_percent);
            } else {
                this.ptzLocateView.setPtzLocate(x_percent, y_percent);
                this.ptzLocateView.setVisibility(isOpen ? 0 : 8);
            }
        } else if (FunSDK.GetDevAbility(getDevId(), "OtherFunction/SupportMultiLensLinkageSplitScreen") > 0) {
            this.ptzLocateView.setPtzLocate(x_percent, y_percent);
            if (this.selectedWindow == 2) {
                this.ptzLocateView.setVisibility(8);
                this.ptzLocateView2.setVisibility(isOpen ? 0 : 8);
            } else {
                this.ptzLocateView.setVisibility(isOpen ? 0 : 8);
                this.ptzLocateView2.setVisibility(8);
            }
        }
        // Saved in every branch, even when no overlay was touched, so the switch state persists
        // per device.
        PreferenceHelper.getInstance(this).putBoolean("is_open_ptz_locate" + getDevId(), isOpen);
    }

    @Override
    public void onPtzPositionChanged(int horizontal, int anglethTilt, boolean isUseAniDebug) {
        // Sends the new angles to the PTZ controller of the selected window, then closes the
        // picker dialog that supplied them.
        this.playerManager[this.multiWinLayout.getSelectedId()]
                .getPtzController().setPosition(horizontal, anglethTilt, isUseAniDebug);
        this.numberPickDialog.dismissDialog();
    }

    // Stacks two zoomed crops of the upper part above the lower half of the source image.
    public Bitmap buildThreeSplitBitmap(String path) {
        // Worked example for a 1920x1080 source: sPartW is 1280, sPartH is 360 and offset is 90.
        // The two crops start at x 0 and x 640 and overlap in the middle third. Each crop is
        // scaled to 1920x540. The bottom half is 1920x540. The output is 1920x1620, with parts
        // drawn at y 0, 540 and 1080.
        Bitmap src = BitmapFactory.decodeFile(path);
        int w = src.getWidth();
        int h = src.getHeight();
        int sPartW = (2 * w) / 3;
        int sPartH = h / 3;
        int offset = sPartH / 4;
        Bitmap dS = Bitmap.createBitmap(src, 0, offset, sPartW, sPartH);
        Bitmap sDS = Bitmap.createBitmap(src, w / 3, offset, sPartW, sPartH);
        Bitmap dD = Bitmap.createBitmap(src, 0, h / 2, w, h / 2);
        Bitmap dS2 = Bitmap.createScaledBitmap(dS, w, h / 2, true);
        Bitmap dS3 = Bitmap.createScaledBitmap(sDS, w, h / 2, true);
        Bitmap newImage = Bitmap.createBitmap(w, h / 2 * 3, src.getConfig());
        Canvas icanvas = new Canvas(newImage);
        icanvas.drawBitmap(dS2, 0.0f, 0.0f, null);
        icanvas.drawBitmap(dS3, 0.0f, h / 2.0f, null);
        icanvas.drawBitmap(dD, 0.0f, h, null);
        return newImage;
    }

    /**
     * Both split-related buttons are shown together or hidden together, depending on
     * hasMultiChnSplitAbility.
     */
    public final void updateToolButtons() {
        if (hasMultiChnSplitAbility()) {
            this.btnRightTools.setVisibility(0);
            this.btnMultiMode.setVisibility(0);
        } else {
            this.btnRightTools.setVisibility(8);
            this.btnMultiMode.setVisibility(8);
        }
    }

    public final void updateFavoriteState() {
        // Without config permission on the selected channel, this only disables editing and
        // returns early, so checkBox and btnFavorite keep whatever visibility they had.
        if (!DataCenter.getInstance()
                .hasModifyConfigPermission(this.channelNames[this.multiWinLayout.getSelectedId()])) {
            this.bottomFragment.setEditEnabled(false);
            return;
        }
        if (this.checkBox.getVisibility() != 0) {
            this.checkBox.setVisibility(0);
        }
        // The checkbox always starts unchecked whenever edit rights are confirmed.
        this.checkBox.setChecked(false);
        this.bottomFragment.setEditEnabled(true);
        if (this.btnFavorite.getVisibility() != 0) {
            this.btnFavorite.setVisibility(0);
        }
    }

    @Override
    public boolean isSelectedChannelStopped() {
        RealPlayPresenter[] realPlayPresenterArr = this.playerManager;
        // Returns false rather than throwing when the presenter array is missing or the selected
        // id is past its end. A play state of 0 counts as stopped.
        return realPlayPresenterArr != null
                && this.multiWinLayout.getSelectedId() < realPlayPresenterArr.length
                && this.playerManager[this.multiWinLayout.getSelectedId()].getPlayState() == 0;
    }

    /**
     * Releases every channel task, stops all devices by channel name, clears doorLockMap and
     * refreshes the orientation helper for the selected channel when the panorama icon is visible.
     * Any exception, including one from a channelNames array shorter than player, is caught and
     * printed, and the remaining steps are skipped.
     */
    public final void stopAllChannels() {
        try {
            if (this.splitMode2 == 1) {
                String[] strings = new String[this.player.length];
                int i = 0;
                while (true) {
                    AovTask[] aovTaskArr = this.player;
                    if (i >= aovTaskArr.length) {
                        break;
                    }
                    aovTaskArr[i].release();
                    strings[i] = this.channelNames[i];
                    i++;
                }
                DeviceTypeUtils.stopDevices(strings);
                // After the stop, only the selected task is woken. If wakeUp returns true,
                // orientation handling is enabled and this activity becomes the listener of task
                // 0.
                if (this.player[this.multiWinLayout.getSelectedId()].wakeUp(this.wakeUpResultCallBack)) {
                    this.orientationHelper2.setEnabled(this, true);
                    this.player[0].setListener(this);
                }
            } else {
                String[] strings2 = new String[this.player.length];
                int i2 = 0;
                while (true) {
                    AovTask[] aovTaskArr2 = this.player;
                    if (i2 >= aovTaskArr2.length) {
                        break;
                    }
                    aovTaskArr2[i2].release();
                    strings2[i2] = this.channelNames[i2];
                    i2++;
                }
                DeviceTypeUtils.stopDevices(strings2);
                // In any mode other than 1, every channel is started again right after being
                // stopped.
                playAll();
            }
            this.doorLockMap.clear();
            if (this.panoramaIcon.getVisibility() == 0) {
                this.orientationHelper.refresh(this.channelNames[this.multiWinLayout.getSelectedId()]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null or empty channel name counts as unavailable. The method shows a toast and, outside
     * full screen, re-syncs the scale selection to the currently selected window instead of the
     * index that was tried. It returns true in that case.
     */
    public final boolean checkChannelUnavailable(int index) {
        boolean isNullOrEmpty = TextUtils.isEmpty(this.channelNames[index]);
        if (isNullOrEmpty) {
            ToastUtils.showToast(FunSDK.TS("Current_channel_not_available"));
            if (!this.fullScreen) {
                updateVideoScaleSelection(this.multiWinLayout.getSelectedId());
            }
        }
        return isNullOrEmpty;
    }

    /**
     * With a null path, the notice frame is shown but no image is loaded and nothing is uploaded.
     * The sync label is still chosen by CloudMemberData.canUpload(path).
     */
    public final void showCloudSyncNotice(boolean canUpload, String path, String devSn) {
        if (path != null) {
            setViewVisibility(R.id.fl_show_notice_img, View.VISIBLE);
            setViewVisibility(R.id.iv_show_play_btn, canUpload ? View.VISIBLE : View.GONE);
            ImageUtils.loadImage(this, this.batteryIcon, path);
            UploadManager.instance.uploadWithCloudCheck(this, canUpload, new File(path));
        } else {
            setViewVisibility(R.id.fl_show_notice_img, View.VISIBLE);
        }
        this.statusText.setText(FunSDK.TS(CloudMemberData.canUpload(path) ? "TR_CLOUD_Is_Synchronized_Cloud" : "TR_CLOUD_Not_Synchronized_Cloud"));
        if (this.bottomLayout.getVisibility() != View.VISIBLE) {
            this.bottomLayout.setVisibility(View.VISIBLE);
        }
        // Removing the pending hide first means that a second notice restarts the full 5000 ms
        // timer rather than being cut short by the earlier one.
        this.handler.removeCallbacks(this.hideNoticeTask);
        this.handler.postDelayed(this.hideNoticeTask, 5000L);
    }

    public final void calcAspectRatio() {
        String[] strArr = this.channelNames;
        // A fisheye, 180-degree or single-PiP mode on channel 0 of the first channel name forces a
        // square 1.0 ratio.
        if (strArr != null && strArr.length > 0 && isFishEyeEnabled(strArr[0], 0)) {
            this.aspectRatio = 1.0f;
        }
        int screenHeight = AppUtils.getScreenHeight(this);
        if (screenHeight > 0) {
            float titleHeight = getResources().getDimension(R.dimen.title_height);
            float baseHeight = screenHeight;
            // If the height left below the title and the video is under 40% of the screen, the
            // ratio is widened so that the video fills 60% of the screen minus the title. Example:
            // screen 1000, title 150, width 1080. At 16:9 the video is 607, which leaves 242, less
            // than 400. The ratio becomes 1080/(600-150) = 2.4, so the video height is 450.
            if (((int) ((baseHeight - titleHeight) - (displayWidth / this.aspectRatio))) < baseHeight * 0.4f) {
                this.aspectRatio = (displayWidth * 1.0f) / ((0.6f * baseHeight) - titleHeight);
            }
        }
        this.screenWidth = displayWidth;
        this.pendingAction = (int) (this.screenWidth / this.aspectRatio);
    }

    /**
     * True only when the device supports PTZ locate and linkage is turned on, either in the bottom
     * fragment or through btnLinkage.
     */
    public final boolean isPtzLocateAvailable() {
        return DeviceTypeUtils.supportPtzLocate(this, getDevId())
                && (this.bottomFragment.isLinkageOpen() || this.btnLinkage.getBtnValue() == 1);
    }

    /**
     * Does nothing unless scale presets exist and the selected lens is not fisheye. For devices
     * with device-side scaling, it passes the index of the last ability marked isDevScale, or -1
     * if none is marked. If scaleAbilities is null, no scale is applied, but the UI below still
     * switches to the zoomed layout.
     */
    public final void applyScaleMode() {
        if (this.scaleController.getScaleCount() > 0 && !isCurrentFishEyeLens()) {
            int newIndex = -1;
            if (isDevScaleAbility(this.playerManager[this.multiWinLayout.getSelectedId()].getDevId())) {
                List<DevScaleAbility> list = this.scaleAbilities;
                if (list != null) {
                    for (int i = 0; i < this.scaleAbilities.size(); i++) {
                        if (list.get(i).isDevScale()) {
                            newIndex = i;
                        }
                    }
                    this.scaleController.applyDevScale(this.playerManager[this.multiWinLayout.getSelectedId()], 0, this.seekBar.getProgress(), newIndex, 2, this.scaleAbilities.size());
                }
            } else {
                this.scaleController.applyScale(this.channelNames[this.multiWinLayout.getSelectedId()], 0, this.seekBar.getProgress(), -1, 2);
            }
            this.imageView.setVisibility(View.VISIBLE);
            this.imageView.setImageResource(R.drawable.icon_normal_mode);
            this.bottomLayout3.setVisibility(8);
            setViewVisibility(R.id.fl_extra_layout, View.VISIBLE);
            updateExtraLayoutSize();
            this.talkButton2.setVisibility(8);
            this.btnAudio.setVisibility(8);
            // The spinner follows the controller's selected index and falls back to entry 0 when
            // the controller reports -1.
            if (this.scaleController.getSelectedIndex() != -1) {
                this.spinner.setValue(this.scaleController.getSelectedIndex());
            } else {
                this.spinner.setValue(0);
            }
            this.extraViewController.reset();
            this.extraViewController.setShowExtra(true);
            this.extraViewController.setSupportZoom(true);
            this.btnScaleMode.setBtnValue(1);
            this.selectedWindow = 1;
            this.extraLayoutVisible = true;
        }
    }

    /**
     * Moves every selection-dependent control to the given window. Sound state 1 maps to button
     * value 0 and any other state maps to 1. Device functions are loaded again only when that
     * window's play state is 0. An icon value of 0 hides the channel icon.
     */
    public final void onChannelSelected(int selectedChannel) {
        String devId = this.playerManager[selectedChannel].getDevId();
        this.bottomFragment.setDevId(devId);
        updateSplitButtonBg(devId, 0);
        if (this.playerManager[selectedChannel].getSoundState() == 1) {
            this.talkButton2.setBtnValue(0);
            this.btnAudio.setBtnValue(0);
        } else {
            this.talkButton2.setBtnValue(1);
            this.btnAudio.setBtnValue(1);
        }
        if (this.playerManager[selectedChannel].getPlayState() == 0) {
            loadSystemFunction(devId);
        }
        if (this.playerManager[selectedChannel].getChannelIcon() != 0) {
            this.imageView1.setImageResource(
                    this.playerManager[selectedChannel].getChannelIcon());
            this.imageView1.setVisibility(View.VISIBLE);
        } else {
            this.imageView1.setVisibility(View.GONE);
        }
        updateVideoScaleSelection(selectedChannel);
        refreshDeviceTitle(selectedChannel);
        selectChannel(selectedChannel);
        this.bottomFragment.refreshViews();
    }

    /**
     * Checks three stored flags whose keys end with the device id and channel joined directly. For
     * example, devId "abc" and channel 0 give "is_fish_sw_360abc0". Any flag that is true makes
     * the method return true.
     */
    public final boolean isFishEyeEnabled(String devId, int channel) {
        return PreferenceHelper.getInstance(this).getBoolean("is_fish_sw_360" + devId + channel, false)
                || PreferenceHelper.getInstance(this).getBoolean("is_fish_sw_180" + devId + channel, false)
                || PreferenceHelper.getInstance(this).getBoolean("is_single_pip" + devId + channel, false);
    }

    public final void showBottomButtons() {
        this.bttonCheck.setVisibility(View.VISIBLE);
        this.bttonCheck1.setVisibility(View.VISIBLE);
    }

    /**
     * Only split-handle changes are handled. A playerId missing from channelIdMap causes an
     * unboxing exception, which is caught and printed.
     */
    @Override
    public void onPlayHandleChanged(String playerId, boolean isSplit) {
        if (isSplit) {
            try {
                int i = this.channelIdMap.get(playerId);
                if (i < this.playerManager.length) {
                    System.out.println("playHandle:" + this.playerManager[i].getPlayHandle());
                }
                // isConnected works as a one-shot flag: the first split-handle change after it is
                // set dismisses the loading dialog, toggles stream quality and clears the flag.
                if (this.isConnected) {
                    getLoadingDialog().dismiss();
                    toggleStreamQuality();
                    this.isConnected = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Out-of-range channels and null players are ignored. The icon id is kept in pendingSplitMode
     * so that enterSingleWindowMode can later apply it to splitPlayer. imageView1 is updated only
     * when the player belongs to the selected window.
     */
    public final void setChannelIcon(int channel, RealPlayPresenter player) {
        if (channel < 0 || channel >= channelIcons.length || player == null) {
            return;
        }
        this.pendingSplitMode = channelIcons[channel];
        player.setIconRes(channelIcons[channel]);
        if (player == this.playerManager[this.multiWinLayout.getSelectedId()]) {
            this.imageView1.setImageResource(channelIcons[channel]);
            this.imageView1.setVisibility(View.VISIBLE);
        }
    }

    public final boolean isDoubleWindowMode() {
        // Only these four split mode values count as double-window mode.
        return this.splitMode == 20 || this.splitMode == 21 || this.splitMode == 212 || this.splitMode == 22;
    }

    /**
     * When scale presets exist, this applies and saves the scale for the selected channel, turns
     * off PTZ gestures and double-click, builds the extra window through initMultiWindow and sets
     * the preview height to twice a 16:9 frame. It then refreshes the bottom fragment's layout and
     * always sets selectedWindow to 2 before updateSplitViews.
     */
    public final void enterSingleWindowMode() {
        int newIndex = -1;
        if (this.scaleController.getScaleCount() > 0) {
            if (isDevScaleAbility(this.channelNames[this.multiWinLayout.getSelectedId()])) {
                List<DevScaleAbility> list = this.scaleAbilities;
                if (list != null) {
                    for (int i = 0; i < this.scaleAbilities.size(); i++) {
                        if (list.get(i).isDevScale()) {
                            newIndex = i;
                        }
                    }
                    this.scaleController.applyDevScale(this.playerManager[this.multiWinLayout.getSelectedId()], 0, this.seekBar.getProgress(), newIndex, 2, this.scaleAbilities.size());
                }
            } else {
                this.scaleController.applyScale(this.channelNames[this.multiWinLayout.getSelectedId()], 0, this.seekBar.getProgress(), -1, 2);
            }
            this.scaleController.saveScaleMode(this.channelNames[this.multiWinLayout.getSelectedId()], 0, 1, -1);
            this.orientationHelper2.setEnabled(this, false);
            this.imageView.setVisibility(View.VISIBLE);
            this.imageView.setImageResource(R.drawable.icon_normal_mode);
            this.bottomLayout3.setVisibility(8);
            this.multiWinLayout.setSupportPTZ(false);
            this.multiWinLayout.setSupportDoubleClick(false);
            this.extraLayout2.setVisibility(View.VISIBLE);
            initMultiWindow();
            PlayerBase realPlayPresenter = this.playerManager[this.multiWinLayout.getSelectedId()];
            if (realPlayPresenter != null) {
                // A stored icon moves to splitPlayer and is hidden on the main presenter, so it is
                // not drawn twice.
                int p = this.pendingSplitMode;
                if (p != 0) {
                    this.splitPlayer.setIconRes(p);
                    realPlayPresenter.setIconVisible(false);
                }
            }
            this.splitPlayer.updateIcon();
            this.playerManager[this.multiWinLayout.getSelectedId()].setAspectRatio(1.7777778f, 1, AppUtils.getDisplayWidth(this), AppUtils.getDisplayHeight(this));
            // Example: a screenWidth of 1080 gives a 16:9 height of 607, so the preview becomes
            // 1214 px tall.
            this.previewLayoutParams.height = ((int) (this.screenWidth / 1.7777778f)) * 2;
            setViewVisibility(R.id.ll_split_fun, 8);
            this.textView.setVisibility(8);
            this.talkButton2.setVisibility(8);
            this.btnAudio.setVisibility(8);
        }
        MonitorBottomFragment bottomFragment = this.bottomFragment;
        if (bottomFragment != null) {
            bottomFragment.updateLayout();
            int screenHeight = AppUtils.getScreenHeight(this);
            getResources().getDimension(R.dimen.title_height);
            // Light controls are hidden when the screen height minus two video heights is below
            // 140 dp. Example: screen 2340, width 1080, ratio 16:9: 2340 minus 1215 leaves 1125
            // px, which is 375 dp at density 3, so the controls stay visible.
            if (AppUtils.px2dp(this, (int) (screenHeight - displayWidth / this.aspectRatio * 2.0f)) < 140) {
                hideLightControls();
            }
        }
        this.selectedWindow = 2;
        updateSplitViews();
    }
}
