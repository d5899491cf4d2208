/*
 * Listener of the login page's country list: a row was chosen (onCountryFlagSelected); onSdkInit
 * tells that the network SDK is ready.
 */
package adapter;

import com.lib.sdk.bean.account.CountryFlagBean;

public interface FunSdkCallback {
    void onSdkInit();

    void onCountryFlagSelected(CountryFlagBean bean);
}
