/*
 * Collects a username and password for binding another account and submits them through the
 * hosting BindOtherAccount activity. When the view is created, the fields are looked up, listeners
 * are attached and the country list is requested. Once the list reaches the callback, a country
 * popup is built and the default country is selected. From then on, a username that matches that
 * country's phone rule is sent with a country prefix. Credentials can also arrive as pending
 * values, which the onResume override fills in and submits by clicking confirm. The activity calls
 * handleBindError to let this fragment react to one kind of bind failure.
 */
package com.sydevia.activity.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.fxw.R;
import com.lib.FunSDK;
import com.lib.sdk.bean.account.CountryFlagBean;
import com.mobile.base.BaseActivity;
import com.ui.controls.BtnColorBK;
import com.ui.controls.ButtonCheck;
import com.sydevia.dialog.DialogHelper;
import com.sydevia.manager.countrycode.presenter.CountryCodeManager;
import com.sydevia.widget.CustomPopupWindow;

import app.common.PasswordUtils;

import convert.ByteConverter;

import country.CountryAdapter;
import country.CountryItemListener;

import java.util.List;

import app.util.AppUtils;

public class BindOtherAccountFragment extends Fragment implements View.OnClickListener, CountryItemListener {
    public EditText usernameInput, passwordInput;
    public BtnColorBK confirmButton;
    public View rootView;

    // onActivityResult 返回的账号密码, onResume 时自动填入并提交
    public String pendingUsername;
    public String pendingPassword;

