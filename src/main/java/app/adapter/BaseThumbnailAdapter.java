/*
 * List adapter that keeps the thumbnails it has shown in memory, by key, so rows that scroll back
 * in are drawn without reading the file again.
 */
package app.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;
import android.widget.BaseAdapter;

public abstract class BaseThumbnailAdapter extends BaseAdapter {
    private final LruCache<String, Bitmap> bitmapCache = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    public Bitmap getCachedBitmap(String key) {
        return bitmapCache.get(key);
    }

    public void cacheBitmap(String key, Bitmap bitmap) {
        if (key != null && bitmap != null) {
            bitmapCache.put(key, bitmap);
        }
    }

    /**
     * Null when the file is missing or is no picture.
     */
    public Bitmap loadBitmapFile(Activity activity, String path) {
        return BitmapFactory.decodeFile(path);
    }
}
