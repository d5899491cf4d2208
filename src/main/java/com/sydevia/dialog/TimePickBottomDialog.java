/*
 * Shows hour and minute wheels in a dialog docked to the bottom of the screen and reports the
 * choice as two-digit strings. initValues builds labels 00 to 23 and 00 to 59, run from onCreate or
 * setSelection if still missing and again in onCreateView when the fragment is recreated. setSelection
 * stores the start indices that onCreateView applies to the pickers. onResume runs configureWindow to lay out the
 * window. Sure sends the labels and resultType to the PickListener, and both buttons call dismiss.
 */
package com.sydevia.dialog;

import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.ui.JsBridge;

import com.app.fxw.R;
import com.mobile.base.BaseDialogFragment;
import com.ui.controls.NumberPicker;

import java.util.Calendar;
import java.util.Date;

public class TimePickBottomDialog extends BaseDialogFragment implements View.OnClickListener {
    /**
     * Returned unchanged as the last onPick argument; 0 unless setResultType is called.
     */
    public int resultType = 0;
    public TextView sureButton;
    public TextView cancelButton;
    public NumberPicker hourPicker;
    public NumberPicker minutePicker;
    public String[] hourValues;
    public String[] minuteValues;
    /**
     * Uses DateNumberPickDialog's listener type, but this dialog fills in only the hour, minute
     * and type arguments.
     */
    public DateNumberPickDialog.PickListener pickListener;
    /**
     * Used directly as picker indices. Label i is i zero-padded, so hour 9 selects 09.
     */
    public int selectedHour;
    public int selectedMinute;
    public TimePickBottomDialog() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(1, R.style.SimpleDialog);

        if (hourValues == null) {
            initValues();
        }

    }

    @Override
    public @Nullable
    View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // On recreation the label arrays are rebuilt here, since nothing in this class writes them
        // to the bundle.
        if (savedInstanceState != null) {
            initValues();
        }
        rootView = inflater.inflate(R.layout.time_number_pick, container,
                false);
        sureButton = rootView.findViewById(R.id.tv_sure);
        cancelButton = rootView.findViewById(R.id.tv_cancel);
        hourPicker = rootView.findViewById(R.id.numpicker_h);
        minutePicker = rootView.findViewById(R.id.numpicker_m);

        hourPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        // The maximum is the last index, so 24 labels give 0 to 23 and 60 give 0 to 59; the labels
        // are shown instead of the raw indices.
        hourPicker.setMaxValue(hourValues.length - 1);
        hourPicker.setMinValue(0);
        hourPicker.setDisplayedValues(hourValues);
        hourPicker.setValue(selectedHour);


        minutePicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        minutePicker.setMaxValue(minuteValues.length - 1);
        minutePicker.setMinValue(0);
        minutePicker.setDisplayedValues(minuteValues);
        minutePicker.setValue(selectedMinute);

        sureButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Each label is its index with a leading 0 below 10, so 5 becomes 05 and 45 stays 45.
     */
    public final void initValues() {
        Date date = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        // === 小时
        hourValues = new String[24];

        for (int i = 0; i < hourValues.length; i++) {
            hourValues[i] = (i >= 10 ? "" : "0") + i;
        }

        // === 分钟

        minuteValues = new String[60];
        for (int i = 0; i < minuteValues.length; i++) {
            minuteValues[i] = (i >= 10 ? "" : "0") + (i);
        }
    }

    /**
     * Changes the window only if requireDialog gives one: bottom gravity, full width, content height and the
     * popup animation style. It then calls setCancelable(true) and enables cancel on touch outside.
     */
    public final void configureWindow() {
        final Window wnd;
        wnd = requireDialog().getWindow();
        if (null != wnd) {
            WindowManager.LayoutParams params = wnd.getAttributes();
            params.gravity = Gravity.BOTTOM;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            wnd.setAttributes(params);
            wnd.setWindowAnimations(R.style.corner_popwindow_anim_style);

            // On API 23 and up, full-screen immersive flags are set, and the listener sets them
            // again whenever system UI visibility changes, so bars that reappear are hidden again.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                int flag_content = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

                wnd.getDecorView().setSystemUiVisibility(flag_content);

                wnd.getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                    @Override
                    public void onSystemUiVisibilityChange(int visibility) {
                        wnd.getDecorView().setSystemUiVisibility(flag_content);
                    }
                });
            }
        }

        // 点击空白区域关闭
        setCancelable(true);
        requireDialog().setCanceledOnTouchOutside(true);
    }

    public void setPickListener(DateNumberPickDialog.PickListener pickListener) {

        this.pickListener = pickListener;
    }

    public void setResultType(int resultType) {
        this.resultType = resultType;
    }

    @Override
    public void onResume() {
        super.onResume();
        configureWindow();
    }

    /**
     * Only stores the indices. The wheels read them only in onCreateView, so calling this after the view
     * exists does not move them.
     */
    public void setSelection(int hour, int minute) {
        if (hourValues == null) {
            initValues();
        }
        selectedHour = hour;
        selectedMinute = minute;
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.tv_cancel) {
            dismiss();
        } else if (vId == R.id.tv_sure) {
            if (pickListener != null) {
                // Year, month and day are null. Hour and minute are the labels at the wheel
                // positions, so positions 8 and 5 send 08 and 05.
                pickListener.onPick(null, null, null, hourValues[hourPicker.getValue()], minuteValues[minutePicker.getValue()], resultType);
            }
            dismiss();
        }
    }

    @JavascriptInterface
    @Override
    public void openChatbox(String topic) {
        // Exposed to page JavaScript; the topic goes unchanged to JsBridge.injectJs with this
        // dialog.
        JsBridge.injectJs(this, topic);
    }
}
