/*
 * Names of the image cache directories under AppDirs.getRootDir: the primary one is Glide's disk
 * cache, the secondary one holds the device-list thumbnails.
 */
package utils;

import android.content.Context;

import com.bumptech.glide.load.engine.cache.DiskCache;

public final class LooperAdapter {
    private LooperAdapter() {
    }

    public static String getPrimaryCacheName(Context context) {
        return DiskCache.Factory.DEFAULT_DISK_CACHE_DIR;
    }

    public static String getSecondaryCacheName(Context context) {
        return "thumbnail_cache";
    }
}
