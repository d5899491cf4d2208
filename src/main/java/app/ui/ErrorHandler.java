/*
 * Turns numeric SDK error codes into user-facing dialogs and messages. One shared instance from
 * getInstance holds a table of (msgId, errorCode) pairs with translated text. showError,
 * showErrorWithCallback and showErrorWithFlags all end in handleError, which tries special-cased
 * codes first, then that table, then a reflective lookup over EFUN_ERROR constants through
 * getErrorMessage. Every dialog is shown on LoadingDialog's current activity, so an activity must
 * be in front when these methods run.
 */
package app.ui;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import app.alarm.ConfigListener;
import loading.LoadingDialog;
import org.greenrobot.eventbus.EventBus;

import com.lib.EFUN_ERROR;
import com.lib.ErrorLink;
import com.lib.FunSDK;
import com.lib.sdk.bean.StringUtils;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.sydevia.activity.welcome.view.WelcomePageActivity;
import com.sydevia.data.MessageEvent;
import com.sydevia.dialog.DialogHelper;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class ErrorHandler {

	public static ErrorHandler instance;
	/**
	 * Filled only by the constructor and scanned in insertion order by handleError, so the first
	 * entry with a matching pair wins and later duplicates are never reached.
	 */
	public ArrayList<ErrorEntry> entries = new ArrayList<ErrorHandler.ErrorEntry>();

	/**
	 * Each text is translated here, once, so it follows the language active when the singleton is
	 * first built. The same errorCode can carry different text per msgId, for example -10009 under
	 * 5109 and under 5100.
	 */
	public ErrorHandler() {
		addError(5109, -10009, FunSDK.TS("EE_LOGIN_ERROR"));
		addError(5109, 0, FunSDK.TS("EE_LOGIN_ERROR"));
		addError(5100, -10009, FunSDK.TS("EE_LOGIN_ERROR"));
		addError(5004, -99992, FunSDK.TS("EE_ADD_DEVICE_EXSIT_ERROR"));
		addError(5004, -200004, FunSDK.TS("EE_ADD_DEVICE_EXSIT_ERROR"));
		addError(5000, -200001, FunSDK.TS("User_not_exist"));
		addError(6201, -99990, FunSDK.TS("EE_NOT_FOUND_CD"));
		addError(6201, -100000, FunSDK.TS("EE_NOT_FOUND_CD"));
		addError(6003, -201110, FunSDK.TS("EE_NOT_FOUND_ALARM_INFO"));
		addError(5501, -100000, FunSDK.TS("Device_not_online2"));
		addError(5109, -11613, FunSDK.TS("connect_faile"));
		addError(5046, -213706, FunSDK.TS("already_register_username"));
	}

	public class ErrorEntry {
		private int msgId;
		private int errorCode;
		private String resId;

		public ErrorEntry(int msgId, int errorCode, String resId) {
			this.msgId = msgId;
			this.errorCode = errorCode;
			this.resId = resId;
		}

	}

	/**
	 * Scans the public fields of EFUN_ERROR and returns at the first whose value is an Integer
	 * equal to errorCode and that carries an ErrorLink with a resId; a match without the
	 * annotation does not end the scan. An empty translation gives the unknown-error text, a
	 * translation still starting with "EE_" gives the key followed by the unknown-error text in
	 * brackets, and no match at all also gives the unknown-error text.
	 */
	public static String getErrorMessage(int errorCode) {
		// 静态获取错误码错误码对应的错误信息
		Field[] ds = EFUN_ERROR.class.getFields();
		for (Field field : ds) {
			// 获取静态字段
			Object iId = null;
			try {
				// Passing null reads a static value; for an instance field this throws, the
				// exception is printed and iId stays null, so that field is skipped.
				iId = field.get(null);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (iId != null && iId instanceof Integer) {
				if ((Integer) iId == errorCode) {
					ErrorLink errorLink = field.getAnnotation(ErrorLink.class);
					if (null != errorLink && errorLink.resId() != null) {
						errorLink.resId();
						String error = FunSDK.TS(errorLink.resId());
						if (StringUtils.isStringNULL(error)) {
							return FunSDK.TS("TR_Unknown_Error_Android");
						} else {
							if (error.startsWith("EE_")) {
								// 说明这个错误码没有对应的翻译
								return errorLink.resId() + "("
										+ FunSDK.TS("TR_Unknown_Error_Android")
										+ ")";
							} else {
								return FunSDK.TS(errorLink.resId());
							}
						}
					}
				}
			}
		}
		return FunSDK.TS("TR_Unknown_Error_Android");
	}

	/**
	 * Builds the instance on the first call and returns the same one afterwards.
	 */
	public static ErrorHandler getInstance() {
		if (instance == null) {
			instance = new ErrorHandler();
		}
		return instance;
	}

	public final void addError(int msgId, int errorCode, String resId) {
		ErrorEntry entry = new ErrorEntry(msgId, errorCode, resId);
		entries.add(entry);
	}

	/**
	 * bShowExceptionCode is passed as false, so -11406 and -400009 are dropped without a dialog.
	 */
	public int showError(int msgId, int errorCode,
			String tips, boolean bClose) {
		return showErrorWithFlags(msgId, errorCode, tips, false, bClose);
	}

	/**
	 * For -11301 and -11318 it opens the login dialog for the device DataCenter finds by its
	 * current device id, with the password prompt and mode 2. For -11302 it uses the user-exit
	 * title and mode 1. In both cases it passes listener and bClose on and returns 0. Any other
	 * code goes to showError.
	 */
	public int showErrorWithCallback(int msgId, int errorCode,
			String tips, boolean bClose, ConfigListener listener) {

		if (errorCode == -11301 || errorCode == -11318) {// 密码错误
			DialogHelper.showLoginDialog(LoadingDialog.getCurrentActivity(),
					DataCenter.getInstance().getDeviceByMac(DataCenter.getInstance().getDeviceId()),
					msgId, FunSDK.TS("input_device_psd"),
					2, true, listener, bClose);
			return 0;
		}

		if (errorCode == -11302) {// 设备未登陆 重新登录
			DialogHelper.showLoginDialog(LoadingDialog.getCurrentActivity(),
					DataCenter.getInstance().getDeviceByMac(DataCenter.getInstance().getDeviceId()),
					msgId, FunSDK.TS("TR_Dlg_User_Exit_Title"),
					1, true, listener, bClose);
			return 0;
		}

		return showError(msgId, errorCode,
				tips, bClose);
	}

	// 根据msgId和errorCode显示错误信息 bShowExceptionCode表示不Android端是否捕获-400009的错误
	public int showErrorWithFlags(int msgId,
			int errorCode, String tips, boolean bShowExceptionCode,
			boolean bClose) {
		return handleError(msgId, errorCode,
				tips, bShowExceptionCode, bClose, true);
	}

	/**
	 * The order of checks matters: token expiry (when checkTokenError is set), then -605005, then
	 * the suppressed codes, then fixed per-code dialogs, then the entries table, then
	 * getErrorMessage. Example: handleError(5109, -10009, ...) passes every special case and
	 * matches the first table entry, showing "TR_Error_Content:" plus the translated
	 * EE_LOGIN_ERROR, and returns 0.
	 */
	public int handleError(int msgId, int errorCode,
			String tips, boolean bShowExceptionCode,
			boolean bClose, boolean checkTokenError) {

		// The dialog button only posts MessageEvent 15 on the event bus; whoever receives that
		// event decides what follows.
		if (isTokenError(errorCode) && checkTokenError) {
			FunSDK.Log("登录失效 " + errorCode);
			DialogHelper.showTipDialog(LoadingDialog.getCurrentActivity(),
					FunSDK.TS("TR_Login_token_error_tips"),
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							EventBus.getDefault().post(new MessageEvent(15));
						}
					});
			return -1;
		}

		// The restart is offered only to a logged-in user; otherwise -605005 goes on to the later
		// checks.
		if (errorCode == -605005 && DataCenter.getInstance().isLoggedIn(LoadingDialog.getCurrentActivity())) {

			DialogHelper.showConfirmDialog(LoadingDialog.getCurrentActivity(), FunSDK.TS("Network_Error_Restart_APP"), ErrorHandler::restartApp, null);
			return -1;
		}

		if (!bShowExceptionCode
				&& (errorCode == -11406 || errorCode == -400009)) {
			return -1;
		}

        if (errorCode == -11503) {
            DialogHelper.showTipDialog(LoadingDialog.getCurrentActivity(), FunSDK.TS("Video_Enable_NotOpen"), null);
            return 0;
        }else if (errorCode == -604126) {
			// Both -604126 and -604127 show an alert whose button finishes the current activity,
			// closing the screen that raised the error.
			String unbindingFailedTips = String.format(FunSDK.TS("TR_Add_Device_Error_Tip"));
            DialogHelper.showTipDialog(LoadingDialog.getCurrentActivity(), unbindingFailedTips, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
					LoadingDialog.getCurrentActivity().finish();
                }
            },false);
            return 0;
        }else if (errorCode == -604127) {
			String unbindingFailedTips = String.format(FunSDK.TS("TR_Error_Add_Failed_By_Miss_Token_Tip"));
            DialogHelper.showTipDialog(LoadingDialog.getCurrentActivity(), unbindingFailedTips, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
					LoadingDialog.getCurrentActivity().finish();
                }
            },false);
            return 0;
        }else if (errorCode == -11301 || errorCode == -11318) {
            String unbindingFailedTips = String.format(FunSDK.TS("TR_Error_Content") + ":%s", getErrorMessage(errorCode));
            DialogHelper.showErrorDialog(LoadingDialog.getCurrentActivity(), unbindingFailedTips, bClose);
            return 0;
        }else if (errorCode == -70150 || errorCode == -11401) {
            DialogHelper.showRebootTipDialog(LoadingDialog.getCurrentActivity(), FunSDK.TS("TR_Set_Success_And_Reboot"));
            return 0;
        }else if (errorCode == -619038) {
            String unbindingFailedTips = String.format(FunSDK.TS("TR_Error_Content") + ":%s",
                    FunSDK.TS("TR_Adding_Unrecognized_Device_Type"));
            DialogHelper.showErrorDialog(LoadingDialog.getCurrentActivity(), unbindingFailedTips, bClose);
            return 0;
        }else if (errorCode == -604100) {
            String unbindingFailedTips = String.format(FunSDK.TS("TR_Error_Content") + ":%s",
                    FunSDK.TS("TR_Adding_Unrecognized_Device_Type"));
            DialogHelper.showErrorDialog(LoadingDialog.getCurrentActivity(), unbindingFailedTips, bClose);
            return 0;
        }else if (errorCode == -619053) {
            DialogHelper.showTipDialog(LoadingDialog.getCurrentActivity(), FunSDK.TS("TR_Error_Device_Not_Found"),null);
            return 0;
        }else if (errorCode == -619055) {
            DialogHelper.showTipDialog(LoadingDialog.getCurrentActivity(), FunSDK.TS("TR_Error_Invalid_Content_Please_Reenter"),null);
            return 0;
        }else if (errorCode == -400010) {
            return 0;
        } else {
			// Both msgId and errorCode must match, so the same code from an unregistered request
			// falls through to the reflective text.
			for (ErrorEntry entry : entries) {
				if (entry.msgId == msgId && entry.errorCode == errorCode) {
					String unbindingFailedTips = String.format(FunSDK.TS("TR_Error_Content") + ":%s", entry.resId);
					DialogHelper.showErrorDialog(LoadingDialog.getCurrentActivity(), unbindingFailedTips, bClose);
					return 0;
				}
			}

			// The contains test is also true for the "EE_" fallback, whose text embeds the
			// unknown-error string, so both cases also show the number. Example: -12345 with no
			// EFUN_ERROR match gives content, a blank line, then "TR_Error_Code:-12345".
			String content = getErrorMessage(errorCode);
			if (content != null
					&& content.contains(FunSDK
							.TS("TR_Unknown_Error_Android"))) {// 说明没有配置的错误信息
				content = String.format(
						FunSDK.TS("TR_Error_Content")
								+ ":%s\n\n"
								+ FunSDK.TS("TR_Error_Code")
								+ ":%s",
						content, errorCode);
			} else {
				content = String.format(FunSDK.TS("TR_Error_Content")
						+ ":%s", content);
			}
			DialogHelper.showErrorDialog(LoadingDialog.getCurrentActivity(), content, bClose);
			return -1;
		}
	}

	/**
	 * Takes a View so it can serve as a click handler, as handleError uses it for -605005. The
	 * relaunch of WelcomePageActivity relies on the system alarm holding the PendingIntent,
	 * because exitApp runs right after scheduling. The alarm uses the application context for the
	 * same reason. FLAG_IMMUTABLE is required for PendingIntent on recent Android versions.
	 */
	public static void restartApp(View view) {
        Context context = LoadingDialog.getCurrentActivity().getApplicationContext();
        Intent intent = new Intent(context, WelcomePageActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
                | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        MyApplication myApplication = (MyApplication) LoadingDialog.getCurrentActivity().getApplication();
        PendingIntent pendingIntent = PendingIntent
                .getActivity(myApplication, 0, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) myApplication
                .getSystemService(Context.ALARM_SERVICE);
        // 一秒后重新启动应用，然后退出当前进程
        alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + 1000,
                pendingIntent);
        myApplication.exitApp();
    }

    /**
     * Messages are translated when the enum class is first initialized, so later language changes
     * do not reach them. Several codes share one message, for example 19043 and 19050.
     */
    public enum DevTransError {
		VERIFY_CODE_SEND_FREQUENTLY(4404, FunSDK.TS("TR_Get_Code_Frequently")),
		GET_CODE_ERROR_LIMIT_EXCEEDED(4402, FunSDK.TS("EE_ACCOUNT_USER_VERIFICATION_LIMIT_EXCEEDED")),
		VERIFY_CODE_PHONE_FORMAT_ERROR(4020, FunSDK.TS("TR_Dev_Trans_Mobile_Format_Error")),
		VERIFY_CODE_EMAIL_FORMAT_ERROR(4032, FunSDK.TS("TR_Dev_Trans_Email_Format_Error")),
		VERIFY_CODE_ERROR_LIMIT_EXCEEDED(4048, FunSDK.TS("EE_ACCOUNT_USER_VERIFICATION_LIMIT_EXCEEDED")),
		DEV_TRANS_USER_NOT_EXIST(4025, FunSDK.TS("TR_Dev_Trans_User_not_exist")),
		DEV_TRANS_UNALLOW_SEARCH_SELF(19019, FunSDK.TS("TR_Dev_Trans_UnAllow_Search_Self")),
		DEV_TRANS_DES_USER_NOT_EXIST(19042, FunSDK.TS("TR_Dev_Trans_Destination_User_not_exist")),
		DEV_TRANS_ORI_USER_EXIST(19044, FunSDK.TS("TR_Dev_Trans_Original_User_not_exist")),
		DEV_TRANS_INVALID(19043, FunSDK.TS("TR_Dev_Trans_Failure")),
		DEV_TRANS_USER_ERROR(19050, FunSDK.TS("TR_Dev_Trans_Failure"));


		public int code;
		public String message;

		DevTransError(int code, String message) {
			this.code = code;
			this.message = message;
		}

		/**
		 * Linear scan that returns the first matching message, or null when no constant has the
		 * code.
		 */
		public static String getMessageByCode(int code) {
			for (DevTransError sysError : values()) {
				if(code==sysError.code) {
					return sysError.message;
				}
			}
			return null;
		}

		/**
		 * Unknown codes show nothing, because the null from getMessageByCode counts as empty.
		 */
		public static void showToast(int code){
			if(!TextUtils.isEmpty(getMessageByCode(code)))
				Toast.makeText(LoadingDialog.getCurrentActivity(),getMessageByCode(code),Toast.LENGTH_SHORT).show();

		}

	}

	/**
	 * Only -619052 counts as an expired login; handleError checks it before every other case.
	 */
	public boolean isTokenError(int errorCode){
		return errorCode == -619052;
	}

}
