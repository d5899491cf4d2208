/*
 * Lets the user pick a road-lamp work mode (Auto, Timing or AlwaysOff) and, for Timing, a start
 * and end time, then writes the whole RoadLamp config back to the device. On start it asks the
 * device for both the "Camera.RoadLamp" config and the "RoadLampAbility" mode list; the replies
 * come back through OnFunSDKResult in either order, and the screen is only refreshed once both
 * roadLamp and supportedModes are filled. Mode taps and confirmed times change the shared roadLamp
 * object and save it at once. Time editing is steered by editTarget: tapping a time text sets it,
 * loads the current value into hour/minute, and opens the picker panel, whose confirm button
 * rewrites the first slot of every day.
 */
package com.sydevia.devset.idr;

import app.common.ToastUtil;
import app.ui.ErrorHandler;
import convert.ByteConverter;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.app.fxw.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.StringUtils;
import com.mobile.base.BaseActivity;
import com.ui.controls.ListSelectItem;
import com.ui.controls.NumberPicker;
import com.ui.controls.XTitleBar;
import com.sydevia.data.RoadLamp;

import java.util.ArrayList;
import java.util.List;

/**
 * 路灯工作模式设置
 */
public class AOVRoadLampSettingActivity extends BaseActivity {
    public ListSelectItem autoLightItem; // 自动
    public ListSelectItem timingLightItem; // 定时
    public ConstraintLayout timeLayout; // 时间选择
    public TextView startTimeText; // 开始时间
    public TextView endTimeText; // 结束时间
    public ListSelectItem alwaysOffLightItem; // 常灭
    public RoadLamp roadLamp; // 路灯配置对象
    public List<String> supportedModes; // 设备支持的模式列表
    public int editTarget; // 1=编辑开始时间, 2=编辑结束时间
    // ===== 时间选择器相关字段 =====
    public RelativeLayout timePickerPanel; // 时间选择器面板
    public RelativeLayout timePickerLayout; // 时间选择器布局
    public XTitleBar titleBar;
    public NumberPicker hourPicker; // 小时选择器
    public NumberPicker minutePicker; // 分钟选择器
    public TextView cancelText; // 取消按钮
    public TextView sureText; // 确认按钮
    public TextView errorTipText; // 错误提示
    public TextView selectedText; // 选中文字
    public View backgroundView; // 背景遮罩
    /**
     * Filled by loadPickerValues just before the picker opens; when setupPickers runs during
     * creation nothing has set them yet, so both are still the int default 0.
     */
    public int hour;
    public int minute;


    @Override
    public void initLayout(Bundle savedInstanceState) {
        // requestWindowFeature must come before setContentView, and every later step needs the
        // views that findViews and initPickerViews look up.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_aov_road_lamp_setting);
        findViews();
        initPickerViews();
        initListeners();
        requestConfig();
        setupPickers();
    }

    public final void findViews() {
        titleBar = findViewById(R.id.xb_road_lamp_setting);
        autoLightItem = findViewById(R.id.lsi_auto_light);
        timingLightItem = findViewById(R.id.lsi_time_light);
        alwaysOffLightItem = findViewById(R.id.lsi_always_off);
        timeLayout = findViewById(R.id.cl_time);
        startTimeText = findViewById(R.id.tv_start_time);
        endTimeText = findViewById(R.id.tv_end_time);
        timePickerPanel = findViewById(R.id.alarm_setting_buttom_timepick);
        // Registering the activity as listener makes the panel and its layout clickable, but
        // onViewClick has no branch for their ids.
        timePickerPanel.setOnClickListener(this);
        timePickerLayout = findViewById(R.id.timepicker_rl);
        timePickerLayout.setOnClickListener(this);
    }

