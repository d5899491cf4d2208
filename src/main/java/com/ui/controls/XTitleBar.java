/*
 * Title bar: a back button and optional left text on the left, the title with an optional tip
 * line and arrow in the middle, and a right text, a right image button and a second right image
 * button on the right. Each part reports its clicks to its own listener. The right text shows
 * only when it has text, the right image only when an image was given. Texts given in the layout
 * are text keys that FunSDK.TS translates; views put inside the bar in a layout sit at its right
 * end, after the right buttons. The back button's placeholder carries the word "Back"; a right
 * image given in a layout together with a right text carries that text as its word, and a second
 * right image given in a layout its second right text. The title keeps clear of both ends.
 */
package com.ui.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableWrapper;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lib.FunSDK;
import com.ui.libs.R;

public class XTitleBar extends RelativeLayout {

    public interface OnLeftClickListener {
        void onLeftClick();
    }

    public interface OnRightClickListener {
        void onRightClick();
    }

    public interface OnSecondRightClickListener {
        void onSecondRightClick();
    }

    public interface OnTitleTextClickListener {
        void onTitleTextClick();
    }

    /** The parts whose visibility setViewVisibility sets. */
    public enum TitleViewType {
        mLeftIv, mRightIv, mTitleRightArrow
    }

    /** The left, middle and right groups that the bar builds itself. */
    private static final int BUILT_IN_PARTS = 3;

    private final LinearLayout middle;
    private final ImageView leftIv;
    private final TextView leftTv;
    private final TextView titleTv;
    private final TextView tipTv;
    private final ImageView titleRightArrow;
    private final TextView rightTv;
    private final ImageView rightIv;
    private final ImageView secondRightIv;
    private int rightValue;

    public XTitleBar(Context context) {
        this(context, null);
    }

    public XTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        int pad = dp(8);
        setMinimumHeight(dp(48));

        LinearLayout left = new LinearLayout(context);
        left.setGravity(Gravity.CENTER_VERTICAL);
        leftIv = new ImageView(context);
        leftIv.setPadding(pad, pad, pad, pad);
        leftIv.setImageDrawable(new Labelled(placeholder(Color.DKGRAY, dp(12), dp(18)), FunSDK.TS("Back"), dp(14), dp(6)));
        leftIv.setContentDescription(FunSDK.TS("Back"));
        leftTv = text(context, 16);
        leftTv.setVisibility(GONE);
        left.addView(leftIv);
        left.addView(leftTv);
        LayoutParams leftParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        leftParams.addRule(ALIGN_PARENT_LEFT);
        leftParams.addRule(CENTER_VERTICAL);
        addView(left, leftParams);

        middle = new LinearLayout(context);
        middle.setOrientation(LinearLayout.VERTICAL);
        middle.setGravity(Gravity.CENTER);
        LinearLayout titleRow = new LinearLayout(context);
        titleRow.setGravity(Gravity.CENTER);
        titleTv = text(context, 18);
        titleTv.setTypeface(Typeface.DEFAULT_BOLD);
        titleTv.setSingleLine(true);
        titleTv.setEllipsize(android.text.TextUtils.TruncateAt.END);
        titleRightArrow = new ImageView(context);
        titleRightArrow.setImageDrawable(placeholder(Color.GRAY, dp(10), dp(6)));
        titleRightArrow.setVisibility(GONE);
        titleRow.addView(titleTv);
        titleRow.addView(titleRightArrow);
        tipTv = text(context, 12);
        tipTv.setVisibility(GONE);
        middle.addView(titleRow);
        middle.addView(tipTv);
        LayoutParams middleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        middleParams.addRule(CENTER_IN_PARENT);
        addView(middle, middleParams);

