/*
 * Shows one day of playback records two ways and keeps them in step with the player: a horizontal
 * ruler (a RecyclerView of time slots) and TimeRuleView time bar, and a list of record files.
 * Search requests go to RecordFileManager, which is built with this fragment as its listener, so
 * results come back through onSearchResult. That method fills the list adapter and, after merging
 * small gaps, the time bar. The ruler's position is held in timeState as firstIndex (minute of
 * day) and lastIndex (second within that minute). Scrolling the ruler writes that position, and
 * notifyTimeChanged turns it into a seek through the ToggleListener. Player progress comes back
 * through setCurrentIndex, seekToTime and seekToTimeParts, which post messages to handler to
 * scroll or mark the list, and lock guards scrollPending and the seek paths shared with the scroll
 * Timer thread.
 */
package com.sydevia.activity.playback;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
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
import com.sydevia.widget.TimeRuleView;

import app.allavan.FileSearchListener;
import app.util.AppUtils;
import app.adapter.PlaybackRecordAdapter;
import app.adapter.RecordTimelineAdapter;
import app.playback.RecordFileManager;
import app.playback.TimeSlotGrid;
import en.CalendarDialog;
import app.callback.ToggleListener;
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
 * Hosts ruler cell clicks through AdapterView callbacks registered on the timeline adapter, and
 * receives search results from RecordFileManager through FileSearchListener.OnFunSDKResult.
 */
