/*
 * The player of a base station's extra (fish-eye or second lens) window: a live player in the
 * given layout that reports the lens frames of its stream as FrameInfo (type 1: multi-lens). The
 * first commit lacks this class.
 */
package fisheye;

import android.content.Context;
import android.view.ViewGroup;

import com.lib.sdk.struct.MultiLensParam;

import app.preview.RealPlayPresenter;
import frame.FrameInfo;
import render.FishEyeCallback;
import touch.WndTouchListener;

public class FishEyePlayer {
    public final RealPlayPresenter player;
    public WndTouchListener touchListener;

    public FishEyePlayer(Context context, ViewGroup layout) {
        player = new RealPlayPresenter(context, 1, layout);
    }

    public void setDevId(String devId) {
        player.setDevId(devId);
    }

    /** The play mode (1: the extra lens' stream). */
    public void setMode(int mode) {
        player.setPlayMode(mode);
    }

    public void setFrameCallback(FishEyeCallback.FrameCallback callback) {
        player.setFrameCallback((devPresenter, frame) ->
                callback.onFrame(new FrameInfo(frame instanceof MultiLensParam ? 1 : 0), frame));
    }

    public void setTouchListener(WndTouchListener listener) {
        touchListener = listener;
    }

    public void reset() {
        player.resetPlayView();
    }

    /** Marks people the device detects in the picture. */
    public void setDetectionEnabled(boolean enabled) {
        player.setPeopleTrackEnabled(enabled);
    }

    public void setOverlayShown(boolean shown) {
        player.setShowVideoScaleText(shown);
    }

    public void close() {
        player.closePlayback();
    }
}
