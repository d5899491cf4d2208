/*
 * Lays out video windows as a square grid of RelativeLayouts inside nested LinearLayouts and binds
 * a player to each cell. It turns the players' window touch callbacks and its own fling gestures
 * into selection, single-window enlargement and group-switch events for listeners. setViewCount
 * builds the grid and must run before bindPlayers, which attaches players to cells by window id.
 * Ids run row by row from 0 and are mapped back to cells with id / rowCount and id % columnCount.
 * The callbacks share selectedIndex, singleWindow, touchBusy and tapPending, which decide whether
 * a press selects, a release reports a click, or a scale event is handled.
 */
package com.sydevia.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.app.fxw.R;
import com.mobile.main.DataCenter;
import com.ui.media.VideoWndCtrl;
import com.video.opengl.GLSurfaceView20;
import com.xmgl.vrsoft.VRSoftGLView;
import utils.PreferenceHelper;
import app.player.video.PlayerBase;
import app.preview.RealPlayPresenter;
import touch.WndTouchListener;

import java.lang.reflect.Array;

public class MultiWinLayout extends LinearLayout implements WndTouchListener, VideoWndCtrl.VideoWndListener, VRSoftGLView.VRScaleListener {

    /**
     * Indexed [row][column] and rebuilt by setViewCount; it is null before the first call, which
     * getWndLayout, getWndView and the background setters check for.
     */
    public RelativeLayout[][] wndGrid;
    public OnWndFlingListener oneWndFlingListener;//单通道,滑动监听
    /**
     * True when the grid has one cell, or after onWndTouchStart enlarged one window; the fling
     * handler and the scale-listener hookups branch on it.
     */
    public boolean singleWindow = false;// 单窗口标志, true:单窗口模式
    public OnMultiWndListener multiWndListener;
    /**
     * -1 means no window is selected; setViewCount resets it, and getSelectedId and
     * onVRScaleChanged clamp it to 0.
     */
    public int selectedIndex = -1;
    /**
     * Index 0 is the background for an unselected cell and index 1 for the selected one; they are
     * filled only by the two-argument constructor.
     */
    public int[] borderResIds = new int[2];
    public int emptyViewResId;
    public PlayerBase[] players;
    /**
     * When set from attributes, onFinishInflate builds a four-window (2 x 2) grid.
     */
    public boolean autoViewCount;
    public boolean supportPTZ = true;
    public boolean supportDoubleClick = true;
    public boolean supportGesture = true;
    public int wndCount;
    public int rowCount;
    public int columnCount;

    public OnDragViewListener onDragViewListener;
    public OnClickPosListener onClickPosListener;
    /**
     * Set when onWndTouchStart runs and cleared on ACTION_UP or release; while it is set,
     * onVRScaleChanged ignores scale events.
     */
    public boolean touchBusy;
    /**
     * Set when a press hits the already selected window, happens in single-window mode, or hits a
     * player whose getPlayState2 is 1; onWndRelease then reports a click and clears it.
     */
    public boolean tapPending;
    public boolean supportSingleWndFling= false;//单通道时左右滑动监听
    public OnWndFlingListener onLoadNextGroupListener;
    /**
     * Set 300 ms after setSupportPTZ(false); until then, the single-window fling and scroll paths
     * return false without notifying.
     */
    public boolean ptzReady; //PTZ是否准备好

    @Override
    public void onVideoState(boolean a, boolean b) {
    }

    @Override
    public void onVRScale(float scale, View v, MotionEvent event) {
        Log.e("lmy", "onVRSoftScale scale:"+scale);
        // The same value is passed as both current and last scale, so the lastScale == 1.0 branch
        // in onVRScaleChanged only runs when scale is exactly 1.
        onVRScaleChanged(scale, scale, v, event);
    }

    public interface OnDragViewListener {
    }

    public interface OnClickPosListener {
        void onPositionClick(float x, float y);
    }

    public int getSelectedId() {
        return Math.max(selectedIndex, 0);
    }

    @Override
    public void onWndTouch(View v, MotionEvent event) {
        if (multiWndListener != null) {
            multiWndListener.onWndTouch(v, event);
        }
    }

