/*
 * Bottom popup that presents devices found during a search and reports the user's choice through
 * FindDeviceListener. Callers feed devices one at a time to updateSelection. It collects them
 * without duplicates and switches between a single-device card (icon, name, cancel and confirm)
 * and a FindDeviceAdapter list once two or more are held. showPopup dims the host window and
 * dismissListener restores it. Every tap ends in onClick or onDeviceClick, which report the first
 * device, the whole selection, or a cancel.
 */
package com.sydevia.activity.adddevice;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.fxw.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.ui.controls.BtnColorBK;
import com.sydevia.data.DevicePojo;
import com.sydevia.data.GroupDeviceListResp;
import com.sydevia.dialog.BaseWifiDlg;

import loading.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

public class FindDevicePopup extends BaseWifiDlg implements FindDeviceAdapter.DeviceClickListener {
    public ImageView addDeviceImage, deviceImage;
    public RecyclerView deviceList;
    public BtnColorBK cancelButton, cancelButton2, confirmButton;
    public View contentView;
    public PopupWindow popupWindow;
    /**
     * Host activity whose window is dimmed on show and restored on dismiss, also used as the owner
     * for LoadingDialog.
     */
    public Activity activity3;
    public FindDeviceAdapter adapter;
    public TextView deviceText, titleText;
    /**
     * Devices in arrival order. Index 0 drives the single-device card and the title shows the
     * size. From two devices on, the adapter is handed this same list instance.
     */
    public ArrayList<DevicePojo> selectedDevices = new ArrayList<>();
    public FindDeviceListener listener;


    public FindDevicePopup(Activity activity) {
        this.activity3 = activity;

        contentView = LayoutInflater.from(activity).inflate(R.layout.search_ble_pop, null, false);

        addDeviceImage = contentView.findViewById(R.id.iv_add_device);
        deviceImage = contentView.findViewById(R.id.iv_device);

        deviceList = contentView.findViewById(R.id.ry_device_find);
        cancelButton = contentView.findViewById(R.id.tv_cancel);
        deviceText = contentView.findViewById(R.id.tv_device);
        titleText = contentView.findViewById(R.id.tv_title);
        cancelButton2 = contentView.findViewById(R.id.tv_cancel2);
        confirmButton = contentView.findViewById(R.id.tv_confirm);

        // 查找根布局
        ViewGroup rootLayout = findRootLayout(contentView);
        BaseActivity.initViewGroup(rootLayout);

        setupWindow((ViewGroup) contentView);

        // All six views route to this popup's onClick, which tells them apart by view id.
        deviceText.setOnClickListener(this);
        addDeviceImage.setOnClickListener(this);
        deviceImage.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        cancelButton2.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        // 初始化PopupWindow
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable plus the focusable and outside-touchable flags let the popup close
        // on outside taps and back presses.
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // 设置动画
        popupWindow.setAnimationStyle(R.style.corner_popwindow_anim_style);
        // Restores window alpha and dim however the popup closes, including outside taps.
        popupWindow.setOnDismissListener(dismissListener);

        // 初始化适配器
        adapter = new FindDeviceAdapter(activity);
        // Rows show enlarged icons, and row taps come back to onDeviceClick.
        adapter.setEnlargeIcons(true);
        adapter.setListener(this);
        deviceList.setAdapter(adapter);

    }

