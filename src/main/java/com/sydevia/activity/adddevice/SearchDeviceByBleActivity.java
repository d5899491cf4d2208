/*
 * The devices that the hub found (extra dataList): a Bluetooth one goes on to the Wi-Fi it is to
 * join (RouteSettingActivity with the device and isBle); one found on the LAN to the LAN search.
 */
package com.sydevia.activity.adddevice;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.fxw.R;
import com.lib.FunSDK;
import com.sydevia.data.DevicePojo;
import com.ui.controls.XTitleBar;

import java.util.ArrayList;
import java.util.List;

public class SearchDeviceByBleActivity extends AddDevStepActivity {

    @Override
    @SuppressWarnings("unchecked")
    public void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_search_dev_by_ble);
        XTitleBar titleBar = findViewById(R.id.step_title);
        titleBar.setTitleText(FunSDK.TS("TR_Select_Device"));
        titleBar.setLeftClick(this::finish);
        List<DevicePojo> devices = (List<DevicePojo>) getIntent().getSerializableExtra("dataList");
        BluetoothDeviceAdapter adapter = new BluetoothDeviceAdapter(this, devices == null ? new ArrayList<>() : devices, true);
        adapter.listener = (position, device) -> {
            if (device.getNetWorkType() == 2) {
                Intent intent = new Intent(this, RouteSettingActivity.class);
                intent.putExtra("devicePojo", device);
                intent.putExtra("isBle", true);
                startActivity(intent);
            } else {
                openActivity(SearchDevActivity.class);
            }
        };
        RecyclerView list = findViewById(R.id.ble_dev_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
    }

    @Override
    public void onNext() {
    }
}
