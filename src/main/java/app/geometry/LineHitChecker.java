/*
 * Decides whether a held point is close to the segment from targetPoint[0] to targetPoint[1]. A
 * box around the segment, padded by 50 on every side, rejects far points first. Segments that are
 * exactly vertical or horizontal then accept any point within 50 across them. Any other segment is
 * a hit when the direction from point 0 to the held point nearly matches the segment's own
 * direction.
 */
package app.geometry;

import geometry.GeometryUtil;

public class LineHitChecker extends HitChecker {

    @Override
    public boolean isNearLine(int index, Point2[] targetPoint, Point2 holdPoint) {
        // A point is rejected only when it lies more than 50 beyond both ends on the same side.
        // For example, with ends at x=0 and x=100, a hold at x=140 passes here because 40 is not
        // over 50.
        if (holdPoint.x - targetPoint[0].x > 50 && holdPoint.x - targetPoint[1].x > 50) {
            return false;
        }

        if (targetPoint[0].x - holdPoint.x > 50 && targetPoint[1].x - holdPoint.x > 50) {
            return false;
        }

        if (holdPoint.y - targetPoint[0].y > 50 && holdPoint.y - targetPoint[1].y > 50) {
            return false;
        }

        if (targetPoint[0].y - holdPoint.y > 50 && targetPoint[1].y - holdPoint.y > 50) {
            return false;
        }

        if (targetPoint[1].x == targetPoint[0].x && Math.abs(targetPoint[0].x - holdPoint.x) < 50) {
            return true;
        }

        if (targetPoint[1].y == targetPoint[0].y && Math.abs(targetPoint[0].y - holdPoint.y) < 50) {
            return true;
        }

        // 以0点为原点，计算出其它两个点的角度
        float angle0 = (float) GeometryUtil.vectorAngle(targetPoint[1].x - targetPoint[0].x, targetPoint[1].y - targetPoint[0].y);
        float angle1 = (float) GeometryUtil.vectorAngle(holdPoint.x - targetPoint[0].x, holdPoint.y - targetPoint[0].y);

        // Only direction from point 0 is compared, so the distance along the segment is limited by
        // the box tests alone.
        float diff = Math.abs(angle0 - angle1);
        return (diff < 10 || 360 - diff < 10);
    }
}
