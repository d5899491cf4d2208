/*
 * Exercises WorkModePresenter against a recording view: each onModeLoaded appends "mode <type>"
 * and each handleResult appends "error", so seen records callbacks in order. The first test seeds
 * the device's LPDev.WorkMode config, then loads, changes, and reloads through a fresh presenter
 * to show the change was stored. The second test uses the offline id. Every presenter call is
 * followed by idling the main looper, so its result arrives before the next step.
 */
package devicemode;

import static org.junit.Assert.assertEquals;

import android.os.Message;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.idr.WorkModeBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WorkModePresenterTest {
    private static final String DEV = "8d3f2a91c4e7b650";

    /**
     * createPresenter returns null because the test builds the presenter itself. showResultState
     * and dismissLoading are empty, so only loaded modes and errors are recorded.
     */
    private static class View implements WorkModeView {
        final List<String> seen = new ArrayList<>();

        @Override
        public WorkModeController createPresenter() {
            return null;
        }

        @Override
        public void handleResult(Message msg, MsgContent msgContent, String errorMessage) {
            seen.add("error");
        }

        @Override
        public void showResultState(boolean resultSuccess, String errorTip) {
        }

        @Override
        public void dismissLoading() {
        }

        @Override
        public void onModeLoaded(WorkModeBean mode) {
            seen.add("mode " + mode.getModeType());
        }
    }

    /** The work mode is loaded, changed, and read back from the device. */
    @Test
    public void loadChangeAndReadBack() {
        WorkModeBean start = new WorkModeBean();
        start.modeType = 0;
        // Seeds the device with modeType 0 so the first load has a known value. The payload is
        // built by HandleConfigData.getSendData under the same config name the presenter reads.
        FunSDK.DevSetConfigByJson(0, DEV, "LPDev.WorkMode", HandleConfigData.getSendData("LPDev.WorkMode", start), -1, 8000, 0);
        View view = new View();
        WorkModePresenter presenter = new WorkModePresenter(DEV, 0, view);
        presenter.loadMode();
        ShadowLooper.idleMainLooper();
        // The first view sees "mode 1" after this, so updateModeType is expected to report the new
        // mode back through onModeLoaded.
        presenter.updateModeType(1);
        ShadowLooper.idleMainLooper();
        View again = new View();
        // A new presenter and view read the mode afresh, so "mode 1" here can only come from the
        // device, not from the first presenter's fields.
        new WorkModePresenter(DEV, 0, again).loadMode();
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("mode 0", "mode 1"), view.seen);
        assertEquals(List.of("mode 1"), again.seen);
    }

    /** An offline device reports the error to the view, and a change without a loaded mode sends nothing. */
    @Test
    public void offlineDeviceReportsError() {
        View view = new View();
        WorkModePresenter presenter = new WorkModePresenter("e47a0c6d93b1528f", 0, view);
        presenter.loadMode();
        ShadowLooper.idleMainLooper();
        // After a failed load there is no mode to change, so this call must add nothing; a second
        // "error" would fail the assertion.
        presenter.updateModeType(1);
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("error"), view.seen);
    }
}
