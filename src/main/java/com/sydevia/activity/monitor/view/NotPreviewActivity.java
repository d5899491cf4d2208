/*
 * Shows a page for a device whose live preview is blocked, either by timed sleep or by one-key
 * video masking, and lets the user lift the block or open photos, playback, settings or preview.
 * On start it asks the DeviceConfigManager for SystemFunction, and onStatus uses the answer to
 * pick the mode and fetch General.TimingSleep or General.OneKeyMaskVideo. The cached value of that
 * setting then drives the background, the relieve button and btnPreview's value. The relieve
 * button writes a changed setting back, and each later status callback repaints the page.
 * Returning from another page refreshes SystemFunction, so the whole chain runs again.
 */
package com.sydevia.activity.monitor.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.RelativeLayout;
import android.widget.Toast;

import app.alarm.DeviceConfigManager;

import com.app.fxw.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.OPOneKeyMaskVideoBean;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.SystemFunctionBean;
import com.lib.sdk.bean.TimingSleepBean;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.ui.controls.ButtonCheck;
import com.ui.controls.XTitleBar;
import com.sydevia.MainActivity;
import com.sydevia.activity.coin.CoinMediaActivity;
import com.sydevia.activity.playback.PlayBackActivity;
import com.sydevia.activity.playback.PlayBackPortraitActivity;
import com.sydevia.devset.DevSettingActivity;

import app.callback.ProgressListener;

import app.common.DeviceModelUtils;

/**
 * 禁止预览页面
 */
public class NotPreviewActivity extends BaseActivity implements ButtonCheck.OnButtonClickListener, ProgressListener {
    /**
     * Bound in initView; all five send their clicks to onButtonClick, which tells them apart by
     * view id.
     */
    public ButtonCheck btnPreview, btnPic, btnPlayback, btnSet,btnRelieve;
    public XTitleBar titleBar;
    public RelativeLayout layoutNotPreview;
    public String devId;//设备id
    /**
     * Passed unchanged to MonitorActivity when preview is opened; may be null if the launching
     * intent did not carry them.
     */
    public String[] devIds;
    public int[] devTypes;

    /**
     * Created in initData for devId; every config read, write and status callback of this page
     * goes through it.
     */
    public DeviceConfigManager configManager;

    //0:定时休眠 1:隐匿模式
    public int mode = 0;

