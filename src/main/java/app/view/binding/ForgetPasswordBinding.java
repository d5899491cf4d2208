/*
 * Exposes the views of the activity_forget_password layout as typed final fields. Either inflate
 * overload creates the tree and calls bind on its root. bind resolves nine required children in
 * order and gives up at the first null result. A constructed binding therefore always references a
 * complete set of views under a ConstraintLayout root.
 */
package app.view.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.app.fxw.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * No state exists beyond the final view references assigned once in the constructor.
 */
public final class ForgetPasswordBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clSelectCountry;

  @NonNull
  public final EditText etInputUsername;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivClear;

  @NonNull
  public final TextView tvAreaCode;

  @NonNull
  public final TextView tvCountryName;

  @NonNull
  public final TextView tvErrorMsg;

  @NonNull
  public final TextView tvRetrievePassword;

  @NonNull
  public final TextView tvToNext;

  public ForgetPasswordBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clSelectCountry, @NonNull EditText etInputUsername,
      @NonNull ImageView ivBack, @NonNull ImageView ivClear, @NonNull TextView tvAreaCode,
      @NonNull TextView tvCountryName, @NonNull TextView tvErrorMsg,
      @NonNull TextView tvRetrievePassword, @NonNull TextView tvToNext) {
    this.rootView = rootView;
    this.clSelectCountry = clSelectCountry;
    this.etInputUsername = etInputUsername;
    this.ivBack = ivBack;
    this.ivClear = ivClear;
    this.tvAreaCode = tvAreaCode;
    this.tvCountryName = tvCountryName;
    this.tvErrorMsg = tvErrorMsg;
    this.tvRetrievePassword = tvRetrievePassword;
    this.tvToNext = tvToNext;
  }

  /**
   * Gives back the root that bind was handed, cast to ConstraintLayout.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * The root is returned unattached, because this overload passes a null parent and false.
   */
  @NonNull
  public static ForgetPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ForgetPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so inflate yields the layout root. When attachToParent is
    // true, parent must be non-null for the addView call.
    View root = inflater.inflate(R.layout.activity_forget_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ForgetPasswordBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported below.
    int id;
    // A break here skips the return and falls to the throw, with id still naming the child that
    // was not found.
    missingId: {
      id = R.id.clSelectCountry;
      // The cast precedes the null check, so a view of the wrong class under this ID throws
      // ClassCastException rather than the missing-view error.
      ConstraintLayout clSelectCountry = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (clSelectCountry == null) {
        break missingId;
      }

      id = R.id.etInputUsername;
      EditText etInputUsername = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (etInputUsername == null) {
        break missingId;
      }

      id = R.id.ivBack;
      ImageView ivBack = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ivClear;
      ImageView ivClear = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivClear == null) {
        break missingId;
      }

      // Order decides which ID is reported. For example, if both tvAreaCode and tvToNext are
      // missing, only tvAreaCode is named.
      id = R.id.tvAreaCode;
      TextView tvAreaCode = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvAreaCode == null) {
        break missingId;
      }

      id = R.id.tvCountryName;
      TextView tvCountryName = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvCountryName == null) {
        break missingId;
      }

      id = R.id.tvErrorMsg;
      TextView tvErrorMsg = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvErrorMsg == null) {
        break missingId;
      }

      id = R.id.tvRetrievePassword;
      TextView tvRetrievePassword = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvRetrievePassword == null) {
        break missingId;
      }

      id = R.id.tvToNext;
      TextView tvToNext = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvToNext == null) {
        break missingId;
      }

      // Fails with ClassCastException if the layout's top-level view is not a ConstraintLayout.
      return new ForgetPasswordBinding((ConstraintLayout) rootView, clSelectCountry, etInputUsername,
          ivBack, ivClear, tvAreaCode, tvCountryName, tvErrorMsg, tvRetrievePassword, tvToNext);
    }
    // If tvErrorMsg was null, id is R.id.tvErrorMsg, and the exception message ends with
    // id/tvErrorMsg.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
