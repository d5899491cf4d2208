/*
 * App-wide state of the VR-follow view: whether the follow view is prepared and monitoring a
 * stream, whether tracking is on, and the listeners (bottom panel, tour panel) that show the
 * tracking state. The person tracker itself is the device's and the video library's work; this
 * keeps the state the screens read and tells the listeners when it changes.
 */
package monitor;

import java.util.ArrayList;
import java.util.List;

public class MonitorManager {

    private static MonitorManager instance;

    private final List<MonitorListener> listeners = new ArrayList<>();
    private Object view;
    private boolean monitoring;
    private boolean trackingEnabled;

    public static synchronized MonitorManager getInstance() {
        if (instance == null) {
            instance = new MonitorManager();
        }
        return instance;
    }

    public void addListener(MonitorListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(MonitorListener listener) {
        listeners.remove(listener);
    }

    public void prepare() {
        monitoring = true;
    }

    public void bindView(Object view) {
        this.view = view;
    }

    public boolean isMonitoring() {
        return monitoring;
    }

    /**
     * Stream data reaches here only while monitoring; the follow view's tracker reads the frames
     * itself, so nothing is kept.
     */
    public void onStreamData(int streamType, int length, byte[] data) {
    }

    public boolean isTrackingEnabled() {
        return trackingEnabled;
    }

    public void refreshTrack() {
        setTracking(monitoring);
    }

    public void stopTrack() {
        setTracking(false);
    }

    public void reset() {
        monitoring = false;
        setTracking(false);
    }

    public void release() {
        reset();
        view = null;
    }

    private void setTracking(boolean tracking) {
        boolean changed = trackingEnabled != tracking;
        trackingEnabled = tracking;
        if (changed) {
            MonitorEventListener event = tracking ? MonitorEventListener.TRACK_STARTED : MonitorEventListener.TRACK_STOPPED;
            for (MonitorListener listener : new ArrayList<>(listeners)) {
                listener.onMonitorEvent(event);
            }
        }
    }

    public interface MonitorListener {
        void onMonitorEvent(MonitorEventListener event);
    }

    public enum MonitorEventListener {
        TRACK_STARTED, TRACK_STOPPED
    }
}
