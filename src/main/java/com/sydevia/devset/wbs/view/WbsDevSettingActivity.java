/*
 * Settings hub of a base station or NVR. DeviceFragment,
 * MonitorActivity, PlayBackActivity, PlayBackNewActivity and WbsMonitorActivity open it after
 * setting DataCenter's current device. The first row opens the device's own settings
 * (DevSettingActivity); below it one row per channel opens WbsChannelSettingActivity for that
 * channel, with the "devId" and "chnId" extras the channel screen reads.
 */
package com.sydevia.devset.wbs.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.widget.LinearLayout;

import com.app.fxw.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.ChannelInfoBean;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.sydevia.devset.DevSettingActivity;
import com.sydevia.devset.wbs.channelset.view.WbsChannelSettingActivity;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;

public class WbsDevSettingActivity extends BaseActivity {

    private String devId;

    @Override
    public void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_wbs_dev_setting);
        devId = DataCenter.getInstance().getDeviceId();
        XTitleBar titleBar = findViewById(R.id.dev_set_title);
        titleBar.setLeftClick(this::finish);
        ListSelectItem deviceItem = findViewById(R.id.lsi_dev_set);
        deviceItem.setOnClickListener(this);

        LinearLayout channelList = findViewById(R.id.ll_chn_list);
        SDBDeviceInfo device = DataCenter.getInstance().getDeviceByMac(devId);
        int count = device == null ? 1 : device.getChnCount();
        for (int i = 0; i < count; i++) {
            ChannelInfoBean info = device == null ? null : device.getChnInfo(i);
            ListSelectItem item = new ListSelectItem(this);
            item.setTitle(info != null && info.channelName != null ? info.channelName : String.format("CH%02d", i + 1));
            final int chnId = i;
            item.setOnClickListener(v -> openChannel(chnId));
            channelList.addView(item);
        }
    }

    private void openChannel(int chnId) {
        Intent intent = new Intent(this, WbsChannelSettingActivity.class);
        intent.putExtra("devId", devId);
        intent.putExtra("chnId", chnId);
        startActivity(intent);
    }

    @Override
    public void onViewClick(int id) {
        if (id == R.id.lsi_dev_set) {
            startActivity(new Intent(this, DevSettingActivity.class));
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        return 0;
    }
}
