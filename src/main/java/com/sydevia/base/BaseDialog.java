/*
 * Base for dialog fragments whose content comes from a layout id supplied by the subclass.
 * onCreateView inflates that layout, and in onActivityCreated, after the superclass call, the dialog window is
 * made transparent, full width and centred before the subclass's setupViews runs.
 */
package com.sydevia.base;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.DialogFragment;

public abstract class BaseDialog extends DialogFragment {

    public abstract void setupViews();

    public abstract int getLayoutId();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setDialogWindow();
        setupViews();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false, so the container only supplies layout parameters.
        View rootView = inflater.inflate(getLayoutId(), container, false);
        return rootView;
    }

    public final void setDialogWindow() {
        Dialog dialog = getDialog();
        // getDialog returns null when the fragment is not shown as a dialog, and the window is
        // then left alone.
        if (dialog != null) {
            Window window = dialog.getWindow();
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.getAttributes().width = ViewGroup.LayoutParams.MATCH_PARENT;
            window.getAttributes().gravity = Gravity.CENTER;
        }
    }

}
