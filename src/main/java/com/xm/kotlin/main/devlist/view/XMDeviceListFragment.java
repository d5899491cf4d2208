/*
 * The device tab of the SDK sample's main screen: the account's
 * devices, asked from the SDK when the tab is made and kept in DataCenter, one DevListAdapter row
 * each; a tap opens the device's live view (XMMonitorActivity).
 */
package com.xm.kotlin.main.devlist.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.xm.kotlin.base.DeviceManagerProvider;
import com.xm.kotlin.base.XMBaseFragment;
import com.xm.kotlin.device.monitor.view.XMMonitorActivity;

import java.util.ArrayList;
import java.util.List;

import app.devicelist.DevListAdapter;
import listener.ItemClickListener;

/**
 * As IFunSDKResult, the fragment receives the SDK's replies for the handle that FunSDK.GetId
 * returns, in OnFunSDKResult.
 */
public class XMDeviceListFragment extends XMBaseFragment<DeviceManagerProvider> implements IFunSDKResult, ItemClickListener<String> {
    private DevListAdapter adapter;
    /**
     * The handle FunSDK.GetId returns for this fragment; it is released in onDestroy.
     */
    private int userId;

    @Override
    public DeviceManagerProvider createPresenter() {
        return new DeviceManagerProvider();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView list = new RecyclerView(inflater.getContext());
        list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        adapter = new DevListAdapter(this);
        list.setAdapter(adapter);
        setRootView(list);
        // Has to run before SysGetCurrentUserDevList, which names userId as the receiver of its
        // 5093 reply.
        userId = FunSDK.GetId(userId, this);
        // The loading indicator shown here is dismissed on the 5093 reply, whether the request
        // succeeded or failed.
        showLoading();
        FunSDK.SysGetCurrentUserDevList(userId, 0);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // Only message 5093 is handled. An arg1 below zero leaves the adapter as it was, which is
        // empty on the first load.
        if (msg.what == 5093) {
            dismissLoading();
            if (msg.arg1 >= 0) {
                List<String> devIds = new ArrayList<>();
                for (SDBDeviceInfo info : DataCenter.getInstance().mergeDeviceInfos(msgContent.pData, new ArrayList<>(), new ArrayList<>())) {
                    // Each device's serial number becomes a row, and a tap on that row passes it
                    // back to onItemClick.
                    devIds.add(info.getSN());
                }
                adapter.setDevices(devIds);
            }
        }
        // Returns 0 for every message, handled or not.
        return 0;
    }

    @Override
    public void onItemClick(View view, String devId, int position) {
        Intent intent = new Intent(getContext(), XMMonitorActivity.class);
        // The "devId" extra carries the tapped row's serial to XMMonitorActivity.
        intent.putExtra("devId", devId);
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering the handle stops the SDK replies to this destroyed fragment.
        FunSDK.UnRegUser(userId);
    }
}
