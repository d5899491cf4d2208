/*
 * A panel type that live view only tells apart by type (to enable or disable the lens switch).
 * Nothing creates one.
 */
package app.lanrevex;

public class PtzConfigPanel extends BaseLanreVex {
    @Override
    public boolean onTimeSet(int hour, int minute, boolean isStartTime) {
        return false;
    }
}
