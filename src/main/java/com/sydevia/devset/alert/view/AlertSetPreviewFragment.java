/*
 * Shows a live preview of the current device's channel 0 with a DrawGeometry overlay on top, where
 * shapes can be drawn and read back as points. createContentView inflates the layout and calls
 * initPlayer, which builds the RealPlayPresenter, wires this fragment in as its listener and
 * creates the PointsHelper. Player callbacks (onContent, onFishEyeFrame) resize the overlay to
 * match the video, and onContent tells the host AlertSetActivity once layout settles. Points pass
 * through PointsHelper scaled against the overlay's current pixel size, so they are only
 * meaningful after the overlay has been laid out. Page lifecycle callbacks stop or close playback.
 */
package com.sydevia.devset.alert.view;

import app.callback.ContentListener;
import app.callback.RangeListener;
import app.common.FishEyeCache;
import app.preview.RealPlayPresenter;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import app.util.AppUtils;
import utils.PreferenceHelper;

import com.app.fxw.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.smartanalyze.Points;
import com.lib.sdk.struct.SDK_FishEyeFrame;
import com.lib.sdk.struct.SDK_FishEyeFrameSW;
import com.mobile.base.BaseFragment;
import com.mobile.main.DataCenter;
import com.xm.ui.widget.drawgeometry.view.DrawGeometry;
import com.sydevia.activity.monitor.view.NotPreviewActivity;
import com.sydevia.dialog.DialogHelper;

import java.util.List;

import model.DevicePresenter;

import geometry.PointsHelper;

/**
 * Every member that touches drawGeometry, player or pointsHelper needs initPlayer to have run
 * first. Only startDrawing, stopDrawing and setGeometryType check for null; the getters and the
 * direction setters dereference drawGeometry directly.
 */
public class AlertSetPreviewFragment extends BaseFragment implements DrawGeometry.OnRevokeStateListener, ContentListener, RangeListener {

    public DrawGeometry drawGeometry;
    public PointsHelper pointsHelper;
    //分屏显示的画面索引
    public int screenMode = -1;
    public RealPlayPresenter player;
    public View rootView2;
    /**
     * Holds the last value passed to initDirection or setDirection; getDirection reads the overlay
     * instead, not this field.
     */
    public int direction;

    public int getDirection() {
        return drawGeometry.getDirection();
    }

    /**
     * Points are scaled by the overlay's current width and height, which are 0 before the first
     * layout pass.
     */
    public List<Points> getPoints() {
        return pointsHelper.getPoints(drawGeometry.getWidth(),drawGeometry.getHeight());
    }

    public int getGeometryType() {
        return drawGeometry.getGeometryType();
    }

    public void initDirection(int type) {
        this.direction = type;
        drawGeometry.initDirection(type);
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup group, Bundle savedInstanceState) {
        rootView2 = inflater.inflate(R.layout.fragment_alert_set_preview, group, false);
        initPlayer();
        return rootView2;
    }

    /**
     * rootView2 must already be inflated, because the video view and the shape view are both
     * looked up in it.
     */
    public final void initPlayer(){
        player = new RealPlayPresenter(getActivity(), 1, rootView2.findViewById(R.id.video_view));
        player.setPlayChannel(0, 0);
        player.setDevId(DataCenter.getInstance().getDeviceId());
        player.setAutoOpen(true);
        player.setLiveMode(true);
        player.setGestureEnabled(false);
        player.setPlayListener(this);
        player.setStateListener(this);
        player.setFrameCallback((md, fishEyeFrame) -> onFishEyeFrame(md,fishEyeFrame));
        drawGeometry = rootView2.findViewById(R.id.shape_view);
        drawGeometry.setOnRevokeStateListener(this);
        pointsHelper = new PointsHelper(drawGeometry);
    }

