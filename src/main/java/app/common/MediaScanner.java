/*
 * Copies an image into the system image store and asks the media scanner to index its path. The
 * single shared instance keeps the Context from the first getInstance call, and later calls ignore
 * their argument.
 */
package app.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;

public class MediaScanner {


    public static MediaScanner instance = null;
    public Context context;

    public MediaScanner(Context context) {
        this.context = context;
    }

    public static MediaScanner getInstance(Context context) {
        if (null == instance) {
            instance = new MediaScanner(context);
        }
        return instance;
    }

    /**
     * 图片存入相册并且系统相册会自动识别
     *
     * @param imgFilePath 传递进来的图片文件路径
     */
    public String saveImageToGallery(String imgFilePath) {
        String str_pictureName = imgFilePath;
        File file = new File(imgFilePath);
        try {
            // The insertImage result replaces the path. After a FileNotFoundException the original
            // path is returned instead, and the scan broadcast is sent in both cases.
            str_pictureName = MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(), file.getName(), null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        //通知相册更新
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + imgFilePath)));
        return str_pictureName;
    }
}
