/*
 * Drives the control panel under a live camera preview. It inflates one layout, finds the
 * intercom, PTZ, light, cloud and AI sections, and switches which of them is shown inside
 * functionLayout using translate animations that slide the panel in and out. Device facts come
 * from a PreviewPtzPresenter created here, and from a PreviewPresenter taken from getActivity() when that
 * object implements the interface. Ability maps from AbilityManager and DataCenter permissions
 * decide which entries are visible. createContentView fixes the call order: presenters first, then
 * view lookups, then listeners, then tags and data loads, because each later step reads fields the
 * earlier ones set. Cloud state, AI market data and banner or advert content are loaded once,
 * cached in fields and read back by later clicks. PTZ direction codes are remapped from stored
 * mirror and flip settings before they reach the device.
 */
package com.sydevia.activity.monitor.view;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import utils.ActivityCounter;
import app.util.AppUtils;
import utils.PreferenceHelper;

import app.alarm.AiServiceHelper;
import app.alarm.AnimatorHolder;
import app.alarm.PtzControlManager;

import com.app.fxw.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lib.FunSDK;
import com.lib.sdk.bean.DetectTrackBean;
import com.lib.sdk.bean.PtzAbility;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.SysDevAbilityInfoBean;
import com.lib.sdk.bean.SystemInfoBean;
import com.lib.sdk.bean.UartPTZControlCmd;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.base.BaseActivity;
import com.mobile.base.BaseFragment;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.ui.controls.BtnColorBK;
import com.ui.controls.ButtonCheck;
import com.ui.controls.ListSelectItem;
import com.ui.controls.PtzView;
import com.ui.controls.RippleButton;
import com.sydevia.activity.coin.CoinMediaActivity;
import com.sydevia.activity.alarm.MessageNotificationActivity;
import com.sydevia.activity.alarm.view.AlarmPicShowActivity;
import com.sydevia.activity.alarm.view.AlarmPicVideoShowActivity;
import com.sydevia.activity.cloud.view.CloudServiceChannelListActivity;
import com.sydevia.activity.cloud.view.CloudWebActivity;
import com.sydevia.activity.cloud.view.OldCloudWebActivity;
import com.sydevia.activity.cloud_store.CloudMemberData;
import com.sydevia.activity.cloud_store.fragment.H5CloudStoreFragment;
import com.sydevia.activity.playback.PlayBackActivity;
import com.sydevia.activity.playback.PlayBackNewActivity;
import com.sydevia.activity.video_call.VideoCallActivity;
import com.sydevia.base.BaseH5Activity;
import com.sydevia.data.AiMarketBean;
import com.sydevia.data.BossPreviewAlgorithmSupermarketBean;
import com.sydevia.data.MonitorBannerItemBean;
import com.sydevia.data.XMBannerInfoBean;
import com.sydevia.devset.preset.view.PresetFragment;
import com.sydevia.devset.tour.view.TourFragment;
import com.sydevia.dialog.ConfirmDialog;
import com.sydevia.dialog.DialogHelper;
import com.sydevia.manager.request.BaseResponse;
import com.sydevia.manager.request.RequestCallBack;
import com.sydevia.widget.IndicatorView;
import com.sydevia.widget.ItemClickListener;
import com.sydevia.widget.ListSelectItemForCloud;
import com.sydevia.widget.MonitorCenterRvView;

import app.adapter.ButtonCheckAdapter;

import en.CloudPopupMenu;
import en.LightAlarmPopup;

import loading.LoadingDialog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import app.devicelist2.CameraVersionCache;

import listener.MonitorActionListener;
import mh.PreviewPresenter;
import app.preview.PreviewView;

import monitor.MonitorManager;

import app.preview2.CloudRecordHelper;
import app.preview2.PreviewPtzPresenter;

import app.common.CampaignReporter;
import app.common.DeepLinkRouter;
import common.FeatureSwitch;
import app.common.LogUtils;
import app.common.ToastUtil;

import app.preset.PresetView;
import presenter.PresetPresenter;
import app.ui.preset.PresetKeypad;

import app.common.DebugLog;

import device.DeviceTypeUtils;

import app.net.CloudApi;
import app.net.IntegralMallClient;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.chad.library.adapter.base.BaseQuickAdapter;
import retrofit2.Response;

import ability.AbilityManager;
import ability.DeviceCallback;

import app.track.EventLogBuilder;
import app.track.TrackEvent;

