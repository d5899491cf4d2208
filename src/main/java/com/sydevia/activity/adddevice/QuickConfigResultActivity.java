/*
 * Runs a device's network pairing and then registers the found device with the user's account.
 * initData reads the Wi-Fi scan result, DHCP data and mode flags from the Intent. It then starts
 * router broadcast config, AP-hotspot config, a Wi-Fi QR code or a 4G QR code, while
 * countdownHandler counts down to onConfigTimeout. Every SDK reply lands in OnFunSDKResult, which
 * moves the chain forward by issuing the next request: device found, GetRandomUser,
 * SystemFunction, bind flag, SystemInfo, optional ChangeRandomUser, GetCloudCryNum, SysAddDevice,
 * then SystemInfo and General.Location again. The fields devId, devInfo, devToken, tokenJson,
 * tempUser and tempPwd carry state between these callbacks, so each step depends on the earlier
 * ones having set them.
 */
package com.sydevia.activity.adddevice;

import android.animation.AnimatorSet;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import aov.AovTask;

import app.ui.DeviceBaseActivity;
import app.ui.ErrorHandler;

import app.callback.EventListener;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.app.fxw.R;
import com.lib.FunSDK;
import com.lib.Mps.MpsClient;
import com.lib.MsgContent;
import com.lib.sdk.bean.DevAppBindFlagBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.LocationBean;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.SystemFunctionBean;
import com.lib.sdk.bean.SystemInfoBean;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_CONFIG_NET_COMMON_V2;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.ui.controls.BtnColorBK;
import com.ui.controls.XTitleBar;
import com.sydevia.MainActivity;
import com.sydevia.activity.adddevice.guide.view.AfterAddDevGuideActivity;
import com.sydevia.activity.monitor.view.MonitorActivity;
import com.sydevia.data.ApnSettingBean;
import com.sydevia.data.MessageEvent;
import com.sydevia.data.PasswordBean;
import com.sydevia.devset.DevWirelessNetWorkSettingActivity;
import com.sydevia.dialog.DialogHelper;
import com.sydevia.dialog.ShowQRCodeDlg;
import com.sydevia.widget.RadarSearchLayout;

import listener.PairingCallback;

import convert.ByteConverter;

import device.DeviceTypeUtils;

import org.greenrobot.eventbus.EventBus;

import executor.ThreadPoolManager;

import java.util.ArrayList;
import java.util.List;

import loading.LoadingDialog;

import kotlin.Triple;

import org.apache.commons.lang3.RandomStringUtils;
import org.json.JSONException;

import devicepairing.PairingTokenFetcher;

import app.alarm.ShareReporter;

import app.common.TokenCache;

import app.track.EventLogBuilder;
import app.track.TrackEvent;

import app.util.AppUtils;
import utils.PreferenceHelper;

/**
 * 配置结果界面(展示用户配置结果)
 */
public class QuickConfigResultActivity extends DeviceBaseActivity implements PairingCallback, EventListener {

    public XTitleBar titleBar;
    /**
     * 超时读秒
     */
    public TextView tvSecond;
    public BtnColorBK btnCancel;
    public RadarSearchLayout radarLayout;
    /**
     * Read in initData. Its capabilities string selects the security type for quick config and the
     * QR code; when it is null, type 1 is used.
     */
    public ScanResult wifiResult; // 扫描的WiFi
    /**
     * Supplies gateway, IP, netmask and DNS values to startQuickConfig and the phone IP to the QR
     * code. If it is null, initQrCodeData finishes the activity and startQuickConfig sends
     * nothing.
     */
    public DhcpInfo dhcpInfo; // DHCP信息
    /**
     * Formatted form of wifiName, rewritten each time AP or quick config starts.
     */
    public String ssid;
    /**
     * Can be replaced in place by AppUtils.encryptWifiPassword before it is sent to the device or
     * put into the QR code.
     */
    public String wifiPwd;
    /**
     * Set by startQuickConfig from the scan result. startApConfig computes its own value the same
     * way.
     */
    public int securityType;
    // 动画
    public AnimatorSet animatorSet;
    /**
     * Network description decoded from a device reply (5106, 5127 or search 5126). Its st_14_sSn
     * serial becomes devId, and it is also stored in DataCenter, where startAddDevice and
     * onPairingResult read it back.
     */
    public SDK_CONFIG_NET_COMMON_V2 netCommonConfig;
    /**
     * Record passed to SysAddDevice. It is built either from a search result in case 5126 or in
     * startAddDevice. Later callbacks recover devId from its st_0_Devmac.
     */
    public SDBDeviceInfo devInfo;

    /**
     * Name picked by generateDeviceName and copied into devInfo.st_1_Devname.
     */
    public String defaultDevName;
    /**
     * Inflated once by initTroubleView and used as the body of troubleDialog.
     */
    public View troubleView;
    public BtnColorBK btnTroubleOk, btnApConfig, btnSquareCode, btnRetry;
    public ImageView ivTroubleClose;
    /**
     * Created on the first timeout; later timeouts show the same instance again.
     */
    public AlertDialog troubleDialog;
    public TextView tvTroubleTitle;
    public TextView tvTrouble1;
    public TextView tvTrouble2;
    public TextView tvTrouble3;

    public TextView tvConfigTip;
    public TextView tvDescription;
    /**
     * Progress dialog whose message is updated at each step (initialising config, adding device,
     * connecting to router).
     */
    public LoadingDialog loadingDialog;
    public AlertDialog qrCodeDialog;
    public AnimationDrawable soundAnimation;
    /**
     * Countdown length. Each start posts timeoutSeconds - 1 after one second, so with 180 the
     * label first shows 179' and reaches 0' about 180 seconds after the start.
     */
    public int timeoutSeconds = 180;
    /**
     * Set when square_code_ok restarts quick config, and cleared by fadeOutConfigTip.
     */
    public boolean qrCodeConfigPending = false;
    /**
     * When true, square_code_ok restarts quick config before reopening the QR dialog and then
     * clears this flag.
     */
    public boolean needRestartConfig = false;
    /**
     * AP/直连配置方式
     */
    public boolean isApConfigMode = false;
    /**
     * Simple class name of the calling screen. Matches against DevWirelessNetWorkSettingActivity
     * and RouteSettingActivity decide whether config starts at once and where a successful result
     * leads.
     */
    public String fromActivity = null;
    /**
     * Router SSID chosen by the user. onNetworkError compares it with the joined network to
     * decide whether to search for the device.
     */
    public String wifiName = "";
    /**
     * 通过ap模式连设备
     */
    public boolean linkDeviceByAp = true;
    /**
     * One parser shared by the SystemInfo and General.Location replies. getObj returns whatever
     * was parsed last, which is why each use casts the result.
     */
    public HandleConfigData sysConfigData = new HandleConfigData<>();
    /**
     * Set once a search reply contains connectSn. It stops the second and third search attempts
     * and the add_failed dialog.
     */
    public Boolean isDevFound = Boolean.FALSE;

    public boolean isBle;
    /**
     * Device AdminToken, taken from ChangeRandomUser or from the SDK's stored encrypted token.
     * When it is empty, SystemInfo sends the user to set a device password, and SysAddDevice
     * receives an empty token string.
     */
    public String devToken;
    /**
     * Holds {"AdminToken": devToken}. It is filled whenever devToken becomes known and is
     * serialised into SysAddDevice.
     */
    public JSONObject tokenJson = new JSONObject();
    /**
     * Becomes true only after DevStartAPConfig is issued. It gates the error tracking for failed
     * adds and failed SystemFunction requests.
     */
    public boolean isWifiConfigStarted;
    /**
     * Set by onPairingResult. On add success it selects the QR success tracking event when no
     * other add type matched.
     */
    public boolean isQrConfigSuccess;
    /**
     * Records whether the last SysAddDevice call carried the logged-in parameters. A share report
     * after success is sent only in that case.
     */
    public boolean addedWithAccount = false;
    /**
     * Becomes true after this screen rewrote the device's bind flag. Together with
     * addedWithAccount and a non-negative add result, it triggers ShareReporter.report(0).
     */
    public boolean appBindFlagReset = false;

