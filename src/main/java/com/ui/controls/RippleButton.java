/*
 * Hold-to-talk button: an image with a label under it. Pressing sets the value to 1 and shows the
 * selected image until the finger lifts. With the up gesture enabled, sliding the finger up by
 * the button's height before lifting keeps the value at 1 (talk stays on) until release, reset
 * or cancel. The owner's OnTouchListener sees every touch first and returns false to let the
 * button follow it.
 */
package com.ui.controls;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class RippleButton extends LinearLayout {

    private final ImageView image;
    private final TextView tabText;
    private int normalSrc;
    private int selectedSrc;
    private int value;
    private boolean upGestureEnable;
    private boolean locked;
    private float downY;

    public RippleButton(Context context) {
        this(context, null);
    }

    public RippleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        image = new ImageView(context);
        image.setAdjustViewBounds(true);
        tabText = new TextView(context);
        tabText.setGravity(Gravity.CENTER);
        addView(image);
        addView(tabText);
        setClickable(true);
        setValue(0);
    }

    private void setValue(int value) {
        this.value = value;
        setSelected(value == 1);
        int resId = value == 1 ? selectedSrc : normalSrc;
        if (resId != 0) {
            image.setImageResource(resId);
        } else {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(value == 1 ? Color.rgb(0xE5, 0x39, 0x35) : Color.rgb(0x1E, 0x88, 0xE5));
            dot.setSize(96, 96);
            image.setImageDrawable(dot);
        }
    }

    public int getButtonValue() {
        return value;
    }

    public void setNormalSrc(int resId) {
        normalSrc = resId;
        setValue(value);
    }

    public void setSelectedSrc(int resId) {
        selectedSrc = resId;
        setValue(value);
    }

    public void setTabText(String text) {
        tabText.setText(text);
    }

    public void setMaxHeight(int maxHeight) {
        image.setMaxHeight(maxHeight);
    }

    public void setUpGestureEnable(boolean enable) {
        upGestureEnable = enable;
    }

    /** Ends talking: back to value 0 and the normal image. */
    public void reset() {
        locked = false;
        setValue(0);
    }

    public void release() {
        reset();
    }

    public void cancel() {
        reset();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                locked = false;
                setValue(1);
                return true;
            case MotionEvent.ACTION_MOVE:
                locked = upGestureEnable && downY - event.getY() > getHeight();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!locked) {
                    setValue(0);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
