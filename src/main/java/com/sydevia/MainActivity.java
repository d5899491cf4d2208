/*
 * Runs the app's main tabbed screen. Four bottom ButtonCheck controls call switchTab, which
 * creates each tab's fragment the first time it is visited and afterwards reuses it, working
 * through one animated transaction per switch. onInitView registers for EventBus, binds views,
 * wires the buttons, opens tab 0 and starts several network requests. Their results go to
 * PreferenceHelper (device caps, banners, AI market list), to DataCenter (weekly reports) or to
 * TranslateConfig (alarm translations, which arrive later through OnFunSDKResult). Logout either
 * unlinks push devices first or shuts down the SDK on an IO thread, then clears shared DataCenter
 * state and relaunches the login page in a cleared task. onDestroy undoes the EventBus
 * registration, pending handler posts, the Rx subscription and several singleton caches.
 */
package com.sydevia;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.util.AppUtils;
import cc.HashUtil;
import utils.PreferenceHelper;

import app.alarm.NewMessageChecker;
import app.alarm.PtzControlManager;
import app.alarm.PushLinkManager;
import app.alarm.TranslateConfig;
import app.alarm.UpdateChecker;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.app.fxw.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lib.AS.AlarmService;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.PushMsgBean;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.ui.controls.ButtonCheck;
import com.sydevia.activity.account.LoginPageActivity;
import com.sydevia.activity.adddevice.SnAddDevActivity;
import com.sydevia.activity.cloud.view.H5CloudServerFragment;
import com.sydevia.activity.cloud.view.LocalCloudServerFragment;
import com.sydevia.activity.cloud_store.CloudMemberData;
import com.sydevia.data.BaseCapsBean;
import com.sydevia.data.BossPreviewAlgorithmSupermarketBean;
import com.sydevia.data.DevListLoadFinish;
import com.sydevia.data.DiskConfigBean;
import com.sydevia.data.MessageEvent;
import com.sydevia.data.MonitorBannerItemBean;
import com.sydevia.data.PmsTlResponseBean;
import com.sydevia.data.PmsTranslateBean;
import com.sydevia.data.WeekReportBean;
import com.sydevia.dialog.DialogHelper;
import com.sydevia.fragment.LocalSettingFragment;
import com.sydevia.fragment.SquareLiveFragment;
import com.sydevia.fragment.device.DeviceFragment;
import com.sydevia.fragment.device.ChannelHelper;
import com.sydevia.fragment.device.SignalInfoManager;
import com.sydevia.fragment.device.SystemFunctionManager;
import com.sydevia.fragment.mediafragment.view.MediaFragment;
import com.sydevia.manager.countrycode.presenter.CountryCodeManager;
import com.sydevia.manager.request.BaseResponse;
import com.sydevia.manager.request.RequestCallBack;
import com.sydevia.service.VideoDownLoadService;

import loading.LoadingDialog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.devicelist2.CameraVersionCache;
import app.devicelist2.ChannelStateProvider;
import app.devicelist2.SafetyAbilityCache;

import retrofit2.Response;
import retrofit2.Call;
import retrofit2.Callback;

import common.FeatureSwitch;
import app.common.IdGenerator;
import app.common.DeepLinkRouter;
import event.UriEvent;
import app.common.LogUtils;

import convert.ByteConverter;

import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.ThreadMode;

import app.storage.StorageManager;

import app.net.CloudApi;
import app.net.IntegralMallClient;

import io.reactivex.ObservableEmitter;
import io.reactivex.Observable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import ability.AbilityManager;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.disposables.Disposable;

import transfer.TransferHelper;

public class MainActivity extends BaseActivity
{
    /**
     * Static, so it outlives any one MainActivity instance. initMainPage therefore sends the AI
     * market and translation requests only once per process, even if this screen is created again
     * after a logout or a configuration change.
     */
    public static boolean initDone = false; //首次加载

    //主界面数据
    public long lastBackPressTime; //上次按返回键的时间
    /**
     * onResume clears this flag and allowBackPress sets it again 500 ms later. Back presses in
     * that window skip the double-press exit logic, although fragments still get their own chance
     * to handle them first.
     */
    public boolean backPressEnabled = true;// 是否允许返回
    /**
     * Created with the no-argument constructor while the activity is built, so it posts to that
     * thread's looper. It carries only the delayed allowBackPress, and onDestroy removes
     * everything still queued on it.
     */
    public Handler handler = new Handler();
    /**
     * Starts true and is set to false by buildTranslateIconRequest when it builds an incremental
     * (version-based) request instead of a full one.
     */
    public boolean fetchAllTranslations = true;//翻译及图标是否获取全部
    /**
     * Holds the subscription of the most recent SDK-uninit chain from handleLogoutAccount or
     * handleNotLoggedIn, so onDestroy can dispose it if the activity dies before the chain reaches
     * the login page.
     */
    public Disposable disposable;//注销登录，反注册FunSDK
    /**
     * Allows onDevListLoadFinish to preload the H5 cloud fragment only on the first device-list
     * event for this instance. That handler clears it whether or not a preload happened.
     */
    public boolean preloadH5Cloud = true;

    //主界面控件
    public FragmentManager fragmentManager;
    /**
     * Index last passed to switchTab: 0, 1, 2 or 4 from the buttons, and 0 from onNewIntent.
     * beginFragmentTransaction compares it with the target to pick the slide direction, and
     * onRestart checks it for the personal tab.
     */
    public int currentTab;
    /**
     * Each button's btnValue is 1 while its tab is selected and 0 otherwise. switchTab reads it to
     * skip re-selecting the current tab, and the bottom-menu methods read it to decide visibility.
     */
    public ButtonCheck deviceButton;
    public ButtonCheck mediaButton;
    public ButtonCheck cloudButton;
    public ButtonCheck personalButton;
    public RelativeLayout bottomMenu;

    //主界面tab
    public Fragment deviceFragment;
    /**
     * Tab fragments stay null until first needed. After that switchTab only re-shows the existing
     * instance, so each tab keeps its state for the activity's lifetime.
     */
    public Fragment mediaFragment;
    /**
     * Only one of the two cloud fragments is used on a visit to tab 2, depending on
     * AppUtils.isNewCloudWeb(). h5CloudFragment can also be created hidden ahead of time by
     * event 9 or by the device-list preload.
     */
    public H5CloudServerFragment h5CloudFragment;
    public LocalCloudServerFragment localCloudFragment;
    /**
     * Included in hideAllFragments whenever it is non-null; switchTab has no case that creates it.
     */
    public Fragment extraFragment;
    public Fragment localSettingFragment;

    //关闭之前登录的FunSDK
    public static void logoutSdkUninit(ObservableEmitter e) throws Exception
    {
        // Runs on the IO scheduler from handleLogoutAccount. The 0 passed to onNext only wakes the
        // main-thread subscriber; goToLoginAfterLogout does not read the value.
        FunSDK.MyUnInitNetSDK();
        e.onNext(0);
    }

