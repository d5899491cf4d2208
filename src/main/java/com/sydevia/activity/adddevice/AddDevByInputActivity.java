/*
 * Lets the user add a device by typing a name, a serial number or an IP/domain address, an
 * optional port, a login name and a password, or by filling those fields from a scanned code. Taps
 * reach onViewClick by view id: the two switch buttons change modes, the scan icon asks for camera
 * permission and then opens the scanner with request code 100, and confirm runs addDevice.
 * addDevice packs the fields into deviceInfo and hands it to DeviceConfigHandler. The handler
 * answers through onAddDeviceResult and onChangeDeviceResult, which dismiss the loading dialog, post events
 * and return to MainActivity.
 */
package com.sydevia.activity.adddevice;

import app.ui.ErrorHandler;
import app.ui.PermissionActivity;

import convert.ByteConverter;
import devicepairing.DeviceConfigHandler;
import org.greenrobot.eventbus.EventBus;
import listener.DeviceConfigListener;
import loading.LoadingDialog;
import com.tbruyelle.rxpermissions2.Permission;
import app.util.AppUtils;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.fxw.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.ui.controls.BtnColorBK;
import com.ui.controls.XTitleBar;
import com.sydevia.MainActivity;
import com.sydevia.activity.RetrievePasswordByScanActivity;
import com.sydevia.activity.adddevice.entity.EventBusDevListUpdateInfo;
import com.sydevia.data.MessageEvent;

import java.util.Map;

/**
 * Also acts as the DeviceConfigListener of its own DeviceConfigHandler, so add and update results
 * come back to this screen.
 */
