/*
 * Binds each device in the shared list to a list row and refreshes visible rows as device state
 * arrives. getView reuses or inflates a row, caches its ViewHolder under tag key Integer.MAX_VALUE
 * and runs a fixed chain of update methods, with later ones overriding visibility set by earlier
 * ones. Views also get "prefix:SN" tags, so callbacks can find a visible row with findViewWithTag
 * and skip rows that are off screen. Clicks store an action code in lastAction and forward it with
 * the row position to itemClickListener, often after DeviceOnlineChecker replies. The four setters
 * must run before the first bind.
 */
package app.adapter;

import app.common.MaskUtils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.alarm.DeviceOnlineChecker;
import app.alarm.PushLinkManager;
import app.alarm.WorkModeManager;
import app.common.DeviceModelUtils;
import app.common.ImageUtils;
import app.devicelist2.ChannelStateProvider;

import com.airbnb.lottie.LottieAnimationView;
import com.app.fxw.R;
import com.lib.FunSDK;
import com.lib.sdk.bean.DevFirmwareInfoBean;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.iot.IOTEvents;
import com.lib.sdk.bean.share.OtherShareDevUserBean;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_FishEyeFrame;
import com.lib.sdk.struct.SDK_FishEyeFrameSW;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.ui.controls.BatteryView;
import com.ui.controls.ButtonCheck;
import com.ui.controls.ButtonTouch;
import com.xm.device.idr.view.IDRWeakWaitNoTxtView;
import com.sydevia.dialog.DialogHelper;
import com.sydevia.fragment.device.AlarmPresenter;
import com.sydevia.fragment.device.ChannelHelper;
import com.sydevia.fragment.device.SignalInfoManager;
import com.sydevia.widget.DragListView;
import com.sydevia.widget.IndicatorView;
import com.sydevia.widget.ListViewPager;
import com.sydevia.widget.MultiWinLayout;
import com.sydevia.widget.MyListView;

import utils.ActivityCounter;
import app.util.AppUtils;
import utils.PreferenceHelper;
import upgrade.UpgradeManager;
import lens.LensType;
import lens.LensTypeUtils;
import convert.ByteConverter;
import device.DeviceTypeUtils;
import aov.AovTask;
import ability.AbilityManager;
import ability.DeviceCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Fields used here but not declared in this class (activity, devices, listView, menuController,
 * devFragment, deviceMenu, callback, itemClickListener, selectedPosition) are inherited from
 * DeviceListAdapterBase. The listener interfaces let SignalInfoManager, UpgradeManager and
 * ChannelStateProvider push updates straight into visible rows.
 */
public class DeviceListAdapter4 extends DeviceListAdapterBase implements SignalInfoManager.SignalListener, UpgradeManager.UpgradeListener, ChannelStateProvider.DeviceStatusListener, ChannelStateProvider.SosListener {
    /**
     * Action code of the most recent click, or -1 before any click. The online-check callbacks,
     * CloudCallback too, keep a copy taken at click time rather than reading this field when they
     * fire.
     */
    public int lastAction = -1;
    /**
     * Supplies the integer state code that updateDeviceState, updateOnlineStatus and
     * updateBatteryView switch on. It is dereferenced without a null check, so
     * setSignalLevelProvider must be called before the first row is bound.
     */
    public SignalLevelProvider signalProvider;
    public DisplayMetrics displayMetrics;
    /**
     * Pixel width of the default display, read once in the constructor. It gives a 16:9 size to
     * the video area and the share overlay because sizes set from code in list rows did not take
     * effect otherwise.
     */
    public int screenWidth; // 屏幕宽度
    /**
     * True from the moment a finger starts dragging the list until it goes idle. loadCloudInfo
     * skips its "please open alarm" dialog while this is true. Fling is not handled, so the flag
     * stays true through a fling until the list settles.
     */
    public boolean alarmPrompting;
    /**
     * Indexed by signal level 0 to 4. Both onSignalChanged and updateOnlineStatus map any level of
     * 5 or more to index 0 rather than letting the lookup overflow.
     */
    public int[] signalIcons = new int[]{
            R.drawable.ic_main_dev_list_signal_0,
            R.drawable.ic_main_dev_list_signal_1,
            R.drawable.ic_main_dev_list_signal_2,
            R.drawable.ic_main_dev_list_signal_3,
            R.drawable.ic_main_dev_list_signal_4
    };
    /**
     * Obtained from UpgradeManager.getInstance with this adapter as the firmware listener. It answers
     * hasNewFirmware for the settings red dots and is released in releaseResources.
     */
    public UpgradeManager cloudHelper;
    /**
     * Channel pager adapters cached per device SN. showChnPager reuses an entry when the channel
     * count is unchanged, so the inflated multi-window pages survive row recycling and rebinds.
     */
    public HashMap<String, ChannelPagerAdapter> chnPagers;

    public interface SignalLevelProvider {
        /**
         * Returns the state code for a device SN. The callers here handle 10000 to 10004 and
         * ignore any other value.
         */
        int getSignalLevel(String sn);
    }

