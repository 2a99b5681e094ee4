/*
 * Asks an existing account holder to enter a password before signing in. The account name arrives
 * as an intent extra. It is shown in the prompt text and passed both to the sign-in request and to
 * the forgotten-password page. Sign-in runs through a LoginProxy whose callback opens the main
 * plugin page only on result code 0; any other code leaves the user on this screen.
 */
package com.alibaba.icbu.app.alicustomer.register;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.icbu.app.alicustomer.FlowUtil;
import com.alibaba.icbu.app.alicustomer.login.LoginProxy;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.activity.BaseActivity;
import com.alibaba.icbu.app.seller.connect.RequestProxy;
import com.alibaba.icbu.app.seller.util.UIHelper;

public class PasswordCheckingActivity extends BaseActivity {

    /**
     * Intent extra key under which callers pass the account name. If the extra is absent, account
     * stays null and null is what gets formatted into the prompt and sent with the sign-in
     * request.
     */
    public static final String ACCOUNT = "_account";

    @Override
    protected int getLayoutContent() {
        return R.layout.ali_check_pwd;
    }

    private String account;
    private LoginProxy proxy;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitle(R.string.ali_set_password);
        Intent intent = getIntent();
        if (intent != null) {
            account = intent.getStringExtra(ACCOUNT);
        }

        // The proxy is created before any listener is attached, so it is never null when the done
        // button is clicked.
        proxy = new LoginProxy(this, new RequestProxy.RequestCallback() {
            @Override
            public void onRequestOver(int resultCode) {
                if (resultCode == 0) {
                    FlowUtil.launchMainPluginPage(PasswordCheckingActivity.this);
                }
            }
        });

        ((TextView) findViewById(R.id.ali_verify_pwd)).setText(getString(R.string.ali_verify_pwd_tip, account));
        final EditText pwdInput = (EditText) findViewById(R.id.ali_pwd_input);

        Button done = (Button) findViewById(R.id.ali_register_next);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String pwd = pwdInput.getText().toString();
                // Only emptiness is checked here; any non-empty text, even a single space, is sent
                // to the server.
                if (pwd.length() > 0) {
                    proxy.loginTaobaoAccount(account, pwd);
                } else {
                    UIHelper.showToastAsCenter(PasswordCheckingActivity.this, R.string.ali_password_hint);
                }
            }
        });

        ((TextView) findViewById(R.id.ali_login_forget_pwd)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FlowUtil.launchForgetPasswordPage(PasswordCheckingActivity.this, account);
            }
        });
    }

    @Override
    public void onRefresh() {

    }

    private void initTitle(int titleResId) {
        setActivityNavTitle(getString(titleResId));
    }
}
