/*
 * The phone country codes of the account screens: each country of the country list file
 * (assets/country/) that has an area code, as a CountryFlagBean with its phone number rule, and the
 * phone's own country as the default. Loaded once and kept until release.
 */
package com.sydevia.manager.countrycode.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lib.sdk.bean.account.CountryFlagBean;
import com.sydevia.data.CountryItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import app.common.CountryManager;

public class CountryCodeManager {
    private static CountryCodeManager instance;
    private final List<CountryFlagBean> countries = new ArrayList<>();
    private CountryFlagBean defaultCountry;

    public interface OnCountryListListener {
        void onCountryList(List<CountryFlagBean> countries, CountryFlagBean selected);
    }

    public static synchronized CountryCodeManager getInstance(Context context) {
        if (instance == null) {
            instance = new CountryCodeManager();
        }
        return instance;
    }

    public void loadCountryList(OnCountryListListener listener) {
        if (countries.isEmpty()) {
            refresh(null);
        }
        if (listener != null) {
            listener.onCountryList(new ArrayList<>(countries), defaultCountry);
        }
    }

    public void refresh(OnCountryListListener listener) {
        countries.clear();
        defaultCountry = null;
        CountryItem current = CountryManager.companion.getCurrentCountry();
        Gson gson = new Gson();
        for (CountryItem item : CountryManager.companion.loadCountryList()) {
            if (TextUtils.isEmpty(item.getAreaCode())) {
                continue;
            }
            boolean isDefault = current != null && Objects.equals(current.getIndex(), item.getIndex());
            JsonObject json = new JsonObject();
            json.addProperty("countryRemark", item.getIndex());
            json.addProperty("countryNum", item.getAreaCode());
            json.addProperty("phoneNumberRule", item.getRule());
            json.addProperty("defalutCountry", isDefault);
            CountryFlagBean bean = gson.fromJson(json, CountryFlagBean.class);
            countries.add(bean);
            if (isDefault) {
                defaultCountry = bean;
            }
        }
        if (defaultCountry == null && !countries.isEmpty()) {
            defaultCountry = countries.get(0);
        }
        if (listener != null) {
            listener.onCountryList(new ArrayList<>(countries), defaultCountry);
        }
    }

    /**
     * Phone numbers can be used as accounts when at least one country has an area code.
     */
    public boolean isSupportCountryCode() {
        if (countries.isEmpty()) {
            refresh(null);
        }
        return !countries.isEmpty();
    }

    public void release() {
        countries.clear();
        defaultCountry = null;
    }
}