    /**
     * One-second countdown. Each what==1 message carries the remaining seconds in arg1, updates
     * the label and the QR dialog, then either schedules arg1 - 1 or calls onConfigTimeout at
     * zero.
     */
    public Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                if (msg.arg1 >= 0) {
                    tvSecond.setText(msg.arg1 + "'");
                    if (qrCodeDlg != null && !isFinishing()) {
                        qrCodeDlg.updateCountdown(msg.arg1);
                    }
                    // Clears the queue before rescheduling, so only one countdown chain stays
                    // alive even if a start method posted another one in the meantime.
                    this.removeCallbacksAndMessages(null);
                    // Example: arg1 2 shows 2' and posts 1; 1 shows 1' and posts 0; 0 shows 0' and
                    // calls onConfigTimeout, with nothing further posted.
                    if (msg.arg1 > 0) {
                        Message msg1 = Message.obtain();
                        msg1.what = 1;
                        msg1.arg1 = msg.arg1 - 1;
                        this.sendMessageDelayed(msg1, 1000);
                    } else {
                        onConfigTimeout();
                    }
                } else {
                    // A negative count skips the display and times out at once.
                    this.removeCallbacksAndMessages(null);
                    onConfigTimeout();
                }
            }
        }

    };

    /**
     * Random 8-character account name created once for ChangeRandomUser. Once it is non-empty, a
     * later SystemInfo reply skips the rename branch.
     */
    public String newUserName;
    public String newUserPwd;
    /**
     * Taken from the GetRandomUser reply. The ChangeRandomUser request is sent only when this is
     * Boolean.TRUE; null or false go straight to the cloud code request.
     */
    public Boolean autoChangeRandomAcc;
    public LocationBean locationBean;
    public ApnSettingBean apnSetting;
    public ShowQRCodeDlg qrCodeDlg;
    /**
     * Polls the pairing token for the QR flows with its random UUID. Results come back through
     * onPairingResult, and cancel stops the polling when adding starts or the screen is
     * destroyed.
     */
    public PairingTokenFetcher presenter;
    /**
     * Value 10 selects the 4G QR path. initQrCodeData overwrites the Intent value with the
     * add_dev_type preference, where 1 and 6 have their own handling.
     */
    public int addDevType;
    public RelativeLayout contentLayout;
    /**
     * tempUser and tempPwd are the device's random credentials from GetRandomUser. connectSn is
     * the serial that router search results must match. cloudCryNum comes from GetCloudCryNum and
     * is appended to the add parameters.
     */
    public String tempUser, tempPwd, connectSn, hostName, devId, cloudCryNum;
    /**
     * Set by the add callbacks once devInfo has been built. onDestroy then posts event 7 and may
     * stop AovTask.
     */
    public boolean isDeviceAdded = false;

    /**
     * initView must run before initData, because initData writes to the views and the qrCodeDlg
     * that initView creates and may start config right away.
     */
    @Override
    public void initLayout(Bundle bundle) {
        super.initLayout(bundle);
        setContentView(R.layout.activity_quick_config_result);
        initView();
        initListener();
        attachPresenter();
        initData();
    }

    /**
     * Called by countdownHandler at zero. Type 10 (4G) only shows the trouble dialog with 4G text
     * and hides the other two tips. AP mode stops Wi-Fi config and offers Retry. Quick config
     * stops broadcast, offers Retry, logs the timeout, plays a failure voice and shows the trouble
     * dialog.
     */
    public final void onConfigTimeout() {
        if (addDevType == 10) {
            if (troubleDialog == null) {
                showTroubleDialog();
            } else {
                troubleDialog.show();
            }
            // The texts are changed after showing because troubleView still holds the general tips
            // that initTroubleView set.
            tvTrouble1.setText(FunSDK.TS("TR_ADD4GDevice_ReverseCodeScanning_Tips"));
            tvTrouble2.setVisibility(View.GONE);
            tvTrouble3.setVisibility(View.GONE);
        } else if (isApConfigMode) {
            FunSDK.DevStopWifiConfig();
            tvDescription.setText(FunSDK.TS(""));
            radarLayout.setSearching(false);
            btnCancel.setVisibility(View.GONE);
            btnRetry.setVisibility(View.VISIBLE);
        } else {
            // Broadcast is stopped through TaskExecutor; the UI updates below do not wait for it.
            ThreadPoolManager.getInstance().execute(() -> {
                FunSDK.DevStopAPConfig();
            });
            radarLayout.setSearching(false);
            tvDescription.setText(FunSDK.TS(""));
            btnCancel.setVisibility(View.GONE);
            btnRetry.setVisibility(View.VISIBLE);
            btnSquareCode.setVisibility(View.GONE);
            new EventLogBuilder(TrackEvent.WIFI_CONFIG_TIMEOUT)
                    .send();
            // Picks the voice clip by app flavour; all three share the same fallback text.
            if (VoicePrompt.isVita(QuickConfigResultActivity.this)) {
                VoicePrompt.play(QuickConfigResultActivity.this, R.raw.connected_failed_vita, FunSDK.TS("connected_failed"),
                        "Connection router failed, please reconnect");
            } else if (VoicePrompt.isJapanese()) {
                VoicePrompt.play(QuickConfigResultActivity.this, R.raw.connected_failed_ja, FunSDK.TS("connected_failed"),
                        "Connection router failed, please reconnect");
            } else {
                VoicePrompt.play(QuickConfigResultActivity.this, R.raw.connected_failed, FunSDK.TS("connected_failed"),
                        "Connection router failed, please reconnect");
            }
            // A new dialog is built only when none exists, because troubleView can be attached to
            // only one dialog parent.
            if (troubleDialog == null) {
                showTroubleDialog();
            } else {
                troubleDialog.show();
            }
            fadeOutConfigTip();
        }
    }

    /**
     * Builds the non-cancelable dialog around troubleView. The OK button and the close icon both
     * dismiss it and finish the activity, so an acknowledged timeout always ends this screen.
     */
    public final void showTroubleDialog() {
        troubleDialog = new AlertDialog.Builder(this).setView(troubleView).create();
        troubleDialog.setCancelable(false);
        btnTroubleOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                troubleDialog.dismiss();
                finish();
            }
        });
        ivTroubleClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                troubleDialog.dismiss();
                finish();
            }
        });
        troubleDialog.show();
    }

    /**
     * Asks the user to join availableNetWork. Cancel finishes and opens MainActivity. The other
     * button opens the system Wi-Fi settings and leaves this screen running, so onNetworkError
     * can react once the phone joins.
     */
    public final void showSwitchWifiDialog(String availableNetWork) {
        String msg = String.format(FunSDK.TS("TR_Switch_WiFi_F"), availableNetWork);
        DialogHelper.showConfirmDialog(this, msg,
                FunSDK.TS("cancel"), FunSDK.TS("System_wifi_setting"),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                        openActivity(MainActivity.class);
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                    }
                }, false);
    }

    @Override
    public void onNetworkError(NetworkInfo.DetailedState state, int wifiState, String ssid, String password) {
        switch (state) {
            case CONNECTED:
                if (wifiState == 1) {
                    // Android reports the SSID wrapped in double quotes, so the first and last
                    // characters are dropped: "Home" becomes Home. This assigns the parameter, not
                    // the ssid field.
                    ssid = ssid.substring(1, ssid.length() - 1);
                    //当前所选的wifi网络是否为当前连上网络
                    String nextDeviceSSID = PreferenceHelper.getInstance(getApplicationContext()).getString(
                            "Available_Network_SSID", "");
                    // Available_Network_SSID is the network the 5127 success path asks the user to
                    // join. Reaching it ends the loading state.
                    if (nextDeviceSSID.equals(ssid)) {
                        loadingDialog.dismiss();
                    }

                    // 利用路由器配网 去搜索设备
                    if (isApConfigMode && StringUtils.contrast(ssid, wifiName)) {
                        // Starts the three-attempt device search. Its replies arrive as case 5126
                        // with msgContent.seq 1, 2 and 3.
                        FunSDK.DevSearchDevice(getUserId(), 10000, 1);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onEventStart() {
        startConfig();
    }

    @Override
    public void onResume() {
        // Runs on every resume. Returning to this screen in the matching cases therefore restarts
        // the countdown and resends the config request.
        super.onResume();
        int type = PreferenceHelper.getInstance(this).getInt("add_dev_type", 1);

        // Content is shown for preference types 6 and 4, for AP linking, or when coming from the
        // wireless settings screen with a non-4G type. Type 1 is shown but not started here,
        // because initQrCodeData already opened the QR dialog for it.
        if (type == 6 || type == 4 || linkDeviceByAp || (StringUtils.contrast(fromActivity,
                "DevWirelessNetWorkSettingActivity") && addDevType != 10)) {
            if (contentLayout != null) {
                contentLayout.setVisibility(View.VISIBLE);
            }
            if (type != 1) {
                startConfig();
            }
        } else {
            if (contentLayout != null) {
                contentLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onDestroy() {
        // isDeviceAdded is set only after devInfo was built, so devInfo is non-null here. Event 7
        // carries its MAC and device type.
        if (isDeviceAdded) {
            EventBus.getDefault().post(new MessageEvent(7, ByteConverter.bytesToString(devInfo.st_0_Devmac), devInfo.st_7_nType));
            if (DeviceTypeUtils.needsCloudSync(devInfo.st_7_nType))
                AovTask.stop(this, ByteConverter.bytesToString(devInfo.st_0_Devmac));
        }
        DeviceTypeUtils.release();

        // Empties the handler so no further tick can call onConfigTimeout after the activity is
        // gone.
        if (countdownHandler != null) {
            countdownHandler.removeCallbacksAndMessages(null);
            countdownHandler = null;
        }
        radarLayout.setSearching(false);
        // Stops both config modes, whichever one was running, on the executor thread.
        ThreadPoolManager.getInstance().execute(() -> {
            FunSDK.DevStopAPConfig();
            FunSDK.DevStopWifiConfig();
        });
        // Stops any pending token polling started by showQrCode or start4GQrCodeConfig.
        presenter.cancel();
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Keeps the screen on for the whole pairing and wires the retry, AP config, QR and cancel
     * buttons to onButtonClick through this activity. qrCodeDlg is created here and reports its
     * buttons back to this activity. contentLayout starts hidden; initData or onResume later
     * decide whether to show it.
     */
    public final void initView() {

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        titleBar = findViewById(R.id.quick_page_title);
        tvSecond = findViewById(R.id.tvSecond);
        tvDescription = findViewById(R.id.tv_description);
        btnRetry = findViewById(R.id.retry);
        btnRetry.setOnClickListener(this);
        btnApConfig = findViewById(R.id.ap_config);
        btnApConfig.setOnClickListener(this);
        btnSquareCode = findViewById(R.id.square_code_button);
        btnSquareCode.setOnClickListener(this);
        tvConfigTip = findViewById(R.id.quickConfigTextView);
        btnCancel = findViewById(R.id.quick_config_result_cancel);
        btnCancel.setOnClickListener(this);
        radarLayout = findViewById(R.id.rect_loading);

        qrCodeDlg = new ShowQRCodeDlg();
        qrCodeDlg.setCallback(QuickConfigResultActivity.this);
        contentLayout = (RelativeLayout) findViewById(R.id.content);
        contentLayout.setVisibility(View.GONE);
        initTroubleView();
        tvTroubleTitle = (TextView) troubleView.findViewById(R.id.trouble_title);
        initAnimator();
        // Kept as a field because several callbacks change its message and dismiss it.
        loadingDialog = LoadingDialog.getInstance(this);

    }

    /**
     * Back returns RESULT_CODE_QUICK_CONFIG with the isFromQuick extra set to true before
     * finishing. The right icon reopens the QR code and starts another token poll.
     */
    public final void initListener() {

        titleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {

            @Override
            public void onLeftClick() {
                Intent intent = new Intent();
                intent.putExtra("isFromQuick", true);
                setResult(RouteSettingActivity.RESULT_CODE_QUICK_CONFIG, intent);
                finish();
            }
        });
        titleBar.setRightIvClick(new XTitleBar.OnRightClickListener() {
            @Override
            public void onRightClick() {
                showQrCode();
            }
        });
    }

    /**
     * Prepares the Wi-Fi QR code from the SSID, the possibly encrypted password, the security
     * type, the phone MAC without colons, the phone IP and the presenter's random UUID. Later
     * requestToken calls poll with that same UUID. A null dhcpInfo finishes the activity before
     * anything is shown.
     */
    public final void initQrCodeData() {
        String availableNetWorkSSID = AppUtils.formatSsid(wifiName);
        int securityState = wifiResult != null ? AppUtils.getSecurityType(wifiResult.capabilities) : 1;
        // Same password rule as in both config starters: with type 3, a 10- or 26-character key
        // goes through encryptWifiPassword.
        if (securityState == 3 && (wifiPwd.length() == 10 || wifiPwd.length() == 26)) {
            wifiPwd = AppUtils.encryptWifiPassword(wifiPwd);
        }
        if (dhcpInfo == null) {
            finish();
            return;
        }
        String ipAddress = Formatter.formatIpAddress(dhcpInfo.ipAddress);
        // Colons are stripped from the MAC, so six colon-separated pairs become twelve hex
        // characters.
        String macAddress = AppUtils.getMacAddress().replace(":", "");
        FunSDK.Log("ipAddress=" + ipAddress);

        if (qrCodeDlg != null) {
            // An address containing a colon is not in dotted IPv4 form, so it is sent as an empty
            // string instead.
            if (ipAddress.contains(":")) {
                ipAddress = "";
            }
            qrCodeDlg.buildQrContent(availableNetWorkSSID, wifiPwd, securityState, macAddress, ipAddress,
                    presenter.getRandomUuid());
            // The add type is re-read from preferences and overwrites the Intent value. Type 1
            // shows the QR icon and opens the QR dialog immediately, type 6 hides the icon and
            // shows the WBS tip, and other values change neither.
            int type = PreferenceHelper.getInstance(this).getInt("add_dev_type", 1);
            addDevType = type;
            if (type == 1) {
                titleBar.setRightVisible(View.VISIBLE);
                tvConfigTip.setText(FunSDK.TS("Quick_config_tip"));
                showQrCode();
            } else if (type == 6) {
                titleBar.setRightVisible(View.GONE);
                tvConfigTip.setText(FunSDK.TS("TR_Config_WiFI_WBS_Tips"));
            }
        }
    }

    /**
     * Holds a 400 ms ease-in-out AnimatorSet; no animators are added to it here.
     */
    public final void initAnimator() {
        animatorSet = new AnimatorSet();
        animatorSet.setDuration(400);
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
    }

    /**
     * Inflates the trouble dialog body once and fills in its general tip texts. onConfigTimeout
     * may later replace the first tip and hide the other two for 4G.
     */
    public final void initTroubleView() {
        troubleView = getLayoutInflater().inflate(R.layout.dlg_connect_trouble, null);
        btnTroubleOk = troubleView.findViewById(R.id.trouble_btn);
        ivTroubleClose = troubleView.findViewById(R.id.trouble_close);
        tvTrouble1 = troubleView.findViewById(R.id.trouble_tv_1);
        tvTrouble2 = troubleView.findViewById(R.id.trouble_tv_2);
        tvTrouble3 = troubleView.findViewById(R.id.trouble_tv_3);

        tvTroubleTitle = troubleView.findViewById(R.id.trouble_title);
        tvTroubleTitle.setText(FunSDK.TS("remind_trouble_title"));
        tvTrouble1.setText(FunSDK.TS("remind_trouble_1"));
        tvTrouble2.setText(FunSDK.TS("remind_trouble_2"));
        tvTrouble2.setText(FunSDK.TS("remind_trouble_2"));
        tvTrouble3.setText(FunSDK.TS("remind_trouble_3"));
        btnTroubleOk.setText(FunSDK.TS("remind_ok"));

    }

    /**
     * Reads the Intent into fields, creates the token presenter, and then sets up one of the
     * flows. AP mode hides the QR icon and tip. Type 10 starts the 4G QR flow. Everything else
     * prepares the Wi-Fi QR code.
     */
    public final void initData() {
        wifiResult = (ScanResult) getIntent().getParcelableExtra("wifiResult");
        dhcpInfo = (DhcpInfo) getIntent().getParcelableExtra("wifiDhcp");
        wifiPwd = getIntent().getStringExtra("password");
        wifiName = getIntent().getStringExtra("WifiName");
        isApConfigMode = getIntent().getBooleanExtra("AP_CONFIG_NETWORK_MODE", false);
        // 默认AP配置
        linkDeviceByAp = getIntent().getBooleanExtra("linkDeviceByAP", true);
        fromActivity = getIntent().getStringExtra("fromActivity");
        connectSn = getIntent().getStringExtra("connectSn");
        isBle = getIntent().getBooleanExtra("isBle", false);
        apnSetting = (ApnSettingBean) getIntent().getSerializableExtra("apnSetting");
        // Must exist before start4GQrCodeConfig or initQrCodeData, since both read its random
        // UUID.
        presenter = new PairingTokenFetcher(QuickConfigResultActivity.this);
        if (isApConfigMode) {
            // AP配置
            titleBar.setViewVisibility(XTitleBar.TitleViewType.mRightIv, View.GONE);
            tvConfigTip.setVisibility(View.GONE);
        } else {
            // Read only in the non-AP branch; AP mode keeps addDevType at its default 0.
            addDevType = getIntent().getIntExtra("addDevType", 0);
            if (addDevType == 10) {
                start4GQrCodeConfig();
            } else {
                initQrCodeData();
            }
        }

        // Only a caller from the wireless settings screen starts config here; for other callers
        // onResume decides.
        if (StringUtils.contrast(fromActivity, "DevWirelessNetWorkSettingActivity")) {
            if (contentLayout != null) {
                contentLayout.setVisibility(View.VISIBLE);
            }
            startConfig();
        } else {
            if (contentLayout != null) {
                contentLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows the 4G QR code with the random UUID and APN settings, then polls the token after 10
     * seconds. The 180-second countdown starts even when qrCodeDlg is null.
     */
    public final void start4GQrCodeConfig() {
        if (qrCodeDlg != null) {
            qrCodeDlg.set4GConfig(presenter.getRandomUuid(), apnSetting);
            qrCodeDlg.show(getDialogFragmentManager(), "showQrCode");

            // The first poll is delayed by 10 seconds. After that, onPairingResult(false) polls
            // again 100 ms after each failure until success or destruction.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    FunSDK.Log("开始查询二维码配网结果");
                    new EventLogBuilder(TrackEvent.START_4G_QRCODE_CONFIG).send();
                    presenter.requestToken(presenter.getRandomUuid());
                }
            }, 10000);
        }

        Message msg = Message.obtain();
        msg.what = 1;
        msg.arg1 = timeoutSeconds - 1;
        countdownHandler.removeCallbacksAndMessages(null);
        countdownHandler.sendMessageDelayed(msg, 1000);
    }

    /**
     * Raises the window to full brightness when square_code_ok reopens the QR dialog.
     */
    public void setScreenBrightnessMax() {
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL;
        getWindow().setAttributes(layoutParams);
    }

    @Override
    public void onEventEnd() {
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // -1 is BRIGHTNESS_OVERRIDE_NONE, which hands brightness back to the system setting.
        layoutParams.screenBrightness = -1;
        getWindow().setAttributes(layoutParams);
    }

    /**
     * Resets the label to 180' by hand, because the first tick arrives only after one second. It
     * then restores the searching UI and restarts the same config mode as before.
     */
    public final void retryConfig() {
        tvSecond.setText("180'");
        Message msg = Message.obtain();
        msg.what = 1;
        msg.arg1 = timeoutSeconds - 1;
        countdownHandler.removeCallbacksAndMessages(null);
        countdownHandler.sendMessageDelayed(msg, 1000);

        tvDescription.setText(FunSDK.TS("quick_set_tip"));
        btnCancel.setVisibility(View.VISIBLE);
        btnRetry.setVisibility(View.GONE);
        btnSquareCode.setVisibility(View.GONE);
        radarLayout.setSearching(true);
        if (isApConfigMode) {
            startApConfig();
        } else {
            startQuickConfig();
        }
    }

    /**
     * ap配置
     **/
    public final void startApConfig() {
        // Recomputed on every start, from wifiName.
        ssid = AppUtils.formatSsid(wifiName);
        int securityType = wifiResult != null ? AppUtils.getSecurityType(wifiResult.capabilities) : 1;
        // Security type comes from the scan result, as in startQuickConfig, with the same 10- or
        // 26-character encryption rule.
        if (securityType == 3 && (wifiPwd.length() == 10 || wifiPwd.length() == 26)) {
            wifiPwd = AppUtils.encryptWifiPassword(wifiPwd);
        }
        // linkDeviceByAp sends the config to the device hotspot address (setting DEVICE_AP_IP). Otherwise it
        // goes to the current device id, with -1 as the last argument in both calls.
        if (linkDeviceByAp) {
            FunSDK.DevStartWifiConfigByAPLogin(getUserId(), AppUtils.getMetaData(this, "DEVICE_AP_IP"), ssid, wifiPwd, -1);
            Log.d("qcr-------", "msg   :" + "ssid  :  " + ssid);
        } else {
            FunSDK.DevStartWifiConfig(getUserId(), getDevId(), ssid, wifiPwd, -1);
            Log.d("qcr-------", "msg   :" + "  GetCurDevId() :" + getDevId() + "ssid  :  " + ssid);
        }
    }

    public final void startQuickConfig() {
        ssid = AppUtils.formatSsid(wifiName);

        // AP配网所需参数,网络安全类型,网关,子网掩码,IP地址,dns地址
        securityType = wifiResult != null ? AppUtils.getSecurityType(wifiResult.capabilities) : 1;
        // Security type comes from the scan result, or is 1 without one, and is stored in the
        // field for startApConfig.
        int secType = securityType;
        String gateway, submask, ipAdd, dns1, dns2;
        if (secType == 3) {
            if (wifiPwd.length() == 10 || wifiPwd.length() == 26) {
                wifiPwd = AppUtils.encryptWifiPassword(wifiPwd);
            }
        }
        // Fields are joined with no separators, for example S:<ssid>P:<password>T:2.
        StringBuffer msg = new StringBuffer();
        msg
                .append("S:" + ssid)
                .append("P:" + wifiPwd)
                .append("T:" + securityType);
        // Without DHCP data nothing is sent and isWifiConfigStarted stays false, so only the
        // countdown runs on until timeout.
        if (dhcpInfo != null) {

            // A zero netmask falls back to 255.255.255.0. formatIpAddress reads the int in
            // little-endian byte order, the way DhcpInfo stores it.
            if (dhcpInfo.netmask == 0) {
                submask = "255.255.255.0";
            } else {
                submask = Formatter.formatIpAddress(dhcpInfo.netmask);
            }
            gateway = Formatter.formatIpAddress(dhcpInfo.gateway);
            ipAdd = Formatter.formatIpAddress(dhcpInfo.ipAddress);
            dns1 = Formatter.formatIpAddress(dhcpInfo.dns1);
            dns2 = Formatter.formatIpAddress(dhcpInfo.dns2);

            String macAddress = AppUtils.getMacAddress();

            StringBuffer extern = new StringBuffer();
            extern
                    .append("gateway:").append(gateway).append(" ")
                    .append("ip:").append(ipAdd).append(" ")
                    .append("submask:").append(submask).append(" ")
                    .append("dns1:").append(dns1).append(" ")
                    .append("dns2:").append(dns2).append(" ")
                    .append("mac:").append(macAddress).append(" ");
            FunSDK.Log("[QUICK_CONFIG]->开始快速配网 ：" + "S:" + ssid + "T:" + securityType);
            // The device's reply to this broadcast is handled as case 5106, which decodes the
            // found device's network config.
            FunSDK.DevStartAPConfig(getUserId(), 2, ssid,
                    msg.toString(), extern.toString(),
                    gateway,// 分配网关
                    securityType,
                    0,
                    macAddress,
                    -1);

            new EventLogBuilder(TrackEvent.START_WIFI_CONFIG).send();
            isWifiConfigStarted = true;
        }
    }

    /**
     * Each call shows the dialog and schedules one more poll 10 seconds later, so repeated taps
     * add overlapping polls.
     */
    public final void showQrCode() {
        qrCodeDlg.show(getDialogFragmentManager(), "showQrCode");
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                presenter.requestToken(presenter.getRandomUuid());
            }
        }, 10000);
    }

    @Override
    public void onViewClick(int vId) {
        switch (vId) {
            case R.id.quick_config_result_cancel:
                finish();
                break;
            case R.id.retry:
                retryConfig();
                break;
            case R.id.ap_config:
                // AP配网
                List<String> kayActivity = new ArrayList<>();
                // The keep-activities list is filled after finish and handed to MyApplication with
                // the route setting and route remind screen names.
                startActivity(new Intent(this, APConfigNetWorkTip.class));
                finish();
                kayActivity.add(RouteSettingActivity.class.getSimpleName());
                kayActivity.add(RouteRemindActivity.class.getSimpleName());
                MyApplication.getInstance().finishActivities(kayActivity);
                break;
            case R.id.square_code_button:
                showQrCode();
                break;
            case R.id.square_code_ok:
                if (qrCodeDlg != null) {
                    // Brightness goes to full, a running sound animation stops, quick config
                    // restarts if needRestartConfig is set, and the QR dialog is shown again under
                    // the tag QRCodeConfig.
                    setScreenBrightnessMax();
                    if (soundAnimation != null && soundAnimation.isRunning()) {
                        soundAnimation.stop();
                    }
                    qrCodeDialog.dismiss();
                    if (needRestartConfig) {
                        startQuickConfig();
                        qrCodeConfigPending = true;
                        needRestartConfig = false;
                    }
                    qrCodeDlg.show(getDialogFragmentManager(), "QRCodeConfig");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Same start as retryConfig, but without resetting the label or buttons: it posts the
     * countdown, turns on the radar, then runs AP or quick config.
     */
    public final void startConfig() {
        Message msg = Message.obtain();
        msg.what = 1;
        msg.arg1 = timeoutSeconds - 1;
        countdownHandler.removeCallbacksAndMessages(null);
        countdownHandler.sendMessageDelayed(msg, 1000);
        radarLayout.setSearching(true);
        if (isApConfigMode) {
            startApConfig();
        } else {
            startQuickConfig();
        }
    }

    @Override
    public void onEventCancel() {

    }

    @Override
    public boolean shouldAutoConnect() {
        return false;
    }

    /**
     * Central dispatcher for SDK replies, keyed by msg.what. msg.arg1 holds the result code, where
     * negative values are failures. msgContent.seq echoes the sequence number the request was sent
     * with, and the retries use it as an attempt counter. msgContent.str names the config, and
     * pData holds the payload bytes.
     */
    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        switch (msg.what) {

            // 添加设备结果
            case 5004: {
                // Add-device result. devId is taken back from devInfo, which startAddDevice or the
                // search path built.
                devId = ByteConverter.bytesToString(devInfo.st_0_Devmac);
                if (addDevType == 1) {
                    // The Wi-Fi-added flag is stored before the result is checked, so it is
                    // written even when the add fails.
                    PreferenceHelper.getInstance(this).putBoolean("is_wifi_added" + devId, true);
                }

                if (checkSnInvalid()) {
                    return 0;
                }
                if (msg.arg1 < 0 && isWifiConfigStarted) {
                    new EventLogBuilder(TrackEvent.WIFI_SYS_ADD_DEV_ERROR).
                            addParam("error_code", msg.arg1).send();
                }

                FunSDK.Log("[QUICK_CONFIG]->wifi配网 添加设备 ， arg1 : " + msg.arg1);

                int result = msg.arg1;
                // Negative results other than -604101 go to the failure branch. Non-negative
                // results for a MAC not yet listed add it locally. Everything else, -604101 or an
                // already listed MAC, is treated as added.
                if (result < 0 && result != -604101) {
                    // Results -200004 and -99992 skip the failure handling and continue at the
                    // added path below.
                    if (-200004 != result && result != -99992) {
                        // -604128 shows a confirm dialog that finishes the screen, with no retry.
                        if (result == -604128) {
                            DialogHelper.showTipDialog(this,
                                    FunSDK.TS("TR_Error_Add_Device_Failed_Illegal_Verification_Code"),
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            finish();
                                        }
                                    });
                            return 0;
                        }
                        // 添加失败, 重试3次
                        if (msgContent.seq < 3) {
                            // seq is 0 on the first SysAddDevice and grows by one per retry.
                            // Failures at seq 0, 1 and 2 resend, and a failure at seq 3 goes to
                            // ErrorHandler, so there are at most three retries.
                            if (DataCenter.getInstance().isLoggedIn(this)) {
                                // ma and delOth are always sent. cryNum and pid are appended only
                                // when known, for example ma=true&delOth=true&cryNum=<n>&pid=<p>.
                                String macApAddDevParams = "ma=true&delOth=true";
                                if (!StringUtils.isStringNULL(cloudCryNum)) {
                                    macApAddDevParams = macApAddDevParams + "&cryNum=" + cloudCryNum;
                                }

                                String pid = AppUtils.getPid(this, devId);
                                if (!TextUtils.isEmpty(pid)) macApAddDevParams = macApAddDevParams + "&pid=" + pid;

                                new EventLogBuilder(TrackEvent.START_SYS_ADD_DEVICE).send();
                                addedWithAccount = true;
                                // The token JSON is sent as an empty string when devToken is empty
                                // or the type is 4G (10).
                                FunSDK.SysAddDevice(getUserId(), ByteConverter.structToBytes(devInfo), macApAddDevParams,
                                        StringUtils.isStringNULL(devToken) || addDevType == 10 ? "" : tokenJson.toJSONString(),
                                        msgContent.seq + 1);
                            } else {
                                new EventLogBuilder(TrackEvent.START_SYS_ADD_DEVICE).send();
                                addedWithAccount = false;
                                FunSDK.SysAddDevice(getUserId(), ByteConverter.structToBytes(devInfo), "",
                                        StringUtils.isStringNULL(devToken) || addDevType == 10 ? "" : tokenJson.toJSONString(),
                                        msgContent.seq + 1);
                            }
                        } else {
                            ErrorHandler.getInstance().showError(msg.what, msg.arg1, msgContent.str, true);
                        }
                        return 0;
                    }
                    isDeviceAdded = true;
                    if (TextUtils.isEmpty(tempUser) && TextUtils.isEmpty(tempPwd)) {
                        // When no random credentials were obtained, the stored login becomes the
                        // SDK's local user name with an empty password.
                        AppUtils.saveDevLoginInfo(devId, FunSDK.DevGetLocalUserName(devId), "");
                    }
                    // Makes the current account the device's master account, using the SDK string
                    // attribute 12.
                    FunSDK.SysSetDevMasterAccount(getUserId(), devId, FunSDK.GetFunStrAttr(12), 0);
                } else if (result != -604101 && !DataCenter.getInstance().hasDeviceMac(devId)) {
                    // New device: it is appended to DataCenter's list and its cache entry is
                    // stamped with the current time in seconds.
                    isDeviceAdded = true;
                    DataCenter.getInstance().getDeviceList().add(devInfo);
                    FunSDK.SysModifyCacheDevInfo(devId, System.currentTimeMillis() / 1000, 0, 0, "");
                } else {
                    isDeviceAdded = true;
                    // The login is saved with an empty password only when no encrypted token is
                    // stored locally, so an existing token is kept.
                    if (StringUtils.isStringNULL(FunSDK.DevGetLocalEncToken(devId))) {
                        AppUtils.saveDevLoginInfo(devId, FunSDK.DevGetLocalUserName(devId), "");
                    }
                    FunSDK.SysSetDevMasterAccount(getUserId(), devId, FunSDK.GetFunStrAttr(12), 0);
                    if (msg.arg1 != -604101) {
                        FunSDK.SysModifyCacheDevInfo(devId, System.currentTimeMillis() / 1000, 0, 0, "");
                    }
                }

                // Exactly one success event is logged, chosen in this order: Wi-Fi type 1, AP
                // linking, LAN type 5, then QR success.
                if (addDevType == 1) {
                    new EventLogBuilder(TrackEvent.WIFI_SYS_ADD_DEV_SUCCESS).send();
                } else if (linkDeviceByAp) {
                    new EventLogBuilder(TrackEvent.AP_SYS_ADD_DEV_SUCCESS).send();
                } else if (addDevType == 5) {
                    new EventLogBuilder(TrackEvent.LAN_SYS_ADD_DEV_SUCCESS).send();
                } else if (isQrConfigSuccess) {
                    new EventLogBuilder(TrackEvent.QR_SYS_ADD_DEV_SUCCESS).send();
                }

                if (addedWithAccount) {
                    // The share report goes out only for an account-based add, after this screen
                    // reset the bind flag, and when the add result itself was non-negative.
                    if (appBindFlagReset && msg.arg1 >= 0) {
                        new ShareReporter(devId).report(0);
                    }
                }
                loadingDialog.show(FunSDK.TS("TR_Init_Dev_Config"));
                // Makes this device current in DataCenter before the SystemInfo reply is handled.
                DataCenter.getInstance().setDeviceId(devId);
                DataCenter.getInstance().setServerPort(devInfo.st_7_nType);

                DeviceTypeUtils.prepare(devId);

                EventBus.getDefault().post(new MessageEvent(5, devId, devInfo.st_7_nType));
                FunSDK.Log("[QUICK_CONFIG]->wifi配网，获取SystemInfo ：" + devId);
                // Asks for SystemInfo again. With credentials and a token already in place, the
                // reply now leads to toSetDevName or another cloud code request instead of a
                // second rename.
                FunSDK.DevGetConfigByJson(getUserId(), devId, "SystemInfo", 1024, -1, 8000, 0);
                requestLocation();
                break;
            }

            // Runs only the tail of a successful add: SystemInfo and location.
            case 5005: {
                devId = ByteConverter.bytesToString(devInfo.st_0_Devmac);
                if (checkSnInvalid()) {
                    return 0;
                }
                FunSDK.DevGetConfigByJson(getUserId(), devId, "SystemInfo", 1024, -1, 8000, 0);
                requestLocation();
                break;
            }

            case 5069:
                // On success, posts event 5 for the device, the same event that the add path
                // posts.
                if (msg.arg1 >= 0) {
                    devId = ByteConverter.bytesToString(devInfo.st_0_Devmac);
                    if (checkSnInvalid()) {
                        return 0;
                    }
                    EventBus.getDefault().post(new MessageEvent(5, devId, devInfo.st_7_nType));
                }
                break;

            case 5106: {
                try {
                    // Reply to quick config: the device was found on the network.
                    FunSDK.Log("[QUICK_CONFIG]-> wifi配网 设备到搜索: " + msg.arg1);
                    if (msg.arg1 >= 0) {
                        new EventLogBuilder(TrackEvent.START_WIFI_CONFIG).send();
                        // Stops the countdown so no timeout fires while the add chain runs.
                        countdownHandler.removeCallbacksAndMessages(null);
                        netCommonConfig = new SDK_CONFIG_NET_COMMON_V2();
                        byte[] arr = msgContent.pData;
                        // Decodes the payload bytes into netCommonConfig and publishes it to
                        // DataCenter, where startAddDevice reads it later.
                        ByteConverter.bytesToObject(netCommonConfig, arr);
                        DataCenter.getInstance().setNetCommonConfig(netCommonConfig);
                        if (netCommonConfig != null) {
                            ThreadPoolManager.getInstance().execute(() -> {
                                FunSDK.DevStopAPConfig();
                            });
                            radarLayout.setSearching(false);
                            fadeOutConfigTip();
                            devId = ByteConverter.bytesToString(netCommonConfig.st_14_sSn);
                            if (checkSnInvalid()) {
                                return 0;
                            }
                            // Clears the stored token and logs out before the unauthenticated
                            // GetRandomUser request, so no earlier session is reused.
                            FunSDK.DevSetLocalEncToken(devId, "");
                            FunSDK.DevLogout(getUserId(), devId, 0);
                            loadingDialog.show(FunSDK.TS("TR_Init_Dev_Config"));
                            FunSDK.Log("[QUICK_CONFIG]-> wifi配网,获取随机用户名密码 , devId : " + devId);
                            // The reply arrives as case 5150 with str GetRandomUser.
                            FunSDK.DevConfigJsonNotLogin(getUserId(), devId, "GetRandomUser", null, 1660, -1, 0, 8000, 0);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }

            //请求获取特征码
            case 5131: {
                // Cloud code reply. Errors other than -11301, -11318, -11302 and -70113 are
                // retried with seq 1, 2 and 3. After that, or for those listed codes, the add
                // still goes ahead, possibly without cryNum.
                if (msgContent.str.equals("GetCloudCryNum")) {
                    if (msg.arg1 < 0 && msg.arg1 != -11301 && msg.arg1 != -11318 && msg.arg1 != -11302 && msg.arg1 != -70113) {
                        // 获取特征码失败, 重试3次
                        if (msgContent.seq < 3) {
                            requestCloudCryNum(devId, msgContent.seq + 1);
                            return 0;
                        }
                        new EventLogBuilder(TrackEvent.GET_CLOUD_CRY_ERROR).addParam("error_code_str", "" + msg.arg1)
                                .addParam("error_what", msgContent.str).send();
                    }

                    String jsonData = ByteConverter.bytesToString(msgContent.pData);
                    if (!StringUtils.isStringNULL(jsonData)) {
                        try {
                            JSONObject jsonObject = JSON.parseObject(jsonData);
                            // Reads GetCloudCryNum.CloudCryNum from the reply. A missing key
                            // throws into the catch below and leaves cloudCryNum as it was.
                            cloudCryNum = jsonObject.getJSONObject("GetCloudCryNum").getString("CloudCryNum");
                            FunSDK.Log("[QUICK_CONFIG]->getCloudCryNum 成功: " + cloudCryNum);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // First SysAddDevice attempt, sent with seq 0; its result returns as case
                    // 5004, which retries by raising seq.
                    if (DataCenter.getInstance().isLoggedIn(this)) {
                        String macApAddDevParams = "ma=true&delOth=true";
                        if (!StringUtils.isStringNULL(cloudCryNum)) {
                            macApAddDevParams = macApAddDevParams + "&cryNum=" + cloudCryNum;
                        }

                        String pid = AppUtils.getPid(this, devId);
                        if (!TextUtils.isEmpty(pid)) macApAddDevParams = macApAddDevParams + "&pid=" + pid;

                        // 用于记录是否已登陆添加设备
                        addedWithAccount = true;
                        FunSDK.SysAddDevice(getUserId(), ByteConverter.structToBytes(devInfo), macApAddDevParams,
                                StringUtils.isStringNULL(devToken) || addDevType == 10 ? "" : tokenJson.toJSONString(), 0);
                    } else {
                        addedWithAccount = false;
                        // Logged-out add: no extra parameters, only the device JSON and the token
                        // when known.
                        FunSDK.SysAddDevice(getUserId(), ByteConverter.structToBytes(devInfo), "",
                                StringUtils.isStringNULL(devToken) ? "" : tokenJson.toJSONString(), 0);
                    }
                }
                break;
            }

            // 随机用户配置结果回调
            case 5150: {
                // Replies to requests sent without login; str tells ChangeRandomUser and
                // GetRandomUser apart.
                String json1 = ByteConverter.bytesToString(msgContent.pData);
                FunSDK.Log("DEV_CONFIG_JSON_NOT_LOGIN str:" + msgContent.str);
                if (StringUtils.contrast(msgContent.str, "ChangeRandomUser")) {
                    // A failed rename does not stop pairing; the flow moves on to the cloud code.
                    if (msg.arg1 < 0) {
                        // 配置失败
                        startGetCloudCryNum();
                    } else {
                        String retToken = null;
                        JSONObject resultJson = JSON.parseObject(json1);
                        // AdminToken is read only if present. With it, the token is stored in
                        // devToken, tokenJson and the SDK, the new random account is saved, and
                        // the flow goes on to the cloud code.
                        if (resultJson.containsKey("AdminToken")) {
                            retToken = resultJson.getString("AdminToken");
                        }

                        if (retToken != null) {
                            devToken = retToken;
                            tokenJson.put("AdminToken", retToken);
                            AppUtils.saveDevLoginInfo(devId, newUserName, newUserPwd);
                            FunSDK.DevLogout(getUserId(), devId, 0);
                            FunSDK.DevSetLocalEncToken(devId, retToken);
                            FunSDK.Log("[QUICK_CONFIG]-> wifi配网 ChangeRandomUser成功");
                            startGetCloudCryNum();
                        } else {
                            // Without a token, the new name is saved (admin if empty), and
                            // SystemInfo is requested again to go on from there.
                            FunSDK.Log("[QUICK_CONFIG]-> wifi配网 ChangeRandomUser成功 token为空 :" + devId);
                            AppUtils.saveDevLoginInfo(devId, TextUtils.isEmpty(newUserName) ? "admin" : newUserName,
                                    newUserPwd);
                            FunSDK.DevLogout(getUserId(), devId, 0);
                            requestSystemInfo();
                        }
                    }
                } else if (StringUtils.contrast(msgContent.str, "GetRandomUser")) {
                    if (!AppUtils.isEmpty(json1)) {
                        try {
                            JSONObject jsonGetRandomUser = JSON.parseObject(json1);
                            if (jsonGetRandomUser != null) {
                                JSONObject rtJson = jsonGetRandomUser.getJSONObject("GetRandomUser");
                                if (rtJson != null) {
                                    if (rtJson.containsKey("InfoUser")) {
                                        // InfoUser中p2为102时需要设备断电重启后再配网
                                        String infoUserStr = rtJson.getString("InfoUser");
                                        // InfoUser is decrypted with the device serial and split
                                        // on spaces into key:value parts. Example: "p1:x p2:102"
                                        // gives p2 = "102", which shows the reboot tip and stops
                                        // without adding.
                                        String[] infoUserParts = AppUtils.decodeDevInfo(devId, infoUserStr)
                                                .split(" ");
                                        String p2 = null;
                                        for (String sptPw : infoUserParts) {
                                            sptPw = sptPw.trim();
                                            if (sptPw.contains(":")) {
                                                String[] pwSps = sptPw.split(":");
                                                if (pwSps.length >= 2 && "p2".equals(pwSps[0])) {
                                                    p2 = pwSps[1];
                                                }
                                            }
                                        }

                                        if ("102".equals(p2)) {
                                            if (loadingDialog != null) {
                                                loadingDialog.dismiss();
                                            }
                                            new EventLogBuilder(TrackEvent.WIFI_CFG_NEED_REBOOT).addParam("error_what", msgContent.str).
                                                    addParam("error_code_str", "" + msg.arg1).send();
                                            DialogHelper.showTipDialog(this, FunSDK.TS("tips"),
                                                    FunSDK.TS("TR_Setting_Add_Device_Connect_Failed_Tip"),
                                                    this::onCloseClick, false);
                                            return 0;
                                        }
                                    }
                                    // Info holds the encrypted random credentials.
                                    // AutoChangeRandomAcc is stored per device under
                                    // support_AutoChangeRandomAcc plus devId when present.
                                    String infoStr = rtJson.getString("Info");
                                    autoChangeRandomAcc = rtJson.getBoolean("AutoChangeRandomAcc");
                                    if (netCommonConfig != null) {
                                        // Prefers the serial from the decoded network config;
                                        // otherwise devId keeps whatever the caller set.
                                        devId = ByteConverter.bytesToString(netCommonConfig.st_14_sSn);
                                    }
                                    if (autoChangeRandomAcc != null) {
                                        PreferenceHelper.getInstance(QuickConfigResultActivity.this)
                                                .putBoolean("support_AutoChangeRandomAcc" + devId, autoChangeRandomAcc);
                                    }

                                    if (checkSnInvalid()) {
                                        return 0;
                                    }

                                    FunSDK.Log("[QUICK_CONFIG]->获取随机用户名密码， str:" + msgContent.str + "，info : " + infoStr);
                                    // Info is decrypted with devId, the same device serial
                                    // used for InfoUser above.
                                    String infoPwd = AppUtils.decodeDevInfo(devId, infoStr);
                                    FunSDK.Log("[QUICK_CONFIG]->获取随机用户名密码，str:" + msgContent.str);
                                    if (!AppUtils.isEmpty(infoPwd)) {
                                        PasswordBean pass = PasswordBean.decEncode(infoPwd);
                                        if (pass != null) {
                                            tempUser = pass.getUser();
                                            tempPwd = pass.getPwd();
                                        }
                                        // The credentials are saved only when both user and
                                        // password are non-empty; otherwise startAddDevice falls
                                        // back to admin with an empty password.
                                        if (!TextUtils.isEmpty(tempUser) && !TextUtils.isEmpty(tempPwd)) {
                                            AppUtils.saveDevLoginInfo(devId, tempUser, tempPwd);
                                        }
                                    }
                                    FunSDK.Log("[QUICK_CONFIG]->获取随机用户名密码，mTempUser:" + tempUser);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    FunSDK.Log("[QUICK_CONFIG]->wifi配网 开始添加设备");
                    // Runs even when parsing failed or Info was missing; startAddDevice then uses
                    // the default account.
                    startAddDevice();
                }
                break;
            }

            //token相关处理
            case 5216: {
                TokenCache.TokenCacheOps cacheOps = TokenCache.companion;
                // The token record is looked up by the request's seq. On success it is stored
                // under dev_local_pwd_token_ plus its serial and then removed from the cache;
                // failures leave it cached.
                Triple<Integer, String, String> tokenInfo = cacheOps.getToken(msgContent.seq);
                if (msg.arg1 >= 0 && tokenInfo != null) {
                    PreferenceHelper.getInstance(this).putString(
                            "dev_local_pwd_token_" + tokenInfo.getSecond(), tokenInfo.getThird());
                    cacheOps.removeToken(msgContent.seq);
                }
                break;
            }

            case 6001:
                // Same branch as the already-bound case below: with random credentials, SystemInfo
                // is requested next; without them, the cloud code.
                if (!TextUtils.isEmpty(tempUser) && !TextUtils.isEmpty(tempPwd)) {
                    requestSystemInfo();
                } else {
                    requestCloudCryNum(devId, 0);
                }
                break;

            // 搜索设备结果
            case 5126: {
                // Search reply. On failure the loading dialog closes and ErrorHandler reports the
                // code.
                if (msg.arg1 < 0) {
                    getLoadingDialog().dismiss();
                    ErrorHandler.getInstance().showError(msg.what, msg.arg1, msgContent.str, true);
                    break;
                }
                // arg2 is the number of entries. The array is pre-filled with empty structs before
                // decodeArray fills them from pData.
                int count = msg.arg2;
                SDK_CONFIG_NET_COMMON_V2[] configs = new SDK_CONFIG_NET_COMMON_V2[count];
                for (int i = 0; i < count; i++) {
                    configs[i] = new SDK_CONFIG_NET_COMMON_V2();
                }
                ByteConverter.bytesToStructs(configs, msgContent.pData);
                for (int i = 0; i < count; i++) {
                    SDK_CONFIG_NET_COMMON_V2 config = configs[i];
                    devId = ByteConverter.bytesToString(config.st_14_sSn);
                    if (checkSnInvalid()) {
                        return 0;
                    }
                    // Only the entry whose serial equals connectSn is used; others are skipped.
                    if (!StringUtils.contrast(devId, connectSn)) {
                        continue;
                    }
                    // When coming from the wireless settings screen in AP mode, no add happens:
                    // the device opens directly in MonitorActivity, with only slot 0 of the 4-slot
                    // id and type arrays filled.
                    if (isApConfigMode && DevWirelessNetWorkSettingActivity.class.getSimpleName().equals(fromActivity)) {
                        Intent intent = new Intent(this, MonitorActivity.class);
                        String[] devIds = new String[4];
                        int[] devTypes = new int[4];
                        devTypes[0] = config.st_15_DeviceType;
                        devIds[0] = devId;
                        intent.putExtra("devIds", devIds);
                        intent.putExtra("devTypes", devTypes);
                        intent.putExtra("fromActivity", QuickConfigResultActivity.class.getSimpleName());
                        startActivity(intent);
                        finish();
                        return 0;
                    }
                    // Builds devInfo with the host name, or the serial when it is empty, the admin
                    // login with an empty password, port 34567 and the reported type. Then
                    // GetRandomUser is asked for.
                    netCommonConfig = config;
                    hostName = ByteConverter.bytesToString(config.st_00_HostName);
                    devInfo = new SDBDeviceInfo();
                    if (AppUtils.isEmpty(hostName)) {
                        hostName = devId;
                    }
                    ByteConverter.copyBytes(devInfo.st_0_Devmac, config.st_14_sSn);
                    ByteConverter.setString(devInfo.st_1_Devname, hostName);
                    ByteConverter.setString(devInfo.st_4_loginName, "admin");
                    ByteConverter.setString(devInfo.st_5_loginPsw, "");
                    devInfo.st_6_nDMZTcpPort = 34567;
                    devInfo.st_7_nType = config.st_15_DeviceType;
                    devInfo.isOnline = true;
                    DataCenter.getInstance().setNetCommonConfig(config);
                    FunSDK.DevConfigJsonNotLogin(getUserId(), devId, "GetRandomUser", null, 1660, -1, 0, 8000, 0);
                    isDevFound = Boolean.TRUE;
                    break;
                }
                // 未搜索到目标设备时, 再搜索两次
                if (msgContent.seq == 1 && !isDevFound) {
                    // Retry chain: a miss at seq 1 schedules search seq 2 after 2 seconds, a miss
                    // at seq 2 schedules seq 3, and a miss at seq 3 shows add_failed and opens
                    // MainActivity.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            FunSDK.DevSearchDevice(getUserId(), 10000, 2);
                        }
                    }, 2000);
                }
                if (msgContent.seq == 2 && !isDevFound) {
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            FunSDK.DevSearchDevice(getUserId(), 10000, 3);
                        }
                    }, 2000);
                }
                if (msgContent.seq == 3 && !isDevFound) {
                    DialogHelper.showTipDialog(this, FunSDK.TS("add_failed"), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openActivity(MainActivity.class);
                        }
                    }, false);
                }
                break;
            }

            case 5127: {
                int result = msg.arg1;
                // Reply to AP-mode Wi-Fi config. Negative results are ignored, and the countdown
                // decides the outcome.
                if (result < 0) {
                    break;
                }
                // Result 1: the settings were saved. After logging out of the hotspot address, the
                // user is either asked to switch to the saved router network or sent to
                // MainActivity if already on it.
                if (result == 1) {
                    Toast.makeText(getApplicationContext(), FunSDK.TS("Save_Success"), Toast.LENGTH_SHORT).show();
                    loadingDialog.show(FunSDK.TS("Connect_router_network"));
                    FunSDK.DevLogout(getUserId(), AppUtils.getMetaData(this, "DEVICE_AP_IP"), 0);
                    String availableSsid = PreferenceHelper.getInstance(getApplicationContext())
                            .getString("Available_Network_SSID", "");
                    if (!getDeviceManager().isCurrentWifi(availableSsid)) {
                        showSwitchWifiDialog(availableSsid);
                        break;
                    }
                    openActivity(MainActivity.class);
                    break;
                }
                // Result 244: stops the countdown, decodes the device's network config, clears its
                // token, logs out and stops Wi-Fi config.
                if (result == 244) {
                    countdownHandler.removeCallbacksAndMessages(null);
                    netCommonConfig = new SDK_CONFIG_NET_COMMON_V2();
                    ByteConverter.bytesToObject(netCommonConfig, msgContent.pData);
                    DataCenter.getInstance().setNetCommonConfig(netCommonConfig);
                    if (netCommonConfig == null) {
                        break;
                    }
                    devId = ByteConverter.bytesToString(netCommonConfig.st_14_sSn);
                    if (checkSnInvalid()) {
                        return 0;
                    }
                    FunSDK.DevSetLocalEncToken(devId, "");
                    FunSDK.DevLogout(getUserId(), devId, 0);
                    FunSDK.DevStopWifiConfig();
                    // Resets the stored login for the hotspot address to admin with an empty
                    // password.
                    AppUtils.saveDevLoginInfo(AppUtils.getMetaData(this, "DEVICE_AP_IP"), "admin", "");
                    // From the route setting screen, adding starts 2 seconds later through
                    // startAddDevice. Every other caller just finishes with RESULT_OK (-1).
                    if (StringUtils.contrast(RouteSettingActivity.class.getSimpleName(), fromActivity)) {
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                radarLayout.setSearching(false);
                                startAddDevice();
                            }
                        }, 2000);
                        break;
                    }
                    if (StringUtils.contrast(DevWirelessNetWorkSettingActivity.class.getSimpleName(), fromActivity)) {
                        radarLayout.setSearching(false);
                        Toast.makeText(getApplicationContext(), FunSDK.TS("Save_Success"), Toast.LENGTH_SHORT).show();
                        setResult(-1);
                        finish();
                        break;
                    }
                    radarLayout.setSearching(false);
                    Toast.makeText(getApplicationContext(), FunSDK.TS("Save_Success"), Toast.LENGTH_SHORT).show();
                    setResult(-1);
                    finish();
                }
                break;
            }

            case 5128: {
                // SystemFunction reply. It refreshes devToken from the SDK's stored token before
                // deciding whether the bind flag needs checking.
                if ("SystemFunction".equals(msgContent.str)) {
                    FunSDK.Log("[QUICK_CONFIG]-> SystemFunction arg1:" + msg.arg1);
                    devId = ByteConverter.bytesToString(devInfo.st_0_Devmac);
                    String localToken = FunSDK.DevGetLocalEncToken(devId);
                    if (!StringUtils.isStringNULL(localToken)) {
                        devToken = localToken;
                    }
                    if (!StringUtils.isStringNULL(devToken)) {
                        tokenJson.put("AdminToken", devToken);
                    }

                    if (checkSnInvalid()) {
                        return 0;
                    }

                    // Devices that report SupportAppBindFlag get their bind flag read first. The
                    // reply comes back here with str General.AppBindFlag.
                    if (msg.arg1 >= 0 && msgContent.pData != null) {
                        HandleConfigData<SystemFunctionBean> configData = new HandleConfigData<>();
                        if (configData.getDataObj(ByteConverter.bytesToString(msgContent.pData), SystemFunctionBean.class)) {
                            SystemFunctionBean systemInfo = configData.getObj();
                            // 支持CFG_DEV_APP_BIND_FLAG时先获取绑定标志
                            if (systemInfo != null
                                    && systemInfo.OtherFunction.SupportAppBindFlag) {
                                FunSDK.Log("[QUICK_CONFIG]->wifi配网 发送解除其他手机设备绑定命令 CFG_DEV_APP_BIND_FLAG");
                                FunSDK.DevGetConfigByJson(getUserId(), devId, "General.AppBindFlag", 1024, -1, 8000, 0);
                                break;
                            }
                        }
                    }

                    // Reached on failure or when the bind flag is unsupported: all other accounts
                    // are unlinked from the device.
                    MpsClient.UnlinkAllAccountsOfDev(getUserId(), devId, 0);

                    if (msg.arg1 < 0 && isWifiConfigStarted) {
                        new EventLogBuilder(TrackEvent.WIFI_GET_SYSTEM_FUNCTION_ERROR)
                                .addParam("error_code", msg.arg1).send();

                    }

                } else if ("General.AppBindFlag".equals(msgContent.str)) {
                    // Bind flag reply. A null or already-bound flag continues as in case 6001.
                    FunSDK.Log("[QUICK_CONFIG]->wifi配网 获取到 CFG_DEV_APP_BIND_FLAG arg1 : " + msg.arg1);
                    devId = ByteConverter.bytesToString(devInfo.st_0_Devmac);
                    if (checkSnInvalid()) {
                        return 0;
                    }
                    HandleConfigData<DevAppBindFlagBean> configData = new HandleConfigData<>();
                    if (msg.arg1 >= 0 && msgContent.pData != null && configData.getDataObj(ByteConverter.bytesToString(msgContent.pData), DevAppBindFlagBean.class)) {
                        DevAppBindFlagBean appBindFlagInfo = configData.getObj();
                        if (appBindFlagInfo == null || appBindFlagInfo.isBeBinded()) {
                            if (!TextUtils.isEmpty(tempUser) && !TextUtils.isEmpty(tempPwd)) {
                                requestSystemInfo();
                            } else {
                                requestCloudCryNum(devId, 0);
                            }
                        } else {
                            // An unbound flag is set to bound and written back with the 0x08
                            // argument, and all other accounts are unlinked. appBindFlagReset
                            // records this for the share report.
                            appBindFlagReset = true;
                            appBindFlagInfo.setBeBinded(true);
                            FunSDK.DevSetConfigByJson(getUserId(), devId, "General.AppBindFlag",
                                    HandleConfigData.getSendData("General.AppBindFlag", "0x08", appBindFlagInfo),
                                    -1, 8000, 0);
                            FunSDK.Log("[QUICK_CONFIG]->wifi配网 发送UnlinkAll");
                            MpsClient.UnlinkAllAccountsOfDev(getUserId(), devId, 0);
                        }
                    } else {
                        // When the flag cannot be read or parsed, other accounts are still
                        // unlinked.
                        FunSDK.Log("wifi配网 发送UnlinkAll");
                        MpsClient.UnlinkAllAccountsOfDev(getUserId(), devId, 0);
                    }

                } else if ("SystemInfo".equals(msgContent.str)) {
                    // SystemInfo reply. It is reached after the credentials step, and again after
                    // the add.
                    loadingDialog.dismiss();
                    devId = ByteConverter.bytesToString(devInfo.st_0_Devmac);
                    String localToken = FunSDK.DevGetLocalEncToken(devId);
                    if (!StringUtils.isStringNULL(localToken)) {
                        devToken = localToken;
                    }
                    FunSDK.Log("[QUICK_CONFIG]->wifi配网 getSystemInfo : " + msg.arg1);
                    if (!StringUtils.isStringNULL(devToken)) {
                        tokenJson.put("AdminToken", devToken);
                    }

                    if (checkSnInvalid()) {
                        return 0;
                    }

                    if (msg.arg1 >= 0) {
                        // On a parsed reply, stores the pid, the state from arg2, and the hardware
                        // and software version strings keyed by the serial.
                        if (msgContent.pData != null && sysConfigData.getDataObj(ByteConverter.bytesToString(msgContent.pData), SystemInfoBean.class)) {
                            SystemInfoBean tempSysInfo = (SystemInfoBean) sysConfigData.getObj();
                            if (!TextUtils.isEmpty(tempSysInfo.getPid())) {
                                AppUtils.savePid(QuickConfigResultActivity.this, devId, tempSysInfo.getPid());
                            }

                            DataCenter.getInstance().setSystemInfoAndState(tempSysInfo.getSerialNo(), tempSysInfo, msg.arg2);
                            PreferenceHelper.getInstance(this).putString("device_hardware" + tempSysInfo.getSerialNo(),
                                    tempSysInfo.getHardWare());
                            PreferenceHelper.getInstance(this).putString("device_software" + tempSysInfo.getSerialNo(),
                                    tempSysInfo.getSoftWareVersion());
                        }

                        DataCenter.getInstance().setDeviceId(devId);
                        // With no token, location is requested and the user goes to
                        // SetDevPsdActivity. With random credentials, the device is also added to
                        // DataCenter if not already present.
                        if (AppUtils.isEmpty(devToken)) {
                            FunSDK.Log("[QUICK_CONFIG]->wifi配网 token为空，跳转设置设备密码页面 , " + devId);
                            requestLocation();
                            Intent intent = new Intent(QuickConfigResultActivity.this,
                                    SetDevPsdActivity.class);
                            boolean isShowLoginNameEt = false;
                            if (!TextUtils.isEmpty(tempUser) && !TextUtils.isEmpty(tempPwd)) {
                                isShowLoginNameEt = true;
                                if (DataCenter.getInstance().getDeviceByMac(devId) == null) {
                                    DataCenter.getInstance().addDevice(devInfo);
                                }
                            }
                            intent.putExtra("isShowLoginNameEt", isShowLoginNameEt);
                            intent.putExtra("fromActivity", QuickConfigResultActivity.class.getSimpleName());
                            intent.putExtra("devId", devId);
                            startActivity(intent);
                            if (addDevType == 1) {
                                PreferenceHelper.getInstance(this).putBoolean("is_wifi_added" + devId, true);
                            }

                            TokenCache.companion.updateDeviceToken(this, devId);
                            break;
                        }

                        // Random credentials present: the first pass generates an 8-character name
                        // and a 16-character password and sends ChangeRandomUser, if
                        // AutoChangeRandomAcc is set; otherwise it goes to the cloud code.
                        if (!TextUtils.isEmpty(tempUser) && !TextUtils.isEmpty(tempPwd)) {
                            if (TextUtils.isEmpty(newUserName)) {
                                newUserName = RandomStringUtils.randomAlphanumeric(8);
                                newUserPwd = RandomStringUtils.randomAlphanumeric(16);
                                String str = FunSDK.DevGetLocalUserName(devId);
                                org.json.JSONObject json = new org.json.JSONObject();
                                try {
                                    org.json.JSONObject json1 = new org.json.JSONObject();
                                    // The current random account is sent as RandomName and
                                    // RandomPwd (admin when no local name is set), and the new
                                    // pair as NewName and NewPwd.
                                    json1.put("RandomName", TextUtils.isEmpty(str) ? "admin" : str);
                                    json1.put("RandomPwd", FunSDK.DevGetLocalPwd(devId));
                                    json1.put("NewName", newUserName);
                                    json1.put("NewPwd", newUserPwd);
                                    json.put("ChangeRandomUser", json1);
                                    json.put("Name", "ChangeRandomUser");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                LoadingDialog.getInstance(this).show();
                                if (autoChangeRandomAcc != null && autoChangeRandomAcc) {
                                    FunSDK.Log("[QUICK_CONFIG]->wifi配网，修改随机用户名密码 ChangeRandomUser " + devId);
                                    FunSDK.DevConfigJsonNotLoginPtl(getUserId(), devId, "ChangeRandomUser", json.toString(),
                                            1660, -1, 0, 15000, 0, 0);
                                } else {
                                    startGetCloudCryNum();
                                }
                                break;
                            }
                            // Later passes, with newUserName already set: a device already in
                            // DataCenter goes to naming; otherwise the cloud code is requested,
                            // which leads to SysAddDevice.
                            if (DataCenter.getInstance().containsDeviceMac(devId)) {
                                FunSDK.Log("[QUICK_CONFIG]->wifi配网 设备已添加，" + devId);
                                toSetDevName();
                                break;
                            }
                            startGetCloudCryNum();
                            break;
                        }

                        // Token present but no random credentials: naming is the last step.
                        FunSDK.Log("[QUICK_CONFIG]->wifi配网 token不为空，但随机用户名密码为空，进入设置设备名称的页面 , " + devId);
                        toSetDevName();
                        return 0;
                    }

                    // Errors -11301 and -11318 open InputDevicePsdActivity. Other errors report
                    // through ErrorHandler when random credentials exist, and otherwise show the
                    // add-success toast and open the alarm setup guide.
                    if (msg.arg1 != -11301 && msg.arg1 != -11318) {
                        if (!TextUtils.isEmpty(tempUser) && !TextUtils.isEmpty(tempPwd)) {
                            ErrorHandler.getInstance().showError(msg.what, msg.arg1, msgContent.str, true);
                            break;
                        }
                        Toast.makeText(this, FunSDK.TS("Add_dev_s"), Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(this, AfterAddDevGuideActivity.class);
                        intent.putExtra("devId", devId);
                        intent.putExtra("isJustShowAlarmSet", true);
                        startActivity(intent);
                        break;
                    }
                    Intent intent = new Intent(QuickConfigResultActivity.this,
                            InputDevicePsdActivity.class);
                    intent.putExtra("devId", devId);
                    startActivity(intent);
                } else if ("General.Location".equals(msgContent.str)) {
                    // A parsed location is pushed back together with the time zone. When parsing
                    // fails, a location is initialised instead, and the time zone is still synced.
                    if (sysConfigData.getDataObj(ByteConverter.bytesToString(msgContent.pData), LocationBean.class)) {
                        locationBean = (LocationBean) sysConfigData.getObj();
                        DevLocationSync.setLocation(getUserId(), devId, locationBean);
                        DevLocationSync.syncTimeZone(getUserId(), devId);
                    } else {
                        DevLocationSync.setDefaultLocation(getUserId(), devId);
                        DevLocationSync.syncTimeZone(getUserId(), devId);
                    }
                }
                break;
            }

            default:
                break;
        }
        return 0;
    }

    /**
     * Opens the device naming screen for devId; this screen stays open underneath.
     */
    public final void toSetDevName() {
        Intent intent = new Intent(QuickConfigResultActivity.this, SetDevNameActivity.class);
        intent.putExtra("devId", devId);
        startActivity(intent);
    }

    /**
     * 获取经纬度和时区
     */
    public final void requestLocation() {
        // The reply arrives as case 5128 with str General.Location.
        FunSDK.DevGetConfigByJson(getUserId(), devId, "General.Location", 1024, -1, 8000, 0);
    }

    /**
     * 获取设备信息SystemInfo
     */
    public final void requestSystemInfo() {
        // Addresses the device by devInfo.getSN(), not devId. The reply arrives as case 5128 with
        // str SystemInfo.
        FunSDK.DevGetConfigByJson(getUserId(), devInfo.getSN(), "SystemInfo", 1024, -1, 8000, 0);
    }

    /**
     * Token poll result from the presenter. Success stops broadcast and the radar, then either
     * adds directly (4G) or asks for random credentials using the serial in DataCenter's network
     * config. Failure polls again after 100 ms unless the activity is destroyed.
     */
    @Override
    public void onPairingResult(boolean success) {
        if (success) {
            isQrConfigSuccess = true;
            fadeOutConfigTip();
            ThreadPoolManager.getInstance().execute(() -> {
                FunSDK.DevStopAPConfig();
            });
            radarLayout.setSearching(false);
            if (addDevType == 10) {
                new EventLogBuilder(TrackEvent.QRCODE_4G_CONFIG_SUCCESS).send();
                startAddDevice();
            } else {
                devId = ByteConverter.bytesToString(DataCenter.getInstance().getNetCommonConfig().st_14_sSn);
                if (checkSnInvalid()) {
                    return;
                }
                FunSDK.DevConfigJsonNotLogin(getUserId(), devId, "GetRandomUser", null, 1660, -1, 0, 8000, 0);
            }
        } else {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isDestroyed()) {
                        presenter.requestToken(presenter.getRandomUuid());
                    }
                }
            }, 100);
            isQrConfigSuccess = false;
        }
    }

    /**
     * 获取到随机用户名密码,发送添加设备
     */
    public final void startAddDevice() {
        // Polling stops first, so no further onPairingResult call restarts the chain while
        // adding.
        presenter.cancel();
        // Reads the network config published by 5106, 5127, 5126 or the presenter. Without one,
        // only a Data_exception toast is shown.
        SDK_CONFIG_NET_COMMON_V2 configCommon = DataCenter.getInstance().getNetCommonConfig();
        if (configCommon != null) {
            devId = ByteConverter.bytesToString(configCommon.st_14_sSn);
            if (checkSnInvalid()) {
                return;
            }
            // Paired with AovTask.stop in onDestroy, which runs there only when the device type
            // needs cloud sync.
            AovTask.start(this, devId);
            loadingDialog.dismiss();
            loadingDialog.show(FunSDK.TS("Adding_device"));
            // devInfo is rebuilt from scratch. devId must already be set, because
            // generateDeviceName keeps an existing device's name by matching its MAC.
            devInfo = new SDBDeviceInfo();
            ByteConverter.setString(devInfo.st_0_Devmac, devId);
            defaultDevName = generateDeviceName(configCommon.st_15_DeviceType);
            ByteConverter.setString(devInfo.st_1_Devname, defaultDevName);
            // 没有随机用户名密码时使用默认的用户名密码
            if (TextUtils.isEmpty(tempUser) || TextUtils.isEmpty(tempPwd)) {
                ByteConverter.setString(devInfo.st_4_loginName, "admin");
                ByteConverter.setString(devInfo.st_5_loginPsw, "");
                AppUtils.saveDevLoginInfo(devId, "admin", "");
            } else {
                ByteConverter.setString(devInfo.st_4_loginName, tempUser);
                ByteConverter.setString(devInfo.st_5_loginPsw, tempPwd);
                AppUtils.saveDevLoginInfo(devId, tempUser, tempPwd);
            }
            FunSDK.Log("[QUICK_CONFIG]->wifi配网 随机用户名密码 ，mTempUser ：" + tempUser);

            // Same fixed port 34567 and reported device type as the search path.
            devInfo.st_6_nDMZTcpPort = 34567;
            devInfo.st_7_nType = configCommon.st_15_DeviceType;

            // 先判断是否登录APP平台
            if (!DataCenter.getInstance().isLoggedIn(QuickConfigResultActivity.this)
                    && (TextUtils.isEmpty(tempUser) || TextUtils.isEmpty(tempPwd))) {
                // Logged out without random credentials: SystemFunction and SystemInfo are
                // skipped, and the flow goes straight to the cloud code and the anonymous add.
                startGetCloudCryNum();
            } else {
                FunSDK.Log("[QUICK_CONFIG]->wifi配网 获取SYSTEM_FUNCTION ");
                // Otherwise the SystemFunction reply (case 5128) starts the bind flag, SystemInfo
                // and rename steps.
                FunSDK.DevGetConfigByJson(getUserId(), devId, "SystemFunction", 1024, -1, 8000, 0);
            }
        } else {
            Toast.makeText(QuickConfigResultActivity.this, FunSDK.TS("Data_exception"), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Always starts at seq 0, so a fresh cloud code request gets the full three retries.
     */
    public final void startGetCloudCryNum() {
        // 获取特征码
        requestCloudCryNum(devId, 0);
    }

    /**
     * Sends the GetCloudCryNum command 1020 with an 8000 timeout. seq is returned in the 5131
     * reply, where it counts retries.
     */
    public final void requestCloudCryNum(String devId, int seq) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("Name", "GetCloudCryNum");
        FunSDK.Log("[QUICK_CONFIG]->wifi配网 获取特征码 , devId : " + devId);
        FunSDK.DevCmdGeneral(getUserId(), devId, 1020, "GetCloudCryNum", 0,
                8000, jsonObject.toJSONString().getBytes(), -1, seq);
    }

    //生成设备名称
    public final String generateDeviceName(int deviceType) {
        // Chooses a base name, then appends the first free number. It also stores the result in
        // defaultDevName and DataCenter.
        String devName = null;
        try {
            // A DEFAULT_DEVICE_NAME entry in the app's manifest meta-data wins over every
            // type-based name. Any lookup failure falls back to the type-based names.
            ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            devName = appInfo.metaData.getString("DEFAULT_DEVICE_NAME");
            if (devName != null) devName = devName.trim();
        } catch (Exception ex) {
            ex.printStackTrace();
            devName = null;
        }
        if (devName != null && devName.length() > 0) {
            defaultDevName = devName;
        } else if (deviceType == 6 || deviceType == 601) {
            defaultDevName = FunSDK.TS("xiao_yu_dian");
        } else if (deviceType == 7) {
            defaultDevName = FunSDK.TS("ji_qi_ren");
        } else if (deviceType == 11) {
            defaultDevName = FunSDK.TS("xiao_huang_ren");
        } else if (deviceType == 9) {
            defaultDevName = FunSDK.TS("device_feye");
        } else if (deviceType == 10) {
            defaultDevName = FunSDK.TS("device_fbulb");
        } else if (deviceType == 5) {
            defaultDevName = FunSDK.TS("device_beye");
        } else if (deviceType == 23) {
            defaultDevName = FunSDK.TS("device_drum");
        } else if (deviceType == 21) {
            defaultDevName = FunSDK.TS("Device_door_bell");
        } else if (deviceType == 26) {
            defaultDevName = FunSDK.TS("PEEPHOLE");
        } else if (deviceType == 286457857) {
            defaultDevName = FunSDK.TS("DEV_CZ_IDR");
        } else if (DeviceTypeUtils.isDoorLock(deviceType)) {// 无线门锁
            defaultDevName = FunSDK.TS("DEV_DOORLOCK");
        } else if (deviceType == 22) {
            defaultDevName = FunSDK.TS("BULLET_ED");
        } else if (deviceType == 288423984) {
            defaultDevName = FunSDK.TS("BULLET_EB");
        } else if (deviceType == 288423977) {
            defaultDevName = FunSDK.TS("BULLET_EC");
        } else if (deviceType == 288423976) {
            defaultDevName = FunSDK.TS("BULLET_EG");
        } else {
            defaultDevName = FunSDK.TS("device");
        }
        // 追加序号, 避免与已有设备重名; 已在列表中的设备沿用原名称
        boolean sameName = true;
        String curName = null;
        int deviceListNum = DataCenter.getInstance().getDeviceList().size();
        // Tries base1 up to base(n+1) for n listed devices; with n names there is always a free
        // number among n+1. Example: with device1 and device2 listed, device1 and device2 collide
        // and device3 is returned. An empty list gives device1.
        for (int nameIndex = 1; sameName && nameIndex <= deviceListNum + 1; nameIndex++) {
            curName = defaultDevName + nameIndex;
            sameName = false;
            for (int i = 0; i < deviceListNum; i++) {
                SDBDeviceInfo oldDeviceInfo = DataCenter.getInstance().getDeviceAt(i);
                if (oldDeviceInfo == null) {
                    continue;
                }
                // A listed device with the same MAC keeps its current name. The inner loop stops
                // there, and sameName stays false, so the outer loop ends too.
                if (StringUtils.contrast(
                        ByteConverter.bytesToString(oldDeviceInfo.st_0_Devmac), devId)) {
                    curName = ByteConverter.bytesToString(oldDeviceInfo.st_1_Devname);
                    break;
                }

                if (curName.equals(ByteConverter.bytesToString
                        (oldDeviceInfo.st_1_Devname))) {
                    sameName = true;
                    break;
                }
            }
        }
        defaultDevName = curName;
        // The chosen name is also stored in DataCenter as the device user name.
        DataCenter.getInstance().setDevUserName(defaultDevName);
        return defaultDevName;
    }

    /**
     * Shows a dialog that finishes the screen when devId fails AppUtils.isSnValid. Callers return
     * as soon as this yields true, which stops the chain at that step.
     */
    public final boolean checkSnInvalid() {
        if (!AppUtils.isDeviceSn(devId)) {
            DialogHelper.showTipDialog(this, FunSDK.TS("sn_invalid"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            }, false);

            return true;
        }

        return false;
    }

    /**
     * Used as the close action of the reboot tip shown for p2 102.
     */
    private void onCloseClick(View view) {
        finish();
    }

    /**
     * Fades the tip text out over 250 ms. Once the animation ends, the text becomes
     * Quick_config_tip unless the add type is 6. qrCodeConfigPending is cleared right away,
     * without waiting for the animation.
     */
    public final void fadeOutConfigTip() {
        AlphaAnimation animation = new AlphaAnimation(1.0f, 0f);//参数从1到0表示一种渐隐效果
        animation.setDuration(250);//设置动画持续时间
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (addDevType != 6) {
                    tvConfigTip.setText(FunSDK.TS("Quick_config_tip"));
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        tvConfigTip.startAnimation(animation);
        qrCodeConfigPending = false;
    }

}
