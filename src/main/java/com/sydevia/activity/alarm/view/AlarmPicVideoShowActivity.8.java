/*
 * Drives an alarm message screen for one device: it lists alarm pictures and videos through
 * AlarmMsgAdapter and shows the chosen alarm's picture or low-battery gauge. For video alarms it
 * asks the presenter to search for the recording and calls loadCloudVideo when that search returns
 * false. initData must run first, because it creates the adapter, presenter and helper objects
 * that the other methods dereference, and then starts a whole-day record search. Channel and event
 * spinners, a lazily inflated range calendar and an edit mode with multi-selection narrow or act
 * on the list, while download events are matched by file path to an alarm record whose state and
 * progress are written back for the list to redraw.
 */
package com.sydevia.activity.alarm.view;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import util.ActivityCounter;
import utils.PreferenceHelper;

import app.alarm.AlarmPicLoader;
import app.alarm.AnimationHelper;
import app.alarm.OrientationHelper;
import app.allavan.CloudPlaybackView;
import app.common.DeviceModelUtils;
import app.common.FileNameBuilder;
import app.common.LogUtils;
import alarm.ui.AlarmMsgAdapter;
import listener.SpinnerCallbacks;
import com.app.fxw.R;
import com.lib.FunSDK;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.alarm.AlarmInfo;
import com.lib.sdk.bean.alarm.AlarmPicVideoInfo;
import com.lib.sdk.struct.H264_DVR_FINDINFO;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.squareup.timessquare.CalendarPickerView;
import com.ui.controls.BatteryView;
import com.ui.controls.ButtonCheck;
import com.ui.controls.XTitleBar;
import com.xm.ui.media.image.XMVrImageView;
import com.xm.ui.widget.listselectitem.extra.view.ExtraSpinner;
import com.sydevia.activity.alarm.presenter.AlarmPicVideoShowPresenter;
import com.sydevia.activity.localset.LocalImageShowActivity;
import com.sydevia.activity.monitor.view.AlarmMsgSearchFragment;
import com.sydevia.activity.playback.PlayBackByTimeNewFragment;
import com.sydevia.data.AlarmPicVideoInfoVoBean;
import com.sydevia.dialog.DialogHelper;
import com.sydevia.widget.AlarmPopup;

import download.DownloadEvent;
import device.DeviceTypeUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import bus.Subscribe;

import contract.ItemClickListener;
import contract.LoginResultListener;

/**
 * Login checks, list item children, button checks and the search fragment all call back into this
 * activity, and most of those callbacks hand work to presenter, so presenter must be set before
 * any of them fire.
 */
public class AlarmPicVideoShowActivity extends BaseActivity implements LoginResultListener, ItemClickListener, ButtonCheck.OnButtonClickListener, AlarmMsgSearchFragment.OnSearchItemListener {

    //标题栏
    public XTitleBar titleBar;

    //录像播放器
    public CloudPlaybackView recordPlayer;
    public RelativeLayout bottomContainer2;
    public RelativeLayout leftContainer;
    //录像通道
    public int channel;
    public boolean isSplitSingle;


    public ImageView fullWndButton;
    public LinearLayout bottomLayout;
    public LinearLayout bottomLayout2;

    public RelativeLayout bottomContainer;
    public SwipeRefreshLayout swipeRefreshLayout;
    public RecyclerView recyclerView;
    public TextView tipText;
    public ProgressBar loadingBar;
    public RelativeLayout bulletLayout1;
    public RelativeLayout bulletLayout2;
    public int bulletType = 21;
    public CalendarPickerView.FluentInitializer calendarSelection;
    /**
     * 当前设备编号
     */
    public String devId;
    public View lineVertical;
    public int displayMode = 2;
    public CalendarPickerView calendarPicker;

    public TextView dateText;
    public AlarmMsgAdapter adapter;
    public int pageIndex = 0;
    public XMVrImageView vrImageView;
    public ImageView imageView;
    public ViewGroup videoContainer;
    public AnimationHelper alarmLoader;
    public boolean hasInitialized;


