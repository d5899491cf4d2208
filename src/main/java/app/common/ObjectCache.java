/*
 * Keeps serializable objects (the saved device order, devices waiting to be added again) in files
 * under the app's private files directory, one file per key.
 */
package app.common;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class ObjectCache {

    private static File fileOf(Context context, String key) {
        return new File(new File(context.getFilesDir(), "object_cache"), String.valueOf(key));
    }

    public static boolean exists(Context context, String key) {
        return fileOf(context, key).exists();
    }

    /**
     * Returns null when nothing is stored under the key or the file cannot be read.
     */
    public static Object read(Context context, String key) {
        File file = fileOf(context, key);
        if (!file.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static boolean save(Context context, Serializable object, String key) {
        File file = fileOf(context, key);
        file.getParentFile().mkdirs();
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(object);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
