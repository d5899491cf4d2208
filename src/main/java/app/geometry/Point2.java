/*
 * A point in view coordinates, with the radius of the circle it centres where it is one.
 */
package app.geometry;

public class Point2 {
    public float x;
    public float y;
    public float radius;

    public Point2(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
