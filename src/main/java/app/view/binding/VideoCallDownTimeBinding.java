/*
 * Inflates and binds the video-call countdown layout. inflate builds the view tree and passes its
 * root to bind. bind finds the two required text views by ID and returns them, with the root, in a
 * holder whose fields never change.
 */
package app.view.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.app.fxw.R;

public final class VideoCallDownTimeBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;
    @NonNull
    public final TextView callDownTitle;
    @NonNull
    public final TextView callLongTime;

    public VideoCallDownTimeBinding(@NonNull ConstraintLayout rootView, @NonNull TextView callDownTitle, @NonNull TextView callLongTime) {
        this.rootView = rootView;
        this.callDownTitle = callDownTitle;
        this.callLongTime = callLongTime;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static VideoCallDownTimeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed, but attach is always false, so the inflater can size the root from
        // the parent without adding it. The addView below does the attaching, so parent must not
        // be null when attachToParent is true.
        View root = inflater.inflate(R.layout.view_video_call_down_time, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static VideoCallDownTimeBinding bind(@NonNull View rootView) {
        int id;
        // Lookups run in a fixed order and stop at the first one that is missing. If both views
        // are absent, the error names tvCallDownTitle.
        TextView callDownTitle = (TextView) ViewBindings.findChildViewById(rootView, R.id.tvCallDownTitle);
        if (callDownTitle != null) {
            TextView callLongTime = (TextView) ViewBindings.findChildViewById(rootView, R.id.tvCallLongTime);
            if (callLongTime != null) {
                // This cast throws ClassCastException if the root is not a ConstraintLayout, even
                // after both children were found.
                return new VideoCallDownTimeBinding((ConstraintLayout) rootView, callDownTitle, callLongTime);
            }
            id = R.id.tvCallLongTime;
        } else {
            id = R.id.tvCallDownTitle;
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
