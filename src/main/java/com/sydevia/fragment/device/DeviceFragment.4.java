/*
 * Runs the device list screen: it shows the user's devices, opens the search overlay, reacts to
 * Bluetooth scans and scanned QR codes, and guards each device click with share, online, 4G and
 * wake-up checks before playback starts. deviceListManager supplies the device rows and share
 * states, and deviceManager supplies low-power states and wake-up calls. devicePojoList holds
 * scanned entries, and isDeviceListEnabled decides whether scan results may pop up the add-device
 * helper. The Bluetooth scan starts at most once per process because firstLoad is static and is
 * only ever cleared. Hiding the screen through i3 stops the scan and leaves sorting mode.
 */
package com.sydevia.fragment.device;
import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.app.fxw.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.PushMsgBean;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.SysDevAbilityInfoBean;
import com.lib.sdk.bean.bluetooth.XMBleInfo;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.base.BaseActivity;
import com.mobile.base.BasePermissionFragment;
import com.mobile.main.DataCenter;
import com.ui.controls.XTitleBar;
import com.xm.device.idr.entity.CallBack;
import com.sydevia.activity.adddevice.FindDevicePopup;
import com.sydevia.activity.adddevice.WxBindGuideDialog;
import com.sydevia.activity.share.view.ShareDevSetPermissionActivity;
import com.sydevia.data.DevicePojo;
import com.sydevia.data.MessageEvent;
import com.sydevia.data.eventbusbean.EventPush;
import com.sydevia.dialog.DialogHelper;
import com.sydevia.dialog.ListFunctionDialog;
import com.sydevia.widget.BaseBannerView;
import com.sydevia.widget.DragListView;

import app.adapter.DeviceListAdapter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.devicelist2.DeviceListPresenter;
import app.common.ConfigParser;
import app.common.LogUtils;

import app.callback.ValueListener;
import app.callback.StateListener;

import ability.AbilityManager;
import ability.DeviceCallback;
import aov.DeviceStateManager;
import app.ble.BleCallback;
import app.ble.BleManager;
import app.alarm.DeviceOnlineChecker;
import app.util.AppUtils;
import utils.PreferenceHelper;
import convert.ByteConverter;
import devtype.DeviceTypeUtils;
import function.ItemConsumer;
import loading.LoadingDialog;
import reactive.ObservableTask;
import reactive.RxOnSubscribe;
import reactive.TaskEmitter;
import scheduler.IoScheduler;
import tip.FourGTipDialog;
import uithread.AndroidScheduler;
import up.OnEvent;
import wakeup.AovTask;

/**
 * The fragment implements many list, menu, search and popup callback interfaces so that it can
 * pass itself as the listener, as showDevSearch does with setClearSearchCallback(this).
 */
