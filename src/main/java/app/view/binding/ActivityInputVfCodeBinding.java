/*
 * Views of the activity_input_vf_code layout (code and new password of a password reset) as typed fields, made by inflate or bind.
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
import com.sydevia.widget.PasswordInputView;

/**
 * Holds typed references to the views of the activity_input_vf_code layout, so screen code needs
 * no lookups by id. bind finds each required view under a given root and fails with the name of
 * the first id it cannot find; both inflate overloads build the view tree and then hand it to
 * bind. Each field is set once in the constructor and, since bind passes only views it found, is
 * never null after a bind.
 */
public final class ActivityInputVfCodeBinding implements ViewBinding {
  /**
   * The layout's top view, returned by getRoot; bind casts the root it is given to LinearLayout,
   * so a root of any other type fails there with a ClassCastException.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final TextView tvVerifyHint;

  /**
   * Typed as the library's PasswordInputView, so the layout must declare that class (or a
   * subclass) under this id, or the lookup in bind fails its cast.
   */
  @NonNull
  public final PasswordInputView passwordInputView;

  @NonNull
  public final TextView tvResend;

  @NonNull
  public final EditText etInputPassword;

  @NonNull
  public final ImageView ivPasswordVisible;

  @NonNull
  public final EditText etInputPasswordConfirm;

  @NonNull
  public final ImageView ivConfirmPasswordVisible;

  @NonNull
  public final ImageView ivPasswordRule;

  @NonNull
  public final TextView tvPasswordRuleText;

  @NonNull
  public final TextView tvErrorMsg;

  @NonNull
  public final TextView btnNext;

  /**
   * Only stores what it is given and checks nothing; bind is the path that guarantees every
   * argument was found.
   */
  public ActivityInputVfCodeBinding(@NonNull LinearLayout rootView, @NonNull ImageView btnBack, @NonNull TextView tvVerifyHint, @NonNull PasswordInputView passwordInputView, @NonNull TextView tvResend, @NonNull EditText etInputPassword, @NonNull ImageView ivPasswordVisible, @NonNull EditText etInputPasswordConfirm, @NonNull ImageView ivConfirmPasswordVisible, @NonNull ImageView ivPasswordRule, @NonNull TextView tvPasswordRuleText, @NonNull TextView tvErrorMsg, @NonNull TextView btnNext) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.tvVerifyHint = tvVerifyHint;
    this.passwordInputView = passwordInputView;
    this.tvResend = tvResend;
    this.etInputPassword = etInputPassword;
    this.ivPasswordVisible = ivPasswordVisible;
    this.etInputPasswordConfirm = etInputPasswordConfirm;
    this.ivConfirmPasswordVisible = ivConfirmPasswordVisible;
    this.ivPasswordRule = ivPasswordRule;
    this.tvPasswordRuleText = tvPasswordRuleText;
    this.tvErrorMsg = tvErrorMsg;
    this.btnNext = btnNext;
  }

  /**
   * Satisfies ViewBinding, so code that works with any binding can reach this screen's root view.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityInputVfCodeBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent: the root gets no layout params from a container and is attached nowhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityInputVfCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so parent only supplies the root's layout params;
    // attaching is done by addView below, which needs a non-null parent whenever attachToParent is
    // true.
    View root = inflater.inflate(R.layout.activity_input_vf_code, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityInputVfCodeBinding bind(@NonNull View rootView) {
    // id keeps the last resource id tried, so after a break it still holds the id of the view that
    // was not found.
    int id;
    // Each lookup breaks out of this labeled block at the first missing view; the return inside is
    // reached only when all twelve views are found, in the order listed.
    missingId: {
      id = R.id.btnBack;
      // findChildViewById's result is cast to the declared local type, so a view with this id but
      // a different class fails with a ClassCastException rather than a break.
      ImageView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.tvVerifyHint;
      TextView tvVerifyHint = ViewBindings.findChildViewById(rootView, id);
      if (tvVerifyHint == null) {
        break missingId;
      }

      id = R.id.passwordInputView;
      PasswordInputView passwordInputView = ViewBindings.findChildViewById(rootView, id);
      if (passwordInputView == null) {
        break missingId;
      }

      id = R.id.tvResend;
      TextView tvResend = ViewBindings.findChildViewById(rootView, id);
      if (tvResend == null) {
        break missingId;
      }

      id = R.id.etInputPassword;
      EditText etInputPassword = ViewBindings.findChildViewById(rootView, id);
      if (etInputPassword == null) {
        break missingId;
      }

      id = R.id.ivPasswordVisible;
      ImageView ivPasswordVisible = ViewBindings.findChildViewById(rootView, id);
      if (ivPasswordVisible == null) {
        break missingId;
      }

      id = R.id.etInputPasswordConfirm;
      EditText etInputPasswordConfirm = ViewBindings.findChildViewById(rootView, id);
      if (etInputPasswordConfirm == null) {
        break missingId;
      }

      id = R.id.ivConfirmPasswordVisible;
      ImageView ivConfirmPasswordVisible = ViewBindings.findChildViewById(rootView, id);
      if (ivConfirmPasswordVisible == null) {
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

      id = R.id.btnNext;
      TextView btnNext = ViewBindings.findChildViewById(rootView, id);
      if (btnNext == null) {
        break missingId;
      }

      return new ActivityInputVfCodeBinding((LinearLayout) rootView, btnBack, tvVerifyHint, passwordInputView, tvResend, etInputPassword, ivPasswordVisible, etInputPasswordConfirm, ivConfirmPasswordVisible, ivPasswordRule, tvPasswordRuleText, tvErrorMsg, btnNext);
    }
    // Example: if tvResend is absent, the three lookups before it succeed, id is left at
    // R.id.tvResend, and the message ends with that id's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
