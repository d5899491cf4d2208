/*
 * Drives a playback screen with two linked views of one day's recordings: a horizontal time ruler
 * and a list of record files, both fed by a RecordFileManager search. Ruler scrolling turns pixel
 * offsets into a minute index (timeState.firstIndex) and a seconds remainder
 * (timeState.lastIndex), reports them through TimeScrollListener and ToggleListener, and snaps to
 * the nearest recorded minute half a second after scrolling stops. Search results come back
 * through onSearchResult, which fills the list and may jump to the first or latest file. The timer
 * thread and UI code share timeState and the isScrollLocked flag; bindViews must run before
 * setupRecordViews.
 */
package com.sydevia.activity.playback;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.fxw.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.cloud.CloudDirectory;
import com.lib.sdk.bean.SysDevAbilityInfoBean;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.mobile.base.BaseFragment;
import com.mobile.main.DataCenter;
import com.ui.controls.ButtonCheck;
import com.sydevia.activity.cloud.view.CloudWebActivity;
import com.sydevia.activity.cloud.view.OldCloudWebActivity;
import com.sydevia.data.SdCardCloudEvent;
import com.sydevia.dialog.BaseDialog2;

import app.adapter.PlaybackRecordAdapter;
import app.adapter.RecordTimelineAdapter;

import app.allavan.FileSearchListener;

import app.callback.ToggleListener;

import app.playback.RecordFileManager;
import app.playback.TimeSlotGrid;

import app.util.AppUtils;

import en.CalendarDialog;

import org.greenrobot.eventbus.EventBus;

import ability.AbilityManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

/**
 * Host activities are checked by concrete type before their date dialog or bottom menu is opened,
 * so a host of any other type gets no reaction from those controls.
 */
public class PlayBackByTimeFragment extends BaseFragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, FileSearchListener.OnFunSDKResult {
    public RelativeLayout bannerLayout;
    public boolean collapseEnabled;
    public ButtonCheck calendarButton;
    public CalendarDialog calendarDialog;
    public ImageView collapseButton;
    public TimeSlotGrid timeState;
    public ConstraintLayout emptyLayout;
    public RecyclerView timeRulerView;
    public LinearLayout cloudTipLayout;
    /**
     * Holds a "yyyy/MM/dd" date string, the same format the date arrow handlers parse back from
     * the label.
     */
    public String currentDate;
    public int channelId;
    public TimeScrollListener timeScrollListener;
    public RecordTimelineAdapter timeRulerAdapter;
    public LinearLayout recordTypeColorLayout;
    public RecordFileManager fileManager;
    /**
     * Set true when a search returns a non-empty list and false once showNoRecord runs.
     */
    public boolean hasRecords = true;

    public CollapseListener expandListener;
    public boolean isCollapsed;
    public TextView dateTextView;
    public ImageView dateLeftButton;
    public ImageView dateRightButton;
    public Timer scrollTimer;
    public Handler handler;
    /**
     * While true, onScrolled stops recomputing the time from the ruler position; the idle timer
     * sets it when no recorded minute is found, and a new drag clears it.
     */
    public boolean isScrollLocked = false;
    /**
     * Used only as a monitor guarding isScrollLocked and the list selection done by locate, jump
     * and segment seeking, since the idle TimerTask runs off the UI thread.
     */
    public byte[] scrollLock = new byte[1];

    public int thumbnailRequestId;     //时间索引中查询缩略图的ID
    public boolean isDragging;         //是否正在拖动中
    public int lastTimeType = 0;       //最后保存的时间类型，用于标识是否有过变化
    /**
     * Half the screen width in pixels, set in setupRecordViews; it is the left margin of the
     * centre indicator and also sizes the ruler adapter's trailing space.
     */
    public int centerOffset = 0;
    public ImageView indicatorView;
    public ToggleListener callback; // 存储回调接口
    public LinearLayoutManager timeLayoutManager;
    public PlaybackRecordAdapter recordAdapter;
    public ListView recordListView;
    public boolean isCloudTipShown = false;
    /**
     * Index of the last highlighted record, with -1 meaning none, so highlightRecord skips a
     * repeat of the same row.
     */
    public int selectedIndex = -1;

