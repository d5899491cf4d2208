/*
 * Alarm settings of the smart devices of an alarm host, opened from the settings hub.
 * Its logic lies in AlarmModePresenter, whose
 * DeviceControlCallback the page is. The mode row shows the host's current mode; a tap on it opens
 * the mode menu (AlarmModeMenuAdapter), where a tapped mode becomes the host's and the third mode's
 * name can be edited. Below, a row a sensor: its name and state; its switch turns its alarm on or
 * off in the current mode, a tap renames it, a long press deletes it. A sensor the host reports
 * unlinked is greyed out.
 */
package com.sydevia.devset.smartdevice.view;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.app.fxw.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.GetAllDevListBean;
import com.mobile.base.BaseActivity;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.adapter.AlarmModeMenuAdapter;
import app.alarmmode.AlarmModePresenter;
import bratevia.DeviceControlCallback;
import naming.NameDialog;

public class SmartDeviceAlarmActivity extends BaseActivity implements DeviceControlCallback, AlarmModeMenuAdapter.OnMenuActionListener {

    public AlarmModePresenter presenter;
    public AlarmModeMenuAdapter menuAdapter;
    public ListSelectItem modeItem;
    public ListView menuList;
    public LinearLayout deviceRows;
    /** Whether the sensor at a position is linked to the host, as the host last said. */
    public final Map<Integer, Boolean> linked = new HashMap<>();

    @Override
    public void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.smart_device_alarm);
        ((XTitleBar) findViewById(R.id.smart_device_title)).setLeftClick(this::finish);
        modeItem = findViewById(R.id.lsi_alarm_mode);
        modeItem.setOnClickListener(this);
        menuList = findViewById(R.id.alarm_mode_menu);
        deviceRows = findViewById(R.id.smart_device_list);
        presenter = new AlarmModePresenter(this, getDevId(), this);
        menuAdapter = new AlarmModeMenuAdapter(this, presenter.getModeMenuItems());
        menuAdapter.setListView(menuList);
        menuAdapter.setActionListener(this);
        menuList.setAdapter(menuAdapter);
        presenter.requestModeList();
    }

    @Override
    public void onViewClick(int id) {
        if (id == R.id.lsi_alarm_mode && !presenter.getModeMenuItems().isEmpty()) {
            if (menuAdapter.editing) {
                menuAdapter.showMenu();
            } else {
                menuAdapter.hideMenu();
            }
        }
    }

    @Override
    public void onItemClick(View v, int position) {
        presenter.changeMode(position);
        menuAdapter.hideMenu();
    }

    @Override
    public void onTextSubmitted(String text, int position) {
        presenter.renameMode(text);
    }

    /** The presenter's SystemFunction answer: the host is there; its modes are already asked for. */
    @Override
    public void onConnecting() {
    }

    /** The sensors changed: their rows are laid out again. */
    @Override
    public void onConnected() {
        showMode();
        deviceRows.removeAllViews();
        List<GetAllDevListBean> devices = presenter.getDevices();
        for (int i = 0; i < devices.size(); i++) {
            final int position = i;
            GetAllDevListBean device = devices.get(i);
            ListSelectItem row = new ListSelectItem(this);
            row.setTitle(device.DevName);
            row.setTip(device.tips);
            row.setRightImage(device.getAlarmStatus() == 1 ? 1 : 0);
            row.setOnRightClick((item, view) -> presenter.setDevStatus(position, item.getRightValue()));
            row.setOnClickListener(v -> {
                NameDialog dialog = new NameDialog(this, device.DevName);
                dialog.setListener(name -> presenter.renameDevice(position, name));
                dialog.show();
            });
            row.setOnLongClickListener(v -> {
                new AlertDialog.Builder(this).setMessage(FunSDK.TS("Delete") + " " + device.DevName + "?")
                        .setNegativeButton(FunSDK.TS("cancel"), null)
                        .setPositiveButton(FunSDK.TS("ok"), (d, which) -> presenter.deleteDevice(position)).show();
                return true;
            });
            row.setEnable(!Boolean.FALSE.equals(linked.get(i)));
            deviceRows.addView(row, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /** The modes changed (a mode renamed, or the mode config loaded). */
    @Override
    public void onDisconnected() {
        menuAdapter.notifyDataSetChanged();
        showMode();
    }

    @Override
    public void setChannelEnabled(int channel, boolean enabled) {
        linked.put(channel, enabled);
        if (channel < deviceRows.getChildCount()) {
            ((ListSelectItem) deviceRows.getChildAt(channel)).setEnable(enabled);
        }
    }

    private void showMode() {
        if (!presenter.getModeMenuItems().isEmpty()) {
            modeItem.setRightText(presenter.getCurrentModeTitle());
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        return 0;
    }

    @Override
    public void onDestroy() {
        presenter.unregisterSafely();
        super.onDestroy();
    }
}
