/*
 * An EventBus event asking the push side to act on a shared device (unlink it from push before a
 * share is dropped, or note that a device was added or removed); the callback, when given, hears
 * whether that worked.
 */
package sharing;

public class ShareOperation {
    public enum ShareOperationType {
        UNLINK, ADD_DEV, REMOVE_DEV, SHARE_ACCEPT
    }

    public interface Callback {
        void onResult(boolean success);
    }

    public final String devId;
    public final ShareOperationType type;
    public final Callback callback;

    public ShareOperation(String devId, ShareOperationType type, Callback callback) {
        this.devId = devId;
        this.type = type;
        this.callback = callback;
    }

}
