/*
 * Static checks and shortcuts for device permissions, vendor background-window permissions and
 * privacy consent. isBgPopPermissionGranted picks a probe by the ROM type from RomUtils. Three of
 * those probes reach hidden or vendor APIs by reflection or a content provider, and they record in
 * the local_support_bg_pop_windows preference whether the probe itself worked. Privacy consent is
 * a boolean preference written by setPrivacyAgreed and read by isPrivacyAgreed. Settings screens
 * are started with FLAG_ACTIVITY_NEW_TASK so any Context can open them.
 */
package app.common;

import android.app.AppOpsManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.provider.Settings;

import com.blankj.utilcode.util.PermissionUtils;

import app.util.AppUtils;
import utils.PreferenceHelper;

import java.lang.reflect.Method;

public class PermissionHelper
{

    public static boolean hasBluetoothScanPermission()
    {
        // BLUETOOTH_SCAN is a runtime permission only from API 31, so earlier versions report
        // true.
        if (Build.VERSION.SDK_INT >= 31)
        {
            return PermissionUtils.isGranted("android.permission.BLUETOOTH_SCAN");
        }
        return true;
    }

    public static boolean isBluetoothEnabled()
    {
        // A device without Bluetooth has no default adapter and reports false.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null)
        {
            return adapter.isEnabled();
        }
        return false;
    }

    public static boolean isHuaweiBgPopAllowed(Context context)
    {
        try
        {
            // Calls a vendor extension method by reflection with a fixed op code, this uid and the
            // package name, and MODE_ALLOWED counts as allowed. If the class or method cannot be
            // reached, it records false in the preference but still returns true, so the
            // permission then counts as granted.
            Class<?> appOpsManagerExClass = Class.forName("com.huawei.android.app.AppOpsManagerEx");
            Class<?>[] paramsMethodTypes = new Class[4];
            paramsMethodTypes[0] = AppOpsManager.class;
            paramsMethodTypes[1] = int.class;
            paramsMethodTypes[2] = int.class;
            paramsMethodTypes[3] = String.class;
            Method checkHeOpMethod = appOpsManagerExClass.getDeclaredMethod("checkHwOpNoThrow", paramsMethodTypes);
            String pkg = context.getPackageName();
            int myUid = android.os.Process.myUid();
            Object mAppOpsManager = appOpsManagerExClass.newInstance();
            Object[] paramsMethod = new Object[4];
            paramsMethod[0] = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            paramsMethod[1] = 100000;
            paramsMethod[2] = myUid;
            paramsMethod[3] = pkg;
            Integer i = (Integer) checkHeOpMethod.invoke(mAppOpsManager, paramsMethod);
            PreferenceHelper.getInstance(context).putBoolean("local_support_bg_pop_windows", true);
            return i == AppOpsManager.MODE_ALLOWED;
        } catch (Exception e)
        {
            e.printStackTrace();
            PreferenceHelper.getInstance(context).putBoolean("local_support_bg_pop_windows", false);
            return true;
        }
    }

    public static boolean isMiuiBgPopAllowed(Context context)
    {
        AppOpsManager ops = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        try
        {
            // Calls the hidden AppOpsManager.checkOpNoThrow(int, int, String) with the op code
            // held in OP_BACKGROUND_START_ACTIVITY. Failure follows the same rule as the previous
            // probe: the preference is set to false and the result is true.
            int OP_BACKGROUND_START_ACTIVITY = 10021;
            int myUid = android.os.Process.myUid();
            String pkg = context.getPackageName();
            Class clazz = ops.getClass();
            Class[] method_sig = new Class[3];
            method_sig[0] = int.class;
            method_sig[1] = int.class;
            method_sig[2] = String.class;
            java.lang.reflect.Method method = clazz.getMethod("checkOpNoThrow", method_sig);
            Integer result = (Integer) method.invoke(ops, OP_BACKGROUND_START_ACTIVITY, myUid, pkg);
            PreferenceHelper.getInstance(context).putBoolean("local_support_bg_pop_windows", true);
            return result == AppOpsManager.MODE_ALLOWED;
        } catch (Exception e)
        {
            e.printStackTrace();
            PreferenceHelper.getInstance(context).putBoolean("local_support_bg_pop_windows", false);
            return true;
        }
    }

    public static int getVivoBgActivityState(Context context)
    {
        // Queries a vendor permission provider for this package's row and returns its currentstate
        // column; isBgPopPermissionGranted treats only 0 as granted. No row or any error returns
        // 1. A null cursor also returns 1, without writing the preference.
        final String packageName = context.getPackageName();
        final String vivopermission = "content://com.vivo.permissionmanager.provider.permission/start_bg_activity";
        final Uri BG_URI = Uri.parse(vivopermission);
        String[] selectionArgs = new String[]{packageName};
        try
        {
            Cursor cursor = context.getContentResolver().query(BG_URI, null, "pkgname = ?", selectionArgs, null);
            if (cursor != null)
            {
                if (cursor.moveToFirst())
                {
                    int currentState = cursor.getInt(cursor.getColumnIndex("currentstate"));
                    cursor.close();
                    PreferenceHelper.getInstance(context).putBoolean("local_support_bg_pop_windows", true);
                    return currentState;
                }
                cursor.close();
                PreferenceHelper.getInstance(context).putBoolean("local_support_bg_pop_windows", false);
            }
        } catch (Throwable th)
        {
            th.printStackTrace();
            PreferenceHelper.getInstance(context).putBoolean("local_support_bg_pop_windows", false);
        }
        return 1;
    }

