/*
 * The answer of an ability request: the abilities and whether the device has the one asked for.
 */
package ability;

public interface QueryCallback<T> {
    void onResult(T result, boolean isSupport);

    void onFailed(T result);
}
