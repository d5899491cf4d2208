/*
 * Lets the user pick which device permissions to grant when sharing, shown as a three-column grid
 * with a select-all switch. loadPermissions reads the intent extras "devId", "permissions"
 * (comma-separated keys), "shareType" and "showShareManager", builds the shared `data` list and
 * preselects the items whose keys appear in the incoming string. Both click paths update the
 * items' `selected` flags, and updateSelectAllSwitch keeps the switch in step. The share and
 * account buttons join the selected keys into SelectProperty and pass a ShareDevPermission with
 * shareType to EventBus.getDefault().post before closing. The share-code button builds an encoded string, calls
 * FunSDK.SysAppInfoSave, and OnFunSDKResult later sends a type-1 ShareDevPermission carrying the
 * returned key and expireTime.
 */
package com.sydevia.activity.localset.talnelio.view;

import app.common.MaskUtils;

import app.ui.ErrorHandler;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.AppUtils;
import utils.PreferenceHelper;

import com.alibaba.fastjson.JSON;
import com.app.fxw.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.XMUserInfoBean;
import com.lib.sdk.bean.share.DevShareQrCodeInfo;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.ui.controls.BtnColorBK;
import com.ui.controls.ButtonCheck;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.sydevia.activity.share.view.ShareManagerActivity;
import com.sydevia.data.ShareDevPermission;

import galvilix.ShareManager;

import java.util.ArrayList;
import java.util.List;

import app.common.LogUtils;

import org.json.JSONObject;

import org.greenrobot.eventbus.EventBus;

public class MultiShareDevSetPermissionActivity extends BaseActivity {

    public ListSelectItem lsi_select_all;
    /**
     * The same list instance is handed to PermissionAdapter, so changing an item's flag here and
     * calling notifyDataSetChanged is enough to redraw the grid.
     */
    public List<PermissionItem> data = new ArrayList<>();
    public PermissionAdapter permissionAdapter;
    public RecyclerView gv_permission;