public class AddDevByInputActivity extends PermissionActivity
        implements DeviceConfigListener {
    public XTitleBar titleBar;

    public EditText deviceNameEdit;
    public EditText snOrIpEdit;
    public EditText portEdit;
    public EditText userEdit;
    public EditText passwordEdit;
    public LinearLayout portLayout;
    public LinearLayout userLayout;
    public LinearLayout passwordLayout;
    public ImageView scanImage;
    public Button confirmButton;
    public TextView forgetPwdText;
    public BtnColorBK snSwitchButton;
    public BtnColorBK ipSwitchButton;

    public boolean isReady = false;
    /**
     * Sent as st_7_nType; set from the fourth field of a decoded serial string, reset to 0 by the
     * other scan paths, and 0 if nothing was scanned.
     */
    public int deviceType;
    /**
     * Built fresh on each addDevice call and kept so the result callbacks can look up its serial
     * and copy its fields into the stored entry.
     */
    public SDBDeviceInfo deviceInfo;
    /**
     * Password filled in by a URL-style scan; addDevice adds the MD5_ prefix only while
     * hasQrPassword is true and the trimmed password field still equals it, so a password the user
     * edits is sent as typed.
     */
    public String qrPassword;
    public boolean hasQrPassword;
    /**
     * Created in initViews with this activity as its listener.
     */
    public DeviceConfigHandler addDevPresenter;

    @Override
    public void initLayout(Bundle arg0) {
        setContentView(R.layout.activity_add_dev_by_input);
        initViews();
        onInitFinished();
    }

    /** The screen is set up: isReady is set. */
    public final void onInitFinished() {
        isReady = true;
    }

    public final void initViews() {
        titleBar = findViewById(R.id.input_add_device_title);

        deviceNameEdit = findViewById(R.id.et_add_dev_name);
        // Limits the name with the filter from AppUtils.createInputFilter(25); applyInputLimit is
        // applied on top of it.
        deviceNameEdit.setFilters(new InputFilter[] { AppUtils.createInputFilter(25) });
        AppUtils.applyInputLimit(deviceNameEdit);
        snOrIpEdit = findViewById(R.id.et_add_dev_sn);
        portEdit = findViewById(R.id.et_add_dev_port);
        userEdit = findViewById(R.id.et_add_dev_user);
        passwordEdit = findViewById(R.id.et_add_dev_password);
        portLayout = findViewById(R.id.ll_port);
        userLayout = findViewById(R.id.ll_user);
        passwordLayout = findViewById(R.id.ll_password);
        scanImage = findViewById(R.id.iv_add_dev_scan);
        snSwitchButton = findViewById(R.id.btn_switch_sn);
        ipSwitchButton = findViewById(R.id.btn_switch_ip);

        // Listeners are this activity, so every tap is routed through onViewClick by view id.
        snSwitchButton.setOnClickListener(this);
        ipSwitchButton.setOnClickListener(this);
        confirmButton = findViewById(R.id.btn_add_dev_confirm);
        forgetPwdText = findViewById(R.id.tv_forget_pwd);
        forgetPwdText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        forgetPwdText.getPaint().setAntiAlias(true);
        scanImage.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        forgetPwdText.setOnClickListener(this);

        // 设置左边监听器
        titleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });
        // Created before switchToSnMode, so the screen opens in serial mode with the port row
        // hidden and the presenter ready for confirm.
        addDevPresenter = new DeviceConfigHandler(this);
        switchToSnMode();
    }

    /**
     * The selected state set on snSwitchButton here is what addDevice reads to pick the serial or
     * IP error text.
     */
    public final void switchToIpMode() {
        portLayout.setVisibility(View.VISIBLE);
        scanImage.setVisibility(View.GONE);
        snOrIpEdit.setHint(FunSDK.TS("Enter_IP_Domain"));
        snOrIpEdit.setCompoundDrawablesWithIntrinsicBounds(R.drawable.img_ip, 0, 0, 0);
        snSwitchButton.setSelected(false);
        ipSwitchButton.setSelected(true);
    }

    public final void switchToSnMode() {
        portLayout.setVisibility(View.GONE);
        scanImage.setVisibility(View.VISIBLE);
        snOrIpEdit.setHint(FunSDK.TS("Serial_Num"));
        snOrIpEdit.setCompoundDrawablesWithIntrinsicBounds(R.drawable.img_sn, 0, 0, 0);
        snSwitchButton.setSelected(true);
        ipSwitchButton.setSelected(false);
    }

    public final void addDevice() {
        // The serial or address is lower-cased once, so the same value feeds the validity checks
        // and st_0_Devmac.
        String name = deviceNameEdit.getText().toString().trim();
        String snOrIp = snOrIpEdit.getText().toString().trim().toLowerCase();
        String port = portEdit.getText().toString().trim();
        String userName = userEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString().trim();

        // An empty name or serial/address stops here with an error on that field, and nothing is
        // sent.
        if (AppUtils.isEmpty(name)) {
            deviceNameEdit.setError(FunSDK.TS("Info_Error1"));
            return;
        }

        if (AppUtils.isEmpty(snOrIp)) {
            snOrIpEdit.setError(FunSDK.TS("Info_Error1"));
            return;
        }

        deviceInfo = new SDBDeviceInfo();
        deviceInfo.isOnline = true;
        // For an IP or domain, a numeric port is used and anything else falls back to 34567. For a
        // serial, a numeric port is used and anything else gives 0. If parseInt throws, for
        // example on "99999999999" beyond int range, the catch sets 34567 in both modes, so a
        // serial then ends with 34567, not 0.
        try {
            if (AppUtils.isIpAddress(snOrIp)
                    || AppUtils.isDomain(snOrIp)) {
                if (!AppUtils.isEmpty(port) && AppUtils.isNumeric(port)) {
                    deviceInfo.st_6_nDMZTcpPort = Integer
                            .parseInt(port);
                } else {
                    deviceInfo.st_6_nDMZTcpPort = 34567;
                }
            } else {
                if (AppUtils.isNotEmpty(port) && AppUtils.isNumeric(port)) {
                    deviceInfo.st_6_nDMZTcpPort = Integer
                            .parseInt(port);
                } else {
                    deviceInfo.st_6_nDMZTcpPort = 0;
                }
            }
        } catch (NumberFormatException ex) {
            deviceInfo.st_6_nDMZTcpPort = 34567;
        }

        // 设备SN
        if (AppUtils.isDeviceSn(snOrIp)) {
            // A valid serial is stored as typed.
            ByteConverter.setString(deviceInfo.st_0_Devmac,
                    snOrIp);
        } else if (AppUtils.isIpAddress(snOrIp)
                || AppUtils.isDomain(snOrIp)) {
            // An address is stored with the resolved port after a colon; an empty port field gives
            // the address followed by :34567.
            ByteConverter.setString(
                    deviceInfo.st_0_Devmac, snOrIp + ":"
                            + deviceInfo.st_6_nDMZTcpPort);

        } else {
            // Text that is neither a serial nor an address is rejected. The message follows the
            // selected mode, not the text entered.
            if (snSwitchButton.isSelected()) {
                snOrIpEdit.setError(FunSDK.TS("Sn_Invalid"));
            } else {
                snOrIpEdit.setError(FunSDK.TS("IP_Invalid"));
            }
            return;
        }

        // 设备登陆网络的用户名
        if (AppUtils.isEmpty(userName)) {
            // An empty login name becomes admin. The names default and guest in any letter case,
            // and 666666, are refused with an error and stop the add.
            ByteConverter.setString(deviceInfo.st_4_loginName,
                    "admin");
        } else if ("default".equals(userName.toLowerCase())
                || "666666".equals(userName) || "guest".equals(userName.toLowerCase())) {
            userEdit.setError(FunSDK.TS("UserName_illegal"));
            return;
        } else {
            ByteConverter.setString(deviceInfo.st_4_loginName,
                    userName);
        }

        // 设备登陆网络的密码
        if (AppUtils.isEmpty(password)) {
            // An empty password is sent as an empty string.
            ByteConverter.setString(deviceInfo.st_5_loginPsw, "");
        } else {
            if (hasQrPassword && password.equals(qrPassword)) {
                ByteConverter.setString(deviceInfo.st_5_loginPsw,
                        "MD5_" + password);
            } else {
                ByteConverter.setString(deviceInfo.st_5_loginPsw,
                        password);
            }
        }

        ByteConverter.setString(deviceInfo.st_1_Devname,
                name);

        // deviceType comes from the last scan, or 0 if none was made.
        deviceInfo.st_7_nType = deviceType;
        // The dialog cannot be cancelled, so it stays until onAddDeviceResult or onChangeDeviceResult
        // dismisses it.
        LoadingDialog.getInstance(this).setCancelable(false);
        LoadingDialog.getInstance(this).show(FunSDK.TS("Adding_Device"));
        addDevPresenter.addDevice(deviceInfo);
    }

    @Override
    public void onViewClick(int id) {
        switch (id) {
            case R.id.btn_switch_sn: {
                switchToSnMode();
                break;
            }
            case R.id.btn_switch_ip: {
                switchToIpMode();
                break;
            }
            case R.id.tv_forget_pwd: {
                startActivity(
                        new Intent(this, RetrievePasswordByScanActivity.class));
                break;
            }
            case R.id.btn_add_dev_confirm: {
                addDevice();
                break;
            }
            case R.id.iv_add_dev_scan: {
                checkCameraPermission();
                break;
            }
            default:
                break;
        }
    }

    /**
     * Fills the form from an encoded string that FunSDK.DecDevInfo turns into comma-separated
     * fields: serial, login name, password, type and an optional timestamp. An empty input or
     * decode, or a first field that is not a serial, shows the invalid-serial toast. Any exception
     * also shows it, such as indexing past a short field list after some fields are already set.
     */
    public final void handleSerialNumber(String serialNum) {
        try {
            if (AppUtils.isEmpty(serialNum)) {
                Toast.makeText(this, FunSDK.TS("Invaild_SerialNum"),
                        Toast.LENGTH_LONG).show();
                return;
            }
            String devInfo = FunSDK.DecDevInfo(serialNum);
            if (TextUtils.isEmpty(devInfo)) {
                Toast.makeText(this, FunSDK.TS("Invaild_SerialNum"),
                        Toast.LENGTH_LONG).show();
                return;
            }
            String[] infos = devInfo.split(",");
            if (AppUtils.isDeviceSn(infos[0])) {
                // 时间戳以秒为单位，超过30分钟则二维码过期
                if (infos.length >= 5 && AppUtils.isNumeric(infos[4])
                        && System.currentTimeMillis() / 1000L - Long.parseLong(infos[4]) > 1800L) {
                    Toast.makeText(this, FunSDK.TS("TR_QRCode_Is_Expired"),
                            Toast.LENGTH_LONG).show();
                    return;
                }

                deviceNameEdit.setText(
                        AppUtils.getDefaultDevName(infos[0]));
                snOrIpEdit.setText(infos[0]);

                userEdit.setText(TextUtils.isEmpty(infos[1]) ? "admin" : infos[1]);
                passwordEdit.setText(infos[2]);
                // Clears the scan-password state, so this password is sent without the MD5_
                // prefix.
                qrPassword = "";
                hasQrPassword = false;
                try {
                    // A non-numeric or missing type falls back to 0.
                    deviceType = Integer.parseInt(infos[3]);
                } catch (Exception e) {
                    deviceType = 0;
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(this, FunSDK.TS("Invaild_SerialNum"),
                        Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, FunSDK.TS("Invaild_SerialNum"),
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Request 100 is the scanner started from onPermissionGranted, and its text under core_result
     * is routed by form. Request 5 with result code 100 carries a device object that is posted as
     * a list update before returning to MainActivity.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 100) {
            final String result = data.getStringExtra("core_result");
            if (result != null) {
                // Text containing http is read as URL parameters. An sv value is decoded by
                // FunSDK.DecQRCodeDevInfo into a second parameter string holding sn, user and pwd.
                // Without sv, a shareInfo value on an https link ends here with nothing done, and
                // an appsn value goes to handleSerialNumber.
                if (result.contains("http")) {
                    Map<String, String> map = AppUtils.parseUrlParams(result);
                    String sv = null;
                    if (map != null) {
                        sv = map.get("sv");

                    }
                    if (sv != null && sv.length() > 0) {
                        String qrDeviceInfo = FunSDK.DecQRCodeDevInfo(sv);
                        String sn = null;
                        String user = null;
                        String pwd = null;
                        Map<String, String> deviceInfoMap = AppUtils.parseUrlParams(qrDeviceInfo);
                        if (deviceInfoMap != null) {
                            sn = deviceInfoMap.get("sn");
                            user = deviceInfoMap.get("user");
                            pwd = deviceInfoMap.get("pwd");
                        }

                        if (sn != null && sn.length() > 0) {
                            if (AppUtils.isDeviceSn(sn)) {
                                // 登陆用户名设备名
                                if (user == null || user.length() == 0) {
                                    user = "admin";
                                }

                                deviceNameEdit.setText(
                                        AppUtils.getDefaultDevName(sn));
                                snOrIpEdit.setText(sn);
                                userEdit.setText(user);
                                // A password from this path is remembered in qrPassword and
                                // flagged, so addDevice adds the MD5_ prefix. deviceType is 0
                                // because this format carries none.
                                if (pwd == null) {
                                    passwordEdit.setText("");
                                } else {
                                    passwordEdit.setText(pwd);
                                    hasQrPassword = true;
                                    qrPassword = passwordEdit.getText().toString();
                                }
                                deviceType = 0;
                            } else {
                                Toast.makeText(this,
                                        FunSDK.TS("Invaild_SerialNum"),
                                        Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(this, FunSDK.TS("Invaild_SerialNum"),
                                    Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        if (result.contains("https://") && map.get("shareInfo") != null
                                && map.get("shareInfo").length() > 0) {
                            return;
                        } else if (map.get("appsn") != null
                                && map.get("appsn").length() > 0) {
                            handleSerialNumber(map.get("appsn"));
                        } else {
                            Toast.makeText(this, FunSDK.TS("Invaild_SerialNum"),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    // Plain text that is itself a serial fills the name and serial and clears the
                    // password and scan state. Any other plain text is tried as an encoded string.
                    if (AppUtils.isDeviceSn(result.toLowerCase())) {
                        deviceNameEdit.setText(
                                AppUtils.getDefaultDevName(result.toLowerCase()));
                        snOrIpEdit.setText(result.toLowerCase());
                        passwordEdit.setText("");
                        // 登陆密码
                        qrPassword = null;
                        hasQrPassword = false;
                        deviceType = 0;
                    } else {
                        handleSerialNumber(result);
                    }
                }
            } else {
                Toast.makeText(this, FunSDK.TS("Invaild_SerialNum"),
                        Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 5 && resultCode == 100 && data != null) {
            SDBDeviceInfo sdbInfo = (SDBDeviceInfo) data
                    .getSerializableExtra("deviceInfo");
            // Posts the returned device with list state 5 on EventDispatcher before leaving.
            EventBusDevListUpdateInfo eventInfo = new EventBusDevListUpdateInfo();
            eventInfo.setDevListState(5);
            eventInfo.setSdbDeviceInfo(sdbInfo);
            EventBus.getDefault().post(eventInfo);
            returnToMainActivity();
        }
    }

    /**
     * On success, posts MessageEvent code 5 with the serial and type, then returns to
     * MainActivity. For the two listed error codes, when DataCenter already holds a device with
     * this serial, changeDeviceInfo is called and its answer arrives in onChangeDeviceResult. Other failures
     * show the error through ErrorHandler and stay on this screen.
     */
    @Override
    public void onAddDeviceResult(boolean success, int msgId, int errorCode, String errorMessage) {
        if (!success) {
            if (errorCode == -604101 || errorCode == -99992) {
                // 本地已经存在了，只需要更新
                SDBDeviceInfo localDeviceInfo = DataCenter.getInstance().getDeviceByMac(deviceInfo.getSN());
                if (localDeviceInfo != null) {
                    // The dialog is dismissed before the update call, so the update runs without
                    // the loading dialog.
                    LoadingDialog.getInstance(this).dismiss();
                    addDevPresenter.changeDeviceInfo(deviceInfo);
                    ErrorHandler.getInstance().showError(msgId, errorCode, errorMessage,
                            false);
                } else {
                    LoadingDialog.getInstance(this).dismiss();
                    ErrorHandler.getInstance().showError(msgId, errorCode, errorMessage,
                            false);
                }
            } else {
                // 提示失败
                //  添加失败。。。
                LoadingDialog.getInstance(this).dismiss();
                ErrorHandler.getInstance().showError(msgId, errorCode, errorMessage,
                        false);
            }
        } else {
            LoadingDialog.getInstance(this).dismiss();
            Toast.makeText(this, FunSDK.TS("Add_dev_s"), Toast.LENGTH_SHORT)
                    .show();
            EventBus.getDefault()
                    .post(new MessageEvent(5,
                            deviceInfo.getSN(),
                            deviceInfo.st_7_nType));
            returnToMainActivity();
        }
    }

    /**
     * Copies name, login name, password and type from deviceInfo into the stored DataCenter entry,
     * then posts MessageEvent code 8. Returns to MainActivity whether or not the update succeeded.
     */
    @Override
    public void onChangeDeviceResult(boolean success, int msgId, int errorCode, String errorMessage) {
        LoadingDialog.getInstance(this).dismiss();
        if (success) {
            SDBDeviceInfo localDeviceInfo = DataCenter.getInstance().getDeviceByMac(deviceInfo.getSN());
            if (localDeviceInfo != null) {
                ByteConverter.copyBytes(localDeviceInfo.st_1_Devname,
                        deviceInfo.st_1_Devname);
                ByteConverter.copyBytes(localDeviceInfo.st_4_loginName,
                        deviceInfo.st_4_loginName);
                ByteConverter.copyBytes(localDeviceInfo.st_5_loginPsw,
                        deviceInfo.st_5_loginPsw);
                localDeviceInfo.st_7_nType = deviceInfo.st_7_nType;

                EventBus.getDefault()
                        .post(new MessageEvent(8,
                                localDeviceInfo.getSN(),
                                localDeviceInfo.st_7_nType));
            }
        }
        returnToMainActivity();
    }

    /**
     * Passes MainActivity's simple name to MyApplication.backToActivity.
     */
    public void returnToMainActivity() {
        ((MyApplication) getApplication()).finishActivitiesExcept(MainActivity.class
                .getSimpleName());
    }

    /**
     * Ignores every FunSDK message and returns 0; add and update results come through the
     * DeviceConfigListener methods.
     */
    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

    public final void checkCameraPermission() {
        // The isFastDoubleClick guard drops a quick repeat tap, so it does not request the
        // permission again.
        if (!AppUtils.isFastClick()) {
            checkPermissions(FunSDK.TS("TR_No_Permission_CAMERA"),
                    "android.permission.CAMERA");
        }
    }

    @Override
    public void onPermissionGranted(Permission info) {
        // Add_Dev_Type 11 and request code 100 tie the scanner's answer to the first branch of
        // onActivityResult.
        Intent intent = new Intent(AddDevByInputActivity.this, SnAddDevActivity.class);
        intent.putExtra("Add_Dev_Type", 11);
        startActivityForResult(intent, 100);
    }

    @Override
    public void onPermissionDenied(Permission info) {

    }

    @Override
    public void onPermissionResult(boolean allGranted, Permission info) {
    }
}
