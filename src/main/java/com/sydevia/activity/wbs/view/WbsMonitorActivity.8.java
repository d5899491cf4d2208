/*
 * Provides the monitor screen's live-view controls: zoom seek bars, a picture-in-picture button
 * and an extra-sensor spinner, each sending a value for the channel shown in the selected window.
 * A popup lets the user pick a page of channels in a four- or nine-window split. Picking a page
 * stops playback, rebuilds the channelWindows presenter array for that page and binds it to the
 * multi-window layout. onResultReceived finishes a stream switch when a successful result arrives
 * while isRefreshing is set. initMonitorControls looks up views with findViewById, so it must run
 * after the content view is set, and channelIds must be set before createSplitWndSelectView.
 */
package com.sydevia.activity.wbs.view;

import app.ui.adapter.SplitGridAdapter;
import app.alarm.TrafficStatistics;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import app.ui.PermissionActivity;
import app.callback.ArrowListener;
import app.callback.ContentListener;
import app.callback.ExtendedListener;
import app.callback.FishEyeListener;
import app.callback.ItemListener;
import app.callback.NotifyListener;
import app.callback.RangeListener;
import com.app.fxw.R;
import com.lib.FunSDK;
import com.ui.controls.BtnColorBK;
import com.ui.controls.ButtonCheck;
import com.ui.controls.WndGridView;
import com.xm.ui.widget.XMScaleSeekBar;
import com.xm.ui.widget.XMScaleVerticalSeekBar;
import com.xm.ui.widget.listselectitem.extra.view.ExtraSpinner;
import com.sydevia.fragment.device.SignalInfoManager;
import com.sydevia.widget.MultiWinLayout;
import com.sydevia.widget.SplitRelativeLayout;
import detect.PreviewView;
import app.devicelist2.AbilityManager;
import app.devicelist2.AlarmConfigRequester;
import app.lanrevex.IotAlarmListener;
import app.lanrevex.PanelCallback;
import app.player.video.PlayerBase;
import app.preview.RealPlayPresenter;
import spinner.ExtraSpinnerAdapter;
import video.VideoCallback;

/**
 * Implements many listener interfaces so one instance can be registered with buttons, layouts,
 * panels and players. onResultReceived below is the one handler tied to the isRefreshing flag.
 */
