/*
 * Doorbell key (button) page of a battery doorbell, opened from the doorbell settings
 * (IDRMainSetActivity, row key_mananger). It is the
 * screen of app.keyswitch.KeySwitchView: KeySwitchPresenterImpl loads the
 * device's Consumer.KeySwitchManager config into a short-press and a long-press switch, each with
 * four actions (hint tone, record, snapshot, then message push for a short press or AP for a long
 * press), and the title bar's save button sends them back. A finished save closes the page.
 */
package com.sydevia.devset.idr.keymanager;

import android.widget.Toast;

import com.app.fxw.R;
import com.lib.FunSDK;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;

import app.base.PresenterActivity;
import app.keyswitch.KeySwitchPresenter;
import app.keyswitch.KeySwitchPresenterImpl;
import app.keyswitch.KeySwitchView;

public class KeyManagerActivity extends PresenterActivity<KeySwitchPresenter> implements KeySwitchView {

    public ListSelectItem shortPressItem, longPressItem;
    public ListSelectItem[] shortPressItems, longPressItems;

    @Override
    public KeySwitchPresenter createPresenter() {
        return new KeySwitchPresenterImpl(this);
    }

    @Override
    public void initViews() {
        super.initViews();
        setContentView(R.layout.idr_key_manager_act);
        XTitleBar title = findViewById(R.id.key_manager_title);
        title.setLeftClick(this::finish);
        title.setRightIvClick(() -> presenter.saveConfig(getDevId(), getChnId(),
                shortPressItem.getSwitchState() == 1, states(shortPressItems),
                longPressItem.getSwitchState() == 1, states(longPressItems)));
        shortPressItem = findViewById(R.id.key_short_press);
        longPressItem = findViewById(R.id.key_long_press);
        shortPressItems = new ListSelectItem[]{findViewById(R.id.key_short_hint_tone), findViewById(R.id.key_short_record),
                findViewById(R.id.key_short_snap), findViewById(R.id.key_short_message_push)};
        longPressItems = new ListSelectItem[]{findViewById(R.id.key_long_hint_tone), findViewById(R.id.key_long_record),
                findViewById(R.id.key_long_snap), findViewById(R.id.key_long_ap)};
        shortPressItem.setSwitchState(0);
        shortPressItem.setOnClickListener(this);
        longPressItem.setSwitchState(0);
        longPressItem.setOnClickListener(this);
        for (int i = 0; i < 4; i++) {
            shortPressItems[i].setSwitchState(0);
            shortPressItems[i].setOnClickListener(this);
            longPressItems[i].setSwitchState(0);
            longPressItems[i].setOnClickListener(this);
        }
    }

    @Override
    public void onDeviceReady(boolean successful) {
        presenter.loadConfig(getDevId(), getChnId());
    }

    @Override
    public void onViewClick(int id) {
        ListSelectItem item = findViewById(id);
        item.setSwitchState(item.getSwitchState() == 1 ? 0 : 1);
    }

    @Override
    public void showConfig(boolean shortPressEnable, boolean[] shortPressFlags, boolean longPressEnable, boolean[] longPressFlags) {
        shortPressItem.setSwitchState(shortPressEnable ? 1 : 0);
        longPressItem.setSwitchState(longPressEnable ? 1 : 0);
        for (int i = 0; i < 4; i++) {
            shortPressItems[i].setSwitchState(shortPressFlags[i] ? 1 : 0);
            longPressItems[i].setSwitchState(longPressFlags[i] ? 1 : 0);
        }
    }

    @Override
    public void onSaveSuccess() {
        Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_LONG).show();
        finish();
    }

    private static boolean[] states(ListSelectItem[] items) {
        boolean[] states = new boolean[items.length];
        for (int i = 0; i < items.length; i++) {
            states[i] = items[i].getSwitchState() == 1;
        }
        return states;
    }
}
