/*
 * Inflates the multi-device share screen and binds its transfer button, tip card, title bar,
 * device list, empty-state views and counter texts. bind fetches eight children in a fixed order
 * and casts each one to its widget type. It throws a NullPointerException naming the first ID it
 * cannot find. The root is stored both as rootView and as contentLayout, so they are one view.
 */
package app.view.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.app.fxw.R;
import com.ui.controls.BtnColorBK;
import com.ui.controls.XTitleBar;

public final class DevMultiShareBinding implements ViewBinding {
    @NonNull
    public final CardView bottomMenuTipCard;
    /**
     * Filled with the cast root by bind, so it is the same object as rootView.
     */
    @NonNull
    public final ConstraintLayout contentLayout;
    @NonNull
    public final RecyclerView deviceRecycler;
    @NonNull
    public final RelativeLayout emptyDevTransLayout;
    @NonNull
    public final TextView emptyDevTransText;
    @NonNull
    public final ConstraintLayout rootView;
    @NonNull
    public final TextView selectNumText;
    /**
     * Bound from R.id.deleteDevTitle, not from an ID matching the field name. A layout that
     * renames that ID breaks binding at the third lookup.
     */
    @NonNull
    public final XTitleBar titleBar;
    @NonNull
    public final TextView tipsText;
    @NonNull
    public final BtnColorBK transferButton;

    /**
     * bind passes arguments by position. Three are TextViews (emptyDevTransText, selectNumText,
     * tipsText), so changing their order here needs the same change in bind, or the texts are
     * bound to the wrong fields without any error.
     */
    public DevMultiShareBinding(@NonNull ConstraintLayout rootView, @NonNull BtnColorBK transferButton, @NonNull CardView bottomMenuTipCard, @NonNull XTitleBar titleBar, @NonNull RecyclerView deviceRecycler, @NonNull ConstraintLayout contentLayout, @NonNull RelativeLayout emptyDevTransLayout, @NonNull TextView emptyDevTransText, @NonNull TextView selectNumText, @NonNull TextView tipsText) {
        this.rootView = rootView;
        this.transferButton = transferButton;
        this.bottomMenuTipCard = bottomMenuTipCard;
        this.titleBar = titleBar;
        this.deviceRecycler = deviceRecycler;
        this.contentLayout = contentLayout;
        this.emptyDevTransLayout = emptyDevTransLayout;
        this.emptyDevTransText = emptyDevTransText;
        this.selectNumText = selectNumText;
        this.tipsText = tipsText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static DevMultiShareBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is given, so the root stays detached and the caller places getRoot itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DevMultiShareBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated with attach false so that bind always gets the layout's own root. The parent is
        // passed only to build layout params.
        View root = inflater.inflate(R.layout.activity_dev_multi_share_layout, parent, false);
        if (attachToParent) {
            // The attach step needs a non-null parent when attachToParent is true.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DevMultiShareBinding bind(@NonNull View rootView) {
        int id;
        // The lookup order is btnTransfer, clBottomMenuTip, deleteDevTitle, devRecycle, then the
        // empty-state and text views. The first one missing decides the ID in the error.
        BtnColorBK transferButton = (BtnColorBK) ViewBindings.findChildViewById(rootView, R.id.btnTransfer);
        if (transferButton != null) {
            // clBottomMenuTip must be a CardView here. Another widget type with this ID throws
            // ClassCastException.
            CardView bottomMenuTipCard = (CardView) ViewBindings.findChildViewById(rootView, R.id.clBottomMenuTip);
            if (bottomMenuTipCard != null) {
                XTitleBar titleBar = (XTitleBar) ViewBindings.findChildViewById(rootView, R.id.deleteDevTitle);
                if (titleBar != null) {
                    RecyclerView deviceRecycler = (RecyclerView) ViewBindings.findChildViewById(rootView, R.id.devRecycle);
                    if (deviceRecycler != null) {
                        // The root is cast only after four lookups have succeeded. A root of
                        // another type fails with ClassCastException once those four exist.
                        ConstraintLayout contentLayout = (ConstraintLayout) rootView;
                        // The IDs from here mix snake_case (rl_empty_devtrans, tv_empty_devtrans,
                        // tv_tips) with camelCase (tvSelectNum). Each must match the XML exactly.
                        RelativeLayout emptyDevTransLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, R.id.rl_empty_devtrans);
                        if (emptyDevTransLayout != null) {
                            TextView emptyDevTransText = (TextView) ViewBindings.findChildViewById(rootView, R.id.tv_empty_devtrans);
                            if (emptyDevTransText != null) {
                                TextView selectNumText = (TextView) ViewBindings.findChildViewById(rootView, R.id.tvSelectNum);
                                if (selectNumText != null) {
                                    TextView tipsText = (TextView) ViewBindings.findChildViewById(rootView, R.id.tv_tips);
                                    if (tipsText != null) {
                                        // rootView is cast again and passed first, while
                                        // contentLayout, the sixth argument, is that same cast
                                        // root.
                                        return new DevMultiShareBinding((ConstraintLayout) rootView, transferButton, bottomMenuTipCard, titleBar, deviceRecycler, contentLayout, emptyDevTransLayout, emptyDevTransText, selectNumText, tipsText);
                                    }
                                    id = R.id.tv_tips;
                                } else {
                                    id = R.id.tvSelectNum;
                                }
                            } else {
                                id = R.id.tv_empty_devtrans;
                            }
                        } else {
                            id = R.id.rl_empty_devtrans;
                        }
                    } else {
                        id = R.id.devRecycle;
                    }
                } else {
                    id = R.id.deleteDevTitle;
                }
            } else {
                id = R.id.clBottomMenuTip;
            }
        } else {
            id = R.id.btnTransfer;
        }
        // getResourceName supplies the full package:id/entry name of the failed ID. The unchecked
        // exception then leaves bind and any inflate call that reached it.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
