/*
 * Turns the points marked on a DrawGeometry (view pixels) into rule points in the device's
 * 0..8192 frame coordinates and back, against the overlay's current size.
 */
package geometry;

import android.graphics.PointF;

import com.lib.sdk.bean.smartanalyze.Points;
import com.xm.ui.widget.drawgeometry.view.DrawGeometry;

import java.util.ArrayList;
import java.util.List;

public class PointsHelper {
    /**
     * Size of the device frame on each axis; x and y are scaled separately, each by its own view
     * dimension.
     */
    public static final int FRAME_SIZE = 8192;
    public DrawGeometry drawGeometry;

    public PointsHelper(DrawGeometry drawGeometry) {
        this.drawGeometry = drawGeometry;
    }

    public List<Points> getPoints(int width, int height) {
        List<Points> list = new ArrayList<>();
        // A non-positive size gives an empty list rather than a division by zero.
        if (width <= 0 || height <= 0) {
            return list;
        }
        for (PointF p : drawGeometry.getDrawPoints()) {
            Points point = new Points();
            // Example: on a 1080-pixel-wide overlay, x = 540 gives round(540 × 8192 / 1080) =
            // 4096.
            point.x = Math.round(p.x * FRAME_SIZE / width);
            point.y = Math.round(p.y * FRAME_SIZE / height);
            list.add(point);
        }
        return list;
    }

    public void setPoints(List<Points> points, int width, int height) {
        List<PointF> drawn = drawGeometry.getDrawPoints();
        // The drawn points are replaced, not merged, and invalidate redraws them; with the same
        // 1080 width, 4096 maps back to 540.0.
        drawn.clear();
        for (Points point : points) {
            drawn.add(new PointF(point.x * (float) width / FRAME_SIZE, point.y * (float) height / FRAME_SIZE));
        }
        drawGeometry.invalidate();
    }
}
