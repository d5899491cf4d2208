/*
 * Personal settings screen: switches backed by PreferenceHelper keys (hardware decoding, gsensor,
 * auto pop-up, per-user face detection, device face check), a change-password entry and an
 * account-cancellation button. initViews binds the views and wires each switch's right-hand toggle
 * to a handler that writes its value back to the key. initData then reads the same keys to set the
 * switches, so the views must exist first. Cancellation is sent through FunSDK using regUserId and
 * its outcome is handled in OnFunSDKResult, while face detection goes through a camera-permission
 * check and onActivityResult.
 */
package com.sydevia.activity.localset;

import app.alarm.LocalPasswordStore;
import common.FeatureSwitch;
import app.ui.ErrorHandler;
import app.ui.PermissionActivity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import utils.ActivityCounter;
import utils.PreferenceHelper;

import com.app.fxw.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.decoder.DecoderManaer;
import com.mobile.main.DataCenter;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.sydevia.activity.account.CancellationAccountActivity;
import com.sydevia.activity.account.ModifyUserPwdActivity;
import com.sydevia.data.MessageEvent;
import com.sydevia.dialog.DialogHelper;

import com.tbruyelle.rxpermissions2.Permission;

import loading.LoadingDialog;

import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public class PersonalSettingActivity extends PermissionActivity {
    public XTitleBar titleBar; //title
    public ListSelectItem modifyPasswordItem; //修改密码列表
    public ListSelectItem hardDecodingItem; //硬解构列表
    public ListSelectItem gsensorItem; //体感开关
    public ListSelectItem autoPopAppItem; //自动弹窗开关
    public ListSelectItem faceDetectItem; //app人脸检测
    public ListSelectItem faceCheckItem; //app人脸检测开关（设备参数Dev_Face_Check）
    public Button cancelAccountButton; //注销账号

    /**
     * Mirrors the device_decoding_type preference.
     */
    public int decodingType; //解码类型

    public int loginType; // 登录类型
    public String userName; // 登录用户名
    /**
     * Id returned by FunSDK.RegUser in initData and passed to SysCancellationAccount.
     */
    public int regUserId;

    @Override
    public void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_personal_setting); //显示个人设置的布局

        // initViews must come first because initData calls setRightImage on the switches it binds.
        init(); //初始化方法
    }

    /**
     * 初始化
     */
    public final void init() {
        initViews(); //初始化视图
        initData(); //初始化数据
    }

    /**
     * 初始化数据
     */
    public void initData() {
        // userName also serves as the preference key for this user's face-detection flag, so that
        // flag is stored per account name.
        this.loginType = DataCenter.getInstance().getLastLoginType(this);
        if (loginType == 1) {
            userName = PreferenceHelper.getInstance(this).getString("user_username", "");
        } else if (DataCenter.getInstance().isThirdPartyLogin(this)) {
            userName = PreferenceHelper.getInstance(this).getString("user_sys_username_wechat", "");
        }
        regUserId = FunSDK.RegUser(this);

        // Each stored value goes straight to setRightImage, so 0 and 1 are the switch states, and
        // a missing key defaults to 0.
        decodingType = PreferenceHelper.getInstance(this).getInt("device_decoding_type", 0);
        hardDecodingItem.setRightImage(decodingType);

        int gsensor = PreferenceHelper.getInstance(this).getInt("gsensor_switch", 0);
        gsensorItem.setRightImage(gsensor);

        int isAutoPopApp = PreferenceHelper.getInstance(this).getInt("is_auto_pop_app", 0);
        autoPopAppItem.setRightImage(isAutoPopApp);

        int faceSwitch = PreferenceHelper.getInstance(this).getInt(userName, 0);
        faceDetectItem.setRightImage(faceSwitch);

        // The cancel-account button is offered only while logged in.
        if (DataCenter.getInstance().isLoggedIn(this)) {
            cancelAccountButton.setVisibility(View.VISIBLE);
        } else {
            cancelAccountButton.setVisibility(View.GONE);
        }

        //设备人脸检测开关
        int devFaceCheckSwitch = PreferenceHelper.getInstance(this).getInt("Dev_Face_Check", 0);
        faceCheckItem.setRightImage(devFaceCheckSwitch);
    }

    /**
     * 初始化视图
     */
    public void initViews() {
        titleBar = findViewById(R.id.personal_setting_title);
        titleBar.setLeftClick(() -> closeActivity());

        modifyPasswordItem = findViewById(R.id.personal_modify_psd);
        // Changing the password is offered only when the last login type is 1.
        if (DataCenter.getInstance().getLastLoginType(this) == 1) {
            setViewVisibility(R.id.personal_modify_psd, View.VISIBLE);
        } else {
            setViewVisibility(R.id.personal_modify_psd, View.GONE);
        }

        // 点击事件
        modifyPasswordItem.setOnClickListener(this);

        hardDecodingItem = findViewById(R.id.personal_open_hard_decoding);
        // Each toggle handler reads the switch through getRightValue and stores it under the same
        // key that initData reads.
        hardDecodingItem.setOnRightClick((item, view) -> onHardDecodingToggle(item, view));

        gsensorItem = findViewById(R.id.personal_gsensor_switch);
        gsensorItem.setOnRightClick((item, view) -> onGsensorToggle(item, view));

        autoPopAppItem = findViewById(R.id.auto_pop_app_switch);
        autoPopAppItem.setOnRightClick((item, view) -> onAutoPopAppToggle(item, view));

        faceDetectItem = findViewById(R.id.switch_face_detect);
        // This local loginType hides the field of the same name; the switch shows only for login
        // types 5 or 1, a zh mainland locale and the FACE_DETECT_SWITCH feature flag.
        int loginType = DataCenter.getInstance().getLastLoginType(this);
        if ((loginType == 5 ||
            loginType == 1)
            && isChineseMainland()
            && FeatureSwitch.isEnabled(this, "FACE_DETECT_SWITCH")){
            faceDetectItem.setVisibility(View.VISIBLE);
        } else {
            faceDetectItem.setVisibility(View.GONE);
        }

        // 点击事件
        faceDetectItem.setOnRightClick((item, view) -> onFaceDetectToggle(item, view));

        cancelAccountButton = findViewById(R.id.cancel_account_btn);
        cancelAccountButton.setOnClickListener(this);

        //人脸检测开关
        faceCheckItem = findViewById(R.id.switch_face_check);
        faceCheckItem.setOnRightClick((item, view) -> onFaceCheckToggle(item, view));
    }

    /**
     * 监听事件
     * 更改硬解码类型
     */
    private void onHardDecodingToggle(ListSelectItem itemClick, View v) {
        // 设置是否启用硬解码
        boolean isHardDecodingEnable = (1 == hardDecodingItem.getRightValue());
        // Applies the choice to the decoder at once and also persists it, so it survives the next
        // visit.
        DecoderManaer.SetEnableHDec(isHardDecodingEnable);
        // 保存到手机本地
        PreferenceHelper.getInstance(this).putInt("device_decoding_type", hardDecodingItem.getRightValue());
    }

    /**
     * 监听事件
     * 体感开关设置
     */
    private void onGsensorToggle(ListSelectItem itemClick, View v) {
        PreferenceHelper.getInstance(getApplication()).putInt("gsensor_switch",
                gsensorItem.getRightValue());
    }

    /**
     * 监听事件
     * 自动弹窗设置
     */
    private void onAutoPopAppToggle(ListSelectItem itemClick, View v) {
        PreferenceHelper.getInstance(getApplication()).putInt("is_auto_pop_app",
                autoPopAppItem.getRightValue());
    }

    /**
     * 监听事件
     * 人脸检测设置
     */
    private void onFaceDetectToggle(ListSelectItem itemClick, View v) {
        // 关 -> 开
        if (PreferenceHelper.getInstance(this).getInt(userName, 0) == 0) {
            checkPermissions(FunSDK.TS("No_Permission_CAMERA"), Manifest.permission.CAMERA);
        } else {
            PreferenceHelper.getInstance(this).putInt(userName, 0);
        }
    }

    /**
     * 设备端人脸检测开关
     */
    private void onFaceCheckToggle(ListSelectItem itemClick, View v) {
        PreferenceHelper.getInstance(this).putInt("Dev_Face_Check",
                faceCheckItem.getRightValue());
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onViewClick(int nId) {
        // Repeated fast taps on the same id are ignored.
        if (ActivityCounter.getInstance().isFastClick(nId)) {
            return;
        }
        switch (nId) {
            // 修改密码
            case R.id.personal_modify_psd:
                startActivity(new Intent(this, ModifyUserPwdActivity.class));
                break;

            case R.id.cancel_account_btn:
                DialogHelper.showConfirmDialog(this, FunSDK.TS("If_Cancel_Account_Than_Delete_All_Devices"),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The loading dialog stays up until OnFunSDKResult dismisses it.
                                LoadingDialog loadingDialog = getLoadingDialog();
                                loadingDialog.show();
                                FunSDK.SysCancellationAccount(regUserId, "", 0);
                            }
                        }, null);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only resultCode is checked, so any request code counts: RESULT_OK stores 1 under
        // userName, and RESULT_CANCELED resets the switch image to 0 without changing the stored
        // value.
        switch (resultCode) {
            case RESULT_OK:
                PreferenceHelper.getInstance(this).putInt(userName, 1);
                Toast.makeText(this, FunSDK.TS("collect_face_information_success")
                        , Toast.LENGTH_SHORT).show();
                break;

            case RESULT_CANCELED:
                faceDetectItem.setRightImage(0);
                Toast.makeText(this, FunSDK.TS("collect_face_information_fail")
                        , Toast.LENGTH_SHORT).show();
                break;

        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        FunSDK.UnRegUser(regUserId);
        super.onDestroy();
    }

    private void closeActivity() {
        finish();
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        // Only messages with what 5075 are handled; the loading dialog is dismissed first whatever
        // the outcome, and a non-negative arg1 counts as success.
        if(msg.what == 5075){
            getLoadingDialog().dismiss();
            int errCode = msg.arg1;
            if(errCode >= 0){
                // Stored account names and passwords are cleared, and MessageEvent(3) is posted,
                // only when the user dismisses the success tip.
                DialogHelper.showTipDialog(this, FunSDK.TS("Cancel_Account_Success"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //清除当前账号和密码信息
                        PreferenceHelper.getInstance(PersonalSettingActivity.this).putString("user_username", "");
                        LocalPasswordStore.getInstance(PersonalSettingActivity.this).saveAccountPassword(PersonalSettingActivity.this, "");

                        PreferenceHelper.getInstance(PersonalSettingActivity.this)
                                .putString("user_username_wechat", null);
                        LocalPasswordStore.getInstance(PersonalSettingActivity.this).saveWechatPassword(PersonalSettingActivity.this, "");

                        EventBus.getDefault().post(new MessageEvent(3));
                    }
                });
            }else if(errCode == -604302){//需要输入验证码
                // This error code opens CancellationAccountActivity, passing the SDK's ex.str as
                // code_info.
                String text = ex.str;
                Intent intent = new Intent(this, CancellationAccountActivity.class);
                intent.putExtra("code_info", text);
                startActivity(intent);
            }else{
                // Any other error goes to ErrorHandler with the message id, code and SDK string.
                ErrorHandler.getInstance().showError(msg.what, msg.arg1, ex.str, false);
            }
        }
        return 0;
    }

    @Override
    public void onPermissionDenied(Permission info) {
        // The stored flag is still 0 here, because turning on only requested the permission, so
        // only the switch image needs resetting.
        faceDetectItem.setRightImage(0);
    }

    @Override
    public void onPermissionResult(boolean isSuccess, Permission info) {}

    @Override
    public void onPermissionGranted(Permission info) {

    }

    /**
     * 是否大陆地区的中文语言
     */
    public final boolean isChineseMainland() {
        // Examples: zh_CN gives true, zh_TW, zh_HK and en_US give false, and zh with no country
        // gives true because the empty country matches neither exclusion.
        if (Locale.getDefault().getLanguage().compareToIgnoreCase("zh") == 0) {
            String country = Locale.getDefault().getCountry();
            if (country.compareToIgnoreCase("TW") == 0 || country.compareToIgnoreCase("HK") == 0) {
                return false;
            }
            return true;
        }
        return false;
    }
}
