/*
 * Runs submitted tasks one at a time, in submission order, on one shared background thread.
 */
package app.common;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ExecutorUtils {
    static public ExecutorService executor = Executors.newSingleThreadExecutor();

    static public void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
