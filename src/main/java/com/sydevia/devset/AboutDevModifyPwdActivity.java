/*
 * Screen for changing the current device's login password and user name, driven by a chain of
 * asynchronous FunSDK requests whose replies all arrive in OnFunSDKResult. On open it shows the
 * stored credentials masked and requests GetAllUser, keeping the first user's JSON and name.
 * Confirm validates both inputs and sends ModifyPassword. On success the new login is saved,
 * System.ExUserMap is fetched and rewritten, and ModifyUser renames the user. The device is then
 * logged out, and a SystemInfo fetch finally closes the screen with RESULT_OK. newUserName,
 * newPwd, userInfo and userName carry state between these steps.
 */
package com.sydevia.devset;

import app.common.MaskUtils;

import app.ui.ErrorHandler;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import app.util.AppUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.app.fxw.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.ui.controls.BtnColorBK;
import com.ui.controls.XMPwdEditText;
import com.ui.controls.XTitleBar;
import com.sydevia.data.MessageEvent;
import com.sydevia.dialog.DialogHelper;

import loading.LoadingDialog;

import convert.ByteConverter;

import app.common.PasswordUtils;

import org.greenrobot.eventbus.EventBus;

public class AboutDevModifyPwdActivity extends BaseActivity {

	public XTitleBar	titleBar;
	public TextView	userNameView;
	public TextView	pwdView;

	public BtnColorBK cbSureEnter;
	public XMPwdEditText et_modify_new_username,et_modify_new_pwd;
	public TextView dev_user_name,dev_pwd;

	/**
	 * Current reveal state of each credential row; both start hidden, and the toggle methods flip
	 * them before redrawing.
	 */
	public boolean		pwdVisible = false;
	public boolean		userNameVisible = false;

	/**
	 * Input captured when confirm is pressed; newPwd is saved locally after ModifyPassword
	 * succeeds, newUserName after ModifyUser succeeds.
	 */
	public String newUserName;
	public String newPwd;
	/**
	 * First entry of the Users array from GetAllUser; modifyUserName edits its Name and sends it
	 * back, and sends nothing while it is null.
	 */
	public JSONObject userInfo;
	/**
	 * Original name of that user, kept apart from userInfo, whose Name is overwritten before
	 * sending.
	 */
	public String userName;
	@Override
	public void initLayout(Bundle savedInstanceState) {
		setContentView(R.layout.activity_about_dev_modify_pwd);
		initViews();
		initData();
		initListeners();
	}

	public final void initViews() {
		titleBar = (XTitleBar) findViewById(R.id.dev_modify_pwd_title);
		userNameView = (TextView) findViewById(R.id.dev_login_user_name);
		pwdView = (TextView) findViewById(R.id.dev_login_user_pwd);
		cbSureEnter = (BtnColorBK)findViewById(R.id.btn_sure_enter);
		et_modify_new_username = (XMPwdEditText)findViewById(R.id.et_modify_new_username);
		et_modify_new_pwd=(XMPwdEditText)findViewById(R.id.et_modify_new_pwd);
		et_modify_new_pwd.setHintVisible(false);
		et_modify_new_username.setHintVisible(false);

		dev_user_name=(TextView)findViewById(R.id.dev_user_name);
		dev_user_name.setText(FunSDK.TS("TR_Dev_Login_UserName")+":");
		dev_pwd=(TextView)findViewById(R.id.dev_pwd);
		dev_pwd.setText(FunSDK.TS("TR_Dev_Device_Password")+":");
	}
	public final void initData() {
		// An empty stored password is displayed as "admin"; the same fallback is used for the user
		// name when requests are built.
		String pwd = FunSDK.DevGetLocalPwd(DataCenter.getInstance().getDeviceId());
		pwdView.setText(MaskUtils.maskMiddle(TextUtils.isEmpty(pwd) ? "admin":pwd));
		userNameView.setText(MaskUtils.maskMiddle(FunSDK.DevGetLocalUserName(DataCenter.getInstance().getDeviceId())));
		// Starts the GetAllUser request whose reply fills userInfo and userName; the later rename
		// step depends on them.
		requestAllUsers(DataCenter.getInstance().getDeviceId());
		pwdView.setOnClickListener(this::onPwdViewClick);
		userNameView.setOnClickListener(this::onUserNameViewClick);
	}