    public CustomPopupWindow countryPopup;
    public RecyclerView countryRecycler;
    public CountryAdapter countryAdapter;
    public LinearLayout countryLayout;
    public TextView countryTelText;
    public ButtonCheck countryTelButton;
    public CountryCodeManager countryCodeManager;
    public CountryFlagBean selectedCountry;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // findViews must run before bindListeners and loadCountryCodes, because both of them read
        // the view fields that findViews fills in.
        rootView = inflater.inflate(R.layout.bind_account_wechat, null);
        findViews();
        bindListeners();
        loadCountryCodes();
        BaseActivity.initViewGroup((ViewGroup) rootView);
        return rootView;
    }

    public final void findViews() {
        usernameInput = (EditText) rootView.findViewById(R.id.username);
        passwordInput = (EditText) rootView.findViewById(R.id.password);
        confirmButton = (BtnColorBK) rootView.findViewById(R.id.confirm);
        countryTelText = rootView.findViewById(R.id.tv_country_tel);
        countryTelButton = rootView.findViewById(R.id.btn_country_tel_click);
        countryLayout = rootView.findViewById(R.id.layout_bind_account_country);
    }

    public final void loadCountryCodes() {
        countryCodeManager = CountryCodeManager.getInstance(getContext());
        countryCodeManager.loadCountryList(this::onCountryListLoaded);
    }

    private void onCountryListLoaded(List<CountryFlagBean> countries, CountryFlagBean selected) {
        selectedCountry = selected;
        showCountryPopup(countries, selected);
    }

    public final void showCountryPopup(List<CountryFlagBean> countries, CountryFlagBean selected) {
        View v = LayoutInflater.from(getContext()).inflate(R.layout.item_register_pop, null);
        initCountryRecycler(v);
        // Dismissing the popup resets the country button value to 0, undoing the 1 that is set
        // when the popup is opened from the country layout.
        countryPopup = new CustomPopupWindow.Builder(getContext())
                .setContentView(v).setOnDismissListener(this::resetCountryButton).setSize(-2, -2).create();

        // This fragment is passed to the adapter as its CountryItemListener, the interface that
        // declares onCountrySelected and onDismissCountryList.
        countryAdapter = new CountryAdapter(getContext(), countries, this);
        countryAdapter.refreshData();
        countryRecycler.setAdapter(countryAdapter);
        countryTelButton.setVisibility(View.VISIBLE);
        onCountrySelected(selected);
    }

    public final void initCountryRecycler(View parent) {
        countryRecycler = parent.findViewById(R.id.recycle_register_country);
        LinearLayoutManager lm = new LinearLayoutManager(getContext());
        lm.setOrientation(LinearLayoutManager.VERTICAL);
        countryRecycler.setLayoutManager(lm);
    }

    @Override
    public void onCountrySelected(CountryFlagBean bean) {
        if (bean == null) return;
        selectedCountry = bean;
        countryTelText.setText(bean.getCountryNum());
    }

    @Override
    public void onDismissCountryList() {
        if (countryPopup != null) countryPopup.dismiss();
    }

    private void resetCountryButton() {
        countryTelButton.setBtnValue(0);
    }

    public final void bindListeners() {
        confirmButton.setOnClickListener(this);
        countryLayout.setOnClickListener(this::onCountryLayoutClick);
    }

    private void onCountryLayoutClick(View v) {
        // countryPopup stays null until the country list has been delivered, so taps on the
        // country layout do nothing before then.
        if (countryPopup != null) {
            countryPopup.showAsDropDown(countryLayout, 0, 20);
            countryTelButton.setBtnValue(1);
        }
    }

    public final void showError(String msg) {
        rootView.findViewById(R.id.showError).setVisibility(View.VISIBLE);
        ((TextView) rootView.findViewById(R.id.showError)).setText(msg);
    }

    public final boolean validateInput() {
        // Validation works on the text with every space removed, so a value made only of spaces
        // counts as empty. The values submitted in onClick are only trimmed, so inner spaces are
        // kept there.
        String username = usernameInput.getText().toString().trim().replace(" ", "");
        String password = passwordInput.getText().toString().trim().replace(" ", "");

        if (AppUtils.isEmpty(username)) {
            showError(FunSDK.TS("noempty_username"));
            return false;
        }

        if (AppUtils.isEmpty(password)) {
            showError(FunSDK.TS("password_error2"));
            return false;
        }
        // 密码格式验证
        if (!PasswordUtils.checkPasswordAndShowTip(getContext(), password, true)) {
            // A password rejected by PasswordUtils.checkPasswordAndShowTip returns false without
            // calling showError.
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View v) {

        // Only the confirm button is handled here. The username is converted with
        // ByteConverter.encode, while the password is passed unchanged. getActivity() must return a
        // BindOtherAccount, or the cast throws ClassCastException.
        if (v.getId() == R.id.confirm && validateInput()) {
            // The inline error is hidden only after validation passes, so a failing check keeps or
            // replaces the shown message.
            rootView.findViewById(R.id.showError).setVisibility(View.GONE);
            String username = usernameInput.getText().toString().trim();
            String password = passwordInput.getText().toString().trim();

            // The prefix is added only when country codes are supported, a country is selected and
            // the username fits its phone rule. Otherwise the username, for example an email, goes
            // out unchanged. With country number 86 and a matching username 5551234, the sent
            // username is 86:5551234.
            if (countryCodeManager.isSupportCountryCode() && selectedCountry != null) {
                if (AppUtils.isValidPhone(username, selectedCountry.getPhoneNumberRule())) {
                    username = String.format("%s:%s", selectedCountry.getCountryNum(), username);
                }
            }

            ((BindOtherAccount) getActivity()).bindAccount(ByteConverter.encode(username), password);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both pending values must be set. callOnClick runs the normal onClick path, validation
        // included. The values are cleared afterwards whether or not validation passed, so each
        // pair is submitted at most once.
        if (pendingUsername != null && pendingPassword != null) {
            usernameInput.setText(pendingUsername);
            passwordInput.setText(pendingPassword);
            confirmButton.callOnClick();
            pendingPassword = null;
            pendingUsername = null;
        }
    }

    public boolean handleBindError() {
        String username = usernameInput.getText().toString().trim();
        // Only an all-digit username, on a build that supports country codes, gets this handling:
        // a tip dialog is shown and the country layout is made visible. Returning true tells the
        // activity to skip its generic error.
        if (countryCodeManager.isSupportCountryCode() && AppUtils.isNumeric(username)) {
            DialogHelper.showTipDialog(getContext(), FunSDK.TS("TR_Phone_Number_Or_Password_Error"), null);
            countryLayout.setVisibility(View.VISIBLE);
            return true;
        }
        return false;
    }

    public void clearInputs() {
        usernameInput.setText("");
        passwordInput.setText("");
    }

    public void setPendingCredentials(String username, String password) {
        this.pendingUsername = username;
        this.pendingPassword = password;
    }
}
