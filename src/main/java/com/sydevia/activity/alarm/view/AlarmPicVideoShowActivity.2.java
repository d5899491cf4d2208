/*
 * Shows a device's alarm messages as a list beside a cloud playback window, and ties that window's
 * gestures to playback, sound and channel switching. refreshAlarmList asks the presenter for the
 * filtered alarm list, wraps each entry for the adapter through fillAlarmList, and then updates
 * the day count, the date flag and the selected row. initRecordPlayer closes any earlier
 * CloudPlaybackView and builds a new one for the chosen mode. It gives the presenter the player's
 * info, play-time and record callbacks, then ends by searching records. loadSplitWindows reads a
 * saved multi-channel split layout from preferences and, when it finds one, marks the screen as
 * dual. initViews has to run first, because the other methods write to the views it binds.
 */
package com.sydevia.activity.alarm.view;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.app.fxw.R;
import com.google.gson.Gson;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.MultiChnSplitWindows;
import com.lib.sdk.bean.alarm.AlarmPicVideoInfo;
import com.lib.sdk.bean.cloudmedia.CloudMediaFilesBean;
import com.lib.sdk.struct.H264_DVR_FINDINFO;
import com.lib.sdk.struct.SDK_FishEyeFrame;
import com.lib.sdk.struct.SDK_FishEyeFrameSW;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.squareup.timessquare.CalendarPickerView;
import com.ui.controls.BatteryView;
import com.ui.controls.BubbleSeekBar;
import com.ui.controls.ButtonCheck;
import com.ui.controls.XTitleBar;
import com.ui.media.VideoWndCtrl;
import com.xm.ui.media.image.XMVrImageView;
import com.sydevia.activity.alarm.presenter.AlarmPicVideoShowPresenter;
import com.sydevia.activity.monitor.view.AlarmMsgSearchFragment;
import com.sydevia.data.AlarmPicVideoInfoVoBean;
import alarm.ui.AlarmMsgAdapter;
import app.callback.ContentListener;
import app.callback.FishEyeListener;
import app.callback.ItemListener;
import app.allavan.CloudPlaybackView;
import allavan.CloudRecordPlayer;
import app.allavan.RecordPlayerBase;
import app.common.LogUtils;
import contract.AlarmPicVideoView;
import contract.ItemClickListener;
import device.DevicePresenter;
import utils.PreferenceHelper;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

public class AlarmPicVideoShowActivity extends BaseActivity implements AlarmPicVideoView, ItemClickListener, ButtonCheck.OnButtonClickListener, AlarmMsgSearchFragment.OnSearchItemListener {
    public SwipeRefreshLayout swipeRefreshLayout;
    public RecyclerView recyclerView;
    public LinearLayoutManager layoutManager;
    public AlarmMsgAdapter adapter;
    public BubbleSeekBar progressSeekBar;
    public TextView progressTimeText, totalTimeText, dateSelectText, tipText;
    public Button cancelButton, cloudActionBtn;
    public View listPlaceholder;
    public BatteryView batteryView;
    public XTitleBar titleBar, secondTitleBar;
    public ImageView filterIcon, deleteButton;
    public ImageView imageView;
    public ProgressBar loadingBar;
    /**
     * Starts at 0 and is not read or written by the methods in this class body.
     */
    public long lastClickTime = 0;
    public ButtonCheck playButton, soundButton, downloadButton, fullWndButton;
    public ButtonCheck alarmTypeSelector, alarmChnSelector;
    public ButtonCheck editDeleteButton, editCancelButton, checkButton, editShareButton, editShareCloudButton;
    public boolean isCalendarShown = false, allSelected;
    public RelativeLayout bottomContainer, fullscreenContainer, bottomContainer2, playbackWndViews;
    public LinearLayout bottomLayout2, bottomLayout;
    public CalendarPickerView calendarPicker;
    public ImageView playIcon, downloadIcon;
    public TextView calendarCancelText, calendarOkText, dateText, alarmDateText;
    public LinearLayout dateFlagLayout;
    public int currentPage = 0;
    public int currentPageIndex = 0;
    public View bottomView;
    public String devId;
    /**
     * Current split-window type. The default 21 matches the fallback that loadSplitWindows uses
     * when it reads the saved type from preferences. The value 212 is handled specially there.
     */
    public int bulletType = 21;
    public boolean isHeightFixed;
    public boolean isDownloadMode;
    public CloudPlaybackView recordPlayer;
    public AlarmPicVideoShowPresenter presenter;
    public XMVrImageView vrImageView;
    public FrameLayout frameContainer;
    public ViewGroup.LayoutParams layoutParams;
    /**
     * Playback mode, and the same value as the type argument of initRecordPlayer. Mode 0 needs a
     * non-null find info. Any other mode builds a CloudPlaybackView. Mode 2 (the default) also
     * skips the play-speed calls.
     */
    public int displayMode = 2;
    /**
     * Passed to setPlaySpeed on the players in initRecordPlayer, so despite its name it acts as
     * the speed value there.
     */
    public int playbackChn = 0;

