/*
 * Shows a per-device action menu as a dialog: it inflates its own layout and looks up the device
 * at deviceIndex in DataCenter. It then shows or hides entries by device type, online status,
 * permissions, login, sharing and cloud-service state. Callers set deviceIndex, deviceId, the
 * access flags and alarmSetVisible before the view is built, because bindViews reads them once;
 * the setters that call refreshViews recompute visibility afterwards. The three security-mode
 * buttons and the menu clicks are routed to the ActionListener, most clicks calling dismiss first.
 * queryServiceConfig fetches cloud abilities asynchronously and passes the parsed state to
 * updateCloudIcon.
 */
package com.sydevia.dialog;

import app.common.MaskUtils;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.fxw.R;
import com.lib.FunSDK;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.base.BaseDialogFragment;
import com.mobile.main.DataCenter;
import com.ui.controls.ButtonCheck;

import java.util.Map;

import ability.AbilityManager;
import ability.DeviceCallback;
import app.common.DeviceModelUtils;
import app.ui.JsBridge;
import device.DeviceTypeUtils;
import app.util.AppUtils;

public class ListFunctionDialog extends BaseDialogFragment  implements View.OnClickListener{

    public ButtonCheck  atHomeCheck;
    public ButtonCheck  disarmCheck;
    public ButtonCheck  copyButton;
    public ButtonCheck  leaveHomeCheck;

    public TextView setButton ;
    public TextView addIotButton ;
    public TextView iotSceneSetButton ;
    public TextView deleteButton;
    public TextView lookHomeButton;
    public TextView messButton;
    public TextView cloudButton;
    public TextView shareButton;
    public TextView qrCodeButton;
    public TextView nicknameButton;
    public TextView titleDevName;

    public LinearLayout addIotLayout;
    public LinearLayout iotSceneSetLayout;
    public LinearLayout iotFunctionLayout;
    public LinearLayout nicknameLayout;
    public LinearLayout cloudTransferLayout;
    public LinearLayout sharedDevHiddenLayout;

    /**
     * Shown on the copy button and compared in updateIotButtons, while deviceIndex is the position
     * used for every DataCenter device lookup.
     */
    public String deviceId;
    public int deviceIndex = 0;
    public boolean preview = false;
    public boolean alarmSetVisible = true;
    public boolean shareEnabled = true;
    public boolean sharedDevice = false;
    /**
     * Security mode code, as the check handlers and updateIotButtons map it: 0 disarmed, 1 leave
     * home, 2 at home; any other value leaves all three buttons unselected.
     */
    public int state;
    /**
     * Starts at -1 and is reset to -1 by queryServiceConfig; updateCloudIcon hides the cloud row
     * for -1 and 0 and shows a distinct icon for 1, 2 and 3.
     */
    public int cloudState = -1;
    public boolean canAccess = true;
    public boolean partialAccess = true;
    public boolean hideAccess = false;
    public Activity activity;
    /**
     * Works together with shareEnabled, which onAttach reads from the manifest meta-data; the share
     * button stays visible only while both are true.
     */
    public boolean shareAllowed = true;
    public ActionListener listener;
    /**
     * Set by queryServiceConfig to true when cloud video or cellular networking is reported as
     * enabled.
     */
    public boolean loading = false;