    /**
     * Main-thread end of the logout chain. It first closes both SDK sessions using this activity's
     * handle, then wipes cached account data, and only then starts the login page, so nothing
     * there can see the old user's devices.
     */
    private void goToLoginAfterLogout(Integer handle)  throws Exception
    {
        // The chain finishes asynchronously. If the activity is already finishing, returning here
        // avoids starting a second login page and calling finish again.
        if (isFinishing()) {
            return;
        }

        if (disposable != null && disposable.isDisposed())
        {
            disposable.dispose();
            disposable = null;
        }

        // Both logout calls need getUserId() from this still-live activity, so they must run
        // before finish().
        FunSDK.SysLogout(getUserId(), 0);
        FunSDK.XMVideoLogout(getUserId(),0);
        BaseActivity.clearBaseStates();
        // Clears devices and user info shared through DataCenter. This path also resets the access
        // token, which goToLoginPage does not.
        DataCenter.getInstance().clearDevices();
        DataCenter.getInstance().clearXMUserInfo();
        DataCenter.getInstance().setAccessToken(null);
        CountryCodeManager.getInstance(this).release();
        LoadingDialog.getInstance(this).dismiss();


        //跳转登录首页
        Intent intent = new Intent(this, LoginPageActivity.class);
        // CLEAR_TASK together with NEW_TASK removes every activity in the task, so pressing back
        // on the login page cannot return to this screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Tells LoginPageActivity which screen opened it.
        intent.putExtra("fromActivity", getClass().getSimpleName());
        startActivity(intent);
        finish();
    }

    /**
     * Same body as logoutSdkUninit; handleNotLoggedIn runs it on the IO scheduler.
     */
    public static void loginSdkUninit(ObservableEmitter e) throws Exception
    {
        FunSDK.MyUnInitNetSDK();
        e.onNext(0);
    }

