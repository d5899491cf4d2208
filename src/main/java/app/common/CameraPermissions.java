/*
 * Detects the case where the CAMERA permission reads as granted yet the camera cannot be opened.
 * The check runs only below SDK 23 and only on the ROM type that RomUtils reports as FLYME.
 * checkCameraPermission applies that filter, then calls isCameraAvailable, which tests the
 * hardware by opening the default camera and releasing it again.
 */
package app.common;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Build;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.lib.FunSDK;

/**
 * @function：使用相机相关的
 */
public class CameraPermissions {

    /**
     * Android 6.0 之前的 Flyme 系统上，相机权限显示已授予但相机无法打开时给出提示并返回 true
     *
     * @param permissions 相机申请的权限： Manifest.permission.CAMERA
     */
    public static boolean checkCameraPermission(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT < 23 &&
                RomUtils.RomType.FLYME == RomUtils.getRomType()) {
            for (int i = 0; i < permissions.length; i++) {
                // Returns on the first CAMERA entry that ContextCompat.checkSelfPermission reports as PERMISSION_GRANTED
                // while the camera test fails. Other permissions in the list never trigger the
                // test, and an empty list gives false.
                if ((Manifest.permission.CAMERA).equals(permissions[i])
                        && ContextCompat.checkSelfPermission(context, permissions[i]) == PackageManager.PERMISSION_GRANTED
                        && !isCameraAvailable()) {
                    Toast.makeText(context.getApplicationContext(), FunSDK.TS("No_Permission_CAMERA"), Toast.LENGTH_SHORT).show();
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * 函数说明：判断是否有相机功能的权限（仅适用于 Android 6.0 之前的版本）
     *
     * @return boolean
     */
    public static boolean isCameraAvailable() {
        boolean isCanUse = true;
        Camera mCamera = null;

        try {
            // Any exception while opening or configuring the camera, including when another user
            // holds it, is caught below and gives false.
            mCamera = Camera.open();
            Camera.Parameters mParameters = mCamera.getParameters();
            mCamera.setParameters(mParameters);

        } catch (Exception e) {
            isCanUse = false;
        }

        // The camera is released whenever it was opened, so the test never leaves it locked.
        if (mCamera != null) {
            mCamera.release();
        }
        return isCanUse;

    }
}
