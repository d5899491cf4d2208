/*
 * Decides whether a held point touches the line of a shape between two of its points.
 */
package app.geometry;

public abstract class HitChecker {
    public abstract boolean isNearLine(int index, Point2[] targetPoint, Point2 holdPoint);
}
