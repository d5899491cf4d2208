/*
 * The state of the live view's extra (second lens) window: whether it shows and whether it zooms.
 */
package extra;

public class ExtraViewController {
    public boolean showExtra;
    public boolean supportZoom;

    public void reset() {
        showExtra = false;
        supportZoom = false;
    }

    public void setShowExtra(boolean show) {
        showExtra = show;
    }

    public void setSupportZoom(boolean support) {
        supportZoom = support;
    }
}
