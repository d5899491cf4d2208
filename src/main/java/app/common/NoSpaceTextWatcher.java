/*
 * Removes every space from the watched EditText whenever its text changes, then puts the cursor at
 * the end.
 */
package app.common;

import android.widget.EditText;

import com.sydevia.widget.SimpleTextWatcher;

/**
 * 限制输入框的空格
 */
public class NoSpaceTextWatcher extends SimpleTextWatcher {
    public EditText editText;

    public NoSpaceTextWatcher(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void onTextChanged(String s) {
        if (editText == null) {
            return;
        }
        try {

            if (editText.getText().toString().contains(" ")) {
                // Works from the field's current text rather than the argument, and moves the
                // cursor to the end even when the space was typed mid-text.
                editText.setText(editText.getText().toString().replace(" ", ""));
                editText.setSelection(editText.getText().toString().length());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
