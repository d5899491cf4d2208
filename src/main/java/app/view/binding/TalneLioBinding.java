/*
 * Holds the views of the activity_dev_transfer_layout layout. Either inflate overload creates the
 * tree and passes its root to bind. bind looks up each required child, stops at the first null
 * result and otherwise builds the binding. dtContentLayout is not looked up at all, because it is
 * the root cast a second time. As a result it and rootView always refer to the same object.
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

import com.app.fxw.R;
import com.ui.controls.BtnColorBK;
import com.ui.controls.XTitleBar;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * All fields are final and fixed at construction, and no view state is copied or cached here.
 */
public final class TalneLioBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final BtnColorBK btnTransfer;

  @NonNull
  public final CardView clBottomMenuTip;

  @NonNull
  public final XTitleBar deleteDevTitle;

  @NonNull
  public final RecyclerView devRecycle;

  @NonNull
  public final ConstraintLayout dtContentLayout;

  @NonNull
  public final RelativeLayout rlEmptyDevtrans;

  @NonNull
  public final TextView tvChooseTitle;

  @NonNull
  public final TextView tvDevtransTips;

  @NonNull
  public final TextView tvEmptyDevtrans;

  @NonNull
  public final TextView tvSelectNum;

  public TalneLioBinding(@NonNull ConstraintLayout rootView, @NonNull BtnColorBK btnTransfer,
      @NonNull CardView clBottomMenuTip, @NonNull XTitleBar deleteDevTitle,
      @NonNull RecyclerView devRecycle, @NonNull ConstraintLayout dtContentLayout,
      @NonNull RelativeLayout rlEmptyDevtrans, @NonNull TextView tvChooseTitle,
      @NonNull TextView tvDevtransTips, @NonNull TextView tvEmptyDevtrans,
      @NonNull TextView tvSelectNum) {
    this.rootView = rootView;
    this.btnTransfer = btnTransfer;
    this.clBottomMenuTip = clBottomMenuTip;
    this.deleteDevTitle = deleteDevTitle;
    this.devRecycle = devRecycle;
    this.dtContentLayout = dtContentLayout;
    this.rlEmptyDevtrans = rlEmptyDevtrans;
    this.tvChooseTitle = tvChooseTitle;
    this.tvDevtransTips = tvDevtransTips;
    this.tvEmptyDevtrans = tvEmptyDevtrans;
    this.tvSelectNum = tvSelectNum;
  }

  /**
   * The returned root is also the object stored in dtContentLayout.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Leaves the new root unattached, which is the same as calling the three-argument form with a
   * null parent and false.
   */
  @NonNull
  public static TalneLioBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TalneLioBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so inflate returns the layout root and not the parent. Attaching is
    // done by hand below, so attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_dev_transfer_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TalneLioBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported below.
    int id;
    // Breaking out of this block bypasses the return and reaches the throw with id still set to
    // the failing lookup.
    missingId: {
      id = R.id.btnTransfer;
      BtnColorBK btnTransfer = (BtnColorBK) ViewBindings.findChildViewById(rootView, id);
      if (btnTransfer == null) {
        break missingId;
      }

      // Lookups run in this fixed order. For example, if clBottomMenuTip and tvSelectNum are both
      // absent, only clBottomMenuTip is reported.
      id = R.id.clBottomMenuTip;
      CardView clBottomMenuTip = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (clBottomMenuTip == null) {
        break missingId;
      }

      id = R.id.deleteDevTitle;
      XTitleBar deleteDevTitle = (XTitleBar) ViewBindings.findChildViewById(rootView, id);
      if (deleteDevTitle == null) {
        break missingId;
      }

      id = R.id.devRecycle;
      RecyclerView devRecycle = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (devRecycle == null) {
        break missingId;
      }

      // No ID lookup or null check happens here, so this entry can never be the one reported
      // missing. id keeps R.id.devRecycle until the next assignment.
      ConstraintLayout dtContentLayout = (ConstraintLayout) rootView;

      id = R.id.rl_empty_devtrans;
      RelativeLayout rlEmptyDevtrans = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (rlEmptyDevtrans == null) {
        break missingId;
      }

      id = R.id.tv_choose_title;
      TextView tvChooseTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvChooseTitle == null) {
        break missingId;
      }

      id = R.id.tv_devtrans_tips;
      TextView tvDevtransTips = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvDevtransTips == null) {
        break missingId;
      }

      id = R.id.tv_empty_devtrans;
      TextView tvEmptyDevtrans = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvEmptyDevtrans == null) {
        break missingId;
      }

      id = R.id.tvSelectNum;
      TextView tvSelectNum = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvSelectNum == null) {
        break missingId;
      }

      // Casting the root fails with ClassCastException if the layout's top-level view is not a
      // ConstraintLayout.
      return new TalneLioBinding((ConstraintLayout) rootView, btnTransfer, clBottomMenuTip,
          deleteDevTitle, devRecycle, dtContentLayout, rlEmptyDevtrans, tvChooseTitle,
          tvDevtransTips, tvEmptyDevtrans, tvSelectNum);
    }
    // If devRecycle came back null, id is R.id.devRecycle, and the resource name gives a message
    // ending with id/devRecycle.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
