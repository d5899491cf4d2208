/*
 * Runs the local album screen. It has two pages, pictures at pager index 0 and recordings at index
 * 1, each with a grid and a choose view for filtering. Above them are a horizontal week strip and
 * a popup calendar for picking a day. An edit bar deletes, shares or uploads the selected items to
 * the cloud disk, and a banner offers to open the cloud disk. createContentView binds the views,
 * then initMediaPages builds the date strip, a MediaPresenterImpl, both grids and the pager, and
 * loads media; the presenter reports back through the MediaView methods. Each loaded item gets an
 * md5, which is checked against the static uploadedMd5Set; server queries, upload-success events
 * and message events keep that set current. Date and filter state lives in shared fields
 * (selectedYear/Month/Day, dayItems, blankDays, pendingParams) that both the strip and the popup
 * calendar read and write.
 */
package com.sydevia.fragment.mediafragment.view;

import retrofit2.Response;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.net.CloudApi;
import app.net.IntegralMallClient;

import com.app.fxw.R;
import com.haibin.calendarview.CalendarView;
import com.lib.FunSDK;
import com.mobile.base.BaseActivity;
import com.mobile.base.BasePermissionFragment;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.ui.controls.ButtonCheck;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.sydevia.MainActivity;
import com.sydevia.activity.cloud_store.CloudMemberData;
import com.sydevia.activity.cloud_store.CloudMoreSettingActivity;
import com.sydevia.activity.cloud_store.UploadRecordActivity;
import com.sydevia.activity.cloud_store.fragment.H5CloudStoreFragment;
import com.sydevia.activity.coin.CoinTaskDialog;
import com.sydevia.activity.coin.CoinWebFragment;
import com.sydevia.base.BaseH5Activity;
import com.sydevia.data.CloudInfo;
import com.sydevia.data.CoinTaskFinishBean;
import com.sydevia.data.MessageEvent;
import com.sydevia.data.TimeBean;
import com.sydevia.data.eventbusbean.CloudDiskUploadSuccessEvent;
import com.sydevia.data.eventbusbean.CoinTaskCheckEvent;
import com.sydevia.data.h5.TaskEnum;
import com.sydevia.dialog.DialogHelper;
import com.sydevia.manager.request.BaseResponse;
import com.sydevia.manager.request.RequestCallBack;
import com.sydevia.upload.UploadManager;
import com.sydevia.widget.CenterImageSpan;
import com.sydevia.widget.IndicatorView;
import com.sydevia.widget.LocalMediaChooseView;
import com.sydevia.widget.NoScrollViewPager;

import app.util.AppUtils;

import app.adapter.DateStripAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.TimeZone;

import retrofit2.Response;

import app.common.DebugLog;

import mediaadapter.EditableAdapter;
import mediaadapter.MediaAdapter;
import mediaadapter.MediaEntry;
import mediaadapter.MediaItem;

import mediacontract.MediaPresenter;
import mediacontract.MediaView;

import mediapresenter.MediaPresenterImpl;

import org.greenrobot.eventbus.ThreadMode;

import app.storage.StorageManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import callback.ResultCallback;

import app.common.DateUtils;
import app.common.DebugLog;
import app.common.FileUtils2;
import app.common.LinkManager;
import app.common.Md5Util;
import app.common.NoticeHelper;
import app.common.NotificationHelper;
import app.common.ToastUtil;

import com.haibin.calendarview.Calendar;

/**
 * 相册fragment
 */
public class MediaFragment extends BasePermissionFragment implements MediaView, ButtonCheck.OnButtonClickListener, XTitleBar.OnRightClickListener {
    public View rootView7;                          // 当前view
    public XTitleBar titleBar;                           // 主标题栏
    public IndicatorView indicatorView;                  // viewPager的下标指示器
    public NoScrollViewPager mediaPager;                 // 本地照片+本地录像的viewPager
    public TextView openCloudText;                       // 开通云存储的提示View
    public ConstraintLayout openCloudLayout;             // 开通云存储的提示view 点击可以打开云存储
    public ImageView openCloudCloseIcon;                 // 开通云存储的提示view 点击叉号 可以关掉次提示
    public RelativeLayout editBottom;                    // 编辑模式的底部菜单(共享云存储，删除，编辑模式下的取消编辑，全选，分享
    public ButtonCheck shareCloudButton, deleteButton, selectButton, shareButton, cancelButton;
    // 有文件需要恢复的提示项
    public ListSelectItem needRestoreItem;

    // 选择时间的ui
    public TextView chooseDateText, noLimitDateText;
    public RecyclerView dateRecycler;
    public PopupWindow datePopup;
    public CalendarView calendarView;
    public List<TimeBean> dayItems = new ArrayList<>();     // 当前月份的日期条目
    public static final String[] sWeekNames = {"日", "一", "二", "三", "四", "五", "六"};
    public static final int sWeekNamesCount = sWeekNames.length;
    /**
     * -1 marks a field as not set yet. initDatePopup fills the year and month fields from the
     * calendar, but selectedDay stays -1 until a day is picked, and the no-limit button puts it
     * back to -1, so -1 there means no single day is chosen.
     */
    public int selectedYear = -1, selectedMonth = -1, selectedDay = -1, curDay = -1, initDay = -1, curYear = -1, curMonth = -1;
    public int blankDays = 0, dayCellWidth; // 尾部填充的空位数，日期条的总宽度
    public DateStripAdapter dateAdapter;

    /**
     * Both choose views overwrite this whenever a real filter is chosen; while it is null, onResume
     * falls back to presenter.loadMedia.
     */
    public MediaSelection pendingParams;                    // 最近一次的筛选条件，onResume时重新筛选

    public MediaPresenter presenter;                    // 相册逻辑层
    public boolean isActivity;               // 判断当前Fragment是以activity的形式运行

    public RecyclerView picRecycler;                    // 本地图片Recycler
    public ImageView picEmptyView;                      // 本地图片为空时的替代布局
    public MediaAdapter picAdapter;                  // 本地图片adapter
    public LocalMediaChooseView picChooseView;          // 本地图片选择布局

    public RecyclerView recordRecycler;                 // 本地视频Recycler
    public ImageView recordEmptyView;                   // 本地视频为空时的替代布局
    public MediaAdapter recordAdapter;               // 本地视频adapter
    public LocalMediaChooseView recordChooseView;       // 本地视频选择布局

    public LinkManager linkManager;

    /**
     * setEditMode resets this to true each time edit mode is entered, so the first select press
     * selects everything and each later press flips between selecting all and clearing.
     */
    public boolean allSelected = true;        // 编辑界面中是否全选