    @Override
    public boolean onWndTouchStart(View v, MotionEvent event) {
        if (!supportDoubleClick) {
            return false;
        }

        touchBusy = true;

        if (wndCount > 1) { // 多窗体数目是大于1的
            if (singleWindow) { // 现在是单窗体模式--恢复多窗体
                // Maps the window id to its cell: in a 3 x 3 grid, id 5 is row 1, column 2.
                ViewGroup parent1 = wndGrid[v.getId() / rowCount][v.getId() % columnCount];
                parent1.setBackgroundResource(R.drawable.wnd_margin_selected);
                // 显示全部布局元素
                setWndVisibility(v, View.VISIBLE);
                singleWindow = false;
                if (multiWndListener != null) {
                    multiWndListener.onWndSelectChanged(v.getId(), false);
                }

            } else { // 当前是多窗体模式
                // A window is enlarged only when its player's getPlayHandleStatus is 0; otherwise
                // the grid stays and only onWndDrag fires.
                if (players[v.getId()].getPlayHandleStatus() == 0) { // 单窗体模式--所有布局元素不显示
                    ViewGroup parent1 = wndGrid[v.getId() / rowCount][v.getId() % columnCount];
                    parent1.setBackgroundResource(0);
                    // 隐藏其他布局元素
                    setWndVisibility(v, View.GONE);
                    singleWindow = true;
                    if (multiWndListener != null) {
                        multiWndListener.onWndSelectChanged(v.getId(), true);
                    }
                    // For GL-backed play views this layout is handed to setZoomListener; it
                    // implements VRScaleListener, whose onVRScale forwards to onVRScaleChanged.
                    if ((players[v.getId()].getVideoWndCtrl().getPlayView(v.getId()) instanceof GLSurfaceView20 ||
                            players[v.getId()].getVideoWndCtrl().getPlayView(v.getId()) instanceof VRSoftGLView) && singleWindow) {
                        // 进入全屏
                        players[v.getId()].setZoomListener(0, this);
                    }

                    // wndCount drops to 1 while the 3 x 3 grid remains, so later wndCount checks
                    // (this method's guard, onFling, hasMultipleWnds, and the index limit in
                    // getWndLayout) treat the layout as a single window.
                    if (wndCount == 9) {
                        wndCount = 1;
                    }

                }
            }
        }

        if (multiWndListener != null) {
            multiWndListener.onWndDrag(this, event, !singleWindow);
        }

        return false;
    }

    public interface OnMultiWndListener {
        boolean onWndDrag(View v, MotionEvent event, boolean is_multi);
        boolean onWndSelect(int wndId, boolean value);
        boolean onWndClick(int wndId, View v);
        boolean onWndScale(int wndId, float curScale, float lastScale);
        void onWndSelectChanged(int wndId, boolean value);
        void onWndPressed(int wndId);
        void onWndTouch(View v, MotionEvent event);
    }

    public interface OnWndFlingListener {
        /**
         *
         * @param p pos
         * @param leftOrRight 上一组/下一组
         * @param windowCount 分屏数
         */
        void onWndFling(PlayerBase p, int leftOrRight, int windowCount);
    }

    public MultiWinLayout(Context context) {
        super(context);
        gestureHelper = new GestureDetector(this.getContext(), gestureListener);
    }