    public BatteryView batteryView;

    public OrientationHelper manager;

    public ImageView deleteButton;
    public AlarmMsgSearchFragment searchFragment;
    public boolean editMode;
    public ImageView downloadIcon;
    /**
     * Holds the alarm items picked in edit mode, keyed by Integer; enterEditMode replaces it with
     * an empty map, and the download handler treats a null map like an empty one.
     */
    public HashMap<Integer, AlarmPicVideoInfo> selectedItems;
    public boolean allSelected;
    public AlarmPopup alarmPopup;
    public View bottomView;
    public ImageView filterIcon;
    /**
     * When true, enterEditMode also hides tipText.
     */
    public boolean hasCloudVideo;
    public boolean isCloudLoading;
    public long downloadStartTime;
    /**
     * Chooses how receiveEventBusDownloadInfo finds the alarm an event belongs to: false scans the
     * listed video alarms by expected path, true takes the first selected item.
     */
    public boolean isDownloadMode;
    /**
     * When non-null after a successful login check, the presenter searches by this path instead of
     * by today's date.
     */
    public String currentImagePath;
    /**
     * Cleared on every item child click and set again to whatever path the thumbnail callback
     * returns.
     */
    public String currentPicPath;
    public AlarmPicVideoShowPresenter presenter;
    public ButtonCheck buttonCheck;

    //打开播放回看的监听回调
    public PlayBackByTimeNewFragment.ExpandListener playbackListener = new PlayBackByTimeNewFragment.ExpandListener() {

        // Passes the expanded flag to setPlaybackPaused first and calls refreshPlaybackView
        // second, so the refresh sees the updated pause flag.
        @Override
        public void onExpandChanged(boolean isExpanded) {

            AlarmPicVideoShowActivity.setPlaybackPaused(AlarmPicVideoShowActivity.this, isExpanded);

            AlarmPicVideoShowActivity.refreshPlaybackView(AlarmPicVideoShowActivity.this);
        }
    };

    /**
     * Only logs the current bulletType under the tag1 tag and changes no view.
     */
    public final void showBulletView() {
        LogUtils.printError("tag1", "showBulletView" + bulletType);
    }

