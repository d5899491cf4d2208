// Stand-in for the vendor's device SDK: the person-tracking box a stream reports, with the members
// the app uses.
package com.lib.sdk.entity;

import android.graphics.Point;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * The frame data holds an 8-byte prefix, a point count and the points, all little-endian ints:
 * for a box, its top-left and bottom-right corners.
 */
public class PipHumanDetectInfo {
    public Point[] points;

    public void parseInfo(byte[] data) {
        points = null;
        if (data == null || data.length < 12) {
            return;
        }
        ByteBuffer in = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
        in.position(8);
        int count = in.getInt();
        if (count < 0 || count > in.remaining() / 8) {
            return;
        }
        points = new Point[count];
        for (int i = 0; i < count; i++) {
            points[i] = new Point(in.getInt(), in.getInt());
        }
    }
}
