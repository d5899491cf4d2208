/*
 * Code step of the step-by-step registration: the code sent to the account; a complete code (or
 * Next) goes on to the password step.
 */
package com.sydevia.activity.account.register.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.app.fxw.R;
import com.lib.FunSDK;
import com.sydevia.widget.PasswordInputView;

/**
 * Shows where the code was sent and takes the code, handing it to the host activity's
 * presenter.verifyCode when the code view reports it or when Next is tapped. Only the Next path
 * shows the outcome: it sets an error when verifyCode returns false. setAccount and clearInput may
 * run before the views exist. The stored account is shown once onCreateView calls
 * setAccount(null).
 */
public class RegisterSetVerificationFragment extends Fragment {
    private RegisterAccountActivity activity;
    private String account;
    private TextView hintView;
    private PasswordInputView codeView;

    public RegisterSetVerificationFragment() {
    }

    public RegisterSetVerificationFragment(RegisterAccountActivity activity) {
        this.activity = activity;
    }

    /**
     * Null keeps the account shown before (back from the password step).
     */
    public void setAccount(String account) {
        // Keeps the last non-null account, so a later call with null shows it again.
        if (account != null) {
            this.account = account;
        }
        // Before onCreateView, hintView is null and the account is only stored.
        if (hintView != null) {
            hintView.setText(FunSDK.TS("TR_REGISTER_VF_Code_Send") + this.account);
        }
    }

    public void clearInput() {
        // Does nothing until the view has been built.
        if (codeView != null) {
            codeView.setText("");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = (RegisterAccountActivity) requireActivity();
        View view = inflater.inflate(R.layout.fragment_register_set_verification, container, false);
        hintView = view.findViewById(R.id.tvVerifyHint);
        codeView = view.findViewById(R.id.passwordInputView);
        TextView error = view.findViewById(R.id.tvErrorMsg);
        codeView.setPasswordListener(code -> activity.presenter.verifyCode(code));
        view.findViewById(R.id.btnNext).setOnClickListener(v ->
                error.setText(activity.presenter.verifyCode(codeView.getPassword()) ? "" : FunSDK.TS("input_code")));
        // Shows the account stored by any earlier setAccount call.
        setAccount(null);
        return view;
    }
}
