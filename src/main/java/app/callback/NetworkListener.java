/*
 * Declares callbacks for a connectivity flag, a DetailedState with step and description, and a
 * DetailedState with error code and two strings.
 */
package app.callback;

import android.net.NetworkInfo;

public interface NetworkListener {// 连接网络的监听接口

    void onConnectivityChanged(boolean isConnected);

    void onNetworkState(NetworkInfo.DetailedState state, int curStep, String desc);

    void onNetworkError(NetworkInfo.DetailedState state, int errorCode, String error, String e);
}
