/*
 * Drives an alarm-message screen for one device. It pages alarm messages over a window of up to
 * seven days through the alarm services, groups them by day in alarmGroups and flattens them into
 * alarmPicVideoList for the view. For a chosen alarm it searches the recording around the alarm
 * moment, picks a start point and tracks play progress through the CloudPlaybackView. It also
 * downloads clips, deletes messages in batches and moves cloud files to drive storage in batches.
 * Results come back asynchronously through OnFunSDKResult and the player callbacks, so the shared
 * fields (window, page number, searching flags, current media file and play time) carry state
 * between request and reply. switchDevice and searchFromDate must run before paging, because
 * queryAlarmMessages does nothing until searchFromDate's ability callback has set searchStartTime.
 */
package com.sydevia.activity.alarm.presenter;

import retrofit2.Response;

import app.ui.ErrorHandler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.util.Log;
import android.view.ViewGroup;

import app.allavan.CloudPlaybackView;
import app.allavan.FileSearchListener;

import app.alarm.PushLinkManager;
import app.callback.ArrayListener;
import app.callback.RangeListener;
import app.common.DebugLog;
import app.common.DeviceModelUtils;
import app.common.FileNameBuilder;
import app.common.FileUtils2;
import app.common.LogUtils;
import app.common.ToastUtil;
import app.net.CloudApi;
import app.net.IntegralMallClient;

import app.util.AppUtils;
import utils.PreferenceHelper;
import util.TimeFormatter;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lib.AS.AlarmService;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.Mps.MpsClient;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.SysDevAbilityInfoBean;
import com.lib.sdk.bean.SystemInfoBean;
import com.lib.sdk.bean.alarm.AlarmGroup;
import com.lib.sdk.bean.alarm.AlarmInfo;
import com.lib.sdk.bean.alarm.AlarmPicVideoInfo;
import com.lib.sdk.bean.alarm.SearchAlarmInfo;
import com.lib.sdk.bean.cloudmedia.CloudMediaFileInfoBean;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.lib.sdk.struct.H264_DVR_FINDINFO;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_ChannelNameConfigAll;
import com.lib.sdk.struct.SDK_SYSTEM_TIME;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.xm.device.idr.entity.CallRecord;
import com.sydevia.activity.DownloadTaskActivity;
import com.sydevia.activity.alarm.view.AlarmPicVideoShowActivity;
import com.sydevia.activity.cloud_store.CloudMemberData;
import com.sydevia.data.BatchSearchVideoClipInfoReqJson;
import com.sydevia.data.CloudToDiskRequestBody;
import com.sydevia.data.DownloadInfo;
import com.sydevia.data.VidBean;
import com.sydevia.data.VideoClipBean;
import com.sydevia.dialog.DialogHelper;
import com.sydevia.manager.request.BaseResponse;
import com.sydevia.manager.request.RequestCallBack;
import com.sydevia.service.VideoDownLoadService;
import com.sydevia.upload.UploadManager;

import loading.LoadingDialog;
import convert.ByteConverter;
import app.doorlock.TimeUtils;
import app.common.DebugLog;
import aov.AovTask;
import app.db.CallRecordDao2;
import app.allavan.PlayerState;
import ability.AbilityManager;
import ability.DeviceCallback;
import mvp.PresenterView;

import java.io.File;
import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK replies for every request made with sdkId arrive in OnFunSDKResult and are dispatched on
 * message.what. The player reports search results, play position, errors and range events through
 * onSearchResult, onValues, onSearchFailed and onRangeChanged.
 */
public class AlarmPicVideoShowPresenter implements IFunSDKResult, ArrayListener, FileSearchListener.OnFunSDKResult, RangeListener {
    private static final String TAG_FILE_SEARCH = "AlarmVideo";

    /**
     * Sent as pgsize in each alarm query. continueToSearch also uses it as the threshold: when
     * fewer than this many items remain below the first visible row, the next page is requested.
     */
    private static final int PAGE_SIZE = 20;
    /**
     * onSearchResult starts playback this many seconds before the alarm, but only when the alarm
     * lies at least this far into the recording file.
     */
    private static final int AHEAD_SECONDS = 5;

    /**
     * Handle returned by FunSDK.GetId. Every SDK request here passes it so that its reply is
     * routed back to OnFunSDKResult.
     */
    public int sdkId;
    public PresenterView view;
    /**
     * searchFromDate sets this to true. getFindIndex returns -1 while it is false and clears it
     * once the list holds items, so the view locates its starting row only once per search.
     */
    public boolean hasMoreData = true;
    /**
     * buildAlarmList replaces this with a new list on each rebuild, so callers must take the
     * reference again from loadAlarmPicVideoList or buildAlarmList rather than keep an old one.
     */
    public List<AlarmPicVideoInfo> alarmPicVideoList = new ArrayList<>();
    /**
     * The items last sent for deletion. When the reply to the last delete batch arrives,
     * removeDeletedAlarms reads this list to drop the same entries from alarmGroups.
     */
    public List<AlarmPicVideoInfo> selectedVideos = new ArrayList<>();

    /**
     * Last day of the search window. searchEndTime is rebuilt from it on every reset query, and
     * buildSearchDateRange counts back from it.
     */
    public Calendar currentDate;
    /**
     * The alarm moment stored by searchAlarmVideo. onSearchResult measures the offset into the file
     * from it when choosing where playback starts.
     */
    public Calendar alarmCalendar;
    public String deviceSn;
    public int channelId = -1;
    public boolean searching;
    public boolean searchFinished;

    /**
     * Per-channel flags split on "_" from the ability map. They are read in step with
     * expirationTimes by index, and only when both arrays have the same length.
     */
    public String[] enableFlags;
    public String[] expirationTimes;
    /**
     * Taken from "xmc.css.maxchannel", or -1 when that key is absent or not an Integer.
     * updatePlayStateAt compares it with the number of enabled channels.
     */
    public int selectedIndex = -1;

    public Queue<SearchAlarmInfo> searchQueue;
    /**
     * The query window. searchStartTime is set only in the callback built by searchFromDate.
     * dealWithSearchAlarmResult moves searchEndTime back past the oldest alarm received so far.
     */
    public Calendar searchEndTime, searchStartTime;
    public CloudPlaybackView recordPlayer;
    public List<AlarmGroup> alarmGroups;

    /**
     * While true, playAlarmRecord and playRecordWithAdjustedStart refuse to set a play range, and
     * setSearchStopped pauses or stops the player.
     */
    public boolean searchStopped;
    /**
     * Epoch second chosen as the actual playback start in onSearchResult. Outside that method it
     * only appears in onValues's trace log.
     */
    public long playStartSec;

    /**
     * Maps a day string to an event count string, filled by parseIotCounts and then lowered by
     * subtractIotCounts using iotCountsPreDays.
     */
    public HashMap<String, String> eventCounts = new HashMap<>();
    /**
     * Count per "yyyy-MM-dd" day of the IOTAlarm entries that buildAlarmList leaves out. The map
     * is cleared at the start of each rebuild.
     */
    public HashMap<String, Integer> iotCountsPreDays = new HashMap<>();

    /**
     * Incremented before every query. A reset query sets it to 0, so after the increment the next
     * paging call sends page 2.
     */
    public int pageNum = 0;

    /**
     * Alarm time string that getFindIndex looks for in the rebuilt list, so the view can jump to
     * that row.
     */
    public String targetAlarmTime;
    /**
     * eventFilter and labelFilter feed the "event" and "label" fields of the alarm query.
     * queryDeviceInfo and loadAlarmPicVideoList overwrite eventFilter.
     */
    public String eventFilter;

    public String labelFilter = "";

    public boolean labelQueried = false;

    /**
     * Flat list of every label seen, excluding "ViewSummary". eventLabels maps each exevent to its
     * labels and is persisted by saveEventLabels.
     */
    public List<String> labels = new ArrayList<>();
    public Map<String, List<String>> eventLabels = new HashMap<>();
    public boolean labelsChanged = false;
    public int channelCount;
    public boolean syncEnabled;

    /**
     * Length of the search window in days. loadNewerDays and loadOlderDays keep it between 1 and
     * 7.
     */
    public int searchDays = 7;
    /**
     * Set by continueToSearch, handed to view.refreshAlarmList by finishSearch and then cleared,
     * so it affects only the next refresh.
     */
    public boolean needLoadMore;
    /**
     * Play position as "yyyy-MM-dd HH:mm:ss". onValues ignores position reports that are not
     * later than this value unless a seek is pending.
     */
    public String curPlayTime;
    /**
     * Set by seekToAlarmVideoTime so that the next onValues report is accepted even though it
     * moves backwards. It is volatile because player callbacks may run on another thread.
     */
    public volatile boolean seekPending;

    public AbilityManager deviceAbilityManager;
    /**
     * Each callback is kept so it can be removed from the AbilityManager before a new one is
     * registered; otherwise a stale reply could overwrite newer state.
     */
    public DeviceCallback<Map<String, Object>> abilityCallback;
    public DeviceCallback<Map<String, Object>> vidSupportCallback;
    public DeviceCallback<Map<String, Object>> searchSupportCallback;
    public boolean xmcServiceSupported;
    /**
     * 0 when "xmc.css.vid.support" is false or absent, 3 when supported but not normal, 2 when
     * enabled and expired, 1 when enabled and still valid. It keeps its old value when supported
     * and normal but not enabled.
     */
    public int vidStatus;
    public boolean viewSummaryEnabled = false;
    /**
     * Epoch-second bounds of the recording file chosen in onSearchResult, exposed through the
     * getters for the view.
     */
    public long fileStartSec;
    public long fileEndSec;
    /**
     * Final and temporary download paths. isVideoDownloaded and downloadAlarmVideo overwrite them
     * as side effects.
     */
    public String curVideoPath;
    public String curTempVideoPath;
    public CloudMediaFileInfoBean curMediaFile;

    /**
     * activity and pendingPicUploads are stored by uploadSelectedAlarms and read when the batched
     * 6029 replies arrive.
     */
    public BaseActivity activity;
    public ArrayList<CloudToDiskRequestBody> pendingPicUploads;
    public ArrayList<CloudToDiskRequestBody> uploadList = new ArrayList<>();
    /**
     * Number of video-clip batches still awaiting their 6029 reply. When it reaches 0, the
     * accumulated uploadList is uploaded in one go.
     */
    public AtomicInteger pendingUploadBatches = new AtomicInteger();

    /**
     * Registering with FunSDK must happen before any request uses sdkId. loadEventLabels restores
     * the persisted label map and returns early when view is null.
     */
    public AlarmPicVideoShowPresenter(PresenterView view) {
        this.view = view;
        sdkId = FunSDK.GetId(sdkId, this);
        currentDate = Calendar.getInstance();
        deviceAbilityManager = AbilityManager.getInstance();
        searchQueue = new LinkedBlockingDeque<>();

        loadEventLabels();
    }

    /**
     * The SDK time carries months 1–12 and Calendar expects 0–11, hence the minus one; a month of
     * 3 becomes Calendar.MARCH. A passed calendar is reused and changed in place, and its
     * milliseconds are left untouched.
     */
    public static Calendar getBeginCalendar(H264_DVR_FILE_DATA data, Calendar calendar) {
        if (calendar == null) {
            calendar = Calendar.getInstance();
        }
        SDK_SYSTEM_TIME beginTime = data.st_3_beginTime;
        calendar.set(beginTime.st_0_year, beginTime.st_1_month - 1, beginTime.st_2_day,
                beginTime.st_4_hour, beginTime.st_5_minute, beginTime.st_6_second);
        return calendar;
    }

    /**
     * Same conversion as getBeginCalendar, applied to the file's end time.
     */
    public static Calendar getEndCalendar(H264_DVR_FILE_DATA data, Calendar calendar) {
        if (calendar == null) {
            calendar = Calendar.getInstance();
        }
        SDK_SYSTEM_TIME endTime = data.st_4_endTime;
        calendar.set(endTime.st_0_year, endTime.st_1_month - 1, endTime.st_2_day,
                endTime.st_4_hour, endTime.st_5_minute, endTime.st_6_second);
        return calendar;
    }

    public void bindViewGroup(Context ctx, ViewGroup vg) {
    }

    public void setRecordPlayer(CloudPlaybackView recordPlayer) {
        this.recordPlayer = recordPlayer;
    }

