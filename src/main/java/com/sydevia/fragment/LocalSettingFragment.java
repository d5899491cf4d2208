/*
 * Builds the signed-in user's account screen and keeps three areas current: the menu and user
 * name, the cloud-storage banner, and the cloud-points count. onViewCreated binds the views and
 * sends every tap to the one onClick switch. It then calls refreshCloudState, refreshMenu and
 * loadCoinCount, and onHiddenChanged repeats the cloud and coin refresh whenever the fragment is
 * shown again. refreshCloudState combines asynchronous per-device ability queries into the shared
 * cloudState and device fields, which onClick later reads to decide where the state button leads.
 * The fragment registers with FunSDK in onCreate for username check and change results, and with
 * EventBus for message 13, which schedules a delayed cloud refresh.
 */
package com.sydevia.fragment;

import app.common.MaskUtils;

import common.FeatureSwitch;
import app.common.NetworkUtils;
import app.ui.ErrorHandler;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.util.AppUtils;
import utils.PreferenceHelper;

import com.app.fxw.R;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.XMUserInfoBean;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.base.BaseFragment;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.ui.controls.ListSelectItem;
import com.ui.controls.ScrollForeverTextView;
import com.sydevia.MainActivity;
import com.sydevia.activity.ReceiveFileActivity;
import com.sydevia.activity.account.BindngPhoneActivity;
import com.sydevia.activity.cloud.view.CloudWebActivity;
import com.sydevia.activity.cloud.view.OldCloudWebActivity;
import com.sydevia.activity.cloud_store.CloudMemberData;
import com.sydevia.activity.cloud_store.fragment.H5CloudStoreFragment;
import com.sydevia.activity.coin.CoinWebFragment;
import com.sydevia.activity.localset.AboutAppActivity;
import com.sydevia.activity.localset.FeedbackWebViewActivity;
import com.sydevia.activity.localset.HelpWebActivity;
import com.sydevia.activity.localset.PersonalSettingActivity;
import com.sydevia.activity.localset.PersonalToolsActivity;
import com.sydevia.activity.localset.ThirdServiceActivity;
import com.sydevia.activity.localset.WebMallActivity;
import com.sydevia.activity.share.view.ShareManagerActivity;
import com.sydevia.base.BaseH5Activity;
import com.sydevia.data.MessageEvent;
import com.sydevia.dialog.DialogHelper;
import com.sydevia.dialog.EditTextDialog;
import com.sydevia.dialog.LineWebViewDlg;
import com.sydevia.manager.request.BaseResponse;
import com.sydevia.manager.request.RequestCallBack;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import retrofit2.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.common.DebugLog;

import app.net.CloudApi;
import app.net.IntegralMallClient;

import ability.AbilityManager;
import ability.DeviceCallback;

import app.track.EventLogBuilder;
import app.track.TrackEvent;

import loading.LoadingDialog;

import transfer.TransferHelper;

/**
 * Serves as the click listener for every item and as the FunSDK result receiver registered through
 * sdkHandle, so both onClick and OnFunSDKResult dispatch on ids rather than on separate listener
 * objects.
 */
public class LocalSettingFragment extends BaseFragment implements View.OnClickListener, IFunSDKResult {

