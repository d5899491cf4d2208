/*
 * What the live-view screen (MonitorActivity) answers for its players, panels and helpers beyond
 * the listener types it also implements: window and talk state, snapshots, panorama, PTZ
 * position and locate, zoom and split state.
 */
package app.monitor;

import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.lib.sdk.bean.SensorInfoBean;
import com.sydevia.widget.ArrowView;

import java.util.ArrayList;
import java.util.List;

import app.preview.RealPlayPresenter;

public interface MonitorViewListener {

    void setWndState(int windowId, boolean isTalking);

    void dismissLoading();

    void stopPanorama();

    void resetPanorama();

    void showPanoramaBitmap(boolean isYuntaiPan360, Bitmap bitmap, int streamType, int channelId);

    void onTimeSet(int startTime, int endTime, boolean isReq);

    void updatePlayUrl();

    void syncBottomButtons();

    RealPlayPresenter getCurrentChannel();

    void onSnapshotPath(String snapPath);

    void onSnapshotResult(int result, String path, int stream);

    void onScaleValuesChanged(String sn, ArrayList<Float> values);

    void onPanelToggled(ViewGroup container, boolean checked);

    void onChannelReset();

    void onScreenModeChanged(boolean isShowScreen);

    void updatePtzLocateVisibility(boolean isOpen);

    void onPtzPositionChanged(int horizontal, int anglethTilt, boolean isUseAniDebug);

    boolean isSelectedChannelStopped();

    void onPlayHandleChanged(String playerId, boolean isSplit);

    boolean isSingleWindowMode();

    void releaseHelper();

    void setZoomState(int viewId, boolean needZoom);

    void onSensorInfo(String id, int transID, List<SensorInfoBean> sensors);

    boolean onTouch(View view, MotionEvent motionEvent);

    void onDirectionChanged(ArrowView.Direction direction);
}
