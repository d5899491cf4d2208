/*
 * Work mode page of an AOV (always-on video) camera, opened from the doorbell settings
 * (IDRMainSetActivity) with the battery level (curBattery) and isCharging. Through its
 * binding (AovWorkingModeBinding) and view model (AovModeViewModel)
 * it reads Dev.AovWorkMode, marks the current mode (power saving "Balance",
 * "Performance" or a customized one) and saves the mode that is tapped; once the device accepted
 * it, the page hands the mode back with result code 2, as IDRMainSetActivity reads it.
 */
package com.sydevia.devset.idr.aov;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.mobile.base.BaseActivity;
import com.sydevia.data.AovWorkModeBean;

import app.aov.AovModeViewModel;
import app.view.binding.AovWorkingModeBinding;
import loading.LoadingDialog;

public class AOVWorkingModeActivity extends BaseActivity {
    private AovWorkingModeBinding binding;
    private AovModeViewModel viewModel;

    @Override
    public void initLayout(Bundle savedInstanceState) {
        binding = AovWorkingModeBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        LoadingDialog.getInstance(this); // the wait dialog shows over this page
        binding.macPermissionPasswordTitle.setLeftClick(this::finish);
        binding.powerSaveingTitleText.setText(FunSDK.TS("TR_Setting_Power_Saving_Mode"));
        binding.performanceModeTitleText.setText(FunSDK.TS("TR_Setting_Performance"));
        binding.customModeTitleText.setText(FunSDK.TS("mode_customize"));
        binding.powerSaveingLayout.setOnClickListener(v -> saveMode("Balance"));
        binding.performanceModeLayout.setOnClickListener(v -> saveMode("Performance"));
        binding.customModeLayout.setOnClickListener(v -> saveMode("Customize"));
        viewModel = new ViewModelProvider(this).get(AovModeViewModel.class);
        viewModel.getWorkModeLiveData().observe(this, bean -> showMode(bean == null ? null : bean.getMode()));
        viewModel.getAlarmResultLiveData().observe(this, success -> {
            LoadingDialog.dismiss();
            AovWorkModeBean bean = viewModel.getWorkModeLiveData().getValue();
            if (Boolean.TRUE.equals(success) && bean != null) {
                showMode(bean.getMode());
                setResult(2, new Intent().putExtra("mode", bean.getMode()));
            }
        });
        LoadingDialog.show();
        viewModel.getAovWorkMode(getDevId());
    }

    private void saveMode(String mode) {
        AovWorkModeBean bean = viewModel.getWorkModeLiveData().getValue();
        if (bean == null) { // the device reported no work mode yet
            bean = new AovWorkModeBean();
            viewModel.getWorkModeLiveData().setValue(bean);
        }
        bean.setMode(mode);
        LoadingDialog.show();
        viewModel.saveAovWorkMode(getDevId());
    }

    /** Balance and Performance are their own rows; any other mode shows as customized. */
    private void showMode(String mode) {
        LoadingDialog.dismiss();
        boolean balance = StringUtils.contrast(mode, "Balance");
        boolean performance = StringUtils.contrast(mode, "Performance");
        binding.powerSaveingViewSelectIcon.setVisibility(balance ? View.VISIBLE : View.INVISIBLE);
        binding.performanceModeViewSelectIcon.setVisibility(performance ? View.VISIBLE : View.INVISIBLE);
        binding.customModeViewSelectIcon.setVisibility(!balance && !performance ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onViewClick(int id) {
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        return 0;
    }
}
