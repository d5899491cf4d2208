/*
 * Stand-in for the vendor's VR/fish-eye GL view (com.xmgl.vrsoft.VRSoftGLView), a renderer that is
 * not rebuilt: a plain surface that shows no video. It keeps the display shape type and the
 * camera mount that the video window sets, and takes the phone's motion sensor without using it.
 */
package com.xmgl.vrsoft;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;

public class VRSoftGLView extends SurfaceView implements SensorEventListener {

    /** Told when the user pinches the VR picture. */
    public interface VRScaleListener {
        void onVRScale(float scale, View v, MotionEvent event);

        void onVRScaleChanged(float curScale, float lastScale, View v, MotionEvent event);
    }

    /** Told when the VR display shape or its mode changes. */
    public interface OnVRShapeChangeListener {
        void onShapeChanged(int shape, int mode);
    }

    private int type;
    private int cameraMount;

    public VRSoftGLView(Context context) {
        this(context, null);
    }

    public VRSoftGLView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getCameraMount() {
        return cameraMount;
    }

    public void setCameraMount(int cameraMount) {
        this.cameraMount = cameraMount;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
