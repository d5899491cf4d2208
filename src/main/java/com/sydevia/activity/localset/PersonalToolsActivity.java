/*
 * Drives a settings screen of on/off rows and shortcuts for cache clearing, push behaviour, ads,
 * data encryption, auto brightness and device transfer. initLayout binds the rows, routes all
 * their clicks to onViewClick, and then fills each switch from stored preferences or service
 * state. Each click either flips a switch and saves the new value to PreferenceHelper, asks for
 * confirmation first, or opens another screen or the ring-picker fragment. Cache clearing runs on
 * an IO thread; the size text comes back on the main thread, and clearTask holds the subscription
 * until the result arrives or the activity is destroyed. onBackPressed applies the ringtone chosen
 * in the picker fragment before that fragment is popped.
 */
package com.sydevia.activity.localset;

import common.FeatureSwitch;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import app.util.AppUtils;
import utils.PreferenceHelper;

import com.app.fxw.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.sydevia.activity.localset.talnelio.view.DevMultiShareActivity;
import com.sydevia.activity.localset.talnelio.view.TalneLioActivity;
import com.sydevia.dialog.DialogHelper;
import com.sydevia.fragment.SelectXMNotifyRingFragment;

import ads.AdManager;

import utils.AppDirs;
import app.common.FileUtils2;
import utils.LooperAdapter;
import app.common.PermissionHelper;
import app.storage.StorageManager;

import loading.LoadingDialog;

import java.io.File;

import io.reactivex.schedulers.Schedulers;

import ringtone.RingtoneHelper;
import ringtone.RingtoneSetter;

import media.UriHelper;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.disposables.Disposable;

import io.reactivex.functions.Consumer;

/**
 * Across the screen, a switch state of 1 means on and 0 means off; every preference read and write
 * below maps boolean true to 1.
 */
public class PersonalToolsActivity extends BaseActivity {

    public ListSelectItem clearCacheItem;
    public ListSelectItem pushServiceBackgroundItem;
    public ListSelectItem pushToastItem;
    public ListSelectItem pushNotifyItem;
    public ListSelectItem oldPushNotifyItem;
    public ListSelectItem googleAdItem;
    public ListSelectItem dataEncryptItem;
    public ListSelectItem autoBrightItem;
    public ListSelectItem deviceTransferItem;
    public ListSelectItem devMultiShareItem;
    /**
     * Holds the pending cache-clear subscription; it is non-null only between clearCache and its
     * result callback, or until onDestroy releases it.
     */
    public Disposable clearTask;

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

    @Override
    public void onViewClick(int view) {
        // For most switch rows, isChecked means the row is currently off, so the click turns it
        // on; the auto-brightness row uses the opposite test but also ends up flipping its state.
        boolean isChecked;
        switch (view) {
            case R.id.personal_clear_cache:
                // Passing null as the cancel action means dismissing the dialog leaves the cache
                // and its size text unchanged.
                DialogHelper.showConfirmDialog(PersonalToolsActivity.this, FunSDK.TS("TR_Is_Sure_Clear_Cache"), new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        clearCache();
                    }
                }, null);
                break;

            case R.id.personal_push_service_background:
                // Only computes the requested state; the switch itself changes later, inside the
                // confirm callback of togglePushServiceBackground.
                isChecked = pushServiceBackgroundItem.getSwitchState() == 0;
                togglePushServiceBackground(isChecked);
                break;

            case R.id.personal_push_toast_switch:
                isChecked = pushToastItem.getSwitchState() == 0;
                togglePushToast(isChecked);
                break;

            case R.id.personal_push_notify_set:
                // Tries the "AlarmPush" notification channel page first; if openChannelSettings
                // reports false, it falls back to the general system settings page.
                if (!AppUtils.openChannelSettings("AlarmPush", getApplicationContext())) {
                    PermissionHelper.openSystemSettings(getApplicationContext());
                }
                break;

            case R.id.personal_old_push_notify_set:
                SelectXMNotifyRingFragment selectXMNotifyRingFragment = new SelectXMNotifyRingFragment();
                // Adds the picker over the whole content area and puts it on the back stack;
                // onBackPressed detects it there and applies the chosen ring before it is popped.
                getSupportFragmentManager()
                        .beginTransaction()
                        .add(android.R.id.content, selectXMNotifyRingFragment)
                        .addToBackStack(SelectXMNotifyRingFragment.class.getSimpleName())
                        .commit();
                break;

