/*
 * The six-digit verification code field: digits only, at most six, and the PasswordListener hears
 * when the sixth digit is typed.
 */
package com.sydevia.widget;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class PasswordInputView extends AppCompatEditText {
    /**
     * The filter and the completion check both use this length, so the cap and the completion
     * point stay the same.
     */
    public static final int CODE_LENGTH = 6;
    private PasswordListener passwordListener;

    public interface PasswordListener {
        void onPasswordComplete(String password);
    }

    public PasswordInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // TYPE_CLASS_NUMBER without the signed or decimal flags gives a digits-only keypad.
        setInputType(InputType.TYPE_CLASS_NUMBER);
        // This replaces any filters set from XML, so both typing and pasting stop at six
        // characters.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(CODE_LENGTH)});
        addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(String text) {
                // Fires on each text change that leaves exactly six characters, so setText of a
                // full code also reports completion.
                if (text.length() == CODE_LENGTH && passwordListener != null) {
                    passwordListener.onPasswordComplete(text);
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
}