public class WbsMonitorActivity extends PermissionActivity
        implements ButtonCheck.OnButtonClickListener, MultiWinLayout.OnMultiWndListener,
        RangeListener, ContentListener, ArrowListener, ExtendedListener, CompoundButton.OnCheckedChangeListener,
        PanelCallback, IotAlarmListener, FishEyeListener, ItemListener, NotifyListener, PreviewView, View.OnLongClickListener,
        SignalInfoManager.SignalListener, AbilityManager.AbilityListener, AlarmConfigRequester.AlarmConfigCallback,
        TrafficStatistics.FlowListener, VideoCallback, PlayerBase.ExitListener, SplitRelativeLayout.SplitLayoutListener {

    public FrameLayout contentFrame;
    /**
     * Its length decides whether both split grids use one centred column (four or fewer channels),
     * and it is passed to both grid adapters. It must be non-null before the popup is built, or
     * the length check throws.
     */
    public int[] channelIds;
    public LinearLayout bottomLayout2;
    public View oneWndView;
    public BtnColorBK colorButton;
    /**
     * Gate for onResultReceived: a successful result only acts while this is true, and the handler
     * clears it, so later results are ignored until it is set again.
     */
    public boolean isRefreshing;
    public String devId;
    /**
     * Player presenters, one per visible window slot. The handlers below read them through
     * getChannelWindows and index them with the layout's selected id, so that id must stay below
     * the array length.
     */
    public RealPlayPresenter[] channelWindows;
    /**
     * Adapter of the four-window page grid, created in createSplitWndSelectView with a page size
     * of 4.
     */
    public SplitGridAdapter alarmHandler;
    /**
     * Adapter of the nine-window page grid, created with a page size of 9.
     */
    public SplitGridAdapter alertHelper;
    public MonitorContentObserver contentObserver;

    public LinearLayout noticeLayout;
    public XMScaleSeekBar scaleSeekBar;
    public XMScaleVerticalSeekBar focusVerticalSeekBar;
    public ExtraSpinner<Integer> channelSpinner;
    // 16:9
    public float videoAspectRatio = 1.7777778F;
    /**
     * Created during field initialisation with no looper argument, so it posts to the looper of
     * the thread that constructs the activity.
     */
    public Handler handler = new Handler();
    public boolean isFirstLoad = true;


    /**
     * Wires the preview controls to the selected window. Every listener reads the selected id from
     * the multi-window layout at event time, not at setup, so later window changes are picked up
     * automatically.
     */
    public final void initMonitorControls() {
        // 初始化缩放控制组件
        scaleSeekBar = findViewById(R.id.sb_video_scale);
        focusVerticalSeekBar = findViewById(R.id.sb_video_scale_vertical);
        // 设置监听器
        scaleSeekBar.setOnScaleSeekBarListener(new XMScaleSeekBar.OnScaleSeekBarListener() {
            @Override
            public void onScaleChanged(int i, boolean b) {
                // Only acts when the boolean is true; calls with false leave the device zoom
                // unchanged.
                if (b) {
                    // Passes the selected window's presenter, the new scale value, that
                    // presenter's channel index and a constant 1 to setZoom.
                    getDeviceInfoHolder(WbsMonitorActivity.this).setZoom(getChannelWindows(WbsMonitorActivity.this)[getMultiWinLayout(WbsMonitorActivity.this).getSelectedId()], i, getChannelWindows(WbsMonitorActivity.this)[getMultiWinLayout(WbsMonitorActivity.this).getSelectedId()].getChannelIndex(), 1);
                }
            }
        });
        // The vertical bar uses the same setZoom call as the horizontal one, so either bar drives
        // the same zoom path.
        focusVerticalSeekBar.setOnScaleSeekBarListener(new XMScaleSeekBar.OnScaleSeekBarListener() {

            @Override
            public void onScaleChanged(int i, boolean b) {
                if (b) {
                    getDeviceInfoHolder(WbsMonitorActivity.this).setZoom(getChannelWindows(WbsMonitorActivity.this)[getMultiWinLayout(WbsMonitorActivity.this).getSelectedId()], i, getChannelWindows(WbsMonitorActivity.this)[getMultiWinLayout(WbsMonitorActivity.this).getSelectedId()].getChannelIndex(), 1);
                }
            }
        });

        // Prepares and refreshes the picture-in-picture state first. It then sends the holder's
        // current zoom level through setChannelValue for the selected window's channel.
        findViewById(R.id.iv_show_pip).setOnClickListener(v -> {
            preparePipView(this);
            refreshPipState(this);
            getDeviceInfoHolder(WbsMonitorActivity.this).setChannelValue(getChannelNames(WbsMonitorActivity.this)[getMultiWinLayout(WbsMonitorActivity.this).getSelectedId()],
                    getDeviceInfoHolder(WbsMonitorActivity.this).getZoomLevel(), 1,
                    getChannelWindows(WbsMonitorActivity.this)[getMultiWinLayout(WbsMonitorActivity.this).getSelectedId()].getChannelIndex());
        });

        channelSpinner = findViewById(R.id.sp_select_extra_sensor);
        channelSpinner.setOnExtraSpinnerItemListener(new ExtraSpinnerAdapter.SpinnerItemListener<Integer>() {
            @Override
            public void onItemSelected(int position, String text, Integer value) {
                // A value of -1 means clear, which goes to onExtraSensorCleared and leaves the
                // spinner visible. Any other value is sent and the spinner hides. value is unboxed
                // by this comparison, so it must not be null.
                if (value == -1) {
                    onExtraSensorCleared(WbsMonitorActivity.this);
                } else {
                    getDeviceInfoHolder(WbsMonitorActivity.this).setChannelValue(
                            getChannelNames(WbsMonitorActivity.this)[getMultiWinLayout(WbsMonitorActivity.this).getSelectedId()],
                            value,
                            1,
                            getChannelWindows(WbsMonitorActivity.this)[getMultiWinLayout(WbsMonitorActivity.this).getSelectedId()].getChannelIndex()
                    );

                    // 操作后立即隐藏
                    getChannelSpinner(WbsMonitorActivity.this).setVisibility(View.GONE);
                }
            }
        });
    }

    public WindowManager.LayoutParams windowParams;

    /**
     * Builds the split-selection popup and returns its root without showing it. It is inflated
     * with a null parent, so the root's layout_ attributes from the XML are not applied. Also
     * stores bottomLayout2, oneWndView, colorButton and both grid adapters in fields.
     */
    public final View createSplitWndSelectView() {
        View pupSplitWndView = LayoutInflater.from(this).inflate(R.layout.split_wnd_select_layout, null);
        RelativeLayout layoutRoot = (RelativeLayout) pupSplitWndView.findViewById(R.id.layoutRoot);
        // A tap on the background area goes to dismissSplitSelect, which the cancel button does
        // not use.
        layoutRoot.setOnClickListener(v -> dismissSplitSelect(v));

        bottomLayout2 =  pupSplitWndView.findViewById(R.id.ll_split_wnd);
        oneWndView = pupSplitWndView.findViewById(R.id.one_wnd);
        colorButton = pupSplitWndView.findViewById(R.id.split_wnd_cancel);
        colorButton.setText(FunSDK.TS("wnd_cancel"));
        colorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                getToolBar(WbsMonitorActivity.this).dismiss();
            }
        });
        oneWndView.setOnClickListener(v -> onSplitToggleClick(v));

        WndGridView gvSplitWnd = pupSplitWndView.findViewById(R.id.gv_split_wnd);
        // With four or fewer channels the grid shows a single centred column, and the bottom bar
        // is centred to match.
        if (channelIds.length <= 4) {
            gvSplitWnd.setNumColumns(1);
            gvSplitWnd.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            bottomLayout2.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        }
        alarmHandler = new SplitGridAdapter(this, channelIds, 4);

        gvSplitWnd.setAdapter(alarmHandler);
        gvSplitWnd.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
                                    long arg3) {
                // pos is bounded by getPlayerHolder's count. An out-of-range pos does nothing, and
                // the toolbar stays open.
                if (pos >= 0 && pos < getPlayerHolder(WbsMonitorActivity.this).getCount()) {
                    // Page pos covers channels from pos * 4. The remaining count is taken from the
                    // sleep-state array length, not from channelIds. Example: with 10 entries, pos
                    // 2 gives start 8 and remaining 2.
                    final int start = pos * 4;
                    final int remaining = getSleepStates(WbsMonitorActivity.this).length - start;

                    // A page past the end (remaining of zero or less) rebuilds nothing, but the
                    // toolbar is still dismissed below.
                    if (remaining > 0) {
                        // In split mode the page is handed to applySplitLayout with page size,
                        // remaining count and start, and none of the rebuild below runs.
                        if (isSplitMode(WbsMonitorActivity.this)) {
                            applySplitLayout(WbsMonitorActivity.this, 4, remaining, start);
                        } else {
                            // An open intercom panel is closed and the record button reset before
                            // the selected presenter's talk capture is released.
                            if (getBottomFragment(WbsMonitorActivity.this).isIntercomVisible()) {
                                getBtnRecord(WbsMonitorActivity.this).setBtnValue(0);
                                getBottomFragment(WbsMonitorActivity.this).showFunctionPanel(false);
                            }
                            // 释放音频资源
                            getChannelWindows(WbsMonitorActivity.this)[getMultiWinLayout(WbsMonitorActivity.this).getSelectedId()].releaseTalkCapture();
                            // All playback is stopped before the presenter array is replaced, so
                            // the old presenters are stopped before they are dropped.
                            stopAllPlay(WbsMonitorActivity.this);
                            setSplitCount(WbsMonitorActivity.this, 4);                            // 设置窗口数量为4
                            getSpeedText(WbsMonitorActivity.this).setText("0.0KB/S");                   // 清空码流显示

                            getMultiWinLayout(WbsMonitorActivity.this).setViewCount(getSplitCount(WbsMonitorActivity.this));        // 更新窗口布局（显示多少个窗口）

                            // The last page can be partial. With 10 entries, pos 0 gives min(10,
                            // 4) = 4 windows, and pos 2 gives min(2, 4) = 2.
                            int windowCount = Math.min(remaining, 4);
                            setChannelWindows(WbsMonitorActivity.this, new RealPlayPresenter[windowCount]);       // 清空并重新准备播放窗口对象数组
                            for (int i = 0; i < windowCount; ++i) {
                                // 创建播放窗口对象
                                getChannelWindows(WbsMonitorActivity.this)[i] = createChannelWindow(WbsMonitorActivity.this, getChannelNames(WbsMonitorActivity.this)[start + i], getChannelIds(WbsMonitorActivity.this)[start + i], i, -1);
                                // Sleep state is applied only when the sleep and name arrays have
                                // equal lengths, so the start + i index refers to the same channel
                                // in both.
                                if (getSleepStates(WbsMonitorActivity.this) != null && getSleepStates(WbsMonitorActivity.this).length == getChannelNames(WbsMonitorActivity.this).length) {
                                    // 处理该设备或通道处于休眠状态
                                    getChannelWindows(WbsMonitorActivity.this)[i].setSleepState(getSleepStates(WbsMonitorActivity.this)[start + i]);
                                    getChannelWindows(WbsMonitorActivity.this)[i].getCheckButton().setNormalBg(R.drawable.ic_chn_state_sleep);
                                    getChannelWindows(WbsMonitorActivity.this)[i].getCheckButton().setBottomText(FunSDK.TS("TR_Sleep"));
                                }
                                if (getChannelStatus(WbsMonitorActivity.this) != null && i < getChannelStatus(WbsMonitorActivity.this).length) {
                                    // 更新各通道的状态
                                    getChannelWindows(WbsMonitorActivity.this)[i].setChannelStatus(getChannelStatus(WbsMonitorActivity.this)[start + i]);
                                    updateChannelSlot(WbsMonitorActivity.this, start + i, getChannelStatus(WbsMonitorActivity.this)[start + i]);
                                }
                            }
                            // Binding happens after the loop, so every slot already holds a
                            // presenter. Window 0 is then selected, and selectChannel is called
                            // with -1.
                            getMultiWinLayout(WbsMonitorActivity.this).bindPlayers(getChannelWindows(WbsMonitorActivity.this));    // 绑定播放窗口对象组至显示窗口组
                            getMultiWinLayout(WbsMonitorActivity.this).setSelected(0);			// 默认选中第一个区域
                            selectChannel(WbsMonitorActivity.this, -1);
                            initButtonStates(WbsMonitorActivity.this);

                            // Exactly one of these two runs, based on isBusy: a resize to the new
                            // split count when not busy, or updateWindowLayout when busy.
                            if (!isBusy(WbsMonitorActivity.this)) {
                                resizeWindows(WbsMonitorActivity.this, getSplitCount(WbsMonitorActivity.this));
                            }
                            if (isBusy(WbsMonitorActivity.this)) {
                                updateWindowLayout(WbsMonitorActivity.this);
                            }
                            // The bottom fragment gets the name and sleep state looked up by the
                            // selected presenter's channel index, not by its window slot.
                            getBottomFragment(WbsMonitorActivity.this).updateDevice(getChannelNames(WbsMonitorActivity.this)[getChannelWindows(WbsMonitorActivity.this)[getMultiWinLayout(WbsMonitorActivity.this).getSelectedId()].getChannelIndex()], getSleepStates(WbsMonitorActivity.this)[getChannelWindows(WbsMonitorActivity.this)[getMultiWinLayout(WbsMonitorActivity.this).getSelectedId()].getChannelIndex()]);
                            refreshChannelInfo(WbsMonitorActivity.this);
                            updateToolbarState(WbsMonitorActivity.this);
                            updateSelectedWindow(WbsMonitorActivity.this, getMultiWinLayout(WbsMonitorActivity.this).getSelectedId());
                            refreshWindowStatic(WbsMonitorActivity.this, getMultiWinLayout(WbsMonitorActivity.this).getSelectedId());
                            // The channel list is shown only for a four-window split with more
                            // than one checked flag; otherwise it is hidden.
                            if (getSplitCount(WbsMonitorActivity.this) == 4 && getCheckedFlags(WbsMonitorActivity.this) != null && getCheckedFlags(WbsMonitorActivity.this).length > 1) {
                                getChannelList(WbsMonitorActivity.this).setVisibility(View.VISIBLE);
                            } else {
                                getChannelList(WbsMonitorActivity.this).setVisibility(View.GONE);

                            }
                        }
                    }
                    // Reached for every in-range pos, whether the layout was rebuilt, delegated or
                    // left unchanged.
                    getToolBar(WbsMonitorActivity.this).dismiss();
                }
            }
        });

        // The nine-window grid repeats the four-window flow with a page size of 9. Its column and
        // centring rule also depends on channelIds having four or fewer entries.
        WndGridView gvSplitWnd2 = pupSplitWndView.findViewById(R.id.gv_split_nine_wnd);
        if (channelIds.length <= 4) {
            gvSplitWnd2.setNumColumns(1);
            gvSplitWnd2.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            bottomLayout2.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        }
        alertHelper = new SplitGridAdapter(this, channelIds, 9);

        gvSplitWnd2.setAdapter(alertHelper);
        gvSplitWnd2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
                                    long arg3) {
                // Here pos is bounded by getDeviceManager's count rather than getPlayerHolder's.
                if (pos >= 0 && pos < getDeviceManager(WbsMonitorActivity.this).getCount()) {
                    // Pages start at pos * 9. With 20 entries, pos 1 gives start 9 and remaining
                    // 11; pos 2 gives start 18 and remaining 2.
                    final int start = pos * 9;
                    final int remaining = getSleepStates(WbsMonitorActivity.this).length - start;
                    if (remaining > 0) {
                        if (isSplitMode(WbsMonitorActivity.this)) {
                            applySplitLayout(WbsMonitorActivity.this, 9, remaining, start);
                        } else {
                            if (getBottomFragment(WbsMonitorActivity.this).isIntercomVisible()) {
                                getBtnRecord(WbsMonitorActivity.this).setBtnValue(0);
                                getBottomFragment(WbsMonitorActivity.this).showFunctionPanel(false);
                            }
                            // 释放音频资源
                            getChannelWindows(WbsMonitorActivity.this)[getMultiWinLayout(WbsMonitorActivity.this).getSelectedId()].releaseTalkCapture();
                            stopAllPlay(WbsMonitorActivity.this);
                            setSplitCount(WbsMonitorActivity.this, 9);                            // 设置窗口数量为9
                            getSpeedText(WbsMonitorActivity.this).setText("0.0KB/S");                   // 清空码流显示

                            getMultiWinLayout(WbsMonitorActivity.this).setViewCount(getSplitCount(WbsMonitorActivity.this));        // 更新窗口布局（显示多少个窗口）

                            // Same capping as above: remaining 11 gives 9 windows, and remaining 2
                            // gives 2.
                            int windowCount = Math.min(remaining, 9);
                            setChannelWindows(WbsMonitorActivity.this, new RealPlayPresenter[windowCount]);       // 清空并重新准备播放窗口对象数组
                            for (int i = 0; i < windowCount; ++i) {
                                // 创建播放窗口对象
                                getChannelWindows(WbsMonitorActivity.this)[i] = createChannelWindow(WbsMonitorActivity.this, getChannelNames(WbsMonitorActivity.this)[start + i], getChannelIds(WbsMonitorActivity.this)[start + i], i, -1);
                                // As in the four-window branch, sleep state is applied only when
                                // the sleep and name arrays have equal lengths.
                                if (getSleepStates(WbsMonitorActivity.this) != null && getSleepStates(WbsMonitorActivity.this).length == getChannelNames(WbsMonitorActivity.this).length) {
                                    // 处理该设备或通道处于休眠状态
                                    getChannelWindows(WbsMonitorActivity.this)[i].setSleepState(getSleepStates(WbsMonitorActivity.this)[start + i]);
                                    getChannelWindows(WbsMonitorActivity.this)[i].getCheckButton().setNormalBg(R.drawable.ic_chn_state_sleep);
                                    getChannelWindows(WbsMonitorActivity.this)[i].getCheckButton().setBottomText(FunSDK.TS("TR_Sleep"));
                                }
                                if (getChannelStatus(WbsMonitorActivity.this) != null && i < getChannelStatus(WbsMonitorActivity.this).length) {
                                    // 更新各通道的状态
                                    getChannelWindows(WbsMonitorActivity.this)[i].setChannelStatus(getChannelStatus(WbsMonitorActivity.this)[start + i]);
                                    updateChannelSlot(WbsMonitorActivity.this, start + i, getChannelStatus(WbsMonitorActivity.this)[start + i]);
                                }
                            }
                            getMultiWinLayout(WbsMonitorActivity.this).bindPlayers(getChannelWindows(WbsMonitorActivity.this));    // 绑定播放窗口对象组至显示窗口组
                            getMultiWinLayout(WbsMonitorActivity.this).setSelected(0);			// 默认选中第一个区域
                            selectChannel(WbsMonitorActivity.this, -1);
                            initButtonStates(WbsMonitorActivity.this);

                            if (!isBusy(WbsMonitorActivity.this)) {
                                resizeWindows(WbsMonitorActivity.this, getSplitCount(WbsMonitorActivity.this));
                            }
                            if (isBusy(WbsMonitorActivity.this)) {
                                updateWindowLayout(WbsMonitorActivity.this);
                            }
                            getBottomFragment(WbsMonitorActivity.this).updateDevice(getChannelNames(WbsMonitorActivity.this)[getChannelWindows(WbsMonitorActivity.this)[getMultiWinLayout(WbsMonitorActivity.this).getSelectedId()].getChannelIndex()], getSleepStates(WbsMonitorActivity.this)[getChannelWindows(WbsMonitorActivity.this)[getMultiWinLayout(WbsMonitorActivity.this).getSelectedId()].getChannelIndex()]);
                            refreshChannelInfo(WbsMonitorActivity.this);
                            updateToolbarState(WbsMonitorActivity.this);
                            updateSelectedWindow(WbsMonitorActivity.this, getMultiWinLayout(WbsMonitorActivity.this).getSelectedId());
                            refreshWindowStatic(WbsMonitorActivity.this, getMultiWinLayout(WbsMonitorActivity.this).getSelectedId());
                            // The channel list is visible only for a nine-window split with more
                            // than one checked flag.
                            if (getSplitCount(WbsMonitorActivity.this) == 9 && getCheckedFlags(WbsMonitorActivity.this) != null && getCheckedFlags(WbsMonitorActivity.this).length > 1) {
                                getChannelList(WbsMonitorActivity.this).setVisibility(View.VISIBLE);
                            } else {
                                getChannelList(WbsMonitorActivity.this).setVisibility(View.GONE);

                            }
                        }
                    }
                    // Dismissed for every in-range pos, as in the four-window grid.
                    getToolBar(WbsMonitorActivity.this).dismiss();
                }
            }
        });
        return pupSplitWndView;
    }

    /**
     * Acts only on a successful result while isRefreshing is set: it dismisses the progress
     * dialog, switches the stream type, then clears the flag. jsonData is not read.
     */
    @Override
    public void onResultReceived(String jsonData, boolean result) {
        // Exceptions are printed, not rethrown. If the dismiss or switchStreamType throws,
        // isRefreshing stays true, so a later successful result tries again.
        try {
            if (result && isRefreshing) {
                getLoadingDialog().dismiss();
                switchStreamType();
                isRefreshing = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