        LinearLayout right = new LinearLayout(context);
        right.setGravity(Gravity.CENTER_VERTICAL);
        secondRightIv = new ImageView(context);
        secondRightIv.setPadding(pad, pad, pad, pad);
        secondRightIv.setVisibility(GONE);
        rightTv = text(context, 15);
        rightTv.setPadding(pad, 0, pad, 0);
        rightTv.setPaintFlags(rightTv.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        rightTv.setVisibility(GONE);
        rightIv = new ImageView(context);
        rightIv.setPadding(pad, pad, pad, pad);
        rightIv.setVisibility(GONE);
        right.addView(secondRightIv);
        right.addView(rightTv);
        right.addView(rightIv);
        LayoutParams rightParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        rightParams.addRule(ALIGN_PARENT_RIGHT);
        rightParams.addRule(CENTER_VERTICAL);
        addView(right, rightParams);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.XTitleBar);
        setTitleText(FunSDK.TS(a.getString(R.styleable.XTitleBar_TitleText)));
        int leftBtn = a.getResourceId(R.styleable.XTitleBar_LeftBtn, 0);
        if (leftBtn != 0) {
            leftIv.setImageResource(leftBtn);
        }
        int rightBtn = a.getResourceId(R.styleable.XTitleBar_RightBtn, 0);
        String rightText = FunSDK.TS(a.getString(R.styleable.XTitleBar_RightText));
        if (rightBtn != 0) {
            setRightBtnImage(rightBtn);
        }
        if (rightBtn != 0 && !rightText.isEmpty()) {
            rightIv.setImageDrawable(new Labelled(getContext().getDrawable(rightBtn), rightText, dp(14), dp(6)));
            rightIv.setContentDescription(rightText);
        } else {
            setRightTitleText(rightText);
        }
        int secondRightBtn = a.getResourceId(R.styleable.XTitleBar_SecondRightBtn, 0);
        if (secondRightBtn != 0) {
            String word = FunSDK.TS(a.getString(R.styleable.XTitleBar_SecondRightText));
            secondRightIv.setImageDrawable(new Labelled(getContext().getDrawable(secondRightBtn), word, dp(14), dp(6)));
            secondRightIv.setContentDescription(word);
            secondRightIv.setVisibility(VISIBLE);
        }
        a.recycle();
    }

    /** Views placed inside the bar in a layout sit at its right end, after the right buttons. */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        LinearLayout right = (LinearLayout) getChildAt(BUILT_IN_PARTS - 1);
        while (getChildCount() > BUILT_IN_PARTS) {
            View child = getChildAt(BUILT_IN_PARTS);
            removeViewAt(BUILT_IN_PARTS);
            right.addView(child, new LinearLayout.LayoutParams((MarginLayoutParams) child.getLayoutParams()));
        }
    }

    /** The centred title keeps as far from each side as the wider of the two ends reaches. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        LayoutParams params = (LayoutParams) middle.getLayoutParams();
        if (params.getRule(CENTER_IN_PARENT) == 0) {
            return;
        }
        int side = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != middle && child.getVisibility() != GONE) {
                side = Math.max(side, child.getMeasuredWidth());
            }
        }
        if (params.leftMargin != side || params.rightMargin != side) {
            params.leftMargin = side;
            params.rightMargin = side;
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /** A placeholder button: its solid shape, widened to hold its word, with the word in white on it. */
    private static final class Labelled extends DrawableWrapper {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final String word;
        private final int width;
        private final int height;

        Labelled(Drawable shape, String word, int textSize, int pad) {
            super(shape);
            this.word = word;
            paint.setColor(Color.WHITE);
            paint.setTextSize(textSize);
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            paint.setTextAlign(Paint.Align.CENTER);
            width = Math.max(shape.getIntrinsicWidth(), Math.round(paint.measureText(word)) + 2 * pad);
            height = Math.max(shape.getIntrinsicHeight(), textSize + 2 * pad);
        }

        @Override
        public int getIntrinsicWidth() {
            return width;
        }

        @Override
        public int getIntrinsicHeight() {
            return height;
        }

        @Override
        public void draw(Canvas canvas) {
            super.draw(canvas);
            float baseline = getBounds().exactCenterY() - (paint.ascent() + paint.descent()) / 2;
            canvas.drawText(word, getBounds().exactCenterX(), baseline, paint);
        }
    }

    private TextView text(Context context, int sp) {
        TextView view = new TextView(context);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        view.setTextColor(Color.rgb(0x21, 0x21, 0x21));
        view.setGravity(Gravity.CENTER);
        return view;
    }

    private static GradientDrawable placeholder(int color, int width, int height) {
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(color);
        shape.setSize(width, height);
        return shape;
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    /** Moves the title from the middle to the left end, after the back button. */
    public void setTitleLayoutShowLeft() {
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_VERTICAL);
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        leftIv.measure(unspecified, unspecified);
        params.leftMargin = leftIv.getVisibility() == GONE ? dp(16) : leftIv.getMeasuredWidth() + dp(8);
        middle.setLayoutParams(params);
        middle.setGravity(android.view.Gravity.START);
    }

    public void setLeftClick(OnLeftClickListener listener) {
        leftIv.setOnClickListener(listener == null ? null : v -> listener.onLeftClick());
    }

    public void setLeftTvClick(OnLeftClickListener listener) {
        leftTv.setOnClickListener(listener == null ? null : v -> listener.onLeftClick());
    }

    /** A tap on the right image flips its value (0, 1) before the listener hears it. */
    public void setRightIvClick(OnRightClickListener listener) {
        rightIv.setOnClickListener(listener == null ? null : v -> {
            setRightBtnValue(rightValue == 1 ? 0 : 1);
            listener.onRightClick();
        });
    }

    public void setRightTvClick(OnRightClickListener listener) {
        rightTv.setOnClickListener(listener == null ? null : v -> listener.onRightClick());
    }

    public void setSecondRightTvClick(OnSecondRightClickListener listener) {
        secondRightIv.setOnClickListener(listener == null ? null : v -> listener.onSecondRightClick());
    }

    public void setOnTitleTextClick(OnTitleTextClickListener listener) {
        titleTv.setOnClickListener(listener == null ? null : v -> listener.onTitleTextClick());
    }

    public void setTitleText(String text) {
        titleTv.setText(text);
    }

    public String getTitleText() {
        return titleTv.getText().toString();
    }

    public void setTitleColor(int color) {
        titleTv.setTextColor(color);
    }

    /** A second, smaller line under the title; empty text hides it. */
    public void setTip(String tip) {
        tipTv.setText(tip);
        tipTv.setVisibility(tip == null || tip.isEmpty() ? GONE : VISIBLE);
    }

    public void setLeftTitleText(String text) {
        leftTv.setText(text);
        leftTv.setVisibility(text == null || text.isEmpty() ? GONE : VISIBLE);
    }

    public ImageView getLeftBtn() {
        return leftIv;
    }

    public TextView getLeftTitleTextView() {
        return leftTv;
    }

    public void setRightTitleText(String text) {
        rightTv.setText(text);
        updateRightView();
    }

    public String getRightTitleText() {
        return rightTv.getText().toString();
    }

    public void setRightTextNoUnderLine() {
        rightTv.setPaintFlags(rightTv.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
    }

    public void setRightTextTypeface(Typeface typeface) {
        rightTv.setTypeface(typeface);
    }

    /** Shows the right text when it has any. */
    public void updateRightView() {
        rightTv.setVisibility(rightTv.getText().length() > 0 ? VISIBLE : GONE);
    }

    public void setRightBtnImage(int resId) {
        rightIv.setImageResource(resId);
        rightIv.setVisibility(VISIBLE);
    }

    public ImageView getRightBtn() {
        return rightIv;
    }

    public void setRightBtnValue(int value) {
        rightValue = value;
        rightIv.setSelected(value == 1);
    }

    public int getRightBtnValue() {
        return rightValue;
    }

    public void setLeftBtnValue(int value) {
        leftIv.setSelected(value == 1);
    }

    public ImageView getSecondRightBtn() {
        return secondRightIv;
    }

    /** Sets the second right button's image. */
    public void setSecondRightImageVisible(int resId) {
        secondRightIv.setImageResource(resId);
    }

    public void setSecondRightValue(int value) {
        secondRightIv.setSelected(value == 1);
    }

    public void setSecondRightIvVisible(int visibility) {
        secondRightIv.setVisibility(visibility);
    }

    /** Shows or hides the right text and right image together. */
    public void setRightVisible(int visibility) {
        rightIv.setVisibility(visibility);
        rightTv.setVisibility(visibility);
    }

    public void setLeftVisible(int visibility) {
        leftIv.setVisibility(visibility);
    }

    public void setBCTitleRightArrowChecked(boolean checked) {
        titleRightArrow.setSelected(checked);
        titleRightArrow.setRotation(checked ? 180 : 0);
    }

    /** The state set by setBCTitleRightArrowChecked. */
    public boolean isChecked() {
        return titleRightArrow.isSelected();
    }

    public void setViewVisibility(TitleViewType type, int visibility) {
        switch (type) {
            case mLeftIv:
                leftIv.setVisibility(visibility);
                break;
            case mRightIv:
                rightIv.setVisibility(visibility);
                break;
            case mTitleRightArrow:
                titleRightArrow.setVisibility(visibility);
                break;
        }
    }
}
