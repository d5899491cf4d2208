/*
 * Asks for a name: the current name shows as the hint, the text starts as the default text, and
 * at most 32 characters fit. OK hands the entered text to the input callback and closes, unless
 * the text is one of the names in the name list: then the duplicate message shows and the dialog
 * stays open.
 */
package dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.text.InputFilter;
import android.widget.EditText;
import android.widget.Toast;

import com.lib.FunSDK;

import java.util.ArrayList;
import java.util.List;

public class InputDialog {
    public static final int MAX_LENGTH = 32;

    public interface InputCallback {
        void onInput(String value);
    }

    private final Context context;
    private final String title;
    private final EditText editText;
    private InputCallback inputCallback;
    private List<String> nameList = new ArrayList<>();
    private String duplicateMessage;

    public InputDialog(Context context, String name, String title) {
        this.context = context;
        this.title = title;
        editText = new EditText(context);
        editText.setSingleLine(true);
        editText.setHint(name);
        editText.setText(name);
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_LENGTH)});
    }

    public void setDefaultText(String text) {
        editText.setText(text);
    }

    public void setInputCallback(InputCallback callback) {
        inputCallback = callback;
    }

    public void setNameList(List<String> names, String duplicateMessage) {
        nameList = names == null ? new ArrayList<>() : names;
        this.duplicateMessage = duplicateMessage;
    }

    public AlertDialog show() {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(editText)
                .setPositiveButton(FunSDK.TS("ok"), null)
                .setNegativeButton(FunSDK.TS("cancel"), null)
                .show();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
            String value = editText.getText().toString().trim();
            if (nameList.contains(value)) {
                Toast.makeText(context, duplicateMessage, Toast.LENGTH_SHORT).show();
                return;
            }
            dialog.dismiss();
            if (inputCallback != null) {
                inputCallback.onInput(value);
            }
        });
        return dialog;
    }
}