    /**
     * Hidden in onViewCreated and hidden again on every updateCloudView call, whatever the state.
     */
    public ConstraintLayout centerItemList;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates with attachToRoot false, so the returned view becomes the fragment root and is
        // not added to the container here.
        return inflater.inflate(R.layout.activity_personal_center, container, false);
    }

    /*
     * 用户头像
     * */
    public ImageView userHeadView;

    /*
     * 用户名称
     * */
    public ScrollForeverTextView userNameView;

    /*
     * 商城
     * */
    public ListSelectItem xmMallItem;

    /*
     * 绑定手机
     * */
    public ListSelectItem bindMobileItem;

    /*
     * 个人设置
     * */
    public ListSelectItem personalSetItem;

    /*
     * 意见反馈
     * */
    public ListSelectItem feedbackItem;

    /*
     * 关于我们
     * */
    public ListSelectItem aboutItem;

    /*
     * 使用帮助
     * */
    public ListSelectItem helpItem;

    /*
     * 我的分享
     */
    public ListSelectItem shareManagerItem;
    /*
     * 实用工具
     */
    public ListSelectItem toolsItem;
    /*
     * 退出登录
     * */
    public TextView logoutView;

    /* 关联LINE 通知 */
    public ListSelectItem lineNotifyItem;
    /**
     * Shown only on API 29 and above; see refreshMenu.
     */
    public ListSelectItem receiveFileItem;
    /**
     * Hidden when logged out, and hidden when the support_voice_speaker preference is non-empty;
     * refreshMenu never makes it visible itself.
     */
    public ListSelectItem thirdVoiceItem;

    /**
     * Receives the privileges text that matches the cloud state chosen in updateCloudView.
     */
    public TextView itemDescView;

    //更多
    public TextView learnMoreView;

    /**
     * Shows "TR_Activate_Now" for state 1 and "TR_Renew_Now" for state 3, and is hidden for state
     * 2.
     */
    public TextView cloudStateView; // 状态按钮

    /**
     * Registered as a click target, but updateCloudView always sets it to GONE.
     */
    public LinearLayout cloudServiceLayout; // 顶部云服务 布局

    /**
     * Its background is cast to GradientDrawable and recoloured per cloud state, so the layout
     * background must stay a shape drawable or updateCloudView throws ClassCastException.
     */
    public LinearLayout cloudServiceTopLayout;
    public TextView orderView;
    public TextView cloudView;
    public TextView couponView;

    public TextView welfareView; // 云福利

    /**
     * Hidden at start and on every updateCloudView call; loadCoinCount still writes its text.
     */
    public TextView coinCountView;//云朵数
    public ImageView coinTipsView;//云朵图标

    /**
     * Loading dialog shown by logout and dismissed in onDestroyView if it is still open.
     */
    public LoadingDialog accountManager;

    @Override
    public void onAttach(Activity activity) {
        // Stores the activity before calling super so the field is already set when later
        // callbacks use it as the context for intents, toasts, preferences and the loading dialog.
        activity4 = activity;
        super.onAttach(activity);
    }

    /**
     * Read by the 5046 branch of OnFunSDKResult to compare and update the tip of the name being
     * typed.
     */
    public EditTextDialog usernameDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // RegUser returns the handle kept in sdkHandle, and FunSDK results addressed to it arrive
        // in OnFunSDKResult.
        sdkHandle = FunSDK.RegUser(this);
        // Registration happens in onCreate and removal happens in onDestroy, so
        // eventBusListener is active only between those two callbacks.
        EventBus.getDefault().register(this);//事件监听
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        userHeadView = (ImageView) view.findViewById(R.id.userhead);
        userNameView = view.findViewById(R.id.local_user);
        xmMallItem = (ListSelectItem) view.findViewById(R.id.local_xm_mall);
        bindMobileItem = (ListSelectItem) view.findViewById(R.id.binding_mobile);
        personalSetItem = (ListSelectItem) view.findViewById(R.id.personal_set);
        feedbackItem = (ListSelectItem) view.findViewById(R.id.personal_feedback);
        aboutItem = (ListSelectItem) view.findViewById(R.id.personal_about);
        helpItem = (ListSelectItem) view.findViewById(R.id.personal_help);
        shareManagerItem = (ListSelectItem) view.findViewById(R.id.personal_share_manager);
        toolsItem = (ListSelectItem) view.findViewById(R.id.personal_tools);
        logoutView = (TextView) view.findViewById(R.id.logout_account);
        lineNotifyItem = (ListSelectItem) view.findViewById(R.id.linked_line_notify_set);
        receiveFileItem = (ListSelectItem) view.findViewById(R.id.receive_file_manager);
        thirdVoiceItem = (ListSelectItem) view.findViewById(R.id.il_third_voice_service);
        itemDescView = (TextView) view.findViewById(R.id.tv_tv_item_desc);
        learnMoreView = (TextView) view.findViewById(R.id.tv_learn_more);
        cloudStateView = (TextView) view.findViewById(R.id.tv_cloud_state);
        cloudServiceLayout = (LinearLayout) view.findViewById(R.id.ll_cloud_service);
        cloudServiceTopLayout = (LinearLayout) view.findViewById(R.id.ll_cloud_service_top);
        orderView = (TextView) view.findViewById(R.id.tv_order);
        cloudView = (TextView) view.findViewById(R.id.tv_cloud);
        couponView = (TextView) view.findViewById(R.id.tv_coupon);
        welfareView = (TextView) view.findViewById(R.id.tv_welfare);
        coinTipsView = (ImageView) view.findViewById(R.id.iv_coin_tips);
        coinCountView = (TextView) view.findViewById(R.id.tv_coin_count);
        centerItemList = (ConstraintLayout) view.findViewById(R.id.cl_center_item_list);

        // Coin views and the centre list start hidden until a cloud state is decided.
        coinCountView.setVisibility(View.GONE);
        coinTipsView.setVisibility(View.GONE);
        centerItemList.setVisibility(View.GONE);

        // Appends " >" to the translated "more" text to form the link label.
        learnMoreView.setText((FunSDK.TS("more") + " >"));
        userNameView.setUnderLine(false);

        learnMoreView.setOnClickListener(this);

        userHeadView.setOnClickListener(this);
        userNameView.setOnClickListener(this);
        // The bind item stays hidden unless the user-info callback in refreshMenu finds that
        // neither phone nor email is bound.
        xmMallItem.setVisibility(View.GONE);
        bindMobileItem.setVisibility(View.GONE);
        xmMallItem.setOnClickListener(this);
        bindMobileItem.setOnClickListener(this);
        personalSetItem.setOnClickListener(this);
        feedbackItem.setOnClickListener(this);
        aboutItem.setOnClickListener(this);
        helpItem.setOnClickListener(this);
        toolsItem.setOnClickListener(this);
        shareManagerItem.setOnClickListener(this);
        logoutView.setOnClickListener(this);
        lineNotifyItem.setOnClickListener(this);
        receiveFileItem.setOnClickListener(this);
        thirdVoiceItem.setOnClickListener(this);

        cloudStateView.setOnClickListener(this);
        cloudServiceLayout.setOnClickListener(this);
        cloudView.setOnClickListener(this);
        orderView.setOnClickListener(this);
        couponView.setOnClickListener(this);
        welfareView.setOnClickListener(this);
        coinCountView.setOnClickListener(this);

        // The cloud banner is only queried for a logged-in user; otherwise it keeps the layout's
        // default look.
        if(DataCenter.getInstance().isLoggedIn(getContext())){
            refreshCloudState();
        }

        refreshMenu();

        setupPlaceholder();

        loadCoinCount();
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        // Every result dismisses the loading dialog for activity4 first, before any filtering, so
        // no branch below has to do it.
        LoadingDialog.getInstance(activity4).dismiss();
        // A result of -214313 is dropped completely: no error is shown and no case runs.
        if (msg.arg1 == -214313) {
            return 0;
        }

        // A negative result with seq below 69905 (the same value as requestSeqBase) shows the
        // generic error and stops. Negative results at or above that seq fall through to the
        // switch. For example, arg1 -1 with seq 69905 reaches case 5046, which then shows its own
        // "already registered" tip.
        if (msg.arg1 < 0 && ex.seq < 69905) {
            ErrorHandler.getInstance().showError(msg.what, msg.arg1, ex.str, false);
            return 0;
        }

        switch (msg.what) {
            case 5046:
                // The tip is only changed if the dialog still holds the name that was checked, so
                // a late reply for an earlier input cannot overwrite the tip for the current text.
                if (pendingUsername.equals(usernameDialog.getInputText())) {
                    // 账号已被注册
                    if (msg.arg1 < 0) {
                        // A negative result gives a red tip and disables confirm in the hint
                        // colour. Any other result gives the black instruction tip and enables
                        // confirm in the theme colour.
                        usernameDialog.setTip(FunSDK.TS("already_register_username"))
                                .setTipColor(getResources().getColor(R.color.red))
                                .setConfirmEnabled(false, getResources().getColor(R.color.hint_color));
                    } else {
                        usernameDialog.setTip(FunSDK.TS("Modify_The_Username_Tips"))
                                .setTipColor(getResources().getColor(R.color.black))
                                .setConfirmEnabled(true, getResources().getColor(R.color.theme_color));
                    }
                }
                break;
            case 5070:
                // 修改用户名
                Toast.makeText(activity4.getApplicationContext(), FunSDK.TS("Save_Success"),
                        Toast.LENGTH_SHORT).show();
                // The new name is saved to preferences, to the view and to DataCenter, and then
                // onResume reruns the name display. That method shows the phone or mail instead
                // whenever XMUserInfo has one.
                PreferenceHelper.getInstance(activity4).putString("user_sys_username_wechat", newUsername);
                userNameView.setText(newUsername);
                DataCenter.getInstance().setUserName(newUsername);
                onResume();
                break;
        }

        return 0;
    }

    public Activity activity4;
    /**
     * Handle returned by FunSDK.RegUser in onCreate.
     */
    public int sdkHandle; // 用户管理Handle
    public final int requestSeqBase = 69905; // 序列值起始值
    /**
     * Compared with the dialog's current input when a 5046 result arrives.
     */
    public String pendingUsername = ""; // 待检测的用户名
    /**
     * The value written to preferences, the view and DataCenter when a 5070 result arrives.
     */
    public String newUsername = ""; // 当前修改成功的用户名

    /**
     * Created anew by every refreshMenu call; onResume calls refresh on it, so refreshMenu must
     * have run first, as it does in onViewCreated.
     */
    public TransferHelper userInfoManager;

    /**
     * Set by the user-info callback in refreshMenu. onResume reads it to pick the name colour and
     * to decide whether to refresh user info again.
     */
    public boolean accountComplete = false;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The logout loading dialog may still be showing when the view goes away.
        if (null != accountManager) {
            accountManager.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        FunSDK.UnRegUser(sdkHandle);
        super.onDestroy();
    }

    public SDBDeviceInfo device;
    /**
     * Written by refreshCloudState and read by onClick for the state button and its tracking
     * event.
     */
    public int cloudState; // 0 移除, 1激活, 2使用中 3过期
    /**
     * Posts on the main looper and is used by eventBusListener to debounce cloud refreshes.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());
    public long lastActionTime = 0L;
    public int actionCount = 0;
    /**
     * Resets to state 0 first, so the banner stays hidden when there are no owned devices or no
     * query reports a status. Shared devices are skipped. Ability result 1 maps to state 2, result
     * 3 to state 1 and result 2 to state 3. After all callbacks, "using" beats "unopened", which
     * beats "expired". Example: two devices reporting 2 and 3 set both flags, and the final state
     * is 1 (activate).
     */
    public final void refreshCloudState() {
        cloudState = 0;
        updateCloudView(0);
        List<SDBDeviceInfo> deviceInfoList = DataCenter.getInstance().getDeviceList();
        if (deviceInfoList == null || deviceInfoList.isEmpty()) return;
        List<SDBDeviceInfo> list = new ArrayList<>();
        for (SDBDeviceInfo deviceInfo : deviceInfoList) {
            if (!deviceInfo.isSharedDev()) list.add(deviceInfo);
        }
        if (list.size() == 0) return;
        // Single-element arrays let the anonymous callbacks change flags that are captured as
        // final.
        final boolean[] hasUsingCloud = {false};
        final boolean[] hasOverDueCloud = {false};
        final boolean[] hasUnopenCloud = {false};
        // The counter is raised before each query starts, and every callback lowers it once,
        // whether or not its map is null.
        final AtomicInteger taskCount = new AtomicInteger();
        taskCount.set(0);
        for (final SDBDeviceInfo deviceInfo: list) {
            taskCount.incrementAndGet();
            AbilityManager.getInstance().queryAbility(getContext(), deviceInfo.getSN(), false, new DeviceCallback<Map<String, Object>>() {
                @Override
                public void onResult(Map<String, Object> map) {
                    taskCount.decrementAndGet();
                    // A null map counts as a finished query but sets no flag.
                    if (map != null) {
                        int result = AbilityManager.getInstance().getCloudState(map);
                        if (result == 1) {
                            // A device in use updates the banner at once, without waiting for the
                            // others; the final pass below keeps state 2 because that flag has
                            // priority.
                            updateCloudView(cloudState = 2);
                            hasUsingCloud[0] = true;
                        } else if (result == 3) {
                            // Keeps the first owned device that is unopened or expired; onClick
                            // later sends its SN as devId.
                            if(device == null) device = deviceInfo;
                            hasUnopenCloud[0] = true;
                        } else if (result == 2) {
                            if(device == null) device = deviceInfo;
                            hasOverDueCloud[0] = true;
                        }
                    }
                    // The combined state is only chosen once every pending query has reported. If
                    // no flag was set, the banner stays in state 0.
                    if (taskCount.get() <= 0) {
                        if (hasUsingCloud[0]) {
                            updateCloudView(cloudState = 2);
                        } else if (hasUnopenCloud[0]) {
                            updateCloudView(cloudState = 1);
                        } else if (hasOverDueCloud[0]) {
                            updateCloudView(cloudState = 3);
                        }
                    }
                }
            });
        }
    }

    public final void refreshMenu() {
        // The cloud-disk entry is shown only when CloudMemberData reports cloud as open.
        boolean openCloud = CloudMemberData.isCloudEnabled();
        cloudView.setVisibility(openCloud ? View.VISIBLE : View.GONE);
        FunSDK.Log("CloudDisk openCloud = " + openCloud);
        List<SDBDeviceInfo> list = DataCenter.getInstance().getDeviceList();
        if (FeatureSwitch.isEnabled(getContext(), "SUPPORT_HELP")) {
            helpItem.setVisibility(View.VISIBLE);
        } else {
            helpItem.setVisibility(View.GONE);
        }
        // The share manager needs both the SUPPORT_NEW_SHARE switch and a logged-in user.
        if (FeatureSwitch.isEnabled(getContext(), "SUPPORT_NEW_SHARE") && DataCenter.getInstance().isLoggedIn(getActivity())) {
            shareManagerItem.setVisibility(View.VISIBLE);
        } else {
            shareManagerItem.setVisibility(View.GONE);
        }
        if (DataCenter.getInstance().isLoggedIn(getContext())) {
            personalSetItem.setVisibility(View.VISIBLE);
            // A non-empty support_voice_speaker value hides the third-party voice item. An empty
            // value leaves its visibility unchanged.
            String supportSpeaker = PreferenceHelper.getInstance(getContext()).getString("support_voice_speaker",
                    "");
            if (!TextUtils.isEmpty(supportSpeaker)) {
                thirdVoiceItem.setVisibility(View.GONE);
            }
            feedbackItem.setVisibility(View.VISIBLE);
        } else {
            // When logged out, last login type 3 hides feedback and help, and type 2 hides only
            // feedback. The values are compared as they stand.
            if (DataCenter.getInstance().getLastLoginType(getContext()) == 3) {
                feedbackItem.setVisibility(View.GONE);
                helpItem.setVisibility(View.GONE);
            }
            if (DataCenter.getInstance().getLastLoginType(getContext()) == 2) {
                feedbackItem.setVisibility(View.GONE);
            }
            personalSetItem.setVisibility(View.GONE);
            thirdVoiceItem.setVisibility(View.GONE);
        }
        // Last login type 8 shows the LINE notify item, whether or not a user is logged in.
        if (DataCenter.getInstance().getLastLoginType(getContext()) == 8) {
            //LINE
            lineNotifyItem.setVisibility(View.VISIBLE);
        } else {
            lineNotifyItem.setVisibility(View.GONE);
        }
        // The receive-file entry needs API level 29 or higher.
        if (Build.VERSION.SDK_INT >= 29) {
            receiveFileItem.setVisibility(View.VISIBLE);
        } else {
            receiveFileItem.setVisibility(View.GONE);
        }
        // The callback below sets the bind prompt, accountComplete and the displayed name from the
        // loaded user info. A null user info leaves them all unchanged.
        userInfoManager = TransferHelper.getInstance(getActivity());
        userInfoManager.load(new TransferHelper.UserInfoCallback() {
            @Override
            public void onUserInfo(XMUserInfoBean userInfo) {
                if (userInfo == null) {
                    return;
                }
                try {
                    // 手机号和邮箱都未绑定时提示绑定
                      if (userInfo.isNeedBindPhone() && userInfo.isNeedBindEmail()) {
                        bindMobileItem.setVisibility(View.VISIBLE);
                          accountComplete = false;
                    } else {
                        bindMobileItem.setVisibility(View.GONE);
                          accountComplete = true;
                    }
                    // The name shown is the phone first, then the mail, then the formatted
                    // username. The user info is stored in DataCenter only when one of these is
                    // non-empty.
                    if (!TextUtils.isEmpty(userInfo.getPhone())) {
                        DataCenter.getInstance().setXMUserInfo(userInfo);
                        userNameView.setUnderLine(false);
                        userNameView.setText(userInfo.getPhone());
                        userNameView.setTextColor(getResources().getColor(R.color.theme_color));
                    } else if (!TextUtils.isEmpty(userInfo.getMail())) {
                        DataCenter.getInstance().setXMUserInfo(userInfo);
                        userNameView.setUnderLine(false);
                        userNameView.setText(userInfo.getMail());
                        userNameView.setTextColor(getResources().getColor(R.color.theme_color));
                    } else if (!TextUtils.isEmpty(userInfo.getUsername())) {
                        DataCenter.getInstance().setXMUserInfo(userInfo);
                        // A third-party login whose username passes isUsernameValid is shown
                        // underlined in the normal text colour. Every other username is shown in
                        // the theme colour without underline.
                        if (DataCenter.getInstance().isThirdPartyLogin(getContext())
                                && TransferHelper.isUsernameValid(userInfo.getUsername())) {
                            userNameView.setText(MaskUtils.maskMiddle(userInfo.getUsername()));
                            userNameView.setUnderLine(true);
                            userNameView.setTextColor(getResources().getColor(R.color.default_normal_text_color));
                        } else {
                            userNameView.setUnderLine(false);
                            userNameView.setText(MaskUtils.maskMiddle(userInfo.getUsername()));
                            userNameView.setTextColor(getResources().getColor(R.color.theme_color));
                        }

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // The avatar depends only on the last login type, not on the loaded user info.
        updateAvatar();

    }

    /**
     * Shows a loading dialog, sets the logout flag, clears the alexa binding values and posts
     * MessageEvent 3. The method itself ends no session; the dialog stays open until onDestroyView
     * dismisses it.
     */
    public final void logout() {
        accountManager = LoadingDialog.getInstance(getContext());
        accountManager.show("");
        PreferenceHelper.getInstance(getContext()).putBoolean("LOGIN_OUT_FLAG", true);
        PreferenceHelper.getInstance(getContext()).putBoolean("alexa_is_binding", false);
        PreferenceHelper.getInstance(getContext()).putString("alexa_temp_userid", "");
        EventBus.getDefault().post(new MessageEvent(3));
    }

    //事件监听
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBusListener(MessageEvent event) {
        // Ignores null events and events that arrive while the host is finishing or destroyed.
        if (event == null || isFinishingOrDestroyed()) return;
        if (event.getMessageId() == 13) {
            // Clearing pending posts before scheduling means a burst of message 13 events causes
            // one refresh, one second after the last event.
            mainHandler.removeCallbacksAndMessages(null);
            mainHandler.postDelayed(this::refreshCloudState, 1000);


        }

    }



    //查询积分
    public void loadCoinCount() {
        // Checks login with the application context, so the check itself does not depend on the
        // fragment being attached.
        if (!DataCenter.getInstance().isLoggedIn(MyApplication.getInstance())) {
            return;
        }
        DebugLog.log("tag1","请求积分");
        CloudApi service = IntegralMallClient.createService(CloudApi.class);
        service.queryUserCoins()
         .enqueue(new RequestCallBack<BaseResponse>(getContext()) {
            @Override
            public void onError(String message, int httpCode) {
                DebugLog.log("tag1",Thread.currentThread().getName()+"--"+message);
            }

            @Override
            public void onSuccess(Response<BaseResponse> response) {
                try {
                    // The data is read through toString, parsed as a Double and cut to a long, so
                    // "12.0" shows as 12. A null body or a value that cannot be parsed is caught,
                    // and the text stays as it was.
                    Double coinData = Double.valueOf(response.body().getData().toString());
                    coinCountView.setText(FunSDK.TS("TR_Cloud_Points")+ " "+coinData.longValue());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });
    }

    //关联LINE
    public final void showLineNotify() {
        try {
            // Nothing is shown when there is no fragment manager to host the dialog.
            if(getFragmentManager() != null) {
                String appKey = FeatureSwitch.getString(getContext(), "APP_KEY");
                // Fills the appKey parameter from the APP_KEY feature value and userId from FunSDK
                // string attribute 12, then opens the address in a LineWebViewDlg.
                String lineNotifyUrl = String.format("https://line-pms.camvendor.example/line-notify/login.do?appKey=%s&userId=%s", appKey, FunSDK.GetFunStrAttr(12));
                LineWebViewDlg lineWebViewDlg = new LineWebViewDlg(lineNotifyUrl);
                lineWebViewDlg.show(getFragmentManager(), "Lined_Line_Notify");
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Refreshes only when the fragment becomes visible; hiding it triggers nothing.
        if (!hidden) {
            if(DataCenter.getInstance().isLoggedIn(getContext())) {
                refreshCloudState();
            }
            loadCoinCount();
        }
    }

    /*
     * 更新云存储UI
     * */
    public final void updateCloudView(int state) {
        // Returns when the context or any needed view is missing, because async ability callbacks
        // can arrive after the view has been torn down.
        if (getContext() == null
                || null == cloudServiceLayout
                || null == coinCountView
                || null == coinTipsView
                || null == centerItemList
                || null == cloudStateView){
            return;
        }
        // Every call first hides the banner, coin views and centre list and shows the state
        // button. Each case then applies only its own changes, so the views reset here stay hidden
        // in every state.
        cloudServiceLayout.setVisibility(View.GONE);
        coinCountView.setVisibility(View.GONE);
        coinTipsView.setVisibility(View.GONE);
        centerItemList.setVisibility(View.GONE);
        cloudStateView.setVisibility(View.VISIBLE);
        switch (state) {
            case 0:
                cloudServiceLayout.setVisibility(View.GONE);
                coinCountView.setVisibility(View.GONE);
                centerItemList.setVisibility(View.GONE);
                break;
            case 1:
                cloudStateView.setText(FunSDK.TS("TR_Activate_Now"));
                // 0xffffffff is opaque white in ARGB.
                cloudStateView.setTextColor(0xffffffff);
                cloudStateView.setBackground(getResources().getDrawable(R.drawable.list_cloud_unopen_shape));
                // The existing background is recoloured in place and set back, rather than
                // replaced with a new drawable.
                GradientDrawable dra1 = (GradientDrawable) cloudServiceTopLayout.getBackground();
                dra1.setColor(getResources().getColor(R.color.gray_52B3AF));
                cloudServiceTopLayout.setBackground(dra1);
                itemDescView.setText(FunSDK.TS("TR_Cloud_Privileges_UnOpen"));
                break;
            case 2:
                // State 2 hides the state button and keeps only the green header and the "using"
                // text.
                cloudStateView.setVisibility(View.GONE);
                GradientDrawable dra2 = (GradientDrawable) cloudServiceTopLayout.getBackground();
                dra2.setColor(getResources().getColor(R.color.green_52B3AF));
                cloudServiceTopLayout.setBackground(dra2);
                itemDescView.setText(FunSDK.TS("TR_Cloud_Privileges_Using"));
                break;
            case 3:
                cloudStateView.setText(FunSDK.TS("TR_Renew_Now"));
                cloudStateView.setBackground(getResources().getDrawable(R.drawable.lst_local_cloud_overdue_shape));
                cloudStateView.setTextColor(getResources().getColor(R.color.red_52B3AF));
                GradientDrawable dra3 = (GradientDrawable) cloudServiceTopLayout.getBackground();
                dra3.setColor(getResources().getColor(R.color.red_52B3AF));
                cloudServiceTopLayout.setBackground(dra3);
                itemDescView.setText(FunSDK.TS("TR_Cloud_Privileges_Expired"));
                break;
        }
    }

    /*
     * 设置第三方登陆头像
     * */
    public final void updateAvatar() {
        // Login types 5 to 8 each pick a provider logo; any other type uses the default avatar.
        int loginType = DataCenter.getInstance().getLastLoginType(getContext());
        switch (loginType) {
            case 5:
                userHeadView.setImageResource(R.drawable.userhead_logo_wechat);
                break;
            case 6:
                userHeadView.setImageResource(R.drawable.userhead_logo_google);
                break;
            case 7:
                userHeadView.setImageResource(R.drawable.userhead_logo_facebook);
                break;
            case 8:
                userHeadView.setImageResource(R.drawable.userhead_logo_line);
                break;
            default:
                userHeadView.setImageResource(R.drawable.me_icon_avatar);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.local_xm_mall:
                // Network type 0 gives a toast and no navigation to the mall.
                if (NetworkUtils.getNetworkType(activity4) == 0) {
                    Toast.makeText(activity4, FunSDK.TS("network_disabled"),
                            Toast.LENGTH_SHORT).show();
                } else {
                    startActivity(new Intent(activity4, WebMallActivity.class));
                }
                break;
            case R.id.binding_mobile:
                startActivity(new Intent(activity4, BindngPhoneActivity.class));
                break;
            case R.id.personal_set:
                startActivity(new Intent(activity4,
                        PersonalSettingActivity.class));
                break;
            case R.id.personal_feedback:
                Intent intent10 = new Intent(activity4,
                        FeedbackWebViewActivity.class);
                // Tells the feedback page that it was opened from the "home" entry.
                intent10.putExtra("feedback_jump_path_name", "home");
                startActivity(intent10);
                break;
            case R.id.personal_about:
                startActivity(new Intent(activity4, AboutAppActivity.class));
                break;
            case R.id.personal_help:
                startActivity(new Intent(activity4, HelpWebActivity.class));
                break;
            case R.id.personal_tools:
                startActivity(new Intent(activity4,
                        PersonalToolsActivity.class));
                break;
            case R.id.personal_share_manager:
                startActivity(new Intent(activity4, ShareManagerActivity.class));
                break;
            case R.id.logout_account:
                // During a download, a confirm dialog with the download warning is shown;
                // otherwise the normal logout tips dialog is shown. In both cases only the confirm
                // action calls logout, and cancel does nothing.
                boolean downloading = PreferenceHelper.getInstance(activity4).getBoolean("is_downloading", false);
                if (downloading) {
                    String tsTip = FunSDK.TS("TR_DownLoad_Logout");
                    DialogHelper.showConfirmDialog(activity4, tsTip,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    logout();
                                }
                            },
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            }, true);
                } else {
                    String tsTip = FunSDK.TS("TR_Logout_Tips");
                    DialogHelper.showConfirmDialog(getContext(),
                            tsTip, FunSDK.TS("cancel"), FunSDK.TS("ok"), null,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    logout();
                                }
                            });
                }
                break;
            case R.id.il_third_voice_service:
                intent = new Intent(getContext(), ThirdServiceActivity.class);
                startActivity(intent);
                break;
            case R.id.linked_line_notify_set:
                //LINE
                showLineNotify();
                break;
            case R.id.receive_file_manager:
                intent = new Intent(activity4, ReceiveFileActivity.class);
                intent.putExtra("receive_file_jump_from", 1);
                startActivity(intent);
                break;
            case R.id.tv_cloud_state:
                // States 1 and 3 switch MainActivity to tab 2. State 2 opens the cloud web page
                // with the stored device SN. State 0 opens nothing, but the tracking event below
                // is still sent with the current state.
                if(cloudState == 3 || cloudState == 1){
                    ((MainActivity)getActivity()).switchTab(2);
                }else if(cloudState == 2){
                    Intent cloudIntent;
                    // AppUtils.isNewCloudEnabled chooses between the new and the old cloud web
                    // activity; both receive the same extras.
                    if (AppUtils.isNewCloudWeb()){
                        cloudIntent  = new Intent(getContext(), CloudWebActivity.class);
                    }else{
                        cloudIntent  = new Intent(getContext(), OldCloudWebActivity.class);
                    }
                    cloudIntent.putExtra("devId",device.getSN());
                    cloudIntent.putExtra("goodsType", "xmc.css");
                    startActivity(cloudIntent);
                }
                new EventLogBuilder(TrackEvent.CLICK_MY_CLOUD_STATE)
                        .addParam("state", cloudState)
                        .send();
                break;
            case R.id.tv_learn_more:
                ((MainActivity)getActivity()).switchTab(2);
                new EventLogBuilder(TrackEvent.CLICK_MY_NO_AD_CLOUD)
                        .send();
                break;
            case R.id.tv_order:
                // Order, coupon and cloud-disk entries all open the default H5 page with a
                // different route name and title.
                BaseH5Activity.launchH5WithRouting(getActivity(), BaseH5Activity.defaultApiUrl, FunSDK.TS("TR_Cloud_Order"), "order",null);
                new EventLogBuilder(TrackEvent.CLICK_MY_ORDER)
                        .send();
                break;
            case R.id.tv_coupon:
                BaseH5Activity.launchH5WithRouting(getActivity(), BaseH5Activity.defaultApiUrl, FunSDK.TS("TR_Cloud_Coupon"), "coupons",null);
                new EventLogBuilder(TrackEvent.CLICK_MY_COUPON)
                        .send();
                break;
            case R.id.tv_cloud:
                new EventLogBuilder(TrackEvent.CLICK_MY_DISK)
                        .send();
                BaseH5Activity.launchH5WithRouting(getActivity(), BaseH5Activity.defaultApiUrl, FunSDK.TS("TR_CLOUD_CLOUD_Disk"), "cloudStorage",
                        H5CloudStoreFragment.class);
                break;
            // The coin count and the welfare entry open the same points page; only the tracking
            // event differs.
            case R.id.tv_coin_count:
            case R.id.tv_welfare:
                BaseH5Activity.launchH5WithRouting(getActivity(),"https://integral-mall.camvendor.example/#/", FunSDK.TS("TR_Cloud_Welfare"), "index", CoinWebFragment.class);
                if (v.getId() == R.id.tv_coin_count) {
                    new EventLogBuilder(TrackEvent.CLICK_MY_POINT)
                            .send();
                } else {
                    new EventLogBuilder(TrackEvent.CLICK_MY_WELFARE)
                            .send();
                }
                break;
        }
    }



    @Override
    public void onResume() {
        super.onResume();

        // When logged in, the name shown is the phone, then the mail, then the formatted username.
        // If DataCenter has no XMUserInfo, the stored user name is formatted instead.
        if(DataCenter.getInstance().isLoggedIn(getContext())){
            if(DataCenter.getInstance().getXMUserInfo() != null) {
                if (!TextUtils.isEmpty(DataCenter.getInstance().getXMUserInfo().getPhone())) {
                    userNameView.setText(DataCenter.getInstance().getXMUserInfo().getPhone());
                } else if (!TextUtils.isEmpty(DataCenter.getInstance().getXMUserInfo().getMail())) {
                    userNameView.setText(DataCenter.getInstance().getXMUserInfo().getMail());
                } else {
                    userNameView.setText(MaskUtils.maskMiddle(DataCenter.getInstance().getXMUserInfo().getUsername()));
                }
            } else {
                //只展示格式化好的名字
                userNameView.setText(MaskUtils.maskMiddle(DataCenter.getInstance().getUserName()));
            }
            if (accountComplete) {
                userNameView.setTextColor(getResources().getColor(R.color.theme_color));
            } else {
                // An incomplete account reloads user info on each resume, so the bind prompt and
                // name update once binding is done elsewhere.
                userInfoManager.requestUserInfo();
                userNameView.setTextColor(getResources().getColor(R.color.default_normal_text_color));
            }

        } else{
            // When logged out, last login type 2 shows the visitor label; any other type shows the
            // AP-mode label.
            if(DataCenter.getInstance().getLastLoginType(getContext()) == 2){
                userNameView.setText(FunSDK.TS("login_visit"));
            } else {
                userNameView.setText(FunSDK.TS("Current_link_model_ap"));
            }
        }
    }


    public final void setupPlaceholder() {
    }
}
