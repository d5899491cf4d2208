/*
 * Runs the control area below a live device preview. It has an intercom panel with talk,
 * local-view and snapshot buttons, a PTZ panel with a direction pad, zoom and a function grid, a
 * cloud-storage panel and a light-alarm popup. User actions go either to the PreviewView presenter
 * or to the MonitorDeviceInfo built in the constructor, which holds the current device id and
 * channel. createContentView finds the views, binds listeners and calls initFunctionViews, which
 * lays out the panels and starts an asynchronous cloud-service query whose answer sets cloudState
 * and cloudEnabled and lays the panels out again. Flip and mirror settings come back through the
 * PtzControlManager singleton callback into ptzCmd, and panels slide in and out with translate
 * animations reported to visibilityListener.
 */
package com.sydevia.activity.wbs.view;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.util.AppUtils;
import utils.PreferenceHelper;

import app.alarm.AnimatorHolder;
import app.alarm.PtzControlManager;

import com.app.fxw.R;
import com.lib.FunSDK;
import com.lib.sdk.bean.DetectTrackBean;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.UartPTZControlCmd;
import com.mobile.base.BaseActivity;
import com.mobile.base.BaseFragment;
import com.mobile.main.DataCenter;
import com.ui.controls.BtnColorBK;
import com.ui.controls.ButtonCheck;
import com.ui.controls.ListSelectItem;
import com.ui.controls.PtzView;
import com.ui.controls.RippleButton;
import com.sydevia.activity.coin.CoinMediaActivity;
import com.sydevia.activity.alarm.MessageNotificationActivity;
import com.sydevia.activity.alarm.view.AlarmPicShowActivity;
import com.sydevia.activity.cloud.view.CloudWebActivity;
import com.sydevia.activity.cloud.view.OldCloudWebActivity;
import com.sydevia.activity.monitor.view.MonitorBottomFragment;
import com.sydevia.activity.monitor.view.PtzDirectionDialog;
import com.sydevia.activity.playback.CloudPlayBackActivity;
import com.sydevia.activity.playback.PlayBackActivity;
import com.sydevia.devset.tour.view.TourFragment;
import com.sydevia.dialog.ConfirmDialog;
import com.sydevia.dialog.DialogHelper;
import com.sydevia.widget.IndicatorView;
import com.sydevia.widget.ListSelectItemForCloud;

import app.adapter.ButtonCheckAdapter;

import en.CloudPopupMenu;
import en.LightAlarmPopup;

import loading.LoadingDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import ability.AbilityManager;

import listener.MonitorActionListener;

import monitor.MonitorManager;

import app.preview2.CloudRecordHelper;

import app.preset.PresetView;
import com.sydevia.devset.preset.view.PresetFragment;
import presenter.PresetPresenter;

import device.DeviceTypeUtils;

import ability.DeviceCallback;

import detect.DetectTrackView;
import detect.MonitorDeviceContract;
import detect.PreviewView;

import yh.MonitorDeviceInfo;

/**
 * One object serves as the click, button-check, PTZ pad, page-change, animation and monitor-state
 * listener for its own views and popups, so each callback below tells its sources apart by view id
 * or argument.
 */
