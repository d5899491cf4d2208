/*
 * Runs the home device screen: it inflates the layout and wires the title bar, search entry,
 * add-device shortcuts, a draggable shortcut and the banners. Device data comes from the
 * DeviceListPresenter in deviceListManager. It feeds two parallel lists, the plain deviceListView
 * with deviceAdapter and the drag-sort dragListView with dragAdapter, so push, deletion and
 * wake-up changes are applied to both. Row actions such as delete, message, share and transfer all
 * go to onValuesChanged with a numeric code. onCreate restores the drag mode, sort mode and saved
 * MACs, then reloads the devices. Activity results send scanned codes to login confirmation, SN
 * adding or the other QR handlers, and back presses close open panels before letting the caller
 * act.
 */
package com.sydevia.fragment.device;

import android.animation.AnimatorSet;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import com.app.fxw.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.share.OtherShareDevUserBean;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobeta.android.dslv.DragSortListView;
import com.mobile.base.BasePermissionFragment;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.ui.controls.ButtonCheck;
import com.ui.controls.XTitleBar;
import com.xm.device.idr.entity.CallBack;
import com.sydevia.activity.LocalPlayVideoActivity;
import com.sydevia.activity.account.LoginConfirmActivity;
import com.sydevia.activity.adddevice.AddDeviceWithWifiBaseStationActivity;
import com.sydevia.activity.adddevice.FindDevicePopup;
import com.sydevia.activity.adddevice.RouteSettingActivity;
import com.sydevia.activity.adddevice.SnAddDevActivity;
import com.sydevia.data.DevicePojo;
import com.sydevia.data.XMBannerInfoBean;
import com.sydevia.dialog.ListFunctionDialog;
import com.sydevia.widget.BaseBannerView;
import com.sydevia.widget.DragListView;
import com.sydevia.widget.DraggableLayout;
import com.sydevia.widget.MyListView;
import com.sydevia.widget.XMBannerView;

import app.adapter.DeviceListAdapter;
import adapter.DragListAdapter;
import cipher.CipherUtils;
import utils.ActivityCounter;
import app.util.AppUtils;
import utils.PreferenceHelper;
import app.devicelist2.DeviceListPresenter;
import dialog.InputDialog;
import dragsort.DragController;
import home.DeviceHomeHelper;
import app.callback.StateListener;
import app.callback.ValueListener;
import manager.DeviceManager;
import org.json.JSONObject;
import statistics.StatisticsUtils;
import app.track.EventLogBuilder;
import app.track.TrackEvent;
import common.FeatureSwitch;
import app.common.LogUtils;
import utils.LooperAdapter;
import app.common.PermissionHelper;
import utils.SerializeUtils;
import app.common.ToastUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Implements the callbacks of the list presenter, the dialogs, the alarm and signal presenters,
 * the find-device popup and the search fragment, so each of them reports straight back into this
 * fragment.
 */
