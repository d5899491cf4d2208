/*
 * Shows the settings screen for one device channel, opens sub-setting screens, renames the
 * channel, restarts or restores the device and runs a firmware upgrade with a progress dialog. The
 * screen calls into WbsChannelPresenter, which reports back through the SettingsView callbacks:
 * setFlag for save results, setAudioState for whether firmware is current, setOption and
 * apply/cancel for which rows show, setRange for upgrade progress, setIndex for errors, setValue
 * for reboot or reset replies, and refresh when the upgrade ends. The presenter is only bound to
 * the channel and view once onChannelStateChanged reports state 4 for this channel, so the loading
 * dialog stays up until then. The screen wake lock taken when an upgrade starts is shared state,
 * released by refresh or onDestroy.
 */
package com.sydevia.devset.wbs.channelset.view;

import app.ui.ChannelActivity;
import app.ui.ErrorHandler;

import devsettings.SettingsView;

import com.tbruyelle.rxpermissions2.Permission;

import presenter.WbsChannelPresenter;

import app.common.FileUtils2;

import app.wifi.OperationPromptDialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.PowerManager;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.app.fxw.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.mobile.main.MyApplication;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.sydevia.MainActivity;
import com.sydevia.devset.DevAboutChannelSettingActivity;
import com.sydevia.devset.DevBasicSettingActivity;
import com.sydevia.devset.DevRecordSettingActivity;
import com.sydevia.devset.idr.humandetection.HumanDetectionActivity;
import com.sydevia.devset.intelligentvigilance.view.IntelligentVigilanceActivity;
import com.sydevia.dialog.DialogHelper;
import com.sydevia.dialog.EditTextDialog;
import com.sydevia.dialog.UpgradeDialog;

import java.io.File;

public class WbsChannelSettingActivity extends ChannelActivity<WbsChannelPresenter> implements SettingsView {

    private XTitleBar titleBar;
    private ListSelectItem basicSetItem;
    private ListSelectItem alarmItem;
    private ListSelectItem humanDetectionItem;
    private ListSelectItem recordSetItem;
    private ListSelectItem generalItem;

    private ListSelectItem channelNameItem;
    private ListSelectItem restartItem;
    private ListSelectItem restoreItem;
    private ListSelectItem updateItem;
    private TextView osdTextView;
    private UpgradeDialog upgradeDialog;
    /**
     * Cleared by setAudioState when the presenter finds newer firmware; while true the update row
     * only shows a tip instead of the upgrade prompt.
     */
    private boolean isLatest = true;
    private PowerManager.WakeLock wakeLock = null;
    /**
     * Read from the "isIdrChn" extra; when true, cancel never reveals the alarm row.
     */
    private boolean isIdrChannel;


    @Override
    public void initLayout(Bundle savedInstanceState) {
        // The layout must be set before initViews looks up its views; the loading dialog shown
        // here is dismissed once onChannelStateChanged runs the first setup.
        setContentView(R.layout.activity_wbs_channel_setting);
        initViews();
        getLoadingDialog().show();
    }

