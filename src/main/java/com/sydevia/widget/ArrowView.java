/*
 * The arrow over the live picture that points where the picture can move: a filled triangle in
 * the direction set by setDirection (hidden while the direction is null). A tap reports the shown
 * direction to the OnArrowClickListener.
 */
package com.sydevia.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * A null direction hides the view and stops taps from reaching the listener, so callers clear the
 * arrow by setting null.
 */
public class ArrowView extends View {

    public enum Direction {
        UP, DOWN, LEFT, RIGHT
    }

    public interface OnArrowClickListener {
        void onArrowClick(Direction direction);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private Direction direction;
    private OnArrowClickListener listener;

    public ArrowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xCCFFFFFF);
        // The view starts hidden because no direction has been set yet.
        setVisibility(GONE);
        setOnClickListener(v -> {
            // Taps are ignored until both a listener and a direction have been set.
            if (listener != null && direction != null) {
                listener.onArrowClick(direction);
            }
        });
    }

    public void setOnArrowClickListener(OnArrowClickListener listener) {
        this.listener = listener;
    }

    public void setDirection(Direction direction) {
        this.direction = direction;
        // Visibility follows the direction, so callers never change it directly.
        setVisibility(direction == null ? GONE : VISIBLE);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The view asks for a 32dp square, and resolveSize lets the layout's spec win; at density
        // 2 it asks for 64px, but an exact 48px spec gives 48.
        int size = (int) (32 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (direction == null) {
            return;
        }
        float w = getWidth(), h = getHeight();
        // The path is reused between draws, so it is reset to keep the previous triangle from
        // adding to the new one.
        path.reset();
        // Each triangle spans the whole view with its tip at the middle of the side it points to:
        // UP tips at (w/2, 0) with its base along the bottom, and the default case is RIGHT,
        // tipped at (w, h/2).
        switch (direction) {
            case UP:
                path.moveTo(w / 2, 0); path.lineTo(w, h); path.lineTo(0, h);
                break;
            case DOWN:
                path.moveTo(0, 0); path.lineTo(w, 0); path.lineTo(w / 2, h);
                break;
            case LEFT:
                path.moveTo(0, h / 2); path.lineTo(w, 0); path.lineTo(w, h);
                break;
            default:
                path.moveTo(0, 0); path.lineTo(w, h / 2); path.lineTo(0, h);
                break;
        }
        // Closing the path adds the third side, and the default fill style paints the triangle
        // solid.
        path.close();
        canvas.drawPath(path, paint);
    }
}