    /**
     * Used when no account session is logged in. It does the same cleanup and relaunch as
     * goToLoginAfterLogout but skips SysLogout, XMVideoLogout and the access-token reset.
     */
    private void goToLoginPage(Integer handle)  throws Exception
    {
        if (isFinishing()) {
            return;
        }

        if (disposable != null && disposable.isDisposed())
        {
            disposable.dispose();
            disposable = null;
        }

        LoadingDialog.getInstance(this).dismiss();
        BaseActivity.clearBaseStates();
        DataCenter.getInstance().clearDevices();
        DataCenter.getInstance().clearXMUserInfo();
        CountryCodeManager.getInstance(this).release();

        Intent intent = new Intent(this, LoginPageActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("fromActivity", getClass().getSimpleName());
        startActivity(intent);
        finish();
    }

    /**
     * Posted from onResume with a 500 ms delay to end the window in which back presses skip the
     * exit logic.
     */
    private void allowBackPress()
    {
        backPressEnabled = true;
    }

    /**
     * Static bridge so anonymous callbacks, such as the banner version check, can reach the
     * instance method through MainActivity.this.
     */
    public static void reloadBannerList(MainActivity activity)
    {
        activity.loadBannerList();
    }

    /**
     * Used by the weekly-report callback to reach the device tab fragment; returns null before tab
     * 0 has been visited.
     */
    public static Fragment getDeviceFragment(MainActivity activity)
    {
        return activity.deviceFragment;
    }

    /**
     * Static bridge used by the showUpdateDialog callback to re-download the AI market list.
     */
    public static void refreshAiMarketInfo(MainActivity activity)
    {
        activity.requestAiMarketInfo();
    }

    // 重置底部按钮状态
    public final void resetBottomButtons()
    {
        // Sets all four tabs to unselected. switchTab relies on this before marking the new tab,
        // so at most one button ends up at 1.
        deviceButton.setBtnValue(0);
        mediaButton.setBtnValue(0);
        cloudButton.setBtnValue(0);
        personalButton.setBtnValue(0);
    }

    // 处理登出账户逻辑
    public final void handleLogoutAccount()
    {
        LogUtils.log("登录捕获 dealWithLogoutAccount");

        // Shuts down the SDK on the IO scheduler and continues on the main thread in
        // goToLoginAfterLogout. It runs directly when no push service is running, or through
        // MessageEvent 4 after push devices were unlinked.
        disposable = Observable.<Integer>create(emitter ->
            {
                MainActivity.logoutSdkUninit(emitter);
            })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(handle -> goToLoginAfterLogout(handle));
    }

    // 处理未登录状态
    public final void handleNotLoggedIn()
    {

        // Same IO-then-main chain as handleLogoutAccount, but it ends in goToLoginPage, which
        // skips the SDK logout calls for a session that was never logged in by account.
        disposable = Observable.<Integer>create(emitter ->
            {
                MainActivity.loginSdkUninit(emitter);
            })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(handle -> goToLoginPage(handle));
    }

    public final void requestAiMarketInfo()
    {
        // Asks the server for the AI algorithm market list and caches it per language.
        Map<String, Object> params = new HashMap<>();
        String appId = FeatureSwitch.getString(this, "APP_KEY");
        // Captured now so the response is stored under the language that was requested, even if
        // the app language changes before the callback runs.
        String mLanguage = AppUtils.getLanguage();
        params.put("appKey", appId);
        params.put("appVersion", "1.5.6");
        params.put("language", AppUtils.getLanguage());
        params.put("accountId", DataCenter.getSdkStrAttr());
        params.put("urlEncode", true);

        IntegralMallClient.createService(CloudApi.class)
            .getSupermarketPreview("https://boss-api.appvendor.example/scene/bossPreviewAlgorithmSupermarket/list", params)
            .enqueue(new Callback<BaseResponse<List<BossPreviewAlgorithmSupermarketBean>>>() {
                @Override
                public void onResponse(
                    Call<BaseResponse<List<BossPreviewAlgorithmSupermarketBean>>> call, Response<BaseResponse<List<BossPreviewAlgorithmSupermarketBean>>> response)
                {
                    LogUtils.printError("getAiMarketInfo", "--------->success");
                    BaseResponse<List<BossPreviewAlgorithmSupermarketBean>> body = response.body();
                    // For a non-empty list, the JSON list and the apiVersion of its first element
                    // become the cached data and version. Example: language "en" and a first item
                    // with apiVersion 7 store the list under get_market_from_server_en and 7 under
                    // get_ai_market_version_en.
                    if (body != null && body.getData() != null && body.getData().size() > 0)
                    {
                        //保存获取到的数据
                        PreferenceHelper.getInstance(getApplicationContext()).putString("get_market_from_server_"+mLanguage, new Gson().toJson(body.getData()));

                        PreferenceHelper.getInstance(getApplicationContext()).putInt("get_ai_market_version_"+mLanguage,body.getData().get(0).getApiVersion());

                    }
                    else if(body != null && body.getCode() == 2000)
                    {
                        // Reached only when the list is null or empty and the code is 2000. The
                        // cache for this language is emptied and its version set to -1. An empty
                        // list with any other code leaves the earlier cache as it was.
                        PreferenceHelper.getInstance(getApplicationContext()).putString("get_market_from_server_"+mLanguage,"");
                        PreferenceHelper.getInstance(getApplicationContext()).putInt("get_ai_market_version_"+mLanguage,-1);
                    }
                }

                @Override
                public void onFailure(Call<BaseResponse<List<BossPreviewAlgorithmSupermarketBean>>> call, Throwable t)
                {
                    // Failure is only logged; whatever was cached before stays in use.
                    LogUtils.printError("getAiMarketInfo", "--------->error + " + t.toString());
                }

            });
    }

    /**
     * 请求翻译与图标
     */
    public final void requestTranslationAndIcons() {
        // TranslateConfig is initialised before the SDK request so that OnFunSDKResult can compare
        // the reply with the cached translations. The reply arrives asynchronously as msg.what
        // 6419.
        TranslateConfig.getInstance().init(this);
        AlarmService.GetAlarmMsgTranslationAndIcon(getUserId(), buildTranslateIconRequest(), 0);
    }

    /**
     * Builds the JSON body for the translation and icon request. It asks only for changes since
     * the stored versions when the last download succeeded, the full-download flag is off, and a
     * version is stored for the current language code.
     */
    public final String buildTranslateIconRequest()
    {
        JSONObject data = new JSONObject();
        String tlvs = PreferenceHelper.getInstance(this).getString("pms_tl_version" + AppUtils.getLanguage(), "");
        String icvs = PreferenceHelper.getInstance(this).getString("pms_tl_icon_version", "");
        boolean pmsTranslateDownLoadSuccess = PreferenceHelper.getInstance(this).getBoolean("pms_translate_down_load_success", false);
        // The default is true, so on a fresh install the first request always asks for everything.
        boolean pmsTranslateDownLoadAll = PreferenceHelper.getInstance(this).getBoolean("pms_translate_down_load_all", true);
        // 有上次缓存的翻译版本号时只请求增量
        if (pmsTranslateDownLoadSuccess && !pmsTranslateDownLoadAll && !StringUtils.isStringNULL(tlvs)) {
            // The version is keyed by language code. Example: language code "en" with stored
            // version "12" produces "tlvs":{"en":"12"}.
            JSONObject object = new JSONObject();
            object.put(AppUtils.getLanguage(), tlvs);
            data.put("tlvs", object);

            // The icon version is sent only in incremental mode and only when one was stored.
            if (!StringUtils.isStringNULL(icvs)) {
                data.put("icvs", icvs);
            }

            fetchAllTranslations = false;
        }

        // Fixed fields sent with every request; "lt" lists only the current language code.
        data.put("app", "com.app.fxw");
        data.put("msg", "get_translate_icon");
        data.put("timeout", 8000);
        data.put("st", "AND");
        data.put("appvs", "1.5.6");
        JSONArray lt = new JSONArray();
        lt.add(AppUtils.getLanguage());
        data.put("lt", lt);

        // The full-download flag is cleared as soon as a request is built. Later requests can then
        // be incremental once the other conditions hold, and anything that needs a full reload
        // again must set it back to true.
        PreferenceHelper.getInstance(this).putBoolean("pms_translate_down_load_all", false);
        return data.toJSONString();
    }

    /**
     * Chooses the slide direction from the tab indices. Example: from 0 to 4 uses
     * quick_right_in/quick_left_out; from 4 to 1, or to the same index, uses
     * quick_left_in/quick_right_out.
     */
    public final FragmentTransaction beginFragmentTransaction(int fromTab, int toTab)
    {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (fromTab < toTab) {
            transaction.setCustomAnimations(R.anim.quick_right_in, R.anim.quick_left_out);
        } else {
            transaction.setCustomAnimations(R.anim.quick_left_in, R.anim.quick_right_out);
        }
        return transaction;
    }

    /**
     * Applies the same transaction call to every tab fragment created so far. Null checks skip
     * tabs never visited, and extraFragment is covered too.
     */
    public final void hideAllFragments(FragmentTransaction transaction) {
        if (deviceFragment != null) transaction.hide(deviceFragment);
        if (mediaFragment != null) transaction.hide(mediaFragment);
        if (h5CloudFragment != null) transaction.hide(h5CloudFragment);
        if (localCloudFragment != null) transaction.hide(localCloudFragment);
        if (extraFragment != null) transaction.hide(extraFragment);
        if (localSettingFragment != null) transaction.hide(localSettingFragment);
    }

    //加载设备能力集
    public final void loadDeviceCaps()
    {
        // The app credentials from FeatureSwitch feed the signature. APP_MOVECARD counts only when
        // it is numeric and otherwise stays 0.
        String app_uuid = FeatureSwitch.getString(this, "APP_UUID");
        String app_key = FeatureSwitch.getString(this, "APP_KEY");
        String app_secret = FeatureSwitch.getString(this, "APP_SECRET");
        String app_move_card = FeatureSwitch.getString(this, "APP_MOVECARD");
        int moveCardNum = 0;
        String requestId;
        if (AppUtils.isNumeric(app_move_card))
        {
            moveCardNum = Integer.parseInt(app_move_card);
        }

        // A fresh request id each time; it goes into both the signature and the URL path, so they
        // have to match.
        requestId = IdGenerator.generateId();
        // Any exception from building the signature or the request is rethrown unchecked, so it
        // escapes to the caller, onInitView.
        try {
            String sign = HashUtil.sign(app_uuid, app_key, app_secret, requestId, moveCardNum);
            IntegralMallClient.createService(CloudApi.class)
                    .getDiskConfig("https://caps.appvendor-ws.example/api/appCaps/v2/" + requestId + "/" + sign + ".caps", AppUtils.getDeviceUuid(this), app_uuid, app_key)
                    .enqueue(new Callback<BaseCapsBean<DiskConfigBean>>() {
                        @Override
                        public void onResponse(Call<BaseCapsBean<DiskConfigBean>> call, Response<BaseCapsBean<DiskConfigBean>> apiResponse) {

                            // If the body or stat is missing, nothing is written and earlier
                            // cached caps remain.
                            if (apiResponse.body() != null && apiResponse.body().getStat() != null) {
                                DiskConfigBean diskConfigBean = apiResponse.body().getStat();
                                // The cloud disk flag is overwritten whenever stat is present.
                                PreferenceHelper.getInstance(MainActivity.this).putBoolean("cloud_disk_switch", diskConfigBean.isDisk());
                                if (diskConfigBean.getSpk() != null) {
                                    // Flattens the array into a comma list. Arrays.toString gives
                                    // "[a, b]", and removing brackets and spaces leaves "a,b";
                                    // spaces inside elements are removed too.
                                    PreferenceHelper.getInstance(MainActivity.this).putString("support_voice_speaker", Arrays.toString(diskConfigBean.getSpk()).replace("[", "").replace("]", "").replace(" ", ""));
                                }
                                if (diskConfigBean.getAis() != null) {
                                    LogUtils.printError("dzc", Arrays.toString(diskConfigBean.getAis()).replace("[", "").replace("]", "").replace(" ", ""));
                                    PreferenceHelper.getInstance(MainActivity.this).putString("support_ais_caps", Arrays.toString(diskConfigBean.getAis()).replace("[", "").replace("]", "").replace(" ", ""));
                                }
                                // Written only when present, so a missing value keeps the
                                // previously stored setting.
                                if (diskConfigBean.getBglive() != null) {
                                    PreferenceHelper.getInstance(MainActivity.this).putBoolean("app_bg_keep_live", diskConfigBean.getBglive());
                                }
                            }

                        }

                        @Override
                        public void onFailure(Call<BaseCapsBean<DiskConfigBean>> call, Throwable t) {
                            // Failure is only logged; earlier cached caps remain.
                            Log.e("tag1", "onFailure ");
                        }
                    });
        }
        catch (Exception e)
        {
            throw new RuntimeException(e);
        }
    }

    //主页
    public final void initMainPage()
    {
        // The update check runs only when the APP_UPDATE switch is on.
        if(FeatureSwitch.isEnabled(this, "APP_UPDATE"))
        {
            showUpdateDialog();
        }
        // Must be assigned before the switchTab(0) below, because beginFragmentTransaction and
        // hideAllFragments go through this manager.
        fragmentManager = getSupportFragmentManager();

        //默认显示第一个tab
        switchTab(0);

        // 需要时跳转到添加设备页面
        if (DataCenter.getInstance().getAppVersion() != null) {
            // Checks the app version held by DataCenter and may open SnAddDevActivity on top of
            // the main screen.
            if (AppUtils.isDeviceSn(DataCenter.getInstance().getAppVersion())) {
                openActivity(SnAddDevActivity.class);
            }
        }


        // 是否要提示迁移文件
        showMoveMediaPathTip();
        //获取周报
        loadWeekReport();
        // 翻译与图标, 版本号管理
        if (!initDone) {
            // Guarded by the static initDone, so these two requests happen once per process. The
            // device caps and banner check started from onInitView are not guarded this way.
            requestAiMarketInfo();
            requestTranslationAndIcons();
            initDone = true;
        }
    }

    //按钮点击事件
    public final void setButtonListeners()
    {
        // Each button maps to a fixed tab index; personal uses 4, and no button uses 3. switchTab
        // ignores a click on the tab that is already selected.
        deviceButton.setOnButtonClick(new ButtonCheck.OnButtonClickListener() {
            @Override
            public boolean onButtonClick(ButtonCheck button, boolean isChecked) {
                switchTab(0);
                return false;
            }
        });
        mediaButton.setOnButtonClick(new ButtonCheck.OnButtonClickListener() {
            @Override
            public boolean onButtonClick(ButtonCheck button, boolean isChecked) {
                switchTab(1);
                return false;
            }
        });
        cloudButton.setOnButtonClick(new ButtonCheck.OnButtonClickListener() {
            @Override
            public boolean onButtonClick(ButtonCheck button, boolean isChecked) {
                switchTab(2);
                return false;
            }
        });
        personalButton.setOnButtonClick(new ButtonCheck.OnButtonClickListener() {
            @Override
            public boolean onButtonClick(ButtonCheck button, boolean isChecked) {
                switchTab(4);
                return false;
            }
        });
    }

    /**
     * Must run before setButtonListeners and initMainPage, because both dereference these views.
     */
    public final void bindViews()
    {
        bottomMenu = (RelativeLayout) findViewById(R.id.main_activity_bottom_menu_rl);
        deviceButton = (ButtonCheck)findViewById(R.id.devicelist);
        mediaButton = (ButtonCheck) findViewById(R.id.media);
        cloudButton = (ButtonCheck) findViewById(R.id.cloudserver);
        personalButton = (ButtonCheck) findViewById(R.id.personal);
    }

    @Override
    public void onViewClick(int i)
    {

    }

    /**
     * Only successful replies with msg.what 6419 are handled. Every other message, and every
     * failure path inside, returns 0.
     */
    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent)
    {
        //获取报警消息翻译及图标结果
        if (msg.what == 6419)
        {
            // A negative arg1 counts as a failed request and changes nothing.
            if (msg.arg1 >= 0)
            {


                try {

                    LogUtils.printError("AS_GET_ALARM_MSG_TRANSLATION_AND_ICON:",msgContent.str);
                    // If parsing fails or the reply has no ifs map, the method returns before any
                    // stored version is updated, so the next request asks from the same versions.
                    PmsTlResponseBean pmsTlResponseBean = new Gson().fromJson(msgContent.str, PmsTlResponseBean.class);
                    if (pmsTlResponseBean == null
                            || pmsTlResponseBean.getIfs() == null) {
                        return 0;
                    }

                    // ifs maps language codes to their translation lists.
                    Map<String, List<PmsTranslateBean>> ifs = pmsTlResponseBean.getIfs();
                    List<PmsTranslateBean> translateBeans = TranslateConfig.getInstance().getTranslateList();

                    // With no cached translations, the current language's list is taken whole.
                    // Every language returned is also saved under its own code.
                    if (translateBeans == null || translateBeans.size() <= 0) {
                        // 首次获取，全部保存
                        TranslateConfig.getInstance().setTranslations(ifs.get(AppUtils.getLanguage()));
                        TranslateConfig.getInstance().notifyUpdate(MainActivity.this, TranslateConfig.getInstance().getTranslateList());
                        Type type = new TypeToken<List<PmsTranslateBean>>() {}.getType();
                        for (Map.Entry<String, List<PmsTranslateBean>> entry : ifs.entrySet()) {
                            String key = entry.getKey(); //语言代号
                            List<PmsTranslateBean> values = entry.getValue(); //接口返回的语言列表
                            TranslateConfig.getInstance().saveTranslations(new Gson().toJson(values, type), key, getApplicationContext());
                        }
                    } else {
                        List<PmsTranslateBean> beans = ifs.get(AppUtils.getLanguage());
                        // If the reply has nothing for the current language, the method returns
                        // before storing versions.
                        if (beans == null || beans.size() == 0) {
                            return 0;
                        }
                        // 全匹配更新
                        for (int i = 0; i < beans.size(); i++) {
                            boolean isFind = false;
                            // size() is read on each pass, so entries appended earlier in this
                            // merge are searched too. A second incoming bean with the same et
                            // therefore merges into the one just appended instead of adding a
                            // duplicate.
                            for (int j = 0; j < translateBeans.size(); j++) {

                                if (StringUtils.contrast(beans.get(i).getEt(), translateBeans.get(j).getEt())) {
                                    isFind = true;
                                    if (beans.get(i).isDel()) {
                                        translateBeans.get(j).setTl("");
                                    }

                                    if (beans.get(i).isIcDel()) {
                                        translateBeans.get(j).setUrl("");
                                    }

                                    if (!StringUtils.isStringNULL(beans.get(i).getTl()) && !StringUtils.contrast(beans.get(i).getTl(), translateBeans.get(j).getTl())) {
                                        translateBeans.get(j).setTl(beans.get(i).getTl());
                                    }

                                    if (!StringUtils.isStringNULL(beans.get(i).getUrl()) && !StringUtils.contrast(beans.get(i).getUrl(), translateBeans.get(j).getUrl())) {
                                        translateBeans.get(j).setUrl(beans.get(i).getUrl());
                                    }
                                    // Stops at the first match, so later cached entries with the
                                    // same et are left unchanged.
                                    break;
                                }
                            }
                            if (!isFind) {
                                //未找到然后在添加数据，有该条数据就不添加
                                translateBeans.add(beans.get(i));
                            }
                        }

                        // The merged list is stored and saved only for the current language.
                        // Listeners are notified with the incoming changes, not the whole list.
                        TranslateConfig.getInstance().setTranslations(translateBeans);

                        Type type = new TypeToken<List<PmsTranslateBean>>() {}.getType();
                        TranslateConfig.getInstance().saveTranslations(new Gson().toJson(translateBeans, type), AppUtils.getLanguage(), getApplicationContext());

                        TranslateConfig.getInstance().notifyUpdate(MainActivity.this, beans);

                    }

                    // Versions are stored only after the translations were saved. If getTlvs()
                    // returns null, the loop below throws and the catch swallows it, leaving the
                    // icon version stored but the language versions unchanged.
                    PreferenceHelper.getInstance(getApplicationContext()).putString("pms_tl_icon_version", pmsTlResponseBean.getIcvs());

                    Map<String, String> tlvs = pmsTlResponseBean.getTlvs();
                    for (Map.Entry<String, String> entry : tlvs.entrySet()) {
                        PreferenceHelper.getInstance(getApplicationContext()).putString("pms_tl_version" + entry.getKey(), entry.getValue());
                    }



                } catch (Exception e) {
                    // Any parsing or merge error is only printed; the method still returns 0.
                    e.printStackTrace();
                }
            }
        }

        return 0;
    }

