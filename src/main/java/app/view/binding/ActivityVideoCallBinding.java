/*
 * View binding of the video call screen (activity_video_call), as the Android build would generate
 * it: inflate builds the layout, bind looks up each view by its id and throws, naming the id, when
 * one is missing.
 */
package app.view.binding;

import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.app.fxw.R;
import com.sydevia.widget.DraggableLayout;

/**
 * Keeps one final field per view of the call screen. The constructor is private, so instances come
 * only from bind, either directly or through the inflate overloads. The one-argument inflate
 * forwards with no parent and no attaching. bind calls find once per id, in the order of the
 * constructor's arguments, and find throws on the first id it cannot resolve, so a partly filled
 * binding is never built. viewShadowBg and viewShadowLine are kept uncast as plain View.
 */
public final class ActivityVideoCallBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;
    @NonNull
    public final SurfaceView cameraSelf;
    @NonNull
    public final DraggableLayout cameraSelfLayout;
    @NonNull
    public final TextView icCallUp;
    @NonNull
    public final LottieAnimationView ivCallImage;
    @NonNull
    public final TextView ivHangUp;
    @NonNull
    public final ImageView ivShadowCamera;
    @NonNull
    public final ImageView ivVideoDefaultImg;
    @NonNull
    public final FrameLayout playWndLayout;
    @NonNull
    public final TextView tvCallingTime;
    @NonNull
    public final TextView tvCamera;
    @NonNull
    public final TextView tvDevName;
    @NonNull
    public final TextView tvDevNameHint;
    @NonNull
    public final TextView tvMicrophone;
    @NonNull
    public final TextView tvShadowClickOpenCamera;
    @NonNull
    public final TextView tvShadowIKnow;
    @NonNull
    public final TextView tvSpeaker;
    @NonNull
    public final TextView tvSwitchCamera;
    @NonNull
    public final View viewShadowBg;
    @NonNull
    public final View viewShadowLine;

    private ActivityVideoCallBinding(@NonNull ConstraintLayout rootView, @NonNull SurfaceView cameraSelf, @NonNull DraggableLayout cameraSelfLayout, @NonNull TextView icCallUp, @NonNull LottieAnimationView ivCallImage, @NonNull TextView ivHangUp, @NonNull ImageView ivShadowCamera, @NonNull ImageView ivVideoDefaultImg, @NonNull FrameLayout playWndLayout, @NonNull TextView tvCallingTime, @NonNull TextView tvCamera, @NonNull TextView tvDevName, @NonNull TextView tvDevNameHint, @NonNull TextView tvMicrophone, @NonNull TextView tvShadowClickOpenCamera, @NonNull TextView tvShadowIKnow, @NonNull TextView tvSpeaker, @NonNull TextView tvSwitchCamera, @NonNull View viewShadowBg, @NonNull View viewShadowLine) {
        this.rootView = rootView;
        this.cameraSelf = cameraSelf;
        this.cameraSelfLayout = cameraSelfLayout;
        this.icCallUp = icCallUp;
        this.ivCallImage = ivCallImage;
        this.ivHangUp = ivHangUp;
        this.ivShadowCamera = ivShadowCamera;
        this.ivVideoDefaultImg = ivVideoDefaultImg;
        this.playWndLayout = playWndLayout;
        this.tvCallingTime = tvCallingTime;
        this.tvCamera = tvCamera;
        this.tvDevName = tvDevName;
        this.tvDevNameHint = tvDevNameHint;
        this.tvMicrophone = tvMicrophone;
        this.tvShadowClickOpenCamera = tvShadowClickOpenCamera;
        this.tvShadowIKnow = tvShadowIKnow;
        this.tvSpeaker = tvSpeaker;
        this.tvSwitchCamera = tvSwitchCamera;
        this.viewShadowBg = viewShadowBg;
        this.viewShadowLine = viewShadowLine;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityVideoCallBinding inflate(@NonNull LayoutInflater inflater) {
        // Equivalent to inflate(inflater, null, false): the returned root has no parent-derived
        // layout params and is not attached anywhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityVideoCallBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The layout is always inflated with attachToParent false, so parent only supplies layout
        // params; attaching happens explicitly below.
        View root = inflater.inflate(R.layout.activity_video_call, parent, false);
        // When attachToParent is true, parent must not be null, because addView is called on it
        // directly.
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after the root has been added. If a view is missing, the exception is thrown
        // while the root is already a child of parent.
        return bind(root);
    }

    @NonNull
    public static ActivityVideoCallBinding bind(@NonNull View rootView) {
        // Java evaluates arguments left to right, so the lookups run from cameraSelf down to
        // viewShadowLine, and the first missing id throws before the constructor is reached.
        // Adding a view means adding a field, a constructor parameter and a find call in the same
        // position.
        return new ActivityVideoCallBinding((ConstraintLayout) rootView,
                (SurfaceView) find(rootView, R.id.cameraSelf),
                (DraggableLayout) find(rootView, R.id.cameraSelfLayout),
                (TextView) find(rootView, R.id.icCallUp),
                (LottieAnimationView) find(rootView, R.id.ivCallImage),
                (TextView) find(rootView, R.id.ivHangUp),
                (ImageView) find(rootView, R.id.ivShadowCamera),
                (ImageView) find(rootView, R.id.ivVideoDefaultImg),
                (FrameLayout) find(rootView, R.id.playWndLayout),
                (TextView) find(rootView, R.id.tvCallingTime),
                (TextView) find(rootView, R.id.tvCamera),
                (TextView) find(rootView, R.id.tvDevName),
                (TextView) find(rootView, R.id.tvDevNameHint),
                (TextView) find(rootView, R.id.tvMicrophone),
                (TextView) find(rootView, R.id.tvShadowClickOpenCamera),
                (TextView) find(rootView, R.id.tvShadowIKnow),
                (TextView) find(rootView, R.id.tvSpeaker),
                (TextView) find(rootView, R.id.tvSwitchCamera),
                find(rootView, R.id.viewShadowBg),
                find(rootView, R.id.viewShadowLine));
    }

    /**
     * Shared lookup for every field: it returns the child found under rootView, or throws a
     * NullPointerException built from the id.
     */
    private static View find(View rootView, int id) {
        View view = ViewBindings.findChildViewById(rootView, id);
        if (view == null) {
            // The message is "Missing required view with ID: " followed by the full resource name
            // that getResourceName returns for the id.
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }
        return view;
    }
}
