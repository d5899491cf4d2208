/*
 * Runs the sign-in screen: it builds the form, requires the privacy checkbox before any login
 * path, and hands account, third-party and local-mode logins to a CountryPresenter, whose
 * callbacks (addCountry, isSelected, dismissDialog, onLoginSuccess) report results back into the
 * views. Startup runs initViews, initListeners and the third-party menu load, then either
 * initLoginPage or the privacy dialog, whose Agree button runs initLoginPage later. Country data
 * is shared through countryFlagList and selectedCountry: addCountry fills the list,
 * updateCountry matches against it, and the picker screen receives it as JSON. Third-party login
 * goes through a WxLoginManager made in initLoginManager, which also gets every activity result.
 */
package com.sydevia.activity.account;

import adapter.CountryFlagAdapter;
import adapter.FunSdkCallback;
import app.ui.PermissionActivity;
import com.tbruyelle.rxpermissions2.Permission;
import app.common.CountryManager;
import app.common.DebugLog;
import common.FeatureSwitch;
import app.common.PermissionHelper;
import app.country.CountrySelectView;
import loading.LoadingDialog;
import app.net.CloudApi;
import app.net.IntegralMallClient;
import app.common.NetworkUtils;
import presenter.CountryPresenter;
import app.track.EventLogBuilder;
import app.track.TrackEvent;
import app.wxlogin.WxLoginManager;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.AppUtils;
import utils.PreferenceHelper;

import com.app.fxw.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.account.CountryFlagBean;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.ui.controls.ButtonCheck;
import com.ui.controls.UserPassEditText;
import com.ui.controls.XTitleBar;
import com.sydevia.MainActivity;
import com.sydevia.activity.account.register.view.ForgetPasswordActivity;
import com.sydevia.activity.account.register.view.RegisterActivity;
import com.sydevia.activity.account.select.SelectCountryActivity;
import com.sydevia.activity.localset.ThirdServiceActivity;
import com.sydevia.activity.welcome.view.WelcomePageActivity;
import com.sydevia.data.BaseCapsBean;
import com.sydevia.data.CountryItem;
import com.sydevia.data.PhoneLocalResp;
import com.sydevia.data.ResponseLoginCaps;
import com.sydevia.dialog.DialogHelper;
import com.sydevia.dialog.WebViewDlg;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the click target for its own ButtonCheck and TextView controls, as the CountrySelectView
 * the presenter reports to, and as the WxLoginManager callback, so most flows begin and end in
 * methods of this one class.
 */
