/*
 * Base of the SDK sample screens (login, device list, live view, abilities): it makes the screen's
 * presenter before the screen builds itself and offers the wait indicator, toasts, the screen
 * width, the title bar's back button and opening another screen.
 */
package base;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.ui.controls.XTitleBar;

import loading.LoadingDialog;

public abstract class XMBaseActivity<P> extends FragmentActivity implements XTitleBar.OnLeftClickListener {
    private P presenter;

    public abstract P createPresenter();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        presenter = createPresenter();
        super.onCreate(savedInstanceState);
    }

    public P getPresenterInstance() {
        return presenter;
    }

    public void showWaitDialog() {
        LoadingDialog.getInstance(this).show();
    }

    public void hideWaitDialog() {
        LoadingDialog.getInstance(this).dismiss();
    }

    public void showLoading() {
        showWaitDialog();
    }

    public void dismissLoading() {
        hideWaitDialog();
    }

    public void showToast(String message, int duration) {
        Toast.makeText(this, message, duration).show();
    }

    /** The title bar's back button closes the screen. */
    @Override
    public void onLeftClick() {
        finish();
    }

    public int getScreenWidth() {
        return getResources().getDisplayMetrics().widthPixels;
    }

    public void turnToActivity(Class<?> activityClass) {
        startActivity(new Intent(this, activityClass));
    }
}