public class MonitorBottomFragment extends BaseFragment implements PreviewView,
        View.OnClickListener, ButtonCheck.OnButtonClickListener, MonitorActionListener,
        PtzView.OnPtzViewListener, ViewPager.OnPageChangeListener, AnimatorHolder.AnimationCallback, MonitorManager.MonitorListener {

    public View                              cloudView;
    public ListSelectItem                    aiItem;
    public ViewGroup                         lightView;
    public PtzView                           ptzControl;
    public View                              bannerView;
    public ImageView                         zoomOutButton;
    public ConstraintLayout                  cloudConfigLayout;
    public ImageView                         zoomInButton;
    public ImageView                         adImageView;
    public TextView                          ptzTextView;
    public TextView                          notOpenTipView;
    public TextView                          normalTextView;
    public ImageView                         closeCloudStateView;
    public RelativeLayout                    ptzLayout;
    public MonitorCenterRvView               centerRvView;
    public LinearLayout                      ctrLayout;
    public ArrayList<MonitorBannerItemBean>  bannerItems;
    public TextView                          ptzTextVerticalView;
    public View                              notSupportPtzLayout;
    public TextView                          normalTextVerticalView;
    public PtzAbility                        ptzAbility;
    public View                              presetButton;
    public LinearLayout                      ctrLayoutVertical;
    public PresetKeypad                      presetKeypad;
    public View                              ptzResetButton;
    public RippleButton                      talkButton;
    public ButtonCheck                       viewButton;
    public XMBannerInfoBean                  bannerInfo;
    public ButtonCheck                       snapshotButton;
    public ButtonCheck                       cloudVideoButton;
    /**
     * Per-AI-type start flags delivered by onAiServiceStates. buildAiMarketList copies a flag into
     * a bean only when the bean's classify id is a key here, so a null or sparse map just leaves
     * the beans' default start state.
     */
    public Map<String, Boolean>              aiStartStates;
    public ButtonCheck                       cloudPicButton;
    public RecyclerView                      topRecyclerView;
    public VisibilityListener                visibilityListener;
    public FrameLayout                       fragmentContainer;
    public ListSelectItemForCloud            cloudPlaybackItem;
    public ListSelectItem                    localPlaybackItem;
    public ListSelectItem                    lightAlarmItem;
    public ListSelectItem                    videoCallItem;
    public RelativeLayout                    bottomBgLayout;
    public RelativeLayout                    functionLayout;
    public LinearLayout                      functionLayout2;
    public ListSelectItem                    pipFollowItem;
    public ListSelectItem                    detectTrackItem;
    public ListSelectItem                    oneKeyMaskItem;
    public PreviewPresenter                  previewPresenter;
    public PreviewPtzPresenter               devicePresenter;
    public CloudRecordHelper                 cloudRecordHelper;
    public View.OnTouchListener              touchListener;
    public AnimatorHolder                    animatorHolder;
    public TourFragment                      tourFragment;
    public View                              aiLayout;
    public PresetView                        presetController;
    public TextView                          aiOpenText;
    public ConfirmDialog                     confirmDialog;
    public TextView                          aiMoreText;
    /**
     * Kept equal to lightView's tag: initViewTags copies the translated light title into it, and
     * setLightTag writes both together.
     */
    public String                            lightTag;
    public View                              aiMoreLayout;
    /**
     * Y position of the last ACTION_DOWN on functionLayout; dragOffset during ACTION_MOVE is
     * measured from this value.
     */
    public float                             touchStartY;
    public RecyclerView                      aiMoreRecyclerView;
    public TextView                          aiMoreMoreText;
    /**
     * Service state from AbilityManager.getCloudState. Each loadCloudState result resets it to 0
     * first. Playback screens receive it as an extra, and requestAdvertCampaign skips default
     * campaigns when it is 1 or 2.
     */
    public int                               cloudState;
    public AiMarketAdapter                   aiAdapter;
    /**
     * True only when the device reports cloud video support and the user has video-view
     * permission, and in addition either web-view permission or cloudState 1. refreshFunctionViews
     * shows the cloud playback entry from this flag.
     */
    public boolean                           cloudEnabled;
    public int                               functionSwitch;
    public CloudPopupMenu                    cloudPopupMenu;
    public LightAlarmPopup                   lightAlarmPopup;
    public LinearLayout                      functionContainer;
    public IndicatorView                     indicatorView;
    public ViewPager                         mediaViewPager;
    public View                              intercomView;
    public View                              ptzView;
    public PtzControlManager                 ptzControlManager;
    public UartPTZControlCmd                 uartPtzCmd;
    public PtzDirectionDialog                ptzDirectionDialog;
    /**
     * Set when PTZ menu item 3 asks for the UART PTZ command. The first matching result clears it
     * and shows ptzDirectionDialog. Results arriving later only update the dialog's switches and
     * do not reopen it.
     */
    public boolean                           awaitingPtzResult;
    public PresetFragment                    presetFragment;
    public ButtonCheckAdapter                functionAdapter;
    public ListSelectItem                    ptzLocateItem;
    public TourFragment.TourListener         tourListener;
    /**
     * AI market entries parsed from the language-specific preference cache. buildAiMarketList
     * sorts this list in place, and hasAiService reads it, so it stays null until the cache holds
     * a non-empty string.
     */
    public List<BossPreviewAlgorithmSupermarketBean> marketList;
    /**
     * Vertical distance of the current drag on functionLayout; it is negative when the finger
     * moves up. hidePtzPanel starts its exit animation from this offset, and slideInView resets it
     * to 0 before each entry.
     */
    public float                             dragOffset = 0F;
    /**
     * Only values 0 and 21 let refreshFunctionList add the multi-channel locate item (id 5).
     * Nothing shown here changes it from 0.
     */
    public int                               channelType = 0;
    /**
     * Result of the permission checks in loadBannerServices; when it is false the banner view is
     * hidden and no advert request is made.
     */
    public boolean                           aiSupported = false;
    /**
     * One-shot guard. requestAdvertCampaign clears it before any other check, so at most one
     * campaign request per fragment instance is even considered, even when the advert switch or
     * the app key check then returns early.
     */
    public boolean                           advertAllowed = true;
    /**
     * Set once a server campaign banner passes the checks in requestAdvertCampaign.
     */
    public boolean                           hasServerBanner = false;
    public Pair<Boolean, Long>               clickState = new Pair<>(false, System.currentTimeMillis());

    /**
     * Builds the panel in a fixed order: presenters, view lookups, listeners, tags and data loads,
     * then the optional device id argument. bindListeners reads the popups and buttons that
     * bindFunctionViews creates, and initViewTags calls refreshFunctionViews, which reads
     * devicePresenter and ptzControlManager from initPresenters.
     */
    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root element's layout_* attributes are not applied;
        // the layout therefore sizes itself from its children and from the listeners that set
        // heights later.
        rootView = inflater.inflate(R.layout.fragment_monitor_bottom, null);
        // previewPresenter is assigned only when getActivity() returns a PreviewPresenter. Otherwise it
        // stays null for the whole life of this fragment.
        if (getActivity() != null && getActivity() instanceof PreviewPresenter)
            previewPresenter = (PreviewPresenter) getActivity();
        initPresenters();
        bindFunctionViews();
        bindListeners();
        initViewTags();
        loadDeviceIdArg();
        return rootView;
    }

    /**
     * Asks AbilityManager for the device's "xmc.service" abilities and derives cloudState and
     * cloudEnabled in the callback. It returns without a request when there is no context or no
     * presenter. The serial is read again inside the callback, so a device switch in between
     * changes which permissions are checked.
     */
    public final void loadCloudState() {
        if (getContext() == null || devicePresenter == null || StringUtils.isStringNULL(devicePresenter.getDeviceSn())) {
            return;
        }
        AbilityManager.getInstance().queryAbility(getContext(), devicePresenter.getDeviceSn(), false, new DeviceCallback<Map<String, Object>>() {
            @Override
            public void onResult(Map<String, Object> result) {
                cloudState = 0;
                // A null map hides only the popup's cloud entry; cloudEnabled keeps its earlier
                // value and cloudPlaybackItem is left as it was.
                if (result == null) {
                    cloudPopupMenu.setCloudVisible(false);
                } else {
                    boolean dealerViewWebAbility = DataCenter.getInstance().hasViewCloudWebPermission(devicePresenter.getDeviceSn());
                    boolean dealerViewVideoAbility = DataCenter.getInstance().hasViewCloudVideoPermission(devicePresenter.getDeviceSn());
                    // A missing key counts as false. A present key is cast to Boolean, so the map
                    // must store a Boolean there.
                    boolean hasCloudPackage = result.containsKey("xmc.css.vid.support") ? (Boolean) result.get("xmc.css.vid.support") : false;
                    cloudState = AbilityManager.getInstance().getCloudState(result);
                    cloudEnabled = hasCloudPackage && dealerViewVideoAbility;
                    // Example: support true, video permission true, web permission false. With
                    // cloudState 2 the flag ends false; with cloudState 1 it stays true.
                    if (!dealerViewWebAbility && cloudState != 1) {
                        cloudEnabled = false;
                    }
                    cloudPlaybackItem.setCloudState(cloudState);
                    // When enabled, refreshFunctionViews reads cloudEnabled again to show the
                    // entry and redo the other checks; otherwise only the cloud item is hidden.
                    if (cloudEnabled)
                        refreshFunctionViews();
                    else
                        cloudPlaybackItem.setVisibility(View.GONE);
                }
            }
        }, "xmc.service");
    }

    /**
     * Creates the device presenter and registers the PTZ callback on the PtzControlManager
     * singleton. The callback handles command reads for both the refresh path and the flip/mirror
     * dialog path.
     */
    public final void initPresenters() {
        devicePresenter = new PreviewPtzPresenter(this);
        ptzControlManager = PtzControlManager.getInstance();
        ptzControlManager.setCallback(new PtzControlManager.PtzControlCallback() {
            @Override
            public void onUartPtzCmdResult(String deviceId, UartPTZControlCmd cmd, int errorCode) {
                // Results are handled only when their id equals the current serial plus "_0",
                // which is channel 0. The serial is read when the result arrives, so results for a
                // device switched away from are ignored.
                if (StringUtils.contrast(deviceId, devicePresenter.getDeviceSn() + "_0")) {
                    if (getContext() != null) {
                        LoadingDialog.getInstance(getContext()).dismiss();
                    }
                    // Non-negative codes and these two negative codes are treated as usable. Any
                    // other code leaves uartPtzCmd and the dialog untouched, though the loading
                    // dialog has already been dismissed above.
                    if (errorCode >= 0
                            || errorCode == -11406
                            || errorCode == -400009) {
                        if (cmd != null) {
                            uartPtzCmd = cmd;
                            // When the device's command is not marked as modified, flip is forced
                            // off and mirror takes the manager's per-device default. The command
                            // is then saved for channel 0, so later isFlip and isMirror reads see
                            // these values.
                            if (!uartPtzCmd.isModifyCfg()) {
                                uartPtzCmd.setFlipOperation(false);
                                uartPtzCmd.setMirrorOperation(ptzControlManager.getDefaultMirror(devicePresenter.getDeviceSn()));
                                ptzControlManager.saveUartPtzCmd(devicePresenter.getDeviceSn(), 0, uartPtzCmd);
                            }
                        } else {
                            // With no command at all, a fresh one carrying only the default mirror
                            // is built and saved, so the direction dialog always has a command to
                            // read.
                            uartPtzCmd = new UartPTZControlCmd();
                            boolean isMirror = ptzControlManager.getDefaultMirror(devicePresenter.getDeviceSn());
                            uartPtzCmd.setMirrorOperation(isMirror);
                            ptzControlManager.saveUartPtzCmd(devicePresenter.getDeviceSn(), 0, uartPtzCmd);
                        }
                        if (ptzDirectionDialog != null) {
                            ptzDirectionDialog.setSwitchStates(uartPtzCmd.isFlipOperation(), uartPtzCmd.isMirrorOperation());
                            // Only the menu path sets awaitingPtzResult, so the refresh path
                            // updates the switches of an existing dialog without opening it.
                            if (awaitingPtzResult) {
                                awaitingPtzResult = false;
                                ptzDirectionDialog.showDialog();
                            }
                        }
                    }
                }
            }

            @Override
            public void onSaveResult(boolean isSuccess) {
                if (getContext() != null) {
                    LoadingDialog.getInstance(getContext()).dismiss();
                    if (isSuccess)
                        Toast.makeText(getContext(), FunSDK.TS("Save_Success"), Toast.LENGTH_SHORT).show();
                }
            }

        });
    }

    /**
     * Binds the three intercom buttons. A talk touch listener stored earlier by
     * setTalkTouchListener is attached here, because the button did not exist when the listener
     * was given.
     */
    public final void bindIntercomViews() {
        talkButton = intercomView.findViewById(R.id.monitor_talk);
        viewButton = intercomView.findViewById(R.id.monitor_view);
        snapshotButton = intercomView.findViewById(R.id.monitor_snapshot);
        if (touchListener != null)
            talkButton.setOnTouchListener(touchListener);
    }

    public final void bindPtzViews() {
        ptzControl = ptzView.findViewById(R.id.btn_ptz);
        zoomInButton = ptzView.findViewById(R.id.btn_zoom_in);
        zoomOutButton = ptzView.findViewById(R.id.btn_zoom_out);
        final TextView tvZoomIn = ptzView.findViewById(R.id.tv_zoom_in);
        // Both zoom labels use the same translated "Zoom" word with "+" or "-" added.
        tvZoomIn.setText(FunSDK.TS("Zoom") + "+");
        final TextView tvZoomOut = ptzView.findViewById(R.id.tv_zoom_out);
        tvZoomOut.setText(FunSDK.TS("Zoom") + "-");
        notSupportPtzLayout = ptzView.findViewById(R.id.ll_not_support_ptz);
        presetButton = ptzView.findViewById(R.id.btn_ptz_preset);
        // The preset button opens the preset panel only while video plays; the reset button asks
        // for confirmation before starting PTZ correction.
        presetButton.setOnClickListener(v -> onPresetButtonClick(v));
        ptzResetButton = ptzView.findViewById(R.id.btn_ptz_reset);
        ptzResetButton.setOnClickListener(v -> onPtzResetClick(v));
    }

    /**
     * Returns quietly when the layout has no cloud section. bindListeners later registers on both
     * cloud buttons, so that code relies on cloudView being present.
     */
    public final void bindCloudButtons() {
        if (cloudView == null) {
            return;
        }
        cloudVideoButton = cloudView.findViewById(R.id.monitor_cloud_video);
        cloudPicButton = cloudView.findViewById(R.id.monitor_cloud_pic);
    }

    public final void bindBannerViews() {
        bannerView = rootView.findViewById(R.id.monitor_banner);
        cloudConfigLayout = rootView.findViewById(R.id.clCloudConfigImage);
        adImageView = rootView.findViewById(R.id.ivMonitorAd);
        notOpenTipView = rootView.findViewById(R.id.tvNotOpenTip);
        closeCloudStateView = rootView.findViewById(R.id.ivCloudStateClose);
        centerRvView = rootView.findViewById(R.id.monitorCenterRvView);
        // Closing hides the whole banner view. Nothing shown here makes it visible again except a
        // new loadBannerServices call.
        closeCloudStateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bannerView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Binds the AI sections. All three text links open the same "aiService" web route, with fast
     * clicks ignored. The market grid has two columns, and item clicks go to onAiMarketItemClick.
     */
    public final void bindAiViews() {
        aiLayout = rootView.findViewById(R.id.monitor_ai_layout);
        aiMoreLayout = rootView.findViewById(R.id.monitor_ai_layout_more);
        aiOpenText = rootView.findViewById(R.id.aiTvOpen);
        aiMoreText = rootView.findViewById(R.id.aiTvMore);
        aiMoreRecyclerView = rootView.findViewById(R.id.aiMoreRecyclerView);
        aiMoreMoreText = rootView.findViewById(R.id.aiMoreTvMore);
        aiOpenText.setOnClickListener(v -> onAiOpenClick(v));
        aiMoreText.setOnClickListener(v -> onAiMoreClick(v));
        aiMoreMoreText.setOnClickListener(v -> onAiMoreMoreClick(v));

        aiMoreRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        aiAdapter = new AiMarketAdapter();
        aiMoreRecyclerView.setAdapter(aiAdapter);
        aiAdapter.setOnItemChildClickListener((adapter, view, position) -> onAiMarketItemClick(adapter, view, position));
    }

    /**
     * Looks up every section of the panel and builds the cloud and light alarm popups from getActivity().
     * The section binders at the end must run after intercomView, ptzView and cloudView are found,
     * because they search inside those views.
     */
    public final void bindFunctionViews() {
        mediaViewPager = rootView.findViewById(R.id.media_view_pager);
        indicatorView = rootView.findViewById(R.id.indicator_view);
        topRecyclerView = rootView.findViewById(R.id.rl_top_layout);
        fragmentContainer = rootView.findViewById(R.id.fragment_container);
        intercomView = rootView.findViewById(R.id.fragment_monitor_intercom);
        ptzView = rootView.findViewById(R.id.fragment_monitor_ptz);
        lightView = rootView.findViewById(R.id.fragment_monitor_light);
        cloudView = rootView.findViewById(R.id.fragment_monitor_cloud);
        cloudPlaybackItem = rootView.findViewById(R.id.lsi_cloud_playback);
        localPlaybackItem = rootView.findViewById(R.id.lsi_local_playback);
        aiItem = rootView.findViewById(R.id.lsi_AI);
        lightAlarmItem = rootView.findViewById(R.id.lsi_light_alarm);
        videoCallItem = rootView.findViewById(R.id.lsi_video_call);
        bottomBgLayout = rootView.findViewById(R.id.ll_bottom_bg);
        functionLayout = rootView.findViewById(R.id.ll_function_view);
        functionLayout2 = rootView.findViewById(R.id.ll_function_view2);
        pipFollowItem = rootView.findViewById(R.id.lsi_detect_track);
        detectTrackItem = rootView.findViewById(R.id.lis_normal_detect_track);
        oneKeyMaskItem = rootView.findViewById(R.id.lsi_one_key_mask);
        ptzLocateItem = rootView.findViewById(R.id.lis_ptz_locate);

        cloudPopupMenu = new CloudPopupMenu(getActivity());
        lightAlarmPopup = new LightAlarmPopup(getActivity());
        // The light alarm popup's content view is the container that
        // previewPresenter.showLightAlarmView fills or clears, so the popup and the presenter
        // share this one view.
        functionContainer = lightAlarmPopup.getBottomLayout();


        normalTextView = rootView.findViewById(R.id.normal_tv);
        ptzTextView = rootView.findViewById(R.id.ptz_tv);
        ptzLayout = rootView.findViewById(R.id.rl_ptz);

        ctrLayout = rootView.findViewById(R.id.ll_ctr);

        normalTextVerticalView = rootView.findViewById(R.id.normal_tv_vertical);
        ptzTextVerticalView = rootView.findViewById(R.id.ptz_tv_vertical);
        ctrLayoutVertical = rootView.findViewById(R.id.ll_ctr_vertical);

        bindIntercomViews();
        bindPtzViews();
        bindCloudButtons();
        bindAiViews();
        bindBannerViews();
    }

    /**
     * Shows the PTZ function buttons in a three-column grid. The adapter is created once; later
     * calls only swap its items. The spacing decoration is therefore added once, because adding
     * one per call would stack the gaps. Selections go to onPtzMenuItem with the value the adapter
     * reports.
     */
    public final void showFunctionGrid(List<ButtonCheckAdapter.ButtonItem> items) {
        GridLayoutManager manager = new GridLayoutManager(getContext(), 3);
        topRecyclerView.setLayoutManager(manager);
        if (functionAdapter != null) {
            functionAdapter.setItems(items);
        } else {
            functionAdapter = new ButtonCheckAdapter(getContext(), items);
            functionAdapter.setListener(new ButtonCheckAdapter.OnButtonSelectListener() {
                @Override
                public void onItemButtonClick(int position) {
                    onPtzMenuItem(position);
                }
            });
            topRecyclerView.setAdapter(functionAdapter);
            topRecyclerView.addItemDecoration(new ButtonCheckAdapter.GridSpacingDecoration(20, getContext()), 0);
        }
        // The decoration count logged here stays at 1 across calls, because the decoration is
        // added only together with the adapter.
        Log.d("tag=====>", "resGridLayout: " + topRecyclerView.getItemDecorationCount());
    }

    private ViewTreeObserver.OnGlobalLayoutListener rootLayoutListener;

    // 监听 RootView 的高度变化
    public void listenForRootLayout() {
        // Keeps both function layouts exactly as tall as rootView on every layout pass once the
        // root has a measured height. Each call removes the listener registered by the previous
        // call before adding a new one, so the resize runs once per pass.
        if (rootLayoutListener != null) {
            rootView.getViewTreeObserver().removeOnGlobalLayoutListener(rootLayoutListener);
        }
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(rootLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (rootView.getMeasuredHeight() > 0 && functionLayout.getLayoutParams().height != rootView.getMeasuredHeight()) {
                    ViewGroup.LayoutParams params = functionLayout.getLayoutParams();
                    params.height = rootView.getMeasuredHeight();
                    functionLayout.setLayoutParams(params);

                    ViewGroup.LayoutParams params2 = functionLayout2.getLayoutParams();
                    params2.height = rootView.getMeasuredHeight();
                    functionLayout2.setLayoutParams(params2);
                }
            }
        });
    }

    /**
     * Sets each section's tag to its translated title and translates the labels inside the cloud,
     * intercom and PTZ sections. It then creates the helpers and starts the data loads.
     * refreshFunctionViews runs before loadCloudState's async result, so the cloud entry starts
     * hidden and the callback shows it later.
     */
    public final void initViewTags() {
        intercomView.setTag(FunSDK.TS("TR_Monitor_Fun_Intercom"));
        ptzView.setTag(FunSDK.TS("TR_Monitor_Fun_Ptz"));
        lightView.setTag(FunSDK.TS("TR_Monitor_Fun_Light"));
        cloudView.setTag(FunSDK.TS("TR_Monitor_Cloud_Storage"));
        lightTag = (String) lightView.getTag();
        BaseActivity.initViewGroup((ViewGroup) cloudView);
        BaseActivity.initViewGroup((ViewGroup) intercomView);
        BaseActivity.initViewGroup((ViewGroup) ptzView);

        cloudRecordHelper = new CloudRecordHelper(this);
        animatorHolder = new AnimatorHolder(topRecyclerView);
        animatorHolder.setListener(this);
        mediaViewPager.addOnPageChangeListener(this);
        // Registered here and removed again in onDestroy.
        MonitorManager.getInstance().addListener(this);
        refreshFunctionViews();
        loadCloudState();
        loadMarketFromCache();
        loadBannerServices();
    }

    /**
     * Writes the tag and the lightTag field together so the two never differ.
     */
    public void setLightTag(String tag) {
        lightView.setTag(tag);
        this.lightTag = tag;
    }

    /**
     * Routes plain clicks to onClick and ButtonCheck events to onButtonClick, which tell
     * sources apart by view id. It also wires the press-and-hold zoom buttons, the drag-to-hide
     * gesture on functionLayout and the background tap.
     */
    public final void bindListeners() {
        cloudPlaybackItem.setOnClickListener(this);
        aiItem.setOnClickListener(this);
        localPlaybackItem.setOnClickListener(this);
        lightAlarmItem.setOnClickListener(this);
        videoCallItem.setOnClickListener(this);
        oneKeyMaskItem.setOnClickListener(this);
        ptzLocateItem.setOnClickListener(this);
        viewButton.setOnButtonClick(this);
        snapshotButton.setOnButtonClick(this);
        cloudVideoButton.setOnButtonClick(this);
        cloudPicButton.setOnButtonClick(this);
        normalTextView.setOnClickListener(this);
        ptzTextView.setOnClickListener(this);
        normalTextVerticalView.setOnClickListener(this);
        ptzTextVerticalView.setOnClickListener(this);
        cloudPopupMenu.setOnClickListener(this);
        cloudPopupMenu.setOnButtonClickListener(this);
        lightAlarmPopup.setOnClickListener(this);
        // Any dismissal of the popup, including one from an outside touch, tells the presenter to
        // clear the light alarm view in functionContainer, keeping the presenter and the popup in
        // step.
        lightAlarmPopup.setOnDismissListener(new LightAlarmPopup.LightAlarmDismissListener() {
            @Override
            public void onDismiss() {
                previewPresenter.showLightAlarmView(functionContainer, false);
            }
        });
        ptzControl.setOnPtzViewListener(this);
        if (touchListener != null)
            talkButton.setOnTouchListener(touchListener);
        // Press-and-hold zoom: ACTION_DOWN starts zooming with code 9 and false, and ACTION_UP or
        // ACTION_CANCEL sends the same code with true to stop. The icon follows the pressed state.
        // Returning false passes each event on to the view's own handling.
        zoomInButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        // Start PTZ operation at press
                        previewPresenter.controlZoom(9, false);

                        zoomInButton.setImageResource(R.drawable.ic_zoom_in_sel);
                        break;

                    case MotionEvent.ACTION_MOVE:
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // Stop PTZ at press end or move out of bounds
                        previewPresenter.controlZoom(9, true);

                        zoomInButton.setImageResource(R.drawable.ic_zoom_in_nor);
                        break;
                }
                return false;
            }
        });
        // Same press-and-hold protocol as the zoom-in button, with code 8 and the zoom-out icons.
        zoomOutButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        // Start PTZ operation at press
                        previewPresenter.controlZoom(8, false);

                        zoomOutButton.setImageResource(R.drawable.ic_zoom_out_sel);
                        break;

                    case MotionEvent.ACTION_MOVE:
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // Stop PTZ at press end or move out of bounds
                        previewPresenter.controlZoom(8, true);

                        zoomOutButton.setImageResource(R.drawable.ic_zoom_out_nor);
                        break;
                }
                return false;
            }
        });

        // Consumes every event so the layout receives the whole gesture. Example: DOWN at y=300
        // and MOVE to y=220 give dragOffset -80, so the layout is drawn 80 px higher with a
        // zero-length fill-after animation. On UP any negative offset calls hidePtzPanel, which
        // continues from -80. Downward drags do not move the panel.
        functionLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_DOWN) {
                    touchStartY = event.getY();
                }else if(event.getAction() == MotionEvent.ACTION_MOVE) {

                    // Calculate offset
                    dragOffset = event.getY() - touchStartY;

                    // Apply animation exactly with user's slide offset
                    if(dragOffset < 0) { // Only allow slide up
                        TranslateAnimation anim = new TranslateAnimation(0,0,
                                dragOffset, dragOffset);
                        anim.setFillAfter(true); // Keeps the view at end of animation
                        functionLayout.startAnimation(anim);
                    }
                }else if(event.getAction() == MotionEvent.ACTION_UP) {
                    // Decide whether to hide or not
                    if(dragOffset < 0) {
                        hidePtzPanel();
                    }
                }

                return true;
            }
        });
        // A tap on the dark background hides the panel on ACTION_UP. Only that event is consumed.
        bottomBgLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_UP) {
                    hidePtzPanel();
                    return true;
                }
                return false;
            }
        });

        pipFollowItem.setOnClickListener(v -> onPipFollowClick(v));
        // Opens the tour panel on its tour page; this works only while video is playing, otherwise
        // a toast is shown.
        detectTrackItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (previewPresenter.isPlaying()) {
                    showTourPanel(false, true);
                } else {
                    Toast.makeText(getContext(), FunSDK.TS("TR_Need_Video_Play_Can_Operation"), Toast.LENGTH_LONG).show();
                }
            }
        });
        listenForLayoutChange();
    }

    public void setVisibilityListener(VisibilityListener listener) {
        this.visibilityListener = listener;
    }

    /**
     * Resets the talk button if it exists, which ends any press state it was holding.
     */
    public void stopTalkButtonIfNeeded() {
        if (talkButton != null) {
            talkButton.reset();
        }
    }

    /**
     * A null listener keeps the one stored earlier. The stored listener is attached now if the
     * talk button exists; otherwise bindIntercomViews or bindListeners attach it once the button
     * is found.
     */
    public void setTalkTouchListener(View.OnTouchListener listener) {
        if (listener != null)
            touchListener = listener;
        if (talkButton != null) {
            talkButton.setOnTouchListener(touchListener);
        }
    }

    public void setTalkUpGestureEnabled(boolean enable) {
        if (talkButton != null) {
            talkButton.setUpGestureEnable(enable);
        }
    }

    /**
     * The second argument is the item position passed by the banner list click. Position 0 opens
     * the "deviceService" route and other positions open "introduce". Example: a type 2 item at
     * position 0 opens its own key's deviceService page. A type 1 item at position 0 does nothing.
     * Types 2 to 6 log a click event; type 1 does not.
     */
    public void onBannerClick(MonitorBannerItemBean data, int type) {
        // Returns at once when ActivityCounter reports this fragment as blocked, so no screen is
        // opened.
        if (ActivityCounter.getInstance().isFastClick(this)) {
            return;
        }
        switch (data.getServiceType()) {
            case 1:
                if (type != 0)
                    openCloudService();
                break;
            case 2:
                new EventLogBuilder(TrackEvent.CLICK_MONITOR_BANNER).addParam("type", "" + data.getServiceType()).addParam("key", "" + data.getKey()).send();
                if (type == 0) {
                    openCloudWeb(data.getKey(), "deviceService");
                } else {
                    openCloudWeb(data.getKey(), "introduce");
                }
                break;
            case 3:
                new EventLogBuilder(TrackEvent.CLICK_MONITOR_BANNER).addParam("type", "" + data.getServiceType()).send();
                BaseH5Activity.launchH5WithRouting(getActivity(), BaseH5Activity.defaultApiUrl, FunSDK.TS("TR_CLOUD_CLOUD_Disk"), "cloudStorage", H5CloudStoreFragment.class);
                break;
            case 4:
                new EventLogBuilder(TrackEvent.CLICK_MONITOR_BANNER).addParam("type", "" + data.getServiceType()).send();
                if (type == 0) {
                    openCloudWeb("net.cellular", "deviceService");
                } else {
                    openCloudWeb("net.cellular", "introduce");
                }
                break;
            case 5:
                new EventLogBuilder(TrackEvent.CLICK_MONITOR_BANNER).addParam("type", "" + data.getServiceType()).send();
                if (type == 0) {
                    openCloudWeb("pms.voes", "deviceService");
                } else {
                    openCloudWeb("pms.voes", "introduce");
                }
                break;
            case 6:
                new EventLogBuilder(TrackEvent.CLICK_MONITOR_BANNER).addParam("type", "" + data.getServiceType()).send();
                openCloudWeb("xmc.css", "moreService");
                break;
            default:
                break;
        }
    }

    /**
     * Reads the AI market list cached for the current language. An empty or missing value leaves
     * marketList and aiItem as they were. A parse error is caught and printed, and aiItem
     * visibility is then unchanged.
     */
    public final void loadMarketFromCache() {
        String get_market_from_server = PreferenceHelper.getInstance(getContext()).getString("get_market_from_server_" + AppUtils.getLanguage(), "");
        try {
            if (!StringUtils.isStringNULL(get_market_from_server)) {
                Type type = new TypeToken<List<BossPreviewAlgorithmSupermarketBean>>() {
                }.getType();
                marketList = new Gson().fromJson(get_market_from_server, type);

                // aiItem is shown only when hasAiService finds a device ability matching a cached
                // market entry.
                if (hasAiService()) {
                    aiItem.setVisibility(View.VISIBLE);
                } else {
                    aiItem.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Re-reads the "deviceId" argument first, which may call setDeviceId. It returns false when
     * the device info denies cloud web viewing, when the market list is empty, or when the current
     * device has no ability map. A missing device info does not block. It then needs one market
     * entry whose classify id plus ".support" maps to true; for example "xmc.ais.parking" checks
     * "xmc.ais.parking.support".
     */
    public final boolean hasAiService() {
        loadDeviceIdArg();
        // 检查设备权限
        SDBDeviceInfo deviceInfo = DataCenter.getInstance().getDeviceByMac(devicePresenter.getDeviceSn());
        if (deviceInfo != null && !deviceInfo.hasPermissionViewCloudWeb()) {
            return false;
        }

        if (marketList == null || marketList.size() == 0) {
            return false;
        }

        // Abilities are read for DataCenter's current device, while the permission above uses the
        // presenter's serial.
        SysDevAbilityInfoBean sysDevAbilityInfoBean = AbilityManager.getInstance().getAbilityInfo(getContext(), DataCenter.getInstance().getDeviceId());
        if (sysDevAbilityInfoBean == null || sysDevAbilityInfoBean.getConfigSupports() == null) {
            return false;
        }

        Map<String, Object> config = sysDevAbilityInfoBean.getConfigSupports();
        try {
            for (int i = 0; i < marketList.size(); i++) {
                String supportAbilityKey = marketList.get(i).getClassifyId() + ".support";
                // A value that is not a Boolean throws a ClassCastException. The catch below turns
                // it into a false result and ends the scan early.
                if (config.containsKey(supportAbilityKey) && (Boolean) config.get(supportAbilityKey)) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Decides whether the service banner shows and builds bannerItems from the locally defined
     * services. It needs the current device's ability map, cloud video support, video-view
     * permission and web-view permission. After filtering and reordering it asks for a server
     * advert at position 5.
     */
    public final void loadBannerServices() {
        SysDevAbilityInfoBean sysDevAbilityInfoBean = AbilityManager.getInstance().getAbilityInfo(getContext(), DataCenter.getInstance().getDeviceId());
        if (sysDevAbilityInfoBean == null || sysDevAbilityInfoBean.getConfigSupports() == null) {
            return;
        }
        Map<String, Object> config = sysDevAbilityInfoBean.getConfigSupports();

        boolean isDealer = DataCenter.getInstance().hasViewCloudVideoPermission(DataCenter.getInstance().getDeviceId());
        boolean dealerViewWebAbility = DataCenter.getInstance().hasViewCloudWebPermission(DataCenter.getInstance().getDeviceId());
        boolean xmcCss = config.containsKey("xmc.css.vid.support") ? (Boolean) config.get("xmc.css.vid.support") : false;
        int cloudState = AbilityManager.getInstance().getCloudState(config);

        boolean showAi = true;
        if (cloudState == 1 && config.containsKey("xmc.css.vid.expirationtime")) {
            long diffseconds = Long.parseLong(config.get("xmc.css.vid.expirationtime").toString()) - System.currentTimeMillis() / 1000;
            if (diffseconds > 0) {
                int expireCompare = diffseconds < 15 * 86400 ? -1 : diffseconds == 15 * 86400 ? 0 : 1;
            }
        }

        if (!xmcCss || !isDealer || !dealerViewWebAbility) {
            showAi = false;
        }
        aiSupported = showAi;

        // The banner is shown only when aiSupported is true and the local list is non-empty.
        // Otherwise it is hidden and the advert request is skipped too.
        List<MonitorBannerItemBean> bannerSource = MonitorBannerItemBean.getLocalAiService(getContext());
        //隐藏或显示bannerView
        if (aiSupported && bannerSource != null && bannerSource.size() > 0) {
            bannerView.setVisibility(View.VISIBLE);
        } else {
            bannerView.setVisibility(View.GONE);
            return;
        }

        bannerItems = new ArrayList<>();
        // Filters the local services by type. Types 1 and 6 are always kept. Type 2 needs its own
        // key plus ".support", type 4 needs "net.cellular.support", type 5 needs
        // "pms.voes.support" with the Google-ad switch off, and type 3 needs cloud storage
        // enabled. Other types are dropped. setIsSupport runs on every item, including dropped
        // ones.
        for (MonitorBannerItemBean data : bannerSource) {
            data.setIsSupport(config);
            switch (data.getServiceType()) {
                case 1:
                case 6:
                    bannerItems.add(data);
                    break;
                case 2:
                    if (config.containsKey(data.getKey() + ".support") && (Boolean) config.get(data.getKey() + ".support")) {
                        bannerItems.add(data);
                    }
                    break;
                case 5:
                    /* 谷歌商店版本去掉语音播报 */
                    if (!FeatureSwitch.isEnabled(activity, "SUPPORT_GOOGLE_AD")) {
                        if (config.containsKey("pms.voes.support") && (Boolean) config.get("pms.voes.support")) {
                            bannerItems.add(data);
                        }
                    }
                    break;
                case 4:
                    if (config.containsKey("net.cellular.support") && (Boolean) config.get("net.cellular.support")) {
                        bannerItems.add(data);
                    }
                    break;
                case 3:
                    if (CloudMemberData.isCloudEnabled()) {
                        bannerItems.add(data);
                    }
                    break;
                default:
                    break;
            }
        }


        //智能业务的特殊处理，特殊业务要放在第二项
        moveSpecialBannerToSecond();

        // Position id 5 is the only campaign position requested from this panel; the local
        // cloudState and showAi values decide what happens to the reply.
        requestAdvertCampaign(5, cloudState, showAi);
    }

    /**
     * Requests at most one campaign banner per fragment instance. refreshBanner, which binds
     * bannerItems or the campaign image, runs from the two callbacks below, and directly when the
     * one-shot guard, the switch check or a blank app key ends the method early.
     */
    public final void requestAdvertCampaign(int positionId, int cloudState, boolean device_ai) {
        if (!advertAllowed) {
            refreshBanner();
            return;
        }
        advertAllowed = false;

        //检查是否支持
        if (!DataCenter.getInstance().isAdvertEnabled(MyApplication.getInstance())) {
            refreshBanner();
            return;
        }
        //请求广告
        CloudApi cloudApi = IntegralMallClient.createService(CloudApi.class);

        String appKey = FeatureSwitch.getString(activity, "APP_KEY");
        String uuid = FeatureSwitch.getString(activity, "APP_UUID");
        if (!TextUtils.isEmpty(appKey)) {
            // The request carries app key, campaign type, app version, uuid, user id and language;
            // the username is added only when it is non-empty.
            Map<String, Object> params = new HashMap<>();
            params.put("appkey", appKey);
            params.put("campaignType", positionId);
            params.put("versionName", com.blankj.utilcode.util.AppUtils.getAppVersionName());
            params.put("uuid", uuid);

            params.put("userId", "" + DataCenter.getCurrentUserId());
            params.put("lang", "" + AppUtils.getLanguage());
            String username = DataCenter.getInstance().getUserName();
            if (!TextUtils.isEmpty(username)) {
                params.put("username", "" + username);
            }
            cloudApi.getCampaignInfo("https://promotion.example/appstore/api/v3/advert/campaign/get/typeAndRegion/info", params)
                    .enqueue(new RequestCallBack<BaseResponse<List<XMBannerInfoBean>>>(getLifecycle()) {
                        @Override
                        public void onError(String session, int httpCode) {
                            DebugLog.log("tag1", Thread.currentThread().getName() + "--" + session);
                            refreshBanner();
                        }

                        @Override
                        public void onSuccess(Response<BaseResponse<List<XMBannerInfoBean>>> response) {
                            try {
                                List<XMBannerInfoBean> data = response.body().getData();
                                if (data != null && data.size() != 0) {
                                    // Only the first campaign is considered. A default campaign is
                                    // skipped when cloudState is 1 or 2, and any campaign is
                                    // skipped when device_ai is false. Both returns also skip
                                    // refreshBanner, so local items stay unbound. Example:
                                    // cloudState 2 and data[0].isDefault() true ends here.
                                    if ((cloudState == 2 || cloudState == 1) && data.get(0).isDefault()) {
                                        return;
                                    } else {
                                        if (!device_ai) {
                                            return;
                                        }

                                        bannerInfo = data.get(0);

                                        hasServerBanner = true;

                                        // A "show" event is reported for the accepted campaign
                                        // before it is drawn.
                                        CampaignReporter.companion.reportCampaignCallback(DataCenter.getCurrentUserId(), appKey, bannerInfo.getId(), "show");
                                    }

                                }

                                // Reached for empty replies too; refreshBanner then falls back to
                                // the local list because bannerInfo is still null.
                                refreshBanner();
                            } catch (Exception e) {
                                e.printStackTrace();
                                refreshBanner();
                            }
                        }
                    });
        } else {
            refreshBanner();
        }
    }

    /**
     * Moves the first type 5 service to index 1. Example: types [1, 6, 5] remove index 2 to give
     * [1, 6], then insert at 1 to give [1, 5, 6]. A type 5 already at index 0 or 1 stays put, and
     * lists with fewer than two items are left alone.
     */
    public final void moveSpecialBannerToSecond() {
        if (bannerItems == null || bannerItems.size() <= 1) {
            return;
        }
        int index = -1;
        for (int i = 0; i < bannerItems.size(); i++) {
            if (bannerItems.get(i).getServiceType() == 5) {
                index = i;
                break;
            }
        }
        if (index > 0) {
            MonitorBannerItemBean temp = bannerItems.remove(index);
            bannerItems.add(1, temp);
        }
    }

    /**
     * A server campaign takes precedence: the ad image, close icon and config layout are shown and
     * the local list is hidden. Without a campaign the local list is shown, and an empty list
     * leaves every view as it was.
     */
    public final void refreshBanner() {
        if (bannerInfo != null) {
            closeCloudStateView.setVisibility(View.VISIBLE);
            cloudConfigLayout.setVisibility(View.VISIBLE);
            centerRvView.setVisibility(View.GONE);
            RequestOptions option = new RequestOptions()
                    .placeholder(R.drawable.banner_2)
                    .error(R.drawable.banner_2)
                    .centerCrop();
            Glide.with(activity)
                    .load(bannerInfo.getPicUrl())
                    .apply(option)
                    .listener(new RequestListener<Drawable>() {
                        // Both image listener methods return false; the first one only writes log
                        // lines.
                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            FunSDK.Log("tag2 success");
                            LogUtils.d("tag2", "success");
                            return false;
                        }

                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            return false;
                        }
                    })
                    .into(adImageView);
            // The tip appears only for a default campaign with a non-empty title. Example:
            // isDefault true and title "Try cloud" shows it, while a non-default campaign hides it
            // whatever the title.
            notOpenTipView.setVisibility(bannerInfo.isDefault() && !StringUtils.isStringNULL(bannerInfo.getTitle()) ? View.VISIBLE : View.GONE);
            notOpenTipView.setText(bannerInfo.getTitle());
        } else {
            if (bannerItems == null || bannerItems.size() <= 0) {
                return;
            }
            closeCloudStateView.setVisibility(View.GONE);
            cloudConfigLayout.setVisibility(View.GONE);
            centerRvView.setVisibility(View.VISIBLE);

            centerRvView.setItems(bannerItems);
            centerRvView.setActionListener(new ItemClickListener() {
                @Override
                public void onItemClick(MonitorBannerItemBean data, int position) {

                    // A type 2 item with a jump config opens that deep link when activity is a
                    // FragmentActivity. Otherwise status 4 shows a not-yet-online toast, and every
                    // other item goes to onBannerClick with its list position.
                    if (!TextUtils.isEmpty(data.getJumpConfig()) && 2 == data.getServiceType() && activity instanceof FragmentActivity) {
                        DeepLinkRouter.openPushTarget((FragmentActivity) activity, data.getJumpConfig(), DeepLinkRouter.BusinessType.OTHER.getCode(), "");
                    } else {

                        if (data.getStatus() == 4) {
                            ToastUtil.showToast(FunSDK.TS("TR_ReadyOnline"));
                        } else {
                            onBannerClick(data, position);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onAlarmInfoResult(String time, boolean isMessage) {
        LoadingDialog.getInstance(getContext()).dismiss();
        if (time != null) {
            // 消息推送跳转方式
            if (isMessage) {
                Intent intent = new Intent(getContext(), MessageNotificationActivity.class);
                intent.putExtra("time", time);
                intent.putExtra("devId", devicePresenter.getDeviceSn());
                startActivity(intent);
            }
            // 图片浏览跳转方式
            else {
                Intent intent = new Intent(getContext(), AlarmPicShowActivity.class);
                intent.putExtra("time", time);
                intent.putExtra("devId", devicePresenter.getDeviceSn());
                startActivity(intent);
            }
        } else {
            Toast.makeText(getContext(), FunSDK.TS("EE_NOT_FOUND_ALARM_INFO"), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    /**
     * In follow mode the direction goes straight to controlFollowPtz, after stopping tracking and
     * resetting the tour panel's track image. Otherwise codes are remapped before sending: 1 and 0
     * swap when isUpDownReversed is true, and 2 and 3 swap when isLeftRightReversed is true.
     * Example: direction 2 with only mirror on becomes 3.
     */
    @Override
    public void onPtzControl(int direction, boolean isEnd) {
        if (devicePresenter.canFollowVr()) {
            MonitorManager.getInstance().stopTrack();
            if (tourFragment != null) {
                tourFragment.setDetectTrackImage(0);
            }
            previewPresenter.controlFollowPtz(direction, isEnd);
        } else {

            if (direction == 1) {
                if (isUpDownReversed(devicePresenter.getDeviceSn())) {
                    direction = 0;
                }
            } else if (direction == 0) {
                if (isUpDownReversed(devicePresenter.getDeviceSn())) {
                    direction = 1;
                }
            } else if (direction == 2) {
                if (isLeftRightReversed(devicePresenter.getDeviceSn())) {
                    direction = 3;
                }
            } else if (direction == 3) {
                if (isLeftRightReversed(devicePresenter.getDeviceSn())) {
                    direction = 2;
                }
            }

            // A known PtzAbility sends on its own PTZ channel with the serial given explicitly;
            // without one the presenter's default control is used.
            if (ptzAbility != null) {
                devicePresenter.controlPtzForDevice(devicePresenter.getDeviceSn(), ptzAbility.getPtzChannel(), direction, isEnd);
            } else {
                devicePresenter.controlPtz(direction, isEnd);
            }
        }

    }

    /**
     * Exclusive or of the stored device mirror and the preference "ptz_is_control_left" plus the
     * serial. Example: mirror on and preference off gives true, while both on cancel to false.
     */
    public final boolean isLeftRightReversed(String devId) {
        boolean isMirror = ptzControlManager.isMirror(devId, 0, false);
        boolean isVoiceMirror = PreferenceHelper.getInstance(getContext()).getBoolean("ptz_is_control_left" + devId, false);
        if (isMirror && isVoiceMirror) {
            return false;
        }
        if (isMirror || isVoiceMirror) {
            return true;
        }
        return false;
    }

    /**
     * Same exclusive-or rule for flip and the preference "ptz_is_control_up" plus the serial; only
     * one of the two being true reverses the codes.
     */
    public final boolean isUpDownReversed(String devId) {
        boolean isFlip = ptzControlManager.isFlip(devId, 0);
        boolean isVoiceFlip = PreferenceHelper.getInstance(getContext()).getBoolean("ptz_is_control_up" + devId, false);
        if (isFlip && isVoiceFlip) {
            return false;
        }
        if (isFlip || isVoiceFlip) {
            return true;
        }
        return false;
    }

    @Override
    public void openAlarmPicVideo(String deviceId, int channelId, boolean showCurrent) {
        Calendar calendar = Calendar.getInstance();
        Intent intent = new Intent(getContext(), AlarmPicVideoShowActivity.class);
        intent.putExtra("year", calendar.get(Calendar.YEAR));
        intent.putExtra("month", calendar.get(Calendar.MONTH));
        intent.putExtra("day", calendar.get(Calendar.DATE));
        intent.putExtra("devId", deviceId);
        startActivity(intent);
    }

    public final void hideSubPresetFragment() {
        // Acts only when presetFragment exists, isHidden() returns false and getActivity() is non-null; the
        // transaction uses the bottom slide animations.
        if (presetFragment != null && !presetFragment.isHidden() && getActivity() != null) {
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.bottom_in, R.anim.bottom_out);
            transaction.remove(presetFragment).commit();
        }
    }

    /**
     * Direction 2 limits the pad to horizontal moves and reuses the left and right images for up
     * and down presses. Direction 1 limits it to vertical moves and maps left and right presses to
     * the up and down images. Direction 3 clears both limits. Other values leave the pad as it
     * was, and 1 or 2 do not clear the other limit.
     */
    public final void setPtzDirection(int direction) {
        // 显示上下左右按钮
        if (direction == 2) {
            ptzControl.setOnlySupportHorizontal(true);
            ptzControl.setNormalBgSrcId(R.drawable.ic_ptz_ctrl_horizontal_nor);
            ptzControl.setSelectedLeftBgSrcId(R.drawable.ic_ptz_ctrl_horizontal_left);
            ptzControl.setSelectedRightBgSrcId(R.drawable.ic_ptz_ctrl_horizontal_right);
            ptzControl.setSelectedUpBgSrcId(R.drawable.ic_ptz_ctrl_horizontal_left);
            ptzControl.setSelectedDownBgSrcId(R.drawable.ic_ptz_ctrl_horizontal_right);
            ptzControl.setImageResource(R.drawable.ic_ptz_ctrl_horizontal_nor);
        } else if (direction == 1) {
            ptzControl.setOnlySupportVertical(true);
            ptzControl.setNormalBgSrcId(R.drawable.ic_ptz_ctrl_vertical_nor);
            ptzControl.setSelectedLeftBgSrcId(R.drawable.ic_ptz_ctrl_vertical_up);
            ptzControl.setSelectedRightBgSrcId(R.drawable.ic_ptz_ctrl_vertical_down);
            ptzControl.setSelectedUpBgSrcId(R.drawable.ic_ptz_ctrl_vertical_up);
            ptzControl.setSelectedDownBgSrcId(R.drawable.ic_ptz_ctrl_vertical_down);
            ptzControl.setImageResource(R.drawable.ic_ptz_ctrl_vertical_nor);
        } else if (direction == 3) {
            ptzControl.setOnlySupportVertical(false);
            ptzControl.setOnlySupportHorizontal(false);
            ptzControl.setNormalBgSrcId(R.drawable.ic_ptz_ctrl_nor);
            ptzControl.setSelectedLeftBgSrcId(R.drawable.ic_ptz_ctrl_left);
            ptzControl.setSelectedRightBgSrcId(R.drawable.ic_ptz_ctrl_right);
            ptzControl.setSelectedUpBgSrcId(R.drawable.ic_ptz_ctrl_top);
            ptzControl.setSelectedDownBgSrcId(R.drawable.ic_ptz_ctrl_down);
            ptzControl.setImageResource(R.drawable.ic_ptz_ctrl_nor);
        }
    }

    /**
     * Reads two device ability flags; the horizontal one is checked first and wins when both are
     * 1. With neither set the pad keeps its current configuration.
     */
    public final void initPtzDirectionByAbility() {
        if (FunSDK.GetDevAbility(devicePresenter.getDeviceSn(), "OtherFunction/SupportPTZDirectionHorizontalControl") == 1) {
            ptzControl.setOnlySupportHorizontal(true);
            ptzControl.setNormalBgSrcId(R.drawable.ic_ptz_ctrl_horizontal_nor);
            ptzControl.setSelectedLeftBgSrcId(R.drawable.ic_ptz_ctrl_horizontal_left);
            ptzControl.setSelectedRightBgSrcId(R.drawable.ic_ptz_ctrl_horizontal_right);
            ptzControl.setSelectedUpBgSrcId(R.drawable.ic_ptz_ctrl_horizontal_left);
            ptzControl.setSelectedDownBgSrcId(R.drawable.ic_ptz_ctrl_horizontal_right);
            ptzControl.setImageResource(R.drawable.ic_ptz_ctrl_horizontal_nor);
        } else if (FunSDK.GetDevAbility(devicePresenter.getDeviceSn(), "OtherFunction/SupportPTZDirectionVerticalControl") == 1) {
            ptzControl.setOnlySupportVertical(true);
            ptzControl.setNormalBgSrcId(R.drawable.ic_ptz_ctrl_vertical_nor);
            ptzControl.setSelectedLeftBgSrcId(R.drawable.ic_ptz_ctrl_vertical_up);
            ptzControl.setSelectedRightBgSrcId(R.drawable.ic_ptz_ctrl_vertical_down);
            ptzControl.setSelectedUpBgSrcId(R.drawable.ic_ptz_ctrl_vertical_up);
            ptzControl.setSelectedDownBgSrcId(R.drawable.ic_ptz_ctrl_vertical_down);
            ptzControl.setImageResource(R.drawable.ic_ptz_ctrl_vertical_nor);
        }
    }

    /**
     * One click handler for the panel items and both popups, chosen by view id. Playback and album
     * entries return early when checkPlayable fails, which also leaves the cloud popup open.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add_preset:
                showPresetPanel(false);
                break;
            case R.id.lis_ptz_locate:
                if (previewPresenter != null) {
                    previewPresenter.setPtzLocateOpen(false);
                }
                break;
            case R.id.ll_bottom_bg:
                hideAndShowFunctions();
                break;
            case R.id.lsi_AI:
                // With market beans, the analysis switch state is requested, the adapter filled
                // and the larger AI grid shown. Otherwise showAiLayout runs, which does nothing
                // when hasAiService returns false.
                List<AiMarketBean> beans = buildAiMarketList();
                if (beans.size() > 0) {
                    devicePresenter.requestAnalysisSwitch();
                    aiAdapter.setList(beans);
                    showAiMoreLayout(true);
                } else {
                    showAiLayout(true);
                }
                break;
            case R.id.lsi_cloud_playback:
                Intent intent = new Intent(getActivity(), AlarmPicVideoShowActivity.class);
                intent.putExtra("devId", devicePresenter.getDeviceSn());
                intent.putExtra("devType", devicePresenter.getDeviceStatus());
                intent.putExtra("cloudState", cloudState);
                startActivity(intent);
                break;
            case R.id.lsi_light_alarm:
                showLightAlarmPanel(true);
                break;
            case R.id.lsi_local_playback:
                if (!previewPresenter.checkPlayable())
                    return;

                Intent indent3 = new Intent(getContext(), PlayBackNewActivity.class);
                indent3.putExtra("devId", devicePresenter.getDeviceSn());
                indent3.putExtra("devType", devicePresenter.getDeviceStatus());
                indent3.putExtra("cloudState", cloudState);
                indent3.putExtra("is_activity_destroy_sleep_dev", false);
                startActivity(indent3);
                cloudPopupMenu.dismiss();
                break;
            case R.id.lsi_one_key_mask:
                // The switch flips and the loading dialog shows only when setPrivacyMaskEnabled
                // accepts the request. The confirmed state later arrives through
                // onOneKeyMaskState.
                if (oneKeyMaskItem.getSwitchState() == 0) {
                    if (devicePresenter.setPrivacyMaskEnabled(true)) {
                        oneKeyMaskItem.setSwitchState(1);
                        LoadingDialog.getInstance(getContext()).show();
                    }
                } else {
                    if (devicePresenter.setPrivacyMaskEnabled(false)) {
                        oneKeyMaskItem.setSwitchState(0);
                        LoadingDialog.getInstance(getContext()).show();
                    }
                }
                break;
            case R.id.lsi_video_call:
                // The video call uses DataCenter's current device id, not the presenter's serial.
                Intent intercomIntent = new Intent(getActivity(), VideoCallActivity.class);
                intercomIntent.putExtra("INTENT_IS_LISTENER", false);
                intercomIntent.putExtra("devId", DataCenter.getInstance().getDeviceId());
                startActivity(intercomIntent);
                break;
            case R.id.normal_tv:
            case R.id.normal_tv_vertical:
                showNormalLayout();
                break;
            case R.id.popup_album:
                if (!previewPresenter.checkPlayable())
                    return;
                startActivity(new Intent(getContext(), CoinMediaActivity.class));
                cloudPopupMenu.dismiss();
                break;
            case R.id.popup_cancel:
                cloudPopupMenu.dismiss();
                break;
            case R.id.popup_cloud:
                // Record type 1 opens cloud video; the ButtonCheck handler below uses type 2 for
                // cloud pictures.
                cloudRecordHelper.openCloudRecord(getContext(), devicePresenter.getDeviceSn(), 1, -1);
                cloudPopupMenu.dismiss();
                break;
            case R.id.popup_light_alarm_cancel:
                lightAlarmPopup.dismiss();
                break;
            case R.id.popup_record:
                if (!previewPresenter.checkPlayable())
                    return;

                Intent videoIntent = new Intent(getContext(), PlayBackActivity.class);
                videoIntent.putExtra("devId", devicePresenter.getDeviceSn());
                videoIntent.putExtra("devType", devicePresenter.getDeviceStatus());
                videoIntent.putExtra("cloudState", cloudState);
                videoIntent.putExtra("is_activity_destroy_sleep_dev", false);
                startActivity(videoIntent);
                // 关闭弹窗
                cloudPopupMenu.dismiss();
                break;
            case R.id.ptz_tv:
            case R.id.ptz_tv_vertical:
                showPtzLayout();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onButtonClick(ButtonCheck view, boolean buttonState) {
        switch (view.getId()) {
            case R.id.btn_zoom_in:
                previewPresenter.onZoomInClick();
                break;
            case R.id.monitor_cloud_pic:
            case R.id.popup_cloud_pic:
                cloudRecordHelper.openCloudRecord(getContext(), devicePresenter.getDeviceSn(), 2, -1);
                cloudPopupMenu.dismiss();
                break;
            case R.id.monitor_cloud_video:
            case R.id.popup_cloud_video:
                cloudRecordHelper.openCloudRecord(getContext(), devicePresenter.getDeviceSn(), 1, -1);
                cloudPopupMenu.dismiss();
                break;
            case R.id.monitor_snapshot:
                previewPresenter.captureSnapshot();
                break;
            case R.id.monitor_view:
                // Opening the local media popup needs local storage permission and a non-empty
                // serial. Each failed check returns before the popup is shown.
                if (!DataCenter.getInstance().hasLocalStoragePermission(devicePresenter.getDeviceSn())) {
                    Toast.makeText(getContext(), FunSDK.TS("TR_No_Local_Storage_Permission_tip"), Toast.LENGTH_SHORT).show();
                    return false;
                }
                if (StringUtils.isStringNULL(devicePresenter.getDeviceSn())) {
                    return false;
                }
                cloudPopupMenu.setLocalVisible(true);
                cloudPopupMenu.show();
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public void onPageSelected(int index) {
        throw null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logs ptzLayout's visibility after the superclass call.
        Log.d("show", "onResume: " + ptzLayout.getVisibility());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the MonitorManager listener that initViewTags added.
        MonitorManager.getInstance().removeListener(this);
        // and the PTZ presenter's channel-ability listener (it reads this fragment's context) and SDK handle
        if (devicePresenter != null) devicePresenter.release();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // When the argument is true, all children of lightView are removed, so the light content
        // must be added again before it shows.
        super.onHiddenChanged(hidden);

        if (hidden) {
            lightView.removeAllViews();
        }
    }

    /**
     * Shows the function grid and marks the normal tab. The horizontal and vertical tab sets are
     * updated together so both orientations agree. It returns early when the view is already
     * destroyed.
     */
    public final void showNormalLayout() {
        if (isDestroyedOrDetached()) return;
        topRecyclerView.setVisibility(View.VISIBLE);
        ptzLayout.setVisibility(View.GONE);
        rootView.findViewById(R.id.iv_ptz).setVisibility(View.INVISIBLE);
        rootView.findViewById(R.id.iv_normal).setVisibility(View.VISIBLE);
        normalTextView.setTextColor(getResources().getColor(R.color.deep_theme_color));
        ptzTextView.setTextColor(Color.GRAY);

        rootView.findViewById(R.id.iv_ptz_vertical).setVisibility(View.INVISIBLE);
        rootView.findViewById(R.id.iv_normal_vertical).setVisibility(View.VISIBLE);
        normalTextVerticalView.setTextColor(getResources().getColor(R.color.deep_theme_color));
        ptzTextVerticalView.setTextColor(Color.GRAY);

        Log.d("MonitorBottomFragment", "setPtzLayoutVisible: rl height " + topRecyclerView.getHeight());
    }

    /**
     * Shows the PTZ pad and marks the PTZ tab in both tab sets. Preset and reset buttons are
     * re-evaluated from the presenter each time, so ability changes take effect on the next
     * switch.
     */
    public final void showPtzLayout() {
        topRecyclerView.setVisibility(View.GONE);
        ptzLayout.setVisibility(View.VISIBLE);
        presetButton.setVisibility(devicePresenter.isPtzPresetSupported() ? View.VISIBLE : View.GONE);
        ptzResetButton.setVisibility(devicePresenter.supportsPtzAutoAdjust() ? View.VISIBLE : View.GONE);
        rootView.findViewById(R.id.iv_normal).setVisibility(View.INVISIBLE);
        rootView.findViewById(R.id.iv_ptz).setVisibility(View.VISIBLE);
        ptzTextView.setTextColor(getResources().getColor(R.color.deep_theme_color));
        normalTextView.setTextColor(Color.GRAY);

        rootView.findViewById(R.id.iv_normal_vertical).setVisibility(View.INVISIBLE);
        rootView.findViewById(R.id.iv_ptz_vertical).setVisibility(View.VISIBLE);
        ptzTextVerticalView.setTextColor(getResources().getColor(R.color.deep_theme_color));
        normalTextVerticalView.setTextColor(Color.GRAY);

        Log.d("MonitorBottomFragment", "setPtzLayoutVisible: root height " + rootView.findViewById(R.id.rl_parent).getHeight());
    }

    @Override
    public boolean isFragmentActive() {
        return isAdded() && !isFinishingOrDestroyed();
    }

    /**
     * One-shot: the first layout change that moves the indicator's top schedules
     * limitButtonHeights 200 ms later on the main thread, then removes itself. Later layout
     * changes are ignored.
     */
    public void listenForLayoutChange() {
        LinearLayout indicatorLayout = indicatorView;
        if (indicatorLayout != null) {
            indicatorLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    if (top != oldTop) {
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                limitButtonHeights(true);
                            }
                        }, 200);
                        indicatorView.removeOnLayoutChangeListener(this);
                    }
                }
            });
        }
    }

    /**
     * Caps each intercom button's maximum height to the intercom section's height when the button
     * is at least as tall. It is skipped while the section has not been laid out, when its height
     * is 0.
     */
    public void limitButtonHeights(boolean isPortrait) {
        if (intercomView.getHeight() == 0)
            return;

        if (talkButton.getHeight() >= intercomView.getHeight()) {
            talkButton.setMaxHeight(intercomView.getHeight());
        }
        if (snapshotButton.getHeight() >= intercomView.getHeight()) {
            snapshotButton.setMaxHeight(intercomView.getHeight());
        }
        if (viewButton.getHeight() >= intercomView.getHeight()) {
            viewButton.setMaxHeight(intercomView.getHeight());
        }
    }

    @Override
    public void openCloudStorage(String url, boolean bossShared) {
        // Chooses the new or old cloud web screen from AppUtils.useNewCloudWeb and starts it with
        // no extras.
        startActivity(AppUtils.isNewCloudWeb()
                ? new Intent(getActivity(), CloudWebActivity.class)
                : new Intent(getActivity(), OldCloudWebActivity.class));
    }

    /**
     * An empty id falls back to DataCenter's current device. Panels are closed and the views
     * refreshed only when isAdded() is true; otherwise just the presenter's serial changes.
     */
    public void setDeviceId(String deviceId) {
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = DataCenter.getInstance().getDeviceId();
        }
        if (devicePresenter != null) {
            devicePresenter.setDevice(deviceId);
        }
        if (isAdded()) {
            // Hiding runs the slide-out animation, so the PTZ section disappears at animation end,
            // not at once.
            if (ptzView.getVisibility() == View.VISIBLE) {
                setPtzLayoutVisible(false);
            }
            if (aiMoreLayout.getVisibility() == View.VISIBLE) {
                showAiMoreLayout(false);
            }
            if (aiLayout.getVisibility() == View.VISIBLE) {
                showAiLayout(false);
            }
            hideAllPanels();
            refreshFunctionViews();
            loadCloudState();
        }
    }

    public final void loadDeviceIdArg() {
        // Reads the optional "deviceId" from getArguments(). An empty or missing value leaves the serial
        // unchanged. Both createContentView and hasAiService call this.
        Bundle args = getArguments();
        if (args != null) {
            String deviceId = args.getString("deviceId");
            if (!TextUtils.isEmpty(deviceId)) {
                setDeviceId(deviceId);
            }
        }
    }

    /**
     * Re-evaluates every entry's visibility from presenter and DataCenter state and starts the
     * async queries whose results arrive through callbacks below. The whole body is inside one
     * try, so an exception stops all later steps and is only printed.
     */
    public final void refreshFunctionViews() {
        try {
            if (isDestroyedOrDetached()) return;
            //功能入口总开关
            functionSwitch = 0;
            //云服务
            if (cloudEnabled) {
                cloudPlaybackItem.setVisibility(View.VISIBLE);
            } else {
                cloudPlaybackItem.setVisibility(View.GONE);
            }
            //本地录像回放
            if (DataCenter.getInstance().hasLocalStoragePermission(devicePresenter.getDeviceSn())) {
                localPlaybackItem.setVisibility(View.VISIBLE);
            } else {
                localPlaybackItem.setVisibility(View.GONE);
            }

            if (devicePresenter.isPtzDirectionAvailable()) {

                // The cache lookup with a null callback is used only as a check; the fetch with a
                // callback is made only when nothing is cached yet.
                if(CameraVersionCache.getInstance().getSystemInfo(devicePresenter.getDeviceSn(),0,null) == null){
                    CameraVersionCache.getInstance().getSystemInfo(devicePresenter.getDeviceSn(),0,(code,bean)-> onSystemInfoResult(code, bean));
                }

                // The refresh path reads the UART command with deletion disallowed; menu item 3
                // allows it. Both results go to the callback registered in initPresenters.
                ptzControlManager.setCanDelUartCfg(false);
                ptzControlManager.requestUartPtzCmd(devicePresenter.getDeviceSn(), 0, false, false);
                initPtzDirectionByAbility();
                // previewPresenter is called here, so a refresh needs it to be set.
                this.previewPresenter.setPtzSupported(true);
            } else {
                this.previewPresenter.setPtzSupported(false);
            }
            if (devicePresenter.isTimingSleepSwitchOn()) {
                lightAlarmItem.setVisibility(View.VISIBLE);
            } else {
                lightAlarmItem.setVisibility(View.GONE);
            }
            // Video call needs both device support and the global AbilityManager flag.
            if (devicePresenter.supportsVideoTalk() && AbilityManager.videoCallEnabled) {
                videoCallItem.setVisibility(View.VISIBLE);
            } else {
                videoCallItem.setVisibility(View.GONE);
            }
            // The one-key mask item doubles as a timing-sleep switch when masking is unsupported.
            // In both supported cases visibility is not set here; onOneKeyMaskState makes the item
            // visible once the privacy query answers.
            if (devicePresenter.supportsOneKeyMask()) {
                setOneKeyMaskTitle(FunSDK.TS("One_Key_Mask_Video"));
                setOneKeyMaskTip(FunSDK.TS("Open_Shelter_Tips"));
                setOneKeyMaskIcon(R.drawable.monitor_one_key_mask);
                devicePresenter.requestPrivacyConfigs();
            } else if (devicePresenter.supportsTimingSleep()) {
                setOneKeyMaskTitle(FunSDK.TS("Open_Timing_Sleep"));
                setOneKeyMaskTip(FunSDK.TS("Open_Shelter_Tips"));
                setOneKeyMaskIcon(R.drawable.ic_set_dev_sleep);
                devicePresenter.requestPrivacyConfigs();
            } else {
                setOneKeyMaskVisibility(View.GONE);
            }
            refreshTalkButton();

            // The detect-track item is shown later by onDetectTrackResult; only the unsupported
            // case hides it at once.
            if (devicePresenter.supportsDetectTrackWatchPoint()) {
                devicePresenter.requestDetectTrack();
                devicePresenter.requestHumanDetection();
            } else {
                detectTrackItem.setVisibility(View.GONE);
            }

            // The animator gets a size only after the grid has been measured; before the first
            // layout both sizes are 0 and the step is skipped.
            if (topRecyclerView.getWidth() != 0 && topRecyclerView.getHeight() != 0) {
                animatorHolder.setTargetSize(topRecyclerView.getWidth(), topRecyclerView.getHeight());
            }
            //画中画追踪
            if (devicePresenter.isSinglePipEnabled()) {
                pipFollowItem.setVisibility(View.VISIBLE);
                // Switch state comes from a per-device preference; a device never toggled reads
                // false, which gives switch 0.
                boolean switchState = PreferenceHelper.getInstance(activity).getBoolean("is_single_pip_follow" + devicePresenter.getDeviceSn(), false);
                pipFollowItem.setSwitchState(!switchState ? 0 : 1);
            } else {
                pipFollowItem.setVisibility(View.GONE);
            }

            // Also rebuilds the PTZ function grid through refreshFunctionList.
            initPresetKeypad();

            boolean supportBallTelescopic = devicePresenter.supportsBallTelescopic();

            // 处理镜头拉近、拉远按钮的显示隐藏逻辑
            ptzView.findViewById(R.id.ll_zoom_out).setVisibility(supportBallTelescopic ? View.VISIBLE : View.GONE);
            ptzView.findViewById(R.id.ll_zoom_in).setVisibility(supportBallTelescopic ? View.VISIBLE : View.GONE);

            listenForRootLayout();

            if (devicePresenter.supportsMultiChannelPtzLocate()
                    && previewPresenter.isMultiLens()) {
                if (channelType == 0 || channelType == 21) {
                    ptzLocateItem.setVisibility(View.GONE);
                } else {
                    ptzLocateItem.setVisibility(View.GONE);
                }
            } else {
                ptzLocateItem.setVisibility(View.GONE);
            }

            // Any positive value of the gun-ball locate ability starts a query for the current
            // locate state.
            if (FunSDK.GetDevAbility(devicePresenter.getDeviceSn(), "OtherFunction/SupportGunBallTwoSensorPtzLocate") > 0) {
                //查询枪球联动的云台定位状态
                devicePresenter.requestGunBallLocate();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void refreshIfPtzReady() {
        if (ptzView != null) {
            refreshFunctionViews();
        }
    }

    /**
     * Picks the two-way or one-way talk label from the device type. Visibility follows the key
     * mask switch, and INVISIBLE keeps the button's space in the row.
     */
    public void refreshTalkButton() {
        if (talkButton == null) {
            return;
        }
        // 双向语音
        if (DeviceTypeUtils.isTalkMode(getContext(), devicePresenter.getDeviceSn())) {
            talkButton.setTabText(FunSDK.TS("Double_direction_TalkBack"));
        } else {
            talkButton.setTabText(FunSDK.TS("monitor_intercom"));
        }
        talkButton.setVisibility(devicePresenter.isKeyMaskSwitchOn() ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onStop() {
        // Releases the talk button's press state before the superclass call.
        talkButton.reset();
        super.onStop();
    }

    /**
     * Switches from the horizontal control row to the vertical one and hides the dark background,
     * then re-registers the height sync for the function layouts.
     */
    public void showBottomPanel() {
        if (isDestroyedOrDetached()) return;
        ctrLayout.setVisibility(View.GONE);
        ctrLayoutVertical.setVisibility(View.VISIBLE);
        bottomBgLayout.setVisibility(View.GONE);
        listenForRootLayout();
    }

    @Override
    public void onRequestRefresh() {
        // Refreshes the device through the presenter only while the panel is resumed.
        if (isResumed()) {
            previewPresenter.refreshDevice(devicePresenter.getDeviceSn());
        }
    }

    @Override
    public boolean isMultiLens() {
        return null != previewPresenter && previewPresenter.isMultiLens();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // On any configuration change an open PTZ direction dialog and the light alarm popup are
        // dismissed; neither is reopened here.
        super.onConfigurationChanged(newConfig);
        if (null != ptzDirectionDialog && ptzDirectionDialog.isDialogShowing())
            ptzDirectionDialog.hideDialog();
        if (null != lightAlarmPopup && lightAlarmPopup.isShowing())
            lightAlarmPopup.dismiss();
    }

    @Override
    public void onDetectTrackResult(DetectTrackBean bean) {
        if (bean != null) {
            try {
                if (devicePresenter.supportsDetectTrackWatchPoint()) {
                    detectTrackItem.setVisibility(View.VISIBLE);
                }
                detectTrackItem.setSwitchState(bean.getEnable() == 1 ? 1 : 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Toggles the switch and stores the new state under "is_single_pip_follow" plus the serial,
     * which refreshFunctionViews reads back.
     */
    private void onPipFollowClick(View v) {
        pipFollowItem.setSwitchState(pipFollowItem.getSwitchState() == 1 ? 0 : 1);
        PreferenceHelper.getInstance(activity).putBoolean("is_single_pip_follow" + devicePresenter.getDeviceSn(), pipFollowItem.getSwitchState() == 1);
    }

    /**
     * On success the item's checked flag flips through exclusive or, the grid redraws and the
     * presenter gets the new state. Example: checked false with success true becomes true. A
     * failure shows a toast and leaves the flag as it was.
     */
    private void onItemToggleResult(ButtonCheckAdapter.ButtonItem item, boolean isSuccess) {
        if (isSuccess) {
            Toast.makeText(getActivity(), FunSDK.TS("Save_Success"), Toast.LENGTH_SHORT).show();
            item.checked ^= true;
            functionAdapter.notifyDataSetChanged();
            previewPresenter.setPtzLocateOpen(item.checked);
        } else {
            Toast.makeText(getActivity(), FunSDK.TS("Save_Failed"), Toast.LENGTH_SHORT).show();
        }
    }

    private void onPresetCorrectConfirmed(View v) {
        if (devicePresenter != null) {
            devicePresenter.startPtzAutoAdjust();
        }
    }

    private void onPtzResetConfirmed(View v) {
        if (devicePresenter != null) {
            devicePresenter.startPtzAutoAdjust();
        }
    }

    private void onPtzResetClick(View v) {
        // The correction runs only after the user confirms; cancelling does nothing.
        DialogHelper.showConfirmDialog(getContext(), FunSDK.TS("tips"), FunSDK.TS("TR_Preview_Start_PTZ_Correct_Tip"), view -> onPtzResetConfirmed(view), null);
    }

    private void onPresetButtonClick(View v) {
        if (previewPresenter.isPlaying()) {
            showPresetPanel(false);
        } else {
            Toast.makeText(getContext(), FunSDK.TS("TR_Need_Video_Play_Can_Operation"), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Creates a command if none is cached, records the new mirror and sends it with the dialog's
     * current flip value. The loading dialog shown here is dismissed by the PTZ manager callbacks.
     */
    private void onMirrorChanged(boolean isOn) {
        if (uartPtzCmd == null) {
            uartPtzCmd = new UartPTZControlCmd();
        }
        uartPtzCmd.setMirrorOperation(isOn);
        LoadingDialog.getInstance(getContext()).show();
        ptzControlManager.setFlipMirror(devicePresenter.getDeviceSn(), 0, ptzDirectionDialog.isFlipChecked(), isOn, false);
    }

    /**
     * Same as the mirror path, with flip taken from the switch and mirror from the dialog.
     */
    private void onFlipChanged(boolean isOn) {
        if (uartPtzCmd == null) {
            uartPtzCmd = new UartPTZControlCmd();
        }
        uartPtzCmd.setFlipOperation(isOn);
        LoadingDialog.getInstance(getContext()).show();
        ptzControlManager.setFlipMirror(devicePresenter.getDeviceSn(), 0, isOn, ptzDirectionDialog.isMirrorChecked(), false);
    }

    /**
     * Handles PTZ grid selections by item id. Tour, preset tour and tracking need playing video.
     * Id 3 opens the flip and mirror dialog only after the device's UART command has loaded. Id 5
     * asks for the opposite of the item's current state, and id 6 asks before correction.
     */
    public final void onPtzMenuItem(int which) {
        switch (which) {      // ptz菜单点击
            case 0:
                if (previewPresenter.isPlaying()) {
                    showTourPanel(false, true);
                } else {
                    Toast.makeText(getContext(), FunSDK.TS("TR_Need_Video_Play_Can_Operation"), Toast.LENGTH_LONG).show();
                }
                break;

            case 1:
                showPresetPanel(false);
                break;

            case 2:
                if (previewPresenter.isPlaying()) {
                    showPresetPanel(true);
                } else {
                    Toast.makeText(getContext(), FunSDK.TS("TR_Need_Video_Play_Can_Operation"), Toast.LENGTH_LONG).show();
                }
                break;
            case 3:
                // The dialog is built once and reused. Its switches are cleared and the cached
                // command dropped, so the values shown come only from the fresh read that the
                // callback delivers.
                if (ptzDirectionDialog == null) {
                    ptzDirectionDialog = new PtzDirectionDialog(getContext());
                    ptzDirectionDialog.setFlipListener(isOn -> onFlipChanged(isOn));
                    ptzDirectionDialog.setMirrorListener(isOn -> onMirrorChanged(isOn));
                }
                ptzDirectionDialog.setSwitchStates(false, false);
                if (ptzControlManager != null) {
                    LoadingDialog.getInstance(getContext()).show();
                    uartPtzCmd = null;
                    awaitingPtzResult = true;
                    ptzControlManager.setCanDelUartCfg(true);
                    ptzControlManager.requestUartPtzCmd(devicePresenter.getDeviceSn(), 0, false, true);
                }
                break;
            case 4: // Autotracking
                if (previewPresenter.isPlaying()) {
                    showTourPanel(true, true);
                } else {
                    Toast.makeText(getContext(), FunSDK.TS("TR_Need_Video_Play_Can_Operation"), Toast.LENGTH_LONG).show();
                }
                break;

            case 5:
                // Looks the item up by id 5; without that item the selection is ignored.
                ButtonCheckAdapter.ButtonItem item = functionAdapter.getItem(5);
                if (item != null) {
                    devicePresenter.setGunBallLocate(!item.checked, isOn -> onItemToggleResult(item, isOn));
                }
                break;
            case 6: // Preset Reset
                DialogHelper.showConfirmDialog(getContext(), FunSDK.TS("tips"), FunSDK.TS("TR_Preview_Start_PTZ_Correct_Tip"), v -> onPresetCorrectConfirmed(v), null);
                break;
            default:
                break;
        }
    }

    @Override
    public void onOneKeyMaskState(boolean isOpen) { //处于播放状态按钮状态才会有回调
        setOneKeyMaskVisibility(View.VISIBLE);
        oneKeyMaskItem.setSwitchState(isOpen ? 1 : 0);
    }

    @Override
    public void onMonitorEvent(MonitorManager.MonitorEventListener listener) {

    }

    public void onFunctionListChanged() {
        refreshFunctionList();
    }

    /**
     * Builds the PTZ grid. Id 3 is always added, 0 with watch-point tracking, 2 with PTZ tour and
     * 4 when follow is possible. Id 5 needs multi-channel locate, a multi-lens view and
     * channelType 0 or 21, and carries the current locate state. Example: a tour-only device gets
     * [2, 3]. Ids 1 and 6 are never added here.
     */
    public final void refreshFunctionList() {
        if (devicePresenter == null) {
            return;
        }
        List<ButtonCheckAdapter.ButtonItem> items = new ArrayList<>();
        if (devicePresenter.supportsDetectTrackWatchPoint()) {
            items.add(new ButtonCheckAdapter.ButtonItem(0));
        }
        if (devicePresenter.supportsPtzTour()) {
            items.add(new ButtonCheckAdapter.ButtonItem(2));
        }
        items.add(new ButtonCheckAdapter.ButtonItem(3));
        if (devicePresenter.canFollowVr()) {
            items.add(new ButtonCheckAdapter.ButtonItem(4));
        }
        if (devicePresenter.supportsMultiChannelPtzLocate()
                && previewPresenter.isMultiLens()) {
            if (channelType == 0 || channelType == 21) {
                items.add(new ButtonCheckAdapter.ButtonItem(5, devicePresenter.isPtzLocateOpen()));
            }
        }
        showFunctionGrid(items);
    }

    /**
     * Hides the slide panel, clears the light alarm view and asks the presenter to recompute panel
     * state; it does nothing without a presenter.
     */
    public void hideAndShowFunctions() {
        if (previewPresenter == null) {
            return;
        }
        hidePtzPanel();
        previewPresenter.showLightAlarmView(functionContainer, false);
        previewPresenter.refreshPanelState();
    }

    /**
     * Slides functionLayout up from the current drag offset to a full height above. The duration
     * scales with the distance left: height 600 and dragOffset -150 give 450 * 500 / 600 = 375 ms,
     * and no drag gives 500 ms. Sections are hidden only when the animation ends.
     */
    public void hidePtzPanel() {
        TranslateAnimation anim = new TranslateAnimation(0,0,
                dragOffset, -rootView.getHeight());

        // 优化动画持续时间
        anim.setDuration((long)((Math.abs(rootView.getHeight() + dragOffset) * 500.0f) / rootView.getHeight()));
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                // 隐藏控件
                functionLayout.setVisibility(View.GONE);
                // Every section is hidden when the animation ends, so the next open shows only the
                // section that its caller makes visible.
                intercomView.setVisibility(View.GONE);
                ptzView.setVisibility(View.GONE);
                cloudView.setVisibility(View.GONE);
                aiLayout.setVisibility(View.GONE);
                aiMoreLayout.setVisibility(View.GONE);
                // 通知其他组件
                previewPresenter.refreshPanelState();
                previewPresenter.setPtzPanelShown(false);
                if (visibilityListener != null) {
                    visibilityListener.onVisibilityChanged(false);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}
        });

        functionLayout.startAnimation(anim);
    }

    public boolean isTalkEnabled() {
        // Reports the key mask switch, which also decides talk button visibility; it is false
        // while there is no presenter.
        if (null != devicePresenter) {
            return devicePresenter.isKeyMaskSwitchOn();
        }
        return false;
    }

    /**
     * Does nothing when the value is unchanged. Otherwise the switch is stored, and the talk
     * button is shown or GONE. refreshTalkButton uses INVISIBLE instead, so the two paths leave
     * different spacing.
     */
    public void setTalkEnabled(boolean keyMaskSwitch) {
        if (keyMaskSwitch == devicePresenter.isKeyMaskSwitchOn())
            return;
        //同步对讲开关
        devicePresenter.setKeyMaskSwitch(keyMaskSwitch);
        if (null != talkButton)
            talkButton.setVisibility(keyMaskSwitch && devicePresenter.isKeyMaskSwitchOn() ? View.VISIBLE : View.GONE);
    }

    public boolean isTalkButtonValueOn() {
        return null != talkButton && talkButton.getButtonValue() == 1;
    }

    public void stopTalk() {
        if (talkButton != null) {
            talkButton.release();
        }
    }

    public void setTimingSleepEnabled(boolean timingSleepEnabled) {
        // Acts only when the value differs from the presenter's. The refresh then shows or hides
        // the light alarm entry.
        if (devicePresenter != null && timingSleepEnabled != devicePresenter.isTimingSleepSwitchOn()) {
            devicePresenter.setTimingSleepSwitch(timingSleepEnabled);
            if (lightView != null) {
                refreshFunctionViews();
            }
        }
    }

    public boolean isPtzVisible() {
        return ptzView != null && ptzView.getVisibility() == View.VISIBLE;
    }

    public boolean isIntercomVisible() {
        return intercomView != null && intercomView.getVisibility() == View.VISIBLE;
    }

    public boolean isLightAlarmShowing() {
        return lightAlarmPopup != null && lightAlarmPopup.isShowing();
    }

    /**
     * Closes the preset and tour panels. After closing the tour panel, detectTrackItem takes the
     * tour fragment's track state so the two switches agree.
     */
    public void hideAllPanels() {
        hideSubPresetFragment();
        if (tourFragment != null && !tourFragment.isHidden()) {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.bottom_in, R.anim.bottom_out);
            transaction.remove(tourFragment).commit();
            if (tourFragment != null) {
                detectTrackItem.setSwitchState(tourFragment.getDetectTrackValue());
            }
        }
    }

    /**
     * Shows only the PTZ section: it closes sub-panels, marks the PTZ tab, slides the layout in
     * and tells the presenter. Hiding uses the shared slide-out path. It does nothing before the
     * views exist.
     */
    public void setPtzLayoutVisible(boolean visible) {
        if (functionLayout == null) {
            return;
        }
        hideAllPanels();
        if (visible) {
            functionLayout.setVisibility(View.VISIBLE);
            intercomView.setVisibility(View.GONE);
            ptzView.setVisibility(View.VISIBLE);
            cloudView.setVisibility(View.GONE);
            aiLayout.setVisibility(View.GONE);
            aiMoreLayout.setVisibility(View.GONE);
            showPtzLayout();
            slideInView(functionLayout);
            previewPresenter.setPtzPanelShown(true);
        } else {
            hidePtzPanel();
        }

        Log.d("MonitorBottomFragment", "setPtzLayoutVisible: root height " + rootView.findViewById(R.id.rl_parent).getLayoutParams().height);
    }

    /**
     * Tells the visibility listener before animating. dragOffset is reset so a later hide starts
     * from the resting position. The view then slides from one full height above to 0 over 500 ms.
     */
    public void slideInView(View view) {
        if (visibilityListener != null) {
            visibilityListener.onVisibilityChanged(true);
        }
        dragOffset = 0F;
        TranslateAnimation anim = new TranslateAnimation(0,0,
                -rootView.getHeight(), 0);
        anim.setDuration(500);
        view.startAnimation(anim);
    }

    public boolean isFunctionEnabled(int function) {
        // False without a presenter; otherwise the presenter decides for the given function code.
        return devicePresenter != null && devicePresenter.isFunctionSupported(function);
    }

    public void setDetectTrackSwitchState(int switchState) {
        detectTrackItem.setSwitchState(switchState);
    }

    public void setOneKeyMaskIcon(int resId) {
        oneKeyMaskItem.setLeftImageResource(resId);
    }

    public void setOneKeyMaskTitle(String text) {
        oneKeyMaskItem.setTitle(text);
    }

    public void setOneKeyMaskTip(String tip) {
        oneKeyMaskItem.setTip(tip);
    }

    public void setOneKeyMaskVisibility(int visibility) {
        oneKeyMaskItem.setVisibility(visibility);
    }

    /**
     * Shows only the intercom section. The AI sections are not touched here; hidePtzPanel leaves
     * them hidden.
     */
    public void setFunctionLayoutVisible(boolean visible) {
        if (functionLayout == null) {
            return;
        }
        hideAllPanels();
        if (visible) {
            if (functionLayout == null) {
                return;
            }
            functionLayout.setVisibility(View.VISIBLE);
            intercomView.setVisibility(View.VISIBLE);
            ptzView.setVisibility(View.GONE);
            cloudView.setVisibility(View.GONE);
            slideInView(functionLayout);
        } else {
            hidePtzPanel();
        }
    }

    /**
     * Directions 1, 2 and 3 hide the "not supported" hint and configure the pad through
     * setPtzDirection. Any other value shows the hint and leaves the pad unchanged. A null ability
     * hides the hint and falls back to the device's direction flags.
     */
    public void setPtzAbility(PtzAbility ptzAbility) {
        this.ptzAbility = ptzAbility;
        if (ptzAbility != null) {
            if (ptzAbility.getDirection() == 1
                    || this.ptzAbility.getDirection() == 2
                    || this.ptzAbility.getDirection() == 3) {
                notSupportPtzLayout.setVisibility(View.GONE);

                setPtzDirection(this.ptzAbility.getDirection());
            } else {
                notSupportPtzLayout.setVisibility(View.VISIBLE);

            }
        } else {
            notSupportPtzLayout.setVisibility(View.GONE);

            initPtzDirectionByAbility();
        }
    }

    private void onAiOpenClick(View v) {
        // Fast repeated taps are ignored through AppUtils.isFastClick, so one tap opens one web
        // screen.
        if (AppUtils.isFastClick()) {
            return;
        }
        openAiServiceRouting("aiService");
    }

    private void onAiMoreClick(View v) {
        if (AppUtils.isFastClick()) {
            return;
        }
        openAiServiceRouting("aiService");
    }

    private void onAiMoreMoreClick(View v) {
        if (AppUtils.isFastClick()) {
            return;
        }
        openAiServiceRouting("aiService");
    }

    /**
     * Records the selected AI type as current for the device, logs a click event for the known
     * types and opens the service page. Unknown types are opened without an event, and fast taps
     * or a null bean are ignored.
     */
    private void onAiMarketItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (AppUtils.isFastClick()) {
            return;
        }
        AiMarketBean bean = (AiMarketBean) adapter.getData().get(position);
        if (bean == null) {
            return;
        }
        DataCenter.getInstance().setCurAiType(devicePresenter.getDeviceSn(), bean.getAiType());
        String aiType = bean.getAiType();
        switch (aiType) {
            case "xmc.ais.timealbum":
                new EventLogBuilder(TrackEvent.MONITOR_CLICK_AI_MARKET_TIME).send();
                break;
            case "xmc.ais.parking":
                new EventLogBuilder(TrackEvent.MONITOR_CLICK_AI_MARKET_CAR).send();
                break;
            case "xmc.ais.falldown":
                new EventLogBuilder(TrackEvent.MONITOR_CLICK_AI_MARKET_FALLDOWN).send();
                break;
            case "xmc.ais.recface":
                new EventLogBuilder(TrackEvent.MONITOR_CLICK_AI_MARKET_FACE).send();
                break;
            case "xmc.ais.playphone":
                new EventLogBuilder(TrackEvent.MONITOR_CLICK_AI_MARKET_PLAYINGPHONE).send();
                break;
            case "xmc.ais.smoking":
                new EventLogBuilder(TrackEvent.MONITOR_CLICK_AI_MARKET_SMOKING).send();
                break;
            case "xmc.ais.birds":
                new EventLogBuilder(TrackEvent.MONITOR_CLICK_AI_MARKET_BIRD).send();
                break;
            case "xmc.ais.offduty":
                new EventLogBuilder(TrackEvent.MONITOR_CLICK_AI_MARKET_OFFDUTY).send();
                break;
            case "xmc.ais.firework":
                new EventLogBuilder(TrackEvent.MONITOR_CLICK_AI_MARKET_FIRE).send();
                break;
            default:
                break;
        }
        openAiService(bean);
    }

    /**
     * Rebuilds the keypad on every call when PTZ tour is supported, bound to a freshly inflated
     * layout that is not attached here. It then rebuilds the PTZ function grid in all cases.
     */
    public final void initPresetKeypad() {
        if (isDestroyedOrDetached()) {
            return;
        }
        if (devicePresenter != null && devicePresenter.supportsPtzTour() && getContext() != null) {
            // The keypad's commands go to the camera on channel 0, and their results to the preset panel.
            if (presetFragment == null) {
                presetFragment = PresetFragment.newInstance();
            }
            presetController = new PresetPresenter(getActivity(), presetFragment, devicePresenter.getDeviceSn(), 0);
            presetKeypad = new PresetKeypad();
            presetKeypad.bind(LayoutInflater.from(getContext()).inflate(R.layout.view_preset_layout, null), presetController);
        }
        refreshFunctionList();
    }

    @Override
    public void onAiServiceStates(Map map) {
        aiStartStates = map;
        if (map != null && aiAdapter != null) {
            List<AiMarketBean> beans = buildAiMarketList();
            aiAdapter.setList(beans);
        }
    }

    /**
     * Multi-channel devices, marked by the "xmc.css.vid.enable.channels" key, go to the channel
     * list with the expiration, enable and max-channel values as extras; max channel must be
     * stored as an Integer. Other devices open the cloud web screen for "xmc.css". Nothing happens
     * without an ability map.
     */
    public final void openCloudService() {
        SysDevAbilityInfoBean abilityInfo = AbilityManager.getInstance().getAbilityInfo(getContext(), DataCenter.getInstance().getDeviceId());
        if (abilityInfo != null) {
            Map<String, Object> config = abilityInfo.getConfigSupports();
            if (config.containsKey("xmc.css.vid.enable.channels")) {
                Intent intent = new Intent(getActivity(), CloudServiceChannelListActivity.class);
                intent.putExtra("expiration_time", "" + config.get("xmc.css.pic.expirationtime.channels"));
                intent.putExtra("video_enable", "" + config.get("xmc.css.vid.enable.channels"));
                intent.putExtra("max_channel", (Integer) config.get("xmc.css.maxchannel"));
                intent.putExtra("is_activity_destroy_sleep_dev", true);
                intent.putExtra("goodsType", "xmc.css");
                intent.putExtra("devId", DataCenter.getInstance().getDeviceId());
                intent.putExtra("INTENT_PARAMS_FROM", "monitorCloud");
                startActivity(intent);
            } else {
                boolean isNvr = config.containsKey("xmc.css.vid.enable.channels");
                Intent intent;
                if (AppUtils.isNewCloudWeb()) {
                    intent = new Intent(getActivity(), CloudWebActivity.class);
                } else {
                    intent = new Intent(getActivity(), OldCloudWebActivity.class);
                }
                intent.putExtra("goodsType", "xmc.css");
                intent.putExtra("devId", DataCenter.getInstance().getDeviceId());
                intent.putExtra("devType", DataCenter.getInstance().getCurDevType());
                intent.putExtra("INTENT_PARAMS_FROM", "monitorCloud");
                if (isNvr) {
                    intent.putExtra("isNvr", true);
                    intent.putExtra("chnId", DataCenter.getInstance().getCurChnId());
                }
                startActivity(intent);
            }
        }
    }

    /**
     * Opens the cloud web screen for a goods type and route, adding the current device's type and
     * name when its info is known, plus its product id.
     */
    public final void openCloudWeb(String goodsType, String routing) {
        Intent intent;
        if (AppUtils.isNewCloudWeb()) {
            intent = new Intent(getActivity(), CloudWebActivity.class);
        } else {
            intent = new Intent(getActivity(), OldCloudWebActivity.class);
        }
        intent.putExtra("goodsType", goodsType);
        intent.putExtra("routing", routing);
        intent.putExtra("devId", DataCenter.getInstance().getDeviceId());
        SDBDeviceInfo deviceInfo = DataCenter.getInstance().getDeviceByMac(DataCenter.getInstance().getDeviceId());
        if (deviceInfo != null) {
            intent.putExtra("devType", deviceInfo.st_7_nType);
            intent.putExtra("devName", deviceInfo.getDevName());
        }
        intent.putExtra("INTENT_PARAMS_FROM", "monitorCloud");
        intent.putExtra("devPid", AppUtils.getPid(getContext(), DataCenter.getInstance().getDeviceId()));
        startActivity(intent);
    }

    /**
     * Reuses one preset fragment in mode 1. The first call adds it to fragment_container under its
     * class-name tag; later calls use show or remove depending on isHidden(). The tips have three numbered lines
     * in tour mode and two otherwise.
     */
    public final void showPresetPanel(boolean isTour) {
        if (presetFragment == null) {
            presetFragment = PresetFragment.newInstance();
        }
        presetFragment.setMode(1);
        FragmentManager manager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.setCustomAnimations(R.anim.bottom_in, R.anim.bottom_out);
        if (manager.findFragmentByTag(PresetFragment.class.getName()) == null) {
            transaction.add(R.id.fragment_container, presetFragment, PresetFragment.class.getName()).commit();
        } else if (presetFragment.isHidden()) {
            transaction.show(presetFragment).commit();
        } else {
            transaction.remove(presetFragment).commit();
        }
        if (isTour) {
            presetFragment.setTipText("1." + FunSDK.TS("TR_Operation_Tour_Tips1") + "\n2." + FunSDK.TS("TR_Operation_Tour_Tips2") + "\n3."
                    + FunSDK.TS("TR_Operation_Tour_Tips3"));
            presetFragment.setTourEnabled(true);
        } else {
            presetFragment.setTipText("1." + FunSDK.TS("TR_Operation_tips_Text1") + "\n2." + FunSDK.TS("TR_Operation_Tour_Tips2"));
            presetFragment.setTourEnabled(false);
        }
    }

    public boolean isBallTelescopicSupported() {
        if (devicePresenter != null) {
            return devicePresenter.supportsBallTelescopic();
        }
        return false;
    }

    /**
     * Creates the tour fragment once, wiring the presenter, this fragment and the stored tour
     * listener. isTrack picks which of its two pages shows. The device is set to the current
     * serial on channel 0 on every call.
     */
    public final void showTourPanel(boolean isTrack, boolean showTrackSwitch) {
        FragmentManager manager = getChildFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.setCustomAnimations(R.anim.bottom_in, R.anim.bottom_out);
        if (tourFragment == null) {
            tourFragment = TourFragment.newInstance();
            tourFragment.setPreviewPresenter(previewPresenter);
            tourFragment.setMonitorBottomFragment(this);
            tourFragment.init();
            tourFragment.setTourListener(tourListener);
        }
        tourFragment.setShowTrackSwitch(showTrackSwitch);
        if (isTrack) {
            tourFragment.setWatchPointLayoutVisible(true);
            tourFragment.setTourVisible(false);
        } else {
            tourFragment.setWatchPointLayoutVisible(false);
            tourFragment.setTourVisible(true);
        }
        tourFragment.setDevice(devicePresenter.getDeviceSn(), 0);
        if (manager.findFragmentByTag(TourFragment.class.getName()) == null) {
            transaction.add(R.id.fragment_container, tourFragment, TourFragment.class.getName()).commit();
            functionLayout.setVisibility(View.VISIBLE); // the container lies in the function panel
        } else if (tourFragment.isHidden()) {
            transaction.show(tourFragment).commit();
        } else {
            transaction.remove(tourFragment).commit();
        }
    }

    /**
     * Chooses the page URL. State 1 always uses the after URL. Otherwise the after URL needs the
     * service enabled and not expired for 604800 seconds or more. Example: expired ten days ago
     * gives the pre URL. When reading the expiration throws, enabled stays false and the pre URL
     * is used.
     */
    public final void openAiService(AiMarketBean bean) {
        Intent intent = new Intent(getContext(), CloudWebActivity.class);
        String aiType = bean.getAiType();
        SysDevAbilityInfoBean abilityInfo = AbilityManager.getInstance().getAbilityInfo(getContext(), devicePresenter.getDeviceSn());
        String expirationKey = aiType + ".expirationtime";
        String enableKey = aiType + ".enable";
        boolean enabled = false;
        boolean expiredOverWeek;
        try {
            long expirationTime = Long.parseLong(abilityInfo.getConfig(expirationKey).toString());
            enabled = (Boolean) abilityInfo.getConfig(enableKey);
            // 过期超过 7 天
            expiredOverWeek = System.currentTimeMillis() / 1000L - expirationTime >= 604800L;
        } catch (Exception e) {
            e.printStackTrace();
            expiredOverWeek = false;
        }
        String url = bean.getState() == 1 ? bean.getAfterUrl() : enabled && !expiredOverWeek ? bean.getAfterUrl() : bean.getPreUrl();
        if (getContext() != null) {
            SDBDeviceInfo deviceInfo = DataCenter.getInstance().getDeviceByMac(devicePresenter.getDeviceSn());
            if (deviceInfo != null) {
                intent.putExtra("devName", deviceInfo.getDevName());
                intent.putExtra("devPid", AppUtils.getPid(getContext(), devicePresenter.getDeviceSn()));
            }
            intent.putExtra("goodsType", bean.getAiType());
            intent.putExtra("INTENT_PARAMS_FROM", "monitorAiService");
            // The serial is appended as an "sn" query parameter after the link built by
            // DeepLinkRouter.
            intent.putExtra("INTENT_PARAMS_URL", DeepLinkRouter.resolveLink(url) + "&sn=" + devicePresenter.getDeviceSn());
            getContext().startActivity(intent);
            // Opening a state 1 service clears the device's AI "new" flag.
            if (bean.getState() == 1) {
                AiServiceHelper.setAiNewFlag(getContext(), devicePresenter.getDeviceSn(), false);
            }
        }
    }

    /**
     * "aiService" is sent as the route by itself; any other value opens the "deviceService" route
     * with that value as the goods type. The intent is started only while a context exists.
     */
    public final void openAiServiceRouting(String routing) {
        Intent intent = new Intent(getContext(), CloudWebActivity.class);
        if (Objects.equals(routing, "aiService")) {
            intent.putExtra("routing", routing);
        } else {
            intent.putExtra("routing", "deviceService");
            intent.putExtra("goodsType", routing);
        }
        if (getContext() != null) {
            SDBDeviceInfo deviceInfo = DataCenter.getInstance().getDeviceByMac(devicePresenter.getDeviceSn());
            if (deviceInfo != null) {
                intent.putExtra("devName", deviceInfo.getDevName());
                intent.putExtra("devPid", AppUtils.getPid(getContext(), devicePresenter.getDeviceSn()));
            }
            intent.putExtra("INTENT_PARAMS_FROM", "monitorAiService");
            getContext().startActivity(intent);
        }
    }

    public void refreshTourFragment() {
        if (tourFragment != null) {
            tourFragment.refresh();
        }
    }

    /**
     * Applies the same reversal rules as onPtzControl, always checked against the presenter's
     * serial even when deviceId names another device.
     */
    public void controlDevicePtz(String deviceId, int channel, int direction, boolean isEnd) {
        if (direction == 1) {
            if (isUpDownReversed(devicePresenter.getDeviceSn())) {
                direction = 0;
            }
        } else if (direction == 0) {
            if (isUpDownReversed(devicePresenter.getDeviceSn())) {
                direction = 1;
            }
        } else if (direction == 2) {
            if (isLeftRightReversed(devicePresenter.getDeviceSn())) {
                direction = 3;
            }
        } else if (direction == 3) {
            if (isLeftRightReversed(devicePresenter.getDeviceSn())) {
                direction = 2;
            }
        }
        devicePresenter.controlPtzForDevice(deviceId, channel, direction, isEnd);
    }

    /**
     * Showing is gated by hasAiService, so with no AI service a show request does nothing.
     */
    public void showAiLayout(boolean visible) {
        if (visible && !hasAiService()) {
            return;
        }
        if (functionLayout == null) {
            return;
        }
        hideAllPanels();
        if (visible) {
            functionLayout.setVisibility(View.VISIBLE);
            intercomView.setVisibility(View.GONE);
            ptzView.setVisibility(View.GONE);
            cloudView.setVisibility(View.GONE);
            aiLayout.setVisibility(View.VISIBLE);
            aiMoreLayout.setVisibility(View.GONE);
            slideInView(functionLayout);
        } else {
            hidePtzPanel();
        }
    }

    /**
     * Lists AI services for the current device. The market list is sorted in place. An entry is
     * kept when both its ".support" and ".enable" values are true. Any exception, such as a
     * missing enable value, ends the loop and returns the beans collected so far.
     */
    public final List<AiMarketBean> buildAiMarketList() {
        List<AiMarketBean> beans = new ArrayList<>();
        SysDevAbilityInfoBean abilityInfo = AbilityManager.getInstance().getAbilityInfo(getContext(), DataCenter.getInstance().getDeviceId());
        if (marketList == null || marketList.size() == 0) {
            return beans;
        }
        Collections.sort(marketList);
        if (abilityInfo != null && abilityInfo.getConfigSupports() != null) {
            Map<String, Object> config = abilityInfo.getConfigSupports();
            try {
                for (int i = 0; i < marketList.size(); i++) {
                    BossPreviewAlgorithmSupermarketBean market = marketList.get(i);
                    String supportKey = market.getClassifyId() + ".support";
                    String enableKey = market.getClassifyId() + ".enable";
                    String expirationKey = market.getClassifyId() + ".expirationtime";
                    if (config.containsKey(supportKey) && (Boolean) config.get(supportKey)
                            && (Boolean) config.get(enableKey)) {
                        Object expiration = abilityInfo.getConfig(expirationKey);
                        // 1: 有效 2: 已过期 3: 不显示
                        int state = 1;
                        // State rules: a missing expiration keeps 1; a past time gives 2; 0 or
                        // less gives 3 because that check runs last. Example: expirationtime 0 is
                        // hidden, and one a day in the past shows as expired.
                        if (expiration != null) {
                            long expirationTime = Long.parseLong(expiration.toString());
                            if (expirationTime < System.currentTimeMillis() / 1000L) {
                                state = 2;
                            }
                            if (expirationTime <= 0L) {
                                state = 3;
                            }
                        }
                        if (state != 3) {
                            AiMarketBean bean = new AiMarketBean(market.getClassifyId(), market.getName(),
                                    R.drawable.serve_ai_icon_face, state);
                            bean.setPreUrl(market.getPreUrl());
                            bean.setAfterUrl(market.getAfterUrl());
                            bean.setPicUrl(market.getIcon());
                            bean.setCornerMark(market.getCornerMark());
                            bean.setCornerMarkColor(market.getCornerMarkColor());
                            bean.setAiStatus(market.getStatus());
                            if (aiStartStates != null && aiStartStates.containsKey(market.getClassifyId())) {
                                bean.setStart(aiStartStates.get(market.getClassifyId()).booleanValue());
                            }
                            beans.add(bean);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return beans;
    }

    /**
     * Shows only the larger AI grid; hiding uses the shared slide-out path.
     */
    public void showAiMoreLayout(boolean visible) {
        if (functionLayout == null) {
            return;
        }
        hideAllPanels();
        if (visible) {
            functionLayout.setVisibility(View.VISIBLE);
            intercomView.setVisibility(View.GONE);
            ptzView.setVisibility(View.GONE);
            cloudView.setVisibility(View.GONE);
            aiLayout.setVisibility(View.GONE);
            aiMoreLayout.setVisibility(View.VISIBLE);
            slideInView(functionLayout);
        } else {
            hidePtzPanel();
        }
    }

    @Override
    public void onPause() {
        // Dismisses an open confirm dialog before the superclass call.
        if (confirmDialog != null && confirmDialog.dialog.isShowing()) {
            confirmDialog.dismiss();
        }
        super.onPause();
    }

    public void setTourListener(TourFragment.TourListener listener) {
        this.tourListener = listener;
    }

    /**
     * The light alarm content lives in a popup, so functionLayout is hidden in both branches. The
     * presenter fills or clears functionContainer to match, then recomputes panel state.
     */
    public void showLightAlarmPanel(boolean visible) {
        RelativeLayout layout = functionLayout;
        if (layout == null) {
            return;
        }
        if (visible) {
            layout.setVisibility(View.GONE);
            intercomView.setVisibility(View.GONE);
            ptzView.setVisibility(View.GONE);
            cloudView.setVisibility(View.GONE);
            aiLayout.setVisibility(View.GONE);
            aiMoreLayout.setVisibility(View.GONE);
            previewPresenter.showLightAlarmView(functionContainer, true);
            lightAlarmPopup.show();
        } else {
            layout.setVisibility(View.GONE);
            previewPresenter.showLightAlarmView(functionContainer, false);
            lightAlarmPopup.dismiss();
        }
        previewPresenter.refreshPanelState();
    }

    public static void onSystemInfoResult(int code, SystemInfoBean bean) {
    }

    public void onChannelSelected(int channel) {
    }

    public void onRefreshViews() {
    }

    public void onPlayStateChanged(int state) {
    }

    /**
     * slideInView reports true before its animation starts, and hidePtzPanel reports false after
     * its animation ends.
     */
    public interface VisibilityListener {
        void onVisibilityChanged(boolean isVisible);
    }

    // ---- What the live view tells the panel. ----

    /** The split layout that the live view shows (its windows type). */
    public int splitWndType;
    /** 0 normal, 1 full screen, 2 two windows. */
    public int screenMode;
    public boolean lightOn;
    public boolean lightFunEnabled = true;
    public boolean lensSwitchEnabled = true;
    public boolean editEnabled = true;
    public boolean speakerEnabled = true;
    public boolean talkAnimating;

    public void setSplitWndType(int type) {
        splitWndType = type;
    }

    public void updateSplitType(int type) {
        setSplitWndType(type);
        refreshFunctionViews();
    }

    public void onNormalScreen() {
        screenMode = 0;
        limitButtonHeights(true);
    }

    public void onFullScreen() {
        screenMode = 1;
        hideAllPanels();
    }

    public void onTwoWndMode() {
        screenMode = 2;
        limitButtonHeights(true);
    }

    public void updateLayout() {
        limitButtonHeights(screenMode != 1);
    }

    /** The talk button can be pressed (it is not while another window talks). */
    public void setSwitchEnable(boolean enabled) {
        if (talkButton != null) {
            talkButton.setEnabled(enabled);
        }
    }

    public void startTalkAnim() {
        talkAnimating = true;
        if (talkButton != null) {
            talkButton.setSelected(true);
        }
    }

    public void stopTalkAnim() {
        talkAnimating = false;
        if (talkButton != null) {
            talkButton.setSelected(false);
        }
    }

    public void showTalkingState() {
        startTalkAnim();
    }

    public void setSpeakerEnabled(boolean enabled) {
        speakerEnabled = enabled;
    }

    public boolean isPresetPanelShown() {
        return presetFragment != null && presetFragment.isAdded() && !presetFragment.isHidden();
    }

    public void setLightFunEnabled(boolean enabled) {
        lightFunEnabled = enabled;
        if (lightAlarmItem != null) {
            lightAlarmItem.setEnabled(enabled);
        }
    }

    /** The live view's light switch: the light panel opens or closes with it. */
    public void setLightOn(boolean on) {
        refreshLightState(on);
        showLightAlarmPanel(on);
    }

    public void refreshLightState(boolean on) {
        lightOn = on;
        if (lightAlarmItem != null) {
            lightAlarmItem.setRightImage(on ? 1 : 0);
        }
    }

    public void setLightVisible(boolean visible) {
        if (lightAlarmItem != null) {
            lightAlarmItem.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        if (!visible) {
            showLightAlarmPanel(false);
        }
    }

    public void setLensSwitchEnabled(boolean enabled) {
        lensSwitchEnabled = enabled;
    }

    public void setEditEnabled(boolean enabled) {
        editEnabled = enabled;
        if (presetButton != null) {
            presetButton.setEnabled(enabled);
        }
    }

    /** Linkage (the gun-ball link) is open while the PTZ-locate row is on. */
    public boolean isLinkageOpen() {
        return ptzLocateItem != null && ptzLocateItem.getRightValue() == 1;
    }

    public boolean isPlayerPaused() {
        return previewPresenter != null && !previewPresenter.isPlaying();
    }

    public void refreshTimeBar() {
        refreshFunctionViews();
    }

    public void resetBottomState() {
        hideAllPanels();
        stopTalkAnim();
    }

    /** The live view stops: a talk that is held is let go. */
    public void onHostStop() {
        stopTalk();
        stopTalkAnim();
    }

    /** Run when the user picks the window setting item (the live view applies its scale mode). */
    public Runnable windowSettingListener;

    public void setWindowSettingListener(Runnable listener) {
        windowSettingListener = listener;
    }
}
