/*
 * Drives the data side of the alarm thumbnail screen. It reads the alarm list from DataCenter into
 * an adapter, copies downloaded alarm pictures into the device's picture folder, and sends delete
 * requests through MpsClient. setDevId must run before any loading, because it creates the
 * AlarmPicLoader that loadPictures and refreshPicList use. Download progress flows from loader
 * callbacks into savePicture, which bumps the shared downloaded counter and reports it with total
 * to the view. Delete replies arrive later through OnFunSDKResult on the handle registered in the
 * constructor, and the view then calls removeAlarmInfos to trim the cached list.
 */
package com.sydevia.activity.alarm.presenter;

import android.graphics.Bitmap;
import android.os.Message;

import am.AlarmInfoItem;
import am.AlarmItem;

import util.TimeFormatter;

import app.alarm.AlarmPicLoader;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.Mps.MpsClient;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.alarm.AlarmInfo;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.common.FileUtils2;

import alarm.ui.AlarmThumbAdapter;

import yg.AlarmPicView;

/**
 * Presenter for managing alarm picture operations.
 * Acts as the intermediary between AlarmPicView and data layers.
 */
public class AlarmPicPresenter implements AlarmPicLoader.PicLoadCallback, IFunSDKResult {
    
    public AlarmPicView view;
    public AlarmPicLoader pictureLoader;
    public List<AlarmItem> picList;      // List of pictures being downloaded
    /**
     * Stays null until loadAlarmInfos assigns it, and removeAlarmInfos changes this list in place.
     */
    public List<AlarmInfo> alarmInfos;   // List of all alarm information
    public int total;                    // Total number of pictures to download
    public int downloaded;               // Number of pictures downloaded
    public String devId;                 // Device ID
    public int channelId;                // Channel ID
    public int handle;                   // Message handle for FunSDK
    
