/*
 * Inflates activity_breath_screen and binds its root plus three required children: a RecyclerView,
 * a time text view and a title bar. Unlike most binders here, bind casts the root before any child
 * lookup, and it stores that same root twice, as rootView and rootContainer.
 */
package app.view.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.app.fxw.R;
import com.ui.controls.XTitleBar;

public final class BreathScreenBinding implements ViewBinding {
    @NonNull
    public final TextView breathScreenTimeText;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final ConstraintLayout rootView;
    /**
     * Always the same object as rootView, because bind passes the one root for both parameters.
     */
    @NonNull
    public final ConstraintLayout rootContainer;
    @NonNull
    public final XTitleBar titleBar;

    public BreathScreenBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout rootContainer, @NonNull RecyclerView recyclerView, @NonNull TextView breathScreenTimeText, @NonNull XTitleBar titleBar) {
        this.rootView = rootView;
        this.rootContainer = rootContainer;
        this.recyclerView = recyclerView;
        this.breathScreenTimeText = breathScreenTimeText;
        this.titleBar = titleBar;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static BreathScreenBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is given, so the root is not attached, and layout params from a parent are not
        // applied.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BreathScreenBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_breath_screen, parent, false);
        if (attachToParent) {
            // parent must not be null when attachToParent is true, because addView is called on it
            // directly.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static BreathScreenBinding bind(@NonNull View rootView) {
        int id;
        // The cast comes first, so a root that is not a ConstraintLayout throws ClassCastException
        // before any missing child can be reported.
        ConstraintLayout constraintLayout = (ConstraintLayout) rootView;
        // Children are checked in the order recyclerView, tvBreathScreenTimeText, xTitleBar. The
        // first one missing becomes the ID named in the error.
        RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, R.id.recyclerView);
        if (recyclerView != null) {
            TextView breathScreenTimeText = (TextView) ViewBindings.findChildViewById(rootView, R.id.tvBreathScreenTimeText);
            if (breathScreenTimeText != null) {
                XTitleBar titleBar = (XTitleBar) ViewBindings.findChildViewById(rootView, R.id.xTitleBar);
                if (titleBar != null) {
                    // rootView is cast again here and is the same object as constraintLayout, so
                    // the first two fields are one view.
                    return new BreathScreenBinding((ConstraintLayout) rootView, constraintLayout, recyclerView, breathScreenTimeText, titleBar);
                }
                id = R.id.xTitleBar;
            } else {
                id = R.id.tvBreathScreenTimeText;
            }
        } else {
            id = R.id.recyclerView;
        }
        // Builds the message from the package:id/entry name of the first missing view, then throws
        // an unchecked NullPointerException.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
