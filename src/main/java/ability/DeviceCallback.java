/*
 * The answer of an ability query.
 */
package ability;

public interface DeviceCallback<T> {
    void onResult(T result);
}
