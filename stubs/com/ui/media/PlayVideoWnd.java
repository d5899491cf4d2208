/*
 * Stand-in for the vendor media library's PlayVideoWnd (com.ui.media), one video window: a
 * surface for the decoder (a plain GLSurfaceView20, since the renderer is not rebuilt), the
 * channel-state button in its middle (id btn_chn_state), a tip text at the bottom left and a PTZ
 * icon. A click on the window or its state button goes to the OnWndClickListener with the
 * window's index.
 */
package com.ui.media;

import android.content.Context;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ui.controls.ButtonCheck;
import com.video.opengl.GLSurfaceView20;

public class PlayVideoWnd extends FrameLayout {

    public interface OnWndClickListener {
        void onWndClick(View view, int index);
    }

    /** Window events (-5: the hardware decoder failed on this window). */
    public interface OnWndListener {
        void onWndClick(PlayVideoWnd wnd, int id);
    }

    /** What a playback window shows. */
    public enum ViewMode {
        SHOW_NORAML, SHOW_NO_FILE, SHOW_CLOUD_ENTRANCE
    }

    private final int index;
    private SurfaceView surface;
    private final ButtonCheck stateButton;
    private final ImageView ptzIcon;
    private final TextView tips;
    private OnClickListener clickListener;

    public PlayVideoWnd(Context context, int index, OnWndClickListener listener) {
        super(context);
        this.index = index;
        setTag(index);
        setBackgroundColor(0xFF000000);
        surface = new GLSurfaceView20(context);
        addView(surface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        stateButton = new ButtonCheck(context);
        stateButton.setId(com.app.fxw.R.id.btn_chn_state);
        addView(stateButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        tips = new TextView(context);
        tips.setTextColor(0xFFFFFFFF);
        addView(tips, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.START));
        ptzIcon = new ImageView(context);
        ptzIcon.setVisibility(GONE);
        addView(ptzIcon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
        OnClickListener click = v -> {
            if (listener != null) {
                listener.onWndClick(v, index);
            }
            if (clickListener != null) {
                clickListener.onClick(v);
            }
        };
        setOnClickListener(click);
        stateButton.setOnClickListener(click);
    }

    public SurfaceView getSurface() {
        return surface;
    }

    public ButtonCheck getStateButton() {
        return stateButton;
    }

    public void setTips(String text) {
        tips.setText(text);
    }

    public ImageView getPtzIcon() {
        return ptzIcon;
    }

    /** Sets the extra window listener and the window's click listener. */
    public void setOnWndClickListener(OnWndListener listener, OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /** Replaces the surface with a fresh one, so the decoder starts on a clean view. */
    public void resetSurface() {
        resetSurface(new GLSurfaceView20(getContext()));
    }

    /** Puts the given surface in the place of the current one. */
    public void resetSurface(SurfaceView fresh) {
        int at = indexOfChild(surface);
        removeView(surface);
        surface = fresh;
        addView(surface, at, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }
}