    public GestureDetector gestureHelper;
    /**
     * Fed by gestureHelper from onTouchEvent and onInterceptTouchEvent; only onFling acts, and the
     * other callbacks return false.
     */
    public GestureDetector.OnGestureListener gestureListener= new GestureDetector.OnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {

        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                               float velocityY) {

            // In single-window mode, flings reach oneWndFlingListener only when gestures are
            // enabled, PTZ support is off and ptzReady has been set.
            if (singleWindow || wndCount == 1){   //单通道是否滑动监听
                if (oneWndFlingListener == null || !supportGesture || supportPTZ || !ptzReady) {
                    return false;
                }
                // Horizontal movement must be larger than vertical. A delta above 40 px reports
                // direction 0 with the first player; a delta below -40 px reports
                // direction 1 with the last player. For example, (60, 10) gives 0 and (-60, 10)
                // gives 1.
                float x = e2.getX() - e1.getX();
                float y = e2.getY() - e1.getY();
                boolean xDir = Math.abs(x) > Math.abs(y);
                if (x > 40 && xDir) {
                    // 向右
                    oneWndFlingListener.onWndFling(players[0], 0, wndCount);
                } else if (x < -40 && xDir) {
                    // 向左
                    oneWndFlingListener.onWndFling(players[players.length - 1], 1, wndCount);
                }

                // Returns true even when neither direction matched, so the fling is consumed
                // either way.
                return true;
            }else {
                // In grid mode there is no vertical check: a delta above 20 reports direction 0, a
                // delta below -20 reports direction 1, and anything in between reports nothing.
                float x = e2.getX() - e1.getX();
                float y = e2.getY() - e1.getY();
                if (x > 20){
                    if (onLoadNextGroupListener != null){
                        onLoadNextGroupListener.onWndFling(players[0], 0, wndCount);
                    }
                }else if (x < -20){
                    if (onLoadNextGroupListener != null){
                        onLoadNextGroupListener.onWndFling(players[players.length - 1], 1, wndCount);
                    }
                }
                return true;
            }

        }
    };
    /**
     * Reads a per-device preference keyed by "MultiChnSplitWindows" plus the device id; if it is
     * true, returns the stored channel id (default 0), otherwise returns DataCenter's alarm level.
     */
    private int getSupportPtzChnId() {
        boolean p = PreferenceHelper.getInstance(getContext()).getBoolean("MultiChnSplitWindows" + DataCenter.getInstance().getDeviceId(), false);
        if (p) {
            return PreferenceHelper.getInstance(getContext()).getInt("support_ptz_channel_id" + DataCenter.getInstance().getDeviceId(),0);
        } else {
            return  DataCenter.getInstance().getAlarmLevel();
        }
    }

    @Override
    public boolean onWndLongPress(View v, MotionEvent e) {
        return false;
    }

    @Override
    public boolean onWndPress(View v, MotionEvent event) {
        int id = v.getId();
        if (players == null || id >= players.length) {
            return false;
        }
        if (players[id].getPlayState2() == 1) {
            if (multiWndListener != null) {
                multiWndListener.onWndPressed(id);
            }

            tapPending = true;
            return false;
        }
        selectWnd(v);

        return false;
    }


    @Override
    public boolean onWndScroll(View v, MotionEvent e1, MotionEvent e2,
                               float distX, float distY) {
        // With supportSingleWndFling on, reports the touched window's player with a window count
        // of 1 to onLoadNextGroupListener; otherwise it applies the same gating and 40 px rule as
        // the single-window fling.
        if (supportSingleWndFling && supportGesture) {
            float x = e2.getX() - e1.getX();
            float y = e2.getY() - e1.getY();
            boolean xDir = Math.abs(x) > Math.abs(y);
            if (x > 40 && xDir) {
                // 向右
                if (onLoadNextGroupListener != null) {
                    onLoadNextGroupListener.onWndFling(players[v.getId()], 0, 1);
                }
            } else if (x < -40 && xDir) {
                // 向左
                if (onLoadNextGroupListener != null) {
                    onLoadNextGroupListener.onWndFling(players[v.getId()], 1, 1);
                }
            }
            return true;
        }else {
            if (oneWndFlingListener == null || !supportGesture || supportPTZ || !ptzReady) {
                return false;
            }
            float x = e2.getX() - e1.getX();
            float y = e2.getY() - e1.getY();
            boolean xDir = Math.abs(x) > Math.abs(y);
            if (x > 40 && xDir) {
                // 向右
                oneWndFlingListener.onWndFling(players[0], 0, wndCount);
            } else if (x < -40 && xDir) {
                // 向左
                oneWndFlingListener.onWndFling(players[players.length - 1], 1, wndCount);
            }

            return true;
        }

    }

    @Override
    public boolean onWndFlingGesture(View v, MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public boolean onWndTouchUp(View v, MotionEvent e) {
        // Only ACTION_UP clears touchBusy; other actions passed here leave it set.
        if (e.getAction() == MotionEvent.ACTION_UP) {
            touchBusy = false;
        }
        return false;
    }

    @Override
    public void onVRScaleChanged(float curScale, float lastScale, View v, MotionEvent event) {

        // Scale events are ignored while touchBusy is set by onWndTouchStart.
        if (touchBusy) {
            return;
        }

        float touchDownX = event.getX();
        float touchDownY = event.getY();
        int selectedWndId = Math.max(selectedIndex, 0);
        boolean isCcFull = true;
        // Only ACTION_MOVE events with a non-negative scale ask the listener; in every other case
        // isCcFull stays true.
        if (multiWndListener != null && event.getAction() == MotionEvent.ACTION_MOVE && curScale >= 0) {
            isCcFull = multiWndListener.onWndScale(selectedWndId, curScale, lastScale);
        }
        // When the last scale is exactly 1.0, the listener allows it and PTZ is supported, a
        // RealPlayPresenter fills four zoom values and the fourth is logged.
        if (lastScale == 1.0 && isCcFull && supportPTZ) {
            PlayerBase p = players[selectedWndId];
            if (p instanceof RealPlayPresenter) {
                RealPlayPresenter rp = (RealPlayPresenter) p;
                double[] double4 = new double[4];
                rp.getZoomInfo(double4);
                Log.e("lmy", "zoom:"+double4[3]);
                if (double4[3] > 0) {
                    double zoom = double4[3];
                }
            }
        }
    }

    @Override
    public void onVideoScale(float curScaleX, float curScaleY) {
    }

    public RelativeLayout getWndLayout(int index) {

        // Returns null before setViewCount has run, or when the index is not below wndCount.
        if (wndGrid != null && index < wndCount) {
            return wndGrid[index / rowCount][index % columnCount];
        }

        return null;
    }

    public View getWndView(int index) {
        if (wndGrid != null && index < wndCount) {
            return wndGrid[index / rowCount][index % columnCount].getChildAt(0);
        }

        return null;
    }

    /**
     * Binds players[i] to cell i for each i below both wndCount and the array length, skipping
     * nulls, and sets this layout as the window listener so touch callbacks come back here. It
     * returns false only for a null array.
     */
    public boolean bindPlayers(PlayerBase... players) {
        if (players == null) {
            return false;
        }

        this.players = players;
        // 绑定视频控制
        for (int i = 0; i < wndCount; i++) {
            if (i < players.length) {
                if (players[i] != null) {
                    players[i].attachToGroup(
                            wndGrid[i / rowCount][i % columnCount]);
                    players[i].setViewGestureListener(this);
                }
            }
        }
        // players[0] is dereferenced here, so the array must be non-empty with a non-null first
        // element; in single-window mode its GL view gets this layout as the scale listener.
        if ((this.players[0].getVideoWndCtrl().getPlayView(0) instanceof GLSurfaceView20 ||
                (this.players[0].getVideoWndCtrl().getPlayView(0) instanceof VRSoftGLView)) && singleWindow) {
            // 进入全屏
            this.players[0].setZoomListener(0, this);
        }

        return true;
    }

    public final void selectWnd(View v) {
        // Pressing the window that is already selected, or any press in single-window mode, only
        // marks a pending tap for onWndRelease.
        if (selectedIndex == v.getId() || singleWindow) {
            tapPending = true;
            return;
        }

        tapPending = false;
        if (multiWndListener != null) {
            // The listener can veto the selection by returning false, which leaves selectedIndex
            // and all borders unchanged.
            if (!multiWndListener.onWndSelect(v.getId(), true)) {
                return;
            }
        }

        v.setBackgroundResource(borderResIds[1]);

        // The previous cell gets the normal border back and is reported as deselected before
        // selectedIndex moves to the new id.
        if (selectedIndex >= 0) {
            wndGrid[selectedIndex / rowCount][selectedIndex % columnCount]
                    .setBackgroundResource(borderResIds[0]);
            if (multiWndListener != null) {
                multiWndListener.onWndSelect(selectedIndex, false);
            }
        }

        selectedIndex = v.getId();
        if ((players[selectedIndex].getVideoWndCtrl().getPlayView(selectedIndex) instanceof GLSurfaceView20 ||
                (players[selectedIndex].getVideoWndCtrl().getPlayView(selectedIndex) instanceof VRSoftGLView)) && singleWindow) {
            // 进入全屏
            players[selectedIndex].setZoomListener(0, this);
        }
    }

    /**
     * Because a cell's id equals its index, selecting the cell from getWndLayout makes
     * selectedIndex equal index.
     */
    public void setSelected(int index) {
        if (index < 0 || index >= wndCount) {
            return;
        }

        selectWnd(getWndLayout(index));
    }

    /**
     * Only this constructor reads attributes; every constructor creates gestureHelper, which
     * onTouchEvent and onInterceptTouchEvent depend on.
     */
    public MultiWinLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 获得自定义属性属性
        TypedArray typedArray = context.obtainStyledAttributes(attrs, com.xm.csee.R.styleable.MultiWinLayout);

        borderResIds[0] = typedArray.getResourceId(2, R.drawable.wnd_margin_normal);
        borderResIds[1] = typedArray.getResourceId(3, R.drawable.wnd_margin_selected);
        // 空窗口的布局
        emptyViewResId = typedArray.getResourceId(0, 0);
        autoViewCount = typedArray.getBoolean(1, false);
        typedArray.recycle();
        gestureHelper = new GestureDetector(this.getContext(), gestureListener);
    }

    public MultiWinLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        gestureHelper = new GestureDetector(this.getContext(), gestureListener);
    }

    /**
     * 清空窗口布局的所有View
     */
    public final void clearWindows() {
        // Empties each row layout and then removes the rows; wndGrid keeps referring to the
        // detached cells until setViewCount replaces it.
        for (int i = 0; i < getChildCount(); i++) {
            ViewGroup p = (ViewGroup)this.getChildAt(i);
            if (p != null) {
                p.removeAllViews();
            }
        }

        removeAllViews();
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        if (autoViewCount) {
            setViewCount(4);
        }
    }

    /**
     * Clears the old grid and resets the selection. The grid side is floor(sqrt(count)), so 1
     * gives 1 x 1, 4 gives 2 x 2 and 9 gives 3 x 3; for a count such as 6 the grid is 2 x 2 while
     * wndCount stays 6.
     */
    public void setViewCount(int count) {
        clearWindows();

        selectedIndex = -1;
        wndCount = count;
        // A one-window layout starts in single-window mode, and its cell gets no border
        // background.
        singleWindow = wndCount == 1;
        columnCount = rowCount = (int) Math.sqrt(count + 0.0);

        wndGrid = (RelativeLayout[][]) Array.newInstance(RelativeLayout.class, rowCount, columnCount);

        setOrientation(VERTICAL);
        // A weight sum equal to the row count, with weight 1 per row and likewise per column,
        // splits height and width equally.
        setWeightSum(rowCount);

        // 创建横向窗口布局
        for (int i = 0; i < rowCount; i++) {
            // 初始化外层水平布局
            LinearLayout.LayoutParams rowLayoutParams = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
            LinearLayout rowLayout = new LinearLayout(getContext());
            rowLayout.setOrientation(HORIZONTAL);
            rowLayout.setWeightSum(columnCount);
            rowLayoutParams.weight = 1;

            // 横向窗口内部
            for (int j = 0; j < columnCount; j++) {
                // 初始化内部列的布局
                LinearLayout.LayoutParams columnLayoutParams = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
                columnLayoutParams.weight = 1;
                // 给窗口设置id,便于绑定播放器
                wndGrid[i][j] = new RelativeLayout(getContext());
                // Row-major id i * rowCount + j; because rowCount equals columnCount, id /
                // rowCount and id % columnCount map back to the cell, so in 3 x 3 the cell (1, 2)
                // has id 5.
                wndGrid[i][j].setId(i * rowCount + j);
                if (!singleWindow) {
                    wndGrid[i][j].setBackgroundResource(R.drawable.wnd_margin_normal);
                }
                rowLayout.addView(wndGrid[i][j], columnLayoutParams);

                // Only when an empty-view layout is configured does each cell get it as a
                // full-size child. Cells of a clickable layout then report taps through
                // onWndSelectChanged(id, true), and cells of a non-clickable layout are made
                // non-clickable.
                if (emptyViewResId != 0) {
                    View emptyView = LayoutInflater.from(this.getContext()).inflate(emptyViewResId, null);
                    wndGrid[i][j].addView(emptyView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

                    if (this.isClickable()) {
                        wndGrid[i][j].setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (multiWndListener != null ) {
                                    multiWndListener.onWndSelectChanged(v.getId(), true);
                                }
                            }
                        });
                    } else {
                        wndGrid[i][j].setClickable(false);
                    }
                }
            }

            this.addView(rowLayout, rowLayoutParams);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return this.gestureHelper.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Interception uses the same gestureHelper result; under Android's dispatch rules,
        // returning true takes the rest of the gesture away from the window children.
        return this.gestureHelper.onTouchEvent(ev);
    }

    public boolean isSingleWindowMode() {
        return singleWindow;
    }

    public boolean isSingleWindow() {
        return singleWindow;
    }

    public boolean isSingleWnd() {
        return singleWindow;
    }

    /** One window fills the layout. */
    public boolean isMaximized() {
        return singleWindow;
    }

    /** Passes a touch on another view to the windows' gestures, its position scaled by sx and sy. */
    public void dispatchTouch(float sx, float sy, View v, MotionEvent event) {
        MotionEvent scaled = MotionEvent.obtain(event);
        scaled.setLocation(event.getX() * sx, event.getY() * sy);
        onTouchEvent(scaled);
        scaled.recycle();
    }

    public void setOnLoadNextGroupListener(OnWndFlingListener onLoadNextGroupListener) {
        this.onLoadNextGroupListener = onLoadNextGroupListener;
    }

    public void setIsSupportSingleWndFling(boolean singleWndFling) {
        this.supportSingleWndFling = singleWndFling;
    }

    public void setOneWndFlingListener(OnWndFlingListener oneWndFlingListener) {
        this.oneWndFlingListener = oneWndFlingListener;
    }

    public void setSupportPTZ(boolean supportPTZ) {
        this.supportPTZ = supportPTZ;
        // Turning PTZ off sets ptzReady after 300 ms through a Handler on the calling thread's
        // Looper; turning it back on does not reset ptzReady.
        if (!supportPTZ) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ptzReady = true;
                }
            }, 300);

        }
    }

    public void setSupportDoubleClick(boolean supportDoubleClick) {
        this.supportDoubleClick = supportDoubleClick;
    }

    public boolean hasMultipleWnds() {
        return wndCount > 1;
    }

    public void setOnMultiWndListener(OnMultiWndListener multiWndListener) {
        this.multiWndListener = multiWndListener;
    }

    /**
     * For every cell other than v, it sets the visibility and calls onWndShow or onWndHide on the
     * player at index k * rowCount + i when such an index exists, which requires players to be
     * bound. Rows other than v's row are shown or hidden as a whole, so v's row stays visible and
     * v fills it once its siblings are GONE.
     */
    public final void setWndVisibility(View v, int isVisibility) {
        for (int k = 0; k < getChildCount(); k++) {
            int p1 = v.getId() / rowCount;

            ViewGroup p0 = (ViewGroup) getChildAt(k);
            if (p0 != null) {
                for (int i = 0; i < p0.getChildCount(); i++) {
                    View object = p0.getChildAt(i);
                    if (object.getId() == v.getId()) {
                        continue;
                    }
                    object.setVisibility(isVisibility);

                    if (players.length > k * rowCount + i) {
                        if (isVisibility == View.VISIBLE) {
                            players[k * rowCount + i].onWndShow();
                        } else {
                            players[k * rowCount + i].onWndHide();
                        }
                    }
                }

                if (k != p1) {
                    p0.setVisibility(isVisibility);
                }
            }
        }
    }

    public void setOnClickPosListener(OnClickPosListener onClickPosListener) {
        this.onClickPosListener = onClickPosListener;
    }

    public void setOnDragViewListener(OnDragViewListener onDragViewListener) {
        this.onDragViewListener = onDragViewListener;
    }

    @Override
    public boolean onWndRelease(View v, MotionEvent event) {
        // The click is reported for v's id; both flags are cleared
        // afterwards so the next gesture starts fresh.
        if (multiWndListener != null && tapPending) {
            multiWndListener.onWndClick(v.getId(), v);
        }

        if (onClickPosListener != null) {
            onClickPosListener.onPositionClick(event.getX(), event.getY());
        }

        tapPending = false;
        touchBusy = false;

        return false;
    }

    /**
     * 设置背景颜色
     */
    public void setBackgroundSelected(boolean isSelected) {
        // Sets the selected or normal margin on every cell without changing selectedIndex.
        if (wndGrid != null && wndGrid.length > 0) {
            for (int i = 0; i < wndGrid.length; i++) {
                for (int j = 0; j < wndGrid[i].length; j++) {
                    if (wndGrid[i][j] != null) {
                        wndGrid[i][j].setBackgroundResource(isSelected ?
                                R.drawable.wnd_margin_selected :
                                R.drawable.wnd_margin_normal);
                    }
                }
            }
        }
    }

    /**
     * 清除窗口背景
     */
    public void setBackgroundGone() {
        // Removes every cell's background; selectWnd and onWndTouchStart set backgrounds again on
        // later touches.
        if (wndGrid != null && wndGrid.length > 0) {
            for (int i = 0; i < wndGrid.length; i++) {
                for (int j = 0; j < wndGrid[i].length; j++) {
                    if (wndGrid[i][j] != null) {
                        wndGrid[i][j].setBackgroundResource(0);
                    }
                }
            }
        }
    }
}
