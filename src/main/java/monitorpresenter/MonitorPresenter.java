/*
 * Plays the SDK sample's device (the "devId" extra of the screen's intent) into a surface that it
 * adds to the given container, and tells the MonitorView the play result (5501: 0 or the SDK's
 * error code).
 */
package monitorpresenter;

import android.os.Message;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;

import monitorview.MonitorView;

public class MonitorPresenter implements IFunSDKResult {
    private final MonitorView view;
    private final String devId;
    private int userId;
    private int playHandle;
    private SurfaceView surface;

    public MonitorPresenter(MonitorView view) {
        this.view = view;
        this.devId = view.getActivity().getIntent().getStringExtra("devId");
        userId = FunSDK.GetId(userId, this);
    }

    public void initMonitor(ViewGroup container) {
        surface = new SurfaceView(container.getContext());
        container.addView(surface, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public String getDeviceTitle() {
        return devId;
    }

    public void startPlay() {
        if (playHandle == 0) {
            playHandle = FunSDK.MediaRealPlay(userId, devId, 0, 1, surface, 0);
        }
    }

    public void stopPlay() {
        if (playHandle != 0) {
            FunSDK.MediaStop(playHandle);
            playHandle = 0;
        }
    }

    public void destroyMonitor() {
        stopPlay();
        FunSDK.UnRegUser(userId);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        if (msg.what == 5501) {
            view.onPlayResult(msg.arg1 < 0 ? msg.arg1 : 0);
        }
        return 0;
    }
}