    public static void openSystemSettings(Context context)
    {
        try
        {
            // Opens the top-level system Settings screen; a failure to start it is only printed.
            Intent intent = new Intent(Settings.ACTION_SETTINGS);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    //消息通知
    public static boolean openNotificationListenerSettings(Context context)
    {
        if (context == null)
        {
            return false;
        }
        try
        {
            Intent intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e)
        {
            // If no activity handles the standard action, an explicit component of the system
            // Settings app is tried with a fragment extra. true means only that a start call
            // returned without throwing, not that access was granted.
            try
            {
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.Settings$NotificationAccessSettingsActivity"));
                intent.putExtra(":settings:show_fragment", "NotificationAccessSettings");
                context.startActivity(intent);
                return true;
            } catch (Exception e2)
            {
                e2.printStackTrace();
                return false;
            }
        }
    }


    public static boolean isPrivacyAgreed(Context context)
    {
        if (context == null)
        {
            return false;
        }
        // Defaults to false until setPrivacyAgreed has written the key; a null context also gives
        // false.
        return PreferenceHelper.getInstance(context).getBoolean("is_agree_app_privacy", false);
    }

    public static String getPrivacyPolicyUrl(Context context)
    {
        // Returns a constant address; the context parameter is not read.
        return "https://service.vendor.example/policy/9cf6fcfd049611f08a2ffa163ee86120.html";
    }

    public static String getTermsUrl(Context context)
    {
        return "https://service.vendor.example/policy/72fe74b9ee9311efba6cfa163ee86120.html";
    }

    public static boolean isBgPopPermissionGranted(Context context)
    {
        boolean isGrantPermission = true;
        // ROM types not matched below keep the default true. The overlay branch uses
        // Settings.canDrawOverlays, which exists from API 23, and stays true on older versions.
        if (RomUtils.getRomType() == RomUtils.RomType.VIVO)
        { // vivo 后台弹窗权限
            int state = getVivoBgActivityState(context);
            isGrantPermission = state == 0 ? true : false;
        } else if (RomUtils.getRomType() == RomUtils.RomType.OPPO)
        {// oppo后台弹窗权限
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            {
                isGrantPermission = Settings.canDrawOverlays(context);
            }
        } else if (RomUtils.getRomType() == RomUtils.RomType.EMUI)
        {
            isGrantPermission = isHuaweiBgPopAllowed(context);
        } else if (RomUtils.getRomType() == RomUtils.RomType.MIUI)
        {
            isGrantPermission = isMiuiBgPopAllowed(context);
        }
        return isGrantPermission;
    }

    public static boolean isOverlayOpAllowed(Context context)
    {
        try
        {
            int code = 24;// OP_SYSTEM_ALERT_WINDOW
            // Calls AppOpsManager.checkOp by reflection. Binder.getCallingUid() is this app's own
            // uid when not inside a binder call. Unlike the background-pop probes, any failure
            // here returns false.
            Object systemService = context.getSystemService(Context.APP_OPS_SERVICE);
            if (systemService == null)
            {
                return false;
            }
            Class<?> mManagerClass = systemService.getClass();
            Method checkOpMethod = mManagerClass.getMethod("checkOp", int.class, int.class, String.class);
            if (checkOpMethod == null)
            {
                return false;
            }
            int mode = (int) checkOpMethod.invoke(systemService, code, Binder.getCallingUid(), context.getPackageName());
            return mode == AppOpsManager.MODE_ALLOWED;
        } catch (Exception e)
        {
            e.printStackTrace();
            return false;
        }
    }


    public static boolean isHarmonyOs()
    {
        try
        {
            // Reads the OS brand from a vendor build class by reflection and compares it
            // case-insensitively with a fixed name. Any Throwable, such as the class being absent,
            // gives false.
            Class<?> clz = Class.forName("com.huawei.system.BuildEx");
            Method method = clz.getMethod("getOsBrand");
            return "Harmony".equalsIgnoreCase(method.invoke(clz).toString());
        } catch (Throwable e)
        {
            // ignore
        }

        return false;
    }

    public static boolean isNotificationListenerEnabled(Context context)
    {
        String pkgName = AppUtils.getPackageName(context);
        // The secure setting lists the enabled listener components as one string. A substring test
        // for the package name decides the result, and a null setting gives false.
        final String flat = Settings.Secure.getString(context.getContentResolver(),
                "enabled_notification_listeners");
        if (flat != null)
        {
            return flat.contains(pkgName);
        }
        return false;
    }

    /**
     * 是否同意隐私协议
     */
    public static void setPrivacyAgreed(Context context, boolean isAgree)
    {
        if (context == null)
        {
            return;
        }
        // Writes the same key that isPrivacyAgreed reads; a null context writes nothing.
        PreferenceHelper.getInstance(context).putBoolean("is_agree_app_privacy", isAgree);
    }

}