    public final void handleLogoutEvent()
    {
        // Releases the ability manager and turns off auto-login before choosing a logout path, so
        // these resets happen even if push unlinking fails later.
        AbilityManager.getInstance().release();

        //重置自动登录;重置APP登录类型
        PreferenceHelper.getInstance(this).putBoolean("user_is_auto_login", false);
        PreferenceHelper.getInstance(this).putInt("last_login_type", 0);

        //按账号是否登录分别处理
        if (DataCenter.getInstance().isLoggedIn(this))
        {
            // With a push service running, devices are unlinked first. On success the service
            // stops and MessageEvent 4 is posted, which eventBusListener turns into
            // handleLogoutAccount. On failure the dialog closes and an error is shown, leaving the
            // session logged in.
            if(PushLinkManager.isPushServiceRunning(this))
            {
                LoadingDialog.getInstance(this).show("");
                ((MyApplication) getApplication()).setLogoutFlag(true);

                if(((MyApplication) getApplication()).isLogoutFlag())
                {
                    new PushLinkManager(this).unlinkAllDevices(this, new PushLinkManager.ResultCallback()
                    {
                        @Override
                        public void onResult(boolean success)
                        {
                            if (success)
                            {
                                PushLinkManager.stopPushService(MainActivity.this);

                                EventBus.getDefault().post(new MessageEvent(4));
                            } else {
                                LoadingDialog.getInstance(MainActivity.this).dismiss();
                                DialogHelper.showTipDialog(MainActivity.this, FunSDK.TS("TR_Logout_Failed"), null);
                            }
                        }
                    });
                }
            }
            else
            {
                // Without a push service, the loading dialog is shown and the SDK-uninit chain
                // starts at once.
                LoadingDialog.getInstance(this).show(FunSDK.TS("TR_Logout"));
                handleLogoutAccount();
            }
        }
        else
        {
            // 未登录状态直接跳转登录页面
            handleNotLoggedIn();
        }
        //停止视频下载服务
        if (AppUtils.isServiceRunning(this, VideoDownLoadService.class.getName()))
        {
            stopService(new Intent(this, VideoDownLoadService.class));
        }
        if (PreferenceHelper.getInstance(this).getBoolean("is_downloading", false))
        {
            PreferenceHelper.getInstance(this).putBoolean("is_downloading", false);
        }

        // Releases the transfer helper in every logout path, whatever the outcome of the steps
        // above.
        TransferHelper.getInstance(this).release();
    }