    /**
     * The key is the fixed prefix joined directly to devId, and it reads false when nothing was
     * stored for that device.
     */
    public final boolean isThreeScreenSupported(String devId) {
        return PreferenceHelper.getInstance(getContext()).getBoolean("support_three_screen_in_one" + devId,false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (player != null)
            player.closePlayback();
    }

    public void startDrawing(){
        if (drawGeometry != null)
            this.drawGeometry.startDraw();
    }

    public void stopDrawing(){
        if (drawGeometry != null)
            drawGeometry.stopDraw();
    }

    public void setDirection(int type) {
        this.direction = type;
        drawGeometry.setDirection(type);
    }

    /**
     * Only the first type points are applied: with six points and type 4, points 0 to 3 are scaled
     * to the overlay size. A type of 0 or less changes nothing, and a type larger than the list
     * size makes subList throw.
     */
    public void drawPoints(List<Points> points,int type) {
        if (type > 0) {
            points = points.subList(0, type);
            pointsHelper.setPoints(points, drawGeometry.getWidth(),drawGeometry.getHeight());
        }
    }

    public void setGeometryType(int type) {
        if (drawGeometry != null) {
            drawGeometry.setGeometryType(type);
        }
    }

    @Override
    public void onRangeChanged(String devId, int channel, int streamType, int reason) {
        // Any reason other than 14 is ignored. For reason 14 with a non-null devId, a dialog is
        // shown whose confirm action is openNotPreview.
        if (reason == 14) {
            if (devId == null) {
                return;
            }
            // Only slot 0 of each four-slot array is filled; the other slots stay null or 0.
            String[] devIds = new String[4];
            int[] devTypes = new int[4];
            devIds[0] = devId;
            devTypes[0] = DataCenter.getInstance().getDeviceType(devId);
            String content = String.format(FunSDK.TS("TR_Android_Not_Preview_Tips"), AppUtils.getDeviceName(devId));
            DialogHelper.showTipDialog(getContext(), content, view -> openNotPreview(devId, devIds, devTypes, view), false);
        }
    }

    private void openNotPreview(String devId, String[] devIds, int[] devTypes, View view) {
        // Without modify-config permission on the device, the dialog's confirm action does
        // nothing.
        if (DataCenter.getInstance().hasModifyConfigPermission(devId)) {
            Intent intent = new Intent(getActivity(),NotPreviewActivity.class);
            intent.putExtra("devIds",devIds);
            intent.putExtra("devTypes",devTypes);
            intent.putExtra("devId",devId);
            DataCenter.getInstance().setDeviceId(devId);
            startActivity(intent);
        }
    }

    public void setScreenMode(int screenMode) {
        this.screenMode = screenMode;
    }

    /**
     * Like onContent, this casts the host activity to AlertSetActivity and fails if the fragment
     * is hosted elsewhere.
     */
    @Override
    public void onRevokeState(boolean isFull) {
        ((AlertSetActivity)getActivity()).updateFullScreen(isFull);
    }

    @TargetApi(16)
    @Override
    public void onContent(MsgContent msg) {
        SurfaceView drawGeometry2 = drawGeometry;
        if (drawGeometry2 != null) {
            ViewGroup.LayoutParams params = drawGeometry2.getLayoutParams();
            int newWidth = AppUtils.getScreenWidth(getActivity());
            int newHeight = drawGeometry2.getHeight();
            float zoom = player.getPlayInfo().aspectRatio;
            // Fits the overlay to the video ratio while keeping the current height. With width
            // 1080, height 800 and ratio 1.78, 1.35 is smaller than 1.78, so the height becomes
            // 1080 / 1.78 = 606. With ratio 1.0, 1.35 is larger, so the width becomes 800.
            if (params != null && zoom > 0) {
                if (newWidth * 1.0f / (newHeight * 1.0f) > zoom) {
                    newWidth = (int) (newHeight * zoom);
                } else {
                    newHeight = (int) (newWidth / zoom);
                }

                // The cache key is the device id with the channel number appended as text.
                SDK_FishEyeFrame sdk_fishEyeFrame = FishEyeCache.getInstance().getFrame(player.getDeviceId() + player.getPlayInfo().chnId);
                boolean isFishEye = sdk_fishEyeFrame instanceof SDK_FishEyeFrameSW && ((SDK_FishEyeFrameSW) sdk_fishEyeFrame).st_1_lensType == 9;
                // Both cases below replace the fitted size with full screen width at 16:9, using
                // integer math: 1080 * 9 / 16 = 607.
                boolean isDrawOri = isFishEye && zoom < 1.0f && player.getVRSoftShapeType() == 24;
                if (isDrawOri) {
                    newWidth = AppUtils.getScreenWidth(getActivity());
                    newHeight = newWidth * 9 / 16;
                    if (screenMode == 0) {
                        player.setTwoLensesScreen(2);
                    } else {
                        player.setTwoLensesScreen(3);
                    }
                } else if (isThreeScreenSupported(player.getDeviceId())) {
                    newWidth = AppUtils.getScreenWidth(getActivity());
                    newHeight = newWidth * 9 / 16;
                }
                params.width = newWidth;
                params.height = newHeight;
                // The player gets the same size the overlay is given, so video and drawing stay
                // aligned.
                player.setZoomOffset(newWidth, newHeight);
                drawGeometry2.requestLayout();
                ViewTreeObserver observer = drawGeometry2.getViewTreeObserver();
                // Removing itself after the first call means the activity is notified once per
                // onContent, after the new size has been laid out.
                observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        ((AlertSetActivity)getActivity()).onPreviewLayoutChanged();
                        drawGeometry2.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });
            }
        }
    }

    private void onFishEyeFrame(DevicePresenter mgr, SDK_FishEyeFrame sdk_fishEyeFrame) {
        if (sdk_fishEyeFrame instanceof SDK_FishEyeFrameSW && ((SDK_FishEyeFrameSW) sdk_fishEyeFrame).st_1_lensType == 9) {
            // The same split-mode choice as in onContent, made here when the fish-eye frame
            // arrives.
            if (player.getPlayInfo().aspectRatio < 1.0f && player.getVRSoftShapeType() == 24) {
                if (screenMode == 0) {
                    player.setTwoLensesScreen(2);
                } else {
                    player.setTwoLensesScreen(3);
                }
            }
            // The overlay is resized only while it is taller than it is wide; an overlay that is
            // already landscape keeps its size.
            if (drawGeometry.getWidth() < drawGeometry.getHeight()) {
                ViewGroup.LayoutParams params = drawGeometry.getLayoutParams();
                int newWidth = AppUtils.getScreenWidth(getActivity());
                int newHeight = newWidth * 9 / 16;
                params.width = newWidth;
                params.height = newHeight;
                player.setZoomOffset(newWidth, newHeight);
                drawGeometry.requestLayout();
            }
        } else if (isThreeScreenSupported(player.getDeviceId())) {
            // screenMode picks one third of the video region: 0, 1 or 2 selects the first, second
            // or last third. Any other value, including the default -1, leaves the region
            // unchanged.
            if (screenMode == 0) {
                player.setPlayViewAttr(0, 1, 0.33333334f, 0, true);
            } else if (screenMode == 1) {
                player.setPlayViewAttr(0, 1, 0.6666667f, 0.33333334f, true);
            } else if (screenMode == 2) {
                player.setPlayViewAttr(0, 1, 1.0f, 0.6666667f, true);
            }
            if (drawGeometry.getWidth() < drawGeometry.getHeight()) {
                ViewGroup.LayoutParams params = drawGeometry.getLayoutParams();
                int newWidth = AppUtils.getScreenWidth(getActivity());
                int newHeight = newWidth * 9 / 16;
                params.width = newWidth;
                params.height = newHeight;
                player.setZoomOffset(newWidth, newHeight);
                drawGeometry.requestLayout();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (player != null)
            player.onPlayStopped();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (player != null)
            player.stopPlayback();
    }
}