public class DeviceFragment extends BasePermissionFragment implements DeviceListPresenter.ListCallback, ValueListener, AdapterView.OnItemClickListener,
        StateListener, ListFunctionDialog.ActionListener, AlarmPresenter.AlarmView, View.OnClickListener, DeviceActionMenu.MenuListener, FindDevicePopup.FindDeviceListener,
        DevSearchFragment.ClearSearchCallback {
    /**
     * Normal title bar; it is hidden while sortTitleBar is shown, and i3 switches the two back.
     */
    public XTitleBar titleBar;
    // 设备列表管理器
    public DeviceListPresenter deviceListManager;
    /**
     * Gives low-power device states by serial and runs wake-up requests; onDeviceItemClick uses it
     * before playback.
     */
    public DeviceStateManager deviceManager;
    // 页面未隐藏时为true
    public boolean isDeviceListEnabled = true;

    /**
     * The list view and its adapter are always switched together by setDragMode, so their drag
     * flags stay in step.
     */
    public DragListView dragListView;
    public DeviceListAdapter dragAdapter;

    /**
     * While true, locateDevice still records lastPosition but does not scroll to it.
     */
    public boolean editMode;
    public ConstraintLayout emptyLayout;

    /**
     * Created on the first showDevSearch call and reused after that; resetSearchView does nothing
     * to it while it is still null.
     */
    public DevSearchFragment searchFragment;

    /**
     * When this is false, leaving sort mode in i3 also calls toggleListGridView(false).
     */
    public boolean initialized = false;

    /**
     * Mirrors the flag last passed to setDragMode.
     */
    public boolean isDragMode = false;

    /**
     * Sorting title bar; while it is visible, i3 treats the screen as being in sort mode.
     */
    public XTitleBar sortTitleBar;
    /**
     * While this is visible, i3 calls updateSortAndPreviewUi(false) before doing anything else.
     */
    public LinearLayout hintLayout;
    public TextView cancelSearchText;
    public EditText searchInput;
    public ImageView clearSearchButton;
    public View contentView;
    public String currentDevId;

    public ConstraintLayout bannerLayout;

    /**
     * Scanned Bluetooth devices are appended here as network type 2 entries, and startBleSearch
     * replaces type 1 entries that have the same MAC.
     */
    public List<DevicePojo> devicePojoList = new ArrayList<>(); //设备列表 DataSource
    public List<String> deviceMacs;//设备id list
    /**
     * Static, so it is shared by every instance of this fragment; startBleSearch clears it and
     * nothing here sets it back to true.
     */
    public static boolean firstLoad = true;//是否首次蓝牙搜索

    /**
     * Forwards each banner click position unchanged to onBannerClick.
     */
    public BaseBannerView.OnBannerClickListener bannerListener = position -> onBannerClick(position);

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
            ObservableTask.create(new RxOnSubscribe<XMBleInfo>() {
                        @Override
                        public void subscribe(final TaskEmitter<XMBleInfo> paramFlowableEmitter) throws Exception {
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
                    .subscribeOn(IoScheduler.get())
                    .observeOn(AndroidScheduler.get())
                    .subscribe(new ItemConsumer<XMBleInfo>() {
                        @Override
                        public void accept(XMBleInfo xmBleInfo) throws Exception {
                            String mac = xmBleInfo.getMac();
                            // Results without a MAC are dropped. The MAC is the key that matches
                            // scan results to entries already in the list.
                            if (mac != null) {
                                // The list from getOnlineDeviceIds works as the set of MACs
                                // already seen. An unseen MAC is recorded there and appended as a
                                // new type 2 entry, so repeated scan hits never add duplicates.
                                if (!getOnlineDeviceIds(DeviceFragment.this).contains(mac)) {
                                    getOnlineDeviceIds(DeviceFragment.this).add(mac);
                                    DevicePojo devicePojo = new DevicePojo("", xmBleInfo.getName(), xmBleInfo.getMac(), xmBleInfo.getProductId(), 2);
                                    Log.d("DeviceFragment", "accept: devicepojo:" + devicePojo.toString());
                                    getDevicePojoList(DeviceFragment.this).add(devicePojo);
                                    //显示扫描到的设备以添加
                                    if (getAddDeviceHelper(DeviceFragment.this) != null && isDeviceListEnabledOf(DeviceFragment.this)) {
                                        getAddDeviceHelper(DeviceFragment.this).updateSelection(devicePojo);
                                        getAddDeviceHelper(DeviceFragment.this).showPopup();
                                    }
                                } else {
                                    // For a MAC already seen, the first entry with that MAC and
                                    // network type 1 is swapped for a fresh type 2 entry. Example:
                                    // list [A(type 1), B(type 2)] and A is scanned again; A is
                                    // removed and the new A is appended, giving [B, A(type 2)].
                                    // Later hits on A then match no type 1 entry and change
                                    // nothing.
                                    for (int i = 0; i < getDevicePojoList(DeviceFragment.this).size(); i++) {
                                        DevicePojo devicePojo = (DevicePojo) getDevicePojoList(DeviceFragment.this).get(i);
                                        if (StringUtils.contrast(devicePojo.getMac(), mac) && devicePojo.getNetWorkType() == 1) {
                                            getDevicePojoList(DeviceFragment.this).remove(devicePojo);
                                            devicePojo = new DevicePojo("", xmBleInfo.getName(), xmBleInfo.getMac(), xmBleInfo.getProductId(), 2);
                                            Log.d("DeviceFragment", "accept: devicepojo:" + devicePojo.mac + devicePojo.deviceId);

                                            getDevicePojoList(DeviceFragment.this).add(devicePojo);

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
            DialogHelper.showChoiceDialog(getContext(),
                    String.format(FunSDK.TS("TR_Is_Accpet_Or_Reject"), deviceListManager.getShareAccount(position)),
                    FunSDK.TS("TR_Reject"),
                    FunSDK.TS("TR_Accpet"),
                    v -> onRejectShare(position, v),
                    v -> onAcceptShare(position, v));
            return false;
        } else if (deviceListManager.getShareState2(position) == 2) {
            DialogHelper.showInfoDialog(getContext(), FunSDK.TS("TR_Dev_Share_Reject_Can_Not_Access"), null);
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
            public void onSuccess(Map<String, Object> data) {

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
                                    setDeviceAddHelper(DeviceFragment.this,new WxBindGuideDialog(devId));
                                    getDeviceAddHelper(DeviceFragment.this).show((BaseActivity) (getContext()));
                                }
                                //微信已绑定,但与当前账号不匹配
                                else if (!StringUtils.isStringNULL(bindId)
                                        && !StringUtils.contrast(bindId, DataCenter.getSdkStrAttr())) {
                                    setDeviceAddHelper(DeviceFragment.this,new WxBindGuideDialog(devId));
                                    getDeviceAddHelper(DeviceFragment.this).show((BaseActivity) (getContext()));
                                }
                                //旧微信绑定,并与当前账号匹配
                                else if (StringUtils.isStringNULL(bindId)
                                        && !StringUtils.isStringNULL(oldBindId)
                                        && StringUtils.contrast(oldBindId, DataCenter.getSdkStrAttr())) {
                                    // Only an old binding that matches the current account
                                    // (DataCenter.getSdkStrAttr()) triggers invokeRefreshName. A
                                    // current binding that matches the account leads to no action.
                                    invokeRefreshName(DeviceFragment.this, devId);
                                }
                                //旧微信绑定,与当前账号不匹配,显示绑定引导
                                else if (StringUtils.isStringNULL(bindId)
                                        && !StringUtils.isStringNULL(oldBindId)
                                        && !StringUtils.contrast(oldBindId, DataCenter.getSdkStrAttr())) {
                                    setDeviceAddHelper(DeviceFragment.this,new WxBindGuideDialog(devId));
                                    getDeviceAddHelper(DeviceFragment.this).show((BaseActivity) (getContext()));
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

    /**
     * Index set by locateDevice; it is -1 when the requested device is not in the list.
     */
    public int lastPosition = -1;


    @Override
    public void i3(boolean hidden) {
        super.i3(hidden);
        if (hintLayout.getVisibility() == View.VISIBLE) {
            updateSortAndPreviewUi(false);
        }
        // Leaving sort mode turns drag off, restores the list or grid toggle if the screen is not
        // yet initialized, and swaps the sort title bar back for the normal one.
        if (sortTitleBar.getVisibility() == View.VISIBLE) {
            setDragMode(false);
            if (!initialized) {
                toggleListGridView(false);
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
     * After that, the fragment work runs only if searchFragment exists and y2() is true.
     */
    public final void resetSearchView() {
        searchInput.setText("");
        cancelSearchText.setVisibility(View.GONE);
        bannerLayout.setPadding(0, 0, 0, 0);
        clearSearchButton.setVisibility(View.GONE);
        showMainTabs();
        contentView.findViewById(R.id.container).setVisibility(View.GONE);
        if (searchFragment == null || !y2()) {
            return;
        }
        FragmentManager supportFragmentManager = L1();
        FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();

        // The fragment is looked up by its class simple name. If it is not registered, it goes to
        // c(...) with the container and that tag. If it is registered and A2() is false, it goes
        // to p(...) and the soft keyboard is hidden from the search field's window.
        if (supportFragmentManager.findFragmentByTag(DevSearchFragment.class.getSimpleName()) == null) {
            fragmentTransaction.c(R.id.container, searchFragment, DevSearchFragment.class.getSimpleName()).i();
        } else if (!searchFragment.A2()) {
            fragmentTransaction.p(searchFragment).i();
            ((InputMethodManager)(getContext().getSystemService(Context.INPUT_METHOD_SERVICE))).hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
        }
    }


    @OnEvent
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
     * y2() check, then creates the search fragment once and attaches it or uses it again.
     */
    public final void showDevSearch() {

        if (AppUtils.isFastClick()) {
            return;
        }
        hideMainTabs();

        if (!y2()) {
            return;
        }
        FragmentManager supportFragmentManager = L1();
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
                    // When logged in, a share tap goes to invokeSetStatus; otherwise it goes to
                    // invokeSetName, in both cases with the device serial.
                    if (DataCenter.getInstance().isLoggedIn(F1())) {
                        invokeSetStatus(DeviceFragment.this, sdbDeviceInfo.getSN());
                    } else {
                        invokeSetName(DeviceFragment.this, sdbDeviceInfo.getSN());
                    }
                }

                @Override
                public void onDeviceClick(SDBDeviceInfo sdbDevice) {
                    // Search results are mapped back to a list row by serial. A negative index
                    // means the device is not in the list, and only a toast is shown.
                    int pos = getDeviceManager(DeviceFragment.this).indexOfDevice(sdbDevice.getSN());
                    if (pos < 0) {
                        Toast.makeText(F1(), FunSDK.TS("TR_Not_Login_Or_Dev_Not_In_List"), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (invokeCanShow(DeviceFragment.this, pos)) {
                        // For an offline device, a non-shared device for which invokeIsOnline
                        // returns true ends silently; every other offline case shows the func_tip
                        // toast.
                        if (!sdbDevice.isOnline) {
                            if (!sdbDevice.isSharedDev() && invokeIsOnline(DeviceFragment.this, sdbDevice.getSN())) {
                                return;
                            }
                            Toast.makeText(F1(), FunSDK.TS("func_tip"), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (invokeIsPushed(DeviceFragment.this, sdbDevice.getSN())) {
                            return;
                        }

                        // The online check runs last, and only an available result refreshes the
                        // row at pos; the responded flag is not read.
                        DeviceOnlineChecker.getInstance().checkOnline(sdbDevice.getSN(), getHostActivityForRemote(DeviceFragment.this), new DeviceOnlineChecker.OnlineCheckCallback() {
                            @Override
                            public void onResult(boolean available, boolean responded) {
                                    if (available) {
                                        invokeRefreshItem(DeviceFragment.this, pos);
                                    }
                            }
                        });

                    }
                }
            });
        }
        // Uses the same tag lookup as resetSearchView. A fragment that is not registered goes to
        // c(...) with the container; a registered one goes to y(...) when A2() is true.
        if (supportFragmentManager.findFragmentByTag(DevSearchFragment.class.getSimpleName()) == null) {
            fragmentTransaction.c(R.id.container, searchFragment, DevSearchFragment.class.getSimpleName()).i();
        } else if (searchFragment.A2()) {
            fragmentTransaction.y(searchFragment).i();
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
                ByteConverter.setString(sdbDevInfo.st_1_Devname, AppUtils.getDefaultName(devName));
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
            Toast.makeText(F1(), FunSDK.TS("TR_Invalid_QR_code_information"), Toast.LENGTH_LONG).show();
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
            Toast.makeText(F1(), FunSDK.TS("func_tip"), Toast.LENGTH_SHORT).show();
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
                                    LoadingDialog.getInstance(F1()).show(FunSDK.TS("Waiting2"));
                                }

                                @Override
                                public void onSuccess(Object obj) {
                                    // The loading dialog is hidden first. Only an Integer result
                                    // equal to 1 goes on to invokeDeviceAction; any other result,
                                    // like a failure or an error, goes to invokeSetDeviceId with
                                    // the serial.
                                    setLoading(false);
                                    if (obj instanceof Integer) {
                                        boolean wakeUp = ((Integer) (obj)) == 1;
                                        if (wakeUp) {
                                            invokeDeviceAction(DeviceFragment.this,sdbDevice, position);
                                        } else {
                                            invokeSetDeviceId(DeviceFragment.this,sn);
                                        }
                                    } else {
                                        invokeSetDeviceId(DeviceFragment.this,sn);
                                    }
                                }

                                @Override
                                public void onFail(int code) {
                                    invokeSetDeviceId(DeviceFragment.this,sn);
                                    setLoading(false);
                                }

                                @Override
                                public void onError(Message msg, MsgContent ex) {
                                    invokeSetDeviceId(DeviceFragment.this,sn);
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

    @OnEvent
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
                        if (deviceListManager.getDeviceList().get(i) != null && mac.equals(ByteConverter.bytesToString(((SDBDeviceInfo) deviceListManager.getDeviceList().get(i)).st_0_Devmac))) {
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


}
