/*
 * Two-state image button with optional left, right and bottom texts. The value is 0 (normal) or 1
 * (selected) and picks the image set by setNormalBg or setSelectedBg; without images a grey or
 * blue round placeholder tells the states apart. A tap passes the current state to the
 * OnButtonClickListener, and the value flips when the listener returns true (or when there is
 * none). Texts given in the layout are text keys that FunSDK.TS translates.
 */
package com.ui.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lib.FunSDK;
import com.ui.libs.R;

public class ButtonCheck extends LinearLayout {

    public interface OnButtonClickListener {
        /**
         * @param isChecked the state before the tap
         * @return true to let the button flip its value
         */
        boolean onButtonClick(ButtonCheck button, boolean isChecked);
    }

    private final TextView leftText;
    private final ImageView image;
    private final TextView rightText;
    private final TextView bottomText;
    private int normalBg;
    private int selectedBg;
    private int value;
    private int position;
    private OnButtonClickListener listener;

    public ButtonCheck(Context context) {
        this(context, null);
    }

    public ButtonCheck(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER);
        leftText = newText(context);
        image = new ImageView(context);
        image.setAdjustViewBounds(true);
        rightText = newText(context);
        bottomText = newText(context);
        row.addView(leftText);
        row.addView(image);
        row.addView(rightText);
        addView(row);
        addView(bottomText);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ButtonCheck);
        normalBg = a.getResourceId(R.styleable.ButtonCheck_NormalBkg, 0);
        selectedBg = a.getResourceId(R.styleable.ButtonCheck_SelectedBkg, 0);
        value = a.getInt(R.styleable.ButtonCheck_BtnValue, 0);
        setLeftText(FunSDK.TS(a.getString(R.styleable.ButtonCheck_LeftText)));
        setRightText(FunSDK.TS(a.getString(R.styleable.ButtonCheck_RightText)));
        setBottomText(FunSDK.TS(a.getString(R.styleable.ButtonCheck_BottomText)));
        a.recycle();
        setClickable(true);
        setOnClickListener(v -> {
            boolean checked = value == 1;
            if (listener == null || listener.onButtonClick(this, checked)) {
                setBtnValue(checked ? 0 : 1);
            }
        });
        updateImage();
    }

    private static TextView newText(Context context) {
        TextView text = new TextView(context);
        text.setGravity(Gravity.CENTER);
        text.setVisibility(GONE);
        return text;
    }

    public void setOnButtonClick(OnButtonClickListener listener) {
        this.listener = listener;
    }

    public void setBtnValue(int value) {
        this.value = value;
        updateImage();
    }

    public int getBtnValue() {
        return value;
    }

    public void setNormalBg(int resId) {
        normalBg = resId;
        updateImage();
    }

    public void setSelectedBg(int resId) {
        selectedBg = resId;
        updateImage();
    }

    private void updateImage() {
        setSelected(value == 1);
        int resId = value == 1 ? selectedBg : normalBg;
        if (resId != 0) {
            image.setImageResource(resId);
        } else {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(value == 1 ? Color.rgb(0x1E, 0x88, 0xE5) : Color.LTGRAY);
            dot.setSize(48, 48);
            image.setImageDrawable(dot);
        }
    }

    /** The clickable body of the button; a click on it is a click on the button. */
    public View getLayout() {
        return this;
    }

    public void setText(String text) {
        setBottomText(text);
    }

    public void setLeftText(String text) {
        show(leftText, text);
    }

    public void setRightText(String text) {
        show(rightText, text);
    }

    public String getRightText() {
        return rightText.getText().toString();
    }

    public void setBottomText(String text) {
        show(bottomText, text);
    }

    /**
     * @param textSize  bottom text size in sp
     * @param marginTop gap above the bottom text in dp; negative pulls it up under the image
     */
    public void setBottomText(String text, float textSize, float marginTop) {
        setBottomText(text);
        bottomText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        LayoutParams params = (LayoutParams) bottomText.getLayoutParams();
        params.topMargin = Math.round(marginTop * getResources().getDisplayMetrics().density);
        bottomText.setLayoutParams(params);
    }

    private static void show(TextView view, String text) {
        view.setText(text);
        view.setVisibility(text == null || text.isEmpty() ? GONE : VISIBLE);
    }

    /** Draws the image in white, for buttons on a dark background. */
    public void setIsChangeImgWhite(boolean white) {
        if (white) {
            image.setColorFilter(Color.WHITE);
        } else {
            image.clearColorFilter();
        }
    }

    public void setMaxHeight(int maxHeight) {
        image.setMaxHeight(maxHeight);
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
