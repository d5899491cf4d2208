/*
 * Gives typed access to the views of the activity_devtrans_verify_account layout. The inflate
 * overloads produce the tree and delegate to bind. bind fetches each required child in a fixed
 * order and either throws for the first absent one or builds the instance. dvContentLayout is
 * taken from the root without a lookup, so it always equals rootView. Each field is therefore a
 * non-null, already cast view once construction succeeds.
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

import com.app.fxw.R;
import com.ui.controls.BtnColorBK;
import com.ui.controls.XTitleBar;
import com.sydevia.widget.CountDownView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Fields are final and set only by the constructor, so a binding never changes which views it
 * points to.
 */
public final class DevTransVerifyAccountBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final CountDownView bindingGetCaptchaBtn;

  @NonNull
  public final BtnColorBK btnNext;

  @NonNull
  public final EditText etInputCode;

  @NonNull
  public final ConstraintLayout dvContentLayout;

  @NonNull
  public final LinearLayout llVerifyCode;

  @NonNull
  public final LinearLayout llVerifyNum;

  @NonNull
  public final TextView tvDevtransTips;

  @NonNull
  public final TextView tvErrorTip;

  @NonNull
  public final TextView tvVerifyNum;

  @NonNull
  public final TextView tvVerifyTitle;

  @NonNull
  public final XTitleBar verifyCodeTitle;

  public DevTransVerifyAccountBinding(@NonNull ConstraintLayout rootView,
      @NonNull CountDownView bindingGetCaptchaBtn, @NonNull BtnColorBK btnNext,
      @NonNull EditText etInputCode, @NonNull ConstraintLayout dvContentLayout,
      @NonNull LinearLayout llVerifyCode, @NonNull LinearLayout llVerifyNum,
      @NonNull TextView tvDevtransTips, @NonNull TextView tvErrorTip,
      @NonNull TextView tvVerifyNum, @NonNull TextView tvVerifyTitle,
      @NonNull XTitleBar verifyCodeTitle) {
    this.rootView = rootView;
    this.bindingGetCaptchaBtn = bindingGetCaptchaBtn;
    this.btnNext = btnNext;
    this.etInputCode = etInputCode;
    this.dvContentLayout = dvContentLayout;
    this.llVerifyCode = llVerifyCode;
    this.llVerifyNum = llVerifyNum;
    this.tvDevtransTips = tvDevtransTips;
    this.tvErrorTip = tvErrorTip;
    this.tvVerifyNum = tvVerifyNum;
    this.tvVerifyTitle = tvVerifyTitle;
    this.verifyCodeTitle = verifyCodeTitle;
  }

  /**
   * Returns the root passed to bind, the same object held in dvContentLayout.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Shorthand for inflating with no parent and no attachment. The caller is responsible for
   * placing the returned root.
   */
  @NonNull
  public static DevTransVerifyAccountBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DevTransVerifyAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // inflate is told not to attach, so it returns the layout root. The manual addView below then
    // requires parent to be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_devtrans_verify_account, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DevTransVerifyAccountBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported below.
    int id;
    // Leaving this block by break skips construction and reaches the throw, where id names the
    // child whose lookup returned null.
    missingId: {
      id = R.id.binding_get_captcha_btn;
      // Each result is cast before it is null-checked. A view of the wrong type under this ID
      // raises ClassCastException instead of the missing-view exception.
      CountDownView bindingGetCaptchaBtn = (CountDownView) ViewBindings.findChildViewById(rootView, id);
      if (bindingGetCaptchaBtn == null) {
        break missingId;
      }

      id = R.id.btn_next;
      BtnColorBK btnNext = (BtnColorBK) ViewBindings.findChildViewById(rootView, id);
      if (btnNext == null) {
        break missingId;
      }

      id = R.id.et_input_code;
      EditText etInputCode = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (etInputCode == null) {
        break missingId;
      }

      // Uses the root directly, with no lookup and nothing to check. id still holds
      // R.id.et_input_code at this point and is overwritten by the next step.
      ConstraintLayout dvContentLayout = (ConstraintLayout) rootView;

      id = R.id.ll_verify_code;
      LinearLayout llVerifyCode = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llVerifyCode == null) {
        break missingId;
      }

      id = R.id.ll_verify_num;
      LinearLayout llVerifyNum = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llVerifyNum == null) {
        break missingId;
      }

      id = R.id.tv_devtrans_tips;
      TextView tvDevtransTips = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvDevtransTips == null) {
        break missingId;
      }

      id = R.id.tv_error_tip;
      TextView tvErrorTip = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvErrorTip == null) {
        break missingId;
      }

      id = R.id.tv_verify_num;
      TextView tvVerifyNum = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvVerifyNum == null) {
        break missingId;
      }

      id = R.id.tv_verify_title;
      TextView tvVerifyTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvVerifyTitle == null) {
        break missingId;
      }

      // The resource name uses the mixed-case verify_code_Title while the field is
      // verifyCodeTitle, so search for the resource name when renaming in the layout.
      id = R.id.verify_code_Title;
      XTitleBar verifyCodeTitle = (XTitleBar) ViewBindings.findChildViewById(rootView, id);
      if (verifyCodeTitle == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the layout's top-level view is not a
      // ConstraintLayout.
      return new DevTransVerifyAccountBinding((ConstraintLayout) rootView, bindingGetCaptchaBtn,
          btnNext, etInputCode, dvContentLayout, llVerifyCode, llVerifyNum, tvDevtransTips,
          tvErrorTip, tvVerifyNum, tvVerifyTitle, verifyCodeTitle);
    }
    // Example: if ll_verify_num is absent, id is R.id.ll_verify_num, and the thrown message ends
    // with id/ll_verify_num after the package and type prefix.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