            case R.id.personal_google_ad_show:
                isChecked = googleAdItem.getSwitchState() == 0;
                setGoogleAdEnabled(isChecked);
                break;

            case R.id.lsi_data_encrypt_enable:
                // Example: a stored 0 gives isChecked true, so the switch becomes 1 and 1 is saved
                // under P2P_Data_Encrypt_Enable; the saved value is read back from the widget, so
                // preference and switch always match.
                isChecked = dataEncryptItem.getSwitchState() == 0;
                dataEncryptItem.setSwitchState(isChecked ? 1 : 0);
                PreferenceHelper.getInstance(this).putInt("P2P_Data_Encrypt_Enable", dataEncryptItem.getSwitchState());
                break;

            case R.id.lsi_auto_bright:
                // Here isChecked means currently on. From state 1, the switch becomes 0 and false
                // is saved; from state 0, it becomes 1 and true is saved.
                isChecked = autoBrightItem.getSwitchState() == 1;
                autoBrightItem.setSwitchState(!isChecked ? 1 : 0);
                PreferenceHelper.getInstance(this).putBoolean("is_auto_brightest", !isChecked);
                break;

            case R.id.lsi_device_transfer:
                startActivity(new Intent(this, TalneLioActivity.class));
                break;
            case R.id.lsi_dev_multi_share:
                startActivity(new Intent(this, DevMultiShareActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    public void initLayout(Bundle bundle) {
        // The order matters: the row fields must be found before listeners are bound and before
        // refreshSwitchStates dereferences them.
        setContentView(R.layout.activity_personal_tools);
        initViews();
        bindClickListeners();
        refreshSwitchStates();
    }

    public final void initViews() {
        XTitleBar titlebar = (XTitleBar) findViewById(R.id.personal_tools_title);
        titlebar.setLeftClick(new XTitleBar.OnLeftClickListener() {

            @Override
            public void onLeftClick() {
                finish();
            }
        });

        clearCacheItem = (ListSelectItem) findViewById(R.id.personal_clear_cache);
        pushServiceBackgroundItem = (ListSelectItem) findViewById(R.id.personal_push_service_background);
        pushToastItem = (ListSelectItem) findViewById(R.id.personal_push_toast_switch);
        pushNotifyItem = (ListSelectItem) findViewById(R.id.personal_push_notify_set);
        oldPushNotifyItem = (ListSelectItem) findViewById(R.id.personal_old_push_notify_set);
        googleAdItem = (ListSelectItem) findViewById(R.id.personal_google_ad_show);
        dataEncryptItem = (ListSelectItem) findViewById(R.id.lsi_data_encrypt_enable);
        autoBrightItem = (ListSelectItem) findViewById(R.id.lsi_auto_bright);
        deviceTransferItem = (ListSelectItem) findViewById(R.id.lsi_device_transfer);
        devMultiShareItem = (ListSelectItem) findViewById(R.id.lsi_dev_multi_share);

        // The transfer and share rows are shown only when a user is logged in and AppUtils reports
        // the transfer feature as enabled; otherwise both are removed from the layout.
        if (DataCenter.getInstance().isLoggedIn(this) && AppUtils.isTalneLioEnabled()) {
            deviceTransferItem.setVisibility(View.VISIBLE);
            devMultiShareItem.setVisibility(View.VISIBLE);
        } else {
            deviceTransferItem.setVisibility(View.GONE);
            devMultiShareItem.setVisibility(View.GONE);
        }
    }

    public final void bindClickListeners() {
        // Every row uses the activity as its listener, and onViewClick then tells the rows apart
        // by view id.
        clearCacheItem.setOnClickListener(this);
        pushServiceBackgroundItem.setOnClickListener(this);
        pushToastItem.setOnClickListener(this);
        pushNotifyItem.setOnClickListener(this);
        oldPushNotifyItem.setOnClickListener(this);
        googleAdItem.setOnClickListener(this);
        dataEncryptItem.setOnClickListener(this);
        autoBrightItem.setOnClickListener(this);
        deviceTransferItem.setOnClickListener(this);
        devMultiShareItem.setOnClickListener(this);
    }

    public final void refreshSwitchStates() {
        // Shows the current cache size before any clearing, using the same computation the clear
        // task uses to report its result.
        clearCacheItem.setRightText(getCacheSizeText());

        if (DataCenter.getInstance().isLoggedIn(this)) {
            pushToastItem.setVisibility(View.VISIBLE);
            // If no value has been stored yet, background push service and push toasts both show
            // as on.
            int serviceBackgroundState = PreferenceHelper.getInstance(this).getBoolean(
                    "push_service_background_switch", true) ? 1 : 0;
            pushServiceBackgroundItem.setSwitchState(serviceBackgroundState);

            pushToastItem.setVisibility(View.VISIBLE);
            int toastState = PreferenceHelper.getInstance(this).getBoolean(
                    "push_toast_switch", true) ? 1 : 0;
            pushToastItem.setSwitchState(toastState);
            // Push ringtone rows are handled separately because which row is shown depends on
            // login count and Android version.
            updatePushNotifyItems();
        } else {
            pushServiceBackgroundItem.setVisibility(View.GONE);
            pushToastItem.setVisibility(View.GONE);
            pushNotifyItem.setVisibility(View.GONE);
            oldPushNotifyItem.setVisibility(View.GONE);
        }

        // The ad row is shown only when the app supports Google ads and the server has ads
        // enabled; in that case its switch reflects whether ads are currently shown.
        if (FeatureSwitch.isAdEnabled(this)) {
            if (AdManager.isServerAdEnabled(this)) {
                googleAdItem.setVisibility(View.VISIBLE);
                googleAdItem.setSwitchState(AdManager.isAdShown(this) ? 1 : 0);
            } else {
                googleAdItem.setVisibility(View.GONE);
            }
        } else {
            googleAdItem.setVisibility(View.GONE);
        }

        // Encryption defaults to 1 (on) when never stored, while auto brightness below defaults to
        // off.
        int encryptState = PreferenceHelper.getInstance(this).getInt("P2P_Data_Encrypt_Enable", 1);
        dataEncryptItem.setSwitchState(encryptState);

        int autoBrightState = PreferenceHelper.getInstance(this).getBoolean(
                "is_auto_brightest", false) ? 1 : 0;
        autoBrightItem.setSwitchState(autoBrightState);
    }

    public final void updatePushNotifyItems() {
        // Any login count other than 1 or 2 returns early, so neither notification row is made
        // visible here.
        int count = DataCenter.getInstance().getLoginCount();
        if (count != 1 && count != 2) {
            return;
        }

        // On Android O and later, sound is set through the system notification channel page. Older
        // versions use the in-app ring picker row, which shows the current ringtone name or the
        // translated follow_system text when no name is found.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            pushNotifyItem.setVisibility(View.VISIBLE);
        } else {
            oldPushNotifyItem.setVisibility(View.VISIBLE);
            String name = RingtoneHelper.getInstance(this).getRingtoneName(this);
            if (name != null) {
                oldPushNotifyItem.setRightText(name);
            } else {
                oldPushNotifyItem.setRightText(FunSDK.TS("follow_system"));
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Acts only when a fragment occupies the content container and the legacy ring row is
        // visible, meaning the picker opened from that row is being closed.
        if (getSupportFragmentManager().findFragmentById(android.R.id.content) != null && oldPushNotifyItem.getVisibility() == View.VISIBLE) {
            try {
                PreferenceHelper helper = PreferenceHelper.getInstance(this);
                // A missing preference gives position -1, which UriHelper turns into the ringtone
                // URI that RingtoneSetter then applies.
                int ringtonePosition = helper.getInt("XM_NOTIFY_RING", -1);
                Uri ringtoneUri = UriHelper.getRingtoneUri(this, ringtonePosition);
                RingtoneSetter.getInstance(this).setRingtone(ringtoneUri);

                String name = RingtoneHelper.getInstance(this).getRingtoneName(this);
                if (name != null) {
                    oldPushNotifyItem.setRightText(name);
                } else {
                    oldPushNotifyItem.setRightText(FunSDK.TS("follow_system"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Called on every path; it pops the picker fragment if present, otherwise it closes the
        // activity.
        super.onBackPressed();
    }

    public final void setGoogleAdEnabled(boolean enabled) {
        // Saves the choice through AdManager first, then mirrors it on the switch so the row
        // matches what refreshSwitchStates would read back.
        AdManager.setAdShown(this, enabled);
        googleAdItem.setSwitchState(enabled ? 1 : 0);
    }

    public final void togglePushServiceBackground(boolean enable) {
        // Both branches change the switch and the preference only when the user confirms, so
        // cancelling leaves the previous state visible and saved.
        if (enable) {
            DialogHelper.showConfirmDialog(PersonalToolsActivity.this,
                    FunSDK.TS("TR_Push_Service_Background_Open_Tips"),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            pushServiceBackgroundItem.setSwitchState(1);
                            PreferenceHelper.getInstance(PersonalToolsActivity.this)
                                    .putBoolean("push_service_background_switch", true);
                        }
                    }, null);
        } else {
            DialogHelper.showConfirmDialog(PersonalToolsActivity.this,
                    FunSDK.TS("TR_Push_Service_Background_Close_Tips"),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            pushServiceBackgroundItem.setSwitchState(0);
                            PreferenceHelper.getInstance(PersonalToolsActivity.this)
                                    .putBoolean("push_service_background_switch", false);
                        }
                    }, null);
        }
    }

    public final void togglePushToast(boolean enable) {
        if (enable) {
            // Both directions show the same TR_Push_Toast_Switch_Tips prompt; only the confirmed
            // action differs.
            DialogHelper.showConfirmDialog(PersonalToolsActivity.this,
                    FunSDK.TS("TR_Push_Toast_Switch_Tips"),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            pushToastItem.setSwitchState(1);
                            PreferenceHelper.getInstance(PersonalToolsActivity.this)
                                    .putBoolean("push_toast_switch", true);
                        }
                    }, null);
        } else {
            DialogHelper.showConfirmDialog(PersonalToolsActivity.this,
                    FunSDK.TS("TR_Push_Toast_Switch_Tips"),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            pushToastItem.setSwitchState(0);
                            PreferenceHelper.getInstance(PersonalToolsActivity.this)
                                    .putBoolean("push_toast_switch", false);
                        }
                    }, null);
        }
    }