    /**
     * Set to true by loadSplitWindows when a split layout is returned. While it is true,
     * initRecordPlayer skips selectWindow for non-negative window indexes.
     */
    public boolean isDualScreen;
    public RecordPlayerBase loadTask;
    public RecordPlayerBase playerTwo;
    public MultiChnSplitWindows splitWindows;
    /**
     * Listener whose callbacks do nothing, for callers that need an ItemListener but ignore its
     * events.
     */
    public ItemListener emptyCallback = new ItemListener() {
        @Override
        public void onItemChanged(int channelId, String time, int state) {
        }

        @Override
        public void onCheckChanged(boolean checked) {
        }
    };
    public int pendingIndex = 0;
    public ViewGroup videoContainer;
    public View containerView;

    /**
     * Rebuilds the playback window for mode type and then searches with findInfo. Every listener
     * is attached before searchRecords runs, so callbacks from the search already reach the
     * presenter and the gesture handlers. Mode 0 returns early when findInfo is null. By then the
     * old player has already been closed and its views removed, so the window is left empty.
     */
    public void initRecordPlayer(H264_DVR_FINDINFO findInfo, final int type, int selectWindows) {
        this.displayMode = type;
        // pendingIndex gets the mode value too, not a list position.
        pendingIndex = type;
        pauseAllWindows();
        // The old player is closed and its views are cleared from playbackWndViews before a new
        // player is added, so two playback surfaces never share the container.
        if (this.recordPlayer != null) {
            this.recordPlayer.closePlayback();
            playbackWndViews.removeAllViews();
        }
        if (this.displayMode == 0) {
            if (findInfo == null) {
                return;
            }
        } else {
            // The new player starts from a CloudMediaFilesBean built on the current calendar time
            // and uses the device id held by DataCenter, not the devId field.
            this.recordPlayer = new CloudPlaybackView(this, 1, playbackWndViews, new CloudMediaFilesBean(Calendar.getInstance()), DataCenter.getInstance().getDeviceId(), false);
            // Mode 2 asks for short records and every other mode asks for normal length. Further
            // down, setRecordType is called again with RECORD_LEN_SHORT whatever the mode.
            this.recordPlayer.setRecordType(this.displayMode == 2 ? CloudRecordPlayer.RecordLenType.RECORD_LEN_SHORT : CloudRecordPlayer.RecordLenType.RECORD_LEN_NORMAL);
        }
        LogUtils.d("rec---", "initRecordPlayer mRecordPlayer:" + this.recordPlayer.getPlayState());
        // The OSD is turned on only when isHeightFixed is set. The fish-eye handler below can turn
        // it off again.
        if (isHeightFixed) {
            this.recordPlayer.setShowOsd(true);
        }
        this.recordPlayer.setInfoListener(presenter);
        this.recordPlayer.setPlayTimeListener(presenter);
        this.recordPlayer.setRecordListener(presenter);
        // First gesture listener: a double tap calls toggleControlBar and a confirmed single tap
        // goes to onVideoWndClick. All handlers return false. A second setVideoWndListener call
        // follows further down on the same player.
        this.recordPlayer.setVideoWndListener(new VideoWndCtrl.VideoWndListener() {
            @Override
            public boolean onDoubleTapEvent(View view, MotionEvent event) {
                return false;
            }

            @Override
            public boolean onDoubleTap(View view, MotionEvent event) {
                toggleControlBar();
                return false;
            }

            @Override
            public boolean onSingleTapUp(View view, MotionEvent event) {
                return false;
            }

            @Override
            public boolean onScroll(View view, MotionEvent downEvent, MotionEvent moveEvent, float distanceX, float distanceY) {
                return false;
            }

            @Override
            public boolean onFling(View view, MotionEvent downEvent, MotionEvent upEvent, float velocityX, float velocityY) {
                return false;
            }

            @Override
            public boolean onDown(View view, MotionEvent event) {
                return false;
            }

            @Override
            public boolean onSingleTapConfirmed(View view, MotionEvent event) {
                AlarmPicVideoShowActivity.this.onVideoWndClick(view, event);
                return false;
            }

            @Override
            public void onLongPress(View view, MotionEvent event) {
            }
        });

        this.recordPlayer.setRecordType(CloudRecordPlayer.RecordLenType.RECORD_LEN_SHORT);//设置长短录像
        this.recordPlayer.setFishEyeListener(new FishEyeListener() {
            // Reacts only to frames whose st_1_lensType is 9. For those it hides the OSD, passes
            // the frame to onFrameChanged and then refreshes the views, in that order.
            private void handleFrame(SDK_FishEyeFrame item) {
                SDK_FishEyeFrameSW frame = (SDK_FishEyeFrameSW) item;
                if (frame.st_1_lensType == 9) {
                    AlarmPicVideoShowActivity.this.recordPlayer.setShowOsd(false);
                    AlarmPicVideoShowActivity.this.onFrameChanged(item);
                    AlarmPicVideoShowActivity.refreshViews(AlarmPicVideoShowActivity.this);
                }
            }

            @Override
            public void onFishEyeFrame(DevicePresenter devicePresenter, SDK_FishEyeFrame fishEyeFrame) {
                // Only SDK_FishEyeFrameSW frames are handled, so the cast inside handleFrame
                // cannot fail. Work is posted to the main looper so the view changes run on the UI
                // thread.
                if (fishEyeFrame instanceof SDK_FishEyeFrameSW) {
                    new Handler(Looper.getMainLooper()).post(() -> handleFrame(fishEyeFrame));
                }
            }
        });
        this.recordPlayer.setContentListener(new ContentListener() {
            @Override
            public void onResult(MsgContent msgContent) {
                // On each content result the play state is updated first, then the alarm list is
                // reloaded, then the views are refreshed.
                AlarmPicVideoShowActivity.updatePlayState(AlarmPicVideoShowActivity.this);
                reloadList();
                AlarmPicVideoShowActivity.refreshViews(AlarmPicVideoShowActivity.this);
            }
        });
        this.recordPlayer.setVideoWndListener(new VideoWndCtrl.VideoWndListener() {
            // Called 1 second after a flat fling that found the sound off, to turn it back on.
            private void restoreSound() {
                AlarmPicVideoShowActivity.setSoundOn(AlarmPicVideoShowActivity.this, true);
            }

            @Override
            public boolean onDoubleTapEvent(View view, MotionEvent event) {
                return false;
            }

            @Override
            public boolean onDoubleTap(View view, MotionEvent event) {
                // Double tap toggles between pause and resume, based on getMediaPlayer's
                // isPlaying.
                if (AlarmPicVideoShowActivity.getMediaPlayer(AlarmPicVideoShowActivity.this).isPlaying()) {
                    AlarmPicVideoShowActivity.getMediaPlayer(AlarmPicVideoShowActivity.this).pause();
                } else {
                    AlarmPicVideoShowActivity.getMediaPlayer(AlarmPicVideoShowActivity.this).resume();
                }
                return false;
            }

            @Override
            public boolean onSingleTapUp(View view, MotionEvent event) {
                return false;
            }

            @Override
            public boolean onScroll(View view, MotionEvent downEvent, MotionEvent moveEvent, float distanceX, float distanceY) {
                return false;
            }

            @Override
            public boolean onFling(View view, MotionEvent downEvent, MotionEvent upEvent, float velocityX, float velocityY) {
                // A fling does nothing while isPlayingState is true. Otherwise the player's zoom
                // scale decides: at scale 1 the gesture may swipe, and when zoomed in the sound is
                // switched off instead.
                if (AlarmPicVideoShowActivity.isPlayingState(AlarmPicVideoShowActivity.this)) {
                    return false;
                } else {
                    float scale = AlarmPicVideoShowActivity.this.recordPlayer.getScale();
                    LogUtils.d("onFling", "scale:" + scale);
                    if (scale == (double) 1.0F) {
                        // When the sound is off, the 1-second delayed restore is scheduled and
                        // this fling is not acted on. The check right after fails, so the swipe
                        // test needs the sound already on.
                        if (!AlarmPicVideoShowActivity.isSoundOn(AlarmPicVideoShowActivity.this)) {
                            (new Handler()).postDelayed(() -> restoreSound(), 1000L);
                        }

                        if (AlarmPicVideoShowActivity.isSoundOn(AlarmPicVideoShowActivity.this)) {
                            // Offsets are taken from the up event minus the down event. For
                            // example, down at (100, 200) and up at (130, 350) gives y1 = 150 and
                            // x = 30. That is vertical and over 100, and y1 is positive, so it
                            // counts as a swipe down.
                            float y1 = upEvent.getY() - downEvent.getY();
                            float x = upEvent.getX() - downEvent.getX();
                            // 纵向滑动超过100像素才处理
                            if (Math.abs(y1) > Math.abs(x) && Math.abs(y1) > 100.0F) {
                                if (y1 > 0.0F) {
                                    // A downward swipe acts only when the play type is 22, and an
                                    // upward swipe only when it is 20. Any other type ignores the
                                    // fling.
                                    if (AlarmPicVideoShowActivity.getCurrentPlayType(AlarmPicVideoShowActivity.this) == 22) {
                                        AlarmPicVideoShowActivity.onSwipeDown(AlarmPicVideoShowActivity.this);
                                    }
                                } else if (AlarmPicVideoShowActivity.getCurrentPlayType(AlarmPicVideoShowActivity.this) == 20) {
                                    AlarmPicVideoShowActivity.onSwipeUp(AlarmPicVideoShowActivity.this);
                                }
                            }
                        }
                    } else {
                        AlarmPicVideoShowActivity.setSoundOn(AlarmPicVideoShowActivity.this, false);
                    }
                    return false;
                }
            }

            @Override
            public boolean onDown(View view, MotionEvent event) {
                return false;
            }

            @Override
            public boolean onSingleTapConfirmed(View view, MotionEvent motionEvent) {
                // The rest of this handler runs only when isDeviceOnline returns false. When it
                // returns true, the tap is ignored.
                if (AlarmPicVideoShowActivity.isDeviceOnline(AlarmPicVideoShowActivity.this)) {
                    return false;
                } else {
                    AlarmPicVideoShowActivity.onWndClicked(AlarmPicVideoShowActivity.this);
                    // Chooses the split side while muted and playing: a non-zero side is reset to
                    // 0, and from 0 the tap picks 1 for the left half or 2 for the right. For
                    // example, on a view 1000 px wide, a tap at x = 400 is at most 500, so side 1
                    // is chosen.
                    if (AlarmPicVideoShowActivity.isMuted(AlarmPicVideoShowActivity.this) && AlarmPicVideoShowActivity.isPlayingState(AlarmPicVideoShowActivity.this)) {
                        if (AlarmPicVideoShowActivity.this.recordPlayer.getSplitSide() != 0) {
                            AlarmPicVideoShowActivity.this.recordPlayer.setSplitSide(0);
                        } else if (motionEvent.getX() <= view.getWidth() / 2) {
                            AlarmPicVideoShowActivity.this.recordPlayer.setSplitSide(1);
                        } else {
                            AlarmPicVideoShowActivity.this.recordPlayer.setSplitSide(2);
                        }
                    }
                    if (AlarmPicVideoShowActivity.isPlayingState(AlarmPicVideoShowActivity.this)) {
                        // 在成对的通道类型之间来回切换
                        if (AlarmPicVideoShowActivity.isSearchShown(AlarmPicVideoShowActivity.this)) {
                            if (AlarmPicVideoShowActivity.getSelectedChannel(AlarmPicVideoShowActivity.this) == 23) {
                                AlarmPicVideoShowActivity.setSelectedChannel(AlarmPicVideoShowActivity.this, 231);
                            } else if (AlarmPicVideoShowActivity.getSelectedChannel(AlarmPicVideoShowActivity.this) == 231) {
                                AlarmPicVideoShowActivity.setSelectedChannel(AlarmPicVideoShowActivity.this, 23);
                            } else if (AlarmPicVideoShowActivity.getSelectedChannel(AlarmPicVideoShowActivity.this) == 232) {
                                AlarmPicVideoShowActivity.setSelectedChannel(AlarmPicVideoShowActivity.this, 2321);
                            } else if (AlarmPicVideoShowActivity.getSelectedChannel(AlarmPicVideoShowActivity.this) == 2321) {
                                AlarmPicVideoShowActivity.setSelectedChannel(AlarmPicVideoShowActivity.this, 232);
                            } else if (AlarmPicVideoShowActivity.getSelectedChannel(AlarmPicVideoShowActivity.this) == 10) {
                                AlarmPicVideoShowActivity.setSelectedChannel(AlarmPicVideoShowActivity.this, 101);
                            } else if (AlarmPicVideoShowActivity.getSelectedChannel(AlarmPicVideoShowActivity.this) == 101) {
                                AlarmPicVideoShowActivity.setSelectedChannel(AlarmPicVideoShowActivity.this, 10);
                            }

                            AlarmPicVideoShowActivity.applySelectedChannel(AlarmPicVideoShowActivity.this);
                            AlarmPicVideoShowActivity.updatePlayState(AlarmPicVideoShowActivity.this);
                        } else if (AlarmPicVideoShowActivity.this.recordPlayer.isPlaying()) {
                            // Without the search view, the flip happens only while the player
                            // reports isPlaying. Play type 0 flips only 10/101, other types flip
                            // only 23/231, and the result goes through applySplitChannel instead.
                            if (AlarmPicVideoShowActivity.getCurrentPlayType(AlarmPicVideoShowActivity.this) == 0) {
                                if (AlarmPicVideoShowActivity.getSelectedChannel(AlarmPicVideoShowActivity.this) == 10) {
                                    AlarmPicVideoShowActivity.setSelectedChannel(AlarmPicVideoShowActivity.this, 101);
                                } else if (AlarmPicVideoShowActivity.getSelectedChannel(AlarmPicVideoShowActivity.this) == 101) {
                                    AlarmPicVideoShowActivity.setSelectedChannel(AlarmPicVideoShowActivity.this, 10);
                                }
                            } else if (AlarmPicVideoShowActivity.getSelectedChannel(AlarmPicVideoShowActivity.this) == 23) {
                                AlarmPicVideoShowActivity.setSelectedChannel(AlarmPicVideoShowActivity.this, 231);
                            } else if (AlarmPicVideoShowActivity.getSelectedChannel(AlarmPicVideoShowActivity.this) == 231) {
                                AlarmPicVideoShowActivity.setSelectedChannel(AlarmPicVideoShowActivity.this, 23);
                            }
                            AlarmPicVideoShowActivity.applySplitChannel(AlarmPicVideoShowActivity.this);
                            AlarmPicVideoShowActivity.updatePlayState(AlarmPicVideoShowActivity.this);
                        }
                    }
                    return false;
                }
            }

            @Override
            public void onLongPress(View view, MotionEvent event) {
            }
        });
        // A non-negative window index is passed to selectWindow only when the screen is not dual.
        // Negative indexes are always passed on.
        if (selectWindows >= 0 && this.isDualScreen) {
        } else {
            this.recordPlayer.selectWindow(selectWindows);
        }

        // Mode 2 keeps the player's own speed. Every other mode applies playbackChn.
        if (this.displayMode != 2) {
            this.recordPlayer.setPlaySpeed(this.playbackChn);
        }

        // In mode 0 the same speed is also pushed to loadTask and playerTwo, where they exist.
        if (this.displayMode == 0) {
            if (this.loadTask != null) {
                this.loadTask.setPlaySpeed(this.playbackChn);
            }

            if (this.playerTwo != null) {
                this.playerTwo.setPlaySpeed(this.playbackChn);
            }
        }
        // Runs in every mode that gets this far, so findInfo may be null here when the mode is not
        // 0.
        searchRecords(findInfo);
    }

