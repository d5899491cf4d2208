package com.sydevia.activity.coin;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.MutableLiveData;

import com.app.fxw.R;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.gson.Gson;
import com.lib.FunSDK;
import com.lib.sdk.entity.H5TitleBean;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.MyApplication;
import com.sydevia.activity.alarm.view.AlarmPicVideoShowActivity;
import com.sydevia.activity.cloud.view.CloudServiceChannelListActivity;
import com.sydevia.ads.GoogleAdManager;
import com.sydevia.base.BaseH5Activity;
import com.sydevia.base.BaseH5Fragment;
import com.sydevia.data.CoinTaskFinishBean;
import com.sydevia.dialog.BaseDialog2;
import com.sydevia.data.eventbusbean.CoinTaskCheckEvent;
import com.sydevia.data.h5.TaskEnum;
import com.sydevia.data.h5.ToDoCoinTaskBean;
import com.sydevia.manager.request.BaseResponse;
import com.sydevia.manager.request.RequestCallBack;

import en.CalendarDialog;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import retrofit2.Response;

import common.FeatureSwitch;
import app.common.ToastUtil;

import org.greenrobot.eventbus.Subscribe;

import ability.AbilityManager;

public class CoinWebFragment extends BaseH5Fragment implements BaseDialog2.OnDateSelectListener {

    /**
     * Holds the calendar dialog from the latest startPlayback so onDateSelected can dismiss it;
     * null until playback has started once.
     */
    public CalendarDialog playbackManager;
    /**
     * 开通云服务后，返回webview时刷新一下当前页面
     */
    public boolean needReload = false;

    /**
     * Created lazily by getAdManager on first use and reused after that.
     */
    public GoogleAdManager adManager;

    /**
     * 已触发的任务类型
     */
    public static ConcurrentHashMap<TaskEnum, Integer> taskCounts = new ConcurrentHashMap<>();
    /**
     * Carries a finished-task result from QueryCoinTaskCallBack to showTaskFinishDialog, which
     * initViews hooks up as its observer.
     */
    public MutableLiveData<CoinTaskFinishBean> taskFinishLiveData = new MutableLiveData<>();

    /**
     * A null value shows nothing. A real result shows the dialog, triggers a page reload through
     * finishTaskEvent and then passes null back into taskFinishLiveData.
     */
    private void showTaskFinishDialog(CoinTaskFinishBean data) {
        if (data != null) {
            CoinTaskDialog
                    .newInstance(data)
                    .show(getParentFragmentManager(), "CoinTaskDialog");

            finishTaskEvent(new CoinTaskCheckEvent());

            taskFinishLiveData.setValue(null);
        }
    }

    public final GoogleAdManager getAdManager() {
        if (null == adManager) {
            adManager = new GoogleAdManager(getActivity());
        }
        return adManager;
    }

