/*
 * Stand-in for the vendor media library's VideoWndCtrl (com.ui.media), the host of the video
 * windows that the decoder draws into. The renderer is not rebuilt: the windows are plain surfaces
 * (see PlayVideoWnd), zoom, shape and overlay settings are kept where the app reads them back and
 * otherwise only recorded, and gestures on the host go to the listeners; a listener that is a
 * WndTouchListener hears the window's touches with the window's cell (the host's parent, whose id
 * is the window index): each touch, press and release, double tap (touch start), long press,
 * scroll (once a touch, when the finger lifts, with its whole movement, as a gesture) and fling.
 */
package com.ui.media;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import com.lib.IFunSDKResult;
import com.ui.controls.ButtonCheck;
import com.ui.controls.PtzView;
import com.xm.ui.media.image.XMVrImageView;
import com.xmgl.vrsoft.VRSoftGLView;

import touch.WndTouchListener;

public class VideoWndCtrl extends FrameLayout {
    public PtzView ptzView;
    public ImageView closePtz;

    /** Gestures on a window and changes of its video; every method is optional. */
    public interface VideoWndListener extends XMVrImageView.OnViewSimpleGestureListener {
        default void onVideoState(boolean playing, boolean shown) {
        }

        default void onVideoScale(float scaleX, float scaleY) {
        }
    }

    private final PlayVideoWnd[] windows;
    private final Object[] playInfos;
    private final int[] states;
    private final boolean[] recording;
    private final FrameLayout leftExtraLayout;
    private final GestureDetector detector;
    /** The start of the touch that scrolled, reported to the WndTouchListener when the finger lifts. */
    private MotionEvent scrollStart;
    private XMVrImageView.OnViewSimpleGestureListener simpleListener;
    private GestureDetector.OnGestureListener gestureListener;
    private VRSoftGLView.OnVRShapeChangeListener shapeListener;
    private float scale = 1f;
    private float maxScale = 4f;
    private boolean scaling;
    private float offsetX;
    private int twoLensesScreen;
    private int vrSoftShapeType;
    private int wifiSignalResId;
    private int selected;