public class WbsMonitorBottomFragment extends BaseFragment implements DetectTrackView, View.OnClickListener,
        ButtonCheck.OnButtonClickListener, MonitorActionListener, PtzView.OnPtzViewListener,
        ViewPager.OnPageChangeListener, AnimatorHolder.AnimationCallback, MonitorManager.MonitorListener {
    public TextView normalTab;
    public TextView ptzTab;
    public LinearLayout ptzLayout;
    public ImageView zoomInView;
    public ImageView zoomOutView;
    public PtzView ptzControl;
    public PresetView presetManager;
    /**
     * Touch handler for the talk button, supplied from outside; it may arrive before or after the
     * views exist, and both cases are covered by bindListeners and setTalkTouchListener.
     */
    public View.OnTouchListener talkTouchListener;

    public IndicatorView indicator;
    public AnimatorHolder pageHelper;
    public LinearLayout bottomContainer;
    public LightAlarmPopup lightAlarmPopup;

    /**
     * Checked by onChannelVisibilityChanged to decide whether the light panel's attachment state
     * differs from the requested visibility.
     */
    public List<View> attachedViews = new ArrayList<>();
    public RecyclerView functionList;
    public ButtonCheckAdapter functionAdapter;

    public MonitorBottomFragment.VisibilityListener visibilityListener;
    public PreviewView presenter;
    public MonitorDeviceInfo deviceInfo;

    public CloudPopupMenu popupMenu;
    public View intercomPanel;
    public View ptzPanel;
    public ViewGroup lightPanel;
    public View cloudPanel;

    public RippleButton talkButton;
    public ButtonCheck viewButton;
    public ButtonCheck snapshotButton;
    /**
     * Latest flip/mirror command for this device and channel, filled by the PtzControlManager
     * callback; null after the flip/mirror function is opened until the next result arrives.
     */
    public UartPTZControlCmd ptzCmd;
    public PtzDirectionDialog flipMirrorPopup;
    public PtzControlManager ptzManager;

    public ListSelectItem detectTrackItem;
    public ListSelectItem localPlaybackItem;
    public ListSelectItem lightAlarmItem;
    public ButtonCheck cloudVideoButton;
    public ButtonCheck cloudPicButton;
    public ListSelectItemForCloud cloudPlaybackItem;

    public RelativeLayout functionLayout;
    public LinearLayout functionLayout2;
    public CloudRecordHelper recordHelper;
    public int layoutState;
    public FrameLayout fragmentContainer;
    public TourFragment tourFragment;
    /**
     * touchStartY is the finger position at ACTION_DOWN; dragOffset is the vertical drag distance,
     * negative while dragging the panel up, and it is the start point of the hide animation.
     */
    public float touchStartY;
    public float dragOffset = 0;
    public String lightLabel;
    /**
     * Null unless the device supports presets; rebuilt by initPresetKeypad on every layout
     * refresh.
     */
    public PresetKeypad presetKeypad;
    public boolean cloudEnabled;
    /**
     * Cloud status for the current channel as set by queryCloudService: 0 unsupported or no
     * answer, 1 enabled and not expired, 2 enabled but expired, 3 supported but not enabled;
     * passed to the cloud playback item and to PlayBackActivity.
     */
    public int cloudState;
    /**
     * Set only when the user opens the flip/mirror function, so that the next PTZ result opens the
     * dialog; automatic config requests leave it false and only refresh the dialog's switches.
     */
    public boolean needPtzRefresh;
    public ViewPager mediaPager;

    public WbsMonitorBottomFragment() {}

    /**
     * Needs a presenter and ability manager; the no-argument constructor leaves presenter,
     * deviceInfo and ptzManager null. The PTZ callback is registered here, before any view exists,
     * so it must tolerate results arriving at any point of the lifecycle.
     */
    public WbsMonitorBottomFragment(PreviewView presenter, AbilityManager abilityManager) {
        this.presenter = presenter;
        this.deviceInfo = new MonitorDeviceInfo(this);
        this.deviceInfo.setAbilityManager(abilityManager);
        ptzManager = PtzControlManager.getInstance();
        ptzManager.setCallback(new PtzControlManager.PtzControlCallback() {
            @Override
            public void onUartPtzCmdResult(String devId, UartPTZControlCmd cmdx, int errCode) {
                // Results are keyed as device id, underscore, channel; for device "abc" on channel
                // 2 only "abc_2" is handled and results for other devices or channels are dropped
                // before touching the loading dialog.
                if (!StringUtils.contrast(devId, deviceInfo.getDevId() + "_" + deviceInfo.getChnId())) {
                    return;
                }

                LoadingDialog.getInstance(getContext()).dismiss();
                // Negative codes end here, except the two listed ones, which go on as if the
                // request succeeded and may carry a null command.
                if (errCode < 0 && errCode != -11406 && errCode != -400009) {
                    return;
                }

                if (cmdx != null) {
                    ptzCmd = cmdx;
                    // A command not marked as a modified config is normalised: flip is cleared,
                    // mirror is taken from the manager's stored state for this channel, and the
                    // result is stored back in the manager.
                    if (!ptzCmd.isModifyCfg()) {
                        ptzCmd.setFlipOperation(false);
                        ptzCmd.setMirrorOperation(ptzManager.getMirrorState(deviceInfo.getDevId(), deviceInfo.getChnId()));
                        ptzManager.setControlCmd(deviceInfo.getDevId(), deviceInfo.getChnId(), ptzCmd);
                    }
                } else {
                    // With no command in the result a default one is made, keeping only the stored
                    // mirror state, so ptzCmd is never null after a handled result.
                    ptzCmd = new UartPTZControlCmd();
                    ptzCmd.setMirrorOperation(ptzManager.getMirrorState(deviceInfo.getDevId(), deviceInfo.getChnId()));
                    ptzManager.setControlCmd(deviceInfo.getDevId(), deviceInfo.getChnId(), ptzCmd);
                }

                // The switches are refreshed on every result, but the dialog is opened only once
                // per user request because the flag is cleared before showDialog.
                if (flipMirrorPopup != null) {
                    flipMirrorPopup.setSwitchStates(ptzCmd.isFlipOperation(), ptzCmd.isMirrorOperation());
                    if (needPtzRefresh) {
                        needPtzRefresh = false;
                        flipMirrorPopup.showDialog();
                    }
                }
            }

            @Override
            public void onSaveResult(boolean flag) {
                // Save results can arrive after the fragment has lost its context, in which case
                // no loading dialog or toast can be shown.
                if (getContext() == null) {
                    return;
                }
                LoadingDialog.getInstance(getContext()).dismiss();
                if (flag) {
                    Toast.makeText(getContext(), FunSDK.TS("Save_Success"), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getContext(), FunSDK.TS("Save_Failed"), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Numeric keypad for entering a preset number, inflated by initPresetKeypad and shown as a
     * dialog from onClick; it uses the outer fragment's presetManager and context, and bindView
     * must run before any field is used.
     */
    public class PresetKeypad {
        public BtnColorBK ctrlPresetButton, addPresetButton;
        public EditText presetInput;
        public BtnColorBK[] keyButtons = new BtnColorBK[10];
        public ImageView backButton, clearButton;
        public BtnColorBK cancelButton;
        public Dialog dialog;
        public View rootView;
        /**
         * Inserts the digit held in the button's tag at the caret, so a digit typed after moving
         * the cursor goes in the middle rather than at the end.
         */
        public View.OnClickListener keyListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = presetInput.getSelectionEnd();
                presetInput.getEditableText().insert(index, v.getTag()+"");
            }
        };

        public void bindView(View v) {

            rootView = v;
            BaseActivity.initViewGroup((ViewGroup) rootView);
            keyButtons[0] = (BtnColorBK) rootView.findViewById(R.id.btn_keypad_0);
            keyButtons[1] = (BtnColorBK) rootView.findViewById(R.id.btn_keypad_1);
            keyButtons[2] = (BtnColorBK) rootView.findViewById(R.id.btn_keypad_2);
            keyButtons[3] = (BtnColorBK) rootView.findViewById(R.id.btn_keypad_3);
            keyButtons[4] = (BtnColorBK) rootView.findViewById(R.id.btn_keypad_4);
            keyButtons[5] = (BtnColorBK) rootView.findViewById(R.id.btn_keypad_5);
            keyButtons[6] = (BtnColorBK) rootView.findViewById(R.id.btn_keypad_6);
            keyButtons[7] = (BtnColorBK) rootView.findViewById(R.id.btn_keypad_7);
            keyButtons[8] = (BtnColorBK) rootView.findViewById(R.id.btn_keypad_8);
            keyButtons[9] = (BtnColorBK) rootView.findViewById(R.id.btn_keypad_9);
            // Each key's tag equals its array index, which is exactly the digit keyListener
            // inserts.
            for (int i = 0; i < keyButtons.length; i++) {
                keyButtons[i].setOnClickListener(keyListener);
                keyButtons[i].setTag(i);
            }

            addPresetButton = (BtnColorBK) rootView.findViewById(R.id.btn_add_preset);
            ctrlPresetButton = (BtnColorBK) rootView.findViewById(R.id.btn_ctrl_preset);
            backButton = (ImageView) rootView.findViewById(R.id.iv_back);
            clearButton = (ImageView) rootView.findViewById(R.id.iv_clear);
            cancelButton = (BtnColorBK) rootView.findViewById(R.id.btn_cancel);
            presetInput = (EditText) rootView.findViewById(R.id.et_preset_input);
            // With TYPE_NULL the system keyboard is not used for this field, so text only changes
            // through the keypad buttons, backspace and clear.
            presetInput.setInputType(InputType.TYPE_NULL);

            presetInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (s == null || StringUtils.isStringNULL(s.toString())) {
                        return;
                    }
                    // Runs after every insertion. Example: text "25" with the caret at the end,
                    // pressing 6 gives "256", which exceeds 255, so the character before the caret
                    // is deleted, the text returns to "25" and the range tip is shown; a lone "0"
                    // is removed the same way.
                    int presetId = Integer.parseInt(s.toString());
                    int index = presetInput.getSelectionEnd();
                    // Preset numbers are limited to 1..255
                    if (presetId == 0 || presetId > 255) {
                        presetInput.getEditableText().delete(index - 1, index);
                        Toast.makeText(getContext(), FunSDK.TS("TR_Preset_Range"), Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = presetInput.getSelectionEnd();
                    Editable editable = presetInput.getEditableText();
                    // Backspace removes the character before the caret and does nothing when the
                    // field is empty or the caret is at the start.
                    if (editable.length() > 0 && index > 0) {
                        presetInput.getEditableText().delete(index - 1, index);
                    }
                }
            });

            clearButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presetInput.setText("");
                }
            });

            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            });

            ctrlPresetButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Because the text watcher keeps the value within range, the parsed number is
                    // always between 1 and 255; an empty field only shows a tip.
                    String text = presetInput.getText().toString();
                    if (!StringUtils.isStringNULL(text)) {
                        presetManager.gotoPreset(Integer.parseInt(text));
                    } else {
                        Toast.makeText(getContext(), FunSDK.TS("TR_Input_Preset_Empty_Tip"), Toast.LENGTH_LONG).show();
                    }
                }
            });

            addPresetButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same input rules as the go-to button, but the number is handed to
                    // presetManager.addPreset.
                    String text = presetInput.getText().toString();
                    if (!StringUtils.isStringNULL(text)) {
                        presetManager.savePreset(Integer.parseInt(text));
                    } else {
                        Toast.makeText(getContext(), FunSDK.TS("TR_Input_Preset_Empty_Tip"), Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    }

    /**
     * One-shot listener: the first time the indicator's top edge moves, button heights are
     * adjusted 200 ms later on the main thread and the listener removes itself, so later layout
     * passes do not trigger it again.
     */
    public void listenLayoutChange() {
        indicator.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (top != oldTop) {
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            adjustButtonHeights(true);
                        }
                    }, 200);
                    indicator.removeOnLayoutChangeListener(this);
                }
            }
        });
    }

    /**
     * The normal and PTZ tabs are exclusive: each shows its own content and underline, hides the
     * other's and greys the other tab's text.
     */
    public final void showFunctionList() {
        functionList.setVisibility(View.VISIBLE);
        ptzLayout.setVisibility(View.GONE);
        rootView.findViewById(R.id.iv_ptz).setVisibility(View.INVISIBLE);
        rootView.findViewById(R.id.iv_normal).setVisibility(View.VISIBLE);
        normalTab.setTextColor(getResources().getColor(R.color.deep_theme_color));
        ptzTab.setTextColor(Color.GRAY);
    }

    public final void showPtzTab() {
        functionList.setVisibility(View.GONE);
        ptzLayout.setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.iv_normal).setVisibility(View.INVISIBLE);
        rootView.findViewById(R.id.iv_ptz).setVisibility(View.VISIBLE);
        ptzTab.setTextColor(getResources().getColor(R.color.deep_theme_color));
        normalTab.setTextColor(Color.GRAY);
    }

    /**
     * Three label cases in priority order: full-duplex talk when both the device type and the
     * per-device setting allow it, intercom while the presenter is playing, otherwise long-press
     * broadcast. The full-duplex case keeps whatever icons were set before.
     */
    public void updateTalkButton() {
        if (deviceInfo == null || talkButton == null) {
            return;
        }
        if (DeviceTypeUtils.isFullDuplexType(deviceInfo.getDevType())
                && DeviceTypeUtils.isTalkMode(getContext(), deviceInfo.getDevId())) {
            talkButton.setTabText(FunSDK.TS("Double_direction_TalkBack"));
        } else if (presenter.isPlaying()){
            talkButton.setTabText(FunSDK.TS("monitor_intercom"));
            talkButton.setNormalSrc(R.drawable.talk);
            talkButton.setSelectedSrc(R.drawable.talk_pressed);
        }else{

            talkButton.setTabText(FunSDK.TS("TR_Long_Press_Broadcast"));
            talkButton.setNormalSrc(R.drawable.ic_broadcast);
            talkButton.setSelectedSrc(R.drawable.ic_broadcast_sel);
        }
        // The button is made INVISIBLE, keeping its space, when the presenter plays but the device
        // itself is not playing, or when the user has no talk permission.
        boolean flag = ((presenter.isPlaying() && !deviceInfo.isDevicePlaying())
                || !DataCenter.getInstance().hasIntercomPermission(deviceInfo.getDevId()));
        talkButton.setVisibility(flag ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public void onPtzControl(int direction, boolean command) {
        if (deviceInfo.supportsTour()) {
            MonitorManager.getInstance().stopTrack();
            presenter.setChannelState(direction, command);
        } else {
            // Swap directions when the device or the local setting reverses them
            if (direction == 1) {
                if (hasUpControl(deviceInfo.getDevId())) {
                    direction = 0;
                }
            } else if (direction == 0) {
                if (hasUpControl(deviceInfo.getDevId())) {
                    direction = 1;
                }
            } else if (direction == 2) {
                if (hasLeftControl(deviceInfo.getDevId())) {
                    direction = 3;
                }
            } else if (direction == 3) {
                if (hasLeftControl(deviceInfo.getDevId())) {
                    direction = 2;
                }
            }
            deviceInfo.ptzControl(direction, command);
        }
    }

    public void resetTalkButton() {
        if (talkButton != null) {
            talkButton.reset();
        }
    }

    public MonitorDeviceContract getDevice() {
        return deviceInfo;
    }

    /**
     * Counts the channels whose cloud video service is enabled and not yet expired.
     */
    public int countEnabledChannels(String[] enables, String[] expires) {
        // Returns 0 for null arrays or arrays of different length; a non-numeric expiry ends the
        // loop through the caught exception and returns the count reached so far. Expiry values
        // are seconds, compared with the current time divided by 1000. Example: enables
        // "true","false","true" with expiries in the future, in the future and 0 gives 1.
        int activeCount = 0;
        if (expires == null || enables == null) {
            return activeCount;
        }

        try {
            if (enables.length != expires.length) {
                return activeCount;
            }
            for (int i = 0; i < expires.length; ++i) {
                long expireTime = Long.parseLong(expires[i]);
                if ((expireTime > 0 && "true".equals(enables[i]))
                        && (expireTime > System.currentTimeMillis() / 1000)) {
                    activeCount++;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return activeCount;
    }

    /**
     * Combines the device's left/right reversal with the local preference keyed
     * "ptz_is_control_left" plus the device id as an exclusive OR: both true cancel out to false,
     * exactly one true gives true, neither gives false.
     */
    public final boolean hasLeftControl(String devId) {
        boolean flag = ptzManager.isLeftRightReversed(devId, deviceInfo.getChnId(), true);
        boolean localFlag = PreferenceHelper.getInstance(getContext())
                .getBoolean("ptz_is_control_left" + devId, false);
        if (flag && localFlag) {
            return false;
        } else {
            return flag || localFlag;
        }
    }

    /**
     * Same exclusive-OR rule as hasLeftControl, using the device's up/down reversal and the
     * "ptz_is_control_up" preference.
     */
    public final boolean hasUpControl(String devId) {
        boolean flag = ptzManager.isUpDownReversed(devId, deviceInfo.getChnId());
        boolean localFlag = PreferenceHelper.getInstance(getContext()).getBoolean
                ("ptz_is_control_up" + devId, false);
        if (flag && localFlag) {
            return false;
        } else {
            return flag || localFlag;
        }
    }

    /**
     * Sends the new flip value together with the mirror value currently shown in the dialog.
     * ptzCmd may have been cleared when the dialog was opened, hence the default command; the
     * loading dialog shown here is hidden by the PtzControlManager callback.
     */
    private void applyFlipOperation(boolean enabled) {
        if (ptzCmd == null) {
            ptzCmd = new UartPTZControlCmd();
        }
        ptzCmd.setFlipOperation(enabled);
        LoadingDialog.getInstance(getContext()).show();
        ptzManager.setFlipMirror(deviceInfo.getDevId(), deviceInfo.getChnId(), enabled,
                flipMirrorPopup.isMirrorChecked(), false);
    }

    /**
     * Mirror counterpart of applyFlipOperation: the flip value is read from the dialog's switch
     * and the new mirror value is sent.
     */
    private void applyMirrorOperation(boolean enabled) {
        if (ptzCmd == null) {
            ptzCmd = new UartPTZControlCmd();
        }
        ptzCmd.setMirrorOperation(enabled);
        LoadingDialog.getInstance(getContext()).show();
        ptzManager.setFlipMirror(deviceInfo.getDevId(), deviceInfo.getChnId(),
                flipMirrorPopup.isFlipChecked(), enabled, false);
    }

    /**
     * Three columns. The adapter, click listener and spacing decoration are set up only on the
     * first call; later calls just replace the items, so repeated refreshes do not stack
     * decorations.
     */
    public final void setupFunctionGrid(List<Integer> items) {
        List<ButtonCheckAdapter.ButtonItem> buttonItems = new ArrayList<>();
        for (int item : items) buttonItems.add(new ButtonCheckAdapter.ButtonItem(item));
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3);
        functionList.setLayoutManager(gridLayoutManager);
        if (functionAdapter != null) {
            functionAdapter.setItems(buttonItems);
        } else {
            functionAdapter = new ButtonCheckAdapter(getContext(), buttonItems);
            functionAdapter.setListener(new ButtonCheckAdapter.OnButtonSelectListener() {
                @Override
                public void onItemButtonClick(int flag) {
                    onFunctionClick(flag);
                }
            });
            functionList.setAdapter(functionAdapter);
            functionList.addItemDecoration(new ButtonCheckAdapter.GridSpacingDecoration(20, getContext()), 0);
        }
    }

    /**
     * Slides the panel from its current drag position up by its full height. Duration is
     * proportional to the distance left: height 1000 and dragOffset -400 give abs(1000 - 400) *
     * 500 / 1000 = 300 ms, while a panel at rest takes 500 ms. Only when the animation ends are
     * the panels hidden, the frame hidden and the listener told false.
     */
    public void hideFunctionPanel() {
        if (rootView == null) {
            return;
        }
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, dragOffset,
                -rootView.getHeight());
        translateAnimation.setDuration((long)(Math.abs(rootView.getHeight() + dragOffset) * 500 /
                rootView.getHeight()));
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                functionLayout.setVisibility(View.GONE);
                intercomPanel.setVisibility(View.GONE);
                ptzPanel.setVisibility(View.GONE);
                cloudPanel.setVisibility(View.GONE);
                presenter.hideFrame();
                if (visibilityListener != null) {
                    visibilityListener.onVisibilityChanged(false);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        functionLayout.startAnimation(translateAnimation);
    }

    /**
     * Order matters: findViews must fill every field before bindListeners attaches handlers to
     * them and before initFunctionViews tags and lays out the panels.
     */
    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_monitor_bottom, null);
        findViews();
        bindListeners();
        initFunctionViews();
        return rootView;
    }

    /**
     * Ignored when the fragment was built without a presenter.
     */
    public void onBottomBarClick() {
        if (presenter == null) {
            return;
        }
        hideFunctionPanel();
        presenter.attachOverlay(bottomContainer, false);
        presenter.hideFrame();
    }

    /**
     * Acts only when a tour fragment exists and its isHidden() check is false; after the transaction the
     * detect-track switch is copied back from the tour fragment, when it has a state, so both stay
     * in step.
     */
    public void hideTourFragment() {
        if (tourFragment != null && !tourFragment.isHidden()) {
            FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.bottom_in, R.anim.bottom_out);
            fragmentTransaction.remove(tourFragment).commit();
            if (tourFragment.getDetectTrackValue() != null) {
                detectTrackItem.setSwitchState(tourFragment.getDetectTrackValue());
            }
        }
    }

    public final void findCloudButtons() {
        cloudVideoButton = (ButtonCheck) cloudPanel.findViewById(R.id.monitor_cloud_video);
        cloudPicButton = (ButtonCheck) cloudPanel.findViewById(R.id.monitor_cloud_pic);
    }

    /**
     * Panel tags hold the translated panel titles, and lightLabel starts as the light panel's
     * title.
     */
    public final void initFunctionViews() {
        intercomPanel.setTag(FunSDK.TS("TR_Monitor_Fun_Intercom"));
        ptzPanel.setTag(FunSDK.TS("TR_Monitor_Fun_Ptz"));
        lightPanel.setTag(FunSDK.TS("TR_Monitor_Fun_Light"));
        cloudPanel.setTag(FunSDK.TS("TR_Monitor_Cloud_Storage"));
        lightLabel = (String)lightPanel.getTag();

        BaseActivity.initViewGroup((ViewGroup)cloudPanel);
        BaseActivity.initViewGroup((ViewGroup)intercomPanel);
        BaseActivity.initViewGroup((ViewGroup)ptzPanel);

        recordHelper = new CloudRecordHelper(this);
        pageHelper = new AnimatorHolder(functionList);
        pageHelper.setListener(this);

        // The fragment registers as page listener and as MonitorManager listener here; the
        // MonitorManager registration is removed in onDestroy.
        mediaPager.addOnPageChangeListener(this);
        MonitorManager.getInstance().addListener(this);


        // The first layout pass runs before the asynchronous cloud answer, with cloudEnabled still
        // false, so the cloud playback item stays hidden until queryCloudService reports.
        updateFunctionLayout();
        queryCloudService();

    }


    public final void findTalkButtons() {
        talkButton = (RippleButton) intercomPanel.findViewById(R.id.monitor_talk);
        viewButton = (ButtonCheck) intercomPanel.findViewById(R.id.monitor_view);
        snapshotButton = (ButtonCheck) intercomPanel.findViewById(R.id.monitor_snapshot);
    }

    /**
     * Most controls share this fragment's onClick or onButtonCheck and are told apart there by
     * view id.
     */
    public final void bindListeners() {
        cloudPlaybackItem.setOnClickListener(this);
        localPlaybackItem.setOnClickListener(this);
        lightAlarmItem.setOnClickListener(this);
        viewButton.setOnButtonClick(this);
        snapshotButton.setOnButtonClick(this);
        cloudVideoButton.setOnButtonClick(this);
        cloudPicButton.setOnButtonClick(this);

        ptzTab.setOnClickListener(this);
        normalTab.setOnClickListener(this);
        popupMenu.setItemClickListener(this);
        popupMenu.setButtonCheckListener(this);
        lightAlarmPopup.setItemClickListener(this);
        lightAlarmPopup.setDismissCallback(new LightAlarmPopup.LightAlarmDismissListener() {
            @Override
            public void onDismiss() {
                presenter.attachOverlay(bottomContainer, false);
            }
        });
        ptzControl.setOnPtzViewListener(this);
        // Applied only if the listener was set before the views existed; setTalkTouchListener
        // covers the later case.
        if (talkTouchListener != null) {
            talkButton.setOnTouchListener(talkTouchListener);
        }
        zoomInView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Press and hold: ACTION_DOWN sends window state 9 with false and a pressed icon,
                // release or cancel sends 9 with true and restores the icon. Returning false
                // leaves the event unconsumed.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        presenter.setWindowState(9, false);
                        zoomInView.setImageResource(R.drawable.ic_zoom_in_sel);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        presenter.setWindowState(9, true);
                        zoomInView.setImageResource(R.drawable.ic_zoom_in_nor);
                        break;
                }
                return false;
            }
        });

        zoomOutView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Same press-and-hold pattern as zoom in, using window state 8.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        presenter.setWindowState(8, false);
                        zoomOutView.setImageResource(R.drawable.ic_zoom_out_sel);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        presenter.setWindowState(8, true);
                        zoomOutView.setImageResource(R.drawable.ic_zoom_out_nor);
                        break;
                }
                return false;
            }
        });


        // Dragging the panel upwards follows the finger and closes it on release
        functionLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes every event so this listener keeps receiving MOVE and
                // UP. Only upward drags (negative offset) move the panel, held in place by
                // fill-after; releasing after an upward drag hides the panel from where it was
                // left, and a downward drag does nothing.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    touchStartY = event.getY();
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    float currentY = event.getY();
                    dragOffset = currentY - touchStartY;
                    if (dragOffset < 0) {
                        TranslateAnimation translateAnimation = new TranslateAnimation(
                                0, 0, dragOffset, dragOffset);
                        translateAnimation.setFillAfter(true);
                        functionLayout.startAnimation(translateAnimation);
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (dragOffset < 0) {
                        hideFunctionPanel();
                    }
                }
                return true;
            }
        });

        detectTrackItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Works only while the presenter's overlay is shown: the overlay is detached from
                // bottomContainer and the light-alarm popup is opened; otherwise a tip asks for
                // video to be playing.
                if (presenter.isOverlayShown()) {
                    presenter.detachOverlay(bottomContainer, true);
                    lightAlarmPopup.showPopup();
                } else {
                    Toast.makeText(getContext(), FunSDK.TS("TR_Need_Video_Play_Can_Operation"), Toast.LENGTH_LONG).show();
                }
            }
        });

        listenLayoutChange();
    }

    /**
     * Returns without rebuilding the grid if the fragment is gone or has no context. A new keypad
     * is inflated each time a preset-capable device is laid out, and the function grid is always
     * rebuilt afterwards.
     */
    public final void initPresetKeypad() {
        if (isDestroyedOrDetached() || getContext() == null) {
            return;
        }
        if (deviceInfo.supportsPreset()) {
            // The keypad's commands go to the selected channel; no preset panel shows their results here.
            presetManager = new PresetPresenter(getActivity(), PresetFragment.newInstance(), deviceInfo.getDevId(), deviceInfo.getChnId());
            presetKeypad = new PresetKeypad();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            presetKeypad.bindView(inflater.inflate(R.layout.view_preset_layout, null));
        }
        setupFunctionList();
    }

    /**
     * Zoom labels are the translated "Zoom" text followed by "+" or "-".
     */
    public final void findPtzViews() {
        ptzControl = (PtzView) ptzPanel.findViewById(R.id.btn_ptz);
        zoomInView = (ImageView) ptzPanel.findViewById(R.id.btn_zoom_in);
        zoomOutView = (ImageView) ptzPanel.findViewById(R.id.btn_zoom_out);

        ((TextView) ptzPanel.findViewById(R.id.tv_zoom_in)).setText(FunSDK.TS("Zoom") + "+");
        ((TextView) ptzPanel.findViewById(R.id.tv_zoom_out)).setText(FunSDK.TS("Zoom") + "-");
    }

    public final void findViews() {
        mediaPager = (ViewPager) rootView.findViewById(R.id.media_view_pager);
        indicator = (IndicatorView) rootView.findViewById(R.id.indicator_view);
        functionList = (RecyclerView) rootView.findViewById(R.id.rl_top_layout);
        fragmentContainer = (FrameLayout) rootView.findViewById(R.id.fragment_container);
        intercomPanel = rootView.findViewById(R.id.fragment_monitor_intercom);
        ptzPanel = rootView.findViewById(R.id.fragment_monitor_ptz);
        lightPanel = (ViewGroup) rootView.findViewById(R.id.fragment_monitor_light);
        cloudPanel = rootView.findViewById(R.id.fragment_monitor_cloud);

        cloudPlaybackItem = (ListSelectItemForCloud) rootView.findViewById(R.id.lsi_cloud_playback);
        localPlaybackItem = (ListSelectItem) rootView.findViewById(R.id.lsi_local_playback);
        lightAlarmItem = (ListSelectItem) rootView.findViewById(R.id.lsi_light_alarm);
        localPlaybackItem.setTip(FunSDK.TS("TR_Hard_Disk_Playback_Tip"));

        functionLayout = (RelativeLayout) rootView.findViewById(R.id.ll_function_view);
        functionLayout2 = (LinearLayout) rootView.findViewById(R.id.ll_function_view2);
        // bottomContainer is the light-alarm popup's bottom layout; it is the view handed to
        // presenter.showOverlay and detachOverlay throughout this class.
        popupMenu = new CloudPopupMenu(getActivity());
        lightAlarmPopup = new LightAlarmPopup(getActivity());
        bottomContainer = lightAlarmPopup.getBottomLayout();
        detectTrackItem = (ListSelectItem) rootView.findViewById(R.id.lis_normal_detect_track);
        normalTab = (TextView) rootView.findViewById(R.id.normal_tv);
        ptzTab = (TextView) rootView.findViewById(R.id.ptz_tv);
        ptzLayout = (LinearLayout) rootView.findViewById(R.id.ll_ptz);

        findTalkButtons();
        findPtzViews();
        findCloudButtons();
    }

    @Override
    public void updateTrack(String trackId, boolean isCloud, int position) {
        LoadingDialog.getInstance(getContext()).dismiss();
        if (trackId != null) {
            if (isCloud) {
                Intent intent = new Intent(getContext(), MessageNotificationActivity.class);
                intent.putExtra("time", trackId);
                intent.putExtra("devId", deviceInfo.getDevId());
                startActivity(intent);
            } else {
                Intent intent = new Intent(getContext(), AlarmPicShowActivity.class);
                intent.putExtra("time", trackId);
                intent.putExtra("devId", deviceInfo.getDevId());
                intent.putExtra("chnId", position);
                startActivity(intent);
            }
        } else {
            Toast.makeText(getContext(), FunSDK.TS("EE_NOT_FOUND_ALARM_INFO"), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void openAlarmPicVideo(String devId, int channel, boolean isCloud) {
        Calendar calendar = Calendar.getInstance();
        Intent intent = new Intent(getContext(), CloudPlayBackActivity.class);
        intent.putExtra("year", calendar.get(Calendar.YEAR));
        intent.putExtra("month", calendar.get(Calendar.MONTH));
        intent.putExtra("day", calendar.get(Calendar.DAY_OF_MONTH));
        intent.putExtra("devId", devId);
        intent.putExtra("chnId", channel);
        intent.putExtra("isNvr", isCloud);
        startActivity(intent);
    }

    /**
     * True only when the talk button exists and its value is 1.
     */
    public boolean isTalkEnabled() {
        return talkButton != null && talkButton.getButtonValue() == 1;
    }

    public boolean isIntercomVisible() {
        return intercomPanel != null && intercomPanel.getVisibility() == View.VISIBLE;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public boolean isLightPanelVisible() {
        return lightPanel != null && lightPanel.getVisibility() == View.VISIBLE;
    }

    public boolean isPtzPanelVisible() {
        return ptzPanel != null && ptzPanel.getVisibility() == View.VISIBLE;
    }

    public boolean isDevicePlaying() {
        if (deviceInfo != null) {
            return deviceInfo.isDevicePlaying();
        }
        return false;
    }

    @Override
    public void setTracking(boolean isTracking) {
        if (isTracking) {
            Toast.makeText(activity, FunSDK.TS("TR_Set_Watch_S"), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Undoes the MonitorManager registration made in initFunctionViews after the base call.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        MonitorManager.getInstance().removeListener(this);
        if (ptzManager != null) {
            ptzManager.setCallback(null);
        }
    }

    /**
     * Skipped until the intercom panel has been measured; each button taller than or as tall as
     * the panel is capped at the panel's height.
     */
    public void adjustButtonHeights(boolean zoomAction) {
        if (intercomPanel.getHeight() == 0) {
            return;
        }
        if (talkButton.getHeight() >= intercomPanel.getHeight()) {
            talkButton.setMaxHeight(intercomPanel.getHeight());
        }
        if (snapshotButton.getHeight() >= intercomPanel.getHeight()) {
            snapshotButton.setMaxHeight(intercomPanel.getHeight());
        }
        if (viewButton.getHeight() >= intercomPanel.getHeight()) {
            viewButton.setMaxHeight(intercomPanel.getHeight());
        }
    }

    @Override
    public boolean isTracking() {
        return isAdded() && !isFinishingOrDestroyed();
    }


    @Override
    public void openCloudStorage(String devId, boolean isCloud)  {
        Intent intent;
        if (AppUtils.isNewCloudWeb()){
            intent = new Intent(getActivity(), CloudWebActivity.class);
        }else {
            intent = new Intent(getActivity(), OldCloudWebActivity.class);
        }
        if (isCloud) {
            intent.putExtra("isNvr", true);
            intent.putExtra("chnId", deviceInfo.getChnId());
        }
        startActivity(intent);
    }

    /**
     * Ids match those built by setupFunctionList: 0 opens the tour fragment in watch-point mode, 3
     * opens the flip/mirror dialog and 4 opens it in tour mode; 0 and 4 need the overlay to be
     * shown.
     */
    public final void onFunctionClick(int id) {
        switch (id) {
            case 0: {
                if (presenter.isOverlayShown()) {
                    showTourFragment(false);
                } else {
                    Toast.makeText(getContext(), FunSDK.TS("TR_Need_Video_Play_Can_Operation"), Toast.LENGTH_LONG).show();
                }
            }break;
            case 1:
            case 2:
                if (presetKeypad != null) {
                    presetKeypad.dialog = DialogHelper.showViewDialog(getContext(), presetKeypad.rootView, false,
                            (int)(screenWidth * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT, null);
                }
                break;
            case 3:
                // The dialog is created once and reused. Its switches are reset to off, ptzCmd is
                // cleared and needPtzRefresh is set, so the dialog appears only after the
                // manager's callback has filled in the real flip and mirror values.
                if (flipMirrorPopup == null) {
                    flipMirrorPopup = new PtzDirectionDialog(getContext());
                    flipMirrorPopup.setFlipListener(enabled -> applyFlipOperation(enabled));
                    flipMirrorPopup.setMirrorListener(enabled -> applyMirrorOperation(enabled));
                }
                flipMirrorPopup.setSwitchStates(false, false);
                if (ptzManager != null) {
                    LoadingDialog.getInstance(getContext()).show();
                    ptzCmd = null;
                    needPtzRefresh = true;
                    ptzManager.setUserRequest(true);
                    ptzManager.requestPtzConfig(deviceInfo.getDevId(), deviceInfo.getChnId(), true, true);
                }
                break;
            case 4:
                if (presenter.isOverlayShown()) {
                    showTourFragment(true);
                } else {
                    Toast.makeText(getContext(), FunSDK.TS("TR_Need_Video_Play_Can_Operation"), Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    @Override
    public boolean onButtonClick(ButtonCheck buttonCheck, boolean isChecked) {
        switch (buttonCheck.getId()) {
            case R.id.monitor_view: {
                if (!DataCenter.getInstance().hasLocalStoragePermission(deviceInfo.getDevId())) {
                    Toast.makeText(getContext(), FunSDK.TS("TR_No_Local_Storage_Permission_tip"), Toast.LENGTH_SHORT).show();
                    return false;
                }
                if (StringUtils.isStringNULL(deviceInfo.getDevId())) {
                    return false;
                }
                popupMenu.setLocalMode(true);
                popupMenu.showMenu();
            }break;
            case R.id.monitor_cloud_video:
            case R.id.popup_cloud_video: {
                recordHelper.openCloudPage(getContext(), deviceInfo.getDevId(), 1, -1);
                popupMenu.hideMenu();
            }break;
            case R.id.monitor_cloud_pic:
            case R.id.popup_cloud_pic: {
                recordHelper.openCloudPage(getContext(), deviceInfo.getDevId(), 2, -1);
                popupMenu.hideMenu();
            }break;
            case R.id.monitor_snapshot: {
                presenter.showFrame();
                return false;
            }
            case R.id.btn_zoom_in: {
                presenter.clearChannel();
                return false;
            }
        }
        return false;
    }

    /**
     * The new device and channel are stored first so that the tour fragment and the cloud query,
     * run only when isAdded() is true, use them.
     */
    public void updateDevice(String devId, int channel) {
        deviceInfo.setDevId(devId);
        deviceInfo.setChnId(channel);
        if (isAdded()) {
            hideTourFragment();
            queryCloudService();
        }
    }

    /**
     * Builds grid ids in a fixed order: 0 for detect tracking, 1 and 2 for presets, 3 always, 4
     * for tour. A device with presets only gives 1, 2, 3.
     */
    public final void setupFunctionList() {
        List<Integer> functionItems = new ArrayList<>();
        if (deviceInfo.supportsDetectTrack()) {
            functionItems.add(0);
        }
        if (deviceInfo.supportsPreset()) {
            functionItems.add(1);
            functionItems.add(2);
        }
        functionItems.add(3);
        if (deviceInfo.supportsTour()) {
            functionItems.add(4);
        }
        setupFunctionGrid(functionItems);
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            lightPanel.removeAllViews();
        }
    }

    public void cancelTalk() {
        if (talkButton != null) {
            talkButton.cancel();
        }
    }

    @Override
    public boolean isDetecting() {
        return presenter != null && presenter.isPlaying();
    }

    /**
     * A null listener keeps the previous one; when the button does not exist yet, bindListeners
     * applies the stored listener later.
     */
    public void setTalkTouchListener(View.OnTouchListener listener) {
        if (listener != null) {
            talkTouchListener = listener;
        }
        if (talkButton != null) {
            talkButton.setOnTouchListener(talkTouchListener);
        }
    }

    public void setTalkUpGestureEnabled(boolean enabled) {
        if (talkButton != null) {
            talkButton.setUpGestureEnable(enabled);
        }
    }

    /**
     * Any open tour fragment is closed first. Showing the panel makes the intercom part visible
     * and the PTZ part gone, then slides the panel in.
     */
    public void showFunctionPanel(boolean isVisible) {
        hideTourFragment();
        if (isVisible) {
            if (functionLayout == null) {
                return;
            }
            functionLayout.setVisibility(View.VISIBLE);
            intercomPanel.setVisibility(View.VISIBLE);
            ptzPanel.setVisibility(View.GONE);
            animateFunctionIn(functionLayout);
        } else {
            hideFunctionPanel();
        }
    }

    @Override
    public void showTrackData(DetectTrackBean trackData) {
        if (trackData == null) {
            return;
        }
        try {
            if (deviceInfo.supportsDetectTrack()) {
                detectTrackItem.setVisibility(View.VISIBLE);
            }
            detectTrackItem.setSwitchState(trackData.getEnable() == 1 ? 1 : 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Showing hides both panels, shows the overlay and opens the popup; hiding needs
     * functionLayout and reverses those steps. The presenter's frame is hidden in both cases.
     */
    public void setLightAlarmPanel(boolean isVisible) {
        if (isVisible) {
            intercomPanel.setVisibility(View.GONE);
            ptzPanel.setVisibility(View.GONE);
            presenter.attachOverlay(bottomContainer, true);
            lightAlarmPopup.showPopup();
        } else {
            if (functionLayout == null) {
                return;
            }
            functionLayout.setVisibility(View.GONE);
            presenter.attachOverlay(bottomContainer, false);
            lightAlarmPopup.hidePopup();
        }
        presenter.hideFrame();
    }

    /**
     * Refreshes only for the current channel, and only when the requested visibility differs from
     * whether the light panel is in attachedViews.
     */
    public void onChannelVisibilityChanged(int channel, boolean isVisible) {
        if (deviceInfo != null && channel == deviceInfo.getChnId()  &&  lightPanel != null &&
                ((isVisible && !attachedViews.contains(lightPanel))
                        || (!isVisible && attachedViews.contains(lightPanel)))) {
            updateFunctionLayout();
        }
    }

    @Override
    public void onPause() {
        // Any dialog still showing is dismissed before the base class handles the call.
        PtzDirectionDialog confirmDialog = flipMirrorPopup;
        if (confirmDialog != null && confirmDialog.isDialogShowing()) {
            flipMirrorPopup.hideDialog();
        }
        super.onPause();
    }

    /**
     * Keeps the light panel's tag and lightLabel equal, as initFunctionViews sets them.
     */
    public void setLightLabel(String label) {
        lightPanel.setTag(label);
        lightLabel = label;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add_preset: {
                // The keypad dialog, 80 percent of the screen width, is stored in presetKeypad so
                // its cancel button can dismiss it; nothing happens for devices without presets.
                if (presetKeypad != null) {
                    presetKeypad.dialog = DialogHelper.showViewDialog(getContext(), presetKeypad.rootView, false,
                            (int)(screenWidth * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT, null);
                }
            }break;
            case R.id.ll_bottom_bg:
                onBottomBarClick();
                break;
            case R.id.lsi_cloud_playback:{
                recordHelper.openCloudPage(getContext(), deviceInfo.getDevId(), 1, deviceInfo.getChnId());
                popupMenu.hideMenu();}
                break;
            case R.id.popup_cloud:{
                recordHelper.openCloudPage(getContext(), deviceInfo.getDevId(), 1, deviceInfo.getChnId());
                popupMenu.hideMenu();
            }break;
            case R.id.popup_light_alarm_cancel:
                lightAlarmPopup.hidePopup();
                break;
            case R.id.popup_cancel:
                popupMenu.hideMenu();
                break;
            case R.id.lsi_local_playback:
            case R.id.popup_record: {
                // Local playback and the album both require presenter.isMuted() to be true;
                // otherwise a tip is shown and the early return leaves the popup menu open.
                if (!presenter.isMuted()) {
                    Toast.makeText(getContext(), FunSDK.TS("No_SDcard"), Toast.LENGTH_LONG).show();
                    return;
                }
                Intent intent = new Intent(getContext(), PlayBackActivity.class);
                intent.putExtra("devId", deviceInfo.getDevId());
                intent.putExtra("devType", deviceInfo.getDevType());
                intent.putExtra("cloudState", cloudState);
                intent.putExtra("chnId", deviceInfo.getChnId());
                intent.putExtra("is_activity_destroy_sleep_dev", false);
                startActivity(intent);
                popupMenu.hideMenu();
            }break;
            case R.id.popup_album: {
                if (!presenter.isMuted()) {
                    Toast.makeText(getContext(), FunSDK.TS("No_SDcard"), Toast.LENGTH_LONG).show();
                    return;
                }
                Intent intent = new Intent(getContext(), CoinMediaActivity.class);
                startActivity(intent);
                popupMenu.hideMenu();
            }break;
            case R.id.lsi_light_alarm:
                setLightAlarmPanel(true);
                break;
            case R.id.normal_tv:
                showFunctionList();
                break;
            case R.id.ptz_tv:
                showPtzTab();
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (flipMirrorPopup != null && flipMirrorPopup.isDialogShowing())
            flipMirrorPopup.hideDialog();
        if (lightAlarmPopup != null && lightAlarmPopup.isPopupShowing()) {
            lightAlarmPopup.hidePopup();
        }
    }

    public void setVisibilityListener(MonitorBottomFragment.VisibilityListener listener) {
        visibilityListener = listener;
    }

    /**
     * Same as showFunctionPanel but with the PTZ part and the PTZ tab selected instead of the
     * intercom part.
     */
    public void showPtzPanel(boolean isVisible) {
        hideTourFragment();
        if (isVisible) {
            if (functionLayout == null) {
                return;
            }
            functionLayout.setVisibility(View.VISIBLE);
            intercomPanel.setVisibility(View.GONE);
            ptzPanel.setVisibility(View.VISIBLE);
            showPtzTab();
            animateFunctionIn(functionLayout);
        } else {
            hideFunctionPanel();
        }
    }

    public void setDetectTrackState(int state) {
        detectTrackItem.setSwitchState(state);
    }

    /**
     * dragOffset is reset so a later hide starts from the rest position; the panel always slides
     * down from one full height above in 500 ms.
     */
    public void animateFunctionIn(View view) {
        dragOffset = 0;
        TranslateAnimation translateAnimation = new
                TranslateAnimation(0, 0, -rootView.getHeight(), 0);
        translateAnimation.setDuration(500);
        view.startAnimation(translateAnimation);
        if (visibilityListener != null) {
            visibilityListener.onVisibilityChanged(true);
        }
    }

    /**
     * The fragment is created and wired once, then on every call its mode, device, channel and
     * listener are set again, so a reused instance follows updateDevice. It is added under its
     * class name as tag, and later calls find it by that tag and reuse it.
     */
    public final void showTourFragment(boolean isTour) {
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.bottom_in, R.anim.bottom_out);
        if (tourFragment == null) {
            tourFragment = TourFragment.newInstance();
            tourFragment.setWbsMonitorBottomFragment(this);
            tourFragment.setPresenterListener(deviceInfo.getTourListener());
            tourFragment.showCancelButton();
        }
        if (isTour) {
            tourFragment.setTourVisible(true);
            tourFragment.setWatchPointLayoutVisible(false);
        } else {
            tourFragment.setTourVisible(false);
            tourFragment.setWatchPointLayoutVisible(true);
        }
        tourFragment.setWatchPointButtonHidden(true);
        tourFragment.setDevice(deviceInfo.getDevId(), deviceInfo.getChnId());
        tourFragment.setPresenterListener(deviceInfo.getTourListener());

        if (fragmentManager.findFragmentByTag(TourFragment.class.getName()) == null) {
            transaction.add(R.id.fragment_container, tourFragment, TourFragment.class.getName()).commit();
        } else {
            if (tourFragment.isHidden()) {
                transaction.show(tourFragment).commit();
            } else {
                transaction.remove(tourFragment).commit();
            }
        }
    }

    /**
     * 获取云服务信息
     */
    public final void queryCloudService() {
        // The answer arrives in a callback and may come after the device has changed; an answer
        // for a device or channel that is no longer selected is dropped.
        if (getContext() == null || deviceInfo == null) {
            return;
        }
        final String queryDevId = deviceInfo.getDevId();
        final int queryChnId = deviceInfo.getChnId();
        AbilityManager.getInstance().queryAbility(getContext(), deviceInfo.getDevId(), true, new DeviceCallback<Map<String, Object>>() {
            @Override
            public void onResult(Map<String, Object> serviceList) {
                if (!StringUtils.contrast(queryDevId, deviceInfo.getDevId()) || queryChnId != deviceInfo.getChnId()) {
                    return;
                }
                if (serviceList != null) {
                    boolean hasPurchasePermission = DataCenter.getInstance().hasCloudPurchasePermission(deviceInfo.getDevId());
                    boolean hasViewPermission = DataCenter.getInstance().hasViewCloudVideoPermission(deviceInfo.getDevId());
                    // Both values are reset on every answer, so each answer fully decides the
                    // result.
                    cloudEnabled = false;
                    cloudState = 0;

                    // A missing key counts as false; a present key is cast to boolean directly.
                    boolean vidSupport = serviceList.containsKey("xmc.css.vid.support") ?
                            (boolean) serviceList.get("xmc.css.vid.support") : false;
                    boolean vid_normal = serviceList.containsKey("xmc.css.vid.normal") ?
                            (boolean) serviceList.get("xmc.css.vid.normal") : false;
                    boolean vid_enable = serviceList.containsKey("xmc.css.vid.enable") ?
                            (boolean) serviceList.get("xmc.css.vid.enable") : false;

                    String[] vid_enables = null;
                    String[] vid_expires = null;

                    // Channel lists are underscore-separated strings, one value per channel, such
                    // as "true_false_true" with expiries "100_0_200"; non-string values leave the
                    // arrays null.
                    if (serviceList.containsKey("xmc.css.vid.enable.channels")) {
                        Object oj = serviceList.get("xmc.css.vid.enable.channels");
                        if (oj instanceof String) {
                            String channels = (String)oj;
                            if (channels != null) {
                                vid_enables = channels.split("_");
                            }
                        }
                    }

                    if (serviceList.containsKey("xmc.css.vid.expirationtime.channels")) {
                        Object oj = serviceList.get("xmc.css.vid.expirationtime.channels");
                        if (oj instanceof String) {
                            String expires = (String)oj;
                            if (expires != null) {
                                vid_expires = expires.split("_");
                            }
                        }
                    }

                    // Stays -1 when the key is missing or not an Integer, and -1 lifts the cap in
                    // the checks below.
                    int maxChannel = -1;
                    if (serviceList.containsKey("xmc.css.maxchannel")) {
                        Object oj = serviceList.get("xmc.css.maxchannel");
                        if (oj instanceof Integer) {
                            maxChannel = (int)oj;
                        }
                    }
                    // The per-channel path needs support and two lists of equal length, and only
                    // the entry at the current channel index is read. Example: channel 1 with
                    // enables "true_true" and a future expiry at index 1 gives state 1, enabled
                    // only with view permission. A channel beyond the lists leaves state 0.
                    if (vidSupport && vid_enables != null && vid_expires != null
                            && vid_enables.length == vid_expires.length) {
                        try {
                            for (int i = 0; i < vid_expires.length; ++i) {
                                if (i == deviceInfo.getChnId()) {
                                    long expireTimeInS = Long.parseLong(vid_expires[i]);
                                    if (expireTimeInS > 0 && "true".equals(vid_enables[i])) {
                                        if (expireTimeInS > (System.currentTimeMillis() / 1000)) {
                                            cloudState = 1;
                                            if (hasViewPermission) {
                                                cloudEnabled = true;
                                            } else {
                                                cloudEnabled = false;
                                            }
                                        } else {
                                            cloudState = 2;
                                            // An expired channel is offered for purchase only when
                                            // there is no cap or the cap exceeds the active count,
                                            // and the user has both permissions; maxChannel 4 with
                                            // 4 active channels gives false.
                                            if ((maxChannel < 0 || maxChannel > countEnabledChannels(vid_enables, vid_expires))
                                                    && hasPurchasePermission && hasViewPermission) {
                                                cloudEnabled = true;
                                            } else {
                                                cloudEnabled = false;
                                            }
                                        }
                                    } else {
                                        cloudState = 3;
                                        if ((maxChannel < 0 || maxChannel > countEnabledChannels(vid_enables, vid_expires))
                                                && hasPurchasePermission && hasViewPermission) {
                                            cloudEnabled = true;
                                        } else {
                                            cloudEnabled = false;
                                        }
                                    }
                                    break;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Fallback using the single device-wide expiry; a missing or unparsable
                        // value leaves isExpire true through the caught exception.
                        long expire = -1;
                        boolean isExpire = true;
                        try {
                            expire = Long.parseLong(serviceList.get(
                                    "xmc.css.vid.expirationtime").toString());
                            isExpire = (expire > 0 && expire > (System.currentTimeMillis() / 1000)) ? false : true;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (vidSupport) {
                            if (vid_enable) {
                                if (vid_normal && !isExpire) {
                                    cloudState = 1;
                                    if (hasViewPermission) {
                                        cloudEnabled = true;
                                    } else {
                                        cloudEnabled = false;
                                    }
                                } else {
                                    cloudState = 2;
                                    if (hasPurchasePermission && hasViewPermission) {
                                        cloudEnabled = true;
                                    } else {
                                        cloudEnabled = false;
                                    }
                                }
                            } else {
                                cloudState = 3;
                                if (hasPurchasePermission && hasViewPermission) {
                                    cloudEnabled = true;
                                } else {
                                    cloudEnabled = false;
                                }
                            }
                        } else {
                            cloudState = 0;
                        }
                    }
                    // A null answer sets state 0 but leaves cloudEnabled and the layout as they
                    // were.
                    cloudPlaybackItem.setCloudState(cloudState);
                    updateFunctionLayout();
                } else {
                    cloudState = 0;
                    cloudPlaybackItem.setCloudState(cloudState);
                }
            }
        }, "xmc.service");
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Each step sets one entry's visibility from permissions or device abilities. Everything runs
     * inside one try block, so an exception part way leaves the later steps undone.
     */
    public final void updateFunctionLayout() {
        try {
            layoutState = 0;
            if (cloudEnabled) {
                cloudPlaybackItem.setVisibility(View.VISIBLE);
            } else {
                cloudPlaybackItem.setVisibility(View.GONE);
            }
            if (DataCenter.getInstance().hasLocalStoragePermission(deviceInfo.getDevId())) {
                localPlaybackItem.setVisibility(View.VISIBLE);
            } else {
                localPlaybackItem.setVisibility(View.GONE);
            }
            if (deviceInfo.supportsPtzConfig()) {
                // This request is marked as automatic, so the callback refreshes ptzCmd without
                // opening the flip/mirror dialog.
                ptzManager.setUserRequest(false);
                ptzManager.requestPtzConfig(deviceInfo.getDevId(), deviceInfo.getChnId(), true, false);
                presenter.setPtzConfigSupported(true);
            } else {
                presenter.setPtzConfigSupported(false);
            }
            if (deviceInfo.supportsLightAlarm()) {
                lightAlarmItem.setVisibility(View.VISIBLE);
            } else {
                lightAlarmItem.setVisibility(View.GONE);
            }
            updateTalkButton();
            if (deviceInfo.supportsDetectTrack()) {
                deviceInfo.queryDetectTrack();
                deviceInfo.queryDetectConfig();
            } else {
                detectTrackItem.setVisibility(View.GONE);
            }
            // Rebuilds the preset keypad and the function grid every time the layout is refreshed.
            initPresetKeypad();
            boolean flag = deviceInfo.supportsZoom();
            ptzPanel.findViewById(R.id.ll_zoom_out).setVisibility(flag ? View.VISIBLE : View.GONE);
            ptzPanel.findViewById(R.id.ll_zoom_in).setVisibility(flag ? View.VISIBLE : View.GONE);

            // Once the root is measured, both function layouts take its full measured height,
            // which is also the distance used by the slide animations.
            if (rootView.getMeasuredHeight() > 0) {
                ViewGroup.LayoutParams layoutParams = functionLayout.getLayoutParams();
                layoutParams.height = rootView.getMeasuredHeight();
                functionLayout.setLayoutParams(layoutParams);
                ViewGroup.LayoutParams layoutParams1 = functionLayout2.getLayoutParams();
                layoutParams1.height = rootView.getMeasuredHeight();
                functionLayout2.setLayoutParams(layoutParams1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void refreshLayout() {
        updateFunctionLayout();
    }

    @Override
    public void onStop() {
        super.onStop();
        // talkButton is dereferenced without a null check, so views must exist by the time this
        // runs.
        talkButton.reset();
    }

    public void refreshIfPtzShown() {
        // Refreshes whenever the PTZ panel exists, whether or not it is visible.
        if (ptzPanel != null) {
            updateFunctionLayout();
        }
    }

    @Override
    public void onPageSelected(int position) {
        throw null;
    }

    @Override
    public void onPageScrollStateChanged(int position) {}

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

    @Override
    public void onMonitorEvent(MonitorManager.MonitorEventListener state) {}

    public void release() {}
}