    public final void initListeners() {
        // Back in the title bar just closes the screen, so a time picked but not confirmed is
        // lost.
        titleBar.setLeftClick(this::finish);
        autoLightItem.setOnClickListener(this::onAutoModeClick);
        timingLightItem.setOnClickListener(this::onTimingModeClick);
        alwaysOffLightItem.setOnClickListener(this::onAlwaysOffModeClick);
        startTimeText.setOnClickListener(this);
        endTimeText.setOnClickListener(this);
    }

    /**
     * 请求配置数据
     */
    public final void requestConfig() {
        // Only the config reply dismisses this dialog; the ability reply never touches it.
        getLoadingDialog().show();
        // Both requests are sent at once without waiting for each other; the screen is only
        // refreshed once both replies have arrived.
        FunSDK.DevGetConfigByJson(getUserId(), getDevId(), "Camera.RoadLamp", 1024, -1, 8000, 0);
        FunSDK.DevCmdGeneral(getUserId(), getDevId(), 1360, "RoadLampAbility", -1, 8000, null, -1, 0);
    }

    /**
     * 自动模式点击
     */
    private void onAutoModeClick(View view) {
        // roadLamp stays null until the config reply is parsed, so taps before then do nothing and
        // nothing is sent.
        if (roadLamp != null) {
            timeLayout.setVisibility(View.GONE);
            autoLightItem.setRightImage(1); // 自动
            timingLightItem.setRightImage(0);
            alwaysOffLightItem.setRightImage(0);
            // Only the mode string changes; saveConfig then sends the whole object, including the
            // TimeSection already stored.
            roadLamp.setWorkMode("Auto"); // 自动 模式
            saveConfig();
        }
    }

    /**
     * 定时模式点击
     */
    private void onTimingModeClick(View view) {
        if (roadLamp != null) {
            timeLayout.setVisibility(View.VISIBLE);
            // Shows the stored range as soon as the time rows become visible, because
            // refreshWorkMode may have kept them hidden until now.
            refreshTimeTexts();
            autoLightItem.setRightImage(0);
            timingLightItem.setRightImage(1); // 定时
            alwaysOffLightItem.setRightImage(0);
            roadLamp.setWorkMode("Timing"); // 定时 模式
            saveConfig();
        }
    }

    /**
     * 常灭模式点击
     */
    private void onAlwaysOffModeClick(View view) {
        if (roadLamp != null) {
            timeLayout.setVisibility(View.GONE);
            autoLightItem.setRightImage(0);
            timingLightItem.setRightImage(0);
            alwaysOffLightItem.setRightImage(1); // 常灭
            roadLamp.setWorkMode("AlwaysOff"); // 常灭 模式
            saveConfig();
        }
    }

    /**
     * 刷新所有显示
     */
    public final void refreshWorkMode() {
        // Needs roadLamp to be non-null; both callers in OnFunSDKResult check this first.
        String workMode = roadLamp.getWorkMode();
        refreshTimeTexts();
        boolean showAuto = isModeSupported("Auto");
        boolean showTiming = isModeSupported("Timing");
        boolean showAlwaysOff = isModeSupported("AlwaysOff");
        // 根据设备当前工作模式选中对应的单选框和切换定时面板可见性
        if ("Auto".equals(workMode)) {
            timeLayout.setVisibility(View.GONE);
            autoLightItem.setRightImage(1);
            timingLightItem.setRightImage(0);
            alwaysOffLightItem.setRightImage(0);
        } else if ("Timing".equals(workMode)) {
            timeLayout.setVisibility(View.VISIBLE);
            autoLightItem.setRightImage(0);
            timingLightItem.setRightImage(1);
            alwaysOffLightItem.setRightImage(0);
        } else if ("AlwaysOff".equals(workMode)) {
            timeLayout.setVisibility(View.GONE);
            autoLightItem.setRightImage(0);
            timingLightItem.setRightImage(0);
            alwaysOffLightItem.setRightImage(1);
        } else {
            // A null or unknown mode is shown as Auto, but roadLamp itself keeps the unknown value
            // until the user taps a mode.
            timeLayout.setVisibility(View.GONE);
            autoLightItem.setRightImage(1);
            timingLightItem.setRightImage(0);
            alwaysOffLightItem.setRightImage(0);
        }
        // Row visibility comes only from the ability list, separate from the selection above, so
        // the current mode can be marked on a row that is hidden.
        findViewById(R.id.cl_light_mode_on).setVisibility(showAuto ? View.VISIBLE : View.GONE);
        findViewById(R.id.cl_light_mode_time).setVisibility(showTiming ? View.VISIBLE : View.GONE);
        findViewById(R.id.cl_light_mode_off).setVisibility(showAlwaysOff ? View.VISIBLE : View.GONE);
    }

