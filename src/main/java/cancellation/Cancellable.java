/*
 * Work that a screen can call off when it closes.
 */
package cancellation;

public interface Cancellable {
    boolean isCancelled();

    void cancel();
}