public class PlayBackByTimeNewFragment
        extends BaseFragment
        implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, FileSearchListener.OnFunSDKResult {

    public ConstraintLayout emptyLayout;   // 暂无录像 emptyView
    public TextView dateTextView;   // 显示日期，并调用日历界面
    public ButtonCheck calendarButton;  // 日历控件
    public ListView listView;   // 录像文件的列表
    public PlaybackRecordAdapter recordAdapter; // 录像文件的适配器
    public RecordTimelineAdapter timeAdapter;   // 时间轴的适配器
    /**
     * Read only when opening the cloud purchase page, where a negative value is sent as 0.
     */
    public int channelIndex;
    public void setChannelIndex(int index) {
        channelIndex = index;
    }

    // 时间轴的时间
    public TimeSlotGrid timeState;
    // 录像文件的管理类
    public RecordFileManager recordDataManager;
    // 合并间隙后设置给时间轴的录像片段
    public List<H264_DVR_FILE_DATA> timePartList;
    public RecyclerView timeRecyclerView;   // 刻度尺
    public LinearLayoutManager layoutManager;
    public ImageView indicatorView; // 刻度尺的指示图标
    public TimeRuleView timeRuleView;    // 时间轴
    // 从屏幕宽度中减去的刻度尺宽度偏移
    public int offsetX = 0;
    // 当前选中录像文件在列表中的 position
    public int selectedIndex = -1;
    public LinearLayout cloudTipLayout;
    public LinearLayout recordTypeColorLayout;
    public RelativeLayout bannerLayout;
    public boolean scrollSettled;   // 刻度尺是否处于拖动状态，用来判断 onTimeTypeChanged 是否能被回调
    public ToggleListener playbackCallback;    // 播放录像的回调，用于跳转播放时间

    public void showDate(Calendar calendar) {
        // Both views get the same yyyy/MM/dd text, with 1 added because Calendar.MONTH counts from
        // 0; the date arrows parse this exact format back, so changing it here breaks them.
        calendarButton.setRightText(String.format("%04d/%02d/%02d", calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH)));
        dateTextView.setText(String.format("%04d/%02d/%02d", calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH)));
    }

    // 设置当前播放的时间戳（影响刻度尺将播放的实时进度显示在哪里）
    public void setCurrentIndex(long index) {
        // Seconds of a day fit easily in an int, so the narrowing cast keeps the value; clearing
        // the moving flag lets seekToTime act again.
        if (timeRuleView != null) {
            timeRuleView.setCurrentTime((int) index);
            // 设置 TimeRuleView 为非拖动状态
            timeRuleView.setIsMoving(false);
        }

    }

    // 设置 PlaybackRecordAdapter 的播放状态 Set PlaybackRecordAdapter play status
    public void setAdapterState(int state) {
        // Forwards the value unchanged as the list's playing position.
        if (recordAdapter != null) {
            recordAdapter.setPlayingPosition(state);
        }
    }

    /**
     * Changes the ruler's zoom; timeState must be updated first because refreshData reads its
     * rowList and paddingSlots, and notifyDataSetChanged then redraws every slot.
     */
    public void updateTimeAxis(int minutes) {
        timeState.setSlotMinutes(minutes);
        timeAdapter.refreshData(timeState.rowList, timeState.paddingSlots, minutes);
        timeAdapter.notifyDataSetChanged();
    }

    // 时间轴刻度点击事件：从点击位置向后找到第一个有录像的分钟并滑动过去
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The first paddingSlots/2 positions are blank padding, so a cell at exactly that position
        // maps to minute 0; with paddingSlots 6 and slotMinutes 10, position 5 gives (5 - 3) * 10
        // = 20.
        int minute = (position - timeState.paddingSlots / 2) * timeState.slotMinutes;
        TreeMap<Integer, Boolean> timeSwitches = DataCenter.getInstance().getTimeSwitches();
        // Without the per-minute record flags there is nothing to jump to, so the click is
        // ignored.
        if (timeSwitches == null || timeSwitches.isEmpty()) {
            return;
        }
        boolean isClicked = true;
        // Scans forward from the clicked minute; the first minute flagged true becomes the target,
        // and the loop ends after the single scroll below.
        for (int i = minute; i < timeSwitches.size(); i++) {
            if (timeSwitches.get(i) != null && timeSwitches.get(i)) {
                if (isClicked) {
                    minute = i;
                    isClicked = false;
                }
                // Here hour is the slot index and minute1 the minute inside that slot; with
                // slotMinutes 10, minute 37, screenWidth 1080 and paddingSlots 6, hour is 3,
                // minute1 is 7, mid is 180 px per slot and posOffset is 7 * 180 / 10 = 126.
                int hour = minute / timeState.slotMinutes;
                int minute1 = minute % timeState.slotMinutes;
                int mid = screenWidth / timeState.paddingSlots;
                // 刻度内的偏移映射到像素
                int posOffset = minute1 * mid / timeState.slotMinutes;
                // firstIndex is set from the slot and its remainder, and lastIndex to 0, before
                // notifyTimeChanged turns them into seconds through getCurrentTimeSeconds.
                timeState.firstIndex = (hour * timeState.slotMinutes) + minute1;
                timeState.lastIndex = 0;
                int finalPosOffset = posOffset;
                // The negative offset pushes the slot's left edge off screen by the in-slot
                // distance, so the target point lines up with the ruler's start edge.
                layoutManager.scrollToPositionWithOffset(hour, -1 * finalPosOffset);
                // Seeks right away instead of waiting for the scroll-idle timer, which only runs
                // after a user drag.
                notifyTimeChanged();
                break;
            }
        }
    }

    // timerbar 长按事件
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Returning false leaves the long press unconsumed.
        return false;
    }

    /**
     * Only the seconds part of the ruler position changes; the minute stays as it was.
     */
    public void setMinuteOffset(int m) {
        timeState.lastIndex = m;
    }

    public void setFragmentVisible(boolean visible) {
        // INVISIBLE keeps the fragment's space in the layout, unlike GONE.
        rootView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * 展开/收起回调 Expand/Retract callbacks
     */
    public interface ExpandListener {
        void onExpandChanged(boolean expanded);
    }

    // 状态变化回调
    public interface PlaybackStateListener {
        void onScrollSettle();

        void onDragStart();

        void onTimeTypeChanged(int type);
    }

    /**
     * Notified of ruler drag start, scroll stop and, during a user drag, each change of the packed
     * time value.
     */
    public PlaybackStateListener playbackListener;
    public ExpandListener expandListener;
    /**
     * True while the panel is expanded; both the collapse button and a switch to landscape change
     * it.
     */
    public boolean expanded;
    public boolean collapseEnabled;
    public ImageView collapseButton;

    public void setExpandListener(ExpandListener listener) {
        this.expandListener = listener;
    }

    public void setCollapseEnabled(boolean enabled) {
        this.collapseEnabled = enabled;
        // If the view is not bound yet, bindViews applies collapseEnabled when it runs.
        if (collapseButton != null) collapseButton.setVisibility(View.VISIBLE);
    }

    /**
     * Toggles expansion only when an ExpandListener is registered, so with no listener the flag
     * and icon never change; the down icon marks the expanded state and the up icon the collapsed
     * one.
     */
    public View.OnClickListener triggerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Rapid repeat taps are dropped so a double tap does not expand and collapse at once.
            if (AppUtils.isFastClick()) return;

            if (expandListener != null) {
                expanded = !expanded;
                if (expanded) {
                    collapseButton.setImageResource(R.drawable.ic_playback_down);
                } else {
                    collapseButton.setImageResource(R.drawable.ic_playback_up);
                }
                if (expandListener != null) {
                    expandListener.onExpandChanged(expanded);
                }
            }
        }
    };

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape always forces the collapsed state and tells the host; portrait leaves the
        // current state alone.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            expanded = false;
            if (expandListener != null) {
                expandListener.onExpandChanged(expanded);
            }
            collapseButton.setImageResource(R.drawable.ic_playback_up);
        }
    }

    // 合并相邻录像片段之间不超过3秒的间隙，并设置给时间轴
    public void processRecordList(List<H264_DVR_FILE_DATA> records) {
        // Edits the records in place: for each neighbouring pair whose gap is 1 to 3 seconds, the
        // earlier end time is moved to the next start, so the time bar draws them as one run. With
        // zero or one record nothing is merged.
        if (records == null) return;

        Log.i("VideoRecordTimePart", "处理前的数据 : ");
        for (H264_DVR_FILE_DATA data : records) {
            FunSDK.Log("VideoRecordTimePart" + " StartTimeOfDay : " + data.getStartTimeOfDay() + ",EndTimeOfDay : " + data.getEndTimeOfDay()
                    + " StartTimeOfDay : " + data.getLongStartTime() + ",EndTimeOfDay : " + data.getLongEndTime());
        }
        int fixCount = 0;
        // Stops at size - 1 because each step compares a record with the one after it; the records
        // are expected in time order, since only positive gaps are merged.
        for (int i = 0; i < records.size() - 1; i++) {
            H264_DVR_FILE_DATA current = records.get(i);
            H264_DVR_FILE_DATA next = records.get(i + 1);
            long currentEnd = current.getLongEndTime();
            long nextStart = next.getLongStartTime();

            if (currentEnd != nextStart) {
                long gap = nextStart - currentEnd;
                // For example, an end at 10:00:58 followed by a start at 10:01:00 gives gap 2, and
                // the end becomes 10:01:00; overlaps and gaps longer than 3 seconds are left as
                // they are.
                if (gap > 0 && gap <= 3) {
                    // Only the hour, minute and second fields are copied; the date fields of the
                    // end time stay as they were.
                    current.st_4_endTime.st_4_hour = next.st_3_beginTime.st_4_hour;  // 小时
                    current.st_4_endTime.st_5_minute = next.st_3_beginTime.st_5_minute; // 分钟
                    current.st_4_endTime.st_6_second = next.st_3_beginTime.st_6_second; // 秒数
                    fixCount++;
                    Log.i("VideoRecordTimePart",
                            "修复: 索引 " + i
                                    + " 结束时间 " + current.getEndTimeOfDay()
                                    + " → " + next.getStartTimeOfDay() + " (差值: " + gap + ")");
                }
            }
        }
        Log.i("VideoRecordTimePart", "processRecordDataList: 共修复 " + fixCount + " 个时间间隔");

        // Kept by reference: when called from onSearchResult this is the same list object as
        // recordDataManager.allFiles.
        timePartList = records;
        timeRuleView.setTimePartList(timePartList);
    }

    public void _clearSetIndex() {
        // Puts the ruler position back to 00:00:00.
        timeState.firstIndex = 0;
        timeState.lastIndex = 0;

        // A handle of 0 means no thumbnail download to cancel; it is zeroed after cancelling so a
        // second call does nothing.
        if (downloadHandle != 0) {
            FunSDK.CancelDownloadRecordImage(DataCenter.getInstance().getDeviceId(), downloadHandle);
            downloadHandle = 0;
        }
    }

    public H264_DVR_FILE_DATA getSelectedRecord() {
        // Returns whatever file RecordFileManager last chose, for example through seekBySegment;
        // onSearchResult and onTimeCleared clear it.
        return recordDataManager.getSeekFile();
    }

    public void onTimeCleared() {
        // Empties the ruler rows and redraws before clearing the list data, so neither view shows
        // stale records.
        timeState.clearRows();
        timeAdapter.notifyDataSetChanged();

        // The adapter is released before allFiles is cleared, then the seek file and selection are
        // reset so no old index points into the empty list.
        recordAdapter.release();
        recordDataManager.allFiles.clear();
        recordDataManager.clearSeekFile();
        recordDataManager.clearSelection();

        recordAdapter.notifyDataSetChanged();
    }

    /**
     * Created in initAdapters; what 0 applies the ruler position to the time bar and seeks, 1
     * scrolls the list to arg1, and 2 also marks that entry as selected.
     */
    public Handler handler;

    /**
     * Clears ignoreSeek; posted 2000 ms after the list stops scrolling, so auto-positioning
     * resumes only after the user leaves the list.
     */
    public Runnable hideRunnable;

    /**
     * While true, seekToTimeParts still moves the time bar but no longer scrolls the list, so
     * player progress does not fight the user's touch.
     */
    public boolean ignoreSeek = false;
    /**
     * Monitor shared by the UI thread and the scroll Timer thread for scrollPending and the seek
     * paths.
     */
    public byte[] lock = new byte[1];
    /**
     * Non-null only while the 500 ms post-scroll seek is pending; dragging or a new idle state
     * cancels it.
     */
    public Timer scrollTimer;
    /**
     * Set when no recorded minute was found after a scroll; onScrolled then stops rewriting
     * timeState until the next drag clears it.
     */
    public boolean scrollPending = false;

    public boolean hasRecords = true;

    /**
     * Last packed time value from onScrolled, so onTimeTypeChanged fires only when it changes.
     */
    public int lastTimeType;

    /**
     * bindViews must run before initAdapters, which attaches adapters to listView and
     * timeRecyclerView and a listener to collapseButton.
     */
    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_record_by_time_new, container, false);
        bindViews();
        initAdapters();
        return rootView;
    }

    /**
     * Returns null until the content view has been inflated.
     */
    public View findViewInContent(int id) {
        View view = this.rootView;
        if (view != null) {
            return view.findViewById(id);
        }
        return null;
    }

    /**
     * Looks up every view in rootView and wires the time bar, date controls, purchase link and
     * ruler scrolling.
     */
    private void bindViews() {
        // 添加 云服务 提示
        cloudTipLayout = rootView.findViewById(R.id.ll_cloud_service_tip);
        recordTypeColorLayout = rootView.findViewById(R.id.remoteplay_record_type_color);

        listView = rootView.findViewById(R.id.listview_playback);
        emptyLayout = rootView.findViewById(R.id.cl_empty);
        collapseButton = rootView.findViewById(R.id.iv_collapse);
        timeRuleView = rootView.findViewById(R.id.trv_playback);
        // 设置 TimeRuleView（时间条）滑动监听
        timeRuleView.setOnTimeChangedListener(new TimeRuleView.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(int newSeconds) {
                // The time bar value goes through TimeRuleView.normalizeTime before it is sent as
                // a seek.
                newSeconds = TimeRuleView.normalizeTime(newSeconds);
                notifyTimeSelected(newSeconds);
            }

            @Override
            public void onTimeChanging(int newSeconds) {
            }
        });

        // Built before the list listeners are attached, since bindScrollListeners posts and
        // removes this runnable.
        hideRunnable = new Runnable() {
            @Override
            public void run() {
                ignoreSeek = false;
            }
        };
        // Runs after listView is found because it attaches the touch and scroll listeners to it.
        bindScrollListeners();

        dateTextView = rootView.findViewById(R.id.tvDateSelect);
        dateTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the four known host activities react; on any other host the tap does
                // nothing.
                if (getActivity() instanceof PlayBackNewActivity) {
                    ((PlayBackNewActivity) getActivity()).initPlaybackHelper();
                } else if (getActivity() instanceof CloudPlayBackActivity) {
                    ((CloudPlayBackActivity) getActivity()).showDatePicker();
                } else if (getActivity() instanceof PlayBackPortraitActivity) {
                    ((PlayBackPortraitActivity) getActivity()).showDatePicker();
                } else if (getActivity() instanceof CloudPlayBackPortraitActivity) {
                    ((CloudPlayBackPortraitActivity) getActivity()).showDatePicker();
                }
            }
        });

        dateLeftArrow = rootView.findViewById(R.id.ivDateLeft);
        // Parses the shown date, steps back one day, and on PlayBackNewActivity also shows the
        // loading text and a calendar dialog for that day; the label is updated on every host.
        dateLeftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 获取TextView中的字符串
                String dateString = dateTextView.getText().toString();

                // 定义日期格式
                SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");

                try {
                    // 将字符串转换为Date对象
                    Date date = format.parse(dateString);

                    // 创建Calendar实例并设置为解析后的日期
                    Calendar calendar = Calendar.getInstance();
                    // The label is written in yyyy/MM/dd by showDate, applyCalendarDate and the
                    // arrows, matching this pattern.
                    calendar.setTime(date);

                    // 减一天
                    calendar.add(Calendar.DAY_OF_MONTH, -1);

                    // Calendar.add rolls over month and year ends, so the 1st of a month becomes
                    // the last day of the month before.
                    if (getActivity() instanceof PlayBackNewActivity) {
                        ((PlayBackNewActivity) getActivity()).getLoadingDialog().show(FunSDK.TS("Searching"));
                        calendarDialog = ((PlayBackNewActivity) getActivity()).createVideoPlayer(calendar);
                        if (calendarDialog != null) {
                            // A date picked in the dialog goes straight to the activity's
                            // onDateSelect; returning true reports it as handled.
                            calendarDialog.setOnDateSelectListener(new BaseDialog2.OnDateSelectListener() {
                                @Override
                                public boolean onDateSelected(int tabId, Date time, String timeString, int timeZoneId) {
                                    ((PlayBackNewActivity) getActivity()).onDateSelected(tabId, time, timeString, timeZoneId);
                                    return true;
                                }
                            });
                            calendarDialog.selectDate(calendar);
                        }
                    }

                    // Stored as the selected date as well as shown.
                    selectedDate = String.format("%04d/%02d/%02d", calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                            calendar.get(Calendar.DAY_OF_MONTH));
                    setDateText(selectedDate);
                } catch (ParseException e) {
                    // A label that cannot be parsed ends in an unchecked exception rather than a
                    // silent no-op.
                    throw new RuntimeException(e);
                }
            }
        });

        dateRightArrow = rootView.findViewById(R.id.ivDateRight);
        // Same flow as the left arrow, one day forward; here only the label is written.
        dateRightArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 获取TextView中的字符串
                String dateString = dateTextView.getText().toString();

                // 定义日期格式
                SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");

                try {
                    // 将字符串转换为Date对象
                    Date date = format.parse(dateString);

                    // 创建Calendar实例并设置为解析后的日期
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(date);

                    // 加一天
                    calendar.add(Calendar.DAY_OF_MONTH, 1);

                    if (getActivity() instanceof PlayBackNewActivity) {
                        ((PlayBackNewActivity) getActivity()).getLoadingDialog().show(FunSDK.TS("Searching"));
                        calendarDialog = ((PlayBackNewActivity) getActivity()).createVideoPlayer(calendar);
                        if (calendarDialog != null) {
                            calendarDialog.setOnDateSelectListener(new BaseDialog2.OnDateSelectListener() {
                                @Override
                                public boolean onDateSelected(int tabId, Date time, String timeString, int timeZoneId) {
                                    ((PlayBackNewActivity) getActivity()).onDateSelected(tabId, time, timeString, timeZoneId);
                                    return true;
                                }
                            });
                            calendarDialog.selectDate(calendar);
                        }
                    }

                    String nextDate = String.format("%04d/%02d/%02d", calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                            calendar.get(Calendar.DAY_OF_MONTH));
                    setDateText(nextDate);
                } catch (ParseException e) {
                    throw new RuntimeException(e);
                }
            }
        });

        // Hidden at start; its listener repeats the date-label behaviour for each host.
        calendarButton = rootView.findViewById(R.id.btn_show_calendar);
        calendarButton.setVisibility(View.GONE);
        calendarButton.setOnButtonClick(new ButtonCheck.OnButtonClickListener() {
            @Override
            public boolean onButtonClick(ButtonCheck view, boolean checkState) {
                if (getActivity() instanceof PlayBackNewActivity) {
                    ((PlayBackNewActivity) getActivity()).initPlaybackHelper();
                } else if (getActivity() instanceof CloudPlayBackActivity) {
                    ((CloudPlayBackActivity) getActivity()).showDatePicker();
                } else if (getActivity() instanceof PlayBackPortraitActivity) {
                    ((PlayBackPortraitActivity) getActivity()).showDatePicker();
                } else if (getActivity() instanceof CloudPlayBackPortraitActivity) {
                    ((CloudPlayBackPortraitActivity) getActivity()).showDatePicker();
                }
                // Returning false reports the click as not handled.
                return false;
            }
        });

        // Opens the cloud-service purchase page for the current device; nothing happens when no
        // ability info is cached for it.
        rootView.findViewById(R.id.tv_buy_service).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SysDevAbilityInfoBean devAbility = AbilityManager.getInstance().getAbilityInfo(getContext(), DataCenter.getInstance().getDeviceId());
                if (devAbility != null) {
                    // 设备是否支持多通道
                    boolean isNVRSupport = devAbility.getConfigSupports().containsKey("xmc.css.vid.enable.channels");
                    Intent intent;
                    // AppUtils.isNewCloudWebEnabled picks which web activity shows the page; both
                    // get the same extras.
                    if (AppUtils.isNewCloudWeb()) {
                        intent = new Intent(getContext(), CloudWebActivity.class);
                    } else
                        intent = new Intent(getContext(), OldCloudWebActivity.class);

                    intent.putExtra("goodsType", "xmc.css");
                    intent.putExtra("devId", DataCenter.getInstance().getDeviceId());
                    intent.putExtra("devType", DataCenter.getInstance().getServerPort());
                    // Devices whose config lists the channel-enable key also get isNvr and a
                    // channel id that is never negative.
                    if (isNVRSupport) {
                        intent.putExtra("isNvr", true);
                        intent.putExtra("chnId", Math.max(channelIndex, 0));
                    }
                    startActivity(intent);
                }
            }
        });
        bannerLayout = rootView.findViewById(R.id.banner_rl);

        timeRecyclerView = rootView.findViewById(R.id.xmrecycleView);
        indicatorView = rootView.findViewById(R.id.iv_indicate);

        // Horizontal so the slots run left to right as time.
        layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        timeRecyclerView.setLayoutManager(layoutManager);
        timeRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // After a failed search for a nearby record the ruler position is frozen until the
                // next drag.
                if (scrollPending) return;

                int firstPos = layoutManager.findFirstVisibleItemPosition();
                if (timeRecyclerView == null)
                    return;
                View firstChild = timeRecyclerView.getChildAt(0);
                if (firstChild != null) {
                    // getLeft is zero or negative once the first visible slot is partly scrolled
                    // off, so negating it gives the scrolled-in pixels.
                    int paddingPixels = firstChild.getLeft() * -1;
                    // 将 padding 像素值，按比例“反算”为当前可见区域“分钟 + 秒”
                    int timeOffset = paddingPixels * timeState.paddingSlots * timeState.slotMinutes * 60 / screenWidth;

                    // With paddingPixels 90, paddingSlots 6, slotMinutes 10 and screenWidth 1080,
                    // timeOffset is 90 * 6 * 10 * 60 / 1080 = 300 s; firstPos 4 then gives
                    // firstIndex 40 + 5 = 45 and lastIndex 0.
                    timeState.firstIndex = (firstPos * (timeState.slotMinutes)) + timeOffset / 60;
                    timeState.lastIndex = timeOffset % 60;

                    if (null != playbackListener) {
                        // Packs the selected day from timeState.calendar with the ruler's hour,
                        // minute and second through FunSDK.ToTimeType, for the change check below.
                        int selectedTime = FunSDK.ToTimeType(new int[]{
                                timeState.calendar.get(Calendar.YEAR),
                                timeState.calendar.get(Calendar.MONTH) + 1,
                                timeState.calendar.get(Calendar.DAY_OF_MONTH),
                                timeState.firstIndex / 60,
                                timeState.firstIndex % 60,
                                timeState.lastIndex
                        });

                        // Scrolls started by code, such as in onItemClick, leave scrollSettled
                        // false, so they update timeState without firing the callback.
                        if (lastTimeType != selectedTime) {
                            lastTimeType = selectedTime;
                            // 只在拖动过程中回调 onTimeTypeChanged
                            if (scrollSettled)
                                playbackListener.onTimeTypeChanged(lastTimeType);
                        }
                    }
                }
            }

            // Ties ruler scroll states to seeking: a drag cancels any pending seek, and coming to
            // rest schedules one.
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        // Cancelling the earlier timer keeps at most one post-scroll seek pending.
                        // 停止滑动 500ms 后跳转到最近的录像位置
                        final Timer timer = new Timer();
                        synchronized (lock) {
                            if (scrollTimer != null) {
                                scrollTimer.cancel();
                            }
                            scrollTimer = timer;
                        }
                        // TimerTask runs on the Timer thread; seekNearestRecord updates timeState
                        // there, and on success sendEmptyMessage(0) hands the actual seek to the
                        // handler.
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                synchronized (lock) {
                                    if (scrollTimer == timer) {
                                        scrollTimer = null;
                                    }
                                }
                                timer.cancel();
                                if (seekNearestRecord()) {
                                    handler.sendEmptyMessage(0);
                                } else {
                                    synchronized (lock) {
                                        scrollPending = true;
                                    }
                                }
                            }
                        }, 500);
                        // Called at once when the ruler stops, before the delayed seek.
                        if (null != playbackListener) {
                            playbackListener.onScrollSettle();
                        }
                        // Reset so later code-driven scrolls do not report time changes.
                        scrollSettled = false;
                        break;
                    // Starting a drag stops the pending seek and clears scrollPending under the
                    // lock, so onScrolled tracks the position again.
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        // 拖拽时停止定时seekTo
                        synchronized (lock) {
                            if (scrollTimer != null) {
                                scrollTimer.cancel();
                                scrollTimer = null;
                            }
                            scrollPending = false;
                        }

                        if (null != playbackListener) {
                            playbackListener.onDragStart();
                        }
                        scrollSettled = true;
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        break;
                }
            }
        });

        if (collapseEnabled) {
            collapseButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * timeState must exist before the timeline adapter is built, because its constructor reads
     * rowList, paddingSlots and slotMinutes.
     */
    private void initAdapters() {
        timeState = new TimeSlotGrid();
        recordDataManager = new RecordFileManager(getActivity(), this);
        // The manager gets this fragment as listener, which is how search results reach
        // onSearchResult.
        recordAdapter = new PlaybackRecordAdapter(getActivity(), listView);
        // 录像列表点击事件 Recording list click event
        recordAdapter.setClickListener(new PlaybackRecordAdapter.OnRecordCheckListener() {
            // In mode 0 a tap plays the file; in any other mode it toggles the check mark used for
            // download selection.
            @Override
            public void onItemChecked(View v, int position, boolean isChecked) {
                // Positions at or past validFiles.size() are ignored.
                if (position < recordDataManager.validFiles.size()) {
                    // 判断当前录像文件list的Mode
                    if (recordAdapter.getMode() == 0) {
                        // A null entry turns the host's loading state on instead of seeking.
                        if (recordDataManager.validFiles.get(position) == null) {
                            setHostLoading(true);
                        } else {
                            // Only a checked tap seeks, to the file's start time; loading is
                            // cleared only when a callback exists.
                            if (isChecked) {
                                int seekTime = (int) recordDataManager.validFiles.get(position).getLongStartTime();
                                if (playbackCallback != null) {
                                    playbackCallback.onOpen(getClass(), seekTime);
                                    setHostLoading(false);
                                }
                            }
                        }

                    } else {

                        recordAdapter.toggleChecked(position);
                    }
                }
            }
        });
        listView.setAdapter(recordAdapter);

        // Gets both the raw screenWidth and the screen width less offsetX, the ruler's usable
        // width.
        timeAdapter = new RecordTimelineAdapter(
                activity,
                timeState.rowList,
                timeState.paddingSlots,
                screenWidth,
                timeState.slotMinutes,
                AppUtils.getScreenWidth(activity) - offsetX);
        timeAdapter.setOnItemClickListener(this);
        timeAdapter.setOnItemLongClickListener(this);
        timeRecyclerView.setAdapter(timeAdapter);

        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 0:
                        // Reads timeState, which seekNearestRecord may have moved, then moves the
                        // time bar marker and seeks the player to the same second.
                        int timestamp = getCurrentTimeSeconds();
                        setCurrentIndex(timestamp);

                        notifyTimeChanged();
                        break;
                    case 1:
                        // arg1 carries the list index; an exception from the list is printed
                        // instead of crashing the handler.
                        try {
                            int selectedIndex = msg.arg1;
                            listView.requestFocusFromTouch();
                            listView.setSelection(selectedIndex);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 2:
                        try {
                            int selectedIndex = msg.arg1;
                            listView.requestFocusFromTouch();
                            listView.setSelection(selectedIndex);
                            // Also marks the entry as selected, which only message 2 does.
                            selectIndex(selectedIndex);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }
        };

        // 折叠按钮
        collapseButton.setOnClickListener(triggerClickListener);

        // Both the manager and the adapter exist at this point, which setRecordLoadMode needs.
        setRecordLoadMode(true);
    }

    // 当前分钟无录像时，移到前后最近的有录像的分钟；都找不到时返回 false
    private boolean seekNearestRecord() {
        // Returns true without moving when the current minute is flagged. Otherwise it takes the
        // nearer flagged minute after or before it, setting seconds to 0, and returns false when
        // neither exists or the map is null.
        TreeMap<Integer, Boolean> timePars = DataCenter.getInstance().getTimeSwitches();

        if (timePars != null && timePars.containsKey(timeState.firstIndex) && Boolean.TRUE.equals(timePars.get(timeState.firstIndex))) {
            return true;
        }
        if (timePars == null) {
            return false;
        }
        boolean isDown = false;
        boolean isUp = false;
        boolean canSeek = true;

        int mCurMinute = timeState.firstIndex;
        // 向后寻找
        int start = mCurMinute + 1;
        // The forward scan stops at timePars.size(), so only minute indices below the number of
        // entries are checked.
        for (int i = start; i < timePars.size(); i++) {
            if (timePars.get(i) != null && timePars.get(i)) {
                isDown = true;
                start = i;
                break;
            }
            start++;
        }

        // 向前寻找
        int end = mCurMinute - 1;
        // Walks backward down to minute 0.
        for (int i = end; i >= 0; i--) {
            if (timePars.get(i) != null && timePars.get(i)) {
                isUp = true;
                end = i;
                break;
            }
            --end;
        }

        if (isUp && isDown) {
            int del_start = Math.abs(start - timeState.firstIndex);
            int del_end = Math.abs(end - timeState.firstIndex);

            // A tie goes to the earlier minute because the comparison is strict: at minute 100
            // with records at 103 and 97 both distances are 3, so 97 is chosen.
            if (del_start < del_end) {
                timeState.firstIndex = start;
            } else {
                timeState.firstIndex = end;
            }
            timeState.lastIndex = 0; // 不取余秒数，为了接近录像段 // Do not take seconds, in order to approach the recording section
        } else if (isDown) {
            timeState.firstIndex = start;
            timeState.lastIndex = 0;
        } else if (isUp) {
            timeState.firstIndex = end;
            timeState.lastIndex = 0;
        }

        if (!isDown && !isUp) {
            canSeek = false;
        }
        return canSeek;
    }

    /**
     * Zero means no thumbnail download to cancel in _clearSetIndex.
     */
    public int downloadHandle;

    /**
     * Uses the ruler's position, while notifyTimeSelected below takes seconds straight from the
     * time bar.
     */
    public void notifyTimeChanged() {
        if (playbackCallback != null) {
            playbackCallback.onOpen(getClass(), getCurrentTimeSeconds());
        }
    }

    public void notifyTimeSelected(int secondsOfDay) {
        if (playbackCallback != null) {
            playbackCallback.onOpen(getClass(), secondsOfDay);
        }
    }

    /**
     * 显示无录像状态
     */
    public void showNoRecords() {
        // Also posts SdCardCloudEvent(false) so listeners elsewhere learn there is nothing to
        // play.
        Log.d("dbg------", "无录像显示");
        hasRecords = false;
        setEmptyVisible(true);
        EventBus.getDefault().post(new SdCardCloudEvent(false));
        recordAdapter.notifyDataSetChanged();
    }

    /**
     * 根据时间（秒）定位列表中对应的录像位置
     *
     * @param timestamp
     */
    public void seekToTime(int timestamp) {
        // Skipped entirely while the time bar is being dragged, so player updates do not move the
        // list under the user.
        synchronized (lock) {
            TimeRuleView ruleView = this.timeRuleView;
            if (ruleView != null && !ruleView.isMoving()) {

                int index = recordDataManager.selectByTime(timestamp);
                Message msg = Message.obtain();
                // When selectByTime gives -1, findFileIndexByTime supplies an index that is only
                // scrolled to (message 1), not marked.
                if (index == -1) {
                    msg.what = 1;
                    index = recordDataManager.findFileIndexByTime(timestamp);
                } else {
                    msg.what = 2;
                }
                // Indexes past the adapter's last row are dropped without a message.
                if (index <= recordAdapter.getCount() - 1) {
                    msg.arg1 = index;
                    handler.sendMessage(msg);
                }
            }
        }
    }

    /**
     * Converts the ruler position to seconds of day: firstIndex 45 and lastIndex 30 give 45 * 60 +
     * 30 = 2730.
     */
    public int getCurrentTimeSeconds() {
        return timeState.firstIndex * 60 + timeState.lastIndex;
    }

    /**
     * Starts a search for one day; results arrive later through onSearchResult.
     */
    public void loadDayRecords(
            String deviceId, int channelId, Date date, int recordType) {

        recordDataManager.search(deviceId, channelId, date, 0, recordType);
    }

    public String selectedDate;

    public ImageView dateLeftArrow, dateRightArrow;
    public CalendarDialog calendarDialog;

    /**
     * Like loadDayRecords, but passes the given record ids on to searchByTypes.
     */
    public void loadRecordsWithIds(String deviceId, int channelId, Date date, int type, int... recordIds) {

        recordDataManager.searchByTypes(deviceId, channelId, date, 0, type, recordIds);
    }

    /** A failed file search leaves the day's list empty. */
    @Override
    public void onSearchFailed(Message msg, MsgContent msgContent) {
        showNoRecords();
    }

    @Override
    public void onSearchResult(Object msg, boolean hasLogin) {
        // If the fragment is going away, listeners are told there is nothing to play and no view
        // is touched.
        if (isFinishingOrDestroyed()) {
            EventBus.getDefault().post(new SdCardCloudEvent(false));
            return;
        }
        // msg is expected to be a List; null or empty goes to showNoRecords.
        if (msg != null && ((List) msg).size() > 0) {
            hasRecords = true;
            // Merges gaps in allFiles, the manager's full list, rather than in msg itself.
            if (recordDataManager.allFiles != null && recordDataManager.allFiles.size() > 0) {
                processRecordList(recordDataManager.allFiles);
            }
            if (recordAdapter != null) {

                // The list shows validFiles; when that is empty the empty view is shown even
                // though the search returned data.
                recordAdapter.setDevice(recordDataManager.deviceId, recordDataManager.channelId);
                if (recordDataManager.validFiles != null && recordDataManager.validFiles.size() > 0) {
                    recordAdapter.setRecords(recordDataManager.validFiles);
                    setEmptyVisible(false);
                } else {
                    showNoRecords();
                }
            }

            // Clears the old seek file and selection so indexes from the previous day are not
            // reused.
            recordDataManager.clearSeekFile();
            // 重置上次选择的录像
            recordDataManager.clearSelection();

            // Auto-seeks only when logged in and the callback reports itself available;
            // SdCardCloudEvent(true) is posted only on this path.
            if (hasLogin && playbackCallback != null && playbackCallback.isAvailable()) {

                // Seeking to the last record takes priority over seeking to the first.
                if (playbackCallback.isChecked()) {
                    seekToLastRecord();
                } else if (playbackCallback.isVisible()) {
                    // Stays 0 when allFiles is empty, so the seek goes to the start of the day.
                    int firstSeektime = 0;
                    try {
                        if (recordDataManager != null && recordDataManager.allFiles != null && recordDataManager.allFiles.size() > 0) {
                            firstSeektime = (int) recordDataManager.allFiles.get(0).getLongStartTime();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    playbackCallback.onOpen(this.getClass(), firstSeektime);
                }
                EventBus.getDefault().post(new SdCardCloudEvent(true));
            } else {
                EventBus.getDefault().post(new SdCardCloudEvent(false));
            }
        } else {
            showNoRecords();
        }
    }

    /**
     * 设置当前日期和时间轴数据
     *
     * @param calendar
     * @param timePartList
     */
    public void applyCalendarDate(Calendar calendar, char[][] timePartList) {
        // The char[][] parameter shadows the timePartList field, which is left untouched here.
        timeState.calendar = calendar;
        // Rebuilds the ruler rows for the new day from the per-day data.
        timeState.buildRows(timePartList);
        timeAdapter.notifyDataSetChanged();
        calendarButton.setRightText(String.format("%04d/%02d/%02d",
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH)));

        selectedDate = String.format("%04d/%02d/%02d", calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH));
        setDateText(selectedDate);
    }

    private void setDateText(String date) {
        dateTextView.setText(date);
    }

    public int getRecordIndexForTime(String[] timeParts) {
        int h = Integer.parseInt(timeParts[0]);
        int m = Integer.parseInt(timeParts[1]);
        // Only the first two characters of the seconds part are read, so "05.123" counts as 5;
        // ["01","02","05"] gives 3600 + 120 + 5 = 3725. Fewer than three parts or non-digit text
        // throws.
        String second = timeParts[2].substring(0, 2);
        int s = Integer.parseInt(second);
        int seconds = h * 3600 + m * 60 + s;
        return recordDataManager.selectByTime(seconds);
    }

    /**
     * 按播放时间更新刻度尺，并定位对应的录像文件
     *
     * @param timeParts 时、分、秒
     */
    public void seekToTimeParts(String[] timeParts) {
        // Same parsing as getRecordIndexForTime.
        int h = Integer.parseInt(timeParts[0]);
        int m = Integer.parseInt(timeParts[1]);
        String second = timeParts[2].substring(0, 2);
        int s = Integer.parseInt(second);
        int seconds = h * 3600 + m * 60 + s;

        // The time bar marker always follows the player, even while the list is being touched.
        timeRuleView.setCurrentTime(seconds);
        synchronized (lock) {
            // List sync runs only when the user is not handling the list, and only a found,
            // in-range index posts message 2.
            if (!ignoreSeek) {
                // 通过选中时间找到文件列表中对应的文件 // Find the matching file in the file list by the selected time
                recordDataManager.seekBySegment(timeParts);
                // 通过当前播放的时间获取播放录像的position // Obtaining the Playback Recording Position Based on the Time of the Current Playback
                int index = recordDataManager.selectByTime(seconds);
                Message msg = Message.obtain();
                if (index != -1 && index <= recordAdapter.getCount() - 1) {
                    msg.arg1 = index;
                    msg.what = 2;
                    handler.sendMessage(msg);
                }
            }
        }
    }

    /**
     * 选中一个录像文件后更新列表的状态
     */
    private void selectIndex(int selectedIndex_l) {

        // Acts only when the index changes; repeated progress updates for the same file cause no
        // redraw.
        if (this.selectedIndex != selectedIndex_l) {

            // Stored before the bounds check, so an out-of-range index is still remembered but
            // marks nothing.
            this.selectedIndex = selectedIndex_l;

            if (recordDataManager.validFiles == null || recordDataManager.validFiles.size() <= 0
                    || selectedIndex_l > recordAdapter.getCount() - 1)
                return;

            recordDataManager.validFiles.get(selectedIndex_l).isChecked = true;
            recordAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns the live grid, so callers see and can change the ruler position.
     */
    public TimeSlotGrid getTimeActiveIndex() {
        return this.timeState;
    }

    // 判断是否拖动状态
    public boolean isRulerMoving() {
        if (timeRuleView != null)
            return timeRuleView.isMoving();
        return false;
    }

    // 设置设备ID和缩略图下载队列
    public void configureThumbnailQueue(String deviceId, int mode) {

        // Mode 0 limits the device's thumbnail queue to 20 and mode 1 limits cloud thumbnails to
        // 20; other modes only set deviceId and the adapter's source.
        recordDataManager.deviceId = deviceId;

        if (mode == 0) {
            FunSDK.SetDownRBImageQueueSize(deviceId, 20);
        } else if (mode == 1) {
            CloudDirectory.SetDownloadThumbnailMaxQueue(20);
        }
        recordAdapter.setRecordSource(mode);
    }

    /**
     * The empty view and the list are always shown one at a time.
     */
    public void setEmptyVisible(boolean visible) {
        if (visible) {
            emptyLayout.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * No-op when no playback callback is set.
     */
    private void setHostLoading(boolean loading) {
        if (playbackCallback != null) {
            playbackCallback.onToggled(loading);
        }
    }

    public void setPlaybackCallback(ToggleListener callback) {
        this.playbackCallback = callback;
    }

    // 设置全不选全选状态
    public void setRecordFilter(boolean select){
        // Checks or unchecks every row for download selection.
        recordAdapter.setAllChecked(select);
    }

    // 播放最后一段录像
    public void seekToLastRecord() {
        // Seeks to the start of the last file in allFiles; it does nothing without a callback,
        // with no files, or when the manager's appendNull flag is set.
        synchronized (lock) {
            if (playbackCallback == null) {
                return;
            }
            if (recordDataManager.allFiles == null) {
                return;
            }

            int lastIndex = recordDataManager.allFiles.size() - 1;
            if (lastIndex < 0 || recordDataManager.appendNull) return;

            int seekTime = (int) recordDataManager.allFiles.get(lastIndex).getLongStartTime();
            playbackCallback.onOpen(this.getClass(), seekTime);

        }
    }

    public void setRecordLoadMode(boolean isLoading) {
        // The same flag drives both the manager's refreshing state and the adapter's thumbnail
        // downloads.
        recordDataManager.setRefreshing(isLoading);
        recordAdapter.setDownloadEnabled(isLoading);
    }

    /**
     * Suspends list auto-positioning while the user touches or scrolls the list and restores it 2
     * s after scrolling stops.
     */
    private void bindScrollListeners() {
        // 触摸或滚动列表时，暂停随播放进度自动定位列表
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                // On touch down any pending re-enable is cancelled so a delay from an earlier
                // scroll cannot clear the flag early.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    ignoreSeek = true;
                    handler.removeCallbacks(hideRunnable);
                }
                // Returning false lets the list handle the touch and scroll normally.
                return false;
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Removing first keeps only the latest 2000 ms delay active.
                handler.removeCallbacks(hideRunnable);
                if (scrollState != 0) { // 1 手动滑动，2 惯性滑动，0 完全停止
                    ignoreSeek = true;
                } else {
                    handler.postDelayed(hideRunnable, 2000);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    public boolean isScrollPendingLocked() {
        // Used from the Timer and UI threads, so reads and writes go through the same lock as the
        // scroll handler.
        synchronized (lock) {
            return scrollPending;
        }
    }

    public void setScrollPendingLocked(boolean v) {
        synchronized (lock) {
            scrollPending = v;
        }
    }

    // 切换编辑模式
    public void toggleAdapterMode() {
        // Mode 0 switches to 1; any other mode returns to 0.
        if(recordAdapter.getMode() == 0) {
            recordAdapter.setEditMode(1);
        }
        else{
            recordAdapter.setEditMode(0);
        }
    }

    // 设置编辑模式
    public void setAdapterMode(int mode) {
        // Any nonzero value is treated as edit mode 1.
        if(mode == 0) {
            recordAdapter.setEditMode(0);
        }
        else{
            recordAdapter.setEditMode(1);
        }
    }

    public boolean cloudTipShown = false;

    public void setCloudTipShown(boolean show) {
        // Stores the flag, then refreshes the tip.
        cloudTipShown = show;
        refreshCloudService();
    }

    // 信息变更时，调用更新
    public void refreshCloudService() {
        // Runs only once views are bound and a host exists; any exception from the update is
        // printed rather than raised.
        if (calendarButton != null && cloudTipLayout != null && getActivity() != null) {
            try {
                // 设置 tip
                cloudTipLayout.setVisibility(cloudTipShown ? View.VISIBLE : View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void zoomInRuler() {
        // Does nothing before the view is bound.
        if (timeRuleView != null) {
            timeRuleView.zoomIn();
        }
    }

    public void zoomOutRuler() {
        if (timeRuleView != null) {
            timeRuleView.zoomOut();
        }
    }

    // 下载选中的录像，并退出编辑模式
    public void applyRecordSelection(int container) {
        // Makes sure the shared download list exists before files are queued.
        if (DataCenter.getInstance().getOrCreateDownloadList() == null) {
            DataCenter.getInstance().setDownloadList(new ArrayList<>());
        }
        // Checked positions index validFiles, the list the adapter shows.
        List<Integer> list = recordAdapter.getCheckedPositions();
        if (recordDataManager != null && recordDataManager.validFiles != null) {
            int item_order = 0;
            for (Integer index : list) {
                // Each checked file is queued with an order number counting up from 0, in the
                // order the adapter returns positions.
                recordDataManager.downloadWithType(item_order++, recordDataManager.validFiles.get(index), container);
            }

            // The host's bottom menu is hidden, then toggleAdapterMode takes the list out of edit
            // mode 1.
            if (getActivity() instanceof PlayBackNewActivity) {
                ((PlayBackNewActivity) getActivity()).setBottomMenuVisible(false);
            } else if (getActivity() instanceof CloudPlayBackActivity) {
                ((CloudPlayBackActivity) getActivity()).setBottomMenuVisible(false);
            } else if (getActivity() instanceof PlayBackPortraitActivity) {
                ((PlayBackPortraitActivity) getActivity()).setBottomMenuVisible(false);
            } else if (getActivity() instanceof CloudPlayBackPortraitActivity) {
                ((CloudPlayBackPortraitActivity) getActivity()).setBottomMenuVisible(false);
            }

            toggleAdapterMode();
        }
    }

    /**
     * No SDK messages are handled here; search results arrive through onSearchResult.
     */
    public void onMessageResult(Message msg, MsgContent ex) {

    }
}
