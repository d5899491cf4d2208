/*
 * Waits for the user to open the link mailed to "email": registration (linkType 0) or password
 * reset (linkType 1). The view model asks every two seconds whether the account of "linkVFCode"
 * is activated; then the login page opens with the account filled in.
 */
package com.sydevia.activity.account.register.view;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import com.app.fxw.R;
import com.lib.FunSDK;
import com.sydevia.activity.account.LoginPageActivity;
import com.sydevia.activity.account.register.viewmodel.RegisterViewModel;

public class RegisterEmailLinkActivity extends AppCompatActivity {
    public RegisterViewModel viewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_email_link);
        String email = getIntent().getStringExtra("email");
        String password = getIntent().getStringExtra("password");
        viewModel = new ViewModelProvider(this).get(RegisterViewModel.class);
        viewModel.getRegisterType().setValue(getIntent().getIntExtra("linkType", 0));
        viewModel.getUserId().setValue(getIntent().getStringExtra("linkVFCode"));
        ((TextView) findViewById(R.id.tvVerifyHint)).setText(FunSDK.TS("TR_REGISTER_Email_Link_Send") + " " + email);
        findViewById(R.id.btnBack).setOnClickListener(v -> finish());
        viewModel.getRegisterDone().observe(this, done -> {
            if (Boolean.TRUE.equals(done)) {
                Intent intent = new Intent(this, LoginPageActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("username", email);
                intent.putExtra("password", password);
                startActivity(intent);
                finish();
            }
        });
        viewModel.checkUserActivated();
    }
}