    /** The stand-in makes no SDK calls of its own, so sdkResult receives nothing. */
    public VideoWndCtrl(Context context, int count, PlayVideoWnd.OnWndClickListener clickListener, IFunSDKResult sdkResult) {
        super(context);
        windows = new PlayVideoWnd[count];
        playInfos = new Object[count];
        states = new int[count];
        recording = new boolean[count];
        LinearLayout row = new LinearLayout(context);
        for (int i = 0; i < count; i++) {
            windows[i] = new PlayVideoWnd(context, i, clickListener);
            row.addView(windows[i], new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        leftExtraLayout = new FrameLayout(context);
        addView(leftExtraLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                scrollStart = null;
                if (gestureListener != null) {
                    gestureListener.onDown(e);
                }
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return simpleListener != null && simpleListener.onSingleTapConfirmed(VideoWndCtrl.this, e);
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (wndTouchListener() != null) {
                    wndTouchListener().onWndTouchStart(cell(), e);
                }
                return simpleListener != null && simpleListener.onDoubleTap(VideoWndCtrl.this, e);
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (simpleListener != null) {
                    simpleListener.onLongPress(VideoWndCtrl.this, e);
                }
                if (wndTouchListener() != null) {
                    wndTouchListener().onWndLongPress(cell(), e);
                }
                if (gestureListener != null) {
                    gestureListener.onLongPress(e);
                }
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                boolean used = gestureListener != null && gestureListener.onScroll(e1, e2, distanceX, distanceY);
                scrollStart = e1;
                return (simpleListener != null && simpleListener.onScroll(VideoWndCtrl.this, e1, e2, distanceX, distanceY)) || used;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                boolean used = gestureListener != null && gestureListener.onFling(e1, e2, velocityX, velocityY);
                used |= wndTouchListener() != null && wndTouchListener().onWndFlingGesture(cell(), e1, e2, velocityX, velocityY);
                return (simpleListener != null && simpleListener.onFling(VideoWndCtrl.this, e1, e2, velocityX, velocityY)) || used;
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        WndTouchListener wnd = wndTouchListener();
        if (wnd != null) {
            wnd.onWndTouch(cell(), ev);
            if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
                wnd.onWndPress(cell(), ev);
            } else if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
                wnd.onWndRelease(cell(), ev);
                wnd.onWndTouchUp(cell(), ev);
            }
        }
        detector.onTouchEvent(ev);
        if (wnd != null && scrollStart != null && ev.getActionMasked() == MotionEvent.ACTION_UP) {
            wnd.onWndScroll(cell(), scrollStart, ev, scrollStart.getX() - ev.getX(), scrollStart.getY() - ev.getY());
        }
        return super.dispatchTouchEvent(ev) || wnd != null;
    }

    private WndTouchListener wndTouchListener() {
        return simpleListener instanceof WndTouchListener ? (WndTouchListener) simpleListener : null;
    }

    /** The cell that holds this host in a window layout (the host itself when it has none). */
    private View cell() {
        return getParent() instanceof View ? (View) getParent() : this;
    }

    // Windows and their surfaces.

    /** The decoder surface of a window; none for an index past the host's windows (a layout asks with its own cell index). */
    public SurfaceView getPlayView(int index) {
        return index < windows.length ? windows[index].getSurface() : null;
    }

    public PlayVideoWnd getPlayWnd(int index) {
        return windows[index];
    }

    /** The window's channel-state button. */
    public ButtonCheck getStateButton(int index) {
        return windows[index].getStateButton();
    }

    public int getWindowCount() {
        return windows.length;
    }

    public void bindPlayInfo(int index, Object playInfo) {
        playInfos[index] = playInfo;
    }

    /** The play information bound to a window. */
    public Object getWndData(int index) {
        return playInfos[index];
    }

    public Object getSelectedData() {
        return playInfos[selected];
    }

    /** The indexes of the windows that have play information bound. */
    public List<Integer> getOpenWndList() {
        List<Integer> open = new ArrayList<>();
        for (int i = 0; i < playInfos.length; i++) {
            if (playInfos[i] != null) {
                open.add(i);
            }
        }
        return open;
    }

    /** Gives a window a fresh surface, as after a switch of decoder; the listener stays the same. */
    public void recreateWnd(int index, PlayVideoWnd.OnWndClickListener listener, int mode) {
        windows[index].resetSurface();
    }

    /** A short text at the bottom left of a window. */
    public void setChnBottomLeftTips(int index, String tips) {
        windows[index].setTips(tips);
    }

    public void setSelect(int index) {
        selected = index;
    }

    /** Clears the window's picture (a new surface). */
    public void clearPicture(int index) {
        windows[index].resetSurface();
    }

    /** Gives the window (-1: the selected one) the surface that the frame view's picture needs. */
    public void setFrameView(int index, md.a_2 frameView) {
        int i = index < 0 ? selected : index;
        if (!frameView.e(getPlayView(i))) {
            windows[i].resetSurface(frameView.createView(getContext()));
        }
    }

    public void refreshWnd(int index) {
        windows[index].invalidate();
    }

    public void refreshAll() {
        for (PlayVideoWnd window : windows) {
            window.invalidate();
        }
    }

    public FrameLayout getLeftExtraLayout() {
        return leftExtraLayout;
    }

    public ImageView getIvPtzIcon() {
        return windows[selected].getPtzIcon();
    }

    /** The PTZ pad drawn over the selected window, and the button that closes it. */
    public PtzView getPtzView() {
        if (ptzView == null) {
            ptzView = new PtzView(getContext());
            ptzView.setVisibility(GONE);
            addView(ptzView);
        }
        return ptzView;
    }

    public ImageView getIvClosePtz() {
        if (closePtz == null) {
            closePtz = new ImageView(getContext());
            closePtz.setVisibility(GONE);
            addView(closePtz);
        }
        return closePtz;
    }

    /** Whether the window offers its PTZ icon at all. */
    public void setIsSupportPtz(boolean supported) {
        setPtzViewVisible(supported);
    }

    public Object getPlayInfo(int index) {
        return getWndData(index);
    }

    /** The surface that window index draws on. */
    public SurfaceView getView(int index) {
        return getPlayView(index);
    }

    /** Clears the picture of every window. */
    public void clear() {
        for (int i = 0; i < getWindowCount(); i++) {
            clearPicture(i);
        }
    }

    public PlayVideoWnd getItem(int index) {
        return getPlayWnd(index);
    }

    public SurfaceView getSurface(int index) {
        return getPlayView(index);
    }

    /** Takes the picture of a window away (its surface is recreated on the next play). */
    public void removeView(int index) {
        getPlayWnd(index).resetSurface();
    }

    public void setPtzViewVisible(boolean visible) {
        windows[selected].getPtzIcon().setVisibility(visible ? VISIBLE : GONE);
    }

    public boolean isPtzShown() {
        return windows[selected].getPtzIcon().getVisibility() == VISIBLE;
    }

    /** PTZ is offered on a window that has play information bound. */
    public boolean isPtzAvailable() {
        return playInfos[selected] != null;
    }

    // Play state of a window.

    public void setState(int index, int state) {
        states[index] = state;
        windows[index].getStateButton().setBtnValue(state == 0 ? 0 : 1);
    }

    public int getState(int index) {
        return states[index];
    }

    /** The window's channel status (its state). */
    public int getChannelStatus(int index) {
        return states[index];
    }

    public void setChannelOff(int index) {
        setState(index, 0);
    }

    public void setRecording(int index, boolean isRecording) {
        recording[index] = isRecording;
    }

    public void setRecordingTime(int index, int seconds) {
        windows[index].getStateButton().setBottomText(recording[index] ? String.format("%02d:%02d", seconds / 60, seconds % 60) : null);
    }

    public void setChnTime(int index, String time) {
        windows[index].getStateButton().setBottomText(time);
    }

    /** Sound level of a window; there is no audio output in the stand-in. */
    public void setSound(int index, int volume) {
    }

    // Zoom.

    public float getCurVideoScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = Math.min(maxScale, Math.max(1f, scale));
        if (simpleListener instanceof VideoWndListener) {
            ((VideoWndListener) simpleListener).onVideoScale(this.scale, this.scale);
        }
    }

