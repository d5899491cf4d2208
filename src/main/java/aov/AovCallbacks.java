/*
 * Listeners of a low-power device's task.
 */
package aov;

public interface AovCallbacks {
    /** The device's storage card state, battery level, charging and capacity figures and low-battery threshold. */
    interface PowerCallback {
        void onPowerChanged(int sdcard, int electric, int pri, int cap, int threshold);
    }
}
