/*
 * Changes the signed-in account's password. initLayout wires the views, then locks the username
 * field if DataCenter already knows the user. A tap on OK runs checkInput, sends
 * FunSDK.SysEditPwdXM and shows a non-cancelable wait dialog. OnFunSDKResult routes any negative
 * result to ErrorHandler. On success it stores the new password locally and offers a dialog that
 * posts MessageEvent 3; another result code makes it resend the same change.
 */
package com.sydevia.activity.account;

import app.ui.ErrorHandler;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import app.alarm.LocalPasswordStore;
import app.alarm.PushLinkManager;

import app.common.NetworkUtils;
import app.common.PasswordUtils;

import com.app.fxw.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.ui.controls.BtnColorBK;
import com.ui.controls.XMEditText;
import com.ui.controls.XMPwdEditText;
import com.ui.controls.XTitleBar;
import com.sydevia.data.MessageEvent;
import com.sydevia.dialog.DialogHelper;

import dialogs.ProgressTipDialog;

import loading.LoadingDialog;

import org.greenrobot.eventbus.EventBus;

public class ModifyUserPwdActivity extends BaseActivity {
   public XTitleBar titleBar;
   public XMEditText usernameEdit;
   public XMPwdEditText oldPwdEdit;
   public XMPwdEditText newPwdEdit;
   public XMPwdEditText confirmPwdEdit;
   public BtnColorBK okButton;
   /**
    * Kept as a field so onDestroy can dismiss it.
    */
   public ProgressTipDialog logoutDialog;

   public void loadUsername() {
      // The field is filled and locked only when user info exists and its name is non-empty;
      // otherwise it stays editable.
      if (DataCenter.getInstance().getXMUserInfo() != null) {
         String username = DataCenter.getInstance().getXMUserInfo().getUsername();
         if (!StringUtils.isStringNULL(username)) {
            usernameEdit.setEditText(username);
            usernameEdit.setEditable(false);
         }
      }
   }

