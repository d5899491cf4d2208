/*
 * The answer of a DevPlatformHelper request. The first commit lacks this type; DeviceSharePresenter
 * names its Listener.
 */
package platform;

public interface DevCallback {
    interface Listener {
        void onSuccess();

        void onError(String message);
    }
}