    public View.OnClickListener collapseClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Repeated taps inside the fast-click window are ignored, so one tap cannot toggle the
            // state twice.
            if (AppUtils.isFastClick()) return;
            // 如果折叠监听器不为空，则切换折叠状态
            if (null != expandListener) {
                // 切换折叠状态
                isCollapsed = !isCollapsed;
                // 如果折叠状态为true，则将折叠按钮的图标设置为向下的箭头
                if (isCollapsed) {
                    // A collapsed panel shows the down arrow and an expanded one the up arrow;
                    // onConfigurationChanged resets to the up arrow in landscape.
                    collapseButton.setImageResource(R.drawable.ic_playback_down);
                } else { //否则将折叠按钮的图标设置为向上的箭头
                    collapseButton.setImageResource(R.drawable.ic_playback_up);
                }
                // 如果折叠监听器不为空，则调用折叠状态改变回调方法
                if (null != expandListener) {
                    expandListener.onCollapseChanged(isCollapsed);
                }
            }
        }
    };

    /**
     * Returns null until createContentView has inflated rootView, so callers must handle a missing
     * view before the fragment is created.
     */
    public View findFragmentView(int resId) {
        if (rootView != null) {
            return rootView.findViewById(resId);
        }
        return null;
    }

    /**
     * The seek file is cleared on every search result and by resetPlayBackData, so this can return
     * whatever the manager holds after a newer search.
     */
    public H264_DVR_FILE_DATA getCurrentRecord() {
        return fileManager.getSeekFile();
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // bindViews has to run before setupRecordViews, because the setup step hands
        // recordListView, timeRulerView and collapseButton to adapters and listeners.
        rootView = inflater.inflate(R.layout.fragment_record_by_time, container, false);
        bindViews();
        setupRecordViews();
        return rootView;
    }

    /**
     * Despite the name, the result is seconds of the day: firstIndex is minutes and lastIndex
     * seconds, so 615 and 30 give 36930, which the handler passes to scrollToTime as seconds.
     */
    public int getCurrentTimeMinutes() {
        return timeState.firstIndex * 60 + timeState.lastIndex;
    }

    public TimeSlotGrid getTimeStateValue() {
        return timeState;
    }

    /**
     * Builds the shared time state, file manager and both adapters, then a handler on the creating
     * thread that serves the idle timer (what 0) and the delayed list selection (what 1).
     */
    public final void setupRecordViews() {
        centerOffset = screenWidth / 2;

        timeState = new TimeSlotGrid();
        fileManager = new RecordFileManager(getActivity(), this);
        recordAdapter = new PlaybackRecordAdapter(getActivity(), recordListView);
        recordAdapter.setClickListener(new PlaybackRecordAdapter.OnRecordCheckListener() {
            @Override
            public void onItemChecked(View v, int position, boolean isChecked) {
                // Positions beyond validFiles are ignored, which guards against rows the adapter
                // shows that the manager no longer holds.
                if (position < fileManager.validFiles.size()) {
                    // 如果是正常模式
                    if (recordAdapter.getMode() == 0) {
                        // A null entry in the list is treated as a non-record row: the panel is
                        // collapsed and nothing is played.
                        if (fileManager.validFiles.get(position) == null) {

                            applyCollapseState(true);
                            return;
                        }
                        if (isChecked) {
                            // The record's start time is cut to int and handed to the callback as
                            // the seek target; the panel is then expanded.
                            int clikcTime = (int) fileManager.validFiles.get(position).getLongStartTime();
                            if (callback != null) {
                                callback.onOpen(getClass(), clikcTime);
                                applyCollapseState(false);
                            }
                        }
                    } else { // 如果是批量模式
                        // 切换视图的选中状态
                        recordAdapter.toggleChecked(position);
                    }
                }
            }
        });
        recordListView.setAdapter(recordAdapter);


        // The last argument is the screen width minus half of it, giving the ruler room past its
        // end so the final slot can reach the centre indicator.
        timeRulerAdapter = new RecordTimelineAdapter(activity, timeState.rowList, timeState.paddingSlots, screenWidth, timeState.slotMinutes, AppUtils.getScreenWidth(activity) - centerOffset);
        timeRulerAdapter.setOnItemClickListener(this);
        timeRulerAdapter.setOnItemLongClickListener(this);
        timeRulerView.setAdapter(timeRulerAdapter);

        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // Sent by the idle timer after moveToNearestRecord moved timeState; the ruler
                    // scrolls to the snapped time on this thread and the callback is told the new
                    // position.
                    case 0:
                        scrollToTime(getCurrentTimeMinutes());
                        notifyTimeChanged();
                        break;
                    // Sent with a 500 ms delay by locateRecordByTime, carrying the list row in
                    // arg1; any exception from the list is printed and ignored.
                    case 1:
                        try {
                            int index = msg.arg1;
                            recordListView.requestFocusFromTouch();
                            recordListView.setSelection(index);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }
        };
        // 为折叠按钮设置监听器
        collapseButton.setOnClickListener(collapseClickListener);
        // Starts with refreshing and downloading enabled on the manager and the adapter.
        setBatchMode(true);
    }

    public final void bindViews() {
        cloudTipLayout = rootView.findViewById(R.id.ll_cloud_service_tip);
        recordTypeColorLayout = rootView.findViewById(R.id.remoteplay_record_type_color);
        recordListView = rootView.findViewById(R.id.listview_playback);
        emptyLayout = rootView.findViewById(R.id.cl_empty);
        collapseButton = rootView.findViewById(R.id.iv_collapse);
        dateTextView = rootView.findViewById(R.id.tvDateSelect);
        dateTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the date text opens the host's date dialog; the four host types are
                // checked in this order.
                if (getActivity() instanceof PlayBackActivity) {
                    ((PlayBackActivity) getActivity()).showDateDialog();
                } else if (getActivity() instanceof CloudPlayBackActivity) {
                    ((CloudPlayBackActivity) getActivity()).showDateDialog();
                } else if (getActivity() instanceof PlayBackPortraitActivity) {
                    ((PlayBackPortraitActivity) getActivity()).showDateDialog();
                } else if (getActivity() instanceof CloudPlayBackPortraitActivity) {
                    ((CloudPlayBackPortraitActivity) getActivity()).showDateDialog();
                }
            }
        });

        dateLeftButton = rootView.findViewById(R.id.ivDateLeft);
        dateLeftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 将dateTextView中的时间按照format改为Date减1天后，重新赋值给dateTextView
                String dateStr = dateTextView.getText().toString();
                // The label must hold a "yyyy/MM/dd" date; any other text makes parse throw, and
                // the handler rethrows it unchecked.
                SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
                Date date = null;
                try {
                    date = format.parse(dateStr);

                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(date);
                    // Calendar.add rolls across month and year edges, so 2024/03/01 becomes
                    // 2024/02/29.
                    calendar.add(Calendar.DAY_OF_MONTH, -1);
                    // Only PlayBackActivity gets a loading dialog and a date dialog preset to the
                    // new day; its selection is forwarded to the activity's onDateSelected, while
                    // other hosts only see the label change.
                    if (getActivity() instanceof PlayBackActivity) {
                        ((PlayBackActivity) getActivity()).getLoadingDialog().show(FunSDK.TS("Searching"));
                        calendarDialog = ((PlayBackActivity) getActivity()).createDateDialog(calendar);
                        if (calendarDialog != null) {
                            calendarDialog.setOnDateSelectListener(new BaseDialog2.OnDateSelectListener() {
                                @Override
                                public boolean onDateSelected(int command,
                                                  Date date, String time, int second) {
                                    ((PlayBackActivity) getActivity()).onDateSelected(command, date, time, second);
                                    return true;
                                }
                            });
                            calendarDialog.selectDate(calendar);
                        }
                    }
                    // MONTH is zero-based in Calendar, hence the +1 when rebuilding the label
                    // text.
                    currentDate = String.format("%04d/%02d/%02d", calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
                    updateDateLabel(currentDate);
                } catch (ParseException e) {
                    throw new RuntimeException(e);
                }
            }
        });

        dateRightButton = rootView.findViewById(R.id.ivDateRight);
        dateRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 将dateTextView中的时间按照format改为Date加1天后，重新赋值给dateTextView
                String dateStr = dateTextView.getText().toString();
                // Same parse rule as the left arrow: an unparseable label ends in a
                // RuntimeException.
                SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
                Date date = null;
                try {
                    date = format.parse(dateStr);

                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(date);
                    // Moves one day forward, rolling over month and year ends in the same way as
                    // the left arrow.
                    calendar.add(Calendar.DAY_OF_MONTH, 1);
                    if (getActivity() instanceof PlayBackActivity) {
                        ((PlayBackActivity) getActivity()).getLoadingDialog().show(FunSDK.TS("Searching"));
                        calendarDialog = ((PlayBackActivity) getActivity()).createDateDialog(calendar);
                        if (calendarDialog != null) {
                            calendarDialog.setOnDateSelectListener(new BaseDialog2.OnDateSelectListener() {
                                @Override
                                public boolean onDateSelected(int command,
                                                  Date date, String time, int second) {
                                    ((PlayBackActivity) getActivity()).onDateSelected(command, date, time, second);
                                    return true;
                                }
                            });
                            calendarDialog.selectDate(calendar);
                        }
                    }
                    String strDate = String.format("%04d/%02d/%02d", calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
                    updateDateLabel(strDate);
                } catch (ParseException e) {
                    throw new RuntimeException(e);
                }
            }
        });

        calendarButton = rootView.findViewById(R.id.btn_show_calendar);
        // The calendar button is hidden from the start, yet onCalendarDataLoaded and
        // updateDateDisplays still set its right text.
        calendarButton.setVisibility(View.GONE);
        calendarButton.setOnButtonClick(new ButtonCheck.OnButtonClickListener() {
            @Override
            public boolean onButtonClick(ButtonCheck button, boolean isChecked) {
                if (getActivity() instanceof PlayBackActivity) {
                    ((PlayBackActivity) getActivity()).showDateDialog();
                } else if (getActivity() instanceof CloudPlayBackActivity) {
                    ((CloudPlayBackActivity) getActivity()).showDateDialog();
                } else if (getActivity() instanceof PlayBackPortraitActivity) {
                    ((PlayBackPortraitActivity) getActivity()).showDateDialog();
                } else if (getActivity() instanceof CloudPlayBackPortraitActivity) {
                    ((CloudPlayBackPortraitActivity) getActivity()).showDateDialog();
                }
                // Returning false leaves the button's checked state to ButtonCheck itself.
                return false;
            }
        });
        rootView.findViewById(R.id.tv_buy_service).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens when no ability info exists for the current device.
                SysDevAbilityInfoBean sysAbility = AbilityManager.getInstance().getAbilityInfo(getContext(), DataCenter.getInstance().getDeviceId());
                if (sysAbility != null) {
                    // Presence of this config key alone marks the device as multi-channel; the
                    // intent then also carries the channel, with a negative channelId sent as 0.
                    boolean isNvrAll = sysAbility.getConfigSupports().containsKey("xmc.css.vid.enable.channels");
                    Intent intent;
                    // AppUtils.isNewCloudWeb picks which web activity receives the same extras.
                    if (AppUtils.isNewCloudWeb()) {
                        intent = new Intent(getContext(), CloudWebActivity.class);
                    } else {
                        intent = new Intent(getContext(), OldCloudWebActivity.class);
                    }
                    intent.putExtra("goodsType", "xmc.css");
                    intent.putExtra("devId", DataCenter.getInstance().getDeviceId());
                    intent.putExtra("devType", DataCenter.getInstance().getServerPort());
                    if (isNvrAll) {
                        intent.putExtra("isNvr", true);
                        intent.putExtra("chnId", Math.max(channelId, 0));
                    }
                    startActivity(intent);
                }
            }
        });

        bannerLayout = rootView.findViewById(R.id.banner_rl);
        timeRulerView = rootView.findViewById(R.id.xmrecycleView);
        indicatorView = rootView.findViewById(R.id.iv_indicate);

        timeLayoutManager = new LinearLayoutManager(activity);
        timeLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        timeRulerView.setLayoutManager(timeLayoutManager);

        // Scroll state drives snapping: idle starts a 500 ms timer that looks for the nearest
        // recorded minute, and dragging cancels it and lifts the scroll lock.
        timeRulerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        // Any earlier timer is cancelled first, so only the latest idle event can
                        // snap the ruler.
                        if (scrollTimer != null) {
                            scrollTimer.cancel();
                            scrollTimer = null;
                        }
                        scrollTimer = new Timer();
                        scrollTimer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                // The task runs on the timer thread; on success it posts what 0 so
                                // the scroll runs on the handler's thread, and on failure it locks
                                // scrolling so the stay position is not recomputed.
                                if (moveToNearestRecord()) {
                                    if (scrollTimer != null) {
                                        scrollTimer.cancel();
                                        scrollTimer = null;
                                    }
                                    handler.sendEmptyMessage(0);
                                } else {
                                    synchronized (scrollLock) {
                                        isScrollLocked = true;
                                    }
                                }
                            }
                        }, 500);

                        if (null != timeScrollListener) {
                            timeScrollListener.onScrollIdle();
                        }
                        isDragging = false;
                        break;
                    // A fresh drag aborts a pending snap and lifts the lock, so onScrolled tracks
                    // the finger again.
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        if (scrollTimer != null) {
                            scrollTimer.cancel();
                            scrollTimer = null;
                        }
                        synchronized (scrollLock) {
                            isScrollLocked = false;
                        }
                        if (null != timeScrollListener) {
                            timeScrollListener.onDragStart();
                        }
                        isDragging = true;
                        break;
                }

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (!isScrollLocked) {
                    // 计算偏移值
                    int firstItemPos_1 = timeLayoutManager.findFirstVisibleItemPosition();
                    if (timeRulerView != null) {
                        View childAt = timeRulerView.getChildAt(0);
                        if (null != childAt) {
                            // The first visible child's left edge is zero or negative, so negating
                            // it gives the pixels already scrolled past.
                            int leftScaleLength = childAt.getLeft() * -1;
                            // One screen width stands for paddingSlots * slotMinutes minutes, so
                            // pixels become seconds: with a width of 1080, 6 padding slots and
                            // 10-minute slots, 90 px gives 90 * 6 * 10 * 60 / 1080 = 300 seconds.
                            int offset = leftScaleLength * timeState.paddingSlots * timeState.slotMinutes * 60 / screenWidth;

                            // With the position from findFirstVisibleItemPosition at 3 and 300 seconds, firstIndex becomes 3
                            // * 10 + 5 = 35 minutes and lastIndex 300 % 60 = 0.
                            timeState.firstIndex = firstItemPos_1 * timeState.slotMinutes + offset / 60;
                            timeState.lastIndex = (offset) % 60;

                            //防止重复回调
                            if (null != timeScrollListener) {
                                // The calendar date plus hour, minute and second are folded into
                                // one int by FunSDK.ToTimeType, so a change in any part yields a
                                // new value.
                                int toTimeType = FunSDK.ToTimeType(new int[]{timeState.calendar.get(Calendar.YEAR), timeState.calendar.get(
                                        Calendar.MONTH) + 1, timeState.calendar.get(Calendar.DAY_OF_MONTH),
                                        timeState.firstIndex / 60, timeState.firstIndex % 60, timeState.lastIndex});
                                // onTimeChanged fires only when that value changes and the user is
                                // dragging, so programmatic scrolls and repeated offsets are not
                                // reported.
                                if (lastTimeType != toTimeType) {
                                    lastTimeType = toTimeType;
                                    if (isDragging) {
                                        if (timeScrollListener != null) {
                                            timeScrollListener.onTimeChanged(lastTimeType);
                                        }
                                    }
                                }
                            }
                        }

                    }

                }
            }
        });

        // setCollapseEnabled may have run before the views existed, so the flag is applied again
        // here.
        if (collapseEnabled) {
            collapseButton.setVisibility(View.VISIBLE);
        }
    }

    public boolean isScrollLockedSynced() {
        // Reads under scrollLock because the idle TimerTask writes the flag from another thread.
        synchronized (scrollLock) {
            return isScrollLocked;
        }
    }

    /** A failed file search leaves the day's list empty. */
    @Override
    public void onSearchFailed(Message msg, MsgContent msgContent) {
        showNoRecord();
    }

    @Override
    public void onSearchResult(Object data, boolean userQuery) {
        // When the page is finishing or gone, only a false SdCardCloudEvent is posted and the UI
        // is left alone.
        if (isFinishingOrDestroyed()) {//页面不存在啦
            EventBus.getDefault().post(new SdCardCloudEvent(false));
            return;
        }
        // data must be a List; a non-empty one means the search found files, while null or empty
        // goes straight to showNoRecord.
        if (null != data && ((List) data).size() > 0) {
            hasRecords = true;
            if (recordAdapter != null) {
                recordAdapter.setDevice(fileManager.deviceId, fileManager.channelId);
                if (fileManager.validFiles != null && fileManager.validFiles.size() > 0) {
                    // The list shows validFiles; when that is empty although the raw result was
                    // not, the empty view is shown instead.
                    recordAdapter.setRecords(fileManager.validFiles);//刷新UI
                } else {
                    showNoRecord();//没有了
                }
            }
            // The old seek file and selection are dropped so nothing from the previous day stays
            // highlighted.
            fileManager.clearSeekFile();
            fileManager.clearSelection();
            // Auto-locating happens only for user-started searches when the callback asks for it;
            // latest takes precedence over first.
            if (userQuery && null != callback && callback.isAvailable()) {
                if (callback.isChecked()) {
                    jumpToLatestRecord();
                } else if (callback.isVisible()) {//定位到第一条
                    int timeStart = 0;
                    try {
                        if (fileManager != null && fileManager.allFiles != null && fileManager.allFiles.size() > 0) {
                            // Seeks to the start of the first entry in allFiles, or to 0 when the
                            // list is missing or empty.
                            timeStart = (int) fileManager.allFiles.get(0).getLongStartTime();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    callback.onOpen(getClass(), timeStart);
                }
                // The event is true only on the auto-locate path; every other outcome here posts
                // false.
                EventBus.getDefault().post(new SdCardCloudEvent(true));
            } else {
                EventBus.getDefault().post(new SdCardCloudEvent(false));
            }
        } else {
            showNoRecord();
        }
    }

    public void handleSdkMessage(Message msg, MsgContent ex) {
    }

    /**
     * 回调是否就绪
     */
    public final boolean isCallbackReady() {
        // True only when a callback exists and reports itself ready; jumpToLatestRecord passes
        // this on to the adapter's play call.
        return null != callback && callback.isReady();
    }

    public void showNoRecord() {
        // Shows the empty view, posts a false SdCardCloudEvent, and refreshes the adapter so stale
        // rows are no longer drawn.
        Log.d("dev------", "无录像显示");
        hasRecords = false;
        showEmptyView(true);
        EventBus.getDefault().post(new SdCardCloudEvent(false));
        recordAdapter.notifyDataSetChanged();
    }

    public void locateRecordByTime(int time) { // 根据时间定位录像
        synchronized (scrollLock) {
            // A matching record is selected in the manager first; the list row is scrolled to only
            // when the index is below the last row, posted 500 ms later through handler message 1.
            int index = fileManager.selectByTime(time);
            if (index != -1) {
                if (index < recordListView.getCount() - 1) {
                    // 找到匹配索引，选中并滚动
                    Message message = Message.obtain();
                    message.what = 1;
                    message.arg1 = index;
                    handler.sendMessageDelayed(message, 500);//延时500毫秒
                }
            } else {
                // 未找到匹配索引，设置插入索引并滚动
                int insertIndex = fileManager.findInsertIndex(time);
                if (insertIndex <= recordAdapter.getCount() - 1) {
                    // 定位到插入位置
                    recordListView.requestFocusFromTouch();
                    recordListView.setSelection(insertIndex);
                }
            }

        }
    }

    /**
     * 开始查询时间轴录像
     */
    public void requestRecordList(String deviceId, int channelId, Date targetDate, int fileType) {
        // The date, channel and file type are passed through; the result returns later through
        // onSearchResult.
        fileManager.search(deviceId, channelId, targetDate, 0, fileType);
    }

    public void requestRecordListWithTypes(String deviceId, int channelId, Date targetDate, int streamType, int... recordTypes) {
        // Same as requestRecordList but limited to the given record types and stream type; results
        // arrive through onSearchResult.
        fileManager.searchByTypes(deviceId, channelId, targetDate, 0, streamType, recordTypes);
    }

    public void resetSelection() {
        // Puts the ruler time back to midnight and cancels any pending thumbnail download, zeroing
        // its ID so it is not cancelled twice.
        timeState.firstIndex = 0;
        timeState.lastIndex = 0;
        if (thumbnailRequestId != 0) {
            FunSDK.CancelDownloadRecordImage(DataCenter.getInstance().getDeviceId(), thumbnailRequestId);
            thumbnailRequestId = 0;
        }
    }

    public void notifyTimeChanged() {
        if (callback != null) {
            // Sends firstIndex * 60 + lastIndex, the current position in seconds of the day.
            callback.onOpen(getClass(), getCurrentTimeMinutes());
        }
    }

    public void setRecordSelectable(boolean selectable) {
        recordAdapter.setAllChecked(selectable);
    }

    public void onCalendarDataLoaded(Calendar newCalendar, char[][] matrix) {
        // The calendar is stored first because onScrolled reads its year, month and day when
        // building the time value.
        timeState.calendar = newCalendar;
        // The character matrix becomes the ruler rows; the adapter holds timeState.rowList.
        timeState.buildRows(matrix);

        // Both the hidden calendar button and the date label get the same "yyyy/MM/dd" text, which
        // the arrow buttons can parse later.
        String strDate = String.format("%04d/%02d/%02d", newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH) + 1,
                newCalendar.get(Calendar.DAY_OF_MONTH));
        calendarButton.setRightText(strDate);
        strDate = String.format("%04d/%02d/%02d", newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH) + 1,
                newCalendar.get(Calendar.DAY_OF_MONTH));
        currentDate = strDate;

        updateDateLabel(currentDate);
    }

    public final void updateDateLabel(String strDate) {
        dateTextView.setText(strDate);
    }

    public void setSelectMode(int mode) {
        // 0 selects normal mode and any other value becomes 1, so unknown values fall into batch
        // mode.
        if (mode == 0) {
            recordAdapter.setEditMode(0);
        } else {
            recordAdapter.setEditMode(1);
        }
    }

    public void configureThumbnailQueue(String deviceId, int streamType) {
        // The device ID is stored on the manager before the queue is sized.
        fileManager.deviceId = deviceId;
        // Stream type 0 limits the device thumbnail queue and 1 the cloud thumbnail queue, both to
        // 20; other values leave both queues as they are but still set the adapter's source.
        if (streamType == 0) {
            FunSDK.SetDownRBImageQueueSize(deviceId, 20);
        } else if (streamType == 1) {
            CloudDirectory.SetDownloadThumbnailMaxQueue(20);
        }
        recordAdapter.setRecordSource(streamType);
    }

    public void showEmptyView(boolean show) {
        // The empty layout and the list are never visible at the same time.
        if (show) {
            emptyLayout.setVisibility(View.VISIBLE);
            recordListView.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.GONE);
            recordListView.setVisibility(View.VISIBLE);
        }
    }

    public final void applyCollapseState(boolean collapsed) {
        if (callback != null) {
            // Does nothing when no callback is set.
            callback.onToggled(collapsed);
        }
    }

    // *************暴露接口方法*********************

    public void selectTimeIndex(int minutes) {
        // Changes how many minutes one ruler slot covers and rebuilds the rows before the adapter
        // redraws.
        timeState.setSlotMinutes(minutes);
        timeRulerAdapter.refreshData(timeState.rowList, timeState.paddingSlots, minutes);
        timeRulerAdapter.notifyDataSetChanged();
    }

    public void setCallback(ToggleListener callback) {
        this.callback = callback;
    }

    public void setTimeScrollListener(TimeScrollListener timeScrollListener) {
        this.timeScrollListener = timeScrollListener;
    }

    public void setRecordTypeColorVisible(boolean b) {
        // INVISIBLE keeps the legend's space in the layout when hidden.
        recordTypeColorLayout.setVisibility(b ? View.VISIBLE : View.INVISIBLE);
    }

    public void setScrollLockedSynced(boolean b) {
        // Lets the host freeze or release time tracking from scrolling under the same lock the
        // timer uses.
        synchronized (scrollLock) {
            isScrollLocked = b;
        }
    }

    public void setSelectedSecond(int lastIndex) {
        // Only the seconds part of the ruler time changes; the minute index is kept.
        timeState.lastIndex = lastIndex;
    }

    public void setRootVisible(boolean b) {
        rootView.setVisibility(b ? View.VISIBLE : View.INVISIBLE);
    }

    public void setExpandListener(CollapseListener expandListener) {
        this.expandListener = expandListener;
    }

    public void setCollapseEnabled(boolean collapseEnabled) {
        this.collapseEnabled = collapseEnabled;
        // Before bindViews the button is still null, so the stored flag is applied there instead.
        if (collapseButton != null) {
            collapseButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 在批量模式与正常模式之间切换
     */
    public void toggleSelectMode() {
        // 切换批量模式
        if (recordAdapter.getMode() == 0) {
            recordAdapter.setEditMode(1);
        } else {
            recordAdapter.setEditMode(0);
        }
    }

    public void refreshCloudTip() {
        // Runs only when the views are bound and the fragment is attached; errors from the tip
        // update are printed, not thrown.
        if (null != calendarButton && null != cloudTipLayout && null != getActivity()) {
            try {
                cloudTipLayout.setVisibility(isCloudTipShown ? View.VISIBLE : View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setCloudTipVisible(boolean enabled) {
        // The flag is stored before the refresh, which may return early when views are not bound.
        isCloudTipShown = enabled;
        refreshCloudTip();
    }

    public void resetPlayBackData() {
        // Clears the ruler rows and the file lists together so the ruler and the list do not show
        // different days.
        timeState.clearRows();
        timeRulerAdapter.notifyDataSetChanged();
        recordAdapter.release();
        fileManager.allFiles.clear();
        fileManager.clearSeekFile();
        fileManager.clearSelection();
        recordAdapter.notifyDataSetChanged();
    }

    public final void setBatchMode(boolean enabled) {
        // The same flag switches the manager's refreshing and the adapter's downloading.
        fileManager.setRefreshing(enabled);
        recordAdapter.setDownloadEnabled(enabled);
    }

    public final boolean moveToNearestRecord() {
        // The map is keyed by minute of the day with true for minutes that have recordings;
        // without a map nothing is snapped.
        TreeMap<Integer, Boolean> timeSwitches = DataCenter.getInstance().getTimeSwitches();
        if (timeSwitches == null) {
            return false;
        }
        // A minute that already has a recording is kept as is, and the caller still scrolls to it.
        if (timeSwitches.containsKey(timeState.firstIndex) && Boolean.TRUE.equals(timeSwitches.get(timeState.firstIndex))) {
            return true;
        }
        boolean findRight = false;
        boolean findLeft = false;
        int right = timeState.firstIndex;
        int left = timeState.firstIndex;
        //查找左右区域是否有合适的录像
        while (++right < timeSwitches.size()) {
            if (Boolean.TRUE.equals(timeSwitches.get(right))) {
                findRight = true;
                break;
            }
        }
        while (--left >= 0) {
            if (Boolean.TRUE.equals(timeSwitches.get(left))) {
                findLeft = true;
                break;
            }
        }

        if (findLeft && findRight) {
            int offsetRight = Math.abs(right - timeState.firstIndex);
            int offsetLeft = Math.abs(left - timeState.firstIndex);
            // The nearer side wins and ties go left: from minute 100 with recordings at 95 and
            // 105, both offsets are 5, so 95 is chosen.
            timeState.firstIndex = offsetRight >= offsetLeft ? left : right;
            // After a snap the seconds are reset, so playback starts at the top of the found
            // minute.
            timeState.lastIndex = 0;
            return true;
        } else if (findRight) {
            timeState.firstIndex = right;
            timeState.lastIndex = 0;
            return true;
        } else if (findLeft) {
            timeState.firstIndex = left;
            timeState.lastIndex = 0;
            return true;
        }
        return false;
    }

    public void setSelectedChannel(int channelId) {
        this.channelId = channelId;
    }

    public void updateDateDisplays(Calendar newCalendar) {
        // Updates only the two date texts; unlike onCalendarDataLoaded it neither stores the
        // calendar nor rebuilds rows or currentDate.
        String strDate = String.format("%04d/%02d/%02d", newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH) + 1,
                newCalendar.get(Calendar.DAY_OF_MONTH));
        calendarButton.setRightText(strDate);
        strDate = String.format("%04d/%02d/%02d", newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH) + 1,
                newCalendar.get(Calendar.DAY_OF_MONTH));
        dateTextView.setText(strDate);

    }

    /**
     * Converts seconds of the day into a slot index and a pixel offset inside that slot, then
     * hands both to scrollToPositionWithOffset.
     */
    public void scrollToTime(long timeInSeconds) {
        timeState.lastIndex = (int) (timeInSeconds % 60);

        int totalMinutes = (int) (timeInSeconds / 60);
        int hours = (int) (timeInSeconds / 3600L);
        int minutes = (int) (timeInSeconds % 3600L / 60);

        int slotIndex = totalMinutes / timeState.slotMinutes;
        int slotOffset = totalMinutes % timeState.slotMinutes;
        // With 3725 seconds, 10-minute slots, 6 padding slots and a width of 1080: 62 minutes
        // gives slot 6 and offset 2, so (2 + 5/60) * 180 / 10 = 37.5, and -37 is passed;
        // screenWidth / paddingSlots is integer division.
        float fineOffset = (slotOffset + timeState.lastIndex / 60f) * (screenWidth / timeState.paddingSlots) / timeState.slotMinutes;
        timeLayoutManager.scrollToPositionWithOffset(slotIndex, (int) (fineOffset * -1));
    }

    /**
     * Expects at least three parts of hour, minute and second; only the first two characters of
     * the third part are read, and non-numeric text throws.
     */
    public void scrollToTimeParts(String[] timeParts) {
        String hourStr = timeParts[0];
        String minuteStr = timeParts[1];
        String secondStr = timeParts[2].substring(0, 2);

        int second = Integer.parseInt(secondStr);
        timeState.lastIndex = second;

        int hour = Integer.parseInt(hourStr);
        int minute = Integer.parseInt(minuteStr);

        int totalMinutes = hour * 60 + minute;

        int slotIndex = totalMinutes / timeState.slotMinutes;
        int slotOffset = totalMinutes % timeState.slotMinutes;

        // For parts "08", "30", "15" with 10-minute slots: 510 minutes gives slot 51 and offset 0,
        // so 0.25 * 180 / 10 = 4.5 and -4 is passed.
        float fineOffset = (slotOffset + second / 60f) * (screenWidth / timeState.paddingSlots) / timeState.slotMinutes;
        timeLayoutManager.scrollToPositionWithOffset(slotIndex, (int) (fineOffset * -1));

        // The manager seeks and selects under the same lock as the timer, then the matching row is
        // focused, played and highlighted.
        synchronized (scrollLock) {
            fileManager.seekBySegment(timeParts);
            int index = fileManager.selectBySegment(timeParts);
            if (index != -1) {
                recordListView.requestFocusFromTouch();
                recordListView.setSelection(index);
                recordAdapter.playItem(index, true, true);
                highlightRecord(index);
            }
        }
    }

    public final void highlightRecord(int index) {
        // Selecting the same index again does nothing, so its row keeps its state.
        if (selectedIndex != index) {
            selectedIndex = index;// 保存上次选中的录像
            // The range check uses the adapter count, while the flag is set on validFiles.
            if (fileManager.validFiles != null && fileManager.validFiles.size() > 0 && index <= recordAdapter.getCount() - 1) {
                fileManager.validFiles.get(index).isChecked = true;
                recordAdapter.notifyDataSetChanged();
            }
        }
    }

    public void finishBatchSelection() {
        // An empty download list is created in DataCenter first when none exists.
        if (DataCenter.getInstance().getOrCreateDownloadList() == null) {
            DataCenter.getInstance().setDownloadList(new ArrayList<>());
        }

        List<Integer> checkedPositions = recordAdapter.getCheckedPositions();
        int namePos = 0;
        if (fileManager == null) return;
        if (fileManager.allFiles == null) return;
        // Checked adapter positions index validFiles, the list the rows show, and each file gets a running number 0, 1, 2…
        // as its first download argument.
        for (Integer position : checkedPositions) {
            fileManager.download(namePos++, fileManager.validFiles.get(position));
        }
        if (getActivity() instanceof PlayBackActivity) {
            ((PlayBackActivity) getActivity()).showBottomMenu(false);
        } else if (getActivity() instanceof CloudPlayBackActivity) {
            ((CloudPlayBackActivity) getActivity()).showBottomMenu(false);
        } else if (getActivity() instanceof PlayBackPortraitActivity) {
            ((PlayBackPortraitActivity) getActivity()).showBottomMenu(false);
        } else if (getActivity() instanceof CloudPlayBackPortraitActivity) {
            ((CloudPlayBackPortraitActivity) getActivity()).showBottomMenu(false);
        }

        // 切换到正常模式
        toggleSelectMode();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The indicator is rebuilt at 10 x 60 dp with a left margin of centerOffset; that value
        // was taken at setup and is not recomputed for the new orientation.
        RelativeLayout.LayoutParams indicatorParams = new RelativeLayout.LayoutParams(AppUtils.dp2px(activity, 10.0F), AppUtils.dp2px(activity, 60.0F));
        indicatorParams.setMargins(centerOffset, 0, 0, 0);
        indicatorParams.addRule(RelativeLayout.CENTER_VERTICAL);
        indicatorView.setLayoutParams(indicatorParams);
        RelativeLayout.LayoutParams rulerParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.dp2px(activity, 60.0F));
        rulerParams.addRule(RelativeLayout.CENTER_VERTICAL);
        timeRulerView.setLayoutParams(rulerParams);
        // 横屏时展开并恢复折叠按钮图标
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            isCollapsed = false;
            if (expandListener != null) {
                expandListener.onCollapseChanged(false);
            }
            collapseButton.setImageResource(R.drawable.ic_playback_up);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The first paddingSlots / 2 positions are padding, so with 10-minute slots and 6 padding
        // slots, position 10 maps to (10 - 3) * 10 = 70 minutes.
        int minOfDay = timeState.slotMinutes * (position - timeState.paddingSlots / 2);
        TreeMap<Integer, Boolean> timeSwitches = DataCenter.getInstance().getTimeSwitches();
        if (null == timeSwitches || timeSwitches.isEmpty()) return;

        //查找从当前点击位置往后查找录像
        for (int index = minOfDay; index < timeSwitches.size(); index++) {
            if (timeSwitches.get(index) != null && timeSwitches.get(index)) {

                int tmp = index / timeState.slotMinutes;
                int tmp2 = (index % timeState.slotMinutes);
                // For minute 75 with 10-minute slots and 180 px per slot, the slot is 7 and the
                // pixel offset is 5 * 180 / 10 = 90, passed to scrollToPositionWithOffset as -90.
                int redundant = (tmp2 * (screenWidth / timeState.paddingSlots) / timeState.slotMinutes);
                timeState.firstIndex = tmp * timeState.slotMinutes + tmp2;
                timeState.lastIndex = 0;
                timeLayoutManager.scrollToPositionWithOffset(tmp, redundant * -1);//分钟跳转
                notifyTimeChanged();
                break;
            }
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Returning false leaves long presses unconsumed.
        return false;
    }

    public void jumpToLatestRecord() {
        synchronized (scrollLock) {
            // The latest file is the last entry in allFiles; nothing happens without a callback,
            // with an empty list, or while appendNull is set.
            if (callback == null || fileManager.allFiles == null) return;
            int latestIndex = fileManager.allFiles.size() - 1;
            if (latestIndex < 0 || fileManager.appendNull) return;
            int timeStart = (int) fileManager.allFiles.get(latestIndex).getLongStartTime();
            callback.onOpen(getClass(), timeStart);
            int selectIndex = fileManager.selectByTime(timeStart);
            if (selectIndex != -1) {
                // 找到匹配索引，选中并滚动
                if (selectIndex == recordListView.getCount() - 1) {
                    recordListView.requestFocusFromTouch();
                    recordListView.setSelection(selectIndex);
                    recordAdapter.playItem(selectIndex, true, isCallbackReady());
                }
            }
        }
    }

    /**
     * Implemented by the host: onDragStart when a drag begins, onTimeChanged with the value from
     * FunSDK.ToTimeType while dragging, and onScrollIdle when the ruler stops.
     */
    public interface TimeScrollListener {
        void onDragStart();

        void onTimeChanged(int newTimeValue);

        void onScrollIdle();
    }

    /**
     * Told the new collapsed state after a tap on the collapse button, and told false when the
     * screen turns landscape.
     */
    public interface CollapseListener {
        void onCollapseChanged(boolean isCollapsed);
    }
}
