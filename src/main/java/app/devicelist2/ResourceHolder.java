/*
 * Holds the channels of a multi-channel device (recorder, base station) while a screen shows
 * them: start asks the device for its channel states through ChannelStateProvider and asks again
 * every 20 s, so that the screen hears of channels that come and go; stop ends that (load and
 * release are the same under the names the live view uses).
 */
package app.devicelist2;

import android.os.Handler;
import android.os.Looper;

public class ResourceHolder {
    static final long REFRESH_MS = 20000L;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String devId;
    private final Runnable refresh = new Runnable() {
        @Override
        public void run() {
            ChannelStateProvider.getInstance().requestState(devId);
            handler.postDelayed(this, REFRESH_MS);
        }
    };

    public void start(String devId, int channelCount) {
        stop();
        this.devId = devId;
        refresh.run();
    }

    public void load(String devId, int channelCount) {
        start(devId, channelCount);
    }

    public void stop() {
        handler.removeCallbacks(refresh);
        if (devId != null) {
            ChannelStateProvider.getInstance().stop(devId);
            devId = null;
        }
    }

    public void release() {
        stop();
    }
}