    /**
     * Constructor
     * @param view The view implementing AlarmPicView interface
     */
    public AlarmPicPresenter(AlarmPicView view) {
        this.view = view;
        // Registers this object with FunSDK so that replies sent to handle, including the delete
        // reply from MpsClient, come back through OnFunSDKResult; handle still holds its default 0
        // when passed in.
        handle = FunSDK.GetId(handle, this);
    }
    
    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        switch (msg.what) {
            // An arg1 of zero or more is reported to the view as success and any negative value as
            // failure.
            case 6012:
                // Handle delete operation result from device
                if (msg.arg1 >= 0) {
                    view.onDeleteResult(true);
                } else {
                    view.onDeleteResult(false);
                }
                break;
            default:
                break;
        }
        return 0;
    }
    
    /**
     * Pause picture loading
     */
    public void refreshPicList() {
        // Only pauses the loader; total and downloaded stay as they are until the next
        // loadPictures resets them.
        pictureLoader.pause();
    }

    @Override
    public void onThumbResult(boolean success, String thumbPath, Bitmap bitmap, int index, int handle) {
        // Loader-level callback set in setDevId; its handle argument is passed on as the position
        // in picList.
        savePicture(success, thumbPath, handle);
    }

    /**
     * Remove selected alarm information items
     * @param alarmItems List of alarm items to remove
     * @return Number of remaining alarm items
     */
    public int removeAlarmInfos(List<AlarmItem> alarmItems) {
        // With nothing to remove, the current count is returned unchanged.
        if (alarmItems == null || alarmItems.isEmpty()) {
            return alarmInfos.size();
        }

        for (AlarmItem alarmItem : alarmItems) {
            if (alarmItem == null) {
                continue;
            }

            AlarmInfo alarmInfo = (AlarmInfo) alarmItem.getAlarmInfo();
            // Items with no info, or whose info is already gone, are skipped, so a duplicate
            // selection removes an info only once.
            if (alarmInfo == null || !alarmInfos.contains(alarmInfo)) {
                continue;
            }
            alarmInfos.remove(alarmInfo);
        }
        // The view uses this count to close the screen when it reaches 0.
        return alarmInfos.size();
    }
    
    /**
     * Save downloaded picture to local storage
     * @param success Whether the download was successful
     * @param thumbPath Path to the thumbnail
     * @param handle Index of the picture
     */
    public final void savePicture(boolean success, String thumbPath, int handle) {
        // Progress is counted before any check, so every call advances downloaded, including
        // failed loads, null items and out-of-range positions; with total 3, the third call
        // reports 3 of 3 even if earlier items failed.
        view.onDownloadProgress(success, total, ++downloaded);

        if (picList == null) {
            return;
        }

        if (handle < 0 || handle >= picList.size()) {
            return;
        }

        AlarmItem alarmItem = picList.get(handle);
        if (alarmItem == null) {
            return;
        }

        AlarmInfo alarmInfo = (AlarmInfo) alarmItem.getAlarmInfo();
        if (alarmInfo == null) {
            return;
        }

        if (thumbPath == null) {
            // When the loader gives no path, the source is taken from thumbCachePath as
            // devId_id.jpg.
            thumbPath = MyApplication.pushImgDir + File.separator + devId + "_" + alarmInfo.getId() + ".jpg";
        }

        String imgPath = MyApplication.getSnapshotDirFor(devId) + File.separator + alarmInfo.getId() + ".jpg";
        // The replacement runs on the whole path, not just the file name, so "a b:c.jpg" becomes
        // "a_b_c.jpg".
        imgPath = imgPath.replace(" ", "_").replace(":", "_");
        // When FileUtils2.isFilePath accepts the target path, the copy is skipped.
        if (FileUtils2.isFilePath(imgPath)) {
            return;
        }

        FileUtils2.copyFile(thumbPath, imgPath);
    }
    
    /**
     * Delete media files from the device
     * @param alarmItems List of alarm items to delete
     * @return Number of delete operations initiated
     */
    public int deleteMediaFiles(List<AlarmItem> alarmItems) {
        if (alarmItems == null || alarmItems.isEmpty()) {
            return 0;
        }

        // Ids are joined as "id;" pieces and cut into batches; a batch closes at every 50th
        // position and at the last position of alarmItems.
        StringBuffer fileIds = new StringBuffer();
        List<String> batchFileIds = new ArrayList<>();
        for (int i = 0; i < alarmItems.size(); i++) {
            AlarmItem alarmItem = alarmItems.get(i);
            if (alarmItem == null) {
                continue;
            }
            AlarmInfo alarmInfo = (AlarmInfo) alarmItem.getAlarmInfo();
            if (alarmInfo == null) {
                continue;
            }
            String id = alarmInfo.getId();
            fileIds.append(id);
            fileIds.append(";");
            // Ids are sent in batches of 50
            if (StringUtils.isStringNULL(fileIds.toString()) || (i + 1) % 50 != 0 && (i + 1) != alarmItems.size()) {
                continue;
            }
            batchFileIds.add(fileIds.toString());
            fileIds = new StringBuffer();
        }
        if (batchFileIds.isEmpty()) {
            return 0;
        }
        // i is incremented before the flag is computed, so only the final request carries 1; three
        // batches are sent with flags 0, 0, 1.
        for (int i = 0; i < batchFileIds.size(); ) {
            String ids = batchFileIds.get(i);
            i++;
            // The last batch is flagged as complete
            int isCompleted = i == batchFileIds.size() ? 1 : 0;
            MpsClient.DeleteMediaFile(handle, devId, "MSG", ids, isCompleted);
        }
        // Returns the number of requests sent, not the number of ids.
        return batchFileIds.size();
    }
    
    /**
     * Load pictures from the provided list
     * @param alarmItems List of alarm items to load pictures for
     * @return Number of pictures to load
     */
    public int loadPictures(List<AlarmItem> alarmItems) {
        if (alarmItems == null || alarmItems.isEmpty()) {
            // An empty list still reports progress once, using whatever total is left from an
            // earlier run; on a first run that total is 0 and the view shows its tip.
            savePicture(false, null, 0);
            return 0;
        }
        // savePicture maps each callback position back to an item in this list, so it has to stay
        // unchanged while loads are pending.
        picList = alarmItems;
        total = alarmItems.size();
        // Resetting the counter lets the view detect completion when downloaded reaches total
        // again.
        downloaded = 0;
        for (int i = 0; i < total; i++) {
            AlarmItem alarmItem = alarmItems.get(i);
            if (alarmItem == null) {
                // Missing items are counted at once so the run can still reach total.
                savePicture(false, null, i);
            } else {
                AlarmInfo alarmInfo = (AlarmInfo) alarmItem.getAlarmInfo();
                if (alarmInfo == null) {
                    savePicture(false, null, i);
                } else {
                    // Position i goes in as the load index and comes back as handle; only a
                    // non-null bitmap counts as success, and savePicture then falls back to the
                    // cached thumbnail path.
                    pictureLoader.requestPicThumb(alarmInfo, 2, 0, 0, i, new AlarmPicLoader.PicLoadCallback() {
                        @Override
                        public void onThumbResult(boolean success, String thumbPath, Bitmap bitmap, int index, int handle) {
                            if (bitmap != null) {
                                savePicture(true, null, handle);
                            } else {
                                savePicture(false, null, handle);
                            }
                        }
                    });
                }
            }
        }
        // Returns the full count, including items that were only counted as failures.
        return total;
    }
    
    /**
     * Load alarm information and add to adapter
     * @param adapter The adapter to display alarm thumbnails
     */
    public void loadAlarmInfos(AlarmThumbAdapter adapter) {
        if (adapter == null) {
            return;
        }
        // The list is kept so that removeAlarmInfos can later remove deleted entries.
        alarmInfos = DataCenter.getInstance().getAlarmInfoList();
        if (alarmInfos != null) {
            for (AlarmInfo alarmInfo : alarmInfos) {
                if (alarmInfo == null) {
                    continue;
                }

                AlarmItem alarmItem = new AlarmInfoItem(null);
                Calendar calendar = TimeFormatter.parseCalendar(alarmInfo.getStartTime());

                // Entries whose start time can't be turned into a Calendar are left out of the
                // adapter but stay in alarmInfos.
                if (calendar == null) {
                    continue;
                }

                // Calendar months start at 0, so 1 is added: a start in March is stored as month
                // 3.
                alarmItem.setDate(new int[]{
                        calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH) + 1,
                        calendar.get(Calendar.DAY_OF_MONTH),
                        calendar.get(Calendar.HOUR_OF_DAY),
                        calendar.get(Calendar.MINUTE),
                        calendar.get(Calendar.SECOND)
                });

                alarmItem.setAlarmInfo(alarmInfo);
                adapter.addItem(alarmItem);
            }
            // notifyItemsLoaded is called only when DataCenter returned a list.
            adapter.notifyItemsLoaded();
        }
    }
    
    /**
     * Set device ID
     * @param devId Device ID
     */
    public void setDevId(String devId) {
        this.devId = devId;
        // A new loader is made for each device with this presenter as its default callback, so
        // view.getActivity() must already work here.
        pictureLoader = new AlarmPicLoader(view.getActivity(), devId);
        pictureLoader.setCallback(this);
    }
    
    /**
     * Set channel ID
     * @param channelId Channel ID
     */
    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }
}
