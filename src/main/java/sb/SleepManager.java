/*
 * Runs the sleep and wake-up requests that IDRSleepService receives for low-power devices, one at
 * a time and in order. A sleep logs the app out of the device and leaves it asleep, to be woken on
 * demand; a wake-up goes through AovTask and waits for its answer. A frame from a device drops
 * that device's queued sleep, since the device is in use. Each time the queue runs empty it posts
 * "IDRSleepService_QUEUE_EMPTY" on EventBus.
 */
package sb;

import android.os.Message;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.xm.device.idr.entity.CallBack;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayDeque;
import java.util.Deque;

import aov.AovTask;

public class SleepManager {
    private static final String SLEEP = "sleep";
    private static final String WAKE = "wake";
    private static final Deque<String[]> QUEUE = new ArrayDeque<>();
    private AovTask task;
    private boolean running;

    public void sleepDevice(String sn) {
        enqueue(SLEEP, sn);
    }

    public void wakeDevice(String sn) {
        enqueue(WAKE, sn);
    }

    /** The device sent a frame: it is in use, so its queued sleep is dropped. */
    public static void onReceiveFrame(String sn) {
        QUEUE.removeIf(op -> SLEEP.equals(op[0]) && op[1].equals(sn));
    }

    public void release() {
        QUEUE.clear();
        running = false;
        if (task != null) {
            task.release();
            task = null;
        }
    }

    private void enqueue(String operation, String sn) {
        if (sn == null || sn.isEmpty()) {
            return;
        }
        QUEUE.add(new String[]{operation, sn});
        if (!running) {
            next();
        }
    }

    private void next() {
        String[] op = QUEUE.poll();
        running = op != null;
        if (op == null) {
            EventBus.getDefault().post("IDRSleepService_QUEUE_EMPTY");
            return;
        }
        if (SLEEP.equals(op[0])) {
            FunSDK.DevLogout(0, op[1], 0);
            AovTask.stop(null, op[1]);
            next();
            return;
        }
        if (task != null) {
            task.release();
        }
        task = new AovTask(null, 0, op[1]);
        task.wakeUp(new CallBack<Boolean>() {
            @Override
            public void onStartWakeUp() {
            }

            @Override
            public void onSuccess(Boolean data) {
                next();
            }

            @Override
            public void onFail(int errorCode) {
                next();
            }

            @Override
            public void onError(Message msg, MsgContent msgContent) {
                next();
            }
        });
    }
}
