/*
 * Runs the live-preview screen for a device. It checks cellular remote-viewing rules and traffic
 * before showing the matching dialog, and sizes the preview windows for full-screen, grid, split
 * and fish-eye cases. It also sends a password change and starts or stops clip recording. Nearly
 * every method acts on the player at channelViews[multiWinLayout.getSelectedId()], so that index
 * must be valid for the array. refreshLayout reads shared fields such as fullScreen, splitMode2,
 * currentChannel and screenWidth, and it writes fishEyeMode2, aspectRatio, playWindowHeight and
 * previewLayoutParams for later calls. Fish-eye checks look up a frame cached under the device id
 * joined with a channel string.
 */
package com.sydevia.activity.monitor.view;

import app.ui.PermissionActivity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;
import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.sdk.bean.DevScaleAbility;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.IntelliAlertAlarmBean;
import com.lib.sdk.bean.MultiChnSplitWindows;
import com.lib.sdk.bean.SysDevAbilityInfoBean;
import com.lib.sdk.struct.SDK_FishEyeFrame;
import com.lib.sdk.struct.SDK_FishEyeFrameSW;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.ui.controls.ButtonCheck;
import com.xm.ui.widget.XMScaleSeekBar;
import com.sydevia.activity.cloud.view.CloudWebActivity;
import com.sydevia.activity.cloud.view.OldCloudWebActivity;
import com.sydevia.dialog.DialogHelper;
import com.sydevia.fragment.device.SignalInfoManager;
import com.sydevia.upload.UploadManager;
import com.sydevia.widget.ArrowView;
import com.sydevia.widget.MultiWinLayout;
import com.sydevia.widget.PtzLocateView;
import com.sydevia.widget.RingProgressView;

import app.preview.RealPlayPresenter;
import app.lanrevex.IotAlarmListener;
import app.lanrevex.PanelCallback;
import app.common.FishEyeCache;
import app.common.LogUtils;
import app.callback.ArrowListener;
import app.callback.ContentListener;
import app.callback.ExtendedListener;
import app.callback.FishEyeListener;
import app.callback.ItemListener;
import app.callback.NotifyListener;
import app.callback.RangeListener;
import media.MonitorListener;
import media.VideoCallback;
import app.util.AppUtils;
import utils.PreferenceHelper;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The activity is its own listener for buttons, window layouts, spinners, panels, alarms,
 * fish-eye, arrow and video callbacks, so the callbacks all share the fields below.
 */