    /**
     * Changing to a different device first clears all lists and closes playback, so alarms from
     * the old device are not mixed in. Calling again with the same serial keeps the state.
     */
    public void switchDevice(String deviceSn) {
        if (!StringUtils.contrast(deviceSn, this.deviceSn)) {
            release();
        }
        this.deviceSn = deviceSn;

        if (view == null) {
            return;
        }
        PushLinkManager.setNewMessageFlag(view.getContext(), deviceSn, false);

        if (deviceAbilityManager == null) {
            return;
        }

        // Cached abilities decide the third argument of queryAbilityAsync: it is true when there
        // is no cache, no config map, or no "xmc.service.support" key.
        SysDevAbilityInfoBean ablity = deviceAbilityManager.getAbilityInfo(view.getContext(), deviceSn);
        boolean didFetchAbilities = false;
        if (ablity == null || ablity.getConfigSupports() == null || !(ablity.getConfigSupports().containsKey("xmc.service.support"))) {
            didFetchAbilities = true;
        }

        // Drops the callback registered for the previous call, so only the latest device's reply
        // updates the vid fields.
        deviceAbilityManager.removeCallback(vidSupportCallback);
        vidSupportCallback = new DeviceCallback<Map<String, Object>>() {
            @Override
            public void onResult(Map<String, Object> arg2) {
                if (arg2 == null) {
                    return;
                }
                // The permission result here is not kept; it is fetched again when
                // updatePlayStateAt runs.
                DataCenter.getInstance().hasViewCloudWebPermission(AlarmPicVideoShowPresenter.this.deviceSn);
                try {
                    boolean vidSupport = false;
                    boolean vidEnable = false;
                    boolean vidStatusNormal = false;

                    if (arg2.containsKey("xmc.css.vid.support")) {
                        vidSupport = (Boolean) arg2.get("xmc.css.vid.support");
                    }

                    if (arg2.containsKey("xmc.css.vid.enable")) {
                        vidEnable = (Boolean) arg2.get("xmc.css.vid.enable");
                    }

                    if (arg2.containsKey("xmc.css.vid.normal")) {
                        vidStatusNormal = (Boolean) arg2.get("xmc.css.vid.normal");
                    }

                    // For a value such as "true_false" this gives ["true","false"], one entry per
                    // channel. A missing or non-String value clears the array, which disables
                    // updatePlayStateAt and countEnabledItems.
                    if (arg2.containsKey("xmc.css.vid.enable.channels") && arg2.get("xmc.css.vid.enable.channels") instanceof String) {
                        String enableStr = (String) arg2.get("xmc.css.vid.enable.channels");
                        if (enableStr != null) {
                            enableFlags = enableStr.split("_");
                        }
                    } else {
                        enableFlags = null;
                    }

                    if (arg2.containsKey("xmc.css.vid.expirationtime.channels") && arg2.get("xmc.css.vid.expirationtime.channels") instanceof String) {
                        String timeStr = (String) arg2.get("xmc.css.vid.expirationtime.channels");
                        if (timeStr != null) {
                            expirationTimes = timeStr.split("_");
                        }
                    } else {
                        expirationTimes = null;
                    }

                    if (arg2.containsKey("xmc.css.maxchannel") && arg2.get("xmc.css.maxchannel") instanceof Integer) {
                        selectedIndex = (Integer) arg2.get("xmc.css.maxchannel");
                    } else {
                        selectedIndex = -1;
                    }

                    // Expiry is compared in seconds against the current time. An expiration equal
                    // to the current second already counts as expired, giving status 2.
                    if (vidSupport) {
                        if (!vidStatusNormal) {
                            vidStatus = 3;
                        } else if (vidEnable) {
                            Long expireTime_ = Long.parseLong(arg2.get("xmc.css.vid.expirationtime").toString());
                            boolean isExpired = expireTime_ - System.currentTimeMillis() / 1000 <= 0;

                            if (isExpired) {
                                vidStatus = 2;
                            } else {
                                vidStatus = 1;
                            }
                        }
                    } else {
                        vidStatus = 0;
                    }

                    // The delete button is shown only when view summary is supported, enabled and
                    // its expiration lies after the current second. Every other case hides it.
                    if (arg2.containsKey("xmc.ais.viewsummary.support")) {
                        boolean viewSummarySupport = (Boolean) arg2.get("xmc.ais.viewsummary.support");
                        if (viewSummarySupport) {
                            boolean viewSummaryEnableStatus = (Boolean) arg2.get("xmc.ais.viewsummary.enable");
                            Long expireTime = Long.parseLong(arg2.get("xmc.ais.viewsummary.expirationtime").toString());
                            if (viewSummaryEnableStatus && expireTime > System.currentTimeMillis() / 1000) {
                                view.setDeleteButtonVisible(true);
                            } else {
                                view.setDeleteButtonVisible(false);
                            }
                            viewSummaryEnabled = viewSummaryEnableStatus;
                        } else {
                            view.setDeleteButtonVisible(false);
                        }
                    } else {
                        view.setDeleteButtonVisible(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        deviceAbilityManager.queryAbility(view.getContext(), deviceSn, didFetchAbilities, vidSupportCallback);
        // The player is pointed at the new serial so later record searches target this device.
        if (recordPlayer != null) {
            recordPlayer.setDeviceId(deviceSn);
        }
    }

    /**
     * Reports the login check to the view. If device info is present, success is reported at once.
     * An AOV device reports -1, an unknown or offline device reports -2, and otherwise the
     * SystemInfo config is requested and the result comes in case 5128.
     */
    public void queryDeviceInfo() {
        eventFilter = null;
        if (DataCenter.getInstance().isDeviceInfoMissing(view.getContext(), getDeviceSn())) {
            SDBDeviceInfo devInfo = DataCenter.getInstance().getDeviceByMac(getDeviceSn());
            if (AovTask.isAovSupported(getDeviceSn())) {
                view.onLoginCheck(false, -1);
            } else if (devInfo == null || !(devInfo.isOnline)) {
                view.onLoginCheck(false, -2);
            } else {
                FunSDK.DevGetConfigByJson(sdkId, deviceSn, "SystemInfo", 1024, -1, 8000, 0);
            }
        } else {
            view.onLoginCheck(true, 0);
        }
    }

    /**
     * Dialog retry path: shows loading and runs the whole login check again.
     */
    private void retryAfterPasswordError(int devMgrErr) {
        view.showLoading(true);
        queryDeviceInfo();
    }

    private void retryAfterUserNameError(int devMgrErr) {
        view.showLoading(true);
        queryDeviceInfo();
    }

    /**
     * Failures are sorted first by message type, then by specific error code. Failures that none
     * of these checks catch fall through to the switch, whose cases test arg1 themselves where it
     * matters.
     */
    @Override
    public int OnFunSDKResult(Message message, MsgContent content) {
        int result = message.arg1;
        if (result < 0) {
            // A failed channel-name request is ignored; the list works without channel names.
            if (message.what == 5100) {
                return 0;
            }
            // A failed batch clip-info request only dismisses the loading dialog and reports the
            // failure.
            if (message.what == 6029) {
                LoadingDialog.getInstance(activity).dismiss();
                ToastUtil.showToast(FunSDK.TS("operator_failed"));
                return 0;
            }
            // This code is answered with finishSearch so the view refreshes. The not-found toast
            // appears only when no alarms are loaded yet, so a page that ends the data does not
            // raise it.
            if (result == -222400) {
                if (!hasAlarmGroups()) {
                    ToastUtil.showToast(FunSDK.TS("EE_NOT_FOUND_ALARM_INFO"));
                }
                finishSearch();
                return 0;
            }
            // These codes open the login error dialog with the password text. The dialog's retry
            // reruns queryDeviceInfo, and clearing searching lets later searches start.
            if (result == -11301 || result == -11318) {
                searching = false;
                DialogHelper.showLoginDialog(LoadingDialog.getCurrentActivity(),
                        DataCenter.getInstance().getDeviceByMac(deviceSn), message.what,
                        FunSDK.TS("TR_Tip_Device_Password_Error"), 2, true,
                        devMgrErr -> retryAfterPasswordError(devMgrErr), true);
                return 0;
            }
            if (result == -11302) {
                searching = false;
                DialogHelper.showLoginDialog(LoadingDialog.getCurrentActivity(),
                        DataCenter.getInstance().getDeviceByMac(deviceSn), message.what,
                        FunSDK.TS("TR_Tip_Device_UserName_Error"), 1, true,
                        devMgrErr -> retryAfterUserNameError(devMgrErr), true);
                return 0;
            }
        }

        switch (message.what) {
            case 5100:
                // 通道名称
                if (content.pData != null) {
                    // Fills the channel-name struct from raw bytes, then takes the channel count
                    // from arg3. The names go into the cached device info and the count into
                    // preferences.
                    SDK_ChannelNameConfigAll channelNames = new SDK_ChannelNameConfigAll();
                    ByteConverter.bytesToObject(channelNames, content.pData);
                    channelNames.nChnCount = content.arg3;
                    SDBDeviceInfo devInfo = DataCenter.getInstance().getDeviceByMac(deviceSn);
                    if (devInfo != null) {
                        devInfo.setChannel(channelNames);
                    }
                    PreferenceHelper.getInstance(view.getContext()).putInt("device_chn_count" + deviceSn, content.arg3);
                    view.onAbilityChanged();
                }
                break;
            case 5128:
                if ("SystemInfo".equals(content.str)) {
                    if (message.arg1 >= 0) {
                        HandleConfigData handleConfigData = new HandleConfigData<>();
                        byte[] pData = content.pData;
                        // Login success is reported even when the SystemInfo payload is missing or
                        // fails to parse; only the cached hardware and software strings depend on
                        // the parse.
                        if (pData != null && handleConfigData.getDataObj(ByteConverter.bytesToString(pData), SystemInfoBean.class)) {
                            SystemInfoBean systemInfo = (SystemInfoBean) handleConfigData.getObj();
                            if (systemInfo != null) {
                                String hardWare = systemInfo.getHardWare();
                                String softWareVersion = systemInfo.getSoftWareVersion();
                                DataCenter.getInstance().setSystemInfoAndState(systemInfo.getSerialNo(), systemInfo, message.arg2);
                                PreferenceHelper.getInstance(view.getContext()).putString("device_hardware" + systemInfo.getSerialNo(), hardWare);
                                PreferenceHelper.getInstance(view.getContext()).putString("device_software" + systemInfo.getSerialNo(), softWareVersion);
                                int subscribeStatus = PreferenceHelper.getInstance(view.getContext()).getInt("device_subscribe_status_" + systemInfo.getSerialNo(), 0);
                                boolean pushEnabled = PreferenceHelper.getInstance(view.getContext()).getBoolean("device_push_" + systemInfo.getSerialNo(), false);
                                // The subscribe status goes from 0 to 2 only when push is off in
                                // preferences and the device supports push. Any other stored
                                // status is kept.
                                if (subscribeStatus == 0 && !pushEnabled && DataCenter.getInstance().isPushSupported(systemInfo.getSerialNo())) {
                                    PreferenceHelper.getInstance(view.getContext()).putInt("device_subscribe_status_" + systemInfo.getSerialNo(), 2);
                                }
                            }
                        }
                        view.onLoginCheck(true, 0);
                        SDBDeviceInfo devInfo = DataCenter.getInstance().getDeviceByMac(deviceSn);
                        // Channel names are requested only for non-A9 devices that are
                        // platform-coded, of type 0 or multi-channel, and that have no cached
                        // names yet. The reply is handled in case 5100.
                        if (devInfo != null && view.getContext() != null && !DeviceModelUtils.isA9Device(view.getContext(), deviceSn)
                                && (DeviceModelUtils.isPlatformCode(devInfo.st_7_nType) || devInfo.st_7_nType == 0
                                || DeviceModelUtils.hasMultipleChannels(view.getContext(), devInfo.getSN())) && devInfo.getChannel() == null) {
                            FunSDK.DevGetChnName(sdkId, deviceSn, "", "", 0);
                        }
                    } else {
                        searching = false;
                        ErrorHandler.getInstance().showError(message.what, message.arg1, content.str, true);
                        view.onLoginCheck(false, message.arg1);
                    }
                }
                break;
            case 6012:
                // 删除报警消息
                if (result >= 0) {
                    // deleteMediaFiles tags only its last batch with seq 1, so local entries are
                    // removed once, after the final batch is acknowledged.
                    if (content.seq == 1) {
                        removeDeletedAlarms();
                    }
                } else {
                    view.updateSelectAllButton(false);
                    ErrorHandler.getInstance().showError(message.what, message.arg1, content.str, false);
                }
                break;
            case 6029:
                // 批量查询视频剪辑信息
                try {
                    // Each batch reply adds its converted video items. The picture bodies are
                    // added only with the first reply, because pendingPicUploads is then set to
                    // null. The upload starts after the last outstanding batch is counted down.
                    MsgContent msgContent = content;
                    List vidList = new Gson().fromJson(msgContent.str, VideoClipBean.class).getVidlist();
                    FunSDK.Log("云事件上传 转换后" + vidList.size());
                    ArrayList videoList = buildVideoUploadList(vidList);
                    DebugLog.log("tag1", "videoList = " + videoList.size());
                    if (pendingPicUploads != null) {
                        uploadList.addAll(pendingPicUploads);
                        FunSDK.Log("云事件上传 图片" + pendingPicUploads.size());
                        DebugLog.log("tag1", "picInfos = " + pendingPicUploads.size());
                        pendingPicUploads = null;
                    }
                    uploadList.addAll(videoList);
                    pendingUploadBatches.decrementAndGet();
                    if (pendingUploadBatches.get() == 0) {
                        DebugLog.log("tag1", "result = " + uploadList.size());
                        uploadCloudVideos(activity, uploadList);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LoadingDialog.getInstance(activity).dismiss();
                    ToastUtil.showToast(FunSDK.TS("operator_failed"));
                }
                break;
            case 6032:
                // A reset query is sent with seq 1, so its reply clears the old groups before the
                // fresh page is merged in. Later pages append.
                if (content.seq == 1) {
                    if (alarmGroups != null) {
                        alarmGroups.clear();
                    }
                }
                if (message.arg1 >= 0) {
                    LogUtils.logError("lmy", "MC_DEV_ALARM_MSG_QUERY arg2:" + message.arg2 + " arg3:" + content.arg3
                            + " seq:" + content.seq);
                    // arg3 of 1 marks the last page, which stops continueToSearch from asking for
                    // more.
                    searchFinished = content.arg3 == 1;
                    dealWithSearchAlarmResult(message.arg2, content.pData);
                } else {
                    searchFinished = true;
                    ErrorHandler.getInstance().showError(message.what, message.arg1, content.str, true);
                    finishSearch();
                }
                break;
            case 6404:
                // Same reset rule as case 6032, for the JSON query that queryAlarmMessages sends.
                if (content.seq == 1) {
                    if (alarmGroups != null) {
                        alarmGroups.clear();
                    }
                }
                if (message.arg1 >= 0) {
                    DebugLog.log("[APP_PUSH]->", "AS_QUERY_ALARM_MSG_LIST_BY_TIME arg2:" + message.arg2 + " arg3:"
                            + content.arg3 + " seq:" + content.seq);
                    parseQueryAlarmMsgList(message, content);
                } else {
                    finishSearch();
                    searchFinished = true;
                }
                break;
            case 6417:
                try {
                    // Day counts from the reply are stored first, then the IOT alarms that
                    // buildAlarmList counted for each day are subtracted from them.
                    if (!StringUtils.isStringNULL(content.str)) {
                        parseIotCounts(content.str);
                        subtractIotCounts();
                    }
                    if (view != null) {
                        view.onAlarmStatisticUpdated();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
        return 0;
    }

    public boolean playFirstRecordDefault() {
        return playFirstRecord(-1);
    }

    /**
     * Downloads only the first file of the player's current media list. It returns false when
     * there is no player, no list, or an empty list.
     */
    public boolean playFirstRecord(int chn) {
        if (recordPlayer == null || recordPlayer.mediaFiles == null) {
            return false;
        }

        List<H264_DVR_FILE_DATA> list = recordPlayer.mediaFiles.allaVanInfoToH264FileData();
        if (list == null || list.isEmpty()) {
            return false;
        }

        H264_DVR_FILE_DATA st = list.get(0);
        if (st != null) {
            downloadAlarmVideo(st, chn);
            return true;
        }

        return false;
    }

    /**
     * Paths come from the current alarm. A non-empty file already on disk is registered as a
     * finished entry (state 3, progress 100). Otherwise any stale entry is removed and the
     * download service is started. Multi-lens devices with downloadType 1 use per-channel record
     * file names instead.
     */
    public final void downloadAlarmVideo(H264_DVR_FILE_DATA data, int chn) {
        if (view.getCurrentInfo() == null || view.getCurrentInfo().getAlarmInfo() == null) {
            return;
        }

        String separator = File.separator;
        String filePath = MyApplication.getVideoRecordDirFor(deviceSn) + separator
                + FileNameBuilder.alarmFileName(deviceSn, view.getCurrentInfo().getAlarmInfo(), false);
        List<DownloadInfo> downloadList = DataCenter.getInstance().getOrCreateDownloadList();
        boolean isMultiLens = DataCenter.getInstance().isMultiLensDevice(deviceSn);
        boolean splitDownload = isMultiLens && data.downloadType == 1;

        DownloadInfo downloadInfo;
        if (FileUtils2.getFileLength(filePath) > 0) {
            // The file already exists and is already listed, so nothing more is added. For
            // multi-lens devices this also skips the extra lens downloads.
            if (DownloadTaskActivity.findDownloadIndex(filePath) != -1) {
                return;
            }
            data.downloadStatus = 3;
            data.setRecordLenType(PlayerState.RecordLength.RECORD_LEN_SHORT);
            downloadInfo = new DownloadInfo<>(0, deviceSn, data);
            downloadInfo.setDownloadState(3);
            downloadInfo.setChnId(data.st_0_ch);
            downloadInfo.setFileName(filePath);
            downloadInfo.setProgress(100);
        } else {
            int index = DownloadTaskActivity.findDownloadIndex(filePath);
            if (index != -1 && downloadList != null) {
                downloadList.remove(index);
            }
            data.downloadStatus = -1;
            data.setRecordLenType(PlayerState.RecordLength.RECORD_LEN_SHORT);
            downloadInfo = new DownloadInfo<>(0, deviceSn, data);
            downloadInfo.setFileName(filePath);
            downloadInfo.setTempFileName(curTempVideoPath);
            downloadInfo.setChnId(data.st_0_ch);
            // In split mode the service is started by the per-channel block below, not here, so
            // the same clip is not downloaded twice.
            if (!splitDownload) {
                Intent intent = new Intent(view.getContext(), VideoDownLoadService.class);
                intent.putExtra("download_info", downloadInfo);
                view.getContext().startService(intent);
            }
        }

        if (splitDownload) {
            H264_DVR_FINDINFO findInfo = new H264_DVR_FINDINFO();
            findInfo.st_0_nChannelN0 = data.st_0_ch;
            findInfo.st_2_startTime.parse(getBeginCalendar(data, null));
            findInfo.st_3_endTime.parse(getEndCalendar(data, null));
            findInfo.st_6_StreamType = FileNameBuilder.fileType(data);
            findInfo.downloadType = data.downloadType;
            findInfo.setRecordLenType(data.getRecordLenType());
            DownloadInfo channelInfo = new DownloadInfo<>(0, deviceSn, findInfo);
            // The split path is built from the find info (channel, time range, stream type), not
            // from the alarm, so each channel gets its own file.
            String channelPath = MyApplication.getVideoRecordDirFor(deviceSn) + separator + FileNameBuilder.findInfoFileName(findInfo, false);
            if (FileUtils2.getFileLength(channelPath) > 0) {
                if (DownloadTaskActivity.findDownloadIndex(channelPath) != -1) {
                    return;
                }
                data.downloadStatus = 3;
                channelInfo.setDownloadState(3);
                channelInfo.setFileName(channelPath);
                channelInfo.setProgress(100);
                channelInfo.setChnId(channelId);
            } else {
                int index = DownloadTaskActivity.findDownloadIndex(channelPath);
                if (index != -1) {
                    downloadList.remove(index);
                }
                curVideoPath = channelPath;
                curTempVideoPath = MyApplication.getVideoRecordDirFor(deviceSn) + separator + FileNameBuilder.findInfoFileName(findInfo, true);
                // Both paths are stored under the alarm id so that isVideoDownloaded can find the
                // split file later, when the alarm-based name does not exist.
                PreferenceHelper.getInstance(view.getContext())
                        .putString("MultiChnSplitWindows_alarm_video_file_path" + view.getCurrentInfo().getAlarmInfo().getId(), channelPath);
                PreferenceHelper.getInstance(view.getContext())
                        .putString("MultiChnSplitWindows_alarm_video_file_path_temp" + view.getCurrentInfo().getAlarmInfo().getId(),
                                curTempVideoPath);
                data.downloadStatus = -1;
                channelInfo.setFileName(channelPath);
                channelInfo.setChnId(findInfo.st_0_nChannelN0);
                Intent intent = new Intent(view.getContext(), VideoDownLoadService.class);
                intent.putExtra("download_info", channelInfo);
                view.getContext().startService(intent);
            }
            downloadList.add(channelInfo);
        } else {
            downloadList.add(downloadInfo);
        }

        // 多目设备同时下载其余镜头的录像
        if (downloadInfo.getDownloadState() != 3 && isMultiLens) {
            H264_DVR_FINDINFO findInfo = new H264_DVR_FINDINFO();
            findInfo.st_0_nChannelN0 = 1;
            findInfo.st_2_startTime.parse(getBeginCalendar(data, null));
            findInfo.st_3_endTime.parse(getEndCalendar(data, null));
            findInfo.st_6_StreamType = FileNameBuilder.fileType(data);
            findInfo.downloadType = data.downloadType;
            findInfo.setRecordLenType(data.getRecordLenType());
            DownloadInfo secondInfo = new DownloadInfo<>(0, deviceSn, findInfo);
            secondInfo.setFileName(MyApplication.getVideoRecordDirFor(deviceSn) + separator + FileNameBuilder.findInfoFileName(findInfo, false));
            secondInfo.setChnId(findInfo.st_0_nChannelN0);
            Intent intent = new Intent(view.getContext(), VideoDownLoadService.class);
            intent.putExtra("download_info", secondInfo);
            view.getContext().startService(intent);
            downloadList.add(secondInfo);
            if (DeviceModelUtils.isThreeLens(chn)) {
                H264_DVR_FINDINFO thirdFindInfo = new H264_DVR_FINDINFO();
                thirdFindInfo.st_0_nChannelN0 = 2;
                thirdFindInfo.st_2_startTime.parse(getBeginCalendar(data, null));
                thirdFindInfo.st_3_endTime.parse(getEndCalendar(data, null));
                thirdFindInfo.st_6_StreamType = FileNameBuilder.fileType(data);
                thirdFindInfo.downloadType = data.downloadType;
                thirdFindInfo.setRecordLenType(data.getRecordLenType());
                DownloadInfo thirdInfo = new DownloadInfo<>(0, deviceSn, thirdFindInfo);
                thirdInfo.setFileName(MyApplication.getVideoRecordDirFor(deviceSn) + separator + FileNameBuilder.findInfoFileName(thirdFindInfo, false));
                thirdInfo.setChnId(thirdFindInfo.st_0_nChannelN0);
                Intent thirdIntent = new Intent(view.getContext(), VideoDownLoadService.class);
                thirdIntent.putExtra("download_info", thirdInfo);
                view.getContext().startService(thirdIntent);
                downloadList.add(thirdInfo);
            }
        }
    }

    /**
     * Status 4 or -1 restarts playback from the first file in the list; status 0 or 1 resumes. It
     * returns true when either case applies, even with an empty file list, and false for any other
     * status.
     */
    public boolean tryPlayNextRecord() {
        if (recordPlayer == null) {
            return false;
        }

        int status = recordPlayer.getPlayHandleStatus();
        if (status == 4 || status == -1) {
            if (recordPlayer.mediaFiles == null || recordPlayer.mediaFiles.fileList == null
                    || recordPlayer.mediaFiles.fileList.isEmpty()) {
                return true;
            }

            curMediaFile = recordPlayer.mediaFiles.fileList.get(0);
            if (curMediaFile != null) {
                playAlarmRecord(curMediaFile.startTime, curMediaFile.endTime);
            }
            return true;
        } else if (status == 0 || status == 1) {
            // The activity view resumes all of its windows itself; other views toggle pause on the
            // single player.
            if (view instanceof AlarmPicVideoShowActivity) {
                view.onStartPlay();
            } else {
                recordPlayer.togglePause();
            }
            return true;
        }

        return false;
    }

    public boolean isCurrentVideoDownloaded() {
        if (view.getCurrentInfo() == null || view.getCurrentInfo().getAlarmInfo() == null) {
            return false;
        }

        return isVideoDownloaded(view.getCurrentInfo());
    }

    /**
     * As a side effect this sets curVideoPath and curTempVideoPath for the item. In multi-channel
     * split mode it falls back to the paths that downloadAlarmVideo stored under the alarm id.
     */
    public boolean isVideoDownloaded(AlarmPicVideoInfo item) {
        if (item == null || item.getAlarmInfo() == null) {
            return false;
        }

        AlarmInfo info = item.getAlarmInfo();
        curVideoPath = MyApplication.getVideoRecordDirFor(deviceSn) + File.separator
                + FileNameBuilder.alarmFileName(deviceSn, info, false);

        curTempVideoPath = MyApplication.getVideoRecordDirFor(deviceSn) + File.separator
                + FileNameBuilder.alarmFileName(deviceSn, info, true);

        if (FileUtils2.getFileLength(curVideoPath) > 0) {
            return true;
        } else if (isMultiChannelSplit()) {
            curVideoPath = PreferenceHelper.getInstance(view.getContext()).getString("MultiChnSplitWindows_alarm_video_file_path" + info.getId(), "");
            curTempVideoPath = PreferenceHelper.getInstance(view.getContext()).getString("MultiChnSplitWindows_alarm_video_file_path_temp" + info.getId(), "");
            return FileUtils2.getFileLength(curVideoPath) > 0;
        } else {
            return false;
        }
    }

    public boolean isMultiChannelSplit() {
        return PreferenceHelper.getInstance(view.getContext()).getBoolean("MultiChnSplitWindows" + deviceSn, false);
    }

    /**
     * Plays from recStart to recEnd. A missing end means 23:59:59 on currentDate. Both times are
     * turned into six-field arrays for FunSDK.ToTimeType, and a return of 0 from setPlayRange
     * counts as success.
     */
    public final boolean playAlarmRecord(String recStart, String recEnd) {
        if (searchStopped) {
            return false;
        }

        if (StringUtils.isStringNULL(recStart)) {
            return false;
        }

        Calendar startCal = TimeFormatter.parseCalendar(recStart);

        Calendar endCal;
        if (StringUtils.isStringNULL(recEnd)) {
            endCal = Calendar.getInstance();
            endCal.setTime(currentDate.getTime());
            endCal.set(Calendar.HOUR_OF_DAY, 23);
            endCal.set(Calendar.MINUTE, 59);
            endCal.set(Calendar.SECOND, 59);
        } else {
            endCal = TimeFormatter.parseCalendar(recEnd);
        }

        // Months are sent as 1–12, the reverse of the minus one in getBeginCalendar.
        int[] start = new int[]{
                startCal.get(Calendar.YEAR),
                startCal.get(Calendar.MONTH) + 1,
                startCal.get(Calendar.DATE),
                startCal.get(Calendar.HOUR_OF_DAY),
                startCal.get(Calendar.MINUTE),
                startCal.get(Calendar.SECOND)
        };

        int[] end = new int[]{
                endCal.get(Calendar.YEAR),
                endCal.get(Calendar.MONTH) + 1,
                endCal.get(Calendar.DATE),
                endCal.get(Calendar.HOUR_OF_DAY),
                endCal.get(Calendar.MINUTE),
                endCal.get(Calendar.SECOND)
        };
        int sntTime = FunSDK.ToTimeType(start);
        int eTime = FunSDK.ToTimeType(end);

        int ret = recordPlayer.setPlayRange(sntTime, eTime);
        return ret == 0;
    }

    /**
     * The start is taken from adjustedStartSec, not from recStart, and is passed to setPlayRange
     * as is. It must therefore use the same time unit that ToTimeType gives for the end.
     */
    public final boolean playRecordWithAdjustedStart(String recStart, String recEnd, long adjustedStartSec) {
        if (searchStopped) {
            return false;
        }

        if (StringUtils.isStringNULL(recEnd)) {
            return false;
        }

        Calendar endCal = TimeFormatter.parseCalendar(recEnd);
        int[] end = new int[]{
                endCal.get(Calendar.YEAR),
                endCal.get(Calendar.MONTH) + 1,
                endCal.get(Calendar.DATE),
                endCal.get(Calendar.HOUR_OF_DAY),
                endCal.get(Calendar.MINUTE),
                endCal.get(Calendar.SECOND)
        };

        int eTime = FunSDK.ToTimeType(end);

        DebugLog.log(TAG_FILE_SEARCH, "[ALARM_PLAY_TRACE] playRecordWithAdjustedStart: adjustedStartSec=" + adjustedStartSec + ", eTime=" + eTime);

        boolean result = false;
        if (recordPlayer != null) {
            int ret = recordPlayer.setPlayRange((int) adjustedStartSec, eTime);
            result = (ret == 0);
            DebugLog.log(TAG_FILE_SEARCH, "[ALARM_PLAY_TRACE] playRecordWithAdjustedStart result=" + (result ? "成功" : "失败"));
        }
        return result;
    }

    /**
     * Stores the alarm moment and then asks the player for files from 5 s before to 10 s after it;
     * an alarm at 12:00:00 searches 11:59:55 to 12:00:10. The result arrives in onSearchResult. The
     * method returns true even when no player is attached.
     */
    public boolean searchAlarmVideo(String playTime, int chn) {
        if (StringUtils.isStringNULL(playTime)) {
            return false;
        }
        curPlayTime = playTime;
        Calendar curPlayCalendar = TimeFormatter.parseCalendar(playTime);
        if (curPlayCalendar == null) {
            DebugLog.log(TAG_FILE_SEARCH, "[ALARM_PLAY_TRACE] searchAlarmVideo failed: curPlayCalendar is null, playTime=" + playTime);
            return false;
        }
        alarmCalendar = (Calendar) curPlayCalendar.clone();

        // 查询报警时间前5秒到后10秒的录像
        Calendar searchStart = (Calendar) curPlayCalendar.clone();
        searchStart.add(Calendar.SECOND, -5);
        Calendar searchEnd = (Calendar) curPlayCalendar.clone();
        searchEnd.add(Calendar.SECOND, 10);

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        DebugLog.log(TAG_FILE_SEARCH, "[ALARM_PLAY_TRACE] searchAlarmVideo 查询录像时间范围: 报警时间=" + playTime
                + ", 查询开始=" + format.format(searchStart.getTime())
                + " (-5s), 查询结束=" + format.format(searchEnd.getTime()) + " (+10s)");

        int sntTime = FunSDK.ToTimeType(new int[]{
                searchStart.get(Calendar.YEAR),
                searchStart.get(Calendar.MONTH) + 1,
                searchStart.get(Calendar.DATE),
                searchStart.get(Calendar.HOUR_OF_DAY),
                searchStart.get(Calendar.MINUTE),
                searchStart.get(Calendar.SECOND)
        });
        int eTime = FunSDK.ToTimeType(new int[]{
                searchEnd.get(Calendar.YEAR),
                searchEnd.get(Calendar.MONTH) + 1,
                searchEnd.get(Calendar.DATE),
                searchEnd.get(Calendar.HOUR_OF_DAY),
                searchEnd.get(Calendar.MINUTE),
                searchEnd.get(Calendar.SECOND)
        });
        if (recordPlayer != null) {
            recordPlayer.setChannel(chn);
            recordPlayer.searchMedia(sntTime, eTime);
        }
        return true;
    }

    /**
     * Reads alarmInfoSize strings one after another from the byte buffer, with pOffset holding the
     * read position, and files each parsed alarm under its day. It returns the last AlarmInfo
     * created in the loop, or null when the size is 0.
     */
    public final AlarmInfo parseAlarmInfoList(int alarmInfoSize, byte[] szJson) {
        if (alarmGroups == null) {
            alarmGroups = new ArrayList<>();
        }
        int[] pOffset = {0};
        String date = "";
        int offset = 0;
        AlarmInfo alarmInfo = null;

        for (int i = 0; i < alarmInfoSize; i++) {
            String info = ByteConverter.readString(szJson, offset, pOffset);
            offset = pOffset[0];

            alarmInfo = new AlarmInfo();
            // A first parse failure is retried with a leading "{".
            boolean success = alarmInfo.onParse(info) || alarmInfo.onParse("{" + info);

            if (!success) {
                continue;
            }

            // Entries with non-empty ext user data are left out of the list.
            if (alarmInfo.getExtInfo() != null) {
                String userData = alarmInfo.getExtUserData();
                if (userData != null && userData.length() > 0) {
                    continue;
                }
            }
            // The day is the part before the space, so "yyyy-MM-dd HH:mm:ss" gives "yyyy-MM-dd".
            // An invalid start time reuses the previous entry's day, which starts as an empty
            // string.
            if (AppUtils.isValidDateTime(alarmInfo.getStartTime())) {
                if (alarmInfo.getStartTime().split(" ").length > 0) {
                    date = alarmInfo.getStartTime().split(" ")[0];
                }
            }

            boolean hasDate = false;
            AlarmGroup alarmGroup = null;

            // A new AlarmGroup is created only when no existing group has this day. It is added to
            // alarmGroups after the checks below.
            if (alarmGroups.isEmpty()) {
                AlarmGroup group = new AlarmGroup();
                group.setDate(date);
                group.getInfoList().add(alarmInfo);
                alarmGroup = group;
            } else {
                for (AlarmGroup group : alarmGroups) {
                    if (group.getDate().equals(date)) {
                        group.getInfoList().add(alarmInfo);
                        hasDate = true;
                    }
                }

                if (!hasDate) {
                    AlarmGroup group = new AlarmGroup();
                    group.setDate(date);
                    group.getInfoList().add(alarmInfo);
                    alarmGroup = group;
                }
            }

            if (alarmGroup != null && alarmGroups != null) {
                alarmGroups.add(alarmGroup);
            }
        }
        return alarmInfo;
    }

    /**
     * An empty result only finishes the search. Otherwise groups are sorted newest day first by
     * string compare, which orders "yyyy-MM-dd" correctly. The window end is moved one second
     * before the last parsed alarm, e.g. 10:00:00 becomes 09:59:59, so the next page continues
     * further back.
     */
    public final void dealWithSearchAlarmResult(int alarmInfoSize, byte[] szJson) {
        if (alarmInfoSize <= 0) {
            finishSearch();
            return;
        }

        AlarmInfo lastInfo = parseAlarmInfoList(alarmInfoSize, szJson);
        Collections.sort(alarmGroups, (o1, o2) -> o2.getDate().compareTo(o1.getDate()));
        Calendar lastCalendar = TimeFormatter.parseCalendar(lastInfo.getStartTime());
        searchEndTime.setTimeInMillis(lastCalendar.getTimeInMillis() - 1000);
        LogUtils.logError("dzc", "dealWithSearchAlarmResult SearchEndTime:  " + searchEndTime.getTime());
        updateCallRecordAlarms();
        finishSearch();
    }

    /**
     * Applies the same day grouping as parseAlarmInfoList to a JSON array of alarm strings. Empty
     * strings are skipped, there is no ext user-data filter, and the result is the last AlarmInfo
     * created.
     */
    public final AlarmInfo parseJsonAlarmList(JSONArray szJson) {
        if (szJson == null) {
            return null;
        }
        if (alarmGroups == null) {
            alarmGroups = new ArrayList<>();
        }

        String date = "";
        AlarmInfo alarmInfo = null;
        List<AlarmInfo> list = new ArrayList<>();
        for (int i = 0; i < szJson.length(); i++) {
            alarmInfo = new AlarmInfo();
            String info = szJson.optString(i);
            if (StringUtils.isStringNULL(info)) {
                continue;
            }
            alarmInfo.onParse(info);
            list.add(alarmInfo);

            if (TimeUtils.isValidDateTime(alarmInfo.getStartTime())) {
                if (alarmInfo.getStartTime().split(" ").length > 0) {
                    date = alarmInfo.getStartTime().split(" ")[0];
                }
            }

            boolean hasDate = false;
            AlarmGroup alarmGroup = null;

            if (alarmGroups.isEmpty()) {
                AlarmGroup group = new AlarmGroup();
                group.setDate(date);
                group.getInfoList().add(alarmInfo);
                alarmGroup = group;
            } else {
                for (AlarmGroup group : alarmGroups) {
                    if (group.getDate().equals(date)) {
                        group.getInfoList().add(alarmInfo);
                        hasDate = true;
                    }
                }

                if (!hasDate) {
                    AlarmGroup group = new AlarmGroup();
                    group.setDate(date);
                    group.getInfoList().add(alarmInfo);
                    alarmGroup = group;
                }
            }

            if (alarmGroup != null && alarmGroups != null) {
                alarmGroups.add(alarmGroup);
            }
        }
        return alarmInfo;
    }

    /**
     * Always called when a query round ends, so the view refreshes and later queries are not
     * blocked by searching.
     */
    public final void finishSearch() {
        searching = false;
        view.refreshAlarmList(needLoadMore);
        needLoadMore = false;
    }

    /**
     * Maps a percentage linearly onto the current file. For a file from second 1000 to 1060,
     * progress 50 gives 1000 + 60*50/100 = 1030. The target is written to curPlayTime and
     * seekPending is set so onValues accepts the jump.
     */
    public void seekToAlarmVideoTime(int progress) {
        if (recordPlayer == null || curMediaFile == null) {
            DebugLog.log(TAG_FILE_SEARCH, "[ALARM_PLAY_TRACE] seekToAlarmVideoTime: mRecordPlayer 或 mCurPlayMediaFileInfo 为空，跳过");
            return;
        }

        long startSec = curMediaFile.getStartTimeByYear().getTime() / 1000;
        long endSec = curMediaFile.getEndTimeByYear().getTime() / 1000;
        long targetSec = startSec + (endSec - startSec) * progress / 100;

        DebugLog.log(TAG_FILE_SEARCH, "[ALARM_PLAY_TRACE] seekToAlarmVideoTime: progress=" + progress + "%, 文件范围=[" + startSec + "-" + endSec + "], 目标时间=" + targetSec);

        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(targetSec * 1000);
        curPlayTime = String.format(Locale.getDefault(), "%04d-%02d-%02d %02d:%02d:%02d",
                cal.get(Calendar.YEAR),
                cal.get(Calendar.MONTH) + 1,
                cal.get(Calendar.DATE),
                cal.get(Calendar.HOUR_OF_DAY),
                cal.get(Calendar.MINUTE),
                cal.get(Calendar.SECOND));

        DebugLog.log(TAG_FILE_SEARCH, "[ALARM_PLAY_TRACE] seekToAlarmVideoTime: 已更新 mCurPlayTime=" + curPlayTime);

        seekPending = true;
        recordPlayer.seekToTime(0, (int) targetSec, null);
    }

    /**
     * Rebuilds the filtered list at once from the groups already loaded. If the list is empty and
     * paging is not finished, the next page is requested. Whether a reset query also runs depends
     * on xmcServiceSupported and needMoreData. Replies come later through OnFunSDKResult.
     */
    public List<AlarmPicVideoInfo> loadAlarmPicVideoList(String eventItem, int channelId, boolean needMoreData) {
        eventFilter = eventItem;
        this.channelId = channelId;
        buildAlarmList();

        if (alarmPicVideoList.size() == 0) {
            if (!searchFinished && !(xmcServiceSupported && needMoreData)) {
                queryAlarmMessages(false);
            }
        }

        if (!xmcServiceSupported) {
            view.showLoading(false);
        } else if (needMoreData) {
            view.showLoading(true);
            queryAlarmMessages(true);
        } else {
            view.showLoading(false);
        }

        return alarmPicVideoList;
    }

    /**
     * Sets the window length before searching, so the start time computed in searchFromDate's
     * callback uses the new day count.
     */
    public void searchByDate(Calendar cal, int days, boolean... seeMoreAlarmType) {
        searchDays = days;
        searchFromDate(cal, seeMoreAlarmType);
    }

    /**
     * Clears loaded alarms and asks for abilities again. The window is set only in the callback,
     * so no query goes out until that reply arrives.
     */
    public void searchFromDate(Calendar cal, boolean... seeMoreAlarmType) {
        if (cal == null) {
            return;
        }
        if (alarmGroups != null)
            alarmGroups.clear();
        if (alarmPicVideoList != null) {
            alarmPicVideoList.clear();
        }
        if (searchQueue != null) {
            searchQueue.clear();
        }

        currentDate = cal;

        if (null != deviceAbilityManager) {
            deviceAbilityManager.removeCallback(searchSupportCallback);
        }
        searchSupportCallback = new DeviceCallback<Map<String, Object>>() {
            @Override
            public void onResult(Map<String, Object> result) {
                if (result == null) {
                    xmcServiceSupported = false;
                }
                try {
                    // Without the key, xmcServiceSupported keeps its previous value.
                    if (result.containsKey("xmc.service.support")) {
                        xmcServiceSupported = (Boolean) result.get("xmc.service.support");
                    }

                    searchEndTime = Calendar.getInstance();
                    searchEndTime.setTime(currentDate.getTime());

                    boolean seeMoreAlarmFlag = false;
                    if (seeMoreAlarmType != null) {
                        for (boolean flag : seeMoreAlarmType) {
                            if (flag) {
                                seeMoreAlarmFlag = true;
                            }
                        }
                    }

                    // Without a see-more flag the window ends at 23:59:59 on the chosen day. With
                    // one, it ends at the exact time held in cal.
                    if (!seeMoreAlarmFlag) {
                        searchEndTime.set(Calendar.HOUR_OF_DAY, 23);
                        searchEndTime.set(Calendar.MINUTE, 59);
                        searchEndTime.set(Calendar.SECOND, 59);
                    }

                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(searchEndTime.getTimeInMillis());
                    // With searchDays 7 and an end on day D, the start becomes day D-6 at
                    // 00:00:00, so the window covers seven calendar days.
                    calendar.add(Calendar.DAY_OF_MONTH, 1 - searchDays);

                    calendar.set(Calendar.HOUR_OF_DAY, 0);
                    calendar.set(Calendar.MINUTE, 0);
                    calendar.set(Calendar.SECOND, 0);
                    searchStartTime = calendar;

                    LogUtils.logError("dzc", " onSupportResult SearchEndTime:  " + searchEndTime.getTime());
                    // A reset query, so page 1 is sent with seq 1 and the reply clears the groups
                    // before merging.
                    queryAlarmMessages(true, new boolean[]{seeMoreAlarmFlag});
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        AbilityManager.getInstance().queryAbility(view.getContext(), deviceSn, false, searchSupportCallback);

        // Set at once, before the ability callback runs.
        hasMoreData = true;
    }

    /**
     * The target time is stored even when empty, and getFindIndex then looks for it. The window
     * ends at 23:59:59 on the alarm's day.
     */
    public boolean searchByAlarmTime(String alarmTime) {
        targetAlarmTime = alarmTime;
        if (StringUtils.isStringNULL(alarmTime)) {
            return false;
        }
        searchFromDate(TimeFormatter.parseCalendar(alarmTime));
        return true;
    }

    public String getCurVideoPath() {
        return curVideoPath;
    }

    public String getCurTempVideoPath() {
        return curTempVideoPath;
    }

    /**
     * Clears all loaded data and closes playback. switchDevice calls this when the serial changes.
     */
    public void release() {
        if (alarmGroups != null)
            alarmGroups.clear();
        if (selectedVideos != null)
            selectedVideos.clear();
        if (alarmPicVideoList != null) {
            alarmPicVideoList.clear();
        }
        if (searchQueue != null) {
            searchQueue.clear();
        }

        releaseRecordPlayer();
    }

    public void releaseRecordPlayer() {
        if (recordPlayer != null) {
            recordPlayer.closePlayback();
        }
    }

    /**
     * The activity view pauses its windows; other views stop the single player.
     */
    public void refreshPlayerView() {
        if (view instanceof AlarmPicVideoShowActivity) {
            view.onStopPlay();
        } else if (recordPlayer != null) {
            recordPlayer.stopPlayback();
        }
    }

    /**
     * The view is told false when parseAbilityFlag returns 1 and true otherwise, together with the
     * cloud web permission read at reply time.
     */
    public void queryDeviceAbility() {
        if (deviceAbilityManager != null) {
            deviceAbilityManager.removeCallback(abilityCallback);
        }
        abilityCallback = new DeviceCallback<Map<String, Object>>() {
            @Override
            public void onResult(Map<String, Object> config) {
                if (config != null) {
                    boolean hasViewCloudWebPermission = DataCenter.getInstance().hasViewCloudWebPermission(deviceSn);
                    if (AbilityManager.getInstance().getCloudState(config) == 1) {
                        view.onCloudStateChanged(false, hasViewCloudWebPermission);
                    } else {
                        view.onCloudStateChanged(true, hasViewCloudWebPermission);
                    }
                }
            }
        };
        AbilityManager.getInstance().queryAbility(view.getContext(), deviceSn, false, abilityCallback);
    }

    public Calendar getSearchStartTime() {
        return searchStartTime;
    }

    public Calendar getSearchEndTime() {
        return searchEndTime;
    }

    /**
     * Returns -1 while a search runs or after the first successful lookup. It returns the row
     * whose alarm time equals targetAlarmTime, otherwise 0. hasMoreData is cleared only on the 0
     * path with a non-empty list.
     */
    public int getFindIndex() {
        if (searching || !hasMoreData) {
            return -1;
        }

        if (recordPlayer != null) {
            // Playback in status 0 is paused or stopped before the list moves.
            if (recordPlayer.getPlayHandleStatus() == 0) {
                refreshPlayerView();
            }
        }

        if (targetAlarmTime != null) {
            if (alarmPicVideoList != null) {
                for (int i = 0; i < alarmPicVideoList.size(); i++) {
                    AlarmPicVideoInfo info = alarmPicVideoList.get(i);
                    if (info != null && StringUtils.contrast(info.getAlarmTime(), targetAlarmTime)) {
                        return i;
                    }
                }
            }
        }

        if (alarmPicVideoList != null && !alarmPicVideoList.isEmpty()) {
            hasMoreData = false;
        }

        return 0;
    }

    /**
     * Shrinks the window by one day and searches again. At the lower bound it undoes the step and
     * returns false; from 1 it goes to 0, is restored to 1, and no search runs.
     */
    public boolean loadNewerDays() {
        searchDays = searchDays - 1;

        if (searchDays <= 0) {
            searchDays++;
            return false;
        } else {
            searchFromDate(currentDate);
        }
        return true;
    }

    /**
     * Widens the window by one day up to 7. Beyond that it undoes the step and returns false
     * without searching.
     */
    public boolean loadOlderDays() {
        searchDays = searchDays + 1;
        if (searchDays > 7) {
            searchDays--;
            return false;
        } else {
            searchFromDate(currentDate);
            return true;
        }
    }

    /**
     * @param days  [0]年 [1]月 [2]日
     * @param times [0]时 [1]分 [2]秒
     */
    @Override
    public void onValues(String[] days, String[] times) {
        // Builds "y-M-d h:m:s" from the parts. The seconds field may carry extra data after ";",
        // and only the part before it is used.
        if (days == null || days.length < 3 || times == null || times.length < 3) {
            return;
        }

        Log.e("lmyyml", "mRecordPlayerBullet onPlayInfo days:" + Arrays.toString(days) + " times:" + Arrays.toString(times));
        String[] secondItems = times[2].split(";");
        String timeStr = String.format("%s-%s-%s %s:%s:%s", days[0], days[1], days[2], times[0], times[1], secondItems[0]);
        DebugLog.log(TAG_FILE_SEARCH, "[ALARM_PLAY_TRACE] onPlayInfo timeInfo=" + timeStr);
        Calendar curCalendar = TimeFormatter.parseCalendar(timeStr);

        Calendar prevCalendar = TimeFormatter.parseCalendar(curPlayTime);
        // Without a pending seek, reports at or before the last known time are dropped, so the
        // progress bar never moves back on repeated or late callbacks.
        if (!seekPending && !StringUtils.isStringNULL(curPlayTime) && curCalendar.getTimeInMillis() <= prevCalendar.getTimeInMillis()) {
            return;
        }
        seekPending = false;

        if (curMediaFile != null) {
            Date date = curMediaFile.getEndTimeByYear();
            // Reaching or passing the file end resets curPlayTime to the file start and pauses or
            // stops playback, with no progress update.
            if (date != null && curCalendar.getTimeInMillis() >= date.getTime()) {
                curPlayTime = curMediaFile.startTime;
                refreshPlayerView();

                return;
            }
        }

        curPlayTime = timeStr;

        if (curMediaFile == null) {
            return;
        }

        long startSec = curMediaFile.getStartTimeByYear().getTime() / 1000;
        long endSec = curMediaFile.getEndTimeByYear().getTime() / 1000;
        long nowSec = curCalendar.getTimeInMillis() / 1000;
        long elapsedSec = nowSec - startSec;
        // Percentage through the current file: start 1000, end 1060 and now 1015 give 100*15/60 =
        // 25.
        int progress = (int) (100 * elapsedSec / (endSec - startSec));

        DebugLog.log(TAG_FILE_SEARCH, "[ALARM_PLAY_TRACE] onPlayInfo: 文件开始=" + startSec + ", 文件结束=" + endSec + ", 当前播放时间=" + nowSec + ", 进度=" + progress + "%, 当前播放时间字符串=" + curPlayTime + ", 实际播放起始=" + playStartSec);

        if (view != null) {
            view.onProgressUpdate(progress, (int) elapsedSec, (int) curMediaFile.getFileTimeLong());
        }
    }

    public void setChannelCount(int channelCount) {
        this.channelCount = channelCount;
    }

    public int getChannelCount() {
        return channelCount;
    }

    /**
     * Updates the buttons for one channel position. Out-of-range positions or mismatched arrays
     * change nothing.
     */
    public void updatePlayStateAt(int position) {
        if (enableFlags == null || expirationTimes == null || enableFlags.length != expirationTimes.length || enableFlags.length <= position) {
            return;
        }
        try {
            boolean isOrder = DataCenter.getInstance().hasViewCloudWebPermission(deviceSn);
            // Over the limit means selectedIndex is negative or larger than the enabled channel
            // count; with selectedIndex 2 and one enabled channel this is true.
            boolean overLimit = !(selectedIndex >= 0 && selectedIndex <= countEnabledItems());
            boolean enabled = "true".equals(enableFlags[position]);
            long expireTime = Long.parseLong(expirationTimes[position]);
            // An enabled channel whose expiration lies after the current second passes false
            // first. Any parse failure sets the buttons to true with the second flag false.
            if (enabled && expireTime > System.currentTimeMillis() / 1000) {
                view.onCloudStateChanged(false, overLimit && isOrder);
            } else {
                view.onCloudStateChanged(true, overLimit && isOrder);
            }
        } catch (Exception e) {
            e.printStackTrace();
            view.onCloudStateChanged(true, false);
        }
    }

    public void setSyncEnabled(boolean enabled) {
        syncEnabled = enabled;
    }

    /**
     * Acts only when the player status is 0: isPause true unmutes and false mutes. It returns
     * false in every other status.
     */
    public boolean playOrPause(boolean isPause) {
        if (recordPlayer == null) {
            return false;
        }

        if (recordPlayer.getPlayHandleStatus() == 0) {
            if (isPause) {
                recordPlayer.unmuteSound();
            } else {
                recordPlayer.muteSound();
            }
            return true;
        }
        return false;
    }

    /**
     * Stopping also pauses or stops the player at once, so playback does not go on after the view
     * leaves.
     */
    public void setSearchStopped(boolean stopped) {
        searchStopped = stopped;
        if (stopped) {
            refreshPlayerView();
        }
    }

    /**
     * pos is the first visible row. With 40 items and pos 25, 15 remain, which is below PAGE_SIZE,
     * so the next page is requested. If paging is already finished, needLoadMore is cleared and
     * nothing is sent.
     */
    public void continueToSearch(int pos) {
        if (alarmPicVideoList == null || alarmPicVideoList.isEmpty()) {
            return;
        }

        if (searching) {
            return;
        }

        LogUtils.logError("lmy", "continueToSearchAlarmInfo firstItemPos:" + pos + "  AlarmPicVideoInfo size:" + alarmPicVideoList.size());
        if (alarmPicVideoList.size() - pos < PAGE_SIZE) {
            needLoadMore = true;
            if (!searchFinished) {
                queryAlarmMessages(false);
            } else {
                needLoadMore = false;
            }
        }
    }

    public void reloadSearch() {
        searchFromDate(currentDate);
    }

    public String getDeviceSn() {
        return deviceSn;
    }

    public final boolean hasAlarmGroups() {
        if (alarmGroups == null) {
            return false;
        }
        // Locks on the group list itself, the same lock that selection and deletion use.
        synchronized (alarmGroups) {
            return !alarmGroups.isEmpty();
        }
    }

    /**
     * -1 means all channels.
     */
    public final boolean matchesChannel(int channel) {
        if (channelId == -1) {
            return true;
        }
        return channel == channelId;
    }

    /**
     * Flattens the groups in their current order into display items. Skipped entries are: channel
     * mismatches, IOTAlarm when a channel is chosen (counted per day), and video entries of
     * non-zero channels in split mode. The first shown item of each group gets the top flag.
     * Labels are collected and saved.
     */
    public final List<AlarmPicVideoInfo> buildAlarmList() {
        if (alarmGroups == null) {
            return null;
        }

        alarmPicVideoList = new ArrayList<>();
        iotCountsPreDays.clear();
        int count = -1;

        for (int index = 0; index < alarmGroups.size(); index++) {
            AlarmGroup alarmGroup = alarmGroups.get(index);
            if (alarmGroup != null) {
                List<AlarmInfo> infoList = alarmGroup.getInfoList();
                if (infoList != null) {
                    boolean isTop = true;
                    // The loop runs to group.getCount(), which must not exceed the size of the
                    // info list.
                    for (int index2 = 0; index2 < alarmGroup.getCount(); index2++) {
                        AlarmInfo info = infoList.get(index2);
                        if (info != null) {
                            if (!isEventAllowed(info.getEvent()) || !matchesChannel(info.getChannel()) || (channelId != -1 && "IOTAlarm".equals(info.getEvent()))) {
                                if ("IOTAlarm".equals(info.getEvent())) {
                                    try {
                                        String timeStr = info.getStartTime();
                                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
                                        // Normalises the start time to a "yyyy-MM-dd" day key, so
                                        // the counts can be matched against eventCounts in
                                        // subtractIotCounts.
                                        String timeStr2 = sdf2.format(sdf.parse(timeStr));

                                        if (iotCountsPreDays.containsKey(timeStr2)) {
                                            int dayCount = iotCountsPreDays.get(timeStr2) + 1;
                                            iotCountsPreDays.put(timeStr2, dayCount);
                                        } else {
                                            iotCountsPreDays.put(timeStr2, 1);
                                        }
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }
                                }
                                continue;
                            }
                            // In split mode only the channel 0 video entry is shown for an event.
                            if (info.isVideoInfo() && info.getChannel() != 0 && isMultiChannelSplit()) {
                                continue;
                            }

                            AlarmPicVideoInfo picVideoInfo = new AlarmPicVideoInfo();
                            picVideoInfo.setAlarmEvent(PushLinkManager.getIncomingCallText(info.getEvent(), info));

                            picVideoInfo.setAlarmTime(info.getStartTime());
                            picVideoInfo.setHavePic(info.isHavePic());
                            picVideoInfo.setHaveVideo(info.isVideoInfo());
                            picVideoInfo.setShowTopFlag(isTop);

                            picVideoInfo.setAlarmDate(formatGroupDate(alarmGroup.getDate()));

                            picVideoInfo.setAlarmInfo(info);
                            alarmPicVideoList.add(picVideoInfo);
                            collectEventLabels(info);
                            isTop = false;
                            count++;
                        }
                    }
                    // count is the index of the last item added so far. That item gets the bottom
                    // flag, which closes the group in the view.
                    if (count >= 0 && count < alarmPicVideoList.size()) {
                        AlarmPicVideoInfo vi = alarmPicVideoList.get(count);
                        if (vi != null) {
                            vi.setShowBottomFlag(true);
                        }
                    }
                }
            }
        }

        saveEventLabels();
        return alarmPicVideoList;
    }

    /**
     * Both calendars have their 12-hour HOUR, seconds and milliseconds zeroed before subtracting.
     * A difference under 86400 s gives "Today", under 172800 s "Yesterday" (90000 s is Yesterday),
     * and anything larger returns the raw day string.
     */
    public final String formatGroupDate(String rawDate) {
        Calendar calendar2 = TimeFormatter.parseDay(rawDate);
        calendar2.set(Calendar.SECOND, 0);
        calendar2.set(Calendar.MILLISECOND, 0);
        calendar2.set(Calendar.HOUR, 0);
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.set(Calendar.HOUR, 0);

        long diff = (calendar.getTimeInMillis() - calendar2.getTimeInMillis()) / 1000;
        if (diff < 24 * 60 * 60) {
            return FunSDK.TS("TR_Today");//今天
        } else if (diff >= 24 * 60 * 60 && diff < 2 * 24 * 60 * 60) {
            return FunSDK.TS("TR_Yesterday");//昨天
        } else {
            return rawDate;
        }
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    /**
     * Every event passes, so only channel and IOT rules filter the list in buildAlarmList.
     */
    public final boolean isEventAllowed(String event) {
        return true;
    }

    public int getChannelId() {
        return channelId;
    }

    public List<AlarmPicVideoInfo> getSelectedVideos() {
        return selectedVideos;
    }

    /**
     * Sends a delete for a single item and remembers it as the selection. The result arrives in
     * case 6012. A missing alarm or any exception turns selection mode off.
     */
    public void selectAlarmVideo(AlarmPicVideoInfo videoInfo) {
        synchronized (alarmGroups) {
            try {
                if (videoInfo != null && videoInfo.getAlarmInfo() != null) {
                    selectedVideos = new ArrayList<>();
                    selectedVideos.add(videoInfo);
                    deleteMediaFiles(selectedVideos);
                } else {
                    view.updateSelectAllButton(false);
                }
            } catch (Exception e) {
                e.printStackTrace();
                view.updateSelectAllButton(false);
            }
        }
    }

    /**
     * Collects the non-null values of the selection map in iteration order and sends them for
     * deletion. An empty map disables selection, and when no groups are loaded nothing happens.
     */
    public void selectAlarmVideos(HashMap<Integer, AlarmPicVideoInfo> selected) {
        if (alarmGroups == null || alarmGroups.isEmpty()) {
            return;
        }

        synchronized (alarmGroups) {
            try {
                if (selected == null || selected.isEmpty()) {
                    view.updateSelectAllButton(false);
                } else {
                    selectedVideos = new ArrayList<>();
                    Iterator iterator = selected.entrySet().iterator();
                    while (iterator.hasNext()) {
                        Map.Entry<Integer, AlarmPicVideoInfo> entry = (Map.Entry<Integer, AlarmPicVideoInfo>) iterator.next();
                        AlarmPicVideoInfo picVideoInfo = entry.getValue();
                        if (picVideoInfo != null) {
                            selectedVideos.add(picVideoInfo);
                        }
                    }
                    deleteMediaFiles(selectedVideos);
                }
            } catch (Exception e) {
                e.printStackTrace();
                view.updateSelectAllButton(false);
            }
        }
    }

    /**
     * Removes each deleted alarm from the first group that contains it, then tells the view that
     * the delete has finished. Display items are not rebuilt here.
     */
    public final void removeDeletedAlarms() {
        synchronized (alarmGroups) {
            try {
                if (selectedVideos != null && alarmGroups != null && !alarmGroups.isEmpty()) {
                    for (AlarmPicVideoInfo pic : selectedVideos) {
                        if (pic == null) {
                            continue;
                        }

                        for (AlarmGroup group : alarmGroups) {
                            if (group == null) {
                                continue;
                            }

                            List<AlarmInfo> list = group.getInfoList();
                            if (list != null && list.contains(pic.getAlarmInfo())) {
                                list.remove(pic.getAlarmInfo());
                                break;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        view.onDeleteFinished(true);
    }

    /**
     * The oldest loaded alarm (last item of the last group, after the newest-first sort) gives the
     * date passed to the call-record query. Each record id found among the alarms turns a
     * "LocalAlarm" event into "TYPE_RECEIVED_CALL"; the search stops at the first matching id.
     */
    public final void updateCallRecordAlarms() {
        if (alarmGroups != null && !alarmGroups.isEmpty()) {
            int siz = alarmGroups.size();
            AlarmInfo info = alarmGroups.get(siz - 1).getInfoList().get(alarmGroups.get(siz - 1).getInfoList().size() - 1);
            String date = info.getStartTime();
            List<CallRecord> newRecords = CallRecordDao2.queryCallRecords(view.getContext(), deviceSn, date);
            int size2 = newRecords.size();
            for (int i = 0; i < size2; i++) {
                String id = String.valueOf(newRecords.get(i).getAlarmId());
                for (int j = 0; j < siz; j++) {
                    List<AlarmInfo> infoList = alarmGroups.get(j).getInfoList();
                    int infoListSize = infoList.size();
                    boolean isSavePic = false;
                    for (int k = 0; k < infoListSize; k++) {
                        if (id.equals(infoList.get(k).getId())) {
                            if (StringUtils.contrast(infoList.get(k).getEvent(), "LocalAlarm")) {
                                infoList.get(k).setEvent("TYPE_RECEIVED_CALL");
                                isSavePic = true;
                                break;
                            }
                            isSavePic = true;
                            break;
                        }
                    }
                    if (isSavePic) {
                        break;
                    }
                }
            }
        }
    }

    /**
     * Items for which getInstanceVideo returns null are dropped, so the upload count can be lower
     * than the reply count.
     */
    public ArrayList<CloudToDiskRequestBody> buildVideoUploadList(List<VidBean> videoList) {
        ArrayList<CloudToDiskRequestBody> bodies = new ArrayList<>();
        for (VidBean bean : videoList) {
            CloudToDiskRequestBody body = CloudToDiskRequestBody.getInstanceVideo(bean);
            if (body != null) {
                bodies.add(body);
            }
        }
        return bodies;
    }

    /**
     * Items for which getInstancePic returns null are dropped.
     */
    public ArrayList<CloudToDiskRequestBody> buildPicUploadList(ArrayList<AlarmInfo> infos) {
        ArrayList<CloudToDiskRequestBody> pics = new ArrayList<>();
        for (AlarmInfo info : infos) {
            CloudToDiskRequestBody picBody = CloudToDiskRequestBody.getInstancePic(info);
            if (picBody != null) {
                pics.add(picBody);
            }
        }
        return pics;
    }

    /**
     * Splits the selection into video alarms and pictures with a storage bucket. Videos first need
     * clip info in batches of 50, and their replies are gathered in case 6029. With pictures only,
     * the upload starts at once.
     */
    public void uploadSelectedAlarms(BaseActivity activity, HashMap<Integer, AlarmPicVideoInfo> arr) {
        Collection<AlarmPicVideoInfo> values = arr.values();
        FunSDK.Log("云事件上传 总item数量" + values.size());
        ArrayList<AlarmInfo> picAlarmInfos = new ArrayList<>();
        ArrayList<AlarmInfo> videoAlarmInfos = new ArrayList<>();
        for (AlarmPicVideoInfo value : values) {
            AlarmInfo info = value.getAlarmInfo();
            if (info == null) {
                continue;
            }
            if (info.isVideoInfo()) {
                videoAlarmInfos.add(info);
            } else {
                boolean isCloudPic = CloudToDiskRequestBody.hahStorageBucket(info);
                if (isCloudPic) {
                    picAlarmInfos.add(info);
                }
            }
        }
        if ((picAlarmInfos.size() == 0) && videoAlarmInfos.size() == 0) {
            ToastUtil.showToast(FunSDK.TS("TR_CLOUD_Disk_select_unuse_file"));
            return;
        }

        if (videoAlarmInfos.size() != 0) {
            int iDiv = 50;//分批次
            // 120 videos give 120/50 = 2 plus 1 for the remainder, so 3 batches covering items
            // 0–49, 50–99 and 100–119.
            int batch = videoAlarmInfos.size() / iDiv;
            if (videoAlarmInfos.size() % iDiv != 0) {
                batch++;
            }
            // The counter and list are reset before any request goes out, so replies from this
            // round count down from the full batch number.
            pendingUploadBatches.set(batch);
            uploadList.clear();

            LoadingDialog.getInstance(activity).show();
            FunSDK.Log("云事件上传 视频数量" + batch);
            for (int i = 0; i < batch; i++) {
                List<AlarmInfo> videoAlarmInfoSubList = videoAlarmInfos.subList(i * iDiv, Math.min((i + 1) * iDiv, videoAlarmInfos.size()));
                String json = buildVideoClipRequest(videoAlarmInfoSubList);
                this.activity = activity;
                this.pendingPicUploads = buildPicUploadList(picAlarmInfos);
                DebugLog.log("tag1", "data = " + videoAlarmInfoSubList.size());
                MpsClient.BatchSearchVideoClipInfo(sdkId, json, 0);
            }
        } else {
            ArrayList<CloudToDiskRequestBody> upLoadItems = buildPicUploadList(picAlarmInfos);
            uploadCloudVideos(activity, upLoadItems);
        }
    }

    /**
     * Uploads the bodies in batches of 50 to migrateStorageToDrive. It stops early with a tip when
     * the host activity is gone, the list is empty, membership has expired, or the space check
     * fails. The loading dialog closes when the last batch finishes.
     */
    public final void uploadCloudVideos(BaseActivity activity, ArrayList<CloudToDiskRequestBody> logUploadItems) {
        if ((activity == null || activity.isDestroyed())) {
            LoadingDialog.getInstance(MyApplication.getContext()).dismiss();
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("uid", DataCenter.getCurrentUserId());
        long fileSize = 0;
        for (CloudToDiskRequestBody body : logUploadItems) {
            fileSize += body.getFile_size();
        }
        if (logUploadItems.size() == 0) {
            LoadingDialog.getInstance(activity).dismiss();
            ToastUtil.showToast(FunSDK.TS("TR_CLOUD_Disk_select_unuse_file"));
            return;
        }

        int iDiv = 50;
        int batch = logUploadItems.size() / iDiv;
        if (logUploadItems.size() % iDiv != 0) {
            batch++;
        }

        boolean expired = CloudMemberData.cloudInfo.expireIs();
        if (expired) {
            UploadManager.INSTANCE.showExpireTips(activity, false, FunSDK.TS("TR_Cloud_Storage_Expire_Tips"));
            LoadingDialog.getInstance(activity).dismiss();
            return;
        }

        boolean notEnoughCloudSpace = CloudMemberData.hasEnoughSpace(fileSize);
        if (notEnoughCloudSpace) {
            UploadManager.INSTANCE.showNotEnoughTips(activity, false, FunSDK.TS("TR_Cloud_Storage_MemNotEnough_Tips"));
            LoadingDialog.getInstance(activity).dismiss();
            return;
        }

        LoadingDialog.getInstance(activity).show();
        // One count per request. onFinish runs after success or failure, so the dialog closes once
        // the last batch ends either way.
        AtomicInteger remainingCount = new AtomicInteger(batch);
        for (int cnt = 0; cnt < batch; cnt++) {
            List<CloudToDiskRequestBody> subList = logUploadItems.subList(cnt * iDiv, Math.min((cnt + 1) * iDiv, logUploadItems.size()));
            params.put("storagetojdrive", subList);
            DebugLog.log("tag1", "uploadList = " + subList.size());
            FunSDK.Log("云事件上传" + subList.size());
            IntegralMallClient.createService(CloudApi.class)
                    .migrateStorageToDrive(params)
                    .enqueue(new RequestCallBack<BaseResponse>(activity.getContext()) {
                        @Override
                        public void onSuccess(Response<BaseResponse> response) {
                            // One success callback per batch; the throttled toast keeps this to a
                            // single message.
                            ToastUtil.showThrottledToast("TR_CLOUD_DISK_upload_success_to_view");
                            if (view != null) {
                                view.onCloudUploadDone();
                            }
                        }

                        @Override
                        public void onError(String reason, int code) {
                            ToastUtil.showCloudError(code);
                        }

                        @Override
                        public void onFinish() {
                            remainingCount.decrementAndGet();
                            if (remainingCount.get() == 0) {
                                Activity hostActivity = activity;
                                if (hostActivity != null && !hostActivity.isDestroyed()) {
                                    LoadingDialog.getInstance(activity).dismiss();
                                }
                            }
                        }
                    });
        }
    }

    /**
     * The reply is read in case 6029 and expects a "vidlist" that buildVideoUploadList converts.
     */
    public final String buildVideoClipRequest(List<AlarmInfo> videoAlarmInfoSubList) {
        BatchSearchVideoClipInfoReqJson con = new BatchSearchVideoClipInfoReqJson();
        con.setMsg("short_video_clip");
        con.setSn(deviceSn);
        ArrayList<String> strings = new ArrayList<>();
        for (AlarmInfo info : videoAlarmInfoSubList) {
            strings.add(info.getStartTime());
        }
        con.setTime(strings);
        String json = new Gson().toJson(con);
        return json;
    }

    /**
     * Reports the player's zoom state, false when no player is attached.
     */
    public boolean isRecordPlaying() {
        if (recordPlayer != null) {
            return recordPlayer.isZoomed();
        }
        return false;
    }

    /** The record player's two-lens screen (0 both, 1 left, 2 right); -1 without a player. */
    public int getRecordPlayerStatus() {
        return recordPlayer != null ? recordPlayer.getTwoLensesScreen() : -1;
    }

    /** Shows both lenses (0), the left one (1) or the right one (2) of the record player. */
    public void setPlayMode(int mode) {
        if (recordPlayer != null) {
            recordPlayer.setTwoLensesScreen(mode);
        }
    }

    public boolean isSearching() {
        return searching;
    }

    public void setHasMoreData(boolean hasMoreData) {
        this.hasMoreData = hasMoreData;
    }

    /**
     * Counts channels flagged "true" whose expiration is positive and after the current second.
     * With flags ["true","true"] and times ["0", future], the count is 1. A value that will not
     * parse ends counting early and returns the count so far.
     */
    public int countEnabledItems() {
        int count = 0;

        try {
            if (expirationTimes != null && enableFlags != null
                    && enableFlags.length == expirationTimes.length) {
                for (int i = 0; i < expirationTimes.length; i++) {
                    final long time = Long.parseLong(expirationTimes[i]);
                    if (time <= 0) {
                        continue;
                    }

                    if ("true".equals(enableFlags[i])
                            && time > System.currentTimeMillis() / 1000) {
                        count++;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    public boolean hasChannelExpirations() {
        return enableFlags != null && expirationTimes != null && enableFlags.length == expirationTimes.length;
    }

    public void setPlaySpeed(int speed) {
        if (recordPlayer != null) {
            recordPlayer.setPlaySpeed(speed);
        }
    }

    /**
     * -1 means no player is attached.
     */
    public int getPlaySpeed() {
        if (recordPlayer != null) {
            return recordPlayer.getSpeed();
        }
        return -1;
    }

    /**
     * Reads "Electricity" and accepts only 0–100; 150, a missing key or bad JSON all give -1.
     */
    public int parseBatteryLevel(String json) {
        if (json == null) {
            return -1;
        }
        try {
            com.alibaba.fastjson.JSONObject object = JSON.parseObject(json);
            if (object == null) {
                return -1;
            }
            Integer electricity = object.getInteger("Electricity");
            if (electricity != null && electricity <= 100 && electricity >= 0) {
                return electricity;
            }
            return -1;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Takes the file that contains curPlayTime from the search result and picks the start. Files
     * under 15 s play from their start. An alarm at least AHEAD_SECONDS in starts 5 s before it,
     * pulled back so at least 15 s remain: file 1000–1060 with alarm 1040 starts at 1035, with
     * alarm 1055 at 1045. An earlier alarm plays from the file start.
     */
    @Override
    public void onSearchResult(Object handle, boolean isFindEnd) {
        if (recordPlayer == null || recordPlayer.mediaFiles == null
                || recordPlayer.mediaFiles.fileList == null || recordPlayer.mediaFiles.fileList.isEmpty()) {
            DebugLog.log(TAG_FILE_SEARCH, "[ALARM_PLAY_TRACE] searchResult: 未找到包含报警时间的录像文件");
            if (view != null) {
                view.onPlayState(-1);
            }
            return;
        }

        curMediaFile = recordPlayer.mediaFiles.getContain(curPlayTime);

        if (curMediaFile == null) {
            DebugLog.log(TAG_FILE_SEARCH, "[ALARM_PLAY_TRACE] searchResult: 未找到包含报警时间的录像文件");
            if (view != null) {
                view.onPlayState(-1);
            }
            return;
        }

        // curPlayTime is moved to the file start before playback, so onValues compares later
        // reports against the file rather than the alarm.
        curPlayTime = curMediaFile.startTime;

        // In download mode (a share waiting for the clip) the view downloads the file instead.
        if (view != null && view.isCloudMode()) {
            view.onTitleBarBack();
            return;
        }

        String startTime = curMediaFile.startTime;
        String endTime = curMediaFile.endTime;

        long startSec = curMediaFile.getStartTimeByYear().getTime() / 1000;
        long endSec = curMediaFile.getEndTimeByYear().getTime() / 1000;
        long fileTotalSec = endSec - startSec;
        fileStartSec = startSec;
        fileEndSec = endSec;

        DebugLog.log(TAG_FILE_SEARCH, "[ALARM_PLAY_TRACE] ====== 录像查询结果 ======");
        DebugLog.log(TAG_FILE_SEARCH, "[ALARM_PLAY_TRACE] 录像文件开始时间=" + startTime + " (epoch=" + startSec + ")");
        DebugLog.log(TAG_FILE_SEARCH, "[ALARM_PLAY_TRACE] 录像文件结束时间=" + endTime + " (epoch=" + endSec + ")");
        DebugLog.log(TAG_FILE_SEARCH, "[ALARM_PLAY_TRACE] 录像总时长=" + fileTotalSec + "秒");

        if (alarmCalendar != null) {
            long alarmSec = alarmCalendar.getTimeInMillis() / 1000;
            long offsetSec = alarmSec - startSec;
            DebugLog.log(TAG_FILE_SEARCH, "[ALARM_PLAY_TRACE] 报警时间点=" + alarmCalendar.getTime().toString() + " (epoch=" + alarmSec + ")");
            DebugLog.log(TAG_FILE_SEARCH, "[ALARM_PLAY_TRACE] 报警时间距录像开始=" + offsetSec + "秒");

            long parseStartSec;
            if (fileTotalSec < 15) {
                parseStartSec = startSec;
                DebugLog.log(TAG_FILE_SEARCH, "[ALARM_PLAY_TRACE] 判断条件: 录像时长 " + fileTotalSec + "秒 < 15秒 → 直接播放完整视频，不做调整");
            } else if (offsetSec >= AHEAD_SECONDS) {
                parseStartSec = alarmSec - AHEAD_SECONDS;
                DebugLog.log(TAG_FILE_SEARCH, "[ALARM_PLAY_TRACE] 判断条件: 从报警前" + AHEAD_SECONDS + "秒开始播放, 初步调整起始时间 epoch=" + parseStartSec);
                long adjustedDuration = endSec - parseStartSec;
                if (adjustedDuration < 15) {
                    parseStartSec = endSec - 15;
                    if (parseStartSec < startSec) {
                        parseStartSec = startSec;
                    }
                    DebugLog.log(TAG_FILE_SEARCH, "[ALARM_PLAY_TRACE] 判断条件: 从调整后起始到结束 " + adjustedDuration + "秒 < 15秒 → 往前推至15秒, 最终调整起始时间 epoch=" + parseStartSec);
                }
            } else {
                parseStartSec = startSec;
                DebugLog.log(TAG_FILE_SEARCH, "[ALARM_PLAY_TRACE] 判断条件: 报警时间距录像开始 " + offsetSec + "秒 < " + AHEAD_SECONDS + "秒 → 直接播放完整视频，不做调整");
            }

            playStartSec = parseStartSec;
            DebugLog.log(TAG_FILE_SEARCH, "[ALARM_PLAY_TRACE] ====== 最终播放决策 ======");
            DebugLog.log(TAG_FILE_SEARCH, "[ALARM_PLAY_TRACE] 实际播放起始 epoch=" + parseStartSec + ", 播放结束 epoch=" + endSec + ", 播放时长=" + (endSec - parseStartSec) + "秒");
            DebugLog.log(TAG_FILE_SEARCH, "[ALARM_PLAY_TRACE] 进度条: 录像文件范围 [" + startSec + " - " + endSec + "], 播放范围 [" + parseStartSec + " - " + endSec + "]");
            // The alarm's position on the progress bar is only logged, not sent to the view.
            long totalSec = endSec - startSec;
            if (totalSec > 0) {
                long alarmOffset = alarmSec - startSec;
                int alarmProgress = (int) (100 * alarmOffset / totalSec);
                DebugLog.log(TAG_FILE_SEARCH, "[ALARM_PLAY_TRACE] 报警时间点在进度条中的位置=" + alarmProgress + "% (报警epoch=" + alarmSec + ", 文件开始epoch=" + startSec + ", 文件总时长=" + totalSec + "秒)");
            }
            DebugLog.log(TAG_FILE_SEARCH, "[ALARM_PLAY_TRACE] ==========================");

            if (playRecordWithAdjustedStart(startTime, endTime, parseStartSec)) {
                Calendar startCalendar = Calendar.getInstance();
                startCalendar.setTimeInMillis(parseStartSec * 1000);
                // After a successful start, curPlayTime becomes the chosen start, so the first
                // progress reports after it pass the check in onValues.
                curPlayTime = String.format(Locale.getDefault(), "%04d-%02d-%02d %02d:%02d:%02d",
                        startCalendar.get(Calendar.YEAR),
                        startCalendar.get(Calendar.MONTH) + 1,
                        startCalendar.get(Calendar.DATE),
                        startCalendar.get(Calendar.HOUR_OF_DAY),
                        startCalendar.get(Calendar.MINUTE),
                        startCalendar.get(Calendar.SECOND));
                if (view != null) {
                    view.showLoading(false);
                }
            }
        } else {
            // Without an alarm moment the whole file plays through playAlarmRecord.
            DebugLog.log(TAG_FILE_SEARCH, "[ALARM_PLAY_TRACE] mAlarmTimeCalendar 为空，直接播放完整录像文件");
            playStartSec = startSec;
            if (playAlarmRecord(startTime, endTime)) {
                if (view != null) {
                    view.showLoading(false);
                }
            }
        }
    }

    @Override
    public void onSearchFailed(Message msg, MsgContent ex) {
        if (view != null) {
            view.onPlayState(-1);
        }
    }

    @Override
    public void onRangeChanged(String sntTime, int total, int ms, int stamp) {
        if (view != null) {
            view.onPlayState(recordPlayer.getPlayHandleStatus());
        }

        if (stamp == 15) {
            if (curMediaFile != null) {
                curPlayTime = curMediaFile.startTime;
            }
        }
    }

    /**
     * For each day present in both maps, the IOT count is subtracted from the stored string count,
     * e.g. "10" minus 3 gives "7". A value that is not an integer throws.
     */
    public void subtractIotCounts() {
        if (eventCounts != null) {
            Iterator<String> iterator = eventCounts.keySet().iterator();
            while (iterator.hasNext()) {
                String dayStr = iterator.next();
                if (iotCountsPreDays.containsKey(dayStr)) {
                    Integer dayEventCount = Integer.parseInt(eventCounts.get(dayStr));
                    Integer dayIotCount = iotCountsPreDays.get(dayStr);
                    eventCounts.put(dayStr, String.valueOf(dayEventCount - dayIotCount));
                }
            }
        }
    }

    public int getVidStatus() {
        return vidStatus;
    }

    public int getSearchDays() {
        return searchDays;
    }

    public long getFileStartSec() {
        return fileStartSec;
    }

    public Calendar getCurrentDate() {
        return currentDate;
    }

    public long getFileEndSec() {
        return fileEndSec;
    }

    /**
     * The first time an exevent is seen, its labels (without "ViewSummary") are stored, or its
     * event when it has no labels. Later sightings add only missing values. labelsChanged marks
     * the map for saveEventLabels.
     */
    public final void collectEventLabels(AlarmInfo info) {
        if (!StringUtils.isStringNULL(info.getExevent())) {
            if (!eventLabels.containsKey(info.getExevent())) {
                labelsChanged = true;
                List<String> events = new ArrayList<>();
                if (info.getLabels() == null || info.getLabels().size() <= 0) {
                    events.add(info.getEvent());
                } else {
                    for (String ss : info.getLabels()) {
                        if (!StringUtils.contrast(ss, "ViewSummary")) {
                            events.add(ss);
                        }
                    }
                }

                eventLabels.put(info.getExevent(), events);
            } else {
                List<String> lab = eventLabels.get(info.getExevent());

                if (null != lab) {
                    if (info.getLabels() == null || info.getLabels().size() <= 0) {
                        boolean flag = false;
                        for (int i = 0; i < lab.size(); i++) {
                            if (StringUtils.contrast(lab.get(i), info.getEvent())) {
                                flag = true;
                                break;
                            }
                        }
                        if (!flag) {
                            lab.add(info.getEvent());
                        }
                    } else {
                        for (int k = 0; k < info.getLabels().size(); k++) {
                            boolean flag = false;
                            for (int i = 0; i < lab.size(); i++) {
                                if (StringUtils.contrast(lab.get(i), info.getLabels().get(k))) {
                                    flag = true;
                                    break;
                                }
                            }
                            if (!flag) {
                                if (!StringUtils.contrast(info.getLabels().get(k), "ViewSummary")) {
                                    lab.add(info.getLabels().get(k));
                                }
                            }
                        }
                    }
                    if (!StringUtils.contrast(info.getExevent(), "ViewSummary")) {
                        eventLabels.put(info.getExevent(), lab);
                    }
                    labelsChanged = true;
                }
            }
        }

        // The flat label list keeps first-seen order and never holds duplicates or "ViewSummary".
        if (info.getLabels() != null && info.getLabels().size() > 0) {
            for (String ss : info.getLabels()) {
                if (!labels.contains(ss)) {
                    if (!StringUtils.contrast(ss, "ViewSummary")) {
                        labels.add(ss);
                    }
                }
            }
        }
    }

    /**
     * Writes the map as JSON only when something changed, so a rebuild without new labels does not
     * touch preferences.
     */
    public final void saveEventLabels() {
        if (labelsChanged) {
            Type type = new TypeToken<Map<String, List<String>>>() {
            }.getType();
            PreferenceHelper pref = PreferenceHelper.getInstance(view.getContext());
            pref.putString("aimarket_record_alarm_event", new Gson().toJson(eventLabels, type));
            labelsChanged = false;
        }
    }

    /**
     * A stored map replaces the one created at construction; without one, the empty map stays.
     */
    public final void loadEventLabels() {
        if (view == null) {
            return;
        }

        PreferenceHelper pref = PreferenceHelper.getInstance(view.getContext());
        String config = pref.getString("aimarket_record_alarm_event", "");
        if (!StringUtils.isStringNULL(config)) {
            Type type = new TypeToken<Map<String, List<String>>>() {
            }.getType();
            eventLabels = new Gson().fromJson(config, type);
        }
    }

    /**
     * Returns the window bounds as dates: currentDate moved back searchDays-1 days, then
     * currentDate itself; searchDays 7 gives a first date six days earlier.
     */
    public List<Date> buildSearchDateRange() {
        List<Date> dateList = new ArrayList<>();

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(currentDate.getTime());
        calendar.add(Calendar.DATE, 1 - searchDays);
        dateList.add(calendar.getTime());
        dateList.add(currentDate.getTime());

        return dateList;
    }

    /**
     * Does nothing until searchFromDate's callback sets searchStartTime. A reset recomputes the
     * window end and sends page 1 with seq 1, which makes the reply handler clear old groups.
     * Paging calls keep the current end and send pageNum.
     */
    public final void queryAlarmMessages(boolean reset, boolean... flags) {
        if (searchStartTime == null) {
            return;
        }

        if (reset) {
            searchEndTime = Calendar.getInstance();
            searchEndTime.setTime(currentDate.getTime());
            pageNum = 0;
            boolean seeMoreAlarmFlag = false;
            if (flags != null) {
                for (boolean flag : flags) {
                    if (flag) {
                        seeMoreAlarmFlag = true;
                    }
                }
            }

            if (!seeMoreAlarmFlag) {
                searchEndTime.set(Calendar.HOUR_OF_DAY, 23);
                searchEndTime.set(Calendar.MINUTE, 59);
                searchEndTime.set(Calendar.SECOND, 59);
            }
        }

        searching = true;
        pageNum++;

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        try {
            JSONObject requestObj = new JSONObject();
            requestObj.put("msg", "alarm_query");
            requestObj.put("sn", deviceSn);
            requestObj.put("am", "1");
            // Channel 0 is sent for A9 devices and for single-channel devices without a platform
            // code; others send channelId, which may be -1.
            if (DeviceModelUtils.isA9Device(MyApplication.getContext(), deviceSn)
                    || (!DeviceModelUtils.hasMultipleChannels(MyApplication.getContext(), deviceSn)
                        && !DeviceModelUtils.isPlatformCode(getChannelCount()))) {
                requestObj.put("ch", 0);
            } else {
                requestObj.put("ch", channelId);
            }
            requestObj.put("timeout", 16000);
            requestObj.put("st", format.format(searchStartTime.getTime()));
            requestObj.put("et", format.format(searchEndTime.getTime()));
            requestObj.put("pgsize", PAGE_SIZE);
            requestObj.put("pgnum", reset ? 1 : pageNum);

            if (!StringUtils.isStringNULL(labelFilter) || !StringUtils.isStringNULL(eventFilter)) {
                JSONArray array = new JSONArray();
                // A label filter such as "a_b" is sent as two labels. The event filter is added
                // when it differs from the label filter, and the human-detect event also adds
                // "RenraNia".
                if (labelFilter.contains("_")) {
                    String[] items = labelFilter.split("_");
                    for (int i = 0; i < items.length; i++) {
                        array.put(items[i]);
                    }
                } else {
                    array.put(labelFilter);
                }

                if (!StringUtils.contrast(labelFilter, eventFilter)) {
                    array.put(eventFilter);
                }
                if (StringUtils.contrast(eventFilter, "appEventRenraNiaAlarm")) {
                    array.put("RenraNia");
                }
                requestObj.put("label", array);
            }

            if (!StringUtils.isStringNULL(eventFilter)) {
                // PIRAlarm and VideoMotion are always queried together, joined by "|".
                if (StringUtils.contrast(eventFilter, "PIRAlarm")) {
                    requestObj.put("event", eventFilter + "|VideoMotion");
                } else if (StringUtils.contrast(eventFilter, "VideoMotion")) {
                    requestObj.put("event", eventFilter + "|PIRAlarm");
                } else {
                    requestObj.put("event", eventFilter);
                }
            }

            requestObj.put("labeldet", true);
            requestObj.put("fttp", "or");
            requestObj.put("labelfttp", "or");

            // The seq is 1 for a reset and 0 for paging; cases 6032 and 6404 rely on it to decide
            // whether to clear the groups.
            AlarmService.QueryAlarmMsgListByTime(sdkId, requestObj.toString(), reset ? 1 : 0);
        } catch (JSONException e) {
            DebugLog.log("[APP_PUSH]->", "组装搜索json出现异常捕获，异常原因：" + e);
            e.printStackTrace();
        }
    }

    public String getEventFilter() {
        return eventFilter;
    }

    /**
     * Joins alarm ids with ";" into batches of 50; 120 items give strings of 50, 50 and 20 ids.
     * Only the last batch is flagged 1, so case 6012 updates the list once. Returns the number of
     * batches, 0 when no id was collected.
     */
    public final int deleteMediaFiles(List<AlarmPicVideoInfo> videos) {
        StringBuffer buffer = new StringBuffer();
        List<String> recordIdStrList = new ArrayList<String>();
        for (int i = 0; i < videos.size(); i++) {
            AlarmPicVideoInfo videoInfo = videos.get(i);
            if (videoInfo == null) {
                continue;
            }

            AlarmInfo alarmInfo = videoInfo.getAlarmInfo();
            if (alarmInfo == null) {
                continue;
            }

            buffer.append(alarmInfo.getId());
            buffer.append(";");
            // 每50条分一批
            if (!StringUtils.isStringNULL(buffer.toString()) && ((i + 1) % 50 == 0
                    || i + 1 == videos.size())) {
                recordIdStrList.add(buffer.toString());
                buffer = new StringBuffer();
            }
        }

        if (recordIdStrList.isEmpty()) {
            return 0;
        }

        for (int i = 0; i < recordIdStrList.size(); i++) {
            String recordItem = recordIdStrList.get(i);
            int isLastBatch = 0;
            if (i + 1 == recordIdStrList.size()) {
                isLastBatch = 1;
            }

            MpsClient.DeleteMediaFile(sdkId, deviceSn, "MSG", recordItem, isLastBatch);
        }

        return recordIdStrList.size();
    }

    public final void parseIotCounts(String str) {
        try {
            // Expects a "dt" array of entries with "sn" and a "numlist" of "count" and "tm" pairs.
            // Counts are stored as strings keyed by "tm" and overwrite earlier values for the same
            // day. Any parse error stops reading at that point.
            com.alibaba.fastjson.JSONArray json2 = JSON.parseObject(str).getJSONArray("dt");
            for (int i = 0; i < json2.size(); i++) {
                com.alibaba.fastjson.JSONObject object = (com.alibaba.fastjson.JSONObject) json2.get(i);
                if (!StringUtils.contrast(object.getString("sn"), deviceSn)) {//校验是不是当前设备的IOT相关信息
                    continue;
                }
                com.alibaba.fastjson.JSONArray numlist = object.getJSONArray("numlist");
                for (int k = 0; k < numlist.size(); k++) {
                    com.alibaba.fastjson.JSONObject numObj = (com.alibaba.fastjson.JSONObject) numlist.get(k);
                    String count = numObj.getString("count");
                    String timeDay = numObj.getString("tm");
                    eventCounts.put(timeDay, count);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * "tag" equal to "1" (any case) marks the last page. No messages or no "msglist" finishes the
     * round at once. Otherwise messages are grouped, sorted newest day first and the view
     * refreshed.
     */
    public final void parseQueryAlarmMsgList(Message msg, MsgContent ex) {
        try {
            JSONObject jsonObject = new JSONObject(ex.str);
            JSONArray msglist = null;
            int msgCount = 0;
            if (jsonObject.has("msgnum")) {
                msgCount = jsonObject.optInt("msgnum", 0);

                DebugLog.log("[APP_PUSH]->", "当前搜索条数： " + msgCount);
            }

            if (jsonObject.has("tag")) {
                searchFinished = StringUtils.contrastIgnoreCase(jsonObject.optString("tag"), "1")
                        ? true : false;
                DebugLog.log("[APP_PUSH]->", "当前搜索是否已经搜索完毕？ " + searchFinished);
            }

            if (msgCount <= 0) {
                finishSearch();
                return;
            }

            if (jsonObject.has("msglist")) {
                msglist = jsonObject.optJSONArray("msglist");
            } else {
                finishSearch();
                return;
            }

            parseJsonAlarmList(msglist);
            Collections.sort(alarmGroups, (o1, o2) -> o2.getDate().compareTo(o1.getDate()));//时间排序
            finishSearch();//通知UI更新数据了
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
