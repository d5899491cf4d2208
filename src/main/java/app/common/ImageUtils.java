/*
 * Bitmap helpers for decoding a file at reduced size, cropping its lower half, saving JPEGs and
 * showing a path in an ImageView through Glide. A path without a known image or mp4 suffix is
 * first turned into a JPEG thumbnail by FunSDK in the app's thumbnail folder, and Glide loads that
 * path. All methods are static and keep no state.
 */
package app.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.app.fxw.R;
import com.lib.FunSDK;

import app.util.AppUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

/**
 * 图片加载工具类
 */
public class ImageUtils {
    /**
     * Returns the larger floored ratio. Example: 4000x3000 with 1000x1000 requested gives ratios 4
     * and 3, so 4, about 1000x750. An image smaller than requested gives 0, which BitmapFactory
     * treats as 1, and a zero requested size throws ArithmeticException.
     */
    public static int calculateInSampleSize(int reqWidth, int reqHeight, BitmapFactory.Options option) {
        // Raw height and width of image
        final int height = option.outHeight;
        final int width = option.outWidth;

        final int heightRatio = height / reqHeight;
        final int widthRatio = width / reqWidth;

        return widthRatio > heightRatio ? widthRatio : heightRatio;
    }

    public static Bitmap decodeSampledBitmap(String pathName, int reqWidth, int reqHeight) {
        if (TextUtils.isEmpty(pathName)) {
            return null;
        }
        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options option = new BitmapFactory.Options();
        // This pass fills only outWidth and outHeight and returns no pixels; the real decode below
        // then uses the computed sample size.
        option.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pathName, option);

        // Calculate inSampleSize
        option.inSampleSize = calculateInSampleSize(reqWidth, reqHeight, option);
        // Decode bitmap with inSampleSize set
        option.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(pathName, option);
    }

    public static Bitmap cropBottomHalf(String pathName) {
        if (TextUtils.isEmpty(pathName)) {
            return null;

        }
        Bitmap bitmap = BitmapFactory.decodeFile(pathName);
        if (bitmap == null) {
            return null;
        }

        // Integer halving drops a row on odd heights: at height 101, rows 50 to 99 are kept and
        // row 100 is lost.
        int halfHeight = bitmap.getHeight() / 2;

        Bitmap croppedBitmap = Bitmap.createBitmap(bitmap, 0, halfHeight, bitmap.getWidth(), halfHeight);

        return croppedBitmap;
    }

    /**
     * 生成视频缩略图，成功返回缩略图路径，失败返回空串
     */
    public static String createVideoThumbnail(Context context, String path) {
        Log.d("ccy", "生成fvideo缩略图");
        // Only the file name is trimmed; FunSDK receives the path as given. Both /x/clip.mp4 and
        // /x/clip map to clip.jpg, so they share one target file.
        File file = new File(path.trim());
        //根据视频文件取名
        String fileName = file.getName();
        int i = fileName.lastIndexOf(".");
        String name = i >= 0 ? fileName.substring(0, i) : fileName;
        String targetPath = AppUtils.getThumbnailDir(context) + File.separator + name + ".jpg";
        int retValue = FunSDK.GetMediaThumbnail(path, targetPath);
        if (retValue == 0) {
            return targetPath;
        }
        return "";
    }

    /**
     * 保存bitmap 到本地
     */
    public static boolean saveBitmapToFile(Bitmap bitmap, String targetPath) {
        File file = new File(targetPath);
        try {
            // Opening the stream truncates an existing file. A missing parent directory raises
            // FileNotFoundException and gives false.
            FileOutputStream fos = new FileOutputStream(file);
            boolean result = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            if (result) {
                fos.flush();
            }
            fos.close();
            if (!result) {
                return false;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * 加载图片
     */
    @SuppressLint("NewApi")
    public static void loadImage(Activity mActivity, ImageView imageView, String strPath) {
        try {
            // The suffix test is case-sensitive, so a name ending in .JPG goes through thumbnail
            // generation. If that fails, Glide is given "". A null path throws and is caught
            // below.
            if (strPath.endsWith(".mp4") || strPath.endsWith(".jpg") || strPath.endsWith(".jpeg") || strPath.endsWith(".bmp") || strPath.endsWith(".png")) {

            } else {
                strPath = createVideoThumbnail(imageView.getContext(), strPath);
            }
            RequestOptions options = new RequestOptions()
                    .placeholder(R.drawable.pic_bg).error(R.drawable.pic_bg);

            // A null activity means nothing is loaded. isDestroyed exists only from API 17, hence
            // the version split. A destroyed activity is skipped because Glide rejects loads for
            // it.
            if (mActivity != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    if (!mActivity.isDestroyed()) {
                        // 检查Activity是否仍然有效
                        Glide.with(mActivity)
                                .load(strPath)
                                .transition(DrawableTransitionOptions.withCrossFade())
                                .apply(options)
                                .into(imageView);
                    }
                } else {
                    // 对于较旧版本的Android，不检查isDestroyed()
                    Glide.with(mActivity)
                            .load(strPath)
                            .transition(DrawableTransitionOptions.withCrossFade())
                            .apply(options)
                            .into(imageView);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
