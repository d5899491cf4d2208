/*
 * The SDK sample login screen as its presenter reports to it.
 */
package loginview;

public interface LoginView {
    void onLoginResult(boolean isSuccess, int errorId);
}
