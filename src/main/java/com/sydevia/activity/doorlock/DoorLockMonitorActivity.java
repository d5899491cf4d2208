/*
 * Live page of a door lock, in its plainest form: it names the device in devIds[0].
 */
package com.sydevia.activity.doorlock;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.app.fxw.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.ui.controls.XTitleBar;

public class DoorLockMonitorActivity extends BaseActivity {
    /**
     * Returns the first entry of the "devIds" extra, or an empty string when the extra is missing
     * or empty, so the page never shows null: {"a", "b"} gives "a".
     */
    static String devIdOf(Intent intent) {
        String[] devIds = intent.getStringArrayExtra("devIds");
        return devIds == null || devIds.length == 0 ? "" : devIds[0];
    }

    @Override
    public void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_plain_page);
        XTitleBar titleBar = findViewById(R.id.plain_title);
        titleBar.setTitleText(FunSDK.TS("Door_Lock"));
        titleBar.setLeftClick(this::finish);
        // Only the first device is named, even when several ids are passed.
        setTextById(R.id.plain_text, devIdOf(getIntent()));
    }

    @Override
    public void onViewClick(int id) {
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        // No SDK messages are handled here.
        return 0;
    }
}
