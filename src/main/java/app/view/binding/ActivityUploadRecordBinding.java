/*
 * Inflates activity_upload_record (the cloud-disk transfer screen) and binds its title bar, the
 * two tabs with their indicators and the page pager. bind fails at the first missing child.
 */
package app.view.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.app.fxw.R;
import com.ui.controls.XTitleBar;

/**
 * Gives typed access to the title bar, both tabs, both indicators and the pager, so callers never
 * look them up themselves. inflate creates the layout with no parent and passes it to bind. bind
 * resolves the six ids in a fixed order into an array, then casts each slot into the constructor
 * argument at the same position. Only the tabs, the pager and the title bar are cast; the two
 * indicators stay plain View. The given root must be a LinearLayout, or the final cast throws a
 * ClassCastException.
 */
public final class ActivityUploadRecordBinding implements ViewBinding {
    @NonNull
    public final XTitleBar titleBar;
    @NonNull
    public final TextView transferTab;
    @NonNull
    public final View transferIndicator;
    @NonNull
    public final TextView uploadedTab;
    @NonNull
    public final View uploadedIndicator;
    @NonNull
    public final ViewPager2 viewPager;
    @NonNull
    private final LinearLayout rootView;

    public ActivityUploadRecordBinding(@NonNull LinearLayout rootView, @NonNull XTitleBar titleBar, @NonNull TextView transferTab, @NonNull View transferIndicator, @NonNull TextView uploadedTab, @NonNull View uploadedIndicator, @NonNull ViewPager2 viewPager) {
        this.rootView = rootView;
        this.titleBar = titleBar;
        this.transferTab = transferTab;
        this.transferIndicator = transferIndicator;
        this.uploadedTab = uploadedTab;
        this.uploadedIndicator = uploadedIndicator;
        this.viewPager = viewPager;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityUploadRecordBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent and no attaching, the root gets no layout params from a parent, and
        // nothing is placed on screen until the caller adds getRoot() itself.
        return bind(inflater.inflate(R.layout.activity_upload_record, null, false));
    }

    @NonNull
    public static ActivityUploadRecordBinding bind(@NonNull View rootView) {
        // Array positions are what tie ids to fields: titleBar is index 0 and viewPager is index
        // 5. A new view needs its id added here and its cast added at the same index in the return
        // below.
        int[] ids = {R.id.titleBar, R.id.transferTab, R.id.transferIndicator, R.id.uploadedTab, R.id.uploadedIndicator, R.id.viewPager};
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            // The loop stops at the first null. For example, if uploadedIndicator is absent,
            // views[4] is null and viewPager is never looked up.
            views[i] = ViewBindings.findChildViewById(rootView, ids[i]);
            if (views[i] == null) {
                // getResourceName returns the full "package:type/name" form, so the exception
                // message names the exact id that was not found.
                String missingId = rootView.getResources().getResourceName(ids[i]);
                throw new NullPointerException("Missing required view with ID: ".concat(missingId));
            }
        }
        // Each cast relies on the layout declaring that view class. A mismatch throws a
        // ClassCastException here, not later when the field is used.
        return new ActivityUploadRecordBinding((LinearLayout) rootView, (XTitleBar) views[0], (TextView) views[1], views[2],
                (TextView) views[3], views[4], (ViewPager2) views[5]);
    }
}
