/*
 * A settings page that reads and saves device configs through a config router (devconfig.DevConfigManager,
 * devset.idr.NetConfigManager): its own layout with a title bar (back, Save), switch rows toggled by a tap,
 * a failure toast, and a Save_Success toast that closes the page.
 */
package com.sydevia.devset;

import android.os.Message;
import android.widget.Toast;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;

import app.base.ConfigLoader;
import app.base.ResultCallback;

public abstract class ConfigPageActivity extends SettingPageActivity {

    /** The page's config router, released with the page. */
    public abstract ConfigLoader getManager();

    /** Shows the layout, wires the title bar's back and Save, and makes the given rows switches. */
    public void setContent(int layoutId, int titleId, int... switchIds) {
        setContentView(layoutId);
        XTitleBar title = findViewById(titleId);
        title.setLeftClick(this::finish);
        title.setRightIvClick(this::save);
        for (int id : switchIds) {
            ListSelectItem item = findViewById(id);
            item.setSwitchState(0);
            item.setOnClickListener(this);
        }
    }

    /** Sends what was read, with the rows' values; does nothing before the read arrives. */
    public abstract void save();

    @Override
    public void onViewClick(int id) {
        ListSelectItem item = findViewById(id);
        item.setSwitchState(item.getSwitchState() == 1 ? 0 : 1);
    }

    public void saved() {
        getLoadingDialog().dismiss();
        Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_SHORT).show();
        finish();
    }

    /** A read or write of the page: a failure says so. */
    public abstract class Shown<T> implements ResultCallback<T> {
        @Override
        public void handleError(Message msg, MsgContent msgContent, String errorMessage) {
            getLoadingDialog().dismiss();
            Toast.makeText(ConfigPageActivity.this, FunSDK.TS("request_data_error"), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        getManager().release();
        super.onDestroy();
    }
}
