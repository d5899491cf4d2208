/*
 * Holds direct references to the views of the activity_dev_trans_qrcode layout, so callers can
 * reach them without repeating lookups. Both inflate overloads build the view tree and pass its
 * root to bind. bind resolves each required child by ID, casts it to the expected type and hands
 * them all to the constructor. One missing child aborts the binding with an exception naming that
 * ID, so a returned instance always has every field set.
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

import com.app.fxw.R;
import com.ui.controls.XTitleBar;
import com.sydevia.widget.SquareRelativeLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Every field is final and assigned once in the constructor, and the instance keeps no other
 * state.
 */
public final class DevTransQrcodeBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clLogo;

  @NonNull
  public final XTitleBar devtransQrcodeTitle;

  @NonNull
  public final ImageView ivGalviLixQrCode;

  @NonNull
  public final ImageView ivLogo;

  @NonNull
  public final SquareRelativeLayout srlQrcode;

  @NonNull
  public final TextView tvCancelTrans;

  @NonNull
  public final TextView tvCountry;

  @NonNull
  public final TextView tvExpireTime;

  @NonNull
  public final TextView tvQrcodeAccount;

  @NonNull
  public final TextView tvQrcodeTips;

  @NonNull
  public final TextView tvQrcodeTitle;

  @NonNull
  public final TextView tvShare;

  @NonNull
  public final TextView tvTransDevNum;

  public DevTransQrcodeBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clLogo, @NonNull XTitleBar devtransQrcodeTitle,
      @NonNull ImageView ivGalviLixQrCode, @NonNull ImageView ivLogo,
      @NonNull SquareRelativeLayout srlQrcode, @NonNull TextView tvCancelTrans,
      @NonNull TextView tvCountry, @NonNull TextView tvExpireTime,
      @NonNull TextView tvQrcodeAccount, @NonNull TextView tvQrcodeTips,
      @NonNull TextView tvQrcodeTitle, @NonNull TextView tvShare, @NonNull TextView tvTransDevNum) {
    this.rootView = rootView;
    this.clLogo = clLogo;
    this.devtransQrcodeTitle = devtransQrcodeTitle;
    this.ivGalviLixQrCode = ivGalviLixQrCode;
    this.ivLogo = ivLogo;
    this.srlQrcode = srlQrcode;
    this.tvCancelTrans = tvCancelTrans;
    this.tvCountry = tvCountry;
    this.tvExpireTime = tvExpireTime;
    this.tvQrcodeAccount = tvQrcodeAccount;
    this.tvQrcodeTips = tvQrcodeTips;
    this.tvQrcodeTitle = tvQrcodeTitle;
    this.tvShare = tvShare;
    this.tvTransDevNum = tvTransDevNum;
  }

  /**
   * Returns the object that bind received and cast, not a child found by ID.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent the inflated root stays detached, so the caller must attach it to a container
   * or window.
   */
  @NonNull
  public static DevTransQrcodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Precondition: parent must be non-null when attachToParent is true, because it is dereferenced
   * to add the root.
   */
  @NonNull
  public static DevTransQrcodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root's layout parameters can be resolved, and attachToRoot
    // is always false. inflate therefore returns the layout root itself, and bind always receives
    // that root whether or not it is attached afterwards.
    View root = inflater.inflate(R.layout.activity_dev_trans_qrcode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DevTransQrcodeBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported below.
    int id;
    // A break out of this labeled block skips the return and falls through to the throw, where id
    // still holds the ID of the lookup that came back null.
    missingId: {
      id = R.id.cl_logo;
      // The cast runs before the null check, so a view that has this ID but a different type
      // throws ClassCastException rather than the missing-view error.
      ConstraintLayout clLogo = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (clLogo == null) {
        break missingId;
      }

      id = R.id.devtrans_qrcode_title;
      XTitleBar devtransQrcodeTitle = (XTitleBar) ViewBindings.findChildViewById(rootView, id);
      if (devtransQrcodeTitle == null) {
        break missingId;
      }

      id = R.id.iv_dev_share_qr_code;
      ImageView ivGalviLixQrCode = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivGalviLixQrCode == null) {
        break missingId;
      }

      id = R.id.iv_logo;
      ImageView ivLogo = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivLogo == null) {
        break missingId;
      }

      id = R.id.srl_qrcode;
      SquareRelativeLayout srlQrcode = (SquareRelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (srlQrcode == null) {
        break missingId;
      }

      id = R.id.tv_cancel_trans;
      TextView tvCancelTrans = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvCancelTrans == null) {
        break missingId;
      }

      id = R.id.tv_country;
      TextView tvCountry = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvCountry == null) {
        break missingId;
      }

      id = R.id.tv_expire_time;
      TextView tvExpireTime = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvExpireTime == null) {
        break missingId;
      }

      id = R.id.tv_qrcode_account;
      TextView tvQrcodeAccount = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvQrcodeAccount == null) {
        break missingId;
      }

      id = R.id.tv_qrcode_tips;
      TextView tvQrcodeTips = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvQrcodeTips == null) {
        break missingId;
      }

      id = R.id.tv_qrcode_title;
      TextView tvQrcodeTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvQrcodeTitle == null) {
        break missingId;
      }

      id = R.id.tv_share;
      TextView tvShare = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvShare == null) {
        break missingId;
      }

      id = R.id.tv_trans_dev_num;
      TextView tvTransDevNum = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvTransDevNum == null) {
        break missingId;
      }

      // This cast throws ClassCastException if the layout's top-level view is not a
      // ConstraintLayout.
      return new DevTransQrcodeBinding((ConstraintLayout) rootView, clLogo, devtransQrcodeTitle,
          ivGalviLixQrCode, ivLogo, srlQrcode, tvCancelTrans, tvCountry, tvExpireTime,
          tvQrcodeAccount, tvQrcodeTips, tvQrcodeTitle, tvShare, tvTransDevNum);
    }
    // Example: if every lookup succeeds until tv_expire_time returns null, id equals
    // R.id.tv_expire_time here. getResourceName expands it to its package:type/entry form, so the
    // message ends with id/tv_expire_time.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
