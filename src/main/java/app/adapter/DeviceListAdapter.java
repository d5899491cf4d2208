/*
 * Binds the main device list: each row shows a device's name, formatted serial, state icon,
 * thumbnail and an optional panorama badge, plus a swipe menu with more and delete buttons.
 * getView resolves the name and starts an asynchronous thumbnail load. It also asks the base class
 * collaborators for signal and alarm data and checks whether an alarm push prompt is due. Clicks
 * are reported through itemClickListener as numeric codes together with the row position. A scroll
 * flag and a drag mode flag gate the swipe menu and the prompt. setDevFragment, setDeviceMenu and
 * setStateListener must be called before rows are bound.
 */
package app.adapter;

import app.common.MaskUtils;

import app.common.ImageUtils;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.app.fxw.R;
import com.lib.FunSDK;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_FishEyeFrame;
import com.lib.sdk.struct.SDK_FishEyeFrameSW;
import com.mobile.base.BaseActivity;
import com.mobile.main.MyApplication;
import com.ui.controls.BtnColorBK;
import com.ui.swipemenulib.SwipeMenuLayout;
import com.sydevia.dialog.DialogHelper;
import com.sydevia.fragment.device.SignalInfoManager;
import app.adapter.DeviceListAdapter4.SignalLevelProvider;
import com.sydevia.widget.DragListView;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import utils.ActivityCounter;
import app.util.AppUtils;
import utils.PreferenceHelper;
import app.devicelist2.ChannelStateProvider;
import app.toggle.BooleanToggle;
import lens.LensType;
import lens.LensTypeUtils;
import convert.ByteConverter;
import app.common.DeviceModelUtils;
import device.DeviceTypeUtils;
import aov.AovTask;
import ability.AbilityManager;
import ability.DeviceCallback;

public class DeviceListAdapter extends DeviceListAdapterBase {
    // 界面元素
    public DisplayMetrics metrics;
    //屏幕宽度
    public int screenWidth;
    /**
     * Holds the type of the row bound most recently. It is set to 1 just before a confirmed alarm
     * prompt is reported, so its value depends on binding order.
     */
    public int deviceType = -1;

    /**
     * True from the start of a touch scroll until the list becomes idle; a fling leaves it
     * unchanged.
     */
    public boolean scrolling;

    public List<ViewHolder> viewHolders = new ArrayList<ViewHolder>();

    public SignalLevelProvider deviceStateListener; // 设备状态获取

    /**
     * In drag mode each row shows its drag handle, rejects taps and keeps its swipe menu closed.
     */
    public boolean dragMode = false;
    public DragListView listView2;

