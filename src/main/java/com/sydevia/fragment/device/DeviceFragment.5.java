/*
 * Runs the device-list screen: the shared device list is shown in a grid or list, sorted,
 * reordered by dragging, opened for live preview, and changed from scanned QR codes. Clicks on
 * toolbar buttons store the sort mode and preview style in PreferenceHelper, reorder DataCenter's
 * list in place and refresh both adapters, then updateSortAndPreviewUi redraws the checked states
 * from those values. Row clicks and long-press menus check online state through
 * DeviceOnlineChecker, and the answer comes back later in a callback. Device add, remove and
 * refresh messages arrive as MessageEvent and are passed on to DeviceListPresenter, DeviceManager,
 * ShareOperation posts and LinkSyncHelper.
 */
package com.sydevia.fragment.device;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.app.fxw.R;
import com.lib.FunSDK;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.share.DevShareQrCodeInfo;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.base.BasePermissionFragment;
import com.mobile.main.DataCenter;
import com.ui.controls.XTitleBar;
import com.sydevia.MainActivity;
import com.sydevia.activity.LocalPlayVideoActivity;
import com.sydevia.activity.adddevice.FindDevicePopup;
import com.sydevia.data.DevListLoadFinish;
import com.sydevia.data.MessageEvent;
import com.sydevia.data.eventbusbean.EventBackgroundMsg;
import com.sydevia.dialog.DialogHelper;
import com.sydevia.dialog.ListFunctionDialog;
import com.sydevia.widget.BaseBannerView;
import com.sydevia.widget.DragListView;
import com.sydevia.widget.MyListView;

import ability.AbilityManager;
import app.adapter.DeviceListAdapter;
import app.adapter.DeviceListAdapter4;
import convert.ByteConverter;
import app.callback.StateListener;
import app.callback.ValueListener;
import app.common.DeviceModelUtils;
import app.common.LinkSyncHelper;
import app.common.NoticeHelper;
import app.devicelist2.DeviceListPresenter;
import devtype.DeviceTypeUtils;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import app.common.DebugLog;
import manager.DeviceManager;
import app.alarm.DeviceOnlineChecker;
import monitor.PageWatcher;
import share.ShareOperation;
import utils.ActivityCounter;
import app.util.AppUtils;
import utils.PreferenceHelper;

import org.greenrobot.eventbus.ThreadMode;

/**
 * The fragment is its own listener for view clicks, row clicks, the function dialog, channel data
 * and the find-device popup. The methods marked with up.m_2 and ThreadMode.MAIN are its event
 * handlers and run on the main thread.
 */