    //分享到云-------------------------
    public static HashSet<String> uploadedMd5Set = new HashSet<>();              //自定义静态变量用于存储已经上传的文件md5码
    //云信息
    public CloudInfo cloudInfo;
    /**
     * Because this is static, once one instance closes the banner it stays closed for every
     * instance in the process.
     */
    public static boolean shareCloudTip = true;    //"开通云盘功能"的提示栏是否显示, 默认显示
    /**
     * Milliseconds of the last request actually sent by requestCloudInfo, used to drop calls made
     * within one second of it.
     */
    public long lastRequestTime = 0;       // 上次请求的时间
    //---------------------------------------------------
    //分享金币任务-----------------
    public boolean pendingShareCloud = false;          // 分享视频金币任务
    /**
     * requestShareCoinTask writes here and the observer set up in bindViews turns each value into
     * a dialog.
     */
    public MutableLiveData<CoinTaskFinishBean> coinTaskLiveData = new MutableLiveData<>();

    /**
     * bindViews must run before initMediaPages, because initMediaPages uses the views, buttons and
     * date text views that bindViews looks up.
     */
    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        rootView7 = inflater.inflate(R.layout.fragment_media_main, parent, false);
        bindViews(rootView7);
        // 默认显示图片
        initMediaPages();
        return rootView7;
    }

    /**
     * 设置编辑模式
     *
     * @param isEditMode 是否集体选择
     */
    @Override
    public void setEditMode(EditableAdapter adapter, boolean isEditMode) {
        if (adapter != null) adapter.setEditMode(isEditMode);
        if (isEditMode) {
            if (activity instanceof MainActivity) { // 隐藏底部Menu栏
                ((MainActivity) activity).hideBottomMenu();
            }
            editBottom.setVisibility(View.VISIBLE);
            Animation presentAnimation = AnimationUtils.loadAnimation(activity, R.anim.popshow_anim);
            editBottom.startAnimation(presentAnimation);
            allSelected = true;
            titleBar.setRightBtnValue(1);
        } else {
            if (activity instanceof MainActivity) { // 显示底部Menu栏
                ((MainActivity) activity).showBottomMenu();
            }
            editBottom.setVisibility(View.GONE);
            titleBar.setRightBtnValue(0);
        }
    }

    /**
     * pendingShareCloud is set just before the system share opens; here the coin task is sent only
     * if that flag is set and CoinWebFragment.taskCounts still holds the shareCloudVideo key. The
     * flag is cleared in every case, so one share gives at most one request.
     */
    @Override
    public void onStop() {
        super.onStop();
        DebugLog.log("tag1", "isStop");
        // 分享后回到页面时执行分享金币任务
        if (CoinWebFragment.taskCounts.containsKey(TaskEnum.shareCloudVideo) && pendingShareCloud) {
            requestShareCoinTask();
        }
        pendingShareCloud = false;
    }

    /**
     * Builds an entry with type 2, the type the pictures page uses everywhere here. A null entry
     * is dropped, but the choose view and both adapters are still refreshed, which also switches
     * the placeholder off once the list is non-empty.
     */
    @Override
    public void onPicAdded(String devId, String filePath, String thumbPath) {
        if (picRecycler != null) picRecycler.scrollToPosition(0);
        if (picAdapter != null) {
            MediaEntry entry = presenter.createMediaEntry(devId, filePath, thumbPath, 2);
            if (entry != null) picAdapter.addEntry(entry);
        }
        picChooseView.setMediaTypeAndReload(2);
        refreshAdapters();
    }

    /**
     * Mirror of onPicAdded for the recordings page, using type 1.
     */
    @Override
    public void onRecordAdded(String devId, String filePath, String thumbPath) {
        if (recordRecycler != null) recordRecycler.scrollToPosition(0);
        if (recordAdapter != null) {
            MediaEntry entry = presenter.createMediaEntry(devId, filePath, thumbPath, 1);
            if (entry != null) recordAdapter.addEntry(entry);
        }
        recordChooseView.setMediaTypeAndReload(1);
        refreshAdapters();
    }

    @Override
    public FragmentActivity getHostActivity() {
        return getActivity();
    }

    @Override
    public Context getHostContext() {
        return getContext();
    }

    /**
     * Replays the last filter if one was chosen, otherwise reloads everything, then refreshes the
     * cloud banner; the one-second guard in requestCloudInfo absorbs rapid repeats.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (presenter != null) {
            if (pendingParams != null) {
                presenter.filterMedia(pendingParams.devIds, pendingParams.time, pendingParams.type);
            } else {
                presenter.loadMedia();
            }
        }
        requestCloudInfo();
    }

    /**
     * A null list leaves that adapter's data as it was. Both choose views and the empty
     * placeholders are refreshed even when both lists are null.
     */
    @Override
    public void onMediaDataLoaded(List<MediaItem> picList, List<MediaItem> recordList) {
        if (picList != null) {
            Log.d("MediaLog", "setData picItems" + picList.size());
            picAdapter.setData(picList);
        }
        Log.e("tag1", "数据更新了");
        if (recordList != null) {
            Log.d("MediaLog", "setData recordItems" + recordList.size());
            recordAdapter.setData(recordList);
        }
        picChooseView.setMediaTypeAndReload(2);
        recordChooseView.setMediaTypeAndReload(1);
        refreshAdapters();
        // 计算本地文件的md5，用于查询是否已上传到云
        ArrayList<String> queryMd5Sort = new ArrayList<>();
        // Only items whose path is non-empty and exists on disk get an md5 stored on the item and
        // sent for the query. The keys come from Md5Util.md5(path), just as in uploadMediaFiles
        // and receiverCloudDiskUploadSuccess, so lookups in uploadedMd5Set match only while all
        // three derive them the same way.
        if (picList != null) {
            for (MediaItem local : picList) {
                if (!TextUtils.isEmpty(local.getPath()) && new File(local.getPath()).exists()) {
                    String md5 = Md5Util.md5(local.getPath());
                    local.setMd5(md5);
                    queryMd5Sort.add(md5);
                }
            }
        }
        if (recordList != null) {
            for (MediaItem local : recordList) {
                if (!TextUtils.isEmpty(local.getPath()) && new File(local.getPath()).exists()) {
                    String md5 = Md5Util.md5(local.getPath());
                    local.setMd5(md5);
                    queryMd5Sort.add(md5);
                }
            }
        }
        // 开始查询
        requestUploadedFiles(queryMd5Sort);
    }

    /**
     * Message id 3 empties uploadedMd5Set and refreshes both grids, so no item keeps an uploaded
     * mark until the next server query; every other id is ignored. Both adapters are null-checked
     * before the refresh.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBusListener(MessageEvent event) {
        switch (event.getMessageId()) {
            case 3:
                uploadedMd5Set.clear();
                if (picAdapter != null && recordAdapter != null) {
                    //更新ui上的md5
                    picAdapter.notifyDataSetChanged();
                    recordAdapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Every branch works on the adapter of the page now showing and returns false.
     * getCurrentAdapter throws if the pager is on any index other than 0 or 1.
     */
    @Override
    public boolean onButtonClick(ButtonCheck buttonCheck, boolean isOnClickChecked) {
        MediaAdapter currentAdapter = getCurrentAdapter();
        switch (buttonCheck.getId()) {
            case R.id.edit_cancle:
                setEditMode(currentAdapter, false);
                return false;
            // With allSelected true this selects every item; the flag is flipped afterwards, so
            // the next press calls selectAll(false).
            case R.id.edit_select:
                currentAdapter.selectAll(allSelected);
                // 选中状态取反
                allSelected = !allSelected;
                return false;
            case R.id.edit_delete:
                // 删除文件
                if (currentAdapter.getSelectedItems().size() <= 0) {
                    Toast.makeText(activity, FunSDK.TS("delete_failed_no_item_checked"), Toast.LENGTH_SHORT).show();
                } else {
                    // Nothing is deleted until the user confirms, and the selection is read again
                    // inside the click handler, so it reflects the state at confirm time.
                    DialogHelper.showConfirmDialog(getContext(), FunSDK.TS("Delete_Items_Tip"), FunSDK.TS("cancel"), FunSDK.TS("Delete"), null, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // 删除
                            for (int i = 0; i < currentAdapter.getSelectedItems().size(); i++) {
                                // Files are deleted from disk first, while the selection is still
                                // intact, and only then are the same items removed from the
                                // adapter.
                                FileUtils2.deleteFile(currentAdapter.getSelectedItems().get(i).getPath());
                            }
                            currentAdapter.removeItems(currentAdapter.getSelectedItems());
                            setEditMode(currentAdapter, false);
                            picChooseView.setMediaTypeAndReload(2);
                            recordChooseView.setMediaTypeAndReload(1);
                            // 如果全部删除则显示空布局
                            if (currentAdapter.getItemCount() <= 0) {
                                // Only the visible page's placeholder is switched on here;
                                // refreshAdapters is not called on this path.
                                if (mediaPager.getCurrentItem() == 0) {
                                    picEmptyView.setVisibility(View.VISIBLE);
                                    picRecycler.setVisibility(View.GONE);
                                } else if (mediaPager.getCurrentItem() == 1) {
                                    recordEmptyView.setVisibility(View.VISIBLE);
                                    recordRecycler.setVisibility(View.GONE);
                                }
                            }
                        }
                    });
                }

                return false;
            case R.id.edit_share:
                List<String> shareSource = new ArrayList<>();
                for (int i = 0; i < currentAdapter.getSelectedItems().size(); i++) {
                    shareSource.add(currentAdapter.getSelectedItems().get(i).getPath());
                }
                // The paths are collected before the check, so an empty selection only shows the
                // share tip and stays in edit mode.
                if (shareSource.size() <= 0) {
                    Toast.makeText(activity, FunSDK.TS("share_tip"), Toast.LENGTH_SHORT).show();
                } else {
                    if (mediaPager.getCurrentItem() == 0) {
                        // Set before the share sheet opens, so the onStop override can send the coin
                        // task when the user comes back.
                        pendingShareCloud = true;
                        NoticeHelper.getInstance(activity).shareImages(shareSource);
                    } else if (mediaPager.getCurrentItem() == 1) {
                        // 录像只支持单个分享
                        if (shareSource.size() > 1) {
                            // When more than one recording is selected, a tip is shown and nothing
                            // is shared, yet edit mode is still left below.
                            Toast.makeText(activity, FunSDK.TS("share_video_tip"), Toast.LENGTH_SHORT).show();
                        } else {
                            pendingShareCloud = true;
                            NoticeHelper.getInstance(activity).shareFile(shareSource.get(0));
                        }
                    }
                    // Edit mode is left after any share attempt with a non-empty selection,
                    // including the rejected multi-video case.
                    setEditMode(currentAdapter, false);
                }
                return false;
            case R.id.edit_shareCloud:
                // The selected list is captured once and handed to uploadMediaFiles, either at
                // once on WiFi or from the confirm dialog otherwise.
                List<MediaItem> shareCloudSource = currentAdapter.getSelectedItems();
                if (shareCloudSource.size() <= 0)
                    Toast.makeText(activity, FunSDK.TS("AT_LEAST_ONE"), Toast.LENGTH_SHORT).show();
                else {
                    // 分享到云
                    if (AppUtils.isWifiConnected(MyApplication.getInstance())) {
                        // 当前在wifi， 则上传
                        uploadMediaFiles(shareCloudSource);
                    } else {
                        // On a non-WiFi connection the upload waits for the user to confirm; the
                        // cancel button does nothing.
                        DialogHelper.showConfirmDialog(getContext(), FunSDK.TS("TR_CLOUD_Cloud_Disk_Confirm_Upload"), FunSDK.TS("TR_CLOUD_Cloud_Disk_WiFi_Confirm"),
                                FunSDK.TS("cancel"),FunSDK.TS("TR_CLOUD_Cloud_Disk_Continue_Upload"),
                                null, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        uploadMediaFiles(shareCloudSource);
                                    }
                                },true);
                    }
                }
                return false;
            default:
                return false;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    /**
     * 上传列表中的媒体文件，已上传过的文件会被过滤
     *
     * @param queryMd5Sort 上传视频源
     */
    public final void uploadMediaFiles(List<MediaItem> queryMd5Sort) {
        // Skips items with an empty path, files no longer on disk, and files whose md5 is already
        // in uploadedMd5Set; only the last case sets hasDuplicateFile. Example: three selected
        // items, one deleted from disk and one already uploaded, leave one file to upload plus the
        // filtered-duplicates toast.
        List<File> uploadFiles = new ArrayList<>();
        boolean hasDuplicateFile = false;
        for (MediaItem local : queryMd5Sort) {
            String path = local.getPath();
            if (!TextUtils.isEmpty(path)) {
                File uploadFile = new File(path);
                if (!uploadFile.exists() || uploadedMd5Set.contains(Md5Util.md5(path))) {
                    if (uploadedMd5Set.contains(Md5Util.md5(path))) {
                        hasDuplicateFile = true;
                    }
                    continue;
                }
                uploadFiles.add(uploadFile);
            }
        }
        // 如果没有需要上传的了
        if (uploadFiles.size() == 0) {
            // Reached also when every selected file was missing from disk, not only when all were
            // already uploaded; nothing is queued then.
            ToastUtil.showToast(FunSDK.TS("TR_CLOUD_DISK_FILE_ALL_UPLOAD_END"));
            return;
        }
        // 过滤重复
        if (hasDuplicateFile) ToastUtil.showToast(FunSDK.TS("TR_CLOUD_DISK_Filter_File"));
        // The fourth argument is true only on the recordings page (index 1). onQueued shows a
        // dialog whose second button opens UploadRecordActivity, and it posts an uploading
        // notification when getActivity() is not null.
        UploadManager.INSTANCE.uploadFiles(false, (BaseActivity) getActivity(), uploadFiles, !(mediaPager.getCurrentItem() == 0), new ResultCallback() {
            @Override
            public void onResult(String key) {
                // 第一个字符被图标占用掉,所以前面加两个空格
                SpannableString spantext = new SpannableString("  " + FunSDK.TS("TR_CLOUD_Cloud_Disk_Add_Upload_List"));
                // The image span covers only character 0, so the second space remains as a gap
                // between the icon and the text.
                spantext.setSpan(new CenterImageSpan(getActivity(), R.drawable.correct_sel, 2), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                DebugLog.log("UploadManager", "插入数据库完成");
                DialogHelper.showConfirmDialog(getContext(), spantext, FunSDK.TS("i_know"), FunSDK.TS("TR_CLOUD_Cloud_Disk_View_Progress"), null, view -> openRecordList(view),false);
                if (getActivity() != null)
                    NotificationHelper.INSTANCE.showNotification(getActivity(), "upload_cloud", 10086, FunSDK.TS("TR_CLOUD_Uploading"), UploadRecordActivity.class.getName());
            }

            private void openRecordList(View v) {
                startActivity(new Intent(getActivity(), UploadRecordActivity.class));
            }
        });
    }

    /**
     * Reports the SHARE_CLOUD_ALERT task with the device's default time-zone id. Only a successful
     * response carrying non-null data reaches coinTaskLiveData; failures are ignored, so no dialog
     * appears.
     */
    public void requestShareCoinTask() {
        CloudApi cloudApi = IntegralMallClient.createService(CloudApi.class);
        HashMap<String, String> map = new HashMap<>();
        map.put("taskCode", "SHARE_CLOUD_ALERT");
        map.put("tz", TimeZone.getDefault().getID() + "");
        cloudApi.execUserTask(map)
                .enqueue(new RequestCallBack<BaseResponse<CoinTaskFinishBean>>(this.getLifecycle()) {
                    @Override
                    public void onSuccess(Response<BaseResponse<CoinTaskFinishBean>> response) {
                        if(response.body().getData() != null){
                            coinTaskLiveData.postValue(response.body().getData());
                        }
                    }

                    @Override
                    public void onError(String msg, int httpCode) {

                    }
                });
    }

    /**
     * Index 0 maps to pictures and 1 to recordings, matching the order pages are added in
     * initMediaPages. Any other index throws, so a third page would need its own case here.
     */
    @Override
    public MediaAdapter getCurrentAdapter() {
        MediaAdapter currentAdapter = picAdapter;
        switch (mediaPager.getCurrentItem()) {
            case 0:
                currentAdapter = picAdapter;
                break;
            case 1:
                currentAdapter = recordAdapter;
                break;
            default:
                throw new RuntimeException("???当前viewPager index = " + mediaPager.getCurrentItem());
        }
        return currentAdapter;
    }

    /**
     * Returns early until both adapters exist. For each page, an empty item list shows the
     * placeholder and hides the grid, otherwise the reverse, so after this call each placeholder
     * matches its adapter's item count.
     */
    @Override
    public void refreshAdapters() {
        if (picAdapter == null || recordAdapter == null) return;
        picAdapter.notifyDataSetChanged();
        recordAdapter.notifyDataSetChanged();
        if (picAdapter.getItems().size() == 0) {
            picEmptyView.setVisibility(View.VISIBLE);
            picRecycler.setVisibility(View.GONE);
        } else {
            picEmptyView.setVisibility(View.GONE);
            picRecycler.setVisibility(View.VISIBLE);
        }
        if (recordAdapter.getItems().size() == 0) {
            recordEmptyView.setVisibility(View.VISIBLE);
            recordRecycler.setVisibility(View.GONE);
        } else {
            recordEmptyView.setVisibility(View.GONE);
            recordRecycler.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Toggles edit mode for whichever page is showing; the other page's adapter is left as it is.
     */
    @Override
    public void onRightClick() {
        MediaAdapter adp = getCurrentAdapter();
        boolean isEditMode = adp.isEditMode();
        setEditMode(adp, !isEditMode);
    }

    /**
     * The popup, its listeners and the starting date fields are set up only while datePopup is
     * null, so they are created once. Later calls re-inflate the layout but keep the existing
     * popup.
     */
    public final void initDatePopup() {
        View popView = View.inflate(getContext(), R.layout.pop_choose_time, null);
        if (datePopup == null) {
            datePopup = new PopupWindow(popView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
            datePopup.setOutsideTouchable(true);
            datePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // The down arrow is restored whichever way the popup closes;
                    // toggleDatePopupState sets the up arrow when it opens.
                    chooseDateText.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.icon_date_down_arrow), null);
                    chooseDateText.setText(selectedYear + "  " + DateUtils.getChineseMonth(selectedMonth));
                }
            });
            datePopup.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.gray_transparent)));
            datePopup.setOutsideTouchable(true);
            datePopup.setTouchable(true);
            calendarView = popView.findViewById(R.id.calendarview);
            calendarView.setOnCalendarInterceptListener(new CalendarView.OnCalendarInterceptListener() {
                // A day is intercepted, and so cannot be selected, whenever calendar.hasScheme() returns
                // false.
                @Override
                public boolean onCalendarIntercept(Calendar calendar) {
                    //这里设置不可点击
                    return !calendar.hasScheme();
                }

                @Override
                public void onCalendarInterceptClick(Calendar calendar, boolean isClick) {

                }
            });

            popView.findViewById(R.id.view_outside).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Swiping months rewrites chooseDateText through updateMonthTitle, so closing
                    // through the outside area puts back the title of the selected month.
                    if (datePopup != null) {
                        datePopup.dismiss();
                        chooseDateText.setText(selectedYear + "  " + DateUtils.getChineseMonth(selectedMonth));
                    }
                }
            });
            calendarView.setOnCalendarSelectListener(new CalendarView.OnCalendarSelectListener() {
                @Override
                public void onCalendarOutOfRange(Calendar calendar) {
                }

                @Override
                public void onCalendarSelect(Calendar calendar, boolean isClick) {
                    Log.d("MediaLog", "day == " + calendar.getDay() + "isclick ==  " + isClick);
                    // Only clicks are handled; a non-click selection does nothing, not even
                    // closing the popup.
                    if (isClick) {

                        // Picking the date that is already selected skips every update and just
                        // closes the popup.
                        if (!(selectedYear == calendar.getYear() && selectedMonth == calendar.getMonth() && selectedDay == calendar.getDay())) {
                            setEditMode(getCurrentAdapter(), false);
                            selectedDay = calendar.getDay();
                            // initDay is passed to each new DateStripAdapter; it keeps curDay only
                            // while the picked month is the calendar's current month, otherwise it
                            // becomes -1.
                            if (calendar.getYear() == curYear && calendar.getMonth() == curMonth)
                                initDay = curDay;
                            else initDay = -1;
                            //判断月份是否跟当前月份相等，相等就滑动到当前天，不相等就走选中月份第一天
                            if (selectedYear == calendar.getYear() && selectedMonth == calendar.getMonth()) {
                                // Same month: the strip is not rebuilt. The day's index is
                                // searched among all cells except the trailing blanks, and the
                                // last match wins, so a leading cell from the previous month with
                                // the same number loses to the later in-month cell. Example:
                                // leading cells 30, 31 and picked day 30 resolve to the in-month
                                // 30.
                                int tempPosition = -1;
                                for (int i = 0; i < dayItems.size() - blankDays; i++) {
                                    if (dayItems.get(i).getDayNum() == selectedDay) {
                                        tempPosition = i;
                                    }
                                }
                                scrollToDayPosition(tempPosition, calendar.getWeek());
                                dateAdapter.setSelected(tempPosition);
                                dateAdapter.notifyDataSetChanged();
                            } else {
                                // Different month: the year and month are stored first, because
                                // refreshDayItems builds the new strip from them and returns the
                                // picked day's index for scrolling.
                                selectedMonth = calendar.getMonth();
                                selectedYear = calendar.getYear();
                                int tempPosition = refreshDayItems();
                                scrollToDayPosition(tempPosition, calendar.getWeek());
                            }
                            noLimitDateText.setBackgroundResource(R.drawable.nolimit_date_bg);
                            noLimitDateText.setTextColor(Color.parseColor("#ff303030"));
                            // The time from calendar.getTimeInMillis() goes to both choose views, so either page
                            // filters by the same day.
                            long time = calendar.getTimeInMillis();
                            picChooseView.setmSelectedTime(time);
                            recordChooseView.setmSelectedTime(time);
                            chooseDateText.setText(selectedYear + "  " + DateUtils.getChineseMonth(selectedMonth));
                        }
                        datePopup.dismiss();
                    }
                }
            });

            calendarView.setOnMonthChangeListener((y, m) -> updateMonthTitle(y, m));
            // 记录初始化的时间
            initDay = curDay = calendarView.getCurDay();
            // Together with initDay and curDay just above, this records the calendar's current
            // date once. selectedDay is left at -1, so the screen starts with no day filter, which
            // matches the no-limit button that initMediaPages highlights.
            curYear = calendarView.getCurYear();
            curMonth = calendarView.getCurMonth();
            selectedYear = calendarView.getCurYear();
            selectedMonth = calendarView.getCurMonth();
            chooseDateText.setText(selectedYear + " " + DateUtils.getChineseMonth(selectedMonth));
            //找到当前天的位置，滑动过去
            scrollToDayPosition(findCurrentDayPosition(), calendarView.getCurWeek());
        }
        BaseActivity.initViewGroup((ViewGroup) popView);
    }

    private void updateMonthTitle(int year, int month) {
        chooseDateText.setText(year + "  " + DateUtils.getChineseMonth(month));
    }

    private void finishActivity() {
        getActivity().finish();
    }

    public final void initMediaPages() {
        // dayCellWidth must be set before any DateStripAdapter is built, since each cell gets
        // dayCellWidth / 7 pixels. initDatePopup must also run before refreshDayItems, because it
        // fills selectedYear and selectedMonth, which are -1 until then.
        dayCellWidth = screenWidth - DateUtils.dpToPx(getActivity(), 90.0F);
        initDatePopup();
        refreshDayItems();
        //默认选中"不限日期"
        noLimitDateText.setBackgroundResource(R.drawable.nolimit_date_sel_bg);
        noLimitDateText.setTextColor(Color.parseColor("#FFFFFF"));
        // The presenter is created after the date strip and registered on the edit buttons;
        // bindViews ran earlier and registered the fragment on these same buttons.
        presenter = new MediaPresenterImpl(this);
        shareCloudButton.setOnButtonClick(presenter);
        deleteButton.setOnButtonClick(presenter);
        cancelButton.setOnButtonClick(presenter);
        selectButton.setOnButtonClick(presenter);
        shareButton.setOnButtonClick(presenter);
        List<View> pageList = new ArrayList<>();
        // 本地图片
        View picView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_media_recyc, mediaPager, false);
        picChooseView = picView.findViewById(R.id.pic_choose_view);
        picChooseView.setOnMediaChoosedListener(new LocalMediaChooseView.MediaChooseListener() {
            @Override
            public void onMediaChosen(boolean isReset, int type, long time, HashMap<String, String> macs) {
                // Every reset leaves edit mode. A reset with type 1 from the pictures chooser also
                // jumps to the recordings page without animation and resets that chooser.
                if (isReset) {
                    setEditMode(getCurrentAdapter(), false);
                    if (type == 1) {
                        mediaPager.setCurrentItem(1, false);
                        recordChooseView.setMediaTypeLabel(type);
                    }
                } else {
                    Log.d("MediaLog", "mChooseViewPic ——》 time == " + time + " devIds == " + macs);
                    // A real filter is stored in pendingParams so onResume can replay it, then applied
                    // at once with type 2.
                    pendingParams = new MediaSelection(time, macs, 2);
                    presenter.filterMedia(macs, time, 2);
                }
            }
        });
        picChooseView.setMediaTypeAndReload(2);
        picRecycler = picView.findViewById(R.id.recycler_view);
        picEmptyView = picView.findViewById(R.id.iv_empty);
        GridLayoutManager picManager = new GridLayoutManager(getContext(), 3);
        picRecycler.setLayoutManager(picManager);
        // Cell width of the 3-column grid, with padding counted on both sides: for example,
        // screenWidth 1080 and start padding 12 give (1080 - 24) / 3 = 352 pixels.
        int widthSpec = (screenWidth - picRecycler.getPaddingStart() * 2) / 3; // 3个格子
        picAdapter = new MediaAdapter(getActivity(), new ArrayList<>(), widthSpec);
        picRecycler.setAdapter(picAdapter);
        picAdapter.setOnItemActionListener(presenter);
        pageList.add(picView);
        // 本地视频
        View videoView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_media_recyc, mediaPager, false);
        recordChooseView = videoView.findViewById(R.id.pic_choose_view);
        recordChooseView.setOnMediaChoosedListener(new LocalMediaChooseView.MediaChooseListener() {
            @Override
            public void onMediaChosen(boolean isReset, int type, long time, HashMap<String, String> macs) {
                if (isReset) {
                    setEditMode(getCurrentAdapter(), false);
                    // Mirror of the pictures chooser: a reset with type 2 jumps back to page 0 and
                    // resets the pictures chooser.
                    if (type == 2) {
                        mediaPager.setCurrentItem(0, false);
                        picChooseView.setMediaTypeLabel(type);
                    }
                } else {
                    pendingParams = new MediaSelection(time, macs, 1);
                    presenter.filterMedia(macs, time, 1);
                }
            }
        });
        recordChooseView.setMediaTypeAndReload(1);
        // both choose views mark the days holding media on the day picker (unmarked days take no pick); the picture page shows first
        picChooseView.calendarView = recordChooseView.calendarView = calendarView;
        picChooseView.loadCalendarSchemes();
        recordRecycler = videoView.findViewById(R.id.recycler_view);
        recordEmptyView = videoView.findViewById(R.id.iv_empty);
        GridLayoutManager videoManager = new GridLayoutManager(getContext(), 3);
        recordRecycler.setLayoutManager(videoManager);
        int recordSpace = (screenWidth - recordRecycler.getPaddingStart() * 2) / 3; // 3个格子
        recordAdapter = new MediaAdapter(getActivity(), new ArrayList<>(), recordSpace);
        recordRecycler.setAdapter(recordAdapter);
        recordAdapter.setOnItemActionListener(presenter);
        pageList.add(videoView);
        MediaPagerAdapter pagerAdapter = new MediaPagerAdapter(pageList);
        mediaPager.setAdapter(pagerAdapter);
        indicatorView.setupWithViewPager(mediaPager);
        // 监听相册切换中间状态
        mediaPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            // When onPageScrollStateChanged receives 1, last takes the pager's current item;
            // onPageSelected stores its argument in mediaPage. Whenever the two differ, edit mode
            // is turned off on whichever grid has it on, so a selection never carries across pages.
            public int last, mediaPage;

            @Override
            public void onPageScrollStateChanged(int currentPage) {
                // 记录刚开始的页面
                if (currentPage == 1) {
                    last = mediaPager.getCurrentItem();
                }
                if (last != mediaPage) {
                    if (picAdapter.isEditMode()) setEditMode(picAdapter, false);
                    if (recordAdapter.isEditMode()) setEditMode(recordAdapter, false);
                }
            }

            @Override
            public void onPageSelected(int i) {
                mediaPage = i;
            }
        });
        //添加事件监听
        linkManager = LinkManager.getInstance();
        // The presenter is the only receiver for both LinkManager listener slots, and the first
        // loadMedia follows once every view and adapter it reports into exists.
        linkManager.setPrimaryListener(presenter);
        linkManager.setSecondaryListener(presenter);
        presenter.loadMedia();
        StorageManager manager = StorageManager.getInstance(getContext());
        // The restore row is shown only when StorageManager reports media that needs migration.
        boolean needRestore = manager.needsMediaMigration(getContext());
        if (needRestore) {
            // 有文件需要恢复时显示恢复入口
            needRestoreItem.setVisibility(View.VISIBLE);
        } else {
            needRestoreItem.setVisibility(View.GONE);
        }
        // 以activity形式启动时直接进入编辑模式
        if (isActivity) {
            titleBar.getRightBtn().performClick();
        }
    }

    public final void bindViews(View view) {
        titleBar = view.findViewById(R.id.media_title);
        titleBar.setRightIvClick(MediaFragment.this);
        // isActivity is read before the title bar is configured. A null bundle leaves it false,
        // which hides the back icon and skips the finish action.
        Bundle bundle = getArguments();
        if (bundle != null) isActivity = bundle.getBoolean("INTENT_PARAMS_IS_ACTIVITY");
        // 判断当前图片是否以activity形式启动
        if (isActivity) {
            titleBar.setViewVisibility(XTitleBar.TitleViewType.mLeftIv, View.VISIBLE);
            titleBar.setLeftClick(() -> finishActivity());
        } else {
            titleBar.setViewVisibility(XTitleBar.TitleViewType.mLeftIv, View.INVISIBLE);
        }
        indicatorView = view.findViewById(R.id.indicator_view);
        mediaPager = view.findViewById(R.id.media_view_pager);
        openCloudText = view.findViewById(R.id.tvOpenCloud);
        openCloudLayout = view.findViewById(R.id.clOpenCloud);
        openCloudCloseIcon = view.findViewById(R.id.ivOpenCloudClose);
        editBottom = view.findViewById(R.id.media_edit_bottom);
        shareCloudButton = view.findViewById(R.id.edit_shareCloud);
        deleteButton = view.findViewById(R.id.edit_delete);
        cancelButton = view.findViewById(R.id.edit_cancle);
        selectButton = view.findViewById(R.id.edit_select);
        shareButton = view.findViewById(R.id.edit_share);
        // 日期显示
        chooseDateText = view.findViewById(R.id.choose_date_tv);
        dateRecycler = view.findViewById(R.id.date_recycleview);
        LinearLayoutManager chooseDateLayoutManager = new LinearLayoutManager(getActivity());
        chooseDateLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        dateRecycler.setLayoutManager(chooseDateLayoutManager);
        noLimitDateText = view.findViewById(R.id.nolimit_date_tv);
        chooseDateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleDatePopupState();
            }
        });
        noLimitDateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //先取消当前选中的时间，之后时间设置回去
                int previousTime = dateAdapter.getSelected();
                // previousTime is an adapter position, not a time; -1 means no day is selected, so
                // the click does nothing. Otherwise the selection is cleared, that cell is passed
                // to dateAdapter.notifyItemChanged, both choose views get time 0, and selectedDay returns to -1.
                if (previousTime == -1) return;
                dateAdapter.setSelected(-1);
                dateAdapter.notifyItemChanged(previousTime);
                noLimitDateText.setBackgroundResource(R.drawable.nolimit_date_sel_bg);
                noLimitDateText.setTextColor(Color.parseColor("#FFFFFF"));
                picChooseView.setmSelectedTime(0);
                recordChooseView.setmSelectedTime(0);
                selectedDay = -1;
                calendarView.clearSingleSelect();
            }
        });
        // 有文件需要恢复的提示项
        needRestoreItem = view.findViewById(R.id.lsi_have_files_need_restore);
        deleteButton.setOnButtonClick(MediaFragment.this);
        shareCloudButton.setOnButtonClick(MediaFragment.this);
        cancelButton.setOnButtonClick(MediaFragment.this);
        selectButton.setOnButtonClick(MediaFragment.this);
        shareButton.setOnButtonClick(MediaFragment.this);
        // 监听金币任务
        coinTaskLiveData.observe(this,(coinBean)->{
            // The observer is bound to this fragment's lifecycle and sends every value to
            // showCoinTaskDialog, which ignores null.
            showCoinTaskDialog(coinBean);
        });
        openCloudText.setOnClickListener((v) -> onOpenCloudClick(v));
        openCloudCloseIcon.setOnClickListener((v) -> onCloseCloudTipClick(v));
        needRestoreItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogHelper.showConfirmDialog(getContext(), FunSDK.TS("TR_Have_Files_Need_Restore_Tips"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StorageManager storageManager = StorageManager.getInstance(getContext());
                        // The list is reloaded whether or not the restore succeeded; only success
                        // hides the restore row.
                        storageManager.restoreFiles(getContext(), new StorageManager.ResultCallback() {
                            @Override
                            public void onResult(boolean ok) {
                                if (ok) {
                                    // 隐藏恢复入口
                                    needRestoreItem.setVisibility(View.GONE);
                                }
                                // 刷新列表
                                if (presenter != null) presenter.loadMedia();
                            }
                        });
                    }
                }, null);
            }
        });
        EventBus.getDefault().register(this);
    }

    /**
     * Null values are skipped because coinTaskLiveData is given null right after each dialog is
     * shown, together with a CoinTaskCheckEvent posted through EventBus.
     */
    private void showCoinTaskDialog(CoinTaskFinishBean coinTaskFinishBean){
        if(coinTaskFinishBean != null){
            CoinTaskDialog.newInstance(coinTaskFinishBean).show(getChildFragmentManager(), "CoinTaskDialog");
            EventBus.getDefault().post(new CoinTaskCheckEvent());
            coinTaskLiveData.setValue(null);
        }
    }

    /**
     * 点击订阅(开通)云存储
     *
     * @param view 点击源
     */
    private void onOpenCloudClick(View view) {
        // Ignored until requestCloudInfo has stored a CloudInfo. An expired plan opens the H5
        // purchase page; otherwise the cloud settings activity opens.
        if (cloudInfo == null) {
            return;
        }
        if (cloudInfo.expireIs()) {
            // 跳转到h5开通云卡
            BaseH5Activity.launchH5WithSn(getHostActivity(), BaseH5Activity.defaultApiUrl, "", "buy", "xmc.cloud.disk", DataCenter.getCurrentUserId(), H5CloudStoreFragment.class);
        } else {
            startActivity(new Intent(getActivity(), CloudMoreSettingActivity.class));
        }
    }

    /**
     * 关闭开通云提示
     *
     * @param view 点击源
     */
    private void onCloseCloudTipClick(View view) {
        // Because shareCloudTip is static, later cloud-info responses keep the banner hidden for
        // the rest of the process.
        openCloudLayout.setVisibility(View.GONE);
        shareCloudTip = false;
    }

    /**
     * Builds the strip in whole weeks for selectedYear/selectedMonth: beforeDays leading cells
     * from the previous month, one cell per day, then blankDays trailing cells numbered from 1.
     * Example: if getWeekDay gives 4 for the 1st of a 30-day month, beforeDays is 3, there are 33
     * cells, 33 % 7 = 5, so blankDays is 2 and the strip holds 35 cells.
     */
    public final int refreshDayItems() {
        String firstDay = selectedYear + "-" + DateUtils.padTwoDigits(selectedMonth) + "-" + "01";
        int firstDayOfWeek = DateUtils.getWeekDay(firstDay);
        int beforeDays = firstDayOfWeek - 1;
        String normalFirstDay = DateUtils.getDayBeforeDefault(firstDay, beforeDays);
        dayItems.clear();
        //看看第一天前面有没有日期，有就填充
        for (int i = 0; i < beforeDays; i++) {
            // Leading cells are labelled from sWeekNames[0] upward and numbered by adding i to the
            // day that getDayBeforeDefault returns.
            dayItems.add(new TimeBean(sWeekNames[i], Integer.parseInt(normalFirstDay) + i));
        }
        int j = 0;
        int monthDaysCount = DateUtils.getDaysInMonth(firstDay);
        for (int i = 0; i < monthDaysCount; i++) {
            // Day i sits at weekday (beforeDays + i) % 7, and j keeps the last day's weekday so
            // the trailing cells continue from it. In the example above the 30th gets 32 % 7 = 4,
            // so the two trailing cells take indexes 5 and 6.
            int weekDay = beforeDays + i;
            if (weekDay >= sWeekNamesCount) {
                weekDay = weekDay % sWeekNamesCount;
            }
            j = weekDay;
            dayItems.add(new TimeBean(sWeekNames[weekDay], i + 1));
        }
        blankDays = (7 - dayItems.size() % 7) % 7;
        for (int i = 0; i < blankDays; i++) {
            int weekDay = j + i + 1;
            if (weekDay >= sWeekNamesCount) {
                weekDay = weekDay % sWeekNamesCount;
            }
            dayItems.add(new TimeBean(sWeekNames[weekDay], i + 1));
        }
        //刷新adapter
        dateAdapter = new DateStripAdapter(getActivity(), beforeDays, blankDays, initDay, dayItems, dayCellWidth / sWeekNamesCount, position -> onDayChosen(position));
        // The adapter just built gets a per-cell width of dayCellWidth / 7 and sends taps to
        // onDayChosen. The search skips the trailing cells and keeps the last match, giving -1
        // when selectedDay is -1; the result is both the adapter's selection and this method's
        // return value.
        int position = -1;
        for (int i = 0; i < dayItems.size() - blankDays; i++) {
            if (dayItems.get(i).getDayNum() == selectedDay) {
                position = i;
            }
        }
        dateAdapter.setSelected(position);
        dateRecycler.setAdapter(dateAdapter);
        return position;
    }


    /**
     * Turns off the no-limit highlight, stores the tapped cell's day number, and converts the
     * year-month-day string for the selected month into milliseconds for both choose views before
     * leaving edit mode.
     */
    private void onDayChosen(int position) {
        noLimitDateText.setBackgroundResource(R.drawable.nolimit_date_bg);
        noLimitDateText.setTextColor(Color.parseColor("#ff303030"));
        selectedDay = dayItems.get(position).getDayNum();
        Log.d("MediaLog", "ChooseDataAdapter ——》 chooseDay == " + selectedDay);
        long time = DateUtils.toMillis(selectedYear + "-" + DateUtils.padTwoDigits(selectedMonth) + "-" + DateUtils.padTwoDigits(selectedDay));
        picChooseView.setmSelectedTime(time);
        recordChooseView.setmSelectedTime(time);
        setEditMode(getCurrentAdapter(), false);
    }

    /**
     * A non-zero offsetWeeks scrolls with an offset of offsetWeeks × (dayCellWidth / 7); for
     * example, 2 weeks with dayCellWidth 700 gives 200 pixels. A position of -1 is passed on
     * unchanged.
     */
    public final void scrollToDayPosition(int position, int offsetWeeks) {
        if (offsetWeeks != 0) {
            LinearLayoutManager layoutManager = ((LinearLayoutManager) dateRecycler.getLayoutManager());
            int offset = offsetWeeks * (dayCellWidth / sWeekNamesCount);
            layoutManager.scrollToPositionWithOffset(position, offset);
        } else {
            LinearLayoutManager layoutManager = ((LinearLayoutManager) dateRecycler.getLayoutManager());
            layoutManager.scrollToPositionWithOffset(position, 0);
        }
    }

    /**
     * Rebuilds dayItems, blankDays and dateAdapter the same way refreshDayItems does, but looks
     * for calendarView.getCurDay(), sets no selection and does not attach the adapter. It reads
     * calendarView, so it must run after initDatePopup has assigned it.
     */
    public final int findCurrentDayPosition() {
        String firstDay = selectedYear + "-" + DateUtils.padTwoDigits(selectedMonth) + "-" + "01";
        int firstDayOfWeek = DateUtils.getWeekDay(firstDay);
        int beforeDays = firstDayOfWeek - 1;
        String normalFirstDay = DateUtils.getDayBeforeDefault(firstDay, beforeDays);
        dayItems.clear();
        //看看第一天前面有没有日期，有就填充
        for (int i = 0; i < beforeDays; i++) {
            dayItems.add(new TimeBean(sWeekNames[i], Integer.parseInt(normalFirstDay) + i));
        }
        int j = 0;
        int monthDaysCount = DateUtils.getDaysInMonth(firstDay);
        for (int i = 0; i < monthDaysCount; i++) {
            int weekDay = beforeDays + i;
            if (weekDay >= sWeekNamesCount) {
                weekDay = weekDay % sWeekNamesCount;
            }
            j = weekDay;
            dayItems.add(new TimeBean(sWeekNames[weekDay], i + 1));
        }
        blankDays = (7 - dayItems.size() % 7) % 7;
        for (int i = 0; i < blankDays; i++) {
            int weekDay = j + i + 1;
            if (weekDay >= sWeekNamesCount) {
                weekDay = weekDay % sWeekNamesCount;
            }
            dayItems.add(new TimeBean(sWeekNames[weekDay], i + 1));
        }
        //刷新adapter
        dateAdapter = new DateStripAdapter(getActivity(), beforeDays, blankDays, initDay, dayItems, dayCellWidth / sWeekNamesCount, position -> onDayChosenAlt(position));
        int position = -1;
        for (int i = 0; i < dayItems.size() - blankDays; i++) {
            if (dayItems.get(i).getDayNum() == calendarView.getCurDay()) {
                position = i;
            }
        }
        return position;
    }

    /**
     * Same steps as onDayChosen; used as the tap callback of the adapter built in
     * findCurrentDayPosition.
     */
    private void onDayChosenAlt(int position) {
        noLimitDateText.setBackgroundResource(R.drawable.nolimit_date_bg);
        noLimitDateText.setTextColor(Color.parseColor("#ff303030"));
        selectedDay = dayItems.get(position).getDayNum();
        Log.d("MediaLog", "ChooseDataAdapter ——》 chooseDay == " + selectedDay);
        long time = DateUtils.toMillis(selectedYear + "-" + DateUtils.padTwoDigits(selectedMonth) + "-" + DateUtils.padTwoDigits(selectedDay));
        picChooseView.setmSelectedTime(time);
        recordChooseView.setmSelectedTime(time);
        setEditMode(getCurrentAdapter(), false);
    }

    /**
     * datePopup is created in initMediaPages before the date text can be tapped. When a day is
     * chosen, opening the popup first moves the calendar's month pager to selectedYear,
     * selectedMonth and selectedDay through scrollToCalendar; with no day chosen, the calendar stays on its
     * current page.
     */
    public final void toggleDatePopupState() {
        if (datePopup.isShowing()) {
            datePopup.dismiss();
        } else {
            if (calendarView != null && selectedDay != -1) {
                calendarView.scrollToCalendar(selectedYear, selectedMonth, selectedDay);
            }
            datePopup.showAsDropDown(chooseDateText, 48, 20, 0);
            chooseDateText.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.icon_date_up_arrow), null);
        }
    }

    /**
     * 请求云存储信息，更新开通云存储提示和分享到云按钮
     */
    public final void requestCloudInfo() {
        // Calls within 1000 ms of the last sent request return at once; for example,
        // lastRequestTime 5000 and a call at 5800 is skipped. The stamp changes only when a
        // request is really sent, so the cloud-disabled branch runs on every call.
        if (System.currentTimeMillis() - lastRequestTime <= 1 * 1000) return;
        // With cloud storage off, the share-to-cloud button and the banner are hidden and no
        // request is made.
        if (!CloudMemberData.isCloudEnabled()) {
            //未开通云存储 隐藏显示
            if (shareCloudButton != null) shareCloudButton.setVisibility(View.GONE);
            //未开通云存储的开通提示隐藏
            if (openCloudLayout != null) openCloudLayout.setVisibility(View.GONE);
            return;
        }
        lastRequestTime = System.currentTimeMillis();
        CloudApi cloudService = IntegralMallClient.createService(CloudApi.class);
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", DataCenter.getCurrentUserId());
        cloudService.getCloudInfo(params)
                .enqueue(new RequestCallBack<BaseResponse<CloudInfo>>() {
                    @Override
                    public void onSuccess(Response<BaseResponse<CloudInfo>> result) {
                        BaseResponse<CloudInfo> body = result.body();
                        if (body == null || body.getData() == null) return;
                        // A missing body or missing data returns early, leaving cloudInfo and the
                        // banner unchanged. The banner shows unless the plan is synced and
                        // unexpired or the user closed it; example: synced and expired with the
                        // tip still enabled shows it, selected, with the expired text.
                        cloudInfo = body.getData();
                        // 已同步且未过期 或者 提示被关掉则不显示
                        openCloudLayout.setVisibility((cloudInfo.syncIs() && !cloudInfo.expireIs()) || !shareCloudTip ? View.GONE : View.VISIBLE);
                        //已过期云存储
                        openCloudLayout.setSelected(cloudInfo.expireIs());
                        openCloudText.setText((cloudInfo.expireIs() ? FunSDK.TS("TR_CLOUD_Cloud_Disk_Media_Expired") : FunSDK.TS("TR_CLOUD_Cloud_Disk_Media_Open")) + " >");
                        if (shareCloudButton != null) shareCloudButton.setVisibility(View.VISIBLE);
                    }

                    // A failure hides only the share-to-cloud button; the banner keeps its last
                    // state.
                    @Override
                    public void onError(String msg, int httpCode) {
                        // 失败也直接隐藏
                        if (shareCloudButton != null) shareCloudButton.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * 查询远程图片服务器该图片是否已经被上传,若是则显示已上传图标
     */
    public final void requestUploadedFiles(List<String> md5Source) {
        // Nothing is sent for a null or empty list or while cloud storage is off.
        if (md5Source == null || md5Source.size() == 0) return;
        if (!CloudMemberData.isCloudEnabled()) return;
        //向服务器请求每一个媒体文件是否已经上传过
        HashMap<String, Object> params = new HashMap<>();
        params.put("uid", DataCenter.getCurrentUserId());
        // The whole md5 list goes in a single request under file_uuid.
        params.put("file_uuid", md5Source);
        CloudApi uploadService = IntegralMallClient.createService(CloudApi.class);
        uploadService.checkFileExists(params)
                .enqueue(new RequestCallBack<BaseResponse<List<String>>>() {
                    @Override
                    public void onSuccess(Response<BaseResponse<List<String>>> result) {
                        List<String> successMd5Sort = result.body().getData();
                        if (successMd5Sort == null) return;
                        // The returned list replaces the set instead of adding to it; null data
                        // keeps the old set untouched.
                        uploadedMd5Set.clear();
                        uploadedMd5Set.addAll(successMd5Sort);
                        if (picAdapter != null && recordAdapter != null) {
                            //更新ui上的md5
                            picAdapter.notifyDataSetChanged();
                            recordAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onError(String msg, int httpCode) {

                    }
                });
    }

    /**
     * Adds the uploaded file's md5, so its item is marked without a new server query; an empty
     * path is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiverCloudDiskUploadSuccess(CloudDiskUploadSuccessEvent event) {
        String uploadFilePath = event.getPath();
        if (!TextUtils.isEmpty(uploadFilePath)) {
            uploadedMd5Set.add(Md5Util.md5(uploadFilePath));     // 记录已上传文件的md5
            if (picAdapter != null && recordAdapter != null) {
                //更新ui上的md5
                picAdapter.notifyDataSetChanged();
                recordAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Snapshot of one filter choice, replayed by onResume through presenter.filterMedia. type is 2 from
     * the pictures chooser and 1 from the recordings chooser, and devIds is the map the choose
     * view supplied.
     */
    public static class MediaSelection {
        public long time;
        public HashMap<String, String> devIds;
        public int type;

        public MediaSelection(long time, HashMap<String, String> devIds, int type) {
            this.time = time;
            this.devIds = devIds;
            this.type = type;
        }
    }
}
