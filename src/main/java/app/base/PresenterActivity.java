/*
 * Base activity that creates its presenter during view setup and releases it on destroy. It turns
 * presenter results into error dialogs, toasts and loading-dialog states, so subclasses only need
 * to supply createPresenter.
 */
package app.base;

import app.ui.ErrorHandler;

import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import app.wakeup.DeviceWakeUpActivity;

import com.lib.MsgContent;

public abstract class PresenterActivity<P extends Presenter> extends DeviceWakeUpActivity implements PresenterView<P> {

    public P presenter;

    @Override
    public void handleResult(Message msg, MsgContent msgContent, String errorMessage) {
        // SDK errors, where both message and content are present, go to ErrorHandler with what,
        // arg1 and the content string; otherwise a non-empty text is toasted, and with neither
        // nothing is shown.
        if(msg != null && msgContent != null)
            ErrorHandler.getInstance().showErrorWithCallback(msg.what, msg.arg1, msgContent.str, true, this);
        else if (!TextUtils.isEmpty(errorMessage))
            Toast.makeText(PresenterActivity.this, errorMessage, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onSendMsg(int mark) {
        // The device counts as ready without asking for its SystemInfo
        onDeviceReady(true);
    }

    @Override
    public void dismissLoading() {
        getLoadingDialog().dismiss();
    }

    @Override
    public void showResultState(boolean resultSuccess, String errorTip) {

        // A null tip restores the dialog's default text before the result is shown; any other
        // string, including an empty one, replaces it.
        if (errorTip == null) {
            getLoadingDialog().resetTip();
        } else {
            getLoadingDialog().show(errorTip);
        }
        getLoadingDialog().showResult(resultSuccess);
    }

    @Override
    public void onDestroy() {
        // presenter is only assigned in initViews, so that must have run before destroy; release
        // happens before super.onDestroy.
        presenter.release();
        super.onDestroy();
    }

    @Override
    public void initViews() {
        presenter = createPresenter();
    }
}