    /**
     * Width-to-height ratio of the playback frame. initViews divides the screen width by it to get
     * the frame height.
     */
    public float aspectRatio = 16.0f / 9.0f;

    /**
     * Wraps each alarm in an AlarmPicVideoInfoVoBean for the adapter and returns whether the list
     * had any entries. The raw list and the wrapped list are kept side by side in the adapter at
     * the same indexes. A null or empty list clears both and returns false.
     */
    public final boolean fillAlarmList(List<AlarmPicVideoInfo> alarmList, int pos) {
        if (alarmList != null && !alarmList.isEmpty()) {
            List<AlarmPicVideoInfoVoBean> displayList = new ArrayList<>();

            for (AlarmPicVideoInfo alarmInfo : alarmList) {
                AlarmPicVideoInfoVoBean vo = new AlarmPicVideoInfoVoBean();
                vo.alarmPicVideoInfo = alarmInfo;
                displayList.add(vo);
            }

            adapter.setInfoList(alarmList);
            adapter.setVoListAndRefresh(displayList);
            // A non-negative pos moves the selection to row 0. refreshAlarmList passes -1 when
            // starting playback, so in that case the selection is left alone.
            if (pos >= 0) {
                adapter.setSelectPosition(0);
            }

            return true;
        } else {
            adapter.setVoListAndRefresh(new ArrayList<>());
            adapter.setInfoList(new ArrayList<>());
            return false;
        }
    }

