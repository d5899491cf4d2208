/*
 * Binds the views of the activity_idr_advance_set layout to final typed fields. The inflate
 * overloads create the tree and pass its root to bind. bind looks up the title bar and three list
 * items and throws for the first that is absent. idrContext is the root itself, so it and rootView
 * are always one object.
 */
package app.view.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.app.fxw.R;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * The four looked-up children plus the root, stored twice, are fixed at construction.
 */
public final class IdrAdvanceSetBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final XTitleBar idrAdvanceTitle;

  @NonNull
  public final ConstraintLayout idrContext;

  @NonNull
  public final ListSelectItem lsiAdaptEncCfg;

  @NonNull
  public final ListSelectItem lsiNetWorkSwitch;

  @NonNull
  public final ListSelectItem lsiPreventOverExposureByAi;

  public IdrAdvanceSetBinding(@NonNull ConstraintLayout rootView,
      @NonNull XTitleBar idrAdvanceTitle, @NonNull ConstraintLayout idrContext,
      @NonNull ListSelectItem lsiAdaptEncCfg, @NonNull ListSelectItem lsiNetWorkSwitch,
      @NonNull ListSelectItem lsiPreventOverExposureByAi) {
    this.rootView = rootView;
    this.idrAdvanceTitle = idrAdvanceTitle;
    this.idrContext = idrContext;
    this.lsiAdaptEncCfg = lsiAdaptEncCfg;
    this.lsiNetWorkSwitch = lsiNetWorkSwitch;
    this.lsiPreventOverExposureByAi = lsiPreventOverExposureByAi;
  }

  /**
   * Returns the root, which is also the object held in idrContext.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IdrAdvanceSetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IdrAdvanceSetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // inflate never attaches on its own, so the root is returned. A true attachToParent then
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_idr_advance_set, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IdrAdvanceSetBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported below.
    int id;
    // Breaking out jumps past the return to the throw, and id still identifies the failed lookup.
    missingId: {
      id = R.id.idrAdvanceTitle;
      XTitleBar idrAdvanceTitle = (XTitleBar) ViewBindings.findChildViewById(rootView, id);
      if (idrAdvanceTitle == null) {
        break missingId;
      }

      // Taken from the root with no lookup, so it cannot fail. id keeps R.id.idrAdvanceTitle until
      // the next assignment.
      ConstraintLayout idrContext = (ConstraintLayout) rootView;

      id = R.id.lsi_adapt_enc_cfg;
      ListSelectItem lsiAdaptEncCfg = (ListSelectItem) ViewBindings.findChildViewById(rootView, id);
      if (lsiAdaptEncCfg == null) {
        break missingId;
      }

      id = R.id.lsiNetWorkSwitch;
      ListSelectItem lsiNetWorkSwitch = (ListSelectItem) ViewBindings.findChildViewById(rootView, id);
      if (lsiNetWorkSwitch == null) {
        break missingId;
      }

      // The resource ends in AI while the field ends in Ai, so search for the resource spelling
      // when changing the layout.
      id = R.id.lsiPreventOverExposureByAI;
      ListSelectItem lsiPreventOverExposureByAi = (ListSelectItem) ViewBindings.findChildViewById(rootView, id);
      if (lsiPreventOverExposureByAi == null) {
        break missingId;
      }

      return new IdrAdvanceSetBinding((ConstraintLayout) rootView, idrAdvanceTitle, idrContext,
          lsiAdaptEncCfg, lsiNetWorkSwitch, lsiPreventOverExposureByAi);
    }
    // For example, a null lsiNetWorkSwitch leaves id at R.id.lsiNetWorkSwitch, and the message
    // ends with id/lsiNetWorkSwitch.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
