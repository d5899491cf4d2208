/*
 * Work that a screen can call off when it closes. The first commit lacks this interface.
 */
package cancellation;

public interface Cancellable {
    boolean isCancelled();

    void cancel();
}
