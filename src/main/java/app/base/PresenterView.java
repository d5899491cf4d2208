/*
 * Contract for a screen tied to a presenter of type P: it builds that presenter, then shows
 * results, success or error state, and hides loading.
 */
package app.base;

import android.os.Message;

import com.lib.MsgContent;

public interface PresenterView<P extends Presenter> {

    P createPresenter();

    void handleResult(Message msg, MsgContent msgContent, String errorMessage);

    void showResultState(boolean resultSuccess, String errorTip);

    void dismissLoading();
}