    /**
     * 保存配置
     */
    public final void saveConfig() {
        getLoadingDialog().show(FunSDK.TS("Saving"));
        // Sends the current roadLamp, wrapped by HandleConfigData under the config name; the
        // outcome comes back as the save reply handled in OnFunSDKResult.
        FunSDK.DevSetConfigByJson(getUserId(), getDevId(), "Camera.RoadLamp", HandleConfigData.getSendData("Camera.RoadLamp", "0x01", roadLamp), -1, 8000, 0);
    }

    // ===== 时间选择器核心方法 =====

    /**
     * 初始化时间选择器视图
     */
    public final void initPickerViews() {
        hourPicker = findViewById(R.id.numpicker_hour);
        minutePicker = findViewById(R.id.numpicker_min);
        cancelText = findViewById(R.id.tv_cancel);
        sureText = findViewById(R.id.tv_sure);
        errorTipText = findViewById(R.id.error_tip);
        selectedText = findViewById(R.id.tv_selected);
        backgroundView = findViewById(R.id.background_view);
        // Blocks focus on the picker's inner text field, so the value can only be changed by
        // scrolling, not typed in.
        hourPicker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        sureText.setOnClickListener(this);
        cancelText.setOnClickListener(this);
        backgroundView.setOnClickListener(this);
    }

    /**
     * 初始化时间选择器的数据和样式
     */
    public final void setupPickers() {
        // Two-digit labels for the wheel, e.g. 7 becomes "07" and 15 stays "15".
        String[] hours = new String[24];
        for (int i = 0; i < 24; i++) {
            hours[i] = i < 10 ? "0" + i : "" + i;
        }
        String[] minutes = new String[60];
        for (int i = 0; i < 60; i++) {
            minutes[i] = i < 10 ? "0" + i : "" + i;
        }

        // The 0..23 range matches the 24 labels exactly; minutes use 0..59 for 60 labels the same
        // way.
        hourPicker.setMaxValue(23);
        hourPicker.setMinValue(0);
        hourPicker.setDisplayedValues(hours);
        hourPicker.setValue(hour);

        minutePicker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        minutePicker.setMaxValue(59);
        minutePicker.setMinValue(0);
        minutePicker.setDisplayedValues(minutes);
        minutePicker.setValue(minute);
        hourPicker.setisNeedhangeColor(true);
        minutePicker.setisNeedhangeColor(true);
        // Sets the text colour of the wheel's inner input field to opaque black for both pickers.
        minutePicker.getmInputText().setTextColor(0xFF000000);
        hourPicker.getmInputText().setTextColor(0xFF000000);
    }

    /**
     * 设置时间选择器的值并显示
     *
     * @param mm 分钟
     * @param hh 小时
     */
    public void setPickerValues(int mm, int hh) {
        // Arguments are minute first, then hour; callers pass (minute, hour) in that order.
        minutePicker.setValue(mm);
        hourPicker.setValue(hh);
        // This toggles rather than shows, so if the panel is already visible this call hides it
        // again.
        toggleTimePicker();
    }

