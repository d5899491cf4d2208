/*
 * Listener of the country pop-up list of the binding screens.
 */
package country;

import com.lib.sdk.bean.account.CountryFlagBean;

public interface CountryItemListener {
    void onCountrySelected(CountryFlagBean bean);

    void onDismissCountryList();
}
