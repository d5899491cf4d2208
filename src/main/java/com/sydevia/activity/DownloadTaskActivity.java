/*
 * Shows the shared list of video download tasks and lets the user pause, restart, delete or open
 * each one. The list comes from DataCenter and is handed straight to DownloadTaskAdapter, so edits
 * made here change the shared list too. Commands go to VideoDownLoadService as intents carrying
 * the DownloadInfo. Progress and state come back through a broadcast receiver that finds the row
 * by file name and refreshes it. A screen wake lock is held while the activity is not stopped.
 */
package com.sydevia.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.PowerManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.BounceInterpolator;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.adapter.DownloadTaskAdapter;
import app.callback.ViewIntListener;
import app.common.FileUtils2;
import app.common.LinkManager;
import app.common.LogUtils;

import app.util.AppUtils;

import com.app.fxw.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.ui.controls.XTitleBar;
import com.sydevia.activity.localset.LocalVideoActivity;
import com.sydevia.data.DownloadInfo;
import com.sydevia.service.VideoDownLoadService;
import androidx.recyclerview.widget.DividerItemDecoration;
import com.sydevia.widget.SwipeMenuRecyclerView;

import java.util.ArrayList;

public class DownloadTaskActivity extends BaseActivity implements ViewIntListener{

    public DownloadTaskAdapter adapter;

    public SwipeMenuRecyclerView recyclerView;

    public LinearLayoutManager layoutManager;

    public ArrayList<DownloadInfo> downloadList;

    /**
     * Held only while the activity is not stopped, and null when not held; releaseWakeLock relies on that
     * null check.
     */
    public PowerManager.WakeLock wakeLock = null;

    public DownloadStatusReceiver receiver;

