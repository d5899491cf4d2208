/*
 * Collects an account string for password recovery and connects an input field, a country picker
 * and a next button to LiveData held by RegisterViewModel. initialize binds all listeners and
 * observers first and only then seeds the view model state. Choosing a country looks up the
 * matching phone entry and stores it as phoneInfo, and that in turn refreshes the hint and the
 * text colour. The next button hands the typed text to requestNextStep. The view model answers
 * through navigateToVerify or emailLinkCode, and each opens the next screen with the typed account
 * and the area code head.
 */
package com.sydevia.activity.account.register.view;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.ImageView;

import com.app.fxw.R;
import com.google.gson.Gson;
import com.lib.FunSDK;
import com.sydevia.activity.account.register.viewmodel.RegisterViewModel;
import com.sydevia.activity.account.select.SelectCountryActivity;
import com.sydevia.data.CountryItem;
import com.sydevia.data.PhoneLocalResp;
import com.sydevia.widget.SimpleTextWatcher;

import java.util.Objects;

import app.base.BaseActivity;

import app.view.binding.ForgetPasswordBinding;

import loading.LoadingDialog;

import app.track.EventLogBuilder;
import app.track.TrackEvent;

import app.common.CountryManager;
import app.common.ViewExtensionsKt;

public final class ForgetPasswordActivity extends BaseActivity<ForgetPasswordBinding, RegisterViewModel> {

    /**
     * True only while etAccount has focus; together with non-empty text it decides whether the
     * clear icon shows.
     */
    public boolean inputFocused;

    /**
     * Hands BaseActivity the shared BindingInflater instance for inflating the layout, plus the
     * RegisterViewModel class.
     */
    public ForgetPasswordActivity() {
        super(BindingInflater.INSTANCE, RegisterViewModel.class);
    }

    @Override
    public boolean isTitleBarEnabled() {
        return true;
    }

    @Override
    public void initViews() {
        bindListeners();
        initViewModelState();
    }

    /**
     * The combined hint appears only when emailMode is true and the current phoneInfo has a
     * non-empty head. Every other case falls back to the email-only hint: emailMode false or null,
     * or a missing view model, phoneInfo or head. For example, emailMode true with an empty head
     * gives TR_Input_Email.
     */
    public final void updateHint() {
        getBinding().etInputUsername.setHint(
                Boolean.TRUE.equals(
                        getViewModel() != null && getViewModel().getCountryLoaded() != null ? getViewModel().getCountryLoaded().getValue() : Boolean.FALSE)
                        ? (!TextUtils.isEmpty(getViewModel() != null ? (getViewModel().getSelectedCountry() != null ? (getViewModel().getSelectedCountry().getValue() != null ? getViewModel().getSelectedCountry().getValue().head : null) : null) : null) ? FunSDK.TS("TR_REGISTER_Input_Phone_Email") : FunSDK.TS("TR_Input_Email"))
                        : FunSDK.TS("TR_Input_Email")
        );
    }

    /**
     * Grey while isValidEmail accepts the current text, red otherwise; a missing view model or a
     * null result also counts as invalid.
     */
    public final void updateTextColor() {
        getBinding().etInputUsername.setTextColor(
                Boolean.TRUE.equals(getViewModel() != null ? getViewModel().isValidAccount(getBinding().etInputUsername.getText().toString()) : null)
                        ? getResources().getColor(R.color.color_8A8A8A)
                        : Color.RED
        );
    }

    /**
     * Clearing the text or losing focus hides the icon, because both conditions must hold.
     */
    public final void updateClearIcon() {
        ImageView ivClear = getBinding().ivClear;
        ViewExtensionsKt.setVisibleOrGone(ivClear, !TextUtils.isEmpty(getBinding().etInputUsername.getText().toString()) && inputFocused);
    }

