/*
 * Stand-in for the vendor media library's XMVrImageView (com.xm.ui.media.image), which shows a
 * fish-eye picture in VR: here the picture is shown flat. setImagePath(null) shows the default
 * background. Touch gestures go to the OnViewSimpleGestureListener while touch is enabled;
 * pause and resume stop and restart the handling of gestures.
 */
package com.xm.ui.media.image;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class XMVrImageView extends ImageView {

    /** Gestures on a view; every method is optional and returns false unless overridden. */
    public interface OnViewSimpleGestureListener {
        default boolean onDown(View v, MotionEvent e) {
            return false;
        }

        default boolean onSingleTapUp(View v, MotionEvent e) {
            return false;
        }

        default boolean onSingleTapConfirmed(View v, MotionEvent e) {
            return false;
        }

        default boolean onDoubleTap(View v, MotionEvent e) {
            return false;
        }

        default boolean onDoubleTapEvent(View v, MotionEvent e) {
            return false;
        }

        default void onLongPress(View v, MotionEvent e) {
        }

        default boolean onScroll(View v, MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }

        default boolean onFling(View v, MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }
    }

    private int defaultBackground;
    private boolean hasGestureOperate;
    private boolean touchEnabled;
    private boolean paused;
    private OnViewSimpleGestureListener listener;
    private final GestureDetector detector;

    public XMVrImageView(Context context) {
        this(context, null);
    }

    public XMVrImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return listener != null && listener.onSingleTapConfirmed(XMVrImageView.this, e);
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                return listener != null && listener.onDoubleTap(XMVrImageView.this, e);
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (listener != null) {
                    listener.onLongPress(XMVrImageView.this, e);
                }
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return listener != null && listener.onScroll(XMVrImageView.this, e1, e2, distanceX, distanceY);
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return listener != null && listener.onFling(XMVrImageView.this, e1, e2, velocityX, velocityY);
            }
        });
    }

    public void setImagePath(String path) {
        if (path == null) {
            setImageDrawable(null);
            if (defaultBackground != 0) {
                setImageResource(defaultBackground);
            }
        } else {
            setImageBitmap(BitmapFactory.decodeFile(path));
        }
    }

    public void setDefaultBackground(int resId) {
        defaultBackground = resId;
        if (getDrawable() == null) {
            setImageResource(resId);
        }
    }

    public void setHasGestureOperate(boolean hasGestureOperate) {
        this.hasGestureOperate = hasGestureOperate;
    }

    public void setTouchEnabled(boolean touchEnabled) {
        this.touchEnabled = touchEnabled;
    }

    public void setOnViewSimpleGestureListener(OnViewSimpleGestureListener listener) {
        this.listener = listener;
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled || !hasGestureOperate || paused) {
            return super.onTouchEvent(event);
        }
        return detector.onTouchEvent(event);
    }
}
