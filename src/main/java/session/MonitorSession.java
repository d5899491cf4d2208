/*
 * The panorama side of the base station's live view. A touch on a
 * section of the panorama picture turns the current device's camera to that section: the device's
 * GoToPosition config, which a PanoramaTracker loads, gives the horizontal step of a section, and
 * the turn is the same GoToPosition command the panorama capture steps with. pause and resume stop
 * and restart listening to the devices' configs; stop forgets one device; release all of them.
 */
package session;

import android.content.Context;

import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.OPPPanoramaPTZControlBean;
import com.mobile.main.DataCenter;
import com.ui.controls.PanoramaView;

import java.util.HashMap;
import java.util.Map;

import app.panorama.PanoramaTracker;

public class MonitorSession implements PanoramaView.OnPanoramaViewListener {
    private final Context context;
    private final Map<String, PanoramaTracker> trackers = new HashMap<>();

    /** @param screen the live view the session serves */
    public MonitorSession(Context context, Object screen) {
        this.context = context;
    }

    @Override
    public void onPanoramaTouch(int position) {
        String devId = DataCenter.getInstance().getDeviceId();
        PanoramaTracker tracker = trackers.get(devId);
        if (tracker == null) {
            // The first touch loads the device's config; the turns follow once it has arrived.
            trackers.put(devId, new PanoramaTracker(context, devId));
            return;
        }
        if (tracker.gotoPosition == null) {
            return;
        }
        OPPPanoramaPTZControlBean object = new OPPPanoramaPTZControlBean();
        object.setCommand("GoToPosition");
        object.getParameter().getPoint().setLeft(tracker.horStep * position);
        object.getParameter().getPoint().setTop(tracker.gotoPosition.getVerStart());
        tracker.manager.sendCommandWithTimeout("OPPTZControl", 1400,
                HandleConfigData.getSendData("OPPTZControl", "0x08", object), null, position, false, false, 10000);
    }

    public void pause() {
        for (PanoramaTracker tracker : trackers.values()) {
            tracker.pause();
        }
    }

    public void resume() {
        for (PanoramaTracker tracker : trackers.values()) {
            tracker.resume();
        }
    }

    public void stop(String devId) {
        PanoramaTracker tracker = trackers.remove(devId);
        if (tracker != null) {
            tracker.unregister();
        }
    }

    public void release() {
        for (PanoramaTracker tracker : trackers.values()) {
            tracker.unregister();
        }
        trackers.clear();
    }
}
