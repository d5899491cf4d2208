/*
 * Base activity that sets up a RxPermissions in onCreate. requestPermissions passes each
 * result to a PermissionResultConsumer that shares a one-element flag array.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;

import app.callback.ImageListener;
import com.tbruyelle.rxpermissions2.RxPermissions;
import app.wakeup.DeviceWakeUpActivity;

public abstract class PermissionActivity2 extends DeviceWakeUpActivity {
	public RxPermissions permissionManager;

	@SuppressLint("CheckResult")
	public boolean requestPermissions(String channelType, ImageListener imageListener, String... permissions) {
		try {
			// The array lets the consumer and its dialog listeners write the outcome. The method
			// returns whatever the array holds when subscribe returns, and any exception returns
			// false.
			final boolean[] isSuccess = {false};
			permissionManager.requestEach(permissions).subscribe(new PermissionResultConsumer(this,isSuccess,channelType,imageListener));
			return isSuccess[0];
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Created before super.onCreate so it already exists for code that runs while the
		// superclass is created.
		permissionManager = new RxPermissions(this);
		super.onCreate(savedInstanceState);
	}
}
