/*
 * A horizontal 24-hour timeline ruler for picking a playback time: a cursor line stays fixed at
 * the horizontal center while the ruler scrolls under it. The scroll position scrollOffset and
 * currentTime are kept in step: dragging changes scrollOffset, and the notify methods clamp it and
 * turn it back into seconds. setCurrentTime and the zoom methods go the other way, from seconds to
 * offset. Each frame draws, in order, the recording bars from timePartList, then the tick marks
 * and labels, then the cursor. Zooming picks a row of the parallel zoomScales, secondsPerTickTable
 * and labelIntervalTable arrays through findZoomIndex.
 */
package com.sydevia.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import app.util.AppUtils;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.xm.csee.R;
import convert.ByteConverter;

import java.util.List;

public class TimeRuleView extends View
{
    public OnTimeChangedListener listener;
    public TextPaint textPaint;
    public Paint linePaint, redBarPaint, blueBarPaint;
    public Path topArrowPath, bottomArrowPath;

    public int viewHeight, viewWidth;

    public int backgroundColor, lineColor, currentTime;
    public float lineWidth, cursorTextSize, cursorStrokeWidth, cursorWidth;
    public float mediumTickLength, largeTickLength, smallTickLength;

    /**
     * 文字颜色
     */
    public int textColor;

    /**
     * 文字大小
     */
    public float textSize;

    /**
     * Ordered from largest to smallest; findZoomIndex depends on this descending order, and each
     * index lines up with the same index in secondsPerTickTable and labelIntervalTable.
     */
    public float[] zoomScales = new float[]{6.0f, 3.6f, 1.8f, 1.5f, 0.8f, 0.4f, 0.25f, 0.125f, 0.07f, 0.04f, 0.03f, 0.025f, 0.02f, 0.015f};

    /**
     * 当前偏移时刻线矩形x坐标
     */
    public int centerX;

    public List<H264_DVR_FILE_DATA> timePartList;

    /**
     * Seconds between neighbouring tick marks for each zoom index.
     */
    public static int[] secondsPerTickTable = new int[]{10, 10, 10, 10, 60, 60, 300, 300, 900, 900, 900, 900, 900, 900};
    public int secondsPerTick = secondsPerTickTable[8];

    /**
     * Seconds between time labels for each zoom index; each entry is a multiple of the matching
     * tick step, so labels land on ticks.
     */
    public static int[] labelIntervalTable = new int[]{60, 60, 120, 240, 300, 600, 1200, 1800, 3600, 7200, 10800, 14400, 18000, 21600};

    public int redColor, blueColor;

    public int cursorColor;

    public float zoomScale = zoomScales[8];

    public final float pixelsPerSecondBase = dpToPx(12.0f) / 60.0f;/*zoomScale = 1.0f时的比例，意即12个dp的像素长度中代表60秒。*/

    /**
     * Despite the name, every use treats this as the pixel distance between two neighbouring ticks
     * (secondsPerTick seconds), not per second; the zoom methods set it to pixelsPerSecondBase *
     * zoomScale * secondsPerTick.
     */
    public float pixelsPerSecond = pixelsPerSecondBase * 60;/*zoomScale = 1.0f时的比例，意即12个dp的像素长度中代表60秒。*/

    /**
     * Half the width of an "00:00" label, used to center each label on its tick.
     */
    public final float halfLabelWidth;

    public int zoomIndex = 8;

    public float scrollOffset, textOffsetY;

    public int downX;

    public final int touchSlop;

    public final int minFlingVelocity;

    public final int maxFlingVelocity;

    public VelocityTracker velocityTracker;

    public Scroller scroller;

    public int lastX, lastY;

    public boolean multiTouch, isMoving;


    public interface OnTimeChangedListener
    {
        void onTimeChanging(int currentTime);

        void onTimeChanged(int currentTime);
    }

    public TimeRuleView(Context context)
    {
        this(context, null);
    }