    public ListFunctionDialog() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(0, R.style.SimpleDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflates through the activity's inflater with no parent, so onAttach must already have stored
        // activity before the view is created.
        LayoutInflater mInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout goes into the inherited rootView rather than being returned here; bindViews,
        // refreshViews and the setters all read it, and several return early while it is still
        // null.
        rootView = mInflater.inflate(R.layout.list_function_dialog, null);
        // bindViews must run first, because bindClickListeners attaches listeners to the fields it
        // assigns.
        bindViews();
        bindClickListeners();
        return super.onCreateView(inflater, container, savedInstanceState);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public final void bindViews() {
        deleteButton = (TextView) rootView.findViewById(R.id.dev_delete);
        lookHomeButton = (TextView) rootView.findViewById(R.id.dev_look_home);
        messButton = (TextView) rootView.findViewById(R.id.dev_mess);
        setButton = (TextView) rootView.findViewById(R.id.dev_set);
        cloudButton = (TextView) rootView.findViewById(R.id.dev_cloud);
        shareButton = (TextView) rootView.findViewById(R.id.dev_share);
        cloudTransferLayout = (LinearLayout) rootView.findViewById(R.id.ll_dev_cloud_business_transfer);
        sharedDevHiddenLayout = (LinearLayout) rootView.findViewById(R.id.shared_dev_can_not_show_ll);
        copyButton = (ButtonCheck) rootView.findViewById(R.id.btn_copy);
        iotFunctionLayout = (LinearLayout) rootView.findViewById(R.id.ll_iot_function);
        leaveHomeCheck = (ButtonCheck) rootView.findViewById(R.id.bc_iot_leave_home);
        atHomeCheck = (ButtonCheck) rootView.findViewById(R.id.bc_iot_at_home);
        disarmCheck = (ButtonCheck) rootView.findViewById(R.id.bc_iot_disarm);
        addIotButton = (TextView) rootView.findViewById(R.id.add_iot);
        addIotLayout = (LinearLayout) rootView.findViewById(R.id.ll_dev_add_iot);
        iotSceneSetButton = (TextView) rootView.findViewById(R.id.iot_scene_set);
        iotSceneSetLayout = (LinearLayout) rootView.findViewById(R.id.ll_dev_iot_scene_set);
        nicknameLayout = (LinearLayout) rootView.findViewById(R.id.ll_dev_nickname);
        nicknameButton = (TextView) rootView.findViewById(R.id.set_nickname);
        titleDevName = rootView.findViewById(R.id.title_devname);
        // Indexes the device list directly by position, so deviceIndex must be in range by now;
        // refreshViews and updateCloudIcon instead go through getDeviceAt and check for null.
        SDBDeviceInfo info  = DataCenter.getInstance().getDeviceList().get(deviceIndex);
        titleDevName.setText(info.getDevName());
        // refreshViews, called a few lines below, sets this same row to GONE unconditionally, so
        // the visibility chosen here does not last past this method.
        if (alarmSetVisible) {
            rootView.findViewById(R.id.ll_dev_alarm_set).setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(R.id.ll_dev_alarm_set).setVisibility(View.GONE);
        }

        // Hides only the share button itself; refreshViews separately decides the surrounding
        // ll_dev_share row from shareEnabled and sharedDevice.
        if (!shareEnabled || !shareAllowed) {
            rootView.findViewById(R.id.dev_share).setVisibility(View.GONE);
        }

        // With the default cloudState of -1 this hides the cloud row until queryServiceConfig
        // delivers a state.
        updateCloudIcon(cloudState);
        refreshViews();
        loadDeviceInfo();
        String sn = DataCenter.getInstance().getDevExtra(deviceId);

        // Without an extra the label is the formatted id alone; with one it becomes the formatted
        // id, an "@" and the extra.
        if (TextUtils.isEmpty(sn)) {
            copyButton.setLeftText(MaskUtils.maskMiddle(deviceId));
        } else {
            copyButton.setLeftText(MaskUtils.maskMiddle(deviceId) + "@" + sn);
        }

        copyButton.setOnButtonClick(new ButtonCheck.OnButtonClickListener() {
            @Override
            public boolean onButtonClick(ButtonCheck buttonCheck, boolean isChecked) {
                // The clipboard receives the raw deviceId, not the formatted label with its extra.
                ClipboardManager cmb = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                if (cmb != null) {
                    cmb.setText(deviceId);
                    Toast.makeText(activity, FunSDK.TS("TR_Copy_Success"), Toast.LENGTH_LONG).show();
                }
                return false;
            }
        });
    }

    /**
     * qrCodeButton is looked up here rather than in bindViews, and the close button gets a
     * listener without being kept in a field.
     */
    public final void bindClickListeners() {
        qrCodeButton = (TextView) rootView.findViewById(R.id.dev_qr_code);
        deleteButton.setOnClickListener(this);
        lookHomeButton.setOnClickListener(this);
        messButton.setOnClickListener(this);
        setButton.setOnClickListener(this);
        cloudButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        qrCodeButton.setOnClickListener(this);
        addIotButton.setOnClickListener(this);
        iotSceneSetButton.setOnClickListener(this);
        rootView.findViewById(R.id.close).setOnClickListener(this);
        nicknameButton.setOnClickListener(this);
        cloudTransferLayout.setOnClickListener(this);
        leaveHomeCheck.setOnButtonClick(this::onLeaveHomeChecked);
        atHomeCheck.setOnButtonClick(this::onAtHomeChecked);
        disarmCheck.setOnButtonClick(this::onDisarmChecked);
    }

    /**
     * Acts only when the mode actually changes, so tapping the already active mode neither
     * notifies the listener nor calls dismiss. state is updated before the listener runs, so a listener
     * reading it sees the new code.
     */
    private boolean onLeaveHomeChecked(ButtonCheck b, boolean checked) {
        if (state != 1) {
            state = 1;
            if (listener != null) {
                listener.onStateChanged(deviceIndex, 1);
            }
            dismiss();
        }
        return false;
    }

    /**
     * Same flow as onLeaveHomeChecked, for mode code 2.
     */
    private boolean onAtHomeChecked(ButtonCheck b, boolean checked) {
        if (state != 2) {
            state = 2;
            if (listener != null) {
                listener.onStateChanged(deviceIndex, 2);
            }
            dismiss();
        }
        return false;
    }

    /**
     * Same flow as onLeaveHomeChecked, for mode code 0.
     */
    private boolean onDisarmChecked(ButtonCheck b, boolean checked) {
        if (state != 0) {
            state = 0;
            if (listener != null) {
                listener.onStateChanged(deviceIndex, 0);
            }
            dismiss();
        }
        return false;
    }

    /**
     * Recomputes every entry's visibility and icons from the current fields and device. It returns
     * without effect before the view exists or when getDeviceAt finds no device, so setters called
     * that early only store their values.
     */
    public final void refreshViews() {
        if (rootView == null) return;
        SDBDeviceInfo info = DataCenter.getInstance().getDeviceAt(deviceIndex);

        if (info == null) return;
        // Nothing in this class makes this button VISIBLE again, so once a limited type hides it,
        // it stays hidden for the life of the view.
        if (DeviceTypeUtils.isLimitedType(info.st_7_nType)) {
            lookHomeButton.setVisibility(View.GONE);
        }
        // The IoT section needs both a multi-channel device type and config-modify permission;
        // only then are the three mode buttons synced to state.
        if (DeviceModelUtils.isMultiChannelCode(info.st_7_nType) && info.hasPermissionModifyConfig()) {
            iotFunctionLayout.setVisibility(View.VISIBLE);
            addIotLayout.setVisibility(View.VISIBLE);
            iotSceneSetLayout.setVisibility(View.VISIBLE);
            updateIotButtons(deviceId, state);
        } else {
            iotFunctionLayout.setVisibility(View.GONE);
            addIotLayout.setVisibility(View.GONE);
            iotSceneSetLayout.setVisibility(View.GONE);
        }

        // Each icon has an online and an offline drawable; the choice follows info.isOnline at the
        // moment of this refresh.
        leaveHomeCheck.setNormalBg(info.isOnline ? R.drawable.home_icon_out : R.drawable.home_icon_out_no);
        atHomeCheck.setNormalBg(info.isOnline ? R.drawable.home_icon_in : R.drawable.home_icon_in_no);
        disarmCheck.setNormalBg(info.isOnline ? R.drawable.home_icon_remove : R.drawable.home_icon_remove_no);

        Drawable addIot = activity.getDrawable(info.isOnline ? R.drawable.home_icon_sensor : R.drawable.home_icon_sensor_no);
        addIot.setBounds(0,0, addIot.getMinimumWidth(), addIot.getMinimumHeight());
        // setRightIcon relies on the bounds set just above, because setCompoundDrawables draws
        // each drawable with the bounds it already has.
        setRightIcon(addIotButton, addIot);
        Drawable iotSceneSet = activity.getDrawable(info.isOnline ? R.drawable.home_icon_lot : R.drawable.home_icon_lot_pre);
        iotSceneSet.setBounds(0,0, iotSceneSet.getMinimumWidth(), iotSceneSet.getMinimumHeight());
        setRightIcon(iotSceneSetButton, iotSceneSet);
        Drawable set = activity.getDrawable(info.isOnline ? R.drawable.home_icon_set : R.drawable.home_icon_set_no);
        set.setBounds(0,0, set.getMinimumWidth(), set.getMinimumHeight());
        setRightIcon(setButton, set);
        updateOnlineIcon(info);

        // The share row requires sharing to be enabled in the manifest and the device not to be a
        // shared one; setShareAllowed can later toggle this same row.
        rootView.findViewById(R.id.ll_dev_share).setVisibility(shareEnabled && !sharedDevice ? View.VISIBLE : View.GONE);
        if (iotFunctionLayout.getVisibility() != View.VISIBLE) {
            if (info.hasPermissionAlarmPush() && DataCenter.getInstance().isLoggedIn(getContext())){
                if (!DeviceTypeUtils.isLimitedType(info.st_7_nType)) {
                    info.hasPermissionModifyConfig();
                }
            }
        }

        // The alarm settings entry is always hidden here
        rootView.findViewById(R.id.ll_dev_alarm_set).setVisibility(View.GONE);

        // The alarm message row needs both alarm-push permission and a logged-in user.
        rootView.findViewById(R.id.ll_dev_alarm_msg).setVisibility(
                info.hasPermissionAlarmPush() && DataCenter.getInstance().isLoggedIn(getContext()) ? View.VISIBLE :View.GONE);

        rootView.findViewById(R.id.ll_dev_set).setVisibility(
               info.hasPermissionModifyConfig() ? View.VISIBLE :View.GONE);

        // For a shared device the "nothing can be accessed" row and the nickname row are shown.
        // Otherwise, with partialAccess and hideAccess both false, the row is shown and, when
        // logged out, both alarm rows are hidden. Example: partialAccess false, hideAccess false,
        // logged out, alarm-push permission granted: ll_dev_alarm_msg still ends GONE.
        if (sharedDevice) {
            rootView.findViewById(R.id.ll_nothing_can_be_accessed).setVisibility(View.VISIBLE);
            nicknameLayout.setVisibility(View.VISIBLE);
        } else {
            nicknameLayout.setVisibility(View.GONE); // the nickname is a shared device's; the dialog is reused
            if (!partialAccess && !hideAccess) {
                // Checks login with the activity, whereas the checks above pass getContext().
                boolean notLoggedIn = !DataCenter.getInstance().isLoggedIn(activity);
                rootView.findViewById(R.id.ll_nothing_can_be_accessed).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.ll_dev_set).setVisibility(info.hasPermissionModifyConfig() ? View.VISIBLE :View.GONE);
                if (notLoggedIn) {
                    rootView.findViewById(R.id.ll_dev_alarm_set).setVisibility(View.GONE);
                    rootView.findViewById(R.id.ll_dev_alarm_msg).setVisibility(View.GONE);
                }
            } else {
                rootView.findViewById(R.id.ll_nothing_can_be_accessed).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Picks the look-home button's left icon and right switch: online with preview gives the
     * preview icon and the open switch; online without preview gives the normal icon and the
     * closed switch; offline gives the offline icon and the closed switch.
     */
    public void updateOnlineIcon(SDBDeviceInfo info) {
        // The current text colors are read first and written back in the non-preview branches,
        // which keeps the color the button already has.
        ColorStateList colorBak = lookHomeButton.getTextColors();
        if (info.isOnline) {
            if (preview) {
                Drawable lookHome = activity.getDrawable(R.drawable.home_icon_dont_pre);
                lookHome.setBounds(0,0, lookHome.getMinimumWidth(), lookHome.getMinimumHeight());
                Drawable lookHomeBtn = activity.getDrawable(R.drawable.home_switch_open);
                lookHomeBtn.setBounds(0,0, lookHomeBtn.getMinimumWidth(), lookHomeBtn.getMinimumHeight());
                lookHomeButton.setCompoundDrawables(lookHome, null, lookHomeBtn, null);
            } else {
                lookHomeButton.setTextColor(colorBak);
                Drawable lookHome = activity.getDrawable(R.drawable.home_icon_dont);
                lookHome.setBounds(0,0, lookHome.getMinimumWidth(), lookHome.getMinimumHeight());
                Drawable lookHomeBtn = activity.getDrawable(R.drawable.home_switch_close);
                lookHomeBtn.setBounds(0,0, lookHomeBtn.getMinimumWidth(), lookHomeBtn.getMinimumHeight());
                lookHomeButton.setCompoundDrawables(lookHome, null, lookHomeBtn, null);
            }
        } else {
            lookHomeButton.setTextColor(colorBak);
            Drawable lookHome = activity.getDrawable(R.drawable.home_icon_dont_no);
            lookHome.setBounds(0,0, lookHome.getMinimumWidth(), lookHome.getMinimumHeight());
            Drawable lookHomeBtn = activity.getDrawable(R.drawable.home_switch_close);
            lookHomeBtn.setBounds(0,0, lookHomeBtn.getMinimumWidth(), lookHomeBtn.getMinimumHeight());
            lookHomeButton.setCompoundDrawables(lookHome, null, lookHomeBtn, null);
        }
    }

    public final void loadDeviceInfo() {
        if (rootView == null || !isAdded()) return;
        DataCenter.getInstance().getDeviceAt(deviceIndex);
    }


    /**
     * cloudState goes back to -1 at once, but the icon is only redrawn when the ability query
     * returns; a null map leaves cloudState at -1 without redrawing.
     */
    public void queryServiceConfig(Context context, String id) {
        cloudState = -1;
        AbilityManager.getInstance().queryAbility(context, id, true, new DeviceCallback<Map<String, Object>>() {
            @Override
            public void onResult(Map<String, Object> o) {
                if (o != null) {
                    // Each missing key counts as false. A key that is present is cast from Object
                    // to boolean, so a null or non-Boolean value there would throw during
                    // unboxing.
                    boolean xmc_css_vid_support = o.containsKey("xmc.css.vid.support") ? (boolean) o.get("xmc.css.vid.support") : false;
                    boolean xmc_css_vid_enable = o.containsKey("xmc.css.vid.enable") ? (boolean) o.get("xmc.css.vid.enable") : false;
                    boolean xmc_css_vid_normal = o.containsKey("xmc.css.vid.normal") ? (boolean) o.get("xmc.css.vid.normal") : false;
                    boolean net_cellular_enable = o.containsKey("net.cellular.enable") ? (boolean) o.get("net.cellular.enable") : false;
                    // The state is derived by AbilityManager from the whole map; updateCloudIcon's
                    // own guard covers a callback that arrives when rootView is null.
                    cloudState = AbilityManager.getInstance().getCloudState(o);
                    updateCloudIcon(cloudState);
                    // Example: cloud video disabled but cellular enabled still gives loading true.
                    if (xmc_css_vid_enable || net_cellular_enable) {
                        setLoading(true);
                    } else {
                        setLoading(false);
                    }

                }
            }
        }, "xmc.service");
    }

    /**
     * A logged-out user or a shared device hides the cloud row before the state is looked at, but
     * only while getContext() is non-null. States 1, 2 and 3 each get their own left icon plus the
     * next arrow. A state outside -1 to 3 leaves the row exactly as it was.
     */
    public final void updateCloudIcon(int state) {
        if (rootView == null || !isAdded()) return;
        SDBDeviceInfo info = DataCenter.getInstance().getDeviceAt(deviceIndex);
        boolean isSharedDev = false;
        if (info != null) {
            isSharedDev = info.isSharedDev();
        }
        TextView textView = (TextView) rootView.findViewById(R.id.dev_cloud);
        if (getContext() != null && (!DataCenter.getInstance().isLoggedIn(getContext()) || isSharedDev)) {
            rootView.findViewById(R.id.ll_dev_cloud).setVisibility(View.GONE);
            return;
        }
        if (state == -1 || state == 0) {
            rootView.findViewById(R.id.ll_dev_cloud).setVisibility(View.GONE);
        } else if (state == 1) {
            // Without an activity the icons are left unchanged, yet the row below is still made
            // visible.
            if (activity != null) {
                Drawable drawable = activity.getDrawable(R.drawable.home_icon_cloud_normal);
                drawable.setBounds(0,0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                Drawable rightDrawable = activity.getDrawable(R.drawable.icon_next);
                rightDrawable.setBounds(0,0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
                textView.setCompoundDrawables(drawable, null, rightDrawable, null);
            }
            rootView.findViewById(R.id.ll_dev_cloud).setVisibility(View.VISIBLE);
        } else if (state == 2) {
            if (activity != null) {
                Drawable drawable = activity.getDrawable(R.drawable.home_icon_cloud);
                drawable.setBounds(0,0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                Drawable rightDrawable = activity.getDrawable(R.drawable.icon_next);
                rightDrawable.setBounds(0,0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
                textView.setCompoundDrawables(drawable, null, rightDrawable, null);
            }
            rootView.findViewById(R.id.ll_dev_cloud).setVisibility(View.VISIBLE);
        } else if (state == 3) {
            if (activity != null) {
                Drawable drawable = activity.getDrawable(R.drawable.home_icon_cloud_not_open);
                drawable.setBounds(0,0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                Drawable rightDrawable = activity.getDrawable(R.drawable.icon_next);
                rightDrawable.setBounds(0,0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
                textView.setCompoundDrawables(drawable, null, rightDrawable, null);
            }
            rootView.findViewById(R.id.ll_dev_cloud).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Every callback receives deviceIndex, so the receiver resolves the device itself;
     * onStateChanged also carries the new mode code 0, 1 or 2.
     */
    public interface ActionListener {
        void onDelete(int deviceIndex);
        void onMess(int deviceIndex);
        void onNickname(int deviceIndex);
        void onShare(int deviceIndex);
        void onBusinessTransfer(int deviceIndex);
        void onIotSceneSet(int deviceIndex);
        void onAddIot(int deviceIndex);
        void onLookHome(int deviceIndex);
        void onCloud(int deviceIndex);
        void onQrCode(int deviceIndex);
        void onSet(int deviceIndex);
        void onStateChanged(int deviceIndex, int state);
    }

    /**
     * Unlike bindViews, this label never gets the "@" suffix, even when DataCenter holds an extra
     * for the id.
     */
    public void setDeviceId(String did){
        this.deviceId = did;
        if (copyButton != null) {
            copyButton.setLeftText(MaskUtils.maskMiddle(did));
        }
    }

    /**
     * refreshViews takes partialAccess into account; canAccess is only stored.
     */
    public void setAccess(boolean canAccess, boolean partialAccess) {
        this.canAccess = canAccess;
        this.partialAccess = partialAccess;
        refreshViews();
    }

    /**
     * Does not redraw the mode buttons; the new code is shown on the next refreshViews, when the
     * IoT section is visible.
     */
    public void setState(int state) {
        this.state = state;
    }

    public void setPreview(boolean preview){
        this.preview = preview;
    }

    /**
     * Puts the given drawable on the left and the next arrow on the right. The caller must already
     * have set bounds on the left drawable, because setCompoundDrawables uses them as they are.
     */
    public final void setRightIcon(TextView dev, Drawable id) {
        Drawable rightDrawable = activity.getDrawable(R.drawable.icon_next);
        rightDrawable.setBounds(0,0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
        dev.setCompoundDrawables(id, null, rightDrawable, null);
    }

    /**
     * Calls for any other device id are ignored. Example: state 2 for this id selects only
     * atHomeCheck and clears the other two buttons.
     */
    public void updateIotButtons(String deviceId, int state) {
        if (!deviceId.equals(this.deviceId)) return;
        switch(state){
            case 1:
                leaveHomeCheck.setBtnValue(1);
                atHomeCheck.setBtnValue(0);
                disarmCheck.setBtnValue(0);
                break;
            case 2:
                leaveHomeCheck.setBtnValue(0);
                atHomeCheck.setBtnValue(1);
                disarmCheck.setBtnValue(0);
                break;
            case 0:
                leaveHomeCheck.setBtnValue(0);
                atHomeCheck.setBtnValue(0);
                disarmCheck.setBtnValue(1);
                break;
            default:
                leaveHomeCheck.setBtnValue(0);
                atHomeCheck.setBtnValue(0);
                disarmCheck.setBtnValue(0);
                break;
        }
    }

    public void setListener(ActionListener listener) {
        this.listener = listener;
    }

    public void setDeviceIndex(int deviceIndex) {
        this.deviceIndex = deviceIndex;
    }

    /**
     * Once the view exists, the row is toggled only while shareEnabled is true, and this does not
     * look at sharedDevice.
     */
    public void setShareAllowed(boolean allowed) {
        shareAllowed = allowed;
        if (rootView != null && shareEnabled) {
            rootView.findViewById(R.id.ll_dev_share).setVisibility(allowed ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Only read in bindViews, so a change after the view is created has no effect.
     */
    public void setAlarmSetVisible(boolean visible) {
        alarmSetVisible = visible;
    }

    public void setHideAccess(boolean hideAccess) {
        this.hideAccess = hideAccess;
        refreshViews();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Stores the activity that onCreateView, refreshViews and the icon methods depend on, then reads the
     * DEVICE_SHARE_ENABLE meta-data flag. If the package lookup fails, shareEnabled keeps its
     * default of true.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        try {
            shareEnabled = activity.getPackageManager().getApplicationInfo(this.activity.getPackageName(), PackageManager.GET_META_DATA).metaData.getBoolean("DEVICE_SHARE_ENABLE");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    public void setSharedDevice(boolean sharedDevice) {
        this.sharedDevice = sharedDevice;
        refreshViews();
    }

    public final void setLoading(boolean loading) {
        this.loading = loading;
    }

    /**
     * With no listener every click is ignored, the close button included. Look-home is the only
     * action that notifies the listener without calling dismiss first. All other actions call dismiss before
     * notifying.
     */
    @Override
    public void onClick(View v) {
        if (listener != null) {
            switch (v.getId()) {
                case R.id.close:
                    dismiss();
                    break;
                case R.id.add_iot:
                    dismiss();
                    listener.onAddIot(deviceIndex);
                    break;
                case R.id.iot_scene_set:
                    dismiss();
                    listener.onIotSceneSet(deviceIndex);
                    break;
                case R.id.dev_delete:
                    dismiss();
                    listener.onDelete(deviceIndex);
                    break;
                case R.id.dev_mess:
                    dismiss();
                    listener.onMess(deviceIndex);
                    break;
                case R.id.dev_look_home:
                    listener.onLookHome(deviceIndex);
                    break;
                case R.id.set_nickname:
                    dismiss();
                    listener.onNickname(deviceIndex);
                    break;
                case R.id.dev_cloud:
                    dismiss();
                    listener.onCloud(deviceIndex);
                    break;
                case R.id.ll_dev_cloud_business_transfer:
                    dismiss();
                    listener.onBusinessTransfer(deviceIndex);
                    break;
                case R.id.dev_qr_code:
                    dismiss();
                    listener.onQrCode(deviceIndex);
                    break;
                case R.id.dev_share:
                    dismiss();
                    listener.onShare(deviceIndex);
                    break;
                case R.id.dev_set:
                    dismiss();
                    listener.onSet(deviceIndex);
                    break;
            }
        }
    }

    /**
     * Passes the raw parameter and this dialog to JsBridge.injectJs.
     */
    @Override
    @JavascriptInterface
    public void openChatbox(String param) {
        JsBridge.injectJs(this, param);
    }
}
