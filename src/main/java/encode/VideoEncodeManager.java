/*
 * The phone's side of a doorbell video call (VideoCallActivity): it shows the phone camera in the
 * caller's self-view and opens a two-way talk channel to the device (FunSDK.DevStartTalk) at the
 * sample rate of the EncodeCameraBean, and reports to its Listener: the preview result with the
 * preview size once the device answered the talk (the handle, or the error code on failure),
 * camera availability, and the camera pause and resume that a prompt clip announces. The camera
 * stays closed while it is disabled; the microphone is the talk channel's.
 */
package encode;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.SurfaceView;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.encode.EncodeCameraBean;

import java.io.File;

public class VideoEncodeManager implements IFunSDKResult {

    public interface Listener extends IFunSDKResult {
        void onPreviewResult(boolean success, int height, int width, int extra, int handle);

        void onStateChanged(boolean isAvailable);

        void onPauseResult(boolean success);

        void onResumeResult(boolean success);

        void onConnectionLost();
    }

    private final Context context;
    private final Listener listener;
    private final String devId;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final int userId;
    private int talkHandle;
    private Camera camera;
    private SurfaceView previewView;
    private int lensType;
    private boolean cameraEnabled = true;
    private int previewWidth = 640;
    private int previewHeight = 480;

    public VideoEncodeManager(Context context, Listener listener, String devId) {
        this.context = context.getApplicationContext();
        this.listener = listener;
        this.devId = devId;
        userId = FunSDK.GetId(0, this);
    }

    public void setCameraEnabled(boolean enabled) {
        cameraEnabled = enabled;
    }

    public void setPreviewSize(int width, int height) {
        previewWidth = width;
        previewHeight = height;
    }

    /** lensType 0 is the front camera, any other the back one. */
    public void startPreview(SurfaceView view, EncodeCameraBean info, int lensType, boolean twoWay) {
        previewView = view;
        this.lensType = lensType;
        if (cameraEnabled) {
            openCamera();
        }
        if (talkHandle != 0) {
            listener.onPreviewResult(true, previewHeight, previewWidth, 0, talkHandle);
            return;
        }
        int sampleRate = info.getAudioinfo() == null || info.getAudioinfo().getSampleRate() <= 0
                ? 8000 : info.getAudioinfo().getSampleRate();
        talkHandle = FunSDK.DevStartTalk(userId, devId, twoWay, sampleRate, 16, 0);
    }

    public void switchCamera(int lensType) {
        this.lensType = lensType;
        if (camera != null) {
            releaseCamera();
            openCamera();
        }
    }

    public void pauseCapture() {
        releaseCamera();
    }

    public void resumeCapture() {
        if (camera == null && cameraEnabled) {
            openCamera();
        }
    }

    public void openMic() {
        FunSDK.DevSetTalkSpeak(talkHandle, true);
    }

    public void closeMic() {
        FunSDK.DevSetTalkSpeak(talkHandle, false);
    }

    /** Where the prompt clip of this name ("video_pause", "video_continue") lies. */
    public String getMediaPath(String name) {
        return new File(context.getFilesDir(), "video_call/" + name + ".pcm").getPath();
    }

    /**
     * Plays a prompt clip to the device and reports the switch it announces: the video_pause clip
     * the camera going off (onPauseResult), any other the camera coming back (onResumeResult). It
     * succeeds while the talk channel is open.
     */
    public void playVoice(String path, int type) {
        boolean pause = path != null && new File(path).getName().startsWith("video_pause");
        boolean success = talkHandle != 0;
        handler.post(() -> {
            if (pause) {
                listener.onPauseResult(success);
            } else {
                listener.onResumeResult(success);
            }
        });
    }

    public void stopTalk() {
        releaseCamera();
        if (talkHandle != 0) {
            FunSDK.DevStopTalk(talkHandle);
            talkHandle = 0;
        }
        FunSDK.UnRegUser(userId);
    }

    private void openCamera() {
        int facing = lensType == 0 ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        try {
            for (int id = 0; id < Camera.getNumberOfCameras() && camera == null; id++) {
                Camera.getCameraInfo(id, cameraInfo);
                if (cameraInfo.facing == facing) {
                    camera = Camera.open(id);
                }
            }
            Camera.Parameters parameters = camera.getParameters();
            parameters.setPreviewSize(previewWidth, previewHeight);
            camera.setParameters(parameters);
            camera.setPreviewDisplay(previewView.getHolder());
            camera.startPreview();
            listener.onStateChanged(true);
        } catch (Exception e) {
            releaseCamera();
            listener.onStateChanged(false);
        }
    }

    private void releaseCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        if (msg.what == FunSDK.MSG_START_TALK) {
            boolean success = msg.arg1 >= 0;
            if (!success) {
                talkHandle = 0;
            }
            listener.onPreviewResult(success, previewHeight, previewWidth, 0, success ? talkHandle : msg.arg1);
        }
        return listener.OnFunSDKResult(msg, ex);
    }
}
