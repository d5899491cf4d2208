/*
 * Views of the activity_register layout (the register screen) as typed fields, made by inflate or bind.
 */
package app.view.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.app.fxw.R;
import com.ui.controls.ButtonCheck;

/**
 * Gives typed access to the sixteen views of the activity_register layout. Either inflate overload
 * creates the views from the layout and passes the new root to bind, which looks up every required
 * view under it in a fixed order and builds the binding only if none is missing. A missing view
 * stops bind at once with an exception naming that view's id. The fields are final, so a binding
 * always describes the one view tree it was bound to.
 */
public final class ActivityRegisterBinding implements ViewBinding {
  /**
   * The root of the layout, also what getRoot returns; bind casts its argument to LinearLayout, so
   * the layout's top element must be one.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView ivBack;

  /**
   * A container found by id like the other views, typed as LinearLayout, so the layout must use
   * that class for it.
   */
  @NonNull
  public final LinearLayout llCountry;

  @NonNull
  public final TextView tvCountryName;

  @NonNull
  public final TextView tvAreaCode;

  @NonNull
  public final EditText etInputAccount;

  @NonNull
  public final ImageView ivClear;

  @NonNull
  public final EditText etInputPassword;

  @NonNull
  public final ImageView ivPasswordShow;

  @NonNull
  public final EditText etInputPasswordConfirm;

  @NonNull
  public final ImageView ivPasswordConfirmShow;

  @NonNull
  public final ImageView ivPasswordRule;

  @NonNull
  public final TextView tvPasswordRuleText;

  @NonNull
  public final TextView tvErrorMsg;

  /**
   * Typed as the UI library's ButtonCheck; a different class under this id in the layout makes
   * bind throw a ClassCastException at its lookup.
   */
  @NonNull
  public final ButtonCheck cbAgreement;

  @NonNull
  public final TextView tvAgreePrivacyAgreement;

  @NonNull
  public final TextView btnNext;