    /**
     * 切换时间选择器的显示和隐藏
     */
    public final void toggleTimePicker() {
        // Any editTarget other than 1 gets the end-time title.
        selectedText.setText(FunSDK.TS(editTarget == 1 ? "TR_Alarm_Period_Select_Start_Time"
                : "TR_Alarm_Period_Select_End_Time"));
        errorTipText.setVisibility(View.INVISIBLE);

        // Hiding through this branch plays no animation, unlike hideTimePicker.
        if (timePickerPanel.getVisibility() == View.VISIBLE) {
            timePickerPanel.setVisibility(View.INVISIBLE);
        } else {
            timePickerPanel.setVisibility(View.VISIBLE);
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.popshow_anim);
            timePickerPanel.setAnimation(animation);
        }
    }

    /**
     * 隐藏时间选择器
     */
    public final void hideTimePicker() {
        // Does nothing when the panel is already hidden, so cancel and background taps are
        // harmless to repeat.
        if (timePickerPanel.getVisibility() == View.VISIBLE) {
            timePickerPanel.setVisibility(View.INVISIBLE);
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.pophidden_anim);
            timePickerPanel.setAnimation(animation);
        }
    }

    /**
     * 确认按钮点击：校验并保存时间
     */
    public final void onConfirmTime() {
        int newHour = hourPicker.getValue();
        int newMinute = minutePicker.getValue();
        // Zero-pads for display, e.g. 5 becomes "05"; 12 stays "12".
        String shh = String.valueOf(newHour).length() < 2 ? "0" + String.valueOf(newHour) : String.valueOf(newHour);
        String smm = String.valueOf(newMinute).length() < 2 ? "0" + String.valueOf(newMinute) : String.valueOf(newMinute);
        // Built from the first entry of the first day; e.g. with "1 22:00:00-06:00:00", editTarget
        // 1 and 21:30 picked this gives "1 21:30:00-06:00:00".
        String timeString = buildTimeSectionString(newHour, newMinute);
        // The check uses the clamped range, so a stored end of 24:00 counts as 23:59; picking
        // 23:59 as start then counts as equal and is refused.
        int[] currentTime = getClampedTimeRange();
        int curSh = currentTime[0], curSm = currentTime[1], curEh = currentTime[2], curEm = currentTime[3];

        if (editTarget == 1) {
            // A refused time closes the picker without changing the text or the config.
            if (newHour == curEh && newMinute == curEm) {
                ToastUtil.showShortToast(this, FunSDK.TS("Start_And_End_Time_Unable_Equal"), true);
                hideTimePicker();
                return;
            }
            // The label is updated before the save reply arrives and is not put back if the save
            // fails.
            startTimeText.setText(FunSDK.TS("start_time") + ":  " + shh + ":" + smm);
            updateTimeSection(timeString, true);
            saveConfig();
        } else if (editTarget == 2) {
            if (newHour == curSh && newMinute == curSm) {
                ToastUtil.showShortToast(this, FunSDK.TS("Start_And_End_Time_Unable_Equal"), true);
                hideTimePicker();
                return;
            }
            endTimeText.setText(FunSDK.TS("end_time") + ":  " + shh + ":" + smm);
            updateTimeSection(timeString, false);
            saveConfig();
        }
        // With editTarget neither 1 nor 2 nothing is changed and the panel is simply closed.
        hideTimePicker();
    }

    /**
     * 初始化选择器 hh 和 mm 值
     */
    public final void loadPickerValues() {
        // E.g. "1 22:00:00-24:00:00" gives [22, 0, 23, 59], so editing the end preloads 23:59.
        int[] t = getClampedTimeRange();
        if (editTarget == 1) {
            hour = t[0];
            minute = t[1];
        } else if (editTarget == 2) {
            hour = t[2];
            minute = t[3];
        }
    }

    /**
     * 更新 TimeSection 数据中的时间段
     *
     * @param timeString 新的时间段字符串
     * @param isStartTime true 表示修改开始时间，false 表示修改结束时间
     */
    public final void updateTimeSection(String timeString, boolean isStartTime) {
        // The returned lists are edited in place; a new list is only created and set on roadLamp
        // when there is none.
        List<List<String>> timeSections = roadLamp.getTimeSection();
        if (timeSections == null) {
            timeSections = new ArrayList<>();
            // Default table: 7 days of 6 slots each, the first slot marked "1" over the full day,
            // the other five marked "0".
            for (int i = 0; i < 7; i++) {
                List<String> dayList = new ArrayList<>();
                dayList.add("1 00:00:00-24:00:00");
                for (int j = 1; j < 6; j++) {
                    dayList.add("0 00:00:00-24:00:00");
                }
                timeSections.add(dayList);
            }
            roadLamp.setTimeSection(timeSections);
        }

        // Every day gets the same change to its first slot only; days past the seventh and slots 1
        // to 5 are left as they are, apart from padding.
        for (int i = 0; i < timeSections.size() && i < 7; i++) {
            List<String> dayList = timeSections.get(i);
            if (dayList == null) {
                dayList = new ArrayList<>();
                timeSections.set(i, dayList);
            }
            // Pads short or empty day lists to 6 slots so index 0 exists and the slot count is
            // kept.
            while (dayList.size() < 6) {
                dayList.add("0 00:00:00-24:00:00");
            }
            String firstTimeSection = dayList.get(0);
            String newSectionString = timeString;

            // Each day keeps its own other end, taken from the picker's current values rather than
            // from timeString; e.g. day "1 08:00:00-18:00:00", ending at 20:15 gives "1
            // 08:00:00-20:15:00". timeString is only used when the day's first slot has no space
            // or no single "-".
            if (firstTimeSection != null && firstTimeSection.contains(" ")) {
                String existingRange = firstTimeSection.substring(firstTimeSection.indexOf(' ') + 1);
                String[] existingParts = existingRange.split("-");
                if (existingParts.length == 2) {
                    if (isStartTime) {
                        // The prefix is always written as "1", whatever the slot held before.
                        newSectionString = "1 " + String.format("%02d:%02d:00-%s",
                                hourPicker.getValue(), minutePicker.getValue(), existingParts[1]);
                    } else {
                        newSectionString = "1 " + String.format("%s-%02d:%02d:00",
                                existingParts[0], hourPicker.getValue(), minutePicker.getValue());
                    }
                }
            }
            dayList.set(0, newSectionString);
        }
    }

    // ===== 公共工具方法 =====

    /**
     * 判断设备是否支持该模式
     */
    public final boolean isModeSupported(String mode) {
        // A null or empty list counts as supporting nothing, which hides all three mode rows in
        // refreshWorkMode.
        return supportedModes != null && !supportedModes.isEmpty() && supportedModes.contains(mode);
    }

    /**
     * 解析 TimeSection 配置
     */
    public final int[] parseTimeSection() {
        // Any missing or malformed part leaves all four values at 0, read as 00:00-00:00.
        int[] result = {0, 0, 0, 0};
        List<List<String>> timeSections = roadLamp.getTimeSection();
        if (timeSections == null || timeSections.isEmpty()) return result;
        List<String> firstDay = timeSections.get(0);
        if (firstDay == null || firstDay.isEmpty()) return result;
        String targetStr = firstDay.get(0);
        if (targetStr == null || !targetStr.contains(" ")) return result;
        // Takes the text after the first space and splits at "-", then at ":"; e.g. "1
        // 22:00:00-06:30:00" gives [22, 0, 6, 30].
        String range = targetStr.substring(targetStr.indexOf(' ') + 1);
        String[] parts = range.split("-");
        if (parts.length != 2) return result;
        String[] startHm = parts[0].split(":");
        String[] endHm = parts[1].split(":");
        if (startHm.length >= 2) {
            result[0] = Integer.parseInt(startHm[0]);
            result[1] = Integer.parseInt(startHm[1]);
        }
        if (endHm.length >= 2) {
            result[2] = Integer.parseInt(endHm[0]);
            result[3] = Integer.parseInt(endHm[1]);
        }
        return result;
    }

    /**
     * 刷新开始/结束时间文本显示
     */
    public final void refreshTimeTexts() {
        // Falls back to showing 00:00 to 23:59 when the first day's first slot is missing or
        // cannot be parsed.
        List<List<String>> timeSections = roadLamp.getTimeSection();
        boolean displayed = false;
        if (timeSections != null && !timeSections.isEmpty()) {
            List<String> firstDay = timeSections.get(0);
            if (firstDay != null && !firstDay.isEmpty()) {
                displayed = applyTimeRange(firstDay.get(0));
            }
        }
        if (!displayed) {
            startTimeText.setText(FunSDK.TS("start_time") + ":  00:00");
            endTimeText.setText(FunSDK.TS("end_time") + ":  23:59");
        }
    }

    /**
     * 将时间段字符串应用到显示文字上
     *
     * @param timeRangeString 时间段字符串，如 "1 22:00:00-22:30:00"
     * @return true 表示解析成功并已显示
     */
    public final boolean applyTimeRange(String timeRangeString) {
        if (timeRangeString == null || timeRangeString.isEmpty()) return false;
        try {
            int spaceIndex = timeRangeString.indexOf(' ');
            if (spaceIndex < 0) return false;
            String timeRange = timeRangeString.substring(spaceIndex + 1);
            String[] parts = timeRange.split("-");
            if (parts.length == 2) {
                String startHm = parts[0];
                String endHm = parts[1];
                // Cuts "HH:MM:SS" to "HH:MM", e.g. "22:30:00" to "22:30"; an end of 24:00 is shown
                // as 23:59.
                if (startHm.length() >= 5) startHm = startHm.substring(0, 5);
                if (endHm.length() >= 5) endHm = endHm.substring(0, 5);
                if ("24:00".equals(endHm)) endHm = "23:59";
                startTimeText.setText(FunSDK.TS("start_time") + ":  " + startHm);
                endTimeText.setText(FunSDK.TS("end_time") + ":  " + endHm);
                return true;
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    /**
     * 获取经校验后的时间段 [sh, sm, eh, em]，结束时间 >= 24 时自动修正
     */
    public final int[] getClampedTimeRange() {
        int[] t = parseTimeSection();
        // Only the end is clamped: an end of 24:xx becomes 23:59, while the start is returned as
        // parsed.
        if (t[2] >= 24) {
            t[2] = 23;
            t[3] = 59;
        }
        return t;
    }

    /**
     * 根据时间值构造设备配置中使用的时间段字符串
     *
     * @param newHour   新的小时值
     * @param newMinute 新的分钟值
     * @return 时间段字符串，如 "1 22:00:00-22:30:00"
     */
    public final String buildTimeSectionString(int newHour, int newMinute) {
        // Looks at the same first slot of the first day that parseTimeSection and refreshTimeTexts
        // read.
        List<List<String>> timeSections = roadLamp.getTimeSection();
        String existingTimeStr = null;
        if (timeSections != null && !timeSections.isEmpty()) {
            List<String> firstDay = timeSections.get(0);
            if (firstDay != null && !firstDay.isEmpty()) {
                existingTimeStr = firstDay.get(0);
            }
        }
        if (existingTimeStr != null && existingTimeStr.contains(" ")) {
            String timeRange = existingTimeStr.substring(existingTimeStr.indexOf(' ') + 1);
            String[] parts = timeRange.split("-");
            if (parts.length == 2) {
                String timeSection;
                if (editTarget == 1) {
                    timeSection = String.format("%02d:%02d:00-%s", newHour, newMinute, parts[1]);
                } else {
                    timeSection = String.format("%s-%02d:%02d:00", parts[0], newHour, newMinute);
                }
                return "1 " + timeSection;
            }
        }
        // With no usable slot the new time always becomes the start and the end is fixed at 06:00,
        // whatever editTarget is; e.g. 22:15 gives "1 22:15:00-06:00:00".
        return String.format("1 %02d:%02d:00-06:00:00", newHour, newMinute);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        switch (msg.what) {
            case 5128: {
                // Replies are matched by config name, so other configs arriving on the same code
                // do not dismiss the dialog.
                if ("Camera.RoadLamp".equals(msgContent.str)) {
                    getLoadingDialog().dismiss();
                    if (msg.arg1 < 0) {
                        ErrorHandler.getInstance().showError(msg.what, msg.arg1, msgContent.str, false);
                    } else {
                        HandleConfigData<RoadLamp> cfg = new HandleConfigData<>();
                        // If the reply cannot be parsed, roadLamp keeps its old value, which is
                        // null on first load, and mode taps stay ignored.
                        if (cfg.getDataObj(ByteConverter.bytesToString(msgContent.pData), RoadLamp.class)) {
                            this.roadLamp = cfg.getObj();
                            if (roadLamp != null) {
                                // Refresh waits for the ability list as well; whichever of the two
                                // replies arrives second does the refresh.
                                if (supportedModes != null && supportedModes.size() > 0) {
                                    refreshWorkMode();
                                }
                            }
                        }
                    }
                }
                break;
            }
            case 5129: {
                if ("Camera.RoadLamp".equals(msgContent.str)) {
                    getLoadingDialog().dismiss();
                    if (msg.arg1 < 0) {
                        ErrorHandler.getInstance().showError(msg.what, msg.arg1, msgContent.str, false);
                    } else {
                        // Only a toast on success; on failure ErrorHandler reports it, and the
                        // mode marks and time texts already changed are not reverted.
                        ToastUtil.showShortToast(this, FunSDK.TS("Save_Success"), true);
                    }
                }
                break;
            }
            case 5131:
                // Expects {"RoadLampAbility":{"SupportMode":[...]}}; a failed reply or a missing
                // key is reported through ErrorHandler and supportedModes keeps its old value or
                // ends up empty.
                if (StringUtils.contrast(msgContent.str, "RoadLampAbility")) {
                    if (msg.arg1 < 0) {
                        ErrorHandler.getInstance().showError(msg.what, msg.arg1, msgContent.str, false);
                        break;
                    }
                    try {
                        JSONObject json = JSON.parseObject(ByteConverter.bytesToString(msgContent.pData));
                        if (json != null) {
                            JSONObject abilityObj = json.getJSONObject("RoadLampAbility");
                            JSONArray modeArray = abilityObj.getJSONArray("SupportMode");
                            supportedModes = new ArrayList<>();
                            for (int i = 0; i < modeArray.size(); i++) {
                                supportedModes.add(modeArray.getString(i));
                            }
                        }
                    } catch (Exception e) {
                        ErrorHandler.getInstance().showError(msg.what, msg.arg1, msgContent.str, false);
                    }
                    // Same both-loaded check as in the config reply, so the order of the two
                    // replies does not matter.
                    if (roadLamp != null && supportedModes != null && supportedModes.size() > 0) {
                        refreshWorkMode();
                    }
                }
                break;
        }
        // Returns 0 for every message, handled or not.
        return 0;
    }

    @Override
    public void onViewClick(int id) {
        if (id == R.id.tv_sure) {
            onConfirmTime();
        } else if (id == R.id.tv_cancel) {
            hideTimePicker();
        } else if (id == R.id.background_view) {
            hideTimePicker();
        } else if (id == R.id.tv_start_time) {
            // Time taps are ignored until the config has loaded, since loadPickerValues reads
            // roadLamp.
            if (roadLamp != null) {
                // editTarget must be set before loadPickerValues and setPickerValues, which both
                // read it to pick start or end.
                editTarget = 1;
                loadPickerValues();
                // 设置起始时间
                setPickerValues(minute, hour);
            }
        } else if (id == R.id.tv_end_time) {
            if (roadLamp != null) {
                editTarget = 2;
                loadPickerValues();
                // 设置结束时间
                setPickerValues(minute, hour);
            }
        }
    }
}
