/*
 * Inflates activity_cloud_more_setting and binds it to a holder with a switch image, two tip
 * texts, a background view and a title bar. bind checks each child in a fixed order and fails at
 * the first missing one. The root view is stored as both rootView and contentLayout.
 */
package app.view.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.app.fxw.R;
import com.ui.controls.XTitleBar;

public final class CloudMoreSettingBinding implements ViewBinding {
    @NonNull
    public final View backgroundView;
    /**
     * The same object as rootView. bind fills it with the cast root, not with a child looked up by
     * ID.
     */
    @NonNull
    public final ConstraintLayout contentLayout;
    @NonNull
    public final TextView saveTips2Text;
    @NonNull
    public final TextView saveTipsText;
    @NonNull
    public final ImageView switchImage;
    @NonNull
    public final XTitleBar titleBar;
    @NonNull
    public final ConstraintLayout rootView;

    /**
     * The arguments are positional, and two are TextViews (saveTipsText, then saveTips2Text).
     * Swapping them in a call compiles but binds tvSaveTips2 to the wrong field.
     */
    public CloudMoreSettingBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView switchImage, @NonNull ConstraintLayout contentLayout, @NonNull TextView saveTipsText, @NonNull TextView saveTips2Text, @NonNull View backgroundView, @NonNull XTitleBar titleBar) {
        this.rootView = rootView;
        this.switchImage = switchImage;
        this.contentLayout = contentLayout;
        this.saveTipsText = saveTipsText;
        this.saveTips2Text = saveTips2Text;
        this.backgroundView = backgroundView;
        this.titleBar = titleBar;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static CloudMoreSettingBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and no attaching. The caller adds getRoot to a window or
        // container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CloudMoreSettingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_cloud_more_setting, parent, false);
        // attachToParent true needs a non-null parent, or addView throws a NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CloudMoreSettingBinding bind(@NonNull View rootView) {
        int id;
        // ivSwitch is checked first. If it is absent, the root is never cast, and the error names
        // ivSwitch.
        ImageView switchImage = (ImageView) ViewBindings.findChildViewById(rootView, R.id.ivSwitch);
        if (switchImage != null) {
            // The cast comes after the first lookup, so a root that is not a ConstraintLayout
            // gives ClassCastException only once ivSwitch exists.
            ConstraintLayout constraintLayout = (ConstraintLayout) rootView;
            TextView saveTipsText = (TextView) ViewBindings.findChildViewById(rootView, R.id.tvSaveTips);
            if (saveTipsText != null) {
                TextView saveTips2Text = (TextView) ViewBindings.findChildViewById(rootView, R.id.tvSaveTips2);
                if (saveTips2Text != null) {
                    // Kept as a plain View with no cast, so any widget type with the ID viewBg is
                    // accepted.
                    View backgroundView = ViewBindings.findChildViewById(rootView, R.id.viewBg);
                    if (backgroundView != null) {
                        XTitleBar titleBar = (XTitleBar) ViewBindings.findChildViewById(rootView, R.id.xTitleBar);
                        if (titleBar != null) {
                            // The root is cast again and passed as the first argument. The third
                            // argument is the same object, which makes contentLayout equal to
                            // rootView.
                            return new CloudMoreSettingBinding((ConstraintLayout) rootView, switchImage, constraintLayout, saveTipsText, saveTips2Text, backgroundView, titleBar);
                        }
                        id = R.id.xTitleBar;
                    } else {
                        id = R.id.viewBg;
                    }
                } else {
                    id = R.id.tvSaveTips2;
                }
            } else {
                id = R.id.tvSaveTips;
            }
        } else {
            id = R.id.ivSwitch;
        }
        // getResourceName turns the failed ID into its package:id/entry name for the message. The
        // NullPointerException then propagates out of bind and inflate.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
