/*
 * Base of several settings pages (storage, advanced,
 * password and permission, lights, camera link, door-lock contacts and scenes, one-key shading,
 * timing sleep ...): a title bar whose back key closes the page, with the page's title.
 */
package com.sydevia.devset;

import android.os.Bundle;
import android.os.Message;

import com.app.fxw.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.ui.controls.XTitleBar;

public abstract class SettingPageActivity extends BaseActivity {

    /** The FunSDK.TS key of the page's title. */
    public abstract String getTitleKey();

    @Override
    public void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.devset_page);
        XTitleBar titleBar = findViewById(R.id.devset_page_title);
        titleBar.setTitleText(FunSDK.TS(getTitleKey()));
        titleBar.setLeftClick(this::finish);
    }

    @Override
    public void onViewClick(int id) {
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        return 0;
    }
}
