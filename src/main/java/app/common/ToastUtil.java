/*
 * Shows toast messages, passing text keys through FunSDK.TS first, and maps cloud-disk error codes
 * to such keys. showCloudError and showThrottledToast share the static lastToastTime so at most
 * one throttled toast appears per second, and showToast always targets the MyApplication instance
 * rather than a caller's context.
 */
package app.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.lib.FunSDK;
import com.mobile.main.MyApplication;
import com.sydevia.activity.cloud_store.CloudMemberData;

/**
 * Toast消息提示类
 */
@SuppressLint("ShowToast")
public class ToastUtil {

    /**
     * 显示长Toast，不延迟显示。
     * @param context 用于生成Toast对象的Context对象
     * @param msg 用于显示的辅助码<i>msgID</i>
     * @param success 为true时才显示
     */
    public final static void showLongToast(Context context, String msg, boolean success){
    	// A null context makes this a no-op, and with success false nothing is shown, so callers
    	// can pass a result flag straight through.
    	if(context == null){
			return;
		}
		if (success) {
			Toast.makeText(context, FunSDK.TS(msg), Toast.LENGTH_LONG).show();
		}
    }
    
    /**
     * 显示短Toast，不延迟显示。
     * @param context 用于生成Toast对象的Context对象
     * @param msg 用于显示的辅助码<i>msgID</i>
     * @param success 为true时才显示
     */
    public final static void showShortToast(Context context, String msg, boolean success){
    	if(context == null){
			return;
		}
		if (success) {
			Toast.makeText(context, FunSDK.TS(msg), Toast.LENGTH_SHORT).show();
		}
    }
    
    public static void showCustomToast(Context context, View view, int duration) {
		// The toast is built on the application context; the passed context is only checked for
		// null. Any exception from building or showing it is printed and swallowed.
		Context appContext = MyApplication.getInstance();
		if (appContext != null && context != null && view != null) {
			try {
				Toast toast = new Toast(appContext);
				toast.setDuration(duration);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.setView(view);
				toast.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
    
    /**
	 * 弹出Toast消息。
	 * @param msg 要显示的文字
	 */
	public final static void showToast(String msg) {
		// Null or empty text is dropped here before reaching showShortToast.
		if(TextUtils.isEmpty(msg)) return;
		showShortToast(MyApplication.getInstance(), msg, true);
	}

	public static void showCloudError(int code) {
		String errString = "";
		// Unlisted codes leave errString empty, which showThrottledToast later discards; code 430 chooses
		// its key from CloudMemberData.isCloudEnabled().
		switch (code){
			case 404:
				errString = FunSDK.TS("TR_CLOUD_DISK_CodeErr");
				break;
			case 441:
				errString = FunSDK.TS("TR_CLOUD_DISK_CodeUserMemory");
				break;
			case 430:
				if (CloudMemberData.isCloudEnabled()) {
					errString = FunSDK.TS("TR_CLOUD_DISK_CodeMysqlErr");
				}else {
					errString = FunSDK.TS("not_opened");
				}
				break;
			case 435:
				errString = FunSDK.TS("TR_CLOUD_DISK_CodeFileOpenErr");
				break;
			case 442:
				errString = FunSDK.TS("TR_CLOUD_DISK_CodeUserTokenErr");
				break;
			case 431:
				errString = FunSDK.TS("TR_CLOUD_DISK_CodeParameterErr");
				break;
			case 443:
				errString = FunSDK.TS("TR_CLOUD_DISK_CodeMoveErr");
				break;
			case 444:
				errString = FunSDK.TS("TR_CLOUD_DISK_CodeFileNameErr");
				break;
			case 445:
				errString = FunSDK.TS("TR_CLOUD_DISK_CodeFileNameLongErr");
				break;
			case 436:
				errString = FunSDK.TS("TR_CLOUD_DISK_CodeFileSizeErr");
				break;
			case 446:
				errString = FunSDK.TS("TR_CLOUD_DISK_CodeFileUploadErr");
				break;
			case 434:
				errString = FunSDK.TS("TR_CLOUD_DISK_CodeUploadErr");
				break;
			case 432:
				errString = FunSDK.TS("TR_CLOUD_DISK_CodeBarrelErr");
				break;
			case 433:
				errString = FunSDK.TS("TR_CLOUD_DISK_CodeFileErr");
				break;
			case 440:
				errString = FunSDK.TS("TR_CLOUD_DISK_CodeUserExpire");
				break;
			case 447:
				errString = FunSDK.TS("TR_CLOUD_DISK_CodeFileRepeatUploadErr");
				break;
			default:
		}

		showThrottledToast(errString);
	}

	/**
	 * Starts at 0, so the first throttled call always shows.
	 */
	public static long lastToastTime;

	public static final void showThrottledToast(String message) {
		if (TextUtils.isEmpty(message)) return;
		// 每 1s 内只允许 1 个Toast提示
		long intervalTIme = Math.abs(System.currentTimeMillis() - lastToastTime);
		if (intervalTIme > 1000) { // 超过1秒方可
			showToast(message);
			// The time is stamped only for a non-empty message, so an unmapped cloud code
			// does not suppress toasts for the next second.
			lastToastTime = System.currentTimeMillis();
		}
	}


}
