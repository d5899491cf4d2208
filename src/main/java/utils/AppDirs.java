/*
 * Directories of the app's own storage.
 */
package utils;

import android.content.Context;
import java.io.File;

public final class AppDirs {
    private AppDirs() {
    }

    /**
     * The cache root, under which the image caches lie.
     */
    public static File getRootDir(Context context) {
        return context.getCacheDir();
    }
}
