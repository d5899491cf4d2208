/*
 * Mutable holder for an index, an array of Point2 and a separate size count; nothing ties size to
 * points.length, so callers must keep the two in step.
 */
package app.geometry;

public class PointGroup {
    public int index;
    public Point2[] points;
    public int size;

    public int getIndex() {
        return index;
    }

    public Point2[] getPoints() {
        return points;
    }

    public int getSize() {
        return size;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setPoints(Point2[] points) {
        this.points = points;
    }

    public void setSize(int size) {
        this.size = size;
    }
}
