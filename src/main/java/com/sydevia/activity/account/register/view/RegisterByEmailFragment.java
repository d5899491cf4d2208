/*
 * E-mail step of the step-by-step registration: Next sends the code to the address. When phone
 * numbers can be registered too (setBusy(true)), "Use phone" switches to the phone step.
 */
package com.sydevia.activity.account.register.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.app.fxw.R;
import com.lib.FunSDK;

import app.util.AppUtils;

/**
 * Collects an e-mail address, checks it with AppUtils.isValidEmail and hands the trimmed address
 * to the host activity's presenter.sendCode; an invalid address only sets a translated error under
 * the field. setBusy stores a flag that decides whether the switch-mode view is visible.
 * onCreateView applies that stored flag once switchView exists, so the flag can be set before the
 * view is built. The switch view calls switchToPhone on the activity.
 */
public class RegisterByEmailFragment extends Fragment {
    private RegisterAccountActivity activity;
    private boolean phoneSupported;
    private View switchView;

    public RegisterByEmailFragment() {
    }

    public RegisterByEmailFragment(RegisterAccountActivity activity) {
        this.activity = activity;
    }

    /**
     * Can be called before onCreateView: the flag is kept, switchView is still null and nothing is
     * shown until onCreateView calls this again.
     */
    public void setBusy(boolean phoneSupported) {
        this.phoneSupported = phoneSupported;
        if (switchView != null) {
            switchView.setVisibility(phoneSupported ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The activity is read from the host every time the view is built, so a fragment made with
        // the no-argument constructor still gets its activity.
        activity = (RegisterAccountActivity) requireActivity();
        View view = inflater.inflate(R.layout.fragment_register_by_email, container, false);
        EditText email = view.findViewById(R.id.etInputAccount);
        TextView error = view.findViewById(R.id.tvErrorMsg);
        view.findViewById(R.id.btnNext).setOnClickListener(v -> {
            // Trimmed so that spaces around a typed or pasted address neither fail the check nor
            // reach sendCode.
            String address = email.getText().toString().trim();
            if (!AppUtils.isValidEmail(address)) {
                error.setText(FunSDK.TS("TR_Input_Correct_Email"));
            } else {
                error.setText("");
                activity.presenter.sendCode(address);
            }
        });
        switchView = view.findViewById(R.id.tvSwitchMode);
        switchView.setOnClickListener(v -> activity.switchToPhone());
        // Applies a flag set before the view existed; for example, an earlier setBusy(false) hides
        // the switch here.
        setBusy(phoneSupported);
        return view;
    }
}