    public final void clearCache() {
        // The loading dialog stays up until the result callback dismisses it through
        // LoadingDialog.getInstance.
        getLoadingDialog().show();
        clearTask = Observable
                .create((ObservableEmitter<String> emitter) -> clearCacheData(emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String result) throws Exception {
                        // Releases the subscription as soon as the single result arrives, so
                        // onDestroy has nothing left to dispose.
                        if (clearTask != null) {
                            clearTask.dispose();
                            clearTask = null;
                        }

                        clearCacheItem.setRightText(result);
                        Toast.makeText(PersonalToolsActivity.this, FunSDK.TS("clear_tip"), Toast.LENGTH_SHORT).show();
                        LoadingDialog.getInstance(PersonalToolsActivity.this).dismiss();
                    }
                });
    }

    private void clearCacheData(ObservableEmitter<String> emitter) throws Exception {
        // The two cache directories are emptied whatever the login state, although
        // getCacheSizeText counts them only when a user name is set.
        StorageManager.getInstance(this).clearTempFiles();
        FileUtils2.clearContents(new File(
                AppDirs.getRootDir(this),
                LooperAdapter.getPrimaryCacheName(this)));
        FileUtils2.clearContents(new File(
                AppDirs.getRootDir(this),
                LooperAdapter.getSecondaryCacheName(this)));

        // Removes these stored feature flags as part of the clear.
        PreferenceHelper.getInstance(this)
                .removeKeys("_LedAbility",
                        "_WhiteLight",
                        "_support_double_light",
                        "support_music_light",
                        "is_fish_sw_360",
                        "is_fish_sw_180",
                        "is_low_lux",
                        "is_two_card_dev",
                        "support_scale_by_app_pid",
                        "SupportDoubleLightBoxCamera");

        int len = 0;
        // Passes 0 for FunSDK integer attribute 13.
        FunSDK.SetFunIntAttr(13, len);

        // Emits a fresh size measurement after deletion rather than zero, so anything left behind
        // is still shown.
        emitter.onNext(getCacheSizeText());
    }

    public final String getCacheSizeText() {
        // Starts from the StorageManager cache size and adds the two directory sizes only for a
        // non-empty user name; the total is then formatted with FileUtils2.formatSizeUnit.
        long totalSize = StorageManager.getInstance(this).getCacheSize();

        if (!DataCenter.getInstance().getUserName().equals("")) {
            totalSize = totalSize +
                    FileUtils2.getFileSize(new File(
                            AppDirs.getRootDir(this),
                            LooperAdapter.getPrimaryCacheName(this))) +
                    FileUtils2.getFileSize(new File(
                            AppDirs.getRootDir(this),
                            LooperAdapter.getSecondaryCacheName(this)));
        }

        return FileUtils2.formatSizeFromUnit(totalSize, 0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases a clear task that is still running when the screen is destroyed.
        if (clearTask != null) {
            clearTask.dispose();
            clearTask = null;
        }
    }
}