	private void onPwdViewClick(View v){
		togglePwdVisibility();
	}
	private void onUserNameViewClick(View v){
		toggleUserNameVisibility();
	}

	public final void initListeners() {
		titleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {
			@Override
			public void onLeftClick() {
				finish();
			}
		});
		// The activity itself is the click listener; confirm clicks are handled in onViewClick by
		// view id.
		cbSureEnter.setOnClickListener(this);
	}

	public final void togglePwdVisibility() {
		Drawable visibleDrawable;
		Drawable hideDrawable;
		String pwd = FunSDK.DevGetLocalPwd(DataCenter.getInstance().getDeviceId());
		// The flag is flipped first, so the branch below renders the new state: visible shows the
		// plain password with the open icon, hidden shows the masked text with the hide icon.
		pwdVisible = !pwdVisible;
		if (pwdVisible) {
			visibleDrawable = getResources().getDrawable(R.drawable.login_open);

			// setCompoundDrawables uses the drawable's own bounds, so they must be set here or the
			// icon is drawn with empty bounds and does not appear.
			visibleDrawable.setBounds(0, 0, visibleDrawable.getMinimumWidth(),
					visibleDrawable.getMinimumHeight());
			pwdView.setText(TextUtils.isEmpty(pwd) ? "admin" : pwd);
			pwdView.setCompoundDrawables(null, null, visibleDrawable, null);
		} else {
			hideDrawable = getResources().getDrawable(
					R.drawable.icon_pwd_hide_nor);

			hideDrawable.setBounds(0, 0, hideDrawable.getMinimumWidth(),
					hideDrawable.getMinimumHeight());
			pwdView.setText(MaskUtils.maskMiddle(TextUtils.isEmpty(pwd) ? "admin" : pwd));
			pwdView.setCompoundDrawables(null, null, hideDrawable, null);
		}
	}


	public final void toggleUserNameVisibility() {
		Drawable visibleDrawable;
		Drawable hideDrawable;
		userNameVisible = !userNameVisible;
		if (userNameVisible) {
			visibleDrawable = getResources().getDrawable(R.drawable.login_open);
			visibleDrawable.setBounds(0, 0, visibleDrawable.getMinimumWidth(),
					visibleDrawable.getMinimumHeight());
			userNameView.setText(FunSDK.DevGetLocalUserName(DataCenter.getInstance().getDeviceId()));
			userNameView.setCompoundDrawables(null, null, visibleDrawable, null);
		} else {
			hideDrawable = getResources().getDrawable(R.drawable.icon_pwd_hide_nor);

			hideDrawable.setBounds(0, 0, hideDrawable.getMinimumWidth(),
					hideDrawable.getMinimumHeight());

			userNameView.setText(MaskUtils.maskMiddle(FunSDK.DevGetLocalUserName(DataCenter.getInstance().getDeviceId())));
			userNameView.setCompoundDrawables(null, null, hideDrawable, null);
		}
	}


	@Override
	public void onViewClick(int viewId) {

		// Checks run in order and stop at the first failure: the user name first, then the
		// password. A non-empty password result is a string key that is translated and shown in a
		// dialog.
		if (viewId == R.id.btn_sure_enter) {
			newUserName = et_modify_new_username.getEditText();
			newPwd = et_modify_new_pwd.getEditText();
			// 检查账号的合法性
			if (!PasswordUtils.checkUserName(this, newUserName)) {
			    return;
            }
			String pwdErr = PasswordUtils.getPwdErrorMessage(this, newPwd, true);
			if (!TextUtils.isEmpty(pwdErr)) {
				showErrorDialog(FunSDK.TS(pwdErr));
				return;
            }
			modifyPassword(DataCenter.getInstance().getDeviceId(), newPwd);
			LoadingDialog.getInstance(this).show();
		}
	}

	public final void modifyPassword(String devId, String pwd) {
		// The new password and the currently stored one are both sent as MD5 digests, with
		// EncryptType saying so; PassWord carries the current one and NewPassWord the replacement.
		String newPwd = FunSDK.DevMD5Encrypt(pwd);
		String loginPwd = FunSDK.DevGetLocalPwd(devId);
		loginPwd = FunSDK.DevMD5Encrypt(loginPwd);
		String userName = FunSDK.DevGetLocalUserName(devId);

		JSONObject root = new JSONObject();
		try {
			root.put("EncryptType", "MD5");
			root.put("NewPassWord", newPwd);
			root.put("PassWord", loginPwd);
			root.put("SessionID", "0x1");
			root.put("UserName", TextUtils.isEmpty(userName) ? "admin" : userName);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		getLoadingDialog().show();
		// devId.hashCode() is passed as the request's sequence value, and the 5129 handler uses
		// msgContent.seq with getDevInfoBySeq to find the device again.
		FunSDK.DevSetConfigByJson(getUserId(), devId, "ModifyPassword",
				root.toString(), -1, 5000, devId.hashCode());
	}

	@Override
	public int OnFunSDKResult(Message msg, MsgContent msgContent) {
		switch (msg.what) {
            case 5129: // result of a JSON config set
                LoadingDialog.getInstance(this).dismiss();
                // A negative arg1 is a failure: the error is shown and the chain stops. On success
                // the new password is stored with the user name (or "admin"), a MessageEvent with
                // code 2 is posted for the device, and the ExUserMap fetch continues the chain.
                if (msgContent.str.equals("ModifyPassword")) {
                    if (msg.arg1 < 0) {
                        ErrorHandler.getInstance().showError(msg.what, msg.arg1, msgContent.str, true);
                        return 0;
                    }
                    SDBDeviceInfo findDevInfo = DataCenter.getInstance().getDeviceBySnHash(msgContent.seq);
                    if (findDevInfo != null) {
                        String userName = FunSDK.DevGetLocalUserName(findDevInfo.getSN());
                        AppUtils.saveDevLoginInfo(findDevInfo.getSN(), TextUtils.isEmpty(userName) ? "admin" : userName, newPwd);
                        MessageEvent event = new MessageEvent(2,
                                findDevInfo.getSN());
                        EventBus.getDefault().post(event);
                        requestUserMap(findDevInfo.getSN());
                    }
                }
                break;
            case 5131: // result of a general device command
                LoadingDialog.getInstance(this).dismiss();
                // The reply bytes are parsed as JSON and only the first element of Users is kept.
                // Any failure, such as a missing Users key or an empty array, shows get_config_f
                // and closes the screen, because the rename step cannot work without userInfo.
                if (msgContent.str.equals("GetAllUser")) {
                    if (msgContent.pData != null) {
                        try {
                            String s = ByteConverter.bytesToString(msgContent.pData);
                            JSONObject jsonObject = JSON.parseObject(s);
                            JSONArray jsonArray = (JSONArray) jsonObject.get("Users");
                            userInfo = (JSONObject) jsonArray.get(0);
                            userName = userInfo.getString("Name");
                            Log.d("dev--->", "OnFunSDKResult: " + s.toString());
                            Log.d("dev--->", "OnFunSDKResult: " + userName);

                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(this, FunSDK.TS("get_config_f"), Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    }
                }
                // Rename succeeded: the stored login is updated to the new name with the current
                // stored password. The device session is closed with DevLogout, the event is
                // posted, and a SystemInfo fetch is issued whose reply ends the screen.
                if (msgContent.str.equals("ModifyUser")) {
                    if (msg.arg1 < 0) {
                        ErrorHandler.getInstance().showError(msg.what, msg.arg1, msgContent.str, true);
                        return 0;
                    }
                    SDBDeviceInfo findDevInfo = DataCenter.getInstance().getDeviceByMac(DataCenter.getInstance().getDeviceId());
                    if (findDevInfo != null) {
                        String pwd = FunSDK.DevGetLocalPwd(findDevInfo.getSN());
                        AppUtils.saveDevLoginInfo(findDevInfo.getSN(), newUserName, pwd);
                        FunSDK.DevLogout(getUserId(), findDevInfo.getSN(), 0);
                        MessageEvent event = new MessageEvent(2, findDevInfo.getSN());
                        EventBus.getDefault().post(event);
                        FunSDK.DevGetConfigByJson(getUserId(), findDevInfo.getSN(), "SystemInfo", 1024, -1, 8000, 0);
                    }
                }
                break;
            case 5128: // result of a JSON config get
                LoadingDialog.getInstance(this).dismiss();
                // The SystemInfo reply, whatever its arg1, is the last step and closes the screen
                // with RESULT_OK.
                if (msgContent.str.equals("SystemInfo")) {
                    setResult(Activity.RESULT_OK);
                    finish();
                } else if (StringUtils.contrast(msgContent.str, "System.ExUserMap")) {
                    // The user map is rewritten only when the fetch returned a positive result,
                    // but the rename is sent either way, using the name currently in the input
                    // box.
                    if (msg.arg1 > 0) {
                        updateUserMap(JSON.parseObject(ByteConverter.bytesToString(msgContent.pData)));
                    }
                    modifyUserName(getDevId(), et_modify_new_username.getEditText());
                }
                break;
            default:
                break;
		}
		return 0;
	}


	/**
	 * Makes System.ExUserMap hold an entry for the locally stored user name with its encoded local
	 * password, then writes the whole map back. A matching Name has its Password replaced, and the
	 * method returns after that one write. With no match, a new entry is appended and UserNum is
	 * raised, e.g. 2 becomes 3; a missing UserNum reads as 0 and becomes 1. A parse error such as
	 * a missing key is printed, and nothing is written.
	 */
	public final void updateUserMap(JSONObject root) {
		try {
			JSONObject exUserMap = root.getJSONObject("System.ExUserMap");
			JSONArray users = exUserMap.getJSONArray("User");
			for (int i = 0; i < users.size(); i++) {
				JSONObject user = (JSONObject) users.get(i);
				String name = user.getString("Name");
				if (StringUtils.contrast(name, FunSDK.DevGetLocalUserName(getDevId()))) {
					user.put("Password", AppUtils.encodePassword(FunSDK.DevGetLocalPwd(getDevId())));
					FunSDK.DevSetConfigByJson(getUserId(), getDevId(), "System.ExUserMap",
							root.toString(), -1, 10000, 0);
					return;
				}
			}

			JSONObject userJson = new JSONObject();
			userJson.put("Name", FunSDK.DevGetLocalUserName(getDevId()));
			userJson.put("Password", AppUtils.encodePassword(FunSDK.DevGetLocalPwd(getDevId())));
			users.add(userJson);
			exUserMap.put("UserNum", exUserMap.getIntValue("UserNum") + 1);

			FunSDK.DevSetConfigByJson(getUserId(), getDevId(), "System.ExUserMap",
					root.toString(), -1, 10000, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes the new name into the cached userInfo and sends it as a ModifyUser command, with
	 * UserName still the original name. Without userInfo nothing is sent, so no result arrives and
	 * the chain ends here.
	 */
	public final void modifyUserName(String devId, String userName) {
		JSONObject root = new JSONObject();

		String name = FunSDK.DevGetLocalUserName(devId);
		if (userInfo != null) {
			userInfo.put("Name", userName);
			try {
				root.put("Name", "ModifyUser");
				root.put("UserName", this.userName);
				root.put("User", userInfo);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			getLoadingDialog().show();
			FunSDK.DevCmdGeneral(getUserId(), devId, 1484, "ModifyUser", 0, 8000, root.toJSONString().getBytes(), -1, 0);
		}
	}

	/**
	 * 显示错误弹框提示
	 * @param content 错误内容
	 */
	public final void showErrorDialog(String content) {
		DialogHelper.showTipDialog(this, content, null);
	}

	public final void requestAllUsers(String devId) {
		FunSDK.DevCmdGeneral(getUserId(), devId, 1472, "GetAllUser", -1, 8000, null, -1, 0);
	}

    /**
     * Uses devId.hashCode() as the sequence value, as modifyPassword does; the reply is handled in
     * the System.ExUserMap case of the 5128 handler.
     */
    public final void requestUserMap(String devId) {
        FunSDK.DevGetConfigByJson(getUserId(), devId, "System.ExUserMap", 1024, -1, 5000, devId.hashCode());
    }
}
