/*
 * A digit code field (account cancellation code, door lock password): the PasswordListener hears
 * every edit, with isValid once six digits are in.
 */
package com.sydevia.widget;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class PasswordView extends AppCompatEditText {
    /**
     * Length from which the input counts as valid; the length is not capped here, so longer input
     * stays valid.
     */
    public static final int MIN_LENGTH = 6;
    private PasswordListener passwordListener;

    public interface PasswordListener {
        void onPasswordInput(String input);

        void onPasswordChanged(String password, boolean isValid);

        /**
         * These two callbacks have empty defaults, so listeners may skip them; this view itself
         * never calls them.
         */
        default void onPasswordComplete(String password, boolean isValid) {
        }

        default void onCancel() {
        }
    }

    public PasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A numeric keypad with the password variation, so the typed digits are masked.
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(String text) {
                // With no listener set, edits are not reported at all.
                if (passwordListener != null) {
                    // Both callbacks run on every edit, the raw text first, then the text with its
                    // validity: 5 digits gives false, 6 or 7 give true.
                    passwordListener.onPasswordInput(text);
                    passwordListener.onPasswordChanged(text, text.length() >= MIN_LENGTH);
                }
            }
        });
    }

    public void setPasswordListener(PasswordListener passwordListener) {
        this.passwordListener = passwordListener;
    }

    public String getPassword() {
        // Falls back to an empty string when getText returns null.
        return getText() != null ? getText().toString() : "";
    }

    public void setPassword(String password) {
        // setText passes through the text watcher, so the listener hears this exactly as it hears
        // typing.
        setText(password);
    }
}
