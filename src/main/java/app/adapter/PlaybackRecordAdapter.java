/*
 * Fills a list of recorded video clips with rows that show a start time, a label, a play or pause
 * icon, an optional check box and a thumbnail that is fetched on demand. getView binds each row,
 * and when no cached bitmap exists for a row, startDownload runs downloadRange on a pool thread;
 * downloadRange marks the record pending and posts to handler. handler either decodes a thumbnail
 * file already on disk or asks the device or cloud SDK to fetch one, tagging the request with the
 * row position. OnFunSDKResult turns the SDK's answers into further handler messages, and rows are
 * found again through string tags such as "mIvThumbBg" plus the position. init, called by the
 * constructor, must run before any check state is used.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.fxw.R;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.cloud.CloudDirectory;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.mobile.main.MyApplication;
import com.ui.controls.ButtonCheck;
import com.ui.controls.XCRoundRectImageView;
import com.ui.controls.data.PercentStyle;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import app.common.FileNameBuilder;
import app.common.FileUtils2;
import app.util.AppUtils;

public class PlaybackRecordAdapter extends BitmapCacheAdapter implements AdapterView.OnItemSelectedListener, AdapterView.OnItemClickListener, IFunSDKResult {
    public Context context;
    public int funSdkHandle;
    public List<H264_DVR_FILE_DATA> records;
    public LayoutInflater inflater;//解析器
    /**
     * Maps a row position to 1 (checked) or 0; getView reads it in edit mode, getCheckedPositions
     * collects the 1s, and setEditMode clears it on every mode change.
     */
    public HashMap<Integer, Integer> checkedStates;
    public PercentStyle textStyle;
    public View parentView;


    /**
     * Last position taken by onItemSelected or a check box click; -1 means none, and a repeat of
     * the same position is ignored.
     */
    public int selectedPosition = -1;
    /**
     * Row the click handlers treat as current; clicking it again reports isSelected false and
     * skips the replay, and release resets it to -1.
     */
    public int clickedPosition = -1;
    /**
     * 80dp converted to pixels; the height is the width times 16/9, so a 240px width gives a 426px
     * height after truncation.
     */
    public int thumbWidth;
    public int thumbHeight;
    /**
     * First position and length of the range that the pool thread passes to downloadRange;
     * startDownload always sets the length to 1.
     */
    public int downloadStart;
    public int downloadCount;
    public int maxConcurrentDownloads = 3;
    public String deviceId;
    public int channel;
    /**
     * Any value other than 0 or 1 makes handler send no request and makes release cancel nothing.
     */
    public int recordSource;//记录来源 0:设备 1:云

    /**
     * Value returned by the latest download request, overwritten by each new one; nonzero is
     * required before OnFunSDKResult marks a thumbnail loaded and before release cancels.
     */
    public int downloadHandle;


    /**
     * 模式 包括 播放模式和管理模式
     */
    public int mode = 0;
    public OnRecordCheckListener clickListener; // 外部点击事件监听接口
    /**
     * Until setDownloadEnabled(true) is called, startDownload returns at once, so rows without a
     * cached bitmap keep no thumbnail.
     */
    public boolean downloadEnabled = false;

    /**
     * getView draws the pause icon and the darker background only for this row while in mode 0.
     */
    public int playingPosition = -1; // 正在播放的item位置


    /**
     * 外部itemselect事件回调
     */
    public AdapterView.OnItemSelectedListener externalItemSelectedListener;


    /**
     * 刷新回调方法
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // arg1 is always a row position; when no view carries that row's tag, for example
            // because the row is off screen, the message is dropped.
            ImageView bgImageView = (ImageView) parentView.findViewWithTag("mIvThumbBg" + msg.arg1);
            if (bgImageView == null) {
                return;
            }

            switch (msg.what) {
                // What 0 loads the thumbnail for the row, or requests it when no file exists yet.
                case 0:
                    if (records != null && msg.arg1 < records.size()) {
                        H264_DVR_FILE_DATA record = records.get(msg.arg1);
                        if (record == null) {
                            if (bgImageView != null) {
                                bgImageView.setImageResource(R.color.thumbnail_bg_color);
                            }
                        } else {
                            // Two candidate file names are built, differing only in the last flag;
                            // the first with a nonzero length is used, otherwise the first name
                            // becomes the download target, so if only fileName2 exists it is the
                            // one decoded.
                            String fileName = MyApplication.snapshotDir + File.separator + deviceId + channel + FileNameBuilder.recordFileName(record, 1, true);
                            String fileName2 = MyApplication.snapshotDir + File.separator + deviceId + channel + FileNameBuilder.recordFileName(record, 1, false);
                            long fileLength = FileUtils2.getFileLength(fileName);
                            long fileLength2 = FileUtils2.getFileLength(fileName2);
                            fileName = fileLength > 0 ? fileName : (fileLength2 > 0 ? fileName2 : fileName);
                            if (fileLength > 0 || fileLength2 > 0) {
                                // A cached bitmap is preferred, so the file is decoded only on the
                                // first load for this position.
                                Bitmap bitmap = getCachedBitmap(msg.arg1);
                                if (bitmap == null) {
                                    bitmap = BitmapFactory.decodeFile(fileName);
                                }

                                if (bitmap != null && !bitmap.isRecycled()) {
                                    // Status 3 marks the thumbnail as loaded.
                                    record.downloadStatus = 3;
                                    putCachedBitmap(msg.arg1, bitmap);
                                    if (null != bgImageView) {
                                        bgImageView.setImageBitmap(bitmap);
                                    }
                                } else {
                                    // A file that does not decode is deleted, so a later pass
                                    // finds no file and requests a new download.
                                    FileUtils2.deleteFile(fileName);
                                }
                            } else {
                                // Only records set to -1 by downloadRange send a request, so a
                                // repeated message for a loaded record (status 3) does not
                                // download again.
                                if (record.downloadStatus == -1) {//待下载
                                    // Begin and end times are converted from the record's date
                                    // fields; only the cloud request uses the end time.
                                    int beginTime = FunSDK.ToTimeType(new int[]{record.st_3_beginTime.st_0_year, record.st_3_beginTime.st_1_month,
                                            record.st_3_beginTime.st_2_day, record.st_3_beginTime.st_4_hour, record.st_3_beginTime.st_5_minute,
                                            record.st_3_beginTime.st_6_second});
                                    int endTime = FunSDK.ToTimeType(new int[]{record.st_4_endTime.st_0_year, record.st_4_endTime.st_1_month,
                                            record.st_4_endTime.st_2_day, record.st_4_endTime.st_4_hour, record.st_4_endTime.st_5_minute,
                                            record.st_4_endTime.st_6_second});
                                    if (recordSource == 0) {
                                        // The final argument, the row position, comes back as
                                        // msgContent.seq in OnFunSDKResult, which is how the
                                        // result finds its row.
                                        downloadHandle = FunSDK.DownloadRecordBImage(funSdkHandle, deviceId, channel, beginTime, fileName, 0, msg.arg1);
                                    } else if (recordSource == 1) {//下载云图片
                                        downloadHandle = CloudDirectory.DownloadThumbnailByTime(funSdkHandle, deviceId, fileName,
                                                "Main", "MSG_ALARM_VIDEO_QUERY_REQ", channel, beginTime, endTime, 160, 90, 0, msg.arg1);
                                    }
                                }
                            }
                        }

                    }
                    break;

                // What 1 is posted for message 5534 and resets the row to the plain background
                // color.
                case 1:
                    if (bgImageView != null) {
                        bgImageView.setImageResource(R.color.thumbnail_bg_color);
                    }

                    break;

                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };


    /**
     * Static accessors that read or write the given adapter's fields; each setter returns the
     * value it assigned.
     */
    public static int getDownloadCount(PlaybackRecordAdapter playbackRecordAdapter) {
        return playbackRecordAdapter.downloadCount;
    }

    public static void startDownloadRange(PlaybackRecordAdapter playbackRecordAdapter, int i, int i2) {
        playbackRecordAdapter.downloadRange(i, i2);
    }

    public static View getParentView(PlaybackRecordAdapter playbackRecordAdapter) {
        return playbackRecordAdapter.parentView;
    }

    public static List getRecords(PlaybackRecordAdapter playbackRecordAdapter) {
        return playbackRecordAdapter.records;
    }

    public static String getDeviceId(PlaybackRecordAdapter playbackRecordAdapter) {
        return playbackRecordAdapter.deviceId;
    }

    public static int getChannel(PlaybackRecordAdapter playbackRecordAdapter) {
        return playbackRecordAdapter.channel;
    }

    public static int getRecordSource(PlaybackRecordAdapter playbackRecordAdapter) {
        return playbackRecordAdapter.recordSource;
    }

    public static int setDownloadHandle(PlaybackRecordAdapter playbackRecordAdapter, int i) {
        playbackRecordAdapter.downloadHandle = i;
        return i;
    }

    public static int getFunSdkHandle(PlaybackRecordAdapter playbackRecordAdapter) {
        return playbackRecordAdapter.funSdkHandle;
    }

    public static int getClickedPosition(PlaybackRecordAdapter playbackRecordAdapter) {
        return playbackRecordAdapter.clickedPosition;
    }

    public static int setClickedPosition(PlaybackRecordAdapter playbackRecordAdapter, int i) {
        playbackRecordAdapter.clickedPosition = i;
        return i;
    }

    public static OnRecordCheckListener getClickListener(PlaybackRecordAdapter playbackRecordAdapter) {
        return playbackRecordAdapter.clickListener;
    }

    public static int getSelectedPosition(PlaybackRecordAdapter playbackRecordAdapter) {
        return playbackRecordAdapter.selectedPosition;
    }

    public static int setSelectedPosition(PlaybackRecordAdapter playbackRecordAdapter, int i) {
        playbackRecordAdapter.selectedPosition = i;
        return i;
    }

    public static int getDownloadStart(PlaybackRecordAdapter playbackRecordAdapter) {
        return playbackRecordAdapter.downloadStart;
    }

    /**
     * Called on every getView, so listeners of a recycled row are replaced; the position is read
     * from the view's tag or the check box when the click happens, so it always matches the row's
     * latest binding.
     */
    public final void bindListeners(ViewHolder viewHolder) {
        ViewHolder.getItemLayout(viewHolder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int pos = (Integer) ViewHolder.getItemLayout(viewHolder).getTag();
                // isSelected is true only for a row other than clickedPosition; the external
                // listener hears about every click, but download and playback start only for a new
                // row.
                boolean isSelected = clickedPosition != pos;

                if (getClickListener(PlaybackRecordAdapter.this) != null) {
                    getClickListener(PlaybackRecordAdapter.this).onItemChecked(view, pos, isSelected);
                }

                if (isSelected) {
                    startDownload(pos);
                    setClickedPosition(PlaybackRecordAdapter.this, pos);
                    // playItem in mode 0 sets clickedPosition again and swaps the play icon.
                    playItem(pos, true, false);
                }
            }
        });
        ViewHolder.getCheckBox(viewHolder).setOnButtonClick(new ButtonCheck.OnButtonClickListener() {
            @Override
            public boolean onButtonClick(ButtonCheck buttonCheck, boolean z) {
                int pos = ViewHolder.getCheckBox(viewHolder).getPosition();
                Integer oldValue = checkedStates.get(pos);
                checkedStates.put(pos, oldValue != null && oldValue == 1 ? 0 : 1);
                // A check box click on a new position fetches its thumbnail and records it as
                // selectedPosition; clicks on the same position do nothing.
                boolean isSelected = selectedPosition != pos;

                if (isSelected) {
                    startDownload(pos);
                    setSelectedPosition(PlaybackRecordAdapter.this, pos);
                }

                return true;
            }
        });


    }

    /**
     * Out-of-range positions are ignored; posting to handler moves the view work from the pool
     * thread onto the looper of the thread that created the adapter.
     */
    public final void sendThumbnailMessage(int pos) {
        if (pos >= 0 && pos < records.size()) {
            Message msg = Message.obtain();
            msg.what = 0;
            msg.arg1 = pos;
            handler.sendMessage(msg);
        }
    }

    /**
     * Positions past the end of records are skipped, so start 5 with count 1 on three records does
     * nothing; resetting the status to -1 lets handler send a request when no file exists.
     */
    public final void downloadRange(int start, int count) {
        if (records == null || records.isEmpty()) return;
        for (int i = start; i < start + count; i++) {
            if (i < records.size()) {
                records.get(i).downloadStatus = -1;
                sendThumbnailMessage(i);
            }
        }
    }


    /**
     * Records the range in fields and returns immediately; the actual marking and messaging happen
     * on a pool thread.
     */
    public void startDownload(final int position) {
        if (!downloadEnabled) return;
        downloadStart = position;
        downloadCount = 1;
        executor.ThreadPoolManager.getInstance().execute(new Thread() {
            @Override
            public void run() {
                startDownloadRange(PlaybackRecordAdapter.this, position, 1);
                super.run();
            }
        });
    }

    /**
     * A null or empty list is ignored and the old records stay shown; a non-empty list is kept by
     * reference, not copied.
     */
    public void setRecords(List<H264_DVR_FILE_DATA> recordList) {
        if (recordList != null && recordList.size() > 0) {
            records = recordList;
            notifyDataSetChanged();
        }
    }

    public void setRecordSource(int recordSource) {
        this.recordSource = recordSource;
    }


    public void setClickListener(OnRecordCheckListener listener) {
        this.clickListener = listener;
    }

    /**
     * Writes an entry for every position and refreshes; with no records it does nothing.
     */
    public void setAllChecked(boolean checked) {
        if (records != null && records.size() > 0) {
            for (int i = 0; i < records.size(); i++) {
                this.checkedStates.put(i, checked ? 1 : 0);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Positions outside records are ignored; records must already be set, since size() is called
     * on it.
     */
    public void setPlayingPosition(int position){
        if (position >= 0 && position < records.size()) {
            playingPosition = position;
            notifyDataSetChanged();
        }
    }

    public void setDownloadEnabled(boolean enabled) {
        downloadEnabled = enabled;
    }

    public void setDevice(String deviceId, int channel) {
        this.deviceId = deviceId;
        this.channel = channel;
        notifyDataSetChanged();
    }

    /**
     * Works only while the row's check box is on screen; flips 0 and 1 and stores the new value in
     * checkedStates.
     */
    public void toggleChecked(int position) {
        ButtonCheck button = (ButtonCheck) parentView.findViewWithTag("mBcSelected" + position);
        if (button != null) {
            int newValue = button.getBtnValue() == 0 ? 1 : 0;
            checkedStates.put(position, newValue);
            button.setBtnValue(newValue);
        }
    }

    /**
     * Only acts in mode 0; isPlaying picks the pause or play icon, and the item layout is passed
     * as null so its background is not touched here.
     */
    public void playItem(int position, boolean isPlaying, boolean isWithAnimator) {
        if (mode == 0) {
            ImageView imageView = (ImageView) parentView.findViewWithTag("mIvPlayIcon" + position);
            setPlayIconState(imageView, null, true, isPlaying, isWithAnimator);
            if (isPlaying) {
                clickedPosition = position;
            }
        }
    }

    /**
     * Called by the SDK for requests made with funSdkHandle; seq is the row position sent with the
     * request, and the method always returns 0.
     */
    @Override
    public int OnFunSDKResult(Message message, MsgContent msgContent) {
        switch (message.what) {
            // Message 5534 posts what 1 for the row, which resets its thumbnail background.
            case 5534:
                Message msg = Message.obtain();
                msg.what = 1;
                msg.arg1 = msgContent.seq;
                handler.sendMessage(msg);
                break;
            case 5535:
            // Messages 5535 and 6204 mark the record loaded and post what 0 again, so handler now
            // finds the file and decodes it.
            case 6204:
                if (downloadHandle != 0) {
                    if (msgContent.seq < records.size()) {
                        records.get(msgContent.seq).downloadStatus = 3;
                        sendThumbnailMessage(msgContent.seq);
                    }
                }
                break;

            default:
                break;
        }

        return 0;
    }

    @Override
    public int getCount() {

        return records == null ? 0 : records.size();
    }

    @Override
    public Object getItem(int i) {

        // Returns null when no records are set; otherwise i must be within the list.
        return records == null ? null : records.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int pos, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        if (null == view) {
            viewHolder = new ViewHolder();
            view = inflater.inflate(R.layout.item_playback_record, viewGroup, false);
            ViewHolder.setNameText(viewHolder, (TextView) view.findViewById(R.id.tv_name));
            ViewHolder.setThumbnail(viewHolder, (XCRoundRectImageView) view.findViewById(R.id.iv_item_playback_bg));
            ViewHolder.setTimeText(viewHolder, (TextView) view.findViewById(R.id.tv_item_playback_time));
            ViewHolder.setItemLayout(viewHolder, (RelativeLayout) view.findViewById(R.id.rl_video_item));
            ViewHolder.setCheckBox(viewHolder, (ButtonCheck) view.findViewById(R.id.bc_selected));
            ViewHolder.setPlayIcon(viewHolder, (ImageView) view.findViewById(R.id.iv_playstate));
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        bindListeners(viewHolder);


        // Positions beyond the list leave the recycled row's old content and tags untouched.
        if (records.size() > pos) {
            H264_DVR_FILE_DATA item = records.get(pos);
            if (null != item) {
                ViewHolder.getTimeText(viewHolder).setText(item.getStartTimeOfDay() + "");
                // isChecked picks a grey name color; unchecked records get a red name.
                if (item.isChecked) {
                    ViewHolder.getNameText(viewHolder).setTextColor(Color.parseColor("#666666"));
                } else {
                    ViewHolder.getNameText(viewHolder).setTextColor(Color.parseColor("#FD413F"));
                }

                ViewHolder.getNameText(viewHolder).setText(FunSDK.TS("TR_Human_Detection_Security"));
            }
            // These tags are the keys that handler, toggleChecked and playItem use to find the
            // row's views, so any change must be made in both places.
            ViewHolder.getThumbnail(viewHolder).setTag("mIvThumbBg" + pos);
            ViewHolder.getTimeText(viewHolder).setTag("mTvTime" + pos);
            ViewHolder.getItemLayout(viewHolder).setTag(pos);
            ViewHolder.getCheckBox(viewHolder).setPosition(pos);
            ViewHolder.getCheckBox(viewHolder).setTag("mBcSelected" + pos);
            ViewHolder.getPlayIcon(viewHolder).setTag("mIvPlayIcon" + pos);
            // A missing or recycled bitmap starts a download, which is a no-op while
            // downloadEnabled is false.
            Bitmap bitmap = getCachedBitmap(pos);
            if (bitmap != null && !bitmap.isRecycled()) {
                ViewHolder.getThumbnail(viewHolder).setImageBitmap(bitmap);
            } else {
                startDownload(pos);
            }

            if (mode == 0) {//播放模式
                ViewHolder.getCheckBox(viewHolder).setVisibility(View.GONE);
                if (pos == playingPosition) {
                    ViewHolder.getPlayIcon(viewHolder).setImageResource(R.drawable.horizontal_item_pause);
                    ViewHolder.getItemLayout(viewHolder).setBackgroundColor(Color.parseColor("#E3E3E3"));
                } else {
                    ViewHolder.getPlayIcon(viewHolder).setImageResource(R.drawable.hori_item_play);
                    ViewHolder.getItemLayout(viewHolder).setBackgroundColor(Color.parseColor("#F5F5F5"));
                }
            } else {//编辑模式
                ViewHolder.getCheckBox(viewHolder).setVisibility(View.VISIBLE);
                // Positions with no entry show as unchecked (0).
                if (checkedStates.containsKey(pos)) {
                    ViewHolder.getCheckBox(viewHolder).setBtnValue(checkedStates.get(pos));
                } else {
                    ViewHolder.getCheckBox(viewHolder).setBtnValue(0);
                }
            }
        }


        return view;
    }

    /**
     * item内的单击事件
     *
     * @param adapterView 父控件
     * @param view        当前视图
     * @param i           所在位置
     * @param l           item id
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

        // Same new-row test as the row click listener, but it only records the position and starts
        // no download or playback.
        boolean isSelected = clickedPosition != i;

        if (getClickListener(this) != null) {
            getClickListener(this).onItemChecked(view, i, isSelected);
        }
        if (isSelected) {
            clickedPosition = i;
        }

    }

    /**
     * item间的选中事件
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

        // For a new selection the play icon shows pause only when the row is also the clicked one;
        // the external listener is called on every selection, including a repeat.
        if (selectedPosition != i) {
            boolean isWithAnimator = clickedPosition == i;
            playItem(i, isWithAnimator, false);
            selectedPosition = i;
        }
        // 如果有外部监听器，调用它
        if (externalItemSelectedListener != null) {
            externalItemSelectedListener.onItemSelected(adapterView, view, i, l);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    public interface OnRecordCheckListener {
        void onItemChecked(View view, int pos, boolean isChecked);
    }


    /**
     * 为播放状态的item展示相应的样式
     */
    public final void setPlayIconState(ImageView ivPlayIcon, ViewGroup itemLayout, boolean isWithAnimator, boolean isScaleXAdded, boolean isSelected) {

        if (ivPlayIcon == null || ivPlayIcon.getLayoutParams() == null) {
            return;
        }
        if (isScaleXAdded) {

            ivPlayIcon.setImageResource(R.drawable.horizontal_item_pause);
            if (itemLayout != null) {
                itemLayout.setBackgroundColor(Color.parseColor("#E3E3E3"));
            }
        } else {

            ivPlayIcon.setImageResource(R.drawable.hori_item_play);
            if (itemLayout != null) {
                itemLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
            }
        }
        // The full refresh rebinds every row, and getView then redraws the icons from
        // playingPosition.
        notifyDataSetChanged();
    }

    public int getMode() {
        return mode;
    }

    /**
     * Ignored when there are no records; otherwise it clears every check, so switching modes never
     * keeps old selections.
     */
    public void setEditMode(int mode) {
        if (records != null && records.size() > 0) {
            this.mode = mode;
            checkedStates.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * Collects the positions whose value is 1 and sorts them ascending, so {3:1, 1:1, 2:0} gives
     * [1, 3]; subtraction is safe for non-negative positions.
     */
    public List<Integer> getCheckedPositions() {
        List<Integer> list = new ArrayList<>();
        Iterator<HashMap.Entry<Integer, Integer>> it = checkedStates.entrySet().iterator();
        while (it.hasNext()) {
            HashMap.Entry<Integer, Integer> entry = it.next();
            if (entry.getValue() == 1)
            {
                list.add(entry.getKey());
            }
        }

        Collections.sort(list, new Comparator<Integer>() {
            @Override
            public int compare(Integer x, Integer y) {
                return x - y;
            }
        });

        return list;
    }

    /**
     * Cancels the latest thumbnail request through the API that matches recordSource, then forgets
     * the clicked row and empties the bitmap cache.
     */
    public void release() {

        if (downloadHandle != 0){
            if(recordSource == 0){
                FunSDK.CancelDownloadRecordImage(deviceId, downloadHandle);
            }else if(recordSource == 1){
                CloudDirectory.StopDownloadThumbnail();
            }
            downloadHandle = 0;
        }

        clickedPosition = -1;
        clearBitmapCache();

    }


    public final void init() {

        // Registers the adapter with FunSDK so that results of requests made with this handle
        // arrive at OnFunSDKResult.
        funSdkHandle = FunSDK.RegUser(this);

        checkedStates = new HashMap<>();
    }

    /**
     * When the parent is a ListView, the adapter becomes its click and selection listener, so
     * onItemClick and onItemSelected are driven by that list.
     */
    public PlaybackRecordAdapter(Context context, View view) {
        this.context = context;
        inflater = LayoutInflater.from(context);//初始化解析器
        textStyle = new PercentStyle(Paint.Align.CENTER, 80.0F, true);
        parentView = view;
        thumbWidth = AppUtils.dp2px(this.context, 80.0F);
        thumbHeight = (int) (thumbWidth * 1.7777778F);
        if (view instanceof ListView) {
            ((ListView) parentView).setOnItemSelectedListener(this);
            ((ListView) parentView).setOnItemClickListener(this);
        }
        init();

    }


    /**
     * Holds one row's views so that getView and bindListeners need no repeated findViewById calls.
     */
    public static class ViewHolder {
        public TextView nameText;
        public XCRoundRectImageView thumbnail;//背景
        public ImageView playIcon;
        public TextView timeText;
        public RelativeLayout itemLayout;
        public ButtonCheck checkBox;

        public static TextView getNameText(ViewHolder holder) {
            return holder.nameText;
        }

        public static TextView setNameText(ViewHolder holder, TextView nameText) {
            holder.nameText = nameText;
            return nameText;
        }

        public static XCRoundRectImageView getThumbnail(ViewHolder holder) {
            return holder.thumbnail;
        }

        public static XCRoundRectImageView setThumbnail(ViewHolder holder, XCRoundRectImageView thumbnail) {
            holder.thumbnail = thumbnail;
            return thumbnail;
        }

        public static TextView getTimeText(ViewHolder holder) {
            return holder.timeText;
        }

        public static TextView setTimeText(ViewHolder holder, TextView timeText) {
            holder.timeText = timeText;
            return timeText;
        }

        public static RelativeLayout getItemLayout(ViewHolder holder) {
            return holder.itemLayout;
        }

        public static RelativeLayout setItemLayout(ViewHolder holder, RelativeLayout itemLayout) {
            holder.itemLayout = itemLayout;
            return itemLayout;
        }

        public static ButtonCheck getCheckBox(ViewHolder holder) {
            return holder.checkBox;
        }

        public static ButtonCheck setCheckBox(ViewHolder holder, ButtonCheck checkBox) {
            holder.checkBox = checkBox;
            return checkBox;
        }

        public static ImageView getPlayIcon(ViewHolder holder) {
            return holder.playIcon;
        }

        public static ImageView setPlayIcon(ViewHolder holder, ImageView playIcon) {
            holder.playIcon = playIcon;
            return playIcon;
        }
    }


}
