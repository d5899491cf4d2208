/*
 * Shows a prompt for an account reached through a third-party login, with three choices: register
 * a new account, continue with the authorized login, or bind an existing account. onCreateView
 * connects the three clickable views to onClick and builds the partly highlighted register text.
 * It then calls updateLoginType with the stored "Login_type" value, or 5 when none is stored, to
 * set the icon, label and button text. The authorize and bind clicks cast the host to
 * BindOtherAccount, so this fragment only works inside that activity.
 */
package com.sydevia.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import utils.PreferenceHelper;

import com.app.fxw.R;
import com.lib.FunSDK;
import com.mobile.base.BaseActivity;
import com.ui.controls.BtnColorBK;
import com.sydevia.activity.account.BindOtherAccount;
import com.sydevia.activity.account.register.view.RegisterAccountActivity;

public class BindOtherAccountTipFragment extends Fragment implements View.OnClickListener{
    public TextView registerTextView;
    public BtnColorBK authorizedLoginButton;
    public TextView loginTypeText;

    /**
     * Maps the login type to an icon and texts: 7 picks the Facebook drawable, 5 the WeChat one
     * and 8 the Line one. Any other value leaves the label and button as the layout set them and
     * adds no icon. This must run after onCreateView has found loginTypeText and
     * authorizedLoginButton, or those fields are still null.
     */
    public final void updateLoginType(int type){
        Drawable drawable = null;
        if(type == 7){
            drawable = getActivity().getResources().getDrawable(R.drawable.login_facebook);
            loginTypeText.setText("Facebook");
            authorizedLoginButton.setText(FunSDK.TS("TR_Facebook_Authorized_Login"));
        } else if(type == 5){
            drawable = getActivity().getResources().getDrawable(R.drawable.login_weixin);
            loginTypeText.setText(FunSDK.TS("WeChat"));
            authorizedLoginButton.setText(FunSDK.TS("TR_WeChat_Authorized_Login"));
        } else if(type == 8){
            drawable = getActivity().getResources().getDrawable(R.drawable.login_line);
            loginTypeText.setText("Line");
            authorizedLoginButton.setText(FunSDK.TS("TR_Line_Authorized_Login"));
        }

        if(drawable != null){
            // setCompoundDrawables draws nothing for a drawable without bounds, so the icon is
            // first sized to its minimum width and height and then placed above the label.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            loginTypeText.setCompoundDrawables(null, drawable, null, null);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_bind_account_tip, null);
        registerTextView = (TextView) view.findViewById(R.id.bind_account_register);
        registerTextView.setOnClickListener(this);

        authorizedLoginButton = (BtnColorBK) view.findViewById(R.id.authorized_login);
        authorizedLoginButton.setOnClickListener(this);

        view.findViewById(R.id.bind_account).setOnClickListener(this);
        loginTypeText = (TextView) view.findViewById(R.id.txt_login_type);
        BaseActivity.initViewGroup((ViewGroup) view);
        //请直接注册
        SpannableStringBuilder sb = new SpannableStringBuilder();
        sb.append(FunSDK.TS("Register_Directly"));
        // Only the text after the first '?' is coloured and underlined. If the translated text has
        // no '?', index is -1, so both spans start at 0 and cover the whole text.
        int index = sb.toString().indexOf('?');
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#FD413F"));
        // SPAN_EXCLUSIVE_INCLUSIVE lets the styling extend to any text appended at the end of the
        // builder.
        sb.setSpan(foregroundColorSpan, index+1, sb.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        sb.setSpan(new UnderlineSpan(), index+1, sb.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        registerTextView.setText(sb);
        updateLoginType(getArguments().getInt("Login_type", 5));
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.bind_account_register:
                Intent intent = new Intent(getActivity(), RegisterAccountActivity.class);
                // The "is_register_from_wechat" flag is written as true before the registration
                // activity starts, whatever login type is shown. That activity's result comes back
                // under request code 1001.
                PreferenceHelper.getInstance(getActivity()).putBoolean("is_register_from_wechat", true);
                startActivityForResult(intent, 1001);
                break;
            case R.id.authorized_login:
                ((BindOtherAccount)getActivity()).jumpOverBindAccount();
                break;
            case R.id.bind_account:
                ((BindOtherAccount)getActivity()).showAccountFragment();
                break;
        }
    }
}
