/*
 * Drives the PtzControlManager singleton through a callback that logs each read and save as a
 * string in events and keeps the last command read. Each test gets the instance through manager(),
 * which replaces its callback, and release() runs after every test so the next test starts from a
 * released instance. Results reach the callback on the main looper, so every request is followed
 * by idleMainLooper before anything is asserted.
 */
package app.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lib.sdk.bean.UartPTZControlCmd;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PtzControlManagerTest {
    private static final String FRONT = "8d3f2a91c4e7b650";

    private final List<String> events = new ArrayList<>();
    private UartPTZControlCmd lastCmd;

    private PtzControlManager manager() {
        PtzControlManager manager = PtzControlManager.getInstance();
        manager.setCallback(new PtzControlManager.PtzControlCallback() {
            @Override
            public void onUartPtzCmdResult(String deviceId, UartPTZControlCmd cmd, int errorCode) {
                lastCmd = cmd;
                // The device id is logged as the callback receives it, which the first read
                // expects to be the serial with "_0" added for channel 0, followed by whether a
                // command came and whether the error code is non-negative.
                events.add("read " + deviceId + " " + (cmd != null) + " " + (errorCode >= 0));
            }

            @Override
            public void onSaveResult(boolean isSuccess) {
                events.add("save " + isSuccess);
            }
        });
        return manager;
    }

    @After
    public void release() {
        // Runs after each test because the instance is shared, so a callback set here would
        // otherwise outlive its test.
        PtzControlManager.getInstance().release();
    }

    /** The flip and mirror the user saves are what the device gives back on the next read. */
    @Test
    public void flipMirrorSavedAndReadBack() {
        PtzControlManager manager = manager();
        manager.setCanDelUartCfg(true);
        manager.requestUartPtzCmd(FRONT, 0, false, true);
        ShadowLooper.idleMainLooper();
        // Only the prefix is checked, because the first read's command and error state are not
        // part of this test's claim.
        assertTrue(events.get(0).startsWith("read " + FRONT + "_0 "));

        manager.setFlipMirror(FRONT, 0, true, false, false);
        ShadowLooper.idleMainLooper();
        manager.requestUartPtzCmd(FRONT, 0, false, true);
        ShadowLooper.idleMainLooper();
        // subList(1, 3) skips the first read's entry; the save must report success, and then the
        // second read must bring a command with no error.
        assertEquals(List.of("save true", "read " + FRONT + "_0 true true"), events.subList(1, 3));
        // setFlipMirror(..., true, false, false) saved flip on and mirror off, and the command
        // read back marks its config as modified.
        assertTrue(lastCmd.isModifyCfg() && lastCmd.isFlipOperation() && !lastCmd.isMirrorOperation());
        assertTrue(manager.isFlip(FRONT, 0));
        assertFalse(manager.isMirror(FRONT, 0, true));
    }

    /** The kept command gives the default mirror; an unknown device's save fails. */
    @Test
    public void keptCommandAndFailedSave() {
        PtzControlManager manager = manager();
        UartPTZControlCmd cmd = new UartPTZControlCmd();
        cmd.setMirrorOperation(true);
        manager.saveUartPtzCmd(FRONT, 0, cmd);
        // saveUartPtzCmd only keeps the command for the serial and logs no event, as the final
        // whole-list comparison shows; getDefaultMirror then answers from the kept command's
        // mirror flag.
        assertTrue(manager.getDefaultMirror(FRONT));

        manager.setFlipMirror("0000000000000000", 0, false, true, false);
        ShadowLooper.idleMainLooper();
        // The whole list is compared, so the failed save must be the only callback in this test.
        assertEquals(List.of("save false"), events);
    }
}
