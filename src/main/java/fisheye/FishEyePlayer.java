/*
 * The extra (second lens) picture of a multi-lens camera in the base station's live view.
 * reset plays the device's picture in the given layout through a live
 * player (RealPlayPresenter), whose multi-lens frame data goes on to the frame callback; a touch on
 * the layout goes to the touch listener; close stops the picture.
 */
package fisheye;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.lib.sdk.struct.MultiLensParam;
import com.lib.sdk.struct.SDK_FishEyeFrame;

import app.callback.FishEyeListener;
import app.preview.RealPlayPresenter;
import frame.FrameInfo;
import model.DevicePresenter;
import render.FishEyeCallback;

public class FishEyePlayer implements FishEyeListener {

    public interface TouchListener {
        void onZoomStateChanged(boolean isZoomIn, boolean isZoomChanged);

        void onTouchEvent(float deltaX, float deltaY, View v, MotionEvent event);

        void onDoubleTap(float x, float y);
    }

    private final ViewGroup layout;
    private RealPlayPresenter player;
    private String devId;
    private int mode;
    private FishEyeCallback.FrameCallback frameCallback;

    public FishEyePlayer(ViewGroup layout) {
        this.layout = layout;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setFrameCallback(FishEyeCallback.FrameCallback callback) {
        frameCallback = callback;
    }

    public void setTouchListener(TouchListener listener) {
        layout.setOnTouchListener((v, event) -> {
            listener.onTouchEvent(0, 0, v, event);
            return false;
        });
    }

    /** Starts the picture of the device again. */
    public void reset() {
        close();
        player = new RealPlayPresenter(layout.getContext(), 1, layout, devId);
        player.setPlayMode(mode);
        player.setFrameCallback(this);
        player.onPlayStopped();
    }

    public void setDetectionEnabled(boolean enabled) {
        if (player != null) {
            player.setMotionEnabled(enabled);
        }
    }

    public void setOverlayShown(boolean shown) {
        if (player != null) {
            player.setNeedShowVideoScale(shown);
        }
    }

    public void close() {
        if (player != null) {
            player.closePlayback();
            player = null;
        }
    }

    @Override
    public void onFrame(DevicePresenter info, SDK_FishEyeFrame frame) {
        if (frameCallback != null) {
            frameCallback.onFrame(new FrameInfo(frame instanceof MultiLensParam ? 1 : 0), frame);
        }
    }
}
