/*
 * View contract for a country picker. The presenter asks it about search and selection state,
 * feeds it flag entries, reports the chosen country and asks it to close the dialog.
 */
package app.country;

import android.content.Context;

import com.lib.sdk.bean.account.CountryFlagBean;
import com.sydevia.data.CountryItem;

import java.util.List;

public interface CountrySelectView {
    boolean isSearching();

    void addCountry(List<CountryFlagBean> flags, CountryFlagBean cfb);

    void setCountryIndex(int index);

    boolean isSelected(int index);

    boolean isEmpty();

    Context getContext();

    void onCountrySelected(CountryFlagBean cfb, CountryItem ci);

    void dismissDialog();

}
