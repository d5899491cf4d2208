/*
 * Gives device screens a Presenter built around the shared NetworkHelper singleton and tears it
 * down when the screen is destroyed. initActivity fetches the helper, asks the subclass through
 * shouldAutoConnect whether to auto-connect, then builds the presenter. onDestroy reverses this,
 * and disconnects and clears the server address only when auto-connect was chosen.
 */
package app.ui;

import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;

import app.callback.NetworkListener;
import app.common.NetworkHelper;
import app.common.Presenter;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;

public abstract class DeviceBaseActivity extends BaseActivity implements NetworkListener {

    public boolean autoConnect = false;
    public Presenter presenter;
    public NetworkHelper deviceManager;

    @Override
    public void onDestroy() {
        Log.e(BaseActivity.TAG, "onDestroy");

        // Disconnect runs before release, and the DataCenter server address is cleared only for
        // auto-connect screens. Nulling the field lets a later getPresenter call rebuild the
        // presenter.
        if (presenter != null) {
            if (autoConnect){
                presenter.disconnect();

                DataCenter.getInstance().setServerAddress(null);
            }
            presenter.release();
            presenter = null;
        }


        super.onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();
    }


    @Override
    public void initLayout(Bundle savedInstanceState) {
        deviceManager = NetworkHelper.getInstance(getApplicationContext());
        autoConnect = shouldAutoConnect();
        initPresenter();
    }

    public Presenter getPresenter() {
        // Still returns null when deviceManager is unset, because initPresenter builds nothing
        // without it.
        if (presenter == null) {
            initPresenter();
        }
        return presenter;
    }

    public NetworkHelper getDeviceManager() {
        // Falls back to the singleton without storing it in the field.
        return deviceManager == null ? NetworkHelper.getInstance(getApplicationContext()) : deviceManager;
    }

    public final void initPresenter() {
        if (deviceManager != null) {
            presenter = new Presenter(this, deviceManager);
        }
    }

    public void attachPresenter() {
        if (presenter != null) {
            presenter.attach(this);
        }
    }

    @Override
    public void onNetworkState(NetworkInfo.DetailedState state, int errCode, String statusMessage) {
    }

    @Override
    public void onConnectivityChanged(boolean isConnected) {
    }

    @Override
    public void onNetworkError(NetworkInfo.DetailedState state, int errorCode, String error, String e) {
    }

    public abstract boolean shouldAutoConnect();

    public void onSessionChanged(int sessionId1) {
    }

}
