/*
 * Builds a TalkManager whose listener writes each callback as text into heard, so one list
 * equality checks which callbacks came and in what order. Talking to the known device should give
 * the opened state, then the result, then one time tick per second of idled looper until stopTalk.
 * A released talker still opens. An unknown id should give the failed state and EE_NO_DEVICE.
 */
package talk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lib.EFUN_ERROR;
import com.lib.FunSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Talk to a device from the live view; the listener hears the channel open or fail, then the talk time. */
@RunWith(RobolectricTestRunner.class)
public class TalkManagerTest {

    private final List<String> heard = new ArrayList<>();

    /**
     * Binds FunSDK to the application before each TalkManager is made, since every test builds its
     * talker here.
     */
    private TalkManager talker(String devId) {
        FunSDK.SetApplication(RuntimeEnvironment.getApplication());
        return new TalkManager(devId, new TalkManager.TalkListener() {
            @Override
            public void onTalkStateChanged(int talkState) {
                heard.add("state " + talkState);
            }

            @Override
            public void onTalkResult(int state, int code) {
                heard.add("result " + state + " " + code);
            }

            @Override
            public void onTalkTime(int time) {
                heard.add("time " + time);
            }
        });
    }

    @Test
    public void openTalkReportsTheOpenChannelAndCountsSecondsUntilStopped() {
        TalkManager talk = talker("8d3f2a91c4e7b650");
        talk.startDoubleTalk();
        shadowOf(Looper.getMainLooper()).idle();
        // Two seconds of looper time give "time 1" and "time 2". The two seconds idled after
        // stopTalk add no ticks, which shows the stop ends the count.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        talk.stopTalk();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertEquals(List.of("state " + TalkManager.TALK_OPENED, "result 1 " + TalkManager.TALK_OPENED, "time 1", "time 2"), heard);
    }

    /** The live view releases a window's talker when the window stops; a later talk on it still opens. */
    @Test
    public void releasedTalkerOpensAgain() {
        TalkManager talk = talker("8d3f2a91c4e7b650");
        // Releasing before any talk and then starting must still open the channel. No time entries
        // are expected, because the looper is only drained, not advanced.
        talk.release();
        talk.startTalk();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("state " + TalkManager.TALK_OPENED, "result 1 " + TalkManager.TALK_OPENED), heard);
    }

    @Test
    public void talkToAnUnknownDeviceFails() {
        talker("0000000000000000").startTalk();
        // The failure is reported with no time ticks, even though two seconds pass.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertEquals(List.of("state " + TalkManager.TALK_FAILED, "result 0 " + EFUN_ERROR.EE_NO_DEVICE), heard);
    }
}
