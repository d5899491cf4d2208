/*
 * Stand-in for the vendor's fish-eye dewarping GL view (com.vatics.dewarp.GL2JNIView), a renderer
 * that is not rebuilt: a plain surface that shows no video. It takes the phone's motion sensor
 * but turns the view by it only while it is not set to scroll by touch.
 */
package com.vatics.dewarp;

import android.content.Context;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.Sensor;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class GL2JNIView extends SurfaceView implements SensorEventListener {

    private boolean alwaysScroll = true;

    public GL2JNIView(Context context) {
        this(context, null);
    }

    public GL2JNIView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAlwaysScroll(boolean alwaysScroll) {
        this.alwaysScroll = alwaysScroll;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (!alwaysScroll) {
            setRotation(event.values.length > 0 ? event.values[0] : 0);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