    @Override
    public void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_not_preview);
        // initView must run before initData, because initData starts config requests whose
        // onStatus callbacks write into the bound views.
        initView();
        initData();
    }

    /**
     * 查询定时休眠参数
     */
    private void requestTimingSleep() {
        // Re-read of General.TimingSleep, posted from onStatus each time a status of 1 arrives for
        // that config.
        configManager.getConfig("General.TimingSleep", 0, TimingSleepBean.class, true);
    }

    @Override
    public boolean onButtonClick(ButtonCheck button, boolean bClicked) {
        int id = button.getId();
        if (id == R.id.not_preview_pic) {//照片
            // Photos and playback both need local storage permission for devId; without it only a
            // toast is shown.
            if (DataCenter.getInstance().hasLocalStoragePermission(devId)) {
                startActivity(new Intent(NotPreviewActivity.this, CoinMediaActivity.class));
            } else {
                Toast.makeText(this, FunSDK.TS("TR_No_Local_Storage_Permission_tip"), Toast.LENGTH_SHORT).show();
            }
        } else if (id == R.id.not_preview_playback) {//回放
            if (DataCenter.getInstance().hasLocalStoragePermission(devId)) {
                Intent intent;
                // Portrait-video models get the portrait playback page; either page receives devId
                // and a false is_activity_destroy_sleep_dev flag.
                if (DeviceModelUtils.isPortraitVideo(this, devId)) {
                    intent = new Intent(NotPreviewActivity.this, PlayBackPortraitActivity.class);
                } else {
                    intent = new Intent(NotPreviewActivity.this, PlayBackActivity.class);
                }
                intent.putExtra("devId", devId);
                intent.putExtra("is_activity_destroy_sleep_dev", false);
                startActivity(intent);
            } else {
                Toast.makeText(this, FunSDK.TS("TR_No_Local_Storage_Permission_tip"), Toast.LENGTH_SHORT).show();
            }
        } else if (id == R.id.not_preview_set) {//设备设置
            startActivity(new Intent(NotPreviewActivity.this, DevSettingActivity.class));
        } else if (id == R.id.not_preview_video) {//视频预览（开关）
            // onStatus sets the value to 1 while sleeping or masked and 0 otherwise, so a tap
            // opens MonitorActivity only when preview is allowed.
            if (btnPreview.getBtnValue() == 0) {
                Intent intent = new Intent(NotPreviewActivity.this, MonitorActivity.class);
                intent.putExtra("fromActivity", getClass().getSimpleName());
                intent.putExtra("devIds", devIds);
                intent.putExtra("devTypes", devTypes);
                startActivity(intent);
            }
        } else if (id == R.id.relieve_btn) {//点击导致可以预览
            // The change is made on the cached bean and then saved; nothing is sent if the bean
            // was never loaded.
            if (mode == 1) {
                OPOneKeyMaskVideoBean bean = (OPOneKeyMaskVideoBean) configManager.getCachedValue("General.OneKeyMaskVideo");
                if (bean != null){
                    // Masking flips on each tap: enabled becomes disabled and the other way round.
                    bean.setEnable(!bean.isEnable());
                    configManager.saveConfig("General.OneKeyMaskVideo",0,true);
                }
            } else if (mode == 0) {
                TimingSleepBean bean = (TimingSleepBean) configManager.getCachedValue("General.TimingSleep");
                if (bean != null){
                    // Manual wake-up is set to the current sleep state: a sleeping device gets
                    // true, an awake one gets false.
                    bean.setManualWakeUp(bean.isInSleeping());
                    configManager.saveConfig("General.TimingSleep",0,false);
                }
            }
        }
        return false;
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // Does nothing; config answers reach this page through onStatus.
        return 0;
    }

    @Override
    public void onBackPressed() {
        // Back opens MainActivity and finishes this page before the default handling runs.
        goToMainActivity();
        super.onBackPressed();
    }

    private void goToMainActivity() {
        openActivity(MainActivity.class);
        finish();
    }

    @Override
    public void onDestroy() {
        // Uses the same class-name key that initData passed to initWithListener.
        configManager.removeListener(getClass().getName());
        super.onDestroy();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // The null check covers a page that initData finished before the manager was created;
        // refreshing SystemFunction makes onStatus pick the mode again and re-fetch its setting.
        if (configManager != null) {
            //刷新设备能力集
            configManager.refreshConfigDefault("SystemFunction", -1, SystemFunctionBean.class, false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Closes the loading dialog that a TimingSleep status of 1 shows, in case it is still up.
        getLoadingDialog().dismiss();
    }

    public final void initData() {
        Intent intent = getIntent();
        // Without an intent there is no device id, so the page closes before any config is
        // requested.
        if (intent == null) {
            finish();
            return;
        }
        devId = intent.getStringExtra("devId");
        devIds = intent.getStringArrayExtra("devIds");
        devTypes = intent.getIntArrayExtra("devTypes");
        configManager = DeviceConfigManager.initWithListener(this, getClass().getName(), devId, this);
        //获取能力集
        configManager.getConfig("SystemFunction", -1, SystemFunctionBean.class, false);
    }

    public final void initView() {
        btnPic = findViewById(R.id.not_preview_pic);
        btnPlayback = findViewById(R.id.not_preview_playback);
        btnSet = findViewById(R.id.not_preview_set);
        btnPreview = findViewById(R.id.not_preview_video);
        titleBar = findViewById(R.id.not_preview_title);
        btnRelieve = findViewById(R.id.relieve_btn);
        layoutNotPreview = findViewById(R.id.rl_not_preview);
        titleBar.setLeftClick(this::goToMainActivity);
        btnRelieve.setOnButtonClick(this);
        btnPic.setOnButtonClick(this);
        btnPlayback.setOnButtonClick(this);
        btnSet.setOnButtonClick(this);
        btnPreview.setOnButtonClick(this);
    }

    @Override
    public void onStatus(String configName, int result) {
        // TimingSleep support wins when both features are supported, and a device with neither
        // closes the page; a null bean changes nothing.
        if (StringUtils.contrast(configName, "SystemFunction")) {
            SystemFunctionBean bean = (SystemFunctionBean) configManager.getCachedValue(configName);
            if (bean != null) {
                if (bean.OtherFunction.SupportTimingSleep) {
                    mode = 0;
                    configManager.getConfig("General.TimingSleep", 0, TimingSleepBean.class, true);
                } else if (bean.OtherFunction.SupportOneKeyMaskVideo) {
                    mode = 1;
                    configManager.getConfig("General.OneKeyMaskVideo", 0, OPOneKeyMaskVideoBean.class, true);
                } else {
                    //不支持的设备直接关闭页面
                    finish();
                }
            }
            // Returning here keeps a SystemFunction status out of the setting branches below.
            return;
        }

        if (StringUtils.contrast(configName, "General.TimingSleep")) {
            // Status 1 shows the loading dialog and asks again after 300 ms on the main thread,
            // repeating as long as 1 comes back; results other than 0 and 1 change nothing.
            if (result == 1) {
                getLoadingDialog().show();
                new Handler(Looper.getMainLooper()).postDelayed(this::requestTimingSleep, 300);
            } else if (result == 0) {
                getLoadingDialog().dismiss();
                TimingSleepBean bean = (TimingSleepBean) configManager.getCachedValue(configName);
                if (bean == null) {
                    return;
                }
                // Sleeping uses the darker color, the sleep icon and its text, and sets btnPreview
                // to 1 so the preview tap is ignored.
                if (bean.isInSleeping()) {
                    layoutNotPreview.setBackgroundColor(getResources().getColor(R.color.menu_text_color));
                    btnRelieve.setBackgroundResource(R.drawable.not_preview_sleep);
                    btnRelieve.setBottomText(FunSDK.TS("Sleep_Not_Preview_Click_Relieve"));
                    btnPreview.setBtnValue(1);
                } else {
                    layoutNotPreview.setBackgroundColor(getResources().getColor(R.color.deep_theme_color));
                    btnRelieve.setBackgroundResource(R.drawable.not_preview_unsleep);
                    btnRelieve.setBottomText(FunSDK.TS("Wake_Can_Preview"));
                    btnPreview.setBtnValue(0);
                }
            }
        } else if (StringUtils.contrast(configName, "General.OneKeyMaskVideo")) {
            // Unlike TimingSleep, the result code is not checked here; the page is repainted
            // whenever a cached bean exists.
            OPOneKeyMaskVideoBean bean = (OPOneKeyMaskVideoBean) configManager.getCachedValue(configName);
            if (bean == null) {
                return;
            }
            if (bean.isEnable()) {
                layoutNotPreview.setBackgroundColor(getResources().getColor(R.color.menu_text_color));
                btnRelieve.setBackgroundResource(R.drawable.not_preview_invisible);
                btnRelieve.setBottomText(FunSDK.TS("Mask_Video_Not_Preview_Click_Relieve"));
                btnPreview.setBtnValue(1);
            } else {
                layoutNotPreview.setBackgroundColor(getResources().getColor(R.color.deep_theme_color));
                btnRelieve.setBackgroundResource(R.drawable.not_preview_visible);
                btnRelieve.setBottomText(FunSDK.TS("Mask_Video_Can_Preview"));
                btnPreview.setBtnValue(0);
            }
        }
    }

    /**
     * Progress callbacks and plain view clicks are not used by this page.
     */
    @Override
    public void onProgress(String cmd, int progress) {

    }

    @Override
    public void onViewClick(int nStatus) {

    }
}
