/*
 * The answer of a DevPlatformHelper request. DeviceSharePresenter
 * names its Listener.
 */
package platform;

public interface DevCallback {
    interface Listener {
        void onSuccess();

        void onError(String message);
    }
}