    public void setScaleLevel(int level) {
        setScale(1 + level);
    }

    public float getMaxScale() {
        return maxScale;
    }

    public void setMaxScale(float maxScale) {
        this.maxScale = maxScale;
    }

    public boolean isZoomed(int index) {
        return scale > 1f;
    }

    /** Whether a zoom gesture is running. */
    public boolean isScaling() {
        return scaling;
    }

    public void setStopZoom(boolean stop) {
        scaling = !stop && scaling;
    }

    /** The zoom at a point of the picture (the same everywhere). */
    public float getZoomAt(double x, double y) {
        return scale;
    }

    public void setZoomScale(float scale) {
        setScale(scale);
    }

    public float getRelativeXOffset() {
        return offsetX;
    }

    public void setOffsetX(float offsetX) {
        this.offsetX = offsetX;
    }

    // Lens and VR settings read back by the app.

    public int getTwoLensesScreen() {
        return twoLensesScreen;
    }

    public void setTwoLensesScreen(int mode) {
        twoLensesScreen = mode;
    }

    public int getVRSoftShapeType() {
        return vrSoftShapeType;
    }

    public void setVRSoftShapeType(int type) {
        vrSoftShapeType = type;
    }

    /** Sets a window's display shape (kept as its VR shape type) and tells the shape listener. */
    public void setShape(int index, int shape) {
        vrSoftShapeType = shape;
        if (shapeListener != null) {
            shapeListener.onShapeChanged(shape, twoLensesScreen);
        }
    }

    public void setCameraMount(int index, int mount) {
        if (getPlayView(index) instanceof VRSoftGLView) {
            ((VRSoftGLView) getPlayView(index)).setCameraMount(mount);
        }
    }

    public int getWifiSignalResId() {
        return wifiSignalResId;
    }

    public void setWiFiSignalIco(int index, int resId) {
        wifiSignalResId = resId;
    }

    // Listeners.

    public void setOnViewSimpleGestureListener(XMVrImageView.OnViewSimpleGestureListener listener) {
        simpleListener = listener;
    }

    public void setOnGestureListener(int index, GestureDetector.OnGestureListener listener) {
        gestureListener = listener;
    }

    public void setOnVRShapeChangeListener(int index, VRSoftGLView.OnVRShapeChangeListener listener) {
        shapeListener = listener;
    }

    public void setVRSoftTouchListener(OnTouchListener listener) {
        for (PlayVideoWnd window : windows) {
            window.getSurface().setOnTouchListener(listener);
        }
    }

    // Rendering options of the decoder and overlays that the plain surfaces do not draw; the
    // calls are accepted and have no visible effect.

    public void setOnZoomListener(int zoomType, Object listener) {
    }

    /** Fish-eye correction centre, radius and picture size. */
    public void setFecParam(int centerX, int centerY, int radius, int width, int height) {
    }

    public void setSoftDecode(int index) {
    }

    public void setDoorBellWallMode(int index, boolean isWall) {
    }

    public void setTwoLensesDrawMode(int mode) {
    }

    public void setIsFakeThreeScreen(boolean isFake) {
    }

    public void setLogicZoom(double scale, double centerX, double centerY, double columns) {
    }

    public void setLogicZoomRect(double left, double top, double right, double bottom) {
    }

    public void setLogicZoomArray(double[] matrix) {
    }

    /** Zoom gesture on or off with its limits in percent. */
    public void setZoomGesture(int index, boolean open, int minPercent, int maxPercent) {
    }

    /** Sets the frame view used for fish-eye drawing. */
    public void setFrameView(int index, Object frameView) {
    }

    /** Zooms to a detected target's rectangle. */
    public void zoomToTarget(int index, int xMin, int yMin, int xMax, int yMax) {
    }

    public void setZoomOffset(int x, int y) {
    }

    /** Zoom rectangle around a point. */
    public void setZoomRect(float scale, int x, int y, int size) {
    }

    public void setDisplayMode(int mode) {
    }

    public void setDrawMode(int mode) {
    }

    public void setVRDoubleClickEnable(int index, boolean enabled, Object listener) {
    }

    public void setVideoScaleViewMargin(int margin, boolean centered) {
    }

    public void setShowVideoScaleText(boolean show) {
    }

    public void setShowVideoScaleLocate(boolean show) {
    }

    public void setNeedShowVideoScale(boolean show) {
    }

    public void setVideoScale(float videoScale, float centerPixels, float center) {
    }

    public void setOffsetY(float offsetY) {
    }

    public void setChnName(int index, String name) {
    }

    public void setMultiChnName(String name) {
    }

    public void setMultiChnNameMarginBottom(int margin) {
    }

    public void setMultiChnNameMarginTop(int margin) {
    }

    public void setSingleChnNameMargin(int left, int top) {
    }

    public void setLastFramePath(String path) {
    }

    public void setShowWifiSignal(boolean show) {
    }
}
