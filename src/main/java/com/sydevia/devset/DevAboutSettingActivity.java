/*
 * Runs a device's about page. It reads the device's system info, time, time zone, network mode,
 * chip source, SIM/IMEI and login rows through FunSDK, and it offers factory reset, reboot, time
 * sync, firmware upgrade and a share QR code. Requests go out from onDeviceReady, onResume and the
 * click handlers. Every reply comes back through OnFunSDKResult, keyed on msg.what and the config
 * or command name in msgContent.str, which fills rows and may send follow-up requests. Replies
 * share state through fields such as systemInfo, locationBean, upgradeType, filePath and the
 * random credentials. An upgrade runs from the check reply through onUpdate or a file pick,
 * showUpgradePrompt, progress messages and completion, holding a wake lock and blocking back.
 */
package com.sydevia.devset;

import app.common.MaskUtils;

import app.ui.ErrorHandler;
import app.ui.PermissionActivity2;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.util.AppUtils;
import utils.PreferenceHelper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.app.fxw.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.DefaultConfigBean;
import com.lib.sdk.bean.DevFirmwareInfoBean;
import com.lib.sdk.bean.EncyptChipInfoBean;
import com.lib.sdk.bean.FishLensParam;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.LocationBean;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.SystemFunctionBean;
import com.lib.sdk.bean.SystemInfoBean;
import com.lib.sdk.bean.SystemInfoExBean;
import com.lib.sdk.bean.TimeZoneBean;
import com.lib.sdk.bean.XMUserInfoBean;
import com.lib.sdk.bean.share.DevShareQrCodeInfo;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.mobile.main.DeviceConfig;
import com.mobile.main.MyApplication;
import com.ui.controls.ButtonCheck;
import com.ui.controls.CircularProgressView;
import com.ui.controls.ListSelectItem;
import com.ui.controls.TimeTextView;
import com.ui.controls.XTitleBar;
import com.sydevia.MainActivity;
import com.sydevia.dialog.DialogHelper;
import com.sydevia.dialog.UpgradeDialog;
import com.sydevia.fragment.FileManagerFragment;

import com.google.zxing.common.CharacterSetECI;

import com.tbruyelle.rxpermissions2.Permission;

import upgrade.UpgradeManager;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import convert.ByteConverter;

import app.common.DeviceModelUtils;
import app.common.FileUtils2;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import app.callback.ImageListener;

import device.DeviceTypeUtils;

import app.wifi.OperationPromptDialog;

import ability.AbilityManager;
import ability.DeviceCallback;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.sydevia.activity.adddevice.VoicePrompt;

/**
 * As FileSelectListener it receives the path picked in FileManagerFragment. onTouch greys a
 * pressed view. requestPermissions from PermissionActivity2 guards the file picker on older
 * Android versions.
 */
public class DevAboutSettingActivity extends PermissionActivity2 implements FileManagerFragment.FileSelectListener, UpgradeManager.UpgradeListener, View.OnTouchListener {
    private View contentLayout;
    private View deviceVersionLayout;
    XTitleBar mTitleBar;
    Button mTip;
    /**
     * Encrypted share payload built in updateSystemInfo. The 5203 reply uses it as the shareInfo
     * fallback when the saved-share reply gives no key.
     */
    private String shareInfoCode;
    private ImageView sn_core; // 二维码
    private com.ui.controls.ButtonCheck mBtnCheckSN;
    private ListSelectItem sn;
    private ListSelectItem devVersion, mSoftItem, mMcuVersionItem, mDate, mRuntime, mListSelNetMode, mProductionAddressItem, mTimeZoneItem, mSourceItem;
    private ListSelectItem mSimItem, mIMEIItem,mUser,mPwd,mDevPwd;
    TimeTextView m_tv_SyncTime;
    private DeviceConfig devConf;
    /**
     * One parser reused for every reply: getDataObj parses the JSON into the given bean class and
     * reports success, then getObj returns that result, so each pair of calls must stay together
     * with no other parse in between.
     */
    private HandleConfigData<Object> msgCtrl;
    /**
     * Null until the SystemInfo reply arrives; until then the serial copy button copies nothing.
     */
    private SystemInfoBean systemInfo;
    private ArrayList<FishLensParam> fishLensParams;
    private DefaultConfigBean defaultConfig;
    /**
     * Decoded once in initViews3 and drawn into the middle of every QR code that showQrCode makes.
     */
    private Bitmap logo;
    private RelativeLayout video_update;
    private TextView video_update_state;
    private CircularProgressView progress_view;

    private UpgradeManager upgradeManager;
    private LocationBean locationBean;
    private String filePath;
    private UpgradeDialog upgradeDialog;
    /**
     * -1 until the 5125 reply stores its arg1. 0 makes onUpdate open the local .bin picker. Any
     * value above 0 is passed to DevStartUpgrade as the upgrade kind.
     */
    private int upgradeType = -1;
    /**
     * Set only by acquireWakeLock while an upgrade starts, and cleared by releaseWakeLock.
     */
    private PowerManager.WakeLock wakeLock  = null;
    /**
     * Filled from the GetRandomUserInfo reply. The password row prefers this password over the
     * stored one, and both values go to the modify-password page.
     */
    private String userName="";
    private String password="";

    /**
     * Start of the current tap window. It moves only on taps 500 ms or more after it, not on every
     * tap.
     */
    private long lastClickTime;  // 上次点击时间
    private int clickCount = 0;     // 连续点击次数

    @Override
    public void onFirmwareInfo(String devId, DevFirmwareInfoBean firmwareInfo) {

    }


    @Override
    public void initViews() {
        setContentView(R.layout.devset_about);
        // Views must be bound before initData, because its ability callback writes into mSimItem
        // and mIMEIItem and it may retitle mTitleBar.
        initViews3();
        initData();
    }

    protected void initViews3() {
        mTitleBar = findViewById(R.id.about_dev_title);
        contentLayout = findViewById(R.id.layout_content);
        deviceVersionLayout = findViewById(R.id.device_version_layout);

        mTip = findViewById(R.id.about_tip);
        setViewEnabled(R.id.about_tip,false);     //未获取到数据时屏蔽按钮

        sn_core = findViewById(R.id.about_sn_core);
        sn = findViewById(R.id.about_sn);
        devVersion = findViewById(R.id.about_dev_version);
        mSoftItem = findViewById(R.id.about_soft);
        mMcuVersionItem = findViewById(R.id.about_mcu_version);
        mDate = findViewById(R.id.about_date);
        mRuntime = findViewById(R.id.about_runtime);
        mListSelNetMode = (ListSelectItem) findViewById(R.id.about_net_mode);
        mTimeZoneItem = (ListSelectItem) findViewById(R.id.about_dev_time_zone);
        mSourceItem = (ListSelectItem) findViewById(R.id.about_source);
        mSimItem = (ListSelectItem) findViewById(R.id.about_dev_sim);
        mIMEIItem = (ListSelectItem) findViewById(R.id.about_dev_imei);
        mDevPwd  = (ListSelectItem) findViewById(R.id.dev_pwd);
        mDevPwd.setOnClickListener(this);
        mUser =  (ListSelectItem) findViewById(R.id.about_user);
        mPwd =  (ListSelectItem) findViewById(R.id.about_dev_pwd);
        //点击显示/隐 处理
        if(!AppUtils.isEmpty(FunSDK.DevGetLocalEncToken(getDevId()))){
            mUser.setOnClickListener(this::toggleUserVisibility);
            mPwd.setOnClickListener(this::togglePwdVisibility);
        }
        // The right-side tap rewrites the text for the current reveal state. A right value of 1
        // shows the plain name, anything else shows the maskMiddle form, and an empty stored name
        // shows as admin.
        mUser.setOnRightClick(new ListSelectItem.OnRightClickListener() {

            @Override
            public void onRightClick(ListSelectItem item, View v) {
                String _userName = FunSDK.DevGetLocalUserName(getDevId());
                if(mUser.getRightValue()==1) {
                    mUser.setRightText(TextUtils.isEmpty(_userName)?"admin":_userName);
                }else{
                    mUser.setRightText(MaskUtils.maskMiddle(TextUtils.isEmpty(_userName)?"admin":_userName));
                }
            }
        });
        // Same as the user row, except the plain text is the password field from
        // GetRandomUserInfo. When StringUtils.isStringNULL says that field is empty, the locally
        // stored password is used instead.
        mPwd.setOnRightClick(new ListSelectItem.OnRightClickListener() {

            @Override
            public void onRightClick(ListSelectItem item, View v) {
                String _userPwd = FunSDK.DevGetLocalPwd(getDevId());
                if(mPwd.getRightValue()==1) {
                    mPwd.setRightText(!StringUtils.isStringNULL(password)?password:_userPwd);
                }else{
                    mPwd.setRightText(MaskUtils.maskMiddle(!StringUtils.isStringNULL(password)?password:_userPwd));
                }
            }
        });



        // The copy button is wired only when the SN row has a right extra view. updateSystemInfo
        // later writes the masked serial onto the same button's left text.
        if (sn.getRightExtraView() != null) {
            mBtnCheckSN = sn.getRightExtraView().findViewById(R.id.btn_dev_info_sn);
            mBtnCheckSN.setOnButtonClick(new com.ui.controls.ButtonCheck.OnButtonClickListener() {

                @Override
                public boolean onButtonClick(ButtonCheck buttonCheck, boolean isChecked) {
                    //复制
                    ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    // The full serial goes to the clipboard even though the row shows it masked.
                    if (cmb != null && systemInfo != null) {
                        //将数据copy到剪贴板
                        cmb.setText(systemInfo.getSerialNo());
                        //数据提示
                        Toast.makeText(DevAboutSettingActivity.this, FunSDK.TS("TR_Copy_Success"), Toast.LENGTH_LONG).show();
                    }
                    return false;
                }
            });
        }

        mTip.setOnClickListener(this);
        findViewById(R.id.reboot_dev).setOnClickListener(this);

        mProductionAddressItem = (ListSelectItem) findViewById(R.id.about_dev_production_address);
        // Decoding the logo once avoids reading the resource again for each QR code built on the
        // SystemInfo and 5203 replies.
        logo = BitmapFactory.decodeResource(getResources(), R.drawable.logo);
        mTitleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {

            @Override
            public void onLeftClick() {
                finish();
            }
        });

