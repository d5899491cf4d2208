/*
 * Inflates fragment_upload_record (the upload queue page) and binds its "all" switch text and
 * the record list. bind fails at the first missing child.
 */
package app.view.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.app.fxw.R;

/**
 * Typed access to the page's switch text and record list. Only a three-argument inflate exists, so
 * callers always pass a parent and a choice of attaching. bind looks the two children up in order
 * and keeps a single id variable that always names the lookup in progress. When that lookup fails,
 * the same variable supplies the name for the exception.
 */
public final class FragmentUploadRecordBinding implements ViewBinding {
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final TextView tvAllSwitch;
    @NonNull
    private final LinearLayout rootView;

    public FragmentUploadRecordBinding(@NonNull LinearLayout rootView, @NonNull TextView tvAllSwitch, @NonNull RecyclerView recyclerView) {
        this.rootView = rootView;
        this.tvAllSwitch = tvAllSwitch;
        this.recyclerView = recyclerView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentUploadRecordBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated without attaching, so parent only supplies layout params. When attachToParent
        // is true the root is added below, and parent must then be non-null.
        View root = inflater.inflate(R.layout.fragment_upload_record, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentUploadRecordBinding bind(@NonNull View rootView) {
        // id is reassigned before each lookup. If tvAllSwitch is missing, id is still
        // R.id.tvAllSwitch at the throw; if recyclerView is missing, id is R.id.recyclerView.
        int id = R.id.tvAllSwitch;
        TextView tvAllSwitch = ViewBindings.findChildViewById(rootView, id);
        if (tvAllSwitch != null) {
            id = R.id.recyclerView;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView != null) {
                // Reached only when both children were found. The root must also be a
                // LinearLayout, or the cast throws.
                return new FragmentUploadRecordBinding((LinearLayout) rootView, tvAllSwitch, recyclerView);
            }
        }
        // Both failure paths fall through to here, and the message names whichever id was current.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
