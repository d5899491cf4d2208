/* Asks for a new name, filled in with the current one; OK hands the typed name to the listener. */
package naming;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.EditText;

import com.lib.FunSDK;

/**
 * Builds the dialog once, with a single-line field already holding the current name. OK reads the
 * field at click time and passes the trimmed text on; Cancel closes without a call.
 */
public class NameDialog {

    public interface OnNameChangedListener {
        void onNameChanged(String name);
    }

    private final AlertDialog.Builder builder;
    private final EditText nameEdit;
    private OnNameChangedListener listener;

    public NameDialog(Context context, String name) {
        nameEdit = new EditText(context);
        nameEdit.setSingleLine(true);
        nameEdit.setText(name);
        builder = new AlertDialog.Builder(context)
                .setTitle(FunSDK.TS("TR_Modify_Dev_Name"))
                .setView(nameEdit)
                .setNegativeButton(FunSDK.TS("cancel"), null)
                .setPositiveButton(FunSDK.TS("ok"), (dialog, which) -> {
                    // The listener is looked up on click, so it may be set after show; with none
                    // set, OK only closes the dialog.
                    if (listener != null) {
                        // Trimmed, so "  Cam  " arrives as "Cam" and a blank entry arrives as "".
                        listener.onNameChanged(nameEdit.getText().toString().trim());
                    }
                });
    }

    public void setListener(OnNameChangedListener listener) {
        this.listener = listener;
    }

    public void show() {
        builder.show();
    }
}
