/*
 * Draws an N-segment pill-shaped switch: semicircular ends joined by a bar, each segment as wide
 * as the view is tall, with a filled circle marking the selected segment and optional labels
 * centred in each segment. Each click moves the selection forward by one and wraps to zero after
 * the last segment. It then schedules a repaint and reports the old and new index to a registered
 * listener. setSwitchCount replaces the names array with an empty one of the new size, so it has
 * to be called before setSwitchName.
 */
package com.sydevia.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import app.util.AppUtils;
import com.app.fxw.R;

public class MoreSelectSwitch extends View implements View.OnClickListener {
    public Paint paint;  // 线条画笔
    public Paint textPaint; // 文字画笔
    /**
     * Used as a divisor in onClick, onDraw and setSwitchState, so it must stay above zero or those
     * throw ArithmeticException.
     */
    public int switchCount = 2; // 相当于一个几段的开关
    /**
     * Zero-based index of the highlighted segment; the modulo in onClick and setSwitchState keeps
     * it within [0, switchCount) for non-negative input.
     */
    public int switchState = 0; // 默认第一个会被选中
    public int selectedColor; // 被选中的颜色
    public int lineColor; // 直线 + 边框颜色
    public String[] switchNames; // 开关的名字
    /**
     * Captured once from the 16dp text size in init and never refreshed, so it only matches that
     * size.
     */
    public Paint.FontMetrics fontMetrics; // 设置字体显示的辅助类

    public MoreSelectSwitch(Context context) {
        this(context, null);
    }

    public MoreSelectSwitch(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MoreSelectSwitch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Called from the three-argument constructor, which the other two chain to, so every instance
     * reads its attributes and builds its paints here.
     */
    public final void init(Context context, AttributeSet attrs) {

        // 获得自定义属性属性
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                com.xm.csee.R.styleable.MoreSelectSwitch, 0, 0);

        if (typedArray != null) {
            // The attribute at index 4 is read with getInt and a default of 2, so a layout
            // without it gives a two-segment switch.
            switchCount = typedArray.getInt(4, 2);
            selectedColor = typedArray.getColor(2,
                    context.getResources().getColor(R.color.theme_color));
            lineColor = typedArray.getColor(0,
                    context.getResources().getColor(R.color.line_color));
            typedArray.recycle();
        }

        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);

        textPaint = new Paint(); // 文字的画笔
        textPaint.setAntiAlias(true);
        // Centre alignment makes drawText's x the middle of the label, which is why onDraw passes
        // each segment's centre i * stepW + stepW / 2.
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(AppUtils.dp2px(getContext(), 16.0F));

