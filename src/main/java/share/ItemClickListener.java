/*
 * The share screen that DeviceSharePresenter works for: it is closed once the device is shared.
 */
package share;

public interface ItemClickListener {
    void onDismiss();
}
