/*
 * Runs a device firmware upgrade screen. It shows the current and new versions from an UpgradeBean
 * passed in the intent, asks for confirmation, then starts the upgrade through FunSDK and follows
 * it in a progress dialog. Progress arrives in OnFunSDKResult as three steps, each mapped onto a
 * third of the bar, and every accepted report refreshes lastUpdateTime. Alongside this,
 * timeoutChecker polls on the main-looper handler; a timeout, like a negative or out-of-range
 * result, ends in showUpgradeFailed, which offers a retry that runs startUpgrade again. On
 * completion the device is logged out, the upgrade directory is emptied and the dialog's finish
 * button closes the screen.
 */
package com.sydevia.activity.wbs.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.app.fxw.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.sydevia.activity.adddevice.VoicePrompt;
import com.sydevia.data.UpgradeBean;

import java.io.File;

import app.common.DialogUtils;
import app.common.FileUtils2;

public class UpgradeActivity extends BaseActivity {
    public XTitleBar titleBar;
    public ListSelectItem currentVersionItem, newVersionItem;
    public DialogUtils.ProgressDialog upgradeDialog;

    private void onFinishClick(View view) {
        onBackPressed();
    }

    private void onConfirmClick(View view) {
        startUpgrade();
    }

    private void onRetryClick(View view) {
        startUpgrade();
    }

    private void bindRetryClick(View view) {
        com.blankj.utilcode.util.ClickUtils.applySingleDebouncing(view, v -> onRetryClick(v));
    }

    /**
     * Stores the bean under the "upgradeBean" key that initView reads back with
     * getSerializableExtra, so this activity needs to be opened through this method for that extra
     * to be present.
     */
    public static void start(Activity activity, UpgradeBean upgradeBean) {
        Intent intent = new Intent(activity, UpgradeActivity.class);
        intent.putExtra("upgradeBean", upgradeBean);
        activity.startActivity(intent);
    }

    private void onBackClick() {
        onBackPressed();
    }

    /**
     * Both button labels are localized through FunSDK.TS, and only the confirm side is given a
     * callback, which starts the upgrade.
     */
    public final void showUpgradeConfirmDialog() {
        DialogUtils.showConfirmDialog(this, FunSDK.TS("tips"), FunSDK.TS("sure_to_upgrade"), FunSDK.TS("cancel"), FunSDK.TS("TR_Upgrade"), v -> onConfirmClick(v));
    }

    public long lastUpdateTime; // time of the last progress update; no update within 30 s counts as failure

    public final void startUpgrade() {
        // The start time is stamped before the checker is posted, so the first 30 s window is
        // measured from this request and not from an earlier run's value.
        lastUpdateTime = System.currentTimeMillis();
        FunSDK.DevStartUpgrade(getUserId(), getDevId(), 1, 0);
        // A new progress dialog is created on every start, retries included, and upgradeDialog
        // then refers to it.
        upgradeDialog = DialogUtils.ProgressDialog.create();
        upgradeDialog.show(this);
        // The first check runs 2 s later, and timeoutChecker then reschedules itself every 2 s
        // until it fails or is removed.
        handler.postDelayed(timeoutChecker,2000);
    }

    public final void showUpgradeFailed() {
        // Polling stops first, so a stalled timer cannot report the same failure again.
        handler.removeCallbacks(timeoutChecker);
        // The retry listener goes through bindRetryClick, whose lambda ends in onRetryClick and a
        // fresh startUpgrade.
        upgradeDialog.setRetryListener(v -> bindRetryClick(v));
    }

    /**
     * Bound to the application's main looper, so it can be built at field initialization before
     * the activity exists on screen, and the checker always runs on the UI thread.
     */
    public Handler handler = new Handler(MyApplication.getContext().getMainLooper());