public class LoginPageActivity extends PermissionActivity
        implements ButtonCheck.OnButtonClickListener, CountrySelectView, WxLoginManager.LoginCallback, FunSdkCallback {

    /**
     * Last keyboard state seen by checkKeyboardState; the layout is only changed when a new
     * measurement differs from this value.
     */
    public boolean              keyboardShown;
    public AutoCompleteTextView usernameView;
    public UserPassEditText     passwordView;
    public ButtonCheck          rememberPasswordCheck;
    public ButtonCheck          autoLoginCheck;
    public ButtonCheck          showPasswordCheck;
    public ButtonCheck          wechatLoginCheck;
    public ButtonCheck          facebookLoginCheck;
    public ButtonCheck          faceDetectCheck;

    public ButtonCheck        lineLoginCheck;
    public TextView           loginButton;
    public WxLoginManager     loginManager;
    public View               contentView;
    public TextView           forgetPasswordView;
    public TextView           visitView;
    public TextView           countryNameView;
    public TextView           areaCodeView;
    public ConstraintLayout   selectCountryLayout;
    public LinearLayout       otherLoginLayout;
    public LinearLayout       loginContentLayout;
    public RecyclerView       countryRecyclerView;
    public CountryFlagAdapter countryAdapter;

    public Disposable           connectDisposable;
    public String               fromActivity;
    public CountryPresenter     presenter;
    public ButtonCheck          clearButton;
    /**
     * Set at the end of initLoginPage so the second caller (privacy dialog Agree or initActivity)
     * returns early instead of building a second WxLoginManager.
     */
    public boolean              initialized;
    /**
     * Reset to 0 at the start of every user-started account, Facebook, WeChat or Line login.
     */
    public int                  loginRetryCount = 0;

    public ButtonCheck    agreePrivacyCheck;
    public TextView       agreePrivacyText;
    public CountryItem    selectedCountry;
    /**
     * A final int field with a constant initializer is a constant variable, which is what lets
     * onActivityResult use it as a case label next to the literal 1001 and 1004.
     */
    public final int      selectCountryRequestCode = 200;
    /**
     * Clears the password when a username edit does not start at offset 0, and toggles the clear
     * button; a plain character typed at the end has start equal to the old length, so for a
     * non-empty name it also clears the password.
     */
    public TextWatcher    usernameWatcher = new TextWatcher() {
        public boolean startChanged;

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // startChanged was recorded in beforeTextChanged for this same edit, so both callbacks
            // must fire in order for the value to be current.
            if (startChanged) {
                passwordView.setText("");
            }
            // The clear button is hidden only when the field is empty and focused; every other
            // case shows it.
            if (TextUtils.isEmpty(s.toString()) && usernameView.isFocused()) {
                clearButton.setVisibility(View.GONE);
            } else {
                clearButton.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Example: replacing the whole text starts at 0 and keeps the password; typing after
            // "ab" starts at 2 and clears it.
            startChanged = start != 0;
        }
    };
    /**
     * Filled only by addCountry; while it is still empty, updateCountry finds no match and
     * passes a null flag to the presenter.
     */
    public List<CountryFlagBean> countryFlagList = new ArrayList<>();

    @Override
    public void initLayout(Bundle savedInstanceState) {
        // initViews must run before initListeners because the listeners are attached to fields
        // that initViews assigns; the presenter is created afterwards, so nothing before that line
        // may use it.
        setContentView(R.layout.activity_login_page);
        // 初始化视图和事件
        initViews();
        // 添加监听
        initListeners();
        //第三方登录 自定义
        loadThirdPartyLoginTypes();

        presenter = new CountryPresenter(this);
        // Without stored agreement the page is not set up here; the Agree button of
        // showPrivacyDialog calls initLoginPage instead.
        if (PermissionHelper.isPrivacyAgreed(this)) {
            initLoginPage();
        } else {
            showPrivacyDialog(null);
        }
        // Runs on both branches, so the country row is filled even while the privacy dialog is
        // still open.
        refreshSelectedCountry();
    }

    /**
     * 设置监听
     */
    public final void initListeners() {
        // Every ButtonCheck routes to onButtonClick and every TextView routes to
        // onViewClick, both switching on view id.
        agreePrivacyCheck.setOnButtonClick(this);
        wechatLoginCheck.setOnButtonClick(this);
        facebookLoginCheck.setOnButtonClick(this);
        faceDetectCheck.setOnButtonClick(this);
        rememberPasswordCheck.setOnButtonClick(this);
        autoLoginCheck.setOnButtonClick(this);
        lineLoginCheck.setOnButtonClick(this);
        ((ButtonCheck) findViewById(R.id.local_login)).setOnButtonClick(this);
        loginButton.setOnClickListener(this);
        forgetPasswordView.setOnClickListener(this);
        visitView.setOnClickListener(this);
        selectCountryLayout.setOnClickListener(this::onSelectCountryClick);

        // 用户名获取焦点需要显示历史登录名列表
        usernameView.setOnFocusChangeListener(this::onUsernameFocusChange);
        usernameView.addTextChangedListener(usernameWatcher);

        // The password watcher only reacts when the field becomes empty, showing the visibility
        // toggle again; onUsernameItemClick and initLoginState hide it when they fill in a stored
        // password.
        passwordView.setUserPassTextWatcher(new UserPassEditText.PasswordTextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (passwordView.getText().length() == 0) {
                    showPasswordCheck.setVisibility(View.VISIBLE);
                }
            }
        });

        showPasswordCheck.setOnButtonClick((check, checked) -> onShowPasswordClick(check, checked));
        // Installed last, after every view field is set, because each layout pass calls
        // checkKeyboardState, which reads contentView and loginContentLayout.
        addKeyboardListener();
    }

    public final void addKeyboardListener() {
        // Fires on every layout pass of the content view, so checkKeyboardState is posted many
        // times; its own comparison with keyboardShown keeps repeated calls from changing
        // anything.
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                checkKeyboardState();
            }
        });
    }

    // 注册用户
    private void onRegisterClick(View view) {
        Intent intent = new Intent(this, RegisterActivity.class);
        // Request code 1001 is handled in onActivityResult, which copies the returned username and
        // password into the form.
        startActivityForResult(intent, 1001);
        // 用户点击注册
        new EventLogBuilder(TrackEvent.CLICK_LOGIN_REGISTER).send();
    }

    /**
     * Always returns true after toggling the field with id R.id.password between plain and masked
     * text.
     */
    private boolean onShowPasswordClick(ButtonCheck buttonCheck, boolean checked) {
        togglePasswordVisible(R.id.password);
        return true;
    }

    /**
     * 选择列表项更新视图
     */
    /** Switches the field with this id between masked and plain text, cursor at the end. */
    private void togglePasswordVisible(int id) {
        EditText et = findViewById(id);
        et.setTransformationMethod(et.getTransformationMethod() == null ? new PasswordTransformationMethod() : null);
        et.setSelection(et.getText().length());
    }

    /** Lists the items in the drop-down of the text field with this id, one row layout each. */
    private AutoCompleteTextView setupDropdown(int id, int itemLayout, String[] items) {
        AutoCompleteTextView view = findViewById(id);
        view.setAdapter(new ArrayAdapter<>(this, itemLayout, items));
        return view;
    }

    private void onUsernameItemClick(AdapterView<?> parent, View view, int position, long id) {
        // With remember-password checked, the password field gets the value
        // presenter.encryptPassword returns for the name now in the field, and is forced back to
        // masked input type.
        if (rememberPasswordCheck.getBtnValue() == 1) {
            String userName = usernameView.getText().toString().trim();
            passwordView.setText(presenter.encryptPassword(userName));
            passwordView.setInputType(InputType.TYPE_CLASS_TEXT
                    | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            // A non-empty filled password hides the show-password toggle; the password watcher
            // shows it again once the field is emptied.
            if (passwordView.getText().toString().trim().length() > 0) {
                showPasswordCheck.setVisibility(View.GONE);
            }
        } else {
            passwordView.setText("");
        }
    }

    /**
     * 选择国家更新视图
     */
    public final void refreshSelectedCountry() {
        // Reads the presenter's current country and pushes it through updateCountry, which ignores
        // null.
        updateCountry(presenter.getSelectedCountry());
    }

    private void onSelectCountryClick(View view) {
        // 跳转选择国家页面
        Intent intent = new Intent(this, SelectCountryActivity.class);
        // The current choice is sent so the picker can preselect it; with no choice yet the extra
        // is simply left out.
        CountryItem countryItem = this.selectedCountry;
        if (countryItem != null) {
            intent.putExtra("countryItem", countryItem);
        }
        // Each flag bean becomes a PhoneLocalResp with the country number, remark, phone rule and
        // default flag; an empty or unfilled countryFlagList is sent as the JSON text "[]".
        List<PhoneLocalResp> list = new ArrayList<>();
        List<CountryFlagBean> countryFlagBeans = this.countryFlagList;
        if (countryFlagBeans != null) {
            for (CountryFlagBean countryFlagBean : countryFlagBeans) {
                PhoneLocalResp phoneLocalResp = new PhoneLocalResp();
                phoneLocalResp.head = countryFlagBean.getCountryNum();
                phoneLocalResp.remark = countryFlagBean.getCountryRemark();
                phoneLocalResp.rule = countryFlagBean.getPhoneNumberRule();
                phoneLocalResp.def = countryFlagBean.isDefalutCountry();
                list.add(phoneLocalResp);
            }
        }
        intent.putExtra("data", new Gson().toJson(list));
        // The result returns under selectCountryRequestCode (200) and is handled in
        // onActivityResult.
        startActivityForResult(intent, selectCountryRequestCode);
        // 选择国家
        new EventLogBuilder(TrackEvent.LOGIN_SELECT_COUNTRY).send();
    }

    /**
     * 用户名获取焦点且未记住用户名则显示记录，有值的情况显示删除按钮
     */
    private void onUsernameFocusChange(View v, boolean hasFocus) {
        AutoCompleteTextView autoCompleteTextView = (AutoCompleteTextView) v;
        if (hasFocus) {
            // The history drop-down opens on focus only when presenter.isRememberPwd() is false;
            // otherwise it appears after one typed character because of setThreshold(1).
            if (!presenter.isRememberPwd()) {
                autoCompleteTextView.showDropDown();
            }
        }
        // Unlike the text watcher, this shows the clear button only when the field has focus and
        // holds text.
        clearButton.setVisibility(hasFocus && !TextUtils.isEmpty(usernameView.getText().toString()) ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onViewClick(int viewId) {
        switch (viewId) {
            case R.id.login_page_btn_login:
                // 登录按钮
                if (isAgreementUnchecked()) {
                    return;
                }
                loginRetryCount = 0;
                String userName = usernameView.getText().toString().trim();
                String password = passwordView.getText().toString().trim();
                // The presenter receives the trimmed values before any validation, so it holds
                // them even when the checks below stop the login.
                presenter.setUsername(userName);
                presenter.setPassword(password);

                // Checks run in order: no network (type 0), then empty username, then empty
                // password; only the first failing one shows a toast, and login runs only when all
                // pass.
                if (NetworkUtils.getNetworkType(this) == 0) {
                    // 网络连接出错
                    Toast.makeText(this, FunSDK.TS("network_disabled"), Toast.LENGTH_SHORT).show();
                } else if (AppUtils.isEmpty(userName)) {
                    // 没有填写用户名，请重新输入
                    Toast.makeText(this, FunSDK.TS("noempty_username"), Toast.LENGTH_SHORT).show();
                } else if (AppUtils.isEmpty(password)) {
                    // 没有填写密码，请重新输入
                    Toast.makeText(this, FunSDK.TS("password_error2"), Toast.LENGTH_SHORT).show();
                } else {
                    login(userName, password);
                }
                break;
            case R.id.login_page_tv_visit:
                if (isAgreementUnchecked()) {
                    return;
                }
                showLoading();
                // Local mode is entered directly and the loading dialog stays up until a presenter
                // callback dismisses it.
                presenter.enterLocal();
                break;
            case R.id.login_page_tv_forget:
                Intent intent = new Intent(this, ForgetPasswordActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    public final boolean isAgreementUnchecked() {
        // Button value 0 means unticked; the toast joins four localized strings with single
        // spaces, and a true result tells every caller to stop.
        if (0 == agreePrivacyCheck.getBtnValue()) {
            Toast.makeText(this, FunSDK.TS("CZ_please_read_and_agree_privacy")
                    + " " + FunSDK.TS("TR_Service_Agreement") + " " + FunSDK.TS("TR_And") + " " + FunSDK.TS("TR_Privacy_Policy"), Toast.LENGTH_SHORT).show();
            return true;
        }
        return false;
    }

    @Override
    public boolean isSearching() {
        return isFinishing();
    }

    @Override
    public void onResume() {
        // 已同意隐私协议时初始化sdk
        if (PermissionHelper.isPrivacyAgreed(this)) {
            // The network SDK is started only once privacy consent is stored; before that, the
            // Agree button of showPrivacyDialog starts it.
            FunSDK.MyInitNetSDK();
        }
        // The attribute is set from the stored "auto_dl_upgrade_type", which defaults to 1 when
        // nothing is saved.
        FunSDK.SetIntAttr(getUserId(), 5, PreferenceHelper.getInstance(this).getInt("auto_dl_upgrade_type", 1));
        // The agreement text is rebuilt on every resume, so its clickable spans always match the
        // current localized strings.
        initAgreementText();
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        if (!isFinishing()) {
            super.onBackPressed();
        }
        if (MyApplication.getInstance() != null) {
            MyApplication.getInstance().exitApp();
        }
    }

    @Override
    public void onDestroy() {
        // Each owned object is released only if it was created; loginManager stays null until
        // initLoginManager runs, for example while the privacy dialog is still unanswered.
        if (loginManager != null) {
            loginManager.release();
        }
        if (presenter != null) {
            presenter.release();
        }
        if (connectDisposable != null && !connectDisposable.isDisposed()) {
            connectDisposable.dispose();
            connectDisposable = null;
        }
        super.onDestroy();
    }

    public final void initLoginPage() {
        // initActivity and the privacy Agree button can both reach this method, so the flag keeps
        // it to one run.
        if (initialized) {
            return;
        }
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        fromActivity = intent.getStringExtra("fromActivity");
        // With an AP-mode device connection the user chooses between local mode (confirm) and a
        // normal login manager setup (cancel); without one the manager is created right away.
        if (!presenter.isApConnected()) {
            initLoginManager();
        } else {
            DialogHelper.showConfirmDialog(this,
                    String.format(FunSDK.TS("TR_Connect_Ap_To_Add_Dev_Tip"), presenter.getApSsid()),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            getLoadingDialog().show();
                            presenter.enterLocal();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            initLoginManager();
                        }
                    });
        }
        // The flag is set even while the AP dialog is still open, so a later call does not show a
        // second dialog.
        initialized = true;
    }

    public final void initLoginManager() {
        // The presenter is reset before the new WxLoginManager is registered, so the manager never
        // sees earlier presenter state.
        presenter.reset();
        loginManager = new WxLoginManager(this);
        loginManager.setCallback(this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (null != intent) {
            String username = intent.getStringExtra("username");
            String psw = intent.getStringExtra("password");
            // The form is filled only when both extras are present and non-empty, so a partial
            // intent never replaces just one field.
            if (!StringUtils.isStringNULL(username) && !StringUtils.isStringNULL(psw)) {
                usernameView.setText(username);
                passwordView.setText(psw);
            }
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Each return to the page checks the AP state again, measures the keyboard again and
        // reloads the selected country, because another screen may have changed any of them.
        checkApMode();
        checkKeyboardState();
        refreshSelectedCountry();
    }

    public final boolean checkApMode() {
        // Returns true only when the AP dialog was shown; this dialog has no cancel action, so
        // cancelling just leaves the login page as it is.
        if (!presenter.isApConnected()) {
            return false;
        }

        DialogHelper.showConfirmDialog(this,
                String.format(FunSDK.TS("TR_Connect_Ap_To_Add_Dev_Tip"),
                        presenter.getApSsid()),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getLoadingDialog().show();
                        presenter.enterLocal();
                    }
                }, null);

        return true;
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

    @Override
    public void onStop() {
        super.onStop();
        // The loading dialog is closed when the page stops, so it is not left showing when the
        // user comes back.
        if (getLoadingDialog().isShowing()) {
            getLoadingDialog().dismiss();
        }
    }

    public final void initViews() {
        View rootLayout = findViewById(R.id.layoutRoot);
        final TextView username = (TextView) findViewById(R.id.username);
        final TextView psd = (TextView) findViewById(R.id.psd);
        // 清除用户名
        clearButton = (ButtonCheck) findViewById(R.id.btn_clear);
        clearButton.setOnButtonClick(this);

        loginContentLayout = (LinearLayout) findViewById(R.id.login_page_content);
        contentView = getWindow().getDecorView().findViewById(android.R.id.content);
        XTitleBar xTitleBar = (XTitleBar) findViewById(R.id.login_page_title);
        xTitleBar.setRightTextNoUnderLine();
        xTitleBar.setRightTvClick(() -> openRegister());

        findViewById(R.id.login_page_btn_register).setOnClickListener(this::onRegisterClick);
        // Runs once after the first layout, removing itself first, because it depends on measured
        // widths that exist only after measuring.
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        rootLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        int w1 = username.getMeasuredWidth();
                        int w2 = psd.getMeasuredWidth();
                        // Both labels are set to the wider width so the input fields line up;
                        // example: username 120 px and password 90 px make the password label 120
                        // px.
                        if (w1 > w2) {
                            RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) psd.getLayoutParams();
                            param.width = w1;
                            psd.setLayoutParams(param);
                        } else {
                            RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) username.getLayoutParams();
                            param.width = w2;
                            username.setLayoutParams(param);
                        }

                        // When either checkbox label is longer than 20 characters, the auto-login
                        // box is moved to the right of the remember box instead of keeping its
                        // place in the layout.
                        if (rememberPasswordCheck.getRightText().length() > 20 || autoLoginCheck.getRightText().length() > 20) {
                            // 自动登录checkbox向右偏移，不单独占用一行
                            RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) autoLoginCheck.getLayoutParams();
                            param.addRule(RelativeLayout.RIGHT_OF, rememberPasswordCheck.getId());
                            autoLoginCheck.setLayoutParams(param);
                            autoLoginCheck.getParent().requestLayout();
                        }
                        username.requestLayout();
                        psd.requestLayout();
                    }
                });

        usernameView = findViewById(R.id.login_page_username);
        passwordView = findViewById(R.id.password);
        showPasswordCheck = findViewById(R.id.psd_show);
        rememberPasswordCheck = findViewById(R.id.login_page_rem_psd);
        autoLoginCheck = findViewById(R.id.login_page_auto_login);
        wechatLoginCheck = findViewById(R.id.wechat_login);
        faceDetectCheck = findViewById(R.id.face_detect);
        facebookLoginCheck = findViewById(R.id.facebook_login);
        visitView = findViewById(R.id.login_page_tv_visit);
        countryNameView = findViewById(R.id.tvCountryName);
        areaCodeView = findViewById(R.id.tvAreaCode);
        selectCountryLayout = findViewById(R.id.clSelectCountry);

        lineLoginCheck = findViewById(R.id.line_login);
        loginButton = findViewById(R.id.login_page_btn_login);
        forgetPasswordView = findViewById(R.id.login_page_tv_forget);

        otherLoginLayout = findViewById(R.id.login_other_way_content);

        forgetPasswordView.setText(FunSDK.TS("forget_psd") + "?");

        //默认联想词在输入一个字符后显示
        usernameView.setThreshold(1);
        usernameView.requestFocus();

        // Both boxes start ticked here; initLoginState later sets them from stored preferences
        // once the presenter supplies country data.
        rememberPasswordCheck.setBtnValue(1);
        autoLoginCheck.setBtnValue(1);

        //只有中文环境，才能启动人脸
        if (isSimplifiedChinese()) {
            if (FeatureSwitch.isEnabled(this, "FACE_DETECT_SWITCH")) {
                faceDetectCheck.setVisibility(View.VISIBLE);
            }
        }

        agreePrivacyCheck = findViewById(R.id.bc_agree_privacy_agreement);
        agreePrivacyText = findViewById(R.id.tv_agree_privacy_agreement);
    }

    public final boolean isSimplifiedChinese() {
        // Example: zh-CN and zh with no country give true, zh-TW and zh-HK give false, and any
        // non-zh language such as en-US gives false.
        if (0 == Locale.getDefault().getLanguage().compareToIgnoreCase("zh")) {
            String country = Locale.getDefault().getCountry();
            if (0 == country.compareToIgnoreCase("TW") || 0 == country.compareToIgnoreCase("HK")) {
                return false;
            }
            return true;
        }
        return false;
    }

    // 判断软件盘是否处于弹出状态
    public final void checkKeyboardState() {
        // The measurement is delayed 500 ms so the window frame has settled after the keyboard
        // animation; every delayed run reads the frame at the time it runs.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                boolean visible = isKeyboardShown(contentView);
                // Only a change of state changes the layout, which keeps the many calls from
                // onGlobalLayout from relaying out on every pass.
                if (keyboardShown == visible) {
                    return;
                }
                keyboardShown = visible;

                // With the keyboard up, the form is centred and the background, register button
                // and register/forget row are hidden to make room; the else branch restores all of
                // these in reverse.
                if (keyboardShown) {
                    RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) loginContentLayout.getLayoutParams();
                    param.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
                    param.addRule(RelativeLayout.CENTER_IN_PARENT);
                    setViewVisibility(R.id.rl_register_forget, View.GONE);
                    findViewById(R.id.cl_bg).setVisibility(View.GONE);
                    findViewById(R.id.login_page_btn_register).setVisibility(View.GONE);
                    findViewById(R.id.view_login_margin).setVisibility(View.VISIBLE);
                } else {
                    RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) loginContentLayout.getLayoutParams();
                    param.removeRule(RelativeLayout.CENTER_IN_PARENT);
                    param.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    setViewVisibility(R.id.rl_register_forget, View.VISIBLE);
                    findViewById(R.id.cl_bg).setVisibility(View.VISIBLE);
                    findViewById(R.id.login_page_btn_register).setVisibility(View.VISIBLE);
                    findViewById(R.id.view_login_margin).setVisibility(View.GONE);
                }
                loginContentLayout.requestLayout();
            }
        }, 500);
    }

    /**
     * 判断软键盘是否弹出
     */
    public final boolean isKeyboardShown(View rootView) {
        // The keyboard counts as shown when the visible frame ends more than 100 dp above the
        // view's bottom; example: with density 3.0 the limit is 300 px, so a gap of 800 px means
        // shown and 60 px (a navigation bar) does not.
        Rect rect = new Rect();
        rootView.getWindowVisibleDisplayFrame(rect);

        DisplayMetrics displayMetrics = rootView.getResources().getDisplayMetrics();
        int heightDiff = rootView.getBottom() - rect.bottom;
        boolean hasKeyboard = heightDiff > 100 * displayMetrics.density;
        return hasKeyboard;
    }

    @Override
    public boolean onButtonClick(final ButtonCheck compoundButton, final boolean isChecked) {
        // Third-party and local paths first require the privacy checkbox and return true when it
        // is unticked; the remember and auto-login cases store preferences and return true; break
        // cases fall through to false.
        switch (compoundButton.getId()) {
            case R.id.facebook_login:
                if (isAgreementUnchecked()) {
                    return true;
                }
                loginRetryCount = 0;
                loginWithFacebook();
                break;
            case R.id.wechat_login:
                if (isAgreementUnchecked()) {
                    return true;
                }
                loginRetryCount = 0;
                loginWithWeChat();
                break;
            case R.id.line_login:
                if (isAgreementUnchecked()) {
                    return true;
                }
                loginRetryCount = 0;
                loginWithLine();
                break;
            case R.id.local_login:
                if (isAgreementUnchecked()) {
                    return true;
                }
                showLoading();
                presenter.enterLocal();
                break;
            case R.id.login_page_rem_psd:
                // 记住密码被点击
                if (autoLoginCheck.getBtnValue() == 1) {
                    // 自动登录被勾选了
                    PreferenceHelper.getInstance(this).putBoolean(
                            "user_is_checked_auto_login", false);
                    autoLoginCheck.setBtnValue(0);
                }
                // The stored value is the inverse of isChecked, the same pattern the auto-login
                // case uses below.
                PreferenceHelper.getInstance(this).putBoolean(
                        "user_is_remember_pwd",
                        !isChecked);
                return true;
            case R.id.login_page_auto_login:
                // 自动登录被点击
                if (!isChecked) {
                    if (rememberPasswordCheck.getBtnValue() == 0) {
                        // 记住密码是未勾选状态
                        PreferenceHelper.getInstance(this).putBoolean("user_is_remember_pwd", true);
                        rememberPasswordCheck.setBtnValue(1);
                    }
                }
                PreferenceHelper.getInstance(this).putBoolean(
                        "user_is_checked_auto_login",
                        !isChecked);
                return true;
            case R.id.face_detect:
                if (isAgreementUnchecked()) {
                    return true;
                }
                // Face login only asks for the camera permission here; what happens after the
                // permission result is decided in onPermissionResult.
                checkPermissions(FunSDK.TS("No_Permission_CAMERA"), Manifest.permission.CAMERA);
                break;
            case R.id.btn_clear:
                // Both fields are cleared together, so a remembered password never stays next to
                // an empty username.
                usernameView.setText("");
                passwordView.setText("");
                break;
            case R.id.bc_agree_privacy_agreement:
                return true;
            default:
                break;
        }
        return false;
    }

    @Override
    public void onCountrySelected(CountryFlagBean bean, CountryItem item) {
        // Delegates to updateCountry, which sets the views and the presenter flag; the bean
        // argument is not used here.
        updateCountry(item);
    }

    @Override
    public void onCountryFlagSelected(CountryFlagBean bean) {
        if (bean == null) {
            return;
        }
        // A null bean is ignored so the presenter keeps its earlier flag.
        presenter.setSelectedFlag(bean);
    }

    public final void updateCountry(CountryItem item) {
        // Null is ignored, so refreshSelectedCountry is safe to call before the presenter has a
        // country.
        if (item == null) {
            return;
        }
        selectedCountry = item;

        CountryFlagBean bean = null;
        // The flag is found by comparing the item's index with each bean's country remark; without
        // a match, bean stays null and null is passed to the presenter.
        for (CountryFlagBean b : countryFlagList) {
            if (item.getIndex().equals(b.getCountryRemark())) {
                bean = b;
                break;
            }
        }

        presenter.setSelectedFlag(bean);
        countryNameView.setText(item.getName());
        // An empty or null area code shows as blank text rather than the previous country's code.
        if (!TextUtils.isEmpty(item.getAreaCode())) {
            areaCodeView.setText(item.getAreaCode());
        } else {
            areaCodeView.setText("");
        }
    }

    @Override
    public void onPermissionResult(boolean granted, Permission channelInfo) {
        MyApplication.getInstance().clearLoginState();
    }

    @Override
    public void onPermissionDenied(Permission channelInfo) {

    }

    @Override
    public void onPermissionGranted(Permission channelInfo) {
        MyApplication.getInstance().clearLoginState();
    }

    public final void initAgreementText() {
        // The link spans are placed by character offsets built from the same four localized
        // strings joined by single spaces, so these offsets must change whenever the joined text
        // changes.
        String firstClickTips = FunSDK.TS("TR_LOGIN_read_and_agree");

        SpannableString spannableString = new SpannableString(
                firstClickTips + " " +
                        FunSDK.TS("TR_LOGIN_service_agreement") + " " +
                        FunSDK.TS("TR_And") + " " +
                        FunSDK.TS("TR_LOGIN_privacy_agreement"));

        // The service span starts at the length of the lead text, so it also covers the space
        // before the link; example: a 14-character lead and a 5-character link give the range 14
        // to 20.
        spannableString.setSpan(new ListenerClickableSpan(this::onServiceAgreementClick),
                firstClickTips.length(),
                (firstClickTips + " " +
                        FunSDK.TS("TR_LOGIN_service_agreement")).length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        // The privacy span starts after "And " and ends at the full text length, so it covers
        // exactly the last localized piece.
        spannableString.setSpan(new ListenerClickableSpan(this::onPrivacyPolicyClick),
                (firstClickTips + " " +
                        FunSDK.TS("TR_LOGIN_service_agreement") + " " +
                        FunSDK.TS("TR_And") + " ").length(),
                (firstClickTips + " " +
                        FunSDK.TS("TR_LOGIN_service_agreement") + " " +
                        FunSDK.TS("TR_And") + " " +
                        FunSDK.TS("TR_LOGIN_privacy_agreement")).length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        agreePrivacyText.setText(spannableString);
        // LinkMovementMethod is what makes the ClickableSpans respond to taps; without it the text
        // would only be coloured.
        agreePrivacyText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public final void showPrivacyDialog(View.OnClickListener listener) {
        // The app name fills the placeholder in the first localized piece; span offsets below are
        // counted from the already formatted text.
        String firstClickTips = String.format(FunSDK.TS("FXW_TR_Privacy_Tips_One"), getResources().getString(R.string.app_name));

        SpannableString spannableString = new SpannableString(
                firstClickTips + " " +
                        FunSDK.TS("TR_Service_Agreement") + " " +
                        FunSDK.TS("TR_And") + " " +
                        FunSDK.TS("TR_Privacy_Policy") + " " +
                        FunSDK.TS("TR_Privacy_Tips_Two"));

        // Same offset method as initAgreementText, but over a text with a fifth trailing piece
        // that stays plain text.
        spannableString.setSpan(new ListenerClickableSpan(this::showServiceAgreement),
                firstClickTips.length(),
                (firstClickTips + " " +
                        FunSDK.TS("TR_Service_Agreement")).length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        spannableString.setSpan(new ListenerClickableSpan(this::showPrivacyPolicy),
                (firstClickTips + " " +
                        FunSDK.TS("TR_Service_Agreement") + " " +
                        FunSDK.TS("TR_And") + " ").length(),
                (firstClickTips + " " +
                        FunSDK.TS("TR_Service_Agreement") + " " +
                        FunSDK.TS("TR_And") + " " +
                        FunSDK.TS("TR_Privacy_Policy")).length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        DialogHelper.showConfirmDialog(this, spannableString,
                FunSDK.TS("Disagree"),
                FunSDK.TS("Agree"),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Disagree only stores false; the page stays uninitialized, and
                        // loginManager stays null.
                        PermissionHelper.setPrivacyAgreed(LoginPageActivity.this, false);
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Setup runs only the first time consent is given: data center, network
                        // SDK, then initLoginPage, and only after that is the agreement stored; if
                        // there is no application instance, nothing is stored.
                        if (!PermissionHelper.isPrivacyAgreed(LoginPageActivity.this)) {
                            if (MyApplication.getInstance() != null) {
                                MyApplication.getInstance().initAppInternal();
                                FunSDK.MyInitNetSDK();
                                initLoginPage();
                                PermissionHelper.setPrivacyAgreed(LoginPageActivity.this, true);
                            }
                        }
                        // The optional listener runs after any setup, whether or not consent had
                        // already been stored.
                        if (listener != null) {
                            listener.onClick(view);
                        }
                    }
                }, false);
    }

    private void onPrivacyPolicyClick(View view) {
        WebViewDlg webViewDlg = new WebViewDlg(PermissionHelper.getPrivacyPolicyUrl(this), FunSDK.TS("TR_Privacy_Policy"));
        webViewDlg.show(getSupportFragmentManager(), "Privacy_Policy");
        // The highlight left on the tapped span is made transparent after the web dialog opens.
        clearHighlight(agreePrivacyText);
    }

    private void onServiceAgreementClick(View view) {
        WebViewDlg webViewDlg = new WebViewDlg(PermissionHelper.getTermsUrl(this), FunSDK.TS("TR_Service_Agreement"));
        webViewDlg.show(getSupportFragmentManager(), "Service_Agreement");
        clearHighlight(agreePrivacyText);
    }

    /**
     * These two handlers match the agreement-text ones but do not clear the highlight, since their
     * spans are inside the privacy dialog, not agreePrivacyText.
     */
    private void showServiceAgreement(View view) {
        WebViewDlg webViewDlg = new WebViewDlg(PermissionHelper.getTermsUrl(this), FunSDK.TS("TR_Service_Agreement"));
        webViewDlg.show(getSupportFragmentManager(), "Service_Agreement");
    }

    private void showPrivacyPolicy(View view) {
        WebViewDlg webViewDlg = new WebViewDlg(PermissionHelper.getPrivacyPolicyUrl(this), FunSDK.TS("TR_Privacy_Policy"));
        webViewDlg.show(getSupportFragmentManager(), "Privacy_Policy");
    }

    public final void clearHighlight(View view) {
        if (view instanceof TextView) {
            //将点击时的高亮背景色变成透明
            ((TextView) view).setHighlightColor(getResources().getColor(android.R.color.transparent));
        }
    }

    @Override
    public void onSdkInit() {

    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * Links a span in a SpannableString to a plain View.OnClickListener, so method references such
     * as this::showPrivacyPolicy can be used as link targets; a null listener makes a tap do
     * nothing.
     */
    public class ListenerClickableSpan extends ClickableSpan {

        public View.OnClickListener listener;

        public ListenerClickableSpan(View.OnClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onClick(v);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {//重写父类方法，然 后设置了超链接的颜色和去掉了下划线。
            super.updateDrawState(ds);
            // The colour is read from the enclosing activity's resources on each draw, which this
            // inner class can do because it is not static.
            ds.setColor(getResources().getColor(R.color.theme_color));
            ds.setUnderlineText(false);//表示去掉下划线
        }
    }

    /**
     * 跳转注册界面
     */
    private void openRegister() {
        Intent intent = new Intent(this, RegisterActivity.class);
        startActivityForResult(intent, 1001);
        // 用户点击注册
        new EventLogBuilder(TrackEvent.CLICK_LOGIN_REGISTER).send();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled by request code; a cancel shows a toast only for the bind
        // screen (1004), and every result is passed to loginManager below no matter the code.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1001:
                    usernameView.setText(data.getStringExtra("username"));
                    passwordView.setText(data.getStringExtra("password"));
                    break;
                case selectCountryRequestCode:
                    if (data != null) {
                        // The chosen country updates the page and is also stored in
                        // CountryManager, so refreshSelectedCountry in onRestart reads back the
                        // same choice.
                        CountryItem countryItem = (CountryItem) data.getSerializableExtra("countryItem");
                        if (countryItem != null) {
                            updateCountry(countryItem);
                            CountryManager.companion.setSelectedCountry(countryItem);
                        }
                    }
                    break;
                case 1004:
                    if (data != null) {
                        // The bind screen reports its outcome through the intent action: skip
                        // leads to presenter.skipBind, success repeats the third-party login that
                        // failed, chosen by the stored login type 5, 7 or 8.
                        if (StringUtils.contrast("JumpOverBindAccount", data.getAction())) {
                            showLoading();
                            presenter.skipBind();
                        } else if (StringUtils.contrast("BindAccountSuccessfully", data.getAction())) {
                            Toast.makeText(this, FunSDK.TS("bind_account_success"), Toast.LENGTH_SHORT).show();
                            showLoading();
                            if (loginManager != null && DataCenter.getInstance().getLastLoginType(this) == 5) {
                                loginManager.startLogin();
                            } else if (loginManager != null && DataCenter.getInstance().getLastLoginType(this) == 7) {
                                loginManager.onStart();
                            } else if (loginManager != null && DataCenter.getInstance().getLastLoginType(this) == 8) {
                                loginManager.onStop();
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        } else if (resultCode == RESULT_CANCELED) {
            if (requestCode == 1004) {
                Toast.makeText(this, FunSDK.TS("cancel_bind_account"), Toast.LENGTH_SHORT).show();
            }
        }
        // Forwarded last so the manager sees results of its own requests as well as the codes
        // handled above.
        if (loginManager != null) {
            loginManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    public final void loginWithLine() {
        DataCenter.getInstance().setLastLoginType(8);

        if (loginManager != null) {
            loginManager.onStop();
        }
    }

    public final void loginWithWeChat() {
        // Only the WeChat path shows the loading dialog before starting; a null loginManager
        // (privacy not yet accepted) makes all three paths store the type and do nothing else.
        showLoading();
        DataCenter.getInstance().setLastLoginType(5);

        if (loginManager != null) {
            loginManager.startLogin();
        }
    }

    public final void loginWithFacebook() {
        DataCenter.getInstance().setLastLoginType(7);

        if (loginManager != null) {
            loginManager.onPause();
            loginManager.onStart();
        }
    }

    public final void afterLoginError() {
    }

    public void showLoading() {
        // Loading is made non-cancelable so the user cannot dismiss it while a login or local-mode
        // request is running; it is closed by onLoginFailed, dismissDialog, isSelected or onStop.
        getLoadingDialog().show();
        getLoadingDialog().setCancelable(false);
    }

    @Override
    public void onLoginSuccess(int type, String token, String unionid) {
        // Type 1 is sent to the WeChat login, 4 to Facebook with its unionid, 5 to Line, each with
        // its tracking event; other types only show loading and clear the form.
        switch (type) {
            case 1:
                presenter.loginWeChat(token, 0);
                new EventLogBuilder(TrackEvent.LOGIN_LOGIN_WECHAT).send();
                break;
            case 4:
                presenter.loginFacebook(token, unionid, 0);
                new EventLogBuilder(TrackEvent.LOGIN_LOGIN_FACEBOOK).send();
                break;
            case 5:
                presenter.loginLine(token, 0);
                new EventLogBuilder(TrackEvent.LOGIN_LOGIN_LINE).send();
                break;
            default:
                break;
        }
        showLoading();
        // Typed account fields are cleared so they are not combined with the third-party login now
        // running.
        usernameView.setText("");
        passwordView.setText("");
    }

    @Override
    public void onLoginFailed() {
        getLoadingDialog().dismiss();
    }

    @Override
    public void dismissDialog() {
        getLoadingDialog().dismiss();
        // Closes loading, opens the main screen and finishes this one, so Back from the main
        // screen does not come back here.
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public boolean isSelected(int errorId) {
        getLoadingDialog().dismiss();
        if (presenter.hasLoginError()) {
            afterLoginError();
        }
        // Each of these codes opens the bind screen with a Login_type (-604034 gives 5, -604044
        // gives 6, -604042 gives 7, -604046 gives 8) under request 1004, and returns true.
        if (errorId == -604034) {
            Intent intent = new Intent(this, BindOtherAccount.class);
            intent.putExtra("Login_type", 5);
            startActivityForResult(intent, 1004);
            return true;
        } else if (errorId == -604044) {
            Intent intent = new Intent(this, BindOtherAccount.class);
            intent.putExtra("Login_type", 6);
            startActivityForResult(intent, 1004);
            return true;
        } else if (errorId == -604042) {
            Intent intent = new Intent(this, BindOtherAccount.class);
            intent.putExtra("Login_type", 7);
            startActivityForResult(intent, 1004);
            return true;
        } else if (errorId == -604046) {
            Intent intent = new Intent(this, BindOtherAccount.class);
            intent.putExtra("Login_type", 8);
            startActivityForResult(intent, 1004);
            return true;
        } else if (errorId == -604000 && presenter.isPhoneAccount() && AppUtils.isValidPhone(presenter.getUsername())) {
            DialogHelper.showTipDialog(this, FunSDK.TS("TR_Phone_Number_Or_Password_Error"), null);
            return true;
        }
        return false;
    }

    @Override
    public boolean isEmpty() {
        return autoLoginCheck.getBtnValue() == 1;
    }

    @Override
    public void setCountryIndex(int index) {
        showLoading();
        // Index 5, 7 and 8 are the same login-type numbers used by loginWithWeChat,
        // loginWithFacebook and loginWithLine; loading is shown even when the index matches none.
        if (index == 5) {
            loginManager.startLogin();
        } else if (index == 7) {
            loginManager.onStart();
        } else if (index == 8) {
            loginManager.onStop();
        }
    }

    public final void initLoginState() {
        // Remember-password follows presenter.isPasswordRemembered(), and auto-login follows
        // presenter.isRememberPwd(), replacing the defaults set in initViews.
        if (presenter.isPasswordRemembered()) {
            if (presenter.getPassword().length() > 0) {
                showPasswordCheck.setVisibility(View.GONE);
            }
            rememberPasswordCheck.setBtnValue(1);
        } else {
            rememberPasswordCheck.setBtnValue(0);
        }
        autoLoginCheck.setBtnValue(presenter.isRememberPwd() ? 1 : 0);
        // 通过ActivityName判断引用的页面
        if (StringUtils.contrast(MainActivity.class.getSimpleName(), fromActivity)) {
            if (presenter.isPasswordRemembered()) {
                passwordView.setText(presenter.getPassword());
            } else {
                passwordView.setText("");
            }
            usernameView.setText(presenter.getUsername());
        } else if (StringUtils.contrast(WelcomePageActivity.class.getSimpleName(), fromActivity)
                || TextUtils.equals(ThirdServiceActivity.class.getSimpleName(), fromActivity)) {
            //人脸识别
            if (isSimplifiedChinese()) {
                if (FeatureSwitch.isEnabled(this, "FACE_DETECT_SWITCH")) {
                    String username = "";
                    // The stored face-login flag is looked up under a username key: the account
                    // name when the last login type is 1, otherwise the WeChat name; value 1 means
                    // face login.
                    if (PreferenceHelper.getInstance(this).getInt("last_login_type", 0) == 1) {
                        username = PreferenceHelper.getInstance(getApplication()).getString("user_username", "");
                    } else {
                        username = PreferenceHelper.getInstance(getApplication()).getString("user_sys_username_wechat", "");
                    }
                    boolean isFaceLogin = PreferenceHelper.getInstance(this).getInt(username, 0) == 1;
                    // 人脸登录时请求系统相机权限
                    if (isFaceLogin && presenter.hasLoginError()) {
                        checkPermissions(FunSDK.TS("No_Permission_CAMERA"), Manifest.permission.CAMERA);
                        return;
                    }
                }
            }
            // If automatic login did not start, the form is filled from storage; when the
            // presenter reports an error, a password login is retried, but only if the last login
            // type was 1 and both fields are non-empty.
            if (!presenter.tryAutoLogin(0)) {
                if (presenter.isPasswordRemembered()) {
                    passwordView.setText(presenter.getPassword());
                } else {
                    passwordView.setText("");
                }
                usernameView.setText(presenter.getUsername());

                String userName = usernameView.getText().toString().trim();
                String password = passwordView.getText().toString().trim();

                if (presenter.hasLoginError()) {
                    if (AppUtils.isEmpty(userName)) {
                        Toast.makeText(this, FunSDK.TS("noempty_username"), Toast.LENGTH_SHORT).show();
                    } else if (AppUtils.isEmpty(password)) {
                        Toast.makeText(this, FunSDK.TS("password_error2"), Toast.LENGTH_SHORT).show();
                    } else {
                        switch (PreferenceHelper.getInstance(this).getInt("last_login_type", 0)) {
                            case 1:
                                presenter.loginWithPassword(userName, password, 0);
                                break;
                        }
                    }
                }
            }
        }
        // The history drop-down is attached here, so it only lists saved usernames after the
        // presenter has delivered country data through addCountry.
        setupDropdown(R.id.login_page_username, R.layout.item_login_dropdown, presenter.getSavedUsernames())
                .setOnItemClickListener((parent, view, position, id)
                        -> onUsernameItemClick(parent, view, position, id)
                );
    }

    public final void login(String userName, String password) {
        // A null presenter makes this a no-op; the caller has already shown loading or validated
        // the fields.
        if (presenter == null) {
            return;
        }
        if (!presenter.isApConnected()) {
            presenter.loginWithPassword(userName, password, 0);
        } else {
            // On an AP connection, confirm enters local mode, while cancel warns that there is no
            // internet and still tries the password login.
            DialogHelper.showConfirmDialog(this,
                    String.format(FunSDK.TS("TR_Connect_Ap_To_Add_Dev_Tip"),
                            presenter.getApSsid()),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getLoadingDialog().show();
                            presenter.enterLocal();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Toast.makeText(LoginPageActivity.this, FunSDK.TS("TR_Have_No_Internet_Can_Not_Login_Account"), Toast.LENGTH_LONG).show();
                            presenter.loginWithPassword(userName, password, 0);
                        }
                    });
        }
    }

    public final void loadThirdPartyLoginTypes() {
        // 根据缓存第三方登录类型显示第三方登录菜单项
        try {
            // The cached list is shown first so the buttons appear without waiting for the
            // network; an empty cache is parsed by Gson as null and skipped, and bad JSON is
            // caught.
            String thdLoginType = PreferenceHelper.getInstance(this).getString("third_party_login", "");
            List<String> thdLoginList = new Gson().fromJson(thdLoginType, new TypeToken<List<String>>() {
            }.getType());
            if (thdLoginList != null) {
                updateThirdPartyLogin(thdLoginList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        IntegralMallClient.createService(CloudApi.class).getAppCaps(AppUtils.getPackageName(this)).enqueue(new Callback<BaseCapsBean<ResponseLoginCaps>>() {
            @Override
            public void onResponse(Call<BaseCapsBean<ResponseLoginCaps>> call, Response<BaseCapsBean<ResponseLoginCaps>> response) {
                try {
                    // Only a body whose getRet() is 200 and whose list of types is non-null is
                    // stored as JSON and shown; anything else, including an exception, leaves the
                    // cached menu in place.
                    if (response.body().getRet() == 200) {
                        // 业务接口：第三方登录类型
                        ResponseLoginCaps responseLoginCaps = response.body().getStat();
                        List<String> list = responseLoginCaps.getThd();
                        if (list != null) {
                            PreferenceHelper.getInstance(LoginPageActivity.this).putString("third_party_login", new Gson().toJson(list));
                            updateThirdPartyLogin(list);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<BaseCapsBean<ResponseLoginCaps>> call, Throwable t) {
                // A failed request only logs, so the buttons keep whatever the cached list showed.
                DebugLog.log("tag1", "onFailure");
            }
        });
    }

    public final void updateThirdPartyLogin(List<String> thdLoginList) {
        // The network reply can arrive after the activity is destroyed, so the views are not
        // touched then.
        if (isDestroyed()) {
            return;
        }
        // Tokens "wx", "fb" and "ln" turn on WeChat, Facebook and Line; Facebook and Line also
        // need their feature switch, and a missing token hides the button.
        wechatLoginCheck.setVisibility(thdLoginList.contains("wx") ? View.VISIBLE : View.GONE);
        facebookLoginCheck.setVisibility(thdLoginList.contains("fb") && FeatureSwitch.isFacebookEnabled(this) ? View.VISIBLE : View.GONE);
        lineLoginCheck.setVisibility(thdLoginList.contains("ln") && FeatureSwitch.isLineEnabled(this) ? View.VISIBLE : View.GONE);
    }

    @Override
    public void addCountry(List<CountryFlagBean> countrys, CountryFlagBean defaultCountry) {
        // The list and adapter are replaced only when both the list and a default exist; the
        // default is then passed to the presenter through onCountryFlagSelected.
        if (countrys != null && defaultCountry != null) {
            // The recycler view is taken from a freshly inflated layout that is not added to this
            // screen.
            View view = LayoutInflater.from(this).inflate(R.layout.item_register_pop, null);
            this.initCountryList(view);
            // countryFlagList is cleared and refilled rather than replaced, so updateCountry and
            // onSelectCountryClick always read the newest list.
            countryFlagList.clear();
            countryFlagList.addAll(countrys);
            countryAdapter = new CountryFlagAdapter(getBaseContext(), countrys, this);
            countryAdapter.refresh();
            countryRecyclerView.setAdapter(countryAdapter);
            onCountryFlagSelected(defaultCountry);
        }
        try {
            if (presenter != null) {
                CountryItem currentCountry = presenter.getSelectedCountry();
                if (currentCountry != null && countrys != null) {
                    // The presenter's current country, if any, overrides the default flag when a
                    // bean's remark equals its index; a missing remark would throw, which the
                    // catch only logs.
                    for (CountryFlagBean countryFlagBean : countrys) {
                        if (countryFlagBean.getCountryRemark().equals(currentCountry.getIndex())) {
                            presenter.setSelectedFlag(countryFlagBean);
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Always runs, even when the country data was null, so the form is set from stored state
        // once per delivery.
        initLoginState();
    }

    public final void initCountryList(View view) {
        // A vertical LinearLayoutManager must be set before addCountry assigns the adapter,
        // otherwise the recycler view lays out no rows.
        countryRecyclerView = view.findViewById(R.id.recycle_register_country);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        countryRecyclerView.setLayoutManager(linearLayoutManager);
    }
}