    /**
     * Keeps the caller's list reference, not a copy, so changes to that list appear on the next
     * notifyDataSetChanged. Also registers this adapter with the SignalInfoManager singleton;
     * releaseResources must undo that registration.
     */
    public DeviceListAdapter4(Activity activity, MyListView listView, List<SDBDeviceInfo> devList) {
        this.activity = activity;
        this.devices = devList;
        this.listView = listView;
        // Replaces any scroll listener already on the list view. Only the scroll state is used, to
        // drive alarmPrompting.
        listView.setOnScrollListener(new DragListView.OnDragScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) { // 手指滑动中
                    alarmPrompting = true;
                } else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) { //列表空闲状态
                    alarmPrompting = false;
                }
            }

            @Override
            public void onDragView(View view) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        /** 屏幕宽度，用来解决list中代码中设置宽高不生效的情况 */
        displayMetrics = new DisplayMetrics();
        // Uses the activity's default display, so screenWidth is the full display width rather
        // than the list width. In multi-window mode the two can differ.
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        this.menuController = SignalInfoManager.getInstance();
        menuController.addListener(this);

        this.cloudHelper = UpgradeManager.getInstance(this);
        chnPagers = new HashMap<>();
    }

    /*************
     * 内部类
     ****************/
    public class PictureLoadTask extends AsyncTask<Void, Integer, Integer> {
        /**
         * Decodes one cover picture off the UI thread and shows it only if the ImageView still
         * belongs to the same picture path when decoding ends. Rows are recycled while a task
         * runs, so the path stored in the view's tag is the token that decides whether the result
         * is used or dropped.
         */
        public ImageView imageView;
        public String path;
        public String rootDir;
        public Bitmap bitmap = null;

        public Context context;

        public TextView textView;

        /**
         * Tags the view with the path at construction. A later task for the same recycled view
         * overwrites the tag, which makes this task's onPostExecute drop its bitmap.
         */
        public PictureLoadTask(Context cxt, ImageView iv, TextView tiv, String p) {
            context = cxt;
            imageView = iv;
            textView = tiv;
            path = p;
            imageView.setTag(p);
            rootDir = MyApplication.rootDir;
        }

        // 在后台加载图片，大小限制 352 * 288
        @Override
        public Integer doInBackground(Void... params) {

            // Decodes at a sampled size bounded by 352 x 288 to keep memory small. The return
            // value is unused; onPostExecute reads the bitmap field instead.
            bitmap = ImageUtils.decodeSampledBitmap(path, 352, 288);
            return 0;
        }

        @Override
        public void onPostExecute(Integer result) {
            // Within one getView pass, bindItemTags first sets an Integer tag and loadDevicePicture
            // then builds this task, which replaces it with the path; a row rebound to a device
            // without a serial keeps the Integer tag.
            Object t = imageView.getTag();
            if (t != null && path.equals(t)) {
                Bitmap sbitmap = (Bitmap) imageView.getTag(R.id.state_tv);
                if (bitmap != null && !bitmap.isRecycled()) {
                    imageView.setImageBitmap(bitmap);
                    // On success, the file modification time is stored under key R.id.imageview
                    // and the bitmap under R.id.state_tv as keyed tags on the view.
                    Long modifytime = new File(path).lastModified();
                    imageView.setTag(R.id.imageview, modifytime);
                    imageView.setTag(R.id.state_tv, bitmap);
                } else {
                    // When nothing was decoded, or the bitmap was already recycled, the keyed
                    // bitmap tag is cleared and the monitor_bg placeholder is shown.
                    imageView.setTag(R.id.state_tv, null);
                    imageView.setImageResource(R.drawable.monitor_bg);
                }
            } else {
                // The view now shows another path, so this result is discarded.
                if (bitmap != null) {
                    bitmap = null;
                }
            }
        }
    }

    /*************
     * 内部类
     ****************/
    public class ViewHolder {
        /**
         * Holds the views of one row. It is created once for each inflated row and kept on the row
         * under tag key Integer.MAX_VALUE, so recycled rows skip all the findViewById lookups.
         */
        public RelativeLayout itemView;
        public ButtonCheck cloudStateBtn;//在线状态按钮
        public ImageView thumbnail;// 图片
        /**
         * Shown over the thumbnail only when the cover JPEG's EXIF lens type is GENERAL_360VR.
         */
        public ImageView fishEyeCover;
        /**
         * Channel pages shown instead of the thumbnail for multi-channel or NVR devices. Its row
         * position is set on every bind and read back when a channel is tapped.
         */
        public ListViewPager moreChnPager;
        public IndicatorView chnIndicator;
        public TextView nameText;
        public ButtonTouch wndEnableBtn; //按钮背景，让画面显示的上
        public ButtonTouch shareBtn; // 云分享
        public ButtonTouch settingBtn; // 云设置
        public LinearLayout shareLayout;// 分享布局
        public ImageView signalIcon;//信号强度icon
        public ButtonTouch msgBtn;
        public ButtonTouch msgTopBtn;
        public LinearLayout flowStateLayout;
        public ButtonTouch flowBtn;
        public LinearLayout devLayout;// 设备3个功能设置布局
        public LinearLayout iotAddLayout;// IOT物联设备：首个添加按钮
        public LinearLayout iotActionLayout;// IOT物联设备：布防、在家、离家功能按钮
        public LinearLayout iotGuardLayout;// IOT物联设备：布放布局
        public LinearLayout devActionLayout;
        public ButtonTouch guardBtn;
        public ButtonTouch iotGuardBtn;
        public LinearLayout guardLayout;
        public ButtonTouch cloudBtn;
        public ImageView cloudIcon;
        public TextView snText;// 设备SN序列号
        public ImageView playIcon;
        public ImageView panoramicIcon;//全景镜头标识
        /**
         * Shows either a static image or the switch.json Lottie animation, depending on the device
         * state code.
         */
        public LottieAnimationView onlineIcon;// 设备在线标识动画图
        public ButtonCheck logoBtn;// 设备类型图标
        public RelativeLayout helpLayout;//未能添加设备底下的图片及文字说明
        public ButtonTouch funMoreBtn;
        public ButtonTouch iotAddBtn;
        public RelativeLayout devActionContainer;// 云服务操作布局
        public BatteryView batteryView;
        /**
         * Displays a WeakState chosen from the state code for battery devices. It is reset for
         * non-battery rows and on offline updates.
         */
        public IDRWeakWaitNoTxtView idrWeakView;
        public TextView shareStateText; // 分享和设置小布局上面的大字显示框
        public LinearLayout iotFunLayout;// IOT物联设备功能设置布局：在家布防、离家布防等
        public LinearLayout iotFunLayout2;// IOT物联设备功能设置布局
        public ButtonTouch iotAtHomeBtn;
        public ButtonTouch iotLeaveHomeBtn;
        public ButtonTouch iotDisarmBtn;
        public ButtonTouch iotActionBtn;
        public ButtonTouch iotSetBtn;
        public ButtonTouch iotSceneBtn;
        public ImageView iotAlarmSetLine;
        public View iotLayout;// IOT物联设备布局
        public View iotLine;

        public ImageView alarmSetLine;
        public ImageView noDisturbIcon; // 本地免打扰提示
        public ImageView sosIcon; // 紧急求助icon
        public ButtonTouch aiServiceBtn; // AI服务
    }

    @Override
    public int getCount() {
        // A null list is treated as empty.
        return devices == null ? 0 : devices.size();
    }

    @Override
    public Object getItem(int position) {
        // A null list returns null. An out-of-range position still throws from List.get.
        return devices == null ? null : devices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.adapter_device_list, parent, false);
            holder = new ViewHolder();
            // The theme is applied once per inflated row, before any view lookups, and is not
            // reapplied to recycled rows.
            BaseActivity.initViewGroup((ViewGroup) convertView);
            holder.itemView = (RelativeLayout) convertView.findViewById(R.id.rl_item_view);
            holder.wndEnableBtn = (ButtonTouch) convertView.findViewById(R.id.btn_wnd_enable);
            holder.thumbnail = (ImageView) convertView.findViewById(R.id.imageview);
            holder.moreChnPager = convertView.findViewById(R.id.vp_more_chn);
            holder.chnIndicator = (IndicatorView) convertView.findViewById(R.id.idv_dev_list);
            holder.nameText = (TextView) convertView.findViewById(R.id.name_tv);

            holder.snText = (TextView) convertView.findViewById(R.id.tv_dev_sn);
            holder.cloudStateBtn = (ButtonCheck) convertView.findViewById(R.id.tv_cloud_state);
            holder.onlineIcon = convertView.findViewById(R.id.ivOnline);
            holder.playIcon = (ImageView) convertView.findViewById(R.id.play);

            holder.shareBtn = (ButtonTouch) convertView.findViewById(R.id.dev_share);
            holder.flowStateLayout = (LinearLayout) convertView.findViewById(R.id.flow_state_ll);
            holder.shareLayout = (LinearLayout) convertView.findViewById(R.id.dev_share_ll);

            holder.flowBtn = (ButtonTouch) convertView.findViewById(R.id.btn_main_dev_list_flow);
            holder.settingBtn = (ButtonTouch) convertView.findViewById(R.id.dev_set);
            holder.batteryView = convertView.findViewById(R.id.batteryView);// 电池电量
            holder.idrWeakView = convertView.findViewById(R.id.idrAnimView);// 电池设备状态
            holder.fishEyeCover = (ImageView) convertView.findViewById(R.id.fish_eye_cover);
            holder.devActionLayout = convertView.findViewById(R.id.dev_action_ll);
            holder.devActionContainer = convertView.findViewById(R.id.rlDevAction);
            holder.cloudBtn = (ButtonTouch) convertView.findViewById(R.id.btn_main_dev_list_cloud);
            holder.cloudIcon = (ImageView) convertView.findViewById(R.id.iv_cloud_state);
            holder.msgBtn = (ButtonTouch) convertView.findViewById(R.id.btn_main_dev_list_msg);
            holder.msgTopBtn = (ButtonTouch) convertView.findViewById(R.id.btn_main_dev_list_msg_top);
            holder.panoramicIcon = (ImageView) convertView.findViewById(R.id.panoramic_func_iv);
            holder.signalIcon = (ImageView) convertView.findViewById(R.id.iv_signal);
            holder.guardBtn = (ButtonTouch) convertView.findViewById(R.id.btn_main_dev_list_guard);
            holder.guardLayout = (LinearLayout) convertView.findViewById(R.id.ll_main_dev_list_guard);
            holder.alarmSetLine = (ImageView) convertView.findViewById(R.id.iv_alarm_set_line);
            holder.logoBtn = (ButtonCheck) convertView.findViewById(R.id.btn_logo);

            holder.shareStateText = (TextView) convertView.findViewById(R.id.tv_main_dev_list_share_state);
            holder.funMoreBtn = (ButtonTouch) convertView.findViewById(R.id.btn_fun_more);
            holder.devLayout = (LinearLayout) convertView.findViewById(R.id.dev_ll);
            holder.helpLayout = (RelativeLayout) convertView.findViewById(R.id.rl_help);
            holder.iotLayout = convertView.findViewById(R.id.dev_iot_ll);
            holder.iotLine = convertView.findViewById(R.id.iot_view_line);
            holder.iotFunLayout = (LinearLayout) convertView.findViewById(R.id.iot_fun_ll);
            holder.iotFunLayout2 = convertView.findViewById(R.id.iot_fun_ll_2);
            holder.iotAddBtn = (ButtonTouch) convertView.findViewById(R.id.btn_iot_add); // IOT添加按钮
            holder.iotAtHomeBtn = (ButtonTouch) convertView.findViewById(R.id.btn_iot_at_home); // IOT在家布防
            holder.iotLeaveHomeBtn = (ButtonTouch) convertView.findViewById(R.id.btn_iot_leave_home); // IOT离家布防
            holder.iotDisarmBtn = (ButtonTouch) convertView.findViewById(R.id.btn_iot_disarm); // IOT撤防
            holder.iotSceneBtn = (ButtonTouch) convertView.findViewById(R.id.btn_iot_scene_set); // IOT场景设置
            holder.iotActionBtn = (ButtonTouch) convertView.findViewById(R.id.btn_iot_action);
            holder.iotGuardBtn = (ButtonTouch) convertView.findViewById(R.id.btn_iot_guard);
            holder.iotSetBtn = (ButtonTouch) convertView.findViewById(R.id.btn_iot_set);
            holder.iotAddLayout = (LinearLayout) convertView.findViewById(R.id.iot_add_ll);
            holder.iotActionLayout = (LinearLayout) convertView.findViewById(R.id.iot_action_ll);
            holder.iotGuardLayout = (LinearLayout) convertView.findViewById(R.id.iot_guard_ll);
            holder.iotAlarmSetLine = (ImageView) convertView.findViewById(R.id.iv_iot_alarm_set_line);
            holder.noDisturbIcon = (ImageView) convertView.findViewById(R.id.iv_no_disturb);
            holder.sosIcon = (ImageView) convertView.findViewById(R.id.iv_sos);
            holder.aiServiceBtn = (ButtonTouch) convertView.findViewById(R.id.ivAiService);
            // The key must be a valid tag key. Using the Integer.MAX_VALUE key keeps the holder
            // separate from the plain tag, which is reset to the position on every bind.
            convertView.setTag(Integer.MAX_VALUE, holder);
        } else {
            holder = (ViewHolder) convertView.getTag(Integer.MAX_VALUE);
        }
        // The plain row tag always holds the current position, so code that finds the row view can
        // recover its index.
        convertView.setTag(position);

        SDBDeviceInfo dev = devices.get(position);
        // The SN derived from the MAC bytes is the device key used in every view tag, preference
        // key and callback lookup in this adapter.
        String devId = ByteConverter.bytesToString(dev.st_0_Devmac);// Sn号
        int type = dev.st_7_nType;
        // The value is really "has unread push messages" for this SN. It drives the red dots on
        // the message buttons.
        boolean supportAlarm = PushLinkManager.hasNewMessage(activity, devId);
        boolean isOnline = dev.isOnline;

        // Display name rules: shared devices use getDevName. Owned devices decode the name bytes
        // as UTF-8 with null padding removed. If there are no name bytes, the formatted SN is used
        // instead.
        String deviceName = null;
        if (dev.isSharedDev()) {
            deviceName = dev.getDevName();
        } else {
            if (dev.st_1_Devname != null) {
                String name = ByteConverter.bytesToString(dev.st_1_Devname, "UTF-8");
                deviceName = ByteConverter.cleanString(name);
            } else {
                deviceName = MaskUtils.maskMiddle(devId);
            }
        }

        // 统一 在设置tag
        bindItemTags(holder, position, devId);
        // 事件处理
        bindItemListeners(holder, position);

        /** 右上角的消息红点绑定 */
        holder.msgBtn.setShowRightTopRedTip(supportAlarm);
        holder.msgTopBtn.setShowRightTopRedTip(supportAlarm);
        holder.iotActionBtn.setShowRightTopRedTip(supportAlarm);
        // iotActionBtn is reset to the same image on every bind, and it is forced visible again at
        // the end of getView.
        holder.iotActionBtn.setImageResource(R.drawable.icon_cloud_action_select);
        holder.nameText.setText(deviceName);

        // 设备序列号
        holder.snText.setText(MaskUtils.maskMiddle(devId));
        // 设置列表logo
        setDeviceLogo(holder, type, devId);
        // 设置item处理
        updateSettingsButtons(holder, type, isOnline, devId);
        // 加载图片
        loadDevicePicture(holder, devId, position);
        // 消息按钮
        updateCloudActionView(holder, dev);
        // 免打扰处理
        updateAlarmSetView(holder, devId, dev, isOnline);
        // IOT处理
        updateIotView(holder, dev);
        // 云服务和流量视图更新
        loadCloudInfo(holder, devId, position, dev);
        /** 更新全景图标 */
        updatePanoramicIcon(holder, devId, position, isOnline);
        // 分享更新
        updateSharedDeviceLayout(convertView, holder, dev);

        // 更新在线状态
        updateOnlineIcon(holder, devId, position, isOnline);

        // Runs after updateOnlineIcon so that its decisions about onlineIcon and signalIcon
        // visibility are the ones that stay on screen.
        updateOnlineStatus(devId, holder, isOnline, position);

        // 小红点更新
        updateRedTips(devId, holder, isOnline, dev);
        // 更新通道轮巡和紧急求助事件处理
        updateChnAndEvents(devId, holder, position);
        // 更新分享描述
        updateShareInfo(holder, convertView, position);

        /** 按屏幕宽度设置视频区域宽高 */
        adjustVideoHeight(convertView, holder);

        /** 请求设备消息设置 */
        devFragment.requestAlarmInfo(devId);

        /** 选中项处理 */
        if (selectedPosition >= 0) {
            if (position == selectedPosition) {
                animateSelection(convertView);
            }
        }
        // Forced visible last, whatever the earlier steps did.
        holder.iotActionBtn.setVisibility(View.VISIBLE);
        return convertView;
    }

    // 设置布防
    public final void onWakeUpClick(int pos) {
        lastAction = 1; // 本地布防设置推送
        final int action = lastAction;
        if (itemClickListener != null) {
            SDBDeviceInfo dev = devices.get(pos);
            if (dev != null) {
                DeviceOnlineChecker.getInstance().checkOnline(dev.getSN(), activity, new DeviceOnlineChecker.OnlineCheckCallback() {
                    @Override
                    public void onCheckResult(boolean isOnline, boolean isBusy) {
                        if (isOnline) {
                            itemClickListener.onValuesChanged(action, pos, 0);
                        }
                    }
                });
            } else {
                itemClickListener.onValuesChanged(lastAction, pos, 0);
            }
        }
    }

    // 分享套餐设置
    public final void onPlaybackClick(int pos) {
        lastAction = 4; // 套餐设置
        if (itemClickListener != null && devices.get(pos) != null) {
            itemClickListener.onValuesChanged(lastAction, pos, 0);
        }
    }

    /**
     * Sends action 3 when online, and also when offline but not busy. Only an offline and busy
     * result is dropped. Both settings buttons reach here through onShareClick and onSettingClick.
     */
    public final void onOnlineClick(int pos) {
        lastAction = 3; // 云设置
        final int action = lastAction;
        if (itemClickListener != null) {
            SDBDeviceInfo dev = devices.get(pos);
            if (dev != null) {
                DeviceOnlineChecker.getInstance().checkOnline(dev.getSN(), activity, new DeviceOnlineChecker.OnlineCheckCallback() {
                    @Override
                    public void onCheckResult(boolean isOnline, boolean isBusy) {
                        if (isOnline) {
                            itemClickListener.onValuesChanged(action, pos, 0);
                        } else {
                            if (!isBusy) {
                                itemClickListener.onValuesChanged(action, pos, 0);
                            }
                        }
                    }
                });
            } else {
                itemClickListener.onValuesChanged(lastAction, pos, 0);
            }
        }

    }

    // 云分享
    public final void onCloudShareClick(final View v, final int pos) {
        if (ActivityCounter.getInstance().isFastClick(v.getId())) { // 快速点击屏蔽
            return;
        }
        lastAction = 0; // 分享列表
        final int action = lastAction;
        if (itemClickListener != null) {
            SDBDeviceInfo dev = devices.get(pos);
            if (dev != null) {
                DeviceOnlineChecker.getInstance().checkOnline(dev.getSN(), activity, new DeviceOnlineChecker.OnlineCheckCallback() {
                    @Override
                    public void onCheckResult(boolean isOnline, boolean isBusy) {
                        if (!isBusy) {
                            itemClickListener.onValuesChanged(action, pos, 0);
                        }
                    }
                });
            } else {
                itemClickListener.onValuesChanged(lastAction, pos, 0);
            }
        }
    }

    // IOT 添加设备
    private void onIotAddClick(final View v, final int pos) {
        lastAction = 17; // IOT设备添加
        itemClickListener.onValuesChanged(lastAction, pos, 0);
    }


    // IOT 在家布防
    private void onIotAtHomeClick(final View v, final int pos) {
        SDBDeviceInfo dev = devices.get(pos);
        if (dev != null && deviceMenu.getIotMode(dev.getSN()) != 2) {
            lastAction = 18;
            itemClickListener.onValuesChanged(lastAction, pos, 0);
        }
    }

    // IOT 离家布防
    private void onIotLeaveHomeClick(final View v, final int pos) {
        SDBDeviceInfo dev = devices.get(pos);
        if (dev != null && deviceMenu.getIotMode(dev.getSN()) != 1) {
            lastAction = 19;
            itemClickListener.onValuesChanged(lastAction, pos, 0);
        }
    }

    // IOT 撤防
    private void onIotDisarmClick(final View v, final int pos) {
        SDBDeviceInfo dev = devices.get(pos);
        if (dev != null && deviceMenu.getIotMode(dev.getSN()) != 0) {
            lastAction = 20;
            itemClickListener.onValuesChanged(lastAction, pos, 0);
        }
    }

    // IOT 场景设置
    private void onIotSceneClick(final View v, final int pos) {
        if (ActivityCounter.getInstance().isFastClick(v.getId())) { // 快速点击屏蔽
            return;
        }
        lastAction = 21; // 场景设置
        itemClickListener.onValuesChanged(lastAction, pos, 0);
    }

    // IOT 设备详情
    private void onDetailClick(final View v, final int pos) {
        lastAction = 2;
        if (itemClickListener != null) {
            SDBDeviceInfo dev = devices.get(pos);
            if (dev != null && !AppUtils.isDeviceSn(dev.getSN())) {
                Toast.makeText(activity, FunSDK.TS("Is_Not_Sn_Not_Support_Function"), Toast.LENGTH_LONG).show();
                return;
            }
            itemClickListener.onValuesChanged(lastAction, pos, 0);
        }
    }

    /**
     * Bound to the share overlay button. It sends action 8 through CloudCallback, which forwards
     * unless the check reports its error flag.
     */
    private void onMoreClick(final View v, final int pos) {
        lastAction = 8; // 更多
        if (itemClickListener != null) {
            SDBDeviceInfo dev = devices.get(pos);
            if (dev != null) {
                DeviceOnlineChecker.getInstance().checkOnline(dev.getSN(), activity, new CloudCallback(this, pos));
            } else {
                itemClickListener.onValuesChanged(lastAction, pos, 0);
            }
        }
    }

    /**
     * Same steps as onDetailClick, bound to the top message button.
     */
    private void onPlayClick(final View v, final int pos) {
        lastAction = 2;
        if (itemClickListener != null) {
            SDBDeviceInfo dev = devices.get(pos);
            if (dev != null && !AppUtils.isDeviceSn(dev.getSN())) {
                Toast.makeText(activity, FunSDK.TS("Is_Not_Sn_Not_Support_Function"), Toast.LENGTH_LONG).show();
                return;
            }
            itemClickListener.onValuesChanged(lastAction, pos, 0);
        }
    }

    /**
     * Same steps as onDetailClick, bound to the lower message button.
     */
    private void onMonitorClick(final View v, final int pos) {
        lastAction = 2;
        if (itemClickListener != null) {
            SDBDeviceInfo dev = devices.get(pos);
            if (dev != null && !AppUtils.isDeviceSn(dev.getSN())) {
                Toast.makeText(activity, FunSDK.TS("Is_Not_Sn_Not_Support_Function"), Toast.LENGTH_LONG).show();
                return;
            }
            itemClickListener.onValuesChanged(lastAction, pos, 0);
        }

    }

    /**
     * Bound to the panoramic icon. The click count is measured against holder.panoramicIcon, and
     * taps after the first are ignored. It then sends action 5 through CloudCallback.
     */
    private void onAlarmSetClick(final ViewHolder holder, final int pos, View v) {
        // 快速点击屏蔽
        if (ActivityCounter.getInstance().count(activity, holder.panoramicIcon) > 1) {
            return;
        }
        lastAction = 5; // 推送设置
        if (itemClickListener != null) {
            SDBDeviceInfo dev = devices.get(pos);
            if (dev != null) {
                DeviceOnlineChecker.getInstance().checkOnline(dev.getSN(), activity, new CloudCallback(this, pos));
            } else {
                itemClickListener.onValuesChanged(lastAction, pos, 0);
            }
        }
    }

    // 设置
    private void onShareClick(final View v, final int pos) {
        onOnlineClick(pos);
    }

    private void onSettingClick(final View v, final int pos) {
        onOnlineClick(pos);
    }

    /**
     * 流量事件处理
     */
    private void onFlowClick(View v, int position) {
        onPlaybackClick(position);
    }

    /**
     * 处理云图标
     */
    private void onCloudClick(View v, int pos) {
        lastAction = 7; //设备云列表
        if (itemClickListener != null) {
            SDBDeviceInfo dev = devices.get(pos);
            if (dev != null) {
                DeviceOnlineChecker.getInstance().checkOnlineWithFlag(dev.getSN(), activity, true, new CloudCallback(this, pos));
            } else {
                itemClickListener.onValuesChanged(lastAction, pos, 0);
            }
        }
    }

    @Override
    public void onSignalChanged(String devId, boolean isOnline, int strength) {
        if (devId != null && isOnline) {
            ImageView ivSignal = (ImageView) listView.findViewWithTag("signal:" + devId);
            final ButtonCheck cloudStateBtn = (ButtonCheck) listView.findViewWithTag("dev_state:" + devId);
            final LottieAnimationView onlineIcon = (LottieAnimationView) listView.findViewWithTag("dev_state_new:" + devId);
            if (ivSignal != null && cloudStateBtn != null && strength >= 0) {
                if (strength >= this.signalIcons.length) {
                    strength = 0;
                }
                ivSignal.setImageResource(this.signalIcons[strength]);
                ivSignal.setVisibility(View.VISIBLE);
                cloudStateBtn.setVisibility(View.GONE);
                onlineIcon.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 刷新数据
     */
    private void refreshList() {
        notifyDataSetChanged();
    }


    @Override
    public void onFirmwareInfo(final String devId, final DevFirmwareInfoBean info) {
        ButtonTouch settingBtn = (ButtonTouch) listView.findViewWithTag("setting:" + devId);
        if (settingBtn != null) {
            settingBtn.setShowRightRecondRedTip(info != null);
        }
    }

    /**
     * Refreshes the state views of one visible row without a full rebind. It returns early for an
     * empty SN, an SN not in the list, or a row that is not on screen. Unlike updateBatteryView,
     * it does not apply the work-mode or forced-wakeup overrides to the state code.
     */
    public void updateDeviceState(String devId) {
        if (TextUtils.isEmpty(devId) || listView == null) {
            return;
        }
        int position = -1;
        final ButtonCheck cloudStateBtn = (ButtonCheck) listView.findViewWithTag("dev_state:" + devId);
        final LottieAnimationView onlineIcon = (LottieAnimationView) listView.findViewWithTag("dev_state_new:" + devId);
        final IDRWeakWaitNoTxtView idrView = (IDRWeakWaitNoTxtView) listView.findViewWithTag("idr_weak_no_text:" + devId);
        final ImageView signalIcon = (ImageView) listView.findViewWithTag("signal:" + devId);
        ImageView ivPlay = (ImageView) listView.findViewWithTag("iv_play:" + devId);

        // Linear scan for the SN. The first match wins if an SN appears twice.
        for (int i = 0; i < devices.size(); i++) {
            String sn = ByteConverter.bytesToString(devices.get(i).st_0_Devmac);
            if (sn.equals(devId)) {
                position = i;
                break;
            }
        }

        if (position < 0) {
            return;
        }
        if (cloudStateBtn == null || idrView == null || ivPlay == null || onlineIcon == null || signalIcon == null) {
            return;
        }

        // Offline always shows the offline image, resets the wake view and shows the play icon,
        // whatever the state code is.
        if (!devices.get(position).isOnline) {
            onlineIcon.setImageResource(R.drawable.icon_offline);
            idrView.reset();
            ivPlay.setVisibility(View.VISIBLE);
            return;
        }
        final int level = signalProvider.getSignalLevel(devId);
        onlineIcon.setImageResource(R.drawable.icon_online);
        // 10000 and 10002 hide play and show the AOV or sleep image, with different wake states.
        // 10001 shows online with play. 10003 depends on AovTask. 10004 plays switch.json. Any
        // other code leaves the views as they are, except for the online image set just above.
        switch (level) { // 获取设备在线状态
            case 10000: {
                onlineIcon.setVisibility(View.VISIBLE);
                signalIcon.setVisibility(View.GONE);
                idrView.setState(IDRWeakWaitNoTxtView.WeakState.IDR_AWAKEN);
                ivPlay.setVisibility(View.GONE);
                if (this.isAovEnabled(devId)) {
                    // aov显示图片
                    onlineIcon.setImageResource(R.drawable.icon_aov);
                } else {
                    // 断电图标
                    onlineIcon.setImageResource(R.drawable.ic_sleep);
                }
                break;
            }
            case 10001: {
                onlineIcon.setVisibility(View.VISIBLE);
                signalIcon.setVisibility(View.GONE);
                onlineIcon.setImageResource(R.drawable.icon_online);
                idrView.setState(IDRWeakWaitNoTxtView.WeakState.IDR_WEAK_SUCCESS);
                ivPlay.setVisibility(View.VISIBLE);

                break;
            }
            case 10002: {
                onlineIcon.setVisibility(View.VISIBLE);
                signalIcon.setVisibility(View.GONE);
                idrView.setState(IDRWeakWaitNoTxtView.WeakState.IDR_WEAK_FAILURE);
                ivPlay.setVisibility(View.GONE);
                if (this.isAovEnabled(devId)) {
                    // aov显示图片
                    onlineIcon.setImageResource(R.drawable.icon_aov);
                } else {
                    // 断电图标
                    onlineIcon.setImageResource(R.drawable.ic_sleep);
                }
                break;
            }
            case 10003: {
                // For 10003, AovTask's wake result decides between online, not woken up, and
                // sleep, with the sleep branch reusing the AOV or sleep image rule.
                if (AovTask.isAwake(devId)) { //唤醒成功
                    onlineIcon.setVisibility(View.VISIBLE);
                    signalIcon.setVisibility(View.GONE);
                    onlineIcon.setImageResource(R.drawable.icon_online);
                    ivPlay.setVisibility(View.VISIBLE);
                    idrView.setState(IDRWeakWaitNoTxtView.WeakState.IDR_WEAK_SUCCESS);
                } else if (AovTask.isSleeping(devId)) { //未唤醒
                    onlineIcon.setVisibility(View.VISIBLE);
                    signalIcon.setVisibility(View.GONE);
                    onlineIcon.setImageResource(R.drawable.ico_un_wake_up);
                    ivPlay.setVisibility(View.GONE);
                    idrView.setState(IDRWeakWaitNoTxtView.WeakState.IDR_UN_WEAK_UP);
                } else { //休眠
                    onlineIcon.setVisibility(View.VISIBLE);
                    signalIcon.setVisibility(View.GONE);
                    idrView.setState(IDRWeakWaitNoTxtView.WeakState.IDR_SLEEP);
                    ivPlay.setVisibility(View.GONE);
                    if (this.isAovEnabled(devId)) {
                        // aov显示图片
                        onlineIcon.setImageResource(R.drawable.icon_aov);
                    } else {
                        // 断电图标
                        onlineIcon.setImageResource(R.drawable.ic_sleep);
                    }
                }
                break;
            }
            case 10004: {
                onlineIcon.setVisibility(View.VISIBLE);
                signalIcon.setVisibility(View.GONE);
                onlineIcon.setAnimation("img/switch.json");
                idrView.setState(IDRWeakWaitNoTxtView.WeakState.IDR_NO_WEAK);
                ivPlay.setVisibility(View.GONE);
                break;
            }
            default:
                break;

        }

    }

    @Override
    public void onSosEventChanged(String devId, List<IOTEvents> events) {
        ImageView sosIcon = (ImageView) listView.findViewWithTag("iv_sos:" + devId);
        if (sosIcon != null) {
            AnimationDrawable animationDrawable = (AnimationDrawable) sosIcon.getDrawable();
            if (events != null && events.size() > 0) {
                sosIcon.setVisibility(View.VISIBLE);
                if (animationDrawable != null) {
                    if (!animationDrawable.isRunning()) {
                        animationDrawable.start();
                    }
                }
            } else {

                sosIcon.setVisibility(View.GONE);
                if (animationDrawable != null) {
                    animationDrawable.stop();
                }
            }
        }
    }

    /**
     * 设备控制器绑定
     */
    public void setDeviceController(AlarmPresenter controller) {
        // Must be set before the first bind. getView, updateGuardButton, updateAlarmSetView and
        // loadCloudInfo use devFragment without null checks.
        this.devFragment = controller;
    }

    public void setDeviceListener(ChannelStateProvider listener) {
        // Supplies SOS events for updateChnAndEvents and is passed to every channel pager as its
        // state provider.
        this.callback = listener;
    }

    public void setSignalLevelProvider(SignalLevelProvider provider) {
        this.signalProvider = provider;
    }

    /**
     * 按屏幕宽度设置视频区域宽高
     */
    public final void adjustVideoHeight(View convertView, ViewHolder holder) {
        ViewGroup.LayoutParams params = holder.itemView.getChildAt(1).getLayoutParams();
        if (params != null && screenWidth > 0) {
            params.width = screenWidth;
            params.height = screenWidth * 9 / 16;
        }

        holder.itemView.requestLayout();
        convertView.requestLayout();
    }

    public void setViewListener(ChannelHelper deviceMenu) {
        // Must be set before binding. It supplies the IOT mode for the mode buttons and records
        // which IOT rows were shown.
        this.deviceMenu = deviceMenu;
    }

    /**
     * 更新云状态小布局展示
     *
     * @param holder
     * @param dev
     * @param state
     */
    public final void updateCloudState(ViewHolder holder, SDBDeviceInfo dev, int state) {
        /**  获取云图标的view */
        ButtonTouch btnShare = (ButtonTouch) listView.findViewWithTag("btn_cloud:" + dev.getSN());
        // The views are looked up by SN tag first, because the holder captured by the async
        // callback may have been recycled for another device. The holder's views are used only
        // when the SN's row is not visible.
        ImageView cloudIcon = (ImageView) listView.findViewWithTag("iv_cloud:" + dev.getSN());
        RelativeLayout devActionLayout = (RelativeLayout) listView.findViewWithTag("rl_dev_action:" + dev.getSN());

        if (btnShare == null) {
            btnShare = holder.cloudBtn;
        }

        if (cloudIcon == null) {
            cloudIcon = holder.cloudIcon;
        }

        if (devActionLayout == null) {
            devActionLayout = holder.devActionContainer;
        }

        // The state is stored in DataCenter before any UI change, so it is recorded even when no
        // matching view exists.
        DataCenter.getInstance().setCloudState(dev.getSN(), state);

        // -1 and 0 hide the cloud action area. 1, 2 and 3 show it with their own colour and icon.
        // Any other value leaves the visibility unchanged but still goes through the red dot rule
        // below.
        switch (state) {
            case -1:
            case 0: //未使用
                devActionLayout.setVisibility(View.GONE);
                break;
            case 1: // 使用中
                devActionLayout.setVisibility(View.VISIBLE);
                btnShare.setTextColor(activity.getResources().getColor(R.color.theme_color));
                btnShare.setImageResource(R.drawable.cloud_using);
                break;
            case 2:
                devActionLayout.setVisibility(View.VISIBLE);
                btnShare.setTextColor(activity.getResources().getColor(R.color.invalid_red));
                btnShare.setImageResource(R.drawable.cloud_invalid);
                cloudIcon.setImageResource(R.drawable.cloud_state_expire);
                break;
            case 3: // 订阅
                devActionLayout.setVisibility(View.VISIBLE);
                btnShare.setTextColor(activity.getResources().getColor(R.color.menu_text_color));
                btnShare.setImageResource(R.drawable.cloud_unsupport);
                cloudIcon.setImageResource(R.drawable.cloud_state_subscribe);
                break;
        }

        // The red dot is shown only for a positive state, while the "is_first_show_cloud"
        // preference is still true and the cloud icon is not visible. For example, state 1 with
        // the preference true and the icon gone shows the dot. State 0 always clears it.
        if (state > 0) {
            boolean isFirst = PreferenceHelper.getInstance(activity).getBoolean("is_first_show_cloud", true);
            if (isFirst && cloudIcon.getVisibility() != View.VISIBLE) {
                btnShare.setShowRightRecondRedTip(true);
            } else {
                btnShare.setShowRightRecondRedTip(false);
            }
        } else {
            btnShare.setShowRightRecondRedTip(false);
        }
    }


    /**
     * The selected guard image is used only when the device is online and devFragment reports push
     * on. setValue(0) is applied after the resource change.
     */
    public final void updateGuardButton(String devId, ButtonTouch btn, boolean isOnline) {
        boolean pushOn = devFragment.updatePushState(devId);
        if (isOnline && pushOn) {
            btn.setNormalResource(R.drawable.ic_main_dev_list_guard_sel);
        } else {
            btn.setNormalResource(R.drawable.ic_main_dev_list_guard_nor);
        }
        btn.setValue(0);
    }

    /**
     * 更新推送状态
     *
     * @param devId
     * @param on
     */
    public void setAlarmSetState(String devId, boolean on) {
        if (devId == null) {
            return;
        }
        ButtonTouch btnVolume = (ButtonTouch) listView.findViewWithTag("alarm_set:" + devId);
        if (btnVolume == null) {
            return;
        }
        if (on) {
            btnVolume.setNormalResource(R.drawable.ic_main_dev_list_guard_sel);
        } else {
            btnVolume.setNormalResource(R.drawable.ic_main_dev_list_guard_nor);
        }
        btnVolume.setValue(0);

    }


    /**
     * 更新iot不同状态Btn
     *
     * @param devId
     * @param mode
     */
    public void updateIotButtons(String devId, int mode) {
        ButtonTouch atHomeBtn = (ButtonTouch) listView.findViewWithTag("iot_at_home:" + devId);
        ButtonTouch leaveHomeBtn = (ButtonTouch) listView.findViewWithTag("iot_leave_home:" + devId);
        ButtonTouch disarmBtn = (ButtonTouch) listView.findViewWithTag("iot_disarm:" + devId);
        if (atHomeBtn == null || leaveHomeBtn == null || disarmBtn == null) {
            return;
        }
        switch (mode) {
            case 0: // 撤防
                disarmBtn.setNormalResource(R.drawable.ic_dev_iot_disarm_sel);
                leaveHomeBtn.setNormalResource(R.drawable.ic_dev_iot_leave_home_nor);
                atHomeBtn.setNormalResource(R.drawable.ic_dev_iot_at_home_nor);
                break;
            case 1: // 离家布防
                disarmBtn.setNormalResource(R.drawable.ic_dev_iot_disarm_nor);
                leaveHomeBtn.setNormalResource(R.drawable.ic_dev_iot_leave_home_sel);
                atHomeBtn.setNormalResource(R.drawable.ic_dev_iot_at_home_nor);
                break;
            case 2: // 在家布防
                disarmBtn.setNormalResource(R.drawable.ic_dev_iot_disarm_nor);
                leaveHomeBtn.setNormalResource(R.drawable.ic_dev_iot_leave_home_nor);
                atHomeBtn.setNormalResource(R.drawable.ic_dev_iot_at_home_sel);
                break;
            default:
                disarmBtn.setNormalResource(R.drawable.ic_dev_iot_disarm_nor);
                leaveHomeBtn.setNormalResource(R.drawable.ic_dev_iot_leave_home_nor);
                atHomeBtn.setNormalResource(R.drawable.ic_dev_iot_at_home_nor);

        }
        disarmBtn.setValue(0);
        leaveHomeBtn.setValue(0);
        atHomeBtn.setValue(0);

    }

    /**
     * iot和非iot设备的消息按钮处理
     *
     * @param holder
     * @param dev
     */
    public final void updateCloudActionView(ViewHolder holder, SDBDeviceInfo dev) {
        boolean isShowActionLayout = DataCenter.getInstance().isLoggedIn(activity) && dev.hasPermissionAlarmPush();
        holder.msgBtn.setImageResource(R.drawable.icon_cloud_action_select);
        holder.msgTopBtn.setImageResource(R.drawable.icon_cloud_action_select_top);
        holder.msgTopBtn.setVisibility(isShowActionLayout ? View.VISIBLE : View.GONE);
        holder.devActionLayout.setVisibility(isShowActionLayout ? View.VISIBLE : View.GONE);
        holder.iotActionLayout.setVisibility(isShowActionLayout ? View.VISIBLE : View.GONE);

    }


    /**
     * 推送状态绑定
     *
     * @param holder
     * @param devId
     * @param devInfo
     */
    public final void updateAlarmSetView(ViewHolder holder, String devId, SDBDeviceInfo devInfo, boolean isOnline)
    {
        boolean isAlarmPush = DataCenter.getInstance().isLoggedIn(activity) && devInfo.hasPermissionAlarmPush() && !DeviceTypeUtils.isLowPowerDevice(devInfo.st_7_nType);
        if (isAlarmPush) {
            updateGuardButton(devId, holder.guardBtn, isOnline);
            updateGuardButton(devId, holder.iotGuardBtn, isOnline);
            boolean isShowTips = devFragment.needsLocalTipNotice(devId);
            if (isOnline && isShowTips) //需要提示本地免打扰
                holder.noDisturbIcon.setVisibility(View.VISIBLE);
            else
                holder.noDisturbIcon.setVisibility(View.GONE);

        } else {
            holder.noDisturbIcon.setVisibility(View.GONE);
        }
    }


    /**
     * IOT 相关的view配置绑定
     *
     * @param holder
     * @param dev
     */
    public final void updateIotView(ViewHolder holder, SDBDeviceInfo dev) {
        boolean isShowIotGuard = DataCenter.getInstance().isLoggedIn(activity) &&
                (dev.hasPermissionAlarmPush() || dev.hasPermissionModifyConfig()) && !DeviceTypeUtils.isLowPowerDevice(dev.st_7_nType);
        holder.guardLayout.setVisibility(isShowIotGuard ? View.VISIBLE : View.GONE);
        holder.iotGuardLayout.setVisibility(isShowIotGuard ? View.VISIBLE : View.GONE);

    }

    /**
     * 免打扰tips显示
     *
     * @param devId
     * @param bshow
     */
    public void setNoDisturbState(String devId, boolean bshow) {
        if (devId == null) {
            return;
        }
        ImageView noDisturbIcon = (ImageView) listView.findViewWithTag("iv_no_disturb:" + devId);
        if (noDisturbIcon == null) {
            return;
        }
        if (bshow) {
            noDisturbIcon.setVisibility(View.VISIBLE);
        } else {
            noDisturbIcon.setVisibility(View.GONE);
        }

    }

    /**
     * 流量信息更新
     *
     * @param holder
     * @param show
     * @param openState
     * @param used
     * @param totalAll
     */
    public final void updateFlowState(ViewHolder holder, boolean show, boolean openState, float used, float totalAll, boolean runout, String devId) {
        holder.flowStateLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show && DataCenter.getInstance().isLoggedIn(activity)) {
            if (isFlowSupported(devId)) {
                PreferenceHelper.getInstance(activity).putBoolean("find_is_support_4g_by_pid" + devId, false);
            }
        } else {
            show = isFlowSupported(devId);
        }

        // Order of checks: not enabled, then run out when the runout flag is set, used >= total or
        // total <= 0, then more than 80% used, else normal. For example, used 85 of 100 gives 0.85
        // and the low style, and used 100 of 100 gives the run-out style.
        if (show) {
            if (!openState) { // 流量未开启
                holder.flowBtn.setNormalResource(R.drawable.ic_main_dev_list_flow_not_open_nor);
                holder.flowBtn.setSelectResource(R.drawable.ic_main_dev_list_flow_not_open_nor);
                holder.flowBtn.setNormalTextColor(activity.getResources().getColor(R.color.menu_text_color));
                holder.flowBtn.setSelectTextColor(activity.getResources().getColor(R.color.menu_text_color));

            } else if (runout || used >= totalAll || totalAll <= 0) { // 流量耗尽
                holder.flowBtn.setNormalResource(R.drawable.ic_main_dev_list_flow_run_out_nor);
                holder.flowBtn.setSelectResource(R.drawable.ic_main_dev_list_flow_run_out_nor);
                holder.flowBtn.setNormalTextColor(activity.getResources().getColor(R.color.record_alarm_color));
                holder.flowBtn.setSelectTextColor(activity.getResources().getColor(R.color.menu_text_color));
            } else if (used / totalAll > 0.8) { // 流量不足20%
                holder.flowBtn.setNormalResource(R.drawable.ic_main_dev_list_flow_low_20_percent_nor);
                holder.flowBtn.setSelectResource(R.drawable.ic_main_dev_list_flow_low_20_percent_nor);
                holder.flowBtn.setNormalTextColor(activity.getResources().getColor(R.color.warning_orange));
                holder.flowBtn.setSelectTextColor(activity.getResources().getColor(R.color.menu_text_color));
            } else { // 正常流量
                holder.flowBtn.setNormalResource(R.drawable.ic_main_dev_list_flow_nor);
                holder.flowBtn.setSelectResource(R.drawable.ic_main_dev_list_flow_nor);
                holder.flowBtn.setNormalTextColor(activity.getResources().getColor(R.color.theme_color));
                holder.flowBtn.setSelectTextColor(activity.getResources().getColor(R.color.menu_text_color));
            }
            holder.flowBtn.setValue(0);
        }
    }

    /**
     * 设置logo
     */
    public final void setDeviceLogo(ViewHolder holder, int type, String devId) {
        if (DeviceTypeUtils.isIdrDevice(type)) {
            holder.logoBtn.setNormalBg(R.drawable.ic_dev_logo_idr_offline);
            holder.logoBtn.setSelectedBg(R.drawable.ic_dev_logo_idr);
        } else if (DeviceTypeUtils.isDoorLock(type)) {
            holder.logoBtn.setNormalBg(R.drawable.ic_dev_logo_doorlock_offline);
            holder.logoBtn.setSelectedBg(R.drawable.ic_dev_logo_doorlock);
        } else {
            switch (type) {
                case 0:
                    if (DeviceModelUtils.isA9Device(activity, devId)) {
                        holder.logoBtn.setNormalBg(R.drawable.ic_dev_logo_ipc_offline);
                        holder.logoBtn.setSelectedBg(R.drawable.ic_dev_logo_ipc);
                    } else {
                        if ((DeviceModelUtils.hasMultipleChannels(activity, devId))
                                || AbilityManager.getInstance().isNvrDevice(activity, devId)) {
                            holder.logoBtn.setNormalBg(R.drawable.ic_dev_logo_nvr_offline);
                            holder.logoBtn.setSelectedBg(R.drawable.ic_dev_logo_nvr);
                        } else {
                            holder.logoBtn.setNormalBg(R.drawable.ic_dev_logo_ipc_offline);
                            holder.logoBtn.setSelectedBg(R.drawable.ic_dev_logo_ipc);
                        }
                    }
                    break;
                case 305201153:
                    holder.logoBtn.setNormalBg(R.drawable.ic_dev_logo_wbs_offline);
                    holder.logoBtn.setSelectedBg(R.drawable.ic_dev_logo_wbs);
                    break;
                case 305201154:
                    holder.logoBtn.setNormalBg(R.drawable.ic_dev_logo_wifi_nvr_offline);
                    holder.logoBtn.setSelectedBg(R.drawable.ic_dev_logo_wifi_nvr);
                    break;
                case 305201155:
                    holder.logoBtn.setNormalBg(R.drawable.ic_dev_logo_wbs_iot_offline);
                    holder.logoBtn.setSelectedBg(R.drawable.ic_dev_logo_wbs_iot);
                    break;
                case 22:
                case 286326838:
                case 288423976:
                case 288423977:
                case 288423984:
                    holder.logoBtn.setNormalBg(R.drawable.ic_dev_logo_bullet_offline);
                    holder.logoBtn.setSelectedBg(R.drawable.ic_dev_logo_bullet);
                    break;
                case 20:
                    holder.logoBtn.setNormalBg(R.drawable.ic_dev_logo_ufo_offline);
                    holder.logoBtn.setSelectedBg(R.drawable.ic_dev_logo_ufo);
                    break;
                default:
                    if (DeviceModelUtils.isMultiChannelCode(type)) {
                        holder.logoBtn.setNormalBg(R.drawable.ic_dev_logo_wbs_iot_offline);
                        holder.logoBtn.setSelectedBg(R.drawable.ic_dev_logo_wbs_iot);
                    } else if (DeviceModelUtils.isA9Device(activity, devId)) {
                        holder.logoBtn.setNormalBg(R.drawable.ic_dev_logo_ipc_offline);
                        holder.logoBtn.setSelectedBg(R.drawable.ic_dev_logo_ipc);
                    } else if (AbilityManager.getInstance().isNvrDevice(activity, devId)) {
                        holder.logoBtn.setNormalBg(R.drawable.ic_dev_logo_nvr_offline);
                        holder.logoBtn.setSelectedBg(R.drawable.ic_dev_logo_nvr);
                    } else {
                        holder.logoBtn.setNormalBg(R.drawable.ic_dev_logo_ipc_offline);
                        holder.logoBtn.setSelectedBg(R.drawable.ic_dev_logo_ipc);
                    }
                    break;
            }
        }
    }

    /**
     * 更新设备在线布局
     *
     * @param devId
     * @param holder
     * @param isOnline
     * @param position
     */
    public final void updateOnlineStatus(String devId, ViewHolder holder, boolean isOnline, int position) {
        // Non-A9 platform or multi-channel devices, and NVRs, show neither the online icon nor the
        // signal icon, and the method returns.
        int type = devices.get(position).st_7_nType;
        if ((!DeviceModelUtils.isA9Device(activity, devId) && (DeviceModelUtils.isPlatformCode(type) || DeviceModelUtils.hasMultipleChannels(activity, devId)))
                || AbilityManager.getInstance().isNvrDevice(activity, devId)) {
            holder.signalIcon.setImageResource(R.drawable.icon_offline);
            holder.onlineIcon.setVisibility(View.GONE);
            holder.signalIcon.setVisibility(View.GONE);
            return;

        }
        // The raw state code is overridden to 10001 when it is 10004 and work mode is on, or when
        // the forced-wakeup preference is set for this SN. updateBatteryView applies the same
        // overrides.
        int idrState = signalProvider.getSignalLevel(devId);
        // 返回 10004 时，工作模式开启则按在线处理
        if (idrState == 10004 && WorkModeManager.getInstance().isWorkModeOn(devId)) {
            idrState = 10001;
        }
        // 强制唤醒标记
        boolean isForceWakeUp = PreferenceHelper.getInstance(activity).getBoolean("idr_dev_auto_wakeup" + devId, false);
        if (isForceWakeUp) {
            idrState = 10001;
        }

        // 离线或电池设备未唤醒
        if ((DeviceTypeUtils.isLowPowerDevice(type)
                && (idrState != 10003 || !AovTask.isAwake(devId))
                && idrState != 10001) || !isOnline) {
            // Offline shows onlineIcon with whatever image earlier steps gave it.
            if (!isOnline) {
                holder.signalIcon.setImageResource(R.drawable.icon_offline);
                holder.onlineIcon.setVisibility(View.VISIBLE);
                holder.signalIcon.setVisibility(View.GONE);
                return;
            }
            // 10003 shows the state icon unless AovTask reports a successful wake, in which case
            // it goes on to the signal display.
            if (idrState == 10003) {
                if (!AovTask.isAwake(devId)) {
                    holder.signalIcon.setImageResource(R.drawable.icon_offline);
                    holder.onlineIcon.setVisibility(View.VISIBLE);
                    holder.signalIcon.setVisibility(View.GONE);
                    return;
                }
            } else if (idrState != 10001) {
                // Every other battery state shows switch.json for 10004, otherwise the AOV or
                // sleep image, and hides play.
                holder.signalIcon.setImageResource(R.drawable.icon_offline);
                if (idrState == 10004) {
                    holder.onlineIcon.setAnimation("img/switch.json");
                } else if (this.isAovEnabled(devId)) {
                    holder.onlineIcon.setImageResource(R.drawable.icon_aov);
                } else {
                    holder.onlineIcon.setImageResource(R.drawable.ic_sleep);
                }
                holder.idrWeakView.setState(IDRWeakWaitNoTxtView.WeakState.IDR_NO_WEAK);
                holder.playIcon.setVisibility(View.GONE);
                holder.onlineIcon.setVisibility(View.VISIBLE);
                holder.signalIcon.setVisibility(View.GONE);
                return;
            }
        }
        // A fresh signal reading is requested on every bind, and the last known level is shown
        // now. A negative level means none is known yet, so the online icon stays. Levels of 5 or
        // more show signal_0.
        menuController.requestSignal(devId, true);
        int signalLevel = menuController.getSignalLevel(devId);
        if (signalLevel >= this.signalIcons.length) {
            signalLevel = 0;
        } else if (signalLevel < 0) {
            // 显示在线不显示信号
            holder.signalIcon.setVisibility(View.GONE);
            holder.onlineIcon.setVisibility(View.VISIBLE);
            return;
        }
        holder.onlineIcon.setVisibility(View.GONE);
        holder.signalIcon.setVisibility(View.VISIBLE);
        holder.signalIcon.setImageResource(this.signalIcons[signalLevel]);
    }


    /**
     * 更新在线标签状态
     */
    public final void updateOnlineIcon(ViewHolder holder, String devId, int pos, boolean isOnline) {
        SDBDeviceInfo dev = devices.get(pos);
        int type = dev.st_7_nType;

        if (DeviceTypeUtils.isLowPowerDevice(type)) ;
        else {
            if (isOnline) {
                holder.onlineIcon.setImageResource(R.drawable.icon_online);
                holder.logoBtn.setBtnValue(1);
            } else {
                holder.onlineIcon.setImageResource(R.drawable.icon_offline);
                holder.logoBtn.setBtnValue(0);
            }
        }
        updateWeakState(holder, devId, pos, isOnline);

    }


    /**
     * 更新流量信息
     */
    public final void updateFlowInfo(ViewHolder holder, final String devId, Map<String, Object> resultBeans) {
        boolean cellularSupport = false;
        boolean cellularEnable = false;
        float cellularUsed = 0.0f;
        boolean cellularMonth = false;
        float cellularStorageSpace = 0.0f;
        try {
            if (resultBeans.containsKey("net.cellular.support")) {
                cellularSupport = ((Boolean) resultBeans.get("net.cellular.support")).booleanValue();
                if (!cellularSupport) {
                    updateFlowState(holder, false, false, 0, 0, true, devId);
                    return;
                }
            }

            if (resultBeans.containsKey("net.cellular.enable")) {
                cellularEnable = ((Boolean) resultBeans.get("net.cellular.enable")).booleanValue();
                if (!cellularEnable) {
                    updateFlowState(holder, true, false, 0, 0, true, devId);
                    return;
                }
            }

            // Only non-empty String values are parsed; values of any other type keep 0.
            if (resultBeans.containsKey("net.cellular.used")) {
                Object used = resultBeans.get("net.cellular.used");
                if (used instanceof String && !StringUtils.isStringNULL((String) used)) {
                    cellularUsed = Float.parseFloat((String) used);
                }
            }

            // Expiration is in seconds and compared to the current time in seconds. For example, 0
            // or a past time leaves cellularMonth false, which is passed on as runout = true and
            // gives the run-out style.
            if (resultBeans.containsKey("net.cellular.expirationtime")) {
                long exprirationtime = Long.parseLong(resultBeans.get("net.cellular.expirationtime").toString());
                if (exprirationtime > 0 && (exprirationtime - (System.currentTimeMillis() / 1000)) > 0) {
                    cellularMonth = true;
                }
            }

            if (resultBeans.containsKey("net.cellular.storagespace")) {
                Object storageSpace = resultBeans.get("net.cellular.storagespace");
                if (storageSpace instanceof String && !StringUtils.isStringNULL((String) storageSpace)) {
                    cellularStorageSpace = Float.parseFloat((String) storageSpace);
                }
            }

            updateFlowState(holder, cellularSupport, cellularEnable, cellularUsed, cellularStorageSpace, !cellularMonth, devId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 电池和非电池设备不同区域绑定
     *
     * @param holder
     * @param devId
     * @param pos
     * @param type
     * @return
     */
    public final boolean updateBatteryArea(ViewHolder holder, String devId, int pos, int type) {
        if (DeviceTypeUtils.isLowPowerDevice(type)) {
            // 获取电量信息
            updateBatteryView(holder, pos, devId);
            return true;
        } else {
            holder.batteryView.setVisibility(View.GONE);
            if (holder.idrWeakView != null) {
                holder.idrWeakView.reset();
            }
            return false;
        }
    }

    /**
     * 更新设置Item
     */
    public final void updateSettingsButtons(ViewHolder holder, int type, boolean isOnline, String devId) {
        holder.helpLayout.setVisibility(!isOnline && DeviceModelUtils.isSpecialCode(type) ? View.VISIBLE : View.GONE);
        // IOT
        if (isOnline) {
            //3按钮布局设置
            holder.settingBtn.setNormalResource(R.drawable.ic_main_dev_list_set_sel);
            holder.settingBtn.setSelectResource(R.drawable.ic_main_dev_list_set_sel);
            holder.settingBtn.setValue(0);

            holder.iotSetBtn.setNormalResource(R.drawable.ic_main_dev_list_set_sel);
            holder.iotSetBtn.setSelectResource(R.drawable.ic_main_dev_list_set_sel);
            holder.iotSetBtn.setValue(0);
            int iotMode = deviceMenu.getIotMode(devId);
            holder.iotAddBtn.setImageResource(R.drawable.ic_dev_iot_add);
            holder.iotLeaveHomeBtn.setImageResource(iotMode == 1 ? R.drawable.ic_dev_iot_leave_home_sel : R.drawable.ic_dev_iot_leave_home_nor);
            holder.iotAtHomeBtn.setImageResource(iotMode == 2 ? R.drawable.ic_dev_iot_at_home_sel : R.drawable.ic_dev_iot_at_home_nor);
            holder.iotDisarmBtn.setImageResource(iotMode == 0 ? R.drawable.ic_dev_iot_disarm_sel : R.drawable.ic_dev_iot_disarm_nor);
            holder.iotSceneBtn.setImageResource(R.drawable.ic_dev_iot_scene_set_sel);
        } else {
            //3按钮布局设置
            holder.settingBtn.setNormalResource(R.drawable.ic_main_dev_list_set_offline);
            holder.settingBtn.setSelectResource(R.drawable.ic_main_dev_list_set_offline);
            holder.settingBtn.setValue(0);

            holder.iotSetBtn.setNormalResource(R.drawable.ic_main_dev_list_set_offline);
            holder.iotSetBtn.setSelectResource(R.drawable.ic_main_dev_list_set_offline);
            holder.iotSetBtn.setValue(0);
            holder.iotAddBtn.setImageResource(R.drawable.ic_dev_iot_add_offline);
            holder.iotLeaveHomeBtn.setImageResource(R.drawable.ic_dev_iot_leave_home_nor_offline);
            holder.iotAtHomeBtn.setImageResource(R.drawable.ic_dev_iot_at_home_nor_offline);
            holder.iotDisarmBtn.setImageResource(R.drawable.ic_dev_iot_disarm_nor_offline);
            holder.iotSceneBtn.setImageResource(R.drawable.ic_dev_iot_scene_set_nor);
        }

        // IOT multi-channel devices show the IOT layout instead of the standard one, and online
        // ones are reported to deviceMenu as shown.
        if (DeviceModelUtils.isMultiChannelCode(type)) { //IOT设置
            holder.iotLayout.setVisibility(View.VISIBLE);
            holder.devLayout.setVisibility(View.GONE);
            if (isOnline) {
                deviceMenu.markIotShown(devId);
            }
        } else {
            holder.iotLayout.setVisibility(View.GONE);
            holder.devLayout.setVisibility(View.VISIBLE);
        }
    }


    /**
     * 更新全景图标
     *
     * @param holder
     * @param pos
     * @param isOnline
     */
    public final void updatePanoramicIcon(ViewHolder holder, String devId, int pos, boolean isOnline) {
        boolean isShowPanoramicIcon = false;
        SDBDeviceInfo dev = devices.get(pos);
        int type = dev.st_7_nType;
        boolean panoramicFlag = PreferenceHelper.getInstance(activity).getBoolean("is_support_panoramicPTZ" + devId, false);
        if (panoramicFlag && DataCenter.getInstance().hasModifyConfigPermission(devId) && isOnline && !DeviceTypeUtils.isLowPowerDevice(type)) {
            isShowPanoramicIcon = true;
        }
        holder.panoramicIcon.setVisibility(isShowPanoramicIcon ? View.VISIBLE : View.GONE);
    }

    /**
     * 电池设备电量和唤醒布局处理
     *
     * @param holder
     * @param devId
     * @param pos
     * @param isOnline
     */
    public final void updateWeakState(ViewHolder holder, String devId, int pos, boolean isOnline) {
        SDBDeviceInfo dev = devices.get(pos);
        int type = dev.st_7_nType;
        // 电池和非电池，信号区域公用同一块view
        if (!updateBatteryArea(holder, devId, pos, type)) { // 非电池设备处理
            // 判断播放按钮： 在线、非多通道、非Nvr
            boolean isA9Efamily = DeviceModelUtils.isA9Device(activity, devId);
            holder.playIcon.setVisibility(
                    (isOnline && (isA9Efamily || (!DeviceModelUtils.isPlatformCode(type) && !DeviceModelUtils.hasMultipleChannels(activity, devId)) && !AbilityManager.getInstance().isNvrDevice(activity, devId))) ? View.VISIBLE : View.GONE);

        }
    }


    //处理设备是否为分享设备
    public final void updateSharedDeviceLayout(View container, ViewHolder holder, SDBDeviceInfo dev) {
        if (holder == null) return;
        if (dev.isSharedDev()) {
            holder.shareLayout.setVisibility(View.GONE);
            if (!dev.hasPermissionModifyConfig() && !dev.hasPermissionViewCloudWeb() && !dev.hasPermissionAlarmPush()) {
                holder.devLayout.setVisibility(View.GONE);
                holder.iotLayout.setVisibility(View.GONE);
            } else {
                if (DeviceModelUtils.isMultiChannelCode(dev.st_7_nType)) {
                    holder.iotLayout.setVisibility(View.VISIBLE);
                    holder.iotFunLayout2.setVisibility(View.VISIBLE);
                } else {
                    holder.devLayout.setVisibility(View.VISIBLE);
                }
                // 按修改配置权限控制设置相关布局
                if (dev.hasPermissionModifyConfig()) {
                    holder.settingBtn.setVisibility(View.VISIBLE);
                    holder.alarmSetLine.setVisibility(View.VISIBLE);

                    holder.iotFunLayout.setVisibility(View.VISIBLE);
                    holder.iotLine.setVisibility(View.VISIBLE);
                    holder.iotAddLayout.setVisibility(View.VISIBLE);
                    holder.iotAddBtn.setVisibility(View.VISIBLE);
                    holder.iotAlarmSetLine.setVisibility(View.VISIBLE);
                    holder.iotFunLayout2.setWeightSum(4);
                } else {
                    holder.settingBtn.setVisibility(View.GONE);
                    holder.alarmSetLine.setVisibility(View.GONE);

                    holder.iotFunLayout.setVisibility(View.GONE);
                    holder.iotLine.setVisibility(View.GONE);
                    holder.iotAddLayout.setVisibility(View.GONE);
                    holder.iotAddBtn.setVisibility(View.GONE);
                    holder.iotAlarmSetLine.setVisibility(View.GONE);
                    holder.iotFunLayout2.setWeightSum(1);
                }
            }
        } else { // 非分享设备, 显示所有权限
            // Owned IOT devices show every IOT part with a weight sum of 4, and rely on
            // updateSettingsButtons for the visibility of the IOT layout itself. Owned standard
            // devices show the device, share and settings areas.
            if (DeviceModelUtils.isMultiChannelCode(dev.st_7_nType)) {
                holder.iotFunLayout.setVisibility(View.VISIBLE);
                holder.iotLine.setVisibility(View.VISIBLE);
                holder.iotFunLayout2.setVisibility(View.VISIBLE);
                holder.iotAddLayout.setVisibility(View.VISIBLE);
                holder.iotAddBtn.setVisibility(View.VISIBLE);
                holder.iotAlarmSetLine.setVisibility(View.VISIBLE);
                holder.iotFunLayout2.setWeightSum(4);
            } else {
                holder.devLayout.setVisibility(View.VISIBLE);
                holder.shareLayout.setVisibility(View.VISIBLE);

                holder.settingBtn.setVisibility(View.VISIBLE);
                holder.alarmSetLine.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 分享设备：显示分享状态，否则显示SN
     *
     * @param holder
     * @param container
     * @param pos
     */
    public final void updateShareInfo(ViewHolder holder, View container, int pos) {
        if (container.getWidth() == 0) {
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                refreshList();
            }, 500);
            return;
        }
        if (holder == null || devices == null || devices.isEmpty() || pos >= devices.size()) {
            return;
        }

        SDBDeviceInfo deviceInfo = devices.get(pos);
        // Without share-user data, the overlay is hidden, the share text is cleared and the SN is
        // shown.
        if (deviceInfo == null || deviceInfo.getOtherShareDevUserBean() == null) {
            holder.wndEnableBtn.setVisibility(View.GONE);
            holder.shareStateText.setText("");
            holder.snText.setVisibility(View.VISIBLE);
            return;
        } else {
            OtherShareDevUserBean shareDevUserBean = deviceInfo.getOtherShareDevUserBean();
            StringBuffer sb = new StringBuffer();
            // 1 shows the accepted text with no overlay. 2 and 0 show their texts with a full 16:9
            // overlay, whose tap sends action 8. Any other state adds no text and leaves the
            // overlay as the last bind set it.
            switch (shareDevUserBean.getShareState()) {
                case 1: // 已接收
                    sb.append(FunSDK.TS("TR_Other_Share"));
                    holder.wndEnableBtn.setVisibility(View.GONE);
                    break;
                case 2:
                    sb.append(FunSDK.TS("TR_Shared_Reject"));
                    holder.wndEnableBtn.setVisibility(View.VISIBLE);
                    break;
                case 0:
                    sb.append(FunSDK.TS("TR_Shared_Click_Accpet_Share"));
                    holder.wndEnableBtn.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
            // 设置全屏宽、高
            if (holder.wndEnableBtn.getVisibility() == View.VISIBLE) {
                ViewGroup.LayoutParams params = holder.wndEnableBtn.getLayoutParams();
                if (params != null) {
                    params.width = screenWidth;
                    params.height = screenWidth * 9 / 16;
                }
            }
            String desc = sb.toString();
            holder.shareStateText.setText(desc);
            // 描述为空时显示SN
            holder.snText.setVisibility(TextUtils.isEmpty(desc) ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 设置轮询通道, 加载画面、事件处理
     *
     * @param sn
     * @param holder
     * @param pos
     */
    public final void updateChnAndEvents(String sn, ViewHolder holder, int pos) {
        if (StringUtils.isStringNULL(sn) || pos >= devices.size()) {
            return;
        }
        int type = devices.get(pos).st_7_nType;
        boolean isa9 = DeviceModelUtils.isA9Device(activity, sn);

        int theChnCount = PreferenceHelper.getInstance(activity).getInt("device_chn_count" + sn, 0);
        if (!isa9 && theChnCount > 1) {
            showChnPager(sn, holder, theChnCount);
        } else if (!isa9 && (DeviceModelUtils.isPlatformCode(type) || AbilityManager.getInstance().isNvrDevice(activity, sn))) {
            int chnCount = 4;
            showChnPager(sn, holder, chnCount);
        } else {
            holder.moreChnPager.setVisibility(View.GONE);
            holder.chnIndicator.setVisibility(View.GONE);
        }
        // sos处理
        AnimationDrawable animFrame = (AnimationDrawable) holder.sosIcon.getDrawable();
        List<IOTEvents> iotEvents = callback.getIotEvents(sn);
        if (iotEvents != null && iotEvents.size() > 0) {
            holder.sosIcon.setVisibility(View.VISIBLE);
            if (animFrame != null &&
                    !animFrame.isRunning()) {
                animFrame.start();
            }
        } else {
            holder.sosIcon.setVisibility(View.GONE);
            if (animFrame != null) {
                animFrame.stop();
            }
        }

    }

    /**
     * Both settings buttons get the second red dot only when the device is online, the user can
     * modify its config and cloudHelper reports new firmware.
     */
    public final void updateRedTips(String sn, ViewHolder holder, boolean isOnline, SDBDeviceInfo device) {
        /** 两个小图标的小红点 */
        holder.settingBtn.setShowRightRecondRedTip(isOnline && device.hasPermissionModifyConfig() && cloudHelper.hasNewFirmware(sn));
        holder.iotSetBtn.setShowRightRecondRedTip(isOnline && device.hasPermissionModifyConfig() && cloudHelper.hasNewFirmware(sn));
    }

    /**
     * 获取设备属性：1、更新云状态、2、开启告警提示、3、流量信息、4、AI服务。
     *
     * @param holder
     * @param devId
     * @param pos
     */
    public final void loadCloudInfo(ViewHolder holder, final String devId, int pos, SDBDeviceInfo deviceInfo) {
        holder.flowStateLayout.setVisibility(View.GONE);
        holder.devActionContainer.setVisibility(View.GONE);
        final Activity context = this.activity;
        final int position = pos;
        final SDBDeviceInfo dev = deviceInfo;
        // 异步更新UI
        AbilityManager.getInstance().queryAbility(this.activity, devId, false, new DeviceCallback<Map<String, Object>>() {
            @Override
            public void onResult(Map<String, Object> resp) {
                boolean isOpenAlarm = false;
                if (resp != null) {
                    String localDevId = null;
                    if (resp.containsKey("devId")) {
                        localDevId = (String) resp.get("devId");
                    }
                    // A true value for this key, together with the tip checks below, leads to a
                    // dialog asking the user to open alarms.
                    if (resp.containsKey("xmc.css.vid.enable")) {
                        isOpenAlarm = (boolean) resp.get("xmc.css.vid.enable");
                    }
                    // 云状态
                    int cloudState = AbilityManager.getInstance().getCloudState(resp);
                    boolean stillBound = ("btn_cloud:" + devId).equals(holder.cloudBtn.getTag());
                    if (dev.hasPermissionViewCloudWeb()) {
                        if (stillBound) {
                            updateCloudState(holder, dev, cloudState);
                        } else {
                            DataCenter.getInstance().setCloudState(dev.getSN(), cloudState);
                        }
                    }

                    if (isOpenAlarm) {
                        boolean isOpenVideo = devFragment.shouldShowNotOpenTips(context, devId);
                        // The dialog needs no active drag, devFragment wanting the tip, alarm-push
                        // permission, and an owned device or an accepted share. Confirming sends
                        // action 1 for the captured position. The tip is cleared right after
                        // showing, so it appears once.
                        if (!alarmPrompting && isOpenVideo && dev.hasPermissionAlarmPush() && (!dev.isSharedDev() || dev.getOtherShareDevUserBean().getShareState() == 1)) {
                            String msg = String.format(FunSDK.TS("TR_Please_Open_Alarm"), devId);
                            DialogHelper.showConfirmDialog(context, msg, FunSDK.TS("TR_Confirm_pl"),
                                    FunSDK.TS("cancel"), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            lastAction = 1;
                                            if (itemClickListener != null) {
                                                itemClickListener.onValuesChanged(lastAction, position, 0);
                                            }
                                        }
                                    }, null);
                            devFragment.clearNotOpenTips(context, devId);
                        }
                    }

                    // Flow info uses the "devId" value from the response, not the bound SN, and
                    // needs view-cloud permission.
                    if (stillBound && resp.containsKey("net.cellular.support") && dev.hasPermissionViewCloudWeb()) {
                        updateFlowInfo(holder, localDevId, resp);
                    }

                    if (stillBound) {
                        updateAiServices(holder, dev, resp);
                    }
                }
            }
        }, "xmc.service");
    }
    /*************************************************************
     * functions
     **************************************************************/

    public final void loadDevicePicture(ViewHolder holder, String devId, int position) {
        if (StringUtils.isStringNULL(devId)) {
            holder.thumbnail.setVisibility(View.GONE);
            return;
        }
        int type = devices.get(position).st_7_nType;
        if (type == 10 || type == 9 || type == 17) {
            holder.thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        String rootDir = MyApplication.snapshotDir;
        String picName = rootDir + File.separator + devId + "_0.jpg";
        SDK_FishEyeFrame sdk_fishEyeFrame = FunSDK.JPGHead_Read_Exif(picName);
        if (sdk_fishEyeFrame != null) {
            // 有封面图，且是 360VR 镜头类型 , 显示VR360 布局
            if (sdk_fishEyeFrame instanceof SDK_FishEyeFrameSW) {
                SDK_FishEyeFrameSW deviceLensParams = (SDK_FishEyeFrameSW) sdk_fishEyeFrame;
                LensType mode = LensTypeUtils.getLensType(deviceLensParams.st_1_lensType);
                if (mode == LensType.GENERAL_360VR) {
                    holder.fishEyeCover.setVisibility(View.VISIBLE);
                } else {
                    holder.fishEyeCover.setVisibility(View.GONE);
                }
            } else {
                holder.fishEyeCover.setVisibility(View.GONE);
            }
        } else {
            holder.fishEyeCover.setVisibility(View.GONE);
        }

        PictureLoadTask thumbTask = new PictureLoadTask(activity, holder.thumbnail, holder.nameText, picName);
        // Each call creates a new cached thread pool for a single task.
        thumbTask.executeOnExecutor(Executors.newCachedThreadPool(),
                new Void[]{});
        int channelCount = PreferenceHelper.getInstance(activity).getInt("device_chn_count" + devId, 0);
        boolean is720P = DeviceModelUtils.isA9Device(activity, devId);
        // Non-A9 devices that are platform type or have more than one stored channel hide the
        // thumbnail and cover, because the channel pager takes that space.
        if (!is720P && (DeviceModelUtils.isPlatformCode(type) || channelCount > 1)) {
            holder.thumbnail.setVisibility(View.GONE);
            holder.fishEyeCover.setVisibility(View.GONE);
        } else {
            holder.thumbnail.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Releases devFragment and cloudHelper and unregisters from SignalInfoManager. No view lookups
     * happen here, so it can run after the list is gone.
     */
    public void releaseResources() {
        if (devFragment != null) {
            devFragment.release();
        }
        if (cloudHelper != null) {
            cloudHelper.removeListener(this);
        }
        if (menuController != null) {
            menuController.removeListener(this);
        }
    }

    /**
     * 更新电量UI
     *
     * @param holder
     * @param pos
     */
    public final void updateBatteryView(ViewHolder holder, int pos, String devId) {
        int electric = DeviceTypeUtils.getBatteryLevel(holder.batteryView.getContext(), devId);
        if (electric < 0) {// 未更新电量信息
            holder.batteryView.setVisibility(View.GONE);
        } else {
            if (devices.get(pos).isOnline) {
                holder.batteryView.setPercent(electric & 0xFF);
                holder.batteryView.setShowPercent(false);
                holder.batteryView.setCharging(false);
                holder.batteryView.setVisibility(View.VISIBLE);
            } else {
                holder.batteryView.setVisibility(View.GONE);
            }
        }

        // 信号更新
        if (devices.get(pos).isOnline) {
            holder.logoBtn.setBtnValue(1);
            int idrState = signalProvider.getSignalLevel(devId);

            // 返回 10004 时，工作模式开启则按在线处理
            if (idrState == 10004 && WorkModeManager.getInstance().isWorkModeOn(devId)) {
                idrState = 10001;
            }

            // 强制唤醒标记
            boolean isForceWakeUp = PreferenceHelper.getInstance(activity).getBoolean("idr_dev_auto_wakeup" + devId, false);
            if (isForceWakeUp) {
                idrState = 10001;
            }

            switch (idrState) { // 获取设备在线状态
                case 10000: {
                    holder.onlineIcon.setVisibility(View.VISIBLE);
                    holder.signalIcon.setVisibility(View.GONE);
                    holder.idrWeakView.setState(IDRWeakWaitNoTxtView.WeakState.IDR_AWAKEN);
                    holder.playIcon.setVisibility(View.GONE);
                    if (isAovEnabled(devId)) {
                        // aov显示图片
                        holder.onlineIcon.setImageResource(R.drawable.icon_aov);
                    } else {
                        // 断电图标
                        holder.onlineIcon.setImageResource(R.drawable.ic_sleep);
                    }
                    break;
                }
                case 10001: {
                    holder.onlineIcon.setVisibility(View.VISIBLE);
                    holder.signalIcon.setVisibility(View.GONE);
                    holder.onlineIcon.setImageResource(R.drawable.icon_online);
                    holder.idrWeakView.setState(IDRWeakWaitNoTxtView.WeakState.IDR_WEAK_SUCCESS);
                    holder.playIcon.setVisibility(View.VISIBLE);

                    break;
                }
                case 10002: {
                    holder.onlineIcon.setVisibility(View.VISIBLE);
                    holder.signalIcon.setVisibility(View.GONE);
                    holder.idrWeakView.setState(IDRWeakWaitNoTxtView.WeakState.IDR_WEAK_FAILURE);
                    holder.playIcon.setVisibility(View.GONE);
                    if (isAovEnabled(devId)) {
                        // aov显示图片
                        holder.onlineIcon.setImageResource(R.drawable.icon_aov);
                    } else {
                        // 断电图标
                        holder.onlineIcon.setImageResource(R.drawable.ic_sleep);
                    }
                    break;
                }
                case 10003: {
                    if (AovTask.isAwake(devId)) { //唤醒成功
                        holder.onlineIcon.setVisibility(View.VISIBLE);
                        holder.signalIcon.setVisibility(View.GONE);
                        holder.onlineIcon.setImageResource(R.drawable.icon_online);
                        holder.playIcon.setVisibility(View.VISIBLE);
                        holder.idrWeakView.setState(IDRWeakWaitNoTxtView.WeakState.IDR_WEAK_SUCCESS);
                    } else if (AovTask.isSleeping(devId)) { //未唤醒
                        holder.onlineIcon.setVisibility(View.VISIBLE);
                        holder.signalIcon.setVisibility(View.GONE);
                        holder.onlineIcon.setImageResource(R.drawable.ico_un_wake_up);
                        holder.playIcon.setVisibility(View.GONE);
                        holder.idrWeakView.setState(IDRWeakWaitNoTxtView.WeakState.IDR_UN_WEAK_UP);
                    } else { //休眠
                        holder.onlineIcon.setVisibility(View.VISIBLE);
                        holder.signalIcon.setVisibility(View.GONE);
                        holder.idrWeakView.setState(IDRWeakWaitNoTxtView.WeakState.IDR_SLEEP);
                        holder.playIcon.setVisibility(View.GONE);
                        if (isAovEnabled(devId)) {
                            // aov显示图片
                            holder.onlineIcon.setImageResource(R.drawable.icon_aov);
                        } else {
                            // 断电图标
                            holder.onlineIcon.setImageResource(R.drawable.ic_sleep);
                        }
                    }
                    break;
                }
                case 10004: {
                    holder.onlineIcon.setVisibility(View.VISIBLE);
                    holder.signalIcon.setVisibility(View.GONE);
                    holder.onlineIcon.setAnimation("img/switch.json");
                    holder.idrWeakView.setState(IDRWeakWaitNoTxtView.WeakState.IDR_NO_WEAK);
                    holder.playIcon.setVisibility(View.GONE);
                    break;
                }
                default:
                    break;

            }
        } else { // 电池设备离线
            holder.onlineIcon.setVisibility(View.VISIBLE);
            holder.signalIcon.setVisibility(View.GONE);
            holder.onlineIcon.setImageResource(R.drawable.icon_offline);
            holder.playIcon.setVisibility(View.GONE);
            holder.idrWeakView.setState(IDRWeakWaitNoTxtView.WeakState.IDR_OFF_LINE);
            holder.idrWeakView.refresh();
            holder.logoBtn.setBtnValue(0);
        }

    }

    /**
     * AI服务图标状态更新
     *
     * @param holder
     * @param dev
     */
    public final void updateAiServices(ViewHolder holder, SDBDeviceInfo dev, Map<String, Object> resp) {

        Map<String, Integer> mapAiService = new HashMap<>();
        Map<String, Long> mapExpireDate = new HashMap<>();
        PreferenceHelper sp = PreferenceHelper.getInstance(activity);
        String supports = sp.getString("support_ais_caps", "");

        if (StringUtils.isStringNULL(supports)) {
            holder.aiServiceBtn.setVisibility(View.GONE);
            return;
        }
        String[] supportSources = supports.split(",");
        String firstAiServie = "";
        String selectAiSerive = "";
        for (int i = 0; i < supportSources.length; i++) {
            String supportstr = supportSources[i] + ".support";
            String enablestr = supportSources[i] + ".enable";
            String expirationtime = supportSources[i] + ".expirationtime";
            if (resp != null && resp.containsKey(supportstr) && ((Boolean) resp.get(supportstr)).booleanValue()) {

                if(DataCenter.getInstance().isSharedDevice(dev.getSN())){
                    continue;
                }
                //校验服务是否开启和是否过期
                long exprirationtime = Long.valueOf(resp.get(expirationtime).toString()) * 1000;
                long curTime = System.currentTimeMillis();
                exprirationtime = exprirationtime - curTime;

                boolean enable = false;

                if (resp.containsKey(enablestr)) {
                    enable = ((Boolean) resp.get(enablestr)).booleanValue();
                }

                int capStatus = 3;
                if (enable) {
                    if (exprirationtime > 0) {
                        capStatus = 1;
                        selectAiSerive = supportSources[i];
                    } else {
                        capStatus = 2;
                    }
                }
                if (StringUtils.isStringNULL(firstAiServie)) {
                    firstAiServie = supportSources[i];
                }
                mapExpireDate.put(supportSources[i], exprirationtime);
                mapAiService.put(supportSources[i], capStatus);
                if (!StringUtils.isStringNULL(selectAiSerive)) {
                    break;
                }
            }
        }
        // For example, with "a,b" where a is supported but not enabled and b is enabled and
        // unexpired, b is selected with state 1. Without b, a is shown with state 3.
        if (StringUtils.isStringNULL(firstAiServie) && StringUtils.isStringNULL(selectAiSerive)) {
            // 无
            holder.aiServiceBtn.setVisibility(View.GONE);
        } else {
            holder.aiServiceBtn.setVisibility(View.VISIBLE);
            if (!StringUtils.isStringNULL(selectAiSerive)) {
                dev.setAiServiceTag(selectAiSerive);
                dev.setAiServiceState(1);
                bindAiIcon(holder, 1, mapExpireDate.get(selectAiSerive));
                // The red dot appears only for an active service, when there is an unread push or
                // a pending week report.
                boolean aiAlert = PushLinkManager.hasNewMessage(activity, dev.getSN());
                boolean sumHint = DataCenter.getInstance().isWeekReportShown(dev.getSN());
                holder.aiServiceBtn.setShowRightTopRedTip((aiAlert || sumHint));
            } else {
                dev.setAiServiceTag(firstAiServie);
                dev.setAiServiceState(mapAiService.get(firstAiServie));
                bindAiIcon(holder, mapAiService.get(firstAiServie), mapExpireDate.get(firstAiServie));
                holder.aiServiceBtn.setShowRightTopRedTip(false);
            }
        }
    }

    /**
     * AI服务图标：1 可用、2 已过期、3 未开通
     */
    public static void bindAiIcon(ViewHolder holder, int state, long expireTime) {
        if (state == 1) {
            // 15 天内到期
            if (expireTime > 0 && expireTime < 1296000000L) {
                holder.aiServiceBtn.setImageResource(R.drawable.home_list_ai_expiry);
            } else {
                holder.aiServiceBtn.setImageResource(R.drawable.home_list_ai);
            }
        } else if (state == 2) {
            holder.aiServiceBtn.setImageResource(R.drawable.home_list_ai_expire);
        } else if (state == 3) {
            holder.aiServiceBtn.setImageResource(R.drawable.home_list_ai_no);
        } else {
            holder.aiServiceBtn.setVisibility(View.GONE);
        }
    }


    /**
     * Does nothing; status changes from ChannelStateProvider do not touch rows through this
     * method.
     */
    @Override
    public void onDeviceStatusChanged(String devId, int type, int status, boolean isOnline) {

    }

    /**
     * item 的tag设置 放在一起
     *
     * @param holder
     */
    public final void bindItemTags(ViewHolder holder, int position, String devId) {

        holder.shareBtn.setPosition(position);
        holder.settingBtn.setPosition(position);
        holder.msgBtn.setPosition(position);
        holder.msgTopBtn.setPosition(position);
        holder.iotActionBtn.setPosition(position);
        holder.guardBtn.setPosition(position);
        holder.flowBtn.setPosition(position);
        holder.cloudBtn.setPosition(position);
        holder.wndEnableBtn.setPosition(position);
        holder.funMoreBtn.setPosition(position);
        holder.iotAddBtn.setPosition(position);
        holder.iotAtHomeBtn.setPosition(position);
        holder.iotLeaveHomeBtn.setPosition(position);
        holder.iotDisarmBtn.setPosition(position);
        holder.iotSceneBtn.setPosition(position);
        holder.iotGuardBtn.setPosition(position);
        holder.iotSetBtn.setPosition(position);
        holder.aiServiceBtn.setPosition(position);

        holder.shareBtn.setTag("share:" + devId);
        holder.flowBtn.setTag("flow:" + devId);
        holder.settingBtn.setTag("setting:" + devId);
        holder.thumbnail.setTag(position);
        holder.cloudStateBtn.setTag("dev_state:" + devId);
        holder.onlineIcon.setTag("dev_state_new:" + devId);
        holder.cloudBtn.setTag("btn_cloud:" + devId);
        holder.devActionLayout.setTag("ll_action:" + devId);
        holder.cloudIcon.setTag("iv_cloud:" + devId);
        holder.panoramicIcon.setTag("panormic:" + devId);
        holder.msgBtn.setTag("msg:" + devId);
        holder.msgTopBtn.setTag("msg_top:" + devId);
        holder.iotActionBtn.setTag("iot_btn_action:" + devId);
        holder.devActionContainer.setTag("rl_dev_action:" + devId);
        holder.signalIcon.setTag("signal:" + devId);
        holder.guardBtn.setTag("alarm_set:" + devId);
        holder.flowStateLayout.setTag("ll_flow:" + devId);
        holder.funMoreBtn.setTag("fun_more:" + devId);
        holder.moreChnPager.setTag("more_chns:" + devId);
        // The pager's position is read when a channel window is tapped, so it must follow the
        // row's current position.
        holder.moreChnPager.setPosition(position);
        // The help layout's click listener reads this Integer tag as the position.
        holder.helpLayout.setTag(position);
        holder.iotAddBtn.setTag("iot_add:" + devId);
        holder.iotAtHomeBtn.setTag("iot_at_home:" + devId);
        holder.iotLeaveHomeBtn.setTag("iot_leave_home:" + devId);
        holder.iotDisarmBtn.setTag("iot_disarm:" + devId);
        holder.iotSceneBtn.setTag("iot_scene_set:" + devId);
        holder.iotGuardBtn.setTag("iot_alarm_set:" + devId);
        holder.iotSetBtn.setTag("iot_setting:" + devId);
        holder.idrWeakView.setTag("idr_weak_no_text:" + devId);
        holder.playIcon.setTag("iv_play:" + devId);
        holder.noDisturbIcon.setTag("iv_no_disturb:" + devId);
        holder.sosIcon.setTag("iv_sos:" + devId);
        holder.aiServiceBtn.setTag("iv_ai_service:" + devId);

    }


    /**
     * Most buttons route through ButtonTouch.setOnClick, which supplies the position stored by
     * bindItemTags. The panoramic icon's listener instead keeps the holder and position from this
     * bind. The fun-more, help and AI buttons send actions 11, 15 and 22 without online checks,
     * and the AI button filters repeated taps first.
     */
    public final void bindItemListeners(ViewHolder holder, int position) {
        holder.shareBtn.setOnClick((v, pos) -> onCloudShareClick(v, pos));
        holder.msgBtn.setOnClick((v, pos) -> onMonitorClick(v, pos));
        holder.msgTopBtn.setOnClick((v, pos) -> onPlayClick(v, pos));
        holder.iotActionBtn.setOnClick((v, pos) -> onDetailClick(v, pos));
        holder.settingBtn.setOnClick((v, pos) -> onShareClick(v, pos));
        holder.iotSetBtn.setOnClick((v, pos) -> onSettingClick(v, pos));
        holder.cloudBtn.setOnClick((v, pos) -> onFlowClick(v, pos));
        holder.panoramicIcon.setOnClickListener(v -> onAlarmSetClick(holder, position, v));
        holder.guardBtn.setOnClick((v, pos) -> onGuardClick(v, pos));
        holder.iotGuardBtn.setOnClick((v, pos) -> onIotGuardClick(v, pos));
        holder.flowBtn.setOnClick((v, pos) -> onCloudClick(v, pos));
        holder.wndEnableBtn.setOnClick((v, pos) -> onMoreClick(v, pos));
        holder.funMoreBtn.setOnClick(new ButtonTouch.OnTouchClickListener() {
            @Override
            public void onClick(View v, int position) {
                lastAction = 11;
                itemClickListener.onValuesChanged(lastAction, position, 0);
            }
        });
        holder.helpLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lastAction = 15;
                itemClickListener.onValuesChanged(lastAction, (Integer) holder.helpLayout.getTag(), 0);
            }
        });

        holder.iotAddBtn.setOnClick((v, pos) -> onIotAddClick(v, pos));
        holder.iotAtHomeBtn.setOnClick((v, pos) -> onIotAtHomeClick(v, pos));
        holder.iotLeaveHomeBtn.setOnClick((v, pos) -> onIotLeaveHomeClick(v, pos));
        holder.iotDisarmBtn.setOnClick((v, pos) -> onIotDisarmClick(v, pos));
        holder.iotSceneBtn.setOnClick((v, pos) -> onIotSceneClick(v, pos));
        holder.aiServiceBtn.setOnClick(new ButtonTouch.OnTouchClickListener() {
            @Override
            public void onClick(View v, int position) {
                if (ActivityCounter.getInstance().isFastClick(v.getId())) { // 快速点击屏蔽
                    return;
                }
                lastAction = 22;
                itemClickListener.onValuesChanged(lastAction, position, 0);
            }
        });
    }

    /**
     * Reuses the cached adapter when the channel count matches. Otherwise it inflates one page per
     * four channels and replaces the cache entry. For example, 9 channels give (9 + 3) / 4 = 3
     * pages.
     */
    public final void showChnPager(String devId, ViewHolder holder, int chnCount) {
        ChannelPagerAdapter chnPagerAdapter = null;
        List<MultiWinLayout> chnLayouts = null;
        boolean needNew = true;
        if (chnPagers.containsKey(devId)) {
            chnPagerAdapter = chnPagers.get(devId);
            if (chnPagerAdapter != null && chnCount == chnPagerAdapter.getChannelCount()) {
                needNew = false;
                chnLayouts = chnPagerAdapter.getWindows();
            }
        }

        if (needNew) {
            chnLayouts = new ArrayList<>();
            int pages = (chnCount + 4 - 1) / 4;
            for (int i = 0; i < pages; i++) {
                MultiWinLayout mwl = (MultiWinLayout) LayoutInflater.from(activity).inflate(R.layout.view_more_chn, null);
                chnLayouts.add(mwl);
            }
            chnPagerAdapter = new ChannelPagerAdapter(devId, chnLayouts, chnCount);
            chnPagers.put(devId, chnPagerAdapter);
        }

        //更新回调
        chnPagerAdapter.setStateProvider(callback);
        holder.moreChnPager.setVisibility(View.VISIBLE);
        holder.moreChnPager.setAdapter(chnPagerAdapter);

        final int finalChnCount = chnCount;
        chnPagerAdapter.setSelectListener(new ChannelPagerAdapter.WindowSelectListener() {
            @Override
            public boolean onWindowSelected(int page, int pos) {
                lastAction = 16;
                // Channel id is page * 4 + window, capped at the last channel. For example, with 9
                // channels, page 2 window 3 gives 11, which is capped to 8. Action 16 carries the
                // row position and the channel id.
                int channelId = page * 4 + pos;
                if (channelId >= finalChnCount) {
                    channelId = finalChnCount - 1;
                }
                itemClickListener.onValuesChanged(lastAction, holder.moreChnPager.getPosition(), channelId);
                return true;
            }
        });
        chnPagerAdapter.notifyDataSetChanged();
        // The page indicator appears only when there is more than one page.
        if (chnLayouts != null && chnLayouts.size() > 1) {
            holder.chnIndicator.setVisibility(View.VISIBLE);
            holder.chnIndicator.setupWithViewPager(holder.moreChnPager);
        } else {
            holder.chnIndicator.setVisibility(View.GONE);
        }

    }

    /**
     * Both guard buttons share the action 1 path, which forwards only for online devices.
     */
    private void onGuardClick(View v, int pos) {
        onWakeUpClick(pos);
    }

    private void onIotGuardClick(View v, int pos) {
        onWakeUpClick(pos);
    }

    /**
     * True when the device ability OtherFunction/AovMode is above 0 or the SN's "aov_dev"
     * preference is set. For example, an ability of 0 with the preference true still gives true.
     */
    public final boolean isAovEnabled(String devId) {
        return !(FunSDK.GetDevAbility(devId, "OtherFunction/AovMode") <= 0
                && !PreferenceHelper.getInstance(activity).getBoolean(devId + "aov_dev", false));
    }

    /**
     * Requires both the stored per-SN 4G support flag and a logged-in user.
     */
    public final boolean isFlowSupported(String devId) {
        return PreferenceHelper.getInstance(activity).getBoolean("find_is_support_4g_by_pid" + devId, false) && DataCenter.getInstance().isLoggedIn(activity);
    }

}