        m_tv_SyncTime = (TimeTextView) findViewById(R.id.auto_synctime);
        m_tv_SyncTime.setOnClickListener(this);
        m_tv_SyncTime.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);//下划线
        m_tv_SyncTime.getPaint().setAntiAlias(true);//去掉锯齿


        video_update = (RelativeLayout) findViewById(R.id.rl_dev_about_video_update);
        video_update_state = (TextView) findViewById(R.id.tv_dev_about_video_update);
        progress_view = (CircularProgressView) findViewById(R.id.progress_view);

        // One dialog serves the whole upgrade. Its right button closes the page after a finished
        // upgrade, or otherwise starts the same kind of upgrade again.
        upgradeDialog = new UpgradeDialog(this);
        upgradeDialog.setOnButtonClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                int id = view.getId();
                if (id == R.id.left_btn) {
                    upgradeDialog.dismiss();
                } else if (id == R.id.right_btn) {
                    // 升级完成则关闭，否则重新升级
                    if (upgradeDialog.isCompleted()) {
                        upgradeDialog.dismiss();
                        video_update_state.setText(FunSDK.TS("already_latest"));
                        upgradeType = 0;
                        finish();
                    } else {
                        // A retry picks its path the same way showUpgradePrompt does: online with
                        // upgradeType when it is above 0, otherwise from the file at filePath.
                        upgradeDialog.resetState();
                        upgradeDialog.showProgressLayout();
                        upgradeDialog.startProgress();
                        if (upgradeType > 0) {
                            FunSDK.DevStartUpgrade(getUserId(), getDevId(), upgradeType, 0);
                        } else {
                            FunSDK.DevStartUpgradeByFile(getUserId(), getDevId(), filePath, 0);
                        }
                    }
                }
            }
        });

        upgradeDialog.updateLayout();
        upgradeDialog.setSize((int) (screenWidth * 0.8), (int) (screenHeight * 0.6));
        upgradeDialog.setCancelable(false);
        upgradeDialog.setCanceledOnTouchOutside(false);
        upgradeDialog.show();
        upgradeDialog.dismiss();
        // Hidden tap counter that reveals deviceVersionLayout. Once that layout is visible, taps
        // are ignored.
        contentLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (deviceVersionLayout.getVisibility() == View.VISIBLE) {
                    return;
                }
                // Taps are measured against the window start, not the previous tap. Tapping every
                // 100 ms from a start at 0 counts 100–400 (4), restarts at 500 keeping the count,
                // counts 600–900 (8), restarts at 1000 and reaches 10 at 1200, so 13 taps are
                // needed.
                if (System.currentTimeMillis() - lastClickTime < 500) { // 连续两次点击时间小于0.5s认为连次点击
                    clickCount++;
                } else {
                    // A gap over 2 s since the window start, including the first tap ever
                    // (lastClickTime starts at 0), resets the count. A gap of 0.5–2 s keeps the
                    // count and only moves the window start.
                    if (System.currentTimeMillis() - lastClickTime > 2 * 1000) {
                        clickCount = 0;
                    }
                    lastClickTime = System.currentTimeMillis();
                }

                if (clickCount == 10) { // 连续点击10次显示设备版本布局
                    deviceVersionLayout.setVisibility(View.VISIBLE);
                    clickCount = 0;
                }
            }
        });

    }

    private void initData() {
        upgradeManager = UpgradeManager.getInstance(this);
        msgCtrl = new HandleConfigData<Object>();
        defaultConfig = new DefaultConfigBean();
        // Current device taken from DataCenter. onDeviceReady closes the page when it is null, and
        // its connectType drives updateNetMode and the upgrade-state text.
        devConf = DataCenter.getInstance().getCurrentDevice();

        // The SIM and IMEI rows stay hidden unless the ability map has the iccid key. Each row is
        // then shown only when its value is a String, and the IMEI row also needs a non-empty
        // value.
        AbilityManager.getInstance().queryAbility(this, getDevId(), false, new DeviceCallback<Map<String, Object>>() {
            @Override
            public void onResult(Map<String, Object> result) {
                if (result != null && result.containsKey("net.cellular.iccid")) { // sim和imei
                    Object simObj = result.get("net.cellular.iccid");
                    Object imeiObj = result.get("net.cellular.imei");

                    if (simObj instanceof String) {
                        mSimItem.setVisibility(View.VISIBLE);
                        mSimItem.setRightText((String) simObj);
                    }

                    if (imeiObj instanceof String) {
                        String imei = (String) imeiObj;
                        if (!StringUtils.isStringNULL(imei)) {
                            mIMEIItem.setVisibility(View.VISIBLE);
                            mIMEIItem.setRightText(imei);
                        }

                    }

                }
            }
        });

        // The device is looked up by the page's device id. Types accepted by
        // DeviceModelUtils.isSpecialCode get the TR_About_Wbs title instead of the layout's one.
        SDBDeviceInfo deviceInfo = DataCenter.getInstance().getDeviceByMac(getDevId());
        if (deviceInfo != null && DeviceModelUtils.isSpecialCode(deviceInfo.st_7_nType)) {
            mTitleBar.setTitleText(FunSDK.TS("TR_About_Wbs"));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any wake lock left from an upgrade before detaching from UpgradeManager.
        releaseWakeLock();
        upgradeManager.removeListener(this);
    }

    @Override
    public void onResume() {
        // Runs on every resume, so the credential rows are rebuilt each time the page comes back
        // to the front, for example after the modify-password page.
        loadCellularInfo();
        super.onResume();
    }

    /**
     * Picks the source of the credential rows. It asks the device for its random login
     * (GetRandomUserInfo) only when cellular support is true, a local token exists, the ability is
     * above 0 and the device is not shared. Every other case, including a missing support key,
     * builds the rows locally with refreshUserItems.
     */
    private void loadCellularInfo() {
        AbilityManager.getInstance().queryAbility(this, getDevId(), false, new DeviceCallback<Map<String, Object>>() {
            @Override
            public void onResult(Map<String, Object> result) {
                if (result.containsKey("net.cellular.support")) {
                    // The value is unboxed straight to boolean, so the ability map must hold a
                    // Boolean under this key.
                    boolean supportCellular = (boolean) result.get("net.cellular.support");
                    if (supportCellular && !StringUtils.isStringNULL(FunSDK.DevGetLocalEncToken(getDevId())) && isRandomUserSupported() && !DataCenter.getInstance().isSharedDevice(getDevId())) {
                        FunSDK.DevCmdGeneral(getUserId(), getDevId(), 1020, "GetRandomUserInfo", -1, 8000, null, 0, 0);
                    } else {
                        refreshUserItems();
                    }
                } else {
                    refreshUserItems();
                }

            }
        });
    }



    /**
     * Fills the source row from the chip OEM id. A cached count of 0 or more is used at once and a
     * negative one means nothing is cached. In that case an HTTP lookup by device id and the
     * EncyptChipInfo command both run, and either reply writes the row and the cache.
     */
    private void queryChipInfo(){

        int devCount = DataCenter.getInstance().getDevCount(getDevId());
        if(devCount>=0){

            // Ids up to 8 read as original and higher ones as licensee: a cached 3 shows
            // original(3), a cached 12 shows licensee(12).
            if(devCount <=8){
                mSourceItem.setRightText("original("+devCount+")");
            }else{
                mSourceItem.setRightText("licensee("+devCount+")");
            }
            mSourceItem.setVisibility(View.VISIBLE);

        }else {

                            OkHttpClient okHttpClient = new OkHttpClient();
                            final Request request = new Request.Builder()
                                    .url("https://caps.example/api/queryDevice?sn="+getDevId())
                                    .build();
                            Call call = okHttpClient.newCall(request);
                            // OkHttp calls back on a background thread, so each view, cache and
                            // preference write below is posted to a main-looper Handler.
                            call.enqueue(new Callback() {
                                @Override
                                public void onFailure(Call call, IOException e) {

                                }

                                @Override
                                public void onResponse(Call call, Response response) throws IOException {
                                    if(response!=null){
                                        String str = response.body().string();
                                        try {
                                            com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(str);
                                            if(jsonObject!=null && jsonObject.containsKey("device")){
                                                com.alibaba.fastjson.JSONObject deviceJson = jsonObject.getJSONObject("device");
                                                //芯片的oemId
                                                if(deviceJson!=null && deviceJson.containsKey("chipOemId")) {
                                                    String chipOemId = deviceJson.getString("chipOemId");
                                                    if(!StringUtils.isStringNULL(chipOemId)) {
                                                        Handler mainHandler = new Handler(Looper.getMainLooper());
                                                        mainHandler.post(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                int oemId = Integer.parseInt(chipOemId);
                                                                DataCenter.getInstance().putDevCount(getDevId(), oemId);
                                                                if (oemId <= 8) {
                                                                    mSourceItem.setRightText("original(" + oemId + ")");
                                                                } else {
                                                                    mSourceItem.setRightText("licensee(" + oemId + ")");
                                                                }
                                                                mSourceItem.setVisibility(View.VISIBLE);
                                                            }
                                                        });
                                                    }
                                                }
                                                //机身的oemId
                                                if(deviceJson!=null && deviceJson.containsKey("mfrsOemId")) {
                                                    String mfrsOemId = deviceJson.getString("mfrsOemId");
                                                    if(!StringUtils.isStringNULL(mfrsOemId)) {
                                                        Handler mainHandler = new Handler(Looper.getMainLooper());
                                                        mainHandler.post(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                DataCenter.getInstance().putDevExtra(getDevId(), mfrsOemId);
                                                                PreferenceHelper.getInstance(DevAboutSettingActivity.this).putString("DEV_MFRS_OEM_ID"+getDevId(), mfrsOemId);
                                                            }
                                                        });
                                                    }
                                                }
                                            }

                                        }catch (Exception e){
                                            e.printStackTrace();
                                        }

                                    }

                                }
                            });
                            // Sent whatever the HTTP call does. Its reply, in the 5131 branch,
                            // writes the same row and cache, so the later of the two answers is
                            // what stays on screen.
                            FunSDK.DevCmdGeneral(getUserId(), getDevId(), 1020, "EncyptChipInfo", -1, 8000, null, 0, 0);
        }

    }

    /**
     * Flips the right image between 0 and 1, then sets the text from getRightValue: 1 shows the
     * plain stored name and anything else the masked one. Unlike the right-click handler, this
     * method does not default an empty name to admin.
     */
    private void  toggleUserVisibility (View view) {

        String username = FunSDK.DevGetLocalUserName(getDevId());
        mUser.setRightImage(mUser.getRightValue()==1?0:1);
        if(mUser.getRightValue()==1) {
            mUser.setRightText(username);
        }else{
            mUser.setRightText(MaskUtils.maskMiddle(username));
        }

    }

    /**
     * Same flip as the user row. The plain text prefers the password field from GetRandomUserInfo
     * and falls back to the stored password.
     */
    private void  togglePwdVisibility (View view) {
        String userPwd = FunSDK.DevGetLocalPwd(getDevId());
        mPwd.setRightImage(mPwd.getRightValue()==1?0:1);
        if(mPwd.getRightValue()==1) {
            mPwd.setRightText(!StringUtils.isStringNULL(password)?password:userPwd);
        }else{
            mPwd.setRightText(MaskUtils.maskMiddle(!StringUtils.isStringNULL(password)?password:userPwd));
        }

    }

    /**
     * Only an ability value above 0 counts as support; 0 or a negative value does not.
     */
    private boolean isRandomUserSupported(){
        return FunSDK.GetDevAbility(getDevId(), "OtherFunction/GetRandomUserInfo")>0;
    }



    /**
     * Single entry point for every FunSDK reply to this page. Any reply first closes the loading
     * dialog, so a request that opened it depends on some reply arriving. Branches key on
     * msg.what, and inside a branch on the name in msgContent.str. A negative arg1 is the error
     * case in most branches, and the method returns 0 on every path.
     */
    @SuppressLint("SimpleDateFormat")
    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        getLoadingDialog().dismiss();


        switch (msg.what) {
            // Replies to DevSetConfigByJson: OPDefaultConfig from the reset button and
            // OPTimeSetting from syncDevTime. The System.TimeZone set reply also lands here but
            // matches neither name.
            case 5129: {
                // 恢复出厂设置
                if (msg.arg1 < 0) {
                    ErrorHandler.getInstance().showError(msg.what, msg.arg1, msgContent.str,true);
                    break;
                }
                if (msgContent.str.equals("OPDefaultConfig")) {

                    // Devices that DeviceTypeUtils marks as auto-rebooting only get a toast.
                    // Others are sent the same OPMachine Reboot command the reboot button uses.
                    if (DeviceTypeUtils.isAutoRebootDevice(getDevId())) {
                        Toast.makeText(this, FunSDK.TS("factory_settings_success"), Toast.LENGTH_SHORT).show();
                    } else {
                        // 增加重启接口
                        JSONObject object = new JSONObject();
                        object.put("Action", "Reboot");
                        FunSDK.DevCmdGeneral(getUserId(), getDevId(), 1450, "OPMachine", 1024, 8000, HandleConfigData.getSendData("OPMachine", "0x01", object).getBytes(), -1, 0);
                        Toast.makeText(this, FunSDK.TS("factory_settings_success_restart"), Toast.LENGTH_SHORT).show();
                    }

                    ((MyApplication)getApplication()).finishActivitiesExcept(MainActivity.class.getSimpleName());
                    Intent intent = new Intent(this, MainActivity.class);
                    startActivity(intent);
                } else if (msgContent.str.equals("OPTimeSetting")) {
                    // The clock restarts from the phone's current time, the same time syncDevTime
                    // just wrote. The zone is then read back so the time-zone row shows the new
                    // setting.
                    m_tv_SyncTime.setDevSysTime(new Date(System.currentTimeMillis()).getTime());
                    m_tv_SyncTime.startTick();
                    // 获取时区(同步设备时区)
                    FunSDK.DevGetConfigByJson(getUserId(), getDevId(), "System.TimeZone", 1024, -1, 8000, 0);
                    Toast.makeText(this, FunSDK.TS("Time_Syn_Success"), Toast.LENGTH_SHORT).show();
                }
                break;
            }
            // Reply to DevCheckUpgradeAllNet. On error the row shows a failure and offers a local
            // update; otherwise arg1 becomes upgradeType. Value 0 clears cached firmware info and,
            // on connect types 0 and 1 (P2P and transmit in updateNetMode), shows already-latest
            // with the row disabled. Value 1 enables click-to-update. Any other value allows
            // updating only outside connect types 0 and 1.
            case 5125: {
                progress_view.setVisibility(View.GONE);
                if (msg.arg1 < 0) {
                    video_update_state.setText(FunSDK.TS("get_update_failure"));
                    video_update_state.setEnabled(false);
                    showLocalUpdateHint();
                } else {
                    upgradeType = msg.arg1;
                    if (upgradeType == 0) {
                        upgradeManager.clearFirmwareInfo(getDevId());
                        if (devConf.connectType == 0 || devConf.connectType == 1) {
                            video_update.setEnabled(false);
                            video_update_state.setText(FunSDK.TS("already_latest"));
                            video_update_state.setCompoundDrawables(null, null, null, null);
                        } else {
                            showLocalUpdateHint();
                        }
                    } else if (upgradeType == 1) {
                        video_update_state.setEnabled(true);
                        video_update_state.setText(FunSDK.TS("click_update"));
                        video_update_state.setCompoundDrawables(getBoundedDrawable(R.drawable.down2_normal), null, null, null);
                    } else {
                        if (devConf.connectType == 0 || devConf.connectType == 1) {
                            video_update.setEnabled(false);
                            video_update_state.setText(FunSDK.TS("Can_not_update_tips"));
                            video_update_state.setCompoundDrawables(null, null, null, null);
                        } else {
                            video_update_state.setEnabled(true);
                            video_update_state.setText(FunSDK.TS("click_update"));
                            video_update_state.setCompoundDrawables(getBoundedDrawable(R.drawable.down2_normal), null, null, null);
                        }
                    }
                }
                break;
            }
            case 5120: {
                // 升级进度：arg1为阶段，arg2为进度或错误码
                switch (msg.arg1) {
                    // A stage is drawn only while the dialog is showing. arg2 values outside 0–100
                    // are treated as error codes and sent to showUpgradeError.
                    case 1: {
                        if (upgradeDialog.isShowing()) {
                            if (msg.arg2 >= 0 && msg.arg2 <= 100) {
                                upgradeDialog.setProgress(FunSDK.TS("downloading"), msg.arg2);
                            } else {
                                showUpgradeError(msg.arg2);
                            }
                        }
                        break;
                    }
                    case 2: {
                        if (upgradeDialog.isShowing()) {
                            if (msg.arg2 >= 0 && msg.arg2 <= 100) {
                                upgradeDialog.setProgress(FunSDK.TS("uploading"), msg.arg2);
                            } else {
                                showUpgradeError(msg.arg2);
                            }
                        }
                        break;
                    }
                    case 3: {
                        // Stage 3 is also ignored once the dialog is marked completed, so a late
                        // progress value does not overwrite the finished state.
                        if (upgradeDialog.isShowing() && !upgradeDialog.isCompleted()) {
                            if (msg.arg2 >= 0 && msg.arg2 <= 100) {
                                upgradeDialog.setProgress(FunSDK.TS("upgrading"), msg.arg2);
                            } else {
                                showUpgradeError(msg.arg2);
                            }
                        }
                        break;
                    }
                    // Stage 10 ends the upgrade. A negative arg2 is an error. Otherwise, if the
                    // dialog is up, it switches to its completed state with an OK button, whose
                    // listener then finishes the page, and the current device is logged out. The
                    // upgrade files are cleared whether or not the dialog is showing.
                    case 10: {
                        if (msg.arg2 < 0) {
                            showUpgradeError(msg.arg2);
                        } else {
                            if (upgradeDialog.isShowing()) {
                                video_update_state.setText(FunSDK.TS("already_latest"));
                                upgradeType = 0;
                                upgradeDialog.updateLayout();
                                upgradeDialog.setConfirmText(FunSDK.TS("ok"));
                                upgradeDialog.stopProgress();
                                upgradeDialog.setCompleted();
                                DataCenter.getInstance().logoutCurrentDevice(getUserId(), 0);
                            }
                            FileUtils2.clearContents(new File(MyApplication.upgradeFilesDir));
                        }
                        break;
                    }
                    default:
                        break;
                }
                // 不跳出，继续按配置结果处理
            }
            // Replies to DevGetConfigByJson, keyed on the config name. A failed
            // Camera.FishLensParam read just hides the production-address row with no error
            // dialog; any other failure is shown by ErrorHandler.
            case 5128: {
                if (msg.arg1 < 0) {
                    if ("Camera.FishLensParam".equals(msgContent.str)) {
                        mProductionAddressItem.setVisibility(View.GONE);
                        break;
                    }
                    ErrorHandler.getInstance().showError(msg.what, msg.arg1, msgContent.str, true);
                } else {
                    if (msgContent.pData != null) {
                        if (msgContent.str.equals("SystemInfo")) {
                            // SystemInfo is kept in the field and in DataCenter under its serial,
                            // together with arg2. updateSystemInfo then fills the rows and builds
                            // the QR content.
                            if (msgCtrl.getDataObj(ByteConverter.bytesToString(msgContent.pData), SystemInfoBean.class)) {
                                systemInfo = (SystemInfoBean) msgCtrl.getObj();
                                DataCenter.getInstance().setSystemInfoAndState(systemInfo.getSerialNo(), systemInfo, msg.arg2);
                                updateSystemInfo();
                            }
                        } else if (msgContent.str.equals("Camera.FishLensParam")) {
                            // Only the first lens entry matters: a non-empty PCMac shows the
                            // production-address row, anything else hides it. An empty list leaves
                            // the row as it was.
                            if (msgCtrl.getDataObj(ByteConverter.bytesToString(msgContent.pData), FishLensParam.class)) {
                                fishLensParams = (ArrayList) msgCtrl.getObj();
                                if (fishLensParams != null && !fishLensParams.isEmpty()) {
                                    FishLensParam fishLensParam = fishLensParams.get(0);
                                    if (fishLensParam != null && fishLensParam.getPCMac() != null && !fishLensParam.getPCMac().equals("")) {
                                        mProductionAddressItem.setRightText(fishLensParam.getPCMac());
                                        mProductionAddressItem.setVisibility(View.VISIBLE);
                                    } else {
                                        mProductionAddressItem.setVisibility(View.GONE);
                                    }
                                }
                            }
                        } else if (StringUtils.contrast(msgContent.str, "General.Location")) {
                            // Only stored here. It decides the summer-time suffix of the zone row
                            // and which offset syncDevTime sends.
                            if (msgCtrl.getDataObj(ByteConverter.bytesToString(msgContent.pData), LocationBean.class)) {
                                locationBean = (LocationBean) msgCtrl.getObj();
                            }
                        } else if (StringUtils.contrast(msgContent.str, "System.TimeZone")) {
                            // If the Location reply has not arrived yet, the zone is shown without
                            // the summer-time suffix. Example: timeMin -480 with the rule On shows
                            // GMT+08:00 plus the translated summer-time word.
                            if (msgCtrl.getDataObj(ByteConverter.bytesToString(msgContent.pData), TimeZoneBean.class)) {
                                TimeZoneBean timeZoneBean = (TimeZoneBean) msgCtrl.getObj();
                                if (timeZoneBean != null) {
                                    mTimeZoneItem.setVisibility(View.VISIBLE);
                                    if (locationBean != null && StringUtils.contrast(locationBean.getdSTRule(), "On")) {
                                        mTimeZoneItem.setRightText(formatTimeZone(timeZoneBean.timeMin) + "(" + FunSDK.TS("Summer_Time") + ")");
                                    } else {
                                        mTimeZoneItem.setRightText(formatTimeZone(timeZoneBean.timeMin));
                                    }
                                }
                            }
                        } else if(StringUtils.contrast(msgContent.str,"SystemFunction")){
                            if (msgCtrl.getDataObj(ByteConverter.bytesToString(msgContent.pData), SystemFunctionBean.class)) {
                                SystemFunctionBean obj = (SystemFunctionBean) msgCtrl.getObj();
                                // The MCU row is shown, and SystemInfoEx requested, only when the
                                // function list flags MCU version support. The SystemInfoEx reply
                                // fills the row in the 5131 branch.
                                if (obj != null && obj.OtherFunction.SupportGetMcuVersion) {
                                    mMcuVersionItem.setVisibility(View.VISIBLE);
                                    // 查询外设MCU版本号
                                    FunSDK.DevCmdGeneral(getUserId(), getDevId(), 1020, "SystemInfoEx", -1, 8000, null, 0, 0);
                                }
                            }
                        }
                    }
                }
                break;
            }
            // Reply to DevGetConnectType. A non-negative arg1 is written into devConf as the
            // connect type before the label is refreshed.
            case 5151: {
                if (msg.arg1 >= 0) {
                    devConf.connectType = msg.arg1;
                    updateNetMode();
                }
                break;
            }
            // Replies to DevCmdGeneral commands, told apart by name: OPTimeQuery, EncyptChipInfo,
            // SystemInfoEx, GetAllUser and GetRandomUserInfo.
            case 5131:{
                if ("OPTimeQuery".equals(msgContent.str)) {
                    if (msg.arg1 >= 0 && null != msgContent.pData) {
                        try {
                            // The device time string is parsed as yyyy-MM-dd HH:mm:ss in the
                            // phone's default zone and handed to the ticking view. The fish-lens
                            // config is requested only on this success path; it decides the
                            // production-address row.
                            JSONObject jsonObject = JSON.parseObject(ByteConverter.bytesToString(msgContent.pData));
                            String str = jsonObject.getString("OPTimeQuery");
                            if(str!=null) {
                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                Date d = sdf.parse(str);
                                long time = d.getTime();
                                m_tv_SyncTime.setDevSysTime(time);
                                m_tv_SyncTime.startTick();
                            }
                            // 获取鱼眼信息--生产地址,是否显示
                            FunSDK.DevGetConfigByJson(getUserId(), getDevId(), "Camera.FishLensParam", 1024, -1, 8000, 0);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }else{
                        m_tv_SyncTime.setDevSysTime(new Date(System.currentTimeMillis()).getTime());
                        m_tv_SyncTime.startTick();
                    }
                }else if(StringUtils.contrast(msgContent.str, "EncyptChipInfo")){
                    // Uses the same cache and threshold of 8 as queryChipInfo. The row is written
                    // only when the reply parses into a non-null bean.
                    if (msg.arg1 >= 0) {
                        if (null != msgContent.pData){
                            if (msgCtrl.getDataObj(ByteConverter.bytesToString(msgContent.pData), EncyptChipInfoBean.class)) {
                                EncyptChipInfoBean data = (EncyptChipInfoBean) msgCtrl.getObj();
                                if (data != null) {
                                    DataCenter.getInstance().putDevCount(getDevId(), data.getoEMID());
                                    if (data.getoEMID() <= 8) {
                                        mSourceItem.setRightText("original(" + data.getoEMID() + ")");
                                    } else {
                                        mSourceItem.setRightText("licensee(" + data.getoEMID() + ")");
                                    }
                                    mSourceItem.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }
                } else if (StringUtils.contrast(msgContent.str, "SystemInfoEx")) {       //MCU版本号
                    if (null != msgContent.pData) {
                        if (msgCtrl.getDataObj(ByteConverter.bytesToString(msgContent.pData), SystemInfoExBean.class)) {
                            SystemInfoExBean data = (SystemInfoExBean) msgCtrl.getObj();
                            if (data != null) {
                                mMcuVersionItem.setRightText(data.getMcuVersion());
                            }
                        }
                    }
                } else if(StringUtils.contrast(msgContent.str,"GetAllUser")){
                    if(null != msgContent.pData){
                        try {
                            JSONObject Alluser = JSON.parseObject(ByteConverter.bytesToString(msgContent.pData));
                            JSONArray array = (JSONArray) Alluser.get("Users");
                            boolean isMatched = false;
                            Iterator iterator =  array.iterator();
                            while(iterator.hasNext())
                            {
                                JSONObject object = (JSONObject)iterator.next();
                                String _userName = object.getString("Name");
                                String _userPwd = object.getString("Password");
                                String _pwd = FunSDK.DevMD5Encrypt(FunSDK.DevGetLocalPwd(getDevId()));
                                String _user = FunSDK.DevGetLocalUserName(getDevId());
                                if(StringUtils.isStringNULL(_user)){
                                    _user = "admin";
                                }
                                FunSDK.Log("GetAllUser result 1 userName:"+_user);
                                if(StringUtils.contrast(_user, _userName)&& StringUtils.contrast(_pwd,_userPwd))
                                    isMatched=true;
                            }

                            if(!isMatched){
                                mUser.setVisibility(View.GONE);
                                mDevPwd.setVisibility(View.GONE);
                            }else{
                                mUser.setVisibility(View.VISIBLE);
                                mDevPwd.setVisibility(View.VISIBLE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            mUser.setVisibility(View.GONE);
                            mDevPwd.setVisibility(View.GONE);
                            FunSDK.Log("GetAllUser result error:"+e.toString());
                        }
                    }
                } else if (StringUtils.contrast(msgContent.str, "GetRandomUserInfo")) {
                    if (null != msgContent.pData) {
                        String strPar = ByteConverter.bytesToString(msgContent.pData);
                        try {
                            JSONObject retObj1 = JSON.parseObject(strPar);
                            int _ret = retObj1.getIntValue("Ret");
                            JSONObject retObj = retObj1.getJSONObject("GetRandomUserInfo");
                            userName = retObj.getString("UserName");
                            password = retObj.getString("Password");
                            if (_ret == 100) {
                                mUser.setRightText(MaskUtils.maskMiddle(userName));
                                mPwd.setRightText(MaskUtils.maskMiddle(password));
                                AppUtils.saveDevLoginInfo(getDevId(),userName,password);
                                setUserItemsVisible(true);
                            }else if (_ret == 205) {
                                setUserItemsVisible(false);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            setUserItemsVisible(false);
                        }
                    } else {
                        setUserItemsVisible(false);
                    }

                }
                break;
            }
            // On success a voice prompt plays. The raw clip is picked by VoicePrompt.isVita first
            // and then isJapanese, and the translated and English texts are passed along with it.
            case 5119: {
                // 开始升级结果
                if (msg.arg1 < 0) {
                    showUpgradeError(msg.arg1);
                } else if (VoicePrompt.isVita(this)) {
                    VoicePrompt.play(this, R.raw.update_vita, FunSDK.TS("update_en"),
                            "The firmware is upgrading, please keep the device network normal, do not power off");
                } else if (VoicePrompt.isJapanese()) {
                    VoicePrompt.play(this, R.raw.update_ja, FunSDK.TS("update_en"),
                            "The firmware is upgrading, please keep the device network normal, do not power off");
                } else {
                    VoicePrompt.play(this, R.raw.update, FunSDK.TS("update_en"),
                            "The firmware is upgrading, please keep the device network normal, do not power off");
                }
                break;
            }
            // Reply to SysAppInfoSave from updateSystemInfo. On success with a data object, the QR
            // carries the returned key and the inner break leaves the switch. A failed save, bad
            // JSON or a missing data object falls through to the QR with the shareInfoCode
            // payload.
            case 5203: {
                // 分享信息保存结果，生成分享二维码
                if (msg.arg1 >= 0) {
                    try {
                        org.json.JSONObject resultObj = new org.json.JSONObject(msgContent.str);
                        if (resultObj.has("data")) {
                            org.json.JSONObject dataObj = resultObj.optJSONObject("data");
                            if (dataObj != null) {
                                showQrCode("https://share.example/app?shareKey=" + dataObj.optString("key"));
                                break;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                showQrCode("https://share.example/app?shareInfo=" + shareInfoCode);
                break;
            }
            // Both message ids are shown as an upgrade failure with the generic code -1.
            case 5103:
            case 5114:
                showUpgradeError(-1);
                break;
            default:
                break;
        }
        return 0;
    }



    /**
     * Handles clicks from views registered with setOnClickListener(this). Reset, time sync and
     * reboot each ask for confirmation before anything is sent.
     */
    @Override
    @SuppressLint("ResourceAsColor")
    public void onViewClick(int id) {
        switch (id) {
            case R.id.about_tip: {
                // Reset uses a timeout of 20000, where the other calls use 8000. The loading
                // dialog cannot be cancelled and stays until OnFunSDKResult closes it on the
                // reply.
                DialogHelper.showConfirmDialog(this, FunSDK.TS("reset_device"),
                        new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                getLoadingDialog().show();
                                getLoadingDialog().setCancelable(false);
                                defaultConfig.setAllConfig(1); // 用户管理，视频编码，摄像头，语言,全部
                                FunSDK.DevSetConfigByJson(getUserId(), getDevId(),
                                        "OPDefaultConfig",
                                        HandleConfigData.getSendData("OPDefaultConfig", "0x1", defaultConfig),
                                        -1, 20000, 0);
                            }
                        }, null);
                break;
            }
            case R.id.auto_synctime:{
                DialogHelper.showConfirmDialog(this, FunSDK.TS("confirm_syn_time"),
                        new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // The set commands go out before the query. The OPTimeSetting and
                                // OPTimeQuery replies each restart the ticking clock in
                                // OnFunSDKResult.
                                syncDevTime(getUserId(), getDevId(), locationBean);


                               //查询时间
                                queryDevTime(getUserId(),getDevId());

                            }
                        }, null);
                break;
            }
            case R.id.reboot_dev:
                // The reboot command is sent and the page moves to MainActivity right away,
                // without waiting for the device's reply.
                DialogHelper.showConfirmDialog(this, FunSDK.TS("Sure_to_restart_device"),
                        new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // 增加重启接口
                                JSONObject object = new JSONObject();
                                object.put("Action", "Reboot");
                                FunSDK.DevCmdGeneral(getUserId(), getDevId(), 1450, "OPMachine", 1024, 8000, HandleConfigData.getSendData("OPMachine", "0x01", object).getBytes(), -1, 0);
                                Toast.makeText(DevAboutSettingActivity.this, FunSDK.TS("dev_restart"), Toast.LENGTH_SHORT).show();
                                ((MyApplication)getApplication()).finishActivitiesExcept(MainActivity.class.getSimpleName());
                                Intent intent = new Intent(DevAboutSettingActivity.this, MainActivity.class);
                                startActivity(intent);
                            }
                        }, null);
                break;
            // Opens the modify-password page with the random credentials, which are empty unless a
            // GetRandomUserInfo reply set them. Request code 5 comes back in onActivityResult.
            case R.id.dev_pwd:
            {
                Intent intent = new Intent(this,AboutDevModifyPwdActivity.class);
                intent.putExtra("mTemPassword",password);
                intent.putExtra("mTemUserName",userName);
                startActivityForResult(intent,5);
            }
            break;

            default:
                break;
        }
    }

    /**
     * Greys the view on press and restores white on release or cancel. Returning false leaves the
     * event unconsumed, so the view's own click handling still runs.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                v.setBackgroundColor(getResources().getColor(R.color.little_grey));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                v.setBackgroundColor(getResources().getColor(android.R.color.white));
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Builds the credential rows from locally stored data, and always starts the user row visible
     * with the masked name (admin when empty). An own device with a token and a non-admin name
     * requests the user list, hides the password row and adds the hide/show icon; the GetAllUser
     * reply then sets visibility. Otherwise the modify-password row is hidden. An own device
     * without a token shows user and password, and any other case hides both.
     */
    private void refreshUserItems() {
        // 获取当前设备加密后的token
        String encToken = FunSDK.DevGetLocalEncToken(getDevId());
        String userName = FunSDK.DevGetLocalUserName(getDevId());
        String userPwd = FunSDK.DevGetLocalPwd(getDevId());

        // 初始化显示
        mUser.setRightText(MaskUtils.maskMiddle(TextUtils.isEmpty(userName)?"admin":userName));
        mUser.setVisibility(View.VISIBLE);

        if (!TextUtils.isEmpty(encToken) && !TextUtils.isEmpty(userName) && !DataCenter.getInstance().isSharedDevice(getDevId()) && !"admin".equals(userName)) {
            // 查询用户信息
            requestUserList(getDevId());
            mPwd.setVisibility(View.GONE);
            mUser.setRightImageResource(new int[]{com.app.fxw.R.drawable.icon_pwd_hide_nor,com.app.fxw.R.drawable.icon_pwd_hide_sel});
            mUser.setRightImage(0);
            mUser.setRightImageVisibility(View.VISIBLE);
        } else {
            mDevPwd.setVisibility(View.GONE);
            if (!DataCenter.getInstance().isSharedDevice(getDevId()) && !StringUtils.isStringNULL(FunSDK.DevGetLocalEncToken(getDevId())) && !TextUtils.isEmpty(userName) && !"admin".equals(userName)) {
                // 设置用户名和密码，初始化为隐藏

                mUser.setVisibility(View.VISIBLE);
                mUser.setRightImageResource(new int[]{com.app.fxw.R.drawable.icon_pwd_hide_nor,com.app.fxw.R.drawable.icon_pwd_hide_sel});
                mUser.setRightImageVisibility(View.VISIBLE);
                if(mUser.getRightValue()==1) {
                    mUser.setRightText(userName);
                }else{
                    mUser.setRightText(MaskUtils.maskMiddle(userName));
                }
                if (!TextUtils.isEmpty(userPwd) && !"101".equals(userPwd)) {
                    if(!userPwd.startsWith("MD5_")){
                        mPwd.setVisibility(View.VISIBLE);
                    }else{
                        mPwd.setVisibility(View.GONE);
                    }
                    if(mPwd.getRightValue()==1) {
                        mPwd.setRightText(userPwd);
                    }else{
                        mPwd.setRightText(MaskUtils.maskMiddle(userPwd));
                    }
                } else {
                    mPwd.setVisibility(View.GONE);
                }
            }
            else if (!DataCenter.getInstance().isSharedDevice(getDevId()) && StringUtils.isStringNULL(FunSDK.DevGetLocalEncToken(getDevId()))) {
                // 设置用户名和密码，初始化为隐藏
                mUser.setVisibility(View.VISIBLE);
                // A stored password with the MD5_ prefix keeps the row hidden, but the row's text
                // is still set for the current reveal state.
                if(!userPwd.startsWith("MD5_")){
                    mPwd.setVisibility(View.VISIBLE);
                }else{
                    mPwd.setVisibility(View.GONE);
                }

                mUser.setRightText(MaskUtils.maskMiddle(TextUtils.isEmpty(userName)?"admin":userName));
                if(mPwd.getRightValue()==1) {
                    mPwd.setRightText(userPwd);
                }else{
                    mPwd.setRightText(MaskUtils.maskMiddle(userPwd));
                }

            } else {
                mUser.setVisibility(View.GONE); // 隐藏用户项
                mPwd.setVisibility(View.GONE);  // 隐藏密码项
            }

        }
        // Only the right side of the modify-password row is made unclickable. The row itself still
        // opens the page through onViewClick.
        mDevPwd.setRightClickEnable(false);
    }


    /**
     * 请求设备端用户列表
     *
     * @param devId 设备ID
     */
    private void requestUserList(String devId) {
        // The reply comes back in the 5131 branch under the GetAllUser name.
        FunSDK.DevCmdGeneral(getUserId(), devId, 1472, "GetAllUser", -1, 8000, null, -1, 0);
    }



    /**
     * Clears earlier upgrade files first. With upgradeType above 0 it goes straight to the
     * online-upgrade prompt. With 0 it opens the .bin picker, asking for storage permission only
     * below Android 13 (TIRAMISU). With -1, before the check reply, nothing happens.
     */
    public void onUpdate(View v) {
        FileUtils2.clearContents(new File(MyApplication.upgradeFilesDir));
        if (upgradeType > 0) {
            showUpgradePrompt();
        } else if (upgradeType == 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                openFileManager();
            } else {
                String tip = FunSDK.TS("No_Permission_WRITE_EXTERNAL_STORAGE");
                requestPermissions(tip, new ImageListener() {
                    @Override
                    public void onResult(Permission data) {
                        openFileManager();
                    }
                }, "android.permission.WRITE_EXTERNAL_STORAGE");
            }
        }
    }

    /**
     * Confirmation before any upgrade. The right button shows the progress dialog, blocks back,
     * and starts the upgrade online when upgradeType is above 0 or from filePath otherwise. It
     * then takes a wake lock and clears cached firmware info. Either button dismisses the prompt.
     */
    private void showUpgradePrompt() {
        OperationPromptDialog dialog = new OperationPromptDialog(this);
        dialog.setButtonClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.right_btn) {
                    if (upgradeDialog == null) {
                        return;
                    }
                    upgradeDialog.showProgressLayout();
                    upgradeDialog.show();
                    upgradeDialog.startProgress();
                    setBackEnabled(false);
                    if (upgradeType > 0) {
                        FunSDK.DevStartUpgrade(getUserId(), getDevId(), upgradeType, 0);
                    } else {
                        FunSDK.DevStartUpgradeByFile(getUserId(), getDevId(), filePath, 0);
                    }
                    acquireWakeLock();
                    upgradeManager.clearFirmwareInfo(getDevId());
                }
                dialog.dismiss();
            }
        });
        dialog.setRightButtonText(FunSDK.TS("click_now"));
        dialog.setLeftButtonText(FunSDK.TS("click_later"));
        dialog.initLayout();
        dialog.setContentText(FunSDK.TS("firmware_update_prompt"));
        dialog.setTitleText(FunSDK.TS("Important_Hints"));
        dialog.setSize((int) (screenWidth * 0.8),
                (int) (screenHeight * 0.5));
        dialog.show();
    }

    /**
     * The picker is added over layoutRoot with a back-stack entry, so back closes the picker
     * before the page. .bin is passed to newInstance as its second argument.
     */
    private void openFileManager() {
        FileManagerFragment fragment = FileManagerFragment.newInstance(null, ".bin");
        getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.push_right_in, R.anim.push_right_out)
                .add(R.id.layoutRoot, fragment)
                .addToBackStack(FileManagerFragment.class.getSimpleName())
                .commit();
    }

    @Override
    public void onFileSelected(String path) {
        // filePath is stored before the check. The method returns only for a directory whose name
        // does not end in .bin; any other path goes on to the prompt.
        filePath = path;
        File file = new File(filePath);
        if (!filePath.endsWith(".bin") && file.isDirectory()) {
            return;
        }

        // The prompt appears 100 ms later, through a Handler bound to the calling thread's looper.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showUpgradePrompt();
            }
        }, 100);
    }

    /**
     * The folder icon marks that a local .bin upgrade is available from the same row.
     */
    private void showLocalUpdateHint() {
        video_update_state.setText(FunSDK.TS("already_latest_local_update"));
        video_update_state.setCompoundDrawables(getBoundedDrawable(R.drawable.xm_ui_lib_folder), null, null, null);
    }

    /**
     * Re-enables back and turns the dialog's button into a retry. ErrorHandler's text for the code
     * is shown, unless it equals the generic unknown-error text, which is replaced by the
     * upgrade-failed message.
     */
    private void showUpgradeError(int retCode) {
        setBackEnabled(true);
        upgradeDialog.setConfirmText(FunSDK.TS("retry"));
        upgradeDialog.updateLayout();
        String warningHint = ErrorHandler.getErrorMessage(retCode);
        if (StringUtils.contrast(warningHint, FunSDK.TS("TR_Unknown_Error_Android"))) {
            upgradeDialog.setMessage(FunSDK.TS("EE_UPGRADE_FAILED"));
        } else {
            upgradeDialog.setMessage(warningHint);
        }
    }

    /**
     * The user and modify-password rows are shown or hidden together; the password row is left
     * alone.
     */
    private void setUserItemsVisible(boolean visible) {
        mUser.setVisibility(visible ? View.VISIBLE : View.GONE);
        mDevPwd.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Request 4 with RESULT_OK (-1) brings a path under save_path and follows the same directory
     * check and delayed prompt as onFileSelected. Request 5 is the modify-password page, after
     * which the rows are refreshed from the locally stored name and password.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 4 && resultCode == -1) {
            filePath = data.getStringExtra("save_path");
            File file = new File(filePath);
            if (!filePath.endsWith(".bin") && file.isDirectory()) {
                return;
            }

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showUpgradePrompt();
                }
            }, 100);
        }else if (requestCode == 5 && resultCode == -1) {
            mUser.setRightText(FunSDK.DevGetLocalUserName(getDevId()));
            mDevPwd.setRightText(FunSDK.DevGetLocalPwd(getDevId()));

        }
    }

    /**
     * An earlier lock is released first, so at most one is held. SCREEN_BRIGHT_WAKE_LOCK keeps the
     * screen on during the upgrade, and ON_AFTER_RELEASE keeps it lit a little longer after
     * release. onDestroy releases it.
     */
    @SuppressLint("InvalidWakeLockTag")
    private void acquireWakeLock() {
        releaseWakeLock();
        PowerManager pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
        wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "DevAboutSettingActivity");
        wakeLock.acquire();
    }

    /**
     * With no lock held it only clears the field.
     */
    private void releaseWakeLock(){
        if(wakeLock!=null){
            wakeLock.release();
        }
        wakeLock = null;
    }

    /**
     * Runs on each SystemInfo reply. It enables the reset button, fills model, software version,
     * build date and run time, and builds the QR content. At the end it refreshes the net-mode
     * label, unless the own-device share path returned early.
     */
    private void updateSystemInfo() {

        // 读取设备端信息
        if (systemInfo != null) {
            setViewEnabled(R.id.about_tip,true);

            String serialNo = systemInfo.getSerialNo();

            mBtnCheckSN.setLeftText(MaskUtils.maskMiddle(serialNo));
            // 系统型号
            if (systemInfo.getDeviceModel() != null && !systemInfo.getDeviceModel().equals("")) {
                devVersion.setRightText(systemInfo.getDeviceModel());
            } else {
                devVersion.setRightText(systemInfo.getHardWare());
            }
            // 软件版本号
            mSoftItem.setRightText(systemInfo.getSoftWareVersion());
            // 开发日期
            mDate.setRightText(systemInfo.getBuildTime());
            // 运行时间
            int runtime[] = AppUtils.splitRunTime(ByteConverter.toLong(systemInfo.getDeviceRunTime()));
            mRuntime.setRightText(runtime[0] + FunSDK.TS("day") + runtime[1] + FunSDK.TS("hour") + runtime[2] + FunSDK.TS("minute"));

            String pwd = FunSDK.DevGetLocalPwd(serialNo);
            String name = FunSDK.DevGetLocalUserName(serialNo);

            SDBDeviceInfo devSource = DataCenter.getInstance().getDeviceByMac(serialNo);

            String tempSN;
            // The share payload is used only when the device is found by serial, the app user is
            // logged in and a local token exists. Otherwise the plain EncDevInfo content is used.
            if(devSource != null && DataCenter.getInstance().isLoggedIn(this) && !TextUtils.isEmpty(FunSDK.DevGetLocalEncToken(serialNo))){
                //用户已登录,携带用户信息生成分享信息
            String _username = FunSDK.GetFunStrAttr(12);
            DevShareQrCodeInfo shareQrCodeInfo = new DevShareQrCodeInfo();
            shareQrCodeInfo.setDevType(devSource.st_7_nType);
            shareQrCodeInfo.setUserId(_username);
            shareQrCodeInfo.setLoginName(TextUtils.isEmpty(name)?"admin":name);
            shareQrCodeInfo.setPwd(pwd);
            shareQrCodeInfo.setDevId(serialNo);
            shareQrCodeInfo.setShareTimes(System.currentTimeMillis()/1000);  //秒
            //支持视频对讲能力集时增加VideoCall权限
            boolean isSupportVideoCall = PreferenceHelper.getInstance(this).getBoolean("is_support_video_call_" + serialNo, false);
            // The VideoCall permission is added when either the saved preference for this serial
            // or the SupportVideoTalkV2 ability allows it.
            if(isSupportVideoCall || FunSDK.GetDevAbility(serialNo, "OtherFunction/SupportVideoTalkV2")>0) {
                shareQrCodeInfo.setPermissions("DP_PTZ,DP_Intercom,DP_LocalStorage,DP_ModifyConfig,DP_AlarmPush,DP_ViewCloudVideo,DP_VideoCall");
            }else{
                shareQrCodeInfo.setPermissions("DP_PTZ,DP_Intercom,DP_LocalStorage,DP_ModifyConfig,DP_AlarmPush,DP_ViewCloudVideo");
            }
            if(!TextUtils.isEmpty(FunSDK.DevGetLocalEncToken(serialNo))){
                shareQrCodeInfo.setDt(FunSDK.DevGetLocalEncToken(serialNo));
            }
            //设置设备昵称
            shareQrCodeInfo.setDevName(devSource.getDevName());
            //登录用户账号
            XMUserInfoBean xmUserInfo = DataCenter.getInstance().getXMUserInfo();
            if(xmUserInfo!=null){
                shareQrCodeInfo.setUsername(MaskUtils.maskMiddle(xmUserInfo.getUsername()));
            }

            // The share JSON is encrypted into shareInfoCode, which the 5203 reply also uses as
            // its fallback content.
            String str = JSON.toJSONString(shareQrCodeInfo);
            shareInfoCode = FunSDK.EncGeneralDevInfo(str);
            tempSN = "https://share.example/app?shareInfo=" + FunSDK.EncGeneralDevInfo(str);
            // An own device saves the payload and returns, so the QR is drawn when the 5203 reply
            // arrives and updateNetMode is skipped here. A shared device hides the QR frame but
            // still runs showQrCode below.
            if(!devSource.isSharedDev()) {
                // 保存分享信息，结果返回后再生成二维码
                FunSDK.SysAppInfoSave(getUserId(), shareInfoCode,  1800000, 0);
                return;
            }else{
                findViewById(R.id.sn_core_fl).setVisibility(View.GONE);
            }
            } else {
                // The QR content encodes serial, user name (admin when empty), password and device
                // type. When the device is not in the list, the server port is passed in place of
                // the type.
                tempSN = FunSDK.EncDevInfo(serialNo, TextUtils.isEmpty(name)?"admin":name, pwd,
                        devSource != null ? devSource.st_7_nType : DataCenter.getInstance().getServerPort());
            }

            showQrCode(tempSN);

            String deviceSoftwareVer = systemInfo.getSoftWareVersion();
            if(deviceSoftwareVer != null){
                String[] ver = deviceSoftwareVer.split("\\.");
                if(ver.length >= 4){
                    StringBuffer verTemp = new StringBuffer();
                    for (int i = 3; i < ver.length; i++) {
                        verTemp.append(ver[i]);
                    }

                }
            }
        }
        updateNetMode();
    }



    /**
     * Reads devConf.connectType. Any value other than 0, 1, 5, 6 and 7 shows IP, for example 2, 3
     * or 4.
     */
    private void updateNetMode() {

        if (devConf.connectType == 0) {
            // P2P模式
            mListSelNetMode.setRightText(FunSDK.TS("P2P_Mode"));
        } else if (devConf.connectType == 1) {
            // 转发模式
            mListSelNetMode.setRightText(FunSDK.TS("Transmit_Mode"));
        } else if (devConf.connectType == 5){
            // RPS模式
            mListSelNetMode.setRightText(FunSDK.TS("RPS"));
        } else if (devConf.connectType == 6){
            // RTS P2P模式
            mListSelNetMode.setRightText(FunSDK.TS("RTS P2P"));
        } else if (devConf.connectType == 7){
            // RTS Proxy模式
            mListSelNetMode.setRightText(FunSDK.TS("RTS Proxy"));
        } else {
            mListSelNetMode.setRightText("IP");
        }

    }

    /**
     * Starts every device read once the device is ready, each answered in OnFunSDKResult. The time
     * query is sent even when devConf is null. The loading dialog shown below closes on the first
     * reply of any kind.
     */
    @Override
    public void onDeviceReady(boolean isSetSuccess) {
        FunSDK.DevCmdGeneral(getUserId(), getDevId(), 1452, "OPTimeQuery", -1, 8000, null, 0, 0);

        if (devConf != null) {
            // 显示加载框
            getLoadingDialog().show();
            // 获取设备基本信息
            FunSDK.DevGetConfigByJson(getUserId(), getDevId(), "System.TimeZone", 1024, -1, 8000, 0);
            FunSDK.DevGetConfigByJson(getUserId(), getDevId(), "SystemInfo", 1024, -1, 8000, 0);
            FunSDK.DevGetConfigByJson(getUserId(), getDevId(), "SystemFunction", 1024, -1, 8000, 0);
            // 获取设备地理位置
            FunSDK.DevGetConfigByJson(getUserId(), getDevId(), "General.Location", 1024, -1, 8000, 0);
            // 设备连接状态
            FunSDK.DevGetConnectType(getUserId(), getDevId(), 0);

            queryChipInfo();     //查询OEMID
            // 获取设备更新信息全网通
            FunSDK.DevCheckUpgradeAllNet(getUserId(), getDevId(), 0);
        } else {
            // Without a current device the page has nothing to show and closes.
            finish();
        }
    }



    /**
     * Cleared when an upgrade starts and set again by showUpgradeError.
     */
    private boolean backEnabled = true;

    /** While an upgrade runs, back does not leave the page. */
    private void setBackEnabled(boolean enabled) {
        backEnabled = enabled;
    }

    @Override
    public void onBackPressed() {
        if (backEnabled) {
            super.onBackPressed();
        }
    }

    /**
     * Used for the reset button: it is disabled in initViews3 and enabled by updateSystemInfo once
     * SystemInfo arrives.
     */
    private void setViewEnabled(int id, boolean enabled) {
        findViewById(id).setEnabled(enabled);
    }

    /** A drawable sized to itself, as setCompoundDrawables needs. */
    private Drawable getBoundedDrawable(int resId) {
        Drawable drawable = getResources().getDrawable(resId);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        return drawable;
    }

    /** The device keeps its zone as minutes west of UTC (-480 is UTC+8), shown as "GMT+08:00". */
    private static String formatTimeZone(int timeMin) {
        // A west offset gives a negative east value: timeMin 330 gives east -330, shown as
        // GMT-05:30.
        int east = -timeMin;
        return String.format(Locale.ENGLISH, "GMT%s%02d:%02d", east < 0 ? "-" : "+", Math.abs(east) / 60, Math.abs(east) % 60);
    }

    /** Sets the phone's time zone (with the device's daylight-saving rule kept) and time on the device. */
    private void syncDevTime(int userId, String devId, LocationBean location) {
        long now = System.currentTimeMillis();
        TimeZone zone = TimeZone.getDefault();
        // With the device's DST rule On, the raw offset is sent; otherwise the current offset,
        // including any summer time, is sent. Example: a phone in UTC+1 during summer time has a
        // raw offset of 60 min and a current one of 120 min, so timeMin is -60 with the rule On
        // and -120 without.
        int offset = (location != null && StringUtils.contrast(location.getdSTRule(), "On") ? zone.getRawOffset() : zone.getOffset(now)) / 60000;
        JSONObject timeZone = new JSONObject();
        timeZone.put("timeMin", -offset);
        timeZone.put("FirstUserTimeZone", 0);
        FunSDK.DevSetConfigByJson(userId, devId, "System.TimeZone", HandleConfigData.getSendData("System.TimeZone", "0x1", timeZone), -1, 8000, 0);
        // The same instant as the offset is formatted in the phone's local time, with an English
        // locale so the digits stay ASCII.
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date(now));
        FunSDK.DevSetConfigByJson(userId, devId, "OPTimeSetting", HandleConfigData.getSendData("OPTimeSetting", "0x1", time), -1, 8000, 0);
    }

    private void queryDevTime(int userId, String devId) {
        // The reply comes back in the 5131 branch under OPTimeQuery, where it restarts the clock
        // and requests the fish-lens config.
        FunSDK.DevCmdGeneral(userId, devId, 1452, "OPTimeQuery", -1, 8000, null, 0, 0);
    }

    /**
     * Encodes the content as a QR code with the logo in the middle, UTF-8 text and zero margin,
     * sized to 90% of the screen width. A null bitmap clears the image, a recycled bitmap is not
     * set, and a WriterException is only logged.
     */
    private void showQrCode(String content) {
        try {

            // 生成二维码图片的格式,包含白边
            Hashtable hs = new Hashtable();
            hs.put(EncodeHintType.CHARACTER_SET, CharacterSetECI.UTF8);
            hs.put(EncodeHintType.MARGIN, 0);//设置白色边框
            Bitmap b = AppUtils.createQrCode(content, logo, BarcodeFormat.QR_CODE,  (int) (AppUtils.getScreenWidth(this) * 0.9), hs);
            if (null == b) {// 生成失败时清空图片
                sn_core.setImageBitmap(null);
            } else {// 画出二维码图片
                if (!b.isRecycled()) {
                    sn_core.setImageBitmap(b);
                }
            }

        } catch (WriterException e) {
            e.printStackTrace();
        }

    }


}
