/*
 * Builds the device list screen. One device list from deviceListManager feeds two views: a plain
 * list (deviceListView with deviceAdapter) and a drag-to-reorder list (dragListView with
 * dragAdapter). setupLists joins both adapters to shared helpers, then checks cached third-party
 * sign-in data, Bluetooth permissions and the BLE search. onStateChanged receives numbered
 * list-state messages, reloads both adapters through updateListView and refreshes the title bar.
 * The other methods open follow-up screens such as alarm messages, preview, PTZ and add-device,
 * and loadAnimators chains flip animations between the two lists.
 *
 * Runs the home device screen: it inflates the layout and wires the title bar, search entry,
 * add-device shortcuts, a draggable shortcut and the banners. Device data comes from the
 * DeviceListPresenter in deviceListManager. It feeds two parallel lists, the plain deviceListView
 * with deviceAdapter and the drag-sort dragListView with dragAdapter, so push, deletion and
 * wake-up changes are applied to both. Row actions such as delete, message, share and transfer all
 * go to onValuesChanged with a numeric code. onCreate restores the drag mode, sort mode and saved
 * MACs, then reloads the devices. Activity results send scanned codes to login confirmation, SN
 * adding or the other QR handlers, and back presses close open panels before letting the caller
 * act.
 *
 * Fragment behind the device list, which turns list actions into calls on the platform SDK, the
 * cloud API and other screens. Device rows come from deviceListManager by position and are checked
 * for local entry mode, being online and check4GCardStatus before any action goes on. Before
 * navigation, the current device SN, type, info and channel are written to the shared DataCenter
 * singleton. When channel or configuration data is missing, an AlarmConfigRequester fetches it and
 * its onResult re-enters the same flow. Per-device values such as channel count, software and use
 * frequency are kept in PreferenceHelper under keys built from a prefix plus the SN.
 *
 * Runs the device list screen: it shows the user's devices, opens the search overlay, reacts to
 * Bluetooth scans and scanned QR codes, and guards each device click with share, online, 4G and
 * wake-up checks before playback starts. deviceListManager supplies the device rows and share
 * states, and deviceManager supplies low-power states and wake-up calls. devicePojoList holds
 * scanned entries, and isDeviceListEnabled decides whether scan results may pop up the add-device
 * helper. The Bluetooth scan starts at most once per process because firstLoad is static and is
 * only ever cleared. Hiding the screen through onHiddenChanged stops the scan and leaves sorting mode.
 *
 * Runs the device-list screen: the shared device list is shown in a grid or list, sorted,
 * reordered by dragging, opened for live preview, and changed from scanned QR codes. Clicks on
 * toolbar buttons store the sort mode and preview style in PreferenceHelper, reorder DataCenter's
 * list in place and refresh both adapters, then updateSortAndPreviewUi redraws the checked states
 * from those values. Row clicks and long-press menus check online state through
 * DeviceOnlineChecker, and the answer comes back later in a callback. Device add, remove and
 * refresh messages arrive as MessageEvent and are passed on to DeviceListPresenter, DeviceManager,
 * ShareOperation posts and LinkSyncHelper.
 *
 * Hosts the home device list and turns taps on a device row, popup and pushed event into actions
 * on the selected device. Each row action enters onValuesChanged with an action code and a list
 * position. That method resolves the device through deviceListManager and stores it in DataCenter
 * as the current device before dispatching, so every screen opened afterwards reads that device.
 * Push and smart-alert toggles, cloud pages and share screens are started from here. Two cloud
 * queries write per-device flags into PreferenceHelper, and later code reads those flags back. The
 * state shared between these paths is the DataCenter current device plus the fields initialized,
 * deviceMacs and deviceManager.
 *
 * Hosts the device list screen and sends a tap on a device to the right follow-up page: live view,
 * device settings, alarm push settings or a cloud page. Each open method looks the device up by
 * list position through deviceListManager. It then stops offline or restricted devices with a
 * toast or a 4G status check, and picks the target activity from the device type, the A9 check,
 * the channel count and ability queries. Some targets need data first, so AlarmConfigRequester,
 * AbilityManager or DeviceWakeManager run asynchronously and the page opens from their callbacks.
 * The two inner comparators order SDBDeviceInfo entries by the rule that sortMode selects.
 */
package com.sydevia.fragment.device;

import com.umeng.analytics.MobclickAgent;
import app.common.ObjectCache;
import app.security.AesHelper;
import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import ability.AbilityManager;
import ability.DeviceCallback;
import aov.AovTask;
import app.adapter.DeviceListAdapter4;
import app.adapter.DeviceListAdapter;
import app.alarm.DeviceConfigManager;
import app.alarm.DeviceOnlineChecker;
import app.alarm.PushLinkManager;
import app.base.ResultCallback;
import app.ble.BleCallback;
import app.ble.BleManager;
import app.callback.ImageListener;
import app.callback.ProgressListener;
import app.callback.StateListener;
import app.callback.ValueListener;
import app.common.AlarmPushSetDialog;
import app.common.ConfigParser;
import app.common.DebugLog;
import app.common.DeviceModelUtils;
import app.common.ExecutorUtils;
import app.common.LinkSyncHelper;
import app.common.LogUtils;
import app.common.NetworkUtils;
import app.common.NoticeHelper;
import app.common.PermissionHelper;
import app.common.ToastUtil;
import app.devicelist2.AlarmConfigRequester;
import app.devicelist2.ChannelStateProvider;
import app.devicelist2.DeviceFeatureLoader;
import app.devicelist2.DeviceListPresenter;
import app.devicelist2.LowPowerDevWakeManager;
import app.masteraccount.DeviceUserModel;
import app.net.CloudApi;
import app.net.IntegralMallClient;
import app.track.EventLogBuilder;
import app.track.TrackEvent;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.app.fxw.R;
import com.blankj.utilcode.util.PermissionUtils;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.OPOneKeyMaskVideoBean;
import com.lib.sdk.bean.PushMsgBean;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.SysDevAbilityInfoBean;
import com.lib.sdk.bean.TimingSleepBean;
import com.lib.sdk.bean.XMUserInfoBean;
import com.lib.sdk.bean.bluetooth.XMBleInfo;
import com.lib.sdk.bean.share.DevShareQrCodeInfo;
import com.lib.sdk.bean.share.OtherShareDevUserBean;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobeta.android.dslv.DragSortListView;
import com.mobile.base.BaseActivity;
import com.mobile.base.BasePermissionFragment;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.sydevia.MainActivity;
import com.sydevia.activity.LocalPlayVideoActivity;
import com.sydevia.activity.account.LoginConfirmActivity;
import com.sydevia.activity.adddevice.AddDeviceWithWifiBaseStationActivity;
import com.sydevia.activity.adddevice.FindDevicePopup;
import com.sydevia.activity.adddevice.GoogleScanQRCodeActivity;
import com.sydevia.activity.adddevice.RouteSettingActivity;
import com.sydevia.activity.adddevice.SearchDeviceByBleActivity;
import com.sydevia.activity.adddevice.SnAddDevActivity;
import com.sydevia.activity.adddevice.WxBindGuideDialog;
import com.sydevia.activity.localset.talnelio.view.DevTransVerifyAccountActivity;
import com.sydevia.activity.alarm.AlarmMessActivity;
import com.sydevia.activity.alarm.view.AlarmPicVideoShowActivity;
import com.sydevia.activity.cloud.view.CloudServerActivity;
import com.sydevia.activity.cloud.view.CloudServiceChannelListActivity;
import com.sydevia.activity.cloud.view.CloudWebActivity;
import com.sydevia.activity.cloud.view.OldCloudWebActivity;
import com.sydevia.activity.doorlock.DoorLockMonitorActivity;
import com.sydevia.activity.doorlock.DoorLockMonitorPortraitActivity;
import com.sydevia.activity.localset.ThirdServiceActivity;
import com.sydevia.activity.monitor.view.MonitorActivity;
import com.sydevia.activity.monitor.view.NotPreviewActivity;
import com.sydevia.activity.retrievepassword.view.RetrievePasswordActivity;
import com.sydevia.activity.share.view.ShareDevSetPermissionActivity;
import com.sydevia.activity.share.view.UserQueryActivity;
import com.sydevia.activity.wbs.view.WbsMonitorActivity;
import com.sydevia.activity.welcome.view.WelcomePageActivity;
import com.sydevia.data.DevListLoadFinish;
import com.sydevia.data.DevicePojo;
import com.sydevia.data.MessageEvent;
import com.sydevia.data.ShareDevPermission;
import com.sydevia.data.XMBannerInfoBean;
import com.sydevia.data.eventbusbean.EventBackgroundMsg;
import com.sydevia.data.eventbusbean.EventPush;
import com.sydevia.devset.DevSettingActivity;
import com.sydevia.devset.alarm.view.DevAlarmPushSetActivity;
import com.sydevia.devset.alarm.view.DevPushSetActivity;
import com.sydevia.devset.doorlock.message.DoorLockMsgPreActivity;
import com.sydevia.devset.idr.IDRMainSetActivity;
import com.sydevia.devset.iot.view.IOTSceneSetActivity;
import com.sydevia.devset.panoramic.view.PanoramicPTZActivity;
import com.sydevia.devset.peephole.PeepholeMainSetActivity;
import com.sydevia.devset.wbs.smartalertset.view.WbsSmartAlertSetActivity;
import com.sydevia.devset.wbs.view.WbsDevSettingActivity;
import com.sydevia.devset.wirelesspairing.view.WirelessPairingGuideActivity;
import com.sydevia.dialog.DevQrCodeDlg;
import com.sydevia.dialog.DialogHelper;
import com.sydevia.dialog.ListFunctionDialog;
import com.sydevia.manager.request.BaseResponse;
import com.sydevia.manager.request.RequestCallBack;
import com.sydevia.widget.BaseBannerView;
import com.sydevia.widget.DragListView;
import com.sydevia.widget.DraggableLayout;
import com.sydevia.widget.MyListView;
import com.sydevia.widget.XMBannerView;
import com.ui.controls.ButtonCheck;
import com.ui.controls.XTitleBar;
import com.xm.device.idr.entity.CallBack;
import com.xm.device.idr.entity.IDRReceiverCall;
import com.xm.device.idr.entity.IDRStateResult;
import common.FeatureSwitch;
import convert.ByteConverter;
import device.DeviceTypeUtils;
import devicelist.RecentDeviceCache;
import dialog.InputDialog;
import com.mobeta.android.dslv.DragSortController;
import io.reactivex.functions.Consumer;
import lm.OfflineHelpDialog;
import loading.LoadingDialog;
import lowpower.DeviceManager;
import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import com.tbruyelle.rxpermissions2.Permission;
import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableEmitter;
import io.reactivex.schedulers.Schedulers;
import sharing.ShareOperation;
import tip.FourGTipDialog;
import io.reactivex.android.schedulers.AndroidSchedulers;
import utils.ActivityCounter;
import app.util.AppUtils;
import app.common.StatusBarUtils;
import utils.PreferenceHelper;
import transfer.TransferHelper;

import java.io.IOException;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Implements the callbacks of the list presenter, the dialogs, the alarm and signal presenters,
 * the find-device popup and the search fragment, so each of them reports straight back into this
 * fragment.
 *
 * The fragment implements many list, menu, search and popup callback interfaces so that it can
 * pass itself as the listener, as showDevSearch does with setClearSearchCallback(this).
 *
 * The fragment is its own listener for view clicks, row clicks, the function dialog, channel data
 * and the find-device popup. The methods marked with Subscribe and ThreadMode.MAIN are its event
 * handlers and run on the main thread.
 *
 * One fragment implements every listener the device list needs, so row callbacks, dialog actions,
 * popup results and clear-search callbacks all land on this instance.
 *
 * Receives list, switch, dialog, alarm, channel and search callbacks through the interfaces it
 * implements. Every handler that takes a position turns it into a device with
 * deviceListManager.getDeviceAt, and returns quietly when that gives null.
 */
public class DeviceFragment extends BasePermissionFragment implements DeviceListPresenter.ListCallback, ValueListener, AdapterView.OnItemClickListener, StateListener, ListFunctionDialog.ActionListener, AlarmPresenter.AlarmView, View.OnClickListener, ChannelHelper.ChannelListener, FindDevicePopup.FindDeviceListener, DevSearchFragment.ClearSearchCallback {//设备id list
    /**
     * Static, so it is shared by every instance of this fragment; startBleSearch clears it and
     * nothing here sets it back to true.
     */
    public static boolean firstLoad = true;
    /**
     * Out half of the flip from the plain list to the drag list, loaded from right_out_animation.
     * Its end listener swaps the two lists' visibility and starts the animator returned by
     * getListAnimator.
     */
    public AnimatorSet animatorSet;
    /**
     * Loaded from right_in_animation in loadAnimators; stays null until that method runs.
     */
    public AnimatorSet gridFadeInSet;
    /**
     * Out half of the flip back to the plain list, loaded from left_out_animation. Its end
     * listener shows deviceListView and starts the animator returned by getMenuAnimator.
     */
    public AnimatorSet bannerAnimator;
    /**
     * Loaded from left_in_animation in loadAnimators.
     */
    public AnimatorSet animatorSet2;
    public ListFunctionDialog functionDialog;
    public DeviceConfigManager configManager;
    public WxBindGuideDialog wxBindGuideDialog;
    public Handler handler = new Handler(Looper.getMainLooper());
    /**
     * When set, it is told to stop for each platform or multi-channel device in onStop.
     */
    public ChannelStateProvider bannerPresenter;

    /**
     * Supplies the per-device channel info that showDeviceMenu passes to the function dialog.
     */
    public ChannelHelper channelHelper;

    /**
     * Sorting title bar; while it is visible, onHiddenChanged treats the screen as being in sort mode.
     */
    public XTitleBar sortTitleBar;
    public CheckedTextView ctvPreviewBig;
    public CheckedTextView ctvPreviewSmall;
    public CheckedTextView ctvSortByRecommend;
    public CheckedTextView ctvSortByOnline;
    // 排序-按使用次数
    public CheckedTextView ctvSortByUseTimes;
    public CheckedTextView ctvSortByAddTime;

    /**
     * Popup that reports a picked device through onDeviceSelected, which dismisses it after
     * opening route settings.
     */
    public FindDevicePopup presenter;
    public ConstraintLayout emptyLayout;
    /**
     * Source of the device list that both adapters and every loop in this class read. It must be
     * assigned before setupLists, updateListView or onStateChanged run.
     */
    public DeviceListPresenter deviceListManager;
    /**
     * Normal title bar; it is hidden while sortTitleBar is shown, and onHiddenChanged switches the two back.
     */
    public XTitleBar titleBar;
    // 列表
    public MyListView deviceListView;
    public DeviceListAdapter4 deviceAdapter;
    public DragSortController dataHelper;
    public DeviceListAdapter dragAdapter;
    public AlarmPresenter dragListener;
    /**
     * MAC strings of the listed devices, rebuilt by saveDeviceMacs each time it runs and stored
     * under the current user key.
     */
    public List<String> deviceMacs;
    public DeviceManager deviceManager;
    /**
     * Read by setupClickListeners, only when DeviceModelUtils.enabled is set, to pick which of the
     * two lists is visible and which left-button value the title bar gets.
     */
    public boolean dragMode = false;
    /**
     * Forwards a banner tap's position straight to onBannerClick.
     */
    public BaseBannerView.BannerClickListener bannerClickListener2 = position -> onBannerClick(position);
    /**
     * A long press on a row opens that device's function menu.
     */
    public AdapterView.OnItemLongClickListener itemLongClickListener = (parent, view, position, id) -> {
        showDeviceMenu(position);
        return true;
    };
    /**
     * Rows read a low-power device's wake state (10000 to 10004) from deviceManager.
     */
    public DeviceListAdapter4.SignalLevelProvider adapterCallback = sn -> deviceManager == null ? 0 : deviceManager.getState(sn);

    /**
     * The list view and its adapter are always switched together by setDragMode, so their drag
     * flags stay in step.
     */
    public DragListView dragListView;
    /**
     * Pulling either list down refreshes the devices; the lists load no further pages.
     */
    public MyListView.ListLoadListener listRefreshListener = new MyListView.ListLoadListener() {
        @Override
        public void onRefresh() {
            deviceListManager.refreshDeviceList();
        }

        @Override
        public void onLoadMore() {
        }
    };

    //移动布局
    public DraggableLayout draggableLayout;
    // 获取View
    public View contentView;
    /**
     * Read once in onResume. When it is set, its bind state is queried and it is reset to an empty
     * string, so the next onResume does not repeat the query.
     */
    public String lastAddedDevId;

    /**
     * Scanned Bluetooth devices are appended here as network type 2 entries, and startBleSearch
     * replaces type 1 entries that have the same MAC.
     */
    public List<DevicePojo> devicePojoList = new ArrayList<>();

    public TextView deleteDeviceTipText;
    public ButtonCheck addDeviceTipButton;
    public ImageView moreImage;
    /**
     * While this is visible, onHiddenChanged calls updateSortAndPreviewUi(false) before doing anything else.
     */
    public LinearLayout hintLayout;
    public TextView devSizeText;
    public View backgroundView;
    /**
     * Chooses the comparison rule in DeviceSortComparator: 0 to 5 each have a rule, and any other
     * value compares every pair as equal. Value 4 also makes openDeviceSettings and openMonitor
     * call recordUseFrequency before they open a page.
     */
    public int sortMode = 0;

    public ConstraintLayout bannerLayout;
    public ConstraintLayout contentLayout;
    public EditText searchInput;
    public TextView cancelSearchText;
    public ImageView clearSearchButton;
    public View emptyDeviceView;
    public View addWifiDevView;
    public View add4gDevView;

    /**
     * Set in onCreate from LooperAdapter and used as the key for the saved MAC list.
     */
    public String currentUserId;
    public List<XMBannerInfoBean> bannerInfos;
    public XMBannerView topBanner;
    public XMBannerView bottomBanner;
    /**
     * Hands a banner click's position straight to onBannerClick.
     */
    public BaseBannerView.BannerClickListener bannerClickListener = position -> onBannerClick(position);
    /**
     * Row waiting to be selected and scrolled into view; -1 means none is pending, and
     * scrollToPendingItem resets it to -1 after use.
     */
    public int lastPosition = -1;
    public int bannerIndex = 0;
    // 页面未隐藏时为true
    public boolean isDeviceListEnabled = true;

    /**
     * While true, locateDevice still records lastPosition but does not scroll to it.
     */
    public boolean editMode;

    /**
     * Created on the first showDevSearch call and reused after that; resetSearchView does nothing
     * to it while it is still null.
     */
    public DevSearchFragment searchFragment;
    /**
     * While true, row actions 13 and 14 show the sort-mode tip instead of acting, and
     * switchListMode(false) calls setDragMode(false).
     */
    public boolean initialized = false;

    /**
     * Mirrors the flag last passed to setDragMode.
     */
    public boolean isDragMode = false;
    public String currentDevId;//是否首次蓝牙搜索

    /**
     * Forwards each banner click position unchanged to onBannerClick.
     */
    public BaseBannerView.BannerClickListener bannerListener = position -> onBannerClick(position);

    public static String alexaSyncTag = "link-alexa-sync";
    /**
     * Passed as it stands to every LinkSyncHelper.sync call in onMessageEvent; it starts empty.
     */
    public String searchKeyword = "";

    /**
     * True selects the small-preview (list) layout and false the big-preview (grid) layout; the
     * preview buttons store it with PreferenceHelper.setListMode.
     */
    public boolean isListMode = false;

    /**
     * Set to true in onPause.
     */
    public boolean stopped;
    public CheckedTextView ctvSortBySn;
    public CheckedTextView ctvSortByUser;

    /**
     * Static, so a single value is shared by every instance of this fragment within the process.
     */
    public static boolean firstLaunch = true;
    /**
     * Cleared at the start of onResume, before the list is refreshed.
     */
    public boolean pendingRefresh;
    public boolean hasLoaded = false;