        fontMetrics = textPaint.getFontMetrics();
        // Every tap goes to onClick through this registration; an outside setOnClickListener call
        // would replace it and stop the cycling.
        setOnClickListener(this);
    }

    public interface OnMoreSelSwitchClickListener {
        void onSwitchClick(View v, int from, int to);
    }

    public OnMoreSelSwitchClickListener clickListener;

    /**
     * 获取当前开关的状态
     */
    public int getSwitchState() {
        return switchState;
    }

    @Override
    public void onClick(View v) {
        // The post-increment keeps the old index and the modulo wraps the new one: with 3 segments
        // and state 2, preState is 2, switchState goes to 3 and then 0, and the listener gets (2,
        // 0).
        int preState = switchState++;
        switchState = switchState % switchCount;
        postInvalidate();
        // 回调点击事件
        if (clickListener != null) {
            // The listener runs before the scheduled redraw, but switchState already holds the new
            // index, so getSwitchState returns it.
            clickListener.onSwitchClick(this, preState, switchState);
        }
    }

    @SuppressLint("DrawAllocation")
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        paint.setColor(lineColor);

        // 这个就是每段的长度
        int stepW = getWidth() / switchCount;
        RectF rectF1 = new RectF(0, 0, stepW, stepW);
        // Filling a 180° arc that starts at 90° with useCenter false paints the left half-disc of
        // the first square.
        canvas.drawArc(rectF1, 90, 180, false, paint);

        // 增量的宽度
        int increaseW = stepW / 2;
        // The bar runs from the centre of the first segment to the centre of the last, for example
        // x 50..250 when the width is 300, joining both half-discs into a capsule.
        RectF rectF2 = new RectF(increaseW, 0, getWidth() - increaseW, stepW);
        canvas.drawRect(rectF2, paint);

        RectF rectF3 = new RectF(getWidth() - stepW, 0, getWidth(), stepW);
        canvas.drawArc(rectF3, 270, 180, false, paint);

        // 选中位置之前的部分
        if (switchState > 0) {
            paint.setColor(lineColor);
            RectF rectF11 = new RectF(0, 0, stepW, stepW);
            canvas.drawArc(rectF11, 90, 180, false, paint);

            // 增量的宽度
            RectF rectF22 = new RectF(increaseW, 0, switchState * stepW + increaseW, stepW);
            canvas.drawRect(rectF22, paint);

            RectF rectF33 = new RectF(switchState * stepW, 0, (switchState + 1) * stepW, stepW);
            canvas.drawArc(rectF33, 270, 180, false, paint);
        }

        // 画个实心的圆
        paint.setColor(selectedColor);

        // With radius stepW / 2 - 5, the circle leaves a 5-pixel rim of line colour around it; for
        // state 1 and stepW 100 it is centred at (150, 50) with radius 45.
        canvas.drawCircle(switchState * stepW + stepW / 2, stepW / 2, stepW / 2 - 5, paint);

        // 文字的BaseLine
        float baseLineY = getHeight() - (getHeight() - (fontMetrics.bottom - fontMetrics.top)) / 2
                - fontMetrics.bottom;

        if (switchNames != null) {
            // Bounded by both switchCount and the names length, so a short names array leaves
            // later segments blank, and null entries are skipped.
            for (int i = 0; i < switchCount; i++) {
                if (i >= switchNames.length) {
                    break;
                }
                if (switchNames[i] == null) {
                    continue;
                }

                if (switchState == i) {
                    textPaint.setColor(Color.WHITE);
                } else {
                    textPaint.setColor(getResources().getColor(R.color.default_normal_text_color));
                }
                // 画文字
                canvas.drawText(switchNames[i], i * stepW + stepW / 2, baseLineY, textPaint);
            }
        }

    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthPadding = getPaddingLeft() + getPaddingRight();
        int heightPadding = getPaddingTop() + getPaddingBottom();

        int width = getMeasuredWidth() - widthPadding;
        int height = getMeasuredHeight() - heightPadding;

        // Forces each segment to be square: a measured height of 60 with no padding and 3 segments
        // gives 180 x 60.
        setMeasuredDimension(height * switchCount + widthPadding, height + heightPadding);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * 设置开关点击事件监听
     */
    public void setOnMoreSelSwitchClickListener(OnMoreSelSwitchClickListener listener) {
        clickListener = listener;
    }

    /**
     * 设置开关有几个模式
     */
    public void setSwitchCount(int count) {
        this.switchCount = count;
        // Labels set earlier are dropped here, and a switchState beyond the new count goes back
        // to the first segment.
        if (switchState >= count) {
            switchState = 0;
        }
        switchNames = new String[count];
        postInvalidate();
    }

    /**
     * 设置每个模式的名称
     */
    public void setSwitchName(String... names) {
        this.switchNames = names;
        postInvalidate();
    }

    /**
     * 设置当前开关的状态
     */
    public void setSwitchState(int state) {
        // 如果设定的状态大于了模式就取余数
        switchState = state % switchCount;
        postInvalidate();  // 调用postInvalidate()重新绘制，因为切换的时候，所选中的开关改变，界面也要改变
    }
}