   public void initViews() {
      titleBar = findViewById(R.id.title_layout);
      titleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {
         @Override
         public void onLeftClick() {
            finish();
         }
      });
      okButton = findViewById(R.id.modify_ok_btn);
      okButton.setOnClickListener(this);
      usernameEdit = findViewById(R.id.et_username);
      oldPwdEdit = findViewById(R.id.et_modify_old_pwd);
      newPwdEdit = findViewById(R.id.et_modify_new_pwd);
      confirmPwdEdit = findViewById(R.id.et_modify_sure_pwd);
      // Pairing is set both ways so each field knows its partner, and a mismatch can flag both.
      confirmPwdEdit.bindPairedView(newPwdEdit);
      newPwdEdit.bindPairedView(confirmPwdEdit);
      TextView tvPwdLevel = findViewById(R.id.tv_pwd_level);
      // The strength label follows what is typed in the new-password field.
      PasswordUtils.bindPasswordStrength(this, newPwdEdit.getEditView(), tvPwdLevel);
   }

   @Override
   public void initLayout(Bundle arg0) {
      setContentView(R.layout.activity_modify_user_password);
      initViews();
      // Must run after initViews, which assigns usernameEdit.
      loadUsername();
   }

   public final void submitChange(){
      if (!checkInput()){
         return;
      }
      // The username sent here comes from DataCenter, not from the username field.
      String userName = DataCenter.getInstance().getUserName();
      String oldPwd = oldPwdEdit.getEditText();
      String newPwd = newPwdEdit.getEditText();
      FunSDK.SysEditPwdXM(getUserId(), userName, oldPwd, newPwd, 0);
      // Made non-cancelable so the user waits for the SDK result.
      getLoadingDialog().show();
      getLoadingDialog().setCancelable(false);
   }

   /**
    * The checks run in order and stop at the first failure with a toast. For example, new
    * "Abc12345" with confirm "Abc12346" fails the match check, and both fields are marked.
    */
   public final boolean checkInput() {
      if (StringUtils.isStringNULL(usernameEdit.getEditText())) {
         Toast.makeText(this, FunSDK.TS("noempty_username"), Toast.LENGTH_SHORT).show();
         return false;
      }
      if (StringUtils.isStringNULL(oldPwdEdit.getEditText())) {
         Toast.makeText(this, FunSDK.TS("password_error2"), Toast.LENGTH_SHORT).show();
         return false;
      }
      if (StringUtils.isStringNULL(newPwdEdit.getEditText())) {
         Toast.makeText(this, FunSDK.TS("password_error2"), Toast.LENGTH_SHORT).show();
         return false;
      }
      if (!PasswordUtils.checkPasswordAndShowTip(null, newPwdEdit.getEditText(), false)) {
         Toast.makeText(this, FunSDK.TS("TR_Account_password_detail_rule"), Toast.LENGTH_SHORT).show();
         return false;
      }
      if (!StringUtils.contrast(newPwdEdit.getEditText(), confirmPwdEdit.getEditText())) {
         Toast.makeText(this, FunSDK.TS("register_pass_notsame"), Toast.LENGTH_SHORT).show();
         confirmPwdEdit.showError(true);
         newPwdEdit.showError(true);
         return false;
      }
      // The new password may equal neither the username nor the old password.
      if (StringUtils.contrast(usernameEdit.getEditText(), newPwdEdit.getEditText())) {
         Toast.makeText(this, FunSDK.TS("edit_pwd_error7"), Toast.LENGTH_SHORT).show();
         return false;
      }
      if (StringUtils.contrast(oldPwdEdit.getEditText(), newPwdEdit.getEditText())) {
         Toast.makeText(this, FunSDK.TS("edit_pwd_error6"), Toast.LENGTH_SHORT).show();
         return false;
      }
      // Network state 0 counts as offline; it is checked last, so input errors are reported first.
      if (NetworkUtils.getNetworkType(this) == 0) {
         Toast.makeText(getApplicationContext(), FunSDK.TS("net_disabled"), Toast.LENGTH_SHORT).show();
         return false;
      }
      return true;
   }

   @Override
   public void onViewClick(int v) {
      if (v == R.id.modify_ok_btn) {
         submitChange();
      }
   }

   @Override
   public int OnFunSDKResult(Message msg, MsgContent msgContent) {
      getLoadingDialog().dismiss();
      // Any negative arg1 goes to ErrorHandler, whatever the message type, and nothing else runs.
      if (msg.arg1 < 0) {
         ErrorHandler.getInstance().handleError(msg.what, msg.arg1, msgContent.str, false, false, false);
         return 0;
      }
      switch (msg.what) {
         case 5013:
            // The stored password is updated before the confirmation dialog appears.
            LocalPasswordStore.getInstance(this).saveAccountPassword(this, newPwdEdit.getEditText());
            Toast.makeText(ModifyUserPwdActivity.this, FunSDK.TS("Modify_pwd_success"), Toast.LENGTH_LONG).show();
            DialogHelper.showTipDialog(ModifyUserPwdActivity.this,
                    FunSDK.TS("TR_Modify_Account_Pwd_S_And_Login"),
                    new View.OnClickListener() {
                       @Override
                       public void onClick(View v) {
                          // The dialog text depends on whether the push service is running;
                          // MessageEvent 3 is then posted to EventBus subscribers.
                          logoutDialog = ProgressTipDialog.create(ModifyUserPwdActivity.this);
                          if (PushLinkManager.isPushServiceRunning(ModifyUserPwdActivity.this)) {
                             logoutDialog.setText(FunSDK.TS("TR_Unsubsribe"));
                          } else {
                             logoutDialog.setText(FunSDK.TS("TR_Logout"));
                          }
                          logoutDialog.show();
                          EventBus.getDefault().post(new MessageEvent(3));
                       }
                    });
            break;
         case 5039:
            // This case resends the change using the username from the form field.
            FunSDK.SysEditPwdXM(getUserId(), usernameEdit.getEditText(), oldPwdEdit.getEditText(), newPwdEdit.getEditText(), 0);
            break;
      }
      return 0;
   }

   @Override
   public void onDestroy() {
      super.onDestroy();
      // Only set once the user has pressed the confirm dialog, so it may still be null here.
      if (logoutDialog != null) {
         logoutDialog.dismiss();
      }
   }
}
