/*
 * Image-and-text button of the device list. setValue picks the normal (0) or selected (1) image
 * and text colour; a click reports the view and the list position set by setPosition. A red dot
 * at the top right (new messages) and one at the middle right (recording) can be shown.
 */
package com.ui.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ui.libs.R;

public class ButtonTouch extends LinearLayout {

    public interface OnTouchClickListener {
        void onClick(View v, int position);
    }

    private final ImageView image;
    private final TextView text;
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int normalResource;
    private int selectResource;
    private int normalTextColor = Color.DKGRAY;
    private int selectTextColor = Color.rgb(0x1E, 0x88, 0xE5);
    /**
     * Holds the last state given to setValue, so each resource or colour setter can apply it
     * again. Only 1 counts as selected; any other number shows the normal look.
     */
    private int value;
    /**
     * Read when the click fires, not when setOnClick is called, so a view reused at another list
     * position reports the newest value.
     */
    private int position;
    private boolean rightTopRedTip;
    private boolean rightRecordRedTip;

    public ButtonTouch(Context context) {
        this(context, null);
    }

    public ButtonTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Clears the skip-drawing flag that a LinearLayout sets by default.
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setWillNotDraw(false);
        image = new ImageView(context);
        text = new TextView(context);
        text.setGravity(Gravity.CENTER);
        addView(image);
        addView(text);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ButtonTouch);
        String label = a.getString(R.styleable.ButtonTouch_android_text);
        a.recycle();
        text.setText(label);
        // A layout without android:text hides the label, so the image is centred on its own.
        text.setVisibility(label == null ? GONE : VISIBLE);
        dotPaint.setColor(Color.RED);
        // Applies state 0 once at the start. Both resources are still 0 here, so only the normal
        // text colour is set, and the image stays empty until a resource setter runs.
        setValue(0);
    }

    public void setImageResource(int resId) {
        image.setImageResource(resId);
    }

    public void setNormalResource(int resId) {
        normalResource = resId;
        setValue(value);
    }

    public void setSelectResource(int resId) {
        selectResource = resId;
        setValue(value);
    }

    public void setTextColor(int color) {
        text.setTextColor(color);
    }

    public void setNormalTextColor(int color) {
        normalTextColor = color;
        setValue(value);
    }

    public void setSelectTextColor(int color) {
        selectTextColor = color;
        setValue(value);
    }

    public void setValue(int value) {
        this.value = value;
        setSelected(value == 1);
        // Falls back to the normal image when no selected image is set: value 1 with
        // selectResource 0 and normalResource R shows R. A resId of 0 keeps the current image, so
        // one set through setImageResource stays.
        int resId = value == 1 && selectResource != 0 ? selectResource : normalResource;
        if (resId != 0) {
            image.setImageResource(resId);
        }
        text.setTextColor(value == 1 ? selectTextColor : normalTextColor);
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setOnClick(OnTouchClickListener listener) {
        // The lambda reads position at click time. A null listener removes the click handler.
        setOnClickListener(listener == null ? null : v -> listener.onClick(v, position));
    }

    public void setShowRightTopRedTip(boolean show) {
        rightTopRedTip = show;
        invalidate();
    }

    public void setShowRightRecondRedTip(boolean show) {
        rightRecordRedTip = show;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children draw first, so the dots lie on top of the image and text.
        super.dispatchDraw(canvas);
        // The dot radius is 3dp, e.g. 9 px at density 3. Each dot's centre is one radius from the
        // right edge, so it touches that edge; the top dot also touches the top edge.
        float r = 3 * getResources().getDisplayMetrics().density;
        if (rightTopRedTip) {
            canvas.drawCircle(getWidth() - r, r, r, dotPaint);
        }
        if (rightRecordRedTip) {
            canvas.drawCircle(getWidth() - r, getHeight() / 2f, r, dotPaint);
        }
    }
}
