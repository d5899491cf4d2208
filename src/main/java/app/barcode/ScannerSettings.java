/*
 * Reads scanner-related user preferences from the app's default SharedPreferences, resolving each
 * key from a string resource id. The barcode helpers combine these values with a GraphicOverlay's
 * size. getReticleRect builds a centered reticle from percentage prefs, and getBarcodeSizeScale
 * compares a detected barcode's scaled width with a fraction of that reticle. getCameraSizes picks
 * the preview and picture size keys for the given facing and parses them into a
 * CameraConfig.SizePair.
 */
package app.barcode;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.RectF;
import android.hardware.Camera;
import android.preference.PreferenceManager;

import com.qrcode.camera.CameraConfig;

import com.app.fxw.R;
import com.google.android.gms.common.images.Size;
import com.qrcode.camera.GraphicOverlay;

import com.qrcode.camera.BarcodeResult;
import com.qrcode.camera.Checks;

/**
 * Utility helper for getting user settings
 */
public class ScannerSettings {

    /**
     * prefKey is a string resource id, not the key itself. It is resolved through the context, so
     * every caller shares one key table.
     */
    public static boolean getBooleanPref(Context context, int prefKey, boolean defValue) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        String key = context.getString(prefKey);
        return sharedPreferences.getBoolean(key, defValue);
    }

    public static int getIntPref(Context context, int prefKey, int defValue) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        String key = context.getString(prefKey);
        return sharedPreferences.getInt(key, defValue);
    }

    //
    // Barcode size calculations
    //

    public static float getBarcodeSizeScale(GraphicOverlay overlay, BarcodeResult barcode) {
        Context context = overlay.getContext();
        // The size check is opt-in. While the pref is unset or false, the result is always 1.0.
        boolean enabled = getBooleanPref(context, R.string.pref_key_enable_barcode_size_check, false);
        if (!enabled) {
            return 1.0f;
        }

        RectF reticleRect = getReticleRect(overlay);
        float barcodeWidth = overlay.scale(barcode.getBoundingBox().width());
        // The minimum width is a percentage of the reticle width, 50 by default. For example, a
        // reticle of 800px with the pref at 50 gives 400px: a barcode scaled to 200px yields 0.5,
        // and one at 600px is capped at 1.0.
        float minWidth = reticleRect.width()
                * getIntPref(context, R.string.pref_key_minimum_barcode_width, 50) / 100.0f;
        return Math.min(barcodeWidth / minWidth, 1.0f);
    }

    /**
     * Retrieve reticle rectangle in the specified overlay
     */
    public static RectF getReticleRect(GraphicOverlay overlay) {
        Context context = overlay.getContext();
        float overlayWidth = (float) overlay.getWidth();
        float overlayHeight = (float) overlay.getHeight();

        // Width and height are percentages of the overlay, 80 and 35 by default. A 1000x2000
        // overlay gives an 800x700 reticle centered at (500,1000), so left 100, top 650, right 900
        // and bottom 1350.
        float reticleWidth = getIntPref(context, R.string.pref_key_barcode_reticle_width, 80)
                * overlayWidth / 100.0f;
        float reticleHeight = getIntPref(context, R.string.pref_key_barcode_reticle_height, 35)
                * overlayHeight / 100.0f;

        float halfWidth = reticleWidth / 2.0f;
        float halfHeight = reticleHeight / 2.0f;
        float centerX = overlayWidth / 2.0f;
        float centerY = overlayHeight / 2.0f;
        return new RectF(centerX - halfWidth, centerY - halfHeight,
                centerX + halfWidth, centerY + halfHeight);
    }

    public static CameraConfig.SizePair getCameraSizes(Context context, int cameraId) {
        // Only the back and front facing constants are accepted, and the else branch below treats
        // any other passing id as front-facing.
        Checks.checkArgument(cameraId == Camera.CameraInfo.CAMERA_FACING_BACK ||
                cameraId == Camera.CameraInfo.CAMERA_FACING_FRONT);

        String previewKey, pictureKey;
        if (cameraId == Camera.CameraInfo.CAMERA_FACING_BACK) {
            previewKey = context.getString(R.string.pref_key_rear_camera_preview_size);
            pictureKey = context.getString(R.string.pref_key_rear_camera_picture_size);
        } else {
            previewKey = context.getString(R.string.pref_key_front_camera_preview_size);
            pictureKey = context.getString(R.string.pref_key_front_camera_picture_size);
        }

        // Any exception while reading or parsing either stored size makes the method return null
        // instead of a partial pair, so callers must handle null.
        try {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            Size previewSizeValue =
                    Size.parseSize(sharedPreferences.getString(previewKey, null));
            Size pictureSizeValue =
                    Size.parseSize(sharedPreferences.getString(pictureKey, null));
            return new CameraConfig.SizePair(previewSizeValue, pictureSizeValue);
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean isCameraLiveViewport(Context context) {
        // Defaults to true when the pref has never been set; the delay-loading pref below also
        // defaults to true.
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(context.getString(R.string.pref_key_camera_live_viewport), true);
    }

    public static boolean isDelayLoadingBarcodeResult(Context context) {
        return ScannerSettings.getBooleanPref(context, R.string.pref_key_delay_loading_barcode_result, true);
    }
}
