/*
 * Stand-in for Play services' Size (com.google.android.gms.common.images), which Maven Central
 * does not serve: a width and a height, read from text such as "1280x720".
 */
package com.google.android.gms.common.images;

public class Size {

    private final int width;
    private final int height;

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /** Reads "WxH" (or "W*H"); anything else throws NumberFormatException. */
    public static Size parseSize(String text) {
        if (text == null) {
            throw new NumberFormatException("no size");
        }
        String[] parts = text.trim().split("[x*]");
        if (parts.length != 2) {
            throw new NumberFormatException("not a size: " + text);
        }
        return new Size(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]));
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}
