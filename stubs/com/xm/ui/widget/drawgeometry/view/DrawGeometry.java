/*
 * Stand-in for the vendor UI library's DrawGeometry (com.xm.ui.widget.drawgeometry.view): a
 * transparent layer over the video on which the user marks an alarm line (geometry type 0, two
 * points) or area (other types, up to eight points) by tapping, between startDraw and stopDraw;
 * a tap on a full shape (a line's two points, an area's eight) starts a new one.
 * The direction (which crossing raises the alarm) is kept with it. The revoke state listener is
 * told whether the shape is complete: a line's two points, an area from its third point.
 */
package com.xm.ui.widget.drawgeometry.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.List;

public class DrawGeometry extends SurfaceView {

    public interface OnRevokeStateListener {
        void onRevokeState(boolean isFull);
    }

    private static final int MAX_AREA_POINTS = 8;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<PointF> points = new ArrayList<>();
    private int geometryType;
    private int direction;
    private boolean drawing;
    private OnRevokeStateListener revokeListener;

    public DrawGeometry(Context context) {
        this(context, null);
    }

    public DrawGeometry(Context context, AttributeSet attrs) {
        super(context, attrs);
        setZOrderOnTop(true);
        getHolder().setFormat(PixelFormat.TRANSPARENT);
        setWillNotDraw(false);
        paint.setColor(Color.rgb(0xFB, 0x8C, 0x00));
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    public void setGeometryType(int type) {
        geometryType = type;
        points.clear();
        notifyRevoke();
        invalidate();
    }

    public int getGeometryType() {
        return geometryType;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    /** Sets the direction a newly chosen geometry starts with. */
    public void initDirection(int direction) {
        this.direction = direction;
    }

    public int getDirection() {
        return direction;
    }

    public void setOnRevokeStateListener(OnRevokeStateListener listener) {
        revokeListener = listener;
    }

    /** The marked points in view pixels; a caller that changes them calls invalidate. */
    public List<PointF> getDrawPoints() {
        return points;
    }

    public void startDraw() {
        drawing = true;
    }

    public void stopDraw() {
        drawing = false;
    }

    private void notifyRevoke() {
        if (revokeListener != null) {
            revokeListener.onRevokeState(points.size() >= (geometryType == 0 ? 2 : 3));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!drawing) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (points.size() >= (geometryType == 0 ? 2 : MAX_AREA_POINTS)) {
                points.clear();
            }
            points.add(new PointF(event.getX(), event.getY()));
            notifyRevoke();
            invalidate();
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < points.size(); i++) {
            PointF p = points.get(i);
            canvas.drawCircle(p.x, p.y, paint.getStrokeWidth() * 2, paint);
            if (i > 0) {
                PointF q = points.get(i - 1);
                canvas.drawLine(q.x, q.y, p.x, p.y, paint);
            }
        }
        if (geometryType != 0 && points.size() > 2) {
            PointF first = points.get(0);
            PointF last = points.get(points.size() - 1);
            canvas.drawLine(last.x, last.y, first.x, first.y, paint);
        }
    }
}
