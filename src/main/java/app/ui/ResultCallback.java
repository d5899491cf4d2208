/*
 * Callback pair for receiving a numeric result code and a Bundle of result data.
 */
package app.ui;

import android.os.Bundle;

public interface ResultCallback {
	/**
	 * 回调码
	 */
	public void onResultCode(int msg);
	/**
	 * 回调的业务数据
	 */
	public void onResultData(Bundle data);

}