    public TimeRuleView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    /**
     * Attributes are read before the paints are built because the text paint takes textSize and
     * textColor. halfLabelWidth is measured after that paint exists, and the offset is synced last
     * so an initial currentTime from XML shows under the cursor.
     */
    public TimeRuleView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);

        readAttributes(context, attrs);

        initPaints(context);

        halfLabelWidth = textPaint.measureText("00:00") * 0.5f;

        final ViewConfiguration vc = ViewConfiguration.get(context);
        touchSlop = vc.getScaledTouchSlop();
        minFlingVelocity = vc.getScaledMinimumFlingVelocity();
        maxFlingVelocity = vc.getScaledMaximumFlingVelocity();

        syncOffsetWithTime();
    }

    /**
     * Attributes are read by position in the TimeRuleView styleable array; any attribute left
     * unset falls back to the default given beside it.
     */
    public final void readAttributes(Context context, AttributeSet attrs)
    {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TimeRuleView);
        backgroundColor = a.getColor(0, Color.parseColor("#D3D3D3"));
        lineColor = a.getColor(1, Color.BLACK);
        cursorTextSize = a.getDimension(14, dpToPx(20.0f));
        redColor = a.getColor(13, Color.parseColor("#ED7D7A"));
        blueColor = a.getColor(4, Color.parseColor("#9FB8D6"));
        lineWidth = a.getDimension(9, 1.0f);
        smallTickLength = a.getDimension(15, dpToPx(3.0f));
        mediumTickLength = a.getDimension(12, dpToPx(5.0f));
        largeTickLength = a.getDimension(10, dpToPx(10.0f));
        textColor = a.getColor(6, Color.BLACK);
        textSize = a.getDimension(8, spToPx(12.0f));
        textOffsetY = a.getDimension(7, dpToPx(10.0f));
        currentTime = a.getInt(5, 0);
        cursorWidth = a.getDimension(11, dpToPx(10.0f));
        cursorStrokeWidth = a.getDimension(3, dpToPx(1.0f));
        cursorColor = a.getColor(2, Color.BLACK);
        a.recycle();
    }

    public final void initPaints(Context context)
    {
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(textSize);
        textPaint.setColor(textColor);
        redBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        redBarPaint.setStrokeWidth(1);
        redBarPaint.setColor(redColor);
        redBarPaint.setStyle(Paint.Style.FILL);
        blueBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        blueBarPaint.setStrokeWidth(1);
        blueBarPaint.setColor(blueColor);
        topArrowPath = new Path();
        bottomArrowPath = new Path();

        scroller = new Scroller(context);
    }

    /**
     * Turns seconds since midnight into "HH:MM". Negative input shows as 00:00, seconds are
     * dropped, and hours do not wrap, so 3725 gives "01:02" and 86400 gives "24:00".
     */
    public static String formatTime(int time)
    {
        if (time < 0)
        {
            time = 0;
        }

        int hours = time / 3600;
        time = time % 3600;

        int minutes = time / 60;

        StringBuilder sb = new StringBuilder();
        if (hours < 10)
        {
            sb.append('0');
        }
        sb.append(hours);
        sb.append(':');
        if (minutes < 10)
        {
            sb.append('0');
        }
        sb.append(minutes);

        return sb.toString();
    }

    /**
     * 将时间拆分为时、分、秒后重新组合为秒数。
     */
    public static int normalizeTime(int time)
    {
        int hours = time / 3600;
        time = time % 3600;

        int minutes = time / 60;

        int seconds = time % 60;

        return hours * 60 * 60 + minutes * 60 + seconds;
    }

    public void setOnTimeChangedListener(OnTimeChangedListener listener)
    {
        this.listener = listener;
    }

    /**
     * 根据currentTime设置scrollOffset的值。
     */
    public final void syncOffsetWithTime()
    {
        scrollOffset = (float) currentTime / secondsPerTick * pixelsPerSecond;
    }

    /**
     * 将偏移限制在合法范围内，并通知外界时间变化
     */
    public final void notifyTimeChanged()
    {
        // Offset of midnight at the end of the day. 86400 divides evenly by every tick step in the
        // table, so with 900-second ticks this is 96 tick spacings.
        final float viewWidth24 = 24 * 60 * 60 / secondsPerTick * pixelsPerSecond;
        scrollOffset = Math.min(viewWidth24, Math.max(0, scrollOffset));

        // Truncates back to whole seconds. An offset of 2.5 spacings at 900-second ticks gives
        // 2250.
        currentTime = (int) (scrollOffset / pixelsPerSecond * secondsPerTick);
        if (listener != null)
        {
            listener.onTimeChanged(currentTime);
        }
        invalidate();
    }

    /**
     * Same clamp and conversion as notifyTimeChanged, but it reports through onTimeChanging and is
     * called on every drag step.
     */
    public final void notifyTimeChanging()
    {
        final float viewWidth24 = 24 * 60 * 60 / secondsPerTick * pixelsPerSecond;
        scrollOffset = Math.min(viewWidth24, Math.max(0, scrollOffset));

        currentTime = (int) (scrollOffset / pixelsPerSecond * secondsPerTick);
        if (listener != null)
        {
            listener.onTimeChanging(currentTime);
        }
        invalidate();
    }

    public final int spToPx(float sp)
    {
        final DisplayMetrics metrics = getResources().getDisplayMetrics();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, metrics);
    }

    public final int dpToPx(float dp)
    {
        final DisplayMetrics metrics = getResources().getDisplayMetrics();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
    }

    /**
     * Draw order sets the layering: bars at the back, ticks and labels over them, cursor on top.
     */
    @Override
    public void onDraw(Canvas canvas)
    {
        canvas.drawColor(backgroundColor);

        drawTimeParts(canvas);
        drawTimeTicks(canvas);
        drawCursor(canvas);
    }

    /**
     * 绘制当前时间线
     */
    public final void drawCursor(Canvas canvas)
    {
        linePaint.setColor(cursorColor);
        linePaint.setStrokeWidth(cursorStrokeWidth);
        canvas.drawLine(centerX, 0, centerX, viewHeight, linePaint);

        final float halfcursorWidth = cursorWidth * 0.5f;
        topArrowPath.moveTo(centerX - halfcursorWidth, 0);
        topArrowPath.rLineTo(cursorWidth, 0);
        // Arrow depth is half the cursor width times sin 45°. A 10 px cursor gives a 5 px
        // half-width and a tip about 3.54 px deep.
        topArrowPath.rLineTo(-halfcursorWidth, (float) (halfcursorWidth * Math.sin(Math.toRadians(45))));
        topArrowPath.close();

        bottomArrowPath.moveTo(centerX, viewHeight - (float) (halfcursorWidth * Math.sin(Math.toRadians(45))));
        bottomArrowPath.lineTo(centerX - halfcursorWidth, viewHeight);
        bottomArrowPath.lineTo(centerX + halfcursorWidth, viewHeight);
        bottomArrowPath.close();

        linePaint.setStrokeWidth(1);
        // FILL stays set on the shared linePaint after this call; the tick lines drawn next frame
        // are not affected because lines ignore fill style.
        linePaint.setStyle(Paint.Style.FILL);
        canvas.drawPath(topArrowPath, linePaint);
        canvas.drawPath(bottomArrowPath, linePaint);
        topArrowPath.reset();
        bottomArrowPath.reset();
    }

    /**
     * 绘制时刻线
     */
    public final void drawTimeTicks(Canvas canvas)
    {
        canvas.save();
        canvas.translate(0, 0);

        linePaint.setColor(lineColor);
        linePaint.setStrokeWidth(lineWidth);

        int second = 0;
        // 当前刻度的横坐标
        float x = centerX - scrollOffset;
        final int secondInterval = labelIntervalTable[zoomIndex];
        while (second <= 24 * 60 * 60)
        {
            // Tick length steps down from hour to minute to sub-minute. At 10-second ticks, second
            // 3600 gets a large tick, 3660 a medium one and 3670 a small one.
            if (second % (60 * 60) == 0)
            {
                // 整点
                canvas.drawLine(x, 0, x, largeTickLength, linePaint);
                canvas.drawLine(x, viewHeight, x, viewHeight - largeTickLength, linePaint);
            }
            else if (second % 60 == 0)
            {
                // 整分
                canvas.drawLine(x, 0, x, mediumTickLength, linePaint);
                canvas.drawLine(x, viewHeight, x, viewHeight - mediumTickLength, linePaint);
            }
            else
            {
                // 非整分
                canvas.drawLine(x, 0, x, smallTickLength, linePaint);
                canvas.drawLine(x, viewHeight, x, viewHeight - smallTickLength, linePaint);
            }

            // Labels appear only on ticks that are multiples of the label interval. At zoom index
            // 8 (900 s ticks, 3600 s labels), every fourth tick gets a label.
            if (second % secondInterval == 0)
            {
                String timeStr = formatTime(second);
                // The baseline sits below the large top tick by textOffsetY plus one text height,
                // which keeps the label clear of the tick marks.
                canvas.drawText(timeStr, x - halfLabelWidth, largeTickLength + textOffsetY + textSize, textPaint);
            }

            second += secondsPerTick;
            x += pixelsPerSecond;
        }
        canvas.restore();
    }

    /**
     * Draws one full-height bar per recording. Non-local entries are drawn in blue in the first
     * pass and local ones in red in the second, so red always covers any blue where they overlap.
     */
    public final void drawTimeParts(Canvas canvas)
    {

        if (timePartList == null)
        {
            return;
        }

        // Turns the per-tick spacing into real pixels per second, because the start and end values
        // are scaled as seconds from midnight.
        final float pixelsPerSecond = this.pixelsPerSecond / this.secondsPerTick;
        // 确定画矩形的时间区间
        int size = timePartList.size();

        // 先画蓝色
        for (int i = 0; i < size; i++)
        {
            H264_DVR_FILE_DATA fileData = timePartList.get(i);
            String localPath = null;
            // The cached file name wins when it is non-empty; otherwise the name bytes are
            // converted. The chosen path decides which colour pass draws the entry.
            if (TextUtils.isEmpty(fileData.getCacheFileName()))
            {
                localPath = ByteConverter.bytesToString(fileData.st_2_fileName);
            }
            else
            {
                localPath = fileData.getCacheFileName();
            }

            boolean isLocalFile = AppUtils.isLocalFile(localPath);
            long startTime = fileData.getLongStartTime();
            long endTime = fileData.getLongEndTime();

            // 截止时间不大于开始时间的话,绘制时间设置为当天24点
            if (endTime <= startTime && startTime > 0)
            {
                endTime = 24 * 60 * 60;
            }

            // Uses the same origin as the ticks, centerX - scrollOffset, so a bar lines up with
            // the tick for its start second.
            float startX = centerX - scrollOffset + startTime * pixelsPerSecond;
            float endX = centerX - scrollOffset + endTime * pixelsPerSecond;

            if (!isLocalFile)
            {
                canvas.drawRect(startX, 0, endX, viewHeight, blueBarPaint);
            }
        }

        // Second pass over the same list, repeating the same path and time checks, for local
        // entries only.
        for (int i = 0; i < size; i++)
        {
            H264_DVR_FILE_DATA fileData = timePartList.get(i);
            String localPath = null;
            if (TextUtils.isEmpty(fileData.getCacheFileName()))
            {
                localPath = ByteConverter.bytesToString(fileData.st_2_fileName);
            }
            else
            {
                localPath = fileData.getCacheFileName();
            }

            boolean isLocalFile = AppUtils.isLocalFile(localPath);
            long startTime = fileData.getLongStartTime();
            long endTime = fileData.getLongEndTime();

            // 截止时间不大于开始时间的话,绘制时间设置为当天24点
            if (endTime <= startTime && startTime > 0)
            {
                endTime = 24 * 60 * 60;
            }

            float startX = centerX - scrollOffset + startTime * pixelsPerSecond;
            float endX = centerX - scrollOffset + endTime * pixelsPerSecond;

            if (isLocalFile)
            {
                canvas.drawRect(startX, 0, endX, viewHeight, redBarPaint);
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // The width is always taken from the spec. The height falls back to 60 dp only when the
        // parent gives an AT_MOST limit.
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        if (mode == MeasureSpec.AT_MOST)
        {
            viewHeight = dpToPx(60.0f);
        }

        // The cursor and the scroll origin both hang on this center.
        centerX = (viewWidth >> 1);

        setMeasuredDimension(viewWidth, viewHeight);
    }

    @Override
    public void computeScroll()
    {
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        if (velocityTracker != null)
        {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        final int index = event.getActionIndex();
        final int pointerId = event.getPointerId(index);
        final int action = event.getActionMasked();
        final int actionIndex = event.getAction();
        final int count = event.getPointerCount();

        final int x = (int) event.getX();
        final int y = (int) event.getY();

        if (velocityTracker == null)
        {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (action)
        {
            case MotionEvent.ACTION_DOWN:
                isMoving = false;
                downX = x;
                // A new touch stops any fling still running, so the ruler does not keep moving
                // under the finger.
                if (!scroller.isFinished())
                {
                    scroller.forceFinished(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (!multiTouch)
                {
                    final int dx = x - lastX;
                    if (!isMoving)
                    {
                        final int dy = y - lastY;
                        // A drag starts only after the finger has moved more than touchSlop from
                        // downX and the latest step is more horizontal than vertical. Until then
                        // small moves are ignored.
                        if (Math.abs(x - downX) > touchSlop && Math.abs(dx) > Math.abs(dy))
                        {
                            isMoving = true;
                            // Subtracting dx means dragging right moves the ruler toward earlier
                            // times.
                            scrollOffset -= dx;
                            notifyTimeChanging();
                        }
                    }
                    else
                    {
                        scrollOffset -= dx;
                        notifyTimeChanging();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!multiTouch && isMoving)
                {
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    final int xVelocity = (int) velocityTracker.getXVelocity();
                    // Velocity is in pixels per second, capped at maxFlingVelocity. It is negated
                    // so the fling runs in the same direction as the drag.
                    if (Math.abs(xVelocity) >= minFlingVelocity)
                    {
                        final float halfPixelWdith = pixelsPerSecond;
                        scroller.fling((int) scrollOffset, 0, -xVelocity, 0, 0, (int) (86400f / halfPixelWdith * halfPixelWdith), 0,
                                0);
                        invalidate();
                    }
                    // Runs whether or not a fling started, reporting the time from the offset at
                    // the moment the finger lifts.
                    notifyTimeChanged();
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger stops any drag, and moves are ignored until the extra pointer
                // lifts.
                multiTouch = true;
                isMoving = false;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                multiTouch = false;
                // Picks the other pointer, index 1 or 0, as the new reference for the slop check
                // when one of two fingers lifts.
                downX = (int) event.getX(index == 0 ? 1 : 0);
                break;
            default:
                break;
        }
        lastX = x;
        lastY = y;
        return true;
    }

    public boolean isMoving()
    {
        return isMoving;
    }

    public void setIsMoving(boolean isMoving)
    {
        this.isMoving = isMoving;
    }

    /**
     * Binary search over the descending zoomScales for the index i with zoomScales[i] <= zoom <
     * zoomScales[i-1]; a zoom at or above the first entry gives 0. For a zoom of 2.0, it checks
     * index 6, then 3, then 1, moves to 2, and stops there because 1.8 <= 2.0 < 3.6.
     */
    public final int findZoomIndex(float zoom)
    {
        int minIndex = 0;
        int maxIndex = zoomScales.length - 1;
        int midIndex = (maxIndex + minIndex) >> 1;

        while (minIndex < maxIndex)
        {
            if (midIndex == 0)
            {
                break;
            }

            if (zoom >= zoomScales[midIndex] && zoom < zoomScales[midIndex - 1])
            {
                break;
            }

            // When zoom reaches the previous entry, the match lies at a lower index, so the search
            // shrinks from the top. Otherwise the match lies further along the array, past mid.
            if (zoom >= zoomScales[midIndex - 1])
            {
                maxIndex = midIndex;
            }
            else
            {
                midIndex++;
                minIndex = midIndex;
            }
            midIndex = (maxIndex + minIndex) >> 1;
        }
        return midIndex;
    }

    /**
     * Doubles the scale, capped at zoomScales[0], and rebuilds the tick step and spacing for the
     * new index. From 1.0 it goes to 2.0, index 2, with 10-second ticks and labels every 120 s.
     * The listener is not notified.
     */
    public void zoomIn()
    {
        if (zoomScale >= zoomScales[0])
        {
            return;
        }

        zoomScale *= 2.0f;
        zoomScale = Math.min(zoomScales[0], zoomScale);
        int index = findZoomIndex(zoomScale);
        zoomIndex = index;
        secondsPerTick = secondsPerTickTable[zoomIndex];
        pixelsPerSecond = pixelsPerSecondBase * zoomScale * secondsPerTick;
        // Float division here, as in syncOffsetWithTime, keeps the exact currentTime under the
        // cursor after the spacing changes.
        scrollOffset = (float) currentTime / secondsPerTick * pixelsPerSecond;// 矫正
        invalidate();
    }

    /**
     * Halves the scale, floored at the last zoomScales entry. From 1.0 it goes to 0.5, index 5
     * (0.4 <= 0.5 < 0.8), with 60-second ticks and labels every 600 s.
     */
    public void zoomOut()
    {
        if (zoomScale <= zoomScales[zoomScales.length - 1])
        {
            return;
        }

        zoomScale *= 0.5f;
        zoomScale = Math.max(zoomScales[zoomScales.length - 1], zoomScale);

        int index = findZoomIndex(zoomScale);
        zoomIndex = index;
        secondsPerTick = secondsPerTickTable[zoomIndex];
        pixelsPerSecond = pixelsPerSecondBase * zoomScale * secondsPerTick;
        scrollOffset = (float) currentTime / secondsPerTick * pixelsPerSecond;// 矫正
        invalidate();
    }

    /**
     * Moves the ruler without calling the listener. postInvalidate lets this be called from a
     * non-UI thread.
     */
    public void setCurrentTime(int currentTime)
    {
        this.currentTime = currentTime;
        syncOffsetWithTime();
        postInvalidate();
    }

    /**
     * Keeps the caller's list object itself, so the bars drawn come from the list's contents at
     * the time of each redraw.
     */
    public void setTimePartList(List<H264_DVR_FILE_DATA> timePartList)
    {
        this.timePartList = timePartList;
        postInvalidate();
    }
}
