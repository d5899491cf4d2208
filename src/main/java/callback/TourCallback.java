/*
 * Told by TourFragment when the user turns detect-track on from its row.
 */
package callback;

public interface TourCallback {
    void onDetectTrackEnabled();
}