public class MonitorActivity extends PermissionActivity implements ButtonCheck.OnButtonClickListener,
        MultiWinLayout.OnMultiWndListener, RangeListener,
        AdapterView.OnItemSelectedListener, ContentListener, ArrowListener, ExtendedListener,
        CompoundButton.OnCheckedChangeListener, PanelCallback,
        IotAlarmListener, FishEyeListener,
        ItemListener, NotifyListener,
        MonitorListener, View.OnLongClickListener, SignalInfoManager.SignalListener, VideoCallback {

    /**
     * When true, toggleRecording also starts and stops leftPlayer and rightPlayer alongside the
     * selected player.
     */
    public boolean dualMode;
    public RelativeLayout controlLayout;
    public PtzLocateView ptzLocateView;
    /**
     * Holds the path returned by the last stopRecording on the selected player; it is null when
     * stopping gave no file.
     */
    public String recordFilePath;
    public RelativeLayout bottomLayout2;
    public XMScaleSeekBar scaleSeekBar;
    public MultiWinLayout bulletWinThree;
    public MultiChnSplitWindows splitWindows;
    /**
     * Players indexed by window id; refreshLayout loops over four entries in several branches, so
     * the array is expected to hold at least four.
     */
    public RealPlayPresenter[] channelViews;
    public MonitorBottomFragment bottomFragment;
    public MultiWinLayout multiWinLayout;
    public RelativeLayout.LayoutParams previewLayoutParams;
    public RingProgressView recordProgress;
    public ButtonCheck fishEyeButton;
    public RealPlayPresenter activePlayer;
    public RelativeLayout extraLayout2;
    public List<DevScaleAbility> scaleAbilities;
    public ImageView pipImage;
    public RingProgressView loadingRing;
    public ButtonCheck btnLinkage;
    public IntelliAlertAlarmBean intelliAlertAlarmBean;
    public ButtonCheck adaptButton;
    public WindowManager.LayoutParams windowLayoutParams;
    public ArrowView arrowView;
    /**
     * Recomputed by every refreshLayout call for the selected player; it is true only when the
     * lens type, playback scale and VR shape checks all pass.
     */
    public boolean fishEyeMode2;
    /**
     * Used together with pendingWindow: when both are non-zero, refreshLayout gives the selected
     * player half of each instead of screen-based sizes.
     */
    public int splitWidth;
    public int pendingWindow;
    public RealPlayPresenter leftPlayer;
    public ImageView previewImage;
    public RealPlayPresenter rightPlayer;
    public boolean layoutChanged;
    /**
     * The value 1 selects single-window handling in refreshLayout and onDirectionChanged; any
     * other value takes the grid branches.
     */
    public int splitMode2 = 1;
    public boolean fullScreen = false;
    /**
     * Set to 2 by toggleRecording once a recording stops and returns a file path.
     */
    public int recordState = 0;
    /**
     * Starts at 16/9 (1.7777778). refreshLayout replaces it with the playback scale in fish-eye
     * mode while the layout is maximized. It then divides the display width to estimate the
     * preview height.
     */
    public float aspectRatio = 16.0F / 9.0F;
    /**
     * 0 means not yet measured; refreshLayout fills it from AppUtils.getScreenWidth on first use
     * and keeps it afterwards.
     */
    public int screenWidth = 0;
    /**
     * Mirrors previewLayoutParams.height after each non-full-screen sizing, so the grid can take
     * half of it for each cell.
     */
    public int playWindowHeight = 0;
    /**
     * modifyDevicePassword stores the new password string here, keyed by device id.
     */
    public HashMap<String, String> channelNameMap = new HashMap<>();
    /**
     * -1 until set elsewhere; refreshLayout compares it with 23, 101, 231 and 2321 to pick the
     * player width in full screen.
     */
    public int currentChannel = -1;
    public boolean isFirstLoad = true;

    /**
     * 弹出云流量对话框
     */
    public final void showCellularDialog(final String devId, final Context context) {
        // Queries the device abilities for "xmc.service" and decides in onResult which dialog to
        // show. The checks run in a fixed order: allowed flag, cellular support, enabled flag,
        // expiry time, then used against total flow. The first failing check shows its dialog and
        // returns, so later checks never run.
        ability.AbilityManager.getInstance().queryAbility(context, devId, new ability.DeviceCallback<Map<String, Object>>() {

            // Calls invalidate on the ability manager for the device before leaving. It then opens
            // the cloud web page chosen by AppUtils.isNewCloudWeb(), passing the device id and
            // goods type "net.cellular" as extras. It is used when the expiry time has passed.
            private void openExpiredTrafficPage(String deviceId, Context ctx, View view) {
                ability.AbilityManager.getInstance().invalidate(deviceId);
                Intent intent;
                if (AppUtils.isNewCloudWeb()) {
                    intent = new Intent(MonitorActivity.this, CloudWebActivity.class);
                } else {
                    intent = new Intent(MonitorActivity.this, OldCloudWebActivity.class);
                }
                intent.putExtra("devId", deviceId);
                intent.putExtra("goodsType", "net.cellular");
                ctx.startActivity(intent);
            }

            // Works exactly like openExpiredTrafficPage; it is used when cellular is not enabled
            // or the traffic is used up.
            private void openTrafficPage(String deviceId, Context ctx, View view) {
                ability.AbilityManager.getInstance().invalidate(deviceId);
                Intent intent;
                if (AppUtils.isNewCloudWeb()) {
                    intent = new Intent(MonitorActivity.this, CloudWebActivity.class);
                } else {
                    intent = new Intent(MonitorActivity.this, OldCloudWebActivity.class);
                }
                intent.putExtra("devId", deviceId);
                intent.putExtra("goodsType", "net.cellular");
                ctx.startActivity(intent);
            }

            @Override
            public void onResult(Map<String, Object> result) {
                // A null result shows no dialog at all.
                if (result == null) return;
                // Only a Boolean false blocks here; a missing key or a value of another type falls
                // through to the support check.
                if (result.containsKey("caps.allowed")) {
                    Object allow = result.get("caps.allowed");
                    if (allow instanceof Boolean) {
                        boolean allowed = (Boolean) allow;
                        if (!allowed) {
                            //重启设备
                            com.sydevia.dialog.DialogHelper.showConfirmDialog(MonitorActivity.this, FunSDK.TS("EE_DVR_FORBID_4G_REMOTE_VIDEO"), FunSDK.TS("cancel"), FunSDK.TS("TR_Reboot_Now"), null, new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    // Builds {"Action":"Reboot"}, wraps it with
                                    // HandleConfigData.getSendData under "OPMachine" and sends it
                                    // to DataCenter's current device, not to the devId argument.
                                    JSONObject oPMachine = new JSONObject();
                                    oPMachine.put("Action", "Reboot");
                                    FunSDK.DevCmdGeneral(0, DataCenter.getInstance().getCurDevId(), 1450, "OPMachine",
                                            1024, 5000, HandleConfigData.getSendData("OPMachine", "0x01", oPMachine).getBytes(), -1, 0);
                                    // The toast appears as soon as the command is handed to
                                    // FunSDK, without waiting for a reply. Unlike the other reboot
                                    // dialogs, this branch leaves the activity open.
                                    Toast.makeText(MonitorActivity.this, FunSDK.TS("dev_restart"), Toast.LENGTH_SHORT).show();
                                }
                            });

                            return;
                        }
                    }

                }
                if (result.containsKey("net.cellular.support")) {
                    // The value is unboxed directly, so when this key is present it must hold a
                    // Boolean.
                    boolean supported = (Boolean) result.get("net.cellular.support");
                    if (!supported) {
                        //重启设备
                        com.sydevia.dialog.DialogHelper.showConfirmDialog(MonitorActivity.this, FunSDK.TS("EE_DVR_FORBID_4G_REMOTE_VIDEO"), FunSDK.TS("cancel"), FunSDK.TS("TR_Reboot_Now"), null, new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                JSONObject oPMachine = new JSONObject();
                                oPMachine.put("Action", "Reboot");
                                FunSDK.DevCmdGeneral(0, DataCenter.getInstance().getCurDevId(), 1450, "OPMachine",
                                        1024, 5000, HandleConfigData.getSendData("OPMachine", "0x01", oPMachine).getBytes(), -1, 0);
                                Toast.makeText(MonitorActivity.this, FunSDK.TS("dev_restart"), Toast.LENGTH_SHORT).show();
                                // Closes the preview after the reboot request, because the stream
                                // cannot continue while the device restarts.
                                MonitorActivity.this.finish();
                            }
                        });
                        return;
                    }

                }

                // Defaults to false, so a result without "net.cellular.enable" ends in the "not
                // open" tip dialog.
                boolean next = false;
                if (result.containsKey("net.cellular.enable")) {
                    next = (Boolean) result.get("net.cellular.enable");
                }

                if (next) {//设备4G是否打开
                    try {
                        long expirationTime = 0;
                        // The expiry is read through toString and Long.parseLong. A missing key or
                        // a value of 0 or less skips the expiry check.
                        if (result.containsKey("net.cellular.expirationtime")) {
                            expirationTime = Long.parseLong(result.get("net.cellular.expirationtime").toString());
                        }
                        //判断设备4G时效
                        if (expirationTime > 0) {
                            // Compares seconds with seconds. For example, expirationTime 5000 and
                            // a clock of 5,000,000 ms give 5000 − 5000 = 0, which already counts
                            // as expired.
                            long lastTime = expirationTime - System.currentTimeMillis() / 1000;
                            if (lastTime <= 0) {//过期
                                String tip = FunSDK.TS("TR_Traffic_Expired");

                                DialogHelper.showTipDialog(context, tip, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        openExpiredTrafficPage(devId, context, v);
                                    }
                                }, null);
                                return;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        com.sydevia.dialog.DialogHelper.showConfirmDialog(MonitorActivity.this, FunSDK.TS("EE_DVR_FORBID_4G_REMOTE_VIDEO"), FunSDK.TS("cancel"), FunSDK.TS("TR_Reboot_Now"), null, new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                JSONObject oPMachine = new JSONObject();
                                oPMachine.put("Action", "Reboot");
                                FunSDK.DevCmdGeneral(0, DataCenter.getInstance().getCurDevId(), 1450, "OPMachine",
                                        1024, 5000, HandleConfigData.getSendData("OPMachine", "0x01", oPMachine).getBytes(), -1, 0);
                                Toast.makeText(MonitorActivity.this, FunSDK.TS("dev_restart"), Toast.LENGTH_SHORT).show();
                                MonitorActivity.this.finish();
                            }
                        });
                        return;
                    }

                    // Traffic remains only while used flow is below total. For example, used 100
                    // and total 100 gives false, which leads to the run-out dialog.
                    boolean hasTraffic = !(SysDevAbilityInfoBean.getUsedFlow(result) >= SysDevAbilityInfoBean.getTotalFlow(result));
                    if (hasTraffic) {
                        // On the first pass, when isOrientationFixed reports false, the flag is
                        // set and a countdown dialog with 30 is shown; its confirm button calls
                        // triggerPreviewReset. Later passes show a reboot confirm dialog instead.
                        if (!isOrientationFixed(MonitorActivity.this)) {
                            //流量开通中提示
                            setOrientationFixed(MonitorActivity.this, true);
                            com.sydevia.dialog.DialogHelper.showCountdownDialog(MonitorActivity.this, FunSDK.TS("TR_Traffic_Opening"),
                                    FunSDK.TS("cancel"), FunSDK.TS("confirm"),
                                    30, null, new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            triggerPreviewReset(MonitorActivity.this);
                                        }
                                    });
                        } else {

                            com.sydevia.dialog.DialogHelper.showConfirmDialog(MonitorActivity.this, FunSDK.TS("TR_Traffic_Opening"), FunSDK.TS("cancel"), FunSDK.TS("TR_Reboot_Now"), null, new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    JSONObject oPMachine = new JSONObject();
                                    oPMachine.put("Action", "Reboot");
                                    FunSDK.DevCmdGeneral(0, DataCenter.getInstance().getCurDevId(), 1450, "OPMachine",
                                            1024, 5000, HandleConfigData.getSendData("OPMachine", "0x01", oPMachine).getBytes(), -1, 0);
                                    Toast.makeText(MonitorActivity.this, FunSDK.TS("dev_restart"), Toast.LENGTH_SHORT).show();
                                    MonitorActivity.this.finish();
                                }
                            });
                        }

                    } else {
                        // 流量耗尽
                        String tip = FunSDK.TS("TR_Traffic_Run_Out");

                        DialogHelper.showTipDialog(context, tip, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                openTrafficPage(devId, context, v);
                            }
                        }, null);

                    }

                } else {
                    // Cellular is not enabled on the device; the tip dialog offers the same
                    // traffic page.
                    String tip = FunSDK.TS("TR_Traffic_Not_Open");

                    DialogHelper.showTipDialog(context, tip, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openTrafficPage(devId, context, v);
                        }
                    }, null);
                }

            }
        }, "xmc.service");

    }

    // 是否是鱼眼镜头
    public final boolean isCurrentFishEyeLens() {
        // Builds the cache key from the device id plus the selected player's channel state. It
        // returns true only for an SDK_FishEyeFrameSW whose st_1_lensType is 9; any other frame
        // type, or no cached frame, gives false.
        String devId = getDevId() + channelViews[multiWinLayout.getSelectedId()].getChannelState();

        SDK_FishEyeFrame frame = FishEyeCache.getInstance().getFrame(devId);

        if (frame instanceof SDK_FishEyeFrameSW) {
            SDK_FishEyeFrameSW sw = (SDK_FishEyeFrameSW) frame;
            if (sw.st_1_lensType == 9) {
                return true;
            }
        }
        return false;
    }

    /**
     * The request body carries both the new password and the current local password as
     * FunSDK.DevMD5Encrypt digests. The user name is the locally stored one, or "admin" when that
     * is empty.
     */
    public final void modifyDevicePassword(String devId, String newPwd) {
        channelNameMap.put(devId, newPwd);
        JSONObject obj = new JSONObject();
        newPwd = FunSDK.DevMD5Encrypt(newPwd);
        // The old password comes from the locally saved one, so the device accepts the change only
        // if that local copy is current.
        String oldPwd = FunSDK.DevMD5Encrypt(FunSDK.DevGetLocalPwd(devId));

        String digitalDevUser = FunSDK.DevGetLocalUserName(devId);
        String user = TextUtils.isEmpty(digitalDevUser) ? "admin" : digitalDevUser;
        try {
            obj.put("EncryptType", "MD5");
            obj.put("NewPassWord", newPwd);
            obj.put("PassWord", oldPwd);
            obj.put("SessionID", "0x1");
            obj.put("UserName", user);
        } catch (com.alibaba.fastjson.JSONException e) {
            e.printStackTrace();
        }
        refreshFunctionViews().show();
        // 保存密码
        FunSDK.DevSetConfigByJson(getHandleId(), devId, "ModifyPassword", obj.toString(), -1,
                5 * 1000, devId.hashCode());
    }

    //是否存在分屏窗口
    public final boolean hasSplitWindow(int num) {
        // Only the portrait split list is searched; splitWindows must already be set, or this call
        // throws.
        Iterator<MultiChnSplitWindows.SplitWindows> iterator = splitWindows.getPortrait().iterator();
        while (iterator.hasNext()) {
            MultiChnSplitWindows.SplitWindows next = iterator.next();
            if (next.getSplitIndex() == num) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onDirectionChanged(ArrowView.Direction direction) {
        // The arrow follows direction changes only in single-window mode and only when arrowView
        // exists; otherwise the event is ignored.
        if (splitMode2 == 1) {//一分屏模式
            if (arrowView != null) {
                arrowView.setDirection(direction);
            }
        }
    }

    //刷新屏幕布局
    public final void refreshLayout() {
        View playView;
        // Every lookup in this method goes through the selected window id. The method first
        // collects stretch, single-PIP and fish-eye flags for the selected player, then sizes
        // views by case, and finally refreshes every player's fish-eye state.
        String devId = channelViews[multiWinLayout.getSelectedId()].getDeviceId();

        // 判断是否是鱼眼或画中画功能
        boolean isFishEye = isFishEyeEnabled(devId, channelViews[multiWinLayout.getSelectedId()].getChannelState());

        //判断是否为伸展
        boolean videoScale = PreferenceHelper.getInstance(this).getBoolean(
                "video_scale" + devId, false);

        // PIP单画面
        // is_single_pip,判断是单画中画，默认false;
        boolean isSinglePip = PreferenceHelper.getInstance(this).getBoolean("is_single_pip" + devId + channelViews[multiWinLayout.getSelectedId()].getChannelState(), false);

        // VR屏幕显示比例计算
        //获取播放比例
        float videoScale2 = channelViews[multiWinLayout.getSelectedId()].getPlaybackScale();
        //获取VR软件类型
        int vrMode = channelViews[multiWinLayout.getSelectedId()].getVRSoftShapeType();
        //获取缓存的鱼眼帧
        SDK_FishEyeFrame frame = FishEyeCache.getInstance().getFrame(devId + channelViews[multiWinLayout.getSelectedId()].getChannelState());
        // Uses the same test as isCurrentFishEyeLens: the cached frame must be an
        // SDK_FishEyeFrameSW with st_1_lensType 9.
        boolean hasFishEye = (frame instanceof SDK_FishEyeFrameSW)
                && ((SDK_FishEyeFrameSW) frame).st_1_lensType == 9;

        //判断是否显示鱼眼模式图层
        fishEyeMode2 = (hasFishEye && videoScale2 < 1.0f && vrMode == 24);

        //鱼眼模式
        if (fishEyeMode2) {
            // aspectRatio is replaced only while maximized; the per-player pass below divides by
            // it to estimate the remaining height.
            if (multiWinLayout.isMaximized()) {
                aspectRatio = videoScale2;
            }
            // While fish-eye mode is on, a visible PIP is hidden together with the extra layouts
            // and the bottom control layout.
            if (isPipShowing()) {
                hidePipLayout();
                pipImage.setVisibility(View.GONE);
                setViewVisibility(com.app.fxw.R.id.fl_extra_layout, View.GONE);
                extraLayout2.setVisibility(View.GONE);
                // 底部功能 布局
                controlLayout.setVisibility(View.GONE);
            }
        }

        int windowWidth;
        if (fullScreen) {
            // Full screen with a single window sizes only the selected player; the else branch
            // gives four players a quarter of the screen each.
            if (splitMode2 == 1) {
                if (fishEyeMode2) {
                    if (adaptButton.getVisibility() == View.VISIBLE)
                        adaptButton.setVisibility(View.GONE);
                }

                // With bottomLayout2 showing, the player shares the width: 2/3 of it when
                // currentChannel is 23, otherwise 1/2. For example, a 1920 px width gives 1280 or
                // 960.
                if (bottomLayout2.getVisibility() == View.VISIBLE) {

                    if (channelViews[multiWinLayout.getSelectedId()].isMultiLens()) {
                        // Channels 101, 231 and 2321 take the whole screen at 16/9 instead of a
                        // share.
                        if (currentChannel != 101 && currentChannel != 231 && currentChannel != 2321) {
                            if (isFourScreenSupported(channelViews[multiWinLayout.getSelectedId()].getDeviceId())) {
                                if (currentChannel == 23) {
                                    windowWidth = AppUtils.getScreenWidth(this) * 2 / 3;
                                    // When both splitWidth and pendingWindow are set, half of each
                                    // overrides the screen-based size.
                                    if (splitWidth != 0 && pendingWindow != 0) {
                                        channelViews[multiWinLayout.getSelectedId()].setRatioSize(1.7777778F, 1, splitWidth / 2, pendingWindow / 2);
                                    } else {
                                        channelViews[multiWinLayout.getSelectedId()].setRatioSize(1.7777778F, 1, windowWidth, AppUtils.getScreenHeight(this));
                                    }
                                } else {
                                    windowWidth = AppUtils.getScreenWidth(this) / 2;
                                    channelViews[multiWinLayout.getSelectedId()].setRatioSize(1.7777778F, 1, windowWidth, AppUtils.getScreenHeight(this));
                                }
                            } else {
                                if (currentChannel == 23) {
                                    windowWidth = AppUtils.getScreenWidth(this) * 2 / 3;
                                } else {
                                    windowWidth = AppUtils.getScreenWidth(this) / 2;
                                }
                                channelViews[multiWinLayout.getSelectedId()].setRatioSize(1.7777778F, 1, windowWidth, AppUtils.getScreenHeight(this));
                            }
                        } else {
                            channelViews[multiWinLayout.getSelectedId()].setRatioSize(1.7777778F, 1, AppUtils.getScreenWidth(this), AppUtils.getScreenHeight(this));
                        }

                    } else {
                        // Single-lens players on channels 101, 231 or 2321 fill the screen and are
                        // centred at 16/9. Other channels use their own playback scale at the
                        // shared width.
                        if (currentChannel == 101 || currentChannel == 231 || currentChannel == 2321) {
                            channelViews[multiWinLayout.getSelectedId()].setRatioSize(1.7777778F, 1, AppUtils.getScreenWidth(this), AppUtils.getScreenHeight(this));
                            centerChannelView(channelViews[multiWinLayout.getSelectedId()], 1.7777778F);
                        } else {
                            if (currentChannel == 23) {
                                windowWidth = AppUtils.getScreenWidth(this) * 2 / 3;
                            } else {
                                windowWidth = AppUtils.getScreenWidth(this) / 2;
                            }
                            channelViews[multiWinLayout.getSelectedId()].setRatioSize(channelViews[multiWinLayout.getSelectedId()].getPlaybackScale(), 1, windowWidth, AppUtils.getScreenHeight(this));
                        }
                    }
                } else {
                    // This is the letterbox fit for stretch mode. For example, a 2400x1080 screen
                    // (ratio 2.22) with video scale 1.7777778 keeps the height and narrows the
                    // width to 1920. That leaves a horizontal margin of (2400 − 1920) / 2 = 240
                    // px, plus 20 dp.
                    if (videoScale && !isFishEye && !fishEyeMode2) {
                        int windowHeight;
                        windowWidth = AppUtils.getScreenWidth(this);
                        windowHeight = AppUtils.getScreenHeight(this);
                        channelViews[multiWinLayout.getSelectedId()].setRatioSize(videoScale2, 1, windowWidth, windowHeight);
                        float windowRatio = windowWidth * 1F / (windowHeight * 1F);
                        float actualRatio = videoScale2;
                        if (windowRatio > actualRatio) {
                            windowWidth = (int) (windowHeight * actualRatio);
                        } else {
                            windowHeight = (int) (windowWidth / actualRatio);
                        }

                        playView = ptzLocateView;
                        RelativeLayout.LayoutParams param = ((RelativeLayout.LayoutParams) playView
                                .getLayoutParams());
                        param.width = windowWidth;
                        param.height = windowHeight;
                        // 清除之前规则
                        param.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
                        param.removeRule(RelativeLayout.CENTER_VERTICAL);
                        param.removeRule(RelativeLayout.LEFT_OF);

                        param.addRule(RelativeLayout.CENTER_HORIZONTAL);

                        int horizonMargin =
                                (AppUtils.getScreenWidth(this) - windowWidth) / 2;

                        channelViews[multiWinLayout.getSelectedId()].setHorizontalMargin(
                                horizonMargin + AppUtils.dp2px(this, 20), true);

                    } else {
                        channelViews[multiWinLayout.getSelectedId()].setWindowSize(AppUtils.getScreenWidth(this), AppUtils.getScreenHeight(this));
                        // 设备不支持球机双视角云台定位时，云台定位视图充满屏幕
                        if (FunSDK.GetDevAbility(devId, "OtherFunction/SupportGunBallTwoSensorPtzLocate") <= 0) {
                            playView = ptzLocateView;
                            RelativeLayout.LayoutParams param = ((RelativeLayout.LayoutParams) playView
                                    .getLayoutParams());
                            param.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                            param.height = RelativeLayout.LayoutParams.MATCH_PARENT;
                            // 清除之前规则
                            param.removeRule(RelativeLayout.LEFT_OF);
                        }
                        channelViews[multiWinLayout.getSelectedId()].setHorizontalMargin(AppUtils.dp2px(this, 20), true);
                    }
                }
            } else {
                // In the full-screen grid, each of the first four players gets half the screen
                // width and half the height. Stretch mode only changes whether setRatioSize or
                // setWindowSize is used.
                adaptButton.setVisibility(View.VISIBLE);
                if (videoScale && !isFishEye) {
                    for (int i = 0; i < 4; i++) {
                        RealPlayPresenter realPlayPresenter = channelViews[i];
                        realPlayPresenter.setRatioSize(realPlayPresenter.getPlaybackScale(), 1, AppUtils.getScreenWidth(this) / 2, AppUtils.getScreenHeight(this) / 2);
                    }
                } else {
                    for (int i = 0; i < 4; i++) {
                        RealPlayPresenter realPlayPresenter = channelViews[i];
                        realPlayPresenter.setWindowSize(AppUtils.getScreenWidth(this) / 2, AppUtils.getScreenHeight(this) / 2);
                    }
                }
            }

        } else {
            //非全屏模式
            if (bottomLayout2.getVisibility() == View.VISIBLE) {
                // When four-screen is supported and bulletWinThree is visible, the selected player
                // gets half of the width and half of the 16/9 height. For example, a width of 1080
                // gives tempWidth 607 and a window of 540x303.
                if ((isFourScreenSupported(channelViews[multiWinLayout.getSelectedId()].getDeviceId())) && bulletWinThree.getVisibility() == View.VISIBLE) {
                    if (screenWidth == 0) {
                        screenWidth = AppUtils.getScreenWidth(this);
                    }
                    previewLayoutParams.width = displayWidth;
                    playWindowHeight = previewLayoutParams.height;
                    int tempWidth = (int) (screenWidth / 1.7777778F);
                    channelViews[multiWinLayout.getSelectedId()].setWindowSize(screenWidth / 2, tempWidth / 2);
                } else {
                    previewLayoutParams.width = displayWidth;
                    playWindowHeight = previewLayoutParams.height;
                    channelViews[multiWinLayout.getSelectedId()]
                            .setWindowSize(screenWidth, (int) (displayWidth / 1.7777778F));
                }
            } else { // 底部功能栏隐藏时

                // When extraLayout2 is visible, the preview keeps its current size.
                if (this.extraLayout2.getVisibility() != View.VISIBLE) {
                    windowWidth = displayWidth;

                    previewLayoutParams.width = windowWidth;
                    // 只有PIP单通道，鱼眼画面才铺满屏幕
                    if (!isFishEye && !isSinglePip) {
                        if (splitMode2 != 1) {
                            previewLayoutParams.height = (int) (windowWidth / 1.7777778F);//16:9比例
                            LogUtils.debug("tag1", "3 mWndLP.height = " + previewLayoutParams.height);
                        } else {
                            previewLayoutParams.height = (int) (windowWidth / videoScale2);//按画面比例
                            LogUtils.debug("tag1", "4 mWndLP.height = " + previewLayoutParams.height);
                        }
                    } else {
                        previewLayoutParams.height = windowWidth;
                        LogUtils.debug("tag1", "2 mWndLP.height = " + previewLayoutParams.height);
                    }
                    playWindowHeight = previewLayoutParams.height;
                    if (splitMode2 == 1) {//单分屏时
                        if (screenWidth == 0) {
                            screenWidth = AppUtils.getScreenWidth(this);
                        }
                        channelViews[multiWinLayout.getSelectedId()]
                                .setWindowSize(screenWidth, playWindowHeight);
                        channelViews[multiWinLayout.getSelectedId()].setHorizontalMargin(0, false);
                    } else {
                        // The grid splits the stored screenWidth and playWindowHeight in half for
                        // each of four players; screenWidth is used as already set.
                        for (int i = 0; i < 4; i++) {
                            channelViews[i].setWindowSize(screenWidth / 2,
                                    playWindowHeight / 2);
                        }
                    }
                }
            }

            // 监控窗口最大化且设备支持球机双视角云台定位时，云台定位视图高度为预览窗口的一半
            if (multiWinLayout.isMaximized()) {
                // While maximized, devices with the gun-ball two-sensor ability get a PTZ locate
                // view half as tall as the preview.
                if (FunSDK.GetDevAbility(devId, "OtherFunction/SupportGunBallTwoSensorPtzLocate") > 0) {
                    playView = ptzLocateView;
                    RelativeLayout.LayoutParams param = ((RelativeLayout.LayoutParams) playView
                            .getLayoutParams());
                    param.height = previewLayoutParams.height / 2;
                    // 清除之前规则
                    param.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    param.removeRule(RelativeLayout.CENTER_VERTICAL);
                    param.removeRule(RelativeLayout.LEFT_OF);
                }
            }
        }
        // This second pass covers every player, not only the selected one, and recomputes fish-eye
        // mode from each player's own cache entry, scale and VR type.
        for (int i = 0; i < channelViews.length; i++) {
            String devId2 = channelViews[i].getDeviceId();

            // 判断是否是鱼眼
            float videoScale3 = channelViews[i].getPlaybackScale();
            int vrMode2 = channelViews[i].getVRSoftShapeType();

            SDK_FishEyeFrame frame2 = FishEyeCache.getInstance().getFrame(devId2 + channelViews[i].getChannelState());
            boolean hasFishEye2 = (frame2 instanceof SDK_FishEyeFrameSW)
                    && ((SDK_FishEyeFrameSW) frame2).st_1_lensType == 9;

            boolean fishEyeMode = (hasFishEye2 && videoScale3 < 1.0f && vrMode2 == 24);
            // 通知播放器鱼眼状态
            channelViews[i].setTalkActive(fishEyeMode);

            if (fishEyeMode) {
                channelViews[i].setVRShapeType(24);
                // 三画面显示时，切换为单画面
                if (channelViews[i].getTwoLensesScreen() == 3) {
                    channelViews[i].setTwoLensesScreen(1);
                }
                updatePlayerLayout();
                channelViews[i].setPlayTouchListener(this.fullscreenTouchListener);
                if (this.bottomFragment != null) {
                    // Remaining portrait height is screen height minus the preview height
                    // (displayWidth / aspectRatio) minus the controls height, converted to dp. For
                    // example, 2340 − 607 − 200 = 1533 px, which is about 511 dp at density 3. The
                    // panel is forced open only when the result is below 140 dp.
                    int heightInPortrait = (int) (AppUtils.getScreenHeight(this) - displayWidth / aspectRatio
                            - findViewById(com.app.fxw.R.id.monitor_controls_layout).getHeight());
                    heightInPortrait = AppUtils.px2dp(this, heightInPortrait);
                    // 播放窗口下方剩余高度不足140dp时
                    if (heightInPortrait < 140) {
                        this.bottomFragment.showBottomPanel();
                    }
                }
            }
        }

        // The linkage and fish-eye buttons are shown only for a linkage device whose bottom
        // fragment reports talk enabled; both buttons follow the same flag.
        boolean showTalkEntry = DataCenter.getInstance().isLinkageDevice(channelViews[multiWinLayout.getSelectedId()].getDeviceId()) && bottomFragment.isTalkEnabled();
        fishEyeButton.setVisibility(showTalkEntry ? View.VISIBLE : View.GONE);
        btnLinkage.setVisibility(showTalkEntry ? View.VISIBLE : View.GONE);
        if (this.bottomFragment != null) {
            this.bottomFragment.refreshTalkButton();
        }

        // Orientation is updated only after all sizes and visibilities above have been set.
        updateLayoutOrientation();

        // 鱼眼模式下隐藏缩放进度条
        if (fishEyeMode2 && isThreeScreenSupported() && !channelViews[multiWinLayout.getSelectedId()].isMultiLens() && scaleSeekBar.getVisibility() == View.VISIBLE) {
            scaleSeekBar.setVisibility(View.GONE);
        }

    }

    public final boolean isMainFishEye() {
        // Unlike isCurrentFishEyeLens, this always checks the channel key "0", whatever window is
        // selected.
        SDK_FishEyeFrame frame = FishEyeCache.getInstance().getFrame(getDevId() + "0");

        if (frame instanceof SDK_FishEyeFrameSW) {
            SDK_FishEyeFrameSW sw = (SDK_FishEyeFrameSW) frame;
            if (sw.st_1_lensType == 9) {
                return true;
            }
        }
        return false;
    }

    // 制作短视频
    public final void toggleRecording() {
        // The selected player's recording state decides whether this call stops or starts a
        // recording.
        if (channelViews[multiWinLayout.getSelectedId()].isRecording()) {
            // A stop request before the minimum recording time only shows a toast, and the
            // recording keeps running.
            if (channelViews[multiWinLayout.getSelectedId()].isRecordTimeEnough()) {
                recordFilePath = channelViews[multiWinLayout.getSelectedId()].stopRecording();
                // A null path leaves the progress rings, the bottom bar and recordState unchanged.
                if (recordFilePath != null) {
                    // Only .mp4 results trigger the cloud sync notice; other files still stop the
                    // progress views.
                    if (recordFilePath.endsWith(".mp4")) {
                        showCloudSyncNotice(true, recordFilePath, "montage_notice");
                    }
                    recordProgress.stop();
                    loadingRing.stop();
                    channelViews[multiWinLayout.getSelectedId()].showRecordView(false);
                    setBottomVisible(false);
                    recordState = 2;

                    // 双预览时上传两路录像
                    if (dualMode) {
                        String savePath = leftPlayer.stopRecording();
                        if (savePath != null) {
                            UploadManager.instance.uploadWithCloudCheck(this, true, new File(savePath));
                        }

                        savePath = rightPlayer.stopRecording();
                        if (savePath != null) {
                            UploadManager.instance.uploadWithCloudCheck(this, true, new File(savePath));
                        }
                    }
                }
            } else {
                Toast.makeText(getBaseContext(), FunSDK.TS("Minimum_recording_time"), Toast.LENGTH_SHORT).show();
            }
        } else {
            // One record path per device id is shared by the selected player and, in dual mode, by
            // both side players.
            String localImg2 = MyApplication.getRecordPath(channelViews[multiWinLayout.getSelectedId()].getDeviceId());
            if (channelViews[multiWinLayout.getSelectedId()].startRecording(localImg2)) {
                recordProgress.start();
                loadingRing.start();
                // Dual mode starts the side players only after the selected player starts
                // successfully. Each side starts only if its getPlayHandleStatus() is 0, and the
                // right side only in double-window mode.
                if (dualMode) {
                    setBottomVisible(true);
                    // 双预览启动录像
                    if (needsWindowSwap()) {
                        if (isDoubleWindowMode()) {
                            if (rightPlayer.getPlayHandleStatus() == 0) {
                                rightPlayer.startRecording(localImg2);
                            }
                        }
                        if (leftPlayer.getPlayHandleStatus() == 0) {
                            leftPlayer.startRecording(localImg2);
                        }
                    } else {
                        if (leftPlayer.getPlayHandleStatus() == 0) {
                            leftPlayer.startRecording(localImg2);
                        }
                        if (isDoubleWindowMode()) {
                            if (rightPlayer.getPlayHandleStatus() == 0) {
                                rightPlayer.startRecording(localImg2);
                            }
                        }
                    }
                } else if (multiWinLayout.isMaximized() && channelViews[multiWinLayout.getSelectedId()].isMultiLens()) {
                    setBottomVisible(true);
                } else {
                    channelViews[multiWinLayout.getSelectedId()].showRecordView(true);
                }
            }
        }
    }
}