  /**
   * Plain field assignment with no checks; a binding built here by hand instead of through bind
   * can hold whatever views the caller passes.
   */
  public ActivityRegisterBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivBack, @NonNull LinearLayout llCountry, @NonNull TextView tvCountryName, @NonNull TextView tvAreaCode, @NonNull EditText etInputAccount, @NonNull ImageView ivClear, @NonNull EditText etInputPassword, @NonNull ImageView ivPasswordShow, @NonNull EditText etInputPasswordConfirm, @NonNull ImageView ivPasswordConfirmShow, @NonNull ImageView ivPasswordRule, @NonNull TextView tvPasswordRuleText, @NonNull TextView tvErrorMsg, @NonNull ButtonCheck cbAgreement, @NonNull TextView tvAgreePrivacyAgreement, @NonNull TextView btnNext) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.llCountry = llCountry;
    this.tvCountryName = tvCountryName;
    this.tvAreaCode = tvAreaCode;
    this.etInputAccount = etInputAccount;
    this.ivClear = ivClear;
    this.etInputPassword = etInputPassword;
    this.ivPasswordShow = ivPasswordShow;
    this.etInputPasswordConfirm = etInputPasswordConfirm;
    this.ivPasswordConfirmShow = ivPasswordConfirmShow;
    this.ivPasswordRule = ivPasswordRule;
    this.tvPasswordRuleText = tvPasswordRuleText;
    this.tvErrorMsg = tvErrorMsg;
    this.cbAgreement = cbAgreement;
    this.tvAgreePrivacyAgreement = tvAgreePrivacyAgreement;
    this.btnNext = btnNext;
  }

  /**
   * The ViewBinding contract: callers get the root to show it, e.g. as an activity's content view.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRegisterBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no layout params from a container and is not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRegisterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false lets parent shape the root's layout params without adding
    // it; the manual addView below then attaches it, so attachToParent true with a null parent
    // throws there.
    View root = inflater.inflate(R.layout.activity_register, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRegisterBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress; after a break it names the first view that was not
    // found.
    int id;
    // Breaking out of this labeled block skips the return and reaches the exception below; only a
    // run in which every lookup succeeds builds the binding.
    missingId: {
      id = R.id.ivBack;
      // The lookup runs under rootView and the result is cast to the local's type, so a wrong view
      // class fails here with a ClassCastException, not with the missing-view message.
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.llCountry;
      LinearLayout llCountry = ViewBindings.findChildViewById(rootView, id);
      if (llCountry == null) {
        break missingId;
      }

      id = R.id.tvCountryName;
      TextView tvCountryName = ViewBindings.findChildViewById(rootView, id);
      if (tvCountryName == null) {
        break missingId;
      }

      id = R.id.tvAreaCode;
      TextView tvAreaCode = ViewBindings.findChildViewById(rootView, id);
      if (tvAreaCode == null) {
        break missingId;
      }

      id = R.id.etInputAccount;
      EditText etInputAccount = ViewBindings.findChildViewById(rootView, id);
      if (etInputAccount == null) {
        break missingId;
      }

      id = R.id.ivClear;
      ImageView ivClear = ViewBindings.findChildViewById(rootView, id);
      if (ivClear == null) {
        break missingId;
      }

      id = R.id.etInputPassword;
      EditText etInputPassword = ViewBindings.findChildViewById(rootView, id);
      if (etInputPassword == null) {
        break missingId;
      }

      id = R.id.ivPasswordShow;
      ImageView ivPasswordShow = ViewBindings.findChildViewById(rootView, id);
      if (ivPasswordShow == null) {
        break missingId;
      }

      id = R.id.etInputPasswordConfirm;
      EditText etInputPasswordConfirm = ViewBindings.findChildViewById(rootView, id);
      if (etInputPasswordConfirm == null) {
        break missingId;
      }

      id = R.id.ivPasswordConfirmShow;
      ImageView ivPasswordConfirmShow = ViewBindings.findChildViewById(rootView, id);
      if (ivPasswordConfirmShow == null) {
        break missingId;
      }

      id = R.id.ivPasswordRule;
      ImageView ivPasswordRule = ViewBindings.findChildViewById(rootView, id);
      if (ivPasswordRule == null) {
        break missingId;
      }

      id = R.id.tvPasswordRuleText;
      TextView tvPasswordRuleText = ViewBindings.findChildViewById(rootView, id);
      if (tvPasswordRuleText == null) {
        break missingId;
      }

      id = R.id.tvErrorMsg;
      TextView tvErrorMsg = ViewBindings.findChildViewById(rootView, id);
      if (tvErrorMsg == null) {
        break missingId;
      }

      // cbAgreement is looked up after tvErrorMsg; if both were missing, only tvErrorMsg would be
      // reported, since lookups stop at the first miss.
      id = R.id.cbAgreement;
      ButtonCheck cbAgreement = ViewBindings.findChildViewById(rootView, id);
      if (cbAgreement == null) {
        break missingId;
      }

      id = R.id.tvAgreePrivacyAgreement;
      TextView tvAgreePrivacyAgreement = ViewBindings.findChildViewById(rootView, id);
      if (tvAgreePrivacyAgreement == null) {
        break missingId;
      }

      id = R.id.btnNext;
      TextView btnNext = ViewBindings.findChildViewById(rootView, id);
      if (btnNext == null) {
        break missingId;
      }

      // The cast of rootView to LinearLayout happens only after all sixteen lookups succeed, so a
      // missing view is reported before a wrong root type.
      return new ActivityRegisterBinding((LinearLayout) rootView, ivBack, llCountry, tvCountryName, tvAreaCode, etInputAccount, ivClear, etInputPassword, ivPasswordShow, etInputPasswordConfirm, ivPasswordConfirmShow, ivPasswordRule, tvPasswordRuleText, tvErrorMsg, cbAgreement, tvAgreePrivacyAgreement, btnNext);
    }
    // getResourceName turns the numeric id into its full resource name; example: with cbAgreement
    // missing, id is R.id.cbAgreement and the message ends with that name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