    /**
     * Hides the menu only while the media or cloud tab is selected; on the device or personal tab
     * this call does nothing.
     */
    public void hideBottomMenu()
    {
        //如果处于隐藏的状态，则不需要隐藏
        if (bottomMenu.getVisibility() != View.GONE)
        {
            if (mediaButton.getBtnValue() == 1 || cloudButton.getBtnValue() ==1)
                bottomMenu.setVisibility(View.GONE);
        }
    }

    /**
     * The pop-in animation plays only when the menu was hidden, so repeated calls while it is
     * visible do nothing.
     */
    public void showBottomMenu()
    {
        //如果已经显示出，则不需要显示
        if (bottomMenu.getVisibility() != View.VISIBLE)
        {
            bottomMenu.setVisibility(View.VISIBLE);
            Animation anim = AnimationUtils.loadAnimation(this, R.anim.popshow_anim);
            bottomMenu.startAnimation(anim);
        }
    }

    public final void loadBannerList()
    {
        try
        {
            CloudApi cloudApi = IntegralMallClient.createService(CloudApi.class);
            HashMap<String, Object> arrayMap = new HashMap<>();
            String appKey = FeatureSwitch.getString(this, "APP_KEY");
            arrayMap.put("appKey", appKey);
            arrayMap.put("appVersion", "1.5.6");
            // This Locale language is passed with the result to setLocalAiService. The request
            // itself sends AppUtils.getLanguage(), and checkBannerVersion compares
            // Locale.getDefault().getLanguage() with the stored "sp_ai_service_json_LANG_v2".
            String language = Locale.getDefault().getLanguage();
            arrayMap.put("language", AppUtils.getLanguage());
            arrayMap.put("accountId", DataCenter.getSdkStrAttr());

            cloudApi.getMonitorBanners("https://boss-api.appvendor.example/scene/bossAppBanner/list", arrayMap)
                    .enqueue(new Callback<BaseResponse<List<MonitorBannerItemBean>>>()
                    {
                        @Override
                        public void onResponse(Call<BaseResponse<List<MonitorBannerItemBean>>> call, Response<BaseResponse<List<MonitorBannerItemBean>>> apiResponse)
                        {

                            // A missing body or null data leaves the cached banner list unchanged.
                            if (apiResponse.body() == null)
                            {
                                return;
                            }
                            try {
                                List<MonitorBannerItemBean> aiServices = apiResponse.body().getData();
                                if (aiServices != null) {
                                    MonitorBannerItemBean.setLocalAiService(MainActivity.this, aiServices, language);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }

                        @Override
                        public void onFailure(Call<BaseResponse<List<MonitorBannerItemBean>>> call, Throwable t)
                        {
                            LogUtils.printError("tag1", "onFailure");

                        }
                    });
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Avoids a full banner download when the cached list is still current.
     */
    public final void checkBannerVersion()
    {

        try {

            CloudApi cloudApi = IntegralMallClient.createService(CloudApi.class);
            HashMap<String, Object> arrayMap = new HashMap<>();
            String mLanguage = Locale.getDefault().getLanguage();
            String versionLang = PreferenceHelper.getInstance(this).getString("sp_ai_service_json_LANG_v2", "");

            // -1 means no cached list; otherwise it is the apiVersion of the first cached item.
            int aiApiVersion = -1;
            List<MonitorBannerItemBean> localAiServices = MonitorBannerItemBean.getLocalAiService(this);
            if (localAiServices != null && localAiServices.size() > 0) {
                aiApiVersion = localAiServices.get(0).getApiVersion();
            }

            //如果本地没有数据，直接加载
            //如果本地语言和上次缓存的语言不一致，直接加载
            if (aiApiVersion == -1 || !mLanguage.equals(versionLang)) {
                // Downloads in full when nothing is cached or the language differs from the stored
                // one. Example: cached "zh" while the device is now "en" reloads without asking
                // the server first.
                loadBannerList();
                return;
            } else {
                // Only the cached version is sent; the server replies whether it is still current.
                arrayMap.put("apiVersion", aiApiVersion);
            }

            cloudApi.queryFlag("https://boss-api.appvendor.example/scene/bossAppBanner/getApiVersion", arrayMap)
                    .enqueue(new Callback<BaseResponse<Boolean>>() {
                        @Override
                        public void onResponse(Call<BaseResponse<Boolean>> call, Response<BaseResponse<Boolean>> apiResponse) {

                            try {
                                if (apiResponse.body() != null) {
                                    // A false reply triggers a full reload; true keeps the cache.
                                    // A null data value fails on unboxing and is caught below.
                                    boolean pass = apiResponse.body().getData();
                                    if (!pass) {
                                        reloadBannerList(MainActivity.this);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }

                        @Override
                        public void onFailure(Call<BaseResponse<Boolean>> call, Throwable t) {
                            LogUtils.printError("tag1", "onFailure");

                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();


        }
    }

    /**
     * Builds the weekly-report request from the SDK user attribute and the device ids of every
     * device in DataCenter, each encoded from st_0_Devmac by ByteConverter.encodeMac.
     */
    public void loadWeekReport()
    {
        String cloudUrl = "https://ais.appvendor-ws.example/aisvr/v2/gateway/api/device/week/report/show/get";

        String app_uuid = FeatureSwitch.getString(this, "APP_UUID");
        String app_key = FeatureSwitch.getString(this, "APP_KEY");
        String app_secret = FeatureSwitch.getString(this, "APP_SECRET");
        String app_move_card = FeatureSwitch.getString(this, "APP_MOVECARD");
        int moveCardNum = 0;
        if (AppUtils.isNumeric(app_move_card)) {
            moveCardNum = Integer.parseInt(app_move_card);
        }
        CloudApi cloudApi = IntegralMallClient.createService(CloudApi.class);
        HashMap<String, Object> arrayMap = new HashMap<>();

        String userSn = DataCenter.getSdkStrAttr();

        arrayMap.put("user", userSn);
        List<String> snList = new ArrayList<>();
        for (SDBDeviceInfo sdbDeviceInfo : DataCenter.getInstance().getDeviceList()) {
            String deviceId = ByteConverter.bytesToString(sdbDeviceInfo.st_0_Devmac);
            snList.add(deviceId);
        }
        arrayMap.put("snList", snList);

        String requestId = "";
        String sign = "";
        // If signing throws, requestId and sign stay empty strings and the request is still sent.
        try {
            requestId = IdGenerator.generateId();
            sign = HashUtil.sign(app_uuid, app_key, app_secret, requestId, moveCardNum);
        } catch (Exception e) {
            e.printStackTrace();
        }
        cloudApi.getWeekReports(cloudUrl, app_uuid,
                app_key, requestId, sign, arrayMap)
                .enqueue(new Callback<BaseResponse<List<WeekReportBean>>>() {
                    @Override
                    public void onResponse(Call<BaseResponse<List<WeekReportBean>>> call, Response<BaseResponse<List<WeekReportBean>>> apiResponse) {
                        try {
                            if (apiResponse.body() != null && apiResponse.body().getData() != null) {
                                // Replaces the shared weekReportBeans list as a whole, so
                                // DeviceFragment reads only the latest reports.
                                DataCenter.weekReportBeans.clear();
                                DataCenter.weekReportBeans.addAll(apiResponse.body().getData());

                                // initMainPage calls this after switchTab(0) has already assigned
                                // deviceFragment, so the callback normally finds it and refreshes
                                // its adapter.
                                if (getDeviceFragment(MainActivity.this) != null && getDeviceFragment(MainActivity.this) instanceof DeviceFragment) {

                                    ((DeviceFragment) getDeviceFragment(MainActivity.this)).refreshList();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseResponse<List<WeekReportBean>>> call, Throwable t) {
                        LogUtils.printError("tag1", "onFailure");
                    }
                });
    }


    /**
     * Changes menu visibility only while the device tab is selected; on other tabs the call is
     * ignored.
     */
    public void setBottomMenuVisible(boolean isVisible)
    {
        if (deviceButton.getBtnValue() == 1)
        {
            bottomMenu.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    //tab切换
    public void switchTab(int fragmentIndex)
    {
        //如果当前点击按钮已经被选中则不刷新界面
        if (fragmentIndex == 0 && deviceButton.getBtnValue() == 1) return;
        // Together with the check above, a click on the tab already selected returns before
        // anything changes, so no transaction or animation happens.
        if (fragmentIndex == 1 && mediaButton.getBtnValue() == 1) return;
        if (fragmentIndex == 2 && cloudButton.getBtnValue() == 1) return;
        if (fragmentIndex == 4 && personalButton.getBtnValue() == 1) return;

        //重置按钮状态
        resetBottomButtons();

        //开启过渡动画
        FragmentTransaction transaction = beginFragmentTransaction(currentTab, fragmentIndex);

        //隐藏全部fragment
        hideAllFragments(transaction);

        //更新当前tab索引
        currentTab = fragmentIndex;

        //按照选中tab显示fragment
        switch (fragmentIndex) {
            // currentTab was updated only after beginFragmentTransaction read the old value to
            // choose the animation. An index without a case here, such as 3, leaves every button
            // unselected and every fragment hidden.
            case 0:
                deviceButton.setBtnValue(1);
                // On the first visit the fragment is built and passed to transaction.add with the
                // content container; later visits pass the existing instance to transaction.show. The
                // other tabs below follow the same pattern.
                if (deviceFragment == null) {
                    deviceFragment = new DeviceFragment();
                    transaction.add(R.id.content, deviceFragment);
                } else {
                    transaction.show(deviceFragment);
                }
                // The device and personal tabs bring the bottom menu back; media and cloud leave
                // its visibility as it was.
                showBottomMenu();
                break;
            case 1:
                mediaButton.setBtnValue(1);
                if (mediaFragment == null) {
                    mediaFragment = new MediaFragment();
                    transaction.add(R.id.content, mediaFragment);
                } else {
                    transaction.show(mediaFragment);
                }
                break;
            case 2:
                cloudButton.setBtnValue(1);
                // The same cloud button leads to either the H5 or the local fragment, chosen on
                // each visit, and each variant is created only once.
                if (AppUtils.isNewCloudWeb()) {
                    if (h5CloudFragment == null) {
                        h5CloudFragment = new H5CloudServerFragment();
                        transaction.add(R.id.content, h5CloudFragment);
                    } else {
                        transaction.show(h5CloudFragment);
                    }
                }
                else
                {
                    if (localCloudFragment == null) {
                        localCloudFragment = new LocalCloudServerFragment();
                        transaction.add(R.id.content, localCloudFragment);
                    } else {
                        transaction.show(localCloudFragment);
                    }
                }
                break;
            case 4:
                personalButton.setBtnValue(1);
                if (localSettingFragment == null) {
                    localSettingFragment = new LocalSettingFragment();
                    transaction.add(R.id.content, localSettingFragment);
                } else {
                    transaction.show(localSettingFragment);
                }
                showBottomMenu();
                break;
        }
        transaction.commit();
    }

    //事件监听器，控制注销操作，和h5cloudserver显示隐藏
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBusListener(MessageEvent event)
    {
        // Message ids 3 and 15 start the full logout. Id 4 goes straight to the SDK-uninit chain,
        // as posted after push devices were unlinked.
        if (event == null) {
            return;
        }

        if (event.getMessageId() == 3)
        {
            handleLogoutEvent();
        }
        else if (event.getMessageId() == 4)
        {
            handleLogoutAccount();
        }
        else if (event.getMessageId() == 9) //控制h5 cloud显示隐藏
        {
            // Creates the H5 fragment ahead of a visit to the cloud tab, so switchTab later takes
            // its existing-instance path.
            if (h5CloudFragment == null)
            {
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                h5CloudFragment = new H5CloudServerFragment();
                transaction.add(R.id.content, h5CloudFragment);
                transaction.hide(h5CloudFragment);
                transaction.commit();
            }
            // The cloud button's visibility follows the flag carried by the event.
            cloudButton.setVisibility(event.isShowCloudServer() ? View.VISIBLE : View.GONE);
        }
        else if (event.getMessageId() == 13) //设备是否支持云服务
        {
            String devId = event.getDevId();
            // Stored per device by appending devId to a fixed key prefix.
            PreferenceHelper.getInstance(this).putBoolean("xmc.service.support" + devId, event.isSupportCloudService());
        }
        else if (event.getMessageId() == 15)
        {
            handleLogoutEvent();
        }
    }

    @Override
    public boolean onLoginStateChanged(boolean isLogin)
    {
        if (isLogin)
        {
            // Records login type 3 before the base class handles the change.
            DataCenter.getInstance().setLastLoginType(3);
        }
        return super.onLoginStateChanged(isLogin);
    }

    @Override
    public void onBackPressed()
    {
        // Walks the fragment list from the end and takes the first non-null fragment whose isVisible()
        // returns true.
        List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
        Fragment fragment = null;
        for (int i = fragmentList.size() - 1; i >= 0; i--)
        {
            Fragment f = fragmentList.get(i);
            if (f != null && f.isVisible())
            {
                fragment = fragmentList.get(i);
                break;
            }
        }
        // SquareLiveFragment always takes the back press.
        if (fragment instanceof SquareLiveFragment)
        {
            SquareLiveFragment brodcastSquareFragment = (SquareLiveFragment) fragment;
            brodcastSquareFragment.handleBackPress();
            return;
        } else if (fragment instanceof DeviceFragment)
        {
            DeviceFragment devFragment = (DeviceFragment) fragment;
            // For the device and H5 cloud fragments, a false return means the fragment handled the
            // press, so the activity stops; true falls through to the exit logic.
            if (!devFragment.handleBackPressed())
            {
                return;
            }
        }
        else if (fragment instanceof H5CloudServerFragment)
        {
            H5CloudServerFragment h5CloudServerFragment = (H5CloudServerFragment) fragment;
            if (!h5CloudServerFragment.onBackKeyPressed())
            {

                return;
            }
        }

        // Presses within 500 ms of onResume stop here, after the fragments have had their turn.
        if (!backPressEnabled) return;

        // 正常的返回逻辑（两次返回退出）
        if ((System.currentTimeMillis() - lastBackPressTime) > 2000)
        {
            // A first press, or one more than 2000 ms after the last, shows the toast and records
            // the time. Example: presses at 10000 and 11500 ms (1500 apart) go to the home screen;
            // presses at 10000 and 12500 (2500 apart) show the toast again.
            Toast.makeText(this, FunSDK.TS("exist_tip"), Toast.LENGTH_SHORT).show();
            lastBackPressTime = System.currentTimeMillis();
        } else
        {
            try
            {
                // 使用 Intent 启动系统的桌面应用
                Intent homeIntent = new Intent(Intent.ACTION_MAIN);
                // Starting the home app sends the task to the background and leaves this activity
                // alive. Only if launching home throws does the activity finish.
                homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                homeIntent.addCategory(Intent.CATEGORY_HOME);
                startActivity(homeIntent);
            }
            catch (Exception e)
            {
                e.printStackTrace();
                finish();
            }
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        // Matches the register call in onInitView.
        EventBus.getDefault().unregister(this);

        // Drops a pending allowBackPress so it cannot run after destruction.
        handler.removeCallbacksAndMessages(null);

        // Disposes any SDK-uninit chain still running, so goToLogin callbacks cannot reach a
        // destroyed activity.
        if (disposable != null)
        {
            disposable.dispose();
            disposable = null;
        }

        // 标记 App 正在退出
        MyApplication.getInstance().setAppExiting(true);


        // These shared caches are released on every destroy of this activity, including the
        // finish() that follows logout.
        ChannelStateProvider.getInstance().release();
        SystemFunctionManager.getInstance().release();
        CameraVersionCache.getInstance().release();
        SafetyAbilityCache.getInstance().release();
        ChannelHelper.getInstance().release();
        SignalInfoManager.getInstance().release();
        NewMessageChecker.getInstance().release();
        PtzControlManager.getInstance().release();
    }

    //设备列表加载完成回调
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDevListLoadFinish(DevListLoadFinish finish)
    {
        // Set elsewhere; here it suppresses the one-time preload and is then reset to false.
        boolean isLogoutForServiceCache = PreferenceHelper.getInstance(this).getBoolean("is_logout_for_service_cache", false);
        LogUtils.printError("tag1", "isLogout = " + isLogoutForServiceCache);
        //预加载首页h5 cloudServer,仅首次加载有效
        if (h5CloudFragment == null && preloadH5Cloud && !isLogoutForServiceCache)
        {
            try
            {
                // Preloads the H5 cloud fragment hidden after the first device-list load. It is
                // skipped if one already exists.
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                LogUtils.printError("tag1", "预加载");
                h5CloudFragment = new H5CloudServerFragment();
                transaction.add(R.id.content, h5CloudFragment);
                transaction.hide(h5CloudFragment);
                transaction.commit();
            } catch (Exception e) {
                e.printStackTrace();
                // On failure the field is reset so switchTab builds a new instance on the first
                // visit to the cloud tab.
                h5CloudFragment = null;
            }
        }
        else
        {
            LogUtils.printError("tag1", "不预加载");
        }
        PreferenceHelper.getInstance(this).putBoolean("is_logout_for_service_cache", false);
        // Cleared on every event, so only the first device-list load of this instance can preload.
        preloadH5Cloud = false;
    }

    //启动页转来的推送（首页已存在）：同 onNewIntent 的推送处理
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPushMsg(PushMsgBean pushMsgBean)
    {
        DataCenter.getInstance().setPushMsgBean(pushMsgBean);
        if (deviceFragment instanceof DeviceFragment) ((DeviceFragment) deviceFragment).scheduleDelayedRefresh();
    }

    //启动页转来的 App 链接（去掉 scheme）：按路由打开页面
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUriEvent(UriEvent event)
    {
        DeepLinkRouter.openRouteActivity(this, event.url);
    }

    @Override
    public void onNewIntent(Intent intent)
    {
        // Handles a relaunch carrying a push payload or a source screen name.
        super.onNewIntent(intent);

        // 从推送中得到的报警信息
        try {
            Bundle bundle = intent.getExtras();
            if (bundle != null)
            {
                String pushData = bundle.getString("pushData");
                if (!StringUtils.isStringNULL(pushData))
                {
                    // A payload that parses to something other than a JSON object fails this cast
                    // and is caught below.
                    JSONObject dataJson = (JSONObject) JSON.parse(pushData);

                    String sn = dataJson.getString("SerialNumber");
                    String alarmTime = dataJson.getString("AlarmTime");
                    String alarmID = dataJson.getString("AlarmID");
                    String alarmMsg = dataJson.getString("AlarmMsg");
                    String alarmEvent = dataJson.getString("AlarmEvent");
                    // getIntValue gives 0 when Channel is missing.
                    int channel = dataJson.getIntValue("Channel");

                    PushMsgBean pushMsgBean = new PushMsgBean();
                    pushMsgBean.setSn(sn);
                    pushMsgBean.setAlarmID(alarmID);
                    pushMsgBean.setAlarmTime(alarmTime);
                    pushMsgBean.setChannel(channel);
                    pushMsgBean.setAlarmEvent(alarmEvent);
                    pushMsgBean.setAlarmMsg(alarmMsg);
                    // The alarm is stored in DataCenter for the device tab, which is asked to
                    // refresh after a delay.
                    DataCenter.getInstance().setPushMsgBean(pushMsgBean);

                    if (deviceFragment != null && deviceFragment instanceof DeviceFragment)
                    {
                        ((DeviceFragment)deviceFragment).scheduleDelayedRefresh();
                    }
                }
                // Switches tab when the intent comes from one of the listed sources.
                String fromActivity = bundle.getString("fromActivity");
                if (!TextUtils.isEmpty(fromActivity)) {
                    if ("RouteSettingActivity".equals(fromActivity)
                            || "SetDevPsdActivity".equals(fromActivity)
                            || "AlarmPushService".equals(fromActivity)
                            || "feedback".equals(fromActivity)) {
                        switchTab(0);
                    }
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        ((DeviceFragment) deviceFragment).onStateChanged();
    }

    @Override
    public void onRestart()
    {
        // A logged-in account gets its push service restarted if it stopped while the app was in
        // the background.
        super.onRestart();
        if (DataCenter.getInstance().isLoggedIn(this))
        {
            if (!PushLinkManager.isPushServiceRunning(this))
            {
                PushLinkManager.startPushService(this, new Intent());
            }
        }
        // On the personal tab, the coin count is reloaded when returning to this screen.
        if (4 == currentTab)
        {
            if (localSettingFragment instanceof LocalSettingFragment)
            {
                ((LocalSettingFragment) localSettingFragment).loadCoinCount();
            }

        }
    }

    @Override
    public void onResume()
    {
        // Registers this screen as the current activity and starts the 500 ms window in which back
        // presses skip the exit logic.
        MyApplication.getInstance().setCurrentActivity(this);
        backPressEnabled = false;
        handler.postDelayed(() -> allowBackPress(), 500);
        // Requests the cloud switch state on every resume.
        CloudMemberData.requestCloudSwitch();
        super.onResume();
    }

    @Override
    public void initLayout(Bundle bundle)
    {
        setContentView(R.layout.activity_main);

        // Registered before initMainPage, so events posted while the tabs are being built, such as
        // the device-list load, already reach this activity.
        EventBus.getDefault().register(this);
        bindViews();
        setButtonListeners();
        initMainPage();
        loadDeviceCaps();
        // Banner check and device caps run on every view creation, unlike the once-per-process
        // requests in initMainPage.
        checkBannerVersion();
    }

    public final void showMoveMediaPathTip()
    {
        try
        {
            //检查是否需要提示存在文件需要移动到新的媒体目录中
            boolean isShowTip = PreferenceHelper.getInstance(this).getBoolean("is_show_move_media_path_to_android_path_tip", true);
            if (isShowTip)
            {
                if (StorageManager.getInstance(this).needsMediaMigration(this))
                {
                    // Shows the dialog 2000 ms later on the main looper; the isDestroyed check
                    // skips it if the activity is gone by then.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            if(isDestroyed())
                            {
                                return;
                            }
                            DialogHelper.showConfirmDialog(MainActivity.this, FunSDK.TS("TR_Have_Files_Need_Restore_Tips"), new View.OnClickListener()
                            {
                                @Override
                                public void onClick(View v)
                                {
                                    // Starts restoring files with a null second argument when the
                                    // user confirms.
                                    StorageManager.getInstance(MainActivity.this).restoreFiles(MainActivity.this, null);
                                }
                            }, null);
                        }
                    }, 2000);
                }
                // Cleared whether or not migration was needed, so this check runs only once unless
                // the preference is reset.
                PreferenceHelper.getInstance(this).putBoolean("is_show_move_media_path_to_android_path_tip", false);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public final void showUpdateDialog()
    {
        // Asks UpdateChecker whether cached data is current. A false reply re-downloads the AI
        // market list; a true reply or an error keeps the cache.
        new UpdateChecker().checkUpdate(this, new RequestCallBack<BaseResponse<Boolean>>() {
            @Override
            public void onError(String errorMsg, int httpCode)
            {
                LogUtils.printError("getAiMarketVersion","----------->error");
            }

            @Override
            public void onSuccess(Response<BaseResponse<Boolean>> response)
            {
                LogUtils.printError("getAiMarketVersion","----------->success");
                BaseResponse<Boolean> body = response.body();
                if (body != null && Boolean.FALSE.equals(body.getData()))
                {
                    refreshAiMarketInfo(MainActivity.this);
                }
            }
        });
    }
}
