/*
 * Wraps one FunSDK media stream in a single VideoWndCtrl window: bindPlayInfo attaches a play-info
 * object of type T, setPlayHandle installs a handle, and OnFunSDKResult then turns SDK result
 * messages into window states, dialogs and listener calls. Most methods read playInfo and return
 * early or a default when it is null, so bindPlayInfo must come first. updateState changes the
 * window state and notifies stateListener only on a real change. Recording is shared by
 * startRecording, stopRecording, stopPlayback and a one-second timer, and onFrameReceived parses
 * fisheye and multi-lens payloads into the window, a per-device frame cache and preferences.
 */
package app.player.video;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.graphics.PointF;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import ability.AbilityManager;

import app.alarm.ConfigListener;
import app.alarm.DeviceOnlineChecker;

import app.callback.ContentListener;
import app.callback.ExtendedListener;
import app.callback.FishEyeListener;
import app.callback.ItemListener;
import app.callback.LongListener;
import app.callback.NotifyListener;
import callback.OperationListener;
import app.callback.RangeListener;

import app.allavan.RecordPlayerBase;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.PtzAbility;
import com.lib.sdk.entity.PipHumanDetectInfo;
import com.lib.sdk.struct.MultiLensParam;
import com.lib.sdk.struct.MultiLensV2Param;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_FishEyeFrame;
import com.lib.sdk.struct.SDK_FishEyeFrameCM;
import com.lib.sdk.struct.SDK_FishEyeFrameHW;
import com.lib.sdk.struct.SDK_FishEyeFrameSW;
import com.mobile.main.DataCenter;
import com.ui.controls.ButtonCheck;
import com.ui.media.PlayVideoWnd;
import com.ui.media.VideoWndCtrl;
import com.vatics.dewarp.GL2JNIView;
import com.video.opengl.GLSurfaceView20;
import com.xmgl.vrsoft.VRSoftGLView;
import com.sydevia.dialog.DialogHelper;

import app.common.DeviceModelUtils;
import common.DistortionFilter;
import app.common.FileUtils2;
import app.common.FishEyeCache;
import app.common.LinkManager;

import convert.ByteConverter;

import app.ui.ErrorHandler;

import java.io.File;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import loading.LoadingDialog;

import player.VideoPlayer;

import model.DevicePresenter;

import monitor.MonitorManager;

import org.json.JSONObject;

import tips.CellularTipDialog;

import app.util.AppUtils;
import utils.PreferenceHelper;
import util.TimeFormatter;

/**
 * Subclasses supply getPlayHandleId, which the record and snapshot calls use. Pause, sound, stop
 * and view calls use playInfo.playHandle directly, and everywhere in this class a zero playInfo.playHandle is
 * treated as "no handle". The window is created with this object as both of its callback
 * arguments, so window clicks arrive in onWndClick and SDK results arrive in OnFunSDKResult.
 */
