/*
 * List adapter that keeps the thumbnail of each row position in memory until the list changes.
 */
package app.adapter;

import android.graphics.Bitmap;
import android.util.SparseArray;
import android.widget.BaseAdapter;

public abstract class BitmapCacheAdapter extends BaseAdapter {
    private final SparseArray<Bitmap> bitmapCache = new SparseArray<>();

    public Bitmap getCachedBitmap(int position) {
        return bitmapCache.get(position);
    }

    public void putCachedBitmap(int position, Bitmap bitmap) {
        bitmapCache.put(position, bitmap);
    }

    public void clearBitmapCache() {
        bitmapCache.clear();
    }
}
