/*
 * Process-wide holder of one primary and one secondary event listener, reached through a lazily
 * created singleton and called through the two notify methods.
 */
package app.common;

public class LinkManager {
    public interface SecondaryListener {
        void onSecondaryEvent(int code, String data);
    }

    public interface PrimaryListener {
        void onPrimaryEvent(int code, String data);
    }

    /**
     * Public and mutable, so code that assigns it directly bypasses the synchronized creation in
     * getInstance.
     */
    public static LinkManager instance;
    public SecondaryListener secondaryListener;
    public PrimaryListener primaryListener;

    /**
     * Synchronized so two threads calling it at once cannot create two instances.
     */
    public static synchronized LinkManager getInstance() {
        if (instance == null) {
            instance = new LinkManager();
        }
        return instance;

    }
    public void notifyPrimary(int code, String data) {
        if(primaryListener != null) {
            primaryListener.onPrimaryEvent(code, data);
        }
    }

    public void notifySecondary(int code, String data) {
        // Secondary events are dropped when data is null or empty, unlike primary events, which
        // pass any data through.
        if (secondaryListener != null && data != null && !data.isEmpty()) {
            secondaryListener.onSecondaryEvent(code, data);
        }
    }

    /**
     * Each setter replaces the single listener slot; passing null stops delivery for that kind of
     * event.
     */
    public void setPrimaryListener(PrimaryListener listener) {
        this.primaryListener = listener;
    }

    public void setSecondaryListener(SecondaryListener listener) { this.secondaryListener = listener; }

}