public abstract class PlayerBase<T extends DevicePresenter> implements PlayVideoWnd.OnWndClickListener, IFunSDKResult,
        ConfigListener {
    public FrameListener frameListener;
    public ClickListener clickListener;
    public boolean isMultiLensMode;
    public int[] sizeHolder;
    public PtzAbility ptzAbility;
    public LongListener recordCallback;
    public RangeListener stateListener;
    public ProgressListener progressListener;
    public T playInfo;
    /**
     * Non-null only while a recording timer exists. startRecording and stopRecording shut down
     * recordExecutor and clear both fields together, so they are set and cleared as a pair.
     */
    public PlayerBase<T>.PlaybackTimerTask recordTask;
    public ScheduledExecutorService recordExecutor;
    public SensorManager sensorManager;
    public Sensor mSensor;
    public ContentListener playListener;
    public OperationListener operationCallback;
    public boolean isFishEyeDetected;
    public FishEyeListener frameCallback;
    public ItemListener watchCallback;
    public NotifyListener readyListener;
    public ExtraListener extraListener;
    public ExitListener exitCallback;
    public int viewCount = 1;
    public int recordSeconds = 0;
    /**
     * Seconds counted by PlaybackTimerTask since the last startRecording. It is reset to 0 on
     * every start, reported to recordCallback on each tick, and compared against 4 by
     * hasRecordedEnough.
     */
    public int recordElapsed = 0;
    /**
     * Monitor object that serialises startRecording and stopRecording, so the recording flag, the
     * file path and the timer pair change together. A one-element array is used only as something
     * to lock on.
     */
    public byte[] handleLock = new byte[1];
    public String channelText = "";
    /**
     * Read through isFrameSyncEnabled. When true, onFrameReceived applies each fisheye frame to
     * the window with dispatchFrame before it calls frameCallback. When false, only the callback
     * runs.
     */
    public boolean isRecordPreview = true;
    /**
     * Set once a login or password dialog has been shown for a failed 5501 result, so repeated
     * failures don't stack dialogs. It is cleared by onPlayLostConnection and onPlayStopped.
     */
    public boolean isExitShown = false;
    /**
     * When false, isFishEyeShown always returns false, whatever frames are cached or detected.
     */
    public boolean isAutoOpen = true;
    /**
     * handleTouchMode compares this with its argument to detect the switch out of two-screen mode.
     * The delayed runnable there reads it again after 500 ms. setOnVRShapeChangeListener also
     * reads it.
     */
    public boolean isTwoScreenMode = true;
    /**
     * Set by handleTouchMode when two-screen mode is left and cleared when it is entered. Only
     * while it is true does handleTouchMode pass the sound value to the window.
     */
    public boolean isPendingMute = false;
    /**
     * Last person-tracking box applied to the window, stored as centre and size. Type-11 frames in
     * onFrameReceived replace these values only when the new box moves or resizes past the
     * thresholds there.
     */
    public int lastCenterX = -1;
    public int lastCenterY = -1;
    public int lastWidth = -1;
    public int lastHeight = -1;
    /**
     * Together with a stored per-device preference, this gates person tracking in onFrameReceived.
     */
    public boolean isPeopleTrackEnabled = true;
    public int lastMode = -1;
    /**
     * When true, 5507 snapshot results are not forwarded to watchCallback. Only snapshotWithFlag
     * writes it, so it keeps the value from the latest call to that method.
     */
    public boolean isSnapWithFlag = false;
    /**
     * When true, result 5513 is ignored. When false, the same result stops playback and asks the
     * user to confirm.
     */
    public boolean isLiveMode = true;
    /**
     * For type-12 frames, true keeps the parsed lens type. False overrides it with 7.
     */
    public boolean isSingleScreen = false;
    public boolean isMotionEnabled = false;
    public int lastState = -1;
    public boolean isLocked = false;
    /**
     * The no-argument Handler binds to the looper of the thread that builds this player.
     * PlaybackTimerTask posts an empty message here from the executor thread, so
     * recordCallback.onRecordTime runs on that looper thread rather than on the timer thread.
     */
    public Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (recordCallback != null) {
                recordCallback.onValue(recordElapsed);
            }
            super.handleMessage(msg);
        }
    };
    public Context context;
    public VideoWndCtrl videoWnd;
    /**
     * Shared LinkManager that receives file paths. notifySecondary with 1 gets the recording
     * path from stopPlayback and the 5506 result string. notifyPrimary with 0 gets the 5507 result
     * string.
     */
    public LinkManager fishEyeModel;

    /**
     * Adds the window at index 0 of group and makes it fill the group in both directions (-1 is
     * MATCH_PARENT). playType is not used here.
     */
    public PlayerBase(Context context, int playType, ViewGroup group) {
        this.context = context;
        videoWnd = new VideoWndCtrl(context, 1, this, this);
        fishEyeModel = LinkManager.getInstance();
        group.addView(videoWnd, 0, new ViewGroup.LayoutParams(-1, -1));
    }

    /**
     * Leaves the window unattached. attachToGroup can add it later.
     */
    public PlayerBase(Context context, int playType) {
        this.context = context;
        videoWnd = new VideoWndCtrl(context, 1, this, this);
        fishEyeModel = LinkManager.getInstance();
    }

    /**
     * Handle used by startRecording, stopRecording and the snapshot methods.
     */
    public abstract int getPlayHandleId();

    /**
     * Builds a space-separated two-digit hex dump of every byte. Masking with 0xff keeps negative
     * bytes from sign-extending, so byte -1 prints as "ff " rather than "ffffffff ".
     */
    private void logFrameBytes(byte[] data) {
        String hex = "";
        for (int i = 0; i < data.length; i++) {
            hex = hex + String.format("%02x ", Integer.valueOf(data[i] & 0xff));
        }
        Log.d("test", "--> Frame : " + hex);
    }

    /**
     * Runs from the confirm dialog shown for result 5513. It sets window state 11 and re-allows
     * the next login dialog.
     */
    public void onPlayLostConnection() {
        updateState(11);
        isExitShown = false;
    }

    /**
     * Called by setPlayHandle when the view can't be attached. It sets state 7 and re-allows the
     * login dialog.
     */
    public void onPlayStopped() {
        updateState(7);
        isExitShown = false;
    }

    /**
     * Returns the same field that setChannel writes, or 0 without play info.
     */
    public int getChannelState() {
        if (playInfo != null) {
            return playInfo.chnId;
        }
        return 0;
    }

    public int getStreamType() {
        if (playInfo != null) {
            return playInfo.streamType;
        }
        return 0;
    }

    public int getChannelStatus() {
        return videoWnd.getChannelStatus(0);
    }

    public VideoWndCtrl getVideoWndCtrl() {
        return videoWnd;
    }

    public VideoWndCtrl getVideoWndCtrlAlias() {
        return videoWnd;
    }

    public void setWndClickListener(PlayVideoWnd.OnWndListener listener, View.OnClickListener listener1) {
        videoWnd.getPlayWnd(0).setOnWndClickListener(listener, listener1);
    }

    public void refreshWindow() {
        videoWnd.refreshWnd(0);
    }

    public void setViewGestureListener(VideoWndCtrl.VideoWndListener listener) {
        videoWnd.setOnViewSimpleGestureListener(listener);
    }

    /**
     * The listener is installed only in VR follow mode, or when a type-12 frame has stored the
     * single-pip preference for this device and channel. Otherwise the call is dropped. When VR
     * follow is off, playInfo must be non-null, because the preference key is built from
     * playInfo.devId and playInfo.chnId.
     */
    public void setGestureListener(GestureDetector.OnGestureListener listener) {
        if (listener != null && videoWnd != null) {
            if (isVRFollowOn() || PreferenceHelper.getInstance(context).getBoolean("is_single_pip" +
                    playInfo.devId + playInfo.chnId, false)) {
                videoWnd.setOnGestureListener(0, listener);
            }
        }
    }

    public int getPlayState2() {
        if (playInfo != null) {
            return playInfo.playStatus;
        }
        return 0;
    }

    public void setAutoOpen(boolean auto) {
        isAutoOpen = auto;
    }

    /**
     * Sends the JSON from buildPlayViewJson for the window's current surface to the current
     * handle. The four coordinates pass through unchanged. addPlayView uses the same JSON format.
     */
    public void setPlayViewAttr(float left, float right, float top, float bottom, boolean renderEnable){
        if (playInfo != null){
            String str = buildPlayViewJson(left, right, top, bottom, renderEnable);
            FunSDK.Log("fakeThreeScreen CWndDrawMapOpt MediaSetPlayViewAttr:"+System.identityHashCode(videoWnd.getPlayView(0)));
            FunSDK.MediaSetPlayViewAttr(playInfo.playHandle, videoWnd.getPlayView(0), str);
        }
    }

    public String getDeviceId() {
        if (playInfo != null) {
            return playInfo.devId;
        }
        return null;
    }

    /**
     * Device id and channel joined by a colon, so device "abc" on channel 2 gives "abc:2". Without
     * play info the result is an empty string.
     */
    public String getDeviceKey() {
        return playInfo != null ? playInfo.devId + ":" + playInfo.chnId : "";
    }

    /**
     * Set by onFrameReceived for software fisheye frames with lens type 3 or 6.
     */
    public boolean isFishSw180(){
        return playInfo != null && playInfo.fishSw180;
    }

    /**
     * Set by onFrameReceived for software fisheye frames with lens type 1 or 2.
     */
    public boolean isFishSw360(){
        return playInfo != null && playInfo.fishSw360;
    }

    public void setLiveMode(boolean isLive){
        isLiveMode = isLive;
    }

    public void setExitListener(ExitListener listener) {
        this.exitCallback = listener;
    }

    /**
     * Produces
     * {"play_view":{"coord_vertices":{"left":..,"right":..,"top":..,"bottom":..},"render_enable":..}}.
     * If a JSON exception occurs, the exception is printed and whatever root holds is returned,
     * which is "{}" when the failure comes before the final put.
     */
    private final String buildPlayViewJson(float left, float right, float top, float bottom, boolean renderEnable){
        JSONObject root = new JSONObject();
        try {
            JSONObject playView = new JSONObject();
            JSONObject coordVertices = new JSONObject();
            coordVertices.put("left", left);
            coordVertices.put("right", right);
            coordVertices.put("top", top);
            coordVertices.put("bottom", bottom);
            playView.put("coord_vertices", coordVertices);
            playView.put("render_enable", renderEnable);
            root.put("play_view", playView);
        } catch (Exception e){
            e.printStackTrace();
        }
	    return root.toString();
    }

    /**
     * onExit is called when a 5501 result fails with -215124, after playback has been stopped.
     * onCancel is not called from this class.
     */
    public interface ExitListener {
        void onExit();
        void onCancel();
    }

    // Shows the cellular tip dialog when the device is on a cellular network
    private final boolean checkCellularIccid(){
        // Network states 3 and 4 trigger the dialog. The iccid comes from the device's
        // config-supports map only when that entry is a String. Returning true lets the generic
        // error path in OnFunSDKResult skip its own error display.
        int cellSta = DeviceOnlineChecker.getInstance().getNetworkState(context, playInfo.devId);
        CellularTipDialog ddc = new CellularTipDialog(context);
        if ((cellSta == 3) || (cellSta == 4)){
            Map<String, Object> supports = AbilityManager.getInstance()
                    .getAbilityInfo(context, playInfo.devId).getConfigSupports();
            String iccid ="";
            if (supports != null
                    && supports.containsKey("net.cellular.iccid")
                    && supports.get("net.cellular.iccid") instanceof String){
                iccid = (String) supports.get("net.cellular.iccid");
            }
            ddc.show(FunSDK.TS("tips"), 32, playInfo.devId, iccid);
            return true;
        }
        return false;
    }

    /**
     * A window's result listener as the live view hands it in (MonitorCallback: the activity and
     * the channel it belongs to).
     */
    public interface ChannelCallback {
    }

    /**
     * Fed by result 5524 with a copy of the first arg1 bytes of the payload, plus arg2 and the
     * content's arg3.
     */
    public interface FrameListener {
        void onFrame(byte[] data, int len, int flags);
    }

    /**
     * Called with true when a 5507 result arrives with sequence 100. In that case watchCallback is
     * not called.
     */
    public interface ProgressListener {
        default void onProgressFinished(boolean success) {
        }

        default void onShowChanged(boolean isShow) {
        }
    }

    public void setZoomListener(int zoomType, Object lisrener)
    {
        videoWnd.setOnZoomListener(zoomType,lisrener);
    }

    public interface ClickListener {
        void onClick();
    }

    public interface ExtraListener {}

    /**
     * Scales the GL view's offsets against the rendered bitmap to a 0–8192 range and returns (0,0)
     * for other view types. Example: a 2000×1000 bitmap, view height 500 and offsets (-500,-200)
     * give x = 500/2000·8192 = 2048 and y = (1000−500−200)/1000·8192 ≈ 2457.6. The position is
     * read from player, not from this instance. A zero bitmap width or height makes the float
     * division give infinity or NaN.
     */
    public PointF getViewPosition(PlayerBase player) {
        PointF pointF = new PointF(0, 0);
        if (player.getVideoWndCtrl().getPlayView(0) instanceof GLSurfaceView20) {
            GLSurfaceView20 glSurfaceView20 = (GLSurfaceView20) player.getVideoWndCtrl().getPlayView(0);
            int startX = glSurfaceView20.startX;
            int startY = glSurfaceView20.startY;
            int measuredHeight = glSurfaceView20.getMeasuredHeight();
            int bitmapWidth = glSurfaceView20.bitmapWidth;
            int bitmapHeight = glSurfaceView20.bitmapHeight;
            Log.e("lmytest","getViewPosition startX:"+startX+" startY:"+startY+" bitmapWidth:"+bitmapWidth+" bitmapHeight:"+bitmapHeight);
            pointF.set((Math.abs(startX) / (float)bitmapWidth) * 8192, ((bitmapHeight - measuredHeight - Math.abs(startY)) / (float) bitmapHeight) * 8192);
        }
        Log.e("lmytest","getViewPosition pointX:"+pointF.x+" pointY:"+pointF.y);
        return pointF;
    }

    public void setReadyListener(NotifyListener listener) {
        this.readyListener = listener;
    }

    public void setExtraListener(ExtraListener listener) {
        this.extraListener = listener;
    }

    public void setTwoLensesDrawMode(int mode) {
        if (videoWnd != null) {
            videoWnd.setTwoLensesDrawMode(mode);
        }
    }

    public float getCurVideoScale() {
        if (videoWnd != null) {
            return videoWnd.getCurVideoScale();
        }
        return 1.0f;
    }

    public float getMaxScale() {
        if (videoWnd != null) {
            return videoWnd.getMaxScale();
        }
        return 0;
    }

    public void setDoorBellWallMode(boolean isWall) {
        videoWnd.setDoorBellWallMode(0, isWall);
    }

    public void setMaxScale(float maxScale) {
        if (videoWnd != null) {
            videoWnd.setMaxScale(maxScale);
        }
    }

    public boolean isZoomed()
    {
        if (videoWnd != null) {
            return videoWnd.isZoomed(0);
        }
        return false;
    }

    public boolean isScaling() {
        return videoWnd != null && videoWnd.isScaling();
    }

    public void setStopZoom(boolean isStop)
    {
        if (videoWnd != null) {
            videoWnd.setStopZoom(isStop);
        }
    }

    public void setLogicZoomRect(double left,double top,double right,double bottom)
    {
        if (videoWnd != null) {
            videoWnd.setLogicZoomRect(left, top, right, bottom);
        }
    }

    public void setLogicZoom(double scale,double centerx,double centery,double mColum)
    {
        if (videoWnd != null) {
            videoWnd.setLogicZoom(scale, centerx, centery, mColum);
        }
    }

    public void setLogicZoomArray(double[] Matrix)
    {
        if (videoWnd != null) {
            videoWnd.setLogicZoomArray(Matrix);
        }
    }

    /**
     * Applied only while isNotBusy holds. Otherwise the gesture setting is silently dropped.
     */
    public void setZoomGesture(boolean bOpen,int minScalePercent,int maxScalePercent) {
        if (videoWnd != null && isNotBusy()) {
            videoWnd.setZoomGesture(0, bOpen,minScalePercent,maxScalePercent);
        }
    }

    public void setFakeThreeScreen(boolean isFake) {
        if (videoWnd != null) {
            videoWnd.setIsFakeThreeScreen(isFake);
        }
    }

    public void setPlayListener(ContentListener listener) {
        playListener = listener;
    }

    public void setStateListener(RangeListener listener) {
        this.stateListener = listener;
    }

    public void setWatchCallback(ItemListener callback) {
        this.watchCallback = callback;
    }

    public void setFrameCallback(FishEyeListener callback) {
        this.frameCallback = callback;
    }

    public void setOperationCallback(LongListener listener) {
        recordCallback = listener;
    }

    public void setErrorListener(OperationListener listener) {
        operationCallback = listener;
    }

    /** A battery report of the window's camera: the state button shows the charge, + while charging. */
    public void updateChannelInfo(boolean charging, int percent, int threshold) {
        ButtonCheck button = getCheckButton();
        if (button != null) {
            button.setBottomText((charging ? "+" : "") + percent + "%");
        }
    }

    public void setClickListener(ClickListener listener) {
        clickListener = listener;
    }

    public void setProgressListener(ProgressListener listener) {
        progressListener = listener;
    }

    public void setSizeHolder(int[] sizes) {
        sizeHolder = sizes;
    }

    public void setFrameListener(FrameListener listener) {
        frameListener = listener;
    }

    public void setPlayMode(int mode) {
        if (playInfo != null) {
            playInfo.playStatus = mode;
        }
    }

    public void setLensMode(boolean isTwo,int lensMode) {
        isMultiLensMode = isTwo;
        lastMode = lensMode;
    }

    public PtzAbility getPtzAbility() {
        return ptzAbility;
    }

    public void setPtzAbility(PtzAbility ability) {
        ptzAbility = ability;
    }

    /**
     * Reads playInfo.playStatus, which is 0 when there is no play info and so counts as not busy. Only
     * states 0, 4 and 8 pass.
     */
    public boolean isNotBusy() {
        int playState = 0;

        if (playInfo != null) {
            playState = playInfo.playStatus;
        }

        return playState == 0 || playState == 4 || playState == 8;
    }

    /**
     * Returns 4 when there is no play info or no handle. Otherwise it returns the window's state
     * status. Holding the playInfo monitor keeps the handle read consistent with stopPlayback,
     * which zeroes it under the same lock. The println runs on every call.
     */
    public int getPlayHandleStatus() {
        if (playInfo == null) {
            return 4;
        }

        synchronized (playInfo) {
            System.out.println("info.lPlayHandle:"+playInfo.playHandle);
            return playInfo.playHandle == 0 ? 4 : videoWnd.getState(0);
        }
    }

    /**
     * Synchronised on playInfo like stopPlayback, so it never sees a handle halfway through being
     * cleared. This value is also passed to watchCallback with snapshot results.
     */
    public int getPlayHandleValue() {
        if (playInfo != null) {
            synchronized (playInfo) {
                return playInfo.playHandle;
            }
        }
        return 0;
    }

    public boolean isRecording() {
        return playInfo != null && playInfo.recording;
    }

    /**
     * The timer first fires after one second and then every second, so this becomes true about
     * four seconds after startRecording.
     */
    public boolean hasRecordedEnough() {
        return recordElapsed >= 4;
    }

    /**
     * Flips between paused (pauseState 1, window state 1) and playing (pauseState 0, state 0) on the SDK. Any
     * active recording is stopped in both directions. It returns false and does nothing without
     * play info or with handle 0.
     */
    public boolean togglePause() {
        if (playInfo != null) {
            if (playInfo.playHandle != 0) {
                if (playInfo.pauseState != 1) {
                    FunSDK.MediaPause(playInfo.playHandle, 1, 0);
                    playInfo.pauseState = 1;
                    updateState(1);
                } else {
                    FunSDK.MediaPause(playInfo.playHandle, 0, 0);
                    playInfo.pauseState = 0;
                    updateState(0);
                }

                stopRecording();
                return true;
            }
        }
        return false;
    }

    public void setRecordingState(boolean isRecording) {
        videoWnd.setRecording(0, isRecording);
    }

    public void setRecordingTime(int time) {
        videoWnd.setRecordingTime(0, time);
    }

    /**
     * Compares against the window's current state so that repeated states are not reported.
     * Two calls with 4 in a row change the window and notify stateListener only once.
     */
    public void updateState(int newState) {
        if (videoWnd.getState(0) == newState) {
            return;
        }
        videoWnd.setState(0, newState);
        notifyState(newState);
    }

    /**
     * Tags the event with a source kind chosen by subclass: 7 for RecordPlayerBase, 6 for
     * VideoPlayer, -1 otherwise. Unlike updateState it leaves the window alone and always
     * notifies, so sound events (9 and 10) and results 16 and 17 go straight to the listener.
     */
    public void notifyState(int newState) {
        if (playInfo == null) {
            return;
        }
        RangeListener listener = stateListener;
        if (listener != null) {
            if (this instanceof RecordPlayerBase) {
                listener.onRangeChanged(getDeviceId(), 7, playInfo.chnId, newState);
            } else if (this instanceof VideoPlayer) {
                listener.onRangeChanged(getDeviceId(), 6, playInfo.chnId, newState);
            } else {
                listener.onRangeChanged(getDeviceId(), -1, playInfo.chnId, newState);
            }
        }
    }

    /**
     * Sets SDK volume 0 and clears playInfo.soundOn, which isSoundOn reads. Returns false only without
     * play info.
     */
    public boolean muteSound() {
        if (playInfo == null) {
            return false;
        }
        playInfo.soundOn = false;
        FunSDK.MediaSetSound(playInfo.playHandle, 0, 0);

        notifyState(10);
        return true;
    }

    public boolean isSoundOn() {
        return playInfo != null && playInfo.soundOn;
    }

    /**
     * Sets SDK volume 100 and reports event 9.
     */
    public boolean unmuteSound() {
        if (playInfo == null) {
            return false;
        }

        playInfo.soundOn = true;
        FunSDK.MediaSetSound(playInfo.playHandle, 100, 0);
        notifyState(9);
        return true;
    }

    /**
     * Fails with a toast when there is no handle, or when the window state is nonzero and no
     * recording is running. A call while already recording passes these checks and starts again
     * with a new file and a fresh timer. The file is savePath/<deviceId>_<millis>.mp4. Returns
     * true once the record request and timer are started.
     */
    @SuppressLint("SimpleDateFormat")
    public boolean startRecording(String savePath) {
        if (playInfo == null) {
            return false;
        }

        // 检查句柄有效性
        synchronized (playInfo) {
            if (playInfo.playHandle == 0) {
                Toast.makeText(context, FunSDK.TS("TR_Need_Video_Play_Can_Operation"), Toast.LENGTH_SHORT).show();
                return false;
            }
        }

        // 检查窗口句柄状态
        if (videoWnd.getState(0) == 1 && !playInfo.recording) {
            Toast.makeText(context, FunSDK.TS("TR_Need_Video_Play_Can_Operation"), Toast.LENGTH_SHORT).show();
            return false;
        } else if (videoWnd.getState(0) != 0 && !playInfo.recording) {
            Toast.makeText(context, FunSDK.TS("TR_Need_Video_Play_Can_Operation"), Toast.LENGTH_SHORT).show();
            return false;
        }

        // 启动录像
        synchronized (handleLock) {
            // Set before the SDK record call so that stopRecording, pausePlayback and stopPlayback
            // all see an active recording.
            playInfo.recording = true;
            String prefix = playInfo.devId + "_" + System.currentTimeMillis(); // 生成文件名前缀

            // The fisheye frame cached for this device and channel selects the branch. Every
            // branch currently yields the same .mp4 path.
            SDK_FishEyeFrame frame = FishEyeCache.getInstance().getFrame(playInfo.devId + playInfo.chnId);
            if (frame != null) {
                md.a_2 effectView = new md.a_2(frame);
                md.b_2 effectType = effectView.a;
                if (effectType == md.b_2.GENERAL_VIDEO) {
                    playInfo.recordPath = savePath + File.separator + prefix + ".mp4";
                } else {
                    playInfo.recordPath = savePath + File.separator + prefix + ".mp4";
                }
            } else {
                playInfo.recordPath = savePath + File.separator + prefix + ".mp4";
            }

            // 开始录制
            FunSDK.MediaStartRecord(getPlayHandleId(), playInfo.recordPath, 0);

            // 处理录像计时器
            if (recordTask != null) {
                // An earlier timer is shut down before a new one replaces it, so only one executor
                // increments recordElapsed at a time.
                ScheduledExecutorService executor = recordExecutor;
                if (executor != null) {
                    executor.shutdown();
                    recordExecutor = null;
                    recordTask = null;
                }
            }

            recordTask = new PlaybackTimerTask();
            recordExecutor = Executors.newScheduledThreadPool(1);
            // First tick after 1000 ms, then every 1000 ms on a single-thread pool.
            recordExecutor.scheduleAtFixedRate(recordTask, 1000L, 1000L, TimeUnit.MILLISECONDS);

            // The reset comes after scheduling, but the first tick is a second away, so counting
            // still starts from 0.
            recordElapsed = 0;
            return true;
        }
    }

    /**
     * Returns the recorded file path, or null when nothing is recording. The path stays in
     * playInfo.recordPath after the call. Timer shutdown, the SDK stop and clearing the flag all happen
     * under handleLock, so a concurrent startRecording can't interleave.
     */
    public String stopRecording() {
        if (playInfo == null || !playInfo.recording) {
            return null;
        }

        synchronized (handleLock) {
            // 停止计时器
            if (recordTask != null) {
                ScheduledExecutorService executor = recordExecutor;
                if (executor != null) {
                    executor.shutdown();
                    recordExecutor = null;
                    recordTask = null;
                }
            }

            // 停止录像
            FunSDK.MediaStopRecord(getPlayHandleId(), 0);

            playInfo.recording = false;
            return playInfo.recordPath;
        }
    }

    /**
     * Under the playInfo lock, and only if a handle exists: reports the recording file to
     * fishEyeModel when it exists on disk, stops the stream, zeroes the handle and clears the
     * recording flag directly. This does not call stopRecording. Window state 4 is set even when
     * there was no handle.
     */
    public void stopPlayback() {
        if (playInfo == null) {
            return;
        }
        synchronized (playInfo) {
            if (playInfo.playHandle != 0) {
                // 录像中且文件已生成时通知录像文件
                if (playInfo.recording && AppUtils.isLocalFile(playInfo.recordPath)) {
                    fishEyeModel.notifySecondary(1, playInfo.recordPath);
                }
                FunSDK.MediaStop(playInfo.playHandle);
                playInfo.playHandle = 0;
                synchronized (handleLock) {
                    if (recordExecutor != null) {
                        recordExecutor.shutdown();
                        recordExecutor = null;
                        recordTask = null;
                    }
                    playInfo.recording = false;
                }
            }
        }
        updateState(4);
    }

    /**
     * Window click callback. A set clickListener receives every click. Otherwise only enabled
     * clicks on the btn_chn_state view toggle pause.
     */
    @Override
    public void onWndClick(View view, int i) {
        if (clickListener != null) {
            clickListener.onClick();
        } else {
            if (!view.isEnabled()) {
                return;
            }
            if (view.getId() == com.app.fxw.R.id.btn_chn_state) {
                togglePause();
            }
        }
    }

    /**
     * Dispatches SDK results on msg.what and always returns 0. Most codes return inside their own
     * branch. Only 5514 and 5520 fall through to the final updateState(0). 5501 is handled only
     * when arg1 is negative, so a non-negative 5501 does nothing.
     */
    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        int what = msg.what;
        if (what != 5501) {
            if (what != 5520) {
                MultiLensParam multiLensParam = null;
                // Stops the stream, reports event 17 and shows an alert when a context exists.
                if (what == 5545) {
                    stopPlayback();
                    notifyState(17);
                    if (context != null) {
                        DialogHelper.showTipDialog(context, FunSDK.TS("TR_Video_Data_Error"), null);
                    }
                    return 0;
                }
                // The payload after an 8-byte prefix is parsed into a MultiLensParam, and payloads
                // of 8 bytes or fewer are ignored. For example, a 40-byte pData gives a 32-byte
                // copy starting at offset 8. The result goes only to frameCallback, not into the
                // frame cache.
                if (what == 5548) {
                    if (playInfo == null) {
                        return 0;
                    }
                    if (ex.pData != null && ex.pData.length > 8) {
                        multiLensParam = new MultiLensParam();
                        byte[] pData2 = ex.pData;
                        byte[] pData = new byte[pData2.length - 8];
                        System.arraycopy(pData2, 8, pData, 0, pData.length);
                        ByteConverter.bytesToObject(multiLensParam, pData);
                    }
                    if (multiLensParam != null && videoWnd != null) {
                        if (frameCallback != null) {
                            frameCallback.onFrame(playInfo, multiLensParam);
                        }
                    }
                    return 0;
                }
                // Same path as 5526: arg2 carries the source type that onFrameReceived switches
                // on.
                if (what == 5551) {
                    onFrameReceived(ex.pData, msg.arg2);
                    return 0;
                }
                // Ignored in live mode. Otherwise playback is stopped first, and the confirm
                // button later moves the window to state 11.
                if (what == 5513) {
                    if (isLiveMode) {
                        return 0;
                    }
                    stopPlayback();
                    if (context != null) {
                        DialogHelper.showConfirmDialog(context, FunSDK.TS("TR_Preview_Media_Lost_Connection_Tip"),
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        onPlayLostConnection();
                                    }
                                }, null);
                    }
                    return 0;
                }
                if (what != 5514) {
                    switch (what) {
                        case 5505:
                            if (msg.arg1 < 0) {
                                ErrorHandler.getInstance().showError(msg.what, msg.arg1, ex.str, false);
                            }
                            return 0;
                        case 5506:
                            if (msg.arg1 < 0) {
                                ErrorHandler.getInstance().showError(msg.what, msg.arg1, ex.str, false);
                                return 0;
                            }
                            fishEyeModel.notifySecondary(1, ex.str);
                            return 0;
                        // Sequence -1 is ignored and a negative arg1 shows an error. Otherwise the
                        // result string goes to fishEyeModel. Sequence 100 then reports completion
                        // to progressListener instead of watchCallback, and a snapshot taken with
                        // the flag set skips watchCallback.
                        case 5507:
                            if (ex.seq == -1) {
                                return 0;
                            }
                            if (msg.arg1 < 0) {
                                ErrorHandler.getInstance().showError(msg.what, msg.arg1, ex.str, false);
                                return 0;
                            }
                            fishEyeModel.notifyPrimary(0, ex.str);
                            if (ex.seq == 100) {
                                if (progressListener != null) {
                                    progressListener.onProgressFinished(true);
                                }
                                return 0;
                            }
                            if (watchCallback != null && !isSnapWithFlag) {
                                watchCallback.onItemSelected(msg.arg1, ex.str, getPlayHandleValue());
                            }
                            return 0;
                        // Error codes -11301 and -11318 lead to a login prompt with kind 2, and
                        // -11302 leads to one with kind 1. Both pause playback first. With an
                        // ExtendedListener the prompt is showLoginDialog using its isEnabled
                        // value, otherwise showPasswordDialog. Any other arg1 sets state 0 and,
                        // when fisheye is shown, formats ex.str into the window's channel time.
                        case 5508: {
                            if (playInfo == null) {
                                return 0;
                            }
                            int arg1 = msg.arg1;
                            if (arg1 != -11301 && arg1 != -11318) {
                                if (arg1 == -11302) {
                                    pausePlayback();
                                    if (operationCallback instanceof ExtendedListener) {
                                        DialogHelper.showLoginDialog(LoadingDialog.getCurrentActivity(),
                                                DataCenter.getInstance().getDeviceByMac(playInfo.devId), msg.what,
                                                FunSDK.TS("TR_Dlg_User_Exit_Title"), 1, true, this,
                                                ((ExtendedListener) operationCallback).isEnabled());
                                        return 0;
                                    }
                                    DialogHelper.showLoginDialog(LoadingDialog.getCurrentActivity(),
                                            DataCenter.getInstance().getDeviceByMac(playInfo.devId), msg.what, this, true);
                                    return 0;
                                }
                                updateState(0);
                                if (isFishEyeShown()) {
                                    videoWnd.setChnTime(0, TimeFormatter.formatTime(ex.str));
                                }
                                return 0;
                            }
                            pausePlayback();
                            if (operationCallback instanceof ExtendedListener) {
                                DialogHelper.showLoginDialog(LoadingDialog.getCurrentActivity(),
                                        DataCenter.getInstance().getDeviceByMac(playInfo.devId), msg.what,
                                        FunSDK.TS("input_device_psd"), 2, true, this,
                                        ((ExtendedListener) operationCallback).isEnabled());
                                return 0;
                            }
                            DialogHelper.showLoginDialog(LoadingDialog.getCurrentActivity(),
                                    DataCenter.getInstance().getDeviceByMac(playInfo.devId), msg.what, this, true);
                            return 0;
                        }
                        // Stops the stream and zeroes the handle. The window then goes to state 4
                        // through stopPlayback.
                        case 5509:
                            stopPlayback();
                            return 0;
                        case 5516:
                            updateState(2);
                            return 0;
                        case 5517: {
                            updateState(0);
                            ContentListener listener = playListener;
                            if (listener != null) {
                                listener.onContent(ex);
                            }
                            return 0;
                        }
                        case 5518:
                            notifyState(16);
                            return 0;
                        // arg1 is the valid data length, so ex.pData must hold at least that many
                        // bytes or arraycopy throws.
                        case 5524:
                            if (frameListener != null) {
                                // arg1 为实际数据长度
                                byte[] actualData = new byte[msg.arg1];
                                System.arraycopy(ex.pData, 0, actualData, 0, msg.arg1);
                                frameListener.onFrame(actualData, msg.arg2, ex.arg3);
                            }
                            return 0;
                        case 5525:
                            updateState(0);
                            return 0;
                        case 5526:
                            onFrameReceived(ex.pData, msg.arg2);
                            return 0;
                        default:
                            return 0;
                    }
                }
            }
            updateState(0);
        } else if (msg.arg1 < 0) {
            pausePlayback();
            int arg1 = msg.arg1;
            if (arg1 != -11301 && arg1 != -11318) {
                // The prompt is shown once per isExitShown cycle, and only when the player's
                // context has the same class as the current activity. Any exception thrown during
                // that check or while showing the dialog is printed and swallowed.
                if (arg1 == -11302) {
                    try {
                        if (!isExitShown && context.getClass().getName()
                                .equals(LoadingDialog.getCurrentActivity().getClass().getName())) {
                            isExitShown = true;
                            if (operationCallback instanceof ExtendedListener) {
                                DialogHelper.showLoginDialog(LoadingDialog.getCurrentActivity(),
                                        DataCenter.getInstance().getDeviceByMac(playInfo.devId), msg.what,
                                        FunSDK.TS("TR_Dlg_User_Exit_Title"), 1, true, this,
                                        ((ExtendedListener) operationCallback).isEnabled());
                            } else {
                                DialogHelper.showLoginDialog(LoadingDialog.getCurrentActivity(),
                                        DataCenter.getInstance().getDeviceByMac(playInfo.devId), msg.what, this, true);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return 0;
                }
                // -70127 stops the stream with state 14. The cellular error sets state 11 and
                // shows the cellular tip. For NVR devices, -70121 stops with state 20. -70128
                // stops with state 21.
                if (arg1 == -70127) {
                    stopPlayback();
                    updateState(14);
                } else {
                    if (isCellularCheckError(arg1)) {
                        updateState(11);
                        checkCellularIccid();
                        return 0;
                    }
                    if (DeviceModelUtils.isNvr(playInfo.streamType) && msg.arg1 == -70121) {
                        System.out.println(playInfo.chnId + " \u524d\u7aef\u6570\u5b57\u901a\u9053\u672a\u8fde\u63a5");
                        stopPlayback();
                        updateState(20);
                        return 0;
                    }
                    int errorCode = msg.arg1;
                    if (errorCode == -70128) {
                        stopPlayback();
                        updateState(21);
                    } else {
                        // Every other code sets state 1 and shows either the cellular tip, when
                        // the network state qualifies, or the generic error. Only -215124 stops
                        // the stream and calls exitCallback.onExit.
                        if (errorCode != -215124) {
                            updateState(1);
                            if (checkCellularIccid()) {
                                return 0;
                            }
                            ErrorHandler.getInstance().showError(msg.what, msg.arg1, ex.str, false);
                            return 0;
                        }
                        stopPlayback();
                        ExitListener listener = exitCallback;
                        if (listener != null) {
                            listener.onExit();
                        }
                    }
                }
            } else {
                // The -11301 and -11318 codes: the same once-only, same-activity check, here
                // leading to the kind-2 login prompt.
                try {
                    if (!isExitShown && context.getClass().getName()
                            .equals(LoadingDialog.getCurrentActivity().getClass().getName())) {
                        isExitShown = true;
                        if (operationCallback instanceof ExtendedListener) {
                            DialogHelper.showLoginDialog(LoadingDialog.getCurrentActivity(),
                                    DataCenter.getInstance().getDeviceByMac(playInfo.devId), msg.what,
                                    FunSDK.TS("input_device_psd"), 2, true, this,
                                    ((ExtendedListener) operationCallback).isEnabled());
                        } else {
                            DialogHelper.showLoginDialog(LoadingDialog.getCurrentActivity(),
                                    DataCenter.getInstance().getDeviceByMac(playInfo.devId), msg.what, this, true);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return 0;
    }

    /**
     * Leaving two-screen mode with channel status 0 sets isPendingMute at once. With any other
     * status it is set after 500 ms, and only if two-screen mode is still off then. Entering
     * two-screen mode clears it. soundV reaches the window only when the flag is already set
     * during this call. The Handler uses the calling thread's looper, so this must run on a looper
     * thread.
     */
    public void handleTouchMode(int soundV, boolean isTwoScreen) {
        if (isTwoScreenMode && !isTwoScreen) {
            int channelStatus = getChannelStatus();
            if (channelStatus == 0) {
                isPendingMute = true;
            } else {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isPendingMute = !isTwoScreenMode;
                    }
                }, 500);
            }
        }
        isTwoScreenMode = isTwoScreen;

        if (isTwoScreen) {
            isPendingMute = false;
        }

        // A nonzero channel status resets the shape to 0 on every call.
        if (getChannelStatus() != 0) {
            setShape(0);
        }

        if (isPendingMute) {
            videoWnd.setSound(0, soundV);
        }
    }

    public void refreshVideoWnd() {
        if (videoWnd != null) {
            videoWnd.refreshAll();
        }
    }

    /**
     * The handle is stored before the view is attached, so playInfo.playHandle holds it even when attaching
     * fails. A negative MediaSetPlayView result stops that handle and sets state 7. On success the
     * handle gets attribute 10020 from playInfo.userId, 10015 = 1 and 10012 = 100, and the window goes
     * to state 0. Always returns 0.
     */
    public int setPlayHandle(int play_handle) {
        if (playInfo != null) {
            playInfo.playHandle = play_handle;
            if (FunSDK.MediaSetPlayView(play_handle, videoWnd.getPlayView(0), 0) < 0) {
                FunSDK.MediaStop(play_handle);
                onPlayStopped();
            } else {
                FunSDK.SetIntAttr(play_handle, 10020, playInfo.userId);
                FunSDK.SetIntAttr(play_handle, 10015, 1);
                FunSDK.SetIntAttr(play_handle, 10012, 100);
                FunSDK.GetIntAttr(play_handle, 10021);
                updateState(0);
            }
        }
        return 0;
    }

    /**
     * The surface is rebuilt only when frameView.e(currentSurface) is false and no scaling gesture
     * is running. During the swap, attribute 10015 is set to 0, the window clears with clearPicture(0), the
     * new view is installed and reattached to the handle, and 10015 goes back to 1. Otherwise the
     * view is installed without touching the SDK. readyListener is told in both cases. Returns
     * false only without play info.
     */
    public boolean applyFrameView(md.a_2 frameView) {
        if (playInfo == null) {
            return false;
        }

        SurfaceView currentSurface = videoWnd.getPlayView(0);

        // 判断是否需要重新设置视图
        boolean forceReset = !frameView.e(currentSurface) && !isScaling();
        
        if (forceReset) {
            FunSDK.SetIntAttr(playInfo.playHandle, 10015, 0);
            videoWnd.clearPicture(0);
            // 设置新渲染视图
            videoWnd.setFrameView(-1, frameView);
            // 重新将视图设置到媒体通道
            FunSDK.MediaSetPlayView(playInfo.playHandle, videoWnd.getPlayView(0), 0);
            FunSDK.SetIntAttr(playInfo.playHandle, 10015, 1);
        } else {
            videoWnd.setFrameView(-1, frameView);
        }

        // 通知视图变化
        NotifyListener listener = readyListener;
        if (listener != null) {
            listener.onNotify();
        }
        return true;
    }

    public boolean isFrameSyncEnabled() {
        return isRecordPreview;
    }

    /**
     * Runs on recordExecutor's thread. It only increments the counter and posts to uiHandler, so
     * recordCallback runs on the handler's thread.
     */
    public final class PlaybackTimerTask implements Runnable {
        @Override
        public void run() {
            recordElapsed++;
            // 发送更新UI的消息
            uiHandler.sendEmptyMessage(0);
        }
    }

    public int getVRSoftShapeType() {
        if (videoWnd != null) {
            return videoWnd.getVRSoftShapeType();
        }
        return -1;
    }

    public int getTwoLensesScreen() {
        if (videoWnd != null) {
            return videoWnd.getTwoLensesScreen();
        }
        return -1;
    }

    public void setTwoLensesScreen(int mode) {
        if (videoWnd != null) {
            videoWnd.setTwoLensesScreen(mode);
        }
    }

    public void setVRSoftTouchListener(View.OnTouchListener onTouchListener) {
        if (videoWnd != null) {
            videoWnd.setVRSoftTouchListener(onTouchListener);
        }
    }

    public void setCameraMount(int value) {
        videoWnd.setCameraMount(0, value);
    }

    public void setVRSoftShapeType(int type) {
        if (videoWnd != null) {
            videoWnd.setVRSoftShapeType(type);
        }
    }

    public void setChannel(int channel) {
        if (playInfo != null) {
            playInfo.chnId = channel;
        }
    }

    /**
     * windowIndex is ignored. The channel goes into playInfo.lastChangeStream, the field getLastChangeStream
     * returns.
     */
    public void setNotifyChannel(int windowIndex, int channel) {
        if (playInfo != null) {
            playInfo.lastChangeStream = channel;
        }
    }

    /**
     * A stored preference other than -1 overwrites playInfo.lastChangeStream before it is returned. For example,
     * a stored 1 sets lastChangeStream to 1 and returns 1. Without play info it returns 0 and writes nothing.
     */
    public int getLastChangeStream() {
        int lastChangeStream = PreferenceHelper.getInstance(context).getInt("last_time_change_stream", -1);
        if (lastChangeStream != -1 && playInfo != null) {
            playInfo.lastChangeStream = lastChangeStream;
        }
        return playInfo != null ? playInfo.lastChangeStream : 0;
    }

    public void setSingleScreen(boolean isSingleScreen) {
        this.isSingleScreen = isSingleScreen;
    }

    public void setWifiSignalIcon(int iconResId){
        videoWnd.setWiFiSignalIco(0, iconResId);
    }

    public void setVRDoubleClickEnabled(boolean isEnabled) {
        if (videoWnd != null) {
            videoWnd.setVRDoubleClickEnable(0, isEnabled, null);
        }
    }

    public int getWindowCount() {
        return videoWnd.getWindowCount();
    }

    public FrameLayout getLeftExtraLayout() {
        if (videoWnd != null) {
            return videoWnd.getLeftExtraLayout();
        }
        return null;
    }

    public void setPlaybackScale(float scale) {
        if (playInfo != null) {
            playInfo.aspectRatio = scale;
        }
    }

    /**
     * Unlike the setter, this needs playInfo to be non-null.
     */
    public float getPlaybackScale() {
        return playInfo.aspectRatio;
    }

    public void setVideoScaleMargin(int margin, boolean isCentered) {
        if (videoWnd != null) {
            videoWnd.setVideoScaleViewMargin(margin, isCentered);
        }
    }

    /**
     * Adds 1 before passing the value on, so an argument of 0.5 reaches the window as 1.5 and 0 as
     * 1.
     */
    public void setScale(float scale) {
        if (videoWnd != null) {
            videoWnd.setScale(1 + scale);
        }
    }

    /** Zooms the picture to scale around the point (x, y) of the window. */
    public void setScale(float scale, float x, float y) {
        setVideoScale(scale, x, y);
    }

    public void setScaleLevel(int level) {
        if (videoWnd != null) {
            videoWnd.setScaleLevel(level);
        }
    }

    /**
     * Window callbacks that subclasses may take; deliberately empty here.
     */
    public void onCallbackA(Object o, boolean left) {}

    public void onCallbackB(Object o, boolean left) {}

    /**
     * Same order as the forced branch of applyFrameView: attribute 10015 off, window clearPicture(0),
     * reattach the surface to the handle, 10015 back on. It calls getPlayWnd(0).resetSurface() instead of installing a
     * new frame view.
     */
    public void resetPlayView() {
        if (playInfo == null) return;

        FunSDK.SetIntAttr(playInfo.playHandle, 10015, 0);

        videoWnd.clearPicture(0);

        videoWnd.getPlayWnd(0).resetSurface();

        // 重设播放视图
        FunSDK.MediaSetPlayView(playInfo.playHandle, videoWnd.getPlayView(0), 0);

        FunSDK.SetIntAttr(playInfo.playHandle, 10015, 1);
    }

    public float getRelativeXOffset() {
        if (videoWnd != null) {
            return videoWnd.getRelativeXOffset();
        }
        return 0.0F;
    }

    /**
     * Only GL2JNIView and VRSoftGLView are handled. The GL2JNI view is switched back to
     * always-scroll before its listener is removed. Clearing sensorManager makes the next
     * registerSensor fetch sensors again.
     */
    public void unregisterSensor() {
        SurfaceView glView = videoWnd.getPlayView(0);
        // 判断当前使用的视图类型
        if (glView instanceof GL2JNIView) {
            if (sensorManager != null) {
                // 取消注册传感器监听
                GL2JNIView realView = (GL2JNIView) glView;
                realView.setAlwaysScroll(true);
                sensorManager.unregisterListener(realView);
                sensorManager = null;
                mSensor = null;
            }
        } else if (glView instanceof VRSoftGLView) {
            if (sensorManager != null) {
                // 取消注册传感器监听
                VRSoftGLView softView = (VRSoftGLView) glView;
                sensorManager.unregisterListener(softView);
                sensorManager = null;
                mSensor = null;
            }
        }
    }

    /**
     * sensorManager and mSensor are looked up only when sensorManager is null, so later calls
     * reuse the first sensor chosen until unregisterSensor clears it. For VRSoftGLView, type 0
     * with mount 0 picks the accelerometer and type 1 the orientation sensor. Other combinations
     * leave mSensor as it was, which may be null.
     */
    public void registerSensor() {
        // 获取当前显示的视图
        SurfaceView glView = videoWnd.getPlayView(0);
        if (glView instanceof GL2JNIView) {
            // 初始化传感器管理器
            if (sensorManager == null) {
                sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
                // 获取陀螺仪传感器
                mSensor = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
            }
            GL2JNIView realView = (GL2JNIView) glView;
            realView.setAlwaysScroll(false);
            // 注册传感器监听器
            sensorManager.registerListener(realView, mSensor, SensorManager.SENSOR_DELAY_UI);
        } else if (glView instanceof VRSoftGLView) {
            // 初始化传感器管理器
            if (sensorManager == null) {
                sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
                VRSoftGLView softView = (VRSoftGLView) glView;
                // 获取显示模式和镜头安装方式
                int type = softView.getType();
                int cameraMount = softView.getCameraMount();
                // 根据模式选择传感器
                if (type == 0 && cameraMount == 0) {
                    mSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
                } else if (type == 1) {
                    mSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
                }
            }
            // 注册传感器监听器
            sensorManager.registerListener((VRSoftGLView) glView, mSensor, SensorManager.SENSOR_DELAY_UI);
        }
    }

    /**
     * Does nothing without a handle. Otherwise it stops playback, clears the sound flag,
     * unregisters sensors and calls the window's clearPicture(0). stopPlayback has already zeroed playInfo.playHandle
     * when MediaSetSound runs.
     */
    public void closePlayback() {
        if (playInfo == null) {
            return;
        }

        if (playInfo.playHandle != 0) {
            stopPlayback();
            FunSDK.MediaSetSound(playInfo.playHandle, 0, 0);
            playInfo.soundOn = false;
            unregisterSensor();
            videoWnd.clearPicture(0);
        }
    }

    /**
     * Adds the window only to an empty group and fills it. A group that already has children gets
     * a log entry instead, so a second call never adds a duplicate.
     */
    public void attachToGroup(ViewGroup group) {
        final int viewIndex = 0;
        if (group.getChildCount() == viewIndex) {
            group.addView(videoWnd, viewIndex, new ViewGroup.LayoutParams(-1, -1));
        } else {
            Log.e("XMMediaPlayer", "窗口已经绑定");
        }
    }

    public void setShowVideoScaleText(boolean isShow) {
        if (videoWnd != null) {
            videoWnd.setShowVideoScaleText(isShow);
        }
    }

    public boolean isVRFollowOn() {
        return playInfo != null && playInfo.vrFollow;
    }

    public void setShowVideoScaleLocate(boolean isShow) {
        if (videoWnd != null) {
            videoWnd.setShowVideoScaleLocate(isShow);
        }
    }

    public void setMultiChnName(String newName) {
        if (videoWnd != null) {
            videoWnd.setMultiChnName(newName);
        }
    }

    public void setNeedShowVideoScale(boolean z) {
        if (videoWnd != null) {
            videoWnd.setNeedShowVideoScale(z);
        }
    }

    /**
     * Detaches the current surface from the handle in playInfo.playHandle. Pairs with addPlayView.
     */
    public void removePlayView() {
        if (playInfo != null) {
            FunSDK.Log("fakeThreeScreen CWndDrawMapOpt MediaRemovePlayView:"+System.identityHashCode(videoWnd.getPlayView(0)));
            FunSDK.MediaRemovePlayView(playInfo.playHandle, videoWnd.getPlayView(0));
        }
    }

    public void setVideoScale(float videoScale, float centerPixels, float center) {
        if (videoWnd != null) {
            videoWnd.setVideoScale(videoScale, centerPixels, center);
        }
    }

    public void setOffsetX(float offsetX) {
        if (videoWnd != null) {
            videoWnd.setOffsetX(offsetX);
        }
    }

    public void setOffsetY(float offsetY) {
        if (videoWnd != null) {
            videoWnd.setOffsetY(offsetY);
        }
    }

    public int getWifiSignalResId() {
        return videoWnd.getWifiSignalResId();
    }

    /**
     * Adds the window's surface as an extra view of the current handle, with the same JSON layout
     * as setPlayViewAttr.
     */
    public void addPlayView(float left, float right, float top, float bottom, boolean renderEnable){
        if (playInfo != null){
            String str = buildPlayViewJson(left,right,top,bottom,renderEnable);
            FunSDK.Log("fakeThreeScreen CWndDrawMapOpt MediaAddPlayView:"+System.identityHashCode(videoWnd.getPlayView(0)));
            FunSDK.MediaAddPlayView(playInfo.playHandle, videoWnd.getPlayView(0), str);
        }
    }

    /**
     * A zero handle is ignored. Otherwise it overwrites playInfo.playHandle with playHandle, so playInfo
     * must already be bound.
     */
    public void addPlayViewWithHandle(int playHandle,float left, float right, float top, float bottom, boolean renderEnable){
        if (playHandle != 0){
            playInfo.playHandle = playHandle;
            String str = buildPlayViewJson(left,right,top,bottom,renderEnable);
            FunSDK.Log("fakeThreeScreen CWndDrawMapOpt MediaAddPlayView:"+System.identityHashCode(videoWnd.getPlayView(0)));
            FunSDK.MediaAddPlayView(playHandle, videoWnd.getPlayView(0), str);
        }
    }

    public void setMultiChnNameMarginBottom(int newMargin) {
        if (videoWnd != null) {
            videoWnd.setMultiChnNameMarginBottom(newMargin);
            videoWnd.setVideoScaleViewMargin(newMargin,false);
        }
    }
    
    public void setDrawMode(int value) {
        if (videoWnd != null) {
            videoWnd.setDrawMode(value);
        }
    }

    public void setMultiChnNameMarginTop(int newMargin) {
        if (videoWnd != null) {
            videoWnd.setMultiChnNameMarginTop(newMargin);
        }
    }

    public void setSingleChnNameMargin(int newLeftMargin, int newTopMargin) {
        if (videoWnd != null) {
            videoWnd.setSingleChnNameMargin(newLeftMargin,newTopMargin);
            videoWnd.setVideoScaleViewMargin(newTopMargin,true);
        }
    }

    public void setLastFramePath(String filePath) {
        if (videoWnd != null) {
            videoWnd.setLastFramePath(filePath);
        }
    }

    public boolean hasSensor() {
        return this.sensorManager != null;
    }

    public void setShowWifiSignal(boolean isShow) {
        videoWnd.setShowWifiSignal(isShow);
    }

    /**
     * True when isAutoOpen holds and either a frame is cached with the is_fish preference set, or
     * a non-multi-lens frame was detected in this session. Needs playInfo, because the cache key
     * is built from playInfo.devId and playInfo.chnId.
     */
    public boolean isFishEyeShown() {
        return ((FishEyeCache.getInstance().getFrame(playInfo.devId + playInfo.chnId) != null
                && PreferenceHelper.getInstance(context).getBoolean("is_fish" + playInfo.devId + playInfo.chnId, false))
                || isFishEyeDetected) && isAutoOpen;
    }

    public ButtonCheck getCheckButton() {
        if (videoWnd != null) {
            return videoWnd.getStateButton(0);
        }
        return null;
    }

    /**
     * Unlike togglePause, this only pauses, and an already paused handle is not sent the pause
     * again. Any recording is stopped whenever a handle exists.
     */
    public void pausePlayback() {
        if (playInfo == null) {
            return;
        }

        if (playInfo.playHandle != 0) {
            if (playInfo.pauseState != 1) {
                FunSDK.MediaPause(playInfo.playHandle, 1, 0);
                playInfo.pauseState = 1;
                updateState(1);
            }

            stopRecording();
        }
    }

    /**
     * Sends resume whenever a handle exists, even if the stream was not paused.
     */
    public void resumePlayback() {
        if (playInfo == null) {
            return;
        }

        if (playInfo.playHandle != 0) {
            FunSDK.MediaPause(playInfo.playHandle, 0, 0);
            playInfo.pauseState = 0;
            updateState(0);
        }
    }

    public void setPeopleTrackEnabled(boolean isEnabled) {
        isPeopleTrackEnabled = isEnabled;
    }

    public void setMotionEnabled(boolean isEnabled) {
        this.isMotionEnabled = isEnabled;
    }

    /**
     * Parses the payload after an 8-byte prefix by sourceType: 3 hardware fisheye, 4/12/13/14
     * software, 5 CM unless DistortionFilter disables the device, 10 MultiLensParam, 11 a tracking
     * box, 16 a three-screen flag, 17 a MultiLensV2Param array. Every case that leaves no frame,
     * including 11, 16, unknown types and payloads of 8 bytes or fewer, clears all fisheye
     * preferences and the cache entry for this device and channel.
     */
    public void onFrameReceived(byte[] data, int sourceType) {
        // 如果播放信息为空，直接返回
        if (playInfo == null) return;

        SDK_FishEyeFrame fishEyeFrame;

        if (data != null && data.length > 8) {
            // 根据sourceType（数据源类型）进行处理
            if (sourceType == 3) {
                logFrameBytes(data);
                fishEyeFrame = new SDK_FishEyeFrameHW();
                byte[] hwData = new byte[data.length - 8];
                System.arraycopy(data, 8, hwData, 0, hwData.length);
                ByteConverter.bytesToObject(fishEyeFrame, hwData);
            } else if (sourceType == 4 || sourceType == 12 || sourceType == 13 || sourceType == 14) {
                logFrameBytes(data);
                fishEyeFrame = new SDK_FishEyeFrameSW();
                byte[] swData = new byte[data.length - 8];
                System.arraycopy(data, 8, swData, 0, swData.length);
                ByteConverter.bytesToObject(fishEyeFrame, swData);
            } else if (sourceType == 5) {
                logFrameBytes(data);
                if (!DistortionFilter.getInstance().isDisabled(playInfo.devId)) {
                    fishEyeFrame = new SDK_FishEyeFrameCM();
                    byte[] cmData = new byte[data.length - 8];
                    System.arraycopy(data, 8, cmData, 0, cmData.length);
                    ByteConverter.bytesToObject(fishEyeFrame, cmData);
                    ByteConverter.bytesToObject(fishEyeFrame, cmData);
                } else {
                    fishEyeFrame = null;
                }
            } else if (sourceType == 10) {
                fishEyeFrame = new MultiLensParam();
                byte[] multiLensData = new byte[data.length - 8];
                System.arraycopy(data, 8, multiLensData, 0, multiLensData.length);
                ByteConverter.bytesToObject(fishEyeFrame, multiLensData);
            } else {
                if (sourceType == 11) {
                    // 人形跟踪：目标框变化足够大时才更新
                    if (PreferenceHelper.getInstance(context).getBoolean("is_single_pip_follow" + playInfo.devId, false) && isPeopleTrackEnabled) {
                        PipHumanDetectInfo pipInfo = new PipHumanDetectInfo();
                        pipInfo.parseInfo(data);
                        Point[] points = pipInfo.points;
                        if (points != null && points.length > 1 && playInfo.videoWidth > 0) {
                            int xMin = points[0].x;
                            int xMax = points[1].x;
                            int yMin = points[0].y;
                            int yMax = points[1].y;
                            int width = xMax - xMin;
                            int height = yMax - yMin;
                            int centerX = (xMax + xMin) / 2;
                            int centerY = (yMax + yMin) / 2;
                            if (Math.abs(lastCenterX - centerX) > 150 || Math.abs(lastCenterY - centerY) > 150 ||
                                    Math.abs(lastWidth - width) > 400 || Math.abs(lastHeight - height) > 400) {
                                lastCenterX = centerX;
                                lastCenterY = centerY;
                                lastWidth = width;
                                lastHeight = height;
                                videoWnd.zoomToTarget(0, xMin, yMin, xMax, yMax);
                            }
                        }
                    }
                } else if (sourceType == 16) {
                    PreferenceHelper.getInstance(context).putBoolean("support_three_screen_in_one" + playInfo.devId, true);
                } else if (sourceType == 17) {
                    // The element count is the payload length divided by the struct size, so
                    // trailing bytes short of a whole struct are dropped. For example, 8 + 100
                    // bytes with a 48-byte struct give 2 entries. Each one goes to frameCallback,
                    // and the early return skips both the cache and the preference clearing.
                    MultiLensV2Param tempParam = new MultiLensV2Param();
                    int paramSize = ByteConverter.sizeOf(tempParam);
                    byte[] data2 = new byte[data.length - 8];
                    int paramCount = data2.length / paramSize;
                    System.arraycopy(data, 8, data2, 0, data2.length);
                    MultiLensV2Param[] multiLensV2List = new MultiLensV2Param[paramCount];
                    for (int i = 0; i < multiLensV2List.length; i++) {
                        multiLensV2List[i] = new MultiLensV2Param();
                    }
                    ByteConverter.bytesToStructs(multiLensV2List, data2);
                    if (frameCallback != null) {
                        for (MultiLensV2Param param : multiLensV2List) {
                            frameCallback.onFrame(playInfo, param);
                        }
                    }
                    return;
                }
                fishEyeFrame = null;
            }
        } else {
            fishEyeFrame = null;
        }

        if (fishEyeFrame != null && videoWnd != null) {
            // Multi-lens frames skip device, preference and cache updates and go only to
            // frameCallback.
            if (!(fishEyeFrame instanceof MultiLensParam)) {
                isFishEyeDetected = true;
                // 获取设备信息
                SDBDeviceInfo devInfo = DataCenter.getInstance().getDeviceByMac(playInfo.devId);
                // Only a device whose st_7_nType is 0 is changed. Source 4 sets 17 and source 3
                // sets 10, and the change is pushed to SysChangeDevInfo. Other sources leave the
                // type at 0, so nothing is pushed.
                if (devInfo != null && devInfo.st_7_nType == 0) {
                    // 根据数据类型设置设备类型
                    if (sourceType == 4) {
                        devInfo.st_7_nType = 17;
                    } else if (sourceType == 3) {
                        devInfo.st_7_nType = 10;
                    }
                    if (devInfo.st_7_nType != 0) {
                        FunSDK.SysChangeDevInfo(0, ByteConverter.structToBytes(devInfo), "", "", 0);
                    }
                }
                if (fishEyeFrame instanceof SDK_FishEyeFrameSW) {
                    SDK_FishEyeFrameSW distortionSWFrame = (SDK_FishEyeFrameSW) fishEyeFrame;
                    // Type 12 marks the device and channel single-pip, which setGestureListener
                    // reads.
                    if (sourceType == 12) {
                        if (!isSingleScreen) {
                            distortionSWFrame.st_1_lensType = 7;
                        }
                        PreferenceHelper.getInstance(context).putBoolean("is_single_pip" + playInfo.devId + playInfo.chnId, true);
                    } else if (sourceType == 13) {
                        isFishEyeDetected = false;
                        if (distortionSWFrame.st_1_lensType == 1) {
                            distortionSWFrame.st_1_lensType = 8;
                        }
                    } else if (sourceType == 14) {
                        isFishEyeDetected = false;
                        distortionSWFrame.st_1_lensType = 9;
                        PreferenceHelper.getInstance(context).putBoolean("is_two_lens_view" + playInfo.devId + playInfo.chnId, true);
                    } else {
                        playInfo.fishSw360 = distortionSWFrame.st_1_lensType == 1
                                || distortionSWFrame.st_1_lensType == 2;
                        PreferenceHelper.getInstance(context).putBoolean("is_fish_sw_360" + playInfo.devId + playInfo.chnId, playInfo.fishSw360);
                        playInfo.fishSw180 = distortionSWFrame.st_1_lensType == 3 || distortionSWFrame.st_1_lensType == 6;
                        if (distortionSWFrame.st_1_lensType == 6) {
                            playInfo.vrFollow = true;
                            PreferenceHelper.getInstance(context).putBoolean("is_support_vr_follow" + playInfo.devId, true);
                        }
                        PreferenceHelper.getInstance(context).putBoolean("is_fish_sw_180" + playInfo.devId + playInfo.chnId, playInfo.fishSw180);
                        PreferenceHelper.getInstance(context).putBoolean("is_fish" + playInfo.devId + playInfo.chnId, true);
                        applySensorFlags();
                    }
                } else if (fishEyeFrame instanceof SDK_FishEyeFrameHW) {
                    PreferenceHelper.getInstance(context).putBoolean("is_fish_hw" + playInfo.devId + playInfo.chnId, true);
                    PreferenceHelper.getInstance(context).putBoolean("is_fish" + playInfo.devId + playInfo.chnId, true);
                } else if (fishEyeFrame instanceof SDK_FishEyeFrameCM) {
                    PreferenceHelper.getInstance(context).putBoolean("is_distortion_cm" + playInfo.devId + playInfo.chnId, true);
                }
                // 缓存当前帧
                SDK_FishEyeFrame cachedFrame = FishEyeCache.getInstance().getFrame(playInfo.devId + playInfo.chnId);
                if (cachedFrame == null || !cachedFrame.equals(fishEyeFrame)) FishEyeCache.getInstance().putFrame(playInfo.devId + playInfo.chnId, fishEyeFrame);
                // dispatchFrame runs before the callback, so listeners see the window already
                // using the new frame view.
                if (isFrameSyncEnabled()) {
                    dispatchFrame(fishEyeFrame);
                    if (frameCallback != null) frameCallback.onFrame(playInfo, fishEyeFrame);
                } else if (frameCallback != null) frameCallback.onFrame(playInfo, fishEyeFrame);
            } else {
                // 多镜头模式，直接分发帧
                if (frameCallback != null) frameCallback.onFrame(playInfo, fishEyeFrame);
            }
        } else if (sourceType == 16) {
            if (frameCallback != null) frameCallback.onFrame(playInfo, null);
        }
        // 如果未获取到有效帧，清理相关缓存和偏好设置
        if (fishEyeFrame == null) {
            PreferenceHelper.getInstance(context).putBoolean("is_fish_sw_360" + playInfo.devId + playInfo.chnId, false);
            PreferenceHelper.getInstance(context).putBoolean("is_fish_sw_180" + playInfo.devId + playInfo.chnId, false);
            PreferenceHelper.getInstance(context).putBoolean("is_fish" + playInfo.devId + playInfo.chnId, false);
            PreferenceHelper.getInstance(context).putBoolean("is_fish_hw" + playInfo.devId + playInfo.chnId, false);
            PreferenceHelper.getInstance(context).putBoolean("is_distortion_cm" + playInfo.devId + playInfo.chnId, false);
            FishEyeCache.getInstance().removeFrame(playInfo.devId + playInfo.chnId);
        }
    }

    /**
     * Installed only when VR follow is on. Shape 1 resets MonitorManager, and mode 0 in two-screen
     * mode then prepares it and binds this window. The caller's listener is always called
     * afterwards.
     */
    public void setOnVRShapeChangeListener(final VRSoftGLView.OnVRShapeChangeListener listener) {
        if (videoWnd != null && isVRFollowOn()) {
            videoWnd.setOnVRShapeChangeListener(0, new VRSoftGLView.OnVRShapeChangeListener() {
                @Override
                public void onShapeChanged(int shape, int mode) {
                    if (shape == 1) {
                        MonitorManager.getInstance().reset();
                        if (mode == 0 && isTwoScreenMode) {
                            MonitorManager.getInstance().prepare();
                            MonitorManager.getInstance().bindView(videoWnd);
                        }
                    }
                    if (listener != null) {
                        listener.onShapeChanged(shape, mode);
                    }
                }
            });
        }
    }

    /**
     * Only in VR follow mode: sets attribute 10014 on the handle from playInfo.userId and switches the
     * window to shape 5.
     */
    private final void applySensorFlags() {
        if (playInfo == null) return;

        // VR 跟随模式下切换形状
        if (playInfo.vrFollow) {
            FunSDK.SetIntAttr(playInfo.playHandle, 10014, playInfo.userId);
            setShape(5);
        }
    }

    /**
     * Exceptions from building or applying the frame view are printed and swallowed, so one bad
     * frame doesn't abort onFrameReceived.
     */
    public void dispatchFrame(SDK_FishEyeFrame frame) {
        try {
            applyFrameView(new md.a_2(frame));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setShape(int i) {
        videoWnd.setShape(0, i);
    }

    /**
     * Marks the info paused (pauseState = 1) before any handle exists, so pausePlayback won't send a pause
     * and togglePause will send resume. It then binds the info to window 0, selects it and sets
     * state 4. That state notifies stateListener only if the window was not already in 4.
     */
    public void bindPlayInfo(T info) {
        playInfo = info;
        info.pauseState = 1;
        videoWnd.bindPlayInfo(0, info);
        videoWnd.setSelect(0);
        videoWnd.setDisplayMode(1);
        updateState(4);
    }

    public void setChannelOff() {
        videoWnd.setChannelOff(0);
    }

    public float getZoomAt(double d, double d2) {
        if (videoWnd != null) {
            return videoWnd.getZoomAt(d, d2);
        }
        return 0.0f;
    }

    public void setZoomScale(float f) {
        videoWnd.setZoomScale(f);
    }

    public void setZoomOffset(int i, int i2) {
        videoWnd.setZoomOffset(i, i2);
    }

    public void setZoomRect(float f, int i, int i2, int i3) {
        videoWnd.setZoomRect(f, i, i2, i3);
    }

    /**
     * Unregisters the user id in playInfo.userId and drops stateListener, so later state changes are
     * not reported.
     */
    public void releaseRegistration() {
        if (playInfo != null) {
            FunSDK.UnRegUser(playInfo.userId);
        }
        stateListener = null;
    }
    
    /**
     * Same handle and status checks as startRecording, except that a nonzero window state always fails
     * here. The path is savePath/<deviceId>_<millis>.jpg with separators trimmed by FileUtils2. It
     * is returned as soon as the snapshot is requested. The SDK's result arrives separately as
     * 5507.
     */
    public String snapshot(String savePath) {
        if (playInfo == null) {
            return null;
        }

        // 检查句柄状态
        final int ERROR_NO_HANDLE = 0;
        synchronized (playInfo) {
            if (playInfo.playHandle == ERROR_NO_HANDLE) {
                Toast.makeText(context, FunSDK.TS("TR_Need_Video_Play_Can_Operation"),
                        Toast.LENGTH_SHORT).show();
                return null;
            }
        }

        // 检查视频播放状态
        final int ERROR_ORIENTATION_UNKNOWN = 0;

        if (videoWnd.getState(0) != ERROR_ORIENTATION_UNKNOWN) {
            Toast.makeText(context, FunSDK.TS("TR_Need_Video_Play_Can_Operation"),
                    Toast.LENGTH_SHORT).show();
            return null;
        }

        // 生成截图文件名、文件路径
        final String extension = ".jpg";
        String fileName = getDeviceId() + "_" + System.currentTimeMillis();
        String outputPath = savePath + File.separator + fileName + extension;
        outputPath = FileUtils2.trimSeparators(outputPath);

        // 截图
        final int qualityDefault = 0;
        FunSDK.MediaSnapImage(getPlayHandleId(), outputPath, qualityDefault);
        return outputPath;
    }

    /**
     * Same as snapshot, but it also stores withFlag in isSnapWithFlag. That value decides whether
     * this and all later 5507 results reach watchCallback.
     */
    public String snapshotWithFlag(String savePath, boolean withFlag) {
        if (playInfo == null) {
            return null;
        }

        synchronized (playInfo) {
            if (playInfo.playHandle == 0) {
                Toast.makeText(context, FunSDK.TS("TR_Need_Video_Play_Can_Operation"),
                        Toast.LENGTH_SHORT).show();
                return null;
            }
        }

        if (videoWnd.getState(0) != 0) {
            Toast.makeText(context, FunSDK.TS("TR_Need_Video_Play_Can_Operation"),
                    Toast.LENGTH_SHORT).show();
            return null;
        }

        String fileName = getDeviceId() + "_" + System.currentTimeMillis();
        String outputPath = FileUtils2.trimSeparators(savePath + File.separator + fileName + ".jpg");
        // 标记本次截图结果不回调给 watchCallback
        isSnapWithFlag = withFlag;
        FunSDK.MediaSnapImage(getPlayHandleId(), outputPath, 0);
        return outputPath;
    }

    /**
     * Uses the fixed name <deviceId>_WatchPoint.jpg, so every call for a device targets the same
     * path. Unlike the other snapshot methods, the path is not trimmed by FileUtils2, and the
     * quality argument is 100 instead of 0.
     */
    public String snapshotWatchPoint(String outputPath) {
        if (playInfo == null) {
            return null;
        }

        // 检查句柄状态
        final int ERROR_NO_HANDLE = 0;
        synchronized (playInfo) {
            if (playInfo.playHandle == ERROR_NO_HANDLE) {
                Toast.makeText(context, FunSDK.TS("TR_Need_Video_Play_Can_Operation"),
                        Toast.LENGTH_SHORT).show();
                return null;
            }
        }

        // 检查视频状态
        final int STATE_ORIENTATION_UNKNOWN = 0;

        if (videoWnd.getState(0) != STATE_ORIENTATION_UNKNOWN) {
            Toast.makeText(context, FunSDK.TS("TR_Need_Video_Play_Can_Operation"),
                    Toast.LENGTH_SHORT).show();
            return null;
        }

        // 生成截图文件名、文件路径
        final String extension = ".jpg";
        String fileName = getDeviceId() + "_WatchPoint" + extension;
        outputPath = outputPath + File.separator + fileName;

        // 截图
        final int qualityDefault = 100;
        FunSDK.MediaSnapImage(getPlayHandleId(), outputPath, qualityDefault);
        return outputPath;
    }

    public void setRecordPreview(boolean mode) {
        isRecordPreview = mode;
    }

    /**
     * Only -10005 counts, and a failed 5501 with it leads to state 11 and the cellular tip.
     */
    public boolean isCellularCheckError(int errorCode) {
        return errorCode == -10005;
    }

    /** A window that another one covers stops drawing until it shows again. */
    public void onWndHide() {
        pausePlayback();
    }

    public void onWndShow() {
        resumePlayback();
    }

    /** The window's part in a pair (the first plays the main picture); set by the live view. */
    public boolean primary = true;
    public boolean active = true;
    public int recordProgress;
    /** Told when the window's time bar shows or hides. */
    public ProgressListener timeBarListener;
    /** The live view's holder of this window (its activity and channel). */
    public ChannelCallback channelCallback;

    public void setOnTimeBarListener(ProgressListener listener) {
        timeBarListener = listener;
    }

    public void setOnMonitorResultListener(ChannelCallback callback) {
        channelCallback = callback;
    }

    /** Follows the phone's gravity sensor (the VR view turns with it). */
    public void enableGSensor() {
        registerSensor();
    }

    public void applyGSensor() {
        registerSensor();
    }

    public boolean isPtzEnabled() {
        return videoWnd != null && videoWnd.isPtzAvailable();
    }

    /** Plays the device of another window in window index of this one. */
    /** Plays info's device in this window; the window keeps its own SDK user, channel and handle. */
    public void setPlayDevice(int index, T info) {
        if (playInfo == null || info == null) {
            playInfo = info;
        } else {
            playInfo.devId = info.devId;
        }
        videoWnd.bindPlayInfo(index, playInfo);
    }


    /** The windows that the live view covers with its own (the views of this window's handle). */
    public VideoWndCtrl getPlayView() {
        return videoWnd;
    }

    public VideoWndCtrl getPlayerView() {
        return videoWnd;
    }

    public void setGestureEnabled(boolean enabled) {
        setZoomGesture(enabled, 100, 800);
    }

    public void applyScale(float scale, float x, float y) {
        setVideoScale(scale, x, y);
    }

    public void setActive(boolean active) {
        this.active = active;
        videoWnd.setSelected(active);
    }

    public void setPrimaryEnabled(boolean enabled) {
        if (primary) {
            videoWnd.setEnabled(enabled);
        }
    }

    public void setSecondaryEnabled(boolean enabled) {
        if (!primary) {
            videoWnd.setEnabled(enabled);
        }
    }

    public void setRecordProgress(int seconds) {
        recordProgress = seconds;
        setRecordingTime(seconds);
    }

    public void setIconVisible(boolean visible) {
        videoWnd.getIvPtzIcon().setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void stopPlay() {
        stopPlayback();
    }

    public void setOnGestureListener(VideoWndCtrl.VideoWndListener listener) {
        setViewGestureListener(listener);
    }

    public boolean scaleEnabled = true;


    public void startPlay() {
        onPlayStopped();
    }

    public void setWindowSize(int width, int height) {
        ViewGroup.LayoutParams lp = videoWnd.getLayoutParams();
        if (lp != null) {
            lp.width = width;
            lp.height = height;
            videoWnd.setLayoutParams(lp);
        }
    }

    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
        setZoomGesture(enabled, 100, 800);
    }

    public void setOnMsgListener(ContentListener listener) {
        setPlayListener(listener);
    }

    /** A new surface for the window (the picture of another stream follows). */
    public void reSetSurface() {
        resetPlayView();
    }

    public void setTitle(String title) {
        setMultiChnName(title);
    }

    public void setTitleText(String title) {
        setMultiChnName(title);
    }

    /** Told when the user taps the window. */
    public void setPlayerCallback(ClickListener listener) {
        setClickListener(listener);
    }

    public void syncScale(float scale, float x, float y) {
        setVideoScale(scale, x, y);
    }

    public VideoWndCtrl getViewHolder() {
        return videoWnd;
    }

    /** The picture's width over its height (0 until the stream tells). */
    public float getVideoRatio() {
        return playInfo != null ? playInfo.aspectRatio : 0;
    }

    /** The channel's number as the user counts (from 1). */
    public int getChannelNumber() {
        return playInfo != null ? playInfo.chnId + 1 : 1;
    }

    public void setTopOffset(int y) {
        videoWnd.setTranslationY(y);
    }

    public void setOffsets(int y, int x) {
        videoWnd.setTranslationX(x);
        videoWnd.setTranslationY(y);
    }

    /** Gestures on the window (zoom, PTZ drag) on or off. */
    public void setTouchEnabled(boolean enabled) {
        videoWnd.setEnabled(enabled);
    }


    /** Fits the window to the picture's ratio (width / height) inside width x height. */
    public void setRatioSize(float ratio, int type, int width, int height) {
        int h = (int) (width / ratio);
        if (h > height) {
            setWindowSize((int) (height * ratio), height);
        } else {
            setWindowSize(width, h);
        }
    }

    public void resizeByRatio(float ratio, int type, int width, int height) {
        setRatioSize(ratio, type, width, height);
    }


    public float getScale() {
        return getCurVideoScale();
    }

    public int getPlayState() {
        return getPlayState2();
    }

    public void pause() {
        pausePlayback();
    }

    public void resume() {
        resumePlayback();
    }

    public void setVideoWndListener(VideoWndCtrl.VideoWndListener listener) {
        setViewGestureListener(listener);
    }

    public void setFishEyeListener(FishEyeListener listener) {
        setFrameCallback(listener);
    }

    public void setContentListener(ContentListener listener) {
        setPlayListener(listener);
    }
}