    @Override
    public void refreshAlarmList(boolean startPlay) {
        List<AlarmPicVideoInfo> fileList = presenter.loadAlarmPicVideoList(presenter.getEventFilter(), presenter.getChannelId(), false);
        int selectedPos = presenter.findSelectedIndex();
        boolean hasItems = fillAlarmList(fileList, startPlay ? -1 : selectedPos);
        if (!startPlay) {
            updateListState(hasItems, false);
            swipeRefreshLayout.requestLayout();
            // The unit is plural only above 1, so both 0 and 1 show "day".
            if (presenter.getSearchDaysCount() > 1) {
                dateSelectText.setText(presenter.getSearchDaysCount() + " " + FunSDK.TS("days"));
            } else {
                dateSelectText.setText(presenter.getSearchDaysCount() + " " + FunSDK.TS("day"));
            }
            if (hasItems) {
                // The date flag shows the date of the first row, not the selected one.
                if (adapter.getInfo(0) != null) {
                    alarmDateText.setText(adapter.getInfo(0).getAlarmDate());
                }
                // Re-selects the row the presenter reports through selectAlarmItem, with no view
                // and mode 2. A negative index skips this.
                if (selectedPos >= 0) {
                    selectAlarmItem(null, 2, selectedPos);
                }
            }
        }
    }

