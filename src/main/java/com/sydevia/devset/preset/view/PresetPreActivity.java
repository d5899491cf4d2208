/*
 * Shows an intro screen whose confirm button opens PresetActivity with the SMART_TYPE value from
 * the launching intent, while the title bar's left button just finishes the activity.
 */
package com.sydevia.devset.preset.view;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.app.fxw.R;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.ui.controls.BtnColorBK;
import com.ui.controls.XTitleBar;

public class PresetPreActivity extends BaseActivity {
    public int smartType; // 传递参数不变，随着 smartType 的值打开对应的 PresetActivity

    public BtnColorBK confirmButton;
    public XTitleBar titleBar;

    @Override
    public void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_pre_preset);
        // Defaults to -1 when the intent carries no SMART_TYPE extra.
        smartType = getIntent().getIntExtra("SMART_TYPE", -1);

        titleBar = findViewById(R.id.pre_preset_title);
        confirmButton = findViewById(R.id.confirm);

        titleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPresetActivity();
            }
        });
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

    @Override
    public void onViewClick(int buttonID) {
        // The confirm ID handled here leads to the same openPresetActivity call as the click
        // listener.
        if (buttonID == R.id.confirm) {
            openPresetActivity();
        }
    }

    public void openPresetActivity() {
        PresetActivity.launch(this, smartType);
    }

}