    public Runnable  timeoutChecker =new Runnable() {
        @Override
        public void run() {
               // Example: with the last report at t=0, the check at t=30 s is not yet over 30000
               // ms and reschedules, while the check at t=32 s fails the upgrade.
               if (System.currentTimeMillis() - lastUpdateTime > 30000){
                   showUpgradeFailed();
               }else {

                   handler.postDelayed(timeoutChecker,2000);
               }
        }
    };
    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        switch (msg.what) {
            case 5119: // upgrade start result
                if (msg.arg1 < 0) {
                    showUpgradeFailed();
                } else {
                    // The region checks only choose which raw resource goes to showUpdateDialog;
                    // the title and the English message are the same in all three branches.
                    if (VoicePrompt.isVita(this)) {
                        VoicePrompt.play(this, R.raw.update_vita, FunSDK.TS("update_en"), "The firmware is upgrading, please keep the device " +
                                "network normal, do not power off");
                    } else if (VoicePrompt.isJapanese()) {
                        VoicePrompt.play(this, R.raw.update_ja, FunSDK.TS("update_en"), "The firmware is upgrading, please keep the device " +
                                "network normal, do not power off");
                    } else {
                        VoicePrompt.play(this, R.raw.update, FunSDK.TS("update_en"), "The firmware is upgrading, please keep the device " +
                                "network normal, do not power off");
                    }
                }
                break;
            case 5120: // upgrade progress, step in arg1
                // Each step covers a third of the bar with integer division: download maps 0..99
                // onto 0..33, install onto 33..66 and upgrade onto 66..99, so install at 50 gives
                // 33 + 50/3 = 49.
                switch (msg.arg1) {
                    case 1: // download
                        Log.i("XCTest", "UpgradeActivity.OnFunSDKResult.download: " + msg.arg2);
                        if (msg.arg2 < 0 || msg.arg2 > 100) {
                            showUpgradeFailed();
                        } else {
                            // A value of exactly 100 is accepted but neither moves the bar nor
                            // refreshes lastUpdateTime, so if no later report arrives the timeout
                            // still fires 30 s after the previous one.
                            if (msg.arg2 != 100) {
                                upgradeDialog.setProgress(msg.arg2 / 3);
                                lastUpdateTime=System.currentTimeMillis();
                            }
                        }
                        break;
                    case 2: // install
                        Log.i("XCTest", "UpgradeActivity.OnFunSDKResult.install: " + msg.arg2);
                        if (msg.arg2 < 0 || msg.arg2 > 100) {
                            showUpgradeFailed();
                        } else {
                            if (msg.arg2 != 100) {
                                upgradeDialog.setProgress(33 + msg.arg2 / 3);
                                lastUpdateTime=System.currentTimeMillis();
                            }
                        }
                        break;
                    case 3: // upgrade
                        Log.i("XCTest", "UpgradeActivity.OnFunSDKResult: EUPGRADE_STEP_UPGRADE" + msg.arg2);
                        if (msg.arg2 < 0 || msg.arg2 > 100) {
                            showUpgradeFailed();
                        } else {
                            if (msg.arg2 != 100) {
                                upgradeDialog.setProgress(66 + msg.arg2 / 3);
                                lastUpdateTime=System.currentTimeMillis();
                            }
                        }
                        break;
                    case 10: // complete
                        Log.i("XCTest", "UpgradeActivity.OnFunSDKResult.complete: " + msg.arg2);
                        // The complete step fails only on a negative value and has no upper bound
                        // check.
                        if (msg.arg2 < 0) {
                            showUpgradeFailed();
                        } else {
                            // Polling is stopped first, so a finished upgrade is never later
                            // reported as timed out.
                            handler.removeCallbacks(timeoutChecker);
                            DataCenter.getInstance().logoutCurrentDevice(getUserId(), 0);
                            FileUtils2.clearContents(new File(MyApplication.upgradeFilesDir));
                            upgradeDialog.setFinishListener(v -> onFinishClick(v));
                        }
                        break;
                }
                break;
        }
        return -1;
    }

    @Override
    public void onViewClick(int id) {
        // Tapping the new-version row reopens the confirmation, which is the way back to upgrading
        // after the first dialog has been cancelled.
        if (id == R.id.tv_new_title) {
            showUpgradeConfirmDialog();
        }
    }

    @Override
    public void onDestroy() {
        // Removing the pending checker keeps the handler from running it, and from touching
        // upgradeDialog, after the activity is gone.
        handler.removeCallbacks(timeoutChecker);
        super.onDestroy();

    }

    @Override
    public void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_upgrade);
        titleBar = findViewById(R.id.xtb_title);
        titleBar.setLeftClick(this::onBackClick);
        currentVersionItem = findViewById(R.id.tv_current_title);
        newVersionItem = findViewById(R.id.tv_new_title);
        newVersionItem.setOnClickListener(this);
        Intent intent = getIntent();
        // Reads the extra written by start(); the bean supplies the current version and the new
        // file name shown on the two rows.
        UpgradeBean upgradeBean = (UpgradeBean) intent.getSerializableExtra("upgradeBean");
        currentVersionItem.setRightText(upgradeBean.getCurVersion());
        newVersionItem.setRightText(upgradeBean.getFileName());
        TextView textView = (TextView) newVersionItem.getRightView();
        Drawable drawable = this.getResources().getDrawable(R.drawable.right_top_red);
        // setCompoundDrawablesRelative draws with the drawable's own bounds, so they are set to
        // its minimum size first; without bounds the badge would not appear.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        textView.setCompoundDrawablesRelative(drawable, null, null, null);
        // The confirmation opens as soon as the screen is built.
        showUpgradeConfirmDialog();
    }

}
