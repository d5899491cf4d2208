/*
 * Drives an on-screen digit keypad for typing a preset number and passing it to a PresetView. bind
 * must be called once with the inflated layout before use. It looks up the views, tags each digit
 * button with its value and attaches the listeners. Digits go into an EditText that takes no
 * system-keyboard input, and a text watcher keeps the number between 1 and 255. The add and
 * control buttons reject empty input and the numbers in unsupportedPresets before calling the
 * presenter. The dialog field is set from outside and is used only to dismiss.
 */
package app.ui.preset;

import android.app.Dialog;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.app.fxw.R;
import com.lib.FunSDK;
import com.lib.sdk.bean.StringUtils;
import com.mobile.base.BaseActivity;
import com.ui.controls.BtnColorBK;

import app.preset.PresetView;

public class PresetKeypad {
    public EditText inputEdit;
    public BtnColorBK[] keypadButtons = new BtnColorBK[10];
    public BtnColorBK addPresetButton;
    public BtnColorBK ctrlPresetButton;
    public ImageView backButton;
    public ImageView clearButton;
    public BtnColorBK cancelButton;

    public PresetView presenter;
    public View rootView;
    public Dialog dialog;
    // preset numbers rejected with TR_No_Support_Preset
    public int[] unsupportedPresets = {99, 128, 100, 250};

    /**
     * rootView must contain every id looked up here. A missing one gives null, and the listener
     * calls below would then throw.
     */
    public void bind(View rootView, PresetView presenter) {

        this.presenter = presenter;
        this.rootView = rootView;

        BaseActivity.initViewGroup((ViewGroup) rootView);

        keypadButtons[0] = rootView.findViewById(R.id.btn_keypad_0);
        keypadButtons[1] = rootView.findViewById(R.id.btn_keypad_1);
        keypadButtons[2] = rootView.findViewById(R.id.btn_keypad_2);
        keypadButtons[3] = rootView.findViewById(R.id.btn_keypad_3);
        keypadButtons[4] = rootView.findViewById(R.id.btn_keypad_4);
        keypadButtons[5] = rootView.findViewById(R.id.btn_keypad_5);
        keypadButtons[6] = rootView.findViewById(R.id.btn_keypad_6);
        keypadButtons[7] = rootView.findViewById(R.id.btn_keypad_7);
        keypadButtons[8] = rootView.findViewById(R.id.btn_keypad_8);
        keypadButtons[9] = rootView.findViewById(R.id.btn_keypad_9);

        for (int i = 0; i < keypadButtons.length; i++) {
            keypadButtons[i].setOnClickListener(keypadListener);
            // The tag is the digit the button types. keypadListener turns it back into text, so
            // button 7 inserts "7".
            keypadButtons[i].setTag(i);
        }

        addPresetButton = rootView.findViewById(R.id.btn_add_preset);
        ctrlPresetButton = rootView.findViewById(R.id.btn_ctrl_preset);

        backButton = rootView.findViewById(R.id.iv_back);
        clearButton = rootView.findViewById(R.id.iv_clear);
        cancelButton = rootView.findViewById(R.id.btn_cancel);

        inputEdit = rootView.findViewById(R.id.et_preset_input);
        // TYPE_NULL keeps the system keyboard from opening. Text then changes only through the
        // digit, back and clear buttons, which is why the watcher and the parseInt calls can count
        // on digits only.
        inputEdit.setInputType(InputType.TYPE_NULL);

        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Example: with "25" and the cursor at the end, pressing 6 gives 256, which
                // exceeds 255, so the 6 before the cursor is removed and "25" remains. A lone
                // first digit 0 is removed the same way. Cleared text is empty and is screened out
                // before parsing.
                if (s != null) {
                    if (!StringUtils.isStringNULL(s.toString())) {
                        int num = Integer.parseInt(s.toString());
                        int index = inputEdit.getSelectionEnd();
                        if (num == 0 || num > 255) {
                            int from = Math.max(index - 1, 0);
                            inputEdit.getEditableText().delete(from, from + 1);
                            Toast.makeText(PresetKeypad.this.rootView.getContext(), FunSDK.TS("TR_Preset_Range"), Toast.LENGTH_LONG).show();
                        }
                    }
                }


            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = inputEdit.getSelectionEnd();
                Editable editable = inputEdit.getEditableText();
                // Both checks keep index - 1 from going negative when the text is empty or the
                // cursor is at the start.
                if (editable.length() > 0 && index > 0) {
                    editable.delete(index - 1, index);
                }
            }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputEdit.setText("");
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // bind never sets dialog, so cancel does nothing until the owner assigns it.
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });

        ctrlPresetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty entry gets a tip. A number listed in unsupportedPresets gets a
                // rejection toast and returns early. Anything else goes to presenter.gotoPreset;
                // for example 100 is rejected and 101 is sent.
                String text = inputEdit.getText().toString();
                if (!StringUtils.isStringNULL(text)) {
                    for (int i = 0; i < getUnsupportedPresets(PresetKeypad.this).length; i++) {
                        if (getUnsupportedPresets(PresetKeypad.this)[i] == Integer.parseInt(text)) {
                            Toast.makeText(PresetKeypad.this.rootView.getContext(), FunSDK.TS("TR_No_Support_Preset"), Toast.LENGTH_LONG).show();
                            return;
                        }
                    }
                    PresetKeypad.this.presenter.gotoPreset(Integer.parseInt(text));
                } else {
                    Toast.makeText(PresetKeypad.this.rootView.getContext(), FunSDK.TS("TR_Input_Preset_Empty_Tip"), Toast.LENGTH_LONG).show();
                }
            }
        });

        addPresetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = inputEdit.getText().toString();
                if (!StringUtils.isStringNULL(text)) {
                    for (int i = 0; i < getUnsupportedPresets(PresetKeypad.this).length; i++) {
                        if (getUnsupportedPresets(PresetKeypad.this)[i] == Integer.parseInt(text)) {
                            Toast.makeText(PresetKeypad.this.rootView.getContext(), FunSDK.TS("TR_No_Support_Preset"), Toast.LENGTH_LONG).show();
                            return;
                        }
                    }
                    // This runs after the same checks as the control button, but ends in
                    // presenter.savePreset.
                    PresetKeypad.this.presenter.savePreset(Integer.parseInt(text));
                } else {
                    Toast.makeText(PresetKeypad.this.rootView.getContext(), FunSDK.TS("TR_Input_Preset_Empty_Tip"), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * This field is initialized when the object is built, so it already exists when bind attaches
     * it to the digit buttons.
     */
    public View.OnClickListener keypadListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Digits are inserted at the cursor rather than always at the end, so a digit can land
            // in the middle of the number.
            int index = inputEdit.getSelectionEnd();
            inputEdit.getEditableText().insert(index, v.getTag() + "");
        }
    };

    /**
     * Returns the keypad's own array, so both action buttons see any change made to
     * unsupportedPresets.
     */
    public static int[] getUnsupportedPresets(PresetKeypad keypad) {
        return keypad.unsupportedPresets;
    }
}
