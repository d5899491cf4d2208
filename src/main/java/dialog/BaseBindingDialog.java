/*
 * A dialog whose content is a view binding: the subclass gives the binding's inflate and fills
 * the views in bind; show opens it over an activity, dismiss closes it.
 */
package dialog;

import android.content.Context;
import android.view.LayoutInflater;

import androidx.appcompat.app.AlertDialog;
import androidx.viewbinding.ViewBinding;

import com.mobile.base.BaseActivity;

public abstract class BaseBindingDialog<VB extends ViewBinding> {

    public interface Inflater<VB> {
        VB inflate(LayoutInflater inflater);
    }

    private final Inflater<VB> inflater;
    private AlertDialog dialog;

    public BaseBindingDialog(Inflater<VB> inflater) {
        this.inflater = inflater;
    }

    public abstract void bind(VB vb, AlertDialog alertDialog);

    public void show(BaseActivity activity) {
        VB vb = inflater.inflate(LayoutInflater.from(activity));
        dialog = new AlertDialog.Builder(activity).setView(vb.getRoot()).create();
        bind(vb, dialog);
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public Context getContext() {
        return dialog == null ? null : dialog.getContext();
    }
}