    /**
     * Returns the portrait split layout that matches the saved split type, or null. The preference
     * flag for this device must be true, and the saved JSON must parse with a portrait list. The
     * parsed object is cached in splitWindows and is parsed again only while that field is null. A
     * parse failure is printed and leads to null.
     */
    public final MultiChnSplitWindows.SplitWindows loadSplitWindows() {
        if (PreferenceHelper.getInstance(this).getBoolean("MultiChnSplitWindows" + this.devId, false)) {
            String jsonString = PreferenceHelper.getInstance(this).getString("MultiChnSplitWindows_dataJson" + this.devId, "");
            if (this.splitWindows == null && !TextUtils.isEmpty(jsonString)) {
                try {
                    this.splitWindows = (MultiChnSplitWindows) (new Gson()).fromJson(jsonString, MultiChnSplitWindows.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (this.splitWindows != null && this.splitWindows.getPortrait() != null) {
                // The saved type is re-read on every call, with 21 as the default.
                this.bulletType = PreferenceHelper.getInstance(this).getInt("last_multi_chn_split_wnd_type" + this.devId, 21);
                MultiChnSplitWindows.SplitWindows targetWindow = null;
                Iterator<MultiChnSplitWindows.SplitWindows> iterator = this.splitWindows.getPortrait().iterator();

                while (iterator.hasNext()) {
                    MultiChnSplitWindows.SplitWindows window = iterator.next();
                    // 类型212按分屏21查找
                    if (this.bulletType == 212) {
                        if (window.getSplitIndex() == 21) {
                            targetWindow = window;
                            break;
                        }
                    } else if (window.getSplitIndex() == this.bulletType) {
                        targetWindow = window;
                        break;
                    }
                }

                // When no entry matches, the first portrait entry is used. For example, with a
                // saved type 30 and entries whose split indexes are 22 and 21, the entry with 22
                // is returned and bulletType becomes 22.
                if (targetWindow == null && this.splitWindows.getPortrait().size() > 0) {
                    targetWindow = (MultiChnSplitWindows.SplitWindows) this.splitWindows.getPortrait().get(0);
                }

                if (targetWindow != null) {
                    // Type 212 is kept as it is even though it was matched through split index 21.
                    // Any other type takes the returned entry's index.
                    if (this.bulletType != 212) {
                        this.bulletType = targetWindow.getSplitIndex();
                    }
                    this.isDualScreen = true;
                    return targetWindow;
                }
            }
        }

        return null;
    }

    /**
     * Marks the select-all button as checked only when the list has at least one item and every
     * item is selected. An empty list counts as not all selected.
     */
    public final void updateSelectAllState() {
        List<AlarmPicVideoInfoVoBean> items = this.adapter.getVoList();
        boolean allSelected = items.size() > 0;

        for (AlarmPicVideoInfoVoBean item : items) {
            if (!item.isSelect) {
                allSelected = false;
                break;
            }
        }

        this.allSelected = allSelected;
        this.checkButton.setBtnValue(allSelected ? 1 : 0);
    }

    @Override
    public void onTitleBarBack() {
        if (this.isDownloadMode) {
            if (this.presenter.searchDefault()) {
                getLoadingDialog().show(FunSDK.TS("Downloading") + " ...");
            } else {
                finishIfIdle();
            }
        }
    }

    /**
     * Binds the views, sets the list's layout manager, sizes the playback frame and then calls
     * findViews. Methods such as refreshAlarmList and updateSelectAllState write to views bound
     * here, so this has to run before them.
     */
    public final void initViews() {
        this.titleBar = findViewById(R.id.xb_alarm_pic_video_title);
        this.bottomLayout2 = findViewById(R.id.ll_empty_cloud_entrance);
        this.dateText = findViewById(R.id.tv_jumpto_entrance);
        this.secondTitleBar = findViewById(R.id.xb_alarm_pic_video_title_full);
        this.cloudActionBtn = findViewById(R.id.tv_alarm_pic_video_turn_to_monitor);
        this.cancelButton = findViewById(R.id.tv_alarm_pic_video_turn_to_cloud);
        this.listPlaceholder = findViewById(R.id.rl_play_parent);
        this.vrImageView = findViewById(R.id.iv_alarm_pic_video_image_surface);
        this.swipeRefreshLayout = findViewById(R.id.pl_alarm_msg_list);
        this.recyclerView = findViewById(R.id.rv_alarm_pic_video);
        this.videoContainer = findViewById(R.id.layout_alarm_pic_video_ctrl_bar);
        this.loadingBar = findViewById(R.id.pb_alarm_pic_video_show_wait);
        this.progressSeekBar = findViewById(R.id.sb_alarm_pic_video);
        this.progressTimeText = findViewById(R.id.tv_alarm_pic_video_progress_time);
        this.totalTimeText = findViewById(R.id.tv_alarm_pic_video_total_time);
        this.dateSelectText = findViewById(R.id.date_select_tv);
        this.playIcon = findViewById(R.id.pre_date_iv);
        this.downloadIcon = findViewById(R.id.next_date_iv);
        this.imageView = findViewById(R.id.iv_alarm_pic_video_video_play);
        this.playButton = findViewById(R.id.btn_alarm_pic_video_play);
        this.soundButton = findViewById(R.id.btn_alarm_pic_video_voice);
        this.downloadButton = findViewById(R.id.btn_alarm_pic_video_download);
        this.fullWndButton = findViewById(R.id.btn_alarm_pic_video_full_wnd);
        this.alarmTypeSelector = findViewById(R.id.btn_alarm_type_selector);
        this.alarmChnSelector = findViewById(R.id.btn_alarm_chn_selector);
        this.editDeleteButton = findViewById(R.id.edit_delete);/**删除**/
        this.editCancelButton = findViewById(R.id.edit_cancle);/**取消**/
        this.checkButton = findViewById(R.id.edit_select);/**全选**/
        this.editShareButton = findViewById(R.id.edit_share);
        this.editShareCloudButton = findViewById(R.id.edit_shareCloud);/**云分享***/
        // The login check is overridden by the next line, which always hides the cloud share
        // button.
        if (!DataCenter.getInstance().isLoggedIn(this)) {
            editShareCloudButton.setVisibility(View.GONE);
        }
        editShareCloudButton.setVisibility(View.GONE);
        this.calendarCancelText = findViewById(R.id.tv_alarm_pic_video_calendar_cancel);
        this.calendarOkText = findViewById(R.id.tv_alarm_pic_video_calendar_ok);
        this.bottomContainer = findViewById(R.id.rl_alarm_pic_video_calendar);/**日历***/
        this.bottomLayout = findViewById(R.id.show_calendar_ll);
        this.layoutManager = new LinearLayoutManager(this);
        this.recyclerView.setLayoutManager(this.layoutManager);
        this.batteryView = findViewById(R.id.iv_alarm_pic_video_batteryView);
        // The battery icon is shown without its percentage.
        this.batteryView.setShowPercent(false);
        this.dateFlagLayout = findViewById(R.id.ll_date_flag);
        this.alarmDateText = findViewById(R.id.tv_date_flag);
        this.tipText = findViewById(R.id.tv_jump_cloud);
        this.tipText.setText(FunSDK.TS("TR_buy_Cloud_Watch_Video") + " >");
        this.deleteButton = findViewById(R.id.ivSearch);
        this.containerView = findViewById(R.id.container);
        this.bottomView = findViewById(R.id.bottom_view_layout);
        this.filterIcon = findViewById(R.id.iv_collapse);
        // The collapse icon uses arrowClickListener, so that listener must be set before this
        // runs.
        this.filterIcon.setOnClickListener(this.arrowClickListener);

        /** 播放默认高度为宽度的9/16***/
        this.frameContainer = findViewById(R.id.layout_wnd);
        this.layoutParams = frameContainer.getLayoutParams();
        // The height is truncated to an int. For example, with a screen 1080 px wide, 1080 /
        // 1.777… = 607.5, so the frame is 607 px tall.
        this.layoutParams.height = (int) (this.screenWidth / this.aspectRatio);
        this.fullscreenContainer = findViewById(R.id.rl_mywndviews2);
        this.playbackWndViews = findViewById(R.id.playback_wndviews);
        findViews();
    }

}