    /**
     * Linear search of the shared download list for the first entry whose file name matches, done
     * while holding the list's own lock. With entries a.mp4 and b.mp4, looking up b.mp4 returns 1,
     * while a name not present returns -1, which the receiver treats as no row.
     */
    public static int findDownloadIndex(String fileName) {
        synchronized (DataCenter.getInstance().getOrCreateDownloadList()) {
            int i = 0;
            for (DownloadInfo info : DataCenter.getInstance().getOrCreateDownloadList()) {
                if (StringUtils.contrast(info.getFileName(), fileName))
                    return i;
                i++;
            }
        }
        return -1;
    }
    @SuppressLint("InvalidWakeLockTag")
    public final void acquireWakeLock(){
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // The bright-screen flag keeps the display on during long downloads, and ON_AFTER_RELEASE
        // keeps it on briefly after release instead of turning it off at once.
        wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "DownloadTaskActivity");
        wakeLock.acquire();
    }

    @Override
    public void onDestroy() {
        // The receiver was registered against this activity in onCreateContent, so it is
        // unregistered here, and the wake lock is released before the parent tears down.
        unregisterReceiver(receiver);
        receiver = null;
        releaseWakeLock();
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        releaseWakeLock();
        super.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (wakeLock == null) {
            acquireWakeLock();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Rebinds every row from its DownloadInfo when the activity comes back with a new intent,
        // then forces a full redraw.
        for(int i = 0; i < downloadList.size(); i++){
            adapter.updateItem(i);
        }

        adapter.notifyDataSetChanged();
    }

    @Override
    public void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_download_task);
        // initViews must run first, because registerDownloadReceiver builds the adapter from the
        // recyclerView and layoutManager that initViews creates.
        initViews();
        registerDownloadReceiver();
        acquireWakeLock();
    }
    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        return 0;
    }

    @Override
    public void onViewClick(int nId) {

    }
    @Override
    public void onViewChanged(View v, int position) {
        // btDelete comes from the swipe menu, while iv_download_ctrl pauses, restarts or opens the
        // file depending on the row's state.
        if(v.getId() == R.id.btDelete){
            deleteItem(position);
        }
        else if(v.getId() == R.id.iv_download_ctrl) {
            // states 6, 7 and 4 restart the download, 3 means the file is complete
            if(downloadList.get(position).getDownloadState() == 6 || downloadList.get(position).getDownloadState() == 7 || downloadList.get(position).getDownloadState() == 4){
                restartTask(position);
            }
            else {
                // State 3 opens the finished file in LocalVideoActivity; any other state not
                // listed above, such as an active download, is paused.
                if (downloadList.get(position).getDownloadState() == 3) {
                    String filename = downloadList.get(position).getFileName();
                    LogUtils.logError(TAG, "FileName:" + filename);
                    if (filename.endsWith(".mp4")) {
                        // For .mp4, a null decode-parameter result opens the player without a
                        // length check. Otherwise the file must have a positive length, or a
                        // not-found toast is shown. Files with other extensions are ignored.
                        if (FunSDK.MediaGetDecParam(filename) == null) {
                            Intent intent = new Intent(this, LocalVideoActivity.class);
                            intent.putExtra("filePath", filename);
                            startActivity(intent);
                        } else {
                            if (FileUtils2.getFileLength(filename) > 0) {
                                Intent intent = new Intent(this, LocalVideoActivity.class);
                                intent.putExtra("filePath", filename);
                                startActivity(intent);
                            } else {
                                Toast.makeText(this, FunSDK.TS("File_Not_Exist"), Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else if (filename.endsWith(".fvideo")) {
                        if (FileUtils2.getFileLength(filename) > 0) {
                            Intent intent = new Intent(this, LocalVideoActivity.class);
                            intent.putExtra("filePath", filename);
                            startActivity(intent);
                        }
                        else {
                            Toast.makeText(this, FunSDK.TS("File_Not_Exist"), Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    pauseTask(position);
                }


            }


        }
    }


    public final void deleteItem(int position){
        // The stop request carries the full DownloadInfo. Removing the row from downloadList also
        // removes it from the DataCenter list, since the adapter and DataCenter share the same
        // list object.
        Intent intent = new Intent(DownloadTaskActivity.this, VideoDownLoadService.class);
        intent.putExtra("download_info", downloadList.get(position));
        intent.putExtra("download_stop", true);
        startService(intent);

        downloadList.remove(position);
        adapter.notifyDataSetChanged();
        // Shows the empty placeholder once the last task is deleted; registerDownloadReceiver only
        // ever hides it.
        if(downloadList.isEmpty()){
            setViewVisibility(R.id.iv_empty,View.VISIBLE);
        }
        Toast.makeText(DownloadTaskActivity.this,FunSDK.TS("Delete_S"),Toast.LENGTH_SHORT).show();
    }

    public final void pauseTask(int position){
        // Pausing sends the same stop request as delete but keeps the row, marking it state 4 with
        // progress 0 so that a later tap restarts it.
        Intent intent = new Intent(DownloadTaskActivity.this, VideoDownLoadService.class);
        intent.putExtra("download_info", downloadList.get(position));
        intent.putExtra("download_stop", true);
        startService(intent);

        DownloadInfo info = downloadList.get(position);
        if(info != null){
            info.setDownloadState(4);
            info.setProgress(0);
            adapter.updateItem(position);

        }

    }

    public final void restartTask(int position){
        DownloadInfo info = downloadList.get(position);
        if(info != null){
            // Resets the task to state -1 and progress 0, then sends the DownloadInfo without the
            // stop flag. The row shows the reset until broadcasts update it.
            info.setDownloadState(-1);
            info.setProgress(0);
            Intent intent = new Intent(DownloadTaskActivity.this, VideoDownLoadService.class);
            intent.putExtra("download_info", info);
            startService(intent);
            adapter.updateItem(position);
        }

    }
    public final void registerDownloadReceiver(){
        // Registers only once per activity. On Android 13 and later the receiver is marked not
        // exported, so other apps cannot deliver com.sydevia.video_download to it.
        if(receiver == null){
            receiver = new DownloadStatusReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.sydevia.video_download");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                AppUtils.registerReceiver(this,  receiver,filter,Context.RECEIVER_NOT_EXPORTED);
            } else  {
                AppUtils.registerReceiver(this,   receiver,filter);
            }
        }

        // The cast assumes DataCenter returns an ArrayList, and the adapter then works on that
        // same shared list.
        downloadList =  (ArrayList<DownloadInfo>) DataCenter.getInstance().getOrCreateDownloadList();

        if(downloadList != null){
            adapter = new DownloadTaskAdapter(this, downloadList, recyclerView, layoutManager);
            adapter.setOnItemViewClickListener(this);
            recyclerView.setAdapter(adapter);


            // Binds each row's current state right away, so rows show progress before any
            // broadcast arrives.
            for(int i = 0; i < downloadList.size(); i++){
                adapter.updateItem(i);
            }

            if(!downloadList.isEmpty()){
                setViewVisibility(R.id.iv_empty,View.GONE);
            }
        }
        else {
            this.finish();
        }

    }


    public final void initViews() {
        XTitleBar xTitleBar = findViewById(R.id.download_title);
        xTitleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });

        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        // The recycler view is built in code and swapped in for the file_download_list
        // placeholder. It copies the placeholder's layout params and is inserted at index 1 of
        // layoutRoot, and only then is the placeholder removed, because after removal findViewById
        // could no longer supply those params.
        recyclerView = new SwipeMenuRecyclerView(this);
        ViewGroup.LayoutParams params = findViewById(R.id.file_download_list).getLayoutParams();
        recyclerView.setLayoutParams(params);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setOpenInterpolator(new BounceInterpolator());
        recyclerView.setCloseInterpolator(new BounceInterpolator());
        recyclerView.addItemDecoration(new DividerItemDecoration(this, layoutManager.getOrientation()));

        ((RelativeLayout)findViewById(R.id.layoutRoot)).addView(recyclerView, 1);
        recyclerView.setSwipeDirection(1);

        ((RelativeLayout)findViewById(R.id.layoutRoot)).removeView(findViewById(R.id.file_download_list));
    }
    public final void releaseWakeLock(){
        // Releases at most once, because the field is cleared and a second call finds null.
        if(wakeLock != null){
            wakeLock.release();
            wakeLock = null;
        }
    }

    /**
     * Updates one row per broadcast, and missing status or progress extras default to 0. The index
     * comes from the DataCenter list, so it is also checked against downloadList's size before
     * use.
     */
    public class DownloadStatusReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String fileName = intent.getStringExtra("download_fileName");
            int position = findDownloadIndex(fileName);
            LogUtils.logError(TAG, "position:"+ position);
            if(position >= 0 && position < downloadList.size()) {

                int status = intent.getIntExtra("download_status", 0);
                int progress = intent.getIntExtra("download_progress", 0);
                downloadList.get(position).setProgress(progress);
                downloadList.get(position).setDownloadState(status);

                if(status == 3){
                    //下载完成通知
                    LinkManager.getInstance().notifySecondary(1, fileName);
                }
                adapter.updateItem(position);
            }

        }
    }
}
