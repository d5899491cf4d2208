/*
 * The country list file under assets/country/: {"RESULT": [country, ...]}.
 */
package com.sydevia.data;

import java.util.List;

public class CountryList {
    private List<CountryItem> RESULT;

    public List<CountryItem> getRESULT() {
        return RESULT;
    }
}