    public BtnColorBK btn_share_dev;
    public ButtonCheck share_code;
    public ButtonCheck share_account;
    public String devId;
    /**
     * Defaults to 2 when the extra is absent. A value of 3 switches the screen to the
     * modify-permissions layout, and the value is forwarded unchanged in ShareDevPermission.
     */
    public int shareType;
    public TextView tv_check_share_manager;


    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // The loading dialog is dismissed for every callback, not only for 5203, so any result
        // ends the spinner opened in the share_code branch.
        getLoadingDialog().dismiss();
        switch (msg.what) {
            case 5203: {
                // A non-negative arg1 is treated as success; a negative one goes to ErrorHandler
                // and the screen stays open.
                if (msg.arg1 >= 0) {
                    LogUtils.printError("xyz", "SysAppInfoSave result:" + msg.arg1);
                    try {
                        // Expects msgContent.str to hold a "data" object with "key" and
                        // "expireTime". If "data" is missing or not an object, nothing happens and
                        // the activity stays open; a parse exception is only printed.
                        JSONObject jsonObject = new JSONObject(msgContent.str);
                        if (jsonObject.has("data")) {
                            JSONObject jsonObjectData = jsonObject.optJSONObject("data");
                            if (null != jsonObjectData) {
                                String key = jsonObjectData.optString("key");
                                long expireTime = jsonObjectData.optLong("expireTime");
                                // The type is fixed at 1 here instead of shareType. The permission
                                // string comes from SelectProperty as buildShareCode last set it
                                // during the share_code click that started this request.
                                ShareDevPermission shareDevPermission = new ShareDevPermission(1, devId, SelectProperty, isMultiShare());
                                shareDevPermission.setShareKey(key);
                                shareDevPermission.setExpireTime(expireTime);
                                EventBus.getDefault().post(shareDevPermission);
                                finish();
                                overridePendingTransition(R.anim.quick_right_in, R.anim.quick_left_out);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // 错误数据处理
                    ErrorHandler.getInstance().showError(msg.what, msg.arg1, msgContent.str, false);
                }

            }
            break;
            default:
                break;
        }
        return 0;
    }

    @Override
    public void onViewClick(int viewId) {
        switch (viewId) {
            case R.id.lsi_select_all:
                // Any state other than 0 becomes 0 and 0 becomes 1; every item then copies the new
                // state, so select-all overrides individual choices.
                int switchState = lsi_select_all.getSwitchState() == 0 ? 1 : 0;
                lsi_select_all.setSwitchState(switchState);
                for (PermissionItem item : data) {
                    item.selected = switchState != 0;
                }
                permissionAdapter.notifyDataSetChanged();

                break;
            case R.id.btn_share_dev:
            // A click on share_account takes exactly the same path as the share button.
            case R.id.share_account:
                //返回权限
                SelectProperty = "";
                // Example: with keys a and b selected the loop builds "a,b,", and the next check
                // trims it to "a,b". With nothing selected SelectProperty stays an empty string.
                for (PermissionItem item : data) {
                    if (item.selected) {
                        SelectProperty += item.permissionKey + ",";
                    }
                }
                if (!StringUtils.isStringNULL(SelectProperty) && SelectProperty.charAt(SelectProperty.length() - 1) == ',') {
                    SelectProperty = SelectProperty.substring(0, SelectProperty.length() - 1);
                }

                // The permission string is empty when no item is selected; the activity closes
                // right after sending.
                EventBus.getDefault().post(new ShareDevPermission(shareType, devId, SelectProperty, isMultiShare()));
                finish();
                overridePendingTransition(R.anim.quick_right_in, R.anim.quick_left_out);
                break;
            case R.id.share_code:
                // buildShareCode also rewrites SelectProperty, which the 5203 result reads later.
                String qr = buildShareCode();// 设备分享二维码信息
                if (qr == null) {
                    break;
                }
                getLoadingDialog().show();
                // The loading dialog shown above stays up until OnFunSDKResult dismisses it.
                FunSDK.SysAppInfoSave(getUserId(), qr, 1800000, 0);

                break;
            case R.id.tv_check_share_manager:
                startActivity(new Intent(this, ShareManagerActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    public void initLayout(Bundle savedInstanceState) {
        // initViews must run before loadPermissions, because loadPermissions uses btn_share_dev,
        // tv_check_share_manager, lsi_select_all and gv_permission.
        setContentView(R.layout.activity_share_dev_mulit_permission);
        initViews();
        loadPermissions();
    }

    public final void initViews() {
        XTitleBar xTitleBarRoot = (XTitleBar) findViewById(R.id.title_share_dev_set_permission);
        xTitleBarRoot.setLeftClick(() -> finish());

        lsi_select_all = (ListSelectItem) findViewById(R.id.lsi_select_all);
        gv_permission = (RecyclerView) findViewById(R.id.gv_permission);

        btn_share_dev = (BtnColorBK) findViewById(R.id.btn_share_dev);
        share_code = (ButtonCheck) findViewById(R.id.share_code);
        share_account = (ButtonCheck) findViewById(R.id.share_account);
        //分享管理入口
        tv_check_share_manager = (TextView) findViewById(R.id.tv_check_share_manager);

        // 设置监听
        lsi_select_all.setOnClickListener(this);
        btn_share_dev.setOnClickListener(this);
        share_code.setOnClickListener(this);
        // Button-style taps on the two ButtonChecks are forwarded to performClick, so they end in
        // onViewClick just like plain clicks.
        share_code.setOnButtonClick((button, isChecked) -> onShareCodeChecked(button, isChecked));
        share_account.setOnClickListener(this);
        share_account.setOnButtonClick((button, isChecked) -> onShareAccountChecked(button, isChecked));
        tv_check_share_manager.setOnClickListener(this);
    }

    /**
     * Returns performClick's result, which is true when a click listener ran.
     */
    private boolean onShareCodeChecked(ButtonCheck button, boolean isChecked) {
        return share_code.performClick();
    }

    private boolean onShareAccountChecked(ButtonCheck button, boolean isChecked) {
        return share_account.performClick();
    }

    public final void loadPermissions() {
        Intent intent = getIntent();
        // Without an intent the list stays empty and no adapter is attached to the grid.
        if (intent == null) {
            return;
        }

        String[] permissionsArray;
        devId = intent.getStringExtra("devId");
        String permission = intent.getStringExtra("permissions");
        shareType = intent.getIntExtra("shareType", 2);
        boolean isShowShareManagerVisible = intent.getBooleanExtra("showShareManager", false);

        // 通用权限
        data.add(new PermissionItem(ShareManager.ptzType, FunSDK.TS("TR_Monitor_Fun_Ptz"), R.drawable.dev_permission_ptz, true));
        // The intercom item is left out when the preference "delete_sound" + devId is true.
        if (!PreferenceHelper.getInstance(this).getBoolean("delete_sound" + devId, false)) {
            data.add(new PermissionItem(ShareManager.intercomType, FunSDK.TS("TR_Monitor_Fun_Intercom"), R.drawable.dev_permission_intercom, true));
        }
        data.add(new PermissionItem(ShareManager.localStorageType, FunSDK.TS("TR_Local_Storage"), R.drawable.dev_permission_storage, true));
        data.add(new PermissionItem(ShareManager.modifyConfigType, FunSDK.TS("TR_Modify_Config"), R.drawable.dev_permission_modify_config, true));
        data.add(new PermissionItem(ShareManager.alarmPushType, FunSDK.TS("TR_Push"), R.drawable.dev_permission_push_msg, true));
        data.add(new PermissionItem(ShareManager.viewCloudVideoType, FunSDK.TS("TR_View_Cloud_Video"), R.drawable.dev_permission_view_cloud_video, true));
        // The video-call item is added at most once. The loop stops at the first online device
        // whose "is_support_video_call_" + SN preference is true, or as soon as the ability value
        // for devId is positive.
        ArrayList<SDBDeviceInfo> listOnline = DataCenter.getInstance().getOnlineDeviceList();
        if (null != listOnline && listOnline.size() > 0) {
            for (SDBDeviceInfo sdbDeviceInfo : listOnline) {
                boolean isEnable = PreferenceHelper.getInstance(this).getBoolean("is_support_video_call_" + sdbDeviceInfo.getSN(), false);
                // Equivalent to isEnable = preference flag OR ability > 0.
                if (!isEnable && FunSDK.GetDevAbility(devId, "OtherFunction/SupportVideoTalkV2") <= 0) {
                    isEnable = false;
                } else {
                    isEnable = true;
                }
                if (isEnable) {
                    data.add(new PermissionItem(ShareManager.videoCallType, FunSDK.TS("TR_VideoCall"), R.drawable.share_icon_videocall, true));
                    break;
                }
            }
        }

        // shareType 3 relabels the button and makes it visible, and hides the tips and the
        // share-type row.
        if (shareType == 3) {
            //修改权限按钮适配
            btn_share_dev.setText(FunSDK.TS("TR_Modify_Permissions"));
            btn_share_dev.setVisibility(View.VISIBLE);
            findViewById(R.id.tv_tips).setVisibility(View.GONE);
            findViewById(R.id.ll_share_type).setVisibility(View.GONE);
        } else {
            btn_share_dev.setText(FunSDK.TS("menu_share"));
        }
        tv_check_share_manager.setVisibility(isShowShareManagerVisible ? View.VISIBLE : View.GONE);
        // Example: permissions "a,c" with items a, b, c selects a and c and clears b, so the
        // switch ends at 0. Items are built with selected true, but the loop below overwrites
        // every flag, so a missing string leaves all of them unselected.
        if (!StringUtils.isStringNULL(permission)) {
            permissionsArray = permission.split(",");
        } else {
            permissionsArray = null;
        }
        // Matching is exact and case-sensitive with no trimming, so " b" does not match "b".
        for (PermissionItem item : data) {
            boolean isSelectProperty = false;
            if (null != permissionsArray && permissionsArray.length > 0) {
                for (int i = 0; i < permissionsArray.length; i++) {
                    if (item.permissionKey.equals(permissionsArray[i])) {
                        isSelectProperty = true;
                    }
                }
            }
            item.selected = isSelectProperty;
        }
        // The list always holds at least the ptz item here, so isSelectAll reflects real items
        // rather than an empty list.
        boolean isSelectAll = true;
        for (PermissionItem item : data) {
            if (!item.selected) {
                isSelectAll = false;
            }
        }
        lsi_select_all.setSwitchState(isSelectAll ? 1 : 0);

        permissionAdapter = new PermissionAdapter(data);
        // Three columns; item views come from item_dev_share_permission.
        gv_permission.setLayoutManager(new GridLayoutManager(this, 3));
        gv_permission.setAdapter(permissionAdapter);
        permissionAdapter.setItemClickListener(position -> togglePermission(position));
    }

    private void togglePermission(int position) {
        // The bounds check drops RecyclerView.NO_POSITION (-1), which getBindingAdapterPosition
        // returns for a holder that is no longer bound.
        if (position >= 0 && position < data.size()) {
            data.get(position).selected = !data.get(position).selected;
            permissionAdapter.notifyDataSetChanged();
            updateSelectAllSwitch();
        }
    }

    public final void updateSelectAllSwitch() {
        // Guards against calls made before initViews or loadPermissions have set these fields.
        if (data != null && lsi_select_all != null) {
            // 检查是否所有项都被选中
            boolean allSelected = true;
            for (PermissionItem item : data) {
                if (!item.selected) {
                    allSelected = false;
                    break;
                }
            }

            // 根据检查结果设置lsi_select_all的状态
            if (allSelected) {
                lsi_select_all.setSwitchState(1); // 所有权限都被选中
            } else {
                lsi_select_all.setSwitchState(0); // 不是所有权限都被选中
            }
        }
    }

    /**
     * Written by the share/account branch and by buildShareCode, and read in the 5203 branch of
     * OnFunSDKResult; it holds the joined keys of the selected items.
     */
    public String SelectProperty;   //权限

    /**
     * Builds one entry per device of shareDevices(), here every online device picked for the
     * multi-share. Each entry is a DevShareQrCodeInfo
     * serialized with fastjson and passed through FunSDK.EncGeneralDevInfo. Entries are joined
     * with commas; the method returns null when no device is online.
     */
    public final String buildShareCode() {
        ArrayList<SDBDeviceInfo> listOnline = shareDevices();
        if (null != listOnline && listOnline.size() > 0) {
            //返回权限
            SelectProperty = "";
            for (PermissionItem item : data) {
                if (item.selected) {
                    SelectProperty += item.permissionKey + ",";
                }
            }
            if (!StringUtils.isStringNULL(SelectProperty) && SelectProperty.charAt(SelectProperty.length() - 1) == ',') {
                SelectProperty = SelectProperty.substring(0, SelectProperty.length() - 1);
            }

            // Attribute 12 is used as the userId of every entry.
            String shareSysAccount = FunSDK.GetFunStrAttr(12);
            XMUserInfoBean userInfoBean = DataCenter.getInstance().getXMUserInfo();
            StringBuffer shareCodeBuf = new StringBuffer();
            int devType;
            for (SDBDeviceInfo devInfo : listOnline) {
                //设备本地密码
                String localPwd = FunSDK.DevGetLocalPwd(devInfo.getSN());
                //设备类型
                devType = DataCenter.getInstance().getDeviceType(devInfo.getSN());
                DevShareQrCodeInfo info = new DevShareQrCodeInfo();
                info.setDevType(devType);
                info.setUserId(shareSysAccount);
                String loginName = FunSDK.DevGetLocalUserName(devInfo.getSN());
                // An empty local user name falls back to "admin".
                if (TextUtils.isEmpty(loginName)) {
                    loginName = "admin";
                }
                info.setLoginName(loginName);
                info.setPwd(localPwd);
                info.setDevId(devInfo.getSN());
                info.setShareTimes(0L);

                // When nothing is selected the permissions field is left unset instead of being
                // set to an empty string.
                if (!StringUtils.isStringNULL(SelectProperty)) {
                    info.setPermissions(SelectProperty);
                }
                //增加设备通信相关加密字段，扫码登录时完善默认密码
                String token = FunSDK.DevGetLocalEncToken(devInfo.getSN());
                // The token field is set only when the SDK returns a non-empty token.
                if (!TextUtils.isEmpty(token)) {
                    info.setDt(token);
                }
                // The serial number stands in as the display name when the device has none.
                String devName = TextUtils.isEmpty(devInfo.getDevName()) ? devInfo.getSN() : devInfo.getDevName();
                info.setDevName(devName);
                if (null != userInfoBean) {
                    String sysAccount = MaskUtils.maskMiddle(userInfoBean.getUsername());
                    info.setUsername(sysAccount);
                }
                String jsonStr = JSON.toJSONString(info);
                String decCode = FunSDK.EncGeneralDevInfo(jsonStr);
                // Devices whose encoding comes back empty are skipped, so the result may have
                // fewer entries than listOnline.
                if (!TextUtils.isEmpty(decCode)) {
                    shareCodeBuf.append(decCode + ",");
                }
            }
            String qr = shareCodeBuf.toString();
            // Strips the single trailing comma left by the loop. Example: "X,Y," becomes "X,Y".
            if (!TextUtils.isEmpty(qr) && qr.length() > 1
                    && qr.charAt(qr.length() - 1) == ',') {
                qr = qr.substring(0, qr.length() - 1);
            }

            return qr;
        }
        return null;
    }

    /** The share goes the multi-share way: the devices picked on the multi-share screen. */
    public boolean isMultiShare() {
        return true;
    }

    /** The devices that the share code names. */
    public ArrayList<SDBDeviceInfo> shareDevices() {
        return DataCenter.getInstance().getOnlineDeviceList();
    }

    /**
     * 权限项
     **/
    public static class PermissionItem {

        /**
         * The isSelected argument is only a starting value; loadPermissions overwrites it from the
         * intent.
         */
        public PermissionItem(String permission, String title, int iconRes, boolean isSelected) {
            this.permissionKey = permission;
            this.title = title;
            this.iconRes = iconRes;
            this.selected = isSelected;
        }

        public String permissionKey;
        public String title;
        public int iconRes;
        /**
         * Mutable flag that both click paths write and that the share code, share button and
         * select-all logic read.
         */
        public boolean selected;
    }

    /**
     * 数据适配器
     **/
    public class PermissionAdapter extends RecyclerView.Adapter<PermissionAdapter.PermissionViewHolder> {
        public List<PermissionItem> items;
        public OnItemClickListener itemClickListener;

        public PermissionAdapter(List<PermissionItem> items) {
            // Keeps the caller's list by reference, so it always reflects the activity's `data`.
            this.items = items;
        }

        @Override
        public PermissionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dev_share_permission, parent, false);
            return new PermissionViewHolder(view);
        }

        @Override
        public void onBindViewHolder(PermissionViewHolder holder, int position) {
            PermissionItem item = items.get(position);

            // 设置权限项的标题和图标
            holder.checkButton.setBtnValue(item.selected ? 1 : 0);
            holder.titleView.setText(item.title);
            holder.iconView.setImageResource(item.iconRes);
            // The listener is replaced on each bind and captures this position's item, so a
            // recycled holder never updates a stale item.
            holder.checkButton.setOnButtonClick(new ButtonCheck.OnButtonClickListener() {
                @Override
                public boolean onButtonClick(ButtonCheck btn, boolean op) {
                    // The item's flag becomes the inverse of op. updateSelectAllSwitch then
                    // recomputes the switch from all items, so the preceding setSwitchState(0)
                    // only anticipates that result.
                    item.selected = !op;
                    if (!item.selected) {
                        lsi_select_all.setSwitchState(0);
                    }
                    updateSelectAllSwitch();
                    return true;
                }
            });
        }

        @Override
        public int getItemCount() {
            // A null list yields zero rows.
            return items == null ? 0 : items.size();
        }

        @Override
        public long getItemId(int position) {
            // Ids are simply positions; they are not tied to the permission keys.
            return position;
        }

        public class PermissionViewHolder extends RecyclerView.ViewHolder {
            public ButtonCheck checkButton;
            public ImageView iconView;
            public TextView titleView;

            public PermissionViewHolder(View itemView) {
                super(itemView);
                checkButton = itemView.findViewById(R.id.bc_permission);
                iconView = itemView.findViewById(R.id.iv_permission);
                titleView = itemView.findViewById(R.id.tv_permission);

                // A tap on the row goes through itemClickListener to togglePermission, which is
                // separate from the checkButton listener set in onBindViewHolder.
                itemView.setOnClickListener(this::onItemViewClick);
            }

            private void onItemViewClick(View v) {
                if (null != itemClickListener) {
                    //主动调用图片点击事件
                    itemClickListener.onItemClick(getBindingAdapterPosition());
                }
            }
        }

        public void setItemClickListener(OnItemClickListener itemClickListener) {
            this.itemClickListener = itemClickListener;
        }
    }

    // 定义接口
    public interface OnItemClickListener {
        /**
         * Receives the adapter position of the tapped row.
         */
        void onItemClick(int position);
    }
}
