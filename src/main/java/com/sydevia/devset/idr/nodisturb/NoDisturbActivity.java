/*
 * Do-not-disturb page of a battery doorbell, opened from the doorbell settings (IDRMainSetActivity,
 * row no_disturb). It is the screen of
 * dnd.NoDisturbingView: NoDisturbingPresenterImpl loads the device's Consumer.NoDisturbing
 * config into the switches, and the title bar's save button sends the switches back with the
 * time range as loaded. A finished save closes the page.
 */
package com.sydevia.devset.idr.nodisturb;

import android.view.View;
import android.widget.Toast;

import com.app.fxw.R;
import com.lib.FunSDK;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;

import app.base.PresenterActivity;
import dnd.NoDisturbingPresenter;
import dnd.NoDisturbingPresenterImpl;
import dnd.NoDisturbingView;

public class NoDisturbActivity extends PresenterActivity<NoDisturbingPresenter> implements NoDisturbingView {

    /**
     * Each of these rows is an on/off switch with state 1 for on and 0 for off; the save button
     * reads them back by comparing with 1, so any value other than 1 is saved as off.
     */
    public ListSelectItem enableItem, notifyLightItem, ringItem, messageItem, deepSleepItem, timeItem;
    /**
     * These times are only taken from setTimeRange and are handed unchanged to saveConfig, because
     * this page has no control to edit them; until the presenter reports a range they stay null
     * and a save sends null.
     */
    public String startTime, endTime;

    @Override
    public NoDisturbingPresenter createPresenter() {
        return new NoDisturbingPresenterImpl(this);
    }

    @Override
    public void initViews() {
        super.initViews();
        setContentView(R.layout.idr_no_disturb_act);
        XTitleBar title = findViewById(R.id.no_disturb_title);
        title.setLeftClick(this::finish);
        // The lambda reads the item fields only when tapped, so the items can be looked up after
        // it is set.
        title.setRightIvClick(() -> presenter.saveConfig(getDevId(), enableItem.getSwitchState() == 1,
                notifyLightItem.getSwitchState() == 1, ringItem.getSwitchState() == 1,
                messageItem.getSwitchState() == 1, deepSleepItem.getSwitchState() == 1, startTime, endTime));
        enableItem = findViewById(R.id.no_disturb_mode_switch);
        notifyLightItem = findViewById(R.id.no_disturb_notify_light);
        ringItem = findViewById(R.id.no_disturb_ring);
        messageItem = findViewById(R.id.no_disturb_message);
        deepSleepItem = findViewById(R.id.no_disturb_deep_sleep);
        timeItem = findViewById(R.id.no_disturb_time);
        // All five switches start off until loadConfig reports the device's values. timeItem is
        // left out because it only shows the range as text and takes no taps.
        for (ListSelectItem item : new ListSelectItem[]{enableItem, notifyLightItem, ringItem, messageItem, deepSleepItem}) {
            item.setSwitchState(0);
            item.setOnClickListener(this);
        }
    }

    @Override
    public void onDeviceReady(boolean successful) {
        presenter.loadConfig(getDevId(), getChnId());
    }

    @Override
    public void onViewClick(int id) {
        // Only the five items given this page as listener arrive here, so the view found by id is
        // one of those switches; its state flips, with 0 becoming 1 and anything else becoming 0.
        ListSelectItem item = findViewById(id);
        item.setSwitchState(item.getSwitchState() == 1 ? 0 : 1);
    }

    @Override
    public void setNotifyLightSupported(boolean supported) {
        // GONE also drops the row's space, but its switch state is still read and sent on save.
        notifyLightItem.setVisibility(supported ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setRingSupported433(boolean supported) {
        ringItem.setVisibility(supported ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setEnableChecked(boolean enableDnd) {
        enableItem.setSwitchState(enableDnd ? 1 : 0);
    }

    @Override
    public void setNotifyLightChecked(boolean notifyLightDnd) {
        notifyLightItem.setSwitchState(notifyLightDnd ? 1 : 0);
    }

    @Override
    public void setRingDownChecked(boolean ringDownDnd) {
        ringItem.setSwitchState(ringDownDnd ? 1 : 0);
    }

    @Override
    public void setMessageChecked(boolean messageDnd) {
        messageItem.setSwitchState(messageDnd ? 1 : 0);
    }

    @Override
    public void setDeepSleepChecked(boolean deepSleepDnd) {
        deepSleepItem.setSwitchState(deepSleepDnd ? 1 : 0);
    }

    @Override
    public void setTimeRange(String startTime, String endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
        // The fields are replaced even when a time is null; the row's text changes only when both
        // are present, for example "22:00-07:00".
        if (startTime != null && endTime != null) {
            timeItem.setRightText(startTime + "-" + endTime);
        }
    }

    /** Called once a save has gone through. */
    @Override
    public void dismissLoading2() {
        // Closing the page right after the toast leaves no screen showing the saved state.
        Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_LONG).show();
        finish();
    }
}
