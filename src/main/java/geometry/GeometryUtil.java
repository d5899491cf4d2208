/*
 * Static helpers on Point2 coordinates: the angle of a vector, the point at a given bearing and
 * distance from a centre, and two distance tests. One test uses a fixed limit of 50 and the other
 * uses the circle point's own radius. vectorAngle relies on quadrantOf to choose how the arcsine
 * result is corrected.
 */
package geometry;

import app.geometry.Point2;

public class GeometryUtil {

	/**
	 * Traced: (3,-4) is quadrant 1, giving asin(3/5) = 36.87; (3,4) is quadrant 4, giving 180 -
	 * 36.87 = 143.13; (-3,-4) is quadrant 2, giving -36.87 + 360 = 323.13. At (0,0) the ratio is
	 * 0/0, so the result is NaN.
	 */
	public static double vectorAngle(double x,double y) {
		double angle = 0.0D;
		switch (quadrantOf(x, y)) {
			case 1:
				angle = Math.asin(x / Math.hypot(x, y)) * 180.0D / 3.141592653589793D;
				break;
			case 2:
				angle = Math.asin(x / Math.hypot(x, y)) * 180.0D / 3.141592653589793D + 360.0D;
				break;
			case 3:
				angle = 180.0D - Math.asin(x / Math.hypot(x, y)) * 180.0D / 3.141592653589793D;
				break;
			case 4:
				angle = 180.0D - Math.asin(x / Math.hypot(x, y)) * 180.0D / 3.141592653589793D;
		}

		return angle;
	}

	/**
	 *计算偏移后的位置坐标
	 *开始坐标点center
	 */
	public static Point2 offsetPoint(float offset, float radius, Point2 center) {
		// All four ranges apply the same formula, so with centre (0,0) and radius 10, offset 0
		// gives (0,-10) and offset 90 gives (10,~0). Any offset outside [0, 360) returns (0,0),
		// not a point near the centre.
		Point2 point2 = new Point2(0.0F, 0.0F);
		float length = radius;
		if (offset >= 0.0F && offset < 90.0F) {
			point2.x = (float) Math.sin(Math.toRadians(offset)) * length + center.x;
			point2.y = (float) Math.cos(Math.toRadians(offset)) * -1.0F * length + center.y;
			return point2;
		} else if (offset >= 90.0F && offset < 180.0F) {
			point2.x = (float) Math.sin(Math.toRadians(offset)) * length + center.x;
			point2.y = (float) Math.cos(Math.toRadians(offset)) * -1.0F * length + center.y;
			return point2;
		} else if (offset >= 180.0F && offset < 270.0F) {
			point2.x = (float) Math.sin(Math.toRadians(offset)) * length + center.x;
			point2.y = (float) Math.cos(Math.toRadians(offset)) * -1.0F * length + center.y;
			return point2;
		} else if (offset >= 270.0F && offset < 360.0F) {
			point2.x = (float) Math.sin(Math.toRadians(offset)) * length + center.x;
			point2.y = (float) Math.cos(Math.toRadians(offset)) * -1.0F * length + center.y;
			return point2;
		} else {
			return point2;
		}
	}

	public static boolean isInRange(Point2 first, Point2 second) {
		boolean bool = false;
		if ((first != null) && (second != null))
			bool = (Math.hypot(first.x - second.x, first.y - second.y) <= 50.0D);
		return bool;
	}

	/**
	 * 判断点与圆心的距离是否不超过半径
	 */
	public static boolean isWithinRadius(Point2 circle, Point2 point) {
		return Math.hypot(point.x - circle.x, point.y - circle.y) <= circle.radius;
	}

	/**
	 * 根据坐标符号返回象限编号（1~4）
	 */
	public static int quadrantOf(double x, double y) {
		// Zero counts as non-negative on both axes, so (0,0) and (5,0) both return 4 and (0,-1)
		// returns 1.
		if (x >= 0.0D) {
			if (y >= 0.0D)
				return 4;
			return 1;
		}
		if (y >= 0.0D)
			return 3;
		return 2;
	}
}