public class DeviceFragment extends BasePermissionFragment implements
        DeviceListPresenter.ListCallback,
        ValueListener,
        AdapterView.OnItemClickListener,
        StateListener, ListFunctionDialog.ActionListener,
        AlarmPresenter.AlarmView, View.OnClickListener ,
        ChannelHelper.ChannelListener, FindDevicePopup.FindDeviceListener, DevSearchFragment.ClearSearchCallback {

    /**
     * Supplies the per-device channel info that showDeviceMenu passes to the function dialog.
     */
    public ChannelHelper channelHelper;

    public static String alexaSyncTag = "link-alexa-sync";

    // 设备列表数据管理器
    public DeviceListPresenter deviceListManager;
    /**
     * Passed as it stands to every LinkSyncHelper.sync call in onMessageEvent; it starts empty.
     */
    public String searchKeyword = "";
    // 标题栏
    public XTitleBar titleBar;
    public XTitleBar sortTitleBar;
    public LinearLayout hintLayout;
    public TextView devSizeText;
    /**
     * Static, so one value is shared by every instance of this fragment.
     */
    public static boolean firstLoad = true;
    public ListFunctionDialog functionDialog;

    /**
     * True selects the small-preview (list) layout and false the big-preview (grid) layout; the
     * preview buttons store it with PreferenceHelper.setListMode.
     */
    public boolean isListMode = false;

    /**
     * Starts at -1, which is below any valid list index.
     */
    public int lastPosition = -1;

    /**
     * Set to true in o3.
     */
    public boolean stopped;
    public FindDevicePopup findDevicePopup;
    public PageWatcher pageWatcher;

    /**
     * Each sort button writes its mode number to the field and to the "Sort_mode" preference
     * before sorting, so updateSortAndPreviewUi, which reads the preference, checks the matching
     * box.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.ctv_sort_by_user:
                if (!isListMode) {
                    // Switches the view to list layout without changing isListMode or the stored
                    // preference, because drag sorting needs the list view.
                    toggleListGridView(true);
                }
                // Sorts the shared DataCenter list in place, so every adapter backed by that list
                // shows the new order after its next refresh.
                Collections.sort(DataCenter.getInstance().getDevList(), new DeviceIndexComparator());
                sortTitleBar.setVisibility(View.VISIBLE);
                titleBar.setVisibility(View.INVISIBLE);
                // Drag mode lets the user reorder rows by hand; the sort title bar replaces the
                // normal one while it is active.
                setDragMode(true);
                // Passing false hides the hint layout and redraws the checked boxes from the
                // stored values.
                updateSortAndPreviewUi(false);
                break;
            case R.id.ctv_preview_big:
                isListMode = false;
                PreferenceHelper.getInstance(getContext()).setListMode(isListMode);
                toggleListGridView(isListMode);
                updateSortAndPreviewUi(false);
                break;
            case R.id.ctv_preview_small:
                isListMode = true;
                PreferenceHelper.getInstance(getContext()).setListMode(isListMode);
                toggleListGridView(isListMode);
                updateSortAndPreviewUi(false);
                break;
            case R.id.ctv_sort_by_sn:
                // Both adapters are refreshed because either the grid or the drag list may be on
                // screen.
                sortMode = 1;
                PreferenceHelper.getInstance(getContext()).putInt("Sort_mode", sortMode);
                Collections.sort(DataCenter.getInstance().getDevList(), new DeviceSortComparator());
                updateSortAndPreviewUi(false);
                deviceAdapter.notifyDataSetChanged();
                dragAdapter.notifyDataSetChanged();
                break;
            case R.id.ctv_sort_by_online:
                sortMode = 2;
                PreferenceHelper.getInstance(getContext()).putInt("Sort_mode", sortMode);
                Collections.sort(DataCenter.getInstance().getDevList(), new DeviceSortComparator());
                updateSortAndPreviewUi(false);
                deviceAdapter.notifyDataSetChanged();
                dragAdapter.notifyDataSetChanged();
                break;
            case R.id.ctv_sort_by_use_times:
                sortMode = 4;
                PreferenceHelper.getInstance(getContext()).putInt("Sort_mode", sortMode);
                Collections.sort(DataCenter.getInstance().getDevList(), new DeviceSortComparator());
                updateSortAndPreviewUi(false);
                deviceAdapter.notifyDataSetChanged();
                dragAdapter.notifyDataSetChanged();
                break;
            case R.id.ctv_sort_by_recommend:
                sortMode = 0;
                PreferenceHelper.getInstance(getContext()).putInt("Sort_mode", sortMode);
                Collections.sort(DataCenter.getInstance().getDevList(), new DeviceSortComparator());
                updateSortAndPreviewUi(false);
                deviceAdapter.notifyDataSetChanged();
                dragAdapter.notifyDataSetChanged();
                break;
            case R.id.play_video_img:
                // Opens locally saved video; the intent is handed to E4.
                intent = new Intent(F1(), LocalPlayVideoActivity.class);
                E4(intent);
                break;
            case R.id.ctv_sort_by_add_time:
                sortMode = 5;
                PreferenceHelper.getInstance(getContext()).putInt("Sort_mode", sortMode);
                Collections.sort(DataCenter.getInstance().getDevList(), new DeviceSortComparator());
                updateSortAndPreviewUi(false);
                deviceAdapter.notifyDataSetChanged();
                dragAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    public DeviceManager deviceManager;
    // 适配器实例
    public DeviceListAdapter4 deviceAdapter;
    /**
     * Backs dragListView. It is refreshed together with deviceAdapter whenever the list is
     * reordered.
     */
    public DeviceListAdapter dragAdapter;
    public MyListView deviceListView;

    public DragListView dragListView;
    public CheckedTextView ctvPreviewBig;
    public CheckedTextView ctvPreviewSmall;
    public CheckedTextView ctvSortByRecommend;
    public CheckedTextView ctvSortBySn;
    public CheckedTextView ctvSortByOnline;
    public CheckedTextView ctvSortByUser;
    public CheckedTextView ctvSortByUseTimes;
    public CheckedTextView ctvSortByAddTime;
    /**
     * Holds the id from the most recent add message (case 5 in onMessageEvent).
     */
    public String lastAddedDevId;
    //排序模式字段
    public int sortMode = 0;

    /**
     * Forwards the clicked banner index to onBannerItemClick.
     */
    public BaseBannerView.OnBannerClickListener bannerClickListener = index -> onBannerItemClick(index);

    /**
     * Fills four-slot id and type arrays for split-screen preview. Slot 0 always holds the clicked
     * device, and up to three later devices from the list fill the rest. Slots left unfilled stay
     * null with type 0. The final -1 and the optional channel array are passed unchanged to
     * startMonitor.
     */
    public final void startMultiChannelPlay(SDBDeviceInfo item, int position) {
        DataCenter.getInstance().setDevType(item.st_7_nType);
        String[] sDevIds = new String[4];
        int[] devType2 = new int[4];
        sDevIds[0] = ByteConverter.bytesToString(item.st_0_Devmac);
        devType2[0] = item.st_7_nType;

        // 最多再取 3 台可同屏预览的在线设备
        if (!DataCenter.getInstance().isMultiChannelDev(activity, item.getSN(), 0)) {
            int chnCount = 1;
            // Scans forward only from the clicked row and stops once four slots are filled. For
            // example, a click at position 2 with eligible devices at 3, 5 and 6 fills slots 1 to
            // 3, and chnCount reaching 4 ends the loop before position 7.
            for (int i = position + 1; i < deviceListManager.getDeviceList().size() && chnCount < 4; i++) {
                SDBDeviceInfo dev = (SDBDeviceInfo) deviceListManager.getDeviceList().get(i);
                // A candidate must be online, not IDR, not shared, splittable by model and by
                // serial number, not multi-channel, not blocked by AbilityManager, without the
                // per-device "MultiChnSplitWindows" preference set, and supported.
                if (dev != null
                        && dev.isOnline
                        && !DeviceTypeUtils.isIdrType(dev.st_7_nType)
                        && !dev.isSharedDev()
                        && !DeviceModelUtils.isNonSplitType(dev.st_7_nType)
                        && !DeviceModelUtils.isNonSplitDevice(activity, dev.getSN())
                        && !DataCenter.getInstance().isMultiChannelDev(activity, dev.getSN(), 0)
                        && !AbilityManager.getInstance().isSplitBlocked(activity, dev.getSN())
                        && !PreferenceHelper.getInstance(activity).getBoolean("MultiChnSplitWindows" + dev.getSN(), false)
                        && AbilityManager.getInstance().isSupported(dev.getSN())) {
                    sDevIds[chnCount] = ByteConverter.bytesToString(dev.st_0_Devmac);
                    devType2[chnCount] = dev.st_7_nType;
                    chnCount++;
                }
            }
        }

        // IDR and shared devices get an explicit channel array: the clicked device's channel in
        // slot 0 and 0 for the other three. Every other device passes null.
        if (DeviceTypeUtils.isIdrType(devType2[0]) || item.isSharedDev()) {
            startMonitor(sDevIds, devType2, item, new int[]{deviceManager.getDeviceChannel(sDevIds[0]), 0, 0, 0}, -1);
        } else {
            startMonitor(sDevIds, devType2, item, null, -1);
        }
    }

    /**
     * Builds a share page link with a query string and hands it to NoticeHelper's share. It stops
     * with a toast when the login mode is 3.
     */
    public final void shareDeviceByUrl(String sn) {
        // 判断设备连接模式
        if (DataCenter.getInstance().getLoginMode(getContext()) == 3) {
            Toast.makeText(F1(), FunSDK.TS("AP_CONNECT_IS_NOT_SUPPORT"), Toast.LENGTH_SHORT).show();
            return;
        }

        // 获取设备的密码和用户名
        String pass = FunSDK.DevGetLocalPwd(sn);
        String user = FunSDK.DevGetLocalUserName(sn);
        // The key is built from DataCenter's current device id and type, not from the sn argument.
        // An empty local user name falls back to "admin".
        String encKey = FunSDK.EncDevInfo(DataCenter.getInstance().getCurrentDevId(), TextUtils.isEmpty(user) ? "admin" : user, pass, DataCenter.getInstance().getCurrentDevType());

        Map<String, String> value = new HashMap<>();
        value.put("key", encKey);
        try {
            String name = F1().getPackageName();
            ApplicationInfo info = F1().getPackageManager().getApplicationInfo(name, PackageManager.GET_META_DATA);
            // The share URL comes from the app's manifest meta-data; if the package lookup fails,
            // the "url" entry is left out.
            value.put("url", info.metaData.getString("DEVICE_SHARE_URL"));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Icon address is fixed except for the package name appended at the end.
        value.put("ico", "https://icons.example/icon/" + F1().getPackageName());

        try {
            String appName = F1().getString(R.string.app_name);
            // Only appName is percent-encoded; the other values are appended as they are.
            value.put("appName", URLEncoder.encode(appName, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        StringBuilder sb = new StringBuilder();
        String host = "http://share.example/pshare/index.html";
        sb.append(host);
        sb.append("?");
        // HashMap iteration order is not fixed, so the order of the parameters can vary between
        // calls.
        for (Map.Entry<String, String> entry : value.entrySet()) {
            sb.append(entry.getKey());
            sb.append('=');
            sb.append(entry.getValue());
            sb.append('&');
        }
        // Removes the trailing '&'. The map always holds at least "key" and "ico", so there is
        // always a character to delete.
        sb.deleteCharAt(sb.length() - 1);

        NoticeHelper.getInstance(F1()).shareText(sb.toString());
    }

    /**
     * Expects the decrypted text to be comma-separated: serial number, user, password, type, and
     * an optional fifth field with a timestamp in seconds. Any exception along the way, including
     * ones from addDevice, ends in the invalid-code toast.
     */
    public final void handleDeviceQrCode(String result) {
        try {
            if (StringUtils.isStringNULL(result)) {
                Toast.makeText(F1(), FunSDK.TS("TR_Invalid_QR_code_information"), Toast.LENGTH_LONG).show();
                return;
            }

            String decInfo = FunSDK.DecDevInfo(result);

            if (TextUtils.isEmpty(decInfo)) {
                Toast.makeText(F1(), FunSDK.TS("TR_Invalid_QR_code_information"), Toast.LENGTH_LONG).show();
                return;
            }

            // Fewer than four fields, or a first field that fails isValidSn, sends the raw,
            // undecrypted result to parseOtherQrCode.
            String[] infos1 = decInfo.split(",");
            if (infos1 == null || infos1.length < 4 || !AppUtils.isDeviceSn(infos1[0])) {
                // 其他格式的二维码
                parseOtherQrCode(result);
                return;
            }
            // 如果二维码中有时间，但已经过期，解析失败
            if (infos1.length >= 5) {
                if (AppUtils.isNumeric(infos1[4])) {
                    long times = Long.parseLong(infos1[4]);
                    long nowTimes = System.currentTimeMillis() / 1000;
                    if (nowTimes - times > 30 * 60) {
                        Toast.makeText(F1(), FunSDK.TS("Msg_Code_Invalid"), Toast.LENGTH_LONG).show();
                        return;
                    }
                }
            }
            SDBDeviceInfo digest = new SDBDeviceInfo();
            ByteConverter.setString(digest.st_1_Devname, AppUtils.getDefaultDevName(infos1[0]));
            ByteConverter.setString(digest.st_0_Devmac, infos1[0]);
            // An empty user field becomes "admin". For example, "SN,,pw,7" gives user admin,
            // password pw and type 7.
            ByteConverter.setString(digest.st_4_loginName, TextUtils.isEmpty(infos1[1]) ? "admin" : infos1[1]);
            if (infos1[2] != null) {
                ByteConverter.setString(digest.st_5_loginPsw, infos1[2]);
            }

            // A type field that is not a number falls back to type 0 instead of rejecting the
            // code.
            try {
                digest.st_7_nType = Integer.parseInt(infos1[3]);
            } catch (Exception e) {
                e.printStackTrace();
                digest.st_7_nType = 0;
            }
            deviceListManager.addDevice(digest);

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(F1(), FunSDK.TS("TR_Invalid_QR_code_information"), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Acts only when the host activity is a MainActivity; otherwise it does nothing.
     */
    public final void showTabBar() {
        if (activity != null && activity instanceof MainActivity) {
            ((MainActivity) activity).setTabBarVisible(true);
        }
    }

    /**
     * Records the host activity's class name with pageWatcher, if one is set.
     */
    @Override
    public void o3() {
        super.o3();
        stopped = true;
        if (pageWatcher != null) {
            pageWatcher.update(activity.getClass().getName());
        }
    }

    /**
     * 尝试从分享二维码中解析设备信息，然后加入设备
     */
    public final void handleSharedDeviceQr(String result) {
        // Uses DecGeneralDevInfo and parses the result as JSON into DevShareQrCodeInfo, unlike
        // handleDeviceQrCode, which splits on commas.
        try {
            if (StringUtils.isStringNULL(result)) {
                Toast.makeText(F1(), FunSDK.TS("TR_Invalid_QR_code_information"), Toast.LENGTH_LONG).show();
                return;
            }

            String decInfo = FunSDK.DecGeneralDevInfo(result);
            if (TextUtils.isEmpty(decInfo)) {
                Toast.makeText(F1(), FunSDK.TS("TR_Invalid_QR_code_information"), Toast.LENGTH_LONG).show();
                return;
            }

            DevShareQrCodeInfo qrCodeInfo = JSON.parseObject(decInfo, DevShareQrCodeInfo.class);
            if (qrCodeInfo != null) {
                // Adding a shared device needs an account. When the user is not logged in,
                // confirming the dialog passes a MessageEvent with id 3 to up.c_2.c().k, and
                // nothing is added.
                if (!DataCenter.getInstance().isLoggedIn(getContext())) {
                    DialogHelper.showConfirmDialog(getContext(), FunSDK.TS("TR_Add_Shared_Dev_QrCode_For_Account"), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            up.c_2.c().k(new MessageEvent(3));
                        }
                    }, null);
                } else {
                    // Same 1800-second age limit as the plain device code, measured against
                    // getShareTimes in seconds.
                    long nowTimes = System.currentTimeMillis() / 1000;
                    if (nowTimes - qrCodeInfo.getShareTimes() > 30 * 60) {
                        Toast.makeText(getContext(), FunSDK.TS("Msg_Code_Invalid"), Toast.LENGTH_LONG).show();
                        return;
                    }
                    deviceListManager.addSharedDevice(qrCodeInfo);
                }
                // Returns after either branch, so the invalid-code toast below is reached only
                // when parsing gave null.
                return;
            }

            Toast.makeText(F1(), FunSDK.TS("TR_Invalid_QR_code_information"), Toast.LENGTH_LONG).show();

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(F1(), FunSDK.TS("TR_Invalid_QR_code_information"), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Opens the per-device function dialog. It returns without doing anything while either list is
     * being dragged, so a long press during a drag does not open the menu.
     */
    public final void showDeviceMenu(final int position) {
        if (deviceListView.isDragging()) return;
        if (dragListView.isDragging()) return;
        final SDBDeviceInfo digest = deviceListManager.getDevice(position);
        if (digest == null) return;

        // The dialog is created once and reused; every call sets its device, position and flags
        // again.
        if (functionDialog == null) createFunctionDialog();

        // Shared devices are configured and shown right away, without an online check, and only
        // when y2 returns false.
        if (digest.isSharedDev()) {
            if (!functionDialog.y2()) {
                functionDialog.setDevId(digest.getSN());
                functionDialog.setPosition(position);
                if (DeviceModelUtils.hasChannelInfo(digest.st_7_nType)) {
                    functionDialog.setChannelInfo(channelHelper.getChannelInfo(digest.getSN()));
                }
                functionDialog.setSharedDevice(true);
                functionDialog.c5(F1().d7(), "mListFunctionDialog");
            }
            return;
        }
        String sn = ByteConverter.bytesToString(digest.st_0_Devmac);
        // This position check runs only on the non-shared path.
        if (!isValidPosition(position)) return;

        // The dialog is filled only when the online check answers. By then the fragment may have
        // stopped or the dialog may already be up, so the callback checks both before doing
        // anything.
        DeviceOnlineChecker.getInstance().check(sn, getContext(), new DeviceOnlineChecker.OnlineCheckCallback() {
            @Override
            public void onResult(boolean isOnline, boolean canRemote) {
                if (isStopped(DeviceFragment.this) || getFunctionDialog(DeviceFragment.this).y2()) return;
                int devType = digest.st_7_nType;
                getFunctionDialog(DeviceFragment.this).setDevId(sn);
                getFunctionDialog(DeviceFragment.this).setPosition(position);
                getFunctionDialog(DeviceFragment.this).setSimpleMode(false);
                getFunctionDialog(DeviceFragment.this).setAlarmInfo(getAlarmPresenter(DeviceFragment.this).getAlarmInfo(sn));
                getFunctionDialog(DeviceFragment.this).setChannelInfo(getChannelHelper(DeviceFragment.this).getChannelInfo(sn));
                // The setters that follow c5 act on the dialog after it has been passed to c5, so
                // moving them changes what the dialog holds at that point.
                getFunctionDialog(DeviceFragment.this).c5(F1().d7(), "mListFunctionDialog");
                getFunctionDialog(DeviceFragment.this).setNonIdrDevice(!DeviceTypeUtils.isIdrType(devType));
                getFunctionDialog(DeviceFragment.this).initDeviceInfo(F1(), sn);
                // getGroupIndex returning -1 marks the device as not in any group.
                getFunctionDialog(DeviceFragment.this).setNotGrouped(getDeviceListPresenter(DeviceFragment.this).getGroupIndex(position) == -1);
                getFunctionDialog(DeviceFragment.this).setOnlineState(isOnline, canRemote);
                getFunctionDialog(DeviceFragment.this).setSharedDevice(false);
            }
        });
    }

    /**
     * Does nothing when the list is empty. The sort state shown comes from the stored "Sort_mode"
     * preference, not from the field.
     */
    public final void updateSortAndPreviewUi(boolean showHint) {
        if (deviceListManager.getDeviceList().size() < 1) {
            return;
        }

        //设置按钮选择效果箭头
        titleBar.setBCTitleRightArrowChecked(showHint);
        if (showHint) {
            hintLayout.setVisibility(View.VISIBLE);
        } else {
            hintLayout.setVisibility(View.GONE);
        }

        // The count text shows only when there are two or more devices.
        if (deviceListManager.getDeviceList().size() <= 1) {
            devSizeText.setVisibility(View.GONE);
        } else {
            devSizeText.setVisibility(View.VISIBLE);
        }
        devSizeText.setText(String.format(FunSDK.TS("TR_There_Are_Currently_X_Devices"), deviceListManager.getDeviceList().size()));
        // This local reads the stored mode and hides the field of the same name; only
        // this.sortMode below writes the field.
        int sortMode = PreferenceHelper.getInstance(getContext()).getInt("Sort_mode", 0);
        // Modes 0 to 5 each check exactly one sort box; any other stored value leaves the boxes as
        // they were.
        if (sortMode == 0) {
            ctvSortByRecommend.setChecked(true);
            ctvSortBySn.setChecked(false);
            ctvSortByOnline.setChecked(false);
            ctvSortByUser.setChecked(false);
            ctvSortByUseTimes.setChecked(false);
            ctvSortByAddTime.setChecked(false);
        } else if (sortMode == 1) {
            ctvSortByRecommend.setChecked(false);
            ctvSortBySn.setChecked(true);
            ctvSortByOnline.setChecked(false);
            ctvSortByUser.setChecked(false);
            ctvSortByUseTimes.setChecked(false);
            ctvSortByAddTime.setChecked(false);
        } else if (sortMode == 2) {
            ctvSortByRecommend.setChecked(false);
            ctvSortBySn.setChecked(false);
            ctvSortByOnline.setChecked(true);
            ctvSortByUser.setChecked(false);
            ctvSortByUseTimes.setChecked(false);
            ctvSortByAddTime.setChecked(false);
        } else if (sortMode == 3) {
            ctvSortByRecommend.setChecked(false);
            ctvSortBySn.setChecked(false);
            ctvSortByOnline.setChecked(false);
            ctvSortByUser.setChecked(true);
            ctvSortByUseTimes.setChecked(false);
            ctvSortByAddTime.setChecked(false);
        } else if (sortMode == 4) {
            ctvSortByRecommend.setChecked(false);
            ctvSortBySn.setChecked(false);
            ctvSortByOnline.setChecked(false);
            ctvSortByUser.setChecked(false);
            ctvSortByUseTimes.setChecked(true);
            ctvSortByAddTime.setChecked(false);
        } else if (sortMode == 5) {
            ctvSortByRecommend.setChecked(false);
            ctvSortBySn.setChecked(false);
            ctvSortByOnline.setChecked(false);
            ctvSortByUser.setChecked(false);
            ctvSortByUseTimes.setChecked(false);
            ctvSortByAddTime.setChecked(true);
        }


        if (isListMode) {
            ctvPreviewSmall.setChecked(true);
            ctvPreviewBig.setChecked(false);
        } else {
            ctvPreviewSmall.setChecked(false);
            ctvPreviewBig.setChecked(true);
        }

        // Sorting by add time needs an account, so its button is hidden when the user is logged
        // out. If it was the stored mode, the field falls back to 0 while the stored preference
        // stays 5.
        if (!DataCenter.getInstance().isLoggedIn(getContext())) {
            ctvSortByAddTime.setVisibility(View.GONE);
            if (sortMode == 5) {
                this.sortMode = 0;
                ctvSortByRecommend.setChecked(true);
            }
        }

        // In login mode 3 both sides of the title bar are hidden.
        if (DataCenter.getInstance().getLoginMode(getContext()) == 3) {
            titleBar.setLeftVisible(View.GONE);
            titleBar.setRightVisible(View.GONE);
        }
    }

    /**
     * Ignored until both adapters exist and whenever P4 returns true.
     */
    @up.m_2(threadMode = ThreadMode.MAIN)
    public void onDevListLoadFinish(DevListLoadFinish msg) {
        if (deviceAdapter == null || dragAdapter == null || P4()) return;

        try {
            deviceAdapter.notifyDataSetChanged();
            dragAdapter.notifyDataSetChanged();
        } catch (Exception notifyErr) {
            // If notifying fails, the error is logged and reloadDeviceList is posted to the main
            // looper, so it runs after the current message finishes rather than inside it.
            DebugLog.log("DeviceFragment", "notifyDataSetChanged error: " + notifyErr.getMessage());
            // 延迟尝试刷新
            new Handler(Looper.getMainLooper()).post(() -> reloadDeviceList());
        }
    }

    /**
     * Wakes IDR devices only when the message reports isBackground as true.
     */
    @up.m_2(threadMode = ThreadMode.MAIN)
    public void onGetDevBackgroundState(EventBackgroundMsg msg) {
        if (msg.isBackground) {
            wakeUpIdrDevices();
        }
    }

    /**
     * Offline rows show a hint unless an offline interceptor handles them. Online rows are checked
     * again before opening, because the cached isOnline flag may be out of date.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        // Continues only while ActivityCounter reports at most 1 for a key made of the view's hash
        // code and the position, for example "12345_3". Repeated counts for the same row return
        // early.
        if (ActivityCounter.getInstance().count(F1(), view.hashCode() + "_" + position) > 1) return;
        if (isValidPosition(position)) {
            SDBDeviceInfo device = deviceListManager.getDevice(position);
            if (device == null) return;
            final String devId = ByteConverter.bytesToString(device.st_0_Devmac);
            // Shared devices always get the hint; interceptOfflineDevice is not even called for
            // them.
            if (!device.isOnline) {
                if (device.isSharedDev() || !interceptOfflineDevice(devId)) {
                    Toast.makeText(F1(), FunSDK.TS("func_tip"), Toast.LENGTH_SHORT).show();
                }
            } else {
                // openDevice runs only when the fresh check reports the device online; otherwise
                // the click is dropped without a message.
                if (!interceptOnlineDevice(devId)) {
                    DeviceOnlineChecker.getInstance().check(devId, activity, new DeviceOnlineChecker.OnlineCheckCallback() {
                        @Override
                        public void onResult(boolean isOnline, boolean needUpdateUser) {
                            if (isOnline)
                                openDevice(DeviceFragment.this, position);
                        }
                    });

                }
            }
        }
    }

    /**
     * Dispatches on the message id. Several branches both tell DeviceManager about IDR devices and
     * post a ShareOperation through up.c_2.c().k.
     */
    @up.m_2(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent msg) {
        if (msg == null) return;
        switch (msg.getMessageId()) {
            // Pushes an "update" for the device through LinkSyncHelper; both result callbacks are
            // empty.
            case 2:
                Log.e(alexaSyncTag, "change infomation--------------");
                LinkSyncHelper.sync(msg.getDevId(), "update", getContext(), searchKeyword, new LinkSyncHelper.SyncListener() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onFailed() {

                    }

                });
                break;

            // The list is refreshed first. IDR devices are then registered with deviceManager and
            // refreshed one by one, and syncDevice runs only for logged-in users.
            case 5:
                deviceListManager.refreshList();
                if (DeviceTypeUtils.isIdrType(msg.getDevType())) {
                    deviceManager.add(msg.getDevId());
                    deviceListManager.refreshDevice(msg.getDevId());
                }
                if (DataCenter.getInstance().isLoggedIn(getContext())) {
                    deviceListManager.syncDevice(msg.getDevId());
                }
                up.c_2.c().k(new ShareOperation(msg.getDevId(), ShareOperation.ShareOperationType.ADD_DEV, null));
                LinkSyncHelper.sync(msg.getDevId(), "add", getContext(), searchKeyword, new LinkSyncHelper.SyncListener() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onFailed() {

                    }

                });
                // The device name is updated only when AppUtils has a non-empty name for this id.
                String devName = AppUtils.getDeviceName(getContext(), msg.getDevId());
                if (!StringUtils.isStringNULL(devName)) {
                    updateDeviceName(devName, msg.getDevId());// 更新设备名
                }
                lastAddedDevId = msg.getDevId();
                break;

            // Ids 6 and 12 share one removal path: IDR devices leave deviceManager, a REMOVE_DEV
            // operation is posted, and a "delete" link sync is sent.
            case 6:
            case 12:
                if (DeviceTypeUtils.isIdrType(msg.getDevType())) {
                    deviceManager.remove(msg.getDevId());
                }

                up.c_2.c().k(new ShareOperation(msg.getDevId(), ShareOperation.ShareOperationType.REMOVE_DEV, null));

                LinkSyncHelper.sync(msg.getDevId(), "delete", getContext(), searchKeyword, new LinkSyncHelper.SyncListener() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onFailed() {

                    }

                });

                break;
            // Refreshes just the one device, leaving the rest of the list as it is.
            case 7:
                deviceListManager.refreshDevice(msg.getDevId());
                break;
            case 8:
                if (DeviceTypeUtils.isIdrType(msg.getDevType())) {
                    deviceManager.add(msg.getDevId());
                    deviceListManager.refreshDevice(msg.getDevId());
                }
                break;
            // The list is always refreshed, but ADD_DEV is posted only when the message carries a
            // device id.
            case 10:
                deviceListManager.refreshList();
                if (!TextUtils.isEmpty(msg.getDevId())) {
                    up.c_2.c().k(new ShareOperation(msg.getDevId(), ShareOperation.ShareOperationType.ADD_DEV, null));
                }
                break;
            // ADD_DEV is posted for every device, while only IDR devices are added to
            // deviceManager.
            case 11:
                if (DeviceTypeUtils.isIdrType(msg.getDevType())) {
                    deviceManager.add(msg.getDevId());
                }
                up.c_2.c().k(new ShareOperation(msg.getDevId(), ShareOperation.ShareOperationType.ADD_DEV, null));
                break;
            case 14:
                deviceListManager.refreshList();
                break;
            default:
                break;
        }

    }

    @Override
    public void onCancel() {
        findDevicePopup.close();
    }

    /**
     * Passes the serial number and flag straight to deviceAdapter.setLocalTip.
     */
    @Override
    public void onLocalTipChanged(String sn, boolean open) {
        deviceAdapter.setLocalTip(sn, open);
    }

    /**
     * Despite the name, it schedules unsubscribePush, and only when DataCenter holds user info.
     */
    public void scheduleDelayedRefresh() {
        if (DataCenter.getInstance().getUserInfo() != null) {
            // The no-argument Handler uses the calling thread's looper, so this must be called on
            // a thread that has one; unsubscribePush runs 500 ms later on that thread.
            new Handler().postDelayed(() -> unsubscribePush(), 500);
        }
    }
}
