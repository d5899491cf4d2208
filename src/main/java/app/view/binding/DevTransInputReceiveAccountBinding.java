/*
 * Inflates activity_dev_trans_input_receive_account and binds the screen's input field, next
 * button, verification block, tip and error texts, and title bar. bind checks eight children in a
 * fixed order and casts the root last. It throws a NullPointerException naming the first ID it
 * cannot find. After a successful bind, the holder's references never change.
 */
package app.view.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.app.fxw.R;
import com.ui.controls.BtnColorBK;
import com.ui.controls.XTitleBar;

public final class DevTransInputReceiveAccountBinding implements ViewBinding {
    /**
     * Bound from R.id.et_input. It must be an EditText or a subclass, or the cast in bind throws
     * ClassCastException.
     */
    @NonNull
    public final EditText inputEditText;
    @NonNull
    public final TextView devTransTipsText;
    @NonNull
    public final TextView errorTipText;
    @NonNull
    public final BtnColorBK nextButton;
    @NonNull
    public final ConstraintLayout rootView;
    /**
     * Bound from R.id.verifycodeTitle. That is the last child lookup, so a missing title bar is
     * reported only if every other view is present.
     */
    @NonNull
    public final XTitleBar titleBar;
    @NonNull
    public final LinearLayout verifyCodeLayout;
    @NonNull
    public final TextView verifyNumText;
    @NonNull
    public final TextView verifyTitleText;

    /**
     * The arguments are positional, and four are TextViews in the order devTransTipsText,
     * errorTipText, verifyNumText, verifyTitleText. Reordering them here without changing bind
     * still compiles but swaps the texts.
     */
    public DevTransInputReceiveAccountBinding(@NonNull ConstraintLayout rootView, @NonNull BtnColorBK nextButton, @NonNull EditText inputEditText, @NonNull LinearLayout verifyCodeLayout, @NonNull TextView devTransTipsText, @NonNull TextView errorTipText, @NonNull TextView verifyNumText, @NonNull TextView verifyTitleText, @NonNull XTitleBar titleBar) {
        this.rootView = rootView;
        this.nextButton = nextButton;
        this.inputEditText = inputEditText;
        this.verifyCodeLayout = verifyCodeLayout;
        this.devTransTipsText = devTransTipsText;
        this.errorTipText = errorTipText;
        this.verifyNumText = verifyNumText;
        this.verifyTitleText = verifyTitleText;
        this.titleBar = titleBar;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static DevTransInputReceiveAccountBinding inflate(@NonNull LayoutInflater inflater) {
        // Uses no parent and does not attach. The caller places getRoot.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DevTransInputReceiveAccountBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_dev_trans_input_receive_account, parent, false);
        // A true attachToParent needs a non-null parent, because addView is called on it directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DevTransInputReceiveAccountBinding bind(@NonNull View rootView) {
        int id;
        // btn_next is checked first. If it is missing, no other view is looked up, and the error
        // names btn_next.
        BtnColorBK nextButton = (BtnColorBK) ViewBindings.findChildViewById(rootView, R.id.btn_next);
        if (nextButton != null) {
            EditText inputEditText = (EditText) ViewBindings.findChildViewById(rootView, R.id.et_input);
            if (inputEditText != null) {
                // ll_verify_code must be a LinearLayout. Changing its XML tag to another layout
                // type makes this cast throw.
                LinearLayout verifyCodeLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.ll_verify_code);
                if (verifyCodeLayout != null) {
                    TextView devTransTipsText = (TextView) ViewBindings.findChildViewById(rootView, R.id.tv_devtrans_tips);
                    if (devTransTipsText != null) {
                        // tv_error_tip is looked up like every other view, so it must exist in the
                        // layout even if it is usually hidden.
                        TextView errorTipText = (TextView) ViewBindings.findChildViewById(rootView, R.id.tv_error_tip);
                        if (errorTipText != null) {
                            TextView verifyNumText = (TextView) ViewBindings.findChildViewById(rootView, R.id.tv_verify_num);
                            if (verifyNumText != null) {
                                TextView verifyTitleText = (TextView) ViewBindings.findChildViewById(rootView, R.id.tv_verify_title);
                                if (verifyTitleText != null) {
                                    XTitleBar titleBar = (XTitleBar) ViewBindings.findChildViewById(rootView, R.id.verifycodeTitle);
                                    if (titleBar != null) {
                                        // The root is cast only here, after all eight children
                                        // were found. A root that is not a ConstraintLayout
                                        // therefore throws ClassCastException only when no child
                                        // is missing.
                                        return new DevTransInputReceiveAccountBinding((ConstraintLayout) rootView, nextButton, inputEditText, verifyCodeLayout, devTransTipsText, errorTipText, verifyNumText, verifyTitleText, titleBar);
                                    }
                                    id = R.id.verifycodeTitle;
                                } else {
                                    id = R.id.tv_verify_title;
                                }
                            } else {
                                id = R.id.tv_verify_num;
                            }
                        } else {
                            id = R.id.tv_error_tip;
                        }
                    } else {
                        id = R.id.tv_devtrans_tips;
                    }
                } else {
                    id = R.id.ll_verify_code;
                }
            } else {
                id = R.id.et_input;
            }
        } else {
            id = R.id.btn_next;
        }
        // getResourceName turns the failed ID into package:id/entry for the message. The
        // NullPointerException then propagates out of bind and out of inflate.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