    /**
     * postValue delivers on the main thread later, so the selectedCountry observer bound in
     * bindListeners runs after this and fills the country views and phoneInfo.
     */
    public final void initViewModelState() {
        RegisterViewModel viewModel = getViewModel();
        if (viewModel != null) {
            viewModel.loadCountries(this);
        }

        if (getViewModel() != null && getViewModel().getRegisterType() != null) {
            getViewModel().getRegisterType().postValue(1);
        }

        CountryItem currentCountry = getViewModel() != null ? getViewModel().getCachedCountry() : null;
        if (currentCountry != null) {
            if (getViewModel() != null && getViewModel().getSelectedCountryItem() != null) {
                getViewModel().getSelectedCountryItem().postValue(currentCountry);
            }
        } else {
            if (getViewModel() != null && getViewModel().getSelectedCountryItem() != null) {
                getViewModel().getSelectedCountryItem().postValue(CountryManager.companion.getCurrentCountry());
            }
        }
    }

    public final void bindListeners() {
        getBinding().ivBack.setOnClickListener(v -> finish());
        // Setting empty text fires the text watcher, which then hides the clear icon and recolours
        // the text.
        getBinding().ivClear.setOnClickListener(v -> getBinding().etInputUsername.setText(""));
        getBinding().etInputUsername.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(String s) {
                updateClearIcon();
                updateTextColor();
            }
        });
        getBinding().etInputUsername.setOnFocusChangeListener((v, hasFocus) -> {
            // The equality check keeps the flag false for any view other than etAccount.
            inputFocused = v.equals(getBinding().etInputUsername) && hasFocus;
            updateClearIcon();
        });
        getBinding().clSelectCountry.setOnClickListener(v -> {
            // Sends the selected country, if any, and the phone list as JSON; Gson turns a null
            // list into the string "null".
            Intent intent = new Intent(this, SelectCountryActivity.class);
            CountryItem data = getViewModel() != null && getViewModel().getSelectedCountryItem() != null ? getViewModel().getSelectedCountryItem().getValue() : null;
            if (data != null) {
                intent.putExtra("countryItem", data);
            }
            Gson gson = new Gson();
            intent.putExtra("data", gson.toJson(getViewModel() != null ? getViewModel().getCountryList() : null));
            // Request code 200 is what onActivityResult checks to read the chosen country back.
            startActivityForResult(intent, 200);

            new EventLogBuilder(TrackEvent.REGISTER_SELECT_COUNTRY).send();
        });
        getBinding().tvToNext.setOnClickListener((v) -> {
            String username = getBinding().etInputUsername.getText().toString();

            // Clears the previous error first, so the error label hides until the view model posts
            // a new one.
            if (getViewModel() != null && getViewModel().getErrorMessage() != null) {
                getViewModel().getErrorMessage().setValue("");
            }

            if (getViewModel() != null) {
                getViewModel().requestVerifyCode(this, username);
            }
        });

        if (getViewModel() != null && getViewModel().getCountryLoaded() != null) {
            getViewModel().getCountryLoaded().observe(this, aBoolean -> {
                updateHint();
            });
        }
        if (getViewModel() != null && getViewModel().getSelectedCountry() != null) {
            getViewModel().getSelectedCountry().observe(this, phoneLocalResp -> {
                updateHint();
                updateTextColor();
            });
        }
        if (getViewModel() != null && getViewModel().getErrorMessage() != null) {
            getViewModel().getErrorMessage().observe(this, s -> {
                getBinding().tvErrorMsg.setText(s);
                ViewExtensionsKt.setVisibleOrGone(getBinding().tvErrorMsg, !TextUtils.isEmpty(s));
            });
        }
        // Reset before observing, so the observer's first delivery dismisses the progress dialog
        // instead of reopening it for an old true value.
        if (getViewModel() != null && getViewModel().getLoading() != null) {
            getViewModel().getLoading().setValue(false);
        }
        if (getViewModel() != null && getViewModel().getLoading() != null) {
            getViewModel().getLoading().observe(this, aBoolean -> {
                if (aBoolean) {
                    LoadingDialog.getInstance(ForgetPasswordActivity.this).show();
                } else {
                    LoadingDialog.getInstance(ForgetPasswordActivity.this).dismiss();
                }
            });
        }
        if (getViewModel() != null && getViewModel().getSelectedCountryItem() != null) {
            getViewModel().getSelectedCountryItem().observe(this, countryItem -> {
                // The last phone entry whose remark matches the country index wins
                PhoneLocalResp phoneLocalResp = null;
                if (getViewModel() != null && getViewModel().getCountryList() != null) {
                    for (PhoneLocalResp item : getViewModel().getCountryList()) {
                        // Compares the country index with the entry's remark as a string; if
                        // nothing matches, phoneInfo becomes null and the hint falls back to email
                        // only.
                        if (Objects.equals(countryItem.getIndex(), item.remark != null ? item.remark.toString() : null)) {
                            phoneLocalResp = item;
                        }
                    }
                }
                getBinding().tvCountryName.setText(countryItem.getName());
                // A null area code shows as empty text.
                getBinding().tvAreaCode.setText(countryItem.getAreaCode() != null ? countryItem.getAreaCode() : "");
                if (getViewModel() != null && getViewModel().getSelectedCountry() != null) {
                    getViewModel().getSelectedCountry().setValue(phoneLocalResp);
                }
            });
        }
        if (getViewModel() != null && getViewModel().getResetCodeSent() != null) {
            getViewModel().getResetCodeSent().observe(this, isSuccess -> {
                // Only a true value opens the verification screen; the error label is cleared and
                // hidden first.
                if (isSuccess) {
                    getBinding().tvErrorMsg.setText("");
                    ViewExtensionsKt.setVisibleOrGone(getBinding().tvErrorMsg, false);
                    Intent intent = new Intent(this, InputVFCodeActivity.class);
                    intent.putExtra("username", getBinding().etInputUsername.getText().toString());
                    // The area code is the head of the current phoneInfo, or null when no phone
                    // entry matched the selected country.
                    intent.putExtra("areaCode", getViewModel() != null ? (getViewModel().getSelectedCountry() != null ? (getViewModel().getSelectedCountry().getValue() != null ? getViewModel().getSelectedCountry().getValue().head : null) : null) : null);
                    startActivity(intent);
                }
            });
        }
        if (getViewModel() != null && getViewModel().getUserId() != null) {
            // Emptied before observing, so the observer's first delivery fails the isEmpty check
            // and a leftover code cannot reopen the link screen.
            getViewModel().getUserId().setValue("");
        }
        if (getViewModel() != null && getViewModel().getUserId() != null) {
            getViewModel().getUserId().observe(this, linkCode -> {
                if (!TextUtils.isEmpty(linkCode)) {
                    Intent linkIntent = new Intent(this, RegisterEmailLinkActivity.class);
                    linkIntent.putExtra("linkType", 1);
                    linkIntent.putExtra("email", getBinding().etInputUsername.getText().toString());
                    linkIntent.putExtra("linkVFCode", linkCode);
                    linkIntent.putExtra("areaCode", getViewModel() != null ? (getViewModel().getSelectedCountry() != null ? (getViewModel().getSelectedCountry().getValue() != null ? getViewModel().getSelectedCountry().getValue().head : null) : null) : null);
                    startActivity(linkIntent);
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK; a cancelled picker or a result without a countryItem extra
        // leaves the selection unchanged.
        if (200 == requestCode && -1 == resultCode) {
            CountryItem countryItem = (CountryItem) (data != null ? data.getSerializableExtra("countryItem") : null);
            if (countryItem != null) {
                if (getViewModel() != null && getViewModel().getSelectedCountryItem() != null) {
                    // Posting re-triggers the selectedCountry observer, which refreshes the
                    // country views and phoneInfo.
                    getViewModel().getSelectedCountryItem().postValue(countryItem);
                }
            }
        }
    }
}