    /**
     * Binds the presenter to this channel and view, so the presenter's other calls depend on this
     * having run; it is reached only from onChannelStateChanged.
     */
    private void readIntentData() {
        Intent intent = getIntent();
        if (intent == null) {
            finish();
        }
        isIdrChannel = intent.getBooleanExtra("isIdrChn", false);
        model.setChannelId(getChnId());
        model.setView(this);

        // The general row's visibility is settled here, after the presenter knows the channel,
        // rather than in initViews.
        if (model.needsGeneralSetting()) {
            generalItem.setVisibility(View.VISIBLE);
        } else {
            generalItem.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        titleBar = findViewById(R.id.dev_set_title);
        titleBar.setLeftClick(this::finish);
        basicSetItem = findViewById(R.id.basic_set);
        alarmItem = findViewById(R.id.dync_alarm);
        humanDetectionItem = findViewById(R.id.human_detection_set);
        recordSetItem = findViewById(R.id.record_set);
        generalItem = findViewById(R.id.general);
        channelNameItem = findViewById(R.id.lsi_chn_name);
        restartItem = findViewById(R.id.lsi_restart_ipc);
        restoreItem = findViewById(R.id.lsi_restore_ipc);
        updateItem = findViewById(R.id.lsi_update_ipc);

        basicSetItem.setOnClickListener(this);
        alarmItem.setOnClickListener(this);
        humanDetectionItem.setOnClickListener(this);
        recordSetItem.setOnClickListener(this);
        generalItem.setOnClickListener(this);
        channelNameItem.setOnClickListener(this);
        restartItem.setOnClickListener(this);
        restoreItem.setOnClickListener(this);
        updateItem.setOnClickListener(this);
        // The record row is always hidden; no callback in this screen shows it again.
        recordSetItem.setVisibility(View.GONE);
        osdTextView = findViewById(R.id.osd_tv);
        upgradeDialog = new UpgradeDialog(this);
        // The right button does two jobs: once the dialog is completed it closes the screen,
        // otherwise it retries the upgrade from a reset state, which is the path taken after
        // setIndex relabels it "retry".
        upgradeDialog.setOnButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.left_btn) {
                    upgradeDialog.dismiss();
                } else if (id == R.id.right_btn) {
                    if (upgradeDialog.isCompleted()) {
                        upgradeDialog.dismiss();
                        updateItem.setRightText(FunSDK.TS("already_latest"));
                        finish();
                    } else {
                        // click update
                        upgradeDialog.resetState();
                        upgradeDialog.showProgressLayout();
                        upgradeDialog.startProgress();
                        model.startUpgrade();
                    }
                }
            }
        });
        upgradeDialog.updateLayout();
        // Sized to 80% of screen width and 60% of height, so on a 1080x1920 screen it is 864x1152.
        upgradeDialog.setSize((int) (screenWidth * 0.8), (int) (screenHeight * 0.6));
        upgradeDialog.setCancelable(false);
        upgradeDialog.setCanceledOnTouchOutside(false);
        // The dialog is shown and dismissed straight away, so it stays hidden until an upgrade is
        // confirmed in showUpdateDialog.
        upgradeDialog.show();
        upgradeDialog.dismiss();
    }

    @Override
    public void onViewClick(int viewId) {

        // Only the navigation rows set an intent; the dialog rows leave it null, so nothing is
        // started for them at the end.
        Intent intent = null;

        if (viewId == R.id.basic_set) {
            intent = new Intent(this, DevBasicSettingActivity.class);
        } else if (viewId == R.id.dync_alarm) {
            intent = new Intent(this, IntelligentVigilanceActivity.class);
            // The alarm screen is opened with "isNvr" set to true.
            intent.putExtra("isNvr", true);
        } else if (viewId == R.id.human_detection_set) {
            intent = new Intent(this, HumanDetectionActivity.class);
        } else if (viewId == R.id.record_set) {
            intent = new Intent(this, DevRecordSettingActivity.class);
        } else if (viewId == R.id.general) {
            intent = new Intent(this, DevAboutChannelSettingActivity.class);
        } else if (viewId == R.id.lsi_chn_name) {
            EditTextDialog.showEditTextDialog(WbsChannelSettingActivity.this,
                    FunSDK.TS("TR_Modify_Channel_Name"), "", channelNameItem.getRightText(),
                    channelNameItem.getRightText(), 20, new EditTextDialog.OnConfirmListener() {
                        @Override
                        public void onConfirm(String newText) {
                            // Null and whitespace-only names are ignored; the dialog caps input at
                            // 20 characters.
                            if (!StringUtils.isStringNULL(newText)
                                    && !StringUtils.isStringNULL(newText.trim())) {
                                // The new name is written into the presenter's loaded config
                                // object and then saved, so nothing happens until that config
                                // exists; setFlag later closes the loading dialog and shows the
                                // result.
                                if (model.getChannelConfig() != null) {
                                    channelNameItem.setRightText(newText);
                                    model.getChannelConfig().getChannelTitle().setName(newText);
                                    fitOsdText(newText);
                                    getLoadingDialog().show(FunSDK.TS("Saving"));
                                    model.saveChannelConfig();
                                }
                            }
                        }
                    });
        } else if (viewId == R.id.lsi_restart_ipc) {
            confirmRestartOrReset(true);
        } else if (viewId == R.id.lsi_restore_ipc) {
            confirmRestartOrReset(false);
        } else if (viewId == R.id.lsi_update_ipc) {
            if (!isLatest) {
                showUpdateDialog();
            } else {
                DialogHelper.showTipDialog(WbsChannelSettingActivity.this, FunSDK.TS("already_latest"), null);
            }
        }

        if (intent != null) {
            startActivity(intent);
        }
    }

    private void showUpdateDialog(){
        // The contents of the update file are cleared before the prompt, whichever button the user
        // then picks.
        FileUtils2.clearContents(new File(MyApplication.upgradeFilesDir));
        OperationPromptDialog ope = new OperationPromptDialog(WbsChannelSettingActivity.this);
        ope.setButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int i = v.getId();
                // Only the right ("click_now") button starts the upgrade and takes the wake lock;
                // either button closes the prompt.
                if (i == R.id.right_btn) {
                    if (upgradeDialog == null) {
                        return;
                    }

                    upgradeDialog.showProgressLayout();
                    upgradeDialog.show();
                    upgradeDialog.startProgress();
                    model.startUpgrade();
                    acquireWakeLock();
                }
                ope.dismiss();
            }
        });
        ope.setRightButtonText(FunSDK.TS("click_now"));
        ope.setLeftButtonText(FunSDK.TS("click_later"));
        ope.initLayout();
        ope.setContentText(FunSDK.TS("firmware_update_prompt"));
        ope.setTitleText(FunSDK.TS("Important_Hints"));
        ope.setSize((int) (screenWidth * 0.8), (int) (screenHeight * 0.5));
        ope.show();
    }

    @Override
    public void setFlag(boolean result) {
        getLoadingDialog().dismiss();
        if (result) {
            Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, FunSDK.TS("Save_Failed"), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void apply() {
        // Called by the presenter to reveal the human detection row, which starts hidden or shown
        // by the layout.
        humanDetectionItem.setVisibility(View.VISIBLE);
    }

    @Override
    public void cancel() {
        if (!isIdrChannel) {
            // The alarm row is revealed only for channels not marked with "isIdrChn".
            alarmItem.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setEnabled(boolean enable) {
        getLoadingDialog().dismiss();
    }

    @Override
    public void refresh() {
        // Marks the end of an upgrade: the progress dialog closes and the wake lock from
        // showUpdateDialog is released.
        upgradeDialog.dismiss();
        releaseWakeLock();
    }

    @Override
    public void setName2(String name2) {
        channelNameItem.setRightText(name2);
    }

    @Override
    public void onChannelStateChanged(String nDevId, int channel, int chnState, boolean isReconnect) {
        // The state is printed to standard output for every device and channel, before the filters
        // below.
        System.out.println("chnState:" + chnState);
        if (!StringUtils.contrast(getDevId(), nDevId))
            return;
        // Setup runs once: state 4 for this device and channel triggers readIntentData, and
        // ready stops later state-4 reports from binding the presenter again.
        if (channel == getChnId())
            if (chnState == 4) {
                if (ready) {
                    return;
                }
                readIntentData();
                getLoadingDialog().dismiss();
                ready = true;
            }
    }

    @Override
    public void setRange(int range, int index) {
        switch (range) {
            case 1://download
                if (upgradeDialog.isShowing()) {
                    if (index >= 0 && index <= 100) {
                        upgradeDialog.setProgress(FunSDK.TS("downloading"), index);
                    } else {
                        setIndex(index);
                    }
                }
                break;
            case 2://upload
                if (upgradeDialog.isShowing()) {
                    if (index >= 0 && index <= 100) {
                        upgradeDialog.setProgress(FunSDK.TS("uploading"), index);
                    } else {
                        setIndex(index);
                    }
                }
                break;
            case 3://upgrade
                if (upgradeDialog.isShowing()) {
                    // Once the dialog is completed, later upgrade progress reports no longer
                    // change it.
                    boolean isToLatest = upgradeDialog.isCompleted();
                    if (!isToLatest) {
                        if (index >= 0 && index <= 100) {
                            upgradeDialog.setProgress(FunSDK.TS("upgrading"), index);
                        } else {
                            setIndex(index);
                        }
                    }
                }
                break;

            case 10://upgrade finished
                // A negative index in the finished phase is an error; otherwise a visible dialog
                // switches to its completed state, so its right button now closes the screen.
                if (index < 0) {
                    setIndex(index);
                } else {
                    if (upgradeDialog.isShowing()) {
                        updateItem.setRightText(FunSDK.TS("already_latest"));
                        upgradeDialog.updateLayout();
                        upgradeDialog.setConfirmText(FunSDK.TS("ok"));
                        upgradeDialog.setCompleted();
                        upgradeDialog.stopProgress();
                    }
                }
                break;
        }
    }

    @Override
    public void setValue(String arg1) {
        getLoadingDialog().dismiss();
        // Only the two command names sent by sendRebootOrReset get a toast and a return to
        // MainActivity; any other value just closes the loading dialog.
        if ("RebootDev".equals(arg1)) {
            Toast.makeText(this, FunSDK.TS("dev_restart"), Toast.LENGTH_SHORT).show();
            MyApplication app = (MyApplication) getApplication();
            app.finishActivitiesExcept(MainActivity.class.getSimpleName());
        } else if ("ResetConfig".equals(arg1)) {
            Toast.makeText(this, FunSDK.TS("factory_settings_success"), Toast.LENGTH_SHORT).show();
            MyApplication app = (MyApplication) getApplication();
            app.finishActivitiesExcept(MainActivity.class.getSimpleName());
        }
    }

    @Override
    public void setAudioState(boolean update, boolean isNew) {
        isLatest = isNew;
        updateItem.setRightText(isNew ? FunSDK.TS("already_latest") : FunSDK.TS("click_update"));
        updateItem.setRightTextColor(isNew ? getResources().getColor(R.color.item_right_cap_text_color) :
                getResources().getColor(R.color.invalid_red));
        updateItem.setEnable(!isNew);
    }

    @Override
    public void setIndex(int index) {
        // Turns the dialog into a retry prompt and maps the error code to text; the generic
        // unknown-error message is replaced by a specific upgrade-failure message.
        upgradeDialog.setConfirmText(FunSDK.TS("retry"));
        upgradeDialog.updateLayout();
        String error = ErrorHandler.getErrorMessage(index);
        if (StringUtils.contrast(error, FunSDK.TS("TR_Unknown_Error_Android"))) {
            error = FunSDK.TS("EE_UPGRADE_FAILED");
        }
        upgradeDialog.setMessage(error);
    }

    @Override
    public void setOption(boolean isDeleteFile) {
        // One flag controls both the restart and restore rows together.
        restartItem.setVisibility(isDeleteFile ? View.VISIBLE : View.GONE);
        restoreItem.setVisibility(isDeleteFile ? View.VISIBLE : View.GONE);
    }

    @Override
    public String getStatus() {
        // Returns the channel name as currently shown on the name row.
        return channelNameItem.getRightText();
    }

    private void sendRebootOrReset(boolean RebootDev1, View v0) {
        getLoadingDialog().show();
        // The command string chosen here is the same one setValue later matches to pick its
        // message.
        model.sendCommand(RebootDev1 ? "RebootDev" : "ResetConfig");
    }

    /**
     * Show whether restart or restore the local dialog
     */
    private void confirmRestartOrReset(boolean isRebootDev) {
        String msg;
        if (isRebootDev) {
            msg = FunSDK.TS("TR_Sure_To_Restart_Camera");
        } else {
            msg = FunSDK.TS("reset_device");
        }
        // Nothing is sent unless the user confirms; the loading dialog shown on confirm is closed
        // by setValue.
        DialogHelper.showConfirmDialog(WbsChannelSettingActivity.this, msg, (v) -> sendRebootOrReset(isRebootDev, v), null);
    }

    @SuppressLint("InvalidWakeLockTag")
    private void acquireWakeLock() {
        releaseWakeLock();
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // Screen-bright with ON_AFTER_RELEASE keeps the display on while the upgrade runs; the
        // field holds the lock so refresh or onDestroy can release it.
        wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "DevAboutSettingActivity");
        wakeLock.acquire();
    }

    private void releaseWakeLock() {
        if (wakeLock != null) {
            wakeLock.release();
            // Clearing the field lets refresh and onDestroy both call this without releasing the
            // same lock twice.
            wakeLock = null;
        }
    }

    /**
     * 需要对Osd字体的长度进行自适应
     *
     * @param osd Osd的内容
     */
    private void fitOsdText(String osd) {
        osdTextView.setText(osd);
        // The measured text width is rounded up to the next multiple of 8: a width of 45.7 becomes
        // 46, 46 % 8 is 6, so the view gets 46 + 8 - 6 = 48, while an exact 48 is kept.
        float length = osdTextView.getPaint().measureText(osd);
        int len = (int) Math.ceil(length);
        if (len % 8 != 0) {
            osdTextView.setWidth(len + 8 - len % 8);
        } else {
            osdTextView.setWidth(len);
        }
        osdTextView.requestLayout();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The wake lock and presenter are released here even if no upgrade ran; releaseWakeLock
        // ignores a null lock.
        releaseWakeLock();
        model.release();
    }

    @Override
    public boolean needsHelper() {
        return true;
    }

    @Override
    public boolean needsWake() {
        return true;
    }

    @Override
    public void onPermissionResult(boolean allow, Permission chnInfo) {

    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        return 0;
    }

    @Override
    public void onPermissionGranted(Permission chnInfo) {

    }

    @Override
    public void onPermissionDenied(Permission chnInfo) {

    }

    @Override
    public WbsChannelPresenter createPresenter() {
        return new WbsChannelPresenter(this);
    }
}
