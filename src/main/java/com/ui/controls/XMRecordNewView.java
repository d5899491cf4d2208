/*
 * Draws one strip of a recording timeline. It draws nothing unless show is true. Each char of data
 * packs two 4-bit block types, and each type becomes a coloured rectangle whose x range comes from
 * its running position and timeUnit. Tick marks are drawn at segmentCount equal divisions, and
 * segmentCount is static, so it is shared by every instance. None of the setters redraws, so the
 * caller must invalidate after changing data, show, showTime or timeUnit.
 */
package com.ui.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.ui.controls.data.RecordInfo;
import com.ui.libs.R;

public class XMRecordNewView extends View {

    /**分割点个数**/
    public static int segmentCount = 10;
    public float textSize;
    public float lineSize;
    public int lineColor;
    public int textColor;
    public String showTime;
    public int alpha;
    /**
     * Divisor in drawTimeBlock. It must be non-zero before a draw that has any block with a valid
     * type, because it is never given a default.
     */
    public int timeUnit;

    /**
     * Rows are walked in order and positions keep counting across rows, so a row of n chars covers
     * 2n consecutive block positions.
     */
    public char[][] data;

    public boolean show = false;
    public boolean lastTime = false;
    public Paint blockPaint = new Paint();
    public Paint axisPaint = new Paint();
    public Paint textPaint = new Paint();
    /**
     * Line height from font metrics. ascent is negative, so descent minus ascent is the full
     * height of a text line.
     */
    public float textHeight;
    public float extraTextSize;

    public XMRecordNewView(Context context) {
        super(context);
        initPaints();
    }

    public XMRecordNewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TimeAxis);
        this.lineColor = typedArray.getColor(R.styleable.TimeAxis_TimeLineColor, 0xff000000);
        this.textColor = typedArray.getColor(R.styleable.TimeAxis_TimeLineColor, 0xff000000);
        this.textSize = typedArray.getDimension(R.styleable.TimeAxis_TimeTextSize, spToPx(12));
        this.extraTextSize = typedArray.getDimension(R.styleable.TimeAxis_TimeTextSize, 5);
        this.lineSize = typedArray.getDimension(R.styleable.TimeAxis_TimeLineSize, 1.5f);
        this.alpha = typedArray.getInteger(R.styleable.TimeAxis_TimeAxisAlpha, 0xCC);
        typedArray.recycle();
        // Runs after the attributes are read, so the paints pick up their values. The one-argument
        // constructor calls it with every field still zero.
        initPaints();
    }

    public final int spToPx(float sp) {
        // The cast truncates toward zero, so 1.9px becomes 1.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
    }

    public final int dipToPx(float dip) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, getResources().getDisplayMetrics());
    }

    public final void initPaints(){
        blockPaint.setStrokeWidth(lineSize);
        blockPaint.setAntiAlias(true);
        blockPaint.setAlpha(alpha);
        axisPaint.setStrokeWidth(lineSize);
        axisPaint.setColor(lineColor);
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        textHeight = textPaint.descent() - textPaint.ascent();
    }

    public final void drawTimeBlock(int timeBlockPosition, int type, Canvas canvas) {
        // Type 0 is skipped, so it acts as an empty slot. Any type that would index past
        // RecordInfo.color_type is skipped as well.
        if (type < RecordInfo.color_type.length &&  type > 0 ) {
            // Each block is 10800/timeUnit pixels wide. For example, with position 3 and timeUnit
            // 60: start = 3*60*180/60 = 540 and end = 4*60*180/60 = 720. The integer division
            // rounds each edge down.
            int start = timeBlockPosition * 60 * 180 / timeUnit;
            int end = (timeBlockPosition + 1) * 60 * 180 / timeUnit;
            blockPaint.setColor(RecordInfo.color_type[type]);
            blockPaint.setAlpha(alpha);
            canvas.drawRect(start, 0, end, getMeasuredHeight(), blockPaint);
            for (int i = 0; i < segmentCount; i++) {
                int cuttingPointPosition = i * getWidth() / segmentCount + 1;
                if (cuttingPointPosition >= start && cuttingPointPosition <= end) {
                    return;
                }
            }
        }
    }

    public int getTimeUnit() {
        return timeUnit;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // A hidden view draws neither the blocks nor the axis.
        if(!show){
            return;
        }

        getHeight();
        if(this.data!= null && data.length > 0){
            int position = 0;
            for(char[] data1 : data){
                for(char data2 : data1){
                    // each char holds two 4-bit block types, low nibble first
                    drawTimeBlock(position,data2 & 0x0f, canvas);
                    position++;
                    // The high nibble takes the next position, so the char 0x21 draws type 1 at
                    // position p and type 2 at position p+1.
                    drawTimeBlock(position,(data2 >> 4) & 0x0f, canvas);
                    position++;
                }
            }
        }

        // With width 500 and 10 segments, the short ticks land at 50, 100 … 450. No tick is drawn
        // at the right edge, and slot 0 gets the taller edge marks instead.
        for (int i = 0; i < segmentCount; i++) {
            // The colour is set back on every pass, so the ticks always use the lineColor set
            // in initPaints.
            axisPaint.setColor(lineColor);
            if(i == 0){
                canvas.drawLine(0, 0, 0, dipToPx(10), axisPaint);
                canvas.drawLine(0, getMeasuredHeight() - dipToPx(10),0,getMeasuredHeight(),axisPaint);
                if(this.showTime !=null && showTime.length() >0) {
                    axisPaint.setColor(Color.BLACK);
                    // The baseline sits 10px below the vertical centre, starting at x = 0.
                    canvas.drawText(this.showTime, 0, getMeasuredHeight() / 2 + 10, textPaint);
                }
                continue;
            }
            canvas.drawLine(i * getWidth() / segmentCount, 0, i * getWidth() / segmentCount, dipToPx(3), axisPaint);
            canvas.drawLine(i * getWidth() / segmentCount, getMeasuredHeight() - dipToPx(3), i * getWidth() / segmentCount, getMeasuredHeight(), axisPaint);
        }
        super.onDraw(canvas);
    }

    /**
     * The array is stored as given, so later edits to it appear on the next draw.
     */
    public void setData(char[][] data) {
        this.data = data;
    }

    public void setLastTime(boolean lastTime) {
        this.lastTime = lastTime;
    }

    public void setShow(boolean show){
        this.show = show;
    }
    public void setShowTime(String showTime){
        this.showTime = showTime;
    }

    public void setTimeUnit(int timeUnit) {
        this.timeUnit = timeUnit;
    }
}