    /**
     * Adds the device only if selectedDevices.contains reports it absent, then rebuilds the view
     * for the current count. Calling it again with a held device only refreshes the layout and
     * title.
     */
    public void updateSelection(DevicePojo device) {
        if (!selectedDevices.contains(device)) {
            selectedDevices.add(device);
            // The name text always comes from the first device's MAC, not the one just added:
            // colons are stripped and the last four characters shown, e.g. "AA:BB:CC:DD:EE:1F"
            // shows "EE1F". The MAC must be non-null with at least four characters left.
            String mac = selectedDevices.get(0).getMac().replaceAll(":", "");
            String devName = mac.substring(mac.length() - 4);
            deviceText.setText(devName);
        }
        // List mode shows the list, the add image and cancelButton. Confirm and cancel2 are
        // INVISIBLE rather than GONE, so they keep their layout space.
        if (selectedDevices.size() >= 2) {
            deviceList.setVisibility(View.VISIBLE);
            addDeviceImage.setVisibility(View.VISIBLE);
            adapter.setDevices(selectedDevices);
            deviceImage.setVisibility(View.GONE);
            deviceText.setVisibility(View.GONE);
            cancelButton.setVisibility(View.VISIBLE);
            cancelButton2.setVisibility(View.INVISIBLE);
            confirmButton.setVisibility(View.INVISIBLE);
        } else {
            // Looks up the type by pid only, unlike the adapter, which falls back to devType. The
            // name joins the type name and the MAC suffix with no space and no lowercasing, e.g.
            // "Cam" and a MAC ending "1F2A" give "Cam1F2A".
            DataCenter.getInstance().getDevTypeInfo(selectedDevices.get(0).getPid(), new FindDeviceAdapter.DeviceInfoCallback() {
                @Override
                public void onDeviceInfo(GroupDeviceListResp deviceInfo) {
                    if (deviceInfo != null) {
                        loadImage(deviceImage, deviceInfo.getDevicePic());
                        if (!StringUtils.isStringNULL(selectedDevices.get(0).getMac())) {
                            String mac = selectedDevices.get(0).getMac().replaceAll(":", "");
                            selectedDevices.get(0).setDeviceName(deviceInfo.getDeviceTypeName() + mac.substring(mac.length() - 4));
                        } else {
                            selectedDevices.get(0).setDeviceName(deviceInfo.getDeviceTypeName());
                        }
                        // The support flag is true only when DataCenter returned type info for the
                        // first device.
                        selectedDevices.get(0).setSupport(true);
                        deviceText.setText(selectedDevices.get(0).getDeviceName());
                    } else {
                        deviceImage.setImageResource(R.drawable.ic_dev_logo_ipc);
                        if (!StringUtils.isStringNULL(selectedDevices.get(0).getMac())) {
                            String mac = selectedDevices.get(0).getMac().replaceAll(":", "");
                            deviceText.setText(mac.substring(mac.length() - 4));
                        }
                        selectedDevices.get(0).setSupport(false);
                    }
                }
            });
            deviceList.setVisibility(View.GONE);
            addDeviceImage.setVisibility(View.GONE);
            cancelButton.setVisibility(View.INVISIBLE);
            cancelButton2.setVisibility(View.VISIBLE);
            confirmButton.setVisibility(View.VISIBLE);
        }
        // The root layout becomes tappable only after the first update; what a tap on it does
        // depends on the count at tap time.
        contentView.findViewById(R.id.layoutRoot).setOnClickListener(this);
        String titleFormat = FunSDK.TS("device_add_search_find_dev_title");
        // The count is passed to the translated title template as a String, e.g. three devices
        // pass "3".
        String title = String.format(titleFormat, String.valueOf(selectedDevices.size()));
        titleText.setText(title);
    }

    public void setListener(FindDeviceListener listener) {
        this.listener = listener;
    }

    /**
     * Returning early keeps the dimming from being reapplied; otherwise alpha and dimAmount drop
     * to 0.5 on the host window before the popup is placed at the bottom.
     */
    public void showPopup() {
        if (popupWindow.isShowing()) {
            return;
        }
        WindowManager.LayoutParams lp = activity3.getWindow().getAttributes();
        lp.alpha = 0.5f;
        lp.dimAmount = 0.5f;
        activity3.getWindow().setAttributes(lp);
        popupWindow.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
    }

    public void dismissPopup() {
        popupWindow.dismiss();
    }

    public void loadImage(final ImageView iv, String url) {

        RequestManager glideRequests = Glide.with(MyApplication.getInstance().getApplicationContext());
        glideRequests.asBitmap()
                .load(url)
                .into(iv);
    }

    /**
     * SDK results are not handled here; it always returns 0.
     */
    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }


    /**
     * A tap on any list row confirms the whole selection; position and device are ignored.
     */
    @Override
    public void onDeviceClick(int position, DevicePojo device) {
        LoadingDialog.getInstance(activity3).dismiss();
        if (listener != null) {
            listener.onConfirm(selectedDevices);
        }
    }

    @Override
    public void onClick(View view) {
        // Add image or list: confirm every held device.
        if (view.getId() == R.id.iv_add_device || view.getId() == R.id.ry_device_find) {
            LoadingDialog.getInstance(activity3).dismiss();
            if (listener != null) {
                listener.onConfirm(selectedDevices);
            }
        } else if (view.getId() == R.id.iv_device || view.getId() == R.id.tv_device || view.getId() == R.id.tv_confirm) {
            LoadingDialog.getInstance(activity3).dismiss();
            if (listener != null) {
                listener.onDeviceSelected(selectedDevices.get(0));
            }
        } else if (view.getId() == R.id.tv_cancel || view.getId() == R.id.tv_cancel2) {
            LoadingDialog.getInstance(activity3).dismiss();
            if (listener != null) {
                listener.onCancel();
            }
        } else if (view.getId() == R.id.layoutRoot) {
            if (selectedDevices.size() == 1) {
                if (listener != null) {
                    listener.onDeviceSelected(selectedDevices.get(0));
                }
            } else if (selectedDevices.size() >= 2) {
                if (listener != null) {
                    listener.onConfirm(selectedDevices);
                }
            }
        }
    }

    // 定义用于结果回调的接口
    public interface FindDeviceListener {
        void onDeviceSelected(DevicePojo selectedDevice);

        void onCancel();

        void onConfirm(List<DevicePojo> selectedDevices);
    }

    /**
     * Sets alpha and dimAmount back to 1.0 on the host window; skipped when no activity is held.
     */
    public PopupWindow.OnDismissListener dismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            if (activity3 == null) {
                return;
            }
            WindowManager.LayoutParams lp = activity3.getWindow().getAttributes();
            lp.alpha = 1.0f;
            lp.dimAmount = 1.0f;
            activity3.getWindow().setAttributes(lp);
        }
    };
}