    /**
     * 构造函数
     */
    public DeviceListAdapter(Activity activity, DragListView listView2, List<com.lib.sdk.struct.SDBDeviceInfo> devices) {
        this.activity = activity;
        this.devices = devices;

        this.listView2 = listView2;
        listView2.setOnScrollListener(new DragListView.OnDragScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {

                    scrolling = true;

                } else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    scrolling = false;
                }

                // A list at scroll offset zero is never treated as scrolling, even in the middle
                // of a gesture.
                if (view.getChildCount() == 0 || (view.getFirstVisiblePosition() == 0
                        && view.getChildAt(0).getTop() >= view.getPaddingTop())) {
                    scrolling = false;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }

            @Override
            public void onDragView(View dragView) {
            }

        });

        // 界面显示
        metrics = new DisplayMetrics();
        this.activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Read once here; getView uses it to size rows and skips the resizing when it is zero.
        screenWidth = metrics.widthPixels; // 屏幕宽度

        // The signal helper comes from the shared instance; devFragment and deviceMenu still have
        // to be injected through their setters.
        menuController = SignalInfoManager.getInstance();
    }

    public void setCallback(ChannelStateProvider callback) {
    }


    /**
     * 使用软引用devices
     */
    @Override
    public void setDevices(List<com.lib.sdk.struct.SDBDeviceInfo> devices) {
        // 在设置新数据之前，先通知视图，数据是无效的。
        notifyDataSetInvalidated();

        // 检查参数非空
        if (devices != null) {
            // 创建一个 SoftReference 来包装数据
            SoftReference<List<com.lib.sdk.struct.SDBDeviceInfo>> softRefDevices = new SoftReference<>(devices);
            // 从 SoftReference 中获取数据；如果数据已被回收，这里会返回 null
            this.devices = softRefDevices.get(); // 这里是赋值操作
            if (this.devices == null) {
                // 数据已被回收，创建一个新的实例
                this.devices = new ArrayList<com.lib.sdk.struct.SDBDeviceInfo>();
                this.devices.addAll(devices);
            }
        }
        notifyDataSetChanged(); // 通知数据已更新
    }

    @Override
    public int getCount() {
        // A null list reports no rows rather than failing.
        return devices == null ? 0 : devices.size();
    }

    @Override
    public Object getItem(int position) {
        return devices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.adapter_device_list_simple, parent, false);
            // 初始化
            holder = new ViewHolder();
            holder.root = (RelativeLayout) convertView.findViewById(R.id.rl_content);
            ViewGroup mLayoutRoot = convertView.findViewById(R.id.layoutRoot);
            BaseActivity.initViewGroup(mLayoutRoot);
            holder.rootLayout = mLayoutRoot;
            holder.swipeLayout = (SwipeMenuLayout) convertView.findViewById(R.id.sl_dev_simple_list);
            holder.thumbView = (ImageView) convertView.findViewById(R.id.imageview);
            holder.nameText = (TextView) convertView.findViewById(R.id.name_tv);
            holder.devNoText = (TextView) convertView.findViewById(R.id.devno_tv);
            holder.stateView = (ImageView) convertView.findViewById(R.id.state_tv);
            holder.onlineAnim = (LottieAnimationView) convertView.findViewById(R.id.ivOnline);
            holder.dragView = (ImageView) convertView.findViewById(R.id.show_drag_view);
            holder.fishEyeCover = (ImageView) convertView.findViewById(R.id.fish_eye_cover);
            holder.moreButton = (BtnColorBK) convertView.findViewById(R.id.btn_fun_more);
            holder.moreIcon = (ImageView) convertView.findViewById(R.id.iv_fun_more);
            holder.deleteButton = (BtnColorBK) convertView.findViewById(R.id.btn_delete);
            // The holder goes under a keyed tag because the plain tag is overwritten with the
            // position on every bind.
            convertView.setTag(Integer.MAX_VALUE, holder);

            viewHolders.add(holder);
        } else {
            holder = (ViewHolder) convertView.getTag(Integer.MAX_VALUE);
        }

        convertView.setTag(position);

        // Drag state is reapplied on each bind because a recycled row may have been bound in the
        // other mode.
        if (dragMode) {

            holder.dragView.setVisibility(View.VISIBLE);
            holder.root.setEnabled(false);

            holder.swipeLayout.closeMenu();
        } else {
            holder.dragView.setVisibility(View.GONE);
            holder.root.setEnabled(true);
        }

        // 获取数据
        SDBDeviceInfo deviceInfo = devices.get(position);
        final String devSn = ByteConverter.bytesToString(deviceInfo.st_0_Devmac);
        final boolean devOnLine = deviceInfo.isOnline;
        // 设备名字
        String devName;
        // Shared devices take their name from the share record. Owned devices decode the raw name
        // bytes as UTF-8, falling back to the formatted serial when the bytes are null.
        if (deviceInfo.isSharedDev()) {
            devName = deviceInfo.getDevName();
        } else {
            if (deviceInfo.st_1_Devname != null) {
                devName = ByteConverter.cleanString(
                        ByteConverter.bytesToString(deviceInfo.st_1_Devname, "UTF-8"));
            } else {
                // 兼容devname为空的情况
                devName = MaskUtils.maskMiddle(devSn);
            }
        }

        // 设置用户数据
        holder.thumbView.setTag(position);
        // These string tags let refreshDeviceState find a row's state icon by serial later,
        // through findViewWithTag.
        holder.stateView.setTag("dev_state:" + devSn);
        holder.onlineAnim.setTag("dev_state_new:" + devSn);
        // Only multi-channel (IoT hub) types are announced to the device menu as shown.
        if (DeviceModelUtils.isMultiChannelCode(devices.get(position).st_7_nType)) {
            deviceMenu.onDeviceShown(devSn);
        }
        holder.nameText.setText(devName); // 名字
        holder.devNoText.setText(MaskUtils.maskMiddle(devSn)); // 设备id
        if (devOnLine) {
            holder.onlineAnim.setImageResource(R.drawable.icon_online);
        } else {
            holder.onlineAnim.setImageResource(R.drawable.icon_offline);
        }
        // 设备缩略图
        if (!AppUtils.isSame(devSn, "")) {
            int deviceType1 = devices.get(position).st_7_nType;
            deviceType= deviceType1;
            // Rows of these three types crop the thumbnail to fill the view; rows of other types
            // leave the scale type untouched.
            if(deviceType1 == 10 || deviceType1 == 9 || deviceType1 == 17){
                holder.thumbView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
            //检查是否为全景快照
            String fishFilePath = MyApplication.snapshotDir + File.separator + devSn +"_0.jpg";
            // The panorama badge appears only when the snapshot's EXIF header yields an
            // SDK_FishEyeFrameSW whose lens type maps to GENERAL_360VR. Any other frame, or no
            // readable frame, hides it.
            SDK_FishEyeFrame fishEyeFrame = FunSDK.JPGHead_Read_Exif(fishFilePath);
            if(fishEyeFrame != null){
                if(fishEyeFrame instanceof SDK_FishEyeFrameSW
                        && LensTypeUtils.getLensType(((SDK_FishEyeFrameSW) fishEyeFrame).st_1_lensType) == LensType.GENERAL_360VR){
                    holder.fishEyeCover.setVisibility(View.VISIBLE);
                }else{
                    holder.fishEyeCover.setVisibility(View.GONE);
                }
            }else{
                //去掉UI上标识
                holder.fishEyeCover.setVisibility(View.GONE);
            }

            // The task decodes off the UI thread. It replaces the thumbnail view's position tag
            // with the snapshot path, which onPostExecute compares to drop results meant for a row
            // that has since been recycled.
            new ImageLoadTask(activity, holder.thumbView, fishFilePath,
                    devOnLine).executeOnExecutor(Executors.newCachedThreadPool());

            holder.thumbView.setVisibility(View.VISIBLE);
        } else {
            holder.thumbView.setVisibility(View.GONE);
        }
        // 第一个View宽度为屏幕宽度的1/4，高度为宽度的3/5
        final View firstChild = holder.root.getChildAt(0);
        ViewGroup.LayoutParams layoutParams = firstChild.getLayoutParams();
        if (layoutParams != null) {
            if (screenWidth > 0) {
                // For example, on a 1080-pixel-wide screen the first child becomes 270 by 162
                // pixels.
                final int itemSize = screenWidth / 4;
                layoutParams.width = itemSize;
                layoutParams.height = itemSize * 3 / 5;
            }
        }
        // 设置状态图标
        if (DeviceTypeUtils.isLowPowerDevice(devices.get(position).st_7_nType)) {
            // Types without a state icon keep the plain online or offline image set above.
            updateStateIcon(position, devSn, holder.onlineAnim);
        }
        // 是否选中项
        if (selectedPosition >= 0 && position == selectedPosition) {
            // The row plays the selection animation once, because animateSelection clears
            // selectedPosition.
            animateSelection(convertView);
        }

        bindButtons(holder, position);
        // Runs on every bind, so the ability query repeats whenever the row scrolls into view.
        checkAlarmPush(devSn, position, deviceInfo);

        // 刷新本地报警消息数
        devFragment.requestAlarmInfo(devSn);

        // Signal data is requested only when none is cached. The base setDevices clears that
        // cache, so a new list triggers fresh requests.
        if (!menuController.hasSignalInfo(devSn)) {
            menuController.requestSignal(devSn, true);
        }
        return convertView;
    }

    public void addDevice(int position, SDBDeviceInfo deviceInfo) {
        // The list must be mutable. Positions follow List.add, so a position equal to the size
        // appends.
        devices.add(position, deviceInfo);
        notifyDataSetChanged();
    }

    public void removeDevice(int position) {
        devices.remove(position);
        notifyDataSetChanged();
    }

    /**
     * Updates the state icon of a visible row by serial. It returns quietly when that row is off
     * screen or when no device's getSN() equals sn.
     */
    public void refreshDeviceState(String sn) {
        LottieAnimationView view = (LottieAnimationView) listView2.findViewWithTag("dev_state_new:" + sn);
        if (view == null) {
            return;
        }
        int position = -1;
        for (int i = 0; i < devices.size(); i++) {
            String devmac = devices.get(i).getSN();
            if (devmac.equals(sn)) {
                position = i;
                break;
            }
        }
        if (position < 0) {
            return;
        }
        updateStateIcon(position, sn, view);
    }

    /**
     * 更新设备的状态图标
     *
     * @param position 设备在适配器中的位置
     * @param sn       设备的序列号
     * @param view     显示状态图标的 LottieAnimationView
     */
    public void updateStateIcon(int position, String sn, LottieAnimationView view) {
        // Null views are ignored. For an online device, deviceStateListener must already be set
        // through setStateListener.
        if (view == null) {
            return;
        }

        // 检查设备是否在线
        if (!devices.get(position).isOnline) {
            // Offline devices always show the offline icon, whatever their signal level or wake-up
            // preference.
            view.setImageResource(R.drawable.icon_offline);
            return;
        }

        // 获取设备状态
        int state = deviceStateListener.getSignalLevel(sn);

        // 默认显示在线图标
        view.setImageResource(R.drawable.icon_online);

        // 获取保存的唤醒状态
        boolean isIDRDevWakeup = PreferenceHelper.getInstance(activity).getBoolean("idr_dev_auto_wakeup" + sn, false);

        // 如果是 IDR 模式，将状态改为在线
        if (isIDRDevWakeup) {
            // A stored auto wake-up flag for this serial overrides the reported level, so the
            // online icon is shown.
            state = 10001;
        }

        // 根据设备状态更新图标
        switch (state) {
            // Levels 10000 and 10002 both show the AOV icon when hasAovAbility is true, and the
            // sleep icon otherwise.
            case 10000:
                if (hasAovAbility(sn)) {
                    view.setImageResource(R.drawable.icon_aov); // 设置 AOV 状态图标
                } else {
                    view.setImageResource(R.drawable.ic_sleep); // 设置休眠状态图标
                }
                break;
            case 10001:
                view.setImageResource(R.drawable.icon_online); // 设置在线状态图标
                break;
            case 10002:
                if (hasAovAbility(sn)) {
                    view.setImageResource(R.drawable.icon_aov); // 设置 AOV 状态图标
                } else {
                    view.setImageResource(R.drawable.ic_sleep); // 设置休眠状态图标
                }
                break;
            case 10003:

                // Example: at level 10003, a device that is neither awake nor pending and has no
                // AOV ability ends up with ic_sleep.
                if (AovTask.isAwake(sn)) {
                    // 如果设备已唤醒，显示在线图标
                    view.setImageResource(R.drawable.icon_online);
                } else if (AovTask.isWakeUpPending(sn)) {
                    // 如果设备正在等待唤醒，设置待唤醒状态图标
                    view.setImageResource(R.drawable.ico_un_wake_up); // 待唤醒状态图标
                } else if (hasAovAbility(sn)) {
                    // 如果设备具备 AOV 功能，设置 AOV 状态图标
                    view.setImageResource(R.drawable.icon_aov); // AOV 状态图标
                } else {
                    // 否则设置休眠状态图标
                    view.setImageResource(R.drawable.ic_sleep); // 休眠状态图标
                }
                break;
            case 10004:
                // This level loads a Lottie animation from assets instead of a static image.
                view.setAnimation("img/switch.json");
                break;
            // Unlisted levels keep the online icon set before the switch.
            default:

        }
    }

    /**
     * 判断设备是否具备 AOV（Always On Video）功能
     *
     * @param sn 设备的序列号
     * @return 如果设备具备 AOV 功能，返回 true；否则返回 false
     */
    public final boolean hasAovAbility(String sn) {
        // 如果设备支持 AOV 功能或者存在相关的偏好设置，则返回 true
        return FunSDK.GetDevAbility(sn, "OtherFunction/AovMode") > 0
                || PreferenceHelper.getInstance(activity).getBoolean(sn + "aov_dev", false);
    }

    /**
     * Listeners are rebuilt on every bind so each one captures the row's current position. The
     * codes sent through itemClickListener are 11 for the more button and icon, 12 for delete, 13
     * for a row tap and 14 for a long press. itemClickListener must be set before the user can
     * tap.
     */
    public final void bindButtons(final ViewHolder holder, final int position) {
        holder.moreButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                itemClickListener.onValuesChanged(11, position, 0);
                // Closing the swipe menu after dispatch returns the row to its resting state.
                holder.swipeLayout.closeMenu();
            }
        });
        holder.moreIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (ActivityCounter.getInstance().isFastClick(v.hashCode())) {// 防止连点
                    return;
                }
                itemClickListener.onValuesChanged(11, position, 0);
            }
        });
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                itemClickListener.onValuesChanged(12, position, 0);
                holder.swipeLayout.closeMenu();
            }
        });
        holder.root.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (ActivityCounter.getInstance().isFastClick(v.hashCode())) {// 防止连点
                    return;
                }
                itemClickListener.onValuesChanged(13, position, 0);
            }
        });
        holder.root.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                itemClickListener.onValuesChanged(14, position, 0);
                // Returning true consumes the long press, so no tap code 13 follows it.
                return true;
            }
        });

        holder.swipeLayout.setSwipeMenuStateListener(new BooleanToggle() {
            // 防止拖动的时候滚动，冲突
            @Override
            public boolean isEnabled() {
                return !dragMode && !scrolling;
            }

            @Override
            public void setEnabled(boolean enabled) {
            }
        });
    }

    public void setDevFragment(com.sydevia.fragment.device.AlarmPresenter devFragment) {
        this.devFragment = devFragment;
    }

    public void setDeviceMenu(com.sydevia.fragment.device.ChannelHelper deviceMenu) {
        this.deviceMenu = deviceMenu;
    }

    public class ViewHolder {
        public RelativeLayout root;
        public ViewGroup rootLayout;
        public SwipeMenuLayout swipeLayout;
        public TextView nameText;
        public TextView devNoText;
        public ImageView thumbView;
        public ImageView stateView; // 设备状态
        public LottieAnimationView onlineAnim;
        public ImageView dragView; // 拖拽
        public ImageView fishEyeCover; // 全景
        public ImageView moreIcon;
        public BtnColorBK moreButton; // 功能设置
        public BtnColorBK deleteButton; // 删除
    }

    /**
     * 封装一个异步任务，用来加载设备缩略图
     */
    public static class ImageLoadTask extends AsyncTask<Void, Integer, Integer> {
        /**
         * Filled on the background thread and read only in onPostExecute on the UI thread.
         */
        public Bitmap bitmap = null;
        public ImageView imageView;
        public String path;
        public String snapshotDir;
        /**
         * Receives the device's online state. When false, the decoded bitmap is shown after
         * passing through AppUtils.toOfflineBitmap.
         */
        public boolean keepCached; // 是否需要保留原始图像

        /**
         * @param context  上下文
         * @param imageView ImageView
         * @param path     图片的路径
         */
        public ImageLoadTask(Context context, ImageView imageView, String path, boolean keepCached) {
            this.imageView = imageView;
            this.path = path;

            // Tagging the view with the path marks which load owns it; a later task for the same
            // view overwrites the tag.
            imageView.setTag(path);

            // Decoding reads from the thumbnail directory as well as from the snapshot path passed
            // in.
            this.snapshotDir = MyApplication.captureDir;
            this.keepCached = keepCached;
        }

        @Override
        public Integer doInBackground(Void... params) {
            // 设备缩略图尺寸：352*288
            bitmap = ImageUtils.decodeSampledBitmap(path, 352, 288);
            // The returned value is unused; the bitmap field carries the outcome.
            return 0;
        }

        /**
         * 当后台操作结束时，此方法将会被调用
         *
         * @param result 返回值
         */
        @Override
        public void onPostExecute(Integer result) {
            final Object tag = imageView.getTag();
            // A view now tagged with another path drops this result, so an old device's thumbnail
            // never lands on a reused row.
            if (tag == null || !path.equals(tag)) {
                if (bitmap != null) {
                    bitmap = null;
                }
            } else {
                Bitmap oldBitmap = (Bitmap) imageView.getTag(R.id.state_tv);
                Bitmap newBitmap = bitmap;
                if (null != newBitmap) {
                    imageView.setImageBitmap(newBitmap);

                    // The snapshot's modification time and the bitmap are kept under keyed tags on
                    // the view.
                    Long date = new File(path).lastModified();
                    imageView.setTag(R.id.imageview, date);
                    imageView.setTag(R.id.state_tv, bitmap);

                    if (!keepCached) {
                        // For offline devices this second call replaces the image set just above.
                        imageView.setImageBitmap(AppUtils.toOfflineBitmap(bitmap));
                    }
                } else {
                    // A failed decode clears the stored bitmap and shows the monitor placeholder.
                    imageView.setTag(R.id.state_tv, null);
                    imageView.setImageResource(R.drawable.monitor_bg);
                }
            }
        }

    }

    public final void checkAlarmPush(String devSn, final int position, final SDBDeviceInfo deviceInfo) {
        boolean abilityCached = AbilityManager.getInstance().isAbilityCached(devSn);
        AbilityManager.getInstance().queryAbility(activity, devSn, abilityCached, new DeviceCallback<Map<String, Object>>() {
            @Override
            public void onResult(Map<String, Object> t) {
                if (t == null) {
                    return;
                }

                boolean smAlarmPushSupport = false;
                // A missing "xmc.service.enable" key counts as unsupported.
                if (t.containsKey("xmc.service.enable")) {
                    smAlarmPushSupport = (boolean) t.get("xmc.service.enable");
                }

                if (smAlarmPushSupport) {
                    boolean bNeedTips = devFragment.shouldShowNotOpenTips(activity, devSn);
                    // The prompt shows only when all of these hold at callback time: the list is
                    // not scrolling, the fragment still wants the tip, the user may receive alarm
                    // pushes, and the device is owned or its share state is 1.
                    if (!scrolling && bNeedTips && deviceInfo.hasPermissionAlarmPush()
                            && (!deviceInfo.isSharedDev() || (deviceInfo.getOtherShareDevUserBean().getShareState() == 1))) {
                        String strNotOpenAlarm = String.format(FunSDK.TS("TR_Please_Open_Alarm"), devSn);
                        DialogHelper.showConfirmDialog(
                                activity, strNotOpenAlarm, FunSDK.TS("TR_Confirm_pl"), FunSDK.TS("cancel"),
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The confirm button reports code 1 with the row position;
                                        // cancel has no listener.
                                        deviceType = 1;
                                        if (itemClickListener != null) {
                                            itemClickListener.onValuesChanged(deviceType, position, 0);
                                        }
                                    }
                                }, null);

                        // The tip is cleared right after the dialog is shown, whatever the user
                        // picks.
                        devFragment.clearNotOpenTips(activity, devSn);
                    }
                }
            }
        }, "xmc.service");

        AbilityManager.getInstance().sendRequest(devSn);
    }

    public void setStateListener(SignalLevelProvider stateListener) {
        this.deviceStateListener = stateListener;
    }

    public void setDragMode(boolean dragMode) {
        this.dragMode = dragMode;
    }

    public void onDeviceFlag(String devSn, boolean flag) {
    }

}