    /**
     * Must run after the views, deviceListManager, adapterCallback, listRefreshListener and
     * itemLongClickListener are set, because each is handed to an adapter or list here without a
     * null check.
     */
    public final void setupLists() {
        // Registers this fragment for device status updates; setListener further down also
        // registers it as the ListCallback, so both kinds of callback reach this object.
        deviceListManager.setDeviceStatusListener(this);

        // Both adapters start from the list returned by getDeviceList. Later, updateListView
        // reloads the manager and pushes the fresh list into both through setDevices, which keeps
        // the two views in step.
        deviceAdapter = new DeviceListAdapter4(getActivity(), deviceListView,
                deviceListManager.getDeviceList());
        deviceAdapter.setSignalLevelProvider(adapterCallback);
        deviceListView.setAdapter(deviceAdapter);
        deviceListView.setDivider(null);
        deviceListView.setXListViewListener(listRefreshListener);
        deviceListView.setOnItemClickListener(this);
        deviceListView.setOnItemLongClickListener(itemLongClickListener);
        deviceListManager.setListener(this);
        deviceAdapter.setItemClickListener(this);

        // One drag controller serves as both the float-view manager and the touch listener, so the
        // touch that starts a drag and the floating row it draws come from the same object.
        dataHelper = createDragController(dragListView);
        dragListView.setFloatViewManager(dataHelper);
        dragListView.setOnTouchListener(dataHelper);
        dragListView.setDragEnabled(true);

        dragAdapter = new DeviceListAdapter(getActivity(), dragListView, deviceListManager.getDeviceList());

        dragAdapter.setStateListener(adapterCallback);
        dragAdapter.setItemClickListener(this);
        dragListView.setAdapter(dragAdapter);
        // 0xFFB0B0B0 is an opaque ARGB colour: alpha FF, then equal red, green and blue parts of
        // B0, giving a gray divider. The plain list has no divider.
        dragListView.setDivider(new ColorDrawable(0xFFB0B0B0));
        dragListView.setXListViewListener(listRefreshListener);
        // On drop, the drag list reports the from and to positions, which go unchanged to
        // moveDeviceItem.
        dragListView.setDropListener((i, i1) -> moveDeviceItem(i, i1));

        // One AlarmPresenter is shared by both adapters, so a device action works the same from
        // either list.
        dragListener = new AlarmPresenter(this);
        deviceAdapter.setDeviceController(dragListener);
        dragAdapter.setDevFragment(dragListener);

        // ChannelStateProvider is a process-wide singleton. It is attached and bound only to
        // deviceAdapter, and the drag adapter just gets it as a callback. Setting this field also
        // lets updateOnlineDevices pass its null guard.
        bannerPresenter = ChannelStateProvider.getInstance();
        bannerPresenter.attach(deviceAdapter);
        bannerPresenter.bindAdapterCallback(deviceAdapter);
        deviceAdapter.setDeviceListener(bannerPresenter);
        dragAdapter.setCallback(bannerPresenter);

        // ChannelHelper is also a singleton; addListener registers this fragment through its
        // ChannelListener interface.
        channelHelper = ChannelHelper.getInstance();
        channelHelper.addListener(this);
        deviceAdapter.setViewListener(channelHelper);
        dragAdapter.setDeviceMenu(channelHelper);

        requestUserId();

        // Open the third-party service page when an Alexa request or auth code was cached recently
        String authCode = PreferenceHelper.getInstance(getContext()).getString("alexa_temp_author_code", "");
        // Cached flag, auth code and timestamp are read here; both checks below compare the
        // timestamp against the current clock.
        long cachedtime = PreferenceHelper.getInstance(getContext()).getLong("alexa_temp_timestamp");
        long cuTime = System.currentTimeMillis();
        // True while the timestamp is less than 1000 * 60 * 5 = 300000 ms old. For example, a
        // value cached 120000 ms ago passes, and one cached 400000 ms ago does not.
        boolean reqvalid = (System.currentTimeMillis() - cachedtime) < 1000 * 60 * 5;//缓存五分钟
        boolean ififlagReq = PreferenceHelper.getInstance(getContext()).getBoolean("alexa_flag_alexa_req", false);

        DebugLog.log("link-alexa", " cuTime  " + System.currentTimeMillis() + " cacheTimestamp: " + cachedtime);
        DebugLog.log("link-alexa", " fromBasewebAct::  " + ififlagReq + " reqvalid: " + reqvalid);
        // The request flag opens the third-party service page only inside the five-minute window,
        // and without extras.
        if (ififlagReq && reqvalid) {
            Intent intent = new Intent(getActivity(), ThirdServiceActivity.class);
            startActivity(intent);
        }
        DebugLog.log("link-alexa", " cutime::  " + cuTime + " cachetime: " + cachedtime);
        // Same five-minute test as reqvalid: despite its name, timeout is true while the cache is
        // still fresh.
        boolean timeout = (System.currentTimeMillis() - cachedtime) < 1000 * 60 * 5;
        // A non-empty cached auth code inside the window opens the same page, with the code passed
        // as the alexa_temp_author_code extra. This check does not depend on the flag check above.
        if (!TextUtils.isEmpty(authCode) && timeout) {
            Intent intent = new Intent(getActivity(), ThirdServiceActivity.class);
            intent.putExtra("alexa_temp_author_code", authCode);
            startActivity(intent);
        }

        refreshTitleBar();
        // From Android 12 (API 31, S) BLE scanning needs the BLUETOOTH_SCAN and BLUETOOTH_CONNECT
        // runtime permissions; earlier versions need fine location instead. The search starts only
        // when those are granted, Bluetooth is on and a user is logged in.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (PermissionUtils.isGranted(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)) {
                if (PermissionHelper.isBluetoothEnabled() && DataCenter.getInstance().isLoggedIn(getContext())) {
                    startBleSearch();
                }
            }
        } else {
            if (PermissionUtils.isGranted(Manifest.permission.ACCESS_FINE_LOCATION)) {
                if (PermissionHelper.isBluetoothEnabled() && DataCenter.getInstance().isLoggedIn(getContext())) {
                    startBleSearch();
                }
            }
        }
        // pop_permission_window defaults to true. It is set to false before any prompt, so the
        // prompt appears at most once even if the user denies it.
        boolean popPermissionWindow = PreferenceHelper.getInstance(getContext()).getBoolean("pop_permission_window", true);
        if (FeatureSwitch.isEnabled(getContext(), "SUPPORT_GOOGLE_AD") && popPermissionWindow && DataCenter.getInstance().isLoggedIn(getContext())) {
            PreferenceHelper.getInstance(getContext()).putBoolean("pop_permission_window", false);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                if (!PermissionUtils.isGranted(Manifest.permission.ACCESS_FINE_LOCATION)) {
                    // After the user answers, the callback checks the permission carried in
                    // channelInfo. When granted, it calls startBleSearch if Bluetooth is on and
                    // showBleOpenDialog if it is off; a denial does nothing.
                    ensurePermissions(FunSDK.TS("TR_Location_Permission_Denied_Tip"), new ImageListener() {
                        @Override
                        public void onResult(Permission channelInfo) {
                            if (PermissionUtils.isGranted(channelInfo.name)) {
                                if (PermissionHelper.isBluetoothEnabled()) {
                                    DeviceFragment.this.startBleSearch();
                                } else {
                                    DeviceFragment.this.showBleOpenDialog();
                                }
                            }
                        }
                    }, Manifest.permission.ACCESS_FINE_LOCATION);
                }
            } else {
                if (!PermissionUtils.isGranted(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)) {
                    ensurePermissions(FunSDK.TS("TR_Common_Blue_Tooth_Permission_Denied"), new ImageListener() {
                        @Override
                        public void onResult(Permission channelInfo) {
                            // Checks both Bluetooth permissions again rather than channelInfo,
                            // then branches on the adapter state exactly like the pre-Android-12
                            // path.
                            if (PermissionUtils.isGranted(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)) {
                                if (PermissionHelper.isBluetoothEnabled()) {
                                    DeviceFragment.this.startBleSearch();
                                } else {
                                    DeviceFragment.this.showBleOpenDialog();
                                }
                            }
                        }
                    }, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
                }
            }
        }
    }

    /*
     * 点击查看设备的报警消息
     */
    public final void jumpToAlarmMess(SDBDeviceInfo deviceInfo) {
        // A null device returns at once, without navigating.
        if (deviceInfo == null) {
            return;
        }
        int deviceType = deviceInfo.st_7_nType;
        // The MAC string is only used to look up a name when the raw name bytes are missing.
        String devMac = ByteConverter.bytesToString(deviceInfo.st_0_Devmac);
        String alias = "";
        if (deviceInfo.st_1_Devname != null) {
            // Decodes the raw name bytes as UTF-8 and formats them for display.
            alias = ByteConverter.cleanString(
                    ByteConverter.bytesToString(deviceInfo.st_1_Devname, "UTF-8"));
        } else {    //如果获取不到alias
            alias = AppUtils.getDeviceName(devMac);
        }
        // The intent carries only devType and devName; the MAC is not put into it.
        Intent intent = new Intent(getActivity(), AlarmMessActivity.class);
        intent.putExtra("devType", deviceType);
        intent.putExtra("devName", alias);

        startActivity(intent);
    }

    public final void initBleDevices() {
        List<SDBDeviceInfo> list = deviceListManager.getDeviceList();
        // Packs the MACs of BLE-type devices into the front of macs. For example, with five
        // devices where only positions 1 and 3 are BLE, macs[0] and macs[1] are filled and flag
        // ends at 2.
        int size = list.size();
        String[] macs = new String[size];
        int flag = 0; // 计算低功耗设备的总数
        for (int i = 0; i < size; i++) {
            if (DeviceTypeUtils.isLowPowerDevice(list.get(i).st_7_nType)) {
                macs[flag] = ByteConverter.bytesToString(list.get(i).st_0_Devmac);
                flag++;
            }
        }
        // Copies only the first flag entries, so tempMacs holds no null slots. In the example
        // above it has length 2, and it is empty when there are no BLE devices.
        String[] tempMacs = new String[flag];
        System.arraycopy(macs, 0, tempMacs, 0, flag);
        LowPowerDevWakeManager.saveLowPowerDevices(getActivity(), tempMacs);
        // Replaces any previous DeviceManager. Message 4 in onStateChanged adds to this object, so
        // this method must run before such a message arrives.
        deviceManager = new DeviceManager(getActivity(), tempMacs);
        wakeUpIdrDevices();
    }

    public final void showBleOpenDialog(){
        DialogHelper.showConfirmDialog(getContext(), FunSDK.TS("tips")
                , FunSDK.TS("TR_Ble_Open_Tips")
                , FunSDK.TS("open")
                , FunSDK.TS("cancel"), v -> {
                    // Asks the system to enable Bluetooth with request code 3. If starting that
                    // request throws, the catch opens the Bluetooth settings screen instead.
                    try{
                        Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        startActivityForResult(intent, 3);
                    }
                    catch (Exception e){
                        e.printStackTrace();
                        Intent intent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
                        startActivity(intent);
                    }
        },null);
    }

    /**
     * 用于逻辑处理相关
     */
    public final void initPresenter() {
        // Creates a new popup on each call, dropping the previous one, with this fragment as its
        // listener.
        presenter = new FindDevicePopup(getActivity());
        presenter.setListener(this);
    }

    public final void checkDevAbility(String devId, int devType) {
        // The requester reports back through this callback; request(devId, true) at the end of the
        // method starts it.
        new AlarmConfigRequester(new AlarmConfigRequester.AlarmConfigCallback() {
            @Override
            public Context getContext() {
                return DeviceFragment.this.getActivity();
            }

            @Override
            public void setLoading(boolean isLoading) {
                // Shows the wait dialog while the request is loading and dismisses it when loading
                // ends.
                if(isLoading) {
                    LoadingDialog.getInstance(DeviceFragment.this.getActivity()).show();
                } else {
                    LoadingDialog.getInstance(DeviceFragment.this.getActivity()).dismiss();
                }
            }

            @Override
            public void onResult(String devId, boolean isResult, int cloudCode) {
                // Navigation happens only when isResult is true; a false result opens nothing.
                if(isResult) {
                    // Checks two abilities. If either reports 1, a config manager is built and
                    // stored in configManager, and the next screen is chosen from the fetched
                    // config in onStatus.
                    if (FunSDK.GetDevAbility(devId, "OtherFunction/SupportTimingSleep") == 1
                            || FunSDK.GetDevAbility(devId, "OtherFunction/SupportOneKeyMaskVideo") == 1) {
                        DeviceFragment fragment = DeviceFragment.this;
                        fragment.configManager = (DeviceConfigManager.initWithListener(
                                fragment.getActivity(),
                                DeviceFragment.this.getActivity().getClass().getName(),
                                devId, new ProgressListener() {
                                    @Override
                                    public void onStatus(String cmd, int resultCode) {
                                        // Only result code 0 is acted on; any other code leaves
                                        // the user on this screen.
                                        if (resultCode == 0) {
                                            if (StringUtils.contrast(cmd, "General.TimingSleep")) {
                                                TimingSleepBean alarmDefenceBean = (TimingSleepBean) DeviceFragment.this.configManager.getCachedValue(cmd);
                                                // The config is read back from the stored manager's
                                                // cache under the same cmd key, so the manager must
                                                // already be stored in configManager. If nothing
                                                // is cached, the method returns without navigating.
                                                if (alarmDefenceBean == null) return;
                                                // A device that is sleeping opens
                                                // NotPreviewActivity; otherwise PanoramicPTZActivity
                                                // opens. The arrays have four slots but only slot 0
                                                // is filled, so the rest stay null or 0.
                                                if (alarmDefenceBean.isInSleeping()) {
                                                    String[] devIds = new String[4];
                                                    int[] devTypes = new int[4];
                                                    devIds[0] = devId;
                                                    devTypes[0] = devType;
                                                    Intent intent = new Intent(getActivity(),  NotPreviewActivity.class);
                                                    intent.putExtra("devIds", devIds);
                                                    intent.putExtra("devTypes", devTypes);
                                                    intent.putExtra("devId", devId);
                                                    startActivity(intent);
                                                } else {
                                                    startActivity(new Intent(getActivity(), PanoramicPTZActivity.class));
                                                }
                                            } else if (StringUtils.contrast(cmd, "General.OneKeyMaskVideo")) {
                                                OPOneKeyMaskVideoBean alarmDefenceBean = (OPOneKeyMaskVideoBean) DeviceFragment.this.configManager.getCachedValue(cmd);
                                                if (alarmDefenceBean == null) return;
                                                // Same choice as the timing-sleep branch, based on
                                                // whether one-key mask video is enabled.
                                                if (alarmDefenceBean.isEnable()) {
                                                    String[] devIds = new String[4];
                                                    int[] devTypes = new int[4];
                                                    devIds[0] = devId;
                                                    devTypes[0] = devType;
                                                    Intent intent = new Intent(getActivity(),  NotPreviewActivity.class);
                                                    intent.putExtra("devIds", devIds);
                                                    intent.putExtra("devTypes", devTypes);
                                                    intent.putExtra("devId", devId);
                                                    startActivity(intent);
                                                } else {
                                                    startActivity(new Intent(getActivity(), PanoramicPTZActivity.class));
                                                }
                                            }
                                        }
                                    }

                                    @Override
                                    public void onProgress(String cmd, int cur) {

                                    }
                                }));
                        // Picks which config to fetch: TimingSleep when this ability check returns
                        // 1, otherwise OneKeyMaskVideo. The answer arrives in onStatus above.
                        if (FunSDK.GetDevAbility(devId, "OtherFunction/SupportTimingSleep") == 1) {
                            DeviceFragment.this.configManager
                                    .getConfig("General.TimingSleep", 0, TimingSleepBean.class, true);
                        } else {
                            DeviceFragment.this.configManager
                                    .getConfig("General.OneKeyMaskVideo", 0, OPOneKeyMaskVideoBean.class, true);
                        }
                    } else {
                        // With neither ability, the PTZ screen opens directly, without fetching a
                        // config.
                        startActivity(new Intent(getActivity(), PanoramicPTZActivity.class));
                    }
                }
            }
        }).request(devId, true);
    }

    public final void showFunctionDialog() {
        // Builds a new ListFunctionDialog on each call, replacing functionDialog, and registers
        // this fragment as its ActionListener.
        functionDialog = new ListFunctionDialog();
        functionDialog.setListener(DeviceFragment.this);
    }

    /**
     * 为在线设备请求通道状态和详情
     */
    public final void updateOnlineDevices() {
        // Does nothing until setupLists has assigned bannerPresenter.
        if (bannerPresenter == null) {
            return;
        }
        List<SDBDeviceInfo> list = deviceListManager.getDeviceList();
        for (SDBDeviceInfo deviceInfo : list) {
            // Null entries in the device list are skipped.
            if (deviceInfo == null) {
                continue;
            }
            // Only online devices qualify, and only those with a platform type code or multiple
            // channels.
            if (deviceInfo.isOnline &&
                    (DeviceModelUtils.isPlatformCode(deviceInfo.st_7_nType) ||
                            DeviceModelUtils.hasMultipleChannels(activity, deviceInfo.getSN()))) {
                // Requests are skipped when getNetworkType returns 0.
                if (NetworkUtils.getNetworkType(activity) != 0) {
                    // Asks for both channel state and detail for the device's serial number.
                    bannerPresenter.requestState(deviceInfo.getSN());
                    bannerPresenter.requestDetail(deviceInfo.getSN());
                }
            }
        }
    }

    @Override
    public void onStateChanged(int msgId, int param, Object msgObj) {
        // Messages 0 to 6 are handled; any other msgId is ignored.
        switch (msgId) {
            case 0:
                updateListView();
                refreshTitleBar();
                break;
            case 1:
                // Message 1: after the list reloads, the push service is restarted with
                // refreshBindDev, unless LOGIN_OUT_FLAG is set.
                DebugLog.log(getActivity(), "Update DevList State Ok" );
                updateListView();

                // The try keeps a failure in starting the push service from stopping the feature
                // requests below.
                try {
                    boolean loginOutFlag = PreferenceHelper.getInstance(getContext()).getBoolean("LOGIN_OUT_FLAG", false);
                    if (getActivity() != null && !loginOutFlag) {
                        Intent intent = new Intent();
                        intent.putExtra("refreshBindDev", true);
                        PushLinkManager.startPushService(getActivity(), intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Requests features for every device in the list, not just those online.
                DeviceFeatureLoader featureLoader = new DeviceFeatureLoader();
                List<SDBDeviceInfo> allDevices = deviceListManager.getDeviceList();
                for (SDBDeviceInfo device : allDevices) {
                    featureLoader.requestFeatures(activity, device.getSN(), true);
                    bannerPresenter.requestDetail(device.getSN()); // its channel count and names
                }
                break;
            case 2:
                updateListView();
                // Message 2 reloads the list and also clears the loading state.
                setLoading(false);
                setRefreshing(false);
                break;
            case 3:
                // Message 3 treats msgObj as a device id. The banner update and the use-frequency
                // reset run only when msgObj is a String and the adapter exists; the list and
                // title reload in every case.
                if (msgObj instanceof String && deviceAdapter != null) {
                    if (bannerPresenter != null) {
                        bannerPresenter.updateDevice((String) msgObj);
                    }
                    resetUseFrequency((String) msgObj);
                }
                updateListView();
                refreshTitleBar();
                break;
            case 4:
                // Message 4 casts msgObj to String and adds it to deviceManager, which
                // initBleDevices must already have created.
                deviceManager.add((String) msgObj);
                break;
            case 5:
                // Message 5 reports the outcome of a share: param 1 means accept and param 2 means
                // reject, and a Boolean true in msgObj means success. The loading dialog is
                // dismissed before either toast.
                LoadingDialog.dismiss();
                if (param == 1) {
                    if (msgObj instanceof Boolean && (Boolean) msgObj) {
                        Toast.makeText(getActivity(), FunSDK.TS("TR_Accpet_Share_S"), Toast.LENGTH_LONG).show();
                        // Only a successful accept posts a SHARE_ACCEPT event to other
                        // subscribers.
                        EventBus.getDefault().post(new ShareOperation("", ShareOperation.ShareOperationType.SHARE_ACCEPT, null));

                    } else {
                        Toast.makeText(getActivity(), FunSDK.TS("TR_Accpet_Share_F"), Toast.LENGTH_LONG).show();
                    }
                } else if (param == 2) {
                    if (msgObj instanceof Boolean && (Boolean) msgObj) {
                        Toast.makeText(getActivity(), FunSDK.TS("TR_Reject_Share_S"), Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(getActivity(), FunSDK.TS("TR_Reject_Share_F"), Toast.LENGTH_LONG).show();
                    }
                }
                updateListView();
                refreshTitleBar();
                break;
            case 6:
                refreshTitleBar();
                // Message 6 refreshes the title, then calls updateOnlineDevices 500 ms later on the
                // main thread.
                Handler h = new Handler(Looper.getMainLooper());
                h.postDelayed(() -> updateOnlineDevices(), 500);
                break;
            default:
                break;
        }
    }

    public final void setupClickListeners() {
        // The visibility switch and the second right-hand add button exist only when
        // DeviceModelUtils.enabled is set.
        if (DeviceModelUtils.enabled) {
            if (dragMode) {
                deviceListView.setVisibility(View.GONE);
                dragListView.setVisibility(View.VISIBLE);
                titleBar.setLeftBtnValue(1);
            } else {
                deviceListView.setVisibility(View.VISIBLE);
                dragListView.setVisibility(View.GONE);
                titleBar.setLeftBtnValue(0);
            }
            titleBar.setSecondRightTvClick(new XTitleBar.OnSecondRightClickListener() {
                @Override
                public void onSecondRightClick() {
                    // Repeated fast taps are dropped, so only one add screen opens.
                    if (AppUtils.isFastClick()) {
                        return;
                    }
                    Intent intent = new Intent(getContext(), SnAddDevActivity.class);
                    // Opens SN-based add with Add_Dev_Type 7 and request code 1.
                    intent.putExtra("Add_Dev_Type", 7);
                    startActivityForResult(intent, 1);
                }
            });
        }

        // The second right-hand icon is shown whether or not the block above ran.
        titleBar.setSecondRightIvVisible(View.VISIBLE);
        titleBar.setRightIvClick(new XTitleBar.OnRightClickListener() {
            @Override
            public void onRightClick() {
                // The ONLY_SUPPORT_SN_ADD switch chooses SN add over the Wi-Fi base-station add
                // flow. Both branches reset the main title bar's right button, and only the
                // base-station branch sends the start-add tracking event.
                if (FeatureSwitch.isEnabled(getContext(), "ONLY_SUPPORT_SN_ADD")) {
                    startActivity(new Intent(getActivity(), SnAddDevActivity.class));
                    DeviceFragment.this.titleBar.setRightBtnValue(0);
                } else {
                    startActivity(new Intent(getActivity(), AddDeviceWithWifiBaseStationActivity.class));
                    DeviceFragment.this.titleBar.setRightBtnValue(0);
                    new EventLogBuilder(TrackEvent.START_ADD_DEV).send();
                }

            }
        });
        titleBar.setOnTitleTextClick(new XTitleBar.OnTitleTextClickListener() {
            @Override
            public void onTitleTextClick() {
                DeviceFragment fragment = DeviceFragment.this;
                // Toggles edit mode to the opposite of the main title bar's current checked state.
                fragment.setDragMode(!fragment.titleBar.isChecked());
            }
        });
        // The sort bar's left text button leaves sorting like the back key; the right one applies the order.
        sortTitleBar.setLeftTvClick(() -> handleBackPressed());

        sortTitleBar.setRightTvClick(() -> applySortMode());

        // Every sort, filter and preview-size option goes to this fragment's onClick.
        ctvSortByRecommend.setOnClickListener(this);
        ctvSortBySn.setOnClickListener(this);
        ctvSortByOnline.setOnClickListener(this);
        ctvSortByUser.setOnClickListener(this);
        ctvSortByUseTimes.setOnClickListener(this);
        ctvSortByAddTime.setOnClickListener(this);
        ctvPreviewBig.setOnClickListener(this);
        ctvPreviewSmall.setOnClickListener(this);
    }

    public final void updateListView() {
        // Rebinding adapters must happen on the main thread. On any other thread the reload is
        // posted to the UI thread and read through static accessors.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            deviceListManager.reloadDeviceList();
            deviceAdapter.setDevices(deviceListManager.getDeviceList());
            dragAdapter.setDevices(deviceListManager.getDeviceList());
        } else {
            Log.e("DeviceFragment", "updateListView in son thread error");
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DeviceFragment.this.deviceListManager.reloadDeviceList();
                    DeviceFragment.this.deviceAdapter
                            .setDevices(DeviceFragment.this.deviceListManager.getDeviceList());
                    DeviceFragment.this.dragAdapter
                            .setDevices(DeviceFragment.this.deviceListManager.getDeviceList());
                    DeviceFragment.this.updateListState();
                }
            });
            return;
        }
        updateListState();
    }

    private void updateListState() {
        // Runs on the main thread. emptyLayout is shown only for more than 10 devices,
        // and hidden for a null list or 10 or fewer.
        if(deviceListManager.getDeviceList() !=null && deviceListManager.getDeviceList().size()>10){
            if(emptyLayout != null){
                emptyLayout.setVisibility(View.VISIBLE);
            }
        }
        else{
            if(emptyLayout != null){
                emptyLayout.setVisibility(View.GONE);
            }
        }
        // Every list refresh also re-requests channel state and detail for qualifying online
        // devices.
        updateOnlineDevices();
    }

    public final void loadAnimators() {
        // Each cast requires the animator resource's root element to be a set.
        animatorSet = (AnimatorSet) AnimatorInflater.loadAnimator(getActivity(), R.animator.right_out_animation);
        gridFadeInSet = (AnimatorSet) AnimatorInflater.loadAnimator(getActivity(), R.animator.right_in_animation);
        bannerAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(getActivity(), R.animator.left_out_animation);
        animatorSet2 = (AnimatorSet) AnimatorInflater.loadAnimator(getActivity(), R.animator.left_in_animation);

        // 设置3D视角，以增强视觉效果
        float scale = getResources().getDisplayMetrics().density * 16000;
        // The camera distance is density * 16000; for example, a density of 3.0 gives 48000. The
        // same value is applied to both lists so each half of the flip uses the same perspective.
        deviceListView.setCameraDistance(scale);
        dragListView.setCameraDistance(scale);

        // 添加动画监听器，处理动画结束时的操作
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Uses INVISIBLE rather than GONE, so the hidden list keeps its layout space
                // during the second half of the flip.
                DeviceFragment.this.deviceListView.setVisibility(View.INVISIBLE);
                DeviceFragment.this.dragListView.setVisibility(View.VISIBLE);
                DeviceFragment.this.gridFadeInSet.start(); // 动画结束后启动另一个动画
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        bannerAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Mirror of the forward flip: shows deviceListView again, hides the drag list and
                // starts the animator returned by getMenuAnimator.
                DeviceFragment.this.deviceListView.setVisibility(View.VISIBLE);
                DeviceFragment.this.dragListView.setVisibility(View.INVISIBLE);
                DeviceFragment.this.animatorSet2.start(); // 动画结束后启动另一个动画
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false, so the fragment machinery adds the returned view to
        // the container.
        contentView = inflater.inflate(R.layout.fragment_device, container, false);
        //状态栏高度
        View statusBarHeightView = contentView.findViewById(R.id.view_status_bar_height);
        backgroundView = contentView.findViewById(R.id.layoutRoot);
        // Sizes the spacer to the status bar height, then sets the params again so the view lays
        // out with the new height.
        statusBarHeightView.getLayoutParams().height = StatusBarUtils.getStatusBarHeight(activity);
        statusBarHeightView.setLayoutParams(statusBarHeightView.getLayoutParams());
        //拖动列表
        dragListView = contentView.findViewById(R.id.main_lv_simple);
        deviceListView = contentView.findViewById(R.id.main_lv);
        //头部标题
        titleBar = contentView.findViewById(R.id.device_title);
        //删除设备提示
        deleteDeviceTipText = contentView.findViewById(R.id.delete_device_tip);
        //添加设备提示
        addDeviceTipButton = contentView.findViewById(R.id.btn_add_device_tip);

        sortTitleBar = contentView.findViewById(R.id.sort_title);
        hintLayout = contentView.findViewById(R.id.ll_sort_mode);
        devSizeText = contentView.findViewById(R.id.tv_dev_size);
        ctvSortByRecommend = contentView.findViewById(R.id.ctv_sort_by_recommend);
        ctvSortBySn = contentView.findViewById(R.id.ctv_sort_by_sn);
        ctvSortByOnline = contentView.findViewById(R.id.ctv_sort_by_online);
        ctvSortByUser = contentView.findViewById(R.id.ctv_sort_by_user);
        ctvSortByUseTimes = contentView.findViewById(R.id.ctv_sort_by_use_times);
        ctvSortByAddTime = contentView.findViewById(R.id.ctv_sort_by_add_time);
        ctvPreviewBig = contentView.findViewById(R.id.ctv_preview_big);
        ctvPreviewSmall = contentView.findViewById(R.id.ctv_preview_small);
        moreImage = contentView.findViewById(R.id.play_video_img);
        // Picks the icon by comparing the default locale language with "zh", ignoring case; every
        // other language gets the _en drawable.
        if (Locale.getDefault().getLanguage().compareToIgnoreCase("zh") == 0) {
            moreImage.setImageResource(R.drawable.icon_play_video);
        } else {
            moreImage.setImageResource(R.drawable.icon_play_video_en);
        }
        sortTitleBar.setRightTextTypeface(null);
        sortTitleBar.updateRightView();
        sortTitleBar.setOnClickListener(v -> ignoreClick(v));


        initBleDevices();

        // Banners are fetched only for a logged-in user when the "SUPPORT_GOOGLE_AD" switch is
        // off; in any other case onEmptyReload runs.
        if(DataCenter.getInstance().isLoggedIn(MyApplication.getInstance()) && !FeatureSwitch.isEnabled(MyApplication.getInstance(), "SUPPORT_GOOGLE_AD")){
            //获取广告
            loadBanners(false);
        } else {
            onEmptyReload();
        }

        // Posted to the title bar's message queue, so the main title bar change runs after
        // createContentView has returned.
        titleBar.post(new Runnable() {
            @Override
            public void run() {
                DeviceFragment.this.titleBar.setTitleLayoutShowLeft();
            }
        });

        //拖动view
        draggableLayout = contentView.findViewById(R.id.rlDrag);
        // Keeps the shortcut open, with no bottom margin, and lets it sit only on the right edge.
        draggableLayout.setNeedClose(false);
        draggableLayout.setMarginBottom(0);
        draggableLayout.setOnlyRight(true);
        // Tapping the draggable shortcut builds an intent for LocalPlayVideoActivity and passes it
        // to startActivity.
        draggableLayout.setDrClickListener(new DraggableLayout.DragClickListener() {
            @Override
            public void onDragClick() {
                //播放本地相册
                Intent intent = new Intent(getActivity(), LocalPlayVideoActivity.class);
                startActivity(intent);
            }
        });

        // The same include_dev_search view is also stored in bannerLayout by initSearchView.
        emptyLayout = contentView.findViewById(R.id.include_dev_search);
        //设置搜索设备布局
        initSearchView();

        emptyDeviceView = contentView.findViewById(R.id.ll_empty_dev);
        add4gDevView = contentView.findViewById(R.id.add_4g_dev);
        // A fast repeat tap is dropped. The add screen opens with Add_Dev_Type 7 and request code
        // 1, so its scan result reaches the requestCode 1 branch of onActivityResult.
        add4gDevView.setOnClickListener(v -> {
            if(AppUtils.isFastClick()){
                return ;
            }
            //4G添加
            Intent intent = new Intent(getContext(), SnAddDevActivity.class);
            intent.putExtra("Add_Dev_Type", 7);
            startActivityForResult(intent, 1);
        });

        addWifiDevView = contentView.findViewById(R.id.add_wifi_dev);
        // When "ONLY_SUPPORT_SN_ADD" is on, the SN add screen is used instead of the Wi-Fi
        // base-station flow; only the base-station path sends the START_ADD_DEV event. Both paths
        // reset the main title bar's right button value to 0.
        addWifiDevView.setOnClickListener(v -> {
            // 跳转到添加设备
            if (FeatureSwitch.isEnabled(getContext(), "ONLY_SUPPORT_SN_ADD")) {
                startActivity(new Intent(getActivity(), SnAddDevActivity.class));
                DeviceFragment.this.titleBar.setRightBtnValue(0);
            } else {
                startActivity(new Intent(getActivity(), AddDeviceWithWifiBaseStationActivity.class));
                DeviceFragment.this.titleBar.setRightBtnValue(0);
                new EventLogBuilder(TrackEvent.START_ADD_DEV).send();
            }
        });
        initListView();
        setupLists();
        setupClickListeners();

        return contentView;
    }

    /**
     * Walks every SN key in deviceManager and wakes only those whose preference
     * "idr_dev_auto_wakeup" + SN is true, so an SN of "ABC" is read from the key
     * "idr_dev_auto_wakeup" + "ABC" and defaults to false. On success the row is refreshed through
     * both the device and group adapter accessors; failures and errors are ignored.
     */
    public void wakeUpIdrDevices() {
        if (deviceManager != null) {
            for (String sn : deviceManager.getDevices().keySet()) {
                if (PreferenceHelper.getInstance(getContext()).getBoolean("idr_dev_auto_wakeup" + sn, false)) {
                    //如果需要唤醒
                    LogUtils.printError("tag1", "------------>wakeUpIDRDev :" + sn);
                    deviceManager.wakeUp(sn, new CallBack() {
                        @Override
                        public void onStartWakeUp() {
                        }

                        @Override
                        public void onSuccess(Object param) {
                            LogUtils.printError("tag1", "------------>wakeUpIDRDev success:" + sn);
                            DeviceFragment.this.deviceAdapter.updateDeviceState(sn);
                            DeviceFragment.this.dragAdapter.refreshDeviceState(sn);
                        }

                        @Override
                        public void onFail(int errorCode) {

                        }

                        @Override
                        public void onError(Message msg, MsgContent msgContent) {

                        }
                    });
                }
            }
        }
    }

    /**
     * Sets up the search entry. The input is made unfocusable at the end, so a tap reaches its
     * click listener, and both it and the surrounding layout open the search list through
     * showDevSearch. The cancel text calls resetSearchView.
     */
    public final void initSearchView() {

        bannerLayout = contentView.findViewById(R.id.include_dev_search);
        View searchLayout = contentView.findViewById(R.id.cl_search);
        searchLayout.setBackground(getContext().getDrawable(R.drawable.corner_50_solid_white_stroke_theme_color));

        searchInput = contentView.findViewById(R.id.edit_search_dev);
        cancelSearchText = contentView.findViewById(R.id.tv_cancel);
        // The cancel text and the clear button start hidden; nothing in this method shows them
        // again.
        cancelSearchText.setVisibility(View.GONE);
        contentLayout = contentView.findViewById(R.id.cl_dev_search);
        clearSearchButton = contentView.findViewById(R.id.iv_del_search);
        clearSearchButton.setVisibility(View.GONE);

        // The clear button only empties the input text and starts no refresh itself.
        clearSearchButton.setOnClickListener(v -> DeviceFragment.this.searchInput.setText(""));
        cancelSearchText.setOnClickListener(v -> {
            // isFastClick is keyed by view id, so rapid taps on the same view are dropped while
            // taps on other views still pass.
            if(ActivityCounter.getInstance().isFastClick(v.getId())){
                return ;
            }
            //取消搜索页面
            DeviceFragment.this.resetSearchView();
        });
        bannerLayout.setOnClickListener(v -> {
            //跳转搜索页面
            if(ActivityCounter.getInstance().isFastClick(v.getId())){
                return ;
            }
            DeviceFragment.this.showDevSearch();
        });
        searchInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Fires only when focus is actually gained; losing focus does nothing.
                if(hasFocus){
                    //跳转搜索页面
                    DeviceFragment.this.showDevSearch();
                }
            }
        });
        searchInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(ActivityCounter.getInstance().isFastClick(v.getId())){
                    return ;
                }
                //跳转搜索页面
                DeviceFragment.this.showDevSearch();
            }
        });

        // Set after the listeners are attached; with focus disabled, taps reach the click handler
        // instead of opening the keyboard.
        searchInput.setFocusable(false);
    }

    /**
     * Wires the add-device tip button with the same branching as the Wi-Fi add view, and allows
     * pull-to-refresh but not pull-to-load on both lists. It then loads the animators before
     * creating the presenter.
     */
    public final void initListView() {

        addDeviceTipButton.setOnButtonClick(new ButtonCheck.OnButtonClickListener() {
            @Override
            public boolean onButtonClick(ButtonCheck ctv, boolean isChecked) {
                // 跳转到添加设备
                if (FeatureSwitch.isEnabled(getContext(), "ONLY_SUPPORT_SN_ADD")) {
                    startActivity(new Intent(getActivity(), SnAddDevActivity.class));
                    DeviceFragment.this.titleBar.setRightBtnValue(0);
                } else {
                    startActivity(new Intent(getActivity(), AddDeviceWithWifiBaseStationActivity.class));
                    DeviceFragment.this.titleBar.setRightBtnValue(0);
                    new EventLogBuilder(TrackEvent.START_ADD_DEV).send();
                }

                // Returns false from the button callback in every branch, on both the SN path and
                // the base-station path.
                return false;
            }
        });


        deviceListView.setPullLoadEnable(false);
        deviceListView.setPullRefreshEnable(true);

        dragListView.setPullLoadEnable(false);
        dragListView.setPullRefreshEnable(true);

        loadAnimators();
        initPresenter();
    }

    @Override
    public void onStateChanged() {
        try {
            List<SDBDeviceInfo> deviceList = new ArrayList();
            deviceList.addAll(deviceListManager.getDeviceList());
            Collections.sort(deviceList, new DeviceSortComparator());
            DataCenter.getInstance().setDeviceList(deviceList);
            deviceListManager.reloadDeviceList();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPushStateChanged(String sn, boolean isPushOn) {
        deviceAdapter.setAlarmSetState(sn, isPushOn);
        dragAdapter.onDeviceFlag(sn, isPushOn);
    }

    @Override
    public void onResult(String deviceId, int state) {
        deviceManager.updateState(deviceId, state);
        deviceAdapter.updateDeviceState(deviceId);
        dragAdapter.refreshDeviceState(deviceId);
    }

    // 列表删除
    @Override
    public void onDelete(int position) {
        // Code 12 with the row position; the third argument is always 0 here.
        onValuesChanged(12, position, 0);
    }

    @Override
    public void onMess(int position) {
        // Code 2 with the row position.
        onValuesChanged(2, position, 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currentUserId = DataCenter.getCurrentUserId();
        dragMode = PreferenceHelper.getInstance(getContext()).getDragMode();
        // Unchecked cast of whatever ObjectCache stored for this user id.
        this.deviceMacs = (List<String>) ObjectCache.read(this.getContext().getApplicationContext(), this.currentUserId);
        if (deviceMacs == null) { // an account without devices has none stored yet; the Bluetooth scan adds to it
            deviceMacs = new ArrayList<>();
        }
        int mode = PreferenceHelper.getInstance(getContext()).getInt("Sort_mode",0);
        this.sortMode = mode;
        // Mode 5 is kept only for a logged-in user; otherwise the sort mode drops to 0 while the
        // stored preference stays 5.
        if (mode == 5) {
            if (!DataCenter.getInstance().isLoggedIn(this.getContext())) {
                this.sortMode = 0;
            }
        }

        requestUserId();
        onStateChanged();
        EventBus.getDefault().register(this);

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1 && resultCode == Activity.RESULT_OK){
            String qrCodeResult = data.getStringExtra("Scan_QrCode_Result");
            if (qrCodeResult != null) {
                if (qrCodeResult.contains("http")) {
                    if(qrCodeResult.contains("/CSee?qrLogin")) {
                        handleLoginQrCode(qrCodeResult);
                    } else {
                        handleQrCodeResult(qrCodeResult);
                    }
                } else {
                    if (AppUtils.isDeviceSn(qrCodeResult)) {
                        //直接跳转到sn添加设备，自动填入sn号
                        Intent intent = new Intent(getActivity(), SnAddDevActivity.class);
                        intent.putExtra("devId", qrCodeResult);
                        startActivity(intent);
                    }else {
                        handleDeviceQrCode(qrCodeResult);
                    }
                }
            }
        }
        // Request code 3 starts the BLE search whenever Bluetooth is on, whatever the result code.
        if (requestCode == 3 && PermissionHelper.isBluetoothEnabled()) {
            startBleSearch();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        // The presenter is built before super.onAttach, so it exists before onCreate's reload uses
        // it.
        deviceListManager = new DeviceListPresenter(getActivity());
        super.onAttach(activity);
    }

    @Override
    public void onClearSearch() {
        resetSearchView();
    }

    @Override
    public void onNickname(int position) {
        SDBDeviceInfo deviceInfo = deviceListManager.getDeviceAt(position);
        if (deviceInfo != null) {
            if (deviceInfo.isSharedDev()) {//设置别名
                OtherShareDevUserBean otherShareDevUserBean = deviceInfo.getOtherShareDevUserBean();
                String nickName;
                if (otherShareDevUserBean.getNickname() instanceof String) {
                    nickName = (String) otherShareDevUserBean.getNickname();
                } else {
                    nickName = deviceInfo.getDevName();
                }
                InputDialog input = new InputDialog(activity, nickName, FunSDK.TS("modify_dev_name"));
                input.setDefaultText("");
                SDBDeviceInfo info = deviceInfo;
                input.setInputCallback(new InputDialog.InputCallback() {

                    @Override
                    public void onInput(String value) {
                        // An empty entry is not saved; instead a toast is shown with the string
                        // formatted using 32.
                        if (!TextUtils.isEmpty(value) ) {
                            DeviceFragment.this.deviceListManager.updateShareNickname(info.getSN(), value);
                        } else {
                            ToastUtil.showShortToast(getContext(), String.format(FunSDK.TS("devname_null"), 32), true);
                        }

                    }
                });

                // Collects the names of every other device, skipping the one with the same SN, so
                // the dialog can reject a duplicate name with the "Device_name_already_exists"
                // text.
                List<String> list = new ArrayList<>();
                for (SDBDeviceInfo mSDBDeviceInfo : DataCenter.getInstance().getDeviceList()) {
                    if (!StringUtils.contrast(mSDBDeviceInfo.getSN(), deviceInfo.getSN())) {
                        list.add(mSDBDeviceInfo.getDevName());
                    }
                }
                input.setNameList(list, FunSDK.TS("Device_name_already_exists"));
                input.show();
            }
        }
    }


    /**
     * Splits the code on "=" and decodes only the piece between the first and second "=". For
     * "...qrLogin=XYZ" that piece is "XYZ". The result is parsed as JSON and loginOs is read from
     * it. A code without "=", text that will not decode or JSON without loginOs throws and ends in
     * the invalid-QR toast. A non-empty loginOs opens LoginConfirmActivity for a logged-in user
     * and shows a login-needed toast otherwise.
     */
    public final void handleLoginQrCode(String qrCode) {
        try {
            String[] codeStr = qrCode.split("=");
            String originalData = AesHelper.decrypt(codeStr[1],"SFpASnVGZW5nMjAy",false);
            String loginOs = new org.json.JSONObject(originalData).getString("loginOs");
            if(!TextUtils.isEmpty(loginOs)){
                if(DataCenter.getInstance().isLoggedIn(activity)){
                    Intent intent = new Intent(activity, LoginConfirmActivity.class);
                    intent.putExtra("loginOs",loginOs);
                    intent.putExtra("code", qrCode);
                    startActivity(intent);
                } else {
                    Toast.makeText(activity, FunSDK.TS("TR_Authorize_need_login_tips"), Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(activity, FunSDK.TS("TR_Invalid_QR_code_information"), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDeviceSelected(DevicePojo device) {
        //设备选择
        Intent intent = new Intent( getContext(), RouteSettingActivity.class );
        intent.putExtra( "devicePojo", device);
        intent.putExtra("isBle", true);
        startActivity( intent );
        presenter.dismissPopup();
    }

    /**
     * Builds a drag controller whose onCreateFloatView only defers to the base class. Dragging
     * starts from the show_drag_view handle, removal is enabled, and the init mode is 0 with
     * remove mode -1.
     */
    public final DragSortController createDragController(final DragSortListView listView) {
        DragSortController dragController = new DragSortController(listView) {
            @Override
            public View onCreateFloatView(int position) {
                return super.onCreateFloatView(position);
            }
        };
        dragController.setDragHandleId(R.id.show_drag_view);
        dragController.setDragInitMode(0);
        dragController.setRemoveEnabled(true);
        dragController.setRemoveMode(-1);
        return dragController;
    }
    /**
     * Returns early when the fragment is destroyed or detached, or has no view. It stores the list
     * even when null or empty, and then stops. The first call builds one banner per list as a
     * header. Later calls only refresh URLs and the interval, then return before the report and
     * the SHOW_HOME_BANNER events, so those fire only when the banners are first built.
     */
    public final void updateBanners(List<XMBannerInfoBean> bannerInfos, boolean isNeedShow) {
        if (isDestroyedOrDetached() || contentView == null) {
            return;
        }
        this.bannerInfos = bannerInfos;
        if (bannerInfos == null || bannerInfos.size() == 0) {
            return;
        }

        ArrayList<String> bannners = new ArrayList<>();
        for (XMBannerInfoBean bannerInfoBean : bannerInfos) {
            bannners.add(bannerInfoBean.getPicUrl());
        }

        if(topBanner == null || bottomBanner == null){
            WindowManager wm = (WindowManager) MyApplication.getInstance().getSystemService(Context.WINDOW_SERVICE);
            int screenWidth = wm.getDefaultDisplay().getWidth();
            // The margin cast to int happens before doubling. With a display width of 1080 and a
            // margin of 16.5, the width is 1080 - 32 = 1048, and the banner height below is
            // (int)(1048 * 0.31578947) = 330.
            screenWidth = screenWidth - (int) getActivity().getResources().getDimension(R.dimen.banner_margin_left) * 2;
            topBanner = new XMBannerView(getActivity());
            bottomBanner = new XMBannerView(getActivity());

            // The rotation time comes from the first banner only and is multiplied by 1000, so 5
            // gives an interval of 5000. Zero or a negative value keeps each banner's own
            // interval.
            int duration = bannerInfos.get(0).getRotationDuration();
            if (duration > 0) {
                topBanner.setInterval(duration * 1000);
                bottomBanner.setInterval(duration * 1000);
            }
            topBanner.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (screenWidth * 0.31578947368421f)));
            bottomBanner.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (screenWidth * 0.31578947368421f)));

            topBanner.setOnItemClickListener(bannerClickListener);
            bottomBanner.setOnItemClickListener(bannerClickListener);
            topBanner.setSelectCallBack(bannerClickListener2);


            topBanner.setImageUrls(bannners);
            bottomBanner.setImageUrls(bannners);
            // Each banner view is added as a header to a different list, because the two lists are
            // separate views.
            deviceListView.addHeaderView(topBanner);
            dragListView.addHeaderView(bottomBanner);
        } else {
            topBanner.setImageUrls(bannners);
            bottomBanner.setImageUrls(bannners);
            int duration = bannerInfos.get(0).getRotationDuration();
            if (duration > 0) {
                topBanner.setInterval(duration * 1000);
                bottomBanner.setInterval(duration * 1000);
            }
            return;
        }

        MobclickAgent.onEvent(getContext(), "event_banner_end", "JF");

        //显示banner，上报banner
        for (XMBannerInfoBean bannerInfo : bannerInfos) {
            new EventLogBuilder(TrackEvent.SHOW_HOME_BANNER).addParam("id", bannerInfo.getId()).send();
        }

    }

    @Override
    public void onShare(int position) {
        // Share action, code 0 with the row position.
        onValuesChanged(0, position, 0);
    }

    @Override
    public void onBusinessTransfer(int position) {
        // Business transfer action, code 9 with the row position.
        onValuesChanged(9, position,0);
    }

    /**
     * Returns false after closing a panel and true when neither panel was open. The sort/preview
     * hint panel is closed first. Otherwise an open sort title bar leaves drag mode, switches the
     * list view back only if drag mode is now off, and gives the main title bar back.
     */
    public boolean handleBackPressed() {
        if(hintLayout.getVisibility() == View.VISIBLE){
            updateSortAndPreviewUi(false);
            return false;
        } else if (sortTitleBar.getVisibility() == View.VISIBLE) {
            setDragMode(false);
            if (!dragMode) {
                switchListMode(false);
            }
            sortTitleBar.setVisibility(View.GONE);
            titleBar.setVisibility(View.VISIBLE);
            return false;
        }
        return true;
    }

    /**
     * Builds matching per-channel SN, channel id and channel state arrays, then starts monitoring
     * through startMonitor. It may first fetch device data and call itself again, so it can run
     * more than once for a single tap.
     */
    public final void openChannel(String[] deviceIds, int[] deviceTypes, SDBDeviceInfo info, int[] extraParams, int openMode) {
        boolean isSingleChannel = !DeviceModelUtils.hasMultipleChannels(activity, deviceIds[0]);
        // Channel count cached under "device_chn_count" plus the SN; 0 means it was never stored.
        int savedChnCount = PreferenceHelper.getInstance(activity).getInt("device_chn_count" + deviceIds[0], 0);
        Log.d("DeviceFragment", "openChannel: " + DataCenter.getInstance().getUserName());
        // 通道数未知时先请求设备信息，完成后重新打开
        if (!isSingleChannel && info.st_7_nType == 0 && savedChnCount <= 0) {
            new AlarmConfigRequester(new AlarmConfigRequester.AlarmConfigCallback() {
                @Override
                public Context getContext() {
                    return DeviceFragment.this.getActivity();
                }

                @Override
                public void setLoading(boolean isLoading) {
                    if (isLoading) {
                        LoadingDialog.getInstance(DeviceFragment.this.getActivity()).show();
                    } else {
                        LoadingDialog.getInstance(DeviceFragment.this.getActivity()).dismiss();
                    }
                }

                @Override
                public void onResult(String devSN, boolean success, int devType) {
                    DeviceFragment.this.setLoading(false);
                    if (success) {
                        DeviceFragment.this.openChannel(deviceIds, deviceTypes, info, extraParams, openMode);
                    }
                }
            }).request(deviceIds[0], true);
            setLoading(true);
            return;
        }
        int[] channelIds = new int[deviceIds.length];
        int[] channelStates = new int[deviceIds.length];
        // Multi-channel path: taken when the device isn't single-channel and any of the type,
        // model or ability checks reports several channels, or when the type is 0.
        if (!isSingleChannel && (DeviceModelUtils.isMultiChannelCode(deviceTypes[0]) || deviceTypes[0] == 0
                || DeviceModelUtils.hasMultipleChannels(activity, deviceIds[0])
                || AbilityManager.getInstance().isNvrDevice(activity, deviceIds[0]))) {
            // A channel count of 0 or less means the info is incomplete. Only a successful fetch
            // reports the loaded channel info and retries; a failed fetch opens nothing.
            if (info.getChnCount() <= 0) {
                new AlarmConfigRequester(new AlarmConfigRequester.AlarmConfigCallback() {
                    @Override
                    public Context getContext() {
                        return DeviceFragment.this.getActivity();
                    }

                    @Override
                    public void setLoading(boolean isLoading) {
                        if (isLoading) {
                            LoadingDialog.getInstance(DeviceFragment.this.getActivity()).show();
                        } else {
                            LoadingDialog.getInstance(DeviceFragment.this.getActivity()).dismiss();
                        }
                    }

                    @Override
                    public void onResult(String devSN, boolean success, int devType) {
                        if (success) {
                            DeviceFragment.this.setLoading(false);
                            DeviceFragment.this.openChannel(deviceIds, deviceTypes, info, extraParams, openMode);
                        }
                    }
                }).request(deviceIds[0], true);
                return;
            }
            // Example: if info reports 4 channels and one SN was passed, 4-element arrays filled
            // with that SN and type are built and this method recurses. On that pass the lengths
            // match and the loop below runs.
            if (info.getChnCount() > 1) {
                if (deviceIds.length != info.getChnCount()) {
                    String[] allDeviceIds = new String[info.getChnCount()];
                    int[] allDeviceTypes = new int[info.getChnCount()];
                    Arrays.fill(allDeviceIds, deviceIds[0]);
                    Arrays.fill(allDeviceTypes, deviceTypes[0]);
                    openChannel(allDeviceIds, allDeviceTypes, info, extraParams, openMode);
                    return;
                }
                // Every slot gets the device SN from info and channel index i, so 4 channels give
                // ids 0,1,2,3.
                for (int i = 0; i < deviceIds.length; i++) {
                    deviceIds[i] = info.getSN();
                    channelIds[i] = i;
                    channelStates[i] = bannerPresenter.getChannelState(info.getSN(), i);
                    // A stored state of 0 is treated as unknown and replaced by the provider's
                    // default for that channel.
                    if (channelStates[i] == 0) {
                        channelStates[i] = bannerPresenter.getDefaultChannelState(deviceIds[i], i);
                    }
                }
            }
        } else if (!DeviceTypeUtils.isNoRecordType(deviceTypes[0])) {
            RecentDeviceCache.getInstance().put(deviceIds[0]);
        }
        // Monitoring always begins with channel 0 set as current, whatever the channel arrays
        // hold.
        DataCenter.getInstance().setDeviceId(deviceIds[0]);
        DataCenter.getInstance().setCurChannel(0);
        DataCenter.getInstance().setCurrentDevInfo(info);
        openMonitor(deviceIds, deviceTypes, info, channelIds, extraParams, openMode, channelStates);
    }

    /**
     * Toggles the alarm flag held by dragListener for the SN to the opposite of its current
     * value. Nothing happens in enter type 2 (local tip shown), for a missing row, for an offline
     * device (tip shown) or when check4GCardStatus claims the SN.
     */
    public final void switchAlarm(String sn, int position) {
        if (DataCenter.getInstance().getLastLoginType(getContext()) == 2) {
            Toast.makeText(getActivity(), FunSDK.TS("func_tip_local"), Toast.LENGTH_SHORT).show();
            return;
        }
        SDBDeviceInfo info = deviceListManager.getDeviceAt(position);
        if (info == null) {
            return;
        }
        if (!info.isOnline) {
            Toast.makeText(getActivity(), FunSDK.TS("func_tip"), Toast.LENGTH_SHORT).show();
            return;
        }
        if (check4GCardStatus(sn)) {
            return;
        }
        AlarmPresenter presenter = dragListener;
        presenter.setMotionPush(sn, !presenter.isPushSubscribed(sn));
    }

    /**
     * A wake-up is tried only when a software string is stored for the SN and the master-account
     * check passes. Even then the device is only switched to cloud video when the
     * "xmc.css.vid.support" ability answers true. Every other case shows the cannot-wake-up tip.
     */
    public final void wakeUpDevice(String sn) {
        if (PreferenceHelper.getInstance(getActivity()).getString("device_software" + sn, null) != null
                && DeviceUserModel.checkMasterAccount(getActivity(), sn)) {
            AbilityManager.getInstance().checkAbility(getContext(), sn, "xmc.css.vid.support", false, new DeviceCallback<Boolean>() {
                @Override
                public void onResult(Boolean aBoolean) {
                    // A null ability answer counts as false.
                    if (aBoolean != null && aBoolean) {
                        Toast.makeText(getContext(), FunSDK.TS("Turn_To_Cloud_Video_Tip"), Toast.LENGTH_LONG).show();
                        DataCenter.getInstance().setDeviceId(sn);
                        DeviceFragment.this.deviceListManager.searchAlarmLastTime(sn);
                    } else {
                        Toast.makeText(getContext(), FunSDK.TS("Can_Not_Wake_Up"), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else {
            Toast.makeText(getContext(), FunSDK.TS("Can_Not_Wake_Up"), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onIotSceneSet(int pos) {
        final SDBDeviceInfo info = deviceListManager.getDeviceAt(pos);
        if (info == null) {
            return;
        }
        if (!info.isOnline) {
            Toast.makeText(getActivity(), FunSDK.TS("func_tip"), Toast.LENGTH_SHORT).show();
            return;
        }

        // The current device type, SN and info are set before the request, so they already hold
        // this device when onResult starts the next screen.
        DataCenter.getInstance().setCurDevType(info.st_7_nType);
        DataCenter.getInstance().setDeviceId(info.getSN());
        DataCenter.getInstance().setCurrentDevInfo(info);
        AlarmConfigRequester requester = new AlarmConfigRequester(new AlarmConfigRequester.AlarmConfigCallback() {
            @Override
            public Context getContext() {
                return DeviceFragment.this.getActivity();
            }

            @Override
            public void setLoading(boolean isLoading) {
                if (isLoading) {
                    LoadingDialog.getInstance(DeviceFragment.this.getActivity()).show();
                } else {
                    LoadingDialog.getInstance(DeviceFragment.this.getActivity()).dismiss();
                }
            }

            @Override
            public void onResult(String devSN, boolean success, int devType) {
                if (success) {
                    Intent intent = new Intent(DeviceFragment.this.getActivity(), IOTSceneSetActivity.class);
                    DeviceFragment.this.startActivity(intent);
                }
            }
        });
        requester.request(info.getSN(), true);
    }

    @Override
    public void onAddIot(int pos) {
        final SDBDeviceInfo info = deviceListManager.getDeviceAt(pos);
        if (info == null) {
            return;
        }
        if (!info.isOnline) {
            Toast.makeText(getActivity(), FunSDK.TS("func_tip"), Toast.LENGTH_SHORT).show();
            return;
        }

        DataCenter.getInstance().setCurDevType(info.st_7_nType);
        DataCenter.getInstance().setDeviceId(info.getSN());
        DataCenter.getInstance().setCurrentDevInfo(info);

        AlarmConfigRequester requester = new AlarmConfigRequester(new AlarmConfigRequester.AlarmConfigCallback() {
            @Override
            public Context getContext() {
                return DeviceFragment.this.getActivity();
            }

            @Override
            public void setLoading(boolean isLoading) {
                if (isLoading) {
                    LoadingDialog.getInstance(DeviceFragment.this.getActivity()).show();
                } else {
                    LoadingDialog.getInstance(DeviceFragment.this.getActivity()).dismiss();
                }
            }

            @Override
            public void onResult(String devSN, boolean success, int devType) {
                if (success) {
                    Intent intent = new Intent(getContext(), GoogleScanQRCodeActivity.class);
                    intent.putExtra("Add_Dev_Type", 9);
                    DeviceFragment.this.startActivityForResult(intent, 1);
                }
            }
        });
        requester.request(info.getSN(), true);
    }

    /**
     * After the superclass step, releases the list manager and then the list adapter. Each is
     * null-checked because either may not have been created.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (deviceListManager != null) {
            deviceListManager.release();
        }
        if (deviceAdapter != null) {
            deviceAdapter.releaseResources();
        }
    }

    /**
     * Switches between the empty state and the list state. In the list state deleteDeviceTipText
     * keeps whatever visibility it had before, because only the empty branch sets it.
     */
    public final void refreshTitleBar() {
        if (deviceListManager.isDeviceListEmpty()) {
            emptyDeviceView.setVisibility(View.VISIBLE);
            backgroundView.setBackgroundColor(getResources().getColor(R.color.transparent));
            deleteDeviceTipText.setVisibility(View.GONE);
            titleBar.setViewVisibility(XTitleBar.TitleViewType.mTitleRightArrow, View.GONE);
            draggableLayout.setVisibility(View.VISIBLE);
        } else {
            emptyDeviceView.setVisibility(View.GONE);
            backgroundView.setBackgroundColor(getResources().getColor(R.color.white));
            titleBar.setViewVisibility(XTitleBar.TitleViewType.mTitleRightArrow, View.VISIBLE);
            draggableLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Read-increment-write counter stored under "UseFrequency" plus the SN. A device never counted
     * reads as 0 and is saved as 1.
     */
    public final void recordUseFrequency(String sn) {
        int useFrequency = PreferenceHelper.getInstance(getContext()).getInt("UseFrequency" + sn, 0);
        useFrequency++;
        PreferenceHelper.getInstance(getContext()).putInt("UseFrequency" + sn, useFrequency);
    }

    @Override
    public void onIotStateChanged(String sn, int state) {
        setLoading(false);
        deviceAdapter.updateIotButtons(sn, state);
        if (functionDialog == null) {
            showFunctionDialog();
        }
        functionDialog.updateIotButtons(sn, state);
    }

    /**
     * Does nothing while ads are enabled. Otherwise each banner is destroyed, detached from the
     * list it heads and nulled, so a later load starts clean.
     */
    public final void clearBanners() {
        boolean flag = FeatureSwitch.isAdEnabled(getContext());
        if (flag) {
            return;
        }
        if (topBanner != null) {
            topBanner.destroy();
            deviceListView.removeHeaderView(topBanner);
            topBanner = null;
        }
        if (bottomBanner != null) {
            bottomBanner.destroy();
            dragListView.removeHeaderView(bottomBanner);
            bottomBanner = null;
        }
        bannerInfos = null;
    }

    /**
     * Asks the retrieve-password service about the device and posts the outcome to the handler as
     * a Message. what=0 carries a phone, 1 an email, 2 a security code and 3 failure or not sent;
     * obj always holds a VerifyCodeInfo pairing the SN with that value.
     */
    public void queryRetrievePasswordInfo(String sn) {
        try {
            // The SN is URL-encoded before being put into the request URL. If UTF-8 is rejected,
            // the stack trace is printed and no request or message goes out.
            String encodeSn = URLEncoder.encode(sn, "UTF-8");
            String url = AppUtils.getSnQueryUrl(activity, encodeSn);
            OkHttpClient okHttpClient = new OkHttpClient().newBuilder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(20, TimeUnit.SECONDS)
                    .build();
            Request request = new Request.Builder()
                    .get()
                    .url(url)
                    .build();
            Call call = okHttpClient.newCall(request);
            call.enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Message message = new Message();
                    message.what = 3;
                    message.obj = new RetrievePasswordActivity.VerifyCodeInfo("", "");
                    DeviceFragment.this.handler.sendMessage(message);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // This callback runs off the main thread, which is why results reach the UI
                    // only through the handler.
                    String result = response.body().string();
                    try {
                        org.json.JSONObject jsonObject = new org.json.JSONObject(result);
                        // An explicit sendStatus of false ends the call with what=3 carrying the
                        // returned SN. A true value, or no sendStatus key at all, goes on to the
                        // contact checks.
                        if (jsonObject.has("sendStatus")) {
                            boolean isSend = jsonObject.optBoolean("sendStatus");
                            String sn = jsonObject.optString("sn");
                            if (!isSend) {
                                Message message = new Message();
                                message.what = 3;
                                message.obj = new RetrievePasswordActivity.VerifyCodeInfo(sn, "");
                                DeviceFragment.this.handler.sendMessage(message);
                                return;
                            }
                        }
                        // The keys are checked in order: a notifyPhone wins over notifyEmail,
                        // which wins over securityCode. A reply with none of them posts no message
                        // at all.
                        if (jsonObject.has("notifyPhone")) {
                            String phone = jsonObject.optString("notifyPhone");
                            String sn = jsonObject.optString("sn");
                            Message message = new Message();
                            message.what = 0;
                            message.obj = new RetrievePasswordActivity.VerifyCodeInfo(sn, phone);
                            DeviceFragment.this.handler.sendMessage(message);
                        } else if (jsonObject.has("notifyEmail")) {
                            String email = jsonObject.optString("notifyEmail");
                            String sn = jsonObject.optString("sn");
                            Message message = new Message();
                            message.what = 1;
                            message.obj = new RetrievePasswordActivity.VerifyCodeInfo(sn, email);
                            DeviceFragment.this.handler.sendMessage(message);
                        } else if (jsonObject.has("securityCode")) {
                            String verCode = jsonObject.optString("securityCode");
                            String sn = jsonObject.optString("sn");
                            Message message = new Message();
                            message.what = 2;
                            message.obj = new RetrievePasswordActivity.VerifyCodeInfo(sn, verCode);
                            DeviceFragment.this.handler.sendMessage(message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (UnsupportedEncodingException ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onLookHome(int position) {
        // Forwards the row position to onValuesChanged with code 6 and a third argument of 0.
        onValuesChanged(6, position, 0);
    }

    public final void resetUseFrequency(String sn) {
        PreferenceHelper.getInstance(getContext()).putInt("UseFrequency" + sn, 0);
    }

    /**
     * Fetches banner campaigns for this app key and version, plus the user name when one is logged
     * in. isAuth decides whether the sort view is refreshed on failure or when the reply is empty.
     */
    public final void loadBanners(boolean isAuth) {
        CloudApi cloudApi = IntegralMallClient.createService(CloudApi.class);
        String appkey = FeatureSwitch.getString(MyApplication.getInstance(), "APP_KEY");
        // Without an APP_KEY in the app metadata it returns before any request, so none of the
        // callbacks below run.
        if (TextUtils.isEmpty(appkey)) {
            return;
        }
        final Map<String, Object> params = new HashMap<>();
        params.put("appkey", appkey);
        params.put("campaignType", 1);
        params.put("versionName", AppUtils.getAppVersionName());
        String userName = DataCenter.getInstance().getUserName();
        if (!TextUtils.isEmpty(userName)) {
            params.put("username", "" + userName);
        }
        retrofit2.Call<BaseResponse<List<XMBannerInfoBean>>> call = cloudApi.getCampaignInfo(params);
        MobclickAgent.onEvent(getContext(), "event_bannerad_start", "JF");
        call.enqueue(new RequestCallBack<BaseResponse<List<XMBannerInfoBean>>>(getLifecycle()) {
            @Override
            public void onError(String msg, int httpCode) {
                // A failed request refreshes the sort view only when isAuth is false; devices are
                // not reloaded here.
                if (!isAuth) {
                    DeviceFragment.this.clearBanners();
                }
                DebugLog.log("tag1", Thread.currentThread().getName() + "--" + msg);
            }

            @Override
            public void onSuccess(retrofit2.Response<BaseResponse<List<XMBannerInfoBean>>> response) {
                try {
                    List<XMBannerInfoBean> data = response.body().getData();
                    // Non-empty data goes to the list update together with isAuth. An empty or
                    // null list refreshes the sort view when isAuth is false and always reloads
                    // the devices.
                    if (data != null && !data.isEmpty()) {
                        DeviceFragment.this.updateBanners(data, isAuth);
                    } else {
                        if (!isAuth) {
                            DeviceFragment.this.clearBanners();
                        }
                        DeviceFragment.this.onStateChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        dragListener.release();
        if (bannerPresenter != null) {
            bannerPresenter.unregister(deviceAdapter);
        }
    }

    /**
     * Enter type 3 is checked first and gets the AP-connect tip; enter type 2 gets the local tip.
     * Only a row found at the position goes on to the cloud-service check.
     */
    public final void openCloudService(int position, String sn) {
        if (DataCenter.getInstance().getLastLoginType(getContext()) == 3) {
            Toast.makeText(getActivity().getApplicationContext(), FunSDK.TS("AP_CONNECT_IS_NOT_SUPPORT"), Toast.LENGTH_SHORT).show();
            return;
        }
        if (DataCenter.getInstance().getLastLoginType(getContext()) == 2) {
            Toast.makeText(getActivity(), FunSDK.TS("func_tip_local"), Toast.LENGTH_SHORT).show();
            return;
        }
        SDBDeviceInfo info = deviceListManager.getDeviceAt(position);
        if (info != null) {
            checkCloudService(info);
        }
    }

    /**
     * Rebuilds the MAC list from the current devices, reusing the list object after the first
     * call, and saves it under the user key read here. The Serializable cast holds because the
     * list created here is an ArrayList.
     */
    public void saveDeviceMacs() {
        currentUserId = DataCenter.getCurrentUserId();
        if (deviceMacs == null) {
            deviceMacs = new ArrayList<>();
        }
        deviceMacs.clear();
        for (SDBDeviceInfo info : deviceListManager.getDeviceList()) {
            deviceMacs.add(ByteConverter.bytesToString(info.st_0_Devmac));
        }
        ObjectCache.save(getContext(), (Serializable) deviceMacs, currentUserId);
    }

    /**
     * An offline device that still needs a login stops with a two-line tip. Otherwise the device
     * abilities decide which cloud view is shown.
     */
    public final void checkCloudService(SDBDeviceInfo info) {
        if (check4GCardStatus(info.getSN())) {
            return;
        }
        if (!info.isOnline && DataCenter.getInstance().isDeviceInfoMissing(getContext(), info.getSN())) {
            Toast.makeText(getContext(), FunSDK.TS("TR_First_to_login_tips") + "\n" + FunSDK.TS("Device_NotExist"), Toast.LENGTH_LONG)
                    .show();
            return;
        }
        AbilityManager.getInstance().queryAbility(activity, info.getSN(), false, new DeviceCallback<Map<String, Object>>() {
            @Override
            public void onResult(Map<String, Object> map) {
                // Only an explicit true for "xmc.service.support" leads to the service list with
                // the derived service type. A null map, a missing key or false all show the
                // no-cloud-service view.
                if (map != null && map.containsKey("xmc.service.support") && (Boolean) map.get("xmc.service.support")) {
                    int serviceType = AbilityManager.getInstance().getCloudState(map);
                    DeviceFragment.this.openCloudServer(info.getSN());
                    return;
                }
                Toast.makeText(getContext(), FunSDK.TS("TR_Not_Support_Cloud_Service"), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Scrolls the active list to the pending row (position + 1 past the header), 200 pixels from
     * the top, and selects it. For example, lastPosition 3 scrolls to row 4; afterwards
     * lastPosition goes back to -1.
     */
    public final void scrollToPendingItem() {
        int position = lastPosition;
        if (position >= 0) {
            if (dragMode) {
                dragListView.smoothScrollToPositionFromTop(lastPosition + 1, 200);
                dragListView.setSelection(lastPosition + 1);
            } else {
                deviceListView.smoothScrollToPositionFromTop(lastPosition + 1, 200);
                deviceListView.setSelection(lastPosition + 1);
            }
            lastPosition = -1;
        }
    }

    /**
     * Opens device messages by type. Type 7 checks online status first and asks the list manager
     * whether a door-lock message exists. Other door-lock types go straight to the door-lock
     * message screen with an empty value and false. All remaining types open the plain message
     * list.
     */
    public final void openDeviceMessage(SDBDeviceInfo info) {
        if (info == null) {
            return;
        }
        // The SN is taken from the bytes of st_0_Devmac rather than from getSN.
        String sn = ByteConverter.bytesToString(info.st_0_Devmac);
        int devType = info.st_7_nType;
        if (devType == 7) {
            if (info.isOnline) {
                LoadingDialog.getInstance(getActivity()).show(FunSDK.TS("Waiting2"));
                deviceListManager.checkDoorLock(true, sn, new ResultCallback<Pair<Boolean, String>>() {
                    @Override
                    public void onSuccess(Pair<Boolean, String> pair) {
                        LoadingDialog.getInstance(DeviceFragment.this.getActivity()).dismiss();
                        // Only a true flag together with a non-null value opens the door-lock
                        // screen with that value. Any other result, or a failed check, falls back
                        // to the plain message list.
                        if (pair.first.booleanValue() && pair.second != null) {
                            DoorLockMsgPreActivity.start(DeviceFragment.this.getActivity(), sn, pair.second,
                                    DataCenter.getInstance().getAccessToken(), true);
                        } else {
                            DeviceFragment.this.jumpToAlarmMess(info);
                        }
                    }

                    @Override
                    public void handleError(Message message, MsgContent content, String errorMsg) {
                        DeviceFragment.this.jumpToAlarmMess(info);
                    }
                });
            } else {
                // An offline type-7 device skips the check and opens the message list directly.
                jumpToAlarmMess(info);
            }
        } else if (DeviceTypeUtils.isDoorLock(devType)) {
            DoorLockMsgPreActivity.start(getActivity(), sn, "", DataCenter.getInstance().getAccessToken(), false);
        } else {
            jumpToAlarmMess(info);
        }
    }

    /**
     * Starts one Bluetooth scan when the user is logged in and no scan has started in this process
     * yet, and merges each result into the device list on the main thread.
     */
    public final void startBleSearch() {
        // 如果已登录且首次搜索则开始ble搜索
        if (DataCenter.getInstance().isLoggedIn(getContext()) && firstLoad) {
            // The flag is cleared before the scan begins, so a second call made while this scan is
            // still running does not start another one.
            firstLoad = false;
            Log.d("DeviceFragment", "searchDevice: startSearchByBlue");
            // The scan callback runs on the IO scheduler and sends every result through onNext.
            // The consumer below receives the results on the Android main scheduler, so list and
            // popup updates happen on the UI thread.
            Observable.create(new ObservableOnSubscribe<XMBleInfo>() {
                        @Override
                        public void subscribe(final ObservableEmitter<XMBleInfo> paramFlowableEmitter) throws Exception {
                            BleManager.getInstance()
                                    .setScanTimeout(60*1000)
                                    .startScan(getContext(),
                                    new BleCallback() {
                                        @Override
                                        public void onScanResult(XMBleInfo xmBleInfo) {
                                            super.onScanResult(xmBleInfo);
                                            Log.d("DeviceFragment", "onBleScanResult() called with: xmBleInfo = [" + xmBleInfo + "]" + " productId: [" + xmBleInfo.getProductId() + "]" + " name: [" + xmBleInfo.getName() + "]" + " mac: [" + xmBleInfo.getMac() + "]");
                                            // The emitter is never completed here, so the consumer
                                            // keeps getting results for as long as the scanner
                                            // keeps reporting them.
                                            paramFlowableEmitter.onNext(xmBleInfo);

                                        }
                                    });
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<XMBleInfo>() {
                        @Override
                        public void accept(XMBleInfo xmBleInfo) throws Exception {
                            String mac = xmBleInfo.getMac();
                            // Results without a MAC are dropped. The MAC is the key that matches
                            // scan results to entries already in the list.
                            if (mac != null) {
                                // The deviceMacs list works as the set of MACs
                                // already seen. An unseen MAC is recorded there and appended as a
                                // new type 2 entry, so repeated scan hits never add duplicates.
                                if (!DeviceFragment.this.deviceMacs.contains(mac)) {
                                    DeviceFragment.this.deviceMacs.add(mac);
                                    DevicePojo devicePojo = new DevicePojo("", xmBleInfo.getName(), xmBleInfo.getMac(), xmBleInfo.getProductId(), 2);
                                    Log.d("DeviceFragment", "accept: devicepojo:" + devicePojo.toString());
                                    DeviceFragment.this.devicePojoList.add(devicePojo);
                                    //显示扫描到的设备以添加
                                    if (DeviceFragment.this.presenter != null && DeviceFragment.this.isDeviceListEnabled) {
                                        DeviceFragment.this.presenter.updateSelection(devicePojo);
                                        DeviceFragment.this.presenter.showPopup();
                                    }
                                } else {
                                    // For a MAC already seen, the first entry with that MAC and
                                    // network type 1 is swapped for a fresh type 2 entry. Example:
                                    // list [A(type 1), B(type 2)] and A is scanned again; A is
                                    // removed and the new A is appended, giving [B, A(type 2)].
                                    // Later hits on A then match no type 1 entry and change
                                    // nothing.
                                    for (int i = 0; i < DeviceFragment.this.devicePojoList.size(); i++) {
                                        DevicePojo devicePojo = DeviceFragment.this.devicePojoList.get(i);
                                        if (StringUtils.contrast(devicePojo.getMac(), mac) && devicePojo.getNetWorkType() == 1) {
                                            DeviceFragment.this.devicePojoList.remove(devicePojo);
                                            devicePojo = new DevicePojo("", xmBleInfo.getName(), xmBleInfo.getMac(), xmBleInfo.getProductId(), 2);
                                            Log.d("DeviceFragment", "accept: devicepojo:" + devicePojo.mac + devicePojo.deviceId);

                                            DeviceFragment.this.devicePojoList.add(devicePojo);

                                            // The loop stops right after changing the list, so
                                            // removing an element during iteration never shifts
                                            // indices that are still to be visited.
                                            break;
                                        }

                                    }
                                }
                            }
                        }
                    });
        }
    }

    // 检查分享设备是否已接受
    public final boolean checkShareAccess(int position) {
        // Share state 0 opens a reject or accept choice that names the sharing account, and state
        // 2 opens an info dialog. Both return false so the click stops. Any other state returns
        // true and lets the caller go on.
        if (deviceListManager.getShareState2(position) == 0) {
            DialogHelper.showConfirmDialog(getContext(),
                    String.format(FunSDK.TS("TR_Is_Accpet_Or_Reject"), deviceListManager.getShareAccount(position)),
                    FunSDK.TS("TR_Reject"),
                    FunSDK.TS("TR_Accpet"),
                    v -> deviceListManager.deleteSharedDevice(position),
                    v -> deviceListManager.acceptSharedDevice(position));
            return false;
        } else if (deviceListManager.getShareState2(position) == 2) {
            DialogHelper.showTipDialog(getContext(), FunSDK.TS("TR_Dev_Share_Reject_Can_Not_Access"), null);
            return false;
        }
        return true;
    }

    /**
     * 查询设备微信通话绑定状态
     *
     * @param devId 设备id
     */
    public final void queryWeixinBindState(String devId) {

        // Queries the "xmc.ais" and "weixin.twecall" abilities. The reply is acted on only when
        // weixin.twecall.support is true, and a failure callback is not handled here.
        AbilityManager.getInstance().queryAbility(getContext(), devId, new DeviceCallback<Map<String, Object>>() {
            @Override
            public void onResult(Map<String, Object> data) {

                if (data.containsKey("weixin.twecall.support") && ((Boolean) (data.get("weixin.twecall.support")))) {

                    try {
                        String bindString =(String)(data.get("weixin.twecall.outsrv"));
                        String oldBindString =(String)(data.get("weixin.twecall.oldoutsrv"));
                        LogUtils.printError("WxBind", "bindString: "+ bindString);
                        LogUtils.printError("WxBind", "oldBindString: "+ oldBindString);
                        // The current and old binding strings are parsed separately. A null parse
                        // result or a missing BindUserId key leaves that id empty, and the empty
                        // ids drive the branch chosen below.
                        JSONObject jsonObject = JSON.parseObject(bindString);
                        JSONObject oldJsonObject = JSON.parseObject(oldBindString);
                        String oldBindId = "";
                        if (oldJsonObject != null && oldJsonObject.containsKey("BindUserId")) {
                            oldBindId = oldJsonObject.getString("BindUserId");
                        }
                        String bindId = "";
                        if (jsonObject != null && jsonObject.containsKey("BindUserId")) {
                            bindId = jsonObject.getString("BindUserId");
                        }
                        // The enable flag and the expiration time must be Boolean and Long
                        // objects. Any other type fails the cast and ends in the catch block, so
                        // no dialog appears.
                        if ((Boolean) (data.get("weixin.twecall.enable"))) {
                            long aLong = (Long) (data.get("weixin.twecall.expirationtime"));
                            // The remaining time is the expiration in seconds minus the current
                            // epoch seconds. An expiration of 0 is forced to 1, so it always
                            // counts as unexpired. Example: an expiration 500 s ahead gives 500 >
                            // 0 and the checks run, while one in the past gives a negative value
                            // and nothing happens.
                            long flag = aLong - System.currentTimeMillis() / 1000;
                            if (aLong == 0) {
                                flag = 1L;
                            }
                            if (flag > 0) {

                                //微信未绑定
                                if (StringUtils.isStringNULL(bindId)
                                        && StringUtils.isStringNULL(oldBindId)) {
                                    // The guide dialog is shown when neither id is set, when the
                                    // current id belongs to another account, or when only an old
                                    // id is set and it belongs to another account. Each case
                                    // stores a new WxBindGuideDialog for the device before showing
                                    // it.
                                    DeviceFragment.this.wxBindGuideDialog = (new WxBindGuideDialog(devId));
                                    DeviceFragment.this.wxBindGuideDialog.show((BaseActivity) (getContext()));
                                }
                                //微信已绑定,但与当前账号不匹配
                                else if (!StringUtils.isStringNULL(bindId)
                                        && !StringUtils.contrast(bindId, DataCenter.getSdkStrAttr())) {
                                    DeviceFragment.this.wxBindGuideDialog = (new WxBindGuideDialog(devId));
                                    DeviceFragment.this.wxBindGuideDialog.show((BaseActivity) (getContext()));
                                }
                                //旧微信绑定,并与当前账号匹配
                                else if (StringUtils.isStringNULL(bindId)
                                        && !StringUtils.isStringNULL(oldBindId)
                                        && StringUtils.contrast(oldBindId, DataCenter.getSdkStrAttr())) {
                                    // Only an old binding that matches the current account
                                    // (DataCenter.getSdkStrAttr()) triggers resetTwecallCaps. A
                                    // current binding that matches the account leads to no action.
                                    DeviceFragment.this.resetTwecallCaps(devId);
                                }
                                //旧微信绑定,与当前账号不匹配,显示绑定引导
                                else if (StringUtils.isStringNULL(bindId)
                                        && !StringUtils.isStringNULL(oldBindId)
                                        && !StringUtils.contrast(oldBindId, DataCenter.getSdkStrAttr())) {
                                    DeviceFragment.this.wxBindGuideDialog = (new WxBindGuideDialog(devId));
                                    DeviceFragment.this.wxBindGuideDialog.show((BaseActivity) (getContext()));
                                }

                            }
                        }


                    } catch (Exception e) {
                        // Parse and cast failures are only printed, and the user sees nothing.
                        e.printStackTrace();
                    }

                }
            }
        }, "xmc.ais", "weixin.twecall");


    }

    @Override
    public void setLoading(boolean loading) {
        if (loading){
            LoadingDialog.getInstance(activity).show();
        }else {
            LoadingDialog.getInstance(activity).dismiss();
        }
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hintLayout.getVisibility() == View.VISIBLE) {
            updateSortAndPreviewUi(false);
        }
        // Leaving sort mode turns drag off, restores the list or grid toggle if the screen is not
        // yet initialized, and swaps the sort title bar back for the normal one.
        if (sortTitleBar.getVisibility() == View.VISIBLE) {
            setDragMode(false);
            if (!initialized) {
                switchListMode(false);
            }
            sortTitleBar.setVisibility(View.GONE);
            titleBar.setVisibility(View.VISIBLE);
        }
        if (hidden) {
            // Hiding blocks scan popups and releases the Bluetooth scanner. Showing the screen
            // again does not restart the scan, because firstLoad is already false.
            isDeviceListEnabled = false;
            // ble 释放扫描
            BleManager.getInstance().release();
        } else {
            isDeviceListEnabled = true;
        }
    }


    /**
     * Returns true only after showing the invalid-card dialog. That requires DeviceOnlineChecker
     * status 4, no earlier check recorded for the device, and the cellular support ability. The
     * ICCID is passed along only when it is stored as a String.
     */
    public final boolean check4GCardStatus(String devId) {

        int deviceType = DeviceOnlineChecker.getInstance().getStatus(activity, devId);
        FourGTipDialog dialog = new FourGTipDialog(activity);
        if (deviceType == 4 && !DeviceOnlineChecker.getInstance().isChecked(activity, devId)) {
            SysDevAbilityInfoBean abilityInfoBean = AbilityManager.getInstance().getAbilityInfo(activity, devId);
            if (abilityInfoBean != null && abilityInfoBean.isConfigSupport("net.cellular.support")) {
                Map<String, Object> configSupports = abilityInfoBean.getConfigSupports();
                String iccid = "";
                if (configSupports != null && configSupports.containsKey("net.cellular.iccid") && configSupports.get("net.cellular.iccid") instanceof String) {
                    iccid = (String) configSupports.get("net.cellular.iccid");
                }
                // 0x30 equals 48, the same code that check4GFlowStatus passes in its status 4
                // branch with cellular support.
                dialog.show(FunSDK.TS("TR_4G_Invalid_Card"), 0x30, devId, iccid);
                return true;
            }
        }
        return false;
    }

    /**
     * Clears the search text and chrome, brings back the main tabs and hides the search container.
     * After that, the fragment work runs only if searchFragment exists and isAdded() is true.
     */
    public final void resetSearchView() {
        searchInput.setText("");
        cancelSearchText.setVisibility(View.GONE);
        bannerLayout.setPadding(0, 0, 0, 0);
        clearSearchButton.setVisibility(View.GONE);
        showTabBar();
        contentView.findViewById(R.id.container).setVisibility(View.GONE);
        if (searchFragment == null || !isAdded()) {
            return;
        }
        FragmentManager supportFragmentManager = getParentFragmentManager();
        FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();

        // The fragment is looked up by its class simple name. If it is not registered, it is added
        // to the container under that tag. If it is registered and isHidden() is false, it is
        // hidden and the soft keyboard is hidden from the search field's window.
        if (supportFragmentManager.findFragmentByTag(DevSearchFragment.class.getSimpleName()) == null) {
            fragmentTransaction.add(R.id.container, searchFragment, DevSearchFragment.class.getSimpleName()).commit();
        } else if (!searchFragment.isHidden()) {
            fragmentTransaction.hide(searchFragment).commit();
            ((InputMethodManager)(getContext().getSystemService(Context.INPUT_METHOD_SERVICE))).hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void inCallComingEvent(EventPush eventPush) {
        // Push events are ignored until AbilityManager.ready is set, so no refresh is scheduled
        // before abilities are loaded.
        if (!AbilityManager.ready) {
            return;
        }
        PushMsgBean pushmsgbean = DataCenter.getInstance().getPushMsgBean();
        // A delayed refresh is scheduled only when the stored push message has a non-empty alarm
        // event containing "IncomingCall"; the EventPush argument itself is not read.
        if (pushmsgbean != null
                && (!TextUtils.isEmpty(pushmsgbean.getAlarmEvent())) && (pushmsgbean.getAlarmEvent().contains("IncomingCall"))) {
            scheduleDelayedRefresh();
        }
    }



    @Override
    public void onCloud(int position) {
        // Cloud clicks go through the shared onValuesChanged handler, with action code 4 and the
        // row position.
        onValuesChanged(4, position, 0);
    }

    /**
     * 查询设备4G流量状态,需要时弹出提示
     */
    public final boolean check4GFlowStatus(String devId) {

        boolean isDisplay = false;
        int deviceType = DeviceOnlineChecker.getInstance().getStatus(activity, devId);

        String iccid = "";
        long expirationTime = 0;

        FourGTipDialog dialog = new FourGTipDialog(activity);
        float flowRemain = 0;
        SysDevAbilityInfoBean abilityInfoBean = AbilityManager.getInstance().getAbilityInfo(activity, devId);

        if (abilityInfoBean != null) {
            Map<String, Object> configSupports = abilityInfoBean.getConfigSupports();
            if (configSupports != null && configSupports.containsKey("net.cellular.iccid") && configSupports.get("net.cellular.iccid") instanceof String) {
                iccid = (String) configSupports.get("net.cellular.iccid");
            }
            if (configSupports != null && configSupports.containsKey("net.cellular.expirationtime")) {
                // The expiration time is read through toString(), so any stored value whose text
                // is a long integer is accepted; without the key it stays 0.
                expirationTime = Long.parseLong(configSupports.get("net.cellular.expirationtime").toString());
            }
            flowRemain = SysDevAbilityInfoBean.getTotalFlow(abilityInfoBean);
        }

        // A device also counts as 4G when its preference flag under "find_is_support_4g_by_pid"
        // plus the device id is true and the user is logged in.
        boolean is4Gdevice = PreferenceHelper.getInstance(activity).getBoolean("find_is_support_4g_by_pid" + devId, false) && DataCenter.getInstance().isLoggedIn(getContext());

        if (deviceType == 0 || deviceType == 1 || deviceType == 2 || is4Gdevice) {

            //此时流量还没过期
            if (expirationTime > 0 && expirationTime - (System.currentTimeMillis() / 1000) >= 0) {
                if (flowRemain >= 20) {

                    dialog.show(FunSDK.TS("TR_4G_Help"), 64, devId, iccid);
                }
            } else {
                //流量过期
                dialog.show(FunSDK.TS("TR_4G_Help"), 16, devId, iccid);
            }
            // This is set even when flowRemain < 20 skipped the dialog, so callers see true for
            // statuses 0, 1 and 2 and for stored 4G devices.
            isDisplay = true;

        } else if (deviceType == 3) {

            dialog.show(FunSDK.TS("TR_4G_Help"), 32, devId, iccid);
            isDisplay = true;
        } else if (deviceType == 4) {

            if (abilityInfoBean != null && abilityInfoBean.isConfigSupport("net.cellular.support")) {
                dialog.show(FunSDK.TS("TR_4G_Invalid_Card"), 48, devId, iccid);
            } else {
                dialog.show(FunSDK.TS("TR_4G_Help"), 32, devId, iccid);
            }
            isDisplay = true;
        }

        return isDisplay;
    }

    /**
     * Opens the search overlay, ignoring fast repeated taps. It hides the main tabs before the
     * isAdded() check, then creates the search fragment once and attaches it or uses it again.
     */
    public final void showDevSearch() {

        if (AppUtils.isFastClick()) {
            return;
        }
        hideMainTabBar();

        if (!isAdded()) {
            return;
        }
        FragmentManager supportFragmentManager = getParentFragmentManager();
        FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
        contentView.findViewById(R.id.container).setVisibility(View.VISIBLE);
        // The fragment and its callbacks are built only once, so the listeners below keep pointing
        // at this instance for as long as it is reused.
        if (searchFragment == null) {
            searchFragment = new DevSearchFragment();
            searchFragment.setDeviceFragment(this);
            searchFragment.setClearSearchCallback(this);
            // The anonymous listener overrides nothing, so every SearchListener method keeps its
            // default body.
            searchFragment.setSearchListener(new DevSearchFragment.SearchListener() {});
            searchFragment.setDeviceSelectListener(new DevSearchFragment.DeviceSelectListener() {

                @Override
                public void onShareClick(SDBDeviceInfo sdbDeviceInfo) {
                    // When logged in, a share tap goes to openSharePermission; otherwise it goes to
                    // shareDeviceByUrl, in both cases with the device serial.
                    if (DataCenter.getInstance().isLoggedIn(getActivity())) {
                        DeviceFragment.this.openSharePermission(sdbDeviceInfo.getSN());
                    } else {
                        DataCenter.getInstance().setDeviceId(sdbDeviceInfo.getSN());
                        DataCenter.getInstance().setCurDevType(sdbDeviceInfo.st_7_nType);
                        DeviceFragment.this.shareDeviceByUrl(sdbDeviceInfo.getSN());
                    }
                }

                @Override
                public void onDeviceClick(SDBDeviceInfo sdbDevice) {
                    // Search results are mapped back to a list row by serial. A negative index
                    // means the device is not in the list, and only a toast is shown.
                    int pos = DeviceFragment.this.deviceListManager.indexOfDevice(sdbDevice.getSN());
                    if (pos < 0) {
                        Toast.makeText(getActivity(), FunSDK.TS("TR_Not_Login_Or_Dev_Not_In_List"), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (DeviceFragment.this.checkShareAccess(pos)) {
                        // For an offline device, a non-shared device for which check4GCardStatus
                        // returns true ends silently; every other offline case shows the func_tip
                        // toast.
                        if (!sdbDevice.isOnline) {
                            if (!sdbDevice.isSharedDev() && DeviceFragment.this.check4GCardStatus(sdbDevice.getSN())) {
                                return;
                            }
                            Toast.makeText(getActivity(), FunSDK.TS("func_tip"), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (DeviceFragment.this.check4GFlowStatus(sdbDevice.getSN())) {
                            return;
                        }

                        // The online check runs last, and only an available result refreshes the
                        // row at pos; the responded flag is not read.
                        DeviceOnlineChecker.getInstance().checkOnline(sdbDevice.getSN(), DeviceFragment.this.getActivity(), new DeviceOnlineChecker.OnlineCheckCallback() {
                            @Override
                            public void onCheckResult(boolean available, boolean responded) {
                                    if (available) {
                                        DeviceFragment.this.onDeviceItemClick(pos);
                                    }
                            }
                        });

                    }
                }
            });
        }
        // Uses the same tag lookup as resetSearchView. A fragment that is not registered is added
        // to the container; a registered one is shown again when isHidden() is true.
        if (supportFragmentManager.findFragmentByTag(DevSearchFragment.class.getSimpleName()) == null) {
            fragmentTransaction.add(R.id.container, searchFragment, DevSearchFragment.class.getSimpleName()).commit();
        } else if (searchFragment.isHidden()) {
            fragmentTransaction.show(searchFragment).commit();
        }
    }

    /**
     * Turns a scanned code into either a direct device add or a share import, and any parse or SDK
     * exception ends in the invalid-code toast.
     */
    public final void handleQrCodeResult(String code) {
        try {
            HashMap<String, String> hashMap = ConfigParser.parse(code);
            String sv = hashMap.get("sv");
            HashMap<String, String> hashMap2;
            String devName, psw;
            // A non-empty "sv" field is decoded by the SDK and parsed again for sn, user and pwd.
            // From here on, sv holds the user name.
            if (sv != null && sv.length() > 0) {
                String decode = FunSDK.DecQRCodeDevInfo(sv);
                hashMap2 = ConfigParser.parse(decode);
                devName = hashMap2.get("sn");
                sv = hashMap2.get("user");
                psw = hashMap2.get("pwd");
                // An sn that is missing, empty or rejected by isValidSn stops the add. A missing
                // user name falls back to "admin".
                if (devName == null || devName.length() <= 0 || !AppUtils.isDeviceSn(devName)) {
                    Toast.makeText(activity, FunSDK.TS("TR_Invalid_QR_code_information"), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (sv == null || sv.length() == 0) {
                    sv = "admin";
                }
                SDBDeviceInfo sdbDevInfo = new SDBDeviceInfo();
                // The serial fills both the MAC field and, through getDefaultName, the display
                // name. The password is stored with the "MD5_" prefix only when it is non-empty.
                ByteConverter.setString(sdbDevInfo.st_1_Devname, AppUtils.getDefaultDevName(devName));
                ByteConverter.setString(sdbDevInfo.st_0_Devmac, devName);
                ByteConverter.setString(sdbDevInfo.st_4_loginName, sv);
                if (psw != null && !psw.isEmpty()) {
                    ByteConverter.setString(sdbDevInfo.st_5_loginPsw, "MD5_" + psw);
                }
                // The device type comes from the outer map, not the decoded one. An unparsable
                // value is printed and the type keeps its default.
                if (hashMap.containsKey("dt")) {
                    try {
                        sdbDevInfo.st_7_nType = Integer.parseInt(hashMap.get("dt"));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                deviceListManager.addDevice(sdbDevInfo);
                return;
            }

            // Without sv, only a code containing an https prefix and a shareInfo key is handled,
            // as a shared-device QR; anything else gets the invalid-code toast.
            if (code.contains("https://") && hashMap.containsKey("shareInfo")) {
                String shareInfo = hashMap.get("shareInfo");
                handleSharedDeviceQr(shareInfo);
            } else {
                Toast.makeText(activity, FunSDK.TS("TR_Invalid_QR_code_information"), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Toast.makeText(getActivity(), FunSDK.TS("TR_Invalid_QR_code_information"), Toast.LENGTH_LONG).show();
        }
    }






    /**
     * Turning drag on turns pull-to-refresh off and the reverse, so a drag gesture is never read
     * as a refresh; the adapter is redrawn to show the new mode.
     */
    public final void setDragMode(boolean enable) {
        dragListView.setDragEnabled(enable);
        dragAdapter.setDragMode(enable);
        dragListView.setPullRefreshEnable(!enable);
        isDragMode = enable;
        initialized = enable; // the sort-mode flag that row actions 13 and 14 read
        dragAdapter.notifyDataSetChanged();
    }


    /**
     * Checks run in order: share access, a device at the position, and online state. Low-power
     * devices (unless the last login type is 3) are then routed by their state before playback.
     */
    public final void onDeviceItemClick(int position) {
        if (!checkShareAccess(position)) {
            return;
        }
        SDBDeviceInfo sdbDevice = deviceListManager.getDeviceAt(position);
        if (null == sdbDevice) {
            return;
        }
        String sn = ByteConverter.bytesToString(sdbDevice.st_0_Devmac);
        if (!sdbDevice.isOnline) {
            Toast.makeText(getActivity(), FunSDK.TS("func_tip"), Toast.LENGTH_SHORT).show();
            return;
        }
        if (DeviceTypeUtils.isLowPowerDevice(sdbDevice.st_7_nType) && DataCenter.getInstance().getLastLoginType(getContext()) != 3) {
            int state = deviceManager.getState(sn);
            // State 10000 does nothing, 10002 plays, and 10004 shows a wake-up-later toast. With
            // state 10003, a device that is asleep and can be woken is woken first, and every
            // other case plays. Example: state 10003, asleep, canWakeUp false, so playback starts
            // right away.
            switch (state) {
                case 10000:
                    return;
                case 10002:
                    startMultiChannelPlay(sdbDevice, position);
                    return;
                case 10003:
                    if (!AovTask.isAwake(sn)) {
                        if (AovTask.canWakeUp(sn)) {
                            deviceManager.wakeUp(sn, new CallBack() {
                                @Override
                                public void onStartWakeUp() {
                                    LoadingDialog.getInstance(getActivity()).show(FunSDK.TS("Waiting2"));
                                }

                                @Override
                                public void onSuccess(Object obj) {
                                    // The loading dialog is hidden first. Only an Integer result
                                    // equal to 1 goes on to startMultiChannelPlay; any other result,
                                    // like a failure or an error, goes to wakeUpDevice with
                                    // the serial.
                                    setLoading(false);
                                    if (obj instanceof Integer) {
                                        boolean wakeUp = ((Integer) (obj)) == 1;
                                        if (wakeUp) {
                                            startMultiChannelPlay(sdbDevice, position);
                                        } else {
                                            wakeUpDevice(sn);
                                        }
                                    } else {
                                        wakeUpDevice(sn);
                                    }
                                }

                                @Override
                                public void onFail(int code) {
                                    wakeUpDevice(sn);
                                    setLoading(false);
                                }

                                @Override
                                public void onError(Message msg, MsgContent ex) {
                                    wakeUpDevice(sn);
                                    setLoading(false);
                                }
                            });
                            return;
                        }
                        startMultiChannelPlay(sdbDevice, position);
                        return;
                    }
                    break;
                case 10004:
                    Toast.makeText(getContext(), FunSDK.TS("Wake_Up_Later"), Toast.LENGTH_SHORT).show();
                    return;
                default:
                    break;
            }
        }
        startMultiChannelPlay(sdbDevice, position);
    }

    /**
     * Opens the permission screen for the serial with a comma-joined default of seven DP_
     * permissions, mode 2 and true.
     */
    public final void openSharePermission(String sn) {
        final String DEFAULT_PERMISSION = TextUtils.join(",", new String[]{
                "DP_PTZ", "DP_Intercom", "DP_LocalStorage",
                "DP_ModifyConfig", "DP_AlarmPush",
                "DP_ViewCloudVideo", "DP_VideoCall"
        });
        ShareDevSetPermissionActivity.launch(getContext(), sn, DEFAULT_PERMISSION, 2, true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void locateDevice(MessageEvent event){
        if (event != null && deviceListManager != null) {
            // Only message id 1 is handled. It does a linear search for the device whose MAC
            // bytes, read as a string, equal the event's device id. Example: in list [X, Y, Z], id
            // Y gives lastPosition 1, and no match leaves it at -1.
            switch (event.getMessageId()) {
                case 1: {
                    String mac = event.getDevId();
                    lastPosition = -1;
                    for (int i = 0; i < deviceListManager.getDeviceList().size(); i++) {
                        if (deviceListManager.getDeviceList().get(i) != null && mac.equals(ByteConverter.bytesToString(deviceListManager.getDeviceList().get(i).st_0_Devmac))) {
                            lastPosition = i;
                            break;
                        }
                    }
                    // In edit mode the position is kept for later, and no scroll happens now.
                    if (!editMode){
                        scrollToPendingItem();
                    }
                    break;
                }
            }
        }
    }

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
                    switchListMode(true);
                }
                // Sorts the shared DataCenter list in place, so every adapter backed by that list
                // shows the new order after its next refresh.
                Collections.sort(DataCenter.getInstance().getDeviceList(), new DeviceIndexComparator());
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
                switchListMode(isListMode);
                updateSortAndPreviewUi(false);
                break;
            case R.id.ctv_preview_small:
                isListMode = true;
                PreferenceHelper.getInstance(getContext()).setListMode(isListMode);
                switchListMode(isListMode);
                updateSortAndPreviewUi(false);
                break;
            case R.id.ctv_sort_by_sn:
                // Both adapters are refreshed because either the grid or the drag list may be on
                // screen.
                sortMode = 1;
                PreferenceHelper.getInstance(getContext()).putInt("Sort_mode", sortMode);
                Collections.sort(DataCenter.getInstance().getDeviceList(), new DeviceSortComparator());
                updateSortAndPreviewUi(false);
                deviceAdapter.notifyDataSetChanged();
                dragAdapter.notifyDataSetChanged();
                break;
            case R.id.ctv_sort_by_online:
                sortMode = 2;
                PreferenceHelper.getInstance(getContext()).putInt("Sort_mode", sortMode);
                Collections.sort(DataCenter.getInstance().getDeviceList(), new DeviceSortComparator());
                updateSortAndPreviewUi(false);
                deviceAdapter.notifyDataSetChanged();
                dragAdapter.notifyDataSetChanged();
                break;
            case R.id.ctv_sort_by_use_times:
                sortMode = 4;
                PreferenceHelper.getInstance(getContext()).putInt("Sort_mode", sortMode);
                Collections.sort(DataCenter.getInstance().getDeviceList(), new DeviceSortComparator());
                updateSortAndPreviewUi(false);
                deviceAdapter.notifyDataSetChanged();
                dragAdapter.notifyDataSetChanged();
                break;
            case R.id.ctv_sort_by_recommend:
                sortMode = 0;
                PreferenceHelper.getInstance(getContext()).putInt("Sort_mode", sortMode);
                Collections.sort(DataCenter.getInstance().getDeviceList(), new DeviceSortComparator());
                updateSortAndPreviewUi(false);
                deviceAdapter.notifyDataSetChanged();
                dragAdapter.notifyDataSetChanged();
                break;
            case R.id.play_video_img:
                // Opens locally saved video.
                intent = new Intent(getActivity(), LocalPlayVideoActivity.class);
                startActivity(intent);
                break;
            case R.id.ctv_sort_by_add_time:
                sortMode = 5;
                PreferenceHelper.getInstance(getContext()).putInt("Sort_mode", sortMode);
                Collections.sort(DataCenter.getInstance().getDeviceList(), new DeviceSortComparator());
                updateSortAndPreviewUi(false);
                deviceAdapter.notifyDataSetChanged();
                dragAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    /**
     * Fills four-slot id and type arrays for split-screen preview. Slot 0 always holds the clicked
     * device, and up to three later devices from the list fill the rest. Slots left unfilled stay
     * null with type 0. The final -1 and the optional channel array are passed unchanged to
     * startMonitor.
     */
    public final void startMultiChannelPlay(SDBDeviceInfo item, int position) {
        DataCenter.getInstance().setCurDevType(item.st_7_nType);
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
                SDBDeviceInfo dev = deviceListManager.getDeviceList().get(i);
                // A candidate must be online, not IDR, not shared, not a special type, not a
                // three-screen device, not multi-channel, not blocked by AbilityManager, without the
                // per-device "MultiChnSplitWindows" preference set, and with its abilities known.
                if (dev != null
                        && dev.isOnline
                        && !DeviceTypeUtils.isIdrDevice(dev.st_7_nType)
                        && !dev.isSharedDev()
                        && !DeviceModelUtils.isSpecialDeviceType(dev.st_7_nType)
                        && !DeviceModelUtils.supportsThreeScreen(activity, dev.getSN())
                        && !DataCenter.getInstance().isMultiChannelDev(activity, dev.getSN(), 0)
                        && !AbilityManager.getInstance().isSplitBlocked(activity, dev.getSN())
                        && !PreferenceHelper.getInstance(activity).getBoolean("MultiChnSplitWindows" + dev.getSN(), false)
                        && AbilityManager.getInstance().isAbilityCached(dev.getSN())) {
                    sDevIds[chnCount] = ByteConverter.bytesToString(dev.st_0_Devmac);
                    devType2[chnCount] = dev.st_7_nType;
                    chnCount++;
                }
            }
        }

        // IDR and shared devices get an explicit channel array: the clicked device's channel in
        // slot 0 and 0 for the other three. Every other device passes null.
        if (DeviceTypeUtils.isIdrDevice(devType2[0]) || item.isSharedDev()) {
            openChannel(sDevIds, devType2, item, new int[]{deviceManager.getDeviceChannel(sDevIds[0]), 0, 0, 0}, -1);
        } else {
            openChannel(sDevIds, devType2, item, null, -1);
        }
    }

    /**
     * Builds a share page link with a query string and hands it to NoticeHelper's share. It stops
     * with a toast when the login mode is 3.
     */
    public final void shareDeviceByUrl(String sn) {
        // 判断设备连接模式
        if (DataCenter.getInstance().getLastLoginType(getContext()) == 3) {
            Toast.makeText(getActivity(), FunSDK.TS("AP_CONNECT_IS_NOT_SUPPORT"), Toast.LENGTH_SHORT).show();
            return;
        }

        // 获取设备的密码和用户名
        String pass = FunSDK.DevGetLocalPwd(sn);
        String user = FunSDK.DevGetLocalUserName(sn);
        // The key is built from DataCenter's current device id and type, not from the sn argument.
        // An empty local user name falls back to "admin".
        String encKey = FunSDK.EncDevInfo(DataCenter.getInstance().getDeviceId(), TextUtils.isEmpty(user) ? "admin" : user, pass, DataCenter.getInstance().getCurDevType());

        Map<String, String> value = new HashMap<>();
        value.put("key", encKey);
        try {
            String name = getActivity().getPackageName();
            ApplicationInfo info = getActivity().getPackageManager().getApplicationInfo(name, PackageManager.GET_META_DATA);
            // The share URL comes from the app's manifest meta-data; if the package lookup fails,
            // the "url" entry is left out.
            value.put("url", info.metaData.getString("DEVICE_SHARE_URL"));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Icon address is fixed except for the package name appended at the end.
        value.put("ico", "https://icons.example/icon/" + getActivity().getPackageName());

        try {
            String appName = getActivity().getString(R.string.app_name);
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

        NoticeHelper.getInstance(getActivity()).shareText(sb.toString());
    }

    /**
     * Expects the decrypted text to be comma-separated: serial number, user, password, type, and
     * an optional fifth field with a timestamp in seconds. Any exception along the way, including
     * ones from addDevice, ends in the invalid-code toast.
     */
    public final void handleDeviceQrCode(String result) {
        try {
            if (StringUtils.isStringNULL(result)) {
                Toast.makeText(getActivity(), FunSDK.TS("TR_Invalid_QR_code_information"), Toast.LENGTH_LONG).show();
                return;
            }

            String decInfo = FunSDK.DecDevInfo(result);

            if (TextUtils.isEmpty(decInfo)) {
                Toast.makeText(getActivity(), FunSDK.TS("TR_Invalid_QR_code_information"), Toast.LENGTH_LONG).show();
                return;
            }

            // Fewer than four fields, or a first field that fails isValidSn, sends the raw,
            // undecrypted result to parseOtherQrCode.
            String[] infos1 = decInfo.split(",");
            if (infos1 == null || infos1.length < 4 || !AppUtils.isDeviceSn(infos1[0])) {
                // 其他格式的二维码
                handleQrCodeResult(result);
                return;
            }
            // 如果二维码中有时间，但已经过期，解析失败
            if (infos1.length >= 5) {
                if (AppUtils.isNumeric(infos1[4])) {
                    long times = Long.parseLong(infos1[4]);
                    long nowTimes = System.currentTimeMillis() / 1000;
                    if (nowTimes - times > 30 * 60) {
                        Toast.makeText(getActivity(), FunSDK.TS("Msg_Code_Invalid"), Toast.LENGTH_LONG).show();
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
            Toast.makeText(getActivity(), FunSDK.TS("TR_Invalid_QR_code_information"), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Acts only when the host activity is a MainActivity; otherwise it does nothing.
     */
    public final void showTabBar() {
        if (activity != null && activity instanceof MainActivity) {
            ((MainActivity) activity).setBottomMenuVisible(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        stopped = true;
    }

    /**
     * 尝试从分享二维码中解析设备信息，然后加入设备
     */
    public final void handleSharedDeviceQr(String result) {
        // Uses DecGeneralDevInfo and parses the result as JSON into DevShareQrCodeInfo, unlike
        // handleDeviceQrCode, which splits on commas.
        try {
            if (StringUtils.isStringNULL(result)) {
                Toast.makeText(getActivity(), FunSDK.TS("TR_Invalid_QR_code_information"), Toast.LENGTH_LONG).show();
                return;
            }

            String decInfo = FunSDK.DecGeneralDevInfo(result);
            if (TextUtils.isEmpty(decInfo)) {
                Toast.makeText(getActivity(), FunSDK.TS("TR_Invalid_QR_code_information"), Toast.LENGTH_LONG).show();
                return;
            }

            DevShareQrCodeInfo qrCodeInfo = JSON.parseObject(decInfo, DevShareQrCodeInfo.class);
            if (qrCodeInfo != null) {
                // Adding a shared device needs an account. When the user is not logged in,
                // confirming the dialog passes a MessageEvent with id 3 to EventBus, and
                // nothing is added.
                if (!DataCenter.getInstance().isLoggedIn(getContext())) {
                    DialogHelper.showConfirmDialog(getContext(), FunSDK.TS("TR_Add_Shared_Dev_QrCode_For_Account"), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            EventBus.getDefault().post(new MessageEvent(3));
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
                    deviceListManager.showShareQrCode(qrCodeInfo);
                }
                // Returns after either branch, so the invalid-code toast below is reached only
                // when parsing gave null.
                return;
            }

            Toast.makeText(getActivity(), FunSDK.TS("TR_Invalid_QR_code_information"), Toast.LENGTH_LONG).show();

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), FunSDK.TS("TR_Invalid_QR_code_information"), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Opens the per-device function dialog. It returns without doing anything while either list is
     * being dragged, so a long press during a drag does not open the menu.
     */
    public final void showDeviceMenu(final int position) {
        if (deviceListView.isDragging()) return;
        if (dragListView.isDragging()) return;
        final SDBDeviceInfo digest = deviceListManager.getDeviceAt(position);
        if (digest == null) return;

        // The dialog is created once and reused; every call sets its device, position and flags
        // again.
        if (functionDialog == null) showFunctionDialog();

        // Shared devices are configured and shown right away, without an online check, and only
        // when isAdded returns false.
        if (digest.isSharedDev()) {
            if (!functionDialog.isAdded()) {
                functionDialog.setDeviceId(digest.getSN());
                functionDialog.setDeviceIndex(position);
                if (DeviceModelUtils.isMultiChannelCode(digest.st_7_nType)) {
                    functionDialog.setState(channelHelper.getIotMode(digest.getSN()));
                }
                functionDialog.setSharedDevice(true);
                functionDialog.show(getActivity().getSupportFragmentManager(), "mListFunctionDialog");
            }
            return;
        }
        String sn = ByteConverter.bytesToString(digest.st_0_Devmac);
        // This position check runs only on the non-shared path.
        if (deviceListManager.getDeviceAt(position) == null) return;

        // The dialog is filled only when the online check answers. By then the fragment may have
        // stopped or the dialog may already be up, so the callback checks both before doing
        // anything.
        DeviceOnlineChecker.getInstance().check(sn, getContext(), new DeviceOnlineChecker.OnlineCheckCallback() {
            @Override
            public void onCheckResult(boolean isOnline, boolean canRemote) {
                if (DeviceFragment.this.stopped || DeviceFragment.this.functionDialog.isAdded()) return;
                int devType = digest.st_7_nType;
                DeviceFragment.this.functionDialog.setDeviceId(sn);
                DeviceFragment.this.functionDialog.setDeviceIndex(position);
                DeviceFragment.this.functionDialog.setHideAccess(false);
                DeviceFragment.this.functionDialog.setAlarmSetVisible(DeviceFragment.this.dragListener.hasAlarmInfo(sn));
                DeviceFragment.this.functionDialog.setState(DeviceFragment.this.channelHelper.getIotMode(sn));
                // The setters that follow showNow act on the dialog after showNow has built its views, so
                // moving them changes what the dialog holds at that point.
                DeviceFragment.this.functionDialog.showNow(getActivity().getSupportFragmentManager(), "mListFunctionDialog");
                DeviceFragment.this.functionDialog.setPreview(!DeviceTypeUtils.isIdrDevice(devType));
                DeviceFragment.this.functionDialog.updateOnlineIcon(digest);
                // getShareState2 returning -1 marks a device that is not shared to this user, which may be shared on.
                DeviceFragment.this.functionDialog.setShareAllowed(DeviceFragment.this.deviceListManager.getShareState2(position) == -1);
                DeviceFragment.this.functionDialog.setAccess(isOnline, canRemote);
                DeviceFragment.this.functionDialog.setSharedDevice(false);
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
        if (DataCenter.getInstance().getLastLoginType(getContext()) == 3) {
            titleBar.setLeftVisible(View.GONE);
            titleBar.setRightVisible(View.GONE);
        }
    }

    /**
     * Ignored until both adapters exist and while the fragment is detached.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDevListLoadFinish(DevListLoadFinish msg) {
        if (deviceAdapter == null || dragAdapter == null || isDetached()) return;

        try {
            deviceAdapter.notifyDataSetChanged();
            dragAdapter.notifyDataSetChanged();
        } catch (Exception notifyErr) {
            // If notifying fails, the error is logged and reloadDeviceList is posted to the main
            // looper, so it runs after the current message finishes rather than inside it.
            DebugLog.log("DeviceFragment", "notifyDataSetChanged error: " + notifyErr.getMessage());
            // 延迟尝试刷新
            new Handler(Looper.getMainLooper()).post(() -> onStateChanged());
        }
    }

    /**
     * Wakes IDR devices only when the message reports isBackground as true.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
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
        if (ActivityCounter.getInstance().count(getActivity(), view.hashCode() + "_" + position) > 1) return;
        if (deviceListManager.getDeviceAt(position) != null) {
            SDBDeviceInfo device = deviceListManager.getDeviceAt(position);
            if (device == null) return;
            final String devId = ByteConverter.bytesToString(device.st_0_Devmac);
            // Shared devices always get the hint; check4GCardStatus is not even called for
            // them.
            if (!device.isOnline) {
                if (device.isSharedDev() || !check4GCardStatus(devId)) {
                    Toast.makeText(getActivity(), FunSDK.TS("func_tip"), Toast.LENGTH_SHORT).show();
                }
            } else {
                // openDevice runs only when the fresh check reports the device online; otherwise
                // the click is dropped without a message.
                if (!check4GFlowStatus(devId)) {
                    DeviceOnlineChecker.getInstance().checkOnline(devId, activity, new DeviceOnlineChecker.OnlineCheckCallback() {
                        @Override
                        public void onCheckResult(boolean isOnline, boolean needUpdateUser) {
                            if (isOnline)
                                DeviceFragment.this.onDeviceItemClick(position);
                        }
                    });

                }
            }
        }
    }

    /**
     * Dispatches on the message id. Several branches both tell DeviceManager about IDR devices and
     * post a ShareOperation through EventBus.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent msg) {
        if (msg == null) return;
        switch (msg.getMessageId()) {
            // Pushes an "update" for the device through LinkSyncHelper; both result callbacks are
            // empty.
            case 2:
                Log.e(alexaSyncTag, "change infomation--------------");
                LinkSyncHelper.syncDeviceList(msg.getDevId(), "update", getContext(), searchKeyword, new LinkSyncHelper.SyncListener() {
                    @Override
                    public void onSyncSucceeded() {

                    }

                    @Override
                    public void onSyncFailed() {

                    }

                    @Override public void onSyncStarted() {}
                    @Override public void onSyncNotBound() {}
                    @Override public void onSyncFinished() {}
                    @Override public void onSyncCompleted() {}

                });
                break;

            // The list is refreshed first. IDR devices are then registered with deviceManager and
            // refreshed one by one, and the device pids are updated only for logged-in users.
            case 5:
                deviceListManager.refreshDeviceList();
                if (DeviceTypeUtils.isIdrDevice(msg.getDevType())) {
                    deviceManager.add(msg.getDevId());
                    deviceListManager.requestSingleDeviceState(msg.getDevId());
                }
                if (DataCenter.getInstance().isLoggedIn(getContext())) {
                    deviceListManager.updateDevicePids();
                }
                EventBus.getDefault().post(new ShareOperation(msg.getDevId(), ShareOperation.ShareOperationType.ADD_DEV, null));
                LinkSyncHelper.syncDeviceList(msg.getDevId(), "add", getContext(), searchKeyword, new LinkSyncHelper.SyncListener() {
                    @Override
                    public void onSyncSucceeded() {

                    }

                    @Override
                    public void onSyncFailed() {

                    }

                    @Override public void onSyncStarted() {}
                    @Override public void onSyncNotBound() {}
                    @Override public void onSyncFinished() {}
                    @Override public void onSyncCompleted() {}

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
                if (DeviceTypeUtils.isIdrDevice(msg.getDevType())) {
                    deviceManager.remove(msg.getDevId());
                }

                EventBus.getDefault().post(new ShareOperation(msg.getDevId(), ShareOperation.ShareOperationType.REMOVE_DEV, null));

                LinkSyncHelper.syncDeviceList(msg.getDevId(), "delete", getContext(), searchKeyword, new LinkSyncHelper.SyncListener() {
                    @Override
                    public void onSyncSucceeded() {

                    }

                    @Override
                    public void onSyncFailed() {

                    }

                    @Override public void onSyncStarted() {}
                    @Override public void onSyncNotBound() {}
                    @Override public void onSyncFinished() {}
                    @Override public void onSyncCompleted() {}

                });

                break;
            // Refreshes just the one device, leaving the rest of the list as it is.
            case 7:
                deviceListManager.requestSingleDeviceState(msg.getDevId());
                break;
            case 8:
                if (DeviceTypeUtils.isIdrDevice(msg.getDevType())) {
                    deviceManager.add(msg.getDevId());
                    deviceListManager.requestSingleDeviceState(msg.getDevId());
                }
                break;
            // The list is always refreshed, but ADD_DEV is posted only when the message carries a
            // device id.
            case 10:
                deviceListManager.refreshDeviceList();
                if (!TextUtils.isEmpty(msg.getDevId())) {
                    EventBus.getDefault().post(new ShareOperation(msg.getDevId(), ShareOperation.ShareOperationType.ADD_DEV, null));
                }
                break;
            // ADD_DEV is posted for every device, while only IDR devices are added to
            // deviceManager.
            case 11:
                if (DeviceTypeUtils.isIdrDevice(msg.getDevType())) {
                    deviceManager.add(msg.getDevId());
                }
                EventBus.getDefault().post(new ShareOperation(msg.getDevId(), ShareOperation.ShareOperationType.ADD_DEV, null));
                break;
            case 14:
                deviceListManager.refreshDeviceList();
                break;
            default:
                break;
        }

    }

    @Override
    public void onCancel() {
        presenter.dismissPopup();
    }

    /**
     * Redraws the rows, which read the device's local-tip state from the alarm presenter.
     */
    @Override
    public void onLocalTipChanged(String sn, boolean open) {
        deviceAdapter.notifyDataSetChanged();
    }

    /**
     * Refreshes the device list 500 ms later, and only when DataCenter holds user info.
     */
    public void scheduleDelayedRefresh() {
        if (DataCenter.getInstance().getXMUserInfo() != null) {
            // The no-argument Handler uses the calling thread's looper, so this must be called on
            // a thread that has one; the refresh runs 500 ms later on that thread.
            new Handler().postDelayed(() -> deviceListManager.refreshDeviceList(), 500);
        }
    }

    /**
     * An account login opens the share-permission screen for the device's serial number with a
     * fixed permission list; a local login shows a QR code dialog whose permission string is set
     * empty. A position with no device does nothing.
     */
    @Override
    public void onQrCode(int devPosition) {
        SDBDeviceInfo devInfo = deviceListManager.getDeviceAt(devPosition);
        if (devInfo == null) {
            return;
        }
        if (DataCenter.getInstance().isLoggedIn(getContext())) {
            ShareDevSetPermissionActivity.start(getContext(), devInfo.getSN(), "DP_PTZ,DP_Intercom,DP_LocalStorage,DP_ModifyConfig,DP_AlarmPush,DP_ViewCloudVideo,DP_VideoCall", 1, true);
        } else {
            DevQrCodeDlg qrCodeDialog = new DevQrCodeDlg();
            qrCodeDialog.setDevId(devInfo.getSN());
            qrCodeDialog.setPermissions("");
            qrCodeDialog.show(getActivity().getSupportFragmentManager(), "DevQrCodeDlg");
        }
    }

    /**
     * Runs only while DataCenter.getAppVersion holds a non-empty value, and compares that value
     * with each device's st_0_Devmac bytes converted to a string.
     */
    public final void addDeviceByMac() {
        if (AppUtils.isNotEmpty(DataCenter.getInstance().getAppVersion())) {
            boolean b = false;
            SDBDeviceInfo mDeviceInfo = null;
            Iterator<SDBDeviceInfo> iterator = deviceListManager.getDeviceList().iterator();
            while (iterator.hasNext()) {
                SDBDeviceInfo newInfo = iterator.next();
                String macStr = ByteConverter.bytesToString(newInfo.st_0_Devmac);
                if (StringUtils.contrast(macStr, DataCenter.getInstance().getAppVersion())) {
                    b = true;
                    mDeviceInfo = newInfo;
                    break;
                }
            }
            // With no match, the user is sent to serial-number entry to add a new device.
            if (!b) {
                getActivity().startActivity(new Intent(getActivity(), SnAddDevActivity.class));
            } else {
                int channel = 0;
                String[] mPwd = new String[4];
                int[] tutkP2p = new int[4];
                // Only slot 0 of the four-slot password and type arrays is filled, and openChannel
                // gets channel -1.
                mPwd[channel] = DataCenter.getInstance().getAppVersion();
                tutkP2p[channel] = mDeviceInfo.st_7_nType;
                openChannel(mPwd, tutkP2p, mDeviceInfo, null, -1);
                // Clearing the value makes the isNotEmpty guard fail on the next call, so one
                // stored value triggers at most one channel open.
                DataCenter.getInstance().setAppVersion(null);
            }
        }
    }

    /**
     * Switches between the normal device list and the drag (sort) list with an animation.
     */
    public final void switchListMode(boolean showList) {
        // Each branch retargets its animator sets before starting one of them. The animator fields
        // must already be created, or setTarget throws on null.
        if (showList) {
            deviceListView.setVisibility(View.VISIBLE);
            dragListView.setVisibility(View.INVISIBLE);
            animatorSet2.setTarget(deviceListView);
            animatorSet.setTarget(dragListView);
            animatorSet2.start();
        } else {
            dragListView.setVisibility(View.VISIBLE);
            deviceListView.setVisibility(View.INVISIBLE);
            dragListView.setVisibility(View.VISIBLE);
            gridFadeInSet.setTarget(dragListView);
            bannerAnimator.setTarget(deviceListView);
            gridFadeInSet.start();
            // Leaving the list view for the drag list also leaves sort mode whenever initialized
            // is set.
            if (initialized) {
                setDragMode(false);
            }
        }
    }

    /**
     * Only the main list adapter is notified here; the drag list adapter is not refreshed by this
     * call.
     */
    public void refreshList() {
        BaseAdapter adapter = deviceAdapter;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Toggles the device's push link. An already-subscribed device is unsubscribed unless force is
     * true; any other case subscribes under the device's name. For example, force=true on a
     * subscribed device subscribes again instead of turning push off.
     */
    public final void switchPushSubscribe(SDBDeviceInfo info, boolean force) {
        boolean isPushSwitch = !PushLinkManager.isLinked(info.getSN());
        DeviceFragment fragment = this;
        // The result goes to onPushSubscribeResult through this lambda, which also dismisses the
        // loading dialog shown next.
        PushLinkManager pushLinkManager = new PushLinkManager((message, content) -> fragment.onPushSubscribeResult(message, content));
        LoadingDialog.getInstance(getActivity()).show();
        if (!isPushSwitch && !force) {
            pushLinkManager.unlinkDeviceAndRecord(info.getSN(), 0);
        } else {
            // The display name is read from DataCenter's device record for the serial number, not
            // from the info argument.
            pushLinkManager.linkDeviceEx(info.getSN(), ByteConverter.bytesToString(DataCenter.getInstance().getDeviceByMac(info.getSN()).st_1_Devname), 0);
        }
    }

    /**
     * Passes the caller's serial number to the call manager, and is ignored while deviceManager
     * has not been set.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiverIDRCall(IDRReceiverCall receiverCall) {
        DeviceManager manager = deviceManager;
        if (manager == null) {
            return;
        }
        manager.handleCall(receiverCall.getSN());
    }

    /**
     * Runs on the main thread. It redraws the row in both adapters right away, then asks for a
     * fresh state of the same device after the delay carried by the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiverIDRSleep(IDRStateResult stateResult) {
        deviceAdapter.updateDeviceState(stateResult.getSN());
        dragAdapter.refreshDeviceState(stateResult.getSN());
        // The serial number is captured before posting so the delayed runnable queries the same
        // device even if the event object changes later.
        String sn = stateResult.getSN();
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                DeviceFragment.this.deviceListManager.requestSingleDeviceState(sn);
            }
        }, stateResult.getDelayUpdateDevStateTimes());
    }

    /**
     * Reuses row action 3 (playback) with channel 0 for a playback button click.
     */
    @Override
    public void onSet(int position) {
        onValuesChanged(3, position, 0);
    }

    public List<SDBDeviceInfo> getDeviceList() {
        return deviceListManager.getDeviceList();
    }

    /**
     * An empty routing value does nothing. Otherwise the new or old cloud web screen is chosen by
     * AppUtils.isNewCloudWeb, and it is filled from the device DataCenter currently marks as
     * current.
     */
    public final void openCloudWeb(String goodsType, String routing) {
        if (TextUtils.isEmpty(routing)) {
            return;
        }
        Intent intent;
        if (AppUtils.isNewCloudWeb()) {
            intent = new Intent(getContext(), CloudWebActivity.class);
        } else {
            intent = new Intent(getActivity(), OldCloudWebActivity.class);
        }
        intent.putExtra("goodsType", goodsType);
        intent.putExtra("routing", routing);
        intent.putExtra("devId", DataCenter.getInstance().getDeviceId());
        SDBDeviceInfo info = DataCenter.getInstance().getDeviceByMac(DataCenter.getInstance().getDeviceId());
        // Type and name are added only when DataCenter has a record for the current device id; the
        // id and devPid extras are always sent.
        if (info != null) {
            intent.putExtra("devType", info.st_7_nType);
            intent.putExtra("devName", info.getDevName());
        }
        intent.putExtra("INTENT_PARAMS_FROM", "homeList");
        intent.putExtra("devPid", AppUtils.getPid(getContext(), DataCenter.getInstance().getDeviceId()));
        startActivity(intent);
    }

    /**
     * Opens the user-query screen for every share type except 3, which is silently ignored. The
     * share key and expiry time are added only for share type 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void shareDevSetPermission(ShareDevPermission permission) {
        if (permission == null) {
            return;
        }
        int shareType = permission.getShareType();
        if (shareType != 3) {
            Intent intent = new Intent(getActivity(), UserQueryActivity.class);
            intent.putExtra("devId", permission.getDevId());
            if (shareType == 1) {
                intent.putExtra("shareKey", permission.getShareKey());
                intent.putExtra("expireTime", permission.getExpireTime());
            }
            intent.putExtra("shareType", permission.getShareType());
            intent.putExtra("permissions", permission.getPermission());
            intent.putExtra("is_from_multi_share", permission.isMultiShare());
            startActivity(intent);
        }
    }

    /**
     * Does nothing for a null or empty serial number. It posts the serial number and the SDK user
     * id attribute, and on a reply code of 35000 or 35001 shows a WxBindGuideDialog for that
     * device.
     */
    public final void resetTwecallCaps(String sn) {
        if (StringUtils.isStringNULL(sn)) return;
        final HashMap<String, Object> params = new HashMap<>();
        params.put("sn", sn);
        params.put("userId", DataCenter.getSdkStrAttr());
        IntegralMallClient.createService(CloudApi.class).postPayload("https://cloud.example/wx/device/twecall/resetTwecallCaps", params).enqueue(new retrofit2.Callback<BaseResponse>() {
            @Override
            public void onResponse(retrofit2.Call<BaseResponse> call, retrofit2.Response<BaseResponse> response) {
                if (response.body() != null && (response.body().getCode() == 35000 || response.body().getCode() == 35001)) {
                    // The dialog is stored in wxBindGuideDialog and then shown on the host
                    // context cast to BaseActivity, so the host must be a BaseActivity.
                    DeviceFragment.this.wxBindGuideDialog = (new WxBindGuideDialog(sn));
                    DeviceFragment.this.wxBindGuideDialog.show((BaseActivity) DeviceFragment.this.getContext());
                }
            }

            // This second callback is empty, so a request that ends here leaves no trace and shows
            // nothing.
            @Override
            public void onFailure(retrofit2.Call<BaseResponse> call, Throwable t) {

            }
        });
    }

    /**
     * Dispatches on the exact class object passed in. Any class other than these three does
     * nothing, and enable is passed on only to the smart-alert path.
     */
    public final void openAlarmSetting(boolean enable, Class targetClass, SDBDeviceInfo info, boolean force) {
        if (DevPushSetActivity.class == targetClass) {
            switchPushSubscribe(info, force);
        } else if (DevAlarmPushSetActivity.class == targetClass) {
            AlarmPushSetDialog alarmPushSetDialog = new AlarmPushSetDialog(getActivity(), info, force);
            alarmPushSetDialog.show();
            DeviceFragment fragment = this;
            alarmPushSetDialog.setOnFinishListener(() -> fragment.onAlarmPushSetDone());
        } else if (WbsSmartAlertSetActivity.class == targetClass) {
            switchSmartAlertSubscribe(enable, info, force);
        }
    }

    /**
     * Selecting more than one found device opens the Bluetooth search screen with the whole
     * selection. The popup is dismissed in every case, including an empty or single selection.
     */
    @Override
    public void onConfirm(List<DevicePojo> selectList) {
        if (selectList.size() > 1) {
            // 跳转到Ble 添加
            Intent intent = new Intent(getContext(), SearchDeviceByBleActivity.class);
            intent.putExtra("dataList", (Serializable) selectList);
            startActivity(intent);
        }

        presenter.dismissPopup();
    }

    /**
     * Runs only for a non-empty, valid pid while logged in by account. It fetches one page of up
     * to 999 device-type properties and stores AOV, auto-wake-up and four-screen support flags per
     * serial number in PreferenceHelper.
     */
    public final void queryDevTypeProps(String pid, String sn) {
        if (!StringUtils.isStringNULL(pid) && DataCenter.getInstance().isLoggedIn(getContext())) {
            if (AppUtils.isInvalidPid(pid)) {
                return;
            }
            final HashMap<String, Object> params = new HashMap<>();
            params.put("pid", pid);
            params.put("page", 1);
            params.put("limit", 999);
            params.put("styleKey", "iCSee");
            String language = AppUtils.getLanguage();
            CloudApi mCloudApi = IntegralMallClient.createService(CloudApi.class);
            try {
                retrofit2.Call<BaseResponse> call = mCloudApi.postWithLanguage("https://cloud.example/deviceTypeProp/getDeviceTypePropListByPageForApp",
                        language,
                        params);
                call.enqueue(new retrofit2.Callback<BaseResponse>() {
                    @Override
                    public void onResponse(retrofit2.Call<BaseResponse> call, retrofit2.Response<BaseResponse> response) {
                        boolean isAovVis = false;
                        boolean autoWakeUpWis = false;
                        boolean isFourScreenVis = false;
                        try {
                            BaseResponse baseResponse = response.body();
                            Object obj = baseResponse.getData();
                            // The data object is serialized and parsed again with fastjson so its
                            // nested "data" array can be read as a JSONArray whatever type getData
                            // returned.
                            String objJson = JSON.toJSONString(obj);
                            if (!StringUtils.isStringNULL(objJson)) {
                                JSONObject jsonObj = JSON.parseObject(objJson);
                                JSONArray dataArray = jsonObj.getJSONArray("data");
                                for (int i = 0; i < dataArray.size(); i++) {
                                    JSONObject dataObj = (JSONObject) dataArray.get(i);
                                    JSONObject propValueObj = dataObj.getJSONObject("propValue");
                                    String aovValue = (String) dataObj.get("propCode");
                                    // AOV support is matched by substring, unlike the other two
                                    // properties which need an exact propCode. Once found, the
                                    // flag is stored and a fresh device state is requested.
                                    if (aovValue.contains("aovFunc")) {
                                        boolean isStartAov = true;
                                        PreferenceHelper.getInstance(getContext()).putBoolean(sn + "aov_dev", isStartAov);
                                        DeviceFragment.this.deviceListManager.requestSingleDeviceState(sn);
                                        isAovVis = isStartAov;
                                        continue;
                                    } else if ("autoWakeUp".equals(aovValue)) {
                                        try {
                                            // Auto wake-up is stored true only when usedValue is
                                            // exactly 1. A missing or non-integer usedValue
                                            // throws, and the catch below stores false instead.
                                            if ((int) propValueObj.get("usedValue") == 1) PreferenceHelper.getInstance(getContext()).putBoolean("idr_dev_auto_wakeup" + sn, true);
                                            else PreferenceHelper.getInstance(getContext()).putBoolean("idr_dev_auto_wakeup" + sn, false);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            PreferenceHelper.getInstance(getContext()).putBoolean("idr_dev_auto_wakeup" + sn, false);
                                        }
                                        autoWakeUpWis = true;
                                    } else if ("fourScreen".equals(aovValue)) {
                                        PreferenceHelper.getInstance(getContext()).putBoolean("support_four_screen" + sn, true);
                                        isFourScreenVis = true;
                                    }
                                }
                                // Flags for properties missing from the list are reset to false
                                // only on reply code 200 or 2000. Flags found in the loop have
                                // already been set true whatever the code. For example, entries
                                // "aovFunc…" and "fourScreen" with code 200 leave aov and
                                // four-screen true and auto wake-up false.
                                if (baseResponse.getCode() == 200 || baseResponse.getCode() == 2000) {
                                    if (!isAovVis) {
                                        PreferenceHelper.getInstance(getContext()).putBoolean(sn + "aov_dev", false);
                                    }
                                    if (!autoWakeUpWis) {
                                        PreferenceHelper.getInstance(getContext()).putBoolean("idr_dev_auto_wakeup" + sn, false);
                                    }
                                    if (!isFourScreenVis) {
                                        PreferenceHelper.getInstance(getContext()).putBoolean("support_four_screen" + sn, false);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(retrofit2.Call<BaseResponse> call, Throwable t) {

                    }
                });
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Same subscribe/unsubscribe rule as switchPushSubscribe. The difference is that the result
     * callback also receives the serial number, so onSubscribeResult knows which device it
     * concerns.
     */
    public final void switchSmartAlertSubscribe(boolean enable, SDBDeviceInfo info, boolean force) {
        String sn = info.getSN();
        DeviceFragment fragment = this;
        PushLinkManager pushLinkManager = new PushLinkManager((message, content) -> fragment.onSubscribeResult(sn, message, content));
        boolean isPushSwitch = !PushLinkManager.isLinked(sn);
        Log.e("tag1", "isPushSwitch = " + isPushSwitch);
        LoadingDialog.getInstance(getActivity()).show();
        if (!isPushSwitch && !force) {
            pushLinkManager.unlinkDeviceAndRecord(sn, 0);
        } else {
            pushLinkManager.linkDeviceEx(sn, ByteConverter.bytesToString(DataCenter.getInstance().getDeviceByMac(sn).st_1_Devname), 0);
        }
    }

    /**
     * Dispatches an action chosen on a device item of the list.
     */
    @Override
    public void onValuesChanged(int action, int position, int channel) {
        // A position with no device ends the action before anything in DataCenter is changed.
        SDBDeviceInfo info = deviceListManager.getDeviceAt(position);
        if (info == null) {
            return;
        }
        String sn = info.getSN();
        String devName = info.getDevName();
        // The type, id and info are stored as the current device before any case runs, so screens
        // opened below and helpers such as openCloudWeb read this device.
        DataCenter.getInstance().setCurDevType(info.st_7_nType);
        DataCenter.getInstance().setDeviceId(sn);
        DataCenter.getInstance().setCurrentDevInfo(info);
        int expiredValue = 1;
        switch (action) {
            case 0:
                // An account login shares through the account; any other login shares locally.
                if (DataCenter.getInstance().isLoggedIn(getActivity())) {
                    openSharePermission(sn);
                    break;
                }
                shareDeviceByUrl(sn);
                break;
            case 1:
                if (checkShareAccess(position)) {
                    DataCenter.getInstance().setCurChannel(0);
                    onDeviceItemClick(position);
                }
                break;
            // Returns instead of breaking, and logs the tap even when the availability check
            // fails.
            case 2:
                if (checkShareAccess(position)) {
                    openCloudService(position, sn);
                }
                new EventLogBuilder(TrackEvent.CLICK_ITEM_HOME_CLOUD_EVENT).send();
                return;
            case 3:
                if (checkShareAccess(position)) {
                    DataCenter.getInstance().setCurChannel(0);
                    openDeviceSettings(position, sn);
                }
                break;
            case 4:
                if (checkShareAccess(position)) {
                    openCloudPage(position, sn, "xmc.css");
                }
                new EventLogBuilder(TrackEvent.CLICK_ITEM_HOME_CLOUD).send();
                break;
            case 5:
                if (checkShareAccess(position)) {
                    openPushSettings(position);
                }
                break;
            case 6:
                showDeviceMenu(position);
                break;
            // Unlike most cases, the cellular cloud page opens without the availability check.
            case 7:
                openCloudPage(position, sn, "net.cellular");
                new EventLogBuilder(TrackEvent.CLICK_ITEM_HOME_CLOUD_FLOW).send();
                break;
            case 8:
                if (checkShareAccess(position)) {
                    deviceListManager.refreshDeviceList();
                }
                break;
            case 9:
                startActivity(new Intent(getActivity(), DevTransVerifyAccountActivity.class));
                break;
            case 11:
                if (checkShareAccess(position)) {
                    openDeviceMessage(info);
                }
                break;
            // Builds the delete prompt in full-width brackets. A shared device shows name@sharer,
            // with "000" when the sharer name is empty; the user's confirmation is handled by
            // onDeviceOptionC.
            case 12: {
                String message;
                if (info.isSharedDev()) {
                    String shareUser = DataCenter.getInstance().getShareUserName(sn);
                    message = String.format("\u3010%s@%s\u3011%s", devName, TextUtils.isEmpty(shareUser) ? "000" : shareUser,
                            FunSDK.TS("Delete_dev_tip"));
                } else {
                    message = String.format("\u3010%s\u3011%s", devName, FunSDK.TS("Delete_dev_tip"));
                }
                DeviceFragment fragment = this;
                DialogHelper.showConfirmDialog(activity, message, view -> fragment.deviceListManager.removeDevice(position), null, false);
                break;
            }
            case 13:
                if (initialized) {
                    Toast.makeText(getActivity(), FunSDK.TS("TR_Is_Sort_Mode"), Toast.LENGTH_LONG).show();
                    break;
                }
                // An offline device the user owns goes to handleOfflineDevice first, and a true
                // result ends the action. Shared devices skip this step.
                if (!info.isOnline && !info.isSharedDev() && check4GCardStatus(sn)) {
                    return;
                }
                if (checkShareAccess(position)) {
                    if (!info.isOnline) {
                        Toast.makeText(getActivity(), FunSDK.TS("func_tip"), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (check4GCardStatus(sn)) {
                        return;
                    }
                    // The device menu opens only when DeviceOnlineChecker reports the device online. A failed check
                    // gives no feedback here.
                    DeviceOnlineChecker.getInstance().checkOnline(sn, activity, new DeviceOnlineChecker.OnlineCheckCallback() {
                        @Override
                        public void onCheckResult(boolean passed, boolean changed) {
                            if (passed) {
                                DeviceFragment.this.showDeviceMenu(position);
                            }
                        }
                    });
                }
                break;
            case 14:
                if (initialized) {
                    Toast.makeText(getActivity(), FunSDK.TS("TR_Is_Sort_Mode"), Toast.LENGTH_LONG).show();
                    break;
                }
                openDeviceMessage(info);
                break;
            case 15:
                // A true result from handleOfflineDevice ends the action; otherwise the generic
                // offline help dialog is shown.
                if (check4GCardStatus(sn)) {
                    return;
                }
                OfflineHelpDialog.with(getContext()).show(FunSDK.TS("TR_Offline_Help_Title"), 0, 0);
                break;
            case 16: {
                if (!checkShareAccess(position)) {
                    return;
                }
                if (!info.isOnline) {
                    Toast.makeText(getActivity(), FunSDK.TS("func_tip"), Toast.LENGTH_SHORT).show();
                    return;
                }
                // A wireless IPC channel of an NVR that can be paired from the app opens the pairing guide
                if (bannerPresenter.getChannelState(sn, channel) == 1 && info.hasPermissionModifyConfig()
                        && FunSDK.GetDevAbility(sn, "OtherFunction/SupportAPPCtrlWifiNVRPairIPC") == 1) {
                    // The loading dialog is shown and dismissed through two different
                    // host-activity accessors, and the guide opens when the checker reports that
                    // pairing is needed.
                    new AlarmConfigRequester(new AlarmConfigRequester.AlarmConfigCallback() {
                        @Override
                        public Context getContext() {
                            return DeviceFragment.this.getActivity();
                        }

                        @Override
                        public void setLoading(boolean show) {
                            if (show) {
                                LoadingDialog.getInstance(DeviceFragment.this.getActivity()).show();
                            } else {
                                LoadingDialog.getInstance(DeviceFragment.this.getActivity()).dismiss();
                            }
                        }

                        @Override
                        public void onResult(String devId, boolean required, int chn) {
                            if (!required) {
                                return;
                            }
                            Intent intent = new Intent(getContext(), WirelessPairingGuideActivity.class);
                            intent.putExtra("devId", devId);
                            DeviceFragment.this.startActivity(intent);
                        }
                    }).request(sn, true);
                    break;
                }
                // Any other channel opens directly: slot 0 carries the device MAC string and type,
                // and the tapped channel number is passed through.
                DataCenter.getInstance().setCurDevType(info.st_7_nType);
                String[] mPwd = new String[4];
                int[] tutkP2p = new int[4];
                mPwd[0] = ByteConverter.bytesToString(info.st_0_Devmac);
                tutkP2p[0] = info.st_7_nType;
                openChannel(mPwd, tutkP2p, info, null, channel);
                break;
            }
            case 17:
                if (!checkShareAccess(position)) {
                    return;
                }
                if (!info.isOnline) {
                    Toast.makeText(getActivity(), FunSDK.TS("func_tip"), Toast.LENGTH_SHORT).show();
                    return;
                }
                onAddIot(position);
                break;
            // Actions 18, 19 and 20 set the IoT mode of the row: at home 2, away 1, disarmed 0.
            case 18:
                onStateChanged(position, 2);
                break;
            case 19:
                onStateChanged(position, 1);
                break;
            case 20:
                onStateChanged(position, 0);
                break;
            case 21:
                if (!checkShareAccess(position)) {
                    return;
                }
                if (!info.isOnline) {
                    Toast.makeText(getActivity(), FunSDK.TS("func_tip"), Toast.LENGTH_SHORT).show();
                    return;
                }
                onIotSceneSet(position);
                break;
            case 22:
                if (checkShareAccess(position)) {
                    if (check4GCardStatus(sn)) {
                        return;
                    }
                    // A service state of 1 opens the service page directly and clears the stored
                    // AI-service tip for this device.
                    if (info.getAiServiceState() == 1) {
                        openCloudWeb(info.getAiServiceTag(), "deviceService");
                        PushLinkManager.setNewMessageFlag(getContext(), sn, false);
                        break;
                    }
                    // The enable flag and expiration time are read from the device's cached config
                    // under keys built from the service tag.
                    String aiServiceTag = info.getAiServiceTag();
                    String expirationKey = aiServiceTag + ".expirationtime";
                    String enableKey = aiServiceTag + ".enable";
                    boolean enable = (Boolean) AbilityManager.getInstance().getAbilityInfo(getContext(), sn).getConfig(enableKey);
                    // A missing expiration time falls back to 0. For example, an expiration of 0
                    // makes the elapsed time far more than 604800, so the device counts as expired
                    // and lands on the generic aiService page.
                    long expirationTime = Long.parseLong(AbilityManager.getInstance().getAbilityInfo(getContext(), sn).getConfig(expirationKey, Integer.valueOf(0))
                            .toString());
                    // Treated as expired once more than seven days have passed since the expiration time
                    int expired = Calendar.getInstance().getTimeInMillis() / 1000L - expirationTime <= 604800 ? 0 : expiredValue;
                    // Only an enabled and unexpired service opens the device service page; every
                    // other combination opens the generic aiService page with an empty goods type.
                    if (enable && expired == 0) {
                        openCloudWeb(info.getAiServiceTag(), "deviceService");
                        break;
                    }
                    openCloudWeb("", "aiService");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Finds the device's MAC string in deviceMacs by equality. It returns -1 when the list is null
     * or holds no match.
     */
    public final int getDeviceMacIndex(SDBDeviceInfo info) {
        List<String> list = deviceMacs;
        if (list != null) {
            return list.indexOf(ByteConverter.bytesToString(info.st_0_Devmac));
        }
        return -1;
    }

    /**
     * Opens the alarm push settings page for the device at position. The guards run in order:
     * login type 2 stops with the func_tip_local toast, a missing device returns silently, and an
     * offline device stops either at check4GFlowStatus (non-shared devices only, when it returns
     * true) or with a func_tip toast. An online device can still be stopped by check4GCardStatus.
     * Only then is the alarm config requested, and the page is chosen inside its callback.
     */
    public final void openPushSettings(int position) {
        if (DataCenter.getInstance().getLastLoginType(getContext()) == 2) {
            Toast.makeText(getActivity(), FunSDK.TS("func_tip_local"), Toast.LENGTH_SHORT).show();
            return;
        }

        SDBDeviceInfo device = deviceListManager.getDeviceAt(position);
        if (null == device) {
            return;
        }

        if (!device.isOnline) {
            if (!device.isSharedDev()) {
                if (check4GFlowStatus(device.getSN())) {
                    return;
                }
            }
            Toast.makeText(getActivity(), FunSDK.TS("func_tip"), Toast.LENGTH_SHORT).show();
            return;
        }
        // Online devices reach this check too; a true result stops the flow with no toast from
        // this method.
        if (check4GCardStatus(device.getSN())) {
            return;
        }

        // 判断设备是否已经获取过相关信息
        boolean isInitBefore = DataCenter.getInstance().isDeviceInfoMissing(getActivity(), device.getSN());

        // The value of isInitBefore is taken from isDeviceInfoMissing before the request starts
        // and is passed unchanged to whichever page openAlarmSetting opens.
        new AlarmConfigRequester(new AlarmConfigRequester.AlarmConfigCallback() {
            @Override
            public Context getContext() {
                return DeviceFragment.this.getActivity();
            }

            @Override
            public void setLoading(boolean isLoading) {
                // setLoading(true) shows the shared LoadingDialog instance and setLoading(false)
                // dismisses it; the requester decides when each call happens.
                if (isLoading) {
                    LoadingDialog.getInstance(DeviceFragment.this.getActivity()).show();
                } else {
                    LoadingDialog.getInstance(DeviceFragment.this.getActivity()).dismiss();
                }
            }

            @Override
            public void onResult(String sn, boolean success, int errorCode) {
                // When the request fails, no page opens and no message is shown here; errorCode is
                // never read.
                if (success) {
                    boolean isA9 = DeviceModelUtils.isA9Device(DeviceFragment.this.getActivity(), sn);

                    // Non-A9 devices with a platform type code, several channels or the queried
                    // ability take this branch and pass false as the first flag. Users allowed to
                    // modify config get WbsSmartAlertSetActivity, and everyone else gets
                    // DevPushSetActivity.
                    if (!isA9 && (DeviceModelUtils.isPlatformCode(device.st_7_nType) || DeviceModelUtils.hasMultipleChannels(DeviceFragment.this.getActivity(), device.getSN()) || AbilityManager.getInstance().isNvrDevice(DeviceFragment.this.getActivity(), device.getSN()))) {
                        if (device.hasPermissionModifyConfig()) {
                            DeviceFragment.this.openAlarmSetting(false, WbsSmartAlertSetActivity.class, device, isInitBefore);
                        } else {
                            DeviceFragment.this.openAlarmSetting(false, DevPushSetActivity.class, device, isInitBefore);
                        }
                    } else {
                        // Type 0 devices pass true as the flag and check permission through
                        // DataCenter by serial number. Other types use the device's own
                        // hasPermissionModifyConfig and pass false.
                        if (device.st_7_nType == 0) {
                            if (DataCenter.getInstance().hasModifyConfigPermission(sn)) {
                                // The branch above already took non-A9 multi-channel devices. So,
                                // for the same serial, this test is true here only for a device
                                // the A9 check matched, which then still gets
                                // WbsSmartAlertSetActivity.
                                if (DeviceModelUtils.hasMultipleChannels(DeviceFragment.this.getActivity(), sn)) {
                                    DeviceFragment.this.openAlarmSetting(true, WbsSmartAlertSetActivity.class, device, isInitBefore);
                                } else {
                                    DeviceFragment.this.openAlarmSetting(true, DevAlarmPushSetActivity.class, device, isInitBefore);
                                }
                            } else {
                                DeviceFragment.this.openAlarmSetting(true, DevPushSetActivity.class, device, isInitBefore);
                            }
                        } else {
                            if (device.hasPermissionModifyConfig()) {
                                DeviceFragment.this.openAlarmSetting(false, DevAlarmPushSetActivity.class, device, isInitBefore);
                            } else {
                                DeviceFragment.this.openAlarmSetting(false, DevPushSetActivity.class, device, isInitBefore);
                            }
                        }
                    }
                }
            }
        }).request(device.getSN(), true);
    }

    /**
     * Runs the list refresh when deviceListManager has a device list. When the list is null, it
     * starts WelcomePageActivity with is_abnormal_need_restart set to true and finishes the host
     * activity instead of showing an empty screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        pendingRefresh = false;
        if (deviceListManager.getDeviceList() != null) {
            updateListView();
            scheduleDelayedRefresh();
            addDeviceByMac();
            refreshTitleBar();
            scrollToPendingItem();
        } else {
            Intent intent = new Intent(getActivity(), WelcomePageActivity.class);
            LogUtils.log("登录捕获 WelcomePageActivity");
            intent.putExtra("is_abnormal_need_restart", true);
            startActivity(intent);
            getActivity().finish();
            return;
        }
        // Runs only on the refresh path; the restart path returns above.
        updateSortAndPreviewUi(false);
        // Only a non-empty id triggers the bind-state query, and clearing the field afterwards
        // keeps the query to one per added device.
        if (!StringUtils.isStringNULL(lastAddedDevId)) {
            queryWeixinBindState(lastAddedDevId);
            lastAddedDevId = "";
        }
    }

    /**
     * Reads the counter stored under "UseFrequency" followed by the serial number; for example,
     * serial 123 uses the key UseFrequency123. A device that was never recorded reads as 0.
     */
    public final int getUseFrequency(SDBDeviceInfo sdbDeviceInfo) {
        return PreferenceHelper.getInstance(getContext()).getInt("UseFrequency" + sdbDeviceInfo.getSN(), 0);
    }

    /**
     * The serial number travels as the devId extra.
     */
    public final void openCloudServer(String sn) {
        Intent intent = new Intent(getActivity(), CloudServerActivity.class);
        intent.putExtra("devId", sn);
        startActivity(intent);
    }

    /**
     * The work is posted to ExecutorUtils instead of running on the calling thread. The callback
     * removes itself on the first non-null user info and passes that user's id to
     * setSearchKeyword. A null result leaves the callback registered.
     */
    public final void requestUserId() {
        final TransferHelper helper = TransferHelper.getInstance(getContext());
        ExecutorUtils.execute(new Runnable() {
            @Override
            public void run() {
                helper.setUserInfoCallback(new TransferHelper.UserInfoCallback() {
                    @Override
                    public void onUserInfo(XMUserInfoBean userInfoBean) {
                        if (null != userInfoBean) {
                            helper.setUserInfoCallback(null);
                            DeviceFragment.this.currentUserId = userInfoBean.getUserId();
                        }
                    }
                });
                helper.release();
            }
        });
    }

    /**
     * Opens a cloud page for the device at position. The is_first_show_cloud flag is written
     * before the device lookup, so it is set to false even when the position yields no device.
     */
    public final void openCloudPage(int position, String sn, final String goodsType) {
        PreferenceHelper.getInstance(getActivity()).putBoolean("is_first_show_cloud", false);
        final SDBDeviceInfo device = deviceListManager.getDeviceAt(position);
        if (null == device) {
            return;
        }

        // 表示4G设备
        if ("net.cellular".equals(goodsType)) {
            // Cellular goods skip the 4G card check, the online checks and the ability query, and
            // go straight to a web page. The activity class depends only on isNewCloudWebEnabled.
            // INTENT_PARAMS_FROM is set only on this path.
            Intent intent;
            if (AppUtils.isNewCloudWeb()) {
                intent = new Intent(getActivity(), CloudWebActivity.class);
            } else {
                intent = new Intent(getActivity(), OldCloudWebActivity.class);
            }
            intent.putExtra("is_activity_destroy_sleep_dev", true);
            intent.putExtra("goodsType", goodsType);
            intent.putExtra("devId", sn);
            intent.putExtra("INTENT_PARAMS_FROM", "homeList");

            // 离线状态 需要传一下需要参数
            if (!device.isOnline) {
                // Only offline devices carry the routing extra; online ones open the same page
                // without it.
                intent.putExtra("routing", "iccid");
            }

            startActivity(intent);
            return;
        }

        // For every other goods type, a true result from the 4G card check ends the flow before
        // any online checks.
        if (check4GCardStatus(sn)) {
            return;
        }

        // An online wake-up device whose AOV is not enabled is refused with cloud_need_weak_up
        // when DataCenter reports its info missing. Any offline device is refused with
        // cloud_need_sys_info under the same condition. Online devices of other types skip the
        // check entirely.
        if (device.isOnline) {
            if (DeviceTypeUtils.isLowPowerDevice(device.st_7_nType)) {
                boolean isAovOpen = AovTask.isAovSupported(sn);
                if (!isAovOpen) {
                    boolean isInfoMissing = DataCenter.getInstance().isDeviceInfoMissing(getContext(), sn);
                    if (isInfoMissing) {
                        Toast.makeText(getActivity(), FunSDK.TS("cloud_need_weak_up"), Toast.LENGTH_LONG).show();
                        return;
                    }
                }
            }
        } else {
            boolean isInfoMissing = DataCenter.getInstance().isDeviceInfoMissing(getContext(), sn);
            if (isInfoMissing) {
                Toast.makeText(getActivity(), FunSDK.TS("cloud_need_sys_info"), Toast.LENGTH_LONG).show();
                return;
            }
        }

        // The page is picked only after the ability map arrives; a null map opens nothing.
        AbilityManager.getInstance().queryAbility(activity, sn, false, new DeviceCallback<Map<String, Object>>() {
            @Override
            public void onResult(Map<String, Object> data) {
                if (null != data) {
                    try {
                        int abilityType = AbilityManager.getInstance().getCloudState(data);
                        Intent intent;
                        // The channel list page is used only when the enable-channels value is a
                        // String. If the key holds any other type, it is treated like a missing
                        // key: abilityType 1 selects AlarmPicVideoShowActivity, and anything else
                        // selects a cloud web page chosen by isNewCloudWebEnabled.
                        if (data.containsKey("xmc.css.vid.enable.channels")) {
                            if (data.get("xmc.css.vid.enable.channels") instanceof String) {
                                intent = new Intent(getActivity(), CloudServiceChannelListActivity.class);
                                String picExpirationtime = (String) data.get("xmc.css.pic.expirationtime.channels");
                                String videoEnable = (String) data.get("xmc.css.vid.enable.channels");
                                // A value of another type in these casts lands in the catch below,
                                // and then no page opens.
                                Integer maxChannel = (Integer) data.get("xmc.css.maxchannel");
                                intent.putExtra("expiration_time", picExpirationtime);
                                intent.putExtra("video_enable", videoEnable);
                                intent.putExtra("max_channel", maxChannel);
                            } else {
                                if (abilityType == 1) {
                                    intent = new Intent(getActivity(), AlarmPicVideoShowActivity.class);
                                } else {
                                    if (AppUtils.isNewCloudWeb()) {
                                        intent = new Intent(getActivity(), CloudWebActivity.class);
                                    } else {
                                        intent = new Intent(getActivity(), OldCloudWebActivity.class);
                                    }
                                }
                            }
                        } else {
                            if (abilityType == 1) {
                                intent = new Intent(getActivity(), AlarmPicVideoShowActivity.class);
                            } else {
                                if (AppUtils.isNewCloudWeb()) {
                                    intent = new Intent(getActivity(), CloudWebActivity.class);
                                } else {
                                    intent = new Intent(getActivity(), OldCloudWebActivity.class);
                                }
                            }
                        }
                        // Added to whichever intent was chosen above, so every ability-based
                        // target gets the same three extras.
                        intent.putExtra("is_activity_destroy_sleep_dev", true);
                        intent.putExtra("goodsType", goodsType);
                        intent.putExtra("devId", sn);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Opens the settings page for the device at position. The guards match openPushSettings except
     * that there is no login type check. Wake-up devices use their own path through deviceManager.
     * One non-wake-up case hands the choice of page to an alarm config request instead of opening
     * it here.
     */
    public final void openDeviceSettings(int position, final String sn) {
        final SDBDeviceInfo device = deviceListManager.getDeviceAt(position);
        if (null == device) {
            return;
        }
        if (!device.isOnline) {
            if (!device.isSharedDev()) {
                if (check4GFlowStatus(sn)) {
                    return;
                }
            }
            Toast.makeText(activity, FunSDK.TS("func_tip"), Toast.LENGTH_SHORT).show();
            return;
        }
        if (check4GCardStatus(sn)) {
            return;
        }

        // 统计常用设备使用频率
        if (sortMode == 4) {
            // Counted before any wake-up or page launch, so a visit counts even if the wake-up
            // later fails.
            recordUseFrequency(sn);
        }

        boolean isA9 = DeviceModelUtils.isA9Device(activity, sn);
        // Wake-up devices never reach the intent branch below. They always open
        // PeepholeMainSetActivity or IDRMainSetActivity with Integer.MIN_VALUE and true.
        if (DeviceTypeUtils.isLowPowerDevice(device.st_7_nType)) {
            boolean isAovSupport = AovTask.isAovSupported(sn);
            // AOV-capable devices are woken first. Settings open only when onSuccess delivers the
            // Integer 1; any other number, a non-Integer result, onError or onFail shows
            // Can_Not_Wake_Up.
            if (isAovSupport) {
                // 表示唤醒
                deviceManager.wakeUp(sn, new CallBack() {
                    @Override
                    public void onSuccess(Object msg) {
                        DeviceFragment.this.setLoading(false);
                        if (msg instanceof Integer) {
                            int reportWakeResult = (int) msg;
                            if (reportWakeResult == 1) {
                                if (DeviceTypeUtils.isPeepholeDevice(device.st_7_nType)) {
                                    PeepholeMainSetActivity.launchSetting(DeviceFragment.this.getActivity(), Integer.MIN_VALUE, true);
                                } else {
                                    // The device is selected in the wake manager by its MAC string
                                    // before IDRMainSetActivity starts.
                                    DeviceFragment.this.deviceManager.selectDevice(ByteConverter.bytesToString(device.st_0_Devmac));
                                    IDRMainSetActivity.launchSetting(DeviceFragment.this.getActivity(), Integer.MIN_VALUE, true);
                                }
                            } else {
                                Toast.makeText(DeviceFragment.this.getContext().getApplicationContext(), FunSDK.TS("Can_Not_Wake_Up"), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(DeviceFragment.this.getContext().getApplicationContext(), FunSDK.TS("Can_Not_Wake_Up"), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Message message, MsgContent msgContent) {
                        Toast.makeText(DeviceFragment.this.getContext().getApplicationContext(), FunSDK.TS("Can_Not_Wake_Up"), Toast.LENGTH_SHORT).show();
                        DeviceFragment.this.setLoading(false);
                    }

                    @Override
                    public void onFail(int code) {
                        Toast.makeText(DeviceFragment.this.getContext().getApplicationContext(), FunSDK.TS("Can_Not_Wake_Up"), Toast.LENGTH_SHORT).show();
                        DeviceFragment.this.setLoading(false);
                    }

                    @Override
                    public void onStartWakeUp() {
                        // Shows the waiting dialog when waking begins; onSuccess, onError and
                        // onFail each call setLoading(false).
                        LoadingDialog.getInstance(DeviceFragment.this.getActivity()).show(FunSDK.TS("Waiting2"));
                    }
                });
            } else {
                // Without AOV support the settings page opens at once, with the same MAC selection
                // step for devices that are not peepholes.
                if (DeviceTypeUtils.isPeepholeDevice(device.st_7_nType)) {
                    PeepholeMainSetActivity.launchSetting(activity, Integer.MIN_VALUE, true);
                } else {
                    deviceManager.selectDevice(ByteConverter.bytesToString(device.st_0_Devmac));
                    IDRMainSetActivity.launchSetting(activity, Integer.MIN_VALUE, true);
                }
            }
        } else {
            Intent intent;
            // Same condition as in openPushSettings, except that the ability query takes sn rather
            // than device.getSN().
            if (!isA9 && (DeviceModelUtils.isPlatformCode(device.st_7_nType) || DeviceModelUtils.hasMultipleChannels(activity, device.getSN()) || AbilityManager.getInstance().isNvrDevice(activity, sn))) {
                intent = new Intent(getActivity(), WbsDevSettingActivity.class);
            } else {
                // A9 devices and devices of a non-zero type open DevSettingActivity directly. Only
                // non-A9 type 0 devices reach the alarm config request, and its callback picks
                // WbsDevSettingActivity or DevSettingActivity by channel count.
                if (isA9 || device.st_7_nType != 0) {
                    intent = new Intent(getActivity(), DevSettingActivity.class);
                } else {
                    new AlarmConfigRequester(new AlarmConfigRequester.AlarmConfigCallback() {
                        @Override
                        public Context getContext() {
                            return DeviceFragment.this.getActivity();
                        }

                        @Override
                        public void setLoading(boolean isLoading) {
                            if (isLoading) {
                                LoadingDialog.getInstance(DeviceFragment.this.getActivity()).show();
                            } else {
                                LoadingDialog.getInstance(DeviceFragment.this.getActivity()).dismiss();
                            }
                        }

                        @Override
                        public void onResult(String sn, boolean success, int errorCode) {
                            if (success) {
                                Intent intent;
                                if (DeviceModelUtils.hasMultipleChannels(DeviceFragment.this.getActivity(), device.getSN())) {
                                    intent = new Intent(DeviceFragment.this.getActivity(), WbsDevSettingActivity.class);
                                } else {
                                    intent = new Intent(DeviceFragment.this.getActivity(), DevSettingActivity.class);
                                }
                                DeviceFragment.this.startActivity(intent);
                            }
                        }
                    }).request(device.getSN(), true);
                    // Returns here because intent is never assigned on this path; the callback
                    // starts the page.
                    return;
                }
            }
            startActivity(intent);
        }
    }

    /**
     * Toggles a channel switch from the list. A device that fails checkShareAccess or is missing
     * is ignored, and an offline device gets a func_tip toast. Loading is shown before
     * switchChannel, and this method never hides it again.
     */
    @Override
    public void onStateChanged(int position, int switchState) { // 点击开关状态
        if (!checkShareAccess(position)) {
            return;
        }
        SDBDeviceInfo device = deviceListManager.getDeviceAt(position);
        if (null == device) {
            return;
        }

        if (!device.isOnline) {
            Toast.makeText(getActivity(), FunSDK.TS("func_tip"), Toast.LENGTH_SHORT).show();
            return;
        }
        setLoading(true);
        channelHelper.switchChannel(device.getSN(), switchState);
    }

    /**
     * Hides the delete tip, stops banner work for each platform or multi-channel device, pauses
     * the Bluetooth scan and dismisses the find-device popup when one exists.
     */
    @Override
    public void onStop() {
        super.onStop();
        deleteDeviceTipText.setVisibility(View.GONE);
        if (bannerPresenter != null) {
            // Null entries are skipped, and devices that pass neither test are left running.
            for (SDBDeviceInfo device : deviceListManager.getDeviceList()) {
                if (device != null && (DeviceModelUtils.isPlatformCode(device.st_7_nType) || DeviceModelUtils.hasMultipleChannels(activity, device.getSN()))) {
                    bannerPresenter.stop(device.getSN());
                }
            }
        }
        BleManager.getInstance().release();
        // Copied into a local so the null check and dismiss act on the same reference.
        FindDevicePopup popup = presenter;
        if (popup != null) {
            popup.dismissPopup();
        }
    }

    /**
     * Does nothing unless the host activity is a MainActivity.
     */
    public final void hideMainTabBar() {
        Activity hostActivity = activity;
        if (hostActivity != null && hostActivity instanceof MainActivity) {
            ((MainActivity) hostActivity).setBottomMenuVisible(false);
        }
    }

    /**
     * Starts live view for devIds[0] and devTypes[0], so both arrays must be non-empty. device is
     * read only on the non-peephole platform or multi-channel path, where it must not be null.
     * Peephole devices choose between portrait and landscape door lock activities.
     */
    public final void openMonitor(String[] devIds, int[] devTypes, SDBDeviceInfo device, int[] devChnIds, int[] reviewHandles, int chnId, int[] devChnStates) {
        if (sortMode == 4) {
            recordUseFrequency(devIds[0]);
        }
        boolean isA9 = DeviceModelUtils.isA9Device(activity, devIds[0]);
        Intent it;
        if (DeviceTypeUtils.isPeepholeDevice(devTypes[0])) {
            if (DeviceModelUtils.isPortraitVideo(getContext(), devIds[0])) {
                it = new Intent(activity, DoorLockMonitorPortraitActivity.class);
            } else {
                it = new Intent(activity, DoorLockMonitorActivity.class);
            }
        } else {
            if (!isA9 && (DeviceModelUtils.isPlatformCode(devTypes[0]) || DeviceModelUtils.hasMultipleChannels(activity, devIds[0]))) {
                // Channel extras go only to WbsMonitorActivity. For example, a 4-channel device
                // gets devChnIds, devChnStates and chnId, while a 1-channel device falls to
                // MonitorActivity without them.
                if (device.getChnCount() > 1) { // 多通道
                    it = new Intent(activity, WbsMonitorActivity.class);
                    it.putExtra("devChnIds", devChnIds);
                    it.putExtra("devChnStates", devChnStates);
                    it.putExtra("chnId", chnId);
                } else {
                    // 单通道设备
                    it = new Intent(activity, MonitorActivity.class);
                }
            } else {
                // 单通道设备
                it = new Intent(activity, MonitorActivity.class);
            }
        }
        // devIds, devTypes and reviewHandles are added to every target.
        it.putExtra("devIds", devIds);
        it.putExtra("devTypes", devTypes);
        it.putExtra("reviewHandles", reviewHandles);
        // The intent is started only when isDetached() returns false; otherwise it is built and
        // discarded.
        if (!isDetached()) {
            startActivity(it);
        }
    }

    public static void ignoreClick(View view) {
    }

    public static void onBannerClick(int index) {
    }

    @Override
    public void setRefreshing(boolean status) {
        if (!status) deviceListView.stopRefresh(); // its next pull refreshes again
    }

    public final void onEmptyReload() {
    }

    /**
     * Result of a push subscribe or unsubscribe for the device in content.str.
     */
    public final int onPushSubscribeResult(Message message, MsgContent content) {
        return onSubscribeResult(content.str, message, content);
    }

    /**
     * Closes the wait dialog and shows the device's push state as it is now in both lists; a failed
     * request also says so.
     */
    public final int onSubscribeResult(String sn, Message message, MsgContent content) {
        LoadingDialog.getInstance(getActivity()).dismiss();
        if (message.arg1 < 0) {
            Toast.makeText(getActivity(), FunSDK.TS("Set_Failed"), Toast.LENGTH_SHORT).show();
        }
        boolean subscribed = PushLinkManager.isLinked(sn);
        deviceAdapter.setAlarmSetState(sn, subscribed);
        dragAdapter.onDeviceFlag(sn, subscribed);
        return 0;
    }

    /**
     * The alarm push dialog has closed: the rows show the push state it left.
     */
    public final void onAlarmPushSetDone() {
        deviceAdapter.notifyDataSetChanged();
        dragAdapter.notifyDataSetChanged();
    }

    /**
     * A row dropped in the drag list moves there in the list both adapters show.
     */
    public final void moveDeviceItem(int from, int to) {
        if (from != to) {
            SDBDeviceInfo info = (SDBDeviceInfo) dragAdapter.getItem(from);
            dragAdapter.removeDevice(from);
            dragAdapter.addDevice(to, info);
        }
    }

    /**
     * The sort bar's apply button: the order dragged by hand becomes sort mode 3, which orders the
     * list by the saved MAC list, and the sort bar closes.
     */
    public final void applySortMode() {
        sortMode = 3;
        PreferenceHelper.getInstance(getContext()).putInt("Sort_mode", sortMode);
        saveDeviceMacs();
        handleBackPressed();
    }

    /**
     * Shows the name stored for a newly added device in both lists.
     */
    public final void updateDeviceName(String devName, String devId) {
        SDBDeviceInfo info = DataCenter.getInstance().getDeviceByMac(devId);
        if (info != null) {
            ByteConverter.setString(info.st_1_Devname, devName);
            deviceAdapter.notifyDataSetChanged();
            dragAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Orders SDBDeviceInfo entries by the rule in sortMode, which is read again on every compare.
     * Both arguments are cast, so every element must be an SDBDeviceInfo. The MAC string from
     * ByteConverter is the final tie-breaker in most modes.
     */
    public class DeviceSortComparator implements Comparator<Object> {

        public DeviceSortComparator() {
        }

        @Override
        public int compare(Object o1, Object o2) {
            SDBDeviceInfo first = (SDBDeviceInfo) o1;
            SDBDeviceInfo second = (SDBDeviceInfo) o2;

            // Mode 1 orders by MAC string, ascending. Mode 2 puts online before offline and then
            // sorts by MAC; for example, an online device always comes before an offline one,
            // whatever their MACs.
            if (DeviceFragment.this.sortMode == 1) {
                // 设备序列号排序
                return ByteConverter.bytesToString(first.st_0_Devmac).compareTo(ByteConverter.bytesToString(second.st_0_Devmac));
            } else if (DeviceFragment.this.sortMode == 2) {
                // 在线状态排序
                if (first.isOnline && !second.isOnline) {
                    return -1;
                } else if (!first.isOnline && second.isOnline) {
                    return 1;
                } else {
                    return ByteConverter.bytesToString(first.st_0_Devmac).compareTo(ByteConverter.bytesToString(second.st_0_Devmac));
                }
            } else if (DeviceFragment.this.sortMode == 3) {
                // Mode 3 treats the getDeviceMacIndex value as a position. Non-negative values
                // come first in ascending order, and negative ones come last, ordered online first
                // and then by MAC. For example, 2 against 5 gives -1, -1 against 0 gives 1, and -1
                // against -1 falls back to online state.
                int firstIndex = DeviceFragment.this.getDeviceMacIndex(first);
                int secondIndex = DeviceFragment.this.getDeviceMacIndex(second);

                if (firstIndex < 0 && secondIndex < 0) {
                    if (first.isOnline && !second.isOnline) {
                        return -1;
                    } else if (!first.isOnline && second.isOnline) {
                        return 1;
                    } else {
                        return ByteConverter.bytesToString(first.st_0_Devmac).compareTo(ByteConverter.bytesToString(second.st_0_Devmac));
                    }
                } else if (firstIndex >= 0 && secondIndex < 0) {
                    return -1;
                } else if (firstIndex < 0 && secondIndex >= 0) {
                    return 1;
                } else if (firstIndex < secondIndex) {
                    return -1;
                } else if (firstIndex > secondIndex) {
                    return 1;
                } else {
                    return 0;
                }
            } else if (DeviceFragment.this.sortMode == 4) {
                // 常用设备排序
                int firstFrequency = DeviceFragment.this.getUseFrequency(first);
                int secondFrequency = DeviceFragment.this.getUseFrequency(second);

                // Mode 4: when either count is positive, higher counts come first (7 before 3),
                // and a negative count goes after a non-negative one. When neither is positive, as
                // with two devices both at 0, online state and then MAC decide.
                if (firstFrequency > 0 || secondFrequency > 0) {
                    if (firstFrequency >= 0 && secondFrequency < 0) {
                        return -1;
                    } else if (firstFrequency < 0 && secondFrequency >= 0) {
                        return 1;
                    } else {
                        if (firstFrequency > secondFrequency) {
                            return -1;
                        } else if (firstFrequency < secondFrequency) {
                            return 1;
                        } else {
                            return 0;
                        }
                    }
                } else {
                    if (first.isOnline && !second.isOnline) {
                        return -1;
                    } else if (!first.isOnline && second.isOnline) {
                        return 1;
                    } else {
                        return ByteConverter.bytesToString(first.st_0_Devmac).compareTo(ByteConverter.bytesToString(second.st_0_Devmac));
                    }
                }
            } else if (DeviceFragment.this.sortMode == 5) {
                // Mode 5 compares two unshared devices by name in reverse, because secondName is
                // compared against firstName, so "B" sorts before "A". Unshared devices come
                // before shared ones, and two shared devices are ordered by online state and then
                // MAC.
                String firstName = DeviceFragment.this.deviceListManager.getCreateTime(first.getSN());
                String secondName = DeviceFragment.this.deviceListManager.getCreateTime(second.getSN());

                if (!first.isSharedDev() && !second.isSharedDev()) {
                    return secondName.compareTo(firstName);
                } else if (first.isSharedDev() && !second.isSharedDev()) {
                    return 1;
                } else if (!first.isSharedDev() && second.isSharedDev()) {
                    return -1;
                } else {
                    if (first.isOnline && !second.isOnline) {
                        return -1;
                    } else if (!first.isOnline && second.isOnline) {
                        return 1;
                    } else {
                        return ByteConverter.bytesToString(first.st_0_Devmac).compareTo(ByteConverter.bytesToString(second.st_0_Devmac));
                    }
                }
            } else if (DeviceFragment.this.sortMode == 0) {
                // Mode 0 checks online state first. It then applies the mode 5 name and sharing
                // rules, except that two shared devices go straight to MAC order without an online
                // check.
                if (first.isOnline && !second.isOnline) {
                    return -1;
                } else if (!first.isOnline && second.isOnline) {
                    return 1;
                } else {
                    String firstName = DeviceFragment.this.deviceListManager.getCreateTime(first.getSN());
                    String secondName = DeviceFragment.this.deviceListManager.getCreateTime(second.getSN());

                    if (!first.isSharedDev() && !second.isSharedDev()) {
                        return secondName.compareTo(firstName);
                    } else if (first.isSharedDev() && !second.isSharedDev()) {
                        return 1;
                    } else if (!first.isSharedDev() && second.isSharedDev()) {
                        return -1;
                    } else {
                        return ByteConverter.bytesToString(first.st_0_Devmac).compareTo(ByteConverter.bytesToString(second.st_0_Devmac));
                    }
                }
            } else {
                // Any other sortMode reports every pair as equal.
                return 0;
            }
        }

    }

    /**
     * Applies the mode 3 rule of DeviceSortComparator whatever sortMode holds. Entries with a
     * non-negative getDeviceMacIndex value come first in ascending order, then the rest by online
     * state and MAC.
     */
    public class DeviceIndexComparator implements Comparator<Object> {

        public DeviceIndexComparator() {
        }

        @Override
        public int compare(Object o1, Object o2) {
            SDBDeviceInfo first = (SDBDeviceInfo) o1;
            SDBDeviceInfo second = (SDBDeviceInfo) o2;

            int firstIndex = DeviceFragment.this.getDeviceMacIndex(first);
            int secondIndex = DeviceFragment.this.getDeviceMacIndex(second);

            if (firstIndex < 0 && secondIndex < 0) {
                if (first.isOnline && !second.isOnline) {
                    return -1;
                } else if (!first.isOnline && second.isOnline) {
                    return 1;
                } else {
                    return ByteConverter.bytesToString(first.st_0_Devmac).compareTo(ByteConverter.bytesToString(second.st_0_Devmac));
                }
            } else if (firstIndex >= 0 && secondIndex < 0) {
                return -1;
            } else if (firstIndex < 0 && secondIndex >= 0) {
                return 1;
            } else if (firstIndex < secondIndex) {
                return -1;
            } else if (firstIndex > secondIndex) {
                return 1;
            } else {
                // Two equal non-negative values compare as 0, and MAC is not consulted.
                return 0;
            }
        }

    }
}
