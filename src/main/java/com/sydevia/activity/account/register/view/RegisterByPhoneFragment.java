/*
 * Phone step of the step-by-step registration: country (area code) and number; Next sends the
 * code to "areaCode:number". "Use e-mail" switches to the e-mail step.
 */
package com.sydevia.activity.account.register.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.app.fxw.R;
import com.lib.FunSDK;
import com.lib.sdk.bean.account.CountryFlagBean;
import com.sydevia.manager.countrycode.presenter.CountryCodeManager;

import app.util.AppUtils;

/**
 * Collects a phone number for the country picked by CountryCodeManager's list load, checks it
 * against that country's phone-number rule and hands "countryNum:number" to the host activity's
 * presenter.sendCode. country stays null until the load callback runs, and until then Next fails
 * with the number-error message, with an empty country number filled in. The switch view calls
 * refreshBusy on the activity.
 */
public class RegisterByPhoneFragment extends Fragment {
    private RegisterAccountActivity activity;
    private CountryFlagBean country;

    public RegisterByPhoneFragment() {
    }

    public RegisterByPhoneFragment(RegisterAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = (RegisterAccountActivity) requireActivity();
        View view = inflater.inflate(R.layout.fragment_register_by_phone, container, false);
        TextView areaCode = view.findViewById(R.id.tvAreaCode);
        EditText number = view.findViewById(R.id.etInputAccount);
        TextView error = view.findViewById(R.id.tvErrorMsg);
        // The callback fills country and the "+code" label; a null selection leaves country null
        // and the label empty.
        CountryCodeManager.getInstance(getContext()).loadCountryList((countries, selected) -> {
            country = selected;
            areaCode.setText(selected != null ? "+" + selected.getCountryNum() : "");
        });
        view.findViewById(R.id.btnNext).setOnClickListener(v -> {
            String phone = number.getText().toString().trim();
            // Checks run in order: an empty number first, then a missing country or a number that
            // fails the country's rule. The second message is formatted with the country number,
            // or with an empty string when no country is known.
            if (TextUtils.isEmpty(phone)) {
                error.setText(FunSDK.TS("TR_Input_Phone_Num"));
            } else if (country == null || !AppUtils.isValidPhone(phone, String.valueOf(country.getPhoneNumberRule()))) {
                error.setText(String.format(FunSDK.TS("TR_Phone_Number_Error"), country != null ? country.getCountryNum() : ""));
            } else {
                error.setText("");
                // The colon joins country number and number; for example, 44 and 7700900000 are
                // sent as "44:7700900000".
                activity.presenter.sendCode(country.getCountryNum() + ":" + phone);
            }
        });
        view.findViewById(R.id.tvSwitchMode).setOnClickListener(v -> activity.refreshBusy());
        return view;
    }
}
