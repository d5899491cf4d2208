/*
 * Tests AlarmConfigRequester under Robolectric. In one test, a PIR alarm config written for
 * channel 0 of a device is read back with the same values. In the other, a read from an offline
 * device reaches handleError with the SDK's offline code. Each request is followed by idling the
 * main looper, so queued answers are delivered before the next step or the asserts.
 */
package alarmsettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Message;

import com.lib.EFUN_ERROR;
import com.lib.MsgContent;
import com.lib.sdk.bean.AlarmInfoBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import app.base.ResultCallback;

@RunWith(RobolectricTestRunner.class)
public class AlarmConfigRequesterTest {

    /**
     * Collects every answer in one list. A success adds its result; an error adds msg.arg1, or the
     * error message when no Message came. The list's order therefore shows the order of the
     * answers.
     */
    private static <T> ResultCallback<T> into(List<Object> answers) {
        return new ResultCallback<T>() {
            @Override
            public void onSuccess(T result) {
                answers.add(result);
            }

            @Override
            public void handleError(Message msg, MsgContent msgContent, String errorMessage) {
                answers.add(msg == null ? errorMessage : msg.arg1);
            }
        };
    }

    /** The PIR alarm of a channel is saved on the device and read back as saved. */
    @Test
    public void pirAlarmSavedAndReadBack() {
        AlarmConfigRequester requester = new AlarmConfigRequester();
        List<Object> answers = new ArrayList<>();
        AlarmInfoBean info = new AlarmInfoBean();
        info.Enable = true;
        info.PirSensitive = 3;
        requester.setAlarmInfoConfig("8d3f2a91c4e7b650", 0, info, into(answers));
        // Idling here delivers the save's answer before the read is started, so it lands first in
        // the list.
        ShadowLooper.idleMainLooper();
        requester.requestAlarmInfo("8d3f2a91c4e7b650", 0, into(answers));
        ShadowLooper.idleMainLooper();

        // There is one answer for the save and one for the read, and the read's bean is the second
        // entry.
        assertEquals(2, answers.size());
        AlarmInfoBean read = (AlarmInfoBean) answers.get(1);
        assertTrue(read.Enable);
        assertEquals(3, read.PirSensitive);
    }

    /** An offline device answers the read with the SDK's error code. */
    @Test
    public void offlineDeviceGivesError() {
        AlarmConfigRequester requester = new AlarmConfigRequester();
        List<Object> answers = new ArrayList<>();
        requester.requestAlarmInfo("e47a0c6d93b1528f", 0, into(answers));
        ShadowLooper.idleMainLooper();
        assertEquals(List.of(EFUN_ERROR.EE_DEV_OFFLINE), answers);
    }
}