    @Override
    public void onLoginCheck(boolean success, int reLogin) {
        // On success the search starts from the stored image path, or from the current date when
        // that path is null. On failure the progress dialog is dismissed, and only reLogin codes
        // -1 and -2 close the screen; any other code leaves it open.
        if (success) {
            String imagePath = currentImagePath;
            if (imagePath != null) {
                presenter.searchByTime(imagePath);
            } else {
                // 从当前日期查找录像
                presenter.searchFromDate(Calendar.getInstance());
            }
        } else {
            // 登录失败
            getLoadingDialog().dismiss();
            if (reLogin == -1) {
                // For -1 the activity finishes only when the user clicks the message dialog's
                // button, so the screen stays until then.
                DialogHelper.showMessage(this, FunSDK.TS("TR_First_To_Login_Need_Wake_Up_Dev"), new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        AlarmPicVideoShowActivity.this.finish();
                    }
                }, false);
            } else if (reLogin == -2) {
                // For -2 the toast joins two translated strings with a newline, and the activity
                // finishes at once without waiting for the toast.
                Toast.makeText(getContext(),
                        FunSDK.TS("TR_First_to_login_tips") + "\n" + FunSDK.TS("Device_NotExist"),
                        Toast.LENGTH_LONG).show();
                finish();
            }
        }
    }

    @Override
    public void setDeleteButtonVisible(boolean visible) {
        // GONE rather than INVISIBLE, so the hidden button gives up its layout space.
        deleteButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Hides the video container and resets alarmLoader. The placeholder image is shown only while
     * the presenter reports no record playing, and manager.apply is then called with false.
     */
    public final void resetEmptyView() {
        videoContainer.setVisibility(View.GONE);
        alarmLoader.reset();
        imageView.setVisibility(!presenter.isRecordPlaying() ? View.VISIBLE : View.GONE);

        manager.apply(this, false);
    }

    // 通道筛选下拉框
    public final ExtraSpinner createChannelSpinner() {
        // The stored channel count, read under a key made of device_chn_count and the device
        // serial, gets one extra slot for the all-channels entry. A stored count of 4 gives 5
        // entries: all with value -1, then channel 1 to channel 4 with values 0 to 3. With nothing
        // stored the default of 0 yields only the all-channels entry.
        int count = PreferenceHelper.getInstance(this).getInt("device_chn_count" + presenter.getDeviceSn(), 0) + 1;
        String[] name = new String[count];
        Integer[] value = new Integer[count];
        for (int i = 0; i < count; i++) {
            if (i == 0) {
                name[i] = FunSDK.TS("TR_ALL_CHANNEL");
                value[i] = -1;
            } else {
                name[i] = FunSDK.TS("TR_CHANNEL") + i;
                // Labels count from 1 while values count from 0, so each value is its label number
                // minus one.
                value[i] = i - 1;
            }
        }
        ExtraSpinner spinner = new ExtraSpinner<>(this);
        spinner.setData(name, value, R.layout.xm_ui_item_extraspinner_fxw);
        // The cast fixes the listener's value type to Integer to match the value array; every pick
        // goes on to applyChannelFilter.
        spinner.setOnExtraSpinnerItemListener((SpinnerCallbacks.SpinnerItemListener<Integer>) (position, name1, value1) -> {
            applyChannelFilter(position, name1, value1);
        });
        return spinner;
    }


    /**
     * initCalendar must run first because calendarSelection is only created there on first use.
     * The presenter's date range is then preselected, and the title bar's right button is hidden
     * while the calendar slides in.
     */
    public final void showCalendar() {
        initCalendar();
        bottomContainer.setVisibility(View.VISIBLE);
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.popshow_anim);
        bottomContainer.setAnimation(anim);
        calendarSelection.withSelectedDates(presenter.buildSearchDateRange());
        titleBar.setRightVisible(View.GONE);
    }


    /**
     * Its subscription uses the MAIN thread mode, so it touches the adapter and views directly. It
     * first finds which alarm the event belongs to, then writes state and progress into that alarm
     * if the paths match.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveEventBusDownloadInfo(DownloadEvent event) {
        Log.e("dev", "receiveEventBusDownloadInfo2 fileName:" + event.fileName() + " state:" + event.state() + " progress:" + event.progress() + "  getCurrentThumbFile:" + presenter.getCurTempVideoPath());
        AlarmInfo alarmInfo = null;
        // Outside download mode only adapter items that have a video are candidates, and the first
        // one whose expected file path equals the event's file name wins.
        if (!isDownloadMode) {
            boolean isMultiChnSplitWindows = DeviceModelUtils.supportsMultiChnSplit(this, devId);
            List<AlarmPicVideoInfo> infoList = new ArrayList<>();
            if (adapter != null) {
                for (int i = 0; i < adapter.getItemCount(); i++) {
                    AlarmPicVideoInfo info = adapter.getAlarmInfoAt(i);
                    if (info != null && info.isHaveVideo()) {
                        infoList.add(info);
                    }
                }
            }

            for (AlarmPicVideoInfo infoItem : infoList) {
                if (infoItem.getAlarmInfo() != null) {
                    // The expected path is the device's download directory plus the alarm file
                    // name. For devices that support multi-channel split windows, it is instead a
                    // path stored in preferences under a temp-path key ending with the alarm id.
                    String temp = MyApplication.getDownloadDir(presenter.getDeviceSn()) + File.separator + FileNameBuilder.alarmFileName(presenter.getDeviceSn(), infoItem.getAlarmInfo(), true);
                    if (isMultiChnSplitWindows) {
                        temp = PreferenceHelper.getInstance(this).getString("MultiChnSplitWindows_alarm_video_file_path_temp" + infoItem.getAlarmInfo().getId(), "");
                    }
                    if (StringUtils.contrast(event.fileName(), temp)) {
                        alarmInfo = infoItem.getAlarmInfo();
                        break;
                    }
                }
            }
        } else {
            // In download mode a null selection map counts as empty. With items present, it takes
            // the entry for the first key the map's iterator yields; any exception there, such as
            // a null entry, is printed and leaves alarmInfo null.
            HashMap<Integer, AlarmPicVideoInfo> selected = selectedItems != null ? selectedItems : new HashMap<>();
            if (selected.size() > 0) {
                try {
                    Iterator<Integer> iterator = selected.keySet().iterator();
                    //获取第一个item
                    Integer key = iterator.next();
                    alarmInfo = selected.get(key).getAlarmInfo();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }

        // The path is rebuilt here. For split-window devices it is read from a preference key
        // without the temp suffix used in the search above, so the event must also match this path
        // before the alarm's state is updated.
        if (alarmInfo != null) {
            String alarmFilePath = MyApplication.getDownloadDir(presenter.getDeviceSn()) + File.separator + FileNameBuilder.alarmFileName(presenter.getDeviceSn(), alarmInfo, true);
            if (DeviceModelUtils.supportsMultiChnSplit(this, devId)) {
                alarmFilePath = PreferenceHelper.getInstance(this).getString("MultiChnSplitWindows_alarm_video_file_path" + alarmInfo.getId(), "");
            }

            if (StringUtils.contrast(event.fileName(), alarmFilePath)) {
                alarmInfo.setDownloadState(event.state());
                alarmInfo.setDownloadProgress(event.progress());
                //下载完成后五秒刷新一次 同步文件存在和下载完成
                if (event.state() == 3) {
                    alarmInfo.setDownloadCompleteTime(System.currentTimeMillis());
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (AlarmPicVideoShowActivity.getAlarmAdapter(AlarmPicVideoShowActivity.this) != null) {
                                AlarmPicVideoShowActivity.getAlarmAdapter(AlarmPicVideoShowActivity.this).notifyDataSetChanged();
                            }
                        }
                    }, 5000L);

                }
            } else {
                // When the paths differ, refreshAdapter is posted to a handler on the current
                // thread's looper rather than run inline.
                Handler handler = new Handler();
                handler.post(() -> refreshAdapter());
            }
            // onDownloadResult gets every event that matched an alarm, whether or not the second
            // path check agreed; events that matched no alarm stop here.
            onDownloadResult(event.fileName(), event.state());

        }


    }

    @Override
    public void onItemChildClick(AlarmMsgAdapter adapter, View view, final int position) {

        // The adapter parameter shadows the field, so every check and lookup below uses the
        // adapter that raised the click.
        if (adapter == null)
            return;

        // ActivityCounter is incremented under a key made of the view's hash code and the
        // position, and only a result of 1 or less goes on, so repeated taps that push the count
        // past 1 are ignored. A null view uses 0 and always passes.
        int count = view != null ? ActivityCounter.getInstance().increment(this, view.hashCode() + "_" + position) : 0;
        if (count > 1)
            return;

        // This local channel shadows the field. The presenter's play state and player view are
        // updated before the item is checked for null.
        int channel = adapter.getChannel(position);
        presenter.updatePlayStateAt(channel);
        presenter.refreshPlayerView();
        currentPicPath = null;
        AlarmPicVideoInfo picInfo = adapter.getAlarmInfoAt(position);
        if (picInfo == null) {
            return;
        }
        // Low-battery alarms show a battery gauge instead of a picture or video.
        if (StringUtils.contrast(picInfo.getAlarmInfo().getEvent(), "LowBatteryAlarm")) {
            showPicLoading();
            showLowBattery(picInfo);
        } else {
            batteryView.setVisibility(View.GONE);

            // 1: 录像报警  2: 图片报警
            int pictureType = !picInfo.isHaveVideo()
                    || !DataCenter.getInstance().hasViewCloudVideoPermission(DataCenter.getInstance().getDeviceId())
                    ? 2 : 1;

            // The type is 2 (picture) when the item has no video or the current device lacks
            // cloud-video view permission, and 1 (video) only when both hold. For example, a video
            // alarm viewed without that permission still shows only its picture.
            if (pictureType == 2) {
                // 显示该报警图片和文件
                showPicLoading();
                // The callback hides the loading bar, records the path and sets the no-picture
                // background first. The picture path is applied only when the bitmap exists and is
                // not recycled; otherwise null is set so the default background shows.
                adapter.requestThumb(position, new AlarmPicLoader.PicLoadCallback() {

                    @Override
                    public void onResult(boolean success, String path, Bitmap bitmap, int position, int total) {

                        AlarmPicVideoShowActivity.getLoadingBar(AlarmPicVideoShowActivity.this).setVisibility(View.GONE);
                        AlarmPicVideoShowActivity.setCurrentPicPath(AlarmPicVideoShowActivity.this, path);
                        AlarmPicVideoShowActivity.getVrImageView(AlarmPicVideoShowActivity.this).setDefaultBackground(R.drawable.ic_alarm_no_pic);
                        if (bitmap != null && !bitmap.isRecycled()) {
                            AlarmPicVideoShowActivity.getVrImageView(AlarmPicVideoShowActivity.this).setImagePath(path);
                            AlarmPicVideoShowActivity.getBatteryView(AlarmPicVideoShowActivity.this).setVisibility(View.GONE);

                        } else {
                            AlarmPicVideoShowActivity.getVrImageView(AlarmPicVideoShowActivity.this).setImagePath(null);
                        }
                    }
                });

            } else if (pictureType == 1) {
                // 查询该报警录像，然后播放
                getLoadingDialog().show();
                batteryView.setVisibility(View.GONE);
                loadingBar.setVisibility(View.GONE);
                String alarmTime = picInfo.getAlarmTime();
                // If the presenter's alarm video search returns false, loadCloudVideo is tried
                // instead. The progress dialog shown above is not dismissed on this path.
                if (!presenter.searchAlarmVideo(alarmTime, adapter.getChannel(position))) {
                    loadCloudVideo();
                }
            }
        }
    }

    /**
     * Names and values are paired by index; index 0 pairs the all-info label with an empty value,
     * and the other values are the alarm event strings to filter by.
     */
    public final ExtraSpinner createEventSpinner() {

        ExtraSpinner spinner = new ExtraSpinner<>(this);
        // Battery devices and the default branch offer the same three labels but differ in the
        // human-detection value string.
        if (DeviceTypeUtils.isBatteryType(presenter.getDeviceType())) {
            spinner.setData(new String[]{
                            FunSDK.TS("TR_All_Info"),
                            FunSDK.TS("TR_Battery_reminder"),
                            FunSDK.TS("Human_Detection")},
                    new String[]{
                            "",
                            "LowBatteryAlarm",
                            "RenraNia"}, R.layout.xm_ui_item_extraspinner_fxw);
        } else if (DeviceTypeUtils.isCallType(presenter.getDeviceType())) {
            // Call-type devices get ten entries covering call, loitering, wake, dismantle,
            // battery, notice and exception messages.
            spinner.setData(new String[]{
                            FunSDK.TS("TR_All_Info"),
                            FunSDK.TS("IDR_MSG_MISS_CALL"),
                            FunSDK.TS("IDR_MSG_LOITERING"),
                            FunSDK.TS("IDR_MSG_RECEIVED_CALL"),
                            FunSDK.TS("IDR_MSG_INTERVAL_WAKE"),
                            FunSDK.TS("IDR_MSG_RESERVER_WAKE"),
                            FunSDK.TS("IDR_MSG_FORCE_DISMANTLE"),
                            FunSDK.TS("TR_Battery_reminder"),
                            FunSDK.TS("Notice_Message_2"),
                            FunSDK.TS("Exception_Message")},
                    new String[]{
                            "",
                            "LocalAlarm",
                            "PIRAlarm",
                            "TYPE_RECEIVED_CALL",
                            "IntervalWakeAlarm",
                            "ReserveWakeAlarm",
                            "ForceDismantleAlarm",
                            "LowBatteryAlarm",
                            "Door_Noice_Msg",
                            "Exception_Message"}, R.layout.xm_ui_item_extraspinner_fxw);
        } else {
            spinner.setData(new String[]{
                            FunSDK.TS("TR_All_Info"),
                            FunSDK.TS("TR_Battery_reminder"),
                            FunSDK.TS("Human_Detection")},
                    new String[]{
                            "",
                            "LowBatteryAlarm",
                            "appEventRenraNiaAlarm"}, R.layout.xm_ui_item_extraspinner_fxw);
        }

        // Each pick, with its String value, is handed to applyDateFilter.
        spinner.setOnExtraSpinnerItemListener((SpinnerCallbacks.SpinnerItemListener<String>) (position, name, value) -> {
            applyDateFilter(position, name, value);
        });

        return spinner;
    }

    /**
     * Assigns only the extra play window, left container, the two bullet layouts and the vertical
     * divider.
     */
    public final void findViews() {

        bottomContainer2 = findViewById(R.id.extra_play_wnd);
        leftContainer = findViewById(R.id.rl_mywndviews3);
        bulletLayout1 = findViewById(R.id.playback_wndviews_bullet1);
        bulletLayout2 = findViewById(R.id.playback_wndviews_bullet2);
        lineVertical = findViewById(R.id.line_vertical);
    }

    /**
     * Puts the picture area into its loading state: image view and progress bar visible, video
     * container and placeholder image hidden.
     */
    public final void showPicLoading() {
        vrImageView.setVisibility(View.VISIBLE);
        videoContainer.setVisibility(View.GONE);
        loadingBar.setVisibility(View.VISIBLE);
        imageView.setVisibility(View.GONE);
    }

    /**
     * The null check on calendarPicker makes the stub inflate only once, since a ViewStub can be
     * inflated a single time. The selectable range runs from ten years back to one year ahead, in
     * range selection mode.
     */
    public final void initCalendar() {
        if (calendarPicker == null) {
            ViewStub viewStub = findViewById(R.id.vs_alarm_pic_video_calendar);
            viewStub.inflate();

            calendarPicker = findViewById(R.id.cv_alarm_pic_video_calendar);
            Calendar toDay = Calendar.getInstance();
            toDay.add(Calendar.YEAR, -10);
            Calendar nextYear = Calendar.getInstance();
            nextYear.add(Calendar.YEAR, 1);
            calendarSelection = calendarPicker.init(toDay.getTime(), nextYear.getTime());
            calendarSelection.inMode(CalendarPickerView.SelectionMode.RANGE);
        }
    }

    /**
     * Clears the picture and shows the low-power background. The presenter parses the battery
     * percent from the alarm's extra info; a negative result hides the gauge, so only values of 0
     * or more are drawn, with no percent label.
     */
    public final void showLowBattery(AlarmPicVideoInfo picInfo) {
        loadingBar.setVisibility(View.GONE);
        vrImageView.setImagePath(null);
        vrImageView.setDefaultBackground(R.drawable.low_power_bg);
        int percent = presenter.parseElectricity(picInfo.getAlarmInfo().getExtInfo());
        if (percent >= 0) {
            batteryView.setShowPercent(false);
            batteryView.setPercent(percent);
            batteryView.setVisibility(View.VISIBLE);
            loadingBar.setVisibility(View.GONE);
        } else {
            batteryView.setVisibility(View.GONE);
        }
    }

    public final void initData() {

        Intent intent = getIntent();
        // Without a launching intent the screen closes before any helper is created.
        if (intent == null) {
            finish();
            return;
        }
        // The loader's page size is fixed at 5.
        alarmLoader = new AnimationHelper();
        alarmLoader.setPageSize(5);
        manager = OrientationHelper.getInstance();
        // The adapter gets the recycler view, this activity, devId and channel before any data
        // arrives, so it receives whatever those fields hold now, null and 0 if nothing set them.
        adapter = new AlarmMsgAdapter(recyclerView, this);
        adapter.setDeviceId(this.devId);
        adapter.setChannel(channel);
        adapter.setListener(new AlarmMsgAdapter.AlarmMsgListener() {

            @Override
            public void onItemClick(final int pos, View v) {
                // When isBusy is true, a tap toggles the item's isSelect flag instead of opening a
                // menu. Positions past the end of the view-object list are ignored, and a deselect
                // also calls setRefreshing2 with false before the row and the selection state are
                // refreshed.
                if (AlarmPicVideoShowActivity.isBusy(AlarmPicVideoShowActivity.this)) {
                    List<AlarmPicVideoInfoVoBean> findAlarmFileLists = AlarmPicVideoShowActivity.getAlarmAdapter(AlarmPicVideoShowActivity.this).getVoList();
                    if (pos >= findAlarmFileLists.size()) {
                        return;
                    }
                    AlarmPicVideoInfoVoBean item = findAlarmFileLists.get(pos);
                    boolean select = item.isSelect;
                    select = !select;
                    item.isSelect = select;
                    if (!select) {
                        AlarmPicVideoShowActivity.setRefreshing2(AlarmPicVideoShowActivity.this, false);
                    }
                    AlarmPicVideoShowActivity.getAlarmAdapter(AlarmPicVideoShowActivity.this).notifyItemChanged(pos);
                    AlarmPicVideoShowActivity.updateSelectionState(AlarmPicVideoShowActivity.this);
                } else {
                    // Otherwise the item menu opens at the tapped view with type 2.
                    AlarmPicVideoShowActivity.this.showItemMenu(v, 2, pos);
                }
            }

            @Override
            public void onViewPicClick(final int pos) {
                // The loading overlay stays on until the forced thumbnail callback runs. A bitmap
                // opens LocalImageShowActivity with the path under the extra key iamgePath; a null
                // bitmap only shows a No_Picture toast.
                AlarmPicVideoShowActivity.this.showLoading(true);
                AlarmPicVideoShowActivity.getAlarmAdapter(AlarmPicVideoShowActivity.this).requestThumbForced(AlarmPicVideoShowActivity.getAlarmAdapter(AlarmPicVideoShowActivity.this).getAlarmInfoAt(pos), new AlarmPicLoader.PicLoadCallback() {
                    @Override
                    public void onResult(boolean success, String path, Bitmap bitmap, int position, int total) {
                        AlarmPicVideoShowActivity.this.showLoading(false);
                        if (bitmap != null) {
                            Intent mIntent = new Intent(AlarmPicVideoShowActivity.this, LocalImageShowActivity.class);
                            mIntent.putExtra("iamgePath", path);
                            AlarmPicVideoShowActivity.this.startActivity(mIntent);
                            return;
                        }
                        Toast.makeText(AlarmPicVideoShowActivity.this, FunSDK.TS("No_Picture"), Toast.LENGTH_SHORT).show();
                    }
                });

            }

            @Override
            public void onFaceSettingNeeded() {
            }


            @Override
            public void onDeleteClick(View v, AlarmPicVideoInfo item, int pos) {

                // The player view is refreshed before the confirm dialog opens. Work starts only
                // on confirm, with the loading overlay shown and the item passed to
                // selectAlarmVideo.
                AlarmPicVideoShowActivity.getPresenter(AlarmPicVideoShowActivity.this).refreshPlayerView();
                DialogHelper.showConfirm(AlarmPicVideoShowActivity.this, FunSDK.TS("TR_Is_Sure_To_Delete_Msg"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AlarmPicVideoShowActivity.this.showLoading(true);
                        AlarmPicVideoShowActivity.getPresenter(AlarmPicVideoShowActivity.this).selectAlarmVideo(item);
                    }
                }, null);
            }

            @Override
            public void onLongPressMode(boolean isOn) {
                // Edit mode opens only when a device is found for this serial and it grants
                // permission to delete alarm info.
                SDBDeviceInfo devInfo = DataCenter.getInstance().getDeviceByMac(AlarmPicVideoShowActivity.getDeviceSn(AlarmPicVideoShowActivity.this));
                if (devInfo != null && devInfo.hasPermissionDeleteAlarmInfo()) {
                    AlarmPicVideoShowActivity.openEditMode(AlarmPicVideoShowActivity.this);
                }
            }

            @Override
            public void onFeedback(int type, AlarmPicVideoInfo alarmInfo,String feedbackItem) {

            }

            @Override
            public void onAddLabel(int index) {
            }
            @Override
            public void onRemoveLabel(int index) {
            }
        });
        recyclerView.setAdapter(adapter);
        // The presenter is built after the adapter and its listener are set up, and its base date
        // drives the first search.
        presenter = new AlarmPicVideoShowPresenter(this);
        Calendar time = presenter.getBaseCurrentDate();
        H264_DVR_FINDINFO find = new H264_DVR_FINDINFO();
        // The find struct covers one whole day on this channel, from 00:00:00 to 23:59:59 of the
        // presenter's base date. Calendar months count from 0, hence the +1: a base date in March
        // gives month 3.
        find.st_6_StreamType = 0;
        find.st_2_startTime.st_0_dwYear = time.get(Calendar.YEAR);
        find.st_2_startTime.st_1_dwMonth = time.get(Calendar.MONTH) + 1;
        find.st_2_startTime.st_2_dwDay = time.get(Calendar.DAY_OF_MONTH);

        find.st_3_endTime.st_0_dwYear = time.get(Calendar.YEAR);
        find.st_3_endTime.st_1_dwMonth = time.get(Calendar.MONTH) + 1;
        find.st_3_endTime.st_2_dwDay = time.get(Calendar.DAY_OF_MONTH);

        find.st_2_startTime.st_3_dwHour = 0;
        find.st_2_startTime.st_4_dwMinute = 0;
        find.st_2_startTime.st_5_dwSecond = 0;

        find.st_3_endTime.st_3_dwHour = 23;
        find.st_3_endTime.st_4_dwMinute = 59;
        find.st_3_endTime.st_5_dwSecond = 59;

        find.st_0_nChannelN0 = channel;

        // The record player is attached to the presenter only after this search has been issued.
        searchRecords(find);

        presenter.setRecordPlayer(recordPlayer);


        // The root layout is made visible, and the launching intent is handled last, once the
        // adapter, presenter and player are all in place.
        setViewVisibility(R.id.layoutRoot, View.VISIBLE);
        handleIntent(intent);
    }

    /**
     * Turns off pull-to-refresh and stops its spinner, then swaps the window and jump-to bars for
     * the edit bottom bar. Selection starts empty in a fresh map, so any earlier selection is
     * dropped, and the presenter's search is flagged as stopped while editing.
     */
    public final void enterEditMode() {
        swipeRefreshLayout.setEnabled(false);
        swipeRefreshLayout.setRefreshing(false);
        setViewVisibility(R.id.layout_wnd, View.GONE);
        setViewVisibility(R.id.ll_alarm_pic_video_turn_to, View.GONE);
        setViewVisibility(R.id.media_edit_bottom, View.VISIBLE);
        titleBar.setRightBtnValue(1);
        adapter.setEditMode(true);
        editMode = true;
        allSelected = false;
        selectedItems = new HashMap<>();
        adapter.notifyDataSetChanged();
        presenter.setSearchStopped(true);
        bottomLayout2.setVisibility(View.GONE);
        // The tip text is hidden only when cloud video is present; otherwise its visibility is
        // left as it was.
        if (hasCloudVideo) {
            tipText.setVisibility(View.GONE);
        }
        // The bottom view gets new match-parent params placed below R.id.li, with no bottom
        // alignment to the parent.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.BELOW, R.id.li);
        bottomView.setLayoutParams(params);
        filterIcon.setVisibility(View.GONE);
    }

}