    /**
     * Called from the page's JavaScript with a JSON task description. The JSON is parsed here, but
     * dispatch is posted to the main looper because bridge methods run off the UI thread and the
     * actions below start activities, toasts and dialogs. Malformed JSON is caught and printed,
     * and no task runs.
     */
    @JavascriptInterface
    public void toDoCoinTask(String taskTypeJson) {
        if (getActivity() == null || getActivity().isDestroyed()) {
            return;
        }
        try {
            ToDoCoinTaskBean tasks = new Gson().fromJson(taskTypeJson, ToDoCoinTaskBean.class);

            new Handler(Looper.getMainLooper()).post(() -> {
                dispatchCoinTask(tasks);
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Matches the task's type against each TaskEnum in turn, and a type matching none of them is
     * ignored. Every matched branch first records the task in taskCounts with 0 if it is absent,
     * leaving an existing count untouched.
     */
    private void dispatchCoinTask(ToDoCoinTaskBean tasks) {
        if (TaskEnum.viewRewardedAd.type() == tasks.getType()) {
            //观看激励广告
            if (!FeatureSwitch.isEnabled(getActivity(), "SUPPORT_GOOGLE_AD")) {
                ToastUtil.showToast("谷歌广告请求失败");
                return;
            }
            if (!taskCounts.containsKey(TaskEnum.viewRewardedAd)) {
                taskCounts.put(TaskEnum.viewRewardedAd, 0);
            }
            showRewardedAd();
        } else if (TaskEnum.shareCloudVideo.type() == tasks.getType()) {
            //分享云回放视频
            if (!taskCounts.containsKey(TaskEnum.shareCloudVideo)) {
                taskCounts.put(TaskEnum.shareCloudVideo, 0);
            }

            CoinMediaActivity.start(getActivity());
        } else if (TaskEnum.playBackCloudVideo.type() == tasks.getType()) {
            //回放云视频
            if (!taskCounts.containsKey(TaskEnum.playBackCloudVideo)) {
                taskCounts.put(TaskEnum.playBackCloudVideo, 0);
            }

            loadPlaybackDevice();
        } else if (TaskEnum.buyCloudService.type() == tasks.getType()) {
            //开通云服务
            if (!taskCounts.containsKey(TaskEnum.buyCloudService)) {
                taskCounts.put(TaskEnum.buyCloudService, 0);
            }

            openCloudServicePage();
            // Set after opening the page so onActivityRestart reloads the web view once the user
            // comes back.
            needReload = true;
        }
    }

    // 跳转到云服务频道列表页
    public final void openCloudChannelList(String devSn, Map<String, Object> extraInfo) {
        // Requires extraInfo to hold the video-enable channels value as a String; otherwise a
        // no-device toast is shown. The expiration and max channel values are cast without checks,
        // so they must be a String and an Integer or absent, or the cast throws
        // ClassCastException.
        if (null == extraInfo
                || !extraInfo.containsKey("xmc.css.vid.enable.channels")
                || !(extraInfo.get("xmc.css.vid.enable.channels") instanceof String)) {
            Toast.makeText(MyApplication.getInstance(), FunSDK.TS("TR_CLOUD_There_is_no_playback_device_avaliable"), Toast.LENGTH_SHORT).show();
            return;
        }

        Intent intent = new Intent(getContext(), CloudServiceChannelListActivity.class);
        intent.putExtra("expiration_time", (String) extraInfo.get("xmc.css.pic.expirationtime.channels"));
        intent.putExtra("video_enable", (String) extraInfo.get("xmc.css.vid.enable.channels"));
        intent.putExtra("max_channel", (Integer) extraInfo.get("xmc.css.maxchannel"));
        intent.putExtra("is_activity_destroy_sleep_dev", true);
        intent.putExtra("devId", devSn);
        intent.putExtra("isCoinTask", true);
        intent.putExtra("is_activity_destroy_sleep_dev",true);
        startActivity(intent);
    }

    /**
     * Splits date into separate local-time fields for AlarmPicVideoShowActivity. Calendar.MONTH is
     * zero-based, so a date in March is sent as month 2.
     */
    public final void openPicVideoShow(Date date, String devId, boolean isNvr, int channel) {
        Intent intent = new Intent(getActivity(), AlarmPicVideoShowActivity.class);
        Calendar dayTime = Calendar.getInstance();
        dayTime.setTime(date);
        intent.putExtra("year", dayTime.get(Calendar.YEAR));
        intent.putExtra("month", dayTime.get(Calendar.MONTH));
        intent.putExtra("day", dayTime.get(Calendar.DAY_OF_MONTH));
        intent.putExtra("hour", dayTime.get(Calendar.HOUR_OF_DAY));
        intent.putExtra("min", dayTime.get(Calendar.MINUTE));
        intent.putExtra("sec", dayTime.get(Calendar.SECOND));
        intent.putExtra("isCoinTask", true);
        intent.putExtra("devId", devId);
        intent.putExtra("isNvr", isNvr);
        // -1 means no particular channel, so chnId is left out rather than sent as -1.
        if (channel != -1) {
            intent.putExtra("chnId", channel);
        }
        getActivity().startActivity(intent);
    }

    // 打开云服务页面
    public final void openCloudServicePage() {
        BaseH5Activity.launchH5WithRouting(getActivity(), BaseH5Activity.defaultApiUrl, FunSDK.TS("Cloud"), "index", null);
    }

    //加载回放设备
    public final void loadPlaybackDevice() {
        // The result comes back asynchronously, so the host is checked again before anything is
        // shown. A missing device gives a toast. A device reported with 4G support goes to the
        // cloud channel list, and any other device goes to the calendar playback dialog.
        AbilityManager.getInstance().queryCloudPlaybackDevice(getActivity(), new AbilityManager.IAbilityResult() {
            @Override
            public void onLoadingResult(SDBDeviceInfo device, boolean isSupport4G, int channel, Map<String, Object> extraInfo) {
                if (getActivity() == null || getActivity().isDestroyed()) {
                    return;
                }
                if (device == null) {
                    Toast.makeText(MyApplication.getInstance(), FunSDK.TS("TR_CLOUD_There_is_no_playback_device_avaliable"), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (isSupport4G) {
                    //跳转到云服务频道列表页
                    openCloudChannelList(device.getSN(), extraInfo);
                } else {
                    //开始回放
                    startPlayback(device, channel);
                }
            }
        });
    }

    public final void startPlayback(SDBDeviceInfo device, int channel) {
        //开始回放
        Calendar calendar = Calendar.getInstance();
        // Opens on the current date for the device serial, and each call replaces the previous
        // playbackManager.
        playbackManager = new CalendarDialog(getActivity(), calendar, device.getSN(), "h264", 1, 0, true);
        if (channel != -1) {
            playbackManager.setChannel(channel);
        }
        // Registering this fragment routes the user's pick back to onDateSelected.
        playbackManager.setOnDateSelectListener(CoinWebFragment.this);
        playbackManager.show();
    }

    /**
     * Closes the calendar dialog before opening the picture/video screen for the chosen time,
     * always with isNvr false; type is not used here.
     */
    @Override
    public boolean onDateSelected(int type, Date date, String devId, int channel) {
        if (this.playbackManager != null) {
            this.playbackManager.dismissDialog();
        }
        openPicVideoShow(date, devId, false, channel);
        return false;
    }

    /**
     * A null or empty button list hides both right-side controls. A single coinRule or
     * changeRecord entry shows the matching icon, and a single Done entry shows the translated
     * text button instead. Any other list, such as one with two entries, keeps the icon visible
     * with whatever image it already had.
     */
    @Override
    public void updateMoreButton(H5TitleBean title) {
        List<H5TitleBean.RightFunBtn> rightFunBtnList = title.getRightFunBtn();
        if (null == rightFunBtnList || rightFunBtnList.size() == 0) {
            ivRightBtn.setVisibility(View.GONE);
            tvRightBtn.setVisibility(View.GONE);
        } else {
            ivRightBtn.setVisibility(View.VISIBLE);
            if (rightFunBtnList.size() == 1 && "coinRule".equals(rightFunBtnList.get(0).getFunName())) {
                ivRightBtn.setImageResource(R.drawable.icon_coin_rule);
                ivRightBtn.setVisibility(View.VISIBLE);
                tvRightBtn.setVisibility(View.GONE);
            } else if (rightFunBtnList.size() == 1 && "changeRecord".equals(rightFunBtnList.get(0).getFunName())) {
                tvRightBtn.setVisibility(View.GONE);
                ivRightBtn.setImageResource(R.drawable.icon_exchange_record);
                ivRightBtn.setVisibility(View.VISIBLE);
            } else if (rightFunBtnList.size() == 1 && "Done".equals(rightFunBtnList.get(0).getFunName())) {
                tvRightBtn.setVisibility(View.VISIBLE);
                tvRightBtn.setText(FunSDK.TS("Done"));
                ivRightBtn.setVisibility(View.GONE);
            } else {
                ivRightBtn.setVisibility(View.VISIBLE);
                tvRightBtn.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows the loading indicator, registers the callback, then requests the rewarded ad. The
     * indicator is cleared whether loading succeeds or fails.
     */
    public final void showRewardedAd() {
        showLoading(true);
        getAdManager().setCallback(new GoogleAdManager.AdCallback() {
                    @Override
                    public void onAdLoaded() {//广告加载成功时
                        showLoading(false);
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError adError) {//广告加载失败时
                        showLoading(false);
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {//广告全屏显示时

                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {//广告显示失败时

                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {//广告全屏关闭时

                    }

                    @Override
                    public void onAdRewarded(@NonNull RewardItem rewardItem) {//广告完整观看后获得奖励时

                    }

                    @Override
                    public void onAdClicked() { //广告被点击时

                    }
                })
                .loadRewardedAd();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Subscribe
    public void finishTaskEvent(CoinTaskCheckEvent event) {

        // The reload is skipped when the state read here equals Lifecycle.State.DESTROYED. Besides
        // event delivery, showTaskFinishDialog calls this method directly.
        if (Lifecycle.State.DESTROYED != getLifecycle().getCurrentState()){
            Log.d("tag1", "reload");
            webView.reload();
        }
    }

    @Override
    public void onActivityRestart() {
        super.onActivityRestart();
        if (needReload) {
            webView.reload();
        }
        // Cleared on every restart, so one cloud-service visit causes at most one reload.
        needReload = false;
    }

    @Override
    public void initViews() {
        super.initViews();
        // Hooks showTaskFinishDialog to taskFinishLiveData, with this fragment passed as the
        // owner.
        taskFinishLiveData.observe(this, this::showTaskFinishDialog);
    }

    /**
     * Static accessor that QueryCoinTaskCallBack uses to reach taskFinishLiveData.
     */
    public static MutableLiveData getTaskFinishData(CoinWebFragment fragment) {
        return fragment.taskFinishLiveData;
    }
}

/*
 * Request callback that delivers a finished coin task result to a CoinWebFragment. Both outcomes
 * clear the fragment's loading indicator. onSuccess also hands non-null task data to the
 * fragment's taskFinishLiveData, which leads to the finish dialog. fragment must be assigned
 * before either callback runs.
 */
class QueryCoinTaskCallBack extends RequestCallBack<BaseResponse<CoinTaskFinishBean>> {

        public CoinWebFragment fragment;

        @Override
        public void onSuccess(Response<BaseResponse<CoinTaskFinishBean>> response) {
            Log.d("tag1", "request onSuccess");
            fragment.showLoading(false);
            if (null != response.body().getData()) {
                Log.d("tag1", "CoinTaskCheckEvent");
                CoinWebFragment.getTaskFinishData(fragment).postValue(response.body().getData());
            }
        }

        @Override
        public void onError(String message, int httpCode) {
            Log.d("tag1", "request onError");
            fragment.showLoading(false);
        }
    }
