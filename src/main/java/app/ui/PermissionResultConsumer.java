/*
 * Handles each permission result: a grant sets the shared isSuccess flag. A denial shows a
 * two-button dialog, cancel or go to settings, whose listeners update the flag and report.
 */
package app.ui;

import com.lib.FunSDK;
import com.sydevia.dialog.DialogHelper;

import app.callback.ImageListener;
import io.reactivex.functions.Consumer;
import com.tbruyelle.rxpermissions2.Permission;

public class PermissionResultConsumer implements Consumer<Permission> {

	public final PermissionActivity2 activity;
	public final boolean[] isSuccess;
	public final String channelType;
	public final ImageListener imageListener;

	public PermissionResultConsumer(PermissionActivity2 activity, boolean[] isSuccess, String channelType, ImageListener imageListener) {
		this.activity = activity;
		this.isSuccess = isSuccess;
		this.channelType = channelType;
		this.imageListener = imageListener;
	}

	@Override
	public void accept(Permission channelInfo) throws Exception {
		if (channelInfo.granted) {
			// 权限获取成功

			isSuccess[0] = true;
		} else if (channelInfo.shouldShowRequestPermissionRationale) {
			isSuccess[0] = false;
			DialogHelper.showConfirmDialog(activity, channelType,
					FunSDK.TS("cancel"),
					FunSDK.TS("Go_To_Setting"), new CancelClickListener(this,channelInfo),
					new GrantClickListener(this,channelInfo));
		} else {
			// Without a rationale the flag is cleared until DenyClickListener or
			// SettingsClickListener sets it.
			isSuccess[0] = false;
			DialogHelper.showConfirmDialog(activity, channelType,
					FunSDK.TS("cancel"),
					FunSDK.TS("Go_To_Setting"), new DenyClickListener(this,channelInfo),
					new SettingsClickListener(this,channelInfo));
		}
		// Runs only for a grant; a result that opened a dialog is reported when a button is tapped.
		if (channelInfo.granted) {
			imageListener.onResult(channelInfo);
		}
	}
}
