package media;

import android.view.View;

import com.lib.sdk.bean.SensorInfoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * What the live-view and playback screens take from their players: touches on the video and its
 * zoom/focus keys, a snapshot's result, the sensors of a multi-lens device, and the zoom multiples
 * of its lenses.
 */
public interface VideoCallback extends View.OnTouchListener {
    void onSnapshotResult(int result, String path, int extra);

    void onSensorInfo(String devId, int channel, List<SensorInfoBean> sensors);

    void onLensScaleTimes(String devId, ArrayList<Float> scaleTimes);
}
