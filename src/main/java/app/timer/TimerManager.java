/*
 * One shared repeating timer: schedule runs a task after a delay and then every period seconds on
 * a background thread; cancel stops it.
 */
package app.timer;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class TimerManager {
    private static TimerManager instance;
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
    private ScheduledFuture<?> task;

    public static synchronized TimerManager getInstance() {
        if (instance == null) {
            instance = new TimerManager();
        }
        return instance;
    }

    /** delay and period are in seconds. */
    public synchronized void schedule(Runnable runnable, long delay, long period) {
        cancel();
        task = executor.scheduleAtFixedRate(runnable, delay, period, TimeUnit.SECONDS);
    }

    public synchronized void cancel() {
        if (task != null) {
            task.cancel(false);
            task = null;
        }
    }
}