public class DeviceFragment extends BasePermissionFragment implements DeviceListPresenter.ListCallback, ValueListener, AdapterView.OnItemClickListener,
        StateListener, ListFunctionDialog.ActionListener, AlarmPresenter.AlarmView, View.OnClickListener, SignalPresenter.SignalListener,
        FindDevicePopup.FindDeviceListener, DevSearchFragment.ClearSearchCallback {

    //移动布局
    public DraggableLayout draggableLayout;
    //头部
    public XTitleBar titleBar;
    // 获取View
    public View contentView;
    //列表
    public DeviceListPresenter deviceListManager;
    public AnimatorSet animatorSet;
    /**
     * Static, so the value is shared by every instance of this fragment and outlives any single
     * one.
     */
    public static boolean firstLoad = true;
    public String lastAddedDevId;

    /**
     * Popup that reports a picked device through onDeviceSelected, which dismisses it after
     * opening route settings.
     */
    public FindDevicePopup presenter;
    /**
     * wakeUpIdrDevices does nothing while this is null; onDeviceDeleted uses it without a null
     * check.
     */
    public DeviceManager deviceManager;
    /**
     * Loaded in onCreate from the serialized store, using currentUserId as the key.
     */
    public List<String> deviceMacs;
    public DeviceHomeHelper homeHelper;
    public MyListView deviceListView;
    public DeviceListAdapter deviceAdapter;
    public List<DevicePojo> devicePojoList = new ArrayList<>();

    public TextView deleteDeviceTipText;
    public ButtonCheck addDeviceTipButton;
    public ImageView moreImage;

    public XTitleBar sortTitleBar;
    public LinearLayout hintLayout;
    public TextView devSizeText;
    public CheckedTextView cancelTv;
    /**
     * The field name differs from the view it holds; it is bound to the ctv_sort_by_sn view.
     */
    public CheckedTextView ctvSortByOnline;
    public CheckedTextView ctvSortByRecommend;
    public CheckedTextView ctvSortByAddTime;
    // 排序-按使用次数
    public CheckedTextView ctvSortByUseTimes;
    public CheckedTextView ctvPreviewBig;
    public CheckedTextView ctvPreviewSmall;
    /**
     * The field name differs from the view it holds; it is bound to the ctv_sort_by_user view.
     */
    public CheckedTextView cloudFilterView;
    public View backgroundView;

    // 列表拖动开关状态
    public boolean dragMode = false ;
    // 拖动列表
    public DragListView dragListView;
    public DragListAdapter dragAdapter;
    /**
     * Restored from the "Sort_mode" preference in onCreate; a stored 5 falls back to 0 when no
     * user is logged in.
     */
    public int sortMode = 0;

    public ConstraintLayout bannerLayout;
    public ConstraintLayout contentLayout;
    public ConstraintLayout emptyLayout;
    public EditText searchInput;
    public TextView cancelSearchText;
    public ImageView clearSearchButton;
    public View emptyDeviceView;
    public View addWifiDevView;
    public View add4gDevView;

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
        statusBarHeightView.getLayoutParams().height = AppUtils.getStatusBarHeight(activity);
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
        cancelTv = contentView.findViewById(R.id.ctv_sort_by_sn);
        ctvSortByOnline = contentView.findViewById(R.id.ctv_sort_by_online);
        cloudFilterView = contentView.findViewById(R.id.ctv_sort_by_user);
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
                getMainTitleBar(DeviceFragment.this).setTitleLayoutShowLeft();
            }
        });

        //拖动view
        draggableLayout = contentView.findViewById(R.id.rlDrag);
        // Keeps the shortcut open, with no bottom margin, and lets it sit only on the right edge.
        draggableLayout.setNeedClose(false);
        draggableLayout.setMarginBottom(0);
        draggableLayout.setOnlyRight(true);
        // Tapping the draggable shortcut builds an intent for LocalPlayVideoActivity and passes it
        // to E4.
        draggableLayout.setDrClickListener(new DraggableLayout.DragClickListener() {
            @Override
            public void onDragClick() {
                //播放本地相册
                Intent intent = new Intent(F1(), LocalPlayVideoActivity.class);
                E4(intent);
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
                E4(new Intent(F1(), SnAddDevActivity.class));
                getMainTitleBar(DeviceFragment.this).setRightBtnValue(0);
            } else {
                E4(new Intent(F1(), AddDeviceWithWifiBaseStationActivity.class));
                getMainTitleBar(DeviceFragment.this).setRightBtnValue(0);
                new EventLogBuilder(TrackEvent.START_ADD_DEV).send();
            }
        });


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
                            getDeviceAdapter(DeviceFragment.this).updateDeviceState(sn);
                            getGroupAdapter(DeviceFragment.this).refreshDeviceState(sn);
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
     * invokeRefreshList. The cancel text calls invokeRefreshAll.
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
        clearSearchButton.setOnClickListener(v -> getSearchInput(DeviceFragment.this).setText(""));
        cancelSearchText.setOnClickListener(v -> {
            // isFastClick is keyed by view id, so rapid taps on the same view are dropped while
            // taps on other views still pass.
            if(ActivityCounter.getInstance().isFastClick(v.getId())){
                return ;
            }
            //取消搜索页面
            DeviceFragment.invokeRefreshAll(DeviceFragment.this);
        });
        bannerLayout.setOnClickListener(v -> {
            //跳转搜索页面
            if(ActivityCounter.getInstance().isFastClick(v.getId())){
                return ;
            }
            DeviceFragment.invokeRefreshList(DeviceFragment.this);
        });
        searchInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Fires only when focus is actually gained; losing focus does nothing.
                if(hasFocus){
                    //跳转搜索页面
                    DeviceFragment.invokeRefreshList(DeviceFragment.this);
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
                DeviceFragment.invokeRefreshList(DeviceFragment.this);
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
                    E4(new Intent(F1(), SnAddDevActivity.class));
                    getMainTitleBar(DeviceFragment.this).setRightBtnValue(0);
                } else {
                    E4(new Intent(F1(), AddDeviceWithWifiBaseStationActivity.class));
                    getMainTitleBar(DeviceFragment.this).setRightBtnValue(0);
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
    public void reloadDevices() {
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
    public void onDeviceDeleted(String deviceId, int deleteType) {
        deviceManager.updateState(deviceId, deleteType);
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
        currentUserId = LooperAdapter.getCurrentUserId(getContext());
        dragMode = PreferenceHelper.getInstance(getContext()).getDragMode();
        // Unchecked cast of whatever SerializeUtils stored for this user id.
        this.deviceMacs = (List<String>) SerializeUtils.load(this.getContext().getApplicationContext(), this.currentUserId);
        int mode = PreferenceHelper.getInstance(getContext()).getInt("Sort_mode",0);
        this.sortMode = mode;
        // Mode 5 is kept only for a logged-in user; otherwise the sort mode drops to 0 while the
        // stored preference stays 5.
        if (mode == 5) {
            if (!DataCenter.getInstance().isLoggedIn(this.getContext())) {
                this.sortMode = 0;
            }
        }

        refreshDeviceData();
        reloadDevices();

    }

    /**
     * Set in onCreate from LooperAdapter and used as the key for the saved MAC list.
     */
    public String currentUserId;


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
                        Intent intent = new Intent(F1(), SnAddDevActivity.class);
                        intent.putExtra("devId", qrCodeResult);
                        E4(intent);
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
        deviceListManager = new DeviceListPresenter(F1());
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
                            getDeviceListManager(DeviceFragment.this).updateShareNickname(info.getSN(), value);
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
            String originalData = CipherUtils.decodeParam(codeStr[1],"SFpASnVGZW5nMjAy",false);
            String loginOs = new JSONObject(originalData).getString("loginOs");
            if(!TextUtils.isEmpty(loginOs)){
                if(DataCenter.getInstance().isLoggedIn(activity)){
                    Intent intent = new Intent(activity, LoginConfirmActivity.class);
                    intent.putExtra("loginOs",loginOs);
                    intent.putExtra("code", qrCode);
                    E4(intent);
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
        E4( intent );
        presenter.dismissPopup();
    }

    /**
     * Builds a drag controller whose createFloatView only defers to the base class. Dragging
     * starts from the show_drag_view handle, removal is enabled, and the init mode is 0 with
     * remove mode -1.
     */
    public final DragController createDragController(final DragSortListView listView) {
        DragController dragController = new DragController(listView) {
            @Override
            public View createFloatView(int position) {
                return super.createFloatView(position);
            }
        };
        dragController.setDragHandleId(R.id.show_drag_view);
        dragController.setDragInitMode(0);
        dragController.setRemoveEnabled(true);
        dragController.setRemoveMode(-1);
        return dragController;
    }

    /**
     * Select callback, attached only to topBanner, that passes the selected position to
     * onBannerClick.
     */
    public BaseBannerView.BannerSelectListener bannerClickListener2 = position -> onBannerClick(position);
    public List<XMBannerInfoBean> bannerInfos;
    public XMBannerView topBanner;
    public XMBannerView bottomBanner;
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
            screenWidth = screenWidth - (int) F1().getResources().getDimension(R.dimen.banner_margin_left) * 2;
            topBanner = new XMBannerView(F1());
            bottomBanner = new XMBannerView(F1());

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

        StatisticsUtils.report("event_banner_end", "JF");

        //显示banner，上报banner
        for (XMBannerInfoBean bannerInfo : bannerInfos) {
            new EventLogBuilder(TrackEvent.SHOW_HOME_BANNER).addParam("id", bannerInfo.getId()).send();
        }

    }

    /**
     * Read only when the banners are first built, so it must be assigned before that first
     * updateBanners call; later assignments do not reach the existing banners.
     */
    public XMBannerView.BannerClickListener bannerClickListener;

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
                toggleListGridView(false);
            }
            sortTitleBar.setVisibility(View.GONE);
            titleBar.setVisibility(View.VISIBLE);
            return false;
        }
        return true;
    }
}
